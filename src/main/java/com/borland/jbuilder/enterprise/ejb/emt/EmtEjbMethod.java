package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * An ejbCreate, ejbPostCreate, ejbRemove, ejbFind or other container callback method of a bean.
 */
public interface EmtEjbMethod extends EmtMethod {
  /** The trans-attribute a new ejb method gets. */
  String TRANS_REQUIRED = "Required";

  /** The interface method an ejb method stands for: create for ejbCreate. */
  String getInterfaceName(String ejbMethodName);

  /**
   * A trans-attribute value of the deployment descriptor, such as TRANS_REQUIRED.
   */
  String getTransactionAttribute();

  void setTransactionAttribute(String transactionAttribute);
}
