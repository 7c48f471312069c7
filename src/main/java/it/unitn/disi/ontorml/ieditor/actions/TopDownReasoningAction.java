/*
 * Runs top-down reasoning from each selected node. The traversal first clears the node's earlier
 * marks, builds an expression in post-order and converts it to CNF, which is printed and then
 * passed to the SAT solver. When the solver returns a model, the node is flagged as selected for
 * solution and the traversal marks that model's result. One traversal and one solver instance
 * belong to the action and are reused across runs.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.reasoning.OntoRMLSATSolver;
import it.unitn.disi.ontorml.ieditor.reasoning.OntoRMLTraversal;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.Iterator;
import java.util.List;

import ontorml.model.OntoRMLNode;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class TopDownReasoningAction extends SelectionAction {
	
	private OntoRMLTraversal travesal = new OntoRMLTraversal();
	private OntoRMLSATSolver solver = new OntoRMLSATSolver();
	
	public TopDownReasoningAction(IWorkbenchPart part) {
		super(part);
		setId(Messages.Action_TopDownReasoning);
		setText(Messages.Action_TopDownReasoning);
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		List<OntoRMLNodeEditPart> editParts = getSelectedObjects();

		for(OntoRMLNodeEditPart np: editParts) {
			OntoRMLNode node = (OntoRMLNode) np.getModel();
			travesal.cleanUpAndDown(node);
			String expr = travesal.postOrderTravse(node);
			String cnf = travesal.convertToCNF(expr);
			System.out.println(cnf);
			int[] mlist = solver.initialSolve(cnf);
			// A null result means no model was found, so no solution is marked for this node.
			if(mlist!=null) {
				node.setSelectedForSolution(true);
				travesal.markSolution(mlist, node);
			}
		}	
	}

	protected boolean calculateEnabled() {

		// Nodes are checked in selection order, so an object that is not a node edit part disables
		// the action only if it comes before a qualifying node.
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		Iterator iterator = getSelectedObjects().iterator();
		Object selectedObject;

		while (iterator.hasNext()) {
			selectedObject = iterator.next();
			if (!(selectedObject instanceof OntoRMLNodeEditPart)) {
				return false;
			}
			OntoRMLNodeEditPart np = (OntoRMLNodeEditPart) selectedObject;
			OntoRMLNode node = (OntoRMLNode) np.getModel();
			// The active subpage index is read again for each node and looked up directly in the
			// active-to-permanent map.
			int aidx = IndexHelper.getSubpageIndex();
			int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
			// enabled as soon as one selected node has valid incoming connections
			if (FilterHelper.getValidIncomingConnections(node.getDiagram(), node, pidx).size() > 0) return true;
		}
		
		return false;
	}

}
