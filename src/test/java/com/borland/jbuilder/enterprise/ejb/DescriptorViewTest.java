package com.borland.jbuilder.enterprise.ejb;

import com.borland.console.node.ddeditor.EjbJarNode;
import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer51;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer60;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * The deployment descriptor views of an EJB module: the group node's descriptor editor nodes (one
 * a bean) and the EJB properties view the viewer factory gives a bean node, opened in the browser.
 */
public class DescriptorViewTest extends TestCase
{
  public DescriptorViewTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  /**
   * Depth-first search for the first JTable, c itself included; null if there is none.
   */
  private static JTable table(Component c)
  {
    if (c instanceof JTable)
      return (JTable)c;
    // A component that is not a container has no children to search.
    Component[] children = c instanceof Container ? ((Container)c).getComponents() : new Component[0];
    for (int i = 0; i < children.length; i++) {
      JTable t = table(children[i]);
      if (t != null)
        return t;
    }
    return null;
  }

  public void testBeanPropertySetInViewIsWrittenToModule() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("ddview", AppServer.makeFullName(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION));
    final File dir = ((Node)group).getProject().getProjectPath().getFileObject();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          // the descriptor editor's node of the module, with a node for each bean
          Node[] beans = ((EjbJarNode)group.getDelegate()).getChildren();
          assertEquals(1, beans.length);
          assertEquals("Hello", beans[0].getDisplayName());
          Browser browser = IdeTestSupport.browser();
          browser.setActiveNode(beans[0], true);
          NodeViewer viewer = browser.getViewerOfType(beans[0], EjbPropertiesViewer.class);
          browser.setActiveViewer(beans[0], viewer, true);
          JTable table = table(viewer.getViewerComponent());
          // The last row with that name wins; -1 means the property is not offered.
          int row = -1;
          for (int i = 0; i < table.getRowCount(); i++)
            if ("max-beans-in-free-pool".equals(String.valueOf(table.getValueAt(i, 0))))
              row = i;
          assertTrue("a stateless bean's WebLogic property is offered", row >= 0);
          // Column 0 holds the property name, column 1 its value.
          table.setValueAt("42", row, 1);
          // closing the view saves it
          browser.closeNode(beans[0]);
          group.save();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // The group file is read back from disk, so the check proves the save, not only the edit in
    // memory.
    DeploymentDescriptor[] dds = EjbGrpUtils.extractDescriptors(new FileInputStream(new File(dir, "ddview.ejbgrpx")));
    String all = "";
    for (int i = 0; i < dds.length; i++)
      all += new String(dds[i].getBytes(), "UTF-8");
    int at = all.indexOf("max-beans-in-free-pool");
    // "42" must come after the property name, not merely appear somewhere in the descriptors.
    assertTrue(all, at > 0 && all.indexOf("42", at) > 0);
  }
}
