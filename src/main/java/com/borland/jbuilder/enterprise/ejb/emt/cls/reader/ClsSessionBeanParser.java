package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;
import com.borland.jbuilder.node.JBProject;

/**
 * Parses session beans from class paths.
 *
 */
public class ClsSessionBeanParser extends ClsEnterpriseJavaBeanParser
{
  public void updateFromDeploymentDescriptor()
  {
    super.updateFromDeploymentDescriptor();

    // Reads the session type before setSynchronized runs, since that method compares it and would
    // fail on a null type.
    EmtSessionBean emtBean = (EmtSessionBean) this.bean;
    ISessionBean iBean = (ISessionBean) this.bean.getIEnterpriseBean();

    emtBean.setSessionType(iBean.getSessionType());
    emtBean.setTransactionType(((IEnterpriseBean) iBean).getTransactionType());

    emtBean.setJndiHomeName(((IAccessibleBean) iBean).getJndiHomeName());
    emtBean.setJndiLocalHomeName(((IAccessibleBean) iBean).getJndiLocalHomeName());

    // Runs after the session fields are set, so accessible-bean handling sees the updated bean.
    accessibleUpdateFromDeploymentDescriptor();
  }

  /**
   * Sets the isSynchronous property of a stateful session bean when the bean
   * has all three SessionSynchronization methods:
   * afterBegin (), beforeCompletion (), afterCompletion ().
   * For any other session type these methods are removed.
   */
  public void setSynchronized()
  {

    // Only acts when all three methods are present; if any is missing the bean is left unchanged.
    if (bean.getBusinessMethod("afterBegin") != null &&
        bean.getBusinessMethod("beforeCompletion") != null &&
        bean.getBusinessMethod("afterCompletion") != null)
    {

      // The session type must already be set, because a null type throws here.
      if (((EmtSessionBean) bean).getSessionType().equals(EmtSessionBean.STATEFUL))
      {
        ((EmtSessionBean) bean).isSynchronous(true);
      }
      else
      {
        // remove the following business methods...
        bean.removeBusinessMethod(bean.getBusinessMethod("afterBegin"));
        bean.removeBusinessMethod(bean.getBusinessMethod("beforeCompletion"));
        bean.removeBusinessMethod(bean.getBusinessMethod("afterCompletion"));
      }
    }
  }

  /**
   * A failure in the base parse is only printed, so the bean is still updated from the descriptor
   * afterwards.
   */
  public void parse() throws EmtException
  {
    try
    {
      super.parse();
    }
    catch (EmtException e)
    {
      e.printStackTrace();
    }

    // Must run before setSynchronized, which relies on the session type set here.
    updateFromDeploymentDescriptor();
    setSynchronized();
  }

  /**
   * Initialize the parser for the given bean file.
   *
   * @param bean a class path bean
   * @param prj  the project
   */
  public ClsSessionBeanParser(EmtEnterpriseJavaBean bean, JBProject prj)
  {
    super(bean, prj);
  }
}
