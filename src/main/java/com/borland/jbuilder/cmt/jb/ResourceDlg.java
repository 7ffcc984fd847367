/*
 * Modal-capable dialog that lets the user keep a property's text as a string literal or move it
 * into a chosen ResourceBundle under a key. All real work goes through a ResourceDlgCallback:
 * suggesting keys, creating bundles, and moving the value into or out of a bundle. A caller sets
 * the callback, bundle names and key text, then calls setAlreadyResourced, which records the
 * current bundle and key as the originals, and then shows the dialog. Radio and button events
 * drive enablement and key suggestions. OK applies the changes through the callback and closes
 * only when no error text comes back.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
* Dialog for choosing whether a property value is stored as a string literal
* or in a ResourceBundle, and under which key.
*/
public class ResourceDlg extends JDialog implements WindowListener , ItemListener, ActionListener {

  static boolean initialized = false;
  GridLayout gridLayout;
  GridBagLayout mainLayout;
  /**
   * Static, so the list/property choice made in one dialog carries over to the next one, where
   * initComponents preselects the matching radio button.
   */
  static boolean listSelected = false;
  
  Frame owner;
  /**
   * originalKey and originalBundle are captured only by setAlreadyResourced(true), and
   * applyChanges compares against them to skip the callback when nothing changed.
   */
  String originalKey;
  String originalBundle;
  boolean alreadyResourced;

  /**
   * With no callback, no key is ever suggested, the Add button creates nothing, and OK leaves the
   * dialog open.
   */
  ResourceDlgCallback callback;
  
  String pendingName;
  String title;
  String hint;

  GridBagLayout comboLayout;
  JPanel comboPanel;

  GridBagLayout radioLayout;
  JPanel radioPanel;

  GridBagLayout keyPanelLayout;
  JTextField keyField;  
  JButton addButton;
  JLabel keyLabel;

  DefaultComboBoxModel resourceModel;
  JComboBox resourceCombo;
  
  ButtonGroup valueGroup;
  ButtonGroup keyGroup;
  JButton helpButton;
  JButton cancelButton;
  JButton okButton;
  ButtonStrip buttonStrip;
  JLabel introLabel;

  JRadioButton listRadio;
  JRadioButton propertyRadio;
  JRadioButton literalRadio;
  JRadioButton resourceRadio;
  JPanel keyPanel;
  JPanel mainPanel;

  String className = "ResourceDlg";
  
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
   * Closing the window discards the choices in the same way as Cancel.
   */
  public void windowClosing(WindowEvent e) {
    cancel();
  }

  /**
  * Returns true if every character of the string is in the ASCII range.
  */
  private boolean isAscii(String text){
    // Any char above 127 fails the check; for example 'é' is 233. An empty key passes.
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c > 127)  //code for checking for non-ASCII characters
         return false;
    }
    return true;
  }
  
  public void itemStateChanged(ItemEvent e) {
    // Switching a button group fires a DESELECTED event for the old button and a SELECTED event
    // for the new one, so acting only on SELECTED handles each switch once.
    if (e.getStateChange() == e.DESELECTED)
      return;

    if (e.getSource() == resourceRadio || e.getSource() == literalRadio)
      onModeChanged(resourceRadio.isSelected());
    else if (e.getSource() == listRadio || e.getSource() == propertyRadio){
      // Updates the static choice and regenerates the key, because the suggestion depends on the
      // list/property setting.
      listSelected=listRadio.isSelected();
      updateKeySuggestion(true);
    }
  }

  /**
   * A null name, from a missing callback or a declined prompt, leaves the combo and key untouched.
   * Otherwise the name is added only if not already listed, so no duplicates appear, and then it
   * is selected and the dialog is resized.
   */
  void createAndSelectResource(){
    String newResourceName = createNewResource();
    if (newResourceName != null){
      if (!isInChoice(resourceModel, newResourceName))
          resourceModel.addElement(newResourceName);
      resourceCombo.setSelectedItem(newResourceName);
      this.updateKeySuggestion(true);
      invalidate();
      pack();
    }
  }
  
  public static boolean isInChoice(DefaultComboBoxModel model, String choice) {
    // Linear scan comparing each element with equals, so the match is by value rather than
    // identity.
    for (int i = 0; i < model.getSize(); i++) {
      Object o = model.getElementAt(i);
      if (o.equals(choice))
        return true;
    }
    return false;
  }

  void setControlsEnabled(boolean enabled) {
    keyPanel.setEnabled(enabled);
    Component[] comps = keyPanel.getComponents();
    // The key panel's children and the combo stay disabled until at least one bundle is listed.
    // The Add button follows the mode flag alone, so the first bundle can still be created.
    boolean enableCombo = enabled && !(resourceCombo.getItemCount() == 0);
    for (int i = 0; i < comps.length; i++) {
      comps[i].setEnabled(enableCombo);
    }
    resourceCombo.setEnabled(enableCombo);
    comboPanel.setEnabled(enabled);
    addButton.setEnabled(enabled);
    // Once the value already lives in a bundle, the list/property radios stay locked in either
    // mode.
    propertyRadio.setEnabled(enableCombo && !alreadyResourced);
    listRadio.setEnabled(enableCombo && !alreadyResourced);
  }
  
  void updateKeySuggestion(boolean enabled) {
    setControlsEnabled(enabled);
    // Overwrites the key field only for values not yet resourced, so an existing key is never
    // replaced by a suggestion.
    if (enabled && !alreadyResourced && callback != null && resourceCombo.getSelectedItem() != null)
      keyField.setText(callback.suggestResourceKey((String)resourceCombo.getSelectedItem(), isListSelected()));
  }

  void onModeChanged(boolean enabled) {
    updateKeySuggestion(enabled);
    if (enabled) {
      // Choosing the ResourceBundle mode with no bundles listed immediately asks the callback for
      // a new one.
      if (resourceCombo.getItemCount() == 0)
        createAndSelectResource();
    }
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton)
      applyChanges();
    else if (e.getSource() == cancelButton)
      cancel();
    else if (e.getSource() == helpButton)
      help();
    else if (e.getSource() == addButton)
      createAndSelectResource();      
  }

  // Help method
  public void help() {
    JBuilderHelp.TOPIC_DLocalizableProp.show(this);
  }

  // Cancel method
  public void cancel() {
    dispose();
  }

  void applyChanges() {
    if (callback == null)
      return;

    String error = null;
    // In ResourceBundle mode a non-ASCII key is rejected with the formatted message before any
    // callback runs.
    if (resourceRadio.isSelected()) {
      if (!isAscii(keyField.getText())){
        error = Strings.format(ResourceStrings.getString(41), new String[]{keyField.getText()});
      } else {
        /*
        if it originally was a literal we need to
        write out the resource - if this gets called
        and we were already a referenced resource then
        we're just changing something about the existing resource
        */
        if (!alreadyResourced || !originalBundle.equals(resourceCombo.getSelectedItem())
           || !originalKey.equals(keyField.getText()))
          error = callback.moveToResource((String)resourceCombo.getSelectedItem(), keyField.getText());
      }
    }
    /*
    if an existing resource is being converted to a literal - then
    do it now
    */
    else {
      // Literal mode calls back only when converting an existing resource; a literal that stays a
      // literal needs no work.
      if (alreadyResourced)
        error = callback.moveFromResourceToLiteral();
    }
    // On error the dialog stays open so the user can correct the key or bundle and press OK again.
    if (error != null) {
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
         error, ResourceStrings.getString(40),
         JOptionPane.ERROR_MESSAGE);
    }
    else
      dispose();
  }

  // Component initialization.
  private void initComponents() throws Exception {
    // Runs before pack attaches the item listeners, so these initial selections do not trigger
    // itemStateChanged.
    propertyRadio.setSelected(!listSelected);
    listRadio.setSelected(listSelected);
    // The default JComboBox constructor installs a DefaultComboBoxModel, so this cast holds and
    // resourceModel is the combo's live model.
    resourceModel = (DefaultComboBoxModel)resourceCombo.getModel();
    this.setTitle(ResourceStrings.getString(49));
    keyPanel.setLayout(keyPanelLayout);
    mainPanel.setSize(new Dimension(460, 298));
    keyPanel.setBorder(new TitledBorder(ResourceStrings.getString(39)));
    resourceRadio.setLabel(ResourceStrings.getString(43));
    literalRadio.setLabel(ResourceStrings.getString(42));
    introLabel.setText(ResourceStrings.getString(37));
    okButton.addActionListener(this);
    keyLabel.setText(ResourceStrings.getString(47));
    addButton.setLabel(ResourceStrings.getString(48));
    gridLayout.setHgap(4);
    keyGroup.add(propertyRadio);
    keyGroup.add(listRadio);
    valueGroup.add(resourceRadio);
    valueGroup.add(literalRadio);
    // The dialog starts in literal mode; setAlreadyResourced may switch it.
    resourceRadio.setSelected(false);
    literalRadio.setSelected(true);
    propertyRadio.setLabel(ResourceStrings.getString(46));
    listRadio.setLabel(ResourceStrings.getString(45));
    radioPanel.setLayout(radioLayout);
    comboPanel.setLayout(comboLayout);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    mainPanel.setLayout(mainLayout);
    // mainPanel stacks radioPanel in row 0, keyPanel in row 1 and the button strip in row 2.
    mainPanel.add(keyPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 4), 0, 0));
    keyPanel.add(introLabel, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    keyPanel.add(comboPanel, new GridBagConstraints(0, 2, 5, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    comboPanel.add(resourceCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    comboPanel.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    keyPanel.add(keyLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    keyPanel.add(keyField, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
    keyPanel.add(propertyRadio, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), 0, 0));
    keyPanel.add(listRadio, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), 0, 0));
    mainPanel.add(buttonStrip, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The ipadx of 175 widens the mode radio panel beyond the preferred size of its buttons.
    mainPanel.add(radioPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 175, 0));
    radioPanel.add(literalRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
    radioPanel.add(resourceRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
    addWindowListener(this);
  }//initComponents

  /**
   * Runs when the dialog becomes displayable, which first happens during pack in the constructor,
   * after initComponents. From then on, setSelected calls such as those in setAlreadyResourced do
   * reach itemStateChanged.
   */
  public void addNotify(){
    super.addNotify();
    propertyRadio.addItemListener(this);
    listRadio.addItemListener(this);
    addButton.addActionListener(this);
    resourceRadio.addItemListener(this);
    literalRadio.addItemListener(this);
  }

  public void setVisible(boolean bShow) {
    // Centers the dialog, clamping its size to the screen. For example, a 500x900 dialog on a
    // 1024x768 screen is treated as 500x768 and placed at (262, 0).
    if (bShow) {
      // Center the dialog on the screen, treating it as no larger than the screen
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = this.getSize();
      if (size.height > d.height)
        size.height = d.height;
      if (size.width > d.width)
        size.width = d.width;
      this.setLocation( (d.width - size.width) / 2, (d.height - size.height) / 2);
      // Resyncs enablement with the current mode, since the caller may have changed bundles or
      // mode after construction.
      setControlsEnabled(resourceRadio.isSelected());

    }
    super.setVisible(bShow);
  }



  boolean isListSelected(){
    return listSelected;
  }

  public void setKeyText(String text){
    if (keyField == null)
      keyField.setText("");
    else
      keyField.setText(text);
  }

  public void setAlreadyResourced(boolean alreadyResourced) {
    // Assigned before the radios change because selecting resourceRadio fires onModeChanged. With
    // the flag already true, updateKeySuggestion keeps the current key. Call this after
    // setResources, selectResource and setKeyText, because the originals are read from the widgets
    // as they stand.
    this.alreadyResourced = alreadyResourced;
    listRadio.setEnabled(!alreadyResourced);
    propertyRadio.setEnabled(!alreadyResourced);
    resourceRadio.setSelected(alreadyResourced);
    literalRadio.setSelected(!alreadyResourced);
    if (alreadyResourced) {
      originalBundle = (String)resourceCombo.getSelectedItem();
      originalKey = keyField.getText();
    }
  }

  public String createNewResource(){
    if (callback !=null)
      return callback.createNewResource();
    return null;
  }

  public void selectResource(String newResourceName) {
    if (newResourceName != null)
      resourceCombo.setSelectedItem(newResourceName);
  }

  public void setResources(String[] resources){
    // Clears the same model that resourceModel refers to. A null array leaves the combo empty,
    // which disables the key controls; otherwise DefaultComboBoxModel selects the first added
    // name.
    resourceCombo.removeAllItems();
    if (resources != null)  {
      for (int i = 0; i< resources.length;i++)
        resourceModel.addElement(resources[i]);
    }
  }    
  
  public void setCallback(ResourceDlgCallback callback){
    this.callback = callback;
  }

  // Constructor
  public ResourceDlg(Frame frame, String title) {
    this(frame,title,false);
  }
  
  public ResourceDlg (Frame frame,boolean isModal){
    this(frame, "", isModal);
  }

  public ResourceDlg(Frame frame) {
    this(frame, "", false);
  }
  

  public ResourceDlg(Frame owner, String title, boolean isModal){
    super(owner,title,isModal);
    mainPanel = new JPanel();
    keyPanel = new JPanel();
    resourceRadio = new JRadioButton();
    literalRadio = new JRadioButton();
    propertyRadio = new JRadioButton();
    listRadio = new JRadioButton();
    introLabel = new JLabel();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    keyGroup = new ButtonGroup();
    valueGroup = new ButtonGroup();
    resourceCombo = new JComboBox();
    keyLabel = new JLabel();
    addButton = new JButton();
    keyField = new JTextField();
    keyPanelLayout = new GridBagLayout();
    radioPanel = new JPanel();
    radioLayout = new GridBagLayout();
    comboPanel = new JPanel();
    comboLayout = new GridBagLayout();
    mainLayout = new GridBagLayout();
    gridLayout = new GridLayout();
    this.owner = owner;
    // A failure during layout is printed, and the dialog is still returned, possibly only partly
    // built.
    try {
        initComponents();
      getContentPane().add(mainPanel);
      pack();
    }catch (Exception exc) {
      exc.printStackTrace();
    }
  }
  
}
