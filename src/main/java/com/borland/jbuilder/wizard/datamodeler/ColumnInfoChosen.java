/*
 * Holds one ColumnInfo, null until setColumnInfo is called; toString keeps the default Object
 * form.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jdbcx.metadata.ColumnInfo;

public class ColumnInfoChosen
{
    ColumnInfo columnInfo = null;

    public String toString()
    {
        return super.toString();
    }

    ColumnInfo getColumnInfo()
    {
        return columnInfo;
    }

    void setColumnInfo(ColumnInfo columnInfo)
    {
        this.columnInfo = columnInfo;
    }

}
