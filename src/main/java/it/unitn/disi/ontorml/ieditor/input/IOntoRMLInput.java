/*
 * Editor input contract that also hands out the edited OntoRML diagram.
 */
package it.unitn.disi.ontorml.ieditor.input;

import ontorml.model.OntoRMLDiagram;

import org.eclipse.ui.IEditorInput;

public interface IOntoRMLInput extends IEditorInput {

	public OntoRMLDiagram getContent();

}
