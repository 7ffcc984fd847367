package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IQuery;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.node.JBProject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Generator for entity beans with bean-managed persistence: the bean keeps its own fields and data
 * access code, so no abstract accessors or select methods are made, and the descriptor says
 * persistence-type Bean, without cmp fields, cmp version or queries.
 */
public class JbBmpEntityBean20Generator extends JbCmpEntityBean20Generator {

  public JbBmpEntityBean20Generator(EmtEnterpriseJavaBean emtBean, JBProject project, IEjbJar ejbJar) {
    super(emtBean, project, ejbJar);
  }

  protected void createSettersAndGetters() {
  }

  protected void createSelectMethods() {
  }

  public void createDeploymentDescriptor() {
    super.createDeploymentDescriptor();
    IEntityBean newBean = (IEntityBean) bean.getIEnterpriseBean();
    // For stand-alone generation, persistence type and cmp version stay as the superclass set
    // them. Cmp fields and queries are removed in both cases.
    if (!standAlone) {
      newBean.setPersistenceTypeEnum(EnumPersistenceType.BEAN);
      newBean.setCmpVersion(null);
    }
    // Removal walks a copy of the list, so removing entries does not disturb the iteration.
    for (Iterator i = new ArrayList(newBean.getCmpFieldList()).iterator(); i.hasNext(); )
      newBean.removeCmpField((ICmpField) i.next());
    for (Iterator i = new ArrayList(newBean.getQueryList()).iterator(); i.hasNext(); )
      newBean.removeQuery((IQuery) i.next());
  }
}
