/*
 * Fills in the diagram editor's creation palette by overriding the GeneralOntoRMLPalette hooks for
 * node tools and link tools. Each entry pairs a localized name and description from Messages with
 * an OntoRMLElementType, which decides what the tool creates, and an icon path resolved against
 * PLUG_ID. The order of the add calls is the order of the tools in the palette, and separators
 * split each list into groups.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.Messages;

import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PaletteToolbar;

/**
 * The OntoRMLGEditorPalette should build the palette of the diagram in the editor. The palette contains the
 * tools for creating nodes and links.
 */
public class OntoRMLGEditorPalette extends GeneralOntoRMLPalette {
    // Initialize instance variables

    private final String PLUG_ID = "OntoRML.ieditor";

    /**
     * Icon folder prefix joined with each file name, so the goal tool, for example, resolves
     * "/resources/icons/elements/reuse/obj16/Goal.gif" inside the PLUG_ID plug-in.
     */
    private final String SMALL = "/resources/icons/elements/reuse/obj16/";

    public OntoRMLGEditorPalette() {
        super();
    }

    /**
     * Adds no tools of its own; the toolbar keeps whatever the base palette puts in it.
     */
    @Override
    protected void addToolBarsTool(PaletteToolbar container) {
        super.addToolBarsTool(container);
    }

    /**
     * Node tools: every entry uses NodeToolEntry with the same plug-in id and icon folder, and
     * only the message keys, element type and icon file name change from one entry to the next.
     */
    @Override
    protected void addNodeCreationTools(PaletteContainer c) {
        // Goal comes first, followed by each goal kind and the constraint type linked to it
        // (functional, quality, content/state), and then the domain assumption.
        c
                .add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Goal_Name), Messages
                        .getMessage(Messages.Palette_Goal_Desc), OntoRMLElementType.GOAL, PLUG_ID, SMALL + "Goal.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Function_Goal_Name), Messages
                .getMessage(Messages.Palette_Function_Goal_Desc), OntoRMLElementType.FUNCTIONAL_GOAL, PLUG_ID, SMALL
                + "FunctionalGoal.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Function_Name), Messages
                .getMessage(Messages.Palette_Function_Desc), OntoRMLElementType.FUNCTION, PLUG_ID, SMALL
                + "Function.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_FC_Name), Messages
                .getMessage(Messages.Palette_FC_Desc), OntoRMLElementType.FUNCTIONAL_CONSTRAINT, PLUG_ID, SMALL
                + "FunctionalConstraint.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Quality_Goal_Name), Messages
                .getMessage(Messages.Palette_Quality_Goal_Desc), OntoRMLElementType.QUALITY_GOAL, PLUG_ID, SMALL
                + "QualityGoal.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_QC_Name), Messages
                .getMessage(Messages.Palette_QC_Desc), OntoRMLElementType.QUALITY_CONSTRAINT, PLUG_ID, SMALL
                + "QualityConstraint.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Content_Goal_Name), Messages
                .getMessage(Messages.Palette_Content_Goal_Desc), OntoRMLElementType.CONTENT_GOAL, PLUG_ID, SMALL
                + "ContentGoal.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_SC_Name), Messages
                .getMessage(Messages.Palette_SC_Desc), OntoRMLElementType.STATE_CONSTRAINT, PLUG_ID, SMALL
                + "StateConstraint.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_DAN_Name), Messages
                .getMessage(Messages.Palette_DAN_Desc), OntoRMLElementType.DOMAIN_ASSUMPTION, PLUG_ID, SMALL
                + "DomainAssumption.gif", null));
        // The separator moves the joint point, conflict node and resolution node into their own
        // group below the goal and constraint types.
        c.add(new PaletteSeparator());
        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Joint_Point_Name), Messages
                .getMessage(Messages.Palette_Joint_Point_Desc), OntoRMLElementType.JOINT_POINT, PLUG_ID, SMALL
                + "JointPoint.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Conflict_Node_Name), Messages
                .getMessage(Messages.Palette_Conflict_Node_Desc), OntoRMLElementType.CONFLICT_NODE, PLUG_ID, SMALL
                + "ConflictNode.gif", null));

        c.add(new NodeToolEntry(Messages.getMessage(Messages.Palette_Resolution_Node_Name), Messages
                .getMessage(Messages.Palette_Resolution_Node_Desc), OntoRMLElementType.RESOLUTION_NODE, PLUG_ID, SMALL
                + "ResolutionNode.gif", null));
    }

    /**
     * Link tools follow the same pattern with LinkToolEntry, so selecting one starts a connection
     * of the given element type instead of placing a node.
     */
    @Override
    protected void addlinkCreationTools(PaletteContainer c) {
        // These six links match the operators offered in the context menu's "Requirements
        // Operators" submenu (interpret, reduce, de-universalize, grade, observe, operationalize),
        // and they are listed in the same order.
        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Interpretation_Name), Messages
                .getMessage(Messages.Palette_Interpretation_Desc), OntoRMLElementType.INTERPRETATION, PLUG_ID, SMALL
                + "InterpretationLink.gif", null));

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Reduce_Name), Messages
                .getMessage(Messages.Palette_Reduce_Desc), OntoRMLElementType.REDUCE, PLUG_ID, SMALL + "ReduceLink.gif",
                null));

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_deUniversalization_Name), Messages
                .getMessage(Messages.Palette_deUniversalization_Desc), OntoRMLElementType.DEUNIVERSALIZATION, PLUG_ID,
                SMALL + "ULink.gif", null));

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Grade_Name), Messages
                .getMessage(Messages.Palette_Grade_Desc), OntoRMLElementType.GRADE, PLUG_ID, SMALL + "GradeLink.gif",
                null));

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Observation_Name), Messages
                .getMessage(Messages.Palette_Observation_Desc), OntoRMLElementType.OBSERVATION, PLUG_ID, SMALL
                + "ObserveLink.gif", null));

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Operationalization_Name), Messages
                .getMessage(Messages.Palette_Operationalization_Desc), OntoRMLElementType.OPERATIONALIZATION, PLUG_ID,
                SMALL + "OperationalizationLink.gif", null));
        // Reference, conflict and joint-connection links come after this separator, set apart from
        // the refinement links.
        c.add(new PaletteSeparator());

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Reference_Name), Messages
                .getMessage(Messages.Palette_Reference_Desc), OntoRMLElementType.REFERENCE, PLUG_ID, SMALL
                + "ReferToLink.gif", null));

        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Conflict_Link_Name), Messages
                .getMessage(Messages.Palette_Conflict_Link_Desc), OntoRMLElementType.CONFLICT_LINK, PLUG_ID, SMALL
                + "ConflictLink.gif", null));

        // A new link tool needs its own message keys, an OntoRMLElementType constant and a
        // matching icon file under SMALL.
        c.add(new LinkToolEntry(Messages.getMessage(Messages.Palette_Joint_Connection_Name), Messages
                .getMessage(Messages.Palette_Joint_Connection_Desc), OntoRMLElementType.JOINT_CONNECTION, PLUG_ID, SMALL
                + "JointConnectionLink.gif", null));

    }
}
