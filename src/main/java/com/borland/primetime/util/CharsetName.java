/*
 * Resolves encoding names to one canonical form and translates them to IANA charset names.
 * getCanonicalEncoding tries the runtime's charset registry, then a small lower-case alias table,
 * then falls back to the platform default encoding. javaToIANA canonicalizes its argument the same
 * way and looks the result up in a table built once in the static initializer. Because that
 * table's keys are themselves produced by getCanonicalEncoding, the alias table must be filled
 * before any key is computed.
 */
package com.borland.primetime.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class CharsetName
{
  private final static HashMap ianaNames;

  public static String getCanonicalEncoding(String encoding)
  {
    if ("default".equals(encoding)) {
      encoding = System.getProperty("file.encoding");
    }
    // A name or alias the runtime knows comes back as the charset's canonical name; for example,
    // "UTF8" yields "UTF-8".
    String canonical = aliasName(encoding);
    if (canonical != null) {
      return canonical;
    }

    // Reached only for names the registry rejects; the table is matched in lower case, so
    // "EUC-JP-LINUX" and "eucjp" both give "EUC_JP".
    canonical = (String)encodingAliases.get(encoding.toLowerCase(Locale.US));
    if (canonical != null) {
      return canonical;
    }

    try {
      // Decoding a two-byte sample checks whether the String constructor accepts the name; only
      // its exception matters.
      new String(new byte[] { (byte)'=', (byte)'>' }, encoding);
    }
    catch (UnsupportedEncodingException e) {

      String defaultEncoding = System.getProperty("file.encoding");
      // The recursion ends here: with an unsupported "foo" and an unsupported default "bar", the
      // call for "foo" recurses on "bar", which equals the default and so returns "ISO8859_1".
      if (encoding.equals(defaultEncoding)) {
        encoding = "ISO8859_1";
      } else {
        encoding = getCanonicalEncoding(defaultEncoding);
      }
    }
    return encoding;
  }

  /**
   * The canonical name of a charset the runtime knows under the name or alias given, or null.
   */
  private static String aliasName(String encoding)
  {
    try {
      return Charset.isSupported(encoding) ? Charset.forName(encoding).name() : null;
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** Translates Java encoding names into IANA names
   *
   * @param javaName Java's name of charset.
   * @return IANA character set name, or if there is no known translation,
   * returns what was passed in.
   */
  public static String javaToIANA(String javaName) {
    // The lookup uses the canonical name, but on a miss the caller's original spelling is returned
    // unchanged.
    String ianaName = (String) ianaNames.get(getCanonicalEncoding(javaName));
    return (ianaName == null ? javaName : ianaName);
  }

  private static Hashtable encodingAliases;

  static {

    // Must be filled before the puts below, since each of them calls getCanonicalEncoding, which
    // reads this table.
    encodingAliases = new Hashtable();
    encodingAliases.put("euc-jp-linux", "EUC_JP");
    encodingAliases.put("eucjp", "EUC_JP");

    ianaNames = new HashMap(40);

    // Keys depend on the running runtime: a name it cannot resolve becomes the default encoding's
    // canonical name, so such entries share that key and the last one put wins.
    ianaNames.put(CharsetName.getCanonicalEncoding("ASCII7"), "us-ascii");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_1"), "iso-8859-1");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_2"), "iso-8859-2");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_3"), "iso-8859-3");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_4"), "iso-8859-4");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_5"), "iso-8859-5");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_6"), "iso-8859-6");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_7"), "iso-8859-7");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_8"), "iso-8859-8");
    ianaNames.put(CharsetName.getCanonicalEncoding("8859_9"), "iso-8859-9");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp437"), "IBM437");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp737"), "IBM737");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp775"), "IBM775");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp850"), "IBM850");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp852"), "IBM852");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp855"), "IBM855");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp857"), "IBM857");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp860"), "IBM860");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp861"), "IBM861");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp863"), "IBM863");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp865"), "IBM865");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp866"), "IBM866");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp869"), "IBM869");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp874"), "IBM874");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1250"), "windows-1250");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1251"), "windows-1251");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1252"), "windows-1252");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1253"), "windows-1253");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1254"), "windows-1254");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1255"), "windows-1255");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1256"), "windows-1256");
    ianaNames.put(CharsetName.getCanonicalEncoding("Cp1257"), "windows-1257");
    ianaNames.put(CharsetName.getCanonicalEncoding("MacRoman"), "macintosh");
    ianaNames.put(CharsetName.getCanonicalEncoding("JIS"), "iso-2022-jp");
    ianaNames.put(CharsetName.getCanonicalEncoding("SJIS"), "Shift_JIS");
    ianaNames.put(CharsetName.getCanonicalEncoding("MS932"), "Shift_JIS");
    ianaNames.put(CharsetName.getCanonicalEncoding("EUCJIS"), "EUC-JP");
    ianaNames.put(CharsetName.getCanonicalEncoding("EUC-JP-LINUX"), "EUC-JP");
    ianaNames.put(CharsetName.getCanonicalEncoding("EUCJP"), "EUC-JP");
    ianaNames.put(CharsetName.getCanonicalEncoding("KSC5601"), "KS_C_5601-1987");
    ianaNames.put(CharsetName.getCanonicalEncoding("GB2312"), "GB2312");
    ianaNames.put(CharsetName.getCanonicalEncoding("MS950"), "BIG5");

    ianaNames.put(CharsetName.getCanonicalEncoding("UTF8"), "UTF-8");
  }
}
