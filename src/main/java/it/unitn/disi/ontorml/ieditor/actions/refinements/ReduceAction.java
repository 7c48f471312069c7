/*
 * Reduces a selected named node into one or more new refinement nodes through a dialog chosen by
 * the node's model type. The dialog returns stereotypes and descriptions paired by index. One pair
 * gives a single new node with a reduce link straight to the original. Several pairs give new
 * nodes fanned out below a new joint point, which is itself reduce-linked to the original. All
 * positions derive from the original node's geometry on the current permanent subpage, and
 * everything is executed as one compound command. calculateEnabled gates the action on a non-empty
 * description and parses quality goal and constraint descriptions to refuse complex ones.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.AbstractReduceNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.ReduceFNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.ReduceGoalNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.ReduceQGCNodeDialog;
import it.unitn.disi.ontorml.ieditor.dialogs.refinements.ReduceSubsumpNodeDialog;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.RefinementCommandHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.JointPoint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReduceLink;
import ontorml.model.StateConstraint;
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
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

public class ReduceAction extends SelectionAction {
	/**
	 * Set in the constructor; run declares its own local part for the selected edit part, which
	 * hides this field there.
	 */
	private IWorkbenchPart part;

	public ReduceAction(IEditorPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_Reduce));
		setText(Messages.getMessage(Messages.Action_Reduce));
	}

	@Override
	public void run() {
		List<EditPart> editParts = getSelectedObjects();
		// The first selected named node with a description is reduced, the one that
		// calculateEnabled looked at.
		EditPart part = editParts.get(0);
		for (EditPart sel : editParts) {
			if (sel instanceof OntoRMLNodeEditPart && sel.getModel() instanceof NamedNode) {
				String sdesc = ((NamedNode) sel.getModel()).getDescription();
				if (sdesc != null && !sdesc.isEmpty()) {
					part = sel;
					break;
				}
			}
		}
		Object obj = part.getModel();
		if (obj instanceof NamedNode) {
			NamedNode oNode = (NamedNode) obj;
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			CommandStack stk = part.getViewer().getEditDomain()
					.getCommandStack();
			AbstractReduceNodeDialog idiag = null;
			// The branches are tested in this order, so a node matching an earlier branch gets
			// that dialog even if it is also a Goal.
			if (oNode instanceof QualityGoal || oNode instanceof QualityConstraint) {
				idiag = new ReduceQGCNodeDialog(shell, oNode);
			} else if (oNode instanceof Function) {
				idiag = new ReduceFNodeDialog(shell, oNode);
			} else if (oNode instanceof FunctionalGoal || oNode instanceof FunctionalConstraint 
					|| oNode instanceof ContentGoal || oNode instanceof StateConstraint
					||oNode instanceof DomainAssumption) {
				idiag = new ReduceSubsumpNodeDialog(shell, oNode);
			} else if (oNode instanceof Goal) {
				idiag = new ReduceGoalNodeDialog(shell, oNode);
			}

			idiag.create();
			// Cancelling or closing the dialog leaves the diagram untouched.
			if (idiag.open() != Window.OK) {
				return;
			} else {
				if (idiag.getReturnCode() == Window.OK) {
					Vector<String> stereos = idiag.getStereoTypes();
					Vector<String> descs = idiag.getDescs();
					// Stereotypes and descriptions are paired by position, so empty or unequal
					// lists abort before any command is built.
					if (stereos.size() <= 0 || descs.size() <= 0
							|| stereos.size() != descs.size()) {
						return;
					} else {

						// Fallback ids start one past the largest sequence in the diagram, so the
						// new node at position i gets bid + i when its description carries no id.
						int bid = IndexHelper.getMaxSequence(oNode.getDiagram()
								.getElements()) + 1;
						int aidx = IndexHelper.getSubpageIndex();
						// The permanent subpage index selects the original node's geometry entry
						// and is also stamped on every created node and link.
						int pidx = IndexHelper.getPermanentIndex(
								DynamicsHelper.mapActiveToPermentIndices, aidx);
						int itemIdx = IndexHelper.getIndexForNode(oNode, pidx);
						NodeGeoConstraint ngc = (NodeGeoConstraint) oNode
								.getNodeGC().get(itemIdx);

						// Joint point spot: centred horizontally under the original node, with x =
						// node.x + width_concept_node/2 - width_joint_point/2, and two concept
						// node heights below the node's top.
						Point ref = new Point(ngc.getBound().x
								+ UIConstants.width_concept_node / 2
								- UIConstants.width_joint_point / 2, ngc
								.getBound().y + 2
								* UIConstants.height_concept_node);

						// horizontal offsets of the new nodes around the joint point, skipping 0 for an even count
						int reminder = descs.size() % 2;
						// Example: 3 descriptions give lbd -1, rbd 1, offsets [-1, 0, 1]; 4
						// descriptions give [-2..2] and then drop 0, leaving [-2, -1, 1, 2], so
						// there is always one offset per description.
						int lbd = -1 * (descs.size() / 2);
						int rbd = 1 * (descs.size() / 2);
						List<Integer> mklst = new LinkedList<Integer>();
						for (int i = lbd; i <= rbd; i++) {
							mklst.add(i);
						}

						if (reminder == 0) {
							// Boxing the value makes this remove(Object), which deletes the value
							// 0 rather than the element at index 0.
							mklst.remove(new Integer(0));
						}
						String prefix = null;
						CompoundCommand ccmd = new CompoundCommand();
						// Tracks the smallest x of any new node so a left-edge overflow can be
						// detected after placement.
						int leftx = Integer.MAX_VALUE;
						if (descs.size() > 1) {
							CreateNodeCommand ndCmd = new CreateNodeCommand();
							JointPoint jp = OntormlFactory.eINSTANCE
									.createJointPoint();
							NodeGeoConstraint geo = OntormlFactory.eINSTANCE
									.createNodeGeoConstraint();
							ndCmd.setModel(jp);
							ndCmd.setId(-1);
							ndCmd.setLocation(ref);
							ndCmd.setSubPageIndex(pidx);
							ndCmd.setParent(oNode.getDiagram());
							ndCmd.setName("");
							ndCmd.setType("");
							ndCmd.setNodeGeoConstraint(geo);
							ccmd.add(ndCmd);
							ReduceLink rdlink = OntormlFactory.eINSTANCE
									.createReduceLink();
							// The reduce link runs from the joint point to the original node; each
							// new node later gets a joint connection link into the joint point.
							CreateLinkCommand lcmd = new CreateLinkCommand();
							lcmd.setSource(jp);
							lcmd.setTarget(oNode);
							lcmd.setLink(rdlink);
							lcmd.setDiagram(oNode.getDiagram());
							lcmd.setSubpageIndex(pidx);
							ccmd.add(lcmd);

							for (int i = 0; i < descs.size(); i++) {
								String stereo = stereos.get(i).trim();
								String desc = descs.get(i).trim();
								// A positive id found in the description wins; otherwise the
								// positional fallback is used.
								int id = SyntaxHelper.getNodeID(desc, shell);
								if (id <= 0) {
									id = bid + i;
								}
								OntoRMLElementType r = RefinementCommandHelper
										.getFactoryType(stereo);
								OntoRMLCreationFactory f = (OntoRMLCreationFactory) OntoRMLCreationFactory
										.getCreationFactory(r);
								NamedNode newNode = (NamedNode) f.getNewObject();
								// x = ref.x - width_concept_node/2 + width_joint_point/2 + factor
								// * width_concept_node, which puts offset 0 directly under the
								// joint point and spaces siblings one concept width apart, one
								// concept height below it.
								int factor = mklst.get(i).intValue();
								Point p = new Point(ref.x
										- UIConstants.width_concept_node / 2
										+ UIConstants.width_joint_point / 2
										+ factor
										* UIConstants.width_concept_node, ref.y
										+ UIConstants.height_concept_node);
								if (leftx > p.x) {
									leftx = p.x;
								}

								// A description without ":=" gets a generated left-hand side of
								// syntax prefix, name prefix and id, so id 7 yields that prefix
								// plus "7 := " before the text.
								if (!desc.contains(":=")) {
									prefix = StringHelper
											.getSyntaxPrefix(newNode)
											+ StringHelper
													.getNamePrefix(newNode)
											+ id;
									desc = prefix + " := " + desc;
								}
								// The node command is added before the link command that uses
								// newNode, so the link's endpoint is created earlier in the same
								// compound command.
								Command cmd = RefinementCommandHelper
										.getCreateNodeCommand(oNode, newNode,
												id, p, desc, pidx, null);
								ccmd.add(cmd);

								OntoRMLLink link = null;
								link = OntormlFactory.eINSTANCE
										.createJointConnectionLink();

								lcmd = new CreateLinkCommand();
								lcmd.setSource(newNode);
								lcmd.setTarget(jp);
								lcmd.setLink(link);
								lcmd.setDiagram(oNode.getDiagram());
								lcmd.setSubpageIndex(pidx);
								ccmd.add(lcmd);

							}
						} else if (descs.size() == 1) {
							String stereo = stereos.get(0).trim();
							OntoRMLElementType r = RefinementCommandHelper
									.getFactoryType(stereo);
							OntoRMLCreationFactory f = (OntoRMLCreationFactory) OntoRMLCreationFactory
									.getCreationFactory(r);
							NamedNode newNode = (NamedNode) f.getNewObject();

							String desc = descs.get(0).trim();
							int id = SyntaxHelper.getNodeID(desc, shell);
							if (id <= 0) {
								id = bid;
							}

							if (!desc.contains(":=")) {
								prefix = StringHelper.getSyntaxPrefix(newNode)
										+ StringHelper.getNamePrefix(newNode)
										+ id;
								desc = prefix + " := " + desc;
							}

							// This reduces to the original node's own x, because the joint-point
							// centring terms cancel.
							Point p = new Point(ref.x
									- UIConstants.width_concept_node / 2
									+ UIConstants.width_joint_point / 2, ref.y);

							if (leftx > p.x) {
								leftx = p.x;
							}

							Command ndCmd = RefinementCommandHelper
									.getCreateNodeCommand(oNode, newNode, id,
											p, desc, pidx, null);
							ccmd.add(ndCmd);

							ReduceLink rdlink = OntormlFactory.eINSTANCE
									.createReduceLink();

							CreateLinkCommand lcmd = new CreateLinkCommand();
							lcmd.setSource(newNode);
							lcmd.setTarget(oNode);
							lcmd.setLink(rdlink);
							lcmd.setDiagram(oNode.getDiagram());
							lcmd.setSubpageIndex(pidx);
							ccmd.add(lcmd);
						}

						// shift new and existing nodes right when the new nodes would fall off the left edge
						if (leftx <= 0) {
							// Example: leftx -30 gives step 30 + shifting, so the leftmost new
							// node lands at x = shifting.
							int step = Math.abs(leftx)
									+ UIConstants.shifting;
							// Only entries that are CreateNodeCommand instances are moved; link
							// commands carry no location.
							List<Command> cmds = ccmd.getCommands();
							for (Command cmd : cmds) {
								if (cmd instanceof CreateNodeCommand) {
									Point p = ((CreateNodeCommand) cmd)
											.getLocation();
									p.x += step;
									((CreateNodeCommand) cmd).setLocation(p);

								}
							}
							// Every existing node with a geometry entry on this subpage (index not
							// -1) is shifted by the same step, so the layout keeps its relative
							// spacing.
							for (OntoRMLElement elm : oNode.getDiagram()
									.getElements()) {
								if (elm instanceof OntoRMLNode) {
									int seq = IndexHelper.getIndexForNode(
											(OntoRMLNode) elm, pidx);
									if (seq != -1) {
										ChangeNodeGeoConstraintCommand cmd = RefinementCommandHelper
												.getShitingNodeCommand(
														(OntoRMLNode) elm, pidx,
														seq, step);
										ccmd.add(cmd);
									}
								}
							}
						}
						// Creations and shifts run as one compound command, so a single undo
						// reverts the whole reduction.
						stk.execute(ccmd);
					}
				} else {
					return;
				}
			}
		}
	}

	/**
	 * The first selected node edit part whose named node has a non-empty description decides the
	 * result. Quality goals and constraints defer to isReducableQGC, and any other named node
	 * enables the action. Parts without a description are skipped, and if none qualifies the
	 * result is false.
	 */
	protected boolean calculateEnabled() {
		List lst = getSelectedObjects();
		if (lst.isEmpty()) {
			return false;
		} else {
			String desc = "";
			for (Object sel : lst) {
				if (sel instanceof OntoRMLNodeEditPart) {
					Object obj = ((OntoRMLNodeEditPart) sel).getModel();
					if (obj instanceof NamedNode) {
						desc = ((NamedNode) obj).getDescription();
						if (desc != null && !desc.isEmpty()) {

							if (obj instanceof QualityGoal || obj instanceof QualityConstraint) {

								return isReducableQGC((NamedNode) obj);
							} else {
								return true;
							}
						} 
					}

				}
			}
		}
		return false;
	}

	/**
	 * Parses the description. A parse with syntax errors counts as reducible. Otherwise only the
	 * first SRS element is judged: a QG is reducible unless its content is a ComplexQG. A QC is
	 * refused when complex. A BasicQC is reducible only with a qcqrg that has no observation.
	 * Other QC content is reducible, and anything that is neither QG nor QC is refused.
	 */
	private boolean isReducableQGC(NamedNode node) {
		String fdesc = node.getDescription();
		if (fdesc == null || fdesc.isEmpty()) {
			return false;
		}
		IParseResult rs = ParserHelper.parseXtextResult(fdesc);
		if (rs.hasSyntaxErrors()) {
			return true;
		}

		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		SRSElement elm = (SRSElement) xmd.getSRSContent().get(0);
		if (elm instanceof QG) {
			QG qg = (QG) elm;
			EObject gobj = qg.getQGContent();
			if (gobj instanceof ComplexQG) {
				return false;
			} else {
				return true;
			}
		} else if (elm instanceof QC) {
			QC qc = (QC) elm;
			EObject gobj = qc.getQCContent();
			if (gobj instanceof ComplexQC) {
				return false;
			} else if (gobj instanceof BasicQC) {
				EObject obj = ((BasicQC) gobj).getQrg();
				if (obj instanceof qgqrg) {
					return false;
				} else if (obj instanceof qcqrg) {
					SlotR sltr = ((qcqrg) obj).getObservation();
					
					if (sltr==null) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}
}
