package com.borland.primetime.node;

/**
 * Identifies a property by node ID, category and property name.
 */
public class NodePropertyDescriptor implements Comparable {
  /**
   * The value -1 means the hash has not been computed yet; initialize resets it, so a reused key
   * never keeps a stale hash.
   */
  private int cachedHash = -1;

  private String property;
  private String category;
  private int nodeID;

  /**
   * Computes the hash code from node ID, category and property. The result is cached; -1 marks it as not computed.
   * @return the hash code
   */
  public int hashCode() {
    if (cachedHash == -1) {
      int a;
      int b;

      a = (category == null) ? 0 : category.hashCode();
      b = (property == null) ? 0 : property.hashCode();
      cachedHash = nodeID ^ a ^ b;
      // A real hash of -1 is moved to -2 so it is not mistaken for "not computed" and recomputed
      // on every call.
      if (cachedHash == -1)
        cachedHash = -2;
    }
    return cachedHash;
  }

  /**
   * Checks if the given object describes the same node ID, category and property. Category and property are interned,
   * so they are compared by identity.
   * @param o the <code>Object</code> to be checked
   * @return  <code>true</code>  if the <code>Object</code> describes the same property
   *          <code>false</code> if the <code>Object</code> is of a different type or describes another property
   */
  public boolean equals(Object o) {
    if (!(o instanceof NodePropertyDescriptor))
      return false;
    NodePropertyDescriptor descr = (NodePropertyDescriptor) o;
    // Identity comparison works only because initialize interns both strings; a descriptor whose
    // fields were set any other way would not compare equal to an interned one.
    return (nodeID == descr.nodeID
            && category == descr.category && property == descr.property);
  }

  /**
   * @return The string description about the properties
   */
  public String toString() {
    return (new StringBuffer("NodePropertyDescription: ")
            .append(category).append('.').append(property)).toString();
  }

  public int compareTo(Object o) {
    if (o == null)
      throw new ClassCastException();
    NodePropertyDescriptor d = (NodePropertyDescriptor) o;
    int c;

    // Subtraction can overflow for node IDs far apart in sign, but project IDs count up from 1 so
    // the difference stays in range.
    c = nodeID - d.nodeID;
    if (c != 0)
      return c;
    // A null category sorts before any non-null one; identical interned strings short-circuit to 0
    // without a character compare.
    c = (category == d.category) ? 0 : (category == null) ? -1 : ((d.category == null) ? 1 : category.
            compareTo(d.category));
    if (c != 0)
      return c;
    return (property == d.property) ? 0 : (property == null) ? -1 : ((d.property == null) ? 1 : property.
            compareTo(d.property));
  }

  /**
   * get the property String value
   * @return  the property String value
   */
  public String getProperty() {
    return property;
  }

  /**
   * get the category String value
   * @return  the category String value
   */
  public String getCategory() {
    return category;
  }

  /**
   * get the nodeID int value
   * @return  the nodeID int value
   */
  public int getNodeID() {
    return nodeID;
  }

  /**
   * Sets this instance to the new given values.
   * @param id int the node id.
   * @param categ String the value category.
   * @param prop String the value property.
   */
  public void initialize(int id, String categ, String prop) {
    nodeID = id;
    // Interning is what lets equals and compareTo use == on category and property.
    category = (categ == null) ? null : categ.intern();
    property = (prop == null) ? null : prop.intern();
    cachedHash = -1;
  }

  /**
   * Creates a new instance of the NodePropertyDescriptor class.
   * @param id     the node id of the new instance.
   * @param categ  the String value for the category
   * @param prop   the String value for the property
   */
  public NodePropertyDescriptor(int id, String categ, String prop) {
    initialize(id, categ, prop);
  }

  /**
   * Creates a new instance of the NodePropertyDescriptor class.
   */
  public NodePropertyDescriptor() {
  }
}
