/*
 * Provides an editor action that creates a new, more precise node from a selected requirement node
 * and links it back to that node. calculateEnabled parses the selected node's description with the
 * Xtext grammar. It enables the action only while the text is unparsable or has no refined
 * content. run picks a dialog by node kind and builds the new node from the chosen stereotype and
 * text, with an ID and a defining prefix. It links the new node to the original with an
 * interpretation link and records labels in the shared DynamicsHelper.mpLblToNode map, so later
 * function and quality nodes can gain refer-to links to earlier ones. All commands run as one
 * compound step on the editor's command stack.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.AbstractInterpretationNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.InterpretFNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.InterpretGoalNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.InterpretQGCNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.InterpretSubsumpNodeDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;

import java.util.List;

import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.InterpretationLink;
import ontorml.model.NamedNode;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReferToLink;
import ontorml.model.StateConstraint;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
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
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.CTGContent;
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.DAContent;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FCContent;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.FGContent;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SCContent;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;

public class InterpretAction extends SelectionAction {
	
	private Request request;
	
	private IWorkbenchPart part;
	
	/**
	 * The action's ID, its display text and the request type all come from the one
	 * Messages.Action_Interpret entry.
	 */
	public InterpretAction(IEditorPart part) {
		super(part);	
		this.part = part;
		setId(Messages.getMessage(Messages.Action_Interpret));
		setText(Messages.getMessage(Messages.Action_Interpret));
		request = new Request(Messages.getMessage(Messages.Action_Interpret));
	}

	@Override
	public void run() {
		List<EditPart> editParts = getSelectedObjects();
		// The first selected named node is used, the one that calculateEnabled looked at.
		EditPart part = editParts.get(0);
		for (EditPart sel : editParts) {
			if (sel instanceof OntoRMLNodeEditPart && sel.getModel() instanceof NamedNode) {
				part = sel;
				break;
			}
		}
		Object obj  = part.getModel();
		if (obj instanceof NamedNode) {
			NamedNode oNode = (NamedNode)obj;
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		    .getShell();
			CommandStack stk = part.getViewer().getEditDomain().getCommandStack(); 
			AbstractInterpretationNodeDialog idiag;
			// Functions get the function dialog. Quality goals and constraints get the quality
			// dialog, which alone also receives the command stack. The listed functional, content,
			// state and domain kinds get the subsumption dialog, and every other node gets the
			// generic goal dialog.
			if (oNode instanceof Function)
				idiag = new InterpretFNodeDialog(shell, oNode);
			else if (oNode instanceof QualityGoal || oNode instanceof QualityConstraint)
				idiag = new InterpretQGCNodeDialog(shell, oNode, stk);
			else if (oNode instanceof FunctionalGoal || oNode instanceof FunctionalConstraint 
					|| oNode instanceof ContentGoal || oNode instanceof StateConstraint 
					|| oNode instanceof DomainAssumption)
				idiag = new InterpretSubsumpNodeDialog(shell, oNode);
			else
				idiag = new InterpretGoalNodeDialog(shell, oNode);
			
			idiag.create(); 
			if (idiag.open() != Window.OK)
				return ; 

			if (idiag.getReturnCode() == Window.OK) {
				String stereo  = idiag.getStereoType();
				String desc = idiag.getNewDescription();
				CompoundCommand ccmd = new CompoundCommand();
				// The stereotype chosen in the dialog selects the element type, and that type's
				// creation factory supplies the new node.
				OntoRMLElementType r = RefinementCommandHelper.getFactoryType(stereo);
				OntoRMLCreationFactory f = (OntoRMLCreationFactory)OntoRMLCreationFactory.getCreationFactory(r); 
				NamedNode nNode = (NamedNode)f.getNewObject();
				// bid is one above the highest sequence in the diagram, so a maximum of 7 gives 8;
				// it is used whenever the ID parsed from the description is zero or negative.
				int bid  = IndexHelper.getMaxSequence(oNode.getDiagram().getElements())+1; 
				int id  = SyntaxHelper.getNodeID(desc,shell);
				if (id<=0)
					id=bid; 
				// A description without ':=' gets a generated name, so with id 8 the text 'x'
				// becomes '<syntax prefix><name prefix>8 := x'.
				if (!desc.contains(":=")) {
					String prefix = StringHelper.getSyntaxPrefix(nNode)+StringHelper.getNamePrefix(nNode)+id;
					desc = prefix+" := "+desc;
				}
				
				int aidx = IndexHelper.getSubpageIndex();
				// The visible subpage index is mapped to its permanent index, and that permanent
				// index places the new node and every link on the same subpage.
				int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
				
				Command ndCmd = RefinementCommandHelper.getInterpretedNodeCommand(oNode,nNode,desc,id,pidx); 
				// The new node is the source and the original node is the target of the
				// interpretation link.
				InterpretationLink lk = OntormlFactory.eINSTANCE.createInterpretationLink(); 
				CreateLinkCommand lkcmd = new CreateLinkCommand(); 
				lkcmd.setSource(nNode);
				lkcmd.setTarget(oNode); 
				lkcmd.setLink(lk);
				lkcmd.setDiagram(oNode.getDiagram());
				lkcmd.setSubpageIndex(pidx);
				ccmd.add(lkcmd);
				
				// extract label infos 
				if (stereo.equalsIgnoreCase(UIConstants.CTG) || stereo.equalsIgnoreCase(UIConstants.SC)) {
					// Context and state nodes only register their label, so that a later function
					// or quality node naming that label in a slot can be linked to this node.
					String lbl = SyntaxHelper.getNodelLabel(desc, shell); 
					DynamicsHelper.mpLblToNode.put(lbl, nNode);
				}else if ((stereo.equalsIgnoreCase(UIConstants.F))) {
					// A function registers its own label and then reads its object slot; if that
					// label already names a node in the map, a refer-to link from the new function
					// to that node is added.
					String lbl = SyntaxHelper.getNodelLabel(desc, shell); 
					DynamicsHelper.mpLblToNode.put(lbl, nNode);
					lbl = SyntaxHelper.getSpecificSlots(desc, "object", shell);
					if (lbl!=null && DynamicsHelper.mpLblToNode.containsKey(lbl)) {
						NamedNode refdst = DynamicsHelper.mpLblToNode.get(lbl);
						ReferToLink rflk = OntormlFactory.eINSTANCE.createReferToLink(); 
						lkcmd = new CreateLinkCommand(); 
						lkcmd.setSource(nNode);
						lkcmd.setTarget(refdst); 
						lkcmd.setLink(rflk);
						lkcmd.setDiagram(oNode.getDiagram());
						lkcmd.setSubpageIndex(pidx);
						ccmd.add(lkcmd);						
					}
				}else if (stereo.equalsIgnoreCase(UIConstants.QG) || stereo.equalsIgnoreCase(UIConstants.QC)) {
					// Quality goals and constraints register no label of their own; only their
					// subject slot is looked up, in the same way, to add a refer-to link.
					String lbl = SyntaxHelper.getSpecificSlots(desc, "subject", shell);
					if (lbl!=null && DynamicsHelper.mpLblToNode.containsKey(lbl)) {
						NamedNode refdst = DynamicsHelper.mpLblToNode.get(lbl);
						ReferToLink rflk = OntormlFactory.eINSTANCE.createReferToLink(); 
						lkcmd = new CreateLinkCommand(); 
						lkcmd.setSource(nNode);
						lkcmd.setTarget(refdst); 
						lkcmd.setLink(rflk);
						lkcmd.setDiagram(oNode.getDiagram());
						lkcmd.setSubpageIndex(pidx);
						ccmd.add(lkcmd);						
					}
				}
				
				// The node command is appended after the link commands, and the compound runs as
				// one step on the stack, so one undo reverts the node and its links together.
				ccmd.add(ndCmd);
				stk.execute(ccmd); 
			}	
		}		
	}
	

	@Override
	protected boolean calculateEnabled() {
	    // The first selected node edit part whose model is a NamedNode decides enablement, and
	    // later selections are not checked. An empty selection, or one with no such part, disables
	    // the action.
	    List lst = getSelectedObjects();
	    if (lst.isEmpty())
	    	return false;
	    
	    for (Object sel:lst) {
	    	if (sel instanceof OntoRMLNodeEditPart) {
	    		Object obj = ((OntoRMLNodeEditPart)sel).getModel();
	    		if (obj instanceof NamedNode) {
	    			return iSInterpretable((NamedNode)obj);
	    		}
	    	}
	    }    
	  	
	return false;
	}
	
	/**
	 * checks whether the node's description can still be interpreted
	 * @param node - a node in o-ml
	 * @return true if the description cannot be parsed or has no refined content, false if it is empty or already refined
	 */
	private boolean iSInterpretable(NamedNode node){
		String fdesc = node.getDescription();
		if (fdesc!=null && !fdesc.isEmpty()) {
			IParseResult rs = ParserHelper.parseXtextResult(fdesc);
		    // try to parse the description first
			if (rs.hasSyntaxErrors()) // description can not be parsed, then the Node can be interpreted
				return true;
			 // parsable
			else {
				 SRSModel xmd = (SRSModel)rs.getRootASTElement();
				 // Only the first element of the parsed model is inspected; for each recognized
				 // kind, the presence of its content object counts as already refined.
				 SRSElement elm = (SRSElement)xmd.getSRSContent().get(0);
				 if (elm instanceof QG) {
					 QG qg = (QG)elm;
					 EObject obj = qg.getQGContent();
					 if (obj instanceof BasicQG || obj instanceof ComplexQG) 
						 return false;					 					 
				 }else if (elm instanceof QC) {
					 QC qc = (QC)elm;
					 EObject obj = qc.getQCContent();
					 if (obj instanceof BasicQC || obj instanceof ComplexQC) 
						 return false;
				 } else if (elm instanceof Func) {
					 Func f = (Func) elm;
					 EList<SlotR> lst = f.getFcontent().getAttrx();
					 // A function counts as refined once it has at least one attribute slot; a
					 // null or empty slot list keeps it interpretable.
					 if (lst!=null && lst.size()>=1)
						 return false; 
				 }else if (elm instanceof FG) {
					 FG fg = (FG) elm;
					 EObject obj = fg.getFgcontent(); 
					 if (obj instanceof FGContent)
						 return false;
				 }else if (elm instanceof FC) {
					 FC fc = (FC) elm;
					 EObject obj = fc.getFcContent(); 
					 if (obj instanceof FCContent)
						 return false;					 					 
				 }else if (elm instanceof CTG) {
					 CTG ctg = (CTG) elm;
					 EObject obj = ctg.getCtgContent(); 
					 if (obj instanceof CTGContent)
						 return false;					 					 
				 }else if (elm instanceof SC) {
					 SC ctg = (SC) elm;
					 EObject obj = ctg.getScContent(); 
					 if (obj instanceof SCContent)
						 return false;					 					 
				 }else if (elm instanceof DA){
					 DA ctg = (DA) elm;
					 EObject obj = ctg.getDaContent(); 
					 if (obj instanceof DAContent)
						 return false;					 					 
				 }				 
			}
			// This point is also reached by element kinds not listed above, and by listed kinds
			// whose content is missing or of another type.
			return true; // parsed, but no refined content found     			
		}
		return false;
	}	
}
