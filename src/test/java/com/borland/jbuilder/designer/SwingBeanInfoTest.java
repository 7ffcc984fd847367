package com.borland.jbuilder.designer;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.node.JBClassLoader;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.PropertyManager;

import java.io.File;

import junit.framework.TestCase;

/**
 * The Swing bean infos reach the designer from its design-time class path, through the class
 * loader of the project's classes, and what they describe is cached in a .pme file that the next
 * project reads instead.
 */
public class SwingBeanInfoTest extends TestCase
{
  public SwingBeanInfoTest(String name)
  {
    super(name);
  }

  /**
   * Each call builds a new project, so the second call must take the features from the .pme file.
   * The assertion checks that the bean info class came through the project's JBClassLoader and not
   * the system loader.
   */
  static CmtComponent panel() throws Exception
  {
    JBProject project =
        ProjectTestSupport.newProject(ProjectTestSupport.newDir("beaninfo"), "jpx");
    Class beanInfo = project.getJotPackages().loadClass("javax.swing.JPanelBeanInfo");
    assertTrue(beanInfo.getClassLoader() instanceof JBClassLoader);
    return project.getComponents().getComponent(project.getJotPackages().getClass("javax.swing.JPanel", 1));
  }

  public void testBeanInfoDescribesTheComponentAndIsCachedInAPmeFile() throws Exception
  {
    CmtComponent panel = panel();
    // what JPanelBeanInfo says and introspection would not: an expert property, a named editor
    assertTrue(panel.getProperty("alignmentX").isExpert());
    assertEquals("com.borland.jbuilder.cmt.editors.DebugGraphicsEditor",
                 panel.getProperty("debugGraphicsOptions").getEditor().getClass().getName());
    assertNotNull(panel.getIcon());

    File pme = new File(PropertyManager.getSettingsRootUrl().getFileObject(), "pme/javax.swing.JPanel.pme");
    String cached = ProjectTestSupport.read(pme);
    // The test's own replacement shows that the "true" in this line is what marks alignmentX as
    // expert.
    assertTrue(cached, cached.indexOf("\nalignmentX,,true,") > 0);
    // the next project takes the features from the file
    ProjectTestSupport.write(pme.getParentFile(), pme.getName(), cached.replaceFirst("\nalignmentX,,true,", "\nalignmentX,,,"));
    // The finally block restores the cached file, so later projects see what the bean info really
    // says.
    try {
      assertTrue(!panel().getProperty("alignmentX").isExpert());
    }
    finally {
      ProjectTestSupport.write(pme.getParentFile(), pme.getName(), cached);
    }
  }
}
