// Stand-in for com.borland.dx.sql.dataset.RuntimeMetaData of the maker's DataExpress library
// (com.borland.dx), which cannot be had: maps JDBC types to data set column types.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Variant;
import java.sql.Types;

public class RuntimeMetaData {
  /** The column type (Variant code) of a java.sql.Types code. */
  public static int sqlTypeToVariantType(int sqlType) {
    switch (sqlType) {
      case Types.TINYINT: return Variant.BYTE;
      case Types.SMALLINT: return Variant.SHORT;
      case Types.INTEGER: return Variant.INT;
      case Types.BIGINT: return Variant.LONG;
      case Types.REAL: return Variant.FLOAT;
      case Types.FLOAT:
      case Types.DOUBLE: return Variant.DOUBLE;
      case Types.NUMERIC:
      case Types.DECIMAL: return Variant.BIGDECIMAL;
      case Types.BIT:
      case Types.BOOLEAN: return Variant.BOOLEAN;
      case Types.DATE: return Variant.DATE;
      case Types.TIME: return Variant.TIME;
      case Types.TIMESTAMP: return Variant.TIMESTAMP;
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
      case Types.LONGNVARCHAR:
      case Types.CLOB: return Variant.STRING;
      case Types.BINARY:
      case Types.VARBINARY: return Variant.BYTE_ARRAY;
      case Types.LONGVARBINARY:
      case Types.BLOB: return Variant.INPUTSTREAM;
      default: return Variant.OBJECT;
    }
  }
}
