package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtComponents;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.CmtValue;
import com.borland.jbuilder.designer.Designer;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.jbuilder.designer.DesignerViewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The designer of the menus of a class: one model per menu bar and popup menu of the class
 * (MenuModel, under a MenuMetaModel that keeps the frame's menu bar setting), built from the
 * add() and addSeparator() calls of the init method, and a MenuDesignerUI as its design view.
 */
public class MenuDesigner implements Designer {

  /**
   * The name of this designer's models. It is read from the resource strings once, when the class
   * loads.
   */
  static final String modelName = ResourceStrings.getString(26);

  /** Classes whose nodes are items that never hold children. */
  static Class checkboxItemClass = javax.swing.JCheckBoxMenuItem.class;
  static Class radioItemClass = javax.swing.JRadioButtonMenuItem.class;

  /** Classes whose nodes hold children. */
  static Class swingMenuClass = javax.swing.JMenu.class;
  static Class awtMenuClass = java.awt.Menu.class;

  /** A Swing node whose live class is one of these is marked a Swing container. */
  static Class swingContainerClass = javax.swing.JMenu.class;

  public MenuDesigner() {
  }

  public String getModelName() {
    return modelName;
  }

  /** Gives the viewer a MenuDesignerUI and its toolbar, once per viewer. */
  public void open(CmtComponentSource source, DesignerViewer viewer) {
    // A viewer that already has a view from this designer keeps it, so calling open again does
    // nothing.
    if (viewer.getDesignView(this) == null) {
      MenuDesignerUI ui = new MenuDesignerUI(viewer);
      ui.initialize(source, viewer);
      viewer.setDesignView(this, ui);
      // The toolbar is optional. Without one, the viewer's design toolbar is left unset.
      if (ui.toolBar != null)
        viewer.setDesignToolbar(this, ui.toolBar.toolBar);
    }
  }

  public void close(CmtComponentSource source, DesignerViewer viewer) {
    // A failure while tearing down is printed and swallowed. If reset or dispose throws, the view
    // stays registered with the viewer.
    try {
      MenuDesignerUI ui = (MenuDesignerUI) viewer.getDesignView(this);
      if (ui != null) {
        ui.reset();
        ui.dispose();
        viewer.setDesignView(this, null);
        viewer.setDesignToolbar(this, null);
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /** Shows the menu of the node in the design view and selects the node's item. */
  public boolean activate(CmtComponentSource source, CmtModelNode node, CmtModelNode subnode, DesignerViewer viewer) {
    // The subnode is used when it is a menu node; otherwise the node itself is tried.
    CmtModelNode target = (subnode instanceof MenuNode) ? subnode : node;
    if (!(target instanceof MenuNode))
      return false;
    MenuDesignerUI ui = (MenuDesignerUI) viewer.getDesignView(this);
    if (ui == null)
      return false;
    // The view is re-initialized with the source on every activation before the target is set.
    ui.initialize(source, viewer);
    ui.setTarget((MenuNode) target, true);
    return true;
  }

  /**
   * Adds the meta model and one model per menu bar or popup menu of the source. The children of
   * each come from the init method's calls: parent.add(child) and parent.addSeparator(), in
   * source order.
   */
  public void annotate(CmtComponentSource source, CmtComponents components) {
    MenuMetaModel meta = new MenuMetaModel(components, source, null);
    source.addModel(meta, null);

    CmtMethodSource init = source.getInitMethod(null);
    // Without an init method there are no calls, so every root menu gets no children.
    CmtMethodCall[] calls = (init == null) ? new CmtMethodCall[0] : init.getMethodCalls();

    // parent subcomponent -> its add and addSeparator calls, in source order
    HashMap childCalls = new HashMap();
    HashSet children = new HashSet();
    for (int i = 0; i < calls.length; i++) {
      CmtSubcomponent owner = calls[i].getSubcomponent();
      // Calls not made on a subcomponent cannot add to a menu, so they are skipped.
      if (owner == null)
        continue;
      String name = calls[i].getMethodName();
      if (name.equals(MenuModel.ADD_METHOD)) {
        CmtValue[] args = calls[i].getArguments();
        // Only an add with exactly one argument counts, and that argument must be a subcomponent
        // the meta model classifies as a menu kind (nonzero). Other adds are skipped.
        if (args.length != 1 || args[0].getSubcomponent() == null
            || meta.classifyComponent(typeName(args[0].getSubcomponent())) == 0)
          continue;
        // A subcomponent added to another menu is never treated as a root, even when it is a menu
        // bar or popup menu.
        children.add(args[0].getSubcomponent());
      }
      else if (!name.equals(MenuModel.ADD_SEPARATOR_METHOD))
        continue;
      ArrayList list = (ArrayList) childCalls.get(owner);
      if (list == null)
        childCalls.put(owner, list = new ArrayList());
      list.add(calls[i]);
    }

    CmtSubcomponent[] subs = source.getSubcomponents();
    for (int i = 0; i < subs.length; i++) {
      int kind = meta.classifyComponent(typeName(subs[i]));
      // the menu bars and popup menus that no menu holds
      if ((kind & (MenuModel.AWT_MENU_BAR_FLAG | MenuModel.AWT_POPUP_MENU_FLAG)) == 0 || children.contains(subs[i]))
        continue;
      // Each root gets its own model, and only menu bars are also listed in the meta model's
      // nodes.
      MenuNode root = new MenuNode(subs[i]);
      // Radio items are allowed only under Swing roots.
      root.setRadioAllowed((kind & MenuModel.SWING_FLAG) != 0);
      meta.registerModel(root);
      if ((kind & MenuModel.AWT_MENU_BAR_FLAG) != 0)
        meta.nodes.add(root);
      // Each root gets a fresh visited set, so a subcomponent can be expanded under more than one
      // root.
      addChildren(root.getModel(), root, childCalls, new HashSet());
    }
  }

  static String typeName(CmtSubcomponent sub) {
    return sub.getComponentType() == null ? "" : sub.getComponentType().getName();
  }

  /** The nodes for the calls made on node's subcomponent, then theirs. */
  void addChildren(MenuModel model, MenuNode node, HashMap childCalls, HashSet done) {
    CmtSubcomponent sub = node.getSubcomponent();
    // The done set expands each subcomponent at most once per root. This stops a cycle such as
    // a.add(b) with b.add(a) from recursing forever.
    if (sub == null || !done.add(sub))
      return;
    ArrayList list = (ArrayList) childCalls.get(sub);
    if (list == null)
      return;
    for (int i = 0; i < list.size(); i++) {
      CmtMethodCall call = (CmtMethodCall) list.get(i);
      if (call.getMethodName().equals(MenuModel.ADD_SEPARATOR_METHOD)) {
        SeparatorNode separator = new SeparatorNode(call);
        separator.setModel(model);
        // Separators are appended at the current end, so together with the adds they keep source
        // order.
        model.getGraph().insertNodeInto(separator, node, node.getChildCount());
        continue;
      }
      CmtSubcomponent child = call.getArguments()[0].getSubcomponent();
      // A null from model.add means no node was made. The calls made on that child are then not
      // expanded.
      MenuNode childNode = (MenuNode) model.add(node, typeName(child), null, child);
      if (childNode != null)
        addChildren(model, childNode, childCalls, done);
    }
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // The version arguments are not used; one designer is registered.
    DesignerManager.registerDesigner(new MenuDesigner());
  }
}
