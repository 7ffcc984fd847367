package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotInterfaceDef;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;

import java.util.Iterator;

/**
 * Interface definition parsed from source. Renames and file positions are passed to a same-named
 * forward declaration in the same parent when one exists.
 */
class SrcInterfaceDecl extends SrcContainerDecl implements CotInterfaceDef {

  /**
   * Loaded on first use in getForwardDeclaration and reused after that.
   */
  static Class fwdDeclClass;
  /**
   * A missing class surfaces as NoClassDefFoundError, an Error, so callers need no
   * checked-exception handling.
   */
  static Class classForName(String class_name){
    try {
      return Class.forName(class_name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  CotInterfaceFwdDecl forwardDeclaration;

  /**
   * Constructs an interface definition.
   * @param parent the parent of the element.
   * @param scoped_name the scoped identifier for the interface in standard CORBA
   * format with the resolution scope operators ("::")
   */
  SrcInterfaceDecl(SrcElement parent, String scoped_name) {
    // The new text is "interface <name>" followed by braces indented to the parent's level. With
    // no parent the indent level is 0.
    super(parent, "interface " + scoped_name + CotCodeGen.getIndentedBraces((parent == null) ? 0 : parent.getIndentLevel()));
  }

  SrcInterfaceDecl(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

  /**
   * Reads an optional leading token kept as abstractToken, then the interface keyword, the name,
   * an optional inheritance list, the braced body and an optional trailing semicolon.
   */
  protected void elementParse() throws SrcParseException {
    SrcToken token;              // Temporary token
    SrcBody body;               // Temporary body

    advanceChar();          // Make sure current position is valid
    tokenText = readTokenStored(true);      // Check for abstract
    tokenType = tokenTypeOf(tokenText);    // Set current token type
    if (tokenType == M_ABSTRACT) {
      abstractToken = new SrcToken(this, text, tokenStart, parsePos - 1);
      elements.add(abstractToken);
      tokenText = readTokenStored(true); // Try for interface keyword
    }
    expectKeyword("interface");
    token = new SrcToken(this, text, tokenStart, parsePos - 1);
    add(token);
    tokenText = readTokenStored(true);     // Need interface name
    nameNode = new NameIdentifier(this, text, tokenStart, parsePos - 1);
    elements.add(nameNode);
    tokenText = readTokenStored(true);     // Check for inheritance specification
    tokenType = tokenTypeOf(tokenText);
    // An inheritance list is read only when the token after the name has this type. It spans from
    // its first token to the end of the last identifier of a comma-separated run, so "A, B, C"
    // gives one InheritanceSpec covering all three.
    if (tokenType == M_COLON) {
      int start = tokenStart;
      // Read first parent identifier
      peekToken();
      int end = parsePos - 1;
      // Read list of parent identifiers (identifier-list)
      tokenText = peekToken();  // check for ", <identifier>" delimiter
      while (tokenText.equals(",")) {
        peekToken();
        end = parsePos - 1;
        tokenText = peekToken();
      }
      // Make a parent list based on start and end
      super.parentList = new InheritanceSpec(this, text, start, end, false);
      elements.add(super.parentList);
      // the whitespace between the list and the body, which the peeks did not keep
      if (end < tokenStart)
        elements.add(new SrcWhitespace(this, text, end, tokenStart));
    }
    // The body runs from the current token through the matching closing brace.
    int start = tokenStart;
    skipBalanced('}', true);
    body = new SrcBody(this, text, start, parsePos - 1);
    super.body2 = body;
    elements.add(body);
    tokenText = readNextToken();
    // An empty token means the text ended after the body, so the semicolon is required only when
    // something follows.
    if (!tokenText.equals("")) expectKeyword(";");
  }

  // CotInterfaceDef implementation

  public CotInterfaceFwdDecl getForwardDeclaration() {
    // Returns the cached declaration if set. Otherwise it scans the parent's CotInterfaceFwdDecl
    // children for one with this name, and returns null when parsing fails or none matches.
    if (parse()) {
      if (forwardDeclaration != null) return forwardDeclaration;
      Iterator iter = new SrcChildIterator((SrcContainerElement) parent, (fwdDeclClass != null) ? fwdDeclClass : (fwdDeclClass = classForName("com.borland.jbuilder.cot.CotInterfaceFwdDecl")));
      while (iter.hasNext()) {
        forwardDeclaration = (CotInterfaceFwdDecl) iter.next();
        if (getName().equals(forwardDeclaration.getName())) return forwardDeclaration;
      }
      // Cleared so a search with no match leaves nothing cached.
      forwardDeclaration = null;
    }
    return null;
  }

  public boolean isForwardDeclaration() {
    return false;
  }

  public void setName(String name) {
    // The lookup matches by name, so it must run before super.setName changes this element's name.
    if (getForwardDeclaration() != null) {
      forwardDeclaration.setName(name);
    }
    super.setName(name);
  }

  public CotFilePosition getFilePosition() {
    // When a forward declaration exists, its position is reported instead of this definition's.
    if (getForwardDeclaration() != null) {
      return forwardDeclaration.getFilePosition();
    } else {
      return super.getFilePosition();
    }
  }

  // Src implementation of common corba types

  public boolean isInterface() {
    return true;
  }
}
