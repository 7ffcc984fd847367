/*
 * Stand-in for RuntimeClassLoader of the outside runtime library com.fourthpass.runtimejb, which can't be had:
 * each member does what the JDK call it wraps does.
 */
package com.fourthpass.runtimejb;

public class RuntimeClassLoader
{
  /** Class.forName. */
  public static Class loadClass(String name) throws ClassNotFoundException
  {
    return Class.forName(name);
  }

  /**
   * Loads the class through the given loader and makes an instance with its public no-argument
   * constructor. A class without one gives NoSuchMethodError, so callers can try other
   * constructors.
   */
  public static Object createInstance(ClassLoader loader, String name)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    Class c = (loader != null) ? loader.loadClass(name) : Class.forName(name);
    java.lang.reflect.Constructor constructor;
    try {
      constructor = c.getConstructor(new Class[0]);
    }
    catch (NoSuchMethodException ex) {
      throw new NoSuchMethodError(name + ".<init>()");
    }
    try {
      return constructor.newInstance(new Object[0]);
    }
    catch (java.lang.reflect.InvocationTargetException ex) {
      Throwable cause = ex.getTargetException();
      if (cause instanceof RuntimeException) throw (RuntimeException)cause;
      if (cause instanceof Error) throw (Error)cause;
      InstantiationException ie = new InstantiationException(name + ": " + cause);
      ie.initCause(cause);
      throw ie;
    }
  }
}
