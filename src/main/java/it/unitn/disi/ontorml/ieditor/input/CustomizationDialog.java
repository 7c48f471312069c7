/*
 * Shows a modal dialog of checkboxes where the user picks which node kinds and relation kinds of
 * OntoRML elements to show, and returns the choice as a list of OntoRMLElementType values. The
 * constructor turns the incoming list into boolean flags. createDialogArea builds the boxes, wires
 * their listeners and copies the flags into them. On OK, saveInput copies the boxes back into the
 * same flags before the widgets are disposed, and getResults afterwards rebuilds a list from those
 * flags. The flags are the only state shared between the open dialog and the caller, so getResults
 * reflects the user's edits only when OK was pressed.
 */
package it.unitn.disi.ontorml.ieditor.input;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds one boolean flag per selectable element type and one checkbox per flag; the flag is the
 * value that outlives the widgets, and the checkbox is the live copy while the dialog is open.
 */
public class CustomizationDialog extends TitleAreaDialog {
	/**
	 * Relation-kind flags, set from the incoming list, then from the relation checkboxes in
	 * saveInput, and read by getResults.
	 */
	private boolean relax = false;
	private boolean interpretation = false;
	private boolean reduce = false;
	private boolean op = false;
	private boolean bjp = false; //joint point
	private boolean bjc = false;
	private boolean make = false;
	private boolean breaks = false;
	private boolean inherence = false;
	
	/**
	 * Set only from a HASQUALITY entry in the incoming list and never shown as a box, so
	 * getResults echoes it back unchanged whether or not OK was pressed.
	 */
	private boolean hasQ = false;

	/**
	 * Set from SELECT_ALL and UN_SELECT_ALL in the incoming list; they only preset the
	 * relation-wide boxes and never reach getResults.
	 */
	private boolean allLinks = false;
	private boolean unAllLink = false;

	private Button chb_relax;
	private Button chb_interpretation;
	private Button chb_reduce;
	private Button chb_op;
	private Button chb_make;
	private Button chb_break;
	private Button chb_inhere;

	private Button chb_unall_rels;
	private Button chb_all_rels;


	/**
	 * Node-kind flags, filled the same way as the relation flags: from the incoming list first,
	 * then from the node checkboxes on OK.
	 */
	private boolean goal = false;
    private boolean fg = false;
    private boolean qg = false;
    private boolean ctg = false;
    private boolean fc = false;
    private boolean qc = false;
    private boolean sc = false;
    private boolean func = false;
    private boolean da = false;
    private boolean cpt = false;
    private boolean kwdg = false;
    private boolean conf = false;
    private boolean resol = false;


    /**
     * Never assigned after declaration, so the node-wide "select all" and "unselect all" boxes
     * always open unchecked.
     */
    private boolean allNodes = false;
    private boolean unAllNodes = false;
    
    private boolean ob = false;
    private boolean du = false;
    private boolean gd = false;
    
    private boolean refc = false;


    private Button chb_goal;
    private Button chb_fg;
    private Button chb_qg;
    private Button chb_ctg;
    private Button chb_qc;
    private Button chb_fc;
    private Button chb_func;
    private Button chb_sc;
    private Button chb_da;
    private Button chb_cpt;
    private Button chb_kwdg;
    
    private Button chb_all_cpts;
    private Button chb_unall_cpts;

    private Button chb_jp;
    private Button chb_jc;
    private Button chb_conf;
    private Button chb_resol;
    private Button chb_ob;
    private Button chb_du;
    private Button chb_gd;
    private Button chb_refc;
    
    
    /**
     * Shared listener instances; selectCpts and selectRels are each added to many boxes, so one
     * object serves every node box or every relation box.
     */
    private SelectionListener unSelectAllCpts;
    private SelectionListener unSelectAllRels;
    private SelectionListener selectCpts;
    private SelectionListener selectRels;

	
	/**
	 * Runs before any widget exists, so the list is only turned into flags here; initBoxSelection
	 * later copies them into the boxes once createDialogArea has built them.
	 */
	public CustomizationDialog(Shell parentShell, List<OntoRMLElementType> lt, String prop) {
		super(parentShell);
		
		initValueSelection(lt);
		
		
	}
	
	/**
	 * Sets the flag matching each element of lt; types with no case fall to default and are
	 * ignored, and a repeated type just sets the same flag again. A null list throws
	 * NullPointerException at lt.iterator(), and a null element throws it at the switch.
	 */
	private void initValueSelection(List<OntoRMLElementType> lt){
		Iterator iterator = lt.iterator();
		while (iterator.hasNext()) {
			OntoRMLElementType kind = (OntoRMLElementType) iterator.next();
			switch(kind){
			case GOAL: goal = true; break;
			case FUNCTIONAL_GOAL: fg = true; break;
			case FUNCTION: func = true; break;
			case FUNCTIONAL_CONSTRAINT: fc = true; break;
			case QUALITY_GOAL: qg = true; break;
			case QUALITY_CONSTRAINT: qc = true; break;
			case CONTENT_GOAL: ctg = true; break;
			case DOMAIN_ASSUMPTION: da = true; break;
			case STATE_CONSTRAINT: sc = true; break;
			case CONCEPT: cpt = true; break;
			case KNOWLEDGE: kwdg = true; break;
			
			case JOINT_POINT: bjp = true; break;
			case CONFLICT_NODE: conf = true; break;
			case RESOLUTION_NODE: resol = true; break;
			case CONTIBUTION_MAKE: make = true; break;
			case CONTIBUTION_BREAK: breaks = true; break;
			case RELAX: relax = true; break;


			case DEUNIVERSALIZATION: du = true; break;
			case GRADE: gd = true; break;
			case INTERPRETATION: interpretation = true; break;
			case OBSERVATION: ob = true; break;
			case OPERATIONALIZATION: op = true; break;
			case REDUCE: reduce = true; break;
			case JOINT_CONNECTION: bjc = true; break;
			case REFERENCE: refc = true; break;
			
			case INHERENCE: inherence = true;break;
			case HASQUALITY: hasQ = true;break;
			case SELECT_ALL: allLinks = true; break;
			case UN_SELECT_ALL: unAllLink = true; break;
			
			
			default: break;
			
			}			
	    }

	}
	
	/**
	 * The title can be set only after super.create() has built the shell and the title area, which
	 * is why setTitle follows it.
	 */
	@Override
	public void create()
	{
	    super.create();
	    setTitle("Configuration");
	}


	/**
	 * TitleAreaDialog builds its title area before calling this method, so setMessage already has
	 * a place to show its text here.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Customize nodes and relations");
		Composite area = (Composite) super.createDialogArea(parent);
		// Container fills the dialog area, with one column, so the single group below can stretch
		// horizontally.
		Composite container = new Composite(area, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		container.setLayout(gridLayout);
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);


		container.setLayoutData(gd_container);


		Group group = new Group(container, SWT.SHADOW_IN);

		GridData gd_refineGp = new GridData(SWT.FILL,
				SWT.CENTER, false, false, 1, 1);

		group.setLayoutData(gd_refineGp);
		// Four equal columns hold label, checkbox, label, checkbox; every full-width header or
		// separator spans all four cells.
		group.setLayout(new GridLayout(4, true));
		group.setVisible(true);

		group.pack();


        Label label_3 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
        label_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
        
        Label lblConfigurePreferredKinds = new Label(group, SWT.NONE);
        lblConfigurePreferredKinds.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
        lblConfigurePreferredKinds.setText("Configure the kinds of nodes");
                
        Label label_1 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
        label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
		

        
		// Node section: eleven label/checkbox pairs fill 22 cells, five full rows of four plus two
		// cells left over.
		Label lblNewLabel = new Label(group, SWT.HORIZONTAL);
		lblNewLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Goal");
		
		chb_goal = new Button(group, SWT.CHECK);
		chb_goal.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label lblNewLabel_1 = new Label(group, SWT.HORIZONTAL);
		lblNewLabel_1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText("Functional Goal");
		
		chb_fg = new Button(group, SWT.CHECK);
		chb_fg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		
		Label lblQualityGoal = new Label(group, SWT.NONE);
		lblQualityGoal.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblQualityGoal.setText("Quality Goal");
		
		chb_qg = new Button(group, SWT.CHECK);
		chb_qg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label lblFunction = new Label(group, SWT.NONE);
		lblFunction.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblFunction.setText("Function");
		
		chb_func = new Button(group, SWT.CHECK);
		chb_func.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		
		
		Label lblQualityConstraint = new Label(group, SWT.NONE);
		lblQualityConstraint.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblQualityConstraint.setText("Quality Constraint");
		
		chb_qc = new Button(group, SWT.CHECK);
		chb_qc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
				
		Label lblFunctionConstraint = new Label(group, SWT.NONE);
		lblFunctionConstraint.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblFunctionConstraint.setText("Function Constraint");
		
		chb_fc = new Button(group, SWT.CHECK);
		chb_fc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label lblContentGoal = new Label(group, SWT.NONE);
		lblContentGoal.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblContentGoal.setText("Content Goal");
		
		chb_ctg = new Button(group, SWT.CHECK);
		chb_ctg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		
		Label lblCpt = new Label(group, SWT.NONE);
		lblCpt.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblCpt.setText("Concept");
		
		chb_cpt = new Button(group, SWT.CHECK);
		chb_cpt.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label lblStateConstraint = new Label(group, SWT.NONE);
		lblStateConstraint.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblStateConstraint.setText("State Constraint");
		
		chb_sc = new Button(group, SWT.CHECK);
		chb_sc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		
		
		Label lblKwdg = new Label(group, SWT.NONE);
		lblKwdg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblKwdg.setText("Knowledge");
		
		chb_kwdg = new Button(group, SWT.CHECK);
		chb_kwdg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		
		Label lblDomainAssumption = new Label(group, SWT.NONE);
		lblDomainAssumption.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblDomainAssumption.setText("Domain Assumption");
		
		chb_da = new Button(group, SWT.CHECK);
		chb_da.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		
		// Two empty labels fill the last two cells of the node rows (22 + 2 = 24), so the
		// select-all and unselect-all pair starts on a fresh row.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);

		Label lblUnselectAllConcepts = new Label(group, SWT.NONE);
		// The same font arguments appear again for the node-wide "select all" label, so both bold
		// labels match.
		lblUnselectAllConcepts.setFont(SWTResourceManager.getFont("Lucida Grande", 11, SWT.BOLD));
		lblUnselectAllConcepts.setText("Unselect All Concepts");
		
		chb_unall_cpts = new Button(group, SWT.CHECK);
		chb_unall_cpts.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label lblSelectAllNodes = new Label(group, SWT.NONE);
		lblSelectAllNodes.setFont(SWTResourceManager.getFont("Lucida Grande", 11, SWT.BOLD));
		lblSelectAllNodes.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblSelectAllNodes.setText("Select All Concepts");
		
		chb_all_cpts = new Button(group, SWT.CHECK | SWT.CENTER);
		chb_all_cpts.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

        Label label_2 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
        label_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
        
        Label lblNewLabel_2 = new Label(group, SWT.NONE);
        lblNewLabel_2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
        lblNewLabel_2.setText("Configure the kinds of relations");
        
        Label label = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.CENTER);
        label.setFont(SWTResourceManager.getFont("Lucida Grande", 16, SWT.NORMAL));
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));

        
        // Relation section: ten label/checkbox pairs take 20 cells, exactly five rows, so no
        // filler labels are needed before the select-all row.
        Label lb_interpretation = new Label(group, SWT.HORIZONTAL);
        lb_interpretation.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_interpretation.setText("Interpretation");
        
		
        chb_interpretation = new Button(group, SWT.CHECK);
        chb_interpretation.setAlignment(SWT.CENTER);
        chb_interpretation.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label lb_make = new Label(group, SWT.HORIZONTAL);
		lb_make.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lb_make.setText("Make");
		
		chb_make = new Button(group, SWT.CHECK);
		chb_make.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));


		
		Label lb_reduce = new Label(group, SWT.HORIZONTAL);
		lb_reduce.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lb_reduce.setText("Reduce");
		
		chb_reduce = new Button(group, SWT.CHECK);
		chb_reduce.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));



		
        
        Label lb_break = new Label(group, SWT.HORIZONTAL);
        lb_break.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_break.setText("Break");
        


		chb_break = new Button(group, SWT.CHECK);
		chb_break.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));


		
		
		Label lb_relax = new Label(group, SWT.HORIZONTAL);
		lb_relax.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lb_relax.setText("Relaxation");
		
		chb_relax = new Button(group, SWT.CHECK);
		chb_relax.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		
		
		
        Label lb_inhere = new Label(group, SWT.HORIZONTAL);
        lb_inhere.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_inhere.setText("Inherence");
        

		
		
		chb_inhere = new Button(group, SWT.CHECK);
		chb_inhere.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
        Label lb_du = new Label(group, SWT.HORIZONTAL);
        lb_du.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_du.setText("deUniversalization");
        
        
        
        chb_du = new Button(group, SWT.CHECK);
        chb_du.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        
        Label lb_gd = new Label(group, SWT.HORIZONTAL);
        lb_gd.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_gd.setText("Grade");
        
        
        chb_gd = new Button(group, SWT.CHECK);
        chb_gd.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

        Label lb_ob = new Label(group, SWT.HORIZONTAL);
        lb_ob.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_ob.setText("Observation");
        
        
        
        chb_ob = new Button(group, SWT.CHECK);
        chb_ob.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

        
        Label lb_op = new Label(group, SWT.HORIZONTAL);
        lb_op.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_op.setText("Operationalization");
        
        
        
        chb_op = new Button(group, SWT.CHECK);
        chb_op.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

        Label lb_unsel = new Label(group, SWT.HORIZONTAL);
        lb_unsel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        // This font is obtained here and shared by both relation-wide labels.
        Font boldFont = SWTResourceManager.getFont("Arial", 12, SWT.BOLD);
        lb_unsel.setFont(boldFont);
        lb_unsel.setText("Unselect All Relations");
        
        
        chb_unall_rels = new Button(group, SWT.CHECK);
        chb_unall_rels.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		Label lb_selAll = new Label(group, SWT.HORIZONTAL);
		lb_selAll.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lb_selAll.setFont(boldFont);
		lb_selAll.setText("Select All Relations");
		
        chb_all_rels = new Button(group, SWT.CHECK);
        chb_all_rels.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		Label label_4 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));

        Label label_5 = new Label(group, SWT.NONE);
        label_5.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
        label_5.setText("Default nodes and relations");
        
        Label label_6 = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.CENTER);
        label_6.setFont(SWTResourceManager.getFont("Lucida Grande", 16, SWT.NORMAL));
        label_6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
        
        // Default section: five pairs fill 10 cells, and the two empty labels after them complete
        // the third row (10 + 2 = 12).
        Label lb_jp = new Label(group, SWT.HORIZONTAL);
        lb_jp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_jp.setText("Joint Point");
        
        
        chb_jp = new Button(group, SWT.CHECK);
        chb_jp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        
        Label lb_jc = new Label(group, SWT.HORIZONTAL);
        lb_jc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_jc.setText("Joint Connection");
        
        
        chb_jc = new Button(group, SWT.CHECK);
        chb_jc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        
        Label lb_confl = new Label(group, SWT.HORIZONTAL);
        lb_confl.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_confl.setText("Conflict Node");
        
        
        chb_conf = new Button(group, SWT.CHECK);
        chb_conf.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        
        Label lb_resol = new Label(group, SWT.HORIZONTAL);
        lb_resol.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_resol.setText("Resolution Node");
        
        
        chb_resol = new Button(group, SWT.CHECK);
        chb_resol.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        
        
        Label lb_refc = new Label(group, SWT.HORIZONTAL);
        lb_refc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        lb_refc.setText("Reference Link");
        
        
        chb_refc = new Button(group, SWT.CHECK);
        chb_refc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        
        new Label(group, SWT.HORIZONTAL);
        new Label(group, SWT.HORIZONTAL);

        
		// The default boxes are disabled so the user can't change them; getResults always appends
		// their five types, whatever the boxes show.
		chb_jp.setEnabled(false);
		chb_jc.setEnabled(false);
		chb_conf.setEnabled(false);
		chb_resol.setEnabled(false);
		chb_refc.setEnabled(false);

	
		// Both calls need every checkbox field assigned, so they must stay after all widgets above
		// are created. Because SWT's setSelection does not raise selection events, the order of
		// these two calls doesn't matter for the listeners.
		initListener();
		initBoxSelection();




		return area;
	}

	/**
	 * Wires three behaviours: the goal box cascades to its sub-goal boxes, any single box clears
	 * the matching select-all and unselect-all boxes, and the select-all and unselect-all boxes
	 * set or clear whole sections.
	 */
	private void initListener(){
		
	    selectCpts = new SelectAllCptsAdapter();
	    selectRels = new SelectAllRelsAdapter();
		
		
        
	    // Runs on every click of the goal box, whether it becomes checked or unchecked, and checks
	    // the functional, quality and content goal boxes either way; it also clears both node-wide
	    // boxes because the section no longer matches a bulk state.
	    chb_goal.addSelectionListener( new SelectionAdapter() {
	          @Override
	          public void widgetSelected( SelectionEvent e )
	          {
	        	  	chb_fg.setSelection(true);
	        	  	chb_qg.setSelection(true);
					chb_ctg.setSelection(true);
					chb_all_cpts.setSelection(false);
					chb_unall_cpts.setSelection(false);
	          }
	        } );
		
	    // A single node box changing means the section is no longer uniformly selected or
	    // unselected, so selectCpts clears both node-wide boxes.
	    chb_fg.addSelectionListener(selectCpts);
	    chb_qg.addSelectionListener(selectCpts);
	    chb_ctg.addSelectionListener(selectCpts);
	    
	    chb_qc.addSelectionListener(selectCpts);
	    chb_fc.addSelectionListener(selectCpts);
	    chb_func.addSelectionListener(selectCpts);
	    chb_sc.addSelectionListener(selectCpts);
	    chb_da.addSelectionListener(selectCpts);
	    
	    chb_kwdg.addSelectionListener(selectCpts);
	    
	    chb_cpt.addSelectionListener(selectCpts);

	    // Relation boxes get the same treatment with selectRels, clearing the two relation-wide
	    // boxes.
	    chb_relax.addSelectionListener(selectRels);
	    chb_interpretation.addSelectionListener(selectRels);
	    chb_reduce.addSelectionListener(selectRels);
	    
	    chb_ob.addSelectionListener(selectRels);
	    chb_du.addSelectionListener(selectRels);
	    chb_gd.addSelectionListener(selectRels);
	    
	    chb_op.addSelectionListener(selectRels);
	    
	    chb_make.addSelectionListener(selectRels);
	    chb_break.addSelectionListener(selectRels);
	    chb_inhere.addSelectionListener(selectRels);

		
	    // Clears the opposite box, then unchecks every node box on each click, including a click
	    // that unchecks this box. The boxes it changes through setSelection raise no events, so
	    // selectCpts does not fire and this box keeps its own state.
	    chb_unall_cpts.addSelectionListener( new SelectionAdapter() {
	          @Override
	          public void widgetSelected( SelectionEvent e )
	          {
	        	   if (chb_all_cpts.getSelection())
						chb_all_cpts.setSelection(false);
			        unSelectAllNodes();
	          }
	        } );
		
	    // Mirror of the unselect handler: clears the unselect box if set, then checks every node
	    // box on each click of this box.
	    chb_all_cpts.addSelectionListener( new SelectionAdapter() {
	          @Override
	          public void widgetSelected( SelectionEvent e )
	          {
	        	  if (chb_unall_cpts.getSelection())
	        		  chb_unall_cpts.setSelection(false);
			        selectAllNodes();
	          }
	        } );
	    
	    // Unlike the node version, this clears the select-all box only when this box has just
	    // become checked, yet unSelectAllLinks still runs on every click.
	    chb_unall_rels.addSelectionListener( new SelectionAdapter() {
	          @Override
	          public void widgetSelected( SelectionEvent e )
	          {
	        	  if (chb_unall_rels.getSelection())
	  				chb_all_rels.setSelection(false);
	  			unSelectAllLinks();
	          }
	        } );
		
	    // Clears the unselect box only when this box becomes checked; selectAllLinks runs on every
	    // click and checks all ten relation boxes.
	    chb_all_rels.addSelectionListener( new SelectionAdapter() {
	          @Override
	          public void widgetSelected( SelectionEvent e )
	          {
	        	  if (chb_all_rels.getSelection())
						chb_unall_rels.setSelection(false);
			        selectAllLinks();
	          }
	        } );
		
		
	}

	/**
	 * Centres the shell on the primary monitor: with monitor bounds (0, 0, 1920, 1080) and a shell
	 * of 800 by 600, x = 0 + (1920 - 800) / 2 = 560 and y = 0 + (1080 - 600) / 2 = 240. It reads
	 * the shell's current size, so it must run after the shell has been sized.
	 */
	private void setDialogLocation(){
        	//Sets the dialog window location at the center of the main display
		Rectangle monitorArea =  getShell().getDisplay().getPrimaryMonitor().getBounds();
        Rectangle shellArea = getShell().getBounds();
        int x = monitorArea.x + (monitorArea.width - shellArea.width) / 2;
        int y = monitorArea.y + (monitorArea.height - shellArea.height) / 2;
        getShell().setLocation(x, y);
	}


	/**
	 * Copies each flag into its checkbox; called once per createDialogArea, after the listeners
	 * are added, which is harmless since setSelection raises no events.
	 */
	private void initBoxSelection() {
		
		chb_goal.setSelection(goal);
		chb_fg.setSelection(fg);
		chb_qg.setSelection(qg);
		chb_ctg.setSelection(ctg);
		chb_qc.setSelection(qc);
		chb_fc.setSelection(fc);
		chb_sc.setSelection(sc);
		chb_func.setSelection(func);
		chb_da.setSelection(da);
		chb_cpt.setSelection(cpt);
		chb_kwdg.setSelection(kwdg);
		
		chb_all_cpts.setSelection(allNodes);
		chb_unall_cpts.setSelection(unAllNodes);
		
		
		chb_interpretation.setSelection(interpretation);
		chb_relax.setSelection(relax);
		chb_reduce.setSelection(reduce);
		
		chb_make.setSelection(make);
		chb_break.setSelection(breaks);
		
		
		
		chb_ob.setSelection(ob);
		chb_du.setSelection(du);
		chb_gd.setSelection(gd);
		
		
		chb_op.setSelection(op);

    
		chb_inhere.setSelection(inherence);
		

		
				
		chb_unall_rels.setSelection(unAllLink);
		chb_all_rels.setSelection(allLinks);

		chb_jp.setSelection(bjp);
		chb_jc.setSelection(bjc);
		
		// The five default boxes are always shown checked, whatever the incoming list held,
		// matching the five types getResults always appends.
		chb_jp.setSelection(true);
		chb_jc.setSelection(true);
		chb_conf.setSelection(true);
		chb_resol.setSelection(true);
		chb_refc.setSelection(true);

	}

	/**
	 * Any change to one node box breaks a uniform section, so both node-wide boxes are cleared;
	 * the changed box keeps its own new state.
	 */
	class SelectAllCptsAdapter extends SelectionAdapter {
	    public void widgetSelected(SelectionEvent e) {
	        chb_all_cpts.setSelection(false);
	        chb_unall_cpts.setSelection(false);


	    }

	}
	/**
	 * Same as the node adapter but for the two relation-wide boxes.
	 */
	class SelectAllRelsAdapter extends SelectionAdapter {
	    public void widgetSelected(SelectionEvent e) {
	        chb_all_rels.setSelection(false);
	        chb_unall_rels.setSelection(false);


	    }

	}

	
	/**
	 * Checks exactly the ten relation boxes that carry selectRels; the default joint and reference
	 * boxes are left alone.
	 */
	private void selectAllLinks() {
	    chb_relax.setSelection(true);
	    chb_interpretation.setSelection(true);
	    chb_reduce.setSelection(true);
	    
	    chb_ob.setSelection(true);
	    chb_du.setSelection(true);
	    chb_gd.setSelection(true);
	    
	    chb_op.setSelection(true);
	    
	    chb_make.setSelection(true);
	    chb_break.setSelection(true);
	    chb_inhere.setSelection(true);
	


    	}


	/**
	 * Clears the same ten relation boxes; the disabled default boxes keep their checked state.
	 */
	private void unSelectAllLinks() {
	    chb_relax.setSelection(false);
	    chb_interpretation.setSelection(false);
	    chb_reduce.setSelection(false);
	    
	    chb_ob.setSelection(false);
	    chb_du.setSelection(false);
	    chb_gd.setSelection(false);
	    
	    chb_op.setSelection(false);
	    
	    chb_make.setSelection(false);
	    chb_break.setSelection(false);
	    chb_inhere.setSelection(false);
	    
	}
	
	/**
	 * Checks all eleven node boxes, goal included; no goal cascade is needed because setSelection
	 * does not fire the goal listener.
	 */
	private void selectAllNodes() {
		
		chb_goal.setSelection(true);

    	chb_fg.setSelection(true);
    	chb_qg.setSelection(true);
    	chb_ctg.setSelection(true);
    	
    	chb_fc.setSelection(true);
    	chb_qc.setSelection(true);
    	chb_sc.setSelection(true);
    	chb_func.setSelection(true);
    	
    	chb_da.setSelection(true);
    	chb_cpt.setSelection(true);
    	chb_kwdg.setSelection(true);

		
	}

	/**
	 * Clears all eleven node boxes, leaving the default boxes untouched.
	 */
	private void unSelectAllNodes() {


		chb_goal.setSelection(false);

    	chb_fg.setSelection(false);
    	chb_qg.setSelection(false);
    	chb_ctg.setSelection(false);
    	
    	chb_fc.setSelection(false);
    	chb_qc.setSelection(false);
    	chb_sc.setSelection(false);
    	chb_func.setSelection(false);
    	
    	chb_da.setSelection(false);
    	chb_cpt.setSelection(false);
    	chb_kwdg.setSelection(false);
    	
    	
	}


	
	/**
	 * Lets the user resize the shell, which the FILL layout data on the container and group can
	 * then use.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}



	/**
	 * Reads every editable box back into its flag and must run while the widgets still exist.
	 * Flags with no visible box, such as hasQ, are left as the constructor set them.
	 */
	private void saveInput() {
		
		relax = chb_relax.getSelection();
		interpretation = chb_interpretation.getSelection();
		reduce = chb_reduce.getSelection();
		
		ob = chb_ob.getSelection();
		du = chb_du.getSelection();
		gd = chb_gd.getSelection();
		
		

		op = chb_op.getSelection();
		
		bjc = chb_op.getSelection();

		make = chb_make.getSelection();
		breaks = chb_break.getSelection();
		
		inherence = chb_inhere.getSelection();
		
		
		goal = chb_goal.getSelection();
	    fg = chb_fg.getSelection();
	    qg = chb_qg.getSelection();
	    ctg = chb_ctg.getSelection();
	    fc =  chb_fc.getSelection();
	    qc = chb_qc.getSelection();
	    sc = chb_sc.getSelection();
	    func = chb_func.getSelection();
	    da = chb_da.getSelection();
	    cpt = chb_cpt.getSelection();
	    kwdg = chb_kwdg.getSelection();
		
		


	}
	/**
	 * saveInput has to come first: super.okPressed closes the dialog and disposes the checkboxes,
	 * after which reading them would fail.
	 */
	@Override
	protected void okPressed() {
		saveInput();
		super.okPressed();
	}

	/**
	 * Builds a new list each call from the flags: relation types first, then node types, then the
	 * six defaults, always in this fixed order whatever order the input had. After a cancel the
	 * flags still hold the constructor's values, so input [GOAL, SELECT_ALL] gives [GOAL,
	 * JOINT_POINT, CONFLICT_NODE, RESOLUTION_NODE, JOINT_CONNECTION, REFERENCE, CONFLICT_LINK];
	 * SELECT_ALL is dropped because it has no branch here.
	 */
	public List<OntoRMLElementType> getResults() {

		List<OntoRMLElementType> show = new LinkedList<OntoRMLElementType>();


		if (interpretation)
			show.add(OntoRMLElementType.INTERPRETATION);
        
		if (reduce)
			show.add(OntoRMLElementType.REDUCE);


		if (relax)
			show.add(OntoRMLElementType.RELAX);
		
		if (du)
			show.add(OntoRMLElementType.DEUNIVERSALIZATION);
		
        if (gd)
			show.add(OntoRMLElementType.GRADE);
		
		if (ob)
			show.add(OntoRMLElementType.OBSERVATION);
		
		if (op)
			show.add(OntoRMLElementType.OPERATIONALIZATION);
		
		if (make)
			show.add(OntoRMLElementType.CONTIBUTION_MAKE);

		if (breaks)
			show.add(OntoRMLElementType.CONTIBUTION_BREAK);


		if (inherence)
			show.add(OntoRMLElementType.INHERENCE);

		// HASQUALITY appears only if it was in the incoming list, since no box can change hasQ.
		if (hasQ)
			show.add(OntoRMLElementType.HASQUALITY);
		
		if (goal)
			show.add(OntoRMLElementType.GOAL);
		if (fg)
			show.add(OntoRMLElementType.FUNCTIONAL_GOAL);

		if (qg)
			show.add(OntoRMLElementType.QUALITY_GOAL);
        
		if (ctg)
			show.add(OntoRMLElementType.CONTENT_GOAL);

		if (fc)
			show.add(OntoRMLElementType.FUNCTIONAL_CONSTRAINT);
		

		if (qc)
			show.add(OntoRMLElementType.QUALITY_CONSTRAINT);


		if (sc)
			show.add(OntoRMLElementType.STATE_CONSTRAINT);
		

		if (da)
			show.add(OntoRMLElementType.DOMAIN_ASSUMPTION);
		
		if (func)
			show.add(OntoRMLElementType.FUNCTION);

		if (cpt)
			show.add(OntoRMLElementType.CONCEPT);

		if (kwdg)
			show.add(OntoRMLElementType.KNOWLEDGE);




		// The kinds that have no box are appended unconditionally, so their tools stay shown and
		// the result is never empty: even with every box cleared it holds these six types.
		show.add(OntoRMLElementType.JOINT_POINT);
		show.add(OntoRMLElementType.CONFLICT_NODE);
		show.add(OntoRMLElementType.RESOLUTION_NODE);
		show.add(OntoRMLElementType.JOINT_CONNECTION);
		show.add(OntoRMLElementType.REFERENCE);
		show.add(OntoRMLElementType.CONFLICT_LINK);



		return  show;
	}

	/**
	 * Replaces the default button bar with only OK and Cancel; OK is the default button, so
	 * pressing Enter runs okPressed and saves the boxes.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}


}
