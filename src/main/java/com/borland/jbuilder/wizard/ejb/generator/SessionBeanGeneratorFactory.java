/*
 * Supplies a new session bean generator, letting callers pick the stateful or stateless variant.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public interface SessionBeanGeneratorFactory {

  public SessionBeanGenerator getSessionBeanGenerator();

}
