/*
 * Provides an editor action that adds an observation node below a selected quality goal or quality
 * constraint and links it to that node with an observe link. calculateEnabled parses the selected
 * node's description. It enables the action only for a basic quality goal, or for a basic quality
 * constraint whose constraint-form qualifier has no observation. On success it caches the parse
 * result in the shared DynamicsHelper.mpNodeToXtextModel map, keyed by node. run opens the observe
 * dialog and creates one new node from the first stereotype and description the dialog returns. It
 * places that node under the original on the current subpage and executes node and link creation
 * as one compound command.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.ObserveDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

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
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

public class ObserveAction extends SelectionAction {
	
	private IWorkbenchPart part;
	
	public ObserveAction(IEditorPart part) {
		super(part);		
		this.part = part;
		setId(Messages.getMessage(Messages.Action_Observe));
		setText(Messages.getMessage(Messages.Action_Observe));
	}

	@Override
	public void run() {	
		List<EditPart> editParts = getSelectedObjects();
		EditPart part = null;
		for (EditPart sel : editParts) {
			if (sel instanceof OntoRMLNodeEditPart) {
				Object m = sel.getModel();
				if (m instanceof QualityGoal || m instanceof QualityConstraint) {
					part = sel;
					break;
				}
			}
		}
		if (part == null)
			return;
		Object obj  = part.getModel();
		if (obj instanceof NamedNode){
			NamedNode node = (NamedNode)obj;
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			CommandStack stk = part.getViewer().getEditDomain().getCommandStack(); 
			ObserveDialog idiag = new ObserveDialog(shell, node);
			
			idiag.create(); 
			if (idiag.open() != Window.OK)
				return ; 
			
			if (idiag.getReturnCode() == Window.OK) {
				Vector<String> stereos = idiag.getStereoTypes();
				Vector<String> descs = idiag.getDescs();
				// Nothing is created unless the dialog returns at least one stereotype and the
				// same number of descriptions.
				if (stereos.size()>0 && descs.size()>0 && stereos.size() == descs.size()) {
					// The new ID is two above the highest sequence in the diagram: with a maximum
					// of 7, bid is 8 and id, set below, is 9.
					int bid  = IndexHelper.getMaxSequence(node.getDiagram().getElements())+1;
					int aidx = IndexHelper.getSubpageIndex();
			        int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
			        int itemIdx = IndexHelper.getIndexForNode(node,pidx);
					// The geometry entry for the node on the current permanent subpage gives its
					// bounds; the new node goes at the same x and two concept-node heights lower.
					NodeGeoConstraint ngc = (NodeGeoConstraint)node.getNodeGC().get(itemIdx);
					Point  ref = new Point(ngc.getBound().x,ngc.getBound().y+2*UIConstants.height_concept_node); 			        		        				    
			        int reminder = descs.size()%2;
			        int lbd = -1 * (descs.size()/2);
			        int rbd =  1 * (descs.size()/2); 
			        List<Integer> mklst = new LinkedList<Integer>();
			        for (int i=lbd;i<=rbd;i++)
				    	 mklst.add(i);
			        if (reminder==0)
				         mklst.remove(new Integer(0));
	
					CompoundCommand ccmd = new CompoundCommand();
					// Only the first stereotype and description pair becomes a node, and both
					// strings are trimmed before use.
					String stereo = stereos.get(0).trim();
					String desc = descs.get(0).trim(); 

					OntoRMLElementType r = RefinementCommandHelper.getFactoryType(stereo);
					OntoRMLCreationFactory f = (OntoRMLCreationFactory)OntoRMLCreationFactory.getCreationFactory(r); 
					NamedNode newNode = (NamedNode)f.getNewObject();
					Point p = ref; 
					int id = bid + 1; 
					// A description without ':=' gets a generated name, so with id 9 the text 'x'
					// becomes '<syntax prefix><name prefix>9 := x'.
					if (!desc.contains(":=")) {
						String prefix = StringHelper.getSyntaxPrefix(newNode)+StringHelper.getNamePrefix(newNode)+id;
						desc = prefix+" := "+desc;
		    		}

					Command cmd = RefinementCommandHelper.getCreateNodeCommand(node,newNode,id,p,desc, pidx,null);
				    ccmd.add(cmd);
				    
				    // The new node is the source and the observed node is the target. Here the
				    // node command comes before the link command, and the compound runs as one
				    // undoable step.
				    OntoRMLLink link = OntormlFactory.eINSTANCE.createObserveLink();
				    CreateLinkCommand lcmd = new CreateLinkCommand(); 
				    lcmd.setSource(newNode); 
				    lcmd.setTarget(node);
				    lcmd.setLink(link); 
				    lcmd.setDiagram(node.getDiagram()); 
				    lcmd.setSubpageIndex(pidx);
				    
				    ccmd.add(lcmd);		    
				    stk.execute(ccmd); 
				}
			}	
			
		}	
	}
	@Override
	protected boolean calculateEnabled() {
	    List lst = getSelectedObjects();
	    if (lst.isEmpty())
	    	return false;	
	    List<String> reqdescs = new LinkedList<String>();
	    // The first selected part whose model is a quality goal or quality constraint decides the
	    // result. Other node kinds are skipped, and if none is found the action is disabled.
	    for (Object sel:lst) {
	    	if (sel instanceof OntoRMLNodeEditPart) {
	    		Object obj = ((OntoRMLNodeEditPart)sel).getModel();
	    		if (obj instanceof QualityGoal || obj instanceof QualityConstraint) {
	    			NamedNode nd = (NamedNode)obj; 
	    			boolean enabled = isObservable(nd);
	    			return enabled;
	    		}
	    	}
	    }  
	    return false;
	}	
	
	private boolean isObservable(NamedNode node){
		String fdesc = node.getDescription(); 
		if (fdesc!=null && !fdesc.isEmpty()) {
			 IParseResult rs = ParserHelper.parseXtextResult(fdesc);
			 // Unlike interpretation, an unparsable description makes the node unobservable, as
			 // does a null or empty one.
			 if (rs.hasSyntaxErrors())
				 return false; 
			 SRSModel xmd = (SRSModel)rs.getRootASTElement();
			 // Only the first parsed element is checked, and kinds other than QG and QC fall
			 // through to false.
			 SRSElement elm = (SRSElement)xmd.getSRSContent().get(0);
			 if (elm instanceof QG) {
				QG qg = (QG)elm;
				EObject gobj = qg.getQGContent();
				// only for basic QG 
				if (gobj instanceof BasicQG) {
					 // cache parsed XtextResult 
					 DynamicsHelper.mpNodeToXtextModel.put(node, rs);
					 return true; 
				} else {
					// complex QG is not observable
					return false;
				}
			 } else if (elm instanceof QC) {
				QC qc = (QC)elm;
				EObject gobj = qc.getQCContent();
				// only for basic QC 
				if (gobj instanceof BasicQC) {
					EObject obj = ((BasicQC)gobj).getQrg(); 
					// A basic QC with a goal-form qualifier is not observable. One with a
					// constraint-form qualifier is observable only while its observation slot is
					// empty, and any other qualifier type falls through to false.
					if (obj instanceof qgqrg) 
						return false; 
					else if (obj instanceof qcqrg) {
						SlotR sltr = ((qcqrg)obj).getObservation();
						// there is no observation
						if (sltr == null)	{
							// cache parsed XtextResult
							DynamicsHelper.mpNodeToXtextModel.put(node, rs);
							return true;
						}else
							return false;
					}
				} else {
					// complex QC is not observable
					return false; 
				}
			}			
		}
		return false; 
	}
}
