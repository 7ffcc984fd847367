package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.CustomAppServer;
import com.borland.jbuilder.enterprise.ejb.bes.*;
import com.borland.jbuilder.enterprise.ejb.generic.*;
import com.borland.jbuilder.enterprise.ejb.iplanet.*;
import com.borland.jbuilder.enterprise.ejb.weblogic.*;
import com.borland.jbuilder.enterprise.ejb.websphere.*;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.ide.CommandLineToolManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The enterprise tools run unlicensed here: the Ejb OpenTools register the servers, their
 * targetings and deployers only past the edition check, so the tests do what those
 * registrations do, below the check.
 */
public class EnterpriseTestSupport
{
  private static boolean registered;

  /** The IDE with the servers registered; what the test changes is put back by cleanUp(). */
  public static synchronized void start() throws Exception
  {
    IdeTestSupport.start();
    if (!registered)
      register();
    if (settings == null)
      snapshot();
    if (watcher == null)
      watchDialogs();
  }

  private static void register()
  {
    registered = true;
    // the Node OpenTools register the EJB group types, past the same check
    com.borland.primetime.node.FileType.getFileType("java");
    com.borland.primetime.node.FileNode.registerFileNodeClass(com.borland.jbuilder.node.EJBGRPFileNode.EXTENSION, "EJB group",
        com.borland.jbuilder.node.EJBGRPFileNode.class, com.borland.jbuilder.node.EJBGRPFileNodeStub.ICON);
    com.borland.primetime.node.FileNode.registerFileNodeClass(com.borland.jbuilder.node.EJBGRPXFileNode.EXTENSION, "EJB group",
        com.borland.jbuilder.node.EJBGRPXFileNode.class, com.borland.jbuilder.node.EJBGRPFileNodeStub.ICON);
    AppServerManager.registerAppServer(new BorlandAppServer45());
    AppServerManager.registerAppServer(new BESAppServer50());
    AppServerManager.registerAppServer(new GenericAppServer());
    AppServerManager.registerAppServer(new IAS60AppServer());
    AppServerManager.registerAppServer(new WebLogicAppServer51());
    AppServerManager.registerAppServer(new WebLogicAppServer60());
    AppServerManager.registerAppServer(new WebSphereAppServer35());
    AppServerManager.registerAppServer(new WebSphereAppServer40());
    AppServerManager.registerAppServer(new WebSphereAppServer40AE());
    AppServer.registerTargeting(BorlandAppServer45.APP_SERVER_NAME, BorlandAppServer45.APP_SERVER_VERSION, new BASTargeting45());
    AppServer.registerTargeting(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION, new BESTargeting50());
    AppServer.registerTargeting(GenericAppServer.APP_SERVER_NAME, GenericAppServer.APP_SERVER_VERSION, new GenericTargeting());
    AppServer.registerTargeting(IAS60AppServer.APP_SERVER_NAME, IAS60AppServer.APP_SERVER_VERSION, new IAS60Targeting());
    AppServer.registerTargeting(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer51.APP_SERVER_VERSION, new WebLogicTargeting51());
    AppServer.registerTargeting(WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION, new WebLogicTargeting60());
    AppServer.registerTargeting(WebSphereAppServer35.APP_SERVER_NAME, WebSphereAppServer35.APP_SERVER_VERSION, new WebSphereTargeting35());
    AppServer.registerTargeting(WebSphereAppServer40.APP_SERVER_NAME, WebSphereAppServer40.APP_SERVER_VERSION, new WebSphereTargeting40());
    AppServer.registerTargeting(WebSphereAppServer40AE.APP_SERVER_NAME, WebSphereAppServer40AE.APP_SERVER_VERSION, new WebSphereTargeting40());
    AppServerManager.registerEjbDeployer(new IAS60EjbDeployer(), IAS60AppServer.APP_SERVER_NAME, IAS60AppServer.APP_SERVER_VERSION);
    AppServerManager.registerEjbDeployer(new WebLogicEjbDeployer51(), WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer51.APP_SERVER_VERSION);
    AppServerManager.registerEjbDeployer(new WebLogicEjbDeployer60(), WebLogicAppServer51.APP_SERVER_NAME, WebLogicAppServer60.APP_SERVER_VERSION);
    AppServerManager.registerEjbDeployer(new WebSphereEjbDeployer35(), WebSphereAppServer35.APP_SERVER_NAME, WebSphereAppServer35.APP_SERVER_VERSION);
    AppServerManager.registerEjbDeployer(new WebSphereEjbDeployer40(), WebSphereAppServer40.APP_SERVER_NAME, WebSphereAppServer40.APP_SERVER_VERSION);
    AppServerManager.registerEjbDeployer(new WebSphereEjbDeployer40AE(), WebSphereAppServer40AE.APP_SERVER_NAME, WebSphereAppServer40AE.APP_SERVER_VERSION);
  }

  private static java.util.Map settings;
  private static byte[] globals;
  private static java.util.List libraries, tools, projects, servers;
  private static Thread watcher;

  /** The settings files, global properties, libraries, tools, open projects and servers. */
  private static void snapshot() throws Exception
  {
    settings = new java.util.HashMap();
    File[] folders = settingsFolders();
    for (int j = 0; j < folders.length; j++) {
      File[] files = folders[j].listFiles();
      for (int i = 0; files != null && i < files.length; i++)
        if (files[i].isFile())
          settings.put(files[i], java.nio.file.Files.readAllBytes(files[i].toPath()));
    }
    // the BES and BAS setups make VisiBroker the running JDK's default ORB
    File orb = new File(System.getProperty("java.home"), "lib/orb.properties");
    settings.put(orb, orb.exists() ? java.nio.file.Files.readAllBytes(orb.toPath()) : null);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    GlobalProperty.writeProperties(out);
    globals = out.toByteArray();
    libraries = PathSetManager.getLibraries();
    CommandLineTool[] t = CommandLineToolManager.getTools();
    tools = t == null ? new java.util.ArrayList() : java.util.Arrays.asList(t);
    IdeTestSupport.browser();
    projects = java.util.Arrays.asList(ProjectView.getOpenProjects());
    servers = new java.util.ArrayList();
    java.util.List all = AppServerManager.getAppServers();
    for (int i = 0; i < all.size(); i++) {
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
    if (watcher != null) {
      watcher.interrupt();
      watcher.join();
      watcher = null;
    }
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
            if (!libraries.contains(set) && set.getUrl() == null)
              set.setUrl(new Url(new File(tmp(), set.getName() + ".library")));
            if (!libraries.contains(set))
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
          CommandLineTool[] t = CommandLineToolManager.getTools();
          for (int i = 0; t != null && i < t.length; i++)
            if (!tools.contains(t[i]))
              CommandLineToolManager.deleteTool(t[i]);
          for (int i = 0; i < servers.size(); i++)
            ((AppServer)((Object[])servers.get(i))[0]).restoreFrom((AppServer)((Object[])servers.get(i))[1]);
          GlobalProperty.readProperties(new java.io.ByteArrayInputStream(globals));
          if (CORBAPropertyGroup.getConfigurations() != null)
            CORBAPropertyGroup.loadConfigurations();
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
          Browser.getDefaultProject().revert();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    settings = null;
  }

  private static final java.util.List dialogs = new java.util.ArrayList();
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
    Thread t = watcher = new Thread("close option dialogs") {
      public void run() {
        try {
          while (true) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
              if (windows[i] instanceof javax.swing.JDialog && windows[i].isShowing()) {
                final javax.swing.JOptionPane pane = optionPane((java.awt.Container)windows[i]);
                if (pane != null && closed.put(pane, pane) == null) {
                  synchronized (EnterpriseTestSupport.class) {
                    dialogs.add(String.valueOf(pane.getMessage()));
                  }
                  java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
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

  public static File tmp()
  {
    File f = new File(System.getProperty("user.home"), "enterprise");
    f.mkdirs();
    return f;
  }

  /** A stand-in install folder laid out by stubs/standin/make-home.sh. */
  public static File makeHome(String kind) throws Exception
  {
    File home = new File(tmp(), "home-" + kind);
    if (new File(home, "lib").isDirectory())
      return home;
    File classes = new File(AppServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    ProcessBuilder pb = new ProcessBuilder("sh", "stubs/standin/make-home.sh", kind, home.getPath(), classes.getPath());
    // the servers' libraries carry the EJB API
    pb.environment().put("EJB_API", new File(Class.forName("javax.ejb.EJBHome").getProtectionDomain()
                                             .getCodeSource().getLocation().toURI()).getPath());
    Process p = pb.redirectErrorStream(true).start();
    String out = read(p);
    if (p.waitFor() != 0)
      throw new Exception("make-home.sh " + kind + ": " + out);
    return home;
  }

  public static String read(Process p) throws Exception
  {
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
