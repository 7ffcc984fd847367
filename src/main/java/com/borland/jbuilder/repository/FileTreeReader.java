package com.borland.jbuilder.repository;

import com.borland.jbuilder.java.JavaNames;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * This is an internal class.
 * It recursively finds all files beneath a set of root directories.
 * It keeps track of the package names associated with those files.
 * Subclasses should override the abstract method onFile to get notification of the files.
 *
 */
abstract class FileTreeReader {

  public static void main(String[] args) {
    for (int i = 0; i < args.length; ++i) {
      Url url = new Url(new File(args[i]));
      FileTreeReader nf = new FileTreeReader(url) {
        void onFile(Url url, String fileName, String pkg) {
          printClassName(url, fileName, pkg);
        }
      };
      nf.scan();
    }
  }

  static void printClassName(Url url, String fileName, String pkg) {
    if (fileName.endsWith(".class")) {
      // Removes the six-character ".class" suffix, so "a.b.C.class" in package "a.b." prints
      // "a.b.C".
      String className = fileName.substring(0, fileName.length() - 6);
      System.out.println(pkg + className);
    }
  }

  /**
   * subclasses should override this to get notification of files.
   */
  abstract void onFile(Url file, String fileName, String packageName);

  /**
   * Files in a directory are reported before any subdirectory is entered. Each file is keyed by
   * package plus name, for example "a.b." + "C.class"; only the first root that has that key gets
   * onFile.
   */
  private void scanDirectory(Url dir, String packageName, Set recorded) {
    Url[] children = VFS.getChildren(dir, 3);
    for (int i = 0, len = children.length; i < len; ++i) {
      Url child = children[i];
      String childName = child.getName();
      if (!VFS.isDirectory(child)) {
        String fullName = packageName + childName;
        if (!recorded.contains(fullName)) {
          recorded.add(fullName);
          onFile(child, childName, packageName);
        }
      }
    }

    for (int i = 0, len = children.length; i < len; ++i) {
      Url child = children[i];
      String childName = child.getName();
      // Only directories with legal subpackage names are entered, so other directories and
      // everything below them are skipped.
      if (JavaNames.isLegalSubpackage(childName)) {
        if (VFS.isDirectory(child)) {
          // Package prefixes always end with a dot, so a file name can be appended directly; the
          // roots start with "".
          String newPrefix = packageName + childName + '.';
          scanDirectory(child, newPrefix, recorded);
        }
      }
    }

  }

  /**
   * One recorded set is shared by all roots, so duplicates are suppressed across roots, and
   * earlier roots win.
   */
  void scan() {
    HashSet recorded = new HashSet();
    for (int i = 0; i < roots.length; ++i) {
      scanDirectory(roots[i], "", recorded);
    }
  }

  Url[] roots = Url.EMPTY_ARRAY;

  FileTreeReader(Url[] roots) {
    this.roots = roots;
  }

  FileTreeReader(Url root) {
    this(new Url[] {root});
  }
}
