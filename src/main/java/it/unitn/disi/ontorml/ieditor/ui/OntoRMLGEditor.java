package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.Activator;
import it.unitn.disi.ontorml.ieditor.Log;
import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.actions.CopyAction;
import it.unitn.disi.ontorml.ieditor.actions.DeleteFromDiagramAction;
import it.unitn.disi.ontorml.ieditor.actions.DeleteFromModelAction;
import it.unitn.disi.ontorml.ieditor.actions.DeleteSubpageAction;
import it.unitn.disi.ontorml.ieditor.actions.DisplayPropertyAction;
import it.unitn.disi.ontorml.ieditor.actions.EditNodeAction;
import it.unitn.disi.ontorml.ieditor.actions.ExpandDownAction;
import it.unitn.disi.ontorml.ieditor.actions.ExpandUpAction;
import it.unitn.disi.ontorml.ieditor.actions.ExportImageAction;
import it.unitn.disi.ontorml.ieditor.actions.PasteAction;
import it.unitn.disi.ontorml.ieditor.actions.ResizeToContentsAction;
import it.unitn.disi.ontorml.ieditor.actions.TopDownReasoningAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.GradeAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.InterpretAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.ObserveAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.OperationalizeAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.ReduceAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.RelaxAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.ResolveAction;
import it.unitn.disi.ontorml.ieditor.actions.refinements.deUniversalizeAction;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNamedNodeFigure;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelModelLoader;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextInput;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLPropertySourceProvider;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLStandardInput;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLDiagramEditPart;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLEditPartFactory;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.preferences.DesireePreferenceConstant;
import it.unitn.disi.ontorml.ieditor.utils.ModelBuildingHelper;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLDropTargetListener;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLGlobalOutlinePage;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLGolbalContentOutline;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLLinkTreeEditPart;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLNodeTreeEditPart;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLPartialOutlinePage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.properties.UndoablePropertySheetEntry;
import org.eclipse.gef.ui.properties.UndoablePropertySheetPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class OntoRMLGEditor extends GraphicalEditorWithFlyoutPalette
		implements ISelectionChangedListener {

	private OntoRMLDiagram diagram;

	private OntoRMLDiagramProvider diagramProvider;

	private OntoRMLMultipageEditor parentEditor;

	private OntoRMLPartialOutlinePage ppage = new OntoRMLPartialOutlinePage(this);

	private OntoRMLGlobalOutlinePage gpage = new OntoRMLGlobalOutlinePage(this);

	private Font nft;

	private IPropertyChangeListener fontListener;

	public static final String ID = "OntoRML.ieditor.id";//$NON-NLS-1$

	public OntoRMLGEditor() {
		setEditDomain(new DefaultEditDomain(this));
	}

	public OntoRMLGEditor(OntoRMLMultipageEditor parent) {
		setEditDomain(new DefaultEditDomain(this));
		parentEditor = parent;
	}

	public void setCommandStack(CommandStack stack) {
		if (stack != null)
			getEditDomain().setCommandStack(stack);
	}

	public OntoRMLMultipageEditor getParentEditor() {
		return parentEditor;
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		if (input instanceof IFileEditorInput) {
			try {
				IFileEditorInput fileInput = (IFileEditorInput) input;
				IFile file = fileInput.getFile();
				diagramProvider = new OntoRMLDiagramProvider(file.getContents());
				diagram = diagramProvider.getContent();
			} catch (Exception e) {
				e.printStackTrace();
				throw new PartInitException("Can't load sources from file", e);
			}

		} else if(input instanceof OntoRMLExternalTextInput) {
			
			OntoRMLExternalTextInput textInput = (OntoRMLExternalTextInput) input;
			String loc = textInput.getInfile();
			OntoRMLExternalExcelModelLoader loader =  new OntoRMLExternalExcelModelLoader();
			try {
				Vector<String> goalModel = loader.loadGoalModelFromExcel(loc);
				ModelBuildingHelper builder =  new ModelBuildingHelper();
				diagram = builder.initializeModel(goalModel);
				diagramProvider = new OntoRMLDiagramProvider(diagram);
			}
			catch(Exception e) {
				Log.getLog().ERROR("Can't load sources from file", e);
			}
		} 
		else if (input instanceof OntoRMLStandardInput) {

			OntoRMLStandardInput standardInput = (OntoRMLStandardInput)input;
			diagram = standardInput.getContent();
			diagramProvider =(OntoRMLDiagramProvider)standardInput.getAdapter(OntoRMLDiagramProvider.class);

		}

	}

	@Override
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		getGraphicalViewer().setContents(this.diagram);
	}

	protected void createActions() {
		ResizeToContentsAction action = new ResizeToContentsAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		DisplayPropertyAction paction =  new  DisplayPropertyAction(this);
		getActionRegistry().registerAction(paction);
		getSelectionActions().add(paction.getId());
		DeleteFromDiagramAction dgaction = new DeleteFromDiagramAction(this);
		getActionRegistry().registerAction(dgaction);
		getSelectionActions().add(dgaction.getId());
		DeleteFromModelAction dmaction = new DeleteFromModelAction(this);
		getActionRegistry().registerAction(dmaction);
		getSelectionActions().add(dmaction.getId());
		ExpandUpAction exupAction  =  new ExpandUpAction(this);
		getActionRegistry().registerAction(exupAction);
		getSelectionActions().add(exupAction.getId());
		ExpandDownAction exdaction = new ExpandDownAction(this);
		getActionRegistry().registerAction(exdaction);
		getSelectionActions().add(exdaction.getId());
		EditNodeAction editAction = new EditNodeAction(this);
		getActionRegistry().registerAction(editAction);
		getSelectionActions().add(editAction.getId());
		TopDownReasoningAction rAction =new  TopDownReasoningAction(this);
		getActionRegistry().registerAction(rAction);
		getSelectionActions().add(rAction.getId());
		ExportImageAction exportAction = new ExportImageAction(this, parentEditor);
		getActionRegistry().registerAction(exportAction);
		getSelectionActions().add(exportAction.getId());
		DeleteSubpageAction closeEditorAction = new DeleteSubpageAction(this, parentEditor);
		getActionRegistry().registerAction(closeEditorAction);
		getSelectionActions().add(closeEditorAction.getId());
		InterpretAction interpretAction = new InterpretAction(this); 
		getActionRegistry().registerAction(interpretAction);
		getSelectionActions().add(interpretAction.getId());
		ReduceAction rdAction = new ReduceAction(this); 
		getActionRegistry().registerAction(rdAction);
		getSelectionActions().add(rdAction.getId());
		ResolveAction rsolvAction = new ResolveAction(this);
		getActionRegistry().registerAction(rsolvAction);
		getSelectionActions().add(rsolvAction.getId());
		OperationalizeAction opAction = new OperationalizeAction(this);
		getActionRegistry().registerAction(opAction);
		getSelectionActions().add(opAction.getId());
		ObserveAction obAction = new  ObserveAction(this);
		getActionRegistry().registerAction(obAction);
		getSelectionActions().add(obAction.getId());
		deUniversalizeAction duAction = new deUniversalizeAction(this);
		getActionRegistry().registerAction(duAction);
		getSelectionActions().add(duAction.getId());
		GradeAction gdAction = new GradeAction(this);
		getActionRegistry().registerAction(gdAction);
		getSelectionActions().add(gdAction.getId());
		RelaxAction rlxAction = new RelaxAction(this);
		getActionRegistry().registerAction(rlxAction);
		getSelectionActions().add(rlxAction.getId());
		DirectEditAction deAction = new DirectEditAction(this);
		getActionRegistry().registerAction(deAction);
		getSelectionActions().add(deAction.getId());
		CopyAction cpAction =  new CopyAction(this);
		getActionRegistry().registerAction(cpAction);
		getSelectionActions().add(cpAction.getId());
		PasteAction ptAction = new PasteAction(this);
		getActionRegistry().registerAction(ptAction);
		getSelectionActions().add(ptAction.getId());
		super.createActions();
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();

		final GraphicalViewer viewer =getGraphicalViewer();
		viewer.setEditPartFactory(new OntoRMLEditPartFactory());
		viewer.setContextMenu(new OntoRMLGEditorContextMenuProvider(this.getGraphicalViewer(), this.getActionRegistry()));
		viewer.addDropTargetListener(new OntoRMLDropTargetListener(viewer));
		getEditDomain().getPaletteViewer().addDragSourceListener(new TemplateTransferDragSourceListener(getEditDomain().getPaletteViewer()));
		getSite().setSelectionProvider(viewer);
		configureKeyboardShortcuts();
		manageZoom(viewer); 
		configureUI(viewer);
	}

	private void manageZoom(GraphicalViewer viewer) {
		ScalableRootEditPart rootEditPart =  new ScalableRootEditPart();
		viewer.setRootEditPart(rootEditPart);
		ZoomManager manager =(ZoomManager) rootEditPart.getZoomManager();
		getActionRegistry().registerAction(new ZoomInAction(manager));
		getActionRegistry().registerAction(new ZoomOutAction(manager));
		double[] zoomLevels = new double[] {0.1, 0.2, 0.3, 0.4, 0.5, 0.75, 1.0, 1.25, 1.5, 1.75, 2.0};
		manager.setZoomLevels(zoomLevels);
		ArrayList<String> zoomContributions = new ArrayList<String>();
		zoomContributions.add(ZoomManager.FIT_ALL);
		zoomContributions.add(ZoomManager.FIT_HEIGHT);
		zoomContributions.add(ZoomManager.FIT_WIDTH);
		manager.setZoomLevelContributions(zoomContributions);
	}

	private void configureUI(final GraphicalViewer viewer) {
		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(
				fontListener = new IPropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						String pname = event.getProperty();
						if (pname.equals(DesireePreferenceConstant.desiree_font_label)) { 

							Object obj = event.getNewValue();
							FigureCanvas canvas =  (FigureCanvas) viewer.getControl();
							if (obj instanceof FontData[]) {
								FontData[] fd = (FontData[]) event.getNewValue();
								Font oldFont = nft;
								nft = new Font(viewer.getControl().getDisplay(), fd[0]);
								if(nft == null) {
									FontData[] data = canvas.getFont().getFontData();
									for (int i = 0 ; i < data.length ; i++) {
										data[i].setHeight(data[i].getHeight()-1);
									}
									nft =  new Font(Display.getCurrent(), data);
								}
								
									OntoRMLDiagramEditPart dpart = (OntoRMLDiagramEditPart)viewer.getEditPartRegistry().get(diagram);
									List lst = dpart.getChildren();
									for (Object p : lst) {
										if (p instanceof OntoRMLNodeEditPart) {
											IFigure fig =  ((OntoRMLNodeEditPart)p).getFigure();
											if ( fig instanceof OntoRMLNamedNodeFigure) {
												((OntoRMLNamedNodeFigure)fig).getKindLabel().setFont(nft);
												((OntoRMLNamedNodeFigure)fig).getContentLabel().setFont(nft);
											}
										}
									}
									
									if (oldFont != null && oldFont != canvas.getFont()) {
										oldFont.dispose();
									}
									} else if (obj instanceof String) {
										String text = (String)obj;
										Font oldFont = nft;
										boolean oldOnCanvas = oldFont != null && oldFont == canvas.getFont();
										
										nft = new Font(viewer.getControl().getDisplay(), "Segoe UI", 12, 0);
										canvas.setFont(nft);
										if (oldOnCanvas) {
											oldFont.dispose();
										}
										
									}	
									
								}
							}

						
						}
						);			
					}

	private void configureKeyboardShortcuts() {

		GraphicalViewerKeyHandler keyHandler = new GraphicalViewerKeyHandler(getGraphicalViewer());
		keyHandler.put( KeyStroke.getPressed(SWT.F2, 0), 
				getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT));
		keyHandler.put( KeyStroke.getPressed('\u001a', 122, SWT.CTRL), 
				getActionRegistry().getAction("undo"));
		keyHandler.put( KeyStroke.getPressed('\u0003', 99, SWT.CTRL), 
				getActionRegistry().getAction(Messages.Action_Copy));
		keyHandler.put( KeyStroke.getPressed('\u0016',  118, SWT.CTRL), 
				getActionRegistry().getAction(Messages.Action_Paste));

		getGraphicalViewer().setKeyHandler(keyHandler);
	}


	protected PaletteRoot getPaletteRoot() {
		return  new OntoRMLGEditorPalette();
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {

		IEditorInput originalInput;
		if(parentEditor != null) {
			originalInput = parentEditor.getEditorInput();
		} else {
			originalInput = getEditorInput();
		}

		if(originalInput instanceof IFileEditorInput) {
			IFile ifile = ((IFileEditorInput)originalInput).getFile();
			String filePath = ifile.getLocation().toOSString();
			FileOutputStream os;
			try {
				os = new FileOutputStream(filePath);
				diagramProvider.save(os);
				ifile.refreshLocal(IFile.DEPTH_INFINITE, monitor);
				getCommandStack().markSaveLocation();
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(getSite().getShell(), "Save", "Cannot save file: " + e.getMessage());
			}

		} else if(originalInput instanceof OntoRMLExternalTextInput) {
			doSaveAs();
			return;
		}
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#doSaveAs()
	 */
	public void doSaveAs() {
		Shell shell = getSite().getWorkbenchWindow().getShell();
		SaveAsDialog dialog = new SaveAsDialog(shell);
		dialog.open();
		IPath path = dialog.getResult();
		if (path != null) {

			IFile ifile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			String filePath = ifile.getFullPath().toOSString();
			if(!filePath.endsWith(UIConstants.suffix_gmodel)){
				filePath = filePath + UIConstants.suffix_gmodel;
				ifile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(filePath));
			}
			filePath = ifile.getLocation().toOSString();
			int idx = filePath.lastIndexOf(File.separator);
			String name = filePath.substring(idx+1);
			try {
				FileOutputStream os = new FileOutputStream(filePath);
				diagram.setName(name);
				diagramProvider.save(os);
				getCommandStack().markSaveLocation();
				ifile.refreshLocal(IFile.DEPTH_INFINITE, null);
				IEditorInput originalInput = parentEditor.getEditorInput();
				if(originalInput instanceof OntoRMLExternalTextInput) {
					getSite().getPage().closeEditor(parentEditor, false);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}		
	}

	/**
	 * 
	 * @see org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(EventObject event) {
		firePropertyChange(IEditorPart.PROP_DIRTY);
		super.commandStackChanged(event);
	}

	public void dispose() {
		if (fontListener != null) {
			Activator.getDefault().getPreferenceStore().removePropertyChangeListener(fontListener);
			fontListener = null;
		}
		super.dispose();
		if (nft != null && !nft.isDisposed()) {
			nft.dispose();
		}
	}




	public Object getAdapter(Class type) {
		if ( type.equals(OntoRMLDiagram.class) ) {
			return diagram;
		}if (type.equals(IPropertySheetPage.class)) {
			PropertySheetPage propertyPage = (UndoablePropertySheetPage)super.getAdapter(type);
			IPropertySourceProvider sourceProvider = new OntoRMLPropertySourceProvider();
			UndoablePropertySheetEntry root = new UndoablePropertySheetEntry(getCommandStack());
			root.setPropertySourceProvider(sourceProvider);
			propertyPage.setRootEntry(root);
			return propertyPage;

		}
		else if (type.equals(CommandStack.class)){
			return getCommandStack();
		}
		else if (type.equals(OntoRMLDiagramEditPart.class)) {
			EditPart part = getGraphicalViewer().getContents();
			if (part instanceof OntoRMLDiagramEditPart) return part;
			else return null;
		}
		else if (type.equals(OntoRMLGolbalContentOutline.IGolbalContentOutlinePage.class)){
			gpage  =  new OntoRMLGlobalOutlinePage(this);
			return gpage;
		}
		else if (type.equals(IContentOutlinePage.class)) {
			ppage = new OntoRMLPartialOutlinePage(this);
			return ppage;
		}
		else if (type == ZoomManager.class)
			return ((ScalableRootEditPart)getGraphicalViewer().getRootEditPart()).getZoomManager();
		else if (type == GraphicalViewer.class)
			return getGraphicalViewer();
		else if (type == ActionRegistry.class)
			return getActionRegistry();
		else if (type == PaletteViewer.class)
			return getEditDomain().getPaletteViewer();
		else if (type == SelectionSynchronizer.class)
			return getSelectionSynchronizer();
		else if (type == EditDomain.class)
			return getEditDomain();
		else if (type == OntoRMLDiagramProvider.class)
			return diagramProvider;
		else
			return super.getAdapter(type);
	}	

	public OntoRMLDiagram getDiagram() {
		return diagram;
	}

	public void setDiagram(OntoRMLDiagram d) {
		this.diagram = d;
	}






	/**
	 * the main point of synchronization
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection =  event.getSelection();
		if (selection instanceof IStructuredSelection) {
			Object sel =  ((IStructuredSelection)selection).getFirstElement();
			if (sel == null) return;
			if ((sel instanceof OntoRMLElement) || (sel instanceof AbstractTreeEditPart)  ) {
				OntoRMLElement obj =  null;
				EditPart epart = null;
				OntoRMLDiagramEditPart dpart = (OntoRMLDiagramEditPart)getGraphicalViewer().getEditPartRegistry().get(diagram);
				GraphicalViewer viewer =  getGraphicalViewer();
				if (sel instanceof OntoRMLNodeTreeEditPart) {
					obj =   ((OntoRMLNodeTreeEditPart)sel).getModel();
				}else if (sel instanceof OntoRMLLinkTreeEditPart) {
					obj =   ((OntoRMLLinkTreeEditPart)sel).getModel();
				}  else if (sel instanceof 	OntoRMLElement) {
					obj =  (OntoRMLElement)sel;
				}
				if (obj == null) {
					viewer.select(dpart);
				} else {
					epart =  (EditPart)viewer.getEditPartRegistry().get(obj);	
					if (epart  != null) {
						viewer.setSelection(new StructuredSelection(epart));
						viewer.reveal(epart);
					} else {
						// no edit part for the element in this view
						getGraphicalViewer().select(dpart);
					}
				}
			}

		}
	}
}
