/*
 * Lets the user reinterpret a node's description as one of several requirement kinds picked in a
 * combo. Choosing a kind replaces the interpretation text with a template built by
 * SyntaxHelper.getShownPartialText from that kind and oid + 1. okPressed requires non-empty
 * original and new text, parses the new text and checks it against the chosen kind. It records
 * that kind as the stereotype and closes only when all checks pass.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class InterpretGoalNodeDialog extends AbstractInterpretationNodeDialog {
	private NamedNode node;
	private Text txtName;
	private StyledText txtODesc;
	private StyledText txtNDesc;
	private Composite comp;
	private Shell sh;
	private Combo combo;
	private String stereo;
	private String nDesc;
	/**
	 * Value that SyntaxHelper.getNodeID returns for the original description; templates use oid +
	 * 1.
	 */
	private int oid = 0;
	public StyledTextXtextAdapter oldDescAdapter = new StyledTextXtextAdapter(
			DynamicsHelper.dInjector);
	public StyledTextXtextAdapter newDescAdapter = new StyledTextXtextAdapter(
			DynamicsHelper.dInjector);
	private Vector<Control> ctls = new Vector<Control>();

	public InterpretGoalNodeDialog(Shell parentShell) {
		super(parentShell);
		sh = parentShell;
	}

	public InterpretGoalNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		node = nd;
		sh = parentShell;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		String oDesc = node.getDescription();
		// Computed before any widgets because the initial template below needs it.
		oid = SyntaxHelper.getNodeID(oDesc, sh);
		Composite p = (Composite) super.createDialogArea(parent);
		comp = new Composite(p, 4);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));
		comp.setLayout(new GridLayout(3, false));
		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblName.setText("Name");
		txtName = new Text(comp, SWT.BORDER);

		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));
		txtName.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));

		// An empty label fills the third grid column.
		new Label(comp, SWT.NONE);
		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblText.setText("Natural Language Text");
		txtODesc = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL
				| SWT.WRAP | SWT.MULTI);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1);
		gd_text_3.heightHint = 48;
		txtODesc.setLayoutData(gd_text_3);
		txtODesc.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_LIGHT_SHADOW));
		txtODesc.setEditable(false);
		oldDescAdapter.adapt(txtODesc);
		Label lblSelectInterpretationForm = new Label(comp, SWT.NONE);
		lblSelectInterpretationForm.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		lblSelectInterpretationForm.setText("Interpret To");
		combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,
				1));

		combo.add(UIConstants.FG);
		combo.add(UIConstants.F);
		combo.add(UIConstants.FC);
		combo.add(UIConstants.QG);
		combo.add(UIConstants.QC);
		combo.add(UIConstants.CTG);
		combo.add(UIConstants.SC);
		// The first kind starts selected, and the initial template below is built for it.
		combo.select(0);
		combo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Every selection overwrites whatever the user typed with a fresh template for the
				// chosen kind.
				String selected = combo.getText().trim();

				String show = SyntaxHelper.getShownPartialText(selected,
						oid + 1);
				txtNDesc.setText(show);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// A filler cell that completes the row before the interpretation field.
		new Label(comp, SWT.NONE);
		// txtNDesc must exist before the template is written into it and before the combo listener
		// can fire.
		initSimplifiedInterpretation(comp);

		String selected = combo.getText().trim();

		String show = SyntaxHelper.getShownPartialText(selected, oid + 1);
		txtNDesc.setText(show);
		txtName.setText(node.getName() == null ? "" : node.getName());
		txtODesc.setText(node.getDescription() == null ? "" : node
				.getDescription());
		return p;
	}

	/**
	 * functional req
	 * 
	 * @param comp
	 */
	private void initSimplifiedInterpretation(Composite comp) {
		Label lblInterpretation = new Label(comp, SWT.NONE);
		lblInterpretation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblInterpretation.setText("Interpretation");
		txtNDesc = new StyledText(comp, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData gd_text_4 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2,
				1);
		gd_text_4.heightHint = 48;
		txtNDesc.setLayoutData(gd_text_4);
		newDescAdapter.adapt(txtNDesc);
		ctls.add(lblInterpretation);
		ctls.add(txtNDesc);

	}

	@Override
	protected void okPressed() {
		// An empty original description also blocks OK.
		String oDesc = txtODesc.getText().trim();
		if (ValidationHelper.isEmpty(sh, oDesc,
				-1))
			return;
		nDesc = txtNDesc.getText().trim();
		if (ValidationHelper.isEmpty(sh, nDesc,
				-1))
			return;
		IParseResult rs = ParserHelper.parseXtextResult(nDesc);
		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		int code = ValidationHelper.isValidReqDescription(sh, node, nDesc,
				rs, -1, UIConstants.refinement_interpret);
		// code_false aborts; the other codes continue.
		if (code == ValidationHelper.code_false)
			return;
		// Set only after parsing succeeds; if a later check fails, stereo keeps this value while
		// the dialog stays open.
		stereo = combo.getText().trim();

		if (code == ValidationHelper.code_true) {
			// Checks the parsed requirement against the chosen kind; a true result from this or
			// the repetition check aborts.
			if (ValidationHelper.isCorresponding(sh, stereo, xmd, -1))
				return;
			if (ValidationHelper.isRepeated(sh, oDesc, nDesc, -1))
				return;
			// get(0) needs the parsed model to hold at least one element.
			SRSElement em = xmd.getSRSContent().get(0);
			if (em instanceof G) {
				((G) em).getGoalContent();
			}else if (em instanceof FG) {
				((FG) em).getFgcontent();
			}
			else if (em instanceof QG) {
				((QG) em).getQGContent();
			}
			else if (em instanceof CTG) {
				((CTG) em).getCtgContent();
			}
		} else if (code == ValidationHelper.code_false_to_true) {

		}
		// Reached for code_true after both checks pass, and for any other non-false code.
		super.okPressed();
	}

	@Override
	public String getStereoType() {
		return stereo;
	}

	@Override
	public String getNewDescription() {
		// Assigned before validation, so it is meaningful only after OK has closed the dialog.
		return nDesc;
	}
}
