package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Streams;
import com.borland.primetime.util.WeakValueHashMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class provides the Buffer repository for all
 * Filesystems.
 */
public final class VFS {

  private VFS() {
  }

  private static ArrayList listeners;

  /**
   * Notifies all registered listeners of a buffer conflict.
   */
  public static synchronized void fireBufferConflict(Buffer buffer) {
    if (listeners != null) {
      // Iterates over a copy so that a listener may add or remove listeners during its callback.
      Iterator i = ( (ArrayList) listeners.clone()).iterator();
      while (i.hasNext()) {
        ( (VFSListener) i.next()).bufferConflict(buffer);
      }
    }
  }

  public static synchronized void removeVFSListener(VFSListener listener) {
    if (listeners == null) {
      return;
    }
    listeners.remove(listener);
    // The list is dropped when empty, and fireBufferConflict treats null as no listeners.
    if (listeners.isEmpty()) {
      listeners = null;
    }
  }

  /**
   * Register a listener for buffer conflict events.
   */
  public static synchronized void addVFSListener(VFSListener listener) {
    if (listeners == null) {
      listeners = new ArrayList(2);
    }
    listeners.add(listener);
  }

  /**
   * Copies the url source to dest. An existing destination is deleted first.
   * The filesystem contents are copied; if the source has a modified buffer,
   * its content is put into the buffer of the destination.
   *
   * @param source The non-null source url.
   * @param dest The non-null destination url.
   * @throws IOException If an exception occurs during the file copy.
   * @throws FileNotFoundException If the source doesn't exist.
   */
  public static synchronized void copy(Url source, Url dest) throws IOException {
    // Copying a file onto itself would delete the source in the next steps.
    if (source.equals(dest)) {
      return;
    }
    if (!exists(source)) {
      throw new FileNotFoundException();
    }
    if (exists(dest)) {
      delete(dest);
    }
    Filesystem sourceFs = source.getFilesystem();
    Filesystem destFs = dest.getFilesystem();
    // The source may exist only as a buffer with data. In that case nothing is read from the
    // filesystem.
    if (sourceFs.exists(source)) {
      InputStream is = null;
      OutputStream os = null;

      try {
        is = sourceFs.getInputStream(source);
        os = destFs.getOutputStream(dest, false);
        Streams.copy(is, os);
      } finally {
        // Close failures are ignored, so an exception from the copy itself is the one that
        // propagates.
        try {
          if (os != null) {
            os.close();
          }
        } catch (IOException ioe) {}
        try {
          if (is != null) {
            is.close();
          }
        } catch (IOException ioe) {}
      }
    }
    Buffer srcBuf = findBuffer(source);
    // A modified source buffer carries its unsaved edits into the destination buffer. Otherwise
    // any destination buffer is reverted to match the copied file.
    if (srcBuf != null && srcBuf.isModified()) {
      try {
        Buffer destBuf = getBuffer(dest);
        destBuf.setContent(srcBuf.getContent());
      } catch (ReadOnlyException re) {
        throw (IOException) new IOException(re.getMessage()).initCause(re);
      }
    } else {
      Buffer destBuf = findBuffer(dest);
      if (destBuf != null) {
        destBuf.revert();
      }
    }
  }

  /**
   * Renames the file given by source to the file given by dest.
   */
  public static synchronized void rename(Url source, Url dest) throws IOException,
      FileNotFoundException, ReadOnlyException {
    if (isReadOnly(source)) {
      throw new ReadOnlyException();
    }
    // For urls the filesystem treats as equal, the data is read into memory first, because the
    // source is deleted before the destination is written.
    if (source.equals(dest)) {
      Filesystem fs = source.getFilesystem();
      try {
        // just change case
        byte data[];
        InputStream is = fs.getInputStream(source);
        try {
          data = Streams.read(is);
        } finally {
          is.close();
        }
        fs.getOutputStream(dest, true).close();
        fs.delete(source);
        OutputStream os = fs.getOutputStream(dest, false);
        try {
          os.write(data);
        } finally {
          os.close();
        }
      } catch (FileNotFoundException ignore) {
      }
      Object o = buffers.remove(source);
      if (o != null) {
        buffers.put(dest, o);
      }
    } else {
      // Any other rename is a copy then a delete, so buffers follow the copy rules.
      copy(source, dest);
      delete(source);
    }
  }

  public static void delete(Url url) throws IOException {
    url.getFilesystem().delete(url);

    // Any buffer left for the deleted file is reverted after the filesystem delete.
    Buffer buffer = findBuffer(url);
    if (buffer != null) {
      buffer.revert();
    }
  }

  public static Url[] getChildren(Url parent,
                                  RegularExpression filter[],
                                  int mode) {
    Filesystem fs = parent.getFilesystem();
    Url fschildren[] = fs.getChildren(parent, filter, mode);
    Url buchildren[] = Buffer.getModifiedChildren(parent, filter, mode);
    // Children that exist only as modified buffers are merged in. The HashSet removes duplicates
    // by Url equality and loses the filesystem order.
    if (buchildren != null) {
      HashSet list = new HashSet();
      list.addAll(Arrays.asList(fschildren));
      list.addAll(Arrays.asList(buchildren));
      return (Url[]) list.toArray(new Url[list.size()]);
    } else {
      return fschildren;
    }
  }

  public static Url[] getChildren(Url parent,
                                  RegularExpression filter,
                                  int mode) {
    return getChildren(parent, new RegularExpression[] {filter}, mode);
  }

  /**
   *
   * @param parent The parent directory.
   * @param mode A mode flag passed on to the filesystem.
   */
  public static Url[] getChildren(Url parent, int mode) {
    return getChildren(parent, (RegularExpression[]) null, mode);
  }

  public static boolean isDirectory(Url file) {
    // A parent of a modified buffer counts as a directory even if the filesystem has none.
    if (Buffer.isParentOfModified(file)) {
      return true;
    }
    return file.getFilesystem().isDirectory(file);
  }

  public static boolean exists(Url file) {
    Buffer buffer = findBuffer(file);
    // A buffer with data makes a file exist even when it is absent from the filesystem.
    if (buffer != null && buffer.hasData()) {
      return true;
    }
    return file.getFilesystem().exists(file);
  }

  public static Url getCanonicalUrl(Url url) {
    return url.getFilesystem().getCanonicalUrl(url);
  }

  public static long getLastModified(Url file) {
    Buffer buffer = findBuffer(file);
    // Any buffer, modified or not, supplies the time.
    if (buffer != null) {
      return buffer.getLastModified();
    }
    return file.getFilesystem().getLastModified(file);
  }

  public static boolean isReadOnly(Url file) {
    return file.getFilesystem().isReadOnly(file);
  }

  /**
   * Returns an output stream which can be used to write data to
   * <var>file</var>. If the file has a buffer, the data is written
   * to the buffer.
   * @param file The file to write to.
   * @throws IOException
   */
  public static OutputStream getOutputStream(Url file) throws IOException {
    Buffer buffer = findBuffer(file);
    // Writes go into the buffer through a SaveOnCloseStream rather than straight to the
    // filesystem.
    if (buffer != null) {
      return new SaveOnCloseStream(buffer.getOutputStream(), file, buffer);
    }
    return file.getFilesystem().
        getOutputStream(file);
  }

  public static OutputStream getOutputStream(Url file, boolean atomic)
      throws IOException {
    Buffer buffer = findBuffer(file);
    if (buffer != null) {
      // When a buffer exists, the atomic flag is not used.
      return new SaveOnCloseStream(buffer.getOutputStream(), file, buffer);
    }
    return file.getFilesystem().
        getOutputStream(file, atomic);
  }

  /**
   * Returns an input stream which can be used to read data from
   * <var>file</var>. If the file has a buffer, the buffer is checked
   * and its content is returned.
   * @param file
   * @throws IOException
   */
  public static InputStream getInputStream(Url file) throws IOException {
    Buffer buffer = findBuffer(file);
    if (buffer != null) {
      // check() runs before the buffer content is returned.
      buffer.
          check();
      return buffer.getInputStream();
    } else {
      return file.getFilesystem().
          getInputStream(file);
    }
  }

  /**
   * Keys are anchor-free Urls, so all anchors of one file share a single buffer.
   */
  private static HashMap buffers = new WeakValueHashMap();

  public static synchronized Buffer findBuffer(Url url) {
    return (Buffer) buffers.get(url.withAnchor(null));
  }

  /**
   * Synchronized so that lookup and creation form one step, registering at most one Buffer per
   * anchor-free Url.
   */
  public static synchronized Buffer getBuffer(Url url) throws IOException {
    Buffer buffer = findBuffer(url);
    if (buffer != null) {
      return buffer;
    }
    url = url.withAnchor(null);
    buffer = new Buffer(url);
    buffers.put(url, buffer);
    return buffer;
  }

  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    Streams.copy(in, out);
  }

}
