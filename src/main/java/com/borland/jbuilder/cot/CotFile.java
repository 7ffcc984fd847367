/*
 * A source file in the type model, giving its types by name, its URL and timestamp, and the file
 * set it belongs to.
 */
package com.borland.jbuilder.cot;

import com.borland.primetime.vfs.Url;

public interface CotFile extends CotContainer {
  CotFiles getCotFiles();

  CotType getType(String name);

  CotType[] getTypes();

  long getTimestamp();

  Url getUrl();

  String getName();
}
