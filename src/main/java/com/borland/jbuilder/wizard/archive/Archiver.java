package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The Archiver class is used by the ArchiveWizard to produce an archive
 * file of a given format.  It stores the generic archive building logic
 * shared by the various archive formats to simplify subclassing for new
 * archive formats.
 */
public class Archiver {
  /**
   * The default build order returned by <code>getBuildOrder()</code>.
   */
  static int buildOrder = 2;

  protected void writeTarget(Node node, DependGroup dependGroup, ArchiveTarget target) throws IOException {
    dependGroup.writeFiles(target);
  }

  /**
   * For subclasses to add their own custom manifest entries.
   *
   * @param node the project node from which the archive is being generated
   * @param dependGroup the group of dependent paths
   * @param manifest the manifest being constructed for the archive
   */
  protected void addManifestEntries(Node node, DependGroup dependGroup, Manifest manifest) throws IOException {
  }

  /**
   * Adds all dependencies from a user's selection of extra deploy root items
   * to the given depend group.
   *
   * @param node the project node from which the archive is being generated
   * @param dependGroup the group of dependent paths
   * @param target the target
   */
  protected void addDependUrls(Node node, DependGroup dependGroup, ArchiveTarget target) throws IOException {
    Project project = node.getProject();
    if (!(project instanceof JBProject))
      return;
    // Every path below comes from the JBuilder project path set; other project kinds contribute no
    // extra roots.
    JBProject jbProject = (JBProject)project;
    Url[] sourcePath = jbProject.getPaths().getSourcePath();
    Url outPath = jbProject.getPaths().getOutPath();
    ContentPropertyGroup.ExtraRootInfo[] extras = ContentPropertyGroup.readExtraRootInfo(node);
    for (int i = 0; i < extras.length; ++i) {
      boolean isClass = extras[i].isClass();
      String path = extras[i].getPath();
      if (isClass) {
        // "class" node
        if (path.endsWith(".*")) {
          // wildcard "class" node
          String dirPath = path.substring(0, path.length() - 2).replace('.', '/');
          // Only the direct children of that package directory are read, and each is added as a
          // class so its dependencies are scanned too.
          Url[] urls = VFS.getChildren(outPath.getRelativeUrl(dirPath), 2);
          for (int j = 0; j < urls.length; ++j) {
            Url url = urls[j];
            dependGroup.add(dirPath + '/' + url.getName(), url, true);
          }
        }
        else {
          // "normal" class node
          dependGroup.addRequiredClass(path);
        }
      }
      else {
        // "normal" file node
        for (int j = 0; j < sourcePath.length; ++j) {
          Url url = sourcePath[j].getRelativeUrl(path);
          if (VFS.exists(url)) {
            // The key is the decoded path while the Url keeps its encoded form; with false the
            // entry is never scanned for class dependencies.
            dependGroup.add(Url.URL_ENCODING.decode(path), url, false);
            break;
          }
        }
      }
    }
  }

  /**
   * Creates dependent paths from the library roots dependencies for the specified node.
   *
   * @param node the project node from which the archive is being generated
   * @param dependGroup the group of dependent paths
   * @param target the target
   */
  protected void addLibraryDependPaths(Node node, DependGroup dependGroup, ArchiveTarget target) throws IOException {
    if (!(node.getProject() instanceof JBProject))
      return;
    ((JBProject)node.getProject()).getPaths();
    DependencyPropertyGroup.LibraryInfo[] info = DependencyPropertyGroup.readDependInfo(node);
    for (int i = 0; i < info.length; ++i) {
      int dependType = info[i].getType();
      Url[] urls = info[i].getPathSet().getClassPath();
      for (int j = 0; j < urls.length; ++j) {
        // Library jars that are stored inside this archive are registered with their pathset name,
        // so a missing jar can later be reported by library.
        if (isLibraryJar()) {
          dependGroup.addDependPath(new DependPath(
              urls[j], dependType, getLibraryPrefix()), info[i].getPathSet().getName());
        }
        else {
          dependGroup.addDependPath(new DependPath(urls[j], dependType, null));
        }
      }
    }
  }

  /**
   * Adds the project output path to the depend group.
   *
   * @param node the project node from which the archive is being generated
   * @param dependGroup the group of dependent paths
   * @param target the target
   */
  protected void addProjectDependPaths(Node node, DependGroup dependGroup, ArchiveTarget target) throws IOException {
    if (!(node.getProject() instanceof JBProject))
      return;
    ProjectPathSet paths = ((JBProject)node.getProject()).getPaths();
    dependGroup.addDependPath(new DependPath(
        paths.getOutPath(), ContentPropertyGroup.getOutPathType(node)));
  }

  /**
   * Creates the archive target from the given project node.
   *
   * @param node the project node from which the archive is being generated
   * @return an archive target
   */
  protected ArchiveTarget createTarget(Node node) throws IOException {
    String targetPath = ArchivePropertyGroup.TARGET_PATH.getValue(node);
    // A node without a target path cannot be archived, so the build stops before anything is
    // opened.
    if (targetPath == null)
      throw new IOException(ArchiveStrings.getString(88));
    Url url = node.getProject().getProjectPath().getRelativeUrl(targetPath);
    ArchiveTarget target;
    // Only the exact value "file" gives a single archive file; any other value, including none,
    // writes a directory tree.
    if ("file".equals(ArchivePropertyGroup.TARGET_TYPE.getValue(node))) {
      FileArchiveTarget fileTarget = new FileArchiveTarget(url);
      fileTarget.setCompressed(
          "1".equals(ArchivePropertyGroup.TARGET_COMPRESSED.getValue(node)));
      target = fileTarget;
    }
    else {
      target = new DirectoryArchiveTarget(url);
    }
    return target;
  }

  /**
   * Creates a manifest from the given project node and dependent paths.
   *
   * @param node the project node from which the archive is being generated
   * @param dependGroup the group of dependent paths
   * @return a manifest; <code>null</code> if no manifest is to be added to
   * the archive
   */
  protected Manifest createManifest(Node node, DependGroup dependGroup) throws IOException {
    // Only an explicit "0" turns the manifest off; a missing value still builds one.
    if ("0".equals(ManifestPropertyGroup.INCLUDE_MANIFEST.getValue(node)))
      return null;
    Project project = node.getProject();
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    String overridePath = ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.getValue(node);
    if (overridePath == null) {
      // Entries from subclasses are added only when no override file is given; an override
      // manifest is used as it stands.
      addManifestEntries(node, dependGroup, manifest);
    }
    else {
      Url overrideUrl = project.getProjectPath().getRelativeUrl(overridePath);
      try {
        InputStream in = VFS.getInputStream(overrideUrl);
        try {
          byte[] bytes = Streams.read(in);
          // An empty override file is rejected with its own message rather than giving an empty
          // manifest.
          if (bytes.length == 0)
            throw new IOException(ArchiveStrings.getString(60));
          byte lead = bytes[bytes.length - 1];
          // The last byte must end a line; without that the manifest reader can drop the final
          // header.
          if (lead != '\n' && lead != '\r')
            throw new IOException(ArchiveStrings.getString(86));
          manifest.read(new ByteArrayInputStream(bytes));
        }
        finally {
          in.close();
        }
      }
      catch (IOException e) {
        // Any read or parse failure is rethrown with the override URL, so the error points at the
        // user's file.
        throw new ArchiveBuilder.ArchiveBuildException(e.getMessage(), overrideUrl);
      }
    }
    // The manifest is saved after it is built, whether it came from an override file or from
    // generated entries.
    String savePath = ManifestPropertyGroup.MANIFEST_SAVE_PATH.getValue(node);
    if (savePath != null) {
      OutputStream out = VFS.getOutputStream(project.getProjectPath().getRelativeUrl(savePath), false);
      try {
        manifest.write(out);
      }
      finally {
        out.close();
      }
    }
    return manifest;
  }

  /**
   * Creates the depend group.
   *
   * @param node the project node from which the archive is being generated
   * @return a depend group
   */
  protected DependGroup createDependGroup(Node node) {
    return new DependGroup(getClassPrefix());
  }

  /**
   * Called when the wizard is finished.  If a manifest file was saved to the
   * project then the file is added to the project.
   *
   * @param node the project node from which the archive is being generated
   */
  protected void wizardFinished(Node node) {
    Project project = node.getProject();
    String path = ManifestPropertyGroup.MANIFEST_OVERRIDE_PATH.getValue(node);
    // The override path wins; the save path is used only when no override is set.
    if (path == null)
      path = ManifestPropertyGroup.MANIFEST_SAVE_PATH.getValue(node);
    if (path != null) {
      Node child = project.getNode(project.getProjectPath().getRelativeUrl(path));
      // The manifest file is added to the project only when it is not already a persistent node in
      // it.
      if (!child.isPersistent()) {
        child.setParent(project);
      }
    }
  }

  /**
   * Determines a default name and path for the archive and applies it to the node.
   *
   * @param node the project node from which the archive is being generated
   */
  protected void setArchiverDefaults(Node node) {
    String baseName;
    String urlPath = node.getProject().getUrl().getFile();
    int dirIndex = urlPath.lastIndexOf('/') + 1;
    int extIndex = urlPath.lastIndexOf('.');
    // When there is no dot after the last slash the whole file name is the base; otherwise the
    // extension is dropped, so "/p/app.jpx" gives "app".
    if (extIndex < dirIndex)
      baseName = urlPath.substring(dirIndex);
    else
      baseName = urlPath.substring(dirIndex, extIndex);
    Node[] nodes = getAllNodes(node.getProject());
    String prefix = getArchivePathPrefix(node);
    if (prefix.length() > 0 && !prefix.endsWith("/"))
      prefix += '/';
    // Tries "app.jar", then "app2.jar", "app3.jar" and so on until no node in the project already
    // uses that target path.
    for (int appendNum = 1; true; ++appendNum) {
      String path = prefix + (appendNum == 1 ? baseName : baseName + appendNum) + '.' + getDefaultExtension();
      boolean isUnique = true;
      for (int i = 0; i < nodes.length; ++i) {
        String curPath = ArchivePropertyGroup.TARGET_PATH.getValue(nodes[i]);
        if (path.equals(curPath)) {
          isUnique = false;
          break;
        }
      }
      if (isUnique) {
        ArchivePropertyGroup.TARGET_PATH.setValue(node, path, false);
        break;
      }
    }
  }

  /**
   * For subclasses to override, if desired, a relative path to archive creation.
   *
   * @return the path prefix
   */
  protected String getArchivePathPrefix(Node node) {
    return "";
  }

  /**
   * For subclasses to override, if desired, a prefix to classes of libraries
   * stored in this archive.
   *
   * @return the prefix for classes
   */
  protected String getLibraryPrefix() {
    return "";
  }

  /**
   * For subclasses to classes of libraries stored in this archive.
   *
   * @return true if classes of libraries are to be stored inside this archive
   * and if the libraries are only jars (e.g., zip files).  If this is method
   * returns true, <code>getLibraryPrefix()</code> should be overridden to
   * prevent ambiguity of libraries with identical class names.
   */
  protected boolean isLibraryJar() {
    return false;
  }

  /**
   * For subclasses to override, if desired, a prefix to classes added to
   * this archive.
   *
   * @return the prefix for classes
   */
  protected String getClassPrefix() {
    return "";
  }

  /**
   * Returns the build order of this archiver; subclasses may override.
   *
   * @return the build order
   */
  protected int getBuildOrder() {
    return buildOrder;
  }

  /**
   * For subclasses to override, if desired, to determine the default
   * file extension for the archive.
   *
   * @return the default extension
   */
  protected String getDefaultExtension() {
    return "jar";
  }

  /**
   * Adds all children nodes of the specified nodes to the supplied list
   * of nodes.
   *
   * @param nodeList the list to which the nodes will be added
   * @param node the node
   */
  private void addNodesRecursively(ArrayList nodeList, Node node) {
    Node[] children = node.getChildren();
    for (int i = 0; i < children.length; ++i) {
      Node curNode = children[i];
      nodeList.add(curNode);
      addNodesRecursively(nodeList, curNode);
    }
  }

  /**
   * Returns all descendents of a given node.
   *
   * @param project the node from which to begin the search
   * @return an array of descendent nodes
   */
  private Node[] getAllNodes(Project project) {
    ArrayList nodeList = new ArrayList();
    addNodesRecursively(nodeList, project);
    return (Node[])nodeList.toArray(new Node[nodeList.size()]);
  }

  /**
   * The main entry point for archive building; called by the ArchiveWizard.
   * Subclasses should override the various archive creation methods to tailor
   * the creation logic to each archive format.
   *
   * @param node the project node from which the archive is being generated
   * @throws IOException if an I/O exception occurs while building the archive
   */
  public void write(Node node) throws IOException {
    // Close order matters: the depend group's zip indexes close before the target, and the target
    // closes even when building fails.
    ArchiveTarget target = createTarget(node);
    try {
      DependGroup dependGroup = createDependGroup(node);
      addProjectDependPaths(node, dependGroup, target);
      addLibraryDependPaths(node, dependGroup, target);
      // The zip indexes are opened only after both project and library depend paths are added,
      // since open() covers only the paths present at that point.
      dependGroup.open();
      try {
        addDependUrls(node, dependGroup, target);
        // Whole depend paths are added after the extra roots, so an extra root already added under
        // a key keeps that key.
        dependGroup.addAllRequiredUrls();
        // The manifest is built after all entries are known, because subclasses may read the
        // depend group when adding entries.
        target.setManifest(createManifest(node, dependGroup));
        writeTarget(node, dependGroup, target);
      }
      finally {
        dependGroup.close();
      }
    }
    finally {
      target.close();
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    ArchiveWizard.registerArchiver(ArchiveStrings.getString(24), ArchiveStrings.getString(23), Archiver.class);
  }
}
