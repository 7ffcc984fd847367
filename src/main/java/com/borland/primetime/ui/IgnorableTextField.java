package com.borland.primetime.ui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A version of JTextField which can be specified to ignore a
 * list of characters.  Useful for restricting editor input.
 *
 */
public class IgnorableTextField extends JTextField{
  private String charsToIgnore="";
  private Toolkit toolk=Toolkit.getDefaultToolkit();
  /**
   * Creates the document that filters out the ignored characters.
   */
  protected Document createDefaultModel() {
    return new IgnorableDocument();
  }
  /**
   * @param remap the characters to ignore
   */
  public void setCharsToIgnore(String remap){
    charsToIgnore=remap;
  }
  /**
   * @param text the default text
   * @param toIgnore the characters to ignore
   */
  public IgnorableTextField(String text,String toIgnore){
    super(text);
    charsToIgnore=toIgnore;
  }
  /**
   * @param text the default text
   */
  public IgnorableTextField(String text){
    this(text,"");
  }
  protected class IgnorableDocument extends PlainDocument{
    protected IgnorableDocument(){

    }
    public void insertString(int offs,String str,AttributeSet att)throws BadLocationException{
      // Each character not in the ignore list is copied forward into vessel; q counts the kept
      // ones.
      char[] ins=str.toCharArray();
      char[] vessel=new char[ins.length];
      int i=0,q=0;
      // A null ignore list, set through setCharsToIgnore, is treated as empty so indexOf cannot
      // fail.
      if (charsToIgnore == null) charsToIgnore = "";
      while(i<vessel.length){
        if (charsToIgnore.indexOf(ins[i])==-1)
          vessel[q++]=ins[i];
        else
          toolk.beep();
        i++;
      }
      // Only the first q characters are inserted; if every character is ignored, an empty string
      // is passed on.
      super.insertString(offs,new String(vessel,0,q),att);
    }
  }
}
