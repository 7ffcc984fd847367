/*
 * Provides the shared behavior of read-only element tree nodes. Each node holds its parent and an
 * optional subcomponent, and lazily caches its file, name and scoped name. setSubcomponent keeps
 * the file's propertyStore registry in step with the node, so the parent chain must already reach
 * the file when a subcomponent is set; the constructor assigns parent first for that reason.
 * initProperties builds property states from descriptors and seeds them with values saved on the
 * subcomponent. Mutators either throw IllegalAccessException or do nothing, and source-position
 * queries return zero or null.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cot.CotElement;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotModule;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotSourceElement;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.dm.accessors.PropertyAccessorManager;
import com.borland.jbuilder.cot.dm.accessors.PropertyState;
import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.primetime.util.FastStringBuffer;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base class for readonly COT source elements.  Not thread safe.
 *
 */
class DMElement implements CotElement {

  DMElement parent;
  CmtSubcomponent subcomponent;
  CmtMethodSource initMethod;
  String name;
  String scopedName;
  CotHintContainer hintContainer;
  PropertyState[] propertyStates;

  Object[] userData;
  DMFile file;

  static final String ENTITY_SUFFIX = "Entity";
  static final String FALSE_VALUE = "false";
  static final String VISIBLE_VALUE = "visible";

  static final String EXCEPTION_TYPE = "dm::DataModelException";
  static final String VALUE_STATUS_TYPE = "dm::ValueStatus";
  static final String CHANGE_OPS_TYPE = "dm::ChangeOps";
  static final String AUTHENTICATION_TYPE = "dm::Authentication";

  /**
   * Strips a trailing "Entity" or else appends "Row", so "CustomerEntity" gives "Customer" and
   * "Order" gives "OrderRow".
   */
  static final String toRowName(String entityName) {
    if (entityName.endsWith(ENTITY_SUFFIX))
      return entityName.substring(0, entityName.length() - ENTITY_SUFFIX.length());
    return entityName + "Row";
  }

  static final String toRowsName(String rowName) {
    return rowName + "Rows";
  }

  /**
   * For example "long" gives "sequence<long>".
   */
  static final String toSequenceType(String type) {
    return "sequence<" + type + ">";
  }

  /**
   * Only the first character changes, so "name" gives "Name". An empty string makes charAt(0)
   * throw StringIndexOutOfBoundsException.
   */
  static final String capitalize(String name) {
    if (Character.isLowerCase(name.charAt(0))) {
      FastStringBuffer sb = new FastStringBuffer(name);
      sb.setCharAt(0, Character.toUpperCase(name.charAt(0)));
      return sb.toString();
    }
    else
      return name;
  }

  /**
   * Mirrors capitalize, so "Name" gives "name". Empty input throws in the same way.
   */
  static final String decapitalize(String name) {
    if (Character.isUpperCase(name.charAt(0))) {
      FastStringBuffer sb = new FastStringBuffer(name);
      sb.setCharAt(0, Character.toLowerCase(name.charAt(0)));
      return sb.toString();
    }
    else
      return name;
  }

  void initProperties(PropertyDescriptor[] propertyDescriptors) {
    DMHintContainer hintContainer = new DMHintContainer(this);
    initPropertyStates(propertyDescriptors, hintContainer);
  }

  /**
   * Each descriptor yields one PropertyState bound to the live instance, which is null when there
   * is no subcomponent. If the subcomponent has saved a state under the same property name, that
   * value is copied in with false as the second argument.
   */
  void initPropertyStates(PropertyDescriptor[] propertyDescriptors, CotHintContainer hintContainer) {
    PropertyAccessorManager manager = getFile().accessorManager;
    this.hintContainer = hintContainer;

    Object liveInstance =
    (subcomponent != null) ? subcomponent.getLiveInstance() : null;
    int n = propertyDescriptors.length;
    this.propertyStates = new PropertyState[n];
    for (int i = 0; i < n; i++) {
      propertyStates[i] = new PropertyState(propertyDescriptors[i], hintContainer, liveInstance, manager);
      if (subcomponent != null) {
        JbPropertyState psaved = (JbPropertyState) subcomponent.getPropertyState(propertyDescriptors[i].getName());
        if (psaved != null) {
          propertyStates[i].setValue(psaved.getValue(), false);
        }
      }
    }
  }

  /**
   * Removes any hint with the same name before adding, so names are not duplicated. This does
   * nothing before initPropertyStates has set a container, and an IllegalAccessException from the
   * container is swallowed.
   */
  void setHintValue(String hintName, String hintValue) {
    if (hintContainer != null) {
      try {
        CotHint existingHint = hintContainer.getHint(hintName);
        if (existingHint != null)
          hintContainer.removeHint(existingHint);
        hintContainer.addHint(null, false, hintName, hintValue);
      }
      catch (IllegalAccessException e) {
      }
    }
  }

  // Walks up to the outermost enclosing file element.
  DMFile getFile() {
    // The walk does not stop at the first match, so the outermost CotFile in the chain wins. A
    // found file is cached; if none is found, the field stays null and the walk repeats on the
    // next call.
    if (file == null) {
      DMElement element = this;
      while (element != null) {
        // This assumes every CotFile in the chain is a DMFile; otherwise the cast throws
        // ClassCastException.
        if (element instanceof CotFile)
          file = (DMFile) element;
        element = element.parent;
      }
    }
    return file;
  }

  CmtComponent getComponent() {
    return getFile().component;
  }

  CmtMethodSource getInitMethod() {
    // Fetched from the file's component on first use and cached afterwards.
    if (initMethod == null)
      initMethod = ((CmtComponentSource)getComponent()).getInitMethod(null);
    return initMethod;
  }

  void setSubcomponent(CmtSubcomponent subcomponent) {
    // The old subcomponent is unregistered first, so its name and live instance no longer resolve
    // to this element.
    if (this.subcomponent != null) {
      DMFile file = getFile();
      file.propertyStore.removeSubcomponent(this.subcomponent);
    }
    this.subcomponent = subcomponent;
    if (subcomponent != null) {
      DMFile file = getFile();
      file.propertyStore.putElement(subcomponent, this);
    }
  }

  CmtSubcomponent getSubcomponent() {
    return subcomponent;
  }

  public String getName() {
    // Cached on first read, so a later rename of the subcomponent is not seen. It stays null while
    // there is no subcomponent.
    if (name == null && subcomponent != null)
      name = subcomponent.getName();
    return name;
  }

  public String getScopedName() {
    // Collects the names of enclosing modules and interfaces, outermost first, and skips any other
    // ancestor, giving for example "::Mod::Iface::Name". The result is cached, so later changes to
    // names or parents are not reflected.
    if (scopedName == null) {
      LinkedList moduleList = new LinkedList();
      moduleList.addFirst(getName());
      DMElement element = parent;
      while (element != null) {
        if (element instanceof CotModule || element instanceof CotInterface)
          moduleList.addFirst(((CotType) element).getName());
        element = element.parent;
      }
      FastStringBuffer buffer = new FastStringBuffer();
      for (Iterator i = moduleList.iterator(); i.hasNext();) {
        buffer.append("::");
        buffer.append((String) i.next());
      }
      scopedName = buffer.toString();
    }
    return scopedName;
  }

  public String getPragmaName() {
    return getScopedName();
  }

  public void setName(String name) throws IllegalAccessException {
    throw new IllegalAccessException(ErrorMessages.getMessage(1));
  }

  public void setVersion(String version) throws IllegalAccessException {
    throw new IllegalAccessException(ErrorMessages.getMessage(1));
  }

  public String getVersion() {
    return "1.0";
  }

  public void setRepositoryId(String repositoryId) throws IllegalAccessException {
    throw new IllegalAccessException(ErrorMessages.getMessage(1));
  }

  public String getRepositoryId() {
    // Built from the scoped name and the fixed version, so it changes only when the scoped name
    // does.
    return CotNames.getDefaultRepositoryId(getScopedName(), "", getVersion());
  }

  public CotSourceElement getParent() {
    return null;
  }

  public int getStartPosition() {
    return 0;
  }

  public int getEndPosition() {
    return 0;
  }

  public String getText() {
    return null;
  }

  public void setModified(boolean b) {
  }

  public boolean isModified() {
    return false;
  }

  public void setText(String text) {
  }

  public CotFilePosition getFilePosition() {
    return null;
  }

  public CotHint getHint(String hintName) {
    return (hintContainer != null) ? hintContainer.getHint(hintName) : null;
  }

  public CotHint[] getHints() {
    // Returns a fresh empty array rather than null when there is no container.
    return (hintContainer != null) ? hintContainer.getHints() : new CotHint[0];
  }

  public void removeHint(CotHint hint) {
  }

  /**
   * Outside callers cannot add hints; only setHintValue changes them.
   */
  public CotHint addHint(CotMarker marker, boolean before, String name, String value) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData, key);
  }

  public void addUserData(Object key, Object value) {
    userData = UserDataCollector.add(userData, key, value);
  }

  public CotType getDeclaringType() {
    // Only a DeclaredTypeElement parent counts as a declaring type; any other parent yields null.
    return (parent instanceof DeclaredTypeElement) ? (DeclaredTypeElement) parent : null;
  }

  DMElement(DMElement parent, CmtSubcomponent subcomponent) {
    // parent must be set before setSubcomponent, because that call reaches the registry through
    // getFile and the parent chain.
    this.parent = parent;
    setSubcomponent(subcomponent);
  }
}
