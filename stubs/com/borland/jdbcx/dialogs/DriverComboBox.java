// Stand-in for com.borland.jdbcx.dialogs.DriverComboBox of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: an editable choice of the JDBC driver classes known.
package com.borland.jdbcx.dialogs;

import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import javax.swing.JComboBox;

public class DriverComboBox extends JComboBox {
  public DriverComboBox() {
    String[][] samples = DatabaseRegistry.getDriverSampleUrls();
    for (int i = 0; i < samples.length; i++) addItem(samples[i][0]);
    setEditable(true);
  }
}
