/*
 * Dialog that asks for a resource bundle name and a bundle type, either ListResourceBundle or
 * PropertyResourceBundle. Both full-argument constructors build the same components and then call
 * initialize, which lays them out and packs the dialog. OK, Cancel, Help, the window close box,
 * Escape and F1 all reach ok, cancel or help through actionPerformed or windowClosing. ok and
 * cancel store result and dispose; callers then read getResult, where null means cancelled or an
 * empty name.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CreateResourceDlg extends JDialog implements WindowListener, ActionListener {

  /**
   * F1 anywhere in the focused window clicks the given button, so the keystroke takes the same
   * ActionListener path as a mouse click.
   */
  public void setHelpButton(JButton button) {
    Action helpAction = new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        button.doClick();
      }
    };
    getRootPane().registerKeyboardAction(helpAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Escape is bound the same way; with cancelButton this ends in cancel and a null result.
   */
  public void setCancelButton(JButton button) {
    Action cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent evt) {
        button.doClick();
      }
    };
    getRootPane().registerKeyboardAction(cancelAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

  /**
   * Closing through the window frame is treated as Cancel, so result ends up null.
   */
  public void windowClosing(WindowEvent e) {
    cancel();
  }

  /**
   * Dispatches by source identity; events from any other source are ignored.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      ok();
    } else if (e.getSource() == helpButton) {
      help();
    } else if (e.getSource() == cancelButton) {
      cancel();
    }
  }

  public void help() {
    JBuilderHelp.TOPIC_DNewResBundle.show(this);
  }

  public void cancel() {
    result = null;
    dispose();
  }

  /**
   * An empty name field gives a null result, the same as cancelling; any non-empty text, including
   * spaces only, is kept as typed.
   */
  public void ok() {
    String name = bundleNameField.getText();
    if (name.length() != 0) {
      result = name;
    } else {
      result = null;
    }
    dispose();
  }

  /**
   * Detaches this dialog from every button and from the window before the normal dispose, so later
   * clicks or window events no longer reach ok, cancel or help; the callback reference is dropped.
   */
  public void dispose() {
    removeAll();
    callback = null;
    okButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    helpButton.removeActionListener(this);
    removeWindowListener(this);
    super.dispose();
  }

  JPanel mainPanel = new JPanel();
  BorderLayout borderLayout;
  JPanel contentPanel;
  JLabel nameLabel;
  JTextField bundleNameField;
  JLabel typeLabel;
  JComboBox typeCombo;
  ButtonStrip buttonStrip;
  JButton okButton;
  JButton cancelButton;
  JButton helpButton;
  GridBagLayout gridBagLayout;
  JPanel buttonPanel;
  FlowLayout flowLayout;
  JLabel statusLabel;
  String result = null;
  ResourceDlgCallback callback;
  FlowLayout buttonLayout;
  GridLayout gridLayout;
  String helpContext;

  /**
   * Called once from initialize, after every field has been created; the name and type labels take
   * their mnemonics from the first character of a resource string.
   */
  private void layoutComponents() throws Exception {
    // Makes Enter in the dialog trigger OK.
    getRootPane().setDefaultButton(okButton);
    mainPanel.setLayout(borderLayout);
    setTitle(ResourceStrings.getString(13));
    nameLabel.setText(ResourceStrings.getString(11));
    nameLabel.setDisplayedMnemonic(ResourceStrings.getString(12).charAt(0));
    nameLabel.setLabelFor(bundleNameField);
    typeLabel.setText(ResourceStrings.getString(14));
    typeLabel.setDisplayedMnemonic(ResourceStrings.getString(15).charAt(0));
    typeLabel.setLabelFor(typeCombo);
    typeCombo.addItem("ListResourceBundle");
    typeCombo.addItem("PropertyResourceBundle");
    contentPanel.setLayout(gridBagLayout);
    buttonPanel.setLayout(buttonLayout);
    buttonLayout.setAlignment(FlowLayout.RIGHT);
    gridLayout.setHgap(6);
    statusLabel.setText(" ");

    mainPanel.add(contentPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(buttonStrip, null);
    // Grid rows: name label and field in row 0, type label and combo in row 1, and the status
    // label spanning row 2 with weighty 1.0, so extra height goes to it while the field and combo
    // stretch horizontally.
    contentPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 6, 6), 0, 0));
    contentPanel.add(bundleNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 6, 10), 0, 0));
    contentPanel.add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
    contentPanel.add(statusLabel, new GridBagConstraints(0, 2, 4, 1, 0.0, 1.0
        , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 6, 10), 0, 0));
    contentPanel.add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 6), 0, 0));
    // Listeners are added here and removed in dispose; the key bindings below act through these
    // same buttons.
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    addWindowListener(this);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
  }

  /**
   * Each time the dialog is shown, result is cleared and the window is centred, with its size
   * treated as at most the screen size for the calculation. For a 1024x768 screen and a 400x200
   * dialog the location is (312, 284); a 1200-wide dialog counts as 1024 wide, giving x 0.
   */
  public void setVisible(boolean vis) {
    if (vis) {
      result = null;
      Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = getSize();
      if (dlgSize.height > ss.height) {
        dlgSize.height = ss.height;
      }
      if (dlgSize.width > ss.width) {
        dlgSize.width = ss.width;
      }
      setLocation((ss.width - dlgSize.width) / 2, (ss.height - dlgSize.height) / 2);
    }
    super.setVisible(vis);
  }

  public void setCallback(ResourceDlgCallback callback) {
    this.callback = callback;
  }

  public String getBundleType() {
    return (String) typeCombo.getSelectedItem();
  }

  public String getResult() {
    return result;
  }

  public void setType(String type) {
    typeCombo.setSelectedItem(type);
  }

  public String getBundleName() {
    return bundleNameField.getText();
  }

  /**
   * A null name leaves the field's current text unchanged.
   */
  public void setBundleName(String bundleName) {
    if (bundleName != null) {
      bundleNameField.setText(bundleName);
    }
  }

  public CreateResourceDlg(Frame frame, String title) {
    this(frame, title, false);
  }

  public CreateResourceDlg(Frame parent, boolean modal) {
    this(parent, "", modal);
  }

  public CreateResourceDlg(Frame parent) {
    this(parent, "", false);
  }

  /**
   * Creates every component before initialize, since layoutComponents uses all of them.
   */
  public CreateResourceDlg(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    borderLayout = new BorderLayout();
    contentPanel = new JPanel();
    nameLabel = new JLabel();
    bundleNameField = new JTextField();
    typeLabel = new JLabel();
    typeCombo = new JComboBox();
    buttonStrip = new ButtonStrip(false);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    gridBagLayout = new GridBagLayout();
    buttonPanel = new JPanel();
    flowLayout = new FlowLayout();
    statusLabel = new JLabel();
    result = null;
    buttonLayout = new FlowLayout();
    gridLayout = new GridLayout();
    initialize();
  }

  /**
   * An exception during layout is only printed, so the dialog may be shown partly built.
   */
  private void initialize() {
    helpContext = "#HelpContext.hcWResDlgNewRes";
    try {
      layoutComponents();
      getContentPane().add(mainPanel);
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same setup as the Frame constructor, but owned by a Dialog.
   */
  public CreateResourceDlg(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
    borderLayout = new BorderLayout();
    contentPanel = new JPanel();
    nameLabel = new JLabel();
    bundleNameField = new JTextField();
    typeLabel = new JLabel();
    typeCombo = new JComboBox();
    buttonStrip = new ButtonStrip(false);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    gridBagLayout = new GridBagLayout();
    buttonPanel = new JPanel();
    flowLayout = new FlowLayout();
    statusLabel = new JLabel();
    result = null;
    buttonLayout = new FlowLayout();
    gridLayout = new GridLayout();
    initialize();
  }

}
