/*
 * Displays a designed component's model as a tree inside a scroll pane and turns the tree's key,
 * mouse, selection and drag-and-drop events into calls on the DesignerViewer. The tree shares the
 * viewer's selection model. Each selection change recomputes componentName and isDesignable, which
 * the static popup actions read when the popup menu passes this panel to them as context. A drop
 * is checked and accepted straight away, and the move itself runs later in run() from the stored
 * dragPaths and dropParent. When there is no usable model, setMessageModel shows a tree with one
 * message node. The constructor, setComponent, attach, detach and release together control which
 * component source the panel listens to.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.jbuilder.cmt.CmtComponentEvent;
import com.borland.jbuilder.cmt.CmtComponentListener;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.CustomizerDialog;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ui.DesignView;
import com.borland.jbuilder.designer.ui.Model;
import com.borland.jbuilder.designer.ui.ModelNode;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The panel is also the Transferable for its own drags, so a drag carries only the fixed string
 * flavor; the nodes that actually move are read from the tree selection when the drop happens.
 */
public class ComponentViewPanel
        extends JPanel
        implements Transferable, DelegateHandler, TreeSelectionListener,
                   Runnable, DropTargetListener, DragSourceListener,
                   DragGestureListener, MouseListener, KeyListener,
                   CmtComponentListener {

  /**
   * Holds the model currently installed in the tree: either the component source's model tree or
   * defaultModel holding a single message node.
   */
  private TreeModel currentModel;
  /**
   * Created on first use by setMessageModel and then reused by replacing its root, so each later
   * message swaps only the root node.
   */
  DefaultTreeModel defaultModel;
  /*
    Graphics
   */
  JScrollPane scrollPane = new JScrollPane();
  /**
   * In-place rename field: VPKeyAdapter maps Enter to postActionEvent and Escape to cancelEditing,
   * ACTION_Rename gives it focus, and NameEditorListener reads its text when editing stops.
   */
  JTextField nameEditor = new JTextField();
  ComponentTree componentTree;

  VPKeyAdapter keyAdapter;

  /*
    State
   */
  private boolean ready = false;
  /**
   * Both public fields are reset and recomputed by valueChanged on every selection change, and the
   * static actions read them when they update.
   */
  public boolean isDesignable;
  public String componentName;
  /*
    DropTarget State
   */
  DropTarget dropTarget;
  /**
   * Written by drop and read later by run() on the event thread; run() replaces each entry of
   * dragPaths with the node's path after the move.
   */
  CmtModelNode dropParent;
  TreePath[] dragPaths;

  /*
    DragSource State
   */
  DragSource dragSource;
  DragGestureRecognizer dragRecognizer;
  /**
   * dragGestureRecognized starts a drag only while this is true, and both mousePressed and
   * mouseReleased clear it.
   */
  boolean dragArmed = false;
  /*
    Transferable implementation
   */
  DataFlavor[] dataFlavors = {DataFlavor.stringFlavor};
  private String transferText = "howdy";

  /**
   * Only the first entry of dataFlavors (the string flavor) yields transferText; any other flavor
   * throws UnsupportedFlavorException.
   */
  public synchronized Object getTransferData(DataFlavor flavor) throws
          UnsupportedFlavorException,
          IOException {
    if (flavor.equals(dataFlavors[0])) {
      return transferText;
    }
    else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  /*
     Transferable implementation
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(dataFlavors[0]);
  }

  public synchronized DataFlavor[] getTransferDataFlavors() {
    return dataFlavors;
  }

  /*
    Implements CmtComponentListener
   */
  public void subcomponentChanged(CmtComponentEvent e) {}

  public void eventChanged(CmtComponentEvent e) {}

  public void methodChanged(CmtComponentEvent e) {}

  public void propertyChanged(CmtComponentEvent e) {}

  public void componentChanged(CmtComponentEvent e) {}

  /*
    Implements KeyListener
   */
  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  /**
   * Returns at once while a cell is being edited, so the keys reach the editor. Alt+F6, and F11
   * with Ctrl, Alt or an action key, are consumed without doing anything, which keeps the tree
   * from handling them.
   */
  public void keyPressed(KeyEvent e) {
    if (componentTree.isEditing()) {
      return;
    }
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_F6 && e.isAltDown()) {
      e.consume();
    }
    else if (keyCode == KeyEvent.VK_DELETE) {
      viewer.removeSelectedNodes();
      e.consume();
    }
    else if (keyCode == KeyEvent.VK_F1) {
      // The loop stops at the first selected path ending in a CmtModelNode, so help is looked up
      // for that node's live type only. If anything in the getter chain throws, no help is shown,
      // but the key is still consumed below.
      try {
        TreeSelectionModel model = componentTree.getSelectionModel();
        TreePath[] paths = model.getSelectionPaths();
        if (paths != null && paths.length > 0) {
          for (int i = 0; i < paths.length; i++) {
            if (paths[i].getLastPathComponent() instanceof CmtModelNode) {

              String className = ( (CmtModelNode) paths[i].
                  getLastPathComponent()).getSubcomponent().
                  getComponent().getLiveType().getName();
              viewer.lookupHelp(className);
              break;
            }
          }
        }
      }
      catch (Exception ex) {

      }
      e.consume();
    }
    else if (keyCode == KeyEvent.VK_F10 && e.isShiftDown()) {
      TreeSelectionModel model = componentTree.getSelectionModel();
      TreePath[] paths = model.getSelectionPaths();
      e.consume();
      if (paths == null || paths.length == 0) {
        return;
      }
      // The popup appears 20 pixels in from the first selected row and three quarters of the way
      // down it. For example, a row at (10, 40) that is 16 high gives the point (30, 40 + 48/4) =
      // (30, 52).
      Rectangle bounds = componentTree.getPathBounds(paths[0]);
      showPopupMenu(new Point(bounds.x + 20,
                              bounds.y + (3 * bounds.height) / 4));
    }
    else if ( (e.isControlDown() || e.isAltDown() || e.isActionKey()) &&
             keyCode == KeyEvent.VK_F11) {
      e.consume();
    }
  }

  /*
    Implements MouseListener
   */
  public void mouseClicked(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {
    dragArmed = false;
    // In viewer mode 2, a single click gives this panel focus unless a cell is being edited. A
    // double click opens the first selected node through viewer.edit and then moves focus to the
    // active design view, if there is one.
    if (viewer.getMode() == 2) {
      if (e.getClickCount() == 1) {
        if (!componentTree.isEditing()) {
          this.requestFocus();
        }

      }
      else if (e.getClickCount() == 2) {
        TreePath[] paths = componentTree.getSelectionPaths();
        Object selectedComponent = null;
        if (paths != null) {
          selectedComponent = paths[0].getLastPathComponent();
          if (selectedComponent instanceof CmtModelNode) {
            viewer.edit( (CmtModelNode) selectedComponent);
            java.awt.Component active = viewer.getActiveDesignView();
            if (active != null) {
              active.requestFocus();
            }
          }
        }
      }
    }
    // Records that the press already opened the popup, so mouseReleased neither opens it again nor
    // treats the release as a tool click. Platforms differ on whether the press or the release is
    // the popup trigger.
    popupTriggered = false;
    if (e.isPopupTrigger()) {
      popupTriggered = true;
      showPopupMenu(e.getPoint());
    }
  }

  public void mouseExited(MouseEvent e) {}

  /**
   * Also called by handleToolClick after a tool is used, which sets the cursor back to match the
   * viewer's new mode.
   */
  public void mouseEntered(MouseEvent e) {
    int mode = Cursor.DEFAULT_CURSOR;
    // adding a component from the tool shows a crosshair
    if (viewer.getMode() == 3) {
      mode = Cursor.CROSSHAIR_CURSOR;
    }
    componentTree.setCursor(Cursor.getPredefinedCursor(mode));
  }

  public void mouseReleased(MouseEvent e) {
    dragArmed = false;
    if (popupTriggered) {
      return;
    }
    if (e.isPopupTrigger()) {
      showPopupMenu(e.getPoint());
    }
    else if (viewer.getMode() == 3) {
      handleToolClick(e);
    }
  }

  /*
    Implements DragSourceListener
   */
  public void dragExit(DragSourceEvent e) { // Cursor Stuff
    // A null cursor hands the choice back to the drag system when the drag leaves a drop target;
    // dragEnter sets the move-drop cursor.
    e.getDragSourceContext().setCursor(null);
  }

  public void dropActionChanged(DragSourceDragEvent e) {}

  public void dragOver(DragSourceDragEvent e) {}

  public void dragEnter(DragSourceDragEvent e) { // Cursor Stuff
    e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
  }

  public void dragDropEnd(DragSourceDropEvent e) {}

  /*
   Implements DropTargetListener
  */
  public void dragEnter(DropTargetDragEvent e) {
    // Only drags that offer the string flavor are accepted, and always as a move; dragOver repeats
    // the same check.
    if (!e.isDataFlavorSupported(dataFlavors[0])) {
      e.rejectDrag();
    }
    else {
      e.acceptDrag(DnDConstants.ACTION_MOVE);
    }
  }

  public void dragOver(DropTargetDragEvent e) {
    if (!e.isDataFlavorSupported(dataFlavors[0])) {
      e.rejectDrag();
    }
    else {
      e.acceptDrag(DnDConstants.ACTION_MOVE);
    }
  }

  public void dropActionChanged(DropTargetDragEvent e) {}

  public void dragExit(DropTargetEvent e) {}

  /**
   * The drop target is the row closest to the drop point, even when the point lies below the last
   * row. A target or selection that is not a CmtModelNode fails a cast, and a missing selection
   * fails on dragPaths, so both land in the catch, which rejects the drop.
   */
  public void drop(DropTargetDropEvent dtde) {
    dtde.getDropTargetContext();
    try {
      Point loc = dtde.getLocation();
      TreePath tp = componentTree.getClosestPathForLocation(loc.x, loc.y);
      DefaultMutableTreeNode dropTarget =
          (DefaultMutableTreeNode) tp.getLastPathComponent();
      dragPaths = componentTree.getSelectionPaths();
      dropParent = null;
      Transferable transferable = dtde.getTransferable();
      for (int i = 0; i < dragPaths.length; i++) { // Validate each selection
        CmtModelNode draggable = (CmtModelNode) dragPaths[i].getLastPathComponent();
        // Rejects the drop if the target lies under any dragged path, which would put a node
        // inside itself. It also rejects it if the target is not a ModelFolder and the target's
        // model class is neither the same as nor a subclass of the dragged node's model class.
        if (dragPaths[i].isDescendant(tp) ||
            (!dropTarget.getClass().getName().equals(
                "com.borland.jbuilder.cmt.jb.ModelFolder") &&
             !draggable.getCmtModel().getClass().isAssignableFrom(
                     ( (CmtModelNode) dropTarget).getCmtModel().getClass())
        )) {
          dtde.rejectDrop();
          return;
        }
      } // The drag was not rejected above...
      // Every selection passed the checks, so the drop is completed now, and the tree is
      // restructured afterwards by run() via invokeLater rather than inside this drag-and-drop
      // callback.
      dropParent = (CmtModelNode) dropTarget;

      transferable.getTransferDataFlavors();
      dtde.acceptDrop(DnDConstants.ACTION_MOVE);
      dtde.dropComplete(true);
      SwingUtilities.invokeLater(this);
    }
    catch (Exception e) {
      dtde.rejectDrop();
      e.printStackTrace();
    }
  }

  /**
   * No drag starts while a cell is being edited; the panel serves as both the Transferable and the
   * drag source listener, and the null cursor leaves the choice to the drag system.
   */
  public void dragGestureRecognized(DragGestureEvent dge) {
    if (componentTree.isEditing()) {
      return;
    }
    if (dragArmed) {
      dge.startDrag(null, this, this);
    }
  }

  /**
   * Stops listening to the component source and drops the source and the viewer; release calls
   * this last. Most handlers dereference viewer, so the panel cannot be used after this until
   * attach runs.
   */
  void detach() {
    if (componentSource != null) {
      componentSource.removeComponentSourceListener(this);
    }
    componentSource = null;
    viewer = null;
  }

  /**
   * Teardown order matters. A message model replaces the component tree first, and then the
   * listeners are removed. A fresh DefaultTreeSelectionModel replaces the viewer's shared one so
   * that the shared model no longer notifies this tree. Only then is the tree released and the
   * source detached.
   */
  public void release() {
    removeAll();
    if (dropTarget != null) {
      dropTarget.removeDropTargetListener(this);
    }
    if (dragRecognizer != null) {
      dragRecognizer.removeDragGestureListener(this);
    }
    dragRecognizer = null;
    dragSource = null;
    dropTarget = null;
    nameEditor.removeKeyListener(keyAdapter);
    keyAdapter = null;
    if (componentTree != null) {
      showMessage("removed");
      componentTree.removeKeyListener(this);
      componentTree.removeMouseListener(this);
      componentTree.getSelectionModel().removeTreeSelectionListener(this);
      componentTree.setSelectionModel(new DefaultTreeSelectionModel());
      componentTree.release();
      componentTree = null;
    }
    detach();
  }

  /**
   * Restores the source and viewer references only; it does not register with the source as a
   * listener, which setComponent does.
   */
  void attach(CmtComponentSource componentSource, DesignerViewer viewer) {
    this.componentSource = componentSource;
    this.viewer = viewer;
  }

  /**
   * Walks up the parent chain until it reaches a Frame; returns null if the panel is not inside
   * one.
   */
  Frame getFrame() {
    Component frame = getParent();
    while (!(frame instanceof Frame) && frame != null) {
      frame = frame.getParent();
    }
    return (Frame) frame;
  }

  /**
   * Any Throwable from serialization is printed, and the action that called this carries on.
   */
  protected void serialize(CmtSubcomponent subcomponent) {
    try {
      subcomponent.serialize();
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a subcomponent only when exactly one path is selected, it ends in a CmtModelNode, and
   * that node has a subcomponent whose live instance implements Serializable; otherwise returns
   * null. ACTION_Serialize uses it both to enable itself and to run.
   */
  protected CmtSubcomponent getSerializableSubcomponent(TreePath[] selection) {

    if (selection == null || selection.length != 1) {
      return null;
    }

    if (! (selection[0].getLastPathComponent() instanceof CmtModelNode)) {
      return null;
    }

    CmtModelNode node = (CmtModelNode) selection[0].getLastPathComponent();
    CmtSubcomponent subcomponent = node.getSubcomponent();

    // make sure the subcomponent is non-null and serializable
    if (subcomponent != null) {
      Object instance = subcomponent.getLiveInstance();
      if (instance != null && instance instanceof Serializable) {
        return subcomponent;
      }
    }

    return null;
  }

  /**
   * Same single-selection rules as getSerializableSubcomponent, except that the component must
   * declare a customizer class; ACTION_Customizer relies on it.
   */
  protected CmtSubcomponent getCustomizableSubcomponent(TreePath[] selection) {

    if (selection == null || selection.length != 1) {
      return null;
    }

    if (!(selection[0].getLastPathComponent() instanceof CmtModelNode)) {
      return null;
    }

    CmtModelNode node = (CmtModelNode) selection[0].getLastPathComponent();
    CmtSubcomponent subcomponent = node.getSubcomponent();

    // make sure node is a subcomponent with a customizer
    if (subcomponent != null
	&& subcomponent.getComponent().getCustomizerClass() != null) {
      return subcomponent;
    }

    return null;
  }

  /**
   * On a read-only source, only a message naming the source is shown. Otherwise the tool's class
   * is added as a child of the node under the click, falling back to a top-level addNode when
   * there is no node there or the nested add returns null.
   */
  void handleToolClick(MouseEvent e) {
    if ((viewer.getComponentSource()).isReadOnly()) {
      viewer.addDesignerMessage(
          java.text.MessageFormat.format(
          TreeResources.getString(11), new String[]{viewer.
          getComponentSource().getName()}), null);

      return;
    }
    TreePath treePath = componentTree.getPathForLocation(e.getX(), e.getY());
    Object selectedComponent = null;
    if (treePath != null) {
      selectedComponent = treePath.getLastPathComponent();
    }
    componentTree.getSelectionModel().clearSelection();
    String className = viewer.getToolName();
    String assignment = viewer.getToolInitializer();

    viewer.addToClassPath(className);
    CmtModelNode child = null;
    if (selectedComponent instanceof CmtModelNode) {
      child = viewer.addNode(className, (CmtModelNode) selectedComponent);
    }
    if (child == null) {
      child = viewer.addNode(className);
    }
    // When the tool carries an initializer string, it becomes the new subcomponent's assignment
    // and the default initializer is cleared.
    if (child != null && assignment != null) {
      child.getSubcomponent().setInitializer(null);
      child.getSubcomponent().setAssignment(assignment);
    }

    viewer.toolUsed();
    mouseEntered(e); // reset the cursor
    // On success the new node is selected and the source is committed; when both add attempts
    // return null, a message names the class and the source and the toolkit beeps.
    if (child != null) {
      treePath = viewer.getTreePath(child);
      componentTree.setSelectionPath(treePath);
      viewer.commit();
    }
    else {
      viewer.addDesignerMessage(
          java.text.MessageFormat.format(TreeResources.getString(3),
          new String[]{className,
          viewer.getComponentSource().getName()}), null);
      getToolkit().beep();
    }
  }

  /**
   * The point is in tree coordinates, and the row under it is selected first unless it is already
   * part of the selection, so the actions work on the row that was clicked.
   */
  void showPopupMenu(Point point) {
    // select the item under the point if it isn't currently selected
    TreePath path = componentTree.getPathForLocation(point.x, point.y);
    if (!componentTree.isPathSelected(path)) {
      componentTree.setSelectionPath(path);
    }

    ActionGroup popupGroup = new ActionGroup("popup", 'q', true);

    // set up the edit group
    ActionGroup editGroup = new ActionGroup(null, '.', false);
    editGroup.add(viewer.ACTION_DesignerCut);
    editGroup.add(viewer.ACTION_DesignerCopy);
    editGroup.add(viewer.ACTION_DesignerPaste);
    editGroup.add(viewer.ACTION_DesignerUndo);
    editGroup.add(viewer.ACTION_DesignerRedo);

    popupGroup.add(ACTION_Activate);
    popupGroup.add(editGroup);
    popupGroup.add(ACTION_Rename);
    popupGroup.add(ACTION_Customizer);
    popupGroup.add(ACTION_Serialize);

    // This panel is the menu's context, which is why each static action casts actionContext and
    // the event source back to ComponentViewPanel.
    ActionPopupMenu popup = new ActionPopupMenu(this, popupGroup);

    Point scrollPoint = scrollPane.getViewport().getViewPosition();
    // The popup is placed relative to this panel, so the viewport's scroll offset is subtracted: a
    // click at tree y=300 with the view scrolled to y=200 opens the menu at panel y=100.
    popup.show(this, point.x - scrollPoint.x, point.y - scrollPoint.y);
  }

  private boolean popupTriggered = false;
  private CmtComponentSource componentSource;
  DesignerViewer viewer;

  /**
   * Unregisters from the old source before the swap. updateModel reads the new componentSource, so
   * it is assigned first. After a java2 error the source is cleared, so it is neither listened to
   * nor used by the actions.
   */
  public void setComponent(CmtComponentSource componentSource,
                           boolean java2ErrorOccured, boolean jbErrorOccured) {
    if (this.componentSource != null) {
      this.componentSource.removeComponentSourceListener(this);
    }
    this.componentSource = componentSource;

    updateModel(java2ErrorOccured, jbErrorOccured);
    if (java2ErrorOccured) {
      this.componentSource = null;
    }
    else if (this.componentSource != null) {
      this.componentSource.addComponentSourceListener(this);
    }
  }

  /**
   * The drag recognizer and the drop target are both attached to the tree. The tree uses the
   * viewer's own selection model, so selection in the tree and in the designer is one shared
   * object. A start-up message is shown until setComponent installs a model.
   */
  public ComponentViewPanel(DesignerViewer viewer) {
    this.viewer = viewer;
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    componentTree = new ComponentTree(this);

    scrollPane.getViewport().add(componentTree, null);
    dragSource = DragSource.getDefaultDragSource();
    dragRecognizer =
        dragSource.createDefaultDragGestureRecognizer(componentTree,
        DnDConstants.ACTION_MOVE, this);
    scrollPane.setDoubleBuffered(true);
    nameEditor.getCaret().setBlinkRate(0);
    nameEditor.getCaret().setVisible(true);
    dropTarget = new DropTarget(componentTree, this);
    keyAdapter = new VPKeyAdapter();
    nameEditor.addKeyListener(keyAdapter);
    componentTree.addKeyListener(this);
    componentTree.addMouseListener(this);
    componentTree.setSelectionModel(viewer.getSelection());
    componentTree.getSelectionModel().addTreeSelectionListener(this);
    showMessage(TreeResources.getString(19));
  }

  /**
   * The viewer's component must be a DelegateHandler, otherwise the cast throws; every delegated
   * action is answered there.
   */
  public Action getAction(DelegateAction delegateAction) {
    return ( (DelegateHandler) viewer.getViewerComponent()).getAction(
        delegateAction);
  }

  /**
   * Enter commits the rename by firing the field's action event; Escape cancels the tree's edit.
   */
  class VPKeyAdapter
      extends KeyAdapter {
    public void keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      if (keyCode == KeyEvent.VK_ENTER) {
        nameEditor.postActionEvent();
      }
      else if (keyCode == KeyEvent.VK_ESCAPE) {
        componentTree.cancelEditing();
      }
    }
  }


  /**
   * Threads whose names start with "AWT" change the model directly; any other caller hands the
   * work to the event thread with invokeAndWait and blocks until the message is shown. Exceptions
   * from that hand-off are ignored.
   */
  void showMessage(String message) {
    if (Thread.currentThread().getName().startsWith("AWT")) {
      setMessageModel(message);
    }
    else {
      try {
        SwingUtilities.invokeAndWait(new MessageImpl(message));
      }
      catch (Exception e) {

      }
    }
  }

  /**
   * Carries one message to setMessageModel on the event thread for showMessage.
   */
  class MessageImpl
      implements Runnable {
    String message;

    public void run() {
      setMessageModel(message);
    }

    public MessageImpl(String message) {
      this.message = message;
    }
  }

  /**
   * Both fields are cleared first, so a null selection leaves them reset. isDesignable is set only
   * for a single selected CmtModelNode.
   */
  public void valueChanged(TreeSelectionEvent e) {
    componentName = null;
    isDesignable = false;
    TreeSelectionModel model = (TreeSelectionModel) e.getSource();
    TreePath paths[] = model.getSelectionPaths();
    if (paths == null) {
      return;
    }

    if (paths.length != 0) {
      componentTree.scrollPathToVisible(paths[0]);
    }
    if (paths.length == 1) {
      Object o = paths[0].getLastPathComponent();
      if (o instanceof CmtModelNode) {
        isDesignable = ( (CmtModelNode) o).isDesignable();
      }
      else {
        isDesignable = false;
      }
    }
    // componentName becomes the name of the first selected subcomponent that the source can
    // resolve. For example, with the selection [A unknown to the source, B known], componentName
    // is B's name; if none resolves, it stays null.
    if (componentSource != null) {
      for (int i = 0; i < paths.length; i++) {
        Object o = paths[i].getLastPathComponent();
        if (o instanceof CmtModelNode &&
            ( (CmtModelNode) o).getSubcomponent() != null) {
          componentName = ( (CmtModelNode) o).getSubcomponent().getName();
          if (componentSource.getSubcomponent(componentName) != null) {
            break;
          }
          componentName = null;
        }
      }
    }
  }

  static final boolean enabled = true;

  /*
    Implements Runnable
   */
  public void run() {
    // Runs on the event thread after an accepted drop. When a ModelNode is dropped onto a
    // ModelNode parent, each node's absolute location is made relative to the first dragged node,
    // so the group keeps its spacing. For example, nodes at (100,50) and (130,80) move with
    // offsets (0,0) and (30,30), using parentPoint (0,0).
    Point base = null;
    Point parentPoint = new Point();
    for (int i = 0; i < dragPaths.length; i++) {
      Object o = dragPaths[i].getLastPathComponent();
      if (o instanceof ModelNode && dropParent instanceof ModelNode) {
        ModelNode node = (ModelNode) o;
        Point pt = DesignView.componentAbsLocation(node.getLiveComponent());
        if (base == null) {
          base = (Point) pt.clone();
        }
        pt.x = pt.x - base.x;
        pt.y = pt.y - base.y;

        if (dropParent != null) {
          ( (Model) dropParent.getCmtModel()).move(node, pt,
              (ModelNode) dropParent, parentPoint);
        }
        // Moving changes the node's path, so the stored path is refreshed to allow the selection
        // to be restored afterwards.
        dragPaths[i] = viewer.getTreePath(node);
      }
      else { // May not always work
        dropParent.getCmtModel().move( (CmtModelNode) o,
                                      dropParent, null);

      }
    }
    // The selection is restored to the moved nodes before a single commit writes all the moves
    // back.
    componentTree.setSelectionPaths(dragPaths); // reestablish selections
    viewer.commit();
  }

  /*
    Action implementations.
  */
  public static UpdateAction ACTION_Customizer = new JBuilderUpdateAction(0,
      TreeResources.getString(6),
      TreeResources.getString(7).
      charAt(0),
      TreeResources.getString(5), null) {

    // Enabled only if the base update allows it, the source is writable, a component name was
    // resolved, and the single selection has a customizer.
    public void update(Object actionContext) {
      super.update(actionContext);
      if (!isEnabled()) {
        return;
      }
      TreePath paths[] = ( (ComponentViewPanel) actionContext).componentTree.
                         getSelectionPaths();
      setEnabled(!(getComponentSource( (ComponentViewPanel) actionContext).isReadOnly()
        ) && ( (ComponentViewPanel) actionContext).componentName != null &&
        ( (ComponentViewPanel) actionContext).getCustomizableSubcomponent(paths) != null);
    }

    // The panel arrives as the event source; the customizer dialog is owned by the active browser,
    // and any Throwable is printed.
    public void actionPerformed(ActionEvent e) {
      try {
        ComponentViewPanel p = (ComponentViewPanel) e.getSource();
        TreePath paths[] = p.componentTree.getSelectionPaths();
        CmtSubcomponent subcomponent = p.getCustomizableSubcomponent(paths);
        if (subcomponent != null) {
          CustomizerDialog.invoke(Browser.getActiveBrowser(), subcomponent);
        }
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
    }
  };

  public static UpdateAction ACTION_Serialize = new JBuilderUpdateAction(0,
      TreeResources.getString(17),
      TreeResources.getString(18).charAt(0),
      TreeResources.getString(16), null) {

    // Unlike Customizer and Rename, this does not check whether the source is read-only; it needs
    // a resolved name and one serializable selection.
    public void update(Object actionContext) {
      super.update(actionContext);
      if (!isEnabled()) {
        return;
      }
      TreePath paths[] = ((ComponentViewPanel) actionContext).componentTree.getSelectionPaths();
      setEnabled(((ComponentViewPanel) actionContext).componentName
		 != null
		 && ((ComponentViewPanel) actionContext).getSerializableSubcomponent(paths) != null);
    }

    public void actionPerformed(ActionEvent e) {

      ComponentViewPanel p = (ComponentViewPanel) e.getSource();
      TreePath paths[] = p.componentTree.getSelectionPaths();

      CmtSubcomponent subcomponent = p.getSerializableSubcomponent(paths);
      if (subcomponent != null) {
	p.serialize(subcomponent);
      }
    }
  };

  public static UpdateAction ACTION_Rename = new JBuilderUpdateAction(0,
      TreeResources.getString(13),
      TreeResources.getString(14).charAt(0),
      TreeResources.getString(15), null) {

    // Requires exactly one selected path, a writable source, and a resolved name other than
    // "this".
    public void update(Object actionContext) {
      super.update(actionContext);
      if (!isEnabled()) {
        return;
      }
      TreePath paths[] = ( (ComponentViewPanel) actionContext).componentTree.
                         getSelectionPaths();
      setEnabled(!(paths == null || paths.length != 1)
        && !(getComponentSource( (ComponentViewPanel) actionContext).
             isReadOnly()) &&
        ( (ComponentViewPanel) actionContext).componentName != null &&
        !( (ComponentViewPanel) actionContext).componentName.equals("this"));
    }

    // Relies on update having ensured a single selection; editing starts at that path and focus
    // moves to nameEditor.
    public void actionPerformed(ActionEvent e) {
      ComponentViewPanel p = (ComponentViewPanel) e.getSource();
      TreePath paths[] = p.componentTree.getSelectionPaths();
      p.componentTree.startEditingAtPath(paths[0]);
      p.nameEditor.requestFocus();
    }
  };

  public static UpdateAction ACTION_Activate = new JBuilderUpdateAction(0,
      TreeResources.getString(0),
      TreeResources.getString(1).
      charAt(0),
      TreeResources.getString(2), null) {

    // Counts the selection in the viewer's shared model, so the action turns on only when exactly
    // one node is selected and valueChanged marked it designable.
    public void update(Object actionContext) {
      super.update(actionContext);
      if (!isEnabled()) {
        return;
      }
      setEnabled(
          ( (ComponentViewPanel) actionContext).viewer.getSelection().
          getSelectionCount() == 1 &&
          ( (ComponentViewPanel) actionContext).isDesignable);
    }

    // The event may come from the ComponentTree itself, which holds its panel in viewPanel, or
    // from the panel through the popup menu.
    public void actionPerformed(ActionEvent e) {
      Object eventSource = e.getSource();
      ComponentViewPanel p = null;
      if (eventSource instanceof ComponentTree) {
        p = ( (ComponentTree) eventSource).viewPanel;
      }
      else {
        p = (ComponentViewPanel) e.getSource();
      }
      TreePath paths[] = p.componentTree.getSelectionPaths();
      p.viewer.edit( (CmtModelNode) paths[0].getLastPathComponent());
      java.awt.Component active = p.viewer.getActiveDesignView();
      if (active != null) {
        active.requestFocus();
      }
    }
  };

  /**
   * Gives the static actions the private componentSource; it is null after detach or after
   * setComponent saw a java2 error.
   */
  static CmtComponentSource getComponentSource(
      ComponentViewPanel actionContext) {
    return actionContext.componentSource;
  }

  /**
   * When editing stops, the selected node's subcomponent is renamed in its outer component source
   * and that source is committed. An IllegalArgumentException from either step is shown in an
   * error dialog and the edit is cancelled.
   */
  class NameEditorListener
      implements CellEditorListener {
    public void editingCanceled(ChangeEvent e) {}

    public void editingStopped(ChangeEvent e) {
      try {
        Object o = componentTree.getSelectionPath().getLastPathComponent();
        if (o instanceof CmtModelNode) {
          CmtSubcomponent subcomponent = ( (CmtModelNode) o).getSubcomponent();
          if (subcomponent != null) {
            CmtComponentSource componentSource = subcomponent.
                getOuterComponent();
            String newName = nameEditor.getText();

            // Rename it in the backend model.
            componentSource.renameSubcomponent(subcomponent, newName);

            // Commit the renamed source.
            componentSource.commit(true);
          }
        }
      }
      catch (IllegalArgumentException ex) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                      ex.getMessage(), TreeResources.
                                      getString(12),
                                      JOptionPane.ERROR_MESSAGE);
        componentTree.cancelEditing();
      }
    }
  }

  /**
   * Must run on the event thread, which showMessage ensures; afterwards currentModel and the tree
   * both refer to defaultModel.
   */
  void setMessageModel(String message) {
    if (defaultModel == null) {
      defaultModel = new DefaultTreeModel(new DefaultMutableTreeNode(message));
    }
    else {
      defaultModel.setRoot(new DefaultMutableTreeNode(message));
    }
    componentTree.setModel(defaultModel);
    currentModel = defaultModel;

  }

  /**
   * Checks in order: composite-model error, java2 error (naming the source type when known), the
   * source's model tree, then a no-source message. setComponent passes jbErrorOccured as the
   * second flag, so that flag wins over the first.
   */
  void updateModel(boolean jb2Error, boolean compositeModelExceptionOccured) {
    if (compositeModelExceptionOccured) {
      showMessage(TreeResources.getString(4));

    }
    else if (jb2Error) {
      if (componentSource != null && componentSource.getType() != null) {
        showMessage(Strings.format(TreeResources.getString(9),
                                   new String[] {componentSource.getType().
                                   getName()}));

      }
      else {
        showMessage(TreeResources.getString(10));
      }
    }
    else if (componentSource != null) {
      currentModel = componentSource.getModelTree();
      viewer.getSelection().getSelectionPaths();
      // A null model tree leaves the tree showing its previous model, even though currentModel is
      // now null.
      if (currentModel != null) {
        componentTree.setModel(currentModel);
      }
    }
    else {
      showMessage(TreeResources.getString(8));
    }
  }

}
