/*
 * Edits a PickListDescriptor property as display text, as Java source, or through a
 * PickListDescriptorChooserPanel. The text form has six fields separated by commas or semicolons.
 * setAsText parses those fields and resolves the first one to a DataSet by name among the
 * subcomponents of the property state's outer component; getAsText(true) writes the same six
 * fields back in order. Parsing text and writing source both need a property state. Once a chooser
 * panel exists, getValue reads from it, and setValue and setAsText push new values into it.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

public class PickListDescriptorEditor implements CmtPropertyEditor {

  /**
   * Current value. It is null until setValue or setAsText runs, and getAsText dereferences it
   * without a check.
   */
  PickListDescriptor descriptor = null;
  private CmtPropertyState propertyState;
  private PickListDescriptorChooserPanel chooserPanel;

  //==================================================
  // PropertyChangeListener event firing methods
  //==================================================
  PropertyChangeListener propertyChangeListener;

  /**
   * The event's new value comes from getValue(), so firing can also replace descriptor with the
   * chooser panel's current value.
   */
  void firePropertyChange() {
    if (propertyChangeListener != null) {
      propertyChangeListener.propertyChange(new PropertyChangeEvent(this, "PickListDescriptorEditor", null,
                                            getValue()));
    }
  }

  /**
   * Only one listener is held, and removing clears it whatever listener is passed.
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListener = null;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListener = l;
  }

  //==================================================
  // end PropertyChangeListener event firing methods
  //==================================================

  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Returns null until a property state has been set. After that one panel is built and reused
   * until setPropertyState(null) discards it.
   */
  public Component getCustomEditor() {
    if (propertyState != null) {
      if (chooserPanel == null) {
        chooserPanel = new PickListDescriptorChooserPanel(this);
      }
    }
    return chooserPanel;
  }

  public String[] getTags() {
    return null;
  }

  /**
   * Searches the sibling subcomponents of the edited one and compares names without regard to
   * case, so "Orders" matches "orders". An unknown name throws IllegalArgumentException carrying
   * that name. propertyState must be non-null.
   */
  private DataSet findDataSet(String name) throws IllegalArgumentException {
    CmtSubcomponent[] subcomps = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
    for (int i = 0; i < subcomps.length; i++) {
      if (subcomps[i].getName().equalsIgnoreCase(name)) {
        return (com.borland.dx.dataset.DataSet)(subcomps[i].getLiveInstance());
      }
    }
    throw new IllegalArgumentException(name);
  }

  //  Given a text representation, expected to be a list of values separated by commas or
  //  semicolons, this method constructs a PickListDescriptor from the elements.
  public void setAsText(String text) throws IllegalArgumentException {
    // StringTokenizer drops empty fields, so "a,,b" yields two tokens. Each token is trimmed.
    StringTokenizer st = new StringTokenizer(text, ",;");
    String[] strings = new String[st.countTokens()];
    for (int i = 0; st.hasMoreTokens(); i++) {
      strings[i] = st.nextToken().trim();
    }
    // Exactly six fields are required: data set name, three '|'-separated column lists, lookup
    // display column and enforce flag.
    if (strings.length != 6) {
      throw new java.lang.IllegalArgumentException();
    }
    // For "orders, id, name, custId, \"name\", true", field 4 loses its surrounding quotes and
    // becomes name. A lone quote character is kept, because its length is 1. Field 5 gives true
    // only for "true" in any case; any other text gives false.
    descriptor = new PickListDescriptor(findDataSet(strings[0]),
                                        StringArrayUtil.arrayOfStrings(strings[1], "|"),
                                        StringArrayUtil.arrayOfStrings(strings[2], "|"),
                                        StringArrayUtil.arrayOfStrings(strings[3], "|"),
                                        strings[4].length() > 1 && strings[4].startsWith("\"")
                                        && strings[4].endsWith("\"")
                                        ? strings[4].substring(1, strings[4].length() - 1) : strings[4],
                                        new Boolean(strings[5]).booleanValue());
    // Keeps an open chooser panel in step with the parsed value.
    if (chooserPanel != null && propertyState != null) {
      chooserPanel.setPickListDescriptorValue(descriptor, propertyState);
    }
  }

  private String formatStringArray(String[] array, boolean forSource) {
    return forSource ? (array == null ? "(String[]) null" : StringArrayEditor.
                        javaInitializationForArrayOfStrings(array)) :
        (array == null ? null : StringArrayUtil.stringFromArray(array));
  }

  /**
   * Finds the subcomponent whose live instance is the descriptor's data set itself, compared by
   * identity, and returns its source name or its display name.
   */
  private String getPickListDataSetName(boolean forSource) {
    DataSet ds = descriptor.getPickListDataSet();
    CmtSubcomponent[] subcomps = propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
    for (int i = 0; i < subcomps.length; i++) {
      if (subcomps[i].getLiveInstance() == ds) {
        return forSource ? subcomps[i].getSourceName() : subcomps[i].getName();
      }
    }
    // With no match, source output gets the literal null and display output gets an empty string.
    return forSource ? "null" : "";
  }

  public String getJavaInitializationString() {
    return "new com.borland.dx.dataset.PickListDescriptor(" + getAsText(true) + ")";
  }

  public String getAsText(boolean forSource) {
    // Display text checks each part in turn and shows a message for the first one that is null or
    // empty, instead of the field list.
    if (!forSource) {
      if (descriptor.getPickListDataSet() == null) {
        return EditorMessages.getMessage(128);
      } else if (descriptor.getPickListDisplayColumns() == null
                 || descriptor.getPickListDisplayColumns().length == 0) {
        return (EditorMessages.getMessage(126));
      } else if (descriptor.getPickListColumns() == null
                 || descriptor.getPickListColumns().length == 0) {
        return (EditorMessages.getMessage(129));
      } else if (descriptor.getDestinationColumns() == null
                 || descriptor.getDestinationColumns().length == 0) {
        return EditorMessages.getMessage(125);
      }
    }

    // The lookup column is quoted so setAsText can strip the quotes again. A null lookup column is
    // written as the bare word null.
    return new String(
                                 getPickListDataSetName(forSource) + ", "
                                 + formatStringArray(descriptor.getPickListColumns(), forSource)
                                 + ", "
                                 + formatStringArray(descriptor. getPickListDisplayColumns(), forSource)
                                 + ", "
                                 + formatStringArray(descriptor.getDestinationColumns(), forSource)
                                 + ", "
                                 + (descriptor.getLookupDisplayColumn() == null ? null :
                                    ("\"" + descriptor.getLookupDisplayColumn() + "\""))
                                 + ", "
                                 + descriptor.isEnforceIntegrity());
  }

  public String getAsText() {
    return getAsText(false);
  }

  public void paintValue(Graphics gfx, Rectangle box) {}

  public boolean isPaintable() {
    return false; //We won't be drawing "value as String"
  }

  /**
   * When a panel exists its value wins and is cached in descriptor. If the panel has no data set
   * chosen, null is returned and descriptor is left unchanged.
   */
  public Object getValue() {
    if (chooserPanel == null) {
      return descriptor;
    } else if (chooserPanel.getPickListDataSet() == null) {
      return null;
    } else { // If the user set it in the custom editor, let's use it
      descriptor = chooserPanel.getValue();
      return descriptor;
    }
  }

  public void setValue(Object value) {
    // A null value becomes an empty descriptor, so descriptor is non-null after any setValue call.
    if (value == null) {
      value = new com.borland.dx.dataset.PickListDescriptor(
          null, null, null, null, null, false);
    } // obj is valid at this point
    descriptor = (PickListDescriptor) value;
    if (chooserPanel != null && propertyState != null) {
      chooserPanel.setPickListDescriptorValue(descriptor, propertyState);
    }

  }

/**
 * Clearing the state drops the panel, so the next state gets a freshly built one.
 */
public void setPropertyState(CmtPropertyState p) {
    if (p == null) {
      chooserPanel = null;
    }
    propertyState = p;
  }

}
