/*
 * Base description for a row of columns in the designer. It keeps a DSColumn wrapper for each live
 * Column and keeps the generated setColumns call in the init method in step with those wrappers.
 * columnMap maps each live Column to its DSColumn and columnsByName maps names to the same
 * wrappers. getOrCreateColumn is the only place both maps are filled, and detachColumn the only
 * place both are emptied. getColumns and getColumn read the live ReadRow and wrap each Column the
 * first time it is seen.
 */
package com.borland.jbuilder.dmm.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertySetting;
import com.borland.jbuilder.dmm.ColumnDesc;
import com.borland.jbuilder.dmm.Description;
import com.borland.jbuilder.dmm.RowDesc;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethodCall;
import com.borland.primetime.util.FastStringBuffer;

import java.util.HashMap;
import java.util.Map;

public abstract class DSRow extends DSDescription implements RowDesc {
  /**
   * Keyed by DSColumn name; a second column with the same name replaces the earlier entry.
   */
  Map columnsByName = new HashMap();
  /**
   * Keyed by the live Column; created in the constructor before findSetColumnsCall runs.
   */
  Map columnMap;

  /**
   * The setColumns call in the init method's code block, or null when there is none. It is found
   * at construction and replaced by updateSetColumnsCall.
   */
  JotMethodCall setColumnsCall;

  void removeSetColumnsCall() {
    if (setColumnsCall != null) {
      getInitMethod().getJotMethodSource().getCodeBlock().removeMethodCall(setColumnsCall);
      setColumnsCall = null;
    }
  }

  /**
   * Matches on the full name "<sourceName>.setColumns" and scans from the end, so the last
   * matching call in the block is returned.
   */
  JotMethodCall findSetColumnsCall() {
    String methodName = subcomponent.getSourceName() + ".setColumns";
    JotCodeBlock codeBlock = getInitMethod().getJotMethodSource().getCodeBlock();
    JotMethodCall[] methodCalls = codeBlock.getMethodCalls();
    for (int i = methodCalls.length - 1; i >= 0; i--) {
      if (methodName.equals(methodCalls[i].getFullName())) {
        return methodCalls[i];
      }
    }
    return null;
  }

  void updateSetColumnsCall() {
    // Make sure that the setColumns call is in the code. It should appear after
    // settings of all the properties.
    ColumnDesc[] cc = null;

    JotCodeBlock codeBlock = getInitMethod().getJotMethodSource().getCodeBlock();

    // Delete existing call
    removeSetColumnsCall();

    int columnCount = getColumnCount();

    if (columnCount == 0) {
      return;
    }
    else {
      // For example, two columns whose subcomponents are named column1 and column2 produce the
      // argument text "new Column[] {column1, column2}".
      FastStringBuffer buf = new FastStringBuffer("new Column[] {");

      int addedCount = 0;

      cc = getColumns();

      for (int i = 0; i < cc.length; i++) {
        DSColumn dsc = (DSColumn) cc[i];

        final CmtSubcomponent columnSC = dsc.getOwnSubcomponent();

        if (columnSC != null) {
          if (addedCount > 0) {
            buf.append(", ");
          }
          buf.append(columnSC.getName());
          addedCount++;
        }
        // columns without a subcomponent are left out
      }
      buf.append("}");

      // If no column had its own subcomponent, the old call stays removed and no call is added.
      if (addedCount == 0) {
        return;
      }
      else {
        int lastPos = -1;
        JotMethodCall afterCall = null;

        CmtPropertySetting[] ps = getInitMethod().getPropertySettings(subcomponent);
        // Finds the property setting of this subcomponent with the greatest comparable location.
        // If there are none, afterCall stays null and is passed as the anchor.
        for (int i = 0; i < ps.length; i++) {
          JotMethodCall m = ( (JbPropertySetting) ps[i]).getMethodCall().getJotMethodCall();

          // Get comparable position
          int currentLastPos = codeBlock.getComparableLocation(m);
          if (currentLastPos > lastPos) {
            lastPos = currentLastPos;
            afterCall = m;
          }
        }

        // Kept so the next update or removeSetColumnsCall can find this call.
        setColumnsCall = codeBlock.addMethodCall(afterCall, false,
          subcomponent.getSourceName() + ".setColumns",
          buf.toString());
      }
    }
  }

  /**
   * Calls detachColumn on each current column. In DSStorageDataSet that override also drops the
   * column from the live data set.
   */
  void dropAllColumns() {
    ColumnDesc[] cc = getColumns();

    for (int i = 0; i < cc.length; i++) {
      detachColumn((DSColumn) cc[i]);
    }
  }

  /**
   * Removes the column from both maps before deleting its subcomponent.
   */
  void detachColumn(DSColumn column) {
    columnMap.remove(column.getLiveInstance());
    columnsByName.remove(column.getName());
    // delete its subcomponent
    column.detachSubcomponent();
  }

  /**
   * Returns the existing wrapper when there is one, so repeated lookups of the same Column give
   * the same DSColumn. A new wrapper is owned by dsRow.
   */
  DSColumn getOrCreateColumn(DSRow dsRow, Column column) {
    DSColumn dsColumn = (DSColumn) columnMap.get(column);
    if (dsColumn == null) {
      dsColumn = new DSColumn(dsRow, column);
      columnMap.put(column, dsColumn);
      columnsByName.put(dsColumn.getName(), dsColumn);
    }
    return dsColumn;
  }

  DSColumn createColumn(DSRow dsRow, String name, int type, int parameterType) {
    Column c = null;
    try {
      c = new Column(name, null, type);
      // A parameterType of 0 leaves the Column's parameter type unset.
      if (parameterType != 0) {
        c.setParameterType(parameterType);
      }
    }
    catch (DataSetException ex) {
      throw DSImplException.wrapDataSetException(ex);
    }
    return getOrCreateColumn(dsRow, c);
  }

  DSRow(DSDescription outer, CmtSubcomponent sc) {
    super(outer, sc);
    columnMap = new HashMap();
    // Picks up a setColumns call that is already in the source, so the first update replaces it
    // instead of adding a second one.
    setColumnsCall = findSetColumnsCall();
  }

  /**
   * The result keeps the input order. A description this row doesn't know gets a new DSColumn with
   * its settings copied, and every column is given a subcomponent.
   */
  Column[] toColumns(ColumnDesc[] columns) {
    final int len = columns.length;
    Column[] result = new Column[len];
    for (int i = 0; i < len; i++) {
      String columnName = columns[i].getName();
      DSColumn dsColumn = (DSColumn) findDescription((Description) columns[i]);
      if (dsColumn == null) {
        dsColumn = createColumn(this, columnName,
                                columns[i].getDataType(),
                                columns[i].getParameterType());
        dsColumn.copyFrom(columns[i]);
      }
      dsColumn.createSubcomponent();
      result[i] = (Column) dsColumn.getLiveInstance();
    }
    return result;
  }

  /**
   * Matches by column name against the "columns" property and returns null when no name matches.
   */
  Column findColumn(ColumnDesc columnDesc) {
    String columnName = columnDesc.getColumnName();
    Column[] columns = (Column[]) getProperty("columns");
    for (int i = 0; i < columns.length; i++) {
      if (columnName.equals(columns[i].getColumnName())) {
        return columns[i];
      }
    }
    return null;
  }

  DSDescription findDescription(Object instanceObject) {
    // Live Column objects are looked up in columnMap; anything else goes to the base class.
    if (instanceObject instanceof Column) {
      return (DSColumn) columnMap.get(instanceObject);
    }
    else {
      return super.findDescription(instanceObject);
    }
  }

  DSDescription findDescription(Description dsDescription) {
    // A DSColumn counts as its own match only if columnMap maps its live instance back to it. Any
    // other ColumnDesc is matched by name, so a description from elsewhere with the same name
    // resolves to this row's column.
    if (dsDescription instanceof DSColumn
        && columnMap.get(((DSColumn) dsDescription).getLiveInstance()) == dsDescription) {
      return (DSColumn) dsDescription;
    }
    else if (dsDescription instanceof ColumnDesc) {
      return (DSColumn) columnsByName.get(dsDescription.getName());
    }
    else {
      return super.findDescription(dsDescription);
    }
  }

  //------------------------------------------
  // RowDesc methods
  //------------------------------------------

  public int getColumnCount() {

    return ( (ReadRow) getLiveInstance()).getColumnCount();
  }
  public ColumnDesc getColumn(String name) {
    try {
      Column c = ( (ReadRow) getLiveInstance()).getColumn(name);
      // Returns null when the live row has no column by that name.
      return c != null ? getOrCreateColumn(this, c) : null;
    }
    catch (DataSetException ex) {
      throw DSImplException.wrapDataSetException(ex);
    }
  }
  public ColumnDesc[] getColumns() {
    try {
      ReadRow r = (ReadRow) getLiveInstance();
      int columnCount = r.getColumnCount();
      ColumnDesc[] result = new ColumnDesc[columnCount];
      for (int i = 0; i < columnCount; i++) {
        Column c = r.getColumn(i);
        // Columns come in live row order; any Column not yet wrapped is wrapped and registered in
        // both maps.
        result[i] = (DSColumn) columnMap.get(c);
        if (result[i] == null) {
          result[i] = getOrCreateColumn(this, c);
        }
      }
      return result;
    }
    catch (DataSetException ex) {
      throw DSImplException.wrapDataSetException(ex);
    }
  }
}
