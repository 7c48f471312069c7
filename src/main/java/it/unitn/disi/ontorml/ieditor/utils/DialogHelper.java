/*
 * Static dialog helpers that resize a shell after its content changes and attach auto-completion
 * to combo viewers and text fields. Each builder asks UIProposalHelper for proposal strings of the
 * given type and copies them into an array. For combos, that same array becomes both the viewer
 * input and the AutoCompleteField proposals, so the drop-down list and the typing suggestions
 * always match.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.List;
import java.util.Set;

import ontorml.model.customization.QualityStandard;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DialogHelper {

	/**
	 * Keeps the shell width and changes its height by the difference between the composite's
	 * preferred and current heights. Example: a shell 300 high holding a composite now 120 high
	 * that prefers 180 becomes 360 high.
	 */
	public static void adjustSize(Composite comp){
		Point oS = comp.getSize();
		Point nS = comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point sz = comp.getShell().getSize();
		sz.x = sz.x;
		sz.y = sz.y + nS.y - oS.y;
		comp.getShell().layout(true, true);
		comp.getShell().setSize(sz);
	}
	
	
	public static void buildAutoCompleteComboViewerForFunction(Composite comp, ComboViewer viewer, String type){
		//prepare proposals
		List<String> list = UIProposalHelper.getSLotRProposals(type);
		String[] proposals = new String[list.size()];
		proposals = list.toArray(proposals);
		
		// configure the combo box to display the name of the object
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			
		  @Override
		  public String getText(Object element) {
		    // Proposals are plain strings and are shown as they are. Any other element falls back
		    // to the default LabelProvider text.
		    return (String) ((element instanceof String) ? element : super.getText(element));
		  }
		});
		// set the input
		viewer.setInput(proposals);
		// define the auto completion field
		new AutoCompleteField(viewer.getCombo(), new ComboContentAdapter(), proposals);
			
	}
	
	
	public static void buildAutoCompleteComboViewerForQGC(Composite comp, ComboViewer viewer, String type){
		//prepare proposals
		List<String> list = UIProposalHelper.getQltSubjQRGStringProposals(type);
		String[] proposals = new String[list.size()];
		proposals = list.toArray(proposals);
		
		// For the quality type, the standard quality types are merged with the fetched proposals
		// through a Set. This drops duplicates, and the array is rebuilt from the set, so the
		// order follows the set rather than the list.
		if(type.equalsIgnoreCase(UIConstants.quality_type)){
			Set<String> qlts = QualityStandard.getStandardQualityTypes();
			qlts.addAll(list);
			proposals = new String[qlts.size()];
			proposals = qlts.toArray(proposals);
		}
		
		// configure the combo box to display the name of the object
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			
		  @Override
		  public String getText(Object element) {
		    return (String) ((element instanceof String) ? element : super.getText(element));
		  }
		});
		// set the input
		viewer.setInput(proposals);
		
		// define the auto completion field
		new AutoCompleteField(viewer.getCombo(), new ComboContentAdapter(), proposals);
			
	}
	
	
	/**
	 * Uses the same proposal source as the function combo, but attaches it straight to a plain
	 * text field with no viewer.
	 */
	public static void builAutoCompleteText(Composite comp, Text txt, String type){
		//prepare proposals
		List<String> list = UIProposalHelper.getSLotRProposals(type);
		String[] proposals = new String[list.size()];
		proposals = list.toArray(proposals);
	    
	    // define the auto completion field
	    new AutoCompleteField(txt, new TextContentAdapter(), proposals);
			
	}
	
	
}
