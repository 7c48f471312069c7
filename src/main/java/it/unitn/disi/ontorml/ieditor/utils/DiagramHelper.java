/*
 * Gives a new diagram its first sub-page record, with every concept and relation kind allowed as
 * children, and adds it to the diagram's constraint list.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.Arrays;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.UIConstants;

public class DiagramHelper {

	/**
	 * Initialization
	 * @param diagram
	 */
	public static void initDiagramGeoConstraints(OntoRMLDiagram diagram){
		//include DiagramGeoConstraint into diagram
		DiagramGeoConstraint c = OntormlFactory.eINSTANCE.createDiagramGeoConstraint();
		c.setDiagramOwner(diagram);
		// Index 0 is the first sub-page. Later sub-pages take the current maximum index plus one,
		// as openNewSubPage does.
		c.setSubpageIndex(0);
		c.setSubpageName(UIConstants.name_initial_subpage);
		c.setSubpageProp(UIConstants.property_normal);
		c.getKidkinds().addAll(Arrays.asList(UIConstants.all_concepts_relations));
		diagram.getDiagramGC().add(c);		
	}

}
