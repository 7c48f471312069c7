/*
 * An Eclipse view that shows and edits the name and description of the NamedNode selected in a GEF
 * editor, and lists that node's page placements. The page selection listener feeds
 * selectionChanged, which pulls out the model object and the editor's CommandStack, stores them in
 * node and stk, and calls fillData to load the widgets. Update, from the button or Ctrl/Command+S
 * in the description, validates the input and executes a ChangeNodeContentCommand on stk, so the
 * edit goes through the editor's undo stack. A part listener reloads the form on activation, hides
 * it when an editor closes and stores unsaved description text on deactivation. createPartControl
 * must run before setContent or any listener callback, since they all touch its widgets.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import it.unitn.disi.ontorml.ieditor.Activator;
import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeContentCommand;
import it.unitn.disi.ontorml.ieditor.preferences.DesireePreferenceConstant;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.NodeEditingHelper;
import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.xtext.injection.StyledTextXtextAdapter;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLElement;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.ViewPart;

public class NodeEditingView extends ViewPart implements ISelectionListener {
	/**
	 * Command stack of the editor the last edit part came from, or the one passed to
	 * setCommandStack; update executes on it, so one of those must have happened first.
	 */
	private CommandStack stk;
	/**
	 * Node currently shown; while it is null the form stays hidden.
	 */
	private NamedNode node;

	private ScrolledComposite sc;
	private Composite composite;
	private Text txtName;

	/**
	 * Trimmed description text and node captured on every part deactivation; fillData uses
	 * preInput only when the same node is shown again and its stored description is empty.
	 */
	private String preInput;
	private NamedNode preNode;
	/**
	 * Font most recently built from the font preference and applied to txtDesc.
	 */
	private Font nft;
	private List<Font> ofts = new LinkedList<>();
	private IPropertyChangeListener prefListener;

	/**
	 * Read-only list with one entry per NodeGeoConstraint of the node.
	 */
	private org.eclipse.swt.widgets.List list;
	private StyledText txtDesc;

	// highlighting/parsing
	public StyledTextXtextAdapter descAdapter = new StyledTextXtextAdapter(DynamicsHelper.dInjector);

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	public void createPartControl(Composite parent) {
		final Composite p = parent;
		FillLayout layout = new FillLayout(260);
		p.setLayout(layout);

		// A scrolled composite hosts a two-column grid: labels sit right-aligned in column one,
		// editors in column two.
		sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		composite = new Composite(sc, SWT.NONE);
		sc.setContent(composite);
		composite.setLayout(new GridLayout(2, false));

		Label lblName = new Label(composite, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblName.setText("Name");

		txtName = new Text(composite, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

		Label lblText = new Label(composite, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblText.setText("Description");

		txtDesc = new StyledText(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd_text_3 = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// Fixed height of a few lines; longer descriptions scroll inside the widget.
		gd_text_3.heightHint = 48;
		txtDesc.setLayoutData(gd_text_3);

		// set up syntax highlighting adapter
		descAdapter.adapt(txtDesc);

		// set up keystroke handling
		txtDesc.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Both Command and Ctrl are accepted, so the shortcut works with either modifier
				// key.
				boolean save = (e.keyCode == 's' && (e.stateMask & SWT.COMMAND) > 0) || (e.keyCode == 's' && (e.stateMask & SWT.CTRL) > 0);
				if (save) {
					update(p.getShell());
				}
			}
		});
		// The workbench's Save binding takes Ctrl+S before the key listener sees it and saves the
		// diagram instead; while this view is active, Save runs update.
		getSite().getService(IHandlerService.class).activateHandler(IWorkbenchCommandConstants.FILE_SAVE,
				new AbstractHandler() {
					public Object execute(ExecutionEvent event) {
						update(p.getShell());
						return null;
					}
				});

		Label lblLocation = new Label(composite, SWT.NONE);
		lblLocation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocation.setText("Location");

		list = new org.eclipse.swt.widgets.List(composite, SWT.BORDER);
		list.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		Label label_1 = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		Button btnCancel = new Button(composite, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				closePage();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText("Cancel");
		btnCancel.setEnabled(false);

		Button btnSave = new Button(composite, SWT.NONE);
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				update(p.getShell());
			}
		});
		btnSave.setText("Update");
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// The minimum size is computed once from the initial content, so scroll bars appear when
		// the view is smaller than the form.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// At creation no node has been given yet, so the form starts hidden on a grey background
		// until a NamedNode arrives.
		if (node == null) {
			composite.setVisible(false);
			composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		}

		// Both listeners are removed again in dispose.
		getViewSite().getPage().addSelectionListener(this);
		getViewSite().getPage().addPartListener(partListener);

		// preference
		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(prefListener = new IPropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				String pname = event.getProperty();
				// A FontData[] value uses its first entry; a String value instead gets a fixed
				// 12-point font. The method returns early once the description widget is disposed.
				if (pname.equals(DesireePreferenceConstant.desiree_font_label)) {
					if (txtDesc.isDisposed())
						return;
					Object obj = event.getNewValue();
					Font old = nft;
					if (obj instanceof FontData[]) {
						FontData[] fd = (FontData[]) event.getNewValue();
						nft = new Font(txtDesc.getDisplay(), fd[0]);
						txtDesc.setFont(nft);
					}
					else if (obj instanceof String){
						String s=(String)obj;
						nft = new Font(txtDesc.getDisplay(), "Segoe UI", 12, SWT.NONE);
						txtDesc.setFont(nft);
					}
					if (old != null && old != nft)
						old.dispose();
				}
			}
		});
	}

	@Override
	public void setFocus() {
		txtDesc.setFocus();
	}

	// call change Node Content Command
	private void update(Shell shell) {
		String newName = txtName.getText().trim();
		String newDesc = txtDesc.getText().trim();
		// trim never returns null, so the check that matters is emptiness after trimming; a name
		// of only spaces is rejected.
		if (newName == null || newName.equalsIgnoreCase("") || newDesc == null || newDesc.equalsIgnoreCase("")) {
			MessageDialog.openWarning(shell, "Warning!!!", "The name or text or a node cannot be empity");
			return;
		}
		// Rejects an update that changes nothing, comparing without regard to case or surrounding
		// spaces; for example, " goal " matches a stored "Goal". When the stored description is
		// null, this check never blocks.
		if (this.node.getName() != null && newName.trim().equalsIgnoreCase(this.node.getName().trim())
				&& (this.node.getDescription() != null && this.node.getDescription().trim().equalsIgnoreCase(newDesc.toString()))) {
			MessageDialog.openWarning(shell, "Warning!!!", "The name or text can not be the same");
			return;
		}

		// check the correctness of the desc
		if (ParserHelper.hasSyntaxError(newDesc)) {
			String msg = "The new description is not in the correct form ! Do you want to correct the input ?";
			MessageDialog dialog = new MessageDialog(sc.getShell(), "Warning", null, msg, MessageDialog.ERROR,
					new String[] { "Revise", "Ignore" }, 0);
			int uchoice = dialog.open();
			if (uchoice == 0)// revise
				return;
		}

		// Executing through the stack rather than setting the model directly makes the change
		// undoable from the editor.
		ChangeNodeContentCommand cmd = new ChangeNodeContentCommand();
		cmd.setOntoRMLNode(node);
		cmd.setName(newName);
		cmd.setDesc(newDesc);
		stk.execute(cmd);

		MessageDialog.openInformation(shell, "Execution", "The node has been updated successfully!");
		return;
	}

	public void fillData() {
		if (node == null || !(node instanceof NamedNode))
			return;

		// name
		if (node instanceof NamedNode) {
			NamedNode subj = node;
			txtName.setText(subj.getName() == null ? "" : subj.getName());
			String desc = (subj.getDescription() == null) ? "" : subj.getDescription();
			if (desc != null && !desc.isEmpty())
				txtDesc.setText(desc);
			else {
				// Restores unsaved text only for the same node object; a different node falls
				// through to the helper-built prefix.
				if (this.preNode == node && preInput != null && !preInput.isEmpty()) {
					txtDesc.setText(preInput);
				} else {
					desc = NodeEditingHelper.buildPrefixForDesc(subj);
					txtDesc.setText(desc);
				}
			}
		}
		// location
		list.removeAll();
		// Each constraint becomes a line such as "[Page-2] X: 10, Y: 20, W: 100, H: 40", inserted
		// at the constraint's own index.
		for (int i = 0; i < node.getNodeGC().size(); i++) {
			NodeGeoConstraint geo = node.getNodeGC().get(i);
			if (geo != null) {
				String str = new StringBuilder("[Page-").append(geo.getSubpageIndex()).append("] X: ").append(geo.getBound().x)
						.append(", Y: ").append(geo.getBound().y).append(", W: ").append(geo.getBound().width).append(", H: ")
						.append(geo.getBound().height).toString();
				list.add(str, i);
			}
		}
		list.pack(true);
		list.redraw();
	}

	private void closePage() {
		// Looks up this view by its ID on the active page and hides it; any failure is only
		// printed.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			NodeEditingView editV = (NodeEditingView) page.findView(UIConstants.view_node_editing);
			page.hideView(editV);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCommandStack(CommandStack stk2) {
		this.stk = stk2;
	}

	/**
	 * Shows a node without going through a selection; stk is left as it was, so callers pair this
	 * with setCommandStack.
	 */
	public void setContent(NamedNode node2) {
		this.node = node2;
		fillData();
		acticate();
	}

	/**
	 * Shows the form on a white background and re-lays it out, skipping the work once the
	 * composite is disposed.
	 */
	private void acticate() {
		if (!composite.isDisposed()) {
			composite.setVisible(true);
			composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			composite.pack(true);
			composite.layout(true);
		}
	}

	protected IPartListener partListener = new IPartListener() {
		@Override
		public void partActivated(IWorkbenchPart p) {
			// Reacts only when a NodeEditingView becomes active; it reloads the widgets from the
			// model only when an editor is open and a node is set.
			if (p instanceof NodeEditingView) {
				IEditorPart ipart = ((NodeEditingView) p).getViewSite().getPage().getActiveEditor();
				setFocus();
				if (ipart != null && node != null) {
					acticate();
					fillData();
				}
			}
		}

		@Override
		public void partBroughtToTop(IWorkbenchPart p) {
		}

		@Override
		public void partClosed(IWorkbenchPart p) {
			// Any editor closing hides the form, but node and stk keep their values.
			if (p instanceof EditorPart) {
				if (!composite.isDisposed()) {
					composite.setVisible(false);
					composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
				}
			}
		}

		@Override
		public void partDeactivated(IWorkbenchPart p) {
			// Runs for every part deactivation, not only this view's, so the stored text is always
			// the latest.
			preInput = txtDesc.getText().trim();
			preNode = node;
		}

		@Override
		public void partOpened(IWorkbenchPart p) {
		}
	};

	@Override
	public void dispose() {
		// Drops the model references and disposes the widgets before removing the page listeners.
		node = null;
		stk = null;
		composite.dispose();
		sc.dispose();
		getViewSite().getPage().removePartListener(this.partListener);
		getViewSite().getPage().removeSelectionListener(this);
		Activator.getDefault().getPreferenceStore().removePropertyChangeListener(prefListener);
		if (nft != null)
			nft.dispose();
		System.out.println(new StringBuilder("DISPOSING:\t").append(NodeEditingView.class).toString());
		super.dispose();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only the first selected element counts. Edit parts supply both model and command stack;
		// a bare OntoRMLElement supplies only the model and leaves stk from the earlier selection.
		// Selections that do not resolve to a NamedNode leave the current content unchanged.
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection) selection).getFirstElement();
			if (first != null) {
				Object obj = null;
				if (first instanceof AbstractGraphicalEditPart) {
					obj = ((AbstractGraphicalEditPart) first).getModel();
					stk = ((AbstractGraphicalEditPart) first).getViewer().getEditDomain().getCommandStack();
				} else if (first instanceof AbstractTreeEditPart) {
					obj = ((AbstractTreeEditPart) first).getModel();
					stk = ((AbstractTreeEditPart) first).getViewer().getEditDomain().getCommandStack();
				} else if (first instanceof OntoRMLElement) {
					obj = first;
				}

				if (obj != null && obj instanceof NamedNode) {
					node = (NamedNode) obj;
					if (!composite.isDisposed()) {
						fillData();
						composite.setVisible(true);
						composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
						composite.pack(true);
						composite.layout(true);
					}
				}
			}
		}
	}

}
