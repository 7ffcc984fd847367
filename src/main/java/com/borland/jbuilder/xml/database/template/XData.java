package com.borland.jbuilder.xml.database.template;

import com.borland.jbuilder.xml.database.common.XException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A bean that reads rows over JDBC and writes them as an XML document, one row element per row
 * inside the document element, with the columns as child elements (column format 0) or as
 * attributes (1). Output format 0 writes the XML itself; 1 writes HTML made from it by the XSL
 * file, or by a plain table when no XSL file is set. Parameter values come from params, else from
 * defaultParams. A query file, when set, is an XML document whose child elements set the bean's
 * properties by name (keys as key elements, params and defaultParams as param elements with a
 * name attribute).
 */
public abstract class XData implements Serializable {
  private String driver;
  private String url;
  private String userName;
  private String password;
  private Properties extendedProperties;
  private String outputFileName;
  private String queryFileName;
  private String xslFileName;
  private int columnFormat;
  private int outputFormat;
  private String documentElement;
  private String rowElement;
  private boolean ignoreNulls;
  private HashMap defaultParams;
  private HashMap params;

  /** The rows to write: a statement of this bean's SQL with its parameters set. */
  protected abstract PreparedStatement prepareStatement(Connection connection) throws SQLException;

  public String getDriver() { return driver; }
  public void setDriver(String driver) { this.driver = driver; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public String getUserName() { return userName; }
  public void setUserName(String userName) { this.userName = userName; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
  public Properties getExtendedProperties() { return extendedProperties; }
  public void setExtendedProperties(Properties extendedProperties) { this.extendedProperties = extendedProperties; }
  public String getOutputFileName() { return outputFileName; }
  public void setOutputFileName(String outputFileName) { this.outputFileName = outputFileName; }
  public String getQueryFileName() { return queryFileName; }
  public void setQueryFileName(String queryFileName) { this.queryFileName = queryFileName; }
  public String getXslFileName() { return xslFileName; }
  public void setXslFileName(String xslFileName) { this.xslFileName = xslFileName; }
  public int getColumnFormat() { return columnFormat; }
  public void setColumnFormat(int columnFormat) { this.columnFormat = columnFormat; }
  public int getOutputFormat() { return outputFormat; }
  public void setOutputFormat(int outputFormat) { this.outputFormat = outputFormat; }
  public String getDocumentElement() { return documentElement; }
  public void setDocumentElement(String documentElement) { this.documentElement = documentElement; }
  public String getRowElement() { return rowElement; }
  public void setRowElement(String rowElement) { this.rowElement = rowElement; }
  public boolean isIgnoreNulls() { return ignoreNulls; }
  public void setIgnoreNulls(boolean ignoreNulls) { this.ignoreNulls = ignoreNulls; }
  public HashMap getDefaultParams() { return defaultParams; }
  public void setDefaultParams(HashMap defaultParams) { this.defaultParams = defaultParams; }
  public HashMap getParams() { return params; }
  public void setParams(HashMap params) { this.params = params; }

  /** The value of a parameter: from params, else from defaultParams, else null. */
  protected Object getParamValue(String name) {
    // This uses containsKey, not a null check, so a key in params mapped to null still overrides
    // defaultParams.
    if (params != null && params.containsKey(name))
      return params.get(name);
    return defaultParams != null ? defaultParams.get(name) : null;
  }

  /**
   * Sets the statement's parameters in order, each converted by the driver to the type the
   * database expects where the driver can tell it.
   */
  protected static void setParameters(PreparedStatement statement, List values) throws SQLException {
    for (int i = 0; i < values.size(); i++) {
      Object value = values.get(i);
      try {
        // The target type comes from the parameter metadata, which not every driver supports. On
        // SQLException the value is set untyped and the driver infers the type.
        statement.setObject(i + 1, value, statement.getParameterMetaData().getParameterType(i + 1));
      }
      catch (SQLException e) {
        statement.setObject(i + 1, value);
      }
    }
  }

  private static boolean isBlank(String s) {
    // Whitespace-only counts as blank, for example "  " as a file name.
    return s == null || s.trim().length() == 0;
  }

  /** Sets the properties named in the query file; does nothing when no query file is set. */
  public void parseQueryFile() throws XException {
    if (isBlank(queryFileName))
      return;
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().
          parse(new File(queryFileName)).getDocumentElement();
      // Introspection uses the runtime class, so a subclass's own properties, such as sql in
      // XQuery, can be set as well.
      PropertyDescriptor[] properties = Introspector.getBeanInfo(getClass()).getPropertyDescriptors();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element))
          continue;
        Element e = (Element) n;
        for (int i = 0; i < properties.length; i++) {
          PropertyDescriptor p = properties[i];
          // The tag must equal a writable property's name exactly. Other elements are ignored.
          if (!p.getName().equals(e.getTagName()) || p.getWriteMethod() == null)
            continue;
          Class type = p.getPropertyType();
          Object value;
          if (type == String.class)
            value = text(e);
          else if (type == int.class)
            value = Integer.valueOf(text(e).trim());
          else if (type == boolean.class)
            value = Boolean.valueOf(text(e).trim());
          else if (type == String[].class)
            value = childTexts(e, null).toArray(new String[0]);
          else if (type == HashMap.class) {
            HashMap map = new HashMap();
            childTexts(e, map);
            value = map;
          }
          else
            continue;
          // When several elements name the same property, the last one wins.
          p.getWriteMethod().invoke(this, new Object[] {value});
        }
      }
    }
    catch (Exception e) {
      // The message is the query file name. The actual failure is the chained cause.
      throw new XException(queryFileName, e);
    }
  }

  private static String text(Element e) {
    StringBuffer sb = new StringBuffer();
    // Only direct text and CDATA children count. Text inside nested elements is skipped.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
        sb.append(n.getNodeValue());
    return sb.toString();
  }

  /** The texts of the child elements; with a map, each is put under its name attribute. */
  private static List childTexts(Element e, Map map) {
    List list = new ArrayList();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        list.add(text((Element) n));
        if (map != null)
          map.put(((Element) n).getAttribute("name"), text((Element) n));
      }
    }
    return list;
  }

  protected Connection openConnection() throws Exception {
    // Loading the driver class registers it with DriverManager. With no driver name, the driver
    // must already be registered.
    if (!isBlank(driver))
      Class.forName(driver);
    // Precedence is extended properties, then user name and password, then the URL alone. When
    // extended properties are present, userName and password are not used.
    if (extendedProperties != null && extendedProperties.size() > 0)
      return DriverManager.getConnection(url, extendedProperties);
    if (!isBlank(userName))
      return DriverManager.getConnection(url, userName, password);
    return DriverManager.getConnection(url);
  }

  /** Runs the query and builds the document of its rows. */
  public Document getDocument() throws XException {
    Connection connection = null;
    try {
      connection = openConnection();
      PreparedStatement statement = prepareStatement(connection);
      ResultSet rs = statement.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      // documentElement and rowElement must be set and must be valid XML names after trimming.
      // Otherwise createElement throws, and the exception is reported as an XException.
      Element root = doc.createElement(documentElement.trim());
      doc.appendChild(root);
      String[] names = new String[md.getColumnCount()];
      for (int i = 0; i < names.length; i++)
        names[i] = xmlName(md.getColumnLabel(i + 1));
      while (rs.next()) {
        Element row = doc.createElement(rowElement.trim());
        for (int i = 0; i < names.length; i++) {
          String value = rs.getString(i + 1);
          if (value == null) {
            // A null column is left out of the row when ignoreNulls is set, and written as empty
            // text otherwise.
            if (ignoreNulls)
              continue;
            value = "";
          }
          // Any columnFormat other than 0 writes attributes. Two columns with the same XML name
          // then keep only the last value.
          if (columnFormat == 0) {
            Element column = doc.createElement(names[i]);
            column.appendChild(doc.createTextNode(value));
            row.appendChild(column);
          }
          else
            row.setAttribute(names[i], value);
        }
        root.appendChild(row);
      }
      rs.close();
      statement.close();
      return doc;
    }
    catch (Exception e) {
      // The message falls back to toString when the exception has none, so it is never null.
      throw new XException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }
    finally {
      try {
        // Errors from close are dropped so that they cannot replace the result or the original
        // exception.
        if (connection != null)
          connection.close();
      }
      catch (SQLException e) {}
    }
  }

  /** A column name made into an XML name: other characters become '_'. */
  private static String xmlName(String name) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // The first character may be a letter or '_'. Later ones may also be a digit, '-' or '.'. A
      // leading digit gets a '_' in front, so "1st total" becomes "_1st_total".
      boolean ok = i == 0 ? Character.isLetter(c) || c == '_' : Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
      if (!ok && i == 0 && Character.isLetterOrDigit(c))
        sb.append('_').append(c);
      else
        sb.append(ok ? c : '_');
    }
    // An empty label still gives a valid name.
    return sb.length() > 0 ? sb.toString() : "_";
  }

  /** Stylesheet for HTML output when no XSL file is set: the rows as a table. */
  private static final String TABLE_XSL =
      "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">" +
      "<xsl:output method=\"html\"/>" +
      "<xsl:template match=\"/\"><html><body><table border=\"1\">" +
      "<tr><xsl:for-each select=\"/*/*[1]/@*|/*/*[1]/*\"><th><xsl:value-of select=\"name()\"/></th></xsl:for-each></tr>" +
      "<xsl:for-each select=\"/*/*\"><tr><xsl:for-each select=\"@*|*\"><td><xsl:value-of select=\".\"/></td></xsl:for-each></tr></xsl:for-each>" +
      "</table></body></html></xsl:template></xsl:stylesheet>";

  /** Writes the document, or the HTML made from it, to the output file. */
  public void writeOutputToFile() throws XException {
    // The query runs before the output file is opened, so a failing query leaves an existing file
    // untouched.
    Document doc = getDocument();
    try {
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transformer;
      // Format 0 copies the document as it is, indented. Any other value goes through XSL.
      if (outputFormat == 0) {
        transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      }
      else if (!isBlank(xslFileName))
        transformer = factory.newTransformer(new StreamSource(new File(xslFileName)));
      else
        transformer = factory.newTransformer(new StreamSource(new StringReader(TABLE_XSL)));
      // The file is created or overwritten. The stream is closed even when the transformation
      // fails.
      OutputStream out = new FileOutputStream(outputFileName);
      try {
        transformer.transform(new DOMSource(doc), new StreamResult(out));
      }
      finally {
        out.close();
      }
    }
    catch (Exception e) {
      throw new XException(outputFileName, e);
    }
  }
}
