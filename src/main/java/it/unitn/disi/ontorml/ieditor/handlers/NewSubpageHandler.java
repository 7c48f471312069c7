/*
 * Opens a new subpage titled "New Sub-Page" in the active editor through EditorHelper. The subpage
 * allows every concept and relation element kind and uses the normal property setting.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;

import java.util.Arrays;
import java.util.List;

import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class NewSubpageHandler extends AbstractHandler {

	public NewSubpageHandler(){

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String pname = "New Sub-Page";
		// Arrays.asList wraps the shared UIConstants array as a fixed-size list, so the list
		// cannot grow or shrink.
		List<OntoRMLElementType> kidkinds = Arrays.asList(UIConstants.all_concepts_relations);
		EditorHelper.openNewSubPage(event, kidkinds, pname, UIConstants.property_normal);
		return null;
	}


}
