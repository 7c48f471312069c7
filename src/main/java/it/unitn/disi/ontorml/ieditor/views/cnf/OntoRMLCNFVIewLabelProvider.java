/*
 * Produces navigator labels. Diagrams read "OntoRML Diagram : " followed by their name, and geo
 * constraints use the caption StringHelper builds from their subpage index and subpage name. Every
 * other element's text, and every image, comes from the shared composed EMF adapter factory.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;

import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.swt.graphics.Image;

public class OntoRMLCNFVIewLabelProvider extends AdapterFactoryLabelProvider {

	public OntoRMLCNFVIewLabelProvider()
	{

		super(OntoRMLComposedAdapterFactory.getAdapterFactory());
	}


	@Override
	public Image getImage(Object element) {
	
		// Images for all element types, diagrams included, come from the adapter factory's item
		// providers.
		return super.getImage(element);
	}

	@Override
	public String getText(Object element) {
		
		if (element instanceof OntoRMLDiagram)
		{
			
			OntoRMLDiagram diagram = (OntoRMLDiagram) element;
			String text = "OntoRML Diagram : "+diagram.getName();
			return text;
			
		}
		if(element instanceof DiagramGeoConstraint)
		{
			DiagramGeoConstraint geo = (DiagramGeoConstraint) element;
			String text = StringHelper.getSubpageName(geo.getSubpageIndex(), geo.getSubpageName());
			return text;
		}
		
		String text = super.getText(element);
		return text;
	}



}
