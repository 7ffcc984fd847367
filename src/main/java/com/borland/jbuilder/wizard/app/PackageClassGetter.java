package com.borland.jbuilder.wizard.app;

import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Widget for getting a package name and class name from the user.  This
 * widget contains controls for allowing the user to select a package
 * and enter a class name.
 */
public class PackageClassGetter
    extends JPanel
    implements DocumentListener
{
  private boolean valid;
  private Vector listeners = new Vector();
  private GridBagLayout layout = new GridBagLayout();
  private String basePath;

  // controls on the panel
  private JLabel packageLabel = new JLabel();
  /**
   * Caps the preferred width at 360 pixels so that long package history entries don't widen the
   * dialog.
   */
  private JComboBox packageCombo = new JComboBox() {
    public Dimension getPreferredSize() {
      Dimension pref = super.getPreferredSize();
      // cap the preferred width
      if (pref.width > 360) {
        pref.width = 360;
      }
      return pref;
    }
  };
  private JLabel classNameLabel = new JLabel();
  private JTextField classNameField = new JTextField();

  // init components and respond to changes in input controls
  private void initComponents() throws Exception {

    setLayout(layout);

    packageLabel.setText(ResourceStrings.lookup(18)); // "Package:"
    packageLabel.setDisplayedMnemonic(ResourceStrings.lookup(19).charAt(0)); // 'P'
    packageLabel.setLabelFor(packageCombo);

    classNameLabel.setText(ResourceStrings.lookup(2)); // "Class name:"
    classNameLabel.setDisplayedMnemonic(ResourceStrings.lookup(3).charAt(0)); // 'C'
    classNameLabel.setLabelFor(classNameField);

    // initialize the document listener
    packageEditor().getDocument().addDocumentListener(this);
    classNameField.getDocument().addDocumentListener(this);

    // layout grid bag
    setLayout(layout);
    add(packageLabel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0,
        0, 0, 0), 0, 0));
    add(packageCombo,
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 5,
        5), 0, 0));
    add(classNameLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0,
        0, 0, 0), 0, 0));
    add(classNameField,
        new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 5,
        5), 0, 0));

  }

  /** Access the editor as a JTextComponent.
      @return editor as a JTextComponent */
  private JTextComponent packageEditor() {
    // The editor component is cast to a text component so that document listeners can watch
    // package typing.
    return (JTextComponent)packageCombo.getEditor().getEditorComponent();
  }

  // validate the current component values
  private void updateValidity() {
    valid = true;
    // An empty package name counts as valid and stands for the default package.
    if (validPackage(packageCombo.getEditor().getItem().toString().trim()) ==
        null) {
      valid = false;
    }
    if (validClassName(classNameField.getText()) == null) {
      valid = false;
    }
  }

  // check if the name is a valid package name
  private String validPackage(String name) {
    if (name.length() == 0 || ClassNameUtil.validClass(name)) {
      return name;
    }
    return null;
  }

  // verify the class name is valid
  private String validClassName(String name) {
    // The class name must be a simple name; a dotted name is rejected.
    return !ClassNameUtil.hasPackage(name) && ClassNameUtil.validClass(name) ? name : null;
  }

  /**
   * Determine if the current values in the components are okay.
   * @return true if the current values are valid
   */
  public boolean areCurrentValuesOK() {
    return valid;
  }

  /**
   * Get the name of the package in the component.
   * @return the name of the package in the component
   */
  public String getPackageName() {
    // Reads the editor text rather than the selection, so typed but uncommitted text is used.
    return packageCombo.getEditor().getItem().toString().trim();
  }

  /**
   * Set the name of the package in the component.
   * @param inPackageName set the name of the package in the component
   */
  public void setPackageName(String inPackageName) {
    // add the package name to the front of the combobox model list
    ProjectUtil.addClassPathText(inPackageName);
    // The combo model is replaced with the class path history. Index 0 is assumed to be the name
    // just added.
    packageCombo.setModel(ProjectUtil.getClassPathHistory());
    packageCombo.setEditable(true);
    packageCombo.setSelectedIndex(0);
  }

  /**
   * Get the name of the class in the component.  The returned value
   * won't contain the package.
   */
  public String getClassName() {
    return classNameField.getText();
  }

  /**
   * Set the name of the class.  The name shouldn't contain the package.
   * @param inClassName set the name of the class in the component
   */
  public void setClassName(String inClassName) {
    classNameField.setText(inClassName);
  }

  /**
   * Get the filename for the given input.
   * @return the full pathname of the filename to build
   */
  public String getFilename() {
    // Maps "a.b" and "Foo" to basePath/a/b/Foo.java. An empty package yields a doubled separator,
    // basePath//Foo.java.
    String filename = packageCombo.getEditor().getItem().toString().trim().replace('.',
        File.separatorChar) +
                      File.separatorChar +
                      classNameField.getText();
    return basePath + File.separatorChar + filename + ".java";
  }

  /**
   * Revalidate the input and pass the change on to our listeners.
   * @param e
   */
  public void removeUpdate(DocumentEvent e) {
    // Revalidates before forwarding, so listeners that query areCurrentValuesOK see the new state.
    updateValidity();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      ((DocumentListener)listeners.elementAt(i)).removeUpdate(e);
    }
  }

  /**
   * Revalidate the input and pass the change on to our listeners.
   * @param e
   */
  public void insertUpdate(DocumentEvent e) {
    updateValidity();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      ((DocumentListener)listeners.elementAt(i)).insertUpdate(e);
    }
  }

  /**
   * Revalidate the input and pass the change on to our listeners.
   * @param e
   */
  public void changedUpdate(DocumentEvent e) {
    updateValidity();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      ((DocumentListener)listeners.elementAt(i)).changedUpdate(e);
    }
  }

  /**
   * Remove the listener from our listener list.
   * @param listener
   */
  public void removeDocumentListener(DocumentListener listener) {
    int index = listeners.indexOf(listener);
    // Removes every registration of the listener, because addDocumentListener allows duplicates.
    while (index != -1) {
      listeners.removeElementAt(index);
      index = listeners.indexOf(listener);
    }
  }

  /**
   * Add to our listener list.
   * @param listener
   */
  public void addDocumentListener(DocumentListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Setup the widget.
   * @param inBasePath the path or the root of this data object
   */
  public PackageClassGetter(String inBasePath) {
    basePath = inBasePath;
    try {
      initComponents();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

}
