/*
 * Generates a message-driven bean's source and deployment descriptor by running the inherited
 * generator steps in a fixed order, and does nothing when the bean has parsing errors. Unlike the
 * session bean generator, it creates no interfaces and emits no setters or getters.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

public class JbMessageDrivenBeanGenerator extends JbEnterpriseJavaBeanGenerator {

  public JbMessageDrivenBeanGenerator(EmtEnterpriseJavaBean emtBean, JBProject project, IEjbJar ejbJar) {
    super(emtBean, project, ejbJar);
  }

  public void createDeploymentDescriptor() {
    super.createDeploymentDescriptor();
  }

  /**
   * Left empty, so the setter and getter step of createBean adds nothing for this bean type.
   */
  protected void createSettersAndGetters() {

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
    if (bean.getParsingErrors() == null) {
      createBean();
      createDeploymentDescriptor();
      syncBean();
      cleanup();
    }
    return ejbFileList;
  }
}
