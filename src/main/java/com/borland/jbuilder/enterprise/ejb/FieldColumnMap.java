/*
 * An immutable pair of a CMP field name and its mapped column name, produced by
 * EjbReference.getFieldColumnMappings.
 */
package com.borland.jbuilder.enterprise.ejb;

public class FieldColumnMap {
    private String fieldName;

    public String getFieldName() {
        return fieldName;
    }

    private String columnName;

    public String getColumnName() {
        return columnName;
    }

    public FieldColumnMap(String fieldName, String columnName) {
        this.fieldName = fieldName;
        this.columnName = columnName;
    }


}
