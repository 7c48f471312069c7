/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout (KIELER is not served): the route of
 * an edge, a source point, the bend points between and a target point. Before a layout gives the edge a
 * route the bend point list is empty.
 */
package de.cau.cs.kieler.kiml.klayoutdata;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import de.cau.cs.kieler.core.kgraph.KGraphData;

public class KEdgeLayout extends KGraphData {

	private KPoint sourcePoint;

	private KPoint targetPoint;

	private final EList<KPoint> bendPoints = new BasicEList<>();

	public EList<KPoint> getBendPoints() {
		return bendPoints;
	}

	public void setRoute(KPoint sourcePoint, List<KPoint> bendPoints, KPoint targetPoint) {
		this.sourcePoint = sourcePoint;
		this.bendPoints.clear();
		this.bendPoints.addAll(bendPoints);
		this.targetPoint = targetPoint;
	}

	/** The whole route: source point, bend points, target point (empty before a layout). */
	public List<KPoint> createVectorChain() {
		List<KPoint> chain = new ArrayList<>();
		if (sourcePoint != null) {
			chain.add(sourcePoint);
			chain.addAll(bendPoints);
			chain.add(targetPoint);
		}
		return chain;
	}
}
