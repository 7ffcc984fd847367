/*
 * Source element for a 'package' declaration whose only child is an IdentifierNode for the dotted
 * name. A node made from text parses it by finding the package node in the parsed compilation
 * unit, failing with a JotParseException when there is none; a node made from a tree node uses
 * that node directly.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotPackage;
import com.borland.jbuilder.jot.JotParseException;

class PackageDecl extends SourceNode implements JotPackage {

  com.borland.compiler.frontend.Package packageRef;
  IdentifierNode nameNode;

  void buildChildren() throws JotParseException {
    nameNode = new IdentifierNode(this, packageRef.pid);
    add(nameNode);
  }

  void parse(JotParser parser) throws JotParseException {
    packageRef = (com.borland.compiler.frontend.Package)
        SrcSimpleElement.findChildByTag(parser.compilationUnit(), 25);
    if (packageRef == null)
      throw new JotParseException("SrcPackage");
  }

  public void setName(String text) {
    if (ensureParsed()) {
      scanText();
      nameNode.setName(text);
    }
  }

  public String getName() {
    if (ensureParsed()) {
      return nameNode.getName();
    }
    return null;
  }

  /**
   * Wraps the name as 'package name;' so the text parses as a whole declaration.
   */
  PackageDecl(SrcSimpleElement parent, String text) {
    super(35, parent,
          "package " + text + ";");
  }

  PackageDecl(SrcSimpleElement parent, AST pkg) {
    super(35, parent, parent.chars, pkg);
    packageRef = (com.borland.compiler.frontend.Package)pkg;
  }
}
