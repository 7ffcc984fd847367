/*
 * Represents a state member made of an access keyword (public or private), a type, and a name that
 * may carry array dimensions. After parsing, syncNames derives nameText with baseNameOf, and the
 * text of typeIdentifier with nameWithDims, from the parsed type and name. A member with an
 * outerMember is a further name from a multi-name declaration. It writes only its name, takes
 * access, declaring type and positions from the outer member, and ignores setPrivate.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotStateMemberDef;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;

class StateMember extends MemberDef implements CotStateMemberDef {
  String nameText;
  CotTypeIdentifier typeIdentifier;
  SrcToken accessModifier;
  StateMember outerMember;

  void syncNames() {
    String fullName = nameElement.getName();
    String fullTypeName = type.getName();
    nameText = baseNameOf(fullTypeName, fullName);
    String name = nameWithDims(fullTypeName, fullName);
    // The type identifier is created once and renamed on later parses, so the object returned by
    // getType stays the same.
    if(typeIdentifier == null)
      typeIdentifier = new SrcTypeIdentifier(this, name);
    else
      ((SrcTypeIdentifier)typeIdentifier).setName(name);
  }

  protected void elementParse() throws SrcParseException {
    nameElement = null;
    type = null;
    advanceChar();
    tokenText = readTokenStored(true);
    expectEitherKeyword("public", "private");
    // The access token is kept so that setPrivate can rewrite its text in place.
    add(accessModifier = new SrcToken(this, text, tokenStart, parsePos - 1));
    elements.add(type = (CotTypeIdentifier)readElement());
    ArrayList endList = new ArrayList();
    tokenText = readNextToken();
    int nameStart = tokenStart;
    int nameEnd = skipArrayDimensions(endList);
    add(nameElement = new NameIdentifier(this, text, nameStart, nameEnd));
    addAllElements(endList);
    syncNames();
    tokenText = readNextToken();
    // The semicolon is checked only if another token follows, so constructor-built text without
    // one parses.
    if(!tokenText.equals(""))
      expectKeyword(";");
  }

  public void out(StringBuffer buf) {
    if(outerMember == null)
      super.out(buf);
    else
      buf.append(nameElement.getName());
  }

  public CotTypeIdentifier getType() {
    return parse() ? typeIdentifier : null;
  }

  public void setName(String name) {
    if(parse()) {
      nameText = name;
      // The stored name text is rebuilt with typeWithDims from the current type and the new name,
      // while nameText keeps the name as given.
      nameElement.setName(typeWithDims(typeIdentifier.getName(), name));
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
    }
  }

  public String getName() {
    return parse() ? nameText : null;
  }

  public CotType getDeclaringType() {
    if(outerMember == null)
      return super.getDeclaringType();
    else
      return outerMember.getDeclaringType();
  }

  public void setPrivate(boolean priv) {
    if(parse() && outerMember == null) {
      accessModifier.setText(priv ? "private" : "public");
      setModified();
    }
  }

  public boolean isPrivate() {
    if(parse())
      return (outerMember != null) ? outerMember.isPrivate() : accessModifier.getText().equals("private");
    else
      return false;
  }

  public int getEndPosition() {
    if(outerMember != null)
      return outerMember.getEndPosition();
    else
      return super.getEndPosition();
  }

  public int getStartPosition() {
    if(outerMember != null)
      return outerMember.getStartPosition();
    else
      return super.getStartPosition();
  }

  StateMember(SrcElement parent, String text, int start, int pos) {
    super(parent, text, start, pos);
  }

  StateMember(SrcElement parent, String typeText, String name, StateMember outer) {
    // A secondary member copies the outer member's access into its own text.
    this(parent, outer.isPrivate(), typeText, name);
    outerMember = outer;
  }

  StateMember(SrcElement parent, boolean priv, String typeText, String name) {
    // For example, priv false, type "long" and name "n" produce "public long n" whenever hasNoDims
    // is false.
    super(parent, (priv ? "private " : "public ") + (hasNoDims(typeText, name) ? baseTypeName(typeText, name) + " " + typeWithDims(typeText, name) : typeText + " " + name));
  }
};
