/*
 * Builds and runs a preferences page for editor display settings: whether the right margin is
 * shown and at which column, and the editor font family and size, previewed on a sample label. The
 * constructor calls initComponents, which fills the combo models, lays out two titled panels and
 * registers this page as listener for the check box and both font combos. readProperties loads
 * DisplayPropertyGroup values into the controls and into the fontFamily and fontSize fields.
 * actionPerformed keeps those fields and the sample in step with user choices. writeProperties
 * saves the fields and the typed margin, which isPageValid screens.
 */
package com.borland.primetime.editor;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.FontNameCellRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DisplayPropertyPage
    extends PropertyPage
    implements ActionListener {
  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_ODisplay;
  }


  public void readProperties() {
    boolean visibleMargin = DisplayPropertyGroup.VISIBLE_MARGIN.getBoolean();
    this.visibleMarginCheck.setSelected(visibleMargin);
    // The margin field is editable only while the margin is shown; actionPerformed applies the
    // same rule when the check box is toggled.
    this.marginField.setEnabled(visibleMargin);

    int margin = DisplayPropertyGroup.RIGHT_MARGIN.getInteger();
    // The combo holds strings, so the number is converted; because marginField is editable, a
    // stored value outside the preset list, such as 75, is still displayed.
    this.marginField.setSelectedItem(String.valueOf(margin));

    // Selecting items can fire action events into actionPerformed, which reads these fields, so
    // each field is set before its combo.
    fontFamily = DisplayPropertyGroup.FONT_FAMILY.getValue();
    this.fontFamilyCombo.setSelectedItem(fontFamily);

    // A non-numeric stored size throws NumberFormatException here, since nothing catches it.
    fontSize = Integer.parseInt(DisplayPropertyGroup.FONT_SIZE.getValue());
    // fontSizeCombo is not editable, so a stored size missing from the list, such as 19, leaves
    // the visible selection unchanged while fontSize still holds 19.
    this.fontSizeCombo.setSelectedItem(String.valueOf(fontSize));

    // Sets the preview explicitly from both fields, since combo events fire only when a selection
    // actually changes.
    Font font = new Font(fontFamily, Font.PLAIN, fontSize);
    this.sampleDisplay.setFont(font);
  }

  public void writeProperties() {
    DisplayPropertyGroup.VISIBLE_MARGIN.setBoolean(this.visibleMarginCheck.
        isSelected());
    // Reads the editor text rather than the selected item so that a typed value is saved; text
    // that is not a number throws here, which isPageValid exists to catch first.
    int margin = Integer.parseInt(this.marginField.getEditor().getItem().
                                  toString());
    DisplayPropertyGroup.RIGHT_MARGIN.setInteger(margin);
    // Font settings come from the fields, not the combos, so a size that failed to parse in
    // actionPerformed is never stored.
    DisplayPropertyGroup.FONT_FAMILY.setValue(fontFamily);
    DisplayPropertyGroup.FONT_SIZE.setInteger(fontSize);

    DisplayPropertyGroup.readProperties();
  }

  /**
   * Accepts margins from 1 to 1024 inclusive. For example, "80" returns true, while "0" or "abc"
   * report string 170 against the margin editor and return false.
   */
  public boolean isPageValid() {
    boolean valid = false;
    try {
      int margin = Integer.parseInt(this.marginField.getEditor().getItem().
                                    toString());
      if (margin >= 1 && margin <= 1024) {
        valid = true;
      }
      else {
        reportValidationError(marginField.getEditor().getEditorComponent(),
                              EditorStrings.getString(170));
      }
    }
    catch (NumberFormatException e) {
      reportValidationError(marginField.getEditor().getEditorComponent(),
                            EditorStrings.getString(170));
    }
    return valid;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    // The same listener serves three controls, so the event source is compared by identity to
    // choose the branch.
    if (source == fontFamilyCombo) {
      // font family selected
      Object family = fontFamilyCombo.getSelectedItem();

      // getSelectedItem returns null when nothing is selected, and the preview is then left as it
      // was.
      if (family == null) {
        return;
      }

      this.fontFamily = family.toString();
      // Combines the new family with the current size; readProperties builds the font the same
      // way.
      Font font = new Font(fontFamily, Font.PLAIN, fontSize);
      sampleDisplay.setFont(font);
      sampleDisplay.repaint();
    }
    else if (source == fontSizeCombo) {
      // font size selected
      try {
        // On a parse failure fontSize is not assigned, so the catch below can reselect the last
        // good size and the preview stays unchanged.
        fontSize = Integer.parseInt(fontSizeCombo.getSelectedItem().toString());
        Font font = new Font(fontFamily, Font.PLAIN, fontSize);
        sampleDisplay.setFont(font);
        sampleDisplay.repaint();
      }
      catch (NumberFormatException nfe) {
        // invalid font size: restore the previous one
        fontSizeCombo.setSelectedItem(String.valueOf(fontSize));
      }
    }
    else if (source == visibleMarginCheck) {
      // Enables or disables only the margin field; the check box state itself is saved later by
      // writeProperties.
      this.marginField.setEnabled(visibleMarginCheck.isSelected());
    }
  }

  protected GridBagLayout gridBagLayout3 = new GridBagLayout();
  protected GridBagLayout gridBagLayout2 = new GridBagLayout();
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  protected BorderLayout borderLayout1 = new BorderLayout();
  protected JPanel marginPanel = new JPanel();
  protected JPanel fontPanel = new JPanel();
  protected JCheckBox visibleMarginCheck = new JCheckBox();
  protected JLabel marginLabel = new JLabel();
  protected JComboBox marginField = new JComboBox();
  protected JLabel fontFamilyLabel = new JLabel();
  protected JComboBox fontFamilyCombo = new JComboBox();
  protected JLabel fontSizeLabel = new JLabel();
  protected JComboBox fontSizeCombo = new JComboBox();
  protected JLabel sampleLabel = new JLabel();
  protected JLabel sampleDisplay = new JLabel();

  /**
   * Default preview size, used until readProperties replaces it with the stored value.
   */
  private int fontSize = 12;
  /**
   * Default preview family; like fontSize, it holds the value that writeProperties saves.
   */
  private String fontFamily = "DialogInput";

  void initComponents() throws Exception {
    // marginPanel
    marginPanel.setBorder(BorderFactory.createTitledBorder(EditorStrings.
        getString(216)));

    // fontPanel
    fontPanel.setBorder(BorderFactory.createTitledBorder(EditorStrings.
        getString(102)));

    // visibleMarginCheck
    visibleMarginCheck.setText(EditorStrings.getString(318));

    // marginLabel
    marginLabel.setText(EditorStrings.getString(216));

    // marginField
    int[] margins = {60, 70, 80, 90, 100, 110, 120};
    // Preset margins 60 to 120 in steps of 10, stored as strings so the string lookups in
    // readProperties match them by equality.
    DefaultComboBoxModel model1 = new DefaultComboBoxModel();

    for (int i = 0; i < margins.length; i++) {
      model1.addElement(String.valueOf(margins[i]));
    }
    marginField.setModel(model1);

    // Editable so that any column can be typed; isPageValid enforces the 1 to 1024 range.
    marginField.setEditable(true);

    // fontFamilyLabel
    fontFamilyLabel.setText(EditorStrings.getString(126));

    // fontFamilyCombo
    ArrayList fixedFonts = DisplayPropertyGroup.getFixedFontList();

    // Only families returned by getFixedFontList are offered, each drawn by FontNameCellRenderer.
    DefaultComboBoxModel model2 = new DefaultComboBoxModel();

    for (int i = 0; i < fixedFonts.size(); i++) {
      model2.addElement(fixedFonts.get(i));
    }

    fontFamilyCombo.setModel(model2);
    fontFamilyCombo.setRenderer(new FontNameCellRenderer());

    // fontSizeLabel
    fontSizeLabel.setText(EditorStrings.getString(129));

    // fontSizeCombo
    int[] fontSizes = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 22,
        24, 30};

    // Sizes are stored as strings, matching String.valueOf(fontSize) in readProperties and in the
    // catch branch of actionPerformed.
    DefaultComboBoxModel model3 = new DefaultComboBoxModel();

    for (int i = 0; i < fontSizes.length; i++) {
      model3.addElement(String.valueOf(fontSizes[i]));
    }
    fontSizeCombo.setModel(model3);

    // sampleLabel
    sampleLabel.setText(EditorStrings.getString(217));

    // sampleDisplay
    sampleDisplay.setText(EditorStrings.getString(0));
    sampleDisplay.setVerticalAlignment(SwingConstants.CENTER);
    sampleDisplay.setHorizontalAlignment(SwingConstants.CENTER);
    sampleDisplay.setBorder(BorderFactory.createLoweredBevelBorder());

    // mnemonics
    visibleMarginCheck.setMnemonic(EditorStrings.getString(317).charAt(0));
    marginLabel.setLabelFor(marginField);
    marginLabel.setDisplayedMnemonic(EditorStrings.getString(171).charAt(0));
    fontFamilyLabel.setLabelFor(fontFamilyCombo);
    fontFamilyLabel.setDisplayedMnemonic(EditorStrings.getString(127).charAt(0));
    fontSizeLabel.setLabelFor(fontSizeCombo);
    fontSizeLabel.setDisplayedMnemonic(EditorStrings.getString(130).charAt(0));

    // marginPanel
    marginPanel.setLayout(gridBagLayout1);
    marginPanel.add(this.visibleMarginCheck,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(2, 4, 4, 4), 0, 0));
    marginPanel.add(this.marginLabel,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 4, 4, 2), 0, 0));
    // Weight 0.1 makes the margin field the only column in this row to take extra width.
    marginPanel.add(this.marginField,
                    new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(2, 2, 4, 4), 0, 0));

    // fontPanel
    fontPanel.setLayout(gridBagLayout2);
    fontPanel.add(this.fontFamilyLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(2, 4, 2, 2), 0, 0));
    fontPanel.add(this.fontFamilyCombo,
                  new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 2, 2, 4), 0, 0));
    fontPanel.add(this.fontSizeLabel,
                  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(2, 4, 2, 2), 0, 0));
    fontPanel.add(this.fontSizeCombo,
                  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(2, 2, 2, 4), 0, 0));
    fontPanel.add(this.sampleLabel,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(2, 4, 2, 4), 0, 0));
    // The sample spans all four columns of row 2 and fills both directions, so it takes the
    // panel's spare space.
    fontPanel.add(this.sampleDisplay,
                  new GridBagConstraints(0, 2, 4, 1, 0.1, 0.1
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(2, 4, 4, 4), 0, 0));

    this.setLayout(gridBagLayout3);
    // The margin panel grows only horizontally; the font panel below has weighty 1.0 and takes all
    // extra height.
    this.add(marginPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(8, 8, 4, 8), 0, 0));
    this.add(fontPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(4, 8, 8, 8), 0, 0));

    // add listeners
    visibleMarginCheck.addActionListener(this);
    // The page itself is the single listener; actionPerformed tells the controls apart by event
    // source.
    fontFamilyCombo.addActionListener(this);
    fontSizeCombo.addActionListener(this);
  }

  public DisplayPropertyPage() {
    try {
      // A failure during setup is only printed, so the page may be shown partly built.
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
