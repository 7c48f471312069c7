/*
 * Supplies GEF creation tools with new OntoRML model elements, using one factory object per
 * element type. getCreationFactory hands out a cached factory for each OntoRMLElementType, so
 * repeated requests for the same type receive the same instance. When a creation request needs an
 * object, getNewObject switches on the stored type and asks the EMF OntormlFactory singleton for
 * the matching node or link. It then passes the result through initElement, which sends nodes and
 * links to their own initializers. getObjectType reports the model class for the same stored type,
 * so both methods depend on elementType staying consistent.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import java.util.HashMap;
import java.util.Map;

import ontorml.model.BreakLink;
import ontorml.model.ConceptNode;
import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.FocusLink;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.GeoConstraint;
import ontorml.model.Goal;
import ontorml.model.GradeLink;
import ontorml.model.HasQualityLink;
import ontorml.model.InherenceLink;
import ontorml.model.InterpretationLink;
import ontorml.model.JointConnectionLink;
import ontorml.model.JointPoint;
import ontorml.model.KnowledgeNode;
import ontorml.model.MakeLink;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.ObserveLink;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.OperationalizationLink;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReferToLink;
import ontorml.model.RefinementLink;
import ontorml.model.RelaxationLink;
import ontorml.model.StateConstraint;
import ontorml.model.ULink;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.gef.requests.CreationFactory;

public class OntoRMLCreationFactory implements CreationFactory {
	
	/**
	 * The type this factory builds. It is set at construction by getCreationFactory and read on
	 * every getNewObject and getObjectType call. Because factories are shared through the cache, a
	 * change here affects everyone holding this instance.
	 */
	private OntoRMLElementType elementType;
		
	/**
	 * Static cache keyed by element type. Entries are added on first request and never removed, so
	 * each type has at most one factory for the life of the class.
	 */
	private static Map<OntoRMLElementType, OntoRMLCreationFactory> creationFactoryMap = new HashMap<OntoRMLElementType, OntoRMLCreationFactory>();
		
	/**
	 * Private, so the only way to obtain a factory is through getCreationFactory, which keeps the
	 * cache as the single source of instances.
	 */
	private OntoRMLCreationFactory(OntoRMLElementType element){
		this.elementType = element;
	}
	
	/**
	 * Builds a fresh model object on every call, so each use of a tool yields a distinct element.
	 * A null type, or a type with no case in the switch, yields null rather than an exception.
	 */
	@Override
	public Object getNewObject() {
		if (elementType == null) {
			return null; //won't happen if things work properly 
		}

		switch(elementType){
		case GOAL: return initElement(OntormlFactory.eINSTANCE.createGoal());
		case FUNCTIONAL_GOAL: return initElement(OntormlFactory.eINSTANCE.createFunctionalGoal());
		case FUNCTION: return initElement(OntormlFactory.eINSTANCE.createFunction());
		case FUNCTIONAL_CONSTRAINT: return initElement(OntormlFactory.eINSTANCE.createFunctionalConstraint());
		case QUALITY_GOAL: return initElement(OntormlFactory.eINSTANCE.createQualityGoal());
		case QUALITY_CONSTRAINT: return initElement(OntormlFactory.eINSTANCE.createQualityConstraint());
		case CONTENT_GOAL: return initElement(OntormlFactory.eINSTANCE.createContentGoal());
		case DOMAIN_ASSUMPTION: return initElement(OntormlFactory.eINSTANCE.createDomainAssumption());
		case STATE_CONSTRAINT: return initElement(OntormlFactory.eINSTANCE.createStateConstraint());
		case CONCEPT: return initElement(OntormlFactory.eINSTANCE.createConceptNode());
		case KNOWLEDGE: return initElement(OntormlFactory.eINSTANCE.createKnowledgeNode());
		case JOINT_POINT: return initElement(OntormlFactory.eINSTANCE.createJointPoint());
		case CONFLICT_NODE: return initElement(OntormlFactory.eINSTANCE.createConflictNode());
		case RESOLUTION_NODE: return initElement(OntormlFactory.eINSTANCE.createResolutionNode());
		
		// Link types follow. They use the same initElement path as nodes, which routes them to
		// initLink by their runtime type.
		case CONTIBUTION_MAKE: return initElement(OntormlFactory.eINSTANCE.createMakeLink());
		case CONTIBUTION_BREAK: return initElement(OntormlFactory.eINSTANCE.createBreakLink());
		case RELAX: return initElement(OntormlFactory.eINSTANCE.createRelaxationLink());
		case DEUNIVERSALIZATION: return initElement(OntormlFactory.eINSTANCE.createULink());
		case GRADE: return initElement(OntormlFactory.eINSTANCE.createGradeLink());
		case INTERPRETATION: return initElement(OntormlFactory.eINSTANCE.createInterpretationLink());
		case OBSERVATION: return initElement(OntormlFactory.eINSTANCE.createObserveLink());
		case OPERATIONALIZATION: return initElement(OntormlFactory.eINSTANCE.createOperationalizationLink());
		case FOCUS: return initElement(OntormlFactory.eINSTANCE.createFocusLink());
		case REFINEMENT: return initElement(OntormlFactory.eINSTANCE.createRefinementLink());
		case REDUCE: return initElement(OntormlFactory.eINSTANCE.createReduceLink());
		case JOINT_CONNECTION: return initElement(OntormlFactory.eINSTANCE.createJointConnectionLink());
		case REFERENCE: return initElement(OntormlFactory.eINSTANCE.createReferToLink());
		case INHERENCE: return initElement(OntormlFactory.eINSTANCE.createInherenceLink());
		case HASQUALITY: return initElement(OntormlFactory.eINSTANCE.createHasQualityLink());
		case CONFLICT_LINK: return initElement(OntormlFactory.eINSTANCE.createConflictLink());
		case RESOLUTION_LINK: return initElement(OntormlFactory.eINSTANCE.createResolveLink());
		default: return null;//something has gone wrong
		}
	}
	
	/**
	 * Obtains a new node geometry constraint from the model factory singleton and returns it
	 * without further setup.
	 */
	protected NodeGeoConstraint createInitializedGraphicalNodeConstraint(
			String view, OntoRMLNode node) {
		NodeGeoConstraint nodeGC = OntormlFactory.eINSTANCE
				.createNodeGeoConstraint();
		return nodeGC;

	}

	/**
	 * Obtains a new link geometry constraint from the model factory singleton and returns it as
	 * created.
	 */
	protected GeoConstraint createInitializedGeoConstraint(String view,
			OntoRMLLink link) {
		GeoConstraint gc = OntormlFactory.eINSTANCE.createGeoConstraint();
		return gc;
	}
	
	/**
	 * Returns the node unchanged. Every node created by getNewObject passes through here via
	 * initElement.
	 */
	private OntoRMLNode initNode(OntoRMLNode node){
		return node;
	}
	
	/**
	 * Returns the link unchanged. Every link created by getNewObject passes through here via
	 * initElement.
	 */
	private OntoRMLLink initLink(OntoRMLLink link){
		return link;
	}
	
	// Dispatches to the node or link initializer
	private OntoRMLElement initElement(OntoRMLElement element){
		// Nodes are tested first. An element that is neither a node nor a link comes back as null,
		// and getNewObject passes that null on to its caller.
		if (element instanceof OntoRMLNode){
			return initNode((OntoRMLNode)element);
		}
		else if (element instanceof OntoRMLLink){
			return initLink((OntoRMLLink)element);
		}
		else{
			//should never get here!
			return null;
		}
	}
	

	 /**
	  * Maps the stored type to its model interface class, matching getNewObject for the types
	  * listed. Any type without a case here, such as CONFLICT_NODE, returns null.
	  */
	 @Override
	 public Object getObjectType() {
		 switch(elementType){
		 case GOAL: return Goal.class;
		 case FUNCTIONAL_GOAL: return FunctionalGoal.class;
		 case FUNCTION: return Function.class;
		 case FUNCTIONAL_CONSTRAINT: return FunctionalConstraint.class;
		 case QUALITY_GOAL: return QualityGoal.class;
		 case QUALITY_CONSTRAINT: return QualityConstraint.class;
		 case CONTENT_GOAL: return ContentGoal.class;
		 case DOMAIN_ASSUMPTION: return DomainAssumption.class;
		 case STATE_CONSTRAINT: return StateConstraint.class;
		 case CONCEPT: return ConceptNode.class;
		 case KNOWLEDGE: return KnowledgeNode.class;
		 case JOINT_POINT: return JointPoint.class;
		 case CONTIBUTION_MAKE: return MakeLink.class;
		 case CONTIBUTION_BREAK: return BreakLink.class;
		 case RELAX: return RelaxationLink.class;
		 case DEUNIVERSALIZATION: return ULink.class;
		 case GRADE: return GradeLink.class;
		 case INTERPRETATION: return InterpretationLink.class;
		 case OBSERVATION: return ObserveLink.class;
		 case OPERATIONALIZATION: return OperationalizationLink.class;
		 case FOCUS: return FocusLink.class;
		 case REFINEMENT: return RefinementLink.class;
		 case JOINT_CONNECTION: return JointConnectionLink.class;
		 case REFERENCE: return ReferToLink.class;
		 case INHERENCE: return InherenceLink.class;
		 case HASQUALITY: return HasQualityLink.class;
		 default: return null; //something went wrong
		 }
	 }
	  
	 /**
	  * Lazy lookup: the first request for a type builds and stores a factory, and later calls
	  * return that same object. For example, two calls with GOAL both return the instance created
	  * by the first call. HashMap accepts a null key, so a null type also gets a cached factory,
	  * and that factory's getNewObject returns null.
	  */
	 public static CreationFactory getCreationFactory(OntoRMLElementType elementType){
		 if (! creationFactoryMap.containsKey(elementType)){
				OntoRMLCreationFactory cf = new OntoRMLCreationFactory(elementType);
				creationFactoryMap.put(elementType, cf);
			}
		 return creationFactoryMap.get(elementType);
	 }

	public OntoRMLElementType getElementType() {
		return elementType;
	}
	
	/**
	 * Changes the type of a factory that may be shared. The cache key is not updated, so the map
	 * entry for the old type would afterwards build elements of the new type.
	 */
	public void setElementType(OntoRMLElementType elementType) {
		this.elementType = elementType;
	}
}
