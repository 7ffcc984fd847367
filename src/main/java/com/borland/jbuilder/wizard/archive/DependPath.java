/*
 * Describes one classpath root, a directory or an archive, and adds its files to a DependGroup
 * according to one of four inclusion types. The constructor normalizes the url and prefix. It then
 * reads "Requires" headers into requiresMap, from a .depends file beside the archive or from the
 * archive's own manifest. addRequiredUrls is the entry point: it may add directory contents, and
 * then it follows the main-section Requires list. Each listed entry goes through
 * addUrlAndDependants, which follows that entry's own Requires list in turn, so dependencies are
 * pulled in transitively.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.java.JavaNames;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class DependPath
{
  /**
   * The four type constants also index the three parallel label arrays below, so their values must
   * stay 0 to 3 in this order.
   */
  public static final int TYPE_EXCLUDE_ALL = 0;
  public static final int TYPE_INCLUDE_DEPENDS = 1;
  public static final int TYPE_INCLUDE_DEPENDS_AND_RESOURCES = 2;
  public static final int TYPE_INCLUDE_ALL = 3;

  public static final String TYPE_DESCRIPTIONS[] = {
      ArchiveStrings.getString(61), // 0 exclude all
      ArchiveStrings.getString(74), // 1 include depends
      ArchiveStrings.getString(51), // 2 include depends and resources
      ArchiveStrings.getString(71), // 3 include all
  };
  public static final char TYPE_MNEMONICS[] = {
      ArchiveStrings.getString(62).charAt(0), // 0 exclude all
      ArchiveStrings.getString(75).charAt(0), // 1 include depends
      ArchiveStrings.getString(52).charAt(0), // 2 include depends and resources
      ArchiveStrings.getString(72).charAt(0), // 3 include all
  };

  public static final String TYPE_SHORT_NAMES[] = {
      ArchiveStrings.getString(63), // 0 exclude all
      ArchiveStrings.getString(76), // 1 include depends
      ArchiveStrings.getString(53), // 2 include depends and resources
      ArchiveStrings.getString(73), // 3 include all
  };

  /**
   * Requires header values keyed by manifest section name, with the main section under the null
   * key; stays null when no header was found.
   */
  private HashMap requiresMap;
  private Url url;
  private int type;

  /**
   * prefix to store the file with.
   */
  private String prefix;

  public Url getUrl()
  {
    return url;
  }

  /**
   * Records the header only when the section has it, and creates the map lazily, so a manifest
   * with no Requires leaves requiresMap null.
   */
  private void addRequiresEntry(String key, Attributes manifest, Attributes.Name name)
  {
    String value = (String) manifest.get(name);
    if (value != null)
    {
      if (requiresMap == null)
        requiresMap = new HashMap();
      requiresMap.put(key, value);
    }
  }

  private void readRequires(Manifest manifest)
  {
    Attributes.Name name = new Attributes.Name("Requires");
    addRequiresEntry(null, manifest.getMainAttributes(), name);

    Map entryMap = manifest.getEntries();
    for (Iterator iter = entryMap.keySet().iterator(); iter.hasNext(); )
    {
      String key = (String) iter.next();
      addRequiresEntry(key, (Attributes) entryMap.get(key), name);
    }
  }

  private void loadManifest()
  {
    // Only archives viewed through the zip filesystem are read for dependency headers; any other
    // url skips this step.
    if (url.getFilesystem() != ZipFilesystem.FILESYSTEM)
      return;

    // A .depends file beside the archive, named after it (foo.jar gives foo.jar.depends), takes
    // precedence over the archive's own META-INF/MANIFEST.MF.
    Url manifestUrl = url.getParent().getRelativeUrl(url.getName() + ".depends");

    if (!VFS.exists(manifestUrl))
    {
      manifestUrl = url.getRelativeUrl("META-INF/MANIFEST.MF");
      if (!VFS.exists(manifestUrl))
        return;
    }

    try
    {
      InputStream is = VFS.getInputStream(manifestUrl);
      Manifest manifest = new Manifest(is);
      readRequires(manifest);
      is.close();
    }
    catch (IOException ex)
    {
      // On a read error the failure is printed and any entries already stored are kept; the
      // constructor itself does not fail.
      System.err.println("Invalid manifest format: " + manifestUrl);
      ex.printStackTrace(System.err);
    }
  }

  public DependPath(Url url, int type)
  {
    this(url, type, null);
  }

  public DependPath(Url url, int type, String prefix)
  {
    // If the url is an existing plain file (an archive), view it through the
    // zip filesystem.
    if (url.getFilesystem() == FileFilesystem.FILESYSTEM && VFS.exists(url) && !VFS.isDirectory(url))
      url = new Url(ZipFilesystem.FILESYSTEM, "", "[" + url.getFile() + "]/", null);
    this.url = url;
    this.type = type;
    /* make sure that the prefix ends with a '/' */
    if (prefix != null && prefix.length() > 0 && !prefix.endsWith("/"))
      prefix += '/';
    this.prefix = prefix;

    loadManifest();
  }

  private void addRequiredPaths(DependGroup group, String paths)
  {
    // Tokens are space-separated entry names resolved against this root; names that do not exist
    // are skipped silently.
    StringTokenizer tokenizer = new StringTokenizer(paths, " ");

    while (tokenizer.hasMoreTokens())
    {
      String entryName = tokenizer.nextToken();
      Url jarUrl = this.url.getRelativeUrl(entryName);
      if (VFS.exists(jarUrl))
        addUrlAndDependants(group, entryName, jarUrl);
    }
  }

  private void addDirectoryContents(DependGroup group, Url url, String path, boolean all)
  {
    // With any non-null prefix, even an empty one, an archive is added whole as one entry named
    // prefix plus the archive name instead of being expanded.
    if (prefix != null && this.url.getFilesystem() == ZipFilesystem.FILESYSTEM)
    {
      // add the whole archive as a single entry under the prefix
      Url zipUrl = this.url.getParent().getRelativeUrl(this.url.getName());
      group.add(prefix + this.url.getName(), zipUrl, -1);
    }
    else
    {
      Url children[] = VFS.getChildren(url, 3);
      for (int i = 0; i < children.length; i++)
      {
        Url childUrl = children[i];
        String name = childUrl.getName();
        // Builds the slash-separated path relative to the root, e.g. "com", then "com/foo", then
        // "com/foo/Bar.gif".
        String childPath = path == null ? name : path + '/' + name;

        if (VFS.isDirectory(childUrl))
        {
          // Directories whose names are not legal Java package segments are not descended into, so
          // their contents never reach the group.
          if (JavaNames.isLegalSubpackage(name))
            addDirectoryContents(group, childUrl, childPath, all);
        }
        else
        {
          boolean include = all;
          /**
           * Include resources and ResTable class files if the 'include resources' is set, or
           * anything if all is set.
           */
          if (!all)
            include = !("class".equals(childUrl.getFileExtension()) && !childUrl.getName().startsWith("ResTable"));
          if (include)
            group.add(childPath, childUrl, true);
        }
      }
    }
  }

  /**
   * TYPE_INCLUDE_ALL returns after adding everything and never follows Requires;
   * TYPE_INCLUDE_DEPENDS_AND_RESOURCES adds resources first and then also follows the Requires
   * list.
   */
  public void addRequiredUrls(DependGroup group)
  {
    if (type == TYPE_EXCLUDE_ALL)
      return;
    if (type == TYPE_INCLUDE_ALL)
    {
      addDirectoryContents(group, url, null, true);
      return;
    }
    if (type == TYPE_INCLUDE_DEPENDS_AND_RESOURCES)
      addDirectoryContents(group, url, null, false);

    if (requiresMap != null)
    {
      String headerPaths = (String) requiresMap.get(null);
      if (headerPaths != null)
        addRequiredPaths(group, headerPaths);
    }
  }

  public void addUrlAndDependants(DependGroup group, String entryName, Url url)
  {
    // Entries are added only for the two depends types, and the walk continues into the entry's
    // own Requires only when group.add returns true.
    if ((type == TYPE_INCLUDE_DEPENDS || type == TYPE_INCLUDE_DEPENDS_AND_RESOURCES) &&
        group.add(entryName, url, true))
    {
      if (requiresMap != null)
      {
        String requiresPaths = (String) requiresMap.get(entryName);
        if (requiresPaths != null)
          addRequiredPaths(group, requiresPaths);
      }
    }
  }

}
