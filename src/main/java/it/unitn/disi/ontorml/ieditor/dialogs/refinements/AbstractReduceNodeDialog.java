/*
 * Base for a reduce refinement dialog: a resizable title-area dialog with an empty content area
 * and the default OK and Cancel buttons. The constructor sets up an empty map from stereotype
 * combos to their description editors and an empty ordered list of combos. getDescs and
 * getStereoTypes return null in this class.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AbstractReduceNodeDialog extends TitleAreaDialog {

	/**
	 * Pairs each stereotype Combo with the StyledText holding its description; empty until
	 * something adds entries.
	 */
	protected Map<Combo,StyledText> stereoDescMP;
	protected Vector<Combo> stereoCombos;
	
	public AbstractReduceNodeDialog(Shell parentShell) {
		super(parentShell);
		stereoDescMP = new HashMap<Combo,StyledText>();
		stereoCombos = new Vector<Combo>();
	}

	@Override
	public void create() {
		// Must follow super.create(), which builds the title area these calls write to.
		super.create();
		setTitle("Reduce Operator");
		setMessage("Reduce", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		return area;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIConstants.Refinement_dialog);
	}

    @Override
    protected boolean isResizable() {
        return true;
    }
	    
    public Vector<String> getDescs()
    {
        return null;
    }
    
    public Vector<String> getStereoTypes()
    {
    	return null;
    }

}
