/*
 * Creates a de-universalized copy of a single selected quality goal or quality constraint whose
 * description parses to a basic goal or constraint. Enablement parses the node's description with
 * the Xtext parser and, on success, stores the parse result in DynamicsHelper.mpNodeToXtextModel,
 * so enablement checks also fill that shared map. Running opens a dialog for the new description
 * and relax type. It then creates a node of the same kind two node heights below the original and
 * a ULink from the new node to the original, both in one CompoundCommand so one undo removes both.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.deUniversalizeQGCNodeDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

/** 
 * De-universalizes a basic quality goal or quality constraint into a new node linked to the original.
 */
@SuppressWarnings("restriction")
public class deUniversalizeAction extends SelectionAction {
	
	private IWorkbenchPart part;//this part is referred as EditorPart
	
	public deUniversalizeAction(IEditorPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_deUniversalize));
		setText(Messages.getMessage(Messages.Action_deUniversalize));
	}
	
	/**
	 *  override execute method to apply refinement and to undo/redo
	 */
	@Override
	public void run(){
		
		List<EditPart> editParts = getSelectedObjects();
		
		EditPart part = editParts.get(0);
		//apply the transformation
		Object obj = part.getModel();
		
		// Any named node model proceeds here; the QualityGoal / QualityConstraint check is made
		// only in calculateEnabled.
		if (obj instanceof NamedNode) {
			//get the selected node
			NamedNode oNode = (NamedNode)obj;
		
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			CommandStack stk = part.getViewer().getEditDomain().getCommandStack();
			
			
		    deUniversalizeQGCNodeDialog idiag = new deUniversalizeQGCNodeDialog(shell, oNode);
		    idiag.create();
		    
		    // Cancelling the dialog leaves the diagram unchanged.
		    if(idiag.open() != Window.OK){
		        return;
		    }
		    
		    if (idiag.getReturnCode() == Window.OK) {
		    	
		    	String desc = idiag.getDesc();
		    	String relaxType = idiag.getRelaxType();
		    	
		        // The new id is one above the highest sequence among the diagram's elements, and
		        // it is also embedded in the description prefix.
		        int id = IndexHelper.getMaxSequence(oNode.getDiagram().getElements()) + 1;  		        
		        
		        int aidx = IndexHelper.getSubpageIndex();
		        int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
				
		        //add name prefix
				String prefix = StringHelper.getSyntaxPrefix(oNode) + StringHelper.getNamePrefix(oNode) + id + " := " ;
		        // The description becomes syntax prefix + name prefix + id + " := " + the dialog
		        // text.
		        desc = prefix + desc;
		        
		        //place relaxed node below the original
		        int itemIdx = IndexHelper.getIndexForNode(oNode, pidx);
				NodeGeoConstraint ngc = (NodeGeoConstraint) oNode.getNodeGC().get(itemIdx);
		        // The new node keeps the original's x and sits two node heights below its top edge
		        // on the current subpage.
		        Point ref = new Point (ngc.getBound().x,ngc.getBound().y + 2 * UIConstants.height_concept_node);
		        
		        //create a node
		        
		        OntoRMLElementType r = RefinementCommandHelper.getFactoryType(oNode);
		        
		        OntoRMLCreationFactory f = (OntoRMLCreationFactory)OntoRMLCreationFactory.getCreationFactory(r);
		        //create a new node whose type is the same as the old node
				NamedNode nNode = (NamedNode)f.getNewObject();
		        Point p = ref;

		                        
		        CompoundCommand ccmd = new CompoundCommand();
			        
		        // The relax type chosen in the dialog is passed on to the node command, whereas
		        // ResolveAction passes null here.
		        Command ndCmd = RefinementCommandHelper.getCreateNodeCommand(oNode, nNode, id, p, desc, pidx, relaxType);
		        ccmd.add(ndCmd);
		        
		        // The link goes from the new node to the original, and it is added after the node
		        // command so its source exists when it runs.
		        OntoRMLLink rdlink  = OntormlFactory.eINSTANCE.createULink();
			 	//set refined link
			 	CreateLinkCommand lcmd = new CreateLinkCommand();
			 	lcmd.setSource(nNode);
			 	lcmd.setTarget(oNode);
			 	lcmd.setLink(rdlink);
			 	lcmd.setDiagram(oNode.getDiagram());
			 	lcmd.setSubpageIndex(pidx);
			 	ccmd.add(lcmd);
			        
			 	stk.execute(ccmd);
		    }
		}
	}
	
	/**
	 * Enable this action
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected boolean calculateEnabled() {
	
		List lst = getSelectedObjects();
		
		// The action requires exactly one selected part.
		if (lst.isEmpty() || lst.size() > 1)
			return false;
		
		
		//find the refinement object
		for (Object sel : lst) {
        	if (sel instanceof OntoRMLNodeEditPart) {
				Object obj = ((OntoRMLNodeEditPart)sel).getModel();
				if (obj instanceof QualityGoal || obj instanceof QualityConstraint) {
					NamedNode nd = (NamedNode) obj;
					// The result for the matching part is returned at once; with a single
					// selection that is the only part checked.
					boolean enabled = isDeUniversalizable(nd);
					return enabled;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true only when the description is non-empty, parses without syntax errors, and its
	 * first SRS element is a QG with BasicQG content or a QC with BasicQC content. Null, empty or
	 * unparsable descriptions yield false.
	 */
	private boolean isDeUniversalizable(NamedNode node){
		String fdesc = node.getDescription();
		if(fdesc != null && !fdesc.isEmpty()){
			//parse this description
			IParseResult rs = ParserHelper.parseXtextResult(fdesc);
			// A description with syntax errors cannot be inspected, so the node is not offered for
			// de-universalization.
			if (rs.hasSyntaxErrors()){
				return false;
			}
			
			SRSModel xmd = (SRSModel)rs.getRootASTElement();
			
			SRSElement elm = (SRSElement) xmd.getSRSContent().get(0);
			
			if (elm instanceof QG) {
				QG qg = (QG)elm;
				EObject gobj = qg.getQGContent();
				if(gobj instanceof BasicQG){
					//cache the parse result for this node
					DynamicsHelper.mpNodeToXtextModel.put(node, rs);
					return true;
				}else{
					return false;
				}
			}else if (elm instanceof QC){
				QC qc = (QC)elm;
				EObject gobj = qc.getQCContent();
				if (gobj instanceof BasicQC){
					//cache the parse result for this node
					DynamicsHelper.mpNodeToXtextModel.put(node, rs);
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else
			return false;
	}
}
