/*
 * Builds the Draw2d connection figure shown for a model link. Every link starts as a labeled link
 * figure with bendpoint routing, an open arrowhead and antialiasing. A chain of instanceof checks
 * then sets an abbreviated label from Messages and a tooltip from the link's class name, and
 * returns at the first match. Observation and operationalization links swap the arrowhead for a
 * filled triangle. A link type that matches no branch yields null, so callers must handle that.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import it.unitn.disi.ontorml.ieditor.Messages;

import ontorml.model.BreakLink;
import ontorml.model.ContributionLink;
import ontorml.model.FocusLink;
import ontorml.model.GradeLink;
import ontorml.model.HasQualityLink;
import ontorml.model.HelpLink;
import ontorml.model.HurtLink;
import ontorml.model.InherenceLink;
import ontorml.model.InterpretationLink;
import ontorml.model.JointConnectionLink;
import ontorml.model.MakeLink;
import ontorml.model.ObserveLink;
import ontorml.model.OntoRMLLink;
import ontorml.model.OperationalizationLink;
import ontorml.model.ReduceLink;
import ontorml.model.ReferToLink;
import ontorml.model.RelaxationLink;
import ontorml.model.ULink;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.swt.SWT;

public class OntoRMLLinkFigureFactory {
	
	/**
	 * Because each branch returns, the first matching test decides the figure. A model that is an
	 * instance of more than one listed type gets the earliest branch's label, so reordering the
	 * checks can change labels.
	 */
	public static IFigure createLinkFigure(OntoRMLLink model){
		OntoRMLLinkFigure linkfg = null;
				
		// default
		linkfg = new OntoRMLLabeledLinkFigure();
		// Bendpoint routing lets the connection follow user-added bendpoints instead of a straight
		// line.
		linkfg.setConnectionRouter(new BendpointConnectionRouter());
	    // Open arrowhead at the target end, kept by every branch except the two that replace it
	    // below.
	    linkfg.setTargetDecoration(new PolylineDecoration());
	    linkfg.setAntialias(SWT.ON);	   
	    
	    // Built before the type checks but only attached by the observation and operationalization
	    // branches.
	    PolygonDecoration arrow = new PolygonDecoration();
	    
	    // Joint connection links get no label text, only a tooltip naming the type.
	    if (model instanceof JointConnectionLink) {
			linkfg.setTooltipText(JointConnectionLink.class.getSimpleName());
			return linkfg;
	    }
	    if (model instanceof InterpretationLink) {
	    	linkfg.setLabelText(Messages
					.getMessage(Messages.Palette_Interpretation_Abbr));
			linkfg.setTooltipText(InterpretationLink.class.getSimpleName());			
			return linkfg;
		}
		if (model instanceof ReduceLink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Reduce_Abbr));
			linkfg.setTooltipText(ReduceLink.class.getSimpleName());
			return linkfg;
		}
		if (model instanceof RelaxationLink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Relax_Abbr));
			linkfg.setTooltipText(RelaxationLink.class.getSimpleName());
			return linkfg;
		}
		if (model instanceof ULink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_deUniversalization_Abbr));
			linkfg.setTooltipText(ULink.class.getSimpleName());
			return linkfg;
		}
		if (model instanceof GradeLink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Grade_Abbr));
			linkfg.setTooltipText(GradeLink.class.getSimpleName());			
			return linkfg;
		}
		
	    if (model instanceof ObserveLink) {
	    	// A filled triangle tip scaled to 5 by 5 replaces the default open arrowhead for this
	    	// link kind.
	    	arrow.setTemplate(PolygonDecoration.TRIANGLE_TIP);
	    	arrow.setScale(5, 5);
	    	linkfg.setTargetDecoration(arrow);
	    	linkfg.setLabelText(Messages.getMessage(Messages.Palette_Observation_Abbr));
			linkfg.setTooltipText(ObserveLink.class.getSimpleName());
			return linkfg;
		}
		if (model instanceof OperationalizationLink) {
			arrow.setTemplate(PolygonDecoration.TRIANGLE_TIP);
	    	arrow.setScale(5, 5);
	    	linkfg.setTargetDecoration(arrow);
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Operationalization_Abbr));
			linkfg.setTooltipText(OperationalizationLink.class.getSimpleName());
			return linkfg;
		}
		// The four contribution kinds share one tooltip pattern: the ContributionLink class name,
		// a colon and a space, then the matching Palette_Contribution_*_Name constant, while the
		// label comes from Messages.getMessage.
		if (model instanceof HelpLink) {
			linkfg
					.setLabelText(Messages
							.getMessage(Messages.Palette_Contribution_Help_Abbr));
			linkfg.setTooltipText(ContributionLink.class.getSimpleName() + ": "
					+ Messages.Palette_Contribution_Help_Name);
			return linkfg;
		}
		if (model instanceof HurtLink) {
			linkfg
					.setLabelText(Messages
							.getMessage(Messages.Palette_Contribution_Hurt_Abbr));
			linkfg.setTooltipText(ContributionLink.class.getSimpleName() + ": "
					+ Messages.Palette_Contribution_Hurt_Name);
			return linkfg;
		}
		if (model instanceof MakeLink) {
			linkfg
					.setLabelText(Messages
							.getMessage(Messages.Palette_Contribution_Make_Abbr));
			linkfg.setTooltipText(ContributionLink.class.getSimpleName() + ": "
					+ Messages.Palette_Contribution_Make_Name);
			return linkfg;
		}
		if (model instanceof BreakLink) {
			linkfg
					.setLabelText(Messages
							.getMessage(Messages.Palette_Contribution_Break_Abbr));
			linkfg.setTooltipText(ContributionLink.class.getSimpleName() + ": "
					+ Messages.Palette_Contribution_Break_Name);
			return linkfg;
		}
		if (model instanceof FocusLink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Focus_Abbr));
			linkfg.setTooltipText(FocusLink.class.getSimpleName());
			return linkfg;
		}
		
		//quality links
		
		if (model instanceof ReferToLink) {
			linkfg.setLabelText(Messages
							.getMessage(Messages.Palette_Reference_Abbr));
			linkfg.setTooltipText(ReferToLink.class.getSimpleName());			
			return linkfg;
		}
		if (model instanceof InherenceLink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Inherence_Abbr));
			linkfg.setTooltipText(InherenceLink.class.getSimpleName());			
			return linkfg;
		}
		if (model instanceof HasQualityLink) {
			linkfg.setLabelText(Messages.getMessage(Messages.Palette_Has_Quality_Abbr));
			linkfg.setTooltipText(HasQualityLink.class.getSimpleName());			
			return linkfg;
		}
		
	    // Reached only when the model matches none of the listed link types; the default figure
	    // built above is discarded.
	    return null;		
	}	
	
}
