/*
 * Pieces of ReqDSL sentences the editor writes and checks: the keyword that starts each kind of
 * requirement, the assignment, region and slot separators, and the sample texts of new
 * requirements. The values match the ReqDSL grammar (ReqDSL.xtext).
 */
package ontorml.model.customization;

import java.util.Arrays;
import java.util.List;

public class SyntaxConstants {

	public static final String space = " ";
	public static final String syntax_under_score = "_";
	public static final String syntax_assignment = " :=";
	public static final String semicolon = ";";
	public static final String key_value_separator = ": ";
	public static final String in_region = " :: ";
	public static final String syntax_oberved_by = "observed_by";
	public static final String percentage = "%";
	public static final char char_percentage = '%';

	/** The slots every function has. */
	public static final List<String> min = Arrays.asList("actor", "object");

	// keywords that start a requirement
	public static final String syntax_G = "Goal";
	public static final String syntax_FG = "FG";
	public static final String syntax_Func = "Func";
	public static final String syntax_FC = "FC";
	public static final String syntax_QG = "QG";
	public static final String syntax_QC = "QC";
	public static final String syntax_CTG = "CTG";
	public static final String syntax_SC = "SC";
	public static final String syntax_DA = "DA";

	// sample contents of new requirements
	public static final String syntax_replacement = "Description";
	public static final String syntax_sample_goal = "Describe the goal";
	public static final String syntax_sample_func = "capability <actor" + key_value_separator + "Actor> <object"
			+ key_value_separator + "Object>";
	public static final String syntax_sample_fg = "Subsumee :< Subsumer";
	public static final String syntax_sample_fc = "Subsumee :< Subsumer";
	public static final String syntax_sample_ctg = "Subsumee :< Subsumer";
	public static final String syntax_sample_sc = "Subsumee :< Subsumer";
	public static final String syntax_sample_da = "Subsumee :< Subsumer";
	public static final String syntax_sample_qg = "Quality (Subject)" + in_region + "Region";
	public static final String syntax_sample_qc = "Quality (Subject)" + in_region + "[0, 1]";
}
