package com.borland.jbuilder.unittest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * A test fixture to read in SQL statements from a file and run them 
 * in a VERY SIMPLISTIC way, and to dump result sets as text.  
 * <p>
 * <h3>Typical Usage</h3>
 * <p>Typically, you create a JdbcFixture in the <pre>setup()</pre> 
 * method of your unit test or test suite, but the JdbcFixture is 
 * also useful for a program entry-point type test harness.  This class 
 * is fairly useful in unit testing pure database code, to be sure 
 * that SQL statements execute successfully, for example.
 * <p>
 * <pre>
 * import junit.framework.TestCase;
 * 
 * public class FolkloreTestCaseTest extends TestCase 
 * {
 * 	
 * 	private JdbcFixture jdbc = new JdbcFixture();
 * 	
 * 	// Called before every test case method.
 * 	protected void setUp() 
 * 	{
 * 	   jdbc.setDriver("com.borland.optimizelj.dovercache.ClientDriver");
 * 	   jdbc.setUrl("jdbc:idda://localhost:9999/folklore");
 * 	   jdbc.setUsername("InterBase");
 * 	   jdbc.setPassword("");
 * 	   jdbc.setVerbose(true);
 * 	   jdbc.setUp();
 * 	   jdbc.runSqlFile("X:/JBuilder4/develop/samples/JDataStore/folklore/Employees.sql", true);
 * 	}
 * 	
 * 	// Called after every test case method.
 * 	protected void tearDown()
 * 	{
 * 	   jdbc.tearDown();
 * 	}
 * 	
 *    /**
 *     * The actual test methods...
 *     * /
 *    public void testInsertData()
 *    {
 * 		 assertTrue("Some message", false);
 *    }
 * }
 * </pre>
 */
public class JdbcFixture 
{
	private static String fixturePath = ".";
	
	private String url = null;
	private String driver = null;
	private String username = null;
	private String password = null;
	private boolean promptForPassword = true;
	private String catalog = null;
	private String schema = null;
	private boolean verbose = false;
	/**
	 * The transient fields hold per-run state: the connection, its statement and the abort flag.
	 */
	private transient boolean initialized = false;
	private transient Statement statement = null;
	private transient Connection	connection = null;
	// A flag to stop tests...
	private transient boolean holdIt;
/**
 * Default constructor.
 */
public JdbcFixture() 
{
	initialized = false;
	statement = null;
	connection = null;
	holdIt = false;
}
public void setUrl(String str)
{
	url = str;
}

public String getUrl()
{
	return url;
}

public void setDriver(String str)
{
	driver = str;
}

public String getDriver()
{
	return driver;
}

public void setPassword(String str)
{
	password = str;
}

public String getPassword()
{
	return password;
}

public void setPromptForPassword(boolean b)
{
	promptForPassword = b;
}
public boolean getPromptForPassword()
{
	return promptForPassword;
}

public void setUsername(String str)
{
	username = str;
}

public String getUsername()
{
	return username;
}
public void setSqlSchema(String str)
{
	schema = str;
}

public String getSqlSchema()
{
	return schema;
}
public void setCatalog(String str)
{
	catalog = str;
}

public String getCatalog()
{
	return catalog;
}

public void setVerbose(boolean verb)
{
	verbose = verb;
}
public boolean getVerbose()
{
	return verbose;
}
/**
 * Marks this fixture as failed, so that later calls do nothing.
 */
private void abortTest() 
{
	holdIt = true;
}

public Connection getConnection()
{
	return connection;
}

/**
 * Get the JDBC resources.  
 * <p>
 * Be sure you call this method during the <pre>setUp()</pre> of your 
 * test cases, or your test class.
 */
public void setUp() 
{
	try 
	{
		if (! initialize())
		{
			abortTest();
		}
	}
	catch (ClassNotFoundException cnfe) 
	{
		System.err.println(cnfe);
		System.err.println(Res.getString(0));
		abortTest();
	}
	catch (SQLException sqle) 
	{
		System.err.println("JdbcFixture.setup():");
		System.err.println("  " + sqle);
		abortTest();
	}
}

/*
 * Loads the driver and opens the connection and statement, once.
*/
private boolean initialize()
	throws SQLException, ClassNotFoundException
{
	// A held fixture never connects again; a connected one is reused instead of opened twice.
	if (holdIt) return false;
	if (initialized) return true;
			
	// Load the specific JDBC driver...
	Class.forName(driver);
	// Easy case...
	connection = DriverManager.getConnection(url, username, password);
	// Initialized only when both a connection and a statement exist.
	if (connection != null)
	{
		statement = connection.createStatement();
		initialized = (statement != null);
		return initialized;
	}
	else
	{
		initialized = false;
	}
	return initialized;
}
/**
 * Get rid of the connection.
 */
public void tearDown() 
{
	try 
	{
		if (initialized && connection != null)
		{
			// Close the connection...
			connection.close();
			// Only the connection is closed; statement keeps its reference.
			initialized = false;
		}
	} 
	catch (Exception e) 
	{
		System.err.println(e);
		abortTest();
	} 

}
/**
 * Given the path to a SQL file, read it in and run each sql 
 * statement separately with Statement.executeUpdate().
 * <p>
 * <b>There is no way to set auto commit off in JdbcFixture!</b>
 * <p>
 * If an exception occurs, the fixture holds further work when 
 * abortOnFailure is set.
 * @param path String - path to a *.sql file, including .sql
 * @param abortOnFailure boolean - e.g. you can't continue any test 
 * unless this operation succeeded
 */
public void runSqlFile(String path, boolean abortOnFailure) 
{
	if (holdIt) return;
	boolean success = true;
	try
	{
		success = initialize();
		// A false return from initialize is not an abort, so later calls still try again.
		if (!success) return;
	}
	catch (Exception e)
	{
		System.err.println(e);
		System.err.println(Res.getString(5));
		if (abortOnFailure)
		{
			abortTest();
		}
		return;
	}

	try
	{
		StringBuffer buf = null;
		File file = new File(path);
		// Does it exist?
		if (!file.exists())
		{
			// Hmm.  Can't find the file to open!
			System.err.println(Res.getString(4) + path + "\"");
			// A missing file always aborts, even when abortOnFailure is false.
			abortTest();
			return;
		}
		BufferedReader rdr = new BufferedReader(new FileReader(file));
		// If reading fails this returns null, and runSqlBuffer then throws inside its own catch.
		buf = readFileIntoBuffer(rdr);
		
		runSqlBuffer(buf, abortOnFailure);
	}
	catch (Exception e)
	{
		System.err.println(e);
		if (abortOnFailure)
		{
			abortTest();
		}
	}
}

/**
 * Execute statements separated by ';'.
 *
 * TODO:
 * <ul>
 * <li>Comments will screw up this algorithm!  For example a 
 * ';' in a comment is treated as the end of the statement!</li>
 * </ul>
 * @param buf StringBuffer - a buffer of multiple SQL statements to execute
 * @param abortOnFailure boolean - hold tests if there's a failure
 */
public void runSqlBuffer(StringBuffer buf, boolean abortOnFailure)
{
	try
	{
		// Splitting on every ';' also splits inside string literals, so "x;y" becomes two
		// statements.
		StringTokenizer queries = new StringTokenizer(buf.toString(), ";");
		while (queries.hasMoreTokens())
		{
			// A (flag) exit...
			if (holdIt) return;
			String q = queries.nextToken().trim();
			// Empty pieces, such as the text after a trailing ';', are skipped.
			if (q.length() > 0)
			{
				// Every piece runs as an update, so a SELECT in the file is not executed as a
				// query.
				statement.executeUpdate(q);
				if (verbose) System.err.println("update query=" + q);
			}
		}
	}
	catch (Exception e)
	{
		System.err.println(e);
		if (abortOnFailure)
		{
			abortTest();
		}
	}
}

/**
 * Read the entire file into a StringBuffer
 * @return StringBuffer
 */
private StringBuffer readFileIntoBuffer(Reader rdr)
{
	StringBuffer buf = new StringBuffer();
	int c;
	// What are you waiting for?
	if (holdIt) return buf;
	
	try
	{
		while ((c = rdr.read()) != -1)
		{
			if (holdIt) return buf;
			buf.append((char)c);
		}
	}
	catch (Exception e)
	{
		System.err.println(e);
		// A read error returns null rather than the partly filled buffer.
		return null;
	}
	return buf;
}

/**
 *  Writes the result set to the writer with a header line, commas 
 *  and quotes.
 *  @param rs the result set to dump
 *  @param writer the writer to dump to
 */
public static void dumpResultSet(ResultSet rs, Writer writer) 
{
	try
	{
		// Flushed but not closed, so the caller keeps ownership of the writer.
		BufferedWriter bw = new BufferedWriter(writer);
		JdbcFixture.outputCommas(rs, true, true, true, true, bw);
		bw.flush();
	}
	catch (Exception e)
	{
		System.err.println(e);
	}
}

/**
 * Dump the result of the query to the supplied writer as a bunch of 
 * ",", quote-surrounded field values.  This is typically done 
 * because the text file can be loaded easily into various database and 
 * spreadsheet programs.
 */
public static void outputCommas(ResultSet rs, boolean doheader, boolean docommas, boolean doquotes, boolean suppressNulls, BufferedWriter writer)
{
	int maxCount = Short.MAX_VALUE;
	int thisCount = 0;
	// Dump the column names...
	try
	{
		ResultSetMetaData rsmd = rs.getMetaData();
		int numberOfColumns = rsmd.getColumnCount();

		if (doheader)
		{
			// These column names go first...
			for (int i = 1; i <= numberOfColumns; i++)
			{
				if (doquotes) writer.write("\"");
				writer.write(rsmd.getColumnName(i));
				if (doquotes) writer.write("\"");
				if (i < numberOfColumns && docommas)
				{
					writer.write(", ");
				}
			}
			writer.newLine();
		}
		// The count is tested after rs.next(), so one row past the limit is still consumed;
		// Short.MAX_VALUE + 1 rows at most are written.
		while (rs.next() && thisCount++ <= maxCount)
		{
			// Okay, what's in the column?
			for (int i = 1; i <= numberOfColumns; i++)
			{
				String val = rs.getString(i);
				if (val != null)
				{
					if (doquotes) writer.write("\"");
					writer.write(val);
					if (doquotes) writer.write("\"");
				}
				else
				{
					if (suppressNulls)
					{
						writer.write("");
					}
					else
					{
						writer.write("null");
					}
				}
				if (i < numberOfColumns && docommas)
				{
					writer.write(", ");
				}
				
			}
			// EOL after each record...
			writer.newLine();
		}
	}
	catch (Exception e)
	{
		try
		{
			// Errors are written into the output itself instead of being thrown.
			writer.write(e.toString());
			writer.newLine();
		}
		catch (IOException ioe)
		{
			// Nothing more can be written.
		}
	}
}

} // JdbcFixture class
