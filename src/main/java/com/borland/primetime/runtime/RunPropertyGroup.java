/*
 * Registers the Run property group and picks the page it shows: a RunPropertyPage over a
 * configuration's map when the dialog context is a RunConfiguration, or, for a Project context, a
 * page over configuration 0 read from the "runtime" category alone. Also holds the project-level
 * compile flags and the stored count of non-default configurations.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class RunPropertyGroup implements PropertyGroup
{
  /**
   * Stored in the project as "1" or "0"; both flags default to "1".
   */
  public static final NodeProperty COMPILE_ON_RUN = new NodeProperty("sys", "CompileOnRun", "1");
  public static final NodeProperty COMPILE_ON_DEBUG = new NodeProperty("sys", "CompileOnDebug", "1");
  public static final NodeProperty DEFAULT_CONFIGURATION = new NodeProperty("sys", "DefaultConfiguration", "0");
  /**
   * Number of configurations besides the default one, kept as a decimal string.
   */
  public static final NodeProperty CONFIGURATION_COUNT = new NodeProperty("runtime", "ConfigurationCount", "0");
  public static final String CATEGORY = "runtime";
  public static final String PAGE_NAME = RuntimeStrings.lookup(14);

  public RunPropertyGroup()
  {
  }

  public void initializeProperties()
  {
  }

  public PropertyPageFactory getPageFactory(Object context)
  {
    if(context instanceof RunConfiguration)
    {
      final RunConfiguration configuration = (RunConfiguration)context;
      return new PropertyPageFactory(PAGE_NAME) {
          public PropertyPage createPropertyPage() {
              // The name field is editable for every configuration except id 0.
              return new RunPropertyPage(configuration.getProject(), configuration.getMap(), configuration.getId() != 0);
          }
      };

    }
    if(context instanceof Project)
    {
      final Project project = (Project)context;
      return new PropertyPageFactory(PAGE_NAME) {
          public PropertyPage createPropertyPage() {
              // Only the "runtime" prefix is read and written here, so other categories of
              // configuration 0 are left alone by this page.
              RunConfiguration configuration = new RunConfiguration(project, 0, new String[] {
                  "runtime"
              });
              configuration.readProperties();
              return new RunPropertyPageWrapper(project, configuration, false);
          }
      };
    } else
    {
      return null;
    }
  }

  public static void initOpenTool(byte level, byte step)
  {
    // The level and step arguments are not used.
    PropertyManager.registerPropertyGroup(new RunPropertyGroup());
  }

  public static void setConfigurationCount(Project project, int count)
  {
    CONFIGURATION_COUNT.setValue(project, Integer.toString(count));
  }

  public static int getConfigurationCount(Project project)
  {
    // Integer.parseInt throws NumberFormatException if the stored value is not a decimal integer.
    return Integer.parseInt(CONFIGURATION_COUNT.getValue(project));
  }

  public static void setDefaultConfiguration(Project project, int index)
  {
  }

  public static int getDefaultConfiguration(Project project)
  {
    return 0;
  }

  // Run page that also stores the configuration's own properties in the project
  class RunPropertyPageWrapper extends RunPropertyPage
  {
    RunConfiguration configuration;
    Project project;

    public void writeProperties()
    {
      // The page has to fill the map first so that configuration.writeProperties sends the edited
      // values rather than the old ones.
      super.writeProperties();
      configuration.writeProperties();
    }

    public void pageCanceled()
    {
      super.pageCanceled();
      // Drops the references once the page is canceled.
      project = null;
      configuration = null;
    }

    RunPropertyPageWrapper(Project project, RunConfiguration configuration, boolean nameEditable)
    {
      super(project, configuration.getMap(), nameEditable);
      this.project = project;
      this.configuration = configuration;
    }
  }
}
