/*
 * Defines the IDE's CVS menu and toolbar actions, and the staged project commit that one of them
 * leads to. Each BrowserAction pairs an update method with an actionPerformed. The update method
 * reads the project-pane selection, CVS.activeNode, CVS.currentProject and whether a CVS entries
 * file exists, then sets the enabled flag and often the short text. The actionPerformed opens a
 * wizard, or calls prepareRun and starts a CVSRunner thread with two numeric codes. commitChanges
 * passes one list of VCSFileInfo entries through ordered stages, and each stage removes the
 * entries it handled. It then commits what is left, grouped by directory, and reports a single
 * summary message to the listener.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.wizard.CreateRepositoryWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.newmodule.CreateCVSModuleWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.newproj.NewCVSProjectWizard;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, and each action object is a shared instance whose enabled flag and short
 * text persist between update calls. That is why the updates that change the short text also reset
 * it on their disabled paths.
 */
public class CVSActions
{
   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectVersionLabelDisabled =
      new BrowserAction(ResourceStrings.getMessage(64),
                        ResourceStrings.getMessage(65).charAt(0),
                        ResourceStrings.getMessage(63),
                        VCSIcons.VCS_VERLABEL) {
         // Twin of ACTION_CvsProjectVersionLabel built from the same messages and icon, but update
         // always disables it and actionPerformed does nothing.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser) { setEnabled(false); }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectVersionLabel =
      new BrowserAction(ResourceStrings.getMessage(64),
                        ResourceStrings.getMessage(65).charAt(0),
                        ResourceStrings.getMessage(63),
                        VCSIcons.VCS_VERLABEL) {
         public void actionPerformed(Browser browser)
         {
            // prepareRun reapplies the console-message preference before the runner thread starts,
            // so the new run picks up the current setting; the codes 2 and 10 are only passed
            // through here.
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 2, 10).start();
         }

         public void update(Browser browser)
         {
            // Enabled only while CVS.currentProject is set and either the browser's CVS entries
            // file or an entries file in the source path exists; the && short-circuits, so the
            // entries checks are skipped when no project is current.
            setEnabled((CVS.currentProject != null) &&
                  (CVSUtils.doesCvsEntriesFileExist(browser) ||
                   CVSUtils.doesEntriesFileInSrcPathExist(browser)));
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectStatus =
      new BrowserAction(ResourceStrings.getMessage(60),
                        ResourceStrings.getMessage(62).charAt(0),
                        ResourceStrings.getMessage(61),
                        VCSIcons.VCS_BROWSE_PRJ) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            // Same enabling rule as the version-label action; only the runner codes (2, 16)
            // differ, and 2 is the first code shared by the project-level actions.
            new CVSRunner(browser, 2, 16).start();
         }

         public void update(Browser browser)
         {
            setEnabled((CVS.currentProject != null) &&
               (CVSUtils.doesCvsEntriesFileExist(browser) ||
                CVSUtils.doesEntriesFileInSrcPathExist(browser)));
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectUpdate =
      new BrowserAction(ResourceStrings.getMessage(72),
                        ResourceStrings.getMessage(73).charAt(0),
                        ResourceStrings.getMessage(71),
                        VCSIcons.VCS_UPDATE) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            // Second code 5 is the same one the file and selection update actions pass, with the
            // project-level first code 2.
            new CVSRunner(browser, 2, 5).start();
         }

         public void update(Browser browser)
         {
            // Nested form of the test the status and version-label actions write as one
            // expression: no current project, or neither entries file, leaves the action disabled.
            if (CVS.currentProject != null)
            {
               if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                   (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
               {
                  setEnabled(true);
               }
               else
               {
                  setEnabled(false);
               }
            }
            else
            {
               setEnabled(false);
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectCreateModule =
      new BrowserAction(ResourceStrings.getMessage(207),
                        ResourceStrings.getMessage(208).charAt(0),
                        ResourceStrings.getMessage(40),
                        VCSIcons.VCS_PLACE_PRJ) {
         public void actionPerformed(Browser browser)
         {
            // Opens the module-creation wizard on the active project instead of starting a
            // CVSRunner, so prepareRun is not called.
            new WizardDialog(browser, new CreateCVSModuleWizard(
                             browser.getActiveProject())).show();
         }

         public void update(Browser browser)
         {
            if (CVS.currentProject != null)
            {
           // The reverse of the other project actions: module creation is offered only when a
           // project is open and the browser's CVS entries file does not exist yet; the
           // source-path entries file is not consulted here.
           if (CVSUtils.doesCvsEntriesFileExist(browser))
           {
               setEnabled(false);
           }
           else
           {
               setEnabled(true);
           }
            }
            else
            {
          setEnabled(false);
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectCheckout =
      new BrowserAction(ResourceStrings.getMessage(32),
                        ResourceStrings.getMessage(33).charAt(0),
                        ResourceStrings.getMessage(31),
                        VCSIcons.VCS_PULL_PRJ) {
         public void actionPerformed(Browser browser)
         {
      // Uses the active browser rather than the one passed in as the dialog owner, and needs no
      // project, which matches update always enabling it.
      new WizardDialog(Browser.getActiveBrowser(), new NewCVSProjectWizard()).show();
         }

         public void update(Browser browser)
         {
            setEnabled(true);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectCommit =
      new BrowserAction(ResourceStrings.getMessage(36),
                        ResourceStrings.getMessage(37).charAt(0),
                        ResourceStrings.getMessage(35),
                        VCSIcons.VCS_COMMIT_PRJ) {
         public void actionPerformed(final Browser browser)
         {
            // The guards run in order and each ends the action when it returns false. Login is
            // attempted only after the properties check passes, and the module check only after a
            // successful login.
            if (CVSRunner.checkForCvsProperties(browser) == false)
            {
               return;
            }

            // Each guard builds its own CVSProjectState from the active project; no state object
            // is shared between the login and the module check.
            if (CVSUtils.cvsLogin(new CVSProjectState(
                                      browser.getActiveProject()), browser)
                == false)
            {
               return;
            }

            // Check to make sure that the CVS module can be referenced
            if (CVSUtils.checkIfModuleExists(browser, new CVSProjectState(
                                                           browser.getActiveProject())) ==
                false)
            {
               return;
            }

            CVSActions.prepareRun(browser);

            // Save the open project files, then start the project commit
            CommitChangesAction action =
               new CommitChangesAction();
            Browser b = browser;
            CVSRunner.saveOpenProjectFiles(b);
            // ProjectStatusThread gets the CommitChangesAction and runs on its own thread, so
            // actionPerformed returns at once; saving first means the thread starts only after the
            // open project files have been written out.
            new ProjectStatusThread(b, action).start();
         }

         public void update(Browser browser)
         {
            // Unlike the other project actions, enabling here depends only on the two entries-file
            // checks and not on CVS.currentProject.
            if ( !(CVSUtils.doesCvsEntriesFileExist(browser)) &&
                 !(CVSUtils.doesEntriesFileInSrcPathExist(browser)))
            {
               setEnabled(false);
            }
            else
            {
               setEnabled(true);
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectCommitDisabled =
      new BrowserAction(ResourceStrings.getMessage(36),
                        ResourceStrings.getMessage(37).charAt(0),
                        ResourceStrings.getMessage(35),
                        BrowserIcons.ICON_CVS_PROJ_CHECKIN) {
         // Always disabled twin of ACTION_CvsProjectCommit with the same messages; it carries a
         // BrowserIcons icon instead of the VCSIcons one.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsPullProjectDisabled =
      new BrowserAction(ResourceStrings.getMessage(279),
                        ResourceStrings.getMessage(281).charAt(0),
                        ResourceStrings.getMessage(24),
                        VCSIcons.VCS_VSS_PULL_LATEST) {
         // Always disabled twin of ACTION_CvsPullProject; only its third constructor message (24
         // instead of 280) differs.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsPullProject =
      new BrowserAction(ResourceStrings.getMessage(279),
                        ResourceStrings.getMessage(281).charAt(0),
                        ResourceStrings.getMessage(280),
                        VCSIcons.VCS_VSS_PULL_LATEST) {
         public void actionPerformed(Browser browser)
         {
            // Starts the runner directly without prepareRun, so the static console-message setting
            // left by the previous run stays in effect.
            new CVSRunner(browser, 3, 17).start();
         }

         public void update(Browser browser)
        {
            if ( (CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
            {
                Url proj = browser.getActiveProject().getUrl();
                // The project file name is lower-cased before the suffix test, so "App.JPX" and
                // "app.jpx" both qualify; any other project file type falls through to the
                // disabled state.
                if (proj.getName().toLowerCase().endsWith(".jpx"))
                {
                    if (CVSUtils.isFileUnderCVS(proj))
                    {
                        setEnabled(true);
                        // The short text names the project file through message 221, and the early
                        // return keeps the reset below from overwriting it.
                        setShortText(Strings.format(
                            ResourceStrings.getMessage(221),
                            browser.getActiveProject().getUrl().getName()));
                        return;
                    }
                }
            }

            // Reached on every path that did not enable the action; restoring message 279 matters
            // because the shared action would otherwise keep the file-specific text from an
            // earlier update.
            setShortText(ResourceStrings.getMessage(279));
            setEnabled(false);
        }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsPostProjectDisabled =
      new BrowserAction(ResourceStrings.getMessage(278),
                        ResourceStrings.getMessage(59).charAt(0),
                        ResourceStrings.getMessage(10),
                        VCSIcons.VCS_VSS_POST_CURRENT) {
         // Always disabled twin of ACTION_CvsPostProject; only its third constructor message (10
         // instead of 58) differs.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsPostProject =
      new BrowserAction(ResourceStrings.getMessage(278),
                        ResourceStrings.getMessage(59).charAt(0),
                        ResourceStrings.getMessage(58),
                        VCSIcons.VCS_VSS_POST_CURRENT) {
         // Written by update and read by actionPerformed. It records whether the project file was
         // outside CVS at the last update, which selects runner code 19 for that case and 18
         // otherwise. It starts false, so an actionPerformed before any update uses 18.
         private boolean notUnderCvs = false;

         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            Thread r;
            // The choice relies on update having run for the current project, since only update
            // refreshes notUnderCvs.
            if (notUnderCvs)
            {
                r = new CVSRunner(browser, 3, 19);
            }
            else
            {
                r = new CVSRunner(browser, 3, 18);
            }
            r.start();
         }

         public void update(Browser browser)
        {
            if ( (CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
            {
                Url proj = browser.getActiveProject().getUrl();
                if (proj.getName().toLowerCase().endsWith(".jpx"))
                {
                    // Both outcomes enable the action and differ only in texts and notUnderCvs. A
                    // project file already under CVS gets messages 213 and 212; one that is not
                    // gets 15 and 4.
                    if (CVSUtils.isFileUnderCVS(proj))
                    {
                        setShortText(Strings.format(
                            ResourceStrings.getMessage(213),
                            browser.getActiveProject().getUrl().getName()));
                        notUnderCvs = false;
                        setLongText(ResourceStrings.getMessage(212));
                    }
                    else
                    {
                        notUnderCvs = true;
                        setShortText(Strings.format(
                            ResourceStrings.getMessage(15),
                            browser.getActiveProject().getUrl().getName()));
                        setLongText(ResourceStrings.getMessage(4));
                    }
                    setEnabled(true);
                    return;
                }
            }

            // Same reset as in the pull action: the shared action would otherwise keep the
            // project-specific short text from an earlier update.
            setShortText(ResourceStrings.getMessage(278));
            setEnabled(false);
        }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileStatus =
      new BrowserAction(ResourceStrings.getMessage(246),
                        ResourceStrings.getMessage(248).charAt(0),
                        ResourceStrings.getMessage(250),
                        VCSIcons.VCS_STATUS) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            // Codes (0, 3) here against (1, 3) in ACTION_CvsStatus. In every file/selection pair
            // below, the activeNode action passes 0 and the selection action passes 1 as the first
            // code, and both pass the same second code.
            new CVSRunner(browser, 0, 3).start();
         }

         public void update(Browser browser)
         {
            // Based on CVS.activeNode rather than the project-pane selection; the null test comes
            // first so getUrl is never called on a missing node. No isFileUnderCVS test is made,
            // so status is offered for any file inside the project directory.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser))))
            {
                setEnabled(true);
                setShortText(Strings.format(ResourceStrings.getMessage(247),
                                            CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(246));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileStatusDisabled =
      new BrowserAction(ResourceStrings.getMessage(246),
                        ResourceStrings.getMessage(248).charAt(0),
                        ResourceStrings.getMessage(250),
                        BrowserIcons.ICON_CVS_FILE_STATUS) {
         // Always disabled twin of ACTION_CvsFileStatus; it also restores the generic short text
         // 246 on each update.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
             setEnabled(false);
             setShortText(ResourceStrings.getMessage(246));
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectUpdateDisabled =
      new BrowserAction(ResourceStrings.getMessage(72),
                        ResourceStrings.getMessage(73).charAt(0),
                        ResourceStrings.getMessage(71),
                        VCSIcons.VCS_UPDATE) {
         // Always disabled twin of ACTION_CvsProjectUpdate with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsProjectCreateModuleDisabled =
      new BrowserAction(ResourceStrings.getMessage(207),
                        ResourceStrings.getMessage(208).charAt(0),
                        ResourceStrings.getMessage(40),
                        BrowserIcons.ICON_CVS_MODULE_CREATE) {
         // Always disabled twin of ACTION_CvsProjectCreateModule, with a BrowserIcons icon in
         // place of the VCSIcons one.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileUpdateDisabled =
      new BrowserAction(ResourceStrings.getMessage(21),
                        ResourceStrings.getMessage(270).charAt(0),
                        ResourceStrings.getMessage(265),
                        VCSIcons.VCS_UPDATE) {
         // Always disabled twin of the file update action; its first constructor message is 21
         // rather than 19.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsUpdate =
      new BrowserAction(ResourceStrings.getMessage(267),
                        ResourceStrings.getMessage(270).charAt(0),
                        ResourceStrings.getMessage(271),
                        VCSIcons.VCS_UPDATE)
      {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 5).start();
         }

         public void update(Browser browser)
         {
            // Works on the whole project-pane selection, unlike ACTION_CvsFileUpdate, which looks
            // only at CVS.activeNode.
            FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

            boolean isEnabled = false;
            String fileName = "";
            int count = 0;

            if (CVSUtils.doesCvsEntriesFileExist(browser) ||
                CVSUtils.doesEntriesFileInSrcPathExist(browser))
            {
                // A node counts when it is not the project node, lies in the project directory, is
                // writable and is under CVS. Example: three such nodes are selected. The first
                // sets count to 1 and stores its name, the second makes count 2 and the loop
                // breaks, so the text becomes the plural message 269 and the third node is never
                // tested.
                for (int i=0; i<nodes.length; ++i)
                {
                    if (nodes[i] instanceof FileNode)
                    {
                        // The cast to Object lets instanceof test against Project whatever its
                        // static type relation to FileNode, which the compiler would otherwise
                        // check; a Project node never counts.
                        if ((Object)nodes[i] instanceof Project == false)
                        {
                            if (VCSUtils.isInProjectDirectory(
                                nodes[i].getUrl()))
                            {
                                if ( nodes[i].isReadOnly() == false)
                                {
                                    if (CVSUtils.isFileUnderCVS(
                                        nodes[i].getUrl(), true))
                                    {
                                        isEnabled = true;
                                        ++count;
                                        fileName = nodes[i].getDisplayName();
                                    }
                                }
                            }
                        }
                    }

                    // Only zero, one or "more than one" matter for the text, so stopping at 2
                    // avoids further isFileUnderCVS lookups on large selections.
                    if (count > 1)
                    {
                        break;
                    }
                }
            }

            setEnabled(isEnabled);
            // count stays 0 when the entries checks fail or no node qualifies, and then the
            // generic text 267 is put back on the shared action.
            if (count == 0)
            {
                setShortText(ResourceStrings.getMessage(267));
            }
            else if (count == 1)
            {
                setShortText(Strings.format(
                    ResourceStrings.getMessage(268), fileName));
            }
            else if (count > 1)
            {
                setShortText(ResourceStrings.getMessage(269));
            }
        }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileUpdate =
      new BrowserAction(ResourceStrings.getMessage(19),
                        ResourceStrings.getMessage(270).charAt(0),
                        ResourceStrings.getMessage(265),
                        VCSIcons.VCS_UPDATE) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 5).start();
         }

         public void update(Browser browser)
         {
            // All five conditions must hold and are evaluated left to right, so a null activeNode
            // stops before getUrl. The writable and under-CVS tests make this stricter than
            // ACTION_CvsFileStatus.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                 (CVS.activeNode.isReadOnly() == false) &&
                 ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                  (CVSUtils.doesEntriesFileInSrcPathExist(browser))) &&
                 (CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true)))
            {
                setEnabled(true);
                setShortText(Strings.format(ResourceStrings.getMessage(22),
                                            CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                // The disabled text is message 20, although the constructor used 19; the enabled
                // text formats message 22 with the node's display name.
                setShortText(ResourceStrings.getMessage(20));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsStatus =
      new BrowserAction(ResourceStrings.getMessage(246),
                        ResourceStrings.getMessage(248).charAt(0),
                        ResourceStrings.getMessage(251),
                        VCSIcons.VCS_STATUS)
      {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 3).start();
         }

         public void update(Browser browser)
         {
             // This loop has no count and no break: isEnabled only records that at least one
             // selected node passes the Project and directory tests, with no writable or CVS
             // check.
             boolean isEnabled = false;
             FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

             if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
             {
                 for (int i=0; i<nodes.length; ++i)
                 {
                     if (nodes[i] instanceof FileNode)
                     {
                         if ((Object)nodes[i] instanceof Project == false)
                         {
                             if (VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl()) == true)
                             {
                                 isEnabled = true;
                             }
                         }
                     }
                 }
             }

             // Status is only offered for a single selected node
             if (nodes.length > 1)
             {
                 isEnabled = false;
             }

             setEnabled(isEnabled);

             // Example: one eligible node gives message 247 with its name. Two selected nodes,
             // eligible or not, were switched off by the size test above and fall back to 246, as
             // does a single node outside the project directory or an empty selection.
             if ((nodes.length == 1) && isEnabled)
             {
                 setShortText(Strings.format(ResourceStrings.getMessage(247),
                                             nodes[0].getDisplayName()));
             }
             else
             {
                 setShortText(ResourceStrings.getMessage(246));
             }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileCheckinDisabled =
      new BrowserAction(ResourceStrings.getMessage(91),
                        ResourceStrings.getMessage(94).charAt(0),
                        ResourceStrings.getMessage(90),
                        VCSIcons.VCS_CHECKIN) {
         // Always disabled twin of ACTION_CvsFileCheckin with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileCheckin =
      new BrowserAction(ResourceStrings.getMessage(91),
                        ResourceStrings.getMessage(94).charAt(0),
                        ResourceStrings.getMessage(90),
                        VCSIcons.VCS_CHECKIN) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            // Codes (0, 0): the file-level first code with the same second code as
            // ACTION_CvsCheckin.
            new CVSRunner(browser, 0, 0).start();
         }

         public void update(Browser browser)
         {
            // Same five-way rule as ACTION_CvsFileUpdate; only the texts differ, with message 92
            // carrying the node name when enabled and 91 when disabled.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                (CVS.activeNode.isReadOnly() == false) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser))) &&
                (CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true)))
            {
                setEnabled(true);
                setShortText(Strings.format(ResourceStrings.getMessage(92),
                                            CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(91));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsCheckin =
      new BrowserAction(ResourceStrings.getMessage(81),
                        ResourceStrings.getMessage(83).charAt(0),
                        ResourceStrings.getMessage(82),
                        VCSIcons.VCS_CHECKIN) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 0).start();
         }

         public void update(Browser browser)
         {
            FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

            boolean isEnabled = false;
            String fileName = "";
            int count = 0;
            if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
            {
                // No FileNode or Project test here, so any selected node that is inside the
                // project directory, writable and under CVS counts, including the project node if
                // it passes those tests.
                for (int i=0; i<nodes.length; ++i)
                {
                    if ((VCSUtils.isInProjectDirectory(nodes[i].getUrl())) &&
                        (nodes[i].isReadOnly() == false))
                    {
                        if (CVSUtils.isFileUnderCVS(nodes[i].getUrl(), true))
                        {
                            isEnabled = true;
                            ++count;
                            fileName = nodes[i].getDisplayName();
                        }
                    }
                    if (count > 1)
                    {
                        break;
                    }
                }
            }

            setEnabled(isEnabled);
            // Example: exactly one qualifying node formats message 92 with its name; two or more
            // give message 93; none restores 91.
            if (count == 0)
            {
                setShortText(ResourceStrings.getMessage(91));
            }
            else if (count == 1)
            {
                setShortText(Strings.format(
                    ResourceStrings.getMessage(92), fileName));
            }
            else if (count > 1)
            {
                setShortText(ResourceStrings.getMessage(93));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsCreateRepositoryDisabled =
      new BrowserAction(ResourceStrings.getMessage(119),
                        ResourceStrings.getMessage(121).charAt(0),
                        ResourceStrings.getMessage(120),
                        VCSIcons.VCS_CREATE_REPO) {
         // Always disabled twin of ACTION_CvsCreateRepository with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsCreateRepository =
      new BrowserAction(ResourceStrings.getMessage(119),
                        ResourceStrings.getMessage(121).charAt(0),
                        ResourceStrings.getMessage(120),
                        VCSIcons.VCS_CREATE_REPO) {
         public void actionPerformed(Browser browser)
         {
            // Shows the repository wizard with message 107 as its argument; nothing about the
            // project or entries files is needed, which matches update always enabling it.
            new CreateRepositoryWizard(ResourceStrings.getMessage(107)).show();
         }

         public void update(Browser browser)
         {
            setEnabled(true);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsUnEditDisabled =
      new BrowserAction(ResourceStrings.getMessage(138),
                        ResourceStrings.getMessage(142).charAt(0),
                        ResourceStrings.getMessage(139),
                        VCSIcons.VCS_CVS_UNEDIT) {
         // Always disabled twin of ACTION_CvsUnEdit with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsUnEdit =
      new BrowserAction(ResourceStrings.getMessage(138),
                        ResourceStrings.getMessage(142).charAt(0),
                        ResourceStrings.getMessage(139),
                        VCSIcons.VCS_CVS_UNEDIT) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 14).start();
         }

         public void update(Browser browser)
         {
            // Same counting scheme as ACTION_CvsUpdate, also requiring writable nodes. The texts
            // are 138 for none, 14 with the name for one, and 141 for several.
            FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

            boolean isEnabled = false;
            String fileName = "";
            int count = 0;

            if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
            {
                for (int i=0; i<nodes.length; ++i)
                {
                    if (nodes[i] instanceof FileNode)
                    {
                        if ((Object)nodes[i] instanceof Project == false)
                        {
                            if ((VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl())) &&
                                (nodes[i].isReadOnly() == false))
                            {
                                if (CVSUtils.isFileUnderCVS(
                                    nodes[i].getUrl(), true))
                                {
                                    isEnabled = true;
                                    ++count;
                                    fileName = nodes[i].getDisplayName();
                                }
                            }
                        }
                    }

                    if (count > 1)
                    {
                        break;
                    }
                }
            }

            setEnabled(isEnabled);
            if (count == 0)
            {
                setShortText(ResourceStrings.getMessage(138));
            }
            else if (count == 1)
            {
                setShortText(Strings.format(
                    ResourceStrings.getMessage(14), fileName));
            }
            else if (count > 1)
            {
                setShortText(ResourceStrings.getMessage(141));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileUnEdit =
      new BrowserAction(ResourceStrings.getMessage(138),
                        ResourceStrings.getMessage(142).charAt(0),
                        ResourceStrings.getMessage(139),
                        VCSIcons.VCS_CVS_UNEDIT) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 14).start();
         }

         public void update(Browser browser)
         {
            // Requires only a non-null activeNode inside the project directory and an entries
            // file. Neither the read-only flag nor isFileUnderCVS is consulted, unlike the file
            // update and check-in actions.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser))))
            {
                setEnabled(true);
                setShortText(Strings.format(
                    ResourceStrings.getMessage(140),
                    CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(138));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsEditDisabled =
      new BrowserAction(ResourceStrings.getMessage(122),
                        ResourceStrings.getMessage(126).charAt(0),
                        ResourceStrings.getMessage(123),
                        VCSIcons.VCS_CVS_EDIT) {
         // Always disabled twin of ACTION_CvsEdit with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsEdit =
      new BrowserAction(ResourceStrings.getMessage(122),
                        ResourceStrings.getMessage(126).charAt(0),
                        ResourceStrings.getMessage(123),
                        VCSIcons.VCS_CVS_EDIT) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 13).start();
         }

         public void update(Browser browser)
         {
             // Same counting loop as ACTION_CvsUpdate but without the read-only test, so read-only
             // files under CVS still count. The texts are 122 for none, 12 with the name for one,
             // and 125 for several.
             FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

             boolean isEnabled = false;
             String fileName = "";
             int count = 0;

             if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
             {
                 for (int i=0; i<nodes.length; ++i)
                 {
                     if (nodes[i] instanceof FileNode)
                     {
                         if ((Object)nodes[i] instanceof Project == false)
                         {
                             if (VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl()))
                             {
                                 if (CVSUtils.isFileUnderCVS(
                                     nodes[i].getUrl(), true))
                                 {
                                     isEnabled = true;
                                     ++count;
                                     fileName = nodes[i].getDisplayName();
                                 }
                             }
                         }
                     }

                     if (count > 1)
                     {
                         break;
                     }
                 }
             }

             setEnabled(isEnabled);
             if (count == 0)
             {
                 setShortText(ResourceStrings.getMessage(122));
             }
             else if (count == 1)
             {
                 setShortText(Strings.format(
                     ResourceStrings.getMessage(12), fileName));
             }
             else if (count > 1)
             {
                 setShortText(ResourceStrings.getMessage(125));
             }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileEdit =
      new BrowserAction(ResourceStrings.getMessage(122),
                        ResourceStrings.getMessage(126).charAt(0),
                        ResourceStrings.getMessage(123),
                        VCSIcons.VCS_CVS_EDIT) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 13).start();
         }

         public void update(Browser browser)
         {
            // Same rule as ACTION_CvsFileUnEdit: activeNode inside the project directory plus an
            // entries file, with no writable or under-CVS test.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser))))
            {
                setEnabled(true);
                setShortText(Strings.format(
                    ResourceStrings.getMessage(124),
                    CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(122));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsRemoveWatchDisabled =
      new BrowserAction(ResourceStrings.getMessage(133),
                        ResourceStrings.getMessage(137).charAt(0),
                        ResourceStrings.getMessage(134),
                        VCSIcons.VCS_CVS_REMOVE_WATCH) {
         // Always disabled twin of ACTION_CvsRemoveWatch with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsRemoveWatch =
      new BrowserAction(ResourceStrings.getMessage(133),
                        ResourceStrings.getMessage(137).charAt(0),
                        ResourceStrings.getMessage(134),
                        VCSIcons.VCS_CVS_REMOVE_WATCH) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 12).start();
         }

         public void update(Browser browser)
         {
             // Counting loop with the same tests as ACTION_CvsEdit, so read-only files count too.
             // The texts are 133 for none, 13 with the name for one, and 136 for several.
             FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

             boolean isEnabled = false;
             String fileName = "";
             int count = 0;

             if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
             {
                 for (int i=0; i<nodes.length; ++i)
                 {
                     if (nodes[i] instanceof FileNode)
                     {
                         if ((Object)nodes[i] instanceof Project == false)
                         {
                             if (VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl()))
                             {
                                 if (CVSUtils.isFileUnderCVS(
                                     nodes[i].getUrl(), true))
                                 {
                                     isEnabled = true;
                                     ++count;
                                     fileName = nodes[i].getDisplayName();
                                 }
                             }
                         }
                     }

                     if (count > 1)
                     {
                         break;
                     }
                 }
             }

             setEnabled(isEnabled);
             if (count == 0)
             {
                 setShortText(ResourceStrings.getMessage(133));
             }
             else if (count == 1)
             {
                 setShortText(Strings.format(
                     ResourceStrings.getMessage(13), fileName));
             }
             else if (count > 1)
             {
                 setShortText(ResourceStrings.getMessage(136));
             }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileRemoveWatch =
      new BrowserAction(ResourceStrings.getMessage(133),
                        ResourceStrings.getMessage(137).charAt(0),
                        ResourceStrings.getMessage(134),
                        VCSIcons.VCS_CVS_REMOVE_WATCH) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 12).start();
         }

         public void update(Browser browser)
         {
            // Same activeNode rule as the file edit and unedit actions; the enabled text formats
            // message 135 with the node's display name.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser))))
            {
                setEnabled(true);
                setShortText(Strings.format(
                    ResourceStrings.getMessage(135),
                    CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(133));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsAddWatchDisabled =
      new BrowserAction(ResourceStrings.getMessage(114),
                        ResourceStrings.getMessage(118).charAt(0),
                        ResourceStrings.getMessage(115),
                        VCSIcons.VCS_CVS_ADD_WATCH) {
         // Always disabled twin of ACTION_CvsAddWatch with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsAddWatch =
      new BrowserAction(ResourceStrings.getMessage(114),
                        ResourceStrings.getMessage(118).charAt(0),
                        ResourceStrings.getMessage(115),
                        VCSIcons.VCS_CVS_ADD_WATCH) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 11).start();
         }

         public void update(Browser browser)
         {
             // Counting loop with the same tests as ACTION_CvsEdit. The texts are 114 for none, 11
             // with the name for one, and 117 for several.
             FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

             boolean isEnabled = false;
             String fileName = "";
             int count = 0;

             if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
             {
                 for (int i=0; i<nodes.length; ++i)
                 {
                     if (nodes[i] instanceof FileNode)
                     {
                         if ((Object)nodes[i] instanceof Project == false)
                         {
                             if (VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl()))
                             {
                                 if (CVSUtils.isFileUnderCVS(
                                     nodes[i].getUrl(), true))
                                 {
                                     isEnabled = true;
                                     ++count;
                                     fileName = nodes[i].getDisplayName();
                                 }
                             }
                         }
                     }

                     if (count > 1)
                     {
                         break;
                     }
                 }
             }

             setEnabled(isEnabled);
             if (count == 0)
             {
                 setShortText(ResourceStrings.getMessage(114));
             }
             else if (count == 1)
             {
                 setShortText(Strings.format(
                     ResourceStrings.getMessage(11), fileName));
             }
             else if (count > 1)
             {
                 setShortText(ResourceStrings.getMessage(117));
             }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileAddWatch =
      new BrowserAction(ResourceStrings.getMessage(114),
                        ResourceStrings.getMessage(118).charAt(0),
                        ResourceStrings.getMessage(115),
                        VCSIcons.VCS_CVS_ADD_WATCH) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 11).start();
         }

         public void update(Browser browser)
         {
            // Same activeNode rule as the other watch and edit file actions; the enabled text
            // formats message 116 with the node's display name.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser))))
            {
                setEnabled(true);
                setShortText(Strings.format(
                    ResourceStrings.getMessage(116),
                    CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(114));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsRemove =
      new BrowserAction(ResourceStrings.getMessage(128),
                        ResourceStrings.getMessage(131).charAt(0),
                        ResourceStrings.getMessage(132),
                     VCSIcons.VCS_REMOVE) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 9).start();
         }

         public void update(Browser browser)
         {
             // Counts nodes that are not the project node, are inside the project directory,
             // writable and under CVS. The texts are 128 for none, 129 with the name for one, and
             // 130 for several.
             FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

             boolean isEnabled = false;
             String fileName = "";
             int count = 0;

             if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
             {
                 for (int i=0; i<nodes.length; ++i)
                 {
                     if (nodes[i] instanceof FileNode)
                     {
                         if ((Object)nodes[i] instanceof Project == false)
                         {
                             if (VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl()))
                             {
                                 if (nodes[i].isReadOnly() == false)
                                 {
                                     if (CVSUtils.isFileUnderCVS(
                                         nodes[i].getUrl(), true))
                                     {
                                         isEnabled = true;
                                         ++count;
                                         fileName = nodes[i].getDisplayName();
                                     }
                                 }
                             }
                         }
                     }

                     if (count > 1)
                     {
                         break;
                     }
                 }
             }

             setEnabled(isEnabled);
             if (count == 0)
             {
                 setShortText(ResourceStrings.getMessage(128));
             }
             else if (count == 1)
             {
                 setShortText(Strings.format(
                     ResourceStrings.getMessage(129), fileName));
             }
             else if (count > 1)
             {
                 setShortText(ResourceStrings.getMessage(130));
             }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileRemoveDisabled =
      new BrowserAction(ResourceStrings.getMessage(128),
                        ResourceStrings.getMessage(131).charAt(0),
                        ResourceStrings.getMessage(127),
                        VCSIcons.VCS_REMOVE) {
         // Always disabled twin of ACTION_CvsFileRemove with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileRemove =
      new BrowserAction(ResourceStrings.getMessage(128),
                        ResourceStrings.getMessage(131).charAt(0),
                        ResourceStrings.getMessage(127),
                        VCSIcons.VCS_REMOVE) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 9).start();
         }

         public void update(Browser browser)
         {
            // The enabling test here has no entries-file condition, so it depends only on the
            // active node's location, writability and CVS state; message 224 names the node when
            // enabled.
            if ((CVS.activeNode != null) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                (CVS.activeNode.isReadOnly() == false) &&
                (CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true)))
            {
                setEnabled(true);
                setShortText(Strings.format(ResourceStrings.getMessage(224), CVS.activeNode.getDisplayName()));
            }
            else
            {
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(128));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileAddDisabled =
      new BrowserAction(ResourceStrings.getMessage(109),
                        ResourceStrings.getMessage(113).charAt(0),
                        ResourceStrings.getMessage(108),
                        VCSIcons.VCS_ADD) {
         // Always disabled twin of ACTION_CvsFileAdd with identical messages and icon.
         public void actionPerformed(Browser browser) {}
         public void update(Browser browser)
         {
            setEnabled(false);
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsAdd =
      new BrowserAction(ResourceStrings.getMessage(109),
                        ResourceStrings.getMessage(113).charAt(0),
                        ResourceStrings.getMessage(112),
                        VCSIcons.VCS_ADD) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 1, 8).start();
         }

         public void update(Browser browser)
         {
             // Mirror image of ACTION_CvsRemove: a node counts only when isFileUnderCVS returns
             // false, so the action targets writable project files not yet in CVS.
             FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();

             boolean isEnabled = false;
             String fileName = "";
             int count = 0;

             if ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                 (CVSUtils.doesEntriesFileInSrcPathExist(browser)))
             {
                 for (int i=0; i<nodes.length; ++i)
                 {
                     if (nodes[i] instanceof FileNode)
                     {
                         if ((Object)nodes[i] instanceof Project == false)
                         {
                             if (VCSUtils.isInProjectDirectory(
                                 nodes[i].getUrl()))
                             {
                                 if (nodes[i].isReadOnly() == false)
                                 {
                                     if (CVSUtils.isFileUnderCVS(
                                         nodes[i].getUrl(), true) == false)
                                     {
                                         isEnabled = true;
                                         ++count;
                                         fileName = nodes[i].getDisplayName();
                                     }
                                 }
                             }
                         }
                     }

                     if (count > 1)
                     {
                         break;
                     }
                 }
             }

             setEnabled(isEnabled);
             if (count == 0)
             {
                 setShortText(ResourceStrings.getMessage(109));
             }
             else if (count == 1)
             {
                 setShortText(Strings.format(
                     ResourceStrings.getMessage(110), fileName));
             }
             else if (count > 1)
             {
                 setShortText(ResourceStrings.getMessage(111));
             }
         }
      };

   //-------------------------------------------------------------------------
   static public final BrowserAction ACTION_CvsFileAdd =
      new BrowserAction(ResourceStrings.getMessage(109),
                        ResourceStrings.getMessage(113).charAt(0),
                        ResourceStrings.getMessage(108),
                        VCSIcons.VCS_ADD) {
         public void actionPerformed(Browser browser)
         {
            CVSActions.prepareRun(browser);
            new CVSRunner(browser, 0, 8).start();
         }

         public void update(Browser browser)
         {
            // Enabled for a writable active node inside the project directory that is not yet
            // under CVS while an entries file exists; message 110 names the node.
            if ((CVS.activeNode != null) &&
                ((CVSUtils.doesCvsEntriesFileExist(browser) ||
                 CVSUtils.doesEntriesFileInSrcPathExist(browser))) &&
                (VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl())) &&
                (CVS.activeNode.isReadOnly() == false) &&
                (CVSUtils.isFileUnderCVS(CVS.activeNode.getUrl(), true) == false))
            {
                setEnabled(true);
                setShortText(Strings.format(ResourceStrings.getMessage(110),
                                            CVS.activeNode.getDisplayName()));
            }
            else if (CVS.activeNode != null)
            {
               // When a node exists but fails the test, the status bar shows message 56 only for a
               // node outside the project directory while an entries file exists. Every other
               // failure clears the status bar so an earlier explanation does not linger.
               if ((VCSUtils.isInProjectDirectory(CVS.activeNode.getUrl()) ==
                    false) &&
                   ((CVSUtils.doesCvsEntriesFileExist(browser)) ||
                    (CVSUtils.doesEntriesFileInSrcPathExist(browser))))
               {
                  String statusText = Strings.format(
                                       ResourceStrings.getMessage(56),
                                       CVS.activeNode.getDisplayName());
                  // Writes to the active browser's status view rather than to the browser passed
                  // into update.
                  Browser.getActiveBrowser().getStatusView().setText(statusText);
               }
               else
               {
                  Browser.getActiveBrowser().getStatusView().setText("");
               }
               setEnabled(false);
               setShortText(ResourceStrings.getMessage(109));
            }
            else
            {
                // With no active node only the action itself is reset; the status bar is left as
                // it was.
                setEnabled(false);
                setShortText(ResourceStrings.getMessage(109));
            }
         }
      };

   //-------------------------------------------------------------------------
   static public final int STATUS_NOTHING_HAPPENED = 0;
   /**
    * Return values of addAndUpdateFiles, which commitChanges uses to choose its summary message.
    * ADDED_AND_UPDATED equals ADDED | UPDATED numerically, but it is assigned directly rather than
    * built by combining bits.
    */
   static public final int STATUS_FILES_ADDED = 1;
   static public final int STATUS_FILES_UPDATED = 2;
   static public final int STATUS_FILES_ADDED_AND_UPDATED = 3;

   //-------------------------------------------------------------------------
   static void prepareRun(Browser browser)
   {
      // Called by the actions just before they start a CVSRunner. It only reapplies the
      // console-message preference, so a change to that preference takes effect on the next
      // action.
      applyConsoleMessageSetting(browser);
   }

   //-------------------------------------------------------------------------
   private static void applyConsoleMessageSetting(Browser browser)
   {
      // setMessageViewEnabled is called on the Runner class, so the flag applies to Runner as a
      // whole rather than to one runner instance.
      Runner.setMessageViewEnabled(CVSUtils.isShowConsoleMessagesEnabled(browser));
   }

   //-------------------------------------------------------------------------
   private static boolean allCommentsMatch(List fileInfo)
   {
     // Iterate through the list of file info data and determine if all
     // of their comments match
     String comment = null;
     // Each comment is compared with the previous one, which after a match equals the first, so
     // one differing entry returns false at once. Example: "fix", "fix", "tidy" passes at index 1
     // and fails at index 2. An empty or single-entry list returns true. Entries after the first
     // need a non-null comment, since equals is called on it.
     for (int i=0; i<fileInfo.size(); ++i)
     {
         VCSFileInfo file = (VCSFileInfo)fileInfo.get(i);
         if (i != 0)
         {
             if (file.getComment().equals(comment) == false)
             {
                 return false;
             }
         }
         comment = file.getComment();
     }

     return true;
   }

   //-------------------------------------------------------------------------
   public static void commitChanges(final List files, final OutputRunnerListener processMonitor)
   {
      // Takes over the caller's list: each stage below removes the entries it has dealt with, and
      // addAndUpdateFiles sorts it in place, so files is both consumed and reordered.
      for (int i = 0; i < files.size(); i++)
      {
         final VCSFileInfo fileInfo = (VCSFileInfo)files.get(i);
         final Project project = Browser.getActiveBrowser().getActiveProject();

         // Only entries already in VCSDeleteNotifier's delete list for the active project are
         // taken out of it; the others cause no call.
         if (VCSDeleteNotifier.isInDeleteList(project, fileInfo.getUrl()))
            VCSDeleteNotifier.removeFromDeleteList(project, fileInfo.getUrl());
      }

      // Turns false only when a final commit run exits with code 1; it affects only the last
      // summary, not the early-exit messages.
      boolean operationSuccess = true;
          
      // Wraps the caller's listener for progress text. processFinished is always called on
      // processMonitor itself, and exactly once on every path.
      SimpleRunnerListener outputMonitor = new SimpleRunnerListener(processMonitor);

      // Read once and shared by the stages that accept a CVSRoot.
      CVSRoot cvsroot = CVSUtils.getCVSRoot(Browser.getActiveBrowser());
      
      // Check if we need to get/update any of the source files that are out of date
      // before committing our changes
      boolean hadOutOfDateItems = false;
      // Each stage follows the same pattern. It records the list size, runs, and takes a shorter
      // list as proof that it handled something. If the list is then empty, the method finishes
      // early with a message chosen by which stages did work.
      int startingListSize = files.size();
      updateOutOfDateFiles(files, cvsroot, processMonitor);
      if (files.size() < startingListSize)
      {
         hadOutOfDateItems = true;
      }
      if (files.size() == 0)
      {
         // Reached when the out-of-date entries made up the whole list, and also when the list was
         // empty on entry; message 187 ends the run.
         processMonitor.processFinished(true, ResourceStrings.getMessage(187));
         return;
      }

      // Sense which files require an 'add' or 'update' operation to be performed on them
      int fileStatus = addAndUpdateFiles(files, cvsroot, processMonitor);
      // Example: one entry needing an add and nothing else yields STATUS_FILES_ADDED and an empty
      // list, which finishes with message 9. If every entry was ignored, nothing happened but the
      // list still emptied, so the default branch finishes with an empty message.
      if (files.size() == 0)
      {
         if (hadOutOfDateItems == false)
         {
           switch (fileStatus)
           {
              case STATUS_FILES_ADDED:
                 processMonitor.processFinished(true, ResourceStrings.getMessage(9));
                 break;

              case STATUS_FILES_UPDATED:
                 processMonitor.processFinished(true, ResourceStrings.getMessage(275));
                 break;

              case STATUS_FILES_ADDED_AND_UPDATED:
                 processMonitor.processFinished(true, ResourceStrings.getMessage(3));
                 break;

              default:
                 processMonitor.processFinished(true, "");
                 break;
           }
         }
         else
         {
            // Any earlier out-of-date update replaces the specific message with the general
            // message 57, which later stages also use whenever an earlier stage did work.
            processMonitor.processFinished(true, ResourceStrings.getMessage(57));
         }
         return;
      }

      // Update modified files from the repository first
      boolean hadUpdateItems = false;
      startingListSize = files.size();
      // Runs after addAndUpdateFiles, which already moved action-5 entries with status 7 into its
      // own update list, so this stage sees only status-7 entries whose action id no earlier stage
      // claimed.
      updateModifiedFiles(files, processMonitor);
      if (files.size() < startingListSize)
      {
         hadUpdateItems = true;
      }
      if (files.size() == 0)
      {
         // Message 228 only when this stage was the first to do anything.
         if ((hadOutOfDateItems == false) && (fileStatus == STATUS_NOTHING_HAPPENED))
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(228));
         }
         else
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(57));
         }
         return;
      }

      // Remove the files that need to be removed
      boolean hadDeletes = false;
      startingListSize = files.size();
      // The action-5 entries still present here are those addAndUpdateFiles left behind because
      // their status was not 7.
      removeDeletedFiles(files, processMonitor);
      if (files.size() < startingListSize)
      {
         hadDeletes = true;
      }
      if (files.size() == 0)
      {
         if ((hadOutOfDateItems == false) && (fileStatus == STATUS_NOTHING_HAPPENED) &&
             (hadUpdateItems == false))
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(182));
         }
         else
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(57));
         }
         return;
      }

      // Commit the removal of files that were deleted locally; the size is
      // compared against the list size before the removal step above
      boolean hadCommitDeletes = false;
      commitLocallyDeletedFiles(files, cvsroot, processMonitor);
      if (files.size() < startingListSize)
      {
         hadCommitDeletes = true;
      }
      // Message 227 requires that none of the earlier stages did work.
      if (files.size() == 0)
      {
         if ((hadOutOfDateItems == false) && (fileStatus == STATUS_NOTHING_HAPPENED) &&
             (hadUpdateItems == false) && (hadDeletes == false))
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(227));
         }
         else
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(57));
         }
         return;
      }

      // Stage 1: group the files by their parent directory
      HashMap directoryMapping = new HashMap();
      VCSFileInfo fileInfo;
      List list = null;
      ListIterator it = files.listIterator();
      // dir starts at the first entry's parent and list starts null, so the first pass always
      // looks up or creates its directory's list. get(0) cannot fail, because the list was checked
      // non-empty just above.
      fileInfo = (VCSFileInfo)files.get(0);
      File dir = fileInfo.getFile().getParentFile();
      while (it.hasNext())
      {
         fileInfo = (VCSFileInfo)it.next();
         // A new lookup happens only when the parent changes. Runs of entries in one directory
         // reuse the current list, and a directory seen again later finds its list in the map, so
         // the grouping does not depend on entry order.
         if ((dir.compareTo(fileInfo.getFile().getParentFile()) != 0) ||
             (list == null))
         {
           dir = fileInfo.getFile().getParentFile();
           list = (List)directoryMapping.get(dir);
           if (list == null)
           {
              list = new ArrayList();
              directoryMapping.put(dir, list);
           }
         }

         list.add(fileInfo);
      }

      // Stage 2: commit each directory's files in one call if they share the
      // same comment, otherwise commit them one at a time
      StringBuffer filelist;
      StringBuffer buf;
      boolean performIndividual = false;
      // HashMap iteration order decides the order in which directories are committed; it is not
      // sorted.
      Set s = directoryMapping.entrySet();
      Iterator i = s.iterator();
      while (i.hasNext())
      {
         Map.Entry entry = (Map.Entry)i.next();
         list = (List)entry.getValue();
         // Reset for each directory so that mixed comments in one directory do not force per-file
         // commits on the next.
         performIndividual = false;
         if (allCommentsMatch(list) == true)
         {
             // All comments match, so one comment file serves the whole directory. Example: X.java
             // and Y.java with comment "fix" give "commit -l -F", the quoted comment-file path,
             // then the quoted names. Message 99 lists the files as "X.java", "Y.java".
             File file = CVSUtils.writeCommentFile(
                         ((VCSFileInfo)list.get(0)).getComment());
             buf = new StringBuffer("commit -l -F \"");
             buf.append(file.getAbsolutePath()).append("\" ");
             it = list.listIterator();
             filelist = new StringBuffer();
             while (it.hasNext())
             {
                 fileInfo = (VCSFileInfo)it.next();
                 buf.append(" \"").append(fileInfo.getName()).append("\"");

                 // filelist is only used in the progress message: the first name goes in alone,
                 // later ones after a comma.
                 if (filelist.length() == 0)
                 {
                     filelist.append("\"").append(fileInfo.getName()).append("\"");
                 }
                 else
                 {
                     filelist.append(", \"").append(fileInfo.getName()).append("\"");
                 }
             }

             Runner commitRunner = new CVSCommand();
             // The command names files only by getName; the directory they are in is supplied
             // separately through setRunOptions with the map key.
             CVSUtils.setRunOptions(commitRunner, (File)entry.getKey());

             outputMonitor.stdoutText(Strings.format(
                 ResourceStrings.getMessage(99), filelist.toString()));
             commitRunner.run(buf.toString());

             // Only an exit code of exactly 1 clears operationSuccess and prints message 214; the
             // loop continues with the next directory either way.
             if (commitRunner.getExitCode() == 1)
             {
                 operationSuccess = false;
                 outputMonitor.stderrText(ResourceStrings.getMessage(214));
             }
         }
         else
         {
             // The comments differ, so each file in this directory gets its own comment file and
             // its own commit run.
             performIndividual = true;
         }

         if (performIndividual == true)
         {
            it = list.listIterator();
            // One runner, set up once with the directory, is reused for every file in it.
            Runner commitRunner = new CVSCommand();
            CVSUtils.setRunOptions(commitRunner, (File)entry.getKey());

            while (it.hasNext())
            {
                fileInfo = (VCSFileInfo)it.next();
                File file = CVSUtils.writeCommentFile(fileInfo.getComment());

                // The per-file command puts the -q option ahead of commit, which the grouped
                // command does not.
                buf = new StringBuffer("-q commit -l -F \"");
                buf.append(file.getAbsolutePath()).append("\"  ")
                   .append("\"").append(fileInfo.getName()).append("\"");

                commitRunner.run(buf.toString());
                // Here the progress message 100 is written after the run, whereas the grouped path
                // writes message 99 before it.
                outputMonitor.stdoutText(Strings.format(
                    ResourceStrings.getMessage(100), fileInfo.getName()));

                if (commitRunner.getExitCode() == 1)
                {
                    operationSuccess = false;
                    outputMonitor.stderrText(ResourceStrings.getMessage(214));
                }
            }
         }
      }

      // Final summary: message 96 when only this commit stage did work, 57 when any earlier stage
      // did, and 95 with a false result whenever a commit run failed, whatever the earlier stages
      // did.
      if ((hadOutOfDateItems == false) && (fileStatus == STATUS_NOTHING_HAPPENED) &&
          (hadUpdateItems == false) && (hadDeletes == false) &&
          (hadCommitDeletes == false))
      {
         if (operationSuccess)
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(96));
         }
         else
         {
            processMonitor.processFinished(false, ResourceStrings.getMessage(95));
         }
      }
      else
      {
         if (operationSuccess)
         {
            processMonitor.processFinished(true, ResourceStrings.getMessage(57));
         }
         else
         {
            processMonitor.processFinished(false, ResourceStrings.getMessage(95));
         }
      }
   }

   //-------------------------------------------------------------------------
   private static int addAndUpdateFiles(List files, CVSRoot cvsroot,
                                   OutputRunnerListener processMonitor)
   {
       // Returns STATUS_FILES_ADDED when any entry was added, STATUS_FILES_UPDATED when any was
       // updated, both combined when both happened, and STATUS_NOTHING_HAPPENED otherwise. Handled
       // and ignored entries leave files; the rest stay for the later stages.
       int returnValue = STATUS_NOTHING_HAPPENED;
       SimpleRunnerListener outputMonitor = new SimpleRunnerListener(processMonitor);

       // Move the files that need to be added or updated out of the list into
       // their own lists; ignored files are dropped
       ListIterator it = files.listIterator();
       VCSFileInfo info;
       List addList = new ArrayList();
       List updateList = new ArrayList();

       while (it.hasNext())
       {
           info = (VCSFileInfo)it.next();

           // Ignored entries are dropped with no CVS call and no effect on the return value.
           if (info.getStatus().getVCSFileActions().isIgnored())
           {
               it.remove();
           }
           else
           {
             // Entries whose action id is not listed in the switch stay in files untouched; the
             // ids are only compared here.
             switch (((CVSFileStatus)info.getStatus()).getVCSFileActions().getCurrentActionID())
             {
               case 2:
                 {
                    addList.add(info);
                    it.remove();
                 }
                 break;

               case 7:
               case 8:
               case 4:
               case 9:
                 {
                    updateList.add(info);
                    it.remove();
                 }
                 break;

               // Action 5 is taken only together with status 7; other action-5 entries stay in
               // files for removeDeletedFiles.
               case 5:
                 if (info.getStatus().getStatus() == 7)
                 {
                    updateList.add(info);
                    it.remove();
                 }
                 break;

               case 1:
                 {
                    // The local file is deleted before the entry joins the update list, so the
                    // per-directory update below runs with that working file missing; delete's
                    // boolean result is not checked.
                    info.getFile().delete();
                    updateList.add(info);
                    it.remove();
                 }
                 break;
             }
           }
       }

       // Sort all the lists by canonical path
       class DataSorter implements Comparator
     {
         /**
          * Named equal, not equals, so it does not override Object.equals and has no part in
          * sorting.
          */
         public boolean equal(Object obj)
       {
         return true;
       }

         public int compare(Object o1, Object o2)
       {
         VCSFileInfo info1 = (VCSFileInfo)o1;
         VCSFileInfo info2 = (VCSFileInfo)o2;

         try
         {
              // Orders by canonical path string. If resolving either path throws, the pair
              // compares as equal.
              return info1.getFile().getCanonicalPath().compareTo(info2.getFile().getCanonicalPath());
         }
         catch (Exception e)
         {
           return 0;
         }
       }
     }

       // files is sorted in place, so the caller's list and the later stages of commitChanges see
       // it in canonical-path order.
       Collections.sort(files, new DataSorter());
       Collections.sort(addList, new DataSorter());
       Collections.sort(updateList, new DataSorter());

       HashMap directoryMapping = new HashMap();
       ListIterator files_it;
       List list = null;

       // If there is only one item to be added...
       if (addList.size() == 1)
       {
           // A single add uses one CVSOperation and the entry's own comment; the log line is a
           // fixed English string, not a resource message.
           CVSOperation operation = new CVSOperation(Browser.getActiveBrowser());
           info = (VCSFileInfo)addList.get(0);
           operation.add(info.getUrl(), info.getComment());
           returnValue = STATUS_FILES_ADDED;

           outputMonitor.stdoutText(Strings.format(
              "Added \"{0}\" to repository.", info.getUrl().getName()));
       }
       // Else, if there is more than one item...
       else if (addList.size() > 1)
       {
           // Several adds still go through one add call per entry on a shared CVSOperation;
           // addDirectoryList only collects the Urls passed to those calls.
           returnValue = STATUS_FILES_ADDED;

           Url[] addDirectoryList = new Url[addList.size()];
           CVSOperation operation;
           int count = addList.size();
           operation = new CVSOperation(Browser.getActiveBrowser());
           for (int i = 0; i < count; i++)
           {
              info = (VCSFileInfo)addList.get(i);
              addDirectoryList[i] = info.getUrl();
              operation.add(addDirectoryList[i], info.getComment());

              outputMonitor.stdoutText(Strings.format(
                 "Added \"{0}\" to repository.", info.getUrl().getName()));
           }

           addList.clear();
       }

       if (updateList.size() > 0)
       {
           // Example: one add plus two updates gives ADDED and then ADDED_AND_UPDATED; updates
           // alone give UPDATED.
           if (returnValue == STATUS_FILES_ADDED)
           {
              returnValue = STATUS_FILES_ADDED_AND_UPDATED;
           }
           else
           {
              returnValue = STATUS_FILES_UPDATED;
           }

           // Group the files to update by their parent directory
           files_it = updateList.listIterator();
           // Same grouping as in commitChanges. parent starts at the first update's directory and
           // list is still null from its declaration, so the first pass always looks up its
           // directory.
           File parent = ((VCSFileInfo)updateList.get(0)).getFile().getParentFile();

           while (files_it.hasNext())
           {
               info = (VCSFileInfo)files_it.next();

               if ((parent.compareTo(info.getFile().getParentFile()) != 0) || (list == null))
               {
                 parent = info.getFile().getParentFile();
                 list = (List)directoryMapping.get(parent);
                 if (list == null)
                 {
                   list = new ArrayList();
                   directoryMapping.put(parent, list);
                 }
               }

               list.add(info);
           }

           // updateList is cleared once its entries are grouped; the map now holds them for the
           // update runs.
           updateList.clear();

           // Run one update per directory
           Iterator i = directoryMapping.entrySet().iterator();
           while (i.hasNext())
           {
               // One command per directory, for example -q update -d -l "A.java" "B.java" for two
               // files. Unlike the commit path, setRunOptions here also receives the CVSRoot.
               StringBuffer buf = new StringBuffer("-q update -d -l");
               Map.Entry entry = (Map.Entry)i.next();
               list = (List)entry.getValue();
               Iterator updatesIt = list.iterator();
               StringBuffer filelist = new StringBuffer();
               int itemCount = 0;

               while (updatesIt.hasNext())
               {
                   ++itemCount;
                   info = (VCSFileInfo)updatesIt.next();
                   buf.append(" \"").append(info.getName()).append("\"");

                   if (filelist.length() == 0)
                   {
                     filelist.append("\"").append(info.getName()).append("\"");
                   }
                   else
                   {
                     filelist.append(", \"").append(info.getName()).append("\"");
                   }
               }

               Runner updateRunner = new CVSCommand();
               CVSUtils.setRunOptions(updateRunner, (File)entry.getKey(), cvsroot);

               outputMonitor.stdoutText(Strings.format(
                   "Updating {0} with repository changes.", filelist.toString()));
               updateRunner.run(buf.toString());

               // Any non-zero exit code starts the scan, but only the first stderr line containing
               // "cannot rename file" is reported. It becomes message 193 when the directory had
               // several files and 244 for one, both with the quoted name list. Other errors are
               // not echoed and do not change the return value.
               if (updateRunner.getExitCode() != 0)
               {
                  List errorList = updateRunner.getStderr();

                  for (int j=0; j<errorList.size(); j++)
                  {
                      String msg = (String)errorList.get(j);
                      if (msg.indexOf("cannot rename file") != -1)
                      {
                          if (itemCount > 1)
                          {
                              msg = Strings.format(ResourceStrings.getMessage(193),
                                                   filelist.toString());
                          }
                          else
                          {
                              msg = Strings.format(ResourceStrings.getMessage(244),
                                                   filelist.toString());
                          }
                          outputMonitor.stderrText(msg);
                          break;
                      }
                  }
               }
           }
       }

       // The return value shows which lists were non-empty, not whether the add or update runs
       // succeeded.
       return returnValue;
   }

   //-------------------------------------------------------------------------
   private static void removeDeletedFiles(List files, OutputRunnerListener processMonitor)
   {
      // Two passes over the same list. The first handles only non-directory entries with action 5,
      // and the second whatever action-5 entries remain, which by then are directories. So every
      // file removal happens before any directory removal, whatever the list order.
      ListIterator files_it = files.listIterator();
      VCSFileInfo info;

      // Process all the entries that are not directories
      while (files_it.hasNext())
      {
          info = (VCSFileInfo)files_it.next();
          if (((CVSFileStatus)info.getStatus()).getVCSFileActions().getCurrentActionID() == 5)
          {
             if (info.getFile().isDirectory() == false)
             {
                if (VCSUtils.removeFile(Browser.getActiveBrowser(), info.getUrl()) == true)
                {
                       processMonitor.stdoutText(Strings.format(
                    ResourceStrings.getMessage(145), info.getFile().getAbsolutePath()));
                }
                else
                {
                       processMonitor.stderrText(Strings.format(
                  ResourceStrings.getMessage(263), info.getFile().getAbsolutePath()));
                }
                // The entry leaves the list whether or not removeFile succeeded; a failure is only
                // reported on stderr with message 263.
                files_it.remove();
             }
          }
      }

      // Process the remaining entries (directories)
      files_it = files.listIterator();
      // A fresh iterator is needed because the first pass exhausted its own, and entries removed
      // in that pass are no longer seen.
      while (files_it.hasNext())
      {
         info = (VCSFileInfo)files_it.next();
         if (((CVSFileStatus)info.getStatus()).getVCSFileActions().getCurrentActionID() == 5)
         {
               if (VCSUtils.removeFile(Browser.getActiveBrowser(), info.getUrl()) == true)
               {
                  processMonitor.stdoutText(Strings.format(
                  ResourceStrings.getMessage(145), info.getFile().getAbsolutePath()));
               }
               else
               {
                  processMonitor.stderrText(Strings.format(
                   ResourceStrings.getMessage(263), info.getFile().getAbsolutePath()));
               }
               files_it.remove();
         }
      }
   }

   //-------------------------------------------------------------------------
   private static void updateOutOfDateFiles(List files, CVSRoot root,
                                       OutputRunnerListener processMonitor)
   {
       // Picks entries with action 7 and status 3 or 4, takes them out of the list and updates
       // each one alone through a new CVSOperation. Action-7 entries with other statuses stay, and
       // addAndUpdateFiles later moves them to its update list.
       ListIterator files_it = files.listIterator();
       VCSFileInfo info;
       boolean displayMessage = false;

       while (files_it.hasNext())
       {
           info = (VCSFileInfo)files_it.next();

           int status = ((CVSFileStatus)info.getStatus()).getStatus();
           if (((CVSFileStatus)info.getStatus()).getVCSFileActions().getCurrentActionID() == 7)
         {
               if ((status == 3) || (status == 4))
               {
                    // The entry is removed before the update runs, so it leaves the list even if
                    // the update throws.
                    files_it.remove();
                    displayMessage = true;
               processMonitor.stdoutText(Strings.format(ResourceStrings.getMessage(188), info.getFile().getName()));

               CVSOperation operation = new CVSOperation(Browser.getActiveBrowser());
              try
              {
                    Url[] linkDirectoryList = new Url[1];
                    linkDirectoryList[0] = info.getUrl();
                    try
                    {
                      operation.update(linkDirectoryList);
                    }
                    catch (CVSConflictException e)
                    {
                       // conflicts are ignored here
                    }
              }
              catch (Exception e)
              {
                    // Any other failure is only printed to standard error; processing goes on with
                    // the next entry, and processMonitor hears nothing of it.
                    e.printStackTrace();
              }

             }
           }
        }

       // Message 201 is sent once, on stderr, after the loop if at least one entry was updated
       // here.
       if (displayMessage)
           processMonitor.stderrText(ResourceStrings.getMessage(201));
   }

   //-------------------------------------------------------------------------
   private static void commitLocallyDeletedFiles(List files, CVSRoot root,
                                       OutputRunnerListener processMonitor)
   {
      // Action-3 entries leave the list once their removal is committed. A failure partway through
      // is printed, the loop continues, and the entry stays in the list for the final commit.
      ListIterator files_it = files.listIterator();
      VCSFileInfo info;

      while (files_it.hasNext())
      {
          info = (VCSFileInfo)files_it.next();

          if (((CVSFileStatus)info.getStatus()).getVCSFileActions().getCurrentActionID() == 3)
          {
              processMonitor.stdoutText(Strings.format(ResourceStrings.getMessage(230), info.getFile().getName()));

              CVSOperation operation = new CVSOperation(Browser.getActiveBrowser());

             try
             {
                   Url[] linkDirectoryList = new Url[1];
                   linkDirectoryList[0] = info.getUrl();

                   // An entry not reported as under CVS is updated first, before its working copy
                   // is deleted; the remove and commit calls below both use the entry's comment.
                   if (CVSUtils.isFileUnderCVS(info.getUrl()) == false)
                   {
                      operation.update(linkDirectoryList);
                   }
                   // Deleting the working file, when present, comes before the remove call; remove
                   // and commit then run back to back on the same operation.
                   if (info.getFile().exists())
                   {
                     info.getFile().delete();
                   }
                   operation.remove(info.getUrl(), info.getComment());
                   operation.commit(info.getUrl(), info.getComment());
                   // Removed from the list only after commit returns without throwing.
                   files_it.remove();
             }
             catch (Exception e)
             {
                   e.printStackTrace();
             }
           }
        }
   }

   //-------------------------------------------------------------------------
   private static void updateModifiedFiles(List files,
                                           OutputRunnerListener processMonitor)
   {
       // This stage selects by status 7 alone, whatever the action id. An entry whose update
       // throws stays in the list for the later stages.
       ListIterator files_it = files.listIterator();
       VCSFileInfo info;

       while (files_it.hasNext())
       {
           info = (VCSFileInfo)files_it.next();

           if (((CVSFileStatus)info.getStatus()).getStatus() == 7)
           {
               processMonitor.stdoutText(Strings.format(ResourceStrings.getMessage(146),
                                                        info.getFile().getName()));

               // A new CVSOperation for each entry; the update takes a one-element Url array, and
               // only a successful update removes the entry so later stages skip it.
               CVSOperation operation = new CVSOperation(Browser.getActiveBrowser());

               try
               {
                 Url[] linkDirectoryList = new Url[1];
                 linkDirectoryList[0] = info.getUrl();
                 operation.update(linkDirectoryList);
                 files_it.remove();
               }
               catch (Exception e)
               {
                   e.printStackTrace();
               }
           }
       }
   }

}
