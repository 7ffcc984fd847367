/*
 * Edits one run configuration: a name field or fixed default label, one nested tab per registered
 * Runner that supplies a page, and the project-wide compile-on-run and compile-on-debug flags. The
 * selected tab decides the configuration's runner, saved as the runner's class name in the map.
 * Name and runner go into the map passed in, while the compile flags go straight to the project.
 * Nested pages are built once in the constructor and torn down by pageCanceled, which also runs
 * when the page leaves its container.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RunPropertyPage extends NestingPropertyPage
{
  private JLabel nameLabel;
  private JTextField nameField;
  private JCheckBox compileOnRunBox;
  private JCheckBox compileOnDebugBox;
  /**
   * Runner class names in tab order; entry i matches tab i and pageFactories entry i.
   */
  private ArrayList runnerClassNames;
  private ArrayList pageFactories;
  private boolean nameEditable;
  private JLabel defaultLabel = new JLabel(RuntimeStrings.lookup(8));
  private Map properties;
  private Project project;

  public RunPropertyPage(Project project, Map properties, boolean nameEditable)
  {
    super(new GridBagLayout());
    nameLabel = new JLabel(RuntimeStrings.lookup(16));
    nameField = new JTextField();
    compileOnRunBox = new JCheckBox(RuntimeStrings.lookup(2));
    compileOnDebugBox = new JCheckBox(RuntimeStrings.lookup(0));
    runnerClassNames = new ArrayList();
    pageFactories = new ArrayList();
    nameLabel.setDisplayedMnemonic(RuntimeStrings.lookup(17).charAt(0));
    nameLabel.setLabelFor(nameField);
    compileOnRunBox.setMnemonic(RuntimeStrings.lookup(3).charAt(0));
    compileOnDebugBox.setMnemonic(RuntimeStrings.lookup(1).charAt(0));
    this.project = project;
    this.properties = properties;
    this.nameEditable = nameEditable;
    // Row 2 shows either the name label and field or, when the name is fixed, the
    // default-configuration label across all four columns.
    if(nameEditable)
    {
      add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(8, 8, 8, 8), 0, 0));
      add(nameField, new GridBagConstraints(1, 2, 3, 1, 1.0D, 0.0D, 17, 2, new Insets(8, 0, 8, 8), 0, 0));
    } else
    {
      add(defaultLabel, new GridBagConstraints(0, 2, 4, 1, 0.0D, 0.0D, 17, 0, new Insets(8, 8, 8, 8), 0, 0));
    }
    add(getNestedTabbedPane(), new GridBagConstraints(0, 3, 4, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 8, 8, 8), 0, 0));
    add(compileOnRunBox, new GridBagConstraints(0, 4, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 8, 8, 8), 0, 0));
    add(compileOnDebugBox, new GridBagConstraints(2, 4, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 8, 8, 8), 0, 0));
    // Must run after project and properties are set, since runners build their pages from them.
    populatePages();
  }

  public void writeProperties()
  {
    // Nested pages write first, then this page's own fields.
    super.writeProperties();
    RunPropertyGroup.COMPILE_ON_RUN.setValue(project, compileOnRunBox.isSelected() ? "1" : "0");
    RunPropertyGroup.COMPILE_ON_DEBUG.setValue(project, compileOnDebugBox.isSelected() ? "1" : "0");
    // A fixed name is never written, so configuration 0 keeps whatever name its map already holds.
    if(nameEditable)
      RunConfiguration.CONFIGURATION_NAME.setValue(properties, nameField.getText());
    // Example: with the second tab selected, RUNNABLE_TYPE becomes runnerClassNames.get(1); with
    // no tabs the index is -1 and it becomes an empty string.
    int selectedIndex = getNestedTabbedPane().getSelectedIndex();
    if(selectedIndex == -1)
      RunConfiguration.RUNNABLE_TYPE.setValue(properties, "");
    else
      RunConfiguration.RUNNABLE_TYPE.setValue(properties, (String)runnerClassNames.get(selectedIndex));
  }

  public void readProperties()
  {
    // Only the exact string "1" checks a box; any other stored value leaves it cleared.
    compileOnRunBox.setSelected("1".equals(RunPropertyGroup.COMPILE_ON_RUN.getValue(project)));
    compileOnDebugBox.setSelected("1".equals(RunPropertyGroup.COMPILE_ON_DEBUG.getValue(project)));
    if(nameEditable)
      nameField.setText(RunConfiguration.CONFIGURATION_NAME.getValue(properties));
    PropertyPage selectedPage = (PropertyPage)getNestedTabbedPane().getSelectedComponent();
    // Only the selected, visible nested page reloads here.
    if(selectedPage != null && selectedPage.isVisible())
      selectedPage.readProperties();
  }

  public void pageCanceled()
  {
    JTabbedPane tabbedPane = getNestedTabbedPane();
    // Every tab is canceled, not only the selected one, before the lists are cleared and the
    // project reference dropped.
    for(int i = 0; i < tabbedPane.getTabCount(); i++)
    {
      PropertyPage page = (PropertyPage)tabbedPane.getComponentAt(i);
      page.pageCanceled();
    }

    super.pageCanceled();
    runnerClassNames.clear();
    pageFactories.clear();
    project = null;
  }

  public void removeNotify()
  {
    super.removeNotify();
    // Removal from the container cancels the page, so nested pages are canceled even when no
    // cancel call reaches this page.
    pageCanceled();
  }

  private void populatePages()
  {
    runnerClassNames.clear();
    pageFactories.clear();
    Runner runners[] = RuntimeManager.getRunners();
    for(int i = 0; i < runners.length; i++)
    {
      Runner runner = runners[i];
      PropertyPageFactory factory = runner.getPageFactory(project, properties);
      // Runners returning a null factory get no tab, which keeps both lists aligned with the tab
      // indices.
      if(factory != null)
      {
        runnerClassNames.add(runner.getClass().getName());
        pageFactories.add(factory);
      }
    }

    getNestedTabbedPane().addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent ev) {
            invokeUpdateTabIcons(RunPropertyPage.this);
        }
    });
    createNestedPages((PropertyPageFactory[])pageFactories.toArray(new PropertyPageFactory[pageFactories.size()]));
    // A stored class name with no matching tab leaves the tab pane's current selection.
    int selectedIndex = runnerClassNames.indexOf(RunConfiguration.RUNNABLE_TYPE.getValue(properties));
    if(selectedIndex != -1)
      getNestedTabbedPane().setSelectedIndex(selectedIndex);
  }

  private void updateTabIcons()
  {
    final JTabbedPane tabbedPane = getNestedTabbedPane();
    final int selectedIndex = tabbedPane.getSelectedIndex();
    // Only the selected tab shows the run icon; all others get none.
    for(int i = 0; i < tabbedPane.getTabCount(); i++)
      tabbedPane.setIconAt(i, i == selectedIndex ? BrowserIcons.ICON_RUN : null);

  }

  /**
   * Gives the anonymous change listener access to the private updateTabIcons.
   */
  static void invokeUpdateTabIcons(RunPropertyPage page) { page.updateTabIcons(); }
}
