// Stand-in for com.borland.jdbcx.dialogs.UrlBuilder of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: helps the user write the URL of one driver.
package com.borland.jdbcx.dialogs;

import java.awt.Component;

public interface UrlBuilder {
  /** The URL the user made from url, or null when cancelled. */
  String buildUrl(String url, Component parent);
}
