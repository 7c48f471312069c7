/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.AbstractLayoutProvider (KIELER is not served): lays out the
 * children of a parent node in place with an Eclipse ELK algorithm, named by the subclass. doLayout copies
 * the children, their ports and the edges between them with their current positions, sizes and layout
 * options into an ELK graph, runs ELK, and writes the node positions and sizes and each edge's route back.
 * An edge whose source or target is not a child of the parent keeps an empty route.
 */
package de.cau.cs.kieler.kiml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.elk.alg.force.options.ForceMetaDataProvider;
import org.eclipse.elk.alg.layered.options.LayeredMetaDataProvider;
import org.eclipse.elk.alg.mrtree.options.MrTreeMetaDataProvider;
import org.eclipse.elk.core.RecursiveGraphLayoutEngine;
import org.eclipse.elk.core.data.LayoutMetaDataService;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.options.PortConstraints;
import org.eclipse.elk.core.util.BasicProgressMonitor;
import org.eclipse.elk.graph.ElkBendPoint;
import org.eclipse.elk.graph.ElkConnectableShape;
import org.eclipse.elk.graph.ElkEdge;
import org.eclipse.elk.graph.ElkEdgeSection;
import org.eclipse.elk.graph.ElkNode;
import org.eclipse.elk.graph.ElkPort;
import org.eclipse.elk.graph.properties.IPropertyHolder;
import org.eclipse.elk.graph.util.ElkGraphUtil;

import de.cau.cs.kieler.core.alg.IKielerProgressMonitor;
import de.cau.cs.kieler.core.kgraph.KEdge;
import de.cau.cs.kieler.core.kgraph.KGraphData;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.core.kgraph.KPort;
import de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout;
import de.cau.cs.kieler.kiml.klayoutdata.KPoint;
import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;

public abstract class AbstractLayoutProvider {

	static {
		// inside the plug-in bundle ELK's service files may not be seen, so the algorithms are named here
		LayoutMetaDataService.getInstance().registerLayoutMetaDataProviders(new LayeredMetaDataProvider(),
				new MrTreeMetaDataProvider(), new ForceMetaDataProvider());
	}

	private final String algorithm;

	protected AbstractLayoutProvider(String algorithm) {
		this.algorithm = algorithm;
	}

	public void doLayout(KNode parent, IKielerProgressMonitor progressMonitor) {
		ElkNode root = ElkGraphUtil.createGraph();
		applyOptions(parent.getData(KShapeLayout.class), root);
		root.setProperty(CoreOptions.ALGORITHM, algorithm);

		// the ELK node of each child and the ELK port of each of its ports
		Map<Object, ElkConnectableShape> shapes = new HashMap<>();
		for (KNode child : parent.getChildren()) {
			KShapeLayout layout = child.getData(KShapeLayout.class);
			ElkNode node = ElkGraphUtil.createNode(root);
			node.setLocation(layout.getXpos(), layout.getYpos());
			node.setDimensions(layout.getWidth(), layout.getHeight());
			applyOptions(layout, node);
			for (KPort kport : child.getPorts()) {
				KShapeLayout portLayout = kport.getData(KShapeLayout.class);
				ElkPort port = ElkGraphUtil.createPort(node);
				port.setLocation(portLayout.getXpos(), portLayout.getYpos());
				applyOptions(portLayout, port);
				node.setProperty(CoreOptions.PORT_CONSTRAINTS, PortConstraints.FIXED_SIDE);
				shapes.put(kport, port);
			}
			shapes.put(child, node);
		}

		Map<KEdge, ElkEdge> edges = new HashMap<>();
		for (KNode child : parent.getChildren()) {
			for (KEdge kedge : child.getOutgoingEdges()) {
				ElkConnectableShape source = shapes.getOrDefault(kedge.getSourcePort(), shapes.get(kedge.getSource()));
				ElkConnectableShape target = shapes.getOrDefault(kedge.getTargetPort(), shapes.get(kedge.getTarget()));
				if (target != null) {
					edges.put(kedge, ElkGraphUtil.createSimpleEdge(source, target));
				}
			}
		}

		new RecursiveGraphLayoutEngine().layout(root, new BasicProgressMonitor());

		for (KNode child : parent.getChildren()) {
			ElkNode node = (ElkNode) shapes.get(child);
			KShapeLayout layout = child.getData(KShapeLayout.class);
			layout.setXpos((float) node.getX());
			layout.setYpos((float) node.getY());
			layout.setWidth((float) node.getWidth());
			layout.setHeight((float) node.getHeight());
		}
		edges.forEach((kedge, edge) -> {
			if (!edge.getSections().isEmpty()) {
				ElkEdgeSection section = edge.getSections().get(0);
				List<KPoint> bendPoints = new ArrayList<>();
				for (ElkBendPoint point : section.getBendPoints()) {
					bendPoints.add(new KPoint((float) point.getX(), (float) point.getY()));
				}
				KPoint start = new KPoint((float) section.getStartX(), (float) section.getStartY());
				KPoint end = new KPoint((float) section.getEndX(), (float) section.getEndY());
				kedge.getData(KEdgeLayout.class).setRoute(start, bendPoints, end);
			}
		});
	}

	private static void applyOptions(KGraphData data, IPropertyHolder target) {
		data.getAllProperties().forEach((option, value) -> option.applyTo(target, value));
	}
}
