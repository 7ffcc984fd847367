/*
 * Keeps an in-memory index of the classes, source files and packages reachable from a project's
 * class path, source path and output directory, keyed by name, and fills it lazily by walking
 * those roots. updatePathLists copies the roots from the path set whenever the path-set time
 * changes and drops loadState back to stale. loadClassNames and ensureLoaded then rescan, and
 * ensureLoaded also marks classes under filtered class-path roots as indexed. Lookups such as
 * getClassEntry and getPackageEntry probe the roots directly for names not yet indexed. refresh
 * and purge re-run the level reached so far and evict entries that no longer exist, and listeners
 * are notified around each load and after changes.
 */
package com.borland.jbuilder.repository;

import com.borland.compiler.interfaces.Log;
import com.borland.compiler.storage.SilentLog;
import com.borland.compiler.storage.SystemLog;
import com.borland.javamaker.DependencyFile;
import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class Repository
{
  /**
   * Registered listeners, created on the first add and set back to null when the last one is
   * removed, so a null list means there are none.
   */
  private ArrayList listeners;
  /**
   * ClassEntry objects keyed by dotted class name, such as java.util.Map.
   */
  private HashMap classEntries;
  /**
   * SourceEntry objects keyed by the URL-decoded text of the source file's Url, so each file maps
   * to a single entry.
   */
  private HashMap sourceEntries;
  /**
   * Entry for the default package, named "."; it is never stored in packageEntries, and
   * getPackagePath gives it no path.
   */
  public final PackageEntry unnamedPackage;
  private HashMap packageEntries;
  private long modificationCount;
  /**
   * PathSetManager time recorded at the last path reload; a different current value means the
   * roots must be reread.
   */
  private long lastPathSetModified;

  private synchronized void fireRepositoryChanged()
  {
    if (listeners != null)
    {
      // Iterates over a copy so a listener may add or remove listeners from inside its callback
      // without disturbing this loop.
      Iterator iterator = ( (ArrayList) listeners.clone()).iterator();
      while (iterator.hasNext())
        ( (RepositoryListener) iterator.next()).repositoryChanged(this, project);
    }
  }

  private synchronized void fireRepositoryLoadFinish()
  {
    if (listeners != null)
    {
      Iterator iterator = ( (ArrayList) listeners.clone()).iterator();
      while (iterator.hasNext())
        ( (RepositoryListener) iterator.next()).repositoryLoadFinish(this, project);
    }
  }

  private synchronized void fireRepositoryLoadStart()
  {
    if (listeners != null)
    {
      Iterator iterator = ( (ArrayList) listeners.clone()).iterator();
      while (iterator.hasNext())
        ( (RepositoryListener) iterator.next()).repositoryLoadStart(this, project);
    }
  }

  public synchronized void removeListener(RepositoryListener repositoryListener)
  {
    if (listeners == null)
      return;
    listeners.remove(repositoryListener);
    if (listeners.isEmpty())
      listeners = null;
  }

  public synchronized void addListener(RepositoryListener repositoryListener)
  {
    if (listeners == null)
      listeners = new ArrayList(2);
    listeners.add(repositoryListener);
  }

  /**
   * Returns the first class-path root, in class-path order, that holds the compiled file for the
   * dotted name, or null if none does; for example, com.a.B is probed as com/a/B.class under each
   * root.
   */
  Url findClassRoot(String className)
  {
    String classFilePath = new StringBuffer().append(toResourcePath(className)).append(".class").toString();
    // Refreshes the roots first so a path change made since the last call is honored.
    updatePathLists();
    for (int i = 0; i < classPathUrls.length; i++)
    {
      Url url = classPathUrls[i];
      if (VFS.exists(url.getRelativeUrl(classFilePath)))
        return url;
    }
    return null;
  }

  /**
   * Same search as findClassRoot, but returns the class file's own Url rather than its root.
   */
  Url findClassFile(String className)
  {
    String classFilePath = new StringBuffer().append(toResourcePath(className)).append(".class").toString();
    updatePathLists();
    for (int i = 0; i < classPathUrls.length; i++)
    {
      Url url = classPathUrls[i];
      Url classFileUrl = url.getRelativeUrl(classFilePath);
      if (VFS.exists(classFileUrl))
        return classFileUrl;
    }
    return null;
  }

  private String toResourcePath(String name)
  {
    return name.replace('.', '/');
  }

  /**
   * Gives the slash-separated directory path of a package, or null for null or the unnamed
   * package, whose files sit directly in each root.
   */
  private String getPackagePath(PackageEntry packageEntry)
  {
    String packagePath = null;
    if (packageEntry != null && packageEntry != unnamedPackage)
      packagePath = toResourcePath(packageEntry.getName());
    return packagePath;
  }

  /**
   * Reads the legacy cache file for one package from the output directory's package cache folder
   * into the entry; returns false without reading when that folder is absent.
   */
  boolean savePackageCache(PackageEntry packageEntry)
  {
    Url url = getOutUrl().getRelativeUrl("package cache");
    if (!VFS.exists(url))
      return false;
    new LegacyPackageFileReader(this).load(packageEntry, url.getRelativeUrl(DependencyFile.getFileName(packageEntry.getName())));
    return true;
  }

  /**
   * Loads every legacy cache file under the root's package cache folder into the matching package
   * entry; files whose names DependencyFile cannot map to a package are skipped.
   */
  private boolean loadPackageCache(Url url)
  {
    Url cacheUrl = url.getRelativeUrl("package cache");
    if (!VFS.exists(cacheUrl))
      return false;
    LegacyPackageFileReader legacyPackageFileReader = new LegacyPackageFileReader(this);
    Url[] urls = VFS.getChildren(cacheUrl, 3);
    for (int i = 0; i < urls.length; i++)
    {
      Url cacheFile = urls[i];
      String packageName = DependencyFile.getPackageName(cacheFile.getName());
      if (packageName != null)
        legacyPackageFileReader.load(getPackageEntry(packageName), cacheFile);
    }
    return true;
  }

  /**
   * Loads the .dependency files under the root's dependency cache folder; returns false when the
   * folder is absent, and other file names there are ignored.
   */
  private boolean loadDependencyCache(Url url)
  {
    Url cacheUrl = url.getRelativeUrl("dependency cache");
    if (!VFS.exists(cacheUrl))
      return false;
    PackageFileReader packageFileReader = new PackageFileReader(this);
    Url[] urls = VFS.getChildren(cacheUrl, 3);
    for (int i = 0; i < urls.length; i++)
    {
      Url cacheFile = urls[i];
      String fileName = cacheFile.getName();
      if (fileName.endsWith(".dependency"))
      {
        // The package name is the file name minus the 11-character .dependency suffix, so
        // com.foo.dependency gives com.foo.
        packageFileReader.load(getPackageEntry(fileName.substring(0, fileName.length() - 11)), cacheFile);
      }
    }
    return true;
  }

  /**
   * Walks a local directory tree, turning each .class file into a class entry rooted at url and
   * linking each .java file to the class entry of the same dotted name. prefix is the dotted
   * package reached so far, and set holds relative names already seen, so the first root in a scan
   * to supply a name wins.
   */
  private void scanDirectory(Url url, File file, String prefix, Set set, PatternFilter patternFilter)
  {
    String[] childNames = file.list();
    for (int i = 0; i < childNames.length; i++)
    {
      String childName = childNames[i];
      // Anything named CVS is skipped, whether file or directory.
      if (!childName.equals("CVS"))
      {
        File child = new File(file, childName);
        if (childName.endsWith(".class"))
        {
          String relativeName = new StringBuffer().append(prefix).append(childName).toString();
          if (!set.contains(relativeName))
          {
            set.add(relativeName);
            // Strips the six-character .class suffix: prefix com.foo. and Bar.class give class
            // com.foo.Bar.
            ClassEntry classEntry = getOrCreateClassEntry(relativeName.substring(0, relativeName.length() - 6));
            long l = child.lastModified();
            updateLastModifiedClass(l);
            classEntry.setRoot(url);
            // Only the presence of a filter matters here; entries scanned with one are marked
            // indexed and keep the file's timestamp.
            if (patternFilter != null)
            {
              classEntry.indexed = true;
              classEntry.setLastModified(l);
            }
          }
        }
        else if (childName.endsWith(".java"))
        {
          String relativeName = new StringBuffer().append(prefix).append(childName).toString();
          if (!set.contains(relativeName))
          {
            set.add(relativeName);
            SourceEntry sourceEntry = getSourceEntry(child.getPath());
            updateLastModifiedSource(child.lastModified());
            // Drops the five-character .java suffix so the source attaches to the class of the
            // same name, creating that entry if no class file was met yet.
            getOrCreateClassEntry(relativeName.substring(0, relativeName.length() - 5)).addSourceEntry(sourceEntry);
          }
        }
        else if (JavaNames.isLegalSubpackage(childName) && child.isDirectory())
        {
          scanDirectory(url, child, new StringBuffer().append(prefix).append(childName).append('.').toString(), set, patternFilter);
        }
      }
    }
  }

  /**
   * VFS counterpart of scanDirectory for roots outside the local filesystem, such as zip archives,
   * which also records the class file Url on each entry. url stays the root while directory moves
   * down the tree.
   */
  private void scanUrl(Url url, Url directory, String prefix, Set set, PatternFilter patternFilter)
  {
    Url[] urls = VFS.getChildren(directory, 3);
    for (int i = 0; i < urls.length; i++)
    {
      Url child = urls[i];
      // Child names come URL-encoded and are decoded before being used as class or file names.
      String childName = Url.URL_ENCODING.decode(child.getName());
      if (!childName.equals("CVS"))
      {
        if (childName.endsWith(".class"))
        {
          String relativeName = new StringBuffer().append(prefix).append(childName).toString();
          if (!set.contains(relativeName))
          {
            set.add(relativeName);
            String className = relativeName.substring(0, relativeName.length() - 6);
            ClassEntry classEntry = getOrCreateClassEntry(className);
            long l = VFS.getLastModified(child);
            updateLastModifiedClass(l);
            classEntry.setRoot(url);
            classEntry.setFile(child);
            if (patternFilter != null)
            {
              classEntry.indexed = true;
              classEntry.setLastModified(l);
            }
          }
        }
        else if (childName.endsWith(".java"))
        {
          String relativeName = new StringBuffer().append(prefix).append(childName).toString();
          if (!set.contains(relativeName))
          {
            set.add(relativeName);
            SourceEntry sourceEntry = getSourceEntry(child);
            updateLastModifiedSource(VFS.getLastModified(child));
            getOrCreateClassEntry(relativeName.substring(0, relativeName.length() - 5)).addSourceEntry(sourceEntry);
          }
        }
        else if (JavaNames.isLegalSubpackage(childName) && VFS.isDirectory(child))
        {
          scanUrl(url, child, new StringBuffer().append(prefix).append(childName).append('.').toString(), set, patternFilter);
        }
      }
    }
  }

  /**
   * The package cache takes precedence over the dependency cache. The caches tell what the
   * sources use; the tree itself is walked for the class files, their roots and times.
   */
  private void scanRoot(Url url, Set set, PatternFilter patternFilter)
  {
    boolean changed = false;
    boolean cacheLoaded = loadPackageCache(url);
    if (!cacheLoaded)
      cacheLoaded = loadDependencyCache(url);
    // Local roots are walked through java.io.File on the canonical path; any other filesystem goes
    // through VFS.
    if (url.getFilesystem() == FileFilesystem.FILESYSTEM)
    {
      File file = url.getFileObject();
      // An IOException from getCanonicalFile is swallowed, leaving this root unscanned.
      try
      {
        if (file.exists() && file.isDirectory())
          scanDirectory(url, file.getCanonicalFile(), "", set, patternFilter);
      }
      catch (IOException ioexception)
      {}
    }
    else
      scanUrl(url, url, "", set, patternFilter);
  }

  /**
   * Walks each root with scanUrl alone, reading no caches, and does nothing unless the pro flag
   * was set at construction. One visited set spans all roots, so earlier roots shadow later ones.
   */
  private void scanClassUrls(Url[] urls, PatternFilter patternFilter)
  {
    if (!proEnabled)
      return;
    HashSet visited = new HashSet();
    for (int i = 0; i < urls.length; i++)
    {
      System.currentTimeMillis();
      scanUrl(urls[i], urls[i], "", visited, patternFilter);
    }
  }

  /**
   * Like scanClassUrls, but each root goes through scanRoot, so its package or dependency cache is
   * read before the tree walk.
   */
  private void scanSourceUrls(Url[] urls, PatternFilter patternFilter)
  {
    if (!proEnabled)
      return;
    HashSet visited = new HashSet();
    for (int i = 0; i < urls.length; i++)
    {
      System.currentTimeMillis();
      scanRoot(urls[i], visited, patternFilter);
    }
  }

  /**
   * Lists the .java files directly inside a package's directory under each full source root; when
   * two roots hold the same file name, the entry from the earlier root is kept.
   */
  Collection listSourceEntries(PackageEntry packageEntry)
  {
    HashMap byName = new HashMap();
    String packagePath = getPackagePath(packageEntry);
    for (int i = 0; i < fullSourceUrls.length; i++)
    {
      Url url = fullSourceUrls[i];
      if (packagePath != null)
        url = url.getRelativeUrl(packagePath);
      if (VFS.exists(url))
      {
        Url[] urls = VFS.getChildren(url, 3);
        for (int j = 0; j < urls.length; j++)
        {
          Url child = urls[j];
          String childName = Url.URL_ENCODING.decode(child.getName());
          if (childName.endsWith(".java") && !byName.containsKey(childName))
            byName.put(childName, getSourceEntry(child));
        }
      }
    }
    return byName.values();
  }

  /**
   * Loads class names, then collects every class whose getShortName matches. The name is interned
   * and compared by reference, and the TreeSet returns matches sorted by full name through
   * RepositoryEntry.compareTo.
   */
  public Set lookupClassEntriesFromShortName(String name)
  {
    loadClassNames();
    TreeSet matches = new TreeSet();
    String shortName = name.intern();
    Collection collection = classEntries.values();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext())
    {
      ClassEntry classEntry = (ClassEntry) iterator.next();
      if (classEntry.getShortName() == shortName)
        matches.add(classEntry);
    }
    return matches;
  }

  void removeClassEntry(ClassEntry classEntry)
  {
    classEntries.remove(classEntry.getName());
  }

  void removeSourceEntry(SourceEntry sourceEntry)
  {
    sourceEntries.remove(sourceEntry.getName());
  }

  /**
   * Returns the indexed entry, or probes the class path for a matching class file and indexes the
   * entry when one is found. Array names ending in [] and names with no class file yield null, and
   * nothing is cached for them.
   */
  public synchronized ClassEntry getClassEntry(String className)
  {
    if (className == null)
      return null;
    if (className.endsWith("[]"))
      return null;
    ClassEntry classEntry = (ClassEntry) classEntries.get(className);
    if (classEntry == null)
    {
      Url url = findClassRoot(className);
      if (url != null)
      {
        classEntry = new ClassEntry(this, className);
        classEntry.setRoot(url);
        classEntries.put(className, classEntry);
      }
    }
    return classEntry;
  }

  /**
   * Unlike getClassEntry, creates and stores an entry without checking the file system; the scans
   * use it for both class and source files.
   */
  ClassEntry getOrCreateClassEntry(String className)
  {
    if (className == null)
      return null;
    ClassEntry classEntry = (ClassEntry) classEntries.get(className);
    if (classEntry == null)
    {
      classEntry = new ClassEntry(this, className);
      classEntries.put(className, classEntry);
    }
    return classEntry;
  }

  /**
   * Paths are refreshed before loading, so a changed path set resets the state and forces a
   * rescan. The returned view is read-only but still backed by the map.
   */
  public synchronized Collection getAllClassEntries()
  {
    updatePathLists();
    loadClassNames();
    return Collections.unmodifiableCollection(classEntries.values());
  }

  /**
   * Resolves a file in a package against each full source root in order and returns the entry for
   * the first root where it exists, or null; for example, Bar.java in com.foo becomes
   * com/foo/Bar.java.
   */
  public synchronized SourceEntry getSourceEntry(PackageEntry packageEntry, String fileName)
  {
    if (sourceUrls == null)
      return null;
    String relativePath;
    if (packageEntry == null || packageEntry == unnamedPackage)
    {
      relativePath = fileName;
    }
    else
    {
      StringBuffer stringbuffer = new StringBuffer(String.valueOf(getPackagePath(packageEntry)));
      relativePath = String.valueOf(stringbuffer.append('/').append(fileName));
    }
    for (int i = 0; i < fullSourceUrls.length; i++)
    {
      Url url = fullSourceUrls[i].getRelativeUrl(relativePath);
      if (VFS.exists(url))
        return getSourceEntry(url);
    }
    return null;
  }

  public synchronized SourceEntry getSourceEntry(String path)
  {
    return getSourceEntry(new Url(new File(path)));
  }

  /**
   * Entries are keyed by the decoded Url text, so two encodings of the same path share one entry;
   * an entry is created on the first request whether or not the file exists.
   */
  public synchronized SourceEntry getSourceEntry(Url url)
  {
    String key = Url.URL_ENCODING.decode(url.toString());
    SourceEntry sourceEntry = (SourceEntry) sourceEntries.get(key);
    if (sourceEntry == null)
    {
      sourceEntry = new SourceEntry(this, url, key);
      sourceEntries.put(key, sourceEntry);
    }
    return sourceEntry;
  }

  public synchronized Collection getAllSourceEntries()
  {
    updatePathLists();
    loadClassNames();
    return Collections.unmodifiableCollection(sourceEntries.values());
  }

  /**
   * Creates the package entry on demand without checking that the package exists; null maps to the
   * unnamed package.
   */
  PackageEntry getOrCreatePackageEntry(String packageName)
  {
    if (packageName == null)
      return unnamedPackage;
    PackageEntry packageEntry = (PackageEntry) packageEntries.get(packageName);
    if (packageEntry == null)
    {
      packageEntry = new PackageEntry(this, packageName.toString());
      packageEntries.put(packageName, packageEntry);
    }
    return packageEntry;
  }

  /**
   * Unlike getOrCreatePackageEntry, makes a new entry only when packageExists finds a directory
   * for it, and otherwise returns null.
   */
  public synchronized PackageEntry getPackageEntry(String packageName)
  {
    if (packageName == null)
      return unnamedPackage;
    PackageEntry packageEntry = (PackageEntry) packageEntries.get(packageName);
    if (packageEntry == null && packageExists(packageName))
    {
      packageEntry = new PackageEntry(this, packageName.toString());
      packageEntries.put(packageName, packageEntry);
    }
    return packageEntry;
  }

  /**
   * True if any class-path root, and failing that any full source root, has a directory at the
   * package's slash path, such as com/foo for com.foo.
   */
  boolean packageExists(String packageName)
  {
    String packagePath = toResourcePath(packageName);
    updatePathLists();
    Url[] urls = getClassPathUrls();
    for (int i = 0; i < urls.length; i++)
    {
      Url url = urls[i].getRelativeUrl(packagePath);
      if (VFS.exists(url) && VFS.isDirectory(url))
        return true;
    }
    urls = getFullSourceUrls();
    for (int i = 0; i < urls.length; i++)
    {
      Url url = urls[i].getRelativeUrl(packagePath);
      if (VFS.exists(url) && VFS.isDirectory(url))
        return true;
    }
    return false;
  }

  public synchronized void removePackage(PackageEntry packageEntry)
  {
    packageEntries.remove(packageEntry.getName());
  }

  /**
   * Returns a copy, so callers may iterate while the repository changes.
   */
  public synchronized Set getPackageEntries()
  {
    loadClassNames();
    return new HashSet(packageEntries.values());
  }

  /**
   * Keeps the latest timestamp seen; older values are ignored, so the field only grows.
   */
  void updateLastModifiedSource(long modified)
  {
    if (modified > lastModifiedSource)
      lastModifiedSource = modified;
  }

  public void updateLastModifiedClass(long modified)
  {
    if (modified > lastModifiedClass)
      lastModifiedClass = modified;
  }

  /**
   * Cheap estimate: takes the timestamps of the project's direct JavaFileNode children only and
   * combines them with the maximum already seen, without touching the disk.
   */
  public long guessLastModifiedSource()
  {
    if (project != null)
    {
      Node[] nodes = project.getChildren();
      for (int i = 0; i < nodes.length; i++)
      {
        if (nodes[i] instanceof JavaFileNode)
          updateLastModifiedSource(((JavaFileNode) nodes[i]).getTimestamp());
      }
    }
    return lastModifiedSource;
  }

  /**
   * Rewalks the source roots without caches, raising lastModifiedSource from every .java file
   * found, and registers any entries it meets on the way.
   */
  public long getLastModifiedSource()
  {
    updatePathLists();
    scanClassUrls(getSourceUrls(), null);
    return lastModifiedSource;
  }

  /**
   * Scans the output directory only while no class time has been recorded; once that value is
   * nonzero it is returned as is.
   */
  public long guessLastModifiedClass()
  {
    if (lastModifiedClass == 0L)
    {
      updatePathLists();
      scanSourceUrls(new Url[]{outUrl}, (PatternFilter) null);
    }
    return lastModifiedClass;
  }

  /**
   * Rescans the whole class path, caches included, on every call.
   */
  public long getLastModifiedClass()
  {
    updatePathLists();
    scanSourceUrls(getClassPathUrls(), (PatternFilter) null);
    return lastModifiedClass;
  }

  void bumpModificationCount()
  {
    modificationCount++;
  }

  /**
   * Adds one whenever the path set's time differs from the one recorded by updatePathLists; this
   * method does not record the new time, so each call adds one more until the paths are reloaded.
   */
  long getModificationCount()
  {
    if (PathSetManager.getLastModified() != lastPathSetModified)
      modificationCount++;
    return modificationCount;
  }

  /**
   * Rebuilds to the level reached before: the state is forced to stale so loadClassNames or
   * ensureLoaded really rescans, then entries that vanished are purged. The UML manager is
   * notified after the lock is released.
   */
  public void refresh()
  {
    synchronized (this)
    {
      int i = loadState;
      System.currentTimeMillis();
      updatePathLists();
      // Must come before the reload calls, which only run while the state is below their level.
      loadState = 1;
      if (i == 2)
        loadClassNames();
      else if (i == 3)
        ensureLoaded();
      purge();
    }
    UmlManager.fireRepositoryChanged(project);
  }

  /**
   * Evicts class and source entries whose exists() is false, unregistering each, plus package
   * entries that no longer exist; listeners get a single change event, and only if something was
   * removed.
   */
  public synchronized void purge()
  {
    boolean changed = false;
    System.currentTimeMillis();
    Iterator iterator = classEntries.values().iterator();
    ClassEntry classEntry;
    while (iterator.hasNext())
    {
      classEntry = (ClassEntry) iterator.next();
      if (!classEntry.exists())
      {
        changed = true;
        iterator.remove();
        classEntry.unregister();
      }
    }
    iterator = sourceEntries.values().iterator();
    while (iterator.hasNext())
    {
      SourceEntry sourceEntry = (SourceEntry) iterator.next();
      if (!sourceEntry.exists())
      {
        changed = true;
        iterator.remove();
        sourceEntry.unregister();
      }
    }
    iterator = packageEntries.values().iterator();
    while (iterator.hasNext())
    {
      PackageEntry packageEntry = (PackageEntry) iterator.next();
      if (!packageEntry.exists())
      {
        changed = true;
        iterator.remove();
      }
    }
    if (changed)
      fireRepositoryChanged();
  }

  /**
   * Loads names up to state 2 once. The state is set before scanning, so nested calls made during
   * the scan return at once.
   */
  void loadClassNames()
  {
    if (loadState < 2)
    {
      fireRepositoryLoadStart();
      loadState = 2;
      setStatusHint("Loading class names...");
      System.currentTimeMillis();
      // Class-path roots are read with their caches through scanSourceUrls, and source roots are
      // walked plainly through scanClassUrls.
      scanSourceUrls(classPathUrls, null);
      scanClassUrls(sourceUrls, null);
      setStatusHint(null);
      fireRepositoryLoadFinish();
      fireRepositoryChanged();
    }
  }

  /**
   * Full load to state 3. Unfiltered class-path roots are scanned first, then every entry's
   * indexed flag is cleared. The filtered roots are scanned next with a filter, so only their
   * classes end up indexed with timestamps, and the source roots are scanned last.
   */
  public synchronized void ensureLoaded()
  {
    if (loadState < 3)
    {
      fireRepositoryLoadStart();
      loadState = 3;
      setStatusHint("Loading and indexing class files...");
      System.currentTimeMillis();
      // An empty pattern list; the scans only test whether a filter is present.
      PatternFilter patternFilter = new PatternFilter(new String[0]);
      scanSourceUrls(excludeUrls(classPathUrls, filteredClassPathUrls), null);
      Iterator iterator = classEntries.values().iterator();
      while (iterator.hasNext())
      {
        ClassEntry classEntry = (ClassEntry) iterator.next();
        classEntry.indexed = false;
      }
      scanSourceUrls(filteredClassPathUrls, patternFilter);
      scanClassUrls(sourceUrls, null);
      setStatusHint(null);
      fireRepositoryLoadFinish();
      fireRepositoryChanged();
    }
  }

  /**
   * Returns urls without any element that is the same object as one in excluded, keeping the
   * order; for example, [a, b, c] minus [b] gives [a, c].
   */
  private Url[] excludeUrls(Url[] urls, Url[] excluded)
  {
    int i = urls.length - excluded.length;
    Url[] kept = new Url[urls.length];
    int count = 0;
    for (int j = 0; j < urls.length; j++)
    {
      Url url = urls[j];
      for (int k = 0; k < excluded.length; k++)
        if (excluded[k] == url)
        {
          url = null;
          break;
        }
      if (url != null)
      {
        kept[count] = url;
        count++;
      }
    }
    Url[] result = new Url[count];
    System.arraycopy(kept, 0, result, 0, count);
    return result;
  }

  /**
   * Rereads all roots from the path set on first use or when PathSetManager reports a new time,
   * and each setter resets the state to stale so the next load call rescans. Without a path set
   * nothing happens and the roots stay empty.
   */
  private void updatePathLists()
  {
    if (pathSet == null)
      return;
    long l = PathSetManager.getLastModified();
    if (loadState == 0 || l != lastPathSetModified)
    {
      lastPathSetModified = l;
      outUrl = pathSet.getOutPath();
      // With no output path, the first class-path entry becomes the output directory and is
      // written back to the path set.
      if (outUrl == null)
      {
        outUrl = pathSet.getClassPath()[0];
        pathSet.setOutPath(outUrl);
      }
      setOutUrl(outUrl);
      setClassPathUrls(pathSet.getFullClassPath());
      setFilteredClassPathUrls(pathSet.getFilteredClassPath());
      setSourceUrls(pathSet.getSourcePath());
      setFullSourceUrls(pathSet.getFullSourcePath());
      loadState = 1;
    }
  }

  /**
   * Shows the hint in the active browser's status bar, and null clears it; repositories without a
   * project never touch the UI.
   */
  private void setStatusHint(String hint)
  {
    if (project != null)
    {
      Browser browser = Browser.getActiveBrowser();
      if (browser != null)
        browser.getStatusView().setHintText(hint);
    }
  }

  private String getProjectName()
  {
    return project != null ? project.getDisplayName() : "unknown";
  }

  /**
   * True only after ensureLoaded has run, until a path change resets the state.
   */
  public boolean isLoaded()
  {
    return loadState == 3;
  }

  /**
   * Repositories without a project fall back to fixed defaults for the source version and the
   * encoding.
   */
  String getSourceVersion()
  {
    if (project != null)
      return JavaBuildPropertyGroup.SOURCE_VERSION.getValue(project);
    return "1.2";
  }

  String getEncoding()
  {
    if (project != null)
      return project.getEncoding();
    return "Default";
  }

  private static final String LOOKUP_TASK = "repository.lookup";
  private static final String LOAD_TASK = "repository.load";
  private static String REPOSITORY_NAME = "repository";
  static
  {
    if (System.getProperty("debug.repository") != null)
    {
    }
  }
  private Log log = new SilentLog();
  /**
   * Read once at construction; when false, every scan returns without work, so entries arise only
   * from direct lookups and caches read elsewhere.
   */
  private boolean proEnabled;
  private long lastModifiedSource;
  private long lastModifiedClass;
  private Url outUrl;
  private Url[] classPathUrls;
  private Url[] filteredClassPathUrls;
  private Url[] fullSourceUrls;
  private Url[] sourceUrls;
  private ProjectPathSet pathSet;
  private JBProject project;
  /**
   * 0 before the first path load, then 1 stale, 2 names loaded and 3 fully loaded, matching the
   * STATE_ constants; the methods compare it numerically.
   */
  private int loadState;
  private static final int STATE_STALE = 1;
  private static final int STATE_NAMES_LOADED = 2;
  private static final int STATE_LOADED = 3;
  private String displayName;

  Url getOutUrl()
  {
    return outUrl;
  }

  private void setOutUrl(Url url)
  {
    outUrl = url;
    loadState = 1;
  }

  private void setFullSourceUrls(Url[] urls)
  {
    fullSourceUrls = resolveArchiveUrls(urls);
    loadState = 1;
  }

  private Url[] getFullSourceUrls()
  {
    return fullSourceUrls;
  }

  Url[] getSourceUrls()
  {
    return sourceUrls;
  }

  private void setSourceUrls(Url[] urls)
  {
    sourceUrls = urls;
    loadState = 1;
  }

  private Url[] getFilteredClassPathUrls()
  {
    return filteredClassPathUrls;
  }

  private void setFilteredClassPathUrls(Url[] urls)
  {
    filteredClassPathUrls = resolveArchiveUrls(urls);
    loadState = 1;
  }

  private Url[] getClassPathUrls()
  {
    return classPathUrls;
  }

  private void setClassPathUrls(Url[] urls)
  {
    classPathUrls = resolveArchiveUrls(urls);
    loadState = 1;
  }

  /**
   * Maps each root through resolveArchiveUrl, keeping positions and null elements.
   */
  private static Url[] resolveArchiveUrls(Url[] urls)
  {
    Url[] resolved = new Url[urls.length];
    for (int i = 0; i < urls.length; i++)
      resolved[i] = resolveArchiveUrl(urls[i]);
    return resolved;
  }

  /**
   * Turns a Url whose text ends in .zip or .jar, in any case, into a Url on the zip filesystem
   * whose path is its file part in square brackets, so a file part /lib/a.jar gives [/lib/a.jar];
   * other Urls are returned unchanged.
   */
  private static Url resolveArchiveUrl(Url url)
  {
    if (url == null)
      return null;
    String text = url.toString().toLowerCase();
    if (!text.endsWith(".zip") && !text.endsWith(".jar"))
      return url;
    StringBuffer stringbuffer = new StringBuffer(String.valueOf('['));
    return new Url("zip", String.valueOf(stringbuffer.append(url.getFile()).append(']')));
  }

  public void finalize()
  {}

  /**
   * Builds a repository over a bare path set with no project, so listeners receive a null project
   * and status hints are suppressed; the roots are read at once.
   */
  public Repository(ProjectPathSet projectpathset)
  {
    sourceUrls = Url.EMPTY_ARRAY;
    fullSourceUrls = Url.EMPTY_ARRAY;
    filteredClassPathUrls = Url.EMPTY_ARRAY;
    classPathUrls = Url.EMPTY_ARRAY;
    loadState = 0;
    lastModifiedClass = 0L;
    lastModifiedSource = 0L;
    proEnabled = JBuilderInfo.isProEnabled();
    lastPathSetModified = 0L;
    packageEntries = new HashMap();
    unnamedPackage = new PackageEntry(this, ".");
    sourceEntries = new HashMap();
    classEntries = new HashMap();
    pathSet = projectpathset;
    updatePathLists();
    log = new SystemLog("default");
  }

  /**
   * Project-bound form: the path set comes from the project, and the log uses the project's
   * encoding.
   */
  public Repository(JBProject jbproject)
  {
    sourceUrls = Url.EMPTY_ARRAY;
    fullSourceUrls = Url.EMPTY_ARRAY;
    filteredClassPathUrls = Url.EMPTY_ARRAY;
    classPathUrls = Url.EMPTY_ARRAY;
    loadState = 0;
    lastModifiedClass = 0L;
    lastModifiedSource = 0L;
    proEnabled = JBuilderInfo.isProEnabled();
    lastPathSetModified = 0L;
    packageEntries = new HashMap();
    unnamedPackage = new PackageEntry(this, ".");
    sourceEntries = new HashMap();
    classEntries = new HashMap();
    project = jbproject;
    pathSet = jbproject.getPaths();
    updatePathLists();
    log = new SystemLog(jbproject.getEncoding());
  }

  /**
   * Without a path set, updatePathLists does nothing, so all roots stay empty and only explicitly
   * created entries fill the index.
   */
  Repository()
  {
    sourceUrls = Url.EMPTY_ARRAY;
    fullSourceUrls = Url.EMPTY_ARRAY;
    filteredClassPathUrls = Url.EMPTY_ARRAY;
    classPathUrls = Url.EMPTY_ARRAY;
    loadState = 0;
    lastModifiedClass = 0L;
    lastModifiedSource = 0L;
    proEnabled = JBuilderInfo.isProEnabled();
    lastPathSetModified = 0L;
    packageEntries = new HashMap();
    unnamedPackage = new PackageEntry(this, ".");
    sourceEntries = new HashMap();
    classEntries = new HashMap();
  }
}
