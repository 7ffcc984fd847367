/*
 * Defines the Visual SourceSafe menu and toolbar actions for the IDE, plus static helpers that
 * apply per-file decisions from a commit list. Each action's update method asks a fresh
 * VSSOperation for the numeric status of the active file, the selected project-pane nodes or the
 * project, and then sets its enabled state and short text. Each actionPerformed method first
 * passes VSSUtils.checkForCommandShellAndDatabaseLocation, where shown. It then hands the work to
 * a VSSRunner, a thread or a wizard. The handle* methods each walk one list of VCSFileInfo entries
 * and act only on entries whose current action ID matches the numbers they test, writing one
 * status line per file to an OutputRunnerListener.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vssimp.wizard.PostProjectWizard;
import com.borland.primetime.teamdev.vssimp.wizard.PullProjectWizard;
import com.borland.primetime.teamdev.vssimp.wizard.placeproj.PlaceVSSProjectWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.wizard.WizardDialog;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Holds only static final action instances and static methods, so there is no per-instance state;
 * each update or action call builds the VSSOperation it needs and keeps nothing between calls.
 */
public class VSSActions
{
   /** Performs a Commit on only the current File */
   public static final BrowserAction ACTION_VSSFileCheckin = new BrowserAction(VSSMessages.getMessage(117), VSSMessages.getMessage(119).charAt(0), VSSMessages.getMessage(116), VCSIcons.VCS_CHECKIN)
   {
      public void actionPerformed(Browser browser)
      {
         // Nothing is started unless the command shell and database location check passes; on
         // failure the method simply returns.
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the checkin method
            VSSRunner runner = new VSSRunner(browser, 0, 0);
            // The first VSSRunner argument is 0 for all five single-file actions, 1 for the five
            // selection actions and 2 for the project label. The second picks the operation: 0
            // check-in, 1 checkout, 2 add, 3 remove, 4 undo checkout, 5 label.
            runner.start();
         }
      }

      public void update(Browser browser)
      {
         boolean checkinEnable = false;
         // A null active node, or a project not under VSS, leaves checkinEnable false and falls
         // through to the disabled branch.
         FileNode fileNode = VCSUtils.getBrowserActiveNode();
         if (fileNode != null && VSSUtils.isCurrentProjectUnderVSS())
         {
            // A new VSSOperation and a fresh status query are made on every update, so the enabled
            // state follows the status reported at that moment.
            VSSOperation operation = new VSSOperation(browser);
            int status = operation.getStatus(fileNode.getUrl());
            //status 1: checked out
            if (status == 1)
            {
               checkinEnable = true;
            }
         }

         if (checkinEnable)
         {
            //activate this action and place a user friendly word in the short text
            setEnabled(true);
            // fileNode is non-null here, because checkinEnable only becomes true inside the null
            // check.
            setShortText(Strings.format(VSSMessages.getMessage(118),
                  fileNode.getDisplayName()));
         }
         else
         {
            //can't check in we might want to put up some message saying why
            setEnabled(false);
            // Resets the text to the plain action name so a file name formatted on an earlier
            // enabled update does not linger on the disabled action.
            setShortText(VSSMessages.getMessage(117));
         }
      }

   };

   /** Adds a File into Visual SourceSafe */
   public static final BrowserAction ACTION_VSSFileAdd = new BrowserAction(VSSMessages.getMessage(108), VSSMessages.getMessage(110).charAt(0), VSSMessages.getMessage(107), VCSIcons.VCS_ADD)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the add method
            VSSRunner runner = new VSSRunner(browser, 0, 2);
            // Uses the same single-file mode as check-in but operation 2, and is enabled only for
            // status 4, the opposite case from check-in.
            runner.start();
         }
      }

      public void update(Browser browser)
      {

         boolean checkinEnable = false;
         FileNode fileNode = VCSUtils.getBrowserActiveNode();
         if (fileNode != null && VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);
            // The status is read for the active node's URL; only the value 4 enables the action,
            // and every other value disables it.
            int status = operation.getStatus(fileNode.getUrl());
            //status 4: not under source control yet
            if (status == 4)
            {
               checkinEnable = true;
            }
         }

         if (checkinEnable)
         {
            //activate this action and place a user friendly word in the short text
            setEnabled(true);
            setShortText(Strings.format(VSSMessages.getMessage(109),
                  fileNode.getDisplayName()));
         }
         else
         {
            //can't add we might want to put up some message saying why
            setEnabled(false);
            setShortText(VSSMessages.getMessage(108));
         }
      }

   };

   /** Removes the current file from Visual SourceSafe */
   public static final BrowserAction ACTION_VSSFileRemove = new BrowserAction(VSSMessages.getMessage(152),VSSMessages.getMessage(154).charAt(0), VSSMessages.getMessage(151), VCSIcons.VCS_REMOVE)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the remove method
            VSSRunner runner = new VSSRunner(browser, 0, 3);
            // Remove is operation 3 in single-file mode.
            runner.start();
         }
      }

      public void update(Browser browser)
      {
         boolean enableRemove = false;
         FileNode fileNode = VCSUtils.getBrowserActiveNode();
         if (fileNode != null && VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);
            int status = operation.getStatus(fileNode.getUrl());
            //status 1: checked out, status 3: up to date
            if(status == 1 || status == 3)
            {
               enableRemove = true;
            }
         }

         if (enableRemove)
         {
            //activate this action and place a user friendly word in the short text
            setEnabled(true);
            setShortText(Strings.format(VSSMessages.getMessage(153),
                  fileNode.getDisplayName()));
         }
         else
         {
            //can't remove? we might want to put up some message saying why
            setEnabled(false);
            setShortText(VSSMessages.getMessage(152));
         }
      }

   };

   /** Undo the checkout of a single file */
   public static final BrowserAction ACTION_VSSFileUndoCheckout = new BrowserAction(VSSMessages.getMessage(129), VSSMessages.getMessage(114).charAt(0), VSSMessages.getMessage(128), VCSIcons.VCS_UNDO)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the undocheckout method
            VSSRunner runner = new VSSRunner(browser, 0, 4);
            // Undo checkout is operation 4 in single-file mode.
            runner.start();
         }
      }

      public void update(Browser browser)
      {
         boolean undoCheckoutEnable = false;
         FileNode fileNode = VCSUtils.getBrowserActiveNode();
         if (fileNode != null && VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);
            int status = operation.getStatus(fileNode.getUrl());
            // Enabled under the same condition as single-file check-in, status 1.
            if (status == 1)
            {
               undoCheckoutEnable = true;
            }
         }

         if (undoCheckoutEnable)
         {
            //activate this action and place a user friendly word in the short text
            setEnabled(true);
            setShortText(Strings.format(VSSMessages.getMessage(157),
                  fileNode.getDisplayName()));
         }
         else
         {
            //can't undocheckout! we might want to put up some message saying why
            setEnabled(false);
            setShortText(VSSMessages.getMessage(156));
         }
      }

   };

   /** Checkout a single file  */
   public static final BrowserAction ACTION_VSSFileCheckout = new BrowserAction(VSSMessages.getMessage(122), VSSMessages.getMessage(126).charAt(0), VSSMessages.getMessage(121), VCSIcons.VCS_CHECKOUT)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the checkout method
            VSSRunner runner = new VSSRunner(browser, 0, 1);
            // Checkout is operation 1 in single-file mode.
            runner.start();
         }
      }

      public void update(Browser browser)
      {
         boolean get = false;
         FileNode fileNode = VCSUtils.getBrowserActiveNode();
         if (fileNode != null && VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);
            int status = operation.getStatus(fileNode.getUrl());
            // Status 3 sets the flag that the code after the status checks turns into an enabled
            // action with the file name in its text.
            if (status == 3)
            {
               get = true;
            }
            else if (status == 5)
            {
               //locked by another user: disable and show who holds the lock
               setEnabled(false);
               // getPersonWithLock is read from the same operation object that just produced the
               // status, so it is called only after getStatus.
               setShortText(Strings.format(VSSMessages.getMessage(125),
                     operation.getPersonWithLock()));
               // Returning here skips the closing if/else, which would otherwise overwrite the
               // lock-holder text with the plain action name.
               return;
            }
            else if (status == 2)
            {
               //activate this action and allow the user to override the other check out
               setEnabled(true);
               // Unlike status 5, status 2 keeps the action enabled, and the text names the lock
               // holder taken from the same operation.
               setShortText(Strings.format(VSSMessages.getMessage(124),
                     operation.getPersonWithLock()));
               // The early return keeps the lock-holder text from being replaced by the generic
               // text below.
               return;
            }
         }

         if (get)
         {
            //activate this action and place a user friendly word in the short text
            setEnabled(true);
            setShortText(Strings.format(VSSMessages.getMessage(123),
                  fileNode.getDisplayName()));
         }
         else
         {
            //can't get? we might want to put up some message saying why
            setEnabled(false);
            setShortText(VSSMessages.getMessage(122));
         }
      }

   };


   /** Performs a Commit on one or more selected Files */
   public static final BrowserAction ACTION_VSSCheckin = new BrowserAction(VSSMessages.getMessage(117), VSSMessages.getMessage(119).charAt(0), VSSMessages.getMessage(120), VCSIcons.VCS_CHECKIN)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the checkin method
            VSSRunner runner = new VSSRunner(browser, 1, 0);
            // Mode 1 makes the runner work on the project-pane selection instead of the active
            // editor file.
            runner.start();
         }
      }

      public void update(Browser browser)
      {
         boolean checkin;
         // Selection-based actions read the project-pane selection instead of the single active
         // node that the file actions use.
         FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
         checkin = false;
         int numberOfValidNodes = 0;
         String theLastValidFile = "";
         if (VSSUtils.isCurrentProjectUnderVSS())
         {

            VSSOperation operation = new VSSOperation(browser);
            // Each selected node is queried in turn; only nodes with status 1 count toward
            // numberOfValidNodes, and theLastValidFile keeps the display name of the latest one.
            for (int i = 0; i < nodes.length; i++)
            {
               int status = operation.getStatus(nodes[i].getUrl());
               if(status == 1)
               {
                  checkin = true;
                  numberOfValidNodes++;
                  theLastValidFile = nodes[i].getDisplayName();
               }
               // Only zero, one or "more than one" matters for the text, so the loop stops once
               // two valid nodes are found. For statuses 1, 4, 1 the count reaches 2 on the third
               // node and message 24 is shown.
               if (numberOfValidNodes > 1)
                  break;
            }

            // Enabled exactly when at least one selected node qualified, since checkin and a
            // non-zero count are set together.
            setEnabled(checkin);
            // Message 22 covers no match, message 23 is formatted with the single file name, and
            // message 24 covers several files.
            if (numberOfValidNodes == 0)
            {
               setShortText(VSSMessages.getMessage(22));
            }
            else if (numberOfValidNodes == 1)
            {
               setShortText(Strings.format(VSSMessages.getMessage(23),
                  theLastValidFile));
            }
            else if (numberOfValidNodes > 1)
            {
               setShortText(VSSMessages.getMessage(24));
            }
         }
      }

   };

   /** Adds one or more selected Files into Visual SourceSafe */
   public static final BrowserAction ACTION_VSSAdd = new BrowserAction(VSSMessages.getMessage(108), VSSMessages.getMessage(110).charAt(0), VSSMessages.getMessage(111), VCSIcons.VCS_ADD)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the add method
            VSSRunner runner = new VSSRunner(browser, 1, 2);
            // Add for the selection is mode 1 with operation 2.
            runner.start();
         }
      }

      public void update(Browser browser)
      {

         boolean add = false;
         FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
         int numberOfValidNodes = 0;
         String theLastValidFile = "";
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);
            for (int i = 0; i < nodes.length; i++)
            {
               int status = operation.getStatus(nodes[i].getUrl());
               // Only status 4 counts here; the counting, early break and three-way text choice
               // match the check-in selection action, using messages 0, 1 and 2.
               if(status == 4)
               {
                  add = true;
                  numberOfValidNodes++;
                  theLastValidFile = nodes[i].getDisplayName();
               }
               if (numberOfValidNodes > 1)
                  break;

            }

            setEnabled(add);
            if (numberOfValidNodes == 0)
            {
               setShortText(VSSMessages.getMessage(0));
            }
            else if (numberOfValidNodes == 1)
            {
               setShortText(Strings.format(VSSMessages.getMessage(1),
                  theLastValidFile));
            }
            else if (numberOfValidNodes > 1)
            {
               setShortText(VSSMessages.getMessage(2));
            }
         }
      }

   };

   /** Removes one or more selected files from Visual SourceSafe */
   public static final BrowserAction ACTION_VSSRemove = new BrowserAction(VSSMessages.getMessage(152),VSSMessages.getMessage(154).charAt(0), VSSMessages.getMessage(155), VCSIcons.VCS_REMOVE)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the remove method
            VSSRunner runner = new VSSRunner(browser, 1, 3);
            // Remove for the selection is mode 1 with operation 3.
            runner.start();
         }
      }

      public void update(Browser browser)
      {

         boolean remove = false;
         FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
         int numberOfValidNodes = 0;
         String theLastValidFile = "";
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);
            for (int i = 0; i < nodes.length; i++)
            {
               //files that are checked out or up to date can be removed
               int status = operation.getStatus(nodes[i].getUrl());
               // Nodes with status 1 or status 3 both count, as in the single-file remove; text
               // comes from messages 69, 70 and 71.
               if ((status == 1) ||
                   (status == 3))
               {
                  remove = true;
                  numberOfValidNodes++;
                  theLastValidFile = nodes[i].getDisplayName();
               }
               if (numberOfValidNodes > 1)
                  break;
            }

            setEnabled(remove);
            if (numberOfValidNodes == 0)
            {
               setShortText(VSSMessages.getMessage(69));
            }
            else if (numberOfValidNodes == 1)
            {
               setShortText(Strings.format(VSSMessages.getMessage(70),
                  theLastValidFile));
            }
            else if (numberOfValidNodes > 1)
            {
               setShortText(VSSMessages.getMessage(71));
            }
         }
      }

   };

   /** Undo the checkout of a list of files */
   public static final BrowserAction ACTION_VSSUndoCheckout = new BrowserAction(VSSMessages.getMessage(156), VSSMessages.getMessage(158).charAt(0), VSSMessages.getMessage(159), VCSIcons.VCS_UNDO)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the undocheckout method
            VSSRunner runner = new VSSRunner(browser, 1, 4);
            // Undo checkout for the selection is mode 1 with operation 4.
            runner.start();
         }
      }

      public void update(Browser browser)
      {

         boolean undoCheckout = false;
         FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
         int numberOfValidNodes = 0;
         String theLastValidFile = "";
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);

            for (int i = 0; i < nodes.length; i++)
            {
               int status = operation.getStatus(nodes[i].getUrl());
               // Status 1 alone qualifies, the same condition as selection check-in; text comes
               // from messages 97, 98 and 99.
               if (status == 1)
               {
                  undoCheckout = true;
                  numberOfValidNodes++;
                  theLastValidFile = nodes[i].getDisplayName();
               }
               if (numberOfValidNodes > 1)
                  break;

            }

            setEnabled(undoCheckout);
            if (numberOfValidNodes == 0)
            {
               setShortText(VSSMessages.getMessage(97));
            }
            else if (numberOfValidNodes == 1)
            {
               setShortText(Strings.format(VSSMessages.getMessage(98),
                  theLastValidFile));
            }
            else if (numberOfValidNodes > 1)
            {
               setShortText(VSSMessages.getMessage(99));
            }
         }
      }

   };

   /** Checkout a list of files  */
   public static final BrowserAction ACTION_VSSCheckout = new BrowserAction(VSSMessages.getMessage(122), VSSMessages.getMessage(126).charAt(0), VSSMessages.getMessage(127), VCSIcons.VCS_CHECKOUT)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            //use the checkout method
            VSSRunner runner = new VSSRunner(browser, 1, 1);
            // Checkout for the selection is mode 1 with operation 1.
            runner.start();
         }
      }

      public void update(Browser browser)
      {

         boolean checkout = false;
         FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
         int numberOfValidNodes = 0;
         String theLastValidFile = "";
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            VSSOperation operation = new VSSOperation(browser);

            for (int i = 0; i < nodes.length; i++)
            {
               int status = operation.getStatus(nodes[i].getUrl());
               // Both status 3 and status 2 count. Unlike the single-file checkout, status 2 gets
               // no special lock-holder text here and status 5 is simply not counted.
               if (status == 3 ||
                   status == 2)
               {
                  checkout = true;
                  numberOfValidNodes++;
                  theLastValidFile = nodes[i].getDisplayName();
               }
               if (numberOfValidNodes > 1)
                  break;
            }

            // Text comes from message 26, 27 or 29 depending on whether zero, one or more nodes
            // qualified.
            setEnabled(checkout);
            if (numberOfValidNodes == 0)
            {
               setShortText(VSSMessages.getMessage(26));
            }
            else if (numberOfValidNodes == 1)
            {
               setShortText(Strings.format(VSSMessages.getMessage(27),
                  theLastValidFile));
            }
            else if (numberOfValidNodes > 1)
            {
               setShortText(VSSMessages.getMessage(29));
            }
         }
      }

   };

   /** Allow the user to explore Visual Source Safe's Databases */
   public static final BrowserAction ACTION_VSSExplorer = new BrowserAction(VSSMessages.getMessage(135), VSSMessages.getMessage(137).charAt(0), VSSMessages.getMessage(136),VCSIcons.VCS_VSS)
   {
      public void actionPerformed(Browser activeBrowser)
      {
         // The value returned by getCommandShellLocation is not used; unlike the other actions, no
         // check gate precedes starting the explorer.
         VSSUtils.getCommandShellLocation();
         Runner ssExplorerRunner = new Runner();
         // The database location is read from the active project's "team" auto property
         // VssDatabaseLoc. It stays null when there is no active project, which skips the ssdir
         // setting below.
         String databaseLocation = Browser.getActiveBrowser().getActiveProject() == null ? null
               : Browser.getActiveBrowser().getActiveProject().getAutoProperty("team", "VssDatabaseLoc");
         if(databaseLocation != null)
         {
            // we need to check for existence:
            File vssDatabaseFile = new File(databaseLocation);
            // ssdir is set on the runner's environment only when the configured path exists on
            // disk; otherwise the runner starts without it.
            if(vssDatabaseFile.exists())
               ssExplorerRunner.setEnvironmentVariable("ssdir", databaseLocation);
         }

         // The runner is handed to an SSExplorerThread, and the launch happens when that thread is
         // started.
         SSExplorerThread ssExplorerRun = new SSExplorerThread(ssExplorerRunner);
         ssExplorerRun.start();
      }

      public void update(Browser browser)
      {
         // Enablement depends only on the global VSS directory setting, not on whether the current
         // project is under VSS.
         String ssdir = VSS.visualSourceSafeDirectory.getValue();
         boolean enable = false;

         if(ssdir != null)
         {
            //make sure it contains the ssexp.exe "Visual Source Safe Explorer"
            File explorerExe = new File(ssdir, "ssexp.exe");
            // The action is enabled only when ssexp.exe is present in that directory; a null
            // setting or a missing executable disables it.
            if(explorerExe.exists())
            {
               enable = true;
            }
         }

         // Equivalent to setEnabled(enable); both branches are kept.
         if (enable)
            setEnabled(true);
         else
            setEnabled(false);

      }

   };

   /** Add a label specific to the root of the currently Active Project topnode */
   public static final BrowserAction ACTION_ProjectAddLabel = new BrowserAction(VSSMessages.getMessage(131), VSSMessages.getMessage(133).charAt(0), VSSMessages.getMessage(132), VCSIcons.VCS_VERLABEL)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            // Mode 2 with operation 5 labels the project root; the runner gets no file or
            // selection input from this action.
            VSSRunner runner = new VSSRunner(browser, 2, 5);
            runner.start();
         }
      }

      public void update(Browser browser)
      {
         // Enabled whenever the active project is under VSS, with no per-file status query.
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            setEnabled(true);
         }
         else
         {
            setEnabled(false);
         }
      }

   };

   /**
    * Commits the whole project through a status thread rather than a VSSRunner.
    */
   public static final BrowserAction ACTION_ProjectCheckin = new BrowserAction(VSSMessages.getMessage(12), VSSMessages.getMessage(13).charAt(0), VSSMessages.getMessage(11), VCSIcons.VCS_COMMIT_PRJ)
   {
      public void actionPerformed(Browser browser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(browser))
         {
            VSSCommitAction commitAction = new VSSCommitAction(browser);
            // Open project files are saved after the commit action is built and before the status
            // thread starts, so the thread runs only after that save call has finished.
            VSSRunner.saveOpenProjectFiles();
            // The browser and the prepared VSSCommitAction are passed to the thread, which runs
            // once start is called.
            CommitStatusThread commitStatusThread = new CommitStatusThread(browser,
                  commitAction);
            commitStatusThread.start();
         }
      }

      public void update(Browser browser)
      {
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            setEnabled(true);
         }
         else
         {
            setEnabled(false);
         }
      }

   };

   public static final BrowserAction ACTION_ProjectBrowseChanges = new BrowserAction(VSSMessages.getMessage(16), VSSMessages.getMessage(18).charAt(0), VSSMessages.getMessage(17), VCSIcons.VCS_BROWSE_PRJ)
   {
      public void actionPerformed(Browser activeBrowser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(activeBrowser))
         {
            // As with the project commit, saving open files happens before the status thread is
            // created and started.
            VSSRunner.saveOpenProjectFiles();
            ProjectStatusThread statusThread = new ProjectStatusThread(activeBrowser);
            statusThread.start();
         }
      }

      public void update(Browser browser)
      {
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            setEnabled(true);
         }
         else
         {
            setEnabled(false);
         }
      }

   };

   public static final BrowserAction ACTION_PullProjectFile = new BrowserAction(VSSMessages.getMessage(148), VSSMessages.getMessage(150).charAt(0), VSSMessages.getMessage(149), VCSIcons.VCS_VSS_PULL_LATEST)
   {
      public void actionPerformed(Browser activeBrowser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(activeBrowser))
         {
            VSSOperation vssOperation = new VSSOperation(activeBrowser);
            // The wizard is built only after both the location check and the login settings check
            // pass.
            if (vssOperation.isLoginSettingsCorrect(activeBrowser))
            {
               PullProjectWizard pullProjectWizard = new PullProjectWizard(activeBrowser);
               // The pull wizard is shown through SwingUtilities.invokeLater, so it appears on the
               // Swing event thread after the current event finishes.
               SwingUtilities.invokeLater(new ShowPullWizardRunnable(pullProjectWizard));
            }
         }
      }

      public void update(Browser browser)
      {
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            setEnabled(true);
            // The short text embeds the name taken from the active project's URL, and it is
            // rebuilt on every update.
            String projectName = browser.getActiveProject().getUrl().getName();
            setShortText(Strings.format(VSSMessages.getMessage(68), projectName));
         }
         else
         {
            setEnabled(false);
         }
      }

   };

   public static final BrowserAction ACTION_PostProjectFile = new BrowserAction(VSSMessages.getMessage(144), VSSMessages.getMessage(146).charAt(0), VSSMessages.getMessage(145), VCSIcons.VCS_VSS_POST_CURRENT)
   {
      public void actionPerformed(Browser activeBrowser)
      {
         if(VSSUtils.checkForCommandShellAndDatabaseLocation(activeBrowser))
         {
            VSSOperation vssOperation = new VSSOperation(activeBrowser);
            // Same two checks as the pull action, but the post wizard is shown directly within
            // this call rather than through invokeLater.
            if (vssOperation.isLoginSettingsCorrect(activeBrowser))
            {
               PostProjectWizard postProjectWizard = new PostProjectWizard(activeBrowser);
               postProjectWizard.show();
            }
         }
      }

      public void update(Browser browser)
      {
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            setEnabled(true);
            String projectName = browser.getActiveProject().getUrl().getName();
            // Message 65 is formatted with the project name, which comes from the project URL's
            // name.
            setShortText(Strings.format(VSSMessages.getMessage(65), projectName));
         }
         else
         {
            setEnabled(false);
         }
      }

   };

   public static final BrowserAction ACTION_PlaceProjectInVSS = new BrowserAction(VSSMessages.getMessage(141), VSSMessages.getMessage(143).charAt(0), VSSMessages.getMessage(142), VCSIcons.VCS_PLACE_PRJ)
   {
      public void actionPerformed(Browser activeBrowser)
      {
         // The wizard dialog is parented to the static active browser rather than the
         // activeBrowser argument, and no location or login check runs first.
         WizardDialog wizardDialog = new WizardDialog(Browser.getActiveBrowser(), new PlaceVSSProjectWizard());
         wizardDialog.show();
      }

      public void update(Browser browser)
      {
         // The enable logic is inverted compared with the other project actions: placing is
         // offered only while the project is not yet under VSS.
         if (VSSUtils.isCurrentProjectUnderVSS())
         {
            setEnabled(false);
         }
         else
         {
            setEnabled(true);
         }
      }

   };

   /**
    * Deletes from disk each local file whose action ID is 4 and takes its entry out of allFiles. A
    * later pass over the same list therefore no longer sees those entries.
    */
   public static void handleFileDeletes(Browser browser, List allFiles, OutputRunnerListener statusOutput)
   {
      ListIterator iterator = allFiles.listIterator();
      while(iterator.hasNext())
      {
         VCSFileInfo fileInfo = (VCSFileInfo) iterator.next();
         // Every list element must be a VCSFileInfo whose status is a VSSFileStatus, or these
         // casts throw ClassCastException.
         VSSFileStatus status = (VSSFileStatus) fileInfo.getStatus();
         // Only action ID 4 triggers a delete; every other entry is left in the list untouched.
         if (status.getVCSFileActions().getCurrentActionID() == 4)
         {
            //report whether the local delete succeeded
            boolean successfulDelete = fileInfo.getFile().delete();
            // A failed File.delete is reported on stderr with message 95, but the entry is still
            // removed from the list in both cases.
            if (successfulDelete)
            {
               statusOutput.stdoutText(Strings.format(VSSMessages.getMessage(36),
                  fileInfo.getFile().getAbsolutePath()));
            }
            else
            {
               statusOutput.stderrText(Strings.format(VSSMessages.getMessage(95),
                  fileInfo.getFile().getAbsolutePath()));
            }

            //remove the file from the list
            iterator.remove();
         }
      }
   }

   /**
    * Gets each file whose action ID is 7 or 6 through one VSSOperation. Both cases call get the
    * same way and differ only in the message written, 76 or 104.
    */
   public static void handleGets(Browser browser, List allFiles, OutputRunnerListener statusOutput)
   {
      VSSOperation operation = new VSSOperation(browser);
      for (int i = 0; i < allFiles.size(); i++)
      {
         VCSFileInfo fileInfo = (VCSFileInfo) allFiles.get(i);

         //check the status
         int status = fileInfo.getStatus().getVCSFileActions().getCurrentActionID();

         if (status == 7)
         {
            //begin the operation
            operation.get(fileInfo.getUrl());
            // The reported name is the file URL made relative to the parent of the active
            // project's URL, so output lines are shorter than absolute paths.
            String fileName = VCSUtils.getRelativePath(browser.getActiveProject().getUrl().getParent(), fileInfo.getUrl());
            statusOutput.stdoutText(Strings.format(VSSMessages.getMessage(76),
               fileName));
         }
         else if (status == 6)
         {

            //begin the operation
            operation.get(fileInfo.getUrl());
            String fileName = VCSUtils.getRelativePath(browser.getActiveProject().getUrl().getParent(), fileInfo.getUrl());
            statusOutput.stdoutText(Strings.format(VSSMessages.getMessage(104),
               fileName));
         }
      }
   }

   /**
    * Deletes from VSS each entry whose action ID is 2, passing true as the second argument to
    * delete, and reports it with message 74.
    */
   public static void handleRemoves(Browser browser, List allFiles, OutputRunnerListener statusOutput)
   {
      VSSOperation operation = new VSSOperation(browser);
      for (int i = 0; i < allFiles.size(); i++)
      {
         VCSFileInfo fileInfo = (VCSFileInfo) allFiles.get(i);

         //check the status
         int status = fileInfo.getStatus().getVCSFileActions().getCurrentActionID();

         if (status == 2)
         {
            //begin the operation
            operation.delete(fileInfo.getUrl(), true);
            // The relative name is computed after delete returns and is used only for the output
            // line; the delete's own result is not inspected.
            String fileName = VCSUtils.getRelativePath(browser.getActiveProject().getUrl().getParent(), fileInfo.getUrl());
            statusOutput.stdoutText(Strings.format(VSSMessages.getMessage(74),
               fileName));
         }
      }
   }

   /**
    * Adds each entry whose action ID is 1 to VSS, passing that entry's own comment, and writes
    * message 5 with the relative path.
    */
   public static void handleAdds(Browser browser, List allFiles, OutputRunnerListener statusOutput)
   {
      VSSOperation operation = new VSSOperation(browser);
      for (int i = 0; i < allFiles.size(); i++)
      {
         VCSFileInfo fileInfo = (VCSFileInfo) allFiles.get(i);

         //check the status
         int status = fileInfo.getStatus().getVCSFileActions().getCurrentActionID();

         // Only action ID 1 is handled here; other IDs are left for the other handle* methods.
         if (status == 1)
         {
            //begin the operation
            operation.add(fileInfo.getUrl(), fileInfo.getComment());
            String fileName = VCSUtils.getRelativePath(browser.getActiveProject().getUrl().getParent(), fileInfo.getUrl());
            statusOutput.stdoutText(Strings.format(VSSMessages.getMessage(5),
               fileName));
         }
      }
   }

   /**
    * Checks in entries with action ID 0 or 3 using each entry's comment, and reports a message
    * chosen by the integer result. Entries with action ID 5 get an undo checkout instead.
    */
   public static void handleCheckins(Browser browser, List allFiles, OutputRunnerListener statusOutput)
   {
      VSSOperation operation = new VSSOperation(browser);
      for (int i = 0; i < allFiles.size(); i++)
      {
         VCSFileInfo fileInfo = (VCSFileInfo) allFiles.get(i);

         //check the status
         int status = fileInfo.getStatus().getVCSFileActions().getCurrentActionID();

         // IDs 0 and 3 share the same check-in path; ID 5 goes to the undo branch and every other
         // ID is ignored.
         if (status == 0 || status == 3)
         {
            int result = operation.checkin(fileInfo.getUrl(), fileInfo.getComment(), true);

            String returnString = null;
            String fileName = VCSUtils.getRelativePath(browser.getActiveProject().getUrl().getParent(), fileInfo.getUrl());
            //pick the message matching the checkin result
            if (result == 0)
            {
               // Result 0 selects message 25. The later independent if statements map results 1 to
               // 5 to messages 19, 60, 49, 50 and 37; for result 3, for example, only the message
               // 49 branch matches.
               returnString = Strings.format(VSSMessages.getMessage(25),
                     fileName);
            }
            else
            {
               if (result == 2)
               {
                  returnString = Strings.format(VSSMessages.getMessage(60),
                        fileName);
               }
               if (result == 3)
               {
                  returnString = Strings.format(VSSMessages.getMessage(49),
                        fileName);
               }
               if (result == 4)
               {
                  returnString = Strings.format(VSSMessages.getMessage(50),
                        fileName);
               }
               if (result == 5)
               {
                  returnString = Strings.format(VSSMessages.getMessage(37),
                        fileName);
               }
               if (result == 1)
               {
                  returnString = Strings.format(VSSMessages.getMessage(19),
                        fileName);
               }
            }
            //send the result to the output line by line
            StringTokenizer tokenizer = new StringTokenizer(returnString, "\n"); //$NON-NLS-1$
            // The formatted message is split on newline characters, and each non-empty line goes
            // to stdoutText as a separate output line; empty lines between newlines are dropped by
            // StringTokenizer.
            while (tokenizer.hasMoreTokens())
            {
               statusOutput.stdoutText(tokenizer.nextToken());
            }
         }
         else if (status == 5)
         {
            // For action ID 5 the checkout is undone with true as the second argument, and message
            // 100 reports the relative path.
            operation.undoCheckout(fileInfo.getUrl(), true);
            String fileName = VCSUtils.getRelativePath(browser.getActiveProject().getUrl().getParent(), fileInfo.getUrl());
            statusOutput.stdoutText(Strings.format(VSSMessages.getMessage(100),
               fileName));
         }
      }
   }

}
