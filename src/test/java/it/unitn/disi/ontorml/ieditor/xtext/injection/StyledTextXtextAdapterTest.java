/*
 * ReqDSL colouring of a text box: keywords are styled, a syntax error is underlined, and dispose
 * leaves the caller's text without the adapter's styles.
 */
package it.unitn.disi.ontorml.ieditor.xtext.injection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class StyledTextXtextAdapterTest {

	@Test
	void coloursKeywordsMarksErrorsAndCleansUp() {
		// The shell is disposed in the finally block, so a failed assertion still releases the
		// widget and its children.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			StyledText text = new StyledText(shell, SWT.MULTI);
			text.setText("QG QG1 := speed (car) :: fast ;");
			StyledTextXtextAdapter adapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);
			adapter.adapt(text);
			// Offset 0 is the QG keyword, and the test expects the adapter to have made it bold as
			// soon as adapt returns.
			assertEquals(SWT.BOLD, text.getStyleRangeAtOffset(0).fontStyle);

			// The doubled semicolon makes the text unparsable, and the test expects the adapter to
			// restyle on setText alone, underlining the last character.
			text.setText("QG QG1 := speed (car) :: fast ;;");
			assertTrue(text.getStyleRangeAtOffset(text.getCharCount() - 1).underline);

			// After dispose the test expects no style ranges to remain, while the text itself
			// stays unchanged.
			adapter.dispose();
			assertEquals(0, text.getStyleRanges().length);
			assertEquals("QG QG1 := speed (car) :: fast ;;", text.getText());
		} finally {
			shell.dispose();
		}
	}
}
