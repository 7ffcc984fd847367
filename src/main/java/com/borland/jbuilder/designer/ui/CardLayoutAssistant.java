/*
 * Keeps one child of a card container in front, using each child's String constraint as its card
 * name. Selecting a child shows it either through TabsetPanel page selection or through
 * CardLayout.show. Adding a child names it after a selected tab that has no page yet, or otherwise
 * after the node's own name, and then passes the container's component count to changeZ. Move
 * feedback outlines the container's whole inner area.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbcl.control.TabsetPanel;
import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Enumeration;

public class CardLayoutAssistant extends BasicLayoutAssistant {

  /**
   * CardLayout hides all but one card, so every child is made visible again; failures are printed,
   * not thrown.
   */
  public void layoutChanged(ModelNode layoutNode) {
    try {
      ArrayList sorted = sortedNodes(layoutNode);
      for (int i = 0; i < sorted.size(); i++) {
        Object child = sorted.get(i);
        if (child instanceof ModelNode) {
          ((ModelNode) child).getLiveComponent().setVisible(true);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only a child with both a parent and a card name is brought forward. For a plain container, the
   * parent's layout is cast to CardLayout, which throws ClassCastException if it is another type.
   */
  public void prepareSelectComponent(ModelNode node, DesignView dv) {
    ModelNode parent = (ModelNode) node.getParent();
    String constraints = getConstraintValue(node);
    if (parent != null && constraints != null) {
      //bring the selected card to the front
      Container parentContainer = parent.subcomponent.getAsContainer();
      if (parentContainer instanceof TabsetPanel) {
        ( (TabsetPanel) parentContainer).setSelectedPage(node.
            getLiveComponent());
      }
      else {
        CardLayout layout = (CardLayout) parent.getLiveLayout();
        layout.show( parentContainer, constraints);
      }
    }
    super.prepareSelectComponent(node, dv);
  }

  /**
   * Shows the first child of node that has a card name and then stops; children with no name are
   * skipped.
   */
  public void cleanupRemovedComponent(ModelNode node) {
    Enumeration ee = node.children();
    while (ee.hasMoreElements()) {
      Object child = ee.nextElement();
      if (child instanceof ModelNode) {
        String text = getConstraintValue( (ModelNode) child);
        if (text == null) {
          continue;
        }
        Container parentContainer = node.getSubcomponent().getAsContainer();
        if (parentContainer instanceof TabsetPanel) {
          ( (TabsetPanel) parentContainer).setSelectedPage( ( (ModelNode) child).
              getLiveComponent());
        }
        else {
          CardLayout cl = (CardLayout) node.getLiveLayout();
          cl.show(parentContainer, text);
        }
        break;
      }
    }
  }

  public String prepareResizeStatus(ModelNode node, Point linkup, Dimension preferredSize) {
    return UiStrings.getString(24);
  }

  public void prepareResizeComponent(ModelNode node, SelectNib nib) {
  }

  /**
   * Outlines the whole drop component, then names the node and its card.
   */
  public String prepareMouseMoveStatus(ModelNode node, ModelNode dropNode, Point linkup, SelectBoxes sb) {
    Component comp = dropNode.getLiveComponent();
    Dimension size = comp.getSize();
    sb.show(0, DesignView.componentAbsLocation(comp), size, 2);
    if (node == null) {
      return dropNode.toString();
    }
    return node + ": " + getConstraintValue(node);
  }

  /**
   * The box is the inner area, that is the size less the insets, offset past the left and top
   * insets; that inner size is also passed on to prepareAddStatus.
   */
  public String prepareMoveStatus(ModelNode node, ModelNode dropNode, Point linkup, SelectBoxes sb, Point offset) {
    Container container = (Container) dropNode.getLiveComponent();
    Dimension bounds = container.getSize();
    Insets insets = container.getInsets();
    bounds.width -= insets.left + insets.right;
    bounds.height -= insets.top + insets.bottom;
    Point location = DesignView.componentAbsLocation(dropNode.getLiveComponent());
    location.x += insets.left;
    location.y += insets.top;
    sb.show(0, location, bounds, 2);
    return prepareAddStatus(node, dropNode, linkup, bounds);
  }

  public void prepareAddComponent(ModelNode node, Point linkup, Dimension resizeArgs) {
    ModelNode parent = (ModelNode) node.getParent();

    Container parentContainer = parent.subcomponent.getAsContainer();
    if (parentContainer instanceof TabsetPanel) {
      TabsetPanel tabset = ( (TabsetPanel) parentContainer);
      String tabName = tabset.getSelectedTab();
      Component selectedTab = tabset.getSelectedPage();
      // A selected tab with no page component gives its name to the new node; every other case
      // uses the node's own name.
      if (tabName != null && selectedTab == null) { //means tab name didn't match a component
        setConstraintValue(node, tabName);
      }
      else {
        setConstraintValue(node, node.getName());
      }
    }
    else {
      setConstraintValue(node, node.getName());
    }
    changeZ(node, parent, parentContainer.getComponents().length);
  }

  /**
   * Exceptions are swallowed, so a failure here is silent.
   */
  void setConstraintValue(ModelNode node, String key) {
    try {
      node.getConstraints().setValue(key);
    }
    catch (Exception e) {}
  }

  /**
   * A constraint value that is not a String makes the cast throw ClassCastException.
   */
  String getConstraintValue(ModelNode node) {
    return (String) node.getConstraints().getValue();
  }

  /**
   * Card names are free text, so a plain string editor is used.
   */
  public PropertyEditor getPropertyEditor() {
    return new StringEditor();
  }

  public String getConstraintsType() {
    return "java.lang.String";
  }

  static Class assistantClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Registers for java.awt.CardLayout, loading the class only on the first call.
   */
  public static void initOpenTool(byte major, byte minor) {
    UIDesigner.registerAssistant( (assistantClass == null ? (assistantClass =
        loadClass("com.borland.jbuilder.designer.ui.CardLayoutAssistant")) :
                                  assistantClass),
                                 "java.awt.CardLayout", true);
  }
}
