/*
 * Stand-in for IModule of the maker's module library (com.borland.enterprise.module), which can't be had:
 * a J2EE module with its descriptors, read from and saved to the storages of its blueprint.
 */
package com.borland.enterprise.module;

import com.borland.enterprise.module.reflection.IReflector;
import com.borland.enterprise.module.storage.descriptor.IDescriptorStorage;
import com.borland.enterprise.module.verify.Verifier;
import com.borland.enterprise.xml.api.IRootXmlObject;
import com.borland.enterprise.xml.util.DescriptorPair;

public interface IModule
{
  /** The root of the descriptor model, read from the storages when reload is true or not yet read. */
  IRootXmlObject getXmlRoot(boolean reload);

  void setXmlRoot(IRootXmlObject root);

  /** Writes the descriptor model back to the storages. */
  void save();

  void cleanup();

  DescriptorPair getDescriptorPair();

  void setDescriptorPair(DescriptorPair pair);

  IDescriptorStorage getStandardDescriptorStorage();

  IDescriptorStorage getVendorDescriptorStorage();

  IDescriptorStorage[] getExtraDescriptorStorage();

  void addModuleListener(IModuleListener listener);

  IReflector getReflectionGroup();

  IReflector getClassReflector();

  void setClassReflector(IReflector reflector);

  Verifier getVerifier();
}
