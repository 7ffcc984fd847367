/*
 * Shows the methods of an enterprise bean's source files (bean class, abstract bean base, home and
 * remote interfaces) in a check tree, flags mismatches between those files with messages, and
 * turns check changes on bean methods into scheduled edits of the remote interface. initialize and
 * refresh empty the four per-file master nodes and refill them from parsed sources through
 * getMethodWrappers. They then cross-check the bean against its base and against the remote
 * interface, and call rebuildTree. rebuildTree moves the master nodes' children under a fresh
 * root, sorts them, nests matching create and finder methods beneath bean methods, and installs a
 * new tree model. The BeanInfoModel context, the master nodes and the root node are shared by all
 * these steps, and context must be set by initialize before any build call, since every file
 * lookup reads it. Listeners, popup actions, the cell editor and deferred tasks reach back into
 * the page through the package-level static accessors.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceGenerator;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeCellRenderer;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class EjbMethodsPage extends JPanel {
  /**
   * Cached Class of the text viewer, resolved by name the first time openMethod needs it and
   * reused afterwards.
   */
  static Class textViewerClass;
  ActionPopupMenu popupMenu;
  /**
   * Static groups shared by every page instance; showPopup empties and refills both each time a
   * menu is shown, so their contents always belong to the page showing the menu.
   */
  private static ActionGroup selectionGroup = new ActionGroup();
  private static ActionGroup popupGroup = new ActionGroup();
  /**
   * Popup menu actions created in the constructor with this page as owner; showPopup places them
   * in the groups.
   */
  public BrowserAction ACTION_None;
  public BrowserAction ACTION_All;
  public BrowserAction ACTION_Remove;
  public BrowserAction ACTION_Edit;
  private JTextArea descriptionArea;
  private JLabel descriptionLabel;
  private JScrollPane descriptionScroll;
  private JTree methodTree;
  private JScrollPane treeScroll;
  private JLabel treeLabel;
  private JPanel treePanel;
  JTextArea infoArea;
  private JPanel rootPanel;
  /**
   * Master nodes, one per source file, reused across rebuilds; clearTree empties them and the
   * build methods refill them. rebuildTree detaches all their children, so between rebuilds they
   * are empty.
   */
  private OptionTreeNode homeNode;
  private OptionTreeNode remoteNode;
  private OptionTreeNode beanBaseNode;
  private OptionTreeNode beanNode;
  /**
   * Supplies the project, package manager, the four file nodes and the bean kind; it stays null
   * until initialize runs.
   */
  private BeanInfoModel context;
  /**
   * Root of the displayed model; rebuildTree replaces it with a new node on every rebuild.
   */
  private OptionTreeNode rootNode = new OptionTreeNode();
  /**
   * Jot timestamp seen at the last initialize; notifyActivated compares against it, and the
   * starting value -1 forces a build for any model whose timestamp is not -1.
   */
  private long timestamp = -1;
  
  /**
   * Package-level static accessors let the page's helper classes (listeners, actions and deferred
   * tasks) reach private state and methods of a given page.
   */
  static BeanInfoModel getContext(EjbMethodsPage page) {
    return page.context;
  }

  static OptionTreeNode getRootNode(EjbMethodsPage page) {
    return page.rootNode;
  }

  static JTree getTree(EjbMethodsPage page) {
    return page.methodTree;
  }

  static JTextArea getDescriptionArea(EjbMethodsPage page) {
    return page.descriptionArea;
  }

  static OptionTreeNode getSelectedNode(EjbMethodsPage page) {
    return page.findSelectedNode();
  }

  static boolean hasChildWithState(EjbMethodsPage page, OptionTreeNode optionTreeNode, boolean b) {
    return page.hasChildWithState(optionTreeNode, b);
  }

  static void setChildrenChecked(EjbMethodsPage page, OptionTreeNode optionTreeNode, boolean b) {
    page.setChildrenChecked(optionTreeNode, b);
  }

  static void scheduleRemove(EjbMethodsPage page, JavaFileNode javaFileNode, OptionTreeNode[] optionTreeNodes) {
    page.scheduleRemove(javaFileNode, optionTreeNodes);
  }

  static void applyCheckChanges(EjbMethodsPage page, OptionTreeNode[] optionTreeNodes) {
    page.applyCheckChanges(optionTreeNodes);
  }

  static void refresh(EjbMethodsPage page, JavaFileNode[] javaFileNodes) {
    page.refresh(javaFileNodes);
  }

  /**
   * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError carrying the same
   * message, so openMethod can resolve the viewer class inline without a checked-exception
   * handler.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Full rebuild. clearTree runs first so the master nodes are empty and the Jot packages released
   * before the build methods reparse. Both update methods must run before rebuildTree, because
   * rebuildTree detaches the master nodes' children that they walk. The bean node is selected when
   * it exists.
   */
  public void initialize(BeanInfoModel model) {
    try {
      this.context = model;
      timestamp = model.getJotTimestamp();

      clearTree();
      beanNode = buildBeanNode(beanNode, getBeanNode());
      beanBaseNode = buildBeanNode(beanBaseNode, getBeanBaseNode());
      remoteNode = buildInterfaceNode(remoteNode, getRemoteNode());
      homeNode = buildInterfaceNode(homeNode, getHomeNode());

      updateBeanState();
      updateRemoteState();
      doNothing();
      rebuildTree();
      if (beanNode != null) {
        methodTree.setSelectionPath(new TreePath(beanNode.getPath()));
      }
      methodTree.requestFocus();
    } catch (Exception e) {
      e.printStackTrace();
      methodTree.setModel(new DefaultTreeModel(new OptionTreeNode()));
    }
  }

  /**
   * Rebuilds only when the model's Jot timestamp has changed, so reactivating an unchanged page
   * keeps its checks, expansion and selection.
   */
  public void notifyActivated(BeanInfoModel model) {
    if (timestamp != model.getJotTimestamp()) {
      initialize(model);
    }
  }

  /**
   * Runs the same build sequence as initialize but keeps the current context and timestamp, and
   * sets the selection path saved before clearing back onto the rebuilt tree.
   */
  private void refresh(JavaFileNode aFile[]) {
    TreePath path = methodTree.getSelectionPath();
    clearTree();
    beanNode = buildBeanNode(beanNode, getBeanNode());
    beanBaseNode = buildBeanNode(beanBaseNode, getBeanBaseNode());
    remoteNode = buildInterfaceNode(remoteNode, getRemoteNode());
    homeNode = buildInterfaceNode(homeNode, getHomeNode());
    updateBeanState();
    updateRemoteState();
    doNothing();
    rebuildTree();
    if (path != null) {
      methodTree.setSelectionPath(path);
    }
  }

  /**
   * Collects the children of the four master nodes into one list, each tagged with its file's
   * icon. Remote methods are passed checkbox true, so only those still carrying a message survive.
   * updateRemoteState cleared the message of every remote method that a bean method matches, so
   * those are represented only by the checked bean method.
   */
  private void rebuildTree() {
    ArrayList cutdownList = new ArrayList();
    collectNodes(cutdownList, beanBaseNode, false, BrowserIcons.ICON_EJB_BEANBASE);
    collectNodes(cutdownList, beanNode, false, BrowserIcons.ICON_EJB_BEAN);
    collectNodes(cutdownList, homeNode, false, BrowserIcons.ICON_EJB_HOME);
    collectNodes(cutdownList, remoteNode, true, BrowserIcons.ICON_EJB_REMOTE);

    // Sorted once here; the two passes below keep this order within each group.
    Collections.sort(cutdownList, new EjbMethodsPageTextComparator());

    // The master nodes are not added to the new root; only their former children appear, as
    // top-level rows.
    rootNode = new OptionTreeNode();
    // Non-checkable nodes (interface, base and non-exposed bean methods) are added first and
    // checkable bean methods after them. For example, a sorted list [a(checkable), b,
    // c(checkable)] becomes [b, a, c].
    for (int i = 0; i < cutdownList.size(); i++) {
      OptionTreeNode n = (OptionTreeNode)cutdownList.get(i);
      if (!n.isCheckable()) {
        rootNode.add(n);
      }
    }
    for (int i = 0; i < cutdownList.size(); i++) {
      OptionTreeNode n = (OptionTreeNode)cutdownList.get(i);
      if (n.isCheckable()) {
        rootNode.add(n);
      }
    }

    // Matching must follow the flat build because it searches rootNode's direct children and moves
    // matches beneath the bean method nodes.
    matchCreateMethods();
    matchFinders();

    // Each rebuild makes a new model, so the check listener is attached to every new model.
    methodTree.setModel(new DefaultTreeModel(rootNode));
    methodTree.getModel().addTreeModelListener(new EjbMethodsPageCheckListener(this));
    expandTopLevel();
  }

  /**
   * Pairs bean finders with home finders by name prefix. For example, ejbFindByName(String) and
   * findByName(String) match because both leave the suffix "ByName" and have equal parameter
   * types.
   */
  private void matchFinders() {
    OptionTreeNode ejbFinders[] = this.findChildrenNamed(rootNode, "ejbFind", true);
    if (ejbFinders != null) {
      OptionTreeNode finders[] = this.findChildrenNamed(rootNode, "find", true);
      if (finders != null) {
        moveMatchingMethods(ejbFinders, finders, "ejbFind", "find", true);
      }
    }
  }

  /**
   * Pairs ejbCreate with ejbPostCreate and with create by exact name and parameter list, then
   * flags what is left over. The later lookups for ejbPostCreate and create find only unmatched
   * nodes, since matched ones have already been moved off the root.
   */
  private void matchCreateMethods() {
    OptionTreeNode ejbCreates[] = this.findChildrenNamed(rootNode, "ejbCreate", false);
    if (ejbCreates != null) {
      OptionTreeNode pCreates[] = this.findChildrenNamed(rootNode, "ejbPostCreate", false);
      if (pCreates != null) {
        moveMatchingMethods(ejbCreates, pCreates, "ejbCreate", "ejbPostCreate", false);
      }

      OptionTreeNode creates[] = this.findChildrenNamed(rootNode, "create", false);
      if (creates != null) {
        // For a stateless session bean, every create method that takes parameters gets message
        // 135.
        if (this.context.isStatelessSessionBean()) {
          for (int i = 0; i < creates.length; i++) {
            OptionTreeNode o = creates[i];
            JotParameter params[] = o.getMethod().getParameters();
            if (params.length > 0) {
              String msg = Strings.format(StringTable.getString(135), "create", o.getSourceFile().getDisplayName());
              o.getWrapper().addMessage(msg);
            }
          }
        }

        moveMatchingMethods(ejbCreates, creates, "ejbCreate", "create", false);
      }
    }

    // Any ejbPostCreate still at top level had no matching ejbCreate and gets message 133 naming
    // its own file.
    OptionTreeNode pCreates[] = this.findChildrenNamed(rootNode, "ejbPostCreate", false);
    if (pCreates != null) {
      for (int i = 0; i < pCreates.length; i++) {
        OptionTreeNode o = pCreates[i];
        String msg = Strings.format(StringTable.getString(133), "ejbCreate", o.getSourceFile().getDisplayName());
        o.getWrapper().addMessage(msg);
      }
    }

    // Unmatched create methods get message 133 naming the bean base file, or the bean file when
    // there is no base. The local homeNode shadows the field of the same name.
    OptionTreeNode creates[] = this.findChildrenNamed(rootNode, "create", false);
    if (creates != null) {
      FileNode homeNode = getBeanBaseNode();
      if (homeNode == null) {
        homeNode = getBeanNode();
      }
      if (homeNode != null) {
        for (int ii = 0; ii < creates.length; ii++) {
          OptionTreeNode o = creates[ii];
          String msg = Strings.format(StringTable.getString(133), "ejbCreate", homeNode.getDisplayName());
          o.getWrapper().addMessage(msg);
        }
      }
    }

    // for entity beans, flag ejbCreate methods that lack matching methods
    if (ejbCreates == null) {
      return;
    }
    if (!this.context.isBeanManagedEntityBean() && !this.context.isContainerManagedEntityBean()) {
      return;
    }

    // An entity bean's ejbCreate needs two children, one ejbPostCreate and one create. Nodes
    // already carrying message 13 from moveMatchingMethods are skipped, so message 134 mainly
    // catches the case where no ejbPostCreate or create existed at all and moveMatchingMethods was
    // never called.
    for (int i = 0; i < ejbCreates.length; i++) {
      OptionTreeNode o = ejbCreates[i];
      if (o.getChildCount() < 2 && !o.getWrapper().hasMessage()) {
        Object args[] = {
          "ejbPostCreate", "create", "ejbCreate", o.getSourceFile().getDisplayName()
        };
        String msg = Strings.format(StringTable.getString(134), args);
        o.getWrapper().addMessage(msg);
      }
    }
  }

  /**
   * For each bean method, moves every interface candidate with the same parameter types (and, when
   * matchByName, the same name suffix) beneath it. Parameter type names are resolved through
   * MethodEngine.getFullClassName against each node's own source file before comparing.
   */
  private void moveMatchingMethods(OptionTreeNode ejbFind[], OptionTreeNode find[], String ejbName, String homeName, boolean matchByName) {
    // traverse the ejbFind list
    for (int count = 0; count < ejbFind.length; count++) {
      OptionTreeNode ejbFindNode = ejbFind[count];
      JotParameter bfParams[] = ejbFindNode.getMethod().getParameters();
      // Children present before this call are counted so only matches made now decide the
      // messages. An ejbCreate may already hold ejbPostCreate children from the first call.
      int lastChild = ejbFindNode.getChildCount();
      // with each bean method, move the matching interface methods beneath it
      for (int i = 0; i < find.length; i++) {
        OptionTreeNode homeNode = find[i];  // interface method
        if (matchByName) {
          String ejbFStr = ejbFindNode.getMethod().getName();
          String homeFStr = homeNode.getMethod().getName();
          // if names don't correspond, we don't have a match
          if (ejbFStr.length() <= ejbName.length() ||
              homeFStr.length() <= homeName.length() ||
              !ejbFStr.substring(ejbName.length()).equals(homeFStr.substring(homeName.length()))) {
            continue;
          }
        }

        JotParameter params[] = homeNode.getMethod().getParameters();
        if (bfParams.length != params.length) {
          continue;
        }
        boolean match = true;   // assume match; prove otherwise
        for (int j = 0; j < bfParams.length; j++) {
          String bfTypeStr = MethodEngine.getFullClassName(ejbFindNode.getSourceFile(), bfParams[j].getType().getName());
          String typeStr = MethodEngine.getFullClassName(homeNode.getSourceFile(), params[j].getType().getName());

          if (!bfTypeStr.equals(typeStr)) {
            match = false;
            break;
          }
        }
        if (match) {
          rootNode.remove(homeNode);
          ejbFindNode.add(homeNode);
        }
      }
      // With no new match, message 13 is added for create pairing, or, for finders, only on
      // bean-managed entity beans. A matched finder on a container-managed entity bean gets
      // message 80 instead.
      if (ejbFindNode.getChildCount() - lastChild == 0) {
        // we have a bean method and no interface matches;
        // when matching by name this is only reported for bean-managed entity beans
        if (!matchByName || this.context.isBeanManagedEntityBean()) {
          String msg = Strings.format(StringTable.getString(13), ejbName, homeName);
          ejbFindNode.getWrapper().addMessage(msg);
        }
      } else if (matchByName && this.context.isContainerManagedEntityBean()) {
        // at least one match on a container-managed entity bean
        String msg = Strings.format(StringTable.getString(80), "finder", ejbFindNode.getSourceFile().getDisplayName());
        ejbFindNode.getWrapper().addMessage(msg);
      }
    }
  }

  /**
   * Walks children from last to first because each is removed as it is visited; removing index i
   * leaves indexes below i valid. Children that fail the checkbox filter are still detached, so
   * they drop out of the tree entirely.
   */
  private void collectNodes(ArrayList list, OptionTreeNode node, boolean checkbox, Icon icon) {
    if (node != null) {
      for (int i = node.getChildCount() - 1; i >= 0; i--) {
        OptionTreeNode child = (OptionTreeNode)node.getChildAt(i);
        node.remove(i);
        if (checkbox == false || child.getWrapper().getMessage() != null) {
          child.setIcon(icon);
          list.add(child);
        }
      }
    }
  }

  /**
   * Expands each top-level row so methods nested by the matching steps are visible.
   */
  private void expandTopLevel() {
    if (rootNode != null) {
      for (int i = 0; i < rootNode.getChildCount(); i++) {
        OptionTreeNode child = (OptionTreeNode)rootNode.getChildAt(i);
        // Before a model exists this loop finds no children, so it is harmless during
        // construction.
        methodTree.expandPath(new TreePath(child.getPath()));
      }
    }
  }

  /**
   * Ends any cell edit in progress before the nodes being edited are emptied, and releases the
   * project's Jot packages so the next build works on sources read again. The cast requires the
   * project's packages to be a JBPackages.
   */
  void clearTree() {
    methodTree.stopEditing();
    if (beanNode != null) {
      beanNode.removeAllChildren();
    }
    if (beanBaseNode != null) {
      beanBaseNode.removeAllChildren();
    }
    if (remoteNode != null) {
      remoteNode.removeAllChildren();
    }
    if (homeNode != null) {
      homeNode.removeAllChildren();
    }
    releaseJotPackages();
  }

  private void releaseJotPackages() {
    JBPackages jotPackages = (JBPackages)this.context.getProject().getJotPackages();
    jotPackages.releaseAll();
  }

  /**
   * The master node is created on first use even when javaFile is null, giving an empty label and
   * no children. This keeps beanNode and beanBaseNode non-null, which updateBeanState and
   * updateRemoteState rely on. A method is checkable and marked implemented only when the bean
   * class exposes it, and every method starts unchecked.
   */
  private OptionTreeNode buildBeanNode(OptionTreeNode masterNode, JavaFileNode javaFile) {
    if (masterNode == null) {
      String txt = getNodeLabel(javaFile);
      masterNode = new OptionTreeNode(javaFile, txt, false, rootNode);
    }

    JotMethodWrapper allMethods[] = this.getMethodWrappers(javaFile);
    if (allMethods != null) {
      // we only want legal methods on beans
      JotMethodWrapper methods[] = this.filterBeanMethods(allMethods, javaFile);

      for (int i = 0; i < allMethods.length; i++) {
        JotMethodWrapper method = allMethods[i];
        JotMethodWrapper methodWrapper = findWrapper(method, methods);
        OptionTreeNode node = new OptionTreeNode(javaFile, method, methodWrapper != null, masterNode);
        node.setChecked(false);
        node.setImplemented(methodWrapper != null);
      }
    }
    return masterNode;
  }

  /**
   * Returns null when the file is absent, so remoteNode and homeNode can be null and callers test
   * for that. All interface method nodes are non-checkable.
   */
  private OptionTreeNode buildInterfaceNode(OptionTreeNode masterNode, JavaFileNode javaFile) {
    if (javaFile == null) {
      return null;
    }

    if (masterNode == null) {
      masterNode = new OptionTreeNode(javaFile, getNodeLabel(javaFile), false, rootNode);
    }

    JotMethodWrapper methods[] = this.getMethodWrappers(javaFile);
    if (methods != null) {
      for (int i = 0; i < methods.length; i++) {
        JotMethodWrapper method = methods[i];
        OptionTreeNode node = new OptionTreeNode(javaFile, method, false, masterNode);
      }
    }
    return masterNode;
  }

  /**
   * Keeps those of the given methods that the bean class exposes.
   */
  private JotMethodWrapper[] filterBeanMethods(JotMethodWrapper methods[], JavaFileNode javaFile) {
    // An interface, or a file without a parsable public class, yields an empty array, so no bean
    // method becomes checkable.
    if (methods == null) {
      methods = getMethodWrappers(javaFile);
    }

    ArrayList list = new ArrayList();
    JotClass jclass = this.getClassSource(javaFile);
    if (jclass != null && jclass.isInterface() == false) {
      JotMethodWrapper publics[] = getExposedMethodWrappers(javaFile);
      for (int i = 0; i < methods.length; i++) {
        if (findWrapper(methods[i], publics) != null) {
          list.add(methods[i]);
        }
      }
    }
    JotMethodWrapper array[] = new JotMethodWrapper[list.size()];
    for (int i = 0; i < list.size(); i++) {
      array[i] = (JotMethodWrapper)list.get(i);
    }

    return array;
  }

  /**
   * Interfaces contribute declared methods and classes contribute getMethods(). Private, protected
   * and static methods are dropped, which keeps public and package-level ones. Duplicates by long
   * string are kept only once, at their first occurrence. Returns null when there is no class
   * source.
   */
  private JotMethodWrapper[] getMethodWrappers(JavaFileNode javaFile) {
    if (javaFile == null) {
      return null;
    }

    JotClass jclass = this.getClassSource(javaFile);
    if (jclass != null) {
      ArrayList list = new ArrayList();
      JotMethod array[] = (jclass.isInterface()) ? jclass.getDeclaredMethods() : jclass.getMethods();
      for (int i = 0; i < array.length; i++) {
        JotMethod m = array[i];
        // strip out methods that should not go into a list
        if ((m.getModifiers() & (Modifier.PRIVATE | Modifier.PROTECTED | Modifier.STATIC)) != 0) {
          continue;
        }
        JotMethodWrapper wrapper = new JotMethodWrapper(m, javaFile);
        if (findWrapperIn(wrapper, list) == null) {
          list.add(wrapper);
        }
      }
      JotMethodWrapper mArray[] = new JotMethodWrapper[list.size()];
      for (int j = 0; j < mArray.length; j++) {
        mArray[j] = (JotMethodWrapper)list.get(j);
      }
      return mArray;
    }
    return null;
  }

  /**
   * Wraps the generator's list of exposable methods; a null result means none are exposed, and
   * findWrapper treats a null array as empty.
   */
  private JotMethodWrapper[] getExposedMethodWrappers(JavaFileNode javaFileNode) {
    JotClassSource jclass = this.getClassSource(javaFileNode);
    if (jclass != null) {
      JotMethod methods[] = EJBInterfaceGenerator.getExposeMethods(jclass);
      if (methods != null) {
        JotMethodWrapper list[] = new JotMethodWrapper[methods.length];
        for (int i = 0; i < list.length; i++) {
          list[i] = new JotMethodWrapper(methods[i], javaFileNode);
        }
        return list;
      }
    }
    return null;
  }

  /**
   * Rereads the source when the package manager reports it stale. A parse error only beeps and
   * returns null, so every caller treats it as if the file had no class.
   */
  private JotClassSource getClassSource(JavaFileNode javaFileNode) {
    if (javaFileNode != null) {
      JotPackages manager = this.context.getPackageManager();
      JotSourceFile file = manager.getSourceFile(javaFileNode.getUrl());
      if (manager.checkReread(file)) {
        file = (JotSourceFile)manager.getFile(javaFileNode.getUrl());
      }
      try {
        return EJBInterfaceGenerator.getPublicClass(file);
      } catch (JotParseException pe) {
        Toolkit.getDefaultToolkit().beep();
      }
    }
    return null;
  }

  /**
   * Searches only the direct children that carry a wrapper, using an exact name or a prefix. It
   * returns null instead of an empty array, which is why every caller tests for null.
   */
  private OptionTreeNode[] findChildrenNamed(OptionTreeNode parent, String txt, boolean startsWith) {
    if (parent != null) {
      ArrayList list = new ArrayList();
      for (int i = 0; i < parent.getChildCount(); i++) {
        OptionTreeNode child = (OptionTreeNode)parent.getChildAt(i);
        JotMethodWrapper wrapper = child.getWrapper();
        if (wrapper == null) {
          continue;
        }
        if (!startsWith) {
          if (wrapper.getMethod().getName().equals(txt)) {
            list.add(child);
          }
        } else {
          if (wrapper.getMethod().getName().startsWith(txt)) {
            list.add(child);
          }
        }
      }
      if (list.isEmpty() == false) {
        OptionTreeNode array[] = new OptionTreeNode[list.size()];
        for (int i = 0; i < array.length; i++) {
          array[i] = (OptionTreeNode)list.get(i);
        }
        return array;
      }
    }
    return null;
  }

  private void doNothing() {
  }

  /**
   * First marks every remote method implemented and gives it message 11+12, which names the remote
   * file and the bean file, or "EJB" when there is no bean file. Then each checkable bean method
   * is checked exactly when an equal remote method exists, and that remote method's message is
   * cleared. Remote methods still flagged afterwards exist in the interface but not in the bean.
   */
  private void updateRemoteState() {
    if (remoteNode != null) {
      JavaFileNode node = getBeanNode();
      String msg = Strings.format(StringTable.getString(11) +
                                  StringTable.getString(12),
                                  getRemoteNode().getDisplayName(),
                                  (node != null) ? getBeanNode().getDisplayName() : "EJB");
      for (int i = 0; i < remoteNode.getChildCount(); i++) {
        OptionTreeNode method = (OptionTreeNode)remoteNode.getChildAt(i);
        method.setImplemented(true);
        method.getWrapper().setMessage(msg);
      }
      for (int i = 0; i < beanNode.getChildCount(); i++) {
        OptionTreeNode method = (OptionTreeNode)beanNode.getChildAt(i);
        if (method.isCheckable()) {
          method.setChecked(false);

          JotMethodWrapper wrapper = method.getWrapper();
          for (int j = 0; j < remoteNode.getChildCount(); j++) {
            OptionTreeNode option = (OptionTreeNode)remoteNode.getChildAt(j);
            JotMethodWrapper wrapper2 = option.getWrapper();

            if (wrapper.equals(wrapper2)) {
              method.setChecked(true);
              wrapper2.setMessage(null);
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Skips everything when the base has no methods, which includes having no base file. A bean
   * method found in the base removes the base's node, so the pair appears once. For example, bean
   * {foo(), bar()} and base {foo(), abstract baz()} leave bar flagged with 9+10 and baz flagged
   * with 7+8.
   */
  private void updateBeanState() {
    if (beanBaseNode.getChildCount() == 0) {
      return;
    }

    // public method in bean but not in base is an error
    for (int i = 0; i < beanNode.getChildCount(); i++) {
      JotMethodWrapper w1 = ((OptionTreeNode)beanNode.getChildAt(i)).getWrapper();
      // Messages are reset here, so every pass starts from a clean state for bean methods.
      w1.setMessage(null);
      for (int j = 0; j < beanBaseNode.getChildCount(); j++) {
        OptionTreeNode child = (OptionTreeNode)beanBaseNode.getChildAt(j);
        JotMethodWrapper w2 = child.getWrapper();
        if (w2.equals(w1)) {
          beanBaseNode.remove(child);
          w1 = null;
          break;
        }
      }
      if (w1 != null) {
        w1.setMessage(Strings.format(StringTable.getString(9) + StringTable.getString(10), getBeanNode().getDisplayName(), getBeanBaseNode().getDisplayName()));
      }
    }

    // what's left in abstract methods is an error
    for (int i = 0; i < beanBaseNode.getChildCount(); i++) {
      JotMethodWrapper w1 = ((OptionTreeNode)beanBaseNode.getChildAt(i)).getWrapper();
      w1.setMessage(null);
      if ((JotMethodWrapper.methodOf(w1).getModifiers() & Modifier.ABSTRACT) != 0) {
        w1.setMessage(Strings.format(StringTable.getString(7) + StringTable.getString(8), getBeanBaseNode().getDisplayName(), getBeanNode().getDisplayName()));
      }
    }
  }

  private JotMethodWrapper getWrapperAt(OptionTreeNode nodes, int index) {
    return ((OptionTreeNode)nodes.getChildAt(index)).getWrapper();
  }

  /**
   * Builds a list model of wrappers for the methods the generator marks as exposable. It is empty
   * when the file is null, has no public class, or fails to parse.
   */
  private DefaultListModel buildMethodModel(JavaFileNode javaFileNode) {
    DefaultListModel list = new DefaultListModel();

    if (javaFileNode != null) {
      JotPackages manager = this.context.getPackageManager();
      JotSourceFile file = manager.getSourceFile(javaFileNode.getUrl());
      if (manager.checkReread(file)) {
        file = (JotSourceFile)manager.getFile(javaFileNode.getUrl());
      }
      try {
        JotClassSource result = EJBInterfaceGenerator.getPublicClass(file);
        if (result != null) {
          JotMethod methods[] = EJBInterfaceGenerator.getExposeMethods(result);
          for (int i = 0; i < methods.length; i++) {
            list.addElement(new JotMethodWrapper(methods[i], javaFileNode));
          }
        }
      } catch (JotParseException pe) {
        Toolkit.getDefaultToolkit().beep();
      }
    }

    return list;
  }

  /**
   * Reads the remote file's current methods afresh and compares each changed checkable node with
   * them: checked but absent means add, unchecked but present means remove. An empty method list
   * is treated like no file, so nothing is removed and every checked node counts as an add.
   */
  private void applyCheckChanges(OptionTreeNode[] nodes) {
    if (nodes.length > 0) {
      ArrayList removes = new ArrayList();
      ArrayList adds = new ArrayList();

      JavaFileNode file = getRemoteNode();
      JotMethodWrapper existing[] = (file == null) ? null : this.getMethodWrappers(file);
      if (existing == null || existing.length == 0) {
        existing = null;
      }
      for (int i = 0; i < nodes.length; i++) {
        OptionTreeNode node = nodes[i];
        if (node.isCheckable() == false) {
          continue;
        }
        JotMethodWrapper wrapper = node.getWrapper();
        if (wrapper == null) {
          continue;
        }

        if (node.isChecked()) {
          if (!containsWrapper(wrapper, existing)) {
            adds.add(node);
          }
        } else {
          if (containsWrapper(wrapper, existing)) {
            removes.add(node);
          }
        }
      }

      if (!removes.isEmpty()) {
        OptionTreeNode array[] = new OptionTreeNode[removes.size()];
        for (int i = 0; i < removes.size(); i++) {
          array[i] = (OptionTreeNode)removes.get(i);
        }
        // Removals are queued before additions, so on the event queue they also run first.
        scheduleRemove(getRemoteNode(), array);
      }
      if (!adds.isEmpty()) {
        OptionTreeNode array[] = new OptionTreeNode[adds.size()];
        for (int i = 0; i < adds.size(); i++) {
          array[i] = (OptionTreeNode)adds.get(i);
        }
        scheduleAdd(getRemoteNode(), array);
      }
    }
  }

  /**
   * Deferred with invokeLater so the source edit runs after the current event, such as the model
   * listener callback that triggered it, has returned.
   */
  private void scheduleAdd(JavaFileNode javaFileNode, OptionTreeNode[] optionTreeNodes) {
    if (optionTreeNodes.length > 0) {
      SwingUtilities.invokeLater(new EjbMethodsPageAddMethodsTask(this, optionTreeNodes, javaFileNode));
    }
  }

  private void scheduleRemove(JavaFileNode javaFileNode, OptionTreeNode[] optionTreeNodes) {
    if (optionTreeNodes.length > 0) {
      SwingUtilities.invokeLater(new EjbMethodsPageRemoveMethodsTask(this, optionTreeNodes, javaFileNode));
    }
  }

  /**
   * The bean label uses string 180 with string 183 for entity beans or 184 otherwise; remote and
   * home use 182 and 181. Any other file, such as the base, keeps its plain display name, and a
   * null file gives an empty label.
   */
  private String getNodeLabel(JavaFileNode file) {
    String txt = "";
    if (file != null) {
      txt = file.getDisplayName();
      if (file.equals(getBeanNode())) {
        txt = Strings.format(StringTable.getString(180),
                             txt,
                             (this.context.isEntityBean()) ? StringTable.getString(183) : StringTable.getString(184));
      } else if (file.equals(getRemoteNode())) {
        txt = Strings.format(StringTable.getString(182), txt);
      } else if (file.equals(getHomeNode())) {
        txt = Strings.format(StringTable.getString(181), txt);
      }
    }
    return txt;
  }

  /**
   * Wraps one method together with the file it is reported against. Its identity is the long
   * signature string, so wrappers from different files are equal when return type, name and
   * resolved parameter types agree.
   */
  class JotMethodWrapper {
    private String longString;
    private String shortString;
    private JavaFileNode sourceFile; // source file (may differ from method)
    private boolean checked;
    private String message;
    private JotMethod method;

    static JotMethod methodOf(JotMethodWrapper wrapper) {
      return wrapper.method;
    }

    JavaFileNode getSourceFile() {
      return sourceFile;
    }

    boolean isChecked() {
      return checked;
    }

    void setChecked(boolean v) {
      checked = v;
    }

    boolean hasMessage() {
      return (this.message != null);
    }

    String getMessage() {
      return this.message;
    }

    /**
     * Appends on a new line unless the text is already contained, so repeating a step adds
     * nothing. For example, "A" then "B" gives "A\nB", and adding "A" again leaves it unchanged.
     */
    void addMessage(String msg) {
      if (this.message == null) {
        this.message = msg;
      } else if (this.message.indexOf(msg) == -1) {
        this.message += ('\n' + msg);
      }
    }

    void setMessage(String msg) {
      this.message = msg;
    }

    JotMethod getMethod() {
      return method;
    }

    /**
     * Computed once and cached, as name followed by resolved parameter types separated by ", ",
     * e.g. "findAll()" for no parameters. It is used as the node text.
     */
    public String getShortString() {
      if (shortString == null) {
        shortString = method.getName() + '(';

        JotParameter params[] = method.getParameters();
        for (int i = 0; i < params.length; i++) {
          if (i > 0) {
            shortString += ", ";
          }
          shortString += MethodEngine.getFullClassName(sourceFile, params[i].getType().getName());
        }
        shortString += ')';
      }
      return shortString;
    }

    /**
     * Cached like the short string but prefixed with the resolved return type and a space; equals
     * compares these strings.
     */
    public String getLongString() {
      if (longString == null) {
        longString = MethodEngine.getFullClassName(sourceFile, method.getReturnType().getName()) +
          ' ' + method.getName() + '(';

        JotParameter params[] = method.getParameters();
        for (int i = 0; i < params.length; i++) {
          if (i > 0) {
            longString += ", ";
          }
          longString += MethodEngine.getFullClassName(sourceFile, params[i].getType().getName());
        }
        longString += ')';
      }
      return longString;
    }

    /**
     * A wrapper without a method never equals another wrapper except itself, and a non-wrapper
     * argument falls back to Object identity.
     */
    public boolean equals(Object obj) {
      if (obj instanceof JotMethodWrapper) {
        if (obj == this) {
          return true;
        }

        if ((this.method == null) || ((JotMethodWrapper)obj).method == null) {
          return false;
        }

        String other = ((JotMethodWrapper)obj).getLongString();
        String current = getLongString();
        return current.equals(other);
      }
      return super.equals(obj);
    }

    /**
     * The source file comes from MethodEngine.getSourceFile, which may differ from the file the
     * method was listed under.
     */
    JotMethodWrapper(JotMethod method, JavaFileNode javaFileNode) {
      this.method = method;
      sourceFile = MethodEngine.getSourceFile(javaFileNode, method);
    }
  }

  /**
   * Check tree node that is either a method row carrying a wrapper or a label row without one;
   * both constructors attach the node to the given parent when one is supplied.
   */
  public class OptionTreeNode extends CheckTreeNode {
    private boolean implemented;
    private JotMethodWrapper wrapper;
    private JavaFileNode sourceFile; // source file (may differ from method)

    boolean isImplemented() {
      return this.implemented;
    }

    void setImplemented(boolean v) {
      this.implemented = v;
    }

    JavaFileNode getSourceFile() {
      return sourceFile;
    }

    JotMethod getMethod() {
      return wrapper != null ? wrapper.getMethod() : null;
    }

    JotMethodWrapper getWrapper() {
      return wrapper;
    }

    /**
     * The wrapper must be non-null because its short string becomes the row text.
     */
    public OptionTreeNode(JavaFileNode file,
                          JotMethodWrapper wrapper,
                          boolean checkable,
                          OptionTreeNode parent) {
      super(wrapper, checkable);
      this.sourceFile = file;
      this.wrapper = wrapper;
      this.setText(wrapper.getShortString());
      if (parent != null) {
        parent.add(this);
      }
    }

    /**
     * A label node has no wrapper, so getMethod returns null and the matching and lookup code
     * skips it.
     */
    public OptionTreeNode(JavaFileNode javaFileNode, String txt, boolean checkable, OptionTreeNode parent) {
      super(txt, checkable);
      this.sourceFile = javaFileNode;
      this.setText(txt);
      if (parent != null) {
        parent.add(this);
      }
    }

    /**
     * Creates an empty, non-checkable node.
     */
    public OptionTreeNode() {
      super("", false);
    }
  }

  public class EjbCheckTreeCellRenderer extends CheckTreeCellRenderer {
    /**
     * Shows rows whose wrapper carries a message in the error colour, but only while unselected,
     * so selection colours are left as the superclass sets them.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      Component renderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (!sel && value instanceof OptionTreeNode) {
        JotMethodWrapper wrapper = ((OptionTreeNode)value).getWrapper();
        if (wrapper != null && wrapper.getMessage() != null) {
          this.setForeground(BrowserPropertyGroup.getErrorTextForegroundColor());
        }
      }
      return renderer;
    }
  }

  public class EjbCheckTreeCellEditor extends CheckTreeCellEditor {
    private final EjbMethodsPage page;

    /**
     * The superclass gets the event first; when it consumed it nothing more happens, and otherwise
     * this editor consumes it. A popup trigger opens the menu. A left click toggles the check only
     * when it lands on the hit area, and a double click opens the selected method's source when
     * its method is a JotMethodSource.
     */
    protected void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
      if (e.isConsumed()) {
        return;
      } else {
        e.consume();
      }

      if (e.isPopupTrigger()) {
        page.showPopup(this, e);
      } else {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && SwingUtilities.isLeftMouseButton(e)) {
          if (this.hitTest(e.getX(), e.getY())) {
            setSelected(!isSelected());
          }
          if (e.getClickCount() == 2) {
            OptionTreeNode node = EjbMethodsPage.getSelectedNode(page);
            if (node != null) {
              JotMethodWrapper wrapper = node.getWrapper();
              if (wrapper != null && wrapper.getMethod() instanceof JotMethodSource) {
                page.openMethod(node);
              }
            }
          }
        }
      }
    }

    /**
     * Keeps the enclosing page so the handlers can call its package-level methods.
     */
    public EjbCheckTreeCellEditor() {
      super();
      page = EjbMethodsPage.this;
    }
  }

  /**
   * Refills the shared static groups on every show, with Edit and Remove followed by a nested
   * group holding All and None.
   */
  void showPopup(Component component, MouseEvent e) {
    popupGroup.removeAll();
    selectionGroup.removeAll();
    popupGroup.add(ACTION_Edit);
    popupGroup.add(ACTION_Remove);
    popupGroup.add(selectionGroup);
    selectionGroup.add(ACTION_All);
    selectionGroup.add(ACTION_None);
    popupMenu.show(component, e.getX(), e.getY());
  }

  /**
   * Changes only checkable children whose state differs and passes just those to
   * applyCheckChanges, so unchanged rows cause no source edits.
   */
  private void setChildrenChecked(OptionTreeNode parent, boolean value) {
    ArrayList list = new ArrayList();

    for (int i = 0; i < parent.getChildCount(); i++) {
      CheckTreeNode node = (OptionTreeNode)parent.getChildAt(i);
      if (!node.isCheckable()
          || node.isChecked() == value) {
        continue;
      }
      node.setChecked(value);
      list.add(node);
    }

    if (!list.isEmpty()) {
      OptionTreeNode nodes[] = new OptionTreeNode[list.size()];
      for (int i = 0; i < list.size(); i++) {
        nodes[i] = (OptionTreeNode)list.get(i);
      }
      applyCheckChanges(nodes);
    }
  }

  /**
   * Returns true as soon as any checkable child's check state differs from value; non-checkable
   * children are ignored.
   */
  private boolean hasChildWithState(OptionTreeNode parent, boolean value) {
    ArrayList list = new ArrayList();

    for (int i = 0; i < parent.getChildCount(); i++) {
      CheckTreeNode node = (OptionTreeNode)parent.getChildAt(i);
      if (!node.isCheckable()
          || node.isChecked() == value) {
        continue;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null when nothing is selected or the last path element is not an OptionTreeNode.
   */
  private OptionTreeNode findSelectedNode() {
    TreePath selectedPath = methodTree.getSelectionPath();
    if (selectedPath != null) {
      Object selected = selectedPath.getLastPathComponent();
      if (selected instanceof OptionTreeNode) {
        return (OptionTreeNode)selected;
      }
    }
    return null;
  }

  /**
   * Prefers the wrapper's source file, where the method is declared, over the node's file. A
   * failure to activate that file is ignored, and the text viewer is still looked up.
   */
  void openMethod(OptionTreeNode node) {
    JotMethodWrapper wrapper = node.getWrapper();
    JavaFileNode file = null;
    if (wrapper != null) {
      file = wrapper.getSourceFile();
    } else {
      file = node.getSourceFile();
    }
    if (file != null) {
      final Browser browser = Browser.getActiveBrowser();
      try {
        browser.setActiveNode(file, true);
      } catch (Exception e) {
      }

      // now get it to display
      if (wrapper != null) {
        NodeViewer viewer =
          browser.getViewerOfType(file, (textViewerClass != null) ? textViewerClass : (textViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer")));
        if (viewer != null) {
          try {
            browser.setActiveViewer(file, viewer, false);
            if (viewer instanceof TextNodeViewer) {
              // Jumping to the method is deferred so the viewer just made active has been
              // displayed first.
              SwingUtilities.invokeLater(new EjbMethodsPageGotoMethodTask(viewer, wrapper));
            }
          } catch (Exception e2) {
            e2.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Linear search by equals, so matching is by long signature. A null array is treated as empty,
   * and the element found in the array is returned, not the argument.
   */
  static boolean containsWrapper(JotMethodWrapper wrapper, JotMethodWrapper wrappers[]) {
    return findWrapper(wrapper, wrappers) != null;
  }

  static JotMethodWrapper findWrapper(JotMethodWrapper wrapper, JotMethodWrapper wrappers[]) {
    if (wrappers != null) {
      for (int i = 0; i < wrappers.length; i++) {
        if (wrapper.equals(wrappers[i])) {
          return wrappers[i];
        }
      }
    }
    return null;
  }

  /**
   * Same search over an ArrayList; getMethodWrappers uses it to skip duplicate signatures.
   */
  static JotMethodWrapper findWrapperIn(JotMethodWrapper wrapper, ArrayList list) {
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        final JotMethodWrapper wrapper2 = (JotMethodWrapper)list.get(i);
        if (wrapper.equals(wrapper2)) {
          return wrapper2;
        }
      }
    }
    return null;
  }

  /**
   * Installs the renderer, editor and listeners on the tree and lays out label, tree, label,
   * description in rows 1 to 4. The tree row weight 0.80 against 0.20 for the description gives
   * the tree four fifths of the extra height.
   */
  private void buildUI() throws Exception {
    this.setLayout(new GridBagLayout());
    infoArea.setText(StringTable.getString(117) +
                     StringTable.getString(118) +
                     StringTable.getString(119) +
                     StringTable.getString(120) +
                     StringTable.getString(121) +
                     StringTable.getString(122));

    treePanel.setLayout(new GridBagLayout());
    treeLabel.setText(StringTable.getString(116));
    treeLabel.setLabelFor(methodTree);

    methodTree.setCellRenderer(new EjbCheckTreeCellRenderer());
    methodTree.setCellEditor(new EjbCheckTreeCellEditor());

    methodTree.addTreeSelectionListener(new EjbMethodsPageSelectionListener(this));
    methodTree.addMouseListener(new EjbMethodsPagePopupListener(this));

    treeScroll.getViewport().add(methodTree, null);
    descriptionLabel.setText(StringTable.getString(67));
    descriptionLabel.setLabelFor(descriptionArea);

    descriptionArea.setRows(4);
    descriptionScroll.getViewport().add(descriptionArea, null);
    treePanel.add(treeLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 0), 0, 0));
    treePanel.add(treeScroll, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.80, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    treePanel.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 0), 0, 0));
    treePanel.add(descriptionScroll, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.20, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    rootPanel.setLayout(new GridBagLayout());
    rootPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    rootPanel.add(treePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(rootPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * These lookups read context, so they require initialize to have set it.
   */
  JavaFileNode getHomeNode() {
    return context.getEjbHomeNode();
  }

  JavaFileNode getRemoteNode() {
    return context.getEjbRemoteNode();
  }

  JavaFileNode getBeanBaseNode() {
    return context.getEjbBeanAbstractBaseNode();
  }

  JavaFileNode getBeanNode() {
    return context.getEjbBeanNode();
  }

  /**
   * Re-expands the top level after a look-and-feel change. When JPanel's constructor calls this,
   * rootNode is still null because field initializers have not run yet, so expandTopLevel does
   * nothing.
   */
  public void updateUI() {
    super.updateUI();
    expandTopLevel();
  }

  public String getPageName() {
    return StringTable.getString(66);
  }

  /**
   * Components are created before buildUI because buildUI configures them. popupMenu is bound to
   * the static popupGroup that showPopup fills, and a buildUI failure is only printed.
   */
  public EjbMethodsPage() {
    rootPanel = new JPanel();
    infoArea = new EjbMethodsPageInfoArea(this);
    treePanel = new JPanel();
    treeLabel = new JLabel();
    treeScroll = new JScrollPane();
    methodTree = new CheckTree();
    descriptionScroll = new JScrollPane();
    descriptionLabel = new JLabel();
    descriptionArea = new EjbMethodsPageDescriptionArea(this);
    ACTION_Edit = new EjbMethodsPageEditAction(this,
                                             2,
                                             StringTable.getString(112),
                                             ' ',
                                             "",
                                             BrowserIcons.ICON_BLANK);
    ACTION_Remove = new EjbMethodsPageRemoveAction(this,
                                               2,
                                               StringTable.getString(114),
                                               ' ',
                                               "",
                                               BrowserIcons.ICON_BLANK);
    ACTION_All = new EjbMethodsPageCheckAllAction(this,
                                            2,
                                            StringTable.getString(111),
                                            ' ',
                                            "",
                                            BrowserIcons.ICON_BLANK);
    ACTION_None = new EjbMethodsPageUncheckAllAction(this,
                                            2,
                                            StringTable.getString(113),
                                            ' ',
                                            "",
                                            BrowserIcons.ICON_BLANK);
    popupMenu = new ActionPopupMenu(this, popupGroup);
    try {
      buildUI();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
