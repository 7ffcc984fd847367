/*
 * Builds a zip archive through a ZipOutputStream. openOutput must run first, because every other
 * output method uses the stream it creates. After that, setMethod can choose a compression method,
 * the addFile variants add entries from a stream, a file on disk or a byte array, and addFiles
 * copies chosen entries out of an existing zip. closeOutput then finishes the archive, and every
 * addFile path ends in the byte-array version.
 */
package com.borland.jbuilder.wizard.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * packs and writes a zip file.
 */
public class ZipFilePacker implements FileCopyInterface {

  static final int BUFFER_SIZE = 2048;

  private ZipOutputStream zipOut;
  /**
   * A value of -1 means no method was chosen, so addFile leaves each entry's method at the
   * stream's default.
   */
  private int method;
  private FileOutputStream fileOut;
  private File file;
  private String archiveName = "";
  private byte[] buffer;

  private static final String LOG_TAG = "ZipFilePacker";

  public String getArchiveFileName() {
    return archiveName;
  }


  /**
   * Reads the stream to its end in 2048-byte chunks, storing each chunk after its byte count, and
   * then copies those bytes into one array of the total size. For example, reads of 2048 and 500
   * bytes give a 2548-byte result. If an IOException occurs, it is printed and an empty array is
   * returned.
   */
  public byte []  inputStreamToByteArray(InputStream in) {
    int amtRead = 0;
    int totalSize = 0;
    ArrayList buffers = new ArrayList();
    byte[] retval = new byte[0];
    while(true) {
      try {
        byte buffer[] = new byte[BUFFER_SIZE];
        if ( (amtRead = in.read(buffer,0,BUFFER_SIZE)) == -1) {
          retval = new byte[totalSize];
          int offset = 0;
          for (int i = 0; i < buffers.size(); ++i) {
            // The list alternates an Integer count and a byte array, so i advances here and again
            // in the loop, two steps per chunk.
            int size = ((Integer)buffers.get(i++)).intValue();
            byte[] buff = (byte[]) buffers.get(i);
            System.arraycopy(buff,0,retval,offset,size);
            offset += size;
          }
          break;
        }
        totalSize += amtRead;
        buffers.add(new Integer(amtRead));
        buffers.add(buffer);
      }
      catch(IOException x) {
        x.printStackTrace();
        break;
      }
    }
    return retval;
  }


  public void addFile(String fileName,InputStream in, long time) throws IOException {
    byte [] buffer = inputStreamToByteArray(in);
    addFile(fileName,buffer,time);
  }
  /**
   * adds a file to the output.
   */

  public void addFile(String inputFileName, String archiveName) throws IOException {
    File file = new File(inputFileName);
    long time = file.lastModified();
    // The buffer is sized from the file's length, and the file's modification time becomes the
    // entry time.
    byte buffer[] = new byte[(int)file.length()];
    FileInputStream in = new FileInputStream(file);
    in.read(buffer);

    addFile(archiveName, buffer, time);
    in.close();
  }

  /**
   * adds a file's contents to the archive.
   */
  public void addFile(String name, byte[] data, long time) throws IOException {
    // Zip entry names use forward slashes, so backslash separators are converted first.
    name = name.replace('\\', '/');
    CRC32 crc32 = new CRC32();
    crc32.update(data);
    ZipEntry newEntry = new ZipEntry(name);
    // Size and CRC are set before putNextEntry because a STORED entry must carry both up front.
    if (method != -1) {
      newEntry.setMethod(method);
    }
    newEntry.setSize(data.length);
    newEntry.setCrc(crc32.getValue());
    // A time of zero or less leaves the entry's default time.
    if (time > 0) {
      newEntry.setTime(time);
    }
    zipOut.putNextEntry(newEntry);
    zipOut.write(data,0,data.length);
  }

  /**
   * copies the listed entries of an existing zip file into the archive.
   */
  public void addFiles(String zipFileName, String[] classArray) throws IOException {
    // Reads the source zip's entries in order and copies each one whose name matches a listed
    // name, reusing that entry's metadata; checker counts the copied entries.
    int checker = 0;
    boolean found = false;
    int j = classArray.length;
    File zipFile = new File(zipFileName);
    FileInputStream fis = new FileInputStream(zipFile);
    ZipInputStream zis = new ZipInputStream(fis);

    ZipEntry entry = null;
    for ( entry = zis.getNextEntry() ; entry != null && checker <= j ; entry = zis.getNextEntry()) {
      for (int i = 0; (i < j) && (found == false); i++ ) {
        String name = entry.getName();
        // Each listed name loses its first character and has backslashes turned into slashes, so
        // "\com\x\A.class" matches the entry "com/x/A.class".
        if ( name.equals(classArray[i].substring(1).replace('\\', '/'))) {
          found = true;
        }
      }
      if (found) {
        // The compressed size from the source zip may differ from what this stream produces, so it
        // is cleared and left for the stream to compute.
        entry.setCompressedSize(-1);
        zipOut.putNextEntry(entry);
        // Copies exactly getSize() bytes. It reads in full chunks while more than one chunk
        // remains, then reads the rest in one go. It stops early at end of stream. An entry with
        // size -1 (unknown) is read until the end of the entry.
        long count = entry.getSize();
        if (count < 0) {
          count = Long.MAX_VALUE;
        }
        while (count > 0) {
          if (count > BUFFER_SIZE) {
            buffer = new byte [BUFFER_SIZE];
            int amtRead = zis.read(buffer,0,BUFFER_SIZE);
            if (amtRead == -1) {
              break;
            }
            zipOut.write(buffer,0,amtRead);
            count -= amtRead;
          }
          else {
            buffer = new byte [(int)count];
            int amtRead = zis.read(buffer,0,(int)count);
            if (amtRead == -1) {
              break;
            }
            zipOut.write(buffer,0,amtRead);
            count -= amtRead;
          }
        }
        checker += 1;
        found = false;
      }
    }
    zis.close();
  }

  public void flushOutput() throws IOException {
    zipOut.flush();
  }

  public void closeOutput() throws IOException {
    zipOut.flush();
    zipOut.close();
  }

  public void openOutput(String outputFileName) throws IOException {
    archiveName = outputFileName;
    file = new File(outputFileName);
    fileOut = new FileOutputStream(file);
    zipOut = new ZipOutputStream(fileOut);
  }

  public void setMethod(int method) {
    // Sets the default method on the stream and also keeps it for each new entry; openOutput must
    // have run first, since zipOut is created there.
    zipOut.setMethod(method);
    this.method = method;
  }

  public ZipFilePacker () {
    method = -1;
  }

}
