package com.borland.jbuilder.build;

import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Exclude class" choice of the Java build page: a check box, the name of the class the
 * compiler leaves out, and a button to pick the class from the project's classes.
 */
class ExcludeClassPanel extends JPanel implements ActionListener {
  private JCheckBox excludeBox = new JCheckBox();
  private JTextField classField = new JTextField();
  private JButton browseButton = new JButton();
  private JBProject project;

  ExcludeClassPanel() {
    setLayout(new GridBagLayout());
    excludeBox.setText(BuildResources.getString(60));
    excludeBox.setMnemonic(BuildResources.getString(61).charAt(0));
    excludeBox.addActionListener(this);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    add(excludeBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
    add(classField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 8), 0, 0));
    add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Starts unchecked, so the field and the button stay disabled until the box is ticked.
    setExcludeClassEnabled(false);
  }

  /** The project whose classes the button offers. */
  void setProject(JBProject project) {
    this.project = project;
  }

  boolean isExcludeClassEnabled() {
    return excludeBox.isSelected();
  }

  void setExcludeClassEnabled(boolean enabled) {
    excludeBox.setSelected(enabled);
    classField.setEnabled(enabled);
    // The button needs a project because the class browser lists that project's classes.
    // setProject does not refresh the button, so its state only follows on the next call here.
    browseButton.setEnabled(enabled && project != null);
  }

  String getExcludeText() {
    return classField.getText();
  }

  void setExcludeText(String text) {
    classField.setText(text);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == excludeBox) {
      setExcludeClassEnabled(excludeBox.isSelected());
    }
    else if (e.getSource() == browseButton && project != null) {
      String className = PackageBrowserDialog.showClassBrowserDialog(this, BuildResources.getString(62),
                                                                     new PackageBrowserTree(project));
      // A cancelled or empty choice leaves the field's current text unchanged.
      if (className != null && className.length() > 0) {
        classField.setText(className);
      }
    }
  }
}
