package com.borland.jbuilder.java;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PlainFile;
import com.borland.primetime.util.ZipDir;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;

import java.io.File;

/**
 * This factory creates a Storage node based on a
 * file name or a VFS Url.
 */
public class StorageFactory {

  public static Storage make(String name) {
    File inputFile = new File(name);
// Create a Storage node based on a filename
//  or a Zip/Jar archive
    name = name.toLowerCase();
    if (name.endsWith(".zip") || name.endsWith(".jar")) {
      return new ZipDir(inputFile);
    } else {
      return new PlainFile(inputFile);
    }
  }

  private static Storage makeFromZipUrl(Url buf) {
// Zip urls look like [archive]/entry
    String path = buf.getFile();
    String fname = path;
    String dname = null;
    // A Url in the form [archive]/entry is split into the archive path and the entry. Without
    // brackets, the whole string is treated as an archive path.
    if (path.length() != 0 && path.charAt(0) == '[') {
      int close = path.indexOf(']');
      if (close != -1) {
        fname = path.substring(1, close); // trim []'s
        // The entry starts two characters past ']' to skip the "/". A bare "[archive]" or
        // "[archive]/" leaves dname null and returns the archive itself.
        if (path.length() > close + 2) {
          dname = path.substring(close + 2); // the / after []
        }
      }
    }
    Storage zip = make(fname);
    if (dname == null) {
      return zip;
    } else {
      return zip.open(dname);
    }
  }

// returns a Storage node for a Url managed by a VFS Filesystem driver.
  public static Storage make(Url buf) {
    if (buf.getFilesystem() == ZipFilesystem.FILESYSTEM) {
      return makeFromZipUrl(buf);
    } else {
      return new UrlStorage(buf);
    }
  }

}
