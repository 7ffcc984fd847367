/*
 * Base node of the schema tree: a Swing tree node whose user object is its name string, with an
 * integer type code, a status byte and a lookup name. The first name set is kept as originalName,
 * so after a rename getLookupName still returns the old name until syncNames adopts the new one.
 * listChildNodes filters the direct children by type code, and subclasses use it to list tables
 * and columns.
 */
package com.borland.jbuilder.schemamanager;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The node in the tree representation of a schema
 */
public class SchemaNode extends DefaultMutableTreeNode
{

  // the name used to look up this node (if any)
  protected String originalName;

  /**
   * Holds one of the type constants below; subclass constructors overwrite it, and plain nodes
   * default to SCHEMA.
   */
  protected int nodeType;
  protected String name = null;
  public static final int SCHEMA = 0;
  public static final int TABLE = 1;
  public static final int COLUMN = 2;
  public static final int COMMENT = 3;
  public static final int CONNECTION = 4;
  public static final int PRIMARYKEY = 5;
  public static final int FOREIGNKEY = 6;
  public static final int EXPORTEDKEY = 7;
  public static final int INDEX = 8;
  protected byte status;

  public String toString()
  {
    return new StringBuffer("SchemaNode [")
    .append( "nodeType=").append(Integer.toString(nodeType))
    .append("]").toString();
  }

  /**
   * Scans only the direct children, in order, and returns a new list; every child must be a
   * SchemaNode, or the cast throws.
   */
  public ArrayList listChildNodes( int desiredNodeType )
  {
    int nodes = this.getChildCount();
    ArrayList columns = new ArrayList();
    for ( int i = 0; i < nodes; i++ )
    {
      SchemaNode childNode = ( SchemaNode ) this.getChildAt( i );
      if ( childNode.getNodeType() == desiredNodeType )
        columns.add( childNode );
    }
    return columns;
  }

  public void setStatus( byte status )
  {
    this.status = status;
  }

  public byte getStatus()
  {
    return status;
  }

  public void setNodeType( int type )
  {
    nodeType = type;
  }

  public int getNodeType()
  {
    return nodeType;
  }

  /**
   * The user object is the name, so Swing renderers show the name; setUserObject needs a String
   * argument.
   */
  public Object getUserObject()
  {
    return name;
  }

  public void setUserObject( Object userObject )
  {
    setName((String)userObject);
  }

  /**
   * Makes the current name the name used for lookups.
   */
  public void syncNames()
  {
    originalName = name;
  }
  
  /** gets the originalName, or the current name when no original name is set
    */
  public String getLookupName() 
  {
    // Example: setName("A") and then setName("B") leaves originalName as A, so this returns A;
    // after syncNames both names are B and B is returned.
    if (originalName==null || originalName.equals(name))
      return name;
    return originalName;
  }

  public void setName( String name )
  {
    this.name = name;
    // Only the first non-null name becomes the original; later renames leave it unchanged.
    if (originalName==null)
      originalName=name;
  }

  public String getName()
  {
    return name;
  }

  public SchemaNode()
  {
    super();
    nodeType = SCHEMA;
    originalName = null;
  }
}
