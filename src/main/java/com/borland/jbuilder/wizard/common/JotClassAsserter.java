package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotType;

import java.lang.reflect.Modifier;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *  Facilitate working with Jot in a like manner as the Virtual Dom.
 *
 *  <p> This class facilitates the asserter nature of working with Jot
 *  in an effort to make working with Jot easier and more predictable.
 *
 */
public class JotClassAsserter
{
  /**
   *  The class source this instance is to work with.
   */
  private JotClassSource cls;

  /**
   *  Perform the action on our stored Jot file.
   */
  private JotPackages pkg;

  /**
   *  Assert the existence and removal of an interface for this class.
   *
   *  <p> This method allows the addition and removal of an interface
   *  in an assert like manner.
   *
   *@param positive Should the interface exist after processing this call.
   *@param type The name of the interface.
   *@return Should positive be true the return a JotType pointing to the interface.
   */
  public JotType assertInterface( boolean positive, String type )
  {
    // The lookup is an exact, case-sensitive comparison with JotType.getName().
    JotType alreadyExists = getInterface( type );

    // A JotType comes back only when an interface is added. An interface that already exists, and
    // any removal, return null, so null does not mean failure.
    if ( positive )
    {
      if ( alreadyExists == null )
        return addInterface( type );
    }
    else
    {
      if ( alreadyExists != null )
        cls.removeInterface( alreadyExists );
    }

    return null;
  }

  /**
   *  Add an interface to our class.
   *
   *  <p> Add an interface to the class.
   *
   *@param type The name of the interface to add.
   *@return JotType representing the new interface.
   */

  public JotType addInterface( String type )
  {
    // No existence check is made here; assertInterface does that check first.
    return cls.addInterface( null, false, type );
  }

  /**
   *  Assert the existence and removal of a constructor for this class.
   *
   *  <p> This method allows the addition and removal of a constructor
   *  in an assert like manner. The parameter list should be in the
   *  form of "paramType paramName, paramType paramName ". Only one
   *  space should exist in between the parts.
   *
   *@param positive Should the constructor exist after processing this call.
   *@param paramList The parameter list of the constructor;
   *@param modifiers The access specification of the constuctor to build. Use
   *constants defined by Modifier.
   *@param comment The comment to associate with the constructor.
   *@return Should the positive value be true then return the contstructor created.
   */
  public JotConstructorSource assertConstructor( boolean positive, String paramList, int modifiers, String comment )
  {
    // Only the parameter types count, so "int a" and "int b" find the same constructor.
    JotConstructorSource alreadyExists = getDeclaredConstructor( paramList );

    // The return rule is the same as in assertInterface: only a newly added constructor is
    // returned.
    if ( positive )
    {
      if ( alreadyExists == null )
        return addConstructor( paramList, modifiers, comment );
    }
    else
    {
      if ( alreadyExists != null )
        cls.removeConstructor( alreadyExists );
    }

    return null;
  }

  /**
   *  Add a constructor to our class.
   *
   *  <p> Add a constructor to the class.
   *
   *@param paramList The parameter list to add to the constructor.
   *@param modifiers the access modifer for the constructor.
   *@param comment The comment to embed into the jot code.
   *@return JotConstructorSource for the newly creating constructor.
   */
  public JotConstructorSource addConstructor( String paramList, int modifiers, String comment )
  {
    JotConstructorSource con;
    // Nothing else is set if the constructor could not be created; null is returned.
    con = cls.addConstructor( null, false );

    if ( con != null )
    {
      // A null or empty comment adds no comment.
      if ( comment != null && comment.length() > 0 )
        cls.addComment( con, true, 1, comment );

      con.setModifiers( modifiers );
      // The constructor is returned whatever addParameters reports.
      addParameters( con, paramList );
      return con;
    }
    return null;
  }

  /**
   *  Assert the existence and removal of a method named main for this class.
   *
   *  <p> This method allows the addition and removal of a method named main
   *  in an assert like manner.
   *
   *@param positive Should the method exist after processing this call.
   *@param comment The comment to associate with the method if added.
   *@return Should the positive value be true then return the method created.
   */
  public JotMethodSource assertMethodMain( boolean positive, String comment )
  {
    // Looks for main(String[]). If it is added, it becomes public static void main(String[] args).
    return assertMethod( positive, "void", "main", "String[] args", Modifier.PUBLIC | Modifier.STATIC, comment );
  }

  /**
   *  Assert the existence and removal of a method for this class.
   *
   *  <p> This method allows the addition and removal of a method
   *  in an assert like manner. The parameter list should be in the
   *  form of "paramType paramName, paramType paramName ". Only one
   *  space should exist in between the parts.
   *
   *@param positive Should the method exist after processing this call.
   *@param returnType the return type of the method to create.
   *@param name The name to assign to the method.
   *@param paramList The parameter list of the method;
   *@param modifiers The access specification of the method to build. Use
   *constants defined by Modifier.
   *@param comment The comment to associate with the method.
   *@return Should the positive value be true then return the method created.
   */
  public JotMethodSource assertMethod( boolean positive, String returnType, String name, String paramList, int modifiers, String comment )
  {
    // The match uses the name and the parameter types only. Parameter names and the return type
    // are ignored.
    JotMethodSource meth = getDeclaredMethod( name, paramList );

    if ( positive )
    {
      if ( meth == null )
        return addMethod( returnType, name, paramList, modifiers, comment );
    }
    else
    {
      if ( meth != null )
        cls.removeMethod( meth );
    }

    return null;
  }

  /**
   *  Add a method to our class.
   *
   *  <p> Add a method to the class.
   *
   *@param returnType The return type for the method.
   *@param name The name of the method to add.
   *@param paramList The parameter list to add to the method.
   *@param modifiers the access modifer for the method.
   *@param comment The comment to embed into the jot code.
   *@return The method just added.
   */
  public JotMethodSource addMethod( String returnType, String name, String paramList, int modifiers, String comment )
  {
    JotMethodSource meth;

    // The method is created first. Comment, parameters and modifiers are applied only if creation
    // succeeded.
    meth = cls.addMethod( null, false, returnType, name );

    if ( meth != null )
    {
      if ( comment != null && comment.length() > 0 )
        cls.addComment( meth, true, 1, comment );

      addParameters( meth, paramList );
      meth.setModifiers( modifiers );
      return meth;
    }

    return null;
  }

  /**
   *  Assert the existence and removal of a field for this class.
   *
   *  <p> This method allows the addition and removal of a field
   *  in an assert like manner.
   *
   *@param positive Should the field exist after processing this call.
   *@param fieldType The type of the field to add.
   *@param fieldName The name of the field to add.
   *@param modifiers the access modifer for the field.
   *@return Should the positive value be true then return the field create.
   */
  public JotFieldDeclaration assertField( boolean positive, String fieldType, String fieldName, int modifiers )
  {
    JotField field = getField( fieldName );

    if ( positive )
    {
      if ( field == null )
        return addField( fieldType, fieldName, modifiers );
    }
    else
      if ( field != null )
        cls.removeField( field );

    return null;
  }

  /**
   *  Add a field to our class.
   *
   *  <p> Add a field to the class.
   *
   *@param type The type of field.
   *@param name The name of the field to add.
   *@param modifiers the access modifer for the field.
   *@return The field just added.
   */
  public JotFieldDeclaration addField( String type, String name, int modifiers )
  {
    JotFieldDeclaration result;
    // Modifiers are set only on a field that was created; otherwise null is returned.
    result = cls.addField( null, false, type, name );
    if ( result != null )
    {
      result.setModifiers( modifiers );
      return result;
    }
    return null;
  }

  /**
   *  Determine if a field exists in the class.
   *
   *  <p> This determines if a field exists in the class.
   *
   *<p> 
   *  c.assertField( ! c.hasField( "nCount" ), "int", "nCount", Modifier.PRIVATE );
   *
   *@param fieldName The name of the field.
   *@return <code>true</code> if the field exists.
   */
  public boolean hasField( String fieldName )
  {
    return getField( fieldName ) != null;
  }

  /**
   *  Determine if a method exists in the class.
   *
   *  <p> This determines if a method exists in the class.
   *
   *<p> 
   *  c.assertMethod( ! c.hasMethod( "reset", "" ), "void", "reset", "", Modifier.PUBLIC, "" );
   *
   *@param name The name of the method.
   *@param params The parameters list type only. ie "int,String"
   *@return <code>true</code> if the method exists.
   */
  public boolean hasMethod( String name, String params )
  {
    return getDeclaredMethod( name, params ) != null;
  }

  /**
   *  Determine if a interface is implemented.
   *
   *  <p> The interface name is compared with the fully qualified name as follows.
   *
   *<p> Example:
   *<p> To test if the interface <code>Serializable</code> exists use the following code.
   *<p>
   *<pre class="javacode">
   *asserter.hasInterface( java.io.Serializable.class.getName() );
   *</pre>
   *
   *@param iface The name of the interface.
   *@return <code>true</code> if the interface exists.
   */
  public boolean hasInterface( String iface )
  {
    return getInterface( iface ) != null;
  }

  /**
   * Returns a specific implemented interface
   *
   * @param type The name of the interface
   * @return JotType that points to a specific interface
   */
  public JotType getInterface( String type )
  {
    JotType[] i  = cls.getInterfaces();
    // Scans in the order getInterfaces returns, and the first exact match wins.
    for ( int justi = 0; i.length > justi; justi++ )
      if ( i[justi].getName().equals( type ) )
        return i[justi];
    return null;
  }

  /**
   *  Assert the superclass for this class.
   *
   *  <p> This method sets the superclass of our class.
   *
   *@param cls the name of the class to extend
   */
  public void assertSuperclass( String cls )
  {
    // The parameter shadows the field, hence this.cls.
    this.cls.setSuperclass( cls );
  }

  /**
   *  Assert the modifiers associated with our class.
   *
   *  <p> This method allows the changing of the mofiers on our class.
   *
   *@param modifiers the access modifers for the class.
   */
  public void assertModifiers( int modifiers )
  {
    cls.setModifiers( modifiers );
  }

  /**
   *  Obtain a field based on the name of the field.
   *
   *  <p> The field matching the name is returned. 
   *
   *@param name The name of the field to obtain.
   *@return The JotField from the target class else null if not found.
   */
  public JotField getField( String name )
  {
    return cls.getField( name );
  }

  /**
   *  Obtain a method based on the name and parameter list.
   *
   *  <p> The method that matches name and params is returned.
   *
   *@param name The name of the method.
   *@param params The parameters list type only. ie "int,String"
   *@return The matching JotMethodSource.
   */
  public JotMethodSource getDeclaredMethod( String name, String params )
  {
    // A match that is not a JotMethodSource makes the cast throw ClassCastException.
    return ( JotMethodSource ) cls.getDeclaredMethod( name, parseTypes(params) );
  }

 /**
  * Returns a constructor for a set of parameters
  *
  * @param params the parameter list; only the type of each parameter is used
  */
  public JotConstructorSource getDeclaredConstructor( String params )
  {
    return ( JotConstructorSource ) cls.getDeclaredConstructor( parseTypes(params) );
  }


  /**
   *  Break a parameter list into an array of JotClasses.
   */
  private JotClass[] parseTypes(String params)
  {
    JotClass[] types;
    StringTokenizer st;
    StringTokenizer sp;

    // "int a, String b" gives two entries. An empty string gives a zero-length array, meaning no
    // parameters.
    st = new StringTokenizer( params, "," );
    types = new JotClass[ st.countTokens() ];

    int i = 0;
    try
    {
      while( st.hasMoreTokens() )
      {
        // Trimming lets a space after each comma, as in "int a, String b", split cleanly.
        sp = new StringTokenizer( st.nextToken().trim(), " " );
//only the first value in the space delimited token is significant
        types[i] = pkg.getClass( sp.nextToken(), 0 );
        i++;
      }
    }
    catch ( NoSuchElementException nse )
    {
      // A blank entry, e.g. "int, ,String", has no first word. The whole list then gives null
      // rather than a partial array.
      return null;
    }
    return types;
  }


  /**
   *  Add a parameter list to the method.
   *
   *  <p> The parameter list is of the form "paramType paramName, paramType paramName".
   *
   *@param params The parameter list.
   *@return JotMethodSource that was passed in, or null if the list is malformed.
   */
  public JotMethodSource addParameters( JotMethodSource meth, String params )
  {
    StringTokenizer st;
    StringTokenizer sp;

    st = new StringTokenizer( params, "," );
    // An empty list adds nothing and returns meth unchanged.
    if ( st.countTokens() > 0 )
    {
      try
      {
        while ( st.hasMoreTokens() )
        {
          sp = new StringTokenizer( st.nextToken().trim(), " " );
          while( sp.hasMoreTokens() )
          {
            // Words are consumed as type and name pairs. "int" with no name, or a third word such
            // as "int a b", throws and yields null. Parameters from earlier entries stay added.
            meth.addParameter( null, false, sp.nextToken(), sp.nextToken() );
          }
        }
      }
      catch ( NoSuchElementException nse )
      {
        return null;
      }
    }

    return meth;
  }

  /**
   * Release the declaring file.
   *
   * <p>Release the file our class resides in. This method is made to be
   * public to allow for a group of operations to take place before releasing
   * this class.
   *
   */
  public void release()
  {
    pkg.release( cls.getDeclaringFile() );
  }

  /**
   * Commit the changes to the declaring file.
   *
   * <p>Commit our actions to the file our class resides in.
   *
   */
  public void commit()
  {
    pkg.commit( cls.getDeclaringFile() );
  }

  /**
   * Commit the changes to the declaring file and release the file.
   *
   */
  public void commitAndRelease()
  {
    // Changes are committed before the file is released. Callers batching several edits can call
    // commit and release themselves.
    commit();
    release();
  }

  /**
   *  Assign this JotClassAsserter to work with the given JotClassSource.
   *
   *  <p> Set the operational portion of the JotClassAsserter.
   *
   */
  public void setSource( JotPackages pkg, JotClassSource cls )
  {
    // Lets one asserter move to another class. pkg should be the manager cls came from, since
    // commit and release hand cls's file to it.
    this.pkg = pkg;
    this.cls = cls;
  }

  /**
   * Get the JotClassSource currently being worked on.
   *
   * <p> Return the JotClassSource that is currently targeted
   * for asserter work.
   */
  public JotClassSource getSource()
  {
    return cls;
  }

  /**
   * Obtain the JotPackages manager.
   *
   * <p> Retrieve the JotPackages used when obtaining
   * the JotClassSource.
   *
   */
  public JotPackages getManager()
  {
    return pkg;
  }

  /**
   * Create the Asserter instance.
   *
   * <p> Set the JotPackages and JotClassSource to work on.
   *
   */
  public JotClassAsserter( JotPackages pkg, JotClassSource cls )
  {
    this.pkg = pkg;
    this.cls = cls;
  }

  
}
