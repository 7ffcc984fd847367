package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class VSSPropertyPage extends PropertyPage
{
    private JButton projectBrowseButton;
    private JButton databaseBrowseButton;
    private JButton vssBrowseButton;
    private JCheckBox autosaveCheckBox;
    private JButton testLoginButton;
    private GridBagLayout detailsLayout;
    private GridBagLayout pathLayout;
    private GridBagLayout pageLayout;
    private JTextField moduleNameField;
    private JTextField databaseField;
    private JTextField vssDirectoryField;
    private JPasswordField passwordField;
    private JTextField usernameField;
    private JLabel passwordLabel;
    private JLabel usernameLabel;
    private JLabel moduleNameLabel;
    private JLabel databaseLabel;
    private JLabel vssDirectoryLabel;
    private JPanel detailsPanel;
    private JPanel pathPanel = new JPanel();

// project associated with the current page
    private JBProject project;

    /**
     * Static package-level accessors, used by the anonymous Test Login listener in initComponents.
     */
    static JTextField getUsernameField(VSSPropertyPage aPage)
      {
        return aPage.usernameField;
      }
// Get the password field in page
    static JPasswordField getPasswordField(VSSPropertyPage aPage)
      {
        return aPage.passwordField;
      }
// Get the database field in page
        static JTextField getDatabaseField(VSSPropertyPage aPage)
      {
        return aPage.databaseField;
      }

    /**
     * Keys written here must match those read in readProperties. The VSS directory goes to a
     * global setting, not to the project. Autosave is stored as "1" or "0".
     */
    public void writeProperties()
      {
      // Persist all the fields that appear on this page
        VSS.visualSourceSafeDirectory.setValue(vssDirectoryField.getText());
        project.setAutoProperty("team", "VssModuleName",
                  moduleNameField.getText());
        project.setAutoProperty("team", "VssDatabaseLoc",
                      databaseField.getText());
        project.setAutoProperty("team", "VssUsername",
                  usernameField.getText());
        project.setAutoProperty("team", "VssPassword",
                  new String(passwordField.getPassword()));
        project.setAutoProperty("team", "VssPassword", 
                  new String(passwordField.getPassword()));
        project.setAutoProperty("team", "VssAutosaveEnabled",
                  autosaveCheckBox.isSelected() ? "1" : "0");
      }

    /**
     * Only checks that an entry named ss.exe exists. A missing directory gives false.
     */
    public boolean isValidVSSDirectory(File aFile)
      {
      // Make sure that "ss.exe" is in the given directory.
        File theSSFile = new File(aFile, "ss.exe");
        return theSSFile.exists();
      }

    /**
     * Returns false both for a missing path and for a directory without srcsafe.ini.
     */
    public boolean isValidDatabaseDirectory(File aFile)
      {
      // Check that the given file references a database location
        if (!aFile.exists())
            return false;
        File theFile = new File(aFile, "srcsafe.ini");
        return theFile.exists();
      }

// when the Browse Database button is pressed
    void onBrowseDatabase(ActionEvent e)
      {
        // A null URL means nothing was chosen, and the field is left as it was.
        Url theURL = UrlChooser.promptForDir(this, null);
      // Ensure that the directory chosen is a valid database directory
        if (theURL != null)
          {
          // Check that the given file lists the "srcsafe.ini" file.
          // Otherwise it won't be a valid database location
            if (isValidDatabaseDirectory(theURL.getFileObject()))
              {
              // Write the database location in the database textfield
                databaseField.setText(theURL.getFileObject().getAbsolutePath());
                // Enable module selection only when the other path is already filled, because
                // onSelectProject needs both. The button may still be hidden if readProperties hid
                // it.
                if (!vssDirectoryField.getText().equals(""))
                  {
                  // If the ss.exe path is filled in too, then allow the user to choose a module
                    projectBrowseButton.setEnabled(true);
                    projectBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
                  }
              }
            else
              {
              // Show an error message if not a valid path
                JOptionPane.showMessageDialog(this, VSSMessages.getMessage(40),
                          VSSMessages.getMessage(41),
                          JOptionPane.PLAIN_MESSAGE);
              }
          }
      }

// When the Browse vss path is clicked
    void onBrowseVss(ActionEvent e)
      {
        Url theURL = UrlChooser.promptForDir(this, null);
      // Ensure that the directory chosen is a proper ss.exe location
        if (theURL != null)
          {
          // Check that the given file lists the "ss.exe" file.
          // Otherwise it won't be a valid location
            if (isValidVSSDirectory(theURL.getFileObject()))
              {
              // Write the ss.exe dir in the vss textfield
                vssDirectoryField.setText(theURL.getFileObject().getAbsolutePath());
                // Mirrors onBrowseDatabase: whichever path is chosen second is the one that
                // enables the module button.
                if (!databaseField.getText().equals(""))
                  {
                  // If the database path is filled in too, then allow the user to choose a module
                    projectBrowseButton.setEnabled(true);
                    projectBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
                  }
              }
            else
              {
              // Show an error message if not a valid path
                JOptionPane.showMessageDialog(this, VSSMessages.getMessage(38),
                          VSSMessages.getMessage(39),
                          JOptionPane.PLAIN_MESSAGE);
              }
          }
      }
// when the select Module button is pressed
    void onSelectProject(ActionEvent e)
      {
      // Retrieve all the modules for the current user ids and database locations
      // by populating a "VSSProjectState" obejcts with relevant info
        VSSProjectState theDBState = new VSSProjectState();
        theDBState.setVSSDatabaseDir(databaseField.getText());
        theDBState.setVSSUsername(usernameField.getText());
        theDBState.setVSSPassword(new String(passwordField.getPassword()));
      // Ensure that the login properties are correct
        if (!(new VSSOperation(Browser.findBrowser(this), theDBState).isLoginSettingsCorrect(this)))
          {
            JOptionPane.showMessageDialog(this, VSSMessages.getMessage(42),
     	                            VSSMessages.getMessage(79),
	                                    JOptionPane.INFORMATION_MESSAGE);
          return;
          }
      // Get the VSS projects below "$/"
        Vector theResult =
                  (new VSSOperation(Browser.findBrowser(this), theDBState)).getVSSProjects(databaseField.getText(),
                            "$/", 5);
      // Show the user the list of subdirs in a combobox and let him select the $ module
      // that he wants to import
        JPanel theContentPanel = new JPanel();
        theContentPanel.add(new JLabel(VSSMessages.getMessage(66)));
        final JComboBox thelist = new JComboBox(theResult);
        theContentPanel.add(thelist);
        // Change the selected module in the page
        DefaultDialog.showModalDialog(this, VSSMessages.getMessage(78),
                  theContentPanel, null);
        // This runs after the modal dialog closes, however it was closed. If the list was empty
        // the selection is null and the field ends up empty. The cast assumes getVSSProjects
        // returns Strings.
        moduleNameField.setText((String)thelist.getSelectedItem());
      }

    /**
     * Module, database, username and password fall back to the default project when the project
     * has no value. The VSS directory and autosave have no such fallback. A field keeps its
     * current text when no value is found.
     */
    public void readProperties()
      {
        com.borland.primetime.ide.Browser.getActiveBrowser();
        // Dereferenced whenever a project value is missing, so it must be non-null in that case.
        Project aDefaultProject = com.borland.primetime.ide.Browser.getDefaultProject();
      // Assign the original values of all the persisted properties in the page
        String theVal = VSS.visualSourceSafeDirectory.getValue();
        if (theVal != null)
            vssDirectoryField.setText(theVal);
        theVal = project.getAutoProperty("team", "VssModuleName");
      // When the project has no value of its own, fall back to the default project's value
        if (theVal == null) // try the default if the project value is null
            theVal = aDefaultProject.getAutoProperty("team", "VssModuleName");
        if (theVal != null)
            moduleNameField.setText(theVal);

        theVal = project.getAutoProperty("team", "VssDatabaseLoc");
        if (theVal == null) // try the default if the project value is null
            theVal = aDefaultProject.getAutoProperty("team", "VssDatabaseLoc");
        if (theVal != null)
            databaseField.setText(theVal);

        theVal = project.getAutoProperty("team", "VssUsername");
        if (theVal == null) // try the default if the project value is null
            theVal = aDefaultProject.getAutoProperty("team", "VssUsername");
        if (theVal != null)
            usernameField.setText(theVal);

        theVal = project.getAutoProperty("team", "VssPassword");
        if (theVal == null) // try the default if the project value is null
            theVal = aDefaultProject.getAutoProperty("team", "VssPassword");
        if (theVal != null)
            passwordField.setText(theVal);
        // A missing value means autosave is on, matching the default set in initComponents. Any
        // stored value other than "1" turns it off.
        theVal = project.getAutoProperty("team", "VssAutosaveEnabled");
        if (theVal != null)
            autosaveCheckBox.setSelected(theVal.equals("1"));
        else
            autosaveCheckBox.setSelected(true);
      // The user must be able to choose the module by clicking on the "..." button
      // when the module name or the VSS directory is not set yet.
        if (moduleNameField.getText().equals("") ||
                  vssDirectoryField.getText().equals(""))
            
          {
            // The "..." button stays visible only while the module name or the VSS directory is
            // still empty. Once both are set it is hidden, so the module cannot be chosen again
            // from this page.
            projectBrowseButton.setVisible(true);
            if (databaseField.getText().equals(""))
              {
                // Disabled until a database path exists. onBrowseDatabase and onBrowseVss
                // re-enable it, but only once both path fields hold text.
                projectBrowseButton.setEnabled(false);
                projectBrowseButton.setIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
              }
          }
        else
            projectBrowseButton.setVisible(false);
      }

    public HelpTopic getHelpTopic()
      {
        return PrimetimeHelp.TOPIC_DVSSConfigure;
      }

// Initialize the components
    private void initComponents()
    {
        vssBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        vssBrowseButton.addActionListener(
          new ActionListener()
            {
              public void actionPerformed(ActionEvent aEvent)
                {
                  onBrowseVss(aEvent);
                }
            });
        databaseBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        databaseBrowseButton.addActionListener(
        new ActionListener()
            {
              public void actionPerformed(ActionEvent aEvent)
              {
                onBrowseDatabase(aEvent);
              }
            });
        projectBrowseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        projectBrowseButton.addActionListener(
          new ActionListener()
            {
              public void actionPerformed(ActionEvent aEvent)
                {
                  onSelectProject(aEvent);
                }
            });
        // The path fields are read-only, so they are filled only through the browse handlers,
        // which validate the choice. The module name comes only from the project list.
        vssDirectoryField.setEditable(false);
        databaseField.setEditable(false);
        moduleNameField.setEditable(false);
        autosaveCheckBox.setText(VSSMessages.getMessage(9));
        // Takes the first character of the message, so an empty message would throw
        // StringIndexOutOfBoundsException.
        autosaveCheckBox.setMnemonic(VSSMessages.getMessage(8).charAt(0));
        autosaveCheckBox.setSelected(true);
        setLayout(pageLayout);
        pathPanel.setLayout(pathLayout);
        // Anchor 17 is WEST, fill 2 is HORIZONTAL and fill 3 is VERTICAL. Column 0 has weightx 1.0
        // and takes the extra width, while the buttons in column 1 keep their size.
        pathPanel.add(vssDirectoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 4, 0, 4), 0, 0));
        pathPanel.add(vssDirectoryField, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 4, 4), 0, 0));
        pathPanel.add(vssBrowseButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 3, new Insets(0, 0, 4, 4), 0, 0));
        pathPanel.add(databaseLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 4, 0, 4), 0, 0));
        pathPanel.add(databaseField, new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 4, 4), 0, 0));
        pathPanel.add(databaseBrowseButton, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 17, 3, new Insets(0, 0, 4, 4), 0, 0));
        detailsPanel.setLayout(detailsLayout);
        detailsPanel.add(moduleNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 4, 0, 0), 0, 0));
        detailsPanel.add(moduleNameField, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 4, 4), 0, 0));
        detailsPanel.add(projectBrowseButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 3, new Insets(0, 4, 4, 4), 0, 0));
        detailsPanel.add(usernameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 4, 0, 0), 0, 0));
        // Username and password span both columns because no button sits beside them.
        detailsPanel.add(usernameField, new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 4, 4), 0, 0));
        detailsPanel.add(passwordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 4, 0, 0), 0, 0));
        detailsPanel.add(passwordField, new GridBagConstraints(0, 5, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 4, 4, 4), 0, 0));
        // Anchor 13 is EAST, so the button sits at the right edge of its row.
        detailsPanel.add(testLoginButton, new GridBagConstraints(0, 6, 2, 1, 1.0D, 0.0D, 13, 0, new Insets(4, 4, 4, 4), 0, 0));
        detailsPanel.add(autosaveCheckBox, new GridBagConstraints(0, 7, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 4, 4, 4), 0, 0));
        // Anchor 18 is NORTHWEST, which keeps both panels at the top-left of the page.
        add(pathPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
        add(detailsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
      // Add an action listener to the "Test Login" button. If the login settings
      // are correct, tell the user so.
        testLoginButton.addActionListener(
          new ActionListener()
              {
                public void actionPerformed(ActionEvent aEvent)
                  {
                    VSSProjectState theDBState = new VSSProjectState();
                    theDBState.setVSSDatabaseDir(getDatabaseField(VSSPropertyPage.this).getText());
                    theDBState.setVSSUsername(getUsernameField(VSSPropertyPage.this).getText());          
                    theDBState.setVSSPassword(new String(getPasswordField(VSSPropertyPage.this).getPassword())); 
                  // Ensure that the login properties are correct
                    if ((new VSSOperation(com.borland.primetime.ide.Browser.findBrowser(VSSPropertyPage.this), theDBState)).isLoginSettingsCorrect(VSSPropertyPage.this))
                          JOptionPane.showMessageDialog(VSSPropertyPage.this, VSSMessages.getMessage(47),
                            VSSMessages.getMessage(47),
                                JOptionPane.INFORMATION_MESSAGE);
                  }
            });
    }

    /**
     * Every component must be created before initComponents, which dereferences them all;
     * pathPanel is created at field initialisation. aProject must be non-null because
     * readProperties and writeProperties use it.
     */
    public VSSPropertyPage(JBProject aProject)
      {
          detailsPanel = new JPanel();
          vssDirectoryLabel = new JLabel(VSSMessages.getMessage(112));
          databaseLabel = new JLabel(VSSMessages.getMessage(134));
          moduleNameLabel = new JLabel(VSSMessages.getMessage(147));
          usernameLabel = new JLabel(VSSMessages.getMessage(105));
          passwordLabel = new JLabel(VSSMessages.getMessage(62));
          usernameField = new JTextField();
          passwordField = new JPasswordField();
          vssDirectoryField = new JTextField();
          databaseField = new JTextField();
          moduleNameField = new JTextField();
          pageLayout = new GridBagLayout();
          pathLayout = new GridBagLayout();
          detailsLayout = new GridBagLayout();
          testLoginButton = new JButton(VSSMessages.getMessage(81));
          autosaveCheckBox = new JCheckBox();
          vssBrowseButton = new JButton();
          databaseBrowseButton = new JButton();
          projectBrowseButton = new JButton();
        project = aProject;
        initComponents();
      }

} // Complete class VSSPropertyPage
