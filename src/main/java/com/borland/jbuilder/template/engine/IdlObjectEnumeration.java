package com.borland.jbuilder.template.engine;

import java.util.Vector;

/**
 * class IdlObjectEnumeration implements enum-like interface
 * for collections of objectdef items
 */
public class IdlObjectEnumeration {

  /**
   * wraps enumeration with hasMoreElements method for use in 
   * template language constructs
   */
  public boolean hasMoreElements() {
    // True while an element remains after the current one; a fresh enumeration at index -1 with
    // one item gives true.
    return (items.size() > (currentIndex + 1));
  }

  /**
   * reset the hidden index reference to negative one before first
   * element of the enumeration
   */
  public void resetIndex() {
    currentIndex = -1;
    objectLoopValue = 0;
  }

  /**
   * advances to and retrieves the next element in the collection
   */
  public IdlObject nextElement() {
    currentIndex += 1;
    // Past the end the index still advances and null is returned, so currentElement may then
    // throw.
    if (size() > currentIndex) {
      return (IdlObject)items.elementAt(currentIndex);
    }
    return null;
  }

  /**
   * retrieves the element at index referenced in the enumeration
   */
  public IdlObject currentElement() {
    if (currentIndex >= 0) {
      return (IdlObject)items.elementAt(currentIndex);
    }
    return null;
  }

  /**
   * test whether the current element is equal to parameter val
   */
  public boolean matchObjectValue(String val) {
    if (currentIndex >= 0) {
      return ((IdlObject)items.elementAt(currentIndex)).getObjectValue().equals(val);
    }
    return false;
  }
  /**
   * test whether the current element has a name that is equal to parameter val
   */
  public boolean matchObjectName(String val) {
    if (currentIndex >= 0) {
      return ((IdlObject)items.elementAt(currentIndex)).getObjectName().equals(val);
    }
    return false;
  }

  /**
   * an enumeration has no value of its own -- always null
   */
  public String getObjectValue() {
    return null;
  }

  /**
   * get objectIndex pointer -- used for fixing infostructure of enumeration
   */
  public int getObjectIndex() {
    return currentIndex;
  }

  /**
   * common derived property interface for all object enumerations
   */
  public String getObjectType() {
    return "objectEnumeration";
  }

  /**
   * common derived property interface for all object enumerations
   */
  public String getObjectName() {
    return "objectEnumeration";
  }

  /**
   * set user defined loop value
   */
  public void setObjectLoopValue(int val) {
    objectLoopValue = val;
  }

  /**
   * returns user set loop value -- used in structure generation to keep track of
   * current loop number in 0..n form
   */
  public int getObjectLoopValue() {
    return objectLoopValue;
  }

  /**
   * number of elements in the enumeration
   */
  public int size() {
    return items.size();
  }

  public void clear() {
    items.clear();
  }
  
  /**
   * element level insertion
   */
  public void addElement(IdlObject object) {
    items.addElement(object);
  }

  /**
   * element level insertion -- immediate select for processing created element
   */
  public void addElementMakeCurrent(IdlObject object) {
    items.addElement(object);
    // indexOf finds the first occurrence, so adding an object that is already present makes the
    // earlier copy current.
    currentIndex = indexOf(object);
    setObjectLoopValue(currentIndex);
  }

  /**
   * index of parameter object:  return -1 if not found
   */
  public int indexOf(IdlObject object) {
    return items.indexOf(object);
  }

  /**
   * retrieve element at parameter index
   */
  public IdlObject elementAt(int index) {
    return (IdlObject)items.elementAt(index);
  }

  /**
   * object to remove from the collection
   */
  public void removeElement(IdlObject object) {
    items.removeElement(object);
  }

  /**
   * find objects of parameter type within collection of items
   */
  public IdlObjectEnumeration getContaineeByType(String name) {
    IdlObject child = currentElement();
    if (child != null) return child.getContaineeByType(name);
    return null;
  }
  
  /**
   * hidden reference to current element collection
   */
  private Vector items;
  /**
   * current element index in the collection
   */
  private int currentIndex;
  /**
   * user defined value for objects position number in collection
   */
  private int objectLoopValue;

  /**
   * copy constructor -- copies the item list of the given enumeration
   */
  public IdlObjectEnumeration(IdlObjectEnumeration en) {
    resetIndex();
    // Copies the element references only, so later changes to either list do not show in the
    // other, and the copy's index starts at -1.
    items = new Vector(en.items.size());
    for (int i = 0; i < en.items.size(); i++) {
      items.addElement(en.items.elementAt(i));
    }
  } 

  /**
   * wraps the given vector without copying it
   */
  public IdlObjectEnumeration(Vector vect) {
    resetIndex();
    // Changes to the vector show through this enumeration and back again.
    items = vect;
  }

  /**
   * default constructor
   */
  public IdlObjectEnumeration() {
    resetIndex();
    items = new Vector();
  }



}
