package com.borland.jbuilder.wizard.webapp;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;
import com.borland.jbuilder.wizard.archive.ArchiveNode;
import com.borland.jbuilder.wizard.archive.ArchivePropertyGroup;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.teamdev.cvsimp.wizard.newmodule.IncludeFilter;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

/**
 * This class contains a lot of static functionality that is used in multiple
 * classes in this package.
 */
public class WebContextNode extends ArchiveNode {


  /**
   * Cached Class object for this node type, filled lazily on first use by getNodes, getNode or
   * initOpenTool.
   */
  static Class nodeClass;

  /**
   * Resolves a class by name and turns a ClassNotFoundException into an unchecked
   * NoClassDefFoundError, so callers need no try block.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * When the parent changes and no context remains in the project, the
   * trinity upgrade property is turned off.
   * @param parent Node
   */
  public void setParent(Node parent) {
    super.setParent(parent);
    // Checked after the parent is set, so a node that was just removed is no longer counted among
    // the project's persistent contexts.
    if (getNodes(getProject()).length == 0) {
      WebAppPropertyGroup.UPGRADE_TRINITY.setBoolean(getProject(), false);
    }
  }

  public int getDisplaySequence() {
    return 250;
  }

  /**
   * Sets the name property. We have to ensure that children nodes match up
   * after the rename, so any cached child nodes are reset as well.
   *
   * @param name String
   */
  public void setName(String name) {
    super.setName(name);
    clearCachedNodes();
  }

  /**
   * If the war file doesn't exist, we don't include it in the nodes.
   * We include deployment descriptor and doc root directory nodes.
   *
   * @return Node[]
   */
  public Node[] getDisplayChildren() {
    Node[] nodes;
    Url warUrl = getWarUrl();
    // The war node is listed first only when a target path is set and the file exists on disk;
    // otherwise only WEB-INF and the doc root show.
    if (warUrl != null && VFS.exists(warUrl)) {
      nodes = new Node[] {
          getProject().getNode(warUrl), getWebInfNode(), getDocRootNode()};
    }
    else {
      nodes = new Node[] {getWebInfNode(), getDocRootNode()};
    }
    // Each registered provider receives the array built so far and may return a different one, so
    // providers run in registration order.
    for (int i = 0; i < extraProviders.length; i++) {
      nodes = extraProviders[i].addDisplayChildren(this, nodes);
    }
    return nodes;
  }

  public boolean hasDisplayChildren() {
    return true;
  }

  /**
   * We display the default display name for our default context.
   * @return String
   */
  public String getDisplayName() {
    // The context with the empty name is the default context and shows the shared default display
    // name instead of its own.
    return getName().equals("") ? ContextDescriptor.DEFAULT_DISPLAY_NAME :
        super.getDisplayName();
  }

  /**
   * Checks whether a context has the given name within the given project.
   * Context names are not case-sensitive.
   *
   * @param name String the name under question.
   * @param project Project the project we're searching within.
   * @throws VetoException if a context with the name exists.
   */
  protected static void checkNameInUse(String name, Project project) throws
      VetoException {
    WebContextNode nodes[] = getNodes(project);
    for (int i = 0; i < nodes.length; i++) {
      // Comparison ignores case, so "Foo" conflicts with "foo"; an empty name matches only the
      // default context, which gets its own message.
      if (name.equalsIgnoreCase(nodes[i].getName())) {
        if (nodes[i].getName().equals("")) {
          throw new VetoException(WebAppResources.getText(34));
        }
        else {
          throw new VetoException(Strings.format(WebAppResources.
              getText(35), nodes[i].getName()));
        }
      }
    }
  }

  /**
   * Allows renaming as long as there's no name conflict.
   *
   * @param name String String
   * @throws VetoException
   */
  public void checkRename(String name) throws VetoException {
    // A rename that only changes case, or keeps the name, is always allowed, because the node
    // would otherwise conflict with itself.
    if (name.equalsIgnoreCase(getName())) {
      return;
    }
    checkNameInUse(name, getProject());
  }

  public boolean isUserRenamable() {
    return true;
  }

  /**
   * Filter unneeded property pages for each node.
   *
   * @param list ArrayList
   * @param target Object
   * @return ArrayList
   */
  public ArrayList filterPropertyPageFactories(final ArrayList list,
                                               final Object target) {
    // Walks backwards so that removing an entry does not shift the indexes still to be visited.
    for (int i = list.size() - 1; i >= 0; i--) {
      PropertyPageFactory f = (PropertyPageFactory) list.get(i);
      // The page with this name is dropped for context nodes.
      if (WebAppResources.getText(2).equals(f.getPageName())) {
        list.remove(i);
        continue;
      }
      // The page with this name is swapped in place for a factory that builds a
      // ClassesPropertyPage for the target node.
      if (WebAppResources.getText(11).equals(f.getPageName())) {
        final Node node = (Node) target;
        PropertyPageFactory wpf = new PropertyPageFactory(
            WebAppResources.getText(8),
            WebAppResources.getText(7)) {
          public PropertyPage createPropertyPage() {
            return new ClassesPropertyPage(node);
          }
        };
        list.set(i, wpf);
      }
    }

    return list;
  }

  public Icon getDisplayIcon() {
    return BrowserIcons.ICON_WEBAPP;
  }

  /**
   * Copy-on-write array: readers use the current array without locking, and addExtraProvider
   * always swaps in a new one.
   */
  private static ExtraProvider[] extraProviders = new ExtraProvider[0];

  /**
   * Add extra providers to us
   * @param provider ExtraProvider the new provider to add
   */
  public static synchronized void addExtraProvider(ExtraProvider provider) {
    // Builds a new array one longer than the old one instead of changing the old one, so an
    // iteration already running keeps a consistent array.
    List list = new ArrayList(extraProviders.length + 1);
    list.addAll(Arrays.asList(extraProviders));
    list.add(provider);
    extraProviders = (ExtraProvider[]) list.toArray(
        new ExtraProvider[list.size()]);
  }

  /**
   * Returns all known file types that share a description with the file type
   * of one of the given suffixes.
   *
   * @param set Set String
   * @return Set
   */
  protected static Set getFileTypes(Collection/*String*/ set) {
    // First step collects the descriptions of the known suffixes; suffixes with no registered file
    // type are skipped.
    Set names = new HashSet();
    for (Iterator i = set.iterator(); i.hasNext(); ) {
      String suffix = (String) i.next();
      FileType type = FileType.getFileType(suffix);
      if (type != null) {
        names.add(type.getDescription());
      }
    }
    // Second step picks every registered type whose description matches, so sibling extensions of
    // the same kind are included too.
    Set types = new HashSet();
    Collection values = FileType.getFileTypes().values();
    for (Iterator i = values.iterator(); i.hasNext(); ) {
      FileType type = (FileType) i.next();
      if (names.contains(type.getDescription())) {
        types.add(type);
      }
    }
    return types;
  }

  protected static Set DEFAULT_TYPES;

  protected static void buildDefaultTypes() {
    DEFAULT_TYPES = getFileTypes(Arrays.asList(WebAppPropertyGroup.defaultExtensions));
  }

  protected static Set getDefaultFileTypes() {
    // Built lazily on first call and then kept; later changes to the registered file types are not
    // picked up.
    if (DEFAULT_TYPES == null) {
      buildDefaultTypes();
    }
    return DEFAULT_TYPES;
  }

  /**
   * Static method to find the root context directory node with the given name
   * within the given project.
   *
   * @param project Project the project containing the context.
   * @param name String the name of the context.
   * @return ContextDirectoryNode the node representing the doc root, or null.
   */
  public static ContextDirectoryNode getDocRootNode(JBProject project,
      String name) {
    // The default display name is mapped back to the empty name that the default context is stored
    // under.
    if (ContextDescriptor.DEFAULT_DISPLAY_NAME.equals(name)) {
      name = "";
    }
    WebContextNode nodes[] = getNodes(project);
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getName().equals(name)) {
        return nodes[i].getDocRootNode();
      }
    }
    return null;
  }


  /**
   * All the contexts of the current project.
   *
   * @param project JBProject
   * @return ComboBoxModel
   */
  public static ComboBoxModel getContextOptions(JBProject project) {
    ContextDescriptor contexts[] = new ServerDescriptor(project, true).
        getContexts();
    ComboBoxModel model = new DefaultComboBoxModel(contexts);
    // With one context or none there is nothing to choose, so the model keeps its own default
    // selection.
    if (contexts.length <= 1) {
      return model;
    }
    // Preselects the context last used by the wizard; if that name is not found, the model's
    // default selection stays.
    String contextName = WebAppPropertyGroup.LAST_WIZARD.getValue(project);
    if (contextName.length() == 0) {
      return model;
    }
    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i].getContextName().equals(contextName)) {
        model.setSelectedItem(contexts[i]);
        return model;
      }
    }
    return model;
  }


  /**
   * Get the last edited context of the given project
   * @param project JBProject
   * @return ContextDescriptor
   */
  public static ContextDescriptor getLastContext(JBProject project) {
    ContextDescriptor contexts[] = new ServerDescriptor(project, true).
        getContexts();
    // Assumes at least one context; an empty array makes contexts[0] throw
    // ArrayIndexOutOfBoundsException.
    if (contexts.length <= 1) {
      return contexts[0];
    }
    String contextName = WebAppPropertyGroup.LAST_WIZARD.getValue(project);
    if (contextName.length() == 0) {
      return contexts[0];
    }
    // Falls back to the first context when the stored name is empty or matches no context.
    for (int i = 0; i < contexts.length; i++) {
      if (contexts[i].getContextName().equals(contextName)) {
        return contexts[i];
      }
    }

    return contexts[0];
  }

  /**
   * See whether the given FileNode is in one of the deployment descripotor
   * trees of a context.
   *
   * @param node FileNode
   * @return WebContextNode
   */
  public static WebContextNode matchDeploymentDescriptorNode(FileNode node) {
    WebContextNode nodes[] = getNodes(node.getProject());
    for (int i = 0; i < nodes.length; i++) {
      // A match means the node lies under that context's WEB-INF directory; the first context in
      // array order wins.
      if (nodes[i].getWebInfNode().getDirectory().isChild(node.getUrl())) {
        return nodes[i];
      }
    }
    return null;
  }


  /**
   * Finds out whether the given path matches one of our contexts, by web
   * context name or path.
   * @param project Project
   * @param path String
   * @return ContextDescriptor
   */
  public static ContextDescriptor matchContext(Project project,
                                               String path) {
    WebContextNode nodes[] = getNodes(project);
    for (int i = 0; i < nodes.length; i++) {
      ContextDescriptor test = nodes[i].getDescriptor();
      // The path may be either the context name or the context path; the first context to match
      // wins.
      if (path.equals(test.getContextName()) ||
          path.equals(test.getContextPath())) {
        return test;
      }
    }
    return null;
  }

  /**
   * Figure out which context this url "belongs" to.  If the url is directly
   * inside a context's doc root, that is the winner; otherwise, we pick the
   * default context, if there is one and it contains the url.
   *
   * @param project Project
   * @param url Url
   * @return ContextDescriptor
   */
  public static ContextDescriptor matchContext(Project project,
      Url url) {
    WebContextNode[] nodes = getNodes(project);
    ContextDescriptor context = null;

    for (int i = 0; i < nodes.length; i++) {
      ContextDescriptor test = nodes[i].getDescriptor();
      // The default context is only remembered here, so that a specific context containing the url
      // always wins over it.
      if (test.isDefaultContext()) {
        context = test;
        continue;
      }
      if (test.getRootDir().isChild(url)) {
        return test;
      }
    }
    // The default context is tried last, and only if it really contains the url.
    if (context != null && context.getRootDir().isChild(url)) {
      return context;
    }
    return null;
  }

  public static boolean inProject(Project project) {
    return getNodes(project).length > 0;
  }


  /**
   * Always call this method to get nodes of this type rather than calling
   * project.findNodes(), which does not filter out non-persistent nodes.
   *
   * @param project Project the project to get nodes from.
   * @return WebContextNode[] the array of nodes within the given project.
   */
  public static WebContextNode[] getNodes(Project project) {
    WebContextNode[] nodes = null;
    // Loads the class on first use and stores it in nodeClass for later calls.
    LightweightNode[] temp = project.findNodes(nodeClass == null ?
        nodeClass = classForName("com.borland.jbuilder.wizard.webapp.WebContextNode") :
        nodeClass);
    ArrayList active = new ArrayList(temp.length);
    for (int i = 0; i < temp.length; i++) {
      // Non-persistent nodes are left out, so callers only see contexts that belong to the
      // project.
      if (temp[i].isPersistent()) {
        active.add(temp[i]);
      }
    }
    nodes = new WebContextNode[active.size()];
    return (WebContextNode[]) active.toArray(nodes);
  }

  /**
   * Get a single node with a particular name.
   * @param project Project project we're retrieving from
   * @param name String name of node to retrieve
   * @return WebContextNode node with the given name (or null if not present)
   */
  public static WebContextNode getNode(Project project, String name) {
    LightweightNode[] temp = project.findNodes(nodeClass == null ?
        nodeClass = classForName("com.borland.jbuilder.wizard.webapp.WebContextNode") :
        nodeClass);
    for (int i = 0; i < temp.length; i++) {
      // Compares the display name, so the default context is found by the default display name and
      // not by "".
      if (temp[i].isPersistent() && temp[i].getDisplayName().equals(name)) {
        return (WebContextNode) temp[i];
      }
    }
    return null;
  }

  /**
   * Resets the cached children of every context in the project.
   * @param project Project
   */
  public static void resetAll(Project project) {
    WebContextNode[] nodes = getNodes(project);
    for (int i = 0; i < nodes.length; i++) {
      nodes[i].clearCachedNodes();
    }
  }

  /**
   * Cached descriptor for this context.
   */
  private ContextDescriptor descriptor;

  /**
   * Cached child nodes; reset by clearCachedNodes().
   */
  private ContextDirectoryNode docRootNode;
  private WebInfDirectoryNode webInfNode;

  /**
   * Reset children so that they will be created anew and synchronized with our
   * current state.
   */
  void clearCachedNodes() {
    // Clearing the descriptor as well makes the child nodes get rebuilt from the current
    // properties and name.
    descriptor = null;
    webInfNode = null;
    docRootNode = null;
    // Trigger update of children.
    getProject().fireChildrenChanged(this);
  }

  /**
   * Creates a Url for the property target path (war file), relative to the
   * project path.
   *
   * @return Url
   */
  public Url getWarUrl() {
    String name = ArchivePropertyGroup.TARGET_PATH.getValue(this);
    Url projectPath = getProject().getProjectPath();
    // Returns null when either the target path or the project path is missing.
    return (name != null && projectPath != null) ?
        projectPath.getRelativeUrl(name) : null;
  }

  private WebInfDirectoryNode createWebInfNode() {
    WebInfDirectoryNode inf = new WebInfDirectoryNode(getProject(),
        null,
        getDescriptor().getRootDir().getRelativeUrl("WEB-INF").getFile());
    // The descriptor files must be set before the node is used, because getFiles and
    // hasDisplayChildren read that list.
    inf.setDeploymentDescriptorFiles(getDescriptor().
                                     getDeploymentDescriptorFiles());
    return inf;
  }

  public WebInfDirectoryNode getWebInfNode() {
    if (webInfNode == null) {
      webInfNode = createWebInfNode();
    }
    return webInfNode;
  }

  private ContextDirectoryNode createDocRootNode() {
    ContextDirectoryNode docRootNode = new ContextDirectoryNode(getProject(),
        null,
        getDescriptor().getRootDir().getFile());
    docRootNode.setContextName(getName());
    docRootNode.setFileTypes(getFileTypes(WebAppPropertyGroup.getExtensions(
        this)));
    // A fresh filter built for this context limits which subdirectories of the doc root are shown.
    docRootNode.setSubdirectoryFilter(new WebAppDirectoryFilter(this));
    return docRootNode;
  }

  /**
   * Get the one and only doc root node for this context.
   *
   * @return ContextDirectoryNode
   */
  public ContextDirectoryNode getDocRootNode() {
    if (docRootNode == null) {
      docRootNode = createDocRootNode();
    }
    return docRootNode;
  }

  /**
   * Creates the descriptor from the doc root property.
   *
   * @return ContextDescriptor
   */
  private ContextDescriptor createDescriptor() {
    Url rootDir = getProject().getProjectPath().getRelativeUrl(
        WebAppPropertyGroup.DOC_ROOT.getValue(this));
    return new ContextDescriptor(getName(),
                                 rootDir,
                                 getProject());
  }

  /**
   * Get the descriptor for this context.  Also updates it to make sure it is
   * still consistent with the file system, and with us.
   *
   * @return ContextDescriptor
   */
  public ContextDescriptor getDescriptor() {
    // The descriptor is created once per cache cycle, but update() runs on every call so it stays
    // in step with the file system.
    if (descriptor == null) {
      descriptor = createDescriptor();
    }
    descriptor.update();
    return descriptor;
  }


  /**
   * Creates a context node.
   * @param project Project
   * @param parent Node
   * @param name String
   */
  public WebContextNode(Project project, Node parent, String name) {
    super(project, parent, name);
  }

  public static class WebInfDirectoryNode extends AbstractDirectoryNode {

    private boolean deployMode;

    /**
     * Only return our deployment descriptor files, when in non-deploy mode
     *
     * @return List
     */
    public List getFiles() {
      // In deploy mode the real directory content is listed; otherwise only a copy of the
      // descriptor list is returned, so callers cannot change it.
      return isDeployMode() ? super.getFiles() :
          new LinkedList(deploymentDescriptorFiles);
    }

    /**
     * No subdirectories are shown.
     *
     * @return List
     */
    public List getSubdirectories() {
      return new LinkedList();
    }

    public boolean hasDisplayChildren() {
      // Looks only at the descriptor list, whatever the mode, and needs
      // setDeploymentDescriptorFiles to have run first.
      return deploymentDescriptorFiles.size() > 0;
    }

    public Icon getDisplayIcon() {
      return BrowserIcons.ICON_WEBAPP_DD_FOLDER;
    }

    public String getLongDisplayName() {
      return Strings.format(WebAppResources.getText(42),
                            getName());
    }

    public String getDisplayName() {
      return WebAppResources.getText(14);
    }

    /**
     * This is a dual mode directory node.  In "deploy mode", it displays
     * everything in the directory.  Otherwise, it only makes available the
     * list of files you specify via setDeploymentDescriptorFiles.
     *
     * @return boolean true if in deploy mode.
     */
    public boolean isDeployMode() {
      return deployMode;
    }

    /**
     * Sets which of the two display modes we use.
     *
     * @param mode boolean true if in deploy mode.
     */
    public void setDeployMode(boolean mode) {
      deployMode = mode;
    }

    /**
     * Holds which deployment descriptor files we present.
     */
    private List/*FileNode*/ deploymentDescriptorFiles;

    public List getDeploymentDescriptorFiles() {
      return deploymentDescriptorFiles;
    }

    /**
     * Sets up the deployment descriptor file list, given just relative names.
     *
     * @param relativeNames String[] the names of files, relative to the WEB-INF
     *   directory.
     */
    public void setDeploymentDescriptorFiles(String[] relativeNames) {
      deploymentDescriptorFiles = new ArrayList();
      for (int i = 0; i < relativeNames.length; i++) {
        // Each name is resolved relative to the WEB-INF directory and added in the given order.
        FileNode node = getProject().
            getNode(getDirectory().getRelativeUrl(relativeNames[i]));
        deploymentDescriptorFiles.add(node);
      }
    }

    /**
     * Builds a nice directory node, ready to be the WEB-INF directory of a
     * context's deployment tree.  Note that the context deployment descriptor
     * files must be added before the tree is used.
     *
     * @param project Project
     * @param parent Node
     * @param name String
     */
    public WebInfDirectoryNode(Project project, Node parent, String name) {
      super(project, parent, name);
      Set fileTypes = new HashSet();
      // Only these descriptor-related file types are shown in WEB-INF.
      fileTypes.add(FileType.getFileType("xml"));
      fileTypes.add(FileType.getFileType("xmi"));
      fileTypes.add(FileType.getFileType("dtd"));
      fileTypes.add(FileType.getFileType("tld"));
      setFileTypes(fileTypes);
    }
  }

  /**
   * Registers the node type and leaves the WEB-INF classes and lib
   * directories initially unchecked.
   */
  public static void initOpenTool(byte major, byte minor) {
    // The node type and the filter are registered only when Pro features are enabled.
    if (JBuilderInfo.isProEnabled()) {
      LightweightNode.registerLightweightNodeClass("WebContext",
          nodeClass == null ? nodeClass = classForName("com.borland.jbuilder.wizard.webapp.WebContextNode") :
          nodeClass);

      IncludeFilter.addFilter(
          new IncludeFilter() {
            public File[] getInitialUncheckedDirectories(Project p) {
              WebContextNode[] nodes = getNodes(p);
              // Two slots per context: even index for WEB-INF/classes, odd index for WEB-INF/lib.
              File[] files = new File[nodes.length*2];
              for (int i = 0; i < nodes.length; ++i) {
                Url webInf = nodes[i].getWebInfNode().getDirectory();
                files[2*i + 0] = webInf.getRelativeUrl("classes").getFileObject();
                files[2*i + 1] = webInf.getRelativeUrl("lib").getFileObject();
              }
              return files;
            }
          });
    }
  }

  public static class ContextDirectoryNode extends AbstractDirectoryNode {
    public String getLongDisplayName() {
      return Strings.format(WebAppResources.getText(41),
                            getName());
    }

    public String getDisplayName() {
      return WebAppResources.getText(37);
    }

    private String contextName;

    public String getContextPath() {
      // Compares references, so only the exact default constant gives the empty path; any other
      // name gets a leading slash.
      return (contextName == ContextDescriptor.DEFAULT_DISPLAY_NAME) ? "" :
          '/' + contextName;
    }

    public String getContextName() {
      return contextName;
    }

    public void setContextName(String name) {
      // A null name becomes the default display name, so getContextPath never builds "/null".
      contextName = (name == null) ?
          ContextDescriptor.DEFAULT_DISPLAY_NAME : name;
    }

    public ContextDirectoryNode(Project project, Node parent, String name) {
      super(project, parent, name);
    }

  }


}
