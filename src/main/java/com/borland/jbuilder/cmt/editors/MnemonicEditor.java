package com.borland.jbuilder.cmt.editors;

/**
 * Edits an Integer key code that can be entered as a character or as a number.
 */
public class MnemonicEditor extends I_Editor{
  public MnemonicEditor() {
    super();
  }

  public void setAsText(String s) throws IllegalArgumentException{
    // With a quote present, only the character after the first quote is kept, so "'a'" becomes
    // "a".
    int ind = s.indexOf('\'');
    int c1;

    if (ind >= 0)
      s = s.substring(ind + 1, ind + 2);

    if (s.length() == 1) {
      c1 = s.charAt(0);
      // Lower case is shifted to upper case, e.g. 'a' (0x61) becomes 'A' (0x41). Only codes 0x20
      // to 0x5a are taken as characters, and anything else is parsed as a decimal integer.
      if (c1 >= 'a' && c1 <= 'z')
        c1 = (c1 - 0x20);
      if (c1 >= 0x20 && c1 <= 0x5a) {
        setValue(new Integer(c1));
        return;
      }
    }

    try {
      setValue(Integer.valueOf(s.trim()));
    }
    catch (NumberFormatException ex) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * A one-character text is emitted as a char literal, e.g. 65 gives 'A'.
   */
  public String getJavaInitializationString() {
    String s = getAsText();
    if (s.length() == 1) {
      return "'" + s + "'";
    }
    else
      return getAsText();
  }

  public String getAsText() {
    Integer i = (Integer) super.getValue();
    if (i == null)
      return null;

    int j = i.intValue();

    // Codes from 0x20 to 0x7a are shown as the character itself, and all others as a decimal
    // number.
    if(j < 255){
      char[] c = new char[]{(char)j};

      if (c[0] >= 0x20 && c[0] <= 0x7a)
        return new String(c);
    }

    return (i != null)?i.toString():null;
  }
}
