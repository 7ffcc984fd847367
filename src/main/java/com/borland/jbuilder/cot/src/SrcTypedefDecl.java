package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotAliasDef;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;

//......................................................................
//. SrcTypedefDecl
//......................................................................

class SrcTypedefDecl extends SrcScopedType implements CotAliasDef {

/**
 * Should be set to the declaration of the same type which has the same
 * base type (which is the one in the typedef)
 */

  SrcTypedefDecl firstDeclarator;

  /*
  * Name of the alias declared here
  */
  String name;

  /**
   * Synthesized type. If derivedType is not null, then this type is the
   * base type (baseType) plus the array suffix found on this declarator.
   * If derivedType is null, then it is the same as the component type
   * (baseType).
   */
  CotTypeIdentifier derivedType;

  /**
   * Actually name of type[dimensions]
   */
  NameIdentifier nameElement;

  CotTypeIdentifier baseType;

/**
 * If the declarator contains array suffix on the declarator, then the
 * derivedType is constructed to reflect the derived type to which this
 * declarator actually refers.
 */
  void refreshDerivedType() {
    // The declarator's array suffix moves onto the type, e.g. type "long" with "A[5]" gives name
    // "A" and derived type "long[5]".
    String declaratorName = nameElement.getName();
    String typeName = baseType.getName();
    name = extractBaseName(typeName, declaratorName);
    String derivedName = nameWithSuffix(typeName, declaratorName);
    // nameWithSuffix returns its typeName argument itself when there is no suffix, so this
    // identity check detects a plain declarator.
    if (typeName != derivedName)
      if (derivedType == null)
        derivedType = new SrcTypeIdentifier(this, derivedName);
      else
        ((SrcTypeIdentifier)derivedType).setName(derivedName);
    else
      derivedType = null;
  }

  static String withSuffixOf(String typeName, String name) {
    int off = typeName.indexOf('[');
    if (off < 0)
      return name;
    else
      return name + typeName.substring(off);
  }

  static String stripArraySuffix(String typeName, String name) {
    int off = typeName.indexOf('[');
    if (off < 0)
      return typeName;
    else
      return typeName.substring(0, off);
  }

  static String extractBaseName(String typeName, String declaredName) {
    int off = declaredName.indexOf('[');
    if (off < 0)
      return declaredName;
    else
      return declaredName.substring(0, off);
  }

  static String nameWithSuffix(String baseName, String declaredName) {
    int off = declaredName.indexOf('[');
    if (off < 0)
      return baseName;
    else
      return baseName + declaredName.substring(off);
  }

  static boolean isPlainDeclarator(String baseType, String declaredName) {
    return declaredName.indexOf('[') < 0;
  }

  SrcTypedefDecl(SrcElement parent, String typeName, String declaredName) {
    // For a plain declarator the type's array suffix moves to the name: "long[5]" and "A" give
    // "typedef long A[5]". Otherwise "typedef long[5] B[2]" is kept as given.
    super(parent, isPlainDeclarator(typeName, declaredName) ?
        ("typedef " + stripArraySuffix(typeName, declaredName) + " " +
         withSuffixOf(typeName, declaredName)) :
        ("typedef " + typeName + " " + declaredName));
  }

  /**
   * Constructed from typedef which has multiple declarators, such as
   * 'typedef string<20> SmallStringA, SmallStringB;' or
   * 'typedef string<20> SmallStringA, SmallStringB, SmallStringC;',
   * which comprise SmallStringB and SmallStringC.
   * For the primary declarator, such as SmallStringA, the
   * baseTypedef is null.
   */
  SrcTypedefDecl(SrcElement parent, String typeName, String declaredName,
                 SrcTypedefDecl baseTypedef) {
    this(parent, typeName, declaredName);
    // Secondary declarators from a comma list link to the first one; the primary declarator keeps
    // this null.
    this.firstDeclarator = baseTypedef;
  }

  SrcTypedefDecl(SrcElement parent, String text, int startPos, int endPos) {
    super(parent, text, startPos, endPos);
  }

  protected void elementParse() throws SrcParseException {
    baseType = null;
    nameElement = null;
    advanceChar();
    tokenText = readNextToken();
    expectKeyword("typedef");
    elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
    baseType = (CotTypeIdentifier)readElement();
    elements.add(baseType);
    ArrayList list = new ArrayList();
    // The declarator text runs from this token through any array dimensions, e.g. "A[5]".
    tokenText = readTokenStored(true);
    int start = tokenStart;
    int end = skipArrayDimensions(list);
    nameElement = new NameIdentifier(this, text, start, end);
    elements.add(nameElement);
    addAllElements(list);
    refreshDerivedType();
    // A closing ";" is required only when more text follows the declarator.
    if (curChar != -1)
      expectKeyword(";");
  }

  public void out(StringBuffer out) {
    // A secondary declarator writes only its name, since the type and "typedef" come from the
    // first declarator.
    if (firstDeclarator == null)
      super.out(out);
    else
      out.append(nameElement.getName());
  }

  public CotType getComponentType() {
    if (parse()) {
      if (derivedType != null)
        return derivedType.getCotType();
      else
        return baseType.getCotType();
    } else
      return null;
  }

  public boolean isAlias() {
    return true;
  }

  public void setName(String name) {
    if (parse()) {
      this.name = name;
      // The current array suffix is kept, e.g. derived type "long[5]" and new name "B" set the
      // declarator to "B[5]".
      nameElement.setName(withSuffixOf(derivedType != null ? derivedType.getName() : baseType.getName()
          , name));
      setModified();
      getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
    }
  }

  public String getName() {
    if (parse())
      return name;
    else
      return null;
  }

  public CotType getDeclaringType() {
    if (firstDeclarator == null)
      return super.getDeclaringType();
    else
      return firstDeclarator.getDeclaringType();
  }

  public int getEndPosition() {
    // Secondary declarators report the position of the first declarator.
    if (firstDeclarator != null)
      return firstDeclarator.getEndPosition();
    else
      return super.getEndPosition();
  }

  public int getStartPosition() {
    if (firstDeclarator != null)
      return firstDeclarator.getStartPosition();
    else
      return super.getStartPosition();
  }

}
