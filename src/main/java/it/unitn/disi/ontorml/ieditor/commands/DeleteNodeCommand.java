/*
 * Deletes a node from the model: detaches every link that starts or ends at the node, the same way
 * DeleteLinkCommand does, then detaches the node from its diagram. The node's and links' geometry
 * constraints are left in place, so undo brings the node and its links back on every subpage.
 * The links and their ends are read when the command runs, not when the node is set, so a
 * compound command that also deletes one of those links undoes correctly in either order.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;

public class DeleteNodeCommand extends Command {
	private OntoRMLNode node;
	private OntoRMLDiagram diagram;
	private List<OntoRMLLink> links = new ArrayList<OntoRMLLink>();
	private List<OntoRMLNode> sources = new ArrayList<OntoRMLNode>();
	private List<OntoRMLNode> targets = new ArrayList<OntoRMLNode>();
	private List<OntoRMLDiagram> diagrams = new ArrayList<OntoRMLDiagram>();

	@Override
	public boolean canExecute() {
		return node != null;
	}

	@Override
	public void execute() {
		diagram = node.getDiagram();

		// The lists are copied first, because detaching a link removes it from them; a link from the
		// node to itself is in both lists but is kept once.
		Set<OntoRMLLink> all = new LinkedHashSet<OntoRMLLink>(node.getIncoming());
		all.addAll(node.getOutgoing());
		links.clear();
		sources.clear();
		targets.clear();
		diagrams.clear();
		for (OntoRMLLink link : all) {
			links.add(link);
			sources.add(link.getSource());
			targets.add(link.getTarget());
			diagrams.add(link.getDiagram());

			link.setSource(null);
			link.setTarget(null);
			link.setDiagram(null);
		}

		node.setDiagram(null);
	}

	@Override
	public void undo() {
		node.setDiagram(diagram);

		// Links are put back in the order they were taken, so the node's incoming and outgoing
		// lists keep their order.
		for (int i = 0; i < links.size(); i++) {
			OntoRMLLink link = links.get(i);
			link.setSource(sources.get(i));
			link.setTarget(targets.get(i));
			link.setDiagram(diagrams.get(i));
		}
	}

	public void setOntoRMLNode(OntoRMLNode node) {
		this.node = node;
	}
}
