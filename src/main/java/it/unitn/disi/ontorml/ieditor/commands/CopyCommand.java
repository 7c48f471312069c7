/*
 * Collects selected OntoRMLElements into a list without duplicates and, on execute, puts them on
 * the GEF clipboard as a map from the source page index to that list. The command cannot be
 * undone; it only fills the clipboard.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ontorml.model.OntoRMLElement;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;

public class CopyCommand extends Command
{
	
	/**
	 * Page index used as the map key; 0 when the no-argument constructor is used.
	 */
	int pidx;
	
	/** 
	 * copy data here, send it to the target page.
	 */
	private ArrayList<OntoRMLElement> list = new ArrayList<OntoRMLElement>();
	
	/**
	 * copied elements keyed by the index of the source page.
	 */
	private Map<Integer, ArrayList<OntoRMLElement> > mp = new HashMap<Integer, ArrayList<OntoRMLElement> >();
	
	public 	CopyCommand()
	{
		
	}
	
	public CopyCommand(int pidx)
	{
		this.pidx = pidx;
	}
	
	/**
	 * add the OntoRMLNodes selected to the copy list
	 */
	public boolean addElement(OntoRMLElement node)
	{
		// an element already in the copy list is not added again
		
		if ( !list.contains(node) )
		{
			// Returns true when added; contains uses equals, so an element already present makes
			// this return false.
			return list.add(node);
		}
		return false;
	}

	/**
	 * The input selected data can be added into the copy list.
	 */
	@Override
	public boolean canExecute()
	{
		if(list == null || list.isEmpty()) 
			return false;
		
		// every element in the list must be copyable
		
		for( Iterator<OntoRMLElement> it1 = list.iterator(); it1.hasNext();
				)
		{
			OntoRMLElement node1 = it1.next();

			if( !isCopyableNode(node1) ) return false;
						
		}
		return true;		
	}
	
	
	/**
	 * overridden method of its parent
	 */
	 public boolean canUndo()
	   {
	      return false;
	   }
	
	/**
	 * Write the OntoRMLNode selected as data in the clipboard, in the IEditor. 
	 */
	@Override
	public void execute()
	{
		
		if(canExecute())
		{
			// The map holds the list itself, not a copy, so elements added to this command
			// afterwards also appear in it.
			mp.put(pidx, list);
					
			// put data in the GEF clipboard for copy/paste/cut actions
			Clipboard.getDefault().setContents(mp);
		}	

	}
	
	/**
	 * Every OntoRMLElement is copyable.
	 */
	public boolean isCopyableNode(OntoRMLElement node)
	{
		boolean result = false;
		
		// instanceof is false for null, so null is the only element rejected; an empty list is
		// rejected earlier in canExecute.
		if(node instanceof OntoRMLElement)
		{
			result = true;
		}
		
		return result;
	}
	
}
