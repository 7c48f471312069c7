/*
 * Runs one of several KIELER layout algorithms over the elements shown on the active subpage and
 * writes the resulting positions back into the diagram as undoable editor commands. execute picks
 * the algorithm from the command id, builds a flat KGraph in which each OntoRML node becomes a
 * child KNode and each link an edge between two added ports, and records model-to-graph pairs in
 * one shared map. Existing bend points are deleted through the command stack before the layout
 * runs, then node bounds and new bend points are applied in a second compound command. The
 * layoutProvider field, set by initLayoutProvider, steers edge direction and bend point handling
 * in the later steps.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import de.cau.cs.kieler.core.alg.BasicProgressMonitor;
import de.cau.cs.kieler.core.alg.IKielerProgressMonitor;
import de.cau.cs.kieler.core.kgraph.KEdge;
import de.cau.cs.kieler.core.kgraph.KLabel;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.core.kgraph.KPort;
import de.cau.cs.kieler.kiml.AbstractLayoutProvider;
import de.cau.cs.kieler.kiml.klayoutdata.KEdgeLayout;
import de.cau.cs.kieler.kiml.klayoutdata.KPoint;
import de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout;
import de.cau.cs.kieler.kiml.options.Alignment;
import de.cau.cs.kieler.kiml.options.Direction;
import de.cau.cs.kieler.kiml.options.EdgeLabelPlacement;
import de.cau.cs.kieler.kiml.options.EdgeRouting;
import de.cau.cs.kieler.kiml.options.EdgeType;
import de.cau.cs.kieler.kiml.options.LabelSide;
import de.cau.cs.kieler.kiml.options.LayoutOptions;
import de.cau.cs.kieler.kiml.options.PortSide;
import de.cau.cs.kieler.kiml.util.BoxLayoutProvider;
import de.cau.cs.kieler.kiml.util.FixedLayoutProvider;
import de.cau.cs.kieler.kiml.util.KimlUtil;
import de.cau.cs.kieler.kiml.util.RandomLayoutProvider;
import de.cau.cs.kieler.klay.force.ForceLayoutProvider;
import de.cau.cs.kieler.klay.layered.LayeredLayoutProvider;
import de.cau.cs.kieler.klay.layered.properties.PortType;
import de.cau.cs.kieler.klay.tree.TreeLayoutProvider;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkCreateBendpointCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkDeleteBatchBendpointCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ontorml.model.JointPoint;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class KLayAutomaticLayoutHandler extends AbstractHandler {


	/**
	 * Set by initLayoutProvider on each run and read by contributeLinksToGraph and
	 * applyGraphResults, so those methods rely on it being set first, as execute does. If the
	 * command id matches no known algorithm it keeps the previous run's value, which is null on
	 * the first run.
	 */
	private AbstractLayoutProvider layoutProvider = null;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);

		OntoRMLDiagram diagram = null;
		if(activeEditor != null && (diagram = (OntoRMLDiagram)activeEditor.getAdapter(OntoRMLDiagram.class)) != null){

			int aidx = IndexHelper.getSubpageIndex();
			// Turns the active subpage index into the permanent index that the filter, the node
			// geometry lookups and all created commands use.
			int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
		
			List<OntoRMLElement> list = FilterHelper.getElementsToBePresented(diagram, pidx);
			IKielerProgressMonitor progressMonitor = new BasicProgressMonitor();

			AbstractLayoutProvider layoutProvider = initLayoutProvider(event);
			// Raw map shared by the three graph methods: OntoRMLNode keys map to KNode values and
			// OntoRMLLink keys to KEdge values. Nodes must be added before links, because links
			// look up their end nodes here.
			Map elementMap = new HashMap();

			//create graph model.
			KNode parentNode = contributeNodesToGraph(list, elementMap, pidx);
 			CompoundCommand delBendPoints = contributeLinksToGraph(list, elementMap, pidx);
			CommandStack commandStack = (CommandStack) activeEditor.getAdapter(CommandStack.class);
			// Executed on its own before the layout runs, so clearing old bend points is a
			// separate undo step from applying the new layout.
			commandStack.execute(delBendPoints);
			
			//run layout algorithm
			layoutProvider.doLayout(parentNode, progressMonitor);
			
			//apply result
			CompoundCommand cmd =  applyGraphResults(list, parentNode, elementMap, pidx);
			// All new node bounds and bend points form one compound command, so a single undo
			// reverts the whole layout result.
			commandStack.execute(cmd);
			System.out.println("RUNNING..." + KLayAutomaticLayoutHandler.class + "\tLayouter: " + layoutProvider.getClass().getSimpleName() + "\t" + list.size());
			
		}

		return null;
	}

	/**
	 * Compares the command id case-insensitively with the UIConstants ids; for example the tree id
	 * yields a TreeLayoutProvider, which later makes edges run in reverse.
	 */
	private AbstractLayoutProvider initLayoutProvider(ExecutionEvent event) {
		String cmdId = event.getCommand().getId();
		if(cmdId.equalsIgnoreCase(UIConstants.layout_klay_layered)){
			layoutProvider = new LayeredLayoutProvider();
		}else if(cmdId.equalsIgnoreCase(UIConstants.layout_klay_tree)){
			layoutProvider = new TreeLayoutProvider();
		}else if(cmdId.equalsIgnoreCase(UIConstants.layout_klay_box)){
			layoutProvider = new BoxLayoutProvider();
		}else if(cmdId.equalsIgnoreCase(UIConstants.layout_klay_fixed)){
			layoutProvider = new FixedLayoutProvider();
		}else if(cmdId.equalsIgnoreCase(UIConstants.layout_klay_force)){
			layoutProvider = new ForceLayoutProvider();
		}else if(cmdId.equalsIgnoreCase(UIConstants.layout_klay_random)){
			layoutProvider = new RandomLayoutProvider();
		}
		return layoutProvider;
	}

	/**
	 * Each child KNode starts with the node's current bounds on this subpage, so the algorithm
	 * receives the diagram as it is drawn now. Links are skipped here and handled by
	 * contributeLinksToGraph.
	 */
	public KNode contributeNodesToGraph(List<OntoRMLElement> list, Map map, int subpageIndex){
		OntoRMLElement e = null;
		KNode parentNode = KimlUtil.createInitializedNode();
		configureParentNodeLayout(parentNode);
		
		for(int i  = 0; i < list.size(); i++){

			e = list.get(i);
			if( e instanceof OntoRMLNode){
				OntoRMLNode o = (OntoRMLNode)e;
				KNode  kNode = KimlUtil.createInitializedNode();
				kNode.setParent(parentNode);
				KLabel nodeLabel = KimlUtil.createInitializedLabel(kNode);
				nodeLabel.setText(o.getName());
				KShapeLayout childLayout = (KShapeLayout)kNode.getData(KShapeLayout.class); 
				
				// A node holds one geometry constraint per subpage; IndexHelper picks the entry
				// that belongs to this subpage.
				int nodeIndex = IndexHelper.getIndexForNode(o, subpageIndex);
				NodeGeoConstraint geo = (NodeGeoConstraint)o.getNodeGC().get(nodeIndex);
				childLayout.setWidth(geo.getBound().width);
				childLayout.setHeight(geo.getBound().height);
				childLayout.setXpos(geo.getBound().x);
				childLayout.setYpos(geo.getBound().y);
				map.put(o, kNode);
			}
		}
		return parentNode;
	}

	/**
	 * Adds an edge to the graph for every link and queues a bend point deletion for it; the
	 * deletions are returned without being run. A link whose end node is not in the map gets a
	 * null src or dest.
	 */
	public CompoundCommand contributeLinksToGraph(List<OntoRMLElement> list, Map map, int subpageIndex){

		CompoundCommand compoundCommand = new CompoundCommand();
		OntoRMLElement e = null;

		for(int i  = 0; i < list.size(); i++){

			e = list.get(i);
			if( e instanceof OntoRMLLink){
				OntoRMLLink link = (OntoRMLLink)e;
				OntoRMLLinkDeleteBatchBendpointCommand delCmd = new OntoRMLLinkDeleteBatchBendpointCommand();
				delCmd.setOntoRMLLink(link);
				delCmd.setSubpageIndex(subpageIndex);
				compoundCommand.add(delCmd);
				OntoRMLNode source = link.getSource();
				OntoRMLNode target = link.getTarget();



				KNode src = (KNode)map.get(source);
				KNode dest = (KNode)map.get(target);



				//create two ports for this edge, this makes it easier to route
				//connections from a port.
				KPort port1 = KimlUtil.createInitializedPort();
				port1.setNode(src);
				confiugurePortLayout(port1, PortType.OUTPUT);

				KPort port2 = KimlUtil.createInitializedPort();
				port2.setNode(dest);
				confiugurePortLayout(port2, PortType.INPUT);

				KEdge edge = KimlUtil.createInitializedEdge();
				// For the tree layout the edge runs from the link's target to its source, ports
				// included; applyGraphResults reads the bend points back to front to match.
				if(layoutProvider instanceof TreeLayoutProvider){
					edge.setSource(dest);
					edge.setTarget(src);
					edge.setSourcePort(port2);
					edge.setTargetPort(port1);
				}else {
					edge.setSource(src);
					edge.setTarget(dest);
					edge.setSourcePort(port1);
					edge.setTargetPort(port2);
				}

				map.put(link, edge);



			}
		}
		return compoundCommand;


	}

	/**
	 * Builds, without running, one geometry command per node holding its laid-out bounds and one
	 * create-bendpoint command for each bend point of each link.
	 */
	public CompoundCommand applyGraphResults(List<OntoRMLElement> list, KNode parentNode, Map map, int subpageIndex){

		CompoundCommand compoundCommand = new CompoundCommand();
		OntoRMLElement e = null;

		for(int i  = 0; i < list.size(); i++){
			
			e = list.get(i);
			if( e instanceof OntoRMLNode){
				OntoRMLNode o = (OntoRMLNode)e;
				KNode n = (KNode)map.get(o);
				KShapeLayout nodeLayout = (KShapeLayout)n.getData(KShapeLayout.class);
				// Layout coordinates are doubles and are truncated to ints; for example x 12.7
				// becomes 12.
				Rectangle nr = new Rectangle((int)nodeLayout.getXpos(), (int)nodeLayout.getYpos(), 
						(int)nodeLayout.getWidth(), (int)nodeLayout.getHeight());
				// Joint points keep the fixed UIConstants size whatever size the layout gave them,
				// so only their position comes from the layout.
				if(o instanceof JointPoint){
					nr.width = UIConstants.width_joint_point;
					nr.height = UIConstants.height_joint_point;
				}
				
				ChangeNodeGeoConstraintCommand ndChangeGCcommand = new ChangeNodeGeoConstraintCommand();
				ndChangeGCcommand.setOntoRMLNode(o);
				ndChangeGCcommand.setNewConstraint(nr);
				ndChangeGCcommand.setSubPageIndex(subpageIndex);
				compoundCommand.add(ndChangeGCcommand);
			}else if (e instanceof OntoRMLLink){
				OntoRMLLink link = (OntoRMLLink)e;

				KEdge edge = (KEdge)map.get(link);
				KEdgeLayout edgeLayout = (KEdgeLayout)edge.getData(KEdgeLayout.class);
				edgeLayout.createVectorChain();
				EList<KPoint> vchain = edgeLayout.getBendPoints();

				int idx = -1;
				int sz = vchain.size();
				
				//Handle the case of random layout
				if(vchain == null || sz < 1  || layoutProvider instanceof RandomLayoutProvider){
					continue;
				}
				
				for(  int j = 0; j < sz; j++   ){
					idx = j;
					if(layoutProvider instanceof TreeLayoutProvider){
						// Under the tree layout the points are read back to front to undo the
						// reversed edge. With sz 3, j values 0, 1, 2 read idx 2, 1, 0, while
						// setIndex still gets j, so index 0 is the point nearest the link's
						// source.
						idx = sz - j - 1;
					}
					KPoint v = vchain.get(idx);
					int x = (int)v.getX();
					int y = (int)v.getY();
					Point p = new Point(x, y);
					OntoRMLLinkCreateBendpointCommand bndCmd = new OntoRMLLinkCreateBendpointCommand();
					bndCmd.setOntoRMLLink(link);
					bndCmd.setLocation(p);
					bndCmd.setIndex(j);
					bndCmd.setSubpageIndex(subpageIndex);
					compoundCommand.add(bndCmd);
				}
			}
		}
		return compoundCommand;

	}


	/**
	 * Options for the root graph: flow to the right, polyline routing, spacing 25 and interactive
	 * mode; each algorithm uses only the options it supports.
	 */
	private void configureParentNodeLayout(KNode parentNode) {

		KShapeLayout parentLayout = (KShapeLayout)parentNode.getData(KShapeLayout.class);		
		parentLayout.setProperty(LayoutOptions.DIRECTION, Direction.RIGHT);
		parentLayout.setProperty(LayoutOptions.ALIGNMENT, Alignment.CENTER);
		parentLayout.setProperty(LayoutOptions.ZOOM_TO_FIT, true);
		parentLayout.setProperty(LayoutOptions.EDGE_ROUTING, EdgeRouting.POLYLINE);
		parentLayout.setProperty(LayoutOptions.EDGE_LABEL_PLACEMENT, EdgeLabelPlacement.CENTER);
		parentLayout.setProperty(LayoutOptions.EDGE_TYPE, EdgeType.DEPENDENCY);
		parentLayout.setProperty(LayoutOptions.LABEL_SIDE, LabelSide.ABOVE);
		parentLayout.setProperty(LayoutOptions.INTERACTIVE, true);
		parentLayout.setProperty(LayoutOptions.SPACING, 25.0f);

	}

	private void configureNodeLayout(KNode node, OntoRMLNode nd){

		KShapeLayout childLayout = (KShapeLayout)node.getData(KShapeLayout.class); 
		childLayout.setWidth(nd.getDimension().width);
		childLayout.setHeight(nd.getDimension().height);

	}

	/**
	 * Every port sits at y 15. Input ports are at x 0 on the west side and output ports at x 30 on
	 * the east side, giving edges a left-to-right flow that matches DIRECTION RIGHT. Any other
	 * PortType gets only the y position.
	 */
	private void confiugurePortLayout(KPort port, PortType type){
		KShapeLayout portLayout = (KShapeLayout)port.getData(KShapeLayout.class);
		portLayout.setYpos(15);
		switch(type){
		case INPUT:
			portLayout.setXpos(0);
			portLayout.setProperty(LayoutOptions.PORT_SIDE, PortSide.WEST);
			break;
		case OUTPUT:
			portLayout.setXpos(30);
			portLayout.setProperty(LayoutOptions.PORT_SIDE, PortSide.EAST);
			break;
		default:  
			break; 
		}
	}

}
