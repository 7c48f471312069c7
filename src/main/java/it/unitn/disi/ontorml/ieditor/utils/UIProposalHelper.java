/*
 * Gathers content-assist proposal strings, either from every model the active editor exposes
 * through its OntoRMLXtextModel adapter or from one parsed description. The two list methods
 * flatten each model breadth-first into a list, then filter the nodes by the requested proposal
 * type into a set. Duplicates therefore collapse, and the returned order follows HashSet
 * iteration. Both return null, not an empty list, when the editor offers no models.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import com.google.common.collect.Lists;

import it.unitn.disi.ontorml.ieditor.dialogs.refinements.InterpretFNodeDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import ontorml.model.customization.OntoRMLXtextModel;
import ontorml.model.customization.Slots;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.SlotR;

@SuppressWarnings("restriction")
public class UIProposalHelper {
	
	/**
	 * type selects quality names, subject tokens (including Func labels), qualitative region
	 * strings, or quantitative region expression tokens.
	 */
	public static List<String> getQltSubjQRGStringProposals(final String type) {
		List<String> rs = null;
		Set<SRSModel> roots = new HashSet<SRSModel>();
		// Must run where the workbench has an active window, page and editor, because every call
		// in this chain is made without a null check.
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		OntoRMLXtextModel mds = (OntoRMLXtextModel) part.getAdapter(OntoRMLXtextModel.class);
		if (mds != null && mds.getModels().size() > 0) {
			roots = mds.getModels();
			Queue<EObject> qu = new LinkedList<EObject>();
			qu.addAll(roots);
			List<EObject> list = new LinkedList<EObject>();
			while (!qu.isEmpty()) {
				EObject obj = qu.poll();
				list.add(obj);
				List<EObject> kids = obj.eContents();
				if (kids != null && kids.size() > 0)
					qu.addAll(kids);
			}
			Set<String> strs = new HashSet<String>();
			String qlt = null;
			String subj = null;
			String qrg = null;
			String expr=null;
			// The four values are reset for each node so that a value from an earlier node cannot
			// be added under a later one.
			for (EObject obj : list) {
				expr=null;
				qrg=null;
				subj=null;
				qlt=null;
				if (obj instanceof BasicQG) {
					// A BasicQG contributes only when its quality, subject and region are all set.
					// Its region is taken as a plain string and counts as qualitative.
					if(((BasicQG) obj).getQuality() != null && ((BasicQG) obj).getSubj() != null && ((BasicQG) obj).getQrg() != null){
						 qlt = ((BasicQG) obj).getQuality().getQulityName();
						 subj=ParserHelper.parseToken(((BasicQG) obj).getSubj());
						 qrg=((BasicQG) obj).getQrg();
					}
				} else if (obj instanceof BasicQC) {
						if(((BasicQC) obj).getQuality() != null && ((BasicQC) obj).getSubj() != null && ((BasicQC) obj).getQrg() != null){
							 qlt = ((BasicQC) obj).getQuality().getQulityName();
							 subj=ParserHelper.parseToken(((BasicQC) obj).getSubj());
							 // A BasicQC's region is rendered through parseToken and stored as
							 // expr, so it is offered only for the quantitative region type.
							 expr=ParserHelper.parseToken(((BasicQC) obj).getQrg());
						}
				}else if (obj instanceof Func) {
						if(((Func) obj).getFuncLabel() != null ){
							 subj = ((Func) obj).getFuncLabel();
						}
					}
				// At most one string is added per node, namely the one matching the requested
				// type.
				if(type.equalsIgnoreCase(UIConstants.quality_type) && qlt!=null)
					 strs.add(qlt);
				else if(type.equalsIgnoreCase(UIConstants.subject_type) && subj!=null)
						 strs.add(subj);
				else if(type.equalsIgnoreCase(UIConstants.qualitative_region) && qrg!=null)
						 strs.add(qrg);
				else if(type.equalsIgnoreCase(UIConstants.quantitative_region) && expr!=null)
						 strs.add(expr);		
			}
			List<String> qls = Lists.newArrayList(strs);
			rs = qls;
		}
		return rs;
	}

	/**
	 * Parses one description. When its first element is a Func, the map holds the capability name
	 * under UIConstants.capability and each direct SlotR child of its content as slot name to
	 * descriptor text. The method returns null when parsing gives no model, and an empty map when
	 * the first element is not a Func.
	 */
	public static Map<String,String> getTopLevelSlotProposals(String desc) {
		Map<String, String> mp = new HashMap<String, String>();
		SRSModel xmd = ParserHelper.parseXtextModel(desc);
		if (xmd != null) {
			List<EObject> list = null;
			EObject eobj = xmd.getSRSContent().get(0);
			if (eobj instanceof Func) {
				list = ((Func) eobj).getFcontent().eContents();
				mp.put(UIConstants.capability, ((Func) eobj).getFcontent().getFuncName());
			}
			if (list != null) {
				for (EObject obj : list) {
					if (obj instanceof SlotR && ((SlotR) obj).getSlot() != null && ((SlotR) obj).getDescriptor() != null) {
						String key = ((SlotR) obj).getSlot().getSlotName();
						String value = ParserHelper.parseToken(((SlotR) obj).getDescriptor());
						// A repeated slot name is joined with "∧", newest value first. For
						// example, slots a=x and then a=y give "y∧x".
						if (mp.containsKey(key))
							value += "\u2227" + mp.get(key);
						mp.put(key, value);
					}
				}
				return mp;
			}
			return mp;
		}
		return null;
	}

	/**
	 * type selects function names, slot names or slot descriptor texts, collected from every Func
	 * and SlotR in the editor's models.
	 */
	public static List<String> getSLotRProposals(final String type) {
		List<String> rs = null;
		Set<SRSModel> roots = new HashSet<SRSModel>();
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		OntoRMLXtextModel mds = (OntoRMLXtextModel) part.getAdapter(OntoRMLXtextModel.class);
		if (mds != null && mds.getModels().size() > 0) {
			roots = mds.getModels();
			Queue<EObject> qu = new LinkedList<EObject>();
			qu.addAll(roots);
			List<EObject> list = new LinkedList<EObject>();
			while (!qu.isEmpty()) {
				EObject obj = qu.poll();
				list.add(obj);
				List<EObject> kids = obj.eContents();
				if (kids != null && kids.size() > 0)
					qu.addAll(kids);
			}
			HashSet<String> set = new HashSet<String>();
			for (EObject obj : list) {
				String fname = null;
				String value = null;
				String key = null;
				if (obj instanceof Func) {
					if (((Func) obj).getFcontent() != null) {
						fname = ((Func) obj).getFcontent().getFuncName();
						if (type.equalsIgnoreCase(UIConstants.function_name) && fname != null)
							set.add(fname);
					}
				}else if (obj instanceof SlotR) {
						// A SlotR without both a slot and a descriptor contributes nothing, even
						// when only its name is requested.
						if (((SlotR) obj).getSlot() != null && ((SlotR) obj).getDescriptor() != null) {
							key = ((SlotR) obj).getSlot().getSlotName();
							value = ParserHelper.parseToken(((SlotR) obj).getDescriptor());
							if (type.equalsIgnoreCase(UIConstants.slot_name) && key != null)
								set.add(key);
							else if (type.equalsIgnoreCase(UIConstants.slot_descriptior) && value != null)
								set.add(value);
						}
				}
			}
			// also offer the known slots of the capability chosen in the interpret dialog
			if(type.equalsIgnoreCase(UIConstants.slot_name)){
				String capb = null;
				Shell sh=PlatformUI.getWorkbench().getDisplay().getActiveShell();
				// The lookup happens only when the active shell's data is an InterpretFNodeDialog.
				// In any other window only the model-derived names are returned.
				Object dialog=sh.getData();
				if(dialog instanceof InterpretFNodeDialog){
					 ComboViewer capbv=((InterpretFNodeDialog)dialog).capbViewer;
					 // The combo text is trimmed and lowercased before it is used as a key into
					 // Slots.getSlotsOfFunctions. A capability is therefore found only if its key
					 // there is stored in that form.
					 capb=capbv.getCombo().getText().trim().toLowerCase();
					 
					 if(capb!=null && !capb.equals("")){
						 Map<String, HashSet<String>> mps=Slots.getSlotsOfFunctions();
						 if(mps.keySet().contains(capb))
							 set.addAll(mps.get(capb));
						 
					 }
				}
			}
			// The list is built from a HashSet, so callers get no defined order.
			List<String> qls = Lists.newArrayList(set);
			rs = qls;
		}
		return rs;
	}
}
