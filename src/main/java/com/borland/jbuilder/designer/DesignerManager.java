/*
 * Coordinates the registered designers and the viewers that show them through one lazily created
 * instance. initOpenTool stores the open-tool mode and flags and registers the viewer factory and
 * palette. The first annotateComponents call then uses those stored values to initialize the
 * designer and layout-assistant open tools. The manager is a build listener only while its viewer
 * list is non-empty. Designer events go through two static multicasters, and static prefix tables
 * map class names to help paths.
 */
package com.borland.jbuilder.designer;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.designer.dm.DmDesignerLauncher;
import com.borland.jbuilder.designer.menu.MenuDesigner;
import com.borland.jbuilder.designer.palette.ComponentPalette;
import com.borland.jbuilder.designer.palette.ComponentPaletteManager;
import com.borland.jbuilder.designer.ui.BorderLayoutAssistant;
import com.borland.jbuilder.designer.ui.CardLayoutAssistant;
import com.borland.jbuilder.designer.ui.FlowLayoutAssistant;
import com.borland.jbuilder.designer.ui.GridBagLayoutAssistant;
import com.borland.jbuilder.designer.ui.GridLayoutAssistant;
import com.borland.jbuilder.designer.ui.NullLayoutAssistant;
import com.borland.jbuilder.designer.ui.PaneLayoutAssistant;
import com.borland.jbuilder.designer.ui.SplitPaneLayoutAssistant;
import com.borland.jbuilder.designer.ui.TabbedPaneLayoutAssistant;
import com.borland.jbuilder.designer.ui.UIDesigner;
import com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant;
import com.borland.jbuilder.designer.ui.ViewPortLayoutAssistant;
import com.borland.jbuilder.designer.ui.XYLayoutAssistant;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.EventMulticaster;

import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DesignerManager implements com.borland.primetime.build.BuildListener, PropertyChangeListener {

  static Class lastClass = null;

  /**
   * Turns a missing class into NoClassDefFoundError with the same message, so callers need no
   * checked exception.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Set by initializeDesigners so the open tools are initialized only on the first
   * annotateComponents call.
   */
  boolean initialized = false;
  /**
   * Rows of {class-name prefix, help directory}; getHelpPath checks them in order and the first
   * matching prefix wins.
   */
  private static String helpPaths[][];
  private static String javaHelpPaths[][];
  /**
   * Open viewers; whether the list is empty decides if the manager is registered as a static build
   * listener.
   */
  ArrayList viewers;

  public void buildStart(com.borland.primetime.build.BuildProcess bp) {
  }

  public void buildProblem(com.borland.primetime.build.BuildProcess bp, com.borland.primetime.node.Project p, com.borland.primetime.vfs.Url url, boolean isError, String message, int line, int position, String src) {
  }

  public void buildMessage(com.borland.primetime.build.BuildProcess bp, String title, String message) {
  }

  public void buildStatus(com.borland.primetime.build.BuildProcess bp, String message, boolean isDone) {
  }

  public void buildFinish(com.borland.primetime.build.BuildProcess process)
  {
    // Each viewer's buildFinished runs later on the Swing event thread, and the list is read when
    // that task runs, so viewers added or removed in between are reflected.
    SwingUtilities.invokeLater(
        new Runnable() {
      public void run()
      {
        for(int i = 0; i < viewers.size(); i++)
        {
          ((DesignerViewer) viewers.get(i)).buildFinished();
        }
      }
    });
  }

  /**
   * Registered with UIManager in the constructor, so any UIManager property change refreshes both
   * static look-and-feel fields.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // The look and feel may have changed.
    designerLF = UIManager.getLookAndFeel();
    jbuilderLF = designerLF;
  }

  static ArrayList<Designer> designers = new ArrayList<>();

  /**
   * Asks every registered designer to close for this component source, passing the excluded viewer
   * through unchanged.
   */
  void closeDesigners(CmtComponentSource context, DesignerViewer exclude) {
    for (Iterator it = designers.iterator(); it.hasNext(); ) {
      Designer designer = (Designer) it.next();
      designer.close(context, exclude);
    }
  }

  // let every registered designer annotate the component source
  void annotateComponents(CmtComponents cc, CmtComponentSource comp) {
    long current1 = System.currentTimeMillis();
    // Open tools are initialized on the first call only, before any designer annotates.
    if (!initialized) {
      initializeDesigners();
    }
    comp.getSubcomponents();
    for (Designer designer : designers) {
      long current2 = System.currentTimeMillis();
      designer.annotate(comp, cc);
    }
  }

  /**
   * Notify all listeners that have registered interest for notification on this event type.
   */
  protected void processDesignerEvent(DesignerEvent e) {
    try {
      // Release events and all other events use separate listener sets, matching
      // DesignerEvent.dispatch casting to DesignerReleaseListener for release codes; an exception
      // from a listener is printed and not rethrown.
      if (e.isReleaseEvent())
        releaseListeners.dispatch(e);
      else
        listeners.dispatch(e);
    }
    catch (Exception x) {
      x.printStackTrace();
    }
  }

  public static synchronized void removeDesignerReleaseListener(DesignerReleaseListener listener) {
    releaseListeners.remove(listener);
  }

  public static synchronized void addDesignerReleaseListener(DesignerReleaseListener listener) {
    releaseListeners.add(listener);
  }

  static EventMulticaster releaseListeners = new EventMulticaster();
  static EventMulticaster listeners = new EventMulticaster();

  public static synchronized void removeDesignerListener(DesignerListener listener) {
    listeners.remove(listener);
  }

  public static synchronized void addDesignerListener(DesignerListener listener) {
    listeners.add(listener);
  }

  public void lookupHelp(String topic, String alias) {
    try {

      // Dots become slashes; for example, topic "java.awt.Button" with alias "size" gives
      // "java/api/java/awt/Button.html#size". A null alias leaves out the anchor, and any failure
      // while building or showing the topic is ignored.
      String uri = "java/api/" + topic.replace('.', '/');
      if (alias != null) {
        uri += ".html#" + alias;
      }
      else {
        uri += ".html";
      }
      new ZipHelpTopic(JBuilderHelp.BOOK_UserGuide, uri).show();
    }
    catch (Exception exf) {}
  }

  private static String getHelpPath(String className)

  {
    // The first table keeps the dotted class name, adding it after the row's directory with
    // ".html"; the second converts dots to slashes, e.g. "java.util.List" gives
    // "java/api/java/util/List.html". A name matching neither table gives null.
    for (int i = 0; i < helpPaths.length; i++) {
      if (className.startsWith(helpPaths[i][0])) {
        return helpPaths[i][1] + className + ".html";
      }
    }
    for (int i = 0; i < javaHelpPaths.length; i++) {
      if (className.startsWith(javaHelpPaths[i][0])) {
        String path = className.replace('.', '/');
        return javaHelpPaths[i][1] + path + ".html";
      }
    }

    return null;
  }

  /**
   * Returns the first registered designer whose model name equals the model's name, or null for a
   * null model or no match.
   */
  public Designer getDesigner(CmtModel model) {
    if (model != null) {
      String name = model.getName();

      for (Designer designer : designers) {
        if (designer.getModelName().equals(name)) {
          return designer;
        }
      }
    }
    return null;
  }

  /**
   * Removes the viewer and stops build listening once the list is empty. The component source is
   * released through its manager only if no remaining viewer holds the same source object.
   */
  void removeViewer(DesignerViewer viewer) {
    CmtComponent cs = viewer.getComponentSource();
    boolean remove = true;
    for (int i = 0; i < viewers.size(); i++) {
      DesignerViewer dv = (DesignerViewer) viewers.get(i);

      if (dv == viewer) {
        viewers.remove(i);
        // Steps back after removal so the element shifted into this slot is still checked.
        i--;
        if (viewers.size() == 0) {
          BuildProcess.removeStaticBuildListener(this);
        }
      }
      else if (dv.getComponentSource() == cs) {
        remove = false;
      }
    }
    if (remove) {
      cs.getManager().release(cs);
    }
  }

  void addViewer(DesignerViewer viewer) {
    // Registering on the first viewer pairs with removal after the last one, so the manager
    // listens to builds only while viewers are open.
    if (viewers.size() == 0) {
      BuildProcess.addStaticBuildListener(this);
    }
    viewers.add(viewer);
  }

  private void initializeDesigners()

  {
    // Set before the open tools run, so a call back into annotateComponents from them does not
    // start initialization again.
    initialized = true;
    DesignerPropertyGroup.registerPropertyEditors();
    PropertyManager.getSettingsUrl("Column.properties");

    UIDesigner.initOpenTool(openToolMode, openToolFlags);
    MenuDesigner.initOpenTool(openToolMode, openToolFlags);
    // Failures from the data module launcher are swallowed so the remaining designers and layout
    // assistants still initialize.
    try {
      DmDesignerLauncher.initOpenTool(openToolMode, openToolFlags);
    }
    catch (Exception tt) {}

    DefaultDesigner.initOpenTool(openToolMode, openToolFlags);

    XYLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    VerticalFlowLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    BorderLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    TabbedPaneLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    SplitPaneLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    FlowLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    GridLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    GridBagLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    CardLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    NullLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    ViewPortLayoutAssistant.initOpenTool(openToolMode, openToolFlags);
    PaneLayoutAssistant.initOpenTool(openToolMode, openToolFlags);

    // Design-time mode, switched on in the constructor, is turned off once the last browser
    // closes.
    Browser.addStaticBrowserListener(new BrowserAdapter() {
      public void browserClosed(Browser browser) {
        if (Browser.getBrowserCount() == 0) {
          Beans.setDesignTime(false);
        }
      }
    });
  }

  /**
   * Private, so instances come only from getInstance. Creating one puts the bean system into
   * design-time mode with a GUI available and starts listening for look-and-feel changes.
   */
  private DesignerManager()
  {
    viewers = new ArrayList();
    Beans.setDesignTime(true);
    Beans.setGuiAvailable(true);
    UIManager.addPropertyChangeListener(this);
  }

  public static final Object TIMING_TRACE = new Object();
  private static DesignerManager instance;
  private static byte openToolFlags;
  private static byte openToolMode;

  public static DesignerManager getInstance() {
    if (instance == null) {
      instance = new DesignerManager();
    }

    return instance;
  }

  /**
   * Only records the mode and flags and sets up the viewer factory and palette;
   * initializeDesigners uses the stored values later for each designer open tool.
   */
  public static void initOpenTool(byte major, byte minor)

  {
    openToolMode = major;
    openToolFlags = minor;

    PrimeTime.initializeOpenTools("Designer");
    Browser.registerNodeViewerFactory(new DesignerViewerFactory());
    JBuilderMenu.GROUP_ToolsOptions.add(ComponentPalette.ACTION_ConfigurePalette);
    ComponentPaletteManager.getInstance();
  }

  public static LookAndFeel jbuilderLF = UIManager.getLookAndFeel();
  public static LookAndFeel designerLF = UIManager.getLookAndFeel();

  static {
    helpPaths = new String[][] {
        {
        "com.borland.jbcl.", "ref/jbcl/"}

        ,
        {
        "com.borland.sql.", "ref/sql/"}

        ,
        {
        "com.borland.dbswing.", "ref/dbswing/"}

        ,
        {
        "com.borland.datastore.",
        "ref/datastore/"}

        ,
        {
        "com.borland.dx.", "ref/dx/"}

        ,
        {
        "com.borland.orbutil.", "ref/orbutil/"}

        ,
        {
        "com.inprise.vbroker.", "Inprise/vbroker/docs/vbj/"}

        ,
        {
        "com.borland.jb.", "ref/jb/"}

        ,
        {
        "com.borland.jdbc.", "ref/jdbc/"}

        ,
        {
        "jclass.chart.", "klgroup/chart/"}

        ,
        {
        "jclass.bwt.", "klgroup/bwt/"}

        ,
        {
        "jclass.table.", "klgroup/table/"}

        ,
        {
        "com.ibm.as400.", "ibm/jt400/"}

    };

    javaHelpPaths = new String[][] {
        {
        "java.", "java/api/"}

        ,
        {
        "javax.", "java/api/"}

    };
  }

  /**
   * Synchronized and checked for duplicates, so registering the same designer twice keeps one
   * entry.
   */
  public static synchronized void registerDesigner(Designer designer)

  {
    if (!designers.contains(designer)) {
      designers.add(designer);
    }
  }

  public static final int ADD_MODE = 3;
  public static final int SELECT_MODE = 2;
  public static final int RUN_MODE = 1;
  static boolean helpLoaded = false;
  static boolean classesLoaded = false;
}
