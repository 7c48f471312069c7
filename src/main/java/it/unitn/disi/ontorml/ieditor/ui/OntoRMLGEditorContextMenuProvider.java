/*
 * Builds the right-click menu for the diagram canvas by looking up actions by id in the editor's
 * ActionRegistry and placing them into the standard GEF menu groups (undo, copy, edit, view).
 * Undo, redo, copy and paste are always added, while every other entry is added only if its action
 * reports itself enabled when the menu is built. The seven requirements operators and the two
 * slicing operations are wrapped in OntoRMLSubmenuAction instances, which appear only when they
 * report at least one active operation.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.Messages;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The OntoRMLGEditorContextMenuProvider should build the menu to display when something is right clicked on the
 * diagram canvas. There is an action associated with each element in the menu.
 */
public class OntoRMLGEditorContextMenuProvider extends ContextMenuProvider {

    /**
     * Source of every menu action; set once by the constructor, and each id looked up here must
     * already be registered.
     */
    private ActionRegistry actionRegistry;

    public OntoRMLGEditorContextMenuProvider(EditPartViewer viewer, ActionRegistry aregistry) {
        super(viewer);
        setActionRegistry(aregistry);
    }

    /**
     * The groups must be added first, because appendToGroup can only place an item into a group
     * that already exists in the menu.
     */
    public void buildContextMenu(IMenuManager menu) {
        // Add standard action groups to the menu
        GEFActionConstants.addStandardActionGroups(menu);

        IAction action;

        // Undo and redo are appended with no enabled check, so they always appear in the menu even
        // when there is nothing to undo or redo.
        action = getActionRegistry().getAction(ActionFactory.UNDO.getId());
        menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);
        action = getActionRegistry().getAction(ActionFactory.REDO.getId());
        menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

        // Copy and paste are looked up with the raw Messages constants rather than through
        // Messages.getMessage, so their ids must match the form in which those actions were
        // registered.
        action = getActionRegistry().getAction(Messages.Action_Copy);
        menu.appendToGroup(GEFActionConstants.GROUP_COPY, action);
        action = getActionRegistry().getAction(Messages.Action_Paste);
        menu.appendToGroup(GEFActionConstants.GROUP_COPY, action);

        // The enabled state is read at build time, so an action that does not apply to the current
        // selection is left out of the menu rather than shown disabled.
        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_EditNode));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

        IAction[] submenu;
        // The first slot also supplies the submenu icon through submenu[0].getImageDescriptor(),
        // so it must resolve to a registered action.
        submenu = new IAction[] {
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Interpret)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Reduce)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_deUniversalize)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Grade)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Observe)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Operationalize)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Resolve)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_Relax)), };

        //TODO: change action id
        OntoRMLSubmenuAction refinmentActions = new OntoRMLSubmenuAction(submenu, "Requirements Operators",
                "Requirements Operators", submenu[0].getImageDescriptor(), false);

        // Adding the submenu only when the count is positive keeps an empty cascade out of the
        // menu.
        if (refinmentActions.getActiveOperationCount() > 0) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, refinmentActions);
        }
        // The same array variable is reused for the two slicing operations; the refinement submenu
        // above was already built from the earlier array.
        submenu = new IAction[] {
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_ExpandUp)),
                getActionRegistry().getAction(Messages.getMessage(Messages.Action_ExpandDown)) };


        OntoRMLSubmenuAction slicingActions = new OntoRMLSubmenuAction(submenu, "Slicing Operations",
                "Slicing operations", submenu[0].getImageDescriptor(), false);

        if (slicingActions.getActiveOperationCount() > 0) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, slicingActions);
        }

        action = getActionRegistry().getAction(Messages.Action_TopDownReasoning);
        if (action.isEnabled()) menu.appendToGroup(GEFActionConstants.GROUP_REST, action);
        // The delete-from-diagram, delete-from-model and delete-subpage entries all go into
        // GROUP_EDIT after the submenus, so they appear in the order they are appended here.
        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_DeleteFromDiagram));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_DeleteFromModel));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_ResizeToContents));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_DeleteSubpage));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

        // The property-view and export actions go into GROUP_VIEW, which places them apart from
        // the editing entries.
        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_ShowPropertyView));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_VIEW, action);
        }

        action = getActionRegistry().getAction(Messages.getMessage(Messages.Action_Export));
        if (action.isEnabled()) {
            menu.appendToGroup(GEFActionConstants.GROUP_VIEW, action);
        }
    }

    private ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    private void setActionRegistry(ActionRegistry actionRegistry) {
        this.actionRegistry = actionRegistry;
    }

}
