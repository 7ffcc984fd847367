package com.borland.jbuilder.wizard.common;

import com.borland.jbuilder.jot.JotNames;

import java.io.File;
import java.util.StringTokenizer;

/**
 *  Provide common functions for using fully qualified class names
 */
public class ClassNameUtil
{
  /**
   *  Merge the two parts of a file path together.
   *
   *  <p> 
   *  Trailing parts of the path that already match the leading parts of
   *  the class name are not repeated. Merging the classname
   *  'com.example.Main' with the path 'c:/projects/demo/com/example'
   *  creates:
   *
   *  <p> 
   *  'c:/projects/demo/com/example/Main'
   *
   *@param path The directory path.
   *@param className The fully framed class name.
   *@return The merged path.
   */
  public static String mergePath( String path, String className )
  {
      // Backslashes become the platform separator first, so Windows-style input splits correctly
      // on any platform.
      path = path.replace('\\',File.separatorChar);
      
      // StringTokenizer drops empty tokens, so a leading separator or a doubled separator leaves
      // no empty part; a leading separator is put back when the result is built.
      StringTokenizer st = new StringTokenizer( path, File.separator );

      String[] pathParts = new String[ st.countTokens() ];

      for ( int i = 0; i < pathParts.length; i++ )
          pathParts[i] = st.nextToken();

      st = new StringTokenizer( className, "." );

      String[] classParts = new String[ st.countTokens() ];

      for ( int i = 0 ; i < classParts.length; i++ )
          classParts[i] = st.nextToken();

      // The overlap can never be longer than either the path or the class name.
      int val = Math.min( pathParts.length, classParts.length );

      // Tries the longest overlap first: the last val path parts must equal the first val class
      // parts, ignoring case. For path c:/projects/demo/com/example and class com.example.Main,
      // val 2 matches "com","example". If nothing matches, val ends at 0 and the whole class name
      // is appended.
      outer: for( ; val > 0 ; val-- )
      {
        for( int i = 0; i < val; i++ )
          if ( ! pathParts[pathParts.length - val + i ].equalsIgnoreCase( classParts[i] ) )
            continue outer;
        break;
      }

      String list = path.startsWith( File.separator ) ? File.separator : "";

      for( int i = 0; i < pathParts.length; i++ )
         list += pathParts[i] + File.separatorChar;

      // Appends only the class parts not already covered by the overlap.
      for( int i = val; i < classParts.length; i++ )
         list += classParts[i] + File.separatorChar;

      // Drops the separator added after the last part. If both inputs give no parts, "" is
      // returned.
      int off = list.lastIndexOf( File.separatorChar );

      if ( off != -1 )
         list = list.substring( 0, off );

      return list;
  }

  /**
   *  Valid class name only.
   *
   *  <p> Determine if the given string contains a valid class name.
   *
   *@param cls The String to test.
   *@return <code>true</code> if the given string contains a class name.
   */
  public static boolean validClass( String cls )
  {
    return JotNames.isValidClassName( cls );    
  }

  /**
   *  Valid Java identifier only.
   *
   *  <p> Determine if the given string contains a Java identifier.
   *
   *@param identifier The String to test.
   *@return <code>true</code> if the given string contains a Java identifier.
   */
  public static boolean validIdentifier( String identifier )
  {
    return JotNames.isValidIdentifier( identifier );
  }

  /**
   *  Java keyword only.
   *
   *  <p> Determine if the given string contains a Java keyword.
   *
   *@param keyword The String to test.
   *@return <code>true</code> if the given string is a Java keyword.
   */
  public static boolean validKeyword( String keyword )
  {
    return JotNames.isKeyword( keyword );    
  }

  /**
   *  Determine if the given class is in a package.
   *
   *  <p> Determine if the class passed in is qualified with a package.
   *
   *@param cls The fully framed class to check for a package component.
   *@return <code>true</code> if the given class belongs in a package.
   */
  public static boolean hasPackage( String cls )
  {
      // A valid name without a dot belongs to the default package.
      return validClass( cls ) && cls.lastIndexOf( '.' ) != -1;
  }

  /**
   *  Add class name to package.
   *
   *  <p> Create a fully framed class name from the given package and
   *  class name.
   *
   *@param pckg The package.
   *@param cls The class.
   *@return The fully framed class name.
   */
  public static String buildName( String pckg, String cls )
  {
    // A null, empty or blank package gives the bare class name.
    if ( pckg != null && pckg.trim().length() > 0 )
      return pckg + "." + cls;
    return cls;
  }

  /**
   *  Extract the package from the fully framed class name.
   *
   *  <p> Extract the package portion of a fully qualified class name.
   *
   *@param name The fully framed class name to extract from.
   *@return The portion of the string belonging to the package.
   */
  public static String getPackageName( String name )
  {
    // "com.example.Main" gives "com.example"; a name without a dot gives "".
    int i = name.lastIndexOf('.');

    if ( i != -1 )
      return name.substring( 0, i );
    else
      return "";
  }

  /**
   *  Extract class from the fully framed class name.
   *
   *  <p> Extract the class portion of a fully qualified class name.
   *
   *@param name The fully framed class name to extract from.
   *@return The portion of the string belonging to the class.
   */
  public static String getClassName( String name )
  {
    // With no dot, lastIndexOf is -1, so the whole name is returned.
    return name.substring( name.lastIndexOf( '.' ) + 1 );
  }

  /**
   *  Creates a file from a class and root.
   *
   *  <p> Given a root and a class name return the file.
   *
   *@param root The root portion of the file.
   *@param name The name of the class.
   *@param ext The extension to apply to the file.
   *@return The file that can follow a root.
   */
  public static String getFile( String root, String name, String ext )
  {
      // ext must carry its own dot: root "src", name "com.example.Main" and ext ".java" give
      // src/com/example/Main.java with a "/" separator.
      return root + File.separator + name.replace( '.', File.separatorChar ) + ext;
  }
  
}
