/*
 * Lets nodes and links be dragged from an outline tree onto the diagram canvas. The dragged data
 * is the model element of the first selected node or link item, which the canvas drop listener
 * reads as an OntoRMLElement. A drag with no node or link selected does not start.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.swt.dnd.DragSourceEvent;

public class OntoRMLDragSourceListener extends AbstractTransferDragSourceListener {

	private Object template;

	public OntoRMLDragSourceListener(EditPartViewer viewer) {
		super(viewer, TemplateTransfer.getInstance());
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		template = null;
		for (Object o : getViewer().getSelectedEditParts()) {
			if (o instanceof OntoRMLNodeTreeEditPart || o instanceof OntoRMLLinkTreeEditPart) {
				template = ((OntoRMLAbstractTreeEditPart) o).getModel();
				break;
			}
		}
		if (template == null) event.doit = false;
		TemplateTransfer.getInstance().setTemplate(template);
	}

	public void dragSetData(DragSourceEvent event) {
		event.data = template;
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		TemplateTransfer.getInstance().setTemplate(null);
	}
}
