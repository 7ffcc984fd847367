package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.weblogic.ti.WeblogicEjbJar;

import java.io.ByteArrayInputStream;

/**
 * The transaction isolation of a bean for WebLogic, kept as a weblogic-ejb-jar document with
 * transaction-isolation entries in a descriptor of the EJB group named after the bean.
 */
class EjbTransactionIsolationViewer {

  /** The name of the descriptor that holds the transaction isolation of the bean. */
  static String getTiDescriptorName(IEnterpriseBean bean) {
    String ejbName = bean.getEjbName();
    // Example: ejb name Account gives Account-transaction-isolation.xml. A bean without a name
    // gives null.
    return ejbName == null ? null : ejbName + "-transaction-isolation.xml";
  }

  /** The transaction isolation read from the descriptor of that name, or null when there is none. */
  static WeblogicEjbJar getTransactionIsolation(DeploymentDescriptor[] dds, String descriptorName) {
    DeploymentDescriptor dd = EjbGrpUtils.getDescriptorByName(dds, descriptorName);
    byte[] bytes = dd == null ? null : dd.getBytes();
    // Empty descriptor content counts as missing, so unmarshal only ever sees non-empty bytes.
    if (bytes == null || bytes.length == 0)
      return null;
    return WeblogicEjbJar.unmarshal(new ByteArrayInputStream(bytes));
  }
}
