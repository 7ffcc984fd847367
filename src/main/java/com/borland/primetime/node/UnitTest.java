/*
 * Console test driver for the node layer. main initializes the open tools, runs each test method
 * once in its own try/catch, and then updates modified buffers. The tests build projects and nodes
 * through Project.getProject, createProject, getNode and createFileNode, then change parents,
 * paths, properties or files and print the results. Each printed check shows the expected answer
 * in angle brackets beside the actual value, for comparison by eye. hierarchyTests and nodeTests
 * share one project Url, as do nonFileTests and packageTests.
 */
package com.borland.primetime.node;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class UnitTest
{
  /**
   * Builds a package node for java.lang in the same project file that nonFileTests uses, attaches
   * it to the project, and dumps the tree with the true flag.
   */
  public static void packageTests() throws Exception
  {
    System.out.println("\n-- Package Tests --\n");

    Project project = Project.getProject(new Url(new File("c:/NonFileTests.jpr")));
    PackageNode packageNode = new PackageNode(project, project, "java.lang");
    packageNode.setParent(project);

    project.dumpNodes(true);
  }

  /**
   * Puts a folder node, a package node and a file node in one project and places the file node
   * under the folder, so the dump shows a file nested inside a non-file node.
   */
  public static void nonFileTests() throws Exception
  {
    System.out.println("\n-- Non-File Node Tests --\n");

    Project project = Project.getProject(new Url(new File("c:/NonFileTests.jpr")));
    FolderNode folderNode = new FolderNode(project, project, "Images");
    PackageNode packageNode = new PackageNode(project, project, "java.lang");
    Node node = project.getNode(new Url(new File("c:/baz.java")));
    node.setParent(folderNode);
    project.dumpNodes();
  }

  public static void projectFileFormatTests() throws Exception
  {
    System.out.println("\n-- Project File Format Tests --\n");

    Url url = new Url(new File("c:/ProjectFileFormatTests.jpr"));
    // Removes any file a previous run saved at this Url before the project is opened.
    if (VFS.exists(url))
      VFS.delete(url);

    Project project = Project.getProject(url);
    Node foo = project.getNode(new Url(new File("c:/foo.java")));
    Node bar = project.getNode(new Url(new File("c:/bar.java")));
    Node baz = project.getNode(new Url(new File("c:/baz.java")));
    Node qux = project.getNode(new Url(new File("c:/qux.java")));
    // Builds the chain foo under bar under baz under project. qux is never reparented, so it stays
    // wherever getNode placed it.
    foo.setParent(bar);
    bar.setParent(baz);
    baz.setParent(project);

    // Two properties in different categories give the dump and the save more than one category to
    // handle.
    foo.setProperty("category","propertyname","value");
    foo.setProperty("category2","propertyname2","value2");
    project.dumpNodes();
    project.save();

    FileNode fileNode = project.createFileNode("java");
    Buffer buffer = fileNode.getBuffer();
    Writer w = new OutputStreamWriter(buffer.getOutputStream());
    w.write("Testing, testing.");
    // Closing the writer flushes the OutputStreamWriter's buffered characters into the Buffer
    // before saveAs gives the node its file Url.
    w.close();
    fileNode.saveAs(new Url(new File("c:/test.java")));
    project.dumpNodes();
    project.save();

    // Opens a sample project from the c: drive, falling back to the e: drive when the c: copy does
    // not exist; the e: path is used without a check.
    Url urlPdsdk = new Url(new File("c:\\jbuilder2\\samples\\borland\\samples\\intl\\IntlDemo.jpr"));
    if (!VFS.exists(urlPdsdk))
      urlPdsdk = new Url(new File("e:\\jbuilder2\\samples\\borland\\samples\\intl\\IntlDemo.jpr"));
    Project pdsdkProject = Project.getProject(urlPdsdk);
    pdsdkProject.dumpNodes(true);
    if (true)
    {
      // Adds a new Java file node to the loaded sample project, then saves both the node and the
      // project under new Urls.
      FileNode newFooNode = pdsdkProject.createFileNode(".java");
      newFooNode.setParent(pdsdkProject);
      newFooNode.saveAs(new Url(new File("c:\\foo.java")));
      pdsdkProject.saveAs(new Url(new File("c:\\foo.jpr")));
    }
  }

  public static void hierarchyTests() throws Exception
  {
    System.out.println("\n-- Hierarchy Tests --\n");

    // A second project lets the last step try to move a node out of its own project.
    Project project = Project.getProject(new Url(new File("c:/HierarchyTestsA.jpr")));
    Project project2 = Project.getProject(new Url(new File("c:/HierarchyTestsB.jpr")));

    Node foo = project.getNode(new Url(new File("c:/foo.java")));
    Node bar = project.getNode(new Url(new File("c:/bar.java")));
    Node baz = project.getNode(new Url(new File("c:/baz.java")));

    project.dumpNodes();

    foo.setParent(project);
    project.dumpNodes();

    bar.setParent(project);
    baz.setParent(project);
    project.dumpNodes();

    // Dumping from foo as well as from the project shows the tree from both ends, before and after
    // bar moves under foo.
    foo.dumpNodes();

    bar.setParent(foo);
    // Passing null to setParent is part of the test: baz is detached in the same step that bar
    // moves under foo.
    baz.setParent(null);
    project.dumpNodes();

    foo.dumpNodes();

    System.out.print("Move node between projects <false>? ");
    // The expected answer is false: an AssertionException from the cross-project setParent prints
    // false, and no exception prints true. Any other exception goes up to main's catch.
    try
    {
      foo.setParent(project2);
      System.out.println(true);
    }
    catch (AssertionException e)
    {
      System.out.println(false);
    }
  }

  public static void nodeTests() throws Exception
  {
    System.out.println("\n-- Node Tests --\n");

    Project project = Project.getProject(new Url(new File("c:/HierarchyTestsA.jpr")));

    // Asking for the same Url twice is expected to return one shared node object, which is checked
    // with ==.
    FileNode foo = project.getNode(new Url(new File("c:/foo.java")));
    FileNode foo2 = project.getNode(new Url(new File("c:/foo.java")));

    System.out.println("foo == foo2 <true>? " + (foo == foo2));
  }

  public static void newUrlTests() throws Exception
  {
    System.out.println("\n-- New Url Tests --\n");

    // Prints the Urls given to new, unsaved projects and nodes, covering repeated and mixed
    // extensions within two separate projects.
    Project project = Project.createProject("jpr");
    System.out.println("New project Url: " + project.getUrl());

    FileNode javaFile = project.createFileNode("java");
    System.out.println("New java Url: " + javaFile.getUrl());
    javaFile = project.createFileNode("java");
    System.out.println("New java Url: " + javaFile.getUrl());
    FileNode htmlFile = project.createFileNode("html");
    System.out.println("New html Url: " + htmlFile.getUrl());

    project = Project.createProject("jpr");
    System.out.println("New project Url: " + project.getUrl());

    javaFile = project.createFileNode("java");
    System.out.println("New java Url: " + javaFile.getUrl());
    htmlFile = project.createFileNode("html");
    System.out.println("New html Url: " + htmlFile.getUrl());
    javaFile = project.createFileNode("java");
    System.out.println("New java Url: " + javaFile.getUrl());
  }

  /**
   * Relative File names resolve against the working directory. After saveAs the previous file is
   * expected to remain, while rename is expected to remove it. The three deletes at the end run
   * only if no step before them throws.
   */
  public static void projectFileTests() throws Exception
  {
    System.out.println("\n-- Project File Tests --\n");

    Project project = Project.createProject("jpr");
    File file = new File("project.file.test1.jpr");
    project.saveAs(new Url(file));
    System.out.println("New Url <" + file.getName() + ">? " +
      project.getUrl().getFileObject().getName());
    System.out.println("File actually exists <true>? " + (file.exists()));

    File file2 = new File("project.file.test2.jpr");
    project.saveAs(new Url(file2));
    System.out.println("New Url <" + file2.getName() + ">? " +
      project.getUrl().getFileObject().getName());
    System.out.println("File actually exists <true>? " + (file2.exists()));
    System.out.println("Previous file still exists <true>? " + (file.exists()));

    File file3 = new File("project.file.test3.jpr");
    project.rename(new Url(file3));
    System.out.println("New Url <" + file3.getName() + ">? " +
      project.getUrl().getFileObject().getName());
    System.out.println("File actually exists <true>? " + (file3.exists()));
    System.out.println("Previous file still exists <false>? " + (file2.exists()));

    file.delete();
    file2.delete();
    file3.delete();
  }

  public static void projectTests() throws Exception
  {
    System.out.println("\n-- Basic Project Tests --\n");

    // The casts need getProject to return JBProject instances for these Urls; any other type
    // throws ClassCastException, which main prints before moving on.
    JBProject a = (JBProject) Project.getProject(new Url(new File("ProjectTests1.jpr")));
    JBProject b = (JBProject) Project.getProject(new Url(new File("ProjectTests1.jpr")));
    JBProject c = (JBProject) Project.getProject(new Url(new File("ProjectTests2.jpr")));

    System.out.println("Project a = " + a);
    System.out.println("Project b = " + b);
    System.out.println("Project c = " + c);

    // The same Url is expected to give the same project object and a different Url a different
    // one, with equals agreeing.
    System.out.println("a == b <true>? " + (a == b));
    System.out.println("a == c <false>? " + (a == c));

    System.out.println("a.equals(b) <true>? " + (a.equals(b)));
    System.out.println("a.equals(c) <false>? " + (a.equals(c)));

    System.out.println("a.getProject() == a <true>? " + (a.getProject() == a));

    Url urlOne = new Url(new File("1"));
    Url urlTwo = new Url(new File("2"));
    Url urlThree = new Url(new File("3"));
    Url urlFour = new Url(new File("4"));
    a.getPaths().setOutPath(urlOne);
    a.getPaths().setSourcePath(new Url[] {urlThree, urlFour});
    a.getPaths().setDocPath(new Url[] {urlOne, urlTwo, urlThree});

    // These checks use ==, so they pass only if the stored out path and path elements are the very
    // Url objects passed in, not equal copies.
    System.out.println("OutputPath = one <true>? " +
      (a.getPaths().getOutPath() == urlOne));
    System.out.println("SourcePath = {three,four} <true>? " +
      (a.getPaths().getSourcePath().length == 2 &&
      a.getPaths().getSourcePath()[0] == urlThree &&
      a.getPaths().getSourcePath()[1] == urlFour));
    System.out.println("DocPath = {two} <true>? " +
      (a.getPaths().getDocPath().length == 3 &&
      a.getPaths().getDocPath()[0] == urlOne &&
      a.getPaths().getDocPath()[1] == urlTwo &&
      a.getPaths().getDocPath()[2] == urlThree));
  }

  // main - runs all the unit tests
  public static void main(String[] args)
  {
    // Open tools are initialized before timing starts, so the reported time covers only the tests
    // and the buffer update.
    PrimeTime.initializeOpenTools("Core");
    long startTime = System.currentTimeMillis();
    try
    {
      // A bound of 1 runs the suite once; raising it repeats every test against the same project
      // Urls.
      for (int i = 0; i < 1; i++)
      {
        // Each test has its own catch of Throwable, so any exception or error is printed to stderr
        // and the remaining tests still run.
        try { projectTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { projectFileTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { newUrlTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { nodeTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { hierarchyTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { projectFileFormatTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { nonFileTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
        try { packageTests(); }catch (Throwable t) { t.printStackTrace(System.err); }
      }
      Buffer.updateModifiedBuffers();
    }
    finally
    {
      // Because this is in a finally block, the elapsed time is printed even if
      // updateModifiedBuffers throws.
      long endTime = System.currentTimeMillis();
      System.out.println("Finished in " + (endTime - startTime) + "ms");
    }
  }
}
