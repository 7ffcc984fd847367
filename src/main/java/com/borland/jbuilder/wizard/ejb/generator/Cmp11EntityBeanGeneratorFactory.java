/*
 * Creates a new Cmp11EntityBeanGenerator on each request; initOpenTool stores an instance in
 * EjbGeneratorFactory's CMP 1.1 slot, so getCmp11EntityBeanGeneratorFactory returns it afterwards.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class Cmp11EntityBeanGeneratorFactory implements EntityBeanGeneratorFactory  {
    public Cmp11EntityBeanGeneratorFactory() {
    }

    public EntityBeanGenerator getEntityBeanGenerator() {
        return new Cmp11EntityBeanGenerator();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EjbGeneratorFactory.setCmp11EntityBeanGeneratorFactory(new
            Cmp11EntityBeanGeneratorFactory());
    }
}
