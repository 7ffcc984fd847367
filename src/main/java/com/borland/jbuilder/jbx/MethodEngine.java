/*
 * Copies method declarations into, or removes them from, the public class of a host Java source
 * file, matching methods by name, return type and parameter types. Type names are compared after
 * getFullClassName tries to resolve unqualified names against the file that declares each type, so
 * a simple name in one file can match a qualified one in another. Class file nodes are mapped back
 * to their Java source by toSourceNode before that resolution. removeMethods and
 * addMethodDeclarations both look each method up with findMethod first and update the model's
 * timestamp only when they changed the source.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

public class MethodEngine {

  /**
   * Remove these methods from the public class of the host file.
   */
  public static void removeMethods(BeanInfoModel model,
      JavaFileNode hostJavaFileNode, JotMethod[] methods) {
    // The host's parsed source comes from the model's package manager; every removal acts on its
    // public class.
    JotSourceFile hostSourceFile = model.getPackageManager()
        .getSourceFile(hostJavaFileNode.getUrl());
    JotClassSource hostClassSource = BeanInfoSupport
        .getPublicClass(hostSourceFile);
    boolean changed = false;
    for (int i = 0; i < methods.length; i++) {
      JotMethod jotMethod = methods[i];
      // Methods with no signature match in the host are skipped without error.
      JotMethod hostJotMethod = findMethod(hostJavaFileNode,
          hostClassSource, jotMethod);
      if (hostJotMethod != null) {
        changed = true;
        hostClassSource.removeMethod(hostJotMethod);
      }
    }
    // The timestamp update runs once, after the loop, so an empty or unmatched array leaves the
    // model untouched.
    if (changed) {
      model.updateTimestamp(hostSourceFile, true);
    }
  }

  /**
   * Add declarations for these methods to the public class of the host
   * file, unless already declared there.
   */
  public static void addMethodDeclarations(BeanInfoModel model,
      JavaFileNode hostJavaFileNode, JotMethod[] methods,
      String[] conflictingExceptions) {
    JotSourceFile hostSourceFile = model.getPackageManager()
        .getSourceFile(hostJavaFileNode.getUrl());
    JotClassSource hostClassSource = BeanInfoSupport
        .getPublicClass(hostSourceFile);
    boolean changed = false;
    for (int i = 0; i < methods.length; i++) {
      JotMethod method = methods[i];
      // Methods already present in the host by signature are skipped, so a second call with the
      // same array adds nothing.
      JotMethod hostMethodDecl = findMethod(hostJavaFileNode,
          hostClassSource, method);
      if (hostMethodDecl == null) {
        changed = true;
        // Declared methods are re-read on each pass because earlier iterations may have added
        // some; the marker is the last one, or null when the class has none.
        JotMethod[] methodDecls = hostClassSource
            .getDeclaredMethods();
        JotMarker marker = null;
        if (methodDecls.length > 0) {
          marker = (JotMarker) methodDecls[methodDecls.length - 1];
        }
        createMethodDeclaration(hostJavaFileNode.getProject(),
            hostClassSource, marker, method, conflictingExceptions);
      }
    }
    if (changed) {
      model.updateTimestamp(hostSourceFile, true);
    }
  }

  /**
   * Builds a declaration in jotClass copying jotMethod's modifiers, return type, throws clause and
   * parameters, with type names resolved against the file declaring jotMethod. If that file is not
   * found as a Java source node, nothing is added. conflictingExceptions must be non-null.
   */
  public static void createMethodDeclaration(Project project,
      JotClassSource jotClass, JotMarker marker, JotMethod jotMethod,
      String[] conflictingExceptions) {
    JavaFileNode fileNode = findDeclaringNode(project, jotMethod);
    if (fileNode == null)
      return;

    JotMethodSource newMethod = jotClass.addMethodDeclaration(marker,
        false, getFullClassName(fileNode, jotMethod.getReturnType()
            .getName()), jotMethod.getName());
    if (newMethod != null) {
      newMethod.setModifiers(jotMethod.getModifiers());
      JotType[] throwSpecifiers = jotMethod.getThrowSpecifiers();
      for (int i = 0; i < throwSpecifiers.length; i++) {
        newMethod.addThrowSpecifier(null, false,
            throwSpecifiers[i].getName());
      }
      // add on the exceptions that are not already there
      for (int i = 0; i < conflictingExceptions.length; i++) {
        // An exception is skipped when a specifier equals it or its part after the last dot does;
        // e.g. java.io.IOException suppresses IOException, but IOException does not suppress
        // java.io.IOException.
        String newException = conflictingExceptions[i];
        for (int j = 0; j < throwSpecifiers.length; j++) {
          String throwSpecifier = throwSpecifiers[j].getName();
          if (throwSpecifier.equals(newException)) { // no need to add
            newException = null;
            break;
          }
          int dotIndex;
          // The length check requires text after the dot before comparing the simple name.
          if ((dotIndex = throwSpecifier.lastIndexOf('.')) > -1
              && throwSpecifier.length() > dotIndex + 1
              && throwSpecifier.substring(dotIndex + 1).equals(newException)) {
            newException = null;
            break;
          }
        }
        if (newException != null) {
          newMethod.addThrowSpecifier(null, false, newException);
        }
      }

      JotParameter[] parameters = jotMethod.getParameters();

      // unnamed parameters get generated names p0, p1, ...
      for (int i = 0; i < parameters.length; i++) {
        String name = parameters[i].getName();
        if (name == null) {
          // The number is the parameter's position, so an unnamed third parameter becomes p2 even
          // if the others are named.
          name = "p" + i;
        }
        newMethod.addParameter(null, false, getFullClassName(fileNode,
            parameters[i].getType().getName()), name);
      }
    }
  }

  /**
   * Returns the first host method whose name, resolved return type and resolved parameter types
   * equal jotMethod's, or null. jotMethod's types are resolved against its declaring source,
   * falling back to the host file, and the host's types against the host file.
   */
  public static JotMethod findMethod(JavaFileNode hostJavaFileNode,
      JotClassSource hostClassSource, JotMethod jotMethod) {
    JotMethod[] hostMethods = hostClassSource.getDeclaredMethods();
    JavaFileNode methodSourceFileNode = MethodEngine
        .getSourceFile(hostJavaFileNode, jotMethod);
    String jotMethodType = getFullClassName(methodSourceFileNode,
        jotMethod.getReturnType().getName());

    for (int i = 0; i < hostMethods.length; i++) {
      JotMethod hostMethod = hostMethods[i];
      String hostMethodType = getFullClassName(hostJavaFileNode,
          hostMethod.getReturnType().getName());

      if (jotMethod.getName().equals(hostMethod.getName())
          && jotMethodType.equals(hostMethodType)) {
        boolean allParametersMatch = true;

        JotParameter[] jotParams = jotMethod.getParameters();
        JotParameter[] hostParams = hostMethod.getParameters();
        // A differing parameter count rules out the method; otherwise parameters are compared in
        // order, stopping at the first mismatch.
        if (jotParams.length == hostParams.length) {
          for (int k = 0; k < jotParams.length; k++) {
            String jotParamType = getFullClassName(
                methodSourceFileNode,
                jotParams[k].getType().getName());
            String hostParamType = getFullClassName(
                hostJavaFileNode,
                hostParams[k].getType().getName());
            if (!jotParamType.equals(hostParamType)) {
              allParametersMatch = false;
              break;
            }
          }
        }
        else {
          allParametersMatch = false;
        }

        if (allParametersMatch) { // if found, then no need
          // to process further
          return hostMethod;
        }
      }
    }

    return null;
  }

  /**
   * Unlike getSourceFile, returns null when there is no declaring class or its file maps to no
   * Java source node, which makes createMethodDeclaration skip the method.
   */
  static JavaFileNode findDeclaringNode(Project project,
      JotMethod jotMethod) {
    JotClass jotClass = jotMethod.getDeclaringClass();
    if (jotClass != null) {
      Node n = MethodEngine.toSourceNode(project.getNode(jotClass
          .getFile().getUrl()));
      if (n != null && n instanceof JavaFileNode) {
        return (JavaFileNode) n;
      }
    }
    return null;
  }

  /**
   * Falls back to fileNode when the declaring class or its source node is not found, so the result
   * is non-null whenever fileNode is.
   */
  public static JavaFileNode getSourceFile(JavaFileNode fileNode,
      JotMethod jotMethod) {
    JotClass jotClass = jotMethod.getDeclaringClass();
    JavaFileNode sourceFileNode = fileNode;
    if (jotClass != null) {
      Node n = MethodEngine.toSourceNode(fileNode.getProject()
          .getNode(jotClass.getFile().getUrl()));
      if (n != null && n instanceof JavaFileNode) {
        sourceFileNode = (JavaFileNode) n;
      }
    }
    return sourceFileNode;
  }

  /**
   * Resolves only names for which JotNames yields an empty package: the name is looked up as a
   * class in fileNode's source and replaced by that class's name. Qualified names pass through
   * unchanged.
   */
  public static String getFullClassName(JavaFileNode fileNode,
      String className) {
    try {
      String pkg = JotNames.getPackageFromFullClassName(className);
      if ("".equals(pkg)) {
          // A project that is not a JBProject, or a failed lookup, throws here and is caught
          // below, keeping className.
          JBPackages jbPackages = (JBPackages) ((JBProject) fileNode.getProject())
          .getJotPackages();
        JotSourceFile jotSourceFile = jbPackages.getSourceFile(fileNode
            .getUrl());
        JotClass jotClassType = jbPackages.getClass(jotSourceFile,
            className, 0);
        className = jotClassType.getName();
      }
    } catch (Exception exc) {
      // suppress exceptions from resolving class names of
      // questionable quality; the className is left unchanged
    }
    return className;
  }

  /**
   * Maps a class file node to its Java source: its path relative to the output directory has
   * .class replaced by .java and is tried under each source path root in order, e.g. com/x/A.class
   * becomes com/x/A.java. Java nodes pass through; other nodes, or no match, give null.
   */
  static JavaFileNode toSourceNode(Node node) {
    JavaFileNode fileNode = null;
    if (node instanceof JavaFileNode) {
      fileNode = (JavaFileNode) node;
    }
    else if (node instanceof ClassFileNode) {
      Project project = node.getProject();
      if (project instanceof JBProject) {
        JBProject jbPrj = (JBProject) project;
        Url outPath = jbPrj.getPaths().getOutPath();
        if (outPath != null) {
          String relPath = outPath.getRelativePath(
              ((ClassFileNode) node).getUrl(),
              1);
          if (relPath != null) {
            int suffixIndex;
            if ((suffixIndex = relPath.lastIndexOf(".class")) > -1) {
              relPath = relPath.substring(0, suffixIndex) + ".java";
            }
            Url[] sourcePath = jbPrj.getPaths().getSourcePath();
            for (int i = 0; i < sourcePath.length; i++) {
              Url srcPathUrl = jbPrj
                  .findSourcePathUrl(sourcePath[i].getFile()
                      + '/' + relPath);
              // The search stops at the first root that findSourcePathUrl resolves, even when that
              // file does not exist, in which case null is returned.
              if (srcPathUrl != null) {
                if (VFS.exists(srcPathUrl)) {
                  fileNode = (JavaFileNode) jbPrj
                      .getNode(srcPathUrl);
                }
                break;
              }
            }
          }
        }
      }
    }

    return fileNode;
  }
}
