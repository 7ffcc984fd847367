package com.borland.primetime.ide;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ColorCombo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The Browser page of the IDE Options: look and feel, keymap, error text color
 * and the tabs of the content pane.
 */
public class BrowserPropertyPage extends PropertyPage
{
  /**
   * Values of PROP_INSERT_TAB_RULE in the order the insertion combo lists them.
   */
  private static final int[] INSERT_RULES = {
    BrowserPropertyGroup.TABS_INSERT_SORT_ALPHABETIC,
    BrowserPropertyGroup.TABS_INSERT_SORT_DISPLAY,
    BrowserPropertyGroup.TABS_INSERT_AT_BEGINNING,
    BrowserPropertyGroup.TABS_INSERT_AT_END,
    BrowserPropertyGroup.TABS_INSERT_TO_LEFT,
    BrowserPropertyGroup.TABS_INSERT_TO_RIGHT};

  /**
   * Read once; the look and feel combo's indexes match this array, which readProperties and
   * writeProperties rely on.
   */
  private UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
  private JComboBox lookAndFeelCombo = new JComboBox();
  private JComboBox keymapCombo = new JComboBox();
  private JButton customizeButton = new JButton(MessageBundle.getString(89));
  private ColorCombo errorColorCombo = new ColorCombo();
  /**
   * The selected index is stored as PROP_TABS_LABEL as it is, so the items must stay in the order
   * of the label values.
   */
  private JComboBox labelCombo = new JComboBox(new String[] {
    MessageBundle.getString(384), MessageBundle.getString(387),
    MessageBundle.getString(386), MessageBundle.getString(385)});
  /**
   * The selected index is stored as PROP_TABS_PLACEMENT as it is.
   */
  private JComboBox orientationCombo = new JComboBox(new String[] {
    MessageBundle.getString(391), MessageBundle.getString(393)});
  /**
   * Must stay in the order of INSERT_RULES, which maps an index to its rule.
   */
  private JComboBox insertCombo = new JComboBox(new String[] {
    MessageBundle.getString(158), MessageBundle.getString(161), MessageBundle.getString(159),
    MessageBundle.getString(160), MessageBundle.getString(162), MessageBundle.getString(163)});

  public BrowserPropertyPage()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      // A failure here leaves the page partly built rather than failing its creation.
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    for (int i = 0; i < lookAndFeels.length; i++)
      lookAndFeelCombo.addItem(lookAndFeels[i].getName());
    String[] keymaps = KeymapManager.getRegisteredKeymapNames();
    // A null list adds no keymaps, and a name registered twice is listed once.
    for (int i = 0; keymaps != null && i < keymaps.length; i++)
    {
      if (((javax.swing.DefaultComboBoxModel) keymapCombo.getModel()).getIndexOf(keymaps[i]) < 0)
        keymapCombo.addItem(keymaps[i]);
    }
    customizeButton.setMnemonic(MessageBundle.getString(168).charAt(0));
    customizeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        EditorManager.customizeKeymap(keymapCombo.getSelectedItem());
      }
    });

    setLayout(new GridBagLayout());
    int row = 0;
    row = addRow(this, row, MessageBundle.getString(172), MessageBundle.getString(173).charAt(0), lookAndFeelCombo, null);
    row = addRow(this, row, MessageBundle.getString(169), MessageBundle.getString(170).charAt(0), keymapCombo, customizeButton);
    row = addRow(this, row, MessageBundle.getString(118), MessageBundle.getString(119).charAt(0), errorColorCombo, null);

    JPanel tabsPanel = new JPanel(new GridBagLayout());
    tabsPanel.setBorder(BorderFactory.createTitledBorder(MessageBundle.getString(394)));
    int tabRow = 0;
    tabRow = addRow(tabsPanel, tabRow, MessageBundle.getString(388), MessageBundle.getString(389).charAt(0), labelCombo, null);
    tabRow = addRow(tabsPanel, tabRow, MessageBundle.getString(390), MessageBundle.getString(392).charAt(0), orientationCombo, null);
    tabRow = addRow(tabsPanel, tabRow, MessageBundle.getString(418), MessageBundle.getString(419).charAt(0), insertCombo, null);
    // The tabs panel spans all three columns of the page grid.
    add(tabsPanel, new GridBagConstraints(0, row++, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4, 8), 0, 0));
    // The filler takes all spare height (weighty 1), so the rows stay at the top.
    add(new JPanel(), new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Adds a label, its field and an optional button on one row of the panel.
   */
  private static int addRow(JPanel panel, int row, String text, char mnemonic, JComboBox field, JButton button)
  {
    JLabel label = new JLabel(text);
    label.setDisplayedMnemonic(mnemonic);
    label.setLabelFor(field);
    panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(4, 8, 4, 4), 0, 0));
    // Without a button the field spans two columns, so its right edge lines up with rows that have
    // one.
    panel.add(field, new GridBagConstraints(1, row, button == null ? 2 : 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));
    if (button != null)
      panel.add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 0, 4, 8), 0, 0));
    return row + 1;
  }

  public void readProperties()
  {
    String lookAndFeel = Browser.getIDELookAndFeelClassName();
    for (int i = 0; i < lookAndFeels.length; i++)
    {
      if (lookAndFeels[i].getClassName().equals(lookAndFeel))
        lookAndFeelCombo.setSelectedIndex(i);
    }
    keymapCombo.setSelectedItem(BrowserPropertyGroup.PROP_KEYMAP.getValue());
    Object custom = BrowserPropertyGroup.ERROR_CUSTOM_COLORS.getValue();
    if (custom != null)
      errorColorCombo.setCustomColors(ColorCombo.decodeColors(custom.toString()));
    errorColorCombo.setSelectedColor(BrowserPropertyGroup.getErrorTextForegroundColor());
    // A stored value out of range selects the first item: 7 with 4 items gives 0.
    labelCombo.setSelectedIndex(clip(BrowserPropertyGroup.PROP_TABS_LABEL.getInteger(), labelCombo));
    orientationCombo.setSelectedIndex(clip(BrowserPropertyGroup.PROP_TABS_PLACEMENT.getInteger(), orientationCombo));
    int rule = BrowserPropertyGroup.PROP_INSERT_TAB_RULE.getInteger();
    // An unknown rule leaves the insertion combo as it was.
    for (int i = 0; i < INSERT_RULES.length; i++)
    {
      if (INSERT_RULES[i] == rule)
        insertCombo.setSelectedIndex(i);
    }
  }

  private static int clip(int value, JComboBox combo)
  {
    return value >= 0 && value < combo.getItemCount() ? value : 0;
  }

  public void writeProperties()
  {
    int index = lookAndFeelCombo.getSelectedIndex();
    // The look and feel is applied only when it changed, and not when nothing is selected (index
    // -1).
    if (index >= 0 && !lookAndFeels[index].getClassName().equals(Browser.getIDELookAndFeelClassName()))
    {
      BrowserPropertyGroup.PROP_LOOKNFEEL.setValue(lookAndFeels[index].getClassName());
      BrowserPropertyGroup.updateLookAndFeel();
    }
    Object keymap = keymapCombo.getSelectedItem();
    // The keymap is updated only when it changed.
    if (keymap != null && !keymap.toString().equals(BrowserPropertyGroup.PROP_KEYMAP.getValue()))
    {
      BrowserPropertyGroup.PROP_KEYMAP.setValue(keymap.toString());
      BrowserPropertyGroup.updateKeymap();
    }
    BrowserPropertyGroup.ERROR_CUSTOM_COLORS.setValue(ColorCombo.encodeColors(errorColorCombo.getCustomColors()));
    BrowserPropertyGroup.setErrorTextForegroundColor(errorColorCombo.getSelectedColor());
    BrowserPropertyGroup.PROP_TABS_LABEL.setInteger(labelCombo.getSelectedIndex());
    BrowserPropertyGroup.PROP_TABS_PLACEMENT.setInteger(orientationCombo.getSelectedIndex());
    BrowserPropertyGroup.PROP_INSERT_TAB_RULE.setInteger(INSERT_RULES[insertCombo.getSelectedIndex()]);
    // Called once, after all the tab properties are written.
    BrowserPropertyGroup.updateContentManager();
  }

  public HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_OBrowser;
  }
}
