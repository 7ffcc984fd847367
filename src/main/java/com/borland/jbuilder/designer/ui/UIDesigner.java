/*
 * Registers the UI designer with DesignerManager and connects it to design views. It also keeps a
 * static registry that maps layout-manager class names to LayoutAssistant classes. open creates
 * one DesignView per viewer tab, activate attaches a model to it and refreshes the live tree's
 * look and feel, and close detaches the model. annotate builds one Model per component tree root
 * from the source's init method, plus one Model built without a root. getAssistantClass looks
 * first in the registry, then tries a naming convention, and finally falls back to
 * BasicLayoutAssistant.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.designer.Designer;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.tree.ComponentViewTreeCellRenderer;
import com.borland.jbuilder.jot.JotNames;
import com.fourthpass.runtimejb.ResourceStrings;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UIDesigner implements Designer {
  static Class designerClass;
  static Class basicAssistantClass;
  static Class layoutAssistantClass;
  private boolean imagesLoaded = false;

  /**
   * Keyed by layout class name. A later registration for the same name replaces the earlier one.
   */
  private static HashMap assistantsByLayout = new HashMap();
  /**
   * Holds only names registered with available=true. Registering the same name twice adds it
   * twice.
   */
  private static ArrayList assistedLayouts = new ArrayList();

  static final String modelName = UiStrings.getString(68);
  /**
   * Position 117 in ResTable, "UI Designer".
   */
  static final String defaultKey = UiStrings.getString(117);

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * The class is accepted only if it is a LayoutAssistant subtype; anything else, including null,
   * is reported on standard error and not stored. If LayoutAssistant itself cannot be loaded, the
   * NoClassDefFoundError from loadClass is caught and reported in the same way.
   */
  public static void registerAssistant(Class assistantClass, String layoutName, boolean available) {
    try {
      if (assistantClass != null &&
          (layoutAssistantClass == null ?
           (layoutAssistantClass = loadClass("com.borland.jbuilder.designer.ui.LayoutAssistant")) : layoutAssistantClass).
          isAssignableFrom(assistantClass)) {
        if (available) {
          assistedLayouts.add(layoutName);
        }
        assistantsByLayout.put(layoutName, assistantClass);
      } else {
        System.err.println("BAD Assistant for " + layoutName + " is " + assistantClass);
      }
    } catch (NoClassDefFoundError e) {
      System.err.println("Assistant for " + layoutName + " could not be located ");
    }
  }

  public static String[] getAssistedLayouts() {
    String[] list = new String[assistedLayouts.size()];
    return (String[])assistedLayouts.toArray(list);
  }

  /**
   * Lookup order: first the registry; then a class in this package named from the short name that
   * JotNames derives, plus "Assistant"; then BasicLayoutAssistant. A failed convention lookup is
   * ignored. This method therefore never returns null unless BasicLayoutAssistant itself fails to
   * load, in which case the error is thrown.
   */
  public static Class getAssistantClass(String layoutName) {
    Class cls = (Class)assistantsByLayout.get(layoutName);
    if (cls == null) {
      try {
        cls = ResourceStrings.forName("com.borland.jbuilder.designer.ui." + JotNames.getShortClassName(layoutName) + "Assistant");
      } catch (ClassNotFoundException e) {
      } catch (NoClassDefFoundError e) {
      }
    }
    if (cls == null) {
      cls = basicAssistantClass == null ?
          (basicAssistantClass = loadClass("com.borland.jbuilder.designer.ui.BasicLayoutAssistant")) :
          basicAssistantClass;
    }
    return cls;
  }

  public UIDesigner() {
  }

  /**
   * The model is cleared before cleanup runs. Any Throwable is printed rather than passed up, so
   * closing one view cannot abort the caller.
   */
  public void close(CmtComponentSource node, DesignerViewer tab) {
    try {
      DesignView vw = (DesignView)tab.getDesignView(this);
      if (vw != null) {
        vw.getModel();
        vw.setModel(null);
        vw.cleanup();
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Only ModelNode sources are handled. The view must already exist from open, because vw is used
   * without a null check. attach, setModel and initialize run in that order. The result is true in
   * every case.
   */
  public boolean activate(CmtComponentSource node, CmtModelNode srcModel, CmtModelNode forcedModel, DesignerViewer tab) {
    ModelNode srcComp =
        (srcModel instanceof ModelNode ? (ModelNode)srcModel : null);
    if (srcComp != null) {
      DesignView vw = (DesignView)tab.getDesignView(this);
      Model m = srcComp.getModel();
      vw.attach(node, tab);
      vw.setModel(m);
      m.initialize(node, tab);
      //setDesignerLF
      try {
        DesignerManager.jbuilderLF = UIManager.getLookAndFeel();
        // The designer look and feel is installed only long enough to update the live root's
        // component tree, and then JBuilder's is restored. The listener is removed for that span,
        // so the manager is not notified of either switch. Failures are ignored.
        if (DesignerManager.jbuilderLF != DesignerManager.designerLF) {
          UIManager.removePropertyChangeListener(DesignerManager.getInstance());
          UIManager.setLookAndFeel(DesignerManager.designerLF);
          SwingUtilities.updateComponentTreeUI(((ModelNode)m.getRoot()).getLiveComponent());
          UIManager.setLookAndFeel(DesignerManager.jbuilderLF);
          UIManager.addPropertyChangeListener(DesignerManager.getInstance());
        }
      } catch (Exception e) {
      }
      vw.repaint();
    }
    return true;
  }

  /**
   * A view is created only when the tab has none for this designer, so repeated calls reuse the
   * first one.
   */
  public void open(CmtComponentSource node, DesignerViewer tab) {
    if ((DesignView)tab.getDesignView(this) == null) {
      DesignerController dc = new DesignerController(tab);
      tab.setDesignView(this, new DesignView(tab, dc));
    }
  }

  /**
   * After one Model per root, one more Model built from just cmt and node is always added, even
   * when buildTree returns no roots.
   */
  public void annotate(CmtComponentSource node, CmtComponents cmt) {
    if (!imagesLoaded) {
      loadImages();
    }

    ArrayList roots = ComponentNode.buildTree(cmt, node, node.getInitMethod(null));
    for (int i = 0; i < roots.size(); i++) {
      ComponentNode modelRoot = (ComponentNode)roots.get(i);
      Model aModel = new Model(cmt, node, modelRoot);
      node.addModel(aModel, null);
    }

    node.addModel(new Model(cmt, node), null);
  }

  public String getModelName() {
    return modelName;
  }

  /**
   * The flag is set before loading, so if an image fails the attempt is not repeated on later
   * annotate calls. That failure is swallowed, and images added before it stay registered.
   */
  private void loadImages() {
    imagesLoaded = true;
    try {
      ComponentViewTreeCellRenderer.addImage("Container",
                                             new ImageIcon(ResourceStrings.getResource(designerClass == null ? (designerClass = loadClass("com.borland.jbuilder.designer.ui.UIDesigner")) : designerClass, "image/Container.gif")));
      ComponentViewTreeCellRenderer.addImage("Component",
                                             new ImageIcon(ResourceStrings.getResource(designerClass == null ? (designerClass = loadClass("com.borland.jbuilder.designer.ui.UIDesigner")) : designerClass, "image/Component.gif")));
      ComponentViewTreeCellRenderer.addImage("Layout",
                                             new ImageIcon(ResourceStrings.getResource(designerClass == null ? (designerClass = loadClass("com.borland.jbuilder.designer.ui.UIDesigner")) : designerClass, "image/Layout.gif")));
    } catch (Throwable e) {
    }
  }

  /**
   * The designer is registered as a single instance.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    DesignerManager.registerDesigner(new UIDesigner());
  }

  // Build identification
  public String version() {
    return "*-*";
  }


}
