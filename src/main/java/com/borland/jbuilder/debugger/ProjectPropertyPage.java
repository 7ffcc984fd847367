/*
 * Debug property page for a project; writing properties only delegates to the base page.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.node.JBProject;

import java.util.Map;

class ProjectPropertyPage extends DebugPropertyPage {
  public void writeProperties() {
    super.writeProperties();
  }

  ProjectPropertyPage(JBProject project, Map varSubMap) {
    super(project, varSubMap);
  }
}
