/*
 * Lets the user choose which node and link creation tools appear in the palette of the current
 * editor. A CustomizationDialog is built from the subpage's customized element types and subpage
 * property, and it is cached per palette. The chosen types decide which OntoRMLToolEntry items
 * stay visible. Palette entries are edited directly and the viewer is flushed, so no command goes
 * on the undo stack.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.input.CustomizationDialog;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditorPalette;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLToolEntry;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for configuring the palette.
 */
public class ConfigurePaletteHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart activeEditor = null;
		OntoRMLDiagram diagram = null;

		activeEditor = (IEditorPart) HandlerUtil.getActiveEditor(event);
		if (activeEditor != null
				&& (diagram = (OntoRMLDiagram) activeEditor
						.getAdapter(OntoRMLDiagram.class)) != null) {

			// The same active-to-permanent subpage mapping used by the other handlers. kinds and
			// prop depend on it.
			int aidx = IndexHelper.getSubpageIndex();
			int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx)
					.intValue();
			List<OntoRMLElementType> kinds = FilterHelper
					.getCustomizedElementTypes(diagram, pidx);
			int itemIdx = IndexHelper.getIndexForDiagram(diagram, pidx);

			if (itemIdx == -1)
				return null;

			String prop = ((DiagramGeoConstraint) diagram.getDiagramGC().get(
					itemIdx)).getSubpageProp();
			Shell shell = HandlerUtil.getActiveShell(event);

			// The palette comes from IndexHelper's leaf active editor, not from the editor in the
			// event. That editor must be an OntoRMLGEditor whose palette root is an
			// OntoRMLGEditorPalette, or these casts throw.
			OntoRMLGEditor currentPart = (OntoRMLGEditor) IndexHelper
					.getLeafActiveEditor();
			PaletteViewer viewer = (PaletteViewer) currentPart
					.getAdapter(PaletteViewer.class);
			OntoRMLGEditorPalette palette = (OntoRMLGEditorPalette) viewer
					.getPaletteRoot();

			CustomizationDialog dialog;
			// DynamicsHelper.mapPaletteToDialog keeps one dialog per palette. After the first run,
			// the kinds and prop computed above are not used, and the cached dialog keeps the
			// arguments it was built with. create() is still called before every open().
			if (DynamicsHelper.mapPaletteToDialog.containsKey(palette)) {
				dialog = DynamicsHelper.mapPaletteToDialog.get(palette);
			} else {
				dialog = new CustomizationDialog(shell, kinds, prop);
				DynamicsHelper.mapPaletteToDialog.put(palette, dialog);
			}

			dialog.create();

			if (dialog.open() != Window.OK) {
				return null;
			}

			List<OntoRMLElementType> keeps = dialog.getResults();
			System.out.println("RUNNING...\t" + keeps);
			List<PaletteEntry> entries = new LinkedList<PaletteEntry>();

			// Children of both the node group and the link group are copied into one list so that
			// a single pass covers every tool.
			entries.addAll(palette.getGroupNode().getChildren());
			entries.addAll(palette.getGrouplink().getChildren());

			for (int i = 0; i < entries.size(); i++) {
				PaletteEntry pentry = entries.get(i);
				// Every entry is locked first. Only OntoRMLToolEntry items are then relaxed to
				// hide-only, so any other entry stays unmodifiable.
				pentry.setUserModificationPermission(PaletteEntry.PERMISSION_NO_MODIFICATION);
				if (pentry instanceof OntoRMLToolEntry) {
					OntoRMLToolEntry entry = (OntoRMLToolEntry) pentry;
					OntoRMLCreationFactory factory = (OntoRMLCreationFactory) entry
							.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
					// Visibility follows membership of the factory's element type in keeps. If
					// keeps held only two types, every other tool would be hidden but remain in
					// the palette.
					if (keeps.contains(factory.getElementType())) {
						entry.setUserModificationPermission(PaletteEntry.PERMISSION_HIDE_ONLY);
						entry.setVisible(true);
					} else {
						entry.setUserModificationPermission(PaletteEntry.PERMISSION_HIDE_ONLY);
						entry.setVisible(false);
					}
				}
			}
			// Flushes pending updates so the visibility changes appear right away.
			viewer.flush();

		} else {
			// Reached when there is no active editor or it does not adapt to OntoRMLDiagram.
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			MessageDialog.openConfirm(shell, "Warnning",
					"There is no active palette to configure");
		}

		return null;
	}
}
