/*
 * Creates a new Bmp10EntityBeanGenerator on each request; the static initOpenTool registers an
 * instance as EjbGeneratorFactory's BMP 1.0 entity factory, replacing any earlier one.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class Bmp10EntityBeanGeneratorFactory implements EntityBeanGeneratorFactory
{
    public EntityBeanGenerator getEntityBeanGenerator()
    {
        return new Bmp10EntityBeanGenerator();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EjbGeneratorFactory.setBmp10EntityBeanGeneratorFactory(new Bmp10EntityBeanGeneratorFactory());
    }
}
