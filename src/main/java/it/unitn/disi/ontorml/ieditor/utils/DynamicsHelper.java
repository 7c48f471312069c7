/*
 * Holds editor-wide shared state in public static maps: page-index mappings, name and label
 * lookups for nodes, links from editors and palettes to customization dialogs, cached DL query
 * workers per diagram, and Xtext models per description or node. Any caller may read or replace
 * entries, and nothing here synchronises access. Two helpers scan a diagram's element list: one
 * rebuilds the name index and one finds a node by its description.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import com.google.inject.Injector;

import it.unitn.disi.ontorml.ieditor.input.CustomizationDialog;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditorPalette;
import it.unitn.disi.req2dl.query.DLQueryWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.IMarker;
import ontorml.model.customization.ResultType;

import org.eclipse.ui.IEditorPart;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.ui.internal.ReqDSLActivator;

public class DynamicsHelper {

	/**
	 * record the temporary mapping between indices of permanent tabs 
	 * and indices of active tabs
	 */
	public static Map<Integer, Integer> mapActiveToPermentIndices = 
			new HashMap<Integer, Integer>();

	/**
	 * A single instance is shared by every call to buildNameToNodeMapping, which returns this same
	 * map each time.
	 */
	private static Map<String, OntoRMLNode> mpNameToNode = new HashMap<String, OntoRMLNode>();
	
	public static Map<String, NamedNode> mpLblToNode = new HashMap<String, NamedNode>();
	
	/**
	 * establish the connection: editor <--> dialog
	 */
	public static Map<IEditorPart,CustomizationDialog> mapEditorToDialog
		= new HashMap<IEditorPart,CustomizationDialog>();
	
	/**
	 * establish the connection: palette <--> dialog
	 */
	public static Map<OntoRMLGEditorPalette, CustomizationDialog> mapPaletteToDialog
		= new HashMap<OntoRMLGEditorPalette, CustomizationDialog>();
	
	/**
	 * establish connections: model <--> DL worker
	 */
	public static Map<OntoRMLDiagram, DLQueryWorker> mapModelToDLWorker
	 = new HashMap<OntoRMLDiagram, DLQueryWorker>(); 
	
	/**
	 * the mapping between result type and marker
	 */
	public static Map<ResultType, IMarker> mapResultTypeToMark
	 = new HashMap<ResultType, IMarker>(); 
	
	
	/**
	 * map the names of nodes to the nodes
	 * @param _allChildren
	 * @return
	 */
	public static Map<String, OntoRMLNode> buildNameToNodeMapping(List<OntoRMLElement> _allChildren){
		// Clearing first means a map returned by an earlier call also changes when the index is
		// rebuilt.
		mpNameToNode.clear();
		for(OntoRMLElement _elm : _allChildren){
			if(_elm instanceof OntoRMLNode){
				String _name = ((OntoRMLNode)_elm).getName();
				// Unnamed nodes are skipped. When two nodes share a name, the one later in the
				// list wins.
				if(_name != null)
					mpNameToNode.put(_name, (OntoRMLNode)_elm);
			}
		}
		return mpNameToNode;
	}
	
	/**
	 * 	find model by description
	 * @param _allChildren
	 * @return
	 */
	public static OntoRMLNode getModelForDesc(List<OntoRMLElement> _allChildren, String desc){
		for(OntoRMLElement _elm : _allChildren){
			if(_elm instanceof NamedNode){
				String _desc = ((NamedNode)_elm).getDescription();
				// Matching ignores case and returns the first hit in list order. A null desc never
				// matches, so the method returns null.
				if(_desc != null && _desc.equalsIgnoreCase(desc))
					return (OntoRMLNode)_elm;
			}
		}
		return null;
	}
	
	
	
	/**
	 * Looked up when the class first loads, so the ReqDSL activator must be available by then. The
	 * injector is found by the ReqDSL language name.
	 */
	public static Injector dInjector = ReqDSLActivator.getInstance().getInjector("org.xtext.ontorml.ReqDSL");
	
	
	/**
	 * the mapping between a model description and the corresponding
	 * xtext model
	 */
	public static Map<String, SRSModel> mpDescToXtextModel
	 = new HashMap<String, SRSModel>();
	
	/**
	 * the mapping between a node and the corresponding parsed model
	 */
	public static Map<NamedNode, IParseResult> mpNodeToXtextModel
	 = new HashMap<NamedNode, IParseResult>();
	
}
