/*
 * Adapts designer operations to a JTabbedPane, where each model child is one tab and its
 * constraint holds the tab title. Selecting a child brings its tab to the front. Removing a child
 * deletes every tab whose component no longer matches a model node. Adding a child sets its title
 * to the node's name. The status methods draw outlines over the whole pane, since a drop does not
 * choose a position. initOpenTool registers the class for three look-and-feel tab layouts.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyEditor;
import java.util.Enumeration;

import javax.swing.JTabbedPane;

public class TabbedPaneLayoutAssistant extends BasicLayoutAssistant {
  static Class assistantClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void layoutChanged(ModelNode componentNode) {
    // nothing to do
  }

  /**
   * The selected tab is changed on the live pane first, so the inherited selection handling then
   * works on a visible component. Any failure is only printed, and the inherited call still runs.
   */
  public void prepareSelectComponent(ModelNode selected, DesignView designView) {
    ModelNode parent = (ModelNode)selected.getParent();
    if (parent != null) {
      Container live = parent.subcomponent.getAsContainer();
      Component child = selected.getLiveComponent();
      if (live != null && child != null) {
        try {
          // bring the selected child's tab to the front
          ((JTabbedPane)live).setSelectedComponent(child);
          child.invalidate();
          live.validate();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    super.prepareSelectComponent(selected, designView);
  }

  /**
   * The tab components are copied into an array first. Each one still matched by a model child is
   * then cleared, and only the leftovers are removed. Removal runs from the highest index down, so
   * removing tab i does not shift the indexes still to be visited. Example: with tabs 0..3 and
   * tabs 1 and 3 orphaned, tab 3 goes before tab 1.
   */
  public void cleanupRemovedComponent(ModelNode parentNode) {
    try {
      JTabbedPane live = (JTabbedPane)parentNode.getSubcomponent().getAsContainer();
      // remove every tab whose component no longer has a model node
      int count = live.getTabCount();
      Component[] liveKids = new Component[count];
      for (int i = 0; i < count; i++) {
        liveKids[i] = live.getComponentAt(i);
      }
      for (Enumeration children = parentNode.children(); children.hasMoreElements(); ) {
        Object itemModel = children.nextElement();
        if (!(itemModel instanceof ModelNode)) {
          continue;
        }
        ModelNode item = (ModelNode)itemModel;
        int index = live.indexOfComponent(item.getLiveComponent());
        if (index >= 0) {
          liveKids[index] = null;
        }
      }
      for (int i = count - 1; i >= 0; i--) {
        if (liveKids[i] != null) {
          live.removeTabAt(i);
        }
      }
      live.doLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Position 115 in ResTable is the tabbed-pane "sizing has no effect" message.
   */
  public String prepareResizeStatus(ModelNode parentNode, Point rectangleLocation, Dimension rectangleDimension) {
    return UiStrings.getString(115);
  }

  public void prepareResizeComponent(ModelNode parentNode, SelectNib currentNib) {
    // nothing to do
  }

  /**
   * The outline always covers the whole drop target, even when nothing is being dragged.
   * dropTarget must therefore have a live component.
   */
  public String prepareMouseMoveStatus(ModelNode dragging, ModelNode dropTarget, Point dropPoint, SelectBoxes theOutline) {
    Component live = dropTarget.getLiveComponent();
    Dimension liveDimension = live.getSize();
    theOutline.show(0, DesignView.componentAbsLocation(live), liveDimension, 2);
    if (dragging == null) {
      return dropTarget.toString();
    }
    return dragging + ": " + getTabTitle(dragging);
  }

  /**
   * The outline is drawn inside the pane's insets. That inner size is passed on as the cumulative
   * dimension to the inherited prepareAddStatus, which supplies the text.
   */
  public String prepareMoveStatus(ModelNode firstMoved, ModelNode parent, Point rectangleLocation, SelectBoxes theOutline, Point cumulativeDimension) {
    Container live = (Container)parent.getLiveComponent();
    Dimension size = live.getSize();
    Insets insets = live.getInsets();
    size.width = size.width - insets.left - insets.right;
    size.height = size.height - insets.top - insets.bottom;
    Point point = DesignView.componentAbsLocation(parent.getLiveComponent());
    point.x += insets.left;
    point.y += insets.top;
    theOutline.show(0, point, size, 2);
    return prepareAddStatus(firstMoved, parent, rectangleLocation, size);
  }

  /**
   * A newly added child always gets its node name as its tab title.
   */
  public void prepareAddComponent(ModelNode firstMoved, Point rectangleLocation, Dimension cumulativeDimension) {
    ModelNode parentNode = (ModelNode)(firstMoved.getParent());
    Container live = parentNode.subcomponent.getAsContainer();
    setTabTitle(firstMoved, firstMoved.getName());
  }

  /**
   * The title is written to the model constraint first and then to the live pane. If the live
   * component is not yet a tab, indexOfComponent returns -1 and only the constraint changes.
   */
  void setTabTitle(ModelNode child, String title) {
    try {
      ((NodeAddCall)child.getConstraints()).setValue(title, false);
      JTabbedPane live = (JTabbedPane)((ModelNode)(child.getParent())).getSubcomponent().getAsContainer();
      int index = live.indexOfComponent(child.getLiveComponent());
      if (index >= 0) {
        live.setTitleAt(index, title);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This throws if the constraint value is null, because toString is called on it directly.
   */
  String getTabTitle(ModelNode child) {
    return child.getConstraints().getValue().toString();
  }

  public PropertyEditor getPropertyEditor() {
    return new StringEditor();
  }

  public String getConstraintsType() {
    return "java.lang.String";
  }

  /**
   * Each of the three tab layout classes maps to the same cached assistant class, and none is
   * listed as an assisted layout.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = loadClass("com.borland.jbuilder.designer.ui.TabbedPaneLayoutAssistant")) : assistantClass, "javax.swing.plaf.basic.BasicTabbedPaneUI$TabbedPaneLayout", false); //NOT L10N
    UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = loadClass("com.borland.jbuilder.designer.ui.TabbedPaneLayoutAssistant")) : assistantClass, "com.sun.java.swing.plaf.motif.MotifTabbedPaneUI$TabbedPaneLayout", false); //NOT L10N
    UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = loadClass("com.borland.jbuilder.designer.ui.TabbedPaneLayoutAssistant")) : assistantClass, "javax.swing.plaf.metal.MetalTabbedPaneUI$TabbedPaneLayout", false); //NOT L10N
  }

}
