package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Lists the test cases and packages ("pkg.*") the suite runs; a package stands for the test
 * cases it holds. "Add Recursive..." adds a package with all its subpackages.
 */
public class TestSuiteWizardPage1 extends BasicWizardPage implements ActionListener {
  private DefaultListModel listModel = new DefaultListModel();
  private JList list = new JList(listModel);
  private JButton addButton = new JButton(ResourceStrings.getString(0));
  private JButton addRecursiveButton = new JButton(ResourceStrings.getString(2));
  private JButton removeButton = new JButton(ResourceStrings.getString(102));

  public TestSuiteWizardPage1() {
    setPageTitle(ResourceStrings.getString(166));
    setInstructions(ResourceStrings.getString(165));
    setLargeIcon(Icons.getIcon(TestSuiteWizardPage1.class, "images/TestSuiteLarge.gif"));
    setLayout(new GridBagLayout());
    addButton.setMnemonic(ResourceStrings.getString(1).charAt(0));
    addRecursiveButton.setMnemonic(ResourceStrings.getString(3).charAt(0));
    removeButton.setMnemonic(ResourceStrings.getString(103).charAt(0));
    addButton.addActionListener(this);
    addRecursiveButton.addActionListener(this);
    removeButton.addActionListener(this);
    add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
    add(addRecursiveButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
    add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
  }

  public void activated(WizardHost host) {
    super.activated(host);
    // Finish is already allowed from this first page.
    host.setFinishEnabled(true);
  }

  private void addEntry(String entry) {
    // An entry already in the list (by equals) is skipped, so adding "a.*" twice lists it once.
    if (!listModel.contains(entry)) {
      listModel.addElement(entry);
    }
  }

  public void actionPerformed(ActionEvent e) {
    JBProject project = UnitTestUtil.getProject();
    if (e.getSource() == removeButton) {
      int[] rows = list.getSelectedIndices();
      // Rows are removed from the highest index down, so the lower indices stay valid while rows
      // go.
      for (int i = rows.length - 1; i >= 0; i--) {
        listModel.remove(rows[i]);
      }
      return;
    }
    // Add and Add Recursive share this browse. A cancelled or empty choice adds nothing.
    String name = PackageBrowserTree.browsePackageOrClass(project, this, ResourceStrings.getString(12), null);
    if (name == null || name.length() == 0) {
      return;
    }
    // Recursion applies only to a package choice ("pkg.*"). A class chosen with Add Recursive is
    // added on its own.
    if (e.getSource() == addRecursiveButton && name.endsWith(".*")) {
      String pkg = name.substring(0, name.length() - 2);
      ArrayList packages = project.getJotPackages().getPackagesArray(0);
      // The chosen package goes in ahead of its subpackages.
      addEntry(name);
      for (int i = 0; i < packages.size(); i++) {
        String sub = (String) packages.get(i);
        // The trailing dot keeps sibling packages out. For pkg "a.b", "a.b.c" matches but "a.bc"
        // does not.
        if (sub.startsWith(pkg + ".")) {
          addEntry(sub + ".*");
        }
      }
    }
    else {
      addEntry(name);
    }
  }

  /**
   * The listed classes, with each package replaced by the public, non-abstract subclasses of
   * junit.framework.TestCase it holds.
   */
  String[] getSelectedTestCases() {
    ArrayList result = new ArrayList();
    JotPackages packages = UnitTestUtil.getProject().getJotPackages();
    // When TestCase cannot be found, testCase is null and packages contribute nothing. Class
    // entries are still returned.
    JotClass testCase = packages.getClass("junit.framework.TestCase", 1);
    for (int i = 0; i < listModel.size(); i++) {
      String entry = (String) listModel.get(i);
      // Class entries are passed on as given, without checking that they are test cases.
      if (!entry.endsWith(".*")) {
        result.add(entry);
        continue;
      }
      // The ".*" is cut off, so "a.b.*" looks up the files of "a.b".
      ArrayList files = packages.getFilesArray(entry.substring(0, entry.length() - 2), 0);
      for (int j = 0; j < files.size(); j++) {
        JotClass[] classes = ((JotFile) files.get(j)).getClasses();
        for (int k = 0; classes != null && k < classes.length; k++) {
          int mod = classes[k].getModifiers();
          if (testCase != null && Modifier.isPublic(mod) && !Modifier.isAbstract(mod)
              && testCase.isAssignableFrom(classes[k]) && !result.contains(classes[k].getName())) {
            result.add(classes[k].getName());
          }
        }
      }
    }
    return (String[]) result.toArray(new String[result.size()]);
  }
}
