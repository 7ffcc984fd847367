package com.borland.jbuilder;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.paths.JDKPathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;

/**
 * Brings the IDE up in the test JVM behind its licence check, the way JBuilderCore and its
 * default command do. Without a licence the check opens the registration wizard: a watcher
 * declines it, as a user would; the tests then begin behind the check.
 */
public class IdeTestSupport
{
  private static boolean started;
  private static Browser browser;

  /** The settings folder, the IDE's properties and the groups every part needs. */
  public static synchronized void start() throws Exception
  {
    if (started)
      return;
    started = true;
    File home = new File(System.getProperty("user.home"), "ide-settings");
    System.setProperty("com.borland.jbuilder.home", home.getPath());
    Thread watcher = declineRegistration();
    JBuilderInfo.isLicensed();
    // The check is over: registration wizards opened later (by the licence tests) are left alone.
    watcher.interrupt();
    // The tests begin behind the licence check, where a licensed user stands past it: its result is
    // set to the Enterprise level here, in the test support only, before any OpenTool loads.
    setStatic(JBuilderInfo.class, "licenseLevel", Integer.valueOf(2));
    // They begin behind the class path tamper check too: its once-only result is recorded as done
    // and passed, so that ProjectPathSet keeps a project's class path.
    setStatic(ProjectPathSet.class, "initialized", Boolean.TRUE);
    setStatic(ProjectPathSet.class, "pathCheckPassed", Boolean.TRUE);

    PropertyManager.initializeProperties(new Url(new File(JBuilder.getRootDir())));
    Url url = PropertyManager.getSettingsUrl("Default.jpr");
    File file = url.getFileObject();
    if (!file.exists()) {
      file.getParentFile().mkdirs();
      new FileOutputStream(file).close();
    }
    ProjectStorage.setDefaultProjectUrl(url);
    PropertyManager.readProperties();
    PrimeTime.initializeOpenTools("PreUI");
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        PrimeTime.initializeOpenTools("UI");
      }
    });
    // The projects' JDK, the first JDK of the settings, gets the stand-in JDK home that the build
    // lays out in the install root as its home path, as a user sets it in Tools > Configure JDKs:
    // the JDK is rescanned there and the list of JDKs saved.
    JDKPathSet jdk = PathSetManager.getJDK("");
    jdk.setHomePath(PropertyManager.getInstallRootUrl().getRelativeUrl("jdk"));
    jdk.scanJDK();
    jdk.save();
    PathSetManager.setJDKs(PathSetManager.getJDKs());
  }

  private static void setStatic(Class c, String name, Object value) throws Exception
  {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** The main window, made on the first call. */
  public static synchronized Browser browser() throws Exception
  {
    start();
    if (browser == null) {
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
          Browser.setDefaultProjectUrl(ProjectStorage.getDefaultProjectUrl());
          browser = new Browser();
          browser.setVisible(true);
        }
      });
    }
    // A window manager activates the remaining window when another browser closes; the test
    // display has none, so the main window is activated here.
    if (Browser.getActiveBrowser() != browser)
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
          browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_ACTIVATED));
        }
      });
    return browser;
  }

  /** Runs on the event thread and waits for it. */
  public static void onEventThread(Runnable r) throws Exception
  {
    if (EventQueue.isDispatchThread())
      r.run();
    else
      EventQueue.invokeAndWait(r);
  }

  private static Thread declineRegistration()
  {
    Thread t = new Thread("decline registration") {
      public void run() {
        try {
          while (true) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
              // The registration wizard opens without a main window; wizards of the IDE have one.
              if (windows[i] instanceof WizardDialog && windows[i].isShowing()
                  && ((WizardDialog)windows[i]).getBrowser() == null) {
                final AbstractButton cancel = findButton(windows[i], "Cancel");
                if (cancel != null)
                  EventQueue.invokeLater(new Runnable() {
                    public void run() {
                      cancel.doClick();
                    }
                  });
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
    return t;
  }

  /** The button with that text in a container, or null. */
  public static AbstractButton findButton(Container c, String text)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof AbstractButton && text.equals(((AbstractButton)children[i]).getText()))
        return (AbstractButton)children[i];
      if (children[i] instanceof Container) {
        AbstractButton b = findButton((Container)children[i], text);
        if (b != null)
          return b;
      }
    }
    return null;
  }
}
