package com.borland.jbuilder.designer.palette;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Manifest {

  // Header names and values of the manifest entries
  private String keys[], values[];

  // Number of manifest entries
  private int entryCount;

  // Reads the "Key: value" lines of a jar manifest into keys[] and
  // values[].  A line starting with whitespace continues the previous
  // line; blank lines between sections are skipped, and parsing stops at a
  // blank first line or the end of the stream.
  private void parseStream(InputStream is) throws IOException {
    entryCount = 0;
    if (is == null) return;
    // Line buffer starting at 10 chars, doubled whenever it fills.
    char chars[] = new char[10];
    // preparsed holds one character of lookahead. A line starting with CR or LF (a blank line) or
    // end of stream ends parsing.
    int preparsed = is.read();
    while ((preparsed != '\n') && (preparsed != '\r') && (preparsed >= 0)) {
      int value = 0, key = -1;
      // A ':' counts as the key separator only before the first space or tab. "Name: a/B.class"
      // gives key "Name", and later colons stay in the value.
      boolean start_of_line = preparsed > ' ';
      chars[value++] = (char)preparsed;
      readLine:
      for (;;) {
        int ch;
        if ((ch = is.read()) < 0) {
          preparsed = -1;
          break;
        }
        switch (ch) {
        // Tab falls through and is treated as a space.
        case '\t': ch = ' ';
        case ' ':  start_of_line = false;
            break;
        case '\n':
        // CR, LF and CR LF all end a line. Runs of CR or CR LF after a CR LF, and runs of LF after
        // an LF, are skipped.
        case '\r': preparsed = is.read();
            if ((ch == '\r') && (preparsed == '\n')) {
              preparsed = is.read();
              while (preparsed == '\r') {
                preparsed = is.read();
                if (preparsed == '\n') preparsed = is.read();
              }
            }
            else if (ch == '\n') {
              while (preparsed == '\n') preparsed = is.read();
            }
            // A following line starting with whitespace is joined. The break and that one leading
            // character become a single space.
            if ((preparsed != '\n') && (preparsed != '\r') &&
                (preparsed <= ' ')) {
              // continuation line
              ch = ' ';
              break;
            }
            break readLine;
        case ':':
            if (start_of_line && (value > 0)) key = value;
            start_of_line = false;
            break;
        default:
            break;
        }
        if (value >= chars.length) {
          char new_chars[] = new char[chars.length * 2];
          System.arraycopy(chars, 0, new_chars, 0, value);
          chars = new_chars;
        }
        chars[value++] = (char)ch;
      }
      while ((value > 0) && (chars[value - 1] <= ' ')) value--;
      String atom1;
      if (key > 0) {
        atom1 = String.copyValueOf(chars, 0, key);
        // The value skips the colon and any leading whitespace.
        if ((key < value) && (chars[key] == ':')) key++;
        while ((key < value) && (chars[key] <= ' ')) key++;
      } else {
        atom1 = null;
        key = 0;
      }
      String atom2;
      if (key >= value) { atom2 = new String(); }
      else {
        atom2 = String.copyValueOf(chars, key, value - key);
      }
      addEntry(atom1, atom2);
    }
  }

  private void ensureCapacity() {
    if ((keys == null) || (entryCount >= keys.length)) {
      // Both arrays grow by four slots at a time and stay the same length.
      String new_keys[] = new String[entryCount + 4];
      String new_values[] = new String[entryCount + 4];

      if (keys != null) System.arraycopy(keys, 0, new_keys, 0, entryCount);
      if (values != null) System.arraycopy(values, 0, new_values, 0, entryCount);
      keys = new_keys;
      values = new_values;
    }
  }

  private void addEntry(String key, String value) {
    ensureCapacity();
    keys[entryCount] = key;
    values[entryCount] = value;
    entryCount++;
  }

  /**
   * A Name entry is reported only if a later "Java-Bean: true" follows before the next Name.
   * Matching is case-insensitive, and each Name is used at most once.
   */
  public Enumeration findJavaBeans() {
    Vector v = new Vector();
    String lastName = null;

    for (int i = 0; i < entryCount; i++)
      if (keys[i].equalsIgnoreCase("Name")) lastName = values[i];
      else
      if ((lastName != null) && keys[i].equalsIgnoreCase("Java-Bean")) {
        if (values[i].equalsIgnoreCase("true")) v.add(lastName);
        lastName = null;
      }

    return new ManifestEnumeration(v);
  }

  public Manifest(Url jar) throws IOException {
    // Opens the file at "[jar path]/META-INF/MANIFEST.MF" inside the jar through the zip
    // filesystem.
    Url jarUrl = new Url(ZipFilesystem.FILESYSTEM, jar.getHost(), "" + '[' + jar.getFile() + "]/META-INF/MANIFEST.MF", null);
    parseStream(VFS.getBuffer(jarUrl).getInputStream());
  }

}
