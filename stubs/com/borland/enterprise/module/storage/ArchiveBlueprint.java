/*
 * Stand-in for the blueprint of an archive file of the maker's module library (com.borland.enterprise.module), which can't be had:
 * the descriptors are the entries of the jar.
 */
package com.borland.enterprise.module.storage;

import com.borland.enterprise.module.storage.archive.IArchive;
import com.borland.enterprise.module.storage.archive.JarArchive;
import com.borland.enterprise.module.storage.descriptor.AbstractDescriptor;
import com.borland.enterprise.module.storage.descriptor.IDescriptorStorage;

import java.io.InputStream;

public class ArchiveBlueprint implements IBlueprint
{
  public IArchive createArchive(String location)
  {
    return new JarArchive(location);
  }

  public IDescriptorStorage createDescriptorStorage(final IArchive archive, final String location, int type)
  {
    return new AbstractDescriptor(location) {
      public InputStream read()
      {
        return archive.getEntry(location);
      }

      public void save(InputStream data)
      {
        archive.putEntry(location, data, true);
      }
    };
  }

  public boolean isReadOnly()
  {
    return false;
  }
}
