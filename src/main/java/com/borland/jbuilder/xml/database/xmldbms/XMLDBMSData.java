package com.borland.jbuilder.xml.database.xmldbms;

import com.borland.jbuilder.xml.database.common.XException;

import de.tudarmstadt.ito.xmldbms.DBMSToDOM;
import de.tudarmstadt.ito.xmldbms.DOMToDBMS;
import de.tudarmstadt.ito.xmldbms.Map;
import de.tudarmstadt.ito.xmldbms.mapfactories.MapFactory_MapDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A bean that moves data between an XML file and a database through an XML-DBMS map file: mode 0
 * (DB to XML) writes the XML file from the database, mode 1 (XML to DB) stores the XML file in
 * the database.
 */
public abstract class XMLDBMSData implements Serializable {
  private String driver;
  private String url;
  private String userName;
  private String password;
  private Properties extendedProperties;
  private String mapFileName;
  private String xmlFileName;
  private int mode;

  /** The document of the rows this bean reads. */
  protected abstract Document retrieveDocument(DBMSToDOM dbmsToDom, Connection connection) throws Exception;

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
  public String getMapFileName() { return mapFileName; }
  public void setMapFileName(String mapFileName) { this.mapFileName = mapFileName; }
  public String getXmlFileName() { return xmlFileName; }
  public void setXmlFileName(String xmlFileName) { this.xmlFileName = xmlFileName; }
  public int getMode() { return mode; }
  public void setMode(int mode) { this.mode = mode; }

  /**
   * The driver class is loaded only when a non-blank name is given. Extended properties, when
   * there are any, take precedence over user name and password. The user name and password are
   * used only with a non-empty user name.
   */
  protected Connection openConnection() throws Exception {
    if (driver != null && driver.trim().length() > 0)
      Class.forName(driver);
    if (extendedProperties != null && extendedProperties.size() > 0)
      return DriverManager.getConnection(url, extendedProperties);
    if (userName != null && userName.length() > 0)
      return DriverManager.getConnection(url, userName, password);
    return DriverManager.getConnection(url);
  }

  /** Runs the transfer of the current mode. */
  public void transfer() throws XException {
    Connection connection = null;
    try {
      connection = openConnection();
      Map map = new MapFactory_MapDocument(connection, new SAXParser()).
          createMap(new InputSource(new File(mapFileName).toURI().toString()));
      // Any mode other than 0 stores the XML file in the database.
      if (mode == 0) {
        Document doc = retrieveDocument(new DBMSToDOM(map), connection);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The XML file is created or overwritten, and the stream is closed even when the transform
        // fails.
        OutputStream out = new FileOutputStream(xmlFileName);
        try {
          transformer.transform(new DOMSource(doc), new StreamResult(out));
        }
        finally {
          out.close();
        }
      }
      else {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFileName));
        new DOMToDBMS(map).storeDocument(doc);
        // Stored rows are committed here only when the connection is not in auto-commit mode.
        if (!connection.getAutoCommit())
          connection.commit();
      }
    }
    catch (Exception e) {
      // Every failure, from opening the connection through reading the map to the transfer itself,
      // comes out as an XException. The message falls back to toString when the exception has
      // none.
      throw new XException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }
    finally {
      // A failure to close is dropped, so it never replaces the XException of a failed transfer.
      try {
        if (connection != null)
          connection.close();
      }
      catch (SQLException e) {}
    }
  }
}
