package com.borland.jbuilder.wizard.app;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.datamodeler.DataModelerDialog;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Wizard for creation of a DataModule class, or for invoking the DataModeler
 * instead if that is checked.
 */
public class DataModuleWizard
    extends BasicWizard
{

  // for persisting settings
  static final GlobalBooleanProperty INVOKE_DATA_MODELER = new GlobalBooleanProperty("datamodulewizard",
      "invokeDataModeler", true);
  /**
   * Read by the page to preset its checkbox and written back on finish, so the choice persists
   * across runs.
   */
  public static final GlobalBooleanProperty GENERATE_HEADERS = new GlobalBooleanProperty("datamodulewizard",
      "generateHeaders", true);

  /** Our state object which we change and then invoke a 'finish' */
  DataModuleState state = new DataModuleState();
  /** The wizard's page (we only have one) */
  DataModuleWizardPage1 page;
  /** a suggested class name for the package */
  String suggestedClassName;
  /** the path for our project */
  String basePath;
  /** the default package after projectwizard */
  String defaultPackage;
  /** Current project */
  private Project project;
  /** Afromentioned host */
  WizardHost host;

  public void help(WizardPage currentPage, WizardHost host) {
    JBuilderHelp.TOPIC_DNewDataModule.show(currentPage.getPageComponent(host));
  }

  /**
   * Cached lazily so that Class.forName runs once per class load.
   */
  static Class wizardClass;
  /** The WizardAction setup for this type of wizard */
  public static final WizardAction WIZARD_NewDataModule = new JBuilderWizardAction(
      1,
      ResourceStrings.lookup(7), // "Data Module"
      ResourceStrings.lookup(8).charAt(0), // 'D'
      ResourceStrings.lookup(9), // "Creates a new DataExpress data module"
      BrowserIcons.ICON_BLANK,
      Icons.getIcon(wizardClass == null ?
                    (wizardClass = classForName("com.borland.jbuilder.wizard.app.DataModuleWizard")) :
                    wizardClass,
                    "DataModuleWizard.gif"), true) {
    protected Wizard createWizard() {
      return new DataModuleWizard();
    }

    public void update(Object arg) {
      super.update(arg);
      if (isEnabled()) {
      }
    }

  };

  /**
   * Turns a missing class into an Error, because this runs during static initialization, where a
   * checked exception can't be thrown.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException oops) {
      throw new NoClassDefFoundError(oops.getMessage());
    }
  }

  /**
   * Either create a new data module class directly or, if the data modeler
   * was selected, open the data modeler later on the event thread.
   * @see #invokeWizard
   */
  protected void finish() throws VetoException {
    // Any failure here, including the user declining to overwrite, becomes a VetoException, which
    // keeps the wizard from closing.
    try {
      // remember the package name
      ProjectUtil.setDefaultPackageName(project, page.getPackageName());
      // persist the settings
      boolean invokeDM = page.invokeModelerBox.isSelected();
      // The settings are persisted before the work is done, so they are kept even if creation
      // fails.
      INVOKE_DATA_MODELER.setBoolean(invokeDM);
      boolean generateHeaders = page.generateHeadersBox.isSelected();
      GENERATE_HEADERS.setBoolean(generateHeaders);
      // don't invoke the data modeler
      if (!invokeDM) {
        state.setProject(project);
        state.setFilename(page.getDataModuleFilename());
        state.setHost(host);
        state.setClassName(page.getClassName());
        state.setPackageName(page.getPackageName());
        // create the data module
        Node node = state.openDataModule(generateHeaders);
        // Puts DataModule on the class path after the file is written, whether or not the node
        // came back.
        state.addToClassPath("com.borland.dx.dataset.DataModule");
        if (node != null) {
          host.getBrowser().setActiveNode(node, true);
        }
      }
      // invoke the data modeler
      else {
        // Runs the modeler after the wizard dialog has returned. Its failures are swallowed, so
        // the wizard has already finished successfully.
        SwingUtilities.invokeLater(new Runnable() {
          // Captured now so that the runnable reads this wizard's host and page when it runs.
          private final DataModuleWizard wizard = DataModuleWizard.this;
          public void run() {
            try {
              new DataModelerDialog(wizard.host.getBrowser(), null, false,
                                    false, wizard.page.getDataModuleFilename());
            }catch (Exception oops) {
            }
          }
        });
      }

    } catch (Exception oops) {
      throw new VetoException(oops.getMessage());
    }
  }

  /** Hand control to wizard presentation code - find or create the project and
      set up the page here */
  public WizardPage invokeWizard(WizardHost inHost) {
    host = inHost;
    project = host.getBrowser().getProjectView().getActiveProject();
    // if no project, create one
    if (project == null) {
      WizardDialog wd = new WizardDialog(host.getBrowser(), new ProjectWizard());
      // If the user cancels the project wizard, no project exists and the wizard doesn't open.
      wd.show();
      project = host.getBrowser().getProjectView().getActiveUserProject();
    }
    // project has not been created
    if (project == null) {
      // A null page means the wizard is not shown at all.
      return null;
    }

    defaultPackage = ProjectUtil.getPackageName(project);
    basePath = ProjectUtil.getBasePath(project, defaultPackage);

    // create the wizard page
    page = new DataModuleWizardPage1(this);
    addWizardPage(page);
    setWizardTitle(ResourceStrings.lookup(10)); // "Data Module Wizard"

    // do our suggestion for a class name
    String fullName = basePath;
    // With the default package, files are looked up directly in basePath.
    if (defaultPackage.length() > 0) {
      fullName = basePath + File.separator + defaultPackage.replace('.', File.separatorChar);
    }
    // Suggests a name such as "DataModule" followed by a number that is unique among the .java
    // files in the package folder, then keeps only the simple class name.
    suggestedClassName = ClassNameUtil.buildName(defaultPackage,
                                                 ResourceStrings.lookup(6) +
                                                 ProjectUtil.getUniqueFileNameID(project, fullName,
        ResourceStrings.lookup(6), ".java"));
    suggestedClassName = ClassNameUtil.getClassName(suggestedClassName);

    return super.invokeWizard(inHost);
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    WizardManager.registerWizardAction(WIZARD_NewDataModule);
  }

}
