/*
 * Undoable GEF command that attaches a prepared link to a diagram between a source node and a
 * target node, and gives it a geometry constraint for one subpage; undo reverses each of these
 * steps.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.gef.commands.Command;

/*
 * can explicit create a link in the diagram
 */
public class CreateLinkCommand extends Command
{

	/**
	 * OntoRML Node as source of the link
	 */
	private OntoRMLNode source;

	/**
	 * OntoRML Node as target of the link
	 */
	private OntoRMLNode target;
	
	/**
	 * OntoRML link to create
	 */
	private OntoRMLLink link;

	/**
	 * The diagram containing the link
	 */
	private OntoRMLDiagram opd;
	
	/** 
	 * identify the current page this link is created
	 */
	private int subpageIndex;
	
	/**
	 * The constraint created by execute, kept so that undo removes exactly that object from the
	 * link.
	 */
	private LinkGeoConstraint lgeo;

	@Override
	public boolean canExecute()
	{
		// The diagram is not checked; if it was never set, execute assigns a null diagram.
		if (source != null && target != null && link != null) return true;

		return false;
	}

	@Override
	public void execute()
	{
		link.setDiagram(opd);
		
		link.setSource(source);
		link.setTarget(target);
		
        lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
        lgeo.setLinkOwner(link); // set back reference from geoconstraint to link
        lgeo.setSubpageIndex(this.subpageIndex);

      link.getLinkGC().add(lgeo); 
       
	}

	@Override
	public void undo()
	{
		// detach the link from its geometry, its end nodes and the diagram

        link.getLinkGC().remove(lgeo); 
        
        // The link leaves its end nodes' outgoing and incoming lists before its ends are nulled,
        // because those lists are reached through getSource and getTarget.
        link.getSource().getOutgoing().remove(link);
        link.setSource(null);
        
        link.getTarget().getIncoming().remove(link);
        link.setTarget(null);
        
        link.setDiagram(null);
        
	}

	
	
	public void setTarget(OntoRMLNode target)
	{
		this.target = target;
	}

	public void setSource(OntoRMLNode source)
	{
		this.source = source;
	}

	public void setLink(OntoRMLLink link)
	{
		this.link = link;
	}

	
	public void setDiagram( OntoRMLDiagram opd)
	{
		this.opd = opd;
	}

	public void setSubpageIndex(int idx)
	{
		// Defaults to 0 when never set.
		this.subpageIndex=idx;
		
	}

	
	
}
