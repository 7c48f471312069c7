/*
 * Exports a small freeform layer (a rectangle, an ellipse, a dashed polyline and a label) and checks
 * that the SVG holds those shapes at the figures' places relative to the layer's extent, and the
 * label's text. Labels measure their font, so the test needs an SWT display; it is skipped without
 * one.
 */
package it.unitn.disi.ststool.svgexporter.exportformatprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ImageFormatProviderSVGTest {

	@Test
	void writesTheShapesAndTextsOfTheFigure() throws Exception {
		// Catching Throwable also covers native-library errors, so a headless machine aborts the
		// test, which JUnit reports as skipped rather than failed.
		Display display = null;
		try {
			display = Display.getDefault();
		} catch (Throwable noDisplay) {
			Assumptions.abort("no display: " + noDisplay);
		}
		FreeformLayer layer = new FreeformLayer();
		layer.setBounds(new Rectangle(0, 0, 400, 300));
		RectangleFigure box = new RectangleFigure();
		box.setBounds(new Rectangle(10, 20, 100, 50));
		Ellipse oval = new Ellipse();
		oval.setBounds(new Rectangle(150, 20, 60, 40));
		Polyline line = new Polyline();
		line.addPoint(new Point(110, 45));
		line.addPoint(new Point(150, 40));
		line.setLineStyle(Graphics.LINE_DASH);
		Label label = new Label("QG1 := speed");
		// The label gets a font explicitly so that the exporter can measure its text.
		label.setFont(display.getSystemFont());
		label.setBounds(new Rectangle(10, 100, 120, 20));
		layer.add(box);
		layer.add(oval);
		layer.add(line);
		layer.add(label);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageFormatProviderSVG().exportImage(layer, out);
		Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));

		// The width of 200 is the union of the children's bounds, not the layer's 400: x runs from
		// 10 (box) to 150+60=210 (ellipse), and 210-10=200.
		assertEquals("200", svg.getDocumentElement().getAttribute("width"));
		Element fill = (Element) svg.getElementsByTagName("rect").item(0);
		// The children's origin is (10,20), so the box at (10,20) lands at 0 0 and keeps its size
		// of 100 by 50.
		assertEquals("0 0 100 50", fill.getAttribute("x") + " " + fill.getAttribute("y") + " " + fill.getAttribute("width") + " " + fill.getAttribute("height"));
		Element ellipse = (Element) svg.getElementsByTagName("ellipse").item(0);
		// Centre x is 150+60/2-10=170, and centre y is 20+40/2-20=20; the radii are half of 60 and
		// 40.
		assertEquals("170 20 30 20", ellipse.getAttribute("cx") + " " + ellipse.getAttribute("cy") + " " + ellipse.getAttribute("rx") + " " + ellipse.getAttribute("ry"));
		Element polyline = (Element) svg.getElementsByTagName("polyline").item(0);
		// Each point is shifted by the origin: (110,45) becomes 100,25 and (150,40) becomes
		// 140,20.
		assertEquals("100,25 140,20", polyline.getAttribute("points"));
		assertEquals("6,2", polyline.getAttribute("stroke-dasharray"));
		// The first text element is expected to carry the label's string unchanged.
		assertEquals("QG1 := speed", svg.getElementsByTagName("text").item(0).getTextContent());
	}
}
