/*
 * Models one event set of a component: its listener interface, its add and remove listener
 * methods, the matching adapter class if any, and the events derived from the listener's methods.
 * Instances come from a persisted stream, from a JavaBeans EventSetDescriptor, or from a name,
 * with listener methods registered later through registerListenerMethod. The events list and the
 * name map are filled lazily by loadListeners on the first query. write emits the fields in the
 * order the stream constructor reads them.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtEvent;
import com.borland.jbuilder.cmt.CmtEventSet;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotType;

import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

public class JbEventSet extends JbFeature implements CmtEventSet {

  JbProperty property;
  HashMap eventsByName;
  ArrayList events;
  JotClass adapterClass;
  JotClass listenerClass;
  JotClass listenerType;
  JotMethod removeListenerMethod;
  JotMethod addListenerMethod;
  boolean unicast;
  /**
   * Adapter style already chosen for this event set. -1 means unknown, and JbEventAdapter then
   * infers the style from the adapters' settings.
   */
  int adapterType = -1;

  /**
   * Looked up on first need and shared by all instances; JbEventAdapter also fills and reads
   * eventObjectClass.
   */
  static JotClass eventListenerClass;
  static JotClass eventObjectClass;
  static final String EVENT_SET_NAME = "EventSet";
  static final String REMOVE_PREFIX = "remove";
  static final String SET_PREFIX = "set";
  static final String ADD_PREFIX = "add";
  static final String ADAPTER_SUFFIX = "Adapter";
  static final String LISTENER_SUFFIX = "Listener";

  /**
   * Derives the event set name from a listener registration method, or returns null when the
   * method doesn't qualify. It must return void and take one interface parameter assignable to
   * EventListener, or to Object for the two MIDP set methods. Examples: addActionListener gives
   * action, removeKeyListener gives key, and setCommandListener gives command.
   */
  public static String extractName(CmtComponents comps, JotMethod m,
                                   boolean checkPublic) {
    // Masking with STATIC and PUBLIC and requiring exactly PUBLIC rejects static and non-public
    // methods.
    if (checkPublic && (m.getModifiers() & (Modifier.STATIC + Modifier.PUBLIC)) !=
        Modifier.PUBLIC)
      return null;
    String name = m.getName();
    if ((m != null) && (name.length() > 3)) {  //At least 3 letters apply to add,set, or remove
      JotType returnType = m.getReturnType();
      if ((returnType == null) ||
          !returnType.getName().equals("void")
          )
        return null;
      JotParameter[] formals = m.getParameters();
      if (formals.length != 1)
        return null;

      // The base listener class is chosen on each call from the method name; only EventListener
      // is cached statically.
      JotClass baseClass;
      /**
       * Some MIDP listener interfaces don't extend EventListener, so
       * Object is used as the parent interface for their set methods.
       */
      if (name.equals("setCommandListener") ||
          name.equals("setItemStateListener")) {
        baseClass = comps.getPackages().getClass("java.lang.Object",
          1);

      }
      else {
        if (eventListenerClass == null)
          eventListenerClass = comps.getPackages().getClass(
            "java.util.EventListener",
            1);
        baseClass = eventListenerClass;
      }
      JotClass listenerClass = formals[0].getType().getJotClass();
      if ((listenerClass == null) || (baseClass == null))
        return null;
      if (!listenerClass.isInterface() ||
          !baseClass.isAssignableFrom(listenerClass))
        return null;
      // A set prefix is accepted only in the MIDP case, where the base class is Object; for an
      // ordinary listener, setFooListener returns null.
      if ((name.startsWith(ADD_PREFIX)) ||
          ((name.startsWith(SET_PREFIX)) && // a kluge for Midp lcdui classes
           baseClass.getName().endsWith("Object"))) {
        name = name.substring(3);
      }
      else if (name.startsWith(REMOVE_PREFIX)) {
        name = name.substring(6);
      }
      else
        return null;
      // Text from the first Listener onward is dropped, so addListener leaves an empty name and
      // returns null.
      int i = name.indexOf(LISTENER_SUFFIX);
      if (i >= 0)
        name = name.substring(0, i);

      if (name.length() == 0)
        return null;
      return Introspector.decapitalize(name);
    }
    return null;
  }

  /**
   * Creates one JbEvent per listener method whose declaring type is an interface extending
   * EventListener, in getMethods order. lcdui listener types are handed to loadLcduiListeners
   * instead.
   */
  void loadListeners() {
    if (listenerType.getName().startsWith("javax.microedition.lcdui")) {
      loadLcduiListeners();
      return;
    }
    if (JbEventSet.eventObjectClass == null)
      JbEventSet.eventObjectClass = super.component.components.getPackages().getClass(
        "java.util.EventObject", 1);
    if (eventListenerClass == null)
      eventListenerClass = super.component.components.getPackages().getClass(
        "java.util.EventListener", 1);
    events = new ArrayList();
    eventsByName = new HashMap();
    JotMethod m[] = listenerType.getMethods();
    for (int i = 0; i < m.length; i++) {
      JotClass nodeClazz = m[i].getDeclaringClass();
      if (nodeClazz.isInterface() &&
          eventListenerClass.isAssignableFrom(nodeClazz)) {
        JbEvent e = new JbEvent(this, m[i]);
        events.add(e);
        eventsByName.put(e.getName(), e);
      }
    }
  }

  /**
   * Loads the events of the MIDP lcdui listener types.
   */
  private void loadLcduiListeners() {
    // Only CommandListener and ItemStateListener are recognized; the recognized type, looked up
    // again by name, is the base that declaring interfaces must extend.
    String typeName = listenerType.getName();
    JotClass superListener = null;
    if (typeName.equals("javax.microedition.lcdui.CommandListener")) {
      superListener = super.component.components.getPackages().getClass(
        "javax.microedition.lcdui.CommandListener",
        1);
    }
    else if (typeName.equals("javax.microedition.lcdui.ItemStateListener")) {
      superListener = super.component.components.getPackages().getClass(
        "javax.microedition.lcdui.ItemStateListener",
        1);
    }
    events = new ArrayList();
    eventsByName = new HashMap();
    if (superListener != null) {
      JotMethod m[] = listenerType.getMethods();
      for (int i = 0; i < m.length; i++) {
        JotClass nodeClazz = m[i].getDeclaringClass();
        if (nodeClazz.isInterface() &&
            superListener.isAssignableFrom(nodeClazz)) {
          JbEvent e = new JbEvent(this, m[i]);
          events.add(e);
          eventsByName.put(e.getName(), e);
        }
      }
    }
  }

  /**
   * An lcdui type that is not recognized is loaded with no events.
   */
  int getEventCount() {
    if (eventsByName == null)
      loadListeners();
    return events.size();
  }

  /**
   * Position in events, which is also the index into JbEventAdapter settings; -1 when the event is
   * not in this set.
   */
  int indexOfEvent(JbEvent e) {
    if (eventsByName == null)
      loadListeners();
    return events.indexOf(e);
  }

  public CmtEvent getEvent(String eventName) {
    if (eventsByName == null)
      loadListeners();
    // Null for an unknown event name.
    return (JbEvent) eventsByName.get(eventName);
  }

  public CmtEvent[] getEvents() {
    if (events == null)
      loadListeners();
    JbEvent e[] = new JbEvent[events.size()];
    return (CmtEvent[]) events.toArray(e);
  }

  public void setUnicast(boolean unicast) {
  }

  /**
   * Always false; the unicast field is only read from and written to the stream.
   */
  public boolean isUnicast() {
    return false;
  }

  boolean hasAddAndRemoveMethods() {
    return (addListenerMethod != null) && (removeListenerMethod != null);
  }

  /**
   * Records m as the add method when its name starts with add, otherwise as the remove method. The
   * first registration sets the listener type from m's single parameter, and the first add method
   * creates the backing property. Once both methods are known, the adapter class is looked up.
   */
  void registerListenerMethod(JotMethod m) {
    if (m.getName().startsWith(ADD_PREFIX))
      addListenerMethod = m;
    else
      removeListenerMethod = m;
    if (listenerClass == null)
      setListenerType(m.getParameters() [0].getType().getJotClass());
    if ((property == null) && (addListenerMethod != null)) {
      property = new JbProperty(super.component, super.name + "<es>",
                                    listenerClass, addListenerMethod);
    }
    if ( ( (addListenerMethod != null)) &&
        (removeListenerMethod != null))
      findAdapterClass();
  }

  public JotMethod getRemoveListenerMethod() {
    return removeListenerMethod;
  }

  public JotMethod getAddListenerMethod() {
    return addListenerMethod;
  }

  /**
   * One read method per event, in event order.
   */
  public JotMethod[] getListenerMethods() {
    if (events == null)
      loadListeners();
    int n = events.size();
    JotMethod[] m = new JotMethod[n];
    for (int i = 0; i < n; i++) {
      m[i] = ( (JbEvent) events.get(i)).readMethod;
    }
    return m;
  }

  /**
   * Sets both listenerType and listenerClass, which the rest of the class treats as the same
   * class.
   */
  public void setListenerType(JotClass listenerClass) {
    listenerType = listenerClass;
    this.listenerClass = listenerClass;
  }

  public JotClass getListenerType() {
    return listenerType;
  }

  /**
   * Builds the adapter name from everything before the first Listener plus Adapter;
   * java.awt.event.MouseListener gives java.awt.event.MouseAdapter.
   */
  void findAdapterClass() {
    String name = listenerType.getName();
    int i = name.indexOf(LISTENER_SUFFIX);
    if (i >= 0)
      name = name.substring(0, i);
    name = name + ADAPTER_SUFFIX;
    adapterClass = super.component.components.getPackages().getClass(name, 1);
  }

  void write(PrintStream ps) throws IOException {
    super.write(ps);
    writeUnquoted(ps, this.listenerClass.getName());
    writeFlag(ps, unicast);
    writeUnquoted(ps, addListenerMethod.getName());
    writeUnquoted(ps, removeListenerMethod.getName());
    ps.println();
  }

  /**
   * Resolves the listener class by name, and the add and remove methods on the component's source
   * type as methods taking the listener as their only parameter.
   */
  public JbEventSet(JbComponent c, StreamTokenizer st) throws IOException {
    super(c, st);
    String listenerName = readString(st);
    unicast = readFlag(st);
    String addMethodName = readString(st);
    String removeMethodName = readString(st);
    listenerType = c.components.getPackages().getClass(listenerName, 1);
    listenerClass = listenerType;
    addListenerMethod = c.sourceType.getMethod(addMethodName,
                                           new JotClass[] {listenerType});
    removeListenerMethod = c.sourceType.getMethod(removeMethodName,
        new JotClass[] {listenerType});
    property = new JbProperty(c, super.name + "<es>", listenerClass,
                              addListenerMethod);
    findAdapterClass();
  }

  /**
   * Maps the descriptor's reflective listener type and methods to source-model classes and methods
   * by name.
   */
  public JbEventSet(JbComponent c, EventSetDescriptor ed) {
    super(c, ed);
    super.component = c;
    super.name = ed.getName();
    listenerType = c.components.getPackages().getClass(ed.getListenerType().getName(),
                                                  1);
    listenerClass = listenerType;
    Method addMethod = ed.getAddListenerMethod();
    addListenerMethod = c.sourceType.getMethod(addMethod.getName(),
        new JotClass[] {listenerType});
    Method removeMethod = ed.getRemoveListenerMethod();
    removeListenerMethod = c.sourceType.getMethod(removeMethod.getName(),
        new JotClass[] {listenerType});
    property = new JbProperty(c, super.name + "<es>", listenerType,
                              addListenerMethod);
    findAdapterClass();
  }

  /**
   * Listener type, methods and property stay unset until registerListenerMethod supplies them.
   */
  public JbEventSet(JbComponent c, String name) {
    super(c, name);
  }

}
