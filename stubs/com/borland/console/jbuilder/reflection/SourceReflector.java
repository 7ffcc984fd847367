/*
 * Stand-in for SourceReflector of the maker's management console (com.borland.console), which can't be had:
 * the reflection of a module over the project's sources, through the IDE's Java object model.
 */
package com.borland.console.jbuilder.reflection;

import com.borland.enterprise.module.reflection.IClass;
import com.borland.enterprise.module.reflection.IField;
import com.borland.enterprise.module.reflection.IMethod;
import com.borland.enterprise.module.reflection.IReflector;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotType;

public class SourceReflector implements IReflector
{
  private final JotPackages packages;

  public SourceReflector(JotPackages packages)
  {
    this.packages = packages;
  }

  /** The project's sources and libraries make up the class path. */
  public void setClassPaths(String[] paths)
  {
  }

  public IClass loadClass(String name) throws ClassNotFoundException
  {
    JotClass c = packages.getClass(name, 0);
    if (c == null)
      throw new ClassNotFoundException(name);
    return wrap(c);
  }

  private static IClass wrap(final JotClass c)
  {
    return c == null ? null : new IClass() {
      public String getName()
      {
        return c.getName();
      }

      public IField[] getDeclaredFields()
      {
        JotField[] f = c.getDeclaredFields();
        IField[] result = new IField[f.length];
        for (int i = 0; i < f.length; i++) {
          final JotField field = f[i];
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
        JotMethod[] m = c.getDeclaredMethods();
        IMethod[] result = new IMethod[m.length];
        for (int i = 0; i < m.length; i++) {
          final JotMethod method = m[i];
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
              JotParameter[] p = method.getParameters();
              IClass[] types = new IClass[p.length];
              for (int j = 0; j < p.length; j++)
                types[j] = wrap(p[j].getType());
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
    };
  }

  /** A type by the name it has, its class when the model knows one. */
  private static IClass wrap(final JotType t)
  {
    if (t == null)
      return null;
    JotClass c = t.getJotClass();
    if (c != null)
      return wrap(c);
    return new IClass() {
      public String getName()
      {
        return t.getFullName();
      }

      public IField[] getDeclaredFields()
      {
        return new IField[0];
      }

      public IMethod[] getDeclaredMethods()
      {
        return new IMethod[0];
      }
    };
  }
}
