/*
 * Stateless session bean generator: never stateful and never synchronous, and setSynchronous
 * discards its value, so no SessionSynchronization methods are generated.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class StatelessSessionBeanGenerator extends SessionBeanGenerator {

  StatelessSessionBeanGenerator() {
  }

  public boolean isStateful() {
    return false;
  }

  public void setSynchronous(boolean value) {
    // stateless beans are never synchronous
  }

  public boolean isSynchronous() {
    return false;
  }
}
