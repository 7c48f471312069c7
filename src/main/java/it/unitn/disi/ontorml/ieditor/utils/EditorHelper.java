/*
 * Manages editor sub-pages and their wiring. It creates a new graphical sub-page inside the
 * multipage editor and attaches the selection listener that carries the context action ids. It
 * also refreshes the navigator view and supplies a DL query worker built from the diagram's
 * requirement descriptions. openNewSubPage relies on activateSubEditor and on DynamicsHelper's
 * index map, and workers are cached in DynamicsHelper so they are reused while the diagram is
 * unchanged.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CreateSubpageCommand;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLStandardInput;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLSelectionListerner;
import it.unitn.disi.req2dl.query.DLQueryWorker;

import java.util.List;
import java.util.Vector;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.ReqSpecDANode;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public class EditorHelper {
	
	/**
	 * open a new sub-page
	 * @param event
	 * @param kidkinds
	 * @param pname
	 * @param prop
	 * @return error: -1 | successfully opened: int >= 0
	 */
	public static int openNewSubPage(ExecutionEvent event, 
			List<OntoRMLElementType> kidkinds, String pname, String prop) {
		
		OntoRMLDiagram diagram = null;
		
		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		
		// The assignment inside the condition runs only when an editor exists; short-circuiting
		// keeps getAdapter from being called on null. Either failure shows a warning and returns
		// -1.
		if ((activeEditor == null) || (diagram = (OntoRMLDiagram)activeEditor.getAdapter(OntoRMLDiagram.class)) == null) {
			MessageDialog.openWarning(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), 
					"Warning!!!", "A sub-view can only be created for an existing model");
			return -1;
		}
		
		// A diagram can also come from a single-page editor, and sub-pages need the multipage
		// container, hence this separate check.
		if(!(activeEditor instanceof OntoRMLMultipageEditor)){
			MessageDialog.openWarning(HandlerUtil.getActiveWorkbenchWindow(event).getShell(), 
					"Warning!!!", "A sub-view cannot be created for a single page editor");
			return -1;
		}
		
		OntoRMLMultipageEditor container = (OntoRMLMultipageEditor)activeEditor;
		OntoRMLDiagramProvider diagramProvider = (OntoRMLDiagramProvider)container.getAdapter(OntoRMLDiagramProvider.class);
		
		// The sub-editor shares the container's command stack. Its commands therefore join the
		// same undo history, and the sub-page command below runs on it too.
		CommandStack stk = (CommandStack)container.getAdapter(CommandStack.class);
		
		//1. create a OntoRMLGEditor
	    OntoRMLGEditor subEditor = new OntoRMLGEditor(container);
	    
	    subEditor.setCommandStack(stk);
	    	    
	    //2. create an standard input
	    OntoRMLStandardInput std = new OntoRMLStandardInput(diagramProvider);
	    try {
	    	//3. add the sub editor as a page of the container
	    	int aidx = container.addPage(subEditor, std);
	    	// The permanent index is one past the highest sub-page index already in the diagram,
	    	// read before the command below adds the new one. Example: sub-pages 0 and 1 give pidx
	    	// 2, while aidx is whatever tab position addPage returned.
	    	int pidx = IndexHelper.getMaxSubpageIndex(diagram) + 1;
	    	// Records the tab-to-sub-page mapping so later code can translate the tab position
	    	// back to the diagram's permanent index.
	    	DynamicsHelper.mapActiveToPermentIndices.put(aidx, pidx);
	    	container.setMyPageText(aidx, pname);
	    	
	    	// The new page is activated and its listener attached before the sub-page command runs
	    	// and the container is saved.
	    	container.setActiveEditor(subEditor);
	    	
	    	//activate the editor
	    	EditorHelper.activateSubEditor(subEditor);
	    	
	    	// create sub-page in DiagramGC
			CreateSubpageCommand cmd = new CreateSubpageCommand();
			cmd.setModel(diagram);
			cmd.setSubpageIndex(pidx);
			cmd.setName(pname);
			cmd.setProp(prop);
			
			cmd.setReservedChildrenTypes(kidkinds);
			// Running the command through the shared stack makes the sub-page creation undoable
			// from any page of the editor.
			stk.execute(cmd);
	        
	    	//4. save the file
	        container.doSave(null);
	        
	        // On success the caller gets the tab position, not the permanent index.
	        return aidx;
	        
	    } catch (PartInitException e) {
	        // Only addPage declares this exception. When it fails, nothing has yet been put in the
	        // index map or run on the stack.
	        e.printStackTrace();
	        return -1;
	    }
	}
	
	
	/**
	 * Activate a sub-editor
	 * @param editor
	 */
	public static void activateSubEditor(IEditorPart editor){
		//1. get the graphical viewer of the editor
		GraphicalViewer viewer = (GraphicalViewer)editor.getAdapter(GraphicalViewer.class);
		
		//2. prepare an SelectionListerner
		OntoRMLSelectionListerner listener = new OntoRMLSelectionListerner(editor);
		// The listener is given the ids of the editor's context actions, looked up through
		// Messages, one by one.
		listener.addActionIds(Messages.getMessage(Messages.Action_Copy));
		listener.addActionIds(Messages.getMessage(Messages.Action_Paste));
		listener.addActionIds(Messages.getMessage(Messages.Action_DeleteFromDiagram));
		listener.addActionIds(Messages.getMessage(Messages.Action_DeleteFromModel));
		listener.addActionIds(Messages.getMessage(Messages.Action_DeleteSubpage));
		listener.addActionIds(Messages.getMessage(Messages.Action_ResizeToContents));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_ShowPropertyView));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_ExpandUp));
		listener.addActionIds(Messages.getMessage(Messages.Action_ExpandDown));
		listener.addActionIds(Messages.getMessage(Messages.Action_ExpandUpAndDown));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_EditNode));
		listener.addActionIds(Messages.getMessage(Messages.Action_TopDownReasoning));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_Export));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_Interpret));
		listener.addActionIds(Messages.getMessage(Messages.Action_Reduce));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_deUniversalize));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_Grade));
		
		listener.addActionIds(Messages.getMessage(Messages.Action_Specialize));
		listener.addActionIds(Messages.getMessage(Messages.Action_Generalize));
		listener.addActionIds(Messages.getMessage(Messages.Action_Resolve));
		listener.addActionIds(Messages.getMessage(Messages.Action_Observe));
		listener.addActionIds(Messages.getMessage(Messages.Action_Operationalize));
		listener.addActionIds(Messages.getMessage(Messages.Action_Relax));
		listener.addActionIds(GEFActionConstants.DIRECT_EDIT);
		
		// The workbench's standard Delete action id is registered alongside the editor's own
		// delete actions.
		listener.addActionIds(ActionFactory.DELETE.getId());
		
		//3. add SelectionListener to this GraphicalViewer
		viewer.addSelectionChangedListener(listener);
	}
	
	
	/************************************************************************************/
	public static void updateCNFView(Object element){
		// If there is no active window, no page or no open navigator view, the method does
		// nothing.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) return;
		IWorkbenchPage page = window.getActivePage();
		if (page == null) return;
		IViewPart view = page.findView("OntoRML.ieditor.cnf.view");
		// the navigator view may not be open
		if (!(view instanceof CommonNavigator)) return;
		
		CommonNavigator cnv = (CommonNavigator)view;
		CommonViewer cv = cnv.getCommonViewer();
		if(cv != null){
			// A non-null element refreshes only that element and its children; null refreshes the
			// whole tree.
			if(element != null)
				cnv.getCommonViewer().refresh(element);
			else
				cnv.getCommonViewer().refresh();
		}
	}
	
	/************************************************************************************/
	
	public static DLQueryWorker getDLQueryWorkerForEditor(IEditorPart activeEditor){
		//1. get model
		OntoRMLDiagram diagram = null;
		// activeEditor must not be null. An editor that does not adapt to a diagram makes the
		// method return null.
		diagram = (OntoRMLDiagram)activeEditor.getAdapter(OntoRMLDiagram.class);
		if (diagram == null) return null;
		
		DLQueryWorker dlWorker = null;
		//if the worker is still 'fresh' then return itself
		if(DynamicsHelper.mapModelToDLWorker.containsKey(diagram)){
			dlWorker = DynamicsHelper.mapModelToDLWorker.get(diagram);
			// A cached worker is reused only if it was built strictly after the diagram's recorded
			// time. An equal time counts as stale, so a new worker is built.
			if(dlWorker.getEstablished_time() > diagram.getTime())
				return dlWorker;
		}
		
		//fill the content and consistency examiner
		Vector<String> gm = new Vector<String>();
		String text;
		
		//collect the descriptions of nodes
		TreeIterator<EObject> itr = diagram.eAllContents();
    	while(itr.hasNext()){
    		EObject obj = itr.next();
    		// Collects descriptions of ReqSpecDANode objects only, from the whole containment tree
    		// in traversal order. Null and empty descriptions are skipped, so a diagram with none
    		// gives the worker an empty vector.
    		if(obj instanceof ReqSpecDANode){
    			ReqSpecDANode node = (ReqSpecDANode)obj;
    			text = node.getDescription();
    			if(text != null && !text.equalsIgnoreCase(""))
    				gm.add(text);
    		}
    	}
    	
    	// Any stale worker for this diagram is dropped and replaced, so the map holds at most one
    	// worker per diagram.
    	DynamicsHelper.mapModelToDLWorker.remove(diagram);
    	//establish new
    	dlWorker = new DLQueryWorker(gm, "hermit");
    	DynamicsHelper.mapModelToDLWorker.put(diagram, dlWorker);
    	
    	return dlWorker;
	}


}
