package com.borland.jbuilder.paths;

import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A named set of paths: class, source and documentation paths plus the names of the libraries it
 * requires. A library or JDK definition is stored in a ".library" file of its collection; the full
 * paths add the paths of every required library, transitively, in order and without duplicates.
 * Every change bumps the set's own modification stamp and the manager's, so that full paths and
 * caches built from them are refreshed.
 */
public class PathSet implements Comparable {
  public static final PathSet[] EMPTY_ARRAY = new PathSet[0];

  private String name;
  private Url url;
  protected PathSetCollection collection;
  private Url[] classPath = Url.EMPTY_ARRAY;
  private Url[] sourcePath = Url.EMPTY_ARRAY;
  private Url[] docPath = Url.EMPTY_ARRAY;
  private String[] requiredNames = new String[0];
  private PathSet[] required;
  private long lastModified;
  private long fullPathsModified = -1;
  /** The manager's stamp when the full paths were last built. */
  protected long lastFullUpdate = -1;
  /** True when the definition differs from its file. */
  protected boolean hasChanged;
  private Url[] fullClassPath = Url.EMPTY_ARRAY;
  private Url[] fullSourcePath = Url.EMPTY_ARRAY;
  private Url[] fullDocPath = Url.EMPTY_ARRAY;
  private boolean building;

  public PathSet(String name) {
    this.name = name;
  }

  /**
   * Reads a ".library" file and registers the library or JDK it defines with the collection.
   */
  static PathSet load(Url url, PathSetCollection collection) throws IOException {
    XmlLibraryStorage storage = new XmlLibraryStorage();
    storage.read(url);
    PathSet pathSet = storage.getPathSet();
    pathSet.setUrl(url);
    pathSet.setCollection(collection);
    // setUrl and setCollection above each mark the set changed. The file has just been read, so
    // the set is marked unchanged again.
    pathSet.hasChanged = false;
    return pathSet;
  }

  /**
   * Writes the definition to its file when it has changed since it was read or saved. A library
   * with no file yet is given one in its collection's folder, named after it.
   */
  public synchronized void save() {
    // Giving the set a file through setUrl marks it changed, so a library never saved is always
    // written here. For example, "Ant" in a collection goes to "Ant.library" in the collection's
    // folder.
    if (url == null && collection != null) {
      setUrl(collection.getUrl().getRelativeUrl(name + ".library"));
    }
    if (url == null || !hasChanged) {
      return;
    }
    XmlLibraryStorage storage = new XmlLibraryStorage();
    storage.setPathSet(this);
    try {
      File file = url.getFileObject();
      // The collection's folder may not exist yet.
      if (file != null && file.getParentFile() != null) {
        file.getParentFile().mkdirs();
      }
      storage.write(url);
      // Cleared only after the write succeeds. After an InvalidUrlException the set stays changed,
      // and the next save tries again.
      hasChanged = false;
    }
    catch (InvalidUrlException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the library from its collection; the file goes at the collection's next save.
   */
  public synchronized void delete() {
    if (collection != null) {
      collection.discardLibrary(this);
    }
  }

  PathSet cloneFor(PathSetCollection newParent) {
    PathSet newSet = new PathSet(getName());
    newSet.setClassPath(getClassPath());
    newSet.setSourcePath(getSourcePath());
    newSet.setDocPath(getDocPath());
    newSet.setRequired(getRequiredNames());
    // setCollection also registers the clone with newParent.
    newSet.setCollection(newParent);
    newSet.setUrl(getUrl());
    newSet.lastFullUpdate = lastFullUpdate;
    // The setters above mark the clone changed; it takes the original's flag instead.
    newSet.hasChanged = hasChanged;
    return newSet;
  }

  void copyPropertiesFrom(PathSet other) {
    if (other == this) {
      return;
    }
    // The collection is not copied. setName and setUrl ignore null, so a null name or file in
    // other leaves this set's own.
    setName(other.getName());
    setUrl(other.getUrl());
    setClassPath(other.getClassPath());
    setSourcePath(other.getSourcePath());
    setDocPath(other.getDocPath());
    setRequired(other.getRequiredNames());
  }

  protected synchronized void updateLastModified() {
    // The manager's stamp moves too, so the full paths of every set, not only this one, are
    // rebuilt on their next access.
    lastModified++;
    hasChanged = true;
    PathSetManager.updateLastModified();
  }

  public synchronized long getLastModified() {
    return lastModified;
  }

  public synchronized String getName() {
    return name;
  }

  public synchronized void setName(String name) {
    // Null is ignored, and the stamp moves only on a real change.
    if (name != null && !name.equals(this.name)) {
      updateLastModified();
      this.name = name;
    }
  }

  public synchronized Url getUrl() {
    return url;
  }

  public synchronized void setUrl(Url url) {
    if (url != null && !url.equals(this.url)) {
      updateLastModified();
      this.url = url;
    }
  }

  public synchronized PathSetCollection getCollection() {
    return collection;
  }

  /**
   * Joining a collection also registers the library with it.
   */
  public synchronized void setCollection(PathSetCollection collection) {
    // A null collection is ignored, as is the one the set already has, so addLibrary runs once for
    // each collection joined.
    if (collection != null && !collection.equals(this.collection)) {
      updateLastModified();
      this.collection = collection;
      collection.addLibrary(this);
    }
  }

  protected PathSetResolver getResolver() {
    return collection != null ? collection.getResolver() : PathSetManager.getResolver();
  }

  public boolean isEnabled() {
    PathSetCollection c = getCollection();
    // A set in no collection counts as enabled.
    return c == null || c.isEnabled();
  }

  public boolean isReadOnly() {
    Url u = getUrl();
    // A file not written yet counts as writable.
    return u != null && VFS.exists(u) && VFS.isReadOnly(u);
  }

  public synchronized boolean isEmpty() {
    return classPath.length == 0 && sourcePath.length == 0 && docPath.length == 0;
  }

  public synchronized Url[] getClassPath() {
    return classPath;
  }

  public synchronized void setClassPath(Url[] urls) {
    urls = checkPath(urls);
    // Arrays.equals compares element by element, so setting equal paths doesn't mark the set
    // changed.
    if (!Arrays.equals(urls, classPath)) {
      updateLastModified();
      classPath = urls;
    }
  }

  public synchronized Url[] getSourcePath() {
    return sourcePath;
  }

  public synchronized void setSourcePath(Url[] urls) {
    urls = checkPath(urls);
    if (!Arrays.equals(urls, sourcePath)) {
      updateLastModified();
      sourcePath = urls;
    }
  }

  public synchronized Url[] getDocPath() {
    return docPath;
  }

  public synchronized void setDocPath(Url[] urls) {
    urls = checkPath(urls);
    if (!Arrays.equals(urls, docPath)) {
      updateLastModified();
      docPath = urls;
    }
  }

  // Drops null entries (paths that could not be read) and stands an empty array for null.
  private static Url[] checkPath(Url[] urls) {
    if (urls == null) {
      return Url.EMPTY_ARRAY;
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < urls.length; i++) {
      // addUniquePath drops repeats as well as nulls: [a, null, a, b] becomes [a, b]. When nothing
      // was dropped, the array passed in is kept.
      addUniquePath(list, urls[i]);
    }
    return list.size() == urls.length ? urls : (Url[])list.toArray(new Url[list.size()]);
  }

  public synchronized String[] getRequiredNames() {
    // Copies go out here and come in at setRequired, so callers can't change the names without
    // moving the stamp.
    return requiredNames.clone();
  }

  public synchronized void setRequired(String[] names) {
    if (names == null) {
      names = new String[0];
    }
    if (!Arrays.equals(names, requiredNames)) {
      updateLastModified();
      requiredNames = names.clone();
      // The resolved libraries belong to the old names, so the next getRequired resolves again.
      required = null;
    }
  }

  /**
   * Names separated by ';', as in library.properties.
   */
  public void setRequired(String names) {
    ArrayList list = new ArrayList();
    // Empty entries are dropped: "a;;b;" gives [a, b].
    StringTokenizer st = new StringTokenizer(names, ";");
    while (st.hasMoreTokens()) {
      list.add(st.nextToken());
    }
    setRequired((String[])list.toArray(new String[list.size()]));
  }

  public void setRequired(PathSet[] libraries) {
    String[] names = new String[libraries.length];
    for (int i = 0; i < libraries.length; i++) {
      names[i] = libraries[i].getName();
    }
    setRequired(names);
  }

  /**
   * The required libraries, resolved by name; a name no collection knows gives an empty library.
   */
  public synchronized PathSet[] getRequired() {
    // Resolved again whenever any definition has changed since the full paths were built, since a
    // library of a given name may have appeared, gone or been replaced.
    if (required == null || lastFullUpdate != PathSetManager.getLastModified()) {
      resolveRequired();
    }
    // A copy, so callers can't change the cached array.
    return required.clone();
  }

  protected void resolveRequired() {
    PathSetResolver resolver = getResolver();
    PathSet[] sets = new PathSet[requiredNames.length];
    for (int i = 0; i < sets.length; i++) {
      sets[i] = resolver.getLibrary(requiredNames[i]);
    }
    required = sets;
  }

  /**
   * Rebuilds the full paths when this set or any definition has changed since they were built.
   */
  protected synchronized void updateFullPaths() {
    // A set reached again while its paths are being built (a project asking for its JDK) keeps
    // the paths it has.
    if (building || fullPathsModified == lastModified && lastFullUpdate == PathSetManager.getLastModified()) {
      return;
    }
    // Reaching here means the paths are stale: this set or some definition changed since the last
    // build. The flag is reset in finally, so a failed build can't leave the set skipping every
    // later rebuild.
    building = true;
    try {
      rebuildFullPaths();
    }
    finally {
      building = false;
    }
  }

  private void rebuildFullPaths() {
    // Names are resolved afresh first, because the libraries they name may have changed along with
    // the manager's stamp.
    resolveRequired();
    ArrayList pathSets = new ArrayList();
    ArrayList classPaths = new ArrayList();
    ArrayList sourcePaths = new ArrayList();
    ArrayList docPaths = new ArrayList();
    ArrayList runPaths = new ArrayList();
    ArrayList filteredPaths = new ArrayList();
    buildFullPaths(pathSets, classPaths, sourcePaths, docPaths, runPaths, filteredPaths);
    // The filtered path is the class paths of the filter's non-empty sets, in filter order,
    // without repeats.
    List filter = getFilter();
    for (int i = 0; i < filter.size(); i++) {
      PathSet set = (PathSet)filter.get(i);
      if (set != null && !set.isEmpty()) {
        Url[] urls = set.getClassPath();
        for (int j = 0; j < urls.length; j++) {
          addUniquePath(filteredPaths, urls[j]);
        }
      }
    }
    fullClassPath = (Url[])classPaths.toArray(new Url[classPaths.size()]);
    fullSourcePath = (Url[])sourcePaths.toArray(new Url[sourcePaths.size()]);
    fullDocPath = (Url[])docPaths.toArray(new Url[docPaths.size()]);
    setFilteredPath(filteredPaths);
    // The stamps are taken only once the paths are in place. If building throws, the stamps stay
    // old and the next call builds again.
    fullPathsModified = lastModified;
    lastFullUpdate = PathSetManager.getLastModified();
  }

  /**
   * Adds this set's paths, then those of its required libraries in order. A set already visited
   * is skipped, so cycles end and each library appears once.
   */
  protected void buildFullPaths(List pathSets, List classPaths, List sourcePaths, List docPaths, List runPaths, List filteredPaths) {
    // Example: A requires B and B requires A. A adds its paths, then B adds its own, and B's visit
    // back to A stops here.
    if (pathSets.contains(this)) {
      return;
    }
    pathSets.add(this);
    Url[] urls = getClassPath();
    for (int i = 0; i < urls.length; i++) {
      addUniquePath(classPaths, urls[i]);
      addUniquePath(runPaths, urls[i]);
    }
    urls = getSourcePath();
    for (int i = 0; i < urls.length; i++) {
      addUniquePath(sourcePaths, urls[i]);
    }
    urls = getDocPath();
    for (int i = 0; i < urls.length; i++) {
      addUniquePath(docPaths, urls[i]);
    }
    PathSet[] requiredSets = getRequired();
    for (int i = 0; i < requiredSets.length; i++) {
      requiredSets[i].buildFullPaths(pathSets, classPaths, sourcePaths, docPaths, runPaths, filteredPaths);
    }
  }

  /** The path sets whose class paths make the filtered class path; none here. */
  protected List getFilter() {
    // An empty list, so the filtered path stays empty unless a subclass names sets.
    return new ArrayList();
  }

  protected void setFilteredPath(List paths) {
  }

  public synchronized Url[] getFullClassPath() {
    updateFullPaths();
    return fullClassPath;
  }

  public synchronized Url[] getFullSourcePath() {
    updateFullPaths();
    return fullSourcePath;
  }

  public synchronized Url[] getFullDocPath() {
    updateFullPaths();
    return fullDocPath;
  }

  protected static void addUniquePath(List list, Url url) {
    // Nulls and repeats are skipped, so each entry keeps its first position.
    if (url != null && !list.contains(url)) {
      list.add(url);
    }
  }

  /**
   * Returns the paths with url appended, or the same array when it is null or already there.
   */
  public static Url[] addUniquePath(Url[] urls, Url url) {
    // Example: [a, b] with c gives a new [a, b, c]. With a or null, the same [a, b] array comes
    // back, so == tells a caller whether it grew.
    if (url == null) {
      return urls;
    }
    for (int i = 0; i < urls.length; i++) {
      if (url.equals(urls[i])) {
        return urls;
      }
    }
    Url[] result = new Url[urls.length + 1];
    System.arraycopy(urls, 0, result, 0, urls.length);
    result[urls.length] = url;
    return result;
  }

  /**
   * Looks through a directory for what it holds: archives go on the class path (on the source or
   * documentation path when their names say "src" or "doc"), the root of each tree of Java
   * sources on the source path, each Javadoc tree (the folder with a "package-list") on the
   * documentation path and "classes" folders on the class path. Demo and sample folders are not
   * searched.
   */
  public synchronized void addEntries(Url dir) {
    // Existing entries come first, so the scan only appends. The setters then mark the set changed
    // only if something was added.
    ArrayList classPaths = new ArrayList(Arrays.asList(getClassPath()));
    ArrayList sourcePaths = new ArrayList(Arrays.asList(getSourcePath()));
    ArrayList docPaths = new ArrayList(Arrays.asList(getDocPath()));
    scanEntries(dir, classPaths, sourcePaths, docPaths, 0);
    setClassPath((Url[])classPaths.toArray(new Url[classPaths.size()]));
    setSourcePath((Url[])sourcePaths.toArray(new Url[sourcePaths.size()]));
    setDocPath((Url[])docPaths.toArray(new Url[docPaths.size()]));
  }

  private static final int MAX_SCAN_DEPTH = 8;

  private static void scanEntries(Url dir, List classPaths, List sourcePaths, List docPaths, int depth) {
    if (!VFS.isDirectory(dir)) {
      return;
    }
    Url[] children = VFS.getChildren(dir, 3);
    // Sorted so the scan is repeatable: the first .java file in name order decides the source
    // root, and archives are added in name order.
    Arrays.sort(children);
    ArrayList dirs = new ArrayList();
    Url javaFile = null;
    for (int i = 0; i < children.length; i++) {
      Url child = children[i];
      String lower = child.getName().toLowerCase();
      if (VFS.isDirectory(child)) {
        dirs.add(child);
      }
      else if (lower.equals("package-list")) {
        // A Javadoc tree is taken whole, and nothing else in or below it is searched. Archives
        // sorting before "package-list" have already been added.
        addUniquePath(docPaths, dir);
        return;
      }
      else if (lower.endsWith(".java")) {
        if (javaFile == null) {
          javaFile = child;
        }
      }
      else if (lower.endsWith(".jar") || lower.endsWith(".zip")) {
        // Backslashes become '/', in the same form pathFromString builds, so the entries from both
        // match.
        Url archive = new Url("zip", "[" + child.getFileObject().getPath().replace('\\', '/') + "]/");
        // The checks run in this order, so a name holding both "src" and "doc" goes on the source
        // path.
        if (lower.indexOf("src") != -1 || lower.indexOf("source") != -1) {
          addUniquePath(sourcePaths, archive);
        }
        else if (lower.indexOf("doc") != -1) {
          addUniquePath(docPaths, archive);
        }
        else {
          addUniquePath(classPaths, archive);
        }
      }
    }
    if (javaFile != null) {
      Url root = getSourceRoot(javaFile);
      if (root != null) {
        addUniquePath(sourcePaths, root);
        // The whole tree counts as one source root, and its folders aren't searched. When the
        // package doesn't match the folders, the search goes on below instead.
        return;
      }
    }
    // Folders at depth 8 are still looked through, but their subfolders are not.
    if (depth >= MAX_SCAN_DEPTH) {
      return;
    }
    for (int i = 0; i < dirs.size(); i++) {
      Url child = (Url)dirs.get(i);
      String lower = child.getName().toLowerCase();
      if (lower.startsWith(".") || lower.equals("cvs") || lower.equals("demo") || lower.startsWith("sample") || lower.startsWith("example")) {
        continue;
      }
      // A "classes" folder goes on the class path whole and isn't searched.
      if (lower.equals("classes")) {
        addUniquePath(classPaths, child);
        continue;
      }
      scanEntries(child, classPaths, sourcePaths, docPaths, depth + 1);
    }
  }

  /**
   * The folder a Java file's package statement places it under, or null when the file's folders
   * don't match its package.
   */
  private static Url getSourceRoot(Url javaFile) {
    String pkg = readPackage(javaFile);
    Url root = javaFile.getParent();
    if (pkg == null) {
      // A file with no package statement has its own folder as root.
      return root;
    }
    // Example: a/src/com/x/Foo.java with "package com.x;". "x" and then "com" match the parents
    // from the inside out, which leaves a/src as the root.
    StringTokenizer st = new StringTokenizer(pkg, ".");
    String[] parts = new String[st.countTokens()];
    for (int i = 0; i < parts.length; i++) {
      parts[i] = st.nextToken();
    }
    for (int i = parts.length - 1; i >= 0; i--) {
      if (root == null || !parts[i].equals(root.getName())) {
        return null;
      }
      root = root.getParent();
    }
    return root;
  }

  // The name in the file's package statement, or null when it has none.
  private static String readPackage(Url javaFile) {
    StringBuffer buffer = new StringBuffer();
    try {
      InputStream in = VFS.getInputStream(javaFile);
      try {
        byte[] bytes = new byte[4096];
        int count;
        // Reading stops once 16384 chars are in, though the last read may add up to 4096 more.
        // ISO-8859-1 maps each byte to one char, so any file decodes, and only ASCII matters here.
        while (buffer.length() < 16384 && (count = in.read(bytes)) > 0) {
          buffer.append(new String(bytes, 0, count, "ISO-8859-1"));
        }
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      // An unreadable file is treated as having no package, which makes its folder the source
      // root.
      return null;
    }
    String text = buffer.toString();
    // Comments are skipped; the first statement decides.
    int i = 0;
    int length = text.length();
    while (i < length) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      }
      else if (text.startsWith("//", i)) {
        while (i < length && text.charAt(i) != '\n') {
          i++;
        }
      }
      else if (text.startsWith("/*", i)) {
        int end = text.indexOf("*/", i + 2);
        // An unclosed comment ends the scan, and then no package is found.
        i = end < 0 ? length : end + 2;
      }
      else {
        break;
      }
    }
    if (!text.startsWith("package", i)) {
      return null;
    }
    int end = text.indexOf(";", i);
    if (end < 0) {
      return null;
    }
    StringBuffer name = new StringBuffer();
    for (int j = i + "package".length(); j < end; j++) {
      char c = text.charAt(j);
      // Only identifier characters and dots are kept, so "package com . x ;" gives "com.x".
      if (Character.isJavaIdentifierPart(c) || c == '.') {
        name.append(c);
      }
    }
    return name.length() > 0 ? name.toString() : null;
  }

  /**
   * The paths as a command line takes them: files joined with the platform's path separator.
   */
  public static String pathToString(Url[] urls) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < urls.length; i++) {
      File file = urls[i].getFileObject();
      // Entries with no local file are left out.
      if (file == null) {
        continue;
      }
      if (buffer.length() > 0) {
        buffer.append(File.pathSeparatorChar);
      }
      buffer.append(file.getPath());
    }
    return buffer.toString();
  }

  /**
   * The reverse of pathToString: archives become archive roots, other entries file Urls.
   */
  public static Url[] pathFromString(String path) {
    ArrayList list = new ArrayList();
    if (path != null) {
      StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
      while (st.hasMoreTokens()) {
        String entry = st.nextToken().trim();
        if (entry.length() == 0) {
          continue;
        }
        // Relative entries are made absolute against the working directory.
        File file = new File(entry).getAbsoluteFile();
        String lower = entry.toLowerCase();
        // Only an existing file with an archive name becomes an archive root; a missing one
        // becomes a plain file Url.
        if (file.isFile() && (lower.endsWith(".jar") || lower.endsWith(".zip"))) {
          addUniquePath(list, new Url("zip", "[" + file.getPath().replace('\\', '/') + "]/"));
        }
        else {
          addUniquePath(list, new Url(file));
        }
      }
    }
    return (Url[])list.toArray(new Url[list.size()]);
  }

  /**
   * Orders by name, so that the definitions of two lists can be matched by name.
   */
  public int compareTo(Object o) {
    String otherName = ((PathSet)o).getName();
    String thisName = getName();
    // A null name sorts as "", equal to an empty name.
    return (thisName == null ? "" : thisName).compareTo(otherName == null ? "" : otherName);
  }

  public String toString() {
    return getName();
  }
}
