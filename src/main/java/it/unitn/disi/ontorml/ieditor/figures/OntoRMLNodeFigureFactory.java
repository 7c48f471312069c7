/*
 * Maps a model node to the Draw2d figure that draws it. A stereotype string of the form <<prefix>>
 * is built first from the node's name prefix. Joint, conflict and resolution nodes get dedicated
 * figures that do not take it. The remaining kinds get a generic shape that carries it: a hexagon
 * for functions, a rectangle for constraints, a rounded rectangle for domain assumptions, concept
 * and knowledge nodes, and an ellipse for goals. Unmatched node types return null.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import it.unitn.disi.ontorml.ieditor.utils.StringHelper;

import ontorml.model.ConceptNode;
import ontorml.model.ConflictNode;
import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.JointPoint;
import ontorml.model.KnowledgeNode;
import ontorml.model.OntoRMLNode;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ResolutionNode;
import ontorml.model.StateConstraint;

import org.eclipse.draw2d.IFigure;

public class OntoRMLNodeFigureFactory {

    public static IFigure createNodeFigure(OntoRMLNode model) {
        String stereo = StringHelper.getNamePrefix(model);
        StringBuilder stb = new StringBuilder();
        // For a name prefix P the stereotype becomes <<P>>, the text passed to the generic shape
        // constructors.
        stb.append("<<").append(stereo).append(">>");
        stereo = stb.toString();

        if (model instanceof JointPoint) {
            return new JointPointFigure();
        }
        if (model instanceof ConflictNode) {
            return new ConflictNodeFigure();
        }
        if (model instanceof ResolutionNode) {
            return new ResolutionNodeFigure();
        }

        if (model instanceof Function) {
            return new NodeHexagonFigure(stereo);
        }
        if (model instanceof FunctionalConstraint) {
            return new NodeRectangleFigure(stereo);
        }
        if (model instanceof QualityConstraint) {
            return new NodeRectangleFigure(stereo);
        }
        if (model instanceof StateConstraint) {
            return new NodeRectangleFigure(stereo);
        }
        if (model instanceof DomainAssumption) {
            return new NodeRoundedRectangleFigure(stereo);
        }
        if (model instanceof FunctionalGoal) {
            return new NodeEllipseFigure(stereo);
        }
        if (model instanceof QualityGoal) {
            return new NodeEllipseFigure(stereo);
        }
        if (model instanceof ContentGoal) {
            return new NodeEllipseFigure(stereo);
        }
        // Goal is tested after the specific goal kinds, all of which also yield an ellipse, so any
        // other Goal instance not caught above still gets an ellipse here.
        if (model instanceof Goal) {
            return new NodeEllipseFigure(stereo);
        }

        if (model instanceof ConceptNode) {
            return new NodeRoundedRectangleFigure(stereo);
        }

        if (model instanceof KnowledgeNode) {
            return new NodeRoundedRectangleFigure(stereo);
        }
        return null;
    }

}
