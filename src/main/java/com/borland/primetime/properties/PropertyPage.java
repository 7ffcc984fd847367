package com.borland.primetime.properties;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A page shown in the property dialog. readProperties loads values into the controls and
 * writeProperties stores them. isPageValid is asked before OK is accepted.
 */
public abstract class PropertyPage extends JPanel {

  public PropertyPage() {
  }

  public PropertyPage(LayoutManager layout) {
    super(layout);
  }

  public abstract void readProperties();

  public abstract void writeProperties();

  public abstract HelpTopic getHelpTopic();

  /**
   * Called when this page is canceled. Does nothing by default.
   */
  public void pageCanceled() {
  }

  /**
    * Called when the user is about to click OK.
    * Implementors should verify that the contents of the page is valid.
    * Implementors should call {@link #reportValidationError(Component, String)}
    * from within this method with failure conditions.
    * @see #reportValidationError(Component, String)
    */
  public boolean isPageValid() {
    return true;
  }

  /**
   * For use by implementors:
   * If you return false from {@link #isPageValid()}, call this method to report
   * a validation error. This will bring the current page to the front as well as
   * put focus on the specified component.
   * @param focusCmp the component to focus on
   * @param message the string to display to the user
   * @see #isPageValid()
   */
  protected void reportValidationError(Component focusCmp, String message) {
    // Walk up to the nearest JTabbedPane ancestor so the failing page becomes the selected tab.
    // Outside a tabbed pane, no tab changes.
    Component c = getParent();
    while (c != null) {
      if (c instanceof JTabbedPane) break;
      c = c.getParent();
    }
    if (c != null) ((JTabbedPane)c).setSelectedComponent(this);
    // Index 9 in ResTable is the dialog title. The message box is modal, so focus is requested
    // only after it closes. A null message shows no box.
    if (message != null) JOptionPane.showMessageDialog
        (DefaultDialog.findFrame(this), message, Messages.getMessage(9),
         JOptionPane.ERROR_MESSAGE);
    if (focusCmp != null) focusCmp.requestFocus();
  }

}
