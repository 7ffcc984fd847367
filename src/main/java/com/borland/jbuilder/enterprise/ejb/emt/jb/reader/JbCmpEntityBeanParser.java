/*
 * Abstract base of the two Cmp entity parsers, whose parse and constructor only pass through to
 * JbEntityBeanParser. That parse runs the inherited parse and then the deployment-descriptor
 * update.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

public abstract class JbCmpEntityBeanParser extends JbEntityBeanParser {

   public void parse(EjbFileList ejbFileList) throws EmtException {
      super.parse(ejbFileList);
   }

   public JbCmpEntityBeanParser(EmtEnterpriseJavaBean bean, JBProject jbProject) {
      super(bean, jbProject);
   }
}
