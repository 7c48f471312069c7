/*
 * Builds the outline page for the diagram editor: a vertical sash with a filter row above a GEF
 * tree viewer that shows the editor's diagram resource. The viewer shares the editor's edit
 * domain, selection synchronizer and undo, redo and delete actions, so work done in the tree acts
 * on the same model as the canvas. Typing in the filter fills an on-top popup table with matching
 * node descriptions. Picking a row writes it back into the text, hides the popup and selects that
 * node's edit part in the tree. createContextMenuFor reads the page site, so init must have run
 * before createControl, and dispose detaches the viewer from the synchronizer.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;

import org.eclipse.emf.edit.ui.provider.UnwrappingSelectionProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;

/**
 * 
 * A tree based global outline for OntoRML diagram editor.
 * 
 * 
 */
public class OntoRMLGlobalOutlinePage extends ContentOutlinePage implements
		OntoRMLGolbalContentOutline.IGolbalContentOutlinePage {

	private Text filterText;

	private Combo drop;

	private SashForm sash = null;

	private OntoRMLGEditor editor = null;

	private OntoRMLDiagramProvider provider;

	private EditPartViewer currentViewer;

	/**
	 * Last trimmed filter input seen by InputModifyListener, compared ignoring case so the popup
	 * is rebuilt only when the text really changes.
	 */
	private String pre;

	/**
	 * Floats below the filter text and hosts table; it is hidden on empty input, Escape, loss of
	 * focus or a move of the workbench shell.
	 */
	private Shell popupShell;

	private Table table;

	/**
	 * The workbench shell that hides the popup when it moves, and the listener that does so.
	 */
	private Shell hostShell;

	private Listener hostMoveListener;

	/**
	 * Kept for display access in the focus listener and for mapping coordinates in feedPopup.
	 */
	private Composite parent;

	public OntoRMLGlobalOutlinePage(OntoRMLGEditor editor) {
		super(new TreeViewer());
		this.editor = editor;
	}

	
	@Override
	public void createControl(Composite parent) {
		this.parent = parent;
		sash = new SashForm(parent, SWT.VERTICAL | SWT.SINGLE);
		Composite comp = new Composite(sash, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));

		currentViewer = getViewer();
		// The tree is created on the sash after comp, so it is the sash's second child and sits
		// below the filter row.
		currentViewer.createControl(sash);

		Label lbl = new Label(comp, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.FILL, SWT.RIGHT, true, false, 1, 1));
		lbl.setText("Filter Nodes: ");
		filterText = new Text(comp, SWT.BORDER);
		filterText.setText("-- Please Input Search Criterion --");
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Weights follow child order, filter row then tree: 50 of 1000 gives the filter row about
		// 5% of the height.
		sash.setWeights(new int[] { 50, 950 });

		// With the editor's edit domain, commands issued from the tree go onto the same command
		// stack as the editor's.
		DefaultEditDomain domain = (DefaultEditDomain) editor.getAdapter(EditDomain.class);
		currentViewer.setEditDomain(domain);

		currentViewer.setEditPartFactory(new OntoRMLGlobalOutlineEditPartFactory());

		provider = (OntoRMLDiagramProvider) editor.getAdapter(OntoRMLDiagramProvider.class);
		// The factory is set first because setContents asks it for the root edit part.
		currentViewer.setContents(provider.getResource());

		SelectionSynchronizer syn = 
			(SelectionSynchronizer) editor.getAdapter(SelectionSynchronizer.class);
		syn.addViewer(currentViewer);

		currentViewer.addDragSourceListener(new OntoRMLDragSourceListener(currentViewer));

		currentViewer.getControl().addMouseListener(new OutlineMouseListener(currentViewer));

		createContextMenuFor(currentViewer);

		Tree tree = (Tree) currentViewer.getControl();
		tree.getTopItem().setExpanded(true);// default expand the root

		// Runs last because it needs filterText, sash and parent to exist.
		initConfiguration();
	}

	private void initConfiguration() {

		filterText.addModifyListener(new InputModifyListener());
		popupShell = new Shell(sash.getDisplay(), SWT.ON_TOP);
		popupShell.setLayout(new FillLayout());

		table = new Table(popupShell, SWT.SINGLE);
		table.addSelectionListener(new PopupSelectionListener());

		filterText.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				switch (event.keyCode) {
				case SWT.ARROW_DOWN:
					if (table.getItemCount() == 0)
						break;
					// Wraps around: with 3 rows and row 2 selected, (2 + 1) % 3 = 0 goes back to
					// the top, and with no selection (-1) it picks row 0; doit = false stops the
					// text field handling the key.
					int index = (table.getSelectionIndex() + 1) % table.getItemCount();
					table.setSelection(index);
					event.doit = false;
					break;
				case SWT.ARROW_UP:
					// Wraps the other way: with 3 rows and row 0 (or none) selected, the index
					// falls below 0 and becomes 2.
					index = table.getSelectionIndex() - 1;
					if (index < 0)
						index = table.getItemCount() - 1;
					table.setSelection(index);
					event.doit = false;
					break;
				case SWT.CR:
					// Enter only acts when a row is selected, since handleSelection reads the
					// first selected item.
					if (popupShell.isVisible() && table.getSelectionIndex() != -1) {
						handleSelection();
						popupShell.setVisible(false);
					}
					break;
				case SWT.ESC:
					popupShell.setVisible(false);
					break;
				default:
					break;
				}
			}
		});

		Listener focusOutListener = new Listener() {
			public void handleEvent(Event event) {
				// Deferred so the check runs after focus has settled on its new control; inside
				// the FocusOut event the display would still report the old focus.
				parent.getDisplay().asyncExec(new Runnable() {
					public void run() {
						// The page may be closed before the deferred check runs.
						if (!parent.isDisposed() && !parent.getDisplay().isDisposed() && !popupShell.isDisposed()) {
							Control control = parent.getDisplay().getFocusControl();
							if (control == null
									|| (control != filterText && control != table)
									&& control != popupShell) {
								popupShell.setVisible(false);
							}
						}
					}
				});
			}
		};
		table.addListener(SWT.FocusOut, focusOutListener);
		filterText.addListener(SWT.FocusOut, focusOutListener);
		// The popup is placed in display coordinates, so it would stay behind when the workbench
		// shell moves; hiding it avoids that.
		hostMoveListener = new Listener() {
			public void handleEvent(Event event) {
				popupShell.setVisible(false);
			}
		};
		hostShell = parent.getShell();
		hostShell.addListener(SWT.Move, hostMoveListener);

	}

	/**
	 * The menu is emptied each time it is shown and registered under this id, so contributions to
	 * the "additions" group are rebuilt from the current selection.
	 */
	protected void createContextMenuFor(EditPartViewer viewer) {
		MenuManager contextMenu = new MenuManager("#PopUp");
		contextMenu.add(new Separator("additions"));
		contextMenu.setRemoveAllWhenShown(true);
		
		Menu menu = contextMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu("org.eclipse.ui.views.GlobalContentOutline",
				contextMenu, new UnwrappingSelectionProvider(viewer));
	}

	/**
	 * Routes global undo, redo and delete to the editor's actions so these commands keep working
	 * while the outline has focus.
	 */
	public void init(IPageSite pageSite) {
		super.init(pageSite);
		IActionBars bars = getSite().getActionBars();
		ActionRegistry registry = (ActionRegistry) editor.getAdapter(ActionRegistry.class);
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), registry
				.getAction(ActionFactory.UNDO.getId()));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), registry
				.getAction(ActionFactory.REDO.getId()));
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), registry
				.getAction(ActionFactory.DELETE.getId()));

		bars.updateActionBars();
	}

	/**
	 * The sash is the page's control, so the filter row is part of the page.
	 */
	public Control getControl() {
		return sash;
	}

	public void setFocus() {
		sash.setFocus();
	}

	public void dispose() {
		SelectionSynchronizer syn = (SelectionSynchronizer) editor.getAdapter(SelectionSynchronizer.class);
		syn.removeViewer(getViewer());
		if (hostShell != null && !hostShell.isDisposed() && hostMoveListener != null)
			hostShell.removeListener(SWT.Move, hostMoveListener);
		if (popupShell != null && !popupShell.isDisposed())
			popupShell.dispose();
		super.dispose();
	}

	/**
	 * Matches node names by case-sensitive substring and selects only the first match, although it
	 * collects all of them; blank text does nothing.
	 */
	class SearchAdapter extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			String ugc = filterText.getText().trim();
			if (ugc.equals(""))
				return;

			List<OntoRMLElement> list = provider.getContent().getElements();
			
			List<EditPart> toBeSelected = new LinkedList<EditPart>();
			
			for (OntoRMLElement elm : list) {
				if (elm instanceof OntoRMLNode) {
					String name = ((OntoRMLNode) elm).getName();
					if (name != null && name.contains(ugc)) {
						EditPart epart = (EditPart) currentViewer.getEditPartRegistry()
								.get(elm);
						toBeSelected.add(epart);
					}
				}
			}
			
			if (toBeSelected.size() > 0) {
				currentViewer.select(toBeSelected.get(0));
			}
		}
	}

	/**
	 * Matches NamedNode descriptions by case-insensitive substring; input "log" matches "User
	 * Login", and equal descriptions give duplicate rows.
	 */
	private void feedPopup(String input) {
		OntoRMLDiagram diagram = editor.getDiagram();
		List<OntoRMLElement> list = diagram.getElements();
		if (list == null)
			return;

		if (provider == null) {
		}
		List<String> items = new LinkedList<String>();
		for (OntoRMLElement elm : list) {
			if (elm instanceof NamedNode) {
				String attr = ((NamedNode) elm).getDescription();
				if (attr != null && attr.toLowerCase().contains(input.toLowerCase())) {
					items.add(attr);
				}
			}
		}

		// Old rows go first so no stale matches stay in the table.
		table.removeAll();
		for (int i = 0; i < items.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(items.get(i));
		}

		if (items.size() <= 0) {
			popupShell.setVisible(false);
		} else {
			// The filter text's bounds are mapped to display coordinates; a 200x20 box at (100,
			// 300) gives a popup at (100, 320) that is 400x100, twice as wide and five boxes tall.
			Rectangle bound = parent.getDisplay().map(sash, null, filterText.getBounds());
			popupShell.setBounds(bound.x, bound.y + bound.height, bound.width * 2,
					bound.height * 5);
			popupShell.setVisible(true);
		}
	}

	private void handleSelection() {
		TableItem[] items = table.getSelection();
		String txtToShow = items[0].getText().trim();
		filterText.setText(txtToShow);
		// Hiding comes after setText because setText fires InputModifyListener, which may reopen
		// the popup with matches for the new text.
		popupShell.setVisible(false);

		OntoRMLDiagram diagram = editor.getDiagram();
		List<OntoRMLElement> list = diagram.getElements();
		OntoRMLNode nd = DynamicsHelper.getModelForDesc(list, txtToShow);

		// If no node is found for the description, the tree selection stays as it was.
		if (nd != null) {
			EditPart part = (EditPart) currentViewer.getEditPartRegistry().get(nd);
			currentViewer.select(part);
		}
	}

	/**
	 * Blank input hides the popup; other input refills it only when it differs from pre ignoring
	 * case, so a change of case alone keeps the current rows. pre is updated every time, even for
	 * blank input.
	 */
	class InputModifyListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String input = filterText.getText().trim();

			if (input == null || input.equalsIgnoreCase("")) {
				popupShell.setVisible(false);
			} else {
				if (!input.equalsIgnoreCase(pre))
					feedPopup(input);
			}
			pre = input;
		}
	}

	/**
	 * Both a click and a default selection (double-click or Enter in the table) run
	 * handleSelection.
	 */
	class PopupSelectionListener implements SelectionListener {

		public void widgetSelected(SelectionEvent e) {
			handleSelection();
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			handleSelection();
		}
	}
}
