/*
 * Builds a wizard panel with two inputs: a combo box of data module classes found in the project,
 * plus a browse button to pick any class, and an editable combo box for the package name.
 * filePaths runs parallel to the first combo's entries, so the selected index maps to that class's
 * source file path. activated fills both combos, and deactivated checks both inputs. Valid values
 * are written to the shared ApplicationState; otherwise an error is shown and false is returned so
 * the wizard keeps the panel. shutDown drops the panel's references.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.usedatamodule.FindDataModules;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DmAndPackage
    extends JPanel
    implements ActionListener {

  /**
   * Shared wizard state, set only by the one-argument constructor; the no-argument constructor
   * leaves it null.
   */
  ApplicationState state;

  JLabel idlFileLabel = new JLabel();

  JComboBox idlFileCombo = new JComboBox();
  JButton browseButton = new JButton();
  JLabel packageLabel = new JLabel();
  /**
   * Caps the preferred width at 360 pixels so a long package name in the history does not widen
   * the panel.
   */
  protected JComboBox jComboBoxPackage = new JComboBox() {
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      if (d.width > 360) {
        d.width = 360;
      }
      return d;
    }
  };

  /**
   * Index i holds the source path for combo entry i; loadDataModules and browseForClass always add
   * to both, in the same order.
   */
  Vector filePaths = new Vector();

  /**
   * Cleanup all the hard references so that this gets garbage collected
   */
  public void shutDown() {
    state = null;
    idlFileLabel = null;
    idlFileCombo.removeAll();
    idlFileCombo = null;
    browseButton = null;

    packageLabel = null;
    jComboBoxPackage = null;
    filePaths.removeAllElements();

    removeAll();
  }

  /**
   * deactivated
   *
   * @return boolean
   */
  public boolean deactivated() {
    // load all the values into the state
    String error = null;
    boolean deactivate = true;

    // getSelectedIndex gives -1 when nothing is selected, which leads to error 78.
    int which = idlFileCombo.getSelectedIndex();
    String idlFileName = which > -1 ? (String) filePaths.elementAt(which) : null;

    if (idlFileName != null) {
      state.setIdlFileName(idlFileName);
    }
    else {
      deactivate = false;
      error = ResourceStrings.getString(78);
    }

    // Reads the editor's text rather than the selected item, so a typed but uncommitted package
    // name counts.
    String packageName = jComboBoxPackage.getEditor().getItem().toString().trim();
    if (packageName != null && packageName.trim().length() > 0) {
      state.setPackageName(packageName.trim());
    }
    else {
      deactivate = false;
      error = ResourceStrings.getString(81);
    }

    // When both checks fail, only the package message is shown, since it overwrote the file
    // message.
    if (error != null) {
      JOptionPane.showMessageDialog(state.getDialogParent(),
                                    error,
                                    ResourceStrings.getString(36),
                                    JOptionPane.ERROR_MESSAGE,
                                    null);
    }

    return deactivate;
  }

  public void activated() {
    // fill the data module and package combo boxes
    loadDataModules();
    // The current package name is added to the class path history before the model is installed,
    // and the first history entry is then selected.
    ProjectUtil.addClassPathText(state.getPackageName());
    jComboBoxPackage.setModel(ProjectUtil.getClassPathHistory());
    jComboBoxPackage.setEditable(true);
    jComboBoxPackage.setSelectedIndex(0);
  }

  /**
   * This method opens a class browser dialog for the project
   */
  private void browseForClass() {
    JBProject project = state.getProject();
    String title = project.getDisplayName();
    int index;
    // Cuts the project display name at its first dot, e.g. Demo.jpx becomes Demo; a dot at
    // position 0 leaves the name unchanged.
    if ( (index = title.indexOf('.')) > 0) {
      title = title.substring(0, index);
    }
    String className = com.borland.jbuilder.ide.PackageBrowserTree.browseClass(
        project, state.getDialogParent(), ResourceStrings.getString(1), title);
    if (className != null) {
      // Entries are compared by short name, so a class already listed is selected rather than
      // added twice.
      String shortName = stripPackagePrefix(className);
      boolean foundAlready = false;
      for (int i = 0; i < idlFileCombo.getItemCount(); i++) {
        String item = (String) idlFileCombo.getItemAt(i);
        if (item.equals(shortName)) {
          // we want to use this one.
          foundAlready = true;
          idlFileCombo.setSelectedIndex(i);
          break;
        }
      }
      if (foundAlready == false) {
        // If it's not here, it should be in the project,
        // so add it
        idlFileCombo.addItem(shortName);
        idlFileCombo.setSelectedItem(shortName);
        // Turns the full dotted name into a relative path, e.g. a.b.Foo becomes a/b/Foo with the
        // platform separator. It is then placed under the project source path with .java appended.
        StringTokenizer stringTokenizer = new StringTokenizer(className, ".");
        String fixedFileName = "";
        while (stringTokenizer.hasMoreElements()) {
          fixedFileName += stringTokenizer.nextElement();
          if (stringTokenizer.hasMoreElements()) {
            fixedFileName += File.separator;
          }
        }
        // we need to add this guy to filePaths, and set it to the state
        fixedFileName = state.getProjectSrcPath() + File.separator + fixedFileName +
            ".java";
        state.setIdlFileName(fixedFileName);
        // Added after addItem, so the new combo entry and its path share the same index.
        filePaths.addElement(fixedFileName);
      }
    }
  }

  /**
   * actionPerformed
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      browseForClass();
    }
  }

  private void loadDataModules() {
    FindDataModules dms = new FindDataModules(null, state.getProject());
    Vector classNames = new Vector();
    Vector fileNodes = new Vector();

    // FindDataModules fills classNames and fileNodes as parallel vectors.
    dms.find(classNames, fileNodes, new ArrayList());

    // Lists of different length, or no data modules at all, leave the combo and filePaths
    // unchanged.
    if (fileNodes.size() != classNames.size() || classNames.size() <= 0) {
      return;
    }
    for (int i = 0; i < classNames.size(); i++) {
      String dmName = (String) classNames.elementAt(i);
      dmName = stripPackagePrefix(dmName);
      idlFileCombo.addItem(dmName);
      JavaFileNode jfn = (JavaFileNode) fileNodes.elementAt(i);
      String fileName = jfn.getUrl().getFileObject().getPath();
      filePaths.addElement(fileName);
    }
    // Selects the first data module so deactivated has a file path unless the user clears it.
    idlFileCombo.setSelectedIndex(0);

  }

  private String stripPackagePrefix(String className) {
    String packageName = state.getPackageName();
    // The trailing dot keeps partial matches out: with package a.b, a.b.Dm becomes Dm but a.bc.Dm
    // is returned unchanged.
    String pkgName = packageName + ".";
    if (className.startsWith(pkgName)) {
      className = className.substring(pkgName.length());
    }
    return className;
  }

  private void initComponents() throws Exception {

    setLayout(new GridBagLayout());
    idlFileLabel.setText(ResourceStrings.getString(23));
    idlFileLabel.setDisplayedMnemonic(ResourceStrings.getString(24).charAt(0));
    idlFileLabel.setLabelFor(idlFileCombo);
    browseButton.setIcon(com.borland.primetime.ide.BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    add(idlFileLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));

    // The nested panel lets the combo take the extra width while the browse button keeps its size
    // on the right.
    Container thisOne = new JPanel(new GridBagLayout());

    thisOne.add(idlFileCombo,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));

    thisOne.add(browseButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    add(thisOne,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                               GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
    packageLabel.setText(ResourceStrings.getString(25));
    packageLabel.setDisplayedMnemonic(ResourceStrings.getString(26).charAt(0));
    packageLabel.setLabelFor(jComboBoxPackage);
    add(packageLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
    add(jComboBoxPackage,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                               GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
  }

  public DmAndPackage(ApplicationState s) {
    state = s;
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public DmAndPackage() {
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
