/*
 * Builds the observe refinement dialog, which shows a node's name and description read-only and
 * takes an observer name plus an optional observer percentage added through the deUniversalize
 * button. okPressed parses the node's description, serializes the inner quality goal or constraint
 * content, and attaches an observed_by slot. When relaxed, it wraps that content in a U (...) form
 * with the percentage, then stores the result under the QC stereotype. relaxed and txtPct together
 * track whether the percentage row is on screen. Callers read getDescs and getStereoTypes after
 * the dialog closes.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.RegionExpr;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.qcqrg;

public class ObserveDialog extends TitleAreaDialog  {
	private NamedNode	node;
	private	Text		txtName;
	private	StyledText	txtODesc;
	private	Text		txtObserver;
	private Text		txtPct;
	/**
	 * True while the percentage row is shown; it is set when the row is added and cleared by that
	 * row's Delete button.
	 */
	private boolean 	relaxed	= false;

	Shell				sh;
	/**
	 * Content of the first element of the parsed description; extractQGC sets it and okPressed
	 * serializes it.
	 */
	private EObject basicQGCObject;

	/**
	 * Parallel vectors: entry i of descs is recorded under stereotype i, and each accepted OK adds
	 * one pair.
	 */
	private	Vector<String>		stereoTypes	= new Vector<String>();
	private	Vector<String>		descs	= new Vector<String>();

	public StyledTextXtextAdapter odescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);

	 
	Composite 		comp_2 = null;
	 
	
	// already existing description, need to match
	private String		qlt	= "";
	private String		subj	= "";
	private String		qrg	= "";
	
	public ObserveDialog(Shell parentShell) {
		super(parentShell);
		sh	= parentShell;
	}

	public ObserveDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		node	= nd;
		sh		= parentShell;
	}
	 
	/**
	 * super.create() builds the shell and the title area, so the title and message can only be set
	 * after it.
	 */
	@Override
	public void create() {
		// this statement is used to build the whole dialog
		super.create();
		setTitle("Observe Operator");
		setMessage("Observe", IMessageProvider.INFORMATION);
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite		area	= (Composite) super.createDialogArea(parent);
		
		comp_2 = new Composite(area, SWT.NONE);
		comp_2.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Four columns: a label, a field spanning two cells, and a button cell.
		comp_2.setLayout(new GridLayout(4, false));
		
		// the first line: show the current NL description (not editable)
		Label lblName = new Label(comp_2, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");
		
		txtName = new Text(comp_2, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtName.setEditable(false);
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		Label lblText = new Label(comp_2, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("Description");
		
		txtODesc = new StyledText(comp_2, SWT.BORDER | SWT.WRAP	| SWT.V_SCROLL| SWT.MULTI);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text_3.heightHint = 32;
		txtODesc.setLayoutData(gd_text_3);

		// now it's not editable.
		txtODesc.setEditable(false);
		txtODesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// Xtext adaptation
		odescAdapter.adapt(txtODesc);

		// second line
		Label label = new Label(comp_2, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		
		Label lblOperationalizeTo = new Label(comp_2, SWT.NONE);
		lblOperationalizeTo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblOperationalizeTo.setText("Observer");
		
		txtObserver = new Text(comp_2, SWT.BORDER);
		GridData gd_text_rd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_text_rd.heightHint = 16;
		txtObserver.setLayoutData(gd_text_rd);
 
		Button btnNewItem = new Button(comp_2, SWT.NONE);

		// adds the percentage row, once
		btnNewItem.setText("deUniversalize");
		// Adds the percentage row only when none is shown. txtPct is null before the first add and
		// disposed after Delete, so a second click while the row exists has no effect.
		btnNewItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (txtPct == null || txtPct.isDisposed()){
					relaxed	= true;
					addRowItem(comp_2);
					DialogHelper.adjustSize(comp_2);
				}
			}
		});
		
		txtName.setText((node.getName() == null) ? "" : node.getName());
		txtODesc.setText((node.getDescription() == null) ? "" : node.getDescription());
		
		return area;
	}
 
	
	/**
	 * Adds one full row of four cells: a label, the percentage field spanning two cells, and a
	 * Delete button that removes the row again.
	 */
	private void addRowItem(Composite comp_2){
		Label lblPct = new Label(comp_2, SWT.NONE);
		lblPct.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPct.setText("Observer%");

		txtPct = new Text(comp_2, SWT.BORDER);
		GridData gd_text_rd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_text_rd.heightHint = 16;
		txtPct.setLayoutData(gd_text_rd);
		
		Button btnDelete = new Button(comp_2, SWT.NONE);
		btnDelete.setText("Delete");
		
		btnDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Disposes the row's three controls and clears relaxed so okPressed returns to the
				// strict form. txtPct then reads as disposed, which lets the row be added again.
				lblPct.dispose();
				txtPct.dispose();
				btnDelete.dispose();
				relaxed	= false;
				DialogHelper.adjustSize(comp_2);
			}
		});
		
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(		parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(		parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,	false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIConstants.Refinement_dialog);
	}
	
	/**
	 * Parses the description and looks only at its first SRS element. For a QG or QC it stores the
	 * content object, and only for their basic forms does it extract quality, subject and region.
	 * On syntax errors nothing changes, so basicQGCObject keeps its earlier value, which is null
	 * on the first call.
	 */
	private void extractQGC(String fdesc){

		IParseResult rs = ParserHelper.parseXtextResult(fdesc);

		if (rs.hasSyntaxErrors())
			return;
		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		SRSElement elm = xmd.getSRSContent().get(0);
		if (elm instanceof QG) {
			QG qg = (QG) elm;
			basicQGCObject = qg.getQGContent();
			if (basicQGCObject instanceof BasicQG) {
				BasicQG bqg = (BasicQG) basicQGCObject;
				qlt	= bqg.getQuality().getQulityName();
				subj	= ParserHelper.parseToken(bqg.getSubj());
				qrg	= bqg.getQrg(); 
			}
		}
		else if (elm instanceof QC) {			
			QC qc = (QC) elm;
			basicQGCObject = qc.getQCContent();
			if (basicQGCObject instanceof BasicQC) {
				BasicQC bqc = (BasicQC) basicQGCObject;
				qlt	= bqc.getQuality().getQulityName();
				subj	= ParserHelper.parseToken(bqc.getSubj());
				// For a basic constraint, the region is unwrapped from its qcqrg holder and
				// serialized; for a goal, it is read directly as a string.
				RegionExpr expr = ((qcqrg) bqc.getQrg()).getRg();
				qrg	= ParserHelper.parseToken(expr);
			}
		}
	}
	
	/*
	 * turns
	 * 		Quality (Subj, RG) <slot_r>
	 * into
	 * 		U (var_O, Quality (Subj, RG) <slot_r>, <observed_by: var_O>, percentage)
	 * when relaxed, and terminates it with " ;"
	 */
	@Override
	protected void okPressed() { 
		
		// Cleared first so that a rejected or repeated OK does not pile up entries from earlier
		// attempts.
		stereoTypes.clear();
		descs.clear();

		String oDesc = node.getDescription();
		if (ValidationHelper.isEmpty(sh, oDesc, -1))
			return;

		basicQGCObject = null;
		extractQGC(oDesc);
		if (basicQGCObject == null) {
			MessageDialog.openError(sh, "Error", "The description is not a valid quality goal or constraint.");
			return;
		}
		String basicqgc = ParserHelper.parseToken(basicQGCObject);

		String stereo = UIConstants.QC;

		String observer = txtObserver.getText().trim();
		if (!ValidationHelper.isValidString(sh, observer, "observer"))
			return;

		// The slot joins syntax_oberved_by, key_value_separator and the observer inside angle
		// brackets, with a leading space, and is appended after the serialized content.
		String slotr = " <" + SyntaxConstants.syntax_oberved_by + SyntaxConstants.key_value_separator + observer + ">";
		basicqgc = basicqgc + slotr;

		String nDesc = basicqgc;
		String var = "var_O";

		// The percentage is validated first. Example: with content serialized as C, observer
		// "sensor" and percentage "80", the final text is U (var_O, C <KSsensor>, <KSvar_O>, 80) ;
		// where K is syntax_oberved_by and S is key_value_separator.
		if (relaxed) {
			String pct = txtPct.getText().trim();
			if (!ValidationHelper.isValidPercentage(sh, pct))
				return;
			// Universal
			nDesc = "U (" + var + ", " + basicqgc + ", <" + SyntaxConstants.syntax_oberved_by + SyntaxConstants.key_value_separator + var + ">"
					+ ", " + pct + ")";
		}
		else {
			// Without relaxation the user is asked to confirm, with button 1 (deUniversalization)
			// as the default. Choosing it adds the percentage row if none is shown and returns,
			// leaving the dialog open so the percentage can be entered.
			String msg = "Are you sure about requring all observers to agree?";
			MessageDialog dialog = new MessageDialog(sh, "Warning", null, msg, MessageDialog.ERROR,
					new String[] { "Yes, no relaxation", "No, I want deUniversalization" }, 1);
			int uchoice = dialog.open();

			if (uchoice == 0) { // no relaxation wanted
				super.okPressed();
			}
			else if (txtPct == null || txtPct.isDisposed()) { // relaxation wanted: show the percentage row
				relaxed = true;
				addRowItem(comp_2);
				DialogHelper.adjustSize(comp_2);
				return;
			}
		}

		// Every accepted description ends with " ;".
		nDesc += " ;";
		stereoTypes.add(stereo);
		descs.add(nDesc);

		super.okPressed();
	}

	@Override
	protected boolean isResizable() {
        // Resizable because the percentage row can be added and removed while the dialog is open.
        return true;
    }
	 
	/**
	 * Empty until an OK has been accepted; entries are in the same order as getStereoTypes.
	 */
	public Vector<String> getDescs() {
		return descs;
	}
	public Vector<String> getStereoTypes() {
		return stereoTypes;
	}
}
