/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.LayoutOptions (KIELER is not served): the layout
 * options the project sets, each naming the Eclipse ELK options its value goes to. The spacing goes to the
 * node spacing and, for the layered algorithm, to the spacing between layers.
 */
package de.cau.cs.kieler.kiml.options;

import org.eclipse.elk.alg.layered.options.LayeredOptions;
import org.eclipse.elk.core.options.CoreOptions;

import de.cau.cs.kieler.core.properties.Property;

public final class LayoutOptions {

	public static final Property<Direction> DIRECTION = new Property<>(CoreOptions.DIRECTION);

	public static final Property<Alignment> ALIGNMENT = new Property<>(CoreOptions.ALIGNMENT);

	public static final Property<Boolean> ZOOM_TO_FIT = new Property<>(CoreOptions.ZOOM_TO_FIT);

	public static final Property<EdgeRouting> EDGE_ROUTING = new Property<>(CoreOptions.EDGE_ROUTING);

	public static final Property<EdgeLabelPlacement> EDGE_LABEL_PLACEMENT = new Property<>(
			CoreOptions.EDGE_LABELS_PLACEMENT);

	public static final Property<EdgeType> EDGE_TYPE = new Property<>(CoreOptions.EDGE_TYPE);

	public static final Property<LabelSide> LABEL_SIDE = new Property<>();

	public static final Property<Boolean> INTERACTIVE = new Property<>(CoreOptions.INTERACTIVE);

	public static final Property<Float> SPACING = new Property<>(CoreOptions.SPACING_NODE_NODE,
			LayeredOptions.SPACING_NODE_NODE_BETWEEN_LAYERS);

	public static final Property<PortSide> PORT_SIDE = new Property<>(CoreOptions.PORT_SIDE);

	private LayoutOptions() {
	}
}
