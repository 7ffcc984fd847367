/*
 * Wizard that applies a version label through CVSOperation.tagFiles, taking the label from a
 * single text field. The constructor builds the label and the field, starts with continue
 * disabled, and listens to the field so continue is on only while it holds non-blank text.
 * getCustomPanel lays the two widgets out in customPanel. performTask passes the field's text to
 * tagFiles, and the boolean it returns is the task result.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.ui.IgnorableTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AddVersionLabelWizard extends AbstractProgressWizard {
  private IgnorableTextField labelField;
  private JLabel label;
  private Browser browser;
  private JPanel customPanel;

  protected String getDoneSuccessText() {
    return WizardStrings.getText(79);
  }

  protected String getWaitText() {
    return WizardStrings.getText(2);
  }

  protected String getDoneErrorText() {
    return WizardStrings.getText(80);
  }

  protected String getIntroText() {
    return WizardStrings.getText(58);
  }

  protected JPanel getCustomPanel() {
    // The label sits in column 0 at its natural width with a 9-pixel left inset. The field in
    // column 1 has weightx 1, so it takes all spare width and stretches horizontally.
    customPanel.setLayout(new GridBagLayout());
    customPanel.add(label,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
      GridBagConstraints.NONE,new Insets(0,9,0,0),0,0));
    customPanel.add(labelField,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,new Insets(0,2,0,0),0,0));
    return customPanel;
  }

  protected boolean performTask() {

    CVSOperation operation = new CVSOperation(browser);
    // The field text is passed as it stands; the blank check in the listener trims only for
    // deciding whether continue is enabled.
    return operation.tagFiles(labelField.getText());
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_ApplyVersionLabel;
  }

  public AddVersionLabelWizard(Browser browser) {
    super(WizardStrings.getText(1));
    customPanel = new JPanel();
    label = new JLabel(WizardStrings.getText(78));
    // The field starts with empty text; its second argument is a string of space and punctuation
    // characters.
    labelField = new IgnorableTextField("", " *'+=()@!#$%^&~`\"|\\][{};:><?/,"); // NOT LOCALIZABLE
    this.browser = browser;
    // Unlike the comment wizards there is no default text, so continue starts off until something
    // non-blank is typed.
    setContinueBtnEnabled(false);
    labelField.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        // A trimmed comparison means a label of only spaces keeps continue disabled.
        if (labelField.getText().trim().equals("")) { // NOT LOCALIZABLE
          setContinueBtnEnabled(false);
        }
        else {
          setContinueBtnEnabled(true);
        }
      }
    });
  }
}
