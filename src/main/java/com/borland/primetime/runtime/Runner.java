/*
 * Contract for a kind of runnable target: run or debug a project with a configuration's property
 * map, say whether that is possible, and supply an optional settings page.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.Map;

public interface Runner
{

  public abstract void run(Browser browser, Project project, Map properties, boolean debug);

  public abstract boolean isValid(Browser browser, Project project, Map properties, boolean debug);

  public abstract PropertyPageFactory getPageFactory(Project project, Map map);
}
