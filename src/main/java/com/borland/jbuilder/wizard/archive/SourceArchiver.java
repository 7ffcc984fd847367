/*
 * Archiver that packs a project's source files. write adds every source root of a JBProject as a
 * depend path, opens the group, walks each root for packages holding archivable files and adds
 * those files, then builds the manifest and writes the target. Dependency URL and library
 * collection are overridden to add nothing, and filterPropertyPageFactories narrows the property
 * pages to the one named by resource string 19 when present.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.build.ResourceBuilder;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.properties.PropertyPageFactoryFilter;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.util.ArrayList;

public class SourceArchiver extends Archiver implements PropertyPageFactoryFilter {
  /**
   * Set by addProjectDependPaths and read by addResourceFiles, so write must call them in that
   * order.
   */
  private JBProject project;

  public SourceArchiver() {}

  public void write(Node node) throws IOException {
    ArchiveTarget target = createTarget(node);
    // Nested finally blocks close the group before the target, and close the target even when
    // creating or filling the group fails.
    try {
      DependGroup group = createDependGroup(node);
      addProjectDependPaths(node, group, target);
      group.open();
      try {
        addResourceFiles(group);
        target.setManifest(createManifest(node, group));
        writeTarget(node, group, target);
      }
      finally {
        group.close();
      }
    }
    finally {
      target.close();
    }
  }

  protected void addProjectDependPaths(Node node, DependGroup group, ArchiveTarget target) throws IOException {
    // Non-JBProject nodes add no source roots, and the project field keeps its previous value.
    if (!(node.getProject() instanceof JBProject)) {
      return;
    }

    project = (JBProject) node.getProject();
    Url[] sources = project.getPaths().getSourcePath();

    for (int i = 0; i < sources.length; i++) {
      group.addDependPath(new DependPath(sources[i], 3));
    }
  }

  protected void addDependUrls(Node node, DependGroup group, ArchiveTarget target)
     throws IOException { }

  protected void addLibraryDependPaths(Node node, DependGroup group, ArchiveTarget target)
     throws IOException { }

  protected void setArchiverDefaults(Node node) {
    super.setArchiverDefaults(node);

    if (node instanceof LightweightNode) {
      ((LightweightNode) node).setName(ArchiveStrings.getString(50));
    }
  }

  private void addResourceFiles(DependGroup dependGroup) {
    ResourceBuilder.ResourceFinder finder = new ResourceBuilder.ResourceFinder(project);
    DependPath[] dependPaths = dependGroup.dependPaths;

    for (int i = 0; i < dependPaths.length; i++) {
      Url sourcePath = dependPaths[i].getUrl();

      if (!VFS.isDirectory(sourcePath)) {
        continue;
      }

      // Packages are collected fresh for each source root as dotted names, the root itself being
      // the package with an empty name.
      ArrayList packages = new ArrayList();
      collectPackages(finder, sourcePath, "", packages);

      for (int j = 0; j < packages.size(); j++) {
        String packageName = (String) packages.get(j);
        // Example: package com.acme under root src maps to src/com/acme, and a file A.java there
        // is added under its path relative to the root, com/acme/A.java.
        Url packageUrl = sourcePath.getRelativeUrl(packageName.replace('.','/'));
        Url[] files = VFS.getChildren(packageUrl, 2);
        for (int k = 0; k < files.length; k++) {
          if (isArchivable(finder, files[k])) {
            dependGroup.add(sourcePath.getRelativePath(files[k]), files[k], false);
          }
        }
      }
    }
  }

  private void collectPackages(ResourceBuilder.ResourceFinder finder, Url sourceUrl, String packageName, ArrayList packages) {
    Url[] children = VFS.getChildren(sourceUrl, 3);

    // A directory's package is recorded once, and only if one of its direct children is
    // archivable; subdirectories are walked regardless, so a package nested under empty
    // directories is still found.
    if (!packages.contains(packageName) && containsArchivable(finder, sourceUrl, children)) {
      packages.add(packageName);
    }

    for (int j = 0; j < children.length; j++) {
      if (VFS.isDirectory(children[j])) {
        String childPackage = children[j].getName();

        if (packageName.length() > 0) {
          childPackage = packageName + "." + childPackage;
        }

        collectPackages(finder, children[j], childPackage, packages);
      }
    }
  }

  private boolean containsArchivable(ResourceBuilder.ResourceFinder finder, Url sourceUrl, Url[] children) {
    for (int i = 0; i < children.length; i++) {
      if (isArchivable(finder, children[i])) return true;
    }
    return false;
  }

  /**
   * Directories are never archived; .java files always are, with the extension compared
   * case-sensitively, and other files only when the ResourceFinder reports them as copied
   * resources.
   */
  private boolean isArchivable(ResourceBuilder.ResourceFinder finder, Url url) {
    if (VFS.isDirectory(url)) return false;
    String ext = url.getFileExtension();
    if (ext.equals("java")) return true;
    if (finder.isCopiedResource(url, ext)) return true;
    return false;
  }

  /**
   * Modifies the given list in place: the first factory whose page name matches resource string 19
   * becomes the only entry, and without a match the list is returned unchanged.
   */
  public ArrayList filterPropertyPageFactories(ArrayList factories, Object object) {
    for (int i = 0; i < factories.size(); i++) {
      PropertyPageFactory factory = (PropertyPageFactory) factories.get(i);

      if (ArchiveStrings.getString(19).equals(factory.getPageName())) {
        factories.clear();
        factories.add(factory);
        break;
      }
    }

    return factories;
  }

  public static void initOpenTool(byte major, byte minor) {
    ArchiveWizard.registerArchiver(ArchiveStrings.getString(107),
                                   ArchiveStrings.getString(106),
                                   SourceArchiver.class);
  }
}
