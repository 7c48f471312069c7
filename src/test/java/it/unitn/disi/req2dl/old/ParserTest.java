/*
 * Checks the bracket rule of Parser that the inherence handler relies on for subjects such as
 * "fast(search(x))": nesting is counted, and an unbalanced text gives its length.
 */
package it.unitn.disi.req2dl.old;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParserTest {

	@Test
	void findsTheBalancingBracket() {
		Parser parser = new Parser();
		assertEquals(14, parser.findBalancePosition("fast(search(x))", 4, '(', ')'));
		assertEquals(18, parser.findBalancePosition("AndRefineTo(G1, G2", 11, '(', ')'));
	}
}
