/*
 * Builds XML-DBMS maps from DTD files and writes SQL scripts from maps, in two flows. In the
 * first, convertDtdToMap reads a DTD, lets createMapFromDtd pick a factory mode from the file
 * extension, and serializes the map with saveMap. In the second, the generateSqlScript methods
 * open a JDBC connection, take or load a map, and hand it to writeSqlScript. writeSqlScript emits
 * the map's create-table statements and, when order is preserved, two extra statements taken from
 * ResourceStrings.
 */
package com.borland.jbuilder.wizard.xml.database;

import com.borland.jbuilder.wizard.xml.common.Utils;
import com.fourthpass.runtimejb.a;

import de.tudarmstadt.ito.xmldbms.Map;
import de.tudarmstadt.ito.xmldbms.mapfactories.MapFactory_DTD;
import de.tudarmstadt.ito.xmldbms.mapfactories.MapFactory_MapDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

/*
 * Helper routines for creating XML-DBMS maps and SQL scripts.
 */

public class MapGenerator {
	
	/**
	 * Platform line separator, encoded once with the default charset and written after every
	 * statement in writeSqlScript.
	 */
	static final byte[] LINE_SEPARATOR =
			System.getProperty("line.separator").getBytes();

	static Parser createParser() { return new SAXParser(); }

	static Map loadMapDocument(String mapfile, Connection conn) throws Exception {
		// load map document
		MapFactory_MapDocument mapFact = new MapFactory_MapDocument(conn, createParser());
		// The factory gets both the live connection and a fresh SAX parser; the map file path
		// becomes an absolute file URI before parsing.
		return mapFact.createMap(new InputSource(toFileUri(mapfile)));
	}

	// returns the file-extension in all uppercase, or empty if none
	static String getFileExtension(String filepath) {
		// Searching back from the end finds the last dot, so "a.b.dtd" gives "DTD" and "schema"
		// (no dot) gives "".
		int last = filepath.lastIndexOf('.', filepath.length());
		if (last == -1)
			return "";
		return filepath.substring(last + 1, filepath.length()).toUpperCase();
	}

	/**
	 * Making the path absolute first resolves relative names against the working directory before
	 * Utils turns it into URI form.
	 */
	static String toFileUri(String path) {
		return Utils.getURIRepresentation(
				new File(path).getAbsolutePath());
	}
	
	static void writeSqlScript(Map map, String sqlscript, boolean preserveOrder)
			throws Exception {
		// write the sql script
		FileOutputStream pw = new FileOutputStream(sqlscript);
		// write create table strings
		String[] createTableStrings = map.getCreateTableStrings();
		// Each statement the map returns gets its own terminating ";" and newline.
		for (int i = 0; i < createTableStrings.length; i++) {
			pw.write(createTableStrings[i].getBytes());
			pw.write(";".getBytes());
			pw.write(LINE_SEPARATOR);
		}
		if (preserveOrder) {
			// The two resource strings (ResTable entries 3 and 15) already end in ";", so only a
			// line separator follows them.
			pw.write(ResourceStrings.getString(ResourceStrings.CREATE_DEFAULT_ORDER_TABLE_SQL).getBytes());
			pw.write(LINE_SEPARATOR);
			pw.write(ResourceStrings.getString(ResourceStrings.POPULATE_ORDER_TABLE).getBytes());
			pw.write(LINE_SEPARATOR);
		}
		pw.close();
	}

	static void generateSqlScript(Map map, String sqlscript, String dburl,
			String dbDriver, String user, String pwd, boolean preserveOrder) 
					throws Exception  {
		a.a(dbDriver);
		// get connection
		Connection conn = DriverManager.getConnection(dburl, user, pwd);
		// The connection is attached to the map before writeSqlScript asks it for its create-table
		// strings.
		map.setConnection(conn);
		writeSqlScript(map, sqlscript, preserveOrder);
	}
	
	/*
	 * Writes the SQL script after loading the map from a map file.
	 */
	static void generateSqlScriptFromMapFile(String mapfile, String sqlscript, String dburl,
			String dbDriver, String user, String pwd, boolean preserveOrder) 
					throws Exception  {
		a.a(dbDriver);
		// get connection
		Connection conn = DriverManager.getConnection(dburl, user, pwd);
		// load map document
		MapFactory_MapDocument mapFact = new MapFactory_MapDocument(conn, createParser());
		// Loads the map exactly as loadMapDocument does, reusing the connection opened above.
		Map map = mapFact.createMap(new InputSource(toFileUri(mapfile)));
		writeSqlScript(map, sqlscript, preserveOrder);
	}

	static void saveMap(Map map, String mapfile) throws Exception {
		FileOutputStream pw = new FileOutputStream(mapfile);
		map.serialize(pw, true, 3);
		pw.close();
	}

	static Map createMapFromDtd(InputSource dtd, String inpFile, boolean preserveOrder) 
			throws Exception
	{
		Map map = null;
		MapFactory_DTD mapFact = new	MapFactory_DTD();
		String inpType = getFileExtension(inpFile);
		Hashtable h = null;
		// Only a ".dtd" extension (any case) selects mode 0; every other extension, such as
		// "orders.xml" giving "XML", or no extension at all, selects mode 1.
		if (inpType.equals("DTD"))
			map = mapFact.createMapFromDTD(dtd, 0, preserveOrder, h);
		else
			map = mapFact.createMapFromDTD(dtd, 1, preserveOrder, h);
		return map;
	}

	static Map convertDtdToMap(String dtd, String mapfile, boolean preserveOrder, String encoding)
			throws Exception {
		InputSource ins = 
				new InputSource(new InputStreamReader(new FileInputStream(dtd), encoding));
		// The DTD path doubles as inpFile, so its own extension decides the factory mode.
		Map map = createMapFromDtd(ins, dtd, preserveOrder);
		saveMap(map, mapfile);
		return map;
	}
}
