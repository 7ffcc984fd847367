package com.borland.primetime.teamdev;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vssimp.VSS;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

/**
 * Repositories, projects and dialogs for the tests of team development: the real cvs program
 * checks what the IDE's CVS support did.
 */
public class TeamTestSupport
{
  static {
    // The tests stand where a Windows user stands: SourceSafe is registered as VSS.initOpenTool
    // registers it on Windows (its ss.exe is the stand-in of stubs/bin).
    VCSFactory.addVCS(new VSS());
  }

  /**
   * Runs cvs in dir with the arguments, as the IDE runs it, and returns its output; fails on a
   * non-zero exit.
   */
  public static String cvs(File dir, String[] args) throws Exception
  {
    return run(dir, "cvs", args);
  }

  /** Runs cleartool (the stand-in of stubs/bin, on the PATH) as cvs above. */
  public static String cleartool(File dir, String[] args) throws Exception
  {
    return run(dir, "cleartool", args);
  }

  /**
   * Standard error is merged into the output, so a failure's message holds the program's own error
   * text.
   */
  private static String run(File dir, String program, String[] args) throws Exception
  {
    List cmd = new ArrayList();
    cmd.add(program);
    for (int i = 0; i < args.length; i++)
      cmd.add(args[i]);
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
    // The login file of the IDE (see CVSUtils.setRunOptions).
    pb.environment().put("CVS_PASSFILE", new File(System.getProperty("user.home"), ".cvspass").getPath());
    Process p = pb.start();
    // Standard input is closed at once, so a program that asks for input gets end of input instead
    // of waiting.
    p.getOutputStream().close();
    // All output is read before waitFor. A child that filled the pipe would otherwise block, and
    // waitFor would never return.
    String out = ProjectTestSupport.read(p.getInputStream());
    if (p.waitFor() != 0)
      throw new AssertionError(cmd + " failed: " + out);
    return out;
  }

  /** A new repository made by cvs init. */
  public static File newRepository() throws Exception
  {
    File repo = ProjectTestSupport.newDir("repo");
    // ":local:" plus the path names the repository directly on disk; init makes its CVSROOT
    // folder.
    cvs(repo, new String[] {"-d", ":local:" + repo.getPath(), "init"});
    return repo;
  }

  /** Opens the Team menu, whose groups then hold the commands of the project's system. */
  public static void openTeamMenu(final Browser browser) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Each entry of GROUP_Team is cast to ActionGroup; an entry of another type throws
        // ClassCastException.
        javax.swing.Action[] team = com.borland.jbuilder.JBuilderMenu.GROUP_Team.getActions();
        for (int i = 0; i < team.length; i++)
          ((com.borland.primetime.actions.ActionGroup)team[i]).update(browser);
      }
    });
  }

  /**
   * The Team menu's item of the action: opens the menu, whose items update as it shows them, and
   * checks that the action is there, enabled. The systems look again whether a project is theirs
   * every two seconds at most: the menu is opened again until then.
   */
  public static Action menuItem(final Browser browser, final Action action) throws Exception
  {
    // state[0] is null when the action was found enabled. Otherwise it holds the reason, which
    // ends the failure message after the action's short text.
    final String[] state = new String[1];
    // 40 passes with 100 ms pauses: about four seconds plus the time of the passes, past the two
    // seconds the systems take to look again.
    for (int n = 0; n < 40; n++) {
      openTeamMenu(browser);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          state[0] = " not in the Team menu";
          Action[] team = JBuilderMenu.GROUP_Team.getActions();
          for (int i = 0; i < team.length; i++) {
            ActionGroup group = (ActionGroup)team[i];
            for (int j = 0; j < group.getActionCount(); j++) {
              Action item = group.getAction(j);
              // Items are updated before the enabled check, as the menu updates them when it shows
              // them.
              if (item instanceof UpdateAction)
                ((UpdateAction)item).update(browser);
              // The action is matched by identity, so it must be the very instance the menu holds.
              if (item == action)
                state[0] = action.isEnabled() ? null : " disabled";
            }
          }
        }
      });
      if (state[0] == null)
        return action;
      Thread.sleep(100);
    }
    throw new AssertionError(action.getValue(UpdateAction.SHORT_TEXT) + state[0]);
  }

  /** Chooses the menu item of the action: runs it later on the event thread, as a menu does. */
  public static void choose(final Browser browser, final Action action)
  {
    // The action runs later, not through onEventThread: commands that open a modal dialog would
    // block the caller until it closed. This way the test can go on and drive the dialog.
    UiTestSupport.later(new Runnable() {
      public void run() {
        action.actionPerformed(new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, null));
      }
    });
  }

  /** Opens a modal window through r, later on the event thread, and waits for it. */
  public static Window show(Runnable r, Class type) throws Exception
  {
    UiTestSupport.later(r);
    return UiTestSupport.waitForWindow(type);
  }

  /** The n-th text component (0 first) of a container, in the order they are laid out. */
  public static JTextComponent text(Container c, int n)
  {
    List all = new ArrayList();
    // Depth first, each component before its children, in getComponents order. An n past the last
    // component throws IndexOutOfBoundsException.
    collect(c, JTextComponent.class, all);
    return (JTextComponent)all.get(n);
  }

  /**
   * Adds every descendant of c that is an instance of type, at any depth. A match that is itself a
   * container is searched too.
   */
  public static void collect(Container c, Class type, List found)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        found.add(children[i]);
      if (children[i] instanceof Container)
        collect((Container)children[i], type, found);
    }
  }

  /** Waits up to twenty seconds for the button with that text to show, enabled. */
  public static void waitForButton(Container c, String text) throws Exception
  {
    // 200 tries of 100 ms: twenty seconds.
    for (int i = 0; i < 200; i++) {
      javax.swing.AbstractButton b = IdeTestSupport.findButton(c, text);
      if (b != null && b.isShowing() && b.isEnabled())
        return;
      Thread.sleep(100);
    }
    throw new AssertionError("no button " + text);
  }

  /**
   * Presses Continue on a progress wizard, waits for its task to end and returns the text of its
   * last card (shown above its Close button); the wizard stays open.
   */
  public static String runTask(final Window wizard) throws Exception
  {
    UiTestSupport.click(wizard, "OK");
    // Up to 600 passes of 100 ms, about one minute. The task counts as ended once a showing,
    // enabled OK button is found.
    for (int i = 0; i < 600; i++) {
      final StringBuffer done = new StringBuffer();
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          List buttons = new ArrayList();
          collect(wizard, javax.swing.JButton.class, buttons);
          for (int j = 0; j < buttons.size(); j++) {
            javax.swing.JButton b = (javax.swing.JButton)buttons.get(j);
            if ("OK".equals(b.getText()) && b.isShowing() && b.isEnabled()) {
              List labels = new ArrayList();
              // The message labels that share that button's parent hold the text of the last card.
              collect(b.getParent(), com.borland.primetime.ui.MessageLabel.class, labels);
              for (int k = 0; k < labels.size(); k++)
                done.append(((JTextComponent)labels.get(k)).getText());
              // The space makes done non-empty even when no label has text. An ending without text
              // still returns, as "" after trim.
              done.append(' ');
            }
          }
        }
      });
      if (done.length() > 0)
        return done.toString().trim();
      Thread.sleep(100);
    }
    throw new AssertionError("the task did not end");
  }

  /** Clicks the showing, enabled button with that text, on the event thread. */
  public static void clickShowing(final Container c, final String text) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        List buttons = new ArrayList();
        collect(c, javax.swing.AbstractButton.class, buttons);
        for (int j = 0; j < buttons.size(); j++) {
          javax.swing.AbstractButton b = (javax.swing.AbstractButton)buttons.get(j);
          if (text.equals(b.getText()) && b.isShowing() && b.isEnabled()) {
            // Only the first matching button is clicked.
            b.doClick();
            return;
          }
        }
        throw new AssertionError(text + " can't be clicked");
      }
    });
  }

  /**
   * Waits for the output dialog of a cvs run to finish, returns its lines and closes it.
   */
  public static String finishOutput() throws Exception
  {
    final Window w = UiTestSupport.waitForWindow(com.borland.primetime.util.runner.RunnerListenerDialog.class);
    List buttons = new ArrayList();
    collect(w, javax.swing.JButton.class, buttons);
    // The last JButton that is not an arrow button, such as a scroll bar's arrows, is taken as the
    // close button. If there is none, close is null and the wait below throws
    // NullPointerException.
    javax.swing.JButton found = null;
    for (int i = 0; i < buttons.size(); i++)
      if (!(buttons.get(i) instanceof javax.swing.plaf.basic.BasicArrowButton))
        found = (javax.swing.JButton)buttons.get(i);
    final javax.swing.JButton close = found;
    // Up to a minute for the run to end, which enables the button.
    for (int i = 0; i < 600 && !close.isEnabled(); i++)
      Thread.sleep(100);
    final StringBuffer lines = new StringBuffer();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        javax.swing.JList list = (javax.swing.JList)UiTestSupport.find(w, javax.swing.JList.class);
        for (int i = 0; i < list.getModel().getSize(); i++)
          lines.append(((javax.swing.JLabel)list.getCellRenderer().getListCellRendererComponent(list,
              list.getModel().getElementAt(i), i, false, false)).getText()).append('\n');
        close.doClick();
      }
    });
    return lines.toString();
  }
}
