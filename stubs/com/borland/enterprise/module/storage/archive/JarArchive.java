/*
 * Stand-in for the archive of a jar file of the maker's module library (com.borland.enterprise.module), which can't be had:
 * reads entries from the file and rewrites the file to store one.
 */
package com.borland.enterprise.module.storage.archive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class JarArchive implements IArchive
{
  private final File file;

  public JarArchive(String location)
  {
    file = new File(location);
  }

  public String getLocation()
  {
    return file.getPath();
  }

  public InputStream getEntry(String name)
  {
    try {
      return read(name);
    }
    catch (IOException ex) {
      return null;
    }
  }

  private InputStream read(String name) throws IOException
  {
    if (!file.isFile())
      return null;
    ZipFile zip = new ZipFile(file);
    try {
      ZipEntry entry = zip.getEntry(name);
      if (entry == null)
        return null;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      InputStream in = zip.getInputStream(entry);
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1)
        out.write(buffer, 0, n);
      return new ByteArrayInputStream(out.toByteArray());
    }
    finally {
      zip.close();
    }
  }

  public void putEntry(String name, InputStream data, boolean replace)
  {
    try {
      write(name, data, replace);
    }
    catch (IOException ex) {
      throw new IllegalStateException(ex.toString());
    }
  }

  private void write(String name, InputStream data, boolean replace) throws IOException
  {
    File tmp = new File(file.getPath() + ".tmp");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
    byte[] buffer = new byte[8192];
    int n;
    boolean present = false;
    try {
      if (file.isFile()) {
        ZipFile zip = new ZipFile(file);
        try {
          for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            if (entry.getName().equals(name)) {
              present = true;
              if (replace)
                continue;
            }
            out.putNextEntry(new ZipEntry(entry.getName()));
            InputStream in = zip.getInputStream(entry);
            while ((n = in.read(buffer)) != -1)
              out.write(buffer, 0, n);
            out.closeEntry();
          }
        }
        finally {
          zip.close();
        }
      }
      if (replace || !present) {
        out.putNextEntry(new ZipEntry(name));
        while ((n = data.read(buffer)) != -1)
          out.write(buffer, 0, n);
        out.closeEntry();
      }
    }
    finally {
      out.close();
    }
    if (!file.delete() && file.exists() || !tmp.renameTo(file))
      throw new IOException("Cannot replace " + file);
  }
}
