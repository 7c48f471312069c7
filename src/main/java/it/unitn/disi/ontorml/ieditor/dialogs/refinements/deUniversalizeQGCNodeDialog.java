/*
 * Builds a dialog that applies the deUniversalize operator to a node whose description parses to a
 * basic QG or QC, and produces the relaxed description. When the dialog area is built, the node's
 * parsed Xtext model is read, its quality, subject and region are shown read-only, and the
 * relaxation form (simplified or detailed) is picked and locked from the shape of the expression.
 * `okPressed` checks the form's inputs and writes the new `U (...)` description into `nDesc`,
 * which callers read with `getDesc` after the dialog closes. The node must be given through the
 * two-argument constructor, because `createDialogArea` and `okPressed` both dereference it.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.Nominals;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.RegionExpr;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

/**
 * This popup is used to apply the deUniversalize operator to a node whose
 * description holds a basic QG or QC, producing the description of the
 * relaxed node.
 * 
 */
public class deUniversalizeQGCNodeDialog extends TitleAreaDialog {

	private NamedNode node;
	/**
	 * The inner content of the QG or QC (`getQGContent`/`getQCContent`), set by `extractQSG`;
	 * `okPressed` prints it back as text into the new description.
	 */
	private EObject basicQGCObject;
	// name, description, quality, subject and quality region section
	private Text txtName;
	private StyledText txtDesc;
	private Label lblQlt, lblSubj, lblQRG;
	private Text txtQlt, txtSubj, txtQRG;
	// used for simplified form
	private Text txtSubjPct;
	// used for detailed form
	private Text txtVar, txtSlotR, txtPct;
	// parent shell, used for validation messages
	private Shell sh;
	// controls of the current relaxation form, cleared when the form changes
	private Vector<Control> ctls = new Vector<Control>();

	private String relaxType;
	private String nDesc;
	private String qlt, subj, qrg;
	/**
	 * Holds `UIConstants.Smp`, `UIConstants.Dtl` or an empty string when no form was selected;
	 * `okPressed` branches on it.
	 */
	private String relaxForm;

	/**
	 * Created when the dialog object is constructed, so `DynamicsHelper.dInjector` must already be
	 * set by then; it is attached to the read-only description field in `createDialogArea`.
	 */
	public StyledTextXtextAdapter oldDescAdapter = new StyledTextXtextAdapter(
			DynamicsHelper.dInjector);

	/**
	 * Leaves `node` null, so the dialog area cannot be built with this constructor.
	 */
	public deUniversalizeQGCNodeDialog(Shell parentShell) {
		super(parentShell);
		this.sh = parentShell;
	}

	public deUniversalizeQGCNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		this.node = nd;
		this.sh = parentShell;
	}

	@Override
	public void create() {
		// Title and message are set after `super.create()` because the title area only exists once
		// the dialog's controls are created.
		super.create();
		setTitle("The deUniversalize Operator");
		setMessage("deUniversalization", IMessageProvider.INFORMATION);

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		// A four-column grid: each label takes one cell and its field usually spans the other
		// three, so a row is complete at four cells.
		GridLayout layout = new GridLayout(4, false);
		comp.setLayout(layout);
		GridData gdtxt;
		GridData gdlbl;

		// -----------------------------------Name-----------------------------------

		Label lblName = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblName.setLayoutData(gdlbl);
		lblName.setText("Name");

		txtName = new Text(comp, SWT.BORDER);
		gdtxt = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		txtName.setLayoutData(gdtxt);
		txtName.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));

		// Two empty labels pad the name row to four cells so that the description starts on a new
		// row.
		new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE);

		// -----------------------------------Description-----------------------------------

		Label lblText = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblText.setLayoutData(gdlbl);
		lblText.setText("Description");

		txtDesc = new StyledText(comp, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL
				| SWT.MULTI);
		GridData gdDesc = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gdDesc.heightHint = 32;
		txtDesc.setLayoutData(gdDesc);
		txtDesc.setEditable(false);
		txtDesc.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// Connects the read-only description widget to the Xtext editing support built from
		// `DynamicsHelper.dInjector`.
		oldDescAdapter.adapt(txtDesc);

		// ------------------------QLT, Subj, QRG Information------------------

		lblQlt = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblQlt.setLayoutData(gdlbl);
		lblQlt.setText("Quality (Type)");

		txtQlt = new Text(comp, SWT.BORDER);
		gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtQlt.setLayoutData(gdtxt);
		txtQlt.setEditable(false);
		txtQlt.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));

		lblSubj = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblSubj.setLayoutData(gdlbl);
		lblSubj.setText("Subject (Type)");

		txtSubj = new Text(comp, SWT.BORDER);
		gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtSubj.setLayoutData(gdtxt);
		txtSubj.setEditable(false);
		txtSubj.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));

		lblQRG = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblQRG.setLayoutData(gdlbl);
		lblQRG.setText("Quality Region");

		txtQRG = new Text(comp, SWT.BORDER);
		gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtQRG.setLayoutData(gdtxt);
		txtQRG.setEditable(false);
		txtQRG.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));

		Label sepLabel = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		sepLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				4, 1));

		// --------------------------Relaxation Form---------------------------

		Label lblRlxFormLabel = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblRlxFormLabel.setLayoutData(gdlbl);
		lblRlxFormLabel.setText("Relaxation Form");

		final Combo combof = new Combo(comp, SWT.READ_ONLY);
		gdtxt = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		combof.setLayoutData(gdtxt);
		combof.add(UIConstants.Smp);
		combof.add(UIConstants.Dtl);

		new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE);

		// `extractQSG` disables this combo on every path where it selects a form, so the listener
		// only runs when the first description element is a QG or QC whose content is not basic,
		// or is some other element.
		combof.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String form = combof.getText().trim();
				relaxForm = form;
				if (form.equalsIgnoreCase(UIConstants.Smp)) {
					initSimplifiedRelax(comp);
				} else if (form.equalsIgnoreCase(UIConstants.Dtl)) {
					initDetailedRelax(comp);
				}
				// The rows of the new form are added below the existing ones, so the dialog is
				// resized to fit them.
				DialogHelper.adjustSize(comp);
			}
		});

		// ------------------------ Initialize data ----------------------
		txtName.setText(node.getName() == null ? "" : node.getName());
		txtDesc.setText(node.getDescription() == null ? "" : node
				.getDescription());
		// Must run after the description is set and before `relaxForm` is read, because it selects
		// the form and builds its fields.
		extractQSG(comp, combof);
		// Set here because `Combo.select` does not send a selection event in SWT, so the listener
		// never records the form that was chosen in code.
		relaxForm = combof.getText().trim();
		return area;
	}

	// simplified form of deUniversalize
	private void initSimplifiedRelax(Composite comp) {

		// Removes the previous form's controls before adding new ones, so switching forms does not
		// pile up rows; the new controls are registered in `ctls` for the next switch.
		RefinementHelper.clear(ctls);

		Label lblSubjPct = new Label(comp, SWT.NONE);
		GridData gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1);
		lblSubjPct.setLayoutData(gdlbl);
		lblSubjPct.setText("% of subjects");

		txtSubjPct = new Text(comp, SWT.BORDER);
		GridData gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtSubjPct.setLayoutData(gdtxt);

		ctls.add(lblSubjPct);
		ctls.add(txtSubjPct);

	}

	// detailed form
	private void initDetailedRelax(Composite comp) {

		RefinementHelper.clear(ctls);

		Label lblVar = new Label(comp, SWT.NONE);
		GridData gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1);
		lblVar.setLayoutData(gdlbl);
		lblVar.setText("Set Variable");

		txtVar = new Text(comp, SWT.BORDER);
		GridData gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtVar.setLayoutData(gdtxt);

		Label lblSlotR = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblSlotR.setLayoutData(gdlbl);
		lblSlotR.setText("SlotR");

		txtSlotR = new Text(comp, SWT.BORDER);
		gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtSlotR.setLayoutData(gdtxt);

		Label lblPct = new Label(comp, SWT.NONE);
		gdlbl = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		lblPct.setLayoutData(gdlbl);
		lblPct.setText("Perentage");

		txtPct = new Text(comp, SWT.BORDER);
		gdtxt = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		txtPct.setLayoutData(gdtxt);

		// set default values
		String var = "var_X";
		// Default SlotR ties the variable to its bearer; with the default variable this is
		// `<inheresIn` + separator + `var_X>`.
		String slotr = "<inheresIn"
				+ SyntaxConstants.key_value_separator + var + ">";
		txtVar.setText(var);
		txtSlotR.setText(slotr);
		// Placeholder only; `okPressed` passes whatever remains here to `isValidPercentage`.
		txtPct.setText("n%");

		ctls.add(lblVar);
		ctls.add(txtVar);
		ctls.add(lblSlotR);
		ctls.add(txtSlotR);
		ctls.add(lblPct);
		ctls.add(txtPct);

	}

	// Excludes (flag true) or shows again (flag false) the quality, subject and
	// quality region fields
	private void hideQSG(Composite comp, Boolean flag) {
		((GridData) lblQlt.getLayoutData()).exclude = flag;
		((GridData) lblSubj.getLayoutData()).exclude = flag;
		((GridData) lblQRG.getLayoutData()).exclude = flag;
		((GridData) txtQlt.getLayoutData()).exclude = flag;
		((GridData) txtSubj.getLayoutData()).exclude = flag;
		((GridData) txtQRG.getLayoutData()).exclude = flag;
		// Setting `exclude` only changes layout data, so the composite and its children are laid
		// out again for it to take effect.
		comp.layout(true, true);
	}

	private void extractQSG(Composite comp, Combo combo) {
		String fdesc = node.getDescription();
		// With no description there is nothing to parse: the QSG rows are excluded and the combo
		// is disabled with nothing selected, so `relaxForm` ends up empty.
		if (fdesc == null || fdesc.equalsIgnoreCase("")) {
			hideQSG(comp, true);
			combo.setEnabled(false);
			return;
		}

		// initialize the customized default values based on the real Xtext
		// values
		IParseResult rs = DynamicsHelper.mpNodeToXtextModel.get(node);
		// Assumes the node has an entry in `DynamicsHelper.mpNodeToXtextModel`; only the first
		// element of the model's content is examined.
		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		SRSElement elm = (SRSElement) xmd.getSRSContent().get(0);
		if (elm instanceof QG) {
			QG qg = (QG) elm;
			this.basicQGCObject = qg.getQGContent();
			BasicQG bqg = null;
			if (this.basicQGCObject instanceof BasicQG) {

				hideQSG(comp, false);
				bqg = (BasicQG) this.basicQGCObject;

				// A basic QG always uses the simplified form (index 0). The combo is then locked,
				// and the fields are built directly because selecting in code fires no listener.
				combo.select(0);
				combo.setEnabled(false);

				initSimplifiedRelax(comp);

				qlt = bqg.getQuality().getQulityName();
				subj = ParserHelper.parseToken(bqg.getSubj());
				qrg = bqg.getQrg();
			}
		} else if (elm instanceof QC) {
			QC qc = (QC) elm;
			this.basicQGCObject = qc.getQCContent();
			BasicQC bqc = null;
			if (this.basicQGCObject instanceof BasicQC) {
				hideQSG(comp, false);
				bqc = (BasicQC) this.basicQGCObject;
				qlt = bqc.getQuality().getQulityName();
				subj = ParserHelper.parseToken(bqc.getSubj());
				EObject qobj = bqc.getQrg();
				// A QC whose region is a `qgqrg` always gets the detailed form (index 1).
				if (qobj instanceof qgqrg) {
					qrg = ((qgqrg) qobj).getRg();

					combo.select(1);
					combo.setEnabled(false);

					initDetailedRelax(comp);
				} else if (qobj instanceof qcqrg) {
					Nominals nms = ((qcqrg) qobj).getEnumeration();
					RegionExpr expr = ((qcqrg) qobj).getRg();
					// The region is read only when exactly one of expression and enumeration is
					// set; if both or neither are set, `qrg` stays null and an empty field is
					// shown.
					if (expr != null && nms == null) {
						qrg = ParserHelper.parseToken(expr);
					} else if (nms != null && expr == null) {
						qrg = ParserHelper.parseToken(nms);
					}
					SlotR slotr = ((qcqrg) qobj).getObservation();
					// A QC with an observation slot gets the detailed form; without one it gets
					// the simplified form.
					if (slotr != null) {
						combo.select(1);
						combo.setEnabled(false);

						initDetailedRelax(comp);
					} else {
						combo.select(0);
						combo.setEnabled(false);

						initSimplifiedRelax(comp);
					}
				}
			}
		}
		// Values never assigned, for example when the content is not basic, are shown as empty
		// strings.
		this.txtQlt.setText(qlt == null ? "" : qlt);
		this.txtSubj.setText(subj == null ? "" : subj);
		this.txtQRG.setText(qrg == null ? "" : qrg);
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
	protected void okPressed() {

		// Works from the node's stored description, not from the dialog's text widgets.
		String oDesc = node.getDescription();

		if (ValidationHelper.isEmpty(sh, oDesc, -1)) {
			return;
		}

		// The basic QG/QC content is printed back to text so it can be embedded unchanged in the
		// new description.
		String basicqgc = ParserHelper.parseToken(this.basicQGCObject);

		// If `relaxForm` matches neither form, no branch runs and the dialog stays open.
		if (relaxForm.equalsIgnoreCase(UIConstants.Smp)) {
			String pct = txtSubjPct.getText().trim();
			if (!ValidationHelper.isValidPercentage(sh, pct)) {
				return;
			}
			// The simplified form always uses `var_X` and an `inheresIn` slot on it. For example,
			// with content text `B` and percentage `30%`, this gives `U (var_X, B, <inheresIn` +
			// separator + `var_X>, 30%) ;`.
			String var = "var_X";
			nDesc = "U (" + var + ", " + basicqgc + ", <inheresIn"
					+ SyntaxConstants.key_value_separator + var + ">, "
					+ pct + ")" + " ;";
			// The dialog closes only after `nDesc` is set, so `getDesc` returns the new text when
			// the result is OK.
			super.okPressed();
		} else if (relaxForm.equalsIgnoreCase(UIConstants.Dtl)) {
			// All three detailed inputs must pass their checks in order; the first failing check
			// returns early, leaving the dialog open.
			String var = txtVar.getText().trim();
			String slotr = txtSlotR.getText().trim();
			String pct = txtPct.getText().trim();
			if (!ValidationHelper.isValidVariable(sh, var)) {
				return;
			}
			if (!ValidationHelper.isValidSlotR(sh, slotr)) {
				return;
			}
			if (!ValidationHelper.isValidPercentage(sh, pct)) {
				return;
			}

			// There is no space after the comma before the slot. With `v`, `B`, `<s>` and `30%`
			// the result is `U (v, B,<s>, 30%) ;`.
			nDesc = "U (" + var + ", " + basicqgc + "," + slotr + ", " + pct
					+ ")" + " ;";
			super.okPressed();
		}

	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	public String getRelaxType() {
		return relaxType;
	}

	/**
	 * Returns null unless OK completed through one of the two form branches.
	 */
	public String getDesc() {
		return nDesc;
	}

}
