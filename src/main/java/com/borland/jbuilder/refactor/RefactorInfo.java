/*
 * Read-only view of one file's refactoring result: its URL, warnings and change entries.
 */
package com.borland.jbuilder.refactor;

import com.borland.primetime.vfs.Url;

import java.util.List;

public interface RefactorInfo {
  List getWarnings();
  boolean hasWarnings();
  Url getUrl();
  List getChangeInfoList();
}
