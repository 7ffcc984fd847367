package com.borland.jbuilder.designer.inspector;

import com.borland.jbuilder.cmt.CmtProperty;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.designer.DesignerViewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel used in property editor.
 * Defines two columns whose header names are defined in ResStrings.
 */

class PropertyTableModel extends AbstractTableModel implements PropertyChangeListener {

  /**
   * 42: Only the first row with a matching name is refreshed; the return below ends the scan, so
   * later rows with the same name are not updated.
   */
  private DesignerViewer viewer;
  private boolean enabled = true;

  /** list of properties to display */
  CmtPropertyState[] states;

  public static final String BOUNDS_PROP = "bounds";
  public static final String LOCATION_PROP = "location";
  public static final String SIZE_PROP = "size";

  /**
   * Listens for changes to currently displayed component
   * and updates display accordingly.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    // get the name of the property that changed
    String propertyName = ev.getPropertyName();

    // look for the row of this property
    for (int i = 0; i < states.length; i++) {
      if (states[i].getProperty().getName().equals(propertyName)) {
        // update value column of this property
        fireTableCellUpdated(i, 1);

        // constraints changes also touch bounds, and bounds changes touch location and size
        if (propertyName.equals("<Bconstraints>")) {
          // The cascade re-enters this method once for bounds, which in turn re-enters for
          // location and size; those two fire nothing further, so the recursion ends. A cascaded
          // name with no displayed row does nothing.
          propertyChange(new PropertyChangeEvent(ev.getSource(), BOUNDS_PROP, null, null));
        }
        else if (propertyName.equals(BOUNDS_PROP)) {
          propertyChange(new PropertyChangeEvent(ev.getSource(), LOCATION_PROP, null, null));
          propertyChange(new PropertyChangeEvent(ev.getSource(), SIZE_PROP, null, null));
        }
        // The cascade runs only when the triggering property itself has a row in this model.
        return;
      }
    }
  }

  /**
   * We override isCellEditable to prevent editting of the property names
   * and to prevent editting of the value field of properties are readonly.
   */
  public boolean isCellEditable(int row, int col) {
    // if don't want to edit cell, return false immediately
    if (col != 1)
      return false;

    // only allow to edit if property is writeable
    return !states[row].isReadOnly();
  }

  /**
   * Only the value column is editable, and a null value is ignored. Any other value must be a
   * String, or the cast below throws ClassCastException.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (columnIndex != 1
        || aValue == null) {
      return;
    }
    states[rowIndex].setValueText((String) aValue);
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  public int getColumnCount() {
    // An empty model reports no columns as well as no rows.
    return states.length == 0 ? 0 : 2;
  }

  public int getRowCount() {
    return states.length;
  }

  private static Class cmtPropertyStateClass = null;
  private static Class stringClass = null;

  /**
   * Turns the checked ClassNotFoundException into an error, so callers need no throws clause.
   */
  private static Class classOf(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Column 0 holds property names and every other index holds the state object. Both classes are
   * looked up once and then kept in static fields.
   */
  public Class getColumnClass(int columnIndex) {
    Class classType;
    if (columnIndex == 0) {
      if (stringClass == null) {
        classType = stringClass = classOf("java.lang.String");
      }
      else {
        classType = stringClass;
      }
    }
    else {
      if (cmtPropertyStateClass == null) {
        classType = cmtPropertyStateClass = classOf("com.borland.jbuilder.cmt.CmtPropertyState");
      }
      else {
        classType = cmtPropertyStateClass;
      }
    }
    return classType;
  }

  public String getColumnName(int iCol) {
    return (iCol == 0) ? ResStrings.getString(11) : ResStrings.getString(14);
  }

  /**
   * Returns the property state shown at the given row/col.
   */
  public CmtPropertyState getPropertyStateAt(int iRow, int iCol) {
    // Pass column 1. Column 0 yields a name String, which fails this cast.
    return (CmtPropertyState) getValueAt(iRow, iCol);
  }

  /**
   * A row past the end returns null instead of throwing; a negative row still throws. Column 1
   * returns the whole state object, not just its value.
   */
  public Object getValueAt(int iRow, int iCol) {
    if (states.length <= iRow)
      return null;
    switch (iCol) {
      case 0:
        return states[iRow].getProperty().getName();

      case 1:
        return states[iRow];

      default:
        return null;
    }
  }

  public static final int EXPERT = 1;
  public static final int HIDDEN = 2;
  public static final int REGULAR_LEVEL = 0;

  public static final String NAME_PROP = "name";

  /**
   * The levels are cumulative: REGULAR_LEVEL rejects expert and hidden properties, EXPERT rejects
   * hidden ones, and HIDDEN accepts everything.
   */
  boolean acceptsProperty(CmtProperty prop, int maxLevel) {
    // bounds, size, location and name are only shown at the hidden level
    if (maxLevel != HIDDEN && (prop.getName().equals(SIZE_PROP) || prop.getName().equals(LOCATION_PROP)
                               || prop.getName().equals(NAME_PROP) || prop.getName().equals(BOUNDS_PROP))) {
      return false;
    }

    switch (maxLevel) {
      case REGULAR_LEVEL:
        if (prop.isExpert())
          return false;
      // REGULAR_LEVEL falls through to here, so it also excludes hidden properties.
      case EXPERT:
        if (prop.isHidden())
          return false;

        break;
    }
    return true;
  }

  /**
   * Only the first state's subcomponent is unhooked, matching the constructor, which registers on
   * that one alone.
   */
  public void release() {
    // removing listener on one comp is okay since all comps set from same array
    if (states != null && states.length > 0)
      states[0].getSubcomponent().removePropertyChangeListener(this);
  }

  /**
   * Creates PropertyTableModel.
   * @param sortProps List properties alphabetically
   * @param maxLevel Controls whether general, expert, or hidden properties are included.
   */
  public PropertyTableModel(DesignerViewer viewer, CmtPropertyState[] properties, boolean writeablePropsOnly, boolean sortProps, int maxLevel) {
    ArrayList al = new ArrayList();
    // A null or empty array gives an empty model, and no listener is registered.
    if (properties == null || properties.length <= 0) {
      states = new CmtPropertyState[0];
      return;
    }

    for (int i = 0; i < properties.length; i++) {
      // skip null entries
      if (properties[i] == null) {
        continue;
      }
      // Null entries were skipped above, so getProperty is only called on real states.
      CmtProperty prop = properties[i].getProperty();
      if (prop.isReadable() &&
          (!writeablePropsOnly || prop.isWritable()) &&
          acceptsProperty(prop, maxLevel)) {
        // Any editor failure is swallowed, so the property is still added to the table.
        try {
          /* Set the property's current value on its own editor before it is displayed
           */
          PropertyEditor editor = prop.getEditor();
          if (editor != null) {
            editor.setValue(properties[i].getValue());
          }
        }
        catch (Exception e) {}
        if (sortProps) {
          // This is an insertion sort by name, ignoring case. A new name goes before the first
          // equal or greater one, so "beta" lands ahead of an existing "Beta".
          int inx = 0;
          while (inx < al.size()) {
            CmtProperty lowerProp = ( (CmtPropertyState) al.get(inx)).getProperty();
            if (lowerProp.getName().toLowerCase().compareTo(prop.getName().toLowerCase()) < 0)
              inx++;
            else
              break;
          }
          al.add(inx, properties[i]);
        }
        else {
          al.add(properties[i]);
        }
      }
    }

    // convert arraylist to array
    states = new CmtPropertyState[al.size()];
    // The array is already the exact size, so toArray fills it in place.
    states = (CmtPropertyState[]) al.toArray(states);

    // focus on first subcomp listener for prop table updating
    if (states.length > 0)
      states[0].getSubcomponent().addPropertyChangeListener(this);

  }
}
