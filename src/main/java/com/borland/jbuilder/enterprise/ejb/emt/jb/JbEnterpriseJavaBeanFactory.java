/*
 * Creates the concrete bean model for a bean-type code: session, entity or message-driven, as the
 * case comments mark. Any other code throws EmtException with the invalid-EJB-type message. The
 * descriptor argument is cast to the interface matching the chosen type, so a descriptor of
 * another kind fails with a ClassCastException. The data source is passed only to entity beans.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtDataSource;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EnterpriseJavaBeanFactory;

public class JbEnterpriseJavaBeanFactory implements EnterpriseJavaBeanFactory {

  public EmtEnterpriseJavaBean createEnterpriseJavaBean(String name, String packageName,int logicCondition,EmtDataSource emtDataSource,IEnterpriseBean bean) throws EmtException {
    EmtEnterpriseJavaBean emtEnterpriseJavaBean;
    switch (logicCondition) {
      // session bean
      case 4608:
       // Uses the four-argument session constructor, which always adds the standard session
       // methods.
       emtEnterpriseJavaBean = new JbEmtSessionBean(name, packageName, logicCondition, (ISessionBean)bean);
       break;
      // entity bean
      case 4417:
        emtEnterpriseJavaBean =  new JbEmtEntityBean(name, packageName, emtDataSource, logicCondition, (IEntityBean)bean);
        break;
      // message-driven bean
      case 5120:
        emtEnterpriseJavaBean =  new JbEmtMessageDrivenBean(name, packageName,(IMessageDrivenBean)bean);
        break;
      default:
        throw new EmtException(ResMessages.getMessage(ResMessages.INVALID_EJB_TYPE));
    }
    return emtEnterpriseJavaBean;
  }

  public JbEnterpriseJavaBeanFactory() {}



}
