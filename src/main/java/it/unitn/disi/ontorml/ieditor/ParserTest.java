/*
 * Command-line check of the parser: parses the literal "[0, 8]" through ParserHelper, casts the
 * root AST element to SRSModel and prints how many SRSElement entries it holds.
 */
package it.unitn.disi.ontorml.ieditor;

import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;

import java.util.List;

import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ParserTest {

	public static void main(String[] args) {
		String nDesc = "[0, 8]";
		IParseResult rs = ParserHelper.parseXtextResult(nDesc);
		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		List<SRSElement> lst = xmd.getSRSContent();
		System.out.println(lst.size());
	}

}
