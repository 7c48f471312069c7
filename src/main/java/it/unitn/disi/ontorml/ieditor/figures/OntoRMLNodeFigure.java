/*
 * Draw2d figure contract for nodes: supplies the anchor that links attach to and a computed size.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;

public interface OntoRMLNodeFigure extends IFigure {

    public ConnectionAnchor getConnectionAnchor();

    public Dimension calculateSize();

}
