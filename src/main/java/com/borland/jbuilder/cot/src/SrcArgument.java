package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotOperation;
import com.borland.jbuilder.cot.CotPragma;
import com.borland.jbuilder.cot.CotTypeIdentifier;

//....................................................................
//. Argument of an operation
//....................................................................

class SrcArgument extends SrcContainerElement implements CotArgument {

  /**
   * modeToken, typeElement and nameElement hold the three parsed parts and are set by
   * elementParse.
   */
  SrcToken         modeToken;
  SrcTypeIdentifier typeElement;
  NameIdentifier   nameElement;

  int mode;		           // Mode of the argument: in, out, inout

  static final String[] MODE_NAMES = {"in", "out", "inout"};

//....................................................................
//. Parsing
//....................................................................

  // Maps a token type code to an index into MODE_NAMES
  private int modeFromCode(int code) {
    // Codes other than the three recognised argument modifiers give -1.
    switch (code) {
      case 33554446: return 0;
      case 33554447: return 2;
      case 33554451: return 1;
      default: return -1;
    }
  }

  /**
   * Clears the parsed parts first so that stale values from an earlier parse are not kept.
   */
  protected void elementParse() throws SrcParseException {
    mode = -1;
    typeElement = null;
    nameElement = null;
    advanceChar();
    tokenText = readNextToken();
    tokenType = tokenTypeOf(tokenText);
    // A missing mode keyword clears the mode and reports an error through expectCondition with a
    // false condition.
    if ((tokenType & MM_ARGMODIFIER) != 0) {
      mode = modeFromCode(tokenType);
      modeToken = new SrcToken(this, text, tokenStart, parsePos-1);
      elements.add(modeToken);
    } else {
      mode = -1;
      modeToken = null;
      expectCondition(false, ResStrings.getString(9));
    }

    tokenText = readNextToken();
    int start = tokenStart;
    // The type can span several tokens, so parseTypeTail returns its end offset.
    int end = parseTypeTail();
    typeElement = new SrcTypeIdentifier(this, text, start, end);

    elements.add(typeElement);

    // An empty token here means the text ended before a type was found.
    if (tokenText.equals("")) {
      mode = -1;
      modeToken = null;
      typeElement = null;
      expectCondition(false, ResStrings.getString(11));
    }

    tokenText = readNextToken();
    // Text that ends on a single character which cannot start an IDL identifier is reported as a
    // bad name.
    if ((curChar == -1) && (tokenText.length() == 1) &&
        !CotNames.isIDLIdentifierStart(tokenText.charAt(0))) {
      mode = -1;
      modeToken = null;
      typeElement = null;
      nameElement = null;
      expectCondition(false, ResStrings.getString(1));
    }
    nameElement = new NameIdentifier(this, text, tokenStart, parsePos-1);
    elements.add(nameElement);

    // An empty name, or any text left after the name, is an error, so the argument must end right
    // after its name.
    if (tokenText.equals("")) {
      mode = -1;
      modeToken = null;
      typeElement = null;
      nameElement = null;
      expectCondition(false, ResStrings.getString(10));
    } else
      if (curChar != -1) {
        mode = -1;
        modeToken = null;
        typeElement = null;
        nameElement = null;
        expectCondition(false, ResStrings.getString(1));
      }
  }

  public String getPragmaName() {
    // For example, argument "x" of operation "M::I::op" gives "M::I::op.x".
    return getDeclaringOperation().getScopedName() + "." + getName();
  }

  CotPragma addPragma(CotMarker location, boolean _out, String text) {
    CotOperation op = getDeclaringOperation();
    // The directive goes into the container that holds the declaring operation.
    return (CotPragma)((SrcContainerElement)((SrcElement)op).parent).addDirective(location, _out, text);
  }

//....................................................................
//. Interface CotArgument
//....................................................................

  public void setName(String name) {
    if (parse()) {
      // The include list is indexed before renaming so that renameHints can move IDL hints to the
      // new name.
      getSrcFile().getIncludeList().index();
      nameElement.setName(name);
      getSrcFile().getIncludeList().renameHints((CotHintContainer)this); // IDL hints
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, getDeclaringOperation());
    }
  }

  public String getName() {
    if (parse())
      return nameElement.getName();
    else
      return null;
  }

  public void setType(String name) {
    if (parse()) {
      typeElement.setName(name);
      // setModified is called here explicitly, while setMode relies on setText, which in
      // SrcElement also marks the element and its parents as modified.
      setModified();
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, getDeclaringOperation());
    }
  }

  public CotTypeIdentifier getType() {
    if (parse())
      return typeElement;
    else
      return null;
  }

  public void setMode(int mode) {
    // A mode outside 0..2 is ignored without any change or event.
    if (parse() && (mode >= 0) && (mode < MODE_NAMES.length)) {
      modeToken.setText(MODE_NAMES[mode]);
      this.mode = mode;
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, getDeclaringOperation());
    }
  }

  public int getMode() {
    if (parse())
      return mode;
    else
      return -1;
  }

//....................................................................
//. Other Public
//....................................................................

  public CotOperation getDeclaringOperation() {
    // This walks past any non-operation parents and gives null when no enclosing operation exists.
    for (SrcElement cur = parent; cur != null; cur = cur.parent) {
      if (cur instanceof CotOperation)
        return (CotOperation)cur;
    }
    return null;
  }

//....................................................................
//. Constructors
//....................................................................

  SrcArgument(SrcElement parent, String modeText, String typeText, String name) {
    // Builds the source text by joining mode, type and name with single spaces, for example "in
    // long count".
    super(parent, modeText + " " + typeText + " " + name);
  }

  SrcArgument(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

}
