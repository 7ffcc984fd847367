/*
 * Presents one entry of an archive indexed by ZipDir, or a directory implied by other entries, as
 * read-only Storage. Lookups are lazy: the index into ZipDir's sorted parallel arrays is resolved
 * on first use and kept, and the modification time is cached the same way. Reading seeks the
 * shared RandomAccessFile to the entry's local header, skips its variable fields, then copies
 * stored data or inflates it through Host. A name with no exact entry still exists when other
 * entries lie beneath it, which is how directories are represented.
 */
package com.borland.compiler.storage;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.Host;

import java.io.File;
import java.io.IOException;

/**
 * This is an readonly file object for the file stored inside
 * a zip file
 */

public class ZippedFile implements Storage {

    /**
     * Shared archive index; all entries of one archive use its arrays and its file handle.
     */
    ZipDir zipDir;
    /**
     * 0 means not yet computed; -1 means no timestamp could be found.
     */
    long cachedModDate;
    /**
     * entryName with exactly one trailing separator, used to find children and to build their
     * names.
     */
    String dirPrefix;
    String entryName;
    /**
     * Stays -1 until findEntry succeeds; a missing entry keeps -1 and is searched again on each
     * call.
     */
    int entryIndex;

    public void close() {
    }

    /**
     * Little-endian 32-bit read: bytes 10 00 00 00 give 16, and a set top bit gives a negative
     * result.
     */
    static int readInt(byte[] buffer, int p) {
        return (buffer[p] & 255) +
               ((buffer[p + 1] & 255) << 8) +
               ((buffer[p + 2] & 255) << 16) +
               ((buffer[p + 3] & 255) << 24);
    }

    /**
     * Little-endian unsigned 16-bit read, giving 0 to 65535.
     */
    static int readShort(byte[] buffer, int p) {
        return (buffer[p] & 255) +
               ((buffer[p + 1] & 255) << 8);
    }

    public Storage createDir(String fileName)
	throws IOException {
        throw new IOException(StorageMessages.getMessage(5));
    }

    public Storage create(String fileName)
	throws IOException {
        throw new IOException(StorageMessages.getMessage(5));
    }

    public Storage openDir(String dirName) {
        return open(dirName);
    }

    public Storage open(String name) {
        // Builds the child name without checking that it exists: directory "lib" with name
        // "A.class" gives "lib/A.class", using the platform separator.
        return new ZippedFile(zipDir, dirPrefix + name);
    }

    public String[] list()
            throws IOException {
        if (!isDirectory()) {
            throw new IOException(StorageMessages.getMessage(8));
        } else {
            return listEntries(zipDir, dirPrefix);
        }
    }

    /**
     * Makes two passes over all names: the first counts direct children so the array is sized
     * exactly, and the second fills it. With prefix "src/", "src/A.java" gives "A.java", while
     * "src/b/C.java" is skipped because its remainder still holds a separator.
     */
    static String[] listEntries(ZipDir dir, String prefix) {
        int numEntries = 0;
        for (int i = 0; i < dir.entryNames.length; i++) {
            if (dir.entryNames[i].startsWith(prefix)) {
                if (dir.entryNames[i].substring(prefix.length())
                            .indexOf(File.separatorChar) < 0) {
                    numEntries++;
                }
            }
        }
        String[] entries = new String[numEntries];
        int j = 0;
        for (int i = 0; i < dir.entryNames.length; i++) {
            if (dir.entryNames[i].startsWith(prefix)) {
                String name = dir.entryNames[i].substring(prefix.length());
                if (name.indexOf(File.separatorChar) < 0) {
                    entries[j++] = name;
                }
            }
        }
        return entries;
    }

    public void write(byte[] buffer, int off, int len)
   		throws IOException {
        throw new IOException(StorageMessages.getMessage(5));
    }

    /**
     * Fills buffer and returns the entry's full size, which exceeds buffer.length when the buffer
     * is too small. Stored data is copied up to the buffer length; compressed data is not read at
     * all unless the whole inflated result fits.
     */
    public int read(byte[] buffer) throws IOException {
        byte[] header = readLocalHeader();
        // Sizes come from the central directory, not from the local header.
        int compressedSize = zipDir.compressedSizes[entryIndex];
        // A nonzero compression method at offset 8 means the data must be inflated.
        boolean compressed = readShort(header, 8) != 0;
        // readLocalHeader leaves the file pointer just after the 30-byte header; the name and
        // extra fields, whose lengths are at 26 and 28, must be skipped before the data starts.
        zipDir.file.skipBytes(readShort(header, 26) + readShort(header, 28));
        if (!compressed) {
            int len = compressedSize < buffer.length
                ? compressedSize : buffer.length;
            zipDir.file.readFully(buffer, 0 , len);
            return compressedSize;
        } else {
            int uncompressedSize = zipDir.uncompressedSizes[entryIndex];
            if (uncompressedSize > buffer.length) {
                return uncompressedSize;
            } else {
                byte[] compressedData = new byte[compressedSize];
                zipDir.file.readFully(compressedData, 0, compressedSize);
                byte[] uncompressed = new byte[uncompressedSize];
                // A false result from Host.inflateFully is reported as a corrupted archive.
                if (!Host.inflateFully(uncompressed, compressedData)) {
                    throw new IOException(StorageMessages.getMessage(12));
                }
                System.arraycopy(uncompressed, 0, buffer, 0, uncompressedSize);
		return uncompressedSize;
            }
        }
    }

    /**
     * Returns a new array holding the whole entry, inflated when the compression method is
     * nonzero.
     */
    public byte[] read() throws IOException {
        byte[] header = readLocalHeader();
        int compressedSize = zipDir.compressedSizes[entryIndex];
        byte[] buffer = new byte[compressedSize];
        zipDir.file.skipBytes(readShort(header, 26) + readShort(header, 28));
        zipDir.file.readFully(buffer, 0 , compressedSize);
        boolean compressed = readShort(header, 8) != 0;
        if (!compressed) {
            return buffer;
        } else {
            byte[] uncompressed
                = new byte[zipDir.uncompressedSizes[entryIndex]];
            if (!Host.inflateFully(uncompressed, buffer)) {
                throw new IOException(StorageMessages.getMessage(12));
            } else {
                return uncompressed;
            }
        }
    }

    /**
     * Resolves the entry, seeks to its local header and returns that header's first 30 bytes,
     * leaving the shared file pointer on the name field, so callers must read the data right
     * after. A name that only exists as a directory has no index and fails here with the
     * cannot-open message.
     */
    private byte[] readLocalHeader() throws IOException {
        if (!zipDir.isDirectory()) {
            throw new IOException(StorageMessages.getMessage(2));
        } else {
            if (entryIndex == -1) {
                entryIndex = zipDir.findEntry(entryName);
            }
            if (entryIndex < 0) {
                throw new IOException(StorageMessages.getMessage(2));
            } else {
                zipDir.file.seek(zipDir.localHeaderOffsets[entryIndex]);
                byte[] buffer = new byte[30];
                zipDir.file.readFully(buffer);
                // The header must begin with the expected signature, otherwise the archive is
                // reported as corrupted.
                if (readInt(buffer, 0) != 0x04034b50) {
                    throw new IOException(StorageMessages.getMessage(12));
                }
                // Bit 0 of the flags word at offset 6 makes the read fail with the encrypted-file
                // message.
                if ((readShort(buffer, 6) & 1) != 0) {
                    throw new IOException(StorageMessages.getMessage(13));
                }
                return buffer;
            }
        }
    }

    public boolean isDirectory() {
        // True when some name starts with dirPrefix; a plain file such as "A.java" gets the prefix
        // "A.java/", which nothing matches.
        return zipDir.isDirectory() &&
               zipDir.hasEntryWithPrefix(dirPrefix);
    }

    public boolean exists() {
        // An index that is already resolved proves existence; otherwise an exact entry is tried
        // first, then a directory prefix, and a directory-only name leaves entryIndex at -1.
        if (entryIndex == -1) {
            if (zipDir.isDirectory()) {
	        entryIndex = zipDir.findEntry(entryName);
		if (entryIndex >= 0) {
		    return true;
                }
		if (zipDir.hasEntryWithPrefix(dirPrefix)) {
                    // it is a directory
                    return true;
                }
	    }
	    return false;
        } else {
            return true;
        }
    }

    public String getParent() {
        int lastSlash = entryName.lastIndexOf(File.separatorChar);
	// Archive path "lib/x.zip" with entry "a/b/C.class" gives "lib/x.zip/a/b"; a top-level entry
	// gives the archive path itself.
	return lastSlash < 0 ? zipDir.getPath() : zipDir.getPath() + File.separator + entryName.substring(0, lastSlash);
    }

    public String getCanonicalPath() {
        return zipDir.getCanonicalPath() + File.separator + entryName;
    }

    public String getPath() {
        return zipDir.getPath() + File.separator + entryName;
    }

    public String getName() {

        int lastSlash = entryName.lastIndexOf(File.separatorChar);

        if (lastSlash < 0)
            return entryName;
        else
            return entryName.substring(lastSlash+1);
    }

    /**
     * Computed once and cached. When the archive is unusable or the entry is missing, -1 is
     * returned and cached; otherwise the stored DOS time is converted by Host.
     */
    public long modDate() {
        if (cachedModDate != 0) {
            return cachedModDate;
        } else if (!zipDir.isDirectory()) {
            cachedModDate = -1L;
	    return -1L;
        } else {
	    if (entryIndex == -1) {
		entryIndex = zipDir.findEntry(entryName);
		if (entryIndex < 0) {
		    cachedModDate = -1L;
		    return -1L;
		}
	    }
	    cachedModDate = Host.dosTime2timeStamp(zipDir.dosTimes[entryIndex]);
            return cachedModDate;
        }
    }

    public String toString() {
        return getCanonicalPath();
    }

    public int hashCode() {
        // The name hash is shifted 10 bits before being added to the archive hash, which itself
        // depends on path and timestamp.
        return zipDir.hashCode() + (entryName.hashCode() << 10);
    }

    public boolean equals(Object o) {
        // Equal only for the same entry name inside archives that are equal by path and
        // modification time.
        return (o instanceof ZippedFile) &&
               zipDir.equals(((ZippedFile)o).zipDir) &&
               entryName.equals(((ZippedFile)o).entryName);
    }

    public ZippedFile(ZipDir dir, String entryName) {
        zipDir = dir;
        this.entryName = entryName;
        // dirPrefix gets one trailing separator, so "src" and "src/" search the same children.
        dirPrefix = entryName;
	// Index and timestamp start in their unresolved states and are filled in on first use.
	entryIndex = -1;
	cachedModDate = 0L;
        if (!entryName.endsWith(File.separator)) {
            dirPrefix += File.separator;
        }
    }

}
