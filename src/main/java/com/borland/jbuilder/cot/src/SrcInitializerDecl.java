/*
 * Parses and edits a valuetype factory declaration of the form factory name(args);. Parsing builds
 * a NameIdentifier and an ArgumentList covering the parentheses. Argument operations delegate to
 * that list and fire MEMBER_CHANGED when something changes. Version and repository id live in a
 * RepositoryInfo, and changes to them fire MISC_CHANGED. The declaration has no type: setType does
 * nothing and getType returns null. The in-memory constructor builds the text factory name() so it
 * can be parsed like file text.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotFileEvent;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInitializerDef;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotScoped;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;

/**
 * Represents a factory initializer declaration in a valuetype
 */
class SrcInitializerDecl extends MemberDef implements CotInitializerDef {
	
  /**
   * The RepositoryInfo is created once the superclass constructor has returned, using the include
   * list of this element's source file.
   */
  RepositoryInfo idInfo = new RepositoryInfo(this, getSrcFile().getIncludeList());
  SrcToken factoryNameNode;
  SrcToken bodyNode;
  ArgumentList argumentList;

  protected void elementParse() throws SrcParseException{
    // Clearing these first keeps a re-parse from leaving stale nodes in place.
    nameElement = null;
    argumentList = null;

    advanceChar();
    tokenText = readNextToken();
    expectKeyword("factory");

    tokenText = readNextToken();
    add(nameElement = new NameIdentifier(this, text, tokenStart, parsePos - 1));

    tokenText = readNextToken();
    expectKeyword("(");
    int startPos = tokenStart;
    // skipBalanced consumes up to the matching ')', so the ArgumentList span includes both
    // parentheses.
    skipBalanced(')', true);
    argumentList = new ArgumentList(this, text, startPos, parsePos - 1);
    add(argumentList);

    // A semicolon is needed only when input remains. Text ending at ')', as the in-memory
    // constructor produces, is accepted.
    if (curChar != -1) {
      expectKeyword(";");
    }
  }

  //////////////////////////
  ///  CotInitializer Impl
  /////////////////////////

  public void removeArgument(CotArgument arg) {
    if (parse() && argumentList != null) {
      argumentList.removeArgument(arg);
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
    }
  }

  public CotArgument addArgument(CotMarker marker, boolean preserveWhiteSpace, String type, String name) {
    if (parse() && argumentList != null) {
      // Arguments added here always get the direction in.
      CotArgument arg = argumentList.addArgument(marker, preserveWhiteSpace, "in", type, name);
      // The event fires only when an argument was actually added.
      if (arg != null) getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
      return arg;
    } else {
      return null;
    }
  }

  public void setArgumentText(String text) {
    if (parse() && argumentList != null) {
      // The new list replaces the old list at its index so the declaration keeps its element
      // order.
      int index = elements.indexOf(argumentList);
      // The text parameter hides the field of the same name, so the new list is parsed from the
      // supplied argument text.
      argumentList = new ArgumentList(this, text);
      elements.set(index, argumentList);
      // The declaration is flagged modified because its argument list was swapped.
      setModified();
      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
    }
  }

  public CotArgument getArgument(String name) {
    if (parse() && argumentList != null) {
      return argumentList.findArgument(name);
    }
    return null;
  }

  public CotArgument getFirstArgument() {
    if (parse() && argumentList != null) {
      return argumentList.getFirstArgument();
    }
    return null;
  }

  public CotArgument[] getArguments() {
    if (parse() && argumentList != null) {
      return argumentList.getArguments();
    } else {
      // Failure and a missing list both give an empty array, never null.
      return new CotArgument[0];
    }
  }

  public CotType[] getArgumentTypes() {
    if (parse() && argumentList != null) {
      CotArgument[] args = argumentList.getArguments();
      int len = args.length;
      CotType[] types = new CotType[len];
      for (int i = 0; i < len; i++) {
        // Each argument's type identifier is resolved to its CotType, keeping the argument order.
        types[i] = args[i].getType().getCotType();
      }
      return types;
    } else {
      return new CotType[0];
    }
  }

  ///////////////////
  ///  CotInitializerDef Impl
  //////////////////

  // This member cannot be retyped.
  public void setType(String type) {
  }

  public CotTypeIdentifier getType() {
    return null;
  }


  //////////////////////////
  /// CotScoped Impl
  //////////////////////////

  public void setVersion(String version) {
    if (parse()) {
      idInfo.setVersion(version);
      getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
    }
  }

  public String getVersion() {
    if (parse()) {
      return idInfo.getVersion();
    } else {
      return null;
    }
  }

  public void setRepositoryId(String id) {
    if (parse()) {
      idInfo.setRepositoryId(id);
      getSrcFile().fire(CotFileEvent.MISC_CHANGED, this);
    }
  }

  public String getRepositoryId() {
    if (parse()) {
      return idInfo.getRepositoryId();
    } else {
      return null;
    }
  }

  public String getScopedName() {
    String scope;
    if (parse()) {
      // The scoped name is built from the nearest declaring type's scoped name plus this name.
      // Without a declaring type the result is null.
      CotScoped parent = getDeclaringType();
      if (parent != null) {
        scope = parent.getScopedName();
        return CotNames.appendType(scope, getName());
      }
    }
    return null;
  }

  public String getPragmaName() {
    return getScopedName();
  }

  public void setName(String name) {
    if (parse()) {
      // The hint cache is invalidated before the rename. Afterwards it is updated for this
      // declaration and for each argument.
      getSrcFile().getHintCache().invalidate();
      nameElement.setName(name);
      getSrcFile().getHintCache().update((CotHintContainer) this);
      CotArgument[] array = getArguments();
      int len = array.length;
      for (int i = 0; i < len; i++) getSrcFile().getHintCache().update((CotHintContainer) array[i]);

      getSrcFile().fire(CotFileEvent.MEMBER_CHANGED, this);
    }
  }

  SrcInitializerDecl(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

  SrcInitializerDecl(SrcElement parent, String scoped_name) {
    super(parent, "factory " + scoped_name + "()");
  }
}
