package com.borland.jbuilder.ide;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;

import javax.swing.JPanel;

/**
 * This is a base class for a SetupPropertyPage. All that is required is to
 * implement the getDescription() and createSetupPanel() and isModified() routines.
 * The description allows you to display multi-line text. The setup panel allows
 * you to provide any user interface you want for the setup.<P>
 *
 * The base constructor makes browser and project available to subclasses.
 */
public abstract class SetupPropertyPage
    extends PropertyPage implements SetupPage {
  public abstract boolean isModified();

  private Browser browser;
  private JBProject project;
  
  protected JBProject getProject(){ return project; }
  protected Browser getBrowser(){ return browser; }

  public abstract JPanel createSetupPanel();

  public abstract String getDescription();

  /**
   * The project is null when the active project is not a JBProject; subclasses must allow for
   * that.
   */
  public SetupPropertyPage(Browser browser) {
    this.browser = browser;
    Project project = browser.getProjectView().getActiveProject();
    this.project = project instanceof JBProject ?
        (JBProject) project : null;
  }
}
