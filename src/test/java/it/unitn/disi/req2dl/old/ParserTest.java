/*
 * Checks the two text rules of Parser that the Excel loader and the inherence handler rely on: the
 * balancing bracket (nesting counted, text length when unbalanced) and the leading kind word.
 */
package it.unitn.disi.req2dl.old;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParserTest {
	private final Parser parser = new Parser();

	@Test
	void findsTheBalancingBracket() {
		assertEquals(14, parser.findBalancePosition("fast(search(x))", 4, '(', ')'));
		assertEquals(18, parser.findBalancePosition("AndRefineTo(G1, G2", 11, '(', ')'));
	}

	@Test
	void typeIsTheLeadingWord() {
		assertEquals("Func", parser.getType("Func F3 := send <actor: user>"));
		assertEquals("Fv", parser.getType("Fv2 := send"));
		assertEquals("", parser.getType(":= x"));
	}
}
