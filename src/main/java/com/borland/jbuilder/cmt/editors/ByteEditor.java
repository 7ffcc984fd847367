/*
 * Wraps the editor's text in a Java source expression: text 12 becomes new Byte((byte)12).
 */
package com.borland.jbuilder.cmt.editors;

public class ByteEditor extends B_Editor
{
  public ByteEditor()
  {
  }

  public String getJavaInitializationString() {
    StringBuffer initBuffer = new StringBuffer();
    initBuffer.append( "new Byte((byte)" );
    initBuffer.append( getAsText() );
    initBuffer.append( ")" );
    return initBuffer.toString();
  }
}
