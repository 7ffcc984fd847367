/*
 * Generates a session bean's class, its interfaces and its deployment descriptor entry from the
 * parsed bean model, using steps inherited from the base generator. generate runs them only when
 * the bean has no parsing errors, and returns the shared file list in both cases, unchanged when
 * nothing ran. The descriptor step copies the session type and transaction type. Outside
 * standalone mode it also copies the JNDI names and the fully qualified interface names.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

/**
 * Generator for session beans.
 */
public class JbSessionBeanGenerator extends JbEnterpriseJavaBeanGenerator {

  public JbSessionBeanGenerator(EmtEnterpriseJavaBean emtBean, JBProject project, IEjbJar ejbJar) {
    super(emtBean, project, ejbJar);
  }

  public void createDeploymentDescriptor() {
    super.createDeploymentDescriptor();
    // Both casts assume the model is an EmtSessionBean and its descriptor element an ISessionBean;
    // any other type throws ClassCastException.
    EmtSessionBean sessionBean = (EmtSessionBean) bean;
    ISessionBean iSessionBean = (ISessionBean) bean.getIEnterpriseBean();
    iSessionBean.setSessionType(sessionBean.getSessionType());
    
    ((IEnterpriseBean) iSessionBean).setTransactionType(sessionBean.getTransactionType());

       // Each name is written when the matching interface exists and set to null otherwise, so an
       // interface dropped from the bean also loses its descriptor entry. Interface names are
       // joined as package, dot, class; for example, package "a.b" and class "FooHome" give
       // "a.b.FooHome".
       if(! standAlone) {//JNDI names and interface classes are only set when not standalone.
        if (bean.hasHomeInterface()) ((IAccessibleBean) iSessionBean).setJndiHomeName(sessionBean.getJndiHomeName());
        else ((IAccessibleBean) iSessionBean).setJndiHomeName((String) null);

        if (bean.hasLocalHomeInterface()) ((IAccessibleBean) iSessionBean).setJndiLocalHomeName(sessionBean.getJndiLocalHomeName());
        else ((IAccessibleBean) iSessionBean).setJndiLocalHomeName((String) null);

        IEnterpriseBean accessBean = bean.getIEnterpriseBean();
        if (bean.hasHomeInterface()) ((IAccessibleBean) accessBean).setHome(sessionBean.getHomePkg() + "." + sessionBean.getHomeClass());
        else ((IAccessibleBean) accessBean).setHome(null);
        if (bean.hasRemoteInterface()) ((IAccessibleBean) accessBean).setRemote(sessionBean.getRemotePkg() + "." + sessionBean.getRemoteClass());
        else ((IAccessibleBean) accessBean).setRemote(null);
        if (bean.hasLocalInterface()) ((IAccessibleBean) accessBean).setLocal(sessionBean.getLocalPkg() + "." + sessionBean.getLocalClass());
        else ((IAccessibleBean) accessBean).setLocal((String) null);
        if (bean.hasLocalHomeInterface()) ((IAccessibleBean) accessBean).setLocalHome(sessionBean.getLocalHomePkg() + "." + sessionBean.getLocalHomeClass());
        else  ((IAccessibleBean) accessBean).setLocalHome(null);
      } 
  }

  public void createBean() throws EmtException {
      createHead();
      createMemberDeclarations();
      createSettersAndGetters();
      createCreateAndRemove();
      createBusinessMethods();
      createEjbMethods();
      createMiscMethods();
      finish();
  }

  public EjbFileList generate() throws EmtException {
    if (bean.getParsingErrors() == null){
      createBean();
      createInterfaces();
      createDeploymentDescriptor();
      syncBean();
      cleanup();
    }
    return ejbFileList;
  }

}
