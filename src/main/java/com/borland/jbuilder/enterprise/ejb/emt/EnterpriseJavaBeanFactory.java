/*
 * Contract for building an EmtEnterpriseJavaBean from two names, an int bean type, a data source
 * and an IEnterpriseBean.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEnterpriseBean;

public interface EnterpriseJavaBeanFactory {
  EmtEnterpriseJavaBean createEnterpriseJavaBean (String beanName, String amane,
    int beanType,EmtDataSource dataSource, IEnterpriseBean ieb)
    throws EmtException;
}
