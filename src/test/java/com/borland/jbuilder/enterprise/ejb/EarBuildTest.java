package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.IdeTestSupport;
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
import com.borland.primetime.build.BuildAdapter;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.vfs.Url;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Building an EAR group holding an EJB module and a web application. The EAR builder and the EAR archiver serve only
 * past the edition check: the builder is set up here as its OpenTool does past the check, and the
 * build runs unlicensed, so the archiver refuses and no .ear is written (the check stays in force).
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

  /**
   * The EAR task of the build waits for the module tasks scheduled with it: it reads the group's
   * application.xml, naming the module's jar and the web application's WAR, once the jar is built;
   * then the unlicensed archiver refuses (its IllegalStateException carries no message).
   */
  public void testEarTaskFollowsModuleBuildUpToTheEditionCheck() throws Exception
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
          FileNode.registerFileNodeClass(EarGrpFileNode.EXTENSION, "EAR group", EarGrpFileNode.class, EarGrpFileNode.ICON);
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

    // the EAR builder, as its OpenTool registers it, schedules the group's task
    java.lang.reflect.Constructor c = com.borland.jbuilder.enterprise.ear.EarGrpBuilder.class.getDeclaredConstructor(new Class[0]);
    c.setAccessible(true);
    final BuildProcess process = new BuildProcess(ear[0]);
    ((CodeGenerator)c.newInstance(new Object[0])).updateBuildProcess(process, ear[0]);
    process.getBuildTaskList().add(new EjbGrpBuildTask(module));
    final File jar = new File(dir, "earapp.jar");
    final List events = new ArrayList();
    process.addBuildListener(new BuildAdapter() {
      public void buildStatus(BuildProcess p, String text, boolean counted) {
        if (text != null && text.indexOf("earapp.eargrp") >= 0)
          events.add("status jar=" + jar.exists());
      }
      public void buildProblem(BuildProcess p, Project project, Url url, boolean isError, String text,
                               int line, int column, String help) {
        events.add((isError ? "error: " : "warning: ") + text);
      }
    });
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        process.build(false);
      }
    });
    assertEquals("[status jar=true, error: null]", events.toString());
    assertTrue(!new File(dir, "earapp.ear").exists());
  }
}
