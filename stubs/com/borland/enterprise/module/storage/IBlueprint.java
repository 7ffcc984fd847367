/*
 * Stand-in for the blueprint interface of the maker's module library (com.borland.enterprise.module), which can't be had:
 * what provides a module with its archive and its descriptor storages.
 */
package com.borland.enterprise.module.storage;

import com.borland.enterprise.module.storage.archive.IArchive;
import com.borland.enterprise.module.storage.descriptor.IDescriptorStorage;

public interface IBlueprint
{
  int STANDARD = 0;
  int VENDOR = 1;
  int EXTRA = 2;

  IArchive createArchive(String location);

  /** The storage of the descriptor at that location of the archive; type is STANDARD, VENDOR or EXTRA. */
  IDescriptorStorage createDescriptorStorage(IArchive archive, String location, int type);

  boolean isReadOnly();
}
