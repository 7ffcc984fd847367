/*
 * Writes a JAR manifest as plain text. The constructor writes the main section at once:
 * Manifest-Version, an optional Main-Class line and a blank line. Each later call adds a per-entry
 * section made of a Name line, an optional Java-Bean line and a blank line. close must be called
 * to flush the text to the file.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.cls.ClsClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.io.PrintWriter;
import java.lang.reflect.Modifier;

class ManifestWriter {
  private PrintWriter writer = null;
  private File file = null;

  /**
   * A class counts as a bean only if it is public, not an interface, has a public no-argument
   * constructor, and its name does not end in "beaninfo" in any case, so "FooBeanInfo" is
   * excluded.
   */
  private boolean isJavaBean(JotClass jotClass) {
    if (jotClass.isInterface() || !Modifier.isPublic(jotClass.getModifiers())) {
      return false;
    }
    JotMethod m = jotClass.getConstructor(new JotClass[0]);
    if ((m == null) || !Modifier.isPublic(m.getModifiers())) {
      return false;
    }
    String name = jotClass.getName();
    if (name.toLowerCase().endsWith("beaninfo")) {
      return false;
    }
    return true;
  }

  void deleteFile() throws IOException {
    file.delete();
  }

  void close() throws IOException {
    writer.flush();
    writer.close();
  }

  /**
   * Turns backslashes into slashes, so "img\logo.gif" is written as "Name: img/logo.gif".
   */
  void addEntry(String path, InputStream is) {
    path = path.replace('\\','/');
    writer.println("Name: " + path);
    writer.println("");
  }

  /**
   * Builds the entry name from the class name, so com.x.Foo becomes com/x/Foo.class; a null class
   * writes nothing.
   */
  void writeClassEntry(ClsClass cc) throws IOException {
    if (cc == null) {
      return;
    }
    String path = cc.getName().replace('.','/');
    path += ".class";
    writer.println("Name: " + path);
    if (isJavaBean(cc)) {
      writer.println("Java-Bean: True");
    }
    writer.println("");
  }

  public ManifestWriter(File file, String mainClass) throws IOException {
    this.file = file;
    FileOutputStream fos = new FileOutputStream(file);
    writer = new PrintWriter(fos);
    writer.println("Manifest-Version: 1.0");
    if (mainClass != null) {
      writer.println("Main-Class: " + mainClass);

    }
    writer.println("");
  }

  public ManifestWriter(File file) throws IOException {
    this(file,null);
  }

}
