/*
 * Converts a named node's model type into its short UIConstants abbreviation and disposes lists of
 * SWT controls. getStereoType tests the specific node kinds before Goal and returns an empty
 * string for anything else, and these are the same abbreviations that
 * RefinementCommandHelper.getFactoryType(String) maps back to element types.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.Vector;

import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.NamedNode;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.StateConstraint;
import ontorml.model.customization.UIConstants;

import org.eclipse.swt.widgets.Control;

/**
 * Helper class for translating model to UI and hence containing different
 * helper method from model related to refinement.
 * 
 */
public class RefinementHelper {
	/**
	 * returns the Abbreviated text for different model types
	 * 
	 * @param node
	 * @return
	 */
	public static String getStereoType(NamedNode node) {
		if (node instanceof FunctionalGoal) {
			return UIConstants.FG;
		} else if (node instanceof FunctionalConstraint) {
			return UIConstants.FC;
		} else if (node instanceof ContentGoal) {
			return UIConstants.CTG;
		} else if (node instanceof StateConstraint) {
			return UIConstants.SC;
		} else if (node instanceof DomainAssumption) {
			return UIConstants.DA;
		} else if (node instanceof QualityGoal) {
			return UIConstants.QG;
		} else if (node instanceof QualityConstraint) {
			return UIConstants.QC;
		} else if (node instanceof Function) {
			return UIConstants.F;
		} else if (node instanceof Goal) {
			return UIConstants.G;
		}
		return "";
	}

	/**
	 * dispose the given controls and empty the list
	 * 
	 * @param ctls
	 */
	public static void clear(Vector<Control> ctls) {
		// Controls that are already disposed are skipped, and the list is emptied after the loop
		// rather than during it, because removing inside a for-each would throw
		// ConcurrentModificationException.
		for (Control c : ctls) {
			if (!c.isDisposed()) {
				c.dispose();
			}
		}
		ctls.removeAll(ctls);
	}

}
