/*
 * A single wizard page collects a DTD file, a root element, a package, an output directory and
 * optional public and system IDs, then turns the DTD into Java sources and adds them to the active
 * project. The constructor builds the components, takes the project from the wizard host and then
 * calls initialize, which lays out the page and attaches listeners. When the DTD path changes,
 * refreshRootElements parses the DTD with DTD2XML and fills the root-element combo box. Edits to
 * the DTD or output-directory field switch Finish on or off. generateSource writes the classes,
 * and updateProject can only find them once that has happened.
 */
package com.borland.jbuilder.wizard.xml.databinding;

import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.DTDFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.xml.toolkit.generator.DTD2XML;
import com.borland.xml.toolkit.generator.DataModel;
import com.borland.xml.toolkit.generator.Generator;
import com.ibm.xml.parser.ErrorListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BorlandXMLDatabindingWizardPage extends BasicWizardPage {
  protected JTextField sidTxtField;
  JLabel sidLabel;
  protected JTextField pidTxtField;
  JLabel pidLabel;
  JButton outDirButton;

  protected JTextField outDirTxtField;
  JLabel outDirLabel;
  /** Defines package. */
  protected JTextField pkgTxtField;
  JLabel pkgLabel;
  /**
   * Filled by refreshRootElements; the selected item is both the root handed to the generator and
   * the class name updateProject opens.
   */
  protected JComboBox rootElementComboBox;
  protected DefaultComboBoxModel rootElementComboBoxModel;
  JLabel rootElementLabel;
  JButton dtdFileButton;
  protected JTextField dtdFileTxtField;
  JLabel dtdFileLabel;
  
  /**
   * All three are derived from the install root in the constructor; defaultsUrl is also published
   * as the XMLTK_HOME system property.
   */
  private Url defaultsUrl, templateDirUrl, installRootUrl;
  /**
   * Parser errors and generation failures both go to this one message tab, which generateSource
   * clears before each run.
   */
  static final MessageCategory messageCategory = new MessageCategory(DatabindingStrings.get(7));

  // last DTD path whose root elements were loaded
  private String previousDtdPath = "";

  /**
   * Shared by both browse dialogs, so each dialog opens where the previous one left off; while it
   * is null, the dialogs open at the project path.
   */
  Url lastBrowseDir = null;

  Project project;
  Dialog dialogParent;
  Url projectPath;

  WizardHost wizardHost;
  
  /**
   * Reached from the text-field document listeners wired in initialize.
   */
  static void onDtdOrDirChanged(final BorlandXMLDatabindingWizardPage self) {
    self.updateFinishState();
  }
  
  /**
   * Reached from the focus listener on the DTD field.
   */
  static void onDtdFocusLost(final BorlandXMLDatabindingWizardPage self) {
    self.refreshRootElements();
  }
  
  /**
   * Pre-fills the DTD path only when the project view's selected node is a DTDFileNode; any other
   * selection leaves the field as it is. The root list is refreshed in either case.
   */
  private void useSelectedDtdNode() {
    Node activeNode = wizardHost.getBrowser().getProjectView().getSelectedNode();
    if (activeNode != null && (activeNode instanceof DTDFileNode)) {
      dtdFileTxtField.setText(activeNode.getLongDisplayName());
    }
    refreshRootElements();
  }
  
  private void refreshRootElements() {
    // Skips reparsing when the path matches the last loaded one, ignoring case, so "C:\a.dtd"
    // after "c:\A.DTD" keeps the current list.
    if (previousDtdPath.equalsIgnoreCase(dtdFileTxtField.getText())) {
      return;
    }
    previousDtdPath = dtdFileTxtField.getText();

    // The list is cleared before parsing, so a blank path, a failed parse or an exception leaves
    // it empty; exceptions are swallowed here.
    rootElementComboBoxModel.removeAllElements();
    if (dtdFileTxtField.getText().trim().length() > 0) {
      // The listener is set statically on DTD2XML, so generateSource registers its own again
      // before generating; each parser error is posted with its line number.
      DTD2XML.setErrorListener(new ErrorListener() {
        final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
        public int error(String fileName, int lineNo, int charOffset, Object key, String msg) {
          page.wizardHost.getBrowser().getMessageView().addMessage(messageCategory, DatabindingStrings.get(30) + lineNo + " : " + msg);
          return 0;
        }
      });      
      
      DTD2XML dtd = new DTD2XML();

      try {
        if(dtd.parseDtd(dtdFileTxtField.getText())) {
          Object[] rootelementList = dtd.getElements().toArray();
          for(int i=0; i < rootelementList.length; i++)
            rootElementComboBoxModel.addElement(rootelementList[i]);
          // The first element becomes the default root.
          if(rootelementList.length > 0)
            rootElementComboBoxModel.setSelectedItem(rootelementList[0]);
        }
      }
      catch (Exception ex) {
      }
    }
  }
 
  public void activated(WizardHost wh) {
    updateFinishState();
  }
  
  /**
   * Supplies the starting output directory: the file path of the project's default source path.
   */
  private String getDefaultSourceDir(JBProject p) {
    return p.getPaths().getDefaultSourcePath().getFile(); 
  }
  
  /**
   * Makes the project know the output folder and the DTD, and parents the DTD node to the project;
   * updateProject later hangs the generated files under that DTD node. Failures are only printed.
   */
  private void registerNodes() {
    try {
      Url folder = new Url( new File ( outDirTxtField.getText() ) );
      project.getNode( folder );
  
      Url dtdUrl = new Url( new File ( dtdFileTxtField.getText() ) );
      UrlNode dtdNode = project.getNode( dtdUrl );
      dtdNode.setParent(project);
    }
    catch (Exception ex){
      ex.printStackTrace();
    }
  }
  
  /**
   * The node is parented first, then its buffer is loaded; only when activate is set is it also
   * made the active node in the browser.
   */
  private void addFileNode ( File fileRef, Node parent, boolean activate) {
    Url fileUrl = new Url( fileRef );
    FileNode fNodeRef = project.getNode(fileUrl);
    fNodeRef.setParent(parent);
    try {
      fNodeRef.getBuffer();
      if (activate)
        wizardHost.getBrowser().setActiveNode(fNodeRef, true);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Looks for generated sources under the output directory plus the package path, e.g. package
   * "a.b" gives "<output>/a/b". All ".java" files there are parented to the DTD node, and only
   * the one named after the selected root element is opened.
   */
  protected void updateProject() {

    // Turns a package such as "a.b" into the relative path "a/b".
    String packageName = pkgTxtField.getText().replace('.', '/');
    File projectDirRef = new File(outDirTxtField.getText());
    File packageDir = new File(projectDirRef, packageName);
    
    // If the package directory is missing, no files are added, but the library is still added and
    // the tree refreshed below.
    if (packageDir.exists() && packageDir.isDirectory()) {
      String[] javafiles = packageDir.list(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          if ( name.endsWith(".java") )
            return true;
          else
            return false;
        }
      });
      
      UrlNode dtdNodeRef;
      try {
        Url dtdUrl = new Url( new File (dtdFileTxtField.getText()) );
        // If the lookup or cast fails, the generated files are parented to the project itself.
        dtdNodeRef = (UrlNode) project.getNode(dtdUrl);
      }
      catch (Exception ex) {
        dtdNodeRef = project;
      }
      for(int i = 0; i < javafiles.length; i++) {
        // The match ignores case, so root "Order" opens "order.java"; with no selection the name
        // compared is "null.java" and nothing is opened.
        if (javafiles[i].equalsIgnoreCase(rootElementComboBox.getSelectedItem() + ".java"))
          addFileNode (new File(packageDir, javafiles[i]), dtdNodeRef, true); 
        else
          addFileNode (new File(packageDir, javafiles[i]), dtdNodeRef, false); 
      }
    }

    // Runs whether or not any generated files were found.
    ProjectUtil.addLibraryToProject((JBProject) project, "BorlandXML");
    wizardHost.getBrowser().getProjectView().refreshTree();
  }

  protected void generateSource() throws VetoException {
    try {
      // Clears messages from an earlier run; a failure to remove the tab is ignored.
      wizardHost.getBrowser().getMessageView().removeTab(messageCategory);
    }
    catch (Exception ex){
    }
    
    try {
      File dtdFile = new File(dtdFileTxtField.getText());

      // The DTD and output folder are registered before generation, so they are in the project
      // even if generation fails.
      registerNodes();
      
      DTD2XML.setErrorListener(new ErrorListener() {
        final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
        public int error(String fileName, int lineNo, int charOffset, Object key, String msg) {
          page.wizardHost.getBrowser().getMessageView().addMessage(messageCategory, DatabindingStrings.get(30) + lineNo + " : " + msg);
          return 0;
        }
      });
      // The generator is built from the DTD with the selected combo-box item as its root element.
      Generator generator = Generator.importFromDtd(dtdFile, (String)rootElementComboBox.getSelectedItem(), null);
      generator.setTemplateDir(templateDirUrl.getFile());

      // The public and system IDs are passed on only when they are not blank.
      if (pidTxtField.getText().trim().length() > 0)
        ((DataModel) generator).setPublicId(pidTxtField.getText());
      if (sidTxtField.getText().trim().length() > 0)
        ((DataModel) generator).setSystemId(sidTxtField.getText());

        File outputDirRef = new File(outDirTxtField.getText());
        // File.mkdir creates only the last directory level and its result is not checked.
        outputDirRef.mkdir();
        ((DataModel) generator).setOutputDir(outDirTxtField.getText());

      // A blank package leaves the generator's "default" package name unchanged.
      if (pkgTxtField.getText().trim().length() > 0)
        ((DataModel) generator).findPackage("default").setPackageNameText(pkgTxtField.getText());

      generator.generateClasses();
    }
    catch (Exception ex) {
      // Every exception ends up as a message in the shared tab rather than propagating to the
      // caller.
      wizardHost.getBrowser().getMessageView().addMessage(messageCategory, ex.getMessage());
    }
  }

  /**
   * A blank package is accepted. Otherwise JotNames.isValidClassName must accept the whole dotted
   * string; if it doesn't, an error dialog is shown, focus returns to the package field and a
   * VetoException stops the wizard.
   */
  public void checkPage() throws VetoException {
    String toCheck = pkgTxtField.getText().trim();
    
    if (toCheck.length() > 0) {
      if (!JotNames.isValidClassName(toCheck)) {
        showErrorMessage(DatabindingStrings.get(6));
        pkgTxtField.requestFocus();
        throw new VetoException();
      }
    }
  }
  
  protected void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(this, message, DatabindingStrings.get(5), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Offers only "dtd" files, starting from lastBrowseDir with the current path. On a choice, the
   * parent directory is remembered and the root list is refreshed at once, without waiting for
   * focus loss.
   */
  void browseDtdFile() {
    if (lastBrowseDir == null)
      lastBrowseDir = projectPath;
    
    Url dtdURL = Utils.promptForUrl(this, new String[]{"dtd"}, DatabindingStrings.get(28), lastBrowseDir, dtdFileTxtField.getText());
    if (dtdURL != null) {
      lastBrowseDir = dtdURL.getParent();
      dtdFileTxtField.setText(dtdURL.getFile());
      refreshRootElements();
    }
  }
    
  /**
   * Uses the host's dialog parent. Setting the text fires the document listener, so the Finish
   * state is updated without an explicit call here.
   */
  void browseOutDir() {
    if (lastBrowseDir == null)
      lastBrowseDir = projectPath;
    
    Url outdirUrl = UrlChooser.promptForDir(dialogParent, lastBrowseDir);
    if (outdirUrl != null) {
      lastBrowseDir = outdirUrl.getParent();
      outDirTxtField.setText(outdirUrl.getFile());
    }
  }
  
  /**
   * Finish is enabled only when both the DTD path and the output directory are non-blank after
   * trimming.
   */
  private void updateFinishState() {
    if (dtdFileTxtField.getText().trim().length() > 0 && outDirTxtField.getText().trim().length() > 0) {
      wizardHost.setFinishEnabled(true);
    }
    else {
      wizardHost.setFinishEnabled(false);
    }
  }
  
  /**
   * Expects project and wizardHost to be set already, which the constructor does before calling
   * it.
   */
  void initialize() {
    setPageTitle(DatabindingStrings.get(1));
    setInstructions(DatabindingStrings.get(16));
    setLargeIcon(DatabindingWizardPage1.ICON_DATABINDINGWIZARD);
    
    // These fields are filled before any listener is attached, so these setText calls trigger
    // nothing.
    outDirTxtField.setText(getDefaultSourceDir((JBProject)project));
    pkgTxtField.setText(ProjectUtil.getPackageName ((JBProject)project));
    
    // Each mnemonic is the first character of its localized string; an empty string here would
    // throw.
    dtdFileLabel.setDisplayedMnemonic(DatabindingStrings.get(29).charAt(0));
    dtdFileLabel.setLabelFor(dtdFileTxtField);
    rootElementLabel.setDisplayedMnemonic(DatabindingStrings.get(42).charAt(0));
    rootElementLabel.setLabelFor(rootElementComboBox);
    pkgLabel.setDisplayedMnemonic(DatabindingStrings.get(38).charAt(0));
    pkgLabel.setLabelFor(pkgTxtField);
    pidLabel.setDisplayedMnemonic(DatabindingStrings.get(40).charAt(0));
    pidLabel.setLabelFor(pidTxtField);
    sidLabel.setDisplayedMnemonic(DatabindingStrings.get(46).charAt(0));
    sidLabel.setLabelFor(sidTxtField);

    // Because the field is read-only, the DTD path changes only through the browse button or the
    // project-view selection.
    dtdFileTxtField.setEditable(false);

    // connect all components of DTD group
    this.setLayout(new BorderLayout());
    JPanel dtdGroup = new JPanel(new BorderLayout());
    dtdGroup.add(dtdFileTxtField, BorderLayout.CENTER);
    dtdGroup.add(dtdFileButton, BorderLayout.EAST);
    JPanel outDirGroup = new JPanel(new BorderLayout());
    outDirGroup.add(outDirTxtField, BorderLayout.CENTER);
    outDirGroup.add(outDirButton, BorderLayout.EAST);
    
    JPanel pnlTop = new JPanel();
    pnlTop.setBorder(BorderFactory.createTitledBorder(DatabindingStrings.get(26)));
    pnlTop.setLayout(new GridBagLayout());
    pnlTop.add(dtdFileLabel, new GridBagConstraints(0,0,1,1,0.0d,0.0d,GridBagConstraints.WEST, 0, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(dtdGroup, new GridBagConstraints(1,0,1,1,1.0d,0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(rootElementLabel, new GridBagConstraints(0,1,1,1,0.0d,0.0d,GridBagConstraints.WEST, 0, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(rootElementComboBox, new GridBagConstraints(1,1,1,1,1.0d,0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(pkgLabel, new GridBagConstraints(0,2,1,1,0.0d,0.0d,GridBagConstraints.WEST, 0, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(pkgTxtField, new GridBagConstraints(1,2,1,1,1.0d,0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(outDirLabel, new GridBagConstraints(0,3,1,1,0.0d,0.0d,GridBagConstraints.WEST, 0, new Insets(2, 2, 2, 2),0,0));
    pnlTop.add(outDirGroup, new GridBagConstraints(1,3,1,1,1.0d,0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),0,0));

    JPanel idsGroup = new JPanel();
    idsGroup.setBorder(BorderFactory.createTitledBorder(DatabindingStrings.get(34)));
    idsGroup.setLayout(new BorderLayout());

    JPanel lowerGroupBox = new JPanel();
    lowerGroupBox.setLayout(new GridBagLayout());
    lowerGroupBox.add(pidLabel, new GridBagConstraints(0,0,1,1,0.0d,0.0d,GridBagConstraints.WEST, 0, new Insets(2, 2, 2, 2),0,0));
    lowerGroupBox.add(pidTxtField, new GridBagConstraints(1,0,1,1,1.0d,0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),0,0));
    lowerGroupBox.add(sidLabel, new GridBagConstraints(0,1,1,1,0.0d,0.0d,GridBagConstraints.WEST, 0, new Insets(2, 2, 2, 2),0,0));
    lowerGroupBox.add(sidTxtField, new GridBagConstraints(1,1,1,1,1.0d,0.0d,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),0,0));

    idsGroup.add(lowerGroupBox, BorderLayout.CENTER);
    
    JPanel pnlMain = new JPanel(new BorderLayout());
    pnlMain.add(pnlTop, BorderLayout.NORTH);
    pnlMain.add(idsGroup, BorderLayout.CENTER);
    add(pnlMain, BorderLayout.NORTH);
    
    // Runs before the listeners are attached, so any text it sets does not fire them;
    // updateFinishState at the end covers that.
    useSelectedDtdNode();
    
    // connect actions
    dtdFileButton.addActionListener(new ActionListener() {
      final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
      public void actionPerformed(ActionEvent ae) {
        page.browseDtdFile();
      }
    });
    outDirButton.addActionListener(new ActionListener() {
      final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
      public void actionPerformed(ActionEvent ae) {
        page.browseOutDir();
      }
    });
    // Losing focus triggers a refresh, which the previousDtdPath check turns into a no-op when the
    // path is unchanged.
    dtdFileTxtField.addFocusListener(new FocusAdapter() {
      final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
      public void focusLost(FocusEvent fe) {BorlandXMLDatabindingWizardPage.onDtdFocusLost(page);}
      public void focusGained(FocusEvent fe) {}
    });
    // Insertions and removals recompute the Finish state; attribute-only changes are ignored.
    dtdFileTxtField.getDocument().addDocumentListener(new DocumentListener() {
      final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
      public void changedUpdate(DocumentEvent de) {}
      public void removeUpdate(DocumentEvent de) {BorlandXMLDatabindingWizardPage.onDtdOrDirChanged(page);}
      public void insertUpdate(DocumentEvent de) {BorlandXMLDatabindingWizardPage.onDtdOrDirChanged(page);}
    });
    outDirTxtField.getDocument().addDocumentListener(new DocumentListener() {
      final private BorlandXMLDatabindingWizardPage page = BorlandXMLDatabindingWizardPage.this;
      public void changedUpdate(DocumentEvent de) {}
      public void removeUpdate(DocumentEvent de) {BorlandXMLDatabindingWizardPage.onDtdOrDirChanged(page);}
      public void insertUpdate(DocumentEvent de) {BorlandXMLDatabindingWizardPage.onDtdOrDirChanged(page);}
    });
    
    // This page has no next page, so only Finish can end the wizard.
    wizardHost.setNextEnabled(false);
    updateFinishState();
  }
  
  /**
   * The components are created first, then the host, project and XMLTK_HOME are set, and
   * initialize runs last because it needs all of these.
   */
  public BorlandXMLDatabindingWizardPage(WizardHost wHost) {
    super();
    
    // initialize
    installRootUrl = PropertyManager.getInstallRootUrl();
    // The template directory is handed to the generator in generateSource.
    this.templateDirUrl = installRootUrl.getRelativeUrl("defaults/borlandxml/template/standard");
    this.defaultsUrl = installRootUrl.getRelativeUrl("defaults/borlandxml");
    
    dtdFileLabel = new JLabel(DatabindingStrings.get(27));
    dtdFileTxtField = new JTextField();
    dtdFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    rootElementLabel = new JLabel(DatabindingStrings.get(41));
    rootElementComboBoxModel = new DefaultComboBoxModel();
    rootElementComboBox = new JComboBox(rootElementComboBoxModel);
    pkgLabel = new JLabel(DatabindingStrings.get(37));
    pkgTxtField = new JTextField();
    outDirLabel = new JLabel(DatabindingStrings.get(36));
    outDirTxtField = new JTextField();
    outDirButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    pidLabel = new JLabel(DatabindingStrings.get(39));
    pidTxtField = new JTextField();
    sidLabel = new JLabel(DatabindingStrings.get(45));
    sidTxtField = new JTextField();
 
    wizardHost = wHost;
    dialogParent = wHost.getDialogParent();
    project = wHost.getBrowser().getActiveUserProject();
    projectPath = project.getProjectPath();
    // XMLTK_HOME is a JVM-wide system property, so it affects everything else in the process, not
    // only this page.
    System.setProperty("XMLTK_HOME", defaultsUrl.getFile());
    
    try {
      initialize();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
