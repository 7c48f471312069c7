/*
 * Adds an operationalize refinement to the diagram editor. When enabled for a selected goal with a
 * description, run asks the user through a dialog for one or more stereotype and description
 * pairs, then builds one new node per pair below the selected node on the current sheet. With
 * several pairs, the new nodes hang off a shared joint point that is linked to the original node;
 * with one pair, the new node links to it directly. All node, link and shifting commands are
 * gathered in one compound command and executed on the editor's command stack, so the whole
 * refinement undoes as a single step.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.OperationalizationDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import ontorml.model.Goal;
import ontorml.model.JointConnectionLink;
import ontorml.model.JointPoint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.OperationalizationLink;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class OperationalizeAction extends SelectionAction {
	private IWorkbenchPart part;

	/**
	 * Uses the same localized message as both the action id and its menu text.
	 */
	public OperationalizeAction(IEditorPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_Operationalize));
		setText(Messages.getMessage(Messages.Action_Operationalize));
	}

	/**
	 * The first selected goal with a description is used. The dialog's two vectors are read as parallel
	 * lists: the i-th stereotype picks the node type and the i-th description its text.
	 */
	public void run() {
		List<EditPart> editParts = getSelectedObjects();
		EditPart part = editParts.get(0);
		for (EditPart sel : editParts) {
			if (sel instanceof OntoRMLNodeEditPart && sel.getModel() instanceof Goal) {
				String gdesc = ((Goal) sel.getModel()).getDescription();
				if (gdesc != null && !gdesc.isEmpty()) {
					part = sel;
					break;
				}
			}
		}
		Object obj = part.getModel();
		if (!(obj instanceof NamedNode)) {
			return;
		}
		NamedNode oNode = (NamedNode)obj; 
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	    CommandStack stk = part.getViewer().getEditDomain().getCommandStack ();
	    OperationalizationDialog idiag = new OperationalizationDialog(shell, oNode);
	    idiag.create();
	    
	    // Cancelling the dialog, or any non-zero return code, ends the action without touching the
	    // diagram.
	    if (idiag.open() != Dialog.OK) {
	    	return;
	    }
	    
	    if (idiag.getReturnCode() != 0) {
	    	return;
	    }
	    
	    Vector<String> stereos = idiag.getStereoTypes();
	    Vector<String> descs = idiag.getDescs();
	    
	    // Empty or mismatched lists are rejected here, because the loops below index both vectors
	    // with the same i.
	    if (stereos.size() <= 0  || descs.size() <= 0 || stereos.size() != descs.size()){
	    	return;
	    }

		//Creating refinement
		int bid = IndexHelper.getMaxSequence(oNode.getDiagram().getElements()) + 1;
		// bid, one above the highest sequence in the diagram, is the fallback id base. The active
		// subpage index is mapped to its permanent index so that positions are read and written on
		// the sheet the user sees.
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
		int itemIdx = IndexHelper.getIndexForNode(oNode, pidx);
		// Geometry is kept per sheet, so this sheet's constraint for the selected node supplies
		// the bounds that anchor the layout.
		NodeGeoConstraint ngc = (NodeGeoConstraint) oNode.getNodeGC().get(itemIdx);
		// The joint point sits two concept-node heights below the selected node, centred under it.
		Point ref = new Point(ngc.getBound().x + UIConstants.width_concept_node/2 - UIConstants.width_joint_point/2, ngc.getBound().y + 2*UIConstants.height_concept_node);
		
		int reminder = descs.size() % 2;
		int lbd = -1 * (descs.size()/2); int rbd = 1 * (descs.size()/2);
		
		// mklst holds one horizontal slot offset per new node, symmetric around zero. For 3
		// descriptions the range -1..1 gives -1, 0, 1. For 4 the range -2..2 loses 0 and gives -2,
		// -1, 1, 2, so even counts leave the centre slot under the joint point empty.
		List<Integer> mklst = new LinkedList<Integer>();
		for(int i = lbd; i<=rbd; i++)
			mklst.add(i);
		if(reminder == 0)  //even
			mklst.remove(new Integer(0));
		
		//leftmost x of the new nodes, used to shift the sheet if it leaves the canvas
		int leftx = Integer.MAX_VALUE;
		
		
		// Every step is queued here before anything runs, so the shift below can still edit the
		// locations of queued node creations.
		CompoundCommand ccmd = new CompoundCommand();
		
		// The joint point is added first, with id -1 and empty name and type, so it exists in the
		// diagram before the links that attach to it execute.
		if(descs.size() > 1) {
			//add joint node 
			CreateNodeCommand ndCmd = new CreateNodeCommand();
			JointPoint jp = OntormlFactory.eINSTANCE.createJointPoint();
	  		NodeGeoConstraint geo =  OntormlFactory.eINSTANCE.createNodeGeoConstraint();
			ndCmd.setModel(jp);
			ndCmd.setId(-1);
			ndCmd.setLocation(ref);
			ndCmd.setSubPageIndex(pidx);
			ndCmd.setParent(oNode.getDiagram());
			ndCmd.setName("");
			ndCmd.setType("");
			ndCmd.setNodeGeoConstraint(geo);
			
			ccmd.add(ndCmd);
			
			//Create operationalization link
			OperationalizationLink oplink = OntormlFactory.eINSTANCE.createOperationalizationLink();
			CreateLinkCommand lcmd = new CreateLinkCommand();
	    	lcmd.setSource(jp);
	    	lcmd.setTarget(oNode);
	    	lcmd.setLink(oplink);
	    	lcmd.setDiagram(oNode.getDiagram());
	    	lcmd.setSubpageIndex(pidx);
	    	ccmd.add(lcmd);
			
			for(int i = 0; i < descs.size(); i++) {
				String stereo = stereos.get(i).trim();
				String desc = descs.get(i).trim();
				OntoRMLElementType r = RefinementCommandHelper.getFactoryType(stereo);
				OntoRMLCreationFactory f = (OntoRMLCreationFactory) OntoRMLCreationFactory.getCreationFactory(r);
				NamedNode newNode = (NamedNode)f.getNewObject();
				int factor = mklst.get(i);
				// Each node is moved left by half a concept width minus half a joint width so its
				// centre lines up with the joint point. It is then offset by its slot in whole
				// concept widths and placed one node height below the joint point.
				Point p = new Point(ref.x - UIConstants.width_concept_node/2 + UIConstants.width_joint_point/2 + factor * UIConstants.width_concept_node, ref.y + UIConstants.height_concept_node);
				
				if(leftx > p.x)
					leftx = p.x;

				// An id parsed from the description wins; otherwise ids count up from bid, for
				// example bid 7 gives 7, 8, 9 for three nodes.
				int id = SyntaxHelper.getNodeID(desc, shell);
				if(id <= 0) //could not extract id, use the default one 
					id = bid + i;
				
				// A description without an assignment gets a generated left-hand side built from
				// the node's syntax and name prefixes plus its id.
				if(!desc.contains(":=")) {
					String prefix = StringHelper.getSyntaxPrefix(newNode) + StringHelper.getNamePrefix(newNode) + id;
				    desc = prefix + " := " + desc;
				}
				Command cmd = RefinementCommandHelper.getCreateNodeCommand(oNode, newNode, id, p, desc, pidx, null);
			    ccmd.add(cmd);
			    
				//link the new node with JointPoint
				JointConnectionLink liLink = OntormlFactory.eINSTANCE.createJointConnectionLink();
				
			    // Each new node links to the joint point, while the joint point alone links to the
			    // original node.
			    lcmd = new CreateLinkCommand();
		    	lcmd.setSource(newNode);
		    	lcmd.setTarget(jp);
		    	lcmd.setLink(liLink);
		    	lcmd.setDiagram(oNode.getDiagram());
		    	lcmd.setSubpageIndex(pidx);
		    	ccmd.add(lcmd);
		    				    
			}
		}

		else if(descs.size() == 1) {
			// With one pair no joint point is made: the node takes the joint point's row, links
			// straight to the original node, and falls back to id bid + 1.
			String stereo = stereos.get(0).trim();
			String desc = descs.get(0).trim();
			OntoRMLElementType r = RefinementCommandHelper.getFactoryType(stereo);
			OntoRMLCreationFactory f = (OntoRMLCreationFactory) OntoRMLCreationFactory.getCreationFactory(r);
			NamedNode newNode = (NamedNode)f.getNewObject();
			Point p = new Point(ref.x - UIConstants.width_concept_node/2 + UIConstants.width_joint_point/2, ref.y);
			
			if(leftx > p.x)
				leftx = p.x;

			int id = SyntaxHelper.getNodeID(desc, shell);
			if(id <= 0) //could not extract id, use the default one 
				id = bid + 1;
			
			if(!desc.contains(":=")) {
				String prefix = StringHelper.getSyntaxPrefix(newNode) + StringHelper.getNamePrefix(newNode) + id;
			    desc = prefix + " := " + desc;
			}
			Command cmd = RefinementCommandHelper.getCreateNodeCommand(oNode, newNode, id, p, desc, pidx, null);
		    ccmd.add(cmd);
		    
			//Create operationalization link
			OperationalizationLink link = OntormlFactory.eINSTANCE.createOperationalizationLink();
			CreateLinkCommand lcmd = new CreateLinkCommand();
	    	lcmd.setSource(newNode);
	    	lcmd.setTarget(oNode);
	    	lcmd.setLink(link);
	    	lcmd.setDiagram(oNode.getDiagram());
	    	lcmd.setSubpageIndex(pidx);
	    	ccmd.add(lcmd);

					    
		}

		// If any new node would start at or left of x = 0, the whole sheet moves right. For leftx
		// = -40, step is 40 plus UIConstants.shifting, applied both to queued node creations and
		// to every existing node placed on this sheet.
		if(leftx <= 0) {
			int step = Math.abs(leftx) + UIConstants.shifting;
			//update canvas
			List<Command> cmds = ccmd.getCommands();
			for(Command cmd : cmds) 
				if(cmd instanceof CreateNodeCommand) {
					Point p = ((CreateNodeCommand)cmd).getLocation();
					p.x = p.x + step;
					((CreateNodeCommand)cmd).setLocation(p);
				}
			for(OntoRMLElement elm : oNode.getDiagram().getElements()) {
				if(elm instanceof OntoRMLNode) {
					// A result of -1 means the node has no geometry on this sheet, so nodes that
					// appear only on other sheets keep their place.
					int seq = IndexHelper.getIndexForNode((OntoRMLNode)elm, pidx); //scan original sheet only
					if(seq != -1){
						ChangeNodeGeoConstraintCommand cmd = RefinementCommandHelper.getShitingNodeCommand((OntoRMLNode)elm, pidx, seq, step);
						ccmd.add(cmd);
					}
				}
			}
		}
	    stk.execute (ccmd);
	    
	    
	}

	/**
	 * Enabled when any selected node edit part holds a Goal whose description is non-null and
	 * non-empty; every other selected item is ignored.
	 */
	protected boolean calculateEnabled() {
		List lst = getSelectedObjects();
		if (lst.isEmpty()) 
			return false;
		
		List<String> descs = new LinkedList<String>();
		String desc = "";
		for(Object sel : lst) {
			if(sel instanceof OntoRMLNodeEditPart) {
				Object obj = ((OntoRMLNodeEditPart)sel).getModel();
				if(obj instanceof Goal) {
					desc = ((Goal)obj).getDescription();

					if(desc != null && !desc.isEmpty())
						return true;   //if there is at least one Goal with description, return true.
				}
					
			}
		}
		return false;
	}

}
