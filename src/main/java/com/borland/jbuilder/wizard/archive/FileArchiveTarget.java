/*
 * Writes archive entries into a Jar or Zip file through a ZipOutputStream opened on the
 * destination when the target is constructed. Each writeFile call becomes one complete entry,
 * stored or deflated according to the compressed flag at the time of the call, and close must come
 * last. For destinations backed by a local file, that file's ZipIndex is hidden in the constructor
 * and shown again in close.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.util.Streams;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Archive target that writes to a Jar or Zip file, stored or compressed.
 */
public class FileArchiveTarget extends ArchiveTarget {
  private ZipOutputStream zipOutput;
  private Url url;
  private ZipIndex zipIndex;
  private boolean compressed;
  /**
   * Reused for every entry, so it is reset before each checksum is computed.
   */
  private CRC32 checksum = new CRC32();

  public Url getUrl() {
    return url;
  }

  public boolean isCompressed() {
    return compressed;
  }

  public void setCompressed(boolean compressed) {
    this.compressed = compressed;
  }

  public void writeFile(String path, byte[] bytes) throws IOException {
    ZipEntry entry = new ZipEntry(path);
    entry.setMethod(compressed ? ZipEntry.DEFLATED : ZipEntry.STORED);

    // ZipOutputStream requires the CRC and size to be set before putNextEntry for STORED entries;
    // they are computed here for deflated entries as well.
    checksum.reset();
    checksum.update(bytes);
    entry.setCrc(checksum.getValue());
    entry.setSize(bytes.length);

    zipOutput.putNextEntry(entry);
    zipOutput.write(bytes);
    zipOutput.closeEntry();
  }

  public void writeFile(String path, InputStream input) throws IOException {
    writeFile(path, Streams.read(input));
  }

  public void close() throws IOException {
    super.close();

    // An error on close is thrown once the index is shown again, so a truncated archive is
    // reported.
    IOException failure = null;
    try {
      zipOutput.close();
    } catch (IOException e) {
      failure = e;
    }

    if (zipIndex != null) {
      zipIndex.show();
      zipIndex = null;
    }
    if (failure != null) {
      throw failure;
    }
  }

  public FileArchiveTarget(Url destination) throws IOException {
    File file = destination.getFileObject();

    if (file != null) {
      zipIndex = ZipIndex.getZipIndex(file);
      zipIndex.hide();
    }

    zipOutput = new ZipOutputStream(VFS.getOutputStream(destination, false));
    this.url = destination;
  }
}
