package com.borland.jbuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * The IDE's main class run as the program it is, in a child JVM (it calls System.exit): its
 * OpenTools load from the manifest beside the classes, JBuilderCore checks the licence and,
 * unlicensed, the IDE ends. The child has a home of its own, so it starts on a machine without a
 * licence.
 */
public class JBuilderTest extends TestCase
{
  private File home;
  private String out;

  public JBuilderTest(String name)
  {
    super(name);
  }

  protected void setUp()
  {
    home = new File(System.getProperty("user.home"), "child-" + getName());
    delete(home);
    home.mkdirs();
  }

  private static void delete(File f)
  {
    File[] files = f.listFiles();
    for (int i = 0; files != null && i < files.length; i++)
      delete(files[i]);
    f.delete();
  }

  /** Runs the main class with the IDE's class path; its stdout and stderr go to out. */
  private int run(boolean headless, String property, Class main, String[] args) throws Exception
  {
    List command = new ArrayList(Arrays.asList(new String[] {
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.awt.headless=" + headless, "-Duser.home=" + home}));
    if (property != null)
      command.add(property);
    command.addAll(Arrays.asList(new String[] {"-cp", System.getProperty("java.class.path"), main.getName()}));
    command.addAll(Arrays.asList(args));
    File output = new File(home, "output.txt");
    Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    if (!p.waitFor(60, TimeUnit.SECONDS)) {
      p.destroyForcibly().waitFor();
      fail("the IDE did not end: " + read(output));
    }
    out = read(output);
    return p.exitValue();
  }

  private static String read(File f) throws Exception
  {
    FileInputStream in = new FileInputStream(f);
    byte[] bytes = new byte[(int)f.length()];
    for (int n = 0; n < bytes.length; )
      n += in.read(bytes, n, bytes.length - n);
    in.close();
    return new String(bytes);
  }

  private void assertOut(String text)
  {
    assertTrue(out, out.indexOf(text) >= 0);
  }

  public void testUnlicensedStartOpensTheRegistrationWizardAndDecliningItEndsTheIde() throws Exception
  {
    assertEquals(1, run(false, null, RegistrationDecliner.class, new String[] {"-nosplash"}));
    assertOut("JBuilder 6 Unlicensed\nCopyright (c) 1996-2001 Example Software Corporation.  All rights reserved.\n"
        + "Missing or expired license\n");
    assertOut("declined: Northwind Product Registration Wizard");
    // The licence store is written; JBuilderCore ends before it makes the settings folder.
    assertTrue(new File(home, ".borland/borland.lic").isFile());
    assertTrue(!new File(home, ".jbuilder6").exists());
  }

  public void testHeadlessTheCoreToolFailsAndTheCommandsLeftAreTheBuildTool() throws Exception
  {
    assertEquals(0, run(true, "-Dcom.borland.jbuilder.sku=pro", JBuilder.class, new String[] {"-verbose", "-help"}));
    assertOut("JBuilder 6 Unlicensed\nDowngraded to Professional\n");
    assertOut("Scanning OpenTools override definition " + new File(JBuilder.class.getProtectionDomain().getCodeSource()
        .getLocation().toURI()).getPath() + ".opentools");
    // The registration wizard can't open without a display.
    assertOut("*** OpenTool com.borland.jbuilder.JBuilderCore failed to initialize");
    assertOut("Caused by: java.awt.HeadlessException");
    assertOut("Available command line options:\n\n  -build: Build JBuilder projects (not available in Personal)\n"
        + "  -help: Display help on command line options\n  -verbose: Display OpenTools loading diagnostics\n");

    // JBuilderCore registers its commands only once the licence check has passed.
    assertEquals(0, run(true, null, JBuilder.class, new String[] {"-help", "build", "nosplash"}));
    assertOut("-build <args>\n\n  Builds one or more JBuilder projects supplied as arguments.");
    assertOut("-nosplash: Unrecognized command line option\n");
    assertEquals(255, run(true, null, JBuilder.class, new String[] {"-license"}));
    assertOut("-license: Unrecognized command line option\n");
    // Building needs the Professional edition.
    assertEquals(1, run(true, null, JBuilder.class, new String[] {"-build", "none.jpr"}));
    assertOut("-build not supported in this version.");
  }
}
