/*
 * Supplies the editor's user-visible strings. At class load the static block makes NLS fill each
 * public static String field from the "messages" bundle, matching property keys to field names
 * exactly. Callers read a field and pass it through getMessage, adding arguments when the text
 * holds MessageFormat placeholders. Because fields are bound by name, renaming one without
 * renaming its key leaves it holding NLS's missing-message text instead of the translation. The
 * private constructor means all access is static.
 */
package it.unitn.disi.ontorml.ieditor;

import java.text.MessageFormat;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * A bare base name with no package prefix, so NLS looks for messages.properties and its locale
	 * variants at the root of the bundle's class path rather than beside this class.
	 */
	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

	// Preferences
	public static String Msg_Preference_Enable_LinkToolTip;
	
	// Constraint
	public static String Msg_Constraint_LinkAlreadyExpressed;
	/**
	 * If a constraint text holds {0}-style placeholders, it must go through the varargs
	 * getMessage; the one-argument overload would show the braces literally.
	 */
	public static String Msg_Constraint_TargetSameScope;
	public static String Msg_Constraint_Requriement_Root;
	public static String Msg_Constraint_Ref_AlreadyRefined;
	public static String Msg_Constraint_Requriement_DomainAssumptionNode;

	public static String Msg_Constraint_Tasks_Not_Refined;

	public static String Msg_Constraint_Ref_Cycle;

	public static String Msg_Constraint_Joint_Point;

	public static String Msg_Constraint_Not_the_Same_Node;
	
	/**
	 * A field whose key is absent from the bundle still gets a non-null missing-message text from
	 * NLS, so a lost key shows up in the UI rather than as a null.
	 */
	public static String undoActionLabel;
	public static String redoActionLabel;

	public static String newDiagramWizardTitle;

	public static String newOntoRMLProjectWizardTitle;
	public static String newOntoRMLProjectWizardDesc; 
	
	public static String ElementNeedDialogTitle;
	
	public static String ElementNeedTitle;
	
	public static String Msg_No_Content;
	
	//Palette items
	public static String Palette_Goal_Name;
	/**
	 * Palette entries come in Name and Desc pairs per tool, and some tools add an Abbr field; each
	 * of these fields needs its own key in the bundle.
	 */
	public static String Palette_Goal_Desc;
	public static String Palette_Function_Name;
	public static String Palette_Function_Desc;
	public static String Palette_Function_Goal_Name;
	public static String Palette_Function_Goal_Desc;
	public static String Palette_Quality_Goal_Name;
	public static String Palette_Quality_Goal_Desc;
	public static String Palette_Content_Goal_Name;
	public static String Palette_Content_Goal_Desc;
	public static String Palette_DAN_Name;
	public static String Palette_DAN_Desc;
	public static String Palette_QC_Name;
	public static String Palette_QC_Desc;
	public static String Palette_FC_Name;
	public static String Palette_FC_Desc;

	public static String Palette_SC_Name;
	public static String Palette_SC_Desc;
	public static String Palette_Concept_Name;
	public static String Palette_Concept_Desc;
	public static String Palette_Knowledge_Name;
	public static String Palette_Knowledge_Desc;
	public static String Palette_Joint_Point_Name;
	public static String Palette_Joint_Point_Desc;
	public static String Palette_Conflict_Node_Name;
	public static String Palette_Conflict_Node_Desc;
	public static String Palette_Resolution_Node_Name;
	public static String Palette_Resolution_Node_Desc;
	public static String Palette_NodeGroupName;
	public static String Palette_LinkGroupName;
	public static String Palette_Note_Name;
	public static String Palette_Note_Desc;
	public static String Palette_Focus_Abbr;
	public static String Palette_Focus_Name;
	public static String Palette_Focus_Desc;
	public static String Palette_Refinement_Name;
	public static String Palette_Refinement_Desc;
	public static String Palette_Reduce_Abbr;
	public static String Palette_Reduce_Name;
	public static String Palette_Reduce_Desc;
	public static String Palette_Relax_Name;
	public static String Palette_Relax_Desc;
	public static String Palette_Interpretation_Name;
	public static String Palette_Interpretation_Desc;
	public static String Palette_Observation_Name;
	public static String Palette_Observation_Desc;
	public static String Palette_deUniversalization_Abbr;
	public static String Palette_deUniversalization_Name;
	public static String Palette_deUniversalization_Desc;
	public static String Palette_Grade_Abbr;
	public static String Palette_Grade_Name;
	public static String Palette_Grade_Desc;
	public static String Palette_Operationalization_Name;
	public static String Palette_Operationalization_Desc;
	
	public static String Palette_Contribution_Help_Name;
	public static String Palette_Contribution_Help_Desc;
	public static String Palette_Contribution_Hurt_Name;
	public static String Palette_Contribution_Hurt_Desc;
	public static String Palette_Contribution_Make_Name;
	public static String Palette_Contribution_Make_Desc;
	public static String Palette_Contribution_Break_Name;
	public static String Palette_Contribution_Break_Desc;

	public static String Palette_Joint_Connection_Name;
	public static String Palette_Joint_Connection_Desc;
	public static String Palette_Inherence_Name;
	public static String Palette_Inherence_Desc;
	public static String Palette_Reference_Name;
	public static String Palette_Reference_Desc;
	public static String Palette_Has_Quality_Name;
	public static String Palette_Has_Quality_Desc;
	public static String Palette_Grouped_Link_Name;
	public static String Palette_Grouped_Link_Desc;
	public static String Palette_Conflict_Link_Name;
	public static String Palette_Conflict_Link_Desc;
	public static String Palette_Resolution_Link_Name;
	public static String Palette_Resolution_Link_Desc;
	public static String Palette_Relax_Abbr;
	public static String Palette_Interpretation_Abbr;
	public static String Palette_Refinement_Abbr;
	public static String Palette_Observation_Abbr;
	public static String Palette_Operationalization_Abbr;
	public static String Palette_Joint_Connection_Abbr;
	public static String Palette_Contribution_Help_Abbr;
	public static String Palette_Contribution_Hurt_Abbr;
	public static String Palette_Contribution_Make_Abbr;
	public static String Palette_Contribution_Break_Abbr;

	public static String Palette_Inherence_Abbr;
	public static String Palette_Has_Quality_Abbr;
	public static String Palette_Reference_Abbr;

	public static String Command_Change_Compartment;
	public static String Command_Change_ElementNeedCompartment;
	public static String Command_Change_Bounds;
	public static String Command_Copy_Bounds;
	public static String Command_Adjust_Compartment;
	public static String Command_Create_BendPoint;
	public static String Command_Move_BendPoint;
	public static String Command_Delete_BendPoint;
	public static String Command_Rename_Node;

	public static String Command_Create_DAN;
	public static String Command_Create_Task;
	public static String Command_Create_Requirment;
	public static String Command_Create_Note;
	public static String Command_Init_Bounds_DAN;
	public static String Command_Init_Bounds_Task;
	public static String Command_Init_Bounds_Requirment;
	public static String Command_Init_Bounds_Note;
	public static String Command_Delete_DAN;
	public static String Command_Delete_Task;
	public static String Command_Delete_Requirment;
	public static String Command_Delete_Note;
	public static String Command_Create_Refinement;
	public static String Command_Create_RefinementLink;
	public static String Command_Create_Contribution;
	public static String Command_Delete_Refinement;
	public static String Command_Delete_IncomingRefinement;
	public static String Command_Delete_OutcomingRefinement;
	public static String Command_Delete_RefinemetnLink;
	public static String Command_Delete_Contribution;
	
	public static String Command_Add_ElementNeed;
	public static String Command_Remove_ElementNeed;

	public static String Link_Label_Positive_Contribution;
	public static String Link_Label_BIContribution;

	public static String Link_Label_Conflict;

	public static String Action_Outline_CollapseAll;
	public static String Action_Outline_CollapseAll_Desc;
	public static String Action_Outline_ExpandAll;
	public static String Action_Outline_ExpandAll_Desc;

	public static String PreferencePage_Desc;
	public static String PreferencePage_CreateAllView_Text;
	public static String PreferencePage_EnableAntialiasing_Text;
	
	/**
	 * Action_Copy is both the id and the visible text of CopyAction, so translating it also
	 * changes the action's id. Code that looks the action up by id must use this field, not a
	 * literal.
	 */
	public static String Action_Copy;
	public static String Action_Paste;

	public static String Action_ShowPropertyView;
	public static String Action_HideChildrenElements;
	public static String Action_ResizeToContents;
	public static String Action_UnHideChildrenElements;
	/**
	 * Action_DeleteFromDiagram and Action_DeleteFromModel each serve as id, label and request type
	 * in their delete actions. The two texts must differ, or the two requests would share a type
	 * and the two actions an id.
	 */
	public static String Action_DeleteFromDiagram;
	public static String Action_DeleteFromModel;

	public static String Action_ExpandDown;
	public static String Action_ExpandUp;
	public static String Action_ExpandUpAndDown;


	public static String Action_OpenSubpage;
	public static String Action_DeleteSubpage;
	public static String Action_EditNode;

	public static String Action_TopDownReasoning;

	public static String Action_Export;

	public static String Action_Interpret;
	public static String Action_Reduce;
	public static String Action_Relax;
	public static String Action_Resolve;
	public static String Action_Operationalize;

	public static String Action_Observe;
	public static String Action_UGO;
	public static String Action_Grade;
	public static String Action_deUniversalize;
	public static String Action_Specialize;
	public static String Action_Generalize;
	public static String Action_Specialize_Generalize;

	/**
	 * Kept as raw patterns, so callers can fill any placeholders through getMessage(String,
	 * String...).
	 */
	public static String Msg_EditName_ExistingName;
	public static String Msg_EditName_NameToShoort;
	public static String Msg_EditName_Error;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * Fills {0}, {1}, ... from args in order through MessageFormat. For example, the pattern "Node
	 * {0} is in {1}" with args "G1" and "root" gives "Node G1 is in root". MessageFormat treats a
	 * single quote as an escape, so a literal apostrophe in the bundle text must be written twice.
	 * A null pattern makes MessageFormat throw.
	 */
	public static String getMessage(String message, String... args) {
		return MessageFormat.format(message, args);
	}

	/**
	 * The compiler picks this overload whenever no arguments follow, because fixed-arity methods
	 * win over varargs. It returns the text untouched, so braces and quotes stay literal and no
	 * formatting error can occur.
	 */
	public static String getMessage(String message) {
		return message;
	}
}
