/*
 * Table model for a list of bean properties whose column positions are supplied by subclasses
 * through the abstract get...Column methods. The typed accessors read and write a row's cell in
 * the matching column. Column identifiers come from getColumnIds, which is called once in the
 * constructor.
 */
package com.borland.jbuilder.jbx;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * PropertiesTable model.
 */
abstract class PropertiesTableModel extends DefaultTableModel
{
  String getPropertyName( int row )
  {
    return (String)getValueAt( row, getNameColumn() );
  }

  void setPropertyName( String name, int row )
  {
    setValueAt( name, row, getNameColumn() );
  }

  void setReadSelected( Boolean isChecked, int row )
  {
    setValueAt( isChecked, row, getReadColumn() );
  }

  boolean isReadSelected( int row )
  {
    // The cell must hold a Boolean. A null cell throws a NullPointerException, and a value of any
    // other type throws a ClassCastException.
    return ( (Boolean)getValueAt( row, getReadColumn() ) ).booleanValue();
  }

  void setWriteSelected( Boolean isEnabled, int row )
  {
    setValueAt( isEnabled, row, getWriteColumn() );
  }

  boolean isWriteSelected( int row )
  {
    return ( (Boolean)getValueAt( row, getWriteColumn() ) ).booleanValue();
  }

  void setPropertyType( String type, int row )
  {
    setValueAt( type, row, getTypeColumn() );
  }

  String getPropertyType( int row )
  {
    return (String)getValueAt( row, getTypeColumn() );
  }

  void setPropertyBinding( String value, int row )
  {
    setValueAt( value, row, getBoundColumn() );
  }

  String getPropertyBinding( int row )
  {
    return (String)getValueAt( row, getBoundColumn() );
  }

  abstract int getNameColumn();

  abstract int getReadColumn();

  abstract int getWriteColumn();

  abstract int getTypeColumn();

  abstract int getBoundColumn();

  boolean isNameColumn( int column )
  {
    return column == getNameColumn();
  }

  boolean isReadColumn( int column )
  {
    return column == getReadColumn();
  }

  boolean isWriteColumn( int column )
  {
    return column == getWriteColumn();
  }

  boolean isTypeColumn( int column )
  {
    return column == getTypeColumn();
  }

  boolean isBoundColumn( int column )
  {
    return column == getBoundColumn();
  }

  abstract Vector getColumnIds();

  PropertiesTableModel( BeanInfoModel bimodel )
  {
    super();
    // getColumnIds is abstract and is called here, before any subclass field initializers have
    // run, so implementations must not depend on subclass fields.
    setColumnIdentifiers( getColumnIds() );
  }
}
