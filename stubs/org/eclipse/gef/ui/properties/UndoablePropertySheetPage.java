/*
 * Stand-in for GEF's org.eclipse.gef.ui.properties.UndoablePropertySheetPage (GEF 3.7 and later), which the
 * served GEF 3.2 lacks: the property sheet page type that the build-time patch of GraphicalEditor.getAdapter
 * creates, so that editors may cast the page to it. Undo of property edits comes from the
 * UndoablePropertySheetEntry that GEF sets as its root entry.
 */
package org.eclipse.gef.ui.properties;

import org.eclipse.ui.views.properties.PropertySheetPage;

public class UndoablePropertySheetPage extends PropertySheetPage {
}
