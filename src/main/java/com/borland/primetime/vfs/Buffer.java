package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 *  This class is used to represent the result of reading the contents of a stream.
 *  The contents are read lazily, only when someone actually queries them.
 */
public final class Buffer implements BufferUpdater
{
  /**
   * Indicates that this buffer's contents have been changed since the buffer was
   * created or since the last save.
   */
  public static final int STATE_MODIFIED = 1;

  /**
   * Indicates that this buffer's contents are read-only.
   */
  public static final int STATE_READONLY = 2;

  /**
   * Indicates that this buffer's contents are being downloaded to the buffer.
   */
  public static final int STATE_LOADING = 4;

  /**
   * A constant used for no modified time.
   */
  public static final long MODIFIED_NEVER = Long.MIN_VALUE;

  /**
   * Stays null while there are no listeners; it is created on the first add and dropped again when
   * the last one is removed.
   */
  private ArrayList listeners;
  private int state;
  private long sourceLastModified;
  private long modifiedTime;
  private Url url;
  private BufferUpdater updater;
  /**
   *  Content of a buffer in a byte[].
   */
  private byte[] content = new byte[0];
  /**
   * The error of the last failed read of the source, or null; save does not write over a source
   * that could not be read.
   */
  private IOException readError;

  //For efficiency purposes all modified buffers (ie. STATE_MODIFIED != 0)
  // are put in this set as entries. This set is used from static contexts.

  private static final HashSet modifiedBuffers = new HashSet();

  //State of the pendingParents index.
  private static final int STATE_EMPTY = 1;
  private static final int STATE_POPULATED = 2;
  private static final int STATE_UNKNOWN = 0;
  /**
   * Index state: UNKNOWN means pendingParents must be rebuilt before it is read; EMPTY means no
   * parent has a pending new child.
   */
  private static int pendingState = STATE_EMPTY;

  /*
   * This is used as helper structure to determine if parent has at least
   * one modified child. This information is used from
   * getModifiedChildren call to determine which directories should be returned.
   */
  private static final HashMap pendingParents = new HashMap();

  /**
   * A empty <code>Buffer</code> array. For use in
   * <code>java.util.Collection</code> <code>toArray()</code>  method.
   */
  public static final Buffer[] EMPTY_ARRAY = new Buffer[0];

  /**
   * Shared empty content returned when there is nothing to read.
   */
  private static final byte[] EMPTY_CONTENT = new byte[0];

  /**
   * The buffer acts as its own updater to load content from its source. LOADING is set before
   * reading and cleared afterwards, and clearing it fires bufferLoaded.
   */
  public byte[] getBufferContent(Buffer buf) {
    byte[] ret = null;
    InputStream in = null;
    readError = null;
    setLoading(true);
    Filesystem fs = url.getFilesystem();
    // Without a filesystem this returns early and LOADING is never cleared.
    if (fs == null)
      return EMPTY_CONTENT;
    try {
      in = fs.getInputStream(url);
      ret = Streams.read(in);
      setSourceLastModified(fs.getLastModified(url));
      setReadOnly(fs.isReadOnly(url));
    } catch (FileNotFoundException ex) {
      // A missing source marks the buffer as new, which puts it into the pending-parent index
      // while it is modified.
      setSourceLastModified(MODIFIED_NEVER);
    } catch (IOException ex) {
      readError = ex;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
        }
      }
    }
    setLoading(false);
    // A failed read yields empty content rather than null, so getContent never returns null from
    // this path.
    if (ret == null)
      return EMPTY_CONTENT;
    return ret;
  }

  public synchronized void fireBufferStateChanged(int oldState, int newState) {
    if (listeners != null) {
      // Listeners are called on a copy, so a listener can add or remove listeners during the
      // callback.
      Iterator it = ((ArrayList) listeners.clone()).iterator();
      while (it.hasNext()) {
        ((BufferListener) it.next()).bufferStateChanged(this,oldState,newState);
      }
    }
  }

  public synchronized void fireBufferSaving() {
    if (listeners != null) {
      Iterator it = ((ArrayList) listeners.clone()).iterator();
      while (it.hasNext()) {
        ((BufferListener) it.next()).bufferSaving(this);
      }
    }
  }

  public synchronized void fireBufferLoaded() {
    if (listeners != null) {
      Iterator it = ((ArrayList) listeners.clone()).iterator();
      while (it.hasNext()) {
        ((BufferListener) it.next()).bufferLoaded(this);
      }
    }
  }

  public synchronized void fireBufferChanged(BufferUpdater updater) {
    if (listeners != null) {
      Iterator it = ((ArrayList) listeners.clone()).iterator();
      while (it.hasNext()) {
        ((BufferListener) it.next()).bufferChanged(this,updater);
      }
    }
  }
  
  /**
   * Removes a buffer listener to this instance.
   */
  public synchronized void removeBufferListener(BufferListener listener) {
    if (listeners == null) {
      return;
    }
    listeners.remove(listener);
    if (listeners.isEmpty()) {
      listeners = null;
    }
  }

  /**
   * Adds a buffer listener to this instance.
   */
  public synchronized void addBufferListener(BufferListener listener) {
    if (listeners == null) {
      listeners = new ArrayList(2);
    }
    listeners.add(listener);
  }
  
  /**
   * Make all modified buffer contents up-to-date by forcefully
   * getting their contents (if necessary).
   */
  public static synchronized void updateModifiedBuffers() {
    // updateContent may change the set through setModified only if the updater does so; the
    // iteration depends on it not doing that.
    for (Iterator i = modifiedBuffers.iterator(); i.hasNext();) {
      ((Buffer) i.next()).updateContent();
    }
  }

  /**
   * Returns the count of modified buffers.
   */
  public static synchronized int getModifiedBufferCount() {
    return modifiedBuffers.size();
  }

  /**
   * Returns the list of modified buffers. The list of items is static at the moment
   * of calling of this method. That is subsequent modifications of buffers won't
   * change the returned array.
   */
  public static synchronized Buffer[] getModifiedBuffers() {
    return (Buffer[]) modifiedBuffers.toArray(EMPTY_ARRAY);
  }

  /**
   * Helper method used to remove modified buffer to list of modified buffers and
   * updating state of indexes to keep them correct.
   */
  private static synchronized void removeModified(Buffer buffer) {
    modifiedBuffers.remove(buffer);
    // Any change to the modified set marks the parent index as stale; it is rebuilt lazily on the
    // next query.
    pendingState = STATE_UNKNOWN;
  }

  /**
   * Helper method used to add modified buffer to list of modified buffers and
   * updating state of indexes to keep them correct.
   */
  private static synchronized void addModified(Buffer buffer) {
    modifiedBuffers.add(buffer);
    pendingState = STATE_UNKNOWN;
  }

  /**
   * Caller must hold the class lock. For each modified buffer with no source, it records the child
   * under every ancestor until it reaches one that exists.
   */
  private static void rebuildParentIndex() {
    pendingParents.clear();
    for (Iterator i = modifiedBuffers.iterator(); i.hasNext();) {
      Buffer buf = (Buffer) i.next();
      //We are interested only in new files ie.
      //files that doesn't have sourceLastModified assigned.
      if (buf.sourceLastModified != MODIFIED_NEVER)
        continue;
      //Update parent information - if parents exist skip them.
      Url p, ch = buf.getUrl();
      while ((p = ch.getParent()) != null) {
        //This trick with calling always to pendingParents.get
        //ensures that p will be first added to pendingParents if
        //it isn't there.
        ArrayList children = (ArrayList) pendingParents.get(p);
        if (children == null) {
          children = new ArrayList();
          pendingParents.put(p,children);
        }
        if (!children.contains(ch))
          children.add(ch);
        // An existing parent is recorded but its ancestors are not; directories that already exist
        // are listed normally.
        if (VFS.exists(p))
          break;
        ch = p;
      }
    }
    //An empty index means no modified new file has a parent to report.
    //In context of pendingState empty really means NULL to getModifiedChildren call.
    pendingState = (pendingParents.size() == 0)? STATE_EMPTY: STATE_POPULATED;
  }

  /**
   * Returns pending children of parent that are not yet on disk, or null when there are none.
   * fetchType 1 keeps only such directories, 3 keeps all, and other values keep only files.
   */
  static synchronized Url[] getModifiedChildren(Url parent, RegularExpression[] filter, int fetchType) {
    //Check is index is up-to-date
    if (pendingState == STATE_UNKNOWN)
      rebuildParentIndex();

    if (pendingState == STATE_EMPTY)
      return null;

    ArrayList children = (ArrayList) pendingParents.get(parent);
    if (children == null)
      return null;

    //Construct array of id's of files matching filter
    ArrayList res = null;
    Iterator ich = children.iterator();
    while (ich.hasNext()) {
      Url child = (Url) ich.next();
      if (fetchType != 3) {
        //Test if url is already in pendingParents which means it is a folder
        //and has modified children. Fetch type 1 keeps only such folders,
        //the other types except 3 leave them out.
        boolean isModifiedDirectory = pendingParents.containsKey(child);
        if (fetchType == 1 ? !isModifiedDirectory : isModifiedDirectory)
          continue;
      }
      if (filter != null && filter.length > 0) {
        boolean matched = false;
        String fileName = child.getName();
        for (int i = 0; i < filter.length; i++) {
          if (filter[i].exactMatch(fileName)) {
            matched = true;
            break;
          }
        }
        if (!matched)
          continue;
      }
      if (res == null)
        res = new ArrayList();
      res.add(child);
    }

    return (res == null)? null: (Url[]) res.toArray(new Url[res.size()]);
  }

  //Keep up-to date state of modified directories index.
  static synchronized boolean isParentOfModified(Url url) {
    if (pendingState == STATE_UNKNOWN)
      rebuildParentIndex();
    if (pendingState == STATE_EMPTY)
      return false;
    return pendingParents.containsKey(url);
  }

    /**
   * Specifies that the buffer is loading. Fires a buffer loaded event for all listeners if the loading has ended.
   *
   * @param b true if the buffer is loading, false if not
   */
  private synchronized void setLoading(boolean b) {
    setState(b? (state|STATE_LOADING): (state&~STATE_LOADING));
  }

  /**
   * Returns whether the buffer is loading.
   *
   * @return true if the buffer is loading, false if not
   */
  public boolean isLoading() {
    return (state&STATE_LOADING) != 0;
  }

  /**
   * Specifies that the buffer has been modified. Will fire a modified state event for all listeners. The modified
   * time will also be updated accordingly.
   *
   * @param b true if the buffer has been modified, false if not
   */
  public synchronized void setModified(boolean b) {
    // Clearing the flag resets the modified time to the source time, which is MODIFIED_NEVER when
    // there is no source.
    modifiedTime = b? System.currentTimeMillis(): sourceLastModified;
    setState(b? (state|STATE_MODIFIED): (state&~STATE_MODIFIED));
  }

  /**
   * Returns whether the buffer has been modified.
   *
   * @return true if the buffer has been modified, false if not
   */
  public boolean isModified() {
    return (state&STATE_MODIFIED) != 0;
  }

  private synchronized void setReadOnly(boolean b) {
    setState(b? (state|STATE_READONLY): (state&~STATE_READONLY));
  }

  public boolean isReadOnly() {
    return (state&STATE_READONLY) != 0;
  }

  /**
   * Not synchronized itself; every caller holds the buffer lock.
   */
  private void setState(int newState) {
    if (state != newState) {
      int oldState = state;
      this.state = newState;
      if ((oldState&STATE_LOADING) != 0 && (newState&STATE_LOADING) == 0) {
        fireBufferLoaded();
      }
      if ((oldState&STATE_MODIFIED) != (newState&STATE_MODIFIED)) {
        if ((newState&STATE_MODIFIED) != 0) {
          addModified(this);
        } else {
          // Pending content is fetched before the buffer leaves the modified set, so an unsaved
          // updater is not lost when a save or revert clears the flag.
          updateContent();
          removeModified(this);
        }
      }
      fireBufferStateChanged(oldState,newState);
    }
  }

  private void setSourceLastModified(long lastModified) {
    this.sourceLastModified = lastModified;
  }

  public long getSourceLastModified() {
    return sourceLastModified;
  }

  public long getLastModified() {
    // Returns MODIFIED_NEVER until the buffer is modified or reverted against a source.
    return modifiedTime;
  }

  /**
   * Updates the content of this buffer from {@link BufferUpdater}
   */
  public synchronized void updateContent() {
    if (updater != null) {
      content = updater.getBufferContent(this);
      updater = null;
    }
  }

  /**
   * Sets the contents by specifying an updater for this buffer.
   *
   * @param updater A call back used to retrieve content
   * for buffer.
   * @exception ReadOnlyException thrown if this buffer is read-only.
   */
  public synchronized void setContent(final BufferUpdater updater) throws ReadOnlyException {
    if (isReadOnly())
      throw new ReadOnlyException();
    this.updater = updater;
    // Content is null until getContent runs the updater.
    content = null;
    setModified(true);
    fireBufferChanged(updater);
  }

  /**
   * Returns the size of the contents of this buffer.
   */
  public int getSize() {
    return getContent().length;
  }

  /**
   * Creates an output stream for writing to this buffer. If and when the stream is closed its contents will
   * become the contents of this buffer.
   *
   * @return a new output stream for writing to this buffer
   * @exception ReadOnlyException thrown if this buffer is read-only
   */
  public OutputStream getOutputStream() throws ReadOnlyException {
    if (isReadOnly())
      throw new ReadOnlyException();
    final Buffer buffer = this;
    // Content is committed only on the first close; further closes do nothing.
    return new ByteArrayOutputStream() {
      private boolean closed = false;

      public void close() throws IOException {
        if (!closed) {
          closed = true;
          super.close();
          try {
            buffer.setContent(toByteArray());
          } catch (ReadOnlyException e) {
            e.printStackTrace(System.err);
            throw new IOException();
          }
        }
      }
    };
  }

  /**
   * Creates and returns an input stream from this buffer's contents.
   *
   * @return an input stream which can be used to read this buffer's contents
   */
  public InputStream getInputStream() {
    return new ByteArrayInputStream(getContent());
  }

  /**
   * Sets the contents of this buffer from a byte array.
   *
   * @param contents the buffer's contents
   * @exception ReadOnlyException thrown if this buffer is read-only
   */
  public synchronized void setContent(byte[] contents) throws ReadOnlyException {
    if (isReadOnly())
      throw new ReadOnlyException();
    this.content = contents;
    updater = null;
    setModified(true);
    fireBufferChanged(null);
  }

  /**
   * Returns the contents this buffer.
   *
   * @return the contents of this buffer
   */
  public byte[] getContent() {
    if (updater != null)
      updateContent();
    return content;
  }

  /**
   *  Checks if this buffer contains any data.
   *  While the contents still have to be read from the source, an attempt to read
   *  one byte of the source is made; an IOException or end of stream means no data.
   */
  boolean hasData() {
    //Without a pending read from the source the current state decides.
    if (updater != this)
      return isModified() || content.length > 0;

    Filesystem fs = url.getFilesystem();
    if (fs == null)
      return false;

    InputStream in = null;
    try {
      try {
        in = fs.getInputStream(url);
        return in.read() != -1;
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ex) {
          }
        }
      }
    } catch (IOException ex1) {
      return false;
    }
  }

  /**
   * Checks whether the buffer's source file has been modified and notifies
   * the buffer accordingly.
   */
  public synchronized void check() {
    Filesystem fs = url.getFilesystem();
    if (fs == null)
      return;
    setReadOnly(fs.isReadOnly(url));
    long fileMod = fs.getLastModified(url);
    // A change is detected on any difference in the time, not only a newer one. Unmodified buffers
    // reload; modified ones are reported as conflicts.
    if (fileMod != getSourceLastModified()) {
      setSourceLastModified(fileMod);
      if (!isModified()) {
        revert();
      } else {
        VFS.fireBufferConflict(this);
      }
    }
  }

  /**
   * Saves this buffer to a source file specified by a URL.
   *
   * @exception IOException thrown if there is an I/O error
   */
  public synchronized void save() throws IOException {
    save(false);
  }

  public synchronized void save(boolean append) throws IOException {
    OutputStream out = null;
    // Listeners are told before the content is fetched or written, so they can still change it.
    fireBufferSaving();
    byte[] write = getContent();
    Filesystem fs = url.getFilesystem();
    
    if (fs == null)
      throw new IOException(VfsMessages.getMessage(1) + url);
    if (readError != null)
      throw readError;
  

    try {
      if (append) {
        out = fs.getOutputStream(url,true);
      } else {
        out = fs.getOutputStream(url);
      }
      out.write(write);
      // out is set to null after a successful close, so the finally block does not close it a
      // second time.
      out.close();
      out = null;

      // The source time is recorded before the flag is cleared, so modifiedTime matches the saved
      // file.
      setSourceLastModified(fs.getLastModified(url));
      setModified(false);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ex) {
        }
      }
    }

  }

  /**
   * Reverts any changes made to this buffer, by reloading the contents of the source file. If the buffer contains
   * unsaved changes it is your responsibility to ensure that you is not causing problems by reloading the
   * contents.
   */
  public synchronized void revert() {
    // Defers the reload: setting updater to this makes the next read fetch the source again.
    Filesystem fs = url.getFilesystem();
    setSourceLastModified(fs == null ? MODIFIED_NEVER : fs.getLastModified(url));
    setModified(false);
    updater = this;
    fireBufferChanged(updater);
  }

  /**
   * Returns the source URL of this buffer.
   *
   * @return the source URL
   */
  public Url getUrl() {
    return url;
  }

  /**
   * Creates a new buffer for a source file. The contents of the source file will automatically be loaded as soon
   * as any read method is called.
   *
   * @param url the source file URL
   */
  public Buffer(Url url) {
    // Both times start as MODIFIED_NEVER until revert reads the source time.
    modifiedTime = MODIFIED_NEVER;
    sourceLastModified = MODIFIED_NEVER;
    this.url = url;
    revert();
  }
}
