package com.borland.primetime.vfs;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Strings;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A class representing a file relative
 * to some {@link Filesystem}.
 */
public final class Url implements Comparable {

  /**
   * This is an extra object kept for the filesystem. It takes no part in equals, hashCode or
   * compareTo.
   */
  private Object       filesystemObject;
  
  public void setFilesystemObject(Object filesystemObject) {
    this.filesystemObject = filesystemObject;
  }

  public Object getFilesystemObject() {
    return this.filesystemObject;
  }

  public String toString() {
    // The protocol is written as is. Host, file and anchor are encoded so that Url(String) can
    // split them again.
    StringBuffer buf = new StringBuffer(filesystem.getProtocol());
    buf.append("://");
    buf.append(URL_ENCODING.encode(host));
    buf.append('/');
    buf.append(URL_ENCODING.encode(file));
    if (anchor != null) {
      buf.append('#');
      buf.append(URL_ENCODING.encode(anchor));
    }
    return buf.toString();
  }

  private int hashCache = -1;

  public int hashCode() {
    if (hashCache == -1) {
      // File hashing goes through the filesystem so that it stays consistent with fileEquals.
      hashCache = filesystem.hashCode() ^
        host.hashCode() ^
        filesystem.fileHashCode(this) ^
        (anchor == null ? 0 : anchor.hashCode());
      // A computed hash of -1 is stored as -2, because -1 means "not yet computed" and would force
      // a recompute on every call.
      if (hashCache == -1) {
        hashCache = -2;
      }

    }
    return hashCache;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Url)) { // also checks null
      return false;
    }
    Url u2 = (Url) o;
    if (u2 == null || filesystem != u2.filesystem || host != u2.host || anchor != u2.anchor) {
      return false;
    }
    // host and anchor are interned, so comparing references is enough for them
    return filesystem.fileEquals(this, u2);
  }

  public int compareTo(Object o) {
    if (o == null) { // a non-null object is greater than null
      return 1;
    }
    // An argument that is not a Url throws ClassCastException.
    Url u2 = (Url) o;
    // Urls on different filesystems are ordered by protocol name.
    if (filesystem != u2.filesystem) {
      int vs = getProtocol().compareTo(u2.getProtocol());
      if (vs != 0) {
        return vs;
      }
    }
    if (host != u2.host) {
      int vs = host.compareTo(u2.host);
      if (vs != 0) {
        return vs;
      }
    }
    if (file != u2.file) {
      int vs;
      // Files the filesystem calls equal compare as 0 even when their strings differ, so compareTo
      // agrees with equals.
      if (filesystem.fileEquals(this, u2)) {
        vs = 0;
      } else {
        vs = file.compareTo(u2.file);
      }
      if (vs != 0) {
        return vs;
      }
    }
    if (anchor != u2.anchor) {
      if (anchor == null) { // not null is greater than null
        return -1;
      }
      if (u2.anchor == null) {
        return 1;
      }
      return anchor.compareTo(u2.anchor);
    }
    return 0;
  }

  /**
   * Generate a URL with the "vfs" protocol that represents this Url.
   * @return the URL, or null if it could not be built.
   */
  public URL toURL() {
    try {
      return new URL("vfs", "", URL_ENCODING.decode(toString()));
    } catch (MalformedURLException nover) {
      return null;
    }
  }

  /**
   * Returns the full name of this object, as given by its filesystem.
   */
  public String getFullName() {
    return filesystem.getFullName(this);
  }

  /**
   * Returns a user displayable name of this object, as given by its filesystem.
   */
  public String getName() {
    return filesystem.getName(this);
  }

  /**
   * Retrieves the parent url of this Url from its filesystem.
   * @return The parent of this url.
   */
  public Url getParent() {
    return filesystem.getParent(this);
  }

  /**
   * Returns the anchor (part after the # sign)
   * or null if none present.
   */
  public String getAnchor() {
    return anchor;
  }

  /**
   * Returns the java.io.File that belongs to this url,
   * as given by its filesystem.
   */
  public File getFileObject() {
    return filesystem.getFileObject(this);
  }

  /**
   * Retrieves the file extension (without leading dot).
   */
  public String getFileExtension() {
    // The dot must come after the last '/': "src/a.b/c" gives "", "src/X.java" gives "java", and
    // "X." gives "".
    int dotindex = file.lastIndexOf('.');
    int slashindex = file.lastIndexOf('/');
    return (dotindex != -1 && dotindex >= slashindex) ? file.substring(dotindex + 1) : "";
  }

  public String getFile() {
    return file;
  }

  public String getHost() {
    return host;
  }

  public String getProtocol() {
    return filesystem.getProtocol();
  }

  public Filesystem getFilesystem() {
    return filesystem;
  }

  private Filesystem filesystem;
  private String     host;
  private String     file;
  private String     anchor;

  /**
   * Calls {@link #getRelativePath(Url, int)} for every URL
   * in <code>urls</code>.
   * @param urls
   * @param mode the mode passed to {@link #getRelativePath(Url, int)}.
   * @return The relative paths concatenated by a semicolon.
   */
  public String getRelativePath(Url urls[], int mode) throws InvalidUrlException {
    String path = "";
    for (int i = 0; i < urls.length; i++) {
      String npath = getRelativePath(urls[i], mode);
      // Entries are joined with ';', and an empty array yields "".
      path = (i == 0) ? npath : path + ";" + npath;
    }
    return path;
  }

  /**
   * Equivalent to <code>getRelativePath(urls, 0);</code>
   */
  public String getRelativePath(Url urls[]) throws InvalidUrlException {
    return getRelativePath(urls, 0);
  }

  public static Url[] parseRelativePath(Url baseUrl, String path) throws InvalidUrlException {
    // StringTokenizer drops empty entries, so "a;;b" gives two Urls and "" gives none.
    StringTokenizer tokenizer = new StringTokenizer(path, ";");
    Url urls[] = new Url[tokenizer.countTokens()];
    for (int i = 0; i < urls.length; i++) {
      urls[i] = baseUrl.getRelativeUrl(tokenizer.nextToken());
    }
    return urls;
  }

  /**
   * Gets an array of Urls and returns a (escaped) URL string representing
   * all of these URLs.
   * @param urls
   * @return Representation of the urls.
   */
  public static String getPath(Url urls[]) {
    String path = "";
    for (int i = 0; i < urls.length; i++) {
      String npath = urls[i].toString();
      path = (i == 0) ? npath : path + ";" + npath;
    }
    return path;
  }

  public static Url[] parsePath(String path) throws InvalidUrlException {
    StringTokenizer tokenizer = new StringTokenizer(path, ";");
    Url urls[] = new Url[tokenizer.countTokens()];
    for (int i = 0; i < urls.length; i++) {
      urls[i] = new Url(tokenizer.nextToken());
    }
    return urls;
  }


  /**
   * Generates a new <code>Url</code> with the same content as
   * this <code>Url</code> but a different anchor.
   * @param anchor
   * @return <code>this</code> if <code>anchor</code> is equal to
   * the anchor of this instance, or a new <code>Url</code> if it is not.
   */
  public Url withAnchor(String anchor) {
    // Interning lets anchors be compared with ==, both here and in equals.
    if (anchor != null) {
      anchor = anchor.intern();
    }
    // Returns this when the anchor is unchanged.
    if (anchor == this.anchor) {
      return this;
    }
    return new Url(this.filesystem, this.host, this.file, anchor);
  }

  /**
   * Determines if <code>url</code> is a child of <code>this</code>.
   */
  public boolean isChild(Url url) {
    // Mode 1 limits the result to paths below this Url, and a null path means url is not a child.
    return getRelativePath(url, 1) != null;
  }

  /**
   * Computes the path from this URL to the other URL.
   * @param url
   * @param mode bitfield passed on to the filesystem.
   * If 0 is given, any path from <var>this</var> to <var>url</var> is accepted.
   * If 1 is set, url must be a child of <var>this</var>.
   * @return The relative path from <var>this</var> to <var>url</var>,
   * encoded in the {@link #URL_ENCODING} encoding.
   */
  public String getRelativePath(Url url, int mode) {
    // Only url's anchor survives. Both sides lose their anchors before the filesystem computes the
    // path, and url's anchor is appended after encoding.
    String anchor = url.getAnchor();
    Url rbase = this.withAnchor(null);
    Url rurl = url.withAnchor(null);
    String path = URL_ENCODING.encode(filesystem.getRelativePath(rbase, rurl, mode));
    if (anchor != null) {
      path = path + '#' + URL_ENCODING.encode(anchor);
    }
    return path;
  }

  /**
   * Equivalent to <code>getRelativePath(url, childOnly ? 1 : 0)</code>.
   */
  public String getRelativePath(Url url, boolean childOnly) {
    return getRelativePath(url, childOnly ? 1 : 0);
  }

  /**
   * Equivalent to <code>getRelativePath(url, 0)</code>.
   */
  public String getRelativePath(Url url) {
    return getRelativePath(url, 0);
  }

  public Url getRelativeUrl(String path) {
    // Splits at the first '#' and decodes each part separately. Any anchor carried by the
    // filesystem's result is replaced.
    int anchorindex = path.indexOf('#');
    Url url;
    if (anchorindex == -1) {
      url = filesystem.getRelativeUrl(this, URL_ENCODING.decode(path)).withAnchor(null);
    } else {
      url = filesystem.getRelativeUrl(this, URL_ENCODING.decode(path.substring(0, anchorindex))).withAnchor(
        URL_ENCODING.decode(path.substring(anchorindex + 1)));
    }
    return url;
  }

  public static final Url[] EMPTY_ARRAY = new Url[0];

  private static boolean initialized;

  /**
   * System property listing the protocol handler packages.
   */
  private static final String PROTOCOL_HANDLER_PACKAGES = "java.protocol.handler.pkgs";

  static {
    // Adds this package root to the handler search path so the JDK can resolve the "vfs" protocol
    // used by toURL. This must happen before that protocol is first looked up.
    Properties props = System.getProperties();
    props.setProperty(PROTOCOL_HANDLER_PACKAGES,
                      props.getProperty(PROTOCOL_HANDLER_PACKAGES) + '|' +
                      "com.borland.primetime");
  }

  private static HashMap filesystems = new HashMap();

  /**
   * Retrieve a registered filesystem by protocol.
   * This method is called automatically on <code>new Url(String)</code>.
   * @param protocol
   * @return the registered filesystem, or null if none.
   */
  public static synchronized Filesystem findFilesystem(String protocol) {
    // The first lookup loads the VFS open tools, once, under the class lock.
    if (!initialized) {
      initialized = true;
      PrimeTime.initializeOpenTools("VFS");
    }

    return (Filesystem) filesystems.get(protocol.intern());
  }

  public static synchronized void registerFilesystem(Filesystem filesystem) {
    // Registering a protocol again replaces the earlier filesystem.
    final String protocol = filesystem.getProtocol().intern();
    filesystems.put(protocol, filesystem);
  }

  /**
   * Parses a new URL.
   * @param url String representation in the format <code>protocol://host/file#anchor</code>
   * @throws InvalidUrlException If the string is not well-formed.
   */
  public Url(String url) throws InvalidUrlException {
    int protocolEnd = url.indexOf("://");
    int hostEnd = url.indexOf('/', protocolEnd + 3);
    int anchorStart = url.indexOf('#', hostEnd + 1);
    // Where the platform separator is not '/', a string containing it is rejected, because Urls
    // use only '/'.
    if (separatorChar != '/' && url.indexOf(separatorChar) != -1) {
      throw new InvalidUrlException();
    }
    if (protocolEnd == -1 || hostEnd == -1) {
      throw new InvalidUrlException();
    }
    // A protocol with no registered filesystem leaves filesystem null.
    filesystem = findFilesystem(url.substring(0, protocolEnd));
    host = URL_ENCODING.decode(url.substring(protocolEnd + 3, hostEnd)).intern();
    if (anchorStart == -1) {
      // Unlike the other constructors, this one keeps a trailing '/' on file.
      file = URL_ENCODING.decode(url.substring(hostEnd + 1)); // extract file
    } else {
      file = URL_ENCODING.decode(url.substring(hostEnd + 1, anchorStart)); // extract file
      anchor = URL_ENCODING.decode(url.substring(anchorStart + 1)).intern();
    }
  }

  /**
   * Creates a new URL.
   * @param filesystem The filesystem which should open this file.
   * @param host The host name. A trailing slash is removed from <code>file</code>.
   */
  public Url(Filesystem filesystem, String host, String file, String anchor) {
    this.filesystem = filesystem;
    // host must not be null. host and anchor are interned so that equals can compare them by
    // reference.
    this.host = host.intern();
    this.file = file;
    this.anchor = (anchor == null) ? null : anchor.intern();
    // Only one trailing '/' is removed: "a/b/" becomes "a/b", and "/" becomes "".
    int filelength = this.file.length() - 1;
    if (filelength >= 0 && this.file.charAt(filelength) == '/') {
      this.file = this.file.substring(0, filelength);
    }
  }

  public Url(String protocol, String host, String file, String anchor) {
    this(findFilesystem(protocol), host, file, anchor);
  }

  public Url(String protocol, String host, String file) {
    this(protocol, host, file, null);
  }

  public Url(String protocol, String file) {
    this(protocol, "", file);
  }

  private static final char separatorChar = File.separatorChar;

  /**
   * Constructs a VFS url from the absolute form of a given file.
   * @param file
   */
  public Url(File file) {
    this.filesystem = FileFilesystem.FILESYSTEM;
    // The empty literal is already interned, as equals expects.
    this.host = "";
    File absFile = file.getAbsoluteFile();
    // Separators become '/', so "C:\src\A.java" becomes "C:/src/A.java".
    this.file = absFile.getPath().replace(separatorChar, '/');
    this.filesystemObject = absFile;
    int filelength = this.file.length() - 1;
    if (filelength >= 0 && this.file.charAt(filelength) == '/') {
      this.file = this.file.substring(0, filelength);
    }
    this.anchor = null;
  }

  static public final Strings.StringEncoding URL_ENCODING; 
  
  /**
   * Parsing relies on this encoding escaping '#' and ';' in the parts it encodes, since '#' marks
   * the anchor and ';' separates path lists.
   */
  private static final String escapeChars = "\rr\nn\bb\tt\ff#N;S:|";

  static {
    URL_ENCODING = new Strings.StringEncoding(escapeChars, '%');
  }
}
