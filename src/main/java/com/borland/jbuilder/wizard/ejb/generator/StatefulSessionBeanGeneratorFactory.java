/*
 * Creates stateful session bean generators. When OpenTools initialize, it registers an instance of
 * itself with EjbGeneratorFactory.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class StatefulSessionBeanGeneratorFactory implements SessionBeanGeneratorFactory {

  public StatefulSessionBeanGeneratorFactory() {
  }

  public SessionBeanGenerator getSessionBeanGenerator() {
    return new StatefulSessionBeanGenerator();
  }

  /**
   * OpenTool initialization: registers this factory.
   */
  public static void initOpenTool(byte ojBuilderMajorVersion, byte ojBuilderMinorVersion) {
    // Each initialization call registers a fresh factory; the version arguments are not read.
    EjbGeneratorFactory.setStatefulSessionBeanGeneratorFactory(new StatefulSessionBeanGeneratorFactory());
  }
}
