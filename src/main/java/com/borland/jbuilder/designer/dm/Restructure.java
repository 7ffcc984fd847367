/*
 * Runs a standalone window that restructures one dataset, launched from main with a class name, a
 * dataset name, a datastore name and a look-and-feel class. The constructor redirects Debug.out,
 * builds and centers the window, and shows it; init must then be called to load and instantiate
 * the class, locate the dataset and start RestructureThread. Progress arrives through
 * statusMessage into the status label. Questions arrive through response, which logs each one and
 * blocks on a modal ResponseDialog before answering the event.
 */
package com.borland.jbuilder.designer.dm;

import com.borland.datastore.DesignerHelp;
import com.borland.dx.dataset.ResponseEvent;
import com.borland.dx.dataset.ResponseListener;
import com.borland.dx.dataset.StatusEvent;
import com.borland.dx.dataset.StatusListener;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.primetime.util.Debug;
import com.borland.primetime.util.Strings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Restructure
    extends JFrame
    implements StatusListener, ResponseListener {

  /**
   * ***************** Event handlers **************** /**
   * Handle a StatusEvent
   *
   * @param e a StatusEvent
   */
  public void statusMessage(StatusEvent e) {
    // display some feedback text
    statusLabel.setText(e.getMessage());
  }

  /**
   * Handle a ResponseEvent
   *
   * @param e a ResponseEvent
   */
  public void response(ResponseEvent e) {
    try {
      // create a modal dialog displaying the question
      String msg = e.getMessage();
      // The question is logged before the dialog opens, so the text remains in the output area
      // after the dialog closes.
      outputArea.append(msg + "\r\n");

      // open up a dialog and ask for user approval
      int result = -1;
      // The dialog sits 20 pixels left of and above the frame, 40 pixels wider and 40 shorter. A
      // frame at (100,100) of size 400x300 gives (80,80) and 440x260.
      ResponseDialog rd = new ResponseDialog(this, getTitle(), true, e);
      Rectangle r = getBounds();
      rd.setBounds(r.x - 20, r.y - 20, r.width + 40, r.height - 40);

      rd.show();
      result = rd.getResult();
      // Results 1, 2 and 3 map to cancel, ok and ignoreAll. Any other value leaves the event
      // unanswered.
      switch (result) {

        case 1:
          // user clicked on cancel
          e.cancel();

          break;
        case 2:
          // user clicked on ok
          e.ok();
          break;
        case 3:
          // ignore all questions
          e.ignoreAll();
          break;
        default:
          break;
      }

    }
    catch (Exception x) {
      // A failure is written into the output area rather than the console, so the user sees it in
      // the window.
      ByteArrayOutputStream os = new ByteArrayOutputStream(512);
      PrintWriter pw = new PrintWriter(os);
      x.printStackTrace(pw);
      pw.flush();
      outputArea.append(os.toString() + "\r\n");

    }
  }

  /**
   * Perform the Cancel operation
   *
   * @param e an ActionEvent, ignored.
   */
  void startRestructure(ActionEvent e) {
    // With a dataset present, cancellation runs on a separate CancelOperationThread rather than
    // the event thread. Without one, the whole process exits.
    if (dataSet != null) {
      // cancel the action
      new CancelOperationThread(this, dataSet).start();
    }
    else {
      // kill the application
      exit();
    }
  }

  void exit() {
    dispose();
    // This ends the entire JVM, not just this window.
    System.exit(0);
  }

  void scheduleExit() {
    // Defers the exit until pending events on the Swing event thread have run.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        exit();
      }
    });
  }

  /** **************** components for the GUI ************ */
  JScrollPane scrollPane = new JScrollPane();
  GridBagLayout layout = new GridBagLayout();

  /**
   * Stays null until init finds a dataset, and startRestructure uses that null to decide between
   * cancelling and exiting.
   */
  StorageDataSet dataSet;
  JTextArea outputArea = new JTextArea("", 10, 40);
  JButton secondButton = new JButton();
  JButton cancelButton = new JButton();
  JLabel classNameLabel = new JLabel();
  JLabel titleLabel = new JLabel();
  JLabel statusLabel = new JLabel();
  String className;
  String dataSetName;
  String dataStoreName;
  JPanel buttonPanel = new JPanel();
  JPanel buttonRow = new JPanel();

  /**
   * The grid rows, top to bottom, are: title, class name, output log, status, buttons. Only the
   * output log row has a vertical weight, so it takes all the extra height.
   */
  private void buildLayout() throws Exception {
    // set up the form
    setTitle(ResourceStrings.getText(62));
    buttonRow.setLayout(new GridLayout(1, 2, 4, 4));
    cancelButton.setLabel(ResourceStrings.getText(0));
    cancelButton.addActionListener(new RestructureActionListener(this));
    classNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
    classNameLabel.setText(Strings.format(ResourceStrings.getText(
        26), new String[] {className}));
    // The single space gives the label a text height even before the first status arrives.
    statusLabel.setText(" ");
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setText(Strings.format( ResourceStrings.getText(
        5), new String[] {dataSetName}));
    outputArea.setEditable(false);
    getContentPane().setLayout(layout);
    getContentPane().add(titleLabel,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 5, 0, 5), 0, 0));
    getContentPane().add(classNameLabel,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 5, 0, 5), 0, 0));
    // The internal padding of 182 gives the status line a wide minimum width, so long messages are
    // less likely to be cut.
    getContentPane().add(statusLabel,
                         new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 5, 0, 5),
                                                182, 0));
    buttonRow.add(cancelButton, null);
    getContentPane().add(scrollPane,
                         new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 8, 0, 8), 0, 0));
    scrollPane.getViewport().add(outputArea, null);
    buttonPanel.add(buttonRow, null);
    getContentPane().add(buttonPanel,
                         new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * Loads the class, finds the dataset and starts the restructure thread,
   * reporting progress in the status label.
   */
  public void init() {
    try {
      // make sure we can find the bean
      Class c = com.fourthpass.runtimejb.RuntimeClassLoader.loadClass(className);

      validate();
      if (c != null) {
        statusLabel.setText(Strings.format( ResourceStrings.getText(
            15), className));
        validate();

        // Design-time mode is switched on before the instance is created.
        DesignerHelp.setDesignTime(true);
        if (com.fourthpass.runtimejb.RuntimeClassLoader.createInstance(getClass().getClassLoader(),
                                         className) != null) {
          statusLabel.setText(Strings.format( ResourceStrings.getText(
              2), className));
          validate();
          // found it, get a dataset
          dataSet = DesignerHelp.findDataSet(dataStoreName, dataSetName);
          if (dataSet == null) {
            statusLabel.setText(Strings.format( ResourceStrings.getText(
                6), new String[] {dataSetName}));
          }
          else {
            // set up a status listener
            statusLabel.setText(
                Strings.format( ResourceStrings.getText(
                16),
                               dataSetName));
            // Registering here routes the dataset's progress messages to statusMessage.
            dataSet.addStatusListener(this);
          }
        }
        else {
          statusLabel.setText(ResourceStrings.getText(
              21));
        }
      }
      else {
        statusLabel.setText(ResourceStrings.getText(
            21));
      }
      // The thread starts whenever a dataset name was supplied, and it is passed whatever dataSet
      // holds at this point.
      if (dataSetName != null) {
        // make our service thread
        new RestructureThread(this, dataSet).start();
      }
      else {
        statusLabel.setText(ResourceStrings.getText(
            64));
      }
    }
    catch (ClassNotFoundException e) {
      statusLabel.setText(Strings.format( ResourceStrings.getText(
          43), className));
    }
    catch (Exception e) {
      // Other failures put their summary in the status label and their stack trace in the log. Any
      // error while reporting is dropped.
      try {
        statusLabel.setText(e.toString());
        ByteArrayOutputStream os = new ByteArrayOutputStream(512);
        PrintWriter pw = new PrintWriter(os);
        e.printStackTrace(pw);
        pw.flush();
        outputArea.append(os.toString() + "\r\n");
      }
      catch (Exception x) {
        ;
      }
    }
  }

  // Our entry point for the command line
  public static void main(String[] args) {
    // The arguments are args[0] class, args[1] dataset, args[2] datastore and args[3]
    // look-and-feel class. With exactly three arguments, reading args[3] throws, the catch absorbs
    // it, and the default look and feel stays. For example, "a.B ds store" leaves the look and
    // feel unchanged.
    String className = null;
    String dataSetName = null;
    String dataStoreName = null;
    if (args.length > 0) {
      className = args[0];
    }
    if (args.length > 2) {
      dataSetName = args[1];
      dataStoreName = args[2];
      try {
        UIManager.setLookAndFeel( (LookAndFeel)
                                 com.fourthpass.runtimejb.RuntimeClassLoader.loadClass(args[3])
                                 .newInstance());
      }
      catch (Exception e) {
        ;
      }
    }
    Restructure Restructure1 = new Restructure(className, dataSetName,
                                               dataStoreName);
    Restructure1.init();
  }

  public Restructure(String pName, String pDataSet, String pDataStore) {
    super();
    // The names must be set before buildLayout, because it formats className and dataSetName into
    // the labels.
    this.dataSetName = pDataSet;
    this.className = pName;
    this.dataStoreName = pDataStore;
    try {
      // Debug output goes to restructure.txt in the working directory. If the file can't be
      // opened, Debug.out is left unchanged.
      Debug.out = new PrintStream(new FileOutputStream("restructure.txt"));

    }
    catch (Exception x) {}

    try {
      buildLayout();
    }
    catch (Throwable throwable) {
      // Only Exceptions reach ExceptionDialog; any other Throwable is dropped.
      if (throwable instanceof Exception) {
        ExceptionDialog.handleException( (Exception) throwable);
      }
    }

    // calculate reasonable bounds for the window
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = getSize();
    // clamp the size used for centering to the display
    if (d.height > screenSize.height) {
      d.height = screenSize.height;
    }
    if (d.width > screenSize.width) {
      d.width = screenSize.width;
    }
    setLocation( (screenSize.width - d.width) / 2,
                (screenSize.height - d.height) / 2);
    setVisible(true);
  }
}
