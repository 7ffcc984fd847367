/*
 * Shows a progress dialog while a template engine generates files. show() first collects items
 * whose output would overwrite an existing or modified file and lets the user choose in a
 * DialogOverWrite. It removes the items the user left unchecked, registers this dialog as the
 * engine's change listener and starts generation with doIt. Each change event is passed to the
 * event thread as an UpdateThread, which moves the progress bar forward. When the event's index
 * reaches the item count, UpdateThread writes the project's run configuration and calls cleanUp.
 * The button and the window-closing event also call cleanUp, whose body runs only while
 * templateEngine is non-null.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.runtime.ApplicationRunner;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.jbuilder.template.engine.TemplateItemVector;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogGenerate
    extends JDialog
    implements WindowListener, ActionListener, ChangeListener {

  JPanel mainPanel = new JPanel();
  JProgressBar progressBar;
  JButton generateButton;
  JPanel buttonPanel;
  /**
   * Null once cleanUp has run; UpdateThread and cleanUp test it to tell a live dialog from a
   * disposed one.
   */
  TemplateEngine templateEngine;

  /**
   * Updates the progress bar on the event thread; once all items are
   * processed it sets the project's run configuration and cleans up.
   */
  class UpdateThread
      implements Runnable {

    /**
     * Snapshot of the vector's current index, taken in the constructor, so the runnable reports
     * the index at event time rather than at the later time it runs.
     */
    int currentIndex;
    TemplateItemVector items;

    public void run() {
      // Runnables queued with invokeLater can still run after cleanUp has nulled the engine and
      // components; returning here keeps them from touching those fields.
      if (templateEngine == null) {
        return;
      }
      // Completion is signalled by an index one past the last item, equal to items.size().
      if (currentIndex == items.size()) {
        // we're done, remove ourselves from memory
        boolean runFile = false;
        TemplateItem item = null;
        // Looks for the first item whose output ends in TwoTierApp.java or ServerApp.java and
        // takes its completion flag; if no item matches, runFile stays false and no run
        // configuration is written.
        for (int i = 0; i < items.size(); i++) {
          item = items.elementAt(i);

          if (item.getOutputFilename().endsWith("TwoTierApp.java") ||
              item.getOutputFilename().endsWith("ServerApp.java")) {
            runFile = item.getGenerateComplete();
            break;
          }
        }
        if (runFile) {
          String shortOutfile = item.getShortOutputFilename();
          // Drops the last five characters, the length of ".java", so a short name such as
          // ServerApp.java becomes ServerApp, qualified below with the project package.
          String className = shortOutfile.substring(0, shortOutfile.length() - ".java".length());
          String runFileName = templateEngine.getProjectPackage() + "." + className;

          Node node = templateEngine.getProject();
          // Writes run configuration runtime.0 on the project: its runnable type becomes
          // ApplicationRunner and its main class the generated application class.
          node.setProperty("runtime.0", RunConfiguration.RUNNABLE_TYPE.getPropertyName(),
                           "com.borland.jbuilder.runtime.ApplicationRunner");
          node.setProperty("runtime.0", ApplicationRunner.CLASS.getPropertyName(), runFileName);
        }
        cleanUpFor(DialogGenerate.this);
      }
      else if (items.elementAt(currentIndex).getGenerateComplete()) {
        progressBar.setValue(currentIndex);
        // The maximum is items.size() - 1, so with 5 items the maximum is 4 and index 2 shows 100
        // * 2 / 4 = 50%; with a single item the maximum is 0 and the guard shows 0% instead of
        // dividing by zero.
        int displayTxt = (progressBar.getMaximum() > 0) ? (100 * currentIndex / progressBar.getMaximum())
            : 0;
        String displayThis = ("" + displayTxt) + "%";
        progressBar.setString(displayThis);
      }
    }

    public UpdateThread(ChangeEvent e) {
      items = (TemplateItemVector) e.getSource();
      currentIndex = items.getCurrentIndex();
    }
  }

  /**
   * cleanUpFor
   *
   * @param dg DialogGenerate
   */
  static void cleanUpFor(DialogGenerate dg) {
    dg.cleanUp();
  }

  /**
   * This method makes sure we are totally cleaned up
   */
  private void cleanUp() {
    // The null check makes repeated calls do nothing, e.g. a window close after generation has
    // already finished. The engine thread is stopped and this listener removed before the fields
    // are nulled.
    if (templateEngine != null) {
      templateEngine.stopThread();
      templateEngine.removeChangeListener(this);
      dispose();
      templateEngine.shutDown();
      templateEngine = null;
      mainPanel.removeAll();
      mainPanel = null;
      progressBar = null;
      generateButton = null;
      buttonPanel.removeAll();
      buttonPanel = null;
      removeAll();
    }
  }

  /**
   * @param engine TemplateEngine
   * @param items TemplateItemVector
   */
  public void show(TemplateEngine engine, TemplateItemVector items) {

    // Stored first so that cleanUp can shut the engine down even when nothing ends up being
    // generated.
    this.templateEngine = engine;

    Vector overWrites = new Vector();

    Project project = engine.getProject();

    // Collects overwrite candidates: items not marked for generation are skipped and modified
    // items always go in. The file list template is never a candidate. Any other item goes in when
    // its output file exists on disk or its project node has unsaved changes.
    for (int i = 0; i < items.size(); i++) {
      TemplateItem item = items.elementAt(i);
      if (!item.getGenerate()) {
        continue;
      }
      // modified items always go to the overwrite dialog
      if (item.getModified()) {
        overWrites.addElement(item);
        continue;
      }
      // skip this, this is not an overwrite candidate
      if (item.getShortInputFilename().equals("AppGenFileList.html.template")) {
        continue;
      }

      java.io.File file = new File(item.getOutputFilename());
      // first try to find the node, so we can check if modified
      FileNode node = project.findNode(new Url(file));
      if (file.exists() || (node != null && node.isModified())) {
        overWrites.addElement(item);
      }
    }

    if (overWrites.size() > 0) {
      TemplateItem[] overWritesArray = new TemplateItem[overWrites.size()];
      overWrites.copyInto(overWritesArray);
      DialogOverWrite dialog = new DialogOverWrite(Browser.getActiveBrowser(),
                                                   ResourceStrings.getString(40), overWritesArray);
      dialog.show();
      // Cancel or closing the window empties the list, so nothing is generated.
      if (dialog.isConfirmed() == false) {
        items.removeAllElements();
      }
      else {
        // getItemsToWrite returns the items the user left unchecked; these are removed, so only
        // checked items are overwritten.
        Vector removableItems = dialog.getItemsToWrite();
        for (int i = 0; i < removableItems.size(); i++) {
          items.remove( (TemplateItem) removableItems.elementAt(i));
        }
      }
      // Must follow getItemsToWrite, because clearItems empties that same vector.
      dialog.clearItems();
      // if only the file list template is left, there is nothing to generate
      if (items.size() == 1 &&
          items.elementAt(0).getShortInputFilename().equals("AppGenFileList.html.template")) {
        items.removeAllElements();
      }
    }
    // With nothing to generate, the dialog is never shown and the engine is shut down at once.
    if (items.size() == 0) {
      cleanUp();
    }
    else {
      engine.setParent(this);
      engine.addChangeListener(this);
      progressBar.setMinimum(0);
      // The bar's value is the index of the last completed item, so the last item's index equals
      // the maximum and reads 100%.
      progressBar.setMaximum(items.size() - 1);
      progressBar.setString("");
      progressBar.setStringPainted(true);
      // Generation starts before the dialog is shown; progress then arrives only through
      // stateChanged.
      engine.doIt(items);
      super.show();
    }
  }

  public void windowDeactivated(WindowEvent windowEvent) {

  }

  public void windowActivated(WindowEvent windowEvent) {

  }

  public void windowDeiconified(WindowEvent windowEvent) {

  }

  public void windowIconified(WindowEvent windowEvent) {

  }

  public void windowClosed(WindowEvent windowEvent) {

  }

  public void windowClosing(WindowEvent windowEvent) {
    // Closing the window stops generation through cleanUp.
    cleanUp();
  }

  public void windowOpened(WindowEvent windowEvent) {

  }

  public void actionPerformed(ActionEvent actionEvent) {
    // The button created in the constructor cleans up the same way as closing the window.
    if (actionEvent.getSource() == generateButton) {
      cleanUp();
      return;
    }
  }

  public void stateChanged(ChangeEvent e) {
    // The engine may fire from its own thread; invokeLater moves the Swing updates onto the event
    // thread.
    SwingUtilities.invokeLater(new UpdateThread(e));
  }

  /**
   * Requires progressBar, buttonPanel and generateButton to exist already; the constructor creates
   * them before calling this.
   */
  void initComponents() throws Exception {

    mainPanel.setLayout(new GridBagLayout());
    buttonPanel.setLayout(new GridBagLayout());
    generateButton.setText(ResourceStrings.getString(6));
    generateButton.addActionListener(this);
    getContentPane().add(mainPanel);

    mainPanel.add(progressBar,
                  new GridBagConstraints(0, 0, // x, y
                                         1, 1, // width, height
                                         1.0, 0.0, // xWeight, yWeight
                                         GridBagConstraints.NORTH, // anchor
                                         GridBagConstraints.HORIZONTAL, // fill
                                         new Insets(0, 0, 0, 0), // inset
                                         0, 0)); // padx, pady
    mainPanel.add(buttonPanel,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
                                         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(generateButton,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    addWindowListener(this);
  }

  public Dimension getPreferredSize() {
    Dimension superPreferred = super.getPreferredSize();

    FontRenderContext frc = new FontRenderContext(null, false, false);
    Font f = UIManager.getFont("InternalFrame.titleFont");
    // Measures the title in the InternalFrame.titleFont with a plain render context; with no such
    // font the title width counts as 0.
    int width = (f != null) ? (int) f.getStringBounds(getTitle(), frc).getWidth()
        : 0;
    // leave room around the title text
    superPreferred.width = Math.max(superPreferred.width, width + 30 * 2);
    // minimum width
    superPreferred.width = Math.max(superPreferred.width, 300);
    return superPreferred;
  }

  public DialogGenerate() {
    // No owner frame, an empty title and non-modal.
    this(null, "", false);
  }

  public DialogGenerate(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    progressBar = new JProgressBar();
    buttonPanel = new JPanel();
    generateButton = new JButton();
    try {
      initComponents();
      pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    // Clamps the packed size to the screen, then centres: a 300-pixel-wide dialog on a 1280-pixel
    // screen is placed at x = 490.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    this.setLocation( (screenSize.width - frameSize.width) / 2,
                     (screenSize.height - frameSize.height) / 2);
  }
}
