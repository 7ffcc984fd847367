package com.borland.compiler.frontend;

import com.borland.compiler.CompilerTestCase;

/**
 * The make tool as users start it: a first run compiles a source with what it uses, a second run
 * recompiles only the changed source, and -rebuild compiles everything again.
 */
public class MakeTest extends CompilerTestCase
{
  public MakeTest(String name)
  {
    super(name);
  }

  private int makeApp(String... extra) throws Exception
  {
    String[] args = {"-d", "out", "-classpath", "out", "-sourcepath", "src"};
    String[] all = new String[args.length + extra.length];
    System.arraycopy(args, 0, all, 0, args.length);
    System.arraycopy(extra, 0, all, args.length, extra.length);
    return super.make(all);
  }

  public void testRecompilesOnlyWhatChanged() throws Exception
  {
    write("src/app/A.java",
      "package app;\n"
      + "public class A { public static void main(String[] a) { System.out.println(B.v()); } }\n");
    write("src/app/B.java", "package app;\nclass B { static int v() { return 1; } }\n");
    write("src/app/C.java", "package app;\nclass C { }\n");
    ok(makeApp("src/app/A.java"));
    // A and the B it uses are compiled; C, used by neither, is not, as checked below.
    assertEquals(output, 2, count(output, "compiling"));
    assertEquals("1\n", run("app.A"));
    assertTrue(new java.io.File(dir, "out/dependency cache/app.dependency").exists());
    assertTrue(!new java.io.File(dir, "out/app/C.class").exists());

    // A later modification date marks the change, as an edit would.
    java.io.File b = write("src/app/B.java", "package app;\nclass B { static int v() { return 2; } }\n");
    // Ten seconds ahead so the source is newer than the B.class the first run wrote.
    b.setLastModified(System.currentTimeMillis() + 10000);
    ok(makeApp("src/app/A.java"));
    assertEquals(output, 1, count(output, "compiling"));
    // Make names the canonical path, so the check uses that form.
    assertTrue(output, output.indexOf("compiling " + b.getCanonicalPath()) >= 0);
    assertEquals("2\n", run("app.A"));

    ok(makeApp("-rebuild", "src/app/A.java"));
    assertEquals(output, 2, count(output, "compiling"));
  }

  private static int count(String text, String word)
  {
    int n = 0;
    // The search restarts one past each hit, so overlapping matches count too.
    for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1))
      n++;
    return n;
  }
}
