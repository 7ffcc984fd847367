package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Represents JDK specific paths
 **/
public class JDKPathSet extends PathSet {

  /**
   * Creates a pathset that describes the host JDK. Used as a fallback
   * when no JDK can be created from java.home.
   */
  private static JDKPathSet detectHostJDK() {
    // Only boot class path entries that lie under java.home itself are kept, so the home here is
    // not moved to its parent.
    JDKPathSet plainJava = new JDKPathSet(ResourceMessages.getMessage(27));
    Url home = new Url(new File(System.getProperties().getProperty("java.home")));
    plainJava.setHomePath(home);
    plainJava.detectVersion();
    plainJava.detectClassicVM();
    ArrayList result = new ArrayList();

    // Get search path from system properties (a Java 9+ runtime has none)
    String searchString = System.getProperty("sun.boot.class.path", "");
    // Tokenize
    StringTokenizer separator = new StringTokenizer(searchString, File.pathSeparator);
    while (separator.hasMoreElements()) {
      String filepath = (String)separator.nextElement();
      // Separators are normalized to '/' so Windows paths form valid Urls.
      filepath = filepath.replace('\\', '/');

      // archives become zip Urls, everything else a file Url
      String lowerPath = filepath.toLowerCase();
      Url u;
      // Matching on the lowercased path catches "RT.JAR" as well as "rt.jar". Any name ending in
      // zip or jar counts, even without a dot.
      if (lowerPath.endsWith("zip") || lowerPath.endsWith("jar")) {
        // The "[archive]/" form addresses the root inside the archive.
        u = new Url("zip", "[" + filepath + "]/");
      } else {
        u = new Url("file", filepath);
      }

      // Entries outside the home directory are dropped. If none lie under it, the class path is
      // empty.
      if (home.isChild(u)) {
        result.add(u);
      }
    }

    plainJava.setClassPath((Url[])result.toArray(new Url[result.size()]));
    return plainJava;
  }

  private static JDKPathSet hostJDK = null;

  // creates JDKPathSet pointing at currently running java
  private static JDKPathSet createFromJavaHome() {
    try {
      String javaHome = System.getProperties().getProperty("java.home");
      // find out if the path points to jre or jdk home
      String rtJar = javaHome + File.separatorChar + "lib" + File.separatorChar + "rt.jar";
      // If java.home/lib/rt.jar exists, java.home is a JRE directory, so step up one level (for
      // example, /opt/jdk/jre becomes /opt/jdk).
      if (new File(rtJar).exists()) {
        javaHome = new File(javaHome).getParent();
      }
      return new JDKPathSet(new Url(new File(javaHome))); // will scan for version
    }
    catch (InvalidUrlException e) {
      // Fall back to a pathset built straight from the running VM's properties.
      return detectHostJDK();
    }
  }

  /**
   * Deletes a JDKPathSet by calling discardJDK on its collection.
   */
  public synchronized void delete() {
    PathSetCollection parent = getCollection();
    parent.discardJDK(this);
}

  void copyFrom(JDKPathSet other) {
    // Copying onto itself is a no-op.
    if (other == this) {
      return;
    }
    setHomePath(other.getHomePath());
    setClassPath(other.getClassPath());
    setDocPath(other.getDocPath());
    setSourcePath(other.getSourcePath());
    setRequired(other.getRequiredNames());
    // If the collection differs, setCollection also registers this pathset with it through addJDK.
    setCollection(other.getCollection());
    setUrl(other.getUrl());
    // The map is shared by reference, not copied.
    setMap(other.getMap());
    setDebugWithClassicVM(other.getDebugWithClassicVM());
    lastFullUpdate = other.lastFullUpdate;
    hasChanged = other.hasChanged;
  }

  PathSet cloneFor(PathSetCollection newParent) {
    // The name constructor runs no scan, so only the copied values below apply.
    JDKPathSet newJDK = new JDKPathSet(getName());
    newJDK.setHomePath(getHomePath());
    newJDK.setClassPath(getClassPath());
    newJDK.setDocPath(getDocPath());
    newJDK.setSourcePath(getSourcePath());
    newJDK.setRequired(getRequiredNames());
    // Registers the clone with newParent through addJDK.
    newJDK.setCollection(newParent);
    newJDK.setUrl(getUrl());
    newJDK.setMap(getMap());
    newJDK.setDebugWithClassicVM(getDebugWithClassicVM());
    newJDK.lastFullUpdate = lastFullUpdate;
    newJDK.hasChanged = hasChanged;
    return newJDK;
  }

  /**
   * Returns the first known JDK. Only when the resolver has none is one built from java.home,
   * saved and registered. The resolver's own lock is taken, the one its getJDK holds when it
   * calls here, so that two threads can't each hold one lock and wait for the other.
   */
  static JDKPathSet findOrCreateJDK() {
    synchronized (PathSetManager.getResolver()) {
    ArrayList JDKs = PathSetManager.getResolver().getJDKs();
    if (JDKs.size() > 0) {
      return (JDKPathSet)JDKs.get(0);
    } else {
      JDKPathSet jdk = createFromJavaHome();
      PathSetCollection settings = PathSetManager.getSettingsCollection();
      jdk.setUrl(settings.getUrl().getRelativeUrl(jdk.getName() + ".library"));
      jdk.setCollection(settings);
      jdk.save();
      JDKs.add(jdk);
      PathSetManager.getResolver().setJDKs(JDKs);
      return jdk;
    }
    }
  }

  public static synchronized JDKPathSet getHostJDK() {
    // Detected lazily, once. The class lock keeps two threads from both running detection.
    if (hostJDK== null) {
       hostJDK = detectHostJDK();
    }
    return hostJDK;
  }

  public synchronized void setHomePath(Url home){
    // home must not be null. An unchanged value leaves the last-modified time alone.
    if(!home.equals(homePath)){
      updateLastModified();
      homePath = home;
    }
  }

  public synchronized void setCollection(PathSetCollection collection){
    // collection must not be null. addJDK runs only when the collection actually changes.
    if(!collection.equals(this.collection)){
      updateLastModified();
      this.collection = collection;
      collection.addJDK(this);
    }
  }

  private Url homePath; 
  private boolean debugWithClassicVM; 
  private Map pathMap = new HashMap();

  public void setDebugWithClassicVM(boolean option) {
    debugWithClassicVM = option;
  }

  public boolean getDebugWithClassicVM() {
    return debugWithClassicVM;
  }

  public void setMap(Map map) {
    pathMap = map;
  }

  public Map getMap() {
    return pathMap;
  }

  public synchronized Url getHomePath() {
    return homePath;
  }

  private void detectClassicVM() {
    // Reset first so every early return leaves false.
    debugWithClassicVM = false;

    if (Platform.MAC) {
      return; // no classic VM check on Mac
    }

    File javaFile = homePath.getRelativeUrl("bin/java").getFileObject();
    if (javaFile == null) {
      return;
    }

    // Exit code 0 means this java accepts -classic.
    ConsoleProcess p = new ConsoleProcess(javaFile.getAbsolutePath() + " -classic -version");
    if (p.getExitCode() == 0) {
      try {
        // debug with the classic VM for 1.2.x and 1.3.0 versions
        VersionParser v = new VersionParser();
        RE re[] = new RE[] {new RE("version.*\"(.*\\d\\.\\d.*)\""), new RE("\"(.*\\d\\.\\d.*)\""), new RE("(.*\\d\\.\\d.*)")};
        v.check(p.getOutput(), re);
        v.check(p.getErrors(), re);
        String vs = v.toString();
        // For example, "1.2.2" or "1.3.0_01" selects the classic VM, but "1.3.1" does not.
        if (vs.indexOf("1.2.") != -1 || vs.indexOf("1.3.0") != -1) {
          debugWithClassicVM = true;
        }
      } catch (REException e) {
        e.printStackTrace();
      }
    }
  }

  private Url findUrlContaining(String path, Url[] urls) {
    for (int i = 0; i < urls.length; i++) {
      if (VFS.exists(urls[i].getRelativeUrl(path))) {
        return urls[i];
      }
    }
    return null;
  }

  private static class VersionParser {
    /**
     * A lower index means a more specific pattern. After a match, only patterns with a smaller
     * index can replace the version.
     */
    private int bestIndex = Integer.MAX_VALUE;
    private String version;

    VersionParser() {
      // This is the version text kept when no pattern matches.
      version = ResourceMessages.getMessage(134);
    }

    public String toString() {
      return version;
    }

    public void check(String text, RE[] re) {
      if (text != null) {
        // For `java version "1.3.1"`, pattern 0 matches and gives "1.3.1". bestIndex becomes 0, so
        // later text cannot override it.
        for (int j = 0; j < bestIndex && j < re.length; j++) {
          REMatch[] m = re[j].getAllMatches(text);
          if (m.length >= 1) {
            bestIndex = j;
            // Takes group 1 of the first match.
            version = m[0].toString(1);
          }
        }
      }
    }

    public void check(String[] text, RE[] re) {
      for (int i = 0; i < text.length; i++) {
        check(text[i], re);
      }
    }
  }

  private void detectVersion() {
    ArrayList v = new ArrayList();

    try {
      v.add(new RE("version.*\"(.*\\d\\.\\d.*)\""));
      v.add(new RE("\"(.*\\d\\.\\d.*)\""));
      v.add(new RE("(.*\\d\\.\\d.*)"));
    } catch (REException e) {
      e.printStackTrace();
    }

    // If a pattern fails to compile, the array holds only those that compiled.
    RE[] ver = (RE[])v.toArray(new RE[v.size()]);

    File f = homePath.getRelativeUrl("bin/java").getFileObject();
    if (f == null) {
      return;
    }

    // -fullversion is tried first, and -version is used only if it exits nonzero.
    ConsoleProcess p = new ConsoleProcess(f.getAbsolutePath() + " -fullversion");
    if (p.getExitCode() != 0) {
      p = new ConsoleProcess(f.getAbsolutePath() + " -version");
    }

    VersionParser parser = new VersionParser();

    if (p.getExitCode() == 0) {
      parser.check(p.getOutput(), ver);
      parser.check(p.getErrors(), ver);
    }

    // The name becomes "java " plus the parsed version, or the default text if nothing matched.
    setName("java " + parser.toString());
  }

  public void scanJDK() {
    detectVersion();
    detectClassicVM();

    // Paths are cleared first so a rescan replaces entries instead of adding to them.
    setClassPath(Url.EMPTY_ARRAY);
    setSourcePath(Url.EMPTY_ARRAY);
    setDocPath(Url.EMPTY_ARRAY);

    if (Platform.MAC) {
      // On Mac, scan from the parent when the home is a "Home" folder
      Url url = homePath;
      // A home folder named "Home" is scanned from its parent.
      if (url.getName().equals("Home")) {
        url = url.getParent();
      }
      addEntries(url);
    } else {
      addEntries(homePath);
    }
    // Check documentation issues
    Url[] docPath = getDocPath();
    boolean found = false;
    // Docs count as present if either the package-directory layout or the flat file name exists in
    // any doc path entry.
    for (int j = 0; !found && j < docPath.length; j++) {
      Url dirLayoutUrl = docPath[j].getRelativeUrl("java/lang/Object.html");
      Url flatUrl = docPath[j].getRelativeUrl("java.lang.Object.html");
      if (VFS.exists(dirLayoutUrl) || VFS.exists(flatUrl)) {
        found = true;
      }
    }

    if (!found) {
      // Missing docs. Keep the previous docs path and append the
      // JDK 1.3 docs path from the install root.
      int len = docPath.length;
      // The appended entry is always last. With an empty doc path, it is the only entry.
      Url[] n = new Url[len + 1];
      if (len > 0) {
        System.arraycopy(docPath, 0, n, 0, len);
      }
      String docsJar = PropertyManager.getInstallRootUrl().getRelativeUrl("doc/jdk13_docs.jar").getFileObject().getAbsolutePath().replace('\\', '/');
      n[len] = new Url("zip", "[" + docsJar + "]/java/api");
      setDocPath(n);
    }
    // The best-matching JDKType adjusts the paths last, after scanning. With no match above zero,
    // nothing changes.
    JDKType type = JDKTypeManager.getJDKType(this);
    if (type != null) {
      type.fixupPathSet(this);
    }
  }

  /**
   * Creates a pathset from the given Url. The Url must point to the top
   * level java installation directory (not "bin" or "lib"). This constructor
   * auto-detects the proper classpaths and javadoc paths.
   **/
  public JDKPathSet(Url homeDir) throws InvalidUrlException {
    // The name is empty until scanJDK sets it. The home must be set before the scan, because the
    // scan reads it.
    this(""); // call other contructor
    setHomePath(homeDir);
    scanJDK();
  }

  public JDKPathSet(String name){
    super(name);
  }
}
