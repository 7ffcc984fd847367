/*
 * Opens a modal property dialog with one page per enabled setup in SetupManager's default
 * category, and registers a Tools menu action that runs it. The restart flag is cleared before the
 * dialog opens, read after it closes to decide whether to show a restart notice, and then cleared
 * again, so only requests made while the dialog was open produce the notice. The last selected
 * page name is stored in a global property and preselects that page next time.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.properties.PropertyDialog;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Shows the enabled registered setups in a property dialog.
 */
public class SetupTool {
  static boolean runSetupTool(Browser browser, String title) {
    return showSetupDialog(browser, title);
  }

  private static boolean showSetupDialog(Browser browser, String title) {
    boolean ok = false;
    SetupManager.setShowRestartWarning(false);
    Setup[] setups = SetupManager.getSetups();
    // Returns false without any message when nothing is registered at all.
    if (setups.length == 0) {
      return ok;
    }

    ArrayList enabledSetups = new ArrayList();

    for (int i = 0; i < setups.length; i++) {
      if (setups[i].isEnabled()) {
        enabledSetups.add(setups[i].getPageFactory(browser));
      }
    }

    int nFactories = enabledSetups.size();
    if (nFactories > 0) {
      PropertyPageFactory[] factories = new PropertyPageFactory[nFactories];
      factories = (PropertyPageFactory[]) enabledSetups.toArray(factories);

      PropertyDialog dialog = new PropertyDialog(browser, title,
                                                 Setup.CATEGORY, factories,
                                                 Setup.LAST_SELECTED_SETUP_NAME.getValue());
      dialog.validate();
      dialog.setVisible(true);
      // Saved unconditionally, whether or not the user accepted the dialog.
      Setup.LAST_SELECTED_SETUP_NAME.setValue(PropertyDialog.getLastSelectedPage());
      dialog.dispose();
      browser.repaint();
      ok = dialog.getState();
      //since the dialog is modal and gone now, present additional message dialog
      if (SetupManager.isShowRestartWarning()) {
        JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                      ResourceStrings.getString(72),
                                      ResourceStrings.getString(73),
                                      JOptionPane.PLAIN_MESSAGE);

      }
      SetupManager.setShowRestartWarning(false);
    } else {
      // Reached when setups are registered but all are disabled, so an information message is
      // shown instead of the dialog.
      JOptionPane.showMessageDialog(browser,
                                    ResourceStrings.getString(58),
                                    ResourceStrings.getString(32),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    return ok;
  }

  /**
   * Setup Property Page
   */
  public static BrowserAction ACTION_SetupTool = new JBuilderBrowserAction(
      1,
      ResourceStrings.getString(33),
      ResourceStrings.getString(78).charAt(0),
      ResourceStrings.getString(77)) {
    // Enables the action only when the base update allows it and at least one setup is registered
    // in the default category; otherwise it gives a disabled reason. Individual setups are not
    // checked for being enabled here, so the action can open onto the information message.
    public void update(Browser browser) {
      super.update(browser);
      if (isEnabled()) {
        setEnabled(SetupManager.getSetups().length > 0);
        if (!isEnabled()) {
          setDisabledReason(ResourceStrings.getString(59));
        }
      }
    }

    public void actionPerformed(Browser browser) {
      runSetupTool(browser, ResourceStrings.getString(79));
    }
  };

  public static void initOpenTool(byte major, byte minor) {
    // Adds the action at the first position of the Tools configure group.
    JBuilderMenu.GROUP_ToolsConfigure.add(0, ACTION_SetupTool);
  }

}
