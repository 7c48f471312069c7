/*
 * Pastes clipboard nodes and links onto a subpage as an undoable command. The clipboard holds a
 * map from the source subpage index to the copied elements; canExecute reads it and fills fromIdx
 * and elmList, and execute reads it only while elmList is empty, so a redo pastes the same elements.
 * When the target subpage differs, the existing nodes and links that have no geometry constraint
 * for that subpage receive one, so the same model
 * elements appear on both. On the same subpage, fresh nodes are created by type and offset, and
 * links whose two ends were copied are recreated between the copies. copies maps originals to the
 * new elements for undo.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;

public class PasteCommand extends Command {

	/**
	 * Subpage index the clipboard contents were copied from, taken from the clipboard map key in
	 * canExecute.
	 */
	private int fromIdx;

	/**
	 * Subpage to paste onto; it stays 0 with the no-argument constructor.
	 */
	private int toIdx;

	// List contains all the working elements for the copy operation
	private ArrayList<OntoRMLElement> elmList = new ArrayList<OntoRMLElement>();

	// Map used to keep new models references for undo/redo operations
	private Map<OntoRMLElement, OntoRMLElement> copies = new HashMap<OntoRMLElement, OntoRMLElement>();

	/**
	 * Most recently created element of each kind; each iteration of execute overwrites these
	 * fields.
	 */
	private OntoRMLNode newNode;

	private OntoRMLLink newLink;

	private NodeGeoConstraint newNGeo;

	private LinkGeoConstraint newLGeo;

	public PasteCommand() {
		super();
	}

	public PasteCommand(int subPageIdx) {
		this.toIdx = subPageIdx;
	}

	@Override
	public boolean canExecute() {
		// Getting the elements to paste
		@SuppressWarnings("unchecked")
		HashMap<Integer, ArrayList<OntoRMLElement>> mp = (HashMap<Integer, ArrayList<OntoRMLElement>>) Clipboard
				.getDefault().getContents();
		if (mp == null)
			return false;
		// Getting the source page ID
		List<Integer> list = new ArrayList<Integer>(mp.keySet());
		// Only the first key is read; any other entries in the map are ignored.
		fromIdx = (int) list.get(0);
		// Getting the elment list
		this.elmList = mp.get(fromIdx);
		if(elmList== null || elmList.isEmpty())
			return false;
		return true;
	}

	@Override
	public void execute() {
		// Reads the clipboard only while no elements are loaded, so a redo pastes the same elements.
		if ((elmList == null || elmList.isEmpty()) && !this.canExecute())
			return;

		// Pasting nodes
		List<OntoRMLLink> links = new LinkedList<OntoRMLLink>();
		for (int i = 0; i < elmList.size(); i++) {
			OntoRMLElement elm = (OntoRMLElement) elmList.get(i);
			if (elm instanceof OntoRMLNode) {
				OntoRMLNode node = (OntoRMLNode) elm;
				// The incoming and outgoing links of every pasted node are gathered for the second
				// pass below.
				links.addAll(node.getIncoming());
				links.addAll(node.getOutgoing());
				// Getting node bounds
				int idx = IndexHelper.getIndexForNode(node, fromIdx);
				Rectangle bd = (node.getNodeGC().get(idx)).getBound();

				// Case: going to a different subpage
				if (fromIdx != toIdx) {
					// A node that already has geometry on toIdx is left as it is
					if (isCopied(node))
						continue;
					newNGeo = OntormlFactory.eINSTANCE
							.createNodeGeoConstraint();
					newNGeo.setNodeOwner(node);
					newNGeo.setBound(bd);
					newNGeo.setKidshidden(false);
					newNGeo.setSubpageIndex(toIdx);
					node.getNodeGC().add(newNGeo);
					copies.put(node, node);

					// Case: paste in the same subpage
				} else {
					// Same subpage: a new node of the same element type copies id, name and type,
					// and for named nodes also the formalized flag, description and refinements.
					// Its bounds are shifted by 10 in each direction; for example, a node at (100,
					// 40) is pasted at (110, 50) with the same width and height.
					newNode = (OntoRMLNode) EcoreUtil.create(node.eClass());
					newNode.setId(node.getId());
					newNode.setName(node.getName());
					newNode.setType(node.getType());

					// Different bounds from original node, for a better
					// visualization
					Rectangle nbd = new Rectangle(bd.x + 10, bd.y + 10,
							bd.width, bd.height);

					newNGeo = OntormlFactory.eINSTANCE
							.createNodeGeoConstraint();
					newNGeo.setNodeOwner(newNode);
					newNGeo.setBound(nbd);
					newNGeo.setKidshidden(false);
					newNGeo.setSubpageIndex(toIdx);

					newNode.getNodeGC().add(newNGeo);
					if (newNode instanceof NamedNode
							&& node instanceof NamedNode) {
						NamedNode original = (NamedNode) node;
						NamedNode copy = (NamedNode) newNode;
						copy.setFormalized(original.isFormalized());
						if (original.getDescription() != null)
							copy.setDescription(original.getDescription());
						if (original.getRefinements() != null)
							copy.setRefinements(original.getRefinements());
					}

					newNode.setDimension(bd.getSize());
					newNode.setDiagram(node.getDiagram());
					// The copy joins the original's diagram and is recorded in copies so that the
					// link pass and undo can find it.
					node.getDiagram().getElements().add(newNode);
					copies.put(node, newNode);
				}
			}
		}

		// a link between two pasted nodes was gathered from both ends; it is handled once
		links = new ArrayList<OntoRMLLink>(new LinkedHashSet<OntoRMLLink>(links));
		for (int i = 0; i < links.size(); i++) {
			OntoRMLLink link = (OntoRMLLink) links.get(i);
			OntoRMLNode src = link.getSource();
			OntoRMLNode dst = link.getTarget();

			// Cross-subpage paste: a link whose two ends now have geometry on toIdx gets its own
			// LinkGeoConstraint there unless it already has one, created with no bendpoints.
			if (isCopied(src) && isCopied(dst) && fromIdx != toIdx
					&& IndexHelper.getIndexForLink(link, toIdx) == -1) {
				// Create the new Link Geo Constraint
				newLGeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
				newLGeo.setLinkOwner(link);
				newLGeo.setSubpageIndex(toIdx);
				link.getLinkGC().add(newLGeo);
				copies.put(link, link);
			}
			
			
			// Same-subpage paste: when both ends were copied, a new link of the same type joins
			// the two copies.
			OntoRMLNode nsrc = (OntoRMLNode) copies.get(link.getSource());
			OntoRMLNode ndst = (OntoRMLNode) copies.get(link.getTarget());
			
			// isCopied checks for geometry on toIdx, which each copy received above.
			if (nsrc != null && ndst != null && isCopied(nsrc)
					&& isCopied(ndst) && fromIdx == toIdx) {
				newLink = (OntoRMLLink) EcoreUtil.create(link.eClass());
				newLink.setSource(nsrc);
				newLink.setTarget(ndst);

				// Create the new Link Geo Constraint
				newLGeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
				newLGeo.setLinkOwner(newLink);
				newLGeo.setSubpageIndex(toIdx);
				newLink.getLinkGC().add(newLGeo);

				newLink.setDiagram(link.getDiagram());
				link.getDiagram().getElements().add(newLink);
				copies.put(link, newLink);
			}
		}
	}

	/**
	 * A node counts as present on the target subpage when it has a geometry constraint for toIdx.
	 */
	private boolean isCopied(OntoRMLNode node) {
		int idx = IndexHelper.getIndexForNode(node, toIdx);
		if (idx != -1)
			return true;
		return false;
	}

	/**
	 * Undo is offered once canExecute has loaded a non-empty element list.
	 */
	public boolean canUndo() {
		return !elmList.isEmpty();
	}

	/**
	 * Reverses the node part of execute: nodes pasted onto another subpage lose the geometry added
	 * for toIdx, and same-subpage copies are detached by clearing their diagram.
	 */
	public void undo() {

		// Undoing links first, while the pasted nodes still have their geometry on toIdx
		Set<OntoRMLLink> links = new LinkedHashSet<OntoRMLLink>();
		for (OntoRMLElement elm : elmList) {
			if (elm instanceof OntoRMLNode) {
				links.addAll(((OntoRMLNode) elm).getIncoming());
				links.addAll(((OntoRMLNode) elm).getOutgoing());
			}
		}
		for (OntoRMLLink link : links) {
			OntoRMLNode src = link.getSource();
			OntoRMLNode dst = link.getTarget();

			// Link geometry on toIdx is removed for cross-subpage pastes, while same-subpage links
			// are looked up in copies and detached.
			if (copies.containsKey(link) && fromIdx != toIdx) {
				// Get the Link Geo Constraint
				int idx = IndexHelper.getIndexForLink(link, toIdx);
				link.getLinkGC().remove(idx);
			} else if (copies.containsKey(link) && fromIdx == toIdx) {
				OntoRMLLink createdLink = (OntoRMLLink) copies.get(link);
				createdLink.setDiagram(null);
			}
		}
		// Undoing nodes
		for (int i = 0; i < elmList.size(); i++) {
			OntoRMLElement elm = (OntoRMLElement) elmList.get(i);
			if (elm instanceof OntoRMLNode) {
				OntoRMLNode node = (OntoRMLNode) elm;

				// Case: going to a different subpage
				if (fromIdx != toIdx) {
					if (!copies.containsKey(node))
						continue;
					// Removes the node's toIdx geometry constraint by its position in getNodeGC.
					int idx = IndexHelper.getIndexForNode(node, toIdx);
					node.getNodeGC().remove(idx);
					// Case: paste in the same subpage
				} else {
					OntoRMLNode createdNd = (OntoRMLNode) copies.get(node);
					createdNd.setDiagram(null);
				}
			}
		}
	}
	
	/**
	 * Returns true for any non-null element, since instanceof is false only for null.
	 */
	public boolean isPastableNode(OntoRMLElement node) {
		if (node instanceof OntoRMLElement)
			return true;
		return false;
	}
}
