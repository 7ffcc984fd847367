package com.borland.jbuilder.build;

/**
 * Runs an outside tool with the given command line and reports what it printed.
 */
public interface ExternalMaker {
  /**
   * The report carries the tool's messages and whether the build succeeded.
   */
  public BuildReport invoke(String[] args);
}
