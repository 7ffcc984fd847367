/*
 * Stand-in for the verifier of the maker's module library (com.borland.enterprise.module), which can't be had:
 * checks an EJB module's descriptors for what an application server would refuse: beans without
 * a name or with a name used twice, classes that can't be found, required elements left out and
 * references to beans the module does not have.
 */
package com.borland.enterprise.module.verify;

import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.reflection.IReflector;
import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IContainerTrans;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbMethod;
import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.ISessionBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Verifier
{
  private final IModule module;
  private final IReflector reflector;

  public Verifier(IModule module, IReflector reflector)
  {
    this.module = module;
    this.reflector = reflector;
  }

  public void doVerify(VerifyRole role, IVerifyCallback callback)
  {
    callback.start(module, role);
    IEjbJar jar = (IEjbJar) module.getXmlRoot(false);
    Set names = new HashSet();
    int count = 0;
    for (Iterator i = jar.getEjbList().iterator(); i.hasNext(); count++) {
      IEnterpriseBean bean = (IEnterpriseBean) i.next();
      String name = bean.getEjbName();
      if (name == null || name.length() == 0) {
        error(callback, "An enterprise bean has no ejb-name");
        name = "?";
      }
      else if (!names.add(name))
        error(callback, "The ejb-name " + name + " is used by more than one bean");
      checkClass(callback, name, "ejb-class", bean.getEjbClass(), true);
      if (bean instanceof IAccessibleBean) {
        IAccessibleBean ab = (IAccessibleBean) bean;
        if (ab.getHome() == null && ab.getLocalHome() == null)
          error(callback, "Bean " + name + " has neither a home nor a local home interface");
        checkClass(callback, name, "home", ab.getHome(), false);
        checkClass(callback, name, "remote", ab.getRemote(), ab.getHome() != null);
        checkClass(callback, name, "local-home", ab.getLocalHome(), false);
        checkClass(callback, name, "local", ab.getLocal(), ab.getLocalHome() != null);
      }
      if (bean instanceof ISessionBean && ((ISessionBean) bean).getSessionType() == null)
        error(callback, "Session bean " + name + " has no session-type");
      if (bean instanceof IEntityBean) {
        IEntityBean eb = (IEntityBean) bean;
        if (eb.getPersistenceType() == null)
          error(callback, "Entity bean " + name + " has no persistence-type");
        checkClass(callback, name, "prim-key-class", eb.getPrimKeyClass(), true);
      }
    }
    List refs = new ArrayList();
    for (Iterator i = jar.getEjbList().iterator(); i.hasNext(); ) {
      IEnterpriseBean bean = (IEnterpriseBean) i.next();
      refs.addAll(bean.getEjbRefList());
      refs.addAll(bean.getEjbLocalRefList());
    }
    for (Iterator i = refs.iterator(); i.hasNext(); ) {
      IEjbRefCommon ref = (IEjbRefCommon) i.next();
      String link = ref.getEjbLink();
      if (link != null && !names.contains(link))
        callback.log(new VerifyResult(VerifyResult.WARNING, "The reference " + ref.getEjbRefName()
                                      + " links to " + link + ", which is not a bean of this module"));
    }
    for (Iterator i = jar.getContainerTransList().iterator(); i.hasNext(); ) {
      IContainerTrans trans = (IContainerTrans) i.next();
      if (trans.getTransAttribute() == null)
        error(callback, "A container-transaction has no trans-attribute");
      for (Iterator j = trans.getMethodList().iterator(); j.hasNext(); ) {
        String ejbName = ((IEjbMethod) j.next()).getEjbName();
        if (!names.contains(ejbName))
          error(callback, "A container-transaction names the bean " + ejbName + ", which the module does not have");
      }
    }
    callback.log(new VerifyResult(VerifyResult.INFO, count + " enterprise bean(s) verified"));
    callback.end(module, role);
  }

  private void checkClass(IVerifyCallback callback, String bean, String element, String className, boolean required)
  {
    if (className == null || className.length() == 0) {
      if (required)
        error(callback, "Bean " + bean + " has no " + element);
      return;
    }
    try {
      reflector.loadClass(className);
    }
    catch (Throwable ex) {
      error(callback, "The " + element + " class " + className + " of bean " + bean + " cannot be found");
    }
  }

  private static void error(IVerifyCallback callback, String message)
  {
    callback.log(new VerifyResult(VerifyResult.ERROR, message));
  }
}
