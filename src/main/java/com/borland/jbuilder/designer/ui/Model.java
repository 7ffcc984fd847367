/*
 * Keeps one design model as a tree of ModelNode objects held in a Swing DefaultTreeModel, and
 * edits that tree when components are created, moved or removed. The createNode method loads a
 * class through the project's packages and rejects some class kinds. It then either starts a new
 * Model registered with the component source, or inserts the node into this model's graph. The add
 * paths and move then ask the receiving container node to place the live component. Adds and moves
 * go to a node's delegateNode whenever it has one.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class Model implements CmtModel {

  /**
   * Numbered from 1 in construction order, because every constructor path runs through the
   * two-argument constructor, which increments the shared counter.
   */
  int instanceId;

  static int instanceCount = 0;

  /**
   * Null until a constructor with a root, setGraphRoot or the detach branch of move assigns it;
   * getRoot and isSubcomponentOwned test for null.
   */
  DefaultTreeModel graph;

  CmtComponentSource componentSource;

  CmtComponent component;

  CmtComponents components;


  /**
   * Drops every reference. Methods that use the graph or component source expect them to be set,
   * so they belong before this call.
   */
  public void close() {
    this.componentSource = null;
    this.component = null;
    this.components = null;
    this.graph = null;
  }

  /**
   * The same object serves as both component and component source, while the component registry
   * comes from the viewer's project; instanceId is left as the constructor set it.
   */
  void initialize(CmtComponentSource componentSource,
                  DesignerViewer viewer) {
    this.componentSource = componentSource;
    this.component = componentSource;
    this.components = viewer.getProject().getComponents();
  }

  void nodeChanged(CmtModelNode node) {
    graph.nodeChanged(node);
  }

  /**
   * Only ModelNode arguments are handled. A root whose subcomponent is named "this" is never
   * removed.
   */
  public void remove(CmtModelNode node) {
    if (node instanceof ModelNode) {
      if (node == this.getRoot()) {
        if (node.getSubcomponent().getName().equals("this")) {
          return;
        }
        // Listeners hear about the structure change before the model is unregistered from the
        // source.
        this.graph.nodeStructureChanged(node);
        this.componentSource.removeModel(this);
      }
      // Children of a node that delegates to another node are left in place, and nothing is
      // disposed for them.
      if ((node.getParent() instanceof ModelNode) && (((ModelNode) node.getParent()).delegateNode != null)) {
        return;
      }
      ModelNode modelNode = (ModelNode) node;
      // The live component is detached and released before the node is disposed; a root stays as
      // the graph root rather than being unlinked.
      modelNode.removeFromLiveContainer();
      modelNode.releaseLiveComponent();
      modelNode.dispose();
      if (node != this.getRoot()) {
        this.graph.removeNodeFromParent(modelNode);
      }
    }
  }

  public void move(ModelNode dragNode,
                   Point dragStart,
                   ModelNode dropNode,
                   Point dropPoint) {
    // Captured before the node is unlinked, because placeComponent at the end needs the old
    // parent.
    ModelNode dragNodeParent = dragNode.getParentNode();
    ModelNode dropChild = dropNode;
    // With no drop node the dragged node becomes the root of a new model registered with the
    // component source, and its add call is removed from the source and cleared first.
    if (dropNode == null) {
      Browser.getActiveBrowser().getStatusView().setText(
          Strings.format(UiStrings.getString(87),
                         ((ModelNode) dragNode.getParent()).getName(),
                         dragNode.getName()), null);
      dragNode.removeFromLiveContainer();
      this.graph.removeNodeFromParent(dragNode);
      dragNode.constraints.removeCall();
      dragNode.constraints = null;
      Model newModel = new Model(this.components, this.component);
      newModel.graph = new DefaultTreeModel(dragNode);
      this.componentSource.addModel(newModel, null);
      return;
    }
    if ((dropNode == null) || dropNode.isContainer()) {
    }
    else {
      // A non-container target means "drop beside it": its parent receives the node, and dropChild
      // keeps the target so the node lands at its index.
      dropNode = (ModelNode) dropNode.getParent();
    }
    // Dropping a node on itself, on its own position, or on a node that delegates to it changes
    // nothing.
    if ((dropNode.delegateNode == dragNode) || (dropNode == dragNode) || (dropChild == dragNode)) {
      return;
    }

    // A delegating target is swapped for its delegate, and the node is appended at the end there.
    if (dropNode.delegateNode != null) {
      dropNode = dropNode.delegateNode;
      dropChild = dropNode;
    }
    // Walks up from the target so a node cannot be moved into its own subtree, which would make a
    // cycle.
    for (TreeNode n = dropNode; n != null; n = n.getParent()) {
      if (n == dragNode) {
        return;
      }
    }
    this.graph.removeNodeFromParent(dragNode);
    // The index is read after the dragged node is unlinked. Example: moving child 0 before child 2
    // of the same parent gives index 1, which still places it directly before that sibling.
    int dropIndex = (dropChild == dropNode) ?
        dropNode.getChildCount() : dropNode.getIndex(dropChild);
    this.graph.insertNodeInto(dragNode, dropNode, dropIndex);
    dropNode.placeComponent(dragNodeParent, dragNode, dragStart, null, false, dropPoint);
  }

  public CmtModelNode move(CmtModelNode dragNode, CmtModelNode dropNode,
                           CmtModelNode afterChild) {
    // A target that is not a ModelNode becomes null, which sends move down the
    // detach-into-new-model branch.
    if (!(dropNode instanceof ModelNode)) {
      dropNode = null;
    }
    if (dragNode instanceof ModelNode) {
      move( (ModelNode) dragNode, new Point(), (ModelNode) dropNode, new Point());
      return dragNode;
    }
    return null;
  }

  public CmtModelNode move(CmtModelNode dragNode, CmtModelNode dropNode) {
    // Unlike the three-argument form, this casts without checking and passes null as the drag
    // start.
    move((ModelNode) dragNode, null, (ModelNode) dropNode, new Point(0, 0));
    return dragNode;
  }

  void handleDrop(ModelNode dragNode, Point dropPoint,
                  ModelNode dropNode) {
  }

  /**
   * Same as addNodeAt except for the explicit name; with a null parent the node becomes the root
   * of a new model and is not placed.
   */
  ModelNode addNamedNodeAt(ModelNode parentNode, String className,
                           Point dropPoint, Dimension size, String name) {
    if ( (parentNode != null) && (parentNode.delegateNode != null)) {
      parentNode = parentNode.delegateNode;
    }
    ModelNode newNode = createNode( (CmtModelNode) parentNode, className,
                                   (CmtModelNode) null, (CmtSubcomponent) null, name);
    if ( (newNode != null) && (parentNode != null)) {
      parentNode.placeComponent(null, newNode, dropPoint, size, true, null);
    }
    return newNode;
  }

  ModelNode addNodeAt(ModelNode parentNode, String className, Point dropPoint,
                      Dimension size) {
    if ( (parentNode != null) && (parentNode.delegateNode != null)) {
      parentNode = parentNode.delegateNode;
    }
    ModelNode newNode = createNode( (CmtModelNode) parentNode, className,
                                   (CmtModelNode) null, (CmtSubcomponent) null, (String) null);
    if ( (newNode != null) && (parentNode != null)) {
      parentNode.placeComponent(null, newNode, dropPoint, size, true, null);
    }
    return newNode;
  }

  public CmtModelNode add(CmtModelNode parent, String className,
                          CmtModelNode sibling, CmtSubcomponent subcomponent) {
    // When redirected to a delegate, the sibling belonged to the original parent, so it is dropped
    // and the node is appended.
    if ( (parent instanceof ModelNode) &&
        (((ModelNode) parent).delegateNode != null)) {
      parent = ( (ModelNode) parent).delegateNode;
      sibling = null;
    }
    // A sibling equal to the parent counts as no sibling.
    ModelNode newNode = createNode(parent, className,
                                   (sibling != parent) ? sibling : null,
                                   subcomponent, (String) null);
    if ( (newNode != null) && (parent instanceof ModelNode)) {
      ( (ModelNode) parent).placeComponent(null, newNode, null, null, true, null);

    }
    return newNode;
  }

  /**
   * Returns null without changing anything when the source file is read-only, the sibling sits in
   * another Model, the parent is not a container, the class cannot be loaded, or the class kind is
   * rejected.
   */
  ModelNode createNode(CmtModelNode parent, String className,
                       CmtModelNode sibling, CmtSubcomponent subcomponent,
                       String name) {

    if (componentSource.getSourceFile() != null
        && componentSource.getSourceFile().isReadOnly()) {
      Browser.getActiveBrowser().getStatusView().setText(UiStrings.getString(86));
      return null;
    }

    // A sibling from another model fails the whole call if that model is a Model; otherwise the
    // sibling is ignored and the node is appended.
    if (sibling != null) {
      CmtModel model = sibling.getCmtModel();
      if ( (parent == null) || (model != parent.getCmtModel())) {
        if (model instanceof Model) {
          return null;
        }
        sibling = null;
      }
    }
    int kcl;
    try {
      if ( (parent instanceof ModelNode) &&
          ( (ModelNode) (parent)).isContainer() == false) {
        return null;
      }
      Class c = null;
      try {
        c = this.components.getPackages().loadClass(className);
        kcl = ComponentNode.classifyClass(c);
      }
      catch (ClassNotFoundException e) {
        return null;
      }
      // Kinds 0 and 1 are always rejected; kinds 5 and 6 are accepted only with no parent, that
      // is, as a model root.
      if (kcl == 0) {
        return null;
      }
      else if (kcl == 1) {
        return null;
      }
      else if ( (parent != null) &&
               ( (kcl == 5) ||
                (kcl == 6))) {
        return null;
      }
    }
    catch (SecurityException e1) {
      System.err.println("Class: " + className + " has a void constructor, but it is not public");
      return null;
    }
    Model model;
    // Without a graph or a ModelNode parent, the node starts a separate model. That model has no
    // graph until setGraphRoot below.
    if ( (this.graph == null) || ! (parent instanceof ModelNode)) {
      // create initial model
      model = new Model(this.components, this.componentSource, (ComponentNode) null);
    }
    else {
      model = this;
    }

    // Only nodes made without an existing subcomponent get their label or text filled in.
    boolean autoCreated = (subcomponent == null);
    ModelNode newNode = new ModelNode(model, className, null,
                                      subcomponent, name, kcl);
    // A node whose live component could not be created is discarded before it is inserted
    // anywhere.
    if (newNode.getLiveComponent() == null) {
      return null;
    }
    if (autoCreated) {
      CmtPropertyState ps = newNode.getSubcomponent().getPropertyState("label");
      CmtPropertyState ps2
          = newNode.getSubcomponent().getPropertyState("text");
      // When both "text" and "label" exist, "text" wins. A blank value is filled with the new
      // component's name (a Swing component's own name is unset), and failures while doing so are
      // ignored.
      if ( (ps2 != null) && (ps != null)) {
        ps = ps2;
      }
      else if ( (ps == null) && (ps2 != null)) {
        ps = ps2;
      }
      if (ps != null) {
        try {
          String labelText = (String) ps.getValue();
          if ( (labelText == null) || (labelText.length() == 0) || labelText.trim().length() == 0) {
            ps.setValue(newNode.getName());
          }
        }
        catch (Exception e) {
        }
      }
    }
    // Same test as above, so the node goes into the model that was chosen for it there.
    if ( (this.graph == null) || ! (parent instanceof ModelNode)) {
      // insert initial model
      model.setGraphRoot(newNode);
      this.componentSource.addModel(model, null);
    }
    else {
      // With no sibling the node is appended. Otherwise it takes the sibling's index: a sibling at
      // index 1 moves to 2 and the new node sits at 1.
      this.graph.insertNodeInto(newNode, (MutableTreeNode) parent,
                                (sibling == null) ?
                                parent.getChildCount() :
                                ( (DefaultMutableTreeNode) parent).getIndex(sibling));
    }
    return newNode;
  }

  public CmtModelNode[] getChildren(CmtModelNode node) {
    // A null node yields an empty array, not null.
    if (node == null) {
      return new CmtModelNode[0];
    }
    // Builds a snapshot in child order; later tree edits do not change the returned array.
    CmtModelNode children[] = new CmtModelNode[ ( (DefaultMutableTreeNode) node).
        getChildCount()];
    int index = 0;
    for (Enumeration e = ( (DefaultMutableTreeNode) node).children();
         e.hasMoreElements(); ) {
      children[index++] = (CmtModelNode) e.nextElement();
    }
    return children;
  }

  /**
   * Creates the tree model on first use; later calls replace the root through the existing model,
   * which notifies its listeners.
   */
  void setGraphRoot(ModelNode root) {
    if (this.graph == null) {
      this.graph = new DefaultTreeModel(root);
    }
    else {
      this.graph.setRoot(root);
    }
  }

  public CmtModelNode getRoot() {
    return (this.graph != null) ? (CmtModelNode) this.graph.getRoot() : null;
  }

  /**
   * Depth-first identity search. A LayoutModelNode is matched on its own subcomponent, but
   * recursion descends only through ModelNode instances.
   */
  boolean containsSubcomponent(TreeNode node,
                               CmtSubcomponent subcomponent) {
    if ( (node instanceof LayoutModelNode) &&
        ( ( (LayoutModelNode) node).getSubcomponent() == subcomponent)) {
      return true;
    }
    if (node instanceof ModelNode) {
      if ( ( (ModelNode) node).getSubcomponent() == subcomponent) {
        return true;
      }
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        if (containsSubcomponent( (TreeNode) e.nextElement(), subcomponent)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isSubcomponentOwned(CmtSubcomponent subcomponent) {
    return (this.graph != null) &&
        containsSubcomponent( (TreeNode) this.graph.getRoot(), subcomponent);
  }

  public boolean isMultiInstance() {
    return true;
  }

  public String getName() {
    return UIDesigner.modelName;
  }

  public CmtComponentSource getComponentSource() {
    return componentSource;
  }

  public CmtComponent getComponent() {
    return component;
  }

  public DefaultTreeModel getGraph() {
    return graph;
  }

  /**
   * The root ComponentNode is wrapped in a new ModelNode owned by this model; with a null root the
   * graph stays null.
   */
  Model(CmtComponents components, CmtComponent component,
        ComponentNode root) {
    this(components, component);
    if (root != null) {
      this.graph = new DefaultTreeModel(new ModelNode(this, root,
          null));
    }
  }

  Model(CmtComponents components, CmtComponent component) {
    this.components = components;
    this.component = component;
    instanceCount++;
    instanceId = instanceCount;
    // The component source is set only when the component is itself a source; otherwise it stays
    // null.
    if (component instanceof CmtComponentSource) {
      this.componentSource = (CmtComponentSource) component;
    }
  }
}
