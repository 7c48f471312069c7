/*
 * Lets nodes and links be dragged from an outline tree onto the diagram canvas. The dragged data
 * is the model element of the node or link item under the pointer, which the canvas drop listener
 * reads as an OntoRMLElement. A drag that starts on no node or link does not start.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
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
		// The item under the pointer, not the selection: on GTK the pressed row may not be
		// selected yet when the drag starts.
		EditPart o = getViewer().findObjectAt(new Point(event.x, event.y));
		template = o instanceof OntoRMLNodeTreeEditPart || o instanceof OntoRMLLinkTreeEditPart
				? ((OntoRMLAbstractTreeEditPart) o).getModel() : null;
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
