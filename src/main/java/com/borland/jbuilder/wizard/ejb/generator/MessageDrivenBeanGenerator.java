/*
 * Empty abstract base for message-driven bean generators, returned by a
 * MessageDrivenBeanGeneratorFactory.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public abstract class MessageDrivenBeanGenerator {

    public MessageDrivenBeanGenerator() {
    }

}
