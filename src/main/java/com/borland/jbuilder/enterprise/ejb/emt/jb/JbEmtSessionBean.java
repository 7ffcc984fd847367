/*
 * Session bean model whose default type is stateless. isSynchronous(true) makes the bean stateful
 * and adds the afterBegin, beforeCompletion and afterCompletion(boolean committed) business
 * methods if they are missing. isSynchronous(false) removes whichever of them exist.
 * setSessionType to STATELESS first turns synchronization off, and any other type is stored
 * without touching the callbacks. The constructor can build standard scaffolding: an immutable
 * sessionContext field hidden from every interface, an immutable setSessionContext method, and the
 * ejbActivate, ejbPassivate, ejbCreate and ejbRemove methods, with ejbCreate exposed on the home
 * and local home interfaces.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBeanComponent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;

public class JbEmtSessionBean extends JbEmtEnterpriseJavaBean implements EmtSessionBean {

  boolean synchronous;
  String sessionType = STATELESS;

  public void fire() {
    fire(1120);
  }
  
  public void updateInformation() {}

  public boolean isSynchronous() {
    return synchronous;
  }

  /**
   * Returns early when unchanged, so callbacks are neither added twice nor removed again.
   */
  public void isSynchronous(boolean b) {
    if (b == synchronous) {
      return;
    }
    if (b) {
      sessionType = STATEFUL;
      try {
        // Each callback is looked up by signature first, so re-enabling never creates a duplicate.
        // A failure is printed, and the flag is still updated below.
        EmtBusinessMethod m = getBusinessMethod(EmtUtil.getSignature("afterBegin", null));
        if (m == null) {
          m = addBusinessMethod("afterBegin", "void", null, null, 1);
        }
        m = getBusinessMethod(EmtUtil.getSignature("beforeCompletion", null));
        if (m == null) {
          m = addBusinessMethod("beforeCompletion", "void", null, null, 1);
        }
        String p = "boolean committed";
        m = getBusinessMethod(EmtUtil.getSignature("afterCompletion", p));
        if (m == null) {
          m = addBusinessMethod("afterCompletion", "void", null, p, 1);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      EmtBusinessMethod b1 = getBusinessMethod(EmtUtil.getSignature("afterBegin", null));
      EmtBusinessMethod b2 = getBusinessMethod(EmtUtil.getSignature("beforeCompletion", null));
      EmtBusinessMethod b3 = getBusinessMethod(EmtUtil.getSignature("afterCompletion", "boolean committed"));
      if (b1 != null) {
        removeBusinessMethod(b1);
      }
      if (b2 != null) {
        removeBusinessMethod(b2);
      }
      if (b3 != null) {
        removeBusinessMethod(b3);
      }
    }
    // Set after the methods are added or removed, and followed by a single bean-level change
    // event.
    synchronous = b;
    fire();
  }

  public void setSessionType(String s) {
    if (s == null) {
      return;
    }
    if (sessionType != null && s.equals(sessionType)) {
      return;
    }
    // Turning synchronization off leaves sessionType untouched, so the new type is assigned
    // afterwards.
    if (s.equals(STATELESS)) {
      isSynchronous(false);
    }
    sessionType = s;
    fire();
  }

  public String getSessionType() {
    return sessionType;
  }

  public JbEmtSessionBean(String name,
                          String packageName,
                          int logicCondition,
                          boolean addBasicSessionMethods,
                          ISessionBean sessionBean) throws EmtException {

    // The bean starts with no parent node.
    super(name, null, packageName, logicCondition, sessionBean);
    if (addBasicSessionMethods) {
      try {
        EmtEntityField sessionContext = (EmtEntityField) this.addField("sessionContext", "SessionContext");
        sessionContext.inRemote(false);
        sessionContext.inLocal(false);
        sessionContext.inHome(false);
        sessionContext.inLocalHome(false);
        sessionContext.isPersisted(false);
        sessionContext.isImmutable(true);

        EmtBusinessMethod setSessionContextMethod =
            this.addBusinessMethod("setSessionContext",
                                   "void",
                                   null,
                                   null,
                                   1);
        setSessionContextMethod.inRemote(false);
        setSessionContextMethod.inLocal(false);
        setSessionContextMethod.addStatement("this.sessionContext = sessionContext");
        // Parameters and body are set while the method is still mutable, and it is made immutable
        // only afterwards.
        setSessionContextMethod.setParameters("SessionContext sessionContext");
        setSessionContextMethod.isImmutable(true);

        this.addEjbMethod("ejbActivate",
                          "void",
                          null,
                          null,
                          1);
        this.addEjbMethod("ejbPassivate",
                          "void",
                          null,
                          null,
                          1);
        EmtBeanComponent ejbCreate = this.addEjbMethod("ejbCreate",
                                                        "void",
                                                        "CreateException",
                                                        null,
                                                        1);
        // ejbCreate is the only lifecycle method also exposed on the home and local home
        // interfaces.
        ejbCreate.inHome(true);
        ejbCreate.inLocalHome(true);

        this.addEjbMethod("ejbRemove",
                          "void",
                          null,
                          null,
                          1);
        this.hasOnlyRemoteInterface();
        sessionType = EmtSessionBean.STATELESS;
        isSynchronous(false);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    updateClassNames();
    updateInformation();
  }

  public JbEmtSessionBean(String name,
                          String packageName,
                          int logicCondition,
                          ISessionBean sessionBean) throws EmtException {
    // Defaults to building the standard session scaffolding.
    this(name, packageName, logicCondition, true, sessionBean);
  }
}
