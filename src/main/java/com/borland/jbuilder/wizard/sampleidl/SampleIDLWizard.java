/*
 * Creates a sample IDL file in the active project through a one-page wizard. invokeWizard needs an
 * open project, running the project wizard if there is none, then proposes a unique file name and
 * builds the page. finish writes the file under the project's base path, records the default
 * package, adds an ORB class to the project paths and refreshes the project tree. wizardCompleted
 * then drops the host, page and project references. The static action registered by initOpenTool
 * creates a fresh wizard for each use and is disabled when no ORB is installed.
 */
package com.borland.jbuilder.wizard.sampleidl;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.idlappgen.ApplicationState;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class SampleIDLWizard extends BasicWizard {

  public void wizardCompleted() {
    // Clears state so that a finished wizard holds no project, page components or host.
    project = null;
    if (page != null) {
      page.clearReferences();
      page = null;
    }
    host = null;
  }

  private void writeSampleIdl(IDLFileNode idlfile) {
    OutputStream os;

    try {
      os = idlfile.getOutputStream();

      PrintWriter out = new PrintWriter(os);
      out.println("module Module1 {");
      out.println("");
      out.println("  interface Interface1 {");
      out.println("    string operation1(in long param1, in float param2);");
      out.println("  };");
      out.println("};");
      // Closing the writer flushes the text and closes the node's stream before the node is shown
      // in the browser.
      out.close();

      host.getBrowser().setActiveNode(idlfile, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createIdlFile() throws Exception {
    String packageName = page.getPackageName();
    // Joins the package's base path with the page's relative path, for example base + separator +
    // com/foo/x.idl for package com.foo.
    String pathName = ProjectUtil.getBasePath(project, packageName) +
        File.separator + page.getIdlPath();
    File file = new File(pathName);

    try {
      // If the file exists, any answer but Yes returns normally without writing, so finish still
      // runs its remaining steps.
      if (file.exists()) {
        if (JOptionPane.showConfirmDialog(host.getDialogParent(),
            ResourceStrings.getString(9),
            page.getIdlName(), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.YES_OPTION) {
          return;
        }
      }

      Url url = new Url(file);
      // The node for this URL is cast to IDLFileNode and parented to the project before the
      // package property is set on it.
      IDLFileNode idlFileNode = (IDLFileNode) project.getNode(url);
      idlFileNode.setParent(project);
      if (packageName != null) {
        idlFileNode.setProperty("idl", "Package", packageName);
      }
      writeSampleIdl(idlFileNode);

    } catch (Exception e) {
      e.printStackTrace();
      // The exception is rethrown after printing so that finish turns it into a veto.
      throw e;
    }
  }

  protected void finish() throws VetoException {
    try {
      createIdlFile();

      ProjectUtil.setDefaultPackageName(project, page.getPackageName());

      // One of two ORB class names is put on the project's full path, depending on which ORB
      // ApplicationState reports as installed.
      if (ApplicationState.isVisiBrokerInstalled()) {
        project.getPaths().putClassOnFullPath("com.inprise.vbroker.orb.ORB");
      }
      else {
        project.getPaths().putClassOnFullPath("IE.Iona.OrbixWeb.CORBA.ORB");
      }
      host.getBrowser().getProjectView().refreshTree(project);

    } catch (Exception e) {
      // Any failure becomes a VetoException that carries the original message.
      throw new VetoException(e.getMessage());
    }
  }

  public WizardPage invokeWizard(WizardHost host) {
    this.host = host;
    this.setWizardTitle(ResourceStrings.getString(16));

    // Is a project currently open? If not, invoke the project wizard.
    Project proj = host.getBrowser().getProjectView().getActiveUserProject();
    // With no open project, runs the project wizard and then reads the active project again; if
    // there is still none, or it is not a JBProject, null is returned.
    if (proj == null) {
      new WizardDialog(host.getBrowser(), new ProjectWizard()).show();
      proj = host.getBrowser().getProjectView().getActiveUserProject();
    }
    if ((proj == null) || (!(proj instanceof JBProject))) {
      return null;
    }
    project = (JBProject) proj;
    String packageName = ProjectUtil.getPackageName(project);
    String idlPackagePath = ProjectUtil.getBasePath(project, packageName);

    String appName = null;
    // folder is the package directory under the base path and always ends in a separator, for
    // example base/com/foo/ for package com.foo.
    String folder = idlPackagePath+File.separator+
       packageName.replace('.', File.separatorChar);
    if (!folder.endsWith(File.separator)) { folder+=File.separator; }
    // The unique ID from ProjectUtil goes between the stem from entry 17 and the .idl extension,
    // giving a name not yet used in that folder.
    String fileName = folder+
                      ResourceStrings.getString(17)+
                      ProjectUtil.getUniqueFileNameID(project, folder,
                                                      ResourceStrings.getString(17),".idl")+
                      ".idl";
    int index=fileName.lastIndexOf(File.separator);
    // Only the part after the last separator goes to the page, because createIdlFile rebuilds the
    // directory from the package.
    if (index>0) fileName = fileName.substring(index+1);

    page = new SampleIDLWizardPage1(packageName, fileName, host.getDialogParent());
    this.addWizardPage(page);
    return super.invokeWizard(host);
  }

  /**
   * The action builds a new SampleIDLWizard on each use. Its name, mnemonic, description and
   * category come from the resource table, and its icon is looked up relative to this class.
   */
  public static final WizardAction WIZARD_NewSampleIDL =
      new JBuilderWizardAction(
      2,
      ResourceStrings.getString(12),
      ResourceStrings.getString(15).charAt(0),
      ResourceStrings.getString(1),
      BrowserIcons.ICON_BLANK,
      Icons.getIcon(SampleIDLWizard.wizardClass == null ? SampleIDLWizard.wizardClass = loadClass("com.borland.jbuilder.wizard.sampleidl.SampleIDLWizard") :
      SampleIDLWizard.wizardClass, "SampleIDLWizard.gif"),
      true,
      ResourceStrings.getString(0)) {
    public void update(Object target) {
      super.update(target);
      // The ORB check runs only when the base update left the action enabled, so it can disable
      // the action but never re-enable it.
      if (isEnabled()) {

        boolean installed = ApplicationState.isOrbInstalled();
        setEnabled(installed);
        setConfigured(installed);
      }
    }

    protected Wizard createWizard() {
      return new SampleIDLWizard();
    }
  };
  /**
   * Holds the class used to find the icon resource; it is loaded on first use through loadClass.
   */
  static Class wizardClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exc) {
      // A missing class is reported as NoClassDefFoundError, an unchecked error, so the static
      // field initializer needs no try block.
      throw new NoClassDefFoundError(exc.getMessage());
    }
  }

  /**
   * Shows the help topic for the sample IDL wizard.
   */
  public void help(WizardPage thisPage, WizardHost wizardHost) {
    JBuilderHelp.TOPIC_WSampleIdl.show( thisPage.getPageComponent(wizardHost) );
  }

  private WizardHost host;
  private SampleIDLWizardPage1 page;
  private JBProject project;

  public static void initOpenTool(byte major, byte minor) {
    // Registers the wizard action with the wizard manager.
    WizardManager.registerWizardAction(WIZARD_NewSampleIDL);
  }
}
