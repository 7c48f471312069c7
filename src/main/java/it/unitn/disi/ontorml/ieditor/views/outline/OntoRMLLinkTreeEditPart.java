/*
 * Shows each link in the outline tree as a label with its model class and end nodes, plus an icon
 * for its link type. Both methods override hooks of OntoRMLAbstractTreeEditPart and read the link
 * through the narrowed getModel.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.BreakLink;
import ontorml.model.FocusLink;
import ontorml.model.GradeLink;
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
import ontorml.model.customization.UIConstants;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * an {@link org.eclipse.gef.EditPart} for {@link OntoRMLLink} in the tree based global outline.
 * 
 * 
 */
public class OntoRMLLinkTreeEditPart extends OntoRMLAbstractTreeEditPart {

	@Override
	public OntoRMLLink getModel() {
		return (OntoRMLLink) super.getModel();
	}

	/**
	 * Gives "HelpLink: A --> B" for a help link from A to B; if either end is missing only the
	 * class name is shown, so a half-connected link still gets a label.
	 */
	@Override
	protected String getName() {
		if (getModel().getSource() != null && getModel().getTarget() != null) {
			String display = getModel().eClass().getName() + ": "
					+ getModel().getSource().getName() + " --> "
					+ getModel().getTarget().getName();
			return display;
		} else {
			return getModel().eClass().getName();
		}
	}

	/**
	 * Tests link types in order and the first match wins, so if one link class extends another
	 * listed here it must be tested earlier to get its own icon. Icons come from the
	 * "OntoRML.ieditor" plug-in under UIConstants.icon_path; FocusLink uses a png while the rest
	 * use gifs. A link of an unlisted type gets null, meaning no icon.
	 */
	@Override
	protected Image getImage() {

		String path = UIConstants.icon_path;
		Image image = null;
		OntoRMLLink link = getModel();

		if (link instanceof OperationalizationLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "OperationalizationLink.gif");

		} else if (link instanceof InterpretationLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "InterpretationLink.gif");

		} else if (link instanceof ULink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ULink.gif");

		} else if (link instanceof GradeLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "GradeLink.gif");

		} else if (link instanceof ObserveLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ObserveLink.gif");

		} else if (link instanceof RelaxationLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "RelaxationLink.gif");

		} else if (link instanceof FocusLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "focus.png");

		} else if (link instanceof ReduceLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ReduceLink.gif");

		} else if (link instanceof HelpLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "HelpLink.gif");

		} else if (link instanceof HurtLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "HurtLink.gif");

		} else if (link instanceof MakeLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "MakeLink.gif");

		} else if (link instanceof BreakLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "BreakLink.gif");

		} else if (link instanceof ReferToLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ReferToLink.gif");

		} else if (link instanceof InherenceLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "InherenceLink.gif");

		} else if (link instanceof JointConnectionLink) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "JointConnectionLink.gif");

		}

		return image;
	}
}
