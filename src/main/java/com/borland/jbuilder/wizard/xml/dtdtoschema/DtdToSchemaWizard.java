package com.borland.jbuilder.wizard.xml.dtdtoschema;

import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;

/**
 * DtdToSchema wizard implementation
 */

public class DtdToSchemaWizard extends com.borland.primetime.wizard.BasicWizard
{
  /**
   * Cached on first use so the class lookup for the wizard icon runs only once.
   */
  static Class wizardClass;

  // the parent for the wizard dialog
  private com.borland.primetime.wizard.WizardHost host;
  // project wizard is called on
  private Project project;
  // the first and only page
  private DtdToSchemaWizardPage1 page;


  /**
   * Registers the DtdToSchema wizard action with the WizardManager
   */

  public static void initOpenTool(byte major, byte minor)
  {
    // Called by the OpenTools loader at startup; the version bytes are not consulted.
    com.borland.primetime.wizard.WizardManager.registerWizardAction(WIZARD_DtdToSchema);
  }


  /**
   * Action instance that creates the DtdToSchema wizard when chosen.
   */

  public static final WizardAction WIZARD_DtdToSchema = new JBuilderWizardAction(2, DtdToSchemaStrings.get(DtdToSchemaStrings.WIZARD_NAME), DtdToSchemaStrings.get(DtdToSchemaStrings.WIZARD_MNEMONIC).charAt(0), DtdToSchemaStrings.get(DtdToSchemaStrings.DESCRIPTION),
                                                                        BrowserIcons.ICON_BLANK,
                                                                        Icons.getIcon(wizardClass == null
                                                                                      ? (wizardClass = classForName("com.borland.jbuilder.wizard.xml.dtdtoschema.DtdToSchemaWizard"))
                                                                                      : wizardClass, "DtdToSchemaWizard.gif"),
                                                                        true, DtdToSchemaStrings.get(DtdToSchemaStrings.GROUP)) {
    // A new wizard is built on every invocation, so no page state carries over between runs.
    protected Wizard createWizard()
    {
      return new DtdToSchemaWizard();
    }
  };

  //-----------------------------------------------------------------------
  // constructor
  //-----------------------------------------------------------------------

  /**
   * Create a new wizard
   *
   * @see com.borland.primetime.wizard.BasicWizardPage
   * @see com.borland.primetime.wizard.WizardHost
   * @see com.borland.primetime.wizard.WizardManager
   */

  public DtdToSchemaWizard()
  {
  }


  /**
   * A missing class is rethrown as an Error, so a failed lookup during static initialisation
   * aborts loading this class instead of returning null.
   */
  static Class classForName(String class_name)
  {
    try
    {
      return Class.forName(class_name);
    } catch(ClassNotFoundException x)
    {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }


  //-----------------------------------------------------------------------
  // host mandated overrides
  //-----------------------------------------------------------------------

  /**
   * Called when the Finish button is pushed.
   *
   * @throws VetoException can be thrown to prevent the wizard from finishing
   * successfully.
   *
   * @see com.borland.primetime.wizard.Wizard#finish
   */

  protected void finish() throws
    com.borland.primetime.util.VetoException
  {
    // The page performs the whole conversion; checkPage is expected to have run first so both file
    // names are present.
    page.generateXmlSchema();
  }


  /**
   * Invoke the dtdToSchema wizard. If there is no active project, the
   * project wizard is shown first; if there is still none afterwards,
   * return null and do not enable the wizard
   *
   * @see com.borland.primetime.wizard.WizardHost
   */

  public com.borland.primetime.wizard.WizardPage invokeWizard(com.borland.primetime.wizard.WizardHost host)
  {
    setWizardTitle(DtdToSchemaStrings.get(DtdToSchemaStrings.WIZARDTITLE));
    // The page constructor reads the active project again, so a project must exist before the page
    // is created.
    project = host.getBrowser().getProjectView().getActiveUserProject();
    if (project == null)
    {
      // With no open project the project wizard runs modally, after which the active project is
      // re-read.
      new com.borland.primetime.wizard.WizardDialog(host.getBrowser(), new com.borland.jbuilder.wizard.newproject.ProjectWizard()).show();
      project = host.getBrowser().getProjectView().getActiveUserProject();
    }

    // Returning null tells the host not to show the wizard when the user cancelled project
    // creation.
    if (project == null)
      return null;

    // A fresh page is added per invocation; the host must be set before it because the page
    // constructor depends on it.
    page = new DtdToSchemaWizardPage1(host);
    addWizardPage(page);
    this.host = host;
    return super.invokeWizard(host);
  }


  /**
   * No help is provided for this wizard.
   */

  public void help(com.borland.primetime.wizard.WizardPage page, com.borland.primetime.wizard.WizardHost host)
  {
  }

}
