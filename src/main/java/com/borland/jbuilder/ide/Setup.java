/*
 * Base for one page of the setup dialog. A subclass supplies its name, whether it is enabled, and
 * a PropertyPage, and the base wraps that page in a fixed layout with a description above the
 * setup panel. getPageFactory gives the dialog a factory that builds the page on demand through
 * buildPage. Only pages that implement SetupPage are used; any other page becomes null.
 */
package com.borland.jbuilder.ide;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.MessageLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * This is the GUI representation for a setup.
 */
public abstract class Setup {
  /**
   * Category under which the dialog's last selected page is remembered. SetupTool also passes it
   * to PropertyDialog.
   */
  public static final String CATEGORY = "setup";

  public static final GlobalProperty LAST_SELECTED_SETUP_NAME =
      new GlobalProperty(CATEGORY, "lastSelectedPage", "");

  protected abstract PropertyPage getSetupPropertyPage(Browser browser);

  public abstract boolean isEnabled();

  public abstract String getName();

  static PropertyPage buildPage(Setup setup, Browser browser) {
    return setup.layoutSetupPage(browser);
  }

  /**
   * Gives the page a two-row GridBagLayout: the description spans the top and stretches only
   * horizontally, and the setup panel below takes all extra space.
   */
  private PropertyPage layoutSetupPage(Browser browser) {
    PropertyPage page = getSetupPropertyPage(browser);
    if (page instanceof SetupPage) {
      page.setLayout(new GridBagLayout());
      JTextComponent description = new MessageLabel(SwingConstants.CENTER) {
        public Dimension getPreferredSize() {
          Dimension preferred = super.getPreferredSize();
          // Caps the description's preferred width at 360 pixels, so a long text does not widen
          // the page beyond that.
          if (preferred.width > 360) {
            preferred.width = 360;
          }
          return preferred;
        }
      };
      description.setText( ( (SetupPage) page).getDescription());
      page.add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
          new Insets(8, 8, 8, 8), 0, 0));
      page.add( ( (SetupPage) page).createSetupPanel(),
          new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
          GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(8, 8, 8, 8), 0, 0));
    } else {
      page = null;
    }
    return page;
  }

  public PropertyPageFactory getPageFactory(final Browser browser) {
    return new PropertyPageFactory(getName()) {
      // Captured so each factory builds its page for this setup and the browser passed in.
      final Setup setup = Setup.this;
      final Browser b = browser;

      public PropertyPage createPropertyPage() {
        return Setup.buildPage(setup, b);
      }
    };
  }
}
