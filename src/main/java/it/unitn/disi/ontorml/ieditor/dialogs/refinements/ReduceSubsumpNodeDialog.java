/*
 * Shows a read-only view of one requirement node and lets the user split it into one or more
 * reduced requirements, each with its own stereotype and description. Opening the dialog reads the
 * node's id and stereotype from its description. Each added row gets a proposed id of that id plus
 * a running row count. Rows are registered in the inherited stereoCombos list and stereoDescMP
 * map, and okPressed walks them in order: it validates and parses each description, then fills
 * stereoTypes and descs for callers to read through the getters after the dialog closes.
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
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ReduceSubsumpNodeDialog extends AbstractReduceNodeDialog {

	private Text txtName;
	private StyledText txtDesc;
		
	private NamedNode node;
	
	String reduceTo="ReduceTo";
	Shell sh;
	/**
	 * oid is the reduced node's id, set when the dialog area is built; inc counts rows added so far, so
	 * row ids are oid+inc, e.g. oid 5 gives 6 for the first row and 7 for the second.
	 */
	private int oid=0, inc=0;
	/**
	 * Stereotype of the node being reduced, taken from its description; it fills each row's combo
	 * and drives the domain-assumption check in okPressed.
	 */
	private String stereo =""; 
	
	/**
	 * Parallel output vectors: entry k of stereoTypes and entry k of descs describe the same
	 * accepted row.
	 */
	private Vector<String> stereoTypes = new Vector<String>();
	private Vector<String> descs = new Vector<String>();	
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ReduceSubsumpNodeDialog(Shell parentShell) {
		super(parentShell);	
	
		sh=parentShell;
	}
	
	/**
	 * The dialog area dereferences node, so this constructor must be the one used before the
	 * dialog is opened.
	 */
	public ReduceSubsumpNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		
		node=nd;
		sh=parentShell;
	}
	
	
	public StyledTextXtextAdapter oldDescAdapter=
			new StyledTextXtextAdapter(DynamicsHelper.dInjector);
	/**
	 * Replaced each time a row is added, so it holds only the adapter of the most recently added
	 * row.
	 */
	public StyledTextXtextAdapter newDescAdapter;
	
	
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// node must be non-null here; its description supplies both the base id and the stereotype
		// used by every row.
		String oDesc= node.getDescription();
		
		oid=SyntaxHelper.getNodeID(oDesc, sh);
		stereo=SyntaxHelper.getNodeStereo(oDesc, sh);
		Composite area 
			= (Composite) super.createDialogArea(parent);
		
		final Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Four columns: every line below fills exactly four cells, counting spans, so the rows
		// line up.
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
		
		txtDesc = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI); 
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text_3.heightHint = 32;
		
		txtDesc.setLayoutData(gd_text_3);
		txtDesc.setEditable(false);
		txtDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		oldDescAdapter.adapt(txtDesc);
		

		Label label = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		
		Label lblNewLabel = new Label(comp, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Reduce Form");
		
		Combo combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		combo.add(UIConstants.Smp);
		combo.add(UIConstants.Dtl);
		combo.select(0);
		
				
		combo.setEnabled(false);
		
		// Empty filler cell so that the New Item button lands in the fourth column.
		new Label(comp, SWT.NONE);
		
		Button btnNewItem = new Button(comp, SWT.NONE);
		btnNewItem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnNewItem.setText("New Item");
		btnNewItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addRowItem(comp);
				DialogHelper.adjustSize(comp);
				
			}
		});
		
		// The dialog always starts with one reduce row, so okPressed normally has at least one row
		// to check.
		addRowItem(comp);
		
		txtName.setText(node.getName()==null?"":node.getName());
		txtDesc.setText(node.getDescription()==null?"":node.getDescription());
		
		
		
		return area;
	}

	
	private void addRowItem(final Composite comp){		
		// Incremented before the row is built so the first row gets oid+1, never the original id
		// itself.
		inc++;
		
		final Label lblRd = new Label(comp, SWT.NONE);
		lblRd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRd.setText("ReduceTo");		
		
		final StyledText textRd = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP); 
		GridData gd_text_rd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_rd.heightHint = 32;
		
		textRd.setLayoutData(gd_text_rd);	
		
		newDescAdapter=new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		newDescAdapter.adapt(textRd);
			
		final Combo combo_1 = new Combo(comp, SWT.READ_ONLY);
		combo_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		// The first option is always the original stereotype; FG and FC nodes may also be reduced
		// to a DA.
		combo_1.add(stereo);	
		if ((stereo.equalsIgnoreCase(UIConstants.FG))
			||(stereo.equalsIgnoreCase(UIConstants.FC))) combo_1.add(UIConstants.DA);
		
		
		combo_1.select(0);
		
		
		
		String selected=combo_1.getText().trim();
		// Prefills the row with a template for the chosen stereotype and new id, e.g. oid 5 and
		// first row yields a template for id 6.
		final int rowId=oid+inc;
		String show=SyntaxHelper.getShownPartialText(selected, rowId);
		textRd.setText(show);
		
		combo_1.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				String selected=combo_1.getText().trim();
				// Uses the id this row was given when it was made, whatever rows exist now.
				String show=SyntaxHelper.getShownPartialText(selected, rowId);
				textRd.setText(show);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		final Button btn= new Button(comp, SWT.NONE);		
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {	
				
				lblRd.dispose();
				textRd.dispose();
				btn.dispose();
				combo_1.dispose();
				// inc is not decremented, so a row added later never reuses an id already given out.
				
				// The combo must leave both collections, or okPressed would read text from
				// disposed widgets.
				stereoCombos.remove(combo_1);
				stereoDescMP.remove(combo_1);
				
				DialogHelper.adjustSize(comp);
				
			}			
		});		
		
		btn.setText("Delete");
		
		// Registration order in stereoCombos sets the order of the results and the row numbers in
		// messages.
		stereoCombos.add(combo_1);
		stereoDescMP.put(combo_1, textRd);		
	
	}

	
	
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);		
	}

	

	@Override
	protected void okPressed() {	
		
		String oDesc= node.getDescription();
		
		// Outputs are rebuilt on each OK attempt; when validation stops early they keep only the
		// rows accepted before the stop.
		stereoTypes.clear();
		descs.clear();
		
		// The index -1 marks the original description rather than a numbered row.
		if (ValidationHelper.isEmpty(sh, oDesc, -1))
			return;
		if (stereoCombos.size()<=0){
			MessageDialog.openWarning(sh, "Warning", "You should have at least one reduced requirement!");
			return;
		}
		
		// Stays true only if no row passes the stereotype test below; a row that returns
		// code_false_to_true is tested by the stereotype chosen for it.
		boolean isAllDA=true;
				
		for(int i=0; i<stereoCombos.size();i++){
			Combo cc=stereoCombos.get(i);			
			// This local shadows the field; it is the stereotype chosen in this row, while
			// this.stereo below is the original node's.
			String stereo=cc.getText().trim();
			String nDesc=stereoDescMP.get(cc).getText().trim();	
			
			// Rows are reported 1-based to the user, hence i+1.
			if (ValidationHelper.isEmpty(sh, nDesc, i+1))
				return;
			
			IParseResult rs=ParserHelper.parseXtextResult(nDesc);
			SRSModel xmd = (SRSModel)rs.getRootASTElement();
			
			// code_false stops OK, code_true runs the extra checks below, and code_false_to_true
			// accepts the row as typed.
			int code=ValidationHelper.isValidReqDescription(sh, node, nDesc, rs, i+1, UIConstants.refinement_reduce);
			
			if (code==ValidationHelper.code_false)
				return;
			else if (code==ValidationHelper.code_true)
				{
					if (ValidationHelper.isCorresponding(sh, stereo, xmd, i+1))
						return;
					if (ValidationHelper.isRepeated(sh, oDesc, nDesc, i+1))
						return;
					// Only the first element of the parsed model is inspected for its kind.
					SRSElement em=(SRSElement)xmd.getSRSContent().get(0);
					// compare against the stereotype of the node being reduced
					if (!this.stereo.equalsIgnoreCase(UIConstants.DA))
						{
							// For a non-DA node, any row parsing to FG, FC, CTG or SC proves the
							// result is not only domain assumptions; for a DA node a DA row does
							// so.
							if ((em instanceof FG)||(em instanceof FC)||(em instanceof CTG)||(em instanceof SC))	
								isAllDA=false;		
						}
					else
						if (em instanceof DA)
							isAllDA=false;
				}
			else if (code==ValidationHelper.code_false_to_true){
				if (this.stereo.equalsIgnoreCase(UIConstants.DA) || !stereo.equalsIgnoreCase(UIConstants.DA))
					isAllDA=false;
			}
			
			// Reached only when no check above returned, so every stored row has passed
			// validation.
			stereoTypes.add(stereo);
			descs.add(nDesc);	
		}
		
		// For example, reducing an FG node to two DA rows leaves isAllDA true and the dialog stays
		// open with an error.
		if (isAllDA)
		{
			String msg="You can not Reduce a function to only domain assumptions !";
			MessageDialog.openError(sh, "Error", msg);
			return;	
		}
		super.okPressed();
	}

	

	public Vector<String> getDescs() {
		return descs;
	}
	
	public Vector<String> getStereoTypes() {
		return stereoTypes;
	}	
	
}
