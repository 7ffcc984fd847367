/*
 * Wizard page that lists product labels taken from the shared SanctuaryState and offers up to
 * three radio-button choices. The constructor creates every widget and stores the state before
 * jbInit, which fills texts from StringTable and lays the rows out in one GridBagLayout column of
 * the inherited content panel. When the page is left, deactivated reads the selected button and
 * writes 1, 2 or 3 back into the state through setRegistrationMethod. The third button and its
 * hint are added only when the state reports canContinueEvaluation.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ChoicePage extends BasicWizardPage {

  private int registrationMethod = 1;
  private JRadioButton thirdOptionButton;
  private MessageLabel thirdOptionHint;
  private JRadioButton secondOptionButton;
  private MessageLabel secondOptionHint;
  private JRadioButton firstOptionButton;
  private MessageLabel firstOptionHint;
  private MessageLabel choiceHeading;
  private MessageLabel[] choiceLabels;
  private MessageLabel listHeading;
  private ButtonGroup optionGroup;
  private GridBagLayout layout =  new GridBagLayout();
  private SanctuaryState state;
  private static final String pageTitle = SanctuaryState.wizardTitle;

  /**
   * If neither the first nor the second button is selected, the result is 3; the value is also
   * cached in registrationMethod.
   */
  int readSelection() {
    if (firstOptionButton.isSelected())
      registrationMethod = 1;
    else if (secondOptionButton.isSelected())
      registrationMethod = 2;
    else
      registrationMethod = 3;

    return registrationMethod;
  }

  /**
   * Runs once: a later call sees state as null and does nothing.
   */
  public void shutDown() {
    if (state != null) {
      state = null;
      removeAll();
    }
  }

  private void updateNavigation() {
  }


  /**
   * The selection must be written to the state here, before the wizard moves to another page.
   */
  public void deactivated() {
    applySelection();
    updateNavigation();
  }

  /**
   * Needs state to be non-null, so it must not run after shutDown.
   */
  private boolean applySelection() {
    // Stores the buttons' current state as read by readSelection.
    state.setRegistrationMethod(readSelection());
    return true;
  }

  /**
   * Packing the dialog makes it resize to fit this page's content.
   */
  public void activated(WizardHost wizardHost) {
      setInstructions(StringTable.getString(9));
      wizardHost.setNextEnabled (true);
      wizardHost.getDialogParent().setTitle(SanctuaryState.wizardTitle);
      wizardHost.getDialogParent().pack();
      updateNavigation();


  }

  public void checkPage() throws VetoException {
    updateNavigation();
  }

  private void jbInit() throws Exception {
    this.setPageTitle(pageTitle);
    setLargeIcon(SanctuaryState.wizardLargeIcon);
    // setLayout is overridden in BasicWizardPage, so this layout and the add calls below apply to
    // the content panel, not the page itself.
    this.setLayout(layout);
    Vector productLabels = state.getProductLabels();
    int numLabels = productLabels.size();

    // One label selects string 10 and more than one selects string 11; with none, the heading is
    // neither set nor added.
    if (numLabels == 1) {
      listHeading.setText(StringTable.getString(10));
    } else if (numLabels > 1) {
      listHeading.setText(StringTable.getString(11));
    }

    for (int i=0; i < numLabels; i++) {
      choiceLabels[i] = new MessageLabel(1);
      choiceLabels[i].setText((String)productLabels.elementAt(i));
    }

    firstOptionButton.setText(StringTable.getString(198));
    secondOptionButton.setText(StringTable.getString(197));
    thirdOptionButton.setText(StringTable.getString(199));
    choiceHeading.setText(StringTable.getString(12));

    this.firstOptionHint.setText(StringTable.getString(214));
    secondOptionHint.setText(StringTable.getString(213));
    thirdOptionHint.setText(StringTable.getString(216));

    // rows below the product list start after the listed labels
    int shiftDown = numLabels;
    // Example: with 3 labels the heading is row 0, the labels rows 1 to 3, and choiceHeading row 4
    // (3 + 1); with none, shiftDown of -1 puts choiceHeading at row 0.
    if (numLabels > 0) {
      this.add(listHeading, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(2, 2, 12, 2), 0, 0));
      for (int i=0; i < numLabels; i++) {
        add(choiceLabels[i], new GridBagConstraints(0, i+1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 22, 2, 2), 0, 0));
      }
    } else {
      shiftDown = -1;
    }
    this.add(choiceHeading, new GridBagConstraints(0, shiftDown + 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(12, 2, 12, 2), 0, 0));
    this.add(firstOptionButton, new GridBagConstraints(0, shiftDown + 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(2, 2, 2,2), 0, 0));
    this.add(this.firstOptionHint, new GridBagConstraints(0, shiftDown + 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 24, 2,2), 0, 0));
    this.add(secondOptionButton, new GridBagConstraints(0, shiftDown + 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0));
    this.add(secondOptionHint, new GridBagConstraints(0, shiftDown + 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 24, 2, 2), 0, 0));

    // The third pair takes rows shiftDown + 6 and + 7, directly below the second hint.
    if(state.canContinueEvaluation()){
      this.add(thirdOptionButton, new GridBagConstraints(0, shiftDown + 6, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(2, 2, 2, 2), 0, 0));
      this.add(thirdOptionHint, new GridBagConstraints(0, shiftDown + 7, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 24, 2, 2), 0, 0));
    }
    // Grouping makes the buttons mutually exclusive; with the first preselected, readSelection
    // returns 1 unless the user changes it.
    optionGroup.add(firstOptionButton);
    optionGroup.add(secondOptionButton);
    optionGroup.add(thirdOptionButton);
    firstOptionButton.setSelected(true);
    // charAt(0) needs each of these string-table entries to be non-empty.
    firstOptionButton.setMnemonic(StringTable.getString(162).charAt(0));
    secondOptionButton.setMnemonic(StringTable.getString(65).charAt(0));
    thirdOptionButton.setMnemonic(StringTable.getString(3).charAt(0));
  }


  /**
   * Any exception from jbInit is only printed, leaving the page partly built.
   */
  public ChoicePage(SanctuaryState theState) {
    optionGroup = new ButtonGroup();
    listHeading = new MessageLabel(0);
    choiceLabels = new MessageLabel[10];
    choiceHeading = new MessageLabel(0);
    firstOptionHint = new MessageLabel(0);
    firstOptionButton = new JRadioButton();
    secondOptionHint = new MessageLabel(0);
    secondOptionButton = new JRadioButton();
    thirdOptionHint = new MessageLabel(0);
    thirdOptionButton = new JRadioButton();
    this.state = theState;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }


  }
}
