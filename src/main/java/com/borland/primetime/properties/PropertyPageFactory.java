package com.borland.primetime.properties;

import javax.swing.Icon;

/**
 * Describes one page for the property dialog. The tooltip and icon may be null.
 */
public abstract class PropertyPageFactory
{
  protected Icon icon = null;
  protected String name;
  protected String tooltip;
  /**
   * Whether the tab for this page is enabled.
   * @see #setTabEnabled(boolean)
   * @see #isTabEnabled()
   */
  protected boolean tabEnabled = true;

  /**
   * Returns the page to show. The test factory builds a new instance on each call.
   */
  public abstract PropertyPage createPropertyPage();

  public PropertyPageFactory(String name)
  {
    this(name, null, null);
  }

  public PropertyPageFactory(String name, String tt)
  {
    this(name, tt, null);
  }

  public PropertyPageFactory(String name, String tt, Icon icon)
  {
    this.name = name;
    this.tooltip = tt;
    this.icon = icon;
  }

  /**
   * Each property page factory is sorted upon this value. By overriding this
   * method, subclasses of PropertyPageFactory can make themselves appear before
   * or after other property pages. The current default is 400.
   * @return 400
   */
  public int getDisplaySequence()
  {
    // Lower values sort earlier. Equal values keep registration order in
    // PropertyManager.getPageFactories.
    return 400;
  }

  /**
   * Returns an icon to be placed on the tab created for this page, or null
   * if the page has no icon.
   */
  public Icon getPageIcon()
  {
    return icon;
  }

  /**
   * @return A tooltip that may be shown over the property page tab
   */
  public String getPageTooltip()
  {
    return tooltip;
  }

  /**
   * A title that is displayed for this page
   * @return The title of this property page
   */
  public String getPageName()
  {
    return name;
  }

  /**
   * If this is a tabbed property page, as pages become
   * available based on selection, calling this method
   * will enable/disable this tab.
   * @see #isTabEnabled()
   */
  public void setTabEnabled(boolean b)
  {
    tabEnabled = b;
  }

  /**
   * Returns true if this tab of the PropertyDialog is enabled; false if the tab is disabled.
   * @see #setTabEnabled(boolean)
   */
  public boolean isTabEnabled()
  {
    return tabEnabled;
  }

}
