/*
 * Shows the open projects as trees, one ProjectNodeTree per project kept in ProjectTreeMap and
 * built on first use, with the active project's tree placed in contentPanel. setActiveProject
 * opens a project on its first activation: it adds the project to the static openProjectList
 * shared by every view, reverts it if its file changed on disk and reopens its remembered files.
 * closeProjectTree closes the project's nodes, releases its tree and drops it from the list. The
 * static actions reach the view through browser.getProjectView() and work on the tree of
 * currentProject. Context menus are assembled each time from registered providers into
 * tempContextActions, the group behind contextMenu, and emptied again when the menu hides.
 */
package com.borland.primetime.ide;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeContainer;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectListener;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.node.ui.NodeChooser;
import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.util.WeakValueHashMap;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the open projects of a browser. Each open project gets its own tree,
 * which is created on demand and kept until the project is closed. A toolbar
 * with the project actions and a button listing the open projects sit above
 * the tree, and a context menu is built from the registered context action
 * providers each time it is shown.
 * @see javax.swing.JPanel
 * @see Browser
 * @see Node
 * @see ActionToolBarPane
 * @see ActionButton
 */
public class ProjectView extends JPanel {

  /**
   * This class is a container for the projects tree map and its corresponding
   * panel.
   */
  class ProjectTreeMap {
    /**
     * Project to ProjectNodeTree; filled by getTree(proj, true) and emptied only by
     * releaseProject.
     */
    HashMap treeMapByProject = new HashMap();
    /**
     * Project to the JScrollPane wrapping its tree; that pane is what showProjectComponent puts
     * into contentPanel.
     */
    HashMap componentMap = new HashMap();

    /**
     * This method remove a project together with its related implementations of
     * tree and component.
     * @param proj The project.
     *
     */
    public void releaseProject(Project proj) {
      // Looks up without creating (false), so releasing a project that never had a tree does not
      // build one just to throw it away.
      ProjectNodeTree tree = getTree(proj, false);

      if (tree != null) {
        // Detaches the tree from its project and drops its tree nodes before the map entries go.
        tree.releaseProject();
      }

      // Both entries are removed together, so a later getComponent(proj) builds a fresh tree and
      // scroll pane; refreshTree relies on this to rebuild a tree.
      treeMapByProject.remove(proj);
      componentMap.remove(proj);
    }

    /**
     * This method find and return a component image related to this project and
     * a flag that would indicate if it should be instantiated on a not found
     * condition of ths map.
     * @param proj The project.
     * @param instantiate A boolean Flag.
     * @return The ProjectTreeMap component.
     */
    public JComponent getComponent(Project proj, boolean instantiate) {
      JComponent comp = (JComponent) componentMap.get(proj);

      // With instantiate false a missing pane yields null; updateUI uses that to skip projects
      // whose tree was never shown.
      if (comp == null && instantiate == true) {
        // Reuses a tree already made by getTree, so a project never ends up with two trees.
        ProjectNodeTree tree = getTree(proj, instantiate);
        comp = new JScrollPane(tree);
        componentMap.put(proj, comp);
      }

      return comp;
    }

    /**
     * This method wrapps and calls <code>getComponent(Porject, boolean)</code>
     * for convenience.
     * @param proj The project.
     * @return The ProjectTreeMap component.
     */
    public JComponent getComponent(Project proj) {
      // Creating variant: a missing pane and tree are built on the spot.
      return getComponent(proj, true);
    }

    /**
     * This method find and return a tree image related to this project and
     * a flag that would indicate if it should be instantiated on a not found
     * condition of the maop (treeMapByProject).
     * @param proj The project.
     * @param instantiate A boolean Flag.
     * @return The ProjectNodeTree.
     */
    public ProjectNodeTree getTree(Project proj, boolean instantiate) {
      ProjectNodeTree tree = (ProjectNodeTree) treeMapByProject.get(proj);

      // With instantiate false a missing tree yields null, which releaseProject and refreshTree
      // depend on to avoid building trees.
      if (tree == null && instantiate == true) {
        tree = new ProjectNodeTree(proj);
        treeMapByProject.put(proj, tree);
      }

      return tree;
    }

    /**
     * This method wrapps and calls <code>getTtree(Project, boolean)</code>
     * for convenience.
     * @param proj The project.
     * @return The ProjectNodeTree.
     */
    public ProjectNodeTree getTree(Project proj) {
      // Creating variant; the selection helpers call it only after checking that the project is in
      // openProjectList.
      return getTree(proj, true);
    }
  }

  /**
   * Returned by getMinimumSize; the constructor sets it to 100 by 100.
   */
  Dimension minimumSize;

  ActionButton openProjectsButton;
  /**
   * Per-popup cache of Browser.canDisplayNode results read by canDisplay; a fresh map while a
   * context menu is being shown, null otherwise.
   */
  private HashMap nodeDisplayCache;
  /**
   * This action group lists the open projects.
   */
  public ActionGroup GROUP_OpenProjects = new OpenProjectsActionGroup(this, DEFAULT_PROJECT, (MessageBundle.
      getString(100).charAt(0)), MessageBundle.getString(99), BrowserIcons.
      ICON_JBPROJECT, false);

  /**
   * Listens to the default project while it is the active one.
   */
  private ProjectListener projectListener = new DefaultProjectListener(this);

  /**
   * The tree that shows the nodes of one project.
   */
  class ProjectNodeTree extends SearchTree implements Autoscroll, DelegateHandler {

     /**
      * Resolves browser delegate actions for this tree from actionMap, which the constructor fills
      * with the context menu and refresh actions; any other delegate yields null.
      */
     public Action getAction(DelegateAction action) {
      return (Action) actionMap.get(action);
    }

     /**
      * Only rows backed by a UrlNode get a custom place, 16 pixels right of the mouse and level
      * with the row's top; null leaves the placement to Swing.
      */
     public Point getToolTipLocation(MouseEvent event) {
      TreePath path = getPathForLocation(event.getX(),
                                             event.getY());

      if (path != null) {
        Object lastComponent = path.getLastPathComponent();

        if (lastComponent instanceof ProjectTreeNode) {
          Node node = ((ProjectTreeNode) lastComponent).node;

          if (node instanceof UrlNode) {
            Rectangle rectangle = getPathBounds(path);
            return new Point(event.getX() + 16, rectangle.y);
          }
        }
      }

      return null;
    }

    /**
     * Tooltip is the long display name of the node under the mouse; over empty space, or a row
     * that is not a ProjectTreeNode, it is null.
     */
    public String getToolTipText(MouseEvent event) {
      TreePath path = getPathForLocation(event.getX(), event.getY());

      if (path != null) {
        Object lastComponent = path.getLastPathComponent();

        if (lastComponent instanceof ProjectTreeNode) {
          Node node = ((ProjectTreeNode) lastComponent).node;

          if (node != null) {
            return node.getLongDisplayName();
          }
        }
      }

      return null;
    }

    /**
     * The constructor sets a single space as the tooltip so the tree takes part in tooltips at
     * all; that placeholder is turned into null here so no blank tip appears.
     */
    public String getToolTipText() {
      String tip = super.getToolTipText();

      if (tip == " ") {
        return null;
      } else {
        return tip;
      }
    }

    /**
     * Builds and shows the context menu at a point in tree coordinates. With no registered
     * providers nothing happens.
     */
    void showContextMenuAt(Point point) {
      if (contextActionProviders.size() < 1) {
        return;
      }

      // A right click on a row outside the selection selects just that row; a click inside a
      // multi-selection keeps it, so the menu acts on every selected node.
      TreePath path = getPathForLocation(point.x, point.y);

      if (!isPathSelected(path)) {
        setSelectionPath(path);
      }

      // The nodes passed to every provider; empty when nothing is selected.
      Node node[] = getSelectedNodes();
      final ArrayList arraylist = new ArrayList();

      // Providers are asked in registration order, which is the order their actions appear in the
      // menu.
      for (int index = 0; index < contextActionProviders.size(); index++) {
        Action action = ((ContextActionProvider) contextActionProviders.get(index)).getContextAction(
            ProjectView.this.browser, node);

        if (action != null) {
          // tempContextActions is the group contextMenu displays, so adding here is what puts the
          // action in the menu; arraylist records exactly these additions so only they are taken
          // out later.
          tempContextActions.add(action);
          arraylist.add(action);
        }
      }

      // The menu opens only if at least one provider returned an action.
      if (arraylist.size() > 0) {
        try {
          // A fresh cache for this popup, so the update passes of its actions ask Browser about
          // each node only once.
          ProjectView.this.nodeDisplayCache = new HashMap();
          ProjectView.this.contextMenu.show(this, point.x, point.y);
        } catch (Exception exception) {
          // If showing fails, the cache and the added actions are undone at once, because the hide
          // listener that would do it is never installed.
          ProjectView.this.nodeDisplayCache = null;

          for (int i = 0; i < arraylist.size(); i++) {
            tempContextActions.remove((Action) arraylist.get(i));
          }

          return;
        }

        // Cleanup is tied to the menu hiding; the listener removes itself, so each popup gets
        // exactly one cleanup.
        ProjectView.this.contextMenu.addPopupMenuListener(new PopupMenuListener() {

          public void popupMenuCanceled(PopupMenuEvent e) {
          }

          public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Drop the display cache used while the menu was shown.
            ProjectView.this.nodeDisplayCache = null;

            // Take the added actions out of tempContextActions again.
            for (int index = 0; index < arraylist.size(); index++) {
              tempContextActions.remove((Action) arraylist.get(index));
            }

            // Removing itself keeps later popups from running this cleanup again with an old list.
            ProjectView.this.contextMenu.removePopupMenuListener(this);
            // Clears the invoker so the menu no longer refers to this tree.
            ProjectView.this.contextMenu.setInvoker(null);
          }

          public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
          }
        });
      }
    }

    /**
     * Keyboard path into the context menu, placed at the lead selection instead of a mouse point.
     */
    void showContextMenuAtSelection() {
      if (contextActionProviders.size() < 1) {
        return;
      }

      // Uses the lead selection path; without a selection the method returns without a menu.
      TreePath path = getSelectionPath();

      if (path != null) {
        Rectangle rectangle = getPathBounds(path);
        // The menu opens at the right end of the selected row (its last point, so that the row
        // stays selected), level with its top. Without a selection nothing opens.
        showContextMenuAt(new Point(rectangle.x + rectangle.width - 1, rectangle.y));
      }
    }

    /**
     * A look-and-feel change installs the default renderer, so the project renderer is put back
     * each time.
     */
    public void updateUI() {
      super.updateUI();
      setCellRenderer(new ProjectTreeNodeRenderer(this));
    }

    /**
     * Any node other than a project whose parent is null counts as detached.
     */
    boolean isDetachedNode(Node node) {
      return !(node instanceof Project) && node.getParent() == null;
    }

    /**
     * Finds the tree nodes matching a key path, one key per level from pos on, comparing each
     * child's getStringForPath. Returns the array from root down to the match, or null. Example:
     * keys {"src","com"} from root R: child S matches "src", the recursive call finds C for "com",
     * makes an array of 3 and puts C at index 2, then fills S at 1 and R at 0, giving [R, S, C].
     */
    private Object[] findPathObjects(Object root, String tmpkey[], int pos) {
      TreeModel model = treeModel;
      int childCount = model.getChildCount(root);

      for (int j = 0; j < childCount; j++) {
        ProjectTreeNode child = (ProjectTreeNode) model.getChild(root,
            j);

        // Siblings sharing a key are tried in order; if the first one's subtree lacks the rest of
        // the path, the loop goes on to the next.
        if (!tmpkey[pos].equals(child.getStringForPath())) {
          continue;
        }

        // Recurse to the last key first.
        Object children[];

        // Deeper keys are matched first; the array is created only once the last key is reached.
        if (tmpkey.length > pos + 1) {
          children = findPathObjects(child, tmpkey, pos + 1);
        } else {
          // At the last key pos equals keys minus one, so pos + 2 slots hold the root plus one
          // node per key.
          children = new Object[pos + 2];
          children[pos + 1] = child;
        }

        // cascade the nodes.
        if (children != null) {
          // Each returning level writes its own root into its slot, so the array fills from the
          // bottom up.
          children[pos] = root;
          return children;
        }
      }

      return null;
    }

    /**
     * Re-expands paths saved by getExpandState; a null list does nothing and saved paths that no
     * longer match any nodes are skipped.
     */
    public void setExpandState(ArrayList expandState) {
      if (expandState == null) {
        return;
      }

      TreeModel model = getModel();
      TreePath rootPath = new TreePath(model.getRoot());
      Object result = null;
      String tmpkey[];

      for (Iterator iterator = expandState.iterator(); iterator.hasNext(); ) {
        tmpkey = (String[]) iterator.next();
        // Search starts at the model root with position 0, because the saved keys leave out the
        // root itself.
        result = findPathObjects(rootPath.getLastPathComponent(), tmpkey, 0);

        if (result != null) {
          expandPath(new TreePath((Object[]) result));
        }
      }

      result = null;
    }

    /**
     * Captures each expanded path below the root as an array of getStringForPath strings, so the
     * state survives the tree being rebuilt, as in refreshTree. Example: an expanded path root,
     * src, com becomes the two-entry array of the long names of src and com.
     */
    public ArrayList getExpandState() {
      TreeModel model = getModel();
      TreePath rootPath = new TreePath(model.getRoot());
      ArrayList expandState = new ArrayList();

      // getExpandedDescendants can return null when the root is not expanded, which gives an empty
      // list.
      for (Enumeration expandedPaths = getExpandedDescendants(rootPath);
           expandedPaths != null && expandedPaths.hasMoreElements(); ) {
        TreePath path = (TreePath) expandedPaths.nextElement();
        int pathCount = path.getPathCount();

        // A path of length one is the root alone and yields no key.
        if (pathCount > 1) {
          String key[] = new String[pathCount - 1];

          for (int k = 1; k < pathCount; k++) {
            ProjectTreeNode pathNode = (ProjectTreeNode) path.
                getPathComponent(k);
            // Index k - 1 because the root at index 0 is dropped.
            key[k - 1] = pathNode.getStringForPath();
          }

          expandState.add(key);
        }
      }

      return expandState;
    }

    /**
     * Returns Node.EMPTY_ARRAY when nothing selected is removable, never null.
     */
    public Node[] getSelectedRemoveableNodes() {
      Node node[] = Node.EMPTY_ARRAY;
      TreePath paths[] = getSelectionPaths();

      if (paths != null) {
        ArrayList removable = new ArrayList();

        for (int i = 0; i < paths.length; i++) {
          Node removableNode = getRemovableNode(paths[i]);

          if (removableNode != null) {
            removable.add(removableNode);
          }
        }

        if (removable.size() > 0) {
          node = (Node[]) removable.toArray(new Node[removable.size()]);
        }
      }

      return node;
    }

    /**
     * A node is removable only when its model parent is exactly the node shown above it and that
     * parent is a NodeContainer; the root and nodes shown under something that does not own them
     * are not removable.
     */
    private Node getRemovableNode(TreePath path) {
      TreePath parentPath = path.getParentPath();
      Node node;
      Node parentNode;

      if (parentPath == null) { // it's the root, and it's not removable
        return null;
      }

      Object lastComponent = path.getLastPathComponent();
      Object parentComponent = parentPath.getLastPathComponent();

      // Rows that are not ProjectTreeNode instances are never removable.
      if (lastComponent instanceof ProjectTreeNode && parentComponent instanceof ProjectTreeNode) {
        node = ((ProjectTreeNode) lastComponent).node;
        parentNode = ((ProjectTreeNode) parentComponent).node;

        // The parent check keeps nodes that are only displayed under a node, without belonging to
        // it, from being removed through it.
        if (node != null && node.getParent() == parentNode && parentNode instanceof NodeContainer) {
          return node;
        }
      }

      return null;
    }

    /**
     * Returns the model nodes of every selected ProjectTreeNode row; Node.EMPTY_ARRAY when nothing
     * is selected.
     */
    public Node[] getSelectedNodes() {
      TreePath paths[] = getSelectionPaths();

      if (paths == null) {
        return Node.EMPTY_ARRAY;
      }

      ArrayList nodes = new ArrayList();

      for (int i = 0; i < paths.length; i++) {
        Object lastComponent = paths[i].getLastPathComponent();

        if (lastComponent instanceof ProjectTreeNode) {
          nodes.add(((ProjectTreeNode) lastComponent).node);
        }
      }

      return (Node[]) nodes.toArray(new Node[nodes.size()]);
    }

    /**
     * Stops at the first removable path, which is enough for enabling the remove action without
     * building the whole array.
     */
    public boolean isSelectionRemoveable() {
      TreePath paths[] = getSelectionPaths();

      if (paths == null) {
        return false;
      }

      for (int i = 0; i < paths.length; i++) {
        if (getRemovableNode(paths[i]) != null) {
          return true;
        }
      }

      return false;
    }

    /**
     * Lead selection only; null when nothing is selected or the row is not a ProjectTreeNode.
     */
    public Node getSelectedNode() {
      Object lastComponent = getLastSelectedPathComponent();

      if (lastComponent instanceof ProjectTreeNode) {
        return ((ProjectTreeNode) lastComponent).node;
      } else {
        return null;
      }
    }

    /**
     * Replaces the whole selection; an empty array clears it.
     */
    public void setSelectedNodes(Node node[]) {
      ArrayList pathList = new ArrayList();

      for (int i = 0; i < node.length; i++) {
        // Tree nodes are found through nodeMap; a model node whose tree node was never built,
        // because its parent was never loaded, is skipped.
        ProjectTreeNode treeNode = (ProjectTreeNode) nodeMap.get(node[i]);

        if (treeNode != null) {
          pathList.add(new TreePath((Object[]) treeNode.getPath()));
        }
      }

      TreePath[] paths = (TreePath[]) pathList.toArray(new TreePath[pathList.
          size()]);
      setSelectionPaths(paths);
    }

    /**
     * Scrolls to a node without selecting it.
     */
    public void showNode(final Node node) {
      // Scroll later, once the tree has caught up with pending changes.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          if (nodeMap == null) {
            return;
          }

          ProjectTreeNode treeNode = (ProjectTreeNode) nodeMap.get(node);

          if (treeNode != null) {
            TreePath path = new TreePath((Object[]) treeNode.getPath());
            scrollPathToVisible(path);
          }
        }
      });
    }

    /**
     * Mouse events on rows below the root must not expand or collapse paths,
     * so expanding and collapsing is suppressed while such an event is
     * processed.
     */
    protected void processMouseEvent(MouseEvent e) {
      // getRowForLocation gives -1 for a point off every row and 0 for the root row.
      int row = getRowForLocation(e.getX(), e.getY());

      if (row <= 0) { // the root row or no row at all.
        super.processMouseEvent(e);
      } else {
        // The flag is set only for the length of the super call, so expands or collapses caused by
        // this click return early while later calls work again.
        suppressExpand = true;
        super.processMouseEvent(e);
        suppressExpand = false;
      }
    }

    /**
     * Ignored while a mouse event on a row below the root is being handled.
     */
    public void expandPath(TreePath path) {
      if (suppressExpand) {
        return;
      }

      super.expandPath(path);
    }

    /**
     * Same rule as expandPath.
     */
    public void collapsePath(TreePath path) {
      if (suppressExpand) {
        return;
      }

      super.collapsePath(path);
    }

    /**
     * Recursion walks up to the project first, and each level queues its own task, so tasks run
     * from the project down; expanding each ancestor loads its children and builds the tree node
     * the next task looks up in nodeMap. Example: selecting a file under folder src of project P
     * queues P, then src, then the file.
     */
    public void setSelectedNode(final Node node) {
      if (node.getParent() != null) {
        setSelectedNode(node.getParent()); // select the ancestors first so they get expanded
      }

      // Select later, once the tree has caught up with pending changes.
      SwingUtilities.invokeLater(new Runnable() {

        // Runs on the event thread after earlier queued tasks, including those for the ancestors.
        public void run() {
          if (nodeMap == null) {
            return;
          }

          ProjectTreeNode treeNode = (ProjectTreeNode) nodeMap.get(node);

          if (treeNode != null) {
            TreePath path = new TreePath((Object[]) treeNode.getPath());
            // Expanding the node itself also shows its children; during a mouse event on a lower
            // row this call is ignored.
            expandPath(path);
            setSelectionPath(path);
            scrollPathToVisible(path);
          }
        }
      });
    }

    /**
     * True only inside processMouseEvent for rows below the root.
     */
    private boolean suppressExpand;
    /**
     * Delegate action to this tree's action; read by getAction.
     */
    HashMap actionMap = new HashMap();
    /**
     * This tree's listener on its project; detached in releaseProject.
     */
    ProjectListener projectListener;
    /**
     * Model node to its ProjectTreeNode, filled by the ProjectTreeNode constructor and cleared by
     * releaseProject.
     */
    WeakValueHashMap nodeMap = new WeakValueHashMap();
    Project project;
    DefaultTreeModel treeModel;
    ProjectTreeNode rootNode;

    /**
     * Static access to the owning view for helper classes given only the tree.
     */
    static ProjectView getOwner(ProjectNodeTree tree) {
      return tree.getOwnerView();
    }

    ProjectView getOwnerView() {
      return ProjectView.this;
    }

    /**
     * Registers a listener on the project; releaseProject must be called when the tree is dropped
     * to detach it again.
     */
    public ProjectNodeTree(Project project) {
      // The handler gets this tree so it can act on the tree when the project reports changes.
      projectListener = new ProjectChangeHandler(this);
      this.project = project;
      rootNode = new ProjectTreeNode(project);
      treeModel = new DefaultTreeModel(rootNode);
      setModel(treeModel);
      setRootVisible(true);
      // Large-model mode, with the root row visible but without a handle, since the root is always
      // expanded.
      setLargeModel(true);
      setShowsRootHandles(false);
      setCellRenderer(new ProjectTreeNodeRenderer(this));
      setPreserveMode(1);
      // Placeholder text that enrolls the tree for tooltips; the real text comes from
      // getToolTipText(MouseEvent).
      setToolTipText(" ");
      // Root expanded here, before the mouse listener exists, so its first level shows at once.
      expandPath(new TreePath(rootNode));
      addMouseListener(new TreeMouseListener(this));
      addKeyListener(new EnterKeyListener(this));
      // Listener attached only after the model and root are set up.
      project.addProjectListener(projectListener);

      // Lets the browser's context menu and refresh delegates resolve to this view's actions while
      // the tree has focus.
      actionMap.put(Browser.DELEGATE_ContextMenu, ACTION_ContextMenu);
      actionMap.put(Browser.DELEGATE_Refresh, ACTION_ProjectRefresh);
    }

    // AutoScroll

    public void autoscroll(Point pt) {
      // Scrolls a square centred on the drag point, at least 60 pixels per side or the row height
      // if that is larger. Example: a row 18 high gives a 60 square from 30 above and left of the
      // point.
      int row = getClosestRowForLocation(pt.x, pt.y);
      Rectangle rect = getRowBounds(row);
      // No row bounds when the tree is empty; the 60 minimum then applies.
      int divisor = (rect != null) ? (int) rect.getHeight() : 0;

      if (divisor < 60) {
        divisor = 60;
      }

      Rectangle target = new Rectangle(pt.x - (divisor / 2),
                                       pt.y - (divisor / 2),
                                       divisor,
                                       divisor
          );
      scrollRectToVisible(target);
    }

    /**
     * Autoscroll border is 60 pixels, or less in narrow views: half of the visible width minus 10.
     * Example: visible width 90 gives min(40, 60) = 40.
     */
    public Insets getAutoscrollInsets() {
      int size = 60;

      Rectangle visibleRect = getVisibleRect();
      size = Math.min(((int) visibleRect.getWidth() - 10) / 2, size);

      // Values are built from the visible rectangle's position and size, so the border follows the
      // current scroll position.
      return new Insets(visibleRect.y + size,
                        visibleRect.x + size,
                        visibleRect.height - size,
                        visibleRect.width - size
          );
    }

    /**
     * Leaves the tree unusable: project, model and root are null afterwards.
     */
    public void releaseProject() {
      // Removed first so project events no longer reach a tree being torn down.
      project.removeProjectListener(projectListener);
      // An empty model is installed before the nodes are released so the tree no longer shows or
      // asks the old nodes.
      setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
      nodeMap.clear();
      // Releases only tree nodes that were built, from the root down.
      rootNode.releaseNode();
      rootNode = null;
      treeModel = null;
      project = null;
    }

    public Project getProject() {
      return project;
    }

     /**
      * Tree node for one model Node. Children are loaded on first request from getDisplayChildren,
      * and a child tree node is created only when getChildAt asks for its index.
      */
     class ProjectTreeNode extends MergeTreeNode {
        /**
         * Cached hasDisplayChildren result; valid only while childrenChecked is true.
         */
        private boolean displayChildrenFlag;
        /**
         * Set once hasDisplayChildren has been asked, so it is asked at most once until
         * resetChildren.
         */
        private boolean childrenChecked;
        /**
         * Same length as displayChildren once loaded; entries stay null until getChildAt builds
         * them.
         */
        private ProjectTreeNode childNodes[];
        /**
         * Model children as last loaded; null means not loaded yet.
         */
        private Node displayChildren[];
        private Node node;

      /**
       * Static accessors giving helper classes access to the private state of a tree node.
       */
      static Node getNode(ProjectTreeNode treeNode) {
        return treeNode.node;
      }

      static void setDisplayChildren(ProjectTreeNode treeNode, Node[] children) {
        treeNode.displayChildren = children;
      }

      static void setChildrenChecked(ProjectTreeNode treeNode, boolean checked) {
        treeNode.childrenChecked = checked;
      }

      static void setChildNodes(ProjectTreeNode treeNode, ProjectTreeNode[] children) {
        treeNode.childNodes = children;
      }

      /**
       * Loading first ensures the iterator sees the loaded children.
       */
      public Enumeration children() {
        loadChildren();
        return new ProjectTreeNodeIterator(ProjectNodeTree.this, this);
      }

      /**
       * Before loading, the model node's cheaper hasDisplayChildren answer is used; after loading,
       * the real count decides, so a node can show an expander and then turn out to be empty.
       */
      public boolean isLeaf() {
        if (displayChildren == null) {
          if (!childrenChecked) {
            displayChildrenFlag = node.hasDisplayChildren();
            childrenChecked = true;
          }

          return !displayChildrenFlag;
        } else {
          return displayChildren.length == 0;
        }
      }

      /**
       * Always true, so any row may later gain children.
       */
      public boolean getAllowsChildren() {
        return true;
      }

      /**
       * Identity search among children already built; -1 when not found or not loaded. It does not
       * trigger loading.
       */
      public int getIndex(TreeNode node) {
        if (childNodes != null) {
          for (int i = 0; i < childNodes.length; i++) {
            if (node == childNodes[i]) {
              return i;
            }
          }
        }

        return -1;
      }

      /**
       * Counting loads the children; 0 when getDisplayChildren returned null.
       */
      public int getChildCount() {
        loadChildren();
        return childNodes != null ? childNodes.length : 0;
      }

      /**
       * i must lie within the loaded children; the child tree node is built on first access.
       */
      public TreeNode getChildAt(int i) {
        loadChildren();

        if (childNodes[i] == null) {
          childNodes[i] = new ProjectTreeNode(displayChildren[i]);
          // Parent set so getPath from the child reaches the root, which setSelectedNodes and
          // showNode rely on.
          childNodes[i].setParent(this);
        }

        return childNodes[i];
      }

      /**
       * Registers itself in nodeMap under its model node; a later tree node for the same model
       * node replaces the entry.
       */
      public ProjectTreeNode(Node node) {
        super(node.getDisplayName());
        this.node = node;
        nodeMap.put(node, this);
      }

      /**
       * Loads under a wait cursor that is restored even if getDisplayChildren throws.
       */
      private void loadChildren() {
        if (displayChildren == null) {
          WaitCursor waitCursor = new WaitCursor(ProjectNodeTree.this);

          try {
            waitCursor.set();
            displayChildren = node.getDisplayChildren();
          } finally {
            waitCursor.restore();
          }
        }

        // If getDisplayChildren returned null, childNodes stays null and the node acts as empty.
        if (childNodes == null && displayChildren != null) {
          childNodes = new ProjectTreeNode[displayChildren.length];
        }
      }

      public String toString() {
        return node.getDisplayName();
      }

      /**
       * Releases built children depth first, then clears this node's state and its model node.
       */
      void releaseNode() {
        if (childNodes != null) {
          for (int i = 0; i < childNodes.length; i++) {
            if (childNodes[i] != null) {
              childNodes[i].releaseNode();
            }
          }
        }

        resetChildren();
        node = null;
      }

      /**
       * Clears loaded state so the next count or iteration reloads from the model node and isLeaf
       * asks hasDisplayChildren again.
       */
      public void resetChildren() {
        displayChildren = null;
        childNodes = null;
        childrenChecked = false;
        displayChildrenFlag = false;
      }

      /**
       * Expand-state keys use the long display name; siblings with the same long name are tried in
       * order by findPathObjects.
       */
      public String getStringForPath() {
        return node.getLongDisplayName();
      }
    }
  }

  /**
   * Static actions shared by every browser; each acts on the view of the browser it is given.
   */
  public static BrowserAction ACTION_NewFolder;
  public static BrowserAction ACTION_ProjectCloseActive;
  public static BrowserAction ACTION_ProjectNodeRename;
  public static BrowserAction ACTION_ProjectNodeRemove;
  public static BrowserAction ACTION_ContextMenu;
  public static BrowserAction ACTION_FileAdd;
  public static BrowserAction ACTION_ActivateNodeNewBrowser;
  public static BrowserAction ACTION_ActivateNode;
  public static BrowserAction ACTION_ProjectRefresh;

  /**
   * Label of the default project, given to the open projects group.
   */
  public static final String DEFAULT_PROJECT = MessageBundle.getString(105);
  /**
   * Read once from system properties; any value other than "1" turns the toolbar off.
   */
  private static boolean toolbarEnabled;
  private static boolean contextActionsEnabled;
  /**
   * Popup backed by tempContextActions, so it shows whatever that group holds when it opens.
   */
  ActionPopupMenu contextMenu;
  ActionToolBarPane toolBarPane;
  ActionGroup toolBarGroup;

  /**
   * Active project of this view; may be null or the default project.
   */
  Project currentProject;
  Browser browser;
  /**
   * Holds the scroll pane of the active project's tree, or nothing.
   */
  JPanel contentPanel;
  /**
   * Created at field initialization, after the JPanel constructor has already run.
   */
  ProjectTreeMap treeMap = new ProjectTreeMap();
  /**
   * Static, so all views share one open list; its order decides getNextProject.
   */
  static ArrayList openProjectList;
  /**
   * Cleared through setVisibleOverride to report the pane hidden without changing its real
   * visibility.
   */
  boolean visibleOverride = true;
  /**
   * Pane setting from setVisible; setPaneShown leaves it alone.
   */
  boolean paneEnabled = true;
  /**
   * Provider that returns contextActionGroup for any selection; registered only when context
   * actions are enabled.
   */
  static ContextActionProvider defaultContextProvider;
  /**
   * Standard actions the default provider offers.
   */
  static ActionGroup contextActionGroup;
  /**
   * Registered providers without duplicates, in registration order.
   */
  static ArrayList contextActionProviders;
  /**
   * Holds provider actions only while a context menu is open.
   */
  static ActionGroup tempContextActions;
  /**
   * Raised for each New Folder dialog, cancelled ones included, so proposed names keep counting
   * up.
   */
  static int newFolderCounter;

  static {
    // A missing property counts as "1", so context actions are on unless turned off.
    contextActionsEnabled = System.getProperties().getProperty("jbuilder.ProjectView.ContextActions", "1").equals("1");
    toolbarEnabled = System.getProperties().getProperty("jbuilder.ProjectView.Toolbar", "1").equals("1");

    /*
     * Project Refresh command.
     */
    ACTION_ProjectRefresh = new BrowserAction(MessageBundle.getString(268),
                                              MessageBundle.getString(270).
                                              charAt(0),
                                              MessageBundle.getString(269),
                                              BrowserIcons.ICON_REFRESH,
                                              MessageBundle.getString(271)) {
      /**
       * Rebuilds the tree of the active project, keeping its expanded paths,
       * selection and scroll position.
       */
      public void actionPerformed(Browser browser) {
        // Only user projects refresh; the default project never has a tree.
        if (browser.getActiveUserProject() != null) {
          browser.getProjectView().refreshTree();
        }
      }

      // Enabled only while a user project is active.
      public void update(Browser browser) {
        setEnabled(browser.getActiveUserProject() != null);
      }
    };

    /*
     * Activate Node Action
     */
    ACTION_ActivateNode = new BrowserAction(MessageBundle.getString(207),
                                            (MessageBundle.getString(209).
                                             charAt(0)),
                                            MessageBundle.getString(208)) {
      /**
       * This action will cause the selected nodes to be activated in order.
       */
      public void actionPerformed(Browser browser) {
        // Activates the selected nodes one by one; activateNode skips nodes without a viewer.
        ProjectView projectView = browser.getProjectView();
        Node node[] = projectView.getSelectedNodes();

        for (int i = 0; i < node.length; i++) {
          projectView.activateNode(node[i]);
        }
      }

      // Enabled as soon as one selected node can be displayed; while a menu is open canDisplay
      // answers from the cache.
      public void update(Browser browser) {
        ProjectView projectView = browser.getProjectView();
        Node node[] = projectView.getSelectedNodes();

        for (int i = 0; i < node.length; i++) {
          if (projectView.canDisplay(node[i])) {
            setEnabled(true);
            return;
          }
        }

        setEnabled(false);
      }
    };

    /**
     * Activate Node in New Browser Action
     * Opens each selected node in a new browser that starts with the active
     * project of the current browser. The action is enabled only if one of
     * the selected nodes can be displayed.
     */
    ACTION_ActivateNodeNewBrowser = new BrowserAction(MessageBundle.getString(217),
        (MessageBundle.getString(219).
         charAt(0)),
        MessageBundle.getString(218)) {


      /**
       * This action will cause the selected nodes to be activated in order. Each
       * call to activateNode will activate the node in a new browser.
       */
      public void actionPerformed(Browser browser) {
        ProjectView projectView = browser.getProjectView();
        Node node[] = projectView.getSelectedNodes();

        for (int i = 0; i < node.length; i++) {
          // One new browser per selected node: three selected nodes open three browsers.
          Browser newBrowser = new Browser();
          ProjectView newView = newBrowser.getProjectView();

          try {
            // A failure making the active project current in the new browser is ignored, and the
            // node is still opened there.
            Project proj = projectView.getActiveProject();
            newBrowser.setActiveProject(proj);
          } catch (Exception ex) {
            ;
          }

          newView.activateNode(node[i]);
          // The project pane is hidden in the new browser.
          newBrowser.setProjectPaneVisible(false);
          newBrowser.show();
        }
      }

      public void update(Browser browser) {
        ProjectView projectView = browser.getProjectView();
        Node node[] = projectView.getSelectedNodes();

        for (int i = 0; i < node.length; i++) {
          if (projectView.canDisplay(node[i])) {
            setEnabled(true);
            return;
          }
        }

        setEnabled(false);
      }
    };

    /**
     * This is where you add a file to the current project.
     */
    ACTION_FileAdd = new BrowserAction(MessageBundle.getString(1),
                                       MessageBundle.getString(3).charAt(0),
                                       MessageBundle.getString(2),
                                       BrowserIcons.ICON_PROJECTADD,
                                       MessageBundle.getString(5)) {
      /**
       * Lets the user choose nodes with a NodeChooser and adds them to the
       * active project.
       */
      public void actionPerformed(Browser browser) {
        // The whole flow, with its checks, is in addFile.
        browser.getProjectView().addFile();
      }

      public void update(Browser browser) {
        // Enabled only while a user project is active.
        setEnabled(browser.getProjectView().getActiveUserProject() != null);
      }
    };


    /**
     * This is the Context Menu Action. It is the pop up menu on the project tree.
     */
    ACTION_ContextMenu = new BrowserAction(MessageBundle.getString(247),
                                           (MessageBundle.getString(249).
                                            charAt(0)),
                                           MessageBundle.getString(248)) {
      /**
       * This method displays a context menu for the tree which contains the
       * selected nodes.
       */
      public void actionPerformed(Browser browser) {
        // Opens at the selected row of the active tree.
        browser.getProjectView().showContextMenu();
      }
    };

    /*
     * Remove Action
     */
    ACTION_ProjectNodeRemove = new BrowserAction(MessageBundle.getString(280),
                                                 MessageBundle.getString(283).
                                                 charAt(0),
                                                 MessageBundle.getString(281),
                                                 BrowserIcons.
                                                 ICON_PROJECTREMOVE,
                                                 MessageBundle.getString(284)) {
      /**
       * This action removes the selected removable nodes from the project tree
       * after asking the user to confirm.
       */
      public void actionPerformed(Browser browser) {
        // Several nodes get one general confirmation, one node a confirmation naming it, and none
        // an information message.
        ProjectView view = browser.getProjectView();
        Node node[] = view.getSelectedRemoveableNodes();

        // Nodes come from getSelectedRemoveableNodes, so only nodes owned by a container are
        // offered.
        if (node.length > 1) {
          int i = JOptionPane.showConfirmDialog(browser,
                                                MessageBundle.getString(289),
                                                MessageBundle.getString(282),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);

          switch (i) {
          // With OK_CANCEL_OPTION the dialog returns OK_OPTION, which equals YES_OPTION, so this
          // is the OK button.
          case JOptionPane.YES_OPTION:

            for (int index = 0; index < node.length; index++) {
              Node removedNode = node[index];

              try {
                // Closed in the browser before being detached from the project; a failure on one
                // node writes a status message and the rest are still removed.
                browser.closeNode(removedNode);
                removedNode.setParent(null);
              } catch (Exception exception) {
                browser.getStatusView().setText(Strings.format(MessageBundle.
                    getString(81),
                    removedNode.getDisplayName()));
              }
            }

            break;

          default:
            return;
          }
        } else if (node.length == 1) {
          Node removedNode = node[0];
          // Same steps as the multi-node case, with a message that names the node.
          int i = JOptionPane.showConfirmDialog(browser,
                                                Strings.format(MessageBundle.
              getString(288), removedNode.getDisplayName()),
                                                MessageBundle.getString(282),
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);

          switch (i) {
          case JOptionPane.YES_OPTION:

            try {
              browser.closeNode(removedNode);
              removedNode.setParent(null);
            } catch (Exception exception) {
              browser.getStatusView().setText(Strings.format(MessageBundle.
                  getString(81),
                  removedNode.getDisplayName()));
            }

            break;

          default:
            return;
          }
        } else {
          // Reached when nothing removable is selected.
          JOptionPane.showMessageDialog(browser,
                                        MessageBundle.getString(202),
                                        MessageBundle.getString(20),
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      }

      // Enabled from the selection; the short text names the node when exactly one is removable.
      public void update(Browser browser) {
        ProjectView view = browser.getProjectView();
        setEnabled(view.canRemoveSelection());
        Node node[] = browser.getProjectView().getSelectedRemoveableNodes();
        setShortText((node.length == 1) ? Strings.format(MessageBundle.getString(
            279), node[0].getDisplayName()) : MessageBundle.getString(280));
      }
    };
    ACTION_ProjectNodeRename = new BrowserAction(MessageBundle.getString(297),
                                                 MessageBundle.getString(300).
                                                 charAt(0),
                                                 MessageBundle.getString(298)) {
      /**
       * This action is used to rename the selected node.
       */
      public void actionPerformed(Browser browser) {
        // Errors from the rename are swallowed.
        Node node = browser.getProjectView().getSelectedNode();

        try {
          browser.doRename(node);
        } catch (Exception exception) {
          ;
        }
      }

      public void update(Browser browser) {
        ProjectView projectView = browser.getProjectView();
        Node node = projectView.getSelectedNode();

        // Enabled for URL nodes and for lightweight nodes that allow user renaming; null fails
        // both tests and disables the action.
        if (node instanceof UrlNode ||
            (node instanceof LightweightNode &&
             ((LightweightNode) node).isUserRenamable())) {
          setEnabled(true);
          setShortText(Strings.format(MessageBundle.getString(299),
                                      node.getDisplayName()));
        } else {
          setEnabled(false);
          setShortText(MessageBundle.getString(290));
        }
      }
    };

    /**
     * This action is used to close the currently active project.
     * After a project is closed the active project will be the next project in
     * the open list.
     */
    ACTION_ProjectCloseActive = new BrowserAction(MessageBundle.getString(36),
                                                  MessageBundle.getString(39).
                                                  charAt(0),
                                                  MessageBundle.getString(38),
                                                  BrowserIcons.
                                                  ICON_CLOSE_PROJECT,
                                                  MessageBundle.getString(40)) {
      /**
       * This action instructs this object to close the active project.
       */
      public void actionPerformed(Browser browser) {
        if (browser.getProjectView().getActiveUserProject() != null) {
          try {
            // The check above excludes null and the default project, so this is a user project.
            Project proj = browser.getProjectView().getActiveProject();
            browser.getProjectView().closeProject(proj);
            browser.getStatusView().setText(Strings.format(MessageBundle.
                getString(246),
                proj.getDisplayName()));
          } catch (Exception exception) {
            return;
          } finally {
            // Runs even when closing throws and the catch returns.
            System.gc();
          }
        }
      }

      public void update(Browser browser) {
        ProjectView projectView = browser.getProjectView();

        // Guards a browser that has no project view yet.
        if (projectView != null) {
          Project proj = projectView.getActiveUserProject();

          if (proj != null) {
            setShortText(Strings.format(MessageBundle.getString(59),
                                        proj.getDisplayName()));
            setEnabled(true);
            return;
          }
        }

        setShortText(MessageBundle.getString(37));
        setEnabled(false);
      }
    };
    // Counter restarts at zero when the class is initialized.
    newFolderCounter = 0;
    ACTION_NewFolder = new BrowserAction(MessageBundle.getString(187),
                                         MessageBundle.getString(189).charAt(0),
                                         MessageBundle.getString(188),
                                         BrowserIcons.ICON_FOLDER
        ) {

      /**
       * This action makes a new folder below the current selection, or below
       * the active project when nothing is selected.
       */
      public void actionPerformed(Browser browser) {
        // The target is the selected node, or the active project if nothing is selected; with
        // neither, or when that would be the default project, nothing happens.
        Node node = browser.getProjectView().getSelectedNode();

        if (node == null && browser.getProjectView().getActiveProject() != Browser.
            getDefaultProject()) {
          node = browser.getProjectView().getActiveProject();
        }

        if (node == null || node == Browser.getDefaultProject()) {
          return;
        }

        try {
          // The node's project is made active first; a failure is printed and the folder is still
          // created.
          browser.getProjectView().setActiveProject(node.getProject());
        } catch (Exception exception) {
          exception.printStackTrace();
        }

        Node parent = null;

        // Parent is the node itself if it is a container, else its parent if that is one, else the
        // project.
        if (node instanceof NodeContainer) {
          parent = node;
        } else if (node.getParent() instanceof NodeContainer) {
          parent = node.getParent();
        } else {
          parent = node.getProject();
        }

        // The counter is raised before formatting: the first dialog proposes a name with 1, the
        // next with 2.
        String proposedName = Strings.format(MessageBundle.getString(98),
                                  String.valueOf(++newFolderCounter));
        Object answer = JOptionPane.showInputDialog(browser,
                                                 MessageBundle.getString(115),
                                                 MessageBundle.getString(88),
                                                 JOptionPane.PLAIN_MESSAGE,
                                                 null,
                                                 null,
                                                 proposedName);

        // Cancel returns null and an emptied field returns an empty string; both create nothing.
        if (answer == null || "".equals(answer)) {
          return;
        }

        // A name of only spaces trims to empty and falls back to a message bundle name.
        String name = String.valueOf(answer).trim();

        if (name.length() == 0) {
          name = MessageBundle.getString(414);
        }

        FolderNode folder = new FolderNode(node.getProject(), parent, name);
        folder.setParent(parent);
        // Selection is queued so the tree has taken in the new child before SelectFolderTask runs.
        SwingUtilities.invokeLater(new SelectFolderTask(browser, folder));
      }

      public void update(Browser browser) {
        ProjectView projectView = browser.getProjectView();
        setEnabled(projectView.getActiveUserProject() != null);
      }
    };

    // Must exist before buildUi builds contextMenu over it.
    tempContextActions = new ActionGroup();
    /*
     * Context Menu Provider
     */
    contextActionProviders = new ArrayList();
    contextActionGroup = new ActionGroup();

    /*
     * The default provider, which supplies the standard project actions.
     */
    defaultContextProvider = new ContextActionProvider() {
      /**
       * Get the set of context actions that apply to the given nodes.
       * @param node the selected nodes.
       * @return set of context actions that apply to the nodes; can be null.
       */
      public Action getContextAction(Browser browser, Node node[]) {
        // Same group for any browser and selection.
        return contextActionGroup;
      }
    };

    // When disabled the default provider is not registered, and showContextMenuAt returns at once
    // unless other providers register.
    if (contextActionsEnabled == true) {
      // Add only if enabled.
      contextActionGroup.add(ACTION_ActivateNode);

      // The new-browser action is offered only when the Pro features are enabled.
      if (JBuilderInfo.isProEnabled()) {
        contextActionGroup.add(ACTION_ActivateNodeNewBrowser);
      }

      contextActionGroup.add(ACTION_FileAdd);
      contextActionGroup.add(ACTION_ProjectNodeRemove);
      contextActionGroup.add(ACTION_ProjectNodeRename);
      contextActionGroup.add(ACTION_NewFolder);
      contextActionGroup.add(ACTION_ProjectCloseActive);

      registerContextActionProvider(defaultContextProvider);
    }

    // Created last in class initialization; the static open-project methods need it.
    openProjectList = new ArrayList();
  }

  /**
   * Needs toolBarGroup, openProjectsButton, contentPanel and browser, which the constructor sets
   * before calling it.
   */
  private void buildUi() throws Exception {

    // Assemble and register the command groups.
    toolBarGroup.add(ACTION_FileAdd);
    // Toolbar order follows the add order.
    toolBarGroup.add(ACTION_ProjectNodeRemove);
    toolBarGroup.add(ACTION_ProjectCloseActive);
    toolBarGroup.add(ACTION_ProjectRefresh);

    toolBarPane = new ActionToolBarPane(browser);
    toolBarPane.addGroup(toolBarGroup);

    // The popup is built over tempContextActions, so showContextMenuAt can change its content by
    // editing that group.
    contextMenu = new ActionPopupMenu(browser, tempContextActions);
    setLayout(new BorderLayout());

    /*
     * Whenever the browser activates a node, its project becomes the active
     * project of this view.
     */
    browser.addBrowserListener(new BrowserAdapter() {

      // Activating any node makes its project the active one; setActiveProject returns at once
      // when it already is.
      public void browserNodeActivated(Browser browser, Node node) {
        if (node != null) {
          Project project = node.getProject();

          try {
            ProjectView.this.setActiveProject(project);
          } catch (Exception exception) {
            exception.printStackTrace();
          }
        }
      }
    });

    // Top strip with the toolbar and open projects button; it is added even when the toolbar is
    // off.
    JPanel modulePanel = new JPanel(new GridBagLayout());

    if (toolbarEnabled == true) {
      modulePanel.add(toolBarPane,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));

      // The button shows icon and text and is 25 pixels high.
      openProjectsButton.setShowText(true);
      openProjectsButton.setShowIcon(true);
      openProjectsButton.setCentered(false);
      openProjectsButton.setFixedHeight(25);
      // Weight 1 lets the button take all spare width, while the toolbar keeps its preferred size.
      modulePanel.add(openProjectsButton,
                      new GridBagConstraints(1, 0, 1, 1, 1, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 0), 0, 0));
    }

    add(modulePanel, BorderLayout.NORTH);
    add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * Fields buildUi uses are set before it runs; a failure there is printed and the view stays
   * partly built.
   */
  ProjectView(Browser browser) {
    contentPanel = new JPanel(new BorderLayout());
    toolBarGroup = new ActionGroup();
    openProjectsButton = new ActionButton(this, GROUP_OpenProjects);
    // Only the minimum size is fixed; the preferred size still comes from the layout.
    minimumSize = new Dimension(100, 100);
    this.browser = browser;

    try {
      buildUi();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private boolean canDisplay(Node node) {
    // Outside a context menu each call asks Browser directly.
    if (nodeDisplayCache == null) {
      return Browser.canDisplayNode(node);
    } else {
      // Inside a menu each node is computed once. Example: the two activate actions both check the
      // same selected nodes; the second check reads the cached value.
      Boolean bool = (Boolean) nodeDisplayCache.get(node);

      if (bool == null) {
        bool = new Boolean(Browser.canDisplayNode(node));
        nodeDisplayCache.put(node, bool);
      }

      return bool.booleanValue();
    }
  }

  /**
   * Uses the active project's tree and builds it if missing; without an active project nothing
   * opens.
   */
  void showContextMenu() {
    if (currentProject != null) {
      treeMap.getTree(currentProject).showContextMenuAtSelection();
    }
  }

  /**
   * JPanel's constructor calls updateUI before field initializers run, so treeMap is still null on
   * that first call.
   */
  public void updateUI() {
    super.updateUI();

    if (treeMap == null) {
      return;
    }

    // The list may end with the default project, which has no pane and is skipped below.
    Project list[] = getOpenProjects();

    for (int i = 0; i < list.length; i++) {
      // false so a look-and-feel change does not build trees for projects never shown.
      JComponent comp = treeMap.getComponent(list[i], false);

      if (comp != null) {
        SwingUtilities.updateComponentTreeUI(comp);
      }
    }
  }

  /**
   * Fixed minimum instead of the layout's.
   */
  public Dimension getMinimumSize() {
    return minimumSize;
  }

  /**
   * Hidden when either the component is hidden or the override is cleared.
   */
  public boolean isVisible() {
    return (super.isVisible()) && visibleOverride;
  }

  /**
   * Real visibility, ignoring visibleOverride.
   */
  boolean isComponentVisible() {
    return super.isVisible();
  }

  /**
   * The View menu enables or disables the pane; the curtain only shows or hides
   * it, keeping the setting.
   */
  public void setVisible(boolean visible)
  {
    // The pane setting is stored along with the real visibility change.
    paneEnabled = visible;
    super.setVisible(visible);
  }

  public boolean isPaneEnabled()
  {
    return paneEnabled;
  }

  /**
   * Shows or hides without changing paneEnabled.
   */
  public void setPaneShown(boolean shown)
  {
    super.setVisible(shown);
  }

  void setVisibleOverride(boolean override) {
    visibleOverride = override;
  }

  /**
   * Static, so a provider registered once appears in every view's menus; null and repeated
   * providers are ignored.
   */
  public static void registerContextActionProvider(ContextActionProvider provider) {
    if (provider == null) {
      return;
    }

    if (!contextActionProviders.contains(provider)) {
      contextActionProviders.add(provider);
    }
  }

  /**
   * Lets the user pick nodes and attaches them under the current insertion point of the active
   * user project.
   */
  public void addFile() {
    // Without a user project only a status message appears.
    if (currentProject == null || currentProject == Browser.getDefaultProject()) {
      browser.getStatusView().setText(MessageBundle.getString(19));
    } else {
      NodeChooser chooser = new NodeChooser(browser, currentProject);
      chooser.setMultiSelectionEnabled(true);
      chooser.setTitle(MessageBundle.getString(4));
      chooser.setVisible(true);
      // Read after setVisible returns, which requires a modal chooser.
      Node chosenNodes[] = chooser.getNodes();

      // Null means the chooser was cancelled.
      if (chosenNodes == null) {
        return;
      }

      // get and insertion point if we can.
      Node parent = currentProject;
      // Insertion point is the selection if it is a container, else its container parent, else the
      // project.
      Node selectedNode = getSelectedNode();

      if (selectedNode != null) {
        if (selectedNode instanceof NodeContainer) {
          parent = selectedNode;
        } else if (selectedNode.getParent() != null &&
                   selectedNode.getParent() instanceof NodeContainer) {
          parent = selectedNode.getParent();
        }
      }

      ArrayList modifiedNodes = new ArrayList();

      for (int i = 0; i < chosenNodes.length; i++) {
        Node node = chosenNodes[i];
        // Only file nodes are checked for existence.
        Url url = (node instanceof FileNode) ? ((FileNode) node).getUrl() : null;

        // A missing file asks for confirmation; declining skips just that node with a status
        // message.
        if (url != null && !VFS.exists(url)) {
          if (JOptionPane.showConfirmDialog(browser,
                                            MessageBundle.getString(127),
                                            url.getFile(),
                                            JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE) !=
              JOptionPane.YES_OPTION) {
            browser.getStatusView().setText(Strings.format(MessageBundle.getString(
                128),
                url.getFile()));
            continue;
          }
        }

        // Chosen projects are skipped, never nested in this project.
        if (!(node instanceof Project)) {
          node.setParent(parent);
          modifiedNodes.add(node);
        }
      }

      browser.getStatusView().setText(MessageBundle.getString(8));
      final Node[] nodes = (Node[]) modifiedNodes.toArray(new Node[modifiedNodes.
          size()]);

      // Selection is queued so the tree has taken in the new children before they are selected.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          setSelectedNodes(currentProject, nodes);
        }
      });
    }
  }

  /**
   * Nodes without a viewer are ignored.
   */
  void activateNode(Node node) {
    if (ContentView.hasViewerFor(node)) {
      // The wait cursor sits on the node's project tree, which is built if missing.
      ProjectNodeTree tree = treeMap.getTree(node.getProject());
      WaitCursor waitCursor = new WaitCursor(tree);

      try {
        waitCursor.set();
        browser.setActiveNode(node, true);

        // URL nodes are remembered as the last opened URL.
        if (node instanceof UrlNode) {
          browser.setLastOpenedUrl(((UrlNode) node).getUrl());
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      } finally {
        waitCursor.restore();
      }
    }
  }

  /**
   * Returns the open project to activate once the given project is closed,
   * or null if there is no other open project.
   */
  Project getNextProject(Project proj) {
    // Picks a neighbour in the open list. Example: with [A, B, C], closing A gives B, closing C
    // gives B and closing B gives C. A project alone or not in the list gives null.
    int listCount = openProjectList.size();
    int currentIndex = openProjectList.indexOf(proj);

    if (currentIndex > -1 && listCount > 1) {
      if (currentIndex == 0) {
        return (Project) openProjectList.get(1);
      } else if (currentIndex == listCount - 1) {
        return (Project) openProjectList.get(listCount - 2);
      } else {
        return (Project) openProjectList.get(currentIndex + 1);
      }
    } else {
      return null;
    }
  }

  /**
   * Closes only a project that is in the open list.
   */
  void closeCurrentProject() throws Exception {
    if (currentProject != null && openProjectList.contains(currentProject)) {
      closeProject(currentProject);
    }
  }

  /**
   * This method allows multiple projects to be closed in one batch.
   */
  public void closeProjects(Project[] projects) throws Exception {
    // Everything in the batch is saved before anything closes.
    browser.doSaveAll(projects, true);

    // The active user project stays active unless it is among those being closed.
    Project newProject = getActiveUserProject();
    Project current = null; // a replacement

    try {
      for (int i = 0; i < projects.length; i++) {
        if (projects[i].equals(newProject)) {
          newProject = null;
        }

        // Each call returns the neighbour of the project just closed; only the last one is kept as
        // replacement.
        current = closeProjectTree(projects[i]);
      }
    } catch (VetoException exception) {
      // A veto stops the loop and leaves the remaining projects open; if nothing else is left to
      // activate, the first open project or the default project is used.
      if (newProject == null && current == null) {
        current = (openProjectList.size() > 0) ? (Project) openProjectList.get(0) :
            Browser.getDefaultProject();
      }
    }

    // The kept active project wins over the replacement.
    setActiveProject((newProject != null) ? newProject : current);

    /*
     * Projects still active in other browsers stay in the open list.
     */
    Browser[] list = Browser.getBrowsers();

    // openProjectList is static, so closing here also dropped projects other browsers still show;
    // re-adding them keeps the selection helpers working for those browsers.
    for (int index = 0; index < list.length; index++) {
      Project proj = list[index].getActiveUserProject();

      if (proj != null && !openProjectList.contains(proj)) {
        openProjectList.add(proj);
      }
    }
  }

  /**
   * This method closes the given project and activates the next open one.
   */
  public void closeProject(Project project) throws Exception {
    // The neighbour is activated, or null when no other project is open.
    setActiveProject(closeProjectTree(project));

    /*
     * Projects still active in other browsers stay in the open list.
     */
    Browser browsers[] = Browser.getBrowsers();

    // Same re-adding as in closeProjects.
    for (int i = 0; i < browsers.length; i++) {
      Project proj = browsers[i].getActiveUserProject();

      if (proj != null && !openProjectList.contains(proj)) {
        openProjectList.add(proj);
      }
    }
  }

  /**
   * This method closes the project, removes it from openProjectList and returns
   * the project that should be activated instead.
   */
  Project closeProjectTree(Project project) throws Exception {
    // Closes the project node, its open nodes and its nodes with modified buffers, then drops its
    // tree and list entry and returns the neighbour to activate.
    Node nodes[];

    ArrayList nodesToClose = new ArrayList();
    // Close the nodes that this project uses
    project.check();
    // The project node itself comes first in the close list.
    nodesToClose.add(project);
    nodes = Browser.getAllOpenNodes(project);

    for (int i = 0; i < nodes.length; i++) {
      nodesToClose.add(nodes[i]);
    }

    /*
     * Nodes of this project with modified buffers are closed as well.
     */
    int nodesMax = nodesToClose.size();
    // The count passed to closeNodes is taken before nodes with modified buffers are appended.
    Buffer dirtyBuffer[] = Buffer.getModifiedBuffers();

    for (int i = 0; i < dirtyBuffer.length; i++) {
      // Only modified buffers belonging to this project yield nodes; nodes already listed are not
      // added twice.
      FileNode loaded = project.findNode(dirtyBuffer[i].getUrl());

      if (loaded != null &&
          !nodesToClose.contains(loaded)) {
        nodesToClose.add(loaded);
      }
    }

    // The list always holds at least the project, so this always runs.
    if (nodesToClose.size() > 0) {
      Node nodesToCloseArray[] = (Node[]) nodesToClose.toArray(Node.EMPTY_ARRAY);
      browser.closeNodes(nodesToCloseArray, nodesMax);
    }

    // Asked before the list removal, since getNextProject needs the project's index.
    Project newProject = getNextProject(project);
    // Tree and pane go first, then the list entry, then listeners are told.
    treeMap.releaseProject(project);
    openProjectList.remove(project);
    browser.fireBrowserProjectClosed(project);
    browser.getStatusView().setText(Strings.format(MessageBundle.getString(60),
                                                   project.getDisplayName()));

    return newProject;
  }

  /**
   * This method refreshes the project and rebuilds its tree, keeping the
   * expanded paths, the selection and the scroll position.
   */
  public void refreshTree(Project proj) {
    // The project model is refreshed even when it is not open; the tree is rebuilt only for open
    // projects.
    proj.refresh();

    if (openProjectList.contains(proj)) {
      // Only an existing tree is rebuilt; one never shown is left to be built later.
      ProjectNodeTree tree = treeMap.getTree(proj, false);

      if (tree != null) {
        ArrayList expandPaths = tree.getExpandState();
        Node nodes[] = tree.getSelectedNodes();
        // The tree's parent is the viewport of the scroll pane made by getComponent.
        JViewport viewPort = (JViewport) tree.getParent();
        Point point = viewPort.getViewPosition();
        // Expand state, selection and scroll position are captured before this point; after
        // release, showProjectComponent builds and shows a new tree and pane.
        treeMap.releaseProject(proj);
        showProjectComponent(proj);
        tree = treeMap.getTree(proj, false);

        if (tree != null) {
          // Expanding first loads the children and fills nodeMap, so the selection below can find
          // the tree nodes.
          tree.setExpandState(expandPaths);
          // Selected nodes no longer shown in the tree are dropped.
          tree.setSelectedNodes(nodes);
          viewPort = (JViewport) tree.getParent();

          if (viewPort != null) {
            // Scroll position is restored last, after expansion has set the tree's height.
            viewPort.setViewPosition(point);
          }
        }
      }
    }
  }

  public void refreshTree() {
    refreshTree(currentProject);
  }

  /**
   * Only open projects are asked; getTree builds the tree if missing.
   */
  boolean isSelectionRemoveable(Project proj) {
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      return projectTree.isSelectionRemoveable();
    } else {
      return false;
    }
  }

  boolean canRemoveSelection() {
    return isSelectionRemoveable(currentProject);
  }

  Node[] getSelectedRemoveableNodes(Project proj) {
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      return projectTree.getSelectedRemoveableNodes();
    } else {
      return Node.EMPTY_ARRAY;
    }
  }

  public Node[] getSelectedNodes(Project proj) {
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      return projectTree.getSelectedNodes();
    } else {
      return Node.EMPTY_ARRAY;
    }
  }

  Node[] getSelectedRemoveableNodes() {
    return getSelectedRemoveableNodes(currentProject);
  }

  public Node[] getSelectedNodes() {
    return getSelectedNodes(currentProject);
  }

  public Node getSelectedNode(Project proj) {
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      return projectTree.getSelectedNode();
    } else {
      return null;
    }
  }

  public Node getSelectedNode() {
    return getSelectedNode(currentProject);
  }

  public void setSelectedNodes(Project proj, Node nodes[]) {
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      projectTree.setSelectedNodes(nodes);
    }
  }

  public void showNode(Node node) {
    if (node == null) {
      return;
    }

    Project proj = node.getProject();

    // the project may not be open.
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      projectTree.showNode(node);
    }
  }

  public void setSelectedNode(Node node) {
    if (node == null) {
      return;
    }

    Project proj = node.getProject();

    // the project may not be open.
    if (openProjectList.contains(proj)) {
      ProjectNodeTree projectTree = treeMap.getTree(proj);
      projectTree.setSelectedNode(node);
    }
  }

  /**
   * Null for no project and for the default project.
   */
  public Project getActiveUserProject() {
    if (currentProject == null ||
        currentProject.equals(Browser.getDefaultProject())) {
      return null;
    }

    return currentProject;
  }

  /**
   * Unlike getActiveUserProject, this may return the default project.
   */
  public Project getActiveProject() {
    return currentProject;
  }

  /**
   * Null and the default project empty the panel; they never get a tree.
   */
  void showProjectComponent(Project project) {
    if (project == null || project == Browser.getDefaultProject()) {
      contentPanel.removeAll();
      contentPanel.repaint();
    } else {
      // Builds tree and pane on the project's first display.
      JComponent component = treeMap.getComponent(project);
      contentPanel.removeAll();
      contentPanel.add(component, BorderLayout.CENTER);
      // The panel is revalidated after its child changes so the new tree gets laid out.
      contentPanel.validate();
      contentPanel.repaint();
    }
  }

  /**
   * Makes the given project the active one. A project that was not open yet
   * is added to the open projects and the files it had open are reopened.
   */
  public void setActiveProject(Project project) throws Exception {
    // Identity check; activating the current project does nothing.
    if (project == currentProject) {
      return;
    }

    // The panel switches before any state changes.
    showProjectComponent(project);

    // Listen to the default project while it is active.
    if (project == null || project.equals(Browser.getDefaultProject())) {
      // The default project or null becomes current without touching the open list.
      currentProject = project;
      browser.fireBrowserProjectActivated(currentProject);
      // Default project getting a listener even if project was null; it is taken off again when a
      // user project becomes active.
      Browser.getDefaultProject().addProjectListener(projectListener);
      return;
    }

    // Detached before switching to a user project.
    Browser.getDefaultProject().removeProjectListener(projectListener);
    currentProject = project;

    // First activation of a project: reload if changed, add to the list, reopen its files.
    if (!openProjectList.contains(project)) {
      /*
       * Reload the project if its file changed on disk.
       */
      Url projectUrl = project.getUrl();

      // If the project file no longer exists no reload is tried.
      if (VFS.exists(projectUrl)) {
        long newDate = VFS.getLastModified(projectUrl);

        // Reloads when the file date on disk differs from the one the project last knew.
        if (newDate != project.getLastKnownModified()) {
          project.revert();
        }
      }

      // Added before its files are reopened.
      openProjectList.add(project);
      WaitCursor waitCursor = new WaitCursor(browser);

      try {
        waitCursor.set();
        // Files and active node remembered for the project are reopened together.
        Node nodes[] = HistoryPropertyGroup.getProjectOpenFiles(project);
        Node activeNode = HistoryPropertyGroup.getProjectActiveNode(project);

        try {
          // Failures while reopening files are ignored; activation still goes on.
          browser.openNodes(nodes, activeNode);
        } catch (Exception exception) { // ignored
        }
      } finally {
        waitCursor.restore();
      }
    }

    // Listeners hear about user projects here and about the default project earlier.
    browser.fireBrowserProjectActivated(currentProject);
  }

  /**
   * This method returns the current set of opened projects, followed by the
   * default project if the active browser has it open.
   * @return the open projects
   */
  synchronized public static Project[] getOpenProjects() {
    // One slot per listed project, plus one for the default project if the active browser has it
    // open.
    int nbrOpenProjects = openProjectList.size();

    Project defaultProject = Browser.getDefaultProject();
    // Only the active browser decides whether the default project is listed.
    boolean defaultProjectOpen = Browser.getActiveBrowser().isOpenNode(defaultProject);

    if (defaultProjectOpen) {
      nbrOpenProjects++;
    }

    Project slots[] = new Project[nbrOpenProjects];
    // The array is large enough, so toArray fills it in place; the extra slot is then filled
    // below. Example: [A, B] with the default project open gives [A, B, default].
    Project projects[] = (Project[]) openProjectList.toArray(slots);

    if (defaultProjectOpen) {
      // The default project always takes the last slot.
      projects[nbrOpenProjects - 1] = defaultProject;
    }

    return projects;
  }

  /**
   * This method returns the opened project at the given index.
   */
  synchronized public static Project getOpenProject(int index) {
    // Indexes openProjectList only, which never holds the default project; out-of-range indexes
    // throw.
    return (Project) openProjectList.get(index);
  }

  /**
   * Counts modified projects in the open list; the default project is not counted.
   */
  synchronized public static int getModifiedProjectCount() {
    int modifiedCount = 0;

    for (int i = 0; i < openProjectList.size(); i++) {
      if (((Project) openProjectList.get(i)).isModified()) {
        modifiedCount++;
      }
    }

    return modifiedCount;
  }

  /**
   * This method returns a count of opened projects.
   */
  synchronized public static int getOpenProjectCount() {
    // Count of listed projects, without the default project.
    return openProjectList.size();
  }
}
