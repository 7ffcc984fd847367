/*
 * Edits a GridBagConstraints property value in three forms: a comma-separated text of fourteen
 * fields, a Java constructor expression for generated source, and a custom editor component. The
 * current value lives in the constraints field. setValue and setAsText replace it, and getValue
 * first pulls back edits made in the custom editor when that editor reports itself dirty. The
 * custom editor is held in a static field, so one component serves every editor object and is
 * refreshed with this editor's constraints whenever it is requested or the value is set. Only
 * setValue notifies the single registered listener.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

public class GridBagConstraintsEditor implements CmtPropertyEditor
{
  /**
   * Null until setValue or setAsText runs; getAsText and getJavaInitializationString return null
   * while it is null.
   */
  private GridBagConstraints constraints;

  private PropertyChangeListener propertyChangeListener;
  /**
   * Static, so it is created on the first request and afterwards reused by every editor instance.
   */
  static GridBagConstraintsCustomEditor customEditor;

  CmtPropertyState propertyState;

  public GridBagConstraintsEditor()
  {
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.propertyChangeListener = null;
  }
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    this.propertyChangeListener = propertyChangeListener;
  }

  /**
   * The event carries no old value and takes its new value from getValue, so a dirty custom editor
   * is read back before listeners see the value.
   */
  private void fireChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(new PropertyChangeEvent(this, "GridBagConstraintsEditor???", null, getValue()));
    }
  }

  public boolean supportsCustomEditor()
  {
    return true;
  }

  public Component getCustomEditor()
  {
    // The first request builds the shared component around this editor's constraints; later
    // requests point it at the current constraints through update instead of building a new one.
    if (customEditor == null) {
      customEditor = new GridBagConstraintsCustomEditor(constraints);
    }
    else {
      customEditor.update(constraints);
    }

    return customEditor;
  }

  public String[] getTags()
  {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException
  {
    // Expects the layout produced by getAsText: gridx, gridy, gridwidth, gridheight, weightx,
    // weighty, anchor, fill, the four insets, ipadx, ipady. Splitting on commas alone turns the
    // parenthesised insets into four tokens, giving fourteen in total.
    StringTokenizer tok = new StringTokenizer(text, ",");
    String parts[] = new String[tok.countTokens()];

    int i = 0;
    while (tok.hasMoreTokens())
    {
      parts[i++] = tok.nextToken().trim();
    }

    // Any other count is rejected before parsing, including empty text, which yields zero tokens.
    if (i != 14)
    {
      throw new IllegalArgumentException();
    }

    // the insets are enclosed in parentheses spanning elements 8 to 11
    try
    {
      // For "(0, 0, 0, 0)" the tokens are "(0", "0", "0", "0)"; the text after "(" gives top "0"
      // and the text before ")" gives right "0". Without a "(", indexOf gives -1 and the whole
      // token is used.
      int pos = parts[8].indexOf("(");
      String top = parts[8].substring(pos + 1);

      pos = parts[11].indexOf(")");
      String right = parts[11].substring(0, pos);
      // Insets takes top, left, bottom, right, the same order getAsText writes them.
      Insets insets = new Insets(  Integer.parseInt(top),
                                 Integer.parseInt(parts[9]),
                                 Integer.parseInt(parts[10]),
                                 Integer.parseInt(right));

      // try to create the GridBagConstraints structure
      constraints = new GridBagConstraints(  Integer.parseInt(parts[0]),
                                           Integer.parseInt(parts[1]),
                                           Integer.parseInt(parts[2]),
                                           Integer.parseInt(parts[3]),
                                           Double.valueOf(parts[4]).doubleValue(),
                                           Double.valueOf(parts[5]).doubleValue(),
                                           Integer.parseInt(parts[6]),
                                           Integer.parseInt(parts[7]),
                                           insets,
                                           Integer.parseInt(parts[12]),
                                           Integer.parseInt(parts[13]));
    }
    catch(NumberFormatException nfe)
    {
      // Any unparsable integer or double surfaces as IllegalArgumentException carrying the whole
      // input. The old constraints are kept, because the field is assigned only after every
      // argument has parsed.
      throw new IllegalArgumentException(text);
    }
  }

  /**
   * This method results in a pretty nice representation of the constraints.
   * Something like this:
   *
   * <code>new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
   *                   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)</code>
   */

  public String getJavaInitializationString()
  {
    // The emitted constructor uses the short name of the property's type:
    // "java.awt.GridBagConstraints" becomes "GridBagConstraints". A name with no dot is kept
    // whole, because lastIndexOf returns -1.
    String t = ((NodeAddCall)propertyState).getType().getName();
    t = t.substring(t.lastIndexOf('.') + 1);

    if (constraints == null)
    {
      return null;
    }

    // RELATIVE (-1) is written as the named constant; any other grid position is written as its
    // number, so gridx 2 gives "2".
    String x = "GridBagConstraints.RELATIVE", y = "GridBagConstraints.RELATIVE";
    if (constraints.gridx != GridBagConstraints.RELATIVE)
    {
      x = String.valueOf(constraints.gridx);
    }
    if (constraints.gridy != GridBagConstraints.RELATIVE)
    {
      y = String.valueOf(constraints.gridy);
    }

    // gridwidth and gridheight have three outcomes. RELATIVE prints that constant, 0 (the value of
    // REMAINDER) keeps the REMAINDER default, and any other value prints the number, so 3 gives
    // "3".
    String w = "GridBagConstraints.REMAINDER", h = "GridBagConstraints.REMAINDER";
    if (constraints.gridwidth == GridBagConstraints.RELATIVE)
    {
      w = "GridBagConstraints.RELATIVE";
    }
    else if (constraints.gridwidth != 0)
    {
      w = String.valueOf(constraints.gridwidth);
    }
    if (constraints.gridheight == GridBagConstraints.RELATIVE)
    {
      h = "GridBagConstraints.RELATIVE";
    }
    else if (constraints.gridheight != 0)
    {
      h = String.valueOf(constraints.gridheight);
    }

    String fill;
    String anchor;

    // Only BOTH, HORIZONTAL and VERTICAL are named; every other fill value is written as NONE.
    switch (constraints.fill)
    {
      case GridBagConstraints.BOTH:
        fill = "GridBagConstraints.BOTH";
        break;
      case GridBagConstraints.HORIZONTAL:
        fill = "GridBagConstraints.HORIZONTAL";
        break;
      case GridBagConstraints.VERTICAL:
        fill = "GridBagConstraints.VERTICAL";
        break;
      default:
        fill = "GridBagConstraints.NONE";
        break;
    }

    // The eight compass anchors are named; any other anchor value, CENTER included, is written as
    // CENTER.
    switch (constraints.anchor)
    {
      case GridBagConstraints.NORTH:
        anchor = "GridBagConstraints.NORTH";
        break;
      case GridBagConstraints.NORTHEAST:
        anchor = "GridBagConstraints.NORTHEAST";
        break;
      case GridBagConstraints.EAST:
        anchor = "GridBagConstraints.EAST";
        break;
      case GridBagConstraints.SOUTHEAST:
        anchor = "GridBagConstraints.SOUTHEAST";
        break;
      case GridBagConstraints.SOUTH:
        anchor = "GridBagConstraints.SOUTH";
        break;
      case GridBagConstraints.SOUTHWEST:
        anchor = "GridBagConstraints.SOUTHWEST";
        break;
      case GridBagConstraints.WEST:
        anchor = "GridBagConstraints.WEST";
        break;
      case GridBagConstraints.NORTHWEST:
        anchor = "GridBagConstraints.NORTHWEST";
        break;
      default:
        anchor = "GridBagConstraints.CENTER";
        break;
    }
    // Anchor precedes fill here, the order in which the GridBagConstraints constructor takes them.
    String format =
        "new " + t+ "(" + x + ", " + y + ", " + w + ", " + h + ", " + constraints.weightx + ", " + constraints.weighty +
        "\n            ," + anchor + ", " + fill + ", new Insets(" +
        constraints.insets.top + ", " + constraints.insets.left + ", " + constraints.insets.bottom + ", " +
        constraints.insets.right + "), " + constraints.ipadx + ", " + constraints.ipady + ")";
    return format;
  }


  public String getAsText()
  {
    if (constraints == null)
    {
      return null;
    }

    // Anchor and fill stay numeric here. A default GridBagConstraints reads "-1, -1, 1, 1, 0.0,
    // 0.0, 10, 0, (0, 0, 0, 0), 0, 0".
    String text = constraints.gridx + ", " + constraints.gridy + ", " + constraints.gridwidth + ", " +
               constraints.gridheight + ", " +
               constraints.weightx + ", " + constraints.weighty + ", " +
               constraints.anchor + ", " + constraints.fill + ", " +
               "(" + constraints.insets.top + ", " + constraints.insets.left + ", " +
               constraints.insets.bottom + ", " + constraints.insets.right + "), " +
               constraints.ipadx + ", " + constraints.ipady;

    return text;
  }

  public void paintValue(Graphics gfx, Rectangle box)
  {
  }

  public boolean isPaintable()
  {
    return false;
  }

  public Object getValue()
  {
    // Edits in the shared custom editor are adopted only when it reports dirty; otherwise the
    // field is returned unchanged.
    if (customEditor != null && customEditor.isDirty())
    {
      constraints = customEditor.getValue();
    }
    return constraints;
  }

  public void setValue(Object value)
  {
    // Setting the same object again neither refreshes the custom editor nor fires an event.
    if (value == constraints)
    {
      return;
    }

    if (value == null)
    {
      // Null is replaced by a fresh default GridBagConstraints, so after setValue the field is
      // never null.
      constraints = new GridBagConstraints();
    }
    else
    {
      constraints = (GridBagConstraints)value;
    }

    if (customEditor != null)
    {
      // Keeps the shared custom editor showing the new value before listeners are told.
      customEditor.update(constraints);
    }

    fireChange();
  }

  // propertyState is an extra connection from the editor to the property that it
  // currently edits.

  public void setPropertyState(CmtPropertyState x) {
    propertyState = x;
  }
}
