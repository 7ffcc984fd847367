package com.borland.jbuilder.enterprise.ejb.emt.writer;

/**
 * Simply a way of disambiguating different types of writers.  This is used 
 * by the factory class to instantiate the correct writer.
 */
public class WriterType {
  /**
   * DEFAULT and JB name the same class, so either constant yields the same writer.
   */
  public final static String DEFAULT = "com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbEmtWriter";

  public final static String CLS = "com.borland.jbuilder.enterprise.ejb.emt.cls.writer.ClsEmtWriter";

  public final static String JB = "com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbEmtWriter";

}
