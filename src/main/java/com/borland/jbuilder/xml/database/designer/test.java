/*
 * Builds four database-to-XML job descriptions and fills in their connection, query and output
 * settings. basicTable is created when the field is initialized, and the constructor creates the
 * other three before it calls configure(), which uses all four, so that order must hold. Two jobs
 * are set through XData casts and write to an output file. The other two are set through
 * XMLDBMSData casts and use a map file and an XML file instead. Any exception from configure() is
 * only printed, so the object can be left partly configured.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.xml.database.template.XData;
import com.borland.jbuilder.xml.database.template.XQuery;
import com.borland.jbuilder.xml.database.template.XTable;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSData;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSQuery;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSTable;

public class test
{

    /**
     * Created at field initialization, so it already exists before the constructor body runs.
     */
    XMLDBMSTable  basicTable = new XMLDBMSTable();

    /**
     * These three stay null until the constructor assigns them, so configure() would throw
     * NullPointerException if it ran any earlier.
     */
    XTable        salesTable;
    XQuery        basicQuery;
    XMLDBMSQuery  salesQuery;

    /**
     * Setter calls run in sequence, and the first setter that throws stops the rest.
     */
    private void configure() throws Exception
    {
        // setSql is called on the declared type, while the remaining settings go through an XData
        // cast.
        basicQuery.setSql("select * from Basic");
        ((XData)basicQuery).setUrl("jdbc:oracle:thin:@dbhost.example:1521:ORCL");
        ((XData)basicQuery).setRowElement("row");
        ((XData)basicQuery).setQueryFileName("");
        ((XData)basicQuery).setOutputFormat(1);
        ((XData)basicQuery).setColumnFormat(0);
        ((XData)basicQuery).setOutputFileName("d:/tmp/foo.html");
        ((XData)basicQuery).setUserName("scott");
        ((XData)basicQuery).setDocumentElement("doc");
        ((XData)basicQuery).setPassword("PASSWORD");
        ((XData)basicQuery).setDriver("oracle.jdbc.driver.OracleDriver");

        salesTable.setTableName("Sales");
        // The quotes are part of each key string, so the first key is the eight characters
        // "Param1" including the quotes.
        salesTable.setKeys(new String[]{"\"Param1\"", "\"param2\""});

        ((XData)salesTable).setUrl("jdbc:odbc:xmldbms");
        ((XData)salesTable).setOutputFormat(0);
        ((XData)salesTable).setColumnFormat(1);
        ((XData)salesTable).setOutputFileName("d:/tmp/enough1.xml");
        ((XData)salesTable).setUserName("df");
        ((XData)salesTable).setPassword("PASSWORD");
        ((XData)salesTable).setDriver("sun.jdbc.odbc.JdbcOdbcDriver");

        // Unlike salesTable, this key is a single unquoted value.
        basicTable.setKeys(new String[]{"1280"});
        basicTable.setTableName("BASICs");

        ((XMLDBMSData)basicTable).setPassword("PASSWORD");
        ((XMLDBMSData)basicTable).setMapFileName("basic.ap");
        ((XMLDBMSData)basicTable).setUrl("jdbc:oracle:thin:@dbhost.example:1521:ORCL");
        ((XMLDBMSData)basicTable).setUserName("scott");
        ((XMLDBMSData)basicTable).setDriver("oracle.jdbc.driver.OracleDriver");
        ((XMLDBMSData)basicTable).setXmlFileName(
                "D:/Data/JBuilder/XML/xmlAuto/resources/xml/middleware/inputxmls/basic_out.xml");
        ((XMLDBMSData)basicTable).setMode(0);

        /**
         * Sales Query
         */
        salesQuery.setSql("SELECT * from Sales");
        ((XMLDBMSData)salesQuery).setPassword("");
        ((XMLDBMSData)salesQuery).setMapFileName("sales_rs3.map");
        ((XMLDBMSData)salesQuery).setUrl("jdbc:odbc:xmldbms");
        ((XMLDBMSData)salesQuery).setUserName("ss");
        ((XMLDBMSData)salesQuery).setDriver("sun.jdbc.odbc.JdbcOdbcDriver");
        ((XMLDBMSData)salesQuery).setXmlFileName("foo.xml");
    }

    public test()
    {
        salesTable = new XTable();
        basicQuery = new XQuery();
        salesQuery = new XMLDBMSQuery();

        try
        {
            // Called last, because it needs all four objects to be non-null.
            configure();
        }
        catch (Exception e)
        {
            // The failure is only printed, and construction still completes.
            e.printStackTrace();
        }

    }
}
