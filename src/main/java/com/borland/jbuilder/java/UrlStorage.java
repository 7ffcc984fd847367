/*
 * Implements the compiler's Storage abstraction over VFS Urls, so the compiler can list, read and
 * write files through the virtual filesystem. Names arrive with the platform separator and are
 * turned into '/' before being resolved against this instance's Url, and list turns them back.
 * Each instance keeps a canonical Url, at most one open input or output stream, and a Buffer found
 * through VFS that reads prefer over the stream. Reading and writing are kept apart: each throws
 * while the other's stream is open, and close releases both.
 */
package com.borland.jbuilder.java;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Host;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * <p>Title: UrlStorage.java</p>
 * <p>Description: This is an implementation of the {@link com.borland.compiler.interfaces.Storage} interface
 * in terms of URLs.</p>
 *
 */
public class UrlStorage implements Storage {
  /**
   * Comes from the constructor or VFS.findBuffer; when non-null, both read methods return its
   * content instead of opening a stream.
   */
  private Buffer buffer;
  private OutputStream output = null;
  private InputStream input = null;
  private Url url;
  static final char separator = File.separatorChar;

  /**
   * Errors while closing are ignored; nulling the fields lets the next read or write open a fresh
   * stream.
   */
  public void close() {
    try {
      if (input != null) {
        input.close();
        input = null;
      }
      if (output != null) {
        output.close();
        output = null;
      }
    }
    catch(IOException e) {
    }
  }

  public Storage createDir(String name) throws IOException {
    Url curl = url.getRelativeUrl(name.replace(File.separatorChar, '/'));
    return new UrlStorage(curl);
  }

  /**
   * The output stream is opened at once, so the returned storage refuses reads until closed; an
   * IOException yields null instead of propagating.
   */
  public Storage create(String name) throws IOException {
    try {
      Url curl = url.getRelativeUrl(name.replace(File.separatorChar, '/'));
      OutputStream outs = VFS.getOutputStream(curl);
      return new UrlStorage(curl, null, outs, null);
    }
    catch(IOException e) {
    }

    return null;
  }

  /**
   * File-system Urls print as a native path, others as the Url text.
   */
  public String toString() {
    if(url.getFilesystem() == FileFilesystem.FILESYSTEM) {
      return url.getFileObject().toString();
    } else {
      return url.toString();
    }
  }

  public int hashCode() {
    return url.hashCode();
  }

  public boolean equals(Object o) {
    if (o instanceof UrlStorage) {
      return url.equals(((UrlStorage)o).url);
    }
    return false;
  }

  public Storage openDir(String name) {
    Url curl = url.getRelativeUrl(name.replace(File.separatorChar, '/'));
    return new UrlStorage(curl);
  }

  public Storage open(String name) {
    Url curl = url.getRelativeUrl(name.replace(File.separatorChar, '/'));
    return new UrlStorage(curl);
  }

  /**
   * Child names come back with '/' replaced by the platform separator, the form that open and
   * create accept.
   */
  public String[] list() throws IOException {
    Url[] elems = VFS.getChildren(this.url, 3);
    String[] names = new String[elems.length];
    for (int i = 0; i < elems.length; i++) {
      names[i] = elems[i].getName().replace('/', File.separatorChar);
    }
    return names;
  }

  /**
   * close runs after every call, so each write opens its output stream again through VFS.
   */
  public void write(byte[] cs, int off, int len) throws IOException {
    if (input != null)
      throw new IOException(ResourceMessages.message(2));
    if (output == null)
      output = VFS.getOutputStream(url);
    output.write(cs, off, len);
    close();
  }

  /**
   * Copies at most content.length bytes but returns the full data length: for a 25-byte file and a
   * 10-byte array, 10 bytes are copied and 25 returned, so a result above content.length signals
   * truncation.
   */
  public int read(byte[] content) throws IOException {
    if (output != null)
      throw new IOException(ResourceMessages.message(1));
    if(buffer != null) {
      buffer.check();
      byte[] vfsContent = buffer.getContent();
      System.arraycopy(vfsContent, 0, content, 0, content.length < vfsContent.length ? content.length : vfsContent.length);
      return vfsContent.length;
    } else {
      if (input == null)
        input = VFS.getInputStream(url);
      // Reads the whole stream so the full content length is known before copying.
      byte[] all = Streams.read(input);
      close();
      System.arraycopy(all, 0, content, 0, content.length < all.length ? content.length : all.length);
      return all.length;
    }
  }

  public byte[] read() throws IOException {
    if (output != null) throw new IOException(ResourceMessages.message(1));

    if(buffer != null) {
      buffer.check();
      return buffer.getContent();
    } else {
      if(input == null) {
        input = VFS.getInputStream(url);
      }
      return Streams.read(input);
    }
  }

  public boolean isDirectory() {
    return VFS.isDirectory(url);
  }

  /**
   * Gives a native absolute path when the parent Url maps to a File, else the Url text.
   */
  public String getParent() {
    Url purl = url.getParent();
    File f = purl.getFileObject();
    if(f != null)
      return f.getAbsolutePath();
    else
      return purl.toString();
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public String getPath() {
    File f = url.getFileObject();
    if(f != null)
      return f.getAbsolutePath();
    else
      return url.toString();
  }

  public String getName() {
    return url.getName();
  }

  /**
   * Converts the VFS last-modified value into the compiler's timestamp form through Host.
   */
  public long modDate() {
    return Host.javaTimeToTimeStamp(VFS.getLastModified(url));
  }

  public Url getUrl() {
    return url;
  }

  public UrlStorage(Url url) {
    this(url, null, null, null);
  }

  /**
   * The Url is canonicalised, which equals and hashCode depend on; a supplied buffer wins over the
   * one VFS.findBuffer finds for the Url as given.
   */
  public UrlStorage(Url url, InputStream input, OutputStream output, Buffer buffer) {
    this.url = VFS.getCanonicalUrl(url);
    this.input = input;
    this.output = output;
    if(buffer != null) {
      this.buffer = buffer;
    } else {
      this.buffer = VFS.findBuffer(url);
    }
  }
}
