package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.WeakValueHashMap;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.NewFilesystem;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * A <code>Project</code> is a container for <code>Node</code>s. <code>Node</code>s require a
 * <code>Project</code> object that they aggregate into. Only one file node per <code>Project</code> can have the
 * same <code>Url</code>.
 */
public abstract class Project extends UrlNode {
  public void dumpAllNodes() {
    System.out.println(new StringBuffer("--- ").append(this)
            .append(" dumpNodes() ---"));
    Iterator it = nodes.iterator();

    while (it.hasNext())
      System.out.println(it.next());
  }

  public static synchronized void dumpProjects() {
    System.out.println("--- NodeSystem dumpNodes() ---");
    Iterator it = projectsByUrl.values().iterator();
    Project p;

    while (it.hasNext())
      if ((p = (Project) ((WeakReference) it.next()).get()) != null)
        p.dumpAllNodes();
  }

  /**
   * A <code>Project</code> has been identified as out-dated and should update its nodes.
   */
  public void refresh() {
  }

  public Icon getDisplayIcon() {
    return BrowserIcons.ICON_PROJECT;
  }

  public String getLongDisplayName() {
    return projectUrl.getFile();
  }

  public String getDisplayName() {
    return projectUrl.getName();
  }

  /**
   * @return int 100
   */
  public int getDisplaySequence() {
    return 100;
  }

  /**
   * @return this.
   */
  public Project getProject() {
    return this;
  }

  /**
   * Saves the current Project to its Url. Projects with a "new" Url or without a parent directory cannot be saved.
   * @throws  IOException  if the project buffer is read-only.
   * @throws  InvalidUrlException if the Url is a "new" Url or has no parent
   */
  public synchronized void save() throws IOException, InvalidUrlException {
    Url projectDir = getUrl().getParent();
    // The protocol is compared by identity, which relies on the Url returning the interned
    // literal.
    if (projectUrl.getProtocol() == "new" || (projectDir == null))
      throw new InvalidUrlException();

    // Let subclasses prepare the project directory before saving
    preProjectSave(projectDir);

    // Get the Buffer instance for the project URL
    Buffer buf = VFS.getBuffer(projectUrl);

    // Create a ProjectStorage instance according to the project Url
    ProjectStorage storage = ProjectStorage.createStorage(this, projectUrl);

    // A read-only buffer surfaces as a plain IOException; modified and lastKnownModified change
    // only after a successful save.
    try {
      // Set buffer contents from storage class and save.
      buf.setContent(storage.getBufferContent());
      buf.save();
      modified = false;
      lastKnownModified = VFS.getLastModified(projectUrl);
    } catch (ReadOnlyException e) {
      throw new IOException();
    }
  }

  public boolean isNew() {
    try {
      if (!ProjectStorage.createStorage(this, projectUrl).canWriteProject())
        return true;
    } catch (InvalidUrlException e) {
      return true;
    }
    if (projectUrl.getFilesystem() == NewFilesystem.FILESYSTEM)
      return true;
    // A modified project whose file cannot be written is treated like a new one so the caller is
    // pushed to save it elsewhere.
    return isModified() && VFS.isReadOnly(projectUrl);
  }

  public boolean isModified() {
    return modified;
  }

  /**
   * Prepares the project file for saving, writes pending auto properties and then performs the inherited check.
   */
  public void check() {
    if (getUrl().getParent() != null) {
      preProjectFileSave(getUrl());
    }

    if (autoPropertiesModified) {
      saveAutoProperties();
    }

    super.check();
  }

  public boolean isPersistent() {
    return true;
  }

  /**
   * Notifies all registered <code>ProjectListener</code>s that a <code>Node</code> has changed.
   * @param node  the changed <code>Node</code>
   */
  public synchronized void fireNodeChanged(Node node) {
    if (projectListeners != null) {
      // Listeners are called on a copy so one may add or remove listeners during the notification.
      Iterator it = ((ArrayList) projectListeners.clone()).iterator();

      while (it.hasNext())
        ((ProjectListener) it.next()).nodeChanged(this, node);
    }
  }

  /**
   * Notifies all registered <code>ProjectListener</code>s that the set of a <code>Node</code>'s children has changed.
   * @param node  the <code>Node</code> that has changed its children set
   */
  public synchronized void fireChildrenChanged(Node node) {
    if (projectListeners != null) {
      Iterator it = ((ArrayList) projectListeners.clone()).iterator();

      while (it.hasNext())
        ((ProjectListener) it.next()).nodeChildrenChanged(this, node);
    }
  }

  /**
   * Notifies all registered <code>ProjectListener</code>s of a project property change.
   */
  public synchronized void fireProjectPropertyChanged(String category,
          String name, String oldValue, String newValue) {
    if (projectListeners != null) {
      Iterator it = ((ArrayList) projectListeners.clone()).iterator();

      while (it.hasNext())
        ((ProjectListener) it.next()).projectPropertyChanged(this, category,
                name, oldValue, newValue);
    }
  }

  /**
   * Removes a project listener.
   */
  public synchronized void removeProjectListener(ProjectListener l) {
    if (projectListeners == null)
      return;

    projectListeners.remove(l);

    // The list is dropped when empty, so the fire methods skip work with a single null check.
    if (projectListeners.isEmpty())
      projectListeners = null;
  }

  /**
   * Adds a project listener.
   */
  public synchronized void addProjectListener(ProjectListener l) {
    if (projectListeners == null)
      projectListeners = new ArrayList(2);
    projectListeners.add(l);
  }

  /**
   * Returns the persistent nodes that have a value stored for the given category and property.
   */
  public synchronized Node[] getNodesWithNonDefaultValuesForProperty(
          String categ, String prop) {
    String p;
    String c;
    HashSet set = new HashSet();
    Node node;

    for (Iterator it = properties.keySet().iterator(); it.hasNext(); ) {
      NodePropertyDescriptor id = (NodePropertyDescriptor) it.next();

      c = id.getCategory();
      p = id.getProperty();

      // prop must not be null; categ may be null and then matches only descriptors with a null
      // category.
      if (((categ == null) ? (c == null) : categ.equals(c))
              && prop.equals(p)) {
        node = getNodeById(id.getNodeID());
        if (node != null && node.isPersistent())
          set.add(node);
      }
    }
    return (Node[]) set.toArray(new Node[set.size()]);
  }

  public long getLastKnownModified() {
    return lastKnownModified;
  }

  SortedMap getProperties2() {
    return properties;
  }

  synchronized SortedMap getNodeProperties(int nodeID) {
    // The range starts at "" so every category of this node, including a null one, falls inside
    // it; null sorts before "". The upper bound (nodeID + 1, null, null) is the smallest key of
    // the next node. A build writes node properties while the tree reads them, so the range is
    // copied here, under the lock.
    return new TreeMap(properties.subMap(new NodePropertyDescriptor(nodeID, "", null),
            new NodePropertyDescriptor(nodeID + 1, null, null)));
  }

  synchronized String getNodeProperty(int nodeID, String category,
          String property) {
    return (String) properties.get(new NodePropertyDescriptor(nodeID, category, property));
  }

  /**
   * Only public changes mark the project modified; events fire only for node 0, the project
   * itself.
   */
  synchronized void setNodeProperty(int nodeID, String category,
          String property, String value, boolean isPublic) {
    String oldValue;
    NodePropertyDescriptor key = new NodePropertyDescriptor(nodeID, category,
            property);

    if (value == null) {
      oldValue = (String) properties.remove(key);

      if (isPublic && (oldValue != null)) {
        modified = true;
        if (nodeID == 0)
          fireProjectPropertyChanged(category, property, oldValue, null);
      }
    } else if (!value.equals(oldValue = (String) properties.get(key))) {
      properties.put(key, value);
      if (isPublic) {
        modified = true;
        if (nodeID == 0)
          fireProjectPropertyChanged(category, property, oldValue, value);
      }
    }
  }

  private void ensureAutoPropertiesLoaded() {
    if (autoProperties == null)
      loadAutoProperties(getAutoPropertiesUrl(projectUrl));
  }

  private synchronized void loadAutoProperties(Url url) {
    autoProperties = new TreeMap();

    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(VFS.
              getInputStream(url), "8859_1"));

      try {
        String line;
        String name;
        String property;
        String value;
        int i, j;

        // Lines have the form category.property[0]=value
        while ((line = in.readLine()) != null) {
          i = line.indexOf("[0]=");
          if (i != -1) {
            j = line.substring(0, i).lastIndexOf('.');
            if (j != -1) {
              try {
                int index = Integer.valueOf(line.substring(j + 1, i)).
                        intValue();
                if (index > 0)
                  j = line.substring(0, j).lastIndexOf('.');
              } catch (Exception ignored) {
              }
            }
            if (j != -1) {
              name = nameEncoding.decode(line.substring(0, j));
              property = nameEncoding.decode(line.substring(j + 1, i));
              // The value starts after the four characters of "[0]=".
              value = valueEncoding.decode(line.substring(i + 4));

              NodePropertyDescriptor id = new NodePropertyDescriptor();

              id.initialize(0, name, property);
              autoProperties.put(id, value);
            }
          }
        }
      } finally {
        in.close();
      }
    } catch (IOException ignored) {
    }
    autoPropertiesModified = false;
  }

  private synchronized void saveAutoProperties() {
    if (!autoPropertiesModified)
      return;

    Url url = getAutoPropertiesUrl(projectUrl);

    try {
      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(VFS.
              getOutputStream(url), "8859_1"));

      try {
        NodePropertyDescriptor id;

        for (Iterator i = autoProperties.keySet().iterator(); i.hasNext(); ) {
          id = (NodePropertyDescriptor) i.next();

          out.write(Strings.format(
                  "{0}.{1}[0]={2}",
                  new Object[]{
                  nameEncoding.encode(id.getCategory()),
                  nameEncoding.encode(id.getProperty()),
                  valueEncoding.encode(
                  (String) autoProperties.
                  get(id))}));
          out.newLine();
        }
      } finally {
        out.close();
      }
    } catch (IOException ignored) {
    }
    autoPropertiesModified = false;
  }

  /**
   * The auto properties live next to the project file, e.g. a.jpx becomes a.jpx.local.
   */
  private Url getAutoPropertiesUrl(Url absUrl) {
    return new Url(absUrl.getProtocol(), absUrl.getHost(),
            absUrl.getFile() + ".local", absUrl.getAnchor());
  }

  public synchronized String getAutoProperty(String category, String property) {
    NodePropertyDescriptor id = new NodePropertyDescriptor();

    id.initialize(0, category, property);
    // autoProperties is null until loaded by revert or postProjectFileLoad; a call before that
    // throws.
    return (String) autoProperties.get(id);
  }

  /**
   * Sets a property kept in the project's ".local" file; a <code>null</code> value removes it.
   */
  public synchronized void setAutoProperty(String category, String property,
          String value) {
    String oldValue;

    NodePropertyDescriptor key = new NodePropertyDescriptor(0, category,
            property);

    if (value == null) {
      oldValue = (String) autoProperties.remove(key);

      if (oldValue != null) {
        autoPropertiesModified = true;
        fireProjectPropertyChanged(category, property, oldValue, null);
      }
    } else if (!value.equals(oldValue = (String) autoProperties.get(key))) {
      // without modification of autoProperties we won't save anything
      autoProperties.put(key, value);
      autoPropertiesModified = true;
      fireProjectPropertyChanged(category, property, oldValue, value);
    }
  }

  /**
   * Returns all lightweight nodes of the project that are instances of the given class.
   */
  public synchronized LightweightNode[] findNodes(Class cls) {
    if (lightweightNodeClass == null)
      lightweightNodeClass = classForName(
              "com.borland.primetime.node.LightweightNode");
    // Only LightweightNode subclasses are accepted; other classes throw before the scan.
    if (!lightweightNodeClass.isAssignableFrom(cls))
      throw new IllegalArgumentException("Not a LightweightNode");

    List list = new ArrayList();

    for (Iterator nodes = getNodes().iterator(); nodes.hasNext(); ) {
      Object node = nodes.next();
      if (cls.isAssignableFrom(node.getClass()))
        list.add(node);
    }
    return (LightweightNode[]) list.toArray(new LightweightNode[list.size()]);
  }

  public synchronized LightweightNode[] findNodes(String name) {
    List list = new ArrayList();

    for (Iterator nodes = getNodes().iterator(); nodes.hasNext(); ) {
      Node node = (Node) nodes.next();
      if (node instanceof LightweightNode &&
              ((LightweightNode) node).getName().equals(name))
        list.add(node);
    }
    return (LightweightNode[]) list.toArray(new LightweightNode[list.size()]);
  }

  public synchronized FileNode findNode(Url url) {
    return (FileNode) fileNodes.get(url);
  }

  /**
   * Gets a DirectoryNode. It doesn't do any file checking.
   * @return the directory node
   */
  public synchronized DirectoryNode getDirectoryNode(Url dirUrl) {
    DirectoryNode node = (DirectoryNode) directoryNodes.get(dirUrl);
    if (node == null)
      try {
        node = new DirectoryNode(this, null,
                getProjectPath().getRelativePath(dirUrl));
      } catch (DuplicateNodeException ex) {
        ex.printStackTrace(System.err);
        throw new AssertionException();
      }
    return node;
  }

  /**
   * Returns the existing node for the Url, or creates one if there is none.
   *
   * @return a fitting <code>Node</code>.
   */
  public synchronized FileNode getNode(Url srcUrl) {
    FileNode node = (FileNode) fileNodes.get(srcUrl);

    // The plain Url is tried first, then its canonical form, which is also used to create the
    // node.
    if (node == null)
      node = (FileNode) fileNodes.get(srcUrl = VFS.getCanonicalUrl(srcUrl));

    if (node == null)
      try {
        node = FileNode.createNode(this, null, srcUrl);
      } catch (DuplicateNodeException ex) {
        ex.printStackTrace(System.err);
        throw new AssertionException();
      }
    return node;
  }

  /**
   * Return the Node instance according to the nodeID.
   * @return the found node or the Project itself (if nodeID == 0); otherwise null
   */
  private synchronized Node getNodeById(int nodeID) {
    if (nodeIdMap == null) {
      nodeIdMap = new HashMap();
      nodeIdMap.put(new Integer(0), this);
      for (Iterator nodes = this.nodes.iterator(); nodes.hasNext(); ) {
        Node node = (Node) nodes.next();
        nodeIdMap.put(new Integer(node.getNodeID()), node);
      }
    }
    return (Node) nodeIdMap.get(new Integer(nodeID));
  }

  synchronized int nextNodeId() {
    // IDs start at 1; 0 is reserved for the project itself in getNodeById.
    return ++nodeCounter;
  }

  List getNodes() {
    return nodes;
  }

  synchronized void addNode(Node node) throws DuplicateNodeException {
    // One file node per Url and one directory node per directory is the invariant; a second one
    // throws before any map changes.
    if (((node instanceof FileNode)
            && (fileNodes.get(((FileNode) node).getUrl()) != null)) ||
            ((node instanceof DirectoryNode)
            && (directoryNodes.get(((DirectoryNode) node).getDirectory()) != null)))
      throw new DuplicateNodeException();
    // Nodes without a parent are not counted as a change to the saved project.
    if (node.getParent() != null)
      modified = true;

    if (node instanceof FileNode)
      fileNodes.put(((FileNode) node).getUrl(), node);
    else if (node instanceof DirectoryNode)
      directoryNodes.put(((DirectoryNode) node).getDirectory(), node);
    nodes.add(node);
    nodesSorted = false;
    // The id cache and sort order are invalidated so getNodeById and getSubNodes rebuild them.
    nodeIdMap = null;
  }

  /**
   * Removes a Node from the project.
   * @param node the node to be removed from the project.
   * @return <code>true</code> if the node was part of the project
   */
  synchronized boolean removeNode(Node node) {
    if (nodes.remove(node)) {
      nodeIdMap = null;
      if (node instanceof FileNode)
        fileNodes.remove(((FileNode) node).getUrl());
      else if (node instanceof DirectoryNode)
        directoryNodes.remove(((DirectoryNode) node).getDirectory());
      if (node.getParent() != null)
        modified = true;
      return true;
    }
    return false;
  }

  List getSubNodes(Node node) {
    if (!nodesSorted)
      synchronized (this) {
        Collections.sort(nodes, nodeIdComparator);
        nodesSorted = true;
      }

    int nodeID = node.getNodeID();
    // The Integer probes never equal a node, so binarySearch always returns -(insertion point) - 1
    // and this recovers the insertion point. Children of node 5 lie between the insertion points
    // of 5 and 6.
    int a = -Collections.binarySearch(nodes, new Integer(nodeID),
            nodeIdComparator) - 1;
    int b = -Collections.binarySearch(nodes, new Integer(nodeID + 1),
            nodeIdComparator) - 1;
    return (a == b) ? EMPTY_LIST : nodes.subList(a, b);
  }

  /**
   * Creates a file <code>Node</code> for a new, untitled file. The <code>Url</code> uses the "new" protocol; its
   * path is made of a global sequence number, the untitled prefix, a per-project counter and the given extension.
   *
   * @param protocol the file extension of the new file
   * @return the new file node.
   */
  public synchronized FileNode createFileNode(String protocol) {
    Url url;
    // The class object is the lock because untitledNodeCounter is shared by all projects;
    // fileCounter alone is per project.
    synchronized (projectClass == null ? projectClass =
            classForName("com.borland.primetime.node.Project") :
            projectClass) {
      url =
              new Url("new",
              new StringBuffer().append(untitledNodeCounter++)
              .append('/').append(PREFIX_UNTITLED)
              .append(fileCounter++).append('.')
              .append(protocol)
              .toString());
    }
    return getNode(url);
  }

  /**
   * Creates an untitled <code>Project</code>. The <code>Url</code> uses the "new" protocol; its path is made of the
   * untitled prefix, a sequence number and the given extension.
   *
   * @param protocol the file extension of the untitled <code>Project</code>.
   * @return the new <code>Project</code>.
   */
  public synchronized static Project createProject(String protocol) {
    Url url =
            new Url("new",
            new StringBuffer().append(PREFIX_UNTITLED)
            .append(untitledProjectCounter++)
            .append('.').append(protocol)
            .toString());
    try {
      return getProject(url);
    } catch (InvalidUrlException e) {
      e.printStackTrace(System.err);
      throw new AssertionException();
    }
  }

  public void rename(Url dest) throws IOException, InvalidUrlException, DuplicateNodeException, ReadOnlyException {
    if (dest.equals(projectUrl))
      return;
    if (VFS.isReadOnly(projectUrl))
      throw new ReadOnlyException();
    if (getProjectClassForUrl(dest) != getClass())
      throw new InvalidUrlException();

    // When both Urls use the same storage format the file is just moved; otherwise it is rewritten
    // in the new format and the old file deleted.
    if (ProjectStorage.storageClassFor(dest) ==
            ProjectStorage.storageClassFor(projectUrl)) {
      VFS.rename(projectUrl, dest);
      setUrl(dest);
    } else {
      Url src = projectUrl;

      saveAs(dest);
      VCSDeleteNotifier.addToDeleteList(this, src);
      VFS.delete(src);
    }
  }

  public void saveAs(Url dest) throws IOException, InvalidUrlException, DuplicateNodeException {
    if (dest.equals(projectUrl))
      return;
    if (getProjectClassForUrl(dest) != getClass())
      throw new InvalidUrlException();

    setUrl(dest);
    save();
  }

  /**
   * Deletes all <code>Nodes</code> and reloads the project from its storage.  This method will fire a
   * <code>nodeChildrenChanged</code> event.
   */
  public synchronized void revert() {
    // Auto properties are loaded before the project storage reinitializes nodes and properties.
    ensureAutoPropertiesLoaded();
    properties.clear();
    fileNodes = new HashMap();
    directoryNodes = new HashMap();
    nodes = new LinkedList();
    // An empty list counts as sorted; nodeCounter is not reset.
    nodesSorted = true;
    nodeIdMap = null;
    try {
      ProjectStorage.createStorage(this, projectUrl).initializeProject();
    } catch (Exception ex) {
      ex.printStackTrace(System.err);
      throw new AssertionException(
              new StringBuffer(String.valueOf(NodeStrings.lookup(12)))
              .append(projectUrl).toString());
    }
    modified = false;
    lastKnownModified = VFS.getLastModified(projectUrl);
    // One event covers the whole reload.
    fireChildrenChanged(this);
  }

  /**
   * Called after the project file at the given Url has been loaded. Loads the auto properties stored beside it if it
   * differs from the project Url.
   */
  protected void postProjectFileLoad(Url projectFileUrl) {
    Url projectPath = projectFileUrl.getParent();
    postProjectLoad(projectPath);
    // When the file loaded differs from the project Url, its own .local file supplies the auto
    // properties.
    if (!projectUrl.equals(projectFileUrl)) {
      loadAutoProperties(getAutoPropertiesUrl(projectFileUrl));
    }
  }

  /**
   * Called after the project itself has been loaded.
   */
  protected void postProjectLoad(Url path) {
  }

  /**
   * Called before the project file is saved; calls preProjectSave with the directory of the file.
   */
  protected void preProjectFileSave(Url projectFileUrl) {
    Url projectPath = projectFileUrl.getParent();
    preProjectSave(projectPath);
  }

  /**
   * Called before the project is saved, with the project directory.
   */
  protected void preProjectSave(Url destUrl) {
  }

  /**
   * Returns the project for the Url, creating it if it is not open yet.
   * @throws InvalidUrlException if <code>url</code> is invalid.
   * @return the project
   */
  public synchronized static Project getProject(Url url)
          throws InvalidUrlException {
    Project prj = (Project) projectsByUrl.get(url);

    if (prj == null)
      prj = (Project) projectsByUrl.get(url = VFS.getCanonicalUrl(url));

    if (prj == null)
      try {
        prj = createProjectInstance(url);
      } catch (DuplicateNodeException ex) {
        ex.printStackTrace(System.err);
        throw new AssertionException();
      }
    return prj;
  }

  public synchronized static Project findProject(Url url) {
    return (Project) projectsByUrl.get(url);
  }

  private static synchronized void registerProject(Url u, Project prj) throws
      DuplicateNodeException {
    // The map holds weak values, so a project that is no longer referenced drops out and its Url
    // can be registered again.
    if (projectsByUrl.get(u) != null)
      throw new DuplicateNodeException();

    // we have weak values
    projectsByUrl.put(u, prj);
  }

  private static synchronized Project createProjectInstance(Url u) throws
      InvalidUrlException, DuplicateNodeException {
    Class cls = getProjectClassForUrl(u);

    if (cls == null)
      throw new InvalidUrlException();

    Constructor constructor;
    Project prj;

    try {
      constructor = cls.getConstructor(
              new Class[]{urlClass == null ? urlClass =
              classForName("com.borland.primetime.vfs.Url") :
              urlClass});
      prj = (Project) constructor.newInstance(new Object[]{u});
      prj.revert();
      return prj;
    } catch (InvocationTargetException ex) {
      // A duplicate from the constructor is passed on as is; every other failure becomes an
      // AssertionException.
      if (ex.getTargetException() instanceof DuplicateNodeException)
        throw (DuplicateNodeException) ex.getTargetException();
      ex.printStackTrace(System.err);
    } catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
    throw new AssertionException();
  }

  /**
   * Find the project class registered for the file extension.
   * @param ext The file extension to be mapped to its class.
   * @return Class the Project class, or null if the extension has no project class.
   */
  private static Class getProjectClassForExtension(String ext) {
    FileType d;
    Class cls;

    d = FileType.getFileType(ext);

    if (d == null)
      return null;

    if (!(projectClass == null ? projectClass =
            classForName("com.borland.primetime.node.Project") :
            projectClass).
            isAssignableFrom(cls = d.getNodeType()))
      cls = null;
    return cls;
  }

  private static Class getProjectClassForUrl(Url u) {
    return getProjectClassForExtension(u.getFileExtension());
  }

  /**
   * Registers a new project type as a file type for the given extension.
   * @param extension    the file extension of the project files
   * @param category     the description passed to the new <code>FileType</code>
   * @param factoryClass the project class
   * @param icon         the icon of the file type
   */
  public synchronized static void registerProjectClass(String extension,
          String category,
          Class factoryClass,
          Icon icon) {
    FileType.registerFileType(extension,
            new FileType(category,
            factoryClass,
            projectClass == null ? projectClass =
            classForName("com.borland.primetime.node.Project") :
            projectClass,
            icon));
  }

  /**
   * Determines if the <code>extension</code> belongs to a registered <code>Project</code> type.
   *
   * @param extension  the file extension.
   * @return <code>true</code> if the extension's node type is a <code>Project</code> and <code>
   *     false</code> otherwise.
   */
  public static boolean isProjectExtension(String extension) {
    FileType d = FileType.getFileType(extension);
    if (d == null)
      return false;
    return (projectClass == null ? projectClass =
            classForName("com.borland.primetime.node.Project") : projectClass).
            isAssignableFrom(d.getNodeType());
  }

  public static boolean isProjectUrl(Url u) {
    return getProjectClassForUrl(u) != null;
  }

  /**
   * Gets the path to the project.
   * @return The parent of the project's Url.
   */
  public Url getProjectPath() {
    return getUrl().getParent();
  }

  public Url getUrl() {
    return projectUrl;
  }

  protected synchronized void setUrl(Url u) throws DuplicateNodeException {
    // The new Url is checked before the old entry is removed, so a clash leaves the registration
    // unchanged.
    if (projectsByUrl.containsKey(u))
      throw new DuplicateNodeException();
    projectsByUrl.remove(projectUrl);
    projectsByUrl.put(u, this);
    projectUrl = u;
    modified = true;
    fireNodeChanged(this);
    fireNodeRenamed();
  }

  /**
   * This project property is used by text-based file types to capture the project-specific
   * encoding settings.
   */
  public void setEncoding(String encoding) {
    setProperty(CATEGORY_DEFAULT, ENCODING, encoding);
  }

  /**
   * This project property is used by text-based file types to capture the project-specific
   * encoding settings.  We return the word "default" if the property
   * is not available.
   */
  public String getEncoding() {
    return getProperty(CATEGORY_DEFAULT, ENCODING, "default");
  }

  /**
   * Creates a project for the given Url and registers it.
   * @throws InvalidUrlException if the Url's extension is not registered for a project class.
   * @throws DuplicateNodeException if a project is already registered for the Url.
   */
  protected Project(Url url) throws DuplicateNodeException, InvalidUrlException {
    directoryNodes = new HashMap();
    nodes = new LinkedList();
    nodesSorted = true;
    modified = false;
    autoPropertiesModified = false;
    properties = new TreeMap();
    if (!isProjectUrl(url))
      throw new InvalidUrlException();
    projectUrl = url;
    registerProject(url, this);
  }

  /**
   * The name of the encoding property used by text file types.
   */
  public final static String ENCODING = "Encoding";
  /**
   * The default category for the <code>Project</code> related information.
   */
  public final static String CATEGORY_DEFAULT = "sys";

  static Class projectClass;
  static Class urlClass;
  static Class lightweightNodeClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * The prefix used for new, unnamed Project instances.
   */
  public final static String PREFIX_UNTITLED = NodeStrings.lookup(14);

  /**
   * The list of project listeners
   */
  protected ArrayList projectListeners;

  // the set of properties
  private TreeMap properties;
  private static final Strings.StringEncoding valueEncoding =
          new Strings.StringEncoding("\rr\nn\bb\tt\ff", '`');

  private static final Strings.StringEncoding nameEncoding =
          new Strings.StringEncoding("\rr\nn\bb\tt\ff=#[{]}", '`');

  private boolean autoPropertiesModified;

  private TreeMap autoProperties;

  private HashMap nodeIdMap;
  private static final List EMPTY_LIST = new ArrayList(0);

  /**
   * Orders nodes and node IDs given as <code>Integer</code>s.
   */
  private static final Comparator nodeIdComparator = new Comparator() {
    public int compare(Object p1, Object p2) {
      // The comparator mixes Integer IDs and Nodes so getSubNodes can binary-search nodes by ID; a
      // Node is compared through compareWithParent.
      if (p1 instanceof Integer)
        return (p2 instanceof Integer) ? (((Integer) p1).intValue() -
                ((Integer) p2).intValue()) : -((Node) p2).compareWithParent(p1);
      return ((Node) p1).compareWithParent(p2);
    }
  };

  // we store the url and its associated project here.
  private static HashMap projectsByUrl = new WeakValueHashMap();

  /**
   * The Url that this <code>Project</code> is associated with.
   */
  private Url projectUrl;

  private int nodeCounter;

  private boolean nodesSorted;

  private LinkedList nodes;
  private HashMap directoryNodes;
  private HashMap fileNodes = new HashMap();

  private boolean modified;

  /**
   * Count for untitled Project instances.
   */
  private static int untitledProjectCounter = 1;
  /**
   * Count for untitled <code>FileNode</code> Urls, shared by all projects.
   */
  private static int untitledNodeCounter = 1;

  /**
   * Starts at 1 for each project, so untitled file names restart per project while the shared
   * prefix counter keeps the Urls unique.
   */
  private int fileCounter = 1;

  private long lastKnownModified;
}
