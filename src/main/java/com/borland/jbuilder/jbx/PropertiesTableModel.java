package com.borland.jbuilder.jbx;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * PropertiesTable model.
 */
abstract class PropertiesTableModel extends DefaultTableModel
{
  String getName( int row )
  {
    return (String)getValueAt( row, nameColumn() );
  }

  void setChecked( Boolean isChecked, int row )
  {
    setValueAt( isChecked, row, checkedColumn() );
  }

  boolean isChecked( int row )
  {
    // The cell must hold a Boolean; a null cell or another type throws.
    return ( (Boolean)getValueAt( row, checkedColumn() ) ).booleanValue();
  }

  void setEnabled( Boolean isEnabled, int row )
  {
    setValueAt( isEnabled, row, enabledColumn() );
  }

  boolean isEnabled( int row )
  {
    return ( (Boolean)getValueAt( row, enabledColumn() ) ).booleanValue();
  }

  void setType( String type, int row )
  {
    setValueAt( type, row, typeColumn() );
  }

  String getType( int row )
  {
    return (String)getValueAt( row, typeColumn() );
  }

  void setValue( String value, int row )
  {
    setValueAt( value, row, valueColumn() );
  }

  String getValue( int row )
  {
    return (String)getValueAt( row, valueColumn() );
  }

  /**
   * Subclasses return the model column index of each field. The accessors above read and write
   * cells only through these indices.
   */
  abstract int nameColumn();

  abstract int checkedColumn();

  abstract int enabledColumn();

  abstract int typeColumn();

  abstract int valueColumn();

  boolean isNameColumn( int column )
  {
    return column == nameColumn();
  }

  boolean isCheckedColumn( int column )
  {
    return column == checkedColumn();
  }

  boolean isEnabledColumn( int column )
  {
    return column == enabledColumn();
  }

  boolean isTypeColumn( int column )
  {
    return column == typeColumn();
  }

  boolean isValueColumn( int column )
  {
    return column == valueColumn();
  }

  abstract Vector getColumnIds();

  /**
   * The bimodel argument is not used here.
   */
  PropertiesTableModel( BeanInfoModel bimodel )
  {
    super();
    // getColumnIds runs while this constructor executes, before subclass field initializers, so an
    // override must not depend on the subclass's own instance fields.
    setColumnIdentifiers( getColumnIds() );
  }
}
