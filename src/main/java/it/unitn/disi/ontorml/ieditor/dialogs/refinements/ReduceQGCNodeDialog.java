/*
 * Shows a dialog that reduces a quality goal or quality constraint node into one or more new
 * requirement descriptions. createDialogArea shows the node's name and description read-only, and
 * extractQSG parses that description to pull out its quality, subject and region, which decides
 * whether the detailed form is offered. The user then either types full descriptions into
 * simplified rows or picks sub-qualities or sub-subjects in detailed rows; rows of both kinds are
 * tracked in shared control vectors and can be added and deleted freely. okPressed checks the live
 * rows and fills two parallel vectors that callers read through the getters once the dialog
 * closes.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIProposalHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.QualityGoal;
import ontorml.model.customization.QualityStandard;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.AutoCompleteField;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.Sentence;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

public class ReduceQGCNodeDialog extends AbstractReduceNodeDialog {


	/**
	 * The node being reduced; createDialogArea and okPressed both read it, so it must be set
	 * before the dialog opens.
	 */
	private NamedNode node;

	private Text txtName;
	private StyledText txtDesc;

	Label lblQlt;
	Label lblQRG;
	Label lblSubj;

	Text txtQlt;
	Text txtSubj;
	Text txtQRG;
	/**
	 * Both Via strings are shown in the Reduce By combo and later compared, ignoring case, with
	 * its text to pick how rows are labelled and how descriptions are built.
	 */
	private String ViaQ  = "Via Quality (Type)";
	private String ViaS  = "Via Subject (Type)";

	String subQ  = "Sub-Quality";
	String subSubj  = "Sub-Subject";
	String reduceTo  = "ReduceTo";
	Shell sh;
	/**
	 * Quality, subject and region taken from the node's description by extractQSG; an empty string
	 * when the description is empty, unparsable or a plain sentence.
	 */
	private String qlt;
	private String subj;
	private String qrg;


	/**
	 * Holds the text of the Reduce Form combo; okPressed branches on it, and it stays empty when
	 * the combo was never selected.
	 */
	private String reduceForm;
	private String reduceType;


	/**
	 * Node ID read from the original description; each simplified row shows a partial text built
	 * from oid + inc.
	 */
	private int oid = 0;
	/**
	 * Offset of the newest simplified row: raised when a row is added, lowered when the newest row
	 * is deleted, and reset when the simplified form is rebuilt clean.
	 */
	private int inc = 0;
	/**
	 * Combos of the detailed sub-node rows, read in order by okPressed; deleted rows stay in here
	 * until checkValidControls drops them.
	 */
	private Vector<Control> combvs = new Vector<>();
	private Vector<StyledText> stexts = new Vector<StyledText>();

	/**
	 * Output: one description per accepted row, with the stereotype at the same index in
	 * stereoTypes.
	 */
	private Vector<String> descs = new Vector<String>(); 
	private Vector<String> stereoTypes = new Vector<String>();
	/**
	 * Every control of the current reduce form, so switching forms can clear them all; secCtls
	 * holds only the sub-node rows of the detailed form.
	 */
	private Vector<Control> totalCtls = new Vector<Control>();
	private Vector<Control> secCtls = new Vector<Control>();

	public StyledTextXtextAdapter ndescAdapter; 
	/**
	 * Gives the read-only description box the Xtext editing support; ndescAdapter is replaced on
	 * every new simplified row, so it refers to the most recent one only.
	 */
	public StyledTextXtextAdapter odescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);

	public ReduceQGCNodeDialog(Shell parentShell) {
		super(parentShell);
		sh = parentShell;
	}

	/**
	 * node stays null in the other constructor, so this is the one to use when the dialog will be
	 * opened.
	 */
	public ReduceQGCNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		sh = parentShell;
		node = nd;
	}


	@Override
	protected Control createDialogArea(Composite parent) {

		String oDesc = node.getDescription();
		// Read before any widget is built, because initSimplfiedReduce, called from extractQSG
		// below, needs oid to number its rows.
		this.oid = SyntaxHelper.getNodeID(oDesc, sh);

		Composite area = (Composite) super.createDialogArea(parent);

		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Three columns: a label, a field, and a third cell for a button or a filler; fields meant
		// to span the row use a horizontal span of 2.
		comp.setLayout(new GridLayout(3, false));

		// ===== Labels & Texts =====
		// Name
		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,1,1));
		lblName.setText("Name");

		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		txtName.setEditable(false);
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));


		// Empty filler so the next label starts a new row of the three-column grid.
		new Label(comp, SWT.NONE);

		// Description
		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,1,1));
		lblText.setText("Description");

		txtDesc = new StyledText(comp, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false,2,1);
		gd_text_3.heightHint = 32;
		txtDesc.setEditable(false);
		txtDesc.setLayoutData(gd_text_3);
		txtDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		odescAdapter.adapt(txtDesc);

		// Q S G
		//Quality
		lblQlt = new Label(comp, SWT.NONE);
		lblQlt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,1,1));
		lblQlt.setText("Quality (Type)");

		txtQlt = new Text(comp, SWT.BORDER);
		txtQlt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,2,1));
		txtQlt.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		lblSubj = new Label(comp, SWT.NONE);
		lblSubj.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,1,1));
		lblSubj.setText("Subject (Type)");

		txtSubj = new Text(comp, SWT.BORDER);
		txtSubj.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,2,1));
		txtSubj.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		lblQRG = new Label(comp, SWT.NONE);
		lblQRG.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,1,1));
		lblQRG.setText("Quality Region");

		txtQRG = new Text(comp, SWT.BORDER);
		txtQRG.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,2,1));
		txtQRG.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		Label label = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

		// ===== Reduce Form =======
		Label lblNewLabel = new Label(comp, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Reduce Form");

		// Create the combo box
		final Combo combo = new Combo(comp, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		combo.add(UIConstants.Smp);
		combo.add(UIConstants.Dtl);
		// Nothing is selected yet, so this reads an empty string; the real value is read again
		// after extractQSG.
		reduceForm = combo.getText().trim();

		// Create the button
		final Button btnSmptTextBox = new Button(comp, SWT.NONE);
		btnSmptTextBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnSmptTextBox.setText("New TextBox");
		btnSmptTextBox.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Adds one more simplified row without clearing the others, so rows pile up and
				// each gets the next ID (oid + inc).
				initSimplfiedReduce(comp, false);
				DialogHelper.adjustSize(comp);
			}
		});

		// Switch between the reduce forms
		combo.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				String item = combo.getText().trim();
				reduceForm = item;

				// Switching forms rebuilds the reduce area with clean set, so the rows of the form
				// left behind are cleared.
				if (item.equalsIgnoreCase(UIConstants.Smp)) {
					btnSmptTextBox.setVisible(true);
					initSimplfiedReduce(comp, true);
				} else if (item.equalsIgnoreCase(UIConstants.Dtl)) {
					btnSmptTextBox.setVisible(false);
					initDetailedReduce(comp, true);
				}
				DialogHelper.adjustSize(comp);
			}
		});

		txtName.setText(node.getName() == null? "": node.getName());
		txtDesc.setText(node.getDescription()== null? "": node.getDescription());
		
		// extractQSG selects the first form and builds its first row directly; a programmatic
		// select in SWT sends no selection event, so the listener above does not run for it.
		extractQSG(comp, combo);
		reduceForm = combo.getText().trim();

		return area;
	}
	/**
	 * Sets exclude on each layout datum so the grid skips these rows when placing controls, then
	 * lays out the whole tree again so the change takes effect.
	 */
	private void hideQSG(Composite comp, Boolean flag){

		((GridData) lblQlt.getLayoutData()).exclude = flag;
		((GridData) lblSubj.getLayoutData()).exclude = flag;
		((GridData) lblQRG.getLayoutData()).exclude = flag;

		((GridData)txtQlt.getLayoutData()).exclude = flag;
		((GridData)txtSubj.getLayoutData()).exclude = flag;
		((GridData)txtQRG.getLayoutData()).exclude = flag;

		comp.layout(true, true);
	}
	private void extractQSG(Composite comp, Combo combo){

		String fdesc = node.getDescription();
		// With no description there is nothing to reduce: the combo is disabled with nothing
		// selected and no row is created, so reduceForm stays empty.
		if ((fdesc == null ) || fdesc.equalsIgnoreCase("")){

			qrg = "";
			subj = "";
			qlt = "";

			hideQSG(comp, true);
			combo.setEnabled(false);

			return;
		}

		IParseResult rs = ParserHelper.parseXtextResult(fdesc);

		// A description that does not parse still allows the simplified form, but the combo is
		// locked to it since no quality, subject or region can be read.
		if (rs.hasSyntaxErrors()){

			qrg = "";
			subj = "";
			qlt = "";

			combo.select(0);
			combo.setEnabled(false);

			hideQSG(comp, true);
			initSimplfiedReduce(comp, true);
			return;
		}

		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		// Only the first element of the parsed model is looked at.
		SRSElement elm = xmd.getSRSContent().get(0);

		if (elm instanceof QG){

			QG qg = (QG)elm;
			EObject gobj = qg.getQGContent();

			// A free-text sentence carries no quality, subject or region, so it is treated like an
			// unparsable description.
			if (gobj instanceof Sentence ){

				qrg = "";
				subj = "";
				qlt = "";

				combo.select(0);
				combo.setEnabled(false);

				hideQSG(comp, true);
				initSimplfiedReduce(comp, true);

			}else{

				combo.select(0);
				combo.setEnabled(true);

				hideQSG(comp, false);
				initSimplfiedReduce(comp, true);

				// For a complex goal the quality, subject and region come from its predicate,
				// which is a basic goal.
				BasicQG bqg= null;
				if(gobj instanceof BasicQG){

					bqg = (BasicQG)gobj;

				}else if (gobj instanceof ComplexQG){

					ComplexQG cqg = (ComplexQG) gobj;

					bqg = cqg.getPredicate();
				}

				qlt = bqg.getQuality().getQulityName();
				subj = ParserHelper.parseToken(bqg.getSubj());

				qrg = bqg.getQrg();
			}


		}else if (elm instanceof QC){

			QC qc = (QC)elm;
			EObject gobj = qc.getQCContent();

			if (gobj instanceof Sentence){

				qrg = "";
				subj = "";
				qlt = "";

				combo.select(0);
				combo.setEnabled(false);

				hideQSG(comp, true);
				initSimplfiedReduce(comp, true);

			}else {

				combo.select(0);
				combo.setEnabled(true);

				hideQSG(comp, false);
				initSimplfiedReduce(comp, true);

				BasicQC bqc= null;
				if(gobj instanceof BasicQC){

					bqc = (BasicQC)gobj;

				}else if (gobj instanceof ComplexQC){

					ComplexQC cqc = (ComplexQC) gobj;
					bqc = cqc.getPredicate();
				}

				qlt = bqc.getQuality().getQulityName();
				subj = ParserHelper.parseToken(bqc.getSubj());

				// Unlike a goal, a constraint's region is an object: for a qgqrg the string is
				// taken as is, and for a qcqrg it goes through ParserHelper.parseToken.
				EObject rgobj = bqc.getQrg();
				if(rgobj instanceof qgqrg){

					qrg = ((qgqrg) rgobj).getRg();

				}else if (rgobj instanceof qcqrg){

					qrg = ParserHelper.parseToken(((qcqrg) rgobj).getRg());
				}
			}
		}

		// Null values are shown as empty text, including the case where the first element is
		// neither a goal nor a constraint.
		txtQlt.setText(qlt==null? "": qlt);
		txtSubj.setText(subj==null? "": subj);
		txtQRG.setText(qrg==null? "": qrg);
	}

	/**
	 * When users select the simplified reduction form, then we initiate the requirement reduction specification component
	 * @param comp 
	 */
	private void initSimplfiedReduce(final Composite comp, boolean clean) {
		// Raised first so the new row's ID is one past the last row: with oid 5 the first row
		// shows ID 6, a second row ID 7.
		if (clean) inc = 0;
		inc++;
		final Label lblRd = new Label(comp, SWT.NONE);
		lblRd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRd.setText(reduceTo);

		final StyledText textRd = new StyledText(comp, SWT.BORDER 
				| SWT.V_SCROLL | SWT.WRAP);

		GridData gd_text_rd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_rd.heightHint = 48;
		textRd.setLayoutData(gd_text_rd);
		ndescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		ndescAdapter.adapt(textRd);


		// The stereotype of the new text follows the node: quality goal nodes get QG, every other
		// node QC.
		String selected = (node instanceof QualityGoal)? UIConstants.QG: UIConstants.QC;
		String show = SyntaxHelper.getShownPartialText(selected, this.oid + inc);
		textRd.setText(show);

		final Button btn = new Button(comp, SWT.NONE);
		btn.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				lblRd.dispose();
				textRd.dispose();
				btn.dispose();
				// inc is lowered only when the newest row goes, so no open row shares an ID; the
				// row is also dropped from stexts so okPressed skips it.
				if (stexts.lastElement() == textRd) inc--;
				stexts.remove(textRd);

				DialogHelper.adjustSize(comp);
			}
		});
		btn.setText("Delete");

		// The new row is created before the old controls are cleared but added to totalCtls after,
		// so it survives the clearing.
		if (clean){

			combvs.removeAll(totalCtls);
			RefinementHelper.clear(totalCtls);

		}

		stexts.add(textRd);

		this.totalCtls.add(lblRd);
		this.totalCtls.add(textRd);
		this.totalCtls.add(btn);
	}

	/**
	 * When users select the detailed reduction form, then we initiate the requirement reduction specification component
	 * @param comp 
	 */
	private void initDetailedReduce(final Composite comp, boolean clean) {
		// Here the old controls are cleared before the new ones exist, for the same effect: only
		// this form's controls remain in totalCtls.
		if (clean) {
			stexts.removeAll(totalCtls);
			RefinementHelper.clear(totalCtls);
		}

		Label lblRdBy = new Label(comp, SWT.NONE);
		lblRdBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRdBy.setText("Reduce By");

		final Combo combo_1 = new Combo(comp, SWT.READ_ONLY);
		combo_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Vias
		combo_1.add(ViaQ);
		combo_1.add(ViaS);
		combo_1.select(0);

		reduceType = combo_1.getText().trim();

		combo_1.addSelectionListener(new SelectionAdapter() {


			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new Reduce By choice clears only the sub-node rows and starts one fresh row of
				// the new type, leaving this combo and its button in place.
				combvs.removeAll(secCtls);
				RefinementHelper.clear(secCtls);

				reduceType = combo_1.getText().trim();

				initSubQS(comp, combo_1.getText().trim());
			}

		});


		// New sub-node button
		Button btnNewNode = new Button(comp, SWT.NONE);
		btnNewNode.setText("New Sub-Node");
		btnNewNode.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				initSubQS(comp, combo_1.getText().trim());
			}
		});

		// The detailed form always starts with one sub-node row.
		initSubQS(comp, combo_1.getText().trim());

		this.totalCtls.add(lblRdBy);
		this.totalCtls.add( combo_1);
		this.totalCtls.add(btnNewNode);
	}
	private void initSubQS(final Composite comp, String type){

		final Label lblSubQS = new Label(comp, SWT.NONE);
		lblSubQS.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// The label text follows the Reduce By choice; any other type leaves the label empty.
		if (type.equalsIgnoreCase(ViaQ)){
			lblSubQS.setText(this.subQ);

		}else if (type.equalsIgnoreCase(ViaS)){
			lblSubQS.setText(this.subSubj );
		}


		final ComboViewer viewer = new ComboViewer(comp, SWT.BORDER | SWT.SEARCH);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof String) {
					return (String) element;
				}
				return super.getText(element);
			}
		});

		// A set merges the proposal lists without duplicates; the proposal order is that of the
		// HashSet, not the order of the lists.
		Set<String> set = new HashSet<String>();
		List<String> list = null;
		if (type.equalsIgnoreCase(ViaQ)){

			list = UIProposalHelper.getQltSubjQRGStringProposals(UIConstants.quality_type);
			set.addAll(list);

			// also propose the sub-qualities of the current quality
			if ((qlt != null && !qlt.isEmpty())){
				// The hierarchy key is matched ignoring case, so a quality typed in another case
				// still brings in its sub-qualities.
				for (String key: QualityStandard.mpQltHierachy.keySet()){
					if (qlt.equalsIgnoreCase(key)){
						String[] subs = (String[]) QualityStandard.mpQltHierachy.get(key);
						list = Arrays.asList(subs);
						set.addAll(list);
					}
				}
			}

		}else if (type.equalsIgnoreCase(ViaS)){

			list = UIProposalHelper.getQltSubjQRGStringProposals(UIConstants.subject_type);
			set.addAll(list);
		}
		String[] proposals = new String[set.size()];
		proposals = set.toArray(proposals);

		// The same array backs both the auto-complete pop-up and the drop-down list.
		new AutoCompleteField (viewer.getCombo(), new ComboContentAdapter(),  proposals);
		viewer.setInput(proposals);

		final Button btnDelete = new Button(comp, SWT.NONE);
		btnDelete.setText("Delete");
		btnDelete.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The disposed controls stay in combvs, secCtls and totalCtls; okPressed relies on
				// checkValidControls to drop them.
				lblSubQS.dispose();
				btnDelete.dispose();
				viewer.getControl().dispose();
				DialogHelper.adjustSize(comp);
			}
		});

		DialogHelper.adjustSize(comp);

		// The viewer's control is a Combo, which lets okPressed treat combvs as combos.
		this.combvs.add(viewer.getControl());
		this.secCtls.add(lblSubQS);
		this.secCtls.add(viewer.getControl());
		this.secCtls.add(btnDelete);

		this.totalCtls.add(lblSubQS);
		this.totalCtls.add(viewer.getControl());
		this.totalCtls.add(btnDelete);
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

	/**
	 * Removes disposed controls from the given vector in place and returns that same vector, so
	 * the caller's vector is also pruned.
	 */
	private Vector<? extends Control> checkValidControls( Vector<? extends Control> ctls){
		Vector<Control> del = new Vector<Control>();
		for (Control t: ctls){
			if (t.isDisposed()){
				del.add(t);
			}
		}
		ctls.removeAll(del);	
		return ctls;
	}

	@Override
	protected void okPressed() {

		// Outputs are cleared first, so a failed earlier attempt that returned halfway leaves
		// nothing behind.
		descs.clear();
		stereoTypes.clear();

		String fdesc = node.getDescription();

		// An empty original description blocks OK; -1 is passed where the other checks pass a row
		// number.
		if (ValidationHelper.isEmpty(sh, fdesc, -1)) return;

		String stereo = (node instanceof QualityGoal)? UIConstants.QG: UIConstants.QC;

		if (reduceForm.equalsIgnoreCase(UIConstants.Smp)){

			// validX is stexts itself after pruning, so both size checks look at the same live
			// rows.
			Vector<StyledText> validX = (Vector<StyledText>) checkValidControls(stexts); 

			if (stexts.size()>0 && validX.size()>0){

				for (int i = 0; i < validX.size(); i++){

					String desc = validX.get(i).getText().trim();	
					// Rows are numbered from 1 in the warnings; any failure returns without
					// closing, so the dialog stays open for a fix.
					if (ValidationHelper.isEmpty(sh, desc, (i+1))) return;

					IParseResult rs = ParserHelper.parseXtextResult(desc);	
					SRSModel xmd = (SRSModel) rs.getRootASTElement();
					int code = ValidationHelper.isValidReqDescription(sh, node, desc, rs, i+1, UIConstants.refinement_reduce);

					// Only code_true runs the stereotype and repetition checks; a code other than
					// code_false or code_true accepts the row without them.
					if (code == ValidationHelper.code_false){

						return;
					}else if (code == ValidationHelper.code_true){

						// Each row must match the node's stereotype and must not repeat the
						// original description.
						if (ValidationHelper.isCorresponding(sh, stereo, xmd, i+1)) return;

						if (ValidationHelper.isRepeated(sh, fdesc, desc, i+1)) return;

						SRSElement em = xmd.getSRSContent().get(0);
						EObject eobj = null;

						if (em instanceof QG) eobj = ((QG)em).getQGContent();
						else if (em instanceof QC) eobj = ((QC)em).getQCContent();

					}

					descs.add(desc);
					stereoTypes.add(stereo);
				}

				super.okPressed();

			}else {
				MessageDialog.openWarning(sh, "Warning", "You should have at least one reduced requirement!");
				return;
			}

		} else if (reduceForm.equalsIgnoreCase(UIConstants.Dtl)){

			Vector<Combo> valid  = (Vector<Combo>) checkValidControls(combvs);

			if (combvs.size()>0 && valid.size()>0){

				String desc = null;

				for (int i = 0; i < valid.size(); i++){

					String str = valid.get(i).getText().trim();	

					if (ValidationHelper.isEmpty(sh, str, (i+1))) return;

					if (reduceType.equalsIgnoreCase(ViaQ)) {

						// In the Via Quality form a row is checked against the current quality,
						// and in the Via Subject form against the current subject.
						if (ValidationHelper.isRepeated(sh, qlt, str, (i+1))) return;

						// Builds a description from the parts: a sub-quality of latency, subject
						// system and region low gives latency (system), then
						// SyntaxConstants.in_region, then low and a closing semicolon.
						desc = str+ " ("+ subj+ ") " + SyntaxConstants.in_region + qrg + " ;";

					}else if (reduceType.equalsIgnoreCase(ViaS)){

						if (ValidationHelper.isRepeated(sh, subj, str, (i+1))) return;

						desc = qlt + " (" + str+ ") " + SyntaxConstants.in_region + qrg + " ;";
					}	

					// desc stays as it was when reduceType matches neither choice, so on the first
					// row nothing is added.
					if (desc!= null){
						descs.add(desc);
						stereoTypes.add(stereo);
					}
				}
				super.okPressed();

			} else{
				MessageDialog.openWarning(sh, "Warning", "You should have at least one reduced requirement!");	
				return;
			}
		}else {
			// With no reduce form selected the dialog closes with both output vectors empty.
			super.okPressed();
		}
	}

	@Override
	public Vector<String> getStereoTypes() {
		return stereoTypes;
	}

	@Override
	public Vector<String> getDescs() {
		return descs;
	}
}
