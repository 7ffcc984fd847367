/*
 * Base for the UML diagram managers. Each instance tracks the root panes it creates, and shutdown
 * releases them. Subclasses implement buildModel, which should call shutdown and create the model,
 * and then buildDiagram, which builds the panes. Statics shared by all managers hold a listener
 * registry: fireViewOptionChanged and fireRepositoryChanged deliver events on the Swing event
 * thread, either directly or queued with invokeLater. Other statics resolve package and tab names,
 * find the open source or class viewer for a node, produce SourceInfo from a viewer, buffer or
 * class file, and decide whether a diagram element may be moved or renamed, based on file
 * existence, write access and source roots.
 */
package com.borland.jbuilder.uml.manager;

import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.ClassStubSource;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.uml.UmlListener;
import com.borland.jbuilder.uml.model.ClassNotInRepository;
import com.borland.jbuilder.uml.model.PackageNotInRepository;
import com.borland.jbuilder.uml.model.UmlClass;
import com.borland.jbuilder.uml.model.UmlField;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlOperation;
import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.jbuilder.uml.ui.UmlRootPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;

public abstract class UmlManager {

  /**
   * Scroll bar unit increment that subclasses apply to both bars of each diagram scroll pane.
   */
  public static final int UNIT_SCROLL_INCREMENT = 16;

  /**
   * Cached on first use by getSourceViewer, then reused; both start out null.
   */
  static Class classNodeViewerClass;
  static Class textNodeViewerClass;
  /**
   * A single list shared by every manager. It allows duplicate entries and is read in registration
   * order when events fire.
   */
  private static final ArrayList listeners = new ArrayList();

  /*
   * Default package name shown in the UI, read from the ResTable bundle.
   */
  public static final String DEFAULT_PACKAGE_NAME;
  static {
    // The first entry of the ResTable strings, which is "<Default Package>".
    DEFAULT_PACKAGE_NAME = ResourceLookup.getString(0);
  }

  /**
   * Created lazily by addRootPane or getRootPanes, and emptied by clearRootPanes after each pane
   * is shut down.
   */
  private ArrayList rootPanes;

  public UmlManager() {
  }

  /**
   * Gives the event runnables access to the listeners.
   */
  static ArrayList getListeners() {
    // Returns the live list, not a copy, so queued runnables see listeners added or removed after
    // the event was fired.
    return listeners;
  }

  /**
   * Scrolls the selected component of the pane into view.
   */
  static void scrollSelectionVisible(UmlRootPane pane, JScrollPane scrollPane) {
    scrollToSelected(pane, scrollPane);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
   * declare it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Everything before the last dot is the package. For example, "java.util.List" gives
   * "java.util", while "Foo" has no dot and gives DEFAULT_PACKAGE_NAME.
   */
  public static String getPackageName(String fullName) {
    int lastDot = fullName.lastIndexOf('.');
    if (lastDot > -1) {
      return fullName.substring(0, lastDot);
    }
    else {
      return DEFAULT_PACKAGE_NAME;
    }
  }

  /**
   * An empty node name means the default package and is replaced by its display label.
   */
  public static String getPackageName(PackageNode packageNode) {
    String packageName = packageNode.getName();
    if (packageName.length() == 0) {
      packageName = DEFAULT_PACKAGE_NAME;
    }
    return packageName;
  }

  /**
   * After shortening, nested-class markers '$' become '.', so "Outer$Inner" reads as "Outer.Inner"
   * in a tab.
   */
  public static String makeTabName(String className) {
    return UmlComponent.shorten(className).replace('$', '.');
  }

  /**
   * Looks in the active browser for an open text viewer of the node first, then for a class
   * viewer. It returns null when neither is open. Each viewer class is loaded by name only the
   * first time it is needed.
   */
  public static AbstractTextNodeViewer getSourceViewer(Node node) {
    Browser browser = Browser.getActiveBrowser();

    Class textViewerClazz =
        (textNodeViewerClass != null) ? textNodeViewerClass :
        (textNodeViewerClass = UmlManager.loadClass("com.borland.primetime.viewer.TextNodeViewer"));
    AbstractTextNodeViewer textViewer =
        (AbstractTextNodeViewer) browser.getViewerOfType(node, textViewerClazz);
    if (textViewer != null) {
      return textViewer;
    }
    else {

      Class classViewerClazz =
          (classNodeViewerClass != null) ? classNodeViewerClass :
          (classNodeViewerClass = UmlManager.loadClass("com.borland.jbuilder.viewer.ClassNodeViewer"));
      AbstractTextNodeViewer classNodeViewer =
          (AbstractTextNodeViewer) browser.getViewerOfType(node, classViewerClazz);

      return classNodeViewer;
    }
  }

  /**
   * Returns null when no viewer is given. A Java file is read from its buffer URL with its
   * encoding; any other node takes the current editor document text. Exceptions are printed and
   * leave the result null.
   */
  public static SourceInfo getSourceInfo(Node node,
                                         AbstractTextNodeViewer viewer) {
    SourceInfo result = null;

    if (viewer != null) {
      try {
        if (node instanceof JavaFileNode) {
          JavaFileNode jav = (JavaFileNode) node;
          result = new SourceInfo(jav.getBuffer().getUrl(), jav.getEncoding());
        }
        else {
          Document doc = viewer.getEditor().getDocument();
          result = new SourceInfo(getDocumentText(doc));
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Falls back in order: an open viewer, then a Java file buffer, then the bytes of a class file
   * rendered as stub source. Any other node, or any exception in the last two branches, yields
   * null.
   */
  public static SourceInfo getSourceInfo(Node node) {
    SourceInfo result = null;

    AbstractTextNodeViewer viewer = getSourceViewer(node);
    if (viewer != null) {
      result = getSourceInfo(node, viewer);
    }
    else if (node instanceof JavaFileNode) {
      try {
        JavaFileNode jav = (JavaFileNode) node;
        result = new SourceInfo(jav.getBuffer().getUrl(), jav.getEncoding());
      }
      catch (Exception ex) {}
    }
    else if (node instanceof ClassFileNode) {
      try {
        ClassFileNode classFile = (ClassFileNode) node;
        byte[] bytes = classFile.getBuffer().getContent();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ClassStubSource stub = new ClassStubSource(bais);
        result = new SourceInfo(stub.toString());
      }
      catch (Exception ex) {}
    }

    return result;
  }

  /**
   * Concatenates the text of every line element of the document's default root. If reading fails,
   * the trace is printed and the text collected so far is returned.
   */
  private static String getDocumentText(Document doc) {
    StringBuffer text = new StringBuffer(1024);
    try {
      Element root = doc.getDefaultRootElement();
      Segment seg = new Segment();
      for (int i = 0, count = root.getElementCount(); i < count; i++) {
        Element line = root.getElement(i);
        int start = line.getStartOffset();
        int end = line.getEndOffset();
        doc.getText(start, end - start, seg);
        text.append(seg.toString());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return text.toString();
  }

  /**
   * True only for a class whose node is a FileNode that exists, is writable, is named after the
   * short class name plus ".java", and lies under one of the project's source roots. For example,
   * class "a.b.Foo" must live in "Foo.java".
   */
  public static boolean canMove(UmlObject umlObject) {
    boolean result = false;
    if ( (umlObject != null) && (umlObject instanceof UmlMetaClass)) {
      Node node = umlObject.getMyNode();
      if (node != null) {
        Url url = null;
        JBProject project = (JBProject) umlObject.getDiagramNode().getProject();
        Url[] sourceRoots = project.getPaths().getSourcePath();

        if (node instanceof FileNode) {
          url = ( (FileNode) node).getUrl();
          if (VFS.exists(url) && !VFS.isReadOnly(url)) {
            if ( (JavaNames.getShortClassName(umlObject.getName()) + ".java").
                equals(url.getName())) {
              for (int i = 0; i < sourceRoots.length; i++) {
                if (sourceRoots[i].isChild(url)) {
                  result = true;
                  break;
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Fields and operations defer to their owning class. For a package, its dotted name becomes a
   * path ("a.b" becomes "a/b"), and it is renamable if some source root has that path, present in
   * the file system or as a project node, and not read-only. Other objects need a writable,
   * existing file under a source root. A null object or node gives false.
   */
  public static boolean canRename(UmlObject umlObject) {
    boolean result = false;
    if (umlObject != null) {
      if (umlObject instanceof UmlField) {
        result = canRename( ( ( (UmlField) umlObject).getUmlClass()));
      }
      else if (umlObject instanceof UmlOperation) {
        result = canRename( ( ( (UmlOperation) umlObject).getUmlClass()));
      }
      else {
        Node node = umlObject.getMyNode();
        if (node != null) {
          Url url = null;
          JBProject project = (JBProject) umlObject.getDiagramNode().
              getProject();
          Url[] sourceRoots = project.getPaths().getSourcePath();
          if (node instanceof PackageNode) {
            String packageName = umlObject.getName().replace('.', '/');
            for (int i = 0; i < sourceRoots.length; i++) {
              Url pUrl = sourceRoots[i].getRelativeUrl(packageName);
              if (pUrl != null && (VFS.exists(pUrl) || project.findNode(pUrl) != null)) {
                if (!VFS.isReadOnly(pUrl)) {
                  result = true;
                  break;
                }
              }
            }
          }
          else {
            // Anonymous classes are never renamable, whatever their file allows.
            if ( (umlObject instanceof UmlClass) &&
                (JavaNames.isAnonymousClassName(umlObject.getName()))) {
              return false;
            }
            if (node instanceof FileNode) {
              url = ( (FileNode) node).getUrl();
              if (VFS.exists(url) && !VFS.isReadOnly(url)) {
                for (int i = 0; i < sourceRoots.length; i++) {
                  if (sourceRoots[i].isChild(url)) {
                    result = true;
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Helper method that scrolls the viewport of the scroll pane so that the
   * selected component of the root pane becomes visible.
   */
  private static void scrollToSelected(UmlRootPane rootPane, JScrollPane scrollPane) {
    UmlComponent selectedComponent = rootPane.getSelectComponent();
    if (selectedComponent == null) {
      rootPane.getCenterComponent();
    }
    if (selectedComponent != null) {
      Point absoluteOffset = selectedComponent.getAbsoluteOffset();
      if (absoluteOffset != null) {
        // widen the rectangle by ten pixels to the left
        absoluteOffset.x -= 10;
        Dimension size = selectedComponent.getSize();
        size.width += 10;
        Rectangle rect = new Rectangle(absoluteOffset, size);
        // compensate for current location of window
        rect.x -= scrollPane.getViewport().getViewPosition().x;
        rect.y -= scrollPane.getViewport().getViewPosition().y;
        scrollPane.getViewport().scrollRectToVisible(rect);
      }
    }
  }

  /**
   * Scrolls the selected component of the root pane at the given index into
   * view of its enclosing scroll pane, later on the event dispatch thread.
   */
  public void selectClassAndMakeVisible(int index) {
    // An index out of range, including a negative one, does nothing.
    final UmlRootPane[] panes = getRootPanes();
    if (index > -1 && panes.length > index) {
      final UmlRootPane pane = panes[index];
      // Runs later on the event thread. It climbs from the content pane to the nearest enclosing
      // JScrollPane, and scrolls nothing if there is none.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JScrollPane scrollPane = null;
          Component parent = pane.getContentPane().getParent();
          // find the enclosing scroll pane
          while (parent != null) {
            if (parent instanceof JScrollPane) {
              scrollPane = (JScrollPane) parent;
              break;
            }
            parent = parent.getParent();
          }
          if (scrollPane != null) {
            scrollSelectionVisible(pane, scrollPane);
          }
        }
      });
    }
  }

  public void viewLostFocus(int index) {
    final UmlRootPane[] panes = getRootPanes();
    // The same range check as selectClassAndMakeVisible: an index that is out of range is ignored.
    if (index > -1 && panes.length > index) {
      panes[index].viewLostFocus();
    }
  }

  public void requestFocus(int index) {
    final UmlRootPane[] panes = getRootPanes();
    if (index > -1 && panes.length > index) {
      // Focus goes to the pane's glass pane rather than its content.
      panes[index].getGlassPane().requestFocus();
    }
  }

  /**
   * Subclasses call this at the start of buildModel, so panes from a previous diagram are released
   * before new ones are built.
   */
  public void shutdown() {
    clearRootPanes();
  }

  /**
   * Helper to shut down and forget all tracked root panes.
   */
  protected void clearRootPanes() {
    if (rootPanes != null) {
      for (int i = 0; i < rootPanes.size(); i++) {
        UmlRootPane rootPane = (UmlRootPane) rootPanes.get(i);
        rootPane.shutdown();
      }
      rootPanes.clear();
    }
  }

  /**
   * Panes added here are the ones shutdown later releases.
   */
  protected void addRootPane(UmlRootPane rootPane) {
    if (rootPanes == null) {
      rootPanes = new ArrayList();
    }
    rootPanes.add(rootPane);
  }

  public UmlRootPane[] getRootPanes() {
    if (rootPanes == null) {
      rootPanes = new ArrayList();
    }
    // Returns a snapshot array, so changing it does not affect the tracked list. Before any pane
    // is added, it returns an empty array.
    return (UmlRootPane[]) rootPanes.toArray(new UmlRootPane[rootPanes.size()]);
  }

  /**
   * On the event thread, listeners are called synchronously in registration order. From any other
   * thread the calls are queued with invokeLater, and the list is read only when the runnable
   * runs.
   */
  public static void fireViewOptionChanged(final Object changedOption) {
    if (SwingUtilities.isEventDispatchThread()) {
      for (int i = 0; i < listeners.size(); i++) {
        ( (UmlListener) listeners.get(i)).viewOptionChanged(changedOption);
      }
    }
    else {
      try {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            for (int i = 0; i < getListeners().size(); i++) {
              ( (UmlListener) getListeners().get(i)).viewOptionChanged(
                  changedOption);
            }
          }
        });
      }
      catch (Exception ex) {}
    }
  }

  /**
   * The same delivery rules as fireViewOptionChanged, for a change to the given project.
   */
  public static void fireRepositoryChanged(final Project changedProject) {
    if (SwingUtilities.isEventDispatchThread()) {
      for (int i = 0; i < listeners.size(); i++) {
        ( (UmlListener) listeners.get(i)).repositoryChanged(changedProject);
      }
    }
    else {
      try {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            for (int i = 0; i < getListeners().size(); i++) {
              ( (UmlListener) getListeners().get(i)).repositoryChanged(
                  changedProject);
            }
          }
        });
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Because addUmlListener allows duplicates, every occurrence is removed, not just the first.
   */
  public static void removeUmlListener(UmlListener l) {
    listeners.remove(l);
    while (listeners.contains(l)) {
      listeners.remove(l);
    }
  }

  /**
   * No duplicate check: a listener added twice receives each event twice.
   */
  public static void addUmlListener(UmlListener l) {
    listeners.add(l);
  }

  /**
   * Load the model.
   * @param node Node
   * @return UmlModel
   * @throws ClassNotInRepository
   * @throws PackageNotInRepository
   */
  abstract UmlModel buildModel(Node node) throws ClassNotInRepository,
      PackageNotInRepository;

  /**
   * Load the diagram display.
   * @return JComponent
   */
  abstract JComponent buildDiagram();
}
