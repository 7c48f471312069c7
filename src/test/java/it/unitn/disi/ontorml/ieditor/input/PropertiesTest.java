/*
 * The Properties view over a node selected in the editor, with the sheet entry and source provider
 * the editor gives it: editing the description and the formalized flag changes the node through
 * the editor's command stack and undoes; a description edit stamps the diagram's time, as the DL
 * query worker cache needs; the name cannot be edited, nor restored to its default.
 */
package it.unitn.disi.ontorml.ieditor.input;

import static it.unitn.disi.ontorml.ieditor.DiagramFixture.F;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.DiagramFixture;

import java.util.Arrays;

import ontorml.model.Goal;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetEntry;
import org.junit.jupiter.api.Test;

class PropertiesTest {

	@Test
	void editsGoThroughTheCommandStackAndUndo() {
		try (DiagramFixture ed = new DiagramFixture(2)) {
			Goal goal = ed.node(F.createGoal(), new Rectangle(10, 10, 120, 60), 0);
			goal.setName("G");
			goal.setDescription("Goal G := old ;");
			ed.tab(0);
			UndoablePropertySheetEntry sheet = new UndoablePropertySheetEntry(ed.stack);
			sheet.setPropertySourceProvider(new OntoRMLPropertySourceProvider());
			sheet.setValues(new Object[] { ed.part(goal) });

			long time = ed.diagram.getTime();
			edit(ed, sheet, "description", "Goal G := new ;");
			assertTrue(ed.diagram.getTime() > time, "the DL query worker would not see the new description");
			edit(ed, sheet, "formalized", 1);
			assertEquals("Goal G := new ;", goal.getDescription());
			assertTrue(goal.isFormalized());
			assertNull(entry(sheet, "name").getEditor(ed.shell));

			ed.stack.undo();
			ed.stack.undo();
			assertEquals("Goal G := old ;", goal.getDescription());
			assertFalse(goal.isFormalized());
			entry(sheet, "name").resetPropertyValue();
			assertEquals("G", goal.getName());
		}
	}

	/**
	 * Types a value into the property's cell editor and applies it, as the view does.
	 */
	private static void edit(DiagramFixture ed, PropertySheetEntry sheet, String property, Object value) {
		PropertySheetEntry entry = entry(sheet, property);
		entry.getEditor(ed.shell).setValue(value);
		entry.applyEditorValue();
	}

	private static PropertySheetEntry entry(PropertySheetEntry sheet, String property) {
		IPropertySheetEntry[] entries = sheet.getChildEntries();
		return (PropertySheetEntry) Arrays.stream(entries).filter(e -> e.getDisplayName().equals(property))
				.findFirst().orElseThrow();
	}
}
