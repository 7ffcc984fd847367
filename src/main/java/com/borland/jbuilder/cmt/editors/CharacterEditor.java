/*
 * Wraps the parent's char literal in a constructor call, so the value a becomes new
 * Character('a').
 */
package com.borland.jbuilder.cmt.editors;

public class CharacterEditor extends C_Editor
{
  public CharacterEditor()
  {
  }

  public String getJavaInitializationString()
  {
    StringBuffer initBuffer = new StringBuffer();
    initBuffer.append("new Character(");
    initBuffer.append(super.getJavaInitializationString());
    initBuffer.append(")");
    return initBuffer.toString();
  }
}
