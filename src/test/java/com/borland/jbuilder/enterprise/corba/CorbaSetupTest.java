package com.borland.jbuilder.enterprise.corba;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.build.CORBAPropertyGroup;
import com.borland.jbuilder.build.IDLBuilder;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.ide.CommandLineTool;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Window;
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
    // The Smart Agent tool is expected to point at osagent in this folder.
    config.setPath(home + "/bin");
    config.setLibrary("");
    config.setIDLCompiler(CORBAPropertyGroup.VISIBROKER_IDL_COMPILER);
    config.setOutDir(CORBAPropertyGroup.VISIBROKER_OUTDIR_OPTION);
    CORBAPropertyGroup.saveConfiguration(config);
    // Set to "None" first, so the assertion below shows that pressing OK on the page made
    // VisiBroker the default.
    CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.setValue("None");

    final Window dialog = EnterpriseTestSupport.openSetup(browser, project, CorbaStrings.getString(44));
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          CORBASetupPage page = (CORBASetupPage)UiTestSupport.find(dialog, CORBASetupPage.class);
          CORBASetupPage.getConfigCombo(page).setSelectedItem("VisiBroker");
          // "make default" would write the running JDK's orb.properties: left off
          IdeTestSupport.findButton(page, CorbaStrings.getString(37)).setSelected(false);
          IdeTestSupport.findButton(page, CorbaStrings.getString(18)).setSelected(true);
        }
      });
      UiTestSupport.click(dialog, "OK");
      UiTestSupport.waitForClose(dialog);
    }
    finally {
      if (dialog.isShowing())
        UiTestSupport.click(dialog, "Cancel");
    }
    assertEquals("VisiBroker", CORBAPropertyGroup.PROP_CORBA_DEFAULT_ORB.getValue());
    assertEquals("VisiBroker", IDLBuilder.PROPKEY_COMPILER.getValue(project));
    CommandLineTool agent = SmartAgent.getSmartAgentTool();
    assertNotNull(agent);
    assertEquals(home + "/bin/osagent", agent.getProgram());
    // The agent runs with the Smart Agent port as "-p <port>".
    assertEquals("-p " + SmartAgent.getPort(), agent.getParams());
  }
}
