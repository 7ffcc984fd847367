/*
 * Converts between a SchemaTree and its XML form. buildDocument walks the tree depth-first through
 * buildElement, turning each node into an element with ElementFactory and appending its children's
 * elements in order. parseXML does the reverse: it parses bytes with SAXBuilder and rebuilds each
 * element and its children through buildSchemaNode and SchemaNodeFactory. The public constants are
 * the tag and attribute names both factories share, so writer and reader agree only while both use
 * them. documentToString renders a Document as indented text, which createEmptyDescriptor uses to
 * produce the XML for a tree holding just a named root.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTree;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class SchemaTreeUtil {

  public static String NAME                       = "name";
  public static String NODE_TYPE                  = "node-type";
  public static String STATUS                     = "status";
  /**
   * Holds one tag per node type 0 to 8, indexed directly by ElementFactory with
   * SchemaNode.getNodeType().
   */
  public static String[] nodeTypeStrings   = new String[9];

  // element names, indexed by node type
  static{
    nodeTypeStrings[0] = "schema-root-node";
    nodeTypeStrings[1] = "schema-table-node";
    nodeTypeStrings[2] = "schema-column-node";
    nodeTypeStrings[3] = "schema-comment-node";
    nodeTypeStrings[4] = "schema-connection-node";
    nodeTypeStrings[5] = "schema-primary-key-node";
    nodeTypeStrings[6] = "schema-foreign-key-node";
    nodeTypeStrings[7] = "schema-exported-key-node";
    nodeTypeStrings[8] = "schema-index-node";
  }

  // SchemaConnectionNode
  public static String CATALOG                    = "catalog";
  public static String CONNECTION_TYPE            = "connection-type";
  public static String DATA_SOURCE_NAME           = "data-source-name";
  public static String DRIVER                     = "driver";
  public static String FILE                       = "file";
  public static String PASSWORD                   = "password";
  public static String SQL_SCHEMA                 = "sql-schema";
  public static String URL                        = "url";
  public static String USE_DATA_SOURCE            = "use-data-source";
  public static String USERNAME                   = "username";
  // SchemaTableNode
  public static String REF                        = "ref";
  // SchemaColumnNode
  public static String COL_DEFAULT                = "col-default";
  public static String IS_NULLABLE                = "is-nullable";
  public static String JAVA_CLASS                 = "java-class";
  public static String JAVA_SQL_TYPE              = "java-sql-type";
  public static String ORDINAL                    = "ordinal";
  public static String PRECISION                  = "precision";
  public static String SCALE                      = "scale";
  public static String VENDOR_TYPE_NAME           = "vendor-type-name";
  public static String IS_PRIMARY_KEY             = "is-primary-key";

  /**
   * Marker that ElementFactory.encodeNull writes for null and SchemaNodeFactory.restoreNull maps
   * back to null.
   */
  public static String NULL_OBJECT_VALUE          = "null-object";

  /**
   * Recurses once per element, so nesting depth is bounded by the thread's stack; every child
   * element, whatever its tag, becomes a child node in document order.
   */
  protected static SchemaNode buildSchemaNode(Element element) {
    SchemaNode newNode = SchemaNodeFactory.createNode(element);

    for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
      newNode.add(buildSchemaNode((Element) it.next()));
    }

    return newNode;
  }

  /**
   * Parses the buffer to form a tree according to the data in the buffer.
   * @param buf data buffer of the tree
   * @return the SchemaTree formed
   */
  public static SchemaTree parseXML(byte[] buf) {
    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
    try {
      // Any failure, whether malformed XML or an attribute value that makes the factory throw,
      // ends in the catch and returns null instead of a partial tree.
      SchemaNode root = buildSchemaNode(
          (new SAXBuilder()).build(bais).getRootElement());
      SchemaTree tree = new SchemaTree();
      tree.setRoot(root);
      return tree;
    } catch (Exception e) {
      return null;
    }
  }

  public static String createEmptyDescriptor() {
    SchemaTree tree = new SchemaTree();
    SchemaNode root = new SchemaNode();
    root.setName(AbstractEjbModelerManager.DATA_SOURCE_ROOT_NODE_NAME);
    tree.setRoot(root);
    return documentToString(buildDocument(tree));
  }

  public static String documentToString(Document document) {
    try {
      // Indents each level by two spaces and turns on new lines.
      XMLOutputter format = new XMLOutputter("  ", true);
      return format.outputString(document);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Children are appended in the order node.children() enumerates them, and parseXML rebuilds them
   * in that same order.
   */
  protected static Element buildElement(SchemaNode node) {
    Element element = ElementFactory.createElement(node);
    for (Enumeration enu = node.children(); enu.hasMoreElements();) {
      SchemaNode child = (SchemaNode) enu.nextElement();
      element.addContent(buildElement(child));
    }
    return element;
  }

  /**
   * Creates and populates a Document object for the given SchemaTree.<p>
   * The structure of the data described in the Document reflects the tree structure
   * represented by the input SchemaTree object.
   * @param tree the SchemaTree object
   * @return generated Document object
   */
  public static Document buildDocument(SchemaTree tree) {
    Element rootElement = buildElement((SchemaNode) tree.getRoot());
    return new Document(rootElement);
  }

}
