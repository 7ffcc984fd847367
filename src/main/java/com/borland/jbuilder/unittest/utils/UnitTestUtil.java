/*
 * Helpers for the unit test tools. They find the current project, pick unused test class names,
 * place new test files in the project tree, and inspect Java source to locate test classes and
 * method lines. Source is parsed with SourceInfo while holding SourceInfo.lock. A class counts as
 * a test either by the short name of its superclass or by JUnit-style method signatures. Several
 * methods read the active project from the active browser, so one must be open.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.AutomaticPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UnitTestUtil {
  /**
   * Compared with the superclass's simple name only, so a class named TestCase or TestSuite in any
   * package counts.
   */
  private static final String[] testSuperclassNames = {
    "TestCase", "TestSuite"
  };

  /**
   * If no JBProject is active, the project wizard is shown and the user project it leaves active
   * is returned; null is returned if the wizard is cancelled and no JBProject is active.
   */
  public static JBProject getProject() {

    Project project = Browser.getActiveBrowser().getActiveProject();
    // Both a missing project and a project that is not a JBProject lead to the wizard.
    if (project == null || !(project instanceof JBProject)) {
      WizardDialog wd = new WizardDialog(Browser.getActiveBrowser(), new ProjectWizard());
      wd.show();
      // The active user project is read again after the wizard closes. It may still be null or of
      // another type, and either case yields null below.
      project = Browser.getActiveBrowser().getProjectView().getActiveUserProject();
    }

    return project instanceof JBProject ? (JBProject)project : null;
  }

  /**
   * Copies the input without any occurrence of ch. For example, removing '.' from "a.b.c" gives
   * "abc".
   */
  public String removeCharacter(String input, char ch) {
    StringBuffer output = new StringBuffer();
    char[] last = input.toCharArray();
    for (int i = 0; i < last.length; ) {
      char current = last[i++];
      if (current != ch) {
        output.append(current);
      }
    }
    return output.toString();
  }

  /**
   * Generates a class name of the format [baseName][number] that is
   * unique to the current project and the supplied package name.
   *
   * @param packageName the name of the package that will be searched for
   *        duplicate class names
   * @param baseName the base name of the class
   * @return the unused, unique class name
   */
  public static String genClassName(String packageName, String baseName) {
    // Returns an empty string when no project is active; an active project that is not a JBProject
    // throws ClassCastException here.
    JBProject project = (JBProject)Browser.getActiveBrowser().getActiveProject();
    if (project == null) {
      return "";
    }

    String input = baseName;
    int counter = 1;
    String shortName = "";
    // Tries baseName1, baseName2 and so on, stopping at the first name that exists neither as a
    // project node in the package nor as a file under the test path. For example, if Test1 is
    // taken, the result is Test2.
    do {
      shortName = input + counter;
      String fileName = shortName + ".java";

      boolean exists = BasicClassWizard.nodeExists(project, packageName, fileName);

      if (!exists) {
        String testFolder = project.getPaths().getTestPath().getFile();
        // Builds <testPath>/<package directories>/<name>.java with the platform separator, which
        // catches files on disk that the project does not list.
        String testPackage = testFolder + File.separator + packageName.replace('.', File.separatorChar);
        String testFileName = testPackage + File.separator + fileName;

        File testFile = new File(testFileName);
        if (!testFile.exists()) {
          break;
        }
      }

      counter++;
    }
    while (true);

    // Equals the final shortName, rebuilt from baseName and the counter that broke the loop.
    return baseName + counter;
  }

  public static void createTestNode(JBProject project, String packageName, String shortName) {
    if (AutomaticPackages.isAutoPackagesEnabled(project)) {
      return;
    }
    // Locates the file under the test path using forward slashes, then attaches its node under the
    // parent that ProjectUtil suggests for the package.
    Url url = new Url(new File(getTestPathString(project) + '/'
                                         + packageName.replace('.', '/') + '/' + shortName + ".java"));
    project.getNode(url).setParent(ProjectUtil.getSuggestedParent(project, packageName));
  }

  public static String getTestPathString(JBProject project) {
    return project.getPaths().getTestPath().getFile();
  }

  public static int getMethodLineNumber(String className, String methodName) {
    JBProject project = (JBProject)Browser.getActiveBrowser().getActiveProject();
    // Maps a qualified class name to a relative source path, for example com.x.Foo to
    // com/x/Foo.java; -1 is returned if the source path has no such file.
    StringBuffer fileName = new StringBuffer(className.replace('.', '/'));
    int lineNum =  -1;
    fileName.append(".java");
    Url fileUrl = project.findSourcePathUrl(fileName.toString());
    if (fileUrl == null) {
      return lineNum;
    }
    // Parsing is serialized on SourceInfo.lock. Any exception, including a class or method that
    // the lookup cannot find, leaves the result at -1. The method is looked up with an empty
    // parameter type list.
    synchronized (SourceInfo.lock) {
      try {
        SourceInfo sourceInfo = new SourceInfo(fileUrl);

        //We have the URL
        //Use SourceInfo to get line number
        SourceInfo.Class type = sourceInfo.lookupClass(className);
        SourceInfo.Method method = type.lookupMethod(methodName, new String[0]);

        lineNum = method.getLine();
      }
      catch (Exception e) {
      }
    }
    return lineNum;
  }

  /**
   * Returns the names of the classes in the file that count as tests, in the order SourceInfo
   * lists them. An I/O error yields whatever was collected, possibly an empty array.
   */
  public static String[] getAllTestClass(JavaFileNode node) {
    List testClasses = new ArrayList();
    synchronized (SourceInfo.lock) {
      try {
        SourceInfo info = new SourceInfo(node.getUrl(), node.getEncoding());
        // Sets the language level from the project's build source version before the classes are
        // read.
        info.setSourceVersion(JavaBuildPropertyGroup.SOURCE_VERSION.getValue(node.getProject()));

        SourceInfo.Class[] classes = info.getClasses();
        for (int i = 0; i < classes.length; i++) {
          if (isTestSubclass(classes[i]) || hasTestMethods(classes[i])) {
            testClasses.add(classes[i].getName());
          }
        }
      }
      catch (IOException e) {
        // ignore
      }

    }
    return (String[])testClasses.toArray(new String[testClasses.size()]);
  }

  /**
   * Applies the same test as getAllTestClass but stops at the first match. Returns null when no
   * class matches or the file cannot be read.
   */
  public static String getFirstTestClass(JavaFileNode node) {
    synchronized (SourceInfo.lock) {
      try {
        SourceInfo info = new SourceInfo(node.getUrl(), node.getEncoding());
        info.setSourceVersion(JavaBuildPropertyGroup.SOURCE_VERSION.getValue(node.getProject()));

        SourceInfo.Class[] classes = info.getClasses();
        for (int i = 0; i < classes.length; i++) {
          if (isTestSubclass(classes[i]) || hasTestMethods(classes[i])) {
            return classes[i].getName();
          }
        }
      }
      catch (IOException e) {
        // ignore
      }
    }

    return null;
  }

  /**
   * Returns true if the class has a method signature that marks it as a JUnit test class.
   */
  private static boolean hasTestMethods(SourceInfo.Class cls) {
    SourceInfo.Method[] methods = cls.getMethods();
    for (int i = 0; i < methods.length; i++) {
      SourceInfo.Method method = methods[i];

      String[] paramNames = method.getParameterNames();
      // Only parameterless methods qualify: a public void runTest() or test...() method, or a
      // public static suite() whose return type is written as Test.
      if (paramNames.length == 0) {
        String returnType = method.getReturnType();
        if ("void".equals(returnType)) {
          final String name = method.getName();
          final int access = method.getVisibility();
          // visibility 1 is public
          if (access == 1 &&
              ("runTest".equals(name) || name.startsWith("test"))) {
            return true;
          }
        }
        else if ("suite".equals(method.getName())) {
          if ("Test".equals(method.getReturnType()) && method.isStatic() &&
              method.getVisibility() == 1) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static boolean isTestSubclass(SourceInfo.Class cls) {
    // A null superclass name yields false below.
    final String superName = cls.getSuperName();
    return extendsTestClass(superName);
  }

  /**
   * Strips any package from the name and compares the rest with the known superclass names; null
   * gives false. For example, junit.framework.TestCase becomes TestCase and matches.
   */
  public static boolean extendsTestClass(String superName) {
    if (superName != null) {
      String shortSuperName = JavaNames.getClassName(superName);
      for (int i = 0; i < testSuperclassNames.length; i++) {
        if (testSuperclassNames[i].equals(shortSuperName)) {
          return true;
        }
      }
    }
    return false;
  }

}
