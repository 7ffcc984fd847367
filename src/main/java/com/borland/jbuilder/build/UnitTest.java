/*
 * Manual checks of the build system, run by hand rather than asserting results. basicTests creates
 * a project, writes a small class into a new source file's buffer, points the output path at the
 * working directory and builds that file. main runs recurseTest and prints anything thrown to
 * standard error instead of letting it escape.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * This class holds basic tests for the build processes.
 */
public class UnitTest {

  /**
   * Sets up the option list for an IDL compilation test.
   */

  public static void IDLTest() throws Exception {
    String idlOptionString[] = new String [7];
    idlOptionString[0] = "-strict";
    idlOptionString[1] = "-no_examples";
    idlOptionString[2] = "-comments";
    idlOptionString[3] = "-no_skel";
    idlOptionString[4] = "-root_dir";
    idlOptionString[5] = "testOutput";
    idlOptionString[6] = "D:\\buildtestPrj\\bank\\Bank.idl";
  }

  public static void recurseTest() {

    System.out.println("Listed Packages:");

        new java.io.File("d:\\myclasses\\generated_files");

  }

  /**
   * Basic build test: writes a Hello, World class into a new project and builds it.
   */
  public static void basicTests() throws Exception {

    // Project.createProject is given the "jpr" extension, and the result is cast to JBProject for
    // its path settings.
    JBProject project = (JBProject) Project.createProject("jpr");

    FileNode fileNode = project.createFileNode("java");

    PrintWriter outputStreamWriter = new PrintWriter(new OutputStreamWriter(
        fileNode.getBuffer().getOutputStream()));

    outputStreamWriter.println("package buildtests;");
    outputStreamWriter.println("public class BasicTests {");
    outputStreamWriter.println("  public static void main(String args[]) {");
    outputStreamWriter.
        println("    System.out.println(\"Hello, World.\");");
    outputStreamWriter.println("  }");
    outputStreamWriter.println("}");

    // Closing the writer flushes the generated source into the file's buffer before the build
    // reads it.
    outputStreamWriter.close();

    // Compiled output goes to the current working directory.
    Url outputPath = new Url(new File("."));
    project.getPaths().setOutPath(outputPath);

    BuildProcess bp = new BuildProcess(fileNode);

    bp.build(false);

  }

  public static void main(String args[]) {

    long timeStamp = System.currentTimeMillis();

    // Catching Throwable means errors as well as exceptions are reported rather than ending main
    // abruptly.
    try {
      recurseTest();
    }
    catch (Throwable ex) {
      ex.printStackTrace(System.err);
    }

  }

}
