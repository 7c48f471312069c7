/*
 * Builds a refinement dialog that shows a node's name and current description read-only and
 * collects an interpretation of it, either as one free-text description or as a subsumee/subsumer
 * pair. createDialogArea lays out a three-column grid and fills a variable row whose controls are
 * tracked in ctls, so the form combo can dispose and rebuild them. okPressed reads whichever
 * fields the selected form shows and runs the ValidationHelper checks. It closes the dialog only
 * when every check passes, leaving stereo and nDesc for callers to read through the getters
 * afterwards.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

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
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class InterpretSubsumpNodeDialog extends AbstractInterpretationNodeDialog {
	private 	NamedNode			node;
	private 	Composite 			composite;
	private 	Text				txtName;
	private 	StyledText			txtODesc;
	private 	StyledText			txtNDesc;
	private 	Text				txtSubsumee;
	private 	Text				txtSubsumer;
	private 	Label				lblSubsumeer;
	private 	Label				lblSubsumee;
	private 	Combo				InterType;
	private 	Shell				sh;
	private 	String				stereo;
	private 	String				nDesc;
	/**
	 * ID parsed from the node's description in createDialogArea; the interpretation text is
	 * pre-filled using the next ID, oid + 1.
	 */
	private 	int 				oid	= 0;

	public StyledTextXtextAdapter oldDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
	public StyledTextXtextAdapter newDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
	/**
	 * Controls of the variable row below the combo. Each form adds whole rows of three (label,
	 * field, empty placeholder), so the grid stays aligned after the listener disposes them.
	 */
	private Vector<Control> ctls = new Vector<Control>();

	 
	public InterpretSubsumpNodeDialog(Shell parentShell) {
		super(parentShell);
		sh	= parentShell;
	}
	
	public InterpretSubsumpNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		node	= nd;
		sh		= parentShell;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		String oDesc = node.getDescription();
		// Must run before the widgets are built, because the pre-filled interpretation text
		// further down depends on oid.
		oid	= SyntaxHelper.getNodeID(oDesc, sh);

		Composite p = (Composite) super.createDialogArea(parent);

		composite = new Composite(p, SWT.FILL);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Three columns: a right-aligned label, a field, and a third cell that each row fills with
		// an empty Label.
		composite.setLayout(new GridLayout(3, false));

		Label lblName = new Label(composite, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");
		
		txtName = new Text(composite, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtName.setEditable(false);
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		Label lblText = new Label(composite, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("NL Text");
		
		txtODesc = new StyledText(composite, SWT.BORDER	| SWT.WRAP | SWT.V_SCROLL
				| SWT.MULTI);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_text_3.heightHint = 48;
		// ok now, it's not editable
		txtODesc.setEditable(false);
		txtODesc.setLayoutData(gd_text_3);
		txtODesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		 

		// Xtext adaptation
		oldDescAdapter.adapt(txtODesc);
		
		Label lblSelectInterpretationForm = new Label(composite, SWT.NONE);
		lblSelectInterpretationForm.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSelectInterpretationForm.setText("Interpret Form");

		final Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		combo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		combo.add(UIConstants.Smp);
		combo.add(UIConstants.Dtl);
		combo.select(0);
		// The combo starts on the first entry and is disabled, so the form shown at creation is
		// the single-text one built below the listener.
		combo.setEnabled(false);
		InterType = combo;

		// third column placeholder
		new Label(composite, SWT.NONE);
		
		// Rebuilds the variable row for the chosen form. It disposes everything in ctls, empties
		// it, creates and registers the new controls, then resizes the composite so the dialog
		// fits the new rows.
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				String item = combo.getText().trim();
				if (item.equalsIgnoreCase(UIConstants.Smp)) {

					for (Control c : ctls) {
						if (!c.isDisposed())
							c.dispose();
					}
					ctls.removeAll(ctls);

					Label lblInterpretation = new Label(composite, SWT.NONE);
					lblInterpretation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
					lblInterpretation.setText("Interpretation");

					txtNDesc = new StyledText(composite, SWT.BORDER | SWT.WRAP
							| SWT.V_SCROLL);
					GridData gd_text_4 = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
					gd_text_4.heightHint = 48;
					txtNDesc.setLayoutData(gd_text_4);

					Label lbl = new Label(composite, SWT.NONE);

					ctls.add(lblInterpretation);
					ctls.add(txtNDesc);
					ctls.add(lbl);
					DialogHelper.adjustSize(composite);
				}
				else if (item.equalsIgnoreCase(UIConstants.Dtl)) {
					for (Control c : ctls) {
						if (!c.isDisposed())
							c.dispose();
					}
					ctls.removeAll(ctls);

					// The pair form fills two rows of three cells, six controls in all, and each
					// row is closed by its own placeholder label.
					lblSubsumee = new Label(composite, SWT.NONE);
					lblSubsumee.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
					lblSubsumee.setText("Subsumee");
					txtSubsumee = new Text(composite, SWT.BORDER);
					txtSubsumee.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

					Label lbl = new Label(composite, SWT.NONE);

					lblSubsumeer = new Label(composite, SWT.NONE);
					lblSubsumeer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
					lblSubsumeer.setText("Subsumeer");
					txtSubsumer = new Text(composite, SWT.BORDER);
					txtSubsumer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					Label lbl2 = new Label(composite, SWT.NONE);

					ctls.add(lblSubsumee);
					ctls.add(txtSubsumee);
					ctls.add(lbl);

					ctls.add(lblSubsumeer);
					ctls.add(txtSubsumer);
					ctls.add(lbl2);

					DialogHelper.adjustSize(composite);
				}
			}
		});

		Label lblInterpretation = new Label(composite, SWT.NONE);
		lblInterpretation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblInterpretation.setText("Interpretation");
		
		txtNDesc = new StyledText(composite, SWT.BORDER	| SWT.WRAP | SWT.V_SCROLL);
		GridData gd_text_4 = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_4.heightHint = 48;
		txtNDesc.setLayoutData(gd_text_4);

		// Xtext adaptation
		newDescAdapter.adapt(txtNDesc);
		
		// Pre-fills the interpretation with text built from the stereotype found in the
		// description and the next ID; e.g. with oid 3 the partial text is built for ID 4.
		String selected = SyntaxHelper.getNodeStereo(oDesc, sh);
		String show = SyntaxHelper.getShownPartialText(selected, oid+1);
		txtNDesc.setText(show);
		
		Label lbl = new Label(composite, SWT.NONE);

		// Registered so that a later form switch disposes this initial row too.
		ctls.add(lblInterpretation);
		ctls.add(txtNDesc);
		ctls.add(lbl);

		// A null name or description is shown as empty text, because SWT's setText rejects null.
		txtName.setText(node.getName() == null ? "" : node.getName());
		txtODesc.setText(node.getDescription() == null ? "" : node.getDescription());

		return p;
	}

	@Override
	protected void okPressed() {
		// Each check below that reports a problem returns early, which leaves the dialog open for
		// correction without calling super.okPressed.
		String oDesc = txtODesc.getText().trim();
		if (ValidationHelper.isEmpty(sh, oDesc, -1))
			return;
		
		// Set before the form branch, so the stereotype is recorded in both forms.
		stereo = RefinementHelper.getStereoType(node);
		if (InterType.getText().equalsIgnoreCase(UIConstants.Smp)) {
			nDesc = txtNDesc.getText().trim();

			if (ValidationHelper.isEmpty(sh, nDesc, -1))
				return;

			// check if the pasted new description is valid
			IParseResult rs = ParserHelper.parseXtextResult(nDesc);
			// The root of the parse result is cast to SRSModel; rs itself is also passed to the
			// validity check below.
			SRSModel xmd = (SRSModel) rs.getRootASTElement();

			// Three-valued result: code_false keeps the dialog open, code_true goes on to the
			// correspondence and repetition checks, and code_false_to_true goes straight to
			// closing.
			int code = ValidationHelper.isValidReqDescription(sh, node, nDesc, rs, -1,
					UIConstants.refinement_interpret);
			if (code == ValidationHelper.code_false) {
				return;
			}else if (code == ValidationHelper.code_true) {
				// Stays open when the helper reports that the parsed model does not match stereo,
				// or when the new text repeats the original.
				if (ValidationHelper.isCorresponding(sh, stereo, xmd, -1))
					return;

				if (ValidationHelper.isRepeated(sh, oDesc, nDesc, -1))
						return;

				SRSElement em = xmd.getSRSContent().get(0);

				if (em instanceof FG) {
					((FG) em).getFgcontent();
				}
				else if (em instanceof FC) {
					((FC) em).getFcContent();
				}
				else if (em instanceof CTG) {
					((CTG) em).getCtgContent();
				}
				else if (em instanceof SC) {
					((SC) em).getScContent();
				}
				else if (em instanceof DA) {
					((DA) em).getDaContent();
				}
			}
			else if (code == ValidationHelper.code_false_to_true) {
			}

			super.okPressed();
		}
		else if (InterType.getText().equalsIgnoreCase(UIConstants.Dtl)) {
			// Pair form: both fields must be non-empty before the description is built.
			String subsumee = txtSubsumee.getText().trim();
			String subsumeer = txtSubsumer.getText().trim();

			if (ValidationHelper.isEmpty(sh, subsumee, -1))
				return;
			if (ValidationHelper.isEmpty(sh, subsumeer, -1))
				return;

			// a :< t
			StringBuilder stb = new StringBuilder();
			// Builds the subsumption text as subsumee :< subsumer; e.g. "Car" and "Vehicle" give
			// "Car :< Vehicle".
			stb.append(subsumee).append(" :< ").append(subsumeer);
			nDesc = stb.toString();
			super.okPressed();
		}
		 
	}

	/**
	 * Null until okPressed has run past its first check, since stereo is assigned only there.
	 */
	@Override
	public String getStereoType() {
		return stereo;
	}

	/**
	 * Null until okPressed assigns it. In the single-text form it holds the trimmed interpretation
	 * text; in the pair form it holds the built subsumption.
	 */
	@Override
	public String getNewDescription() {
		return nDesc;
	}
}
