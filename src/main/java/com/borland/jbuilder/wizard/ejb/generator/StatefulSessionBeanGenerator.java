/*
 * Stateful session bean generator that records the synchronous flag, which decides whether
 * SessionSynchronization callbacks are generated.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class StatefulSessionBeanGenerator extends SessionBeanGenerator {

  private boolean synchronous;

  StatefulSessionBeanGenerator() {
  }

  public boolean isStateful() {
    return true;
  }

  public void setSynchronous(boolean value) {
    synchronous = value;
  }

  public boolean isSynchronous() {
    return synchronous;
  }
}
