/*
 * Relaxes a single selected quality goal or quality constraint into a new node of the same factory
 * type. run reads a description and relax type from the relax dialog and places the new node two
 * concept-node heights below the original on the current permanent subpage. It links the new node
 * to the original with a relaxation link, with both steps in one compound command.
 * calculateEnabled allows exactly one selection and refuses nodes whose refinements already record
 * two of the three relax kinds.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.RelaxQGCNodeDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.RelaxationLink;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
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

public class RelaxAction extends SelectionAction {
	private IWorkbenchPart part;

	public RelaxAction(IEditorPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_Relax));
		setText(Messages.getMessage(Messages.Action_Relax));
	}

	public void run() {
		List<EditPart> editParts = getSelectedObjects();
		EditPart part = editParts.get(0);
		Object obj = part.getModel();
		if (obj instanceof NamedNode) {
			NamedNode oNode = (NamedNode) obj;

			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			CommandStack stk = part.getViewer().getEditDomain().getCommandStack();

			RelaxQGCNodeDialog idiag = new RelaxQGCNodeDialog(shell, oNode);
			idiag.create();
			if (idiag.open() != Window.OK) {
				return;
			} else {
				if (idiag.getReturnCode() == Window.OK) {
					String desc = idiag.getDesc();
					String relaxType = idiag.getRelaxType();
					// The id is always one past the largest sequence in the diagram; unlike
					// reduction, no id is read from the description.
					int id = IndexHelper.getMaxSequence(oNode.getDiagram().getElements())+1;
					int aidx = IndexHelper.getSubpageIndex();
					int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
					
					
					// The generated prefix is built from the original node, which shares its
					// factory type with the new node.
					if (!desc.contains(":=")) {
						String prefix = StringHelper.getSyntaxPrefix(oNode)
								+ StringHelper.getNamePrefix(oNode)
								+id+" := ";
						desc = prefix + desc;
					}
					
					int itemIdx = IndexHelper.getIndexForNode(oNode, pidx);
					NodeGeoConstraint ngc = (NodeGeoConstraint) oNode.getNodeGC().get(itemIdx);

					// Same x as the original node, two concept node heights below its top.
					Point ref = new Point(ngc.getBound().x, ngc.getBound().y
							+ 2 * UIConstants.height_concept_node);

					OntoRMLElementType r = RefinementCommandHelper.getFactoryType(oNode);
					OntoRMLCreationFactory f = (OntoRMLCreationFactory) OntoRMLCreationFactory.getCreationFactory(r);
					NamedNode nNode = (NamedNode) f.getNewObject();
					
					Point p = ref;
					
					CompoundCommand ccmd = new CompoundCommand();
					Command ndCmd = RefinementCommandHelper
							.getCreateNodeCommand(oNode, nNode, id, p, desc,pidx,relaxType);
					ccmd.add(ndCmd);

					RelaxationLink rdlink = OntormlFactory.eINSTANCE
							.createRelaxationLink();

					CreateLinkCommand lcmd = new CreateLinkCommand();
					lcmd.setSource(nNode);
					lcmd.setTarget(oNode);
					lcmd.setLink(rdlink);
					lcmd.setDiagram(oNode.getDiagram());
					lcmd.setSubpageIndex(pidx);
					ccmd.add(lcmd);
					stk.execute(ccmd);

				}
			}
		}
	}

	protected boolean calculateEnabled() {
		List lst = getSelectedObjects();
		if (lst.isEmpty() || lst.size() > 1) {
			return false;
		} else {
			for (Object sel : lst) {
				if (sel instanceof OntoRMLNodeEditPart) {
					Object obj = ((OntoRMLNodeEditPart) sel).getModel();
					if (obj instanceof QualityGoal
							|| obj instanceof QualityConstraint) {
						NamedNode nd = (NamedNode) obj;
						// Only null is rejected here, so an empty description still enables the
						// action.
						if (nd.getDescription() != null) {
							String refinement = nd.getRefinements();
							if (refinement == null
									|| refinement.equalsIgnoreCase("")) {
								return true;
							} else {
								// With a single selection, continuing ends the loop, so a node
								// with multiple relaxations yields false.
								if (hasMultipleRelaxation(refinement)) {
									continue;
								} else {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when any two of Relax_U, Relax_A and Relax_G occur as substrings of the refinements;
	 * one kind alone or none gives false.
	 */
	private boolean hasMultipleRelaxation(String refinement) {
		if (refinement.contains(UIConstants.Relax_U)
				&& refinement.contains(UIConstants.Relax_G)) {
			return true;
		} else if (refinement.contains(UIConstants.Relax_A)
				&& refinement.contains(UIConstants.Relax_G)) {
			return true;
		} else if (refinement.contains(UIConstants.Relax_U)
				&& refinement.contains(UIConstants.Relax_A)) {
			return true;
		}
		return false;
	}
}
