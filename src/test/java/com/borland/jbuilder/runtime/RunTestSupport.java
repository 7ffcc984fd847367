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
  /**
   * files holds pairs of path under src and text. The folder is deleted first so each run starts
   * empty. The name also names the .jpx file.
   */
  public static JBProject project(final String name, String[] files) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final File dir = new File(System.getProperty("user.home"), "projects/" + name);
    delete(dir);
    // An odd-length array fails on its last path, which has no text.
    for (int i = 0; i < files.length; i += 2)
      write(new File(dir, "src/" + files[i]), files[i + 1]);
    final JBProject[] project = new JBProject[1];
    // The project is opened and its paths set on the event thread; the array carries the result
    // out of the Runnable.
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
          // Runnable.run cannot throw checked exceptions, so they are wrapped.
          throw new RuntimeException(ex);
        }
      }
    });
    return project[0];
  }

  /** The project's default run configuration map, with the application runner and class set. */
  public static java.util.Map configuration(JBProject project, String mainClass)
  {
    // Read from the saved default configuration. Changes to the returned map are not saved; launch
    // writes them.
    com.borland.primetime.runtime.RunConfiguration config = new com.borland.primetime.runtime.RunConfiguration(project,
      com.borland.primetime.runtime.RunPropertyGroup.getDefaultConfiguration(project));
    config.readProperties();
    com.borland.primetime.runtime.RunConfiguration.RUNNABLE_TYPE.setValue(config.getMap(), ApplicationRunner.class.getName());
    ApplicationRunner.CLASS.setValue(config.getMap(), mainClass);
    return config.getMap();
  }

  /**
   * Makes the project from the Project menu, saves the map as its default run configuration and
   * runs or debugs that from the Run menu.
   */
  public static void launch(final JBProject project, final java.util.Map map, final boolean debug) throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    // The make must report no errors before anything runs.
    assertEquals("[]", com.borland.jbuilder.ProjectTestSupport.build(browser, com.borland.jbuilder.build.BuildActionPool.ACTION_ProjectMake).toString());
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        com.borland.primetime.runtime.RunConfiguration config = new com.borland.primetime.runtime.RunConfiguration(project,
          com.borland.primetime.runtime.RunPropertyGroup.getDefaultConfiguration(project));
        // putAll overwrites the keys in map; keys it lacks keep their saved values.
        config.getMap().putAll(map);
        config.writeProperties();
        com.borland.primetime.ide.BrowserAction action = debug ? RuntimeActionPool.ACTION_ProjectDebug : RuntimeActionPool.ACTION_RunProject;
        // update refreshes the action's enabled state for this browser before it is checked.
        action.update(browser);
        assertTrue(action.isEnabled());
        action.actionPerformed(browser);
      }
    });
  }

  public static File file(Project project, String path)
  {
    // Relative to the folder of the project file.
    return new File(project.getUrl().getFileObject().getParentFile(), path);
  }

  public static void delete(File f)
  {
    // listFiles gives null for a plain or missing file, so this deletes files and folders alike,
    // children first. Failed deletes are ignored.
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
    // The condition is checked every 100 ms until the deadline. If millis is 0 or less, it is
    // never checked and the result is false.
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
    // Null until the message view has a tabbed pane.
    return tabs == null ? null : (Container)tabs.getSelectedComponent();
  }

  /** Waits until the console of the tab in front holds the text and its status starts so. */
  public static boolean waitForConsole(final String text, final String status) throws Exception
  {
    // Waits up to 30 s. The text may appear anywhere in the console, and an empty status matches
    // any label.
    return waitFor(30000, new Condition() {
      public boolean holds() {
        try {
          Container tab = activeTab();
          javax.swing.JEditorPane console = tab == null ? null : (javax.swing.JEditorPane)find(tab, javax.swing.JEditorPane.class);
          javax.swing.JLabel label = tab == null ? null : (javax.swing.JLabel)find(tab, javax.swing.JLabel.class);
          return console != null && label != null && console.getText().indexOf(text) >= 0 && label.getText().startsWith(status);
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
          // Every StopAction button in the front tab is clicked.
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
    // The root itself never matches; the node's string form is searched. At depth 0 only this node
    // is checked.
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
    // Depth-first in component order. A matching component is still searched for nested matches.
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
