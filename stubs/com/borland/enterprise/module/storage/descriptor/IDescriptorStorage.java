/*
 * Stand-in for IDescriptorStorage of the maker's module library (com.borland.enterprise.module), which can't be had:
 * where one descriptor of a module is kept.
 */
package com.borland.enterprise.module.storage.descriptor;

import java.io.InputStream;
import java.io.OutputStream;

public interface IDescriptorStorage
{
  /** The stored content, or null when there is none. */
  InputStream read();

  void save(InputStream data);

  void saveAs(InputStream data, OutputStream dst);

  /** The stored content, empty when there is none. */
  byte[] getBytes();
}
