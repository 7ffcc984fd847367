/*
 * Collects the settings a wizard needs to generate a CORBA client/server application from an IDL
 * file, fills in defaults from the project and the active browser node, and drives the template
 * engine that writes the code. Wizard panels set the fields through the setters, assert_ checks
 * them, and initializeTemplateEngine parses the IDL and loads the engine with settings and hints.
 * Generation then goes one of two ways: createObject renders a single class from one template, or
 * createApplication runs every template on a background thread. finish stores the chosen package
 * as the project default, and shutDown drops the project and wizard references.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.build.IDLBuilder;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.dm.DMAlias;
import com.borland.jbuilder.cot.dm.DMBusObj;
import com.borland.jbuilder.cot.dm.DMHome;
import com.borland.jbuilder.enterprise.corba.SmartAgent;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.IDLFiles;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.template.engine.IdlField;
import com.borland.jbuilder.template.engine.IdlObject;
import com.borland.jbuilder.template.engine.IdlObjectEnumeration;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.jbuilder.template.engine.TemplateItemVector;
import com.borland.jbuilder.wizard.common.JotClassAsserter;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectStorage;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class is collection to maintain the state of the Application generated in one place.
 * It will provide methods with all the defaults of the application and their
 * validations.
 * It will be passed around from one panel to another and get modified with the
 * UI controls.
 */
public class ApplicationState extends JotClassAsserter {
  // Constants that are never translated or localized.
  static final String ionaOrbClass = "IE.Iona.OrbixWeb.CORBA.ORB"; // NOTRANS
  /**
   * ORB class names, picked by isVisiBrokerInstalled; each is used both as the ORBClass hint and
   * as the class path entry.
   */
  static final String visiBrokerOrbClass = "com.inprise.vbroker.orb.ORB"; // NOTRANS
  /**
   * The constructor defaults to POA when the VisiBroker compiler is used and to BOA otherwise.
   */
  static final String poaAdapterName = "POA"; // NOTRANS
  static final String boaAdapterName = "BOA"; // NOTRANS
  // Resource strings.
  static final String resourceText21 = ResourceStrings.getString(21);
  static final String resourceText17 = ResourceStrings.getString(17);
  static final String resourceText92 = ResourceStrings.getString(92);
  static final String resourceText90 = ResourceStrings.getString(90);
  static final String resourceText91 = ResourceStrings.getString(91);
  // True if generated files get the standard header.
  private boolean genStdHeader;
  // serverUI will be true if the user requested a GUI for the back-end server.
  private boolean serverUI;
  // The web application descriptor to be used with the project.
  private ContextDescriptor webApp;
  // ORB Adapter, POA or BOA, to be used when processing IDL.
  private String adapterName;
  // Initial field name.
  private String fieldName;
  // IDL interface for which the Client/Server app will be generated.
  private String interfaceName;
  // Initial class name for the generated code.
  private String className;
  // Beginning package for modules in the project.
  private String modulePackageName;
  // Beginning package for generated code.
  private String packageName;
  // Absolute path of the IDL file on which to run the IDL preprocessor.
  private String idlFileName;
  // Reference to the JBProject containing this application.
  private JBProject jbProject;
  // Reference to the wizard that is gathering this information
  private WizardHost wizardHost;
  // Reference the project we are creating the app in.
  private Project project;

  /**
   * With a null project the constructor returns at once, so every field keeps its default value.
   * Otherwise wizardHost must be non-null, because its browser is read below.
   */
  public ApplicationState(Project project, WizardHost wizardHost) {
    super(null, null);
    if (project == null) {
      return;
    }

    // jbProject stays null unless the project is a JBProject; getOutputSrcPath, addToClassPath and
    // getIdlChildren read it.
    if (project instanceof JBProject) {
      jbProject = (JBProject)project;
    }
    this.project = project;
    this.wizardHost = wizardHost;

    // The adapter default depends on the active browser's user project, not on the project passed
    // in.
    if (isVisiBrokerInstalled()) {
      setAdapterName(poaAdapterName);
    } else {
      setAdapterName(boaAdapterName);
    }

    setGenStdHeader(true);

    // The default IDL file is the active node if it is a buildable IDL node. Otherwise it is the
    // first IDLFileNode among the project's direct children, buildable or not. If neither exists
    // it stays null and assert_ reports it.
    setIdlFileName(null);
    Node node = wizardHost.getBrowser().getActiveNode();
    if (node != null && (node instanceof IDLFileNode) && isIdlNodeProcessed(
        (IDLFileNode)node)) {
      setIdlFileName(node.getLongDisplayName());
    } else {
      Node[] children = project.getChildren();
      for (int i = 0; i < children.length; i++)
        if (children[i] instanceof IDLFileNode) {
          setIdlFileName(children[i].getLongDisplayName());
          break;
        }
    }
    setPackageName(ProjectUtil.getPackageName(project));
  }

  // Checks the IDL file, the package name and the template files; shows an
  // error dialog and returns false if one of them is not usable.
  public boolean assert_() throws Exception {
    // The checks run in order: IDL file, then package name, then template files. Each later check
    // runs only while errorMessage is null, so the first failure wins.
    String errorMessage = null;
    String idlFileString = getIdlFileName();
    if (idlFileString == null) {
      errorMessage = ResourceStrings.getString(78);
    } else {
      File idlFile = new File(idlFileString);
      Url idlUrl = new Url(idlFile);
      FileNode idlNode;
      // A path the project already knows passes if its node is a FileNode, even when nothing
      // exists on disk; an unknown path must be an existing regular file.
      if ((idlNode = project.findNode(idlUrl)) != null) {
        if (!(idlNode instanceof FileNode)) {
          errorMessage = ResourceStrings.getString(0) + idlFileString;
        }
      } else if (!idlFile.exists() || !idlFile.isFile()) {
        errorMessage = ResourceStrings.getString(0) + idlFileString;
      }
    }
    if (errorMessage == null && getPackageName() == null) {
      errorMessage = ResourceStrings.getString(81);
    }
    if (errorMessage == null) {
      // The template directory is joined straight onto the file names, so these checks only find
      // the files when that directory string ends in a separator.
      String templatePath = TemplateEngine.getTemplateDirectory();
      File macroFile = new File(templatePath + "Macros.template");
      File propertiesFile = new File(templatePath + "Template.properties");
      if (!macroFile.exists() || !propertiesFile.exists()) {
        errorMessage = ResourceStrings.getString(82);
      }
    }
    // At most one dialog is shown, carrying the first failing check's message.
    if (errorMessage != null) {
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(), errorMessage,
          ResourceStrings.getString(36), JOptionPane.ERROR_MESSAGE, null);
    }
    return (errorMessage == null);
  }

  /**
   * @param templateEngine    reference to the engine that will do the work
   * @param templatePathName  template name and relative path
   * @param nodeToActivate    should this node be activated in the SmartEdit.
   * @return the generated node, or null if it was not found in the project.
   */
  public Node createObject(TemplateEngine templateEngine, IdlObject idlObject,
                           String templatePathName, boolean nodeToActivate) throws Exception {
    boolean fileOverwriteApproved = true;

    // Only the simple name after the last dot is kept, e.g. "com.acme.Foo" becomes "Foo". A dot at
    // index 0 is kept, because pos must be greater than 0. A class name must already be set.
    String className = getClassName();
    int pos;
    if ((pos = className.lastIndexOf('.')) > 0) {
      className = className.substring(pos + 1);
    }

    templateEngine.put("className", className);
    templateEngine.put("packageName", getPackageName());
    // standardHeader is only ever put, never removed, so a "true" left from an earlier call stays
    // in the same engine.
    if (isGenStdHeader()) {
      templateEngine.put("standardHeader",
                         "true"); // if true use standard header for generated files
    }

    TemplateItem item = new TemplateItem(idlObject, "", "", "", "");
    item.setInputFilename(TemplateEngine.getTemplateDirectory() +
                          templatePathName);
    // configureEngine must run before getDestDirectory so that the output path reflects the
    // current package.
    configureEngine(templateEngine);

    // For example, destination "src/com/acme/" and class "Foo" give "src/com/acme/Foo.java".
    String outputFilename = templateEngine.getDestDirectory() + className +
        ".java";
    item.setOutputFilename(outputFilename);

    File destFile = new File(outputFilename);
    Url url = new Url(destFile);
    // The user is asked before overwriting when the file exists on disk or the project already has
    // a node for it. Declining throws an Exception with no message, so nothing is generated and
    // the engine is not shut down.
    if (destFile.exists() || project.findNode(url) != null) {
      int ans = JOptionPane.showConfirmDialog(wizardHost.getDialogParent(),
                                              ResourceStrings.getString(94),
                                              item.getShortOutputFilename(),
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.QUESTION_MESSAGE,
                                              null);
      if (ans != JOptionPane.YES_OPTION) {
        fileOverwriteApproved = false;
      }
    }
    if (!fileOverwriteApproved) {
      throw new Exception(); // just exit silently
    }

    Node returnNode = null;
    TemplateItemVector templateItemVector = new TemplateItemVector();
    templateItemVector.addElement(item);
    try {
      templateEngine.doIt(templateItemVector);
      // join blocks until the engine's templateThread ends, so the node lookup runs only after
      // that thread has finished.
      templateEngine.templateThread.join();
      returnNode = project.findNode(url);
      // A generated node is moved under the suggested parent for the package, activated if
      // requested, and the tree is refreshed. Any exception in this block is swallowed, so the
      // caller just gets null.
      if (returnNode != null) {
        returnNode.setParent(ProjectUtil.getSuggestedParent(project, getPackageName()));
        if (nodeToActivate) {
          wizardHost.getBrowser().setActiveNode(returnNode, true);
        }
        wizardHost.getBrowser().getProjectView().refreshTree();
      }
    } catch (Exception ex) {
      ;
    }
    // Reached on success and on swallowed failures, but not when the overwrite was declined.
    templateEngine.shutDown();
    return returnNode;
  }

  /**
   * Returns immediately; all the generation work runs on the new thread.
   */
  public void createApplication(TemplateEngine templateEngine) {
    GenerateThread generateThread = new GenerateThread(templateEngine);
    generateThread.start();
  }

  /**
   * Finds every template, puts global hints on the root IDL object and hands the engine and
   * templates to the generation dialog. The engine reference is cleared when run ends.
   */
  class GenerateThread extends Thread {
    TemplateEngine engine;

    public void run() {
      TemplateItemVector templates = new TemplateItemVector();
      engine.findTemplates(templates);

      // With no templates, the error dialog is shown from this worker thread and nothing is
      // generated.
      if (templates.size() == 0) {
        engine = null;
        String msg = ResourceStrings.getString(89);
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(), msg,
                                      ResourceStrings.getString(36),
                                      JOptionPane.ERROR_MESSAGE, null);
        return;
      }

      // Store the global CORBA settings on the root IdlObject.
      IdlObject idlObject = engine.getIdlRootObject();
      idlObject.addHint("ORBagentPort", String.valueOf(SmartAgent.
          getPort())); // NOTRANS
      idlObject.addHint("ORBagentAddrFile", ""); // NOTRANS
      idlObject.addHint("ORBdomainName", "ApplicationServerDomain"); // NOTRANS

      idlObject.addHint("ORBClass", // NOTRANS
          (isVisiBrokerInstalled() ? visiBrokerOrbClass : ionaOrbClass));
      idlObject.addHint("ORBSingletonClass", // NOTRANS
                        (isVisiBrokerInstalled() ? visiBrokerOrbClass :
                         ionaOrbClass));

      //Specify the names of the dbSwing components
      idlObject.addHint("frameControlName", "javax.swing.JFrame"); // NOTRANS
      idlObject.addHint("panelControlName", "javax.swing.JPanel"); // NOTRANS
      idlObject.addHint("tabbedPanelControlName", // NOTRANS
                        "javax.swing.JTabbedPane");
      idlObject.addHint("gridControlName", "com.borland.dbswing.JdbTable"); // NOTRANS
      idlObject.addHint("areaControlName", "com.borland.dbswing.JdbTextArea"); // NOTRANS
      idlObject.addHint("labelControlName", "com.borland.dbswing.JdbLabel"); // NOTRANS
      idlObject.addHint("fieldControlName", "com.borland.dbswing.JdbTextField"); // NOTRANS
      idlObject.addHint("comboBoxControlName", // NOTRANS
                        "com.borland.dbswing.JdbComboBox");
      idlObject.addHint("imageControlName", "com.borland.dbswing.JdbLabel"); // NOTRANS
      idlObject.addHint("buttonControlName", "javax.swing.JButton"); // NOTRANS
      idlObject.addHint("navigatorControlName",
                        "com.borland.dbswing.JdbNavToolBar"); // NOTRANS
      idlObject.addHint("statusBarControlName",
                        "com.borland.dbswing.JdbStatusLabel"); // NOTRANS

      // Display the generation dialog on its own frame.
      Frame f = new Frame();
      f.setIconImage(Browser.getActiveBrowser().getIconImage());
      DialogGenerate dialogGenerate = new DialogGenerate(f,
          ResourceStrings.getString(22), true);
      dialogGenerate.show(engine, templates);
      // The tree refresh is queued on the Swing event thread, because this code runs on the worker
      // thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          Browser.getActiveBrowser().getProjectView().refreshTree();
        }
      });

      engine = null;
    }

    protected GenerateThread(TemplateEngine templateEngine) {
      engine = templateEngine;
    }
  }

  /**
   * Builds a fresh engine just to list the interfaces, then shuts it down. Returns null rather
   * than an empty list when the engine could not be set up; by then the error dialog has already
   * been shown.
   */
  public Vector getInterfaceList() {
    Vector interfaceList = new Vector();
    TemplateEngine templateEngine = initializeTemplateEngine();
    if (templateEngine != null) {
      templateEngine.findAllInterfaces(interfaceList);
      templateEngine.shutDown();
    } else {
      interfaceList = null;
    }
    return interfaceList;
  }

  /**
   * Any failure shows a message dialog and returns null. An exception with no message prints its
   * stack trace and falls back to a generic text.
   */
  public TemplateEngine initializeTemplateEngine() {
    TemplateEngine engine = new TemplateEngine();
    try {
      FileNode idlNode = null;
      // A node the project already has must be a FileNode. Otherwise an existing regular file on
      // disk is added to the project as a side effect of findOrAddNode.
      if (idlFileName != null) {
        File idlFile = new File(idlFileName);
        Url idlUrl = new Url(idlFile);
        if ((idlNode = project.findNode(idlUrl)) != null) {
          if (!(idlNode instanceof FileNode)) {
            idlNode = null;
          }
        } else if (idlFile.exists()) {
          if (idlFile.isFile()) {
            idlNode = findOrAddNode(idlUrl);
          }
        }
      }
      if (idlNode == null) {
        throw new Exception(ResourceStrings.getString(0) + idlFileName);
      }

      engine.setProject(jbProject);
      configureEngine(engine);
      engine.setIdlNode(idlNode);
      // Specify the source of the dBSwing components.
      engine.put("appFileSource", "IDLGeneric"); // NOTRANS

      // Add the settings from the wizard.
      engine.put("IDLCompiler",
                 (isVisiBrokerInstalled() ? "VisiBroker" : "OrbixWeb")); // NOTRANS
      engine.put("SKU", "ClientServerSKU"); // always build for the ClientServerSKU  // NOTRANS
      engine.put("clientAppLayout", "clientAppLayoutTabbed"); // NOTRANS
      engine.put("treatAsImageData", "false"); // NOTRANS
      engine.put("extendDataModule", "false"); // NOTRANS
      engine.put("adapterName", getAdapterName()); // NOTRANS
      engine.put("lookAndFeel", Browser.getIDELookAndFeelClassName()); // NOTRANS

      if (isGenStdHeader()) { // user wants std header with generated files
        engine.put("standardHeader", "true"); // NOTRANS
      }

      // InstanceVisibility is read as a java.lang.reflect.Modifier bit set; a missing or
      // unparsable value gives 0 and thus an empty string. For example "1" gives "public " and "2"
      // gives "private ", with a trailing space so templates can put it straight before a
      // declaration.
      String fieldVis = project.getProperty("InstanceVisibility"); // NOTRANS
      int mod = 0;
      if (fieldVis != null) {
        try {
          mod = Integer.parseInt(fieldVis);
        } catch (NumberFormatException nfe) {}
      }
      String strModifiers = Modifier.toString(mod);
      if (strModifiers.length() > 0) {
        strModifiers += " ";
      }
      engine.put("variableVisibility", strModifiers);

      // This default message survives unless the IDL yields usable types.
      String errorMessage = ResourceStrings.getString(7);

      //Set the template directory using the engine's default behavior
      engine.setTemplateDirectory(TemplateEngine.getTemplateDirectory());

      Url url = new Url(new File(idlFileName));
      CotFile idlCotFile = new IDLFiles(idlNode).getFile(url);
      CotType[] cotTypes = engine.setSrcFile(idlFileName, idlCotFile);
      if (cotTypes != null) {
        // When the file holds a single module, the error remains if every declared type is a hint,
        // home, business object or alias; the first type of any other kind clears it. Any other
        // non-empty result clears it as well. A null or empty result keeps the default message.
        if (cotTypes.length == 1 && cotTypes[0] instanceof CotModule) {
          errorMessage = ResourceStrings.getString(84);
          if (idlNode instanceof JavaFileNode) {
            errorMessage += ResourceStrings.getString(85) + ResourceStrings.
                getString(86);
          }
          CotType[] types = ((CotModule)cotTypes[0]).getDeclaredTypes();
          for (int i = 0; i < types.length; i++) {
            CotType type = types[i];
            if (!(type instanceof CotHint || type instanceof DMHome ||
                  type instanceof DMBusObj || type instanceof DMAlias)) {
              errorMessage = null;
              break;
            }
          }
        } else if (cotTypes.length > 0) {
          errorMessage = null;
        }
      }
      if (errorMessage != null) {
        throw new Exception(errorMessage);
      }

      // determine appFileSource value from finding structures and set up
      // their text hints.
      Vector structureNameList = new Vector();
      engine.findAllStructures(structureNameList);
      boolean isAppFormOnly = true;
      // A structure with a database hint marks the whole application as database-backed. Each
      // field gets text and htmlText from its columnName hint or its own name, tidied by
      // getTextNice, e.g. "first_name" becomes "First Name".
      for (int i = 0; i < structureNameList.size(); i++) {
        String structureName = structureNameList.elementAt(i).toString();
        IdlObject idlObject = engine.nameToIdlStructure(structureName);
        if (idlObject.getHintValue("database") != null) { // NOTRANS
          isAppFormOnly = false;
        }

        IdlObjectEnumeration fieldEnum = idlObject.getContaineeByType("field"); // NOTRANS
        while (fieldEnum != null && fieldEnum.hasMoreElements()) {
          IdlField idlField = (IdlField)fieldEnum.nextElement();
          String fieldText = idlField.getHintValue("columnName"); // NOTRANS
          if (fieldText == null) {
            fieldText = idlField.getObjectName();
          }
          fieldText = getTextNice(fieldText);
          idlField.addHint("text", fieldText); // NOTRANS
          idlField.addHint("htmlText", fieldText); // NOTRANS
        }
      }

      // If any of the structures are database structures, then reorganize the layout of the application.
      if (!isAppFormOnly) {
        engine.put("appFileSource", "IDLDataModel"); // NOTRANS

        Vector structureArrayList = new Vector();
        engine.findStructureArrays(structureArrayList);

        if (structureArrayList.size() <= 2) {
          // This is a simple master/detail or single table
          engine.put("clientAppLayout", "clientAppLayoutVertical"); // NOTRANS
          if (structureArrayList.size() == 2) {
            String structureName = structureArrayList.elementAt(1).toString();
            IdlObject idlObject = engine.nameToIdlStructure(structureName);
            if (idlObject.getHintValue("masterDataSet") != null) {
              idlObject.addHint("layout", "grid"); // display the structureArray with a grid.  // NOTRANS
            }
          }
        }
      }

    } catch (Exception ex) {
      String message = ex.getMessage();
      if (message == null) {
        ex.printStackTrace();
        message = ResourceStrings.getString(29);
      }
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(), message, ResourceStrings.getString(36),
          JOptionPane.ERROR_MESSAGE, null);
      engine = null;
    }
    return engine;
  }

  /**
   * The destination is derived from the package, so the package name must be set before this runs.
   */
  private void configureEngine(TemplateEngine engine) {
    //Keep the engine's project package and destination in sync with the
    //package name chosen in the wizard
    engine.setProjectPackage(getPackageName());
    engine.setDestDirectory(getOutputSrcPath() + File.separator);
  }

  /**
   * getNode supplies a node for the url when the project has none. Setting its parent to the
   * project is what makes it part of the project.
   */
  private FileNode findOrAddNode(Url url) {
    FileNode fileNode = project.findNode(url);
    if (fileNode == null) {
      fileNode = project.getNode(url);
      fileNode.setParent(project);
    }
    return fileNode;
  }

  public void finish() {
    if (getPackageName() != null) {
      ProjectUtil.setDefaultPackageName(project, getPackageName());
    }
  }

  /**
   * Underscores become spaces. Text that already mixes lower and upper case is returned as is:
   * "order_ID" becomes "order ID". Otherwise each word starts upper case and the rest goes lower:
   * "FIRST_NAME" becomes "First Name". The first loop stops as soon as both cases are seen.
   */
  public String getTextNice(String idlText) {
    String newText = new String(idlText).replace('_', ' ');

    int tLen = newText.length();
    char[] tOutChars = new char[tLen];
    char[] tChars = newText.toCharArray();
    boolean isLowerCase = false;
    boolean isUpperCase = false;
    int i = 0;
    for (; i < tLen && !(isLowerCase && isUpperCase); i++) {
      if (Character.isLowerCase(tChars[i])) {
        isLowerCase = true;
      } else if (Character.isUpperCase(tChars[i])) {
        isUpperCase = true;
      }
    }
    if (!isLowerCase || !isUpperCase) { // doesn't use both cases, so apply our own case
      boolean wantUpperCase = true;
      for (i = 0; i < tLen; i++) {
        if (wantUpperCase) {
          tChars[i] = Character.toUpperCase(tChars[i]);
        } else {
          tChars[i] = Character.toLowerCase(tChars[i]);
        }
        // A character after any space starts a new word, so runs of spaces are handled as well.
        wantUpperCase = (tChars[i] == ' ');
      }
      newText = String.copyValueOf(tChars);
    }
    return newText;
  }

  /**
   * Package dots become path separators appended to the base path, e.g. "com.acme.app" gives base
   * + "/com/acme/app" on Unix. The package name must be set.
   */
  public String getOutputSrcPath() {
    String packageName = getPackageName();
    StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
    String partialPath = "";
    while (tokenizer.hasMoreElements()) {
      partialPath += tokenizer.nextElement();
      if (tokenizer.hasMoreElements()) {
        partialPath += File.separator;
      }
    }
    String outputSrcPath = ProjectUtil.getBasePath(jbProject, packageName) +
        File.separator + partialPath;
    return outputSrcPath;
  }

  public String getProjectSrcPath() {
    String projectSrcPath = ProjectUtil.getBasePath(jbProject, null);
    return projectSrcPath;
  }

  /**
   * Uses the same ORB choice as the ORBClass hint, so the class path matches the generated code.
   */
  public void addOrbToClassPath() {
    if (isVisiBrokerInstalled()) {
      addToClassPath(visiBrokerOrbClass);
    } else {
      addToClassPath(ionaOrbClass);
    }
  }

  public void addToClassPath(String classPath) {
    jbProject.getPaths().putClassOnFullPath(classPath);
  }

  /**
   * Methods that use project, wizardHost or jbProject cannot run after this call.
   */
  public void shutDown() {
    project = null;
    wizardHost = null;
    jbProject = null;
  }

  public boolean isGenStdHeader() {
    return genStdHeader;
  }

  public void setGenStdHeader(boolean genStdHeader) {
    this.genStdHeader = genStdHeader;
  }

  /**
   * webApp must be set first. URL slashes become the platform separator and a trailing separator
   * is added, e.g. "/x/web" gives "\x\web\" on Windows.
   */
  public String getWebAppDir() {
    String dir = webApp.getRootDir().getFile().replace('/',
        File.separatorChar) + File.separatorChar;
    return dir;
  }

  public ContextDescriptor getWebApp() {
    return webApp;
  }

  public void setWebApp(ContextDescriptor webApp) {
    this.webApp = webApp;
  }

  public String getAdapterName() {
    return adapterName;
  }

  public void setAdapterName(String adapterName) {
    this.adapterName = adapterName;
  }

  public boolean isServerUI() {
    return serverUI;
  }

  public void setServerUI(boolean serverUI) {
    this.serverUI = serverUI;
  }

  /**
   * These getters turn an empty string into null, so callers only need a null test; the setters
   * store values as given.
   */
  public String getFieldName() {
    String nullableString = null;
    if (fieldName != null && fieldName.length() > 0) {
      nullableString = fieldName;
    }
    return nullableString;
  }

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public String getInterfaceName() {
    String nullableString = null;
    if (interfaceName != null && interfaceName.length() > 0) {
      nullableString = interfaceName;
    }
    return nullableString;
  }

  public void setInterfaceName(String moduleName) {
    this.interfaceName = moduleName;
  }

  public String getClassName() {
    String nullableString = null;
    if (className != null && className.length() > 0) {
      nullableString = className;
    }
    return nullableString;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getModulePackageName() {
    String nullableString = null;
    if (modulePackageName != null && modulePackageName.length() > 0) {
      nullableString = modulePackageName;
    }
    return nullableString;
  }

  public void setModulePackageName(String modulePackageName) {
    this.modulePackageName = modulePackageName;
  }

  public String getPackageName() {
    String nullableString = null;
    if (packageName != null && packageName.length() > 0) {
      nullableString = packageName;
    }
    return nullableString;
  }

  public void setPackageName(String projPackageName) {
    this.packageName = projPackageName;
  }

  public String getIdlFileName() {
    String nullableString = null;
    if (idlFileName != null && idlFileName.length() > 0) {
      nullableString = idlFileName;
    }
    return nullableString;
  }

  public void setIdlFileName(String idlFileName) {
    this.idlFileName = idlFileName;
  }

  /**
   * Buildable IDL nodes at the project's top level are listed without an existence check. IDL
   * nodes shown under Java file nodes must be buildable and must also exist in the file system.
   */
  public Vector getIdlChildren() {
    Vector idlList = new Vector();
    Node[] projectNodes = project.getChildren();
    BuildUtil.getGeneratedDir(jbProject);
    for (int i = 0; i < projectNodes.length; i++) {
      if (projectNodes[i] instanceof IDLFileNode &&
          isIdlNodeProcessed((IDLFileNode)projectNodes[i])) {
        idlList.addElement(projectNodes[i].getLongDisplayName());
      } else if (projectNodes[i] instanceof JavaFileNode) {
        Node javaChildren[] = projectNodes[i].getDisplayChildren();
        for (int j = 0; j < javaChildren.length; j++) {
          if (javaChildren[j] instanceof IDLFileNode) {
            if (isIdlNodeProcessed((IDLFileNode)javaChildren[j])) {
              IDLFileNode idlfNode = (IDLFileNode)javaChildren[j];
              if( VFS.exists( idlfNode.getUrl() ) )
                idlList.addElement(idlfNode.getLongDisplayName());
            }
          }
        }
      }
    }
    return idlList;
  }

  /**
   * The installation root's path, with a separator appended.
   */
  public String getIdlRootDir() {
    String idlRootDir = PropertyManager.getInstallRootUrl().getFileObject().
        getPath() + File.separator;
    return idlRootDir;
  }

  public Dialog getDialogParent() {
    return wizardHost.getDialogParent();
  }

  public Browser getBrowser() {
    return wizardHost.getBrowser();
  }

  public JBProject getProject() {
    return jbProject;
  }

  public static boolean isIdlNodeProcessed(IDLFileNode idlFileNode) {
    return IDLBuilder.isIDLBuildable(idlFileNode);
  }

  /**
   * Returns true when there is no active JBProject, so VisiBroker is the default.
   */
  public static boolean isVisiBrokerInstalled() {
    Project activeProj = Browser.getActiveBrowser().getProjectView().
        getActiveUserProject();
    if (activeProj != null && activeProj instanceof JBProject) {
      JBProject jbProj = (JBProject)activeProj;
      return IDLBuilder.isVisiBrokerCompiler(jbProj);
    }
    return true;
  }

  /**
   * Without an active project the default project is loaded instead; if that load fails, the
   * exception is ignored and the result is false.
   */
  public static boolean isOrbInstalled() {
    Project proj = Browser.getActiveBrowser().getProjectView().
        getActiveUserProject();
    if (proj == null) { // no active project, so use the default project.
      Url url = ProjectStorage.getDefaultProjectUrl();
      try {
        proj = Project.getProject(url);
      } catch (Exception ex) {
        ;
      }
    }
    if (proj != null) {
      return IDLBuilder.isIDLCompilerAvailable(proj);
    }
    return false;
  }
}
