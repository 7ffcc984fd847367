/*
 * Represents one designed component as a Swing tree node, tying its model subcomponent to the live
 * AWT/Swing object shown in the designer, its layout manager and the add call that places it in
 * its parent. Nodes are built either from a subcomponent with an init method scanned for
 * setLayout, or recursively from a ComponentNode tree; both paths end in configureContainer, which
 * decides container status and swaps in layout and constraint property states. Live objects are
 * created lazily through getLiveComponent, then addLiveComponent walks the tree top-down,
 * inserting each child into its parent's live container. setLayoutType, placeComponent and
 * adjustPosition keep the layout assistant, child constraints and the order of generated add calls
 * in step with the tree.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.cmt.jb.JbSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class ModelNode
        extends DefaultMutableTreeNode
        implements CmtModelNode {
  /**
   * Set by a child's constructor when that child's ComponentNode is marked attached, making the
   * child this node's delegate.
   */
  ModelNode delegateNode;
  /**
   * Chosen by assignLayoutAssistant from a layout class name; may be null, and every use checks
   * for that before asking it about constraint types, editors or add, move, resize and removal
   * steps.
   */
  LayoutAssistant layoutAssistant;
  /**
   * The subcomponent's original "layout" property state, taken off the subcomponent by
   * configureContainer and kept here so setLayoutType can point its value source at the layout
   * subcomponent or reset it.
   */
  CmtPropertyState layoutState;
  LayoutPropertyState layoutPropertyState;
  /**
   * Tree child inserted at index 0 for containers with a LayoutManager-typed "layout" property;
   * adjustPosition skips it when ordering siblings.
   */
  LayoutModelNode layoutModelNode;
  /**
   * The subcomponent passed to setLayout, if any; null when the layout comes from the container's
   * default or a plain property setting.
   */
  CmtSubcomponent layoutSubcomponent;
  boolean container;
  ButtonGroupProperty buttonGroupState;
  /**
   * The add call that places this node in its parent; it replaces the subcomponent's
   * "<Bconstraints>" property state, and setConstraintsType creates it on demand.
   */
  NodeAddCall constraints;
  /**
   * Cached container that children are added to; it can differ from liveComponent, for example the
   * JPanel made for kind 6 or the real parent found in addChildToContainer.
   */
  Container liveContainer;
  Component liveComponent;
  CmtSubcomponent subcomponent;
  Model model;
  static Class abstractButtonClass;
  static Class internalFrameClass;
  static final String menuRemove = "MnRemove";
  static final String menuMove = "MnMove";
  static final String menuCreate = "MnCreate";
  static final String containerTag = "Container";
  static final String componentTag = "Component";
  static final String layoutName = "layout";
  static final String constraintsName = "<Bconstraints>";
  static final String frameProxyClassName =
          "com.borland.jbuilder.designer.dt.FrameProxy";
  static boolean debug = false;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
   * inside the inline caching expressions used for the static Class fields.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public boolean isDesignable() {
    return true;
  }

  public String getTag() {
    return container ? containerTag : componentTag;
  }

  public CmtSubcomponent getSubcomponent() {
    return subcomponent;
  }

  public CmtModel getCmtModel() {
    return model;
  }

  /**
   * Scope 1 shows the bare name and any other scope puts it in parentheses; a container with a
   * layout subcomponent gets the short class name appended, so a scope-1 panel1 using
   * java.awt.BorderLayout reads "panel1 (BorderLayout)".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if (subcomponent == null) {
      buf.append(UiStrings.getString(77));
    }
    else {
      if (subcomponent.getScope() == 1) {
        buf.append(subcomponent.getName());
      }
      else {
        buf.append("(" + subcomponent.getName() + ")");
      }
    }
    if (container && layoutSubcomponent != null) {
      buf.append(" (" + JotNames.getShortClassName(layoutSubcomponent.getComponent().getType().getName()) + ")");
    }
    return buf.toString();
  }

  /**
   * With a null name the class of layoutState's current value is used, so layoutState must be set
   * in that case; if no name results the assistant is cleared.
   */
  void assignLayoutAssistant(String layoutClassName) {
    if (layoutClassName == null) {
      Object layout = this.layoutState.getValue();
      if (layout != null) {
        layoutClassName = layout.getClass().getName();
      }
    }
    if (layoutClassName == null) {
      layoutAssistant = null;
      return;
    }

    try {
      // A String-valued layout is looked up under the "null" key, the same key setLayoutType and
      // createLiveComponent use for an explicit null layout.
      if (layoutClassName.equals("java.lang.String"))
        layoutClassName = "null";

      LayoutAssistant asst = (LayoutAssistant)UIDesigner.
              getAssistantClass(layoutClassName).newInstance();
      layoutAssistant = asst;
    }
    catch (InstantiationException e) {
      layoutAssistant = new BasicLayoutAssistant();
    }
    catch (IllegalAccessException e) {
      layoutAssistant = new BasicLayoutAssistant();
    }
  }

  /**
   * Children are disposed first, then this node's add call and both its subcomponents are removed
   * from the component source; only the constraints and layout references are cleared afterwards.
   */
  void dispose() {
    for (Enumeration children = children(); children.hasMoreElements(); ) {
      Object o = children.nextElement();
      if (o instanceof ModelNode) {
        ( (ModelNode)o).dispose();
      }
    }
    if (constraints != null) {
      constraints.removeCall();
      constraints = null;
    }
    if (subcomponent != null) {
      model.componentSource.removeSubcomponent(subcomponent);
    }
    if (layoutSubcomponent != null) {
      model.componentSource.removeSubcomponent(layoutSubcomponent);
      layoutSubcomponent = null;
    }
  }

  /**
   * Clears cached live components bottom-up so the next getLiveComponent rebuilds them from the
   * subcomponents; liveContainer is left as is.
   */
  public void releaseLiveComponent() {
    for (Enumeration children = children(); children.hasMoreElements(); ) {
      Object nextObject = children.nextElement();
      if (nextObject instanceof ModelNode) {
        ((ModelNode)nextObject).releaseLiveComponent();
      }
    }
    if (liveComponent != null) {
      liveComponent = null;
    }
  }

  /**
   * Silently does nothing when there is no parent node, the parent has no subcomponent or live
   * container, or this node has no live component.
   */
  public void removeFromLiveContainer() {
    ModelNode parentOfNode = getParentNode();

    if (parentOfNode == null ||
        parentOfNode.subcomponent == null) {
      return;
    }

    Container livecontainer = parentOfNode.getLiveContainer();
    if (livecontainer == null) {
      return;
    }

    if (getLiveComponent() == null) {
      return;
    }

    // A JViewport holds a single view, so it is emptied with setView(null) instead of remove, with
    // backing store turned off first.
    if (livecontainer instanceof JViewport) {
      ( (JViewport)livecontainer).setBackingStoreEnabled(false);
      ( (JViewport)livecontainer).setView(null);
    }
    else {
      livecontainer.remove(getLiveComponent());
    }

    // The parent's assistant gets a chance to tidy up its own state once the component is gone.
    if (parentOfNode.layoutAssistant != null) {
      parentOfNode.layoutAssistant.cleanupRemovedComponent(parentOfNode);
    }
  }

  /**
   * Assumes every ModelNode child already has its constraints add call; a child without one would
   * throw here.
   */
  void updateChildLayouts() {
    for (Enumeration children = children(); children.hasMoreElements(); ) {
      Object o = children.nextElement();
      if (o instanceof ModelNode) {
        ((ModelNode)o).constraints.updateLayoutManager();
      }
    }
  }

  /**
   * Adds the child's live component to this node's live container, choosing the add form by layout
   * manager, container type and whether the child's instance is an Action; failures are reported,
   * not thrown, so one bad child does not stop the others.
   */
  void addChildToContainer(ModelNode child) {
    createLiveComponent();

    Container container = getLiveContainer();
    if (container == null) {
      return;
    }

    // A child whose live component is this node's container, as with a delegate, must not be added
    // to itself.
    if (container == child.liveComponent) {
      return;
    }

    try {
      LayoutManager layoutManager = getLiveLayout();
      child.getSubcomponent().getLiveInstance();

      // Without a layout manager the child goes in at its index among ModelNode siblings; an
      // Action in a JToolBar is turned into a toolbar button by JToolBar.add(Action), and that
      // button becomes the child's live component.
      if (layoutManager==null) {
        child.getLiveComponent();

        if (child.getSubcomponent().getLiveInstance() instanceof Action) {
          if (container instanceof JToolBar) {
            child.setLiveComponent(((JToolBar)container).add((Action)child.getSubcomponent().getLiveInstance()));
          }
          else {
            if (container != child.getLiveComponent()) {
              container.add(child.getLiveComponent(), child.getPosition());
            }
          }
        }
        else {
          if (container != child.getLiveComponent()) {
            container.add(child.getLiveComponent(), child.getPosition());
          }
        }
      }
      else {
        // Retyping the child's constraints first makes getConstraints below reflect the current
        // assistant.
        child.setConstraintsType(layoutAssistant);
        // For a JTabbedPane the constraint value is the tab title; if reading it throws, the
        // child's name is used and written back so the model matches the tab.
        if (container instanceof JTabbedPane) {
          Object title = null;
          if (child.getConstraints() != null) {
            try {
              title = child.getConstraints().getValue();
            }
            catch (Exception e) {
              title = child.getName();
              child.getConstraints().setValue(title);
            }
          }
          // An Icon value yields an icon-only tab with a null title.
          if (title instanceof Icon) {
            ( (JTabbedPane)container).addTab(null, (Icon)title, child.getLiveComponent());
          }
          else {
            // Anything that is not a usable title falls back to the component name
            if (!(title instanceof String)) {
              title = child.getName();
              child.getConstraints().setValue(title);
            }
            ( (JTabbedPane)container).addTab( (String)title, child.getLiveComponent());
          }
        }
        else {
          // Other layouts append at index -1, passing the constraint value when there is one;
          // Action children follow the same toolbar rule as above.
          if (child.getConstraints() != null) {
            if (child.getSubcomponent().getLiveInstance() instanceof Action) {
              if (container instanceof JToolBar) {
                child.setLiveComponent(((JToolBar)container).add((Action)child.getSubcomponent().getLiveInstance()));
              }
              else {
                if (container != child.getLiveComponent()) {
                  container.add(child.getLiveComponent(), child.getConstraints().getValue(), -1);
                }
              }
            }
            else {
              if (container != child.getLiveComponent()) {
                container.add(child.getLiveComponent(), child.getConstraints().getValue(), -1);
              }
            }
          }
          else {
            if (child.getSubcomponent().getLiveInstance() instanceof Action) {
              if (container instanceof JToolBar) {
                child.setLiveComponent(((JToolBar)container).add((Action)child.getSubcomponent().getLiveInstance()));
              }
              else {
                if (container != child.getLiveComponent()) {
                  container.add(child.getLiveComponent(), -1);
                }
              }
            }
            else {
              if (container != child.getLiveComponent()) {
                container.add(child.getLiveComponent(), -1);
              }
            }
          }
        }
      }

      // Some containers place children in a different parent than the one they expose; when that
      // happens the real parent is adopted as the live container and recorded on the subcomponent.
      Container delegate = child.getLiveComponent().getParent();
      if (delegate != null && delegate != container) {
        System.err.println(subcomponent.getName() + "'s container delegate " +
                           "is not as advertised; setting to " +
                           delegate.getClass().getName());
        setLiveContainer(delegate);
      }

    }
    catch (Exception e) {
      String message = (Strings.format(UiStrings.getString(0),
                                       new String[] {
                                       child.toString(),
                                       subcomponent.getName(), e.toString()}));
      reportError(message, e);
    }
    catch (Error e) {
      String message = (Strings.format(UiStrings.getString(0),
                                       new String[] {
                                       child.toString(),
                                       subcomponent.getName(), e.toString()}));
      reportError(message, e);
    }
  }

  /**
   * Also records the container on the subcomponent, which therefore must be a JbSubcomponent.
   */
  void setLiveContainer(Container container) {
    liveContainer = container;
    ((JbSubcomponent)subcomponent).setAsContainer(container);
  }

  Container getLiveContainer() {
    if (liveContainer == null) {
      liveContainer =  subcomponent.getAsContainer();
    }
    return liveContainer;
  }

  void reportError(String message, Throwable t) {
    DesignerViewer.addDesignerMessage(message, t);
  }

  /**
   * Runs only while no live component is cached and a subcomponent exists, so repeated calls are
   * cheap.
   */
  void createLiveComponent() {
    if (liveComponent == null && subcomponent != null) {
      Object instance = subcomponent.getLiveInstance();
      liveComponent = (instance instanceof Component) ? (Component)instance : null;
      // A non-Component instance is shown as a MessagePanel naming its type; for anything but an
      // Action an error is reported and the panel becomes the subcomponent's live instance, while
      // Actions keep theirs so addChildToContainer can give them to a JToolBar.
      if (liveComponent == null) {
        liveComponent = new MessagePanel(subcomponent.getComponent().getType().getName());
        if( !(instance instanceof Action) ) {
          reportError( Strings.format(UiStrings.getString(34),
                               new String[] {
                               toString(),
                               subcomponent.getComponent().getType().toString()}), null);
             subcomponent.setLiveInstance(liveComponent);
        }
      }
      else if (container && layoutState instanceof JbPropertyState) {
        Container container = getLiveContainer();
        ( (JbPropertyState)layoutState).setDefaultValue(container.getLayout());
      }
      liveComponent.addComponentListener(null);

      // The layout is applied from the layout subcomponent first, otherwise from an explicit
      // layout setting when there is no subcomponent; failures are reported and creation
      // continues.
      if (container) {
        Container container = getLiveContainer();
        CmtPropertySetting layoutSetting = null;
        if (layoutSubcomponent == null && layoutState instanceof JbPropertyState)
          layoutSetting = layoutState.getPropertySetting();
        if (layoutSubcomponent != null || layoutSetting != null) {
          try {
            if (layoutSubcomponent != null)
              container.setLayout(getLiveLayout());
            else
              container.setLayout((LayoutManager)layoutSetting.getValue());
          }
          catch (Exception e) {
            reportError(e.toString(), e);
          }
          catch (Error e) {
            reportError(e.toString(), e);
          }
        }
        // A Window or JApplet is replaced by its live container, so children and the parent work
        // with the container instead of the top-level object.
        if (liveComponent instanceof Window || liveComponent instanceof JApplet)
          liveComponent = container;
        LayoutManager mng = container.getLayout();
        // When no assistant is set yet one is picked from the layout actually installed, or the
        // "null" key when there is none.
        if (layoutAssistant == null)
          if (mng != null)
            assignLayoutAssistant(mng.getClass().getName());
          else
            assignLayoutAssistant("null");
      }
      // Children are created right after their parent, so one call covers the whole subtree.
      for (Enumeration children = children(); children.hasMoreElements(); ) {
        Object o = children.nextElement();
        if (o instanceof ModelNode) {
          ( (ModelNode)o).getLiveComponent();
        }
      }
    }
  }

  /**
   * Creates the live component if needed, adds it to the parent's container, then does the same
   * for each child; a Window is never added to a parent.
   */
  public void addLiveComponent() {
    if (liveComponent == null) {
      createLiveComponent();
    }

    ModelNode parentModelNode = getParentNode();
    if (parentModelNode != null && ! (liveComponent instanceof Window)) {
      parentModelNode.addChildToContainer(this);
    }
    // A JTabbedPane is emptied before its children are re-added so tabs are not duplicated;
    // failures are ignored.
    if (liveComponent instanceof JTabbedPane) {
      try {
        ( (Container)liveComponent).removeAll();
      }
      catch (Exception e) {
      }
    }
    for (Enumeration children = children(); children.hasMoreElements(); ) {
      Object o = children.nextElement();
      if (o instanceof ModelNode) {
        ( (ModelNode)o).addLiveComponent();
      }
    }

    // After the panes are in place, the stored dividerLocation setting is applied again so the
    // live split pane shows the value held in the model; errors are ignored.
    if ((liveComponent instanceof JSplitPane)) {
      CmtPropertyState ps = subcomponent.getPropertyState("dividerLocation");
      if (ps != null) {
        CmtPropertySetting setting = ps.getPropertySetting();
        if (setting != null) {
          Object value = setting.getValue();
          try {
            ps.setValue(value);
          }
          catch (Exception e) {
          }
        }
      }
    }

  }

  public void setLiveComponent(Component c) {
    liveComponent = c;
  }

  public Component getLiveComponent() {
    if (liveComponent == null && subcomponent != null) {
      createLiveComponent();
    }
    return liveComponent;
  }

  /**
   * Creates the add call on first use, linking the parent's subcomponent to this one, which
   * requires a parent node; it replaces the "<Bconstraints>" property state.
   */
  public void setConstraintsType(LayoutAssistant layoutAssistant) {
    if (constraints == null) {
      constraints = new NodeAddCall(getParentNode().subcomponent,
                                    subcomponent, this);
      CmtPropertyState ps = subcomponent.getPropertyState(constraintsName);
      subcomponent.removePropertyState(ps);
      subcomponent.addPropertyState(constraints);
    }

    if (layoutAssistant != null) {
      String constraintsType = layoutAssistant.getConstraintsType();
      if (constraintsType != null) {
        // The constraint type comes from the assistant and is resolved through the model's
        // packages; if the resolved java.awt.GridBagConstraints has exactly one constructor,
        // com.borland.jbcl.layout.GridBagConstraints2 is used in its place.
        JotClass type = model.components.getPackages().getClass(constraintsType, 1);
        if (type != null && constraintsType.equals("java.awt.GridBagConstraints")) {
          if (type.getConstructors().length == 1) {
            type = model.components.getPackages().getClass(
                    "com.borland.jbcl.layout.GridBagConstraints2",
                    1);
          }
        }
        constraints.setType(type);
      }
      else {
        constraints.setType(null);
      }
      constraints.setPropertyEditor(layoutAssistant.getPropertyEditor());
    }
    else {
      constraints.setType(null);
      constraints.setPropertyEditor(null);
    }
  }

  /**
   * An empty string counts as null; returns true only when the node is a container and the layout
   * really changes.
   */
  public boolean setLayoutType(String layoutType) {
    if (layoutType != null && layoutType.length() == 0) {
      layoutType = null;
    }

    // A change is either gaining or losing a layout subcomponent, or a different class name; for
    // example a BorderLayout subcomponent with "java.awt.FlowLayout" requested passes, and the
    // same name again returns false.
    if (isContainer() &&
        ((layoutSubcomponent == null) != (layoutType == null) ||
         layoutType != null &&
         !layoutType.equals(layoutSubcomponent.getComponent().getType().
                            getName()))) {
      CmtSubcomponent oldSubcomp = layoutSubcomponent;
      LayoutAssistant oldAsst = layoutAssistant;

      // The class is put on the project path before the subcomponent is added; "java.lang.String"
      // means an explicit null layout and gets no subcomponent.
      if (layoutType != null && !layoutType.equals("java.lang.String")) {
        model.componentSource.getManager().getProject().getPaths().
          putClassOnFullPath(layoutType);
        layoutSubcomponent = model.componentSource.addSubcomponent(layoutType,
                null,
                1);
      }
      else {
        layoutSubcomponent = null;
      }
      model.nodeChanged( (CmtModelNode)this);
      model.nodeChanged(layoutModelNode);

      // The layout state then names the new subcomponent, is reset to its default for null, or is
      // set to "null" for an explicit null layout.
      if (layoutSubcomponent != null) {
        layoutState.setValueSource(layoutSubcomponent.getName());
      }
      else if (layoutType == null) {
        layoutState.reset();
      }
      else {
        layoutState.setValueSource("null");
      }
      // The assistant must be replaced before the children are retyped, since setConstraintsType
      // reads it.
      assignLayoutAssistant(layoutType);

      Enumeration children = children();
      while (children.hasMoreElements()) {
        Object child = children.nextElement();
        if (child instanceof ModelNode) {
          ((ModelNode)child).setConstraintsType(layoutAssistant);
        }
      }

      if (layoutAssistant != null) {
        layoutAssistant.prepareChangeLayout(this);
      }

      // The old assistant is told after the new one is prepared, and the old layout subcomponent
      // is removed and released only if an old assistant existed.
      if (oldAsst != null) {
        oldAsst.layoutChanged(this);
        if (oldSubcomp != null) {
          model.componentSource.removeSubcomponent(oldSubcomp);
          oldSubcomp.releaseLiveInstance();
        }
      }
      updateChildLayouts();

      return true;
    }

    return false;
  }

  /**
   * A child whose parent has an assistant lets it handle the resize and is then invalidated; a
   * root node writes the nib size to its width and height properties; a child of a parent without
   * an assistant is left unchanged.
   */
  public void resize(SelectNib n) {
    ModelNode parent = getParentNode();
    Dimension dimension = n.rectangleDimension;
    if (parent != null && parent.layoutAssistant != null) {
      parent.layoutAssistant.prepareResizeComponent(this, n);
      getLiveComponent().invalidate();
    }
    else if (parent == null) {
      CmtPropertyState ps = subcomponent.getPropertyState("width");
      if (ps != null) {
        try {
          ps.setValue(new Integer(dimension.width));
        }
        catch (Exception e) {
        }
      }
      ps = subcomponent.getPropertyState("height");
      if (ps != null) {
        try {
          ps.setValue(new Integer(dimension.height));
        }
        catch (Exception e) {
        }
      }
      // A root with an XYLayout also gets the layout's width and height updated, only when they
      // differ from the new size, e.g. a stored width of 400 with a nib width of 420 is set to
      // 420.
      if (layoutSubcomponent != null && layoutSubcomponent.
          getComponent().getType().getName().equals(
                  "com.borland.jbcl.layout.XYLayout")) {

        ps = layoutSubcomponent.getPropertyState("width");
        if (ps != null) {
          Integer value = (Integer)ps.getValue();
          if (value == null || (value.intValue() != dimension.width)) {
            {
              try {
                ps.setValue(new Integer(dimension.width));
              }
              catch (Exception e) {
              }
            }
          }
        }
        ps = layoutSubcomponent.getPropertyState("height");
        if (ps != null) {
          Integer value = (Integer)ps.getValue();
          if (value == null || (value.intValue() != dimension.height)) {
            {
              try {
                ps.setValue(new Integer(dimension.height));
              }
              catch (Exception e) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * Follows the last model child downward while a node has at least two model children; a node
   * with fewer returns itself.
   */
  ModelNode getDeepestLastChild() {
    CmtModelNode[] children = model.getChildren(this);
    if (children.length < 2) {
      return this;
    }
    else {
      return ( (ModelNode)children[children.length - 1]).getDeepestLastChild();
    }
  }

  /**
   * Positions this node's add call among its siblings' calls, then repeats for every child without
   * relative adjustment; needs a parent, non-empty sibling list and constraints.
   */
  public void adjustPosition(boolean adjustRelative) {
    CmtModelNode[] children = model.getChildren(getParentNode());
    // The layout node, when present, occupies index 0 and is not counted
    int firstIndex = 0;
    if (children[0] instanceof LayoutModelNode)
      firstIndex = 1;
    for (int i = 0; i < children.length; ++i)
      if (children[i] == this) {
        // For the first component the call is anchored to the next sibling's call with flag true,
        // or to the parent's own call with flag false when it is last; with several components and
        // a parent without constraints nothing is anchored.
        if (i - firstIndex == 0) {
          if (getParentNode().constraints != null ||
              children.length - firstIndex <= 1) {
            if (children.length > i + 1) {
              this.constraints.setPosition( ( (ModelNode)children[i + 1]).
                                           constraints, true);
            }
            else {
              this.constraints.setPosition(getParentNode().constraints, false);
            }
          }
        }
        else {
          // Later components follow the previous sibling's deepest last descendant when both calls
          // use the same method, else the previous sibling itself; with children [layout, a, b], b
          // has i = 2 and firstIndex = 1 and so follows a's subtree.
          NodeAddCall c = ( (ModelNode)children[i - 1]).getDeepestLastChild().
              constraints;
          if (c.methodCall.getMethod() == this.constraints.methodCall.getMethod()) {
            this.constraints.setPosition(c, false);
          }
          else {
            this.constraints.setPosition( ( (ModelNode)children[i - 1]).
                                         constraints, false);
          }
        }
        // The relative position is the index without the layout node, so b above gets 1.
        if (adjustRelative) {
          this.constraints.setPosition(i - firstIndex);
        }
        break;
      }

    children = model.getChildren(this);
    for (int i = 0; i < children.length; ++i) {
      if (children[i] instanceof ModelNode) {
        ( (ModelNode)children[i]).adjustPosition(false);
      }
    }
  }


  /**
   * Updates constraints and container when a node is new or arrives from another parent, lets the
   * assistant prepare the add or move, reorders add calls, then lets the assistant tidy up after a
   * move.
   */
  void placeComponent(ModelNode oldParent, ModelNode newChild, Point p,
                      Dimension d, boolean addNew,
                      Point measuredDropLocation) {
    System.currentTimeMillis();
    if (addNew == true || oldParent != this) {
      newChild.setConstraintsType(layoutAssistant);
      newChild.constraints.setContainer(subcomponent);
    }


    if (addNew) {
      if (layoutAssistant != null) {
        // A new child with no drop point but existing constraints is added to the live container
        // directly instead of through the assistant.
        if (p == null && newChild.getLiveConstraints() != null) {
          addChildToContainer(newChild);
        }
        else {
          layoutAssistant.prepareAddComponent(newChild, p, d);
        }
      }
    }
    else {
      if (layoutAssistant != null) {
        layoutAssistant.prepareMoveComponent(newChild, p, measuredDropLocation);
        // The old parent, when different, is cleaned up and invalidated so its live layout is
        // recomputed.
        if (oldParent != null && oldParent != this &&
            oldParent.layoutAssistant != null) {
          oldParent.layoutAssistant.cleanupRemovedComponent(oldParent);
        }
        if(oldParent != null && oldParent != this) {
          oldParent.getLiveComponent().invalidate();
        }
      }
    }
    newChild.adjustPosition(true);
    if (!addNew) {
      if (layoutAssistant != null) {
        layoutAssistant.cleanupRemovedComponent(this);
      }
    }
  }

  public LayoutAssistant getLayoutAssistant() {
    return layoutAssistant;
  }

  public Object getLiveConstraints() {
    return (constraints != null) ? constraints.getValue() : null;
  }

  public ModelNode getDelegateNode() {
    return delegateNode;
  }

  public CmtPropertyState getConstraints() {
    return constraints;
  }

  /**
   * Prefers the layout subcomponent's live instance; otherwise reads the container's installed
   * layout only once a live component exists, so calling this never creates one.
   */
  public LayoutManager getLiveLayout() {
    LayoutManager lm = null;
    if (layoutSubcomponent != null) {
      lm = (LayoutManager)layoutSubcomponent.getLiveInstance();
    }
    else if (container && liveComponent != null) {
      Container container =  getLiveContainer();
      lm = (container == null) ? null : container.getLayout();
    }
    return lm;
  }

  public CmtSubcomponent getLayout() {
    return layoutSubcomponent;
  }

  /**
   * Counts only ModelNode siblings, so other tree children do not shift the index; returns -1 when
   * this node is not among them.
   */
  public int getPosition() {
    CmtModelNode[] children = model.getChildren(getParentNode());
    int result = 0;
    for (int i = 0; i < children.length; ++i) {
      if (children[i] instanceof ModelNode) {
        if (children[i] == this) {
          return result;
        }
        ++result;
      }
    }
    return -1;
  }

  /**
   * Null for a root or when the tree parent is not a ModelNode.
   */
  public ModelNode getParentNode() {
    TreeNode tn = getParent();
    return (tn instanceof ModelNode) ? (ModelNode)tn : null;
  }

  public boolean isContainer() {
    return container;
  }

  public String getName() {
    return subcomponent.getName();
  }

  /**
   * Propagates the model to the whole subtree.
   */
  public void setModel(Model model) {
    this.model = model;
    for (Enumeration children = children(); children.hasMoreElements();) {
      Object o = children.nextElement();
      if (o instanceof ModelNode) {
        ( (ModelNode)o).setModel(model);
      }
    }
  }

  public Model getModel() {
    return model;
  }

  /**
   * Kind 4 on a component that is not a container is treated as kind 2; kinds of 4 and above are
   * containers.
   */
  private void configureContainer(boolean wasJustSetUp, int componentNodeKind) {
    if (componentNodeKind == 4 &&
        !subcomponent.getComponent().isContainer()) {
      componentNodeKind = 2;
    }

    container = componentNodeKind >= 4;
    if (container) {
      // For kind 6 children go into a new JPanel copying the instance's layout and background,
      // with any failure in copying ignored.
      if (componentNodeKind == 6) {
        Container c = (Container)subcomponent.getLiveInstance();
        JPanel cd = new JPanel();
        try {
          cd.setLayout(c.getLayout());
          cd.setBackground(c.getBackground());
        } catch (Throwable e) {
        }
        setLiveContainer(cd);
      }

      // Only a "layout" property typed as LayoutManager gets the replacement state and the layout
      // tree node, and only when the node was not just set up.
      CmtProperty p = subcomponent.getComponent().getProperty(layoutName);
      if (p != null && p.getType().getName().equals("java.awt.LayoutManager")) {
        layoutPropertyState = new LayoutPropertyState(this);
        layoutState = subcomponent.getPropertyState(layoutName);
        subcomponent.removePropertyState(layoutState);
        if (!wasJustSetUp) {
          subcomponent.addPropertyState(layoutPropertyState);
          layoutModelNode = new LayoutModelNode(this);
          insert(layoutModelNode, 0);
        }
      }
      // Without a layout subcomponent the live component is created now so its default layout can
      // be read.
      if (layoutSubcomponent == null)
        getLiveComponent();
    }
    else {
      // Non-containers drop any layout property state from their subcomponent.
      layoutState = subcomponent.getPropertyState(layoutName);
      if (layoutState != null) {
        subcomponent.removePropertyState(layoutState);
      }
    }
  }

  /**
   * Takes an existing subcomponent, or adds a new one of the given type; no parent is attached
   * here.
   */
  ModelNode(Model model, String keyword, String typeFullName, CmtSubcomponent component, String var, int kind) {
    this.model = model;
    subcomponent = component;
    if (subcomponent != null) {
      // Only the first setLayout call made on this subcomponent is considered, and its layout
      // subcomponent is taken only when it has exactly one argument.
      CmtMethodCall[] calls = subcomponent.getInitMethod().getMethodCalls();
      for (int i = 0; i < calls.length; ++i) {
        if (calls[i].getSubcomponent() != subcomponent) {
          continue;
        }
        if (calls[i].getMethodName().equals("setLayout")) {
          CmtValue[] cvs = calls[i].getArguments();
          if (cvs.length == 1) {
            layoutSubcomponent = cvs[0].getSubcomponent();
          }
          break;
        }
      }
      if (layoutSubcomponent != null) {
        assignLayoutAssistant(layoutSubcomponent.getComponent().getType().
                              getName());
      }
    }
    else {
      subcomponent = model.componentSource.addSubcomponent(keyword,
              typeFullName,
              1);
      // With a variable name the new subcomponent gets no initializer and is assigned to that
      // variable.
      if (var != null) {
        subcomponent.setInitializer(null);
        subcomponent.setAssignment(var);
      }
    }


    // Buttons get a button-group property in place of any "<CbuttonGroup>" state; the subcomponent
    // must have a live instance here.
    if ( (abstractButtonClass != null ? abstractButtonClass :
          (abstractButtonClass = loadClass("javax.swing.AbstractButton"))
          ).isAssignableFrom(subcomponent.getLiveInstance().getClass())) {
      buttonGroupState = new ButtonGroupProperty(subcomponent, null, null);
      buttonGroupState.setModelNode(this);
      CmtPropertyState ps = subcomponent.getPropertyState("<CbuttonGroup>");
      if (ps != null) {
        subcomponent.removePropertyState(ps);
      }
      subcomponent.addPropertyState(buttonGroupState);
    }
    configureContainer(false, kind);
  }


  /**
   * Builds a node and its whole subtree from a ComponentNode, reusing its subcomponent, add call
   * and button-group state.
   */
  public ModelNode(Model model, ComponentNode componentNode, ModelNode parent) {
    // DefaultMutableTreeNode takes this argument as the user object; the tree link is made when
    // the parent adds the node.
    super(parent);
    this.model = model;


    subcomponent = componentNode.subcomponent;
    constraints = componentNode.addCall;
    buttonGroupState = componentNode.addInfo;


    if (componentNode.attached) {
      parent.delegateNode = this;
    }

    if (constraints != null) {
      constraints.setModelNode(this);
      CmtPropertyState ps = subcomponent.getPropertyState("<Bconstraints>");
      subcomponent.removePropertyState(ps);
      subcomponent.addPropertyState(constraints);
    }
    if (buttonGroupState != null) {
      buttonGroupState.setModelNode(this);
      CmtPropertyState ps = subcomponent.getPropertyState("<CbuttonGroup>");
      if (ps != null)
        subcomponent.removePropertyState(ps);
      subcomponent.addPropertyState(buttonGroupState);
    }
    else {
      // With no button-group state, the live class decides: buttons get a new one, while a
      // JInternalFrame is made visible, as Swing creates it hidden.
      Class c = subcomponent.getComponent().getLiveClazz();
      if (c != null) {
        if ( (abstractButtonClass != null ? abstractButtonClass :
              (abstractButtonClass = loadClass("javax.swing.AbstractButton"))
              ).isAssignableFrom(c)) {
          buttonGroupState = new ButtonGroupProperty(subcomponent, null, null);
          buttonGroupState.setModelNode(this);
          CmtPropertyState ps = subcomponent.getPropertyState("<CbuttonGroup>");
          if (ps != null) {
            subcomponent.removePropertyState(ps);
          }
          subcomponent.addPropertyState(buttonGroupState);
        }
        else if ( (internalFrameClass != null ? internalFrameClass :
                   (internalFrameClass = loadClass("javax.swing.JInternalFrame"))).
                 isAssignableFrom(c)) {
          ( (JInternalFrame)subcomponent.getLiveInstance()).setVisible(true);
        }
      }
    }

    // The layout subcomponent is set before configureContainer so the eager live-component
    // creation there is skipped when one exists.
    layoutSubcomponent = componentNode.layoutSubcomponent;
    // A node whose ComponentNode has a parent subcomponent counts as just set up and gets no
    // LayoutPropertyState or layout tree node.
    configureContainer(componentNode.parentSubcomponent != null, componentNode.kind);

    // Every child of the ComponentNode is cast to ComponentNode and turned into a ModelNode added
    // under this node.
    for (Enumeration children = componentNode.children(); children.
         hasMoreElements(); ) {
      ComponentNode child = (ComponentNode)children.nextElement();
      add(new ModelNode(model, child, this));
    }
  }

}
