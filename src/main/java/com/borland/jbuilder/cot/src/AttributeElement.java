/*
 * Represents an attribute declaration made of an optional readonly marker, the keyword attribute,
 * a type and a name, parsed into tokens, a type identifier and a name identifier. An element built
 * with an enclosingAttribute stands for a further name in the same declaration. Such an element
 * writes only its name, and it delegates readonly state, declaring type and start and end
 * positions to the enclosing element. Version and repository id live in a RepositoryInfo. Setters
 * act only after parse() succeeds and then fire a change event on the source file.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotAttributeDef;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotScoped;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

class AttributeElement extends MemberDef implements CotAttributeDef {
  /**
   * Built from the file's include list; the constructor taking an enclosing attribute builds it
   * again after setting that link.
   */
  RepositoryInfo repositoryInfo = new RepositoryInfo(this, getSrcFile().getIncludeList());
  SrcToken readonlyMarker;
  /**
   * Non-null when this element is a further name sharing another attribute's declaration.
   */
  AttributeElement enclosingAttribute;

  /**
   * Cleared first so that a reparse keeps no parts from the previous text.
   */
  protected void elementParse() throws SrcParseException {
    nameElement = null;
    type = null;
    readonlyMarker = null;

    advanceChar();
    tokenText = readNextToken();
    tokenType = SrcContainerElement.tokenTypeOf(tokenText);
    if(tokenType == M_READONLY) {
      readonlyMarker = new SrcToken(this, text, tokenStart, parsePos - 1);
      elements.add(readonlyMarker);
      tokenText = readNextToken();
    }
    expectKeyword("attribute");
    elements.add(new SrcToken(this, text, tokenStart, parsePos - 1));

    type = (CotTypeIdentifier)readElement();
    elements.add(type);
    tokenText = readTokenStored(true);
    nameElement = new NameIdentifier(this, text, tokenStart, parsePos - 1);
    elements.add(nameElement);

    // The semicolon is checked only when input remains, so text from the constructors, which has
    // none, still parses.
    if(curChar != -1)
      expectKeyword(";");
  }

  public String getPragmaName() {
    return getScopedName();
  }

  /**
   * A secondary attribute writes only its name; everything else comes from the enclosing
   * declaration's output.
   */
  public void out(StringBuffer buf) {
    if(enclosingAttribute == null) {
      super.out(buf);
    } else {
      buf.append(getName());
    }
  }

  /**
   * Readonly belongs to the whole declaration, so a secondary attribute forwards the change to its
   * enclosing element.
   */
  public void setReadonly(boolean ro) {
    if(enclosingAttribute != null) {
      enclosingAttribute.setReadonly(ro);
      return;
    }
    if(parse()) {
      if(ro && readonlyMarker == null) {
        // We don't have it but they want it.
        readonlyMarker = new SrcToken(this, "readonly");
        // Inserted at the first non-whitespace index, which puts it before the attribute keyword.
        insertElement(null, true, false, false, firstNonWhitespaceIndex(), 0, readonlyMarker);
        setModified();
        getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      } else if(!ro && readonlyMarker != null) {
        // We have one but they don't want it.
        removeElementWithSeparator(readonlyMarker);
        readonlyMarker = null;
        setModified();
        getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      }
    }
  }

  public boolean isReadonly() {
    if(enclosingAttribute == null) {
      return parse() && readonlyMarker != null;
    }
    else
      return enclosingAttribute.isReadonly();
  }

  public void setType(String fqName) {
    if(parse()) {
      ((SrcTypeIdentifier)type).setName(fqName);
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
    }
  }

  public void setVersion(String version) {
    if(parse()) {
      repositoryInfo.setVersion(version);
      getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
    }
  }

  public String getVersion() {
    return parse() ? repositoryInfo.getVersion() : null;
  }

  public void setRepositoryId(String repId) {
    if(parse()) {
      repositoryInfo.setRepositoryId(repId);
      getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
    }
  }

  public String getRepositoryId() {
    return parse() ? repositoryInfo.getRepositoryId() : null;
  }

  /**
   * Returns null when parsing fails or there is no declaring type. Otherwise it appends this name
   * to the declaring type's scoped name with CotNames.appendType.
   */
  public String getScopedName() {
    String name = null;
    if(parse()) {
      CotScoped scope = getDeclaringType();
      if(scope != null) {
        name = CotNames.appendType(scope.getScopedName(), getName());
      }
    }
    return name;
  }

  public CotType getDeclaringType() {
    if(enclosingAttribute == null) {
      return super.getDeclaringType();
    }
    else
      return enclosingAttribute.getDeclaringType();
  }

  public int getEndPosition() {
    if(enclosingAttribute != null)
      return enclosingAttribute.getEndPosition();
    else
      return super.getEndPosition();
  }

  public int getStartPosition() {
    if(enclosingAttribute != null)
      return enclosingAttribute.getStartPosition();
    else
      return super.getStartPosition();
  }

  AttributeElement(SrcElement parent, String typeText, String name) {
    super(parent, "attribute " + typeText + " " + name);
  }

  /**
   * The field initializer ran before enclosingAttribute was set, so repositoryInfo is rebuilt
   * afterwards.
   */
  AttributeElement(SrcElement parent, String type, String name, AttributeElement attr) {
    this(parent, type, name);
    enclosingAttribute = attr;
    repositoryInfo = new RepositoryInfo(this, getSrcFile().getIncludeList());
  }

  AttributeElement(SrcElement parent, String text, int start, int pos) {
    super(parent, text, start, pos);
  }
};
