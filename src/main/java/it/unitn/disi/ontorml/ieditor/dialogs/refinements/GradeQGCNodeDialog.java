/*
 * Lets the user grade a node's quality goal or quality constraint by a quantifier or numeric
 * factor, and builds the graded description text. createDialogArea lays out read-only name,
 * description, quality, subject and region fields plus a quantifier input. extractQSG then parses
 * the node's description, fills those fields and keeps the parsed content in gobj. okPressed
 * validates the input and, depending on whether gobj is a basic goal or a basic constraint, writes
 * the new description into nDesc. Callers read it and the relax type through getDesc and
 * getRelaxType after the dialog closes with OK.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import ontorml.model.NamedNode;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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
import org.xtext.ontorml.reqDSL.DecoratedValue;
import org.xtext.ontorml.reqDSL.LRBound;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.RegionExpr;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.Unit;
import org.xtext.ontorml.reqDSL.ValueAndUnit;
import org.xtext.ontorml.reqDSL.qcqrg;

public class GradeQGCNodeDialog extends TitleAreaDialog {

	/**
	 * Set only by the two-argument constructor; createDialogArea and okPressed read it, so the
	 * dialog must be built with a node before it is opened.
	 */
	private NamedNode node;
	/**
	 * Content of the first goal or constraint in the parsed description; its type chooses the
	 * branch taken in okPressed.
	 */
	private EObject gobj;
	private Text txtName;
	private StyledText txtDesc;
	private Label lblQlt;
	private Label lblSubj;
	private Label lblQRG;
	private Text txtQlt;
	private Text txtSubj;
	private Text txtQRG;
	private Text txtG;
	private Text txtA;
	private Text txtUA;
	private StyledText txtSentence;
	private Shell sh;
	private String relaxType;
	private String existingRefinement;
	private String nDesc;
	private String qlt;
	private String subj;
	private String qrg;
	private String relaxForm;
	
	/**
	 * Attached to the read-only description field in createDialogArea.
	 */
	public StyledTextXtextAdapter oldDescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
	public StyledTextXtextAdapter newDescAdapter;

	public GradeQGCNodeDialog(Shell parentShell) {
		super(parentShell);
		sh=parentShell;
	}

	public GradeQGCNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		this.node=nd;
		this.sh=parentShell;
		existingRefinement=nd.getRefinements();
	}

	@Override
	public void create() {
		super.create();
		setTitle("The Grade Operator");
		setMessage("Grade", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite area = (Composite) super.createDialogArea(parent);
		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp.setLayout(new GridLayout(4, false));

		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, false, 1, 1));
		lblName.setText("Name");

		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData((new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1)));
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		// Two empty labels fill the last two columns so the next label starts a new row of the
		// four-column grid.
		new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE);

		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("Description");

		txtDesc = new StyledText(comp, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text_3.heightHint = 32;
		txtDesc.setLayoutData(gd_text_3);
		txtDesc.setEditable(false);
		txtDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		oldDescAdapter.adapt(txtDesc);
		
		lblQlt = new Label(comp, SWT.NONE);
		lblQlt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, false, 1, 1));
		lblQlt.setText("Quality (Type)");
		
		txtQlt = new Text(comp, SWT.BORDER);
		txtQlt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtQlt.setEditable(false);
		txtQlt.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		lblSubj = new Label(comp, SWT.NONE);
		lblSubj.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, false, 1, 1));
		lblSubj.setText("Subject (Type)");
		
		txtSubj = new Text(comp, SWT.BORDER);
		txtSubj.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtSubj.setEditable(false);
		txtSubj.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		lblQRG = new Label(comp, SWT.NONE);
		lblQRG.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, false, 1, 1));
		lblQRG.setText("Quality Region");
		
		txtQRG = new Text(comp, SWT.BORDER);
		txtQRG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtQRG.setEditable(false);
		txtQRG.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		
		Label label_1 = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4,1));

		// Adds the quantifier row after the separator. The fields are filled only once every
		// control exists, because extractQSG may hide the quality rows.
		initG(comp);
		
		txtName.setText(node.getName() == null ? "" : node.getName());
		txtDesc.setText(node.getDescription() == null ? "" : node.getDescription());		
		extractQSG(comp);
		
		return area;
	}

	private void initG(Composite comp){
        
		Label lblQuantifier = new Label(comp, SWT.NONE);
        lblQuantifier.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,false, false, 1, 1));
        lblQuantifier.setText("Quantifier");

        txtG = new Text(comp, SWT.BORDER);
        txtG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));


       	new Label(comp, SWT.NONE);
        new Label(comp, SWT.NONE);
	}

	/**
	 * Setting exclude makes GridLayout skip the six quality, subject and region controls when
	 * placing children; layout(true, true) recomputes every descendant so the change shows at
	 * once.
	 */
	private void hideQSG(Composite comp, Boolean flag){
        ((GridData)lblQlt.getLayoutData()).exclude = flag;
        ((GridData)lblSubj.getLayoutData()).exclude = flag;
        ((GridData)lblQRG.getLayoutData()).exclude = flag;
        ((GridData)txtQlt.getLayoutData()).exclude = flag;
        ((GridData)txtSubj.getLayoutData()).exclude = flag;
        ((GridData)txtQRG.getLayoutData()).exclude = flag;
        comp.layout(true,true);
	}
	
	
	private void extractQSG(Composite comp){
		String fdesc=node.getDescription();
		// A missing or empty description hides the quality rows and leaves gobj null.
		if(fdesc == null || fdesc.equalsIgnoreCase("")){
			hideQSG(comp,true);
			return;
		}
		IParseResult rs=ParserHelper.parseXtextResult(fdesc);
		// A description that does not parse is handled the same way: rows hidden, gobj left null.
		if(rs.hasSyntaxErrors()){
			hideQSG(comp,true);
			return;
		}
		SRSModel xmd=(SRSModel)rs.getRootASTElement();
		// Only the first SRS element is examined; a model with no elements would make get(0)
		// throw.
		SRSElement elm=(SRSElement)xmd.getSRSContent().get(0);
		if(elm instanceof QG){
			QG qg=(QG)elm;
			gobj=qg.getQGContent();
			// Other goal kinds leave the rows visible but empty, since qlt, subj and qrg stay
			// unset and the texts below fall back to "".
			if(gobj instanceof BasicQG){
				hideQSG(comp,false);
				BasicQG bqg=(BasicQG)gobj;
				qlt = bqg.getQuality().getQulityName();
				subj = ParserHelper.parseToken(bqg.getSubj());
				qrg = bqg.getQrg();
			}
		}else if(elm instanceof QC){
			QC qc=(QC)elm;
			gobj=qc.getQCContent();
			if(gobj instanceof BasicQC){
				hideQSG(comp,false);
				BasicQC bqc=(BasicQC)gobj;
				qlt=bqc.getQuality().getQulityName();
				subj=ParserHelper.parseToken(bqc.getSubj());
				// For a constraint the region field shows the text of its region expression;
				// okPressed later rebuilds the region from the parsed values.
				RegionExpr expr=((qcqrg)bqc.getQrg()).getRg();
				qrg=ParserHelper.parseToken(expr);
			}
		}
		txtQlt.setText(qlt == null ? "" : qlt);
		txtSubj.setText(subj == null ? "" : subj);
        txtQRG.setText(qrg == null ? "" : qrg);
        return;
	}
	
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIConstants.Refinement_dialog);
	}
	
	@Override
	protected void okPressed() {
		String oDesc = node.getDescription();
		// Any failed check returns before super.okPressed(), which keeps the dialog open so the
		// user can correct the input.
		if(ValidationHelper.isEmpty(sh, oDesc, -1))
			return;
		relaxType = UIConstants.Relax_G;
		String factor=txtG.getText().trim();
		// If gobj is neither a BasicQG nor a BasicQC, neither branch runs and the dialog still
		// closes with nDesc unchanged, which is null on first use.
		if(gobj instanceof BasicQG){
			if(!ValidationHelper.isValidQGQuantifier(sh,factor))
				return;
			// Example: quality "speed", subject "car", quantifier "most" and region "fast" give
			// "speed (car)" + in_region + "most_fast;".
			String gradedqg=qlt+" ("+subj+")"+SyntaxConstants.in_region+factor+"_"+qrg;
			nDesc=gradedqg+";";
		}
		else if(gobj instanceof BasicQC){
			if(!ValidationHelper.isValidQCFactor(sh,factor))
				return;
			// Parsed only after isValidQCFactor accepts the text; the factor then scales each
			// numeric value of the region.
			float gd=Float.parseFloat(factor);
			String gradedqc=qlt+" ("+subj+")"+SyntaxConstants.in_region;
			BasicQC bqc=(BasicQC)gobj;
			RegionExpr expr=((qcqrg)bqc.getQrg()).getRg();
			// A decorated value keeps its comparator and has its value scaled; a left-right bound
			// becomes "[ lb , rb ]" with both ends scaled.
			if(expr instanceof DecoratedValue){
				CompValue cmpv=((DecoratedValue)expr).getV();
				String v=handleCompValue(cmpv,gd);
				gradedqc+=(((DecoratedValue)expr).getComp()+v);
					
			}else if(expr instanceof LRBound){
				CompValue lv=((LRBound)expr).getLb();
				String lb=handleCompValue(lv,gd);
				CompValue rv=((LRBound)expr).getRb();
				String rb=handleCompValue(rv,gd);
				String str="[ "+lb+" , "+rb+" ]";
				gradedqc+=str;
			}
			nDesc=gradedqc+" ;";
		}
		super.okPressed();
	}

	/**
	 * Scales a value-with-unit by the factor and rounds it to two decimals; any other value is
	 * returned as its parsed text, unscaled.
	 */
	private String handleCompValue(CompValue cmpv,float factor){
		if(cmpv instanceof ValueAndUnit){
			AtomicValue vl=((ValueAndUnit)cmpv).getValue();
			Unit unit=((ValueAndUnit)cmpv).getUnit();
			String pct=vl.getPctsymbol();
			// The number is read back from its own text, so the leading zeros of its fractional
			// part stay, e.g. "10.5" and "1.05" give 10.5 and 1.05; with factor 2, 21.0 and 2.1.
			String svl=ParserHelper.parseToken(vl).replace(" ","").replace("%","");
			Float fv=Float.parseFloat(svl);
			fv*=factor;
			// Rounds to two decimals: 1.2345 becomes 123.45, rounds to 123, then divides back to
			// 1.23.
			fv=Math.round(fv*100)/100f;
			String unitstr=unit==null?"":" ("+unit.getUnitName()+")";
			// The percent symbol and " (unit name)" are appended only when present.
			String str=fv+(pct==null?"":pct)+unitstr;
			return str;
		}
		return ParserHelper.parseToken(cmpv);
	}
	
	@Override
    protected boolean isResizable() {
        return true;
    }
	    
	/**
	 * Set to Relax_G as soon as okPressed passes the empty-description check, even if a later
	 * validation keeps the dialog open; null before that.
	 */
	public String getRelaxType() {
		return relaxType;
	}
	    
	/**
	 * The graded description built by okPressed, or null if no branch produced one.
	 */
	public String getDesc(){
		return nDesc;
	}
}
