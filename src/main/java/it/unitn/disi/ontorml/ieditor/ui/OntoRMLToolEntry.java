/*
 * Builds a palette tool entry for one OntoRML element type: the creation tool gets a factory for
 * that type, and small and large icons are loaded from a plugin only when a plugin ID and the file
 * paths are given. The entry cannot be changed by the user, and its tooltip is a custom figure.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

public class OntoRMLToolEntry extends ToolEntry
{
	public OntoRMLToolEntry(
		String label,
		String shortDesc,
		OntoRMLElementType type,
		Class<?> toolClass,
		String pluginID,
		String smlFile,
		String lrgFile)
		{
		// Icons are passed as null here and set below only when they can be loaded from the
		// plugin.
		super(label, shortDesc, null, null, toolClass);
		
		// The creation tool uses this factory to produce new model objects of the given element
		// type when the user draws with it.
		setToolProperty(
			CreationTool.PROPERTY_CREATION_FACTORY,
			OntoRMLCreationFactory.getCreationFactory(type));

		if (pluginID != null)
		{
			if (smlFile != null)
			{
				ImageDescriptor descriptor =
					SWTResourceManager.getImageDescritorFromPlugin(
						pluginID, smlFile);

				setSmallIcon(descriptor);
			}

			if (lrgFile != null)
			{
				ImageDescriptor descriptor =
					SWTResourceManager.getImageDescritorFromPlugin(
						pluginID, lrgFile);
									
				setLargeIcon(descriptor);
			}
		}
		
		setUserModificationPermission(
			PaletteEntry.PERMISSION_NO_MODIFICATION);
	}

	@SuppressWarnings("restriction")
	public IFigure getCustomToolTip()
	{
		return new ToolEntryCustomToolTip(this);
	}
}
