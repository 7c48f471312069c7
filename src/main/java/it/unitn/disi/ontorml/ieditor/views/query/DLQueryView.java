/*
 * View where the user types a DL query and sees the matching diagram nodes in a tree. A part
 * listener keeps it linked to the active editor: editorActivated records the editor, its diagram
 * and its DL query worker, and activate shows the panel and makes the graphical editor listen to
 * the tree's selection. deActivate clears and hides the panel and removes that listener. Execute
 * Query sends the text to the worker with "sub", matches the returned names to diagram nodes, and
 * sets the result as the tree input.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;
import it.unitn.disi.req2dl.query.DLQueryWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.part.ViewPart;

public class DLQueryView extends ViewPart  implements ILinkedWithEditorView
{
	/**
	 * This is the editor the view is linked to. It is null until an editor is activated or
	 * setEditor is called.
	 */
	private IEditorPart editor;
	private DLQueryWorker dlWorker;
	/**
	 * Holds the most recently activated editor. Editor deactivation clears it, and editorClosed
	 * checks it.
	 */
	private IEditorPart pre;
	private Text qText;
	private Composite comp;

	private IPartListener linkWithEditorPartListener
		= new LinkWithEditorPartListener(
				this);

	private TreeViewer viewer;

	private OntoRMLDiagram origDiagram;
	private OntoRMLDLQueryViewContentProvider contentP = new OntoRMLDLQueryViewContentProvider();
	private OntoRMLDLQueryViewLabelProvider labelP = new OntoRMLDLQueryViewLabelProvider();

	/**
	 * A single result object is reused across queries; getResultDiagram replaces its list each
	 * time.
	 */
	private DLQueryResult qr = new DLQueryResult();


	@Override
	public void createPartControl(Composite parent) 
	{
		FillLayout layout = new FillLayout(260);
	    parent.setLayout(layout);

		final ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);
		comp = new Composite(sc, SWT.NONE);
		sc.setContent(comp);
		comp.setLayout(new GridLayout(2, false));

		final Label lblNewLabel = new Label(comp, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("Lucida Grande", 11, SWT.BOLD));
		lblNewLabel.setForeground(SWTResourceManager.getColor(0, 0, 0));
		lblNewLabel.setText("Please input your DL query :");

		// The empty labels fill the second column of the two-column grid, so the text field, the
		// button and the separator each start a new row.
		final Label label_1 = new Label(comp, SWT.NONE);

		final Text text = new Text(comp, SWT.BORDER);
		final GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_text.widthHint = 438;
		text.setLayoutData(gd_text);

		final Label label = new Label(comp, SWT.NONE);

		this.qText = text;

		final Button btnNewButton = new Button(comp, SWT.NONE);
		btnNewButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnNewButton.setText("Execute Query");

		final Label label_2 = new Label(comp, SWT.NONE);

		final Label separator = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		final GridData gd_separator = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_separator.widthHint = 171;
		gd_separator.heightHint = 4;
		separator.setLayoutData(gd_separator);

		viewer = new TreeViewer(comp, SWT.SINGLE | SWT.BORDER);
		viewer.setContentProvider(contentP);
		viewer.setLabelProvider(labelP);

		// Makes the tree selection the selection this view publishes to the workbench.
		getSite().setSelectionProvider(viewer);

		final GridData gd_list = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_list.widthHint = 344;
		gd_list.heightHint = 206;
		viewer.getTree().setLayoutData(gd_list);

		btnNewButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				String query = text.getText();
				Set<String> rs = new HashSet<String>();
				// The worker returns node names. A null or empty result leaves the previous tree
				// contents in place.
				rs = dlWorker.askExternalQuery(query,"sub");
				
				if(rs !=null && rs.size()>0)
				{
					// show in tree
					DLQueryResult qr = getResultDiagram(rs);
					System.out.println(qr.getList().toString());
					viewer.setInput(qr);
				}
			}
		});

		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// The minimum size is computed once here, from the widgets as first laid out, and sets the
		// scroll range.
		sc.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		this.getViewSite().getPage().addPartListener(linkWithEditorPartListener);
		// With no editor linked yet, the panel starts hidden and cleared.
		if (editor == null) 
		{
			deActivate();
		}
	}
	
	/**
	 * For each returned name, it scans every element of the linked diagram and adds each node
	 * whose trimmed name equals the trimmed name ignoring case. For example, "Goal " matches a
	 * node named "goal". Two nodes with the same name are both added, and nodes whose name is null
	 * are skipped.
	 */
	private DLQueryResult getResultDiagram(Set<String> rs)
	{
		List<OntoRMLNode> rslist = new ArrayList<OntoRMLNode>(rs.size());
		if(rs !=null )
		{
			for(String name : rs)
			{
				EList<OntoRMLElement> elements = origDiagram.getElements();
				for(OntoRMLElement element : elements)
				{
					if(element instanceof OntoRMLNode)
					{
						OntoRMLNode node = (OntoRMLNode)element;
						if(node.getName()!= null && name !=null)
						if(node.getName().trim().equalsIgnoreCase(name.trim()))
							rslist.add(node);
					}
				}
			}
		}
		
		// Because the shared qr object is returned, the tree is given the same input object on
		// each query, holding a new list.
		qr.setList(rslist);
		return qr;
	}

	@Override
	public void setFocus() 
	{
		qText.setFocus();
	}

	public void setDlWorker(DLQueryWorker dlWorker) 
	{
		this.dlWorker = dlWorker;
	}

	/*************
	 * 
	 * listener related
	 * @see it.unitn.disi.ontorml.ieditor.views.query.ILinkedWithEditorView#editorActivated(org.eclipse.ui.IEditorPart)
	 */

	public void editorActivated(IEditorPart activeEditor) 
	{
		// pre is updated on every activation, including re-activation of the already linked
		// editor.
		this.pre = activeEditor;
		// The condition amounts to "no editor linked yet, or a different editor". Activating the
		// same editor again does nothing further.
		if ((editor == null)
				|| ((!editor.equals(activeEditor)) && (editor != null))) 
		{
			deActivate();
			editor = activeEditor;
			
			origDiagram = (OntoRMLDiagram) editor.getAdapter(OntoRMLDiagram.class);
			dlWorker = EditorHelper.getDLQueryWorkerForEditor(editor);
			
			
			// A non-null worker marks an OntoRML editor. For other editors, editor and origDiagram
			// still change, and the panel stays hidden.
			if(this.dlWorker != null)
				//this is an OntoRML editor, so activate again
				activate();
		}
	}

	 public void editorDeactivated(IEditorPart activeEditor) 
	{
		pre = null;
	}

	@Override
	public void editorClosed(IEditorPart activeEditor) 
	{
		// The panel is deactivated only when the closed editor follows a deactivation with no
		// activation in between, and only while the composite still exists.
		if (pre == null)
		{
			if (!comp.isDisposed())
				deActivate();
		}
		
	}

	/**
	 * Unlike editorActivated, this does not look up the worker, so setDlWorker supplies it
	 * separately.
	 */
	public void setEditor(IEditorPart editor) 
	{
		this.editor = editor;
		origDiagram= (OntoRMLDiagram) editor.getAdapter(OntoRMLDiagram.class);
		this.activate();
	}
	
	private void activate() 
	{
		if (!comp.isDisposed()) 
		{
			qText.setText("");
			viewer.setInput(null);

			// For a multipage editor, the listener is its currently active inner editor, which is
			// cast to OntoRMLGEditor.
			if (editor instanceof OntoRMLMultipageEditor) 
			{
				IEditorPart ipart = ((OntoRMLMultipageEditor) editor)
						.getMyActiveEditor();

				viewer.addSelectionChangedListener((OntoRMLGEditor) ipart);
			} 
			else if (editor instanceof OntoRMLGEditor) 
			{
				viewer.addSelectionChangedListener((OntoRMLGEditor) editor);
			}

			comp.setVisible(true);
			comp.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_WHITE));

			comp.layout(true);
		}
	}

	private void deActivate() 
	{
		if (!comp.isDisposed()) 
		{
			qText.setText("");
			viewer.setInput(null);
			
			if (editor instanceof OntoRMLMultipageEditor) 
			{
				// The editor field is replaced by the inner page editor. Later comparisons in
				// editorActivated therefore see the inner editor, not the multipage one.
				editor = ((OntoRMLMultipageEditor) editor)
						.getMyActiveEditor();
				viewer.removeSelectionChangedListener((OntoRMLGEditor)editor);
			} 
			else if (editor instanceof OntoRMLGEditor) 
			{
				viewer.removeSelectionChangedListener((OntoRMLGEditor)editor);
			}
			
			comp.setVisible(false);
			comp.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_WIDGET_LIGHT_SHADOW));
			comp.layout(true);
		}
	}

	@Override
	public void dispose() 
	{
		// It drops the editor and worker references, disposes the panel, and stops listening to
		// workbench part events.
		this.editor = null;
		this.dlWorker = null;

		comp.dispose();
		this.getViewSite().getPage().removePartListener(linkWithEditorPartListener);
		super.dispose();
	}

}
