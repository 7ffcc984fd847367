/*
 * Models where a child component sits in its container as an editable pseudo-property named
 * "<Bconstraints>", backed by the container's add-style method call in the init method's source
 * model. The constructors either find an existing add, addTab, insertTab or setViewportView call
 * that places the containee, parse a given call, or create a new add(containee, null) call. The
 * constraint is held twice: as source text in valueArgument inside methodCall, and as a cached
 * object in value. Setters rewrite the argument, fire a change on the containee, and then reapply
 * the constraint to the live container through updateLayoutManager.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyEditor2;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotSourceFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class NodeAddCall implements CmtProperty, CmtPropertyState {
  /**
   * The argument of methodCall that holds the constraint source; replaced on each rewrite, and
   * null when the call has no argument at argumentIndex.
   */
  CmtValue valueArgument;
  JotClass type;
  ModelNode modelNode;
  CmtMethodCall methodCall;
  PropertyEditor editor;
  /**
   * Cached constraint object; getValue evaluates it from valueArgument against type while it is
   * null.
   */
  private Object value;
  CmtSubcomponent container;
  CmtSubcomponent containee;
  CmtMethodCall addCall;
  /**
   * Position of the constraint in the call: 1 for add(containee, constraint), 0 for
   * add(constraint, containee) and for tab calls, where the title comes first.
   */
  int argumentIndex = 1;

  static final boolean debug = false;
  static final String NODE_NAME_PREFIX = "NodeAdd";

  /**
   * Not backed by a bean property: getDescriptor, getReadMethod and getWriteMethod all return
   * null.
   */
  public boolean isPseudoPropertyState() {
    return true;
  }

  public boolean isReadOnly() {
    return false;
  }

  public String toString() {
    return String.valueOf(addCall);
  }

  public PropertyEditor getEditor() {
    return editor;
  }

  /**
   * The event is fired by the containee, not the container, under the fixed name "<Bconstraints>".
   */
  protected void firePropertyChange(Object oldValue, Object newValue) {
    containee.firePropertyChange(getName(), oldValue, newValue);
  }

  public void triggerPropertyChange() {
    firePropertyChange(null, value);
  }

  public void reset() {
  }

  public boolean isDefault() {
    return false;
  }

  public void setValueSource(String source){
     // The replacement argument is created while the old one is still in the call, and only then
     // is the old one removed. The value is then re-evaluated against type, broadcast, and pushed
     // to the live layout.
     CmtValue quake = methodCall.addArgument(valueArgument, false, source);
     methodCall.removeArgument(valueArgument);
     valueArgument = quake;

     Object oldValue = value;
     value = valueArgument.getValue(type);
     firePropertyChange(oldValue, value);
     updateLayoutManager();
  }

  public String getValueSource() {
    return valueArgument.getText();
  }

  /**
   * With an editor, the text goes through setValue, which regenerates source from the editor.
   * Without one, the text becomes the argument source directly, and no change event fires and the
   * live layout is left untouched.
   */
  public void setValueText(String valueText) {
    PropertyEditor ed = getEditor();
    if (ed != null) {
      ed.setAsText(valueText);
      value = ed.getValue();
      setValue(value);
    }
    else {
      methodCall.removeArgument(valueArgument);
      // null is passed here because the old argument has already been removed from the call.
      valueArgument = methodCall.addArgument(null, false, valueText);
      value = valueArgument.getValue(type);
    }
  }

  /**
   * Prefers the editor's text rendering of the cached value; otherwise returns the raw source, or
   * null when there is no constraint argument.
   */
  public String getValueText() {
    PropertyEditor ed = getEditor();
    if (ed != null) {
      ed.setValue(value);
      return ed.getAsText();
    }
    else
      return valueArgument != null ? valueArgument.getText() : null;
  }

  /**
   * Reapplies the current constraint to the live component inside the live container, choosing the
   * path by the layout type and the container class.
   */
  public void updateLayoutManager() {
    Object set = getValue();
    Container liveContainer = container.getAsContainer();
    Component co = modelNode.getLiveComponent();
    LayoutManager layout = liveContainer.getLayout();

    if (layout instanceof LayoutManager2) {

      // The component is removed first so the layout never holds it under both the old and the new
      // constraint. For BorderLayout with a null constraint it stays removed and is not re-added.
      layout.removeLayoutComponent(co);
      if (layout instanceof CardLayout) {
        if (set instanceof String) {
          ((CardLayout)layout).addLayoutComponent(co, set);
          // show the card again if it is the first one in the container
          Component[] comps = liveContainer.getComponents();
          // Example: if co is comps[0] and set is "card1", show(liveContainer, "card1") makes that
          // card visible again after re-adding.
          if (comps.length > 0 && comps[0] == co)
            ((CardLayout)layout).show(liveContainer, (String)set);
        } else {// no card name set, fall back to the property name
          ((CardLayout)layout).addLayoutComponent(co, getName());
        }
      }
      else if (layout instanceof BorderLayout && set == null)
        ;
      else
        ((LayoutManager2)layout).addLayoutComponent(co, set);
    }
    else {
      // For tabbed panes the constraint is the tab title; a non-String value fails the cast and
      // the exception is swallowed.
      if (liveContainer instanceof JTabbedPane) {
        try {
          int index = ((JTabbedPane)liveContainer).indexOfComponent(co);
          if (index >= 0)
            ((JTabbedPane)liveContainer).setTitleAt(index, (String)set);
          liveContainer.invalidate();
        }
        catch (Exception ex) { ; }
      }
      else {

        // A plain LayoutManager only knows name-based constraints, so a String value uses
        // addLayoutComponent(String, Component).
        if (set instanceof String) {
          layout.removeLayoutComponent(co);
          layout.addLayoutComponent((String)set, co);
        }
        else {
          // Any other value is applied by re-adding through the container at the component's
          // current index, so it keeps its place among its siblings. It is appended if it is not
          // found.
          Component comps[] = liveContainer.getComponents();
          int inserti = -1;
          for (int i = 0;i < comps.length && inserti < 0;i++) {
            if (comps[i] == co)
              inserti = i;
          }
          if (inserti >= 0)
            liveContainer.add(co, set, inserti);
          else
            liveContainer.add(co, set);
        }
      }
    }
    // Invalidating marks the component for layout on the next validate.
    co.invalidate();
  }

  public void setValue(Object newValue) {
    setValue(newValue, true);
  }

  public void setValue(Object newValue, boolean update) {

    PropertyEditor ed = getEditor();
    // Acts only on a real change: same reference, or an equal non-null value, does nothing.
    // Example: old "North" and new "North" leave the source untouched.
    if (newValue != value
        || (value != null && !value.equals(newValue))) {
      if (ed != null) {
        // The editor sees this state while it produces getJavaInitializationString, and the state
        // is cleared again afterwards.
        if (ed instanceof CmtPropertyEditor)
          ((CmtPropertyEditor)ed).setPropertyState(this);
        if (ed instanceof CmtPropertyEditor2)
          ((CmtPropertyEditor) ed).setPropertyState(this);
        ed.setValue(newValue);
        CmtValue quake =
            methodCall.addArgument(valueArgument, false,
                                   ed.getJavaInitializationString());
        methodCall.removeArgument(valueArgument);
        valueArgument = quake;
        if (ed instanceof CmtPropertyEditor)
          ((CmtPropertyEditor)ed).setPropertyState(null);
      }

      Object oldValue = value;
      value = newValue;
      firePropertyChange(oldValue, value);
      // Passing false updates the source and listeners without touching the live container.
      if (update)
        updateLayoutManager();
    }
  }

  public void setDefaultValue(Object value) { ; }

  public Object getValue() {

    // If evaluation yields null, it is attempted again on every call while the argument exists.
    if (value == null) {
      if (valueArgument != null)
        synchronized (this) {
          value = valueArgument.getValue(type);
        }
    }
    return value;
  }

  public CmtPropertySetting getPropertySetting() {
    return null;
  }

  public CmtProperty getProperty() {
    return this;
  }

  public CmtSubcomponent getSubcomponent() {
    return containee;
  }

  public boolean isConstrained() {
    return false;
  }

  public boolean isBound() {
    return false;
  }

  public boolean isEventRegistration() {
    return false;
  }

  public JotMethod getWriteMethod() {
    return null;
  }

  public boolean isWritable() {
    return true;
  }

  public JotMethod getReadMethod() {
    return null;
  }

  public boolean isReadable() {
    return true;
  }

  /**
   * Moves the live component to the given index in its container.
   * Returns true if the position was different.
   */
  public boolean setPosition(int index) {
    Component assoc = modelNode.getLiveComponent();
    // Index -1 from getPosition means the component is not yet a child, so any requested index
    // counts as a move.
    int oldIndex = getPosition();

    if (oldIndex != index) {
      Object value = getValue();
      Container liveContainer = container.getAsContainer();
      // A split pane child that is already placed is never moved; false is returned.
      if (liveContainer instanceof JSplitPane && oldIndex != -1) {
        return false;
      }
      else {
        LayoutManager layout = liveContainer.getLayout();
        if (assoc != null) {
          if (liveContainer instanceof JTabbedPane) {
            // The tab's current icon and title are read before removal so the reinserted tab keeps
            // them. The constraint value is used only when the component has no tab yet.
            Icon iconAt =
                value instanceof Icon ? (Icon)value : (Icon)null;
            String titleAt =
                value instanceof String ? (String)value : (String)null;
            try {
              int inserti = ((JTabbedPane)liveContainer).indexOfComponent(assoc);
              if (inserti >= 0) {
                iconAt = ((JTabbedPane)liveContainer).getIconAt(inserti);
                titleAt = ((JTabbedPane)liveContainer).getTitleAt(inserti);
                ((JTabbedPane)liveContainer).removeTabAt(inserti);
              }
            }
            catch (Exception ex) {
              ;
            }
            ((JTabbedPane)liveContainer).insertTab(titleAt, iconAt, assoc, null,
                                                index);

          }
          else {
            if (layout instanceof CardLayout) {
              // CardLayout requires a name, so a non-String constraint is replaced by the
              // containee's name.
              if (!(value instanceof String))
                value = containee.getName();
              liveContainer.add(assoc, value, index);

            }
            else {
              // The old slot is removed by index before inserting at the new one.
              if (oldIndex >= 0)
                liveContainer.remove(oldIndex);
              liveContainer.add(assoc, value, index);
            }

          }
          assoc.setVisible(true);
        }
      }
      return true;

    }
    else if (assoc != null)
      assoc.setVisible(true);

    return false;

  }

  public void setModelNode(ModelNode node) {
    modelNode = node;
  }

  public void setPosition(NodeAddCall nodeBefore, boolean append) {

    // nodeBefore is null for append
    boolean justCreated = addCall != methodCall;

    // Moves the add call before nodeBefore's call, or to the end when appending. methodCall and
    // valueArgument are then re-read from the moved call at argumentIndex.
    addCall = container.getInitMethod().moveMethodCall(nodeBefore != null ? nodeBefore.addCall : null,
        append, false, addCall);

    methodCall = addCall;
    CmtValue[] args = methodCall.getArguments();
    if (args.length > argumentIndex) {
      valueArgument = args[argumentIndex];
    }
    else
      valueArgument = null;
  }

  public int getPosition() {
    // Identity scan of the live container's children; returns -1 when the live component is not
    // among them.
    int trueIndex = -1;
    Container liveContainer = container.getAsContainer();
    Component assoc = modelNode.getLiveComponent();
    Component comps[] = liveContainer.getComponents();
    for (int i = 0;i < comps.length;i++) {
      if (comps[i] == assoc) {
        trueIndex = i;
        break;
      }
    }
    return trueIndex;
  }

  public void setContainer(CmtSubcomponent newContainer) {
    // On a real change, a fresh add call with the containee and a "null" constraint is created in
    // the new container's init method. The old call is used as the anchor only if it lives in that
    // same method, and the old call is removed afterwards.
    if (container != newContainer) {
      container = newContainer;
      // When the component names a container delegate, the call is generated as delegate().add
      // instead of add.
      String containerDelegate = container.getComponent().getContainerDelegate();
      CmtMethodSource initMethod = container.getInitMethod();
      CmtMethodSource addSource = (addCall == null) ? null : (CmtMethodSource)addCall.getMethod();
      CmtMethodCall oldMethodCall = methodCall;
      if (containerDelegate == null)
        methodCall =
            initMethod.addMethodCall(addSource == initMethod ? addCall : null,
                                     false, false, container, "add");
      else
        methodCall =
            initMethod.addMethodCall(addSource == initMethod ? addCall : null,
                                     false, false, container, containerDelegate +
                                     "().add");
      addCall = methodCall;
      // add argument
      methodCall.addArgument(null, false, containee);
      valueArgument = methodCall.addArgument(null, false, "null");
      if (addSource != null)
        addSource.removeMethodCall(oldMethodCall);
    }
  }

  public void setType(JotClass newClass) {
    if (newClass != null)
      addImportFor(newClass.getName());
    // A change away from a previous non-null type resets the source to "null", which fires events
    // and relayouts, and clears the cached value.
    if (newClass != type && (newClass == null || !newClass.equals(type))) {
      if (type != null) // already got one
        setValueSource("null");
      type = newClass;
      value = null;
    }
  }

  private void addImportFor(String newClass) {
    try {
      // Classes in java.lang need no import. Any failure in this method is ignored.
      if (newClass.startsWith("java.lang")) // imported implicitly
        return;
      JotFile file = container.getOuterComponent().getFile();
      if (file == null || !(file instanceof JotSourceFile))
        return;

      // Example: "java.awt.BorderLayout" becomes "java.awt.*"; a name without a dot gets just ".*"
      // appended.
      int index = newClass.lastIndexOf('.');
      if (index > 0)
        newClass = newClass.substring(0, index);
      newClass += ".*"; // wild cards

      ((JotSourceFile)file).addImport(newClass);
    }
    catch (Exception ex) { ; } // do not care
  }

  public JotClass getType() {
    return type;
  }

  public PropertyDescriptor getDescriptor() {
    return null;
  }

  public boolean isHidden() {
    return false;
  }

  public boolean isExpert() {
    return false;
  }

  public String getShortDescription() {
    return com.borland.jbuilder.designer.ui.UiStrings.getString(30);
  }

  public String getDisplayName() {
    return "<Bconstraints>";
  }

  public String getName() {
    return "<Bconstraints>";
  }

  public CmtComponent getComponent() {
    return null;
  }

  /**
   * Returns the first entry equal to the call's method name, or null if none matches.
   */
  static String findMatchingName(CmtMethodCall methodCall, String[] names){
    String methodName = methodCall.getMethodName();
    for(int i=0; i<names.length; i++)
      if (methodName.equals(names[i])) {
        return names[i];
      }
    return null;
  }

  /**
   * Detaches the add call from the container's init method; calling again is a no-op because
   * addCall is cleared.
   */
  void removeCall() {
    if (addCall != null) {
      container.getInitMethod().removeMethodCall(addCall);
      addCall = null;
    }
  }

  public void setPropertyEditor(PropertyEditor props) {
    editor = props;
  }

  /**
   * Adopts an existing call and takes the constraint at argIndex. Any previous "<Bconstraints>"
   * state on the containee is swapped for this one, so only this state is registered under that
   * name.
   */
  void initFromCall(CmtMethodCall aCall, CmtValue[] args, int argIndex) {
    addCall = aCall;
    methodCall = aCall;
    argumentIndex = argIndex;
    if (args == null || args.length <= argIndex)
      valueArgument = null;
    else {
      valueArgument = args[argIndex];
    }
    if (valueArgument != null) {
    }

    CmtPropertyState old = containee.getPropertyState("<Bconstraints>");
    containee.removePropertyState(old);
    containee.addPropertyState(this);

  }

  /**
   * Searches the container's existing calls for one that places the containee, with the accepted
   * method names chosen by the live container's class. If none is found, a new add call is
   * created.
   */
  public NodeAddCall(CmtSubcomponent newContainer,
                     CmtSubcomponent newContainee, ModelNode node) {
    modelNode = node;
    container = newContainer;
    containee = newContainee;

    CmtMethodSource initMethod = container.getInitMethod();
    CmtMethodCall initMethodCalls[] = container.getMethodCalls();
    String names[] = new String[] {"add"};
    if (container.getLiveInstance() instanceof JTabbedPane)
      names = new String[] {"add", "addTab", "insertTab"};
    else if (container.getLiveInstance() instanceof JScrollPane)
      names = new String[] {"add", "setViewportView"};
    for (int i = 0;i < initMethodCalls.length;i++) {
      String found = findMatchingName(initMethodCalls[i], names);
      if (found == null)
        continue;
      CmtValue callArgs[] = initMethodCalls[i].getArguments();

      // add(containee, c) puts the constraint at 1. add(c, containee), where the first argument is
      // not a subcomponent, puts it at 0.
      if (found.equals("add")) {
        // an add call without arguments has no first subcomponent
        CmtSubcomponent toStart = (callArgs.length == 0) ? null :
            callArgs[
            0].getSubcomponent();
        if (toStart == containee) {
          initFromCall(initMethodCalls[i], callArgs, 1);
          break;
        }
        else if (callArgs.length > 1 && toStart == null &&
                 callArgs[1].getSubcomponent() == containee) {
          initFromCall(initMethodCalls[i], callArgs, 0);
          break;
        }
      }
      else {
        // addTab(title, comp) has the component at 1; addTab(title, icon, comp[, index]) and
        // insertTab have it at 2. In both cases the title at 0 is the constraint.
        if (callArgs.length == 2 && callArgs[1].getSubcomponent() == containee) {
          initFromCall(initMethodCalls[i], callArgs, 0);
          break;
        }
        else if (callArgs.length > 2 &&
                 callArgs[2].getSubcomponent() == containee) {
          initFromCall(initMethodCalls[i], callArgs, 0);
          break;
        }
        else if (found.equals("setViewportView") && callArgs.length == 1) {
          initFromCall(initMethodCalls[i], null, 0);
        }
      }
    } // end looking for match

    // not found so add it.
    if (addCall == null) {

      // No matching call exists, so add(containee, null) is generated, through the container
      // delegate when one is named.
      String containerDelegate = container.getComponent().getContainerDelegate();
      if (containerDelegate == null) {
        addCall = initMethod.addMethodCall(null, false, false, container, "add");
        addCall.addArgument(null, false, containee);
        valueArgument = addCall.addArgument(null, false, "null");
        methodCall = addCall;
      }
      else {
        addCall = initMethod.addMethodCall(null, false, false, container,
                                           containerDelegate +
                                           "().add");
        methodCall = addCall;
        methodCall.addArgument(null, false, containee);
        valueArgument = methodCall.addArgument(null, false, "null");
      }
    }
  }

  /**
   * Derives the containee and constraint from a non-add call, rejecting argument counts that the
   * tab and viewport forms do not allow.
   */
  void initFromMethodName(String methodName) {
    CmtValue[] args = methodCall.getArguments();
    argumentIndex = 1;
    valueArgument = null;

    if ((methodName.equals("addTab"))) {
      // addTab(String,Component) or addTab(String,Icon,Component[,int index])
      if (args.length < 2 || args.length > 4)
        throw new IllegalArgumentException("Wrong number of arguments to addTab");
      if (args.length == 2)
        containee = args[1].getSubcomponent();
      else
        containee = args[2].getSubcomponent();
      argumentIndex = 0;

    }
    else if (methodName.equals("insertTab")) {
      if (args.length != 5)
        throw new IllegalArgumentException("Wrong number of arguments to insertTab");
      containee = args[2].getSubcomponent();
      argumentIndex = 0;
    }
    else if (methodName.equals("setViewportView")) {
      // container.setViewportView(Component containee)
      if (args.length != 1)
        throw new IllegalArgumentException("Wrong number of arguments to setViewportView");
      containee = args[0].getSubcomponent();

    }
    // For setViewportView argumentIndex stays 1 with a single argument, so valueArgument stays
    // null.
    if (args.length > argumentIndex) {
      valueArgument = args[argumentIndex];
    }

    if (containee == null)
      throw new IllegalArgumentException("Invalid containee subcomponent");
  }

  /**
   * @param call add call you are constructing for
   * @param source componentSource for call
   * @throws IllegalArgumentException when the call can't be interpreted
   */
  public NodeAddCall(CmtMethodCall call, CmtComponentSource source) throws
      IllegalArgumentException {
    addCall = call;
    methodCall = call;

    // The container comes from the call's own target, falling back to the component source's
    // default subcomponent.
    container = addCall.getSubcomponent();
    if (container == null && source != null)
      container = source.getSubcomponent(null);
    if (container == null)
      throw new IllegalArgumentException("Invalid container subcomponent");

    String methodName = methodCall.getMethodName();

    if (methodName.equals("add") == false) {
      initFromMethodName(methodName);
    }
    else {
      // handle explicit add() methods
      CmtValue[] args = methodCall.getArguments();

      // add accepts one to three arguments, for example add(comp), add(comp, constraint) or
      // add(comp, constraint, index).
      if (args.length < 1 || args.length > 3)
        throw new IllegalArgumentException("Wrong number of arguments to add()");

      if (args.length < 2)
        valueArgument = null;
      else
        valueArgument = args[1];

      containee = args[0].getSubcomponent();
      // If the first argument is not a subcomponent, the call is read as add(constraint, comp):
      // the component is taken from args[1] and the constraint from index 0.
      if (containee == null) {
        if (args.length != 1)
          containee = args[1].getSubcomponent();
        if (containee == null)
          throw new IllegalArgumentException("Invalid containee subcomponent " +
              args[0].getText());
        else {
          // allow add(Integer, Obj)
          argumentIndex = 0;
          valueArgument = args[0];
        }
      }
    }
  }
}
