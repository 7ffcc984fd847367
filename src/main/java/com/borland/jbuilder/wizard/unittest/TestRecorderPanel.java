/*
 * A panel that collects a class name and package through a `ClassPanel`, plus a directory and two
 * checkbox options. The browse button opens a directory chooser starting at the file system root
 * and writes the chosen path into the directory field. `buildUi` seeds the class panel with a
 * package from a resource string and a class name that `UnitTestUtil.genClassName` builds from
 * that package and a second resource string.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestRecorderPanel extends JPanel {
  /**
   * A null result, as when the chooser is cancelled, leaves the field as it was; otherwise the
   * field receives the URL's file path.
   */
  void onBrowseAction(ActionEvent e) {
    Url url = UrlChooser.promptForDir(this, new Url(new File("/")));
    if (url != null) {
      dirField.setText(url.getFile());
    }
  }

  JTextField dirField;
  JButton browseButton;
  JCheckBox recursiveCheck;
  JCheckBox includeCheck;

  /**
   * Created where it is declared, unlike the other components, which the constructor creates
   * before calling `buildUi`.
   */
  JLabel dirLabel = new JLabel();

  GridBagLayout layout;
  public ClassPanel getClassPanel() {
    return classPanel;
  }

  ClassPanel classPanel;
  JPanel fillerPanel;

  /**
   * Rows: 0 is the class panel across both columns, 2 is the directory label, and 3 is the
   * directory field with the browse button. Rows 4 and 5 hold the two checkboxes, and row 6 is a
   * filler whose vertical weight pushes the other rows up.
   */
  void buildUi() throws Exception  {
    dirLabel.setText(ResourceStrings.getString(159));
    dirLabel.setLabelFor(dirField);
    dirLabel.setDisplayedMnemonic(ResourceStrings.getString(155).charAt(0));
    this.setLayout(layout);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBrowseAction(e);
      }
    });
    recursiveCheck.setText(ResourceStrings.getString(156));
    recursiveCheck.setMnemonic(ResourceStrings.getString(157).charAt(0));
    includeCheck.setText(ResourceStrings.getString(160));
    includeCheck.setMnemonic(ResourceStrings.getString(161).charAt(0));

    String pkg = ResourceStrings.getString(158);
    String recorderSimpleName = ResourceStrings.getString(154);
    // The package is passed to the name generator as well as set on the panel, so both use the
    // same resource value.
    classPanel.setClassname(UnitTestUtil.genClassName(pkg, recorderSimpleName));
    classPanel.setPackage(pkg);

    // An `ipadx` of 326 widens the field's minimum width by 326 pixels, so the path field stays
    // usably wide.
    this.add(dirField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 326, 0));
    this.add(browseButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    this.add(recursiveCheck, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
    this.add(includeCheck, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
    this.add(dirLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    this.add(classPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(fillerPanel, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * The components must exist before `buildUi` uses them; if it throws, the trace is printed and
   * the panel may be left partly laid out.
   */
  public TestRecorderPanel() {
    super();
    dirField = new JTextField();
    browseButton = new JButton();
    recursiveCheck = new JCheckBox();
    includeCheck = new JCheckBox();
    layout = new GridBagLayout();
    classPanel = new ClassPanel(false);
    fillerPanel = new JPanel();
    try {
      buildUi();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
