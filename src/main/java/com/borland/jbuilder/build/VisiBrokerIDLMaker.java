/*
 * Implements ExternalMaker by returning a new, empty BuildReport on each invoke, without using the
 * arguments.
 */
package com.borland.jbuilder.build;

public class VisiBrokerIDLMaker implements ExternalMaker {

  // for capturing warnings and errors
  private BuildReport report;

  public VisiBrokerIDLMaker() {
  }

  public BuildReport invoke(String args[]) {
    report = new BuildReport();
    return report;
  }
}
