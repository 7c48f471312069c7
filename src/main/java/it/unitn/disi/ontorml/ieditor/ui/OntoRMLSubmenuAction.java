/*
 * Context-menu entry that opens a cascade of other actions. Each time the cascade is shown the
 * menu is rebuilt from the actions, so it always reflects their current enablement; with
 * hideDisabled set, disabled actions are left out. Null slots are skipped.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class OntoRMLSubmenuAction extends Action implements IMenuCreator {

	private IAction[] actions;
	private boolean hideDisabled;
	private Menu menu;

	public OntoRMLSubmenuAction(IAction[] actions, String text, String toolTip, ImageDescriptor image,
			boolean hideDisabled) {
		super(text, IAction.AS_DROP_DOWN_MENU);
		this.actions = actions;
		this.hideDisabled = hideDisabled;
		setToolTipText(toolTip);
		setImageDescriptor(image);
		setMenuCreator(this);
	}

	/**
	 * Returns how many of the actions are enabled.
	 */
	public int getActiveOperationCount() {
		int count = 0;
		for (IAction a : actions) {
			if (a != null && a.isEnabled()) {
				count++;
			}
		}
		return count;
	}

	public Menu getMenu(Menu parent) {
		dispose();
		menu = new Menu(parent);
		fill(menu);
		return menu;
	}

	public Menu getMenu(Control parent) {
		dispose();
		menu = new Menu(parent);
		fill(menu);
		return menu;
	}

	private void fill(Menu m) {
		for (IAction a : actions) {
			if (a != null && (!hideDisabled || a.isEnabled())) {
				new ActionContributionItem(a).fill(m, -1);
			}
		}
	}

	public void dispose() {
		if (menu != null) {
			menu.dispose();
			menu = null;
		}
	}

	@Override
	public void run() {
	}
}
