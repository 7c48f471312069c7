/*
 * Validates what the user types into the requirement editor's textboxes. Each public check shows a
 * JFace warning dialog on the given Shell when input fails, then returns a verdict. The structural
 * checks take an Xtext parse result and compare the first element of its SRSModel with the type of
 * the original model node. Refinement uses the reduce, interpret or relaxation rules, and
 * operationalization has its own rules. These checks return one of three int codes. The field
 * checks cover quantifiers, percentages, factors, variables and descriptors, using character rules
 * or by wrapping the fragment in a synthetic requirement and parsing it. Since failures open modal
 * SWT dialogs, callers must invoke these methods on the display thread.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.NamedNode;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.StateConstraint;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ValidationHelper {
	/**
	 * Returned by isValidReqDescription and isValidSpecDescription when the parse had syntax
	 * errors, the user pressed Ignore, and no type mismatch was detected.
	 */
	public static int code_false_to_true = 0;
	
	/**
	 * Returned when the description parsed cleanly and its element type fits the original node.
	 */
	public static int code_true = 1;
	
	/**
	 * Returned when the user chose Revise or when the derived element type does not fit the
	 * original node.
	 */
	public static int code_false = -1;
		
	/**
	 * Returns true when the parsed element does not fit the node for the given refinement.
	 * refineType is compared case-insensitively with the reduce and interpret constants, and any
	 * other string, unknown values included, falls through to the relaxation rule.
	 */
	private static boolean refinementMisMatch(NamedNode node, SRSModel xmd, String refineType){
		if(refineType.equalsIgnoreCase(UIConstants.refinement_reduce))
			return !isValidReduce(node, xmd);
		else if (refineType.equalsIgnoreCase(UIConstants.refinement_interpret))
			return !isValidInterpret(node, xmd);
		else return !isValidRelaxation(node, xmd);
	}
	
	/**
	 * Relaxation keeps the kind unchanged: each model node type is accepted only with its matching
	 * DSL type, e.g. a QualityGoal with a QG. Only the first SRS element is inspected, and an
	 * empty list yields false, which the caller reads as a mismatch.
	 */
	private static boolean isValidRelaxation(NamedNode node, SRSModel xmd) {		
		List<SRSElement> srs = xmd.getSRSContent();
		if(srs.size()>0){
			SRSElement em = srs.get(0);
			if (node instanceof QualityGoal && em instanceof QG) 
				return true;		
			if (node instanceof QualityConstraint && em instanceof QC) 
				return true;
			if (node instanceof Function && em instanceof Func) 
				return true;
			if(node instanceof FunctionalGoal && em instanceof FG)
				return true;
			if(node instanceof FunctionalConstraint && em instanceof FC)
				return true;
			if(node instanceof ContentGoal && em instanceof CTG)
				return true;
			if(node instanceof StateConstraint && em instanceof SC)
				return true;
			if(node instanceof DomainAssumption && em instanceof DA)
				return true;
			if(node instanceof ontorml.model.Goal && em instanceof G)
				return true;
		}
		return false;
	}

	/**
	 * Reduce follows the relaxation pairing but also accepts a DA for every node kind. For
	 * example, a FunctionalGoal reduced to a DA passes, while a DomainAssumption can only become
	 * another DA.
	 */
	private static boolean isValidReduce(NamedNode node, SRSModel xmd) {
		List<SRSElement> srs = xmd.getSRSContent();
		if(srs.size()>0){
			SRSElement em = srs.get(0);
			if (node instanceof QualityGoal && (em instanceof QG || em instanceof DA)) 
				return true;		
			if (node instanceof QualityConstraint && (em instanceof QC || em instanceof DA)) 
				return true;
			if (node instanceof Function && (em instanceof Func || em instanceof DA)) 
				return true;
			if(node instanceof FunctionalGoal && (em instanceof FG || em instanceof DA))
				return true;
			if(node instanceof FunctionalConstraint && (em instanceof FC || em instanceof DA))
				return true;
			if(node instanceof ContentGoal && (em instanceof CTG || em instanceof DA))
				return true;
			if(node instanceof StateConstraint && (em instanceof SC || em instanceof DA))
				return true;
			if(node instanceof DomainAssumption && em instanceof DA)
				return true;
			if(node instanceof ontorml.model.Goal && (em instanceof G || em instanceof DA))
				return true;
		}
		return false;
	}
	
	/**
	 * Interpret keeps specific kinds unchanged, but a plain ontorml.model.Goal may become any
	 * specific goal, function or constraint type. It may not become another G or a DA.
	 */
	private static boolean isValidInterpret(NamedNode node, SRSModel xmd) {
		List<SRSElement> srs = xmd.getSRSContent();
		if(srs.size()>0){
			SRSElement em = srs.get(0);
			if (node instanceof QualityGoal && em instanceof QG) 
				return true;		
			if (node instanceof QualityConstraint && em instanceof QC) 
				return true;
			if (node instanceof Function && em instanceof Func) 
				return true;
			if(node instanceof FunctionalGoal && em instanceof FG)
				return true;
			if(node instanceof FunctionalConstraint && em instanceof FC)
				return true;
			if(node instanceof ContentGoal && em instanceof CTG)
				return true;
			if(node instanceof StateConstraint && em instanceof SC)
				return true;
			if(node instanceof DomainAssumption && em instanceof DA)
				return true;
			if(node instanceof ontorml.model.Goal && (em instanceof FG || 
					em instanceof QG || em instanceof CTG || em instanceof Func ||
					em instanceof FC || em instanceof QC || em instanceof SC))
				return true;
		}
		return false;
	}
	
	/**
	 * Unlike the refinement checks, this returns the mismatch directly and an empty SRS list
	 * counts as no mismatch. A QualityGoal may become QC, Func, FC or DA. A FunctionalGoal may
	 * become Func, FC or DA, and a ContentGoal may become SC or DA. A generic Goal may become any
	 * of DA, Func, FC, QC or SC. Node kinds not tested here, such as constraints or domain
	 * assumptions, never produce a mismatch.
	 */
	private static boolean operationalizationMisMatch(NamedNode node, SRSModel xmd){
		List<SRSElement> srs = xmd.getSRSContent();
		if(srs.size()>0){
			SRSElement em = srs.get(0);
			if (node instanceof QualityGoal && !(em instanceof QC) && 
					!(em instanceof Func) && !(em instanceof FC) && !(em instanceof DA) )
				return true;
			if(node instanceof FunctionalGoal && !(em instanceof Func) &&
					!(em instanceof FC) && !(em instanceof DA))
				return true;
			if(node instanceof ContentGoal && !(em instanceof SC) && !(em instanceof DA))
				return true;
			if(node instanceof ontorml.model.Goal && !(em instanceof DA) && !(em instanceof Func) &&
					!(em instanceof FC) && !(em instanceof QC) && !(em instanceof SC))
				return true;
		}
		return false;
	}

	/*
	 * return true if the textbox and its stereotype do not match, otherwise false
	 */
	public static boolean isCorresponding(Shell sh, String stereo, SRSModel xmd, int i) {
		String msg = null;
		// Builds the position label used in messages: i == -1 gives an empty label, and i == 2
		// gives " ( 2 ) ".
		String part = (i == -1)?"":" ( "+i+" ) ";
		msg = "The textbox "+part+"and its stereotype does not match!";	
		// Only the first parsed element is compared, and this line reads index 0 without checking
		// whether the list is empty.
		SRSElement em = xmd.getSRSContent().get(0);
		// Since && binds tighter than ||, each line is one stereotype/type pair. For example,
		// stereotype QG with a parsed FG element matches the third line and triggers the warning.
		// A stereotype equal to none of these constants always returns false.
		if (stereo.equalsIgnoreCase(UIConstants.G) && !(em instanceof G) || 
				stereo.equalsIgnoreCase(UIConstants.FG) && !(em instanceof FG) ||
				stereo.equalsIgnoreCase(UIConstants.QG) && !(em instanceof QG) ||
				stereo.equalsIgnoreCase(UIConstants.CTG) && !(em instanceof CTG) ||
				stereo.equalsIgnoreCase(UIConstants.F) && !(em instanceof Func) ||
				stereo.equalsIgnoreCase(UIConstants.FC) && !(em instanceof FC) ||
				stereo.equalsIgnoreCase(UIConstants.QC) && !(em instanceof QC) ||
				stereo.equalsIgnoreCase(UIConstants.SC) && !(em instanceof SC) ||
				stereo.equalsIgnoreCase(UIConstants.DA) && !(em instanceof DA)) {
			MessageDialog.openWarning(sh, "Warning", msg);
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param sh
	 * @param oNode the original node (before refinement)
	 * @param nDesc textbox content
	 * @param rs the parse result
	 * @param i the i-th textbox
	 * @param refineType refinement operation
	 * @return code_true if the i-th new node/description is syntactically correct and compatible with the original node
	 * code_false if the i-th new node/description is syntactically incorrect and the user chose to revise it, 
	 * or not compatible/same (of same/compatible type) with the original node
	 * code_false_to_true if the i-th new node has syntax errors which the user chose to ignore, 
	 * but it is not incompatible with the original node
	 */
	public static int isValidReqDescription(Shell sh, NamedNode oNode, String nDesc, 
			IParseResult rs, int i, String refineType) {
		String msg = null;
		String part = (i == -1)?"":" ( "+i+" ) ";
		// The root AST element may be null when the text could not be parsed at all. The Ignore
		// branch guards against this before the type check.
		SRSModel xmd = (SRSModel)rs.getRootASTElement();
		// Syntax errors are not final: the user decides whether to go back and edit or to accept
		// the text anyway.
		if(rs.hasSyntaxErrors()){
			msg = "There are syntax errors is the description "+part+".";
			MessageDialog dialog = new MessageDialog(sh, "Warning", null, 
					msg,	MessageDialog.ERROR, 
					new String[] { "Revise", "Ignore" }, 0); // "Revise" is the
														// default
			int uchoice = dialog.open();
			if(uchoice==0){ 
				return code_false;
			}
			else if(xmd!=null && refinementMisMatch(oNode, xmd, refineType)){
				msg = "The newly derived node"+part+"should be of the same/compatible type with the original node!"+
						"";
				MessageDialog.openWarning(sh, "Warning", msg);
				return code_false;
			}
			else return code_false_to_true;
		}
		else {
			// On the clean-parse path xmd is passed without a null check, so this branch relies on
			// a syntax-error-free parse yielding a root.
			if(refinementMisMatch(oNode, xmd, refineType)){
				msg = "The newly derived node"+part+"should be of the same/compatible type with the original node!";
				MessageDialog.openWarning(sh, "Warning", msg);
				return code_false;
			}
			else return code_true;
		}	
	}
	
	/**
	 * 
	 * @param sh
	 * @param oNode the original node (before operationalization)
	 * @param nDesc textbox content
	 * @param rs the parse result
	 * @param i the i-th textbox
	 * @return code_true if the i-th new node/description is syntactically correct and compatible with the original node
	 * code_false if the i-th new node/description is syntactically incorrect and the user chose to revise it, 
	 * or not compatible/same (of same/compatible type) with the original node
	 * code_false_to_true if the i-th new node has syntax errors which the user chose to ignore, 
	 * but it is not incompatible with the original node
	 */
	public static int isValidSpecDescription(Shell sh, NamedNode oNode, String nDesc, 
			IParseResult rs, int i) {
		String msg = null;
		String part = (i == -1)?"":" ( "+i+" ) ";
		// Same decision flow as isValidReqDescription, but the type check uses the
		// operationalization rules and takes no refinement type.
		SRSModel xmd = (SRSModel)rs.getRootASTElement();
		if(rs.hasSyntaxErrors()){
			msg = "There are syntax errors is the description "+part+".";
			MessageDialog dialog = new MessageDialog(sh, "Warning", null, 
					msg,	MessageDialog.ERROR, 
					new String[] { "Revise", "Ignore" }, 0); // "Revise" is the
														// default
			int uchoice = dialog.open();
			if(uchoice==0){ 
				return code_false;
			}
			else if(xmd!=null && operationalizationMisMatch(oNode, xmd)){
				msg = "The newly derived node"+part+"should be of the same/compatible type with the original node!"+
						"";
				MessageDialog.openWarning(sh, "Warning", msg);
				return code_false;
			}
			else return code_false_to_true;
		}
		else {
			// A clean parse with a compatible type, or with a node kind that
			// operationalizationMisMatch does not restrict, gives code_true.
			if(operationalizationMisMatch(oNode, xmd)){
				msg = "The newly derived node"+part+"should be of the same/compatible type with the original node!";
				MessageDialog.openWarning(sh, "Warning", msg);
				return code_false;
			}
			else return code_true;
		}
	}
	
	/*
	 * return true if empty
	 */
	public static boolean isEmpty(Shell sh, String desc, int i) {
		String msg = null;
		String part = (i == -1)?"":" ( "+i+" ) ";
		// equalsIgnoreCase("") is true only for the empty string, so whitespace-only input such as
		// "  " counts as non-empty.
		if (desc != null && !desc.equalsIgnoreCase("")) {
			return false;
		}
		else{
			msg = "The textbox "+part+"can not be empty !";
			MessageDialog.openWarning(sh, "Warning", msg);
			return true;
		}
	}
	
	/**
	 * compare the content of new node description and the original node description
	 * @param sh
	 * @param oDesc the original node description
	 * @param nDesc new node description
	 * @param i
	 * @return true if they are identical, else return false
	 */
	public static boolean isRepeated(Shell sh, String oDesc, String nDesc, int i) {
		String msg = null;
		String part = (i == -1)?"":" ( "+i+" ) ";
		// The comparison ignores case, so "Login fast" and "login FAST" count as repeated. nDesc
		// is dereferenced and must not be null, while a null oDesc just compares unequal.
		if (nDesc.equalsIgnoreCase(oDesc)) {
			msg = "The textbox "+part+"can not have the same content as the original one !";
			MessageDialog.openWarning(sh, "Warning", msg);
			return true;
		}	
		return false;
	}
	
	public static boolean isValidQGQuantifier(Shell sh, String desc) {
		// The empty check comes first because isLegalString returns true for an empty string.
		if (desc != null && !desc.equalsIgnoreCase("")) {
			//check syntactical correctness
			//here we only allow alphabet char ( not accept number and space), which is not strict
			//but if we allow digit and space, those are syntactically incorrect will be used as the "quantity"
			//while in our UI, the last field is only the direction. the "quantity" should go to the middle field
			if(!isLegalString(desc)){
				MessageDialog.openWarning(sh, "Warning", "QGs accept as quantifiers only alphabet characters (please use '_' to connect multiple words) !");
				return false;
			}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The QG quantifier can not be empty !");
			return false;
		}
	}
	
	public static boolean isValidPercentage(Shell sh, String pct) {
		if (pct != null && !pct.equalsIgnoreCase("")) {
			// The format check runs before the range check. "%" passes isPercentage because
			// stripping the sign leaves "", which [0-9]* matches. parseValue then fails on "%" and
			// returns Float.MAX_VALUE, so the input is rejected as out of range.
			if(!isPercentage(pct)){
				MessageDialog.openWarning(sh, "Warning", "The inpput is not a legal percentage. A legal percentage only includes integers and ends with n% ( 0 < n < 100, no space between).");
				return false;
			}
			else if(parseValue(pct)<=0 || parseValue(pct)>=1){
				MessageDialog.openWarning(sh, "Warning", "The factor should be larger than 0 and less than 100 !");
				return false;
				}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The percentage can not be empty !");
			return false;
		}
	}
	
	/**
	 * The caller guarantees a non-empty string, so charAt(len-1) is in range. At most one trailing
	 * percent sign is stripped, and the rest must be digits only. "12.5%" therefore fails because
	 * of the dot, and "50%%" fails because one sign remains.
	 */
	private static boolean isPercentage(String str){
		int len = str.length();
		char c = str.charAt(len-1);
		if(c == SyntaxConstants.char_percentage)
			str = str.substring(0, len-1);
		if (isNumeric(str)) 	return true;
		else	return false;
	}
	
	// parses the value as a percentage (appending the percent sign if missing), Float.MAX_VALUE if unparsable
	private static float parseValue(String str){
		try {
			// The percent sign is appended so that the percent-format parser divides by 100, e.g.
			// "50" to "50%" to 0.5. A fixed locale is used so the sign follows the digits directly.
			if(!str.endsWith(SyntaxConstants.percentage))
				str+=SyntaxConstants.percentage;
			// NumberFormat.parse may stop at the first unparsable character without an exception.
			// Only a failure at the very start raises ParseException.
			Number r = NumberFormat.getPercentInstance(Locale.ROOT).parse(str);
			return r.floatValue();
		} catch (ParseException e) {
			return Float.MAX_VALUE;
		}
	}
	
	/**
	 * @param sh
	 * @param factor
	 * @return true if valid qc factor, otherwise false
	 */
	public static boolean isValidQCFactor(Shell sh, String factor) {
		if (factor != null && !factor.equalsIgnoreCase("")) {
			//check syntactical correctness
			if(!isFloat(factor)){
				MessageDialog.openWarning(sh, "Warning", "QCs only accept factors (float numbers) as quantifiers!");
				return false;
			}
			else if(Float.parseFloat(factor)<1){
				MessageDialog.openWarning(sh, "warning", "The factor should be larger than 1.0 !");
				return false;
				}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The QC quantifier can not be empty !");
			return false;
		}
	}

	private static boolean isFloat(String str) {
		// The regex limits input to an optional sign followed by digits and dots. The empty string
		// also matches the regex, but parseFloat then rejects it.
		Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
		boolean flag = pattern.matcher(str).matches();
		if (!flag)
			return false;
		// the pattern also lets through inputs such as "." or "1.2.3"
		try {
			// Used only as a check; the parsed value is discarded. Float.parseFloat accepts "1.",
			// ".5" and "+3", but throws for "-" alone.
			Float.parseFloat(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isNumeric(String str){
	    // The * quantifier means the empty string matches, which isPercentage relies on for the
	    // lone "%" case described above.
	    Pattern pattern = Pattern.compile("[0-9]*");
	    boolean flag = pattern.matcher(str).matches();
	    return flag;
	}
	
	/**
	 * check if the string is legal as variable
	 * which must start with 'var_' and accepts only alphabet and '_'
	 * @param sh
	 * @param desc
	 * @return true if it is legal otherwise false
	 */
	public static boolean isValidVariable(Shell sh, String desc) {
		String subj = "variable";
		String msg = "The "+subj+" includes illegal characters. Only alphabet characters and '_' are allowed (use '_' to connect multiple words) !";
		// Empty input, and the literal text "null" in any case, are both treated as empty. This
		// covers a null value that was converted to text.
		if (desc != null && !desc.equalsIgnoreCase("") && !desc.equalsIgnoreCase("null")) {
			//check syntactical correctness
			//here we only allow alphabet char and "_" which is not strict
			//but if we allow digit and space, those are syntactically incorrect will be used as the "IV"
			//while in our UI, the IV should go to the "I" field
			if(!desc.startsWith("var_")){
				MessageDialog.openWarning(sh, "Warning", "The "+subj+" should start with 'var_', e.g., 'var_X' .");
				return false;
			}
			else if(!isLegalString(desc)){
				MessageDialog.openWarning(sh, "Warning", msg);
				return false;
			}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The "+subj+" can not be empty!");
			return false;
		}
	}
	
	/**
	 * check if the string is legal, which accepts alphabet and '_'
	 * only for input which can not be empty
	 * @param sh
	 * @param desc
	 * @return true if it is legal otherwise false
	 */
	public static boolean isValidString(Shell sh, String desc, String subj) {
		String msg = "The "+subj+" includes illegal characters. Only alphabet characters and '_' are allowed (use '_' to connect multiple words) !";
		// As in isValidVariable, the text "null" counts as empty, and subj is used only to build
		// the messages.
		if (desc != null && !desc.equalsIgnoreCase("") && !desc.equalsIgnoreCase("null")) {
			//check syntactical correctness
			//here we only allow alphabet char and "_" which is not strict
			//but if we allow digit and space, those are syntactically incorrect will be used as the "IV"
			//while in our UI, the IV should go to the "I" field
			if(!isLegalString(desc)){
				MessageDialog.openWarning(sh, "Warning", msg);
				return false;
			}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The "+subj+" can not be empty!");
			return false;
		}
	}
	
	//_ included because some of the indep var contain "_" as connection
	private static boolean isLegalString(String str) {
		// Character.isAlphabetic also accepts non-Latin letters. Digits, spaces, hyphens and other
		// symbols reject, and an empty string passes because the loop never runs.
		for (int i = 0; i < str.length(); i++) {  
		       char c = str.charAt(i);  
		       // The empty statement after the if means legal characters just continue the loop,
		       // and the else returns on the first illegal one.
		       if (Character.isAlphabetic(c)||c=='_');
		       else return false;  
		}
		return true;
	}

	/**
	 * check the syntactic correctness of the user input of a descriptor
	 * @param sh
	 * @param descriptor
	 * @param obj
	 * @return true if the descriptor is valid, otherwise false
	 */
	public static boolean isValidDescriptor(Shell sh, String descriptor, String obj) {
		String msg = "The input for "+obj+" is invalid ! Please use only alphabet characters, digits, and symbols such as '>=', '<=', '_', "
				+ "'\u2227', '\u2228', '(', ')'. "
				+ "Do not use special symbols like '$', '*', '&')";
		// The emptiness check happens before parsing, so only non-empty text is wrapped and sent
		// to the grammar.
		if (descriptor != null && !descriptor.equalsIgnoreCase("")) {
			if(!isSyntacticallyValidDescriptor(descriptor)){
				MessageDialog.openWarning(sh, "Warning", msg);
				return false;
			}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The "+ obj +" can not be empty !");
			return false;
		}
	}

	/**
	 * we imitate a whole quality requirement and then use the grammar to check
	 * there exists problems as users may input QC_1 which represents a whole requirement
	 * so first combine a legal QC then use the grammar to check. 
	 * @param desc
	 * @return
	 */
	private static boolean isSyntacticallyValidDescriptor(String desc) {
		// Wraps the fragment as the value of a slot named QTest so the whole string can be parsed
		// as a quality expression. For example, "speed" becomes "< QTest", then the separator,
		// then "speed >". Any syntax error anywhere in the wrapped text is blamed on the user's
		// fragment.
		desc = "< QTest"+
				SyntaxConstants.key_value_separator+desc+" >";
		// The parse result is read only for hasSyntaxErrors; the resulting model is not inspected.
		IParseResult rs = ParserHelper.parseXtextResult(desc);
		if(rs.hasSyntaxErrors()) {
			return false;
		}
		else
			return true;
	}

	public static boolean isValidSlotR(Shell sh, String slotr) {
		String msg = "The slot restriction includes syntax errors. Correct slot restrictions look like <slot1: Descriptor1>, "
				+ "or <slot1: Descriptor1 <slot2: Descriptor2>>, etc.";
		// The text is parsed as is, without a wrapper, so it must be a complete restriction with
		// its own angle brackets. The parse runs before the emptiness check below.
		IParseResult rs = ParserHelper.parseXtextResult(slotr);
		if (slotr != null && !slotr.equalsIgnoreCase("")) {
			if(rs.hasSyntaxErrors()){
				MessageDialog.openWarning(sh, "Warning", msg);
				return false;
			}
			else return true;
		}
		else {
			MessageDialog.openWarning(sh, "Warning", "The slot resctriction can not be empty !");
			return false;
		}
	}
	
	//just imitate the QGC subject: description
	public static boolean isValidQGCSubject(Shell sh, String desc, String obj) {
		String msg = "The input for "+obj+" is invalid ! Please use only alphabet characters, digits, and symbols such as '>=', '<=', '_', "
				+ "'\u2227', '\u2228', '(', ')'. "
				+ "Do not use special symbols like whitespace, '$', '*', '!')";
		if (desc != null && !desc.equalsIgnoreCase("")) {
			// Calls the private overload that takes only the string, not this public method again.
			if(!isValidQGCSubject(desc)){
				MessageDialog.openWarning(sh, "Warning", msg);
				return false;
			}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The "+ obj +" can not be empty !");
			return false;
		}
	}

	/**
	 * we imitate a whole qg requirement and then use the grammar to check
	 * for subject of qgs
	 * @param desc
	 * @return
	 */
	private static boolean isValidQGCSubject(String desc) {
		// The fragment is placed as the subject of a synthetic QG named QG_Test over a fixed
		// region, e.g. "speed" becomes "QG QG_Test := Test (speed )" plus the in-region keyword
		// and "Test_region ;".
		desc = "QG QG_Test := Test ("+desc+" )"+SyntaxConstants.in_region +
				"Test_region ;";
		IParseResult rs = ParserHelper.parseXtextResult(desc);
		if(rs.hasSyntaxErrors())
			return false;
		else return true;
	}
	
	//just imitate the QC region expression
	public static boolean isValidRegionExpression(Shell sh, String desc, String obj) {
		String msg = "The input for "+obj+" is invalid ! Please use only alphabet characters, digits, and symbols such as '>=', '<=', '_', "
				+ "'\u2227', '\u2228', '(', ')'. "
				+ "Do not use special symbols like '$', '*', '!')";
		if (desc != null && !desc.equalsIgnoreCase("")) {
			// Calls the private single-argument overload, which does the grammar check.
			if(!isValidRegionExpression(desc)){
				MessageDialog.openWarning(sh, "Warning", msg);
				return false;
			}
			else return true;
		}
		else{
			MessageDialog.openWarning(sh, "Warning", "The "+ obj +" can not be empty !");
			return false;
		}
	}
	
	/**
	 * we imitate a trivial qc requirement and then use the grammar to check
	 * for region of qcs
	 * @param desc
	 * @return
	 */
	private static boolean isValidRegionExpression(String desc) {
		// Here the subject is fixed to "Subj" and the user's text becomes the region of a
		// synthetic QC. Text that would break the surrounding statement, such as an extra ";",
		// therefore shows up as a syntax error.
		desc = "QC QC_Test := Test ( Subj )"+SyntaxConstants.in_region +
				desc+" ;";
		IParseResult rs = ParserHelper.parseXtextResult(desc);
		if(rs.hasSyntaxErrors())
			return false;
		else return true;
	}
}
