/*
 * Concrete entity-bean parser that JbEmtReader.read picks for bean type 4418. Its parse passes
 * straight to JbBmpEntityBeanParser, so it runs the shared entity parse with no extra steps.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

public class JbBmpEntityBean20Parser extends JbBmpEntityBeanParser {

   public void parse(EjbFileList ejbFileList) throws EmtException {
      super.parse(ejbFileList);
   }

   public JbBmpEntityBean20Parser(EmtEnterpriseJavaBean bean, JBProject jbProject) {
      super(bean, jbProject);
   }
}
