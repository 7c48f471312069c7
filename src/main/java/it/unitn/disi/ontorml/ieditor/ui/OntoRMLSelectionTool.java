/*
 * Extends the standard GEF selection tool with keyboard shortcuts and editor activation. A letter
 * or digit typed over a selection starts direct editing on the first selected part and passes the
 * typed character along, and F2 starts direct editing with no character. With nothing selected,
 * key code 97 combined with Command or Ctrl runs the editor's select-all action. A mouse press
 * inside the active editor's viewer makes that editor the active part before normal selection
 * handling.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class OntoRMLSelectionTool
	extends SelectionTool
{
	@Override
	protected boolean handleKeyDown(KeyEvent e)
	{
	    if(getCurrentViewer() != null && 
		    getCurrentViewer().getSelectedEditParts().size() > 0)
	    {
	        EditPart editPart = 
	        	(EditPart)getCurrentViewer().getSelectedEditParts().get(0);
	        if(editPart != null) 
	        {
	            if(Character.isLetterOrDigit(e.character)) 
	            {
	                Request request = new DirectEditRequest();
	                Map<String, String> extendedData = new HashMap<String, String>();
	                // The character goes in the extended data under the key "char", so an edit
	                // part can start its editor with it as initial text.
	                extendedData.put("char", "" + e.character);
	                request.setExtendedData(extendedData);
	                editPart.performRequest(request);
	                return true;
	            }
	            else if(e.keyCode == SWT.F2)
	            {
	                DirectEditRequest request = new DirectEditRequest();
	                // Unlike the character case, F2 does not return here and still falls through
	                // to the default key handling.
	                editPart.performRequest(request);

	            }
	        }
	    }
	    if((getCurrentViewer() != null) && 
	        getCurrentViewer().getSelectedEditParts().size() == 0)
	    {
		    boolean selectAll = 
		    	(e.keyCode == 97 && ((e.stateMask & SWT.COMMAND) > 0)) ||
		        (e.keyCode == 97 && ((e.stateMask & SWT.CTRL) > 0));

		    if(selectAll)
		    {
                EditDomain editDomain = getCurrentViewer().getEditDomain();
                if(editDomain instanceof DefaultEditDomain)
                {
                	ActionRegistry registry = 
                		(ActionRegistry)((DefaultEditDomain)editDomain).
							getEditorPart().getAdapter(ActionRegistry.class);

                    // The action is looked up by the workbench select-all ID in the registry of
                    // the editor that owns the edit domain.
                    IAction action = registry.getAction(ActionFactory.SELECT_ALL.getId());
                    action.run();
                    return true;
                }
		    }
	    }
	    return super.handleKeyDown(e);
	}
	
	public void mouseDoubleClick(MouseEvent e, EditPartViewer viewer)
	{
		super.mouseDoubleClick(e, viewer);
    }
	
	public void mouseUp(MouseEvent e, EditPartViewer viewer)
	{
		super.mouseUp(e, viewer);
    }

	@Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer)
	{		
		IWorkbenchPage page = 
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = page.getActiveEditor();		
		GraphicalViewer editorViewer = (GraphicalViewer)part.getAdapter(GraphicalViewer.class);
		// Activation happens only when the click lands in the active editor's own viewer and
		// another part currently has focus.
		if (viewer.equals(editorViewer) &&
				!part.equals(page.getActivePart()))
		{
			page.activate(part);
		}
		super.mouseDown(e, viewer);
	}
}
