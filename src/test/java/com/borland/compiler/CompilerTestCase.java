package com.borland.compiler;

import com.borland.compiler.symtab.ClassFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Runs the compiler's programs, and the classes they write, in a child JVM of this JDK, since
 * they call System.exit. Each test works in its own folder under target/compiler-tests.
 */
public abstract class CompilerTestCase extends TestCase
{
  protected File dir;
  /** Standard output and error of the last child JVM. */
  protected String output;

  public CompilerTestCase(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    // Named after class and test method, so each test has its own folder; anything left from an
    // earlier run is removed first.
    dir = new File(new File(classes().getParentFile(), "compiler-tests"), getClass().getName() + "." + getName());
    delete(dir);
    dir.mkdirs();
  }

  /** The folder of the compiler's classes; the build puts its boot classes beside it. */
  protected static File classes() throws Exception
  {
    return new File(ClassFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
  }

  private static void delete(File f)
  {
    File[] list = f.listFiles();
    // listFiles gives null for a plain file or a missing path, which ends the recursion.
    for (int i = 0; list != null && i < list.length; i++)
      delete(list[i]);
    f.delete();
  }

  protected File write(String path, String text) throws IOException
  {
    File f = new File(dir, path);
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /** The compiler: com.borland.compiler.frontend.Main. Returns its exit code. */
  protected int compile(String... args) throws Exception
  {
    return java(classes().getPath(), "com.borland.compiler.frontend.Main", args);
  }

  /** The make tool: com.borland.compiler.frontend.Make. Returns its exit code. */
  protected int make(String... args) throws Exception
  {
    return java(classes().getPath(), "com.borland.compiler.frontend.Make", args);
  }

  /** Fails, showing the output, unless code is 0. */
  protected void ok(int code)
  {
    assertEquals(output, 0, code);
  }

  /** Runs a compiled class from the folder out; returns its output. */
  protected String run(String mainClass) throws Exception
  {
    ok(java("out", mainClass));
    return output;
  }

  protected int java(String classPath, String mainClass, String... args) throws Exception
  {
    List<String> cmd = new ArrayList<String>();
    // The launcher of the running JDK, not whatever java comes first on the path.
    cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
    cmd.add("-cp");
    cmd.add(classPath);
    cmd.add(mainClass);
    cmd.addAll(Arrays.asList(args));
    // Relative paths such as out resolve in dir; error is merged into output so one stream is read
    // and neither pipe can fill up unread.
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Drained before waitFor, since a child blocked on a full output pipe would never exit.
    for (int n; (n = in.read(buf)) > 0; )
      bytes.write(buf, 0, n);
    // Carriage returns are dropped so expected text with bare newlines matches on any platform;
    // bytes decode in the platform charset.
    output = bytes.toString().replace("\r", "");
    return p.waitFor();
  }

  /** Compiles the given source to the folder out, expecting success, and runs mainClass. */
  protected String compileAndRun(String path, String text, String mainClass) throws Exception
  {
    write(path, text);
    ok(compile("-d", "out", path));
    return run(mainClass);
  }
}
