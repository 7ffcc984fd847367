package com.borland.jbuilder.cmt.editors;

import com.borland.primetime.util.FastStringBuffer;

/**
 * A string editor for file names that generates a string literal
 */
public class FileNameEditor extends StringEditor {
  public FileNameEditor() {
  }

  public String getJavaInitializationString() {
    // Throws ClassCastException if the stored value is not a String.
    String value = (String)this.value;
    FastStringBuffer sb = FastStringBuffer.textToSource( value , false );
    return sb.toString();
  }
}
