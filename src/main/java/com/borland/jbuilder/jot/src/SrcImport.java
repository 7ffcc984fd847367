/*
 * Source node for one import declaration. The imported name lives in a single type-reference
 * child. Getters split that child's text into a package and a short class name. Setters call
 * scanText, rewrite the child and then mark the node modified. Text given to the first constructor
 * is wrapped into a full import statement and parsed as a compilation unit, from which the import
 * node is taken.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Import;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParseException;

class SrcImport extends SourceNode implements JotImport {

  Import importAst;
  IdentifierNode nameRef;

  SrcImport(SrcSimpleElement source, String text) {
    // For example, java.util.List becomes "import java.util.List;", so parse can read it as a
    // compilation unit.
    super(24, source, "import " + text + ";");
  }

  SrcImport(SrcSimpleElement source, AST ast) {
    super(24, source, source.chars, ast);
    importAst = (Import) ast;
  }

  void buildChildren() throws JotParseException {
    nameRef = new SrcTypeRef(this, importAst.pid);
    add(nameRef);
  }

  void parse(JotParser parser) throws JotParseException {
    ASTS ast = parser.compilationUnit();
    // The child tagged 26 is taken as the import; if there is none, parsing fails.
    importAst = (Import) SrcSimpleElement.findChildByTag(ast, 26);
    if (importAst == null)
      throw new JotParseException("SrcImport");
  }

  public boolean refersTo(String fullClassName) {
    if (ensureParsed()) {
      String pkg = JotNames.getPackageFromFullClassName(nameRef.getText());
      String cls = JotNames.getShortClassName(nameRef.getText());

      String fullClassNamePkg = JotNames.getPackageFromFullClassName(fullClassName);
      String fullClassNameCls = JotNames.getShortClassName(fullClassName);

      // Packages must match exactly, and a * on either side matches any class; for example, import
      // p.* refers to p.Q but not to r.Q.
      return pkg.equals(fullClassNamePkg) &&
        (cls.equals("*")
        || cls.equals(fullClassNameCls)
        || fullClassNameCls.equals("*"));
    }
    return false;
  }

  public void setClassName(String name) {
    if (ensureParsed()) {
      scanText();
      // Keeps the current package; for example, package p and name R give p.R.
      nameRef.setName(getPackage() + "." + name);
      markModified();
    }
  }

  public String getClassName() {
    return (ensureParsed()?
      JotNames.getShortClassName(nameRef.getText()) : null);
  }

  public void setPackage(String pkg) {
    if (ensureParsed()) {
      scanText();
      // Keeps the current short class name; for example, C under package q gives q.C.
      nameRef.setName(pkg + "." + getClassName());
      markModified();
    }
  }

  public String getPackage() {
    return (ensureParsed()?
      JotNames.getPackageFromFullClassName(nameRef.getText()) : null);
  }

  public void setName(String fullClassName) {
  	if (ensureParsed()) {
  	  scanText();
  	  nameRef.setName(fullClassName);
  	  markModified();
  	}
  }

  public String getName() {
    return (ensureParsed()? nameRef.getText() : null);
  }
}
