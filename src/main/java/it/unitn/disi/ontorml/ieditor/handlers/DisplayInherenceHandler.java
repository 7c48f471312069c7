/*
 * Builds an "inherence" sub-page that links each quality goal or quality constraint to the subject
 * it is about. After opening a timestamped sub-page, execute rebuilds the name-to-node map and the
 * highest sequence number into fields. It then calls buildInherence for every QualityGoal and
 * QualityConstraint. buildInherence parses the subject text out of the element's description and
 * matches it to an existing node or queues creation of a new ConceptNode. It then reuses or
 * creates the inherence link. Every step only adds commands to one CompoundCommand, and nothing
 * changes until execute runs that compound on the editor's CommandStack at the end.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;
import it.unitn.disi.req2dl.old.Parser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ontorml.model.ConceptNode;
import ontorml.model.InherenceLink;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReqSpecDANode;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DisplayInherenceHandler extends AbstractHandler {

	private OntormlFactory factory = OntormlFactory.eINSTANCE;
	private Parser parser = new Parser();

	/**
	 * Highest existing sequence number, reset on each run; new concept ids are base + offset.
	 */
	private int base = -1;
	/**
	 * Only ever incremented, never reset, so it keeps counting across runs of this handler
	 * instance.
	 */
	private int offset = 0;
	/**
	 * Rebuilt on each run; buildInherence reads it to find an existing subject node.
	 */
	private Map<String, OntoRMLNode> mpNameToNode;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		final ExecutionEvent e = event;
		BusyIndicator.showWhile(HandlerUtil.getActiveShell(event).getDisplay(),
				new Runnable() {
					public void run() {

						IEditorPart activeEditor = HandlerUtil.getActiveEditor(e);

						Date dt = new Date();
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String pname = UIConstants.name_subpage_inherence + " (" + ft.format(dt) + ")";
						List<OntoRMLElementType> kidkinds = Arrays.asList(UIConstants.all_concepts_relations);
						int aidx = EditorHelper.openNewSubPage(e, kidkinds, pname, UIConstants.property_inherence);
						int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);

						OntoRMLDiagram diagram = (OntoRMLDiagram) activeEditor.getAdapter(OntoRMLDiagram.class);
						mpNameToNode = DynamicsHelper.buildNameToNodeMapping(diagram.getElements());
						// Must be read before the loop, because new concept ids are derived from
						// it.
						base = IndexHelper.getMaxSequence(diagram.getElements());
						CompoundCommand ccmd = new CompoundCommand();

						for (OntoRMLElement elm : diagram.getElements()) {

							// Only these two kinds are processed; the cast below relies on them
							// being ReqSpecDANode.
							if (!(elm instanceof QualityGoal) && !(elm instanceof QualityConstraint))
								continue;
							ReqSpecDANode qgc = (ReqSpecDANode) elm;
							buildInherence(qgc, pidx, ccmd);
						}

						CommandStack stk = (CommandStack) activeEditor.getAdapter(CommandStack.class);
						stk.execute(ccmd);
					}
				});

		return null;
	}

	/**
	 * The description must start with "QG" or "QC"; otherwise, or when the node or description is
	 * null, nothing is added. The text after ":=" is trimmed, and the part between its first "("
	 * and the position found by findBalancePosition is taken as the subject. With end at the
	 * matching ")", "fast(search(x))" gives idx 4, end 14 and subject "search(x)".
	 */
	public void buildInherence(ReqSpecDANode qnd, int pidx, CompoundCommand ccmd) {

		if (qnd == null)
			return;
		String fdesc = qnd.getDescription();
		if (fdesc == null)
			return;
		if (!fdesc.startsWith("QG") && !fdesc.startsWith("QC"))
			return;

		String temp[] = fdesc.split(":=");
		if (temp.length < 2)
			return;
		String line = temp[1].trim();
		int idx = line.indexOf("(");
		int end = parser.findBalancePosition(line, idx, '(', ')');
		String subjText = line.substring(idx + 1, end);

		OntoRMLLink link = null;
		OntoRMLNode target = null;

		/* is it an existing one? */
		String best = null;
		for (String key : mpNameToNode.keySet()) {
			// This is a substring test, so any known name that appears anywhere in the subject
			// text matches, and the longest matching name is chosen.
			if (subjText.contains(key) && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		if (best != null)
			target = mpNameToNode.get(best);

		// The quality node itself is always placed on the new page, whatever happens with its
		// subject.
		Command cmd = getHandleNodeCommand(qnd, pidx);
		ccmd.add(cmd);

		/* existing subject, or create a new concept node for it */
		if (target != null) {

			cmd = getHandleNodeCommand(target, pidx);
			ccmd.add(cmd);

		} else {

			// Example: with base 12, the first new concept gets id 13 and name prefix + "13", the
			// next one 14.
			offset++;
			ConceptNode nsubj = factory.createConceptNode();
			NodeGeoConstraint geo = factory.createNodeGeoConstraint();
			OntoRMLDiagram diagram = qnd.getDiagram();
			String type = StringHelper.getStereoType(nsubj);
			String name = StringHelper.getNamePrefix(nsubj) + (base + offset);

			CreateNodeCommand command = new CreateNodeCommand();
			command.setParent(diagram);
			command.setModel(nsubj);
			command.setSubPageIndex(pidx);

			command.setId(base + offset);
			command.setName(name);
			command.setType(type);
			command.setNodeGeoConstraint(geo);
			command.setDesc(subjText);
			command.setLocation(UIHelper.generateLocation());

			ccmd.add(command);
			// The new concept is not in the diagram yet, because its create command has only been
			// queued. Its incoming list is therefore empty, so the lookup below always leads to a
			// new link.
			target = nsubj;

		}

		// An existing inherence link from this node is only repositioned on the page; a new one is
		// created only when none exists, which avoids duplicate links.
		link = getInherenceLink(qnd, target);
		if (link == null) {

			link = factory.createInherenceLink();
			CreateLinkCommand lcmd = new CreateLinkCommand();
			lcmd.setSource(qnd);
			lcmd.setTarget(target);
			lcmd.setLink(link);
			lcmd.setDiagram(qnd.getDiagram());
			lcmd.setSubpageIndex(pidx);
			ccmd.add(lcmd);

		} else {

			CreateLinkGeoConstraintCommand clcmd = new CreateLinkGeoConstraintCommand();
			clcmd.setOntoRMLLink(link);
			clcmd.setSubPageIndex(pidx);
			ccmd.add(clcmd);
		}

	}

	/**
	 * Every node, whatever its kind, gets the goal-type geometry constraint on page pidx.
	 */
	private Command getHandleNodeCommand(OntoRMLNode nd, int pidx) {

		ChangeNodeGeoConstraintCommand ncmd = new ChangeNodeGeoConstraintCommand();
		ncmd.setOntoRMLNode(nd);
		ncmd.setNewConstraint(UIHelper.generateGeoConstraints(UIConstants.type_goal));
		ncmd.setSubPageIndex(pidx);

		return ncmd;
	}

	/**
	 * Returns the first incoming link of dest that is an InherenceLink whose source equals src, or
	 * null when there is none.
	 */
	private InherenceLink getInherenceLink(OntoRMLNode src, OntoRMLNode dest) {

		for (OntoRMLLink link : dest.getIncoming()) {

			if (link instanceof InherenceLink && link.getSource().equals(src)) {
				return (InherenceLink) link;
			}

		}
		return null;
	}

}
