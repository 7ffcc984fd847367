package com.borland.jbuilder.info;

import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.RegistrationDecliner;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.vfs.Url;

import java.io.File;

import junit.framework.TestCase;

/**
 * The licence check as the IDE's tools ask it, on a machine without a licence (the registration
 * wizard declined): every edition is closed, and so are the libraries and components of the
 * Professional and Enterprise editions. The tests' JVM runs past the check: the test runs in a
 * JVM of its own, with a home of its own.
 */
public class JBuilderInfoTest extends TestCase
{
  public JBuilderInfoTest(String name)
  {
    super(name);
  }

  private static Url library(String name)
  {
    // Under user.home, which the child JVM sets to a new folder.
    return new Url(new File(System.getProperty("user.home"), "lib/" + name));
  }

  public void testUnlicensedIdeHasNoEditionNorItsLibrariesAndComponents() throws Exception
  {
    // Without -Dunlicensed the test starts itself again in a child JVM with that flag and a new
    // home. The child takes the branch below; this side only checks its exit code.
    if (!Boolean.getBoolean("unlicensed")) {
      Process p = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-Dunlicensed=true", "-Duser.home=" + ProjectTestSupport.newDir("unlicensed"), "-cp",
          System.getProperty("java.class.path"), "junit.textui.TestRunner", getClass().getName()}).redirectErrorStream(true).start();
      // The output is read to its end before waitFor, so the child cannot block on a full pipe. It
      // also serves as the failure message.
      String out = ProjectTestSupport.read(p.getInputStream());
      // junit.textui.TestRunner exits with 0 only when every test passed.
      assertEquals(out, 0, p.waitFor());
      return;
    }
    RegistrationDecliner.decline();
    assertTrue(!JBuilderInfo.isLicensed());
    assertTrue(!JBuilderInfo.isProEnabled() && !JBuilderInfo.isEnterpriseEnabled() && !JBuilderInfo.isTeamEnabled());
    assertTrue(!JBuilderInfo.isAddinEnabled(15001, 0) && !JBuilderInfo.isWirelessEnabled() && !JBuilderInfo.isWebServicesEnabled());
    assertEquals("JBuilder 6 Unlicensed", JBuilderInfo.getDescription());
    assertEquals(0, JBuilderInfo.getDaysLeft());
    assertEquals(0, JBuilderInfo.getExtraDescriptions().length);

    UpdateAction action = new UpdateAction("Build") {
      public void actionPerformed(java.awt.event.ActionEvent e) {
      }
    };
    // Levels 1 and 2 disable the action with a reason. Level 0 enables it and clears the reason,
    // even unlicensed.
    JBuilderInfo.actionVerify(action, 1);
    assertTrue(!action.isEnabled());
    assertEquals("Professional or Enterprise versions only", action.getDisabledReason());
    JBuilderInfo.actionVerify(action, 2);
    assertEquals("Enterprise version only", action.getDisabledReason());
    JBuilderInfo.actionVerify(action, 0);
    assertTrue(action.isEnabled());
    assertNull(action.getDisabledReason());

    // Libraries by the letters their file name starts with.
    assertTrue(!JBuilderInfo.isLibraryEnabled(library("dx4.jar")));
    assertTrue(!JBuilderInfo.isLibraryEnabled(library("dbswing.jar")));
    assertTrue(!JBuilderInfo.isLibraryEnabled(library("cx.jar")));
    // dxtra.jar shares its first letters with dx4.jar but stays enabled.
    assertTrue(JBuilderInfo.isLibraryEnabled(library("dxtra.jar")));
    assertTrue(JBuilderInfo.isLibraryEnabled(library("junit.jar")));
    // Components by package.
    assertTrue(!JBuilderInfo.isComponentEnabled("com.borland.dbswing.JdbTable"));
    assertTrue(!JBuilderInfo.isComponentEnabled("com.borland.jbuilder.xml.database.XBean"));
    // Only some com.borland packages are closed: dxtra stays open while dbswing is closed.
    assertTrue(JBuilderInfo.isComponentEnabled("com.borland.dxtra.Bean"));
    assertTrue(JBuilderInfo.isComponentEnabled("javax.swing.JButton"));
  }
}
