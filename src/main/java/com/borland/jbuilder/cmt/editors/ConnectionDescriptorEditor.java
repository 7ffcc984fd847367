package com.borland.jbuilder.cmt.editors;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jdbcx.dbregistry.DatabaseRegistry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Property editor for a Database's ConnectionDescriptor. The custom editor is a
 * ConnectionDescriptorChooserPanelAdapter; the source is a ConnectionDescriptor constructor call.
 */
public class ConnectionDescriptorEditor implements CmtPropertyEditor {

  ConnectionDescriptor connectionDescriptor;

  private CmtPropertyState propertyState;

  private ConnectionDescriptorChooserPanelAdapter customEditor;

  PropertyChangeListener propertyChangeListener;

  /**
   * The JDBC driver class for a connection: the given driver when there is one, else the driver
   * whose sample URL has the URL's sub-protocol, else the loaded driver that accepts the URL,
   * else null.
   */
  public static String getDriverForUrl(String driver, String url) {
    // A blank driver counts as none. A non-blank one is returned trimmed.
    if (driver != null && driver.trim().length() > 0)
      return driver.trim();
    if (url == null || !url.startsWith("jdbc:"))
      return null;
    // For "jdbc:odbc:dsn" the sub-protocol is "odbc". Without a further colon, as in "jdbc:odbc",
    // it is the whole rest.
    String rest = url.substring(5);
    int colon = rest.indexOf(':');
    String subprotocol = (colon < 0) ? rest : rest.substring(0, colon);
    // Each row pairs a driver class (column 0) with a sample (column 1). The first match in table
    // order wins.
    String[][] samples = DatabaseRegistry.getDriverSampleUrls();
    for (int i = 0; i < samples.length; i++) {
      String sample = samples[i][1];
      if (sample != null && (sample.startsWith(subprotocol + ":") || sample.equals(subprotocol)))
        return samples[i][0];
    }
    for (Enumeration e = DriverManager.getDrivers(); e.hasMoreElements(); ) {
      java.sql.Driver d = (java.sql.Driver) e.nextElement();
      // A driver that throws while checking is skipped, and the search goes on with the next one.
      try {
        if (d.acceptsURL(url))
          return d.getClass().getName();
      }
      catch (Exception ex) {
      }
    }
    return null;
  }

  void firePropertyChanged() {
    if (propertyChangeListener != null)
      propertyChangeListener.propertyChange(new PropertyChangeEvent(this, "connection", null, getValue()));
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // one listener only, like the other descriptor editors
    propertyChangeListener = listener;
  }

  /**
   * The argument is ignored; the one kept listener is dropped.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeListener = null;
  }

  /** The panel's edits, applied without firing a change. */
  public void ConnectionDescriptorChanged(ConnectionDescriptor cd) {
    connectionDescriptor = cd;
  }

  public ConnectionDescriptor getConnectionDescriptorValue() {
    return connectionDescriptor;
  }

  /**
   * The old custom editor hears of the new state, even a null one. A null state then drops it, so
   * getCustomEditor builds a fresh editor next time.
   */
  public void setPropertyState(CmtPropertyState propertyState) {
    if (customEditor != null)
      customEditor.setPropertyState(propertyState);
    this.propertyState = propertyState;
    if (propertyState == null)
      customEditor = null;
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    if (customEditor == null) {
      customEditor = new ConnectionDescriptorChooserPanelAdapter(this);
      customEditor.setPropertyState(propertyState);
    }
    return customEditor;
  }

  public String[] getTags() {
    return null;
  }

  public Object getValue() {
    return connectionDescriptor;
  }

  public void setValue(Object value) {
    connectionDescriptor = (ConnectionDescriptor) value;
    // The open editor is refreshed only while it has a property state.
    if (customEditor != null && propertyState != null)
      customEditor.setConnectionDescriptorValue(connectionDescriptor);
    // This fires even when the same descriptor is set again.
    firePropertyChanged();
  }

  /** The URL. */
  public String getAsText() {
    return (connectionDescriptor == null) ? "" : connectionDescriptor.getConnectionURL();
  }

  /** "url[, user[, driver]]" */
  public void setAsText(String text) throws IllegalArgumentException {
    if (text == null || text.trim().length() == 0) {
      setValue(null);
      return;
    }
    // For example "jdbc:odbc:dsn, sa" gives url "jdbc:odbc:dsn" and user "sa". The driver is
    // looked up from the URL, and the password stays null.
    String[] parts = text.split(",");
    String url = parts[0].trim();
    String user = parts.length > 1 ? parts[1].trim() : null;
    String driver = parts.length > 2 ? parts[2].trim() : getDriverForUrl(null, url);
    setValue(new ConnectionDescriptor(url, user, null, false, driver));
  }

  /**
   * new com.borland.dx.sql.dataset.ConnectionDescriptor(url, user, password, prompt, driver),
   * with the extended properties as a further argument when there are any, written as
   * new java.util.Properties() {{ setProperty(name, value); ... }}.
   */
  public String getJavaInitializationString() {
    ConnectionDescriptor cd = connectionDescriptor;
    // Without a descriptor the source is the literal null.
    if (cd == null)
      return "null";
    StringBuffer buf = new StringBuffer("new com.borland.dx.sql.dataset.ConnectionDescriptor(");
    buf.append(StringEditor.textToSource(cd.getConnectionURL())).append(", ");
    buf.append(StringEditor.textToSource(cd.getUserName())).append(", ");
    buf.append(StringEditor.textToSource(cd.getPassword())).append(", ");
    buf.append(cd.isPromptPassword()).append(", ");
    buf.append(StringEditor.textToSource(cd.getDriver()));
    Properties properties = cd.getProperties();
    if (properties != null && properties.size() > 0) {
      // an initialized anonymous Properties, so the source needs nothing beyond the JDK
      buf.append(", new java.util.Properties() {{");
      // propertyNames also yields names from the defaults of the Properties, in no fixed order.
      for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
        String name = (String) e.nextElement();
        buf.append(" setProperty(").append(StringEditor.textToSource(name)).append(", ")
           .append(StringEditor.textToSource(properties.getProperty(name))).append(");");
      }
      buf.append(" }}");
    }
    buf.append(")");
    return buf.toString();
  }

  public boolean isPaintable() {
    return false;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
  }
}
