/*
 * Indexes the central directory of a ZIP archive and reads single entries out of it. getZipIndex
 * hands out one shared instance per File from a static timed cache. The inner ZipDirectory finds
 * the end record, loads the central directory and fills this instance's sorted entry array and its
 * set of directory paths. Queries call refreshIndex, which rebuilds the index when the file's
 * modification time changes, unless the archive is open. open/close and hide/show are nesting
 * counters: open keeps the file handle for reads, and hide makes every query report nothing. The
 * randomAccessFile field is shared by all reads, so reading goes through methods synchronized on
 * the instance.
 */
package com.borland.primetime.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipIndex {
  private File file;
  private ZipIndexEntry[] entries;
  /**
   * Directory paths use File.separatorChar and have no trailing separator, and every ancestor of
   * every entry's directory is present, e.g. "a" and "a/b" for "a/b/c.txt".
   */
  private Set directories;
  /**
   * Number of unmatched hide calls; while it is positive, queries return false, null or empty
   * results.
   */
  private int hideCount;
  /**
   * Number of unmatched open calls; while it is positive, randomAccessFile stays open and
   * refreshIndex does nothing.
   */
  private int openCount;
  private RandomAccessFile randomAccessFile;
  /**
   * The file's modification time when entries was last built, compared to decide whether a rebuild
   * is needed.
   */
  private long indexedModified;
  private long lastCheckTime;
  private String[] emptyFilenames = new String[0];

  /**
   * Ten minutes: an index idle this long becomes only weakly held by the cache.
   */
  private static final long CACHE_TIMEOUT = 600000L;
  private static IndexTimedCache cache = new IndexTimedCache(CACHE_TIMEOUT);
  /**
   * Created lazily with nowrap set, so it expects raw deflate data as stored in ZIP entries, and
   * it is shared by every instance.
   */
  private static Inflater inflater;

  /**
   * Static accessors let the inner ZipDirectory, which may be given another index, read and
   * replace the entry array and directory set.
   */
  static ZipIndexEntry[] getEntries(ZipIndex zipIndex) {
    return zipIndex.entries;
  }

  static ZipIndexEntry[] setEntries(ZipIndex zipIndex, ZipIndexEntry[] __entries) {
    zipIndex.entries = __entries;
    return __entries;
  }

  static Set getDirectories(ZipIndex zipIndex) {
    return zipIndex.directories;
  }

  static Set setDirectories(ZipIndex zipIndex, Set __directories) {
    zipIndex.directories = __directories;
    return __directories;
  }

  /** Reads a 2 byte little-endian value. */
  static int readShortAt(byte[] data, int offset) {
    return readShortLE(data, offset);
  }

  /** Reads a 4 byte little-endian integer. */
  static int readIntAt(byte[] data, int offset) {
    return readIntLE(data, offset);
  }

  /**
   * Assembles bytes least significant first, e.g. {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513.
   */
  private static int readIntLE(byte[] data, int offset) {
    return (data[offset] & 0xff)
      | ((data[offset + 1] & 0xff) << 8)
      | ((data[offset + 2] & 0xff) << 16)
      | ((data[offset + 3] & 0xff) << 24);
  }

  private static int readShortLE(byte[] data, int offset) {
    return (data[offset] & 0xff)
      | ((data[offset + 1] & 0xff) << 8);
  }

  /**
   * Returns the number of bytes produced, or -1 if the data is malformed; output beyond out.length
   * is silently cut off.
   */
  private int inflate(byte[] in, byte[] out) {
    if (inflater == null)
      inflater = new Inflater(true);
    // Instance-level synchronization does not cover this static inflater, so the lock keeps two
    // indexes from resetting it mid-stream.
    synchronized (inflater) {
      inflater.reset();
      inflater.setInput(in);
      try {
        return inflater.inflate(out);
      } catch (DataFormatException ex) {
        return -1;
      }
    }
  }

  /**
   * Leaves the file pointer just after the fixed 30-byte header; it throws on a wrong signature or
   * when bit 0 of the flag word is set.
   */
  private byte[] readLocalHeader(ZipIndexEntry zipIndexEntry) throws IOException {
    randomAccessFile.seek(zipIndexEntry.localHeaderOffset);
    byte[] localHeader = new byte[30];
    randomAccessFile.readFully(localHeader);
    if (readIntLE(localHeader, 0) != 0x04034b50) {
      throw new IOException(ResourceStrings.getString(34));
    }
    if ((readShortLE(localHeader, 6) & 1) != 0) {
      throw new IOException(ResourceStrings.getString(35));
    }
    return localHeader;
  }

  /**
   * Populates the given buffer with the file's contents.
   * Assumes the buffer has the exact correct filesize as its length.
   */
  private int readEntryInto(ZipIndexEntry zipIndexEntry, byte[] buffer) throws IOException {
    byte[] localHeader = readLocalHeader(zipIndexEntry);
    int compressionMethod = readShortLE(localHeader, 8);
    if (compressionMethod == 0) {
      // skip extra info
      randomAccessFile.skipBytes(readShortLE(localHeader, 26) + readShortLE(localHeader, 28));
      // Directly read into the buffer
      int bx, rx;
      // read may return fewer bytes than asked, so it loops; at end of file it stops and leaves
      // the rest of the buffer unfilled.
      for (bx = 0, rx = buffer.length; bx < rx; ) {
        int readBytes = randomAccessFile.read(buffer, bx, rx - bx);
        if (readBytes == -1) {
          break;
        }
        bx += readBytes;
      }
    } else {
      int sz = zipIndexEntry.compressedSize;
      // skip extra info
      randomAccessFile.skipBytes(readShortLE(localHeader, 26) + readShortLE(localHeader, 28));
      // Rejects a negative size or one larger than what remains of the file before allocating the
      // temporary array.
      checkRemaining(sz);
      byte[] data = new byte[sz];
      // read into temp
      randomAccessFile.readFully(data, 0, sz);
      // decompress into the buffer
      if (inflate(data, buffer) == -1) {
        throw new IOException(ResourceStrings.getString(34));
      }
    }
    // Reports the size from the index, not the number of bytes actually read or inflated.
    return zipIndexEntry.uncompressedSize;
  }

  /**
   * Unlike readEntryInto, it sizes its own result array and checks that inflation yields exactly
   * uncompressedSize bytes.
   */
  private byte[] readEntryBytes(ZipIndexEntry zipIndexEntry) throws IOException {
    byte[] localHeader = readLocalHeader(zipIndexEntry);
    int compressionMethod = readShortLE(localHeader, 8);
    int sz = zipIndexEntry.compressedSize;
    // skip extra info
    randomAccessFile.skipBytes(readShortLE(localHeader, 26) + readShortLE(localHeader, 28));
    checkRemaining(sz);
    byte[] data = new byte[sz];
    // read into temp
    randomAccessFile.readFully(data, 0, sz);
    // For a stored entry, the compressedSize bytes read are the content itself.
    if (compressionMethod == 0) {
      return data;
    }
    sz = zipIndexEntry.uncompressedSize;
    // Sizes above Integer.MAX_VALUE read back as negative ints and cannot be allocated.
    if (sz < 0) {
      throw new IOException(ResourceStrings.getString(34));
    }
    byte[] buffer = new byte[sz];
    // decompress into the buffer and exception if unexpected size
    if (inflate(data, buffer) != sz) {
      throw new IOException(ResourceStrings.getString(34));
    }
    return buffer;
  }

  /**
   * Example: a recorded size of 2,000,000,000 in a 1 MB file fails here instead of attempting a
   * huge allocation.
   */
  private void checkRemaining(int size) throws IOException {
    if (size < 0 || size > randomAccessFile.length() - randomAccessFile.getFilePointer()) {
      throw new IOException(ResourceStrings.getString(34));
    }
  }

  /**
   * Reads the final contents of the uncompressed file in the supplied byte array buffer.
   * Be sure the buffer is the exact correct length.
   */
  public synchronized int read(ZipIndexEntry zipIndexEntry, byte[] buffer) throws IOException {
    // An open index reuses the handle that open left open; otherwise a handle lives only for this
    // read.
    if (openCount > 0) {
      return readEntryInto(zipIndexEntry, buffer);
    } else {
      randomAccessFile = new RandomAccessFile(file, "r");
      try {
        return readEntryInto(zipIndexEntry, buffer);
      } finally {
        // Nulling the field matters because closeFile and finalize act on any non-null handle.
        randomAccessFile.close();
        randomAccessFile = null;
      }
    }
  }

  /**
   * Reads the final contents of the uncompressed file in the supplied byte array buffer.
   * Be sure the buffer is the exact correct length.
   */
  public int read(String zipFileName, byte[] buffer) throws IOException {
    // Looks up the entry by archive path; an unknown path becomes FileNotFoundException.
    ZipIndexEntry entry = getZipIndexEntry(zipFileName);
    if (entry == null) {
      throw new FileNotFoundException();
    }
    return read(entry, buffer);
  }

  public synchronized byte[] read(ZipIndexEntry zipIndexEntry) throws IOException {
    if (openCount > 0) {
      return readEntryBytes(zipIndexEntry);
    } else {
      randomAccessFile = new RandomAccessFile(file, "r");
      try {
        return readEntryBytes(zipIndexEntry);
      } finally {
        randomAccessFile.close();
        randomAccessFile = null;
      }
    }
  }

  public byte[] read(String zipFileName) throws IOException {
    ZipIndexEntry entry = getZipIndexEntry(zipFileName);
    if (entry == null) {
      throw new FileNotFoundException(Strings.format(ResourceStrings.getString(20), zipFileName));
    }
    return read(entry);
  }

  public long getLastModified(ZipIndexEntry zipIndexEntry) {
    return zipIndexEntry.getLastModified();
  }

  public long getLastModified(String zipFileName) throws IOException {
    ZipIndexEntry entry = getZipIndexEntry(zipFileName);
    if (entry == null) {
      throw new FileNotFoundException();
    }
    return getLastModified(entry);
  }

  public long getRawLastModified(ZipIndexEntry zipIndexEntry) {
    return zipIndexEntry.getRawLastModified();
  }

  public long getRawLastModified(String zipFileName) throws IOException {
    ZipIndexEntry entry = getZipIndexEntry(zipFileName);
    if (entry == null)
      throw new FileNotFoundException();
    return getRawLastModified(entry);
  }

  /**
   * Returns true for the empty name (the archive root) and for any synthesized ancestor path, even
   * when no entry in the archive names it.
   */
  public boolean isDirectory(String zipFileName) {
    if (hideCount > 0) {
      // while we are hidden return false
      return false;
    }
    if (zipFileName.length() == 0)
      return true;
    // Callers may pass '/' paths; the index stores File.separatorChar, so names are converted
    // first.
    if (File.separatorChar != '/')
      zipFileName = zipFileName.replace('/', File.separatorChar);
    refreshIndex();
    return getDirectories(this).contains(zipFileName);
  }

  public boolean contains(String zipFileName) {
    if (hideCount > 0) {
      // while we are hidden return nothing
      return false;
    }
    if (zipFileName.length() == 0) // empty name refers to zip itself
      return true;
    if (File.separatorChar != '/')
      zipFileName = zipFileName.replace('/', File.separatorChar);
    refreshIndex();
    // The probe entry splits at the last separator, e.g. "a/b/c.txt" becomes ("a/b", "c.txt"),
    // matching how entries are keyed and sorted.
    return Arrays.binarySearch(getEntries(this), new ZipIndexEntry(zipFileName)) >= 0;
  }

  /**
   * Probe names that sort below and above any real file name, bracketing one directory's run in
   * the sorted array.
   */
  private static final String lowKey = String.valueOf((char) 0);
  private static final String highKey = String.valueOf((char) 65535);

  public String[] getFilenames(String directory) {
    if (hideCount > 0) {
      // while we are hidden return nothing
      return emptyFilenames;
    }
    // entries are sorted on a File.separatorChar format
    if (File.separatorChar != '/')
      directory = directory.replace('/', File.separatorChar);
    refreshIndex();
    directory = directory.intern();
    // Neither probe is expected to match, so each insertion point is -result-1. Example: with
    // ("a","x"), ("a","y"), ("b","z"), the low probe for "a" lands at 0 and the high probe at 2,
    // giving indices 0 and 1.
    int l = -Arrays.binarySearch(getEntries(this), new ZipIndexEntry(directory, lowKey)) - 1;
    int h = -Arrays.binarySearch(getEntries(this), new ZipIndexEntry(directory, highKey)) - 1;
    if (h <= l)
      return emptyFilenames;
    ArrayList result = new ArrayList(h - l);
    for (int i = l; i < h; i++) {
      ZipIndexEntry entry = getEntries(this)[i];
      // Synthesized subdirectory entries share the parent's directoryPath, so they are filtered
      // out here to leave only files.
      if (!entry.directory)
        result.add(entry.name);
    }
    return (String[]) result.toArray(new String[result.size()]);
  }

  /**
   * Same bracketing as getFilenames, but synthesized subdirectory entries are kept in the result.
   */
  public ZipIndexEntry[] getChildren(String directory) {
    if (hideCount > 0) {
      // while we are hidden return nothing
      return ZipIndexEntry.EMPTY_ARRAY;
    }
    // entries are sorted on a File.separatorChar format
    if (File.separatorChar != '/')
      directory = directory.replace('/', File.separatorChar);
    refreshIndex();
    directory = directory.intern();
    int l = -Arrays.binarySearch(getEntries(this), new ZipIndexEntry(directory, lowKey)) - 1;
    int h = -Arrays.binarySearch(getEntries(this), new ZipIndexEntry(directory, highKey)) - 1;
    if (h <= l)
      return ZipIndexEntry.EMPTY_ARRAY;
    ZipIndexEntry[] result = new ZipIndexEntry[h - l];
    for (int i = l, to = 0; i < h; i++, to++) {
      result[to] = getEntries(this)[i];
    }
    return result;
  }

  /**
   * Retrieves a cached ZipIndexEntry instance by the zipFileName.
   */
  public ZipIndexEntry getZipIndexEntry(String zipFileName) {
    if (hideCount > 0)
      return null;
    if (File.separatorChar != '/')
      zipFileName = zipFileName.replace('/', File.separatorChar);
    refreshIndex();
    // A negative result from binarySearch means there is no entry with this directory and name.
    int index = Arrays.binarySearch(getEntries(this), new ZipIndexEntry(zipFileName));
    if (index < 0)
      return null;
    return getEntries(this)[index];
  }

  public ZipIndexEntry[] getZipIndexEntries() {
    if (hideCount > 0)
      return ZipIndexEntry.EMPTY_ARRAY;
    refreshIndex();
    // Hands back the index's own array, not a copy.
    return getEntries(this);
  }

  /**
   * Only the call that brings the count back to zero does any work; if the archive is open, it
   * reopens the file and reloads the index.
   */
  synchronized public void show() {
    if (--hideCount > 0)
      return;
    if (openCount > 0) {
      loadIndex();
    }
  }

  /**
   * Only the first call closes an open handle and drops the entries; nested calls just increment
   * the count.
   */
  synchronized public void hide() {
    if (hideCount++ > 0)
      return;
    if (openCount > 0)
      closeFile();
    // A null entry array forces a full rebuild on the next refreshIndex or loadIndex.
    setEntries(this, null);
  }

  public boolean isHidden() {
    return hideCount > 0;
  }

  /**
   * The handle is closed only when the last open is matched.
   */
  synchronized public void close() {
    if (--openCount > 0)
      return; // still some more
    closeFile();
    // Recording the time lets refreshIndex skip its modification check for the next second.
    lastCheckTime = System.currentTimeMillis();
  }

  /**
   * A failure to close is ignored, and the field is cleared either way.
   */
  private void closeFile() {
    try {
      if (randomAccessFile != null)
        randomAccessFile.close();
    } catch (IOException e) {
    }
    randomAccessFile = null;
  }

  /**
   * Only the first open loads the index; the handle then stays open until the matching final
   * close.
   */
  synchronized public void open() {
    if (openCount++ > 0)
      return; // already open
    loadIndex();
  }

  /**
   * Always opens the file for later reads, but rebuilds entries only when they are missing or the
   * file's modification time has changed.
   */
  private void loadIndex() {
    long tempModified = file.lastModified();
    // Do we have to reindex?
    try {
      randomAccessFile = new RandomAccessFile(file, "r");
      if (getEntries(this) == null || indexedModified != tempModified) {
        ZipDirectory zd = new ZipDirectory(randomAccessFile);
        zd.buildIndex();
      }
    } catch (IOException ex) {
      // zip has become inaccessible or file has been deleted;
      // just index nothing
      setEntries(this, new ZipIndexEntry[0]);
      setDirectories(this, new HashSet());
    }
    // Set even on failure, so an unreadable file is not retried until its time changes.
    indexedModified = tempModified;
  }

  /**
   * Open count non-zero means the archive is open.
   *
   * @return <b>true</b> if the archive is open
   */
  public boolean isOpen() {
    return openCount > 0;
  }

  /* check whether the zip-file has been modified since the last check, and
   reindex if necessary */
  private void refreshIndex() {
    // Open archives are indexed once in open and kept as is.
    if (openCount > 0)
      return; // we are open, so we don't reindex
    long now = System.currentTimeMillis();
    if (getEntries(this) != null) {
      now = System.currentTimeMillis();
      // Example: lastCheckTime 10,000 and now 10,500 returns without touching the file; at 11,000
      // the modification time is checked.
      if (now < lastCheckTime + 1000)
        return; // we only check once a second

      long indexTime = file.lastModified();
      if (indexTime == indexedModified) {
        lastCheckTime = now;
        return; // index is still current
      }
      indexedModified = indexTime;
    } else {
      // No index yet, so it builds unconditionally and records the current modification time.
      indexedModified = file.lastModified();
    }
    // open may have run between the first check and taking the lock, and its handle must not be
    // replaced.
    synchronized (this) {
      if (openCount > 0)
        return; // checked again under the lock
      try {
        randomAccessFile = new RandomAccessFile(file, "r");
        ZipDirectory zd = new ZipDirectory(randomAccessFile);
        zd.buildIndex();
        randomAccessFile.close();
        randomAccessFile = null;
      } catch (IOException ex) {
        // Closes a handle left open by a failure partway through the build before falling back to
        // an empty index.
        closeFile();
        // zip has become inaccessible or file has been deleted;
        // just index nothing
        setEntries(this, new ZipIndexEntry[0]);
        setDirectories(this, new HashSet());
      }
      lastCheckTime = now;
    }
  }

  /**
   * Closes a handle left open by unmatched open calls when the index is collected.
   */
  protected void finalize() {
    if (openCount > 0) {
      try {
        randomAccessFile.close();
      } catch (IOException e) {
      }
      openCount = 0;
      randomAccessFile = null;
    }
  }

  public String toString() {
    return "ZipIndex[" + file + ']';
  }

  /**
   * Holds a copy of the central directory and turns it into the owning index's entry array and
   * directory set.
   */
  private class ZipDirectory {
    private final ZipIndex index;
    /**
     * Two-byte entry count from the end record, followed by the raw central directory bytes.
     */
    byte[] data;
    /**
     * Offset, length and interned string of the previous record's directory, so consecutive
     * entries in one directory share a single String.
     */
    private int lastNameLength;
    private int lastNameOffset;
    private String lastName;

    /**
     * Parses the central record at pos, adds its entry and any new directory paths, and returns
     * the offset of the next record.
     */
    private int readEntry(int pos, ArrayList directFiles, Set directories)
      throws IOException {
      int ns, ne;
      // A record's fixed part is 46 bytes; a short or misplaced record means the directory is
      // corrupt.
      if (pos < 0 || pos > data.length - 46)
        throw new IOException(ResourceStrings.getString(1));
      if (readIntAt(data, pos) != 0x02014b50)
        throw new IOException(ResourceStrings.getString(1));
      ns = pos + 46;
      // ns is where the name starts, and ee is ns plus the name length stored at offset 28.
      int ee = ns + readShortAt(data, pos + 28);
      if (ee > data.length)
        throw new IOException(ResourceStrings.getString(1));
      ne = ns;
      // Rewrites '\\' and '/' in place to File.separatorChar, and leaves ne just past the last
      // separator, e.g. "a/b/c.txt" gives ne = ns + 4.
      for (int i = ns; i < ee; i++) {
        if (data[i] == '\\' || data[i] == '/') {
          data[i] = (byte) File.separatorChar;
          ne = i + 1;
        } else if (data[i] == (byte) File.separatorChar)
          ne = i + 1;
      }
      String directory = null;
      // A name with no separator lives in the root directory "".
      if (ne == ns) {
        directory = "";
      } else if (lastName != null && lastNameLength == ne - ns - 1) {
        for (int i = lastNameLength - 1; i >= 0; i--) {
          if (data[lastNameOffset + i] != data[ns + i])
            break;
          if (i == 0) {
            directory = lastName;
            break;
          }
        }
      }
      if (directory == null) {
        // name is not just a filename, but contains a directory part
        lastNameOffset = ns;
        // A name that starts with a separator yields length 0 and is never reused, because the
        // byte loop above does not run.
        lastNameLength = ne - ns - 1;
        directory = new String(data, ns, lastNameLength, "UTF8").intern();
        lastName = directory;
        // keep chopping filenames off the string until we encounter one that's already in the set
        for (String p = directory; ; ) {
          boolean newPath = directories.add(p);
          if (!newPath)
            break;
          int slashPos = p.lastIndexOf(File.separatorChar);
          if (slashPos == -1)
            break;
          p = p.substring(0, slashPos);
        }
      }
      // The file part after the last separator is the entry name; a name ending in a separator
      // gets the empty name.
      ZipIndexEntry zipEntry = new ZipIndexEntry(directory, new String(data, ne, ee - ne, "UTF8"));
      zipEntry.rawModified = readIntAt(data, pos + 12);
      zipEntry.compressedSize = readIntAt(data, pos + 20);
      zipEntry.uncompressedSize = readIntAt(data, pos + 24);
      zipEntry.localHeaderOffset = readIntAt(data, pos + 42);

      directFiles.add(zipEntry);

      // Next record starts after the 46 fixed bytes plus the name, extra field and comment lengths
      // at offsets 28, 30 and 32.
      return pos + 46
        + readShortAt(data, pos + 28)
        + readShortAt(data, pos + 30)
        + readShortAt(data, pos + 32);
    }

    /**
     * Records are read in sequence starting at data offset 2, so one bad length derails every
     * later entry and raises an IOException.
     */
    public void buildIndex() throws IOException {
      int nentries = readShortAt(data, 0);
      ArrayList directFiles = new ArrayList();
      setDirectories(index, new HashSet());
      if (nentries > 0) {
        int pos = 2;
        for (int i = 0; i < nentries; i++) {
          pos = readEntry(pos, directFiles, getDirectories(index));
        }
      }
      // add an entry for all parent paths
      for (Iterator it = getDirectories(index).iterator(); it.hasNext(); ) {
        ZipIndexEntry e = new ZipIndexEntry((String) it.next());
        e.directory = true;
        directFiles.add(e);
      }
      setEntries(index, (ZipIndexEntry[]) directFiles.toArray(new ZipIndexEntry[directFiles.size()]));
      // Sorting by (directoryPath, name) is what makes the binary searches and the range scans in
      // the query methods work.
      Arrays.sort(getEntries(index));
    }

    /*
     We have to find the End of central directory record, so we
     start looking at the end of the file, and read backwards until
     we find the magic number.
        */
    public ZipDirectory(RandomAccessFile zipRaf)
      throws IOException {
      // The index whose fields buildIndex fills is the enclosing instance.
      this.index = ZipIndex.this;
      long endLoc = zipRaf.length();
      // scan back to find End of Central Directory Record
      // which is a minimum of 22 bytes
      int n = 1024;
      byte[] find = new byte[n];
      long chunkStart;
      // consecutive chunks overlap by 21 bytes so a record crossing a chunk boundary is still found
      for (long searchLoc = zipRaf.length(); searchLoc >= 22; searchLoc = chunkStart + 21) {
        if (searchLoc < n) {
          n = (int) searchLoc;
        }
        chunkStart = searchLoc - n;
        zipRaf.seek(chunkStart);
        zipRaf.readFully(find, 0, n);
        int pos;
        // Starts at n-22 because the fixed end record is 22 bytes long.
        for (pos = n - 22; pos >= 0; pos--) {
          if (find[pos] == 0x50
            && find[pos + 1] == 0x4b
            && find[pos + 2] == 0x05
            && find[pos + 3] == 0x06) {
            // A signature only counts if its comment length makes the record end exactly at end of
            // file; otherwise the search continues downward.
            int endcent_size = readShortAt(find, pos + 20);
            long readTo = chunkStart + pos + 22 + endcent_size;
            if (readTo == endLoc) {
              break;
            }
          }
        }
        // pos is non-negative only after the break, that is, when a valid end record was found.
        if (pos >= 0) {
          int central_size = readIntAt(find, pos + 12);
          int central_offset = readIntAt(find, pos + 16);
          // Rejects negative values, sizes whose + 2 would overflow, and a directory that would
          // extend past the end of the file.
          if (central_size < 0 || central_offset < 0
            || central_size > Integer.MAX_VALUE - 2
            || (long) central_offset + central_size > endLoc) {
            throw new IOException(ResourceStrings.getString(1));
          }
          // The entry count (offsets 10-11 of the end record) is copied into the first two bytes,
          // ahead of the directory.
          this.data = new byte[central_size + 2];
          this.data[0] = find[pos + 10];
          this.data[1] = find[pos + 11];
          zipRaf.seek(central_offset);
          zipRaf.readFully(data, 2, data.length - 2);
          return;
        }
      }
      // No end record found anywhere in the file.
      throw new IOException(ResourceStrings.getString(2));
    }
  }

  /**
   * Instances come only from getZipIndex, so callers on the same File share one index and its
   * counters.
   */
  private ZipIndex(File file) {
    this.file = file;
  }

  /**
   * Static synchronization keeps two threads from creating separate indexes for one File.
   */
  public static synchronized ZipIndex getZipIndex(File zipFile) {
    ZipIndex zipIndex = (ZipIndex) cache.get(zipFile);
    if (zipIndex == null) {
      zipIndex = new ZipIndex(zipFile);
      cache.put(zipFile, zipIndex);
    }
    return zipIndex;
  }

  /**
   * Cache whose values become weakly referenced once they have not been
   * accessed for the timeout, and are dropped after being collected.
   */
  private static class IndexTimedCache {
    private ReferenceQueue queue;
    /**
     * Time of the last weakening sweep; sweeps run at most once per timeout.
     */
    private long lastSweep;
    private long timeout;
    private HashMap map = new HashMap();

    /**
     * Collects keys first and removes them after the loop, so the map is not changed while its key
     * set is being iterated.
     */
    private void weakenOlderThan(long threshold) {
      ArrayList removed = null;
      for (Object key : map.keySet()) {
        if (((CacheEntry) map.get(key)).weaken(threshold)) {
          if (removed == null) {
            removed = new ArrayList();
          }
          removed.add(key);
        }
      }
      if (removed != null) {
        for (int i = 0; i < removed.size(); i++) {
          map.remove(removed.get(i));
        }
      }
    }

    /**
     * A hit refreshes the entry's access time and strengthens it again; a weakened value already
     * collected returns null, which makes getZipIndex create and put a new index.
     */
    public Object get(Object key) {
      long now = System.currentTimeMillis();
      long threshold = now - timeout;
      Object value = map.get(key);
      if (value != null) {
        value = ((CacheEntry) value).get(now);
      }
      // Example: with a 600,000 ms timeout, an entry last used at 0 is weakened by a sweep at
      // 700,000, whose threshold is 100,000.
      if (lastSweep < threshold) {
        lastSweep = now;
        weakenOlderThan(threshold);
      }
      return value;
    }

    /**
     * Sweeps under the same rule as get before storing, replacing any existing entry for the key.
     */
    public void put(Object key, Object value) {
      long now = System.currentTimeMillis();
      long threshold = now - timeout;
      if (lastSweep < threshold) {
        lastSweep = now;
        weakenOlderThan(threshold);
      }
      map.put(key, new CacheEntry(value, now));
    }

    private IndexTimedCache(long timeout) {
      queue = new ReferenceQueue();
      this.timeout = timeout;
    }
  }

}
