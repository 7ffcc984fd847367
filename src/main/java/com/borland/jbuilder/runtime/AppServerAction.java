/*
 * Carries one app server launch setup (project, argument list, debug flag, VM options) and hands
 * it to AppServerRunner. On update the runner is given the flags and arguments to set this
 * action's state. When performed, it asks the runner to launch with the project and arguments.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Browser action whose state is updated by the AppServerRunner and which
 * launches the runner when performed.
 */
class AppServerAction extends BrowserAction
{
  private final JBProject project;
  private final ArrayList arguments;
  private final boolean debug;
  private final String vmOptions;


  public void update(Browser browser)
  {
    AppServerRunner.updateActionState(this, debug, vmOptions, arguments);
  }


  public void actionPerformed(Browser browser)
  {
    AppServerRunner.launchAppServer(browser, project, arguments, false);
  }


  /**
   * The argument list is kept by reference, so later changes the caller makes to it are seen by
   * both update and actionPerformed.
   */
  AppServerAction(JBProject project, ArrayList arguments, boolean debug, String vmOptions,
                  String name, char mnemonic, String shortdesc, Icon runIcon)
  {
    super(name, mnemonic, shortdesc, runIcon);
    this.project = project;
    this.arguments = arguments;
    this.debug = debug;
    this.vmOptions = vmOptions;
  }
}
