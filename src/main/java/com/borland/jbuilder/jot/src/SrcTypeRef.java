/*
 * Identifier node that names a type and resolves it through its file. getJotClass tries a compiled
 * class, then a class source, and caches the result, while equality and hashing go by name.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotType;

class SrcTypeRef extends IdentifierNode implements JotType {

  private JotClass resolvedClass;

  SrcTypeRef(String text, SrcFile sf) {
    // This form has no parent element, so the file used for lookups is set directly.
    super(null, text);
    sourceFile = sf;
  }

  SrcTypeRef(SrcSimpleElement source, String text) {
    super(source, text);
    tag = J_ClassIdentifier;
  }

  SrcTypeRef(SrcSimpleElement source, AST ast) {
    super(source, ast);
    tag = J_ClassIdentifier;
  }

  public int hashCode() {
    return getName().hashCode();
  }

  /**
   * Equal to any JotType with the same non-null name, whatever class implements it.
   */
  public boolean equals(Object object) {
    if (object instanceof JotType) {
      String name = getName();
      return name != null && name.equals(((JotType)object).getName());
    }
    return false;
  }

  public String toString() {
    return getText();
  }

  public JotClassSource getJotClassSource() {
    return getFile().findClassSource(getText());
  }

  public JotClass getJotClass() {
    // Only a successful lookup is cached; a null result is looked up again on the next call.
    if (resolvedClass == null) {
      // Before giving up, check to see if the source node has been
      // associated w. a compiled class implementation.
      SrcFile srcFile = getFile();
      String text = getText();

      resolvedClass = srcFile.findClass(text);

      if (resolvedClass == null) {
        resolvedClass = srcFile.findClassSource(text);
      }
    }
    return resolvedClass;
  }

  public String getFullName() {
    // Uses the resolved class's name if a lookup has already succeeded; otherwise the file
    // qualifies the text.
    return
      resolvedClass != null? resolvedClass.getName() : getFile().getFullClassName(
        getText());
  }
}
