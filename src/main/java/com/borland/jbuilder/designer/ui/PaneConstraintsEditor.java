/*
 * A designer property editor for PaneConstraints values, holding one PaneConstraints that
 * setAsText, setValue or the live component's parent PaneLayout can supply. getAsText and
 * getJavaInitializationString render that value as text or as Java source. getValue folds edits
 * from the lazily built custom editor back into it. The PaneLayout lookup only happens after
 * setPropertyState has supplied a state with a live component inside a PaneLayout container.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.PaneConstraintsCustomEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

public class PaneConstraintsEditor implements CmtPropertyEditor
{
  private PaneConstraintsCustomEditor customEditor;
  private CmtPropertyState propertyState;

  private PaneConstraints constraints;

  /**
   * Holds one listener at a time, so adding a second listener replaces the first.
   */
  private PropertyChangeListener changeListener;

  public PaneConstraintsEditor()
  {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    // Clears the slot whichever listener is passed in.
    changeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    changeListener = listener;
  }

  private void firePropertyChange()
  {
    if (changeListener != null)
      changeListener.propertyChange(new PropertyChangeEvent(this, "PaneConstraintsEditor???", null, getValue()));
  }

  /**
   * Indicates that a custom editor is supported.
   */
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Return a custom editor for this component.
   */
  public java.awt.Component getCustomEditor()
  {
    // The editor is built once; if the live component sits in a PaneLayout, its current
    // constraints are read from the layout first, otherwise the editor gets whatever constraints
    // holds, possibly null.
    if (customEditor == null)
    {
      if (propertyState != null)
      {
        Object liveObject = propertyState.getSubcomponent().getLiveInstance();
        Container container = null;
        if (liveObject instanceof Component)
        {
          container = ((Component) liveObject).getParent();
          if (container != null)
          {
            LayoutManager layoutManager = container.getLayout();
            if (layoutManager instanceof PaneLayout)
            {
              PaneConstraints cons = ((PaneLayout) layoutManager).getConstraints((Component) liveObject);
              constraints = cons;
            }
          }
        }
      }

      customEditor = new PaneConstraintsCustomEditor(constraints);
    }
    return customEditor;
  }

  public String[] getTags()
  {
    return null;
  }

  public void setAsText(String text) throws IllegalArgumentException
  {
    // Expects four comma-separated fields: name, split component name, position and proportion.
    // StringTokenizer skips empty fields, so "a,,Top,0.5" yields three tokens and is rejected.
    StringTokenizer st = new StringTokenizer(text, ",");
    String[] values = new String[st.countTokens()];

    int count = 0;
    while (st.hasMoreTokens())
      values[count++] = st.nextToken().trim();

    if (count != 4)
      throw new IllegalArgumentException();

    try {
      // The literal "null" maps to a null name or split name, and the position is interned.
      // Float.valueOf accepts a trailing f, so "a, null, Top, 0.5f" parses to proportion 0.5 and
      // getAsText output reads back in.
      constraints = new PaneConstraints("null".equals(values[0]) ? null : values[0],
                                        "null".equals(values[1]) ? null : values[1],
                                        values[2].intern(), Float.valueOf(values[3]).floatValue());
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(text);
    }
  }

  public String getJavaInitializationString()
  {
    String position = "null";
    if (constraints == null)
      constraints = new PaneConstraints();

    // These are reference comparisons, which match when position is the same interned string as
    // the literal, as setAsText produces; any other position leaves the argument as "null".
    if (constraints.position == "Bottom")
      position = "PaneConstraints.BOTTOM";
    else if (constraints.position == "Top")
      position = "PaneConstraints.TOP";
    else if (constraints.position == "Left")
      position = "PaneConstraints.LEFT";
    else if (constraints.position == "Right")
      position = "PaneConstraints.RIGHT";
    else if (constraints.position == "Root")
      position = "PaneConstraints.ROOT";

    String name = "", focusName = "";

    if (constraints.name == null)
      name = "null";
    else
      name = "\"" + constraints.name + "\"";

    if (constraints.splitComponentName == null)
      focusName = "null";
    else
      focusName = "\"" + constraints.splitComponentName + "\"";

    // For name "a", no split name, position "Top" and proportion 0.5 this yields new
    // PaneConstraints("a", null, PaneConstraints.TOP, 0.5f); names are quoted without escaping.
    return "new PaneConstraints(" + name + ", " + focusName + ", " + position + ", " + constraints.proportion + "f)";
  }

  public String getAsText()
  {
    // Resolves missing constraints from the live component's PaneLayout, falling back to default
    // PaneConstraints, so the text below never reads a null object.
    if (constraints == null) {
      if (propertyState != null)
      {
        Object liveObject = propertyState.getSubcomponent().getLiveInstance();
        Container container = null;
        if (liveObject instanceof Component)
        {
          container = ((Component) liveObject).getParent();
          if (container != null)
          {
            LayoutManager layoutManager = container.getLayout();
            if (layoutManager instanceof PaneLayout)
            {
              PaneConstraints cons = ((PaneLayout) layoutManager).getConstraints((Component) liveObject);
              constraints = cons;
            }
          }
        }
      }
      if (constraints == null)
        constraints = new PaneConstraints();
    }
    String text = "";
    // Null fields print as "null", which setAsText turns back into null, for example "a, null,
    // Top, 0.5f".
    text += constraints.name;
    text += ", " + constraints.splitComponentName;
    text += ", " + constraints.position;
    text += ", " + constraints.proportion + "f";

    return text;
  }

  /**
   * Does nothing; this editor does not paint its value (see isPaintable()).
   */
  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable()
  {
    return false;
  }

  public Object getValue()
  {
    try {
      // Only with an open custom editor; an unparsable proportion falls back to 0.5. Constraints
      // are rebuilt only when position or proportion changed, taking name and split name from the
      // labels, and any exception is printed while the current constraints are returned.
      if ((constraints != null) && (customEditor != null))
      {
        String text = (String) customEditor.position.getSelectedItem();
        float value = 0.5f;
        try {
          value = Float.valueOf(customEditor.proportion.getText()).floatValue();
        } catch (Exception e) {}
        if (!text.equals(constraints.position) || !(constraints.proportion == value))
        {
          constraints = new PaneConstraints(customEditor.nameLabel.getText(),
                                            customEditor.splitLabel.getText(),
                                            (String) customEditor.position.getSelectedItem(),
                                            value);
        }
      }
    } catch (Exception e) { e.printStackTrace(); }
    return constraints;
  }

  public void setValue(Object value)
  {
    PaneConstraints newConstraints = (PaneConstraints) value;
    try {
      // When the held constraints are missing or lack a name or split name, the passed value is
      // replaced by the layout's constraints for the live component.
      if ((propertyState != null) && ((constraints == null) || (constraints.name == null) || (constraints.splitComponentName == null))) {
        CmtSubcomponent comp = propertyState.getSubcomponent();
        if (comp != null)
        {
          Object liveObject = comp.getLiveInstance();
          Container container = null;
          if (liveObject instanceof Component)
          {
            container = ((Component) liveObject).getParent();
            if (container != null)
            {
              LayoutManager layoutManager = container.getLayout();
              if (layoutManager instanceof PaneLayout)
              {
                PaneConstraints cons = ((PaneLayout) layoutManager).getConstraints((Component) liveObject);
                newConstraints = cons;
              }
            }
          }
        }
      }
      if (customEditor != null)
      {
        // Editor fields change only where the new value differs from the held one, and the
        // position is skipped when either side is null.
        if ((newConstraints != null) && (constraints != null))
        {
          customEditor.nameLabel.setText(newConstraints.name);
          customEditor.splitLabel.setText(newConstraints.splitComponentName);
          if ((constraints.position != null) && (newConstraints.position != null) && (!newConstraints.position.equals(constraints.position)))
            customEditor.position.setSelectedItem(newConstraints.position);
          if (newConstraints.proportion != constraints.proportion)
            customEditor.proportion.setText(String.valueOf(newConstraints.proportion));
        }
      }
    } catch (Exception e) { e.printStackTrace(); }

    // Assigned only after the editor update, because the comparisons above need the old value.
    constraints = newConstraints;
    firePropertyChange();
  }

  public void setPropertyState(CmtPropertyState state)
  {
    propertyState = state;
  }
}
