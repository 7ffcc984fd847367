package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CustomAppServer;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.ide.CommandLineToolManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.ide.SetupTool;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyDialog;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The enterprise tools as the Ejb OpenTools register them (servers, targetings, deployers): the
 * settings they change, put back after the test, and the option dialogs they open, closed.
 */
public class EnterpriseTestSupport
{
  /** The IDE, its OpenTools having registered the servers; what the test changes is put back by cleanUp(). */
  public static synchronized void start() throws Exception
  {
    // IdeTestSupport.start() comes first, so the snapshot reads the settings as the IDE left them
    // after its OpenTools registered.
    IdeTestSupport.start();
    // Only the first start() since the last cleanUp() takes the snapshot. A second call in the
    // same test would otherwise record that test's own changes as the state to put back.
    if (settings == null)
      snapshot();
    // cleanUp() stops the watcher and clears it, so each test starts a fresh one.
    if (watcher == null)
      watchDialogs();
  }

  /**
   * Holds each file's bytes, keyed by File. A null value marks a file that did not exist, and
   * cleanUp() deletes such a file if the test made it.
   */
  private static java.util.Map settings;
  private static byte[] globals;
  /**
   * Libraries are kept by name. Tools and projects are kept as the objects. Servers are kept as
   * pairs of {registered server, copy of its state}.
   */
  private static java.util.List libraries, tools, projects, servers;
  private static Thread watcher;

  /** The settings files, global properties, libraries, tools, open projects and servers. */
  private static void snapshot() throws Exception
  {
    settings = new java.util.HashMap();
    File[] folders = settingsFolders();
    for (int j = 0; j < folders.length; j++) {
      File[] files = folders[j].listFiles();
      // listFiles() gives null for a folder that is missing or unreadable, so that folder is
      // skipped.
      for (int i = 0; files != null && i < files.length; i++)
        if (files[i].isFile())
          settings.put(files[i], java.nio.file.Files.readAllBytes(files[i].toPath()));
    }
    // the BES and BAS setups make VisiBroker the running JDK's default ORB
    File orb = new File(System.getProperty("java.home"), "lib/orb.properties");
    // Recorded even when absent, so an orb.properties the test creates is removed again.
    settings.put(orb, orb.exists() ? java.nio.file.Files.readAllBytes(orb.toPath()) : null);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    // Kept as the bytes writeProperties produces, which cleanUp() feeds back to readProperties.
    GlobalProperty.writeProperties(out);
    globals = out.toByteArray();
    // by name: the IDE may load the same definitions again as new objects
    libraries = new java.util.ArrayList();
    for (java.util.Iterator i = PathSetManager.getLibraries().iterator(); i.hasNext(); )
      libraries.add(((PathSet)i.next()).getName());
    CommandLineTool[] t = CommandLineToolManager.getTools();
    // getTools() may return null. An empty list then means every tool found at cleanUp() was added
    // by the test.
    tools = t == null ? new java.util.ArrayList() : java.util.Arrays.asList(t);
    IdeTestSupport.browser();
    projects = java.util.Arrays.asList(ProjectView.getOpenProjects());
    servers = new java.util.ArrayList();
    java.util.List all = AppServerManager.getAppServers();
    for (int i = 0; i < all.size(); i++) {
      // The state goes into a separate object of the same name, and cleanUp() copies it back into
      // the registered server. The objects the IDE holds therefore stay the same ones.
      AppServer copy = new CustomAppServer(((AppServer)all.get(i)).getName());
      copy.restoreFrom((AppServer)all.get(i));
      servers.add(new Object[] {all.get(i), copy});
    }
  }

  /** The IDE's settings, and its install's lib/ext where the BES setup writes bes.config. */
  private static File[] settingsFolders()
  {
    return new File[] {PropertyManager.getSettingsUrl("Default.jpr").getFileObject().getParentFile(),
                       new File(PropertyManager.getInstallRootUrl().getFileObject(), "lib/ext")};
  }

  /**
   * Puts back what the enterprise jobs change beyond the test's own folders, as start() found
   * it: closes the projects opened since, and the option dialog watcher; the settings files (the
   * default project, the server definitions, tools.cfg, bes.config, the JDK's orb.properties), the global properties (CORBA
   * configurations, server setups), the libraries, tools and servers; the default project is read
   * again.
   */
  public static synchronized void cleanUp() throws Exception
  {
    // The watcher is stopped first, even when there is no snapshot. The interrupt ends its sleep,
    // and join() makes sure it closes no dialog after cleanUp() returns.
    if (watcher != null) {
      watcher.interrupt();
      watcher.join();
      watcher = null;
    }
    // Nothing to put back when start() never ran, for example when a test failed before calling
    // it.
    if (settings == null)
      return;
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          Project[] open = ProjectView.getOpenProjects();
          for (int i = 0; i < open.length; i++)
            if (!projects.contains(open[i]))
              ProjectTestSupport.close(IdeTestSupport.browser(), open[i]);
          // a library looked up by name joins the first collection, with no file: given one
          // here, the next save deletes it as it deletes the other libraries the jobs added, and
          // the JDKs of the stand-in install folders (the JDK a project looks up stays)
          java.util.List all = PathSetManager.getLibraries();
          for (int i = 0; i < all.size(); i++) {
            PathSet set = (PathSet)all.get(i);
            if (!libraries.contains(set.getName()) && set.getUrl() == null)
              set.setUrl(new Url(new File(tmp(), set.getName() + ".library")));
            if (!libraries.contains(set.getName()))
              set.delete();
          }
          java.util.ArrayList jdks = PathSetManager.getJDKs();
          for (java.util.Iterator i = jdks.iterator(); i.hasNext(); ) {
            JDKPathSet jdk = (JDKPathSet)i.next();
            if (jdk.getHomePath() != null && jdk.getHomePath().getFileObject().getPath().startsWith(tmp().getPath()))
              i.remove();
          }
          PathSetManager.setJDKs(jdks);
          PathSetManager.updateLastModified();
          PathSetManager.save();
          // Tools are compared as objects against those present at start(); any tool added since
          // is deleted.
          CommandLineTool[] t = CommandLineToolManager.getTools();
          for (int i = 0; t != null && i < t.length; i++)
            if (!tools.contains(t[i]))
              CommandLineToolManager.deleteTool(t[i]);
          for (int i = 0; i < servers.size(); i++)
            ((AppServer)((Object[])servers.get(i))[0]).restoreFrom((AppServer)((Object[])servers.get(i))[1]);
          // CORBA configurations are loaded again from the properties just read, but only when
          // they had been loaded before.
          GlobalProperty.readProperties(new java.io.ByteArrayInputStream(globals));
          if (CORBAPropertyGroup.getConfigurations() != null)
            CORBAPropertyGroup.loadConfigurations();
          // This runs after the saves above, so the files they wrote are deleted or overwritten by
          // the snapshot. Files the snapshot lacks go first, then each snapshotted file is written
          // back or, when recorded as null, deleted.
          File[] folders = settingsFolders();
          for (int j = 0; j < folders.length; j++) {
            File[] files = folders[j].listFiles();
            for (int i = 0; files != null && i < files.length; i++)
              if (files[i].isFile() && !settings.containsKey(files[i]))
                files[i].delete();
          }
          java.util.Iterator i = settings.entrySet().iterator();
          while (i.hasNext()) {
            java.util.Map.Entry e = (java.util.Map.Entry)i.next();
            if (e.getValue() == null)
              ((File)e.getKey()).delete();
            else
              java.nio.file.Files.write(((File)e.getKey()).toPath(), (byte[])e.getValue());
          }
          // Reads Default.jpr again, now restored on disk, so the in-memory default project
          // matches it.
          Browser.getDefaultProject().revert();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // Cleared so that the next start() takes a new snapshot.
    settings = null;
  }

  /**
   * Guarded by the class lock: takeDialogs() is synchronized, and the watcher synchronizes on the
   * class to add.
   */
  private static final java.util.List dialogs = new java.util.ArrayList();
  /**
   * Holds the panes already recorded. A dialog keeps showing over several polls until the event
   * thread closes it, and this map keeps its message from being added twice. Weak keys let closed
   * panes go.
   */
  private static final java.util.Map closed = new java.util.WeakHashMap();

  /** The messages of the option dialogs closed since the last call. */
  public static synchronized java.util.List takeDialogs()
  {
    java.util.List l = new java.util.ArrayList(dialogs);
    dialogs.clear();
    return l;
  }

  /** Closes the option dialogs the code opens, as a user would, and keeps their messages. */
  private static void watchDialogs()
  {
    dialogs.clear();
    // Polls all windows every 200 ms. It is a daemon so that it never keeps the VM alive.
    Thread t = watcher = new Thread("close option dialogs") {
      public void run() {
        try {
          while (true) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
              if (windows[i] instanceof javax.swing.JDialog && windows[i].isShowing()) {
                final javax.swing.JOptionPane pane = optionPane((java.awt.Container)windows[i]);
                // put() returns null only the first time a pane is seen.
                if (pane != null && closed.put(pane, pane) == null) {
                  synchronized (EnterpriseTestSupport.class) {
                    dialogs.add(String.valueOf(pane.getMessage()));
                  }
                  java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                      // Runs on the event thread. Setting the value closes a dialog made by
                      // JOptionPane the way closing it by hand would.
                      pane.setValue(new Integer(javax.swing.JOptionPane.CLOSED_OPTION));
                    }
                  });
                }
              }
            }
            Thread.sleep(200);
          }
        }
        catch (InterruptedException ex) {
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /**
   * Depth first; the first JOptionPane found, or null.
   */
  private static javax.swing.JOptionPane optionPane(java.awt.Container c)
  {
    java.awt.Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof javax.swing.JOptionPane)
        return (javax.swing.JOptionPane)children[i];
      if (children[i] instanceof java.awt.Container) {
        javax.swing.JOptionPane p = optionPane((java.awt.Container)children[i]);
        if (p != null)
          return p;
      }
    }
    return null;
  }

  /**
   * Tools | Enterprise Setup with the project active: its dialog, open on the tab named, for the
   * caller to fill and close.
   */
  public static Window openSetup(Browser browser, Project project, String tab) throws Exception
  {
    return open(browser, project, SetupTool.ACTION_SetupTool, tab);
  }

  /** The property dialog the action opens with the project active, on the tab named. */
  private static Window open(final Browser browser, final Project project, final com.borland.primetime.ide.BrowserAction action, final String tab) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveProject(project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        action.update(browser);
        if (!action.isEnabled())
          throw new AssertionError(action + " disabled");
      }
    });
    // Queued without waiting, so this thread is free to wait for the dialog and drive it.
    UiTestSupport.later(new Runnable() {
      public void run() {
        action.actionPerformed(browser);
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(PropertyDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane)UiTestSupport.find(dialog, javax.swing.JTabbedPane.class);
        // A tab name the dialog lacks gives -1, which leaves no tab selected rather than failing.
        tabs.setSelectedIndex(tabs.indexOfTab(tab));
      }
    });
    return dialog;
  }

  /**
   * Project | Project Properties | Servers: picks the server in the list that the page's "..."
   * button opens, and presses OK there and on the dialog.
   */
  public static void chooseServer(final Browser browser, final Project project, final String name) throws Exception
  {
    final Window dialog = open(browser, project, BrowserFile.ACTION_EditProjectProperties, EnterprisePropertyGroup.PAGE_NAME);
    try {
      UiTestSupport.later(new Runnable() {
        public void run() {
          // button() gives null when the page has no "..." button, and the click then fails on the
          // event thread.
          button((java.awt.Container)UiTestSupport.find(dialog, EnterprisePropertyPage.class)).doClick();
        }
      });
      final Window chooser = UiTestSupport.waitForWindowHolding(com.borland.jbuilder.enterprise.ejb.AppServerListPanel.class);
      try {
        UiTestSupport.onEventThread(new Runnable() {
          public void run() {
            ((javax.swing.JList)UiTestSupport.find(chooser, javax.swing.JList.class)).setSelectedValue(AppServerManager.getAppServer(name), true);
          }
        });
        UiTestSupport.click(chooser, "OK");
        UiTestSupport.waitForClose(chooser);
      }
      finally {
        // After a failure this cancels the chooser, so no dialog stays open for the next test. The
        // same holds for the outer dialog below.
        if (chooser.isShowing())
          UiTestSupport.click(chooser, "Cancel");
      }
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
    }
    finally {
      if (dialog.isShowing())
        UiTestSupport.click(dialog, "Cancel");
    }
  }

  /** The button showing "...". */
  private static javax.swing.AbstractButton button(java.awt.Container c)
  {
    java.awt.Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // The icon is compared by identity with the shared ICON_DOTDOTDOT.
      if (children[i] instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton)children[i]).getIcon() == BrowserIcons.ICON_DOTDOTDOT)
        return (javax.swing.AbstractButton)children[i];
      javax.swing.AbstractButton b = children[i] instanceof java.awt.Container ? button((java.awt.Container)children[i]) : null;
      if (b != null)
        return b;
    }
    return null;
  }

  public static File tmp()
  {
    // Made on every call. cleanUp() drops the JDKs whose home lies under this folder.
    File f = new File(System.getProperty("user.home"), "enterprise");
    f.mkdirs();
    return f;
  }

  /** A stand-in install folder laid out by stubs/standin/make-home.sh. */
  public static File makeHome(String kind) throws Exception
  {
    File home = new File(tmp(), "home-" + kind);
    // A home whose lib folder exists is reused as is, including one left by an interrupted run.
    if (new File(home, "lib").isDirectory())
      return home;
    File classes = new File(AppServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    ProcessBuilder pb = new ProcessBuilder("sh", "stubs/standin/make-home.sh", kind, home.getPath(), classes.getPath());
    // the servers' libraries carry the EJB API
    pb.environment().put("EJB_API", new File(Class.forName("javax.ejb.EJBHome").getProtectionDomain()
                                             .getCodeSource().getLocation().toURI()).getPath());
    // The error stream is merged and read to its end before waitFor(), so the script cannot block
    // on a full pipe and its messages go into the failure text.
    Process p = pb.redirectErrorStream(true).start();
    String out = read(p);
    if (p.waitFor() != 0)
      throw new Exception("make-home.sh " + kind + ": " + out);
    return home;
  }

  public static String read(Process p) throws Exception
  {
    // Uses the platform's default charset; each line ends with '\n', including the last.
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    StringBuffer b = new StringBuffer();
    for (String l; (l = r.readLine()) != null; )
      b.append(l).append('\n');
    return b.toString();
  }

  /**
   * A new project with src and classes folders, as the project wizard makes it. Like all work on
   * projects, on the event thread: the browser's action updates read the projects' paths there.
   */
  public static JBProject project(final String name) throws Exception
  {
    // Carries the project out of the Runnable.
    final JBProject[] result = new JBProject[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          result[0] = newProject(name);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return result[0];
  }

  private static JBProject newProject(String name) throws Exception
  {
    File dir = new File(tmp(), name);
    File file = new File(dir, name + ".jpx");
    // Deleted first, so files of an earlier run with the same name cannot leak into the new
    // project.
    delete(dir);
    dir.mkdirs();
    JBProject project = (JBProject)Project.getProject(new Url(file));
    project.revert();
    ProjectPathSet paths = project.getPaths();
    paths.setSourcePath(new Url[] {new Url(new File(dir, "src"))});
    paths.setOutPath(new Url(new File(dir, "classes")));
    paths.setBakPath(new Url(new File(dir, "bak")));
    paths.setWorkingDirectory(project.getProjectPath());
    return project;
  }

  public static void delete(File f)
  {
    // listFiles() gives null for a plain file, which ends the recursion. Failed deletes are
    // ignored.
    File[] children = f.listFiles();
    for (int i = 0; children != null && i < children.length; i++)
      delete(children[i]);
    f.delete();
  }

  public static File write(File f, String text) throws Exception
  {
    return ProjectTestSupport.write(f.getParentFile(), f.getName(), text);
  }
}
