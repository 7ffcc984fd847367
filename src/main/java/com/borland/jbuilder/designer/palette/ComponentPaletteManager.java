package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Keeps the component palette's pages for all designer viewers: reads them from palette.ini in
 * the settings folder (or, when there is none yet, from the default pages below), hands each
 * viewer a ComponentPalette showing them, and writes them back when the palette editor changes
 * them. Item images are files (relative names are looked up in the "palette" folder of the
 * settings folder) or, for "*", the 16x16 color icon of the bean's BeanInfo.
 */
public class ComponentPaletteManager {

  static final String PALETTE_FILE = "palette.ini";

  static final String DEFAULT_IMAGE_NAME = "default.gif";

  /**
   * The palette when the settings folder has none yet: the JDK's Swing and AWT components, and the
   * data access components of the DataExpress library.
   */
  static final String DEFAULT_PALETTE =
      "[Palette_Pages]\n"
      + "Swing=Swing\n"
      + "SwingContainers=Swing Containers\n"
      + "DataAccess=Data Access\n"
      + "AWT=AWT\n"
      + "\n[Palette_Swing]\n"
      + "javax.swing.JButton=*\njavax.swing.JRadioButton=*\njavax.swing.JToggleButton=*\n"
      + "javax.swing.JCheckBox=*\njavax.swing.JLabel=*\njavax.swing.JTextField=*\n"
      + "javax.swing.JPasswordField=*\njavax.swing.JTextArea=*\njavax.swing.JTextPane=*\n"
      + "javax.swing.JEditorPane=*\njavax.swing.JComboBox=*\njavax.swing.JList=*\n"
      + "javax.swing.JSlider=*\njavax.swing.JProgressBar=*\njavax.swing.JScrollBar=*\n"
      + "javax.swing.JSpinner=*\njavax.swing.JTable=*\njavax.swing.JTree=*\n"
      + "\n[Palette_SwingContainers]\n"
      + "javax.swing.JPanel=*\njavax.swing.JScrollPane=*\njavax.swing.JSplitPane=*\n"
      + "javax.swing.JTabbedPane=*\njavax.swing.JToolBar=*\njavax.swing.JLayeredPane=*\n"
      + "javax.swing.JDesktopPane=*\njavax.swing.JInternalFrame=*\njavax.swing.JMenuBar=*\n"
      + "javax.swing.JPopupMenu=*\njavax.swing.ButtonGroup=*\n"
      + "\n[Palette_DataAccess]\n"
      + "DataExpress,com.borland.dx.dataset.DataSetView=*\nDataExpress,com.borland.dx.dataset.TableDataSet=*\n"
      + "DataExpress,com.borland.dx.sql.dataset.QueryDataSet=*\nDataExpress,com.borland.dx.sql.dataset.ProcedureDataSet=*\n"
      + "DataExpress,com.borland.dx.sql.dataset.Database=*\nDataExpress,com.borland.dx.dataset.ParameterRow=*\n"
      + "DataExpress,com.borland.dx.sql.dataset.QueryResolver=*\n"
      + "\n[Palette_AWT]\n"
      + "java.awt.Button=*\njava.awt.Checkbox=*\njava.awt.Choice=*\njava.awt.Label=*\n"
      + "java.awt.List=*\njava.awt.Scrollbar=*\njava.awt.TextArea=*\njava.awt.TextField=*\n"
      + "java.awt.Panel=*\njava.awt.ScrollPane=*\njava.awt.MenuBar=*\njava.awt.PopupMenu=*\n";

  private static ComponentPaletteManager instance;

  private static PageListModel paletteModel;

  /** the palettes of the open viewers */
  private static ArrayList palettes = new ArrayList();

  private IniFile iniFile;

  private boolean useSmallImages = true;

  private Image defaultImage;

  private Image[] arrowImages;

  /**
   * Synchronized so that concurrent first calls all get the same instance.
   */
  public static synchronized ComponentPaletteManager getInstance() {
    if (instance == null)
      instance = new ComponentPaletteManager();
    return instance;
  }

  private ComponentPaletteManager() {
  }

  // -----------------------------------------------------------------------
  // palettes and pages

  /**
   * The pages, read on first use. Pages are registered first and their items afterwards, so the
   * loader can find each page by its title.
   */
  public static synchronized PageListModel getPaletteModel() {
    // Read once. Later calls return the same model until updatePaletteModel replaces it.
    if (paletteModel == null) {
      ComponentPaletteManager manager = getInstance();
      // The ini file is read before the loader is built, so the loader works on the current pages.
      manager.readIniFile();
      PaletteLoader loader = new PaletteLoader(manager);
      paletteModel = new PageListModel(loader);
      loader.registerPalettePages();
      loader.registerPaletteItems();
    }
    return paletteModel;
  }

  /**
   * A palette for a viewer, showing the current pages. With no viewer only the pages are made
   * ready, and null is returned.
   */
  public static synchronized ComponentPalette createPalette(DesignerViewer viewer) {
    // The model is read even without a viewer; a null viewer is how callers get the pages ready.
    PageListModel model = getPaletteModel();
    if (viewer == null)
      return null;
    ComponentPalette palette = new ComponentPalette(viewer, model);
    // Kept so that updatePaletteModel reaches every open palette; releasePalette drops it again.
    palettes.add(palette);
    return palette;
  }

  public static synchronized void releasePalette(ComponentPalette palette) {
    // Removed before release, so no later model update reaches a released palette.
    palettes.remove(palette);
    palette.release();
  }

  /** The pages edited in the palette editor become the palette of every viewer. */
  public static synchronized void updatePaletteModel(PageListModel model) {
    // The change is made only in memory; savePaletteIni writes it to disk.
    paletteModel = model;
    for (int i = 0; i < palettes.size(); i++)
      ((ComponentPalette) palettes.get(i)).setPaletteModel(model);
  }

  /** Writes the pages to palette.ini in the settings folder. */
  public synchronized void savePaletteIni() {
    // There is nothing to write while the pages have never been read.
    if (paletteModel == null)
      return;
    IniFile out = new IniFile();
    paletteModel.prepareIniFile(out);
    // pages that got their section just now get their items in a second pass
    for (int i = 0; i < paletteModel.getSize(); i++)
      ((PalettePageModel) paletteModel.get(i)).prepareIniFile();
    // The new contents become the in-memory ini even when writing the file fails below.
    iniFile = out;
    // A write failure is printed only, and the caller is not told.
    try {
      Url url = PropertyManager.getSettingsUrl(PALETTE_FILE);
      OutputStream stream = VFS.getOutputStream(url);
      out.write(stream);
      stream.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  IniFile getIniFile() {
    // The file is read lazily, on first need.
    if (iniFile == null)
      readIniFile();
    return iniFile;
  }

  private void readIniFile() {
    // Each read starts from a fresh ini, so a reread never mixes with old sections.
    iniFile = new IniFile();
    try {
      Url url = PropertyManager.getSettingsUrl(PALETTE_FILE);
      // An existing settings file wins. The default pages are used only when there is no file, no
      // settings URL, or reading fails.
      if (url != null && VFS.exists(url)) {
        InputStream in = VFS.getInputStream(url);
        try {
          iniFile.read(in);
        }
        finally {
          in.close();
        }
        return;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // A partly read file is discarded before the defaults are read into a fresh ini.
      iniFile = new IniFile();
    }
    // getBytes uses the platform charset. The default text is plain ASCII, so the usual charsets
    // give the same bytes.
    iniFile.read(new ByteArrayInputStream(DEFAULT_PALETTE.getBytes()));
  }

  // -----------------------------------------------------------------------
  // images

  public boolean isUseSmallImages() {
    return useSmallImages;
  }

  int imageSize() {
    // The two sizes, 16 and 32 pixels, match the BeanInfo icon sizes.
    return useSmallImages ? 16 : 32;
  }

  /** The folder of the palette's image files, ending in a separator. */
  String getImagePath() {
    String root = null;
    // Any failure finding the settings folder leaves root null, and the user's home folder is used
    // instead.
    try {
      Url url = PropertyManager.getSettingsRootUrl();
      if (url != null && url.getFileObject() != null)
        root = url.getFileObject().getPath();
    }
    catch (Exception ex) {
    }
    if (root == null)
      root = System.getProperty("user.home");
    // For a root R this gives R, a separator, "palette" and a separator, so a file name can be
    // appended directly.
    return root + File.separator + "palette" + File.separator;
  }

  String getDefaultImageName() {
    return DEFAULT_IMAGE_NAME;
  }

  /** default.gif from the image folder, else a plain framed square. */
  Image getDefaultImage() {
    // The default image is read or drawn once and then cached.
    if (defaultImage == null) {
      File file = new File(getImagePath() + DEFAULT_IMAGE_NAME);
      if (file.exists())
        defaultImage = new ImageIcon(file.getPath()).getImage();
      else {
        int size = imageSize();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        // A light grey square inset by 2 pixels with a grey frame. For 16 pixels it is filled from
        // 2 to 13 and framed on 2 and 13.
        g.setColor(new Color(0xE0, 0xE0, 0xE0));
        g.fillRect(2, 2, size - 4, size - 4);
        g.setColor(Color.gray);
        g.drawRect(2, 2, size - 5, size - 5);
        g.dispose();
        defaultImage = image;
      }
    }
    return defaultImage;
  }

  /** The image of a file; a missing or unreadable file gives the default image. */
  Image getImage(String fileName) {
    if (fileName != null) {
      File file = new File(fileName);
      if (file.exists()) {
        ImageIcon icon = new ImageIcon(file.getPath());
        // An image that cannot be read loads with a width of -1 or 0, so it falls through to the
        // default image.
        if (icon.getIconWidth() > 0)
          return icon.getImage();
      }
    }
    return getDefaultImage();
  }

  /**
   * The images of the palette's own buttons: 0 the selection tool, 1 the bean chooser; and the
   * scroll arrows of a palette page: 2 back and 3 forward while scrolling is possible, 4 back and
   * 5 forward (grey) otherwise. Other numbers give the default image.
   */
  Image getImage(int index) {
    // All six images are drawn together on first use and then cached.
    if (arrowImages == null) {
      arrowImages = new Image[6];
      arrowImages[0] = pointerImage();
      arrowImages[1] = chooserImage();
      arrowImages[2] = arrowImage(false, true);
      arrowImages[3] = arrowImage(true, true);
      arrowImages[4] = arrowImage(false, false);
      arrowImages[5] = arrowImage(true, false);
    }
    return (index >= 0 && index <= 5) ? arrowImages[index] : getDefaultImage();
  }

  /** A mouse pointer arrow. */
  private Image pointerImage() {
    int size = imageSize();
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    // u is 1 at 16 pixels and 2 at 32, so the polygon scales; the tip is at (4, 2) or (8, 4).
    int u = size / 16;
    int[] xs = {4 * u, 4 * u, 7 * u, 9 * u, 11 * u, 9 * u, 12 * u};
    int[] ys = {2 * u, 13 * u, 10 * u, 14 * u, 13 * u, 9 * u, 9 * u};
    g.setColor(Color.white);
    g.fillPolygon(xs, ys, xs.length);
    g.setColor(Color.black);
    g.drawPolygon(xs, ys, xs.length);
    g.dispose();
    return image;
  }

  /** A bean with a question mark, for the bean chooser. */
  private Image chooserImage() {
    Image image = new BufferedImage(imageSize(), imageSize(), BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    int size = imageSize();
    g.setColor(new Color(0x80, 0x50, 0x20));
    // At 16 pixels the oval is 12 by 8 at (2, 4). The question mark is 10-point bold at x 6, with
    // its baseline at y 12.
    g.fillOval(size / 8, size / 4, size * 3 / 4, size / 2);
    g.setColor(Color.white);
    g.setFont(new Font("Dialog", Font.BOLD, size * 5 / 8));
    g.drawString("?", size * 3 / 8, size * 3 / 4);
    g.dispose();
    return image;
  }

  private Image arrowImage(boolean forward, boolean active) {
    int h = imageSize();
    // The arrows are narrower than they are tall: 6 by 16 small, 11 by 32 large.
    int w = useSmallImages ? 6 : 11;
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    g.setColor(active ? Color.black : Color.gray);
    int mid = h / 2;
    // half is min(w - 1, h / 4), which is 4 for 16 pixels and 8 for 32. The triangle is half wide
    // and 2 * half tall, centred at h / 2; for 16 pixels its ys are 4, 8 and 12.
    int half = Math.min(w - 1, h / 4);
    int[] xs = forward ? new int[] {0, half, 0} : new int[] {half, 0, half};
    int[] ys = {mid - half, mid, mid + half};
    g.fillPolygon(xs, ys, 3);
    g.dispose();
    return image;
  }

  /** A file under the image folder by its name relative to that folder; any other as given. */
  String makeRelativeImageFilename(String fileName) {
    String path = getImagePath();
    // startsWith compares text only, so a name matches only when spelled exactly like the image
    // folder, trailing separator included. For example, image folder + "a.gif" gives "a.gif".
    if (fileName != null && fileName.startsWith(path))
      return fileName.substring(path.length());
    return fileName;
  }

  Font getPaletteFont() {
    Font font = UIManager.getFont("Label.font");
    // Falls back to 11-point plain Dialog when the look and feel has no label font.
    return (font != null) ? font : new Font("Dialog", Font.PLAIN, 11);
  }

  /**
   * The color icon of a bean's BeanInfo, of the palette's image size. classPath is the name of
   * the library holding the bean, or a list of class path entries; without one the IDE's own
   * classes are searched. Null when there is no such class or it has no icon.
   */
  public static Image getBeanImage(String name, String classPath) {
    try {
      ClassLoader loader = ComponentPaletteManager.class.getClassLoader();
      URL[] urls = classPathUrls(classPath);
      // The bean is looked up through a new loader whose parent is this class's loader, so classes
      // of the IDE still resolve from it.
      if (urls.length > 0)
        loader = new URLClassLoader(urls, loader);
      // Passing false means Class.forName does not initialize the class, so its static
      // initializers do not run here.
      Class c = Class.forName(name, false, loader);
      BeanInfo info = Introspector.getBeanInfo(c);
      boolean small = getInstance().isUseSmallImages();
      // The color icon is preferred, with the mono icon as the fallback; both are of the palette's
      // image size.
      Image image = info.getIcon(small ? BeanInfo.ICON_COLOR_16x16 : BeanInfo.ICON_COLOR_32x32);
      if (image == null)
        image = info.getIcon(small ? BeanInfo.ICON_MONO_16x16 : BeanInfo.ICON_MONO_32x32);
      return image;
    }
    catch (Throwable t) {
      // Throwable is caught, so a missing class, a linkage error or a failing BeanInfo all give
      // null instead of an error.
      return null;
    }
  }

  /** The class path of a library name, or the entries of a path list. */
  static URL[] classPathUrls(String classPath) {
    ArrayList urls = new ArrayList();
    // No class path gives no URLs, and the caller then searches the IDE's own classes.
    if (classPath == null || classPath.length() == 0)
      return new URL[0];
    try {
      // A library of that name wins over reading the text as a path list.
      PathSet library = PathSetManager.getLibrary(classPath);
      if (library != null) {
        Url[] entries = library.getClassPath();
        // Entries without a local file are skipped.
        for (int i = 0; entries != null && i < entries.length; i++) {
          File file = entries[i].getFileObject();
          if (file != null)
            urls.add(file.toURI().toURL());
        }
        // Returns here even when no entry gave a file; an empty result then means only the IDE's
        // classes are searched.
        return (URL[]) urls.toArray(new URL[urls.size()]);
      }
    }
    catch (Throwable t) {
    }
    // split takes a regular expression, and pathSeparator (":" or ";") is not special in one.
    // "a.jar:lib" gives two entries where ":" is the separator.
    String[] parts = classPath.split(File.pathSeparator);
    for (int i = 0; i < parts.length; i++) {
      try {
        // Empty parts, such as those from a doubled separator, are skipped.
        if (parts[i].length() > 0)
          urls.add(new File(parts[i]).toURI().toURL());
      }
      catch (Exception ex) {
      }
    }
    return (URL[]) urls.toArray(new URL[urls.size()]);
  }
}
