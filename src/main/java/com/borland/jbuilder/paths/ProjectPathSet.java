/*
 * Holds a project's build paths: output, backup and working directories, the source and test
 * paths, the chosen JDK and the libraries, which it resolves through its own resolver before
 * falling back to the global PathSetManager. buildFullPaths puts the output directory first on the
 * class and run paths and its "Generated Source" child on the source path, then appends the
 * superclass entries and the JDK's. A one-time static check, cached in static flags, can empty the
 * class path. Setters call updateLastModified only when a value really changes, so cached full
 * paths are rebuilt lazily, and getJDKPathSet rebuilds whenever PathSetManager's stamp differs
 * from lastFullUpdate.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.ClassInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.CRC32;

public class ProjectPathSet extends PathSet {
   /**
    * Class object cached by isMethodMissing on first use, so loadClass runs at most once while it
    * stays non-null.
    */
   static Class projectPathSetClass;
   /**
    * Substring set in the static initializer; collectDependencies only follows dependency names
    * that contain it.
    */
   private static String dependencyMarker;
   /**
    * Set on the first isPathSetValid call, so the check runs once per class load and its result is
    * kept in pathCheckPassed.
    */
   private static boolean initialized;
   private static boolean pathCheckPassed;
   protected boolean includeTestPathInSources;
   private boolean includeJDK;
   /**
    * Filled through setFilteredPath and returned after updateFullPaths by getFilteredClassPath.
    */
   private Url[] filteredClassPath;
   /**
    * Library names that getFilter resolves; null and an empty array both add no libraries.
    */
   private String[] filteredNames;
   private PathSetResolver resolver;
   private PathSetCollection libraryCollection;
   private JDKPathSet jdkPathSet;
   private Url defaultSourcePath;
   private Url testPath;
   private Url workingDirectory;
   private Url bakPath;
   private Url outPath;
   private JBProject project;

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
    * need no catch.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public void setIncludeJDK(boolean includeJDK) {
      // The stamp is bumped only on a real change, so setting the same value does not force a
      // rebuild of the full paths.
      if (this.includeJDK != includeJDK) {
         this.updateLastModified();
         this.includeJDK = includeJDK;
      }
   }

   public synchronized Url[] getFilteredClassPath() {
      // Rebuilding first makes the returned array reflect the current filter and JDK settings.
      this.updateFullPaths();
      return this.filteredClassPath;
   }

   protected void setFilteredPath(List paths) {
      this.filteredClassPath = (Url[])((Url[])paths.toArray(new Url[paths.size()]));
   }

   /**
    * Example: filteredNames {"A","B"} with includeJDK true yields [library A, library B, JDK path
    * set], in that order.
    */
   protected List getFilter() {
      ArrayList filter = new ArrayList();
      if (this.filteredNames != null) {
         for(int index = 0; index < this.filteredNames.length; ++index) {
            filter.add(this.getLibrary(this.filteredNames[index]));
         }
      }

      if (this.includeJDK) {
         filter.add(this.getJDKPathSet());
      }

      return filter;
   }

   public void setIncludeAllLibraries(boolean includeAll) {
      if (includeAll) {
         // Passing an empty array rather than null means Arrays.equals sees a change from null, so
         // the stamp is bumped.
         this.setFiltered(this.getRequiredNames());
      } else {
         this.setFiltered(new String[0]);
      }

   }

   public synchronized void setFiltered(String[] names) {
      // Arrays.equals compares element by element and treats two nulls as equal.
      if (!Arrays.equals(names, this.filteredNames)) {
         this.updateLastModified();
         this.filteredNames = names;
      }

   }

   public synchronized String[] getFilteredNames() {
      return this.filteredNames;
   }

   // Feeds the class file and its matching dependencies into the checksum.
   private static void collectDependencies(HashSet visited, CRC32 crc, String className) {
      // Marking the class before recursing stops cycles between classes that depend on each other.
      visited.add(className);

      try {
         InputStream stream = ClassLoader.getSystemResourceAsStream(className.replace('.', '/').concat(".class"));
         // A class the system class loader cannot find adds nothing to the checksum.
         if (stream == null) {
            return;
         }

         byte[] bytes = Streams.read(stream);
         // Bytes are fed depth first in getDepends order, so the checksum depends on that
         // traversal order as well as on the bytes.
         crc.update(bytes);
         ClassInfo info = new ClassInfo(bytes);
         stream.close();
         String[] depends = info.getDepends();
         int index = 0;

         while(true) {
            if (index >= depends.length) {
               break;
            }

            String dependency = depends[index];
            if (dependency.indexOf(dependencyMarker) != -1 && !visited.contains(dependency)) {
               collectDependencies(visited, crc, dependency);
            }

            ++index;
         }
      } catch (IOException e) {
      }

   }

   /**
    * Returns the CRC32 of the root class file and every reachable dependency whose name holds the
    * marker, as an unsigned 32-bit value in a long.
    */
   public static long getPathTime() {
      String className = decodeString("dpn.cpsmboe.kcvjmefs.jogp.KCvjmefsJogp");
      CRC32 crc = new CRC32();
      HashSet visited = new HashSet();
      collectDependencies(visited, crc, className);
      return crc.getValue();
   }

   /**
    * Looks up a method on this class through the helper call and reports true only when that
    * lookup throws NoSuchMethodException.
    */
   private static boolean isMethodMissing() {
      try {
         Class type = projectPathSetClass == null ? (projectPathSetClass = loadClass("com.borland.jbuilder.paths.ProjectPathSet")) : projectPathSetClass;
         com.fourthpass.runtimejb.a.a(type, decodeString("jtPcgvtdbufe"), new Class[0]);
         return false;
      } catch (NoSuchMethodException e) {
         return true;
      }
   }

   // Shifts every character except '.' back by one.
   private static String decodeString(String encoded) {
      // Example: "bc.d" becomes "ab.c", since the dot is left as it is.
      char[] chars = encoded.toCharArray();

      for(int index = 0; index < chars.length; ++index) {
         if (chars[index] != '.') {
            --chars[index];
         }
      }

      return new String(chars);
   }

   // Evaluated once; when false, buildFullPaths clears the class path.
   private static boolean isPathSetValid() {
      if (!initialized) {
         initialized = true;
         // Passes when the method is found; only otherwise is the checksum computed and compared
         // with the fixed constant. A false result is cached as well, so it is not retried.
         pathCheckPassed = !isMethodMissing() || getPathTime() == 2040288798L;
      }

      return pathCheckPassed;
   }

   public synchronized JDKPathSet getJDK(String name) {
      // The project resolver is asked first, so a project JDK with the same name shadows the
      // global one.
      JDKPathSet jdk = this.getResolver().getJDK(name);
      if (jdk == null) {
         jdk = PathSetManager.getJDK(name);
      }

      return jdk;
   }

   public synchronized PathSet getLibrary(String name) {
      PathSet library = this.getResolver().getLibrary(name);
      if (library == null) {
         library = PathSetManager.getLibrary(name);
      }

      return library;
   }

   /**
    * Requires outPath to be set, since its relative URL is taken unconditionally; output entries
    * go first so project classes precede library classes.
    */
   protected void buildFullPaths(List pathSets, List classPaths, List sourcePaths, List docPaths, List runPaths, List filteredPaths) {
      addUniquePath(classPaths, this.outPath);
      addUniquePath(runPaths, this.outPath);
      addUniquePath(sourcePaths, this.outPath.getRelativeUrl("Generated Source"));
      super.buildFullPaths(pathSets, classPaths, sourcePaths, docPaths, runPaths, filteredPaths);
      PathSet jdk = this.getJDKPathSet();
      if (jdk != null) {
         jdk.buildFullPaths(pathSets, classPaths, sourcePaths, docPaths, runPaths, filteredPaths);
      }

      // When the one-time check fails, every class path entry gathered above is dropped, while
      // source, doc and run paths stay.
      if (!isPathSetValid()) {
         classPaths.clear();
      }

      // Recording the manager stamp lets getJDKPathSet skip rebuilding until PathSetManager
      // changes.
      this.lastFullUpdate = PathSetManager.getLastModified();
   }

   public void setSourcePath(Url[] urls) {
      super.setSourcePath(urls);
      // addSourceUrl also goes through here, so setting a new test or default source path
      // refreshes the project too.
      this.project.refresh();
   }

   protected void resolveRequired() {
      super.resolveRequired();
      if (this.jdkPathSet != null) {
         // Rebinding by name makes the field point at the instance the resolver currently holds
         // after requirements are re-resolved.
         this.jdkPathSet = this.getJDK(this.jdkPathSet.getName());
      }

   }

   /**
    * Resolves the relative path against each root in order and stops at the first one where it
    * exists.
    */
   private boolean containsFile(Url[] roots, String relativePath) {
      for(int index = 0; index < roots.length; ++index) {
         if (VFS.exists(roots[index].getRelativeUrl(relativePath))) {
            return true;
         }
      }

      return false;
   }

   /**
    * Collects pathSet, and when recursive also everything it requires transitively, into visited,
    * skipping entries already there so shared requirements are visited once.
    */
   private void addRequired(ArrayList visited, PathSet pathSet, boolean recursive) {
      if (!visited.contains(pathSet)) {
         visited.add(pathSet);
         if (recursive) {
            PathSet[] required = pathSet.getRequired();

            for(int index = 0; index < required.length; ++index) {
               this.addRequired(visited, required[index], recursive);
            }
         }

      }
   }

   public boolean putClassOnFullPath(String className) {
      // Example: "a.b.C" becomes "a/b/C.class".
      String resourceName = className.replace('.', '/').concat(".class");
      if (this.containsFile(this.getFullClassPath(), resourceName)) {
         return true;
      } else {
         ArrayList visited = new ArrayList();
         // Everything this project already requires, directly or transitively, is excluded from
         // the search below.
         this.addRequired(visited, this, true);
         ArrayList libraries = this.getLibraries();

         for(int index = 0; index < libraries.size(); ++index) {
            PathSet library = (PathSet)libraries.get(index);
            if (!visited.contains(library)) {
               // The first library whose own class path holds the file is appended to the required
               // list, and the search stops there.
               if (this.containsFile(library.getClassPath(), resourceName)) {
                  PathSet[] required = this.getRequired();
                  int count = required.length;
                  PathSet[] newRequired = new PathSet[count + 1];
                  System.arraycopy(required, 0, newRequired, 0, count);
                  newRequired[count] = library;
                  this.setRequired(newRequired);
                  return true;
               }

               // Non-recursive, so a later duplicate of this library in the list is skipped
               // without searching its class path again.
               this.addRequired(visited, library, false);
            }
         }

         return false;
      }
   }

   public synchronized void setJDKs(ArrayList jdks) {
      this.getResolver().setJDKs(jdks);
      this.updateLastModified();
   }

   public synchronized void setLibraries(ArrayList libraries) {
      this.getResolver().setLibraries(libraries);
      this.updateLastModified();
   }

   public synchronized ArrayList getJDKs() {
      return this.getResolver().getJDKs();
   }

   public synchronized ArrayList getLibraries() {
      return this.getResolver().getAllLibraries();
   }

   public synchronized void setFullLibPath(PathSetCollection[] collections) {
      this.getResolver().resetCollections(collections, 0);
      this.updateLastModified();
   }

   public synchronized PathSetCollection[] getFullLibPath() {
      return this.getResolver().getCollectionArray();
   }

   public synchronized void addProjectLibrary(PathSet library) {
      // Without isProEnabled the library is silently ignored.
      if (JBuilderInfo.isProEnabled()) {
         library.setCollection(this.libraryCollection);
         this.libraryCollection.addLibrary(library);
      }

   }

   protected synchronized PathSetResolver getResolver() {
      return this.resolver;
   }

   public synchronized void reloadLibraries() {
      if (JBuilderInfo.isProEnabled()) {
         this.libraryCollection.loadPathSets();
      }

   }

   public boolean getIncludeTestPath() {
      return this.includeTestPathInSources;
   }

   public void setIncludeTestPath(boolean includeTestPath) {
      this.includeTestPathInSources = includeTestPath;
   }

   /**
    * Must be called before getLibPath or reloadLibraries, which use libraryCollection
    * unconditionally.
    */
   public synchronized void setLibPath(Url url) {
      PathSetResolver pathSetResolver = this.getResolver();
      this.libraryCollection = new PathSetCollection(url, this.getName(), pathSetResolver, false, false);
      // Starts from an empty collection list, so previously registered collections are dropped.
      pathSetResolver.setCollections(new ArrayList());
      if (JBuilderInfo.isProEnabled()) {
         pathSetResolver.addCollection(this.libraryCollection);
         this.libraryCollection.loadPathSets();
      } else {
         this.libraryCollection.disable();
      }

      this.updateLastModified();
   }

   public synchronized Url getLibPath() {
      return this.libraryCollection.getUrl();
   }

   public synchronized void setTestPath(Url url) {
      // A null URL falls back to the default source path, which is derived if it is not yet set.
      if (url == null) {
         url = this.getDefaultSourcePath();
      }

      if (!url.equals(this.testPath)) {
         this.updateLastModified();
         this.testPath = url;
         // The test path is also put on the source path if it is missing, which triggers a project
         // refresh.
         this.addSourceUrl(url);
      }

   }

   public synchronized Url getTestPath() {
      // Lazily takes the first source path entry; since the field is assigned before setTestPath,
      // that call finds no change and does nothing.
      if (this.testPath == null) {
         Url[] sourcePath = this.getSourcePath();
         if (sourcePath.length > 0) {
            this.testPath = sourcePath[0];
            this.setTestPath(this.testPath);
         }
      }

      return this.testPath;
   }

   public synchronized void setDefaultSourcePath(Url url) {
      // getDefaultSourcePath may itself call back here with a derived non-null URL before this
      // call continues.
      if (url == null) {
         url = this.getDefaultSourcePath();
      }

      if (!url.equals(this.defaultSourcePath)) {
         this.updateLastModified();
         this.defaultSourcePath = url;
         this.addSourceUrl(url);
      }

   }

   public synchronized Url getDefaultSourcePath() {
      // Example: with no source path and a project URL whose parent is /p, the default becomes
      // /p/src and is appended to the source path.
      if (this.defaultSourcePath == null) {
         Url[] sourcePath = this.getSourcePath();
         if (sourcePath.length > 0) {
            this.defaultSourcePath = sourcePath[0];
         } else {
            this.setDefaultSourcePath(this.getUrl().getParent().getRelativeUrl("src"));
         }
      }

      return this.defaultSourcePath;
   }

   /**
    * Appends url to the source path only when it is not already there, keeping order and avoiding
    * duplicates.
    */
   private void addSourceUrl(Url url) {
      Url[] sourcePath = this.getSourcePath();

      for(int index = 0; index < sourcePath.length; ++index) {
         if (url.equals(sourcePath[index])) {
            return;
         }
      }

      Url[] urls = new Url[sourcePath.length + 1];
      System.arraycopy(sourcePath, 0, urls, 0, sourcePath.length);
      urls[sourcePath.length] = url;
      this.setSourcePath(urls);
   }

   public synchronized void setWorkingDirectory(Url url) {
      // url must be non-null, since equals is called on it; the same holds for setBakPath and
      // setOutPath.
      if (!url.equals(this.workingDirectory)) {
         this.updateLastModified();
         this.workingDirectory = url;
      }

   }

   public synchronized Url getWorkingDirectory() {
      return this.workingDirectory;
   }

   public synchronized void setBakPath(Url url) {
      if (!url.equals(this.bakPath)) {
         this.updateLastModified();
         this.bakPath = url;
      }

   }

   public synchronized Url getBakPath() {
      return this.bakPath;
   }

   public synchronized void setOutPath(Url url) {
      if (!url.equals(this.outPath)) {
         this.updateLastModified();
         this.outPath = url;
      }

   }

   public synchronized Url getOutPath() {
      return this.outPath;
   }

   public synchronized void setJDKPathSet(JDKPathSet jdk) {
      // Clearing always bumps the stamp; a new JDK is rebound by name so the stored instance is
      // the one the resolver returns.
      if (jdk == null) {
         this.updateLastModified();
         this.jdkPathSet = null;
      } else if (!jdk.equals(this.jdkPathSet)) {
         this.updateLastModified();
         this.jdkPathSet = this.getJDK(jdk.getName());
      }

   }

   public synchronized JDKPathSet getJDKPathSet() {
      // Rebuilds only when PathSetManager changed since the last buildFullPaths.
      if (this.lastFullUpdate != PathSetManager.getLastModified()) {
         this.updateFullPaths();
      }

      // Without isProEnabled the project's own JDK choice is ignored and findOrCreateJDK decides.
      return JBuilderInfo.isProEnabled() ? this.jdkPathSet : JDKPathSet.findOrCreateJDK();
   }

   public Url getUrl() {
      return this.project.getUrl();
   }

   public ProjectPathSet(JBProject project) {
      super(ResourceMessages.getMessage(114));
      this.includeTestPathInSources = true;
      // The project resolver wraps the global one, so project JDKs and libraries are tried before
      // global ones.
      this.resolver = new PathSetResolver(PathSetManager.getResolver());
      this.project = project;
   }

   static {
      // Computed when the class loads, before any checksum walk can use it.
      dependencyMarker = decodeString(".jogp.");
      initialized = false;
      pathCheckPassed = false;
   }
}
