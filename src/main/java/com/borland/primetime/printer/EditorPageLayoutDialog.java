/*
 * Shows a two-tab dialog that edits the editor print layout held in EditorPrintSettings and writes
 * it back when OK is pressed. A constructor creates every widget, then initComponents reads the
 * stored properties, fills the combos, registers listeners and lays out the panels, and
 * setDefaults copies the stored values into the widgets. While the dialog is open, the
 * orientation, section-count and font-mode handlers keep the page preview, the starred recommended
 * font size and the size selection in step with each other. The units handlers use unitsMode to
 * convert the four margin fields between inches and centimetres. saveSettings parses the widgets
 * back into EditorPrintSettings and calls writeProperties, and both OK and Cancel end in
 * closeDialog.
 */
package com.borland.primetime.printer;

import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Widgets are fields so that the handlers, the load methods and saveSettings can all reach them.
 * The constructor must create every one of them before initComponents runs, because initComponents
 * and the loaders call methods on them without null checks.
 */
public class EditorPageLayoutDialog extends DefaultDialog
{
  TitledBorder fontPanelBorder;
  Border panelBorder;
  GridBagLayout lineIntervalLayout;
  JRadioButton wrapCharRadio;
  JRadioButton wrapWordRadio;
  JRadioButton wrapOffRadio;
  ButtonGroup fontModeGroup;
  ButtonGroup wrapGroup;
  GridBagLayout pageOrientLayout;
  String titleText;
  GridBagLayout tab1Layout;
  Border tabBorder;
  JRadioButton customFontRadio;
  GridBagLayout fontPanelLayout;
  JRadioButton defaultFontRadio;
  protected JPanel fontPanel;
  GridBagLayout tab2Layout;
  JPanel tab2Panel;
  protected JPanel tab1Panel;
  protected JTabbedPane tabbedPane;
  GridBagLayout unitsPanelLayout;
  JLabel lineIntervalLabel;
  JPanel lineIntervalPanel;
  GridBagLayout marginsLayout;
  GridBagLayout contentLayout;
  JButton helpButton;
  JButton cancelButton;
  JButton okButton;
  ButtonStrip buttonStrip;
  GridBagLayout headerFontLayout;
  /**
   * Holds size strings such as "7". saveSettings parses the selected string with Integer.parseInt,
   * so only numeric items may be added here.
   */
  JComboBox headerFontSizeCombo;
  JLabel headerFontSizeLabel;
  /**
   * Filled with the local font family names by populateHeaderFonts. Its selected String is stored
   * unchanged as headerFontName.
   */
  JComboBox headerFontCombo;
  JPanel headerFontPanel;
  /**
   * codeFontFaceCombo is backed by fontFaceModel and codeFontSizeCombo by fontSizeModel. Both
   * models return HashMap items with "title" and "image" keys, which ImageIconComboCellRenderer
   * draws and saveSettings reads.
   */
  JComboBox codeFontFaceCombo;
  JComboBox codeFontSizeCombo;
  /**
   * The two models are shared between their combos and the handlers. The section and orientation
   * handlers move the starred size through fontSizeModel, and onDefaultFontSelected and
   * loadFontSettings look up the recommended face through fontFaceModel.
   */
  FontFaceComboModel fontFaceModel;
  FontSizeComboModel fontSizeModel;
  GridBagLayout layoutPanelLayout;
  GridBagLayout sectionsLayout;
  JRadioButton threeSectionRadio;
  JRadioButton twoSectionRadio;
  JRadioButton oneSectionRadio;
  protected JPanel sectionsPerPagePanel;
  JLabel orientationIconLabel;
  JRadioButton portraitRadio;
  JRadioButton landscapeRadio;
  GridBagLayout orientationLayout;
  JPanel orientationPanel;
  JLabel pageIconLabel;
  GridBagLayout lineWrappingLayout;
  /**
   * Holds the six interval strings from populateLineIntervals. saveSettings parses the selection
   * back into an int.
   */
  JComboBox lineIntervalCombo;
  GridBagLayout lineNumberingLayout;
  protected JPanel lineWrappingPanel;
  JLabel bottomMarginLabel;
  JLabel lineIntervalSuffixLabel;
  JPanel marginsPanel;
  JTextField leftMarginField;
  JLabel rightMarginLabel;
  JLabel leftMarginLabel;
  protected JPanel lineNumberingPanel;
  JRadioButton inchesRadio;
  JTextField topMarginField;
  JCheckBox lineNumberingCheck;
  protected JCheckBox drawBorderCheck;
  JPanel layoutPanel;
  JRadioButton centimetersRadio;
  JLabel topMarginLabel;
  JTextField rightMarginField;
  JTextField bottomMarginField;
  JPanel unitsPanel;
  JPanel headerOptionsPanel;
  JCheckBox headerEnabledCheck;
  JCheckBox firstPageHeadersCheck;
  JCheckBox shadedHeadersCheck;
  JPanel headerTextPanel;
  JTextField pageHeaderField;
  JTextField dateHeaderField;
  JTextField titleHeaderField;
  GridBagLayout headerOptionsLayout;
  GridBagLayout headerTextLayout;
  /**
   * Forced off and disabled whenever one section per page is chosen, by onOneSectionSelected, by
   * both orientation handlers and by loadSectionSettings. Every other count enables it.
   */
  JCheckBox sectionNumberingCheck;
  JRadioButton eightSectionRadio;
  JRadioButton fourSectionRadio;
  protected JPanel pageOrientPanel;
  GridBagLayout pageIconLayout;
  JRadioButton sixSectionRadio;
  JPanel pageIconPanel;
  JPanel contentPanel;
  ButtonGroup unitsGroup;
  ButtonGroup orientationGroup;
  ButtonGroup fontChoiceGroup;
  ButtonGroup sectionsGroup;

  float defaultBottomMargin = 0.5f;
  float defaultTopMargin = 0.5f;
  float defaultRightMargin = 0.5f;
  float defaultLeftMargin = 0.5f;

  /**
   * In the code font combos the recommended entry is drawn with starIcon and every other entry
   * with blankStarIcon, so all entries carry an icon of some kind.
   */
  public static final Icon blankStarIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "blankstar.gif");
  public static final Icon starIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "smallstar.gif");

  /**
   * Page preview icons for pageIconLabel, chosen by orientation and section count. Landscape has
   * icons for 1, 2, 3, 4, 6 and 8 sections, and portrait for 1, 2 and 4, matching the counts each
   * orientation can select.
   */
  public static final Icon landscape8panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape8panel.gif");
  public static final Icon landscape6panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape6panel.gif");
  public static final Icon landscape4panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape4panel.gif");
  public static final Icon landscape3panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape3panel.gif");
  public static final Icon landscape2panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape2panel.gif");
  public static final Icon landscape1panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape1panel.gif");
  public static final Icon portrait4panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "portrait4panel.gif");
  public static final Icon portrait2panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "portrait2panel.gif");
  public static final Icon portrait1panelIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "portrait1panel.gif");
  /**
   * orientationIconLabel shows landscapeIcon or portraitIcon, and the orientation handlers switch
   * between them.
   */
  public static final Icon landscapeIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "landscape.gif");

  public static final Icon portraitIcon = Icons.getIcon(com.borland.primetime.printer.EditorPageLayoutDialog.class, "portrait.gif");

  // units the margin fields are currently shown in
  private int unitsMode = INCHES_MODE;

  /**
   * These are the values of unitsMode. They tell the units handlers which unit the margin text is
   * currently in, so that a conversion is applied only when the unit really changes.
   */
  public static final int CENTIMETERS_MODE = 1;
  public static final int INCHES_MODE = 0;

  /**
   * When default font is chosen, the face combo jumps to the recommended face, both combos are
   * disabled, and the size index follows the layout. For example, portrait with two sections
   * selects index 1, which sizeAt maps to 3, and landscape with four sections selects index 2,
   * which is size 5. These indices agree with the sizes the section handlers pass to
   * setRecommendedFontSize. The branches run only while the radio is selected, because an
   * ActionEvent also arrives when an already selected radio is clicked again.
   */
  void onDefaultFontSelected(ActionEvent ae)
  {
    if(defaultFontRadio.isSelected()){
      codeFontFaceCombo.setSelectedIndex(fontFaceModel.getRecommendedFontFaceIndex());
      codeFontSizeCombo.setEnabled(false);
      codeFontFaceCombo.setEnabled(false);
      if(portraitRadio.isSelected()){
        if(oneSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(4);
        }else if(twoSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(1);
        }else if(fourSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(1);
        }
      }else{ // Landscape
        if(oneSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(4);
        }else if(twoSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(2);
        }else if(threeSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(1);
        }else if(fourSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(2);
        }else if(sixSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(1);
        }else if(eightSectionRadio.isSelected()){
          codeFontSizeCombo.setSelectedIndex(1);
        }
      }
    }
  }

  /**
   * Re-enables both combos when custom font is chosen. The current selections are kept, so custom
   * mode starts from the face and size that default mode last set.
   */
  void onCustomFontSelected(ActionEvent ae)
  {
    if(customFontRadio.isSelected()){
      codeFontSizeCombo.setEnabled(true);
      codeFontFaceCombo.setEnabled(true);
    }
  }

  /**
   * Hides the dialog and then disposes it. Both onOk and onCancel end here.
   */
  protected void closeDialog(){
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Copies every widget into EditorPrintSettings and persists the result with one writeProperties
   * call at the end. Margin text is parsed as typed, without the clamping that
   * normalizeMarginField applies on focus loss. It is stored in whichever unit the fields
   * currently show, and useInchesUnits records that unit. Margin text that does not parse stores
   * 0.5.
   */
  protected void saveSettings(){
    try{
      // NumberFormat uses the default locale, the same one DecimalFormat used to write the field.
      // It parses only the leading number, so "1.5x" stores 1.5, while an empty field throws
      // ParseException and takes the fallback.
      EditorPrintSettings.botMargin.setFloat(NumberFormat.getInstance().parse(bottomMarginField.getText()).floatValue());
    }catch(ParseException e){
      EditorPrintSettings.botMargin.setFloat(0.5f);
    }

    try{
      EditorPrintSettings.topMargin.setFloat(NumberFormat.getInstance().parse(topMarginField.getText()).floatValue());
    }catch(ParseException e){
      EditorPrintSettings.topMargin.setFloat(0.5f);
    }

    try{
      EditorPrintSettings.leftMargin.setFloat(NumberFormat.getInstance().parse(leftMarginField.getText()).floatValue());
    }catch(ParseException e){
      EditorPrintSettings.leftMargin.setFloat(0.5f);
    }

    try{
      EditorPrintSettings.rightMargin.setFloat(NumberFormat.getInstance().parse(rightMarginField.getText()).floatValue());
    }catch(ParseException e){
      EditorPrintSettings.rightMargin.setFloat(0.5f);
    }

    // Header texts are stored unformatted, exactly as typed, and loadHeaderSettings puts them back
    // into the same fields.
    EditorPrintSettings.unFormattedDateHeader.setValue(dateHeaderField.getText());
    EditorPrintSettings.unFormattedPageHeader.setValue(pageHeaderField.getText());
    EditorPrintSettings.unFormattedTitleHeader.setValue(titleHeaderField.getText());

    // Default mode stores the recommended size and face from the models, not the combo selection,
    // and records mode 0. Custom mode stores the selection and records mode 1. loadFontSettings
    // switches on these same two codes.
    if(defaultFontRadio.isSelected()){
      EditorPrintSettings.codeFontSize.setInteger(fontSizeModel.getRecommendedFontSize());
      EditorPrintSettings.codeFontFace.setValue(fontFaceModel.getRecommendedFontFace());
      EditorPrintSettings.fontSelectionSettings.setInteger(0);
    }else{
      // The selected item is a HashMap built by FontSizeComboModel.getElementAt. Its "title" is
      // the size as text, for example "8", which parseInt turns back into 8. The face is read the
      // same way from its "title".
      EditorPrintSettings.codeFontSize.setInteger(Integer.parseInt((String)((HashMap)codeFontSizeCombo.getSelectedItem()).get("title")));
      EditorPrintSettings.codeFontFace.setValue((String)((HashMap)codeFontFaceCombo.getSelectedItem()).get("title"));
      EditorPrintSettings.fontSelectionSettings.setInteger(1);
    }

    EditorPrintSettings.drawBorderEnabled.setBoolean(this.drawBorderCheck.isSelected());
    EditorPrintSettings.headerEnabled.setBoolean(this.headerEnabledCheck.isSelected());
    EditorPrintSettings.headerFontName.setValue((String)headerFontCombo.getSelectedItem());
    EditorPrintSettings.headerFontSize.setInteger(Integer.parseInt((String)headerFontSizeCombo.getSelectedItem()));
    EditorPrintSettings.lineNumberingEnabled.setBoolean(this.lineNumberingCheck.isSelected());
    EditorPrintSettings.lineNumberingInterval.setInteger(Integer.parseInt((String)lineIntervalCombo.getSelectedItem()));

    // Wrap codes are 0 for off, 1 for word and 2 for character, matching loadWrapSettings. The
    // radios share wrapGroup, so at most one branch applies. If none is selected, the stored value
    // is left as it was.
    if(wrapOffRadio.isSelected()) EditorPrintSettings.wrapSettings.setInteger(0);
    if(wrapWordRadio.isSelected()) EditorPrintSettings.wrapSettings.setInteger(1);
    if(wrapCharRadio.isSelected()) EditorPrintSettings.wrapSettings.setInteger(2);

    EditorPrintSettings.sectionNumberingEnabled.setBoolean(this.sectionNumberingCheck.isSelected());

    // The stored value is the literal number of sections, not a radio index. This lets
    // loadSectionSettings switch directly on 1, 2, 3, 4, 6 and 8.
    if(oneSectionRadio.isSelected()) EditorPrintSettings.sectionsPerPage.setInteger(1);
    if(twoSectionRadio.isSelected()) EditorPrintSettings.sectionsPerPage.setInteger(2);
    if(threeSectionRadio.isSelected()) EditorPrintSettings.sectionsPerPage.setInteger(3);
    if(fourSectionRadio.isSelected()) EditorPrintSettings.sectionsPerPage.setInteger(4);
    if(sixSectionRadio.isSelected()) EditorPrintSettings.sectionsPerPage.setInteger(6);
    if(eightSectionRadio.isSelected()) EditorPrintSettings.sectionsPerPage.setInteger(8);

    EditorPrintSettings.showHeadersInShadedBox.setBoolean(this.shadedHeadersCheck.isSelected());
    EditorPrintSettings.showHeadersOnFirstPageOnly.setBoolean(this.firstPageHeadersCheck.isSelected());

    if(inchesRadio.isSelected())
      EditorPrintSettings.useInchesUnits.setBoolean(true);
    else
      EditorPrintSettings.useInchesUnits.setBoolean(false);

    if(portraitRadio.isSelected())
      EditorPrintSettings.usePortraitOrientation.setBoolean(true);
    else
      EditorPrintSettings.usePortraitOrientation.setBoolean(false);

    // Called once, after every value above has been set, so a single write carries the whole
    // dialog state.
    EditorPrintSettings.writeProperties();
  }

  /**
   * Tab index 1 is tab2Panel, the second tab added in contentContentPanelSetup, and it gets the
   * advanced help topic. The first tab gets the general topic.
   */
  void onHelp(ActionEvent ae){
  	if (tabbedPane.getSelectedIndex() == 1)
  		PrimetimeHelp.TOPIC_DPageLayoutAdvanced.show(this);
  	else
  		PrimetimeHelp.TOPIC_DPageLayout.show(this);
  }

  /**
   * Closes without writing to EditorPrintSettings, so all edits made in the widgets are dropped.
   */
  void onCancel(ActionEvent ae){
    closeDialog();
  }

  /**
   * Saves first and then closes, so the widgets are read while the dialog still holds them.
   */
  void onOk(ActionEvent ae){
    saveSettings();
    closeDialog();
  }

  /**
   * All four focus-lost handlers route through normalizeMarginField, so each margin field is
   * clamped and reformatted whenever the user leaves it.
   */
  void onTopMarginFocusLost(FocusEvent fe){
    normalizeMarginField(topMarginField);
  }

  void onRightMarginFocusLost(FocusEvent fe){
    normalizeMarginField(rightMarginField);
  }

  void onBottomMarginFocusLost(FocusEvent fe){
    normalizeMarginField(bottomMarginField);
  }

  void onLeftMarginFocusLost(FocusEvent fe){
    normalizeMarginField(leftMarginField);
  }

  /**
   * Clamps a margin to between 0.1 and 2.0 inches. When centimetres are selected, the bounds and
   * the 0.5 fallback are multiplied by 2.54, giving 0.254 to 5.08 and a fallback of 1.27. A value
   * outside the range is replaced by the nearest bound and the toolkit beeps. For example, "3" in
   * inches becomes "2.00", and "0.05" in centimetres becomes 0.254, shown as "0.25". Text that
   * does not parse becomes the fallback without a beep.
   */
  private void normalizeMarginField(JTextField field){
    float maxMargin = 2.0f;
    float minMargin = 0.1f;
    float defaultMargin = 0.5f;

    if(centimetersRadio.isSelected()){
      defaultMargin *= 2.54f;
      maxMargin *= 2.54f;
      minMargin *= 2.54f;
    }

    float valueToUse;
    try{
      valueToUse = NumberFormat.getInstance().parse(field.getText()).floatValue();
    }catch(ParseException e){
      valueToUse = defaultMargin;
    }

    // The maximum is checked first. The two ranges do not overlap, so at most one of the two
    // corrections and beeps happens.
    if(valueToUse > maxMargin){
      valueToUse = maxMargin;
      this.getToolkit().beep();
    }
    if(valueToUse < minMargin){
      valueToUse = minMargin;
      this.getToolkit().beep();
    }

    // The field is always rewritten with two decimals in the default locale. This keeps it
    // reparseable by NumberFormat in saveSettings and in the unit converters.
    field.setText(new DecimalFormat("0.00").format(valueToUse));

  }

  /**
   * Converts all four margin fields from inches to centimetres, but only while unitsMode still
   * says inches, and then records centimetres. Clicking an already selected radio therefore never
   * scales the values a second time. For example, 0.50 becomes 1.27. A field that does not parse
   * is taken as 0.5 inches and so shows 1.27. Converted values are not clamped.
   */
  void onCentimetersSelected(ActionEvent ae){
    float defaultMargin = 0.5f;
    if(centimetersRadio.isSelected()){
      if(unitsMode == INCHES_MODE){
        float leftMargin;
        float rightMargin;
        float topMargin;
        float bottomMargin;

        try{
          leftMargin = NumberFormat.getInstance().parse(leftMarginField.getText()).floatValue();
        }catch(ParseException e){
          leftMargin = defaultMargin;
        }

        try{
          rightMargin = NumberFormat.getInstance().parse(rightMarginField.getText()).floatValue();
        }catch(ParseException e){
          rightMargin = defaultMargin;
        }

        try{
          topMargin = NumberFormat.getInstance().parse(topMarginField.getText()).floatValue();
        }catch(ParseException e){
          topMargin = defaultMargin;
        }

        try{
          bottomMargin = NumberFormat.getInstance().parse(bottomMarginField.getText()).floatValue();
        }catch(ParseException e){
          bottomMargin = defaultMargin;
        }

        leftMargin *= 2.54f;
        rightMargin *= 2.54f;
        topMargin *= 2.54f;
        bottomMargin *= 2.54f;

        // Uses the same two-decimal pattern as loadPageSettings and normalizeMarginField, so the
        // fields stay reparseable.
        DecimalFormat df = new DecimalFormat("0.00");

        leftMarginField.setText(df.format(leftMargin));
        rightMarginField.setText(df.format(rightMargin));
        topMarginField.setText(df.format(topMargin));
        bottomMarginField.setText(df.format(bottomMargin));
      }
      unitsMode = CENTIMETERS_MODE;
    }
  }

  /**
   * Reverse of onCentimetersSelected. It divides by 2.54, but only when leaving centimetre mode.
   * The fallback of 1.27 is 0.5 inch expressed in centimetres, so a field that does not parse
   * shows 0.50 afterwards. For example, 2.54 becomes 1.00.
   */
  void onInchesSelected(ActionEvent ae){
    float defaultMargin = 1.27f;
    if(inchesRadio.isSelected()){
      if(unitsMode == CENTIMETERS_MODE){
        float leftMargin;
        float rightMargin;
        float topMargin;
        float bottomMargin;

        try{
          leftMargin = NumberFormat.getInstance().parse(leftMarginField.getText()).floatValue();
        }catch(ParseException e){
          leftMargin = defaultMargin;
        }

        try{
          rightMargin = NumberFormat.getInstance().parse(rightMarginField.getText()).floatValue();
        }catch(ParseException e){
          rightMargin = defaultMargin;
        }

        try{
          topMargin = NumberFormat.getInstance().parse(topMarginField.getText()).floatValue();
        }catch(ParseException e){
          topMargin = defaultMargin;
        }

        try{
          bottomMargin = NumberFormat.getInstance().parse(bottomMarginField.getText()).floatValue();
        }catch(ParseException e){
          bottomMargin = defaultMargin;
        }

        leftMargin /= 2.54f;
        rightMargin /= 2.54f;
        topMargin /= 2.54f;
        bottomMargin /= 2.54f;

        DecimalFormat df = new DecimalFormat("0.00");

        leftMarginField.setText(df.format(leftMargin));
        rightMarginField.setText(df.format(rightMargin));
        topMarginField.setText(df.format(topMargin));
        bottomMarginField.setText(df.format(bottomMargin));
      }
      unitsMode = INCHES_MODE;
    }
  }

  void onNoAction(ActionEvent ae){
  }

  /**
   * Enables or disables the interval controls to match the check box. The interval selection
   * itself is kept, so checking the box again restores it.
   */
  void onLineNumberingToggled(ActionEvent ae){
    setLineNumberingEnabled(lineNumberingCheck.isSelected());
  }

  /**
   * Enables or disables the header options to match headerEnabledCheck. The values typed into them
   * are kept.
   */
  void onHeaderToggled(ActionEvent ae){
    setHeaderOptionsEnabled(headerEnabledCheck.isSelected());
  }

  /**
   * Greys out the interval combo and the labels on either side of it. Called from
   * onLineNumberingToggled and from loadLineNumberingSettings.
   */
  private void setLineNumberingEnabled(boolean newState){
    this.lineIntervalCombo.setEnabled(newState);
    this.lineIntervalLabel.setEnabled(newState);
    this.lineIntervalSuffixLabel.setEnabled(newState);
  }

  /**
   * Covers every header control except headerEnabledCheck itself, which stays usable so the
   * options can be turned back on. saveSettings still saves the values held in disabled widgets.
   */
  private void setHeaderOptionsEnabled(boolean newState){
    this.firstPageHeadersCheck.setEnabled(newState);
    this.shadedHeadersCheck.setEnabled(newState);
    this.titleHeaderField.setEnabled(newState);
    this.dateHeaderField.setEnabled(newState);
    this.pageHeaderField.setEnabled(newState);
    this.headerFontCombo.setEnabled(newState);
    this.headerFontSizeLabel.setEnabled(newState);
    this.headerFontSizeCombo.setEnabled(newState);
  }

  /**
   * Eight sections exist only in landscape. The recommended size becomes 3, and in default mode
   * index 1, which is size 3, is selected. In custom mode the current index is applied again.
   */
  void onEightSectionsSelected(ActionEvent ae){
    this.sectionNumberingCheck.setEnabled(true);
    this.pageIconLabel.setIcon(landscape8panelIcon);

    fontSizeModel.setRecommendedFontSize(3);

    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    if(defaultFontRadio.isSelected()){
      codeFontSizeCombo.setSelectedIndex(1);
    }else{
      codeFontSizeCombo.setSelectedIndex(selectedItem);
    }
  }

  /**
   * Six sections exist only in landscape and follow the same rule as eight: recommend 3, and in
   * default mode select index 1.
   */
  void onSixSectionsSelected(ActionEvent ae){
    this.sectionNumberingCheck.setEnabled(true);
    this.pageIconLabel.setIcon(landscape6panelIcon);

    fontSizeModel.setRecommendedFontSize(3);

    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    if(defaultFontRadio.isSelected()){
      codeFontSizeCombo.setSelectedIndex(1);
    }else{
      codeFontSizeCombo.setSelectedIndex(selectedItem);
    }
  }

  /**
   * Four sections are offered in both orientations. Portrait recommends size 3 at index 1, and
   * landscape recommends size 5 at index 2, matching loadSectionSettings.
   */
  void onFourSectionsSelected(ActionEvent ae){
    this.sectionNumberingCheck.setEnabled(true);
    // The index is read before setRecommendedFontSize moves the star. JComboBox finds the selected
    // index through HashMap.equals, which compares the icon as well as the title, so after the
    // change the old selection may match no entry. Setting the captured index again stores a
    // freshly built map that carries the current star.
    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    if(portraitRadio.isSelected()){
      this.pageIconLabel.setIcon(portrait4panelIcon);
      fontSizeModel.setRecommendedFontSize(3);

      if(defaultFontRadio.isSelected()){
        codeFontSizeCombo.setSelectedIndex(1);
      }else{
        codeFontSizeCombo.setSelectedIndex(selectedItem);
      }
    }else{
      this.pageIconLabel.setIcon(landscape4panelIcon);
      fontSizeModel.setRecommendedFontSize(5);

      if(defaultFontRadio.isSelected()){
        codeFontSizeCombo.setSelectedIndex(2);
      }else{
        codeFontSizeCombo.setSelectedIndex(selectedItem);
      }
    }
  }

  /**
   * Three sections exist only in landscape. It recommends size 3, and in default mode selects
   * index 1.
   */
  void onThreeSectionsSelected(ActionEvent ae){
    this.sectionNumberingCheck.setEnabled(true);
    this.pageIconLabel.setIcon(landscape3panelIcon);

    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    fontSizeModel.setRecommendedFontSize(3);

    if(defaultFontRadio.isSelected()){
      codeFontSizeCombo.setSelectedIndex(1);
    }else{
      codeFontSizeCombo.setSelectedIndex(selectedItem);
    }
  }

  /**
   * Two sections exist in both orientations. Portrait recommends 3 at index 1, and landscape
   * recommends 5 at index 2. As in onFourSectionsSelected, custom mode reapplies the index
   * captured before the recommendation changed.
   */
  void onTwoSectionsSelected(ActionEvent ae){
    this.sectionNumberingCheck.setEnabled(true);
    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    if(portraitRadio.isSelected()){
      this.pageIconLabel.setIcon(portrait2panelIcon);
      fontSizeModel.setRecommendedFontSize(3);

      if(defaultFontRadio.isSelected()){
        codeFontSizeCombo.setSelectedIndex(1);
      }else{
        codeFontSizeCombo.setSelectedIndex(selectedItem);
      }
    }else{
      this.pageIconLabel.setIcon(landscape2panelIcon);
      fontSizeModel.setRecommendedFontSize(5);

      if(defaultFontRadio.isSelected()){
        codeFontSizeCombo.setSelectedIndex(2);
      }else{
        codeFontSizeCombo.setSelectedIndex(selectedItem);
      }
    }
  }

  /**
   * A single section recommends size 8, at index 4, in both orientations. The branches differ only
   * in the preview icon.
   */
  void onOneSectionSelected(ActionEvent ae){
    // a single section per page never gets section numbering
    this.sectionNumberingCheck.setSelected(false);
    this.sectionNumberingCheck.setEnabled(false);

    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    if(portraitRadio.isSelected()){
      this.pageIconLabel.setIcon(portrait1panelIcon);
      fontSizeModel.setRecommendedFontSize(8);

      if(defaultFontRadio.isSelected()){
        codeFontSizeCombo.setSelectedIndex(4);
      }else{
        codeFontSizeCombo.setSelectedIndex(selectedItem);
      }
    }else{
      this.pageIconLabel.setIcon(landscape1panelIcon);
      fontSizeModel.setRecommendedFontSize(8);

      if(defaultFontRadio.isSelected()){
        codeFontSizeCombo.setSelectedIndex(4);
      }else{
        codeFontSizeCombo.setSelectedIndex(selectedItem);
      }
    }
  }

  /**
   * Toggles only the landscape-only counts 3, 6 and 8. The one, two and four radios stay enabled
   * in both orientations.
   */
  private void setSectionsEnabled(boolean newState){
    this.threeSectionRadio.setEnabled(newState);
    this.sixSectionRadio.setEnabled(newState);
    this.eightSectionRadio.setEnabled(newState);
  }

  /**
   * Changing orientation always resets the layout to one section and applies the one-section font
   * rule: recommend 8 and, in default mode, select index 4. Selecting oneSectionRadio from code
   * fires no ActionEvent, so onOneSectionSelected does not run and its work is repeated here.
   */
  void onLandscapeSelected(ActionEvent ae){

    oneSectionRadio.setSelected(true);
    this.sectionNumberingCheck.setSelected(false);
    this.sectionNumberingCheck.setEnabled(false);

    orientationIconLabel.setIcon(landscapeIcon);
    pageIconLabel.setIcon(landscape1panelIcon);

    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    fontSizeModel.setRecommendedFontSize(8);

    if(defaultFontRadio.isSelected()){
      codeFontSizeCombo.setSelectedIndex(4);
    }else{
      codeFontSizeCombo.setSelectedIndex(selectedItem);
    }

    setSectionsEnabled(true);
    // Focus goes back to the clicked radio after the other widgets have been updated.
    landscapeRadio.requestFocus();
  }

  /**
   * Mirror of onLandscapeSelected. Resetting to one section before setSectionsEnabled(false)
   * ensures that a disabled count (3, 6 or 8) is never left selected in portrait.
   */
  void onPortraitSelected(ActionEvent ae){

    oneSectionRadio.setSelected(true);
    this.sectionNumberingCheck.setSelected(false);
    this.sectionNumberingCheck.setEnabled(false);

    orientationIconLabel.setIcon(portraitIcon);
    pageIconLabel.setIcon(portrait1panelIcon);

    int selectedItem = this.codeFontSizeCombo.getSelectedIndex();
    fontSizeModel.setRecommendedFontSize(8);

    if(defaultFontRadio.isSelected()){
      codeFontSizeCombo.setSelectedIndex(4);
    }else{
      codeFontSizeCombo.setSelectedIndex(selectedItem);
    }

    setSectionsEnabled(false);
    portraitRadio.requestFocus();
  }

  /**
   * The first item added becomes the selection, so "1" is shown until loadLineNumberingSettings
   * selects the stored interval. A stored interval that is not in this list leaves "1" selected.
   */
  private void populateLineIntervals(){
    this.lineIntervalCombo.addItem("1");
    this.lineIntervalCombo.addItem("5");
    this.lineIntervalCombo.addItem("10");
    this.lineIntervalCombo.addItem("15");
    this.lineIntervalCombo.addItem("20");
    this.lineIntervalCombo.addItem("25");

  }

  /**
   * Header sizes are plain strings. "7" is preselected and stays if the stored headerFontSize is
   * not among them, because setSelectedItem on a non-editable combo ignores items it does not
   * hold.
   */
  private void populateHeaderFontSizes(){
    this.headerFontSizeCombo.addItem("2");
    this.headerFontSizeCombo.addItem("3");
    this.headerFontSizeCombo.addItem("5");
    this.headerFontSizeCombo.addItem("6");
    this.headerFontSizeCombo.addItem("7");
    this.headerFontSizeCombo.addItem("8");
    this.headerFontSizeCombo.addItem("9");
    this.headerFontSizeCombo.addItem("10");
    this.headerFontSizeCombo.addItem("12");
    this.headerFontSizeCombo.setSelectedItem("7");
  }

  /**
   * Lists every font family of the local graphics environment, then selects the entry equal to the
   * stored headerFontName. This relies on readProperties having run, which initComponents does
   * first. If no family matches, the first family, selected automatically when it was added, stays
   * selected.
   */
  private void populateHeaderFonts(){
    String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    for(int i = 0; i < fontList.length; i++)
      this.headerFontCombo.addItem(fontList[i]);

    for(int i = 0; i < this.headerFontCombo.getItemCount(); i++){
      if(EditorPrintSettings.headerFontName.getValue().equals(this.headerFontCombo.getItemAt(i)))
      this.headerFontCombo.setSelectedIndex(i);
    }

  }

  /**
   * Renders the HashMap items of the two code font combos as an icon plus the "title" text. One
   * label instance is reused for every cell, so each call resets opacity, text, icon, colours and
   * enabled state. Index -1 is the cell painted inside the closed combo, and under CDE/Motif only
   * that cell stays transparent. The enabled state copies the owning combo, so a combo disabled in
   * default-font mode shows greyed text.
   */
  class ImageIconComboCellRenderer extends JLabel implements ListCellRenderer{
    JComboBox combo;
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      HashMap hashMapValue = (HashMap)value;
      // under CDE/Motif the cell shown in the combo itself stays transparent
      if (UIManager.getLookAndFeel().getName().equals("CDE/Motif")) {
        if (index == -1 ) {
          this.setOpaque(false);
        } else {
          this.setOpaque(true);
        }
      } else {
        this.setOpaque(true);
      }

      // A null value appears when the model has no selection yet, for example FontSizeComboModel
      // before its first setSelectedItem. The cell is then drawn blank.
      if (value == null) {
        this.setText("");
        this.setIcon(null);
      } else {
        // A gap of one pixel keeps the star close to the entry text.
        this.setIconTextGap(1);
        this.setText((String)hashMapValue.get("title"));
        this.setIcon((Icon)hashMapValue.get("image"));
        if (isSelected) {
          setBackground(UIManager.getColor("ComboBox.selectionBackground"));
          setForeground(UIManager.getColor("ComboBox.selectionForeground"));
        } else {
          setBackground(UIManager.getColor("ComboBox.background"));
          setForeground(UIManager.getColor("ComboBox.foreground"));
        }
      }
      if (combo.isEnabled()) {
        setEnabled(true);
      } else {
        setEnabled(false);
      }

      return this;
    }

    /**
     * Keeps the owning combo so that getListCellRendererComponent can follow its enabled state.
     */
    public ImageIconComboCellRenderer(JComboBox comboIn){
      this.combo = comboIn;
      setOpaque(true);
    }
  }

  /**
   * Computes seven fixed entries on demand instead of storing them. Each getElementAt call builds
   * a new HashMap with "title" and "image", and the entry whose size equals recommendedSize gets
   * the star. The selection is held separately in selectedSize. Because the maps are new on every
   * call, only equality ties a selection to its entry, and two maps are equal only if both title
   * and icon match.
   */
  class FontSizeComboModel extends DefaultComboBoxModel{
    int recommendedSize = 8;
    Object selectedSize;

    public Object getElementAt(int index){
      HashMap item = new HashMap();
      item.put("title", Integer.toString(sizeAt(index)));
      if(sizeAt(index) == recommendedSize){
        item.put("image",starIcon);
      }else{
        item.put("image",blankStarIcon);
      }
      return item;
    }

    /**
     * Maps indices 0 to 6 to sizes 2, 3, 5, 7, 8, 10 and 11, and the switch in loadFontSettings
     * holds the inverse. Any other index gives 8.
     */
    private int sizeAt(int index){
      int returnSize = 8;
      switch(index){
        case 0: returnSize = 2;
          break;
        case 1: returnSize = 3;
          break;
        case 2: returnSize = 5;
          break;
        case 3: returnSize = 7;
          break;
        case 4: returnSize = 8;
          break;
        case 5: returnSize = 10;
          break;
        case 6: returnSize = 11;
          break;
      }
      return returnSize;
    }

    public int getRecommendedFontSize(){
      return recommendedSize;
    }

    /**
     * Firing contentsChanged with -1 and -1 makes the combo repaint so the star moves. The
     * selection itself is not touched here.
     */
    public void setRecommendedFontSize(int newRecommendedSize){
      recommendedSize = newRecommendedSize;
      fireContentsChanged(this,-1,-1);
    }

    /**
     * Fixed at seven, the number of cases in sizeAt.
     */
    public int getSize(){
      return 7;
    }

    public Object getSelectedItem(){
      return selectedSize;
    }

    /**
     * Stores whatever object the combo passes in, normally a map from getElementAt, and notifies
     * listeners so the closed combo repaints.
     */
    public void setSelectedItem(Object anItem){
      selectedSize = anItem;
      fireContentsChanged(this,-1,-1);
    }

    public FontSizeComboModel(){
    }

  }

  /**
   * Follows the same pattern as FontSizeComboModel, but its entries come from the fixed-width font
   * list minus three names, and the star marks recommendedFace.
   */
  class FontFaceComboModel extends DefaultComboBoxModel{
    ArrayList fontNames;
    String recommendedFace = "DialogInput";
    Object selectedFace;

    public Object getElementAt(int index){
      HashMap item = new HashMap();
      item.put("title", faceNameAt(index));
      if(faceNameAt(index).equals(recommendedFace)){
        item.put("image",starIcon);
      }else{
        item.put("image",blankStarIcon);
      }
      return item;
    }

    /**
     * Uses toString, so the list may hold any kind of object.
     */
    private String faceNameAt(int index){
      return fontNames.get(index).toString();
    }

    public String getRecommendedFontFace(){
      return recommendedFace;
    }

    /**
     * Searches linearly by name. It returns 0, the first face, when the recommended face is not in
     * the list, for example Courier New on a Win32 system whose fixed font list lacks it.
     */
    public int getRecommendedFontFaceIndex(){
      for(int i=0; i<this.getSize(); i++){
        if(faceNameAt(i).equals(recommendedFace)) return i;
      }
      // default to first member
      return 0;
    }

    public int getSize(){
      return fontNames.size();
    }


    public Object getSelectedItem(){
      return selectedFace;
    }

    public void setSelectedItem(Object anItem){
      selectedFace = anItem;
      fireContentsChanged(this,-1,-1);
    }

    /**
     * Removes the first occurrence of each of three names. indexOf returns -1 when a name is
     * absent, and the pos checks skip the removal in that case.
     */
    private void removeUnsupportedFonts() {
      int pos = -1;
      pos = fontNames.indexOf("Lucida Console");
      if(pos >= 0) fontNames.remove(pos);
      pos = fontNames.indexOf("Lucida Sans Typewriter");
      if(pos >= 0) fontNames.remove(pos);
      pos = fontNames.indexOf("Andale Mono");
      if (pos >= 0) fontNames.remove(pos);
    }

    /**
     * Takes its list from DisplayPropertyGroup.getFixedFontList and then trims it with
     * removeUnsupportedFonts. recommendedFace ends up as DialogInput when the default locale
     * language is Japanese, otherwise Courier New on Win32, and otherwise Monospaced.
     */
    public FontFaceComboModel(){
      super();

      fontNames = DisplayPropertyGroup.getFixedFontList();
      removeUnsupportedFonts();
      recommendedFace = EditorPrintSettings.codeFontFace.getValue();


      if(java.util.Locale.getDefault().getLanguage().equals("ja")){
        recommendedFace = "DialogInput";
      }else if(Platform.WIN32){
        recommendedFace = "Courier New";
      }else{
        recommendedFace = "Monospaced";
      }

    }
  }

  /**
   * Must run after the constructor has created every widget. It reads the stored properties first,
   * so populateHeaderFonts and the later setDefaults see them. It then fills the combos, sets the
   * renderers, registers listeners and sets texts and button groups, and contentContentPanelSetup
   * finally lays out the panels and calls setDefaults. The listeners registered here do not fire
   * during setDefaults, because setSelected raises no ActionEvent.
   */
  void initComponents() throws Exception
  {
    // gather properties
    EditorPrintSettings.readProperties();



// Setup combo boxes

      //headerFontSizes
    this.populateHeaderFontSizes();
      //line numbering intervals and header fonts
    this.populateLineIntervals();
    this.populateHeaderFonts();

    // Both code font combos need the map-aware renderer, because their models return HashMaps
    // rather than strings.
    codeFontSizeCombo.setRenderer(new ImageIconComboCellRenderer(codeFontSizeCombo));
    codeFontFaceCombo.setRenderer(new ImageIconComboCellRenderer(codeFontFaceCombo));



    // Each radio and check box action forwards to its handler. ActionEvents come from mouse clicks
    // and keyboard activation, not from setSelected.
    portraitRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onPortraitSelected(e);
        }
      });

    landscapeRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onLandscapeSelected(e);
        }
      });

    oneSectionRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onOneSectionSelected(e);
        }
      });

    twoSectionRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onTwoSectionsSelected(e);
        }
      });

    threeSectionRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onThreeSectionsSelected(e);
        }
      });
    fourSectionRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onFourSectionsSelected(e);
        }
      });

    sixSectionRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onSixSectionsSelected(e);
        }
      });

    eightSectionRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onEightSectionsSelected(e);
        }
      });

    headerEnabledCheck.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onHeaderToggled(e);
        }
      });

    lineNumberingCheck.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onLineNumberingToggled(e);
        }
      });

    // Each mnemonic is the first character of a resource message, so every message used this way
    // must be non-empty. setLabelFor moves focus to the field when the label's mnemonic is
    // pressed.
    headerFontSizeLabel.setDisplayedMnemonic(ResourceMessages.getMessage(28).charAt(0));
    headerFontSizeLabel.setLabelFor(headerFontSizeCombo);
    leftMarginLabel.setDisplayedMnemonic(ResourceMessages.getMessage(39).charAt(0));
    leftMarginLabel.setLabelFor(leftMarginField);
    topMarginLabel.setDisplayedMnemonic(ResourceMessages.getMessage(98).charAt(0));
    topMarginLabel.setLabelFor(topMarginField);
    rightMarginLabel.setDisplayedMnemonic(ResourceMessages.getMessage(81).charAt(0));
    rightMarginLabel.setLabelFor(rightMarginField);
    bottomMarginLabel.setDisplayedMnemonic(ResourceMessages.getMessage(3).charAt(0));
    bottomMarginLabel.setLabelFor(bottomMarginField);

    inchesRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onInchesSelected(e);
        }
      });

    centimetersRadio.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e){
          onCentimetersSelected(e);
        }
      });

    // These are focus listeners rather than action listeners, so a margin is normalized even when
    // the user tabs or clicks away without pressing Enter.
    leftMarginField.addFocusListener(
      new FocusAdapter(){
        public void focusLost(FocusEvent fe){
          onLeftMarginFocusLost(fe);
        }
      });

    bottomMarginField.addFocusListener(
      new FocusAdapter(){
        public void focusLost(FocusEvent fe){
          onBottomMarginFocusLost(fe);
        }
       });

    rightMarginField.addFocusListener(
      new FocusAdapter(){
        public void focusLost(FocusEvent fe){
          onRightMarginFocusLost(fe);
        }
      });

    topMarginField.addFocusListener(
      new FocusAdapter(){
        public void focusLost(FocusEvent fe){
          onTopMarginFocusLost(fe);
        }
      });

    // OK, Cancel and Help are the buttons created from the ButtonStrip in the constructor.
    this.okButton.addActionListener(
      new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e){
            onOk(e);
          }
        });

    this.cancelButton.addActionListener(
      new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e){
            onCancel(e);
          }
        });

      this.helpButton.addActionListener(
      new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e){
            onHelp(e);
          }
        });

    lineIntervalLabel.setDisplayedMnemonic(ResourceMessages.getMessage(52).charAt(0));
    lineIntervalLabel.setLabelFor(this.lineIntervalCombo);
    lineIntervalLabel.setText(ResourceMessages.getMessage(51));

    lineIntervalPanel.setLayout(lineIntervalLayout);
    tab1Panel.setLayout(tab1Layout);
    tab2Panel.setLayout(tab2Layout);

    defaultFontRadio.setText(ResourceMessages.getMessage(105));
    defaultFontRadio.setMnemonic(ResourceMessages.getMessage(106).charAt(0));

    defaultFontRadio.addActionListener(
      new java.awt.event.ActionListener(){
        public void actionPerformed(ActionEvent ae){
          onDefaultFontSelected(ae);
        }
      });

    wrapOffRadio.setText(ResourceMessages.getMessage(47));
    wrapOffRadio.setMnemonic(ResourceMessages.getMessage(48).charAt(0));

    wrapWordRadio.setText(ResourceMessages.getMessage(110));

    wrapWordRadio.setMnemonic(ResourceMessages.getMessage(111).charAt(0));

    wrapCharRadio.setText(ResourceMessages.getMessage(108));
    wrapCharRadio.setMnemonic(ResourceMessages.getMessage(109).charAt(0));

    customFontRadio.addActionListener(
      new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e){
            onCustomFontSelected(e);
          }
        });

    // The groups make each set of radios mutually exclusive. saveSettings relies on this when it
    // checks the wrap and section radios one after another.
    wrapGroup.add(wrapOffRadio);
    wrapGroup.add(wrapWordRadio);
    wrapGroup.add(wrapCharRadio);
    fontChoiceGroup.add(defaultFontRadio);
    fontChoiceGroup.add(customFontRadio);

    fontPanel.setLayout(fontPanelLayout);
    customFontRadio.setText(ResourceMessages.getMessage(40));
    customFontRadio.setMnemonic(ResourceMessages.getMessage(41).charAt(0));

    fontModeGroup.add(defaultFontRadio);
    fontModeGroup.add(customFontRadio);

    sectionsGroup.add(oneSectionRadio);
    sectionsGroup.add(twoSectionRadio);
    sectionsGroup.add(threeSectionRadio);
    sectionsGroup.add(fourSectionRadio);
    sectionsGroup.add(sixSectionRadio);
    sectionsGroup.add(eightSectionRadio);

    orientationGroup.add(portraitRadio);
    orientationGroup.add(landscapeRadio);

    unitsGroup.add(inchesRadio);
    unitsGroup.add(centimetersRadio);

    // Layout and setDefaults come last, so every widget already has its texts, listeners and
    // groups before any stored value is applied.
    contentContentPanelSetup();
  }

  /**
   * Sets texts, borders and layouts, then places every component with GridBagConstraints. Each
   * constraint lists gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
   * ipadx and ipady, in that order. The method ends by registering the dialog buttons and loading
   * the stored values through setDefaults.
   */
  private void contentContentPanelSetup(){
    contentPanel.setLayout(contentLayout);

    pageIconPanel.setLayout(pageIconLayout);

    sixSectionRadio.setText(ResourceMessages.getMessage(87));
    sixSectionRadio.setMnemonic(ResourceMessages.getMessage(88).charAt(0));

    pageOrientPanel.setLayout(pageOrientLayout);

    fourSectionRadio.setText(ResourceMessages.getMessage(24));
    fourSectionRadio.setMnemonic(ResourceMessages.getMessage(25).charAt(0));

    eightSectionRadio.setText(ResourceMessages.getMessage(16));
    eightSectionRadio.setMnemonic(ResourceMessages.getMessage(17).charAt(0));

    sectionNumberingCheck.setText(ResourceMessages.getMessage(49));
    sectionNumberingCheck.setMnemonic(ResourceMessages.getMessage(50).charAt(0));
    titleHeaderField.setColumns(15);

    dateHeaderField.setColumns(15);
    pageHeaderField.setColumns(15);
    // The page header text is right-aligned because it sits in the right column of
    // headerTextPanel.
    pageHeaderField.setHorizontalAlignment(JTextField.RIGHT);

    headerTextPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(26)));
    fontPanel.setBorder(fontPanelBorder);

    headerTextPanel.setLayout(headerTextLayout);
    shadedHeadersCheck.setText(ResourceMessages.getMessage(18));
    shadedHeadersCheck.setMnemonic(ResourceMessages.getMessage(19).charAt(0));

    firstPageHeadersCheck.setText(ResourceMessages.getMessage(12));
    firstPageHeadersCheck.setMnemonic(ResourceMessages.getMessage(13).charAt(0));
    headerEnabledCheck.setText(ResourceMessages.getMessage(73));
    headerEnabledCheck.setMnemonic(ResourceMessages.getMessage(74).charAt(0));

    headerOptionsPanel.setLayout(headerOptionsLayout);
    headerOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(55)));

    pageIconPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(66)));

    unitsPanel.setLayout(unitsPanelLayout);
    bottomMarginField.setColumns(4);

    rightMarginField.setColumns(4);
    topMarginLabel.setHorizontalAlignment(JLabel.RIGHT);
    topMarginLabel.setText(ResourceMessages.getMessage(97));

    centimetersRadio.setText(ResourceMessages.getMessage(4));
    centimetersRadio.setMnemonic(ResourceMessages.getMessage(5).charAt(0));

    layoutPanel.setLayout(layoutPanelLayout);
    drawBorderCheck.setText(ResourceMessages.getMessage(14));
    drawBorderCheck.setMnemonic(ResourceMessages.getMessage(15).charAt(0));
    drawBorderCheck.setHorizontalTextPosition(JCheckBox.RIGHT);

    lineNumberingCheck.setText(ResourceMessages.getMessage(71));
    lineNumberingCheck.setMnemonic(ResourceMessages.getMessage(72).charAt(0));
    lineNumberingCheck.setHorizontalTextPosition(JCheckBox.RIGHT);

    topMarginField.setColumns(4);

    inchesRadio.setText(ResourceMessages.getMessage(32));
    inchesRadio.setMnemonic(ResourceMessages.getMessage(33).charAt(0));

    lineNumberingPanel.setLayout(lineNumberingLayout);
    leftMarginLabel.setHorizontalAlignment(JLabel.RIGHT);
    leftMarginLabel.setText(ResourceMessages.getMessage(38));

    rightMarginLabel.setHorizontalAlignment(JLabel.RIGHT);
    rightMarginLabel.setText(ResourceMessages.getMessage(80));

    leftMarginField.setColumns(4);

    marginsPanel.setLayout(marginsLayout);
    lineIntervalSuffixLabel.setText(ResourceMessages.getMessage(44));
    bottomMarginLabel.setHorizontalAlignment(JLabel.RIGHT);
    bottomMarginLabel.setText(ResourceMessages.getMessage(2));
    lineWrappingPanel.setLayout(lineWrappingLayout);
    unitsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(46)));

    marginsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(10)));

    layoutPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(45)));

    lineWrappingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(43)));

    lineNumberingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(42)));

    fontPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(23)));

    pageIconLabel.setAlignmentX((float)0.5);
    pageIconLabel.setRequestFocusEnabled(false);
    // This is a starting icon only. loadSectionSettings replaces it when the stored orientation
    // and section count match one of its cases.
    pageIconLabel.setIcon(portrait4panelIcon);
    orientationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(37)));

    orientationPanel.setLayout(orientationLayout);
    landscapeRadio.setText(ResourceMessages.getMessage(35));
    landscapeRadio.setMnemonic(ResourceMessages.getMessage(36).charAt(0));

    portraitRadio.setText(ResourceMessages.getMessage(64));
    portraitRadio.setMnemonic(ResourceMessages.getMessage(65).charAt(0));

    orientationIconLabel.setIcon(portraitIcon);
    sectionsPerPagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(83)));
    sectionsPerPagePanel.setLayout(sectionsLayout);

    oneSectionRadio.setText(ResourceMessages.getMessage(53));
    oneSectionRadio.setMnemonic(ResourceMessages.getMessage(54).charAt(0));

    twoSectionRadio.setText(ResourceMessages.getMessage(99));
    twoSectionRadio.setMnemonic(ResourceMessages.getMessage(100).charAt(0));

    threeSectionRadio.setText(ResourceMessages.getMessage(94));
    threeSectionRadio.setMnemonic(ResourceMessages.getMessage(95).charAt(0));

    headerFontPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(ResourceMessages.getMessage(27)));
    headerFontPanel.setLayout(headerFontLayout);

    headerFontSizeLabel.setText(ResourceMessages.getMessage(89));

    // contentPanel holds the tabs in row 0, where they take all extra space, and the button strip
    // in row 1, stretched horizontally.
    this.getContentPane().add(contentPanel, BorderLayout.CENTER);

    contentPanel.add(this.buttonStrip,
                              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.SOUTHEAST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(8, 8, 8, 8), 0, 0));

    contentPanel.add(tabbedPane,
                             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 2, 0, 2), 0, 0));

    // tab1Panel is added first, so it is tab index 0. onHelp treats index 1 as the advanced tab.
    tabbedPane.add(tab1Panel, ResourceMessages.getMessage(56));

    // tab1Panel stacks, from top to bottom, page orientation, font, line numbering and line
    // wrapping in rows 0 to 3.
    tab1Panel.add(pageOrientPanel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0));

    // In pageOrientPanel the orientation controls take column 0 and the page preview takes column
    // 1.
    pageOrientPanel.add(pageIconPanel,
                        new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(4, 4, 4, 4), 0, 0));

    pageIconPanel.add(pageIconLabel,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));

    pageOrientPanel.add(orientationPanel,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(4, 4, 4, 4), 0, 0));

    // orientationPanel has portrait in row 0 and landscape in row 1, the orientation icon spanning
    // both rows in columns 1 and 2, and the section panel across row 2.
    orientationPanel.add(sectionsPerPagePanel,
                         new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));

    // The six count radios sit in columns 0 to 5 of a single row, with the numbering check
    // spanning all six columns below them.
    sectionsPerPagePanel.add(oneSectionRadio,
                             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 0, 0), 0, 0));

    sectionsPerPagePanel.add(twoSectionRadio,
                             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 0, 0), 0, 0));

    sectionsPerPagePanel.add(threeSectionRadio,
                             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 0, 0), 0, 0));

    sectionsPerPagePanel.add(fourSectionRadio,
                             new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 0, 0), 0, 0));

    sectionsPerPagePanel.add(sixSectionRadio,
                             new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 0, 0), 0, 0));

    sectionsPerPagePanel.add(eightSectionRadio,
                             new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(4, 4, 0, 4), 0, 0));

    sectionsPerPagePanel.add(sectionNumberingCheck,
                             new GridBagConstraints(0, 1, 6, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(4, 4, 4, 4), 0, 0));

    orientationPanel.add(landscapeRadio,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 4, 4, 0), 0, 0));

    orientationPanel.add(portraitRadio,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(4, 4, 4, 0), 0, 0));

    orientationPanel.add(orientationIconLabel,
                         new GridBagConstraints(1, 0, 2, 2, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(4, 4, 4, 4), 0, 0));

    tab1Panel.add(lineNumberingPanel,
                  new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(4, 4, 4, 4), 0, 0));

    lineNumberingPanel.add(lineNumberingCheck,
                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 4, 4, 4), 0, 0));


    // The left inset of 19 indents the interval row under the line numbering check box it depends
    // on.
    lineNumberingPanel.add(lineIntervalPanel,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 19, 0, 0), 0, 0));

    lineIntervalPanel.add(lineIntervalLabel,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 4, 0), 0, 0));

    lineIntervalPanel.add(lineIntervalCombo,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 4, 4, 0), 0, 0));

    lineIntervalPanel.add(lineIntervalSuffixLabel,
                          new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 4, 4, 0), 0, 0));

    tab1Panel.add(lineWrappingPanel,
                  new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(4, 4, 4, 4), 0, 0));

    lineWrappingPanel.add(wrapOffRadio,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(4, 4, 4, 4), 0, 0));

    lineWrappingPanel.add(wrapWordRadio,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(4, 0, 4, 4), 0, 0));

    lineWrappingPanel.add(wrapCharRadio,
                          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(4, 0, 4, 4), 0, 0));

    // The font panel has default font across row 0. Row 1 holds the custom radio, the face combo
    // in column 1 and the size combo from column 2.
    tab1Panel.add(fontPanel,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(4, 4, 4, 4), 0, 0));

    fontPanel.add(customFontRadio,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(4, 4, 4, 4), 0, 0));

    fontPanel.add(defaultFontRadio,
                  new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(4, 4, 4, 4), 2, 0));

    fontPanel.add(codeFontSizeCombo,
                  new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(4, 4, 4, 4), 0, 0));

    fontPanel.add(codeFontFaceCombo,
                  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(4, 4, 4, 0), 0, 0));

    // tab2Panel is added second and becomes tab index 1.
    tabbedPane.add(tab2Panel, ResourceMessages.getMessage(1));

    tab2Panel.add(layoutPanel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(4, 4, 4, 4), 0, 0));

    // layoutPanel holds the units panel in column 0 and the margins in column 1, with the
    // draw-border check spanning both columns in row 1.
    layoutPanel.add(marginsPanel,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(4, 4, 4, 4), 0, 0));

    // The margins form a two-by-two grid of label and field pairs: left and right in row 0, top
    // and bottom in row 1.
    marginsPanel.add(leftMarginLabel,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(4, 4, 4, 4), 0, 0));

    marginsPanel.add(leftMarginField,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 0, 4, 4), 0, 0));

    marginsPanel.add(rightMarginLabel,
                     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 4, 4, 4), 0, 0));

    marginsPanel.add(rightMarginField,
                     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 0, 4, 4), 0, 0));

    marginsPanel.add(topMarginLabel,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 4, 4, 4), 0, 0));

    marginsPanel.add(topMarginField,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 0, 4, 4), 0, 0));

    marginsPanel.add(bottomMarginLabel,
                     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 4, 4, 4), 0, 0));

    marginsPanel.add(bottomMarginField,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(4, 0, 4, 4), 0, 0));

    layoutPanel.add(drawBorderCheck,
                    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(4, 4, 4, 4), 0, 0));

    layoutPanel.add(unitsPanel,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(4, 4, 4, 4), 0, 0));

    unitsPanel.add(inchesRadio,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(4, 4, 4, 4), 0, 0));

    unitsPanel.add(centimetersRadio,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 4, 4, 4), 0, 0));

    tab2Panel.add(headerOptionsPanel,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                         GridBagConstraints.SOUTHWEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(4, 4, 4, 4), 0, 0));

    headerOptionsPanel.add(headerEnabledCheck,
                           new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(4, 4, 4, 4), 0, 0));

    // The inset of 15 indents the dependent header options under headerEnabledCheck.
    headerOptionsPanel.add(firstPageHeadersCheck,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 15, 4, 4), 0, 0));


    headerOptionsPanel.add(headerTextPanel,
                           new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 15, 4, 4), 0, 0));

    // headerTextPanel has the title across row 0, the date on the left and the page on the right
    // of row 1, and the header font controls in row 2.
    headerTextPanel.add(titleHeaderField,
                        new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0,
                                               GridBagConstraints.NORTH,
                                               GridBagConstraints.BOTH,
                                               new Insets(4, 4, 4, 4), 0, 0));

    headerTextPanel.add(pageHeaderField,
                        new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                                               GridBagConstraints.NORTH,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 4, 4, 4), 0, 0));

    headerTextPanel.add(dateHeaderField,
                        new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 4, 4, 4), 0, 0));

    headerTextPanel.add(headerFontPanel,
                        new GridBagConstraints(0, 2, 2, 1, 0.5, 0.0,
                                               GridBagConstraints.NORTH,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 4, 4, 4), 0, 0));

    headerFontPanel.add(headerFontCombo,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(4, 4, 4, 4), 0, 0));

    headerFontPanel.add(headerFontSizeLabel,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(4, 8, 4, 4), 0, 0));

    headerFontPanel.add(headerFontSizeCombo,
                        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(4, 0, 4, 4), 0, 0));

    headerOptionsPanel.add(shadedHeadersCheck,
                           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 15, 4, 4), 0, 0));

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    // Values are loaded after layout, so each loader works on fully built widgets, and pack in the
    // constructor then sizes the dialog to the loaded content.
    this.setDefaults();
  }

  /**
   * Creates every widget, layout and group before initComponents, which assumes none of them is
   * null. fontSizeModel and fontFaceModel are created before the combos that take them. If
   * initComponents throws, the exception is printed and pack is skipped.
   */
  public EditorPageLayoutDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);

    sectionsGroup = new ButtonGroup();
    fontChoiceGroup = new ButtonGroup();
    orientationGroup = new ButtonGroup();
    unitsGroup = new ButtonGroup();
    contentPanel = new JPanel();
    pageIconPanel = new JPanel();
    sixSectionRadio = new JRadioButton();
    pageIconLayout = new GridBagLayout();
    pageOrientPanel = new JPanel();
    fourSectionRadio = new JRadioButton();
    eightSectionRadio = new JRadioButton();
    sectionNumberingCheck = new JCheckBox();
    headerTextLayout = new GridBagLayout();
    headerOptionsLayout = new GridBagLayout();
    titleHeaderField = new JTextField();
    dateHeaderField = new JTextField();
    pageHeaderField = new JTextField();
    headerTextPanel = new JPanel();
    shadedHeadersCheck = new JCheckBox();
    firstPageHeadersCheck = new JCheckBox();
    headerEnabledCheck = new JCheckBox();
    headerOptionsPanel = new JPanel();
    unitsPanel = new JPanel();
    bottomMarginField = new JTextField();
    rightMarginField = new JTextField();
    topMarginLabel = new JLabel();
    centimetersRadio = new JRadioButton();
    layoutPanel = new JPanel();
    drawBorderCheck = new JCheckBox();
    lineNumberingCheck = new JCheckBox();
    topMarginField = new JTextField();
    inchesRadio = new JRadioButton();
    lineNumberingPanel = new JPanel();
    leftMarginLabel = new JLabel();
    rightMarginLabel = new JLabel();
    leftMarginField = new JTextField();
    marginsPanel = new JPanel();
    lineIntervalSuffixLabel = new JLabel();
    bottomMarginLabel = new JLabel();
    lineWrappingPanel = new JPanel();
    lineNumberingLayout = new GridBagLayout();
    lineIntervalCombo = new JComboBox();
    lineWrappingLayout = new GridBagLayout();
    pageIconLabel = new JLabel();
    orientationPanel = new JPanel();
    orientationLayout = new GridBagLayout();
    landscapeRadio = new JRadioButton();
    portraitRadio = new JRadioButton();
    orientationIconLabel = new JLabel();
    sectionsPerPagePanel = new JPanel();
    oneSectionRadio = new JRadioButton();
    twoSectionRadio = new JRadioButton();
    threeSectionRadio = new JRadioButton();
    sectionsLayout = new GridBagLayout();
    layoutPanelLayout = new GridBagLayout();
    fontSizeModel = new FontSizeComboModel();
    fontFaceModel = new FontFaceComboModel();
    codeFontSizeCombo = new JComboBox(fontSizeModel);
    codeFontFaceCombo = new JComboBox(fontFaceModel);
    headerFontPanel = new JPanel();
    headerFontCombo = new JComboBox();
    headerFontSizeLabel = new JLabel();
    headerFontSizeCombo = new JComboBox();
    headerFontLayout = new GridBagLayout();
    buttonStrip = new ButtonStrip(false);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    contentLayout = new GridBagLayout();
    marginsLayout = new GridBagLayout();
    lineIntervalPanel = new JPanel();
    lineIntervalLabel = new JLabel();
    unitsPanelLayout = new GridBagLayout();
    tabbedPane = new JTabbedPane();
    tab1Panel = new JPanel();
    tab2Panel = new JPanel();
    tab2Layout = new GridBagLayout();
    fontPanel = new JPanel();
    defaultFontRadio = new JRadioButton();
    fontPanelLayout = new GridBagLayout();
    customFontRadio = new JRadioButton();
    tab1Layout = new GridBagLayout();
    pageOrientLayout = new GridBagLayout();
    wrapGroup = new ButtonGroup();
    fontModeGroup = new ButtonGroup();
    wrapOffRadio = new JRadioButton();
    wrapWordRadio = new JRadioButton();
    wrapCharRadio = new JRadioButton();
    lineIntervalLayout = new GridBagLayout();

    try
    {
      initComponents();
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Identical to the Dialog-owner constructor apart from the owner type. A change to either list
   * of widgets has to be made in both constructors.
   */
  public EditorPageLayoutDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);

    sectionsGroup = new ButtonGroup();
    fontChoiceGroup = new ButtonGroup();
    orientationGroup = new ButtonGroup();
    unitsGroup = new ButtonGroup();
    contentPanel = new JPanel();
    pageIconPanel = new JPanel();
    sixSectionRadio = new JRadioButton();
    pageIconLayout = new GridBagLayout();
    pageOrientPanel = new JPanel();
    fourSectionRadio = new JRadioButton();
    eightSectionRadio = new JRadioButton();
    sectionNumberingCheck = new JCheckBox();
    headerTextLayout = new GridBagLayout();
    headerOptionsLayout = new GridBagLayout();
    titleHeaderField = new JTextField();
    dateHeaderField = new JTextField();
    pageHeaderField = new JTextField();
    headerTextPanel = new JPanel();
    shadedHeadersCheck = new JCheckBox();
    firstPageHeadersCheck = new JCheckBox();
    headerEnabledCheck = new JCheckBox();
    headerOptionsPanel = new JPanel();
    unitsPanel = new JPanel();
    bottomMarginField = new JTextField();
    rightMarginField = new JTextField();
    topMarginLabel = new JLabel();
    centimetersRadio = new JRadioButton();
    layoutPanel = new JPanel();
    drawBorderCheck = new JCheckBox();
    lineNumberingCheck = new JCheckBox();
    topMarginField = new JTextField();
    inchesRadio = new JRadioButton();
    lineNumberingPanel = new JPanel();
    leftMarginLabel = new JLabel();
    rightMarginLabel = new JLabel();
    leftMarginField = new JTextField();
    marginsPanel = new JPanel();
    lineIntervalSuffixLabel = new JLabel();
    bottomMarginLabel = new JLabel();
    lineWrappingPanel = new JPanel();
    lineNumberingLayout = new GridBagLayout();
    lineIntervalCombo = new JComboBox();
    lineWrappingLayout = new GridBagLayout();
    pageIconLabel = new JLabel();
    orientationPanel = new JPanel();
    orientationLayout = new GridBagLayout();
    landscapeRadio = new JRadioButton();
    portraitRadio = new JRadioButton();
    orientationIconLabel = new JLabel();
    sectionsPerPagePanel = new JPanel();
    oneSectionRadio = new JRadioButton();
    twoSectionRadio = new JRadioButton();
    threeSectionRadio = new JRadioButton();
    sectionsLayout = new GridBagLayout();
    layoutPanelLayout = new GridBagLayout();
    fontSizeModel = new FontSizeComboModel();
    fontFaceModel = new FontFaceComboModel();
    codeFontSizeCombo = new JComboBox(fontSizeModel);
    codeFontFaceCombo = new JComboBox(fontFaceModel);
    headerFontPanel = new JPanel();
    headerFontCombo = new JComboBox();
    headerFontSizeLabel = new JLabel();
    headerFontSizeCombo = new JComboBox();
    headerFontLayout = new GridBagLayout();
    buttonStrip = new ButtonStrip(false);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    contentLayout = new GridBagLayout();
    marginsLayout = new GridBagLayout();
    lineIntervalPanel = new JPanel();
    lineIntervalLabel = new JLabel();
    unitsPanelLayout = new GridBagLayout();
    tabbedPane = new JTabbedPane();
    tab1Panel = new JPanel();
    tab2Panel = new JPanel();
    tab2Layout = new GridBagLayout();
    fontPanel = new JPanel();
    defaultFontRadio = new JRadioButton();
    fontPanelLayout = new GridBagLayout();
    customFontRadio = new JRadioButton();
    tab1Layout = new GridBagLayout();
    pageOrientLayout = new GridBagLayout();
    wrapGroup = new ButtonGroup();
    fontModeGroup = new ButtonGroup();
    wrapOffRadio = new JRadioButton();
    wrapWordRadio = new JRadioButton();
    wrapCharRadio = new JRadioButton();
    lineIntervalLayout = new GridBagLayout();

    try
    {
      initComponents();
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sets unitsMode to match the selected unit radio, so the first units click converts from the
   * right unit. The margins are shown as stored, with two decimals and no conversion, because they
   * are saved in the unit that useInchesUnits records.
   */
  private void loadPageSettings(){
    if(EditorPrintSettings.useInchesUnits.getBoolean()){
      inchesRadio.setSelected(true);
      unitsMode = INCHES_MODE;
    }else{
      centimetersRadio.setSelected(true);
      unitsMode = CENTIMETERS_MODE;
    }
    drawBorderCheck.setSelected(EditorPrintSettings.drawBorderEnabled.getBoolean());
    DecimalFormat df = new DecimalFormat("0.00");
    bottomMarginField.setText(df.format(EditorPrintSettings.botMargin.getFloat()));
    rightMarginField.setText(df.format(EditorPrintSettings.rightMargin.getFloat()));
    topMarginField.setText(df.format(EditorPrintSettings.topMargin.getFloat()));
    leftMarginField.setText(df.format(EditorPrintSettings.leftMargin.getFloat()));
  }

  /**
   * Runs after loadPageSettings and before loadFontSettings in setDefaults, because
   * loadFontSettings overwrites the size index in custom mode. In default mode
   * (fontSelectionSettings 0) the size combo follows the layout here, for example landscape with 8
   * sections selects index 1, which is size 3.
   */
  private void loadSectionSettings(){
    // Only default mode, code 0, lets this method choose the size index. Custom mode keeps the
    // stored size, which loadFontSettings selects afterwards.
    boolean updateFontSize = false;
    if(EditorPrintSettings.fontSelectionSettings.getInteger() == 0) updateFontSize = true;

    // load page orientation
    if(EditorPrintSettings.usePortraitOrientation.getBoolean()){
      // ORIENTATION = PORTRAIT
      this.portraitRadio.setSelected(true);

      // load sections per page
      this.setSectionsEnabled(false);
      // Portrait has cases only for 1, 2 and 4. Because setSelected fires no handler, each case
      // repeats the work of the matching section handler. Any other stored count leaves the
      // radios, the icon and the recommendation as they were.
      switch(EditorPrintSettings.sectionsPerPage.getInteger()){
        case 1:
          oneSectionRadio.setSelected(true); //section number always false landscape and portrait
          sectionNumberingCheck.setSelected(false);
          sectionNumberingCheck.setEnabled(false);

          pageIconLabel.setIcon(portrait1panelIcon);
          fontSizeModel.setRecommendedFontSize(8);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(4);
          break;

        case 2:
          twoSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(portrait2panelIcon);
          fontSizeModel.setRecommendedFontSize(3);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(1);
          break;

        case 4:
          fourSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(portrait4panelIcon);
          fontSizeModel.setRecommendedFontSize(3);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(1);
          break;
      }
    }else{
      // ORIENTATION = LANDSCAPE
      this.landscapeRadio.setSelected(true);

      // load sections per page
      this.setSectionsEnabled(true);
      // Landscape covers 1, 2, 3, 4, 6 and 8 sections, the same counts saveSettings can store. A
      // value outside these matches no case and changes nothing.
      switch(EditorPrintSettings.sectionsPerPage.getInteger()){
        case 1:
          oneSectionRadio.setSelected(true);  //section number always false landscape and portrait
          sectionNumberingCheck.setSelected(false);
          sectionNumberingCheck.setEnabled(false);

          pageIconLabel.setIcon(landscape1panelIcon);
          fontSizeModel.setRecommendedFontSize(8);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(4);
          break;

        case 2:
          twoSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(landscape2panelIcon);
          fontSizeModel.setRecommendedFontSize(5);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(2);
          break;

        case 3:
          threeSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(landscape3panelIcon);
          fontSizeModel.setRecommendedFontSize(3);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(1);
          break;

        case 4:
          fourSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(landscape4panelIcon);
          fontSizeModel.setRecommendedFontSize(5);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(2);
          break;

        case 6:
          sixSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(landscape6panelIcon);
          fontSizeModel.setRecommendedFontSize(3);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(1);
          break;

        case 8:
          eightSectionRadio.setSelected(true);
          sectionNumberingCheck.setEnabled(true);

          pageIconLabel.setIcon(landscape8panelIcon);
          // Like onEightSectionsSelected, the load path recommends size 3 and selects index 1.
          fontSizeModel.setRecommendedFontSize(3);
          if(updateFontSize) codeFontSizeCombo.setSelectedIndex(1);
          break;
      }
    }
  }

  private void loadLineNumberingSettings(){

    // The interval is selected through its string form, so 10 becomes "10". A value that is not
    // among the six items leaves the current selection unchanged.
    lineIntervalCombo.setSelectedItem(Integer.toString(EditorPrintSettings.lineNumberingInterval.getInteger()));
    this.lineNumberingCheck.setSelected(EditorPrintSettings.lineNumberingEnabled.getBoolean());
    this.setLineNumberingEnabled(EditorPrintSettings.lineNumberingEnabled.getBoolean());
  }

  private void loadHeaderSettings(){
    // The options are enabled or disabled from the stored flag directly, matching what
    // onHeaderToggled would do once the check is set below.
    this.setHeaderOptionsEnabled(EditorPrintSettings.headerEnabled.getBoolean());
    this.shadedHeadersCheck.setSelected(EditorPrintSettings.showHeadersInShadedBox.getBoolean());
    this.firstPageHeadersCheck.setSelected(EditorPrintSettings.showHeadersOnFirstPageOnly.getBoolean());
    this.headerEnabledCheck.setSelected(EditorPrintSettings.headerEnabled.getBoolean());

    this.dateHeaderField.setText(EditorPrintSettings.unFormattedDateHeader.getValue());
    this.pageHeaderField.setText(EditorPrintSettings.unFormattedPageHeader.getValue());
    this.titleHeaderField.setText(EditorPrintSettings.unFormattedTitleHeader.getValue());
    // Uses the same string lookup as the line interval. An unknown size keeps the "7" chosen by
    // populateHeaderFontSizes.
    this.headerFontSizeCombo.setSelectedItem(Integer.toString(EditorPrintSettings.headerFontSize.getInteger()));
  }

  private void loadFontSettings(){
    // The face combo is positioned on the recommended face before the mode switch; if no face
    // matches, index 0 is used. Custom mode then moves to the stored codeFontFace if it is listed.
    codeFontFaceCombo.setSelectedIndex(fontFaceModel.getRecommendedFontFaceIndex());

    // Codes 0 and 1 match what saveSettings writes to fontSelectionSettings. Any other code
    // selects neither radio and leaves both combos in the default Swing enabled state.
    switch(EditorPrintSettings.fontSelectionSettings.getInteger()){
      case 0:
          defaultFontRadio.setSelected(true);
          this.codeFontSizeCombo.setEnabled(false);
          this.codeFontFaceCombo.setEnabled(false);
          break;
      case 1:
          customFontRadio.setSelected(true);
          this.codeFontSizeCombo.setEnabled(true);
          this.codeFontFaceCombo.setEnabled(true);

          // There is no break, so the last matching index wins. If the stored face is not listed,
          // the combo stays on the recommended face selected above.
          String storedFace = EditorPrintSettings.codeFontFace.getValue();
          for(int i = 0; i < fontFaceModel.getSize(); i++){
            if(fontFaceModel.faceNameAt(i).equals(storedFace)) codeFontFaceCombo.setSelectedIndex(i);
          }

          // This is the inverse of sizeAt, so a stored 7 selects index 3. A size outside the seven
          // leaves the size combo as it was.
          switch(EditorPrintSettings.codeFontSize.getInteger()){
            case 10:
              codeFontSizeCombo.setSelectedIndex(5);
              break;
            case 8:
              codeFontSizeCombo.setSelectedIndex(4);
              break;
            case 7:
              codeFontSizeCombo.setSelectedIndex(3);
              break;
            case 11:
              codeFontSizeCombo.setSelectedIndex(6);
              break;
            case 5:
              codeFontSizeCombo.setSelectedIndex(2);
              break;
            case 3:
              codeFontSizeCombo.setSelectedIndex(1);
              break;
            case 2:
              codeFontSizeCombo.setSelectedIndex(0);
              break;
          }
          break;
    }

  }

  private void loadWrapSettings(){
    // Uses the same codes that saveSettings writes. An unknown code selects no wrap radio.
    switch(EditorPrintSettings.wrapSettings.getInteger()){
      case 0:
        wrapOffRadio.setSelected(true);
	break;
      case 1:
	wrapWordRadio.setSelected(true);
	break;
      case 2:
	wrapCharRadio.setSelected(true);
	break;
    }
  }

  /**
   * Runs the loaders in a fixed order. loadPageSettings sets unitsMode before any units handler
   * can convert the margins.
   */
  protected void setDefaults(){
    loadWrapSettings();
    loadHeaderSettings();
    loadPageSettings();
    loadLineNumberingSettings();
    loadSectionSettings();
    loadFontSettings();
  }
}
