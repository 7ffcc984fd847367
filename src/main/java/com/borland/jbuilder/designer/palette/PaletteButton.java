package com.borland.jbuilder.designer.palette;

import com.borland.jbcl.view.BeanPanel;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.util.Images;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.JToolTip;

/**
 * Button on the component palette that shows a bean's image.
 */
class PaletteButton extends BeanPanel
      implements ImageObserver {

  /** initializer expression of the bean, or null if none */
  private String initializer;
  private String imageFilename;
  private String classPath;
  private String actionCommand;
  /** true if shift was held down when the button was pressed */
  protected transient boolean stickyFlag;
  /** true while mouse pressed down */
  protected transient boolean mouseDown;
  /** the current visual state of the button (ROLLOVER, SELECTED) */
  protected transient int state;
  /** image given to a button without a name; such a button ignores the mouse */
  private Image baseImage;
  /** image on this button */
  private Image image;
  private String buttonName;
  /** palette item is defined locally rather than globally */
  private boolean projectScope;
  /** true if the frame is raised while the mouse is over the button */
  private boolean showRollover;
  /** true if the action for this button is performed on mouse pressed */
  private boolean actionOnPress;
  /** inset between inner frame and image */
  private int inset = 1;
  /** width of outer frame */
  private int borderWidth;
  /** height of image */
  private int height;
  /** width of image */
  private int width;
  JToolTip toolTip;

  /** state flag bit mask: mouse over button but not down */
  public static final int ROLLOVER = 0x0040;
  /** state flag bit mask: button armed for action */
  public static final int SELECTED = 0x0004;

  /**
   * Returns an empty string for a nameless button, otherwise the name, followed by " =
   * initializer" when an initializer is set; this text is also used as the tooltip.
   */
  public String toString() {
      return buttonName != null ? (initializer == null ? buttonName : buttonName + " = " + initializer) : "";
  }

  /**
   * Builds "classPath,name=imageFile" plus ";initializer" when an initializer is set; the class
   * path prefix is dropped when it is null or empty. For example, path "lib", name "a.B" and file
   * "*" give "lib,a.B=*".
   */
  public String getIniFileString()
  {
      String entry = null;

      if (classPath != null && classPath.length() != 0)
      {
          entry = classPath + "," + buttonName + "=" + imageFilename;
      }
      else
      {
          entry = buttonName + "=" + imageFilename;
      }

      if (initializer != null)
      {
          entry += ";" + initializer;
      }

      return entry;
  }

  public void setProjectScope(boolean value) {
    projectScope = value;
  }

  public boolean isProjectScope() {
    return projectScope;
  }

  /**
   * Blank or whitespace-only text is stored as null, so toString and getIniFileString leave the
   * initializer out.
   */
  void setInitializer(String newInitializer) {
    if (newInitializer != null && newInitializer.trim().length() > 0)
      initializer = newInitializer;
    else
      initializer = null;
  }

  public boolean isSticky() {
    return stickyFlag;
  }

  public String getInitializer() {
    return initializer;
  }

  void setImageFilename(String filename) {
      imageFilename = filename;
  }

  void setDisplayImage(Image newImage) {
      image = newImage;
  }

  public String getClassPath() {
      return classPath;
  }

  public String getImageFilename() {
      return imageFilename;
  }

  public Image getImage() {
      return image;
  }

  public String getButtonName() {
      return buttonName;
  }

  public void setButtonName(String name) {
      this.buttonName = name;
  }

  /**
   * In release mode, leaving while the mouse is held clears SELECTED, so a later release outside
   * does not fire the action; it repaints only when the state changed.
   */
  protected void processMouseExited(MouseEvent event) {
    boolean c = false;
    if (!actionOnPress) {
      if (mouseDown) {
        state &= ~SELECTED;
        c = true;
      }
    }
    if (showRollover) {
      state &= ~ROLLOVER;
      c = true;
    }
    if (c)
      repaint();
  }

  /**
   * Re-entering while the mouse is still down re-arms SELECTED; a nameless button (image ==
   * baseImage) never shows rollover.
   */
  protected void processMouseEntered(MouseEvent event) {
    boolean c = false;
    if (!actionOnPress) {
      if (mouseDown) {
        state |= SELECTED;
        c = true;
      }
    }
    if (showRollover && image != baseImage) {
      state |= ROLLOVER;
      c = true;
    }
    if (c) {
      repaint();
    }
    if (buttonName != null) {
      setToolTipText(toString());
    }
  }

  /**
   * In release mode the action fires only if SELECTED is still set, that is, when the mouse is
   * released over the button. Nameless buttons ignore the mouse.
   */
  protected void processMouseReleased(MouseEvent event) {
    boolean x = false;
    if (image == baseImage) {
      return;
    }
    if (!actionOnPress) {
      x = ((state & SELECTED) != 0);
      state &= ~SELECTED;
      mouseDown = false;
      repaint();
      if (x) {
        processActionEvent(new ActionEvent(this,
                                           ActionEvent.ACTION_PERFORMED,
                                           getActionCommand()));
      }
    }
  }

  protected void processMousePressed(MouseEvent event) {
    if (image == baseImage) {
      return;
    }
    // Shift is recorded before any action is fired, so listeners can read isSticky() for this
    // press.
    stickyFlag = event.isShiftDown();
    if (!actionOnPress) {
      state |= SELECTED;
      mouseDown = true;
    }
    else {
      // In press mode the action fires at once and SELECTED is not set.
      processActionEvent(new ActionEvent(this,
                                         ActionEvent.ACTION_PERFORMED,
                                         getActionCommand()));
    }
    repaint();
  }

  public Dimension getPreferredSize() {
    // The image plus inset and border on each side; a 16 pixel image with border 2 and inset 1
    // gives 16 + 2*(1+2) = 22.
    int w = 2 * (inset + borderWidth);
    int h = 2 * (inset + borderWidth);
    w += width;
    h += height;
    return new Dimension(w, h);
  }

  public boolean imageUpdate(Image img, int info, int x, int y, int w, int h) {
    // Once the image has fully loaded, it is scaled to the button size. Returning false after
    // ALLBITS or ABORT stops further notifications.
    if ( (info & ImageObserver.ALLBITS) != 0) {
      setupImage(img, w, h);
      repaint(50);
    }
    if ( (info & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0) {
      return false;
    }
    else {
      return true;
    }
  }

  /** scales the image to the button's image size unless it already has it */
  protected void setupImage(Image img, int w, int h) {
    // The scaled copy goes through setImage and back here; this size check ends that loop once the
    // size matches.
    if (w == width && h == height) {
      return;
    }
    setImage(img.getScaledInstance(width, height, Image.SCALE_DEFAULT));
  }

  protected void setImage(Image img) {
    if (img == null) {
      return;
    }
    image = img;
    // prepareImage is true only for a fully loaded image; otherwise imageUpdate finishes the setup
    // when loading completes.
    if (prepareImage(img, this)) {
      setupImage(img, img.getWidth(null), img.getHeight(null));
      repaint(50);
    }
  }

  public void setVisible(boolean b) {
    // Hiding clears the pressed state, so the button never reappears depressed.
    if(!b)  {
      mouseDown = false;
      setSelected(false);
    }
    super.setVisible(b);
  }

  private void paintImage(Graphics g) {
    boolean depressed = ((state & SELECTED) != 0);
    // A depressed image is shifted one pixel right and down.
    int x = inset + borderWidth + (depressed ? 1 : 0);
    int y = inset + borderWidth + (depressed ? 1 : 0);

    if (image != null)
    {
       try
       {
          g.drawImage(image, x, y, this);
       }
       catch (ArithmeticException ae)
       {
          // drawing failed; leave the image out
       }
    }
  }

  /**
   * Fills the whole area first because update() does not clear it. Selected draws a sunken frame
   * (shadow top-left) and rollover a raised one; the plain state has no frame.
   */
  private void paintFrame(Graphics g) {
    Dimension sz = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, sz.width, sz.height);
    int x0 = 0;
    int y0 = 0;
    int x1 = sz.width - 1;
    int y1 = sz.height - 1;
    if((state & SELECTED) != 0) {
      g.setColor(SystemColor.controlShadow);
      g.drawLine(x0, y0, x1 - 1, y0); //top
      g.drawLine(x0, y0, x0, y1 - 1); // left
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(x0, y1, x1, y1); //bottom
      g.drawLine(x1, y0, x1, y1); // right
    }
    else if((state & ROLLOVER) != 0) {
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(x0, y0, x1 - 1, y0); //top
      g.drawLine(x0, y0, x0, y1 - 1); // left
      g.setColor(SystemColor.controlShadow);
      g.drawLine(x0, y1, x1, y1); //bottom
      g.drawLine(x1, y0, x1, y1); // right
    }
  }

  /**
   * Paint the image and its frame depending upon the state
   */
  public void paint(Graphics g) {
    paintFrame(g);
    paintImage(g);
  }

  public void update(Graphics g) {
    paint(g);
  }

  public String getActionCommand() {
    return actionCommand;
  }

  public void setActionCommand(String command) {
    actionCommand = command;
  }

  public void setSelected(boolean b) {
    if(b) {
      state |= SELECTED;
    }
    else {
      state &= ~SELECTED;
    }
    repaint(100);
  }

  public boolean isSelected() {
    return (state & SELECTED) != 0;
  }

  public boolean isShowRollover() {
    return showRollover;
  }

  public void setShowRollover(boolean show) {
    showRollover = show;
  }

  /** reuses one tooltip for this button */
  public JToolTip createToolTip() {
    // One tooltip is reused; updateUI refreshes its look on each reuse.
    if (toolTip == null) {
      toolTip = super.createToolTip();
    }
    else {
      toolTip.updateUI();
    }
    return toolTip;
  }

  /**
   * Releases the tooltip after the component has been removed.
   */
  public void removeNotify() {
    super.removeNotify();
    // Drops the tooltip's links to this button after removal; any exception here is printed and
    // ignored.
    try {
      if (toolTip != null) {
        setToolTipText(null);
        toolTip.setComponent(null);
        toolTip = null;
      }
    }
    catch (Exception e) {
      System.err.println("PaletteItem: Bet sun fixed 4156516 and broke our garbage collection abilities");
    }
  }

  public void addNotify() {
    super.addNotify();
    // Image preparation and scaling run again each time the button is added.
    setImage(image);
  }

  /**
   * Construct with a class name, class path and image; the image file name is '*'.
   *
   * @param name  the qualified name of the class
   * @param path  the class path of the class
   * @param img  the image to display for the class
   * @param shortImage  true for 16 pixel images, false for 32 pixel images
   */
  public PaletteButton(String name, String path, Image img, boolean shortImage) {

    // -1 selects the default 16 or 32 pixel size, and the action fires on press.
    this(name, img, shortImage, -1, -1,true);
    classPath = path;
    imageFilename = "*";
  }

  public PaletteButton(String name, String path, Image img, boolean shortImage, String imgFilename) {
      this(name, img, shortImage, -1, -1, true);
      classPath = path;
      imageFilename = imgFilename;
  }

  /**
   * @param name  the qualified name of the class
   * @param img  the image to display for the class
   * @param shortImage  true for 16 pixel images, false for 32 pixel images
   * @param imgWd  image width, or -1 for the default
   * @param imgHt  image height, or -1 for the default
   * @param actionOnPress  true if the action is performed on mouse pressed
   */
  public PaletteButton(String name, Image img, boolean shortImage, int imgWd, int imgHt,
                       boolean actionOnPress)
  {
    this();
    this.buttonName = name;
    // A nameless button keeps its image as baseImage; because image is the same object, it ignores
    // the mouse and shows no rollover.
    if (buttonName == null) {
      baseImage = img;
    }
    else {
      if (buttonName != null && !JBuilderInfo.isComponentEnabled(this.buttonName))
        image = Images.getDisabledImage(img);
      setToolTipText(toString());
    }

    // Small images get border 2 and large ones border 1; getClone relies on this to recover
    // shortImage.
    borderWidth = shortImage ? 2 : 1;
    int dim = shortImage ? 16 : 32;
    width = imgWd != -1 ? imgWd : dim;
    height = imgHt != -1 ? imgHt : dim;
    this.actionOnPress = actionOnPress;
    image = img;
  }

  /**
   * Shared setup for the other constructors.
   */
  private PaletteButton() {
    super();
    showRollover=true;  // initialize this before setFocusAware
    projectScope = false;
    setFocusAware(false);
  }

  PaletteButton(PaletteItem item) {
    this();
    this.buttonName = item.getName();
    if (buttonName == null) {
      baseImage = item.getImage();
    }
    else {
      setToolTipText(toString());
    }
    this.classPath = item.getClassPath();

    // The size class comes from the palette manager's current setting, and the action always fires
    // on press.
    boolean shortImage = ComponentPaletteManager.getInstance().isUseSmallImages();
    this.borderWidth = shortImage ? 2 : 1;

    int dim = shortImage ? 16 : 32;
    this.width = dim;
    this.height = dim;
    this.image = item.getImage();
    this.imageFilename = item.getImageFilename();
    this.actionOnPress = true;

    if (buttonName != null && !JBuilderInfo.isComponentEnabled(this.buttonName))
      image = Images.getDisabledImage(image);

    // if initializer is defined for this item, set it.
    setInitializer(item.getInitializer());
  }

  protected void findParentWindow() {
    // intentionally does nothing
  }

  public PaletteButton getClone() {
      // Only the name, class path, image, file name, size class and initializer are carried over;
      // the clone uses the default image size.
      boolean shortImage = borderWidth == 2;
    PaletteButton clone = new PaletteButton(buttonName, classPath, image, shortImage, imageFilename);
    clone.setInitializer(initializer);
    return clone;
  }

}
