/*
 * Builds the editor's tool palette as three fixed containers, added to the root in this order: a
 * toolbar with the selection tool, a node drawer and a link drawer. The constructor fills them by
 * calling protected hooks. Subclasses supply their node and link tools by overriding
 * addNodeCreationTools and addlinkCreationTools, which do nothing here. The inner NodeToolEntry
 * and LinkToolEntry bind an OntoRMLElementType to a creation factory and to the tool class that
 * uses it.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.Messages;

import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteToolbar;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.tools.CreationTool;

/**
 * General Palette Definition
 * 
 */
public abstract class GeneralOntoRMLPalette extends PaletteRoot {
	
	//=========================================================================
	// Instance Variables
	//=========================================================================
	private PaletteToolbar toolbar = new PaletteToolbar("Toolbar"); //$NON-NLS-1$   
	private PaletteDrawer groupNode = new PaletteDrawer(Messages.getMessage(Messages.Palette_NodeGroupName));
	private PaletteDrawer grouplink = new PaletteDrawer(Messages.getMessage(Messages.Palette_LinkGroupName));
	
	//=========================================================================
	// Accessors
	//=========================================================================
	public PaletteToolbar getToolbar() {
		return toolbar;
	}

	public PaletteDrawer getGroupNode() {
		return groupNode;
	}

	public PaletteDrawer getGrouplink() {
		return grouplink;
	}
		
	/**
	 * The hooks run from the superclass constructor, so an override executes before the subclass's
	 * own field initializers and constructor body and may only rely on state that already exists
	 * at that point.
	 */
	public GeneralOntoRMLPalette() {
		// Users may hide the node drawer but may not change the toolbar or the link drawer.
		toolbar.setUserModificationPermission(PaletteEntry.PERMISSION_NO_MODIFICATION);
		groupNode.setUserModificationPermission(PaletteEntry.PERMISSION_HIDE_ONLY);
		grouplink.setUserModificationPermission(PaletteEntry.PERMISSION_NO_MODIFICATION);
		
		add(toolbar);
		add(groupNode);
		add(grouplink);
		
		addToolBarsTool(toolbar);
		addNodeCreationTools(groupNode);
		addlinkCreationTools(grouplink);
	}
	
	//=========================================================================
	// Optional Class Overrides
	//=========================================================================
	protected void addToolBarsTool(PaletteToolbar container){
		// Add the default selection tool
		SelectionToolEntry entry = new SelectionToolEntry();
		entry.setToolClass(OntoRMLSelectionTool.class);
		container.add(entry);
		// Making the selection entry the default gives tools that call loadDefaultTool, such as
		// the connection creation tools, this tool to return to.
		setDefaultEntry(entry);
	}
	
	protected void addNodeCreationTools(PaletteContainer container) {}
	
	protected void addlinkCreationTools(PaletteContainer container) {}
	
	//=========================================================================
	// Toolbar Entries
	//=========================================================================
	/**
	 * Palette toolbar entry for the use of shape
	 * 
	 */
	protected class NodeToolEntry extends OntoRMLToolEntry {

		/**
		 * create tool entry object
		 * 
		 * @param label the label to display
		 * @param shortDesc the short description to display
		 * @param element the element which will be created by this tool.
		 * @param pluginID the id of plugin
		 * @param iconSmall the small icon to display in toolbar
		 * @param iconLarge the large icon to display in palette
		 */
		public NodeToolEntry(String label, String shortDesc, OntoRMLElementType element, String pluginID, String iconSmall, String iconLarge) {
			// Nodes are placed with CreationAndDirectEditTool; the factory OntoRMLCreationFactory
			// returns for the given element decides what object the tool creates.
			super(label, shortDesc, element, CreationAndDirectEditTool.class, pluginID, iconSmall, iconLarge);
			setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, OntoRMLCreationFactory.getCreationFactory(element));
		}
	}
	
	/**
	 * Palette toolbar entry for the use of link
	 * 
	 */
	protected class LinkToolEntry extends OntoRMLToolEntry {

		/**
		 * create tool entry object
		 * 
		 * @param label the label to display
		 * @param shortDesc the short description to display
		 * @param element the element which will be created by this tool.
		 * @param pluginID the id of plugin
		 * @param iconSmall the small icon to display in toolbar
		 * @param iconLarge the large icon to display in palette
		 */
		public LinkToolEntry(String label, String shortDesc, OntoRMLElementType element, String pluginID, String iconSmall, String iconLarge) {
			// Links use OntoRMLConnectionCreationTool, which drops back to the default selection
			// tool after each connection unless Ctrl is held.
			super(label, shortDesc, element, OntoRMLConnectionCreationTool.class, pluginID, iconSmall, iconLarge);
			setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, OntoRMLCreationFactory.getCreationFactory(element));
		}
	}
}
