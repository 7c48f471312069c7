/*
 * How a figure is marked: normal, selected by the user, or chosen by the reasoner. Each kind has
 * one shared Marker (see DynamicsHelper).
 */
package ontorml.model.customization;

public enum ResultType {
	NORMAL,
	USER_SELECTED,
	REASONING_SELECTED
}
