/*
 * Shows an about box: a white panel holding an image and a text field side by side, with a single
 * OK button below. JFace calls configureShell, createDialogArea and createButtonsForButtonBar
 * while it builds the window. configureShell also registers the dialog as dispose listener on its
 * own shell, so widgetDisposed releases the constructor's image and the white colour when the
 * window closes. The image actually drawn is loaded from the plugin in createDialogArea. A main
 * method opens the dialog on a new display for standalone viewing.
 */
package it.unitn.disi.ontorml.ieditor.dialogs.refinements;

import it.unitn.disi.ontorml.ieditor.figures.ImageCanvas;

import java.io.File;
import java.net.MalformedURLException;

import ontorml.common.resources.SWTResourceManager;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AboutDialog extends TrayDialog implements DisposeListener
{
    /**
     * Created per instance on the default display; as an operating-system resource it is freed in
     * widgetDisposed when the shell goes away.
     */
    private final Color BACKGROUND = new Color(Display.getDefault(),new RGB(255,255,255));
	/**
	 * Disposed together with the shell in widgetDisposed, so the caller should not use this image
	 * after the dialog closes.
	 */
	private final Image image;
	private final String text;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public AboutDialog(Shell parentShell,Image image,String text) {
		super(parentShell);
		setHelpAvailable(false);
		this.image = image;
		this.text = text;
		// Replaces the whole shell style with plain dialog trim, so any style flags the superclass
		// had set are dropped.
		setShellStyle(SWT.DIALOG_TRIM);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Draws a dark grey line two pixels above the bottom edge of each repainted region; the
		// layout's 2 px bottom margin leaves room for it below the children.
		container.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				e.gc.drawLine(e.x, e.y + e.height - 2, e.x + e.width, e.y + e.height - 2);
			}
		});
                container.setBackground(BACKGROUND);
		// Two columns, image then text, with zero side and top margins so the white background
		// reaches the dialog edges.
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginTop = 0;
		gl.marginBottom = 2;
		container.setLayout(gl);

		// If the plugin image cannot be found, no canvas is created and the text widget takes the
		// first grid cell instead.
		Image image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor","resources/icons/views/about.png");
		if (image != null)
		{
			ImageCanvas imageCanvas = new ImageCanvas(container, image);
                        imageCanvas.setBackground(BACKGROUND);
			imageCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		}
		Text text = new Text(container, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
                text.setText(this.text);
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
        {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected void configureShell(Shell shell)
        {
		super.configureShell(shell);
		shell.addDisposeListener(this);
		// Stays empty when no product is defined or the lookup throws, which gives the title
		// "About " with nothing after it.
		String version = "";
                try { version = Platform.getProduct().getName(); }
		catch (Exception e) {}
		shell.setText("About "+version);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point (606, 420);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Runs once, when the shell registered in configureShell is disposed.
		if (image != null) image.dispose();
                BACKGROUND.dispose();
	}

	/**
	 * Builds its own display and parent shell and loads the image from a file URL; a
	 * MalformedURLException from that conversion is only printed.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		try {
			Image image = SWTResourceManager.getImage(new File("D:/Workspace/STS-Tool 2 E4/workspace/it.unitn.disi.ststool.rcp/resources/icons/views/about.png").toURI().toURL());
			 String t = "<b>STS-Tool</b><br />Version: ${version}<br />Build: ${build}<br /><br />"+
						"(c) Copyright Example Organization 2013.  All rights reserved.<br />"+
						"Visit http://www.product.example/";
			 AboutDialog d = new AboutDialog(shell,image,t);
			 d.open();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
