/*
 * Tracks a deployment process whose messages go to a category named by the title given at
 * construction. isSameCategory recognizes that category by its title, tooltip and lack of an icon.
 * When the process stops, the project's application server, if any, finishes the deploy before the
 * base class handles the stop.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.primetime.ide.MessageCategory;

public class DeployJavaProcessTracker
    extends RunJavaProcessTracker {

  private String categoryTitle;

  /**
   * DeployJavaProcessTracker
   *
   * @param categoryTitle String
   */
  public DeployJavaProcessTracker(final String categoryTitle) {
    super();
    this.categoryTitle = categoryTitle;
  }

  /**
   * getCategoryTitle
   *
   * @return String
   */
  protected String getCategoryTitle() {
    return categoryTitle;
  }

  /**
   * isSameCategory
   *
   * @param category MessageCategory
   * @param title String
   * @return boolean
   */
  protected boolean isSameCategory(MessageCategory category, String title) {
    // A category matches only with a non-null tooltip equal to the given title, no icon, and a
    // title equal to this tracker's category title.
    return (category.getToolTip() != null) &&
        (category.getIcon() == null) &&
        (category.getToolTip().equals(title)) &&
        (category.getTitle().equals(getCategoryTitle()));
  }

  /**
   * finishDeploy
   *
   */
  private void finishDeploy() {
    // If the project has no application server, the deploy finish step is skipped.
    AppServer appServer = AppServerManager.getAppServer(getProject());
    if (appServer != null) {
      appServer.finishDeployAction(this, getProject());
    }
  }

  /**
   * javaProcessStopped
   *
   * @param jproc JavaProcess
   * @param exitValue int
   */
  public void javaProcessStopped(JavaProcess jproc, int exitValue) {
    // The server finishes the deploy before the base class handles the stop.
    finishDeploy();
    super.javaProcessStopped(jproc, exitValue);
  }
}
