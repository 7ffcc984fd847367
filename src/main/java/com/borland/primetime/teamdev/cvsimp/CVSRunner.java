/*
 * Runs one CVS command for the IDE on its own thread, chosen by a scope code and an action code
 * given to the constructor. run() takes the static lock, checks the CVS settings, builds a fresh
 * project state for the active project, confirms the module exists and logs in. It then saves the
 * files that belong to the scope and dispatches to a wizard or to a direct CVS command. Any failed
 * check or declined save ends the run, and no command is issued.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.teamdev.cvsimp.wizard.AddFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddVersionLabelWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CommitFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CommitMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.PostProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.PullProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateProjectWizard;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Make a new instance for each command and call start(); scope and action are fixed at
 * construction and only read by run().
 */
public class CVSRunner extends Thread {
    private CVSProjectState projectState;
    private Browser browser;
    private Component parentComponent;
    /**
     * Holds one of the action constants below; which codes actually do something depends on the
     * scope, as the switch in run() shows.
     */
    int action = 0;
    int scope = 0;
    /**
     * Every runner synchronizes on this one static object in run(), so a second runner started
     * meanwhile blocks until the first one's whole run(), wizards included, has returned.
     */
    static String lock = "";
    /**
     * Action codes; 1, 2, 4, 6 and 7 have no constant, and actionUnused (15) matches no case in
     * run(), so a runner given it does nothing after the checks and saves.
     */
    static final int actionAddProject = 19;
    static final int actionPostProject = 18;
    static final int actionPullProject = 17;
    static final int actionProjectStatus = 16;
    static final int actionUnused = 15;
    static final int actionUneditFile = 14;
    static final int actionEditFile = 13;
    static final int actionWatchRemove = 12;
    static final int actionWatchAdd = 11;
    static final int actionAddLabel = 10;
    static final int actionRemoveFile = 9;
    static final int actionAddFile = 8;
    static final int actionUpdateFile = 5;
    static final int actionFileStatus = 3;
    static final int actionCommitFile = 0;
    /**
     * Scope codes; each decides which nodes run() saves first and whether an action works on the
     * active node, the project-pane selection, the open files or the whole project.
     */
    static final int scopeProject = 3;
    static final int scopeOpenFiles = 2;
    static final int scopeSelected = 1;
    static final int scopeActive = 0;
    /**
     * Reads the "team"/"CvsAutosaveEnabled" auto property of the active project, which must be a
     * JBProject. Only the exact value "0" returns false and makes the save methods ask before each
     * save; a missing (null) or any other value returns true and they save silently.
     */
    private static boolean isAutosaveEnabled() {
      JBProject project = (JBProject)Browser.getActiveBrowser().getActiveProject();
      String prop = project.getAutoProperty("team", "CvsAutosaveEnabled");
      if (prop!=null && prop.equals("0"))
        return false;
      return true;
    }
    /**
     * Global boolean stored under "cvs"/"neverShowAgain", defaulting to false; nothing in this
     * class reads it.
     */
    public static GlobalBooleanProperty neverShowDialogAgain =
        new GlobalBooleanProperty("cvs", "neverShowAgain", false);

    /**
     * Writes to the status view of the active browser, which may differ from the browser this
     * runner was built with.
     */
    private static void showStatus(String text) {
        Browser browser = Browser.getActiveBrowser();
        browser.getStatusView().setText(text);
    }

    public static boolean checkForCvsProperties(Browser browser) {
         return CVSUtils.checkForCvsProperties(browser);
     }

    private com.borland.primetime.node.FileNode[] getSelectedNodes() {
      return VCSUtils.getSelectedNodesInProjectPane();
    }
    private void showAddLabelWizard() {
        AddVersionLabelWizard wizard = new AddVersionLabelWizard(browser);
        wizard.show();
    }

    /**
     * Handles only a file node that is not a project and whose URL lies inside the project
     * directory; anything else returns true with nothing deleted. Only an explicit NO cancels:
     * closing the dialog returns CLOSED_OPTION, so the file is still deleted. The path comes from
     * the long display name, not the URL, and an exception reports message 105 in error colour and
     * returns false.
     */
    private boolean deleteActiveNode() {
       JBProject project = (JBProject)browser.getActiveProject();
       Node activeNode = browser.getActiveNode();
       File file;
       if (activeNode instanceof FileNode && !(activeNode instanceof Project)) {
           Url url = ((FileNode) activeNode).getUrl();
           if (VCSUtils.isInProjectDirectory(url)) {
             int result = JOptionPane.showConfirmDialog(browser,
                            Strings.format(ResourceStrings.getMessage(101),
                                           activeNode.getDisplayName()),
                            ResourceStrings.getMessage(102),
                            JOptionPane.YES_NO_OPTION);
             if (result == JOptionPane.NO_OPTION)
               return false;
             file = new File(activeNode.getLongDisplayName());
             try {
              file.delete();
             }
             catch (Exception e) {
               e.printStackTrace();
               VCSUtils.setStatusText(Strings.format(ResourceStrings.getMessage(105),
                                              activeNode.getDisplayName(), e.toString()),
                               BrowserPropertyGroup.getErrorTextForegroundColor());
               return false;
             }
           }
       }
       return true;
     }
    /**
     * Walks the project-view selection in order. The confirmation is asked only for non-project
     * file nodes in the project directory, but the delete step runs for every FileNode. The first
     * NO or exception returns false, leaving files earlier in the loop already deleted.
     */
    private boolean deleteSelectedNodes() {
       JBProject project = (JBProject)browser.getActiveProject();
       Node[] nodes = browser.getProjectView().getSelectedNodes();
       Url url;
       File file;

       for (int i = 0; i < nodes.length; i++) {
         if (nodes[i] instanceof FileNode) {
           if (!(nodes[i] instanceof Project)) {
             url = ((FileNode) nodes[i]).getUrl();
             if (VCSUtils.isInProjectDirectory(url)) {
               int result = JOptionPane.showConfirmDialog(browser,
                            Strings.format(ResourceStrings.getMessage(101),
                                           nodes[i].getDisplayName()),
                            ResourceStrings.getMessage(102),
                            JOptionPane.YES_NO_OPTION);
               if (result == JOptionPane.NO_OPTION)
                 return false;
             }
           }
           file = new File(nodes[i].getLongDisplayName());
           try {
             file.delete();
           } catch (Exception e) {
             e.printStackTrace();
             VCSUtils.setStatusText(Strings.format(ResourceStrings.getMessage(105),
                                            nodes[i].getDisplayName(), e.toString()),
                             BrowserPropertyGroup.getErrorTextForegroundColor());
             return false;
           }
         }
       }
       return true;
     }
    /**
     * Saves each modified, non-project file node in the selection that lies inside the project
     * directory, asking first when autosave is off. The first NO or failed save returns false and
     * later nodes are left alone. Example: with three modified files and NO at the second, the
     * first stays saved, false comes back, and run() shows message 30 and stops.
     */
    private boolean saveSelectedNodes() {
      Node[] nodes = browser.getProjectView().getSelectedNodes();
      Url url;
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof FileNode) {
          if (!(nodes[i] instanceof Project)) {
            url = ((FileNode) nodes[i]).getUrl();
            if (VCSUtils.isInProjectDirectory(url)) {
              if (nodes[i].isModified()) {
                if (!isAutosaveEnabled()) {
                  int result = JOptionPane.showConfirmDialog(browser,
                      Strings.format(ResourceStrings.getMessage(252),
                                     nodes[i].getDisplayName()),
                      ResourceStrings.getMessage(38),
                      JOptionPane.YES_NO_OPTION);
                  if (result == JOptionPane.NO_OPTION) {
                    return false;
                  }
                }

                try {
                  ( (FileNode) nodes[i]).save();
                }
                catch (Exception e) {
                  e.printStackTrace();
                  VCSUtils.setStatusText(Strings.format(ResourceStrings.
                      getMessage(106),
                      nodes[i].getDisplayName(), e.toString()),
                                         BrowserPropertyGroup.
                                         getErrorTextForegroundColor());
                  return false;
                }
              }
            }
          }
        }
      }
      return true;
    }
   /**
    * Collects the project's open nodes first, then saves the project node itself with doSave. A
    * failure there is only printed and does not stop the method. It then applies the same per-file
    * prompt-and-save rule as saveSelectedNodes to every open node and returns false at the first
    * NO or failed save.
    */
   public static boolean saveOpenProjectFiles(Browser browser) {
       Project project = browser.getActiveProject();
       Node[] nodes = Browser.getAllOpenNodes(project);
       try {
         browser.doSave(browser.getActiveProject());
       } catch (Exception e) {
         e.printStackTrace();
       }
       Url url;
       for (int i = 0; i < nodes.length; i++) {
         if (nodes[i] instanceof FileNode) {
           if (!(nodes[i] instanceof Project)) {
             url = ((FileNode) nodes[i]).getUrl();
             if (VCSUtils.isInProjectDirectory(url)) {
               if (nodes[i].isModified()) {
                 if (!isAutosaveEnabled()) {
                   int result = JOptionPane.showConfirmDialog(browser,
                       Strings.format(ResourceStrings.getMessage(252),
                                      nodes[i].getDisplayName()),
                       ResourceStrings.getMessage(38),
                       JOptionPane.YES_NO_OPTION);
                   if (result == JOptionPane.NO_OPTION) {
                     return false;
                   }
                 }
                 try {
                   ( (FileNode) nodes[i]).save();
                 }
                 catch (Exception e) {
                   e.printStackTrace();
                   VCSUtils.setStatusText(Strings.format(ResourceStrings.getMessage(106),
                       ( (FileNode) nodes[i]).getDisplayName(), e.toString()),
                                          BrowserPropertyGroup.
                                          getErrorTextForegroundColor());
                   return false;
                 }
               }
             }
           }
         }
       }
       return true;
     }
    /**
     * Casts the active node to FileNode, so the caller must make sure a file node is active.
     * Unlike the selection variant, it does not check the project directory, and an unmodified
     * node returns true without prompting.
     */
    private boolean saveActiveNode() {
      FileNode node = (FileNode)browser.getActiveNode();
      if (node.isModified()) {
        if (!isAutosaveEnabled()) {
          int result = JOptionPane.showConfirmDialog(browser,
              Strings.format(ResourceStrings.getMessage(252),
                             node.getDisplayName()),
              ResourceStrings.getMessage(38),
              JOptionPane.YES_NO_OPTION);
          if (result == JOptionPane.NO_OPTION) {
            return false;
          }
        }
        try {
          node.save();
        }
        catch (Exception e) {
          e.printStackTrace();
          VCSUtils.setStatusText(Strings.format(ResourceStrings.
              getMessage(106),
              node.getDisplayName(), e.toString()),
                                 BrowserPropertyGroup.
                                 getErrorTextForegroundColor());
          return false;
        }
      }
      return true;
    }
    /**
     * Queries only urls[0], even when more URLs are passed. Message 236 is shown while the query
     * runs and cleared afterwards.
     */
    private void showFileStatus(Url[] urls) {
        CVSOperation cvsOperation = new CVSOperation(browser);
        showStatus(ResourceStrings.getMessage(236));
        int fileStatus = cvsOperation.getStatus(urls[0]);
        showStatus("");
        String status = "";
        
       
        // Maps status codes 1 to 8 to their messages; any other code leaves the label text empty,
        // and the dialog still opens.
        switch (fileStatus) {
            case 1:
                status = ResourceStrings.getMessage(165);
                break;
            case 2:
                status = ResourceStrings.getMessage(164);
                break;
            case 3:
                status = ResourceStrings.getMessage(163);
                break;
            case 4:
                status = ResourceStrings.getMessage(171);
                break;
            case 5:
                status = ResourceStrings.getMessage(69);
                break;
            case 6:
                status = ResourceStrings.getMessage(170);
                break;
            case 7:
                status = ResourceStrings.getMessage(166);
                break;
            case 8:
                status = ResourceStrings.getMessage(68);
                break;
        }
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        JLabel label = new JLabel(status);
        // One centred cell padded 35 px top and bottom and 20 px at the sides, so the short status
        // text sits in a reasonably sized dialog.
        panel.add(label, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(35,20,35,20),0,0));
        DefaultDialog.showSimpleModalDialog(browser, ResourceStrings.getMessage(67),panel, PrimetimeHelp.TOPIC_DCVSFileStatus);        
    }
    /**
     * Uses only the first selected node, so at least one file node must be selected in the project
     * pane.
     */
    private void showSelectedFileStatus() {
        Url[] urls = new Url[1];
        urls[0] = getSelectedNodes()[0].getUrl();
        showFileStatus(urls);
    }
    /**
     * An empty array shows nothing; one URL opens the single-file commit wizard, more open the
     * multi-file one.
     */
    private void commitUrls(Url[] urls) {
        if (urls.length > 0) {
          String message = "";
          if (urls.length == 1) {
            CommitFileWizard wizard = new CommitFileWizard(browser, urls[0]);
            wizard.show();
          }
          else {
            CommitMultiFilesWizard wizard = new CommitMultiFilesWizard(browser, urls);
            wizard.show();
          }
        }
    }
    /**
     * Keeps only selected files that CVSUtils reports as under CVS; if none remain, commitUrls
     * receives an empty array and no wizard appears.
     */
    private void commitSelected() {
        Url[] urls = getSelectedUrls();
        Vector vec = new Vector();
        for (int i = 0; i < urls.length; i++) {
          if (CVSUtils.isFileUnderCVS(urls[i], true)) {
            vec.addElement(urls[i]);
          }
        }
        Url[] commitUrls = new Url[vec.size()];
        vec.copyInto(commitUrls);
        commitUrls(commitUrls);
    }

    /**
     * One CVSCommand is reused, with its run options reset to each file's parent directory before
     * each call. Only the quoted file name is passed, so names with spaces stay one argument.
     */
    private void uneditUrls(Url urls[]) {
        Runner runner = new CVSCommand();
        int length = urls.length;
        
        Project activeProject = browser.getActiveProject();
             
        for (int i = 0; i < length; i++) {
            CVSUtils.setRunOptions(runner, urls[i].getParent().getFileObject());
            // Pre-answers "y" to any question unedit asks, so the command never waits on console
            // input.
            runner.setInput("y\n");
            runner.run("unedit \"" + urls[i].getName() + "\"");
             
            // Looks the node up in the active project and calls check() only when it is open in
            // the browser, so an open editor picks up the file's new state; closed files are
            // skipped.
            FileNode node = activeProject.getNode(urls[i]);
             
            if (browser.isOpenNode(node)) {
             node.check();
            }        
            
        }
    }

    private void uneditSelected() {
      uneditUrls(getSelectedUrls());
    }

    /**
     * Same per-file pattern as uneditUrls, without preset input: run options come from the parent
     * directory, the name is quoted, and open nodes are refreshed afterwards.
     */
    private void editUrls(Url[] urls) {
      Runner runner = new CVSCommand();
      int length = urls.length;
      
      Project activeProject = browser.getActiveProject();
      
      for (int i = 0; i < length; i++) {
       CVSUtils.setRunOptions(runner, urls[i].getParent().getFileObject());
       runner.run("edit \"" + urls[i].getName() + "\"");
       
       FileNode node = activeProject.getNode(urls[i]);       
         
       if (browser.isOpenNode(node)) {
          node.check();
        }        
      }
    }
    private void editSelected() {
      editUrls(getSelectedUrls());
    }

    /**
     * Runs "watch remove" per file from its parent directory; open nodes are not re-checked
     * afterwards.
     */
    private void watchRemoveUrls(Url[] urls) {
      Runner runner = new CVSCommand();
      int length = urls.length;
      for (int i = 0; i < length; i++) {
        CVSUtils.setRunOptions(runner, urls[i].getParent().getFileObject());
        runner.run("watch remove \"" + urls[i].getName() + "\"");
      }
    }
    private void watchRemoveSelected() {
      watchRemoveUrls(getSelectedUrls());
    }

    /**
     * Runs "watch add" per file from its parent directory; open nodes are not re-checked
     * afterwards.
     */
    private void watchAddUrls(Url[] urls) {
      Runner runner = new CVSCommand();
      int length = urls.length;
      for (int i = 0; i < length; i++) {
        CVSUtils.setRunOptions(runner, urls[i].getParent().getFileObject());
        runner.run("watch add \"" + urls[i].getName() + "\"");
      }
    }
    private void watchAddSelected() {
      watchAddUrls(getSelectedUrls());
    }
    /**
     * Returns the selected nodes' URLs in the same order and count.
     */
    private Url[] getSelectedUrls() {
         com.borland.primetime.node.FileNode[] nodes = getSelectedNodes();
         int length = nodes.length;
         Url[] urls = new Url[length];
         for (int i = 0; i < length; i++)
           urls[i] = nodes[i].getUrl();
         return urls;
    }
    /**
     * Zero URLs opens nothing; one opens the single-file update wizard, more open the multi-file
     * wizard.
     */
    private void showUpdateWizard(Url[] urls) {
        if (urls.length == 1) {
            UpdateFileWizard wizard = new UpdateFileWizard(browser, urls[0]);
            wizard.show();
        } else if (urls.length > 1) {
            UpdateMultiFilesWizard wizard = new UpdateMultiFilesWizard(browser, urls);
            wizard.show();
        }
    }

    /**
     * Filters the selection to files under CVS before choosing the update wizard.
     */
    private void updateSelected() {
         Url[] urls = getSelectedUrls();
         Vector vec = new Vector();
         for (int i = 0; i < urls.length; i++) {
           if (CVSUtils.isFileUnderCVS(urls[i], true)) {
             vec.addElement(urls[i]);
           }
         }
         Url[] updateUrls = new Url[vec.size()];
         vec.copyInto(updateUrls);
         showUpdateWizard(updateUrls);
    }

    /**
     * Same one-versus-many choice as the update wizard, for removal.
     */
    private void showRemoveWizard(Url[] urls) {
        if (urls.length == 1) {
            RemoveFileWizard wizard = new RemoveFileWizard(browser, urls[0] );
            wizard.show();
        } else if (urls.length > 1) {
            RemoveMultiFilesWizard wizard = new RemoveMultiFilesWizard(browser, urls);
            wizard.show();
        }
    }
    /**
     * Passes every given node on without the CVS filter that removeSelected applies.
     */
    private void removeFileNodes(com.borland.primetime.node.FileNode[]nodes) {
      int length = nodes.length;
      Url[] urls = new Url[length];
      for (int i = 0; i < length; i++)
        urls[i] = nodes[i].getUrl();
      showRemoveWizard(urls);
    }
    /**
     * Only files already under CVS reach the remove wizard.
     */
    private void removeSelected() {
        Url[] urls = getSelectedUrls();
        Vector vec = new Vector();
        for (int i = 0; i < urls.length; i++) {
          if (CVSUtils.isFileUnderCVS(urls[i], true)) {
            vec.addElement(urls[i]);
          }
        }
        Url[] removeUrls = new Url[vec.size()];
        vec.copyInto(removeUrls);
        showRemoveWizard(removeUrls);
    }
    /**
     * Same one-versus-many choice, for adding files.
     */
    private void showAddWizard(Url[] urls) {
        if (urls.length == 1) {
            AddFileWizard wizard = new AddFileWizard(browser, urls[0] );
            wizard.show();
        } else if (urls.length > 1) {
            AddMultiFilesWizard wizard = new AddMultiFilesWizard(browser, urls);
            wizard.show();
        }
    }
    private void addFileNodes(com.borland.primetime.node.FileNode[]nodes) {
      int length = nodes.length;
      Url[] urls = new Url[length];
      for (int i = 0; i < length; i++)
        urls[i] = nodes[i].getUrl();
      showAddWizard(urls);
    }
    /**
     * The filter is the reverse of the commit, update and remove variants: only selected files not
     * yet under CVS go to the add wizard.
     */
    private void addUnversionedSelected() {
       Url[] urls = getSelectedUrls();
       Vector vec = new Vector();
       for (int i = 0; i < urls.length; i++) {
         if (!CVSUtils.isFileUnderCVS(urls[i], true)) {
             vec.addElement(urls[i]);
         }
       }
       Url[] addUrls = new Url[vec.size()];
       vec.copyInto(addUrls);
       showAddWizard(addUrls);
    }

    private void pullProject() {
      PullProjectWizard wizard = new PullProjectWizard(browser);
      wizard.show();
    }
    private void postProject() {
      PostProjectWizard wizard = new PostProjectWizard(browser);
      wizard.show();
    }
    private void addProject() {
      AddProjectWizard wizard = new AddProjectWizard(browser);
      wizard.show();
      }
    /**
     * Opens the project update wizard only after CVSOperation.isCvsVersionOK accepts the installed
     * CVS, using parentComponent as the dialog parent; a false result returns silently.
     */
    private void updateProject() {
      CVSOperation cvsOperation = new CVSOperation(browser);

      if (!CVSOperation.isCvsVersionOK(browser, parentComponent)) {
        return;
      }
      UpdateProjectWizard wizard = new UpdateProjectWizard(browser);
      wizard.show();
    }

    public void run() {
        synchronized (lock) {
            // The checks run in a fixed order: settings, then a new project state for the active
            // project, replacing the one given to the constructor, then module existence, then
            // login. Any failure returns before any file is saved.
            if (!checkForCvsProperties(browser)) {
              return;
            }
            projectState = new CVSProjectState(browser.getActiveProject());
           
            //check for module
            if (!CVSUtils.checkIfModuleExists(browser, projectState)) {
              return;
            }

            if (!CVSUtils.cvsLogin(projectState, browser)) {
              return;
            } 

            // Every scope except scopeProject first saves its files; a declined or failed save
            // shows message 30 on the status bar and runs nothing.
            switch (scope) {
            case scopeActive:
                Url[] urls = new Url[1];
                // The URL is taken before saving, and the active node must be a FileNode for this
                // cast.
                urls[0] = ((FileNode) browser.getActiveNode()).getUrl();
                if (!saveActiveNode()) {
                  showStatus(ResourceStrings.getMessage(30));
                  return;
                }
                // Action codes not listed here, such as actionAddLabel, do nothing in this scope
                // once the save has happened.
                switch (action) {
                case actionCommitFile:
                    commitUrls(urls);
                    break;
                case actionFileStatus:
                    showFileStatus(urls);
                    break;
                case actionUpdateFile:
                    showUpdateWizard(urls);
                    break;
                case actionAddFile:
                    showAddWizard(urls);
                    break;
                case actionRemoveFile:
                    showRemoveWizard(urls);
                    break;
                case actionWatchAdd:
                    watchAddUrls(urls);
                    break;
                case actionWatchRemove:
                    watchRemoveUrls(urls);
                    break;
                case actionEditFile:
                    editUrls(urls);
                    break;
                case actionUneditFile:
                    uneditUrls(urls);
                    break;
                }
                break;
            case scopeSelected:
                if (!saveSelectedNodes()) {
                  showStatus(ResourceStrings.getMessage(30));
                  return;
                }
                // Each of these methods reads the project-pane selection again, after
                // saveSelectedNodes.
                switch (action) {
                case actionCommitFile:
                    commitSelected();
                    break;
                case actionFileStatus:
                    showSelectedFileStatus();
                    break;
                case actionUpdateFile:
                    updateSelected();
                    break;
                case actionAddFile:
                    addUnversionedSelected();
                    break;
                case actionRemoveFile:
                    removeSelected();
                    break;
                case actionWatchAdd:
                    watchAddSelected();
                    break;
                case actionWatchRemove:
                    watchRemoveSelected();
                    break;
                case actionEditFile:
                    editSelected();
                    break;
                case actionUneditFile:
                    uneditSelected();
                    break;
                }
                break;
            case scopeOpenFiles:
                if (!saveOpenProjectFiles(browser)) {
                  showStatus(ResourceStrings.getMessage(30));
                  return;
                }
                // In this scope actionUpdateFile means a whole-project update; file-level actions
                // such as commit match no case.
                switch (action) {
                case actionUpdateFile:
                    updateProject();
                    break;
                case actionAddLabel:
                    showAddLabelWizard();
                    break;
                case actionProjectStatus:
                    // Shows project status with null as the second argument.
                    VCSUtils.showProjectStatus(browser, null);
                    break;
                }
                break;
            // No save happens up front here; only pulling saves the open files first, while add
            // and post go straight to their wizards.
            case scopeProject:
                switch (action) {
                case actionAddProject:
                    addProject();
                    break;
                case actionPullProject:
                  if (saveOpenProjectFiles(browser))
                    pullProject();
                  else
                   showStatus(ResourceStrings.getMessage(30));
                    break;
                case actionPostProject:
                    postProject();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Only stores the arguments; nothing runs until start(), and run() replaces projectState
     * anyway.
     */
    public CVSRunner(Browser browser, int scope, int action, CVSProjectState projectState, Component parentComponent) {
        this.browser = browser;
        this.scope = scope;
        this.action = action;
        this.projectState = projectState;
        this.parentComponent = parentComponent;
    }

    /**
     * Uses a project state for the active project, which must be a JBProject, and the browser
     * itself as the parent component.
     */
    public CVSRunner(Browser browser, int scope, int action) {
        this(browser, scope, action, new CVSProjectState((JBProject)browser.getActiveProject()), browser);
    }

}
