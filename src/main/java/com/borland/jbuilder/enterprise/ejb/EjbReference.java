/*
 * Wraps one enterprise bean from a deployment descriptor together with its ejb-jar, project and an
 * optional group file node. It answers what kind of bean it is (stateless or stateful session,
 * bean- or container-managed entity, message-driven), its JNDI home name and its CMP
 * field-to-column mappings. It finds the bean's Java source nodes through EjbGrpUtils, passing
 * itself in. The constructors take the ejb-jar from the bean when none is given.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.ICmpField;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.api.enum_.EnumSessionType;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EjbReference {
  /**
   * Null when the reference was built from a project rather than a group file node.
   */
  private EJBGRPFileNode node;
  private Project project;
  private IEjbJar ejbJar;
  private IEnterpriseBean bean;

  /**
   * Delegates entirely to EjbGrpUtils, which builds the references from the group file.
   */
  public static EjbReference[] getEjbReferences(EJBGRPFileNode egrpfn) {
    return EjbGrpUtils.getEjbDescriptors(egrpfn);
  }

  /**
   * Adds the given node and its Java file display children to the list.
   */
  private void collectJavaNodes(ArrayList ar, JavaFileNode fn) {
    // Null nodes are skipped. The node itself is added without a duplicate check, but its display
    // children are added only when not already listed.
    if (fn == null) return;
    ar.add(fn);
    Node[] nodes = fn.getDisplayChildren();
    for (int i = 0; i < nodes.length; i++) {
      // Only direct display children are collected, not deeper descendants.
      if (nodes[i] instanceof JavaFileNode && !ar.contains(nodes[i])) {
        ar.add(nodes[i]);
      }
    }
  }

  /**
   * Result order is bean, remote, local, home, local home, primary key and abstract base, each
   * followed by its Java display children. Nodes that resolve to null are left out.
   */
  public JavaFileNode[] getEjbNodes() {
    ArrayList ar = new ArrayList();
    collectJavaNodes(ar, getBeanNode());
    collectJavaNodes(ar, getRemoteNode());
    collectJavaNodes(ar, getLocalNode());
    collectJavaNodes(ar, getHomeNode());
    collectJavaNodes(ar, getLocalHomeNode());
    collectJavaNodes(ar, getPrimaryKeyNode());
    collectJavaNodes(ar, EjbGrpUtils.getAbstractBaseNode(this));
    return (JavaFileNode[]) ar.toArray(new JavaFileNode[ar.size()]);
  }

  public JavaFileNode getPrimaryKeyNode() {
    return EjbGrpUtils.getPrimaryKeyNode(this);
  }

  public JavaFileNode getLocalNode() {
    return EjbGrpUtils.getLocalNode(this);
  }

  public JavaFileNode getRemoteNode() {
    return EjbGrpUtils.getRemoteNode(this);
  }

  public JavaFileNode getLocalHomeNode() {
    return EjbGrpUtils.getLocalHomeNode(this);
  }

  public JavaFileNode getHomeNode() {
    return EjbGrpUtils.getHomeNode(this);
  }

  public JavaFileNode getBeanNode() {
    return EjbGrpUtils.getBeanNode(this);
  }

  /**
   * Only container-managed entity beans yield mappings. The result has one FieldColumnMap per CMP
   * field, in the collection's iteration order. A null field list or any exception gives an empty
   * array, and the exception's trace is printed.
   */
  public FieldColumnMap[] getFieldColumnMappings() {
    if (isContainerManaged()) {
      try {
        // Cannot be null here, because isContainerManaged has already confirmed the bean is an
        // IEntityBean.
        IEntityBean bean = getEntityBean();
        Collection cmps = bean.getCmpFieldList();
        if (cmps != null) {
          FieldColumnMap[] fcm = new FieldColumnMap[cmps.size()];
          int i = 0;
          for (Iterator iterator = cmps.iterator(); iterator.hasNext(); ) {
            ICmpField cmpField = (ICmpField) iterator.next();
            String fieldName = cmpField.getFieldName();
            String columnName = cmpField.getColumnName();
            fcm[i++] = new FieldColumnMap(fieldName, columnName);
          }
          return fcm;
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return new FieldColumnMap[0];
  }

  /**
   * The session checks compare the session type enum and return false for any bean that is not an
   * ISessionBean.
   */
  public boolean isStatelessSession() {
    if (bean instanceof ISessionBean) {
      return ( (ISessionBean) bean).getSessionTypeEnum() == EnumSessionType.
          STATELESS;
    }
    return false;
  }

  public boolean isStatefulSession() {
    if (bean instanceof ISessionBean) {
      return ( (ISessionBean) bean).getSessionTypeEnum() == EnumSessionType.
          STATEFUL;
    }
    return false;
  }

  public boolean isSessionBean() {
    return bean instanceof ISessionBean;
  }

  /**
   * Both persistence checks return false for non-entity beans, so a session bean is neither bean-
   * nor container-managed.
   */
  public boolean isBeanManaged() {
    if (bean instanceof IEntityBean) {
      return ( (IEntityBean) bean).getPersistenceTypeEnum() == EnumPersistenceType.
          BEAN;
    }
    return false;
  }

  public boolean isContainerManaged() {
    if (bean instanceof IEntityBean) {
      return ( (IEntityBean) bean).getPersistenceTypeEnum() ==
          EnumPersistenceType.CONTAINER;
    }
    return false;
  }

  public boolean isEntityBean() {
    return bean instanceof IEntityBean;
  }

  public boolean isMessageDrivenBean() {
    return bean instanceof IMessageDrivenBean;
  }

  /**
   * Beans that are not IAccessibleBean get an empty string, not null.
   */
  public String getJndiName() {
    if (bean instanceof IAccessibleBean) {
      return ( (IAccessibleBean) bean).getJndiHomeName();
    }
    return "";
  }

  /**
   * These typed getters return null when the bean is of another kind, so callers must check.
   */
  public ISessionBean getSessionBean() {
    if (bean instanceof ISessionBean) {
      return (ISessionBean) bean;
    }
    return null;
  }

  public IEntityBean getEntityBean() {
    if (bean instanceof IEntityBean) {
      return (IEntityBean) bean;
    }
    return null;
  }

  public IEnterpriseBean getBean() {
    return bean;
  }

  /**
   * Returns the EJB 1.1 descriptor pair for CMP 1.x entity beans, otherwise
   * the descriptor pair of the module.
   */
  public DescriptorPair getBeanDescriptorType() {
    IEntityBean eb = getEntityBean();
    DescriptorPair dp = null;
    if (eb != null) {
      if (eb instanceof IEntityBean) {
        if ( eb.getCmpVersionEnum() == EnumCmpVersion.
            ONE_X) {
          dp = DescriptorList.PAIR_EJB_1_1;
        }
      }
    }
    if (dp == null) {
      // Requires the ejb-jar to implement IRootXmlObject; otherwise the cast throws.
      dp = ( (IRootXmlObject) ejbJar).getIModule().getDescriptorPair();
    }
    return dp;
  }

  public DescriptorPair getDescriptorType() {
    return ( (IRootXmlObject) ejbJar).getIModule().getDescriptorPair();
  }

  public IEjbJar getDescriptorInterface() {
    return ejbJar;
  }

  public Project getProject() {
    return project;
  }

  public EJBGRPFileNode getNode() {
    return node;
  }

  /**
   * The project is taken from the group file node when one is given. When ejbJar is null, it is
   * read from the bean, so the bean must then be non-null.
   */
  public EjbReference(EJBGRPFileNode egrpfn, IEjbJar ejbJar,
                      IEnterpriseBean bean) {
    this.node = egrpfn;
    this.ejbJar = ejbJar;
    this.bean = bean;
    if (egrpfn != null) {
      this.project = egrpfn.getProject();
    }
    if (this.ejbJar == null) {
      this.ejbJar = bean.getEjbJar();
    }
  }

  /**
   * The delegated constructor leaves the project null because there is no node, so it is assigned
   * afterwards.
   */
  public EjbReference(Project project, IEnterpriseBean bean) {
    this(null, null, bean);
    this.project = project;
  }
}
