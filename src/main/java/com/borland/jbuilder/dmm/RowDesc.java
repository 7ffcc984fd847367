package com.borland.jbuilder.dmm;

/**
 * <code>RowDesc</code> is the JBuilder OpenTools API anchor interface to the DMM
 * description. All row-related elements derive from this interface.
 *
 * @see com.borland.jbuilder.dmm.DataModuleDesc
 *
 */
public interface RowDesc extends Description
{

/**
 * Property names of a row.
 */
public final static String COLUMNCOUNT_PROPERTY    = "columnCount";
/**
 * These keys name row properties: the column count and the column list.
 */
public final static String COLUMNS_PROPERTY = "columns";

/**
 * Returns the number of columns that this row has in it.
 */
public int           getColumnCount     (               )    ;

/**
 * Returns the column associated with the columnName.
 * @param columnName
 */
public ColumnDesc    getColumn          (String columnName)  ;

/**
 * Returns a list of columns
 */
public ColumnDesc[]  getColumns         (               )    ;
}
