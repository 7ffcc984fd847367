package com.borland.jbuilder.jot.src;

/**
 * Matches elements by tag and then by exact member name; a null name never matches.
 */
class NamedTagMatcher extends TagMatcher {
  String memberName;

  public boolean execute(Object obj) {
    if (super.execute(obj)) {
      // The tag match comes first, so every element that reaches this cast is a method.
      String name = ((SrcMethod) obj).getName();
      return name != null && name.equals(memberName);
    }
    return false;
  }

  NamedTagMatcher(String name) {
    super(SrcTokenTags.J_Method);
    memberName = name;
  }

}
