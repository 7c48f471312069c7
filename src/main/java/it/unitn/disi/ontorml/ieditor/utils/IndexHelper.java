/*
 * Translates between editor subpages and the per-subpage geometry constraints stored on model
 * nodes, links and diagrams. Subpage numbers come either from the workbench's active multi-page
 * editor or from an edit part's editor site. The getIndexFor methods then find the list position
 * of the constraint whose stored subpage index matches. A map from active page position to
 * permanent subpage index is rebuilt from the diagram's constraints and converts between the two
 * numberings.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import it.unitn.disi.ontorml.ieditor.parts.OntoRMLDiagramEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.GeoConstraint;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorSite;

/**
 * Holds only static helpers and no state; the index map used by the mapping methods is owned and
 * passed in by the caller.
 */
public class IndexHelper {
	
	/**
	 * This function goes through a given list of {@link OntoRMLElement} elements, 
	 * looks for the {@link NamedNode} with the highest numeric Id, and returns that 
	 * Id. 
	 * @param lst - A list of {@link OntoRMLElement} objects
	 * @return int - the highest item ID, or -1 if there is none
	 */
	public static int getMaxSequence(List<OntoRMLElement> lst) {
		// Starting at -1 makes a list with no NamedNode return -1; every NamedNode id must parse
		// as a decimal integer or parseInt throws NumberFormatException. Example: ids 3, 7, 5 give
		// 7.
		int max = -1;
		for (OntoRMLElement e : lst) {
			if (e instanceof NamedNode) {
				int v = Integer.parseInt(e.getId());
				if (max <= v) {
					max = v;
				}
			}
		}
		return max;
	}

	/**
	 * Returns active subpage index by looking it up via the workbench
	 * (valid PlatformUI instance should be present).
	 * @return - the subpage index or 0 if subpage is not found
	 */
	public static int getSubpageIndex() {
		int idx = 0;
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		// With no active page or editor the default 0 is returned, which callers cannot tell apart
		// from the first subpage.
		if (page == null) return idx;
		IEditorPart ipart = page.getActiveEditor();
		if (ipart == null) return idx;
		if (ipart instanceof OntoRMLMultipageEditor) {
			OntoRMLMultipageEditor part = (OntoRMLMultipageEditor)ipart;
			// Only the container's currently selected page counts; an active editor of any other
			// type also yields 0.
			idx = part.getActivePage();
		}
		
		return idx;
	}
	
	/**
	 * Returns subpage index by looking it up via the edit-part chain
	 * @return - the subpage index or 0 if subpage is not found
	 */
	public static int getSubpageIndex(OntoRMLDiagramEditPart dpart) {
		int subpageIndex = 0;
		EditPartViewer viewer = dpart.getViewer();
		// The cast is needed to reach getEditorPart, so the viewer must belong to a
		// DefaultEditDomain.
		DefaultEditDomain domain = (DefaultEditDomain) viewer.getEditDomain();
		IEditorPart ipart = domain.getEditorPart();
		IWorkbenchPartSite site = ipart.getSite();
		// A nested editor's site is a MultiPageEditorSite; the loop finds which page holds this
		// same editor instance, and an editor outside such a container keeps index 0.
		if (site instanceof MultiPageEditorSite) {
			MultiPageEditorSite msite = (MultiPageEditorSite) site;
			OntoRMLMultipageEditor part = (OntoRMLMultipageEditor) msite.getMultiPageEditor();
			for (int i = 0; i < part.getMyPageCount(); i++) {
				if (ipart.equals(part.getMyEditor(i))) {
					subpageIndex = i;
					break;
				}
			}
		}
		return subpageIndex;
	}
	
	/**
	 * Returns diagram editor available for editing at the lowest layer that gets active, i.e.
	 * traverses the multi-page tree down to the child that actually has focus
	 * 
	 * @return the active leaf editor, or null if there is no active page or editor
	 */
	public static IEditorPart getLeafActiveEditor() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage();
		if (page == null) return null;
		IEditorPart ipart = page.getActiveEditor();
		if (ipart == null) return null;
		if (ipart instanceof OntoRMLMultipageEditor) {
			OntoRMLMultipageEditor part = (OntoRMLMultipageEditor)ipart;
			// The container is replaced by its selected child; editors of any other type are
			// returned unchanged.
			ipart = part.getMyActiveEditor();
		}
		
		return ipart;
	}

	public static int getIndexForNode(OntoRMLNode node, int subpageIndex) {
		NodeGeoConstraint geo = null;
		List<NodeGeoConstraint> geos = node.getNodeGC();
		// Returns a list position, not a subpage number: constraints for subpages 2 and 0 give
		// position 1 for subpage 0, and -1 when none covers the subpage.
		for (int i = 0; i < geos.size(); i++) {
			geo = geos.get(i);
			if (subpageIndex == geo.getSubpageIndex()) return i;
		}
		return -1;
	}

	public static int getIndexForLink(OntoRMLLink link, int subpageIndex) {
		LinkGeoConstraint geo = null;
		List<LinkGeoConstraint> geos = link.getLinkGC();
		// Same search as for nodes, over the link's constraint list.
		for (int i = 0; i < geos.size(); i++) {
			geo = geos.get(i);
			if (subpageIndex == geo.getSubpageIndex()) return i;
		}
		return -1;
	}
	
	public static int getIndexForDiagram(OntoRMLDiagram diagram, int subpageIndex) {
		DiagramGeoConstraint geo = null;
		List<DiagramGeoConstraint> geos = diagram.getDiagramGC();
		for (int i = 0; i < geos.size(); i++) {
			geo = geos.get(i);
			if (subpageIndex == geo.getSubpageIndex()) return i;
		}
		return -1;
	}
	
	/**
	 * Generic form of the three searches above; if several constraints share a subpage, the first
	 * one wins.
	 */
	public static int getIndexForGeoConstraint(List<? extends GeoConstraint> geos, int subpageIndex) {
		GeoConstraint geo = null;
		for (int i = 0; i < geos.size(); i++) {
			geo = geos.get(i);
			if (subpageIndex == geo.getSubpageIndex()) return i;
		}
		return -1;		
	}

	
	public static int getIndexForSubpage(OntoRMLMultipageEditor mEditor, Object obj) {
		int cnt = mEditor.getMyPageCount();
		for (int i = 0; i < cnt; i++) {
			Object editor = mEditor.getMyEditor(i);
			Object control = mEditor.getMyControl(i);
			// A page matches on either its editor or its control, so callers can look it up with
			// whichever object they hold; null entries are skipped.
			if ((editor != null && obj.equals(editor)) || (control != null && obj.equals(control))) {
				return i;
			}
		}
		return -1;
	}
	
	public static int getMaxSubpageIndex(OntoRMLDiagram diagram) {
		// Returns -1 for a diagram without constraints; subpages 0, 4, 2 give 4.
		int sz = diagram.getDiagramGC().size();
		int max = -1;
		int cur = -1;
		for (int i = 0; i < sz; i++) {
			cur = diagram.getDiagramGC().get(i).getSubpageIndex();
			if (max <= cur) {
				max = cur;
			}
		}
		return max;
	}
	
	/**
	 * Rebuilds an internal active-to-permanent index mapping that
	 * is built by going through a current model and
	 * extracting the list of subpage indices associated with geo constraint
	 * elements and then rebuilding those
	 * in a sorted order and removing gaps if any. New mapping then gets
	 * associated between an array index in a subpages array and a permanent index.
	 * Additional assertion is done against subpage number to make sure that 
	 * rebuilt map is of the length as actual subpage count.
	 */
	public static void rebuildMapping(Map<Integer, Integer> map, OntoRMLDiagram diagram,
			OntoRMLMultipageEditor mEditor) {
		int sz = diagram.getDiagramGC().size();
		List<Integer> indices = new ArrayList<Integer>(sz);
		for (int i = 0; i < sz; i++) {
			indices.add(diagram.getDiagramGC().get(i).getSubpageIndex());
		}
		Collections.sort(indices);
		int pageN = mEditor.getMyPageCount();
		// This check runs only when the JVM has assertions enabled; without them the map is built
		// from the constraint count alone.
		assert(sz == pageN);
		// Empties the caller's map in place so that keys from an earlier, larger page set do not
		// remain.
		map.keySet().removeAll(map.keySet());
		for (int i = 0; i < sz; i++) {
			// Keys are consecutive page positions and values are the sorted permanent indices:
			// constraints for subpages 3, 0, 5 give 0→0, 1→3, 2→5.
			map.put(i, indices.get(i));
		}
	}

	/**
	 * Returns active index for given permanent index
	 * @param map - active-to-permanent index mapping
	 * @param pidx - permanent index
	 * @return the active index, or -1 if none maps to the permanent index
	 */
	public static int findActiveIndex(Map<Integer, Integer> map, int pidx) {
		for (Integer key : map.keySet()) {
			// Linear reverse lookup in which the stored Integer is unboxed for the comparison;
			// with the map above, permanent index 3 gives active index 1.
			if (map.get(key) == pidx) {
				return key;
			}
		}
		return -1;
	}
	
	/**
	 * Returns permanent index for given active index
	 * @param map - active-to-permanent index mapping
	 * @param aidx - active index
	 * @return the permanent index, or the active index itself if the map is empty
	 */
	public static int getPermanentIndex(Map<Integer, Integer> map, int aidx) {
		int pidx = 0;
		if (map.size() > 0) {
			// Before any mapping exists, the two numberings are treated as equal; once the map is
			// non-empty, aidx must be one of its keys. With the map above, active index 2 gives 5.
			pidx = map.get(aidx);
		} else {
			pidx = aidx;
		}
		return pidx;
	}


}
