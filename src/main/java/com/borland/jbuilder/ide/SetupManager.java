package com.borland.jbuilder.ide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class manages Setup instances, grouped by category.
 */
public class SetupManager {
  /**
   * Every method that touches this map is synchronized on the class; the restart flag below is
   * not.
   */
  private static HashMap setupsByCategory = new HashMap(); // holds an ArrayList per category
  private static String defaultCategory = "<none>"; // means no category is selected
  private static boolean showRestartWarning = false;

  /**
   * Returns true if the user should be told that JBuilder must be restarted
   * @return boolean
   */
  public static boolean isShowRestartWarning() {
    return showRestartWarning;
  }

  /**
   * Sets whether the user should be told that JBuilder must be restarted.
   * @param showRestartWarning boolean
   */
  public static void setShowRestartWarning(boolean showRestartWarning) {
    SetupManager.showRestartWarning = showRestartWarning;
  }

  /**
   * Returns the first setup with a matching name, or null when the category or name is unknown.
   * Names must be non-null.
   */
  public synchronized static Setup getSetup(String name, String category) {
    Setup setup = null;
    ArrayList setups = (ArrayList) setupsByCategory.get(category);

    if (setups != null) {
      Iterator iter = setups.iterator();
      while (iter.hasNext() && (setup == null)) {
        Setup current = (Setup) iter.next();
        String currentName = current.getName();
        if (currentName.equals(name)) {
          setup = current;
        }
      }
    }
    return setup;
  }

  public synchronized static Setup getSetup(String name) {
    return getSetup(name, defaultCategory);
  }

  /**
   * Always returns an array, empty for an unknown category; it is a copy of the registered list.
   */
  public synchronized static Setup[] getSetups(String category) {
    Setup[] result = new Setup[0];
    ArrayList setups = (ArrayList) setupsByCategory.get(category);
    if (setups != null) {
      result = (Setup[]) setups.toArray(new Setup[setups.size()]);
    }
    return result;
  }

  public synchronized static Setup[] getSetups() {
    return getSetups(defaultCategory);
  }

  /**
   * The same setup may be registered twice; duplicates are not checked.
   */
  public synchronized static void registerSetup(Setup enterpriseSetup,
                                                String category) {
    ArrayList setups = (ArrayList) setupsByCategory.get(category);
    if (setups == null) {
      setups = new ArrayList();
      setupsByCategory.put(category, setups);
    }
    setups.add(enterpriseSetup);
  }

  public synchronized static void registerSetup(Setup enterpriseSetup) {
    registerSetup(enterpriseSetup, defaultCategory);
  }

  private SetupManager() {}
}
