/*
 * Connects the workbench's shared actions (undo, redo, select all, delete, zoom, save) to
 * whichever diagram editor is active and adds them to the toolbar. During init, buildActions
 * registers retarget actions in the contributor's own registry and records their ids as global
 * keys. Each later setActiveEditor call rebinds those keys to the actions in the new editor's
 * registry, points the zoom combo at that editor's ZoomManager, refreshes and selects the diagram
 * edit part, and makes the outline views reconnect. The retarget actions listen to the page as
 * part listeners until dispose removes them.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.parts.OntoRMLDiagramEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.internal.ErrorViewPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class OntoRMLMultiEditorContributor extends ActionBarContributor {

    /**
     * Kept so that dispose can detach each retarget action from the page and dispose it.
     */
    private List<RetargetAction> retargetActions = new ArrayList<RetargetAction>();
    /**
     * Ids that setActiveEditor binds to the active editor's actions; filled by addRetargetAction.
     */
    private final List<String> globalActionKeys = new ArrayList<String>();
    /**
     * The last multipage editor for which the global outline branch of updateOutline ran, used to
     * avoid reconnecting that outline when the same editor is activated again.
     */
    private IEditorPart glbPre;

    /**
     * Created in buildActions; setActiveEditor later points it at the active editor's ZoomManager.
     */
    ZoomComboContributionItem zoomCombo;

    /**
     * A simple wrapper that adds the IAction into the ActionRegistry
     *
     * @param action The action to add.
     */
    @Override
    protected void addAction(IAction action) {
        getActionRegistry().registerAction(action);
    }

    /**
     * Simple helper that adds the action key to the list for global actions.
     *
     * @param key The id of the global action to be added.
     */
    @Override
    protected void addGlobalActionKey(String key) {
        globalActionKeys.add(key);
    }

    /**
     * All calls for adding a retargetAction end up being funnelled into this method. The retargetActions are
     * ultimately added to the contributor's ActionRegistry.
     *
     * @param action The RetargetAction to add.
     */
    @Override
    protected void addRetargetAction(RetargetAction action) {
        // Registering the action, tracking it and listening to the page must happen together:
        // without the part listener the action would not follow the active part, and without the
        // key setActiveEditor would never bind it.
        addAction(action);
        retargetActions.add(action);
        getPage().addPartListener(action);
        addGlobalActionKey(action.getId());
    }

    /**
     * The actions for an editor will be registered here. buildActions is called during the contributor's init(). The
     * buildAction method probably should be overriden to register only the actions that make sense for the editors that
     * will be associated with this contributor.
     */
    protected void buildActions() {
        // Add any actions which can utilize the global actions slots
        addRetargetAction(new UndoRetargetAction());
        addRetargetAction(new RedoRetargetAction());
        addRetargetAction(new RetargetAction(ActionFactory.SELECT_ALL.getId(), "Select-All"));
        addRetargetAction(new DeleteRetargetAction());

        // Add any additional actions created specifically for this editor.
        addRetargetAction(new ZoomInRetargetAction());
        addRetargetAction(new ZoomOutRetargetAction());
        // The combo is a toolbar item rather than a registered action, so it is kept in a field
        // for contributeToToolBar and setActiveEditor.
        zoomCombo = new ZoomComboContributionItem(getPage());

        IWorkbenchWindow window = getPage().getWorkbenchWindow();
        // Save and Save As are registered under their ActionFactory ids but are not added as
        // global keys, so setActiveEditor never rebinds them.
        addAction(ActionFactory.SAVE.create(window));
        addAction(ActionFactory.SAVE_AS.create(window));
    }

    /**
     * Contribute items to the ToolBar.
     */
    @Override
    public void contributeToToolBar(IToolBarManager toolBarManager) {
        super.contributeToToolBar(toolBarManager);
        // Every id looked up here must have been registered in buildActions, which init runs
        // before the toolbar is filled.
        toolBarManager.add(getAction(ActionFactory.SAVE.getId()));
        toolBarManager.add(getAction(ActionFactory.SAVE_AS.getId()));
        toolBarManager.add(new Separator());
        toolBarManager.add(getAction(ActionFactory.UNDO.getId()));
        toolBarManager.add(getAction(ActionFactory.REDO.getId()));
        toolBarManager.add(getAction(ActionFactory.DELETE.getId()));
        toolBarManager.add(getAction(ActionFactory.SELECT_ALL.getId()));
        toolBarManager.add(new Separator());
        toolBarManager.add(getAction(GEFActionConstants.ZOOM_IN));
        toolBarManager.add(getAction(GEFActionConstants.ZOOM_OUT));
        toolBarManager.add(zoomCombo);
    }

    protected void declareGlobalActionKeys() {
        // empty
    }

    /**
     * Called when the contributor is being destroyed. The RetargetActions are removed from the page's part
     * listeners and disposed.
     */
    public void dispose() {
        // Each action is removed from the page's part listeners before it is disposed, to match
        // the addPartListener call in addRetargetAction.
        for (int i = 0; i < retargetActions.size(); i++) {
            RetargetAction action = retargetActions.get(i);
            getPage().removePartListener(action);
            action.dispose();
        }
        retargetActions = null;
        ((ActionFactory.IWorkbenchAction) getAction(ActionFactory.SAVE.getId())).dispose();
        ((ActionFactory.IWorkbenchAction) getAction(ActionFactory.SAVE_AS.getId())).dispose();
        super.dispose();
    }

    /**
     * Returns the IAction with the specified id from the contributor's registry.
     *
     * @return The pre-registered action with the give id.
     */
    @Override
    protected IAction getAction(String id) {
        return getActionRegistry().getAction(id);
    }

    /**
     * Called when the contributor is completely created. The GEF retarget actions should be hooked up to the global
     * action bars. In this case, a better approach might be to register the actions as they are created. However, this
     * current approach gives the subclasser a chance to add additional/custom actions.
     */
    @Override
    public void init(IActionBars bars) {
        // Actions must be built and keys declared before super.init, because the base
        // initialization fills the bars from the registry.
        buildActions();
        declareGlobalActionKeys();
        super.init(bars);
    }

    /**
     * setActiveEditor is the method that actually hooks up all the GEF retarget actions to the current editor's
     * actions. Therefore, this method is called whenever the current editor changes.
     */
    @Override
    public void setActiveEditor(IEditorPart editor) {
        // Skipping a null editor or one without an ActionRegistry leaves the current handlers
        // bound.
        if (editor == null)
            return;

        // Get the global action registry for the current editor
        ActionRegistry registry = (ActionRegistry) editor.getAdapter(ActionRegistry.class);

        // The editor provides no action registry
        if (registry == null)
            return;

        IActionBars bars = getActionBars();

        // Remove the old actions
        bars.clearGlobalActionHandlers();

        // Connect the new actions
        for (int i = 0; i < globalActionKeys.size(); i++) {
            String id = globalActionKeys.get(i);
            IAction act = registry.getAction(id);
            if (registry != null && act != null) {
                bars.setGlobalActionHandler(id, act);
            }
        }

        zoomCombo.setZoomManager((ZoomManager) editor.getAdapter(ZoomManager.class));

        // Have the bars refresh their enabled/disabled state
        bars.updateActionBars();

        // The diagram part is refreshed in both ways before the outline is reconnected, so the
        // outline is built from current content; selecting it afterwards makes the diagram root
        // the current viewer selection.
        OntoRMLDiagramEditPart diagramPart = (OntoRMLDiagramEditPart) editor.getAdapter(OntoRMLDiagramEditPart.class);

        diagramPart.refresh();
        diagramPart.manualRefresh();
        updateOutline(editor);
        StructuredSelection sel = new StructuredSelection(diagramPart);

        GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
        viewer.setSelection(sel);

    }

    /**
     * Re-activates the outline views of the active page for the given editor.
     */
    private synchronized void updateOutline(IEditorPart editor) {
        try {

            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window.getActivePage() != null) {
                if (editor instanceof OntoRMLGEditor) {
                    for (IViewReference r : window.getActivePage().getViewReferences()) {
                        // getView(true) restores a view that is not yet created, so each listed
                        // view is instantiated here.
                        if (r.getView(true) instanceof ErrorViewPart)
                            continue;
                        if (r.getId().equals(IPageLayout.ID_OUTLINE) ||
                                        r.getId().equals("org.eclipse.ui.views.GlobalContentOutline")) {
                            ContentOutline outline = (ContentOutline) r.getView(true);
                            IEditorPart ipart = ((OntoRMLGEditor) editor).getParentEditor();
                            outline.partClosed(ipart);
                            outline.partActivated(ipart);
                        }
                    }
                } else if (editor instanceof OntoRMLMultipageEditor) {
                    for (IViewReference r : window.getActivePage().getViewReferences()) {
                        if (r.getView(true) instanceof ErrorViewPart)
                            continue;
                        if (r.getId().equals(IPageLayout.ID_OUTLINE)) {
                            ContentOutline outline = (ContentOutline) r.getView(true);
                            outline.partClosed(editor);
                            outline.partActivated(editor);
                        } else if (r.getId().equals("org.eclipse.ui.views.GlobalContentOutline")) {
                            ContentOutline outline = (ContentOutline) r.getView(true);
                            if (glbPre == null
                                    || (!glbPre.equals(editor) && !glbPre.equals((
                                    (OntoRMLMultipageEditor) editor).getMyActiveEditor()))) {
                                outline.partClosed(editor);
                                outline.partActivated(editor);
                            }
                            // glbPre is updated whether or not the outline was reconnected, so the
                            // comparison always uses the last editor that reached this branch.
                            glbPre = editor;
                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
