/*
 * Wraps a PathSet so that its toString returns the path set's name; the panel argument is not
 * stored.
 */
package com.borland.jbuilder.designer.palette;

import com.borland.jbuilder.paths.PathSet;

class PathSetWrapper {
  PathSet pathSet;

  public PathSet getPathSet() {
    return pathSet;
  }

  public String toString() {
    return pathSet.getName();
  }

  PathSetWrapper(ComponentsPanel panel, PathSet pathSet) {
    this.pathSet = pathSet;
  }
}
