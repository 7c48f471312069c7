/*
 * Builds a "global" sub-page that shows every element of the active diagram. A new sub-page is
 * opened and named with the current timestamp. Its active index is translated through
 * DynamicsHelper.mapActiveToPermentIndices, and the commands use that translated index. Every
 * diagram element then gets a geometry command for that page: nodes get a constraint by subtype
 * and links get a link-constraint command. All commands go into one CompoundCommand run on the
 * editor's CommandStack, so one undo reverts the whole page layout. The work runs inside
 * BusyIndicator.showWhile, which runs the Runnable on the calling thread with a busy cursor.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ontorml.model.ConflictNode;
import ontorml.model.JointPoint;
import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.ResolutionNode;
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

public class DisplayGlobalModelHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The anonymous Runnable reads the event through this final copy.
		final ExecutionEvent e = event;
		BusyIndicator.showWhile(HandlerUtil.getActiveShell(event).getDisplay(),
				new Runnable() {
					public void run() {

						IEditorPart activeEditor = HandlerUtil.getActiveEditor(e);
						Date dt = new Date();
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");

						String pname = UIConstants.name_subpage_global + " (" + ft.format(dt) + ")";
						List<OntoRMLElementType> kidkinds = Arrays.asList(UIConstants.all_concepts_relations);
						// The sub-page must exist before its index is translated, because the
						// translation takes the active index returned here.
						int aidx = EditorHelper.openNewSubPage(e, kidkinds, pname, UIConstants.property_gloabl);
						int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);

						OntoRMLDiagram diagram = (OntoRMLDiagram) activeEditor.getAdapter(OntoRMLDiagram.class);
						CompoundCommand ccmd = new CompoundCommand();

						for (OntoRMLElement elm : diagram.getElements()) {

							if (elm instanceof OntoRMLNode) {
								// Node subtypes other than the four tested below still get a
								// command for this page, but with no new constraint set on it.
								ChangeNodeGeoConstraintCommand ncmd = new ChangeNodeGeoConstraintCommand();
								ncmd.setOntoRMLNode((OntoRMLNode) elm);
								if (elm instanceof NamedNode)
									ncmd.setNewConstraint(UIHelper.generateGeoConstraints(UIConstants.type_goal));
								else if (elm instanceof JointPoint)
									ncmd.setNewConstraint(UIHelper.generateGeoConstraints(UIConstants.type_joint));
								else if (elm instanceof ConflictNode)
									ncmd.setNewConstraint(UIHelper.generateGeoConstraints(UIConstants.type_conflict));
								else if (elm instanceof ResolutionNode)
									ncmd.setNewConstraint(UIHelper.generateGeoConstraints(UIConstants.type_resolve));
								// Every node and link command uses the translated index pidx, not
								// the active index aidx.
								ncmd.setSubPageIndex(pidx);
								ccmd.add(ncmd);
							} else if (elm instanceof OntoRMLLink) {
								CreateLinkGeoConstraintCommand clcmd = new CreateLinkGeoConstraintCommand();
								clcmd.setOntoRMLLink((OntoRMLLink) elm);
								clcmd.setSubPageIndex(pidx);
								ccmd.add(clcmd);
							}
						}

						// Executing the compound through the editor's stack, rather than each
						// command directly, makes the layout one undoable step.
						CommandStack stk = (org.eclipse.gef.commands.CommandStack) activeEditor.getAdapter(CommandStack.class);
						stk.execute(ccmd);

					}
				});
		return null;
	}

}
