/*
 * Hands out an entity bean generator; each factory shown returns a fresh instance per call.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public interface EntityBeanGeneratorFactory {

    public EntityBeanGenerator getEntityBeanGenerator();

}
