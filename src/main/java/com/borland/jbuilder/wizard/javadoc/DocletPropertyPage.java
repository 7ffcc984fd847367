/*
 * Shows the Javadoc doclet options for one node as a wizard page, with check boxes for generated
 * parts and tags plus a free-text field for extra options. The constructor only builds and lays
 * out the widgets; readProperties copies the node's stored values into them and writeProperties
 * copies them back, each box stored as "1" or "0". Two boxes depend on a parent box: split index
 * on index and deprecated list on @deprecated, so they are enabled only while the parent is
 * checked. Under the 1.1 doclet, split index and @use are disabled. Package-level static accessors
 * give the anonymous listeners access to the private boxes and the doclet name.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DocletPropertyPage extends WizardPropertyPage
{
  private JPanel generatePanel = new JPanel();
  private JCheckBox treeCheck = new JCheckBox();
  private JCheckBox navbarCheck = new JCheckBox();
  private JCheckBox indexCheck = new JCheckBox();
  private JCheckBox splitIndexCheck = new JCheckBox();

  private JPanel tagPanel = new JPanel();
  private JCheckBox useCheck = new JCheckBox();
  private JCheckBox authorCheck = new JCheckBox();
  private JCheckBox versionCheck = new JCheckBox();
  private JCheckBox deprecatedCheck = new JCheckBox();
  private JCheckBox deprecatedListCheck = new JCheckBox();

  private JPanel checkBoxPanel = new JPanel();
  private JPanel additionalOptionsPanel = new JPanel();
  private JLabel additionalOptionsLabel = new JLabel();
  /**
   * The preferred width is capped so that a long options string cannot widen the whole page. For
   * example, a preferred size of 350 wide becomes 200, and the height is left as computed.
   */
  private JTextField additionalOptionsField = new JTextField() {
    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      if (d.width > MAX_FIELD_WIDTH)
      {
        d.width = MAX_FIELD_WIDTH;
      }
      return d;
    }
  };

  /**
   * This is the node whose properties are read and written, and whose doclet class decides the 1.1
   * case. It is set once in the constructor.
   */
  private Node node;

  private static final String DEPRECATED_TAG = "@deprecated";
  private static final String VERSION_TAG = "@version";
  private static final String AUTHOR_TAG = "@author";
  private static final String USE_TAG = "@use";
  private static final int MAX_FIELD_WIDTH = 200;

  /**
   * Only the selection state is saved, never the enabled state, so a disabled box that is still
   * checked is written as "1". The options text is trimmed, so "  -private " is stored as
   * "-private" and a blank field as "".
   */
  public void writeProperties()
  {
    DocletPropertyGroup.GENERATE_TREE.setValue(node, treeCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.GENERATE_NAVBAR.setValue(node, navbarCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.GENERATE_INDEX.setValue(node, indexCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.GENERATE_SPLITINDEX.setValue(node, splitIndexCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.TAG_USE.setValue(node, useCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.TAG_AUTHOR.setValue(node, authorCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.TAG_VERSION.setValue(node, versionCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.TAG_DEPRECATED.setValue(node, deprecatedCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.TAG_DEPRECATEDLIST.setValue(node, deprecatedListCheck.isSelected() ? "1" : "0");
    DocletPropertyGroup.TAG_ADDITONAL_OPTIONS.setValue(node, additionalOptionsField.getText().trim());
  }

  /**
   * A box is checked only if its stored value is exactly "1"; "0" or any other string leaves it
   * unchecked.
   */
  public void readProperties()
  {
    treeCheck.setSelected(DocletPropertyGroup.GENERATE_TREE.getValue(node).equals("1"));
    navbarCheck.setSelected(DocletPropertyGroup.GENERATE_NAVBAR.getValue(node).equals("1"));
    indexCheck.setSelected(DocletPropertyGroup.GENERATE_INDEX.getValue(node).equals("1"));
    splitIndexCheck.setSelected(DocletPropertyGroup.GENERATE_SPLITINDEX.getValue(node).equals("1"));
    // The enabled state has to be set again here because setSelected does not fire the
    // ActionListeners that normally keep the dependent boxes in step.
    splitIndexCheck.setEnabled(indexCheck.isSelected());
    useCheck.setSelected(DocletPropertyGroup.TAG_USE.getValue(node).equals("1"));
    authorCheck.setSelected(DocletPropertyGroup.TAG_AUTHOR.getValue(node).equals("1"));
    versionCheck.setSelected(DocletPropertyGroup.TAG_VERSION.getValue(node).equals("1"));
    deprecatedCheck.setSelected(DocletPropertyGroup.TAG_DEPRECATED.getValue(node).equals("1"));
    deprecatedListCheck.setSelected(DocletPropertyGroup.TAG_DEPRECATEDLIST.getValue(node).equals("1"));
    deprecatedListCheck.setEnabled(deprecatedCheck.isSelected());
    String options = DocletPropertyGroup.TAG_ADDITONAL_OPTIONS.getValue(node);
    if (options != null)
    {
      additionalOptionsField.setText(options.trim());
      // Moving the caret to the start keeps the beginning of a long option string visible in the
      // width-capped field.
      additionalOptionsField.setCaretPosition(0);
    }

    //  split index and @use are disabled for the 1.1 doclet
    if (DocletOneOne.docletName.equals(getDocletName()))
    {
      splitIndexCheck.setEnabled(false);
      useCheck.setEnabled(false);
    }
  }

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_WJavadocPage4;
  }

  /**
   * The page has no fields to check, so it always lets the wizard continue.
   */
  public boolean validateDialog()
  {
    return true;
  }

  public Icon getSmallIcon()
  {
    return JavadocWizard.ICON_JAVADOCWIZARD_32;
  }

  public Icon getLargeIcon()
  {
    return JavadocWizard.ICON_JAVADOCWIZARD_LARGE;
  }

  public String getInstructions()
  {
    // The instructions are two resource messages joined with no separator between them.
    return ResourceStrings.getMessage(20) + ResourceStrings.getMessage(21);
  }

  public String getTitle()
  {
    return ResourceStrings.getMessage(23);
  }

  /**
   * The name is looked up from the node's current doclet class on each call, so a doclet changed
   * on another page is picked up here.
   */
  private String getDocletName()
  {
    String docletClass = NodePropertyGroup.DOCLET_CLASS.getValue(node);
    return JavadocWizard.getDocletName(docletClass);
  }

  public DocletPropertyPage(Node aNode)
  {
    node = aNode;
    treeCheck.setText(ResourceStrings.getMessage(36));
    // The mnemonic is the first character of a resource message, so an empty message would throw
    // StringIndexOutOfBoundsException.
    treeCheck.setMnemonic(ResourceStrings.getMessage(37).charAt(0));
    navbarCheck.setText(ResourceStrings.getMessage(40));
    navbarCheck.setMnemonic(ResourceStrings.getMessage(41).charAt(0));
    indexCheck.setText(ResourceStrings.getMessage(38));
    indexCheck.setMnemonic(ResourceStrings.getMessage(39).charAt(0));
    splitIndexCheck.setText(ResourceStrings.getMessage(42));
    splitIndexCheck.setMnemonic(ResourceStrings.getMessage(43).charAt(0));
    generatePanel.setLayout(new GridBagLayout());
    generatePanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getMessage(67)));
    generatePanel.add(treeCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    generatePanel.add(navbarCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    generatePanel.add(indexCheck, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // A 20-pixel left inset and ipady of -2 show split index as an indented sub-option of index.
    generatePanel.add(splitIndexCheck, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, -2));
    // This empty filler in the last row takes all the spare height (weighty 1.0) and keeps the
    // boxes packed at the top.
    generatePanel.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // At construction nothing is checked yet, so split index starts disabled until readProperties
    // runs.
    splitIndexCheck.setEnabled(indexCheck.isSelected());
    indexCheck.addActionListener(new ActionListener() {
      private final DocletPropertyPage page = DocletPropertyPage.this;
      public void actionPerformed(ActionEvent e)
      {
        // Under the 1.1 doclet the listener does nothing, so toggling index never re-enables split
        // index there.
        if (!DocletOneOne.docletName.equals(DocletPropertyPage.getDocletNameFor(page)))
        {
          DocletPropertyPage.getSplitIndexCheck(page).setEnabled(DocletPropertyPage.getIndexCheck(page).isSelected());
        }
      }
    });


    useCheck.setText(USE_TAG);
    useCheck.setMnemonic('u');
    authorCheck.setText(AUTHOR_TAG);
    authorCheck.setMnemonic('a');
    versionCheck.setText(VERSION_TAG);
    versionCheck.setMnemonic('v');
    deprecatedCheck.setText(DEPRECATED_TAG);
    deprecatedCheck.setMnemonic('d');
    // The deprecated-list label is a resource message with the @deprecated tag filled into it.
    deprecatedListCheck.setText(Strings.format(ResourceStrings.getMessage(34), DEPRECATED_TAG));
    deprecatedListCheck.setMnemonic(ResourceStrings.getMessage(35).charAt(0));
    tagPanel.setLayout(new GridBagLayout());
    tagPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getMessage(14)));
    tagPanel.add(useCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    tagPanel.add(authorCheck, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    tagPanel.add(versionCheck, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    tagPanel.add(deprecatedCheck, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    tagPanel.add(deprecatedListCheck, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, -2));
    deprecatedListCheck.setEnabled(deprecatedCheck.isSelected());
    deprecatedCheck.addActionListener(new ActionListener() {
      private final DocletPropertyPage page = DocletPropertyPage.this;
      public void actionPerformed(ActionEvent e)
      {
        // Unlike the index listener, this one does not check the doclet, because the 1.1 case does
        // not affect the deprecated list.
        DocletPropertyPage.getDeprecatedListCheck(page).setEnabled(DocletPropertyPage.getDeprecatedCheck(page).isSelected());
      }
    });

    checkBoxPanel.setLayout(new GridBagLayout());
    // The generate and tag panels sit side by side in columns 0 and 1 with equal weight, so they
    // split the width evenly.
    checkBoxPanel.add(generatePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    checkBoxPanel.add(tagPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    additionalOptionsLabel.setText(ResourceStrings.getMessage(2));
    additionalOptionsLabel.setDisplayedMnemonic(ResourceStrings.getMessage(3).charAt(0));
    additionalOptionsLabel.setLabelFor(additionalOptionsField);
    additionalOptionsPanel.setLayout(new GridBagLayout());
    additionalOptionsPanel.add(additionalOptionsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 4), 0, 0));
    // With weightx 1.0, the field takes all the width left over after the label.
    additionalOptionsPanel.add(additionalOptionsField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.add(checkBoxPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    this.add(additionalOptionsPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    // The filler at row 20 takes all the spare height and pushes rows 1 and 2 to the top. The
    // empty rows in between take no space.
    this.add(new JPanel(), new GridBagConstraints(0, 20, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * These static accessors let the anonymous listeners in the constructor reach private state
   * through an explicit page reference.
   */
  static JCheckBox getIndexCheck(DocletPropertyPage page)
  {
    return page.indexCheck;
  }

  static JCheckBox getSplitIndexCheck(DocletPropertyPage page)
  {
    return page.splitIndexCheck;
  }

  static JCheckBox getDeprecatedCheck(DocletPropertyPage page)
  {
    return page.deprecatedCheck;
  }

  static JCheckBox getDeprecatedListCheck(DocletPropertyPage page)
  {
    return page.deprecatedListCheck;
  }

  static String getDocletNameFor(DocletPropertyPage page)
  {
    return page.getDocletName();
  }
}
