package com.borland.primetime.editor;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.ProjectAutoProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The editor settings: tab size, block indent, backup level and, per project,
 * the line ending of saved files. Its "Editor" page of the IDE Options holds the
 * pages of every group answering EditorManager.EDITOR_TOPIC, the first being the
 * general editor options.
 */
public class EditorPropertyGroup implements PropertyGroup
{
  public static final String CATEGORY = "editor";
  public static final String PAGE_NAME = EditorStrings.getString(102);

  public static final GlobalIntegerProperty TAB_SIZE = new GlobalIntegerProperty(CATEGORY, "tabSize", 8);
  public static final GlobalIntegerProperty BLOCK_INDENT = new GlobalIntegerProperty(CATEGORY, "blockIndent", 2);
  /**
   * How many backups of a saved file are kept.
   */
  public static final GlobalIntegerProperty BACKUP_LEVEL = new GlobalIntegerProperty(CATEGORY, "backupLevel", 5);
  /**
   * Line ending of the saved files of a project: "0" as read from the file, "1"
   * the system's, "2" DOS, "3" Unix, "4" Macintosh.
   */
  public static final ProjectAutoProperty LINE_ENDING_STYLE = new ProjectAutoProperty(CATEGORY, "lineEndingStyle", "0");

  public void initializeProperties()
  {
    EditorManager.setTabSize(TAB_SIZE.getInteger());
    EditorManager.setBlockIndent(BLOCK_INDENT.getInteger());
  }

  public PropertyPageFactory getPageFactory(Object topic)
  {
    // A null topic gives the top-level Editor page of the IDE Options. EDITOR_TOPIC gives the
    // general options tab nested inside it. Both use PAGE_NAME.
    if (topic == null)
    {
      return new PropertyPageFactory(PAGE_NAME, EditorStrings.getString(103))
      {
        public PropertyPage createPropertyPage()
        {
          return new EditorPage();
        }
      };
    }
    if (topic == EditorManager.EDITOR_TOPIC)
    {
      return new PropertyPageFactory(PAGE_NAME, EditorStrings.getString(104))
      {
        public PropertyPage createPropertyPage()
        {
          return new OptionsPage();
        }

        public int getDisplaySequence()
        {
          // -1 puts this tab before the other pages that answer EDITOR_TOPIC, such as Display.
          return -1;
        }
      };
    }
    return null;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    PropertyManager.registerPropertyGroup(new EditorPropertyGroup());
  }

  /**
   * The Editor page of the IDE Options: a tab for each editor page.
   */
  static class EditorPage extends NestingPropertyPage
  {
    EditorPage()
    {
      super(new BorderLayout());
      add(getNestedTabbedPane(), BorderLayout.CENTER);
    }

    public void readProperties()
    {
      // The nested tabs are made from every factory that answers EDITOR_TOPIC, this group's own
      // OptionsPage included.
      createNestedPages(PropertyManager.getPageFactories(EditorManager.EDITOR_TOPIC));
    }
  }

  /**
   * The general editor options: tab size, block indent, backup level and the
   * boolean options of EditorManager by category.
   */
  static class OptionsPage extends PropertyPage
  {
    /**
     * The listed values are only suggestions. The combos are editable, so any number can be typed,
     * and isPageValid checks it.
     */
    private static final String[] SIZES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "12", "16"};
    private static final String[] LEVELS = {"0", "1", "2", "3", "4", "5", "10", "30", "90"};
    private JComboBox tabSizeCombo = new JComboBox(SIZES);
    private JComboBox blockIndentCombo = new JComboBox(SIZES);
    private JComboBox backupCombo = new JComboBox(LEVELS);
    /**
     * Each BooleanEditorOption is mapped to its check box. readProperties and writeProperties walk
     * these keys, so only options given a box are read or written.
     */
    private HashMap checks = new HashMap();

    OptionsPage()
    {
      setLayout(new GridBagLayout());
      tabSizeCombo.setEditable(true);
      blockIndentCombo.setEditable(true);
      backupCombo.setEditable(true);
      JPanel sizes = new JPanel(new GridBagLayout());
      addCombo(sizes, 0, EditorStrings.getString(293), EditorStrings.getString(294).charAt(0), tabSizeCombo);
      addCombo(sizes, 1, EditorStrings.getString(29), EditorStrings.getString(30).charAt(0), blockIndentCombo);
      addCombo(sizes, 2, EditorStrings.getString(18), EditorStrings.getString(20).charAt(0), backupCombo);
      int row = 0;
      add(sizes, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(8, 8, 4, 8), 0, 0));

      ArrayList categories = new ArrayList();
      HashMap panels = new HashMap();
      EditorOption[] options = EditorManager.getEditorOptions();
      for (int i = 0; i < options.length; i++)
      {
        // Only boolean options get a check box. Other kinds of options are left out of this page.
        if (!(options[i] instanceof BooleanEditorOption))
          continue;
        EditorOptionCategory category = options[i].getCategory();
        // There is one titled panel per category, and a null category gets an untitled one. The
        // categories list keeps the panels in first-seen order, which the HashMap does not.
        JPanel panel = (JPanel) panels.get(category);
        if (panel == null)
        {
          panel = new JPanel(new GridBagLayout());
          panel.setBorder(BorderFactory.createTitledBorder(category != null ? category.getText() : ""));
          panels.put(category, panel);
          categories.add(category);
        }
        JCheckBox check = new JCheckBox(options[i].getText());
        checks.put(options[i], check);
        // The component count is used as the row, so each check box goes below the previous one.
        panel.add(check, new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
      }
      for (int i = 0; i < categories.size(); i++)
        add((JPanel) panels.get(categories.get(i)), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 8), 0, 0));
      // This empty filler takes all extra height (weighty 1.0), so the panels stay at the top.
      add(new JPanel(), new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private static void addCombo(JPanel panel, int row, String text, char mnemonic, JComboBox combo)
    {
      JLabel label = new JLabel(text);
      label.setDisplayedMnemonic(mnemonic);
      label.setLabelFor(combo);
      panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 0, 2, 4), 0, 0));
      panel.add(combo, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
    }

    public void readProperties()
    {
      // Since the combos are editable, a stored value that is not in the list, such as 11, still
      // shows.
      tabSizeCombo.setSelectedItem(String.valueOf(EditorManager.getTabSize()));
      blockIndentCombo.setSelectedItem(String.valueOf(EditorManager.getBlockIndent()));
      backupCombo.setSelectedItem(String.valueOf(BACKUP_LEVEL.getInteger()));
      Object[] options = checks.keySet().toArray();
      for (int i = 0; i < options.length; i++)
        ((JCheckBox) checks.get(options[i])).setSelected(((BooleanEditorOption) options[i]).getBoolean());
    }

    private static int number(JComboBox combo)
    {
      try
      {
        // Reads the editor's text rather than the selected item, so a typed value counts before it
        // is committed. " 4 " gives 4. Text that is not a number gives -1, which fails every check
        // below.
        return Integer.parseInt(String.valueOf(combo.getEditor().getItem()).trim());
      }
      catch (NumberFormatException ex)
      {
        return -1;
      }
    }

    public boolean isPageValid()
    {
      // Tab size and block indent must be at least 1. The backup level may be 0.
      if (number(tabSizeCombo) < 1)
      {
        reportValidationError(tabSizeCombo, EditorStrings.getString(293));
        return false;
      }
      if (number(blockIndentCombo) < 1)
      {
        reportValidationError(blockIndentCombo, EditorStrings.getString(29));
        return false;
      }
      if (number(backupCombo) < 0)
      {
        reportValidationError(backupCombo, EditorStrings.getString(18));
        return false;
      }
      return true;
    }

    public void writeProperties()
    {
      // Tab size and indent are passed to EditorManager only when they changed, and so is each
      // check box. The backup level is always stored.
      if (number(tabSizeCombo) != EditorManager.getTabSize())
        EditorManager.setTabSize(number(tabSizeCombo));
      if (number(blockIndentCombo) != EditorManager.getBlockIndent())
        EditorManager.setBlockIndent(number(blockIndentCombo));
      BACKUP_LEVEL.setInteger(number(backupCombo));
      Object[] options = checks.keySet().toArray();
      for (int i = 0; i < options.length; i++)
      {
        BooleanEditorOption option = (BooleanEditorOption) options[i];
        boolean value = ((JCheckBox) checks.get(option)).isSelected();
        if (value != option.getBoolean())
          EditorManager.setOptionValue(option, value);
      }
    }

    public HelpTopic getHelpTopic()
    {
      return PrimetimeHelp.TOPIC_OEditor;
    }
  }
}
