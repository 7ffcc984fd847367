/*
 * Callbacks through which a host environment is told about produced class output and up-to-date
 * classes, and is asked to permit compiling, parsing or package loading; every call passes the
 * ClassGraph that made it.
 */
package com.borland.compiler.interfaces;

public interface IdeEnv {
   public static final int  AUTHORIZE_ABORT    = 1;
   public static final int  AUTHORIZE_IGNORE   = 2;
   public static final int  AUTHORIZE_OK       = 0; 
    
   public void    outClassNotify(ClassGraph classpath, Storage clazz, Storage outclass);       
   public void    notifyClassUpToDate(ClassGraph classpath,String classname);       
   public int  authorizeCompile(ClassGraph classpath, Storage object, String achievedPackName); 
   public boolean    authorizeParsing(ClassGraph classpath, Storage sourse);
   public boolean    authorizePackageLoading(ClassGraph classpath, String name);
}
