/*
 * Holds the static File-menu actions for the browser. Each is a BrowserAction whose
 * actionPerformed runs against the browser found for the event source, while update sets the
 * enabled state and sometimes the menu text from that browser's active project or node. Labels,
 * tips and mnemonics come from MessageBundle by index, the mnemonic being the first character of a
 * bundle string. Close actions pass their results to HistoryPropertyGroup so the reopen lists
 * match what is still open. Most failures during an action are caught and either printed or
 * ignored, so the menu command simply ends.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.printer.EditorPageLayoutDialog;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;

public class BrowserFile {

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, an Error, so callers
   * need no throws clause or catch.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static BrowserAction ACTION_CloseProjects = new BrowserAction(
            MessageBundle.getString(49),
            MessageBundle.getString(51).charAt(0),
            MessageBundle.getString(50), BrowserIcons.ICON_CLOSE_PROJECT) {
    public void actionPerformed(Browser browser) {
      Project[] projects = ProjectView.getOpenProjects();
      if (projects.length > 0) {
        try {
          int activeIndex = -1;
          for (int i = 0; i < projects.length; i++) {
            if (projects[i].equals(browser.getActiveProject())) {
              activeIndex = i;
              break;
            }
          }
          // The dialog is offered every open project; the cast below assumes the nodes it returns
          // are among those projects.
          SaveDialog dialog = new SaveDialog(browser,
                                             MessageBundle.getString(52),
                                             projects,
                                             projects.length + 1,
                                             true);
          dialog.show();
          Node[] nodes = dialog.getSelectedNodes();
          // A null or empty selection means nothing is closed and history is left as it was.
          if (nodes != null && nodes.length > 0) {
            Project[] closingProjects = new Project[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
              closingProjects[i] = (Project) nodes[i];
            }
            try {
              browser.getProjectView().closeProjects(closingProjects);
              // History is written only after a successful close, so it records the projects still
              // open and the active user project that remains; if closeProjects throws, both steps
              // are skipped silently.
              HistoryPropertyGroup.setOpenProjects(ProjectView.getOpenProjects());
              HistoryPropertyGroup.setActiveProject(browser.getActiveUserProject());
            } catch (Exception e) {
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs whenever at least one project was open, even when the dialog closed with no
          // selection.
          System.gc();
        }
      }
    }

    public void update(Browser browser) {
      // Enabled whenever any project is open, whichever browser is asking.
      setEnabled(ProjectView.getOpenProjects().length > 0);
    }
  };

  public static BrowserAction ACTION_EditProjectProperties = new BrowserAction(
            MessageBundle.getString(254),
            MessageBundle.getString(257).charAt(0),
            MessageBundle.getString(255)) {
    public void actionPerformed(Browser browser) {
      Project project = browser.getActiveUserProject();
      PropertyManager.showPropertyDialog(browser, MessageBundle.getString(256), project);
      // The project is checked after the dialog so edited properties take effect; update keeps
      // this action disabled while there is no active user project.
      project.check();
    }

    public void update(Browser browser) {
      setEnabled(browser.getActiveUserProject() != null);
    }
  };

  public static BrowserAction ACTION_EditDefaultProjectProperties = new BrowserAction(
            MessageBundle.getString(101),
            MessageBundle.getString(104).charAt(0),
            MessageBundle.getString(102),
            BrowserIcons.ICON_PROJECTDEFAULTS) {
    public void actionPerformed(Browser browser) {
      Project project = Browser.getDefaultProject();
      PropertyManager.showPropertyDialog(browser, MessageBundle.getString(103), project);
      try {
        // The default project is saved before it is checked; a failure in either is printed to
        // standard error and the dialog's edits are not retried.
        project.save();
        project.check();
      } catch (Exception e) {
        e.printStackTrace(System.err);
      }
    }

    public void update(Browser browser) {
      // The instanceof test is false for null, so the action is disabled when there is no default
      // project.
      setEnabled(Browser.getDefaultProject() instanceof Project);
    }
  };
  
  public static final ActionGroup GROUP_Reopen = new ActionGroup(
             MessageBundle.getString(304),
             MessageBundle.getString(306).charAt(0),
             MessageBundle.getString(305),
             BrowserIcons.ICON_REOPEN, true) {
    
    {  // child actions
      add(HistoryPropertyGroup.GROUP_ReopenProjects);
      add(HistoryPropertyGroup.GROUP_ReopenFiles);
    }
    
    // ActionGroup has no Browser variant, so the group overrides update(Object) directly; for
    // example 0 reopenable projects plus 2 files gives 2 and enables it.
    public void update(Object source) {
      // only enable if there are files/projects to reopen
      setEnabled(HistoryPropertyGroup.GROUP_ReopenProjects.getActionCount() + HistoryPropertyGroup.GROUP_ReopenFiles.getActionCount() > 0);
    }
  };
  
  public static BrowserAction ACTION_FileOpen = new BrowserAction(
            MessageBundle.getString(212),
            MessageBundle.getString(215).charAt(0),
            MessageBundle.getString(213),
            BrowserIcons.ICON_OPEN_FILE,
            MessageBundle.getString(216)) {
    public void actionPerformed(Browser browser) {
      browser.openFile(false);
    }
  };

  public static BrowserAction ACTION_ProjectFileOpen = new BrowserAction(
            MessageBundle.getString(220),
            MessageBundle.getString(223).charAt(0),
            MessageBundle.getString(221),
            BrowserIcons.ICON_OPEN_PROJECT) {
    public void actionPerformed(Browser browser) {
      browser.openProjectFile();
    }
  };

  public static BrowserAction ACTION_NodeSave = new BrowserAction(
            MessageBundle.getString(321),
            MessageBundle.getString(333).charAt(0),
            MessageBundle.getString(331),
            BrowserIcons.ICON_SAVE) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      // Only URL-backed nodes can be saved; save errors are swallowed.
      if (node instanceof UrlNode) {
        try {
          browser.doSave((UrlNode) node);
        } catch (Exception ex) {}
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      // A null node fails the instanceof test, so no active node disables Save; a node that is new
      // but unmodified still enables it.
      setEnabled(node instanceof UrlNode && (node.isModified() || ((UrlNode)node).isNew()));
      // Menu text names the active node when there is one, otherwise a generic label from the
      // bundle.
      setShortText(node != null ?
                   Strings.format(MessageBundle.getString(336), node.getDisplayName()) :
                   MessageBundle.getString(329));
      setAltShortText(node != null ?
                      Strings.format(MessageBundle.getString(337), node.getDisplayName()) :
                      MessageBundle.getString(330));
    }
  };

  public static BrowserAction ACTION_NodeSaveAs = new BrowserAction(
            MessageBundle.getString(326),
            MessageBundle.getString(328).charAt(0),
            MessageBundle.getString(327)) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node instanceof UrlNode) {
        try {
          // The dialog title embeds the node's display name.
          String title = Strings.format(MessageBundle.getString(332), node.getDisplayName());
          new SaveAsDialog(browser, title, (UrlNode) node).show();
        } catch (Exception ex) {}
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      setEnabled(node instanceof UrlNode);
    }
  };

  public static BrowserAction ACTION_NodeSaveAll = new BrowserAction(
            MessageBundle.getString(322),
            MessageBundle.getString(324).charAt(0),
            MessageBundle.getString(323),
            BrowserIcons.ICON_SAVEALL,
            MessageBundle.getString(325)) {
    public void actionPerformed(Browser browser) {
      try {
        // A VetoException stops the save-all without any message.
        browser.doSaveAll(false);
      } catch (VetoException ex) {}
    }

    public void update(Browser browser) {
      // Counts both modified buffers and modified projects; for example 0 buffers and 1 project
      // gives 1 and enables the action.
      setEnabled(Buffer.getModifiedBufferCount()+ProjectView.getModifiedProjectCount() > 0);
    }
  };

  public static BrowserAction ACTION_ProjectSave = new BrowserAction(
            MessageBundle.getString(338),
            (char)0,
            MessageBundle.getString(341)) {
    public void actionPerformed(Browser browser) {
      Project project = browser.getProjectView().getActiveUserProject();
      try {
        browser.doSave(project);
      } catch (Exception ex) {}
    }

    public void update(Browser browser) {
      Project project = browser.getProjectView().getActiveUserProject();
      // The label names the active user project when there is one.
      if (project != null)
        setShortText(Strings.format(MessageBundle.getString(342), project.getDisplayName()));
      else
        setShortText(MessageBundle.getString(338));
      // Enabled only for an existing project that is modified or not yet saved.
      setEnabled(project != null && (project.isModified() || project.isNew()));
    }
  };

  public static BrowserAction ACTION_ProjectSaveAs = new BrowserAction(
            MessageBundle.getString(339),
            (char)0,
            MessageBundle.getString(340)) {
    public void actionPerformed(Browser browser) {
      Project project = browser.getProjectView().getActiveUserProject();
      try {
        browser.doSaveAs(project);
      } catch (Exception ex) {}
    }

    public void update(Browser browser) {
      Project project = browser.getProjectView().getActiveUserProject();
      setEnabled(project != null);
    }
  };

  public static BrowserAction ACTION_NodeClose = new BrowserAction(
            MessageBundle.getString(35),
            MessageBundle.getString(56).charAt(0),
            MessageBundle.getString(55),
            BrowserIcons.ICON_CLOSE_FILE) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node != null) {
        try {
          browser.closeNode(node);
          // After the close, the node's project and its remaining open nodes are written to
          // history; any exception from either step is ignored.
          recordProjectOpenFiles(node.getProject());
        } catch (Exception ex) {}
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      setEnabled(node != null);
      setShortText(node != null ?
                    Strings.format(MessageBundle.getString(57), node.getDisplayName()) :
                    MessageBundle.getString(53));
      setAltShortText(node != null ?
                      Strings.format(MessageBundle.getString(58), node.getDisplayName()) :
                      MessageBundle.getString(54));
    }
  };

  public static BrowserAction ACTION_NodeCloseAll = new BrowserAction(
            MessageBundle.getString(41),
            MessageBundle.getString(44).charAt(0),
            MessageBundle.getString(42)) {
    public void actionPerformed(Browser browser) {
      // All open nodes of the active project are offered for closing, and only the selection is
      // closed.
      Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
      if (nodes.length > 0) {
        try {
          SaveDialog dialog = new SaveDialog(browser,
                                             MessageBundle.getString(43),
                                             nodes,
                                             nodes.length + 1,
                                             false);
          dialog.show();
          Node[] selection = dialog.getSelectedNodes();
          if (selection != null && selection.length > 0) {
            try {
              browser.closeNodes(selection, 0);
            } catch (Exception ex) {}
          }
        } catch (Exception ex) {}
      }
    }

    public void update(Browser browser) {
      Project project = browser.getActiveProject();
      // With no active project the count is 0 and the action is disabled.
      setEnabled((project != null ? browser.getOpenNodes(project).length : 0) > 0);
    }
  };

  public static BrowserAction ACTION_NodeCloseAllNotActive = new BrowserAction(
            MessageBundle.getString(45),
            (char)0,
            MessageBundle.getString(48)) {
    public void actionPerformed(Browser browser) {
      Node[] nodes = browser.getOpenNodes(browser.getActiveProject());
      Node active = browser.getActiveNode();
      // Needs at least two open nodes and an active one, otherwise nothing happens.
      if (nodes != null && nodes.length > 1 && active != null) {
        ArrayList list = new ArrayList();
        // Keeps every node not equal to the active one; for nodes A, B, C with B active, A and C
        // are closed. If the active node is not in the list, all of them are closed.
        for (int i = 0; i < nodes.length; i++) {
          if (!nodes[i].equals(active)) {
            list.add(nodes[i]);
          }
        }
        // Passing Node.EMPTY_ARRAY makes toArray return a Node[] rather than Object[].
        nodes = (Node[])list.toArray(Node.EMPTY_ARRAY);
        try {
          browser.closeNodes(nodes, 0);
        } catch (Exception ex) {}
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      setShortText(node != null ?
                   Strings.format(MessageBundle.getString(46), node.getDisplayName()) :
                   MessageBundle.getString(45));
      setAltShortText(node != null ?
                      Strings.format(MessageBundle.getString(47), node.getDisplayName()) :
                      MessageBundle.getString(45));
      Project project = browser.getActiveProject();
      int nodeCount = project != null ? browser.getOpenNodes(project).length : 0;
      // Enablement checks only that more than one node is open; the active-node test is left to
      // actionPerformed.
      setEnabled(nodeCount > 1);
    }
  };

  public static BrowserAction ACTION_NodeRevert = new BrowserAction(
            MessageBundle.getString(315),
            MessageBundle.getString(317).charAt(0),
            MessageBundle.getString(316)) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      // Only a modified URL-backed node is reverted; the status bar then reports which node was
      // reverted.
      if (node instanceof UrlNode && node.isModified()) {
        try {
          browser.doRevert((UrlNode) node);
          browser.getStatusView().setText(Strings.format(MessageBundle.getString(133), node.getDisplayName()));
        } catch (Exception ex) {}
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      setEnabled(node instanceof UrlNode && node.isModified());
      setShortText(node != null ?
                   Strings.format(MessageBundle.getString(318), node.getDisplayName()) :
                   MessageBundle.getString(315));
    }
  };

  /**
   * A delegate action carrying only the Print label, mnemonic, tip and icon; nothing here gives it
   * a body.
   */
  public static DelegateAction DELEGATE_Print = new DelegateAction(
            MessageBundle.getString(241),
            MessageBundle.getString(242).charAt(0),
            MessageBundle.getString(240),
            BrowserIcons.ICON_PRINT);

  public static BrowserAction ACTION_NodeRename = new BrowserAction(
            MessageBundle.getString(294),
            MessageBundle.getString(296).charAt(0),
            MessageBundle.getString(291)) {
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      try {
        browser.doRename(node);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    public void update(Browser browser) {
      Node node = browser.getActiveNode();
      // Enablement is decided in order: non-null first, then a URL node is enabled only if its URL
      // is writable, and a lightweight node that is not user-renamable is disabled; for example a
      // node on a read-only URL ends disabled even though it is non-null.
      setEnabled(node != null);
      if (node instanceof UrlNode)
        setEnabled(!VFS.isReadOnly(((UrlNode)node).getUrl()));
      else if (node instanceof LightweightNode && !((LightweightNode)node).isUserRenamable())
        setEnabled(false);
      // The label names the node when there is one.
      setShortText(node != null ?
                   Strings.format(MessageBundle.getString(295), node.getDisplayName()) :
                   MessageBundle.getString(290));
    }
  };

  public static BrowserAction ACTION_PageLayout = new BrowserAction(
            MessageBundle.getString(229),
            MessageBundle.getString(232).charAt(0),
            MessageBundle.getString(230)) {
    public void actionPerformed(Browser browser) {
      try {
        BrowserFile.doPageLayout();
      } catch (Exception ex) {}
    }
  };

  public static void doPageLayout() {
    // Get the active browser if there is one
    Browser browser = Browser.getActiveBrowser();
    // The active browser is the dialog owner and may be null.
    EditorPageLayoutDialog dlg = new EditorPageLayoutDialog(
      browser, MessageBundle.getString(231), true);
    dlg.show();
  }

  /**
   * Builds the list with the project first and then every node open on it in any browser; for
   * project P with open files f1 and f2 it passes [P, f1, f2] with count 3, tied to the active
   * browser.
   */
  static void recordProjectOpenFiles(Project project) {
    ArrayList list = new ArrayList();
    list.add(project);
    Node[] nodes = Browser.getAllOpenNodes(project);
    for (int i = 0; i < nodes.length; i++) {
      list.add(nodes[i]);
    }
    nodes = (Node[])list.toArray(Node.EMPTY_ARRAY);
    HistoryPropertyGroup.setProjectOpenFiles(nodes, nodes.length, Browser.getActiveBrowser());
  }

}
