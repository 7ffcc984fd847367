/*
 * Opens a zip archive read-only and indexes its central directory so entries can be found by name.
 * The constructor locates the end record, parses each central entry into the parallel arrays, then
 * sorts them by name; findEntry and hasEntryWithPrefix depend on that order for binary search.
 * ZippedFile instances share this object and read offsets, sizes and times from the arrays and
 * data through its RandomAccessFile. If opening or parsing fails, file is left null, and the
 * object then reports itself as not a directory and returns null from open and list.
 */
package com.borland.compiler.storage;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Host;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This is an readonly directory object for the directory stored inside
 * a zip file
 */

public class ZipDir implements Storage {

    String basePath;
    /**
     * Names have both '/' and '\\' turned into File.separatorChar, and are sorted ascending once
     * construction finishes.
     */
    String[] entryNames;
    /**
     * Null means the archive could not be read or has been closed; isDirectory, open and list all
     * test it.
     */
    RandomAccessFile file;
    /**
     * Path on disk; path, name, existence and timestamp come from it even when file is null.
     */
    File dirFile;

    // These four arrays use parallel indexes with entryNames.
    int[] localHeaderOffsets;
    /**
     * Raw DOS date-time words as stored in the directory, converted only in ZippedFile.modDate.
     */
    int[] dosTimes;
    int[] uncompressedSizes;
    int[] compressedSizes;

    /**
     * Errors from closing are ignored; afterwards the instance is no longer a directory, and reads
     * through its ZippedFiles fail with the cannot-open message.
     */
    public void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
        }

        // if anything other than null is set for file, we
        // have an open file. We force that the open file
        // and the null pointer must exist together.
        file = null;
    }

    // sort the entries so that we can find them by binary search
    private void sortEntries(int left, int right) {

        // Quicksort with the middle name as pivot. Every swap exchanges the same two indexes in
        // all five arrays, so each name keeps its own offset, time and sizes. Needs a non-empty
        // range inside the arrays, which the constructor ensures by calling it only when there are
        // entries.
        int ql = left;
        int qr = right;
        String p = entryNames[(ql + qr) / 2];

        do {
            while (entryNames[ql].compareTo(p) < 0) {
                ql++;
            }
            while (p.compareTo(entryNames[qr]) < 0) {
                qr--;
            }
            if (ql <= qr) {
                String tmp = entryNames[ql];
                entryNames[ql] = entryNames[qr];
                entryNames[qr] = tmp;
                int x = localHeaderOffsets[ql];
                localHeaderOffsets[ql] = localHeaderOffsets[qr];
                localHeaderOffsets[qr] = x;
                x = dosTimes[ql];
                dosTimes[ql] = dosTimes[qr];
                dosTimes[qr] = x;
                x = compressedSizes[ql];
                compressedSizes[ql] = compressedSizes[qr];
                compressedSizes[qr] = x;
                x = uncompressedSizes[ql];
                uncompressedSizes[ql] = uncompressedSizes[qr];
                uncompressedSizes[qr] = x;
                ql++;
                qr--;
            }
        } while (ql <= qr);

        // After the partition loop qr < ql; recurse only into sides that still hold more than one
        // element.
        if (left < qr) {
            sortEntries(left, qr);
        }
        if (ql < right) {
            sortEntries(ql, right);
        }

    }

    /**
     * Parses one central record starting at p in the array from readEndOfCentralDirectory, stores
     * its fields at index, and returns the offset of the next record. The fixed part is 46 bytes,
     * followed by name, extra and comment fields whose lengths are at p+28, p+30 and p+32; lengths
     * 10, 0 and 0 give p + 56.
     */
    int readCentralEntry(byte[] buffer, int p, int index)
	     throws IOException {
        int headerSize;
        int fileNameLength;
        // Rejects a record whose fixed part would run past the buffer, before any field of it is
        // read.
        if (p < 0 || p > buffer.length - 46) {
            throw new IOException(StorageMessages.getMessage(0));
        }
        // A record must start with the expected signature, otherwise the directory is reported as
        // a bad entry.
        if (ZippedFile.readInt(buffer, p) != 33639248) {
            throw new IOException(StorageMessages.getMessage(0));
        }
        long zipLength = file.length();
        int compressedSize = ZippedFile.readInt(buffer, p + 20);
        int uncompressedSize = ZippedFile.readInt(buffer, p + 24);
        int localHeaderOffset = ZippedFile.readInt(buffer, p + 42);
        // readInt turns a set top bit into a negative value, so negative sizes and offsets, and
        // values past the archive length, are refused.
        if (compressedSize < 0 || compressedSize > zipLength
                || uncompressedSize < 0
                || localHeaderOffset < 0 || localHeaderOffset > zipLength) {
            throw new IOException(StorageMessages.getMessage(0));
        }
        dosTimes[index] = ZippedFile.readInt(buffer, p + 12);
        compressedSizes[index] = compressedSize;
        uncompressedSizes[index] = uncompressedSize;
        localHeaderOffsets[index] = localHeaderOffset;
        // Calculate size of the entire header:
        fileNameLength = ZippedFile.readShort(buffer, p + 28);
        // The name must fit in what remains of the buffer after the fixed part.
        if (fileNameLength > buffer.length - p - 46) {
            throw new IOException(StorageMessages.getMessage(0));
        }
	// This String constructor makes one char per byte with a zero high byte; both separator styles
	// become the local one, so lookups can use ordinary File paths.
	entryNames[index] = new String(buffer, 0, p + 46, fileNameLength).replace('/', File.separatorChar).replace('\\', File.separatorChar);
        headerSize = 46
            + fileNameLength
            + ZippedFile.readShort(buffer, p + 30)
            + ZippedFile.readShort(buffer, p + 32);
        return p + headerSize;
    }

    // return the entry count followed by the entire central directory
    byte[] readEndOfCentralDirectory(RandomAccessFile file)
    throws IOException {
        // Scans backwards through the archive in windows of up to 1024 bytes, looking for the end
        // record, which is at least 22 bytes long.
        byte[] buffer = new byte[1024];
        int bs = buffer.length;
        long fileLength = file.length();
        while (fileLength >= 22) {
            int p;
            if (fileLength < bs) {
                bs = (int)fileLength;
            }
            long start = fileLength - bs;
            file.seek(start);
            if (file.read(buffer, 0, bs) != bs) {
                throw new IOException(StorageMessages.getMessage(9));
            }
            // Start positions are tried from the highest down. A match also needs its trailing
            // comment length to reach exactly the end of the archive, which rejects marker bytes
            // that appear by chance inside other data.
            p = bs - 22;
            for ( ; p >= 0; p--) {
                if ((buffer[p] == 80) &&
                        (buffer[p + 1] == 75) &&
                        (buffer[p + 2] == 5) &&
                        (buffer[p + 3] == 6) &&
                        (start + p + 22
                         + ZippedFile.readShort(buffer, p + 20) == file.length())) {
                    // A negative size or offset, or a directory extending past the end of the
                    // archive, means a bad zip.
                    int dirSize = ZippedFile.readInt(buffer, p + 12);
                    int dirOffset = ZippedFile.readInt(buffer, p + 16);
                    if (dirSize < 0 || dirOffset < 0
                            || (long)dirOffset + dirSize > file.length()) {
                        throw new IOException(StorageMessages.getMessage(1));
                    }
                    // Two extra leading bytes carry the entry count from offset 10 of the end
                    // record, so the constructor reads the count at 0 and the first record at 2.
                    byte[] dir =
                        new byte[dirSize + 2];
                    dir[0] = buffer[p + 10];
                    dir[1] = buffer[p + 11];
                    file.seek(dirOffset);
                    if (file.read(dir, 2, dir.length - 2) != dir.length - 2) {
                        throw new IOException(StorageMessages.getMessage(9));
                    } else {
                        return dir;
                    }
                }
            }
            // The next window ends 21 bytes past this window's start, so a 22-byte record starting
            // just before start is still seen; a 3000-byte file first reads bytes 1976..2999, then
            // 973..1996.
            fileLength = start + 21;
        }
        // Reached once fewer than 22 bytes remain unsearched.
        throw new IOException(StorageMessages.getMessage(1));
    }

    // used to see whether a name is a directory
    boolean hasEntryWithPrefix(String prefix) {

	// Binary search comparing the prefix with each name cut to the prefix length. In sorted order,
	// names sharing a prefix lie next to each other and cutting keeps their order, so one hit is
	// enough; prefix "src/" matches "src/A.java" cut to "src/".
	int n = prefix.length();
	int l = 0;
	int r = entryNames.length - 1;

	while (l <= r) {
	    int m = (r + l)/2;
	    int result;

	    // Names no longer than the prefix are compared whole, because substring(0, n) would throw
	    // on them.
	    if (n >= entryNames[m].length()) {
		result = prefix.compareTo(entryNames[m]);
	    } else
		result = prefix.compareTo(entryNames[m].substring(0, n));

	    if (result < 0)
		r = m - 1;
	    else if (result <= 0)
		return true;
	    else
		l = m + 1;
	}

	return false;
    }

    // binary search over the sorted entry names.
    int findEntry(String name) {

	// Returns the index into the parallel arrays, or -1 when there is no exact match, which
	// includes an empty archive.
	int l = 0;
	int r = entryNames.length - 1;
	while (l <= r) {

	    // calculate the middle.
	    int m = (r + l)/2;

	    // run the comparison
	    int result = name.compareTo(entryNames[m]);

	    if (result < 0)
		r = m - 1;
	    else if (result <= 0)
		return m;
	    else
		l = m + 1;
	}
	return -1;
    }

    /**
     * Directories cannot be created either; this goes through create, which always throws.
     */
    public Storage createDir(String fileName)
	throws IOException {
	return create(fileName);
    }

    public Storage create(String fileName)
	throws IOException {
        throw new IOException(StorageMessages.getMessage(6));
    }

    public Storage openDir(String fileName) {
        // "." names the archive root itself.
        if (fileName.equals(".")) {
            return this;
        } else {
            return open(fileName);
        }
    }

    public Storage open(String fileName) {
        // A failed or closed archive yields null rather than an exception.
        if (file == null) {
            return null;
        }
        ZippedFile entry = new ZippedFile(this, fileName);
        // exists accepts both an exact entry and a name that other entries lie beneath.
        if (entry.exists()) {
            return entry;
        } else {
            return null;
        }
    }

    public String[] list()
            throws IOException {
        if (file != null) {
            // The empty prefix selects top-level names only.
            return ZippedFile.listEntries(this, "");
        } else {
            return null;
        }
    }

    public void write(byte[] buffer, int off, int len)
   		throws IOException {
        throw new IOException(StorageMessages.getMessage(4));
    }

    public int read(byte[] buffer)
            throws IOException {
        throw new IOException(StorageMessages.getMessage(3));
    }

    public byte[] read() throws IOException {
        // The archive root has no content of its own to read.
        throw new IOException(StorageMessages.getMessage(3));
    }

    /**
     * Having a readable, indexed archive is what makes this storage a directory.
     */
    public boolean isDirectory() {
        return file != null;
    }

    public boolean exists() {
	// Checks the file on disk, so this can be true even when the archive failed to parse.
	return dirFile.exists();
    }

    public String getParent() {
	return dirFile.getParent();
    }

    public String getCanonicalPath() {
	try {
	    // Yields null when the canonical path cannot be resolved, and toString passes that null
	    // through.
	    return dirFile.getCanonicalPath();
	} catch (IOException e) {
            return null;
	}
    }

    public String getPath() {
        return dirFile.getPath();
    }

    public String getName() {
        return dirFile.getName();
    }

    public String toString() {
        return getCanonicalPath();
    }

    public int hashCode() {
        // Adds the modification time, so the hash changes together with equals when the archive on
        // disk is rewritten.
        return dirFile.getAbsolutePath().hashCode() + (int)modDate();
    }

    public boolean equals(Object o) {
        // Equal when both name the same absolute path and read the same timestamp.
        return (o instanceof ZipDir) &&
               dirFile.getAbsolutePath().equals(((ZipDir)o).dirFile.getAbsolutePath()) &&
               modDate() == ((ZipDir)o).modDate();
    }

    public long modDate() {
	return Host.fileTimeStamp(dirFile.getPath());
    }

    /**
     * Opens, reads and indexes the archive. Any IOException, including a missing file, is caught
     * and leaves file null.
     */
    public ZipDir(File f) {
        byte[] buffer;
        int p;
        try {
            dirFile = f;
            file = new RandomAccessFile(f, "r");
            buffer = readEndOfCentralDirectory(file);
            p = 0;
            int numEntries;
            // The count is read from the two bytes that readEndOfCentralDirectory placed in front
            // of the directory.
            numEntries = ZippedFile.readShort(buffer, p);
            entryNames = new String[numEntries];
            localHeaderOffsets = new int[numEntries];
            dosTimes = new int[numEntries];
            uncompressedSizes = new int[numEntries];
            compressedSizes = new int[numEntries];
            if (numEntries > 0) {
                // Skip the count; records follow back to back, and each call returns where the
                // next one starts.
                p += 2;
                for (int i = 0; i < numEntries ; i++) {
                    p = readCentralEntry(buffer, p, i);
                }
                // Sorting has to follow parsing, because every lookup by name relies on the sorted
                // order.
                sortEntries(0, numEntries - 1);
            }
        } catch (IOException e) {
            close();
        }
    }

}
