package com.borland.jbuilder.node;

import com.borland.jbuilder.build.ResourceBuilder;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.JavaNames;
import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class contains methods for determining the package content for a project. Rather than
 * requiring the user to explicitly declare the top level package for every bit of source code
 * imported into a project, java source can be located in any directory and a path-based
 * heuristic determines the package for each folder. This class implements the algorithm which
 * scans the source tree to find the full list of packages to build, taking into account
 * files which are treated as copied build resources.
 */
public class AutomaticPackages {

  static Class jbuilderMenuClass;    // Cached JBuilderMenu class

  /**
   * Turns ClassNotFoundException into an unchecked NoClassDefFoundError so that callers need no
   * throws clause.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Maximum number of package levels used when grouping root packages.
   */
  public static final NodeProperty MAXIMUM_LEVELS =
      new NodeProperty("sys", "max.package.levels", "3");

  /**
   * Whether automatic packages are enabled for a project.
   */
  public static final NodeProperty ENABLE_AUTO_PACKAGES =
      new NodeProperty("sys", "enable.auto.packages", "true");

  /**
   * Whether the user is warned when scanning the source tree takes long.
   */
  public static final NodeProperty WARN_AUTO_PACKAGES =
      new NodeProperty("sys", "warn.auto.packages", "true");

  /**
   * Whether the description of automatic packages is still to be shown.
   */
  public static final GlobalProperty DESCRIBE_AUTO_PACKAGES =
      new GlobalProperty("sys", "describe.auto.packages", "true");

  /**
   * Time after which the user is warned that scanning the source tree takes long.
   * A value of 0 means the scan has been cancelled.
   * Max Long means the warning has been posted.
   */
  private long warnDeadline;

  private ArrayList packageList;

  private String[] sourcePackages;

  private JBProject project;

  /**
   * PackageInfo objects record, for one folder of the source tree, which kinds of files
   * were found in it. The state is computed by the checkUrl method.
   */
  private static class PackageInfo {
    private boolean hasTrimMarker; // Used for determining if trimPackage is necessary
    private boolean hasSkipMarker;
    private boolean hasCopiedResource;
    private boolean hasJavaSource;

    public void checkUrl(Url url, ResourceBuilder.ResourceFinder finder) {
      String ext = url.getFileExtension();

      if (ext.equals("java")) {
        hasJavaSource = true;
      }
      else if (ext.equals("skip-package")) {
        hasSkipMarker = true;
      }
      else if (ext.equals("trim-package")) {
        hasTrimMarker = true;
      }
      else if (!hasCopiedResource && finder.isCopiedResource(url, ext)) {
        hasCopiedResource = true;
      }
    }

    public boolean hasTrimPackage() {
      return hasTrimMarker;
    }

    public boolean hasContent() {
      // A skip or trim marker excludes the folder even when it holds Java source.
      return (hasJavaSource || hasCopiedResource) && !hasSkipMarker && !hasTrimMarker;
    }
  }

  /**
   * Finds the longest common prefix that ends on a package boundary. The end of each string counts
   * as a '.', so a whole name can match. Example: "com.foo.bar" and "com.foo.baz" give "com.foo";
   * "com.foo" and "com.foobar" give "com"; "com.foo" and "com.foo" give "com.foo"; "com" and "org"
   * give "".
   */
  private String commonPackagePrefix(String a, String b) {
    char[] aa = a.toCharArray();
    char[] bb = b.toCharArray();
    int aLen = aa.length;
    int bLen = bb.length;
    int prefixLen = 0;
    // The loop runs to i == length so the virtual trailing dot is compared and can close the last
    // segment.
    for (int i = 0; i <= aLen && i <= bLen; i += 1) {
      char aChar = i < aLen ? aa[i] : '.';
      char bChar = i < bLen ? bb[i] : '.';
      if (aChar != bChar) {
        break;
      }
      else if (aChar == '.') {
        prefixLen = i;
      }
    }
    return a.substring(0, prefixLen);
  }

  /**
   * Cuts the name just before its level-th dot. Example: "com.foo.bar.baz" at level 3 gives
   * "com.foo.bar". A name with fewer dots, or a level of 0 or less, comes back unchanged.
   */
  private String truncateToLevel(String pathName, int level) {
    char[] chars = pathName.toCharArray();
    int level1 = 0;
    for (int i = 0; i < chars.length; i += 1) {
      if (chars[i] == '.') {
        if (++level1 == level) {
          return pathName.substring(0, i);
        }
      }
    }
    return pathName;
  }

  /**
   * Buckets roots by their first levels segments, and reduces each bucket to the common prefix of
   * its members. Example: "com.a.b.c" and "com.a.b.d" at 3 levels give "com.a.b". The result comes
   * from HashMap values, so it is unordered.
   */
  private String[] groupByLevel(String[] roots, int levels) {
    HashMap table = new HashMap();
    for (int i = 0; i < roots.length; i += 1) {
      String root = roots[i];
      String cut = truncateToLevel(root, levels);
      String prev = (String) table.get(cut);
      table.put(cut, prev == null ? root : commonPackagePrefix(prev, root));
    }
    Collection x = table.values();
    String[] result = (String[]) x.toArray(new String[x.size()]);
    return result;
  }

  private void scanPackage(ResourceBuilder.ResourceFinder finder, HashMap table, String pkg, Url folder,
      Url[] outputUrls) {

    // A deadline of 0 means the scan was cancelled; every pending recursive call returns here
    // without doing more work.
    if (warnDeadline == 0) {
      return;
    }
    else if (System.currentTimeMillis() > warnDeadline) {
      // Setting the deadline to Long.MAX_VALUE ensures the warning is posted only once per scan.
      warnDeadline = Long.MAX_VALUE;
      String warning = Strings.format(ResourceTable.lookupString(2),
          project.getDisplayName());
      List openTools = Arrays.asList(PrimeTime.getInitializedOpenTools());
      // The dialog is shown only when the JBuilderMenu open tool is initialized and we are on the
      // event dispatch thread; otherwise the warning goes to standard output.
      if (openTools.contains((jbuilderMenuClass == null ?
      jbuilderMenuClass = loadClass("com.borland.jbuilder.JBuilderMenu") :
      jbuilderMenuClass).getName()) && SwingUtilities.isEventDispatchThread()) {
        String[] options = { ResourceTable.lookupString(37),
          ResourceTable.lookupString(9) };
        int result = JOptionPane.showOptionDialog(Browser.getActiveBrowser(), warning,
            ResourceTable.lookupString(3), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // The description is shown once globally, before the choice is acted on.
        if ((Boolean.valueOf(DESCRIBE_AUTO_PACKAGES.getValue())).booleanValue()) {
        	String msg = ResourceTable.lookupString(13);
            JOptionPane.showMessageDialog(Browser.getActiveBrowser(), msg,
                ResourceTable.lookupString(3), 
        	    JOptionPane.INFORMATION_MESSAGE);
            DESCRIBE_AUTO_PACKAGES.setValue("false");
        }
        // Option 0 silences future warnings for this project and keeps scanning. Option 1 disables
        // automatic packages and cancels. Closing the dialog keeps scanning.
        switch (result) {
          case 0:
          	WARN_AUTO_PACKAGES.setValue(project, "false");
          	break;
          case 1:
            ENABLE_AUTO_PACKAGES.setValue(project, "false");
           	warnDeadline = 0;
            return;
        }
      }
      else {
      	System.out.println("*** " + warning);
      }
    }

    // Source roots (pkg null) are never excluded. The exclusion list includes the source path
    // itself, so without this check every root would be skipped.
    if (pkg != null) {
      for (int i = 0; i < outputUrls.length; i += 1) {
        // This is a folder in the packages search which should be excluded. This typically
        // happens because of a project's outpath or bakpath
        if (outputUrls[i].equals(folder)) {
          return;
        }
      }
    }

    // Keyed by package name, with null for the default package. A package found under several
    // source roots shares one PackageInfo.
    PackageInfo pi = (PackageInfo) table.get(pkg);
    if (pi == null) {
      pi = new PackageInfo();
      table.put(pkg, pi);
    }

    // Determine if any java files are in this package.
    // If so then it's a valid source package
    Url[] children = VFS.getChildren(folder, 3);
    int numFiles = children.length;

    // Files are examined before subfolders so that a trim marker is known before deciding whether
    // to descend.
    for (int i = 0; i < numFiles; i += 1) {
      if (!VFS.isDirectory(children[i])) {
        pi.checkUrl(children[i], finder);
      }
    }

    // Scan through the parent directory for subdirectories and
    // scan through those as well.
    if (!pi.hasTrimPackage()) {
      for (int i = 0; i < numFiles; i += 1) {
        if (VFS.isDirectory(children[i])) {
          String shortFolder = children[i].getName();
          // Folders that are not legal package names, and CVS folders, are not scanned.
          if (!JavaNames.isLegalSubpackage(shortFolder) || shortFolder.equals("CVS")) {
            continue;
          }
          String concat;
          if (pkg == null) {
            concat = shortFolder;
          }
          else {
            concat = pkg + '.' + shortFolder;
          }
          scanPackage(finder, table, concat, children[i], outputUrls);
        }
      }
    }
  }

  /**
   * Recomputes the sorted source package list. When automatic packages are disabled or the scan is
   * cancelled, the result is an empty array rather than null, so getSourcePackages does not
   * rescan.
   */
  public void updateSourcePackages() {
    if (!isAutoPackagesEnabled(project)) {
      sourcePackages = new String[0];
    }
    else {
      ResourceBuilder.ResourceFinder finder = new ResourceBuilder.ResourceFinder(project);
      Url[] sourcePathUrls = project.getPaths().getSourcePath();
      HashMap table = new HashMap();

      ArrayList list = new ArrayList();
      // Source and doc roots are listed as excluded so that a root nested inside another root is
      // not also scanned as a subpackage of it.
      list.addAll(Arrays.asList(project.getPaths().getSourcePath()));
      list.addAll(Arrays.asList(project.getPaths().getDocPath()));
      Url backupPath = project.getPaths().getBakPath();
      if (backupPath != null) {
        list.add(backupPath);
      }
      Url outPath = project.getPaths().getOutPath();
      if (outPath != null) {
        list.add(outPath);
      }
      Url[] outputUrls = (Url[]) list.toArray(new Url[list.size()]);

      /*
       * Determine if the user has requested a timer threshold warning before
       * scanning the source tree.
       */
      warnDeadline = (Boolean.valueOf(WARN_AUTO_PACKAGES.getValue(project))).booleanValue() ?
          System.currentTimeMillis() + 5000 : Long.MAX_VALUE;

      for (int i = 0; i < sourcePathUrls.length; i += 1) {
        scanPackage(finder, table, null, sourcePathUrls[i], outputUrls);
      }

      if (warnDeadline == 0) {
        // Someone cancelled us
        sourcePackages = new String[0];
      }
      else {
        ArrayList goodPkgs = new ArrayList();
        for (Iterator iter = table.keySet().iterator(); iter.hasNext(); ) {
          String key = (String) iter.next();
          PackageInfo pi = (PackageInfo) table.get(key);
          if (pi.hasContent()) {
            // The default package is reported as "".
            goodPkgs.add(key == null ? "" : key);
          }
        }

        Collections.sort(goodPkgs);
        sourcePackages = (String[]) goodPkgs.toArray(new String[goodPkgs.size()]);
      }
    }
  }

  /**
   * Returns whether automatic packages are enabled for the project and the Pro
   * features are available.
   */
  public static final boolean isAutoPackagesEnabled(Project project) {
    return (Boolean.valueOf(ENABLE_AUTO_PACKAGES.getValue(project))).booleanValue() &&
        JBuilderInfo.isProEnabled();
  }

  /**
   * This method returns the package names that will be used to traverse the source tree
   * for creating class files. These are the same as the source packages.
   */
  public String[] getBuildPackages() {
    return getSourcePackages();
  }

  /**
   * This method returns the source packages grouped by their common prefix, with each
   * group truncated to at most MAXIMUM_LEVELS package levels.
   */
  public String[] getRootPackages() {
    // Falls back to 3 levels when the property does not parse as an integer.
    int levels = 3;
    try {
      levels = Integer.parseInt(AutomaticPackages.MAXIMUM_LEVELS.getValue(project));
    }
    catch (NumberFormatException ignore) {
      // keep the default number of levels
    }
    String[] summaries = groupByLevel(getSourcePackages(), levels);
    // Sorted here because groupByLevel returns HashMap order.
    Arrays.sort(summaries);
    return summaries;
  }

  /**
   * This method determines the package contents associated with the source path of the project,
   * computing them on first use. Folders in the sourcepath, the docpath, the out directory or
   * the backup directory are not scanned as subpackages.
   */
  public String[] getSourcePackages() {
    // Computed on first use and cached until updateSourcePackages runs again.
    if (sourcePackages == null) {
      updateSourcePackages();
    }
    return sourcePackages;
  }

  public AutomaticPackages(JBProject project) {
    this.project= project;
  }

}
