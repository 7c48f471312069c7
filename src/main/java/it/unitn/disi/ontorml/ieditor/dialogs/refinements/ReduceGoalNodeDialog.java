/*
 * Shows a goal node's name and description read-only and lets the user build one or more reduced
 * requirement rows, each with a stereotype combo, an Xtext-adapted text field and a Delete button.
 * Each row's text is prefilled by SyntaxHelper from the chosen stereotype and the ID oid + inc.
 * The inherited stereoCombos list and stereoDescMP map link each row's combo to its text.
 * addRowItem writes them and okPressed reads them in list order, validating every row and
 * collecting results into stereoTypes and descs for getStereoTypes and getDescs.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ReduceGoalNodeDialog extends AbstractReduceNodeDialog
{
	private NamedNode node;
	private Text txtName;
	private StyledText txtDesc;
	private String reduceTo = "ReduceTo";
	
	private Shell sh;
	/**
	 * oid is the node ID parsed from the original description; inc counts the rows added so
	 * far, and oid + inc numbers new row text.
	 */
	private int oid = 0;
	private int inc = 0;
	private String kind = null;
	/**
	 * stereoTypes and descs are parallel vectors in row order, cleared and refilled on each OK
	 * press.
	 */
	private Vector<String> stereoTypes = new Vector<String>();
	private Vector<String> descs = new Vector<String>();

	public StyledTextXtextAdapter oldDescAdapter;
	/**
	 * Each new row replaces newDescAdapter, so it holds only the most recently added row's
	 * adapter.
	 */
	public StyledTextXtextAdapter newDescAdapter;

	/**
	 * Leaves node unset, while createDialogArea and okPressed both call methods on node.
	 */
	public ReduceGoalNodeDialog(Shell parentShell)
	{
		super(parentShell);
		oldDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		sh = parentShell;
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ReduceGoalNodeDialog(Shell parentShell, NamedNode nd)
	{
		super(parentShell);
		oldDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		node = nd;
		sh = parentShell;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		String oDesc = node.getDescription();
		// Computed before any row is added because addRowItem relies on oid for prefilled IDs.
		oid = SyntaxHelper.getNodeID(oDesc, sh);

		Composite area = (Composite) super.createDialogArea(parent);
		final Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Four columns per row: label, text, combo, button; the header fields span the last three.
		comp.setLayout(new GridLayout(4, false));

		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");

		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtName.setEditable(false);
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("Description");

		txtDesc = new StyledText(comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text_3.heightHint = 32;
		txtDesc.setLayoutData(gd_text_3);
		txtDesc.setEditable(false);
		txtDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		oldDescAdapter.adapt(txtDesc);

		Label label = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));

		// Reducing information
		Label lblNewLabel = new Label(comp, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Reduce Form");

		final Combo combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		combo.add(UIConstants.Smp);
		combo.add(UIConstants.Dtl);
		combo.select(0);
		// The reduce form stays on its first entry and cannot be changed by the user.
		combo.setEnabled(false);

		// Empty placeholder filling the third column so the New Item button lands in the fourth.
		Label lbl = new Label(comp, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		Button btnNewItem = new Button(comp, SWT.NONE);
		btnNewItem.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		btnNewItem.setText("New Item");
		btnNewItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addRowItem(comp);
				DialogHelper.adjustSize(comp);
			}
		});

		// add a first row item
		addRowItem(comp);

		// setting values to the dialog
		txtName.setText((node.getName() == null) ? "" : node.getName());
		txtDesc.setText((node.getDescription() == null) ? "" : node.getDescription());

		return area;
	}

	// create a new row item
	private void addRowItem(final Composite comp)
	{
		// Incremented before use, so with oid 5 the first row gets ID 6 and the second 7; the
		// number follows the current row count, not which rows were deleted.
		inc++;

		final Label lblRd = new Label(comp, SWT.NONE);
		lblRd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRd.setText(reduceTo);

		final StyledText textRd = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData gd_text_rd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_rd.heightHint = 48;
		textRd.setLayoutData(gd_text_rd);
		newDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		newDescAdapter.adapt(textRd);

		final Combo combo_1 = new Combo(comp, SWT.READ_ONLY);
		combo_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		combo_1.add(UIConstants.G);
		combo_1.add(UIConstants.DA);
		combo_1.select(0);

		String selected = combo_1.getText().trim();
		final int rowId = oid + inc;
		String show = SyntaxHelper.getShownPartialText(selected, rowId);
		textRd.setText(show);

		final SelectionListener listener = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String selected = combo_1.getText().trim();
				// Uses the ID this row was given when it was made, whatever rows exist now.
				String show = SyntaxHelper.getShownPartialText(selected, rowId);
				textRd.setText(show);
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		};
		combo_1.addSelectionListener(listener);

		// delete button
		final Button btn = new Button(comp, SWT.NONE);
		btn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				lblRd.dispose();
				textRd.dispose();
				btn.dispose();
				combo_1.dispose();
				// Removing the combo from both the map and the list keeps them in step, since
				// okPressed walks the list and looks texts up in the map.
				stereoDescMP.remove(combo_1);
				stereoCombos.remove(combo_1);
				DialogHelper.adjustSize(comp);
			}
		});
		btn.setText("Delete");

		// Insertion order in stereoCombos fixes the row number i + 1 used in validation messages.
		stereoDescMP.put(combo_1, textRd);
		stereoCombos.add(combo_1);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed()
	{
		String oDesc = node.getDescription();
		stereoTypes.clear();
		descs.clear();

		// validation
		if (ValidationHelper.isEmpty(sh, oDesc, -1))
		{
			// Every early return leaves the dialog open so the user can correct input.
			return;
		}

		// Fails when every row has been deleted.
		if (stereoDescMP.size() <= 0)
		{
			MessageDialog.openWarning(sh, "Warning", "You should have at least one reduced requirement!");
			return;
		}

		boolean isAllDA = true;

		// Rows are checked one by one; the first failing row aborts, leaving the vectors partly
		// filled until the next OK clears them.
		for (int i = 0; i < stereoCombos.size(); i++)
		{
			Combo cc = stereoCombos.get(i);
			String stereo = cc.getText().trim();
			String nDesc = stereoDescMP.get(cc).getText().trim();
			if (ValidationHelper.isEmpty(sh, nDesc, i + 1))
			{
				return;
			}

			IParseResult rs = ParserHelper.parseXtextResult(nDesc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			// Three outcomes: code_false aborts; code_true runs the correspondence and repetition
			// checks; any other code accepts the row without them.
			int code = ValidationHelper.isValidReqDescription(sh, node, nDesc, rs, i + 1, UIConstants.refinement_reduce);
			if (code == ValidationHelper.code_false)
			{
				return;
			}
			else if (code == ValidationHelper.code_true)
			{// true
				if (ValidationHelper.isCorresponding(sh, stereo, xmd, i + 1))
				{
					return;
				}
				else if (ValidationHelper.isRepeated(sh, oDesc, nDesc, i + 1))
				{
					return;
				}
				else
				{
					// Only the first parsed SRS element is inspected; a G there marks that at
					// least one row is not a domain assumption.
					SRSElement em = xmd.getSRSContent().get(0);
					if (em instanceof G)
					{
						G g = (G) em;
						g.getGoalContent();
						isAllDA = false;
					}
				}
			}
			else
			{ // false to true
				int code_false_to_true = ValidationHelper.code_false_to_true;
				if (!stereo.equalsIgnoreCase(UIConstants.DA))
				{
					isAllDA = false;
				}
			}
			stereoTypes.add(stereo);
			descs.add(nDesc);
		}
		// Stays true unless some row passed the code_true branch with a G element, or was
		// accepted as typed with the G stereotype.
		if (isAllDA)
		{
			String msg = "You can not Reduce a goal to only domain assumptions ! \r\n"
					+ " If you want to assume this goal to be true, please use the ''Operationalization'' operator.";
			MessageDialog.openError(sh, "Error", msg);
			return;
		}

		// The dialog closes only after every row has been accepted.
		super.okPressed();
	}

	@Override
	public Vector<String> getDescs()
	{
		// Meaningful only after a successful OK; before that it is empty or partly filled.
		return descs;
	}

	@Override
	public Vector<String> getStereoTypes()
	{
		return stereoTypes;
	}
}
