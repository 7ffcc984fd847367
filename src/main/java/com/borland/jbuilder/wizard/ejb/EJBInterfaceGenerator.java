/*
 * Generates EJB home and remote interface source files from a bean class, using the Jot source
 * model. generateEjbInterfaces first makes sure the project has the app server client library,
 * then builds the home interface and, if asked, the remote interface, and stores the resulting
 * nodes in EjbNodes. Each generator finds its target file through createNode and makeFileUrl,
 * opens it as a JotSourceFile, and then either removes the old class or edits it in place. It then
 * adds imports and method declarations whose type names are resolved by getFullType, and finally
 * commits and releases the source. Any exception during generation is printed, and the node is
 * returned as it stands, which may be null.
 */
package com.borland.jbuilder.wizard.ejb;

import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public class EJBInterfaceGenerator
{

  /**
   * Short exception names that the home generator compares against and adds to the throws clauses
   * it writes.
   */
  private static final String createExceptionName = "CreateException";
  private static final String remoteExceptionName = "RemoteException";

  /**
   * Builds the path from the project's default source root, then the package directories, then the
   * file name. For example, pkg "a.b" and "X.java" give root + "/a/b/X.java". A null or empty pkg
   * puts the file directly under the root. Any exception is printed and null is returned.
   */
  public static Url makeFileUrl(JBProject project, String pkg, String fileName)
  {
    try
    {
      String filePath = project.getPaths().getDefaultSourcePath().getFile();
      if (pkg != null && pkg.length() > 0)
      {
        filePath = filePath + '/' + pkg.replace('.', '/');
      }
      filePath = filePath + '/' + fileName;
      File file = new File(filePath);
      return new Url(file);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Gets the project node for the same URL that makeFileUrl builds, and re-parents it under the
   * folder node that ProjectUtil suggests for the package.
   */
  public static FileNode createNode(JBProject project, String pkg, String fileName)
  {
    FileNode node = project.getNode(makeFileUrl(project, pkg, fileName));
    node.setParent(ProjectUtil.getSuggestedParent(project, pkg));
    return node;
  }

  /**
   * Checks the same URL that createNode would use, so callers can tell whether generation would
   * overwrite an existing file.
   */
  public static boolean nodeExists(JBProject project, String pkg, String fileName)
  {
    return VFS.exists(makeFileUrl(project, pkg, fileName));
  }

  /**
   * Resolves a possibly short type name in the context of srcNode's source file. It returns the
   * resolved class's name, or the input unchanged when nothing is found or the class has no name.
   */
  public static String getFullType(JotPackages packages, JavaFileNode srcNode, String type)
  {
    JotSourceFile srcFile0 = packages.getSourceFile(srcNode.getUrl());
    JotClass jc = packages.getClass(srcFile0, type, 0);
    if (jc != null && jc.getName() != null)
    {
      return jc.getName();
    }
    else
    {
      return type;
    }
  }

  /**
   * Returns the first class in file order whose modifiers have the public bit set. It returns null
   * for a null file or when no class is public.
   */
  public static JotClassSource getPublicClass(JotSourceFile srcFile)
  {
    if (srcFile == null)
    {
      return null;
    }
    JotClass[] clas = srcFile.getClasses();
    for (int i = 0; i < clas.length; i++)
    {
      // 1 = public modifier
      if ( (clas[i].getModifiers() & 1) != 0)
      {
        return (JotClassSource) clas[i];
      }
    }
    return null;
  }

  /**
   * Collects the names of declared fields that are public and neither final nor static. Bits 1,
   * 0x10 and 8 are the standard PUBLIC, FINAL and STATIC modifier flags. The result is an empty
   * array when no field qualifies.
   */
  public static String[] getPublicMembers(JotClassSource cls)
  {
    ArrayList pulbicMemberName = new ArrayList();
    JotField[] fields = cls.getDeclaredFields();
    for (int i = 0; i < fields.length; i++)
    {
      JotField f = fields[i];
      int modifiers = f.getModifiers();
      // public, not final, not static
      if ( (modifiers & 1) != 0 &&
          (modifiers & 0x10) == 0 &&
          (modifiers & 8) == 0)
      {
        pulbicMemberName.add(f.getMemberName());
      }
    }
    String[] pubMbs = new String[pulbicMemberName.size()];
    for (int i = 0; i < pubMbs.length; i++)
    {
      pubMbs[i] = (String) pulbicMemberName.get(i);
    }
    return pubMbs;
  }

  /**
   * Strips trailing brackets so that an array type imports its element type; "a.B[][]" becomes
   * "a.B".
   */
  private static String importName(String fullTypeName)
  {
    while(fullTypeName.endsWith("]") ||
          fullTypeName.endsWith("["))
    {
      fullTypeName = fullTypeName.substring(0,
          fullTypeName.length() - 1);
    }
    return fullTypeName;
  }

  /**
   * Finds the first list entry with the same name, the same return type name and the same
   * parameter count. It returns whether the parameter type names of that entry match position by
   * position. If no entry matches on those three points, it returns false.
   */
  private static boolean hasSameSignature(ArrayList methods, JotMethod method)
  {
    for (int i = 0; i < methods.size(); i++)
    {
      JotMethod m = (JotMethod) methods.get(i);
      if (m.getName().equals(method.getName())
          && m.getReturnType().getName().equals(method.getReturnType().
                                                getName())
          &&
          m.getParameterTypes().length ==
          method.getParameterTypes().length)
      {
        for (int j = 0; j < m.getParameterTypes().length; j++)
        {
          if (!m.getParameterTypes()[j].getType().getName().equals(method.
              getParameterTypes()[j].getType().getName()))
          {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps the public methods from getMethods, in that order, except ejb-prefixed methods, the
   * entity, session and transaction callbacks, and the methods java.lang.Object declares. A method
   * whose signature matches one already kept, as judged by hasSameSignature, is dropped, so the
   * first occurrence wins.
   */
  public static JotMethod[] getExposeMethods(JotClassSource cls)
  {
    ArrayList exposeMethods = new ArrayList();
    JotMethod[] methods = cls.getMethods();
    for (int i = 0; i < methods.length; i++)
    {
      JotMethod m = methods[i];
      if ( (m.getModifiers() & 1) != 0 &&
          !m.getName().startsWith("ejb") &&
          !m.getName().equals("setEntityContext") &&
          !m.getName().equals("unsetEntityContext") &&
          !m.getName().equals("setSessionContext") &&
          !m.getName().equals("afterBegin") &&
          !m.getName().equals("beforeCompletion") &&
          !m.getName().equals("afterCompletion") &&
          !m.getName().equals("equals") &&
          !m.getName().equals("getClass") &&
          !m.getName().equals("hashCode") &&
          !m.getName().equals("notify") &&
          !m.getName().equals("notifyAll") &&
          !m.getName().equals("toString") &&
          !m.getName().equals("wait") &&
          !hasSameSignature(exposeMethods, m))
      {
        exposeMethods.add(m);
      }
    }
    JotMethod[] rets = new JotMethod[exposeMethods.size()];
    for (int i = 0; i < rets.length; i++)
    {
      rets[i] = (JotMethod) exposeMethods.get(i);
    }
    return rets;
  }

  /**
   * Adds RemoteException to the throws clause unless it is already listed as "RemoteException" or
   * "java.rmi.RemoteException". This keeps repeated calls from duplicating it.
   */
  static void addRemoteException(JotMethodSource md)
  {
    String exp_remoteException = "RemoteException";
    JotType[] throwSpecifiers = md.getThrowSpecifiers();
    for (int i = 0; i < throwSpecifiers.length; i++)
    {
      String throwSpec = (throwSpecifiers[i]).getName();
      if (throwSpec.equals(exp_remoteException)
          || (throwSpec.equals("java.rmi." + exp_remoteException)))
      {
        return;
      }
    }
    md.addThrowSpecifier(null,
                         false, exp_remoteException);
  }

  /**
   * Returns null without touching any file when no remote class name is set.
   */
  private static Node generateRemoteInterface(EJBInterfaceOptions options,
                                              boolean generateHeaderComments)
  {
    FileNode retNode = null;
    try
    {
      if (options.getRemoteClassName() == null)
      {
        return null;
      }

      JBProject project = (JBProject) (options.getNode().getProject());
      JotPackages jotPks = project.getJotPackages();
      JotSourceFile srcFile0 = options.getSrcFile();
      String pkg, typeName;
      // Splits at the last dot: "com.x.Foo" gives package "com.x" and type "Foo". A name without a
      // dot gives a null package, so the file goes in the source root.
      int idx = options.getRemoteClassName().lastIndexOf('.');
      if (idx == -1)
      {
        pkg = null;
        typeName = options.getRemoteClassName();
      }
      else
      {
        pkg = options.getRemoteClassName().substring(0, idx);
        typeName = options.getRemoteClassName().substring(idx + 1);
      }
      retNode = createNode(project, pkg, typeName + ".java");
      Buffer buffer = retNode.getBuffer();
      JotSourceFile jsrc = jotPks.getSourceFile(retNode.getUrl());

      // An existing class with the same name is removed, so that the interface is rebuilt from
      // scratch on every run.
      JotClass oldCls = null;
      try
      {
        oldCls = jsrc.getClass(typeName);
        if (oldCls != null)
        {
          jsrc.removeClass(oldCls);
        }
        jsrc.setPackage(pkg);
      }
      catch (Exception ex1)
      {
        // If the file can't be parsed or edited, its buffer is truncated to empty and reopened.
        // oldCls is reset so that header comments are written for the fresh file.
        jotPks.release(jsrc);
        oldCls = null;
        OutputStream out = buffer.getOutputStream();
        out.write(new byte[0]);
        out.close();
        jsrc = jotPks.getSourceFile(retNode.getUrl());
        jsrc.setPackage(pkg);
      }

      // java.rmi supplies RemoteException and javax.ejb supplies EJBObject.
      jsrc.addImport("java.rmi.*");
      jsrc.addImport("javax.ejb.*");

      JotClassSource cls = jsrc.addClass(null,
                                         false,
                                         typeName + " extends EJBObject",
                                         true);
      cls.setModifiers(1);

      JotMethod[] methods = options.getExposeMethods();
      // The flags are read by the same index as the expose methods, so this array must be at least
      // as long as that one.
      boolean[] selectMethodsState = options.getSelectedMethods();
      JotMethodSource md;
      for (int i = 0; i < methods.length; i++)
      {
        if (selectMethodsState[i])
        {
          JotMethod m = methods[i];
          String retTypeName = m.getReturnType().getName();
          // The return type is resolved to a full name. A qualified, non-primitive type is
          // imported (element type only, for arrays) and the declaration uses the short name.
          String fullRetTypeName = getFullType(jotPks,
                                               options.getNode(), retTypeName);
          if (!JotNames.isPrimitive(fullRetTypeName)
              && fullRetTypeName.indexOf('.') != -1)
          {
            jsrc.addImport(importName(fullRetTypeName));
          }
          md = cls.addMethodDeclaration(null, false,
                                        JotNames.getShortClassName(
                                            fullRetTypeName),
                                        m.getName());
          md.setModifiers(1);
          JotParameter[] parameters = m.getParameters();
          for (int j = 0; j < parameters.length; j++)
          {
            String fullTypeName = getFullType(jotPks, options.getNode(),
                                              parameters[j].getType().
                                              getName());
            if (!JotNames.isPrimitive(fullTypeName)
                && fullTypeName.indexOf('.') != -1)
            {
              jsrc.addImport(importName(fullTypeName));
            }
            String paraName = parameters[j].getName();
            // A parameter without a name gets "p" plus its index, for example p0 or p1.
            if (paraName == null)
            {
              paraName = "p" + j;
            }
            md.addParameter(null, false,
                            JotNames.getShortClassName(fullTypeName),
                            paraName);
          }
          JotType[] throwSpecifiers = m.getThrowSpecifiers();
          for (int k = 0; k < throwSpecifiers.length; k++)
          {
            // The name is taken from the resolved Jot class when there is one, otherwise from the
            // written name. Qualified names are imported as they are.
            String fullTypeName = getFullType(jotPks, options.getNode(),
                                              throwSpecifiers[k].getJotClass() != null
                                              ? throwSpecifiers[k].getJotClass().getName()
                                              : throwSpecifiers[k].getName());
            if (fullTypeName.indexOf('.') != -1)
            {
              jsrc.addImport(fullTypeName);
            }
            md.addThrowSpecifier(null, false,
                                 JotNames.getShortClassName(
                                     fullTypeName));
          }
          // Every remote method must declare RemoteException, whether or not the bean method did.
          addRemoteException(md);
        }

      }
      // Header comments are written only when no previous class was kept, meaning the file is new
      // or was reset.
      if (oldCls == null && generateHeaderComments)
      {
        BasicClassWizard.generateHeaderComments(project, jsrc);
      }
      // commit writes the edited model back to the buffer; release must follow so that the source
      // file is not held open.
      jotPks.commit(jsrc);
      jotPks.release(jsrc);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return retNode;
  }

  /**
   * With replaceExisting false, an existing home class is kept. Only its create and
   * findByPrimaryKey declarations are removed before new ones are added, so other methods in it
   * survive.
   */
  private static Node generateHomeInterface(EJBInterfaceOptions options,
                                            boolean generateHeaderComments,
                                            boolean replaceExisting)
  {
    FileNode retNode = null;
    try
    {

      JBProject project = (JBProject) (options.getNode().getProject());
      JotPackages jotPks = project.getJotPackages();
      JotSourceFile srcFile0 = options.getSrcFile();

      // The package result is later tested with length(), so it must not be null.
      String pkg = JotNames.getPackageFromFullClassName(options.
          getHomeClassName());
      String typeName = JotNames.getShortClassName(options.getHomeClassName());

      retNode = createNode(project, pkg,
                           typeName + ".java");

      Buffer buffer = retNode.getBuffer();
      JotSourceFile jsrc = jotPks.getSourceFile(retNode.getUrl());
      JotClass oldCls = null;
      JotClassSource cls = null;
      try
      {
        oldCls = (JotClassSource) jsrc.getClass(typeName);
        if (oldCls != null)
        {
          if (replaceExisting)
          {
            jsrc.removeClass(oldCls);
          }
          else
          {
            cls = (JotClassSource) oldCls;
            JotMethod[] methods = cls.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++)
            {
              JotMethod md = methods[i];
              if (md.getName().equals("create") ||
                  md.getName().equals("findByPrimaryKey"))
              {
                cls.removeMethod(md);
              }
            }
          }
        }
        if (pkg.length() > 0)
        {
          jsrc.setPackage(pkg);
        }
      }
      catch (Exception ex1)
      {
        if (replaceExisting)
        {
          jotPks.release(jsrc);
          oldCls = null;
          OutputStream out = buffer.getOutputStream();
          out.write(new byte[0]);
          out.close();
          jsrc = jotPks.getSourceFile(retNode.getUrl());
          if (pkg.length() > 0)
          {
            jsrc.setPackage(pkg);
          }
        }
      }

      jsrc.addImport("java.rmi.*");
      jsrc.addImport("javax.ejb.*");

      // A new class extending EJBHome is added only when no existing class was kept above.
      if (cls == null)
      {
        cls = jsrc.addClass(null, false, typeName + " extends EJBHome", true);
        cls.setModifiers(1);
      }

      // create methods come from the methods declared in the bean source's public class, not from
      // the methods selected for the remote interface.
      JotClassSource pubCls = getPublicClass(srcFile0);
      JotMethod[] allMethods = pubCls.getDeclaredMethods();
      for (int i = 0; i < allMethods.length; i++)
      {
        JotMethod m = allMethods[i];
        // Each public ejbCreate yields one create method with the same parameters, returning the
        // remote interface type. The remote interface's package is imported with a wildcard.
        if ( (m.getModifiers() & 1) != 0 &&
            m.getName().equals("ejbCreate"))
        {
          pkg = JotNames.getPackageFromFullClassName(options.
              getRemoteClassName());
          typeName = JotNames.getShortClassName(options.getRemoteClassName());
          if (pkg.length() > 0)
          {
            jsrc.addImport(pkg + ".*");
          }
          JotMethodSource md = cls.addMethodDeclaration(null, false,
              typeName,
              "create");
          md.setModifiers(1);
          JotParameter[] parameters = m.getParameters();
          for (int j = 0; j < parameters.length; j++)
          {
            String fullTypeName = getFullType(jotPks, options.getNode(),
                                              parameters[j].getType().
                                              getName());
            if (!JotNames.isPrimitive(fullTypeName)
                && fullTypeName.indexOf('.') != -1)
            {
              jsrc.addImport(importName(fullTypeName));
            }
            String paraName = parameters[j].getName();
            if (paraName == null)
            {
              // An unnamed parameter is named from its short type plus its index, with the first
              // letter lowercased. For example, String at index 1 becomes "string1".
              String tmp = JotNames.getShortClassName(fullTypeName) + j;
              paraName = tmp.substring(0, 1).toLowerCase() +
                  tmp.substring(1);
            }
            md.addParameter(null, false,
                            JotNames.getShortClassName(fullTypeName),
                            paraName);
          }

          JotType[] throwSpecifiers = m.getThrowSpecifiers();
          boolean needCreateEx = true;
          boolean needRemoteEx = true;
          // The bean's throws clause is copied while noting whether RemoteException or
          // CreateException is already present, so that neither is added twice.
          for (int k = 0; k < throwSpecifiers.length; k++)
          {
            String name0 = (throwSpecifiers[k]).getName();
            String fullTypeName = getFullType(jotPks, options.getNode(),
                                              name0);
            if (fullTypeName.indexOf('.') != -1)
            {
              jsrc.addImport(fullTypeName);
            }
            String shortName = JotNames.getShortClassName(fullTypeName);
            if (shortName.equals(remoteExceptionName))
            {
              needRemoteEx = false;
            }
            else if (shortName.equals(createExceptionName))
            {
              needCreateEx = false;
            }
            md.addThrowSpecifier(null, false,
                                 shortName);
          }
          if (needRemoteEx)
          {
            // RemoteException is added with the first existing throw specifier passed as the
            // marker, when there is one.
            JotMarker marker = null;
            JotType[] exceptions = md.getThrowSpecifiers();
            if (exceptions != null && exceptions.length > 0)
            {
              marker = (JotMarker) exceptions[0];
            }
            md.addThrowSpecifier(marker, true,
                                 remoteExceptionName);
          }
          if (needCreateEx)
          {
            md.addThrowSpecifier(null, false,
                                 createExceptionName);
          }
        }
      }

//add findX entityBean only.
      if (options.isEntity())
      {
        // This stays true unless an ejbFind method already maps to a findByPrimaryKey that takes
        // the primary key class.
        boolean needPrimaryKeyFindMethod = true;
        for (int i = 0; i < allMethods.length; i++)
        {
          JotMethod m = allMethods[i];
          if (m.getName().startsWith("ejbFind"))
          {
            // ejbFindByName becomes findByName. A return type ending in Enumeration or Collection
            // keeps that type and imports java.util.*. Any other return type becomes the remote
            // interface, for a single-entity finder.
            String methodName = "find"
                + m.getName().substring("ejbFind".length());
            String retTypeName = m.getReturnType().getName();
            String retType = null;
            if (retTypeName.endsWith("Enumeration"))
            {
              retType = "Enumeration";
              jsrc.addImport("java.util.*");
            }
            else if (retTypeName.endsWith("Collection"))
            {
              retType = "Collection";
              jsrc.addImport("java.util.*");
            }
            else
            {
              retType = JotNames.getShortClassName(options.getRemoteClassName());
              pkg = JotNames.getPackageFromFullClassName(options.
                  getRemoteClassName());
              if (pkg.length() > 0)
              {
                jsrc.addImport(pkg + ".*");
              }
            }

            JotMethodSource md = cls.addMethodDeclaration(null, false,
                retType,
                methodName);
            md.setModifiers(1);
            JotParameter[] parameters = m.getParameters();
            for (int j = 0; j < parameters.length; j++)
            {
              String fullTypeName = getFullType(jotPks, options.getNode(),
                                                parameters[j].getType().
                                                getName());
              // A declared findByPrimaryKey that takes the primary key class as its single
              // parameter stops the default one from being generated below. Without a primary key
              // description no match is made.
              if (needPrimaryKeyFindMethod &&
                  parameters.length == 1 &&
                  options.getPrimaryKeyDesc() != null &&
                  methodName.equals("findByPrimaryKey") &&
                  fullTypeName.equals(options.getPrimaryKeyDesc().getPrimaryKeyClassName()))
              {

                needPrimaryKeyFindMethod = false;
              }
              if (!JotNames.isPrimitive(fullTypeName)
                  && fullTypeName.indexOf('.') != -1)
              {
                jsrc.addImport(importName(fullTypeName));
              }
              String paraName = parameters[j].getName();
              if (paraName == null)
              {
                String tmp = JotNames.getShortClassName(fullTypeName) + j;
                paraName = tmp.substring(0, 1).toLowerCase() +
                    tmp.substring(1);
              }
              md.addParameter(null, false,
                              JotNames.getShortClassName(fullTypeName),
                              paraName);
            }
            JotType[] throwSpecifiers = m.getThrowSpecifiers();
            for (int k = 0; k < throwSpecifiers.length; k++)
            {
              JotClass cl = (throwSpecifiers[k]).getJotClass();
              String name0;
              if (cl != null)
              {
                name0 = cl.getName();
              }
              else
              {
                name0 = (throwSpecifiers[k]).getName();
              }
              String fullTypeName = getFullType(jotPks, options.getNode(),
                                                name0);
              if (fullTypeName.indexOf('.') != -1)
              {
                jsrc.addImport(fullTypeName);
              }
              md.addThrowSpecifier(null, false,
                                   JotNames.getShortClassName(
                                       fullTypeName));
            }
            // Every generated finder also declares RemoteException and FinderException after the
            // copied exceptions.
            md.addThrowSpecifier(null, false,
                                 remoteExceptionName);
            md.addThrowSpecifier(null, false,
                                 "FinderException");
          }
        }

//need null check here
        if (needPrimaryKeyFindMethod && options.getPrimaryKeyDesc() != null)
        {
          // Adds the default findByPrimaryKey(primaryKey), returning the remote type. This happens
          // only when no matching finder was declared and a primary key description exists.
          JotMethodSource md = cls.addMethodDeclaration(null, false,
              JotNames.getShortClassName(
                  options.getRemoteClassName()),
              "findByPrimaryKey");
          md.setModifiers(1);

          String fullTypeName = getFullType(jotPks, options.getNode(),
                                            options.getPrimaryKeyDesc().
                                            getPrimaryKeyClassName());
          if (!JotNames.isPrimitive(fullTypeName)
              && fullTypeName.indexOf('.') != -1)
          {
            jsrc.addImport(fullTypeName);
          }

          md.addParameter(null, false,
                          JotNames.getShortClassName(fullTypeName),
                          "primaryKey");
          md.addThrowSpecifier(null, false,
                               remoteExceptionName);
          md.addThrowSpecifier(null, false,
                               "FinderException");

          // Bean-managed entity beans also declare ObjectNotFoundException on the default finder.
          if (options.getBeanType() == EJBInterfaceOptions.BMP_ENTITY)
          {
            md.addThrowSpecifier(null, false,
                                "ObjectNotFoundException");
          }
        }
      }
      if (oldCls == null && generateHeaderComments)
      {
        BasicClassWizard.generateHeaderComments(project, jsrc);
      }
      jotPks.commit(jsrc);
      jotPks.release(jsrc);

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return retNode;
  }

  /**
   * The client library is ensured first. The home interface is always generated and its node is
   * stored even when it is null. The remote interface is generated only when needRemote is set.
   */
  public static void generateEjbInterfaces(EJBInterfaceOptions options,
                                           EjbNodes nodes,
                                           boolean generateHeaderComments,
                                           boolean replaceExistingHome,
                                           boolean needRemote)
  {
    JBProject nodeProject = (JBProject) (options.getNode().getProject());
    AppServerManager.getAppServer(nodeProject).ensureProjectContainsAppServerClientLibrary(nodeProject);
    nodes.setHomeNode(generateHomeInterface(options,
                                            generateHeaderComments,
                                            replaceExistingHome));
    if (needRemote)
    {
      nodes.setRemoteNode(generateRemoteInterface(options,
                                                  generateHeaderComments));
    }
  }
}
