/*
 * Runs propositional reasoning over the requirement tree on the active subpage, or, for the erase
 * command, only resets it. The root is found among the shown ReqSpecDANode elements. The traversal
 * walks the tree in post-order to build an expression, converts it to CNF, and the solver's result
 * is marked back onto the tree. The traversal and solver fields are created once per handler
 * instance and reused on every run.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.reasoning.OntoRMLSATSolver;
import it.unitn.disi.ontorml.ieditor.reasoning.OntoRMLTraversal;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;
import ontorml.model.ReqSpecDANode;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ReasoningHandler extends AbstractHandler {
	
	private OntoRMLTraversal travesal = new OntoRMLTraversal();
	private OntoRMLSATSolver solver = new OntoRMLSATSolver();
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);

		OntoRMLDiagram diagram = null;
		if(activeEditor != null && (diagram = (OntoRMLDiagram)activeEditor.getAdapter(OntoRMLDiagram.class)) != null){

			int aidx =IndexHelper.getSubpageIndex();
			int pidx =IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
			List<OntoRMLElement> list = FilterHelper.getElementsToBePresented(diagram, pidx);

			//get root node
			List<ReqSpecDANode> roots = new LinkedList<ReqSpecDANode>();
			for(OntoRMLElement e : list){
				if( e instanceof ReqSpecDANode){
					ReqSpecDANode cpt = (ReqSpecDANode)e;
					// A root is a ReqSpecDANode with no outgoing links; when several qualify, only
					// the first one in list order is used.
					if(cpt.getOutgoing().size() <= 0)
					roots.add(cpt);
				}
			}
		
			if(roots.isEmpty()){
				return null;
			}
			OntoRMLNode root = roots.get(0);
			// cleanDown runs for every command id, before the id check, so the erase command does
			// only this step and skips solving.
			travesal.cleanDown(root);
			String cmdId = event.getCommand().getId();
			if(cmdId.equalsIgnoreCase("OntoRML.ieditor.commands.toolbar.EraseReasoning")){
				return null;
			}
			
			//build expression
			String expr = travesal.postOrderTravse(root);
			String cnf = travesal.convertToCNF(expr);
			System.out.println(cnf);
			int[] mlist = solver.initialSolve(cnf);
			travesal.markSolution(mlist, root);

		}
		
		return null;
	}


}
