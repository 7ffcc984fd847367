package com.borland.jbuilder.wizard;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import junit.framework.Assert;

/**
 * Drives a wizard as WizardDialog does (invokeWizard, page shown and activated, next, finish,
 * wizardCompleted), in the IDE's main window, without showing the dialog. Message boxes that a
 * step opens are closed and kept in messages; a step that opened one fails unless the test
 * expects it.
 */
public class WizardDriver implements WizardHost
{
  public final Wizard wizard;
  public WizardPage page;
  public final List messages = new ArrayList();
  public boolean nextEnabled = true, finishEnabled = true;
  private int totalSteps;
  private final JDialog parent = new JDialog();

  public WizardDriver(Wizard wizard)
  {
    this.wizard = wizard;
  }

  /** The wizard that the registered action of that text (menu or gallery) creates. */
  public WizardDriver(String actionText) throws Exception
  {
    this(create(action(actionText)));
  }

  /**
   * The action of the Wizard OpenTools group (Wizards menu or object gallery) at that path,
   * "Category/Text" or "Text"; fails if none is registered there.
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

  /** What the action's createWizard makes (WizardAction.invokeWizard shows it in a dialog). */
  public static Wizard create(WizardAction a) throws Exception
  {
    Method m = WizardAction.class.getDeclaredMethod("createWizard", new Class[0]);
    m.setAccessible(true);
    return (Wizard)m.invoke(a, new Object[0]);
  }

  public WizardPage start() throws Exception
  {
    step(new Step() {
      public void run() throws Exception {
        page = wizard.invokeWizard(WizardDriver.this);
        totalSteps = wizard.initTotalSteps();
        if (page != null)
          show(page);
      }
    });
    return page;
  }

  /**
   * Below an edition check that keeps invokeWizard from giving its first page: the test gives
   * the wizard's own first page, and the wizard goes on from it as invoked.
   */
  public WizardPage startAt(final WizardPage first) throws Exception
  {
    step(new Step() {
      public void run() throws Exception {
        set(wizard, "wizardHost", WizardDriver.this);
        page = first;
        totalSteps = wizard.initTotalSteps();
        show(page);
      }
    });
    return page;
  }

  public WizardPage next() throws Exception
  {
    step(new Step() {
      public void run() throws Exception {
        WizardPage p = wizard.next(page, WizardDriver.this);
        page.deactivated();
        page = p;
        show(p);
      }
    });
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

  /** Finish; the wizard must accept it (return no page) and complete. The pages' dialog goes. */
  public void finish() throws Exception
  {
    try {
      step(new Step() {
        public void run() throws Exception {
          WizardPage p = wizard.finish(page, WizardDriver.this);
          Assert.assertNull("finish went back to " + p, p);
          wizard.wizardCompleted();
        }
      });
    }
    finally {
      parent.dispose();
    }
  }

  private void show(WizardPage p)
  {
    Component c = p.getPageComponent(this);
    parent.getContentPane().removeAll();
    parent.getContentPane().add(c);
    parent.pack();
    p.activated(this);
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
      // a progress dialog is closed by the work it shows: it is given 30 s
      long grace = com.borland.primetime.ui.UiTestSupport.find(windows[i], javax.swing.JProgressBar.class) != null ? 30000 : 1000;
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

  /** Sets a field: a text field's text, a check box's state, a combo's item, or the value. */
  public static void set(Object o, String name, Object value) throws Exception
  {
    Field f = field(o.getClass(), name);
    Object v = f.get(o);
    if (v instanceof JTextComponent)
      ((JTextComponent)v).setText((String)value);
    else if (v instanceof AbstractButton && value instanceof Boolean)
      ((AbstractButton)v).setSelected(((Boolean)value).booleanValue());
    else if (v instanceof JComboBox)
      ((JComboBox)v).setSelectedItem(value);
    else
      f.set(o, value);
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
    final WizardPage p = d.start();
    d.step(new Step() {
      public void run() throws Exception {
        // what the page does as the name is typed, then the folder
        set(p, "nameField", dir.getName());
        call(p, "syncNameWithDirectory", new Object[0]);
      }
    });
    d.step(new Step() {
      public void run() throws Exception {
        call(p, "setProjectDirectory", new Object[] {dir.getPath()});
        ((JComboBox)get(p, "templateCombo")).setSelectedItem("jpx");
      }
    });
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
    new WizardDriver((Wizard)null).step(new Step() {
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
    if (project != null) {
      saveAll(project);
      new WizardDriver((Wizard)null).step(new Step() {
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

  /**
   * Compiles Java files with com.borland.compiler (in a child JVM, as it exits) into out, on the
   * test class path; fails with its output unless they compile.
   */
  public static void compile(File out, File[] sources) throws Exception
  {
    out.mkdirs();
    List cmd = new ArrayList();
    cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add("com.borland.compiler.frontend.Main");
    cmd.add("-d");
    cmd.add(out.getPath());
    cmd.add("-classpath");
    cmd.add(out.getPath() + File.pathSeparator + System.getProperty("java.class.path"));
    for (int i = 0; i < sources.length; i++)
      cmd.add(sources[i].getPath());
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; )
      bytes.write(buf, 0, n);
    Assert.assertEquals(Arrays.asList(sources) + "\n" + bytes, 0, p.waitFor());
  }

  // WizardHost

  public void setFinishEnabled(boolean enable)
  {
    finishEnabled = enable;
  }

  public void setCancelEnabled(boolean enable)
  {
  }

  public void setBackEnabled(boolean enable)
  {
  }

  public void setNextEnabled(boolean enable)
  {
    nextEnabled = enable;
  }

  public void setTotalSteps(int numSteps)
  {
    totalSteps = numSteps;
  }

  public void setUseSwingThreadEnabled(boolean enable)
  {
  }

  public int getTotalSteps()
  {
    return totalSteps;
  }

  public Dialog getDialogParent()
  {
    return parent;
  }

  /** The main window, where the test opens its project and files. */
  public Browser getBrowser()
  {
    try {
      return browser();
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
}
