package com.borland.compiler.frontend;

import com.borland.compiler.CompilerTestCase;

/**
 * The compiler as users start it: a program of several classes compiled and run by this JDK, and
 * a source with an error.
 */
public class MainTest extends CompilerTestCase
{
  public MainTest(String name)
  {
    super(name);
  }

  public void testProgramOfSeveralClasses() throws Exception
  {
    write("src/shapes/Shape.java",
      "package shapes;\n"
      + "public abstract class Shape {\n"
      + "  public abstract int area();\n"
      + "  public String toString() { return getClass().getName() + \"=\" + area(); }\n"
      + "}\n");
    write("src/shapes/Square.java",
      "package shapes;\n"
      + "class Square extends Shape {\n"
      + "  int side;\n"
      + "  Square(int side) { this.side = side; }\n"
      + "  public int area() { return side * side; }\n"
      + "}\n");
    write("src/app/App.java",
      "package app;\n"
      + "import shapes.*;\n"
      + "public class App {\n"
      + "  public static void main(String[] args) {\n"
      + "    Shape[] all = { Shapes.square(3), Shapes.square(4) };\n"
      + "    int sum = 0;\n"
      + "    for (int i = 0; i < all.length; i++) sum += all[i].area();\n"
      + "    System.out.println(all[0] + \" \" + all[1] + \" \" + sum);\n"
      + "  }\n"
      + "}\n");
    write("src/shapes/Shapes.java",
      "package shapes;\n"
      + "public class Shapes {\n"
      + "  public static Shape square(int side) { return new Square(side); }\n"
      + "}\n");
    // Options and files come from a response file; the wildcard picks the package's sources.
    write("options", "-d out -g -target 1.2\nsrc/shapes/*.java\nsrc/app/App.java\n");
    ok(compile("@options"));
    // Square is package-private, so App reaches it only through Shapes; 3 * 3 + 4 * 4 = 25.
    assertEquals("shapes.Square=9 shapes.Square=16 25\n", run("app.App"));
  }

  public void testErrorMessage() throws Exception
  {
    write("Bad.java",
      "public class Bad {\n"
      + "  void f() {\n"
      + "    int x = \"text\";\n"
      + "  }\n"
      + "}\n");
    // Exit code 1 marks a failed compilation.
    assertEquals(1, compile("-d", "out", "Bad.java"));
    assertTrue(output, output.indexOf(
      "Bad.java:3: error #354: incompatible types; found: java.lang.String, required: int") >= 0);
    assertTrue(output, output.indexOf("1 error") >= 0);
  }
}
