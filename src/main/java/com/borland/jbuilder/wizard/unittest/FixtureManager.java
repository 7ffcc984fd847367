package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.unittest.utils.FixtureConfiguration;
import com.borland.jbuilder.unittest.utils.FixtureItem;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the list of fixtures a new test case uses. It starts from the fixtures the project has
 * available; the wizard stores the edited list back as the project's available fixtures.
 */
public class FixtureManager extends JPanel implements ActionListener, ListSelectionListener {
  DefaultListModel fixtureListModel = new DefaultListModel();
  JList fixtureList = new JList(fixtureListModel);
  JButton addButton = new JButton(ResourceStrings.getString(31));
  JButton removeButton = new JButton(ResourceStrings.getString(37));
  JButton upButton = new JButton(ResourceStrings.getString(35));
  JButton downButton = new JButton(ResourceStrings.getString(33));
  private FixtureConfiguration fixtureConfiguration;

  public FixtureManager() {
    super(new GridBagLayout());
    // The configuration is built even when there is no project, so getFixtureConfiguration never
    // returns null. Only reading the stored properties needs a project.
    JBProject project = UnitTestUtil.getProject();
    fixtureConfiguration = new FixtureConfiguration(project);
    if (project != null) {
      fixtureConfiguration.readProperties();
      FixtureItem[] fixtures = fixtureConfiguration.getAvailableFixtures();
      // A null fixture array leaves the list empty.
      for (int i = 0; fixtures != null && i < fixtures.length; i++) {
        fixtureListModel.addElement(fixtures[i]);
      }
    }
    // Each mnemonic string must be non-empty, because its first character is taken.
    addButton.setMnemonic(ResourceStrings.getString(32).charAt(0));
    removeButton.setMnemonic(ResourceStrings.getString(38).charAt(0));
    upButton.setMnemonic(ResourceStrings.getString(36).charAt(0));
    downButton.setMnemonic(ResourceStrings.getString(34).charAt(0));
    addButton.addActionListener(this);
    removeButton.addActionListener(this);
    upButton.addActionListener(this);
    downButton.addActionListener(this);
    fixtureList.addListSelectionListener(this);

    // The list spans rows 0 to 4, beside the four buttons and the filler, and takes all spare
    // width and height.
    add(new JScrollPane(fixtureList), new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    JButton[] buttons = {addButton, removeButton, upButton, downButton};
    for (int i = 0; i < buttons.length; i++) {
      add(buttons[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
    }
    // This filler in row 4 takes the spare height (weighty 1.0), which keeps the buttons packed at
    // the top.
    add(new JPanel(), new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public FixtureConfiguration getFixtureConfiguration() {
    return fixtureConfiguration;
  }

  public void valueChanged(ListSelectionEvent e) {
    int index = fixtureList.getSelectedIndex();
    // With nothing selected the index is -1, and all three buttons turn off. Up needs a row above
    // the selection and Down needs a row below it.
    removeButton.setEnabled(index >= 0);
    upButton.setEnabled(index > 0);
    downButton.setEnabled(index >= 0 && index < fixtureListModel.size() - 1);
  }

  public void actionPerformed(ActionEvent e) {
    // Each branch checks this index again, so a click with no usable selection does nothing.
    int index = fixtureList.getSelectedIndex();
    if (e.getSource() == addButton) {
      String name = PackageBrowserTree.browseClass(UnitTestUtil.getProject(), this,
                                                   ResourceStrings.getString(10), null);
      if (name != null && name.length() > 0) {
        // A class with no package has no dot, so dot is -1: the whole name is kept and the package
        // is "". For example, "a.b.C" gives name "C" and package "a.b".
        int dot = name.lastIndexOf('.');
        FixtureItem item = new FixtureItem(name.substring(dot + 1), dot < 0 ? "" : name.substring(0, dot));
        // An item that matches one already listed is dropped, so the list never holds two matching
        // fixtures.
        for (int i = 0; i < fixtureListModel.size(); i++) {
          if (item.matches((FixtureItem) fixtureListModel.get(i))) {
            return;
          }
        }
        fixtureListModel.addElement(item);
      }
    }
    else if (e.getSource() == removeButton && index >= 0) {
      fixtureListModel.remove(index);
    }
    else if (e.getSource() == upButton && index > 0) {
      // The item is removed, then inserted one place earlier. Reselecting it keeps the moved item
      // selected, and valueChanged updates the buttons.
      fixtureListModel.add(index - 1, fixtureListModel.remove(index));
      fixtureList.setSelectedIndex(index - 1);
    }
    else if (e.getSource() == downButton && index >= 0 && index < fixtureListModel.size() - 1) {
      // The item is removed first, so the model is one shorter. index + 1 is then at most its
      // size, which is a valid place to insert.
      fixtureListModel.add(index + 1, fixtureListModel.remove(index));
      fixtureList.setSelectedIndex(index + 1);
    }
  }
}
