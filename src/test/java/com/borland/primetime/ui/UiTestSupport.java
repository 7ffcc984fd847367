package com.borland.primetime.ui;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

/**
 * Finds and drives the windows and components that the platform's dialogs show, for the tests.
 */
public class UiTestSupport
{
  /** The showing window of that class, waited for up to ten seconds. */
  public static Window waitForWindow(Class type) throws Exception
  {
    return waitFor(type, null);
  }

  /** The showing window that holds a component of that class, waited for up to ten seconds. */
  public static Window waitForWindowHolding(Class part) throws Exception
  {
    return waitFor(Window.class, part);
  }

  /**
   * Polls Window.getWindows, which also lists hidden windows, so only showing ones count. It polls
   * 100 times, 100 ms apart, then fails.
   */
  private static Window waitFor(Class type, Class part) throws Exception
  {
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (type.isInstance(windows[j]) && windows[j].isShowing() && (part == null || find(windows[j], part) != null))
          return windows[j];
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName() + " showing");
  }

  /** Waits up to ten seconds for the window to close, then for the events it left. */
  public static void waitForClose(Window window) throws Exception
  {
    // No failure comes from a window still showing after ten seconds; only the caller's later
    // checks would show it.
    for (int i = 0; i < 100 && window.isShowing(); i++)
      Thread.sleep(100);
    // An empty run on the event thread returns only after the events queued before it have run.
    onEventThread(new Runnable() {
      public void run() {
      }
    });
  }

  /** The first component of that class in a container, or null. */
  public static Component find(Container c, Class type)
  {
    // Depth first in component order; c itself is never matched, only what it holds.
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        return children[i];
      if (children[i] instanceof Container) {
        Component found = find((Container)children[i], type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Runs on the event thread and waits for it; what it throws is thrown here. */
  public static void onEventThread(Runnable r) throws Exception
  {
    try {
      IdeTestSupport.onEventThread(r);
    }
    catch (InvocationTargetException ex) {
      // A Runnable throws no checked exception, so the cause is an Error or an unchecked exception
      // and both casts hold.
      if (ex.getCause() instanceof Error)
        throw (Error)ex.getCause();
      throw (Exception)ex.getCause();
    }
  }

  /** Runs later on the event thread, for what opens a modal dialog. */
  public static void later(Runnable r)
  {
    // A modal dialog blocks the call that shows it until it closes, so onEventThread would wait on
    // it. This queues the call and returns at once.
    EventQueue.invokeLater(r);
  }

  /** Clicks the enabled button with that text, on the event thread. */
  public static void click(final Container c, final String text) throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        AbstractButton button = IdeTestSupport.findButton(c, text);
        // A disabled button fails the test rather than being clicked without effect.
        if (button == null || !button.isEnabled())
          throw new AssertionError(text + " can't be clicked");
        button.doClick();
      }
    });
  }

  /**
   * The showing control that a user finds by that text in a container: the check box or radio
   * button of that text, or the field a label of that text names (its labelFor, else the first
   * field after it in its panel); null if none.
   */
  public static Component labeled(Container c, String text)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // A hidden child is skipped with all it holds.
      if (!children[i].isVisible())
        continue;
      if (children[i] instanceof AbstractButton && text.equals(((AbstractButton)children[i]).getText()))
        return children[i];
      if (children[i] instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel)children[i]).getText())) {
        Component f = ((javax.swing.JLabel)children[i]).getLabelFor();
        // With no labelFor, the first field among the label's later siblings is taken, e.g. the
        // text field after a "Name:" label in one panel.
        for (int j = i + 1; f == null && j < children.length; j++)
          f = field(children[j]);
        if (f != null)
          return f;
      }
      if (children[i] instanceof Container) {
        Component found = labeled((Container)children[i], text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** The component if it takes input, else the first in it that does. */
  private static Component field(Component c)
  {
    if (c instanceof javax.swing.text.JTextComponent || c instanceof javax.swing.JComboBox
        || c instanceof javax.swing.JList || c instanceof javax.swing.JTree || c instanceof javax.swing.JTable)
      return c;
    // Labels and buttons are not searched, so a field is never found inside one.
    Component[] children = c instanceof Container && !(c instanceof javax.swing.JLabel) && !(c instanceof AbstractButton)
        ? ((Container)c).getComponents() : new Component[0];
    for (int i = 0; i < children.length; i++) {
      Component f = field(children[i]);
      if (f != null)
        return f;
    }
    return null;
  }

  /** Closes the project in the main window, on the event thread. */
  public static void closeProject(final Browser browser, final Project project) throws Exception
  {
    onEventThread(new Runnable() {
      public void run() {
        try {
          browser.closeProject(project);
        }
        catch (Exception ex) {
          // Checked exceptions are wrapped so that onEventThread rethrows them here.
          throw new RuntimeException(ex);
        }
      }
    });
  }

  /** Opens Tools|IDE Options on the page of that name. */
  public static Window openOptions(final Browser browser, final String page) throws Exception
  {
    // The options dialog is modal, so it is opened with later; waitForWindow then finds it.
    later(new Runnable() {
      public void run() {
        PropertyDialog.ACTION_EditProperties.actionPerformed(browser);
      }
    });
    final Window dialog = waitForWindow(PropertyDialog.class);
    onEventThread(new Runnable() {
      public void run() {
        JTabbedPane tabs = (JTabbedPane)find(dialog, JTabbedPane.class);
        // indexOfTab gives -1 for a page name that is not shown, and setSelectedIndex rejects -1.
        tabs.setSelectedIndex(tabs.indexOfTab(page));
      }
    });
    return dialog;
  }
}
