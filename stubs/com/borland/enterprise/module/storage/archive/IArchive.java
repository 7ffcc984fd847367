/*
 * Stand-in for IArchive of the maker's module library (com.borland.enterprise.module), which can't be had:
 * the archive a module is read from, by entry name.
 */
package com.borland.enterprise.module.storage.archive;

import java.io.InputStream;

public interface IArchive
{
  /** The content of the entry, or null when the archive has none of that name or can't be read. */
  InputStream getEntry(String name);

  /** Stores the entry, replacing one of the same name when asked to; IllegalStateException when it can't. */
  void putEntry(String name, InputStream data, boolean replace);

  /** The location of the archive, or null when it is not a file. */
  String getLocation();
}
