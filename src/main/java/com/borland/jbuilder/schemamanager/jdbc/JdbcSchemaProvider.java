/*
 * Reads a database's structure through JDBC DatabaseMetaData and builds a SchemaTree whose root
 * connection node holds one SchemaTableNode per table, filled with columns and, depending on the
 * load flags, primary keys, imported and exported keys and indexes. Each query first calls
 * connect(), which opens a DriverManager connection and caches its metadata, and most end with
 * closeConnection(). Column types are turned into Java class names through a VendorMap, looked up
 * by vendor type name first and by java.sql.Types code second. Connection setters clear the
 * connected flag so the next query reconnects with the new settings. Static test methods fill in
 * settings and print results to standard error.
 */
package com.borland.jbuilder.schemamanager.jdbc;

import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaExportedKeyNode;
import com.borland.jbuilder.schemamanager.SchemaForeignKeyNode;
import com.borland.jbuilder.schemamanager.SchemaIndexNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaPrimaryKeyNode;
import com.borland.jbuilder.schemamanager.SchemaProvider;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;
import com.fourthpass.runtimejb.ClassLoaderUtil;

import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class JdbcSchemaProvider implements JdbcConfig, SchemaProvider
{
	/**
	 * When true, getTables asks for VIEW as well as TABLE, so views also get table nodes.
	 */
	private boolean 				includeViews;
	/**
	 * These load flags pick which extra metadata loadTableSchema reads after the columns.
	 */
	private boolean 				loadIndexes;
	private boolean 				loadSequences;
	private boolean 				loadForeignKeys;
	private boolean 				loadExportedKeys;
	private boolean 				loadPrimaryKeys;
	/**
	 * Elapsed milliseconds are printed only when both this and verbose are set.
	 */
	private boolean 				timing;
	/**
	 * Maps vendor type names or java.sql.Types codes to Java classes and to whether precision and
	 * scale apply.
	 */
	protected VendorMap				map;
	protected boolean 				verbose;
	/**
	 * Taken from the connection in connect() and used by every metadata query.
	 */
	private  transient DatabaseMetaData	metaData;
	private  transient Connection	connection;
	private String 					sqlSchema;
	private String 					catalog;
	private String 					password;
	private String 					username;
	private String 					driver;
	private String 					url;
	private String 					dataSourceName;
	private boolean 				useDataSource;
	/**
	 * True while a Connection object exists that still has to be closed.
	 */
	private transient boolean 		connectionOpen;
	/**
	 * True while the open connection still matches the settings; connect() reuses it without
	 * reconnecting.
	 */
	private transient boolean 		connected = false;

	/**
	 * Runs one of the static test routines below.
	 */
	public static void main( String[] args )
	{
		testWithIbase();
	}

	/**
	 * Builds the full tree with the default settings, then prints the primary key nodes of one
	 * table.
	 */
	public static void testListPrimaryKeys()
	{
		System.err.println( " testListPrimaryKeys() --------------------------------------" );
		JdbcSchemaProvider p = new JdbcSchemaProvider();
		p.setDriver( "interbase.interclient.Driver" );
		p.setUrl( "jdbc:interbase://localhost/C:\\temp\\hello.gdb" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );

		SchemaTree t = p.provideSchema();
		SchemaTableNode st = t.findTable( "COFFEESFK" );
		AbstractList l = st.listPrimaryKeys();
		if( l != null )
		{
			Iterator e = l.iterator();
			while( e.hasNext() )
			{
				System.err.println( (SchemaPrimaryKeyNode)(e.next()) );
			}
		}
	}

	/**
	 * Shows a modal error dialog with no parent window, titled with entry 0 of ResTableStrings; it
	 * blocks the calling thread until dismissed.
	 */
	private void showError( String message )
	{
		JOptionPane.showMessageDialog( null, message, ResTableStrings.getText( 0 ), JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Writes a header of quoted column names and then one line per row, with ", " between values.
	 * A row holding "x" and SQL NULL becomes "x", null, with null unquoted so it differs from the
	 * text "null". The caller keeps ownership of the result set and the writer; neither is closed
	 * here.
	 */
	public void dumpResultSet( ResultSet r, BufferedWriter os )
	{
		try
		{
			ResultSetMetaData meta = r.getMetaData();
			int columns = meta.getColumnCount();
			StringBuffer s1 = new StringBuffer( 500 );
			String value;

			// JDBC column numbers start at 1, so the loop runs up to and including the column
			// count.
			for( int i = 1; i <= columns; i++ )
			{
				os.write( "\"" );
				os.write( meta.getColumnName( i ) );
				os.write( "\"" );
				if( i < columns )
				{
					os.write( ", " );
				}
			}
			os.newLine();

			while( r.next() )
			{
				for( int i = 1; i <= columns; i++ )
				{
					value = r.getString( i );
					if( value != null )
					{
						os.write( "\"" );
						os.write( value );
						os.write( "\"" );
					}
					else
					{
						os.write( "null" );
					}
					if( i < columns )
					{
						os.write( ", " );
					}
				}
				os.newLine();
			}
			os.flush();
		}
		catch( Exception e )
		{
			System.err.println( e );
		}
	}

	/**
	 * Empty catalog and schema strings make the metadata calls match only objects without a
	 * catalog or schema, unlike null, which drops that filter.
	 */
	public static void setupForIBase( JdbcSchemaProvider p )
	{
		p.setDriver( "interbase.interclient.Driver" );
		p.setUrl( "jdbc:interbase://localhost/C:\\temp\\hello.gdb" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );
		p.setCatalog( "" );
		p.setSqlSchema( "" );
	}

	/**
	 * Catalog and schema stay null here, so metadata calls do not narrow by them.
	 */
	public static void setupForJDS( JdbcSchemaProvider p )
	{
		p.setDriver( "com.borland.datastore.jdbc.DataStoreDriver" );
		p.setUrl( "jdbc:borland:dslocal:C:\\proj\\data\\test51.jds" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );
	}

	/**
	 * Loads one table into a tree and prints every table node with its columns.
	 */
	public static void testProvide()
	{
		System.err.println( "testProvide()-----------------------------------------" );
		JdbcSchemaProvider p = new JdbcSchemaProvider();

		setupForIBase( p );

		// use the provideSchema( table ) interface
		SchemaTree t = p.provideSchema( "ORDERS" );

		if( t == null )
			return;

		System.err.println( "\n\nEnumeration of table columns:" );

		SchemaNode s = (SchemaNode)t.getRoot();

		ArrayList list = t.listTables();
		for( Iterator e = list.iterator(); e.hasNext(); )
		{
			SchemaTableNode tn = (SchemaTableNode)e.next();
			System.err.println( tn.getName() );
			final ArrayList listColumns = tn.listColumns();

			for( Iterator ee = listColumns.iterator(); ee.hasNext(); )
			{
				final SchemaColumnNode schemaColumnNode = (SchemaColumnNode)(ee.next());
				System.err.println( "  " + schemaColumnNode.toString() );
			}
		}
	}

	/**
	 * Prints the list of schema names the driver reports.
	 */
	public static void testGetSchemas()
	{
		System.err.println( " testGetSchemas() --------------------------------------" );
		JdbcSchemaProvider p = new JdbcSchemaProvider();
		p.setDriver( "interbase.interclient.Driver" );
		p.setUrl( "jdbc:interbase://localhost/C:\\temp\\hello.gdb" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );

		AbstractList l = p.getSchemas();
		if( l != null )
		{
			Iterator e = l.iterator();
			System.err.println( l );
		}
	}

	/**
	 * Prints all table names, then the column names of one table.
	 */
	public static void testWithIbase()
	{
		System.err.println( "InterBase test --------------------------------------" );
		JdbcSchemaProvider p = new JdbcSchemaProvider();
		p.setDriver( "interbase.interclient.Driver" );
		p.setUrl( "jdbc:interbase://localhost/C:\\temp\\hello.gdb" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );

		// get tables
		AbstractList l = p.getTables();
		Iterator e = l.iterator();
		System.err.println( l );

		// get columns
		l = p.getColumns( "TEST" );
		System.err.println( l );
	}

	public static void testWithJDS()
	{
		System.err.println( "JDS test --------------------------------------" );
		JdbcSchemaProvider p = new JdbcSchemaProvider();
		p.setDriver( "com.borland.datastore.jdbc.DataStoreDriver" );
		p.setUrl( "jdbc:borland:dslocal:C:\\proj\\data\\test51.jds" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );

		// get tables
		AbstractList l = p.getTables();
		Iterator e = l.iterator();
		System.err.println( l );

		// get columns
		l = p.getColumns( "COFFEES" );
		System.err.println( l );
	}

	/**
	 * Prints each table name on its own line.
	 */
	public static void testGetTables()
	{
		JdbcSchemaProvider p = new JdbcSchemaProvider();
		p.setDriver( "interbase.interclient.Driver" );
		p.setUrl( "jdbc:interbase://localhost/C:\\temp\\hello.gdb" );
		p.setUsername( "SYSDBA" );
		p.setPassword( "masterkey" );

		// get tables
		AbstractList l = p.getTables();
		Iterator e = l.iterator();
		for( ; e.hasNext(); )
		{
			System.err.println( (String)e.next() );
		}
	}

	/**
	 * Primary keys are loaded by default; passing false also leaves markPrimaryKeyColumns with no
	 * keys to match.
	 */
	public void setLoadPrimaryKeys( boolean v )
	{
		loadPrimaryKeys = v;
	}

	/**
	 * After a successful close both flags are cleared, so the next connect() opens a fresh
	 * connection.
	 */
	private void closeConnection()
	{
		try
		{
			if( connectionOpen )
			{
				connection.close();
				connectionOpen = false;
			}
			connected = false;
		}
		catch( Exception e )
		{
			if( verbose )
			{
				System.err.println( e );
			}
		}
	}

	/**
	 * Returns true at once when a matching connection is already open. Otherwise it closes any
	 * stale connection, loads the driver class and opens a new one with url, username and
	 * password. A missing driver class fails quietly, while an SQLException also shows an error
	 * dialog.
	 */
	private boolean connect()
	{
		if( connected )
			return true;

		try
		{
			if( connectionOpen )
			{
				connection.close();
				connectionOpen = false;
			}

			// In data-source mode no connection is opened and the call reports failure.
			if( useDataSource )
			{
				return false;
			}
			else
			{
				// Load the driver class so that it is available to DriverManager.
				ClassLoaderUtil.loadClass( driver );
				connection = DriverManager.getConnection( url, username, password );
			}

			if( connection != null )
			{
				connected = true;
				connectionOpen = true;
				// The metadata object is cached here; the queries use it until closeConnection
				// runs.
				metaData = connection.getMetaData();
				return true;
			}
			else if( verbose )
			{
				System.err.println( "Connection is null in SchemaProvider." );
			}
			connected = false;
			metaData = null;
			return false;
		}
		catch( ClassNotFoundException e )
		{
			if( verbose )
			{
				System.err.println( e );
			}
			connected = false;
			return false;
		}
		catch( SQLException e )
		{
			if( verbose )
			{
				System.err.println( "SchemaProvider.provideSchema():" );
				System.err.println( e );
			}

			// tell user
			showError( "Error initializing database connection." );
			connected = false;
			return false;
		}
	}

	/**
	 * Sets the primary-key mark on every column whose name equals a primary key's column name. For
	 * columns ID and NAME with a key on ID, only ID is marked. It compares every column with every
	 * key, and it reads only nodes already in memory, so it works after the connection is closed.
	 */
	private void markPrimaryKeyColumns( SchemaTableNode table )
	{
		Iterator ePk;
		final ArrayList arrayList = table.listColumns();
		for( Iterator eCol = arrayList.iterator(); eCol.hasNext(); )
		{
			final SchemaColumnNode schemaColumnNode = (SchemaColumnNode)(eCol.next());
			for( ePk = table.listPrimaryKeys().iterator(); ePk.hasNext(); )
			{
				String colname = ((SchemaPrimaryKeyNode)(ePk.next())).getColumnName();
				if( colname != null && colname.equals( schemaColumnNode.getName() ) )
				{
					schemaColumnNode.isPrimaryKey( true );
				}
			}
		}
	}

	/**
	 * Reads one table's columns and, when the flags ask for them, its keys and indexes. It returns
	 * null only when no connection can be opened. An SQLException stops further reading but still
	 * returns the partly filled table.
	 */
	private SchemaTableNode loadTableSchema( String tableName )
	{
		long total = 0;
		if( verbose )
		{
			total = System.currentTimeMillis();
			System.err.println( "provideTableSchema(\"" + tableName + "\")" );
		}

		SchemaColumnNode col;
		VendorMapEntry me;

		if( connect() == false )
			return null;

		SchemaTableNode table = new SchemaTableNode();

		try
		{
			// The ref string records which source the table came from, as built by getRef.
			table.setRef( getRef() );
			table.setCatalog( this.catalog );
			table.setSqlSchema( this.sqlSchema );
			table.setName( tableName );

			// Table columns (this required)
			ResultSet rs = metaData.getColumns( this.catalog, this.sqlSchema, tableName, "%" );

			while( rs.next() )
			{
				if( timing )
					total = System.currentTimeMillis();

				// ---These are polymorphic database features, implemented by driver and RDBMS specific
				col = new SchemaColumnNode();
				col.setName( rs.getString( 4 ) );
				col.setJavaSqlType( rs.getShort( 5 ) );      /* java.sql.Types */
				col.setVendorTypeName( rs.getString( 6 ) );
				// An unknown vendor name falls back to a lookup by java.sql.Types code, so a
				// custom type name still maps if its standard code is known.
				me = map.lookupByName( col.getVendorTypeName() );
				if( me == null )
				{
					me = map.lookupByType( col.getJavaSqlType() );
				}

				if( me == null )
				{
					if( verbose )
						System.err.println( "VendorMap not found for:" + col.getVendorTypeName() + "using defaults." );

					// With no mapping, -1 marks precision and scale as not set, and the column is
					// treated as String.
					col.setPrecision( -1 );
					col.setScale( -1 );
					col.setJavaClass( "String" );
				}
				else
				{
					if( me.getRequiresPrecision() )
						col.setPrecision( rs.getInt( 7 ) );
					else
						col.setPrecision( -1 );                    // unused

					if( me.getRequiresScale() )
						col.setScale( rs.getInt( 9 ) );      // DECIMAL_DIGITS
					else
						col.setScale( -1 ); // unused

					// Class.getName gives "[B" for a byte array, so the component name plus "[]"
					// is used instead, giving "byte[]".
					if( me.getJavaClass().isArray() )
					{
						col.setJavaClass( me.getJavaClass().getComponentType().getName() + "[]" );
					}
					else
					{
						col.setJavaClass( me.getJavaClass().getName() );
					}
				}

				// ---These are fairly polymorphic information
				col.setColDefault( rs.getString( 13 ) );
				col.setOrdinal( rs.getInt( 17 ) );
				col.setIsNullable( rs.getString( 18 ) );
				table.add( col );
			}

			if( timing )
			{
				long total2 = System.currentTimeMillis();
				if( verbose )
					System.err.println( "  time for columns  " + (total2 - total) );
				total = total2;
			}

			if( loadPrimaryKeys )
			{
				try
				{
					// load schema primary key, table
					ResultSet prs = metaData.getPrimaryKeys( this.catalog, this.sqlSchema, tableName );

					while( prs.next() )
					{
						SchemaPrimaryKeyNode pkkey = new SchemaPrimaryKeyNode();
						pkkey.setColumnName( prs.getString( 4 ) );
						pkkey.setKeySequence( prs.getString( 5 ) );
						pkkey.setKeyName( prs.getString( 6 ) );
						table.addPrimaryKey( pkkey );
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}

				// print elapsed time for this retrieval
				if( timing )
				{
					long total2 = System.currentTimeMillis();
					if( verbose )
						System.err.println( "  time for primary keys  " + (total2 - total) );
				}
			}

			if( loadForeignKeys )
			{
				try
				{
					// load schema foreign keys, table
					ResultSet frs = metaData.getImportedKeys( this.catalog, this.sqlSchema, tableName );

					while( frs.next() )
					{
						SchemaForeignKeyNode fkkey = new SchemaForeignKeyNode();
						fkkey.setPkTableName( frs.getString( 3 ) );
						fkkey.setPkColumnName( frs.getString( 4 ) );
						fkkey.setFkTableName( frs.getString( 7 ) );
						fkkey.setFkColumnName( frs.getString( 8 ) );
						fkkey.setKeySeq( frs.getString( 9 ) );
						table.addForeignKey( fkkey );
					}
				}
				catch( Exception e )
				{
				}
			}

			if( loadExportedKeys )
			{
				try
				{
					// Exported keys use the same column layout as imported keys and are likewise
					// ignored on error.
					ResultSet efs = metaData.getExportedKeys( this.catalog, this.sqlSchema, tableName );

					while( efs.next() )
					{
						SchemaExportedKeyNode ekkey = new SchemaExportedKeyNode();
						ekkey.setPkTableName( efs.getString( 3 ) );
						ekkey.setPkColumnName( efs.getString( 4 ) );
						ekkey.setFkTableName( efs.getString( 7 ) );
						ekkey.setFkColumnName( efs.getString( 8 ) );
						ekkey.setKeySeq( efs.getString( 9 ) );
						table.addExportedKey( ekkey );
					}
				}
				catch( Exception e )
				{
				}
			}

			if( loadIndexes )
			{
				try
				{
					// Passing unique=false asks for all indexes, not only unique ones. Each row
					// describes one column of an index, so an index over two columns adds two
					// nodes.
					ResultSet irs = metaData.getIndexInfo( this.catalog, this.sqlSchema, tableName, false, false );

					while( irs.next() )
					{
						SchemaIndexNode ikey = new SchemaIndexNode();
						ikey.setNonUnique( irs.getString( 4 ) );      // NON_UNIQUE
						ikey.setIndexName( irs.getString( 6 ) );      // INDEX_NAME
						ikey.setColumnName( irs.getString( 9 ) );     // COLUMN_NAME
						ikey.setAscOrDesc( irs.getString( 10 ) );     // ASC_OR_DESC
						// This line is printed whether or not verbose is set.
						System.err.println( "found index: " + table.getName() + " : " + ikey.getName() );
						table.addIndex( ikey );
					}
				}
				catch( Exception e )
				{
				}
			}
		}
		catch( SQLException e )
		{
			if( verbose )
				System.err.println( e );
		}

		// The connection is closed before the key marking, which needs only the loaded nodes.
		closeConnection();
		markPrimaryKeyColumns( table );

		return table;
	}

	/**
	 * Builds a tree holding just the named table; any exception gives a null result.
	 */
	public SchemaTree provideSchema( String tableName )
	{
		if( connect() == false )
			return null;

		SchemaTree tree = null;
		try
		{
			tree = newSchemaTree();

			SchemaConnectionNode rootNode = (SchemaConnectionNode)(tree.getRoot());

			SchemaTableNode table;

			table = loadTableSchema( tableName );
			rootNode.add( table );
		}
		catch( Exception e )
		{
			if( verbose )
				System.err.println( e );
			return null;
		}
		return tree;
	}

	/**
	 * Builds a tree with a node for every table getTables returns. getTables closes the connection
	 * when done, so each loadTableSchema call opens and closes its own connection. Any failure
	 * shows a dialog and returns null.
	 */
	public SchemaTree provideSchema()
	{
		if( connect() == false )
			return null;

		SchemaTree tree = null;
		try
		{
			tree = newSchemaTree();

			// provide an array list containing all table names (view and TABLE_NAMES are filtered based on boolean)
			DefaultMutableTreeNode rootNode = (SchemaConnectionNode)(tree.getRoot());

			SchemaTableNode table;

			for( Iterator e = getTables().iterator(); e.hasNext(); )
			{
				table = loadTableSchema( (String)e.next() );
				rootNode.add( table );
			}
		}
		catch( Exception e )
		{
			if( verbose )
				e.printStackTrace();
			showError( "SchemaProvider.provideSchema() failed." );
			return null;
		}
		return tree;
	}

	private SchemaTree newSchemaTree()
	{
		SchemaTree tree = new SchemaTree();
		SchemaConnectionNode rootNode = (SchemaConnectionNode)(tree.getRoot());
		if( useDataSource )
		{
			rootNode.setDataSourceName( dataSourceName );
			rootNode.setName( dataSourceName );
		}
		else
		{
			rootNode.setUrl( getUrl() );
			rootNode.setDriver( getDriver() );
			String url = getUrl().toString();
			rootNode.setName( url.substring( url.lastIndexOf( "/" ) + 1 ) );
		}
		rootNode.setPassword( getPassword() );
		rootNode.setUsername( getUsername() );
		return tree;
	}


	/**
	 * Returns the cached live connection. Any later metadata query here ends by closing this same
	 * connection.
	 */
	public Connection getJDBCConnection()
	{
		if( connect() == false )
			return null;

		return connection;
	}

	/**
	 * Passes null for catalog and schema, so a table of this name in any catalog or schema
	 * matches, and the name is treated as a JDBC pattern. On an SQLException the names read so far
	 * are still returned.
	 */
	public ArrayList getColumns( String table )
	{
		if( connect() == false )
			return null;

		ArrayList columns = new ArrayList();

		try
		{
			// Table columns (this required)
			ResultSet rs = metaData.getColumns( null, null, table, "%" );

			while( rs.next() )
			{
				columns.add( rs.getString( 4 ) );
			}
		}
		catch( SQLException e )
		{
			if( verbose )
				System.err.println( e );
			showError( "SchemaProvider.getColumns() failed." );
		}

		closeConnection();

		return columns;
	}

	/**
	 * Returns TABLE_NAME, result column 3, for every table of the chosen types in the configured
	 * catalog and schema. On error it shows a dialog and returns what was read so far.
	 */
	public ArrayList getTables()
	{
		if( connect() == false )
			return null;

		String[] tabletypes;
		ArrayList tables = new ArrayList();
		ArrayList temp = null;

		try
		{
			// Table types to fetch
			temp = new ArrayList( 7 );
			temp.add( "TABLE" );

			// Add in views if required
			if( includeViews == true )
				temp.add( "VIEW" );
			tabletypes = (String[])temp.toArray( new String[0] );
			temp = null;

			// Tables of the requested types
			ResultSet rs = metaData.getTables( catalog, sqlSchema, "%", tabletypes );

			while( rs.next() )
			{
				tables.add( rs.getString( 3 ) );
			}
		}
		catch( SQLException e )
		{
			if( verbose )
				System.err.println( e );
			showError( "SchemaProvider.getTables() failed." );
		}
		closeConnection();

		return tables;
	}

	public void includeViews( boolean b )
	{
		this.includeViews = b;
	}

	public boolean includeViews()
	{
		return includeViews;
	}

	/**
	 * Returns TABLE_SCHEM, result column 1, for each schema; on error the list is emptied and no
	 * dialog is shown.
	 */
	ArrayList getSchemas()
	{
		if( connect() == false )
			return null;

		ArrayList tables = new ArrayList();
		try
		{
			ResultSet rs = metaData.getSchemas();

			while( rs.next() )
			{
				tables.add( rs.getString( 1 ) );
			}
		}
		catch( SQLException e )
		{
			tables.clear();
		}
		closeConnection();

		return tables;
	}

	public String getRef()
	{
		return useDataSource + " " + dataSourceName + " " + driver + " " + url;
	}

	public void setVendorMap( VendorMap m )
	{
		map = m;
	}

	public VendorMap getVendorMap()
	{
		return map;
	}

	public boolean getVerbose()
	{
		return verbose;
	}

	public void setVerbose( boolean v )
	{
		verbose = v;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public void setCatalog( String newCatalog )
	{
		catalog = newCatalog;
	}

	public String getSqlSchema()
	{
		return sqlSchema;
	}

	public void setSqlSchema( String newSqlSchema )
	{
		sqlSchema = newSqlSchema;
	}

	public String getUsername()
	{
		return username;
	}

	/**
	 * The connection setters clear connected so the next query reconnects with the new value;
	 * catalog and schema are only query filters and need no reconnect.
	 */
	public void setUsername( String newUsername )
	{
		connected = false;
		username = newUsername;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String newPassword )
	{
		connected = false;
		password = newPassword;
	}

	public String getDriver()
	{
		return driver;
	}

	/**
	 * Setting a driver or URL switches to driver mode; setDataSourceName switches back to
	 * data-source mode.
	 */
	public void setDriver( String newDriver )
	{
		connected = false;
		useDataSource = false;
		driver = newDriver;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl( String newUrl )
	{
		connected = false;
		useDataSource = false;
		url = newUrl;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public void setDataSourceName( String newDataSourceName )
	{
		connected = false;
		useDataSource = true;
		dataSourceName = newDataSourceName;
	}

	/**
	 * Defaults: timing on, but silent while verbose is off; only columns and primary keys are
	 * loaded; views are excluded; a fresh VendorMap replaces the null set just above.
	 */
	public JdbcSchemaProvider()
	{
		connectionOpen = false;
		useDataSource = false;
		dataSourceName = null;
		url = null;
		driver = null;
		username = null;
		password = null;
		catalog = null;
		sqlSchema = null;
		verbose = false;
		map = null;
		timing = true;
		loadPrimaryKeys = true;
		loadExportedKeys = false;
		loadForeignKeys = false;
		loadSequences = false;
		loadIndexes = false;
		includeViews = false;
		map = new VendorMap();
	}
}
