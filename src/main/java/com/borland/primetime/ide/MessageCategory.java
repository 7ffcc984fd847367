package com.borland.primetime.ide;

import com.borland.primetime.util.VetoException;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * An object which represents that display location of a grouping of messages.
 * This is a class that can be inherited from to create
 * message categories for better grouping messages. If more functionality is needed
 * it is recommended that a custom view class be made that extends either Structure, Viewer or View and
 * it also inherits from MessageCategory class.
 */
public class MessageCategory implements Icon  {
  /**
   * Set only by the four-argument constructor or setParams; null otherwise.
   */
  private String params;
  private ArrayList listeners;
  /**
   * The ToolTip property has changed
   */
  public static final String PROP_TOOLTIP = "ToolTip";

  /**
   * The Icon property has changed
   */
  public static final String PROP_ICON = "Icon";
  
  /**
   * The User Title property has changed
   */
  public static final String PROP_TITLE = "Title";

  private String title;
  private Icon icon;
  private String toolTip;
  
  /**
   * Constructor
   * @param title the title of the category
   * @param toolTip the tool tip of the category
   * @param icon an icon representing the category
   * @param params internal category parameters
   */
  public MessageCategory(String title, String toolTip, Icon icon, String params) {
    this.title = title;
    this.toolTip = toolTip;
    this.icon = icon;
    this.params = params;
  }

  /**
   * Constructor
   * @param title the title of the category
   * @param toolTip the tool tip of the category
   * @param icon an icon representing the category
   */
  public MessageCategory(String title, String toolTip, Icon icon) {
    // Fields not given to a constructor stay null, and the getters return null for them.
    this.title = title;
    this.toolTip = toolTip;
    this.icon = icon;
  }

  /**
   * Constructor
   * @param title the title of the category
   * @param toolTip the tool tip of the category
   */
  public MessageCategory(String title, String toolTip) {
    this.title = title;
    this.toolTip = toolTip;
  }

  /**
   * Constructor
   * @param title the title of the category
   * @param icon an icon representing the category
   */
  public MessageCategory(String title, Icon icon) {
    this.title = title;
    this.icon = icon;
  }

  /**
   * Constructor
   * @param title the title of the category
   */
  public MessageCategory(String title) {
    this.title = title;
  }

  /**
   * Gets the Title attribute of the MessageCategory object
   * @return the title string.
   */
  public String getTitle() {
    return title;
  }
  
  /**
   * Sets the Title attribute of the MessageCategory object
   * @param title the new user defined title for this category
   */
  public void setTitle(String title) {
    String oldTitle = this.title;
    this.title = title;
    // Old and new values are never compared, so listeners are notified even when the title is set
    // to its current value.
    firePropertyChange(PROP_TITLE,oldTitle,title);
  }

  /**
   * Gets an icon that represents this category
   * @return the icon
   */
  public Icon getIcon() {
    return icon;
  }

  /**
   * Sets an icon that represents this category
   * @param icon the new icon
   */
  public void setIcon(Icon icon) {
    Icon oldIcon = this.icon;
    this.icon = icon;
    firePropertyChange(PROP_ICON,oldIcon,icon);
  }

  /**
   * Gets the toolTip attribute of the MessageCategory object
   * @return the toolTip string.
   */
  public String getToolTip() {
    return toolTip;
  }

  /**
   * Sets the toolTip attribute of the MessageCategory object
   * @param toolTip the new tool tip string
   */
  public void setToolTip(String toolTip) {
    String oldToolTip = this.toolTip;
    this.toolTip = toolTip;
    firePropertyChange(PROP_TOOLTIP,oldToolTip,this.toolTip);
  }

  /**
   * internal use
   * @param params new category parameters
   */
  public void setParams(String params) {
    // Unlike the other setters, this fires no property change.
    this.params = params;
  }

  /**
   * internal use
   * @return the parameters for the category
   */
  public String getParams() {
    return params;
  }

   /**
    * Returns the height of this <code>Icon</code> in pixels.
    *
    * @return the height in pixels of this icon
    * @see #getIconWidth
    */
  public int getIconHeight() {
    // With no icon the category reports a size of 0 by 0, so it can still be used wherever an Icon
    // is expected.
    if (icon != null) {
      return icon.getIconHeight();
    }
    return 0;
  }

  /**
   * Returns the width of the icon in pixels.
   *
   * @return the width in pixels of this icon
   * @see #getIconHeight
   */
  public int getIconWidth() {
    if (icon != null) {
      return icon.getIconWidth();
    }
    return 0;
  }

   /**
    * Draws the icon, using the specified graphics context,
    * at the specified location within the specified component.
    *
    * @param c the component to which the icon is drawn
    * @param g the graphics context
    * @param x the X coordinate of the icon's top-left corner
    * @param y the Y coordinate of the icon's top-left corner
    */
  public void paintIcon(Component c, Graphics g, int x, int y) {
   // Painting does nothing when no icon is set, matching the zero size reported above.
   if (icon != null) {
      icon.paintIcon(c, g, x, y);
    }
  }



  /**
   * Closing the category. This is useful for allowing an exit strategy for a custom category.
   * For example if there is an unsaved string in the window, a dialog would pop up and ask if
   * the user wants to save it before exiting. If there is no problem exiting, the method should just
   * return normally. Otherwise throw a VetoException.
   * @throws VetoException thrown exception if there is problem closing
   */
  public void categoryClosing() throws VetoException {

  }

  /**
   * This method is called if the category (MessageCategory) has been deactivated either by:
   * the user switching to another category, or the view that contained this category became deactivated.
   */
  public void categoryDeactivated() {

  }

  /**
   * This method is called when the category has been activated either by the viewer getting focus,
   * or the user made this category active
   */
  public void categoryActivated() {

  }

  /**
   * Add a PropertyChangeListener. The listener
   * will be invoked on every call of firePropertyChange
   * @param listener the PropertyChangeListener to be added
   * @see #removePropertyChangeListener
   */
  public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
    // A null list means no listeners; it is created only on the first add.
    if (listeners == null) {
      listeners = new ArrayList();
    }
    // Duplicates are kept, so a listener added twice is notified twice per change, and each remove
    // takes out only one occurrence.
    listeners.add(listener);
  }

  /**
   * Report a bound property update to any listeners.
   * @param propertyName the programmatic name of the property
   *                     that was changed.
   * @param oldValue the old value of the property.
   * @param newValue the new value of the property.
   */
  protected synchronized void firePropertyChange(final String propertyName, Object oldValue, Object newValue) {
    if (listeners != null) {
      // All listeners receive the same event object.
      PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);

      // Listeners run on a copy of the list, so one that adds or removes listeners from inside
      // propertyChange does not disturb this loop. The lock is still held while listeners run, and
      // the same thread may re-enter add or remove.
      Iterator i = ((ArrayList)listeners.clone()).iterator();
      while (i.hasNext()) {
        ((PropertyChangeListener)i.next()).propertyChange(event);
      }
    }
  }

  /**
   * Remove a PropertyChangeListener.
   *
   * @param listener the PropertyChangeListener to be removed
   * @see #addPropertyChangeListener
   */
  public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
    if (listeners != null) {
      listeners.remove(listener);
      if (listeners.size() == 0) {
        // The list is dropped once empty, so firePropertyChange builds no event until a listener
        // is added again.
        listeners = null;
      }
    }
  }

}
