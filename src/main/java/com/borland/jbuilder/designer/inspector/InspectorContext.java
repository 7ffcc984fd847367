package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtPropertyState;

/**
 * Holds static references to the current inspector view, grid and property state;
 * constructing an instance replaces them.
 */
class InspectorContext {
  public static InspectorView view;
  public static KeyPressHandler grid;
  public static CmtPropertyState state;

  /**
   * Constructing an instance overwrites the static fields shared by all users. Passing nulls
   * clears them.
   */
  InspectorContext(InspectorView iv, KeyPressHandler kph, CmtPropertyState ps) {
    view = iv;
    grid = kph;
    state = ps;
  }
}
