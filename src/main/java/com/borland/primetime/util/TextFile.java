package com.borland.primetime.util;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A text file read and written whole, in the platform's default encoding.
 */
public class TextFile
{
  private Url url;

  public TextFile(Url url) {
    this.url = url;
  }

  public TextFile(File file) {
    this(new Url(file));
  }

  public Url getUrl() {
    return url;
  }

  public boolean exists() {
    return VFS.exists(url);
  }

  /**
   * Decodes with the platform's default charset. The stream is closed even when reading fails.
   */
  public String getContents() throws IOException {
    InputStream in = VFS.getInputStream(url);
    try {
      return new String(Streams.read(in));
    }
    finally {
      in.close();
    }
  }

  /**
   * Encodes with the same default charset that getContents uses, so text survives a round trip
   * only if that charset can represent it.
   */
  public void setContents(String contents) throws IOException {
    OutputStream out = VFS.getOutputStream(url);
    try {
      out.write(contents.getBytes());
    }
    finally {
      out.close();
    }
  }

  public void delete() throws IOException {
    VFS.delete(url);
  }
}
