/*
 * Reads INI-style text into an ordered structure and writes it back in the same order. The object
 * is itself the top-level section: its entries hold the lines before the first header, then each
 * section object, while sectionList keeps only the sections so they can be looked up by name. read
 * and getSection add every new section to both lists.
 */
package com.borland.jbuilder.designer.palette;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class IniFile extends IniFileSection {
  /**
   * Returns null for an unknown section; otherwise drops blank placeholders and lines starting
   * with ';' or '#'.
   */
  public String[] getSectionContents(String section) {
    IniFileSection is = findSection(section);
    if (is == null)
      return null;

    ArrayList contents = new ArrayList();
    for (int i = 0; i < is.size(); i++) {
      String line = (String)is.at(i);
      if ((line.length() > 0) && (line.charAt(0) != ';') &&
          (line.charAt(0) != '#')) contents.add(line);
    }
    return (String[])contents.toArray(new String[contents.size()]);
  }

  public HashMap getSectionByMap(String section) {
    HashMap map = new HashMap();
    IniFileSection is = findSection(section);
    if (is != null) {
      for (int i = 0; i < is.size(); i++) {
        String line = (String)is.at(i);
        if ((line.length() > 0) && (line.charAt(0) != ';') &&
            (line.charAt(0) != '#')) {
          // Splits at the first '=', so "a=b=c" maps "a" to "b=c"; a repeated key keeps its last
          // value.
          int hash = line.indexOf('=');
          if (hash != -1)
            map.put(line.substring(0, hash), line.substring(hash + 1));
        }
      }
    }
    return map;
  }

  /**
   * Returns the first match, so a header repeated in the input leaves the later copy unreachable
   * by name.
   */
  private IniFileSection findSection(String name) {
    for (int i = 0; i < sectionList.size(); i++)
      if (sectionList.get(i).toString().equals(name))
        return (IniFileSection)sectionList.get(i);
    return null;
  }

  public IniFileSection getSection(String name) {
    IniFileSection ret = findSection(name);
    if (ret == null) {
      ret = new IniFileSection(name);
      add(ret); sectionList.add(ret);
    }
    return ret;
  }

  public void write(PrintWriter out) {
    for (int i = 0; i < size(); i++) {
      Object o = at(i);
      if (o instanceof IniFileSection) ((IniFileSection)o).save(out);
      else out.println(o);
    }
    // Closes the writer, and with it any stream passed to write(OutputStream).
    out.close();
  }

  /**
   * An IOException, such as a file that cannot be created, is swallowed and nothing is written.
   */
  public void write(String filename) {
    try {write(new PrintWriter(new FileOutputStream(filename)));}
    catch (IOException e) {}
  }

  public void write(OutputStream outstream) {
    PrintWriter pw = new PrintWriter(outstream);
    write(pw);
  }

  public boolean read(BufferedReader r) {
    boolean success = true;
    try {
      IniFileSection section = this;
      String line;
      int nblank = 0;

      while ((line = r.readLine()) != null) {
        line = line.trim();
        // Blank lines are only counted and replayed as "" before the next non-blank line, so
        // blanks at the end of the input are dropped.
        if (0 == line.length()) {nblank++; continue;}
        switch (line.charAt(0)) {
        case '[':
          // A '[' line without a closing ']' falls through to the default case and is kept as an
          // ordinary line.
          if (line.charAt(line.length() - 1) == ']') {
            // Blanks before a header go to the top level, not to the section they followed.
            for (int i = 0; i < nblank; i++) add("");
            nblank = 0;
            section = new IniFileSection(line.substring(1, line.length() - 1));
            add(section);
            sectionList.add(section);
            break;
          }
        default:
          for (int i = 0; i < nblank; i++) section.add("");
          nblank = 0;
          section.add(line);
        }
      }
    }
    catch (IOException e) {
      success = false;
      e.printStackTrace();
    }
    return success;
  }

  public boolean read(String filename) {
    boolean success = true;
    try {
      BufferedReader br = new BufferedReader(new FileReader(filename));
      try {success = success && read(br);}
      finally {
        try {br.close();} catch (IOException e) {}
      }
    }
    catch (FileNotFoundException e) {
      success = false;
    }
    return success;
  }

  /**
   * A Japanese default locale reads with the platform charset, any other with ISO-8859-1; the
   * stream is left open.
   */
  public boolean read(InputStream instream) {
    if (Locale.getDefault().getLanguage().equals("ja")) {
      return read(new BufferedReader(new InputStreamReader(instream)));
    }
    else {
      try {
         return read(new BufferedReader(new InputStreamReader(instream, "8859_1")));
      }
      catch (UnsupportedEncodingException e) {
         return false;
      }
    }
  }

  ArrayList sectionList = new ArrayList();

  public IniFile() {
    super(null);
  }
}
