/*
 * Registers the project code style settings with the IDE. initOpenTool registers this group, plus
 * a listener that reloads the code generator settings whenever a JBProject becomes active. The
 * NodeProperty constants give each stored setting its key and default. getPageFactory supplies the
 * settings page only for JBProject nodes.
 */
package com.borland.jbuilder.jot.ui;

import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAdapter;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class CodeStylePropertyGroup implements PropertyGroup {
  public static final NodeProperty INSTANCE_VISIBILITY = new NodeProperty("sys",
          "InstanceVisibility", "0");
  public static final NodeProperty BEANS_INSTANTIATE = new NodeProperty("sys",
          "BeansInstantiate", "0");
  public static final NodeProperty EVENT_MATCH = new NodeProperty("sys", "EventMatch", "0");
  /**
   * The default "1" selects the standard adapter radio in CodeStylePropertyPage.readProperties,
   * because only "0" selects the anonymous one.
   */
  public static final NodeProperty EVENT_STYLE = new NodeProperty("sys", "EventStyle", "1");
  /**
   * The default "0" means end-of-line braces to CodeStylePropertyPage.readProperties.
   */
  public static final NodeProperty BRACE_STYLE = new NodeProperty("sys", "BraceStyle", "0");
  /**
   * The page title is resolved once, when the class loads.
   */
  public static final String PAGE_NAME = ResourceStrings.lookup(7);

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(Object node) {
    if (node instanceof JBProject) {
      final JBProject project = (JBProject) node;
      // The display name and description come from the resource table, and the page itself is
      // built on demand for the project captured above.
      return new PropertyPageFactory(ResourceStrings.lookup(6),
                                     ResourceStrings.lookup(5)) {
        public PropertyPage createPropertyPage() {
          return new CodeStylePropertyPage(project);
        }
      };
    } else
      return null;
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // register group
    PropertyManager.registerPropertyGroup(new CodeStylePropertyGroup());

    // register browser listener for activation events
    // use to initialize code generator property settings
    Browser.addStaticBrowserListener(new BrowserAdapter() {
      // Other project types are ignored, so JotCodeGen only receives a JBProject here.
      public void browserProjectActivated(Browser browser, Project project) {
        if (project instanceof JBProject)
          JotCodeGen.initProperties((JBProject) project);
      }
    });
  }

}
