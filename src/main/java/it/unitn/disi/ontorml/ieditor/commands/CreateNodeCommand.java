/*
 * Fills in a new node's id, name and type, and for named nodes its formalization, description and
 * refinement. It then sizes the node's bounds by its kind, records those bounds in a node geometry
 * constraint for the current subpage, and finally attaches the node to the diagram. Callers fill
 * the fields through the setters before execute. setLocation supplies the default concept size,
 * which execute replaces for joint points, conflict nodes and resolution nodes. An existing
 * constraint for the subpage is updated in place; otherwise the constraint passed to
 * setNodeGeoConstraint is filled in and attached.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.ConflictNode;
import ontorml.model.JointPoint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLNode;
import ontorml.model.ResolutionNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class CreateNodeCommand extends Command{
	private OntoRMLNode newNode;
	private Rectangle bound;
	private OntoRMLDiagram diagram;
	private int subPageIndex;
	//For inter-subpage
	private NodeGeoConstraint geo;
	private boolean formalized = false;
	private String refinement;
	private int id;
	private String name;
	private String type;
	private String desc = null;
	
	
	/**
	 * Both the node and a spare geometry constraint are required, although the constraint is only
	 * used when the node has none for the subpage yet.
	 */
	@Override
	public boolean canExecute() {
		if(newNode != null && geo != null)
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		// The int id is stored on the model as its decimal string, so 12 becomes "12".
		newNode.setId((new Integer(this.id)).toString());
		newNode.setName(name);
		newNode.setType(type);
		if(newNode instanceof NamedNode){
			NamedNode nd = (NamedNode) newNode;
			nd.setFormalized(formalized);
			if(this.desc != null){
				nd.setDescription(this.desc);
			}
			if(this.refinement != null){
				nd.setRefinements(refinement);
			}
		}
     	// Each special kind keeps the chosen location but gets its own fixed size from
     	// UIConstants; other nodes keep the size set by setLocation.
     	if(bound != null){
			if(newNode instanceof JointPoint){
				bound = new Rectangle(bound.getLocation(), UIConstants.defaultJointPointDimension);
			}else
				if(newNode instanceof ConflictNode){
					bound = new Rectangle(bound.getLocation(), UIConstants.defaultConflictDimension);
				}else
					if(newNode instanceof ResolutionNode){
						bound = new Rectangle(bound.getLocation(), UIConstants.defaultResolveDimension);
					}
		}
		
     	
		//Should update its geoconstraint
		
		int itemIndex = IndexHelper.getIndexForNode(newNode, subPageIndex);
		// A lookup result of -1 means no constraint for this subpage yet, so the provided one is
		// filled in and added instead.
		if(itemIndex != -1){
			NodeGeoConstraint itemGeo = 
				(NodeGeoConstraint) newNode.getNodeGC().get(itemIndex);
			itemGeo.setBound(bound);
		}
		else
		{
			geo.setNodeOwner(newNode);
			geo.setBound(bound);
			geo.setKidshidden(false);
			
			geo.setSubpageIndex(this.subPageIndex);
			newNode.getNodeGC().add(geo);
		}
		
		
	
		
		
		// The node's dimension follows the final bound, so a joint point ends up with the joint
		// point default size.
		newNode.setDimension(bound.getSize());
		newNode.setDiagram( diagram);
	}

	@Override
	public void undo() {
		// Undo reverses only the diagram attachment made at the end of execute.
		newNode.setDiagram( null);
	}
	
	
	
	/**
	 * Combines the location with the default concept size; execute may later swap the size
	 * according to the node kind.
	 */
	public void setLocation(Point location) {
		this.bound = new Rectangle(location, UIConstants.defaultConceptNodeDimension);
	}

	public void setParent(OntoRMLDiagram opd) {
		this.diagram = opd;
	}
	
	public void setModel(OntoRMLNode newModel){
		this.newNode = newModel;
	}
	
	
	
	
	public void setSubPageIndex(int subPageIndex){
		this.subPageIndex = subPageIndex;
	}
	
	public void setNodeGeoConstraint(NodeGeoConstraint ngeo){
		this.geo = ngeo;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public void setType(String tp){
		this.type = tp;
	}
	
	public void setName(String nm){
		this.name = nm;
	}
	
	public int getSubPageIndex() {
		return subPageIndex;
	}
	
	public void setDesc(String fdesc){
		this.desc = fdesc;
	}
	
	/**
	 * Reads from bound, so setLocation must have been called first.
	 */
	public Point getLocation() {
		return bound.getLocation();
	}

	public boolean isFormalized() {
		return formalized;
	}

	public void setFormalized(boolean fformalized) {
		this.formalized = fformalized;
	}

	public void setRefinement(String frefinement) {
		this.refinement = frefinement;
	}
}
