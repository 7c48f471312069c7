/*
 * Handles drops of OntoRML elements onto a diagram in the tree outline. An element the diagram
 * already owns is placed on the current subpage through a geo-constraint command: node bounds at
 * the drop point, or a link constraint. Any other element goes through a create request whose
 * creation factory is chosen from the element. After a node command runs, automaticFillModel adds
 * constraints for the links that must now appear on that subpage. Every command runs on the
 * viewer's command stack, so it can be undone.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

public class OntoRMLDropTargetListener extends AbstractTransferDropTargetListener {

	public OntoRMLDropTargetListener(EditPartViewer viewer,Transfer xfer) {
		super(viewer, xfer);

	}
	public OntoRMLDropTargetListener(EditPartViewer viewer) {
		super(viewer, TemplateTransfer.getInstance());

	}

	@Override
	protected Request createTargetRequest() {
		// The transfer payload is cast straight to OntoRMLElement, so only model elements can be
		// dragged onto this viewer.
		OntoRMLElement elem = (OntoRMLElement) this.getCurrentEvent().data;
		//the dropped element determines the creation factory
		OntoRMLElementType r = RefinementCommandHelper.getFactoryType(elem);
		CreationFactory f = OntoRMLCreationFactory.getCreationFactory(r);
		CreateRequest request = new CreateRequest();
		request.setFactory(f);
		return request;
	}
	@Override
	protected void updateTargetRequest() {
		((CreateRequest) getTargetRequest()).setLocation(getDropLocation());
	}
	@Override
	protected void handleDragOver() {
		
		// Every drag-over asks for a copy, whatever operation the source proposed.
		getCurrentEvent().detail =DND.DROP_COPY;  
		super.handleDragOver();
	}

	@Override
	protected void handleDrop() {
		
		final DropTargetEvent event = getCurrentEvent();
		final OntoRMLElement s = (OntoRMLElement) event.data;
		
		System.out.println(OntoRMLDropTargetListener.class+"\t"+s.toString());		
		// The request location and target part are refreshed before they are read, so the command
		// below reflects the final drop point.
		((CreateRequest) getTargetRequest()).setFactory(
				OntoRMLCreationFactory.getCreationFactory(RefinementCommandHelper.getFactoryType(s)));
		updateTargetRequest();
		updateTargetEditPart();
		
		// The active subpage index is mapped to a permanent index through DynamicsHelper's table,
		// and the commands below are given the permanent one.
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices,aidx);
		
		EditPart targetEditPart = this.getTargetEditPart();
		EditPartViewer viewer = getViewer();
		
		if(targetEditPart!=null)
		{
			Object o = targetEditPart.getModel() ;
			if(o instanceof OntoRMLDiagram)
			{
				
				Command command = null;
				OntoRMLDiagram d = (OntoRMLDiagram) o;
				List<OntoRMLElement> modelList = d.getElements();
				if(modelList.contains(s))
				{
					//element already in the model: place it on the current subpage
					if(s instanceof OntoRMLNode)
					{
						OntoRMLNode nd = (OntoRMLNode) s;
						Point p = getDropLocation();
						// The drop point is converted into the coordinates of the figure UIHelper
						// maps to this edit part, so that map must hold an entry for it. The point
						// is then paired with the node's current size, so the node keeps its size
						// and only its top-left corner moves.
						UIHelper.mapEditorToMarkLabel.get(targetEditPart).translateToRelative(p);
						Dimension dim = nd.getDimension();
						Rectangle rtg = new Rectangle(p,dim);
						command = new ChangeNodeGeoConstraintCommand();
						ChangeNodeGeoConstraintCommand cmd = (ChangeNodeGeoConstraintCommand) command;
						cmd.setOntoRMLNode(nd);
						cmd.setNewConstraint(rtg);
						cmd.setSubPageIndex(pidx);
					}else if(s instanceof OntoRMLLink)
					{
						OntoRMLLink link = (OntoRMLLink) s;
						
						command = new CreateLinkGeoConstraintCommand();
						CreateLinkGeoConstraintCommand cmd = (CreateLinkGeoConstraintCommand) command;
						cmd.setOntoRMLLink(link);
						cmd.setSubPageIndex(pidx);						
					}
					
				}
				else {
					// An element not yet in the diagram is handled by the target part's edit
					// policies, through the create request.
					command = getCommand();
				}
				// A null or non-executable command becomes DROP_NONE. For example, an element the
				// diagram already owns that is neither a node nor a link leaves command null.
				if (command != null && command.canExecute()) {
					viewer.getEditDomain().getCommandStack().execute(command);
					if(s instanceof OntoRMLNode)
					{
						//add the links that now have to be shown on the subpage
						automaticFillModel(d,pidx,viewer.getEditDomain().getCommandStack());
					}
					
				}
				else {
					getCurrentEvent().detail =DND.DROP_NONE;  
				}
				
			}
		}
		
	}

	/**
	 * Takes the nodes shown on the subpage and asks FilterHelper which links among them must
	 * appear there. For each link that IndexHelper reports as absent (index -1), it queues a link
	 * constraint. All of them run as one compound command, which undoes as a single step.
	 */
	private void automaticFillModel(OntoRMLDiagram d,int subpageIndex,CommandStack stk) {
		
		
		List<OntoRMLNode> lnodes = FilterHelper.getNodesToBePresented(d, subpageIndex);
		List<OntoRMLLink> links = FilterHelper.getLinksNeedToBePresented(d, lnodes, subpageIndex);
		CompoundCommand ccmd = new CompoundCommand();
		for(OntoRMLLink link : links)
		{
			int itemIndex = IndexHelper.getIndexForLink(link,subpageIndex);
			
			if(itemIndex == -1)
			{
				CreateLinkGeoConstraintCommand cmd = new CreateLinkGeoConstraintCommand();
				cmd.setOntoRMLLink(link);
				cmd.setSubPageIndex(subpageIndex);
				ccmd.add(cmd);
			}
		}
		if(ccmd.isEmpty())
		{
			return;
		}
		
		stk.execute(ccmd);

		
	}




}
