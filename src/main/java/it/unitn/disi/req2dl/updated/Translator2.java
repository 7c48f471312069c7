/*
 * Translates requirement descriptions written in ReqDSL into an OWL ontology, and saves it as an
 * RDF/XML file. Every requirement label becomes a class, a sub-class of what its content says: the
 * head of an FG, the subsumee of an FC, CTG, SC or DA, the function of a Func with its slots, the
 * quality of a QG or QC with "inheresIn some <subject>", its qualitative region as "hasRegion some
 * <region>" and its observation slot (a complex QG/QC uses its predicate). Inside descriptors a
 * name is a class, a slot restriction <s: d> is "s some d", and terms joined by ∧ / ∨ are an
 * intersection / union (∧ binds tighter). A subsumption "a :< b" also states a ⊑ b. Free text,
 * relations and descriptions with syntax errors add nothing beyond the label's class; null and
 * repeated descriptions are skipped. DLQueryWorker queries the ontology built here.
 */
package it.unitn.disi.req2dl.updated;

import java.io.File;
import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.formats.RDFXMLDocumentFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.CTGContent;
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.DAContent;
import org.xtext.ontorml.reqDSL.DescTerm;
import org.xtext.ontorml.reqDSL.Descriptor;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FCContent;
import org.xtext.ontorml.reqDSL.FContent;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.FGContent;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.Quality;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SCContent;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.SubjT;
import org.xtext.ontorml.reqDSL.qgqrg;
import org.xtext.ontorml.ui.internal.ReqDSLActivator;

public class Translator2 {
	private static final String NS = "urn:ontorml:requirements#";
	private final OWLDataFactory df = OWLManager.getOWLDataFactory();
	private OWLOntology ont;

	public void buildAndSaveOntology(Vector<String> descriptions, String ontologyPath) throws Exception {
		OWLOntology o = buildOntology(descriptions);
		File file = new File(ontologyPath).getAbsoluteFile();
		file.getParentFile().mkdirs();
		o.getOWLOntologyManager().saveOntology(o, new RDFXMLDocumentFormat(), IRI.create(file));
	}

	/**
	 * The ontology of the given descriptions, in a manager of its own.
	 */
	public OWLOntology buildOntology(Vector<String> descriptions) {
		try {
			ont = OWLManager.createOWLOntologyManager().createOntology(IRI.create(NS.substring(0, NS.length() - 1)));
		} catch (OWLOntologyCreationException e) {
			throw new IllegalStateException(e);
		}
		IParser parser = ReqDSLActivator.getInstance().getInjector("org.xtext.ontorml.ReqDSL").getInstance(IParser.class);
		for (String desc : new LinkedHashSet<String>(descriptions)) {
			if (desc == null)
				continue;
			IParseResult result = parser.parse(new StringReader(desc));
			if (result.hasSyntaxErrors() || !(result.getRootASTElement() instanceof SRSModel))
				continue;
			for (SRSElement e : ((SRSModel) result.getRootASTElement()).getSRSContent())
				translate(e);
		}
		return ont;
	}

	private void translate(SRSElement e) {
		if (e instanceof G x) requirement(x.getGoalLabel(), x.getGoalContent());
		else if (e instanceof FG x) requirement(x.getFGLabel(), x.getFgcontent());
		else if (e instanceof Func x) requirement(x.getFuncLabel(), x.getFcontent());
		else if (e instanceof FC x) requirement(x.getFCLabel(), x.getFcContent());
		else if (e instanceof QG x) requirement(x.getQGLabel(), x.getQGContent());
		else if (e instanceof QC x) requirement(x.getQCLabel(), x.getQCContent());
		else if (e instanceof CTG x) requirement(x.getCTGLabel(), x.getCtgContent());
		else if (e instanceof SC x) requirement(x.getSCLabel(), x.getScContent());
		else if (e instanceof DA x) requirement(x.getDALabel(), x.getDaContent());
	}

	private void requirement(String label, EObject content) {
		OWLClass c = cls(label);
		ont.add(df.getOWLDeclarationAxiom(c));
		OWLClassExpression sup = content(content);
		if (sup != null && !sup.isOWLThing())
			ont.add(df.getOWLSubClassOfAxiom(c, sup));
	}

	/**
	 * What a requirement's content says of it, or null for free text.
	 */
	private OWLClassExpression content(EObject c) {
		if (c instanceof FGContent x) return subsumption(x.getHead(), x.getBody());
		if (c instanceof FCContent x) return subsumption(x.getSubsumee(), x.getSubsumer());
		if (c instanceof CTGContent x) return subsumption(x.getSubsumee(), x.getSubsumer());
		if (c instanceof SCContent x) return subsumption(x.getSubsumee(), x.getSubsumer());
		if (c instanceof DAContent x) return subsumption(x.getSubsumee(), x.getSubsumer());
		if (c instanceof BasicQG x) return quality(x.getQuality(), x.getSubj(), x.getQrg(), null);
		if (c instanceof BasicQC x) return quality(x.getQuality(), x.getSubj(), x.getQrg() instanceof qgqrg r ? r.getRg() : null, x.getQrg().getObservation());
		if (c instanceof ComplexQG x) return content(x.getPredicate());
		if (c instanceof ComplexQC x) return content(x.getPredicate());
		if (c instanceof FContent x) {
			Set<OWLClassExpression> parts = new LinkedHashSet<OWLClassExpression>();
			parts.add(cls(x.getFuncName()));
			for (SlotR s : x.getAttrx())
				parts.add(slot(s));
			return and(parts);
		}
		return null;
	}

	private OWLClassExpression subsumption(Descriptor subsumee, Descriptor subsumer) {
		OWLClassExpression sub = descriptor(subsumee);
		if (!sub.isOWLThing())
			ont.add(df.getOWLSubClassOfAxiom(sub, descriptor(subsumer)));
		return sub;
	}

	private OWLClassExpression quality(Quality q, SubjT subj, String region, SlotR observation) {
		Set<OWLClassExpression> parts = new LinkedHashSet<OWLClassExpression>();
		parts.add(cls(q.getQulityName()));
		parts.add(some("inheresIn", descriptor(subj.getExpr())));
		if (region != null)
			parts.add(some("hasRegion", cls(region)));
		if (observation != null)
			parts.add(slot(observation));
		return and(parts);
	}

	private OWLClassExpression descriptor(Descriptor d) {
		Set<OWLClassExpression> union = new LinkedHashSet<OWLClassExpression>();
		Set<OWLClassExpression> conj = new LinkedHashSet<OWLClassExpression>();
		for (int i = 0; i < d.getTerms().size(); i++) {
			if (i > 0 && "∨".equals(d.getOps().get(i - 1))) {
				union.add(and(conj));
				conj = new LinkedHashSet<OWLClassExpression>();
			}
			DescTerm t = d.getTerms().get(i);
			if (t.getName() != null)
				conj.add(cls(t.getName()));
			if (t.getInner() != null)
				conj.add(descriptor(t.getInner()));
			for (SlotR s : t.getSlots())
				conj.add(slot(s));
		}
		union.add(and(conj));
		return union.size() == 1 ? union.iterator().next() : df.getOWLObjectUnionOf(union);
	}

	/**
	 * The intersection of the parts other than owl:Thing; owl:Thing when none is left.
	 */
	private OWLClassExpression and(Set<OWLClassExpression> parts) {
		parts.remove(df.getOWLThing());
		if (parts.isEmpty())
			return df.getOWLThing();
		return parts.size() == 1 ? parts.iterator().next() : df.getOWLObjectIntersectionOf(parts);
	}

	private OWLClassExpression slot(SlotR s) {
		return some(s.getSlot().getSlotName(), descriptor(s.getDescriptor()));
	}

	private OWLClassExpression some(String property, OWLClassExpression filler) {
		return df.getOWLObjectSomeValuesFrom(df.getOWLObjectProperty(IRI.create(NS, property)), filler);
	}

	private OWLClass cls(String name) {
		return df.getOWLClass(IRI.create(NS, name));
	}
}
