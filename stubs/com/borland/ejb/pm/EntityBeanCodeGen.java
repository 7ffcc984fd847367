/*
 * Plain stand-in for the Borland AppServer CMP code generator (com.borland.ejb.pm.EntityBeanCodeGen
 * of the server's libraries, a commercial program that can't be had). Run in a child JVM as
 * "EntityBeanCodeGen <generated folder> <bean class> <home> [<local home>]" it checks that the bean
 * and home classes are on its classpath and generates no <bean>_PM.java persistence-manager
 * helper (the build then has none to compile). In the IDE it is the class beside which the EJB
 * designer looks for the server's PropertyDef.xml (CMP property definitions); that file is not
 * here either, so the designer's CMP property lists stay empty.
 */
package com.borland.ejb.pm;

public class EntityBeanCodeGen {

  public static void main(String[] args) {
    if (args.length < 3) {
      System.err.println("usage: EntityBeanCodeGen <generated dir> <bean class> <home> [<local home>]");
      System.exit(1);
    }
    int rc = 0;
    for (int i = 1; i < args.length; i++) {
      try {
        Class.forName(args[i], false, EntityBeanCodeGen.class.getClassLoader());
      }
      catch (ClassNotFoundException | LinkageError e) {
        System.err.println("error: class " + args[i] + " not found");
        rc = 1;
      }
    }
    System.err.println("EntityBeanCodeGen (stand-in): no persistence-manager code generated for " + args[1]);
    System.exit(rc);
  }
}
