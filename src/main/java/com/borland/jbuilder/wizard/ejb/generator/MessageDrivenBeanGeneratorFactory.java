/*
 * Supplies a message-driven bean generator; EjbGeneratorFactory keeps one such factory in a static
 * slot.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public interface MessageDrivenBeanGeneratorFactory {

    public MessageDrivenBeanGenerator getMessageDrivenBeanGenerator ();
    
}
