/*
 * Carries what the reasoning wizard collects: the title typed on the page, empty by default, and a
 * diagram, which stays null until it is set.
 */
package it.unitn.disi.ontorml.ieditor.reasoning;

import ontorml.model.OntoRMLDiagram;

public class WizardData {
	private String cgmDiagramTitle = "";	
	private OntoRMLDiagram diagram = null;
	
	public String getCgmDiagramTitle() {
		return cgmDiagramTitle;
	}

	public void setCgmDiagramTitle(String cgmDiagramTitle) {
		this.cgmDiagramTitle = cgmDiagramTitle;
	}

	public OntoRMLDiagram getDiagram() {
		return diagram;
	}

	public void setDiagram(OntoRMLDiagram diagram) {
		this.diagram = diagram;
	}

	
}
