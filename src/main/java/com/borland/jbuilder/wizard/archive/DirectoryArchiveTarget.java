/*
 * An archive target that writes each entry as a separate file, resolving the entry path relative
 * to a root url. Every write opens and closes its own stream, closing it even when copying fails,
 * so close has nothing to release.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryArchiveTarget extends ArchiveTarget
{
  private Url url;

  public void close()
  {
  }

  public void writeFile(String path, InputStream is) throws IOException
  {
    OutputStream os = VFS.getOutputStream(url.getRelativeUrl(path), false);
    try
    {
      Streams.copy(is, os);
    }
    finally
    {
      os.close();
    }
  }

  public void writeFile(String path, byte[] bytes) throws IOException
  {
    OutputStream os = VFS.getOutputStream(url.getRelativeUrl(path), false);
    try
    {
      os.write(bytes);
    }
    finally
    {
      os.close();
    }
  }

  public DirectoryArchiveTarget(Url url)
  {
    this.url = url;
  }

  public Url getUrl()
  {
    return url;
  }
}
