/*
 * Lists a set of conflicting requirement nodes and lets the user pick, per node, to keep it, drop
 * it or weaken it to a new description. Each node's row holds its read-only description and a
 * choice combo; choosing Weaken reveals a RelaxTo editor under it. The combos and editors are
 * stored in maps keyed by node. On OK these maps are walked in the order of the nodes vector to
 * build resultsMp, which maps each kept node to its requirement body without the part before ":=".
 * The dialog closes only if at least one node is kept and at least one node has a choice other
 * than No Change.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.utils.DialogHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.ValidationHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ResolveNodeDialog extends TitleAreaDialog {
	
	/**
	 * Combo items and the strings okPressed compares against, ignoring case; P is never added to a
	 * combo.
	 */
	private String N="No Change", D="Drop", W="Weaken", P="Prioritize"; 
	private Shell sh;
	
	private Vector<NamedNode> nodes;
	/**
	 * Per-node widgets, filled in createDialogArea and read in okPressed and isPossiblySolved.
	 */
	private Map<NamedNode, Combo> ndTCombo=new HashMap<NamedNode, Combo>();
	private Map<NamedNode, StyledText> ndTText=new HashMap<NamedNode, StyledText>();
	
	private Map<NamedNode, String> kindMp=new HashMap<NamedNode, String>();
	/**
	 * Result map for callers: kept nodes map to their body text, dropped nodes are absent.
	 */
	private Map<NamedNode, String> resultsMp=new HashMap<NamedNode, String>();
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ResolveNodeDialog(Shell parentShell) {
		super(parentShell);
	}

	public ResolveNodeDialog(Shell parentShell, Vector<NamedNode> nodes) {
		super(parentShell);
		this.nodes=nodes;
		// sh is set only here, and the validation messages in okPressed use it as their parent.
		sh=parentShell;
	}
	
	
	@Override
	public void create() {
		super.create();
		setTitle("Conflict-Resolving Operator");
		setMessage("Conflict Resolution", IMessageProvider.INFORMATION);
	}

	
	public StyledTextXtextAdapter oldDescAdapter;
	/**
	 * Reassigned for every node row, so each field keeps only the adapter of the last row built.
	 */
	public StyledTextXtextAdapter newDescAdapter;
	
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {		
		Composite area 
			= (Composite) super.createDialogArea(parent);		
		
		final Composite comp = new Composite(area, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Three columns: name label, old description and choice combo; the RelaxTo label and
		// editor occupy the first two columns under them.
		comp.setLayout(new GridLayout(3, false));
				
		for(NamedNode nd: nodes){
			Label lblText = new Label(comp, SWT.NONE);
			lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblText.setText(nd.getName());
			lblText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			
			final StyledText txtOldDesc = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI); 
		
			GridData gd_text_3 = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			gd_text_3.heightHint = 48;
			
			txtOldDesc.setLayoutData(gd_text_3);
			txtOldDesc.setEditable(false);
			txtOldDesc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			
			oldDescAdapter=new StyledTextXtextAdapter(DynamicsHelper.dInjector);
			oldDescAdapter.adapt(txtOldDesc);
			
			final Combo combo = new Combo(comp, SWT.READ_ONLY);
			combo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
			
			combo.add(N);
			combo.add(D);
			combo.add(W);
			combo.select(0);
			
			ndTCombo.put(nd, combo);	
			
			final Label lblRlx= new Label(comp, SWT.NONE);
			// The RelaxTo label spans two rows.
			lblRlx.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 2));
			lblRlx.setText("RelaxTo");
			
			final StyledText txtNewDesc = new StyledText(comp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP); 
			GridData gd_text = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			
			txtNewDesc.setLayoutData(gd_text);
			
			newDescAdapter=new StyledTextXtextAdapter(DynamicsHelper.dInjector);
			newDescAdapter.adapt(txtNewDesc);
			ndTText.put(nd, txtNewDesc);
			
			// Each row starts with the RelaxTo widgets excluded from the layout and a one-row
			// combo, so they take no space until Weaken is chosen.
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					String item=combo.getText().trim();
					// Both exclude and visibility are switched: exclude frees the grid cells,
					// setVisible stops the hidden widgets from drawing.
					if (item.equalsIgnoreCase(W)){
						((GridData)lblRlx.getLayoutData()).exclude=false;
						((GridData)txtNewDesc.getLayoutData()).exclude=false;
						
						((GridData)combo.getLayoutData()).verticalSpan=2;
						
						((GridData)txtOldDesc.getLayoutData()).heightHint = 24;
						((GridData)txtNewDesc.getLayoutData()).heightHint = 24;
						
						lblRlx.setVisible(true);
						txtNewDesc.setVisible(true);
					}
					else {
						((GridData)lblRlx.getLayoutData()).exclude=true;
						((GridData)txtNewDesc.getLayoutData()).exclude=true;	
						
						((GridData)combo.getLayoutData()).verticalSpan=1;
						
						lblRlx.setVisible(false);
						txtNewDesc.setVisible(false);
						
						// Clearing the text stops a weakened description left in a hidden editor
						// from being read later.
						txtNewDesc.setText("");
					}
					DialogHelper.adjustSize(comp);
				}
			});
			
			((GridData)lblRlx.getLayoutData()).exclude=true;
			((GridData)txtNewDesc.getLayoutData()).exclude=true;
			
			((GridData)combo.getLayoutData()).verticalSpan=1;
			
			
			Label label = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
			
			txtOldDesc.setText(nd.getDescription()==null?"":nd.getDescription());
		}
			
		return area;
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
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIConstants.Refinement_dialog);
	}
	
		
	/**
	 * Returns the trimmed text after ":=" if there is one, e.g. "R1 := The system logs" gives "The
	 * system logs"; with two separators only the middle part is kept, and input without one is
	 * returned as is.
	 */
	private String getContentBody(String in){
		String[] tmp=in.split(":=");
		if (tmp.length>1)
			in=tmp[1].trim();
		return in;
	}
	
	@Override
	protected void okPressed() {		
		
		// Rebuilt on each OK attempt; an early return leaves only the nodes processed before it.
		resultsMp.clear();
		
		for(int i=0; i<nodes.size(); i++){
			NamedNode nd=nodes.get(i);
			String rlsType=ndTCombo.get(nd).getText().trim();
			String oDesc=nd.getDescription();
			
			if (rlsType.equalsIgnoreCase(N)){
				// No Change keeps the original description, stripped to its body like the weakened
				// ones.
				String nDesc=getContentBody(oDesc==null?"":oDesc);
				resultsMp.put(nd, nDesc);
			}
			else if (rlsType.equalsIgnoreCase(D)){
				// dropped requirements are left out of the results
			}
			else if (rlsType.equalsIgnoreCase(W))
			{
				// Unlike the original text, the new text is not stripped until validation has
				// passed.
				String nDesc=ndTText.get(nd).getText();
			
				if (ValidationHelper.isEmpty(sh, nDesc, i+1))
					return;
				
				IParseResult rs=ParserHelper.parseXtextResult(nDesc);
				SRSModel rootASTElement = (SRSModel) rs.getRootASTElement();
							
				// code_false stops OK; code_true also rejects a description repeating the
				// original; code_false_to_true skips that repetition check.
				int code=ValidationHelper.isValidReqDescription(sh, nd, nDesc, rs, i+1, UIConstants.refinement_resolve);
				if (code==ValidationHelper.code_false)
					return;
				else if (code==ValidationHelper.code_true){
					if (ValidationHelper.isRepeated(sh, oDesc, nDesc, i+1))
						return;
					nDesc=getContentBody(nDesc);			
				}
				else if (code==ValidationHelper.code_false_to_true){
					nDesc=getContentBody(nDesc);			
				}
				resultsMp.put(nd, nDesc);	
			}			
		}
		
		// Empty when every node was dropped.
		if (resultsMp.size()<=0){
			MessageDialog.openWarning(sh, "Warning", "You need to keep at least one requirement!");
			return;
		}
		
		// Choosing No Change for every node would leave the conflict as it was, so OK is refused.
		if (!isPossiblySolved()){
			String msg="No changed applied. The conflict is possibly still unsolved!";
			MessageDialog.openWarning(sh, "Warning", msg);
			return;
		}
		
		super.okPressed();
	}

	/**
	 * True as soon as any combo shows something other than No Change; HashMap iteration order does
	 * not affect the result.
	 */
	private boolean isPossiblySolved() {
		for (NamedNode nd:ndTCombo.keySet()){
			String item=ndTCombo.get(nd).getText().trim();
			if (!item.equalsIgnoreCase(N))
				return true;
		}
		return false;
	}
	
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	public Map<NamedNode, String> getResultsMp() {
		return resultsMp;
	}

	/**
	 * Replacing the map changes which map okPressed clears and fills on the next OK.
	 */
	public void setResultsMp(Map<NamedNode, String> resultsMp) {
		this.resultsMp = resultsMp;
	}
}
