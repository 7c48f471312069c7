/*
 * Hosts one graphical sub-editor per diagram sub-page as tabs of a single multi-page editor, all
 * built over one diagram loaded in init. init loads the diagram from a workspace file, or from an
 * external text or Excel source, and then fills the shared label-to-node map. createPages then
 * opens a tab per sub-page in ascending sub-page order and records which sub-page each tab shows.
 * One command stack is shared by every tab and is handed out through getAdapter. The editor
 * listens to workspace changes from construction until dispose, and closes itself when its own .mpe
 * file, seen in a change delta, no longer exists.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.Log;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelInput;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelModelLoader;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalFileInput;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextInput;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextModelLoader;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLStandardInput;
import it.unitn.disi.ontorml.ieditor.utils.DiagramHelper;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.ModelBuildingHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.SyntaxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ontorml.model.ContentGoal;
import ontorml.model.DiagramGeoConstraint;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.StateConstraint;
import ontorml.model.customization.OntoRMLXtextModel;
import ontorml.model.customization.Slots;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.xtext.ontorml.reqDSL.SRSModel;

@SuppressWarnings("restriction")
public class OntoRMLMultipageEditor
	extends MultiPageEditorPart
	implements IResourceChangeListener, IResourceDeltaVisitor
{
	private OntoRMLDiagram diagram;

	private OntoRMLDiagramProvider diagramProvider;

	/**
	 * Every sub-editor receives this same stack, so undo and redo span all tabs; getAdapter
	 * returns it to callers asking for a CommandStack.
	 */
	private final CommandStack commandStack = new CommandStack();
	
	/**
	 * Reused across getAdapter calls, but its models are re-parsed from the diagram on each
	 * request.
	 */
	private OntoRMLXtextModel reqs = new OntoRMLXtextModel();	

	public static final String ID = "OntoRML.ieditor.multipage"; 
	
	public OntoRMLMultipageEditor()
	{
		super();
		// Registration starts in the constructor, before init, and is undone only in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	protected void createPages()
	{
		// Tabs follow ascending sub-page index, not the order of the constraints in the diagram.
		List<Integer> subpageList = getSubpageList();
		
		
		int pageCount = subpageList.size();
		int subpageIndex;
		DiagramGeoConstraint geo;
		int diagGCIndex;
		for (int i=0; i<pageCount; i++)
		{ 
			subpageIndex = subpageList.get(i);
			{
				// Records tab position to sub-page index; for sorted indices [0, 2, 5], tab 1 maps
				// to sub-page 2.
				DynamicsHelper.mapActiveToPermentIndices.put
					(i, subpageIndex);
			}
			diagGCIndex = IndexHelper.getIndexForDiagram(diagram, subpageIndex);
			
			geo = (DiagramGeoConstraint) diagram.getDiagramGC().get(diagGCIndex);
			
			try
			{
				OntoRMLGEditor textEditor = 
					new OntoRMLGEditor(this);
				textEditor.setCommandStack(commandStack);

				OntoRMLStandardInput input =
					new OntoRMLStandardInput(diagramProvider);
				// Each tab gets its own input object, but all wrap the same provider and therefore
				// the same diagram.
				int pageIndex = addPage(textEditor, input);				
					
				// Stops building tabs, and skips the tab folder setup below, whenever the new page
				// index differs from the loop counter.
				if (i != pageIndex) return;
				
				{
					String subpageName = StringHelper.getSubpageName
						(geo.getSubpageIndex(), geo.getSubpageName());
						
					setPageText(pageIndex, subpageName);
					
				}

				EditorHelper.activateSubEditor(textEditor);
			}
			catch (PartInitException e)
			{
				ErrorDialog.openError(
					getSite().getShell(),
					"Error creating graphic editor",
					null,
					e.getStatus());
			}
		}	
		
		Object obj = getContainer();
		if (obj == null) return; 
		
		if (obj instanceof CTabFolder)
		{
			CTabFolder ctab = (CTabFolder)obj; 
			// Maximized state plus the non-simple style give the rounded tab look with the tab
			// area filling the editor.
			ctab.setMaximized(true);
			ctab.setSimple(false);
			ctab.addMouseListener(new CTabMouseListerner(this));
			ctab.addMenuDetectListener(new MenuDetectListener()
			{
				public void menuDetected(MenuDetectEvent e) 
				{	
				}
			});
			
			ctab.addCTabFolder2Listener(new CTabFolder2Adapter()
			{
				public void close(CTabFolderEvent event)
				{
					Shell shell = PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell();
					boolean todo = MessageDialog.openConfirm(
						shell, "Confirmation", "Are you sure to close the sub-page?");
						
					if (!todo)
					{
						// Setting doit to false vetoes the close, so the tab stays open when the
						// user declines.
						event.doit = false; return;
					}
					
				}
				public void minimize(CTabFolderEvent event)
				{
				}
				public void maximize(CTabFolderEvent event)
				{
					System.out.println(event.toString());
					
					CTabFolder folder = ((CTabFolder)event.getSource());
					// Forces the folder back to maximized whenever a maximize event arrives.
					folder.setMaximized(true);

				}
				public void restore(CTabFolderEvent event)
				{
				}
				public void showList(CTabFolderEvent event)
				{
				}
				
			});
		}
	}

	/**
	 * Gathers the sub-page index of every geometric constraint and sorts it ascending; duplicates
	 * are kept, and a diagram with no constraints yields an empty list and no tabs.
	 */
	private List<Integer> getSubpageList()
	{
		int size = diagram.getDiagramGC().size();
		List<Integer> subpageIdx = 
			new ArrayList<Integer>(size);
		
		for (int i=0; i<size; i++)
		{
			subpageIdx.add(
				((DiagramGeoConstraint) diagram.getDiagramGC().get(i)).
					getSubpageIndex()) ;
		}
		
		Collections.sort(subpageIdx);

		return subpageIdx;
	}
	

	
	
	/**
	 * The getMy methods re-expose protected MultiPageEditorPart members, so other classes such as
	 * the selection listener can reach the active sub-editor.
	 */
	public int getMyPageCount()
	{
		return super.getPageCount();
	}
	
	public void setMyPageText(int index, String name)
	{
		super.setPageText(index, name);
	}	
	
	public void setMyActivePage(int index)
	{
		// Indexes at or past the current page count are ignored rather than passed on.
		if (index < super.getPageCount())
			super.setActivePage(index);
	}
	
	public IEditorPart getMyActiveEditor()
	{
		return super.getActiveEditor();	
	}
	
	
	public IEditorPart getMyEditor(int subindex)
	{
		return super.getEditor(subindex);
	}
	
	public Composite getMyContainer()
	{
		return super.getContainer();
	}
	
	public Control getMyControl(int pageIndex)
	{
		return super.getControl(pageIndex);
	}
	
	
	public void init(IEditorSite site, IEditorInput editorInput)
		throws PartInitException
	{
		super.init(site, editorInput);

		
		if (editorInput instanceof IFileEditorInput)
		{	
			try
			{
				IFile inputfile =
					((IFileEditorInput)editorInput).getFile();
				// The part name is the file's string form, not just its file name.
				this.setPartName(inputfile.toString());
				
				if (!inputfile.isSynchronized(
					IResource.DEPTH_ZERO))
				{
					Log.getLog().INFO("Found a non synced resource. Trying to sync");
					// Refreshing first lets getContents read a file changed outside the workspace.
					inputfile.refreshLocal(
						IResource.DEPTH_ZERO, new NullProgressMonitor());
				}
				
				System.out.println("IFileEditorInput Input..." + 
					OntoRMLMultipageEditor.class);
				
				diagramProvider = new OntoRMLDiagramProvider(inputfile.getContents());
				diagram = diagramProvider.getContent();			
			}
			catch (Exception ex)
			{
				// Any failure while reading a workspace file aborts opening the editor, as does the
				// external branch below.
				throw new PartInitException("Error while loading File.\n" + ex.getMessage()); 
			}
		}
		else if (editorInput instanceof OntoRMLExternalFileInput)
		{
			System.out.println("OntoRMLExternalFileInput Input ... " + 
				OntoRMLMultipageEditor.class);
			
			String loc = null;
			
			boolean excel = false;
			boolean text = false;
			
			if (editorInput instanceof OntoRMLExternalTextInput)
			{
				// Both external kinds read their location through the common
				// OntoRMLExternalFileInput type.
				loc = ((OntoRMLExternalFileInput) editorInput).getInfile();
				text = true;
			}
			else
			if (editorInput instanceof OntoRMLExternalExcelInput)
			{
				loc = ((OntoRMLExternalFileInput) editorInput).getInfile();
				excel = true;
			}
						
			try 
			{	
				Vector<String> gm = null;
				if (excel) 
				{
					OntoRMLExternalExcelModelLoader load = new OntoRMLExternalExcelModelLoader();
					gm = load.loadGoalModelFromExcel(loc);
					ModelBuildingHelper builder = 
						new ModelBuildingHelper();
					// The Excel loader yields raw rows as strings, and the builder turns them into
					// a diagram; the text loader returns a diagram directly.
					diagram = builder.initializeModel(gm);					
				}
				else
				if (text)
				{
					OntoRMLExternalTextModelLoader load = new OntoRMLExternalTextModelLoader();
					diagram = load.loadGoalModelFromTextFile(loc);		
				}
				
				diagramProvider = new OntoRMLDiagramProvider(diagram);
				// External sources carry no layout, so the geometric constraints are set up after
				// the provider wraps the diagram.
				DiagramHelper.initDiagramGeoConstraints(diagram);		
			}
			catch (Exception e)
			{
				Log.getLog().ERROR("Can't load sources from file", e);	
				throw new PartInitException("Can't load sources from file.\n" + e.getMessage());
			}
		}
		
		// Runs for every input kind, after the diagram has been loaded.
		buildLabelToNodeMapping();	
	}

	
	/**
	 * Fills the static DynamicsHelper label map from the diagram's named nodes: functions are
	 * keyed by their node label, content goals and state constraints by their subsumee, and any
	 * other named node is left out.
	 */
	private void buildLabelToNodeMapping() 
	{
		List<OntoRMLElement> list = diagram.getElements();
		String label = null;
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		for (OntoRMLElement e: list)
		{
			if(e instanceof NamedNode)
			{
				label = null;
				if (e instanceof Function)
				{
					label = SyntaxHelper.getNodelLabel(((Function) e).getDescription(), shell);
				}
				else
	            if (e instanceof ContentGoal)
	            {	
	            	label = SyntaxHelper.getNodelSubsumee(((ContentGoal) e).getDescription(), shell);
	            }
	            else
	            if (e instanceof StateConstraint)
	            {
	            	label = SyntaxHelper.getNodelSubsumee(((StateConstraint) e).getDescription(), shell);
	            }
	            if (e instanceof DomainAssumption)
	            {	
	            	label = SyntaxHelper.getNodelSubsumee(((DomainAssumption) e).getDescription(), shell);	            	
	            	// domain assumptions are not added to the label mapping
	            	continue;
	            }
	            
	            // Null labels are skipped; when two nodes share a label, put replaces the earlier
	            // node with the later one.
	            if (label != null)	
	            {
	            	DynamicsHelper.mpLblToNode.put(label, (NamedNode) e);
	            }
			}
		}
	}

	
	protected OntoRMLDiagramProvider getDiagramProvider() 
	{
		return diagramProvider;
	}
	
	/**
	 * After the normal page switch, hands the newly active sub-editor to the multi-page
	 * contributor so toolbar and menu actions target the visible tab; a page with no editor is
	 * only redrawn.
	 */
	protected void pageChange(int newPageIndex)
	{
		super.pageChange(newPageIndex);
		
		IEditorActionBarContributor ct = 
			getEditorSite().
				getActionBarContributor();
		if (ct != null)
		{
			if ((ct instanceof OntoRMLMultiEditorContributor))
			{	
				IEditorPart editor = super.getActiveEditor();
				Control page = getControl(newPageIndex);
				if (editor != null)
				{
					((OntoRMLMultiEditorContributor)ct).setActiveEditor(editor);
				}
				else
					if (editor == null && page != null) {
					page.redraw();	
				}				
			}
		}
	}


	public void resourceChanged(final IResourceChangeEvent event)
	{
		try 
		{
			IResourceDelta rd = event.getDelta();
			// The delta visitor is this editor, so each changed resource ends up in visit.
			if (rd != null)
				rd.accept(this);
		} 
		catch (CoreException e)
		{            	
			System.out.println("Resource Changed Fail - " + e.toString());        	
		}
	}
	
	@Override
	public void doSave(IProgressMonitor monitor)
	{
		int i = getActivePage();
		if (i == -1) return;
		
		// Only graphical sub-editors are saved; other page kinds are left untouched.
		IEditorPart iEditor = getEditor(i);
		
		if (iEditor instanceof OntoRMLGEditor)
			iEditor.doSave(monitor);
	}

	@Override
	public void doSaveAs()
	{

		int i = getActivePage();
		getEditor(i).doSaveAs();	
	}

	
	public boolean isSaveAsAllowed()
	{
		return true;
	}

	@Override
	public void dispose()
	{
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);		
		super.dispose();
	}
	
	/**
	 * Answers adapters from this editor's own state, falling back to the superclass for any other
	 * type.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter)
	{
		if (adapter == CommandStack.class)
		{
			return commandStack;
		}
		else
		if (adapter == Composite.class)
		{
			return getContainer();
		}
		else
		if (adapter == OntoRMLDiagramProvider.class)
		{
			return diagramProvider;
		}
		else
		if (adapter == OntoRMLDiagram.class) 
		{
			return diagram;
		}
		else 
		if (adapter == OntoRMLXtextModel.class) 
		{
			if(reqs == null)
			{
				reqs = new OntoRMLXtextModel();
			}

			// Parsing happens on every request, so callers always see models matching the current
			// diagram text.
			Set<SRSModel> srss = ParserHelper.parseXtextModel(diagram);
			reqs.setModels(srss);
			return reqs;
		}
		else 
		if(adapter == Slots.class) 
		{
			// Each request returns a fresh instance; nothing is kept.
			return new Slots();
		}
		
		return super.getAdapter(adapter);
	}
	
	public boolean visit(final IResourceDelta delta) throws CoreException
	{
		// The page is captured here because the runnable below runs later on the UI thread and
		// needs it.
		final IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
		IResource changedResource = delta.getResource();

		if(changedResource.getType() == IResource.FILE &&
			"mpe".equals(changedResource.getFileExtension()))
		{
			final IFile file = (IFile) changedResource;
			if (!file.exists() && getEditorInput() instanceof IFileEditorInput
				&& file.equals(((IFileEditorInput) getEditorInput()).getFile()))
			{
				final Display display = getSite().getWorkbenchWindow().getWorkbench().getDisplay();
				// syncExec runs the close on the UI thread and blocks until it is done, because
				// workspace notifications may arrive on another thread.
				display.syncExec( new Runnable()
				{
					public void run()
					{
						if(!display.isDisposed())
						{
							IEditorPart editorPart = page.findEditor(getEditorInput());
							try
							{
								// The true flag asks the workbench to save the editor before it
								// closes.
								page.closeEditor(editorPart, true);
							}
							catch (Exception ex)
							{
								System.out.println("Error closing editors - " + ex.toString());
							}
						}
					}
				});
			}
		}
		// Returning true lets the visitor descend into child deltas, so files nested in changed
		// folders are reached.
		return true;
	}	
}
