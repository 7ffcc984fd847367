package com.borland.compiler.frontend;

import com.borland.compiler.CompilerTestCase;

/**
 * The rules the compiler rests on: each group is compiled into one program that this JDK runs,
 * and the definite assignment rules are checked by their error messages.
 */
public class RulesTest extends CompilerTestCase
{
  public RulesTest(String name)
  {
    super(name);
  }

  /** Member, static nested, local and anonymous classes, with captured locals and outer fields. */
  public void testInnerClasses() throws Exception
  {
    assertEquals("7\n2\n37\n", compileAndRun("T.java",
      "public class T {\n"
      + "  private int secret = 7;\n"
      + "  class Inner { int get() { return secret; } }\n"
      + "  static class Nested { int next(int x) { return x + 1; } }\n"
      + "  interface Op { int apply(int x); }\n"
      + "  int run(final int k) {\n"
      + "    class Local { int twice() { return k * 2; } }\n"
      + "    Op anon = new Op() { public int apply(int x) { return x + k + secret; } };\n"
      + "    return anon.apply(new Local().twice());\n"
      + "  }\n"
      + "  public static void main(String[] a) {\n"
      + "    T t = new T();\n"
      + "    System.out.println(t.new Inner().get());\n"
      + "    System.out.println(new Nested().next(1));\n"
      + "    System.out.println(t.run(10));\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** Finally blocks on return, on a caught exception, on break and on an exception passed on. */
  public void testTryFinally() throws Exception
  {
    assertEquals("1 -1\nfinally1 finally-2 loop0 loop1 inner caught e\n", compileAndRun("T.java",
      "public class T {\n"
      + "  static String log = \"\";\n"
      + "  static int f(int x) {\n"
      + "    try {\n"
      + "      if (x < 0) throw new IllegalArgumentException();\n"
      + "      return x;\n"
      + "    } catch (IllegalArgumentException e) {\n"
      + "      return -1;\n"
      + "    } finally {\n"
      + "      log += \"finally\" + x + \" \";\n"
      + "    }\n"
      + "  }\n"
      + "  public static void main(String[] a) {\n"
      + "    System.out.println(f(1) + \" \" + f(-2));\n"
      + "    for (int i = 0; i < 5; i++) {\n"
      + "      try { if (i == 1) break; } finally { log += \"loop\" + i + \" \"; }\n"
      + "    }\n"
      + "    try {\n"
      + "      try { throw new Error(\"e\"); } finally { log += \"inner \"; }\n"
      + "    } catch (Error e) { log += \"caught \" + e.getMessage(); }\n"
      + "    System.out.println(log);\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** A break and a return out of a synchronized block release its lock. */
  public void testSynchronizedExits() throws Exception
  {
    assertEquals("-6 2 false\n", compileAndRun("T.java",
      "public class T {\n"
      + "  static Object lock = new Object();\n"
      + "  static int f(int x) {\n"
      + "    for (int i = 0; i < 10; i++) {\n"
      + "      synchronized (lock) {\n"
      + "        if (i == x) break;\n"
      + "        if (i > 5) return -i;\n"
      + "      }\n"
      + "    }\n"
      + "    return x;\n"
      + "  }\n"
      + "  public static void main(String[] a) {\n"
      + "    System.out.println(f(9) + \" \" + f(2) + \" \" + Thread.holdsLock(lock));\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** A dense switch with fall-through and default, and a sparse one over char values. */
  public void testSwitch() throws Exception
  {
    assertEquals("one two |two |three|other\naknone\n", compileAndRun("T.java",
      "public class T {\n"
      + "  static String dense(int k) {\n"
      + "    String s = \"\";\n"
      + "    switch (k) {\n"
      + "    case 1: s += \"one \";\n"
      + "    case 2: s += \"two \"; break;\n"
      + "    case 3: return \"three\";\n"
      + "    default: s += \"other\";\n"
      + "    }\n"
      + "    return s;\n"
      + "  }\n"
      + "  static String sparse(char c) {\n"
      + "    switch (c) {\n"
      + "    case 'a': return \"a\";\n"
      + "    case 1000: return \"k\";\n"
      + "    }\n"
      + "    return \"none\";\n"
      + "  }\n"
      + "  public static void main(String[] a) {\n"
      + "    System.out.println(dense(1) + \"|\" + dense(2) + \"|\" + dense(3) + \"|\" + dense(9));\n"
      + "    System.out.println(sparse('a') + sparse((char) 1000) + sparse('b'));\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** Compile-time constants: arithmetic, casts, string constants and a constant case label. */
  public void testConstantFolding() throws Exception
  {
    assertEquals("case 42\nk=42! 1099511627791 1.5 true 10 C 44 -3 -1\ntrue\n", compileAndRun("T.java",
      "public class T {\n"
      + "  static final int K = 6 * 7;\n"
      + "  static final String S = \"k=\" + K + '!';\n"
      + "  static final long L = 1L << 40 | 0x0f;\n"
      + "  static final double D = 1 / 2.0 + 3 / 2;\n"
      + "  static final boolean B = K > 40 && !(S == null);\n"
      + "  public static void main(String[] a) {\n"
      + "    final int local = K / 4;\n"
      + "    switch (a.length + 42) {\n"
      + "    case K: System.out.println(\"case \" + K); break;\n"
      + "    default: System.out.println(\"default\");\n"
      + "    }\n"
      + "    System.out.println(S + \" \" + L + \" \" + D + \" \" + B + \" \" + local + \" \" + (char) ('A' + 2) + \" \" + (byte) 300 + \" \" + (-7 / 2) + \" \" + (-7 % 3));\n"
      + "    System.out.println(S == \"k=42!\");\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** String concatenation with null, objects, primitives and +=. */
  public void testStringConcatenation() throws Exception
  {
    assertEquals("3a12s3c\nnullT!q2.510trueA2\ntrue-0.01.0E1033.333333333333336\n", compileAndRun("T.java",
      "public class T {\n"
      + "  public String toString() { return \"T!\"; }\n"
      + "  public static void main(String[] a) {\n"
      + "    String n = null;\n"
      + "    Object o = new T();\n"
      + "    char[] cs = {'x', 'y'};\n"
      + "    String s = \"s\";\n"
      + "    s += 1 + 2;\n"
      + "    s += 'c';\n"
      + "    System.out.println(1 + 2 + \"a\" + 1 + 2 + s);\n"
      + "    System.out.println(n + o + 'q' + 2.5f + 10L + true + (char) 65 + cs.length);\n"
      + "    System.out.println(\"\" + (1 > 0) + -0.0 + 1e10 + 100.0 / 3);\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** The most specific method, widening, boxing classes and overriding. */
  public void testOverloadResolution() throws Exception
  {
    assertEquals("String String Object Object\nlong long double Integer\nB who(A) who(B) int,long\n", compileAndRun("T.java",
      "public class T {\n"
      + "  static String f(Object o) { return \"Object\"; }\n"
      + "  static String f(String s) { return \"String\"; }\n"
      + "  static String g(long x) { return \"long\"; }\n"
      + "  static String g(double x) { return \"double\"; }\n"
      + "  static String g(Integer x) { return \"Integer\"; }\n"
      + "  static String h(int x, long y) { return \"int,long\"; }\n"
      + "  static String h(long x, int y) { return \"long,int\"; }\n"
      + "  static class A { String m() { return \"A\"; } String who(A a) { return \"who(A)\"; } }\n"
      + "  static class B extends A { String m() { return \"B\"; } String who(B b) { return \"who(B)\"; } }\n"
      + "  public static void main(String[] a) {\n"
      + "    byte b = 1;\n"
      + "    A x = new B();\n"
      + "    System.out.println(f(\"s\") + \" \" + f(null) + \" \" + f(new Object()) + \" \" + f((Object) \"s\"));\n"
      + "    System.out.println(g(b) + \" \" + g('c') + \" \" + g(1.5f) + \" \" + g(new Integer(3)));\n"
      + "    System.out.println(x.m() + \" \" + new B().who(x) + \" \" + new B().who(new B()) + \" \" + h(1, 2L));\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** A method of over 32K bytes of code, whose jumps need 4-byte offsets: a loop of 9000 lines. */
  public void testLargeMethod() throws Exception
  {
    StringBuffer body = new StringBuffer();
    for (int k = 0; k < 9000; k++)
      body.append("      x = x + i;\n");
    assertEquals("27000 big\n", compileAndRun("T.java",
      "public class T {\n"
      + "  public static void main(String[] a) {\n"
      + "    int x = 0;\n"
      + "    for (int i = 0; i < 3; i++) {\n"
      + body
      + "    }\n"
      + "    System.out.println(x + (x > 5 ? \" big\" : \" small\"));\n"
      + "  }\n"
      + "}\n",
      "T"));
  }

  /** A variable read before it is assigned on every path, and a final assigned in a loop. */
  public void testDefiniteAssignmentErrors() throws Exception
  {
    write("T.java",
      "public class T {\n"
      + "  final int k;\n"
      + "  T(boolean b) { if (b) k = 1; }\n"
      + "  int f(boolean b) {\n"
      + "    int y;\n"
      + "    if (b) y = 1;\n"
      + "    return y;\n"
      + "  }\n"
      + "  void g(int n) {\n"
      + "    final int z;\n"
      + "    for (int i = 0; i < n; i++) z = i;\n"
      + "    int ok;\n"
      + "    if (n > 0) ok = 1; else ok = 2;\n"
      + "    n = ok;\n"
      + "  }\n"
      + "}\n");
    assertEquals(1, compile("-d", "out", "T.java"));
    assertTrue(output, output.indexOf("T.java:3: error #553: variable k might not have been initialized") >= 0);
    assertTrue(output, output.indexOf("T.java:7: error #553: variable y might not have been initialized") >= 0);
    assertTrue(output, output.indexOf("T.java:11: error #557: variable z might be assigned in loop") >= 0);
    assertTrue(output, output.indexOf("3 errors") >= 0);
  }

  /** An inherited field read by simple name through a public subclass of a package-private class. */
  public void testInheritedFieldOfInaccessibleClass() throws Exception
  {
    write("p/Base.java", "package p;\nclass Base { public int f = 7; }\n");
    write("p/Mid.java", "package p;\npublic class Mid extends Base { }\n");
    write("q/Sub.java",
      "package q;\n"
      + "public class Sub extends p.Mid {\n"
      + "  int g() { return f; }\n"
      + "  public static void main(String[] a) { System.out.println(new Sub().g()); }\n"
      + "}\n");
    ok(compile("-d", "out", "p/Base.java", "p/Mid.java", "q/Sub.java"));
    assertEquals("7\n", run("q.Sub"));
  }

  /** A local assigned on one branch only, in a method with more than 32 locals. */
  public void testDefiniteAssignmentAfterManyLocals() throws Exception
  {
    String locals = "v0";
    for (int i = 1; i < 40; i++)
      locals += ", v" + i;
    write("T.java",
      "public class T {\n"
      + "  int f(boolean b) {\n"
      + "    int " + locals + ";\n"
      + "    int x;\n"
      + "    if (b) x = 1;\n"
      + "    return x;\n"
      + "  }\n"
      + "}\n");
    assertEquals(1, compile("-d", "out", "T.java"));
    assertTrue(output, output.indexOf("T.java:6: error #553: variable x might not have been initialized") >= 0);
  }
}
