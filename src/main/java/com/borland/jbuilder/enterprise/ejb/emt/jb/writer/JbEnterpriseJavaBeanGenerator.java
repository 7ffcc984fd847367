/*
 * Writes an EMT enterprise bean model back into Java source and into the ejb-jar deployment
 * descriptor model, renaming, creating or editing the bean class and its home, remote, local and
 * local home interfaces through the Jot source API. The bean-class steps share state: createHead
 * renames and opens the bean source and sets jp, jsf, jcs and fileNode, which
 * createMemberDeclarations, createSettersAndGetters, createMethods, createEjbMethods,
 * createCreateAndRemove and addInterface then edit, and finish commits, saves and releases that
 * file. createInterface keeps its own local source handles and commits each interface file itself.
 * Member lookups use the model's original names and parameters, so existing code is found and
 * renamed instead of duplicated, and items the model marks as removed are deleted.
 * createDeploymentDescriptor keeps the descriptor's names, JNDI names and container transactions
 * in step with the model.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICommonDescriptor;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbMethodParent;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IQueryMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanGenerator;
import com.borland.jbuilder.enterprise.ejb.emt.FileExistsException;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.jb.JotInfo20;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Abstract base for the per-kind generators; it supplies the shared rename, import, interface,
 * member and descriptor steps, and leaves generate to subclasses.
 */
public abstract class JbEnterpriseJavaBeanGenerator implements
EnterpriseJavaBeanGenerator{

  ///////////////////////////////////////////////////////////////////////////
  ////    Modifiable Class Variables
  ///////////////////////////////////////////////////////////////////////////
  protected boolean forceRename;
  /**
   * When true, createDeploymentDescriptor leaves ejb-class and the JNDI names alone and only
   * writes the display name, ejb-name, transaction type and container transactions.
   */
  protected boolean standAlone;


  ///////////////////////////////////////////////////////////////////////////
  ////    Jot Class Variables
  ///////////////////////////////////////////////////////////////////////////
  protected String newClassName;
  /**
   * Node of the bean source file located by createHead; finish saves it only when non-null.
   * createInterface declares its own local fileNode, so interface runs leave this field bound to
   * the bean file.
   */
  protected FileNode fileNode;
  /**
   * Jot package model of the project, set in the constructor when a project is given and again by
   * createHead. Every source file taken from it is committed and then released.
   */
  protected JotPackages jp;
  protected JotMarker fieldMarker;
  protected JotMarker headMarker;
  protected JotMarker marker;
  /**
   * Bean class source file opened by createHead, also stored in jotInfo; finish commits and
   * releases it.
   */
  protected JotSourceFile jsf;
  /**
   * Bean class inside jsf. The member, method and interface steps all edit this field, so
   * createHead must have run first or they act on null.
   */
  protected JotClassSource jcs;

  /**
   * Descriptor model passed to the constructor; createDeploymentDescriptor and the
   * container-transaction helpers change it in place and updateDD returns it.
   */
  protected IEjbJar iEjbJar;

  /**
   * Created in the constructor; createHead hands it the bean source file and the bean class
   * source.
   */
  protected JotInfo20 jotInfo;
  /**
   * Mirror of the bean's file names and packages built in the constructor. getInterfaceClassName
   * treats a null interface name here as "not generated", and addUrlToFileList records each
   * written file's URL in it.
   */
  protected EjbFileList ejbFileList;
  protected boolean isStateful;

  protected JBProject project;
  /**
   * Model being written out; every step reads current and original names, packages, methods and
   * fields from it.
   */
  protected EmtEnterpriseJavaBean bean;

  ///////////////////////////////////////////////////////////////////////////
  ////    File Types
  ///////////////////////////////////////////////////////////////////////////
  public static final int PK          = 6;
  /**
   * Codes for the bean's files, passed to getPackage, createInterface, renameOnNameChange,
   * addUrlToFileList and the class-name lookups to say which file is meant.
   */
  public static final int LOCAL_HOME  = 5;
  public static final int LOCAL       = 4;
  public static final int REMOTE      = 3;
  public static final int HOME        = 2;
  public static final int BEAN        = 1;

  /**
   * Maps a file-type code to the model's current package for that file; a code outside the six
   * constants, such as -1, gives null.
   */
  protected String getPackage(int type) {
    String pkgName = null;

    switch (type) {
      case PK:
        pkgName = bean.getPkPkg();
        break;
      case LOCAL_HOME:
        pkgName = bean.getLocalHomePkg();
        break;
      case HOME:
        pkgName = bean.getHomePkg();
        break;
      case LOCAL:
        pkgName = bean.getLocalPkg();
        break;
      case REMOTE:
        pkgName = bean.getRemotePkg();
        break;
      case BEAN:
        pkgName = bean.getBeanPkg();
        break;
    }

    return pkgName;
  }

  /**
   * Files the pair (beanName, method) under a container-transaction element whose attribute equals
   * transAttr, reusing the first such element or appending a new one. A null method becomes the
   * wildcard "*". Example: "Order", null, "Required" finds or adds a Required element and gives it
   * an entry with ejb-name Order and method-name "*" unless one is already there.
   */
  private void assignContainerTrans(String beanName, String method, String transAttr) {
    IContainerTrans containerTrans = null;
    Collection c = null;
    IEjbMethod ejbMethod = null;
    String methodName = null;

    if (method == null) {
      methodName = "*";
    }
    else {
      methodName = method;
    }

    c = iEjbJar.getContainerTransList();
    if (c != null) {
     Iterator i = c.iterator();
      String oldAttr = null;
      // containerTrans is reset to null at the end of each non-matching pass, so after the loop it
      // is non-null only when break stopped on a match.
      while (i.hasNext()) {
        containerTrans= (IContainerTrans) i.next();
        oldAttr = containerTrans.getTransAttribute();
        if (oldAttr != null && oldAttr.equals(transAttr)) {
          break;
        }
        containerTrans = null;
      }
    }

    // No element carried this attribute, or the list was null, so a fresh element is appended to
    // the descriptor.
    if (containerTrans == null) {
      containerTrans = iEjbJar.addContainerTrans();
    }

    c = ( (IEjbMethodParent)containerTrans).getMethodList();

    // check method entries in container trans
    if (c != null)  {
      // An entry with the same ejb-name and method-name is not added a second time; the attribute
      // is rewritten either way. When the element's method list is null, no entry is added and the
      // attribute is left as it was.
      boolean addEntry = true;
      Iterator mi = c.iterator();
      while (mi.hasNext()) {
        ejbMethod = (IEjbMethod) mi.next();
        if (ejbMethod.getEjbName().equals(beanName)  &&
            ( (IQueryMethod) ejbMethod).getMethodName().equals(methodName)) {
          addEntry = false;
          break;
        }
        ejbMethod = null;
      }

      if (addEntry) {
        ejbMethod = ( (IEjbMethodParent)containerTrans).addMethod();
        ejbMethod.setEjbName(beanName);
        ( (IQueryMethod) ejbMethod).setMethodName(methodName);
      }

      containerTrans.setTransAttribute(transAttr);
    }
  }

  // updates the container transactions of the bean, also when it was renamed
  private void updateTransactions() {
     // Runs in three steps: after a bean rename, drop entries that name the original bean; remove
     // any container-transaction element left with no methods; then file the current methods. The
     // order matters, since the emptiness pass is what discards elements emptied by the rename. A
     // null current or original name skips everything.
     String beanName = bean.getName();
     String oldBeanName = bean.getOriginalName();
     Collection c = null;

     // we don't have names set for some reason, don't throw an exception
     if (beanName == null || oldBeanName == null)
       return;

     // if the bean name has changed, remove any references to the old name
     // and add references for the new bean name
     if (!bean.getName().equals(bean.getOriginalName())) {
       // Remove all references to old bean name, in case we have added empty
       // container trans entries for the old bean
       c = iEjbJar.getContainerTransList();
       // Each element's method list is scanned and every entry whose ejb-name is the original bean
       // name is removed from it.
       if (c != null)  {
         Iterator i = c.iterator();
         while (i.hasNext()) {
           IContainerTrans containerTrans = (IContainerTrans) i.next();
           Collection c2Trans = ( (IEjbMethodParent) containerTrans).getMethodList();
           if (c2Trans != null) {
             Iterator i2Trans = c2Trans.iterator();
             while (i2Trans.hasNext()) {
                IEjbMethod ejbMethod = (IEjbMethod) i2Trans.next();
                 if (ejbMethod.getEjbName().equals(bean.getOriginalName())) {
                   // could do better, but there should only be one of these
                   ((IEjbMethodParent)containerTrans).removeMethod(ejbMethod);
                 }
             }
           }
         }
       }
     }

     // First, do a check of the container transactions and check for empty
       // container transactions
       c = iEjbJar.getContainerTransList();
       // Elements whose method list is null or empty are removed, so the assignment below does not
       // reuse a shell element with no methods.
       if (c != null) {
         Iterator i = c.iterator();
         while (i.hasNext()) {
           IContainerTrans containerTrans = (IContainerTrans) i.next();
           Collection altC = ( (IEjbMethodParent)containerTrans).getMethodList();
           if (altC == null || altC.size() == 0) {
             iEjbJar.removeContainerTrans(containerTrans);
           }
         }
       }

       // now check all methods and assign container trans entries to them
       ArrayList methods = bean.getEjbMethods();
       // Check to see if they are all the same, if so, then we'll assign
       // trans wildcard to "*" and create a new entry for the bean
       boolean allTheSame = true;
       // previousTransAttr takes the first method's attribute, and any later one that differs
       // clears allTheSame. Example: Required, Required, Mandatory gives false, so each method
       // gets its own entry; Required for all three gives a single "*" entry.
       String previousTransAttr = null;
       for (Iterator i = methods.iterator(); i.hasNext(); ) {
         EmtEjbMethod method = (EmtEjbMethod) i.next();
         if (previousTransAttr == null) {
           previousTransAttr = method.getTransactionAttribute();
         }
         else if (!previousTransAttr.equals(method.getTransactionAttribute())) {
           allTheSame = false;
         }
       }

       // One wildcard entry covers every method of the bean when all attributes agree.
       if (allTheSame) {
         // use the wildcard ("*") as method name
         assignContainerTrans(bean.getName(), null, previousTransAttr);
       }
       else {
         // Mixed attributes: each method is filed by name under the element for its own attribute.
         for (Iterator i = methods.iterator(); i.hasNext(); ) {
           EmtEjbMethod method = (EmtEjbMethod) i.next();
           String transAttr = method.getTransactionAttribute();
           assignContainerTrans(bean.getName(), method.getMethodName(), transAttr);
         }
       }
  }

  // gets the set of packages defined for all interfaces
  private Collection getInterfacePackages() {
    // Collects the packages of the interfaces the bean has, plus the primary key package for
    // entity beans whose key is a class instead of a single field. Null packages are skipped, and
    // duplicates are kept because the result is a plain list.
    ArrayList arrayList = new ArrayList();

    if (bean.hasLocalInterface()) {
      if (bean.getLocalPkg() != null)
        arrayList.add(bean.getLocalPkg());
    }

    if (bean.hasLocalHomeInterface()) {
      if (bean.getLocalHomePkg() != null)
        arrayList.add(bean.getLocalHomePkg());
    }

    if (bean.hasRemoteInterface()) {
      if (bean.getRemotePkg() != null)
        arrayList.add(bean.getRemotePkg());
    }

    if (bean.hasHomeInterface()) {
      if (bean.getHomePkg() != null)
        arrayList.add(bean.getHomePkg());
    }

    if (bean instanceof EmtEntityBean) {
      if (!((EmtEntityBean)bean).getPrimaryKey().isField()) {
        if (bean.getPkPkg() != null)
          arrayList.add(bean.getPkPkg());
      }
    }

    return arrayList;
  }

  /**
   * Synchronizes logical package entries from the bean model to the
   * actual source file
   * @param jsf the source file to update
   * @param type the type of file being updated
   */
  public void reconcilePackageImports(JotSourceFile jsf, int type) {
    // Steps: add the imports the model lists for this file type; for entity beans, make the local
    // home file import the local package and the home file import the remote package as wildcards
    // and drop the original package's wildcard after a package change; for every file but the
    // primary key, add or drop the key package import according to the key kind.
    String pkg = null;
    String oldPkg = null;

    // Each listed import is added only when jsf has no import with exactly that text.
    ArrayList a = bean.getImports(type);
    if (a != null) {
      for (int i = 0; i < a.size(); i++) {
        if (jsf.getImport( (String) a.get(i)) == null) {
          pkg = (String) a.get(i);
          jsf.addImport(pkg);
        }
      }
    }

    // If the local interface has been refactored change the import package
    if (type == LOCAL_HOME && bean instanceof EmtEntityBean) {
      EmtEntityBean entityBean = (EmtEntityBean)bean;
      String localPkg = entityBean.getLocalPkg();
      pkg = null;
      // The presence check asks for the bare package name while the import added carries ".*";
      // package "com.acme.order" is looked up as "com.acme.order" and added as "com.acme.order.*".
      if (jsf.getImport(localPkg) == null) {
        pkg = new StringBuffer()
           .append(localPkg)
           .append(".*")
           .toString();
        jsf.addImport(pkg);
      }

      // remove references to the old package
      if (!entityBean.getLocalPkg().equals(entityBean.getOriginalLocalPkg())) {
        // Only after a package change is the original package's wildcard import, such as
        // "com.acme.old.*", removed when present.
        pkg = entityBean.getOriginalLocalPkg();
        oldPkg = new StringBuffer()
          .append(pkg)
          .append(".*")
          .toString();
        JotImport jotImport = jsf.getImport(oldPkg);
        if (jotImport != null) {
          jsf.removeImport(jotImport);
        }
      }
    }

    if (type == HOME && bean instanceof EmtEntityBean) {
      EmtEntityBean entityBean = (EmtEntityBean)bean;
      String remotePkg = entityBean.getRemotePkg();
      pkg = null;
      // Same handling as the local home case, with the remote interface's package in the home
      // file.
      if (jsf.getImport(remotePkg) == null) {
        pkg = new StringBuffer()
           .append(remotePkg)
           .append(".*")
           .toString();
        jsf.addImport(pkg);
      }

      // remove references to the old package
      if (!entityBean.getRemotePkg().equals(entityBean.getOriginalRemotePkg())) {
        pkg = entityBean.getOriginalRemotePkg();
        oldPkg = new StringBuffer()
          .append(pkg)
          .append(".*")
          .toString();
        JotImport jotImport = jsf.getImport(oldPkg);
        if (jotImport != null) {
          jsf.removeImport(jotImport);
        }
      }
    }

    // The primary key file is skipped because it would only import its own package.
    if (type != PK && bean instanceof EmtEntityBean) {
      EmtEntityBean entityBean = (EmtEntityBean)bean;
      // A class key needs its package imported; a field key uses a bean field's type, so any
      // wildcard import of the key package is removed.
      if (!entityBean.getPrimaryKey().isField()) {
        pkg = entityBean.getPkPkg();
        if (jsf.getImport(pkg) == null) {
          pkg = new StringBuffer()
            .append(pkg)
            .append(".*")
            .toString();
          jsf.addImport(pkg);
        }
      }
      else {
        pkg = entityBean.getPkPkg();
        pkg = new StringBuffer()
          .append(pkg)
          .append(".*")
          .toString();
        JotImport jotImport = jsf.getImport(pkg);
        if (jotImport != null) {
          jsf.removeImport(jotImport);
        }
      }

      // remove references to the old package
      if (!entityBean.getPkPkg().equals(entityBean.getOriginalPkPkg())) {
        // After the key package changes, the wildcard import of the original key package is
        // removed when present.
        pkg = entityBean.getOriginalPkPkg();
        oldPkg = new StringBuffer()
          .append(pkg)
          .append(".*")
          .toString();
        JotImport jotImport = jsf.getImport(oldPkg);
        if (jotImport != null) {
          jsf.removeImport(jotImport);
        }
      }
    }
  }

  /**
   * Reconciles any class names and syncronize the node state
   */
  public void syncBean() {
    // Syncs names and state on the bean itself, then names on each child node; only children that
    // are themselves beans also get a full sync.
    ArrayList children = null;

    // sync down the trees
    bean.syncNames();
    bean.sync();
    children = bean.getChildren();

    for (Iterator i = children.iterator(); i.hasNext(); ) {
      EmtNode node = (EmtNode) i.next();
      node.syncNames();

      if (node instanceof EmtEnterpriseJavaBean) {
        ( (EmtEnterpriseJavaBean) node).sync();
      }
    }
  }

  /**
   * Updates the deployment descriptor with the new refactoring settings.
   */
  public void createDeploymentDescriptor() {
    // Writes display name and ejb-name; unless standAlone, also the fully qualified bean class, so
    // package "com.acme" and class "OrderBean" give "com.acme.OrderBean". For entity and session
    // beans each JNDI home name is set, or cleared to null when that home interface is absent.
    // Transaction type and container transactions come last.
    IEnterpriseBean iEnterpriseBean = bean.getIEnterpriseBean();
    ( (ICommonDescriptor) iEnterpriseBean).setDisplayName(bean.getDdName());
    iEnterpriseBean.setEjbName(bean.getName());
    if (!standAlone) {
      iEnterpriseBean.setEjbClass(new StringBuffer()
                                  .append(getPackage(BEAN))
                                  .append(".")
                                  .append(bean.getBeanClass())
                                  .toString());
      // Only entity and session beans are cast to IAccessibleBean for the JNDI names;
      // message-driven beans skip this block.
      if (bean instanceof EmtEntityBean || bean instanceof EmtSessionBean) {
        if (bean.hasHomeInterface())
          ( (IAccessibleBean) iEnterpriseBean).setJndiHomeName(bean.getJndiHomeName());
        else
          ( (IAccessibleBean) iEnterpriseBean).setJndiHomeName(null);

        if (bean.hasLocalHomeInterface())
          ( (IAccessibleBean) iEnterpriseBean).setJndiLocalHomeName(bean.getJndiLocalHomeName());
        else
          ( (IAccessibleBean) iEnterpriseBean).setJndiLocalHomeName(null);

      }
    }

    iEnterpriseBean.setTransactionType(bean.getTransactionType());
    updateTransactions();
  }



  /**
   * Deletes from jcs the code of items the model lists as removed: accessors or declarations of
   * removed fields, removed EJB methods, removed finders and removed business methods. usingRemote
   * is true when called for an interface and false for the bean class, which changes how method
   * names are looked up.
   */
  protected void removeElements(JotClassSource jcs, boolean usingRemote) {
    // removed refactored fields
    EmtField field = null;
    String fieldName = null;
    AbstractList list = null;


    list = bean.getRemovedFields();
    if (list != null) {
      for (Iterator i = list.iterator(); i.hasNext(); ) {
        field = (EmtField) i.next();

        if (field instanceof EmtEntityField) {
          // Accessor names come from the original field name, so "amount" gives "setAmount" and
          // "getAmount"; only the first declared method of each name is removed.
          fieldName = field.getOriginalName();
          fieldName = EmtUtil.upperCaseFirstChar(fieldName);

          String tempName = "set" + fieldName;
          fieldName = "get" + fieldName;

          JotMethod methods[];
          // setter
          methods = jcs.getDeclaredMethods(tempName);
          if (methods.length>0)
            jcs.removeMethod(methods[0]);

          // getter
          methods = jcs.getDeclaredMethods(fieldName);
          if (methods.length>0) {
            jcs.removeMethod(methods[0]);
          }
        }
        else {
          // A removed field that is not an entity field has its declaration removed by original
          // name.
          jcs.removeField(jcs.getField(field.getOriginalName()));
        }
      }
    }

    list = bean.getRemovedEjbMethods();
    if (list != null) {
      for (Iterator i = list.iterator(); i.hasNext(); ) {
        EmtEjbMethod method = (EmtEjbMethod) i.next();
        JotMethod[] jotMethods = null;
        // Interfaces declare EJB methods under getInterfaceName of the original name, the bean
        // class under the original name itself; every overload with that name is removed.
        if (usingRemote)
          jotMethods = jcs.getMethods(method.getInterfaceName(method.getOriginalMethodName()));
        else
          jotMethods = jcs.getMethods(method.getOriginalMethodName());

        for (int j = 0; j < jotMethods.length; j++) {
          jcs.removeMethod(jotMethods[j]);
        }
      }
    }

    // Removed finders are deleted only on the interface pass, since the bean class is called with
    // usingRemote false.
    if (bean instanceof EmtEntityBean) {
      list = ((EmtEntityBean) bean).getRemovedFinders();
      JotMethod jotMethods[];
      if (list != null) {
        for (Iterator i = list.iterator(); i.hasNext(); ) {
          EmtFinderMethod method = null;
          method = (EmtFinderMethod) i.next();
          if (method != null) {
            if (usingRemote) {
              jotMethods = jcs.getMethods(method.getOriginalMethodName());
              for (int j = 0; j < jotMethods.length; j++) {
                jcs.removeMethod(jotMethods[j]);
              }
            }
          }
        }
      }
    }


    // Every overload named like the removed business method goes, whatever its parameters.
    list = bean.getRemovedBusinessMethods();
    if (list != null) {
      for (Iterator i = list.iterator(); i.hasNext(); ) {
        EmtBusinessMethod method = null;
        method = (EmtBusinessMethod) i.next();
        JotMethod[] jotMethods = null;
        jotMethods = jcs.getMethods(method.getOriginalMethodName());
        for (int j = 0; j < jotMethods.length; j++) {
          jcs.removeMethod(jotMethods[j]);
        }
      }
    }
  }

  /**
   * For a relationship field whose type name does not end in Collection or Set, gives the bean's
   * remote or local interface for REMOTE or LOCAL; otherwise the declared type. Example: type
   * "Customer" with LOCAL gives bean.getLocalClass(), while "java.util.Collection" is kept.
   */
  protected String getReturnTypeForCmrField(EmtEntityField field, int beanType) {
    String type = field.getType();
    if (field.isCmrField()) {
      if (!type.endsWith("Collection") && !type.endsWith("Set")) {
        if (beanType == REMOTE)
          type = bean.getRemoteClass();
        if (beanType == LOCAL)
          type = bean.getLocalClass();
      }
    }

    return type;
  }

  /**
   * Generates a new interface file for the given bean type
   * @param interfaceType the interface type to create
   * @throws EmtException
   */
  public void createInterface(int interfaceType) throws EmtException {
    // Rename the file, open it, set package and imports, find or create the interface class, strip
    // removed items, then declare EJB methods, finders, business methods and field accessors by
    // interface membership, and finally commit, save and release. The local jp, jsf and jcs shadow
    // the fields, so the bean source state set by createHead is untouched.
    JotPackages jp;

    JotMethodSource methodSource = null;
    JotSourceFile jsf = null;

    String oldClassStr = null;
    String newMethodName = null;
    String oldMethodName = null;
    String returnType = null;
    String parentClass = null;
    String parameters = null;
    String newClassName = null;
    String newFileName = null;
    String oldFileName = null;

    JotClassSource jcs = null;

    // The original class name locates the existing file and class; after the rename below the file
    // sits under newFileName.
    oldClassStr = getOriginalInterfaceClassName(interfaceType);
    oldFileName = oldClassStr + ".java";

    // check to see if the interface name is disabled in the UI, if it
    // is disabled then it is not being used
    newClassName = getInterfaceClassName(interfaceType);
    // A null name means ejbFileList holds no such interface, so nothing is generated.
    if (newClassName == null)
      return;

    // add file extension
    newFileName = newClassName + ".java";

    // NOTE: if there is a clash, the file exists exception passes back
    // to the UI, the other refactor will be undone
    try {
      // A clash throws FileExistsException to the caller unless forceRename is set, in which case
      // the existing target is deleted and the rename repeated.
      renameOnNameChange(interfaceType, newFileName, oldFileName);
    } catch (FileExistsException ex) {
      if (forceRename) {
        forceRenameOnNameChange(interfaceType, newFileName, oldFileName);
      }
      else {
        throw ex;
      }
    }

    // The node is resolved in the interface's current package and its URL is recorded in both
    // ejbFileList and the model.
    FileNode fileNode = getFileNode(newFileName, interfaceType);
    addUrlToFileList(interfaceType, fileNode.getUrl());

    jp = project.getJotPackages();
    jsf = jp.getSourceFile(fileNode.getUrl());
    jsf.setPackage(getPackage(interfaceType));

    // javax.ejb and java.util are always imported; java.rmi only for HOME and REMOTE, whose
    // methods throw RemoteException; javax.jms only for the message-driven generator.
    if (jsf.getImport("javax.ejb.*") == null) {
      jsf.addImport("javax.ejb.*");
    }

    if (jsf.getImport("java.util.*") == null) {
      jsf.addImport("java.util.*");
    }

    if (interfaceType == HOME || interfaceType == REMOTE) {
      if (jsf.getImport("java.rmi.*") == null) {
        jsf.addImport("java.rmi.*");
      }
    }

    if (this instanceof JbMessageDrivenBeanGenerator) {
      if (jsf.getImport("javax.jms.*") == null) {
        jsf.addImport("javax.jms.*");
      }
    }

    // sync up imports
    reconcilePackageImports(jsf, interfaceType);

    // The class is looked up by original name; when absent it is created from text such as
    // "OrderHome extends javax.ejb.EJBHome", taking the parent from the model for this interface
    // type.
    jcs = (JotClassSource) jsf.getClass(oldClassStr);
    if (jcs == null) {
      switch(interfaceType) {
        case LOCAL:
          parentClass = bean.getLocalParentClass();
          break;
        case LOCAL_HOME:
          parentClass =bean.getLocalHomeParentClass();
          break;
        case REMOTE:
          parentClass =bean.getRemoteParentClass();
          break;
        case HOME:
          parentClass =bean.getHomeParentClass();
          break;
      }

      newClassName = newClassName + " extends " + parentClass;
      // create and return the class source
      jcs = jsf.addClass(null, false, newClassName, true);
    }
    else {
      // An existing class is renamed only when its name changed.
      if (!newClassName.equals(oldClassStr))
        jcs.setName(newClassName);
    }

    jcs.setModifiers(Modifier.PUBLIC);
   ///////////////////////////////////////////////////////////////////////
   removeElements(jcs, true);
   ///////////////////////////////////////////////////////////////////////

    JotMarker methodAnchor = null;

    // get the methods for this bean
    AbstractList methods = bean.getEjbMethods();
    // A null method list is treated as empty; methodAnchor then tracks the last declaration
    // written so each new one is placed after it, in model order.
    if (methods == null)
      methods = new ArrayList();

    // Only the clause for this interfaceType can fire, so supportedItems is 0 or 1: 1 declares or
    // updates the method, 0 removes a declaration matching the original signature.
    int supportedItems = 0;
    for (Iterator i = methods.iterator(); i.hasNext(); ) {
      EmtEjbMethod method = (EmtEjbMethod) i.next();
      supportedItems = 0;

      if (interfaceType == REMOTE && method.inRemote()) {
        supportedItems++;
      }
      if (interfaceType == HOME && method.inHome()) {
        supportedItems++;
      }
      if (interfaceType == LOCAL && method.inLocal()) {
        supportedItems++;
      }
      if (interfaceType == LOCAL_HOME && method.inLocalHome()) {
        supportedItems++;
      }

      if (supportedItems >0) {
        oldMethodName = method.getInterfaceName(method.getOriginalMethodName());
        newMethodName = method.getInterfaceName(method.getMethodName());
        returnType = method.getReturnType();
        parameters = method.getParameters();
        // Parameter text "void" stands for no parameters and becomes an empty list.
        if (parameters != null && parameters.equals("void"))
          parameters = null;

       // In the home interfaces a create method returns the remote or local interface, and
       // parameter text "PK" is expanded to the key type plus " pk"; key type "java.lang.Integer"
       // gives "java.lang.Integer pk".
       if (newMethodName.startsWith("create")) {
          if (this instanceof JbEnterpriseJavaBeanGenerator) {
           if (interfaceType == HOME)
             returnType = bean.getRemoteClass();
           if (interfaceType == LOCAL_HOME)
             returnType = bean.getLocalClass();
           if (parameters != null && parameters.equals("PK"))
             parameters = new StringBuffer()
               .append(((EmtEntityBean) bean).getPrimaryKey().getPrimaryKeyString())
               .append(" pk")
               .toString();
          }
        }


       // First match by original name and original parameters; if none, reuse a method already
       // carrying the new name before adding one, so a second run does not duplicate it.
       JotMethod[] jotMethods = jcs.getDeclaredMethods(oldMethodName);

        // get the correct method
        methodSource = EmtUtil.locateMethod(method.getOriginalParameters(), jotMethods);

        if (methodSource == null) {
          // look for existing methods
          JotMethodSource tempMethodSource = EmtUtil.locateExistingMethod(method, jcs.getDeclaredMethods(newMethodName));

          if (tempMethodSource == null) {
            methodSource = jcs.addMethodDeclaration(methodAnchor, false, returnType, newMethodName);
          }
          else {
            methodSource = tempMethodSource;
            methodSource.setReturnType(returnType);
          }
        }
        else {
          methodSource.setName(newMethodName);
          methodSource.setReturnType(returnType);
        }

        // The updated or new method becomes the anchor for the next declaration.
        methodAnchor = methodSource;
        methodSource.setModifiers(method.getModifiers());

        if (parameters != null)
          methodSource.setParameterText(parameters);
        else
          methodSource.setParameterText("");

        // The throws clause is replaced only when the model gives exceptions; with null the
        // existing clause is kept.
        if (method.getExceptions() != null) {
          String excepStr = method.getExceptions();
          // In remote and home interfaces, RemoteException is appended when it is missing. When
          // the list already names it, the list is kept as it is.
          if (interfaceType == REMOTE || interfaceType == HOME) {
            if (method.getExceptions().indexOf("RemoteException") < 0) {
              excepStr = method.getExceptions() + ", RemoteException";
            }
          }

          JotType[] jotTypes = methodSource.getThrowSpecifiers();
          for (int j = 0; j < jotTypes.length; j++) {
            methodSource.removeThrowSpecifier(jotTypes[j]);
          }
          if (excepStr != null)
            methodSource.addThrowSpecifier(null, false, excepStr);
        }
      }
      else {
        // Not in this interface: the declaration with the original name and parameters is removed
        // if present.
        JotMethod[] jotMethods = jcs.getDeclaredMethods(method.getInterfaceName(method.getOriginalMethodName()));

        // get the correct method
        JotMethodSource jotMethodSource = EmtUtil.locateMethod(method.getOriginalParameters(), jotMethods);

        // check for any match
        if (jotMethodSource != null) {
          jcs.removeMethod(jotMethodSource);
        }

      }
    }
    /***********************************************************************
     * Add instance selection methods
     **********************************************************************/

    if (bean instanceof EmtEntityBean) {
      // Finders are entity-only; findByPrimaryKey is skipped when there is no key, and select
      // methods never appear in interfaces.
      AbstractList finderList = ( (EmtEntityBean) bean).getFinders();
      if (finderList == null)
        finderList = new ArrayList();

      for (Iterator i = finderList.iterator(); i.hasNext(); ) {
        EmtFinderMethod finder = ( (EmtFinderMethod) i.next());

        // no findByPrimaryKey without a primary key
        if (finder.getMethodName().equals("findByPrimaryKey") &&
            !((EmtEntityBean)bean).getPrimaryKey().exists())
          continue;

        // don't create methods for select methods
        if (finder.isSelect())
          continue;

       // A finder goes into HOME only when flagged for home and the bean has a home interface,
       // likewise for LOCAL_HOME; otherwise its old declaration is removed.
       if ((interfaceType == HOME && finder.inHome() && bean.hasHomeInterface()) ||
            (interfaceType == LOCAL_HOME && finder.inLocalHome() && bean.hasLocalHomeInterface())) {
          oldMethodName = finder.getOriginalMethodName();
          newMethodName = finder.getMethodName();
          returnType = finder.getReturnType();

          /* finders return the remote or local interface
           * except if it is a collection type.
           */
          if (!returnType.endsWith("Collection") && !returnType.endsWith("Set")) {
            // A single-object finder returns the remote or local interface; a Collection or Set
            // return type is kept.
            if (interfaceType == HOME)
              returnType = bean.getRemoteClass();
            if (interfaceType == LOCAL_HOME)
              returnType = bean.getLocalClass();
          }

          // get the correct method
          JotMethod[] jotMethods = jcs.getDeclaredMethods(oldMethodName);

          // Found finders are renamed and retyped in place; new ones follow the anchor.
          methodSource = EmtUtil.locateMethod(finder.getOriginalParameters(), jotMethods);

          if (methodSource == null) {
            methodSource = jcs.addMethodDeclaration(methodAnchor, false, returnType, newMethodName);
          }
          else {
            methodSource.setName(newMethodName);
            methodSource.setReturnType(returnType);
          }

          methodAnchor = methodSource;
          methodSource.setModifiers(Modifier.PUBLIC);
          if ( finder.getParameters() != null) {
            methodSource.setParameterText(finder.getParameters());
          }
          else {
            methodSource.setParameterText("");
          }

          // For HOME, ", RemoteException" is appended when absent, so "FinderException" gives
          // "FinderException, RemoteException"; when RemoteException is already named the clause
          // becomes just "RemoteException". LOCAL_HOME keeps the list as given.
          if (finder.getExceptions() != null) {
            String excepStr = finder.getExceptions();

            if (interfaceType == HOME) {
              if (finder.getExceptions().indexOf("RemoteException") < 0) {
                excepStr = finder.getExceptions() + ", RemoteException";
              }
              else {
                excepStr = "RemoteException";
              }
            }

            JotType[] jotTypes = methodSource.getThrowSpecifiers();
            for (int j = 0; j < jotTypes.length; j++) {
              methodSource.removeThrowSpecifier(jotTypes[j]);
            }
            if (excepStr != null)
              methodSource.addThrowSpecifier(null, false, excepStr);
          }

        }
        else {
          JotMethod[] jotMethods = jcs.getDeclaredMethods(finder.getOriginalMethodName());
          JotMethodSource jotMethodSource = EmtUtil.locateMethod(finder.getOriginalParameters(), jotMethods);

          if (jotMethodSource != null) {
            jcs.removeMethod(jotMethodSource);
          }
        }
      }
    }



    /***********************************************************************
     * Add business methods
     **********************************************************************/
    AbstractList businessMethods = bean.getBusinessMethods();
    // A null business method list is treated as empty.
    if (businessMethods == null)
      businessMethods = new ArrayList();

    for (Iterator i = businessMethods.iterator(); i.hasNext(); ) {
      boolean addBusinessMethod = false;
      supportedItems = 0;
      EmtBusinessMethod busMethod = null;
      busMethod = (EmtBusinessMethod) i.next();

      if (interfaceType == REMOTE && busMethod.inRemote()) {
        supportedItems++;
        addBusinessMethod = true;
      }
      if (interfaceType == HOME && busMethod.inHome()) {
        supportedItems++;
        addBusinessMethod = true;
      }
      if (interfaceType == LOCAL && busMethod.inLocal()) {
        supportedItems++;
        addBusinessMethod = true;
      }
      if (interfaceType == LOCAL_HOME && busMethod.inLocalHome()) {
        supportedItems++;
        addBusinessMethod = true;
      }


      // Business methods are matched by original name and original parameters, added after the
      // anchor when missing, then renamed, retyped and given the current parameters.
      if (addBusinessMethod && supportedItems>0) {
        newMethodName = busMethod.getMethodName();
        oldMethodName = busMethod.getOriginalMethodName();
        returnType = busMethod.getReturnType();
        parameters = busMethod.getOriginalParameters();

        JotMethod[] jotMethods = jcs.getDeclaredMethods(oldMethodName);

        methodSource = EmtUtil.locateMethod(parameters, jotMethods);

        if (methodSource == null) {
          methodSource = jcs.addMethodDeclaration(methodAnchor, false, returnType, newMethodName);
        }
        else {
          methodSource.setName(newMethodName);
          methodSource.setReturnType(returnType);
        }

        methodAnchor = methodSource;
        methodSource.setModifiers(busMethod.getModifiers());

        if (busMethod.getParameters() != null)
          methodSource.setParameterText(busMethod.getParameters());
        else
          methodSource.setParameterText("");

        // Remote views append ", RemoteException" or reduce to "RemoteException" as for finders,
        // and with no model exceptions still throw RemoteException; local views use the model list
        // or nothing. The old throws clause is always cleared here.
        String excepStr = null;
        // remote interfaces always throw RemoteException
        if (busMethod.getExceptions() != null) {
          excepStr = busMethod.getExceptions();
          if (interfaceType == REMOTE || interfaceType == HOME) {
            if (busMethod.getExceptions().indexOf("RemoteException") <0) {
              excepStr = busMethod.getExceptions() + ", RemoteException";
            }
            else {
              excepStr = "RemoteException";
            }
          }
        }
        else {
          if (interfaceType == REMOTE || interfaceType == HOME) {
            excepStr = "RemoteException";
          }
        }

        JotType[] jotTypes = methodSource.getThrowSpecifiers();
        for (int j = 0; j < jotTypes.length; j++) {
          methodSource.removeThrowSpecifier(jotTypes[j]);
        }
        if (excepStr != null)
          methodSource.addThrowSpecifier(null, false, excepStr);
      }
      else {
        // Not exposed by this interface: the declaration matching the original signature is
        // removed.
        JotMethod[] jotMethods = jcs.getDeclaredMethods(busMethod.getOriginalMethodName());
        JotMethodSource jotMethodSource = EmtUtil.locateMethod(busMethod.getOriginalParameters(), jotMethods);

        if (jotMethodSource != null)
          jcs.removeMethod(jotMethodSource);
      }
    }


    // remove the methods of business methods that were removed from the bean
    ArrayList rmBusinessMethods = bean.getRemovedBusinessMethods();
    // Business methods dropped from the model are removed by original name and parameters; a
    // former home method is also tried as "ejbHome" plus the capitalised name, so "count" becomes
    // "ejbHomeCount".
    if (rmBusinessMethods != null) {
      for (int i = 0; i <rmBusinessMethods.size(); i++) {
        EmtBusinessMethod busMethod = null;
        busMethod = (EmtBusinessMethod) rmBusinessMethods.get(i);
        oldMethodName = busMethod.getOriginalMethodName();

        /**
         * We should get the same method back since the old parms should
         * match the old method name
         */
        JotMethod[] jotMethods = jcs.getDeclaredMethods(oldMethodName);


        JotMethodSource removedSource = EmtUtil.locateMethod(busMethod.getOriginalParameters(), jotMethods);

        if (removedSource != null) {
          jcs.removeMethod(removedSource);
        }
        else {
          if (busMethod.wasHomeMethod()) {
            // Update for home methods. Since we can have home methods converted
            // to business methods they need to be removed as a business method.

            // Here we keep the old method name and prefix it with the EJBHome
            // prefix. That way we do a similar lookup as above
            JotMethod[] jotHomeMethods = null;

            oldMethodName = "ejbHome" + EmtUtil.upperCaseFirstChar(oldMethodName);
            jotHomeMethods = jcs.getDeclaredMethods(oldMethodName);

            JotMethodSource homeMethodSource = EmtUtil.locateMethod(busMethod.getOriginalParameters(), jotHomeMethods);
            if (homeMethodSource != null) {
              jcs.removeMethod(homeMethodSource);
            }
          }
        }
      }
    }

    /***********************************************************************
     * Fields
     **********************************************************************/

    AbstractList fields = bean.getFields();
    // A null field list is treated as empty.
    if (fields == null)
      fields = new ArrayList();

    // Refactoring
    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      EmtField field = (EmtField) i.next();

      if (field instanceof EmtEntityField) {
        // A renamed entity field loses every accessor under its old names, e.g. "setAmt" and
        // "getAmt", so the add loop below recreates them under the new name.
        if (!field.getOriginalName().equals(field.getName())) {
          String oldFieldName;

          oldFieldName = field.getOriginalName();
          oldFieldName = EmtUtil.upperCaseFirstChar(oldFieldName);

          // setter
          String tempName = "set" + oldFieldName;

          // getter
          oldFieldName = "get" + oldFieldName;

          JotMethod[] fieldMethods;

          // setter
          fieldMethods = jcs.getDeclaredMethods(tempName);
          if (fieldMethods != null) {
            for (int j = 0; j < fieldMethods.length; j++) {
              jcs.removeMethod(fieldMethods[0]);
            }
          }

          // getter
          fieldMethods = jcs.getDeclaredMethods(oldFieldName);
          if (fieldMethods != null) {
            for (int j = 0; j < fieldMethods.length; j++) {
              jcs.removeMethod(fieldMethods[0]);
            }
          }
        }
      }
    }

    // Add
    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      EmtField field = (EmtField) i.next();
      // Accessor names come from the current name: "balance" gives "setBalance" and "getBalance".
      String upperName = EmtUtil.upperCaseFirstChar(field.getName());
      String fieldName = "set" + upperName;

      boolean isEntityField = field instanceof EmtEntityField;
      boolean persisted = ((EmtEntityField) field).isPersisted();
      boolean notPrimaryKey = !((EmtEntityField) field).isPrimaryKey();
      // Setters are wanted for persisted non-key entity fields and for any field of a non-entity
      // bean; getters, further down, also for key fields.
      boolean entityParent = field.getParent() instanceof EmtEntityBean;

      // setters for persisted non key fields and for fields outside entity beans
      boolean createMethodSetter = (isEntityField && persisted && notPrimaryKey) || !entityParent;

      // A wanted setter is written only into REMOTE or LOCAL and only when flagged for that view;
      // in every other case, home interfaces included, all methods with the setter name are
      // removed.
      if (createMethodSetter) {
       if ( (interfaceType == REMOTE && ((EmtEntityField)field).setterInRemote()) ||
             (interfaceType == LOCAL && ((EmtEntityField)field).setterInLocal())) {

          // get the correct method
          JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);

          // The first existing method with the name is reused whatever its parameters, then given
          // "Type name" parameters, e.g. "double balance".
          if (Array.getLength(jotMethods) == 0)
            methodSource = jcs.addMethodDeclaration(methodAnchor, false, "void", fieldName);
          else
            methodSource = (JotMethodSource) jotMethods[0];

          methodAnchor = methodSource;

          methodSource.setModifiers(Modifier.PUBLIC);
          String params = new StringBuffer()
            .append(field.getType())
            .append(" ")
            .append(field.getName())
            .toString();

          methodSource.setParameterText(params);

          String excepStr = null;

          // Only the remote view adds RemoteException; the local setter ends with no throws
          // clause.
          if (interfaceType == REMOTE) {
            excepStr = "RemoteException";
          }

          JotType[] jotTypes = methodSource.getThrowSpecifiers();
          for (int j = 0; j < jotTypes.length; j++) {
            methodSource.removeThrowSpecifier(jotTypes[j]);
          }
          if (excepStr != null)
            methodSource.addThrowSpecifier(null, false, excepStr);
        }
        else {
          JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);

          if (jotMethods != null) {
            for (int j = 0; j < jotMethods.length; j++) {
              jcs.removeMethod(jotMethods[j]);
            }
          }
        }
      }
      else {
        JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);

        if (jotMethods != null) {
          for (int j = 0; j < jotMethods.length; j++) {
            jcs.removeMethod(jotMethods[j]);
          }
        }
      }

      // Getter rule: persisted entity fields, keys included, and fields of non-entity beans.
      fieldName = "get" + upperName;

      // getters for persisted fields and for fields outside entity beans
      createMethodSetter = (isEntityField && persisted) || !entityParent;

     if (createMethodSetter) {
      if ( (interfaceType == REMOTE && ((EmtEntityField)field).getterInRemote()) ||
             (interfaceType == LOCAL && ((EmtEntityField) field).getterInLocal())) {
          // get the correct method
          JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);

          // The first existing getter is reused; it gets no parameters, public access and the
          // field's current type as its return type.
          if (Array.getLength(jotMethods) == 0)
            methodSource = jcs.addMethodDeclaration(methodAnchor, false, field.getType(), fieldName);
          else
            methodSource = (JotMethodSource) jotMethods[0];

          methodAnchor = methodSource;

          methodSource.setModifiers(Modifier.PUBLIC);

          methodSource.setParameterText("");

          String excepStr = null;

          // As with setters, only the remote getter throws RemoteException.
          if (interfaceType == REMOTE) {
            excepStr = "RemoteException";
          }

          JotType[] jotTypes = methodSource.getThrowSpecifiers();
          for (int j = 0; j < jotTypes.length; j++) {
            methodSource.removeThrowSpecifier(jotTypes[j]);
          }
          if (excepStr != null)
            methodSource.addThrowSpecifier(null, false, excepStr);
          methodSource.setReturnType(field.getType());
        }
        else {
          JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);
          if (jotMethods != null) {
            for (int j = 0; j < jotMethods.length; j++) {
              jcs.removeMethod(jotMethods[j]);
            }
          }
        }
      }
      else {
        JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);
        if (jotMethods != null) {
          for (int j = 0; j < jotMethods.length; j++) {
            jcs.removeMethod(jotMethods[j]);
          }
        }
      }
    }

    // The source is committed before the node is saved; a failed save is ignored and the file is
    // released either way.
    jp.commit(jsf);

    try {
      fileNode.save();
    }
    catch (Exception ex) {
    }
    jp.release(jsf);
  }

  /**
   * Dry run of the rename createHead or createInterface would do: throws FileExistsException when
   * the target exists and changes nothing. It returns early when the interface is not generated or
   * the file name is unchanged, so a package-only move is not tested here.
   */
  protected void verifyCanRename(int interfaceType) throws FileExistsException {
    String oldClassStr = null;
    String newClassName = null;
    String newFileName = null;
    String oldFileName = null;

    oldClassStr = getOriginalInterfaceClassName(interfaceType);
    oldFileName = oldClassStr + ".java";

    // check to see if the interface name is disabled in the UI, if it
    // is disabled then it is not being used
    newClassName = getInterfaceClassName(interfaceType);
    if (newClassName == null)
      return;

    // add file extension
    newFileName = newClassName + ".java";

    // no need to rename if it is already the same name
    if (newFileName.equals(oldFileName))
      return;

    // NOTE: if there is a clash, the file exists exception passes back
    // to the UI, the other refactor will be undone
    testRenameOnNameChange(interfaceType, newFileName, oldFileName);
  }

  /**
   * Tests every pending rename before anything is written: always the bean class, and each
   * interface the bean has; the first clash throws.
   */
  public void checkRename() throws FileExistsException {
    verifyCanRename(BEAN);

    if (bean.hasHomeInterface()) {
      verifyCanRename(HOME);
    }

    if (bean.hasRemoteInterface()) {
      verifyCanRename(REMOTE);
    }

    if (bean.hasLocalInterface()) {
      verifyCanRename(LOCAL);
    }

    if (bean.hasLocalHomeInterface()) {
      verifyCanRename(LOCAL_HOME);
    }
  }
  /**
   * Creates all the client interfaces, deleting the files of the
   * interfaces the bean doesn't have.
   * @throws EmtException
   */
  public void createInterfaces() throws EmtException {
      // Home, remote, local and local home in turn: generate the interface when the bean has it,
      // otherwise delete the file at the original class name in the current package if it exists.
      // An exception from one stops the rest.
      if (bean.hasHomeInterface()) {
        createInterface(HOME);
      }
      else {
        Url url = EmtUtil.getUrl(project, getPackage(HOME),
                               getOriginalInterfaceClassName(HOME)+".java");
        if(VFS.exists(url))
          EmtUtil.deleteUrl(project, url);
      }

      if (bean.hasRemoteInterface()) {
        createInterface(REMOTE);
      }
      else {
        Url url = EmtUtil.getUrl(project, getPackage(REMOTE),
                               getOriginalInterfaceClassName(REMOTE)+".java");
        if(VFS.exists(url))
          EmtUtil.deleteUrl(project, url);
      }

      if (bean.hasLocalInterface()) {
        createInterface(LOCAL);
      }
      else {
        Url url = EmtUtil.getUrl(project, getPackage(LOCAL),
                               getOriginalInterfaceClassName(LOCAL)+".java");
        if(VFS.exists(url))
          EmtUtil.deleteUrl(project, url);
      }


      if (bean.hasLocalHomeInterface()) {
        createInterface(LOCAL_HOME);
      }
      else {
        Url url = EmtUtil.getUrl(project, getPackage(LOCAL_HOME),
                               getOriginalInterfaceClassName(LOCAL_HOME)+".java");
        if(VFS.exists(url))
          EmtUtil.deleteUrl(project, url);
      }

  }

  /**
   * Gets the new interface class name.
   * @param type the interface type to query for the name
   * @return the new class name, or null if the interface isn't used
   */
  private String getInterfaceClassName(int  type) {
    // Null when ejbFileList holds no name for the interface, which the constructor arranges for
    // interfaces the bean lacks; BEAN always gives the bean class, PK or an unknown code null.
    String rv = null;

    switch (type) {
      case HOME:
        if (ejbFileList.getHomeInterface() == null)
          return null;
        else
          rv = bean.getHomeClass();
        break;

      case REMOTE:
        if (ejbFileList.getRemoteInterface() == null)
          return null;
        else
          rv = bean.getRemoteClass();
        break;

      case LOCAL:
        if (ejbFileList.getLocalInterface() == null)
          return null;
        else
          rv = bean.getLocalClass();
        break;

      case LOCAL_HOME:
        if (ejbFileList.getLocalHomeInterface() == null)
          return null;
        else
          rv = bean.getLocalHomeClass();
        break;

      case BEAN:
        rv = bean.getBeanClass();
        break;
    }

    return rv;
  }


  /**
   * Gets the old interface class name
   * @param type the interface type to query for the name
   * @return the original class name
   */
  private String getOriginalInterfaceClassName(int  type) {
    // Original names from the model, used to find the existing file and class before a rename.
    String rv = null;

    switch (type) {
      case HOME:
        rv = bean.getOriginalHomeClass();
        break;

      case REMOTE:
        rv = bean.getOriginalRemoteClass();
        break;

      case LOCAL:
        rv = bean.getOriginalLocalClass();
        break;

      case LOCAL_HOME:
        rv = bean.getOriginalLocalHomeClass();
        break;

      case BEAN:
        rv = bean.getOriginalBeanClass();
        break;
    }

    return rv;
  }

  /**
   * Edits the bean class jcs: first removes accessors of removed fields, then for each entity
   * field other than the context fields creates, renames or removes the setter and getter per the
   * bean flags and rewrites their bodies as a plain assignment and a plain return.
   */
  protected void createSettersAndGetters() {
    JotMethodSource methodAnchor = null;
    String fieldName = null;
    JbEmtBusinessMethod mSetter = null;
    EmtMethod mGetter = null;

    /**
     * Refactoring, remove the old setter & getters
     */
    AbstractList fields = bean.getRemovedFields();
      if (fields == null)
      fields = new ArrayList();

    for (Iterator i = fields.iterator(); i.hasNext(); ) {
     EmtField emtField = null;
     emtField = (EmtField) i.next();

     if (emtField.getOriginalName() != emtField.getName() || emtField.
         getOriginalType() != emtField.getType()) {
       // Accessors of a removed field are looked up by original name, and every overload of each
       // name is removed.
       fieldName = emtField.getOriginalName();
       fieldName = EmtUtil.upperCaseFirstChar(fieldName);

       String tempName = "set" + fieldName;
       fieldName = "get" + fieldName;

       JotMethod methods[];
       // setter
       methods = jcs.getDeclaredMethods(tempName);
       if (methods.length>0) {
         for (int j = 0; j < methods.length; j++) {
           jcs.removeMethod(methods[j]);
         }
       }

       // getter
       methods = jcs.getDeclaredMethods(fieldName);
       if (methods.length>0) {
         for (int j = 0; j < methods.length; j++) {
           jcs.removeMethod(methods[j]);
         }
       }
     }
   }

    /**
   * Add setters and getters
   */

    fields = bean.getFields();
    if (fields == null)
      fields = new ArrayList();

    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      EmtField emtField = null;
      // "sessionContext" & "messageDrivenContext" are auto-generated
      emtField = (EmtField)i.next();

      // The context fields are skipped, as the comment above notes.
      if (!emtField.getOriginalName().equals("sessionContext") &&
          !emtField.getOriginalName().equals("messageDrivenContext")) {
        // Lookups use the original name and type so existing accessors are found and then renamed:
        // a field renamed from "amt" to "amount" has "setAmt(double amt)" located and turned into
        // "setAmount(double amount)".
        fieldName = EmtUtil.upperCaseFirstChar(emtField.getOriginalName());

        // setter
        String tempName = "set" + fieldName;
        // getter
        fieldName = "get" + fieldName;

        String getterSetter = emtField.getOriginalType() + " " + emtField.
            getOriginalName();

        // setter and getter only created for entity fields
        if (emtField instanceof EmtEntityField) {
          try {
            JotMethodSource ms = null;
            JotMethodSource getter = null;
            // The temporary business method only supplies the original parameter text that
            // locateMethod matches against.
            mSetter = new JbEmtBusinessMethod(tempName, "void");

           boolean createSetter = ((EmtEntityField)emtField).setterInBean();
            if (createSetter) {
              mSetter.setParameters(getterSetter);
              mSetter.syncNames();

              // reuse an existing setter with the original signature
              JotMethod[] jotMethods = jcs.getDeclaredMethods(tempName);
              ms = EmtUtil.locateMethod(mSetter.getOriginalParameters(), jotMethods);

              // A missing setter is added after the anchor; a found one stays where it is and
              // becomes the anchor.
              if (ms == null) {
                ms = jcs.addMethod(methodAnchor, false, "void", tempName);
              }
              else {
                methodAnchor = ms;
              }

              // A blank line goes before the setter only when it is the first accessor written.
              if (methodAnchor == null)
                jcs.addBlankLine(ms, true);
              methodAnchor = ms;

              ms.setName("set" + EmtUtil.upperCaseFirstChar(emtField.getName()));
              ms.setModifiers(Modifier.PUBLIC);
              ms.setParameterText(new StringBuffer()
                                  .append(emtField.getType())
                                  .append(" ")
                                  .append(emtField.getName())
                                  .toString());
              ms.setReturnType("void");
            }
            else {

              // remove the setter with the original signature
              mSetter.setParameters(getterSetter);
              mSetter.syncNames();

              JotMethod[] jotMethods = jcs.getDeclaredMethods(tempName);
              ms = EmtUtil.locateMethod(mSetter.getOriginalParameters(), jotMethods);

              if (ms != null)
                jcs.removeMethod(ms);
            }

            // create getter
            mGetter = new JbEmtBusinessMethod(fieldName,
                                     emtField.getOriginalType());
            // The getter is matched by name and original parameters, added after the anchor when
            // missing, then renamed and retyped to the current name and type. It does not become
            // the anchor, so the next field's setter follows this field's setter.
            boolean createGetter = ((EmtEntityField)emtField).getterInBean();
            if (createGetter) {
              JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);
              getter = EmtUtil.locateMethod(mGetter.getOriginalParameters(), jotMethods);

              if (getter == null) {
                getter = jcs.addMethod(methodAnchor, false, emtField.getType(),
                                                  fieldName);
              }

              if (methodAnchor == null)
                jcs.addBlankLine(getter, true);

              getter.setName("get" + EmtUtil.upperCaseFirstChar(emtField.getName()));
              getter.setModifiers(Modifier.PUBLIC);
              getter.setParameterText("");
              getter.setReturnType(emtField.getType());
            }
            else {
              JotMethod[] jotMethods = jcs.getDeclaredMethods(fieldName);
              getter = EmtUtil.locateMethod(mGetter.getOriginalParameters(), jotMethods);
              if (getter != null)
                jcs.removeMethod(getter);
            }

            // replace the bodies of the accessors
            JotCodeBlock jtb = null;
            JotCodeBlock jcb = null;
            JotStatement jose[] = null, jgse[] = null;
            // Whenever a setter or getter handle exists, all its statements are removed and
            // replaced by "this.x = x" or "return x" for the current field name.
            if (ms != null) {
              jtb = ms.getCodeBlock();
              jose = ms.getStatements();
            }

            if (getter != null) {
              jcb = getter.getCodeBlock();
              jgse = getter.getStatements();
            }

            // remove the old statement(s) and add new logic
            if (jose != null) {
              for (int j = 0; j < jose.length; j++) {
                jtb.removeStatement(jose[j]);
              }
              jtb.addStatement(null, false, true, new StringBuffer().append(
                  "this.")
                               .append(emtField.getName())
                               .append(" = ")
                               .append(emtField.getName()).toString());
            }

            if (jgse != null) {
              for (int j = 0; j < jgse.length; j++) {
                jcb.removeStatement(jgse[j]);
              }
              jcb.addStatement(null, false, true,
                               new StringBuffer().append("return ").append(
                                   emtField.getName()).toString());
            }
          }
          catch (EmtException ex) {
              // A failed field is reported and the loop moves on to the next one.
              ex.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Three passes over jcs: remove declarations of removed fields, remove the old declarations of
   * renamed entity fields, then declare or update every non-persisted field.
   */
  protected void createMemberDeclarations() {
    AbstractList fields = bean.getRemovedFields();
    if (fields == null)
      fields = new ArrayList();

    JotFieldDeclaration jfd = null;
    JotMarker marker = null;

    /**
     * Remove fields that have been marked as removed in the ui layer
     */

    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      EmtField emtField = null;
      emtField = (EmtField) i.next();

      jfd = (JotFieldDeclaration) jcs.getDeclaredField(emtField.getOriginalName());

      if (jfd != null) {
        jcs.removeField(jfd);
      }
    }

    fields = bean.getFields();
    if (fields == null)
      fields = new ArrayList();

    // remove the declarations of fields whose names were refactored
    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      EmtField emtField = (EmtField) i.next();

      if (emtField instanceof EmtEntityField) {
        if (!emtField.getOriginalName().equals(emtField.getName())) {
          String oldFieldName = emtField.getOriginalName();
          jfd = (JotFieldDeclaration) jcs.getDeclaredField(oldFieldName);
          if (jfd != null)
            jcs.removeField(jfd);
        }
      }
    }

    // declare the fields that are not persisted
    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      EmtField emtField = (EmtField) i.next();

      // Only non-persisted fields get a Java declaration here; persisted ones are skipped.
      if (!( (EmtEntityField) emtField).isPersisted()) {

        // Looked up by original name; a renamed entity field is not found after the pass above, so
        // it is added under its new name.
        jfd = (JotFieldDeclaration) jcs.getDeclaredField(emtField.
            getOriginalName());
        if (jfd == null) {
          jfd = jcs.addField(marker, false,
                                             emtField.getType(),
                                             emtField.getName());
        }
        else {
          // A type change removes the declaration and adds a new one with the current type and
          // name.
          if (!jfd.getType().getName().equals(emtField.getType())) {
            jcs.removeField(jfd);
            /** @todo - this is a guess, were we create the field if the type
                        does not match, if we were to create a new field, then we
                        need to preserve the original field since we must generate
                        accessors to those fields and remove references to the old
                        fields in the methods */
            jfd = jcs.addField(marker, false,
                                               emtField.getType(),
                                               emtField.getName());

          }
          else {
            // Same type: the declaration is renamed in place and marks the insertion point for the
            // next field.
            jfd.setName(emtField.getName());
            marker = jfd;
          }
        }

        jfd.setModifiers(emtField.getModifiers());
        // A blank line precedes only the first field written; every field then becomes the anchor
        // for the next.
        if (marker == null)
          jcs.addBlankLine(jfd, true);
        marker = jfd;
      }
    }
  }

  /**
   * isMiscMethods picks which business methods are written: true takes only names of the form
   * set...Context or unset...Context, such as "setSessionContext"; false takes all others, such as
   * "setPrice". A final pass removes methods dropped from the model.
   */
  protected void createMethods(boolean isMiscMethods) {
    EmtBusinessMethod method = null;

    JotMarker marker = null;
    String newMethodName = null;
    String returnType = null;
    boolean isEjbMethod = false;


    /**
     * Add new methods or reset return type & method signatures
     */
    // the set/unset context methods are handled separately from the
    // other business methods
    AbstractList businessMethods = bean.getBusinessMethods();
    if (businessMethods == null)
      businessMethods = new ArrayList();

      String oldMethodName;

    for (Iterator i = businessMethods.iterator(); i.hasNext(); ) {

        method = (EmtBusinessMethod)i.next();

        // business methods skip the context methods
        if (!isMiscMethods) {
          if ((method.getMethodName().startsWith("set") &&
                 method.getMethodName().endsWith("Context")) ||
                  ((method.getMethodName().startsWith("unset")) &&
                   method.getMethodName().endsWith("Context")))
                    continue;
        }

        // we also only care about the misc methods
        if (isMiscMethods) {
          if (!((method.getMethodName().startsWith("set") &&
                 method.getMethodName().endsWith("Context")) ||
                (method.getMethodName().startsWith("unset") &&
                 method.getMethodName().endsWith("Context"))))
            continue;
        }

      oldMethodName = method.getOriginalMethodName();
      newMethodName = method.getMethodName();

     // Home methods live in the bean as "ejbHome" plus the capitalised name, so "getTotal" becomes
     // "ejbHomeGetTotal"; a method that was a home method keeps only its old name prefixed, since
     // its new form is plain.
     if (method.isHomeMethod()) {
        isEjbMethod = true;
        // uppercase
        newMethodName = "ejbHome" + EmtUtil.upperCaseFirstChar(newMethodName);
        oldMethodName = "ejbHome" + EmtUtil.upperCaseFirstChar(oldMethodName);
      }
      else {
        isEjbMethod = false;
        if (method.wasHomeMethod()) {
          // uppercase
          oldMethodName = "ejbHome" + EmtUtil.upperCaseFirstChar(oldMethodName);
        }
      }

      returnType = null;
      returnType = method.getReturnType();

      // look for existing method by old name

      JotMethod[] jotMethods = jcs.getDeclaredMethods(method.getOriginalMethodName());
      method.getOriginalMethodName();
      // First lookup uses the plain original name; only when nothing is found and the method is or
      // was a home method is the prefixed name tried.
      if (jotMethods == null || jotMethods.length < 1) {
        /**
         * We didn't find a match, look for the ejbHome prefixed name
         */
        if (method.isHomeMethod() || method.wasHomeMethod()) {
          jotMethods = jcs.getDeclaredMethods(oldMethodName);
        }
      }

      JotMethodSource jotMethod = EmtUtil.locateMethod(method.getOriginalParameters(), jotMethods);

      // Not found: add after the anchor. Found: rename and retype in place and make it the anchor.
      if (jotMethod == null) {
        jotMethod = jcs.addMethod(marker, false, returnType, newMethodName);
      }
      else {
        jotMethod.setName(newMethodName);
        jotMethod.setReturnType(returnType);
        marker = jotMethod;
      }

      // A blank line is added only before the first method written.
      if (marker == null)
        jcs.addBlankLine(jotMethod, true);
      marker = jotMethod;

      jotMethod.setModifiers(Modifier.PUBLIC);
      if (method.getParameters() != null)
        jotMethod.setParameterText(method.getParameters());
      else
        jotMethod.setParameterText("");

        // The throws clause is replaced only when the model gives exceptions; the text is written
        // with a trailing space.
        if (method.getExceptions() != null) {
          JotType[] jotTypes = jotMethod.getThrowSpecifiers();
          for (int j = 0; j < jotTypes.length; j++) {
            jotMethod.removeThrowSpecifier(jotTypes[j]);
          }
          if (method.getExceptions() != null)
            jotMethod.addThrowSpecifier(null, false, method.getExceptions() + " ");
        }

        // method body
        if (method.getMethodBody() != null) {
            JotCodeBlock jb = jotMethod.getCodeBlock();
            if (jb != null) {
              Iterator j = method.getMethodBody().iterator();

              // look in the method body for this string
              // lets see if the string exists already, if so do not add it
              JotStatement []jotStatements = jb.getStatements();
              if (isEjbMethod && jotStatements.length == 0) {
                if (!returnType.equals("void")) {
                  jb.addComment(null, false, 2, "@todo: complete this method");
                  jb.addStatement(null, false, "return null");
                }
              }
              else {
                if (isEjbMethod && jotStatements.length == 1 &&
                    returnType.equals("void")) {
                  for (int a = 0; a < jotStatements.length; a++) {
                    jb.removeStatement(jotStatements[a]);
                  }
                }
                else {

                  while (j.hasNext()) {
                    String str = (String) j.next();
                    boolean added = false;

                    // check to see if the statement exists (so we don't
                    // add it again, use indexOf, since the statement must
                    // match what is in the jbx node (they will have
                    // spaces, semi colons, and some case differences.
                    for (int b = 0; b < jotStatements.length; b++) {
                      // A model statement counts as present when it is a substring of an existing
                      // one, so "x = 1" matches "this.x = 1;" and is not added again.
                      if (jotStatements[b].getText().indexOf(str) != -1) {
                        added = true;
                      }
                    }

                    if (!added) {
                      try {
                          jb.addStatement(null, false, true, str);
                        } catch (Exception ex) {
                          ex.printStackTrace();
                        }
                    }
                  }

                  // add any comments
                 String comment = method.getComment();
                  int commentType = method.getCommentType();
                  // The model comment is added only when the block text does not already contain
                  // it.
                  if (comment != null) {
                    String blockText= jb.getText();
                    if (blockText != null) {
                      int index = blockText.indexOf(comment);
                      if (index == -1) {
                        jb.addComment(null, true, commentType, comment);
                      }
                    }
                    else {
                      jb.addComment(null, true, commentType, comment);
                    }
                  }
                }
              }

              // remove statements
              ArrayList rmStatements = method.getRemoveStatements();

              // Statements are removed on exact text match against the snapshot taken before the
              // additions, so statements added in this call are not candidates.
              Iterator rs = rmStatements.iterator();
              String rmStr = null;
              while (rs.hasNext()) {
                rmStr = (String) rs.next();
                for (int b = 0; b < jotStatements.length; b++) {
                  if (rmStr.equals(jotStatements[b].getText())) {
                    jb.removeStatement(jotStatements[b]);
                  }
                }
              }
            }
        }

   }

   // remove the methods of business methods that were removed from the bean
   ArrayList rmBusinessMethods = bean.getRemovedBusinessMethods();
   // Same removal as in createInterface, applied to the bean class: original signature first, then
   // the "ejbHome" form for former home methods.
   if (rmBusinessMethods != null) {
     for (int i = 0; i <rmBusinessMethods.size(); i++) {
       EmtBusinessMethod busMethod = null;
       busMethod = (EmtBusinessMethod) rmBusinessMethods.get(i);
       oldMethodName = busMethod.getOriginalMethodName();
       JotMethod jotMethodSource[] = jcs.getDeclaredMethods(oldMethodName);
       JotMethodSource jotMethod = EmtUtil.locateMethod(busMethod.getOriginalParameters(), jotMethodSource);

       if (jotMethod != null)
         jcs.removeMethod(jotMethod);
       else {
         if (busMethod.wasHomeMethod()) {
           // Update for home methods. Since we can have home methods converted
           // to business methods they need to be removed as a business method.

           // Here we keep the old method name and prefix it with the EJBHome
           // prefix. That way we do a similar lookup as above
           JotMethod[] jotHomeMethods = null;

           oldMethodName = "ejbHome" + EmtUtil.upperCaseFirstChar(oldMethodName);
           jotHomeMethods = jcs.getDeclaredMethods(oldMethodName);

           JotMethodSource homeMethodSource = EmtUtil.locateMethod(busMethod.getOriginalParameters(), jotHomeMethods);
           if (homeMethodSource != null) {
             jcs.removeMethod(homeMethodSource);
           }
         }
       }
     }
   }

  }

  /**
   * Handles the set/unset context methods.
   */
  protected void createMiscMethods() {
    // Context methods only; see createMethods.
    createMethods(true);
  }

  protected void createBusinessMethods() {
    // Every business method except the context ones.
    createMethods(false);
  }

  /**
   * Writes the lifecycle methods in list. Found methods keep their place and become the anchor;
   * missing ones are added after the anchor. Each method gets its current name, public access,
   * parameters, return type, throws clause and merged body.
   */
  protected void createEjbMethods(ArrayList list, JotMarker anchor) {
    JotMethodSource jotMethod = null;
    String newMethodName = null;
    String oldMethodName = null;
    EmtEjbMethod method = null;
    String returnType = null;
    String parameters = null;

    if (list == null)
      list = new ArrayList();

    Iterator i = list.iterator();
    while (i.hasNext()) {

      method = (EmtEjbMethod) i.next();

      oldMethodName = method.getOriginalMethodName();
      newMethodName = method.getMethodName();
      returnType = method.getReturnType();

      parameters = method.getParameters();
      if (parameters != null && parameters.equals("void"))
        parameters = null;

      // Any name starting "ejbCreate" returns the key type on entity beans and void otherwise; an
      // entity bean keyed by "java.lang.String" gets "java.lang.String ejbCreate(...)".
      if (newMethodName.startsWith("ejbCreate")) {
        if (bean instanceof EmtEntityBean)
          returnType = ((EmtEntityBean) bean).getPrimaryKey().
              getPrimaryKeyString();
        else
          returnType = "void";
      }


      // get the correct method
      JotMethod[] jotMethods = jcs.getDeclaredMethods(oldMethodName);

      // Matched by original name and original parameters, as in the other steps.
      jotMethod = EmtUtil.locateMethod(method.getOriginalParameters(), jotMethods);

      if (jotMethod == null) {
        jotMethod = jcs.addMethod(anchor, false, returnType, newMethodName);
      }
      else {
        anchor = jotMethod;
      }

      // A blank line precedes only the first method written by this call.
      if (anchor == null)
        jcs.addBlankLine(jotMethod, true);
      anchor = jotMethod;

      jotMethod.setName(newMethodName);
      jotMethod.setModifiers(Modifier.PUBLIC);
      if (parameters != null)
        jotMethod.setParameterText(parameters);
      else
        jotMethod.setParameterText("");

      // Exceptions in the model replace the whole throws clause; with none the existing clause
      // stays.
      if (method.getExceptions() != null) {
        JotType[] jotTypes = jotMethod.getThrowSpecifiers();
        for (int j = 0; j < jotTypes.length; j++) {
          jotMethod.removeThrowSpecifier(jotTypes[j]);
        }
        if (method.getExceptions() != null)
          jotMethod.addThrowSpecifier(null, false, method.getExceptions() + " ");
      }

      jotMethod.setReturnType(returnType);


        // method body
        if (method.getMethodBody() != null) {
            JotCodeBlock jb = jotMethod.getCodeBlock();

            Iterator j = method.getMethodBody().iterator();

            // look in the method body for this string
            // lets see if the string exists already, if so do not add it
            JotStatement []jotStatements = jb.getStatements();

            //remove any previously added return statments
            for (int a=0; a<jotStatements.length; a++) {
              // Any statement whose text contains "return" is removed first, so the model body's
              // return statement is written fresh.
              if (jotStatements[a].getText().indexOf("return") != -1) {
                jb.removeStatement(jotStatements[a]);
              }
            }


            // recycle list (updated list)
            jotStatements = jb.getStatements();

            // Substring dedupe, as in createMethods, against the list re-read after the return
            // statements were removed.
            while (j.hasNext()) {
                String str = (String) j.next();
                boolean added = false;

                // check to see if the statement exists (so we don't
                // add it again, use indexOf, since the statement must
                // match what is in the jbx node (they will have
                // spaces, semi colons, and some case differences.
                for (int b=0; b<jotStatements.length; b++) {
                  if (jotStatements[b].getText().indexOf(str) != -1) {
                    added = true;
                  }
                }

                if (!added) {
                  try {
                    jb.addStatement(null, false, true, str);
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                }

                  // add any comments
                String comment = method.getComment();
                int commentType = method.getCommentType();
                if (comment != null) {
                  jb.addComment(null, true, commentType, comment);
                }
            }


                  // remove statements
            ArrayList rmStatements = method.getRemoveStatements();

            // Exact-text removal of the model's remove list against the same re-read snapshot.
            Iterator rs = rmStatements.iterator();
            String rmStr = null;
            while (rs.hasNext()) {
              rmStr = (String) rs.next();
              for (int b = 0; b < jotStatements.length; b++) {
                if (rmStr.equals(jotStatements[b].getText())) {
                  jb.removeStatement(jotStatements[b]);
                }
              }
            }
        }
    }
  }

  protected void createEjbMethods() {
    AbstractList allMethods = bean.getEjbMethods();
    ArrayList ejbLoadList = new ArrayList();
    ArrayList ejbStoreList = new ArrayList();
    ArrayList ejbActivateList = new ArrayList();
    ArrayList ejbPassivateList = new ArrayList();
    ArrayList noneList = new ArrayList();

    EmtEjbMethod method = null;
    // Groups lifecycle methods by exact name; each call below is handed a null anchor, so its new
    // methods are placed after one another within that call.
    for (Iterator i = allMethods.iterator(); i.hasNext(); ) {
      method = (EmtEjbMethod)i.next();
      if (method.getMethodName().equals("ejbLoad"))
        ejbLoadList.add(method);
      if (method.getMethodName().equals("ejbStore"))
        ejbStoreList.add(method);
      if (method.getMethodName().equals("ejbActivate"))
        ejbActivateList.add(method);
      if (method.getMethodName().equals("ejbPassivate"))
        ejbPassivateList.add(method);
    }

    JotMarker marker = null;

    createEjbMethods(ejbLoadList, marker);
     createEjbMethods(ejbStoreList, marker);

    marker = null;
    createEjbMethods(ejbActivateList, marker);
    createEjbMethods(ejbPassivateList, marker);

    marker = null;
    createEjbMethods(noneList, marker);
  }

  protected void createCreateAndRemove() {
    AbstractList allMethods = bean.getEjbMethods();
    ArrayList creates = new ArrayList();
    ArrayList postCreates = new ArrayList();
    ArrayList removes = new ArrayList();


    EmtEjbMethod method = null;
    // Prefix match puts every ejbCreate and ejbPostCreate overload, such as "ejbCreateWithName",
    // in its group; ejbRemove must match exactly.
    for (Iterator i = allMethods.iterator(); i.hasNext(); ) {
      method = (EmtEjbMethod)i.next();
      if (method.getMethodName().startsWith("ejbCreate"))
        creates.add(method);
      if (method.getMethodName().startsWith("ejbPostCreate"))
        postCreates.add(method);
      if (method.getMethodName().equals("ejbRemove"))
        removes.add(method);
    }


    JotMarker marker = null;
    // Creates, then post-creates, then removes, each call starting from a null anchor.
    createEjbMethods(creates, marker);
    createEjbMethods(postCreates, marker);
    createEjbMethods(removes, marker);

  }

  protected void cleanup() {
    // Clears forceRename so a later run fails again on a file clash instead of overwriting.
    setForceRename(false);
  }

  public void finish() {
    // Commits the bean source opened by createHead, saves the node when there is one and ignores a
    // failed save, then releases the file.
    jp.commit(jsf);

    try {
      if (fileNode !=null)
        fileNode.save();
    }
    catch (Exception ex) {
    }
    jp.release(jsf);
  }

  /**
   * Opens the bean class for editing: rename the file when class or package changed, load the
   * source, set package and imports, find or create the class, apply the EJB interfaces, and strip
   * removed items. It sets the shared jp, jsf, jcs and fileNode used by the later steps.
   */
  protected void createHead() throws EmtException {
    int beanType = -1;
    String oldFileName = null;
    String newFileName = null;
    String newClassName = null;
    String oldClassStr = null;

    // jp is taken from the project again, so a generator built without a project works once one is
    // set.
    jp = project.getJotPackages();
    beanType = BEAN;
    fieldMarker = null;
    fileNode = null;

    oldClassStr = bean.getOriginalBeanClass();
    oldFileName = oldClassStr + ".java";

    // get our new class name
    newClassName = bean.getBeanClass();
    newFileName = newClassName + ".java";

    // A clash without forceRename passes back to the caller, as in createInterface.
    try {
      // A clash without forceRename passes to the caller; with it the target file is replaced.
      renameOnNameChange(beanType, newFileName, oldFileName);
    } catch (FileExistsException ex) {
      if (forceRename) {
        forceRenameOnNameChange(beanType, newFileName, oldFileName);
      }
      else {
        throw ex;
      }
    }

    fileNode = getFileNode(newFileName, beanType);
    addUrlToFileList(BEAN, fileNode.getUrl());

    jsf = jp.getSourceFile(fileNode.getUrl());
    // No source for the node: EmtException with message 0.
    if (jsf == null) {
      throw new EmtException(WriterMessages.getMessage(0));
    }
    jotInfo.setEjbSrcFile(jsf);

    // The class is looked up under the original name, before any class rename.
    jcs = (JotClassSource) jsf.getClass(oldClassStr);
    jotInfo.setEjbJotClassSource(jcs);


    // A null package puts the file in the default package.
    if (getPackage(beanType) != null)
      jsf.setPackage(getPackage(beanType));
    else
      jsf.setPackage(null);

    if (jsf.getImport("javax.ejb.*") == null) {
      jsf.addImport("javax.ejb.*");
    }

    if (this instanceof JbMessageDrivenBeanGenerator) {
      if (jsf.getImport("javax.jms.*") == null) {
        jsf.addImport("javax.jms.*");
      }

      if (jsf.getImport("javax.naming.*") == null) {
        jsf.addImport("javax.naming.*");
      }

    }

    // sync up imports
    reconcilePackageImports(jsf, beanType);

    // get the class source of the bean being refactored
    if (jcs == null) {
      // create a class
      jcs = jsf.addClass(null, false, newClassName, false);
    }
    else {
      // Created classes are plain classes; an existing one is renamed only when its name changed.
      if (!newClassName.equals(oldClassStr))
        jcs.setName(newClassName);
    }

    // A parent class is written as the superclass, and the interface and modifier setup below then
    // does not run.
    if (bean.getBeanParentClass() != null)
      jcs.setSuperclass(bean.getBeanParentClass());

    // No parent: entity beans become public abstract and implement EntityBean; session beans
    // public with SessionBean, plus SessionSynchronization when synchronous; message-driven beans
    // public with MessageDrivenBean and MessageListener.
    if (bean instanceof EmtEntityBean && bean.getBeanParentClass() == null) {
      jcs.setModifiers(Modifier.PUBLIC | Modifier.ABSTRACT);
      addInterface("EntityBean");
    }
    else if (bean instanceof EmtSessionBean && bean.getBeanParentClass() == null) {
      jcs.setModifiers(Modifier.PUBLIC);
      addInterface("SessionBean");

      EmtSessionBean sessionBean = (EmtSessionBean) bean;
      if (sessionBean.isSynchronous())
        addInterface("SessionSynchronization");
    }
    else if (bean instanceof EmtMessageDrivenBean && bean.getBeanParentClass() == null) {
      jcs.setModifiers(Modifier.PUBLIC);
      addInterface("MessageDrivenBean");
      addInterface("MessageListener");
    }

    ///////////////////////////////////////////////////////////////////////
    removeElements(jcs, false);
    ///////////////////////////////////////////////////////////////////////
  }

  /**
   * Renames the source file when its class or package name has changed.
   * @param type the file type
   * @param newFileName the new file name
   * @param oldFileName the original file name
   * @param silentCheck only check whether the rename is possible
   * @param overwriteOk delete an existing target file instead of failing
   * @throws FileExistsException if the target exists and may not be overwritten
   */
  protected void renameOnNameChange(int type, String newFileName,
                                  String oldFileName,
                                  boolean silentCheck,
                                  boolean overwriteOk) throws FileExistsException
  {
    // The two ...ClassName locals receive the current and original package of the file type. Null
    // file names or packages skip everything. Example: "OrderBean.java" moved from "a.b" to "a.c"
    // has equal names but different packages, so the file is renamed across packages.
    boolean compare1 = false;

    String newClassName = null;
    String oldClassName = null;

    switch(type) {
      case BEAN:
        newClassName = bean.getBeanPkg();
        oldClassName = bean.getOriginalBeanPkg();
        break;
      case HOME:
        newClassName = bean.getHomePkg();
        oldClassName = bean.getOriginalHomePkg();
        break;
      case REMOTE:
        newClassName = bean.getRemotePkg();
        oldClassName = bean.getOriginalRemotePkg();
        break;
      case LOCAL:
        newClassName = bean.getLocalPkg();
        oldClassName = bean.getOriginalLocalPkg();
        break;
      case LOCAL_HOME:
        newClassName = bean.getLocalHomePkg();
        oldClassName = bean.getOriginalLocalHomePkg();
        break;
      case PK:
        newClassName = bean.getPkPkg();
        oldClassName = bean.getOriginalPkPkg();
        break;
    }

    if (newFileName == null || oldFileName == null)
      return;

    if (newClassName == null || oldClassName == null)
      return;

    // check to see if the name is the same, no need to rename
    compare1 = newFileName.equals(oldFileName);
    boolean comparePkg = newClassName.equals(oldClassName);

    // Work happens only when the file name or the package differs.
    if (!compare1 || !comparePkg) {
      Url sourceUrl = BasicClassWizard.makeFileUrl(project,oldClassName,oldFileName);
      Url targetUrl = BasicClassWizard.makeFileUrl(project,newClassName,newFileName);

      Node oldNode = project.getNode(sourceUrl);

      // "remove" any nodes that will be renamed but then exist,
      boolean exists = false;
      // An existence check is made only when the target URL differs from the source URL.
      boolean sameUrl = sourceUrl.equals(targetUrl);
      if (!sameUrl) {
        exists = VFS.exists(targetUrl);
      }

      // Existing target: overwriteOk detaches its node and deletes the file unless silentCheck;
      // otherwise FileExistsException with message 2.
      if (exists) {
        if (overwriteOk) {
          if (!silentCheck) {
            // The node is detached from its parent before the file is deleted.
            Node newNode = project.findNode(targetUrl);
            if (newNode.getParent() != null) {
              newNode.setParent(null);
            }
           EmtUtil.deleteUrl(project, targetUrl);
          }
        }
        else {
          throw new FileExistsException(WriterMessages.getMessage(2));
        }
      }

      // silentCheck stops before any change, so a test run only reports clashes.
      if (!silentCheck) {
        EmtUtil.renameUrl(project, sourceUrl, targetUrl);
      }
    }

  }
  protected void forceRenameOnNameChange(int type, String newFileName, String oldFileName) throws FileExistsException {
    // Forced rename: deletes an existing target, then renames.
    renameOnNameChange(type, newFileName, oldFileName, false, true);
  }

  protected void testRenameOnNameChange(int type, String newFileName, String oldFileName) throws FileExistsException {
    // Test only: reports a clash, changes nothing.
    renameOnNameChange(type, newFileName, oldFileName, true, false);
  }

  protected void renameOnNameChange(int type, String newFileName, String oldFileName) throws FileExistsException {
    // Plain rename that throws on a clash.
    renameOnNameChange(type, newFileName, oldFileName, false, false);
  }


  protected void addUrlToFileList(int type, Url url) {
    // Records the URL in both ejbFileList and the model, and refreshes the descriptor name in
    // ejbFileList on every call.
    ejbFileList.setDdName(bean.getDdName());

    switch (type) {
      case BEAN:
        ejbFileList.setBeanUrl(url);
        bean.setBeanFileUrl(url);
        break;

      case HOME:
        ejbFileList.setHomeInterfaceUrl(url);
        bean.setHomeFileUrl(url);
        break;

      case REMOTE:
        ejbFileList.setRemoteInterfaceUrl(url);
        bean.setRemoteFileUrl(url);
        break;

      case LOCAL:
        ejbFileList.setLocalInterfaceUrl(url);
        bean.setLocalFileUrl(url);
        break;

      case LOCAL_HOME:
        ejbFileList.setLocalHomeInterfaceUrl(url);
        bean.setLocalHomeFileUrl(url);
        break;

      case PK:
        ejbFileList.setPrimaryKeyUrl(url);
        bean.setPkFileUrl(url);
        break;
    }
  }


  /**
   * Adds iName to jcs's implements list unless a listed interface resolves to a class whose name
   * ends with iName; any listed interface type that does not resolve to a class also stops the
   * add.
   */
  protected void addInterface(String iName) {
    JotType [] jt = null;
    JotClass jotClass = null;
    boolean addInterface = false;

    jt = jcs.getInterfaces();

    // The loop never resets addInterface, so one match anywhere in the list decides it.
    for (int i=0; i<jt.length; i++) {
      jotClass = jt[i].getJotClass();
      if (jotClass == null) {
        addInterface = true;
      }
      else {
        if (jotClass.getName().endsWith(iName)) {
          addInterface = true;
        }
      }
    }

    if (!addInterface)
      jcs.addInterface(null, false, iName);
  }

public boolean isStateful() {
  return isStateful;
}

/**
 * Setter for isStateful despite its name.
 */
public void isStateful(boolean stateful) {
  isStateful = stateful;
}

  /**
   * Finds or creates the node for the given file name, such as "OrderBean.java", in the type's
   * current package; any failure becomes EmtException with message 1.
   */
  public FileNode getFileNode(String className, int type) throws
      EmtException {

    FileNode fileNode = null;
    try {
      fileNode = EmtUtil.createNode(project, getPackage(type), className);
    } catch (Exception ex) {
      throw new EmtException(WriterMessages.getMessage(1));
    }
    return fileNode;
  }

  public JBProject getProject() {
    return project;
  }

  public void setProject(JBProject project) {
    this.project = project;
  }


  public EmtEnterpriseJavaBean getBean() {
    return bean;
  }

  public void setBean(EmtEnterpriseJavaBean bean) {
    this.bean = bean;
  }


  public IEjbJar updateDD() throws EmtException {
    // Applies the model to the descriptor and returns the same iEjbJar given to the constructor,
    // now modified.
    createDeploymentDescriptor();
    return iEjbJar;
  }

  /**
   * Subclasses write out all files for their bean kind and return the file list.
   */
  public abstract EjbFileList generate() throws EmtException;


  public void setStandAlone(boolean standAlone) {
    this.standAlone = standAlone;
  }

  public boolean getForceRename() {
    return forceRename;
  }

  public void setForceRename(boolean forceRename) {
    // Also cleared by cleanup.
    this.forceRename = forceRename;
  }


  public JbEnterpriseJavaBeanGenerator(EmtEnterpriseJavaBean bean,
                                       JBProject project,
                                       IEjbJar iEjbJar) {
    // bean must be non-null, as it is used throughout; a null project leaves jp null until
    // createHead.
    this.bean = bean;
    this.project = project;
    this.iEjbJar = iEjbJar;
    jotInfo = new JotInfo20();
    standAlone = false;
    if (this.project != null)
      this.jp = project.getJotPackages();
    this.forceRename = false;

    // ejbFileList mirrors the model: interfaces the bean lacks get a null package and a null class
    // name, which getInterfaceClassName reads as "not generated".
    ejbFileList = new EjbFileList(project);
    ejbFileList.setBeanPkg(bean.getBeanPkg());

    // the packages of interfaces the bean doesn't have are reset to null
    if (bean.hasRemoteInterface())
      ejbFileList.setRemotePkg(bean.getRemotePkg());
    else
      ejbFileList.setRemotePkg(null);

    if (bean.hasLocalInterface())
      ejbFileList.setLocalPkg(bean.getLocalPkg());
    else
      ejbFileList.setLocalPkg(null);

    if (bean.hasHomeInterface())
      ejbFileList.setHomePkg(bean.getHomePkg());
    else
      ejbFileList.setHomePkg(null);

    if (bean.hasLocalHomeInterface())
      ejbFileList.setLocalHomePkg(bean.getLocalHomePkg());
    else
      ejbFileList.setLocalHomePkg(null);

    // Key package and key class are copied whether or not the bean has a primary key.
    ejbFileList.setPkPkg(bean.getPkPkg());
    ejbFileList.setName(bean.getName());
    ejbFileList.setBean(bean.getBeanClass());

    // If the user wants it removed make it null
    if (bean.hasRemoteInterface())
      ejbFileList.setRemoteInterface(bean.getRemoteClass());
    else
      ejbFileList.setRemoteInterface(null);


    if (bean.hasLocalInterface())
      ejbFileList.setLocalInterface(bean.getLocalClass());
    else
      ejbFileList.setLocalInterface(null);

    if (bean.hasHomeInterface())
      ejbFileList.setHomeInterface(bean.getHomeClass());
    else
      ejbFileList.setHomeInterface(null);

    if (bean.hasLocalHomeInterface())
      ejbFileList.setLocalHomeInterface(bean.getLocalHomeClass());
    else
      ejbFileList.setLocalHomeInterface(null);

    ejbFileList.setPrimaryKey(bean.getPkClass());


    // Bean kind and the model's parent node are copied as given.
    ejbFileList.setBeanType(bean.getBeanType());

    // copy the parent node from the emt model
    ejbFileList.setParentNode(bean.getParentNode());
    // The newClassName field starts null; the creating methods use their own locals of the same
    // name.
    this.newClassName = null;
  }

}
