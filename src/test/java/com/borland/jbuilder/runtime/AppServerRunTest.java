package com.borland.jbuilder.runtime;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.bes.BESPropertyGroup;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * The project's EJB container run in a child VM with its EJB jars, an EJB jar deployed to it and
 * listed, and the container stopped: against the stand-in Borland AppServer 4.5 of
 * stubs/standin/make-home.sh. The runner, the deploy actions and the server are behind the
 * Enterprise edition check: they are made here as their OpenTools would make them.
 */
public class AppServerRunTest extends TestCase
{
  public AppServerRunTest(String name)
  {
    super(name);
  }

  /**
   * Runs even when the test fails, so the enterprise setup does not carry over to the next test.
   */
  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  public void testContainerRunDeployListAndStop() throws Exception
  {
    EnterpriseTestSupport.start();
    final Browser browser = IdeTestSupport.browser();
    File home = EnterpriseTestSupport.makeHome("bes");
    AppServer server = AppServerManager.getAppServer("Borland AppServer 4.5");
    // What the server's setup page saves for an install folder.
    BESPropertyGroup.INSTALL_PATH_45.setValue(home.getPath());
    // The home moves from another folder to the made one: the class path is updated from the new
    // path, then the home is set.
    server.setHomeDirectory(new Url(new File("/Borland/AppServer")));
    server.updateClassPathWithNewHomeDirectory(home.getPath());
    server.setHomeDirectory(new Url(home));

    final JBProject project = RunTestSupport.project("ejb", new String[0]);
    // "0" keeps the run from making the project first.
    RunPropertyGroup.COMPILE_ON_RUN.setValue(project, "0");
    EnterpriseTestSupport.chooseServer(browser, project, server.getFullName());
    ejbJar(RunTestSupport.file(project, "cart.jar"), "Cart");
    final File orders = ejbJar(RunTestSupport.file(project, "orders.jar"), "Orders");

    final Map map = RunTestSupport.configuration(project, "");
    // Only cart.jar is in the container's list, so orders.jar reaches the container only through
    // the deploy action below.
    AppServerRunner.EJB_JARS.setValues(map, new String[] {"cart.jar"});
    AppServerRunner.EJB_JARS_SAVED.setValue(map, "1");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        new AppServerRunner().run(browser, project, map, false);
      }
    });
    assertTrue(RunTestSupport.waitForConsole("deployed: cart.jar", ""));
    assertTrue(RunTestSupport.waitForConsole("server \"ejbcontainer\" started", ""));
    // The container's tab is kept because the deploy and list actions bring their own tabs to the
    // front.
    final MessageCategory container = browser.getMessageView().getActiveTab();
    // A one-element array lets the event-thread code hand the group to the later step.
    final DeployActionGroup[] deploy = new DeployActionGroup[1];
    try {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          ArrayList jars = new ArrayList();
          jars.add(project.getNode(new Url(orders)));
          // Action 0 of the group deploys the chosen jar, and action 1 lists the container's jars,
          // as the console checks show.
          DeployActionGroup group = deploy[0] = new DeployActionGroup(1 | 8, project, new Node[] {(Node)jars.get(0)}, jars, null, "Deploy", 'D', "", null, true);
          ((com.borland.primetime.ide.BrowserAction)group.getAction(0)).actionPerformed(browser);
        }
      });
      assertTrue(RunTestSupport.waitForConsole("Deploying " + orders.getPath() + " as orders.jar", "Process finished."));
      assertEquals("Borland AppServer 4.5 EJB Deployer", browser.getMessageView().getActiveTab().getTitle());
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((com.borland.primetime.ide.BrowserAction)deploy[0].getAction(1)).actionPerformed(browser);
        }
      });
      assertTrue(RunTestSupport.waitForConsole("  cart.jar\n    session bean Cart\n  orders.jar\n    session bean Orders", "Process finished."));
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          browser.getMessageView().showTab(container);
        }
      });
      // The container's own console reports the deployment.
      assertTrue(RunTestSupport.waitForConsole("deployed orders.jar", ""));
    }
    finally {
      // The container's tab goes back in front so stop clicks its Reset and not the deployer's.
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          browser.getMessageView().showTab(container);
        }
      });
      RunTestSupport.stop();
    }
    assertTrue(RunTestSupport.waitForConsole("server \"ejbcontainer\" stopped", "Process finished"));
  }

  /**
   * Writes a jar whose only entry is an ejb-jar.xml with one session bean, named by bean; the
   * listing shows it as "session bean <bean>".
   */
  private static File ejbJar(File file, String bean) throws Exception
  {
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
    zip.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
    zip.write(("<ejb-jar><enterprise-beans><session><ejb-name>" + bean + "</ejb-name></session></enterprise-beans></ejb-jar>").getBytes("UTF-8"));
    // Closing writes the zip's central directory; without it the jar cannot be read.
    zip.close();
    return file;
  }
}
