package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.enterprise.EnterpriseTestSupport;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.jbuilder.wizard.ear.ApplicationXmlHelper;
import com.borland.jbuilder.wizard.webapp.WarArchiver;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import junit.framework.TestCase;

/**
 * Building an EAR group holding an EJB module and a web application.
 */
public class EarBuildTest extends TestCase
{
  public EarBuildTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    EnterpriseTestSupport.cleanUp();
  }

  /** Project > Make writes the module's jar and the web application's WAR, then the .ear holding both. */
  public void testMakeWritesTheEar() throws Exception
  {
    final EJBGRPFileNode module = EjbModuleTest.module("earapp",
        AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME, BESAppServer50.APP_SERVER_VERSION));
    final Project project = ((com.borland.primetime.node.Node)module).getProject();
    final File dir = project.getProjectPath().getFileObject();
    final EarGrpFileNode[] ear = new EarGrpFileNode[1];
    // what the EAR wizard does: the group's EAR path, its module, application.xml in the group file
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          Url url = new Url(new File(dir, "earapp.eargrp"));
          ear[0] = (EarGrpFileNode)project.getNode(url);
          ear[0].setParent(project);
          ArchivePropertyGroup.TARGET_PATH.setValue(ear[0], "earapp.ear");
          new NodeArrayProperty("ear", "ejbGrpNodes").setValues(ear[0], new String[] {"earapp.ejbgrpx"});
          // a web application, as the web application wizard makes it, with its WAR
          WebContextNode web = new WebContextNode(project, null, "shop");
          web.setParent(project);
          ArchivePropertyGroup.ARCHIVER_CLASS.setValue(web, WarArchiver.class.getName());
          ArchivePropertyGroup.TARGET_PATH.setValue(web, "shop.war");
          new NodeArrayProperty("ear", "webAppNodes").setValues(ear[0], new String[] {"shop"});
          new NodeArrayProperty("ear", "webAppContextNames").setValues(ear[0], new String[] {"store"});
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          new ApplicationXmlHelper(ear[0]).createApplicationXml(out);
          EarGrpUtils.createGroupFile(url, new EarDeploymentDescriptor[] {
            new EarDeploymentDescriptor(EarGrpUtils.GENERIC_DESCRIPTOR, System.currentTimeMillis(), out.toByteArray())});
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    String xml = new String(EarGrpUtils.getDescriptorByName(EarGrpUtils.extractDescriptors(ear[0].getUrl()),
                                                            EarGrpUtils.GENERIC_DESCRIPTOR).getBytes(), "UTF-8");
    assertTrue(xml, xml.indexOf("<module>\n    <ejb>earapp.jar</ejb>\n  </module>\n  <module>\n    <web>\n"
        + "      <web-uri>shop.war</web-uri>\n      <context-root>store</context-root>") > 0);

    Browser browser = IdeTestSupport.browser();
    ProjectTestSupport.open(browser, project);
    List problems = ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake);
    ZipFile zip = new ZipFile(new File(dir, "earapp.ear"));
    try {
      assertNotNull(problems.toString(), zip.getEntry("earapp.jar"));
      assertNotNull(problems.toString(), zip.getEntry("shop.war"));
      assertNotNull(zip.getEntry("META-INF/application.xml"));
    }
    finally {
      zip.close();
    }
  }
}
