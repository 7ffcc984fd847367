package com.borland.primetime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import junit.framework.TestCase;

/**
 * Starts PrimeTime in a child JVM, since it reads java.class.path and calls System.exit. Its
 * class path holds a folder with a sibling .opentools file, then a jar whose manifest lists more
 * tools.
 */
public class PrimeTimeTest extends TestCase
{
  /**
   * Nested classes have binary names Outer$Inner, and tools are named that way in the manifests.
   */
  private static final String TOOL = SampleTools.class.getName() + "$";

  private File dir;
  private String out;
  private String err;

  public PrimeTimeTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // The unique temp-file name is reused as a directory; mkdirs below creates it together with
    // "tools".
    dir = File.createTempFile("primetime", "");
    dir.delete();
    File tools = new File(dir, "tools");
    tools.mkdirs();
    OutputStream os = new FileOutputStream(new File(dir, "tools.opentools"));
    // The leading "-" keeps Disabled from starting even though more.jar lists it again; the
    // expected output has no "init Disabled". NoInit is listed to check the error for a class
    // without initOpenTool.
    manifest(TOOL + "First " + TOOL + "NoInit " + TOOL + "Second -" + TOOL + "Disabled").write(os);
    os.close();
    // The jar holds nothing but this manifest.
    os = new JarOutputStream(new FileOutputStream(new File(dir, "more.jar")),
        manifest(TOOL + "Third " + TOOL + "Disabled"));
    os.close();
  }

  protected void tearDown()
  {
    // Files first and directories last, since File.delete does not remove a directory that is not
    // empty.
    new File(dir, "tools.opentools").delete();
    new File(dir, "more.jar").delete();
    new File(dir, "tools").delete();
    dir.delete();
  }

  private static Manifest manifest(String tools)
  {
    Manifest m = new Manifest();
    m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    m.getMainAttributes().putValue("OpenTools-Sample", tools);
    return m;
  }

  private int run(String[] args) throws Exception
  {
    // Folder before jar on the class path, so First and Second start before Third.
    String cp = new File(dir, "tools") + File.pathSeparator + new File(dir, "more.jar")
        + File.pathSeparator + location(PrimeTime.class) + File.pathSeparator + location(SampleTools.class);
    List command = new ArrayList(Arrays.asList(new String[] {
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp, SampleTools.class.getName()}));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).start();
    out = read(p.getInputStream());
    err = read(p.getErrorStream());
    return p.waitFor();
  }

  private static String location(Class c) throws Exception
  {
    return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
  }

  private static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; )
      bytes.write(buffer, 0, n);
    return bytes.toString();
  }

  public void testToolsLoadInOrderAndCommandsTakeTheirArguments() throws Exception
  {
    assertEquals(0, run(new String[] {"a", "-echo", "b", "c"}));
    // "a" comes before any option, so it goes to the default command; "b" and "c" follow -echo and
    // go to echo. Each tool is given the same two version bytes.
    assertEquals("init First 4 3\ninit Second 4 3\ninit Third 4 3\necho [b, c]\ndefault [a]\n", out);
    assertTrue(err, err.indexOf("OpenTool " + TOOL + "NoInit does not define") >= 0);
  }

  public void testHelpListsTheRegisteredCommandsAndEndsTheRun() throws Exception
  {
    assertEquals(0, run(new String[] {"-help"}));
    assertTrue(out, out.indexOf("  -echo: Echo its arguments\n") >= 0);
    assertTrue(out, out.indexOf("  -help: Display help on command line options\n") >= 0);
    assertTrue(out, out.indexOf("  -verbose: ") >= 0);
    assertTrue(out, out.indexOf("default") < 0);
  }

  public void testUnknownOptionShowsUsageAndFails() throws Exception
  {
    // An unknown option ends the run with exit status 255, after the tools have started and
    // without running the default command.
    assertEquals(255, run(new String[] {"x", "-bogus"}));
    assertTrue(out, out.startsWith("init First"));
    assertTrue(out, out.indexOf("-bogus: Unrecognized command line option\n\nAvailable command line options:") >= 0);
    assertTrue(out, out.indexOf("default") < 0);
  }
}
