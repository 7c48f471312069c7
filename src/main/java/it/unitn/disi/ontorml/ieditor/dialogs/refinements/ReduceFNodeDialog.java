/*
 * A dialog for reducing one function node into several new requirement descriptions, in one of two
 * forms chosen from a combo. In the simplified form each row holds a free text with an F or DA
 * tag. In the detailed form the user picks a slot and lists descriptors, and each descriptor
 * yields one variant of the original function's content. Controls of the form on screen are
 * tracked in SmpDtlCtls and swapped out when the form changes. The inherited stereoCombos list and
 * stereoDescMP map tie each tag combo to its text. On OK the rows are validated into the parallel
 * descs and stereoTypes vectors, which the getters return. createDialogArea reads node, so the
 * dialog needs the two-argument constructor.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import com.google.common.collect.Lists;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIProposalHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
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
import org.xtext.ontorml.reqDSL.FContent;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;

public class ReduceFNodeDialog extends AbstractReduceNodeDialog {

	// Current Fnode
	private NamedNode node;
	
	private Text txtName;
	private StyledText txtDesc;

	/**
	 * Declared but not read in this class; the detailed slot label is set literally.
	 */
	String slotR = "Slot Restriction";
	String reduceTo = "ReduceTo";
	/**
	 * The parent shell, used as owner of every warning and error dialog that validation opens.
	 */
	Shell sh;

	// Input oid: function oid
	// Free variables: slot name, descriptor
	private int oid = 0;
	/**
	 * Counter added to oid to number sample texts: incremented per simplified row, reset to 0 when
	 * the detailed form is chosen.
	 */
	private int inc = 0;
	/**
	 * Holds the trimmed text of the form combo; okPressed branches on it, and any other value
	 * skips both branches.
	 */
	private String reduceForm; //Simplified or Detailed
	/**
	 * Every control of the currently shown form, so a form switch can dispose them all at once.
	 */
	private Vector<Control> SmpDtlCtls = new Vector<Control>();

	// Detailed Reduce
	private Combo slotToBeReduced;
	/**
	 * Descriptor combos of the detailed form, in creation order, which becomes the output order.
	 */
	private Vector<Combo> descsToBe = new Vector<Combo>();

	// Final results after Xtext parsing
	private Vector<String> descs = new Vector<String>();
	/**
	 * Parallel to descs: the tag at index i belongs to the description at index i.
	 */
	private Vector<String> stereoTypes = new Vector<String>();

	/**
	 * Replaced by a fresh adapter for each simplified row, so it refers to the newest row only.
	 */
	public StyledTextXtextAdapter ndescAdapter;
	public StyledTextXtextAdapter odescAdapter;
	// It's initialized to < prop1, prop2, ... > for proposals
	//
	private Map<String, String> slotrmp;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ReduceFNodeDialog(Shell parentShell) {
		super(parentShell);
		odescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		this.sh=parentShell;
	}
	
	public ReduceFNodeDialog(Shell parentShell, NamedNode nd) {
		super(parentShell);
		odescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		this.sh=parentShell;
		this.node=nd;
		
		// A null description becomes "" so slot proposals can still be computed.
		String desc=node.getDescription()==null? "":node.getDescription();
		slotrmp=UIProposalHelper.getTopLevelSlotProposals(desc);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		String oDesc = node.getDescription();
		// Base number for the sample texts shown in simplified rows.
		oid = SyntaxHelper.getNodeID(oDesc, sh); 

		Composite area = (Composite) super.createDialogArea(parent);
		Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Four columns: every row below adds widgets whose spans total four.
		comp.setLayout(new GridLayout(4, false));

		Label lblName = new Label(comp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblName.setText("Name");

		txtName = new Text(comp, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				3, 1));
		txtName.setEditable(false);
		txtName.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		Label lblText = new Label(comp, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblText.setText("Description");

		txtDesc = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		gd_text_3.heightHint = 32;
		txtDesc.setEditable(false);
		txtDesc.setLayoutData(gd_text_3);
		txtDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		odescAdapter.adapt(txtDesc);

		Label label = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		
		Label lblNewLabel = new Label(comp, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblNewLabel.setText("Reduce Form");
		
		final Combo combo = new Combo(comp,  SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false,
				2, 1));
		combo.add(UIConstants.Smp);
		combo.add(UIConstants.Dtl);
		combo.select(0);
		// Disabled when the description fails to parse or its function has no slot restrictions,
		// which leaves only the simplified form.
		combo.setEnabled(beEnabled());
		// Set here so okPressed has a form even if the combo is never touched.
		this.reduceForm =  combo.getText().trim();
		
		Button btnNewItem = new Button(comp, SWT.NONE);
		btnNewItem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		btnNewItem.setText("New Item");
		btnNewItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new StyledText is needed 
				// with initilized descs and sample strings
				//
				ReduceFNodeDialog.this.reduceForm =  combo.getText().trim(); 
				// New Item appends without clearing: a simplified row in simplified form, or one
				// more descriptor row in detailed form.
				if (ReduceFNodeDialog.this.reduceForm.equalsIgnoreCase(UIConstants.Smp)){
					initSimplfiedReduce(comp, false);
					DialogHelper.adjustSize(comp);	
					
				} else if (ReduceFNodeDialog.this.reduceForm.equalsIgnoreCase(UIConstants.Dtl)) {
					// Add A new Descriptor with its own delete button
					addSlotDescriptor(comp);
					DialogHelper.adjustSize(comp);	
				}
			}
		});
		
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String item = combo.getText().trim(); 	
				ReduceFNodeDialog.this.reduceForm = item;
				// Switching forms rebuilds from scratch: simplified gets one fresh row, detailed
				// gets the slot row plus one descriptor row.
				if (item.equalsIgnoreCase(UIConstants.Smp)){
					initSimplfiedReduce(comp, true);
					
				} else if (item.equalsIgnoreCase(UIConstants.Dtl)) {
					ReduceFNodeDialog.this.inc=0;
					initDetailedReduce(comp, true);					
				}
				DialogHelper.adjustSize(comp);
			}
		});
		
		initSimplfiedReduce(comp, true); // The first layer

		txtName.setText(node.getName()==null?"":node.getName());
		txtDesc.setText(node.getDescription()==null? "":node.getDescription());

		return area;
	}
	
	/**
	 * Parses the node description and returns false on syntax errors. If the first element is a
	 * Func whose FContent has an empty or null slot list, it also returns false. Any other first
	 * element counts as enabled.
	 */
	private boolean beEnabled(){
		
		if (node.getDescription()==null)
			return false;
		String desc=node.getDescription().trim();
		IParseResult rs=ParserHelper.parseXtextResult(desc);
		SRSModel xmd=(SRSModel)rs.getRootASTElement();
		if (rs.hasSyntaxErrors())
			return false;
		
		EObject obj=(EObject)xmd.getSRSContent().get(0);
		if (obj instanceof Func){
			obj=((Func)obj).getFcontent();
			if (obj instanceof FContent){
				FContent fc=(FContent)obj;
				List<SlotR> slotrs = fc.getAttrx();	
				if (slotrs==null || slotrs.size()<=0)
					return false;	
			}
		}
		
		return true;
	}
	
	
	// Disposes the given controls and empties the list
	//
	private void clear(Vector<Control> ctls){		
			for (Control c : ctls){
				if (!c.isDisposed()){
					c.dispose();;
				}
		}
		// Removes every element, so the vector is empty and can be reused for the next form.
		ctls.removeAll(ctls);
	}
	
	// Used for combo box selection
	private void initSimplfiedReduce(final Composite comp, boolean clean){
		inc++;
		Label lblRd = new Label(comp, SWT.NONE);
		lblRd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblRd.setText(reduceTo);
		// Initial data
		final StyledText textRd = new StyledText(comp, SWT.BORDER|SWT.V_SCROLL|SWT.WRAP);
		GridData gd_text_rd=new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text_rd.heightHint = 48;
		textRd.setLayoutData(gd_text_rd);
		ndescAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
		ndescAdapter.adapt(textRd);
		
		final Combo combo_1 = new Combo(comp, SWT.READ_ONLY);
		combo_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,
				1, 1));
		combo_1.add(UIConstants.F);
		combo_1.add(UIConstants.DA);
		combo_1.select(0);	
		
		String selected = combo_1.getText().trim();
		final int rowId = oid + inc;
		String show = SyntaxHelper.getShownPartialText(selected,	rowId); 		
		textRd.setText(show);
		
		combo_1.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Show the correponding sample text
				// Give a label for this Function
				//
				String selected = combo_1.getText().trim();
				// Uses the value of inc at row creation, so changing the tag on an older row
				// keeps that row's own number.
				String show = SyntaxHelper.getShownPartialText(selected,	rowId); 		
				textRd.setText(show);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
		    }
		});

		final Button btn = new Button(comp, SWT.NONE);
		btn.addSelectionListener(new SelectionAdapter(){
	       public void widgetSelected(SelectionEvent e) {
				lblRd.dispose();
				textRd.dispose();
				btn.dispose(); 
		        combo_1.dispose();
		        
		        // Unregistering the row keeps okPressed from reading the disposed combo and text.
		        ReduceFNodeDialog.this.stereoCombos.remove(combo_1);
		        ReduceFNodeDialog.this.stereoDescMP.remove(combo_1);
		        
	    	   	// Must after "this.stereoDescMP.remove(combo_1)"
		    	DialogHelper.adjustSize(comp);
	       }
		});

		btn.setText("Delete");
		
		
		// The new row is built before clearing and added to SmpDtlCtls after it, so only the
		// previous form's controls are disposed. They are first dropped from the combo lists so
		// none of those lists keeps disposed widgets.
		if (clean){
			this.stereoCombos.removeAll(SmpDtlCtls);
			this.descsToBe.removeAll(SmpDtlCtls);
			clear(SmpDtlCtls);	
		}
		
		SmpDtlCtls.add(lblRd);
		SmpDtlCtls.add(textRd);
		SmpDtlCtls.add(combo_1);
		SmpDtlCtls.add(btn);
		
		// Registering the pair is what makes the row visible to okPressed validation.
		stereoCombos.add(combo_1);								
		stereoDescMP.put(combo_1, textRd);			
	}
	
	// Used for combo box selection
	private void initDetailedReduce(final Composite comp, boolean clean){
		// Clears first, so the detailed form replaces whatever form was shown.
		if (clean){
			this.stereoCombos.removeAll(SmpDtlCtls);
			this.descsToBe.removeAll(SmpDtlCtls);
			clear(SmpDtlCtls);
		}

		Label lblSlotR = new Label(comp, SWT.NONE);
		lblSlotR.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblSlotR.setText("SLot");

		ComboViewer viewer = new ComboViewer( comp ,  SWT.BORDER|SWT.UP);
		
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				2, 1));
		
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider(){
			
			@Override
            public String getText(Object element) {
                if (element instanceof String) {
                    return ((String)element);
                }
                return super.getText(element);
            }
		});
		// slotrmp must be initialized externally
		//
		if (slotrmp!=null) {
			// Slot names from the map keys feed both the autocomplete and the dropdown. With no
			// map, from the one-argument constructor, the combo stays free text.
			List<String> list=Lists.newArrayList(slotrmp.keySet());
			String[] proposals= new String[list.size()];
			proposals=list.toArray(proposals);
			new AutoCompleteField(viewer.getCombo(), new ComboContentAdapter(), proposals);
			viewer.setInput(proposals);
			
			viewer.getCombo().setText("Select_or_type_a_slot_name");
		}
		
		// An empty filler that takes the fourth column of the slot row.
		Label lbl = new Label(comp, SWT.NONE);
		
		addSlotDescriptor(comp);
		
		DialogHelper.adjustSize(comp);

		SmpDtlCtls.add(lblSlotR);
		SmpDtlCtls.add(viewer.getCombo());
		SmpDtlCtls.add(lbl);
		
		// okPressed reads the chosen or typed slot name from this combo.
		slotToBeReduced = viewer.getCombo();
	}
	
	// Add a new combo for Descriptor and the delete button
	//
	private void addSlotDescriptor(final Composite comp){
		// Appends a descriptor row of label, combo spanning two columns, and delete button.
		Label lblDesc = new Label(comp, SWT.NONE);
		lblDesc.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblDesc.setText("Desriptor");
				
		ComboViewer viewer=new ComboViewer(comp, SWT.BORDER|SWT.UP);
		
		viewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1));
		// DialogHelper fills this combo's proposals for slot descriptors.
		DialogHelper.buildAutoCompleteComboViewerForFunction(comp, viewer, UIConstants.slot_descriptior);


		final Button btnDelete = new Button(comp, SWT.NONE);		
		btnDelete.setText("Delete");
		
		btnDelete.addSelectionListener(new SelectionAdapter(){
	       public void widgetSelected(SelectionEvent e) {
	    	   	lblDesc.dispose();
	    	   	viewer.getCombo().dispose();
	    	   	btnDelete.dispose();
	    	   	
	    	   	// The deleted combo is dropped from descsToBe so okPressed no longer reads it.
	    	   	ReduceFNodeDialog.this.descsToBe.remove(viewer.getCombo());
	    	   	
		    	DialogHelper.adjustSize(comp);
	       }
		});
		
    	SmpDtlCtls.add(lblDesc);
		SmpDtlCtls.add(viewer.getCombo());
		SmpDtlCtls.add(btnDelete);
		
		descsToBe.add(viewer.getCombo());
	}

	@Override
	protected void okPressed() {
		
		// Validate and Parse
		String oDesc = node.getDescription();

		// Index -1 marks a check on the original description rather than on a numbered row.
		if (ValidationHelper.isEmpty(sh, oDesc,-1))
			return;
		
		// Results are rebuilt on every OK attempt, so a failed attempt leaves nothing stale
		// behind.
		descs.clear();
		stereoTypes.clear();
		String desc, stereo=UIConstants.F;
		
		if (this.reduceForm.equalsIgnoreCase(UIConstants.Smp)){
			// 5 checkings:
			// 1. nonEmpty
			// 2. valid and parsable
			// 3. No repeat (description)
			// 4. correnspond
			// 6. At least one F
			int i;
			boolean isAllDA = true;
			
			if (stereoCombos.size()<=0){
				MessageDialog.openWarning(sh, 
						"Warning", 
						"You should have at least one reduced requirement!");
				return;
			}
			
			// Each row is checked in order, with i+1 as its one-based number in messages. The
			// first failing check returns and keeps the dialog open.
			for (i=0; i < stereoCombos.size(); ++i) {
				Combo cc=stereoCombos.get(i);
				stereo=cc.getText().trim();
				desc=stereoDescMP.get(cc).getText().trim();
				// Checkings
				if (ValidationHelper.isEmpty(sh, desc, i+1))
					return;

				IParseResult rs=ParserHelper.parseXtextResult(desc);
				SRSModel xmd=(SRSModel)rs.getRootASTElement();
				
				int ok=ValidationHelper.isValidReqDescription(
						sh, node, desc, 
						rs, i+1, UIConstants.refinement_reduce );
				if ( ok==ValidationHelper.code_false )
					return;
				// Ignore basic checking, trust user
				//
				else if (ok==ValidationHelper.code_true){
					if (ValidationHelper.isCorresponding(sh, 
							stereo, xmd, i+1))
						return;
					if (ValidationHelper.isRepeated(
							sh, oDesc, desc, i+1))
						return;
					
					SRSElement em=(SRSElement)xmd.getSRSContent().get(0);
					// One checked row that parses to a Func is enough to pass the
					// all-domain-assumption check below.
					if (em instanceof Func){
						isAllDA=false;
					}
				}
				else if (!stereo.equalsIgnoreCase(UIConstants.DA))
					isAllDA=false;
								
				descs.add(desc);
				stereoTypes.add(stereo);
			}
			
			if (isAllDA){
				String msg="You can not Reduce a function to only domain assumptions !";
				MessageDialog.openError(sh, "Error", msg);
				return;	
			}
			super.okPressed();
		} else if (this.reduceForm.equalsIgnoreCase(UIConstants.Dtl)) {
			// Get description of original function
			IParseResult rs=ParserHelper.parseXtextResult(oDesc);
			SRSModel xmd=(SRSModel)rs.getRootASTElement();		
			
			EObject obj=null;
			// The first element of the original description is taken. If it is not a Func, obj
			// stays null and that null is what gets tokenised.
			SRSElement em=(SRSElement)xmd.getSRSContent().get(0);
			if (em instanceof Func){
				obj=((Func)em).getFcontent();
			}
			desc=ParserHelper.parseToken(obj);

			// Get slotName and String
			String slotN=slotToBeReduced.getText().trim();
			if (ValidationHelper.isEmpty(sh, slotN, -1))
				return;
			
			if (!ValidationHelper.isValidString(sh, slotN, "slot name"))
				return;
			
			if (descsToBe.size()<=0){
				MessageDialog.openWarning(sh, "Warning", 
						"You should have at least one reduced requirement!");
				return;
			}
			
			// Outer loop generated new descriptions
			for (int i = 0; i < descsToBe.size(); ++i) {
				String filler=descsToBe.get(i).getText().trim();
				if (!ValidationHelper.isValidDescriptor(sh, 
						filler, "descriptor"))
					return;
				
				String slotr;
				String vl;
				// A known slot has every occurrence of its proposal value replaced by the filler.
				// For example, desc "a v b" with value "v" and filler "w" gives "a w b;". An
				// unknown slot "size" with filler "big" gives desc + "<size : big> ;".
				if (slotrmp.containsKey(slotN)){
					vl=slotrmp.get(slotN);
					slotr=desc.replace(vl, filler);
					slotr+=";";
				} else {
					slotr="<"+slotN+" : "+filler+">";				
					slotr=desc+slotr+" ;";
				}
				
				// stereo is only reassigned in the simplified branch, so every detailed result is
				// tagged UIConstants.F.
				stereoTypes.add(stereo);
				descs.add(slotr);
			}
		}

		super.okPressed();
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
