/*
 * Supplies the navigator's open action. init builds one OpenSubpageAction from the page and
 * selection provider of the viewer's site. The framework then calls fillActionBars and
 * fillContextMenu to expose it, each only while the action reports itself enabled.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import it.unitn.disi.ontorml.ieditor.actions.OpenSubpageAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonViewerSite;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;

//RCP - actions
public class OntoRMLActionProvider extends CommonActionProvider {
	OpenSubpageAction openAction;

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);

		ICommonViewerSite viewSite = aSite.getViewSite();

		// Only a workbench-hosted viewer site offers a page and selection provider; other site
		// kinds create no action.
		if (viewSite instanceof ICommonViewerWorkbenchSite) {

			ICommonViewerWorkbenchSite wSite = (ICommonViewerWorkbenchSite) aSite
					.getViewSite();

			openAction = new OpenSubpageAction(wSite.getPage(),
					wSite.getSelectionProvider());

		}

	}

	public void fillActionBars(IActionBars actionBars) {
		
		if (openAction.isEnabled()) {
			// OpenAction is registered as the navigator's global Open handler
			actionBars.setGlobalActionHandler("org.eclipse.ui.navigator.Open",
					openAction);
			
		}
		
		
	}
	public void fillContextMenu(IMenuManager menu) {
		// The context menu must already contain a "group.open" group for the action to be appended
		// there.
		if (openAction.isEnabled()) {
			menu.appendToGroup("group.open",openAction);
		}

	}
}
