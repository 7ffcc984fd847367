package com.borland.primetime.node;

import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class that all project storage classes must extend in order to
 * perform the actual saving and loading.
 */
public abstract class ProjectStorage {
  /**
   * Cached Class objects, filled lazily on first use through classForName; null means the class
   * has not been looked up yet.
   */
  static Class nodeClass;
  static Class projectClass;

  /**
   * Loads a class by a given name, turning a missing class into a
   * NoClassDefFoundError.
   *
   * @param className the name of the class to load
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class here is a packaging error rather than a recoverable condition, so it is
      // rethrown as an Error, which callers do not have to declare.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Project file read by initializeProject when the project's own file does not exist yet; null
   * means a new project starts empty.
   */
  private static Url defaultProjectUrl = null;

  /**
   * Creates the proper ProjectStorage subclass using the Project and project Url
   * passed. An InvalidUrlException is thrown if no ProjectStorage subclass
   * is registered for the extension of the URL passed in.
   */
  static synchronized ProjectStorage createStorage(Project project, Url url)
      throws InvalidUrlException {
    // The lookup goes by file extension only, so a URL whose extension has no registered class is
    // rejected before any reflection is attempted.
    Class storageClass = storageClassFor(url);
    if (storageClass == null) {
      throw new InvalidUrlException();
    }
    try {
      // Every registered storage class must have a public constructor taking exactly one Project;
      // any reflective failure, including an exception thrown by that constructor, surfaces as an
      // AssertionException.
      return (ProjectStorage)storageClass
          .getConstructor(
              new Class[] {
                  projectClass == null
                  ? (projectClass = classForName("com.borland.primetime.node.Project"))
                      : projectClass})
          .newInstance(new Object[] {project});
    }
    catch (Exception e) {
      throw new AssertionException();
    }
  }

  /**
   * The registered storage classes, keyed by lower-case file extension.
   */
  static private Map storageClasses = new HashMap();

  /**
   * Returns the class that can handle data at the URL passed. If no class
   * can be found that will handle the URL a null pointer is returned.
   */
  static synchronized Class storageClassFor(Url url) {
    // Lower-casing the extension here and at registration makes the lookup case-insensitive, so
    // "JPX" and "jpx" find the same class.
    String ext = url.getFileExtension().toLowerCase();
    return (Class)storageClasses.get(ext);
  }

  /**
   * Registers the ProjectStorage subclass that can encode and decode project
   * files of the passed in extension type. The extension should be passed in
   * without the period that precedes it and this method will convert the
   * string to lower case. The class must be a valid ProjectStorage subclass.
   */
  public static synchronized void registerStorageClass(
    String ext, String upperCaseDesc, Class classDef) {
    // A second registration for the same extension replaces the first. The description argument is
    // not stored.
    storageClasses.put(ext.toLowerCase(), classDef);
  }

  /**
   * The Project object associated with this storage object.
   */
  protected Project project;

  /**
   * Returns the project's persistent nodes, together with the project
   * itself, encoded in byte array form.
   */
  public byte[] getBufferContent() {
    // A project URL with no parent has no directory to resolve relative paths against, so an empty
    // array is returned instead of writing anything.
    Url containingUrl =  project.getUrl().getParent();
    if (containingUrl == null) {
      return new byte[0];
    }
    else {
      List nodes = new ArrayList(project.getNodes());
      // Walks backwards so that removing an element does not shift the indexes still to be
      // visited.
      for (int i = nodes.size() - 1; i >= 0; --i) {
        Node node = (Node)nodes.get(i);
        if (!node.isPersistent()) {
          nodes.remove(i);
        }
      }
      // The project is always written last, after every persistent node.
      nodes.add(project);
      byte[] bytes;
      try {
        // Runs before serialization so the project can bring its state up to date for the save.
        project.preProjectFileSave(project.getUrl());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeProject(out, containingUrl, nodes);
        out.close();
        bytes = out.toByteArray();
      }
      catch (Exception e) {
        e.printStackTrace(System.err);
        // Message 3 in ResTable is "Project {0} cannot be written"; any failure, including the
        // ReadOnlyException from the base writeProject, ends up here.
        throw new AssertionException(
            Strings.format(NodeStrings.lookup(3), project.getDisplayName()));
      }
      return bytes;
    }
  }

/**
   * Writes the data into the output stream given.
   */
  protected void writeProject(OutputStream out, Url containingUrl, List nodes) throws IOException {
    // Read-only by default; subclasses that can save override this together with canWriteProject.
    throw new ReadOnlyException();
  }

  /**
   * Returns true if a project can write its data to a stream.
   */
  public boolean canWriteProject() {
    return false;
  }

  /**
   * Initializes the project by populating it with nodes.
   */
  public void initializeProject() {
    InputStream in = null;
    try {
      Url projectUrl = project.getUrl();
      // When the project file is missing, the default project file, if one is set, is read instead
      // to seed the new project.
      if (VFS.exists(projectUrl)) {
        Url containingUrl = projectUrl.getParent();
        in = new BufferedInputStream(VFS.getInputStream(projectUrl));
        readProject(in, containingUrl);

        project.postProjectFileLoad(projectUrl);
      }else {

        Url defaultProject = getDefaultProjectUrl();
        if (defaultProject != null) {
          Url containingUrl = defaultProject.getParent();
          in = VFS.getInputStream(defaultProject);
          // The default project may have a different extension, so a storage object matching its
          // URL is created instead of using this one.
          ProjectStorage emptyProject = createStorage(project, defaultProject);
          emptyProject.readProject(in, containingUrl);
          project.postProjectFileLoad(defaultProject);
        }
      }
    }
    catch (Exception x) {
      x.printStackTrace(System.err);
      // Message 2 in ResTable is "Project {0} cannot be read". Every failure while reading is
      // turned into this single AssertionException.
      throw new AssertionException(
          Strings.format(NodeStrings.lookup(2), project.getDisplayName()));
    }
    finally {
      // Runs on both paths and on failure. A close error is ignored so it cannot hide the original
      // exception.
      try { if (in != null) in.close(); }
      catch (IOException e) { }
    }
  }

  /**
   * Reads the stream and fills the project with nodes; relative URLs in the data are resolved
   * against containingUrl.
   */
  protected abstract void readProject(InputStream in, Url containingUrl) throws Exception;

  protected FileNode createParentedFileNode(Project project, Node parentNode, Url url)
            throws DuplicateNodeException {
    return FileNode.createNode(project, parentNode, url);
  }

  public static Url getDefaultProjectUrl() {
    return defaultProjectUrl;
  }

  public static void setDefaultProjectUrl(Url defaultProject) {
    defaultProjectUrl = defaultProject;
  }

  public ProjectStorage(Project project) {
    this.project = project;
  }
}
