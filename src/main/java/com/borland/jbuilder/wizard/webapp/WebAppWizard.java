package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.web.ServletLibraryUtils;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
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
import java.util.Arrays;
import java.util.Set;

public class WebAppWizard extends BasicWizard {

  /** Page 1 of this wizard */
  WebAppWizardPage1 page1;

  /** Project used to create the webapp */
  private Project project;

  /** The wizard action used for this wizard */
  public static final WizardAction WIZARD_NewWebApp =
      new JBuilderWizardAction(1, WebAppResources.getText(48),
      WebAppResources.getText(49).charAt(0),
      WebAppResources.getText(13), BrowserIcons.ICON_BLANK,
      Icons.getIcon(WebAppWizard.class, "WebAppWizard.gif"),
      true, WebAppResources.getText(53)) {

    protected Wizard createWizard() {
      return new WebAppWizard();
    }

  };

  /**
   * Create a webapp: set up its archive and docroot properties, its servlet
   * dependencies and the WEB-INF folder in the docroot.
   *
   * @param project The project that will hold this webapp
   * @param name The name of the webapp
   * @param docroot The docroot of the webapp
   * @param outfile Name of the resulting warfile
   * @param composite true if the webapp is built with the project
   */
  public static WebContextNode createContext(Project project, String name, Url docroot, Url outfile,
      boolean composite) {

    // The node is created without a parent and then attached to the project.
    WebContextNode node = new WebContextNode(project, null, name);
    node.setParent(project);

    ArchivePropertyGroup.BUILD_WITH_PROJECT.setBoolean(node, composite);
    // The war path and docroot are stored relative to the project path, not as absolute URLs.
    ArchivePropertyGroup.TARGET_PATH.setValue(node, project.getProjectPath().getRelativePath(outfile));
    ArchivePropertyGroup.ARCHIVER_CLASS.setValue(node, WarArchiver.class.getName());

    // Must be set before initDependencies, which reads the docroot.
    WebAppPropertyGroup.DOC_ROOT.setValue(node, project.getProjectPath().getRelativePath(docroot));

    // Create servlet dependencies from the docroot
    ServletLibraryUtils.initDependencies(node);

    // Create WEB-INF folder in webapp
    new File(docroot.getFileObject(), "WEB-INF").mkdirs();

    // The result of mkdirs is not checked, so the node is returned whether or not WEB-INF exists.
    return node;
  }

  /**
   * Creates a webapp with additional include extensions
   *
   * @param project The project that will hold this webapp
   * @param name The name of the webapp
   * @param docroot The docroot of the webapp
   * @param outfile Name of the resulting warfile
   * @param composite true if the webapp is built with the project
   * @param extensions The file extensions to include in this webapp
   */
  public static WebContextNode createContext(Project project, String name, Url docroot, Url outfile,
      boolean composite, String[] extensions) {

    // The extensions must not be null; Arrays.asList throws on a null array.
    WebContextNode node = createContext(project, name, docroot, outfile, composite);

    // The node is new, so this starts from the defaults. Extras such as {"xml"} end up stored as
    // included "xml" and excluded "".
    Set newExtensions = WebAppPropertyGroup.getExtensions(node);
    newExtensions.addAll(Arrays.asList(extensions));

    WebAppPropertyGroup.setExtensions(node, newExtensions);
    return node;
  }

  /**
   * Creates the new webapp and saves the name of the webapp in the
   * project property.
   */
  protected void finish() throws VetoException {
    // The page's getters return null for an invalid docroot. checkPage vetoes such input before
    // finish is reached.
    createContext(project, page1.getContextName(), page1.getDirUrl(), page1.getWarUrl(), page1.isWarIncluded());
    // Recorded on the project, not on the new node.
    WebAppPropertyGroup.LAST_WIZARD.setValue(project, page1.getContextName());
  }

  /**
   * We need to ensure that an active project is valid. Then, we do the rest
   * of the needed initialization.
   */
  public WizardPage invokeWizard(WizardHost host) {
    // Set the title of the wizard dialog
    setWizardTitle(WebAppResources.getText(47));

    // Ensure we have a project into which we can add a Web context/app
    project = host.getBrowser().getActiveUserProject();

    // Without an active project, the project wizard runs first.
    if (project == null) {
      // No active project: run the project wizard.

      WizardDialog dialog = new WizardDialog(host.getBrowser(), new ProjectWizard());

      // The project wizard may have been cancelled, so the active project is read again
      // afterwards.
      dialog.show();

      // The project wizard may have been cancelled, so check again.
      project = host.getBrowser().getActiveUserProject();
    }

    // Still no project: no page is added and the wizard does not run.
    if (project == null) {
      // Must give up and return
      return null;
    }

    // We actually have a project, so we can set-up and run the wizard.
    page1 = new WebAppWizardPage1();
    // page1 is created per invocation; finish reads its fields.
    addWizardPage(page1);

    // Run the wizard.
    return super.invokeWizard(host);
  }

  /**
   * Show Web application help
   */
  public void help(WizardPage page, WizardHost host) {
    JBuilderHelp.TOPIC_WWebApp.show(page.getPageComponent(host));
  }

  /**
   * Install the wizard action in the main menu, etc.
   */
  public static void initOpenTool(byte major, byte minor) {
    // Registers the action that creates WebAppWizard instances.
    WizardManager.registerWizardAction(WIZARD_NewWebApp);
  }

}
