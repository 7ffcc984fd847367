/*
 * A modal message dialog with a check box, whose label comes from UiMessages, and either an OK
 * button or Yes and No buttons, plus Help. The constructor creates the buttons, then layoutDialog
 * builds the message panel and the button strip before pack. The static showDialog methods build a
 * dialog, show it (setVisible blocks until a modal dialog closes), and then read two static fields
 * that actionPerformed wrote. Because these fields are static, every instance shares them.
 */
package com.borland.primetime.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class CheckShowAgainDialog extends DefaultDialog
    implements ActionListener
{
   public void showHelp()
   {
      // Help does nothing when no topic was given.
      if (helpTopic != null)
         HelpManager.showHelp(helpTopic,
                              this);
   }

   public void closeDialog()
   {
      setVisible(false);
      dispose();
   }

   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();
      // OK and Yes both count as acceptance and No as refusal; each of them records the check box
      // state before closing.
      if (source == okButton ||
          source == yesButton)
      {
         showAgain = checkBox.isSelected();
         accepted = true;
         closeDialog();
      }
      else
      if (source == noButton)
      {
         showAgain = checkBox.isSelected();
         accepted = false;
         closeDialog();
      }
      else
      if (source == helpButton)
         showHelp();
   }

   private JPanel buildButtons()
   {
      // In Yes/No mode, No is the cancel button. In OK mode, OK is both the default and the cancel
      // button. Each button gets this listener here, and layoutDialog calls this once per dialog.
      if (yesNoMode)
      {
         setDefaultButton(yesButton);
         setCancelButton(noButton);
         yesButton.addActionListener(this);
         noButton.addActionListener(this);
         buttonStrip.add(yesButton);
         buttonStrip.add(noButton);
      }
      else
      {
         setDefaultButton(okButton);
         setCancelButton(okButton);
         okButton.addActionListener(this);
         buttonStrip.add(okButton);
      }
      setHelpButton(helpButton);
      helpButton.addActionListener(this);
      buttonStrip.add(helpButton);
      return buttonStrip;
   }

   private JPanel buildMessagePanel()
   {
      messagePanel.setLayout(new GridBagLayout());
      messageLabel = new MessageLabel(false);
      messageLabel.setText(message);
      // The mnemonic is the first character of UiMessages message 44.
      checkBox.setMnemonic(UiMessages.
                           getMessage(44).
                           charAt(0));
      // Anchor 18 is GridBagConstraints.NORTHWEST; fill 2 is HORIZONTAL for the message and fill 1
      // is BOTH for the check box.
      messagePanel.add(messageLabel, new GridBagConstraints(0,
          0, 1, 1, 1.0, 0.0, 18, 2,
          new Insets(8, 8, 8, 8), 0, 0));
      messagePanel.add(checkBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
          18, 1, new Insets(0, 8, 4, 8), 0, 0));
      return messagePanel;
   }

   void layoutDialog()
      throws Exception
   {
      getContentPane().setLayout(new GridBagLayout());
      getContentPane().add(buildMessagePanel(), new GridBagConstraints(0,
          0, 1, 1, 1.0, 1.0, 18, 2,
          new Insets(0, 0, 0, 0), 0, 0));
      // Anchor 14 is SOUTHEAST. The negative top inset pulls the button strip 16 pixels up over
      // the row above.
      getContentPane().add(buildButtons(), new GridBagConstraints(0,
          1, 1, 1, 1.0, 0.0, 14, 2,
          new Insets( -16, 8, 8, 8), 0, 0));
   }

   public CheckShowAgainDialog()
   {
      // Creates a dialog with no owner, empty title and message, no help topic, and OK mode.
      this(null, "", "", null, false);
   }

   public CheckShowAgainDialog(Component component,
                               String title, String message,
                               HelpTopic helpTopic,
                               boolean yesNoMode)
   {
      super(component, title, true);
      checkBox = new JCheckBox(UiMessages.getMessage(45), true);
      buttonStrip = new ButtonStrip(false);
      okButton = buttonStrip.createOkButton(false);
      yesButton = buttonStrip.createYesButton(false);
      noButton = buttonStrip.createNoButton(false);
      helpButton = buttonStrip.createHelpButton(false);
      // Closing with the window button sets neither flag; the last stored show-again value is kept.
      setDefaultCloseOperation(WindowConstants.
                               DISPOSE_ON_CLOSE);
      this.message = message;
      this.helpTopic = helpTopic;
      this.yesNoMode = yesNoMode;
      // If the layout throws, the stack trace is printed, pack is skipped, and construction still
      // completes.
      try
      {
         layoutDialog();
         pack();
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
      }
   }

   /**
    * Returns {accepted, showAgain}. Both are static; accepted is reset before showing, so a window
    * close in Yes/No mode returns false, while showAgain keeps its old value.
    */
   public static boolean[] showDialog(Component component,
                                 String title,
                                 String message,
                                 HelpTopic helpTopic,
                                 boolean yesNoMode)
   {
      CheckShowAgainDialog dialog =
          new CheckShowAgainDialog(component,
                                   title, message,
                                   helpTopic,
                                   yesNoMode);
      // OK mode has no button that sets accepted to false, so presetting it to true makes any
      // close in OK mode count as accepted.
      accepted = !yesNoMode;
      dialog.setVisible(true);
      return new boolean[]
          {accepted, showAgain};
   }

   /**
    * Returns only the check box state. The shared accepted flag is written by the buttons but not
    * reset here.
    */
   public static boolean showDialog(Component component,
                                 String title,
                                 String message,
                                 HelpTopic helpTopic)
   {
      CheckShowAgainDialog dialog =
          new CheckShowAgainDialog(component,
                                   title,
                                   message,
                                   helpTopic,
                                   false);
      dialog.setVisible(true);
      return showAgain;
   }

   private boolean yesNoMode;
   private String message;
   private HelpTopic helpTopic;
   private JTextArea messageLabel;
   private JCheckBox checkBox;
   private JPanel messagePanel = new JPanel();
   private ButtonStrip buttonStrip;
   private JButton okButton;
   private JButton yesButton;
   private JButton noButton;
   private JButton helpButton;
   /**
    * Starts true, matching the check box's initial checked state.
    */
   private static boolean showAgain = true;
   private static boolean accepted = true;
}
