/*
 * Stand-in for ApplicationModule of the maker's module library (com.borland.enterprise.module), which can't be had:
 * an enterprise application module with the modules it holds.
 */
package com.borland.enterprise.module;

import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.util.DescriptorData;
import com.borland.enterprise.xml.util.DescriptorPair;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class ApplicationModule extends AbstractModule
{
  private static final DescriptorPair PAIR = new DescriptorPair(
      new DescriptorData("META-INF/application.xml", "application", null, null), null, null, "1.3");

  private final List subModules = new ArrayList();

  public IModule[] getSubModules()
  {
    return (IModule[]) subModules.toArray(new IModule[subModules.size()]);
  }

  public void addSubModule(IModule module)
  {
    subModules.add(module);
  }

  protected Class getRootType()
  {
    return IRootXmlObject.class;
  }

  protected DescriptorPair detectPair(Document standard)
  {
    return PAIR;
  }
}
