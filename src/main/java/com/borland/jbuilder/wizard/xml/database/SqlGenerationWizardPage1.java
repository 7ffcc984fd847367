/*
 * Wizard page that collects a map file, an output directory, a script name and JDBC settings, then
 * produces the SQL script. The constructor builds the components, takes the host, dialog parent
 * and project directory, and only then calls initialize, which reads projectDir for the default
 * output directory. The two browse buttons share currentDir as their chooser start folder.
 * checkPage rejects empty map or script names. generate, called from the wizard's finish, joins
 * the directory and script name, runs MapGenerator.generateSqlScriptFromMapFile, reports failure
 * as a VetoException, and on success opens the script in the IDE.
 */
package com.borland.jbuilder.wizard.xml.database;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** 
 * The input page of the SqlGeneration Tool. 
 */
public class SqlGenerationWizardPage1 extends BasicWizardPage {
  /**
   * Filled on first use by the ICON_SQLGENERATIONWIZARD initializer so Icons.getIcon can find the
   * image next to this class.
   */
  static Class pageClass;
  JCheckBox preserveOrderCheckBox;
  protected JPasswordField passwordTxtField;
  JLabel passwordLabel;
  protected JTextField userNameTxtField;
  JLabel userNameLabel;
  protected JTextField dbDriverTxtField;
  JLabel dbDriverLabel;
  protected JTextField dbUrlTxtField;
  JLabel dbUrlLabel;
  protected JTextField sqlScriptFileTxtField;
  JLabel sqlScriptFileLabel;
  JButton mapFileBrowseButton;
  protected JTextField mapFileTxtField;
  JLabel mapFileLabel;
  JButton outDirBrowseButton;
  protected JTextField outDirTxtField;
  JLabel outDirLabel;
  
  /**
   * Start folder for both choosers: null until the first browse, then seeded from projectDir and
   * afterwards moved to the parent of each accepted choice.
   */
  Url currentDir = null;
  Project project;
  Dialog dialog;
  Url projectDir;
  WizardHost host;
  
  /**
   * The large icon shown on this wizard page.
   */
  public static final Icon ICON_SQLGENERATIONWIZARD =
      Icons.getIcon(pageClass == null ? (pageClass =
		SqlGenerationWizardPage1.loadClass(
		  "com.borland.jbuilder.wizard.xml.database.SqlGenerationWizardPage1")) : pageClass, "SqlGenerationWizardLarge.gif");

  /**
   * Converts the checked ClassNotFoundException into an error so the lookup can run inside a
   * static field initializer.
   */
  static Class loadClass(String className) {
    Class loaded;
    try {
      loaded = Class.forName(className);
    } catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
    }
    return loaded;
  }

  /**
   * The map file is checked before the script name, so only the first missing value is reported.
   * Whitespace-only input counts as empty because of trim(); the output directory and JDBC fields
   * are not checked.
   */
  public void checkPage() throws VetoException {
    if (mapFileTxtField.getText().trim().length() < 1) {
      // Focus moves to the offending field before the modal message, so the user lands on it after
      // dismissing it.
      mapFileTxtField.requestFocus();
      JOptionPane.showMessageDialog(host.getDialogParent(),
        ResourceStrings.getString(ResourceStrings.OUTPUT_MAP_MESSAGE),
        ResourceStrings.getString(ResourceStrings.ERROR), JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException(ResourceStrings.getString(ResourceStrings.OUTPUT_MAP_NOT_SPECIFIED_MESSAGE));
    }
    if (sqlScriptFileTxtField.getText().trim().length() < 1) {
      sqlScriptFileTxtField.requestFocus();
      JOptionPane.showMessageDialog(host.getDialogParent(),
        ResourceStrings.getString(ResourceStrings.OUTPUT_SCRIPT_MESSAGE),
        ResourceStrings.getString(ResourceStrings.ERROR), JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException(ResourceStrings.getString(ResourceStrings.OUTPUT_SCRIPT_NAME_NOT_SPECIFIED_MESSAGE));
    }
  }

	/**
	 * Adds the generated file to the project tree and makes it the active node; a failure here is
	 * only printed, so a generation that already succeeded is not reported as failed.
	 */
	private void openInBrowser(File scriptFile) {
		Url url = new Url(scriptFile);
    FileNode nodeFileNode = this.project.getNode(url);
    nodeFileNode.setParent(this.project);
    try {
      nodeFileNode.getBuffer();
      host.getBrowser().setActiveNode(nodeFileNode, true);
    } catch (Exception e) {
    	e.printStackTrace();
    }
 	}

  protected void generate() throws VetoException {
		// Joins directory and name, e.g. "/work/proj" and "orders.sql" give
		// "/work/proj/orders.sql". The map path is passed as typed, and toFileUri resolves a
		// relative one against the working directory.
		File out = new File(outDirTxtField.getText(), sqlScriptFileTxtField.getText());
  	try{
			MapGenerator.generateSqlScriptFromMapFile(mapFileTxtField.getText(),
          out.getAbsolutePath(), dbUrlTxtField.getText(), dbDriverTxtField.getText(),
          userNameTxtField.getText(), new String(passwordTxtField.getPassword()),
          preserveOrderCheckBox.isSelected());

    } catch (Exception e) {
      // Whatever the generator throws is shown in an error dialog and rethrown as a VetoException
      // with the same message, which also skips openInBrowser.
      String msg = e.getMessage();
      JOptionPane.showMessageDialog(host.getDialogParent(),
        msg, ResourceStrings.getString(ResourceStrings.ERROR),
        JOptionPane.ERROR_MESSAGE, null);
    	throw new VetoException(msg);
    }
    // Reached only when generation threw nothing.
    openInBrowser(out);
  }

  /**
   * Cuts at the last dot: "orders.map" gives "orders", "a.b.c" gives "a.b", a name without a dot
   * comes back unchanged, and ".map" gives "".
   */
  static String stripExtension(String filePath)  {
    int last = filePath.lastIndexOf('.', filePath.length());
    if (last == -1) 
      return filePath;	
    return filePath.substring(0, last);
  }

  void browseMapFile() {
    if (currentDir == null)
    	currentDir = projectDir;
    // A null URL means the chooser was cancelled, which leaves every field and currentDir as they
    // were.
    Url url = UrlChooser.promptForUrl(this.dialog, currentDir);
    if (url != null) {
    	currentDir = url.getParent();
      mapFileTxtField.setText(url.getFile());
      String sqlFileName = stripExtension(url.getName());
      // The script name is derived only while that field is empty, so choosing "orders.map"
      // suggests "orders.sql" without overwriting a name the user typed.
      if (sqlScriptFileTxtField.getText().length() <= 0)
      	sqlScriptFileTxtField.setText(sqlFileName + ".sql");
    }
  }

  void browseOutDir() {
    if (currentDir == null)
    	currentDir = projectDir;
    Url url = UrlChooser.promptForDir(this.dialog, currentDir);
    if (url != null) {
    	// currentDir becomes the chosen directory's parent, so the next chooser opens one level
    	// above it.
    	currentDir = url.getParent();
      outDirTxtField.setText(url.getFile());
    }
  }

  /**
   * Fills titles and defaults, then lays the form out on a grid bag. Rows 0 to 6 pair a label in
   * column 0 with a stretching field in column 1, row 7 holds the checkbox across both columns,
   * and row 8 is filler. It also wires the browse buttons.
   */
  void initialize() {
    // initialize the labels
    this.setPageTitle(ResourceStrings.getString(ResourceStrings.SQLGENERATION_WIZARDPAGE1_TITLE));
    this.setInstructions(ResourceStrings.getString(ResourceStrings.SQLGENERATION_WIZARDPAGE1_INSTRUCTIONS));
    this.setLargeIcon(ICON_SQLGENERATIONWIZARD);

    // initialize the text fields
    dbUrlTxtField.setText("");
    dbDriverTxtField.setText("");

    // Depends on the constructor having set projectDir before calling this method.
    outDirTxtField.setText(projectDir.getFile());

    // put the text fields and the button next to each other ...
    Container outDirPanel = new JPanel(new BorderLayout());
    outDirPanel.add(outDirTxtField, BorderLayout.CENTER);
    outDirPanel.add(outDirBrowseButton, BorderLayout.EAST);

    Container mapFilePanel = new JPanel(new BorderLayout());
    mapFilePanel.add(mapFileTxtField, BorderLayout.CENTER);
    mapFilePanel.add(mapFileBrowseButton, BorderLayout.EAST);

    /**
     * arrange the components with a default layout
     */

    // set the layout manager to a grid bag layout
    this.setLayout(new GridBagLayout());
    // column 0 holds the labels, column 1 the input fields
    this.add(mapFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(mapFilePanel, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(outDirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(outDirPanel, new GridBagConstraints(1, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(sqlScriptFileLabel, new GridBagConstraints(0, 2, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(sqlScriptFileTxtField, new GridBagConstraints(1, 2, 1,
        1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(dbUrlLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(dbUrlTxtField, new GridBagConstraints(1, 3, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(dbDriverLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(dbDriverTxtField, new GridBagConstraints(1, 4, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(userNameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(userNameTxtField, new GridBagConstraints(1, 5, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(passwordLabel, new GridBagConstraints(0, 6, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(passwordTxtField, new GridBagConstraints(1, 6, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(preserveOrderCheckBox, new GridBagConstraints(0, 7, 2,
        1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
    // An empty panel with full weight in both directions takes up the spare space, keeping the
    // real rows packed at the top-left.
    this.add(new JPanel(), new GridBagConstraints(0, 8, 1, 1, 1.0,
        1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 2), 0, 0));

    mapFileBrowseButton.addActionListener(
    	new java.awt.event.ActionListener() {
      // Keeps a reference to the enclosing page, set in the instance initializer below, so the
      // click is forwarded to browseMapFile.
      final SqlGenerationWizardPage1
        page;
      public void actionPerformed(ActionEvent e) {
        page.browseMapFile();
      }

      {
        page = SqlGenerationWizardPage1.this;
      }
    });

    outDirBrowseButton.addActionListener(
    	new java.awt.event.ActionListener() {
      final SqlGenerationWizardPage1
        page;

      public void actionPerformed(ActionEvent e) {
        page.browseOutDir();
      }

      {
        page = SqlGenerationWizardPage1.this;
      }
    });
  }

  /**
   * Construct the first wizard panel and initialize the values from the active project.
   */
  public SqlGenerationWizardPage1(WizardHost host) {
    // Create the initial labels and textfield components.
    outDirLabel = new JLabel(ResourceStrings.getString(ResourceStrings.OUT_DIR_LABEL));
    outDirTxtField = new JTextField();
    outDirBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    mapFileLabel = new JLabel(ResourceStrings.getString(ResourceStrings.MAP_FILE_LABEL));
    mapFileTxtField = new JTextField();
    mapFileBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    sqlScriptFileLabel = new JLabel(ResourceStrings.getString(ResourceStrings.SQL_SCRIPT_FILE_LABEL));
    sqlScriptFileTxtField = new JTextField();
    dbUrlLabel = new JLabel(ResourceStrings.getString(ResourceStrings.JDBC_URL_LABEL));
    dbUrlTxtField = new JTextField();
    dbDriverLabel = new JLabel(ResourceStrings.getString(ResourceStrings.JDBC_DRIVER_CLASS_LABEL));
    dbDriverTxtField = new JTextField();
    userNameLabel = new JLabel(ResourceStrings.getString(ResourceStrings.USER_NAME_LABEL));
    userNameTxtField = new JTextField();
    passwordLabel = new JLabel(ResourceStrings.getString(ResourceStrings.PASSWORD_LABEL));
    passwordTxtField = new JPasswordField();
    // Starts selected, so by default the XMLDBMSKey create and insert statements are appended to
    // the script.
    preserveOrderCheckBox = new JCheckBox(
			ResourceStrings.getString(ResourceStrings.CREATE_DEFAULT_ORDER_TABLE),
			true);

    this.host = host;
    dialog = host.getDialogParent();
    // The project directory found here is the default output directory and the chooser start
    // folder.
    project = host.getBrowser().getActiveUserProject();
    projectDir = project.getProjectPath();
    // Errors while building the layout are only printed; the constructor still returns the page,
    // possibly only partly set up.
    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
