/*
 * Carries out one VSS operation on a thread of its own, chosen by a scope code (active file,
 * project-view selection or whole project directory) and an operation code. run first checks the
 * login settings, then saves the files the scope covers, asking when autosave is off, and only
 * after that dispatches to a helper. File helpers keep only the URLs whose VSS status fits the
 * operation and open a single-file or a multi-file wizard by count. The whole body of run holds
 * the runLock monitor, so runners sharing it take turns.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vssimp.wizard.AddFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.AddMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CheckinFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CheckinMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CheckoutFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CheckoutMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CreateProjectLabelWizard;
import com.borland.primetime.teamdev.vssimp.wizard.RemoveFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.RemoveMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.UndoCheckoutFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.UndoCheckoutMultiFilesWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public class VSSRunner extends Thread {

  /**
   * Monitor taken for the whole of run; a second runner using the same object waits until the
   * first has returned.
   */
  static String runLock = "";
  /**
   * Operation codes for the operation field. Codes 0 to 4 are acted on only under the two file
   * scopes, codes 5 to 8 only under PROJECT_DIRECTORY; any other pairing does nothing.
   */
  public static final int PULL_LATEST_PROJECT_FILE = 8;
  public static final int PROJECT_CHECKIN = 7;
  public static final int PROJECT_STATUS = 6;
  public static final int CREATE_VERSION_LABEL_OPERATION = 5;
  public static final int UNDO_CHECKOUT_OPERATION = 4;
  public static final int REMOVE_OPERATION = 3;
  public static final int ADD_OPERATION = 2;
  public static final int CHECKOUT_OPERATION = 1;
  public static final int CHECKIN_OPERATION = 0;
  /**
   * Scope codes for the scope field. They share values with operation codes, PROJECT_DIRECTORY and
   * ADD_OPERATION are both 2, so passing the two arguments in the wrong order still compiles.
   */
  public static final int PROJECT_DIRECTORY = 2;
  public static final int SELECTED_PROJECTVIEW = 1;
  public static final int ACTIVE_OPEN_FILE = 0;
  int scope;
  int operation;

  /**
   * Autosave counts as on unless the active project's team property is exactly "0": a missing
   * value, "1" or "no" all give true. It is read again for every modified file rather than once
   * per run.
   */
  private static boolean isAutosaveEnabled() {
    JBProject project = (JBProject) com.borland.primetime.ide.Browser.
        getActiveBrowser().getActiveProject();
    String boolValue = project.getAutoProperty("team",
                                               VSSSetting.VssAutosaveEnabled);

    if (boolValue != null && boolValue.equals("0")) {
      return false;
    } else {
      return true;
    }
  }

  private boolean canProceed() {
    return true;
  }

  private FileNode[] getSelectedNodes() {
    return com.borland.primetime.teamdev.vcs.VCSUtils.
        getSelectedNodesInProjectPane();
  }

  /**
   * An empty array does nothing; one URL opens the single-file remove wizard and two or more the
   * multi-file one. The undo-checkout, checkin and checkout helpers split the same way.
   */
  private void removeFiles(Url[] urlsToRemove) {
    if (urlsToRemove.length > 0) {
      if (urlsToRemove.length == 1) {
        new RemoveFileWizard(browser, urlsToRemove[0]).show();
      } else {
        new RemoveMultiFilesWizard(browser, urlsToRemove).show();
      }
    }
  }

  /**
   * Keeps only selected URLs whose VSS status is 1 or 3, in selection order, and passes them on;
   * if none qualify no wizard opens.
   */
  private void removeSelectedFiles() {
    VSSOperation vssOp = new VSSOperation(browser);
    Url[] allUrls = getSelectedUrls();
    Vector urlVector = new Vector();
    for (int i = 0; i < allUrls.length; i++) {
      int status = vssOp.getStatus(allUrls[i]);
      if (status == 1 || status == 3) {
        urlVector.addElement(allUrls[i]);
      }
    }
    Url urlsToRemove[] = new Url[urlVector.size()];
    urlVector.copyInto(urlsToRemove);
    removeFiles(urlsToRemove);
  }

  private void undoCheckoutFiles(Url[] urlsToUndoCheckout) {
    if (urlsToUndoCheckout.length > 0) {
      if (urlsToUndoCheckout.length == 1) {
        new UndoCheckoutFileWizard(browser, urlsToUndoCheckout[0]).show();
      } else {
        new UndoCheckoutMultiFilesWizard(browser, urlsToUndoCheckout).show();
      }
    }
  }

  /**
   * Same filter as checkin: only status 1 is kept.
   */
  private void undoCheckoutSelectedFiles() {
    VSSOperation vssOp = new VSSOperation(browser);
    Url[] allUrls = getSelectedUrls();
    Vector urlVector = new Vector();
    for (int i = 0; i < allUrls.length; i++) {
      int status = vssOp.getStatus(allUrls[i]);
      if (status == 1) {
        urlVector.addElement(allUrls[i]);
      }
    }
    Url urlsToUndoCheckout[] = new Url[urlVector.size()];
    urlVector.copyInto(urlsToUndoCheckout);
    undoCheckoutFiles(urlsToUndoCheckout);
  }

  /**
   * Any file name longer than 19 characters, e.g. VeryLongFileName.java at 21, brings up a yes/no
   * question first; answering No returns without opening a wizard.
   */
  private void addFiles(Url[] urlsToAdd) {

    if (urlsToAdd.length > 0) {
      if (urlsToAdd.length == 1) {
        if ( (urlsToAdd[0].getFileObject().getName().length() > 19) &&
            (JOptionPane.showConfirmDialog(browser,
                                           VSSMessages.getMessage(94),
                                           VSSMessages.getMessage(93),
                                           JOptionPane.YES_NO_OPTION) == JOptionPane.
             NO_OPTION)) {
          return;
        }
        new AddFileWizard(browser, urlsToAdd[0]).show();
      } else {
        // Each long name is asked about in turn and the first No cancels the whole batch, not just
        // that file. Only an explicit No stops it; closing the dialog returns CLOSED_OPTION and
        // the loop goes on.
        for (int i = 0; i < urlsToAdd.length; i++) {
          if ( (urlsToAdd[i].getFileObject().getName().length() > 19) &&
              (JOptionPane.showConfirmDialog(browser,
                                             VSSMessages.getMessage(94),
                                             VSSMessages.getMessage(93),
                                             JOptionPane.YES_NO_OPTION) ==
               JOptionPane.NO_OPTION)) {
            return;
          }
        }
        new AddMultiFilesWizard(browser, urlsToAdd).show();
      }
    }
  }

  /**
   * Only status 4 URLs are offered for adding, so files at status 1 or 3 are never added here.
   */
  private void addSelectedFiles() {
    VSSOperation vssOp = new VSSOperation(browser);
    Url[] allUrls = getSelectedUrls();
    Vector urlVector = new Vector();
    for (int i = 0; i < allUrls.length; i++) {
      int status = vssOp.getStatus(allUrls[i]);
      if (status == 4) {
        urlVector.addElement(allUrls[i]);
      }
    }
    Url urlsToAdd[] = new Url[urlVector.size()];
    urlVector.copyInto(urlsToAdd);
    addFiles(urlsToAdd);
  }

  private void checkinFiles(Url[] urlsToCheckin) {
    if (urlsToCheckin.length > 0) {
      if (urlsToCheckin.length == 1) {
        new CheckinFileWizard(browser, urlsToCheckin[0]).show();
      } else {
        new CheckinMultiFilesWizard(browser, urlsToCheckin).show();
      }
    }
  }

  /**
   * Keeps status 1 URLs, the same set that undo-checkout works on.
   */
  private void checkinSelectedFiles() {
    VSSOperation vssOp = new VSSOperation(browser);
    Url[] allUrls = getSelectedUrls();
    Vector urlVector = new Vector();
    for (int i = 0; i < allUrls.length; i++) {
      int status = vssOp.getStatus(allUrls[i]);
      if (status == 1) {
        urlVector.addElement(allUrls[i]);
      }
    }
    Url urlsToCheckin[] = new Url[urlVector.size()];
    urlVector.copyInto(urlsToCheckin);
    checkinFiles(urlsToCheckin);
  }

  /**
   * Project-wide, so it needs no URLs; run calls it only under PROJECT_DIRECTORY.
   */
  private void createProjectLabel() {
    new CreateProjectLabelWizard(browser).show();
  }

  private void checkoutFiles(Url[] urlsToCheckout) {
    if (urlsToCheckout.length > 0) {
      if (urlsToCheckout.length == 1) {
        new CheckoutFileWizard(browser, urlsToCheckout[0]).show();
      } else {
        new CheckoutMultiFilesWizard(browser, urlsToCheckout).show();
      }
    }
  }

  /**
   * Only status 3 qualifies, the opposite of checkin, so one selection hands disjoint sets to the
   * two operations.
   */
  private void checkoutSelectedFiles() {
    VSSOperation vssOp = new VSSOperation(browser);
    Url[] allUrls = getSelectedUrls();
    Vector urlVector = new Vector();
    for (int i = 0; i < allUrls.length; i++) {
      int status = vssOp.getStatus(allUrls[i]);
      if (status == 3) {
        urlVector.addElement(allUrls[i]);
      }
    }
    Url urlsToCheckout[] = new Url[urlVector.size()];
    urlVector.copyInto(urlsToCheckout);
    checkoutFiles(urlsToCheckout);
  }

  /**
   * Returns true, meaning nothing blocks the caller, when the active node is not a file, is the
   * project itself, or lies outside the project directory. Returns false if the user answers No or
   * the delete throws; the error is then shown in the status text with the error colour.
   */
  private boolean deleteActiveFile() {
    JBProject project = (JBProject) browser.getActiveProject();
    Node node = browser.getActiveNode();
    if (!(node instanceof FileNode) || node instanceof Project) {
      return true;
    }

    FileNode fileNode = (FileNode) node;
    if (!com.borland.primetime.teamdev.vcs.VCSUtils.isInProjectDirectory(fileNode.
        getUrl())) {
      return true;
    }

    if (JOptionPane.showConfirmDialog(browser,
                                      Strings.format(VSSMessages.
        getMessage(31),
        node.getDisplayName()),
                                      VSSMessages.getMessage(32),
                                      JOptionPane.YES_NO_OPTION) ==
        JOptionPane.NO_OPTION) {
      return false;
    }

    try {
      // The long display name serves as the file system path to delete.
      new File(node.getLongDisplayName()).delete();
    } catch (Exception e) {
      com.borland.primetime.teamdev.vcs.VCSUtils.setStatusText(Strings.format(
          VSSMessages.getMessage(33),
          node.getDisplayName(),
          e.toString()),
          BrowserPropertyGroup.getErrorTextForegroundColor());
      return false;
    }

    return true;
  }

  /**
   * Walks the project-view selection, skipping nodes that are not files. The first No or failing
   * delete returns false at once, and files deleted earlier in the walk stay deleted.
   */
  private boolean deleteSelectedFiles() {
    JBProject project = (JBProject) browser.getActiveProject();
    Node selectedNodes[] = browser.getProjectView().getSelectedNodes();

    for (int i = 0; i < selectedNodes.length; i++) {
      if (!(selectedNodes[i] instanceof FileNode)) {
        continue;
      }

      if ( !(selectedNodes[i] instanceof Project)
          && com.borland.primetime.teamdev.vcs.VCSUtils.isInProjectDirectory( ( (FileNode) selectedNodes[i]).getUrl())
          && JOptionPane.showConfirmDialog(browser,
                                        Strings.format(VSSMessages.getMessage(31),
          selectedNodes[i].getDisplayName()), VSSMessages.getMessage(32),
                                        JOptionPane.YES_NO_OPTION) ==
          JOptionPane.NO_OPTION) {
        return false;
      }

      try {
        new File(selectedNodes[i].getLongDisplayName()).delete();
      } catch (Exception e) {
        com.borland.primetime.teamdev.vcs.VCSUtils.setStatusText(Strings.format(
            VSSMessages.getMessage(33),
            selectedNodes[i].getDisplayName(), e.toString()),
            BrowserPropertyGroup.getErrorTextForegroundColor());
        return false;
      }
    }

    return true;
  }

  /**
   * Saves each modified selected file inside the project directory; non-file nodes, projects and
   * outside files are passed over. With autosave off every such file is asked about, and a No
   * stops the walk with false; a save error is reported in the status text and also returns false.
   * Files saved before a stop stay saved.
   */
  private boolean saveSelectedFiles() {
    Node selectedNodes[] = browser.getProjectView().getSelectedNodes();

    for (int i = 0; i < selectedNodes.length; i++) {
      if (!(selectedNodes[i] instanceof FileNode)) {
        continue;
      }

      if ( (selectedNodes[i] instanceof Project)
          || !com.borland.primetime.teamdev.vcs.VCSUtils.isInProjectDirectory( ( (FileNode) selectedNodes[i]).getUrl())) {
        continue;
      }

      if ( ( (FileNode) selectedNodes[i]).isModified()) {
        if (! (isAutosaveEnabled()) &&
            ( (JOptionPane.showConfirmDialog(browser,
                                             Strings.format(VSSMessages.getMessage(
                82), selectedNodes[i].getDisplayName()),
                                             VSSMessages.getMessage(14),
                                             JOptionPane.YES_NO_OPTION) ==
                JOptionPane.NO_OPTION))) {
          return false;
        }

        try {
          ( (FileNode) selectedNodes[i]).save();
        } catch (Exception e) {
          com.borland.primetime.teamdev.vcs.VCSUtils.setStatusText(Strings.
              format(VSSMessages.getMessage(34),
                     selectedNodes[i].getDisplayName(), e.toString()),
              BrowserPropertyGroup.getErrorTextForegroundColor());
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Static, so it needs no runner and always uses the active browser. It first saves the project
   * through doSave, ignoring any exception, then saves each modified open node in the project
   * directory by the same rules as saveSelectedFiles, with its own prompt text.
   */
  public static boolean saveOpenProjectFiles() {
    Browser browser = Browser.getActiveBrowser();
    // The open nodes are listed before doSave runs, so the loop sees the nodes open at entry.
    Node selectedNodes[] = browser.getAllOpenNodes(browser.getActiveProject());
    try {
      browser.doSave(browser.getActiveProject());
    } catch (Exception e) {

    }

    for (int i = 0; i < selectedNodes.length; i++) {
      if (!(selectedNodes[i] instanceof FileNode)) {
        continue;
      }

      if ( (selectedNodes[i] instanceof Project)
          || !com.borland.primetime.teamdev.vcs.VCSUtils.isInProjectDirectory( ( (FileNode) selectedNodes[i]).getUrl())) {
        continue;
      }

      if ( ( (FileNode) selectedNodes[i]).isModified()) {
        if (! (isAutosaveEnabled()) &&
            ( (JOptionPane.showConfirmDialog(browser,
                                             Strings.format(VSSMessages.getMessage(
                84), selectedNodes[i].getDisplayName()),
                                             VSSMessages.getMessage(130),
                                             JOptionPane.YES_NO_OPTION) ==
                JOptionPane.NO_OPTION))) {
          return false;
        }

        try {
          ( (FileNode) selectedNodes[i]).save();
        } catch (Exception e) {
          com.borland.primetime.teamdev.vcs.VCSUtils.setStatusText(Strings.
              format(VSSMessages.getMessage(34),
                     ( (FileNode) selectedNodes[i]).getDisplayName(),
                     e.toString()),
              BrowserPropertyGroup.getErrorTextForegroundColor());
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Requires the active node to be a FileNode; any other node fails the cast. An unmodified file
   * returns true without asking or saving.
   */
  private boolean saveActiveFile() {
    FileNode node = (FileNode) browser.getActiveNode();

    if (node.isModified()) {
      if (! (isAutosaveEnabled())
          && (JOptionPane.showConfirmDialog(browser,
                                            Strings.format(VSSMessages.
          getMessage(83),
          node.getDisplayName()), VSSMessages.getMessage(
          130),
                                            JOptionPane.YES_NO_OPTION) ==
              JOptionPane.NO_OPTION)) {
        return false;
      }

      try {
        node.save();
      } catch (Exception e) {
        com.borland.primetime.teamdev.vcs.VCSUtils.setStatusText(Strings.format(
            VSSMessages.getMessage(34),
            node.getDisplayName(), e.toString()),
            BrowserPropertyGroup.getErrorTextForegroundColor());
        return false;
      }
    }

    return true;
  }

  /**
   * The result has one slot per selected node, filled only where the node's URL is under VCS;
   * other slots stay null and the array is not shortened. A new VSSOperation is built for each
   * node's check.
   */
  private Url[] getSelectedUrls() {
    FileNode[] tempSelectedNodes = getSelectedNodes();

    int nodeLength = tempSelectedNodes.length;

    Url[] selectedUrls = new Url[nodeLength];

    for (int i = 0; i < nodeLength; i++) {
      Url currUrl = tempSelectedNodes[i].getUrl();

      // Make sure the file is VSS file
      if (new VSSOperation(browser).isUnderVCS(currUrl)) {
        selectedUrls[i] = currUrl;
      }

    }
    return selectedUrls;
  }

  /**
   * The browser argument is stored and then overwritten with Browser.getActiveBrowser(), so every
   * helper acts on the active browser.
   */
  public VSSRunner(Browser browser, int scope, int operation,
                   VSSProjectState state, Component parent) {
    this.scope = scope;
    this.browser = browser;
    this.operation = operation;
    this.projectState = state;
    this.browser = Browser.getActiveBrowser();
    this.component = parent;
  }

  /**
   * Builds the project state from the active browser's active project and uses that browser as the
   * parent component.
   */
  public VSSRunner(Browser browser, int scope, int operation) {
    this(browser, scope, operation,
         new VSSProjectState( (JBProject) Browser.getActiveBrowser().
                             getActiveProject()),
         Browser.getActiveBrowser());
  }

  private Component component;

  private com.borland.primetime.ide.Browser browser;
  private VSSProjectState projectState;

  /**
   * If VSSOperation reports the login settings as wrong, the run ends with no message of its own.
   * Each scope then saves its files; if that is refused or fails, message 113 goes to the status
   * view and no VSS step runs. An unknown scope, or an operation code the scope does not handle,
   * ends the run doing nothing.
   */
  public void run() {

    synchronized (runLock) {
      VSSOperation vssOp = new VSSOperation(browser);
      if (!vssOp.isLoginSettingsCorrect(browser)) {
        return;
      }

      switch (scope) {
        case ACTIVE_OPEN_FILE:
          // The active file's URL goes to the helpers unfiltered, unlike the selection scope, so
          // its VSS status is not checked here before the wizard opens.
          Url[] activeUrl = new Url[1];
          activeUrl[0] = ( (FileNode) browser.getActiveNode()).getUrl();
          if (!saveActiveFile()) {
            browser.getStatusView().setText(VSSMessages.getMessage(113));
            return;
          }

          switch (operation) {
            case CHECKIN_OPERATION:
              checkinFiles(activeUrl);
              break;
            case CHECKOUT_OPERATION:
              checkoutFiles(activeUrl);
              break;
            case ADD_OPERATION:
              addFiles(activeUrl);
              break;
            case REMOVE_OPERATION:
              removeFiles(activeUrl);
              break;
            case UNDO_CHECKOUT_OPERATION:
              undoCheckoutFiles(activeUrl);
              break;
          }

          break;
        case SELECTED_PROJECTVIEW:
          if (!saveSelectedFiles()) {
            browser.getStatusView().setText(VSSMessages.getMessage(113));
            return;
          }

          switch (operation) {
            case CHECKIN_OPERATION:
              checkinSelectedFiles();
              break;
            case CHECKOUT_OPERATION:
              checkoutSelectedFiles();
              break;
            case ADD_OPERATION:
              addSelectedFiles();
              break;
            case REMOVE_OPERATION:
              removeSelectedFiles();
              break;
            case UNDO_CHECKOUT_OPERATION:
              undoCheckoutSelectedFiles();
              break;
          }
          break;
        case PROJECT_DIRECTORY:
          if (!saveOpenProjectFiles()) {
            browser.getStatusView().setText(VSSMessages.getMessage(113));
            return;
          }

          switch (operation) {
            case CREATE_VERSION_LABEL_OPERATION:
              createProjectLabel();
              break;
            // Status and check-in open the same project status view, both with no commit action.
            case PROJECT_STATUS:
              VCSUtils.showProjectStatus(browser, null);
              break;
            case PROJECT_CHECKIN:
              VCSUtils.showProjectStatus(browser, null);
              break;
            case PULL_LATEST_PROJECT_FILE:
              // The pull uses a new VSSOperation rather than the one built for the login check.
              VSSOperation vssOp1 = new VSSOperation(browser);
              vssOp1.pullProject();
              break;
          }
          break;
      }
    }
  }

}
