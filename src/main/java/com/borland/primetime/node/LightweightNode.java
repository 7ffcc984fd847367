/*
 * Base for project nodes that are not backed by a file and are known by a stored display name. A
 * static registry maps type strings to node classes and back. createLightweightNode builds
 * instances by reflection through a public (Project, Node, String) constructor. An unregistered
 * type becomes an UnknownLightweightNode that keeps its type string. The first registry lookup
 * calls FileType.ensureInitialized, which loads the "Node" open tools; their initOpenTool methods,
 * such as FolderNode's, fill the registry.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.VetoException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class LightweightNode extends Node
{
  public String getDisplayName()
  {
    return displayName;
  }


// Static Implementation
// Lightweight node types must be subclasses of this class
// and have a public constructor that accepts the Project,
// Node (parent), and String (name) as arguments in that order.
  static Class nodeClass = null;
  static Class projectClass = null;
  static Class unusedClass = null;
  static Class stringClass = null;

  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Returns null, after printing the stack trace, if reflection fails, so callers must handle
   * null. An unknown type returns a placeholder node instead.
   */
  public static synchronized LightweightNode createLightweightNode(String type, Project project, Node parent, String name)
  {
    LightweightNode node;
    Class lightWeightClass = findLightweightNodeClass(type);
    if (lightWeightClass == null)
    {
      node = new UnknownLightweightNode(project, parent, name, type);
    }
    else
    {
      try
      {
        // getConstructor only finds public constructors, so each registered class needs a public
        // constructor with exactly this signature.
        Constructor constructor = lightWeightClass.getConstructor(
          new Class[] { 
                     projectClass == null ? (projectClass = classForName("com.borland.primetime.node.Project")) : projectClass, 
                     nodeClass == null ? (nodeClass = classForName("com.borland.primetime.node.Node")) : nodeClass, 
                     stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, 
                       }
        );
        // The invoked constructor chains to the LightweightNode constructor, which already adds
        // the node to the project and notifies its parent.
        node = (LightweightNode)constructor.newInstance(new Object[] { project, parent, name });
      }
      catch (Exception e)
      {
        e.printStackTrace(System.err);
        node = null;
      }
    }
    return node;
  }

  private static Map classByType = new HashMap();
  private static Map typeByClass = new HashMap();
  /**
   * Separate from FileType's own flag. It is set before ensureInitialized runs, so a lookup made
   * while the open tools load does not trigger loading again.
   */
  private static boolean initialized = false;

  public static synchronized Class findLightweightNodeClass(String type)
  {
    if (!initialized)
    {
      initialized = true;
      FileType.ensureInitialized();
    }
    // Keys were lowercased at registration, so "Folder" and "folder" resolve to the same class.
    return (Class)classByType.get(type.toLowerCase());
  }  

  public static synchronized String findLightweightNodeType(Node node)
  {
    if (!initialized)
    {
      initialized = true;
      FileType.ensureInitialized();
    }
    // A placeholder node reports the type it was created with; registered classes report their
    // type in its original case.
    return (node instanceof UnknownLightweightNode)
          ? ((UnknownLightweightNode)node).getType()
          : (String)typeByClass.get(node.getClass());
  }  

  public static synchronized void registerLightweightNodeClass(String type, Class nodeClass)
  {
    classByType.put(type.toLowerCase(), nodeClass);
    typeByClass.put(nodeClass, type);
  }

  // ************************************
  // *** general Node Implementation
  // ************************************   

  public void destroy()
  {
    getProject().removeNode(this);
  }

  public void setName(String name)
  {
    Project project = getProject();
    synchronized (project)
    {
      // The node must already belong to the project; if the removal fails, an AssertionException
      // is raised and the name is left unchanged.
      if (!project.removeNode(this))
      {
        // !!!!!!! this should never happen
        throw new AssertionException();
      }
      // The name changes while the node is out of the project, so re-adding records it under the
      // new name.
      displayName = name;
      try
      {
        project.addNode(this);

        Node parent = getParent();
        if (parent != null)
          getProject().fireChildrenChanged(parent);
      }
      catch (DuplicateNodeException ex)
      {
        ex.printStackTrace(System.err);
        throw new AssertionException();
      }
    }
    // Listeners are notified after the project lock is released.
    fireNodeRenamed();
  }
  
  public String getName()
  {
    return displayName;
  }
  
  // Rejects empty names; override to restrict names further
  public void checkRename(String newName) throws VetoException
  {
    // Only an empty name is vetoed; a null name throws NullPointerException.
    if (newName.length() == 0)
    {
      throw new VetoException(NodeStrings.lookup(9));
    }
  }

  public boolean isUserRenamable()
  {
    return false;
  }



  // ******************************************
  // *** private implementation
  // ******************************************   

  private String displayName;

  /**
   * The new node registers with the project at once. A DuplicateNodeException is turned into an
   * AssertionException, so construction never leaves a half-registered node.
   */
  public LightweightNode(Project project, Node parent, String name)
  {
    super(project, parent);
    displayName = name;
    try
    {
      project.addNode(this);
      // notify the parent of its new child
      if (parent != null)
        project.fireChildrenChanged(parent);
    }
    catch (DuplicateNodeException ex)
    {
      ex.printStackTrace(System.err);
      throw new AssertionException();
    }
  }
}
