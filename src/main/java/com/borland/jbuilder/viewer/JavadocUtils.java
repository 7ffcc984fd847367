/*
 * Resolves the HTML documentation page shown for a Java source file, class file or package node.
 * The public findDocUrl methods work out a class or package name and pass it to findClassDocUrl or
 * findPackageDocUrl. Those gather candidate pages from the project's doc path and, for classes,
 * from zip or jar archives in the install root's doc folder. chooseDocUrl then picks the most
 * recently modified candidate. When there is none, writeClassDoc generates a quick-doc page in the
 * first writable doc directory, and a fixed placeholder page is used if that produces nothing. A
 * package quick doc runs findClassDocUrl for each of its classes, so one package request can write
 * several class pages.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.ClassInfo;
import com.borland.jbuilder.java.JavaDocHtmlBuffer;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.ClassStubSource;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class JavadocUtils {

  /**
   * Builds a quick-doc page and writes it as UTF-8 under the doc directory, mirroring the package
   * path, so a.b.C becomes a/b/C.html. Returns null when nothing was appended, which happens when
   * the Pro check fails, the node type is not handled or no class matched. Also returns null when
   * writing throws.
   */
  private static Url writeClassDoc(Node node, String className) {
    Url fileUrl = getDocDirectory(node)
        .getRelativeUrl(className.replace('.', '/') + ".html");
    JavaDocHtmlBuffer htmlBuffer = new JavaDocHtmlBuffer( -1);
    htmlBuffer.beginHtml("Class "+ className);
    boolean hasQuickDoc = false;
    // Content is appended only on Pro; otherwise hasQuickDoc stays false and no file is written.
    if (JBuilderInfo.isProEnabled()) {
      if (node instanceof PackageNode) {
        hasQuickDoc = appendPackageJavadoc(htmlBuffer, (PackageNode)node,
                                           className);
      }
      else if (node instanceof JavaFileNode) {
        hasQuickDoc = appendSourceFileJavadoc(htmlBuffer, (JavaFileNode)node,
                                              className);
      }
      else if (node instanceof ClassFileNode) {
        hasQuickDoc = appendClassFileJavadoc(htmlBuffer, (ClassFileNode)node,
                                             className);
      }
    }
    htmlBuffer.endHtml();
    if (hasQuickDoc) {
      try {
        // Parent folders must exist before FileOutputStream can create the file.
        fileUrl.getParent().getFileObject().mkdirs();
        FileOutputStream output = new FileOutputStream(fileUrl.getFileObject());
        output.write(htmlBuffer.getBuffer().getBytes("UTF8"));
        output.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // A null result makes chooseDocUrl fall back to the placeholder page.
        fileUrl = null;
      }
      return fileUrl;
    }
    return null;
  }

  /**
   * Takes the first doc-path entry on the local file system that exists as a writable directory.
   * If there is none, it uses a doc folder under the project path and creates it if needed.
   */
  private static Url getDocDirectory(Node node) {
    JBProject project = (JBProject) node.getProject();
    Url result = project.getProjectPath();
    Url[] docPath = project.getPaths().getFullDocPath();
    boolean hasDirectory = false;
    for (int loop = 0; loop < docPath.length; loop++) {
      Url docUrl = docPath[loop];
      if (docUrl.getFilesystem() == FileFilesystem.FILESYSTEM) {
        // Local entries are created before the exists check, so a configured but not-yet-created
        // folder can qualify.
        docUrl.getFileObject().mkdirs();
      }
      if (docUrl.getFilesystem() == FileFilesystem.FILESYSTEM
          && VFS.exists(docUrl) && VFS.isDirectory(docUrl)
          && !VFS.isReadOnly(docUrl)) {
        result = docUrl;
        hasDirectory = true;
        break;
      }
    }
    if (!hasDirectory) {
      result = result.getRelativeUrl("doc");
      result.getFileObject().mkdirs();
    }
    return result;
  }

  /**
   * Turns the class file bytes into stub source text with ClassStubSource and parses that with
   * SourceInfo. It then appends quick doc for the first class whose name equals className; any
   * exception is printed and gives false.
   */
  private static boolean appendClassFileJavadoc(JavaDocHtmlBuffer htmlBuffer,
      ClassFileNode node, String className) {
    boolean hasJavadoc = false;
    try {
      byte[] buffer = node.getBuffer().getContent();
      ByteArrayInputStream is = new ByteArrayInputStream(buffer);
      ClassStubSource classStubSource = new ClassStubSource(is);
      SourceInfo sourceInfo = new SourceInfo(classStubSource.toString());
      SourceInfo.Class[] classes = sourceInfo.getClasses();
      for (int loop = 0; loop < classes.length; loop++) {
        if (classes[loop].getName().equals(className)) {
          htmlBuffer.appendQuickJavadoc(classes[loop], false);
          hasJavadoc = true;
          break;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return hasJavadoc;
  }

  /**
   * Does the same as the class-file variant, but parses the source from its buffer URL using the
   * node's encoding.
   */
  private static boolean appendSourceFileJavadoc(JavaDocHtmlBuffer htmlBuffer,
      JavaFileNode node, String className) {
    boolean hasJavadoc = false;
    try {
      SourceInfo sourceInfo = new SourceInfo(node.getBuffer().getUrl(),
                                             node.getEncoding());
      SourceInfo.Class[] classes = sourceInfo.getClasses();
      for (int loop = 0; loop < classes.length; loop++) {
        if (classes[loop].getName().equals(className)) {
          htmlBuffer.appendQuickJavadoc(classes[loop], false);
          hasJavadoc = true;
          break;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return hasJavadoc;
  }

  /**
   * Lists the package's classes as a summary. Each file name gives a qualified class name
   * (Foo.java in a.b gives a.b.Foo), which is resolved to a doc page and linked. Headings are
   * written only before the first listed class. False means no class was listed, so writeClassDoc
   * then discards the page.
   */
  private static boolean appendPackageJavadoc(JavaDocHtmlBuffer htmlBuffer,
      PackageNode node, String packageName) {
    int count = 0;
    JBProject project = (JBProject) node.getProject();
    Iterator files = getPackageFiles(project, packageName);
    while (files.hasNext()) {
      JotFile jotFile = (JotFile)files.next();
      Url url = jotFile.getUrl();
      // For the default package, only keep files inside the source path:
      if (packageName.length() == 0) {
        boolean inSourcePath = false;
        Url[] sourcePath = project.getPaths().getSourcePath();
        for (int loop = 0; loop < sourcePath.length; loop++) {
          if (sourcePath[loop].isChild(url)) {
            inSourcePath = true;
            break;
          }
        }
        // Skips files that lie outside every source path.
        if (!inSourcePath) continue;
      }
      String className = url.getName();
      int index = className.lastIndexOf('.');
      // A file name without a dot is kept whole as the class name.
      if (index > -1) {
        className = className.substring(0, index);
      }
      if (packageName.length() > 0) {
        className = packageName + "." + className;
      }
      Url docUrl = findClassDocUrl(project.getNode(url), className);
      if (docUrl != null) {
        if (count == 0) {
          htmlBuffer.appendHeading(ViewerStrings.lookupString(71));
          htmlBuffer.appendPackageHeading(packageName);
        }
        htmlBuffer.appendClassSummary(className, docUrl.toURL().toString());
        count++;
      }
    }
    return count > 0;
  }

  /**
   * Queries the package's files with mode 2 first and falls back to mode 0 when that yields
   * nothing.
   */
  private static Iterator getPackageFiles(JBProject project,
      String packageName) {
    JotPackages packages = project.getJotPackages();
    Iterator result = packages.getFiles(packageName, 2);
    if (!result.hasNext()) {
      result = packages.getFiles(packageName, 0);
    }
    return result;
  }

  /**
   * Orders Urls by the last-modified time of their files, oldest first.
   */
  private static class UrlDateComparator implements java.util.Comparator {

    public int compare(Object o1, Object o2) {
      long lastModified1 = ( (Url) o1).getFileObject().lastModified();
      long lastModified2 = ( (Url) o2).getFileObject().lastModified();
      // Compares explicitly instead of subtracting, because the difference of two longs cannot
      // safely be cast to int.
      return lastModified1 < lastModified2 ? -1
          : (lastModified1 == lastModified2 ? 0 : 1);
    }
  }

  /**
   * Sorting reorders the caller's list in place. With one candidate, that candidate is returned
   * unchanged.
   */
  private static Url chooseDocUrl(Node node, String className,
                                  ArrayList docUrls) {
    if (docUrls.size() > 1) {
      // Latest modified comes last:
      Collections.sort(docUrls, new UrlDateComparator());
      return (Url) docUrls.get(docUrls.size() - 1);
    }
    if (docUrls.size() == 1) {
      return (Url) docUrls.get(0); // Only one found
    }
    // Ad hoc document
    Url fileUrl = writeClassDoc(node, className);
    if (fileUrl == null) {
      fileUrl = PropertyManager.getInstallRootUrl().getRelativeUrl(
          "doc/NoJavadoc.html");
    }
    return fileUrl;
  }

  /**
   * Collects candidates in this order: java/api/a/b/C.html, a/b/C.html and a.b.C.html on the doc
   * path, then an archived page. Files on the doc path whose header carries the quick-doc marker
   * are skipped, so a page generated earlier does not count as real documentation and is generated
   * again.
   */
  private static Url findClassDocUrl(Node node, String className) {
    ArrayList docUrls = new ArrayList();
    JBProject project = (JBProject) node.getProject();
    Url[] docPath = project.getPaths().getFullDocPath();
    Url docUrl = project.findPathUrl(docPath, "java/api/" + className.replace('.', '/') + ".html");
    if (docUrl != null) {
      docUrls.add(docUrl);
    }
    docUrl = project.findPathUrl(docPath, className.replace('.', '/') + ".html");
    if (docUrl != null && !isQuickDocFile(docUrl)) {
      docUrls.add(docUrl);
    }
    docUrl = project.findPathUrl(docPath, className + ".html");
    if (docUrl != null && !isQuickDocFile(docUrl)) {
      docUrls.add(docUrl);
    }
    docUrl = findZippedDocUrl(className);
    if (docUrl != null) {
      docUrls.add(docUrl);
    }
    return chooseDocUrl(node, className, docUrls);
  }

  /**
   * Scans the install doc folder for children whose extension ends in zip or jar and opens each
   * one as a zip Url. It returns the first flat-name or java/api match, checking both paths inside
   * each archive before moving on to the next.
   */
  private static Url findZippedDocUrl(String className) {
    Url root = PropertyManager.getInstallRootUrl().getRelativeUrl("doc");
    Url[] zipFiles = VFS.getChildren(root, 2);
    String htmlFileName = className + ".html";
    String docApiFileName = "java/api/" + className.replace('.', '/') +
        ".html";
    for (int loop = 0; loop < zipFiles.length; loop++) {
      String lowerCaseName = zipFiles[loop].getFileExtension().toLowerCase();
      if (lowerCaseName.endsWith("zip") || lowerCaseName.endsWith("jar")) {
        Url url = new Url("zip", '[' + zipFiles[loop].getFile() + "]/");
        Url htmlUrl = url.getRelativeUrl(htmlFileName);
        if (VFS.exists(htmlUrl)) {
          return htmlUrl;
        }
        htmlUrl = url.getRelativeUrl(docApiFileName);
        if (VFS.exists(htmlUrl)) {
          return htmlUrl;
        }
      }
    }
    return null;
  }

  /**
   * Looks for the quick-doc marker within a single read of up to 128 UTF-8 chars. A marker beyond
   * that read is missed, and read errors give false.
   */
  private static boolean isQuickDocFile(Url url) {
    try {
      InputStream stream = VFS.getInputStream(url);
      try {
        Reader reader = new InputStreamReader(stream, "UTF8");
        char[] buffer = new char[128];
        reader.read(buffer); // read header
        String headerString = new String(buffer);
        return headerString.indexOf("<!--JBuilder QuickDoc--"+">") > -1;
      }
      finally {
        stream.close();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * Looks for a package document. Returns the most recently modified one found,
   * or auto-generates one.
   * @param node Node
   * @param packageName Must not be null
   * @return Url
   */
  private static Url findPackageDocUrl(Node node, String packageName) {
    ArrayList docUrls = new ArrayList();
    JBProject project = (JBProject) node.getProject();
    Url[] docPath = project.getPaths().getFullDocPath();
    // Checks the flat package-a.b.html first, then a/b/package-summary.html.
    Url docUrl = project.findPathUrl(docPath,
                                     "package-" + packageName + ".html");
    if (docUrl != null && VFS.exists(docUrl)) {
      docUrls.add(docUrl);
    }
    docUrl = project.findPathUrl(docPath,
                                 packageName.replace('.', '/') +
                                 "/package-summary.html");
    if (docUrl != null && VFS.exists(docUrl)) {
      docUrls.add(docUrl);
    }
    // With no page found, chooseDocUrl generates a summary listing the package's classes.
    return chooseDocUrl(node, packageName, docUrls);
  }

  /**
   * Returns the first class declared in a source file or the name stored in a class file. Other
   * node types and failures give null.
   */
  private static String getClassName(Node node) {
    String result = null;
    if (node instanceof JavaFileNode) {
      try {
        JavaFileNode javaFileNode = (JavaFileNode) node;
        SourceInfo sourceInfo = new SourceInfo(javaFileNode.getBuffer().getUrl(),
            javaFileNode.getEncoding());
        SourceInfo.Class[] classes = sourceInfo.getClasses();
        if (classes.length > 0) {
          result = classes[0].getName();
        }
      }
      catch (Exception ex2) {
        ex2.printStackTrace();
      }
    }
    else if (node instanceof ClassFileNode) {
      try {
        ClassFileNode classFileNode = (ClassFileNode) node;
        ClassInfo classInfo = new ClassInfo(
            classFileNode.getBuffer().getInputStream());
        result = classInfo.getName();
      }
      catch (Exception ex3) {
        ex3.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Package nodes go to findPackageDocUrl and leave paths empty. For source and class files, the
   * first path containing the node gives a relative path such as a/b/C.java. That path is decoded,
   * stripped of its extension and dotted into a.b.C. If no path contains the node, the file's own
   * class name is used.
   */
  public static Url findDocUrl(Node node) {
    JBProject project = (JBProject) node.getProject();
    try {
      Url[] paths = Url.EMPTY_ARRAY;
      if (node instanceof JavaFileNode) {
        paths = project.getPaths().getFullSourcePath();
      }
      else if (node instanceof ClassFileNode) {
        paths = project.getPaths().getFullClassPath();
      }
      else if (node instanceof PackageNode) {
        PackageNode pkg = (PackageNode)node;
        Url url = findPackageDocUrl(node, pkg.getName());
        if (url != null) {
          return url;
        }
      }
      for (int loop = 0; loop < paths.length; loop++) {
        // Reached only for source and class file nodes, because the other branches leave paths
        // empty.
        String className = paths[loop].getRelativePath(((UrlNode)node).getUrl(), true);
        if (className != null) {
          className = Url.URL_ENCODING.decode(className);
          int index = className.lastIndexOf('.');
          // A path without a dot makes index -1, so substring throws and the catch below returns
          // null.
          className = className.substring(0, index).replace('/', '.');
          return findClassDocUrl(node, className);
        }
      }
      String className = getClassName(node);
      if (className != null) {
        return findClassDocUrl(node, className);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   *
   * @param project JBProject
   * @param className Must be fully qualified
   * @return the document Url, or null if the class is not found
   */
  public static Url findDocUrl(JBProject project, String className) {
    if (className != null && className.length() > 0) {
      try {
        Browser browser = Browser.getActiveBrowser();
        // Finds the class's file through the active browser and resolves its documentation against
        // that file's node. Empty names and any exception give null.
        Url url = JBuilderActions.findClassUrl(browser, project, className);
        if (url != null) {
          Node node = project.getNode(url);
          return findClassDocUrl(node, className);
        }
      }
      catch (Exception ignore) {
      }
    }
    return null;
  }

}
