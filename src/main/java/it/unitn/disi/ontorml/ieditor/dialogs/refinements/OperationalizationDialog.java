/*
 * Shows a dialog that splits one requirement node into one or more new requirement rows, each with
 * a type chosen from a combo and a description typed in an Xtext-backed text field.
 * createDialogArea builds the fixed header and the first row, and the "New Item" button calls
 * addRowItem for more. Each row registers its combo in combos and maps it to its text in
 * stereoDescMP. okPressed walks those rows in insertion order, validates and parses each
 * description, and fills stereoTypes and descs, which callers read through getStereoTypes and
 * getDescs once the dialog closes with OK.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ontorml.model.ContentGoal;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.NamedNode;
import ontorml.model.QualityGoal;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

/**
 * This class is solely for operationalization of an abstract node to many concrete nodes.
 * 
 */
public class OperationalizationDialog extends TitleAreaDialog {

    /**
     * Node being operationalized; createDialogArea and okPressed dereference it, so the dialog
     * must be built with the two-argument constructor before it is opened.
     */
    private NamedNode node;
    private Text txtName;
    private StyledText txtODesc;

    Shell sh;

    /**
     * Id that SyntaxHelper reads from the original description; every row is prefilled using oid +
     * 1.
     */
    private int oid = 0;
    private int inc = 0;
    /**
     * Type combos of the rows still on screen, in the order they were added; okPressed numbers
     * rows from this order.
     */
    private Vector<Combo> combos = new Vector<Combo>();
    /**
     * Maps each row's type combo to that row's description field, so okPressed can reach the text
     * from the combo alone.
     */
    protected Map<Combo, StyledText> stereoDescMP = new HashMap<Combo, StyledText>();
    /**
     * Results of the last successful OK: stereoTypes.get(i) is the type chosen for descs.get(i).
     */
    private Vector<String> stereoTypes = new Vector<String>();
    private Vector<String> descs = new Vector<String>();

    public StyledTextXtextAdapter ndescAdapter;
    public StyledTextXtextAdapter odescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);

    public OperationalizationDialog(Shell parentShell) {
        super(parentShell);
        this.sh = parentShell;
    }

    public OperationalizationDialog(Shell parentShell, NamedNode nd) {
        super(parentShell);
        this.node = nd;
        this.sh = parentShell;
    }

    @Override
    public void create() {
        super.create();
        setTitle("Operationalization Operator");
        setMessage("Operationalize", IMessageProvider.INFORMATION);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final String oDesc = node.getDescription();
        oid = SyntaxHelper.getNodeID(oDesc, sh);

        Composite area = (Composite) super.createDialogArea(parent);
        final Composite comp = new Composite(area, SWT.NONE);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Four columns match the widest row: label, text, type combo and Delete button.
        comp.setLayout(new GridLayout(4, false));

        Label lblName = new Label(comp, SWT.NONE);
        lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblName.setText("Name");

        txtName = new Text(comp, SWT.BORDER);
        // Spans the three remaining columns so the name fills the row beside its label.
        txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        txtName.setEditable(false);
        txtName.setBackground(Display.getDefault().getSystemColor(19));

        Label lblText = new Label(comp, SWT.NONE);
        lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblText.setText("Description");

        txtODesc = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        gd_text_3.heightHint = 32;
        txtODesc.setLayoutData(gd_text_3);
        txtODesc.setEditable(false);
        txtODesc.setBackground(Display.getDefault().getSystemColor(19));
        // Gives the read-only original description Xtext editing support through its own adapter,
        // apart from the per-row adapters.
        odescAdapter.adapt(txtODesc);

        Label label = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
        // The separator spans all four columns, splitting the original node from the rows below
        // it.
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));

        Label lblNewLabel = new Label(comp, SWT.NONE);
        lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblNewLabel.setText("Operationalization");

        final Combo combo = new Combo(comp, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        combo.add(UIConstants.Smp);
        combo.add(UIConstants.Dtl);
        combo.select(0);
        // Disabled with its first entry selected, so this combo only displays the operation.
        combo.setEnabled(false);

        // Empty placeholder keeps the "New Item" button in the fourth column.
        new Label(comp, SWT.NONE);

        final Button btnNewItem = new Button(comp, SWT.NONE);
        btnNewItem.setText("New Item");
        btnNewItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                addRowItem(comp);
                DialogHelper.adjustSize(comp);
            }
        });

        // The dialog opens with one row already present; the name and description are filled
        // afterwards, with null shown as an empty string.
        addRowItem(comp);
        txtName.setText((node.getName() == null) ? "" : node.getName());
        txtODesc.setText((node.getDescription() == null) ? "" : node.getDescription());
        return area;
    }

    /**
     * This method is used to add a row of elements dynamically in an operationalization dialog
     * 
     * @param comp the composite the row is added to
     */
    private void addRowItem(final Composite comp) {
        // Adds four widgets in one go, so each call fills exactly one four-column grid row.
        inc++;

        final Label lblOperationalizeTo = new Label(comp, SWT.NONE);
        lblOperationalizeTo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblOperationalizeTo.setText("Operationalize To");

        final StyledText textRd = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        GridData gd_text_rd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_text_rd.heightHint = 48;
        gd_text_rd.widthHint = 300;
        textRd.setLayoutData(gd_text_rd);

        // Reassigned on every call, so this field holds only the adapter of the most recently
        // added row.
        ndescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
        ndescAdapter.adapt(textRd);

        final Combo combo_1 = new Combo(comp, SWT.READ_ONLY);
        combo_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        // Offered types depend on the node's class, and the first matching branch wins, so the
        // specific goal classes are tested before Goal; a node matching no branch gets an empty
        // combo.
        if (node instanceof FunctionalGoal) {
            combo_1.add(UIConstants.F);
            combo_1.add(UIConstants.FC);
            combo_1.add(UIConstants.DA);
        } else if (node instanceof QualityGoal) {
            combo_1.add(UIConstants.QC);
            combo_1.add(UIConstants.F);
            combo_1.add(UIConstants.FC);
            combo_1.add(UIConstants.DA);
        } else if (node instanceof ContentGoal) {
            combo_1.add(UIConstants.SC);
            combo_1.add(UIConstants.DA);
        } else if (node instanceof Goal) {
            combo_1.add(UIConstants.F);
            combo_1.add(UIConstants.FC);
            combo_1.add(UIConstants.QC);
            combo_1.add(UIConstants.SC);
            combo_1.add(UIConstants.DA);
        }

        combo_1.select(0);
        // Choosing another type replaces the row's text with a fresh template, discarding anything
        // typed.
        combo_1.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String selected = combo_1.getText().trim();
                String show = SyntaxHelper.getShownPartialText(selected, oid + 1);

                textRd.setText(show);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        final Button btn = new Button(comp, SWT.NONE);
        btn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Disposes all four widgets so the grid keeps whole rows, then shrinks the dialog.
                lblOperationalizeTo.dispose();
                textRd.dispose();
                btn.dispose();
                combo_1.dispose();
                DialogHelper.adjustSize(comp);
                inc--;

                // Unregistering the row means okPressed skips it; deleting every row leads to the
                // "at least one" warning.
                combos.remove(combo_1);
                stereoDescMP.remove(combo_1);
            }
        });
        btn.setText("Delete");

        // Prefills the new row with the template for its default type, the same way a later
        // selection change does.
        String selected = combo_1.getText().trim();
        String show = SyntaxHelper.getShownPartialText(selected, oid + 1);
        textRd.setText(show);

        combos.add(combo_1);
        stereoDescMP.put(combo_1, textRd);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(UIConstants.Refinement_dialog);
    }

    @Override
    protected void okPressed() {

        // Each check below either passes or returns early; returning skips super.okPressed, so the
        // dialog stays open for correction.
        final String oDesc = node.getDescription();
        if (ValidationHelper.isEmpty(sh, oDesc, -1)) {
            return;
        }

        // Cleared first so a retry after a failed check does not stack values from the earlier
        // attempt; if a later row fails, earlier rows stay in the lists until the next attempt
        // clears them.
        stereoTypes.clear();
        descs.clear();

        if (combos.size() <= 0) {
            MessageDialog.openWarning(sh, "Warning", "You should have at least one reduced requirement!");
            return;
        }

        // Rows are checked in order, and i + 1 is the row's 1-based position handed to each
        // validator.
        for (int i = 0; i < combos.size(); i++) {
            final Combo cc = combos.get(i);
            final String stereo = cc.getText().trim();
            String nDesc = stereoDescMP.get(cc).getText().trim();

            if (ValidationHelper.isEmpty(sh, nDesc, (i + 1))) {
                return;
            }

            // The row text is parsed once, and the same result feeds both the validity check and
            // the root model cast.
            IParseResult rs = ParserHelper.parseXtextResult(nDesc);
            SRSModel xmd = (SRSModel) rs.getRootASTElement();

            int code = ValidationHelper.isValidSpecDescription(sh, node, nDesc, rs, (i + 1));
            // A code_false result ends the method, leaving the dialog open.
            if (code == ValidationHelper.code_false) {
                // if a description is invalid, jump out of this method
                return;
            }

            // The correspondence and repetition checks run only when the description is fully
            // valid; a true result from either ends the method. For example, with three rows where
            // the second fails, only the first row's values are collected before the return.
            if (code == ValidationHelper.code_true) {
                if (ValidationHelper.isCorresponding(sh, stereo, xmd, (i + 1))) {
                    return;
                }
                if (ValidationHelper.isRepeated(sh, oDesc, nDesc, (i + 1))) {
                    return;
                }

                final SRSElement em = (SRSElement) xmd.getSRSContent().get(0);
                if (em instanceof Func) {
                    ((Func) em).getFcontent();
                } else if (em instanceof FC) {
                    ((FC) em).getFcContent();
                } else if (em instanceof QC) {
                    ((QC) em).getQCContent();
                } else if (em instanceof SC) {
                    ((SC) em).getScContent();
                } else if (em instanceof DA) {
                    ((DA) em).getDaContent();
                }
            } else {
                int code_false_to_true = ValidationHelper.code_false_to_true;
            }

            // Only reached when the row passed every check that applies to its code, so both lists
            // stay aligned by index.
            stereoTypes.add(stereo);
            descs.add(nDesc);
        }

        // Closes the dialog with OK only after every remaining row has been collected.
        super.okPressed();
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    /**
     * Holds the accepted descriptions from the last successful OK, in row order.
     */
    public Vector<String> getDescs() {
        return descs;
    }

    /**
     * Holds the chosen types, index-aligned with getDescs.
     */
    public Vector<String> getStereoTypes() {
        return stereoTypes;
    }
}
