package com.borland.jbuilder.runtime;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;

/**
 * A JBProject in the test home folder, opened in the IDE's main window, with sources under src
 * and classes under classes; and waiting for what the IDE does on its own threads.
 */
public class RunTestSupport extends junit.framework.Assert
{
  public static JBProject project(final String name, String[] files) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final File dir = new File(System.getProperty("user.home"), "projects/" + name);
    delete(dir);
    for (int i = 0; i < files.length; i += 2)
      write(new File(dir, "src/" + files[i]), files[i + 1]);
    final JBProject[] project = new JBProject[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          project[0] = (JBProject)Project.getProject(new Url(new File(dir, name + ".jpx")));
          ProjectPathSet paths = project[0].getPaths();
          paths.setSourcePath(new Url[] {new Url(new File(dir, "src"))});
          paths.setOutPath(new Url(new File(dir, "classes")));
          paths.setWorkingDirectory(new Url(dir));
          project[0].save();
          browser.getProjectView().setActiveProject(project[0]);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return project[0];
  }

  /** Compiles the project's sources with debug information into its output folder. */
  public static File compile(JBProject project) throws Exception
  {
    return compile(project, "");
  }

  public static File compile(JBProject project, String classPath) throws Exception
  {
    File classes = project.getPaths().getOutPath().getFileObject();
    classes.mkdirs();
    java.util.List args = new java.util.ArrayList(java.util.Arrays.asList(new String[] {"-g", "-nowarn", "-Xlint:none", "-d", classes.getPath(), "-cp", classPath}));
    collect(project.getPaths().getSourcePath()[0].getFileObject(), args);
    java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
    assertEquals(err.toString(), 0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, err, (String[])args.toArray(new String[0])));
    return classes;
  }

  private static void collect(File dir, java.util.List files)
  {
    File[] list = dir.listFiles();
    for (int i = 0; i < list.length; i++) {
      if (list[i].isDirectory())
        collect(list[i], files);
      else if (list[i].getName().endsWith(".java"))
        files.add(list[i].getPath());
    }
  }

  /** The project's default run configuration map, with the application class set. */
  public static java.util.Map configuration(JBProject project, String mainClass)
  {
    com.borland.primetime.runtime.RunConfiguration config = new com.borland.primetime.runtime.RunConfiguration(project,
      com.borland.primetime.runtime.RunPropertyGroup.getDefaultConfiguration(project));
    config.readProperties();
    ApplicationRunner.CLASS.setValue(config.getMap(), mainClass);
    return config.getMap();
  }

  /**
   * Runs or debugs the configuration with the application runner, as RuntimeActionPool.run does,
   * with the class path given: ProjectPathSet's tamper check (in force) empties every project's
   * full class path in this build, so runs get -classpath "" and the IDE's build and the
   * debugger's expression compiler find no classes. The tests compile with the JDK's javac.
   */
  public static void launch(final JBProject project, final java.util.Map map, final String classPath, final boolean debug)
    throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          new ApplicationRunner() {
            public String getClassPath(JBProject p, java.util.Map m) {
              return classPath;
            }
          }.run(IdeTestSupport.browser(), project, map, debug);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** Where the class was loaded from. */
  public static String location(Class c) throws Exception
  {
    return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
  }

  public static File file(Project project, String path)
  {
    return new File(project.getUrl().getFileObject().getParentFile(), path);
  }

  public static void delete(File f)
  {
    File[] list = f.listFiles();
    for (int i = 0; list != null && i < list.length; i++)
      delete(list[i]);
    f.delete();
  }

  public static void write(File f, String text) throws Exception
  {
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /** Waits up to the time given for the condition, which is checked on the event thread. */
  public static boolean waitFor(long millis, final Condition c) throws Exception
  {
    long end = System.currentTimeMillis() + millis;
    final boolean[] done = new boolean[1];
    while (System.currentTimeMillis() < end) {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          done[0] = c.holds();
        }
      });
      if (done[0])
        return true;
      Thread.sleep(100);
    }
    return false;
  }

  public interface Condition
  {
    boolean holds();
  }

  /** The component of the message view's tab in front. */
  public static Container activeTab() throws Exception
  {
    javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane)find(IdeTestSupport.browser().getMessageView(), javax.swing.JTabbedPane.class);
    return (Container)tabs.getSelectedComponent();
  }

  /** Waits until the console of the tab in front holds the text and its status starts so. */
  public static boolean waitForConsole(final String text, final String status) throws Exception
  {
    return waitFor(30000, new Condition() {
      public boolean holds() {
        try {
          javax.swing.JEditorPane console = (javax.swing.JEditorPane)find(activeTab(), javax.swing.JEditorPane.class);
          javax.swing.JLabel label = (javax.swing.JLabel)find(activeTab(), javax.swing.JLabel.class);
          return console.getText().indexOf(text) >= 0 && label.getText().startsWith(status);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** Clicks the Reset button of the tab in front, which ends its process. */
  public static void stop() throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          java.util.List buttons = findAll(activeTab(), com.borland.primetime.actions.ActionButton.class);
          for (int i = 0; i < buttons.size(); i++) {
            com.borland.primetime.actions.ActionButton b = (com.borland.primetime.actions.ActionButton)buttons.get(i);
            if (b.getAction() instanceof StopAction)
              b.getAction().actionPerformed(new java.awt.event.ActionEvent(b, 0, ""));
          }
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** The first node below the root of a tree model, to the depth given, whose text holds the text. */
  public static Object findNode(javax.swing.tree.TreeModel model, Object node, String text, int depth)
  {
    if (node != model.getRoot() && String.valueOf(node).indexOf(text) >= 0)
      return node;
    if (depth > 0) {
      int count = model.getChildCount(node);
      for (int i = 0; i < count; i++) {
        Object found = findNode(model, model.getChild(node, i), text, depth - 1);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** The components of that class in a container, in order. */
  public static java.util.List findAll(Container c, Class type)
  {
    java.util.List list = new java.util.ArrayList();
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        list.add(children[i]);
      if (children[i] instanceof Container)
        list.addAll(findAll((Container)children[i], type));
    }
    return list;
  }

  /** The first component of that class in a container, or null. */
  public static Component find(Container c, Class type)
  {
    return com.borland.primetime.ui.UiTestSupport.find(c, type);
  }
}
