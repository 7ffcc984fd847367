/*
 * Event-source entry built from an event set and a read method; its name, display name and short
 * description all come from the read method's name. It reports no type, descriptor, write method
 * or component, and its setters do nothing.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtEventSet;
import com.borland.jbuilder.cmt.CmtEventSource;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

public class JbEvent implements CmtEventSource {

  /**
   * Editor and transducer each return a new JbEventPropertyEditor on every call.
   */
  public PropertyEditor getEditor() {
    return new JbEventPropertyEditor();
  }

  public PropertyEditor getTransducer() {
    return new JbEventPropertyEditor();
  }

  public boolean isConstrained() {
    return false;
  }

  public boolean isBound() {
    return false;
  }

  public JotMethod getWriteMethod() {
    return null;
  }

  public void setWritable(boolean newWritable) {
  }

  public boolean isWritable() {
    return true;
  }

  public JotMethod getReadMethod() {
    return readMethod;
  }

  public void setReadable(boolean newReadable) {
  }

  public boolean isReadable() {
    return true;
  }


  public void setType(JotClass newType) {
  }

  public JotClass getType() {
    return null;
  }

  public PropertyDescriptor getDescriptor() {
    return null;
  }

  public CmtEventSet getSet() {
    return eventSet;
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isExpert() {
    return false;
  }

  public String getShortDescription() {
    return getName();
  }

  public String getDisplayName() {
    return getName();
  }

  public void setName(String newName) {
  }

  /**
   * Relies on the readMethod supplied to the constructor, which is not checked for null.
   */
  public String getName() {
    return readMethod.getName();
  }

  public CmtComponent getComponent() {
    return null;
  }

  JbEventSet eventSet;

  JotMethod readMethod;

  /**
   * Both arguments are stored as given; getSet returns eventSet and getReadMethod returns
   * readMethod.
   */
  public JbEvent(JbEventSet eventSet, JotMethod readMethod) {
    this.eventSet = eventSet;
    this.readMethod = readMethod;
  }


}
