/*
 * Exports a draw2d figure as an SVG document. The figure paints itself into a draw2d Graphics that
 * writes one SVG element per drawing call (lines, rectangles, ovals, arcs, polygons, text, images
 * as embedded PNG), with the current colours, line width and dash, font and translation/scale. The
 * picture covers the figure's bounds, or its freeform extent for a freeform figure (such as the
 * printable layers of a diagram); painting starts with the colours and font the figure inherits, as
 * on its canvas. Clipping is only used to skip children outside the clip, as draw2d does; it is not
 * written into the SVG.
 */
package it.unitn.disi.ststool.svgexporter.exportformatprovider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.TextLayout;

public class ImageFormatProviderSVG {

	public void exportImage(IFigure figure, OutputStream out) throws IOException {
		// A freeform extent can start at negative coordinates, and the constructor translates by
		// minus its corner, so an extent (-20,-10,300,200) gets tx 20 and ty 10, and its top-left
		// point (-20,-10) is written at 0,0.
		Rectangle r = (figure instanceof FreeformFigure ? ((FreeformFigure) figure).getFreeformExtent() : figure.getBounds()).getCopy();
		SVGGraphics g = new SVGGraphics(r);
		// what a canvas would start with: the colours and font the figure inherits
		g.setForegroundColor(figure.getForegroundColor());
		g.setBackgroundColor(figure.getBackgroundColor());
		g.setFont(figure.getFont());
		// Painting fills g.body through the overridden drawing methods below, while draw2d's own
		// pushState, translate, clipRect and popState calls around children change the state those
		// methods read.
		figure.paint(g);
		// Width, height and viewBox all take the area's size, so at scale 1 one SVG user unit
		// equals one draw2d pixel.
		String svg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + r.width
				+ "\" height=\"" + r.height + "\" viewBox=\"0 0 " + r.width + " " + r.height + "\">\n" + g.body + "</svg>\n";
		// The whole document is built before anything is written, so the stream stays empty if
		// painting throws, and the bytes match the UTF-8 encoding the header declares.
		out.write(svg.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * Graphics state: translation and scale (device = user * scale + t), clip in device
	 * coordinates, colours, font and line settings.
	 */
	private static class State implements Cloneable {
		/**
		 * tx and ty are kept in device units, which is why translate multiplies its offset by the
		 * current scale before adding it.
		 */
		double tx, ty, scale = 1;
		/**
		 * Kept in device coordinates so later scales do not change its meaning; getClip converts
		 * it back into the caller's user space.
		 */
		Rectangle clip;
		Color fg, bg;
		Font font;
		int lineWidth = 1, lineStyle = SWT.LINE_SOLID;
		int[] dash;
		boolean xor;

		/**
		 * clone is shallow, and clipRect changes the clip Rectangle in place through intersect, so
		 * the clip is copied to keep a saved state from following the live one; colours, font and
		 * the dash array stay shared.
		 */
		State copy() {
			try {
				State s = (State) clone();
				s.clip = clip.getCopy();
				return s;
			} catch (CloneNotSupportedException e) {
				// Cannot happen because State implements Cloneable; the wrap only satisfies the
				// checked exception that clone declares.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Each drawing call appends one complete element to body at once, using the state of that
	 * moment, so later state changes never alter what was already written.
	 */
	private static class SVGGraphics extends Graphics {
		final StringBuilder body = new StringBuilder();
		private final Deque<State> stack = new ArrayDeque<State>();
		private State st = new State();
		/**
		 * Counts the gradients written so far, giving each one an id that is unique within the
		 * document.
		 */
		private int gradients;

		SVGGraphics(Rectangle area) {
			st.tx = -area.x;
			st.ty = -area.y;
			// The starting clip is the whole picture, placed at 0,0 in device space because the
			// translation already moves the area's corner there.
			st.clip = new Rectangle(0, 0, area.width, area.height);
		}

		/**
		 * Rounds to two decimals and writes whole values without a fraction, so 3.0 gives "3" and
		 * 2.346 gives "2.35".
		 */
		private static String n(double v) {
			double r = Math.round(v * 100) / 100.0;
			return r == Math.rint(r) ? Long.toString((long) r) : Double.toString(r);
		}

		private String x(double v) {
			// Maps a user x to device space: with scale 2 and tx 10, x 5 becomes 20.
			return n(v * st.scale + st.tx);
		}

		private String y(double v) {
			return n(v * st.scale + st.ty);
		}

		private String len(double v) {
			// Sizes are scaled but never translated.
			return n(v * st.scale);
		}

		private static String rgb(Color c, String none) {
			// The second argument is the text written when no colour is set.
			return c == null ? none : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
		}

		private String stroke() {
			// A width below 1, such as 0, is drawn as 1, and the result is then scaled like any
			// other length.
			int w = Math.max(1, st.lineWidth);
			String s = " fill=\"none\" stroke=\"" + rgb(st.fg, "#000000") + "\" stroke-width=\"" + len(w) + "\"";
			// The patterns of the built-in styles grow with the width, so LINE_DASH at width 2
			// gives 12,4 before scaling.
			int[] d = st.lineStyle == SWT.LINE_DASH ? new int[] {6 * w, 2 * w} : st.lineStyle == SWT.LINE_DOT ? new int[] {w, w}
					: st.lineStyle == SWT.LINE_DASHDOT ? new int[] {6 * w, 2 * w, w, 2 * w} : st.lineStyle == SWT.LINE_DASHDOTDOT
					? new int[] {6 * w, 2 * w, w, 2 * w, w, 2 * w} : st.lineStyle == SWT.LINE_CUSTOM ? st.dash : null;
			// LINE_SOLID, or an empty custom dash, writes no dasharray, so the line stays solid.
			if (d != null && d.length > 0) {
				StringBuilder b = new StringBuilder();
				for (int v : d)
					b.append(b.length() > 0 ? "," : "").append(len(v));
				s += " stroke-dasharray=\"" + b + "\"";
			}
			return s;
		}

		private String fill() {
			// Fills use the background colour, or white when none is set.
			return " fill=\"" + rgb(st.bg, "#ffffff") + "\" stroke=\"none\"";
		}

		private void element(String tag, String attributes, String paint) {
			body.append('<').append(tag).append(' ').append(attributes).append(paint).append("/>\n");
		}

		private String rect(int x, int y, int w, int h) {
			return "x=\"" + x(x) + "\" y=\"" + y(y) + "\" width=\"" + len(w) + "\" height=\"" + len(h) + "\"";
		}

		private String oval(int x, int y, int w, int h) {
			// Turns the bounding box into a centre and radii: (10,20,30,40) gives cx 25, cy 40, rx
			// 15 and ry 20 before the transform.
			return "cx=\"" + x(x + w / 2.0) + "\" cy=\"" + y(y + h / 2.0) + "\" rx=\"" + len(w / 2.0) + "\" ry=\"" + len(h / 2.0) + "\"";
		}

		private String points(PointList pl) {
			StringBuilder b = new StringBuilder("points=\"");
			for (int i = 0; i < pl.size(); i++)
				b.append(i > 0 ? " " : "").append(x(pl.getPoint(i).x)).append(',').append(y(pl.getPoint(i).y));
			return b.append('"').toString();
		}

		/**
		 * An SWT arc (angles in degrees, counter-clockwise from 3 o'clock) as path data; a pie when
		 * closed.
		 */
		private String arc(int x, int y, int w, int h, int offset, int length, boolean pie) {
			// SWT angles grow counter-clockwise while SVG y grows downward, which is why the sine
			// terms below are subtracted.
			double cx = x + w / 2.0, cy = y + h / 2.0, a0 = Math.toRadians(offset), a1 = Math.toRadians(offset + length);
			String start = x(cx + w / 2.0 * Math.cos(a0)) + " " + y(cy - h / 2.0 * Math.sin(a0));
			String end = x(cx + w / 2.0 * Math.cos(a1)) + " " + y(cy - h / 2.0 * Math.sin(a1));
			// The large-arc flag is set past 180 degrees, and the sweep flag is 0 for positive
			// lengths and 1 for negative ones; offset 0 and length 90 on box (0,0,100,100) runs
			// from 100,50 to 50,0 with flags 0 0.
			String arc = " A " + len(w / 2.0) + " " + len(h / 2.0) + " 0 " + (Math.abs(length) > 180 ? 1 : 0) + " " + (length > 0 ? 0 : 1) + " " + end;
			// An SVG arc whose start and end points are equal draws nothing, so a full turn has to
			// be split into two halves.
			if (Math.abs(length) >= 360) {
				// a whole ellipse: two half arcs through the opposite point
				double am = Math.toRadians(offset + (length > 0 ? 180 : -180));
				String mid = x(cx + w / 2.0 * Math.cos(am)) + " " + y(cy - h / 2.0 * Math.sin(am));
				String half = " A " + len(w / 2.0) + " " + len(h / 2.0) + " 0 0 " + (length > 0 ? 0 : 1) + " ";
				arc = half + mid + half + start;
			}
			// A pie moves to the centre, draws a line to the arc's start, and Z closes it back to
			// the centre.
			return "d=\"" + (pie ? "M " + x(cx) + " " + y(cy) + " L " + start : "M " + start) + arc + (pie ? " Z" : "") + "\"";
		}

		private static String escape(String s) {
			// The ampersand is replaced first so that the entities added afterwards are not
			// escaped a second time.
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		/**
		 * SVG text y is the baseline, so the ascent is added to draw2d's top y, and each line
		 * drops one font height below the one before it.
		 */
		private void text(String s, int x, int y) {
			FontMetrics fm = getFontMetrics();
			String font = "";
			if (st.font != null) {
				FontData fd = st.font.getFontData()[0];
				// Only the first FontData is used, and its point size is scaled together with the
				// drawing.
				font = " font-family=\"" + escape(fd.getName()) + "\" font-size=\"" + n(fd.getHeight() * st.scale) + "pt\""
						+ ((fd.getStyle() & SWT.BOLD) != 0 ? " font-weight=\"bold\"" : "") + ((fd.getStyle() & SWT.ITALIC) != 0 ? " font-style=\"italic\"" : "");
			}
			// Limit -1 keeps trailing empty lines; empty lines write nothing but still take up a
			// row, so the lines after them keep their place.
			String[] lines = s.split("\r?\n", -1);
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].isEmpty())
					continue;
				body.append("<text x=\"").append(x(x)).append("\" y=\"").append(y(y + i * fm.getHeight() + fm.getAscent()))
						.append("\" fill=\"").append(rgb(st.fg, "#000000")).append('"').append(font)
						.append(" xml:space=\"preserve\">").append(escape(lines[i])).append("</text>\n");
			}
		}

		private Rectangle toDevice(Rectangle r) {
			// The position is floored and the size is ceiled after applying the current scale and
			// translation.
			return new Rectangle((int) Math.floor(r.x * st.scale + st.tx), (int) Math.floor(r.y * st.scale + st.ty),
					(int) Math.ceil(r.width * st.scale), (int) Math.ceil(r.height * st.scale));
		}

		@Override
		public void drawLine(int x1, int y1, int x2, int y2) {
			element("line", "x1=\"" + x(x1) + "\" y1=\"" + y(y1) + "\" x2=\"" + x(x2) + "\" y2=\"" + y(y2) + "\"", stroke());
		}

		@Override
		public void drawRectangle(int x, int y, int w, int h) {
			element("rect", rect(x, y, w, h), stroke());
		}

		@Override
		public void fillRectangle(int x, int y, int w, int h) {
			element("rect", rect(x, y, w, h), fill());
		}

		@Override
		public void drawRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
			// SWT gives the full width and height of the corner ellipse while SVG rx and ry are
			// radii, hence the halving.
			element("rect", rect(r.x, r.y, r.width, r.height) + " rx=\"" + len(arcWidth / 2.0) + "\" ry=\"" + len(arcHeight / 2.0) + "\"", stroke());
		}

		@Override
		public void fillRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
			element("rect", rect(r.x, r.y, r.width, r.height) + " rx=\"" + len(arcWidth / 2.0) + "\" ry=\"" + len(arcHeight / 2.0) + "\"", fill());
		}

		@Override
		public void drawOval(int x, int y, int w, int h) {
			element("ellipse", oval(x, y, w, h), stroke());
		}

		@Override
		public void fillOval(int x, int y, int w, int h) {
			element("ellipse", oval(x, y, w, h), fill());
		}

		@Override
		public void drawArc(int x, int y, int w, int h, int offset, int length) {
			element("path", arc(x, y, w, h, offset, length, false), stroke());
		}

		@Override
		public void fillArc(int x, int y, int w, int h, int offset, int length) {
			element("path", arc(x, y, w, h, offset, length, true), fill());
		}

		@Override
		public void drawPolygon(PointList points) {
			element("polygon", points(points), stroke());
		}

		@Override
		public void fillPolygon(PointList points) {
			element("polygon", points(points), fill());
		}

		@Override
		public void drawPolyline(PointList points) {
			element("polyline", points(points), stroke());
		}

		@Override
		public void fillGradient(int x, int y, int w, int h, boolean vertical) {
			// Each call writes its own gradient with a fresh id just before the rect that uses it,
			// running from the foreground to the background colour; x2 and y2 select horizontal or
			// vertical within the rect's own bounds.
			String id = "gradient" + (++gradients);
			body.append("<linearGradient id=\"").append(id).append("\" x2=\"").append(vertical ? 0 : 1).append("\" y2=\"").append(vertical ? 1 : 0)
					.append("\"><stop offset=\"0\" stop-color=\"").append(rgb(st.fg, "#000000")).append("\"/><stop offset=\"1\" stop-color=\"")
					.append(rgb(st.bg, "#ffffff")).append("\"/></linearGradient>\n");
			element("rect", rect(x, y, w, h), " fill=\"url(#" + id + ")\" stroke=\"none\"");
		}

		@Override
		public void drawString(String s, int x, int y) {
			text(s, x, y);
		}

		@Override
		public void drawText(String s, int x, int y) {
			text(s, x, y);
		}

		@Override
		public void fillString(String s, int x, int y) {
			text(s, x, y);
		}

		@Override
		public void fillText(String s, int x, int y) {
			text(s, x, y);
		}

		@Override
		public void drawTextLayout(TextLayout layout, int x, int y, int selectionStart, int selectionEnd, Color selectionForeground, Color selectionBackground) {
			// Only the layout's plain text is written, in the current font and foreground colour;
			// the selection range and selection colours are not used.
			text(layout.getText(), x, y);
		}

		@Override
		public void drawImage(Image image, int x, int y) {
			org.eclipse.swt.graphics.Rectangle b = image.getBounds();
			// Draws the whole image at its natural size.
			drawImage(image, 0, 0, b.width, b.height, x, y, b.width, b.height);
		}

		@Override
		public void drawImage(Image image, int sx, int sy, int sw, int sh, int x, int y, int w, int h) {
			// The image is encoded as PNG in memory on every call and embedded as a base64 data
			// URI.
			ImageData data = image.getImageData();
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] {data};
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			loader.save(png, SWT.IMAGE_PNG);
			// A nested svg whose viewBox is the source rectangle crops the image to sx,sy,sw,sh
			// and stretches it to w by h, because preserveAspectRatio is none.
			body.append("<svg ").append(rect(x, y, w, h)).append(" viewBox=\"").append(sx).append(' ').append(sy).append(' ').append(sw).append(' ').append(sh)
					.append("\" preserveAspectRatio=\"none\"><image width=\"").append(data.width).append("\" height=\"").append(data.height)
					.append("\" href=\"data:image/png;base64,").append(Base64.getEncoder().encodeToString(png.toByteArray())).append("\"/></svg>\n");
		}

		@Override
		public void drawFocus(int x, int y, int w, int h) {
			// focus feedback is not part of an exported picture
		}

		@Override
		public void clipRect(Rectangle r) {
			// Narrows the clip in place in device space; pushState has already saved a copy that
			// this change cannot reach.
			st.clip.intersect(toDevice(r));
		}

		@Override
		public void setClip(Rectangle r) {
			st.clip = toDevice(r);
		}

		@Override
		public Rectangle getClip(Rectangle r) {
			// Reverses toDevice: with scale 2 and tx 10, a device clip x of 30 gives user x 10.
			r.setBounds(new Rectangle((int) Math.floor((st.clip.x - st.tx) / st.scale), (int) Math.floor((st.clip.y - st.ty) / st.scale),
					(int) Math.ceil(st.clip.width / st.scale), (int) Math.ceil(st.clip.height / st.scale)));
			return r;
		}

		@Override
		public void translate(int dx, int dy) {
			// The offset is scaled first, so a translate made after scale(2) moves twice as many
			// device units.
			st.tx += dx * st.scale;
			st.ty += dy * st.scale;
		}

		@Override
		public void scale(double factor) {
			// Scales multiply, so scale(2) followed by scale(0.5) returns to 1.
			st.scale *= factor;
		}

		@Override
		public void pushState() {
			// Saves a copy, so later changes to st leave the saved state unchanged.
			stack.push(st.copy());
		}

		@Override
		public void restoreState() {
			// Returns to the saved state but leaves it on the stack, copying it again so that the
			// next restore still finds it intact.
			st = stack.peek().copy();
		}

		@Override
		public void popState() {
			// Takes the saved object itself, because nothing else holds it once it is removed from
			// the stack.
			st = stack.pop();
		}

		@Override
		public void dispose() {
		}

		@Override
		public Color getBackgroundColor() {
			return st.bg;
		}

		@Override
		public void setBackgroundColor(Color c) {
			st.bg = c;
		}

		@Override
		public Color getForegroundColor() {
			return st.fg;
		}

		@Override
		public void setForegroundColor(Color c) {
			st.fg = c;
		}

		@Override
		public Font getFont() {
			return st.font;
		}

		@Override
		public void setFont(Font f) {
			st.font = f;
		}

		@Override
		public FontMetrics getFontMetrics() {
			// text() uses these metrics for each line's height and ascent.
			return FigureUtilities.getFontMetrics(st.font);
		}

		@Override
		public int getLineStyle() {
			return st.lineStyle;
		}

		@Override
		public void setLineStyle(int style) {
			st.lineStyle = style;
		}

		@Override
		public int getLineWidth() {
			return st.lineWidth;
		}

		@Override
		public void setLineWidth(int width) {
			st.lineWidth = width;
		}

		@Override
		public void setLineDash(int[] dash) {
			st.dash = dash;
			// Setting a dash array switches the style to LINE_CUSTOM, and null goes back to solid.
			st.lineStyle = dash != null ? SWT.LINE_CUSTOM : SWT.LINE_SOLID;
		}

		@Override
		public void setAntialias(int value) {
			// SVG viewers antialias anyway
		}

		@Override
		public boolean getXORMode() {
			return st.xor;
		}

		@Override
		public void setXORMode(boolean xor) {
			st.xor = xor;
		}
	}
}
