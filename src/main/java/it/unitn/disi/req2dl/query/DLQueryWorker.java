/*
 * Answers DL queries over the requirement descriptions of a diagram. The descriptions are
 * translated into an ontology by Translator2 when the worker is built (its established time); the
 * reasoner ("hermit" = HermiT, any other name = the OWL API's structural reasoner) is created at
 * the first query. A query is a Manchester syntax class expression over the short names of the
 * ontology (requirement labels, the names used in their contents, slot names); a "sub" query
 * returns the names of all its named sub-classes and equivalent classes. A query that does not
 * parse, and any other query type, gives an empty set.
 */
package it.unitn.disi.req2dl.query;

import it.unitn.disi.req2dl.updated.Translator2;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Stream;

import org.semanticweb.HermiT.ReasonerFactory;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.expression.ShortFormEntityChecker;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.reasoner.structural.StructuralReasonerFactory;
import org.semanticweb.owlapi.util.BidirectionalShortFormProviderAdapter;
import org.semanticweb.owlapi.util.SimpleShortFormProvider;
import org.semanticweb.owlapi.util.mansyntax.ManchesterOWLSyntaxParser;

public class DLQueryWorker {
	private final long established_time = System.currentTimeMillis();
	private final OWLOntology ont;
	private final String reasonerName;
	private final SimpleShortFormProvider names = new SimpleShortFormProvider();
	private OWLReasoner reasoner;

	public DLQueryWorker(Vector<String> descriptions, String reasonerName) {
		this.ont = new Translator2().buildOntology(descriptions);
		this.reasonerName = reasonerName;
	}

	public long getEstablished_time() {
		return established_time;
	}

	public Set<String> askExternalQuery(String query, String queryType) {
		Set<String> result = new TreeSet<String>();
		if (!"sub".equals(queryType))
			return result;
		ManchesterOWLSyntaxParser parser = OWLManager.createManchesterParser();
		parser.setDefaultOntology(ont);
		parser.setOWLEntityChecker(new ShortFormEntityChecker(new BidirectionalShortFormProviderAdapter(
				ont.getOWLOntologyManager(), Collections.singleton(ont), names)));
		parser.setStringToParse(query);
		OWLClassExpression ce;
		try {
			ce = parser.parseClassExpression();
		} catch (OWLParserException e) {
			return result;
		}
		if (reasoner == null)
			reasoner = ("hermit".equalsIgnoreCase(reasonerName) ? new ReasonerFactory() : new StructuralReasonerFactory())
					.createReasoner(ont);
		Stream.concat(reasoner.getSubClasses(ce, false).entities(), reasoner.getEquivalentClasses(ce).entities())
				.filter(c -> !c.isOWLNothing()).forEach(c -> result.add(names.getShortForm(c)));
		return result;
	}
}
