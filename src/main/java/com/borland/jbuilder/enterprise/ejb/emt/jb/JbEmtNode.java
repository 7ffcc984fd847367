/*
 * Generic tree node holding a name, a parent link and lazily created child and listener lists.
 * fire(EmtEvent) dispatches an event to a snapshot of the node's listeners and then hands the same
 * event to the parent when passEvents is set, so events bubble up through every ancestor that
 * passes them on. disableEvents(true) stops both the dispatch and the forwarding. Children are
 * found by comparing getName(), so setName detaches and re-adds a node to keep its parent
 * consistent, and addChild makes non-method names unique among siblings.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListener;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListenerAdapter;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EventSwitch;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;
import com.borland.jbuilder.enterprise.ejb.emt.PropertyNode;

import java.util.ArrayList;

public class JbEmtNode extends EmtListenerAdapter implements EmtNode {

  protected String name;
  protected String originalName;
  protected EmtNode parentNode;
  protected ArrayList children;
  protected boolean passEvents;
  protected PropertyNode propertyNode;
  protected ArrayList listeners;
  EventSwitch eventSwitch;
  /**
   * When true, fire() neither notifies listeners nor forwards to the parent.
   */
  boolean eventsDisabled;

  /**
   * Indents two spaces per ancestor and appends each child's own toString recursively. For
   * example, a childless node with one parent renders as a newline, two spaces, its name and ":
   * [no children]".
   */
  public String toString() {
    String result = "";
    String mainName = name;
    result += "\n";
    EmtNode node = this;
    while (node.getParent() != null) {
      node = node.getParent();
      result += "  ";
    }
    result += mainName;
    if (children == null) {
      result += ": [no children]";
    }
    else {
      for (int i = 0; i < children.size(); i++) {
        EmtNode child = (EmtNode) children.get(i);
        result += child;
      }
    }
    return result;
  }

  public boolean equals(Object o) {
    if (o instanceof EmtNode) {
      EmtNode e = (EmtNode)o;
      // Two nodes that both lack a name are never equal; otherwise equality is decided by name
      // alone.
      if (this.getName() == null && e.getName() == null) {
        return false;
      }
      else if (this.getName().equals(e.getName())) {
        return true;
      }
    }
    return false;
  }

  public synchronized void fire(EmtEvent event) {
    if (!eventsDisabled) {
      if (listeners != null) {
        // Copies the listeners before dispatching, so the loop iterates the copy even if a
        // listener adds or removes listeners on this node.
        Object[] list = listeners.toArray();
        if (list != null) {
          for (int i = 0; i < list.length; i++) {
            event.dispatch( (EmtListener) (list[i]));
          }
        }
      }
      if(parentNode != null){
        if(event != null && passEvents){
          parentNode.fire(event);
        }
      }
    }
  }

  public synchronized void fire(int eventType) {
    fire(new EmtEvent(this, eventType));
  }

  public ArrayList getListeners() {
    return listeners;
  }

  /**
   * Only the first occurrence is removed, and the list is reset to null once empty, so
   * getListeners returns null rather than an empty list.
   */
  public void removeListener(EmtListener listener) {
    if (listeners != null) {
      int i = listeners.indexOf(listener);
      if (i != -1) {
        listeners.remove(i);
        if (listeners.isEmpty()) {
          listeners = null;
        }
      }
    }
  }

  public void addListener(EmtListener listener) {
    if (listeners == null) {
      listeners = new ArrayList(2);
    }
    listeners.add(listener);
  }

  /**
   * Linear search returning the first child whose getName() equals the argument, or null when
   * there are no children.
   */
  public EmtNode getChild(String name) {
    if (children != null) {
      for (int i = 0; i < children.size(); i++) {
        EmtNode result = (EmtNode) children.get(i);
        if (result.getName().equals(name)) {
          return result;
        }
      }
    }
    return null;
  }

  public ArrayList getChildren() {
    return children;
  }

  /**
   * Drops the child list to null when it empties, then detaches the node; a failure while clearing
   * its parent is printed rather than thrown.
   */
  public void removeChild(EmtNode node) {
    children.remove(node);
    if (children.isEmpty()) {
      children = null;
    }
    if (node != null) {
      try {
        node.setParent(null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void addChild(EmtNode node) throws EmtException {
    if (children == null) {
      children = new ArrayList();
    }
    // Methods are added unchanged, since JbEmtMethod.setName always throws; their signature
    // uniqueness is checked by the method's own setters instead.
    if (!(node instanceof EmtMethod)) {
      String newName = EmtUtil.makeUniqueName(this, node.getName());
      if (!newName.equals(node.getName())) {
        node.setName(newName);
      }
    }
    children.add(node);
    node.setParent(this);
  }

  public EmtNode getParent() {
    return parentNode;
  }

  public void setParent(EmtNode parentNode) {
    this.parentNode = parentNode;
  }

  public void syncNames() {
    originalName = name;
  }

  public String getOriginalName() {
    return originalName;
  }

  public String getName() {
    return name;
  }

  /**
   * The first assignment, when no name is set yet, skips validation and re-registration.
   */
  public void setName(String name) throws InvalidNameException {
    if (this.name == null) {
      this.name = name;
      return;
    }
    if (this.name.equals(name)) {
      return;
    }
    validateName(name);
    if (getParent() != null) {
      EmtNode parent = getParent();
      // Detaching before renaming and re-adding afterwards lets addChild apply unique-naming
      // against the siblings under the new name.
      parent.removeChild(this);
      this.name = name;
      try {
        parent.addChild(this);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else {
      this.name = name;
    }
  }

  /**
   * Hook for subclasses to reject names; the default accepts any name.
   */
  protected void validateName(String name) throws InvalidNameException {}

  public boolean passEvents() {
    return passEvents;
  }

  public void passEvents(boolean passEvents) {
    this.passEvents = passEvents;
  }

  public PropertyNode getPropertyNode() {
    return propertyNode;
  }

  public void setPropertyNode(PropertyNode node) {
    this.propertyNode = node;
  }

  public boolean disableEvents() {
    return eventsDisabled;
  }

  public void disableEvents(boolean b) {
    this.eventsDisabled = b;
  }

  /**
   * The property node is named after this node; with a null name, string concatenation gives
   * "nullPropertyNode".
   */
  public JbEmtNode(String name, EmtNode parent) throws EmtException {
    this.name = name;
    parentNode = parent;
    originalName = name;
    children = null;
    passEvents = false;
    propertyNode = new PropertyNode(name + "PropertyNode", this);
    eventsDisabled = false;
  }

  public JbEmtNode(String name) throws EmtException {
    this(name, null);
  }

  public JbEmtNode() throws EmtException {
    this(null, null);
  }
}
