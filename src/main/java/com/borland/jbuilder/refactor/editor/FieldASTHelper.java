package com.borland.jbuilder.refactor.editor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Renames a field by name. Besides the field's identifiers, the filter (a FieldRenameFilter) picks
 * the methods that already declare a local of the new name; inside them a plain reference to the
 * field would then name the local, so it is qualified with "this." (or its class, when the field
 * is static) as it is renamed.
 */
public class FieldASTHelper extends ModifyASTHelper {
  /** Spans of the methods declaring the new name, as {pos, endpos} pairs. */
  private List conflicts = new ArrayList();

  /**
   * Spans add up over every filter this helper runs, so a method found by an earlier filter still
   * counts for the identifiers of a later one.
   */
  protected void prepare(AST[] asts, SourceInfo info) {
    for (int i = 0; i < asts.length; i++) {
      if (asts[i] instanceof FunDef)
        conflicts.add(new int[] {asts[i].pos, asts[i].endpos});
    }
  }

  private boolean inConflict(int pos) {
    for (int i = 0; i < conflicts.size(); i++) {
      int[] span = (int[])conflicts.get(i);
      // Both ends are inclusive, so an identifier starting exactly at a method's endpos still
      // counts as inside it.
      if (pos >= span[0] && pos <= span[1])
        return true;
    }
    return false;
  }

  protected boolean processAst(AST ast, SourceInfo info, SourceEditor editor, String newName) {
    // Only plain Ident nodes inside such a method get a prefix; all other nodes are renamed as
    // usual.
    if (!(ast instanceof Ident) || !inConflict(ast.pos))
      return super.processAst(ast, info, editor, newName);
    IdRef ident = (IdRef)ast;
    int[] range = findName(info.getBuffer(), ident.pos, ident.endpos, expectedName(ident));
    // If the name was already changed through another filter, neither the prefix nor the new name
    // is added.
    if (range == null || !claim(range[0], range[1]))
      return false;
    String prefix = "this.";
    // Modifier bit 8 is the static flag of the class file access flags, so static fields are
    // qualified by their class.
    if (ident.obj != null && (ident.obj.modifiers() & 8) != 0 && ident.obj.owner != null)
      prefix = ident.obj.owner.fullName().toString() + '.';
    // The prefix goes in before the name, and both edits start at range[0].
    editor.addInsertInfo(range[0], prefix, Strings.format(EditorMessages.getMessage(EditorMessages.FIELD_PREFIX_MESSAGE), prefix));
    editor.addModifyInfo(range[0], range[1], newName);
    return true;
  }
}
