package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

/**
 * Message driven bean parser. It refreshes the bean from the deployment descriptor after the base parse.
 */
public class JbMessageDrivenBeanParser extends JbEnterpriseJavaBeanParser {

   public void parse(EjbFileList ejbFileList) throws EmtException {
      super.parse(ejbFileList);
      updateFromDeploymentDescriptor();
   }

   public JbMessageDrivenBeanParser(EmtEnterpriseJavaBean bean, JBProject project) {
      super(bean, project);
   }

}
