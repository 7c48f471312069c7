/*
 * Asks for a name and ties the page's completion to whether that name is blank. createControl runs
 * checkErrors once, so an empty field starts out flagged, and only then starts listening for
 * edits. storeData copies the trimmed name into a WizardData.
 */
package it.unitn.disi.ontorml.ieditor.reasoning;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class Page extends WizardPage {
	private Text txtName;
	private Adapter adapter = new Adapter();
	/**
	 * Create the wizard page.
	 */
	protected Page() {
		super("wizardPage");
		setTitle("Reasoning wizard");
		setDescription("");
		
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new FormLayout());
		
		Label lblName = new Label(container, SWT.NONE);
		FormData fd_lblName = new FormData();
		fd_lblName.right = new FormAttachment(100, -10);
		fd_lblName.top = new FormAttachment(0, 3);
		fd_lblName.left = new FormAttachment(0, 10);
		lblName.setLayoutData(fd_lblName);
		lblName.setText("Name");
		
		txtName = new Text(container, SWT.BORDER);
		FormData fd_textName = new FormData();
		fd_textName.right = new FormAttachment(100, -10);
		fd_textName.top = new FormAttachment(lblName, 6);
		fd_textName.left = new FormAttachment(lblName, 0, SWT.LEFT);
		txtName.setLayoutData(fd_textName);
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new FormLayout());
		checkErrors(); 
		txtName.addModifyListener(adapter);
	}
	
	/**
	 * A name that is empty after trimming sets "Invalid Name", and any other name clears the
	 * message. txtName must already exist, so this only works after createControl.
	 */
	protected void checkErrors() {
		if (txtName.getText().trim().length() < 1) {
			setErrorMessage("Invalid Name");
			return;
		} else {
			setErrorMessage(null);
		}
	}
	
	@Override
	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);

		if (((newMessage == null) && !(isPageComplete()))) {
			setPageComplete(true);			
			} else if ((newMessage != null) && (isPageComplete())) {
			setPageComplete(false);			
			}
			
	}
	
	/**
	 * A single listener that revalidates on a selection or a text change. Only the modify hook is
	 * registered.
	 */
	private class Adapter extends SelectionAdapter implements ModifyListener {
		public void widgetSelected(SelectionEvent e) {
			checkErrors();
		}

		public void modifyText(ModifyEvent e) {
			checkErrors();
		}
	}
	
	
	public WizardData storeData(WizardData data) {
		data.setCgmDiagramTitle(txtName.getText().trim());
		return data;
	}
}
