/*
 * Registers and runs a two-step data binding wizard: a choice page between BorlandXML and Castor,
 * followed by the page for the chosen framework. invokeWizard requires an active project, offers
 * the project wizard when there is none, and builds all three pages up front. After the choice
 * page passes its check, checkPage swaps in only the chosen framework page. finish then has that
 * page generate sources and update the project, in that order.
 */
package com.borland.jbuilder.wizard.xml.databinding;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.XSDFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

public class DatabindingWizard extends BasicWizard
{
  /**
   * Caches this class for the icon lookup in WIZARD_Databinding.
   */
  static Class wizardClass;

  /**
   * Indexes into choiceNames: 0 is BorlandXML and 1 is Castor.
   */
  private static final int DEFAULT_CHOICE = 0;

  private static final int SELECTED_SCHEMA_CHOICE = 1;

  /**
   * Shared heading followed by two platform line separators, used at the start of both
   * descriptions.
   */
  private static final String baseDescription = DatabindingStrings.get(19) +
    System.getProperty("line.separator") +
    System.getProperty("line.separator");

  private static final String castorDescription = baseDescription +
    DatabindingStrings.get(2) +
    DatabindingStrings.get(3) +
    DatabindingStrings.get(4);

  private static final String borlandXmlDescription = baseDescription +
    DatabindingStrings.get(8) +
    DatabindingStrings.get(9) +
    DatabindingStrings.get(10);

  private static final String CASTOR_CHOICE= "Castor";
  private static final String BORLAND_XML_CHOICE = "BorlandXML";

  // Databinding framework details
  private String[] choiceNames = new String[]{BORLAND_XML_CHOICE, CASTOR_CHOICE};

  private String[] choiceDescriptions = new String[]{ castorDescription, borlandXmlDescription};


  private WizardHost host;

  // wizard pages
  private DatabindingWizardPage1 choicePage;
  private CastorDatabindingWizardPage castorPage;
  private BorlandXMLDatabindingWizardPage borlandXmlPage;
  private Project project;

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
   * Reads this.host, so host must be assigned first. A selected XSD node preselects Castor; any
   * other selection preselects BorlandXML.
   */
  private int selectedSchemaIndex()
  {
    Node selectedNode = host.getBrowser().getProjectView().getSelectedNode();

    if(selectedNode != null && selectedNode instanceof XSDFileNode)
      return SELECTED_SCHEMA_CHOICE;
    else
      return DEFAULT_CHOICE;
  }

  /**
   * A VetoException from generateSource propagates, which skips updateProject and keeps the wizard
   * open.
   */
  protected void finish() throws VetoException
  {
    if(choicePage.getDatabindingChoice().equals(CASTOR_CHOICE))
    {
      castorPage.generateSource();
      castorPage.updateProject();
    }
    else if(choicePage.getDatabindingChoice().equals(BORLAND_XML_CHOICE))
    {
      borlandXmlPage.generateSource();
      borlandXmlPage.updateProject();
    }
  }

  /**
   * The page's own check runs first, so a veto stops the swap. After the choice page, both
   * framework pages are removed and only the chosen one is added back, so it follows the choice
   * page however often the user goes back.
   */
  protected void checkPage(WizardPage page) throws VetoException
  {
    if (page instanceof BasicWizardPage)
    {
      ((BasicWizardPage)page).checkPage();

      if (page == choicePage) // choose the databinding page
      {
        removeWizardPage(castorPage);
        removeWizardPage(borlandXmlPage);
        if(choicePage.getDatabindingChoice().equals(CASTOR_CHOICE))
          addWizardPage(castorPage);
        else if(choicePage.getDatabindingChoice().equals(BORLAND_XML_CHOICE))
          addWizardPage(borlandXmlPage);
      }
    }
  }

  /**
   * With no active project, runs the project wizard and re-reads the project; if there is still
   * none, it returns null and the wizard does not start. The total is two steps because checkPage
   * leaves only one framework page after the choice page.
   */
  public WizardPage invokeWizard(WizardHost host)
  {
    setWizardTitle(DatabindingStrings.get(25));
    project = host.getBrowser().getProjectView().getActiveUserProject();
    if(project == null)
    {
      WizardDialog dlg =
        new WizardDialog(host.getBrowser(), new ProjectWizard());
      dlg.show();
      project = host.getBrowser().getProjectView().getActiveUserProject();
    }
    if(project == null)
      return null;
    else
    {
      this.host = host;
      choicePage = new DatabindingWizardPage1(host, choiceNames, choiceDescriptions, selectedSchemaIndex());
      addWizardPage(choicePage);

      castorPage = new CastorDatabindingWizardPage(host);
      addWizardPage(castorPage);

      borlandXmlPage = new BorlandXMLDatabindingWizardPage(host);
      addWizardPage(borlandXmlPage);


      host.setTotalSteps(2);
      return super.invokeWizard(host);
    }
  }

  /**
   * Picks the help topic by page identity; the choice page and any other page get the general
   * wizard topic.
   */
  public void help(WizardPage page, WizardHost host)
  {
    if(page == castorPage)
      JBuilderHelp.TOPIC_WCastorDatabindingWizardPage.show(page.getPageComponent(host));
    else if(page == borlandXmlPage)
      JBuilderHelp.TOPIC_WBorlandXMLDatabindingWizardPage.show(page.getPageComponent(host));
    else
      JBuilderHelp.TOPIC_WDataBindingWizard.show(page.getPageComponent(host));
  }

  /**
   * The version arguments are not used; this only registers the wizard action.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    WizardManager.registerWizardAction(WIZARD_Databinding);
  }

  /**
   * createWizard builds a new DatabindingWizard for each invocation, so pages and project are
   * never shared between runs.
   */
  public static final WizardAction WIZARD_Databinding = new JBuilderWizardAction(
    2, DatabindingStrings.get(18),
    DatabindingStrings.get(21).charAt(0),
    DatabindingStrings.get(20), BrowserIcons.ICON_BLANK,
    Icons.getIcon(wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.xml.databinding.DatabindingWizard")) : wizardClass, "DatabindingWizard.gif"), true, DatabindingStrings.get(52)) {
    protected Wizard createWizard()
    {
      return new DatabindingWizard();
    }
  };

  //
  // constructor
  //
  private DatabindingWizard()
  {
  }
}
