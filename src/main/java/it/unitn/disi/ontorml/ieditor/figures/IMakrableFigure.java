package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.model.customization.IMarker;

/**
 * Interface for base marking for an OntoRMLFigure
 * 
 */
public interface IMakrableFigure {

  /**
   * Sets the marking element
   * 
   * @param marker
   *          :marking element
   */
  public void setMarker(IMarker marker);

  /**
   * Gets the marker element
   * 
   * @return marker :marking element
   */
  public IMarker getMarker();
}
