/*
 * Turns the first selected conflict node into a resolution step. A dialog lists the named nodes
 * linked to the conflict and returns a description for each node the user picks. The action then
 * builds a resolution node below the group, links every conflicting node to it, and creates one
 * new node per described entry, fanned out beneath it and linked from it. All creations go into
 * one CompoundCommand executed on the viewer's command stack, so one undo removes them together.
 * Enablement only checks that some selected conflict node has a link, while run acts on the first
 * selected part alone.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.ResolveNodeDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ontorml.model.ConflictNode;
import ontorml.model.JointConnectionLink;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.ResolutionNode;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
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

/**
 * Resolves a conflict node into a resolution node with resolved copies of the conflicting nodes.
 */
@SuppressWarnings("restriction")
public class ResolveAction extends SelectionAction {
	
	private IWorkbenchPart part;//this part is referred as EditorPart
	
	public ResolveAction(IEditorPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_Resolve));
		setText(Messages.getMessage(Messages.Action_Resolve));
	}
	
	/**
	 * Collects the named neighbours of the conflict node: sources of its incoming links first,
	 * then targets of its outgoing links. Other node kinds are skipped, and a node linked both
	 * ways is listed only once.
	 */
	private Vector<NamedNode> getConflictingSources(ConflictNode cflt){
		Vector<NamedNode> nodes = new Vector<NamedNode>();
		for(OntoRMLLink link : cflt.getIncoming()){
			OntoRMLNode nd = link.getSource();
			if (nd instanceof NamedNode)
				nodes.add((NamedNode)nd);
		}
		for (OntoRMLLink link : cflt.getOutgoing()){
			OntoRMLNode nd = link.getTarget();
			if (nd instanceof NamedNode && !nodes.contains(nd))
				nodes.add((NamedNode)nd);
		}
		return nodes;
	}
	
	@Override
	public void run(){
		
		List<EditPart> editParts = getSelectedObjects();
		
		// The first selected conflict node is used; if there is none the method returns without
		// doing anything.
		EditPart part = editParts.get(0);
		for (EditPart sel : editParts) {
			if (sel.getModel() instanceof ConflictNode) {
				part = sel;
				break;
			}
		}
		//apply the transformation
		Object obj = part.getModel();
		Vector<NamedNode> conflictingNodes = new Vector<NamedNode>();
		
		if (obj instanceof ConflictNode ) {
			conflictingNodes = getConflictingSources((ConflictNode)obj);
			
			ConflictNode cflt = (ConflictNode)obj;
					
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			CommandStack stk = part.getViewer().getEditDomain().getCommandStack();
			
			
			//open dialog
			ResolveNodeDialog idiag = new ResolveNodeDialog(shell, conflictingNodes);
		    idiag.create();
		    
		    // Cancelling or closing the dialog ends the action before any command is built.
		    if(idiag.open() != Window.OK){
		        return;
		    }
		    
		    if (idiag.getReturnCode() == Window.OK) {

		        Map<NamedNode, String> rs = idiag.getResultsMp();
		        
		        // An empty result map means no node was chosen, so nothing is created.
		        if (rs.size() < 1)
		        	return;
		        
		        int aidx = IndexHelper.getSubpageIndex();
		        // The active subpage index is mapped to its permanent index, which is used both to
		        // pick each node's geometry and to place the new elements on the same subpage.
		        int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);

		        //get diagram maximum id
		        int id = IndexHelper.getMaxSequence(cflt.getDiagram().getElements()) + 1;
		        
		        // The conflict node joins the conflicting nodes so the bounding box covers the
		        // whole group.
		        Vector<OntoRMLNode> allNodes = new Vector<OntoRMLNode>(conflictingNodes.size() + 1);
		        allNodes.addAll(conflictingNodes);
		        allNodes.add(cflt);
		        
		        Vector<NodeGeoConstraint> ngcs = new Vector<NodeGeoConstraint> (allNodes.size());
		        
		        
				for(OntoRMLNode node : allNodes){
					// Each node keeps one geometry constraint per subpage; this picks the one for
					// the current permanent index.
					int itemIdx = IndexHelper.getIndexForNode(node, pidx);
					NodeGeoConstraint ngc = (NodeGeoConstraint) node.getNodeGC().get(itemIdx);
					ngcs.add(ngc);
				}
				
				//calculate center point and lowest point
				Rectangle bd = getBound(ngcs);
				//Lowest and center point
				Point ref = new Point(bd.x + bd.width/2, bd.y + bd.height + UIConstants.height_concept_node);
			
				
				// Builds horizontal slot offsets centred on zero, one per result. For 3 results
				// the range is -1..1, giving [-1, 0, 1]. For 4 results it is -2..2 and the 0 is
				// dropped, giving [-2, -1, 1, 2], so an even count leaves the centre empty and the
				// list length always equals the result count.
				int reminder = rs.size() % 2;
				int lbd = -1 * (rs.size()/2);
				int rbd = 1 * (rs.size()/2);
				
				List<Integer> mklst = new LinkedList<Integer>();
				for(int i = lbd; i <= rbd; i++){
					mklst.add(i);
				}
				// remove is given an Integer object, so it removes the value 0 rather than the
				// element at index 0.
				if (reminder == 0)
					mklst.remove(new Integer(0));
				
				//construct a final compound cmd and possibly some command
		        CompoundCommand ccmd = new CompoundCommand();
			                           
		        //define new resolution node
		        CreateNodeCommand ndCmd = new CreateNodeCommand();
		        ResolutionNode rslNd = OntormlFactory.eINSTANCE.createResolutionNode();
				NodeGeoConstraint geo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
				ndCmd.setModel(rslNd);
				// The resolution node gets id -1 and an empty name and type, unlike the resolved
				// nodes, which get sequence ids and prefixed descriptions.
				ndCmd.setId(-1);
				ndCmd.setLocation(ref);
				ndCmd.setSubPageIndex(pidx);
				ndCmd.setParent(cflt.getDiagram());
				ndCmd.setName("");
				ndCmd.setType("");
				ndCmd.setNodeGeoConstraint(geo);

				// The node command is added first so that the later link commands, which refer to
				// rslNd, run after the node exists in the diagram.
				ccmd.add(ndCmd);
				
				//defined link from original nodes to new resolution node
				for(NamedNode node : conflictingNodes){
					// Every conflicting node is linked to the resolution node, whether or not the
					// user gave it a description.
					JointConnectionLink link = OntormlFactory.eINSTANCE.createJointConnectionLink();
					CreateLinkCommand lcmd = new CreateLinkCommand();
					lcmd.setSource(node);
					lcmd.setTarget(rslNd);
					lcmd.setLink(link);
					lcmd.setDiagram(cflt.getDiagram());
					lcmd.setSubpageIndex(pidx);
					ccmd.add(lcmd);
				}
						
				int i = 0;
		        //define new refined nodes
		        for (NamedNode node : rs.keySet()) {
					String desc = rs.get(node);
					
					// The new node comes from the creation factory for the original node's element
					// type, so each resolved copy has the same kind as the node it resolves.
					OntoRMLElementType r = RefinementCommandHelper.getFactoryType(node);
					OntoRMLCreationFactory f = (OntoRMLCreationFactory)OntoRMLCreationFactory.getCreationFactory(r);
					NamedNode newNode = (NamedNode)f.getNewObject();
					
					//p = ref + mk: [maxNegtive... - 1...0 ... maxPostive]
					int factor = mklst.get(i);
					Point p = new Point(ref.x + factor * UIConstants.width_concept_node, 
									ref.y + UIConstants.height_concept_node);
					
					//tune description (NOTE: id+=i due to side effect)
					//id increment for each while creating this command
					id += i++;
					String prefix = StringHelper.getSyntaxPrefix(newNode) + StringHelper.getNamePrefix(newNode) + id;
					// The description takes the form prefix + " := " + user text, where prefix
					// joins the syntax prefix, the name prefix and the id.
					desc = prefix +  " := " + desc;
					
					Command cmd = RefinementCommandHelper.getCreateNodeCommand(node, newNode, id, p, desc, pidx, null);
					ccmd.add(cmd);
					
					//add link from the resolution node to the resolved node
					JointConnectionLink link = OntormlFactory.eINSTANCE.createJointConnectionLink();
					CreateLinkCommand lcmd = new CreateLinkCommand();
					lcmd.setSource(rslNd);
					lcmd.setTarget(newNode);
					lcmd.setLink(link);
					lcmd.setDiagram(cflt.getDiagram());
					lcmd.setSubpageIndex(pidx);
					ccmd.add(lcmd);
					
				}
		        //finally execute this command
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
		
		if (lst.isEmpty())
			return false;
		
		
		@SuppressWarnings("unused")
		List<OntoRMLLink> links = new LinkedList<OntoRMLLink>();
		
		//enabled when any selected conflict node has links
		for (Object sel : lst) {
        	if (sel instanceof OntoRMLNodeEditPart) {
				Object obj = ((OntoRMLNodeEditPart)sel).getModel();
				// Enabled as soon as any selected conflict node has at least one incoming or
				// outgoing link; other selected parts are ignored.
				if ((obj instanceof ConflictNode) && (((ConflictNode) obj).getIncoming().size()>0 || ((ConflictNode) obj).getOutgoing().size()>0)) {
					return true;
				}
			}
		}
		
		return false;
		
	}
	
	
	/**
	 * Returns the box enclosing all given geometries. x and y are the smallest corner coordinates,
	 * and width and height run from that corner to the largest corner coordinate plus the largest
	 * width or height seen. Example: boxes (10, 20, 50×30) and (100, 60, 80×40) give x 10, y 20,
	 * width 100 - 10 + 80 = 170 and height 60 - 20 + 40 = 80. The caller always passes at least
	 * the conflict node's geometry, so the start values are always replaced.
	 */
	private Rectangle getBound(Vector<NodeGeoConstraint> ngcs){
		Rectangle r = new Rectangle();
		
		//define potential min and max variables
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		
		int maxW = 0;
		int maxH = 0;
		
		for (NodeGeoConstraint ngc : ngcs){
			int x = ngc.getBound().x;
			int y = ngc.getBound().y;
			int w = ngc.getBound().width;
			int h = ngc.getBound().height;
			
			//min and max
			if (maxX <= x) maxX = x;
			if (minX > x ) minX = x;
			
			if (maxY <= y) maxY = y;
			if (minY > y ) minY = y;
			
			if (maxW <= w) maxW = w;
			if (maxH <= h) maxH = h;
		}
		
		r.x = minX;
		r.y = minY;
		r.width = maxX - minX + maxW;
		r.height = maxY - minY + maxH;
		
		return r;
		
	}
}
