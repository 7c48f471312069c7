/*
 * Reads facts out of one requirement node's textual description in the reqDSL grammar, and builds
 * a starter description for a new node. Each reader parses the text through ParserHelper, takes
 * the first element of the resulting SRSModel, and dispatches on its concrete grammar type to get
 * a label, a subsumee token, a numeric id, a stereotype constant or a slot descriptor. The readers
 * share no state and reparse the text on every call, so the order of calls does not matter.
 * getShownPartialText works the other way, turning a stereotype and an id into template text.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.CTGContent;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.DAContent;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FCContent;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.FGContent;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SCContent;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.SubjT;

@SuppressWarnings("restriction")
public class SyntaxHelper {
	

	/**
	 * Returns the label of the first parsed element. It returns null when the text is null or
	 * empty, when the parse yields no root, or when the element is none of the nine handled types.
	 */
	public static String getNodelLabel(String desc, Shell sh) {
		String label = null;
		if (desc != null && !desc.equalsIgnoreCase("")) {
			IParseResult rs = ParserHelper.parseXtextResult(desc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			if (xmd != null) {
				// Only the first element is read and any later elements are ignored. The model
				// must hold at least one element, because get(0) throws on an empty content list.
				SRSElement em = xmd.getSRSContent().get(0);
				if (em instanceof FG)
					label = ((FG) em).getFGLabel();
				else if (em instanceof FC) {
					label = ((FC) em).getFCLabel();
				} else if (em instanceof Func) {
					label = ((Func) em).getFuncLabel();
				} else if (em instanceof CTG) {
					label = ((CTG) em).getCTGLabel();
				} else if (em instanceof SC) {
					label = ((SC) em).getSCLabel();
				} else if (em instanceof DA) {
					label = ((DA) em).getDALabel();
				} else if (em instanceof QG) {
					label = ((QG) em).getQGLabel();
				} else if (em instanceof QC) {
					label = ((QC) em).getQCLabel();
				} else if (em instanceof G) {
					label = ((G) em).getGoalLabel();
				}
			}
		}
		return label;
	}

	/**
	 * FG reports the head of its content, while FC, CTG, SC and DA report their subsumee, each
	 * rendered as text by ParserHelper.parseToken. Func, QG, QC and G, like unmatched types, leave
	 * the result null.
	 */
	public static String getNodelSubsumee(String desc, Shell sh) {
		String subsumee = null;
		if (desc != null && !desc.equalsIgnoreCase("")) {
			IParseResult rs = ParserHelper.parseXtextResult(desc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			if (xmd != null) {
				SRSElement em = xmd.getSRSContent().get(0);
				if (em instanceof FG) {
					EObject obj = ((FG) em).getFgcontent();
					// The instanceof test also screens out a null content object, which then
					// leaves the result null instead of failing.
					if (obj instanceof FGContent) {
						obj = ((FGContent) obj).getHead();
						subsumee = ParserHelper.parseToken(obj);
					}
				} else if (em instanceof FC) {
					EObject obj = ((FC) em).getFcContent();
					if (obj instanceof FCContent) {
						obj = ((FCContent) obj).getSubsumee();
						subsumee = ParserHelper.parseToken(obj);
					}
				} else if (em instanceof CTG) {
					EObject obj = ((CTG) em).getCtgContent();
					if (obj instanceof CTGContent) {
						obj = ((CTGContent) obj).getSubsumee();
						subsumee = ParserHelper.parseToken(obj);
					}
				} else if (em instanceof SC) {
					EObject obj = ((SC) em).getScContent();
					if (obj instanceof SCContent) {
						obj = ((SCContent) obj).getSubsumee();
						subsumee = ParserHelper.parseToken(obj);
					}
				} else if (em instanceof DA) {
					EObject obj = ((DA) em).getDaContent();
					if (obj instanceof DAContent) {
						obj = ((DAContent) obj).getSubsumee();
						subsumee = ParserHelper.parseToken(obj);
					}
				}
			}
		}
		return subsumee;
	}

	/**
	 * Picks the label with the same type dispatch as getNodelLabel, then builds the id from the
	 * label's digits. It returns -1 for empty input, a missing root, or a label with no digits.
	 */
	public static int getNodeID(String desc, Shell sh) {
		int oid = -1;
		if (desc != null && !desc.equalsIgnoreCase("")) {
			IParseResult rs = ParserHelper.parseXtextResult(desc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			if (xmd != null) {
				SRSElement em = xmd.getSRSContent().get(0);
				// Starting from "" means an unmatched element type yields no digits and therefore
				// -1.
				String label = "";
				if (em instanceof FG)
					label = ((FG) em).getFGLabel();
				else if (em instanceof FC) {
					label = ((FC) em).getFCLabel();
				} else if (em instanceof Func) {
					label = ((Func) em).getFuncLabel();
				} else if (em instanceof CTG) {
					label = ((CTG) em).getCTGLabel();
				} else if (em instanceof SC) {
					label = ((SC) em).getSCLabel();
				} else if (em instanceof DA) {
					label = ((DA) em).getDALabel();
				} else if (em instanceof QG) {
					label = ((QG) em).getQGLabel();
				} else if (em instanceof QC) {
					label = ((QC) em).getQCLabel();
				} else if (em instanceof G) {
					label = ((G) em).getGoalLabel();
				}
				// Every digit in the label is kept and joined, not just a trailing number. For
				// example, "FG12" gives "12" and then 12, and "A1B2" also gives 12. A run of
				// digits too large for an int makes Integer.parseInt throw NumberFormatException.
				String numbers = label.replaceAll("[^0-9]", "");
				if (numbers != null && !numbers.equalsIgnoreCase(""))
					oid = Integer.parseInt(numbers);
			}
		}
		return oid;
	}

	/**
	 * Maps the first element's grammar type to its UIConstants stereotype string. It returns null
	 * for empty text, a missing root, or an unmatched type.
	 */
	public static String getNodeStereo(String desc, Shell sh) {
		if (desc != null && !desc.equalsIgnoreCase("")) {
			IParseResult rs = ParserHelper.parseXtextResult(desc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			if (xmd == null)
				return null;
			SRSElement em = xmd.getSRSContent().get(0);
			String stereo = null;
			if (em instanceof FG) {
				stereo = UIConstants.FG;
			} else if (em instanceof Func) {
				stereo = UIConstants.F;
			} else if (em instanceof FC) {
				stereo = UIConstants.FC;
			} else if (em instanceof CTG) {
				stereo = UIConstants.CTG;
			} else if (em instanceof SC) {
				stereo = UIConstants.SC;
			} else if (em instanceof DA) {
				stereo = UIConstants.DA;
			} else if (em instanceof QG) {
				stereo = UIConstants.QG;
			} else if (em instanceof QC) {
				stereo = UIConstants.QC;
			} else if (em instanceof G) {
				stereo = UIConstants.G;
			}
			return stereo;
		}
		return null;
	}

	/**
	 * Builds the text the keyword, a space, the keyword again, an underscore, nid, the assignment
	 * sign, a space, a type-specific sample and a semicolon. selected must be non-null, since
	 * equalsIgnoreCase is called on it.
	 */
	public static String getShownPartialText(String selected,int nid) {
		StringBuilder bg=new StringBuilder();
		// If selected matches no stereotype, no keyword prefix is written and this default sample
		// is kept. The result then starts directly with the underscore and id.
		String sample=SyntaxConstants.syntax_replacement;
		if(selected.equalsIgnoreCase(UIConstants.DA)){
			bg.append(SyntaxConstants.syntax_DA).append(SyntaxConstants.space).append(SyntaxConstants.syntax_DA);
			sample=SyntaxConstants.syntax_sample_da;
		}
		else if(selected.equalsIgnoreCase(UIConstants.G)){
			bg.append(SyntaxConstants.syntax_G).append(SyntaxConstants.space).append(SyntaxConstants.syntax_G);
			sample=SyntaxConstants.syntax_sample_goal;
		}
		else if(selected.equalsIgnoreCase(UIConstants.F)){
			bg.append(SyntaxConstants.syntax_Func).append(SyntaxConstants.space).append(SyntaxConstants.syntax_Func);
			sample=SyntaxConstants.syntax_sample_func;
		}
		else if(selected.equalsIgnoreCase(UIConstants.FC)){
			bg.append(SyntaxConstants.syntax_FC).append(SyntaxConstants.space).append(SyntaxConstants.syntax_FC);
			sample=SyntaxConstants.syntax_sample_fc;
		}
		else if(selected.equalsIgnoreCase(UIConstants.FG)){
			bg.append(SyntaxConstants.syntax_FG).append(SyntaxConstants.space).append(SyntaxConstants.syntax_FG);
			sample=SyntaxConstants.syntax_sample_fg;
		}
		else if(selected.equalsIgnoreCase(UIConstants.QG)){
			bg.append(SyntaxConstants.syntax_QG).append(SyntaxConstants.space).append(SyntaxConstants.syntax_QG);
			sample=SyntaxConstants.syntax_sample_qg;
		}
		else if(selected.equalsIgnoreCase(UIConstants.QC)){
			bg.append(SyntaxConstants.syntax_QC).append(SyntaxConstants.space).append(SyntaxConstants.syntax_QC);
			sample=SyntaxConstants.syntax_sample_qc;
		}
		else if(selected.equalsIgnoreCase(UIConstants.CTG)){
			bg.append(SyntaxConstants.syntax_CTG).append(SyntaxConstants.space).append(SyntaxConstants.syntax_CTG);
			sample=SyntaxConstants.syntax_sample_ctg;
		}
		else if(selected.equalsIgnoreCase(UIConstants.SC)){
			bg.append(SyntaxConstants.syntax_SC).append(SyntaxConstants.space).append(SyntaxConstants.syntax_SC);
			sample=SyntaxConstants.syntax_sample_sc;
		}
		// The suffix is added in every case, so nid always appears in the result.
		bg.append(SyntaxConstants.syntax_under_score).append(nid).
		append(SyntaxConstants.syntax_assignment).append(SyntaxConstants.space).
		append(sample).append(SyntaxConstants.semicolon);
		return bg.toString();
		
	}
	
	/**
	 * Breadth-first search of the parsed tree, starting at the root. It returns the descriptor
	 * text of the first SlotR whose slot name equals slot, ignoring case. When slot is "subject",
	 * a BasicQG or BasicQC reached first returns its subject instead. Shallower nodes are seen
	 * before deeper ones, so the match nearest the root wins. slot must be non-null.
	 */
	public static String getSpecificSlots(String desc,String slot, Shell sh) {
		String dv = null;
		if (desc != null && !desc.equalsIgnoreCase("")) {
			IParseResult rs = ParserHelper.parseXtextResult(desc);
			SRSModel xmd = (SRSModel) rs.getRootASTElement();
			Queue<EObject> qu = new LinkedList<EObject>();
			if (xmd != null)
				qu.add(xmd);
			while (!qu.isEmpty()) {
				EObject obj = qu.poll();
				if (obj instanceof SlotR) {
					SlotR sltr=(SlotR) obj;
					 // A SlotR with the right name but no descriptor does not end the search, and
					 // its children are still queued.
					 if(slot.equalsIgnoreCase(sltr.getSlot().getSlotName()) && sltr.getDescriptor()!=null){
						 dv = ParserHelper.parseToken(sltr.getDescriptor());
						 return dv;
					 }
				} else {
					if (slot.equalsIgnoreCase("subject") && obj instanceof BasicQG) {
						SubjT subj = ((BasicQG) obj).getSubj();
						dv = ParserHelper.parseToken(subj);
						return dv;
					}
					else if (slot.equalsIgnoreCase("subject") && obj instanceof BasicQC) {
						SubjT subj = ((BasicQC) obj).getSubj();
						dv = ParserHelper.parseToken(subj);
						return dv;
					}
				}

				// Children are queued only after the node itself has been checked, which keeps the
				// visit in level order.
				List<EObject> kids = obj.eContents();
				if (kids != null && kids.size() > 0)
					qu.addAll(kids);
			}
			// Reaching here means nothing matched, so dv is still null.
			return dv;
		}
		return dv;
	}
	
}
