/*
 * Shows a build's progress in a modal dialog and the IDE's message view, then sums up the result
 * in the status bar with a sound. buildStart resets the counters and, when called off the event
 * thread, waits until the dialog's setup task has begun. buildStatus, buildMessage and
 * buildProblem keep their counts on the calling thread and queue the UI changes with invokeLater.
 * buildFinish closes the dialog, selects the first error and writes the summary. The Cancel button
 * acts on the process recorded at start, and problems tied to a file become CompilerErrorMessage
 * entries that open the file at the reported position.
 */
package com.borland.primetime.build;

import com.borland.primetime.audio.AudioClipPlayer;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class BrowserBuildListener
  extends DefaultDialog
  implements BuildListener
{
  private static final Icon warningIcon;
  private static final Icon errorIcon;
  /**
   * One category object is shared by every instance, and the same object is used to add, clear and
   * select this listener's messages.
   */
  private static final MessageCategory messageCategory;
  private JLabel statusLabel;
  private JLabel summaryLabel = new JLabel();
  private JButton cancelButton;
  private Browser browser;
  private int warningCount;
  private int errorCount;
  /**
   * Counts only status updates flagged as counted; it is the third number in the summary label.
   */
  private int statusCount;
  private BuildProcess currentProcess;
  /**
   * The first error message added during this build; buildFinish selects it in the message view
   * and then clears it.
   */
  private Message selectedMessage;
  private long startTime;
  /**
   * Lazily filled cache of the TextNodeViewer class used by gotoError.
   */
  static Class textNodeViewerClass;
  
  protected void processWindowEvent(WindowEvent event)
  {
    // 201 is WINDOW_CLOSING: the dialog cannot be closed by the user
    if (event.getID() == 201) {
      return;
    }
    super.processWindowEvent(event);
  }
  
  private void closeDialog()
  {
    // Hiding and disposing are queued on the event thread, because buildFinish calls this only
    // from other threads.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        setVisible(false);
        dispose();
      }
    });
  }
  
  private void showDialog()
  {
    // the calling thread waits until the dialog setup has started on the event thread
    final Object showTask = new Runnable()
    {
      public void run()
      {
        // The notify comes before the modal setVisible(true) below, which does not return until
        // the dialog closes; notifying after it would hold the build thread for the whole build.
        synchronized (this)
        {
          notify();
        }
        updateCounts();
        setStatusText(BuildMessages.getString(20));
        try
        {
          // Clears the previous build's messages; a veto is ignored so the dialog still appears.
          browser.getMessageView().removeTab(messageCategory);
        }
        catch (VetoException ex) {}
        pack();
        Rectangle bounds = getBounds();
        // Widens the packed size by half, e.g. a packed width of 240 pixels becomes 360.
        bounds.width = ((int)(bounds.width * 1.5D));
        setBounds(bounds);
        setVisible(true);
      }
    };
    // The lock is taken before the task is queued, so the task's notify cannot run until wait has
    // released the lock, and the signal is not lost.
    synchronized (showTask)
    {
      SwingUtilities.invokeLater((Runnable)showTask);
      try
      {
        showTask.wait();
      }
      catch (InterruptedException ex) {}
    }
  }
  
  /**
   * Only text is posted to the message view; the message argument is not used here.
   */
  public void buildMessage(BuildProcess process, String message, final String text)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        browser.getMessageView().addMessage(messageCategory, text);
      }
    });
  }
  
  public void buildProblem(BuildProcess process, final Project project, final Url url, final boolean isError, final String description, final int line, final int column, final String helpTopic)
  {
    // The counts change at once on the calling thread, but the summary label only shows them at
    // the next buildStatus update.
    if (isError) {
      errorCount += 1;
    } else {
      warningCount += 1;
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Object message;
        // With no url there is nothing to open, so a plain entry with the matching icon is added;
        // otherwise the entry can jump to the file.
        if (url == null) {
          message = browser.getMessageView().addMessage(messageCategory, description, isError ? BrowserBuildListener.errorIcon : BrowserBuildListener.warningIcon);
        } else {
          message = browser.getMessageView().addMessage(messageCategory, new BrowserBuildListener.CompilerErrorMessage(project, url, isError, description, line, column, BrowserBuildListener.CompilerErrorMark.SHARED_INSTANCE, helpTopic));
        }
        // Only the first error is kept, so buildFinish selects the earliest error rather than the
        // latest.
        if ((isError) && (selectedMessage == null)) {
          selectedMessage = ((Message)message);
        }
      }
    });
  }
  
  /**
   * Synchronized with buildStart and buildFinish so the process reference is read consistently;
   * after finish it is null and a click only disables the button.
   */
  private synchronized void cancelBuild()
  {
    cancelButton.setEnabled(false);
    if (currentProcess != null) {
      currentProcess.cancel();
    }
  }
  
  private void setStatusText(String text)
  {
    statusLabel.setText(text);
  }
  
  private void updateCounts()
  {
    // Fills resource 10 with the error, warning and counted-status numbers, in that order.
    summaryLabel.setText(Strings.format(BuildMessages.getString(10), Integer.toString(errorCount), Integer.toString(warningCount), Integer.toString(statusCount)));
  }
  
  public void buildStatus(BuildProcess process, final String statusText, boolean counted)
  {
    // The counter changes on the build thread; the labels change later on the event thread.
    if (counted) {
      statusCount += 1;
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        updateCounts();
        setStatusText(statusText);
      }
    });
  }
  
  public synchronized void buildFinish(BuildProcess process)
  {
    // Clearing the process first means a later Cancel click no longer reaches this build.
    currentProcess = null;
    // On the event thread, for example when called through BuildListenerSwingHelper, buildStart
    // never showed the dialog, so there is nothing to close.
    if (!SwingUtilities.isEventDispatchThread()) {
      closeDialog();
    }
    if (selectedMessage != null)
    {
      browser.getMessageView().selectMessage(messageCategory, selectedMessage);
      selectedMessage = null;
    }
    // Whole seconds, truncated: 2,999 ms gives 2, which picks the plural time text.
    int seconds = (int)((System.currentTimeMillis() - startTime) / 1000L);
    // The singular text is used only for a count of exactly 1; zero takes the plural form.
    String errorText = Strings.format(errorCount == 1 ? BuildMessages.getString(16) : BuildMessages.getString(17), Integer.toString(errorCount));
    String warningText = Strings.format(warningCount == 1 ? BuildMessages.getString(21) : BuildMessages.getString(22), Integer.toString(warningCount));
    String timeText = Strings.format(seconds == 1 ? BuildMessages.getString(18) : BuildMessages.getString(19), Integer.toString(seconds));
    String resultText;
    // Three outcomes: a clean build, both errors and warnings, or only one kind; e.g. 3 errors and
    // 0 warnings take the last branch with the plural error text and the errors sound.
    if ((errorCount == 0) && (warningCount == 0))
    {
      resultText = BuildMessages.getString(12);
      AudioClipPlayer.playClipNamed("build_success");
    }
    else if ((errorCount > 0) && (warningCount > 0))
    {
      resultText = Strings.format(BuildMessages.getString(5), errorText, warningText);
      AudioClipPlayer.playClipNamed("build_errors");
    }
    else
    {
      resultText = Strings.format(BuildMessages.getString(6), errorCount == 0 ? warningText : errorText);
      if (errorCount == 0) {
        AudioClipPlayer.playClipNamed("build_warnings");
      } else {
        AudioClipPlayer.playClipNamed("build_errors");
      }
    }
    browser.getStatusView().setText(Strings.format(BuildMessages.getString(11), resultText, timeText));
  }
  
  public synchronized void buildStart(BuildProcess process)
  {
    // Per-build state is reset before the dialog appears, so the dialog's first summary shows
    // zeros.
    currentProcess = process;
    selectedMessage = null;
    errorCount = 0;
    warningCount = 0;
    statusCount = 0;
    // Off the event thread this blocks until the dialog's setup task starts; startTime is taken
    // afterwards, so the measured time leaves out that wait.
    if (!SwingUtilities.isEventDispatchThread()) {
      showDialog();
    }
    startTime = System.currentTimeMillis();
  }
  
  public BrowserBuildListener(Browser browser)
  {
    // A modal dialog owned by the browser, titled from resource 3.
    super(browser, BuildMessages.getString(3), true);
    statusLabel = new JLabel();
    cancelButton = new JButton(BuildMessages.getString(4));
    getContentPane().setLayout(new GridBagLayout());
    // Row 0 holds the summary, stretched horizontally, and the Cancel button at its natural size;
    // row 1 holds the status label, spanning both columns.
    getContentPane().add(summaryLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
    getContentPane().add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(4, 4, 4, 4), 0, 0));
    getContentPane().add(statusLabel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        cancelBuild();
      }
    });
    this.browser = browser;
  }
  
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    // touching the shared mark registers the error line style
    CompilerErrorMark mark = CompilerErrorMark.SHARED_INSTANCE;
  }
  
  static Class classForName(String className)
  {
    try
    {
      // Turns the checked exception into an error, so the lookup can sit inside an expression as
      // it does in gotoError.
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  static
  {
    // These icons and the category are shared by all instances and by CompilerErrorMessage.
    warningIcon = BrowserIcons.ICON_WARNING;
    errorIcon = BrowserIcons.ICON_ERROR;
    messageCategory = new MessageCategory(BuildMessages.getString(13));
  }
  
  /**
   * Message-view entry for a problem in a source file, showing the file name, the description and,
   * when known, the line and column.
   */
  public static class CompilerErrorMessage
    extends Message
  {
    private FileNode fileNode;
    private int line;
    private int column;
    private LineMark lineMark;
    private String fileName;
    private String helpTopic;
    
    public CompilerErrorMessage(Project project, Url url, boolean isError, String description, int line, int column, LineMark lineMark, String helpTopic)
    {
      fileName = description;
      this.line = line;
      this.column = column;
      this.lineMark = lineMark;
      this.helpTopic = helpTopic;
      // The node is looked up once here, and every later navigation uses it.
      fileNode = project.getNode(url);
      String text;
      if (line == -1) {
        text = Strings.format(BuildMessages.getString(7), url.getName(), description);
      } else if (column == -1) {
        text = Strings.format(BuildMessages.getString(8), url.getName(), description, Integer.toString(line));
      } else {
        text = Strings.format(BuildMessages.getString(9), new Object[] { url.getName(), description, Integer.toString(line), Integer.toString(column) });
      }
      setText(text);
      setIcon(isError ? BrowserBuildListener.errorIcon : BrowserBuildListener.warningIcon);
      if (isError) {
        setForeground(BrowserPropertyGroup.getErrorTextForegroundColor());
      }
      // A help action is attached only when a topic is given; it opens that topic from the zipped
      // help.
      if (helpTopic != null) {
        setHelpAction(new AbstractAction("help")
        {
          public void actionPerformed(ActionEvent event)
          {
            new ZipHelpTopic(null, CompilerErrorMessage.this.helpTopic).show();
          }
        });
      }
    }
    
    /**
     * With activate, the file is opened and the editor focused; without it, the method acts only
     * on a file that is already open and sets the temporary line mark.
     */
    private void gotoError(Browser browser, boolean activate)
    {
      try
      {
        if ((activate) || (browser.isOpenNode(fileNode))) {
          // Files that the build settings report as not viewable are skipped.
          if (BuildPropertyGroup.isErrorFileViewable(fileNode.getUrl()))
          {
            browser.setActiveNode(fileNode, activate);
            TextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(fileNode, BrowserBuildListener.textNodeViewerClass == null ? (BrowserBuildListener.textNodeViewerClass = BrowserBuildListener.classForName("com.borland.primetime.viewer.TextNodeViewer")) : BrowserBuildListener.textNodeViewerClass);
            // A node that has no text viewer ends navigation here.
            if (viewer == null) {
              return;
            }
            browser.setActiveViewer(fileNode, viewer, activate);
            EditorPane editor = viewer.getEditor();
            // A missing position falls back to line and column 1; the fields are overwritten, so
            // later calls reuse 1.
            if (line == -1) {
              line = 1;
            }
            if (column == -1) {
              column = 1;
            }
            editor.gotoPosition(line, column, false, 2);
            if (activate) {
              editor.requestFocus();
            } else {
              editor.setTemporaryMark(line, lineMark);
            }
          }
        }
      }
      catch (Exception ex)
      {
        // Exceptions raised while navigating are printed rather than passed back to the message
        // view.
        ex.printStackTrace();
      }
    }
    
    /**
     * Acting on the message opens the file and focuses the editor at the problem.
     */
    public void messageAction(Browser browser)
    {
      gotoError(browser, true);
    }
    
    /**
     * Selecting the message only moves within an already open file and marks the line.
     */
    public void selectAction(Browser browser)
    {
      gotoError(browser, false);
    }
  }
  
  /**
   * Line mark that paints an error line white on red; one shared instance serves every
   * CompilerErrorMessage.
   */
  public static class CompilerErrorMark
    extends LineMark
  {
    private static final Color errorColor = new Color(255, 0, 0);
    private static Style errorStyle;
    public static final CompilerErrorMark SHARED_INSTANCE;
    
    private CompilerErrorMark()
    {
      super(errorStyle);
    }
    
    static
    {
      // The style must exist before SHARED_INSTANCE is built, because the constructor passes
      // errorStyle to LineMark; reversing the order would hand it null.
      errorStyle = EditorManager.getStyleContext().addStyle("error_line", null);
      errorStyle.addAttribute("DisplayName", BuildMessages.getString(15));
      StyleConstants.setForeground(errorStyle, Color.white);
      StyleConstants.setBackground(errorStyle, errorColor);
      SHARED_INSTANCE = new CompilerErrorMark();
    }
  }
}
