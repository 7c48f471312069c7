/*
 * Shows a dialog for relaxing a requirement node's description, either by typing a replacement
 * sentence (simplified form) or by building one from the parsed description (detailed form).
 * createDialogArea fills read-only name and description fields and calls extractQSG, which parses
 * the description; when it holds a basic or complex QG or QC, extractQSG shows its quality,
 * subject and region and keeps them in qlt, subj, qrg and gobj. Choosing a form or a relaxation
 * type rebuilds the lower rows of the same four-column grid through the init methods, which first
 * clear the fstCtls and secCtls vectors. okPressed validates the input, composes the new
 * description into nDesc and closes only when every check passes; callers then read getDesc and
 * getRelaxType.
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
import org.xtext.ontorml.reqDSL.AtomicValue;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.CompValue;
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.DecoratedValue;
import org.xtext.ontorml.reqDSL.LRBound;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.RegionExpr;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.Sentence;
import org.xtext.ontorml.reqDSL.Unit;
import org.xtext.ontorml.reqDSL.ValueAndUnit;
import org.xtext.ontorml.reqDSL.qcqrg;

public class RelaxQGCNodeDialog extends TitleAreaDialog {
	/**
	 * Source of the name, description and existing refinements; createDialogArea and okPressed
	 * read it, so the dialog must be built with the two-argument constructor before it is opened.
	 */
	private NamedNode node;
	/**
	 * Parsed content of the QG or QC found by extractQSG; okPressed's detailed branch picks its
	 * output format by the runtime type of this object.
	 */
	private EObject gobj;
	private Text txtName;
	private StyledText txtDesc;
	/**
	 * Kept as fields so hideQSG can exclude these labels and their text fields from the layout.
	 */
	private Label lblQlt, lblSubj, lblQRG;
	/**
	 * txtG, txtUsubj, txtA and txtUA are created anew by initG, initU and initA; only those built
	 * for the current relaxation type refer to live widgets.
	 */
	private Text txtQlt, txtSubj, txtQRG, txtUsubj, txtG, txtA, txtUA;
	private StyledText txtSentence;
	private Shell sh;
	/**
	 * fstCtls holds the rows built for the chosen form, secCtls the rows for the chosen relaxation
	 * type; each init method hands them to RefinementHelper.clear before adding its own, so they
	 * name only the rows of the current choice.
	 */
	private Vector<Control> fstCtls=new Vector<Control>();
	private Vector<Control> secCtls=new Vector<Control>();
	/**
	 * Collects adapters made by initSimplifiedRelax so that initDetailedRelax can dispose them
	 * when the user switches forms.
	 */
	private Vector<StyledTextXtextAdapter> adapters=new Vector<StyledTextXtextAdapter>();
	
	/**
	 * existingRefinement decides which relaxation types the detailed form offers; nDesc is the
	 * composed result returned by getDesc.
	 */
	private String relaxType, existingRefinement, nDesc;
	/**
	 * qlt, subj and qrg are filled by extractQSG and reused by okPressed to rebuild the basic
	 * statement; relaxForm mirrors the form combo's text.
	 */
	private String qlt, subj, qrg, relaxForm;
	
	/**
	 * oldDescAdapter serves the read-only description; newDescAdapter is recreated each time the
	 * RelaxTo field is built.
	 */
	public StyledTextXtextAdapter oldDescAdapter=new StyledTextXtextAdapter(DynamicsHelper.dInjector);
	public StyledTextXtextAdapter newDescAdapter;

	public RelaxQGCNodeDialog(Shell parentShell) {
		super(parentShell);
		sh=parentShell;
	}
	
	/**
	 * The node's refinements are read once here; later changes to the node are not seen by the
	 * dialog.
	 */
	public RelaxQGCNodeDialog(Shell parentShell, NamedNode nd){
		super(parentShell);
		node=nd;
		sh=parentShell;
		existingRefinement=nd.getRefinements();
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	public void create() {
		// super.create builds the title area and calls createDialogArea, so the title and message
		// can only be set after it returns.
		super.create();
		setTitle("Relax Operator");
		setMessage("Relaxation",IMessageProvider.INFORMATION);
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Every row fills exactly four grid cells; empty labels pad rows with fewer controls so
		// following rows stay aligned.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp.setLayout(new GridLayout(4, false));

		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");
		
		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		// Two empty labels fill the third and fourth columns of the name row.
		new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE);

		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("Description");

		txtDesc = new StyledText(comp, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text_3.heightHint = 32;
		txtDesc.setLayoutData(gd_text_3);
		txtDesc.setEditable(false);
		txtDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		// Attaches the adapter built from DynamicsHelper.dInjector to the description widget.
		oldDescAdapter.adapt(txtDesc);
		
		lblQlt=new Label(comp, SWT.NONE);
		lblQlt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblQlt.setText("Quality (Type)");
		
		txtQlt=new Text(comp, SWT.BORDER);
		txtQlt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtQlt.setEditable(false);
		txtQlt.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		lblSubj=new Label(comp, SWT.NONE);
		lblSubj.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSubj.setText("Subject (Type)");
		
		txtSubj=new Text(comp, SWT.BORDER);
		txtSubj.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtSubj.setEditable(false);
		txtSubj.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		lblQRG=new Label(comp, SWT.NONE);
		lblQRG.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblQRG.setText("Quality Region");
		
		txtQRG=new Text(comp, SWT.BORDER);
		txtQRG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtQRG.setEditable(false);
		txtQRG.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		Label lblSeparator = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
				
		Label lblRlxFormLabel=new Label(comp, SWT.NONE);
		lblRlxFormLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRlxFormLabel.setText("Relaxation Form");
		
		// Read-only, so its text is always one of the two form entries, or empty while nothing is
		// selected.
		final Combo combof=new Combo(comp, SWT.READ_ONLY);
		combof.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		combof.add(UIConstants.Smp);
		combof.add(UIConstants.Dtl);
		new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE);
		// The listener only fires on user selection; it records the form, rebuilds the rows below
		// and resizes the dialog to fit the new controls.
		combof.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				String form=combof.getText().trim();
				relaxForm=form;
				if(form.equalsIgnoreCase(UIConstants.Smp)){
					initSimplifiedRelax(comp);
				}else if (form.equalsIgnoreCase(UIConstants.Dtl)){
					initDetailedRelax(comp);
				}
				DialogHelper.adjustSize(comp);
			}
		});
		
		// A null name or description is shown as empty text.
		txtName.setText(node.getName()==null?"":node.getName());
		txtDesc.setText(node.getDescription()==null?"":node.getDescription());
		// Must run after the quality, subject and region widgets exist, because it sets their text
		// and layout data; it may preselect the simplified form, which is why relaxForm is read
		// only afterwards.
		extractQSG(comp, combof);
		relaxForm=combof.getText().trim();
		return area;
	}
	
	/**
	 * Builds a single RelaxTo row with a fresh Xtext adapter, registered in adapters so a later
	 * detailed build disposes it.
	 */
	private void initSimplifiedRelax(Composite comp){
		RefinementHelper.clear(fstCtls);
		RefinementHelper.clear(secCtls);
		Label lblRelaxto=new Label(comp, SWT.NONE);
		lblRelaxto.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRelaxto.setText("RelaxTo");
		txtSentence=new StyledText(comp, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text.heightHint = 32;
		txtSentence.setLayoutData(gd_text);
		newDescAdapter=new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		newDescAdapter.adapt(txtSentence);
		adapters.add(newDescAdapter);
		
		fstCtls.add(lblRelaxto);
		fstCtls.add(txtSentence);
	}
	
	/**
	 * The offered types depend on existingRefinement: null or empty offers all three with Relax_G
	 * preselected; one containing the Relax_U or Relax_A entry offers only Relax_G and locks the
	 * combo; one containing only Relax_G offers Relax_U and Relax_A with Relax_U preselected.
	 */
	private void initDetailedRelax(final Composite comp){
		RefinementHelper.clear(fstCtls);
		RefinementHelper.clear(secCtls);
		// Disposes the adapters attached by earlier simplified builds before the RelaxTo field is
		// cleared away.
		for(StyledTextXtextAdapter adapter: adapters){
			adapter.dispose();
		}
		Label lblRlxType=new Label(comp, SWT.NONE);
		lblRlxType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRlxType.setText("Relaxation Type");
		
		final Combo combo=new Combo(comp, SWT.READ_ONLY);
		
		// Two empty labels pad the type row to four cells.
		Label lb1=new Label(comp, SWT.NONE);
		Label lb2=new Label(comp, SWT.NONE);
		if(existingRefinement==null||existingRefinement.equalsIgnoreCase("")){
			combo.add(UIConstants.Relax_G);
			combo.add(UIConstants.Relax_U);
			combo.add(UIConstants.Relax_A);
			combo.select(0);
			initG(comp);
		}else{
			if(existingRefinement.contains(UIConstants.Relax_U)||existingRefinement.contains(UIConstants.Relax_A)){
				combo.add(UIConstants.Relax_G);
				combo.select(0);
				combo.setEnabled(false);
				initG(comp);
			}else if(existingRefinement.contains(UIConstants.Relax_G)){
				combo.add(UIConstants.Relax_U);
				combo.add(UIConstants.Relax_A);
				combo.select(0);
				initU(comp);
			}
		}
		// Captured here because the selection listener fires only on user changes; if
		// existingRefinement matched no case, the combo is empty and relaxType is empty.
		relaxType=combo.getText().trim();
		
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String item=combo.getText().trim();
				relaxType=item;
				if(item.equalsIgnoreCase(UIConstants.Relax_G)){
					initG(comp);
				}else if (item.equalsIgnoreCase(UIConstants.Relax_U)){
					initU(comp);
				}else if (item.equalsIgnoreCase(UIConstants.Relax_A)){
					initA(comp);
				}
				DialogHelper.adjustSize(comp);
			}
		});
				
		// Registered in fstCtls so the next form switch removes this row.
		fstCtls.add(lblRlxType);
		fstCtls.add(combo);
		fstCtls.add(lb1);
		fstCtls.add(lb2);
	}
	
	/**
	 * Builds the quantifier row whose text okPressed reads for Relax_G; it replaces any earlier
	 * type-specific row.
	 */
	private void initG(Composite comp){
		RefinementHelper.clear(secCtls);
		Label lblQuantifier=new Label(comp, SWT.NONE);
		lblQuantifier.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblQuantifier.setText("Quantifier");
		txtG=new Text(comp, SWT.BORDER);
		txtG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lb1=new Label(comp, SWT.NONE);
		Label lb2=new Label(comp, SWT.NONE);
		
		secCtls.add(lblQuantifier);
		secCtls.add(txtG);
		secCtls.add(lb1);
		secCtls.add(lb2);
	}
	
	/**
	 * Builds the percentage row whose text okPressed reads for Relax_U.
	 */
	private void initU(Composite comp){
		RefinementHelper.clear(secCtls);
		Label lblRelax=new Label(comp, SWT.NONE);
		lblRelax.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRelax.setText("% of subjects");
		txtUsubj=new Text(comp, SWT.BORDER);
		txtUsubj.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lb1=new Label(comp, SWT.NONE);
		Label lb2=new Label(comp, SWT.NONE);
		
		secCtls.add(lblRelax);
		secCtls.add(txtUsubj);
		secCtls.add(lb1);
		secCtls.add(lb2);
	}
	
	/**
	 * Two label-field pairs fill all four columns, so this row needs no padding labels.
	 */
	private void initA(Composite comp){
		RefinementHelper.clear(secCtls);
		Label lblObservers=new Label(comp, SWT.NONE);
		lblObservers.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblObservers.setText("Observers");
		txtA=new Text(comp, SWT.BORDER);
		txtA.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblObserverPct=new Label(comp, SWT.NONE);
		lblObserverPct.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblObserverPct.setText("% of observers");
		txtUA=new Text(comp, SWT.BORDER);
		txtUA.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		
		secCtls.add(lblObservers);
		secCtls.add(txtA);
		secCtls.add(lblObserverPct);
		secCtls.add(txtUA);
	}
	
	/**
	 * Setting exclude on each GridData removes the control from size and position computation; the
	 * Boolean flag is unboxed for each assignment.
	 */
	private void hideQSG(Composite comp, Boolean flag){
		((GridData)lblQlt.getLayoutData()).exclude=flag;
		((GridData)lblSubj.getLayoutData()).exclude=flag;
		((GridData)lblQRG.getLayoutData()).exclude=flag;
		
		((GridData)txtQlt.getLayoutData()).exclude=flag;		
		((GridData)txtSubj.getLayoutData()).exclude=flag;		
		((GridData)txtQRG.getLayoutData()).exclude=flag;	
		
		// Relayout with changed and all flags set, so the new exclude values take effect on this
		// composite and its children.
		comp.layout(true,true);
	}
	
	/**
	 * Empty description: hides the fields and disables the form combo without building a form.
	 * Syntax errors or Sentence content: hides the fields, forces the simplified form and locks
	 * the combo. Otherwise the fields are shown and the simplified form is preselected while the
	 * combo stays enabled.
	 */
	private void extractQSG(Composite comp, Combo combo){
		String fdesc=node.getDescription();
		if(fdesc==null||fdesc.equalsIgnoreCase("")){
			hideQSG(comp, true);
			combo.setEnabled(false);
			return;
		}
		IParseResult rs=ParserHelper.parseXtextResult(fdesc);
		if(rs.hasSyntaxErrors()){
			hideQSG(comp, true);
			combo.select(0);
			combo.setEnabled(false);
			initSimplifiedRelax(comp);
			return;
		}
		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		// Only the first element of the parsed model is examined.
		SRSElement elm = xmd.getSRSContent().get(0);
		
		if(elm instanceof QG){
			QG qg = (QG) elm;
			gobj = qg.getQGContent();
			if(gobj instanceof Sentence){
				hideQSG(comp, true);
				combo.select(0);
				combo.setEnabled(false);
				initSimplifiedRelax(comp);
				return;
			}else{
				hideQSG(comp, false);
				combo.select(0);
				initSimplifiedRelax(comp);
			}
			
			// A ComplexQG wraps a BasicQG predicate, so quality, subject and region are always
			// read from a basic predicate.
			BasicQG bqg=null;
			if(gobj instanceof BasicQG){
				bqg=(BasicQG)gobj;
			}else if(gobj instanceof ComplexQG){
				ComplexQG cqg=(ComplexQG)gobj;
				bqg=cqg.getPredicate();
			}
			qlt=bqg.getQuality().getQulityName();
			subj=ParserHelper.parseToken(bqg.getSubj());
			qrg=bqg.getQrg();
		}else if(elm instanceof QC){
			QC qc=(QC)elm;
			gobj = qc.getQCContent();
			if(gobj instanceof Sentence){
				hideQSG(comp, true);
				combo.select(0);
				combo.setEnabled(false);
				initSimplifiedRelax(comp);
				return;
			}else{
				hideQSG(comp, false);
				combo.select(0);
				initSimplifiedRelax(comp);
			}
			
			BasicQC bqc=null;
			if(gobj instanceof BasicQC){
				bqc=(BasicQC)gobj;
			}else if (gobj instanceof ComplexQC){
				ComplexQC cqg=(ComplexQC)gobj;
				bqc=cqg.getPredicate();
			}
			qlt=bqc.getQuality().getQulityName();
			subj=ParserHelper.parseToken(bqc.getSubj());
			// The QC region is cast to qcqrg and its region expression is rendered back to text
			// for display.
			RegionExpr expr = ((qcqrg)bqc.getQrg()).getRg();
			qrg=ParserHelper.parseToken(expr);
		}
		// Fields that were not extracted are shown as empty text.
		txtQlt.setText(qlt==null?"":qlt);
		txtSubj.setText(subj==null?"":subj);
		txtQRG.setText(qrg==null?"":qrg);
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter triggers okPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIConstants.Refinement_dialog);
	}
	
	@Override
	protected void okPressed(){
		String oDesc=node.getDescription();
		if(ValidationHelper.isEmpty(sh, oDesc, -1)){
			return;
		}
		
		if(relaxForm.equalsIgnoreCase(UIConstants.Smp)){
			nDesc=txtSentence.getText().trim();
			if(ValidationHelper.isEmpty(sh, nDesc, -1)){
				return;
			}
			// The parse result is passed to isValidReqDescription, which answers with one of three
			// codes that choose how nDesc is finalised.
			IParseResult rs=ParserHelper.parseXtextResult(nDesc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			int code=ValidationHelper.isValidReqDescription(sh, node, nDesc, rs, -1, UIConstants.refinement_relax_qgc);
			if(code==ValidationHelper.code_false){
				return;
			}else if (code==ValidationHelper.code_true){
				if(ValidationHelper.isRepeated(sh, oDesc, nDesc, -1)){
					return;
				}
				
				EObject obj=null;
				SRSElement em = xmd.getSRSContent().get(0);
				if(em instanceof QG){
					obj=((QG)em).getQGContent();
				}else if(em instanceof QC){
					obj=((QC)em).getQCContent();
				}
				nDesc=ParserHelper.parseToken(obj);
			}else if (code==ValidationHelper.code_false_to_true){
				// On code_false_to_true only the part after ":=" is kept, for example "name :=
				// text" becomes "text"; text without ":=" is kept whole.
				String[] tmp=nDesc.split(":=");
				if(tmp.length>1){
					nDesc=tmp[1].trim();
				}
			}
			super.okPressed();
		}else if (relaxForm.equalsIgnoreCase(UIConstants.Dtl)){
			// Basic statement rebuilt from the extracted parts: qlt "q", subj "s" and qrg "r" give
			// "q (s)" followed by in_region and "r".
			String basicqgc=qlt+" ("+subj+")"+SyntaxConstants.in_region+qrg;
			if(relaxType.equalsIgnoreCase(UIConstants.Relax_G)){
				String factor=txtG.getText().trim();

				if(gobj instanceof BasicQG || gobj instanceof ComplexQG){
					if(!ValidationHelper.isValidQGQuantifier(sh, factor)){
						return;
					}
					
					// The quantifier is prefixed to the region with an underscore, so quantifier
					// "f" and region "r" give in_region followed by "f_r".
					String gradedqg=qlt+" ("+subj+")"+SyntaxConstants.in_region+factor+"_"+qrg;
					if(gobj instanceof BasicQG){
						nDesc=gradedqg+";";
					}else if(gobj instanceof ComplexQG){
						ComplexQG cqg=(ComplexQG)gobj;
						String var=cqg.getVar();
						String slotr=ParserHelper.parseToken(cqg.getVarSlotr());
						String pct=ParserHelper.parseToken(cqg.getPct());
						// A complex QG is rewrapped with its original variable, slot and
						// percentage, using the keyword of the refinement already applied.
						if(!isObserverComplex(cqg)){
							nDesc=" U ("+var+", "+gradedqg+", "+slotr+", "+pct+");";
						}else{
							nDesc=" A ("+var+", "+gradedqg+", "+slotr+", "+pct+");";
						}
					}
				}else if (gobj instanceof BasicQC || gobj instanceof ComplexQC){
					if(!ValidationHelper.isValidQCFactor(sh, factor)){
						return;
					}
					// The factor was validated just above, so parseFloat receives accepted text.
					float gd=Float.parseFloat(factor);
					String gradedqc=qlt+" ("+subj+")"+SyntaxConstants.in_region;
					RegionExpr expr = null;
					if(gobj instanceof BasicQC){
						BasicQC bqc=(BasicQC)gobj;
						expr = ((qcqrg)bqc.getQrg()).getRg();
					}else if(gobj instanceof ComplexQC){
						EObject obj=((ComplexQC)gobj).getPredicate().getQrg();
						expr = ((qcqrg)obj).getRg();
					}
					
					// A decorated value keeps its comparator and scales the value; a bound pair
					// scales both ends, so [10 , 20] with factor 1.5 becomes "[ 15.0 , 30.0 ]".
					if(expr instanceof DecoratedValue){
						CompValue cmpv=((DecoratedValue) expr).getV();
						String v=handleCompValue(cmpv, gd);
						gradedqc+=((DecoratedValue) expr).getComp()+v;
					}else if(expr instanceof LRBound){
						CompValue lv=((LRBound) expr).getLb();
						String lb=handleCompValue(lv, gd);
						
						CompValue rv=((LRBound) expr).getRb();
						String rb=handleCompValue(rv, gd);
						
						String str="[ "+lb+" , "+rb+" ]";
						gradedqc+=str;
					}
					// A basic QC ends with " ;"; a complex QC is rewrapped like a complex QG,
					// keeping its variable, slot and percentage.
					if(gobj instanceof BasicQC){
						nDesc=gradedqc+" ;";
					}else if(gobj instanceof ComplexQC){
						String var=((ComplexQC)gobj).getVar();
						String slotr=ParserHelper.parseToken(((ComplexQC)gobj).getVarSlotr());
						String pct=ParserHelper.parseToken(((ComplexQC)gobj).getPct());
						if(!isObserverComplex(gobj)){
							nDesc=" U ("+var+", "+gradedqc+", "+slotr+", "+pct+");";
						}else{
							nDesc=" A ("+var+", "+gradedqc+", "+slotr+", "+pct+");";
						}
					}
				}
			}else if (relaxType.equalsIgnoreCase(UIConstants.Relax_U)){
				String pct=txtUsubj.getText().trim();
				if(!ValidationHelper.isValidPercentage(sh, pct)){
					return;
				}
				// The same fixed variable name appears both as the quantified variable and inside
				// the slot, tying them together.
				String var="var_X";
				nDesc="U ("+var+", "+basicqgc+", <inheresIn"+SyntaxConstants.key_value_separator+var+">, "+pct+") ;";
			}else if (relaxType.equalsIgnoreCase(UIConstants.Relax_A)){
				String observers=txtA.getText().trim();
				String pct=txtUA.getText().trim();
				if(!ValidationHelper.isValidString(sh, observers, "observer")){
					return;
				}
				if(!ValidationHelper.isValidPercentage(sh, pct)){
					return;
				}
				String var="var_X";
				nDesc="A ("+var+", "+basicqgc+", <observed_by"+SyntaxConstants.key_value_separator+var+">, "+pct+") ;";
			}
			super.okPressed();
		}
	}
	
	/**
	 * For a ValueAndUnit the number is read back from its own text, scaled by factor, rounded, and
	 * rejoined with its percentage symbol and unit; any other value is rendered unchanged. Example:
	 * "2.5" with factor 1.5 gives 3.75, and "1.05" keeps its leading zero.
	 */
	private String handleCompValue(CompValue cmpv, float factor){
		if(cmpv instanceof ValueAndUnit){
			AtomicValue vl=((ValueAndUnit) cmpv).getValue();
			Unit unit=((ValueAndUnit) cmpv).getUnit();
			
			String pct=vl.getPctsymbol();
			
			String svl=ParserHelper.parseToken(vl).replace(" ","").replace("%","");
			Float fv=Float.parseFloat(svl);
			fv=fv*factor;
			// round to two decimals
			fv = (float) (Math.round(fv*100)/100.0f);
			
			String unitstr=unit==null?"":" ("+unit.getUnitName()+")";
			String str=fv+(pct==null?"":pct)+unitstr;
			return str;
		}
		return ParserHelper.parseToken(cmpv);
	}
	
	/**
	 * True when the complex statement uses the A form: taken from the recorded refinements, or
	 * from the statement's own text when no U or A refinement is recorded.
	 */
	private boolean isObserverComplex(EObject complex){
		if(existingRefinement!=null&&existingRefinement.contains(UIConstants.Relax_U)){
			return false;
		}
		if(existingRefinement!=null&&existingRefinement.contains(UIConstants.Relax_A)){
			return true;
		}
		return ParserHelper.parseToken(complex).trim().startsWith("A");
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Value from the last type build or selection; it is set only while the detailed form is
	 * built.
	 */
	public String getRelaxType(){
		return relaxType;
	}
		
	/**
	 * Holds the composed description once OK has closed the dialog.
	 */
	public String getDesc(){
		return nDesc;
	}
}
