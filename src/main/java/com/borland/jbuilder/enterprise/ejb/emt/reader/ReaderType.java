/*
 * Fully qualified reader class names for EmtReaderFactory; DEFAULT and JB name the same class.
 */
package com.borland.jbuilder.enterprise.ejb.emt.reader;

public class ReaderType {
  public static final String DEFAULT = "com.borland.jbuilder.enterprise.ejb.emt.jb.reader.JbEmtReader";
  public static final String CLS     = "com.borland.jbuilder.enterprise.ejb.emt.cls.reader.ClsEmtReader";
  public static final String JB      = "com.borland.jbuilder.enterprise.ejb.emt.jb.reader.JbEmtReader";
}
