/*
 * Implements a servlet wizard page that collects the content type, the HTTP method checkboxes and
 * the options for a generated SHTML file: a background color, and a servlet tag or an anchor link.
 * activated restores the content type, SHTML choice and link style from the shared ServletState,
 * then listens to the content-type combo. Each new selection is written back to the state and
 * passed to updateControls. updateControls enables the SHTML checkbox only when the state reports
 * wantsHtml. It enables the color and link options only when SHTML is checked, and enables the
 * link radios only when doGet is also checked. checkPage stores the content type and, when SHTML
 * is requested, asks before overwriting the SHTML file.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ServletWizardPage2 
  extends BasicWizardPage 
  implements ItemListener
{

  // Page layout panels
  private JPanel fillerPanel;
  /**
   * leftPanel acts as an indent to the left of the color and link controls, sized by its 8-pixel
   * internal padding.
   */
  private JPanel leftPanel;
  private JPanel spacerPanel;
  private JPanel methodsPanel;
  private JPanel contentTypePanel;
  // Color controls
  ColorCombo colorCombo;
  /**
   * Default eight-color palette, used only when the project has no saved userColors property.
   */
  private Color[] customColors;
  JLabel colorLabel;
  // Button controls
  ButtonGroup buttonGroup;
  JRadioButton arefRadio;
  JRadioButton servletTagRadio;
  JCheckBox shtmlCheck;
  JCheckBox doDeleteCheck;
  JCheckBox doPutCheck;
  JCheckBox doPostCheck;
  JCheckBox doGetCheck;
  // Content type controls
  JComboBox contentTypeCombo;
  /**
   * Label for the content-type combo, positioned inside contentTypePanel.
   */
  JLabel contentTypeLabel = new JLabel(ServletResources.getString(94));
  // Parent state object
  private ServletState state;

  // Enable/disable controls based on SHTML checkbox selection
  static void onMethodToggled(ServletWizardPage2 page)
  {
    // Target of the action listeners on the SHTML and doGet checkboxes; both affect which SHTML
    // options are enabled.
    page.updateControls();
  }

  // Build the page elements
  private void initialize() throws Exception
  {
    setPageTitle(ServletResources.getString(85));
    // The instructions are two resource strings joined with no separator.
    setInstructions(String.valueOf(String.valueOf(ServletResources.getString(86))).concat(String.valueOf(String.valueOf(ServletResources.getString(87)))));
    setLargeIcon(ServletWizardPage1.largeIcon);    
    contentTypeLabel.setDisplayedMnemonic(ServletResources.getString(95).charAt(0)); 
    contentTypeLabel.setLabelFor(contentTypeCombo);    
    shtmlCheck.setMnemonic(ServletResources.getString(41).charAt(0));
    arefRadio.setMnemonic(ServletResources.getString(40).charAt(0));
    servletTagRadio.setMnemonic(ServletResources.getString(42).charAt(0));
    colorLabel.setDisplayedMnemonic(ServletResources.getString(2).charAt(0));
    colorLabel.setLabelFor(colorCombo);
    doGetCheck.setMnemonic(ServletResources.getString(105).charAt(0));
    doPostCheck.setMnemonic(ServletResources.getString(106).charAt(0));
    doPutCheck.setMnemonic(ServletResources.getString(107).charAt(0));
    doDeleteCheck.setMnemonic(ServletResources.getString(104).charAt(0));

    setLayout(new GridBagLayout());
    // Set the initial color selection
    colorCombo.setSelectedItem(Color.white);
    // Retrieve any custom colors
    String userColors = state.getProject().getProperty("jsp", "userColors", null);
    // If user colors found, set them in otherwise display default
    if (userColors != null)
    {
      colorCombo.setCustomColors(ColorCombo.decodeColors(userColors));
    }
    else
    {
      colorCombo.setCustomColors(customColors);
    }
    // Anchor 11 is NORTH and fill 2 is HORIZONTAL. The content-type row spans all three columns,
    // and the method checkboxes form a 2×2 grid inside a titled panel.
    add(contentTypePanel, new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));
    contentTypePanel.add(contentTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(4, 0, 2, 2), 0, 0));
    contentTypePanel.add(contentTypeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(4, 4, 2, 2), 0, 0));

    add(methodsPanel, new GridBagConstraints(0, 2, 3, 1, 0.0D, 0.0D, 11, 2, new Insets(4, 0, 4, 0), 0, 0));
    methodsPanel.setBorder(new TitledBorder(new EtchedBorder(), ServletResources.getString(46)));
    methodsPanel.add(doGetCheck, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 2, 2), 0, 0));
    methodsPanel.add(doPostCheck, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 2, 2, 4), 0, 0));
    methodsPanel.add(doPutCheck, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 4, 2, 2), 0, 0));
    methodsPanel.add(doDeleteCheck, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 4), 0, 0));
    add(shtmlCheck, new GridBagConstraints(0, 3, 3, 1, 0.0D, 0.0D, 17, 2, new Insets(4, 0, 2, 4), 0, 0));
    
    // Update the control states when the item is toggled.
    // This is also called from within the itemStateChanged()
    // handler below.
    shtmlCheck.addActionListener(new ActionListener() {
      private final ServletWizardPage2 page;

      public void actionPerformed(ActionEvent event) {
        onMethodToggled(page);
      }
    
      {
        page = ServletWizardPage2.this;
      }
    });
    
    doGetCheck.addActionListener(new ActionListener() {
      private final ServletWizardPage2 page;

      public void actionPerformed(ActionEvent event) {
        onMethodToggled(page);
      }
    
      {
        page = ServletWizardPage2.this;
      }
    });
    
    // Anchor 18 is NORTHWEST and fill 1 is BOTH. The color row and the two radios occupy columns
    // 1–2 of rows 4–6. The row-99 filler with weight 1.0 pushes everything to the top.
    add(leftPanel, new GridBagConstraints(0, 4, 1, 3, 0.0D, 0.0D, 18, 1, new Insets(0, 0, 0, 0), 8, 8));
    add(colorLabel, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
    add(colorCombo, new GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 4, 4, 4), 0, 0));
    add(servletTagRadio, new GridBagConstraints(1, 5, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 0, 2, 4), 0, 0));
    add(arefRadio, new GridBagConstraints(1, 6, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 0, 2, 4), 0, 0));
    add(fillerPanel, new GridBagConstraints(0, 99, 3, 1, 1.0D, 1.0D, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
    
    // Grouping makes the servlet-tag and anchor radios mutually exclusive.
    buttonGroup.add(servletTagRadio);
    buttonGroup.add(arefRadio);
  }

  // Store the selected content type and update the controls.
  public void itemStateChanged( ItemEvent event )
  {
    // Only SELECTED events (value 1) are handled. The content type is stored before updateControls
    // runs, so wantsHtml sees the new value; for example, a type for which wantsHtml is false
    // disables the SHTML checkbox at once.
    if (event.getStateChange() == 1) 
    {
      state.setContentType(contentTypeCombo.getModel().getSelectedItem().toString());
      updateControls();
    }
  }

  /**
   *	If the SHTML file already exists, ask user if it should be overwritten.
   *
   *	@see		  BasicWizardPage
   */
  public void checkPage() throws VetoException
  {
    // The content type is stored again here, so the state holds the current choice even when no
    // item event fired.
    state.setContentType(contentTypeCombo.getModel().getSelectedItem().toString());
    // The overwrite check runs only when an SHTML file was requested; declining the prompt vetoes
    // the page.
    if (shtmlCheck.isSelected())
    {
      Url url = new Url(new File(state.getSHTMLFileName()));
      if (!OverWriteCheck.check(state.getHost(), url))
        throw new VetoException();
    }
  }

  // Enable/disable the controls for the UI's current
  // state of the SHTML checkbox.
  private void updateControls()
  {
    // For example, if the state reports HTML, SHTML is checked and doGet is unchecked, then the
    // color controls are enabled but both link radios are disabled. A checkbox that is disabled
    // but still checked disables every SHTML option.
    shtmlCheck.setEnabled(state.wantsHtml());
    if (shtmlCheck.isEnabled() && shtmlCheck.isSelected())
    {
      colorLabel.setEnabled(true);
      colorCombo.setEnabled(true);
      servletTagRadio.setEnabled(doGetCheck.isSelected());
      arefRadio.setEnabled(doGetCheck.isSelected());
    }
    else
    {
      colorLabel.setEnabled(false);
      colorCombo.setEnabled(false);
      arefRadio.setEnabled(false);
      servletTagRadio.setEnabled(false);
    }
  }

  // Clean up
  public void deactivated()
  {
    // Removes the listener that activated adds, so repeated activation does not register it twice.
    contentTypeCombo.removeItemListener(this);
  }

  // Retrieve any settings from the state object
  public void activated( WizardHost host )
  {
    super.activated(host);
    host.setFinishEnabled(true);
    // The stored type is selected before the listener is attached, so restoring it does not fire
    // itemStateChanged.
    contentTypeCombo.setSelectedItem(state.getContentType());
    contentTypeCombo.addItemListener(this);
    shtmlCheck.setSelected(state.wantsSHTML());
    // The anchor radio is chosen only when the state wants an anchor and not a servlet tag; every
    // other combination falls back to the servlet tag.
    if (state.wantsARef() && !state.wantsServletTag())
    {
      arefRadio.setSelected(true);
    }
    else
    {
      servletTagRadio.setSelected(true);
    }
    updateControls();
  }

  public ServletWizardPage2( ServletState servletState )
  {
    // The combo is filled from ServletState.CONTENT_TYPES, and doGet starts checked, which leaves
    // the link radios enabled by default once SHTML is chosen.
    contentTypeCombo = new JComboBox(ServletState.CONTENT_TYPES);
    doGetCheck = new JCheckBox("doGet()", true);
    doPostCheck = new JCheckBox("doPost()");
    doPutCheck = new JCheckBox("doPut()");
    doDeleteCheck = new JCheckBox("doDelete()");
    shtmlCheck = new JCheckBox(ServletResources.getString(44));
    servletTagRadio = new JRadioButton(ServletResources.getString(108));
    arefRadio = new JRadioButton(ServletResources.getString(43));
    buttonGroup = new ButtonGroup();
    colorLabel = new JLabel(ServletResources.getString(3));
    customColors = (new Color[] {java.awt.Color.orange, new Color(255, 255, 192), Color.lightGray, Color.lightGray, Color.lightGray, Color.lightGray, Color.lightGray, Color.lightGray});
    colorCombo = new ColorCombo(null, 4, 2);
    contentTypePanel = new JPanel(new GridBagLayout());
    methodsPanel = new JPanel(new GridBagLayout());
    spacerPanel = new JPanel(new GridBagLayout());
    leftPanel = new JPanel();
    fillerPanel = new JPanel();
    
    state = servletState;
    // An exception in initialize is printed, and the page is still constructed.
    try { initialize(); }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
