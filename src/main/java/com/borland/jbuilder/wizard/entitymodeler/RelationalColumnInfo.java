/*
 * Presents one side of a table relationship as a single ColumnInfo, so code that walks columns can
 * treat a relationship as a bean field. On a to-one side it joins the names, native types and
 * nullability of the underlying foreign-key columns. On a to-many side it gives fixed resource
 * strings, a collection type and a plural field name. The other side's TableModel supplies the
 * bean name, the remote class and the collection type.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jdbcx.metadata.ColumnInfo;

public class RelationalColumnInfo extends ColumnInfo {
  private boolean otherMany;

  private boolean manySideOfRelation;
  private boolean knowsAboutOther;

  public void setKnowsAboutOther(boolean knowsAboutOther) {
    this.knowsAboutOther = knowsAboutOther;
  }
  public boolean isKnowsAboutOther() {
    return knowsAboutOther;
  }

  private ColumnInfo[] otherColumns;
  private ColumnInfo[] columns;

  private TableModel thisTableModel;
  private TableModel otherTableModel;

  private static final int COLUMN_NAME = 0;
  private static final int NATIVE_TYPE = 1;
  private static final int NULLABILITY = 2;

  /**
   * For attribute 0, 1 or 2, joins that property of each column with bare commas; for example,
   * columns ID and ORG_ID give "ID,ORG_ID". An empty array gives "". A to-many side never looks at
   * the columns.
   */
  private String describeColumns(int attribute) {
    if (isOtherMany()) {
      if (attribute == NULLABILITY) {
        return ResourceStrings.lookup(104);
      }
      else {
        return ResourceStrings.lookup(101);
      }
    }
    else {
      String ret = "";
      for (int i = 0; i < columns.length; i++) {
        if (i > 0) {
          ret += ",";
        }

        switch (attribute) {
          case COLUMN_NAME:
            ret += columns[i].getColumnName();
            break;
          case NATIVE_TYPE:
            ret += columns[i].getNativeType();
            break;
          case NULLABILITY:
            ret += columns[i].getNullabilityAsSql();
            break;
        }
      }
      return ret;
    }
  }

  public TableModel getOtherTableModel() {
    return otherTableModel;
  }

  public TableModel getThisTableModel() {
    return thisTableModel;
  }

  public boolean isManySideOfRelation() {
    return manySideOfRelation;
  }

  /**
   * For example, other bean Dept and this remote class Emp give "ejb/Dept.findByEmp" on a to-many
   * side and just "ejb/Dept" on a to-one side.
   */
  public String  getEjbFindBy() {
    String ret = "ejb/" + otherTableModel.getBeanName();
    if (isOtherMany()) {
      ret += ".findBy" + thisTableModel.getRemoteClassNoPackage();
    }
    return ret;
  }


  /**
   * Lowercases the first letter of the other side's unqualified remote class and adds "s" for
   * to-many, so Employee becomes employees; an empty class name makes substring throw.
   */
  public String getEntityFieldName() {
    String ret = otherTableModel.getRemoteClassNoPackage();
    ret = ret.substring(0, 1).toLowerCase() + ret.substring(1);

    if (isOtherMany()) {
      ret += "s";
    }
    return ret;
  }

  /**
   * A to-one side counts as part of the key when any of its foreign-key columns does; a to-many
   * side never does.
   */
  public boolean isPartOfPrimaryKey() {
    if (isOtherMany()) {
      return false;
    }
    else {
      // is true if this is a foreign key, which is also in a
      // primary key
      for (int i = 0; i < columns.length; i++) {
        if (columns[i].isPartOfPrimaryKey()) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Unlike describeColumns, this uses ", " between entries and pairs each column's type with its
   * own nullability, giving "type1 null1, type2 null2".
   */
  public String getNativeTypeAndNullability() {
    if (!isOtherMany()) {
      String ret = "";
      for (int i = 0; i < columns.length; i++) {
        if (i > 0) {
          ret += ", ";
        }
        ret += columns[i].getNativeType() + " " +
            columns[i].getNullabilityAsSql();
      }
      return ret;
    }
    else {
      return getNativeType() + " " + getNullabilityAsSql();
    }
  }

  /**
   * To-many fields are typed Enumeration or Collection, as the other table model chooses; to-one
   * fields use the other bean's remote class.
   */
  public String getFieldType() {
    return (isOtherMany()) ?
        otherTableModel.useEnumerationForMultiObjectFinders() ?
        "java.util.Enumeration" :
        "java.util.Collection" :
        otherTableModel.getRemoteClassName();
  }


  public String getNullabilityAsSql() {
    return describeColumns(NULLABILITY);
  }

  public String getNativeType() {
    return describeColumns(NATIVE_TYPE);
  }

  public String getColumnName() {
    return describeColumns(COLUMN_NAME);
  }


  public boolean isOtherMany() {
    return otherMany;

  }


  public ColumnInfo[] getOtherColumns() {
    return otherColumns;
  }

  public ColumnInfo[] getColumns() {
    return columns;
  }

  /**
   * Passes this table's TableInfo up to ColumnInfo; both arrays are stored by reference, not
   * copied.
   */
  public RelationalColumnInfo(TableModel thisTableModel,
                              TableModel otherTableModel,
                              ColumnInfo[] columns,
                              ColumnInfo[] otherColumns,
                              boolean otherMany,
                              boolean manySideOfRelation,
                              boolean knowsOtherSide) {
    super(thisTableModel.getTableInfo());
    this.thisTableModel = thisTableModel;
    this.otherTableModel = otherTableModel;
    this.columns = columns;
    this.otherColumns = otherColumns;
    this.otherMany = otherMany;
    this.manySideOfRelation = manySideOfRelation;
    knowsAboutOther = knowsOtherSide;
  }
}
