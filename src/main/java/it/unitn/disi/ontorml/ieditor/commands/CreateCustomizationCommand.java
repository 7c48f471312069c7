/*
 * Adds element kinds to the reserved children of one subpage, held in the kidkinds list of that
 * subpage's DiagramGeoConstraint. setSubpageIndex locates the constraint through IndexHelper. When
 * it reports -1, execute creates and registers a new constraint for the subpage and undo removes
 * it again; otherwise the kinds are appended to the existing constraint and undo removes them.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.Arrays;
import java.util.List;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.gef.commands.Command;

/**
 * Add reserved children kinds to a subpage of a diagram
 */
public class CreateCustomizationCommand extends Command
{
	
		/**
		 * The diagram whose subpage is customized
		 */
		private OntoRMLDiagram diagram;
		
		
		/**
        * newly created geoconstraint for the subpage, removed again in undo().
        */
       private DiagramGeoConstraint dgeo;

		/**
		 * the new kinds of children for the subpage referred to below.
		 */
	   private List<OntoRMLElementType> newChildKinds;
		
		/**
		 * the sub page index
		 */
		private int subpageIndex = - 1 ; 

		/**
          * index of geoConstraint object in the diagram's diagramGC list
          */
         private int itemIndex = -1;

		/**
		 * number of kinds the existing geoConstraint held before execute appended to it
		 */
		private int prevKidCount = 0;
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.gef.commands.Command#canExecute()
		 */
		@Override
		public boolean canExecute()
		{
			// Both the diagram and the kinds list are needed; an empty list still passes.
			if (diagram != null && this.newChildKinds !=null) return true;
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.gef.commands.Command#execute()
		 */
		@Override
		public void execute()
		{
			
				//update reserved children kinds, an empty list stands for all kinds
			List<OntoRMLElementType> fulkinds = Arrays.asList(UIConstants.normal_concepts_relations);
			// The field itself is replaced, so undo later removes the full set of normal concepts
			// and relations, not an empty list.
			if(this.newChildKinds.size() == 0)
				this.newChildKinds = fulkinds; 
			
			
			// itemIndex stays -1 when setSubpageIndex was never called, and a constraint with
			// subpage index -1 is then created.
			if(this.itemIndex == -1)
			{
				dgeo = OntormlFactory.eINSTANCE.
	   					
	   					createDiagramGeoConstraint();
				
				dgeo.setDiagramOwner(diagram); // set back reference from geoconstraint to diagram
	   			dgeo.setSubpageIndex(this.subpageIndex);
				dgeo.getKidkinds().addAll(this.newChildKinds);
	   			
	   			diagram.getDiagramGC().add(dgeo); //save the changes
				
			}else{
				
				// Kinds are appended to whatever the existing constraint already holds.
				List<OntoRMLElementType> kids = diagram.getDiagramGC().get(itemIndex).getKidkinds();
				this.prevKidCount = kids.size();
				kids.addAll(this.newChildKinds);
				
			}
			
			
		}

		
		/* (non-Javadoc)
         * @see org.eclipse.gef.commands.Command#undo()
         */
        @Override
        public void undo()
        {
            if (this.itemIndex == -1)
            {
                this.diagram.getDiagramGC().remove(dgeo);
            } 
            else
            {
                // Only the kinds appended by execute, at the end of the list, are dropped from
                // the existing constraint.
                List<OntoRMLElementType> kids = this.diagram.getDiagramGC().get(itemIndex).getKidkinds();
                while (kids.size() > this.prevKidCount)
                    kids.remove(kids.size() - 1);
            }
        }
		
		 /**
         * public method to set the DiagramModel this Command use.
         * 
         * @param model the diagram to customize; set it before calling setSubpageIndex
         */
        public void setModel(OntoRMLDiagram model)
        {
            this.diagram = model;
        }

		/**
		 * It sets the new kinds to add to the reserved children of the subpage.
		 * An empty list stands for all kinds, <code>null</code> makes the command not executable.
		 * 
		 * @param kidkinds the list of OntoRMLElementType describing the desired new types to show 
		 */
		public void setReservedChildrenTypes( List<OntoRMLElementType>  kidkinds)
		{
			this.newChildKinds = kidkinds;
		}

		/**
		 * @param subPageIndex the subPageIndex to set
		 */
		public void setSubpageIndex(int subPageIndex)
		{
			this.subpageIndex = subPageIndex;
			// Reads this.diagram, so setModel must be called first; the resulting index decides
			// whether execute creates a constraint or extends an existing one.
			this.itemIndex = IndexHelper.getIndexForDiagram(this.diagram, this.subpageIndex);
		}

        
}
