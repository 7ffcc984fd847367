package com.borland.jbuilder.dmm;

/**
 * <code>ParameterRowDesc</code> is the JBuilder OpenTools API interface to the ParameterRow component.
 * All attribute manipulation should be done here.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface ParameterRowDesc extends RowDesc
{
/**
 * Replaces the whole column list with the given array.
 */
public void         setColumns(ColumnDesc[] value);

public void         removeColumn(ColumnDesc value);
/**
 * A parameter column takes a precision, unlike the storage data set form.
 */
public ColumnDesc   addColumn(String columnName, int dataType, int precision);
}
