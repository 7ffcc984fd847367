/*
 * Builds a tree of nodes that shows which subcomponents of a designed class contain which, working
 * from the source model. Each subcomponent is classified by its live class against AWT and Swing
 * types. buildTree then makes three ordered passes over a shared map from subcomponent to node: it
 * creates nodes for the kinds it keeps, hangs content panes and container-delegate containers
 * under root pane containers, and finally scans method calls for setLayout, add-style calls and
 * button group membership. Nodes left with no add call, not attached and not button groups are
 * returned as the tops of the tree.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.cmt.jb.JbMethod;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.jbuilder.jot.JotTags;
import com.borland.jbuilder.jot.JotTypeop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that wraps one subcomponent with its kind and the calls that place it; its children
 * are the components it contains.
 */
class ComponentNode extends DefaultMutableTreeNode
{

  static Class componentClassCache = null;
  static Class menuBarClassCache = null;
  static Class menuItemClassCache = null;
  static Class containerClassCache = null;
  static Class dialogClassCache = null;
  static Class windowClassCache = null;
  static Class popupMenuClassCache = null;
  static Class buttonGroupClassCache = null;
  static Class rootPaneContainerClassCache = null;

  /**
   * These run during class initialization, while every cache field is still null, so each line
   * loads its class once. A missing class raises NoClassDefFoundError and initialization fails.
   */
  static Class componentClass     = (componentClassCache == null)   ? (componentClassCache   = loadClass("java.awt.Component")) : componentClassCache;
  static Class buttonGroupClass   = (buttonGroupClassCache == null) ? (buttonGroupClassCache = loadClass("javax.swing.ButtonGroup")) : buttonGroupClassCache;
  static Class popupMenuClass     = (popupMenuClassCache == null)   ? (popupMenuClassCache   = loadClass("javax.swing.JPopupMenu")) : popupMenuClassCache;
  static Class menuItemClass      = (menuItemClassCache == null)    ? (menuItemClassCache    = loadClass("javax.swing.JMenuItem")) : menuItemClassCache;
  static Class menuBarClass       = (menuBarClassCache == null)     ? (menuBarClassCache     = loadClass("javax.swing.JMenuBar")) : menuBarClassCache;
  static Class windowClass        = (windowClassCache == null)      ? (windowClassCache      = loadClass("java.awt.Window")) : windowClassCache;
  static Class rootPaneContainerClass = (rootPaneContainerClassCache == null) ? (rootPaneContainerClassCache = loadClass("javax.swing.RootPaneContainer")) : rootPaneContainerClassCache;
  static Class dialogClass        = (dialogClassCache == null)      ? (dialogClassCache      = loadClass("java.awt.Dialog")) : dialogClassCache;
  static Class containerClass     = (containerClassCache == null)   ? (containerClassCache   = loadClass("java.awt.Container")) : containerClassCache;

  /**
   * Wraps the checked ClassNotFoundException so this can be called from the static field
   * initializers above.
   */
  static Class loadClass(String clz) {
    try {
      return Class.forName(clz);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  CmtSubcomponent subcomponent;
  CmtSubcomponent parentSubcomponent; // content pane, or container reached through the container delegate
  CmtSubcomponent layoutSubcomponent; // layout manager passed to setLayout
  boolean attached;          // already placed below a root pane node

  /**
   * One of the KIND_ constants: chosen by classifySubcomponent for mapped nodes, or
   * KIND_PLACEHOLDER for containees that get no node of their own in buildTree.
   */
  int kind;
  static final int KIND_WINDOW = 6;
  static final int KIND_ROOT_PANE = 5;
  static final int KIND_CONTAINER = 4;
  static final int KIND_PLACEHOLDER = 3;
  static final int KIND_COMPONENT = 2;
  static final int KIND_BUTTON_GROUP = 1;
  static final int KIND_IGNORED = 0; // Ignored components (menus, dialogs, arrays)

  NodeAddCall addCall;      // call that adds this component to its container
  ButtonGroupProperty addInfo; // for buttons added to a ButtonGroup

  ComponentNode(CmtSubcomponent sc, int kind) {
    super();
    subcomponent = sc;
    this.kind = kind;
    addCall = null;
    addInfo = null;
    layoutSubcomponent = null;
    parentSubcomponent = null;
    attached = false;
  }

  // method names matched when looking for add and layout calls
  static final String SET_VIEWPORT_VIEW_METHOD = "setViewportView";
  static final String INSERT_TAB_METHOD        = "insertTab";
  static final String ADD_TAB_METHOD           = "addTab";
  static final String ADD_METHOD               = "add";
  static final String SET_LAYOUT_METHOD        = "setLayout";
  static final String NODE_MEM_ADD             = "NodeMemAdd";

  /**
   * Debug text such as [name 4 layoutType addText]; the layout and add parts appear only when set.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("[");
    buf.append(subcomponent.getName());
    buf.append(" "+kind);
    if (layoutSubcomponent != null)
      buf.append(" "+layoutSubcomponent.getComponent().getType());
    if (addCall != null)
      buf.append(" "+addCall.getValueText());
    buf.append("]");
    return buf.toString();
  }

  /**
   * The order of the tests decides overlaps. Root pane containers are tested before Window, so a
   * class that is both counts as KIND_ROOT_PANE. Menu types are tested before Container, so they
   * are dropped even though they are containers. A non-component is kept only as a ButtonGroup,
   * and any Throwable raised during the checks gives KIND_IGNORED.
   */
  static int classifyClass(Class c) {
    try {
      if (c == null)
        return KIND_IGNORED;

      if (componentClass.isAssignableFrom(c)) {
        if (c.isArray()) {
          return KIND_IGNORED;
        } else if (rootPaneContainerClass.isAssignableFrom(c)) {
          return KIND_ROOT_PANE;
        } else if (windowClass != null && windowClass.isAssignableFrom(c)) {
          if (dialogClass != null && dialogClass.isAssignableFrom(c)) { // ignore Dialogs
            return KIND_IGNORED;
          } else {
            return KIND_WINDOW;
          }
        } else if (menuBarClass != null && menuBarClass.isAssignableFrom(c)) {
          return KIND_IGNORED;              // ignore menuBars
        } else if (menuItemClass != null && menuItemClass.isAssignableFrom(c)) {
          return KIND_IGNORED;
        } else if (popupMenuClass != null && popupMenuClass.isAssignableFrom(c)) {
          return KIND_IGNORED; // popupMenus too
        } else if (containerClass.isAssignableFrom(c)) {
          return KIND_CONTAINER;
        } else {
          return KIND_COMPONENT;
        }
      }

      if (buttonGroupClass.isAssignableFrom(c)) {
        return KIND_BUTTON_GROUP;
      } else {
        return KIND_IGNORED;
      }
    } catch (Throwable t) {
      return KIND_IGNORED;
    }
  }

  /**
   * Refines classifyClass with the source model: a declared array type is ignored, and a Container
   * subclass that the component model does not report as a container becomes a plain component.
   */
  static int classifySubcomponent(CmtSubcomponent cmts) {
    int kind = classifyClass(cmts.getComponent().getLiveClazz());

    if (cmts.getDeclaredClass().isArray())
      return KIND_IGNORED;

    if      (kind == KIND_CONTAINER)
      if (!cmts.getComponent().isContainer())
        return KIND_COMPONENT;

    return kind;
  }

  /**
   * Marks the single argument of a button group's add(x) call as a member by setting addInfo on
   * x's node. Other method names, other argument counts and arguments without a node are skipped.
   */
  static void linkAddCall(ComponentNode parent, CmtMethodCall call, CmtComponent comp, HashMap subcomponentToNode)
  {
    if (call.getMethodName().equals(ADD_METHOD) == false)
      return;

    CmtValue[] args = call.getArguments();
    if (args.length != 1)
      return;

    CmtSubcomponent arg = args[0].getSubcomponent();
    ComponentNode node = (ComponentNode) subcomponentToNode.get(arg);
    if (node == null) // may not be defined yet
      return;

    node.addInfo = new ButtonGroupProperty(arg, call, parent.subcomponent);
  }

  /**
   * Keeps the order of the subcomponents array; subcomponents without a node (ignored or
   * model-owned) are left out.
   */
  static ArrayList collectUnplaced(CmtSubcomponent[] subcomponents, HashMap subcomponentToNode) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < subcomponents.length; i++) {
      ComponentNode node = (ComponentNode) subcomponentToNode.get(subcomponents[i]);
      if (node != null && node.addCall == null &&
          node.attached == false && node.kind != KIND_BUTTON_GROUP)
      {
        result.add(node);
      }
    }
    return result;
  }

  /**
   * The passes must run in this order: pass 2 sets parentSubcomponent on root panes, and pass 3
   * reads it to send a root pane's setLayout to its content pane.
   */
  static ArrayList buildTree(CmtComponents root, CmtComponentSource src, CmtMethodSource ctor)
  {
    System.currentTimeMillis();

    HashMap subcomponentToNode = new HashMap();
    // Holds only root pane nodes, keyed by name, so pass 2 can find the object named in a
    // container delegate initializer.
    HashMap nameToNode = new HashMap();

    CmtSubcomponent[] subcomponents = src.getSubcomponents();
    CmtModel[] models = src.getModels();

    // Pass 1: create a ComponentNode for every component

    outer: for (int i = 0; i < subcomponents.length; i++) {
      int kind = classifySubcomponent(subcomponents[i]);

      if (kind == KIND_IGNORED)
        continue;

      // test if this subcomponent is owned by any local model, and if so ignore it
      for (int j = 0; j < models.length; j++) {
        if (models[j] == null || ((models[j] instanceof CmtModel) == false))
          continue;
        CmtModel m = models[j];
        // A subcomponent owned by any model gets no node, so later map lookups for it return null.
        if (m.isSubcomponentOwned(subcomponents[i])) {
          System.out.println(subcomponents[i]+"belongs to "+m);
          continue outer; // ignore it
        }
      }
      ComponentNode node = new ComponentNode(subcomponents[i],kind);
      subcomponentToNode.put(subcomponents[i], node);
      if (kind == KIND_ROOT_PANE)
        nameToNode.put(subcomponents[i].getName(), node); // looked up by name for container delegates below
    }

    ComponentNode node, altnode;
    CmtSubcomponent cmts;
    CmtMethodCall[] calls;
    CmtValue[] args;
    NodeAddCall addCall;

    // Pass 2: attach contentPanes to their root pane containers, and
    // containers obtained from a root pane's container delegate
    for (Iterator it = subcomponentToNode.values().iterator(); it.hasNext(); ) {
      node = (ComponentNode) it.next();

      if (node.kind == KIND_ROOT_PANE) {
        // The setting's source text is read either as a call, whose text before '(' names a
        // no-argument method whose subcomponent is used (e.g. "makePane()" looks up makePane), or
        // as a subcomponent name.
        CmtPropertyState ps = node.subcomponent.getPropertyState("contentPane");
        if (ps != null) { // iff contentPane was initialized within constructor
          CmtPropertySetting kps = ps.getPropertySetting();
          if (kps == null)
            continue;
          String kpss = kps.getValueSource();
          CmtSubcomponent rhs = null;
          int lparen = kpss.indexOf('(');
          // Requires a non-empty name before '('; text with no '(' or starting with '(' goes to
          // the name lookup.
          if (lparen > 0) {
            String methodName = kpss.substring(0, lparen);
            JbMethod mn = (JbMethod) src.getMethod(methodName, new JotClass[] { });
            if (mn != null)
              rhs = mn.getSubcomponent();
          } else {
            rhs = src.getSubcomponent(kpss);
          }
          if (rhs != null) { // iff contentPane is set
            altnode = (ComponentNode) subcomponentToNode.get(rhs);
            // Set even when the content pane has no node, so a setLayout on the root pane is
            // redirected in pass 3 and then dropped.
            node.parentSubcomponent = rhs;
            if (altnode != null) {
              node.add(altnode);
              // Marking it attached keeps the content pane out of the returned list.
              altnode.attached = true;
            }
          }
        }
      }

      // Root panes stop here; only containers are checked for container delegate initializers.
      if (node.kind != KIND_CONTAINER)
        continue;

      JotExpression init = node.subcomponent.getInitializer();

      if (init == null)
        continue;

      // The initializer is a method call, possibly wrapped in a cast:
      // rootPaneObject.containerDelegateMethod()

      if (((JotTags)init).getTag() == 524331) // cast
        init = ((JotTypeop) init).getExpr();

      if (init == null)
        continue;

      if (((JotTags)init).getTag() == 524320) { // method call
        String objectName = ((JotMethodCall) init).getObjectName();
        String methodName = ((JotMethodCall) init).getMethodName();
        altnode = (ComponentNode) nameToNode.get(objectName);
        if (methodName == null || altnode == null)
          continue;

        // An initializer like frame.m() attaches this container only when m equals the delegate
        // method name reported by frame's component; frame then points its parentSubcomponent at
        // this container.
        if (methodName.equals((altnode.subcomponent.getComponent()).getContainerDelegate())) {
          altnode.parentSubcomponent = node.subcomponent;
          altnode.add(node);
          node.attached = true;
        }
      }
    }

    // Pass 3: look for add and setLayout calls that match the patterns of
    // java.awt.Container.add(Component) and java.awt.Container.setLayout(LayoutManager)

    ArrayList initializers = ((JbComponent) src).getInitMethods();

    for (int i = 0; i < initializers.size(); i++) {
      CmtMethodSource source = (CmtMethodSource) initializers.get(i);
      if (source == null)
        continue;
      source.getMethodCalls();
    }

    for (Iterator it = subcomponentToNode.values().iterator(); it.hasNext(); ) {
      node = (ComponentNode) it.next();
      // Plain components are not scanned; windows, root panes, containers and button groups are.
      if (node.kind == KIND_COMPONENT)
        continue;

      cmts = node.subcomponent;
      calls = node.subcomponent.getMethodCalls();

      for (int i = 0; i < calls.length; i++) {
        // For a button group, only add calls are used, through linkAddCall; nothing else it calls
        // is treated as layout or containment.
        if (node.kind == KIND_BUTTON_GROUP) {
          linkAddCall(node, calls[i], src, subcomponentToNode);
        } else if (calls[i].getMethodName().equals(SET_LAYOUT_METHOD)) {
          if (cmts == null)
            continue;
          args = calls[i].getArguments();
          if (args.length != 1)
            continue;
          CmtSubcomponent lma = args[0].getSubcomponent();
          if (lma != null) {
            ComponentNode n = (ComponentNode) subcomponentToNode.get(cmts);
            // For a root pane, the layout goes to its content pane's node. If that pane has no
            // node, n is null and the layout is not recorded.
            n = n.parentSubcomponent != null ? (ComponentNode) subcomponentToNode.get(n.parentSubcomponent) : n;
            if (n != null)
              n.layoutSubcomponent = lma;
          }
        } else { // add, addTab, insertTab and setViewportView
          String mname = calls[i].getMethodName();
          if (ADD_METHOD.equals(mname) || ADD_TAB_METHOD.equals(mname) ||
              INSERT_TAB_METHOD.equals(mname) || SET_VIEWPORT_VIEW_METHOD.equals(mname))
          {
            try {
              // An IllegalArgumentException anywhere in this block, including the duplicate check
              // below, abandons only this call.
              addCall = new NodeAddCall(calls[i], src);
              // The parent is the container the call resolves to, not the node being scanned, and
              // calls whose container has no node are ignored.
              ComponentNode parentNode = (ComponentNode) subcomponentToNode.get(addCall.container);
              if (parentNode != null) {
                ComponentNode m = (ComponentNode) subcomponentToNode.get(addCall.containee);
                if (m != null) {
                  // A component is placed only once; a second add is reported and skipped, so the
                  // first parent is kept.
                  if (m.addCall != null) {
                    System.err.println("Warning: Component "+addCall.containee.getName()+
                                       " added to both " +m.addCall.container.getName()+" and "+addCall.container.getName());
                    throw new IllegalArgumentException("Component added more than once");
                  } else {
                    m.addCall = addCall;
                    parentNode.add(m);
                  }
                } else { // m == null
                  // A containee with no node of its own still gets a placeholder child, so the add
                  // call is kept in the tree. Placeholders are not put in the map, so they never
                  // appear in the returned list.
                  m = new ComponentNode(addCall.containee, KIND_PLACEHOLDER);
                  m.addCall = addCall;
                  parentNode.add(m);
                }
              }
            } catch (IllegalArgumentException bfe) {}
          } // end else
        } // end else
      } // end for (i, calls)
    } // end for (iterator: subcomponentToNode.values)

    return collectUnplaced(subcomponents, subcomponentToNode);
  }
}
