/*
 * Debug property page tied to a run configuration, which persists the configuration along with the
 * page.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.runtime.RunConfiguration;

import java.util.Map;

class RunConfigPropertyPage extends DebugPropertyPage {
  private final RunConfiguration runConfiguration;

  public void writeProperties() {
    // The base page's properties are written first, then the run configuration is asked to write
    // its own.
    super.writeProperties();
    this.runConfiguration.writeProperties();
  }

  RunConfigPropertyPage(RunConfiguration config, JBProject project, Map varSubMap) {
    super(project, varSubMap);
    this.runConfiguration = config;
  }
}
