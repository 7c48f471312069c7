/*
 * SWT canvas that paints a single image. The constructors record the image's pixel size and aspect
 * ratio, and computeSize always reports the fixed maximum size, so layouts give the canvas that
 * size whatever hints they pass. On each paint outside Linux, the image is scaled to the canvas's
 * full width or full height, whichever its aspect ratio allows, and centred along the other axis;
 * on Linux it is drawn unscaled at the origin. main opens a demo window showing one image until it
 * is closed.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A canvas that draws an image scaled to fit, keeping its aspect ratio
 * 
 */
public class ImageCanvas extends Canvas implements PaintListener {

  final Point maxSize;
  private final Image image;
  private final double imageWidth, imageHeight, imageRatio;

  /**
   * Creates an image canvas
   * 
   * @param parent
   *          Parent {@link Composite}
   * @param image
   *          The {@link Image} to view
   * @param width
   *          The maximum width of the canvas
   * @param height
   *          The maximum height of the canvas
   */
  public ImageCanvas(final Composite parent, final Image image, final int width, final int height) {
    super(parent, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
    if (image == null)
      throw new IllegalArgumentException("Image descriptor must not be null");
    addPaintListener(this);
    this.image = image;
    maxSize = new Point(width, height);
    imageWidth = image.getImageData().width;
    imageHeight = image.getImageData().height;
    // The ratio is width over height, so a 200x100 image gives 2.0; paintControl compares it with
    // the canvas ratio to choose the scaling axis.
    imageRatio = imageWidth / imageHeight;
  }

  /**
   * Creates an image canvas from the size of the image
   * 
   * @param parent
   *          Parent {@link Composite}
   * @param image
   *          The {@link Image} to view
   */
  public ImageCanvas(final Composite parent, final Image image) {
    // The image is read while building the arguments for this(...), so a null image here raises
    // NullPointerException rather than the IllegalArgumentException thrown by the other
    // constructor.
    this(parent, image, image.getImageData().width, image.getImageData().height);
  }

  @Override
  public Point computeSize(final int wHint, final int hHint, final boolean changed) {
    return maxSize;
  }

  public void paintControl(final PaintEvent e) {
    if (Platform.getOS().equals("linux"))
      e.gc.drawImage(image, 0, 0);
    else {
      final Rectangle area = getClientArea();
      final double canvasRatio = (double) area.width / area.height;

      // An image wider in proportion than the canvas fills the width and is centred vertically: a
      // 200x100 image on a 100x100 canvas gets resizeRatio 2, height 50 and posY 25.
      final boolean centerVertical = imageRatio > canvasRatio;

      int posX = 0, posY = 0, width = area.width, height = area.height;
      if (centerVertical) {
        final double resizeRatio = imageWidth / area.width;
        height = (int) (imageHeight / resizeRatio);

        posY = (area.height - height) / 2;
      } else {
        // An image taller in proportion fills the height instead: 100x200 on a 100x100 canvas
        // gives resizeRatio 2, width 50 and posX 25.
        final double resizeRatio = imageHeight / area.height;
        width = (int) (imageWidth / resizeRatio);
        posX = (area.width - width) / 2;
      }

      e.gc.drawImage(image, 0, 0, image.getImageData().width, image.getImageData().height, posX, posY, width, height);
    }
  }

  public static void main(final String[] args) {
    final Display display = new Display();
    final Shell shell = new Shell(display);
    shell.setLayout(new GridLayout());
    final Color BACKGROUND = new Color(Display.getDefault(), new RGB(255, 255, 255));
    final Image image = new Image(display,
        "/home/user/eclipses/workspaces/STS-Tool2 E4/workspace/it.unitn.disi.ststool.rcp/resources/icons/views/about.png");
    final ImageCanvas ic = new ImageCanvas(shell, image);
    ic.setBackground(BACKGROUND);
    ic.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

    shell.pack();
    shell.open();

    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    display.dispose();
  }
}
