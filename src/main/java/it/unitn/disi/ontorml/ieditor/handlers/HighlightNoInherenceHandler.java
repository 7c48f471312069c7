/*
 * Opens a new sub-page in the active editor and places on it, as one compound command run through
 * the editor's command stack, every concept and function node that has no inherence link in either
 * direction. All the work runs inside BusyIndicator.showWhile, so the busy cursor shows while
 * nodes are checked and the command runs. The two helper methods each return the first inherence
 * link found in one direction, and execute treats a null from both as "no inherence".
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ontorml.model.ConceptNode;
import ontorml.model.Function;
import ontorml.model.InherenceLink;
import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * To highlight the concept and function nodes without inherence links
 *
 */
public class HighlightNoInherenceHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		final ExecutionEvent e = event;
		BusyIndicator.showWhile(HandlerUtil.getActiveShell(event).getDisplay(), new Runnable() {
			public void run() {
				IEditorPart activeEditor = HandlerUtil.getActiveEditor(e); // active
																				// editor
				// new subpage with the specified requirements
				Date dt = new Date();
				// The timestamp, to the minute, goes into the page name, so pages opened at
				// different minutes get different names.
				SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String pname = UIConstants.name_subpage_without_inherence + " (" + ft.format(dt) + ")";
				List<OntoRMLElementType> kidkinds = Arrays.asList(UIConstants.all_concepts_relations);
				// openNewSubPage returns an active index. The map below turns it into the
				// permanent index that the node commands use to address the new sub-page.
				int aidx = EditorHelper.openNewSubPage(e, kidkinds, pname,
						UIConstants.property_no_inherence);
				int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);

				// get all concept and function nodes of this page
				OntoRMLDiagram diagram = (OntoRMLDiagram) activeEditor.getAdapter(OntoRMLDiagram.class);
				CompoundCommand ccmd = new CompoundCommand();
				for(OntoRMLElement elm : diagram.getElements()){
					if(elm instanceof ConceptNode
							|| elm instanceof Function){

						NamedNode subj = (NamedNode) elm;
						// The outgoing side is checked only when no incoming inherence link
						// exists; a node is placed only when both lookups return null.
						InherenceLink inherlink = getIncomingInherenceLink(subj);
						if(inherlink == null){
							InherenceLink inherlink2 = getOutgoingInherenceLink(subj);

							if(inherlink2 == null){

								ChangeNodeGeoConstraintCommand ncmd = new ChangeNodeGeoConstraintCommand();
								ncmd.setOntoRMLNode(subj);
								// Every selected node gets a geometry constraint generated for the
								// goal type, whether it is a concept or a function.
								ncmd.setNewConstraint(UIHelper.generateGeoConstraints(UIConstants.type_goal));
								ncmd.setSubPageIndex(pidx);

								ccmd.add(ncmd);
							}
						}
					}
				}
				// Running the compound command through the editor's command stack records all
				// placements as one step.
				CommandStack stk = (CommandStack) activeEditor.getAdapter(CommandStack.class);
				stk.execute(ccmd);
			}
		});

		return null;
	}

	/**
	 * returns the first incoming inherence link of the node, or null
	 * @param node
	 * @return
	 */
	private InherenceLink getIncomingInherenceLink(OntoRMLNode node) {
		InherenceLink exeLink = null;

		Iterator linkIterator = node.getIncoming().iterator();
		while(linkIterator.hasNext()){
			OntoRMLLink link = (OntoRMLLink) linkIterator.next();
			if(link instanceof InherenceLink){
				exeLink = (InherenceLink) link;
				break;
			}
		}

		return exeLink;
	}

	/**
	 * returns the first outgoing inherence link of the node, or null
	 * @param node
	 * @return
	 */
	private InherenceLink getOutgoingInherenceLink(OntoRMLNode node) {
			InherenceLink exeLink = null;

			Iterator linkIterator = node.getOutgoing().iterator();
			while(linkIterator.hasNext()){
				OntoRMLLink link = (OntoRMLLink) linkIterator.next();
				if(link instanceof InherenceLink){
					exeLink = (InherenceLink) link;
					break;
				}
			}

			return exeLink;
	}

}
