/*
 * Wraps the Xtext parser of the requirement language: a single description can be parsed to a
 * result, a root SRSModel or a syntax-error check, and a whole diagram's node descriptions are
 * parsed into models through the shared cache DynamicsHelper.mpDescToXtextModel. The parser is one
 * static instance taken from DynamicsHelper.dInjector when the class is loaded.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.io.StringReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ParserHelper {

    //Xtext parser obtained from the DSL injector
    private static IParser xtextParser = DynamicsHelper.dInjector.getInstance(IParser.class);
    
    /**
     * 
     * @param desc
     * @return return SRSModel
     */
    public static SRSModel parseXtextModel(String desc) {
        SRSModel xmd = null;
        // Unlike parseXtextResult, syntax errors are not reported; the caller gets whatever root
        // the parser produced, cast to SRSModel.
        IParseResult result = xtextParser.parse(new StringReader(desc));
        EObject eRoot = result.getRootASTElement();
        xmd = (SRSModel) eRoot;
        return xmd;
   }
    
    public static IParseResult parseXtextResult(String desc) {
        IParseResult result = xtextParser.parse(new StringReader(desc));                
        return result;
   }
    
    /**
     * Get origin tokens that contribute to the rule
     */
    public static String parseToken(EObject obj) {
        ICompositeNode node = NodeModelUtils.findActualNodeFor(obj);
        String str = NodeModelUtils.getTokenText(node);
        return str;
    }
    /**
     * Parse the description of each named node in the diagram, caching the models in DynamicsHelper.
     */
    public static Set<SRSModel> parseXtextModel(OntoRMLDiagram diagram) {
        // The cache is keyed by the trimmed description, so nodes with equal text share one parsed
        // model and, since the result is a set, contribute it once. Descriptions whose parse gives
        // no root are not cached and are parsed again on every call.
        Set<SRSModel> models = new HashSet<SRSModel>();
        Set<String> keys = new HashSet<String>();
        List<OntoRMLElement> items = diagram.getElements();
        for (int i=0; i<items.size(); i++){
            OntoRMLElement elm = items.get(i);
            if(elm instanceof NamedNode){
                String desc = ((NamedNode) elm).getDescription();
                if((desc != null) && (!desc.equalsIgnoreCase(""))) {
                  desc = desc.trim();
                  // Recorded before parsing so the pruning below keeps every description still
                  // present in the diagram.
                  keys.add(desc);
                  SRSModel xmd;
                  if(!DynamicsHelper.mpDescToXtextModel.containsKey(desc)){
                      xmd = parseXtextModel(desc);
                      if(xmd!=null){
                          DynamicsHelper.mpDescToXtextModel.put(desc, xmd);
                      }
                  }else {
                      xmd = DynamicsHelper.mpDescToXtextModel.get(desc);
                  }
                  if(xmd!=null) {
                      models.add(xmd);
                  }
                }                
            }            
        }
        // Drops cache entries for descriptions no longer held by any node, e.g. a node's old text
        // after it has been edited.
        DynamicsHelper.mpDescToXtextModel.keySet().retainAll(keys);
        return models;    
    }
    /**
     * This function verify whether there is syntax error or not.
     * @param desc
     * @return boolean
     */
    public static boolean hasSyntaxError(String desc) {
        IParseResult result = xtextParser.parse(new StringReader(desc));
        EObject eRoot = result.getRootASTElement();
        Iterable<INode> errors = result.getSyntaxErrors();
        // Fails on a missing root or on any syntax error; the description cache is neither read
        // nor updated.
        if(eRoot == null || errors.iterator().hasNext()){
            return true;
        }
        return false;
    }
}
