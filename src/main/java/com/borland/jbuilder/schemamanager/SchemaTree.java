package com.borland.jbuilder.schemamanager;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A SchemaTree represents a developer's schema they are working on.
 */
public class SchemaTree extends DefaultTreeModel
{
  public static void main( String argv[] )
  {
    // test out SchemaTree and SchemaNodes
    DefaultMutableTreeNode rootNode = ( SchemaNode )(( new SchemaTree() ).getRoot());

    // Add a table to the schema
    String ref = "driver : url : datasource";
    SchemaTableNode tableNode = new SchemaTableNode();
    tableNode.setRef( ref );
    tableNode.setCatalog(null);
    tableNode.setSqlSchema(null);
    tableNode.setName( "MYTABLE" );
    rootNode.add( tableNode );

    // add 2 columns for this table
    SchemaColumnNode column = new SchemaColumnNode();
    column.setName( "FIRST_NAME" );
    column.setJavaSqlType( Types.VARCHAR );
    // These sample columns set the scale to 30 and leave the precision at -1.
    column.setScale( 30 );
    tableNode.add( column );

    SchemaColumnNode other = new SchemaColumnNode();
    other.setName( "LAST_NAME" );
    other.setJavaSqlType( Types.VARCHAR );
    other.setScale( 30 );
    tableNode.add( other );

    // print out the tree's schema
    System.err.println( "Enumeration of tree:" );
    // A depth-first enumeration is post-order, so each column prints before its table and the root
    // prints last.
    Enumeration enumx = rootNode.depthFirstEnumeration(); // or depthFirstEnumeration(), preorderEnumeration(), or postorderEnumeration()
    while ( enumx.hasMoreElements() )
    {
      System.err.println( enumx.nextElement().toString() );
    }

    // print out the columns in the table
    System.err.println( "\n\nEnumeration of table columns:" );
    enumx = tableNode.depthFirstEnumeration(); // or depthFirstEnumeration(), preorderEnumeration() or postorderEnumeration()
    while ( enumx.hasMoreElements() )
    {
      Object o = enumx.nextElement();
      // The table node itself also comes up in this enumeration, so it is skipped.
      if ( tableNode.equals( o ) )
        continue; // skip table
      // Print out schema node
      System.err.println( o.toString() );
    }
  }

  public void dump()
  {
    SchemaNode rootNode = ( SchemaNode )( getRoot() );
    // print out the tree's schema
    Enumeration enumx = rootNode.depthFirstEnumeration(); // or depthFirstEnumeration(), preorderEnumeration(), or postorderEnumeration()
    while ( enumx.hasMoreElements() )
    {
      Object o = enumx.nextElement();
      // Print out schema node
      System.err.println( o.toString() );
    }
  }

  /**
   * Only direct children of the root are searched, ignoring case, and the first match is returned,
   * or null if there is none.
   */
  public SchemaTableNode findTable( String name )
  {
    SchemaNode rootNode = ( SchemaNode )( getRoot() );
    int nodes = rootNode.getChildCount();
    for ( int i = 0; i < nodes; i++ )
    {
      SchemaNode node = ( SchemaNode ) rootNode.getChildAt( i );
      // A TABLE child whose name is null throws here.
      if ( node.getNodeType() == SchemaNode.TABLE && node.getName().equalsIgnoreCase( name ) )
        return ( SchemaTableNode )node;
    }

    return null;
  }

  public ArrayList listTables()
  {
    SchemaNode rootNode = ( SchemaNode )( getRoot() );

    int nodes = rootNode.getChildCount();
    ArrayList tables = new ArrayList();
    for ( int i = 0; i < nodes; i++ )
    {
      SchemaNode node = ( SchemaNode ) rootNode.getChildAt( i );
      if ( node.getNodeType() == SchemaNode.TABLE )
        tables.add( node );
    }
    return tables;
  }

  public SchemaTree()
  {
    // The root is a SchemaConnectionNode, so tables sit directly under the connection.
    super( new SchemaConnectionNode() );
  }

}
