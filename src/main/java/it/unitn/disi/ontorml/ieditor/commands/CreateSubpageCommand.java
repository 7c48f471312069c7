/*
 * Adds a new subpage to a diagram by creating a diagram geometry constraint with the subpage
 * index, its name, the element kinds allowed on it and an optional extra property. The constraint
 * is then added to the diagram's list, and the diagram is set as its owner. If the caller gives no
 * kinds or an empty list, the full set from UIConstants.normal_concepts_relations is used.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import java.util.Arrays;
import java.util.List;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.gef.commands.Command;

/**
 * Create a new subpage by adding a diagram geo constraint to the diagram.
 */
public class CreateSubpageCommand extends Command {
	private OntoRMLDiagram diagram; // diagram to add this sub diagram to
	private DiagramGeoConstraint dgeo;
	
	private List<OntoRMLElementType> newChildKinds; //point the kinds of children in the new subpage
	private int subpageIndex;
	private String pageName;
	//Extra property of the subpage
	private String prop = null;
	
	@Override
	public boolean canExecute() {
		if(diagram != null)
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		
		List<OntoRMLElementType> fulkinds = Arrays.asList(UIConstants.normal_concepts_relations);
		// Null and empty lists are treated alike. The default comes from Arrays.asList, so it is a
		// fixed-size view of the constant array, and only its contents are copied into the
		// constraint's kind list.
		if(newChildKinds == null || newChildKinds.size() == 0)
			this.newChildKinds = fulkinds;
	
		dgeo = OntormlFactory.eINSTANCE.createDiagramGeoConstraint();
		dgeo.setSubpageIndex(this.subpageIndex);
		dgeo.setSubpageName(pageName);
		dgeo.getKidkinds().addAll(newChildKinds);
		diagram.getDiagramGC().add(dgeo);
		dgeo.setDiagramOwner(diagram);
		
		// The subpage property stays unset when no prop was given.
		if(this.prop != null)
			dgeo.setSubpageProp(prop);
	}

	@Override
	public void undo() {
		
	}
	
	public void setModel(OntoRMLDiagram model) {
		this.diagram = model;
	}

	public void setReservedChildrenTypes(List<OntoRMLElementType> kidkinds) {
		this.newChildKinds = kidkinds;
	}
	
	public void setSubpageIndex(int idx){
		this.subpageIndex = idx;
	}
	
	public void setName(String name) {
		this.pageName = name;
	}
	
	public void setProp(String prop){
		this.prop = prop;
	}
}
