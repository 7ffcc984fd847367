/*
 * Converts one SchemaNode into a JDOM Element whose tag comes from SchemaTreeUtil.nodeTypeStrings
 * and whose attributes hold the node's fields as strings. Every element gets name, node-type and
 * status, and table, column and connection nodes add their own fields. Null strings are written as
 * the NULL_OBJECT_VALUE marker, which SchemaNodeFactory.restoreNull turns back into null, so the
 * two classes round-trip a node. Children are not handled here; SchemaTreeUtil.buildElement
 * recurses over them.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;

import org.jdom.Element;

public class ElementFactory {

  /**
   * Replaces null with the marker so a missing value survives as text; a column with no default,
   * for example, is written as col-default="null-object".
   */
  protected static String encodeNull(String value) {
    if (value == null) {
      return SchemaTreeUtil.NULL_OBJECT_VALUE;
    } else {
      return value;
    }
  }

  protected static void setColumnNodeAttributes(
      Element element,
      SchemaColumnNode node) {
    element.setAttribute(SchemaTreeUtil.COL_DEFAULT, encodeNull(node
        .getColDefault()));
    element.setAttribute(SchemaTreeUtil.IS_NULLABLE, encodeNull(node
        .getIsNullable()));
    element.setAttribute(SchemaTreeUtil.JAVA_CLASS, encodeNull(node
        .getJavaClass()));
    // String.valueOf never yields null, so encodeNull leaves these converted values unchanged.
    element.setAttribute(SchemaTreeUtil.JAVA_SQL_TYPE, encodeNull(String
        .valueOf(node.getJavaSqlType())));
    element.setAttribute(SchemaTreeUtil.ORDINAL, encodeNull(String.valueOf(node
        .getOrdinal())));
    element.setAttribute(SchemaTreeUtil.PRECISION, encodeNull(String
        .valueOf(node.getPrecision())));
    element.setAttribute(SchemaTreeUtil.SCALE, encodeNull(String.valueOf(node
        .getScale())));
    element.setAttribute(SchemaTreeUtil.VENDOR_TYPE_NAME,
        encodeNull(node.getVendorTypeName()));
    element.setAttribute(SchemaTreeUtil.IS_PRIMARY_KEY, encodeNull(String
        .valueOf(node.isPrimaryKey())));
  }

  protected static void setTableNodeAttributes(
      Element element,
      SchemaTableNode node) {
    element.setAttribute(SchemaTreeUtil.CATALOG, encodeNull(node.getCatalog()));
    element.setAttribute(SchemaTreeUtil.REF, encodeNull(node.getRef()));
    element.setAttribute(SchemaTreeUtil.SQL_SCHEMA, encodeNull(node
        .getSqlSchema()));
  }

  protected static void setConnectionNodeAttributes(
      Element element,
      SchemaConnectionNode node) {
    element.setAttribute(SchemaTreeUtil.CATALOG, encodeNull(node.getCatalog()));
    element.setAttribute(SchemaTreeUtil.CONNECTION_TYPE, encodeNull(String
        .valueOf(node.getConnectionType())));
    element.setAttribute(SchemaTreeUtil.DATA_SOURCE_NAME,
        encodeNull(node.getDataSourceName()));
    element.setAttribute(SchemaTreeUtil.DRIVER, encodeNull(node.getDriver()));
    element.setAttribute(SchemaTreeUtil.FILE, encodeNull(node.getFile()));
    element.setAttribute(SchemaTreeUtil.PASSWORD, encodeNull(node
        .getPassword()));
    element.setAttribute(SchemaTreeUtil.SQL_SCHEMA, encodeNull(node
        .getSqlSchema()));
    element.setAttribute(SchemaTreeUtil.URL, encodeNull(node.getUrl()));
    element.setAttribute(SchemaTreeUtil.USE_DATA_SOURCE,
        encodeNull(String.valueOf(node.getUseDataSource())));
    element.setAttribute(SchemaTreeUtil.USERNAME, encodeNull(node
        .getUsername()));
  }

  public static Element createElement(SchemaNode node) {
    int nodeType = node.getNodeType();
    // The node type indexes nodeTypeStrings, so a type outside 0 to 8 throws
    // ArrayIndexOutOfBoundsException; type 2, for example, yields a schema-column-node element.
    Element element = new Element(SchemaTreeUtil.nodeTypeStrings[nodeType]);

    // set attributes
    element.setAttribute(SchemaTreeUtil.NAME, encodeNull(node.getName()));
    element.setAttribute(SchemaTreeUtil.NODE_TYPE, encodeNull(String
        .valueOf(node.getNodeType())));
    element.setAttribute(SchemaTreeUtil.STATUS, encodeNull(Byte.toString(node.getStatus())));

    // The casts assume type 1, 2 and 4 nodes are SchemaTableNode, SchemaColumnNode and
    // SchemaConnectionNode; other types, such as 0 for the root, keep only the three common
    // attributes.
    switch (nodeType) {
      case 1: // table node
        setTableNodeAttributes(element, (SchemaTableNode) node);
        break;
      case 2: // column node
        setColumnNodeAttributes(element, (SchemaColumnNode) node);
        break;
      case 4: // connection node
        setConnectionNodeAttributes(element, (SchemaConnectionNode) node);
        break;
      default:
        break;
    }

    return element;
  }

}
