/*
 * Shows and stores the per-EJB-group build settings: whether to run ejbc, whether to keep
 * generated files, and extra options text. These are saved as node properties, with "1" or "0" for
 * the check boxes and the trimmed text for the options. The run-ejbc check box controls whether
 * the other two controls are enabled, both when properties are read and whenever it is clicked.
 * Without enterprise features, readProperties loads nothing and only disables the run check box.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class WebLogicBuildPropertyPage extends PropertyPage
{
  private JPanel optionsPanel = new JPanel();
  private JCheckBox runEjbcCheckBox = new JCheckBox();
  private JCheckBox keepGeneratedCheckBox = new JCheckBox();
  private JLabel label = new JLabel();
  private JTextField additionalOptionsField = new JTextField();
  private EJBGRPFileNode node;
  private JBProject project;

  /**
   * Static accessors used by the check box listener, which reaches the page through its own
   * captured reference rather than through the outer instance.
   */
  static JCheckBox getRunEjbcCheckBox(WebLogicBuildPropertyPage page)
  {
    return page.runEjbcCheckBox;
  }

  static void updateOptionsEnabled(WebLogicBuildPropertyPage page, boolean enabled)
  {
    page.setOptionsEnabled(enabled);
  }

  public HelpTopic getHelpTopic()
  {
    return JBuilderHelp.TOPIC_DEjbGroupPropsWebLogic;
  }

  /**
   * A disabled options field also takes the label background colour, so it looks read-only as well
   * as being disabled.
   */
  private void setOptionsEnabled(boolean enabled)
  {
    keepGeneratedCheckBox.setEnabled(enabled);
    label.setEnabled(enabled);
    additionalOptionsField.setEnabled(enabled);
    additionalOptionsField.setBackground(UIManager.getColor(enabled ? "TextField.background" : "Label.background"));
  }

  /**
   * The dependent controls follow the check box's current selection, not the enabled flag, so a
   * disabled but ticked box leaves them enabled.
   */
  private void setRunEjbcEnabled(boolean enabled)
  {
    runEjbcCheckBox.setEnabled(enabled);
    setOptionsEnabled(runEjbcCheckBox.isSelected());
  }

  /**
   * Check boxes are stored as "1" or "0", and the options text is stored trimmed.
   */
  public void writeProperties()
  {
    WebLogicPropertyGroup.RUN_EJBC.setValue(node, (runEjbcCheckBox.isSelected() ? "1" : "0"));
    WebLogicPropertyGroup.KEEP_GENERATED.setValue(node, (keepGeneratedCheckBox.isSelected() ? "1" : "0"));
    WebLogicPropertyGroup.ADDITIONAL_OPTIONS.setValue(node, (additionalOptionsField.getText().trim()));
  }
  
  public void readProperties()
  {
    if (JBuilderInfo.isEnterpriseEnabled() == false)
      setRunEjbcEnabled(false);
    else
    {
      // Only a stored value of exactly "1" ticks the boxes; any other value leaves them unticked.
      runEjbcCheckBox.setSelected(WebLogicPropertyGroup.RUN_EJBC.getValue(node).equals("1"));
      keepGeneratedCheckBox.setSelected(WebLogicPropertyGroup.KEEP_GENERATED.getValue(node).equals("1"));
      additionalOptionsField.setText(WebLogicPropertyGroup.ADDITIONAL_OPTIONS.getValue(node));
      // The enabling must be reapplied after loading, because the listener fires only on user
      // clicks, not on setSelected.
      setOptionsEnabled(runEjbcCheckBox.isSelected());
    }
  }
  
  private void buildLayout() throws Exception
  {
    setLayout(new GridBagLayout());

    optionsPanel.setBorder(new TitledBorder(ResourceMessages.getMessage(11)));
    optionsPanel.setLayout(new GridBagLayout());

    runEjbcCheckBox.setText(ResourceMessages.getMessage(16));
    // Each mnemonic is the first character of its resource string, so those strings must not be
    // empty.
    runEjbcCheckBox.setMnemonic(ResourceMessages.getMessage(17).charAt(0));
    runEjbcCheckBox.addActionListener(new ActionListener()
    {
      WebLogicBuildPropertyPage page = WebLogicBuildPropertyPage.this;
      
      public void actionPerformed(ActionEvent actionEvent)
      {
        WebLogicBuildPropertyPage.updateOptionsEnabled(page, WebLogicBuildPropertyPage.getRunEjbcCheckBox(page).isSelected());
      }
    });
    
    keepGeneratedCheckBox.setText(ResourceMessages.getMessage(18));
    keepGeneratedCheckBox.setMnemonic(ResourceMessages.getMessage(19).charAt(0));

    label.setText(ResourceMessages.getMessage(0));
    label.setDisplayedMnemonic(ResourceMessages.getMessage(1).charAt(0));
    label.setLabelFor(additionalOptionsField);

    // Sub-options are indented 20 pixels against 11 for the run check box, which shows they depend
    // on it.
    optionsPanel.add(runEjbcCheckBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 0, 6), 0, 0));
    optionsPanel.add(keepGeneratedCheckBox, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 6), 0, 0));
    optionsPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 20, 6, 6), 0, 0));
    optionsPanel.add(additionalOptionsField, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 6, 6), 100, 0));

    add(optionsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    // An empty filler panel with vertical weight 1 takes the spare height, keeping the options
    // panel at the top.
    add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * The argument must be an EJBGRPFileNode, because the cast fails for anything else. Layout
   * errors are printed, leaving the page partly built.
   */
  public WebLogicBuildPropertyPage(Object nodeArg)
  {
    node = (EJBGRPFileNode) nodeArg;
    project = (JBProject) ((Node) node).getProject();
    try
    {
      buildLayout();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
