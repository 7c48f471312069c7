/*
 * Fixed values of the editor's user interface: requirement-kind abbreviations, dialog strings and
 * keys, the node type strings stored in the model, default sizes, the kind lists of a sub-page,
 * and the ids, paths and names the plug-in uses.
 */
package ontorml.model.customization;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Holds only public static final values read straight through the class; the four Dimension
 * objects and the cloned kind array are the only ones built from other constants, and they are
 * built once when the class is initialised.
 */
public class UIConstants {

	// requirement-kind abbreviations (compared ignoring case)
	public static final String G = "G";
	public static final String FG = "FG";
	public static final String F = "F";
	public static final String FC = "FC";
	public static final String QG = "QG";
	public static final String QC = "QC";
	public static final String CTG = "CTG";
	public static final String SC = "SC";
	public static final String DA = "DA";

	// dialog forms, relaxation kinds and refinement kinds
	public static final String Smp = "Simplified";
	/**
	 * Form names are full words, not abbreviations; the relaxation test finds a dialog combo by
	 * the text Simplified and switches it to Detailed.
	 */
	public static final String Dtl = "Detailed";
	/**
	 * Relax_G holds the same text as G above, so a bare string comparison cannot tell a relaxation
	 * kind from a goal abbreviation.
	 */
	public static final String Relax_G = "G";
	public static final String Relax_U = "U";
	public static final String Relax_A = "A";
	/**
	 * Separator inside refinement strings; after a grade or a universal relaxation, the tests find
	 * the node's refinements ending in this separator plus the kind letter, ;G or ;U.
	 */
	public static final String punctuation = ";";
	public static final String Refinement_dialog = "Refinement";
	/**
	 * Refinement kinds are lower-case words, unlike the upper-case relaxation letters above.
	 */
	public static final String refinement_reduce = "reduce";
	public static final String refinement_interpret = "interpret";
	public static final String refinement_relax_qgc = "relax";
	public static final String refinement_resolve = "resolve";

	// proposal keys
	public static final String quality_type = "quality";
	public static final String subject_type = "subject";
	public static final String qualitative_region = "qualitative_region";
	public static final String quantitative_region = "quantitative_region";
	public static final String function_name = "function_name";
	public static final String slot_name = "slot_name";
	public static final String slot_descriptior = "slot_descriptor";
	public static final String capability = "capability";

	// node type strings (OntoRMLNode.type)
	public static final String type_goal = "<<Goal>>";
	public static final String type_fg = "<<FG>>";
	/**
	 * Each type string wraps a name in double angle brackets, but the function type uses Func and
	 * the subject type uses Concept rather than the abbreviation F or the word subject, so a type
	 * cannot be built by wrapping an abbreviation.
	 */
	public static final String type_function = "<<Func>>";
	public static final String type_fc = "<<FC>>";
	public static final String type_qg = "<<QG>>";
	public static final String type_qc = "<<QC>>";
	public static final String type_ctg = "<<CTG>>";
	public static final String type_da = "<<DA>>";
	public static final String type_subj = "<<Concept>>";
	public static final String type_joint = "<<Joint>>";
	public static final String type_conflict = "<<Conflict>>";
	public static final String type_resolve = "<<Resolution>>";

	// sizes
	public static final int width_concept_node = 120;
	public static final int height_concept_node = 60;
	public static final int width_joint_point = 10;
	public static final int height_joint_point = 10;
	/**
	 * One constant gives both sides of a conflict node, so its default size is a 20 by 20 square.
	 */
	public static final int width_height_conflict = 20;
	public static final int width_resolution_node = 40;
	public static final int height_resolution_node = 20;
	public static final int shifting = 20;
	/**
	 * Built from the width and height constants at class initialisation, so the concept default is
	 * 120 by 60 and the joint point default 10 by 10; changing an int constant above changes the
	 * matching default.
	 */
	public static final Dimension defaultConceptNodeDimension = new Dimension(width_concept_node, height_concept_node);
	public static final Dimension defaultJointPointDimension = new Dimension(width_joint_point, height_joint_point);
	public static final Dimension defaultConflictDimension = new Dimension(width_height_conflict, width_height_conflict);
	public static final Dimension defaultResolveDimension = new Dimension(width_resolution_node, height_resolution_node);

	// the kinds a sub-page can show
	public static final OntoRMLElementType[] all_concepts_relations = {
			OntoRMLElementType.GOAL, OntoRMLElementType.FUNCTIONAL_GOAL, OntoRMLElementType.FUNCTION,
			OntoRMLElementType.FUNCTIONAL_CONSTRAINT, OntoRMLElementType.QUALITY_GOAL,
			OntoRMLElementType.QUALITY_CONSTRAINT, OntoRMLElementType.CONTENT_GOAL,
			OntoRMLElementType.DOMAIN_ASSUMPTION, OntoRMLElementType.STATE_CONSTRAINT, OntoRMLElementType.CONCEPT,
			OntoRMLElementType.KNOWLEDGE, OntoRMLElementType.JOINT_POINT, OntoRMLElementType.CONFLICT_NODE,
			OntoRMLElementType.RESOLUTION_NODE, OntoRMLElementType.CONTIBUTION_MAKE,
			OntoRMLElementType.CONTIBUTION_BREAK, OntoRMLElementType.RELAX, OntoRMLElementType.DEUNIVERSALIZATION,
			OntoRMLElementType.GRADE, OntoRMLElementType.INTERPRETATION, OntoRMLElementType.OBSERVATION,
			OntoRMLElementType.OPERATIONALIZATION, OntoRMLElementType.REDUCE, OntoRMLElementType.JOINT_CONNECTION,
			OntoRMLElementType.REFERENCE, OntoRMLElementType.INHERENCE, OntoRMLElementType.HASQUALITY };
	/**
	 * A separate array with the same 27 kinds in the same order, made by a shallow clone at class
	 * initialisation; the all list is declared first, so it is already filled when cloned, and
	 * replacing a slot in one array leaves the other as it was.
	 */
	public static final OntoRMLElementType[] normal_concepts_relations = all_concepts_relations.clone();

	// ids, paths and names
	public static final String icon_path = "/resources/icons/elements/reuse/obj16/";
	/**
	 * PluginXmlTest requires plugin.xml to declare these two view ids with NodeEditingView and
	 * DLQueryView as their classes.
	 */
	public static final String view_node_editing = "OntoRML.ieditor.views.NodeEditingView";
	public static final String view_dl_query = "OntoRML.ieditor.views.DLQueryView";
	/**
	 * PluginXmlTest requires the two directed-graph ids to be served by
	 * DirectedGraphAutomaticLayoutHandler and the six klay ids by KLayAutomaticLayoutHandler.
	 */
	public static final String layout_directed_graph = "OntoRML.ieditor.commands.layout.DirectedGraph";
	public static final String layout_compound_directed_graph = "OntoRML.ieditor.commands.layout.CompoundDirectedGraph";
	public static final String layout_klay_layered = "OntoRML.ieditor.commands.layout.klay.Layered";
	public static final String layout_klay_tree = "OntoRML.ieditor.commands.layout.klay.Tree";
	public static final String layout_klay_box = "OntoRML.ieditor.commands.layout.klay.Box";
	public static final String layout_klay_fixed = "OntoRML.ieditor.commands.layout.klay.Fixed";
	public static final String layout_klay_force = "OntoRML.ieditor.commands.layout.klay.Force";
	public static final String layout_klay_random = "OntoRML.ieditor.commands.layout.klay.Random";
	/**
	 * Suffixes keep their leading dot, so they can be appended to a base name as they stand, as in
	 * the fixture's d.mpe.
	 */
	public static final String suffix_gmodel = ".mpe";
	public static final String suffix_ontology = ".owl";
	public static final String folder_gmodel = "models";
	public static final String folder_ontology = "ontologies";
	public static final String encoding_utf_8 = "UTF-8";
	public static final String infile = "resources/test/goalmodel.xlsx";
	/**
	 * Sub-page names are shown to the user; the property values below are separate lower-case
	 * keys.
	 */
	public static final String name_initial_subpage = "Main";
	public static final String name_subpage_global = "Global Model";
	public static final String name_subpage_inherence = "Inherence";
	public static final String name_subpage_without_inherence = "Without Inherence";
	public static final String property_normal = "normal";
	public static final String property_gloabl = "global";
	public static final String property_inherence = "inherence";
	public static final String property_no_inherence = "no_inherence";
}
