/*
 * Wizard page that runs registration off the event thread while three status labels are
 * highlighted in turn. activated resets the state flags and labels, then starts a worker thread
 * running DummyConnectingAction. The worker pauses, moves the bold highlight from the first label
 * to the second, pauses again, calls state.doRegister and posts the outcome to the event thread.
 * There the result label, the state's registered flag and the host's navigation buttons are set,
 * and on failure the message and whether Back is enabled depend on state.lastErrorCode.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import javax.swing.SwingUtilities;

public class ConnectingPage extends BasicWizardPage {
  private GridBagLayout gridLayout;
  private MessageLabel resultLabel;
  private MessageLabel progressLabel;
  private MessageLabel connectingLabel;
  private Font boldFont = new Font("Dialog", 1, 12);
  /**
   * Captured from connectingLabel in jbInit before any bolding, and used to return each label to
   * normal once its step ends.
   */
  private Font originalFont;
  private SanctuaryState state;
  private static final String connectingTitle = StringTable.getString(153);
  private static boolean initialized = false;

  static String getConnectingTitle(){ return connectingTitle; }


  /**
   * Returns the serial that caused the last error and removes it from the state.
   * @return the serial, or null if there is none
   */
  private String getLastSerial(){
    // An index that is negative or not below serialSet.length yields null without touching the
    // state; otherwise a non-null serial is also removed from the state before it is returned.
    int index = state.lastErrorIndex;
    String serial = null;
    if(index >= 0 && index < state.serialSet.length){
      serial = state.serialSet[index].getSerial();
      if(serial != null){
        state.removeSerial(serial);
      }
    }
    return serial;
  }

  public void shutDown() {
    if (state != null) {
      state = null;
      removeAll();
    }
  }

  private void refreshPage() {
  }

  public void deactivated() {
    refreshPage();
  }

  public void activated(WizardHost wizardHost) {

    this.setPageTitle(StringTable.getString(13));
    wizardHost.getDialogParent().setTitle(SanctuaryState.wizardTitle);
    wizardHost.setNextEnabled(false);
    wizardHost.setBackEnabled(false);
    // Cleared on each activation, so it becomes true only after a successful doRegister in the
    // worker.
    state.registered = false;
    state.saveData = true;

    connectingLabel.setText(StringTable.getString(167));
    connectingLabel.setFont(boldFont);
    connectingLabel.setEnabled(true);
    progressLabel.setEnabled(false);
    progressLabel.setText(StringTable.getString(148));
    resultLabel.setEnabled(false);
    resultLabel.setText(StringTable.getString(150));
    wizardHost.getDialogParent().pack();

    // A new thread starts on every activation, and activated returns without waiting for it.
    Thread connectingThread = new Thread(new DummyConnectingAction());
    connectingThread.start();

  }

  private void jbInit() throws Exception {
    this.setInstructions(StringTable.getString(131));
    setLargeIcon(SanctuaryState.wizardLargeIcon);
    setLayout(gridLayout);
    // Must be read before any setFont call, or the bold font would be taken as the normal one.
    originalFont = connectingLabel.getFont();
    this.add(connectingLabel, new GridBagConstraints(0, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(36, 2, 6, 2), 0, 0));
    this.add(progressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(6, 2, 6, 2), 0, 0));
    this.add(resultLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(6, 2, 6, 2), 0, 0));
    validate();
    repaint();


  }


  public ConnectingPage(SanctuaryState state) {
    connectingLabel = new MessageLabel();
    progressLabel = new MessageLabel();
    resultLabel = new MessageLabel();
    gridLayout = new GridBagLayout();
    this.state = state;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    }

  class DummyConnectingAction implements Runnable{
    public void run() {
      // An interrupt only cuts the pause short; the sequence carries on.
      try { Thread.sleep (1500); } catch (InterruptedException ex) {}
      // These Swing calls run on the event dispatch thread, not the worker thread.
      SwingUtilities.invokeLater(new Runnable() { public void run() {
      connectingLabel.setFont(originalFont);
      connectingLabel.setEnabled(false);
      progressLabel.setFont(boldFont);
      progressLabel.setEnabled(true);
      }});
      try { Thread.sleep (1500); } catch (InterruptedException ex) {}
      // doRegister runs on the worker thread, outside invokeLater, so the dialog stays responsive
      // while it blocks; success is final so the posted callback can read it.
      final boolean success = state.doRegister();
      SwingUtilities.invokeLater(new Runnable() { public void run() {
      if (success) {
        resultLabel.setText(getConnectingTitle());
        state.registered = true;
        // After success only Next stays enabled, so the user can only move forward.
        wizardHost.setBackEnabled(false);
        wizardHost.setNextEnabled(true);
        wizardHost.setCancelEnabled(false);
        wizardHost.setFinishEnabled(false);
      }
      else {
        // Message built from string 31 and lastError, which some of the cases below replace.
        String error = MessageFormat.format(StringTable.getString(31), new Object[]{state.lastError});
        switch(state.lastErrorCode){
          // For these codes Back is enabled and the message uses string 32 instead.
          case 3:
          case 10:
          case 14:
          case 15:
          case 16:
            wizardHost.setBackEnabled(true);
            error = MessageFormat.format(StringTable.getString(32), new Object[]{state.lastError});
            break;
          // Looks up and removes the serial named by lastErrorIndex; the message includes it only
          // when one is found.
          case 11:{
            String serial = getLastSerial();
            if(serial != null){
              error = MessageFormat.format(StringTable.getString(33), new Object[]{state.lastError,serial});
            }
            wizardHost.setBackEnabled(false);
            break;
          }
          case 4:
          case 5:
          case 6:
          case 7:
          case 9:
          case 12:
          case 13:
          case 17:
            wizardHost.setBackEnabled(false);
            break;
          default:
            wizardHost.setBackEnabled(false);
        }
        // Every failure path ends by enabling Cancel and Next and leaving registered false.
        wizardHost.setCancelEnabled(true);
        wizardHost.setNextEnabled(true);
        resultLabel.setText(error);
        state.registered = false;
      }
      // On both paths the progress label returns to normal, the result label becomes the bold
      // active line, and the dialog is packed to fit the new text.
      progressLabel.setFont(originalFont);
      progressLabel.setEnabled(false);
      resultLabel.setEnabled(true);
      resultLabel.setFont(boldFont);
      wizardHost.getDialogParent().pack();
      }});
    }
  }
}
