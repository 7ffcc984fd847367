package com.borland.jbuilder.refactor.editor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Package;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.symtab.Name;
import com.borland.jbuilder.java.SourceInfo;

/**
 * Renames a package: in package clauses, imports and qualified names the old package name, or the
 * old name as the prefix of a subpackage, is replaced by the new name.
 */
public class PackageASTHelper extends ModifyASTHelper {
  private String oldPackageName;

  protected boolean processAst(AST ast, SourceInfo info, SourceEditor editor, String newName) {
    IdRef name;
    if (ast instanceof Import)
      name = ((Import)ast).pid;
    else if (ast instanceof Package)
      name = ((Package)ast).pid;
    else if (ast instanceof IdRef && !(ast instanceof Def))
      name = (IdRef)ast;
    else
      return false;
    if (name == null)
      return false;
    Name fullName = name.fullName();
    if (fullName == null)
      return false;
    String text = fullName.toString();
    // The trailing dot keeps "com.foo" from matching "com.foobar".
    if (!text.equals(oldPackageName) && !text.startsWith(oldPackageName + "."))
      return false;
    // Only the old prefix is replaced, e.g. old "a.b", new "x": "a.b.C" becomes "x.C".
    int start = leftmostPos(name);
    // A name written shorter than its full name does not hold the old package name at its start
    // and is left alone.
    if (!textAt(info.getBuffer(), start, oldPackageName))
      return false;
    return modify(editor, start, start + oldPackageName.length(), newName);
  }

  /**
   * The start of a qualified name: the position of its first identifier.
   */
  private static int leftmostPos(AST name) {
    // A Select's struc is its qualifier, so following it reaches the first identifier.
    while (name instanceof Select)
      name = ((Select)name).struc;
    return name.pos;
  }

  /**
   * True when the buffer holds the dotted name at start, not followed by more of an identifier.
   */
  private static boolean textAt(char[] buffer, int start, String text) {
    int end = start + text.length();
    if (buffer == null || start < 0 || end > buffer.length)
      return false;
    for (int i = 0; i < text.length(); i++) {
      if (buffer[start + i] != text.charAt(i))
        return false;
    }
    // The dot after a package prefix is no identifier part, so "a.b" matches at the start of
    // "a.b.C", not of "a.bc".
    return end == buffer.length || !Character.isJavaIdentifierPart(buffer[end]);
  }

  public PackageASTHelper(String oldPackageName) {
    this.oldPackageName = oldPackageName;
  }
}
