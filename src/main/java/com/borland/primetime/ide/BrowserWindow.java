/*
 * Builds the static menu actions and action groups that manage browser windows: creating,
 * minimizing, restoring, cascading, tiling and closing them, and listing open projects, open node
 * windows and open browsers. The window-arranging actions work directly on Browser.getBrowsers()
 * and enable themselves only when two or more browsers exist. The three groups build a new item
 * array on each getActions call from the current global state. The projects and windows groups use
 * the browser cached by update, so update must run before getActions. Lists longer than ten
 * entries end with one extra item that opens a SelectWindowDialog over the full list.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import javax.swing.Action;

/**
 * Action utility class for creating different actions in the browser
 * window menu like open projects, open browsers etc.
 *
 */
public class BrowserWindow
{
  public static ActionGroup GROUP_OpenBrowsers;
  public static ActionGroup GROUP_OpenWindows;
  public static final ActionGroup GROUP_OpenProjects;
  /**
   * Menu item that opens a file or project URL in the active browser; its checked state is fixed
   * when the item is built and is not queried live.
   */
  static class OpenUrlAction
      extends StateAction {

    Url url;
    boolean state;

    /**
     * A missing URL only sets a status message. A URL with a project extension becomes the active
     * project. Any other URL opens as a node of the browser's active project, or of the default
     * project when there is none. Exceptions are swallowed, so a failure leaves the browser
     * unchanged.
     */
    private void openInBrowser(Browser browser) {
      if (!VFS.exists(url)) {
        browser.getStatusView().setText(
            Strings.format(MessageBundle.getString(129), url.getFile()));
        return;
      }
      try {
        if (Project.isProjectExtension(url.getFileExtension())) {
          Project project = Project.getProject(url);
          if (project != null) {
            browser.setActiveProject(project);
          }
          else {
            browser.getStatusView().setText(
                Strings.format(MessageBundle.getString(250), url.getFile()));
          }
        }
        else {
          Project project = browser.getActiveProject();
          if (project == null) {
            project = Browser.getDefaultProject();
          }
          browser.setActiveNode(project.getNode(url), true);
        }
      }
      catch (Exception e) {}
    }

    /**
     * Only selection (newState true) does anything. The state field is not updated here, so
     * getState keeps returning the value given to the constructor.
     */
    public void setState(Object context, boolean newState) {
      if (newState) {
        try {
          openInBrowser(Browser.getActiveBrowser());
        }
        catch (Exception x) {}
      }
    }

    public boolean getState(Object context) {
      return state;
    }

    /**
     * The label is the mnemonic, a space, then the URL's name; for example, the third list entry,
     * built with 'A' + 2, reads 'C app'.
     */
    public OpenUrlAction(Url url, char mnemonic, boolean state) {
      this.url = url;
      this.state = state;
      // Characters after 'Z' get a blank prefix and no mnemonic. The open-projects list uses 'A' +
      // i with i at most 10, so it stays within 'A'..'K'.
      if (mnemonic > 'Z') {
        mnemonic = ' ';
      }
      setShortText(new StringBuffer().append(mnemonic).append(" ").append(
          url.getName()).toString());
      if (Project.isProjectExtension(url.getFileExtension())) {
        setLongText(
            Strings.format(MessageBundle.getString(222), url.getFile()));
      }
      else {
        setLongText(
            Strings.format(MessageBundle.getString(214), url.getFile()));
      }
      if (mnemonic != ' ') {
        setMnemonic(mnemonic);
      }
      setGrouped(true);
    }

  }

  public static BrowserAction ACTION_BrowserExit;
  public static BrowserAction ACTION_BrowserIconify;
  public static BrowserAction ACTION_BrowserShow;
  /**
   * Opens an additional browser window; it has no update override, so nothing shown here disables
   * it.
   */
  public static UpdateAction ACTION_BrowserNew = new UpdateAction(
      MessageBundle.getString(184),
      MessageBundle.getString(186).charAt(0),
      MessageBundle.getString(185),
      BrowserIcons.ICON_NEWBROWSER) {
    public void actionPerformed(ActionEvent e) {
      Browser browser = new Browser();
      browser.show();
    }
  };

  public static UpdateAction ACTION_BrowserTileAll;
  public static UpdateAction ACTION_BrowserCascadeAll;
  public static UpdateAction ACTION_BrowserRestoreAll;
  public static UpdateAction ACTION_BrowserMinimizeAll;

  static {
    // Iconifies every browser, walking the array from last to first; like restore, cascade and
    // tile, it is enabled only with two or more browsers.
    ACTION_BrowserMinimizeAll = new UpdateAction(MessageBundle.getString(180),
                                                 MessageBundle.getString(182).
                                                 charAt(0), MessageBundle.
        getString(181)) {
      public void actionPerformed(ActionEvent e) {
        Browser[] browsers = Browser.getBrowsers();
        for (int i = browsers.length - 1; i >= 0; i--) {
          browsers[i].setState(Frame.ICONIFIED);
        }
      }

      public void update(Object context) {
        setEnabled(Browser.getBrowserCount() > 1);
      }
    };
    ACTION_BrowserRestoreAll = new UpdateAction(MessageBundle.getString(312),
                                                MessageBundle.getString(314).
                                                charAt(0), MessageBundle.
        getString(313)) {
      public void actionPerformed(ActionEvent e) {
        Browser[] browsers = Browser.getBrowsers();
        for (int i = browsers.length - 1; i >= 0; i--) {
          // Only frames that are not already normal are restored, and their content pane is laid
          // out again after the state change.
          if (browsers[i].getState() != Frame.NORMAL) {
            browsers[i].setState(Frame.NORMAL);
            browsers[i].getContentPane().doLayout();
          }
        }
      }

      public void update(Object context) {
        setEnabled(Browser.getBrowserCount() > 1);
      }
    };

    ACTION_BrowserCascadeAll = new
        com.borland.primetime.actions.UpdateAction(MessageBundle.getString(23),
        MessageBundle.getString(25).charAt(0), MessageBundle.getString(24),
        BrowserIcons.ICON_CASCADE) {
      public void actionPerformed(ActionEvent e) {
        Browser[] browsers = Browser.getBrowsers();
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // The cascade starts at (50, 50) with windows 200 pixels smaller than the screen in each
        // direction; for example, every window is 1080x824 on a 1280x1024 screen. Each next
        // browser is shifted by Browser.cascadeOffsetX/Y, and because the loop runs from last to
        // first, the last browser in the array sits at top left.
        Rectangle r = new Rectangle(50, 50, size.width - 200, size.height - 200);
        for (int i = browsers.length - 1; i >= 0; i--) {
          if (browsers[i].getState() != Frame.NORMAL) {
            browsers[i].setState(Frame.NORMAL);
          }
          browsers[i].setBounds(r);
          r.x += Browser.cascadeOffsetX;
          r.y += Browser.cascadeOffsetY;
        }
      }

      public void update(Object context) {
        setEnabled(Browser.getBrowserCount() > 1);
      }
    };
    ACTION_BrowserTileAll = new UpdateAction(MessageBundle.getString(397),
                                             MessageBundle.getString(399).
                                             charAt(0), MessageBundle.getString(
        398),
                                             BrowserIcons.ICON_TILE) {
      public void actionPerformed(ActionEvent e) {
        Browser[] browsers = Browser.getBrowsers();
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r = new Rectangle();
        // Up to three browsers are stacked full-width, one row each; with three browsers on a
        // 1080-pixel-high screen, each gets height 360 at y = 0, 360 and 720.
        if (browsers.length < 4) {
          r.width = size.width;
          r.height = (int) Math.ceil(size.height / browsers.length);
          for (int i = 0; i < browsers.length; i++) {
            if (browsers[i].getState() != Frame.NORMAL) {
              browsers[i].setState(Frame.NORMAL);
            }
            r.y = i * r.height;
            browsers[i].setBounds(r);
          }
        }
        else {
          // Four or more browsers use a grid of floor(sqrt(n)) columns, and browsers left over
          // after filling whole rows share one extra top row at equal widths. For n = 5: cols = 2,
          // rows = 2, remainder = 1, and height is a third of the screen. Browser 0 spans the full
          // width at the top, and browsers 1-4 fill a 2x2 grid in rows 1 and 2.
          int cols = (int) Math.floor(Math.sqrt(browsers.length));
          int rows = (int) Math.floor(browsers.length / cols);
          int remainder = browsers.length - (cols * rows);
          int stdWidth = (int) Math.floor(size.width / cols);
          int lastWidth = (remainder > 0) ? (int) Math.floor(size.width /
              remainder) : 0;
          r.height = (int) Math.floor(size.height /
                                      (rows + ( (remainder > 0) ? 1 : 0)));
          int col = 0;
          int row = (remainder > 0) ? 1 : 0;
          for (int i = 0; i < browsers.length; i++) {
            if (browsers[i].getState() != Frame.NORMAL) {
              browsers[i].setState(Frame.NORMAL);
            }
            // Remainder browsers come first and keep r.y at its initial 0, because only the grid
            // branch sets r.y.
            if (i < remainder) { /* need a special size? */
              r.width = lastWidth;
              r.x = i * lastWidth;
            }
            else {
              r.width = stdWidth;
              r.x = col * stdWidth;
              r.y = row * r.height;
              col++;
              if (col == cols) {
                col = 0;
                row++;
              }
            }
            browsers[i].setBounds(r);
          }
        }
      }

      public void update(Object context) {
        setEnabled(Browser.getBrowserCount() > 1);
      }
    };
    // Brings one browser to the front; update relabels the item with that browser's title.
    ACTION_BrowserShow = new BrowserAction() {
      public void actionPerformed(Browser browser) {
        browser.show();
      }

      public void update(Browser context) {
        setShortText(context.getTitle());
        setLongText(Strings.format(MessageBundle.getString(167), context.
                                   getTitle()));
      }
    };
    ACTION_BrowserIconify = new BrowserAction() {
      public void actionPerformed(Browser browser) {
        browser.setState(Frame.ICONIFIED);
      }
    };

    // On the Mac platform, the label and mnemonic come from different message entries.
    ACTION_BrowserExit = new BrowserAction(Platform.MAC ?
                                           MessageBundle.getString(174) :
                                           MessageBundle.getString(121),
                                           Platform.MAC ?
                                           MessageBundle.getString(175).
                                           charAt(0) :
                                           MessageBundle.getString(123).
                                           charAt(0),
                                           MessageBundle.getString(122)) {
      public void actionPerformed(Browser browser) {
        try {
          Browser[] list = Browser.getBrowsers();
          // Closes browsers in array order; a VetoException from any close ends the loop, so the
          // browsers after it stay open.
          for (int i = 0; i < list.length; i++) {
            list[i].close();
          }
        }
        catch (VetoException e) {}
        catch (Exception x) {}
      }
    };
    // Lists open projects as A..J with the active one checked; beyond ten projects, an eleventh
    // item opens a dialog over all of them.
    GROUP_OpenProjects = new ActionGroup("Open projects", 'O') {
      static final int maxVisibleActions = 10;
      Browser browser;
      int defaultAction = -1;

      public int getDefaultAction() {
        return defaultAction;
      }

      // Relies on update having set browser, since the active project is read from it. With 14
      // open projects, count becomes 11: items 0-9 are OpenUrlActions A..J, and item 10 is
      // replaced by the dialog item.
      public Action[] getActions() {
        Project[] projects = ProjectView.getOpenProjects();
        int count = projects.length;
        if (count > maxVisibleActions) {
          count = maxVisibleActions + 1;
        }
        Action[] actions = new Action[count];
        Project p = browser.getActiveProject();
        for (int i = 0; i < actions.length; i++) {
          actions[i] = new OpenUrlAction(projects[i].getUrl(), (char) ('A' + i),
                                         p == projects[i]);
          // True only for the final slot of a truncated list, so with exactly ten projects all ten
          // stay as plain items.
          if (actions.length == i + 1 && projects.length > maxVisibleActions) { // this is last action
            actions[i] = new StateAction() {
              Node[] file;

              // The dialog receives every open project, not just the hidden ones, along with the
              // active project. A chosen node is cast to Project and activated, and exceptions are
              // ignored.
              public void setState(Object context, boolean newState) {
                if (newState) {
                  SelectWindowDialog dlg = new SelectWindowDialog(browser,
                      MessageBundle.getString(360), true, file,
                      browser.getActiveProject(), 0);
                  dlg.show();
                  Node dest = dlg.getSelectedNode();
                  if (dest != null) {
                    try {
                      browser.setActiveProject((Project) dest);
                    }
                    catch (Exception x) {}
                  }
                }
              }

              public boolean getState(Object context) {
                return false;
              }

              {
                file = projects;
                setShortText(MessageBundle.getString(362));
                setMnemonic(MessageBundle.getString(361).charAt(0));
                setLongText(MessageBundle.getString(363));
                setGrouped(true);
              }
            };
          }
        }
        return actions;
      }

      // Matches the length of the array from getActions: the open project count, capped at eleven
      // when it exceeds ten.
      public int getActionCount() {
        int size = ProjectView.getOpenProjectCount();
        if (size > maxVisibleActions) {
          size = maxVisibleActions + 1;
        }
        return size;
      }

      // Caches the browser for the context for later getActions calls; the group is enabled only
      // while a project is open.
      public void update(Object context) {
        browser = Browser.findBrowser(context);
        setEnabled(getActionCount() > 0);
      }
    };
    GROUP_OpenWindows = new ActionGroup("Open windows", 'O') {
      static final int maxVisibleActions = 10;
      Browser browser;

      // Builds one item per open node of the active project, up to getActionCount; when the list
      // was cut short, the last slot becomes a dialog item over all nodes.
      public Action[] getActions() {
        Node[] nodes = Browser.getAllOpenNodes(browser.getActiveProject());
        if (nodes.length < 1) {
          return UpdateAction.EMPTY_ARRAY;
        }
        int cnt = nodes.length;
        if (Browser.getBrowserCount() > 1) {
          cnt += Browser.getBrowserCount();
        }
        // For example, 3 browsers and 9 nodes give cnt = 12, so the dialog item is used.
        // getActionCount returns 8, so items 0-6 are nodes and item 7 is the dialog.
        boolean hasMoreDialog = cnt > maxVisibleActions;
        int count = getActionCount();
        Action[] actions = new Action[count];
        for (int i = 0; i < count; i++) {
          if (hasMoreDialog && i == count - 1) {
            actions[i] = new StateAction() {
              Node[] file;

              // A pick equal to the current active node is skipped.
              public void setState(Object context, boolean newState) {
                if (newState) {
                  SelectWindowDialog dlg = new SelectWindowDialog(browser,
                      MessageBundle.getString(364), true, file,
                      browser.getActiveNode(), 0);
                  dlg.show();
                  Node dest = dlg.getSelectedNode();
                  if (dest != null) {
                    try {
                      if (dest != browser.getActiveNode()) {
                        browser.setActiveNode(dest, true);
                      }
                    }
                    catch (Exception x) {}
                  }
                }
              }

              public boolean getState(Object context) {
                return false;
              }

              {
                file = nodes;
                setShortText(MessageBundle.getString(366));
                setMnemonic(MessageBundle.getString(365).charAt(0));
                setLongText(MessageBundle.getString(367));
                setGrouped(true);
              }
            };
          }
          else {
            final int index = i;
            actions[i] = new StateAction() {
              Node node;

              public void setState(Object context, boolean newState) {
                if (newState) {
                  try {
                    browser.setActiveNode(node, true);
                  }
                  catch (Exception x) {}
                }
              }

              public boolean getState(Object context) {
                return node == browser.getActiveNode();
              }

              {
                node = nodes[index];
                // When several browsers exist, tags continue after the 0..n-1 numbering of the
                // open-browsers group; with 3 browsers, the first node is tagged 3. The mnemonic
                // is the tag's first digit, so tag 12 gets '1'.
                int tag = index;
                if (Browser.getBrowserCount() > 1) {
                  tag += Browser.getBrowserCount();
                }
                setShortText(new StringBuffer().append(tag).append(" ").append(
                    node.getDisplayName()).toString());
                setLongText(Strings.format(MessageBundle.getString(166),
                                           node.getLongDisplayName()));
                setGrouped(true);
                setMnemonic(String.valueOf(tag).charAt(0));
              }
            };
          }
        }

        return actions;
      }

      // Returns zero when no browser or active project is known, or when that project has no open
      // nodes.
      public int getActionCount() {
        if (browser == null || browser.getActiveProject() == null) {
          return 0;
        }
        int count = Browser.getAllOpenNodes(browser.getActiveProject()).length;
        if (count == 0) {
          return 0;
        }
        int cbrowsers = Browser.getBrowserCount();
        int result = Math.min(maxVisibleActions + 1, count);
        // With one browser, the limit is eleven; 12 nodes give 11 items, the last being the
        // dialog. With several browsers whose count plus nodes exceeds ten, the slots shrink to 11
        // minus the browser count, never below one.
        if (cbrowsers > 1 && count + cbrowsers > maxVisibleActions) {
          result = Math.max(1, (maxVisibleActions + 1) - cbrowsers);
        }
        return result;
      }

      // Must run before getActions and getActionCount, which read the cached browser.
      public void update(Object context) {
        browser = Browser.findBrowser(context);
        super.update(context);
      }
    };
    // Lists browsers, numbered from 0, only when at least two exist; selecting one shows it, and
    // the active browser is checked.
    GROUP_OpenBrowsers = new ActionGroup(MessageBundle.getString(210),
                                         MessageBundle.getString(211).charAt(0)) {
      public Action[] getActions() {
        Browser[] b = Browser.getBrowsersNonZ();
        if (b.length < 2) {
          return UpdateAction.EMPTY_ARRAY;
        }
        Action[] actions = new Action[b.length];
        for (int i = 0; i < b.length; i++) {
          final int index = i;
          actions[i] = new StateAction() {
            Browser browser;

            public void setState(Object context, boolean newState) {
              if (newState) {
                browser.show();
              }
            }

            public boolean getState(Object context) {
              return browser == Browser.getActiveBrowser();
            }

            {
              browser = b[index];
              // The label is the index, a space and the title from buildTitle(300); the mnemonic
              // is the index's first digit.
              setShortText(new StringBuffer().append(index).append(" ").append(
                  browser.buildTitle(300)).toString());
              setLongText(Strings.format(MessageBundle.getString(165),
                                         browser.getTitle()));
              setGrouped(true);
              setMnemonic(String.valueOf(index).charAt(0));
            }
          };
        }
        return actions;
      }

      public int getActionCount() {
        int count = Browser.getBrowserCount();
        return count > 1 ? count : 0;
      }
    };
  }
}
