/*
 * Exports the printable layers of a graphical editor's viewer to a user-chosen file through
 * ImageFormatProviderSVG. Enablement requires the current sub-page to resolve to an indexed
 * diagram entry, found through the owning multi-page editor or, if none was given, through the
 * leaf active editor. The export runs under a busy indicator.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ststool.svgexporter.exportformatprovider.ImageFormatProviderSVG;

import java.io.FileOutputStream;
import java.io.IOException;

import ontorml.model.OntoRMLDiagram;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class ExportImageAction extends SelectionAction {

	private Request request;
	private OntoRMLMultipageEditor parent;
	private IEditorPart editor;

	public ExportImageAction(IEditorPart part, OntoRMLMultipageEditor parent) {
		super(part);
		editor = part;
		this.parent = parent;
		setLazyEnablementCalculation(true);
		setId(Messages.getMessage(Messages.Action_Export));
		setText(Messages.getMessage(Messages.Action_Export));
		request = new Request(Messages.getMessage(Messages.Action_Export));
	}

	/**
	 * With a parent, the diagram and active page come from the multi-page editor; otherwise from
	 * IndexHelper's leaf active editor and sub-page index. An empty shared map makes the active
	 * index the permanent one, and -1 from getIndexForDiagram disables the action.
	 */
	protected boolean calculateEnabled() {
		OntoRMLDiagram diagram;
		int aidx;
		if (parent != null) {
			diagram = (OntoRMLDiagram) parent.getAdapter(OntoRMLDiagram.class);
			aidx = parent.getActivePage();
		} else {
			if (IndexHelper.getLeafActiveEditor() == null) {
				return false;
			}
			diagram = (OntoRMLDiagram) IndexHelper.getLeafActiveEditor()
					.getAdapter(OntoRMLDiagram.class);
			aidx = IndexHelper.getSubpageIndex();
		}
		int pidx;
		if (DynamicsHelper.mapActiveToPermentIndices.size() > 0) {
			pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx).intValue();
		} else {
			pidx = aidx;
		}
		
		int itemIdx = IndexHelper.getIndexForDiagram(diagram, pidx);
		if (itemIdx == -1) {
			return false;
		}
		
		return true;
	}

	@Override
	public void run() {
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {

					@Override
					public void run() {
						
						GraphicalViewer graphicalViewer = (GraphicalViewer)editor.getAdapter(GraphicalViewer.class);
						
						// The root edit part is registered under LayerManager.ID. Its
						// printable-layers figure holds the diagram content to export, without
						// GEF's non-printable layers such as feedback.
						ScalableRootEditPart rootEditPart = (ScalableRootEditPart)graphicalViewer.getEditPartRegistry().get(LayerManager.ID);
						IFigure rootFigure = ((LayerManager)rootEditPart).getLayer(LayerConstants.PRINTABLE_LAYERS);
						
						Display display = PlatformUI.getWorkbench().getDisplay();
						Shell shell=new Shell(display);
				        
				        FileDialog dialog=new FileDialog(shell,SWT.SAVE);
				        String[] filterExt = {"*.svg"};
				        dialog.setFilterExtensions(filterExt);
				        // open returns null when the dialog is cancelled, and then nothing is
				        // written.
				        String saveLocation =dialog.open();
				        shell.dispose();
				        
				        if (saveLocation != null) {
				        	System.out.println("Save to: "+saveLocation);				        	
				        	FileOutputStream out = null;
				        	// Any export failure is printed and swallowed; the finally block still
				        	// closes the stream if it was opened.
				        	try {
								out = new FileOutputStream(saveLocation);
								ImageFormatProviderSVG x = new ImageFormatProviderSVG();
								x.exportImage(rootFigure, out);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (out != null) {
									try {
										out.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
				        }
					}
				});
	}

}
