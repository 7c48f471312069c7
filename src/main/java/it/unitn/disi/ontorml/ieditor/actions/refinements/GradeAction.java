/*
 * Grades a quality goal or quality constraint. The action is enabled for a single selected node
 * whose refinements do not contain Relax_G and whose description parses to a basic goal, or to a
 * basic constraint with a qcqrg region and no observation. It asks a dialog for a grade
 * description and a relax type. It then executes one compound command that creates a new node of
 * the matching factory type below the original on the current subpage, plus a grade link from the
 * new node to the original. During the enablement check, the parse result of each gradable node is
 * stored in DynamicsHelper.mpNodeToXtextModel.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.GradeQGCNodeDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import java.util.Iterator;
import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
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
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

public class GradeAction extends SelectionAction {

	private IWorkbenchPart part;

	public GradeAction(IEditorPart part) {
		super(part);
		this.part = part;

		setId(Messages.getMessage(Messages.Action_Grade));
		setText(Messages.getMessage(Messages.Action_Grade));
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		List<EditPart> editParts = getSelectedObjects();
		// Only the first selected edit part is used, since calculateEnabled allows exactly one;
		// this local part hides the field of the same name.
		EditPart part = editParts.get(0);
		Object obj = part.getModel();
		if (obj instanceof NamedNode) {
			NamedNode oNode = (NamedNode) obj;
			/**
			 * 1. Ask for the grade description 2. Create the graded node 3.
			 * Create the grade link from the new node to the selected one
			 */
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			CommandStack stk = part.getViewer().getEditDomain().getCommandStack();
			GradeQGCNodeDialog idiag = new GradeQGCNodeDialog(shell, oNode);
			idiag.create();
			// Cancelling leaves the diagram unchanged; the return-code test below repeats the OK
			// check, because Window.OK is 0.
			if (idiag.open() != Window.OK)
				return;
			if (idiag.getReturnCode() == 0) {
				// The grade description and relax type entered in the dialog.
				String desc = idiag.getDesc();
				String relaxType = idiag.getRelaxType();
				// The new id is one more than the largest sequence among the diagram's elements,
				// so a maximum of 7 gives 8, and it also appears in the name prefix.
				int id = IndexHelper.getMaxSequence(oNode.getDiagram().getElements()) + 1;
				int aidx = IndexHelper.getSubpageIndex();
				int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices,
						aidx);
				// Refinement node name
				String prefix = StringHelper.getSyntaxPrefix(oNode)
						+ StringHelper.getNamePrefix(oNode) + id + " := ";

				desc = prefix + desc;

				// new node below the original node
				int itemIdx = IndexHelper.getIndexForNode(oNode, pidx);
				NodeGeoConstraint ngc = (NodeGeoConstraint) oNode.getNodeGC().get(itemIdx);
				// The new node sits at the original's x and two concept-node heights below its y,
				// taken from the geo constraint stored for this subpage.
				Point ref = new Point(ngc.getBound().x, ngc.getBound().y
						+ 2 * UIConstants.height_concept_node);
				OntoRMLElementType r = RefinementCommandHelper.getFactoryType(oNode);
				OntoRMLCreationFactory f = (OntoRMLCreationFactory) OntoRMLCreationFactory
						.getCreationFactory(r);
				NamedNode nNode = (NamedNode) f.getNewObject();

				Point p = ref;
				
				// Node creation and link creation run as one command, so a single undo removes
				// both.
				CompoundCommand ccmd = new CompoundCommand();				
				Command ndCmd = RefinementCommandHelper.getCreateNodeCommand(oNode, nNode, id, p, desc, pidx,relaxType);
				ccmd.add(ndCmd);
				OntoRMLLink rdlink = OntormlFactory.eINSTANCE
						.createGradeLink();
				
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

	@SuppressWarnings("unchecked")
	protected boolean calculateEnabled() {
		List lst = getSelectedObjects();
		// Enabled only for a single selected element.
		if (lst.isEmpty() || lst.size() > 1)
			return false;

		Object sel;
		Iterator iter = lst.iterator();
		// Because of the size check, the loop sees at most one element; it returns at the first
		// node whose model is a quality goal or constraint.
		while (iter.hasNext()) {
			sel = iter.next();
			if (sel instanceof OntoRMLNodeEditPart) {
				Object obj = ((OntoRMLNodeEditPart) sel).getModel();
				if (obj instanceof QualityGoal || obj instanceof QualityConstraint) {
					NamedNode nd = (NamedNode) obj;
					boolean enabled = isUGOEnabled(nd);
					return enabled;
				}
			}
		}

		return false;
	}

	private boolean isUGOEnabled(NamedNode node) {

		// A null or empty description disables grading.
		String fdesc = node.getDescription();
		if (fdesc != null && !fdesc.isEmpty()) {
			// grading should not be enabled if the refinement is already
			// relaxed
			String refinement = node.getRefinements();
			if (refinement != null && !refinement.isEmpty()) {
				if (refinement.contains(UIConstants.Relax_G))
					return false;
			}
			// The description must parse without syntax errors, and only its first SRS element is
			// examined.
			IParseResult rs = ParserHelper.parseXtextResult(fdesc);
			if (rs.hasSyntaxErrors())
				return false;
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			SRSElement elm = xmd.getSRSContent().get(0);
			if (elm instanceof QG) {
				QG qg = (QG) elm;
				EObject gobj = qg.getQGContent();
				if (gobj instanceof BasicQG) {
					// The parse result is stored only when the method returns true, so the map
					// holds results only for nodes judged gradable.
					DynamicsHelper.mpNodeToXtextModel.put(node, rs);
					return true;
				} else
					return false;
			} else if (elm instanceof QC) {
				QC qc = (QC) elm;
				EObject gobj = qc.getQCContent();
				if (gobj instanceof BasicQC) {
					EObject obj = ((BasicQC) gobj).getQrg();
					// A constraint whose region is qgqrg, or a qcqrg region that has an
					// observation slot, is not gradable.
					if (obj instanceof qgqrg)
						return false;
					else if (obj instanceof qcqrg) {
						SlotR sltr = ((qcqrg) obj).getObservation();
						if (sltr == null) {
							DynamicsHelper.mpNodeToXtextModel.put(node, rs);
							return true;
						} else
							return false;
					} else
						return false;
				}
				return false;
			} else
				return false;
		}
		return false;
	}
}
