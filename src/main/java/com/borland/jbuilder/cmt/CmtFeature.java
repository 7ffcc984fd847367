package com.borland.jbuilder.cmt;

/**
 * Interface supported by all Cmt features (property, method, event set.)
 */
public interface CmtFeature {

  /**
   * Say whether the feature is hidden and not to be exposed to users.
   */
  public boolean isHidden ();

  /**
   * Say whether the feature is "expert" and therefore not normally shown to users.
   */
  public boolean isExpert ();

  /**
   * Get a one-line short description suitable for displaying in tooltip.
   */
  public String getShortDescription ();

  /**
   * Get the human-readable name of the feature. (For display in menus, etc.).
   */
  public String getDisplayName ();

  /**
   * Get the programmatic name of the feature.
   */
  public String getName ();

  /**
   * Return the component associated with this feature.
   */
  public CmtComponent getComponent ();
}
