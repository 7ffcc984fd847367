/*
 * Collects a directory path from the user, checks it as they type or browse, and then runs a CVS
 * init on it to create a local repository. Each key release restarts a one-shot half-second Swing
 * timer, so validatePath runs only once typing pauses. validatePath enables Continue only for a
 * non-blank path whose parent is writable and which either does not exist or is an empty
 * directory. performTask builds a :local: root from the same field text. On exit code 0 it records
 * the path in the local repository history; otherwise it fills errorText from the command's stderr
 * for getDoneErrorText.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class CreateRepositoryWizard extends AbstractProgressWizard {
  /**
   * Pending debounce timer, or null when nothing is scheduled or after cancelValidation.
   */
  private Timer            refreshTimer;
  private JLabel           statusLabel;
  /**
   * Text returned by getDoneErrorText; it stays null until performTask or readErrorMessage assigns
   * it on a failure path.
   */
  private String           errorText;
  private JButton          browseButton;
  private JTextField       pathField;
  private JLabel           pathLabel;
  private JPanel           customPanel = new JPanel();

  private void onKeyTyped(KeyEvent e) {
    scheduleValidation();
  }

  /**
   * Stops any pending validation and drops the timer so the next scheduleValidation starts fresh;
   * with nothing scheduled only the null assignment happens.
   */
  void cancelValidation() {
    if (refreshTimer != null) {
      refreshTimer.stop();
    }
    refreshTimer = null;
  }

  /**
   * Debounces validation: the previous timer is stopped before a new one is made. Typing three
   * keys quickly leaves only the last timer alive, so validatePath fires once, 500 ms after the
   * final key.
   */
  void scheduleValidation() {
    if (refreshTimer != null) {
      refreshTimer.stop();
    }
    // Swing timers fire on the event dispatch thread, so validatePath can update the labels and
    // button directly.
    refreshTimer = new Timer(500, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        validatePath();
      }
    });
    // Makes the timer one-shot; without this it would revalidate every 500 ms until stopped.
    refreshTimer.setRepeats(false);
    refreshTimer.start();
  }

  private void validatePath() {
    // An empty field disables Continue and sets the status to two spaces rather than to empty
    // text.
    if(pathField.getText().equalsIgnoreCase("")){
      statusLabel.setText("  ");
      setContinueBtnEnabled(false);
      return;
    }

    File localDirectory = new File(pathField.getText());
    boolean canWrite = false;
    try {
      // A path with no parent component, such as a bare name like "repo" or a root, gives null
      // from getParentFile; the resulting exception is caught and treated as not writable.
      canWrite = localDirectory.getParentFile().canWrite();
    } catch (Exception ex){
      canWrite = false;
    }

    if (!canWrite) {
      statusLabel.setText(WizardStrings.getText(34));
      setContinueBtnEnabled(false);
      return;
    }

    // An existing target passes only if it is an empty directory; an existing plain file also
    // fails here because isEmptyDirectory returns false for it.
    if (localDirectory.exists()) {
      if (isEmptyDirectory(localDirectory)) {
        setContinueBtnEnabled(true);
        statusLabel.setText("  ");
      }
      else {
        setContinueBtnEnabled(false);
        statusLabel.setText(WizardStrings.getText(35));
      }
    }
    else {
      // A path that does not exist yet is accepted; only its parent was checked above.
      setContinueBtnEnabled(true);
      statusLabel.setText("  ");
    }
  }

  /**
   * Returns true only for a directory with no entries; a non-directory or an I/O failure in
   * listFiles gives false.
   */
  public boolean isEmptyDirectory(File localDirectory) {
    // listFiles() is null when the path is not a directory
    File[] files = localDirectory.listFiles();
    if (files != null && files.length == 0) {
      return true;
    }
    return false;
  }

  protected String getWaitText() {
    return WizardStrings.getText(31);
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(75);
  }

  protected String getIntroText() {
    return WizardStrings.getText(30);
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  private void chooseDirectory(){
    try {
      // The chooser opens at the file-system root; any exception from building or showing it is
      // printed and otherwise ignored.
      UrlChooser chooser = new UrlChooser(Browser.getActiveBrowser(), 1, new Url(new File("/")));
      chooser.setTitle(WizardStrings.getText(38));
      chooser.show();
      // A null Url means the dialog closed without a choice; a chosen path is validated at once
      // rather than waiting for the timer.
      if (chooser.getUrl() != null) {
        pathField.setText(chooser.getUrl().getFullName());
        validatePath();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Puts the label above the path field, the browse button to the field's right, and the status
   * label spanning the row below; only the path column takes extra width.
   */
  protected JPanel getCustomPanel() {
    customPanel.setLayout(new GridBagLayout());
    customPanel.add(pathLabel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5,5,0,5), 0, 0));
    customPanel.add(pathField, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 5, 5, 5), 0, 0));
    customPanel.add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                  new Insets(0, 0, 5, 5), 0, 0));
    customPanel.add(statusLabel, new GridBagConstraints(0, 2, 3, 1, 0.0d, 0.0d,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                  new Insets(5, 5, 0, 5), 0, 0));

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseDirectory();
      }
    });

    return customPanel;
  }

  /**
   * Scans stderr lines in order. The first line that mentions an absolute-path or
   * missing-directory error maps to a fixed message and stops the scan; otherwise errorText ends
   * as the last line seen. For example, ["x", "No such file or directory"] gives the
   * missing-directory message, while ["x", "y"] gives "y". Empty stderr leaves errorText
   * unchanged.
   */
  private void readErrorMessage(Runner cvsRunner){
    List msgs = cvsRunner.getStderr();
    String msg;
    for(Iterator iter = msgs.iterator();iter.hasNext();){
      msg = (String)iter.next();
      if (msg.indexOf("must be an absolute pathname") != -1) {
        errorText = WizardStrings.getText(56);
        break;
      }
      else if (msg.indexOf("No such file or directory") != -1) {
        errorText = WizardStrings.getText(84);
        break;
      }
      else {
        errorText = msg;
      }
    }
  }

  /**
   * Rechecks that the parent is a directory, because the disk may have changed since the last
   * validation, and only then runs the init.
   */
  protected boolean performTask() {
    File localDirectory = new File(pathField.getText());
    if (!localDirectory.getParentFile().isDirectory()) {
      errorText = WizardStrings.getText(37);
      return false;
    }

    Runner cvsRunner = new CVSCommand();
    CVSUtils.setRunOptions(cvsRunner, localDirectory.getParentFile());
    // The :local: prefix and the path are wrapped together in double quotes; a field of
    // /home/u/repo gives the string -d ":local:/home/u/repo" init.
    cvsRunner.run("-d "+"\""+":local:"+pathField.getText()+"\""+" init");

    // Only exit code 0 counts as success; any other code returns false, with errorText taken from
    // stderr.
    if(cvsRunner.getExitCode() == 0){
      CVSUtils.addLocalRepositoryHistoryItem(pathField.getText());
    }else {
      readErrorMessage(cvsRunner);
      return false;
    }

    return true;
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVSCreateRepos;
  }

  /**
   * Continue starts disabled, and only validatePath turns it on. The listener uses keyReleased so
   * the field text already includes the typed key when validation is scheduled.
   */
  public CreateRepositoryWizard(String curDir) {
    super(curDir);
    pathLabel =  new JLabel(WizardStrings.getText(36));
    pathField =  new JTextField("");
    browseButton =  new JButton(BrowserIcons.ICON_DOTDOTDOT);
    statusLabel = new JLabel();

    pathField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        onKeyTyped(e);
      }
    });
    setContinueBtnEnabled(false);
  }

}
