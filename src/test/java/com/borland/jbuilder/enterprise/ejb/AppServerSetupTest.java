package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ConfigureLibsDialog;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetCollection;
import com.borland.jbuilder.paths.PathSetListPanel;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * Tools | Enterprise Setup | Application Servers: each server's page, set up against a stand-in
 * install folder and applied to the current project.
 */
public class AppServerSetupTest extends TestCase
{
  public AppServerSetupTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  public void testBorlandEnterpriseServer50() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("bes");
    AppServer server = setUp("BESSetup50", home, new String[0]);
    // set up means the IDE's class path file names the server's archives; its ORB becomes VisiBroker's
    String config = new String(java.nio.file.Files.readAllBytes(new File(
        com.borland.primetime.properties.PropertyManager.getInstallRootUrl().getFileObject(), "lib/ext/bes.config").toPath()));
    assertTrue(config, config.indexOf("addpath " + home + "/lib/vbjorb.jar") > 0);
    assertEquals(home.getPath() + "/bin", CORBAPropertyGroup.getPath("VisiBroker"));
    // its client library is written into the settings folder, so Tools | Configure Libraries,
    // which reads the library folders again from disk, lists it there with its class path
    final String name = server.getClientLibraryName();
    File file = new File(PropertyManager.getSettingsRootUrl().getFileObject(), name + ".library");
    assertTrue(file + " not written", file.isFile());
    final Browser browser = IdeTestSupport.browser();
    UiTestSupport.later(new Runnable() {
      public void run() {
        PathSetListPanel.ACTION_ConfigureLibrary.actionPerformed(browser);
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(ConfigureLibsDialog.class);
    final PathSet[] listed = new PathSet[1];
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // Only the collection at the settings root counts, so a library of the same name
          // elsewhere cannot pass.
          PathSetCollection[] collections = ((ConfigureLibsDialog)dialog).getPathSetCollections();
          for (int i = 0; i < collections.length; i++)
            if (collections[i].getUrl().equals(PropertyManager.getSettingsRootUrl()))
              listed[0] = collections[i].lookupLibrary(name);
        }
      });
    }
    finally {
      // Cancel, so the dialog changes no library.
      UiTestSupport.click(dialog, "Cancel");
      UiTestSupport.waitForClose(dialog);
    }
    assertNotNull(name + " not listed", listed[0]);
    assertEquals(name, listed[0].getName());
    assertTrue(listed[0].getClassPath().length > 0);
    // The library read from disk has the same class path as the one registered in memory.
    assertEquals(Arrays.asList(PathSetManager.getLibrary(name).getClassPath()), Arrays.asList(listed[0].getClassPath()));
  }

  public void testBorlandAppServer45() throws Exception
  {
    setUp("BASSetup45", EnterpriseTestSupport.makeHome("bes"), new String[0]);
  }

  public void testWebLogic51() throws Exception
  {
    setUp("WebLogicSetup51", EnterpriseTestSupport.makeHome("weblogic"), new String[0]);
  }

  public void testWebLogic6() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("weblogic");
    setUp("WebLogicSetup60", home, new String[] {"BEA home", home.getPath(), "System password", "secret"});
  }

  public void testWebSphere35() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("websphere35");
    // The fields come as label, value pairs; each label is matched as the start of the field's
    // label text.
    setUp("WebSphereSetup35", home, new String[] {"IBM JDK", home + "/IBMJava2-122", "DB2", home + "/db2"});
  }

  public void testWebSphere40() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("websphere40");
    setUp("WebSphereSetup40", home, new String[] {"IBM JDK", home + "/java", "DB2", home + "/db2"});
  }

  public void testWebSphere40AdvancedEdition() throws Exception
  {
    File home = EnterpriseTestSupport.makeHome("websphere40ae");
    setUp("WebSphereSetup40AE", home, new String[] {"IBM JDK", home + "/java", "DB2", home + "/db2"});
  }

  public void testIPlanet60() throws Exception
  {
    setUp("IAS60Setup", EnterpriseTestSupport.makeHome("iplanet"), new String[0]);
  }

  /**
   * Fills the page of the setup named, as the user does, and presses OK with "apply to the
   * project" on: the server is set up, the project's server, with its client library on the
   * project's class path, from the install folder.
   */
  private static int projects;

  public static AppServer setUp(String setupClass, final File home, final String[] fields) throws Exception
  {
    EnterpriseTestSupport.start();
    final Browser browser = IdeTestSupport.browser();
    // a project of its own for each set up, as more than one test sets up a server
    final JBProject project = EnterpriseTestSupport.project("setup" + setupClass + projects++);
    // Looked up before the dialog opens, so a setup that is not registered fails without leaving a
    // dialog behind.
    final Setup setup = setup(setupClass);
    // Tools | Enterprise Setup opens its dialog, on the server's page of the Application Servers tab
    final Window dialog = EnterpriseTestSupport.openSetup(browser, project, AppServerSetup.APPSERVER_SETUP_NAME);
    final JTextField[] install = new JTextField[1];
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(dialog, JTabbedPane.class);
          // The server pages sit in a tabbed pane nested inside the selected Application Servers
          // tab.
          JTabbedPane servers = (JTabbedPane)UiTestSupport.find((Container)tabs.getSelectedComponent(), JTabbedPane.class);
          servers.setSelectedIndex(servers.indexOfTab(setup.getName()));
          Container page = (Container)servers.getSelectedComponent();
          // The first plain JTextField on the page is taken as the install folder.
          install[0] = (JTextField)textFields(page).get(0);
          install[0].setText("/no/such/folder");
          // An odd-length array, or a label the page lacks, fails here on the event thread.
          for (int i = 0; i < fields.length; i += 2)
            field(page, fields[i]).setText(fields[i + 1]);
        }
      });
      // OK on a folder with no server tells so and keeps the dialog
      UiTestSupport.click(dialog, "OK");
      assertTrue(dialog.isShowing());
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          install[0].setText(home.getPath());
        }
      });
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
    }
    finally {
      if (dialog.isShowing())
        UiTestSupport.click(dialog, "Cancel");
    }
    List dialogs = EnterpriseTestSupport.takeDialogs();
    // The watcher recorded the message naming the bad folder when it closed that dialog.
    assertTrue(dialogs.toString(), dialogs.toString().indexOf("/no/such/folder") > 0); // the invalid folder
    AppServer server = AppServerManager.getAppServer(project);
    assertEquals(setup.getName(), server.getShortName());
    assertTrue(server.isSetup());
    PathSet[] required = project.getPaths().getRequired();
    // The server's client library is the only required library.
    assertEquals(1, required.length);
    PathSet library = PathSetManager.getLibrary(server.getClientLibraryName());
    // It must be the very object PathSetManager holds, not a copy with the same name.
    assertSame(library, required[0]);
    Url[] classPath = library.getClassPath();
    for (int i = 0; i < classPath.length; i++)
      assertTrue(classPath[i].toString(), classPath[i].getFileObject().getPath().startsWith(home.getPath()));
    assertTrue(classPath[0].getFileObject().exists());
    return server;
  }

  private static Setup setup(String className)
  {
    Setup[] setups = SetupManager.getSetups(AppServerSetup.APPSERVER_SETUP_NAME);
    for (int i = 0; i < setups.length; i++) {
      // The match includes the dot, so "Setup50" does not match a class named "BESSetup50".
      if (setups[i].getClass().getName().endsWith("." + className))
        return setups[i];
    }
    throw new AssertionError(className + " not registered");
  }

  private static List textFields(Container c)
  {
    List l = new ArrayList();
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // Compares the exact class, so subclasses such as JPasswordField are not counted as the
      // install folder field.
      if (children[i].getClass() == JTextField.class)
        l.add(children[i]);
      else if (children[i] instanceof Container)
        l.addAll(textFields((Container)children[i]));
    }
    return l;
  }

  private static JTextField field(Container c, String label)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // Depth first, the first label starting with the text wins. A label not tied to a JTextField
      // fails the cast.
      if (children[i] instanceof JLabel && ((JLabel)children[i]).getText().startsWith(label))
        return (JTextField)((JLabel)children[i]).getLabelFor();
      if (children[i] instanceof Container) {
        JTextField f = field((Container)children[i], label);
        if (f != null)
          return f;
      }
    }
    return null;
  }
}
