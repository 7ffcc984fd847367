/*
 * Tracks the primary-key fields of the entity bean that is this node's parent. Field added,
 * changed or removed events each rebuild the key list with setKeys. setKeys scans the parent's
 * fields for entity fields flagged as primary key that are not CMR fields, then fires this node's
 * change event. The key counts as a single field when exactly one key field exists and it is
 * either non-primitive or marked wrapped. getPrimaryKeyString then yields that field's type;
 * otherwise it yields this node's name, or "void" when there are no keys.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtPrimaryKey;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class JbEmtPrimaryKey extends JbEmtNode implements EmtPrimaryKey {

  private ArrayList keys = null;
  private boolean wrappedField;

  public void emtEntityFieldChanged(EmtEvent e) {
    setKeys();
  }

  public void emtEntityFieldRemoved(EmtEvent e) {
    setKeys();
  }

  public void emtEntityFieldAdded(EmtEvent e) {
    setKeys();
  }

  public void fire() {
    fire(1400);
  }

  public boolean exists() {
    if (keys == null) {
      return false;
    }
    else {
      return true;
    }
  }

  protected boolean isPrimitive(String type) {
    if (type != null &&
        (type.equals("boolean") ||
         type.equals("byte") ||
         type.equals("char") ||
         type.equals("short") ||
         type.equals("int") ||
         type.equals("long") ||
         type.equals("float") ||
         type.equals("double"))) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Example: one int key field with wrappedField false gives the node's name, and with
   * wrappedField true gives "int". No key fields give "void".
   */
  public String getPrimaryKeyString() {
    if (exists()) {
      if (isField()) {
        return getFieldType();
      }
      else {
        return name;
      }
    }
    else {
      return "void";
    }
  }

  public String getFieldType() {
    if (isField()) {
      return ( (EmtField) keys.get(0)).getType();
    }
    else {
      return null;
    }
  }

  public String getFieldName() {
    if (isField()) {
      return ( (EmtField) keys.get(0)).getName();
    }
    else {
      return null;
    }
  }

  /**
   * Only a single key field can qualify, so two or more key fields always make this false.
   */
  public boolean isField() {
    if (!exists()) {
      return false;
    }
    if (keys.size() == 1) {
      if (isPrimitive( ( (EmtField) keys.get(0)).getType()) && !wrappedField) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Requires the parent to be an EmtEntityBean because of the cast. With no parent it does nothing
   * and fires nothing.
   */
  public void setKeys()  {
    if (parentNode != null) {
      // Reset first so that when no field qualifies, keys stays null and exists() reports false.
      keys = null;
      AbstractList fields = ( (EmtEntityBean) parentNode).getFields();
      if (fields != null) {
        for (Iterator it = fields.iterator(); it.hasNext(); ) {
          EmtField field = (EmtField) it.next();
          if (field instanceof EmtEntityField &&
              ( (EmtEntityField) field).isPrimaryKey() &&
              !( (EmtEntityField) field).isCmrField()) {
            addKey( (EmtEntityField) field);
          }
        }
      }
      fire();
    }
  }

  public ArrayList getKeys() {
    return keys;
  }

  /**
   * Appends without a duplicate check or an event; setKeys fires once after all keys are added.
   */
  public void addKey(EmtEntityField key) {
    if (keys == null) {
      keys = new ArrayList(2);
    }
    keys.add(key);
  }

  public boolean isWrappedField() {
    return wrappedField;
  }

  /**
   * Fires only when the flag actually changes, since it alters the result of isField and
   * getPrimaryKeyString.
   */
  public void isWrappedField(boolean b) {
    if (b == wrappedField) {
      return;
    }
    wrappedField = b;
    fire();
  }

  public JbEmtPrimaryKey(String name) throws EmtException {
    super(name);
    wrappedField = false;
  }
}
