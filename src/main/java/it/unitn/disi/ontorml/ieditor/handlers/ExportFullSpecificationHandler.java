/*
 * Builds a requirements specification from the diagram in the active editor and saves it as lines
 * of text in a file the user picks. execute first collects root nodes, then runs a breadth-first
 * walk from each root that follows incoming links backwards. For every node it reaches, visitNode
 * adds the node's description and the axioms built from its incoming links to one shared set of
 * strings. getLabel parses a description with ParserHelper to get the label used in those axioms.
 * The visited field is shared by all walks of one call and is cleared before the walks begin, so
 * each node is handled once per export.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import ontorml.model.ConflictNode;
import ontorml.model.GradeLink;
import ontorml.model.InherenceLink;
import ontorml.model.InterpretationLink;
import ontorml.model.JointConnectionLink;
import ontorml.model.JointPoint;
import ontorml.model.ObserveLink;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OperationalizationLink;
import ontorml.model.ReduceLink;
import ontorml.model.ReferToLink;
import ontorml.model.ReqSpecDANode;
import ontorml.model.ResolutionNode;
import ontorml.model.ULink;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;

public class ExportFullSpecificationHandler extends AbstractHandler {

	/**
	 * Nodes already handled in the current export; it spans all roots, so a node that can be
	 * reached from two roots is handled only once.
	 */
	Set<ReqSpecDANode> visited = new HashSet<ReqSpecDANode>();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event); // active
																		// editor
																		// part
		OntoRMLDiagram diagram = null; // diagram resource

		// Ensures this the selected entry is an OntoRMLDiagram element and
		// retrieves it
		if (activeEditor != null) {
			diagram = (OntoRMLDiagram) activeEditor
					.getAdapter(OntoRMLDiagram.class);

			if (diagram != null) {
				// A set, so a description or axiom reached through several paths is written once;
				// the file order follows HashSet iteration order, not the order of the walk.
				Set<String> specs = new HashSet<String>();

				List<OntoRMLElement> list = diagram.getElements();
				// Counts for the console line below; "Marked Node" is every element that is
				// neither a ReqSpecDANode nor a link.
				int ndsz = 0;
				int lksz = 0;
				for (OntoRMLElement e : list) {
					if (e instanceof ReqSpecDANode) {
						ndsz++;
					}else if (e instanceof OntoRMLLink) {
						lksz++;
					}
				}

				System.out
						.println("Total\t" + list.size() + "\tNamed NODE:\t" + ndsz + "\tLINK:\t"
								+ lksz + "\tMarked Node:\t"
								+ (list.size() - ndsz - lksz));

				java.util.List<ReqSpecDANode> roots = new LinkedList<ReqSpecDANode>();

				// finding the root of the graph
				for (OntoRMLElement e : list) {
					if (!(e instanceof ReqSpecDANode))
						continue;
					ReqSpecDANode cpt = (ReqSpecDANode) e;
					// Nodes without a description cannot be roots, but they can still be reached
					// and visited through links from other nodes.
					if (cpt.getDescription() == null || cpt.getDescription().isEmpty())
						continue; // must be others element
					// Because isAllJointConnection returns false for an empty list, a described
					// node with no links at all passes this test and becomes a root on its own.
					if(cpt.getOutgoing().size() <= 0 && !isAllJointConnection(cpt.getIncoming())){
						// no outgoing links and not only joint connections
						// coming in: this node is a root
						roots.add(cpt);
					}else if(cpt.getOutgoing().size() > 0 && isAllJointConnection(cpt.getOutgoing())){
						// only joint connections going out: this node is a root
						// when the first of them leads to a resolution node
						OntoRMLLink olink = cpt.getOutgoing().get(0);

						// Only the first outgoing joint connection is checked; the other outgoing
						// links don't affect the choice.
						if(olink.getTarget() instanceof ResolutionNode){
							roots.add(cpt); // yes
						}
					}
				}

				// Clearing here keeps nodes handled in an earlier run of this handler from being
				// skipped in this one.
				visited.clear();
				Queue vqu = null;
				// Each root gets a new queue, but visited is not reset, so a later root skips the
				// nodes that earlier roots already reached.
				for (ReqSpecDANode root : roots) {
					vqu = new LinkedList<ReqSpecDANode>();
					vqu.add(root);

					while (!vqu.isEmpty()) {
						ReqSpecDANode nd = (ReqSpecDANode) vqu.poll();
						visitNode(nd, vqu, specs);
					}
				}

				Display display = PlatformUI.getWorkbench().getDisplay();
				Shell shell = new Shell(display);

				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				String[] filterExt = { "*.reqdsl" };
				dialog.setFilterExtensions(filterExt);

				// open returns null when the dialog is cancelled; then no file is written and no
				// message is shown.
				String saveLocation = dialog.open();
				if (saveLocation != null) {
					System.out.println("Save to: " + saveLocation);
					Writer writer = null;
					boolean written = false;
					try {
						// Save the specification lines to the chosen file.
						writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(saveLocation),
								UIConstants.encoding_utf_8));
						Iterator specIterator = specs.iterator();
						while(specIterator.hasNext()){
							String line = (String) specIterator.next();
							// The set can hold null, because visitNode adds the description of
							// every node it reaches, including nodes without one; such entries and
							// empty strings are skipped here.
							if(line != null && !line.equalsIgnoreCase("")){
								writer.write(line);
								// Each entry ends with CRLF, whatever the platform's line
								// separator is.
								writer.write("\r\n");
							}
						}
						writer.flush();
						written = true;
					} catch (IOException ex) {
						ex.printStackTrace();
					} finally {
						try {
							writer.close();
						} catch (Exception e) {
						}
					}

					if (written) {
						MessageDialog.openConfirm(shell, "Success", "The specification has been exported successfully!");
					} else {
						MessageDialog.openError(shell, "Error", "The specification could not be exported.");
					}
				}
				shell.dispose();
			}
		}

		return null;
	}

	/**
	 * Adds the description of the current node and the specification axioms
	 * derived from its incoming links to the result set, and queues the nodes
	 * those links come from. Handled cases include:
	 * Reduce/Operationalize (directly or through a joint point);
	 * Interpret/deUniversalize/Grade/Observe/InhereIn/ReferTo;
	 * Conflict and Resolve, for nodes without incoming links
	 * @param currentNode
	 * @param qu
	 * @param rs
	 */
	private void visitNode(ReqSpecDANode currentNode, Queue qu, Set<String> rs){
		// Duplicates are checked when a node is taken from the queue, not when it is added, so a
		// node can be queued several times but is handled only once.
		if(visited.contains(currentNode))
			return;
		visited.add(currentNode);
		rs.add(currentNode.getDescription());
		String axiom = "";
		ReqSpecDANode src = null;
		// The current node's label always goes inside the operator and the label of the link's
		// source goes on the right, because the walk follows links from target back to source.
		String srclbl = getLabel(currentNode);
		String dstlbl = null;
		List<OntoRMLLink> inlinks = currentNode.getIncoming();
		if(inlinks.size() > 0){
			for(OntoRMLLink link : inlinks){
				// Example: an InterpretationLink from a node labelled B into the current node
				// labelled A gives "InterpretTo ( A ) = B ;".
				if((link instanceof InterpretationLink) || (link instanceof ULink)
						|| (link instanceof GradeLink) || (link instanceof ObserveLink)
						|| (link instanceof InherenceLink) || (link instanceof ReferToLink)){
					src = (ReqSpecDANode) link.getSource();
					dstlbl = getLabel(src);

					if(dstlbl == null){
						axiom = "";
					}else if(link instanceof InterpretationLink){
						axiom = "InterpretTo ( " + srclbl + " ) = " + dstlbl + " ;";
					}else if(link instanceof ULink){
						axiom = "deUniversalize ( " + srclbl + " ) = " + dstlbl + " ;";
					}else if(link instanceof GradeLink){
						axiom = "Grade ( " + srclbl + " ) = " + dstlbl + " ;";
					}else if(link instanceof ObserveLink){
						axiom = "Observe ( " + srclbl + " ) = " + dstlbl + " ;";
					}else if(link instanceof InherenceLink){
						axiom = "InhereIn ( " + srclbl + " ) = " + dstlbl + " ;";
					}else if(link instanceof ReferToLink){
						axiom = "ReferTo ( " + srclbl + " ) = " + dstlbl + " ;";
					}

					// Queuing the source carries the breadth-first walk backwards along the link.
					qu.add(src);
				}else if(link instanceof ReduceLink
						|| link instanceof OperationalizationLink){
					OntoRMLNode next = link.getSource();
					// A joint point joins several sources; each source of the joint point's
					// incoming links is listed inside braces and queued. Example: sources X and Y
					// and a ReduceLink into A give "ReduceTo (A) = {X, Y} ;".
					if(next instanceof JointPoint){
						JointPoint jp = (JointPoint) next;

						// assume the link is 1..* on side A(current) and 1 on side B
						// direction : A =>B
						StringBuffer stb = new StringBuffer();
						stb.append("{");
						for(OntoRMLLink lk : jp.getIncoming()){
							src = (ReqSpecDANode) lk.getSource();
							dstlbl = getLabel(src);
							// The separator is added only before the next item, so the list has no
							// trailing comma; a source without a label is left out.
							if(dstlbl != null){
								if(stb.length() > 1)
									stb.append(", ");
								stb.append(dstlbl);
							}

							qu.add(src);
						}
						stb.append("}");

						if(link instanceof ReduceLink){
							axiom = "ReduceTo (" + srclbl + ") = " + stb.toString() + " ;";
						}else if(link instanceof OperationalizationLink){
							axiom = "OperationalizeTo (" + srclbl + ") = " + stb.toString() + " ;";
						}
					}else if(next instanceof ReqSpecDANode){
						src = (ReqSpecDANode) next;
						dstlbl = getLabel(src);

						qu.add(src);

						if(dstlbl == null){
							axiom = "";
						}else if(link instanceof ReduceLink){
							axiom = "ReduceTo (" + srclbl + ") = {" + dstlbl + "}" + " ;";
						}else if(link instanceof OperationalizationLink){
							axiom = "OperationalizeTo (" + srclbl + ") = {" + dstlbl + "}" + " ;";
						}
					}
				}

				if(axiom != null && !axiom.isEmpty())
					rs.add(axiom);
			}
		}else{
			// check if it is the conflict node
			if(isConflicting(currentNode)){
				ConflictNode cnd = findConflictingNode(currentNode);
				ResolutionNode resolv = findResolutionNode(currentNode);
				if(resolv != null && cnd != null){
					// get the left
					List<OntoRMLLink> ins = cnd.getIncoming();
					// The sources of the conflict node's incoming links are the conflicting nodes.
					// The targets of the resolution node's outgoing links are the results.
					// Example: P and Q resolved into R give "Conflict ({P, Q}) ;" and "ResolveTo
					// ({P, Q}) = {R} ;". The result nodes are not queued here.
					String in = buildString(ins, true);

					List<OntoRMLLink> outs = resolv.getOutgoing();
					String out = buildString(outs, false);

					axiom = "Conflict (" + in + ")" + " ;";
					rs.add(axiom);
					axiom = "ResolveTo (" + in + ") = " + out + " ;";
					rs.add(axiom);
				}
			}
		}

	}

	/**
	 * Gets a node's label by parsing its description text and reading the label of the first
	 * parsed element. It returns null when the description is empty, the parse has no root, or
	 * that element is not one of the listed types.
	 */
	private String getLabel(ReqSpecDANode src){
		String fdesc = src.getDescription();
		if(fdesc == null || fdesc.isEmpty())
			return null; //no content

		IParseResult rs = ParserHelper.parseXtextResult(fdesc);

		SRSModel xmd = (SRSModel) rs.getRootASTElement();
		if(xmd == null)
			return null;

		String lbl = null;
		// Only the first element of the parsed model supplies the label; any further elements in
		// the same description are ignored.
		SRSElement elm = xmd.getSRSContent().get(0); // first element of the model
		if (elm instanceof QG) {
			QG model = (QG) elm;
			lbl = model.getQGLabel();
		}else if(elm instanceof QC){
			QC model = (QC) elm;
			lbl = model.getQCLabel();
		}else if(elm instanceof Func){
			Func fnd = (Func) elm;
			lbl = fnd.getFuncLabel();
		}else if(elm instanceof FG){
			FG model = (FG) elm;
			lbl = model.getFGLabel();
		}else if(elm instanceof FC){
			FC model = (FC) elm;
			lbl = model.getFCLabel();
		}else if(elm instanceof CTG){
			CTG model = (CTG) elm;
			lbl = model.getCTGLabel();
		}else if(elm instanceof SC){
			SC model = (SC) elm;
			lbl = model.getSCLabel();
		}else if(elm instanceof DA){
			DA model = (DA) elm;
			lbl = model.getDALabel();
		}else if(elm instanceof G){
			G md = (G) elm;
			lbl = md.getGoalLabel();
		}else
			return null;

		return lbl;
	}

	/**
	 * True as soon as one outgoing link ends at a ConflictNode or a ResolutionNode; visitNode uses
	 * it to decide whether a node without incoming links takes part in a conflict.
	 */
	private boolean isConflicting(ReqSpecDANode nd){
		boolean flg = false;

		for(OntoRMLLink link : nd.getOutgoing()){
			OntoRMLNode nd1 = link.getTarget();
			if(nd1 instanceof ConflictNode
					|| nd1 instanceof ResolutionNode){
				flg = true;
				break;
			}
		}

		return flg;
	}

	/**
	 * Returns the target of the first outgoing link that ends at a ResolutionNode, or null if
	 * there is none.
	 */
	private ResolutionNode findResolutionNode(ReqSpecDANode nd){
		ResolutionNode rsl = null;

		for(OntoRMLLink link : nd.getOutgoing()){
			OntoRMLNode nd1 = link.getTarget();
			if(nd1 instanceof ResolutionNode){
				rsl = (ResolutionNode) nd1;
				break;
			}
		}

		return rsl;
	}

	/**
	 * returns the first ConflictNode targeted by an outgoing link, or null
	 * @param nd
	 * @return
	 */
	private ConflictNode findConflictingNode(ReqSpecDANode nd){
		ConflictNode cnd = null;

		for(OntoRMLLink link : nd.getOutgoing()){
			OntoRMLNode nd1 = link.getTarget();
			if(nd1 instanceof ConflictNode){
				cnd = (ConflictNode) nd1;
				break;
			}
		}

		return cnd;
	}

	/**
	 * An empty list gives false, not true. The root test in execute depends on this.
	 */
	private boolean isAllJointConnection(List<OntoRMLLink> links){
		if(links.size() == 0)
			return false;

		boolean flg = true;
		for(OntoRMLLink link : links){
			if(!(link instanceof JointConnectionLink)){
				flg = false;
				break;
			}
		}

		return flg;
	}

	/**
	 * src set to true lists the labels of the link sources; false lists the labels of the link
	 * targets. Link ends that are not ReqSpecDANodes add no label.
	 */
	private String buildString(List<OntoRMLLink> links, boolean src){
		String lbl = null;

		StringBuffer stb = new StringBuffer();
		stb.append("{");
		for(int i = 0; i < links.size(); i++){
			OntoRMLLink link = links.get(i);
			OntoRMLNode nd;
			ReqSpecDANode s;
			if(src){
				nd = link.getSource();
			}else{
				nd = link.getTarget();
			}

			if (nd instanceof ReqSpecDANode) {
				s = (ReqSpecDANode) nd;
				lbl = getLabel(s);

				stb.append(lbl);
				if (i < links.size() - 1) {
					stb.append(", ");
				}
			}
		}
		stb.append("}");

		return stb.toString();
	}

}
