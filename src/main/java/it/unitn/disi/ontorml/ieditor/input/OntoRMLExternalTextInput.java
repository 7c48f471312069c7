/*
 * Editor input for a ReqDSL text model file (*.reqdsl) outside the workspace. The multipage editor
 * builds the diagram from it with the text model loader; saving it always goes through Save As.
 */
package it.unitn.disi.ontorml.ieditor.input;

public class OntoRMLExternalTextInput extends OntoRMLExternalFileInput {

	public OntoRMLExternalTextInput(String infile) {
		super(infile);
	}
}
