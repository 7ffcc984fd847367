package com.borland.jbuilder.template.engine;

import java.util.StringTokenizer;

public class IdlString extends IdlObject {

  public String getObjectValue() {
    return value;
  }

  public String getObjectType() {
    return "stringObject";
  }

  public String getObjectName() {
    return value;
  }

  public IdlString(IdlObject p_container, String val) {
    super(p_container);
    value = val;
    
    // Delimiters are returned as tokens so empty fields between commas can be told apart from
    // missing ones.
    StringTokenizer strToken = new StringTokenizer(value, ",", true);  // look for multiple occurence of comma in a row
    boolean needsComma = strToken.hasMoreTokens();  // only need comma if there is more than zero arguments in the hint
    boolean commaDone = true;
    while (strToken.hasMoreTokens()) {
      String str = strToken.nextToken();
      if (str.equals(",") == false) {
        commaDone = false;
        IdlObject i = new IdlSubString(this, str);
        addChild(i);
      }
      else {
        // A comma with no text before it adds an empty field, e.g. "a,,b" gives "a", "", "b".
        if (commaDone) {
          IdlObject i = new IdlSubString(this, "");
          addChild(i);
        }
        commaDone = true;
      }
    }
    
    // A trailing comma adds an empty last field, so "a," gives "a" and ""; an empty string gives
    // no fields at all.
    if (needsComma && commaDone) {
       IdlObject i = new IdlSubString(this, "");
       addChild(i);
    }    
    
  }
  String value;
}
