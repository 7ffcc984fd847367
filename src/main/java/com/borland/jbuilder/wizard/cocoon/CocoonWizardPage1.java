/*
 * Builds the single wizard page where the user picks the Cocoon install directory and edits the
 * libraries supplied by the framework's path set. Construction looks up the "cocoon.xml" framework
 * and configures it from the saved global install location or from its defaults. It then copies
 * the path set into four lists shown through one tabbed pane and lays out the controls. One
 * ListPanel is moved into whichever tab is selected and bound to that tab's list, while the other
 * tabs hold empty labels. Choosing a new directory reconfigures the framework and reloads the
 * lists, and checkPage writes the edited lists back into the path set.
 */
package com.borland.jbuilder.wizard.cocoon;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.LibChooserDialog;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.runtime.servlet.ServletFramework;
import com.borland.jbuilder.runtime.servlet.ServletFrameworkManager;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CocoonWizardPage1 extends BasicWizardPage
{
  static Class pageClass;
  private ArrayList sourceList;
  private ArrayList classList;
  private ArrayList docList;
  private ArrayList requiredList;
  /**
   * Maps tab index to list: 0 class, 1 source, 2 doc, 3 required, in the same order as the tabs
   * added in readPathSet.
   */
  private ArrayList[] tabLists;
  private JCheckBox generateWarBox;
  private JTextField locationField;
  private JLabel locationLabel = new JLabel(StringResources.getString(2));
  /**
   * One editor shared by all four tabs; synchronizeList moves it into the selected tab.
   */
  private ListPanel listPanel;
  private JButton browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
  private JTabbedPane tabbedPane;
  private Url installUrl;
  private Url projectUrl;
  private Project project;
  private Dialog dialogParent;
  /**
   * Path set the lists are read from and written back to. It stays null if configureFramework
   * fails before assigning it, and checkPage then writes nothing.
   */
  private PathSet pathSet;
  /**
   * Global setting holding the last chosen install directory as a file path. A blank value makes
   * configureFramework fall back to the framework's defaults.
   */
  public static final GlobalProperty COCOON_INSTALL_LOCATION = new GlobalProperty("Cocoon", "CocoonInstallLocation", "");
  private ServletFramework framework;
  public static final Icon ICON_COCOONWIZARD = Icons.getIcon((pageClass == null) ? (pageClass = classForName("com.borland.jbuilder.wizard.cocoon.CocoonWizardPage1")) : pageClass, "CocoonWizardLarge.gif");

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Refills the existing list objects in place instead of replacing them. This keeps tabLists and
   * the requiredList identity check in CustomListPanel pointing at the live lists. It then reshows
   * the selected tab's list.
   */
  private void loadPathSet(PathSet paths)
  {
    this.sourceList.clear();
    this.classList.clear();
    this.docList.clear();
    this.requiredList.clear();
    this.sourceList.addAll(Arrays.asList(paths.getSourcePath()));
    this.classList.addAll(Arrays.asList(paths.getClassPath()));
    this.docList.addAll(Arrays.asList(paths.getDocPath()));
    this.requiredList.addAll(Arrays.asList(paths.getRequired()));
    synchronizeList();
  }

  /**
   * Does nothing while no tab is selected (index -1). A Swing component can sit in only one
   * container, so the panel's old tab gets an empty label before the panel moves into the selected
   * tab and is bound to tabLists[index]. For example, switching from tab 0 to tab 2 leaves a label
   * at 0 and shows the doc list at 2.
   */
  public void synchronizeList()
  {
    int index = this.tabbedPane.getSelectedIndex();
    if (index < 0) return;
    int oldMatch = this.tabbedPane.indexOfComponent(this.listPanel);
    if (oldMatch >= 0) {
      this.tabbedPane.setComponentAt(oldMatch, new JLabel());
    }
    this.tabbedPane.setComponentAt(index, this.listPanel);
    if ((this.tabLists != null) && (this.tabLists.length >= index))
      this.listPanel.setList(this.tabLists[index]);
  }

  /**
   * Copies the four lists back as arrays. The class, source and doc lists must hold only Url
   * elements and the required list only PathSet elements, or toArray throws ArrayStoreException.
   */
  public void writePathSet(PathSet path)
  {
    path.setSourcePath((Url[])this.sourceList.toArray(new Url[this.sourceList.size()]));
    path.setClassPath((Url[])this.classList.toArray(new Url[this.classList.size()]));
    path.setDocPath((Url[])this.docList.toArray(new Url[this.docList.size()]));
    path.setRequired((PathSet[])this.requiredList.toArray(new PathSet[this.requiredList.size()]));
  }

  /**
   * Unlike loadPathSet, this creates new list objects, which is why tabLists is rebuilt here. The
   * four tabs get placeholder labels, and callers follow with synchronizeList to place the panel
   * in the selected tab.
   */
  public void readPathSet(PathSet path)
  {
    this.sourceList = new ArrayList(Arrays.asList(path.getSourcePath()));
    this.classList = new ArrayList(Arrays.asList(path.getClassPath()));
    this.docList = new ArrayList(Arrays.asList(path.getDocPath()));
    this.requiredList = new ArrayList(Arrays.asList(path.getRequired()));
    this.tabbedPane.removeAll();
    this.tabLists = new ArrayList[] { this.classList, this.sourceList, this.docList, this.requiredList };
    this.tabbedPane.addTab(StringResources.getString(0), new JLabel());
    this.tabbedPane.addTab(StringResources.getString(16), new JLabel());
    this.tabbedPane.addTab(StringResources.getString(9), new JLabel());
    this.tabbedPane.addTab(StringResources.getString(13), new JLabel());
  }

  /**
   * Acts only when the user picks a directory different from the current one; a cancel (null) or
   * the same directory changes nothing. The framework is reconfigured before its path set is
   * fetched, so the reloaded lists reflect the new location. The choice is also saved globally for
   * later runs.
   */
  private void chooseInstallDir()
  {
    Url newInstall = UrlChooser.promptForDir(this.dialogParent, this.installUrl);

    if ((newInstall != null) && (!newInstall.equals(this.installUrl)))
    {
      this.framework.attemptConfiguration(newInstall);
      this.pathSet = this.framework.getPathSet((JBProject)this.project, false);
      this.locationField.setText(newInstall.getFile());
      this.installUrl = newInstall;
      COCOON_INSTALL_LOCATION.setValue(this.installUrl.getFile());
      loadPathSet(this.pathSet);
    }
  }

  public boolean isGenerateWarSelected()
  {
    return this.generateWarBox.isSelected();
  }

  /**
   * Never vetoes. It only pushes list edits into the path set, and skips this when no path set was
   * obtained.
   */
  public void checkPage() throws VetoException
  {
    if (this.pathSet != null) writePathSet(this.pathSet);
  }

  /**
   * Throws with entry 6 when no "cocoon.xml" framework is registered; the constructor catches and
   * prints this. With a blank saved location, the path set is fetched with true and default
   * configuration supplies installUrl, but the text field is left for initialize to fill.
   * Otherwise the saved path becomes a Url, the framework is configured with it, and the path set
   * is fetched with false.
   */
  private void configureFramework()
    throws Exception
  {
    this.framework = ServletFrameworkManager.getFramework("cocoon.xml");
    if (this.framework == null) throw new Exception(StringResources.getString(6));
    if (COCOON_INSTALL_LOCATION.getValue().trim().length() <= 0)
    {
      this.pathSet = this.framework.getPathSet((JBProject)this.project, true);
      this.framework.attemptDefaultConfiguration((JBProject)this.project);
      this.installUrl = this.framework.getFrameworkHome();
      readPathSet(this.pathSet);
      synchronizeList();
      return;
    }
    this.installUrl = new Url(new File(COCOON_INSTALL_LOCATION.getValue()));
    this.framework.attemptConfiguration(this.installUrl);
    this.pathSet = this.framework.getPathSet((JBProject)this.project, false);
    this.locationField.setText(this.installUrl.getFile());
    readPathSet(this.pathSet);
    synchronizeList();
  }

  /**
   * Lays out four grid rows: the install row, the tab pane, the WAR checkbox, and an empty panel
   * whose weighty of 1 takes up extra height so the other rows stay at the top.
   */
  private void initialize()
    throws Exception
  {
    setPageTitle(StringResources.getString(10));
    setInstructions(StringResources.getString(4));
    setLayout(new GridBagLayout());
    setLargeIcon(ICON_COCOONWIZARD);
    // Covers the default-configuration branch, where installUrl was set but the field was not.
    if (this.installUrl != null) {
      this.locationField.setText(this.installUrl.getFile());
    }
    this.generateWarBox.setMnemonic(StringResources.getString(12).charAt(0));
    this.locationLabel.setDisplayedMnemonic(StringResources.getString(3).charAt(0));
    this.locationLabel.setLabelFor(this.locationField);
    JPanel installPanel = new JPanel(new GridBagLayout());

    // Anchor 17 is WEST and fill 2 is HORIZONTAL. Only the text field has weightx 1, so it absorbs
    // the row's spare width.
    installPanel.add(this.locationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 2, 2), 0, 0));
    installPanel.add(this.locationField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 2), 0, 0));

    installPanel.add(this.browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 2, 2), 0, 0));
    add(installPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 1, new Insets(2, 2, 2, 2), 0, 0));

    add(this.tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 1, new Insets(8, 2, 4, 2), 0, 0));

    add(this.generateWarBox, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 10, 1, new Insets(2, 2, 2, 2), 0, 0));

    add(new JPanel(new BorderLayout()), new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(2, 2, 2, 2), 0, 0));

    // Every tab switch moves the shared list panel into the newly selected tab.
    this.tabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent ce) {
        CocoonWizardPage1.this.synchronizeList();
      }
    });
    this.browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae) {
        CocoonWizardPage1.promptInstallLocation(CocoonWizardPage1.this);
      }
    });
  }

  /**
   * The components are created before configureFramework because it writes to locationField and
   * tabbedPane. Any failure while configuring or laying out is printed and leaves a partly built
   * page rather than stopping the wizard.
   */
  public CocoonWizardPage1(WizardHost host)
  {
    this.locationField = new JTextField();
    this.tabbedPane = new JTabbedPane();
    this.generateWarBox = new JCheckBox(StringResources.getString(11), true);
    this.listPanel = new CustomListPanel();
    this.dialogParent = host.getDialogParent();
    this.project = host.getBrowser().getActiveUserProject();
    this.projectUrl = this.project.getProjectPath();
    try
    {
      configureFramework();
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Static helper the browse button listener calls to open the directory chooser.
   */
  static void promptInstallLocation(CocoonWizardPage1 cocoonWizardPage1)
  {
    cocoonWizardPage1.chooseInstallDir();
  }

  /**
   * Lets CustomListPanel tell, by reference comparison, whether it is currently editing the
   * required-libraries list.
   */
  static ArrayList getRequiredList(CocoonWizardPage1 cocoonWizardPage1)
  {
    return cocoonWizardPage1.requiredList;
  }

  /**
   * List editor that handles library entries (PathSet) and directory entries (Url) differently.
   */
  class CustomListPanel extends ListPanel
  {
    CustomListPanel()
    {
    }

    /**
     * For a library, opens a library chooser and returns the first selection, keeping the old
     * element when nothing is chosen. For a Url, returns the directory prompt's result, with no
     * starting directory. Any other element is returned unchanged.
     */
    protected Object editElement(Object element)
    {
      if ((element instanceof PathSet))
      {
        LibChooserDialog chooser = new LibChooserDialog(CocoonWizardPage1.this, StringResources.getString(14), true, null, 2);
        chooser.show();
        ArrayList selectList = chooser.getSelectList();
        if ((selectList != null) && (selectList.size() > 0)) return selectList.get(0);
        return element;
      }
      return element instanceof Url ? UrlChooser.promptForDir(this, null) : element;
    }

    /**
     * On the required tab, returns one chosen library, or null when nothing is selected. On the
     * other tabs, returns the result of a multi-directory prompt.
     */
    protected Object promptForElement()
    {
      if (getList() == CocoonWizardPage1.getRequiredList(CocoonWizardPage1.this))
      {
        LibChooserDialog chooser = new LibChooserDialog(CocoonWizardPage1.this, StringResources.getString(15), true, null, 2);
        chooser.show();
        ArrayList selectList = chooser.getSelectList();
        if ((selectList != null) && (selectList.size() > 0)) return selectList.get(0);
        return null;
      }
      return UrlChooser.promptForDirs(this, null);
    }

    protected void doubleClickElement(Object element) {
      editSelectedListElement();
    }

    /**
     * Display text: a Url shows its file path, a library shows its name, and anything else gives
     * null.
     */
    protected String getElementName(Object element)
    {
      if ((element instanceof Url)) return ((Url)element).getFile();
      if ((element instanceof PathSet)) return ((PathSet)element).getName();
      return null;
    }

    /**
     * The default renderer is refreshed with the element name on each call and then recolored only
     * for libraries. An empty library has no class entries, so the gray loop cannot override its
     * red.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      this.defaultListCellRenderer.getListCellRendererComponent(list, getElementName(value), index, isSelected, cellHasFocus);

      if ((value instanceof PathSet))
      {
        PathSet path = (PathSet)value;
        Url[] classes = path.getClassPath();
        // An entirely empty library is shown in red
        if ((classes.length == 0) && (path.getDocPath().length == 0) && (path.getSourcePath().length == 0) && (path.getRequired().length == 0))
        {
          this.defaultListCellRenderer.setForeground(isSelected ? new Color(255, 192, 192) : Color.red);
        }

        // A library with any disabled class path entry is shown in gray
        for (int i = 0; i < classes.length; i++)
        {
          if (JBuilderInfo.isLibraryEnabled(classes[i])) continue;
          this.defaultListCellRenderer.setForeground(Color.gray);
          break;
        }

      }

      return this.defaultListCellRenderer;
    }
  }
}
