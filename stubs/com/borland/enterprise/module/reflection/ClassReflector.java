/*
 * Stand-in for the class reflection of the maker's module library (com.borland.enterprise.module), which can't be had:
 * loads the classes from the module's archive and the class path set on it, with Java reflection.
 */
package com.borland.enterprise.module.reflection;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class ClassReflector implements IReflector
{
  private final String archive;
  private String[] paths = new String[0];
  private URLClassLoader loader;

  /** archive is the jar or directory of the module, or null. */
  public ClassReflector(String archive)
  {
    this.archive = archive;
  }

  public synchronized void setClassPaths(String[] paths)
  {
    this.paths = paths == null ? new String[0] : paths;
    loader = null;
  }

  public synchronized IClass loadClass(String name) throws ClassNotFoundException
  {
    if (loader == null) {
      List urls = new ArrayList();
      try {
        if (archive != null)
          urls.add(new File(archive).toURI().toURL());
        for (int i = 0; i < paths.length; i++)
          urls.add(new File(paths[i]).toURI().toURL());
      }
      catch (MalformedURLException ex) {
        throw new ClassNotFoundException(name, ex);
      }
      loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
    }
    return wrap(Class.forName(name, false, loader));
  }

  public static IClass wrap(final Class c)
  {
    return c == null ? null : new IClass() {
      public String getName()
      {
        return c.getName();
      }

      public IField[] getDeclaredFields()
      {
        Field[] f = c.getDeclaredFields();
        IField[] result = new IField[f.length];
        for (int i = 0; i < f.length; i++) {
          final Field field = f[i];
          result[i] = new IField() {
            public String getName()
            {
              return field.getName();
            }

            public IClass getType()
            {
              return wrap(field.getType());
            }

            public int getModifiers()
            {
              return field.getModifiers();
            }
          };
        }
        return result;
      }

      public IMethod[] getDeclaredMethods()
      {
        Method[] m = c.getDeclaredMethods();
        IMethod[] result = new IMethod[m.length];
        for (int i = 0; i < m.length; i++) {
          final Method method = m[i];
          result[i] = new IMethod() {
            public String getName()
            {
              return method.getName();
            }

            public IClass getReturnType()
            {
              return wrap(method.getReturnType());
            }

            public IClass[] getParameterTypes()
            {
              Class[] p = method.getParameterTypes();
              IClass[] types = new IClass[p.length];
              for (int j = 0; j < p.length; j++)
                types[j] = wrap(p[j]);
              return types;
            }

            public int getModifiers()
            {
              return method.getModifiers();
            }
          };
        }
        return result;
      }

      public String toString()
      {
        return c.getName();
      }
    };
  }
}
