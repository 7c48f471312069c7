/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.util.KimlUtil (KIELER is not served): creates graph elements
 * together with their layout data.
 */
package de.cau.cs.kieler.kiml.util;

import de.cau.cs.kieler.core.kgraph.KEdge;
import de.cau.cs.kieler.core.kgraph.KGraphElement;
import de.cau.cs.kieler.core.kgraph.KLabel;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.core.kgraph.KPort;
import de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout;
import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;

public final class KimlUtil {

	private KimlUtil() {
	}

	public static KNode createInitializedNode() {
		return new KNode(new KShapeLayout());
	}

	/** The label is not kept by its parent: labels take no part in the layout behind the stand-in. */
	public static KLabel createInitializedLabel(KGraphElement parent) {
		return new KLabel(new KShapeLayout());
	}

	public static KPort createInitializedPort() {
		return new KPort(new KShapeLayout());
	}

	public static KEdge createInitializedEdge() {
		return new KEdge(new KEdgeLayout());
	}
}
