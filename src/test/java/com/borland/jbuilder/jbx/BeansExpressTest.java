package com.borland.jbuilder.jbx;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The Bean tab of a Java file: a property added on its Properties page with the New Property
 * dialog is generated into the source, field, reader and writer.
 */
public class BeansExpressTest extends TestCase
{
  public BeansExpressTest(String name)
  {
    super(name);
  }

  public void testAddPropertyGeneratesItIntoTheSource() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    // This is a fixed folder under the user's home rather than a fresh one, so the source is
    // rewritten on every run.
    File dir = new File(System.getProperty("user.home"), "beansexpress");
    File source = new File(dir, "src/beans/Gauge.java");
    source.getParentFile().mkdirs();
    // FileWriter uses the platform charset. The text is plain ASCII, so it still reads back as
    // UTF-8 below.
    FileWriter w = new FileWriter(source);
    w.write("package beans;\n\npublic class Gauge {\n  public Gauge() {\n  }\n}\n");
    w.close();
    final Url projectUrl = new Url(new File(dir, "beansexpress.jpx"));
    final Url sourceUrl = new Url(source);
    final FileNode[] node = new FileNode[1];
    final BeansExpressViewer[] viewer = new BeansExpressViewer[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          JBProject project = (JBProject)Project.getProject(projectUrl);
          // Source and output paths are set to src and classes beside the project file, so
          // Gauge.java lies on the source path.
          project.getPaths().setSourcePath(new Url[] {new Url(new File(projectUrl.getFileObject().getParentFile(), "src"))});
          project.getPaths().setOutPath(new Url(new File(projectUrl.getFileObject().getParentFile(), "classes")));
          node[0] = project.getNode(sourceUrl);
          browser.setActiveProject(project);
          browser.setActiveNode(node[0], true);
          viewer[0] = (BeansExpressViewer)browser.getViewerOfType(node[0], BeansExpressViewer.class);
          browser.setActiveViewer(node[0], viewer[0], true);
          JTabbedPane tabs = (JTabbedPane)find((Container)viewer[0].getViewerComponent(), JTabbedPane.class);
          tabs.setSelectedIndex(1); // Properties
          // the page's Add Property... button opens the dialog
          final AbstractButton add = IdeTestSupport.findButton((Container)tabs.getSelectedComponent(), StringTable.getString(3));
          assertTrue(add.isEnabled());
          // The click is queued so this event-thread task ends before the dialog opens. The test
          // thread then waits for the dialog.
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              add.doClick();
            }
          });
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // Waits for the dialog for up to 100 polls of 100 ms. It fails with an AssertionError if the
    // dialog never shows.
    final NewPropertyDialog dialog = (NewPropertyDialog)waitFor(NewPropertyDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Fields are found through the labels that name them, with label texts taken from the
        // string table.
        field(dialog, StringTable.getString(154)).setText("level");
        field(dialog, StringTable.getString(186)).setText("int");
        IdeTestSupport.findButton(dialog, "OK").doClick();
      }
    });
    // Waits up to 5 s for the dialog to close. If it stays open, the checks run anyway.
    for (int i = 0; i < 50 && dialog.isShowing(); i++)
      Thread.sleep(100);
    String text = new String(node[0].getBuffer().getContent(), "UTF-8");
    // The file starts with the package line, so a match at offset 0 is impossible and > 0 means
    // found.
    assertTrue(text, text.indexOf("private int level;") > 0);
    assertTrue(text, text.indexOf("public int getLevel()") > 0);
    assertTrue(text, text.indexOf("public void setLevel(int level)") > 0);
  }

  public void testBeanTabListsTheEventSetOfTheListenerMethods() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("beanevents");
    ProjectTestSupport.write(dir, "src/beans/Trigger.java", "package beans;\n\nimport java.awt.event.*;\n\n"
        + "public class Trigger {\n  public void addActionListener(ActionListener l) {\n  }\n"
        + "  public void removeActionListener(ActionListener l) {\n  }\n}\n");
    final JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    // The node is looked up before the project is opened in the browser.
    final FileNode node = project.getNode(new Url(new File(dir, "src/beans/Trigger.java")));
    ProjectTestSupport.open(browser, project);
    final JList[] list = new JList[1];
    // The finally block closes the project even when an assertion fails.
    try {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          try {
            browser.setActiveNode(node, true);
            NodeViewer viewer = browser.getViewerOfType(node, BeansExpressViewer.class);
            browser.setActiveViewer(node, viewer, true);
            JTabbedPane tabs = (JTabbedPane)find((Container)viewer.getViewerComponent(), JTabbedPane.class);
            tabs.setSelectedIndex(3); // Events
            list[0] = (JList)find((Container)tabs.getSelectedComponent(), JList.class);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
      // the event sets the bean fires: Action, checked, of java.awt.event.ActionListener
      EventInfo action = null;
      // The last EventInfo with inFirst set wins. If there is none, action stays null and the next
      // line throws.
      for (int i = 0; i < list[0].getModel().getSize(); i++)
        if (list[0].getModel().getElementAt(i) instanceof EventInfo && ((EventInfo)list[0].getModel().getElementAt(i)).inFirst)
          action = (EventInfo)list[0].getModel().getElementAt(i);
      assertEquals("Action", action.name);
      // Joined with a dot, type and owner must give the listener interface's full name.
      assertEquals("java.awt.event.ActionListener", action.type + "." + action.owner);
    }
    finally {
      ProjectTestSupport.close(browser, project);
    }
  }

  /**
   * Polls every 100 ms, up to 100 times (about 10 s), for a showing window of the given type.
   */
  private static Window waitFor(Class type) throws Exception
  {
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (type.isInstance(windows[j]) && windows[j].isShowing())
          return windows[j];
      }
      Thread.sleep(100);
    }
    throw new AssertionError(type.getName() + " did not open");
  }

  /**
   * Depth-first search returning the first component of the type in component order, or null.
   */
  private static Component find(Container c, Class type)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        return children[i];
      if (children[i] instanceof Container) {
        Component f = find((Container)children[i], type);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  /**
   * Returns the component that the label with this exact text names through labelFor. It is null
   * if no label matches or the label names nothing, and a cast failure if it names something other
   * than a JTextField.
   */
  private static JTextField field(Container c, String label)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JLabel && label.equals(((JLabel)children[i]).getText()))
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
