package com.borland.jbuilder.designer.ui.opt;

import java.awt.Dimension;
import java.awt.Point;

/**
 * ElementState describes the index, size, location and visibility of a drawn element.
 *
 */
class ElementState {
  int       index;
  Dimension size;
  Point     location;
  boolean   visible;
}
