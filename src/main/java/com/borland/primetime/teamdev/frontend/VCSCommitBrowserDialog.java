/*
 * Shows a VCSCommitBrowser in a modal dialog built in one of two layouts, chosen by whether a
 * CommitAction is supplied. With an action, the commit layout has a message row and OK, Cancel and
 * Help buttons. Without one, the browse layout has only OK and Help. The constructor sets the
 * browser's mode and then calls initialize(), which builds the chosen layout and then calls
 * showBrowser. Each mode reads its own stored width and height when it is built and writes them
 * back when the dialog closes. On commit, the selected file infos are collected and the dialog is
 * disposed, then a progress dialog is queued on the event thread while the action runs on a new
 * thread.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.wizard.BasicWizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class VCSCommitBrowserDialog extends DefaultDialog
{
/**
   * The owner
   */
  private Component parent;
  /**
   * The title of the dialog
   */
  private String title;

  /**
   * Filled with text only by the commit layout; the browse layout never adds it to the content
   * pane.
   */
  private MessageLabel messageLabel = new MessageLabel();

  /**
   *
   * Width of the dialog in commit mode
   */
  private GlobalIntegerProperty commitBrowserWidth = new GlobalIntegerProperty("team","commit_browser_width",700);
  /**
   *
   * Height of the dialog in commit mode
   */
  private GlobalIntegerProperty commitBrowserHeight = new GlobalIntegerProperty("team","commit_browser_height",550);
  /**
    *
    * Width of the dialog in browse mode
    */
   private GlobalIntegerProperty browseChangesWidth = new GlobalIntegerProperty("team","browse_changes_width",700);
   /**
    *
    * Height of the dialog in browse mode
    */
   private GlobalIntegerProperty browseChangesHeight = new GlobalIntegerProperty("team","browse_changes_height",450);

  /**
   * Shared by both layouts; whichever init method runs places it in the content pane, and
   * initialize() then calls showBrowser on it.
   */
  VCSCommitBrowser commitBrowser = new VCSCommitBrowser();
  /**
   * Tested against null in the constructor, in initialize() and (through showBrowser) by the
   * browser, so null selects browse mode throughout.
   */
  private CommitAction commitAction;

  /**
   *
   * The dialog is always modal; the modal argument is ignored.
   * @param commitAction CommitAction defines the actions to execute if the user
   * commits files from the view. The attribute can be null, which means the
   * CommitBrowser is used to view changes between local and repository.
   */
  public VCSCommitBrowserDialog(Component parent,String title,boolean modal,CommitAction commitAction)
  {
    super(parent,title,true,false);
    this.parent = parent;
    this.title = title;
    this.commitAction = commitAction;
    // Mode 1 goes with a commit action and mode 0 with browsing; it is set before initialize(), so
    // it is already in place when showBrowser runs.
    if (commitAction != null)
      commitBrowser.setMode(1);
    else
      commitBrowser.setMode(0);
    // Any exception from building the layout is printed and not rethrown, so construction still
    // completes.
    try
    {
      initialize();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Stores the dialog size, closes the dialog and commits the selected files
   * on a background thread.
   */
  private void commit()
  {
    // The size is read before dispose(), so the next commit dialog reopens at the size the user
    // left, for example 800 by 600.
    int width  = (int)getSize().getWidth();
    int height = (int)getSize().getHeight();
    commitBrowserWidth.setInteger(width);
    commitBrowserHeight.setInteger(height);
    // The listener is attached to the action before the action runs, so its progress reaches that
    // dialog. Its owner is the parent, as this dialog is disposed below with the windows it owns.
    RunnerListenerDialog listener = new RunnerListenerDialog(parent,ResTableStrings.lookup(20),ResTableStrings.lookup(90));
    commitAction.setRunnerListener(listener);
    // Collected while the dialog is still open; the final local lets the thread below capture the
    // array.
    final VCSFileInfo[] userCommitFileInfos = commitBrowser.getUserCommitFileInfos();
    // If all files are selected, clear the delete list of the active project
    if (commitBrowser.areAllFilesSelected())
      VCSDeleteNotifier.clearDeleteList(Browser.getActiveBrowser().getActiveProject());
    // Disposing closes this modal dialog before any commit work begins.
    dispose();
    // With no selected files nothing runs and the progress dialog is never shown, though the
    // listener stays attached to the action.
    if (userCommitFileInfos.length > 0)
    {
      // Queued on the event thread, so it appears after this handler returns; the commit thread
      // started just after may already be reporting to the listener by then.
      SwingUtilities.invokeLater(new VCSCommitBrowserDialogShowProgressRunnable(listener));
      // performAction runs off the event thread, so the interface stays responsive while the
      // commit proceeds.
      new Thread()
      {
        // Captures the dialog so the thread can still reach commitAction after the dialog has been
        // disposed.
        private final VCSCommitBrowserDialog owner = VCSCommitBrowserDialog.this;
        private final VCSFileInfo[] files = userCommitFileInfos;
        public void run()
        {
          owner.commitAction.performAction(files);
        }
      }.start();
    }
  }

  /**
   * Lays out a row with the icon and the message, the browser below it spanning both columns, and
   * the buttons right-aligned at the bottom.
   */
  private void initCommitLayout()
  {
    messageLabel.setText(ResTableStrings.lookup(19));

    ButtonStrip buttonStrip = new ButtonStrip(false);
    JButton okButton = buttonStrip.createOkButton(true);
    okButton.setText(ResTableStrings.lookup(18));
    JButton cancelButton = buttonStrip.createCancelButton(true);
    JButton helpButton = buttonStrip.createHelpButton(true);

    ZipHelpTopic helpTopic = PrimetimeHelp.TOPIC_DCommitProject;
    // The help listener is attached only when the topic exists.
    if (helpTopic != null){
        helpButton.addActionListener(new VCSCommitBrowserDialogHelpListener(helpTopic, helpButton));
        setHelpButton(helpButton);
    }


    // Cancel saves the current size under the commit settings and closes without committing
    // anything.
    cancelButton.addActionListener(new ActionListener()
    {
      private final VCSCommitBrowserDialog dialog = VCSCommitBrowserDialog.this;
      public void actionPerformed(ActionEvent e)
      {
        commitBrowserWidth.setInteger(dialog.getWidth());
        commitBrowserHeight.setInteger(dialog.getHeight());
        dialog.dispose();
      }
    });

    // Closing from the window frame behaves like Cancel: the commit size is saved and nothing is
    // committed.
    this.addWindowListener(new WindowAdapter()
    {
      private final VCSCommitBrowserDialog dialog = VCSCommitBrowserDialog.this;
      public void windowClosing(WindowEvent e)
      {
        commitBrowserWidth.setInteger(dialog.getWidth());
        commitBrowserHeight.setInteger(dialog.getHeight());
        dialog.dispose();
      }
    });

    // OK goes through commit(), which saves the size itself before disposing.
    okButton.addActionListener(new ActionListener()
    {

      private final VCSCommitBrowserDialog dialog = VCSCommitBrowserDialog.this;
      public void actionPerformed(ActionEvent e)
      {
        commit();
      }
    });

    commitBrowser.setOkButton(okButton);

    setHelpButton(helpButton);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);

    getContentPane().setLayout(new GridBagLayout());
    JLabel imageLabel = new JLabel(Icons.getIcon(BasicWizard.class,"image/wizard-small.gif"));
    // The icon column has zero weight, so extra width goes to the message column (weight 1) and
    // extra height to the browser row.
    getContentPane().add(imageLabel,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(8,8,2,4),0,0));
    getContentPane().add(messageLabel,new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(8,8,2,8),0,0));
    getContentPane().add(commitBrowser,new GridBagConstraints(0,1,2,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(8,8,8,8),0,0));
    getContentPane().add(buttonStrip,new GridBagConstraints(0,2,2,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,8,8,8),0,0));
    setResizable(true);
    // Applied after the contents are added, using the stored commit size.
    setSize(new Dimension(commitBrowserWidth.getInteger(),commitBrowserHeight.getInteger()));
    setAutoCenter(true);
  }

  /**
   * Has no Cancel button; both OK and closing the window save the browse-mode size and dispose.
   */
  private void initBrowseLayout()
  {
    ButtonStrip buttonStrip = new ButtonStrip(false);
    JButton okButton = buttonStrip.createOkButton(true);
    JButton helpButton = buttonStrip.createHelpButton(true);

    ZipHelpTopic helpTopic = PrimetimeHelp.TOPIC_DBrowseProjectChanges;
    if (helpTopic != null) {
        helpButton.addActionListener(new VCSCommitBrowserDialogHelpListener(helpTopic, helpButton));
        setHelpButton(helpButton);
    }

    // Built here and attached to the OK button only after the components are added.
    ActionListener okListener = new ActionListener()
    {
      private final VCSCommitBrowserDialog dialog = VCSCommitBrowserDialog.this;
      public void actionPerformed(ActionEvent e)
      {
        browseChangesWidth.setInteger(dialog.getWidth());
        browseChangesHeight.setInteger(dialog.getHeight());
        dialog.dispose();
      }
    };

    addWindowListener(new WindowAdapter()
    {
      private final VCSCommitBrowserDialog dialog = VCSCommitBrowserDialog.this;
      public void windowClosing(WindowEvent e)
      {
        browseChangesWidth.setInteger(dialog.getWidth());
        browseChangesHeight.setInteger(dialog.getHeight());
        dialog.dispose();
      }
    });


    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(commitBrowser,new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(8,8,8,8),0,0));
    getContentPane().add(buttonStrip,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,8,8,8),0,0));

    okButton.addActionListener(okListener);

    commitBrowser.setOkButton(okButton);
    setDefaultButton(okButton);
    setResizable(true);
    // Uses the browse-mode size pair, which is separate from the commit pair.
    setSize(new Dimension(browseChangesWidth.getInteger(),browseChangesHeight.getInteger()));
    setAutoCenter(true);
  }

  /**
   * Picks the layout on the same null test the constructor used for the mode, so the layout and
   * the mode always agree.
   */
  private void initialize() throws Exception
  {
    setTitle(title);
    if (commitAction == null)
      initBrowseLayout();
    else
      initCommitLayout();
    // Called after the layout is built, so the browser is already in the content pane; a null
    // action is passed on unchanged.
    commitBrowser.showBrowser(commitAction);
  }
}
