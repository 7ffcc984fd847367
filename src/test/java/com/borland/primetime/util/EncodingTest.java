package com.borland.primetime.util;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

/**
 * Java source written in a project's encoding (as the code tools commit source files), and
 * encoding names turned into the runtime's and the IANA names.
 */
public class EncodingTest extends TestCase
{
  public EncodingTest(String name)
  {
    super(name);
  }

  public void testSourceWriterEscapesWhatTheEncodingCannotHold() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    JavaOutputStreamWriter w = new JavaOutputStreamWriter(bytes, "ASCII");
    w.write("String s = \"\u20ac \u00fc\";\n");
    w.close();
    assertEquals("String s = \"\\u20AC \\u00FC\";\n", bytes.toString("ASCII"));
    // The encoding is reported by its canonical name with ":Java" added, so "8859_1" comes back as
    // "ISO-8859-1:Java".
    assertEquals("ISO-8859-1:Java", new JavaOutputStreamWriter(new ByteArrayOutputStream(), "8859_1").getEncoding());
  }

  public void testCharactersAtTheEndOfTheBufferAreWrittenWhole() throws Exception
  {
    // The writer holds 8192 bytes; the characters that come when it is nearly full go out whole.
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < 8190; i++)
      text.append('x');
    // In UTF-8 the euro sign takes 3 bytes, so 8190 + 3 = 8193 runs one byte past 8192. In ASCII
    // its escape takes 6 bytes, ending at 8196.
    String[] parts = {text.toString(), "\u20ac", "\u00fc\u00e9", "end\n"};
    ByteArrayOutputStream utf = new ByteArrayOutputStream();
    JavaOutputStreamWriter w = new JavaOutputStreamWriter(utf, "UTF8");
    ByteArrayOutputStream ascii = new ByteArrayOutputStream();
    JavaOutputStreamWriter a = new JavaOutputStreamWriter(ascii, "ASCII");
    for (int i = 0; i < parts.length; i++) {
      w.write(parts[i]);
      a.write(parts[i]);
    }
    w.close();
    a.close();
    String all = text + "\u20ac\u00fc\u00e9end\n";
    assertEquals(all, utf.toString("UTF-8"));
    assertEquals(text + "\\u20AC\\u00FC\\u00E9end\n", ascii.toString("ASCII"));
  }

  public void testEncodingNamesAreMadeCanonicalAndIana() throws Exception
  {
    assertEquals("UTF-8", CharsetName.getCanonicalEncoding("UTF8"));
    assertEquals("EUC-JP", CharsetName.getCanonicalEncoding("eucjp"));
    assertEquals(CharsetName.getCanonicalEncoding(System.getProperty("file.encoding")),
        CharsetName.getCanonicalEncoding("default"));
    // An unknown name falls back to the same encoding as "default".
    assertEquals(CharsetName.getCanonicalEncoding("default"), CharsetName.getCanonicalEncoding("no-such-encoding"));
    assertEquals("windows-1252", CharsetName.javaToIANA("Cp1252"));
    assertEquals("iso-8859-1", CharsetName.javaToIANA("ISO8859_1"));
    assertEquals("Shift_JIS", CharsetName.javaToIANA("SJIS"));
    assertEquals("UTF-8", CharsetName.javaToIANA("UTF8"));
  }
}
