/*
 * Small text helpers for requirement lines that are read as plain strings (Excel rows, inherence
 * subjects): the position of the bracket that closes a given opening bracket, and the kind word a
 * requirement line starts with ("Func F3 := ..." or "Func3 := ..." gives "Func").
 */
package it.unitn.disi.req2dl.old;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
	private static final Pattern TYPE = Pattern.compile("^\\s*([A-Za-z]+)");

	/**
	 * Index of the close char that balances the open char at openIndex, nesting counted: for
	 * "fast(search(x))" and index 4 it is 14. With no balancing char the text length is returned.
	 */
	public int findBalancePosition(String text, int openIndex, char open, char close) {
		int depth = 0;
		for (int i = Math.max(openIndex, 0); i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == open) {
				depth++;
			} else if (c == close && --depth <= 0) {
				return i;
			}
		}
		return text.length();
	}

	/**
	 * The leading letters of the line, or "" when it starts with none.
	 */
	public String getType(String line) {
		Matcher m = TYPE.matcher(line);
		return m.find() ? m.group(1) : "";
	}
}
