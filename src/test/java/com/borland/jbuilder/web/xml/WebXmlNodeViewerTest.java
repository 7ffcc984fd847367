package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.web.WebServerRunTest;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import junit.framework.TestCase;

/**
 * Editing a web application's web.xml in its viewer (the tab WebAppDDNodeViewerFactory gives it in
 * the browser): the file is read into the descriptor, a change in the viewer's panel goes back into
 * the buffer, and saving writes it with the rest of the file kept.
 */
public class WebXmlNodeViewerTest extends TestCase
{
  public WebXmlNodeViewerTest(String name)
  {
    super(name);
  }

  static final String WEB_XML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n" +
      "<web-app>\n" +
      "  <display-name>Shop</display-name>\n" +
      "  <context-param><param-name>currency</param-name><param-value>EUR</param-value></context-param>\n" +
      "  <servlet><servlet-name>cart</servlet-name><servlet-class>shop.CartServlet</servlet-class>\n" +
      "    <init-param><param-name>size</param-name><param-value>10</param-value></init-param></servlet>\n" +
      "  <servlet-mapping><servlet-name>cart</servlet-name><url-pattern>/cart/*</url-pattern></servlet-mapping>\n" +
      "  <welcome-file-list><welcome-file>index.html</welcome-file></welcome-file-list>\n" +
      "</web-app>\n";

  /**
   * Searches depth first for a label of that text and returns the component it is set to label.
   * The first such label ends the search even if it labels nothing. Null if there is no such
   * label.
   */
  static Component labelled(Container c, String label)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JLabel && label.equals(((JLabel)children[i]).getText()))
        return ((JLabel)children[i]).getLabelFor();
      if (children[i] instanceof Container) {
        Component found = labelled((Container)children[i], label);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Opens the node in the browser and shows its web.xml editor tab, as a click on the tab does. */
  static WebXmlNodeViewer open(Browser browser, FileNode node)
  {
    try {
      browser.setActiveNode(node, true);
      // The viewer is looked up after the node is active and then made the active viewer, the same
      // order a tab click follows. Checked exceptions are wrapped because callers run inside
      // Runnable.run.
      WebXmlNodeViewer viewer = (WebXmlNodeViewer)browser.getViewerOfType(node, WebXmlNodeViewer.class);
      browser.setActiveViewer(node, viewer, true);
      return viewer;
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /** Saves the node's buffer and closes it in the browser. */
  static void saveAndClose(Browser browser, FileNode node)
  {
    try {
      // Saved before closing, so the panel's change reaches the file.
      node.getBuffer().save();
      browser.closeNode(node);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public void testWebXmlIsReadChangedAndWrittenBack() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = WebServerRunTest.webProject("webxml");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");
    File file = ProjectTestSupport.write(project.getProjectPath().getFileObject(), "shop/WEB-INF/web.xml", WEB_XML);
    final FileNode node = project.getNode(new Url(file));
    final JTextField[] displayName = new JTextField[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // The first label of resource 42 names the field, and the test holds on to it. Swing is
        // touched only on the event thread.
        displayName[0] = (JTextField)labelled(open(browser, node).getViewerComponent(), XmlResources.getString(42));
      }
    });
    ContextDescriptor descriptor = WebContextNode.matchDeploymentDescriptorNode(node).getDescriptor();
    ServletDescriptor cart = descriptor.findServlet("cart");
    assertEquals("shop.CartServlet", cart.getServletClass());
    assertEquals("10", cart.getInitParameters().get("size"));
    assertEquals("cart", descriptor.getServletMappings().get("/cart/*"));
    assertEquals("EUR", descriptor.getContextParameters().get("currency"));
    assertEquals("Shop", displayName[0].getText());

    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // The text is changed and saved in one event-thread run, so the save sees what the panel
        // put into the buffer.
        displayName[0].setText("Corner Shop");
        saveAndClose(browser, node);
      }
    });
    // Whitespace between tags is removed so the asserts don't depend on how the writer indents:
    // ">\n  <" becomes "><".
    String xml = ProjectTestSupport.read(file).replaceAll(">\\s+<", "><");
    assertTrue(xml, xml.indexOf("<display-name>Corner Shop</display-name>") >= 0);
    // The parts the test didn't touch must come back unchanged.
    assertTrue(xml, xml.indexOf("<context-param><param-name>currency</param-name><param-value>EUR</param-value></context-param>") >= 0);
    assertTrue(xml, xml.indexOf("<servlet><servlet-name>cart</servlet-name><servlet-class>shop.CartServlet</servlet-class>" +
                            "<init-param><param-name>size</param-name><param-value>10</param-value></init-param>") >= 0);
    assertTrue(xml, xml.indexOf("<servlet-mapping><servlet-name>cart</servlet-name><url-pattern>/cart/*</url-pattern></servlet-mapping>") >= 0);
    assertTrue(xml, xml.indexOf("<welcome-file-list><welcome-file>index.html</welcome-file></welcome-file-list>") >= 0);
  }

  /** The structure tree's section node of that label. */
  static DefaultMutableTreeNode section(JTree tree, String label)
  {
    // Only the root's direct children are searched, matched on their user object. Returns null if
    // none has that label.
    TreeNode root = (TreeNode)tree.getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++)
      if (label.equals(((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()))
        return (DefaultMutableTreeNode)root.getChildAt(i);
    return null;
  }

  public void testServletAndMappingAddedInTheEditor() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = WebServerRunTest.webProject("webxmladd");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");
    final File file = ProjectTestSupport.write(project.getProjectPath().getFileObject(), "shop/WEB-INF/web.xml", WEB_XML);
    final FileNode node = project.getNode(new Url(file));
    final WebXmlNodeViewerComponent[] panels = new WebXmlNodeViewerComponent[1];
    final JTree[] tree = new JTree[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        WebXmlNodeViewer viewer = open(browser, node);
        tree[0] = (JTree)UiTestSupport.find(viewer.getStructureComponent(), JTree.class);
        panels[0] = (WebXmlNodeViewerComponent)viewer.getViewerComponent();
      }
    });
    // Each group node is labelled with the name of the card it opens.
    assertNotNull(section(tree[0], XmlResources.getString(156)));
    assertNotNull(section(tree[0], XmlResources.getString(83)));
    assertNotNull(section(tree[0], XmlResources.getString(138)));

    // Posted rather than waited for, because the click opens an input box that would hold the
    // event thread until it is answered. The test thread waits for that box instead.
    UiTestSupport.later(new Runnable() {
      public void run() {
        ((WebXmlNodeViewer.StructureComponent)tree[0].getParent()).servletMenuItem.doClick();
      }
    });
    final Window input = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(input, JTextField.class)).setText("counter");
      }
    });
    UiTestSupport.click(input, "OK");
    UiTestSupport.waitForClose(input);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Adding a servlet opens its properties panel.
        assertSame(panels[0].servletPropertiesPanel, panels[0].getCurrentPanel());
        panels[0].servletPropertiesPanel.classField.setText("bake.CounterServlet");
        DefaultMutableTreeNode servlets = section(tree[0], XmlResources.getString(156));
        tree[0].setSelectionPath(new javax.swing.tree.TreePath(servlets.getPath()));
        // Selecting that section shows the mappings panel.
        assertSame(panels[0].servletMappingsPanel, panels[0].getCurrentPanel());
        MapPanel mappings = panels[0].servletMappingsPanel.mappingsPanel;
        mappings.addButton.doClick();
        // The add button appends a row, so the new row is the last one. Column 0 holds the URL
        // pattern and column 1 the servlet name, as the expected XML shows.
        int row = mappings.tableModel.getRowCount() - 1;
        mappings.tableModel.setValueAt("/count/*", row, 0);
        mappings.tableModel.setValueAt("counter", row, 1);
        saveAndClose(browser, node);
      }
    });
    String xml = ProjectTestSupport.read(file).replaceAll(">\\s+<", "><");
    assertTrue(xml, xml.indexOf("<servlet><servlet-name>counter</servlet-name><servlet-class>bake.CounterServlet</servlet-class></servlet>") >= 0);
    assertTrue(xml, xml.indexOf("<servlet-mapping><servlet-name>counter</servlet-name><url-pattern>/count/*</url-pattern></servlet-mapping>") >= 0);
    // The mapping that was already there must survive the added one.
    assertTrue(xml, xml.indexOf("<url-pattern>/cart/*</url-pattern>") >= 0);
  }

  /** A role's description and a resource's sharing scope edited in their tables. */
  public void testRoleAndResourceEditedInTheEditor() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = WebServerRunTest.webProject("webxmlroles");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");
    // A resource, a constraint and a role are inserted just before the closing tag of the shared
    // document.
    final File file = ProjectTestSupport.write(project.getProjectPath().getFileObject(), "shop/WEB-INF/web.xml", WEB_XML.replace(
        "</web-app>", "  <resource-ref><res-ref-name>jdbc/shop</res-ref-name><res-type>javax.sql.DataSource</res-type><res-auth>Container</res-auth></resource-ref>\n" +
        "  <security-constraint><web-resource-collection><web-resource-name>cart</web-resource-name><url-pattern>/cart/*</url-pattern></web-resource-collection>" +
        "<auth-constraint><role-name>clerk</role-name></auth-constraint></security-constraint>\n" +
        "  <security-role><role-name>clerk</role-name></security-role>\n</web-app>"));
    final FileNode node = project.getNode(new Url(file));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        WebXmlNodeViewer viewer = open(browser, node);
        JTree tree = (JTree)UiTestSupport.find(viewer.getStructureComponent(), JTree.class);
        WebXmlNodeViewerComponent panels = (WebXmlNodeViewerComponent)viewer.getViewerComponent();
        tree.setSelectionPath(new javax.swing.tree.TreePath(section(tree, XmlResources.getString(138)).getPath()));
        // Row 0 is the only role. The description goes in column 1.
        panels.securityRolesPanel.roleMapPanel.tableModel.setValueAt("Shop staff", 0, 1);
        tree.setSelectionPath(new javax.swing.tree.TreePath(section(tree, XmlResources.getString(132)).getPath()));
        ResourceReferencesPanel refs = panels.resourceReferencesPanel;
        // The value is taken from column 3's own combo editor, so it is one the editor offers.
        JComboBox scopes = (JComboBox)((DefaultCellEditor)refs.table.getColumnModel().getColumn(3).getCellEditor()).getComponent();
        refs.tableModel.setValueAt(scopes.getItemAt(1), 0, 3);
        saveAndClose(browser, node);
      }
    });
    String xml = ProjectTestSupport.read(file).replaceAll(">\\s+<", "><");
    // The constraint's reference to the role is kept.
    assertTrue(xml, xml.indexOf("<auth-constraint><role-name>clerk</role-name></auth-constraint>") >= 0);
    // The description is written before role-name.
    assertTrue(xml, xml.indexOf("<security-role><description>Shop staff</description><role-name>clerk</role-name></security-role>") >= 0);
    assertTrue(xml, xml.indexOf("<res-sharing-scope>Shareable</res-sharing-scope>") >= 0);
  }
}
