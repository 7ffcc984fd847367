/*
 * Stand-in for ModuleFactory of the maker's module library (com.borland.enterprise.module), which can't be had:
 * makes the module of a blueprint, or of a jar file by the descriptors it holds.
 */
package com.borland.enterprise.module.lifecycle;

import com.borland.enterprise.module.AbstractModule;
import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.storage.ArchiveBlueprint;
import com.borland.enterprise.module.storage.IBlueprint;
import com.borland.enterprise.xml.util.DescriptorPair;

import java.io.IOException;
import java.io.InputStream;

public class ModuleFactory
{
  /**
   * The module of that class over the blueprint; location names its archive and pair its
   * descriptors, both may be null (the pair is then read from the descriptors). parent and loader
   * are not needed by this stand-in.
   */
  public static IModule create(String location, IModule parent, Class moduleClass, DescriptorPair pair,
                               ClassLoader loader, IBlueprint blueprint)
  {
    try {
      AbstractModule module = (AbstractModule) moduleClass.newInstance();
      module.init(location, pair, blueprint);
      return module;
    }
    catch (InstantiationException ex) {
      throw new IllegalArgumentException(ex.toString());
    }
    catch (IllegalAccessException ex) {
      throw new IllegalArgumentException(ex.toString());
    }
  }

  public static IModule create(Class moduleClass, IBlueprint blueprint)
  {
    return create(null, null, moduleClass, null, null, blueprint);
  }

  /** The EJB module of a jar file, or null when the jar holds no ejb-jar.xml. */
  public static IModule create(String jarPath) throws IOException
  {
    IBlueprint blueprint = new ArchiveBlueprint();
    InputStream in = blueprint.createArchive(jarPath).getEntry("META-INF/ejb-jar.xml");
    if (in == null)
      return null;
    in.close();
    return create(jarPath, null, EjbModule.class, null, null, blueprint);
  }
}
