/*
 * Represents a struct definition made of an optional extensible marker, the struct keyword, a
 * name, an optional colon-introduced inheritance list, a braced body and a closing semicolon.
 * getAllParents walks the parent identifiers depth first, resolving each to its CotType and
 * keeping only structs, with a visited set so that shared or cyclic ancestry is listed once.
 * getMember and getMembers search only the declared members when there is no inheritance list;
 * otherwise they use a MemberIterator over this struct and all its ancestors. Parents can be added
 * only to an extensible struct, which can also look up its forward declaration in the enclosing
 * scope.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotStructDef;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class StructElement extends TypeDef implements CotStructDef {
  InheritanceSpec parentsList;
  SrcToken extensibleMarker;
  CotEStructFwdDecl forwardDecl;
  /**
   * Cached Class objects for CotMember and CotEStructFwdDecl, loaded on first use.
   */
  static Class memberClass;
  static Class forwardDeclClass;

  static Class classForName(String name) {
    try { return Class.forName(name); }
    catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Marks struct as visited, then appends each unvisited struct parent followed by that parent's
   * own ancestors. For example, if A has parents B and C and B has parent C, collecting from A
   * yields B, C: C is reached through B first and is skipped as A's second parent.
   */
  private List collectParents(CotStruct struct, Set set) {
    set.add(struct);
    CotTypeIdentifier[] parentArr = struct.getParents();
    int num = parentArr.length;
    ArrayList list = new ArrayList();
    list.ensureCapacity(num);
    for(int i=0; i < num; i++) {
      CotType type = parentArr[i].getCotType();
      if(type instanceof CotStruct && !set.contains(type)) {
        list.add(type);
        list.addAll(collectParents((CotStruct)type, set));
      }
    }
    return list;
  }

  CotTypeIdentifier[] getAllParents() {
    List list = collectParents(this, new HashSet());
    CotTypeIdentifier[] arr = new CotTypeIdentifier[list.size()];
    return (CotTypeIdentifier[])list.toArray(arr);
  }

  /**
   * Each step records a child element in source order, so the element list mirrors the text.
   */
  protected void elementParse() throws SrcParseException {
    advanceChar();
    tokenText = readNextToken();
    tokenType = SrcContainerElement.tokenTypeOf(tokenText);
    if(tokenType == M_EXTENSIBLE) {
      extensibleMarker = new SrcToken(this, text, tokenStart, parsePos - 1);
      elements.add(extensibleMarker);
      tokenText = readNextToken();
    }
    expectKeyword("struct");

    elements.add(new SrcToken(this, text, tokenStart, parsePos - 1));

    tokenText = readTokenStored(true);
    nameNode = new NameIdentifier(this, text, tokenStart, parsePos - 1);
    elements.add(nameNode); // store type name

    // Handle optional ancestors
    tokenText = readNextToken();
    tokenType = SrcContainerElement.tokenTypeOf(tokenText);
    if(tokenType == M_COLON) {
      int ancestorStart = tokenStart;
      // The inheritance span runs from the colon to the end of the last parent name read while
      // commas follow. The token after it must then be "{".
      peekToken();
      int pos = parsePos - 1;
      tokenText = peekToken();
      while(tokenText.equals(",")) {
        peekToken();
        pos = parsePos - 1;
        tokenText = readNextToken();
      }
      parentsList = new InheritanceSpec(this, text, ancestorStart, pos, false);
      elements.add(parentsList);
    }

    expectKeyword("{");
    {
      int bodyStart = tokenStart;
      // The body spans from "{" through the matching "}" and becomes a TypeBody.
      skipBalanced('}', true);
      body = new TypeBody(this, text, bodyStart, parsePos - 1);
      elements.add(body);
    }

    tokenText = readNextToken();
    // The trailing semicolon is required only when input remains.
    if(curChar != -1)
      expectKeyword(";");
  }

  /**
   * Names are compared exactly, and with parents the first match in iteration order wins.
   */
  public CotMember getMember(String name) {
    CotMember member = null;
    if(parse()) {
      if(parentsList == null) {
        member = getDeclaredMember(name);
      } else {
        MemberIterator iter = new MemberIterator(this, getAllParents(),
                                                 (memberClass == null) ? (memberClass = classForName("com.borland.jbuilder.cot.CotMember")) : memberClass);
        while(iter.hasNext()) {
          CotMember candidate = (CotMember)iter.next();
          if(name.equals(candidate.getName())) {
            member = candidate;
            break;
          }
        }
      }
    }
    return member;
  }

  public CotMember[] getMembers() {
    if(parse()) {
      if(parentsList == null) {
        return getDeclaredMembers();
      } else {
        MemberIterator iter = new MemberIterator(this, getAllParents(),
                                           (memberClass == null) ? (memberClass = classForName("com.borland.jbuilder.cot.CotMember")) : memberClass);
        return (CotMember[])iter.getArray();
      }
    }
    // Returns null, not an empty array, when parsing fails.
    return null;
  }

  public boolean isStruct() {
    return true;
  }

  public void removeParent(CotTypeIdentifier parent) {
    if(parentsList != null) {
      parentsList.removeIdentifier(parent);
      getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
    }
  }

  /**
   * Only an extensible struct accepts parents. A parent already listed under the given name,
   * either its full name or the name CotNames.getTypeName gives, is returned instead of being
   * added again.
   */
  public CotTypeIdentifier addParent(CotMarker marker, boolean after, String fqParentName) {
    CotTypeIdentifier iden = null;
    if(isExtensible()) {
      if(parse()) {
        setModified();
        CotTypeIdentifier[] parents = getParents();
        for(int i =0; i < parents.length; i++)
          if(parents[i].getName().equals(fqParentName) ||
             CotNames.getTypeName(parents[i].getName()).equals(fqParentName)) {
            iden = parents[i];
            return iden;
          }
        if(parentsList == null) {
          // Must insert the list element.
          int ind = 1 + elements.indexOf(nameNode);
          parentsList = new InheritanceSpec(this, false);
          elements.add(ind, parentsList);
          elements.add(ind, new SrcWhitespace(this, " "));
        }
        iden = parentsList.addIdentifier(marker, after, fqParentName);
        // The change event fires only when addIdentifier actually returned an identifier.
        if(iden != null)
          getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
      }
    }
    return iden;
  }

  public CotTypeIdentifier[] getParents() {
    return parentsList != null ? parentsList.getIdentifiers() : new CotTypeIdentifier[0];
  }

  public void setExtensible(boolean isExt) {
    if(parse())
      if(isExt && extensibleMarker == null) {
        extensibleMarker = new SrcToken(this, "extensible");
        // Inserted at the first non-whitespace index, which puts it before the struct keyword.
        insertElement(null, true, false, false, firstNonWhitespaceIndex(), 0, extensibleMarker);
        setModified();
        getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
      } else if(!isExt && extensibleMarker != null) {
        removeElementWithSeparator(extensibleMarker);
        extensibleMarker = null;
        setModified();
        getSrcFile().fire(CotFileEvent.TYPE_CHANGED, this);
      }
  }

  public boolean isExtensible() {
    return parse() && extensibleMarker != null;
  }

  /**
   * Looks in the declaring type, or in the file when there is none, and caches the first forward
   * declaration with the same name. When nothing matches, the cache is reset to null so that the
   * next call searches again.
   */
  public CotEStructFwdDecl getForwardDeclaration() {
    if(isExtensible()) {
      if(parse()) {
        if(forwardDecl == null) {
          SrcContainerElement scopeElement = (SrcContainerElement)getDeclaringType();
          if(scopeElement == null)
            scopeElement = getSrcFile();
          Iterator iter = new SrcChildIterator(scopeElement,
                                               (forwardDeclClass == null) ? (forwardDeclClass = classForName("com.borland.jbuilder.cot.CotEStructFwdDecl")) : forwardDeclClass);
          while(iter.hasNext()) {
            forwardDecl = (CotEStructFwdDecl)iter.next();
            if(getName().equals(forwardDecl.getName()))
              return forwardDecl;
          }
          forwardDecl = null;
        } else {
          return forwardDecl;
        }
      }
    }
    return null;
  }

  StructElement(SrcElement parent, String text) {
    // Builds "struct" plus the given text and braces indented to the parent's indent level, or
    // level 0 without a parent.
    super(parent, ("struct " + text + CotCodeGen.getIndentedBraces(parent == null ? 0 : parent.getIndentLevel())));
  }

  StructElement(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }
};
