/*
 * Base for an interpretation refinement dialog: a resizable title-area dialog with OK and Cancel
 * buttons, an empty content area and the shared refinement window title. In this class
 * getStereoType and getNewDescription both return null, so callers get no result unless a subclass
 * overrides them.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AbstractInterpretationNodeDialog extends TitleAreaDialog {

	public AbstractInterpretationNodeDialog(Shell parentShell) {
		super(parentShell);
	}

    @Override
    public void create() {
        // setTitle and setMessage write into the title area, which super.create() builds, so they
        // must come after it.
        super.create();
        setTitle("Interpret Operator");
        setMessage("Interpretation", IMessageProvider.INFORMATION);
    }

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite p = (Composite)super.createDialogArea(parent);
		return p;
	}

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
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

    @Override
    protected void okPressed() {
        // Only delegates: the dialog closes with the OK return code.
        super.okPressed();
    }
    
    public String getStereoType() {
    	return null;
    }
    
    public String getNewDescription() {
    	return null;
    }
}
