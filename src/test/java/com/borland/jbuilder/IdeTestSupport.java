package com.borland.jbuilder;

import com.borland.jbuilder.info.JBuilderInfo;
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

import javax.swing.AbstractButton;

/**
 * Brings the IDE up in the test JVM behind its licence check, the way JBuilderCore and its
 * default command do. Without a licence the check opens the registration wizard: a watcher
 * declines it, as a user would, so the IDE runs unlicensed and its edition checks stay in force.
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
