/*
 * Shows and edits a web application deployment descriptor as a tree plus editor panels over a text
 * buffer. setBufferContent parses the buffer bytes into the ContextDescriptor matched to the
 * context's file node, then rebuilds the tree. StructureComponent builds the tree from fixed
 * section names and the descriptor's filters, servlets, security constraints and resource
 * collections. Selecting a node records the current constraint in the shared constraint field and
 * hands the element to the viewer component. Popup actions add, rename or delete elements and
 * rebuild the tree with that element selected; rename and delete also write the descriptor back to
 * the buffer. Tree building reads panel names from viewerComponent, so that component must exist
 * first.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.FilterDescriptor;
import com.borland.jbuilder.runtime.servlet.SecurityConstraintDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.runtime.servlet.XmlConfigHelper;
import com.borland.jbuilder.web.DescriptorReader;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.ReadOnlyException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class WebXmlNodeViewer extends EditorPanelBufferNodeViewer {

  /**
   * Groups the lines reportXmlSourceProblem posts in the browser's message view; the static
   * initializer creates it once, titled like the viewer.
   */
  private static MessageCategory messageCategory;
  private static final Icon webAppIcon;
  private static final Icon filterIcon;
  private static final Icon servletIcon;
  private static final Icon securityIcon;
  private static final Icon resourceIcon;
  private static final Icon slashBracketIcon;

  /** the web app deployment descriptor support */
  private WebXmlSupport support;
  /**
   * Set by createStructureComponent and cleared by releaseViewer; refreshStructure and
   * setBufferContent call methods on it, so it must be set before they run.
   */
  private StructureComponent structure;
  /**
   * Owns the editor panels whose names label the tree's fixed sections; rebuildTree reads them, so
   * this must be created before any tree is built.
   */
  private WebXmlNodeViewerComponent viewerComponent;
  /**
   * Security constraint of the current selection, set by selectElement: a constraint node, or the
   * owner of a selected resource collection; null for anything else, which makes
   * addResourceCollection do nothing.
   */
  private SecurityConstraintDescriptor constraint;

  public String getViewerDescription(){
    return XmlResources.getString(177);
  }

  public String getViewerTitle(){
    return XmlResources.getString(178);
  }

  /**
   * Posts four lines: a header formatted with the file name, the exception's localized message,
   * then two fixed resource strings; a null browser means nothing is reported.
   */
  public static void reportXmlSourceProblem(
    Browser b, String filename, Exception ex) {
    if (b != null) {
      MessageView mv = b.getMessageView();
      mv.addMessage(
        messageCategory,
        Strings.format(XmlResources.getString(124),
         filename));
      mv.addMessage(
        messageCategory, ex.getLocalizedMessage());
      mv.addMessage(messageCategory, XmlResources.getString(33));
      mv.addMessage(messageCategory, XmlResources.getString(31));
    }
  }

  protected DescriptorReader getXmlReader() {
    return support.getReader();
  }

  public WebXmlNodeViewer(Context context, WebXmlSupport support) {
    super(context);
    this.support = support;
  }

  /**
   * Empty content means the buffer has no text yet, so the descriptor is written out to the buffer
   * instead; a read-only buffer leaves it empty without notice. Non-empty content is parsed twice
   * from the same bytes.
   */
  public void setBufferContent(byte[] content) {
    if (content.length > 0) {
      DescriptorReader reader = getXmlReader();
      try {
        // first, read a temp descriptor so that the real one doesn't get
        // corrupted if there is some serious error in reading
        byte[] bytes = XmlConfigHelper.stripDtdFromXml(content);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        // If this read throws, control goes straight to the catch and the real descriptor is never
        // read into.
        reader.read(getDeploymentDescriptor().getClone(), bis);
        // Runs only between the two reads, after the clone parsed without error.
        if (viewerComponent != null && viewerComponent.currentPanel != null) {
          // point the viewer component at the current descriptor
          if (getDeploymentDescriptor() != viewerComponent.currentPanel.getContextDescriptor()) {
            viewerComponent.applyContextDescriptor(getDeploymentDescriptor());
          }
          viewerComponent.currentPanel = null;
        }
        // the temp read succeeded, so read the real content now
        bis.reset();
        reader.read(getDeploymentDescriptor(), bis);
      }
      catch (Exception e) {
        // Parse errors go to the message view only; the tree below is refreshed either way.
        reportXmlSourceProblem(context.getBrowser(), context.getNode().
                               getLongDisplayName(), e);
      }
    }
    else {
      try {
        getBuffer().setContent(this);
      }
      catch (ReadOnlyException e) {
      }
    }
    // The browser activates the viewer before it asks for the structure tree.
    getStructureComponent();
    // Rebuilding with a null path selects the root, which shows the whole descriptor.
    structure.refresh();
  }

  static {
    // Runs once when the class loads, so every viewer shares this category and these icons.
    messageCategory = new MessageCategory(XmlResources.getString(178));

    webAppIcon = BrowserIcons.ICON_WEBAPP_DD;
    filterIcon = BrowserIcons.ICON_WEBAPP_FILTER;
    servletIcon = BrowserIcons.ICON_WEBAPP_SERVLET;
    securityIcon = BrowserIcons.ICON_SECURITY;
    resourceIcon = BrowserIcons.ICON_WEBAPP_RESOURCE;
    slashBracketIcon = BrowserIcons.ICON_WEB_SLASH_BRACKET;
  }

  void refreshStructure() {
    structure.refresh();
  }

  /**
   * True while the selection is a security constraint or one of its resource collections.
   */
  boolean hasConstraint() {
    return constraint != null;
  }

  void renameNode(Object element) {
    // Only filters, servlets, security constraints and web resource collections get a type word;
    // any other element leaves it null and nothing happens.
    String type = null;
    if (element instanceof FilterDescriptor) {
      type = XmlResources.getString(78);
    }
    else if (element instanceof ServletDescriptor) {
      type = XmlResources.getString(149);
    }
    else if (element instanceof SecurityConstraintDescriptor) {
      type = XmlResources.getString(139);
    }
    else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection) {
      type = XmlResources.getString(179);
    }

    if (type != null) {
      // showInputDialog takes the message before the title, so title fills the prompt text and msg
      // the window caption.
      String title = Strings.format(
          XmlResources.getString(114), type.toLowerCase());
      String msg = Strings.format(XmlResources.getString(131), type);
      String input = JOptionPane.showInputDialog(context.getBrowser(), title, msg, JOptionPane.PLAIN_MESSAGE);
      // Cancel gives null and a blank entry trims to empty; both abort without touching the
      // descriptor.
      if (input == null) {
        return;
      }
      input = input.trim();
      if (input.length() == 0) {
        return;
      }
      try {
        if (element instanceof FilterDescriptor) {
          getDeploymentDescriptor().renameFilter((FilterDescriptor)element, input);
        }
        else if (element instanceof ServletDescriptor) {
          getDeploymentDescriptor().renameServlet((ServletDescriptor)element, input);
        }
        else if (element instanceof SecurityConstraintDescriptor) {
          getDeploymentDescriptor().renameSecurityConstraint((SecurityConstraintDescriptor)element, input);
        }
        else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection) {
          getDeploymentDescriptor().renameWebResourceCollection((SecurityConstraintDescriptor.WebResourceCollection)element, input);
        }
      }
      catch (Exception iae) {
        JOptionPane.showMessageDialog(context.getBrowser(),
          iae.getMessage(),
          XmlResources.getString(30),
          JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Writes the renamed descriptor back into the buffer; a read-only buffer is ignored and only
      // the tree reflects the change.
      try {
        getBuffer().setContent(this);
      }
      catch (ReadOnlyException ex) {
      }
      // Rebuilding with the renamed element selects its new node so the selection does not jump.
      structure.rebuildTree(element);
    }
  }

  /**
   * Asks for confirmation and deletes the element, then writes the buffer and rebuilds the tree.
   * For a web resource collection whose getSiblingCount() is 0, the whole owning security
   * constraint is deleted instead, with a different warning; any other count removes only that
   * collection.
   */
  void deleteNode(Object element) {
    String title = null;
    boolean isLastChild = false;

    if (element instanceof FilterDescriptor) {
      title = XmlResources.getString(78);
    }
    else if (element instanceof ServletDescriptor) {
      title = XmlResources.getString(149);
    }
    else if (element instanceof SecurityConstraintDescriptor) {
      title = XmlResources.getString(139);
    }
    else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection) {
      title = XmlResources.getString(179);
      SecurityConstraintDescriptor.WebResourceCollection resourceCollection =
          (SecurityConstraintDescriptor.WebResourceCollection)element;
      isLastChild = (resourceCollection.getSiblingCount() == 0);
    }

    if (title != null) {
      // input holds the dialog's caption and msg its body text, matching showConfirmDialog's
      // message-then-title order.
      String input =
          Strings.format(XmlResources.getString(36), title);
      String msg;
      if (isLastChild) {
        msg = XmlResources.getString(37);
      }
      else {
        msg = XmlResources.getString(21);
      }
      int result = JOptionPane.showConfirmDialog(context.getBrowser(),
        msg, input, JOptionPane.YES_NO_OPTION);
      if (result == JOptionPane.YES_OPTION) {
        if (element instanceof FilterDescriptor) {
          getDeploymentDescriptor().deleteFilter((FilterDescriptor)element);
        }
        else if (element instanceof ServletDescriptor) {
          getDeploymentDescriptor().deleteServlet((ServletDescriptor)element);
        }
        else if (element instanceof SecurityConstraintDescriptor) {
          getDeploymentDescriptor().deleteSecurityConstraint((SecurityConstraintDescriptor)element);
        }
        else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection) {
          if (isLastChild) {
            getDeploymentDescriptor().deleteSecurityConstraint(
                ((SecurityConstraintDescriptor.WebResourceCollection)element).getSecurityConstraint());
          }
          else {
            getDeploymentDescriptor().deleteWebResourceCollection((SecurityConstraintDescriptor.WebResourceCollection)element);
          }
        }
        try {
          getBuffer().setContent(this);
        }
        catch (ReadOnlyException ex) {
        }
        // Once the element is gone from the descriptor no node matches it, so the selection falls
        // back to its section node, which the add helpers push by type alone.
        structure.rebuildTree(element);
      }
    }
  }

  /**
   * The new collection is created by the selected constraint itself, then the tree is rebuilt with
   * it selected; a cancelled or blank name adds nothing.
   */
  void addResourceCollection() {
    if (constraint != null) {
      String msg = XmlResources.getString(111);
      String input = JOptionPane.showInputDialog(context.getBrowser(), msg,
          XmlResources.getString(118),
                                                 JOptionPane.PLAIN_MESSAGE);
      if (input != null) {
        input = input.trim();
        if (input.length() > 0) {
          SecurityConstraintDescriptor.WebResourceCollection c =
              constraint.newWebResourceCollection(input);
          structure.rebuildTree(c);
        }
      }
    }
  }

  /**
   * Only Servlet 2.3 descriptors prompt for a display name, and there cancel or a blank name
   * aborts; otherwise the constraint is added with an empty display name.
   */
  void addSecurityConstraint() {
    String displayName = "";
    if (support.isServlet23()) {
      String msg =
          XmlResources.getString(109);
      String input = JOptionPane.showInputDialog(context.getBrowser(),
          msg,
          XmlResources.getString(115),
          JOptionPane.PLAIN_MESSAGE);
      if (input == null) {
        return;
      }
      displayName = input.trim();
      if (displayName.length() == 0) {
        return;
      }
    }

    SecurityConstraintDescriptor sc = new SecurityConstraintDescriptor();
    sc.setDisplayName(displayName);
    getDeploymentDescriptor().addSecurityConstraint(sc);
    structure.rebuildTree(sc);
  }

  /**
   * A cancelled or blank name adds nothing; otherwise the new servlet is added under the trimmed
   * name and selected in the rebuilt tree.
   */
  void addServlet() {
    String msg = XmlResources.getString(110);
    String input = JOptionPane.showInputDialog(context.getBrowser(), msg,
        XmlResources.getString(116),
                                               JOptionPane.PLAIN_MESSAGE);
    if (input != null) {
      input = input.trim();
      if (input.length() > 0) {
        ServletDescriptor sd = new ServletDescriptor();
        sd.setName(input);
        getDeploymentDescriptor().addServlet(sd);
        structure.rebuildTree(sd);
      }
    }
  }

  /**
   * Same flow as addServlet; the popup offers it only for Servlet 2.3 descriptors.
   */
  void addFilter() {
    String msg = XmlResources.getString(108);
    String input = JOptionPane.showInputDialog(context.getBrowser(), msg,
        XmlResources.getString(113),
        JOptionPane.PLAIN_MESSAGE);
    if (input != null) {
      input = input.trim();
      if (input.length() > 0) {
        FilterDescriptor fd = new FilterDescriptor();
        fd.setName(input);
        getDeploymentDescriptor().addFilter(fd);
        structure.rebuildTree(fd);
      }
    }
  }

  /**
   * Looked up on every call rather than cached; all reads, edits and tree builds in this class go
   * through it.
   */
  ContextDescriptor getDeploymentDescriptor() {
    return WebContextNode.matchDeploymentDescriptorNode(
        (FileNode)context.getNode()).getDescriptor();
  }

  /**
   * The StructureComponent is reused once made, but each call wraps it in a new JScrollPane.
   */
  public JComponent createStructureComponent() {
    if (structure == null) {
      structure = new StructureComponent();
    }
    return new JScrollPane(structure);
  }

  /**
   * The Servlet 2.3 flag is fixed when the component is first built; later calls return that same
   * instance.
   */
  public JComponent createViewerComponent() {
    if (viewerComponent == null) {
      viewerComponent =
          new WebXmlNodeViewerComponent(this, support.isServlet23());
    }
    return viewerComponent;
  }

  /**
   * Both references are dropped so the next create calls build fresh components.
   */
  public void releaseViewer() {
    super.releaseViewer();
    structure = null;
    if (viewerComponent != null) {
      viewerComponent = null;
    }
  }

  public EditorPanel getCurrentPanel() {
    if (viewerComponent == null) {
      return null;
    }
    else {
      return viewerComponent.getCurrentPanel();
    }
  }

  /**
   * Tree whose node user objects are null for the root, a String for each fixed section, or a
   * descriptor element; rendering, popup contents and selection handling all branch on that type.
   */
  class StructureComponent extends JPanel {

    private JTree tree;

    public StructureComponent() {
      this.tree = new SearchTree();

      // build the popup menu
      filterMenuItem = new FilterMenuItem(this,
          XmlResources.getString(2),
          BrowserIcons.ICON_WEBAPP_FILTER_NEW);

      servletMenuItem = new ServletMenuItem(this,
          XmlResources.getString(10),
          BrowserIcons.ICON_WEBAPP_SERVLET_NEW);

      constraintMenuItem = new SecurityConstraintMenuItem(this,
          XmlResources.getString(6),
          BrowserIcons.ICON_SECURITY_NEW);

      resourceMenuItem = new
          ResourceMenuItem(this, XmlResources.getString(15),
              BrowserIcons.ICON_WEBAPP_RESOURCE_NEW);

      // A layout failure is only printed, so the panel can end up without its tree.
      try {
        layoutComponents();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    WebXmlNodeViewer getViewer() {
      return WebXmlNodeViewer.this;
    }

    /**
     * JPanel's constructor calls updateUI before tree is assigned, so the renderer is set in a
     * queued task that runs after construction finishes.
     */
    public void updateUI() {
      super.updateUI();
      // put the custom cell renderer back once the UI update is done
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          tree.setCellRenderer(new StructureCellRenderer());
        }
      });
    }

    /**
     * Adds the security section and a node per constraint, each holding its resource collections.
     * It also appends to paths the chain leading to path: the section when path is a constraint or
     * collection, then the matching constraint node, then the matching collection node. For a
     * collection C owned by constraint K, paths gains section, K, C in that order.
     */
    private void addConstraintNodes(DefaultMutableTreeNode root,
        Object path, List paths) {
      ContextDescriptor dd = getDeploymentDescriptor();
      DefaultMutableTreeNode n =
          new DefaultMutableTreeNode(viewerComponent.securityRolesPanel.getName());
      root.add(n);
      if (path instanceof SecurityConstraintDescriptor ||
          path instanceof SecurityConstraintDescriptor.WebResourceCollection) {
        paths.add(n);
      }
      SecurityConstraintDescriptor[] cns = dd.getSecurityConstraints();
      for (int i=0; i < cns.length; i++) {
        n.add(new DefaultMutableTreeNode(cns[i]));
        // && binds tighter than ||, so this matches the constraint itself, or the constraint that
        // owns a selected collection.
        if (cns[i] == path ||
            path instanceof SecurityConstraintDescriptor.WebResourceCollection &&
                ((SecurityConstraintDescriptor.WebResourceCollection)path).getSecurityConstraint() == cns[i]) {
          paths.add(n.getLastChild());
        }
        Iterator it = cns[i].getWebResourceCollections().iterator();
        while (it.hasNext()) {
          // The last child of the section is the constraint node just added, so collections nest
          // under their own constraint.
          DefaultMutableTreeNode n2 = (DefaultMutableTreeNode)n.getLastChild();
          n2.add(new DefaultMutableTreeNode(it.next()));
          if (((DefaultMutableTreeNode)n2.getLastChild()).getUserObject() == path) {
            paths.add(n2.getLastChild());
          }
        }
      }
    }

    /**
     * Adds the servlet section and one node per servlet; when path is a servlet the section goes
     * into paths, followed by its node if found.
     */
    private void addServletNodes(DefaultMutableTreeNode root,
        Object path, List paths) {
      ContextDescriptor dd = getDeploymentDescriptor();
      DefaultMutableTreeNode n =
          new DefaultMutableTreeNode(viewerComponent.servletMappingsPanel.getName());
      root.add(n);
      if (path instanceof ServletDescriptor) {
        paths.add(n);
      }
      ServletDescriptor[] ss = dd.getServlets();
      for (int i=0; i < ss.length; i++) {
        n.add(new DefaultMutableTreeNode(ss[i]));
        if (ss[i] == path) {
          paths.add(n.getLastChild());
        }
      }
    }

    /**
     * Adds the filter section and one node per filter, pushing the section then the matching
     * filter onto paths, as addServletNodes does.
     */
    private void addFilterNodes(DefaultMutableTreeNode root,
        Object path, List paths) {
      ContextDescriptor dd = getDeploymentDescriptor();
      DefaultMutableTreeNode n =
          new DefaultMutableTreeNode(viewerComponent.filterMappingsPanel.getName());
      root.add(n);
      if (path instanceof FilterDescriptor) {
        paths.add(n);
      }
      FilterDescriptor[] fs = dd.getFilters();
      for (int i=0; i < fs.length; i++) {
        n.add(new DefaultMutableTreeNode(fs[i]));
        if (fs[i] == path) {
          paths.add(n.getLastChild());
        }
      }
    }

    /**
     * Builds a fresh model in fixed display order; filters, listeners, EJB local references and
     * resource environment references appear only for Servlet 2.3. treepath starts with the root,
     * and only the helper matching path's type adds to it, so it stays one parent-to-child chain.
     * With a null path it holds just the root, which then becomes the selection.
     */
    void rebuildTree(Object path) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      List treepath = new ArrayList();
      treepath.add(root);

      root.add(new DefaultMutableTreeNode(viewerComponent.contextParametersPanel.getName()));
      if (support.isServlet23()) {
        addFilterNodes(root, path, treepath);
        root.add(new DefaultMutableTreeNode(viewerComponent.listenersPanel.getName()));
      }
      addServletNodes(root, path, treepath);

      root.add(new DefaultMutableTreeNode(viewerComponent.tagLibrariesPanel.getName()));
      root.add(new DefaultMutableTreeNode(viewerComponent.mimeTypesPanel.getName()));
      root.add(new DefaultMutableTreeNode(viewerComponent.errorPagesPanel.getName()));
      root.add(new DefaultMutableTreeNode(viewerComponent.environmentPanel.getName()));
      root.add(new DefaultMutableTreeNode(viewerComponent.ejbReferencesPanel.getName()));
      if (support.isServlet23()) {
        root.add(new DefaultMutableTreeNode(viewerComponent.ejbLocalReferencesPanel.getName()));
      }
      root.add(new DefaultMutableTreeNode(viewerComponent.resourceReferencesPanel.getName()));
      if (support.isServlet23()) {
        root.add(new DefaultMutableTreeNode(viewerComponent.resourceEnvReferencesPanel.getName()));
      }
      root.add(new DefaultMutableTreeNode(viewerComponent.loginPanel.getName()));

      addConstraintNodes(root, path, treepath);

      tree.setModel(new DefaultTreeModel(root));
      // Changing the selection fires the selection listener, which calls selectElement and updates
      // the shown panel.
      tree.setSelectionPath(new TreePath(treepath.toArray()));
    }

    void refresh() {
      rebuildTree(null);
    }

    /**
     * Made once in the constructor and shared by every popup; adding one to a new popup removes it
     * from the previous one.
     */
    JMenuItem filterMenuItem;
    JMenuItem servletMenuItem;
    JMenuItem constraintMenuItem;

    JMenuItem resourceMenuItem;
    /**
     * Builds a new menu each time for the clicked node's user object. The root (null) and section
     * strings offer the add items; elements offer an add item of their kind, rename where allowed,
     * and delete. Filters get add and rename only for Servlet 2.3, constraints get rename only
     * then. Any other object gets delete alone.
     */
    private JPopupMenu buildPopupMenu(final Object element) {
      JPopupMenu popup = new JPopupMenu();
      JMenuItem rename =
          new JMenuItem(
          XmlResources.getString(130), BrowserIcons.ICON_BLANK);
      JMenuItem delete =
          new JMenuItem(XmlResources.getString(35), BrowserIcons.ICON_BLANK);

      rename.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          renameNode(element);
        }
      });
      delete.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteNode(element);
        }
      });

      if (element == null || element instanceof String) {
        if (support.isServlet23()) popup.add(filterMenuItem);
        popup.add(servletMenuItem);
        popup.add(constraintMenuItem);
      }
      else {
        if (element instanceof FilterDescriptor) {
          if (support.isServlet23()) {
            popup.add(filterMenuItem);
            popup.add(rename);
          }
        }
        else if (element instanceof ServletDescriptor) {
          popup.add(servletMenuItem);
          popup.add(rename);
        }
        else {
          if (element instanceof SecurityConstraintDescriptor) {
            popup.add(constraintMenuItem);
            if (support.isServlet23()) popup.add(rename);
            popup.add(resourceMenuItem);
          }
          else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection) {
            popup.add(resourceMenuItem);
            popup.add(rename);
          }
        }
        popup.add(delete);
      }

      // For a read-only buffer every item is shown but disabled; the cast holds because only
      // JMenuItems are added.
      if (getBuffer().isReadOnly()) {
        MenuElement[] elems = popup.getSubElements();
        for (int i=0; i < elems.length; i++) {
          ((JMenuItem)elems[i].getComponent()).setEnabled(false);
        }
      }

      return popup;
    }

    /**
     * A click on a row selects it first, so selectElement sets constraint before a menu action
     * reads it; a click off every row builds the menu for null.
     */
    private void showPopup(MouseEvent e) {
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      JPopupMenu pp;

      if (path != null) {
        if (!tree.isPathSelected(path)) {
          tree.setSelectionPath(path);
        }
        pp = buildPopupMenu(((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject());
      }
      else {
        pp = buildPopupMenu(null);
      }
      pp.show((Component)e.getSource(), e.getX(), e.getY());
    }

    /**
     * A null element, the root, shows the whole descriptor. constraint is set for a constraint or
     * a collection's owner and cleared otherwise.
     */
    private void selectElement(Object element) {
      if (element == null) {
        element = getDeploymentDescriptor();
      }
      if (element instanceof SecurityConstraintDescriptor) {
        constraint = (SecurityConstraintDescriptor)element;
      }
      else if (element instanceof SecurityConstraintDescriptor.WebResourceCollection) {
        constraint =
            ((SecurityConstraintDescriptor.WebResourceCollection)element).
            getSecurityConstraint();
      }
      else {
        constraint = null;
      }
      viewerComponent.showElement(element);
    }

    private void layoutComponents() throws Exception {
      setLayout(new BorderLayout());

      tree.setCellRenderer(new StructureCellRenderer());
      tree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          TreePath selPath = tree.getSelectionPath();
          if (selPath != null) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)selPath.getLastPathComponent();
            selectElement(node.getUserObject());
          }
        }
      });

      // Both press and release are checked because platforms differ on which one is the popup
      // trigger.
      tree.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger()) {
            showPopup(e);
            e.consume();
          }
        }
        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger()) {
            showPopup(e);
            e.consume();
          }
        }
      });

      add(tree, BorderLayout.CENTER);
    }

    /**
     * Shows elements by name, constraints by display name, each with its type icon. The root gets
     * a fixed label and the web app icon, and section strings keep their own text with the
     * slash-bracket icon. The label string, not the node, goes to the superclass, so that string
     * is what is drawn.
     */
    private class StructureCellRenderer extends DefaultTreeCellRenderer {
      public Component getTreeCellRendererComponent(JTree tree, Object object, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        String labelText = object.toString();
        Icon icon = slashBracketIcon;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)object;
        if (node.getUserObject() == null){
          labelText = XmlResources.getString(175);
          icon = webAppIcon;
        }
        else if (node.getUserObject() instanceof FilterDescriptor) {
          labelText = ((FilterDescriptor)node.getUserObject()).getName();
          icon = filterIcon;
        }
        else if (node.getUserObject() instanceof ServletDescriptor) {
          labelText = ((ServletDescriptor)node.getUserObject()).getName();
          icon = servletIcon;
        }
        else if (node.getUserObject() instanceof SecurityConstraintDescriptor) {
          labelText = ((SecurityConstraintDescriptor)node.getUserObject()).getDisplayName();
          icon = securityIcon;
        }
        else if (node.getUserObject() instanceof SecurityConstraintDescriptor.WebResourceCollection) {
          labelText = ((SecurityConstraintDescriptor.WebResourceCollection)node.getUserObject()).getName();
          icon = resourceIcon;
        }
        super.getTreeCellRendererComponent(
            tree, labelText, selected, expanded, leaf, row, hasFocus);
        // Set after the superclass call, which would otherwise leave its own leaf or folder icon.
        setIcon(icon);
        return this;
      }
    }
  }

}
