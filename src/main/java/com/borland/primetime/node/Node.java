/*
 * Abstract base for the nodes of a project tree. Each node takes a numeric id from its project
 * when it is built. Children and properties are not kept in the node: getChildren and the property
 * methods ask the project, keyed by node or id. Equality is identity, hashCode is cached from
 * project, parent id and id, and compareTo orders by display sequence, then name, then id. Moving
 * or renaming a node removes it from the project, changes it, re-adds it, and then fires events.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.LocaleSort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.Icon;

public abstract class Node implements Comparable
{
  public void dumpNodes()
  {
    dumpNodes(false);
  }

// Dump the node tree to standard out.
  public void dumpNodes(boolean displayTree)
  {
    System.out.println(new StringBuffer("--- ").append(this).append(" dumpNodes()").append(" ---").toString());
    dumpNodes("", displayTree);
  }

// Dump the node tree to standard out.
  public void dumpNodes(String indent, boolean displayTree)
  {
    // With displayTree set, it uses getDisplayChildren, which subclasses may override to show a
    // different set of children.
    Node[] subNodes = displayTree ? getDisplayChildren() : getChildren();
    for (int i = 0; i < subNodes.length; ++i)
    {
      System.out.println(new StringBuffer(" ").append(indent).append(subNodes[i]).toString());
      // Each level adds one space: children print with one leading space, grandchildren with two,
      // and so on.
      subNodes[i].dumpNodes(String.valueOf(indent).concat(" "), displayTree);
    }
  }

  public void check()
  {
  }

// Returns the id of this node, used by Project
  public int getNodeID()
  {
    return nodeId;
  }

  /*===================================================================
   Common Node functions
   =================================================================== */
  public boolean isModified()
  {
    return false;
  }
  public Project getProject()
  {
    return project;
  }


  /*===================================================================
   Display functions can be overriden to provide custom messages and icons
   =================================================================== */
  public int getDisplaySequence()
  {
    return 400;
  }
  public abstract Icon getDisplayIcon();
  public abstract String getDisplayName();
  public String getLongDisplayName()
  {
    return getDisplayName();
  }

  /*===================================================================
   Nodes can make themselves persistent for later re-use.
   =================================================================== */
  public void makePersistent()
  {
    if (!isPersistent())
    {
      FolderNode folder = null;
      // Of the nodes carrying the settings-folder name, only a persistent FolderNode qualifies; if
      // there are several, the last one found wins.
      LightweightNode[] nodes = project.findNodes(FolderNode.SETTINGS_FOLDER_NAME); // all nodes named like the settings folder
      for (int i = 0; i < nodes.length; i++)
      {
        Node node = nodes[i];
        if (node instanceof FolderNode)
        {
          if (node.isPersistent())
          {
            folder = (FolderNode)nodes[i];
          }
        }
      }
      if (folder == null)
      {
        // With no persistent settings folder found, a new one is created directly under the
        // project, which serves as the parent Node.
        folder = new FolderNode(project, project, FolderNode.SETTINGS_FOLDER_NAME);
      }
      FolderNode.SETTINGS_FOLDER.setBoolean(folder, true, false);
      // After the move, isPersistent for this node follows the folder's parent chain.
      setParent(folder);
    }
  }
  public void makePersistant()
  {
    makePersistent();
  }
  public boolean isPersistent()
  {
    // Persistence is inherited up the parent chain. The base class returns false at the root, so a
    // true result has to come from an ancestor that overrides this method.
    return (parent == null) ? false : parent.isPersistent();
  }
  public boolean isPersistant()
  {
    return isPersistent();
  }

  /*===================================================================
   Node Hierarchy functions
   =================================================================== */
  public boolean hasDisplayChildren()
  {
    return getDisplayChildren().length > 0;
  }
  public Node[] getDisplayChildren()
  {
    return getChildren();
  }
  public boolean hasChildren()
  {
    return getChildren().length > 0;
  }
  public Node[] getChildren()
  {
    Collection col = getProject().getSubNodes(this);
    // EMPTY_ARRAY sets the element type. A fresh array is allocated whenever the project returns
    // any sub-nodes.
    return (Node[])col.toArray(EMPTY_ARRAY);
  }
  public void setParent(Node parent)
  {
    // Moving to the same parent does nothing, which skips the remove/re-add and fires no events.
    if (this.parent == parent)
    {
      // no change
      return;
    }
    Node oldParent = this.parent;
    Node newParent = parent;
    synchronized (project)
    {
      if (!project.removeNode(this))
      {
        // !!!!!!! this should never happen
        throw new AssertionException();
      }
      // The hash includes the parent id, so it must be reset here; otherwise the next hashCode
      // would return the value for the old parent.
      cachedHash = -1; // invalidate hash
      this.parent = parent;
      try
      {
        project.addNode(this);
      }
      catch (DuplicateNodeException ex)
      {
        ex.printStackTrace(System.err);
        throw new AssertionException();
      }
    }
    // Both the old and the new parent are notified, outside the project lock.
    if (oldParent != null)
      project.fireChildrenChanged(oldParent);
    if (newParent != null)
      project.fireChildrenChanged(newParent);
  }

  public Node getParent()
  {
    return parent;
  }

// Returns a nice representation of this node -- in particular showing
// the display hierarchy.
  public String toString()
  {
    // Uses the simple class name, for example "#12 in #3: FolderNode \"src\"", or "#12: FolderNode
    // \"src\"" when there is no parent.
    String className = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    return (parent == null)
      ? new StringBuffer("#").append(nodeId).append(": ").append(className).append(" \"").append(getDisplayName()).append('"').toString()
      : new StringBuffer("#").append(nodeId).append(" in #").append(parent.nodeId).append(": ").append(className).append(" \"").append(getDisplayName()).append('"').toString();
  }

  private int cachedHash = -1;
// Returns a cached hash of this node's project,
// parent node id and node id.
  public int hashCode()
  {
    // -1 means not yet computed. If the mix itself comes out as -1, it is stored as -2 so it is
    // not recomputed on every call. Example: project hash 6, parent id 3, node id 5 gives 6^3^5 =
    // 0.
    if (cachedHash == -1)
    {
      cachedHash = (project == null ? 0 : project.hashCode()) ^
                   (parent == null ? -1 : parent.nodeId) ^
                   nodeId;
      if (cachedHash == -1)
      {
        cachedHash = -2;
      }
    }
    return cachedHash;
  }

// Returns true if the given object is this object
  public boolean equals(Object obj)
  {
    // Identity equality keeps distinct nodes with the same name apart in collections.
    return (this == obj);
  }

// This is used to compare two nodes *FOR SORTING*. If you want to test if
// two nodes are equal, use node1 == node2.
  public int compareTo(Object obj)
  {
    int ret;

    // A null argument sorts before this node.
    if (obj == null)
    {
      ret = 1;
    }
    else
    {
      Node n2 = (Node)obj;
      // Sequences are small constants such as 199, 200 and 400. A settings folder against an
      // ordinary folder gives 199 - 200 = -1.
      int diff = getDisplaySequence() - n2.getDisplaySequence();
      if (diff != 0)
        return diff;

      String name = getDisplayName(); // local name
      String nameN2 = n2.getDisplayName();   // other's name
      // Reference equality covers both names being null and both being the same object; equal but
      // distinct strings go to the collator, which returns 0 for them.
      if (name == nameN2)
      {
        // same name: fall through to the id compare
      }
      else if (name == null)
      {
        return -1;
      }
      else if (nameN2 == null)
      {
        return 1;
      }
      else
      {
        // Uses the locale collator when one is set, otherwise a case-insensitive compare.
        if (LocaleSort.collator != null)
        {
          ret = LocaleSort.collator.compare(name, nameN2);
        }
        else
        {
          ret = name.compareToIgnoreCase(nameN2);
        }
        if (ret != 0)
          return ret;
      }
      // The id tie-break means two distinct nodes with the same sequence and name still get an
      // order.
      return nodeId - n2.nodeId;
    }
    return ret;
  }

// Compares by parent node id first, then as compareTo(). If the object
// is an Integer, it is taken as a parent node id.
  int compareWithParent(Object obj)
  {
    // An Integer acts as a search key for a parent id. The method never returns 0, so the key
    // sorts after nodes with a smaller parent id and before every node whose parent has exactly
    // that id.
    if (obj instanceof Integer)
    {
      int id = ((Integer)obj).intValue();
      // A node without a parent uses Integer.MIN_VALUE, so root nodes sort before every child
      // node.
      int parent = this.parent == null ? Integer.MIN_VALUE : this.parent.nodeId;
      if (parent < id)
      {
        return -1;
      }
      else
      {
        return 1;
      }
    }
    else
    {
      Node n2 = (Node)obj;
      Node p2 = n2.getParent();
      int parent = this.parent == null ? Integer.MIN_VALUE : this.parent.nodeId;
      int parent2 = p2 == null ? Integer.MIN_VALUE : p2.nodeId;
      if (parent < parent2)
        return -1;
      else if (parent > parent2)
        return 1;
      else
        return compareTo(obj);
    }
  }

  /*===================================================================
   node listener functions
   =================================================================== */
  public synchronized void fireNodeRenamed()
  {
    if (nodeListeners != null)
    {
      // Iterates over a copy, so a listener can add or remove listeners during the callback
      // without a ConcurrentModificationException.
      ArrayList list = (ArrayList)nodeListeners.clone(); // [cloning to maintain snapshot]
      Iterator e = list.iterator();
      while (e.hasNext())
        ((NodeListener)e.next()).nodeRenamed(this);
    }
    if (project != null)
      project.fireNodeChanged(this);
  }

  public synchronized void removeNodeListener(NodeListener listener)
  {
    if (nodeListeners == null)
      return;
    nodeListeners.remove(listener);
    // An empty list is dropped back to null, and fireNodeRenamed checks for null.
    if (nodeListeners.isEmpty())
      nodeListeners = null;
  }
  public synchronized void addNodeListener(NodeListener listener)
  {
    // Created lazily with room for two, since most nodes have few listeners or none.
    if (nodeListeners == null)
      nodeListeners = new ArrayList(2);
    nodeListeners.add(listener);
  }

  /*===================================================================
   Node Properties functions - map property keys to values
   =================================================================== */
  public SortedMap getProperties()
  {
    return getProject().getNodeProperties(nodeId);
  }

  public void setProperty(String key, String value)
  {
    setProperty("sys", key, value, null);
  }

  public void setProperty(String category, String key, String value)
  {
    setProperty(category, key, value, null);
  }

  public synchronized void setProperty(String category, String key, String value, String defaultValue)
  {
    // A null value, or one equal to the default, is passed as null, so defaults are not stored.
    // For example, setProperty("sys", "k", "x", "x") passes null.
    getProject().setNodeProperty(nodeId,
      category, key, value != null && !value.equals(defaultValue) ? value : null, nodeId == 0 || parent != null);
  }

  public String getProperty(String key)
  {
    return getProperty("sys", key, null);
  }

  public String getProperty(String key, String defaultValue)
  {
    return getProperty("sys", key, defaultValue);
  }

  public String getProperty(String category, String key, String defaultValue)
  {
    String value = getProject().getNodeProperty(nodeId,
      category, key);
    // A missing property yields the caller's default.
    return value == null ? defaultValue : value;
  }

  // ******************************************
  // *** private implementation
  // ******************************************   

  private int nodeId;
  private Project project;
  private Node parent;
  protected ArrayList nodeListeners;

  Node(Project project, Node parent)
  {
    this.project = project;
    this.parent = parent;
    // The project must be non-null here; the id comes from the project's counter.
    nodeId = project.nextNodeId();
  }

  /**
   * Leaves project and parent null and the id at 0; hashCode copes with a null project.
   */
  Node()
  {
  }

  /**
   * A shared zero-length array, used as the toArray type template.
   */
  public static final Node[] EMPTY_ARRAY = new Node[0];
}
