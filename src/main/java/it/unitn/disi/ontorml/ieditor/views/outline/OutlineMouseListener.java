/*
 * Handles double clicks in an edit part viewer. It finds the edit part under the pointer and, when
 * that part's model is a NamedNode, opens the node editing view in the active workbench page and
 * gives it the node. It also hands the view the command stack of the clicked part's edit domain,
 * so edits made in the view join that domain's undo history. Clicks that find no part, or a model
 * of another type, do nothing, and single mouse down and up events are ignored.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import it.unitn.disi.ontorml.ieditor.views.query.NodeEditingView;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OutlineMouseListener implements MouseListener 
{
    EditPartViewer viewer = null;
    
    public OutlineMouseListener(EditPartViewer view)
    {
        super();
        this.viewer = view;
    }
    
    public void mouseDoubleClick(MouseEvent e) 
    {
        Point p = new Point(e.x, e.y);
        // The click position is in the viewer control's coordinates, as the MouseEvent delivers
        // it.
        EditPart part = viewer.findObjectAt(p);
        if (part == null)
            return;
        Object obj = part.getModel();
        
        if (obj instanceof NamedNode) 
        {
            NamedNode node = ((NamedNode)obj);

            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            try 
            {
                // The result is cast to NodeEditingView, so the view registered under this id must
                // be of that type.
                NodeEditingView editV = (NodeEditingView)page.showView(UIConstants.view_node_editing);
                editV.setContent(node);
                
            	CommandStack stk = part.getViewer().getEditDomain().getCommandStack();
            	editV.setCommandStack(stk);
            } 
            catch (PartInitException ex) {
                // If the view cannot be opened, the stack trace is printed and the node is not
                // shown.
                ex.printStackTrace();
            }
        }
    }
    
    public void mouseDown(MouseEvent e) {}
    public void mouseUp(MouseEvent e) {}

}
