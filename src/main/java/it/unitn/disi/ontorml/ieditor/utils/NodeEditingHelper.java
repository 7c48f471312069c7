/*
 * Builds and displays the text descriptions of named diagram nodes, which take the form of a
 * syntax prefix, the node name, " := " and the content. buildDescription writes that form from
 * user input, and getNodeDisplayingContent turns a stored description back into a "label :=
 * content" string for display.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.List;

import ontorml.model.NamedNode;

import org.eclipse.emf.ecore.EObject;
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

public class NodeEditingHelper {

  public static String buildPrefixForDesc(NamedNode node) {
        // The prefix from StringHelper.getSyntaxPrefix is followed directly by the name and " :=
        // ", with no space added between prefix and name.
        String prefix = StringHelper.getSyntaxPrefix(node) + node.getName() + " := ";
        return prefix;
    }
  /**
   * generate the XText description: syntax prefix, name, " := " and the input content
   * @param  node NamedNode
   * @param  input String
   * @param  terminal boolean
   * @return String
   */
  public static String buildDescription(NamedNode node, String input, boolean terminal) {
	  String prefix = buildPrefixForDesc(node);
      // Anything up to the first ":=" in the input is dropped, so input that already carries a
      // prefix is not doubled; e.g. "x := fast reply" becomes "fast reply", while "x :=" becomes
      // the empty string because split drops the trailing empty part. Only the text between the
      // first and a second ":=" survives.
      if (input.contains(":=")) {
          String[] tmp = input.split(":=");
          input = tmp.length > 1 ? tmp[1].trim() : "";
      }
      String content = prefix + input;
      // Terminal descriptions get " ;" unless they already end in a semicolon.
      if (terminal && !content.endsWith(";")) {
          content += " ;";
      }
      return content;
  }
  
  /**
   * Returns "" for a null or empty description. A parsable one is rebuilt from its first element
   * as "label := content", the content being the token text of that element's content part; an
   * element type not listed leaves both empty and yields just ":=" after trimming.
   */
  public static String getNodeDisplayingContent(NamedNode node) {  	
  	String desc = node.getDescription();
  	if(desc!=null && desc.isEmpty()==false){
  		IParseResult iresult = ParserHelper.parseXtextResult(desc);
          if(iresult.hasSyntaxErrors()==false) {
          	SRSModel md = (SRSModel) iresult.getRootASTElement();
          	List<SRSElement> elms = md.getSRSContent();
          	EObject obj = elms.get(0);
          	String label = "";
          	String content = "";
          	StringBuilder stb = new StringBuilder();
          	
          	if(obj instanceof FG) {
          		label = ((FG)obj).getFGLabel();
          		content = ParserHelper.parseToken(((FG)obj).getFgcontent());
          	}else if(obj instanceof Func) {
          		label = ((Func)obj).getFuncLabel();
          		content = ParserHelper.parseToken(((Func)obj).getFcontent());
          	}else if(obj instanceof FC) {
          		label = ((FC)obj).getFCLabel();
          		content = ParserHelper.parseToken(((FC)obj).getFcContent());
          	}else if(obj instanceof QG) {
          		label = ((QG)obj).getQGLabel();
          		content = ParserHelper.parseToken(((QG)obj).getQGContent());
          	}else if(obj instanceof QC) {
          		label = ((QC)obj).getQCLabel();
          		content = ParserHelper.parseToken(((QC)obj).getQCContent());
          	}else if(obj instanceof CTG) {
          		label = ((CTG)obj).getCTGLabel();
          		content = ParserHelper.parseToken(((CTG)obj).getCtgContent());
          	}else if(obj instanceof SC) {
          		label = ((SC)obj).getSCLabel();
          		content = ParserHelper.parseToken(((SC)obj).getScContent());
          	}else if(obj instanceof DA) {
          		label = ((DA)obj).getDALabel();
          		content = ParserHelper.parseToken(((DA)obj).getDaContent());
          	}else if(obj instanceof G) {
          		label = ((G)obj).getGoalLabel();
          		content = ParserHelper.parseToken(((G)obj).getGoalContent());
          	}
          	stb.append(label).append(" ").append(":=").append(" ").append(content);
          	desc = stb.toString();
          }else{        	
        	  // Fallback for text that does not parse: keep what follows the first ":=" (cut at
        	  // any second one) and turn semicolons into spaces, e.g. "x := slow ;" gives "slow"
        	  // after the final trim.
        	  String[] tmp = desc.split(":=");
        	  if(tmp.length>1) desc = tmp[1];
        	  desc = desc.replace(';',' ');
          }
  		
  		System.out.println(desc);
  		return desc.trim();
  	}			
  	
  	return "";
  	
  }
  
  
}
