package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.JBProject;

/**
 * Generator for EJB 2.0 entity beans with container-managed persistence: abstract accessors,
 * select methods, cmp fields and queries.
 */
public class JbCmpEntityBean20Generator extends JbEntityBeanGenerator {

  public JbCmpEntityBean20Generator(EmtEnterpriseJavaBean emtBean, JBProject project, IEjbJar ejbJar) {
    super(emtBean, project, ejbJar);
  }

  /**
   * Nothing is generated while the bean has parsing errors; the interfaces come after the bean and
   * before the descriptor, which records their class names.
   */
  public EjbFileList generate() throws EmtException {
    if (bean.getParsingErrors() == null) {
      createBean();
      createInterfaces();
      createDeploymentDescriptor();
      syncBean();
      cleanup();
    }
    // The file list is returned even when parsing errors stopped generation, in which case it is
    // left as it was.
    return ejbFileList;
  }
}
