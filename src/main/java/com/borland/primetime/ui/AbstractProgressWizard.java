/*
 * Runs a modal progress dialog made of three cards in one CardLayout. The intro card holds a
 * message, an optional subclass panel and the Continue, Cancel and Help buttons. The wait card
 * shows an icon and text, and the done card shows a result icon, a message and a Close button. The
 * constructors create the components and default icons and texts, and the setters adjust them.
 * show() then asks the subclass hooks for texts and the custom panel, lays everything out and
 * displays the dialog. Continue starts a ProgressTaskRunner, which calls performTask() on its own
 * thread and fills in the done card through the static accessors.
 */
package com.borland.primetime.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.fourthpass.runtimejb.Run;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public abstract class AbstractProgressWizard extends DefaultDialog {
  /**
   * Switches among the cards added under the names "introPanel", "waitPanel" and "donePanel"; the
   * runner reaches it through getCardLayout to show the done card.
   */
  private CardLayout cardLayout = new CardLayout();
  private MessageLabel introLabel;
  private JButton closeButton;
  private JButton helpButton;
  private JButton continueButton;
  private JButton cancelButton;
  private ButtonStrip buttonStrip;
  private GridBagLayout introLayout;
  private GridBagLayout donePanelLayout;
  private GridBagLayout waitLayout;
  private GridBagLayout doneInnerLayout;
  private MessageLabel doneMessageLabel;
  private MessageLabel waitMessageLabel;
  private JPanel cardPanel;
  private JPanel introPanel;
  private JPanel waitPanel;
  private JPanel donePanel;
  private String pendingText;
  private String doneButtonText;
  private String continueButtonText;
  private Icon waitIcon;
  private Icon successIcon;
  private Icon failureIcon;
  private JLabel waitLabel;
  private JLabel resultLabel;
  /**
   * Read in show() to decide whether the intro label and the wait label wrap their text.
   */
  private boolean wordWrapEnabled = false;
  private boolean hasCancelButton = true;
  /**
   * When false, Continue disposes the dialog instead of running the task; onContinueClicked also
   * clears it as soon as the task starts.
   */
  private boolean performTaskEnabled = true;

  /**
   * Parents the dialog to the active browser window, makes it modal and, through the Frame
   * constructor, turns on auto-centering.
   */
  protected AbstractProgressWizard(String pTitle) {
    this(Browser.getActiveBrowser(), pTitle, true);
  }

  public void setHasCancelButton(boolean pHasCancelButton) {
    hasCancelButton = pHasCancelButton;
  }

  public void setWaitIcon(Icon pIcon) {
    waitIcon = pIcon;
  }

  public void setSuccessIcon(Icon pIcon) {
    successIcon = pIcon;
  }

  public void setFailureIcon(Icon pIcon) {
    failureIcon = pIcon;
  }

  public void setMessageWordWrapEnabled(boolean enable) {
    wordWrapEnabled = enable;
  }

  public void setPerformTask(boolean pPerformTask) {
    performTaskEnabled = pPerformTask;
  }

  /**
   * Builds the message labels here rather than in jbInit, so the intro, wait and done texts come
   * from the subclass hooks at the moment the dialog is shown.
   */
  public void show() {
    introLabel = new MessageLabel(wordWrapEnabled);
    waitMessageLabel = new MessageLabel(false);
    doneMessageLabel = new MessageLabel(false);

    waitMessageLabel.setText(getWaitText());
    doneMessageLabel.setText(getDoneSuccessText());

    // With wrapping on, the wait text is first measured on an unwrapped label, then a wrapping
    // label gets that same preferred size, so it is laid out at the width the text needs on one
    // line.
    if (wordWrapEnabled) {
      Dimension waitDim = waitMessageLabel.getPreferredSize();
      waitMessageLabel = new MessageLabel(true);
      waitMessageLabel.setText(getWaitText());
      waitMessageLabel.setPreferredSize(waitDim);
      Dimension doneDim = doneMessageLabel.getPreferredSize();
    }

    resultLabel
        .setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    cardPanel.setLayout(cardLayout);
    introPanel.setLayout(introLayout);
    introLabel.setText(getIntroText());

    cancelButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            onCancelClicked(ae);
          }
        }
    );

    helpButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent aa) {
            AbstractProgressWizard.this.showHelp();
          }
        }
    );

    continueButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent ad) {
            onContinueClicked(ad);
          }
        }
    );

    closeButton.addActionListener(
        new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent a) {
            onCloseClicked(a);
          }
        }
    );


    // Both buttons keep the text set in jbInit unless setContinueButtonText or setDoneButtonText
    // changed it beforehand.
    continueButton.setText(continueButtonText);
    closeButton.setText(doneButtonText);
    continueButton.setDefaultCapable(true);
    continueButton.requestDefaultFocus();
    this.setDefaultButton(continueButton);
    setHelpButton(helpButton);
    getContentPane().add(cardPanel);
    cardPanel.add(introPanel, "introPanel");
    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new GridBagLayout());
    labelPanel.add(introLabel,
                   new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                              , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 6, 0, 8), 7, 3));
    introPanel.add(labelPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 6, 0, 8), 0, 0));
    JPanel customPanel = getCustomPanel();
    // With a custom panel, that panel takes the extra height (weighty 1.0) and the separator and
    // buttons follow in rows 2 and 3; without one, the separator row takes the extra height and,
    // anchored SOUTH, pushes the buttons to the bottom.
    if (customPanel != null) {
      introPanel.add(customPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
          , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 8, 0, 8), 0, 0));
      introPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
          , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 5, 8), 0, 0));
      introPanel.add(buttonStrip, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
          , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    else {
      introPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
          , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 5, 8), 0, 0));
      introPanel.add(buttonStrip, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
          , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    buttonStrip.add(continueButton);
    // Cancel is left out after setHasCancelButton(false); Continue and Help are always added.
    if (hasCancelButton)
      buttonStrip.add(cancelButton);
    buttonStrip.add(helpButton);
    cardPanel.add(waitPanel, "waitPanel");
    cardPanel.add(donePanel, "donePanel");
    waitLabel
        .setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    waitLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
    waitLabel.setIcon(waitIcon);
    waitPanel.setLayout(waitLayout);
    waitPanel.add(waitLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    waitPanel.add(waitMessageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 11), 7, 3));
    donePanel.setLayout(donePanelLayout);
    JPanel donePanelInner = new JPanel();
    donePanelInner.setLayout(doneInnerLayout);
    // The empty filler panels in columns 0 and 3 share the extra width with the message column
    // (weightx 1.0 each), so the icon and message sit between two stretchable gaps.
    donePanelInner.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    donePanelInner.add(resultLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    donePanelInner.add(doneMessageLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 7, 3));
    donePanelInner.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    donePanel.add(donePanelInner, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    donePanel.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // Adding cardPanel again at CENTER moves it rather than duplicating it, because Container.add
    // first removes a component from its current parent.
    getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(cardPanel, BorderLayout.CENTER);

    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    setDefaultButton(continueButton);

    // Closing the window from its frame does not dispose the dialog by itself; the Cancel and
    // Close handlers do that with dispose().
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    // CardLayout's preferred size covers the largest card, so pack() sizes the dialog for the
    // intro, wait and done cards alike.
    pack();
    super.show();
  }

  /**
   * May return null, in which case the Help button does nothing.
   */
  protected abstract HelpTopic getHelpTopic();

  /**
   * May return null; the intro card then holds only the message, separator and buttons.
   */
  protected abstract JPanel getCustomPanel();

  /**
   * Fetched only after performTask() returns false.
   */
  protected abstract String getDoneErrorText();

  /**
   * Read when show() fills the done label, again by the runner before the task to record its
   * length, and once more on success; a longer result makes the runner repack.
   */
  protected abstract String getDoneSuccessText();

  /**
   * Called on the ProgressTaskRunner thread, not the event thread; true selects the success text
   * and icon, false the error text and failure icon.
   */
  protected abstract boolean performTask();

  protected abstract String getWaitText();

  protected abstract String getIntroText();

  protected void setContinueBtnEnabled(boolean pEnabled) {
    continueButton.setEnabled(pEnabled);
  }

  private void showHelp() {
    if (getHelpTopic() != null)
      HelpManager.showHelp(getHelpTopic(), this);
  }

  public void setDoneButtonText(String doneButtonText) {
    this.doneButtonText = doneButtonText;
  }

  public void setContinueButtonText(String continueButtonText) {
    this.continueButtonText = continueButtonText;
  }

  /**
   * The first click with the task enabled starts it; after that, or after setPerformTask(false),
   * Continue only disposes the dialog.
   */
  void onContinueClicked(ActionEvent e) {
    if (!performTaskEnabled) {
      dispose();
      return;
    }
    performTaskEnabled = false;
    cardLayout.show(cardPanel, "waitPanel");
    // From here on, releasing Enter while the dialog itself has key focus clicks Close, which
    // disposes the dialog.
    this.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          closeButton.doClick();

      }
    });
    // The task runs on the runner's own thread, so this handler returns at once and the event
    // thread keeps drawing the wait card.
    new ProgressTaskRunner(this).start();
  }

  void onCloseClicked(ActionEvent e) {
    dispose();
  }

  void onCancelClicked(ActionEvent e) {
    dispose();
  }

  // Accessors used by the background runner to update the dialog when the task ends.
  static CardLayout getCardLayout(AbstractProgressWizard wizard) {
    return wizard.cardLayout;
  }

  static JPanel getCardPanel(AbstractProgressWizard wizard) {
    return wizard.cardPanel;
  }

  static MessageLabel getDoneMessageLabel(AbstractProgressWizard wizard) {
    return wizard.doneMessageLabel;
  }

  static JButton getContinueButton(AbstractProgressWizard wizard) {
    return wizard.continueButton;
  }

  static JButton getCloseButton(AbstractProgressWizard wizard) {
    return wizard.closeButton;
  }

  /**
   * Returns its argument; it only sets the field, which show() already read when it put the icon
   * on waitLabel.
   */
  static Icon replaceWaitIcon(AbstractProgressWizard wizard, Icon icon) {
    wizard.waitIcon = icon;
    return icon;
  }

  static Icon getSuccessIcon(AbstractProgressWizard wizard) {
    return wizard.successIcon;
  }

  static Icon getFailureIcon(AbstractProgressWizard wizard) {
    return wizard.failureIcon;
  }

  /**
   * Only the field changes; the label that show() placed on the wait card stays in waitPanel.
   */
  static JLabel replaceWaitLabel(AbstractProgressWizard wizard, JLabel label) {
    wizard.waitLabel = label;
    return label;
  }

  static JLabel getResultLabel(AbstractProgressWizard wizard) {
    return wizard.resultLabel;
  }

  private AbstractProgressWizard() {
    super(null, null, false);
    jbInit();
  }

  /**
   * Turns on auto-centering, which the runner checks before recentering the dialog after a repack.
   */
  private AbstractProgressWizard(Frame pParent, String title, boolean modal) {
    super(pParent, title, modal);
    jbInit();
    super.setAutoCenter(true);
  }

  /**
   * Creates the panels, layouts, buttons, icons and labels that show() arranges; show() replaces
   * the three message labels but uses everything else made here.
   */
  private void jbInit() {
    cardPanel = new JPanel();
    introPanel = new JPanel();
    waitPanel = new JPanel();
    donePanel = new JPanel();
    waitMessageLabel = new MessageLabel(false);
    introLayout = new GridBagLayout();
    donePanelLayout = new GridBagLayout();
    waitLayout = new GridBagLayout();
    doneInnerLayout = new GridBagLayout();
    doneMessageLabel = new MessageLabel(false);
    buttonStrip = new ButtonStrip();
    // Continue and Close both come from createOkButton and start with the same text from
    // UiMessages.
    cancelButton = buttonStrip.createCancelButton(false);
    continueButton = buttonStrip.createOkButton(false);
    helpButton = buttonStrip.createHelpButton(false);
    closeButton = buttonStrip.createOkButton(false);
    introLabel = new MessageLabel(false);
    // Icons are loaded as resources located relative to this class; setWaitIcon, setSuccessIcon
    // and setFailureIcon replace them before show().
    waitIcon = new ImageIcon(Run.getResource(AbstractProgressWizard.class, "image/waitwl132.gif"));
    successIcon = new ImageIcon(Run.getResource(AbstractProgressWizard.class, "image/actsuc132.gif"));
    failureIcon = new ImageIcon(Run.getResource(AbstractProgressWizard.class, "image/actfal132.gif"));
    waitLabel = new JLabel();
    // The result label starts with the success icon; the runner sets the success or failure icon
    // when the task ends.
    resultLabel = new JLabel(successIcon);
    doneButtonText = UiMessages.getMessage(32);
    continueButtonText = UiMessages.getMessage(32);
  }
}
