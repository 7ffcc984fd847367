package com.borland.jbuilder.enterprise.corba;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.build.IDLBuilder;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.ide.Setup;
import com.borland.jbuilder.ide.SetupManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;

import java.io.File;

import junit.framework.TestCase;

/**
 * Tools | Enterprise Setup | CORBA: a VisiBroker configuration made in its edit dialog, chosen
 * on the page and applied to the project: the project's IDL compiler, the Smart Agent tool.
 */
public class CorbaSetupTest extends TestCase
{
  public CorbaSetupTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  public void testVisiBrokerConfigurationApplied() throws Exception
  {
    EnterpriseTestSupport.start();
    final Browser browser = IdeTestSupport.browser();
    final File home = EnterpriseTestSupport.makeHome("visibroker");
    final JBProject project = EnterpriseTestSupport.project("corba");
    // what the configuration's edit dialog saves
    CORBAConfig config = new CORBAConfig("VisiBroker");
    config.setPath(home + "/bin");
    config.setLibrary("");
    config.setIDLCompiler(CORBAPropertyGroup.VISIBROKER_IDL_COMPILER);
    config.setOutDir(CORBAPropertyGroup.VISIBROKER_OUTDIR_OPTION);
    CORBAPropertyGroup.saveConfiguration(config);
    CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.setValue("None");

    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveProject(project);
          CORBASetupPage page = (CORBASetupPage)setup().getPageFactory(browser).createPropertyPage();
          page.readProperties();
          CORBASetupPage.getConfigCombo(page).setSelectedItem("VisiBroker");
          // "make default" would write the running JDK's orb.properties: left off
          IdeTestSupport.findButton(page, CorbaStrings.getString(37)).setSelected(false);
          IdeTestSupport.findButton(page, CorbaStrings.getString(18)).setSelected(true);
          assertTrue(page.isPageValid());
          page.writeProperties();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    assertEquals("VisiBroker", CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.getValue());
    assertEquals("VisiBroker", IDLBuilder.PROPKEY_COMPILER.getValue(project));
    CommandLineTool agent = SmartAgent.getSmartAgentTool();
    assertNotNull(agent);
    assertEquals(home + "/bin/osagent", agent.getProgram());
    assertEquals("-p " + SmartAgent.getPort(), agent.getParams());
  }

  private static Setup setup()
  {
    Setup[] setups = SetupManager.getSetups();
    for (int i = 0; i < setups.length; i++) {
      if (setups[i] instanceof CORBASetup)
        return setups[i];
    }
    throw new AssertionError("no CORBA setup");
  }
}
