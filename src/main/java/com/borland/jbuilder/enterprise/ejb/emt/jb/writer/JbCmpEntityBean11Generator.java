package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.node.JBProject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generator for EJB 1.1 entity beans with container-managed persistence: the persisted fields are
 * plain fields of the bean class, so no abstract accessors or select methods are made, and the
 * descriptor says cmp-version 1.x without queries.
 */
public class JbCmpEntityBean11Generator extends JbCmpEntityBean20Generator {

  public JbCmpEntityBean11Generator(EmtEnterpriseJavaBean emtBean, JBProject project, IEjbJar ejbJar) {
    super(emtBean, project, ejbJar);
  }

  protected void createSettersAndGetters() {
  }

  protected void createSelectMethods() {
  }

  public void createDeploymentDescriptor() {
    super.createDeploymentDescriptor();
    IEntityBean newBean = (IEntityBean) bean.getIEnterpriseBean();
    // Stand-alone output keeps the cmp version the superclass wrote. Queries are removed in both
    // cases.
    if (!standAlone)
      newBean.setCmpVersion(EnumCmpVersion.ONE_X.getText());
    // The loop iterates a copy, so removeQuery does not disturb the walk.
    for (Iterator i = new ArrayList(newBean.getQueryList()).iterator(); i.hasNext(); )
      newBean.removeQuery((IQuery) i.next());
  }
}
