/*
 * Runs cleartool commands through a Runner, either blocking on one shared, lazily created instance
 * or on new threads that are tracked by slot index. The runAndWait overloads configure the shared
 * instance, call run() on the caller's thread, clear its directory and return its captured stdout.
 * The static run methods start a fresh CCRunner thread and register it. On a nonzero exit, run()
 * either finds a matching per-command ErrorHandler or queues an error dialog. Settings on the
 * shared instance, such as directory, showErrors and listener, carry from one blocking call to the
 * next.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.frontend.RunnerUpdater;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.util.runner.SimpleRunnerListener;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CCRunner extends Thread {

  
  // Handlers for error messages -----------------------------------------------------------
  private static Map handlers;
  /**
   * Decides whether a failed command's stderr shows an expected condition. A match marks the
   * failure as handled, so no dialog appears.
   */
  public static class ErrorHandler {
    private String message = "";
    private ErrorHandler() {}

    public ErrorHandler(String msg) {
      this.message = msg;
    }
    /**
     * An empty message matches any failure. Otherwise stderr is searched for the message.
     */
    public boolean handler(Runner runner) {
      if (message.equals(""))
        return true;
      return containsError(runner, message);
    }
    /**
     * Looks for error as a substring anywhere in each stderr line. For example, a line ending in
     * "is already checked out" matches the checkout handler.
     */
    boolean containsError(Runner runner, String error) {
      String line = "";
      for (Iterator iter = runner.getStderr().iterator(); iter.hasNext();) {
        line = (String) iter.next();
        if (line.lastIndexOf(error) != -1)
          return true;
      }
      return false;
    }
  }
  
  // Member Variables ----------------------------------------------------------------------
  private boolean showErrors;
  /**
   * Set only when a registered ErrorHandler matched, and read through wasErrorHandled() after a
   * blocking run.
   */
  private boolean errorHandled;
  private RunnerListener listener;
  /**
   * When this is non-null, run() wraps it in a RunnerUpdater that replaces any listener set
   * earlier.
   */
  private Object owner;
  /**
   * The parent for the error dialog. When it is null, the active Browser is used instead.
   */
  private Component parent;
  private Runner runner;
  private String command;
  private String arguments;
  private String commandLine = "";
  /**
   * The shared instance behind every runAndWait overload, created on first use.
   */
  private static CCRunner instance = null;
  /**
   * Holds one slot per threaded run. The slot index is what the static run methods return and what
   * isAlive(int) takes.
   */
  private static ArrayList runners = new ArrayList();

  // Blocking runs -------------------------------------------------------------------------

  public static byte[] runAndWait(String command, String arguments,
                                  byte showErrors) {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    CCRunner.instance.command = command;
    CCRunner.instance.arguments = arguments;
    CCRunner.instance.run();
    CCRunner.instance.runner.setDirectory(null);
    // Returns stdout as raw bytes instead of split lines.
    return CCRunner.instance.runner.getRawStdout();
  }

  public static void setDirectory(File directory) {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    // The directory stays on the shared Runner until the next blocking run sets it back to null,
    // so it applies to that one run only.
    CCRunner.instance.runner.setDirectory(directory);
  }

  public static boolean wasErrorHandled() {
    // Returns false before any blocking run has created the shared instance.
    return (CCRunner.instance == null ? false : CCRunner.instance.errorHandled);
  }

  public static String[] getStderr() {
    return (String[])CCRunner.instance.runner.getStderr().toArray(new String[0]);
  }

  public static String[] runAndWait(String command, String arguments, SimpleRunnerListener listener) {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    // The listener stays on the shared instance for later blocking runs, since nothing here clears
    // it.
    CCRunner.instance.listener = listener;
    return runAndWait(command,arguments);
  }

  public static String[] runAndWait(String command,
                                    String arguments,
                                    boolean showErrors,
                                    Component parent)
  {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    CCRunner.instance.showErrors = showErrors;
    String[] result = runAndWait(command, arguments, parent);
    // The flag is restored to true, not to its previous value, so later blocking calls show
    // dialogs again.
    CCRunner.instance.showErrors = true;
    return result;
  }

  public static String[] runAndWait(String command,
                                    String arguments,
                                    boolean showErrors)
  {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    CCRunner.instance.showErrors = showErrors;
    String[] result = runAndWait(command, arguments);
    CCRunner.instance.showErrors = true;
    return result;
  }

  public static String[] runAndWait(String command, String arguments,
                                    Component p) {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    CCRunner.instance.command = command;
    CCRunner.instance.arguments = arguments;
    CCRunner.instance.parent = p;
    CCRunner.instance.run();
    CCRunner.instance.runner.setDirectory(null);
    CCRunner.instance.parent = null;
    return (String[])CCRunner.instance.runner.getStdout().toArray(new String[0]);
  }

  public static String[] runAndWait(String command, String arguments) {
    if (CCRunner.instance == null)
      CCRunner.instance = new CCRunner();
    CCRunner.instance.command = command;
    CCRunner.instance.arguments = arguments;
    CCRunner.instance.run();

    CCRunner.instance.runner.setDirectory(null);

    return (String[])CCRunner.instance.runner.getStdout().toArray(new String[0]);
  }

  // Thread runs ---------------------------------------------------------------------------

  public static int run(String command, String arguments, Object owner,
                        Component parent) {
    // Each threaded run gets its own CCRunner and Runner, so it shares no per-run state with the
    // blocking instance.
    CCRunner runner = new CCRunner();
    runner.command = command;
    runner.arguments = arguments;
    runner.owner = owner;
    runner.parent = parent;
    runner.start();
    return registerRunner(runner);
  }

  public static int run(String command, String arguments, Object owner) {
    return run(command, arguments, owner, null);
  }

  public static int run(String command, String arguments) {
    CCRunner runner = new CCRunner();
    runner.command = command;
    runner.arguments = arguments;
    runner.start();
    return registerRunner(runner);
  }

  // reuses the slot of a finished runner, or appends a new one
  private static int registerRunner(CCRunner runner) {
    // Puts the new runner in the first slot whose thread has finished. For example, with slots
    // [finished, alive] it gets index 0, and with [alive, alive] it is appended as index 2. A
    // reused index then refers to the new runner.
    int count = runners.size();
    for (int index = 0; index < count; index++) {
      if (!((CCRunner) runners.get(index)).isAlive()) {
        runners.set(index, runner);
        return index;
      }
    }
    runners.add(runner);
    return runners.size() - 1;
  }

  public static boolean isAlive(int index) {
    // Reports on whichever runner holds the slot now, which may not be the one first given that
    // index.
    return ((CCRunner) runners.get(index)).isAlive();
  }

  /**
   * Runs on the calling thread when runAndWait invokes it directly, or on its own thread after
   * start().
   */
  public void run() {
    errorHandled = false; // No error by default
    if (runner == null)
      runner = new Runner();
    if (owner != null)
      listener = new RunnerUpdater(owner);
    if (listener != null)
      runner.setListener(listener);
    // For example, command "checkout" with arguments "-nc a.java" gives "cleartool checkout -nc
    // a.java", and empty arguments leave a trailing space.
    commandLine = new StringBuffer("cleartool ").append(command).append(" ").append(arguments).toString();
    runner.run(commandLine);
    if (runner.getExitCode() != 0) {
      // With errors suppressed, the method returns before the handler table is consulted, so
      // errorHandled stays false.
      if (!showErrors) {
        return;
      }
      // The lookup uses the exact command word, so any command not in the table always falls
      // through to the dialog.
      ErrorHandler eh = (ErrorHandler)handlers.get(command);
      if (eh != null)
        if (eh.handler(runner)) {
          errorHandled = true;
          return;
        }
      
      // if we are here, then, this is an actual error, print it

      StringBuffer sb = new StringBuffer();
      boolean printHeader = true;
      // Each header is appended once, just before the first line of its stream, and is left out if
      // that stream is empty.
      for (Iterator iter = runner.getStdout().iterator(); iter.hasNext();) {
        if (printHeader) {
          sb.append(ClearCaseMessages.getMessage(113));
          printHeader = false;
        }
        sb.append(((String) iter.next()) + "\n");
      }
      printHeader = true;
      for (Iterator iter = runner.getStderr().iterator(); iter.hasNext();) {
        if (printHeader) {
          sb.append(ClearCaseMessages.getMessage(112));
          printHeader = false;
        }
        sb.append(((String) iter.next()) + "\n");
      }
      // The formatted line naming the command comes first, followed by the stdout and stderr
      // sections.
      final String message = Strings.format(ClearCaseMessages.getMessage(61),
                                                commandLine) + sb.toString();
      // The dialog is queued on the Swing event thread because run() may be running on a worker
      // thread.
      if (parent == null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
           JOptionPane.showMessageDialog(
            Browser.getActiveBrowser(), message,
            ClearCaseMessages.getMessage(35), JOptionPane.ERROR_MESSAGE);
         }
        }
        );
      }
      else {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(
             CCRunner.this.parent, message,
              ClearCaseMessages.getMessage(35), JOptionPane.ERROR_MESSAGE);
          }
         }
         );
      }
    }
  }

  /**
   * Returns the shared instance's last exit code, or -1 if no blocking run has created it.
   * Threaded runs do not change it.
   */
  public static int getExitCode() {
    if (CCRunner.instance != null)
      return CCRunner.instance.runner.getExitCode();
    return -1;
  }

  static {
    handlers = new HashMap();
    handlers.put("mount", new ErrorHandler("is already mounted"));
    handlers.put("checkout", new ErrorHandler("is already checked out"));
    handlers.put("checkin", new ErrorHandler("data identical to predecessor"));
    // "co" maps to the same handler object as "checkout".
    handlers.put("co", handlers.get("checkout"));
    handlers.put("ls", new ErrorHandler("is not within a VOB"));
    // With an empty message, every failure of -version counts as handled.
    handlers.put("-version", new ErrorHandler());

  }

  /**
   * Setting owner makes run() attach a RunnerUpdater as the listener.
   */
  public CCRunner(Object owner) {
    command = "";
    arguments = "";
    runner = new Runner();
    parent = null;
    this.owner = owner;
    listener = null;
    errorHandled = false;
    showErrors = true;
  }

  public CCRunner() {
    command = "";
    arguments = "";
    runner = new Runner();
    parent = null;
    owner = null;
    listener = null;
    errorHandled = false;
    showErrors = true;
  }
}
