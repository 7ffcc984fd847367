/*
 * Edits a mnemonic key code stored as an Integer, accepting a character, a quoted character or a
 * decimal number.
 */
package com.borland.jbuilder.cmt.editors;

public class MnemonicEditor extends I_Editor{
  public MnemonicEditor() {
    super();
  }

  /**
   * Lowercase letters are shifted to uppercase. Example: "'m'" gives "m", 0x6D becomes 0x4D and 77
   * is stored; anything outside 0x20 to 0x5A is parsed as an integer.
   */
  public void setAsText(String text) throws IllegalArgumentException{
    int ind = text.indexOf('\'');
    int code;

    if (ind >= 0)
      text = text.substring(ind + 1, ind + 2);

    if (text.length() == 1) {
      code = text.charAt(0);
      if (code >= 'a' && code <= 'z')
        code = (code - 0x20);
      if (code >= 0x20 && code <= 0x5a) {
        setValue(new Integer(code));
        return;
      }
    }

    try {
      setValue(Integer.valueOf(text.trim()));
    }
    catch (NumberFormatException ex) {
      throw new IllegalArgumentException();
    }
  }

  public String getJavaInitializationString() {
    String text = getAsText();
    if (text.length() == 1) {
      return "'" + text + "'";
    }
    else
      return getAsText();
  }

  public String getAsText() {
    Integer i = (Integer) super.getValue();
    if (i == null)
      return null;

    int j = i.intValue();

    // Codes 0x20 to 0x7A show as a character, so 77 shows "M".
    if(j < 255){
      char[] c = new char[]{(char)j};

      if (c[0] >= 0x20 && c[0] <= 0x7a)
        return new String(c);
    }

    return (i != null)?i.toString():null;
  }
}
