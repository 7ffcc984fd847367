/*
 * Adapts a VFS Url to the compiler's Storage interface, so the compiler can read files, list
 * directories and resolve children through the virtual filesystem. Reads take an open editor
 * Buffer's content when one exists and otherwise read the Url's stream. Write, create and
 * createDir throw AssertionException. Child names change separators between the two sides: list
 * turns '/' into '\\', and open/openDir turn '\\' back into '/'.
 */
package com.borland.jbuilder.build;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Host;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UrlStorage implements Storage {
  /**
   * Holds the canonical form made in the constructor, which equals and hashCode compare and hash.
   */
  private Url url;

  public String toString() {
    // Local-disk Urls are shown as platform File paths rather than URL text.
    if ((url.getFilesystem() == FileFilesystem.FILESYSTEM)) {
      File file = url.getFileObject();
      return file.toString();
    }
    else
      return url.toString();
  }

  public int hashCode() {
    return url.hashCode();
  }

  public boolean equals(Object obj) {
    if ((obj instanceof UrlStorage))
      return url.equals(((UrlStorage)obj).url);
    else
      return false;
  }

  public long modDate() {
    // VFS gives Java milliseconds, and Host converts them to the compiler's timestamp form.
    return Host.javaTimeToTimeStamp(VFS.getLastModified(url));
  }

  public String getName() {
    return url.getName();
  }
  public String getPath() {
    // getFileObject may return null here, in which case the Url's own text serves as the path.
    File file = url.getFileObject();
    if (file != null)
      return file.getAbsolutePath();
    else
      return url.toString();
  }
  public String getCanonicalPath() {
    // No extra work is needed because the Url was already canonicalized in the constructor.
    return getPath();
  }
  public String getParent() {
    Url parent = url.getParent();
    // Same File-or-URL-text fallback as getPath, applied to the parent Url.
    File file = parent.getFileObject();
    if (file != null)
      return file.getAbsolutePath();
    else
      return parent.toString();
  }

  public boolean isDirectory() {
    return VFS.isDirectory(url);
  }

  public byte[] read() throws java.io.IOException {
    Buffer buffer = VFS.findBuffer(url);
    // When a Buffer exists for this Url, its content is returned instead of the stored file.
    if (buffer != null) {
      buffer.check();
      return buffer.getContent();
    } else {
      InputStream in = null;
      try {
        in = VFS.getInputStream(url);
        return Streams.read(in);
      }
      finally {
        // The finally block closes the stream even if Streams.read throws; the null check covers
        // getInputStream failing before assignment.
        if (in != null)
          in.close();
      }
    }
  }

  public int read (byte[] buffer) throws java.io.IOException {
    byte[] t = read();
    // Copies min(buffer.length, content length) bytes but returns the full length, so a result
    // larger than buffer.length means truncation, e.g. a 10-byte buffer and 25 bytes of content
    // copies 10 and returns 25.
    System.arraycopy (t, 0, buffer, 0, (buffer.length<t.length ? buffer.length : t.length));
    return t.length;
  }

  public void write (byte[] buffer, int offset, int count) throws java.io.IOException {
    // Writing is not supported and always throws.
    throw new AssertionException();
  }

  public String[] list() throws java.io.IOException {
    Url[] list = VFS.getChildren (url, 3);
    String[] names = new String[list.length];
    for (int i = 0; i < list.length; i++)
      names[i] = list[i].getName().replace('/', '\\');
    return names;
  }

  public Storage open (String name) {
    // note: Url.getRelativeUrl() only handles '/' separated URLs
    Url childUrl = url.getRelativeUrl (name.replace('\\','/'));
    return new UrlStorage (childUrl);
  }
  public Storage openDir (String name) {
    // note: Url.getRelativeUrl() only handles '/' separated URLs
    Url childUrl = url.getRelativeUrl (name.replace('\\','/'));
    return new UrlStorage (childUrl);
  }
  public Storage create (String name) throws java.io.IOException {
    throw new AssertionException();
  }
  public Storage createDir (String name) throws java.io.IOException {
    throw new AssertionException();
  }
  public void close() {
    // ignored
  }

  public Url getUrl() {
    return url;
  }

  public UrlStorage (Url url) {
    // Canonicalizing once here makes two storages for the same location compare equal.
    this.url = VFS.getCanonicalUrl (url);
  }

}
