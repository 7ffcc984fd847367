/*
 * Static registry holding one generator factory per bean kind: stateful and stateless session,
 * BMP, BMP 1.0, CMP 1.0, CMP 1.1 and CMP 2.0 entity, and message-driven. Factory classes register
 * through the setters, as the initOpenTool methods of the BMP, BMP 1.0, CMP 1.0 and CMP 1.1
 * factories do, and callers read the slots through the getters. Setting a slot replaces what it
 * held, and a getter returns null until its slot has been set.
 */
package com.borland.jbuilder.wizard.ejb.generator;

public class EjbGeneratorFactory
{
    /**
     * Everything is static, so an instance carries no state.
     */
    public EjbGeneratorFactory()
    {
    }

    /**
     * All slots are static, so a registration is seen by every caller of this class, and no getter
     * creates a default factory.
     */
    private static SessionBeanGeneratorFactory statefulSessionBeanGeneratorFactory;
    private static SessionBeanGeneratorFactory statelessSessionBeanGeneratorFactory;
    private static EntityBeanGeneratorFactory bmpEntityBeanGeneratorFactory;
    private static EntityBeanGeneratorFactory bmp10EntityBeanGeneratorFactory;
    private static EntityBeanGeneratorFactory cmp10EntityBeanGeneratorFactory;
    private static EntityBeanGeneratorFactory cmp11EntityBeanGeneratorFactory;
    private static EntityBeanGeneratorFactory cmp20EntityBeanGeneratorFactory;
    private static MessageDrivenBeanGeneratorFactory messageDrivenBeanGeneratorFactory;

    public static void setStatefulSessionBeanGeneratorFactory( SessionBeanGeneratorFactory aFactory ) {
        statefulSessionBeanGeneratorFactory = aFactory;
    }

    public static void setStatelessSessionBeanGeneratorFactory( SessionBeanGeneratorFactory aFactory ) {
        statelessSessionBeanGeneratorFactory = aFactory;
    }

    public static SessionBeanGeneratorFactory getStatelessSessionBeanGeneratorFactory( ) {
        return statelessSessionBeanGeneratorFactory;
    }

    public static SessionBeanGeneratorFactory getStatefulSessionBeanGeneratorFactory( ) {
        return statefulSessionBeanGeneratorFactory;
    }

    public static void setBmp10EntityBeanGeneratorFactory( EntityBeanGeneratorFactory aFactory ) {
        bmp10EntityBeanGeneratorFactory = aFactory;
    }

    public static void setBmpEntityBeanGeneratorFactory( EntityBeanGeneratorFactory aFactory ) {
        bmpEntityBeanGeneratorFactory = aFactory;
    }

    public static void setCmp11EntityBeanGeneratorFactory( EntityBeanGeneratorFactory aFactory ) {
        cmp11EntityBeanGeneratorFactory = aFactory;
    }
    public static void setCmp10EntityBeanGeneratorFactory( EntityBeanGeneratorFactory aFactory ) {
        cmp10EntityBeanGeneratorFactory = aFactory;
    }

    public static void setCmp20EntityBeanGeneratorFactory( EntityBeanGeneratorFactory aFactory ) {
        cmp20EntityBeanGeneratorFactory = aFactory;
    }

    public static void setMessageDrivenBeanGeneratorFactory( MessageDrivenBeanGeneratorFactory aFactory ) {
        messageDrivenBeanGeneratorFactory = aFactory;
    }

    public static MessageDrivenBeanGeneratorFactory getMessageDrivenBeanGeneratorFactory() {
        return messageDrivenBeanGeneratorFactory;
    }

    public static EntityBeanGeneratorFactory getCmp20EntityBeanGeneratorFactory() {
        return cmp20EntityBeanGeneratorFactory;
    }

    public static EntityBeanGeneratorFactory getCmp11EntityBeanGeneratorFactory() {
        return cmp11EntityBeanGeneratorFactory;
    }

    public static EntityBeanGeneratorFactory getCmp10EntityBeanGeneratorFactory() {
        return cmp10EntityBeanGeneratorFactory;
    }

    public static EntityBeanGeneratorFactory getBmp10EntityBeanGeneratorFactory() {
        return bmp10EntityBeanGeneratorFactory;
    }

    public static EntityBeanGeneratorFactory getBmpEntityBeanGeneratorFactory() {
        return bmpEntityBeanGeneratorFactory;
    }
}
