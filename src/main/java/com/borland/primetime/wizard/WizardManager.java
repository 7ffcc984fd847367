package com.borland.primetime.wizard;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.actions.ActionGroup;

import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * <b>
 * Creates a wizard menu group. Wizard actions are grouped by category
 * when WizardAction.getCategory() returns one.
 */

public class WizardManager {

  // category groups keyed by category name plus the gallery flag
  private static HashMap groupsByKey;

  //* A reference to the default wizard group. This is the parent action group.
  public static final ActionGroup GROUP_Wizards;

  //* A reference to the gallery wizard group. This is the parent action group.
  public static ActionGroup GROUP_Gallery = new LazyActionGroup("", '\0', false);

  private static boolean initialized = false;

  /**
 * Registers the new WizardAction in the correct location on the Wizard or Gallery menu.
  * @param   action  A WizardAction to register.
  * @see WizardAction
  */
  public static void registerWizardAction(WizardAction action) {
    // Groups are keyed by category plus the gallery flag, so the same category gets separate
    // groups in the Wizards and Gallery menus.
    boolean isGalleryWizard = action.isGalleryWizard();
    String  category        = action.getCategory();
    
    // The category must be a string in order to run...
    if (category instanceof String) {
      
      if (groupsByKey == null) {
        groupsByKey = new HashMap();
      }
      
      // could not find a menu matching the category
      if (!groupsByKey.containsKey(category + String.valueOf(isGalleryWizard))) {

        // create a new category menu
        ActionGroup categoryGroup = new ActionGroup(category, category.toCharArray()[0], true);

        // add it to the groups
        groupsByKey.put(category + String.valueOf(isGalleryWizard), categoryGroup);

        // add it to the parent group
        if (isGalleryWizard) {
          GROUP_Gallery.add(categoryGroup);
        } else {
          GROUP_Wizards.add(categoryGroup);
        }
      }
      
      // Get the appropriate category menu and add the action.
      ActionGroup ag =(ActionGroup)(groupsByKey.get(category + String.valueOf(isGalleryWizard)));
      ag.add(action);
    } else {
      if (isGalleryWizard) {
        GROUP_Gallery.add(action);
      } else {
        GROUP_Wizards.add(action);
      }
    }
    if (PrimeTime.isVerbose()) {
      System.out.println("  registerWizardAction: " + action.getShortText());
    }
  }

  /**
   * Initializes the Wizard OpenTools once.
   */
  public static synchronized void initialize() {
    // The synchronized flag ensures OpenTools load once, even when several lazy groups are queried
    // at the same time.
    if (!initialized) {
      initialized = true;
      PrimeTime.initializeOpenTools("Wizard");
    }
  }

  static {
    // Create the top level Wizards menu.
    GROUP_Wizards = new LazyActionGroup(WizardStrings.getString(14),
        WizardStrings.getString(15).charAt(0), true);
  }

  /**
   * Every read of menu contents first triggers initialize, so wizard OpenTools register before the
   * menus are first used.
   */
  private static class LazyActionGroup extends ActionGroup {

    public int getDefaultAction() {
      WizardManager.initialize();
      return super.getDefaultAction();
    }

    public Action[] getActions() {
      WizardManager.initialize();
      return super.getActions();
    }

    public int getActionCount() {
      WizardManager.initialize();
      return super.getActionCount();
    }

    public Action getAction(int i) {
      WizardManager.initialize();
      return super.getAction(i);
    }

    public void update(Object source) {
      WizardManager.initialize();
      super.update(source);
    }

    public LazyActionGroup(String text, char mnemonic, String desc, Icon icon, boolean staticAction) {
      super(text, mnemonic, desc, icon, staticAction);
    }

    public LazyActionGroup(String text, char mnemonic, boolean staticAction) {
      super(text, mnemonic, staticAction);
    }

  }

}
