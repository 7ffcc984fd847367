package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JTable;
import javax.swing.KeyStroke;

import junit.framework.TestCase;

/**
 * The EAR wizard on a project holding an EJB module and a web application, and the EAR that
 * Make writes from its group.
 */
public class EarBuildTest extends TestCase
{
  public EarBuildTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  /** The showing component of that class below c, or null. */
  static java.awt.Component showing(Container c, Class type)
  {
    // Only c's children are tested, never c itself.
    java.awt.Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // A hidden component is skipped with its whole subtree, so parts of pages not shown are
      // never found.
      if (!children[i].isShowing())
        continue;
      if (type.isInstance(children[i]))
        return children[i];
      java.awt.Component found = children[i] instanceof Container ? showing((Container)children[i], type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** Next until the wizard's dialog shows the page of that title; its component of that class. */
  private static java.awt.Component nextTo(WizardDriver d, String title, Class type) throws Exception
  {
    // At most 10 presses of Next; the loop stops as soon as the page's title shows.
    for (int i = 0; i < 10 && WizardDriver.text(d.dialog).indexOf(title) < 0; i++)
      d.next();
    // A wizard with no such page fails here with the title, not later with a null component.
    assertTrue("no page " + title, WizardDriver.text(d.dialog).indexOf(title) >= 0);
    return showing(d.dialog, type);
  }

  /** Project > Make writes the module's jar and the web application's WAR, then the .ear holding both. */
  public void testEarWizardWithModuleAndWebApplicationThenMake() throws Exception
  {
    EJBGRPFileNode module = EjbModuleTest.module("earapp",
        AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    Project project = ((com.borland.primetime.node.Node)module).getProject();
    File dir = project.getProjectPath().getFileObject();

    // The web application is made first, so that the EAR wizard's web module page lists it.
    WizardDriver d = new WizardDriver("Web/Web Application");
    WizardPage p = d.start();
    WizardDriver.set(p, "Name:", "shop");
    WizardDriver.set(p, "Directory:", new File(dir, "shop").getPath());
    WizardDriver.set(p, "Generate WAR", Boolean.TRUE);
    d.finish();

    // the EAR of the project's name, with the EJB module (its row checked with the space bar)
    // and the web application (its row's Include box)
    d = new WizardDriver("Enterprise/EAR");
    d.start();
    final CheckTree modules = (CheckTree)nextTo(d, "Add EJB-JAR modules", CheckTree.class);
    d.step(new WizardDriver.Step() {
      public void run() {
        // Row 0 must be the EJB module before it is toggled, so the key press checks the right
        // row.
        assertEquals("earapp", String.valueOf(modules.getModel().getChild(modules.getModel().getRoot(), 0)));
        modules.setSelectionRow(0);
        // The space bar's action toggles the check of the selected row, as a user's key press
        // does.
        modules.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0))
            .actionPerformed(new ActionEvent(modules, ActionEvent.ACTION_PERFORMED, " "));
      }
    });
    d.next();
    final JTable webApps = (JTable)nextTo(d, "Add web modules", JTable.class);
    d.step(new WizardDriver.Step() {
      public void run() {
        // Column 1 holds the web module's name, column 0 its Include box.
        assertEquals("shop", webApps.getValueAt(0, 1));
        webApps.setValueAt(Boolean.TRUE, 0, 0);
      }
    });
    d.finish();

    Browser browser = IdeTestSupport.browser();
    List problems = ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake);
    // The EAR is named after the module and written in the project directory.
    ZipFile zip = new ZipFile(new File(dir, "earapp.ear"));
    try {
      // The build's problems serve only as failure messages.
      assertNotNull(problems.toString(), zip.getEntry("earapp.jar"));
      assertNotNull(problems.toString(), zip.getEntry("shop.war"));
      String xml = ProjectTestSupport.read(zip.getInputStream(zip.getEntry("META-INF/application.xml")));
      // Module order, line breaks and indentation are all matched exactly, so any change to how
      // application.xml is formatted fails this test.
      assertTrue(xml, xml.indexOf("<module>\n    <ejb>earapp.jar</ejb>\n  </module>\n  <module>\n    <web>\n"
          + "      <web-uri>shop.war</web-uri>\n      <context-root>shop</context-root>") > 0);
    }
    finally {
      // The archive is closed even when an assertion fails.
      zip.close();
    }
  }
}
