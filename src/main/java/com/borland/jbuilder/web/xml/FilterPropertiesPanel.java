/*
 * Edits one filter entry, held in the inherited element field as a FilterDescriptor. load copies
 * the entry's icons, class name, display name, description and init parameters into the icon
 * panel, the text fields and the parameters panel, and store copies them back. The constructor
 * builds the layout through initIcon, and the browse button fills the class name from a class
 * browser over the current project. store trims the text fields but saves the description exactly
 * as typed, so a load followed by a store can drop spaces around those fields.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.runtime.servlet.FilterDescriptor;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FilterPropertiesPanel extends EditorPanel {

  GridBagLayout layout = new GridBagLayout();
  ParametersPanel parametersPanel = new ParametersPanel();
  JPanel fieldsPanel = new JPanel();
  GridBagLayout fieldsLayout = new GridBagLayout();
  JLabel displayNameLabel = new JLabel();
  IconPanel iconPanel = new IconPanel();
  JTextField displayNameField = new JTextField();
  JLabel descriptionLabel = new JLabel();
  JLabel classNameLabel = new JLabel();
  JTextField classNameField = new JTextField();
  JScrollPane descriptionScroll = new JScrollPane();
  JTextArea descriptionArea = new JTextArea();
  JButton browseButton = new JButton();
  /**
   * Titled, etched border with 4-pixel padding inside on the left, bottom and right; initIcon
   * builds it and applies it only to the parameters panel.
   */
  Border border;

  /**
   * Only a non-empty class name from the dialog replaces the field; null or an empty string leaves
   * the current value as it was.
   */
  void browseClass(ActionEvent actionevent)
  {
    PackageBrowserTree packagebrowsertree = new PackageBrowserTree(getViewer().getContext().getNode().getProject());
    String className = PackageBrowserDialog.showClassBrowserDialog(this, XmlResources.getString(144), packagebrowsertree);
    if(className != null && className.length() > 0)
      classNameField.setText(className);
  }

  void initIcon() throws Exception
  {
    // The compound border nests an empty 0/4/4/4 inset inside the titled etched border, so the
    // parameters table sits 4 pixels in from the frame's sides and bottom.
    border = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), XmlResources.getString(87)), BorderFactory.createEmptyBorder(0, 4, 4, 4));
    setLayout(layout);
    fieldsPanel.setLayout(fieldsLayout);
    displayNameLabel.setLabelFor(displayNameField);
    displayNameLabel.setText(XmlResources.getString(42));
    descriptionLabel.setLabelFor(descriptionArea);
    descriptionLabel.setText(XmlResources.getString(38));
    classNameLabel.setLabelFor(classNameField);
    classNameLabel.setText(XmlResources.getString(79));
    descriptionArea.setWrapStyleWord(true);
    descriptionArea.setLineWrap(true);
    // Style 0 is Font.PLAIN, so the description uses a plain 12-point Dialog font.
    descriptionArea.setFont(new Font("Dialog", 0, 12));
    parametersPanel.setBorder(border);
    descriptionScroll.setBorder(BorderFactory.createBevelBorder(1, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98)));
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        browseClass(e);
      }

    });
    // Outer grid: the icon panel is in row 0, the fields panel in row 2 and the parameters panel
    // in row 3, with row 1 left empty; the fields panel (weighty 1) and the parameters panel
    // (weighty 6) split extra height in that ratio.
    add(iconPanel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(8, 8, 4, 8), 0, 0));
    add(fieldsPanel, new GridBagConstraints(0, 2, 2, 1, 0.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
    // Inner grid: labels sit in column 0 anchored north-west (18) and fields in column 1 stretch
    // horizontally; the browse button takes column 2 beside the class name, so the display-name
    // field and the description span two columns to line up with it.
    fieldsPanel.add(classNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(6, 8, 4, 4), 0, 0));
    fieldsPanel.add(classNameField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 8), 0, 0));
    fieldsPanel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(4, 0, 4, 8), 0, 0));
    fieldsPanel.add(displayNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(6, 8, 4, 4), 0, 0));
    fieldsPanel.add(displayNameField, new GridBagConstraints(1, 1, 2, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 8), 0, 0));
    fieldsPanel.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(6, 8, 4, 4), 0, 0));
    fieldsPanel.add(descriptionScroll, new GridBagConstraints(1, 2, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(4, 4, 4, 8), 0, 0));
    // The text area becomes the scroll pane's view through its viewport.
    descriptionScroll.getViewport().add(descriptionArea, null);
    add(parametersPanel, new GridBagConstraints(0, 3, 1, 1, 2D, 6D, 10, 1, new Insets(4, 8, 8, 8), 0, 0));
  }

  public void store()
  {
    // The cast requires element to hold a FilterDescriptor; any other type throws
    // ClassCastException.
    FilterDescriptor filter = (FilterDescriptor)element;
    filter.setLargeIcon(iconPanel.largeIconField.getText().trim());
    filter.setSmallIcon(iconPanel.smallIconField.getText().trim());
    filter.setClassName(classNameField.getText().trim());
    filter.setDisplayName(displayNameField.getText().trim());
    // Unlike the other fields, the description is not trimmed, so its line breaks and edge
    // whitespace are kept.
    filter.setDescription(descriptionArea.getText());
    filter.setInitParameters(parametersPanel.getDataMap());
  }

  public void load()
  {
    FilterDescriptor filter = (FilterDescriptor)element;
    iconPanel.largeIconField.setText(filter.getLargeIcon());
    iconPanel.smallIconField.setText(filter.getSmallIcon());
    classNameField.setText(filter.getClassName());
    displayNameField.setText(filter.getDisplayName());
    descriptionArea.setText(filter.getDescription());
    parametersPanel.setData(filter.getInitParameters());
  }

  public String getElementName()
  {
    // Returns the descriptor's own name, not the text of the display-name field.
    return ((FilterDescriptor)element).getName();
  }

  public String getTitleFormat()
  {
    return XmlResources.getString(82);
  }

  public String getName()
  {
    // Overrides Component.getName with a fixed string, unlike getTitleFormat, which reads a
    // resource string.
    return "FilterDescriptor";
  }

  public FilterPropertiesPanel()
  {
    try
    {
      // Errors from building the layout are printed rather than thrown, so construction completes
      // even if initIcon stops partway.
      initIcon();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
