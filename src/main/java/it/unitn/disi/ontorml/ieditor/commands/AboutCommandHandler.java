/*
 * Opens the about dialog for the running product: it reads the product's aboutText and aboutImage
 * properties, loads the image from the OntoRML.ieditor plugin, fills the ${version} and ${build}
 * placeholders from the defining bundle's version, and shows the result in an AboutDialog on the
 * active shell.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.dialogs.refinements.AboutDialog;

import ontorml.common.resources.SWTResourceManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Version;

public class AboutCommandHandler extends AbstractHandler
{
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        IProduct product = Platform.getProduct();

        String aboutText = product.getProperty("aboutText");

        Image image = null;

        // Any failure while loading the image is swallowed, so the dialog still opens, just with a
        // null image.
        try
        {
            String imagePath = product.getProperty("aboutImage");
            if (imagePath != null && imagePath.length() > 0)
                image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", imagePath);
        } catch (Exception ex)
        {
        }

        Version v = product.getDefiningBundle().getVersion();
        // Only major, minor and micro are joined; for a bundle version 1.2.3.qualifier this gives
        // "1.2.3", and the qualifier goes into ${build}.
        String version = v.getMajor() + "." + v.getMinor() + "." + v.getMicro();
        String build = v.getQualifier();

        aboutText = aboutText.replace("${version}", version);
        aboutText = aboutText.replace("${build}", build);

        AboutDialog d = new AboutDialog(HandlerUtil.getActiveShell(event), image, aboutText);
        d.open();
        return null;
    }
}
