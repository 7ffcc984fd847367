/*
 * First page of the JSP wizard. It picks the web context and JSP name and sets the options that
 * decide which later pages appear. Document and checkbox listeners call update, which re-checks
 * the name and recomputes the wizard's step count. checkPage validates the name, the optional tag
 * prefix and any files to be overwritten, then calls getState to write the control values into the
 * shared JspState. It also loads and saves the custom background palette as a project property.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JspWizardPage1 extends JspWizardFilePage {
  private JLabel contextLabel = new JLabel();
  private JComboBox contextComboBox = new JComboBox();
  private JLabel jspNameLabel = new JLabel();
  private JTextField jspNameField = new JTextField();
  private JCheckBox genFormCheckBox = new JCheckBox();
  private JCheckBox webxPrefixCheckBox = new JCheckBox();
  private JTextField prefixField = new JTextField();
  private JLabel bkColorLabel = new JLabel();
  private ColorCombo bkColorCombo = new ColorCombo(null, 4);
  private JPanel colorPanel = new JPanel();
  private JPanel colorFillPanel = new JPanel();
  private JPanel optionsPanel = new JPanel();
  private TitledBorder border;
  private JCheckBox genSampleBeanCheckBox = new JCheckBox();
  private JCheckBox genErrorPageCheckBox = new JCheckBox();

  private void initialize() throws Exception {
    this.setPageTitle(JspStrings.getString(21));
    this.setInstructions(JspStrings.getString(50));
    this.setLargeIcon(ICON_JSPWIZARD);
    this.setLayout(new GridBagLayout());

    // A saved palette replaces the default one. In either case white is selected afterwards, so
    // the page always opens on a white background.
    String tmpColors = jspState.getProject().getProperty(JSP_CATEGORY, USER_COLORS, null);
    if (tmpColors != null)
      bkColorCombo.setCustomColors(com.borland.primetime.ui.ColorCombo.decodeColors(tmpColors));
    else
      bkColorCombo.setCustomColors(sampleColors);

    //reset select to default
    bkColorCombo.setSelectedItem(Color.white);

    // Five-column grid: labels in column 0 and editors spanning columns 1–4. The prefix row puts
    // the checkbox across columns 0–3 and a field with 50 pixels of extra width in column 4.
    this.add(contextLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(contextComboBox, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(jspNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(jspNameField, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(genFormCheckBox, new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));

    this.add(webxPrefixCheckBox, new GridBagConstraints(0,3,4,1,0.0,0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,4,0,0),0,0));
    this.add(prefixField, new GridBagConstraints(4,3,1,1,.5,0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),50,0));

    this.add(bkColorLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(bkColorCombo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
    this.add(colorPanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(colorFillPanel, new GridBagConstraints(3, 4, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The options panel spans all five columns and holds the two checkboxes that add optional
    // pages.
    this.add(optionsPanel,  new GridBagConstraints(0, 5, 5, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 2, 4, 2), 0, 0));
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.setBorder(border);
    optionsPanel.add(genErrorPageCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    optionsPanel.add(genSampleBeanCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
    // An empty panel with weighty 1 takes up the spare height and keeps the rows above it at the
    // top.
    this.add(new JPanel(), new GridBagConstraints(0, 6, 5, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    contextLabel.setDisplayedMnemonic(JspStrings.getString(70).charAt(0));
    contextLabel.setLabelFor(contextComboBox);
    jspNameLabel.setDisplayedMnemonic(JspStrings.getString(73).charAt(0));
    jspNameLabel.setLabelFor(jspNameField);
    bkColorLabel.setDisplayedMnemonic(JspStrings.getString(3).charAt(0));
    bkColorLabel.setLabelFor(bkColorCombo);

    genFormCheckBox.setMnemonic(JspStrings.getString(37).charAt(0));
    webxPrefixCheckBox.setMnemonic(JspStrings.getString(12).charAt(0));
    genSampleBeanCheckBox.setMnemonic(JspStrings.getString(35).charAt(0));
    genErrorPageCheckBox.setMnemonic(JspStrings.getString(31).charAt(0));

    // Toggling this checkbox changes how many steps the wizard has, so update runs at once and
    // does not wait for a text edit.
    genErrorPageCheckBox.addActionListener(new ActionListener() {
      private JspWizardPage1 page;
      {
        this.page = JspWizardPage1.this;
      }
      public void actionPerformed(ActionEvent ae) {
        page.update();
      }
    });

    genSampleBeanCheckBox.addActionListener(new ActionListener() {
      private JspWizardPage1 page;
      {
        this.page = JspWizardPage1.this;
      }
      public void actionPerformed(ActionEvent ae) {
        page.update();
      }
    });

    // This listener only enables or disables the prefix field. Page validity is unaffected, so
    // update is not needed here.
    webxPrefixCheckBox.addActionListener(new ActionListener(){
      private JspWizardPage1 page;
      {
        this.page = JspWizardPage1.this;
      }
      public void actionPerformed(ActionEvent e) {
        prefixField.setEnabled(webxPrefixCheckBox.isSelected());
      }
    });
  }

  /**
   * When the prefix checkbox is unchecked, the prefix is stored as null rather than as the field
   * text. The current custom palette is written back to the project on every call.
   */
  public void getState() {
    jspState.setGenErrorPage(genErrorPageCheckBox.isSelected());
    jspState.setGenSampleBean(genSampleBeanCheckBox.isSelected());
    jspState.setBkColor(bkColorCombo.getSelectedColor());
    jspState.setGenForm(genFormCheckBox.isSelected());
    jspState.setWebxPrefix(webxPrefixCheckBox.isSelected() ? prefixField.getText().trim() : null);
    jspState.getProject().setProperty(JSP_CATEGORY, USER_COLORS, ColorCombo.encodeColors(bkColorCombo.getCustomColors()), null);
  }

  /**
   * When the prefix contains character c, this focuses the prefix field, shows an error built from
   * the xml text and vetoes.
   */
  private void checkNoChar(String prefix, char c, String xml) throws VetoException {
    if (prefix.indexOf(c) > -1) {
      prefixField.requestFocus();
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
        Strings.format(JspStrings.getString(54),xml),
        JspStrings.getString(26), JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
  }

  public void checkPage() throws VetoException {
    // The name is stored first because getJspFile builds its path from the state. Without this,
    // the overwrite check would test the previous name.
    jspState.setJspName(jspNameField.getText());
    overwriteCheck(jspState.getJspFile());
    // The prefix is checked only when enabled. It must be non-empty, free of four specific
    // characters and an HTML identifier, and the first failure focuses the field and vetoes.
    if (webxPrefixCheckBox.isSelected()) {
      String prefix = prefixField.getText().trim();
      if (prefix.length() == 0) {
        prefixField.requestFocus();
        JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
          JspStrings.getString(65),
          JspStrings.getString(26), JOptionPane.ERROR_MESSAGE, null);
        throw new VetoException();
      }
      checkNoChar(prefix, JspStrings.getString(61).charAt(0),
                  JspStrings.getString(7));
      checkNoChar(prefix, JspStrings.getString(14).charAt(0),
                  JspStrings.getString(5));
      checkNoChar(prefix, JspStrings.getString(9).charAt(0),
                  JspStrings.getString(4));
      checkNoChar(prefix, JspStrings.getString(38).charAt(0),
                  JspStrings.getString(6));
      if (!com.borland.jbuilder.wizard.common.TypeCheck.isHtmlIdentifier(prefix)) {
        prefixField.requestFocus();
        JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
          JspStrings.getString(55),
          JspStrings.getString(26), JOptionPane.ERROR_MESSAGE, null);
        throw new VetoException();
      }
    }

    // Files for the optional pages are checked here as well, so a conflict shows up before the
    // user reaches those pages.
    if (genErrorPageCheckBox.isSelected())
      overwriteCheck(jspState.getErrorPageFile());

    if (genSampleBeanCheckBox.isSelected())
      overwriteCheck(jspState.getBeanFile());

    // Runs only after every check has passed, so a vetoed page does not commit its checkbox,
    // colour or prefix values.
    getState();
  }

  protected void update() {
    // Two steps are always counted, the main page and the add-bean page, and each checked option
    // adds one. With both options checked the total is 4, and with neither it is 2.
    int plus = 2;
    if (genErrorPageCheckBox.isSelected())
      plus++;
    if (genSampleBeanCheckBox.isSelected())
      plus++;

    String name = jspNameField.getText().trim();
    // Next and Finish are enabled only for a simple class name with no package part.
    boolean valid = !com.borland.jbuilder.wizard.common.ClassNameUtil.hasPackage(name) && com.borland.jbuilder.wizard.common.ClassNameUtil.validClass(name);

    // The host is updated only when the count differs from its current total.
    if (getWizardHost().getTotalSteps() != plus)
      getWizardHost().setTotalSteps(plus);

    getWizardHost().setNextEnabled(valid);
    getWizardHost().setFinishEnabled(valid);
    this.prefixField.setEnabled(this.webxPrefixCheckBox.isSelected());
  }

  protected void unregisterListeners() {
    jspNameField.getDocument().removeDocumentListener(this);
  }

  protected void registerListeners() {
    jspNameField.getDocument().addDocumentListener(this);
  }

  protected void initControls() {
    ContextDescriptor d = jspState.getContext();

    contextComboBox.setModel(jspState.getContextOptions());

    contextComboBox.setSelectedItem(d);
    // A single context option leaves nothing to choose, so the combo is disabled unless there are
    // at least two.
    contextComboBox.setEnabled(contextComboBox.getModel().getSize() > 1);

    jspNameField.setText(jspState.getJspName());

    genErrorPageCheckBox.setSelected(jspState.getGenErrorPage());
    genSampleBeanCheckBox.setSelected(jspState.getGenSampleBean());
  }

  /**
   * Defaults are set here, before initialize: form generation on, and prefix text "ix". An
   * exception from initialize is printed, and the page is still built.
   */
  public JspWizardPage1(JspState state) {
    super(state);
    contextLabel.setText(JspStrings.getString(69));
    jspNameLabel.setText(JspStrings.getString(72));
    genFormCheckBox.setText(JspStrings.getString(36));
    genFormCheckBox.setSelected(true);
    prefixField.setText("ix");
    bkColorLabel.setText(JspStrings.getString(2));
    webxPrefixCheckBox.setText(JspStrings.getString(13));
    border = new TitledBorder(BorderFactory.createEtchedBorder(), JspStrings.getString(51));
    genSampleBeanCheckBox.setText(JspStrings.getString(34));
    genErrorPageCheckBox.setText(JspStrings.getString(30));
    try {
      initialize();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

}
