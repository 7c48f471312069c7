/*
 * The parsed ReqDSL models of a diagram's node descriptions, as the multi-page editor hands them
 * out through getAdapter for the proposal lists of the refinement dialogs.
 */
package ontorml.model.customization;

import java.util.HashSet;
import java.util.Set;

import org.xtext.ontorml.reqDSL.SRSModel;

public class OntoRMLXtextModel {

	private Set<SRSModel> models = new HashSet<SRSModel>();

	public Set<SRSModel> getModels() {
		return models;
	}

	public void setModels(Set<SRSModel> models) {
		this.models = models;
	}
}
