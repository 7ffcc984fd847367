/*
 * Generates Java source for JavaBeans property editors and writes each one into the project, in
 * the same package as a given property-editor source file. Every public generator follows the same
 * sequence: fetch the reference file from the package manager, create a node and source model for
 * the new file, drop any class with the target name, rebuild that class from fields and methods
 * whose bodies are given as code text, then commit the new file and release both files. The
 * tag-based generators turn a Vector of per-tag Vectors into Java array-initializer text, escaping
 * quotes in string entries with escapeQuotes. generateCustomEditor first calls
 * generateCustomEditorClass so that the panel class it refers to also exists. Every exception is
 * caught and printed, so callers see no exception when a file is not written.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;

import java.util.Vector;

/**
 * Holds only static generators and keeps no state between calls, so each call rebuilds its target
 * class from nothing but its arguments.
 */
class EditorCodeWriter
{
  /**
   * Returns a string with all quotes escaped.
   */
  private static String escapeQuotes( String str )
  {
    StringBuffer strbuf = new StringBuffer( "" );

    // Copies one character at a time. For example, the text He said "hi" becomes He said \"hi\",
    // which can then sit between quotes in generated source.
    for( int i=0; i<str.length(); i++ )
    {
      // Only the double-quote character is rewritten. Every other character, backslashes included,
      // is copied unchanged.
      if( str.charAt( i ) == '\"' )
        strbuf.append( "\\\"" );
      else
        strbuf.append( str.charAt( i ) );
    }

    return new String( strbuf );
  }

  /**
   * Writes a PropertyEditorSupport subclass named editorClassName that reports it supports a
   * custom editor and lazily creates a customEditorClassName panel, passing itself to it. When
   * isPaintable is true, it also adds isPaintable returning true and a paintValue(Graphics,
   * Rectangle) that holds only a placeholder comment. The panel class is written by its own call,
   * which commits its own file; a failure there is printed inside that call, and this method
   * carries on.
   */
  public static void generateCustomEditor( BeanInfoModel model,
                                           JavaFileNode propertyEditorNode,
                                           String editorClassName,
                                           String customEditorClassName,
                                           boolean isPaintable )
  {
    try
    {
      // Runs before this class is built. The panel it writes has a constructor taking a
      // PropertyEditor, which matches the new ...(this) expression generated in getCustomEditor
      // below.
      generateCustomEditorClass( model, propertyEditorNode, editorClassName, customEditorClassName );

      JBProject project = model.getProject();
      JotPackages packageManager = model.getPackageManager();

      // get property editor file
      JotSourceFile propertyEditorJot = packageManager.getSourceFile( propertyEditorNode.getUrl() );
      String propertyClassName = BeanInfoSupport.getPublicClass( propertyEditorJot ).getName();
      String propertyShortClassName = propertyClassName.substring( propertyClassName.lastIndexOf( '.' ) + 1 );

      // create the node for the editor's source file
      JavaFileNode editorNode = (JavaFileNode)BeanInfoSupport.createNode( project,
                                                                          propertyEditorJot.getPackage(),
                                                                          editorClassName + ".java" );
      // The returned buffer is discarded; the call is made only for its effect on the node before
      // the source model is fetched by the node's URL.
      editorNode.getBuffer();
      JotSourceFile editorJot = packageManager.getSourceFile( editorNode.getUrl() );
      // The new file shares the reference file's package, matching the package the node was
      // created in just above.
      editorJot.setPackage( propertyEditorJot.getPackage() );
      // java.awt supplies Component, Graphics and Rectangle for the generated signatures, and
      // java.beans supplies PropertyEditorSupport.
      editorJot.addImport( "java.awt.*" );
      editorJot.addImport( "java.beans.*" );

      JotClassSource editorClass;
      // A class with the same name is removed and rebuilt, so regenerating discards any edits made
      // to it. existingClass also decides below whether the header comment is written, which
      // happens only for a class that did not exist before.
      JotClass existingClass = editorJot.getClass( editorClassName );
      if( existingClass != null )
        editorJot.removeClass( existingClass );
      editorClass = editorJot.addClass( null, false, editorClassName, false );
      editorClass.setSuperclass( "PropertyEditorSupport" );
      editorClass.setModifiers( 1 );

      // Field that caches the panel; getCustomEditor fills it on first use.
      JotVariableDeclaration customEditorDecl = editorClass.addField( null, false, customEditorClassName, "editor" );
      customEditorDecl.setModifiers( 2 );

      JotMethodSource method;
      JotMethodSource ctor;

      // Constructor
      ctor = editorClass.addConstructor( null, false );
      ctor.setModifiers( 1 );

      method = editorClass.addMethod( null, false, "boolean", "supportsCustomEditor" );
      method.setModifiers( 1 );
      method.getCodeBlock().addReturnStatement( null, false, "true" );

      method = editorClass.addMethod( null, false, "Component", "getCustomEditor" );
      method.setModifiers( 1 );
      // Generated body: if (editor == null) editor = new Panel(this); return editor; where Panel
      // stands for customEditorClassName. The panel is therefore created once per editor instance
      // and reused on later calls.
      JotIf jotIf = method.getCodeBlock().addIfStatement( null, false, "editor == null" );
      JotCodeBlock ifBlock = jotIf.getThen().getCodeBlock();
      ifBlock.addAssignment( null, false, "editor", "new " + customEditorClassName + "(this)" );
      method.getCodeBlock().addReturnStatement( null, false, "editor" );

      method = editorClass.addMethod( null, false, "String", "getJavaInitializationString" );
      method.setModifiers( 1 );

      // fake code
      method.getCodeBlock().addComment( null, false, 2, "@todo: Implement this for your property type" );
      // Until it is rewritten by hand, the generated method returns the literal string Not
      // implemented rather than real initialization code.
      method.getCodeBlock().addReturnStatement( null, false, "\"Not implemented\"" );

      if( isPaintable )
      {
        method = editorClass.addMethod( null, false, "boolean", "isPaintable" );
        method.setModifiers( 1 );
        method.getCodeBlock().addReturnStatement( null, false, "true" );

        method = editorClass.addMethod( null, false, "void", "paintValue" );
        method.setModifiers( 1 );
        method.setParameterText( "Graphics g, Rectangle r" );
        method.getCodeBlock().addComment( null, false, 1, "TODO: Implement this for your property type" );
      }

      // update file's header comment
      if( existingClass == null )
        BeanInfoSupport.generateHeaderComments( project, editorJot );

      // The commit writes the rebuilt model back. Both files fetched from the package manager are
      // then released, including the reference file, which was only read.
      packageManager.commit( editorJot );
      packageManager.release( editorJot );
      packageManager.release( propertyEditorJot );
    }
    catch( Exception e )
    {
      // Any exception, including a failed cast of the created node, is printed and swallowed. A
      // panel file that was already committed by generateCustomEditorClass stays as written.
      e.printStackTrace();
    }
  }

  /**
   * Writes the panel class: a Panel subclass with a PropertyEditor field and a public-facing
   * one-argument constructor that stores the editor it is given. generateCustomEditor depends on
   * that constructor signature. Unlike the other generators, this one reads the reference file
   * only as a JotFile, because it needs nothing from it but its package.
   */
  public static void generateCustomEditorClass( BeanInfoModel model,
                                                JavaFileNode propertyEditorNode,
                                                String editorClassName,
                                                String customEditorClassName )
  {
    try
    {
      JBProject project = model.getProject();
      JotPackages packageManager = model.getPackageManager();

      // get property editor file
      JotFile propertyEditorJot = packageManager.getSourceFile( propertyEditorNode.getUrl() );

      // create the node for the custom editor's source file
      JavaFileNode editorNode = (JavaFileNode)BeanInfoSupport.createNode( project,
                                                                          propertyEditorJot.getPackage(),
                                                                          customEditorClassName + ".java" );
      editorNode.getBuffer();
      JotSourceFile editorJot = packageManager.getSourceFile( editorNode.getUrl() );
      editorJot.setPackage( propertyEditorJot.getPackage() );
      editorJot.addImport( "java.awt.*" );
      editorJot.addImport( "java.beans.*" );

      JotClassSource editorClass;
      JotClass existingClass = editorJot.getClass( customEditorClassName );
      if( existingClass != null )
        editorJot.removeClass( existingClass );
      editorClass = editorJot.addClass( null, false, customEditorClassName, false );
      // Panel resolves through the java.awt.* import added above.
      editorClass.setSuperclass( "Panel" );
      editorClass.setModifiers( 1 );

      JotVariableDeclaration editorDecl = editorClass.addField( null, false, "PropertyEditor", "editor" );
      editorDecl.setModifiers( 2 );

      JotMethodSource ctor = editorClass.addConstructor( null, false );
      ctor.setModifiers( 1 );
      // Generated constructor: Name(PropertyEditor editor) { this.editor = editor; }. The this.
      // prefix is needed because the parameter shadows the field.
      ctor.setParameterText( "PropertyEditor editor" );
      ctor.getCodeBlock().addAssignment( null, false, "this.editor", "editor" );

      // update file's header comment
      if( existingClass == null )
        BeanInfoSupport.generateHeaderComments( project, editorJot );

      packageManager.commit( editorJot );
      packageManager.release( editorJot );
      packageManager.release( propertyEditorJot );
    }
    catch( Exception e )
    {
      // This failure is only printed, so generateCustomEditor still goes on to write its editor
      // class, which refers to this panel.
      e.printStackTrace();
    }
  }

  /**
   * Writes an editor for an int-valued property that has a fixed set of choices. Each element of
   * tags must itself be a Vector with at least three entries: display text, int value, and Java
   * source text for that value. The generated class keeps these in three parallel arrays that
   * share the same index. getTags and getAsText show the display text, setAsText maps display text
   * back to an Integer, and getJavaInitializationString returns the source text.
   */
  public static void generateIntegerTagEditor( BeanInfoModel model,
                                               JavaFileNode propertyEditorNode,
                                               String editorName,
                                               Vector tags )
  {
    // A single double-quote character, wrapped around each escaped string entry.
    String str = "\"";

    try
    {
      JBProject project = model.getProject();
      JotPackages packageManager = model.getPackageManager();

      // get property editor file
      JotSourceFile propertyEditorJot = packageManager.getSourceFile( propertyEditorNode.getUrl() );
      String propertyClassName = BeanInfoSupport.getPublicClass( propertyEditorJot ).getName();
      String propertyShortClassName = propertyClassName.substring( propertyClassName.lastIndexOf( '.' ) + 1 );

      // create the node for the editor's source file
      JavaFileNode editorNode = (JavaFileNode)BeanInfoSupport.createNode( project,
                                                                          propertyEditorJot.getPackage(),
                                                                          editorName + ".java" );
      editorNode.getBuffer();
      JotSourceFile editorJot = packageManager.getSourceFile( editorNode.getUrl() );
      editorJot.setPackage( propertyEditorJot.getPackage() );
      editorJot.addImport( "java.beans.*" );

      JotClassSource editorClass;
      JotClass existingClass = editorJot.getClass( editorName );
      if( existingClass != null )
        editorJot.removeClass( existingClass );
      editorClass = editorJot.addClass( null, false, editorName, false );
      editorClass.setSuperclass( "PropertyEditorSupport" );
      editorClass.setModifiers( 1 );

      String resources = "{ ";
      String values = "{ ";
      String sources = "{ ";

      // Example: for tags [["Left", 0, "LEFT"], ["Right", 1, "RIGHT"]], the loop yields { "Left",
      // "Right", } and { 0, 1, } and { "LEFT", "RIGHT", }. The trailing comma is legal in a Java
      // array initializer, and an empty tags Vector yields { }, which gives empty arrays.
      for( int i=0; i<tags.size(); i++ )
      {
        Vector tag = (Vector)tags.get( i );

        String resource = escapeQuotes( tag.get( 0 ).toString() );
        // The value is inserted without quotes or escaping, so its toString must already be valid
        // int source text, or the generated file will not compile.
        String val = tag.get( 1 ).toString();
        String src = escapeQuotes( tag.get( 2 ).toString() );

        resources += ( str + resource + str + ", " );
        values += ( val + ", " );
        sources += ( str + src + str + ", " );
      }
      resources += "}";
      values += "}";
      sources += "}";

      JotVariableDeclaration resourceStringsDecl = editorClass.addField( null, false, "String[]", "resourceStrings" );
      resourceStringsDecl.setModifiers( 10 );
      // The initializer is the literal text built above, so the three arrays line up by tag
      // position.
      resourceStringsDecl.setInitializer( resources );

      JotVariableDeclaration intValuesDecl = editorClass.addField( null, false, "int[]", "intValues" );
      intValuesDecl.setModifiers( 10 );
      intValuesDecl.setInitializer( values );

      JotVariableDeclaration sourceCodeStringsDecl = editorClass.addField( null, false, "String[]", "sourceCodeStrings" );
      sourceCodeStringsDecl.setModifiers( 10 );
      sourceCodeStringsDecl.setInitializer( sources );

      JotMethodSource method;
      JotMethodSource ctor;

      // Constructor
      ctor = editorClass.addConstructor( null, false );
      ctor.setModifiers( 1 );

      method = editorClass.addMethod( null, false, "String[]", "getTags" );
      method.setModifiers( 1 );
      method.getCodeBlock().addReturnStatement( null, false, "resourceStrings" );

      method = editorClass.addMethod( null, false, "String", "getJavaInitializationString" );
      method.setModifiers( 1 );
      JotCodeBlock cb = method.getCodeBlock();
      cb.addVariableDeclaration( null, false, "Object", "value" ).setInitializer( "getValue()" );
      JotCodeBlock forBlock = cb.addForStatement( null, false, "int i = 0; i < intValues.length; i++" ).getCodeBlock();
      // The comparison is against a new Integer, so the stored value must be an Integer equal to
      // the tag's int. Example: a value of 1 matches index 1 and returns RIGHT. When nothing
      // matches, the method falls through to return null.
      JotIf jotIf = forBlock.addIfStatement( null, false, "value.equals(new Integer(intValues[i]))" );
      JotCodeBlock thenBlock = jotIf.getThen().getCodeBlock();
      thenBlock.addReturnStatement( null, false, "sourceCodeStrings[i]" );
      cb.addReturnStatement( null, false, "null" );

      // getAsText() method
      method = editorClass.addMethod( null, false, "String", "getAsText" );
      method.setModifiers( 1 );
      cb = method.getCodeBlock();
      cb.addVariableDeclaration( null, false, "Object", "value" ).setInitializer( "getValue()" );
      forBlock = cb.addForStatement( null, false, "int i = 0; i < intValues.length; i++" ).getCodeBlock();
      jotIf = forBlock.addIfStatement( null, false, "value.equals(new Integer(intValues[i]))" );
      thenBlock = jotIf.getThen().getCodeBlock();
      thenBlock.addReturnStatement( null, false, "resourceStrings[i]" );
      cb.addReturnStatement( null, false, "null" );

      // Set setAsText() method
      method = editorClass.addMethod( null, false, "void", "setAsText" );
      method.setModifiers( 1 );
      method.addThrowSpecifier( null, false, "IllegalArgumentException" );
      method.setParameterText( "String text" );
      cb = method.getCodeBlock();
      // Generated setAsText scans the display strings in order. The first exact, case-sensitive
      // match sets the Integer at that index and returns; text that matches none falls through to
      // the throw. With duplicate display text, only the first index can be reached.
      forBlock = cb.addForStatement( null, false, "int i = 0; i < resourceStrings.length; i++" ).getCodeBlock();
      jotIf = forBlock.addIfStatement( null, false, "text.equals(resourceStrings[i])" );
      jotIf.getCodeBlock().addStatement( null, false, "setValue(new Integer(intValues[i]))" );
      jotIf.getCodeBlock().addStatement( null, false, "return" );
      cb.addStatement( null, false, "throw new IllegalArgumentException()" );

      // update file's header comment
      if( existingClass == null )
        BeanInfoSupport.generateHeaderComments( project, editorJot );

      packageManager.commit( editorJot );
      packageManager.release( editorJot );
      packageManager.release( propertyEditorJot );
    }
    catch( Exception e )
    {
      // The print happens after the try block is abandoned, so the source files fetched in that
      // block are not released on this path.
      e.printStackTrace();
    }
  }

  /**
   * Same layout as generateIntegerTagEditor but for a String-valued property. Each tag Vector
   * needs display text at index 0 and the value at index 1, and no int array is generated. The
   * value string serves both as the stored property value and as the key that getAsText matches
   * against.
   */
  public static void generateStringTagEditor( BeanInfoModel model,
                                              JavaFileNode propertyEditorNode,
                                              String editorName,
                                              Vector tags )
  {
    String str = "\"";

    try
    {
      JBProject project = model.getProject();
      JotPackages packageManager = model.getPackageManager();

      // get property editor file
      JotSourceFile propertyEditorJot = packageManager.getSourceFile( propertyEditorNode.getUrl() );
      String propertyClassName = BeanInfoSupport.getPublicClass( propertyEditorJot ).getName();
      String propertyShortClassName = propertyClassName.substring( propertyClassName.lastIndexOf( '.' ) + 1 );

      // create the node for the editor's source file
      JavaFileNode editorNode = (JavaFileNode)BeanInfoSupport.createNode( project,
                                                                          propertyEditorJot.getPackage(),
                                                                          editorName + ".java" );
      editorNode.getBuffer();
      JotSourceFile editorJot = packageManager.getSourceFile( editorNode.getUrl() );
      editorJot.setPackage( propertyEditorJot.getPackage() );
      editorJot.addImport( "java.beans.*" );

      JotClassSource editorClass;
      JotClass existingClass = editorJot.getClass( editorName );
      if( existingClass != null )
        editorJot.removeClass( existingClass );
      editorClass = editorJot.addClass( null, false, editorName, false );
      editorClass.setSuperclass( "PropertyEditorSupport" );
      editorClass.setModifiers( 1 );

      String resources = "{ ";
      String sources = "{ ";

      for( int i=0; i<tags.size(); i++ )
      {
        Vector tag = (Vector)tags.get( i );
        String resource = escapeQuotes( tag.get( 0 ).toString() );
        String src = escapeQuotes( tag.get( 1 ).toString() );
        resources += ( str + resource + str + ", " );
        sources += ( str + src + str + ", " );
      }
      resources += "}";
      sources += "}";

      JotVariableDeclaration resourceStringsDecl = editorClass.addField( null, false, "String[]", "resourceStrings" );
      resourceStringsDecl.setModifiers( 10 );
      resourceStringsDecl.setInitializer( resources );

      JotVariableDeclaration sourceCodeStringsDecl = editorClass.addField( null, false, "String[]", "sourceCodeStrings" );
      sourceCodeStringsDecl.setModifiers( 10 );
      sourceCodeStringsDecl.setInitializer( sources );

      JotMethodSource method;
      JotMethodSource ctor;

      // Constructor
      ctor = editorClass.addConstructor( null, false );
      ctor.setModifiers( 1 );

      method = editorClass.addMethod( null, false, "String[]", "getTags" );
      method.setModifiers( 1 );
      method.getCodeBlock().addReturnStatement( null, false, "resourceStrings" );

      method = editorClass.addMethod( null, false, "String", "getJavaInitializationString" );
      method.setModifiers( 1 );
      // Generated method returns getValue().toString() exactly as it is, with no quotes added
      // around it.
      method.getCodeBlock().addReturnStatement( null, false, "getValue().toString()" );

      // getAsText() method
      method = editorClass.addMethod( null, false, "String", "getAsText" );
      method.setModifiers( 1 );
      // A null value is shown as an empty string. A value that matches no sourceCodeStrings entry
      // also ends in the empty-string return after the loop.
      method.getCodeBlock().addIfStatement( null, false, "getValue() == null" ).getCodeBlock().addReturnStatement( null, false, "\"\"" );
      // Each add call returns a node whose code block receives the next statement, which nests the
      // if inside the loop and the return inside the if.
      method.getCodeBlock().addForStatement( null, false, "int i = 0; i < sourceCodeStrings.length; i++" ).getCodeBlock()
            .addIfStatement( null, false, "getValue().toString().equals(sourceCodeStrings[i])" ).getCodeBlock()
            .addReturnStatement( null, false, "resourceStrings[i]" );
      method.getCodeBlock().addReturnStatement( null, false, "\"\"" );


      // Set setAsText() method
      method = editorClass.addMethod( null, false, "void", "setAsText" );
      method.setModifiers( 1 );
      method.addThrowSpecifier( null, false, "IllegalArgumentException" );
      method.setParameterText( "String text" );
      JotCodeBlock cb = method.getCodeBlock();
      JotCodeBlock forBlock = cb.addForStatement( null, false, "int i = 0; i < resourceStrings.length; i++" ).getCodeBlock();
      JotIf jotIf = forBlock.addIfStatement( null, false, "text.equals(resourceStrings[i])" );
      // Stores the String from sourceCodeStrings, the same string getAsText later compares
      // against. Setting a display text and then reading it back therefore returns that same
      // display text.
      jotIf.getCodeBlock().addStatement( null, false, "setValue(sourceCodeStrings[i])" );
      jotIf.getCodeBlock().addStatement( null, false, "return" );
      cb.addStatement( null, false, "throw new IllegalArgumentException()" );

      // update file's header comment
      if( existingClass == null )
        BeanInfoSupport.generateHeaderComments( project, editorJot );

      packageManager.commit( editorJot );
      packageManager.release( editorJot );
      packageManager.release( propertyEditorJot );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes an editor that offers a list of display strings as tags while storing the chosen text
   * itself as the value. Only index 0 of each tag Vector is read. Generated setAsText accepts any
   * text without checking it against the list, and getJavaInitializationString wraps the result of
   * getAsText in double quotes.
   */
  public static void generateStringListEditor( BeanInfoModel model,
                                               JavaFileNode propertyEditorNode,
                                               String editorName,
                                               Vector tags )
  {
    String str = "\"";

    try
    {
      JBProject project = model.getProject();
      JotPackages packageManager = model.getPackageManager();

      // get property editor file
      JotSourceFile propertyEditorJot = packageManager.getSourceFile( propertyEditorNode.getUrl() );
      String propertyClassName = BeanInfoSupport.getPublicClass( propertyEditorJot ).getName();
      String propertyShortClassName = propertyClassName.substring( propertyClassName.lastIndexOf( '.' ) + 1 );

      // create the node for the editor's source file
      JavaFileNode editorNode = (JavaFileNode)BeanInfoSupport.createNode( project,
                                                                          propertyEditorJot.getPackage(),
                                                                          editorName + ".java" );
      editorNode.getBuffer();
      JotSourceFile editorJot = packageManager.getSourceFile( editorNode.getUrl() );
      editorJot.setPackage( propertyEditorJot.getPackage() );
      editorJot.addImport( "java.beans.*" );

      JotClassSource editorClass;
      JotClass existingClass = editorJot.getClass( editorName );
      if( existingClass != null )
        editorJot.removeClass( existingClass );
      editorClass = editorJot.addClass( null, false, editorName, false );
      editorClass.setSuperclass( "PropertyEditorSupport" );
      editorClass.setModifiers( 1 );

      JotMethodSource ctor = editorClass.addConstructor( null, false );
      ctor.setModifiers( 1 );

      String resources = "{ ";

      for( int i=0; i<tags.size(); i++ )
      {
        Vector tag = (Vector)tags.get( i );
        String resource = escapeQuotes( tag.get( 0 ).toString() );
        resources += ( str + resource + str + ", " );
      }
      resources += "}";


      // The array initializer is passed as part of the name argument, for example tagStrings = {
      // "Red", "Green", }, rather than through setInitializer as the other generators do it.
      JotVariableDeclaration resourceStringsDecl = editorClass.addField( null, false, "String[]",
                                                                         "tagStrings = " + resources );
      resourceStringsDecl.setModifiers( 10 );

      JotMethodSource method;


      method = editorClass.addMethod( null, false, "String[]", "getTags" );
      method.setModifiers( 1 );
      method.getCodeBlock().addReturnStatement( null, false, "tagStrings" );

      method = editorClass.addMethod( null, false, "String", "getJavaInitializationString" );
      method.setModifiers( 1 );
      // Generated code is return "\"" + getAsText() + "\"";. For example, a value of Red produces
      // "Red" with the quotes included. getAsText is not overridden in this class, so the
      // inherited PropertyEditorSupport version supplies the text.
      method.getCodeBlock().addReturnStatement( null, false, "\"\\\"\" + getAsText() + \"\\\"\"" );

      method = editorClass.addMethod( null, false, "void", "setAsText" );
      method.addThrowSpecifier( null, false, "IllegalArgumentException" );
      method.setModifiers( 1 );
      method.setParameterText( "String text" );
      // The generated body is setValue(text) with no lookup, so any text becomes the value, even
      // text not among tagStrings. The declared IllegalArgumentException is never thrown by this
      // body.
      method.getCodeBlock().addMethodCall( null, false, "setValue", "text" );

      // update file's header comment
      if( existingClass == null )
        BeanInfoSupport.generateHeaderComments( project, editorJot );

      // Commit and release follow the same order as in the other generators: the new file is
      // written first, then both files are released.
      packageManager.commit( editorJot );
      packageManager.release( editorJot );
      packageManager.release( propertyEditorJot );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
}
