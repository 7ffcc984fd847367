package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.JbEjbModelerViewer;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EnterpriseJavaBeanUI;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import junit.framework.TestCase;

/**
 * The EJB 2.0 designer on an EJB module: the tab its factory gives the group node in the browser.
 */
public class EjbDesignerTest extends TestCase
{
  public EjbDesignerTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
      }
    });
    EnterpriseTestSupport.cleanUp();
  }

  /** Opens the group in the browser and shows its designer tab, as a click on the tab does. */
  static JbEjbModelerViewer open(EJBGRPFileNode group) throws Exception
  {
    Browser browser = IdeTestSupport.browser();
    browser.setActiveProject(((Node)group).getProject());
    browser.setActiveNode((Node)group, true);
    JbEjbModelerViewer viewer = (JbEjbModelerViewer)browser.getViewerOfType((Node)group, JbEjbModelerViewer.class);
    browser.setActiveViewer((Node)group, viewer, true);
    return viewer;
  }

  /** Drops the group's unsaved edits and closes it in the browser, so that no save prompt comes. */
  static void close(EJBGRPFileNode group) throws Exception
  {
    group.getBuffer().revert();
    IdeTestSupport.browser().closeNode((Node)group);
  }

  private static EnterpriseJavaBeanUI box(JbEjbModelerViewer viewer, String name)
  {
    Component[] c = viewer.getEjbModelerManager().getEjbModelerRootPane().getContentPane().getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof EnterpriseJavaBeanUI && name.equals(((EnterpriseJavaBeanUI)c[i]).getEmtEnterpriseJavaBean().getName()))
        return (EnterpriseJavaBeanUI)c[i];
    return null;
  }

  public void testSessionBeanMadeInDesignerIsWrittenAndShownAgain() throws Exception
  {
    final EJBGRPFileNode group = EjbModuleTest.module("designer", AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    final Node node = (Node)group;
    final File dir = node.getProject().getProjectPath().getFileObject();
    final File notes = EnterpriseTestSupport.write(new File(EnterpriseTestSupport.tmp(), "notes.txt"), "notes\n");
    final JbEjbModelerViewer[] viewer = new JbEjbModelerViewer[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          viewer[0] = open(group);
          assertNotNull("the module's bean is shown", box(viewer[0], "Hello"));
          // a file outside the projects opened and closed leaves the Default project the active
          // one; the module shown again from there brings its designer back before its project
          // is the active one again
          Browser browser = IdeTestSupport.browser();
          browser.doOpen(new Url(notes), null, false);
          browser.closeNode(browser.getActiveNode());
          browser.setActiveNode(node, true);
          // the designer's popup menu, on a right click in the empty canvas; File > Save All
          Component canvas = viewer[0].getEjbModelerManager().getEjbModelerRootPane().getContentPane();
          canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                              InputEvent.BUTTON3_DOWN_MASK, 600, 500, 1, true, MouseEvent.BUTTON3));
          MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
          assertTrue("popup shown", path.length > 0 && path[0] instanceof JPopupMenu);
          Component[] items = ((JPopupMenu)path[0]).getComponents();
          JMenuItem item = null;
          for (int i = 0; i < items.length; i++)
            if (items[i] instanceof JMenuItem && "New Session Bean".equals(((JMenuItem)items[i]).getText()))
              item = (JMenuItem)items[i];
          assertNotNull("New Session Bean in the popup", item);
          item.doClick();
          MenuSelectionManager.defaultManager().clearSelectedPath();
          assertNotNull("the new bean is shown", box(viewer[0], "Session"));
          IdeFiles.clickMenu("File", Browser.ACTION_NodeSaveAll);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        finally {
          try {
            close(group);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      }
    });
    String pkg = viewer[0].getEjbModelerManager().getPackage();
    File src = new File(dir, "src/" + (pkg == null || pkg.length() == 0 ? "" : pkg.replace('.', '/') + "/"));
    String[] files = {"SessionBean.java", "SessionHome.java", "Session.java"};
    for (int i = 0; i < files.length; i++)
      assertTrue(new File(src, files[i]).getPath(), new File(src, files[i]).isFile());
    // the module's descriptors stand in its group file
    DeploymentDescriptor[] dds = EjbGrpUtils.extractDescriptors(new FileInputStream(new File(dir, "designer.ejbgrpx")));
    String ejbJar = null;
    for (int i = 0; i < dds.length; i++)
      if (dds[i].getName().equals("ejb-jar.xml"))
        ejbJar = new String(dds[i].getBytes(), "UTF-8");
    assertTrue(ejbJar, ejbJar != null && ejbJar.indexOf("<ejb-name>Session</ejb-name>") > 0 && ejbJar.indexOf("<ejb-name>Hello</ejb-name>") > 0);

    // opened again, the designer reads the bean back from the module and its sources
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          viewer[0] = open(group);
          EnterpriseJavaBeanUI box = box(viewer[0], "Session");
          assertNotNull("the bean is shown again", box);
          assertTrue(box.getEmtEnterpriseJavaBean() instanceof EmtSessionBean);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        finally {
          try {
            close(group);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      }
    });
  }
}
