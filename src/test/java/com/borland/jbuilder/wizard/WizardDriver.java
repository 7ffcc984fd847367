package com.borland.jbuilder.wizard;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.StaticBuildListener;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import junit.framework.Assert;

/**
 * Drives a wizard the user's way: its action of the Wizards menu or the object gallery, enabled,
 * opens it in its WizardDialog in the IDE's main window; the test fills the pages and clicks Next
 * and Finish. Message boxes that a step opens are closed and kept in messages; a step that opened
 * one fails unless the test expects it.
 */
public class WizardDriver
{
  public final Wizard wizard;
  public final WizardDialog dialog;
  public WizardPage page;
  public final List messages = new ArrayList();

  /** A driver of no wizard, for steps on the event thread. */
  public WizardDriver()
  {
    wizard = null;
    dialog = null;
  }

  /** The wizard that the registered action of that text (menu or gallery) opens. */
  public WizardDriver(String actionText) throws Exception
  {
    dialog = open(action(actionText));
    wizard = (Wizard)get(dialog, "wizard");
  }

  /**
   * The action of the Wizard OpenTools group (Wizards menu or object gallery) at that path,
   * "Category/Text" or "Text", or the wizard of the Tools menu of that text; fails if none is
   * registered there.
   */
  public static WizardAction action(String path) throws Exception
  {
    IdeTestSupport.browser();
    if (settings == null) {
      // before the test's first wizard: the global properties, where wizards keep their choices
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      GlobalProperty.writeProperties(out);
      settings = out.toByteArray();
    }
    WizardManager.initialize();
    Action a = find(WizardManager.GROUP_Wizards, path);
    if (a == null)
      a = find(WizardManager.GROUP_Gallery, path);
    if (a == null)
      a = find(com.borland.jbuilder.JBuilderMenu.GROUP_ToolsStandard, path);
    Assert.assertTrue("no wizard registered as " + path, a instanceof WizardAction);
    return (WizardAction)a;
  }

  private static Action find(Action group, String path)
  {
    int slash = path.indexOf('/');
    String name = slash < 0 ? path : path.substring(0, slash);
    Action[] actions = ((ActionGroup)group).getActions();
    for (int i = 0; i < actions.length; i++) {
      if (name.equals(actions[i].getValue(com.borland.primetime.actions.UpdateAction.SHORT_TEXT)) && (slash < 0) == !(actions[i] instanceof ActionGroup))
        return slash < 0 ? actions[i] : find(actions[i], path.substring(slash + 1));
    }
    return null;
  }

  /** Updates the action as its menu or gallery does; enabled, runs it and waits for its wizard's dialog. */
  private WizardDialog open(final WizardAction a) throws Exception
  {
    final Browser browser = browser();
    final List before = Arrays.asList(Window.getWindows());
    step(new Step() {
      public void run() throws Exception {
        a.update(browser);
        Assert.assertTrue(a.getShortText() + " disabled: " + a.getDisabledReason(), a.isEnabled());
      }
    });
    final Throwable[] thrown = new Throwable[1];
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        try {
          a.actionPerformed(new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, null));
        }
        catch (Throwable t) {
          thrown[0] = t;
        }
      }
    });
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
        if (windows[i] instanceof WizardDialog && windows[i].isShowing() && !before.contains(windows[i]))
          return (WizardDialog)windows[i];
      if (thrown[0] instanceof Exception)
        throw (Exception)thrown[0];
      if (thrown[0] != null)
        throw (Error)thrown[0];
    }
    Assert.fail(a.getShortText() + " opened no wizard: " + browser.getStatusView());
    return null;
  }

  /** The dialog's page. */
  private WizardPage current() throws Exception
  {
    return (WizardPage)call(get(dialog, "pages"), "getPage", new Object[] {get(dialog, "currentPage")});
  }

  /** The page the wizard opened on, once the work it starts on showing (a progress dialog) is done. */
  public WizardPage start() throws Exception
  {
    step(new Step() {
      public void run() {
      }
    });
    return page = current();
  }

  /** Clicks the dialog's button, which must be enabled; then the page it shows. */
  private WizardPage click(final String button) throws Exception
  {
    step(new Step() {
      public void run() throws Exception {
        AbstractButton b = (AbstractButton)get(dialog, button);
        Assert.assertTrue(button + " disabled on " + page, b.isEnabled() && b.isVisible());
        b.doClick(0);
      }
    });
    return page = current();
  }

  public WizardPage next() throws Exception
  {
    WizardPage before = page;
    click("nextButton");
    Assert.assertTrue("next vetoed", before != page);
    return page;
  }

  /** Next until a page of that class shows. */
  public WizardPage nextTo(Class pageClass) throws Exception
  {
    for (int i = 0; i < 10 && !pageClass.isInstance(page); i++)
      next();
    Assert.assertTrue(String.valueOf(page), pageClass.isInstance(page));
    return page;
  }

  /** Finish; the wizard must accept it and its dialog close, and complete. */
  public void finish() throws Exception
  {
    click("finishButton");
    Assert.assertTrue("finish went back to " + page, !dialog.isDisplayable());
    Assert.assertNull("wizard not completed", get(dialog, "wizard"));
  }

  public int getTotalSteps()
  {
    return dialog.getTotalSteps();
  }

  public interface Step
  {
    void run() throws Exception;
  }

  /** When set, the message boxes of a step don't fail it (they stay in messages). */
  public boolean messagesAllowed;

  /** Runs a step on the event thread; message boxes it opens are answered by closing them. */
  public void step(final Step s) throws Exception
  {
    step(s, messagesAllowed);
  }

  private void step(final Step s, boolean messagesAllowed) throws Exception
  {
    final Throwable[] thrown = new Throwable[1];
    final boolean[] done = new boolean[1];
    int before = messages.size();
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        try {
          s.run();
        }
        catch (Throwable t) {
          thrown[0] = t;
        }
        synchronized (done) {
          done[0] = true;
          done.notifyAll();
        }
      }
    });
    long end = System.currentTimeMillis() + 60000;
    synchronized (done) {
      while (!done[0] && System.currentTimeMillis() < end) {
        done.wait(100);
        closeMessageBoxes();
      }
    }
    Assert.assertTrue("step still running after 60 s", done[0]);
    // dialogs that the step leaves showing (progress, messages) are waited for or closed
    do {
      flush();
      Thread.sleep(100);
    } while (closeMessageBoxes() && System.currentTimeMillis() < end);
    if (thrown[0] != null && messages.size() > before)
      System.err.println("message boxes: " + messages.subList(before, messages.size()));
    if (thrown[0] instanceof Exception)
      throw (Exception)thrown[0];
    if (thrown[0] instanceof Error)
      throw (Error)thrown[0];
    if (!messagesAllowed)
      Assert.assertEquals("message boxes", "[]", messages.subList(before, messages.size()).toString());
  }

  /** Runs what the event queue holds (the invokeLater work of the pages). */
  public static void flush() throws Exception
  {
    for (int i = 0; i < 3; i++)
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
  }

  private final java.util.Map shown = new java.util.HashMap();

  /**
   * Closes the dialogs that have been showing for a second (a progress dialog for 30 s), keeping
   * their texts in messages; true while a dialog shows.
   */
  private boolean closeMessageBoxes()
  {
    boolean showing = false;
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      if (!(windows[i] instanceof Dialog) || !windows[i].isShowing()
          || windows[i] instanceof com.borland.primetime.wizard.WizardDialog)
        continue;
      showing = true;
      // a progress dialog (the build's too) is closed by the work it shows: it is given 30 s
      long grace = windows[i] instanceof com.borland.primetime.build.BrowserBuildListener
          || com.borland.primetime.ui.UiTestSupport.find(windows[i], javax.swing.JProgressBar.class) != null ? 30000 : 1000;
      final Dialog d = (Dialog)windows[i];
      Long since = (Long)shown.get(d);
      if (since == null)
        shown.put(d, new Long(System.currentTimeMillis()));
      else if (System.currentTimeMillis() - since.longValue() > grace) {
        shown.remove(d);
        messages.add(d.getTitle() + ": " + text(d));
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            d.setVisible(false);
            d.dispose();
          }
        });
      }
    }
    return showing;
  }

  /** The texts a window shows (labels, option pane messages). */
  public static String text(Container c)
  {
    StringBuffer sb = new StringBuffer();
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof JOptionPane)
        sb.append(((JOptionPane)children[i]).getMessage()).append(' ');
      else if (children[i] instanceof JLabel && ((JLabel)children[i]).getText() != null)
        sb.append(((JLabel)children[i]).getText()).append(' ');
      else if (children[i] instanceof javax.swing.JList) {
        javax.swing.ListModel m = ((javax.swing.JList)children[i]).getModel();
        for (int j = 0; j < m.getSize(); j++)
          sb.append(m.getElementAt(j)).append(' ');
      }
      else if (children[i] instanceof JTextComponent)
        sb.append(((JTextComponent)children[i]).getText()).append(' ');
      if (children[i] instanceof Container && !(children[i] instanceof JOptionPane))
        sb.append(text((Container)children[i]));
    }
    return sb.toString();
  }

  /** Adds to the tree's selection the first node (depth first) whose text starts so. */
  public static void select(javax.swing.JTree tree, String text)
  {
    javax.swing.tree.TreePath path = find(tree.getModel(), new javax.swing.tree.TreePath(tree.getModel().getRoot()), text);
    Assert.assertNotNull("no " + text + " in the tree", path);
    tree.addSelectionPath(path);
  }

  private static javax.swing.tree.TreePath find(javax.swing.tree.TreeModel m, javax.swing.tree.TreePath path, String text)
  {
    Object node = path.getLastPathComponent();
    if (String.valueOf(node).startsWith(text))
      return path;
    for (int i = 0; i < m.getChildCount(node); i++) {
      javax.swing.tree.TreePath p = find(m, path.pathByAddingChild(m.getChild(node, i)), text);
      if (p != null)
        return p;
    }
    return null;
  }

  // Fields of pages and models

  public static Object get(Object o, String name) throws Exception
  {
    return field(o.getClass(), name).get(o);
  }

  /** The page's component, asked for with the open wizard dialog as its host, as the dialog asks. */
  private static Container component(Object page)
  {
    if (page instanceof Container)
      return (Container)page;
    Window[] windows = Window.getWindows();
    WizardDialog host = null;
    for (int i = 0; i < windows.length; i++)
      if (windows[i] instanceof WizardDialog && windows[i].isShowing())
        host = (WizardDialog)windows[i];
    return ((WizardPage)page).getPageComponent(host);
  }

  /**
   * Fills the control that a user finds by that text on the page (UiTestSupport.labeled), as the
   * user does: clicks into it, then types a text field's or editable combo's text (committed, as
   * leaving the combo does), picks a combo's item, or clicks a check box to that state.
   */
  public static void set(Object page, String label, final Object value) throws Exception
  {
    Container c = component(page);
    final Component v = com.borland.primetime.ui.UiTestSupport.labeled(c, label);
    Assert.assertNotNull("no " + label + " on the page: " + text(c), v);
    final Component typed = v instanceof JComboBox && ((JComboBox)v).isEditable() ? ((JComboBox)v).getEditor().getEditorComponent() : v;
    Runnable focus = new Runnable() {
      public void run() {
        // a click brings the window to the front too
        javax.swing.SwingUtilities.getWindowAncestor(typed).toFront();
        typed.requestFocus();
      }
    };
    Runnable fill = new Runnable() {
      public void run() {
        if (typed instanceof JTextComponent) {
          ((JTextComponent)typed).setText((String)value);
          if (v instanceof JComboBox)
            ((JComboBox)v).setSelectedItem(value);
        }
        else if (v instanceof AbstractButton && ((AbstractButton)v).isSelected() != ((Boolean)value).booleanValue())
          ((AbstractButton)v).doClick(0);
        else if (v instanceof JComboBox) {
          JComboBox combo = (JComboBox)v;
          for (int i = 0; i < combo.getItemCount() && !String.valueOf(combo.getSelectedItem()).equals(String.valueOf(value)); i++)
            if (String.valueOf(combo.getItemAt(i)).equals(String.valueOf(value)))
              combo.setSelectedIndex(i);
          Assert.assertEquals(String.valueOf(value), String.valueOf(combo.getSelectedItem()));
        }
      }
    };
    if (EventQueue.isDispatchThread()) {
      focus.run();
      fill.run();
      return;
    }
    com.borland.primetime.ui.UiTestSupport.onEventThread(focus);
    for (int i = 0; i < 20 && !typed.isFocusOwner(); i++)
      Thread.sleep(50);
    com.borland.primetime.ui.UiTestSupport.onEventThread(fill);
  }

  /**
   * Clicks the button that a user finds by that text on the page (a "..." button that a label
   * names), and in the chooser it opens (of files, of classes) types the text and presses OK.
   */
  public static void choose(Object page, String label, String typed) throws Exception
  {
    Container c = component(page);
    Component named = com.borland.primetime.ui.UiTestSupport.labeled(c, label);
    // a field that only its "..." button fills: that button, beside it
    final Component b = named instanceof JTextComponent ? com.borland.primetime.ui.UiTestSupport.find(named.getParent(), AbstractButton.class) : named;
    Assert.assertTrue("no button " + label + " on the page: " + text(c), b instanceof AbstractButton);
    List before = Arrays.asList(Window.getWindows());
    com.borland.primetime.ui.UiTestSupport.later(new Runnable() {
      public void run() {
        ((AbstractButton)b).doClick(0);
      }
    });
    Window chooser = null;
    for (int i = 0; i < 100 && chooser == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof Dialog && windows[j].isShowing() && !(windows[j] instanceof WizardDialog) && !before.contains(windows[j]))
          chooser = windows[j];
    }
    Assert.assertNotNull(label + " opened no chooser", chooser);
    final JTextComponent name = (JTextComponent)com.borland.primetime.ui.UiTestSupport.find(chooser, javax.swing.JTextField.class);
    final String text = typed;
    com.borland.primetime.ui.UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        name.setText(text);
      }
    });
    com.borland.primetime.ui.UiTestSupport.click(chooser, "OK");
    com.borland.primetime.ui.UiTestSupport.waitForClose(chooser);
    if (chooser.isShowing()) {
      com.borland.primetime.ui.UiTestSupport.click(chooser, "Cancel");
      Assert.fail("the chooser took no " + typed);
    }
    flush();
  }

  /** Calls a method of the object (or its class, if static) by name, as its own code would. */
  public static Object call(Object o, String name, Object[] args) throws Exception
  {
    Class c = o instanceof Class ? (Class)o : o.getClass();
    for (; c != null; c = c.getSuperclass()) {
      Method[] methods = c.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
          methods[i].setAccessible(true);
          try {
            return methods[i].invoke(o instanceof Class ? null : o, args);
          }
          catch (java.lang.reflect.InvocationTargetException ex) {
            if (ex.getCause() instanceof Exception)
              throw (Exception)ex.getCause();
            throw (Error)ex.getCause();
          }
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  private static Field field(Class c, String name) throws Exception
  {
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      }
      catch (NoSuchFieldException ex) {
      }
    }
    throw new NoSuchFieldException(name);
  }

  // Projects and files

  /** A fresh folder below the tests' home. */
  public static File folder(String name)
  {
    File f = new File(new File(System.getProperty("user.home"), "wizard-tests"), name);
    delete(f);
    f.mkdirs();
    return f;
  }

  static void delete(File f)
  {
    File[] list = f.listFiles();
    for (int i = 0; list != null && i < list.length; i++)
      delete(list[i]);
    f.delete();
  }

  /** A new project made by the Project wizard in a fresh folder, active in the main window. */
  public static JBProject project(String name) throws Exception
  {
    final File dir = folder(name);
    WizardDriver d = new WizardDriver("Project/Project");
    WizardPage p = d.start();
    set(p, "Name:", dir.getName());
    set(p, "Directory:", dir.getPath());
    set(p, "Type:", "jpx");
    d.finish();
    JBProject project = (JBProject)browser().getActiveUserProject();
    Assert.assertEquals(new File(dir, name + ".jpx"), project.getUrl().getFileObject());
    return project;
  }

  public static Browser browser() throws Exception
  {
    return IdeTestSupport.browser();
  }

  /** Saves what the project holds in buffers (as Save All does). */
  public static void saveAll(final Project project) throws Exception
  {
    new WizardDriver().step(new Step() {
      public void run() throws Exception {
        browser().doSaveAll(new Project[] {project}, false);
      }
    });
  }

  private static byte[] settings;

  /**
   * Saves and closes the project in the main window, and puts back the global properties as the
   * test's first wizard found them (tearDown).
   */
  public static void close(final Project project) throws Exception
  {
    // the dialog of a wizard that a failed test left open
    final Window[] windows = Window.getWindows();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        for (int i = 0; i < windows.length; i++)
          if (windows[i] instanceof WizardDialog && windows[i].isShowing())
            windows[i].dispose();
      }
    });
    if (project != null) {
      saveAll(project);
      new WizardDriver().step(new Step() {
        public void run() throws Exception {
          browser().closeProject(project);
        }
      });
    }
    if (settings != null)
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          GlobalProperty.readProperties(new java.io.ByteArrayInputStream(settings));
        }
      });
    settings = null;
  }

  /** Opens a file in the main window, in the project. */
  public static void open(final File file, final Project project) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser().doOpen(new Url(file), project, true);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    flush();
  }

  public static String read(File f) throws Exception
  {
    Assert.assertTrue(f + " not written", f.isFile());
    return ProjectTestSupport.read(f);
  }

  public static File write(File f, String text) throws Exception
  {
    return ProjectTestSupport.write(f.getParentFile(), f.getName(), text);
  }

  /** Project > Make on the active project, as the user runs it; fails on the errors it reports. */
  public static void make() throws Exception
  {
    final List errors = new ArrayList();
    final boolean[] done = new boolean[1];
    StaticBuildListener listener = new StaticBuildListener() {
      public void buildStart(BuildProcess process) {
        process.addBuildListener(new BuildAdapter() {
          public void buildProblem(BuildProcess process, Project project, Url url, boolean isError,
                                   String message, int row, int column, String source) {
            if (isError)
              errors.add(url + ":" + row + ": " + message);
          }
        });
      }
      public void buildFinish(BuildProcess process) {
        synchronized (done) {
          done[0] = true;
          done.notifyAll();
        }
      }
    };
    BuildProcess.addStaticBuildListener(listener);
    try {
      // files written outside the IDE join the project as the project pane's Refresh finds them
      new WizardDriver().step(new Step() {
        public void run() throws Exception {
          ProjectView.ACTION_ProjectRefresh.actionPerformed(browser());
        }
      });
      new WizardDriver().step(new Step() {
        public void run() throws Exception {
          BuildActionPool.ACTION_ProjectMake.update(browser());
          Assert.assertTrue(BuildActionPool.ACTION_ProjectMake.isEnabled());
          BuildActionPool.ACTION_ProjectMake.actionPerformed(browser());
        }
      });
      synchronized (done) {
        for (long end = System.currentTimeMillis() + 60000; !done[0] && System.currentTimeMillis() < end; )
          done.wait(1000);
      }
      Assert.assertTrue("the build ended", done[0]);
    }
    finally {
      BuildProcess.removeStaticBuildListener(listener);
    }
    Assert.assertEquals("[]", errors.toString());
  }
}
