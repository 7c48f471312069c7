/*
 * A link marked by the reasoner is drawn red with the marker's float stroke as its line width (the stroke
 * reaches draw2d 3.2 through the build-time patched Shape.setLineWidthFloat).
 */
package it.unitn.disi.ontorml.ieditor.figures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ontorml.model.customization.Marker;
import ontorml.model.customization.ResultType;

import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class OntoRMLLinkFigureTest {

	@Test
	void reasoningMarkerDrawsLinkRedAndThreeWide() {
		OntoRMLLinkFigure link = new OntoRMLLinkFigure();
		link.setMarker(new Marker(ResultType.REASONING_SELECTED));
		assertEquals(3, link.getLineWidth());
		assertEquals(new RGB(255, 0, 0), link.getForegroundColor().getRGB());
	}
}
