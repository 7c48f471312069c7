/*
 * A GEF command that can never run or be undone but carries a reason text for the user; a null
 * text is replaced by an empty string, so getCause never returns null.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import org.eclipse.gef.commands.Command;

public class UnexecutableCommandWithText extends Command {

	private final String text;

	public UnexecutableCommandWithText(String text) {
		super();
		if (text == null)
			text = ""; //$NON-NLS-1$

		this.text = text;
	}
	
	public String getCause() {
		return text;
	}
	
	@Override
	public boolean canExecute() {
		return false;
	}
	@Override
	public boolean canUndo() {
		return false;
	}
}
