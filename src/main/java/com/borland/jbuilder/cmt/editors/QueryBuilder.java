/*
 * Bridges a QueryDescriptorChooserPanel to native methods loaded from the gqejni library. invoke
 * records the panel and its enclosing Dialog, then calls run on the same thread to start the
 * native side. The getters and setVelcroSql read and replace the panel's QueryDescriptor, so they
 * need invoke to have run first.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.Component;
import java.awt.Dialog;

public class QueryBuilder implements Runnable {

  static {
    // Loading happens once, when the class is initialised. If the library cannot be found, class
    // initialisation fails.
    System.loadLibrary("gqejni");
  }
  public native void enableGQE();
  public native void disableGQE();
  public native void hideGQE();
  public native void showGQE();
  public native void refreshGQE();
  public native void closeGQE();
  public native void startGQE();

  public int delphiInstance = 0;

  private Dialog dialog;
  private QueryDescriptorChooserPanel chooserPanel;

  public static boolean isInvokable() {
    return true;
  }

  public void close() {
    // Any failure from the native call is printed, not thrown.
    try { closeGQE(); } catch (Throwable e) { e.printStackTrace(); }
  }

  public void run() {
    try {
      startGQE();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void setVelcroSql(String sql) {
    try {
      // Keeps the panel's current database and replaces only the SQL text.
      QueryDescriptor qd = new QueryDescriptor(getDatabase(), sql);
      chooserPanel.changeQueryDescriptor(qd, true);
    } catch (Exception e) { } // throw away exceptions
  }

  public String getsql() {
    return chooserPanel.getQueryDescriptorValue().getQueryString();
  }

  private Database getDatabase() {
    return chooserPanel.getQueryDescriptorValue().getDatabase();
  }

  public String getVelcroDBName() {
    // For "jdbc:BorlandBridge:host:mydb" the text after the last ':' is returned, here mydb. A
    // BorlandBroker URL uses the text after the last '/'. Any other URL, or one without a
    // separator past index 0, gives "".
    String cu = getDatabase().getConnection().getConnectionURL();
    if (cu.indexOf("jdbc:BorlandBridge") >= 0) {
      int idx = cu.lastIndexOf(':');
      if (idx > 0) {
        return cu.substring(idx + 1);
      }
    } else if (cu.indexOf("jdbc:BorlandBroker") >= 0) {
      int idx = cu.lastIndexOf('/');
      if (idx > 0) {
        return cu.substring(idx + 1);
      }
    }
    return "";
  }

  public void invoke(QueryDescriptorChooserPanel chooserPanel, QueryDescriptor qd) {
    this.chooserPanel = chooserPanel;
    Component c = chooserPanel;
    // The panel must sit inside a Dialog; the loop walks up the parents until it reaches one.
    while (!(c instanceof Dialog)) {
      c = c.getParent();
    }
    this.dialog = (Dialog)c;
    run();
  }

}
