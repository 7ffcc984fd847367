/*
 * Shows the Castor page of the data binding wizard: the user picks an XSD or DTD file, a target
 * package, an output directory and four Castor generator options. Two document listeners keep
 * Finish enabled only while both the schema path and the output directory are non-blank. On
 * finish, DatabindingWizard calls generateSource and then updateProject. generateSource configures
 * a Castor SourceGenerator from the check boxes, generates into the output directory and copies
 * castor.properties there. updateProject then adds the generated .java files and the Castor
 * library to the active project. Most failures are posted to one message view tab; only some of
 * them veto and keep the wizard open.
 */
package com.borland.jbuilder.wizard.xml.databinding;

import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.node.XSDFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.exolab.castor.builder.FieldInfoFactory;
import org.exolab.castor.builder.SourceGenerator;
import org.exolab.castor.util.Configuration;
import org.exolab.castor.xml.dtd.Converter;

import com.fourthpass.runtimejb.RuntimeJB;

public class CastorDatabindingWizardPage extends BasicWizardPage
{
  /**
   * Caches the Configuration class, which is looked up on first use in copyCastorProperties and
   * then reused.
   */
  static Class throttle;

  protected JCheckBox verboseCheck;

  protected JCheckBox generateDescriptorsCheck;

  protected JCheckBox suppressNonFatalCheck;

  protected JCheckBox java2CollectionsCheck;

  /**
   * Shared by both browse methods, so each chooser opens where the other last finished; it stays
   * null until the first browse.
   */
  Url lastBrowseUrl = null;

  WizardHost wizardHost;

  Project project;

  Dialog dialogParent;

  Url projectUrl;

  /**
   * Every message this page reports goes under this one category, and generateSource removes its
   * tab at the start of each run.
   */
  final static MessageCategory messageCategory = new MessageCategory(DatabindingStrings.get(13));

  /**
   * Static bridge that lets the anonymous document listeners reach the private
   * updateFinishEnabled.
   */
  static void updateFinishEnabledFor(CastorDatabindingWizardPage p)
  {
    p.updateFinishEnabled();
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the lookup can sit inside an
   * expression without a try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Pre-fills the schema field only when the project view's selection is an XSD node; any other
   * selection leaves the field as it is.
   */
  private void useSelectedSchema()
  {
    com.borland.primetime.node.Node selectedNode = wizardHost.getBrowser().getProjectView().getSelectedNode();

    if(selectedNode != null && selectedNode instanceof XSDFileNode)
    {
      schemaFileTxtField.setText(selectedNode.getLongDisplayName());
    }
  }

  /**
   * Re-evaluates Finish on each activation, because the choice page disables Finish when it is
   * built.
   */
  public void activated(WizardHost host)
  {
    updateFinishEnabled();
  }

  private void copyResource(URL resource, File outputLocation)
    throws Exception
  {
    // Nothing is copied when the target already exists, so a castor.properties already in the
    // output directory is never overwritten.
    if(!outputLocation.exists())
    {
      InputStream is = resource.openStream();
      OutputStream os = new FileOutputStream(outputLocation);
      int c;
      while( (c=is.read()) != -1)
        os.write(c);
      os.close();
      is.close();
    }
  }

  /**
   * Saves the project, registers the schema under the project, copies the bundled
   * castor.properties and adds it as a project node; the first exception skips every later step
   * and is only posted as a message.
   */
  private void copyCastorProperties()
  {
    try
    {
      Url outputUrl = new Url(new File(outDirTxtField.getText()));
      project.getNode(outputUrl);
      Url schemaUrl = new Url(new File(schemaFileTxtField.getText()));
      FileNode schemaNode = project.getNode(schemaUrl);
      // The schema node must hang under the project, because updateProject later looks it up to
      // parent the generated files.
      schemaNode.setParent(project);

      File castorProps = new File(outDirTxtField.getText(),"castor.properties");

      project.save();

      Class t;

      //copy the castor.properties bundled with Castor into the output directory
      t = throttle == null ? (throttle = classForName("org.exolab.castor.util.Configuration")) : throttle;
      // The resource is located through the Configuration class, so it comes from whichever Castor
      // classes RuntimeJB resolves.
      URL resource = RuntimeJB.getResource(t, "/org/exolab/castor/castor.properties");
      copyResource(resource, castorProps);
      Url castorUrl = new Url(castorProps);

      FileNode castorPropsNode = project.getNode(castorUrl);
      castorPropsNode.setParent(project);
    }
    catch(Exception e)
    {
      wizardHost.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
    }
  }

  /**
   * Adds a project node for the given file under the given parent node
   * and loads its buffer.
   */
  private void addFileNode(File javaFile, Node schemaNode)
  {
    // getBuffer loads the file's contents; a failure is posted rather than thrown, so one bad file
    // does not stop the loop in updateProject.
    Url javaUrl = new Url(javaFile);
    FileNode fn = project.getNode(javaUrl);
    fn.setParent(schemaNode);
    try
    {
      fn.getBuffer();
    }
    catch(Exception e)
    {
      wizardHost.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
    }
  }

  /**
   * Adds file nodes for the generated .java files of the package directory
   * and adds the Castor library to the project.
   */
  protected void updateProject()
  {
    //need to turn package into a path
    String path = pkgTxtField.getText().replace('.','/');

    //the package portions of the output directory
    File packages = new File(outDirTxtField.getText(), path);

    //do we have a package dir or did they specify
    //com.foo.Bar and really do not have a package yet
    if(packages.exists() && packages.isDirectory())
    {
      //grab the .java files so we can create some nifty little nodes for them.
      FilenameFilter filter = new FilenameFilter()
      {
        public boolean accept(File dir, String name)
        {
          // The match is case-sensitive, so a name ending in ".JAVA" is not added.
          if(name.endsWith(".java"))
            return true;
          return false;
        }
      };

      // Only the .java files directly in the package directory are added; subpackages are not
      // scanned. The directory is resolved under the output directory, e.g. package "com.foo"
      // gives <output>/com/foo.
      String[] files = packages.list(filter);
      UrlNode parent = null;

      // Generated files are shown under the schema's node; if the Url or the node lookup throws,
      // they go straight under the project.
      try
      {
        Url schemaUrl = new Url(new File(schemaFileTxtField.getText()));
        parent = project.getNode(schemaUrl);
      }
      catch(Exception e)
      {
        //just to be on the safe side.
        parent = project;
      }

      // Every .java file in the directory is added, including ones that were there before this
      // run.
      for(int i = 0; i<files.length; i++)
        addFileNode( new File(packages, files[i]), parent);
    }
    //tell the project so we are sure castor can be found at compile time
    ProjectUtil.addLibraryToProject((JBProject)project, "Castor");

    //refresh the tree(is their a better way?) to show all the changes previously made
    wizardHost.getBrowser().getProjectView().refreshTree();
  }

  /**
   * The schema is read with the encoding its project node reports, and the cast requires that node
   * to be an XMLFileNode. A missing file focuses the field, shows a dialog and vetoes. Any other
   * exception is only posted, so finish still goes on to copy castor.properties and update the
   * project.
   */
  private void generateFromSchema(SourceGenerator codeGen) throws VetoException
  {
    try
    {
      FileNode schemaNode = project.getNode(new Url(new File(schemaFileTxtField.getText())));
      String enc = ((XMLFileNode)schemaNode).getEncoding();
      InputStreamReader is = new InputStreamReader(
        new FileInputStream(new File(schemaFileTxtField.getText())), enc);

      codeGen.generateSource(is, pkgTxtField.getText());
    }
    catch(FileNotFoundException fnf)
    {
      schemaFileTxtField.requestFocus();
      JOptionPane.showMessageDialog(dialogParent, DatabindingStrings.get(47), DatabindingStrings.get(31), JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    catch(Exception e)
    {
      wizardHost.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
    }
  }

  /**
   * Parses the DTD, converts it to a schema object and generates from that. Every exception here,
   * even a missing file, is only posted and never vetoes.
   */
  private void generateFromDtd(SourceGenerator codeGen)
    throws VetoException
  {
    try
    {
      FileReader reader = new FileReader(schemaFileTxtField.getText());
      codeGen.generateSource(Converter.convertDTDObjectToSchemaObject(Converter.parseDTD(reader)), pkgTxtField.getText());
    }
    catch(Exception e)
    {
      wizardHost.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
    }
  }

  /**
   * Generates the Castor sources for the selected schema or DTD into the
   * output directory and copies castor.properties next to them.
   */
  protected void generateSource() throws VetoException
  {
    //remove previous messages(if any).
    try
    {
      // Any failure while removing the old tab is ignored, so generation still runs.
      wizardHost.getBrowser().getMessageView().removeTab(messageCategory);
    }
    catch(Exception e)
    {/* ignored */}

    SourceGenerator codeGen = null;

    // For Java 2 collections, the factory class name comes from Castor's configuration, with "j2"
    // as the default. That class is loaded through RuntimeJB and instantiated; any failure is
    // posted and vetoes.
    if(java2CollectionsCheck.isSelected())
    {
      String factoryClassName = Configuration.getDefaultProperty("org.exolab.castor.builder.type.j2", "j2");
      try
      {
        FieldInfoFactory factory = (FieldInfoFactory)RuntimeJB.loadClass(factoryClassName).newInstance();
        codeGen = new SourceGenerator(factory);
      }
      catch(Exception e)
      {
        wizardHost.getBrowser().getMessageView().addMessage(messageCategory, e.getMessage());
        throw new VetoException();
      }
    }
    else
    {
      codeGen = new SourceGenerator();
    }
    // All four options must be set on the generator before generateFromDtd or generateFromSchema
    // runs it.
    codeGen.setDestDir(outDirTxtField.getText());
    codeGen.setSuppressNonFatalWarnings(suppressNonFatalCheck.isSelected());
    codeGen.setVerbose(verboseCheck.isSelected());
    codeGen.setDescriptorCreation(generateDescriptorsCheck.isSelected());

    // The route is chosen by a case-sensitive suffix: "a.dtd" takes the DTD path, while "a.DTD" is
    // read as a schema.
    if(schemaFileTxtField.getText().endsWith(".dtd"))
      generateFromDtd(codeGen);
    else
      generateFromSchema(codeGen);

    // Runs even after a posted generation error, but a veto thrown above skips it.
    copyCastorProperties();
  }

  /**
   * The trimmed package name is checked only when it is non-blank, so an empty package passes; a
   * rejected name shows a dialog, focuses the field and vetoes to keep the page open.
   */
  public void checkPage()
    throws VetoException
  {
    String pkgName = pkgTxtField.getText().trim();
    if(pkgName.length() > 0)
    {
      if(!JotNames.isValidClassName(pkgName))
      {
        showErrorMessage(DatabindingStrings.get(12));
        pkgTxtField.requestFocus();
        throw new VetoException();
      }
    }
  }

  protected void showErrorMessage(String message)
  {
    JOptionPane.showMessageDialog(this, message,
      DatabindingStrings.get(11), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Lays the four options out in a 2x2 grid: Java 2 collections and suppress warnings in row 0,
   * descriptors and verbose in row 1. Suppress and descriptors start checked. Each mnemonic is the
   * first character of its own string.
   */
  JComponent createOptionsPanel()
  {
    JPanel optionsPanel = new JPanel(new GridBagLayout());

    java2CollectionsCheck = new JCheckBox(DatabindingStrings.get(48), false);
    suppressNonFatalCheck = new JCheckBox(DatabindingStrings.get(55), true);
    generateDescriptorsCheck = new JCheckBox(DatabindingStrings.get(32), true);
    verboseCheck = new JCheckBox(DatabindingStrings.get(50), false);

    java2CollectionsCheck.setMnemonic(DatabindingStrings.get(49).charAt(0));
    suppressNonFatalCheck.setMnemonic(DatabindingStrings.get(56).charAt(0));
    generateDescriptorsCheck.setMnemonic(DatabindingStrings.get(33).charAt(0));
    verboseCheck.setMnemonic(DatabindingStrings.get(51).charAt(0));

    optionsPanel.add(java2CollectionsCheck, new GridBagConstraints(0,0,1,1,1.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
    optionsPanel.add(suppressNonFatalCheck, new GridBagConstraints(1,0,1,1,1.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
    optionsPanel.add(generateDescriptorsCheck, new GridBagConstraints(0,1,1,1,1.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
    optionsPanel.add(verboseCheck, new GridBagConstraints(1,1,1,1,1.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));

    return optionsPanel;
  }

  /**
   * The first chooser opens at the project path. After a pick, the file's parent folder is
   * remembered and the file's path goes into the read-only schema field. The chooser filters on
   * "xsd" only.
   */
  void browseSchema()
  {
    if(lastBrowseUrl == null)
      lastBrowseUrl = projectUrl;

    Url fileUrl = Utils.promptForUrl(this,
      new String[] {"xsd"}, DatabindingStrings.get(53), lastBrowseUrl, schemaFileTxtField.getText());

    if(fileUrl != null)
    {
      lastBrowseUrl = fileUrl.getParent();
      schemaFileTxtField.setText(fileUrl.getFile());
    }
  }

  /**
   * The first chooser starts at the typed output directory. After a pick, lastBrowseUrl becomes
   * the chosen directory's parent, so the next chooser opens one level above it.
   */
  void browseOutDir()
  {
    if(lastBrowseUrl == null)
      lastBrowseUrl = new Url(new File(outDirTxtField.getText()));

    Url dirUrl = UrlChooser.promptForDir(dialogParent, lastBrowseUrl);
    if(dirUrl != null)
    {
      lastBrowseUrl = dirUrl.getParent();
      outDirTxtField.setText(dirUrl.getFile());
    }
  }

  private void updateFinishEnabled()
  {
    // Finish needs both trimmed texts non-empty and ignores the package; an output directory of "
    // " keeps Finish disabled.
    if((schemaFileTxtField.getText().trim().length() > 0) &&
      outDirTxtField.getText().trim().length() > 0)
      wizardHost.setFinishEnabled(true);
    else
      wizardHost.setFinishEnabled(false);
  }

  /**
   * Relies on the field initializers having already created the components, and on the constructor
   * having set project and wizardHost. The output directory and package start from the project's
   * defaults.
   */
  void initialize()
  {
    setPageTitle(DatabindingStrings.get(14));
    setInstructions(DatabindingStrings.get(17));
    setLargeIcon(DatabindingWizardPage1.ICON_DATABINDINGWIZARD);

    outDirTxtField.setText(getDefaultSourceDir((JBProject)project));
    pkgTxtField.setText(ProjectUtil.getPackageName((JBProject)project));

    setLayout(new BorderLayout());
    schemaLabel.setDisplayedMnemonic(DatabindingStrings.get(44).charAt(0));
    schemaLabel.setLabelFor(schemaFileTxtField);

    pkgLabel.setDisplayedMnemonic(DatabindingStrings.get(38).charAt(0));
    pkgLabel.setLabelFor(pkgTxtField);


    // Read-only, so the schema path comes only from browseSchema or the project view selection.
    schemaFileTxtField.setEditable(false);

    JPanel schemaPanel = new JPanel(new BorderLayout());
    schemaPanel.add(schemaFileTxtField, BorderLayout.CENTER);
    schemaPanel.add(schemaButton, BorderLayout.EAST);
    JPanel databindingPanel = new JPanel();
    databindingPanel.setBorder(BorderFactory.createTitledBorder(DatabindingStrings.get(43)));
    databindingPanel.setLayout(new GridBagLayout());
    // Labels sit in column 0 with no weight, and column 1 takes all the extra width.
    databindingPanel.add(schemaLabel, new GridBagConstraints(0,0,1,1,0.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(2,2,2,2), 0,0));
    databindingPanel.add(schemaPanel, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2), 0,0));
    databindingPanel.add(pkgLabel, new GridBagConstraints(0,1,1,1,0.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(2,2,2,2), 0,0));
    databindingPanel.add(pkgTxtField, new GridBagConstraints(1,1,1,1,1.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
    JPanel outDirPanel = new JPanel(new BorderLayout());
    outDirPanel.add(outDirTxtField, BorderLayout.CENTER);
    outDirPanel.add(outDirButton, BorderLayout.EAST);
    databindingPanel.add(outDirLabel, new GridBagConstraints(0,2,1,1,0.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(2,2,2,2), 0,0));
    databindingPanel.add(outDirPanel, new GridBagConstraints(1,2,1,1,1.0, 0.0,GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));

    JPanel componentPanel = new JPanel(new BorderLayout());
    componentPanel.add(databindingPanel,BorderLayout.NORTH);

    JPanel optionsPanel = new JPanel();
    optionsPanel.setBorder(BorderFactory.createTitledBorder(DatabindingStrings.get(35)));
    optionsPanel.setLayout(new BorderLayout());
    optionsPanel.add(createOptionsPanel(), BorderLayout.CENTER);

    componentPanel.add(optionsPanel, BorderLayout.CENTER);

    add(componentPanel, BorderLayout.NORTH);

    schemaButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseSchema();
      }
    });

    outDirButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browseOutDir();
      }
    });

    // changedUpdate reports only attribute changes, which never alter the text, so only inserts
    // and removals re-check Finish.
    schemaFileTxtField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e){}
      public void removeUpdate(DocumentEvent e)
      {
        updateFinishEnabledFor(CastorDatabindingWizardPage.this);
      }
      public void insertUpdate(DocumentEvent e)
      {
        updateFinishEnabledFor(CastorDatabindingWizardPage.this);
      }
    });

    outDirTxtField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e){}
      public void removeUpdate(DocumentEvent e)
      {
        updateFinishEnabledFor(CastorDatabindingWizardPage.this);
      }
      public void insertUpdate(DocumentEvent e)
      {
        updateFinishEnabledFor(CastorDatabindingWizardPage.this);
      }
    });

    // Runs after the listeners are installed; updateFinishEnabled is then called directly so the
    // state is right even when no text changed.
    useSelectedSchema();
    // Next stays disabled because this is the last page.
    wizardHost.setNextEnabled(false);
    updateFinishEnabled();
  }

  private String getDefaultSourceDir(JBProject project)
  {
    return project.getPaths().getDefaultSourcePath().getFile();
  }

  /**
   * host, dialogParent, project and projectUrl must be set before initialize, which reads them. An
   * exception from initialize is only printed, which can leave the page partly built.
   */
  public CastorDatabindingWizardPage(WizardHost host)
  {
    this.wizardHost = host;
    this.dialogParent = wizardHost.getDialogParent();

    this.project = wizardHost.getBrowser().getActiveUserProject();
    this.projectUrl = project.getProjectPath();

    try
    {
      initialize();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Instance field initializers run before the constructor body, so these components exist by the
   * time initialize uses them.
   */
  JLabel schemaLabel = new JLabel(DatabindingStrings.get(54));
  protected JTextField schemaFileTxtField = new JTextField();
  JButton schemaButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
  JLabel pkgLabel = new JLabel(DatabindingStrings.get(37));
  protected JTextField pkgTxtField = new JTextField();
  JLabel outDirLabel = new JLabel(DatabindingStrings.get(36));
  protected JTextField outDirTxtField = new JTextField();
  JButton outDirButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
}
