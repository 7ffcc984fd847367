package com.borland.primetime.ide;

import java.util.ArrayList;

/**
 * Filtering interface that allows a plug-in to modify (filter) the
 * ArrayList of available NodeViewer factories for a given Context.
 */
public interface NodeViewerFactoryFilter {
  /**
   * Receives the factories available for context and returns the list to be used in its place.
   */
  ArrayList filterNodeViewerFactories(ArrayList factories,
                                      Context context);
}
