/*
 * Builds the bean class source of an EJB session bean inside the project, then hands off to
 * interface generation. generateEjb checks properties, writes the bean through generateBean, then
 * generates the interfaces. generateBean creates the file node and rebuilds its class through the
 * JOT source model. It adds ejbCreate and, unless the base class already implements
 * javax.ejb.SessionBean, the SessionBean interface, the sessionContext field and the lifecycle
 * methods. Subclasses decide whether the bean is stateful and synchronous, which controls whether
 * the SessionSynchronization callbacks are added.
 */
package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceGenerator;
import com.borland.jbuilder.wizard.ejb.EJBInterfaceOptions;
import com.borland.jbuilder.wizard.ejb.EjbNodes;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.node.FileNode;

import java.lang.reflect.Modifier;

public abstract class SessionBeanGenerator extends EjbGenerator
{
  /**
   * Cached result of loadClass for javax.ejb.SessionBean; it is filled lazily on the first
   * isBaseAnEjb call and reused afterwards.
   */
  static Class sessionBeanClass;
  protected final boolean isEntity()
  {
    return false;
  }

  private void generateBean(EjbNodes ejbNodes) throws Exception
  {
    try
    {
      JotClassSource jotClassSource = null;

      String shortClassName = JotNames.getShortClassName(getBeanClassName());
      String packageName = JotNames.getPackageFromFullClassName(getBeanClassName());
      FileNode fileNode = BasicClassWizard.createNode(getProject(), packageName, shortClassName + ".java");
      ejbNodes.setBeanNode(fileNode);

      fileNode.getBuffer();
      JotPackages jotPackages = getProject().getJotPackages();
      JotSourceFile jotSourceFile = jotPackages.getSourceFile(fileNode.getUrl());

      generatePackageAndImports(jotSourceFile, packageName);

      // grab any public class in the file and remove it
      jotClassSource = EJBInterfaceGenerator.getPublicClass(jotSourceFile);
      // Any existing public class is removed, so the class is rebuilt from scratch rather than
      // merged with earlier content.
      if (jotClassSource != null)
        jotSourceFile.removeClass(jotClassSource);

      jotClassSource = jotSourceFile.addClass(null, false, shortClassName, false);
      // A null base class or java.lang.Object leaves the superclass unset, so no extends clause is
      // written; otherwise only the short class name is set.
      if (getBeanBaseClass() != null) {
        if (!getBeanBaseClass().equals(javaLangObject)) {
          jotClassSource.setSuperclass(JotNames.getShortClassName(getBeanBaseClass()));
        }
      }
      jotClassSource.setModifiers(Modifier.PUBLIC);
      if (!isBaseAnEjb()) {
        jotClassSource.addInterface(null, false, "SessionBean");
      }

      JotMethodSource endSpot = null;

      if (!isBaseAnEjb()) {
        generateSessionContextField(jotClassSource, endSpot);
      }
      // ejbCreate is added in every case, even when the base class is already an EJB, and is made
      // public right after.
      JotMethodSource methodSource = generateSessionCreate(jotClassSource, endSpot);

      methodSource.setModifiers(Modifier.PUBLIC);

      if (!isBaseAnEjb()) {
        // An EJB compliance value of 1 from the project's app server sets the flag passed to the
        // generators below.
        boolean is2EjbSpec = AppServerManager.getAppServer(getProject()).getEjbCompliance() == 1;
        // The calls nest so that each generator receives the method returned by the previous one
        // as its insertion marker: ejbRemove after ejbCreate, then the common entity/session
        // methods, then the session methods.
        generateSessionMethods(jotClassSource,
            generateCommonEntityAndSessionMethods(jotClassSource,
                generateEjbRemoveMethod(jotClassSource, methodSource, is2EjbSpec), is2EjbSpec));

        AppServerManager.getAppServer(getProject()).ensureProjectContainsAppServerClientLibrary(getProject());

      }

      // When no remote interface is generated but a remote node exists, the methods of that node's
      // public class are copied into the bean. The exclude list is empty, so every method is
      // included, and the remote source file is released after use.
      if (!isGenerateRemote()) {
        if (getRemoteNode() != null) {

          // generate the methods of the Remote interface in the bean class
          JotSourceFile remoteJotSourceFile = jotPackages.getSourceFile(getRemoteNode().getUrl());
          JotClassSource remoteClassSource = EJBInterfaceGenerator.getPublicClass(remoteJotSourceFile);
          String[] excludeMethods = new String[]{};
          generateRemoteMethodsInBean(remoteClassSource, jotClassSource, excludeMethods);
          jotPackages.release(remoteJotSourceFile);
        }
      }

      if (isGenerateHeaders()) {
        BasicClassWizard.generateHeaderComments(getProject(), jotSourceFile);
      }

      // Commit writes the edited model back before release frees it. On an exception the stack
      // trace is printed and the exception is rethrown, so neither commit nor release runs.
      jotPackages.commit(jotSourceFile);
      jotPackages.release(jotSourceFile);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  public JotMethodSource generateSessionCreate(JotClassSource classSource, JotMethodSource marker)
  {
    JotMethodSource methodSource = classSource.addMethod(marker, false, EjbGenerator.voidString, EjbGenerator.ejbCreate);

    return methodSource;
  }

  public JotMarker generateSessionContextField(JotClassSource classSource, JotMarker marker)
  {
    // Declares private SessionContext sessionContext and returns the field as the new marker, so
    // later members can be placed after it.
    JotVariableDeclaration field = classSource.addField(marker, false, "SessionContext", "sessionContext");
    field.setModifiers(Modifier.PRIVATE);
    marker = field;
    return marker;
  }

  public JotMethodSource generateSessionMethods(JotClassSource classSource, JotMethodSource marker)
  {
    // setSessionContext is added with a null marker and stores its argument into the
    // sessionContext field; with compliance value 1 it also declares RemoteException.
    JotMethodSource methodSource = classSource.addMethod(null, false, EjbGenerator.voidString, "setSessionContext");
    methodSource.setParameterText("SessionContext sessionContext");
    methodSource.setModifiers(Modifier.PUBLIC);
    boolean is2EjbSpec = AppServerManager.getAppServer(getProject()).getEjbCompliance() == 1;
    if (is2EjbSpec) {
      methodSource.addThrowSpecifier(null, false, "RemoteException");
    }
    methodSource.getCodeBlock().addStatement(null, false, "this.sessionContext = sessionContext");

    // Only stateful, synchronous beans get the SessionSynchronization interface and the
    // afterBegin, beforeCompletion and afterCompletion(boolean committed) methods. In that case
    // the returned method is afterCompletion instead of setSessionContext.
    if (isStateful() && isSynchronous()) {
      classSource.addInterface(null, false, "SessionSynchronization");

      methodSource = classSource.addMethod(null, false, EjbGenerator.voidString, "afterBegin");
      methodSource.setModifiers(Modifier.PUBLIC);
      methodSource = classSource.addMethod(null, false, EjbGenerator.voidString, "beforeCompletion");
      methodSource.setModifiers(Modifier.PUBLIC);
      methodSource = classSource.addMethod(null, false, EjbGenerator.voidString, "afterCompletion");
      methodSource.setParameterText("boolean committed");
      methodSource.setModifiers(Modifier.PUBLIC);
    }

    return methodSource;
  }

  protected boolean isBaseAnEjb()
  {
    // The SessionBean class is loaded once and cached in sessionBeanClass; the result says whether
    // the bean's base class implements it.
    return isInterfaceImplementedByClass(getBeanBaseClass(),
        sessionBeanClass == null ? (sessionBeanClass = loadClass("javax.ejb.SessionBean")) : sessionBeanClass);
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers need
      // no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public abstract void setSynchronous(boolean value);

  public abstract boolean isSynchronous();

  public abstract boolean isStateful();

  protected EjbNodes generateEjb(EjbNodes ejbNodes, EJBInterfaceOptions ejbOptions) throws Exception
  {
    // checkProperties runs first, so missing settings stop generation before any file is created.
    checkProperties();

    generateBean(ejbNodes);

    generateInterfaces(ejbNodes, ejbOptions);

    return ejbNodes;
  }

}
