/*
 * Creates a new BmpEntityBeanGenerator on each request; the static initOpenTool registers an
 * instance as EjbGeneratorFactory's BMP entity factory, replacing any earlier one.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class BmpEntityBeanGeneratorFactory implements EntityBeanGeneratorFactory
{
    public EntityBeanGenerator getEntityBeanGenerator()
    {
        return new BmpEntityBeanGenerator();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EjbGeneratorFactory.setBmpEntityBeanGeneratorFactory(new BmpEntityBeanGeneratorFactory());
    }
}
