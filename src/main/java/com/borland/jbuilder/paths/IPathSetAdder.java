package com.borland.jbuilder.paths;

import java.util.ArrayList;

/**
 * What the new library and new JDK wizards hand their result to: the collections a definition
 * can go into, and the adding of it to the named one.
 */
interface IPathSetAdder {
  /** The PathSetCollections a new definition may be added to. */
  ArrayList getPathSetCollectionArrayList();

  /** Adds the definition to the collection of that name. */
  void addPathSet(PathSet pathSet, String collectionName);
}
