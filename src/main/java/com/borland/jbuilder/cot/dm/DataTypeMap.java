/*
 * Translates DataExpress column data-type codes to IDL type names and back, either in a narrow
 * form using string or a wide form using wstring. Forward lookups index straight into arrays in
 * which each entry's position equals its code. Reverse lookups use hash maps that static
 * initializers build from those arrays, keeping only entries that need no hint. As a result,
 * "string" maps back to STRING and not to BIGDECIMAL, DATE, TIME or TIMESTAMP, which produce the
 * same IDL type.
 */
package com.borland.jbuilder.cot.dm;

import java.util.HashMap;

/**
 * Static utility class that maps data types to IDL types.
 *
 */
public class DataTypeMap {

  /**
   * Every entry with hintRequired true shares its IDL type with an entry that needs no hint, so
   * the IDL type alone cannot recover it.
   */
  public static class Mapping {
    public String typeName;
    public int dataType;
    public String idlType;
    public boolean hintRequired;

    public Mapping(String typeName, int dataType, String idlType, boolean hintRequired) {
      this.typeName = typeName;
      this.dataType = dataType;
      this.idlType = idlType;
      this.hintRequired = hintRequired;
    }
  }

  /**
   * Both tables have 19 entries, so the single length check covers either one. Codes outside 0..18
   * and the unmapped codes 0, 1, 8 and 9 return null. For example, 13 gives DATE with "string", or
   * "wstring" when wide.
   */
  public static Mapping getMappingFromDataType(int dataType, boolean wide) {
    if (dataType < 0 || dataType >= mappings.length)
      return null;
    else
      return wide ? wideMappings[dataType] : mappings[dataType];
  }

  /**
   * For example, "wstring" finds STRING in the wide map but returns null in the narrow one.
   */
  public static Mapping getMappingFromIdlType(String idlType, boolean wide) {
   if (wide)
     return (Mapping) wideMappingsByIdlType.get(idlType);
   else
     return (Mapping) mappingsByIdlType.get(idlType);
  }

  // Both tables are indexed by data type; the wide table maps string-like
  // types to wstring instead of string. Only mappings that need no hint are
  // reachable by IDL type.
  static final Mapping[] mappings =
  {
    null,
    null,
    new Mapping("BYTE", 2, "octet", false),
    new Mapping("SHORT", 3, "short", false),
    new Mapping("INT", 4, "long", false),
    new Mapping("LONG", 5, "long long", false),
    new Mapping("FLOAT", 6, "float", false),
    new Mapping("DOUBLE", 7, "double", false),
    null,
    null,
    new Mapping("BIGDECIMAL", 10, "string", true),
    new Mapping("BOOLEAN", 11, "boolean", false),
    new Mapping("INPUTSTREAM", 12, "dm::OctetSeq", true),
    new Mapping("DATE", 13, "string", true),
    new Mapping("TIME", 14, "string", true),
    new Mapping("TIMESTAMP", 15, "string", true),
    new Mapping("STRING", 16, "string", false),
    new Mapping("OBJECT", 17, "dm::OctetSeq", true),
    new Mapping("BYTE_ARRAY", 18, "dm::OctetSeq", false)
  };

  /**
   * This is filled from mappings at class load. It must come after the array because static
   * initializers run in textual order.
   */
  static HashMap mappingsByIdlType;
  static {
    mappingsByIdlType = new HashMap();
    for (int i = 0; i < mappings.length; i++) {
      if (mappings[i] != null && !mappings[i].hintRequired)
        mappingsByIdlType.put(mappings[i].idlType, mappings[i]);
    }
  }

  static final Mapping[] wideMappings =
  {
    null,
    null,
    new Mapping("BYTE", 2, "octet", false),
    new Mapping("SHORT", 3, "short", false),
    new Mapping("INT", 4, "long", false),
    new Mapping("LONG", 5, "long long", false),
    new Mapping("FLOAT", 6, "float", false),
    new Mapping("DOUBLE", 7, "double", false),
    null,
    null,
    new Mapping("BIGDECIMAL", 10, "wstring", true),
    new Mapping("BOOLEAN", 11, "boolean", false),
    new Mapping("INPUTSTREAM", 12, "dm::OctetSeq", true),
    new Mapping("DATE", 13, "wstring", true),
    new Mapping("TIME", 14, "wstring", true),
    new Mapping("TIMESTAMP", 15, "wstring", true),
    new Mapping("STRING", 16, "wstring", false),
    new Mapping("OBJECT", 17, "dm::OctetSeq", true),
    new Mapping("BYTE_ARRAY", 18, "dm::OctetSeq", false)
  };

  /**
   * This is built like mappingsByIdlType and likewise must follow its array.
   */
  static HashMap wideMappingsByIdlType;
  static {
    wideMappingsByIdlType = new HashMap();
    for (int i = 0; i < wideMappings.length; i++) {
      if (wideMappings[i] != null && !wideMappings[i].hintRequired)
        wideMappingsByIdlType.put(wideMappings[i].idlType, wideMappings[i]);
    }
  }

}
