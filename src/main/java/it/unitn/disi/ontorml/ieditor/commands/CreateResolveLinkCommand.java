/*
 * Puts a new resolution node between a source and a target node. It creates the node and two joint
 * connection links, source to node and node to target, all in the given diagram and subpage. Each
 * new element gets its own geometry constraint for that subpage. The node is centred between the
 * centres of the source and target bounds on that subpage, and its id continues the diagram's
 * highest sequence number. Undo removes the constraints, detaches the three elements from the
 * diagram and unhooks both links from their end nodes.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.JointConnectionLink;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.ResolutionNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public class CreateResolveLinkCommand extends Command {
	private OntoRMLNode source;
	private OntoRMLNode target;
	//The original link
	private OntoRMLLink link;
	
	private OntoRMLDiagram diag;
	
	private int subpageIndex;
	
	private NodeGeoConstraint ngeo;
	private LinkGeoConstraint fgeo;
	private LinkGeoConstraint sgeo;
	
	
	/**
	 * Created anew on each execute; undo relies on these fields and the three constraints above
	 * holding the objects made by the last execute.
	 */
	private ResolutionNode resolve;
	private JointConnectionLink first;
	private JointConnectionLink sec;
	
	
	public CreateResolveLinkCommand(){
		
	}
	
	public CreateResolveLinkCommand(OntoRMLNode source,OntoRMLNode target, OntoRMLLink link, OntoRMLDiagram opd, int subpageIndex){
		this.source = source;
		this.target = target;
		this.link = link;
		this.diag = opd;
		this.subpageIndex = subpageIndex;
	}
	
	@Override
	public boolean canExecute() {
		if(source != null && target != null && link != null && diag != null)
			return true;
		else
			return false;
	}
	
	@Override
	public void execute() {
		//first create the resolution node
		resolve = OntormlFactory.eINSTANCE.createResolutionNode();
		//two other new links
		first = OntormlFactory.eINSTANCE.createJointConnectionLink();
		sec = OntormlFactory.eINSTANCE.createJointConnectionLink();
		first.setDiagram(diag);
		sec.setDiagram(diag);
		
		first.setSource(source);
		first.setTarget(resolve);
		sec.setSource(resolve);
		sec.setTarget(target);
		
		//creating geoconstraint for two links
		fgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		fgeo.setLinkOwner(first);
		fgeo.setSubpageIndex(subpageIndex);
		first.getLinkGC().add(fgeo);
		sgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		sgeo.setLinkOwner(sec);
		sgeo.setSubpageIndex(subpageIndex);
		sec.getLinkGC().add(sgeo);
		
		//creating geoconstraint for resolution node
		ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
		ngeo.setNodeOwner(resolve);
		ngeo.setSubpageIndex(subpageIndex);
		// The same default size is used for placement, so the node's centre lands at the midpoint,
		// and for the node's dimension.
		Dimension d= UIConstants.defaultResolveDimension;
		ngeo.setBound(new Rectangle(
				middlePosition(source, target, d),
				d));
		resolve.getNodeGC().add(ngeo);
		
		resolve.setDimension(d);
		//The id set to be following the maximum id in the whole diagram
		int id = IndexHelper.getMaxSequence(diag.getElements()) + 1;
		resolve.setId( (new Integer(id)).toString());
		resolve.setType(UIConstants.type_resolve);
		resolve.setName("Resolve -" + id);
		resolve.setDiagram(diag);
	}
	
	@Override
	public void undo() {
		//remove geoconstraint
		resolve.getNodeGC().remove(ngeo);
		first.getLinkGC().remove(fgeo);
		sec.getLinkGC().remove(sgeo);
		
		
		//links and nodes removed from previous diagram
		resolve.setDiagram(null);
		first.setDiagram(null);
		sec.setDiagram(null);
		
		//source and target disconnected
		first.getSource().getOutgoing().remove(first);
		first.getTarget().getIncoming().remove(first);
		first.setSource(null);
		first.setTarget(null);
		sec.getSource().getOutgoing().remove(sec);
		sec.getTarget().getIncoming().remove(sec);
		sec.setSource(null);
		sec.setTarget(null);
	}
	
	public void setTarget(OntoRMLNode target) {
		this.target = target;
	}
	public void setSource(OntoRMLNode source) {
		this.source = source;
	}
	public void setLink(OntoRMLLink link) {
		this.link = link;
	}
	
	public void setDiagram(OntoRMLDiagram fromDiag){
		diag = fromDiag;
	}
	
	public void setSubpageIndex(int idx){
		this.subpageIndex = idx;
	}

	/**
	 * Finds each node's constraint for the current subpage and takes the centres of their bounds.
	 * Per axis, it passes the smaller coordinate first to center, which returns the top-left
	 * corner that centres a figure of the given size between them.
	 */
	private Point middlePosition(
			OntoRMLNode source,
			OntoRMLNode target, 
			Dimension figureDimension){
		
		Point result = new Point();

		int idx1 = IndexHelper.getIndexForGeoConstraint(source.getNodeGC(),  this.subpageIndex);
		Point p1 = ((NodeGeoConstraint)source.getNodeGC().get(idx1)).getBound().getCenter();
		int idx2 = IndexHelper.getIndexForGeoConstraint(target.getNodeGC(), this.subpageIndex);
		Point p2 = ((NodeGeoConstraint)target.getNodeGC().get(idx2)).getBound().getCenter();
		if(p1.x < p2.x){
			result.x = center(p1.x, p2.x, figureDimension.width);
		}else{
			result.x = center(p2.x, p1.x, figureDimension.width);
		}
		if(p1.y < p2.y){
			result.y = center(p1.y, p2.y, figureDimension.height);
		}else{
			result.y = center(p2.y, p1.y, figureDimension.height);
		}
		
		return result;
	}
	
	/**
	 * Returns the midpoint of leftp and rightp minus half the size, which is where the figure's
	 * left or top edge goes. For leftp 100, rightp 300 and size 40: (300-100)/2+100 = 200, minus
	 * 20 gives 180. Integer division truncates, so odd spans and odd sizes drop half a pixel.
	 */
	private int center(int leftp, int rightp, int size){
		return ((rightp - leftp) / 2 + leftp) - size/2;
	}
}
