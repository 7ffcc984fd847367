/*
 * A modal progress dialog that runs a package rename on a background thread and lists status
 * messages. Showing the dialog starts a worker thread that calls doRename on the MigrationPackage
 * built in initComponents, while the modal show blocks the caller. The running flag, shared
 * between the worker and the event thread, tells doClose whether the worker has to be interrupted.
 * The single close button reads "Cancel" while work runs and is relabeled "Close" by finished.
 * Either label closes the dialog through the same doClose path.
 */
package com.borland.jbuilder.wizard.migration;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StatusDlg extends JDialog {
  DefaultListModel messageModel;
  JButton helpButton;
  JButton closeButton;
  JList messageList;
  private JDialog parentDialog;
  private MigrationWizardPage1 wizardPage;
  private MigrationPackage migrationPackage;
  private Thread worker;
  private boolean running = false;
  MigrationData migrationData;

  //Close dialog, interrupting the worker thread if still running
  protected void doClose() {
    // running is true only between show and the end of the worker's run. A close before then
    // interrupts the worker; a later close just hides and disposes the dialog.
    if (running) {
      worker.interrupt();
    }
    worker = null;
    running = false;
    setVisible(false);
    dispose();
  }

  //Worker thread finished
  public void finished() {
    // Only the label changes. The button still calls doClose, which now skips the interrupt
    // because running is already false.
    closeButton.setText(ResStrings.getResourceString(12));//"Close"
  }

  //Help button clicked. Display help.
  public void doHelp() {
    JBuilderHelp.TOPIC_WPackageMigrationProcessing.show(
        wizardPage.getPageComponent(wizardPage.getWizardHost()));
  }

  public void show() {
    // The flag and the thread are set up before super.show(). That call blocks here because the
    // dialog is modal, so starting the worker afterwards would delay the rename until the dialog
    // closed.
    running = true;
    Runnable runnable = new Runnable() {
      private final StatusDlg owner;

      public void run() {
        owner.migrationPackage.doRename(owner.migrationData);
        owner.running = false;
      }

      {
        owner = StatusDlg.this;
      }
    };
    worker = new Thread(runnable);
    worker.start();
    super.show();
  }

  public void addMessage(String message) {
    messageModel.addElement(message);
    //force scroll
    int index = messageModel.getSize() - 1;
    messageList.scrollRectToVisible(messageList.getCellBounds(index, index));
  }

  private void layoutComponents() throws Exception {
    JPanel outerPanel = new JPanel(new BorderLayout());
    outerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JScrollPane scroller = new JScrollPane(messageList);
    scroller.setPreferredSize(new Dimension(400, 300));
    outerPanel.add(scroller, BorderLayout.CENTER);
    //button strip
    JPanel buttons = new JPanel(new GridLayout(1,0,4,0));
    buttons.add(closeButton);
    buttons.add(helpButton);
    // Fixes the preferred size now, while the button shows the "Cancel" label.
    closeButton.setPreferredSize(closeButton.getPreferredSize());
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(buttons);
    JPanel contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(outerPanel, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    //attach handlers
    closeButton.addActionListener(new ActionListener() {
      private final StatusDlg owner;

      public void actionPerformed(ActionEvent ae) {
        owner.doClose();
      }

      {
        owner = StatusDlg.this;
      }
    });
    helpButton.addActionListener(new ActionListener() {
      private final StatusDlg owner;

      public void actionPerformed(ActionEvent e) {
        owner.doHelp();
      }

      {
        owner = StatusDlg.this;
      }
    });
  }

  void initComponents() {
    try {
      // wizardPage must already be set when this runs, so the constructor assigns it before
      // calling initComponents.
      migrationPackage = new MigrationPackage(wizardPage);
      migrationPackage.setStatusDlg(this);
      messageModel = new DefaultListModel();
      messageList = new JList(messageModel);
      messageList.setFixedCellHeight(16);
      closeButton = new JButton(ResStrings.getResourceString(9));//cancel
      helpButton = new JButton(ResStrings.getResourceString(30));//Help
      addWindowListener(new WindowAdapter() {
        private final StatusDlg owner;

        public void windowClosing(WindowEvent e) {
          owner.doClose();
        }

        {
          owner = StatusDlg.this;
        }
      });
      layoutComponents();
      pack();
      //center dialog
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = this.getSize();
      this.setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public StatusDlg(MigrationWizardPage1 wizardPage, MigrationData migrationData) {
    super(wizardPage.getWizardHost().getDialogParent(), "", true);
    worker = null;
    migrationPackage = null;
    this.wizardPage = null;
    this.migrationData = migrationData;
    this.wizardPage = wizardPage;
    initComponents();
    // The title is set after construction from pattern 85. A settings name of Swing, for example,
    // yields Processing Package Migration: "Swing".
    this.setTitle(Strings.format(ResStrings.getResourceString(85), this.migrationData.getName()));//"Processing Package Migration: \"{0}\"";
  }
}
