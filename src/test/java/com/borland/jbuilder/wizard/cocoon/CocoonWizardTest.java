package com.borland.jbuilder.wizard.cocoon;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import junit.framework.TestCase;

/**
 * The Cocoon Web Application wizard of the object gallery: a web application "cocoon" beside the
 * project, with the Cocoon servlet's web.xml, its properties, a start page and its style sheet,
 * which the project's Make packs into cocoon.war.
 */
public class CocoonWizardTest extends TestCase
{
  private JBProject project;

  public CocoonWizardTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testCocoonWebApplication() throws Exception
  {
    project = WizardDriver.project("cocoon");
    File dir = project.getUrl().getFileObject().getParentFile();
    WizardDriver d = new WizardDriver("XML/Cocoon Web Application");
    d.start();
    d.finish();
    String start = WizardDriver.read(new File(dir, "cocoon/cocoon.xml"));
    // The start URL is the absolute path of index.xml in the web application's folder.
    assertTrue(start, start.indexOf("<startUrl>" + new File(dir, "cocoon/index.xml").getPath() + "</startUrl>") > 0);
    String webXml = WizardDriver.read(new File(dir, "cocoon/WEB-INF/web.xml"));
    assertTrue(webXml, webXml.indexOf("<servlet-class>org.apache.cocoon.Cocoon</servlet-class>") > 0);

    // An empty list, "[]", means Make reported nothing.
    assertEquals("[]", ProjectTestSupport.build(WizardDriver.browser(), BuildActionPool.ACTION_ProjectMake).toString());
    List names = new ArrayList();
    ZipFile war = new ZipFile(new File(dir, "cocoon.war"));
    for (Enumeration e = war.entries(); e.hasMoreElements(); )
      names.add(((ZipEntry)e.nextElement()).getName());
    war.close();
    // containsAll ignores order and extra entries; the sort only makes the failure message
    // readable.
    Collections.sort(names);
    assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList(new String[] {
      "WEB-INF/web.xml", "conf/cocoon.properties", "index.xml", "index.xsl"})));
  }
}
