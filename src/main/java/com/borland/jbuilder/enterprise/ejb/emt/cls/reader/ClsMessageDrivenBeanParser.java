/*
 * Parses a message-driven bean: the shared class scan runs first, then descriptor data is applied,
 * so transaction attributes reach the EJB methods the scan added.
 */
package com.borland.jbuilder.enterprise.ejb.emt.cls.reader;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.node.JBProject;

public class ClsMessageDrivenBeanParser extends ClsEnterpriseJavaBeanParser {
  public void parse() throws EmtException {
    super.parse();
    updateFromDeploymentDescriptor();
  }

  public ClsMessageDrivenBeanParser(EmtEnterpriseJavaBean _bean,JBProject _project) {
    super(_bean,_project);
  }
}
