/*
 * Gives a StyledText the look of a ReqDSL editor: after every change the text is parsed with the
 * language's parser, keywords are coloured and the tokens at syntax errors get a red squiggle. The
 * widget's own text and listeners are left alone; dispose takes back the listener and the styles.
 */
package it.unitn.disi.ontorml.ieditor.xtext.injection;

import java.io.StringReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;

import com.google.inject.Injector;

public class StyledTextXtextAdapter {

	private final Injector injector;
	private IParser parser;
	private StyledText text;
	private final ModifyListener listener = e -> highlight();

	public StyledTextXtextAdapter(Injector injector) {
		this.injector = injector;
	}

	public void adapt(StyledText styledText) {
		dispose();
		if (parser == null)
			parser = injector.getInstance(IParser.class);
		text = styledText;
		text.addModifyListener(listener);
		highlight();
	}

	public void dispose() {
		if (text != null && !text.isDisposed()) {
			text.removeModifyListener(listener);
			text.setStyleRanges(new StyleRange[0]);
		}
		text = null;
	}

	private void highlight() {
		String content = text.getText();
		IParseResult result = parser.parse(new StringReader(content));
		text.setStyleRanges(new StyleRange[0]);
		if (result.getRootNode() != null) {
			Color keyword = text.getDisplay().getSystemColor(SWT.COLOR_DARK_MAGENTA);
			for (ILeafNode leaf : result.getRootNode().getLeafNodes()) {
				if (leaf.getGrammarElement() instanceof Keyword && leaf.getLength() > 0
						&& Character.isLetter(leaf.getText().charAt(0)))
					text.setStyleRange(new StyleRange(leaf.getOffset(), leaf.getLength(), keyword, null, SWT.BOLD));
			}
		}
		// an error at the end of the text has no token of its own: the last character is marked
		for (INode error : result.getSyntaxErrors()) {
			int start = Math.min(error.getOffset(), content.length() - 1);
			int length = Math.min(Math.max(error.getLength(), 1), content.length() - start);
			if (start < 0 || length <= 0)
				continue;
			StyleRange range = new StyleRange(start, length, null, null);
			range.underline = true;
			range.underlineStyle = SWT.UNDERLINE_SQUIGGLE;
			range.underlineColor = text.getDisplay().getSystemColor(SWT.COLOR_RED);
			text.setStyleRange(range);
		}
	}
}
