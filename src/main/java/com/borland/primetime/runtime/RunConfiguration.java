/*
 * Holds one run configuration as a map of MapProperty values mirrored to project properties whose
 * categories carry the configuration id as a suffix. readProperties loads matching project
 * properties into the map with the suffix dropped, pages and callers edit the map, and
 * writeProperties pushes it back while clearing project properties in the same categories that the
 * map no longer holds. The id picks the suffix, so setId must come before writeProperties when
 * configurations are renumbered. Both read and write synchronize on the instance.
 */
package com.borland.primetime.runtime;

import com.borland.jbuilder.debugger.DebugPropertyGroupOld;
import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.MapProperty;
import com.borland.primetime.properties.PropertyManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RunConfiguration
{
  /**
   * Holds the class name of the Runner chosen in RunPropertyPage, or an empty string when no
   * runner tab exists.
   */
  public static final MapProperty RUNNABLE_TYPE = new MapProperty("runtime", "RunnableType", "");
  public static final MapProperty CONFIGURATION_NAME = new MapProperty("runtime", "ConfigurationName", "");
  private Project project;
  private Map properties = new HashMap();
  private int id;
  /**
   * Category prefixes; getCategories appends "." and the id to each, and index i of both arrays
   * names the same category.
   */
  private String[] categoryPrefixes;

  public RunConfiguration(Project project, int id, String[] categoryPrefixes)
  {
    this.project = project;
    this.id = id;
    // A null prefix array becomes empty, which makes readProperties and writeProperties do
    // nothing.
    this.categoryPrefixes = categoryPrefixes == null ? new String[0] : categoryPrefixes;
  }

  public RunConfiguration(Project project, int id)
  {
    this.project = project;
    this.id = id;
    categoryPrefixes = getDefaultCategories();
  }

  /**
   * Builds "runtime" followed by every category PropertyManager reports at first use and caches it
   * in a static field, so all instances made with the two-argument constructor share one array.
   */
  private String[] getDefaultCategories()
  {
    if(defaultCategories == null)
    {
      String[] categories = PropertyManager.getCategories();
      int acatLength = categories.length;
      defaultCategories = new String[acatLength + 1];
      defaultCategories[0] = "runtime";
      for(int i1 = 0; i1 < acatLength; i1++)
        defaultCategories[i1 + 1] = categories[i1];

    }
    return defaultCategories;
  }

  public Project getProject()
  {
    return project;
  }

  public int getId()
  {
    return id;
  }

  public void setId(int newId)
  {
    id = newId;
  }

  public synchronized void readProperties()
  {
    if(categoryPrefixes.length == 0)
    {
      return;
    } else
    {
      // Clearing first drops values from an earlier read; with a null project the map stays empty.
      properties.clear();
      if(project != null)
      {
        String categories[] = getCategories();
        int categoryCount = categories.length;
        Map map = project.getProperties();
        for(Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
        {
          NodePropertyDescriptor descriptor = (NodePropertyDescriptor)iterator.next();
          for(int i = 0; i < categoryCount; i++)
          {
            if(!descriptor.getCategory().equals(categories[i]))
              continue;
            // A project property in category "runtime.2" named "ConfigurationName" is stored under
            // MapProperty("runtime", "ConfigurationName"), the category and name
            // CONFIGURATION_NAME uses.
            MapProperty property = new MapProperty(categoryPrefixes[i], descriptor.getProperty());
            property.setValue(properties, (String)map.get(descriptor));
            break;
          }

        }

      }
      return;
    }
  }

  public synchronized void writeProperties()
  {
    // A negative id or an empty prefix list writes nothing.
    if(id < 0 || categoryPrefixes.length == 0)
      return;
    String[] cats = getCategories();
    int catsLength = cats.length;
    HashSet[] propsList = new HashSet[catsLength];
    for(int i = 0; i < catsLength; i++)
      propsList[i] = new HashSet();

    // First pass: copy each map value to the project under the suffixed category and record its
    // name for that category.
    for(Iterator iterator = properties.keySet().iterator(); iterator.hasNext();)
    {
      Object key = iterator.next();
      if(key instanceof MapProperty)
      {
        MapProperty prop = (MapProperty)key;
        String category = prop.getPropertyCategory();
        for(int i = 0; i < catsLength; i++)
        {
          if(!category.equals(categoryPrefixes[i]))
            continue;
          project.setProperty(cats[i], prop.getPropertyName(), prop.getValue(properties));
          propsList[i].add(prop.getPropertyName());
          break;
        }

      }
    }

    // Second pass: project properties in these categories that the map did not supply are set to
    // null, so writing a configuration with an empty map clears everything stored for its id.
    Map map = project.getProperties();
    for(Iterator descriptorIterator = map.keySet().iterator(); descriptorIterator.hasNext();)
    {
      NodePropertyDescriptor descriptor = (NodePropertyDescriptor)descriptorIterator.next();
      for(int i = 0; i < catsLength; i++)
      {
        if(!descriptor.getCategory().equals(cats[i]))
          continue;
        if(!propsList[i].contains(descriptor.getProperty()))
          project.setProperty(cats[i], descriptor.getProperty(), null);
        break;
      }

    }

    // Configuration 0 also passes its map to DebugPropertyGroupOld.writeOldProperties.
    if(id == 0)
      DebugPropertyGroupOld.writeOldProperties(properties, project);
  }

  public Map getMap()
  {
    return properties;
  }

  public void setName(String name)
  {
    CONFIGURATION_NAME.setValue(properties, name);
  }

  public String getName()
  {
    return CONFIGURATION_NAME.getValue(properties);
  }

  private static String defaultCategories[] = null;

  public String getCategory()
  {
    // A negative id maps to 0, so id -1 gives "runtime.0".
    int configId = id >= 0 ? id : 0;
    return "runtime." + configId;
  }

  public String[] getCategories()
  {
    int categoryCount = categoryPrefixes.length;
    if(categoryCount == 0)
      return categoryPrefixes;
    // Example: prefixes {"runtime"} with id 3 give {"runtime.3"}; an empty prefix array is
    // returned unchanged.
    int configId = id >= 0 ? id : 0;
    String[] categories = new String[categoryCount];
    for(int i = 0; i < categoryCount; i++)
      categories[i] = categoryPrefixes[i] + '.' + configId;

    return categories;
  }

  public RunConfiguration duplicate()
  {
    // The copy shares the prefix array but gets its own map holding the same keys and values.
    RunConfiguration result = new RunConfiguration(project, id, categoryPrefixes);
    result.getMap().putAll(properties);
    return result;
  }

  public String toString()
  {
    // Id 0 shows the "<Default>" label instead of a stored name.
    if(id == 0)
      return RuntimeStrings.lookup(7);
    else
      return getName();
  }
}
