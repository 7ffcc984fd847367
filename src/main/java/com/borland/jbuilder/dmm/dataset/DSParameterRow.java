/*
 * Describes a ParameterRow component of a data module and keeps its columns in step between the
 * live ParameterRow and the generated setColumns call. Adding or removing a single column rebuilds
 * the full column array and passes it to setColumns. setColumns pushes the array to the live
 * instance first and then updates the source.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.dmm.ColumnDesc;
import com.borland.jbuilder.dmm.ParameterRowDesc;

public final class DSParameterRow extends DSRow implements ParameterRowDesc
{
    static String getParameterRowClassName()
    {
        return parameterRowClassName;
    }

    static final String parameterRowClassName = "com.borland.dx.dataset.ParameterRow";

    static DSParameterRow create(DSDataModule moduleDesc, String propertyName)
    {
        // The subcomponent is added to the module component with the ParameterRow class as its
        // type.
        CmtSubcomponent sub = addSubcomponent(moduleDesc.getModuleComponent(), getParameterRowClassName(), propertyName);
        return new DSParameterRow(moduleDesc, sub);
    }

    static void removeRow(DSParameterRow row)
    {
        // The columns are cleared first, which drops them and the setColumns call, before the
        // subcomponent itself is removed.
        row.setColumns(null);
        removeSubcomponent(row.getOuterSource(), row.getSubcomponent());
    }

    DSParameterRow(DSDataModule dataModule, CmtSubcomponent subcomponent)
    {
        super(dataModule, subcomponent);
    }

    public void setColumns(ColumnDesc[] columns)
    {
        // Null means no columns: every column is dropped and the generated setColumns call is
        // removed rather than rewritten.
        if(columns == null)
        {
            dropAllColumns();
            removeSetColumnsCall();
        }
        else
        {
            Column[] cols = toColumns(columns);

            try
            {
                ((ParameterRow)getLiveInstance()).setColumns(cols);
            }
            catch(DataSetException ex)
            {
                // A DataSetException is rethrown as a DSImplException, and the source call is then
                // left as it was.
                throw DSImplException.wrapDataSetException(ex);
            }

            updateSetColumnsCall();
        }
    }

    public void removeColumn(ColumnDesc column)
    {
        ColumnDesc[] columns = getColumns(), tmp = columns;
        int i;

        // Columns are matched by identity, not by name.
        for(i = 0; i < columns.length; i++) if(column == columns[i]) break;

        // A column that is not in this row is not detached; the full list is then set again
        // unchanged.
        if(i < columns.length)
        {
            detachColumn((DSColumn)column);
            // With four columns and a match at index 1, the first copy takes entry 0 and the
            // second takes entries 2 and 3 into positions 1 and 2.
            tmp = new ColumnDesc[columns.length - 1];
            System.arraycopy(columns, 0, tmp, 0, i);
            System.arraycopy(columns, i + 1, tmp, i, tmp.length - i);
        }

        setColumns(tmp);
    }

    public ColumnDesc addColumn(String columnName, int dataType, int scale)
    {
        ColumnDesc[] columns = getColumns(), tmp = new ColumnDesc[columns.length + 1];
        System.arraycopy(columns, 0, tmp, 0, columns.length);
        // The new column is appended last, so with two existing columns it lands at index 2.
        tmp[columns.length] = createColumn(this, columnName, dataType, scale);
        setColumns(tmp);
        return tmp[columns.length];
    }
}
