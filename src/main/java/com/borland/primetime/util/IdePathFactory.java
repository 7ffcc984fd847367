/*
 * Turns a path string into a Storage entry: names ending in .zip or .jar, in any letter case,
 * become ZipDir archives, and every other name a PlainFile.
 */
package com.borland.primetime.util;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.PathFactory;
import com.borland.compiler.storage.PlainFile;

import java.io.File;

public class IdePathFactory extends PathFactory {
  public IdePathFactory() {
  }

  public Storage makeEntry(String entry) {
    final File fEntry = new File(entry);
    String lentry = entry.toLowerCase();
    return lentry.endsWith(".zip") || lentry.endsWith(".jar") ?
        (Storage)new ZipDir(fEntry) :
        (Storage)new PlainFile(fEntry);
  }

}
