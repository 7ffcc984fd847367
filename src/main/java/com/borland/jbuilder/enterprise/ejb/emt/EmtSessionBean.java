package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * A session bean; the session types are the session-type values of the deployment descriptor.
 */
public interface EmtSessionBean extends EmtEnterpriseJavaBean {
  String STATELESS = "Stateless";
  String STATEFUL = "Stateful";

  String getSessionType();

  void setSessionType(String sessionType);

  /** Whether the bean takes the transaction synchronization callbacks. */
  boolean isSynchronous();

  /**
   * Despite its name, this is the setter for the flag that isSynchronous() reads.
   */
  void isSynchronous(boolean synchronous);
}
