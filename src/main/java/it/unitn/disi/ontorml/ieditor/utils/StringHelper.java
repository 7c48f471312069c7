/*
 * Produces display text for diagram model elements and finds diagram geometry constraints by page.
 * The element variants pick a label with instanceof tests, checking the specific kinds first and
 * Goal after the goal kinds, and an unmatched input yields an empty string. Only getStereoType
 * covers JointPoint, ResolutionNode and ConflictNode, whose labels come from UIConstants. The
 * string variants compare case-insensitively with UIConstants abbreviations and cover only the
 * goal kinds. The page lookups treat two constraints as the same when their subpage indexes match.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.Map;
import java.util.Set;

import ontorml.model.ConceptNode;
import ontorml.model.ConflictNode;
import ontorml.model.ContentGoal;
import ontorml.model.DiagramGeoConstraint;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.JointPoint;
import ontorml.model.KnowledgeNode;
import ontorml.model.OntoRMLElement;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ResolutionNode;
import ontorml.model.StateConstraint;
import ontorml.model.customization.UIConstants;

import org.eclipse.ui.part.EditorPart;

public class StringHelper {
	/**
	 * returns name of a sub page in the tree view
	 * @param index - 0-based page index
	 * @param name - any name set by the user earlier
	 * @return
	 */
	public static String getSubpageName(int index,String name) {
		String text = "Page - "+index +"("+name+")";
		text=name;
		return text;
	}
	
	/**
	 * check if the DiagramGeoConstraint is 
	 * present in the key of the mapping
	 * @param map
	 * @param target
	 * @return
	 */
	public static boolean contains(Map<DiagramGeoConstraint,
			EditorPart> map,DiagramGeoConstraint target)
	{
		// Keys match on subpage index alone, not on identity, so any key for the same page counts;
		// an empty map gives false.
		Set<DiagramGeoConstraint> keys = map.keySet();
		for(DiagramGeoConstraint geo:keys)
		{
			if(geo.getSubpageIndex()==target.getSubpageIndex())
				return true;
		}
		return false;
	}
	/**
	 * get DiagramGeoConstraint
	 * @param keys
	 * @param target
	 * @return
	 */
	public static DiagramGeoConstraint getDiagramGeoConstraint(
			Set<DiagramGeoConstraint> keys,DiagramGeoConstraint target)
	{
		// Returns the first key with the same subpage index as target, or null when there is none;
		// if several keys share that index, the set's iteration order decides which one is
		// returned.
		for(DiagramGeoConstraint geo:keys)
		{
			if(geo.getSubpageIndex()==target.getSubpageIndex())
				return geo;
		}
		return null;
	}
	
	/**
	 * Returns a bracketed label such as "<<FG>>" for a functional goal; the dynamic node kinds
	 * take their labels from UIConstants instead.
	 */
	public static String getStereoType(OntoRMLElement model) {
		String type="";
		if (model instanceof Function)
		{
			return type= "<<Func>>";
		}else if (model instanceof FunctionalConstraint)
		{
			return type= "<<FC>>";
		}
		else if (model instanceof QualityConstraint)
		{
			return type= "<<QC>>";
		}
		else if (model instanceof StateConstraint)
		{
			return type= "<<SC>>";
		}
		else if (model instanceof DomainAssumption)
		{
			return type= "<<DA>>";
		}
		
		else if (model instanceof FunctionalGoal)
		{
			return type= "<<FG>>";
		}
		else if (model instanceof QualityGoal)
		{
			return type= "<<QG>>";
		}
		else if (model instanceof ContentGoal)
		{
			return type= "<<CTG>>";
		}
		else if (model instanceof Goal)
		{
			return type= "<<Goal>>";
		}
		else if (model instanceof ConceptNode)
		{
			return type= "<<Concept>>";
		}
		else if (model instanceof KnowledgeNode)
		{
			return type= "<<Knwdg>>";
		}else if (model instanceof JointPoint) //dynamic
		{
			return type= UIConstants.type_joint;
		}
		else if (model instanceof ResolutionNode) //dynamic
		{
			return type= UIConstants.type_resolve;
		}
		
		else if (model instanceof ConflictNode) //dynamic
		{
			return type= UIConstants.type_conflict;
		}
		
		return type;
	}
	
	/**
	 * RefinementCommandHelper names new nodes as this prefix plus an id, e.g. "QC" plus 3 gives
	 * "QC3"; the dynamic node kinds are not covered, so they get an empty prefix.
	 */
	public static String getNamePrefix(OntoRMLElement model) {
		String type="";
		if (model instanceof Function)
		{
			return type= "Func" ;
		}else if (model instanceof FunctionalConstraint)
		{
			return type= "FC";
		}
		else if (model instanceof QualityConstraint)
		{
			return type= "QC" ;
		}
		else if (model instanceof StateConstraint)
		{
			return type= "SC";
		}
		else if (model instanceof DomainAssumption)
		{
			return type= "DA" ;
		}
		
		else if (model instanceof FunctionalGoal)
		{
			return type= "FG" ;
		}
		else if (model instanceof QualityGoal)
		{
			return type="QG";
		}
		else if (model instanceof ContentGoal)
		{
			return type= "CTG" ;
		}
		else if (model instanceof Goal)
		{
			return type= "Goal" ;
		}
		else if (model instanceof ConceptNode)
		{
			return type= "Concept" ;
		}
		else if (model instanceof KnowledgeNode)
		{
			return type= "Knowledge" ;
		}
		
		
		
		return type;
	}
	/**
	 * Works from an abbreviation instead of an instance and adds an underscore, e.g. the FG
	 * abbreviation gives "FG_"; only goal kinds are mapped, any other text gives an empty string,
	 * and null throws NullPointerException.
	 */
	public static String getNamePrefix(String model) {
		String type="";
		if (model.equalsIgnoreCase(UIConstants.G))
		{
			return type= "G_" ;
		}
		else if (model.equalsIgnoreCase(UIConstants.FG))
		{
			return type= "FG_" ;
		}
		else if (model.equalsIgnoreCase(UIConstants.QG))
		{
			return type="QG_";
		}
		else if (model.equalsIgnoreCase(UIConstants.CTG))
		{
			return type= "CTG_" ;
		}
		
		return type;
	}
	
	/**
	 * Uses the same mapping as getNamePrefix, but each label ends in a space so that text can
	 * follow directly, e.g. "Func " followed by a name.
	 */
	public static String getSyntaxPrefix(OntoRMLElement model) {
		String type="";
		if (model instanceof Function)
		{
			return type= "Func " ;
		}else if (model instanceof FunctionalConstraint)
		{
			return type= "FC ";
		}
		else if (model instanceof QualityConstraint)
		{
			return type= "QC " ;
		}
		else if (model instanceof StateConstraint)
		{
			return type= "SC ";
		}
		else if (model instanceof DomainAssumption)
		{
			return type= "DA " ;
		}
		
		else if (model instanceof FunctionalGoal)
		{
			return type= "FG " ;
		}
		else if (model instanceof QualityGoal)
		{
			return type="QG ";
		}
		else if (model instanceof ContentGoal)
		{
			return type= "CTG " ;
		}
		else if (model instanceof Goal)
		{
			return type= "Goal " ;
		}
		else if (model instanceof ConceptNode)
		{
			return type= "Concept " ;
		}
		else if (model instanceof KnowledgeNode)
		{
			return type= "Knowledge " ;
		}
		
		
		
		return type;
	}
	/**
	 * String form of getSyntaxPrefix for the four goal abbreviations, matched case-insensitively;
	 * it returns "G " where the element form returns "Goal ".
	 */
	public static String getSyntaxPrefix(String model) {
		String type="";
		if (model.equalsIgnoreCase(UIConstants.G))
		{
			return type= "G " ;
		}
		else if (model.equalsIgnoreCase(UIConstants.FG))
		{
			return type= "FG " ;
		}
		else if (model.equalsIgnoreCase(UIConstants.QG))
		{
			return type="QG ";
		}
		else if (model.equalsIgnoreCase(UIConstants.CTG))
		{
			return type= "CTG " ;
		}
		
		return type;
	}

}
