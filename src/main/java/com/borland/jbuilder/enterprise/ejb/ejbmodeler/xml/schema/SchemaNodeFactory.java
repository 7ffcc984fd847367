/*
 * Rebuilds a single SchemaNode from a JDOM Element written by ElementFactory, reversing its
 * attribute encoding. createNode reads node-type and picks a builder for table, column or
 * connection nodes, or makes a plain SchemaNode otherwise. It then sets name, node type and status
 * on whatever was built. restoreNull turns the NULL_OBJECT_VALUE marker back into null, so a real
 * value equal to that marker also comes back as null. Child elements are left to
 * SchemaTreeUtil.buildSchemaNode.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;

import org.jdom.Element;

public class SchemaNodeFactory {

  /**
   * Requires a non-null value: a missing attribute makes getAttributeValue return null and equals
   * throw NullPointerException.
   */
  protected static String restoreNull(String value) {
    if (value.equals(SchemaTreeUtil.NULL_OBJECT_VALUE)) {
      return null;
    } else {
      return value;
    }
  }

  protected static SchemaNode buildSchemaColumnNode(Element element) {
    SchemaColumnNode node = new SchemaColumnNode();
    node.setColDefault(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.COL_DEFAULT)));
    node.setIsNullable(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.IS_NULLABLE)));
    node.setJavaClass(element.getAttributeValue(SchemaTreeUtil.JAVA_CLASS));
    // Numeric attributes go through Integer.parseInt, so a missing or non-numeric value throws
    // NumberFormatException; ordinal="3", for example, gives 3.
    node.setJavaSqlType(Integer.parseInt(element
        .getAttributeValue(SchemaTreeUtil.JAVA_SQL_TYPE)));
    node.setOrdinal(Integer.parseInt(element
        .getAttributeValue(SchemaTreeUtil.ORDINAL)));
    node.setPrecision(Integer.parseInt(element
        .getAttributeValue(SchemaTreeUtil.PRECISION)));
    node.setScale(Integer.parseInt(element
        .getAttributeValue(SchemaTreeUtil.SCALE)));
    node.setVendorTypeName(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.VENDOR_TYPE_NAME)));
    // Boolean.valueOf gives true only for "true" in any letter case; anything else, including a
    // missing attribute, gives false.
    node.isPrimaryKey(Boolean.valueOf(
        element.getAttributeValue(SchemaTreeUtil.IS_PRIMARY_KEY))
        .booleanValue());
    return node;
  }

  protected static SchemaNode buildSchemaTableNode(Element element) {
    SchemaTableNode node = new SchemaTableNode();
    node.setCatalog(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.CATALOG)));
    node.setRef(restoreNull(element.getAttributeValue(SchemaTreeUtil.REF)));
    node.setSqlSchema(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.SQL_SCHEMA)));
    // createNode sets the name again after this returns, and both assignments read the same
    // attribute.
    node
        .setName(restoreNull(element.getAttributeValue(SchemaTreeUtil.NAME)));
    return node;
  }

  protected static SchemaNode buildSchemaConnectionNode(Element element) {
    SchemaConnectionNode node = new SchemaConnectionNode();
    node.setCatalog(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.CATALOG)));
    node.setConnectionType(Integer.parseInt(element
        .getAttributeValue(SchemaTreeUtil.CONNECTION_TYPE)));
    node.setDataSourceName(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.DATA_SOURCE_NAME)));
    node.setDriver(restoreNull(element.getAttributeValue(SchemaTreeUtil.DRIVER)));
    node.setFile(restoreNull(element.getAttributeValue(SchemaTreeUtil.FILE)));
    node.setPassword(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.PASSWORD)));
    node.setSqlSchema(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.SQL_SCHEMA)));
    node.setUrl(restoreNull(element.getAttributeValue(SchemaTreeUtil.URL)));
    node.setUseDataSource(Boolean.valueOf(element
        .getAttributeValue(SchemaTreeUtil.USE_DATA_SOURCE)));
    node.setUsername(restoreNull(element
        .getAttributeValue(SchemaTreeUtil.USERNAME)));
    return node;
  }

  /**
   * Creates SchemaNode objects according to the Element.<br>
   * Ignores child nodes, only create the node itself.
   * @param element
   * @return created SchemaNode object
   */
  public static SchemaNode createNode(Element element) {
    SchemaNode temp = null;
    int nodeType = Integer.parseInt(element
        .getAttributeValue(SchemaTreeUtil.NODE_TYPE));

    // Type 0 and unlisted types such as 3 or 5 to 8 become a plain SchemaNode with no
    // type-specific fields.
    switch (nodeType) {
      case 0: // root node
        temp = new SchemaNode();
        break;
      case 1: // table node
        temp = buildSchemaTableNode(element);
        break;
      case 2: // column node
        temp = buildSchemaColumnNode(element);
        break;
      case 4: // connection node
        temp = buildSchemaConnectionNode(element);
        break;
      default:
        temp = new SchemaNode();
    }
    // These common fields are applied after the builder, so every node type gets them. Status must
    // fit a byte, -128 to 127, or Byte.parseByte throws NumberFormatException.
    temp.setName(restoreNull(element.getAttributeValue(SchemaTreeUtil.NAME)));
    temp.setNodeType(nodeType);
    temp.setStatus(Byte.parseByte(element
        .getAttributeValue(SchemaTreeUtil.STATUS)));

    return temp;
  }
}
