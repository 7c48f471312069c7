/*
 * Shows selection by putting the USER_SELECTED marker on node and link figures. Hiding it restores
 * a saved marker or sets the NORMAL one. Markers are shared per ResultType through
 * DynamicsHelper.mapResultTypeToMark and are created on first use.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.figures.OntoRMLLinkFigure;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNamedNodeFigure;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;

import java.util.HashMap;
import java.util.Map;

import ontorml.model.OntoRMLNode;
import ontorml.model.customization.IMarker;
import ontorml.model.customization.Marker;
import ontorml.model.customization.ResultType;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for selected state of the whole parts.<BR>
 * 
 * Selection is shown by setting a marker on the figure; the marker replaced
 * on a named node is restored when the selection is hidden, unless the node
 * is selected for the solution.<BR>
 *  
 */
public class OntoRMLSelectionPolicy extends SelectionEditPolicy {
	
	/**
	 * Remembers the marker a named node figure had before selection replaced it. An entry exists
	 * only if that figure had a non-null marker.
	 */
	private HashMap<IFigure, IMarker> map = new HashMap<IFigure, IMarker>();
	
	@Override
	protected void hideSelection() {
		Object model = getHost().getModel();
		IFigure figure = getHostFigure();
		ResultType rt = ResultType.NORMAL;
		if(map.containsKey(figure)){
			//If the node is selected for the solution, keep its current marker.
			OntoRMLNamedNodeFigure fg = (OntoRMLNamedNodeFigure) figure;
			// The saved marker returns only when the node is not selected for the solution and its
			// marker is absent or still the shared USER_SELECTED one. Otherwise the current marker
			// stays and the entry is just dropped.
			if(!(model instanceof OntoRMLNode) || !((OntoRMLNode)model).isSelectedForSolution() )
				if(fg.getMarker() == null || fg.getMarker().equals(DynamicsHelper.mapResultTypeToMark.get(ResultType.USER_SELECTED))){
					fg.setMarker(map.get(figure));
				}
			map.remove(figure);
		}else
			setFigureMark(figure,rt);
	}

	
	@Override
	protected void showSelection() {
		getHost().getModel();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IFigure figure = getHostFigure();
  		ResultType rt = ResultType.USER_SELECTED;
  		setFigureMark(figure,rt);
  	}

	
	@SuppressWarnings("unchecked")
	private void setFigureMark(IFigure figure, ResultType rt) {
		IMarker marker;
		// Reuses the shared marker for this result type, so all figures in the same state hold the
		// same instance.
		if(DynamicsHelper.mapResultTypeToMark.containsKey(rt)){
			marker = (IMarker) DynamicsHelper.mapResultTypeToMark.get(rt);
		}else{
			marker = new Marker(rt);
			((Map) DynamicsHelper.mapResultTypeToMark).put(rt, marker);
		}
		if(figure instanceof OntoRMLNamedNodeFigure){
			OntoRMLNamedNodeFigure fg = (OntoRMLNamedNodeFigure)figure;
			// A named node figure with a null marker saves nothing, so hiding its selection later
			// sets NORMAL.
			if(fg.getMarker()!=null)
				map.put(fg, ((OntoRMLNamedNodeFigure)figure).getMarker());
			fg.setMarker(marker);
		}else if(figure instanceof OntoRMLLinkFigure){
			OntoRMLLinkFigure fg = (OntoRMLLinkFigure)figure;
			fg.setMarker(marker);
		}
	}
}
