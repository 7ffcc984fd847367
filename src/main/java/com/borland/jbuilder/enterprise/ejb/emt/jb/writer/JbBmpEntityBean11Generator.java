package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.node.JBProject;

/**
 * Generator for EJB 1.1 entity beans with bean-managed persistence; their descriptor is the same
 * as for EJB 2.0 ones.
 */
public class JbBmpEntityBean11Generator extends JbBmpEntityBean20Generator {

  /**
   * Everything is inherited, so a change to the 2.0 BMP generator also changes the 1.1 output.
   */
  public JbBmpEntityBean11Generator(EmtEnterpriseJavaBean emtBean, JBProject project, IEjbJar ejbJar) {
    super(emtBean, project, ejbJar);
  }
}
