/*
 * Lets the user rename the selected sub-page tab of the multipage editor by double-clicking it.
 * mouseDoubleClick stores the selected CTabItem in a field and opens the inner modal dialog. When
 * the user confirms with Enter or Update, the dialog calls handNaming, which relabels that tab and
 * passes the new name to a ChangeSubpageNameCommand run on the editor's CommandStack. The stored
 * item is the only state the listener and the dialog share, so it must be set before the dialog
 * can rename anything.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.commands.ChangeSubpageNameCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CTabMouseListerner implements MouseListener {

	private OntoRMLMultipageEditor mEditor;
	/**
	 * Tab being renamed; set on each double-click and read by handNaming when the dialog confirms.
	 */
	private CTabItem item;
	
	public CTabMouseListerner(OntoRMLMultipageEditor editor) {
		mEditor = editor;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		Object oTabFolder = mEditor.getMyContainer();
		// Only a CTabFolder container is handled; any other container, or null, makes the
		// double-click do nothing.
		if (oTabFolder != null && oTabFolder instanceof CTabFolder){
			CTabFolder tabFolder = (CTabFolder)oTabFolder;
			item = tabFolder.getSelection();
		    Shell shell = item.getDisplay().getActiveShell();
			ChangeSubpageNameDialog dialog = new ChangeSubpageNameDialog(shell, SWT.SYSTEM_MODAL|SWT.CLOSE);
			// open blocks in its own event loop until the dialog shell is disposed, so by the time
			// it returns the rename has either happened or been cancelled.
			dialog.open();
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}
	
	/**
	 * Relabels the stored tab at once. It then maps the active page index to its permanent index,
	 * and that to the position of the matching DiagramGeoConstraint in the diagram's list, so the
	 * command targets the constraint of the page being shown. Running the change through the
	 * CommandStack, not on the model directly, puts it in the editor's undo history.
	 */
	private void handNaming(String title){
		item.setText(title);
		
		OntoRMLDiagram diagram = (OntoRMLDiagram)mEditor.getAdapter(OntoRMLDiagram.class);

		int aidx = mEditor.getActivePage();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
		int index = IndexHelper.getIndexForDiagram(diagram, pidx);
		DiagramGeoConstraint dgc = (DiagramGeoConstraint)diagram.getDiagramGC().get(index);
	    
	    ChangeSubpageNameCommand cmd = new ChangeSubpageNameCommand();
		cmd.setModel(dgc);
		cmd.setName(title);		
		
		CommandStack stk = (CommandStack)mEditor.getAdapter(CommandStack.class);
		stk.execute(cmd);
	}
	
	public class ChangeSubpageNameDialog extends Dialog {

		protected Object result;
		protected Shell shlUpdatingSubpageName;
		private Text text;
		private Label lblUpdateSubpageName;

		public ChangeSubpageNameDialog(Shell parent, int style) {
			super(parent, style);
			setText("SWT Dialog");
		}

		/**
		 * Builds the widgets, shows the shell and pumps display events until one of the handlers
		 * closes it.
		 */
		public Object open() {
			createContents();
			shlUpdatingSubpageName.open();
			shlUpdatingSubpageName.layout();
			Display display = getParent().getDisplay();
			while (!shlUpdatingSubpageName.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			return result;
		}

		private void createContents() {
			shlUpdatingSubpageName = new Shell(getParent(), getStyle());
			shlUpdatingSubpageName.setSize(450, 58);
			shlUpdatingSubpageName.setText("Updating Sub-Page Name");
			shlUpdatingSubpageName.setLayout(new FormLayout());
			
			shlUpdatingSubpageName.setMaximized(false);
			// Centers the dialog over the parent shell: with parent x=100 and width=1250 and the
			// 450-wide dialog, x becomes 100 + (1250 - 450) / 2 = 500; y is derived the same way
			// from the 58-pixel height.
			Rectangle shellBounds = getParent().getBounds(); 
			Point dialogSize = shlUpdatingSubpageName.getSize(); 
			shlUpdatingSubpageName.setLocation( 
			shellBounds.x + (shellBounds.width - dialogSize.x) / 2, 
			shellBounds.y + (shellBounds.height - dialogSize.y) / 2);
			
			lblUpdateSubpageName = new Label(shlUpdatingSubpageName, SWT.NONE);
			FormData fd_lblUpdateSubpageName = new FormData();
			fd_lblUpdateSubpageName.top = new FormAttachment(0, 12);
			fd_lblUpdateSubpageName.left = new FormAttachment(0, 5);
			lblUpdateSubpageName.setLayoutData(fd_lblUpdateSubpageName);
			lblUpdateSubpageName.setText("Updating");
			
			text = new Text(shlUpdatingSubpageName, SWT.BORDER);
			FormData fd_text = new FormData();
			fd_text.right = new FormAttachment(0, 297);
			fd_text.top = new FormAttachment(0, 9);
			fd_text.left = new FormAttachment(0, 63);
			text.setLayoutData(fd_text);
			// Enter in the text field applies the new name
			text.addListener(SWT.KeyDown, new Listener() {
			     public void handleEvent(Event event) {
			     switch (event.keyCode) {
			        case SWT.CR:
		        		// The text is trimmed, so leading and trailing spaces are dropped and an
		        		// all-space entry becomes an empty name that is still applied.
		        		String title = text.getText().toString().trim();
				        handNaming(title);			        	
			        	shlUpdatingSubpageName.close();
			            break;
			       }
			      }
			});
			
			Button btnNewButton = new Button(shlUpdatingSubpageName, SWT.NONE);
			FormData fd_btnNewButton = new FormData();
			fd_btnNewButton.top = new FormAttachment(0, 5);
			fd_btnNewButton.left = new FormAttachment(0, 302);
			btnNewButton.setLayoutData(fd_btnNewButton);
			btnNewButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Cancel only closes the shell; handNaming is not called, so neither the tab
					// nor the model changes.
					shlUpdatingSubpageName.close();
				}
			});
			btnNewButton.setText("Cancel");
			
			Button btnNewButton_1 = new Button(shlUpdatingSubpageName, SWT.NONE);
			FormData fd_btnNewButton_1 = new FormData();
			fd_btnNewButton_1.top = new FormAttachment(0, 5);
			fd_btnNewButton_1.left = new FormAttachment(0, 375);
			btnNewButton_1.setLayoutData(fd_btnNewButton_1);
			btnNewButton_1.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Same path as pressing Enter in the text field: trim, rename, close.
					String title = text.getText().toString().trim();
					handNaming(title);
					shlUpdatingSubpageName.close();
				}
			});
			btnNewButton_1.setText("Update");
		}
	}
}
