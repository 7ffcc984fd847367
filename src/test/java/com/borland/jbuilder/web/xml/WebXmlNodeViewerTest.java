package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServletDescriptor;
import com.borland.jbuilder.web.WebAppDDNodeViewerFactory;
import com.borland.jbuilder.web.WebServerPropertyGroup;
import com.borland.jbuilder.web.WebServerRunTest;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.AbstractBufferNodeViewer;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Editing a web application's web.xml in its viewer (the one WebAppDDNodeViewerFactory gives in
 * the Pro edition; made here directly): the file is read into the descriptor, a change in the
 * viewer's panel goes back into the buffer, and saving writes it with the rest of the file kept.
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

  public void testWebXmlIsReadChangedAndWrittenBack() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = WebServerRunTest.webProject("webxml");
    WebServerPropertyGroup.SERVLET_ENGINE.setValue(project, "Tomcat 4.0");
    File file = ProjectTestSupport.write(project.getProjectPath().getFileObject(), "shop/WEB-INF/web.xml", WEB_XML);
    final FileNode node = project.getNode(new Url(file));
    final AbstractBufferNodeViewer[] viewer = new AbstractBufferNodeViewer[1];
    final JTextField[] displayName = new JTextField[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        viewer[0] = (AbstractBufferNodeViewer)new WebAppDDNodeViewerFactory()
            .createNodeViewer(new Context(browser, node));
        viewer[0].createStructureComponent();
        Container component = viewer[0].createViewerComponent();
        viewer[0].viewerActivated(false);
        displayName[0] = (JTextField)labelled(component, XmlResources.getString(42));
      }
    });
    assertTrue(viewer[0] instanceof WebXmlNodeViewer);
    ContextDescriptor descriptor = WebContextNode.matchDeploymentDescriptorNode(node).getDescriptor();
    ServletDescriptor cart = descriptor.findServlet("cart");
    assertEquals("shop.CartServlet", cart.getServletClass());
    assertEquals("10", cart.getInitParameters().get("size"));
    assertEquals("cart", descriptor.getServletMappings().get("/cart/*"));
    assertEquals("EUR", descriptor.getContextParameters().get("currency"));
    assertEquals("Shop", displayName[0].getText());

    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        displayName[0].setText("Corner Shop");
        try {
          viewer[0].getBuffer().save();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        viewer[0].releaseViewer();
      }
    });
    String xml = ProjectTestSupport.read(file).replaceAll(">\\s+<", "><");
    assertTrue(xml, xml.indexOf("<display-name>Corner Shop</display-name>") >= 0);
    assertTrue(xml, xml.indexOf("<context-param><param-name>currency</param-name><param-value>EUR</param-value></context-param>") >= 0);
    assertTrue(xml, xml.indexOf("<servlet><servlet-name>cart</servlet-name><servlet-class>shop.CartServlet</servlet-class>" +
                            "<init-param><param-name>size</param-name><param-value>10</param-value></init-param>") >= 0);
    assertTrue(xml, xml.indexOf("<servlet-mapping><servlet-name>cart</servlet-name><url-pattern>/cart/*</url-pattern></servlet-mapping>") >= 0);
    assertTrue(xml, xml.indexOf("<welcome-file-list><welcome-file>index.html</welcome-file></welcome-file-list>") >= 0);
  }
}
