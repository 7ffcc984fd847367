package com.borland.jbuilder;

import com.borland.primetime.wizard.WizardDialog;

import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.AbstractButton;

/**
 * Runs the IDE's main class with a watcher that declines the registration wizard as a user would,
 * telling on stdout what it declined. For the tests that start the IDE in a child JVM.
 */
public class RegistrationDecliner
{
  public static void main(String[] args)
  {
    decline();
    JBuilder.main(args);
  }

  /** Starts the watcher. */
  public static void decline()
  {
    Thread watcher = new Thread("decline registration") {
      public void run() {
        try {
          while (true) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
              final AbstractButton cancel = windows[i] instanceof WizardDialog && windows[i].isShowing()
                  ? IdeTestSupport.findButton(windows[i], "Cancel") : null;
              if (cancel != null) {
                System.out.println("declined: " + ((WizardDialog)windows[i]).getTitle());
                EventQueue.invokeLater(new Runnable() {
                  public void run() {
                    cancel.doClick();
                  }
                });
                return;
              }
            }
            Thread.sleep(100);
          }
        }
        catch (InterruptedException ex) {
        }
      }
    };
    watcher.setDaemon(true);
    watcher.start();
  }
}
