/*
 * A dialog that lets the user reinterpret the description of a quality goal or quality constraint
 * node. createDialogArea builds a three-column grid. It shows the node's name and original text,
 * plus a read-only combo that picks between a simple form and a detailed form. The simple form is
 * one free-text interpretation checked against the Xtext grammar; the detailed form is quality,
 * subject and region combos, and the combo's listener swaps which group is laid out. okPressed
 * validates the chosen form, fills the stereo and nDesc fields and only then passes on to the
 * superclass. Callers read the results afterwards through getStereoType and getNewDescription.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import ontorml.model.NamedNode;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.ComboViewer;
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
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

/***
 * This class is used to generate a suitable dialog for refining the desc of a QG/QC 
 * 
 */

public class InterpretQGCNodeDialog extends AbstractInterpretationNodeDialog{
	/**
	 * Read as soon as createDialogArea runs, so it must be set before the dialog opens; only the
	 * three-argument constructor assigns it.
	 */
	private NamedNode node;

	private Composite comp;
	private Text txtName;
	private StyledText txtODesc;
	private StyledText txtNDesc;
	private ComboViewer qltViewer;
	private ComboViewer subjViewer;
	private ComboViewer qrgViewer;
	private Label lblInterpretation;
	private Label lblSubj;
	private Label lblQRG;
	private Label lblQlt;
	
	/**
	 * The parent shell, handed to every helper call so that parsing and validation messages are
	 * tied to it.
	 */
	private Shell sh;
	/**
	 * Kept so okPressed can tell which interpretation form is selected when OK is pressed.
	 */
	private Combo InterType;
	/**
	 * Recomputed from the node at the start of every OK press, even one that later fails
	 * validation.
	 */
	private String stereo;
	/**
	 * In the simple form this is assigned before validation, so a rejected press can still leave
	 * the rejected text here.
	 */
	private String nDesc;
	/**
	 * Node ID taken from the original description; createDialogArea passes oid+1 to
	 * getShownPartialText to seed the interpretation field.
	 */
	private int oid = 0;
	
	/**
	 * Both adapters are built with DynamicsHelper.dInjector at construction time, so that injector
	 * must already exist when the dialog is created.
	 */
	public StyledTextXtextAdapter oldDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector); 
	public StyledTextXtextAdapter newDescAdapter= new StyledTextXtextAdapter(DynamicsHelper.dInjector);
	
	

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public InterpretQGCNodeDialog(Shell parentShell){
		super(parentShell);
		this.sh = parentShell;
	}
	
	/**
	 * create dialog
	 * @param parentShell
	 * @param nd
	 * @param stk
	 */
	public InterpretQGCNodeDialog(Shell parentShell, NamedNode nd, CommandStack stk) {
		super(parentShell);
		this.node = nd;
		this.sh = parentShell;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent){
		//obtain original description
		String oDesc = node.getDescription();
		// Computed before any widget exists because the seed text for the interpretation field
		// depends on it.
		oid = SyntaxHelper.getNodeID(oDesc, sh);
		Composite p = (Composite) super.createDialogArea(parent);
		
		comp = new Composite(p, SWT.FILL);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Three columns: each row is either label, field and an empty filler label, or label plus
		// a field spanning two columns.
		comp.setLayout(new GridLayout(3, false));
		
		//start widget layout
		
		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");
		
		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		// The empty label fills the third cell so the next label starts a new row.
		new Label(comp, SWT.NONE);
		
		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("Natural Language Text");
		
		txtODesc = new StyledText(comp, SWT.BORDER|SWT.V_SCROLL|SWT.WRAP|SWT.MULTI);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_text_3.heightHint = 48;
		txtODesc.setLayoutData(gd_text_3);
		txtODesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		// Adapted only after the StyledText exists.
		oldDescAdapter.adapt(txtODesc);
		
		Label lblSelectInterpretationForm = new Label(comp, SWT.NONE);
		lblSelectInterpretationForm.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSelectInterpretationForm.setText("Interpretation Form");
		
		final Combo combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		combo.add(UIConstants.Smp);
		combo.add(UIConstants.Dtl);
		// Index 0 is the simple form, which matches the hideSimple(false)/hideDetail(true) reset
		// at the end of createDialogArea.
		combo.select(0);
		
		this.InterType = combo;
		
		
		new Label(comp, SWT.NONE);
		
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Swapping groups changes how many rows take space, so adjustSize runs after every
				// switch to fit the dialog to the new layout.
				String item = combo.getText().trim();
				if(item.equalsIgnoreCase(UIConstants.Smp)){
					hideSimple(comp, false);
					hideDetail(comp, true);
					DialogHelper.adjustSize(comp);
				}else if (item.equalsIgnoreCase(UIConstants.Dtl)){
					hideSimple(comp, true);
					hideDetail(comp, false);
					DialogHelper.adjustSize(comp);
				}
			}
		});
		
		this.lblInterpretation = new Label(comp, SWT.NONE);
		lblInterpretation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblInterpretation.setText("Interpretation");
		
		// Unlike the original-text field this one is created without SWT.MULTI.
		this.txtNDesc = new StyledText(comp, SWT.BORDER|SWT.V_SCROLL|SWT.WRAP);
		GridData gd_text_4 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_text_4.heightHint = 48;
		txtNDesc.setLayoutData(gd_text_4);
		
		newDescAdapter.adapt(txtNDesc);

		// The seed text comes from the original description's stereotype together with the next
		// ID, oid+1.
		String selected = SyntaxHelper.getNodeStereo(oDesc, sh);
		String show = SyntaxHelper.getShownPartialText(selected, oid+1);
		txtNDesc.setText(show);
				
		this.lblQlt = new Label(comp, SWT.NONE);
		lblQlt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblQlt.setText("Quality (Type)");
		
		this.qltViewer = new ComboViewer(comp, SWT.BORDER| SWT.SEARCH);
		qltViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		// Each detail combo gets autocomplete suggestions from the vocabulary named by its
		// UIConstants key.
		DialogHelper.buildAutoCompleteComboViewerForQGC(comp, qltViewer, UIConstants.quality_type);
		
		this.lblSubj = new Label(comp, SWT.NONE);
		lblSubj.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSubj.setText("Subject (Type)");
		
		this.subjViewer = new ComboViewer(comp, SWT.BORDER| SWT.SEARCH);
		subjViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		DialogHelper.buildAutoCompleteComboViewerForQGC(comp, subjViewer, UIConstants.subject_type);
		
		this.lblQRG = new Label(comp, SWT.NONE);
		lblQRG.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblQRG.setText("Quality Region");
		
		this.qrgViewer = new ComboViewer(comp, SWT.BORDER| SWT.SEARCH);
		qrgViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		// The region vocabulary follows the node kind: qualitative regions for goals, quantitative
		// for constraints. Any other NamedNode gets a combo without suggestions.
		if(node instanceof QualityGoal){
			DialogHelper.buildAutoCompleteComboViewerForQGC(comp, qrgViewer, UIConstants.qualitative_region);
		}else if(node instanceof QualityConstraint){
			DialogHelper.buildAutoCompleteComboViewerForQGC(comp, qrgViewer, UIConstants.quantitative_region);
		}
		
		//reset widgets states
		this.hideSimple(comp, false);
		// Brings the widgets into line with the default simple selection before the dialog is
		// shown.
		this.hideDetail(comp, true);
		//set content of name and description
		txtName.setText(node.getName()==null?"":node.getName());
		txtODesc.setText(node.getDescription()==null?"":node.getDescription());
		return p;
	}
	
	/**
	 * this function is to hide or show those widgets for simple discretization of the node. 
	 * @param comp
	 * @param flag
	 */
	private void hideSimple(Composite comp, boolean flag){
		((GridData)lblInterpretation.getLayoutData()).exclude = flag;
		((GridData)txtNDesc.getLayoutData()).exclude = flag;
		
		// Setting exclude makes GridLayout skip the widgets' cells, so hidden rows leave no gap.
		// setVisible is still needed because excluded controls stay drawn where they were.
		if(flag){
			lblInterpretation.setVisible(false);
			txtNDesc.setVisible(false);			
		}else{
			lblInterpretation.setVisible(true);
			txtNDesc.setVisible(true);
		}
	}
	
	/**
	 * this function is to hide or show those widgets for detailed discretization of the node. 
	 * @param comp
	 * @param flag
	 */
	private void hideDetail(Composite comp, boolean flag){
		((GridData)lblQlt.getLayoutData()).exclude = flag;
		((GridData)qltViewer.getCombo().getLayoutData()).exclude = flag;
		((GridData)lblSubj.getLayoutData()).exclude = flag;
		((GridData)subjViewer.getCombo().getLayoutData()).exclude = flag;
		((GridData)lblQRG.getLayoutData()).exclude = flag;
		((GridData)qrgViewer.getCombo().getLayoutData()).exclude = flag;
		
		// Layout data is read from getCombo() because that is the control that received it when
		// each viewer was created.
		if(flag){
			lblQlt.setVisible(false);
			qltViewer.getCombo().setVisible(false);
			lblSubj.setVisible(false);
			subjViewer.getCombo().setVisible(false);
			lblQRG.setVisible(false);
			qrgViewer.getCombo().setVisible(false);
		}else{
			lblQlt.setVisible(true);
			qltViewer.getCombo().setVisible(true);
			lblSubj.setVisible(true);
			subjViewer.getCombo().setVisible(true);
			lblQRG.setVisible(true);
			qrgViewer.getCombo().setVisible(true);
		}
	}

	/**
	 * overwrite the okpressed of super class to perform validation and build new description
	 */
	@Override
	protected void okPressed(){
		stereo = RefinementHelper.getStereoType(node);
		String oDesc = txtODesc.getText().trim();
		
		// A return leaves the dialog open; only the paths that reach super.okPressed() end the
		// interaction.
		if(ValidationHelper.isEmpty(sh, oDesc, -1)) return;
		
		// The combo is read-only with two items, so one of the two branches always runs.
		if(this.InterType.getText().equalsIgnoreCase(UIConstants.Smp)){
			nDesc = txtNDesc.getText().trim();
			if(ValidationHelper.isEmpty(sh, nDesc, -1)) return;
			
			// The trimmed text is parsed once, and the same parse result feeds both the root model
			// and the description validation below.
			IParseResult rs = ParserHelper.parseXtextResult(nDesc);
			SRSModel xmd = (SRSModel)rs.getRootASTElement();
			
			// Three outcomes are handled. code_false aborts, and code_true runs the correspondence
			// and repetition checks. code_false_to_true goes straight to accepting the text.
			int code = ValidationHelper.isValidReqDescription(sh, node, nDesc, rs, -1, UIConstants.refinement_interpret);
			if(code == ValidationHelper.code_false) return;
			
			if(code == ValidationHelper.code_true){
				// Either check returning true keeps the dialog open.
				if(ValidationHelper.isCorresponding(sh, stereo, xmd, -1)) return;
				if(ValidationHelper.isRepeated(sh, oDesc, nDesc, -1)) return;
			
				SRSElement em = (SRSElement) xmd.getSRSContent().get(0);
				if(em instanceof QG){
					((QG) em).getQGContent();
				}else if(em instanceof QC){
					((QC) em).getQCContent();
				}
			}else if (code == ValidationHelper.code_false_to_true){
			}
			
			// nDesc here is exactly the trimmed text the user typed.
			super.okPressed();
		}else if(this.InterType.getText().equalsIgnoreCase(UIConstants.Dtl)){
			// Values come from the combos' text, so typed entries outside the suggestion lists are
			// accepted if they pass validation.
			String qlt = qltViewer.getCombo().getText().trim();
			String subj = subjViewer.getCombo().getText().trim();
			String qrg = qrgViewer.getCombo().getText().trim();
			
			if(!ValidationHelper.isValidString(sh, qlt, "quality name")) return;
			if(!ValidationHelper.isValidQGCSubject(sh, subj, "subject")) return;
			
			// The region is validated as a plain string for goals and as a region expression for
			// constraints. Other node kinds skip the region check.
			if(node instanceof QualityGoal ){
				if(! ValidationHelper.isValidString(sh, qrg, "quality region")) return;
			}else if(node instanceof QualityConstraint){
				if(!ValidationHelper.isValidRegionExpression(sh, qrg, "quality region expression")) return;
			}
			
			// With quality "speed", subject "car" and region "fast", the result is "speed ( car )
			// ", then SyntaxConstants.in_region, then "fast ;".
			StringBuilder stb = new StringBuilder();
			stb.append(qlt).append(" ( ").append(subj).append(" ) ").append(SyntaxConstants.in_region)
			.append(qrg).append(" ;");
			nDesc = stb.toString();
			
			super.okPressed();
		}

	}

	/**
	 * Returns the stereotype from the last OK press, or null if OK was never pressed.
	 */
	@Override
	public String getStereoType() {
		return stereo;
	}

	/**
	 * Returns the description built by the last OK press, or null if OK was never pressed.
	 */
	@Override
	public String getNewDescription() {
		return nDesc;
	}

	
}
