/*
 * Holds the context of one designer action (the assistant, subject node, drop node, location, view
 * and sub-selection) in a single shared object. getInstance creates it on first use and afterwards
 * overwrites all six fields, so every caller gets the same object with the latest values.
 * nullInstance drops those references but keeps the object.
 */
package com.borland.jbuilder.designer.ui;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.LookAndFeel;

public class ContextActionAdapter {

  public DesignView view;
  public ModelNode node;
  public ModelNode toNode;
  public LayoutAssistant assistant;
  public Point location;
  public ArrayList subSelection;
  /**
   * Neither look-and-feel field is set or cleared here.
   */
  LookAndFeel fallbackLookAndFeel;
  LookAndFeel lookAndFeel;

  private ContextActionAdapter(LayoutAssistant layoutAssistant, ModelNode subject,
                       ModelNode dropNode, Point linkup, DesignView dv, ArrayList subSelection) {
    assistant = layoutAssistant;
    node = subject;
    toNode = dropNode;
    location = linkup;
    view = dv;
    this.subSelection = subSelection;
  }

  static ContextActionAdapter instance;

  /**
   * Does nothing before the first getInstance call, and leaves the look-and-feel fields as they
   * are.
   */
  public static void nullInstance() {
    if (instance != null) {
      instance.assistant = null;
      instance.node = null;
      instance.toNode = null;
      instance.location = null;
      instance.view = null;
      instance.subSelection = null;
    }
  }

  public static ContextActionAdapter getInstance(LayoutAssistant layoutAssistant, ModelNode subject,
                                          ModelNode dropNode, Point linkup, DesignView dv, ArrayList subSelection) {
    if (instance == null) {
      instance = new ContextActionAdapter(layoutAssistant, subject, dropNode, linkup, dv, subSelection);
    }
    else {
      instance.assistant = layoutAssistant;
      instance.node = subject;
      instance.toNode = dropNode;
      instance.location = linkup;
      instance.view = dv;
      instance.subSelection = subSelection;
    }
    return instance;
  }

}
