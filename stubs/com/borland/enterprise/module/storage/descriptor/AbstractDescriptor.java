/*
 * Stand-in for AbstractDescriptor of the maker's module library (com.borland.enterprise.module), which can't be had:
 * the base of a descriptor storage, known by its name.
 */
package com.borland.enterprise.module.storage.descriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractDescriptor implements IDescriptorStorage
{
  private final String name;

  protected AbstractDescriptor(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /** Copies the data to the destination. */
  public void saveAs(InputStream data, OutputStream dst)
  {
    try {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = data.read(buffer)) != -1)
        dst.write(buffer, 0, n);
      dst.flush();
    }
    catch (IOException ex) {
      throw new RuntimeException(ex.toString());
    }
  }

  public byte[] getBytes()
  {
    InputStream in = read();
    if (in == null)
      return new byte[0];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    saveAs(in, out);
    return out.toByteArray();
  }
}
