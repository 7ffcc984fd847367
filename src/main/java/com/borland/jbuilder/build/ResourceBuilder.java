/*
 * Decides which project files are copied to the output directory as resources, and adds a
 * ResourceBuildTask for each one to a build process. updateBuildProcess creates one ResourceFinder
 * per BuildProcess and stores it as that process's task for this builder, so the project's copy
 * settings are read once and reused for every node the process visits. With pro features enabled,
 * ResourceFinder checks a per-file override first, then the project's copy and no-copy extension
 * lists. Otherwise it falls back to whether the extension maps to an image node class or a
 * CopiedResource class. getPageFactory supplies the page that edits these same settings, and
 * initOpenTool registers one builder instance.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.Builder;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.NodeArrayProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A build task generator for non-compiling build tasks - primarily copying
 * of resources.
 */
public class ResourceBuilder
    implements CodeGenerator, Builder {

  /**
   * Loaded on first use by ResourceFinder and shared by every instance; stays null until then.
   */
  static Class imageFileNodeClass;
  static Class copiedResourceClass;
  /**
   * Rethrows a missing class as NoClassDefFoundError, which is unchecked, so callers need no
   * checked-exception handling.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /** File extensions whose files are always copied to the output directory.
    * @see #COPY_RESOURCE_OVERRIDE for overriding the global setting for a file.
    * @see #NO_COPY_EXTENSIONS for specifying which filetypes never should be copied.
    */
  public final static NodeArrayProperty COPY_EXTENSIONS = new NodeArrayProperty(
      "build", "CopyExtensions");

  /** File extensions whose files are never copied to the output directory.
    * @see #COPY_RESOURCE_OVERRIDE for overriding the global setting for a file.
    * @see #COPY_EXTENSIONS for specifying which filetypes always should be copied.
    */
  public final static NodeArrayProperty NO_COPY_EXTENSIONS = new NodeArrayProperty(
      "build", "NoCopyExtensions");

  /**
   * The same name is used for COPY_RESOURCE_OVERRIDE and for the ResourceFinder query of nodes
   * with non-default values, so both address one property.
   */
  private final static String COPY_RESOURCE_NAME = "CopyResource";

/** Determines whether a file should be copied to the output directory.
    * can be used to override the default settings.
    * @see #COPY_EXTENSIONS for specifying which extensions should be copied.
    * @see #NO_COPY_EXTENSIONS for specifying which extensions should not be copied.
    */
  public final static NodeBooleanProperty COPY_RESOURCE_OVERRIDE = new NodeBooleanProperty(
      "build", COPY_RESOURCE_NAME);

  /**
   * Must equal the category passed to the property constructors above, or the override query would
   * find no nodes.
   */
  private static final String BUILD_CATEGORY = "build";





  /**
   * Returns null when pro features are off, or when the target yields neither a project nor a file
   * node; the page itself is only built when the factory is asked for it.
   */
  public com.borland.primetime.properties.PropertyPageFactory getPageFactory(Object target) {
    if (!JBuilderInfo.isProEnabled()) {
      return null;
    }
    final ArrayList nodes = new ArrayList();
    Project project = null;
    if (target instanceof Node) {
      // Wrapping a single node lets one loop handle both single and multiple selections.
      target = new Node[] {(Node)target};
    }
    if (target instanceof Node[]) {
      Node[] n = (Node[])target;
      for (int i = 0; i < n.length; i++) {
        // A Project entry replaces any project found so far; a file node supplies its project only
        // while none is set.
        if (n[i] instanceof Project) {
          project = (Project)n[i];
        }
        else if (n[i] instanceof com.borland.primetime.node.FileNode) {
          FileNode fn = (FileNode)n[i];
          if (project == null) {
            project = fn.getProject();
          }
          nodes.add(fn);
        }
      }
    }
    // A project with no files still gets a page, as do files alone, which bring their own project.
    if (project == null && nodes.size() == 0) {
      return null;
    }
    // A final copy is needed so the anonymous factory can capture the project.
    final Project pageProject = project;
    return new PropertyPageFactory(BuildResources.getString(206)) {
      public com.borland.primetime.properties.PropertyPage createPropertyPage() {
        return new ResourceBuilderPropertyPage(pageProject,(FileNode[]) nodes.toArray(new FileNode[nodes.size()]));
      }
    };
  }

  public void updateBuildProcess(BuildProcess bp, Node node) {
      // The finder is cached on the build process, so later nodes in the same build reuse the
      // settings read for the first one.
      ResourceFinder resourceFinder = (ResourceFinder)bp.getTask(this);

      if (resourceFinder == null) {
        resourceFinder = new ResourceFinder(bp.getProject());
        bp.putTask(this, resourceFinder);
      }

      // A package adds one task per qualifying URL in its content; a plain file node adds one task
      // only if it qualifies itself.
      if (node instanceof PackageNode) {
          addPackageResources(bp, resourceFinder, (PackageNode)node);
      }
      else if (node instanceof FileNode && resourceFinder.isCopiedResource(node)) {
        Url url = ((FileNode)node).getUrl();
        com.borland.primetime.build.BuildTaskList tasks = bp.getBuildTaskList();
        tasks.add(new ResourceBuildTask(url));
      }
  }

  private void addPackageResources(BuildProcess bp, ResourceFinder resourceFinder, PackageNode node) {
    // Package content can only be listed through a JBProject; any other project adds nothing.
    if (!(node.getProject() instanceof JBProject)) {
      return;
    }
    JBProject project = (JBProject)node.getProject();
    Collection urls = project.getPackageContent(
        project.getPaths().getSourcePath(), node.getName(),
        2
        );
    Iterator i = urls.iterator();
    while (i.hasNext()) {
      Url url = (Url)i.next();
      if (resourceFinder.isCopiedResource(url)) {
        bp.getBuildTaskList().add(new ResourceBuildTask(url));
      }
    }
  }

  /** Determines whether a resource should be copied to the output directory.
    */
  public static class ResourceFinder {

    /**
     * Maps a Url to a Boolean taken from files whose override differs from the default; filled
     * once in the constructor.
     */
    private HashMap copyOverrides = new HashMap();
    private HashSet noCopyExtensions;
    private HashSet copyExtensions;
    private Project project;

    /**
     * A null extension is read from the URL, which is how the one-argument overload works.
     * Example: a gif file whose override is true is copied even if "gif" is in the no-copy list.
     */
    public boolean isCopiedResource(Url url, String extension) {
      if (extension == null) {
          extension = url.getFileExtension();
      }
      if (!JBuilderInfo.isProEnabled()) {
      }
      else {
        // No entry means no override for this URL, so the extension lists decide.
        Boolean copy = (Boolean) copyOverrides.get(url);
        if (copy != null) {
          return copy.booleanValue();
        }
        // The copy list is checked before the no-copy list, so an extension in both is copied.
        if (copyExtensions.contains(extension)) {
          return true;
        }
        if (noCopyExtensions.contains(extension)) {
          return false;
        }
      }

      // Default rule: the extension is copied when its file node class is an image node or
      // implements CopiedResource.
      Class nodeClass = FileNode.findFileNodeClass(extension, false);
      if (imageFileNodeClass == null) {
        imageFileNodeClass = classForName(
            "com.borland.primetime.node.ImageFileNode");
      }
      if (imageFileNodeClass.isAssignableFrom(nodeClass)) {
        return true;
      }

      if (copiedResourceClass == null) {
        copiedResourceClass = classForName("com.borland.jbuilder.build.CopiedResource");
      }

      if (copiedResourceClass.isAssignableFrom(nodeClass)) {
          return true;
      }
      return false;
    }

    public boolean isCopiedResource(Url url) {
        return isCopiedResource(url, null);
    }

    /**
     * Only URL-backed nodes can be checked; any other node is never copied.
     */
    public boolean isCopiedResource (Node node) {
      if (node instanceof com.borland.primetime.node.UrlNode) {
        Url url = ( (com.borland.primetime.node.UrlNode) node).getUrl();
        return isCopiedResource(url);
      }
      return false;
    }

    /** Caches values of build properties for use by methods.
    */
    public ResourceFinder(Project proj) {
      project = proj;
      copyExtensions = new HashSet(Arrays.asList(COPY_EXTENSIONS.getValues(proj)));
      noCopyExtensions = new HashSet(Arrays.asList(NO_COPY_EXTENSIONS.getValues(proj)));

      // Only nodes with a non-default CopyResource value are scanned, and non-URL nodes are
      // skipped because overrides are keyed by Url.
      Node[] nodes = proj.getNodesWithNonDefaultValuesForProperty(BUILD_CATEGORY, COPY_RESOURCE_NAME);
      for (int i = 0; i < nodes.length; i++) {
        Node node = nodes[i];
        if ( (node instanceof UrlNode) == false) {
          continue;
        }
        boolean b = ResourceBuilder.COPY_RESOURCE_OVERRIDE.getBoolean(node);
        Url url = ( (com.borland.primetime.node.UrlNode) node).getUrl();
        copyOverrides.put(url, new Boolean(b));
      }
    }

  }

  /**
   * Registers a single shared builder, so the per-process task lookup in updateBuildProcess always
   * uses the same key.
   */
  public static void initOpenTool(byte major, byte minor) {
     BuilderManager.registerBuilder(new ResourceBuilder());
  }


}
