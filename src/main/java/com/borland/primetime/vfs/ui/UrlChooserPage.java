/*
 * A base panel for one page of a URL chooser. Subclasses supply filters, selection mode, the
 * initial URL, OK handling and help. When done they call closeChooser, which forwards to the host
 * set through setHost.
 */
package com.borland.primetime.vfs.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;

public abstract class UrlChooserPage extends JPanel {
  public abstract void setUrlFilters(UrlFilter[] filters);
  public abstract void setMultiSelectionEnabled( boolean enabled );
  public abstract void setUrl( Url url );
  public abstract void okPressed();
  public abstract HelpTopic getHelpTopic();
  public void refresh() {}
  /**
   * Without a host, closing does nothing.
   */
  protected void closeChooser(Url[] urls) { if(host!=null) host.closeChooser(urls); }
  protected void closeChooser( Url url ) { closeChooser( new Url[] { url } ); }
  /**
   * The cast picks the array overload, so the host receives a null array.
   */
  protected void closeChooser() { closeChooser( (Url[])null ); }
  private UrlChooserHost host;
  public final void setHost( UrlChooserHost host ) {
    this.host = host;
  }

  /**
   * MODE_DIR is a bit that MODE_FILE lacks; a mode of 0 means files.
   */
  public static final int MODE_DIR  = 0x1;
  public static final int MODE_FILE = 0x0;
}
