package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

/**
 * Session bean parsing: after the base parse, the session type, transaction type, JNDI names and
 * interfaces are taken from the deployment descriptor, and a stateful bean with the three
 * synchronization callbacks is marked synchronous.
 */
public class JbSessionBeanParser extends JbEnterpriseJavaBeanParser {

   protected void updateFromDeploymentDescriptor() {
      super.updateFromDeploymentDescriptor();
      EmtSessionBean emtBean = (EmtSessionBean) bean;
      // The casts assume the parser was built for a session bean. Any other bean fails here with a
      // ClassCastException.
      ISessionBean iBean = (ISessionBean) bean.getIEnterpriseBean();

      // The session type is set before synchronization is looked at, which compares it.
      if (iBean.getSessionType() != null)
         emtBean.setSessionType(iBean.getSessionType());
      if (iBean.getTransactionType() != null)
         emtBean.setTransactionType(iBean.getTransactionType());
      // JNDI names are copied even when null. The session and transaction types above keep their
      // parsed values when the descriptor has none.
      emtBean.setJndiHomeName(((IAccessibleBean) iBean).getJndiHomeName());
      emtBean.setJndiLocalHomeName(((IAccessibleBean) iBean).getJndiLocalHomeName());
      accessibleUpdateFromDeploymentDescriptor();

      // The bean needs all three callbacks as business methods and must be stateful. Otherwise the
      // flag is left as it was; it is never cleared here.
      if (EmtSessionBean.STATEFUL.equals(emtBean.getSessionType())
          && bean.getBusinessMethod("afterBegin") != null
          && bean.getBusinessMethod("beforeCompletion") != null
          && bean.getBusinessMethod("afterCompletion") != null)
         emtBean.isSynchronous(true);
   }

   public void parse(EjbFileList ejbFileList) throws EmtException {
      super.parse(ejbFileList);
      // Deployment descriptor data is applied after the base parse, so it overrides what came from
      // source.
      updateFromDeploymentDescriptor();
   }

   public JbSessionBeanParser(EmtEnterpriseJavaBean bean, JBProject project) {
      super(bean, project);
   }
}
