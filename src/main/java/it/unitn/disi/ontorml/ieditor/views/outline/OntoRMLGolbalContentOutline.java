/*
 * The global outline view: a content outline whose pages come from the editor's
 * IGolbalContentOutlinePage adapter instead of the standard IContentOutlinePage one, so it shows
 * the whole diagram beside the partial Outline view. A part without such a page gets the default
 * page; selection forwarding and the rest of the view behave as in the standard outline.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class OntoRMLGolbalContentOutline extends ContentOutline {

	/**
	 * Marks an outline page as a global one, and is the adapter type asked for it.
	 */
	public interface IGolbalContentOutlinePage extends IContentOutlinePage {
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		// A multipage editor hands the request on to its active page editor.
		IGolbalContentOutlinePage page = Adapters.adapt(part, IGolbalContentOutlinePage.class);
		if (page == null) return null;
		if (page instanceof IPageBookViewPage) {
			initPage((IPageBookViewPage) page);
		}
		page.createControl(getPageBook());
		return new PageRec(part, page);
	}
}
