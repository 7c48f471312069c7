/*
 * Stand-in for the workbench's internal org.eclipse.ui.internal.DragCursors, removed from current Eclipse,
 * which GEF 3.2's flyout palette asks for the cursor shown while the palette is dragged to another side.
 * The build-time patch points GEF's references here. Every kind of drag gets the system "move" cursor.
 */
package org.eclipse.gef.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class DragCursors {

	public static Cursor getCursor(int kind) {
		return Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEALL);
	}
}
