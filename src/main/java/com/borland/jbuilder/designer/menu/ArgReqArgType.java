package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Strings;

/** An implementation of GenericArgType that represents a flag that takes an argument value.
 * For example, a run time arg such as "-in" which requires an "input filename".
 */
public class ArgReqArgType extends GenericArgType {

  /** When processed, the value read the from the command line is set here.
   */
  public StringBuffer value;

  /** If not null, the separator used to seperate the elements in the value StringBuffer.
   */
  protected String seperator;

  /** @see GenericArgType#set(String[], int).
   */
  public int set(String[] args, int index) throws Exception {
    // The value is the token after the flag. If the flag is the last token, an exception naming
    // the flag is thrown.
    if(args.length > index) {
      // With a separator, repeated flags accumulate: "-in a -in b" with "," gives "a,b". Without
      // one, each occurrence replaces the previous value.
      if(this.seperator != null) {
        if(this.value.length() != 0) {
          this.value.append(this.seperator);
        }
      }
      else {
        value.setLength(0);
      }

      value.append(args[index]);
    }
    else {
      throw new Exception(Strings.format(ResourceStrings.getString(24), (new String[] {argID})  ));
    }
    wasSet_ = true;
    // Exactly one value token is consumed.
    return index+1;
  }

  /** @see GenericArgType(String).
   */
  public ArgReqArgType(String id, StringBuffer value, String seperator) {
    super(id);
    this.value = value;
    this.seperator = seperator;
  }

  /** @see GenericArgType(String).
   */
  public ArgReqArgType(String id, StringBuffer value) {
    super(id);
    // The separator stays null here, so the last occurrence of the flag wins.
    this.value = value;
  }

}
