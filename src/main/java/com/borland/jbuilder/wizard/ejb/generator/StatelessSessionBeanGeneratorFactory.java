/*
 * Creates stateless session bean generators. When OpenTools initialize, it registers an instance
 * of itself with EjbGeneratorFactory.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class StatelessSessionBeanGeneratorFactory implements SessionBeanGeneratorFactory {

  public StatelessSessionBeanGeneratorFactory() {
  }

  public SessionBeanGenerator getSessionBeanGenerator() {
    return new StatelessSessionBeanGenerator();
  }

  /**
   * OpenTool initialization: registers this factory.
   */
  public static void initOpenTool(byte ojBuilderMajorVersion, byte ojBuilderMinorVersion) {
    // Each initialization call registers a fresh factory; the version arguments are not read.
    EjbGeneratorFactory.setStatelessSessionBeanGeneratorFactory(new StatelessSessionBeanGeneratorFactory());
  }
}
