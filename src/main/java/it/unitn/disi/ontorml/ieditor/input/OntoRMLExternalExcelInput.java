/*
 * Editor input for an Excel model file (*.xlsx) outside the workspace. The multipage editor reads
 * its rows with the Excel model loader and builds the diagram from them.
 */
package it.unitn.disi.ontorml.ieditor.input;

public class OntoRMLExternalExcelInput extends OntoRMLExternalFileInput {

	public OntoRMLExternalExcelInput(String infile) {
		super(infile);
	}
}
