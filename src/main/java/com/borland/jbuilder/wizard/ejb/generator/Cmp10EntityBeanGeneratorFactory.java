/*
 * Creates a new Cmp10EntityBeanGenerator on each request; the static initOpenTool registers an
 * instance as EjbGeneratorFactory's CMP 1.0 entity factory, replacing any earlier one.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class Cmp10EntityBeanGeneratorFactory implements EntityBeanGeneratorFactory
{
    public EntityBeanGenerator getEntityBeanGenerator()
    {
        return new Cmp10EntityBeanGenerator();
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        EjbGeneratorFactory.setCmp10EntityBeanGeneratorFactory( new Cmp10EntityBeanGeneratorFactory() );
    }
}
