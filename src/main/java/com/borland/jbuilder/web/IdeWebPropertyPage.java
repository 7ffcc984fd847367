/*
 * Builds a Swing settings page that edits three of IdeWebPropertyGroup's global properties: a
 * check box for the clipboard option, and three exclusive radio buttons that together stand for
 * the combined state of USE_IDEBROWSER and ATTACH_TO_RUNNING. readProperties turns the two
 * booleans into one selected radio and writeProperties turns the selected radio back into the two
 * booleans, so both rely on the constructor having laid out the components first. JSP_SOURCE_FIRST
 * is not edited here.
 */
package com.borland.jbuilder.web;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * This is a PropertyPage designed to allow the user to change the Web View and
 * launch options of the IDE.
 */
public class IdeWebPropertyPage extends PropertyPage {

  public IdeWebPropertyPage() {
    // A layout failure is printed and swallowed, so the page is still created even if only part of
    // it was built.
    try {
      layoutComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DWebConfig;
  }

  public void writeProperties() {
    IdeWebPropertyGroup.CLIPBOARD_URI.setBoolean(clipboardUriCheckBox.isSelected());
    // Web View is on for either of the other two radios; only the no-Web-View choice turns it off.
    IdeWebPropertyGroup.USE_IDEBROWSER.setBoolean(!noWebViewRadio.isSelected());
    // With no Web View chosen, attach is stored as false, so reading the settings back selects the
    // same radio.
    IdeWebPropertyGroup.ATTACH_TO_RUNNING.setBoolean(attachToRunningRadio.isSelected());
  }

  public void readProperties() {
    clipboardUriCheckBox.setSelected(IdeWebPropertyGroup.CLIPBOARD_URI.getBoolean());
    // Each flag combination selects one radio: use on and attach on gives attach-to-running, use
    // on and attach off gives launch-new-process, and use off gives no Web View whatever attach
    // holds.
    if (IdeWebPropertyGroup.USE_IDEBROWSER.getBoolean()) {
      if (IdeWebPropertyGroup.ATTACH_TO_RUNNING.getBoolean())
        attachToRunningRadio.setSelected(true);
      else
        launchNewProcessRadio.setSelected(true);
    }
    else
      noWebViewRadio.setSelected(true);
  }

  static final String PAGE_NAME = ResourceStrings.getString(15);

  private JPanel webViewOptionsPanel = new JPanel();
  private JCheckBox clipboardUriCheckBox = new JCheckBox(ResourceStrings.getString(2));
  private JRadioButton launchNewProcessRadio = new JRadioButton(ResourceStrings.getString(4));
  private JRadioButton attachToRunningRadio = new JRadioButton(ResourceStrings.getString(13));
  private JRadioButton noWebViewRadio = new JRadioButton(ResourceStrings.getString(6));

  /**
   * Grouping makes the radios exclusive, so selecting one in readProperties clears whichever was
   * selected before.
   */
  private ButtonGroup buttonGroup = new ButtonGroup();

  private void layoutComponents() throws Exception {
    this.setLayout(new GridBagLayout());

    clipboardUriCheckBox.setMnemonic(ResourceStrings.getString(3).charAt(0));
    launchNewProcessRadio.setMnemonic(ResourceStrings.getString(5).charAt(0));
    attachToRunningRadio.setMnemonic(ResourceStrings.getString(14).charAt(0));
    noWebViewRadio.setMnemonic(ResourceStrings.getString(7).charAt(0));

    webViewOptionsPanel.setBorder(
        new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), ResourceStrings.getString(18)));

    buttonGroup.add(launchNewProcessRadio);
    buttonGroup.add(attachToRunningRadio);
    buttonGroup.add(noWebViewRadio);

    add(clipboardUriCheckBox,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 2, 8), 0, 0));
    // The options panel has vertical weight 1.0 and a northwest anchor, so spare height goes to
    // its cell and the controls stay at the top.
    add(webViewOptionsPanel,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 6, 2, 6), 0, 0));

    webViewOptionsPanel.setLayout(new GridBagLayout());
    webViewOptionsPanel.add(launchNewProcessRadio,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 2, 8), 0, 0));
    webViewOptionsPanel.add(attachToRunningRadio,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 2, 8), 0, 0));
    webViewOptionsPanel.add(noWebViewRadio,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));
  }
}
