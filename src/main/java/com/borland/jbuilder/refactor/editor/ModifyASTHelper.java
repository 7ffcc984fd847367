package com.borland.jbuilder.refactor.editor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.symtab.Basic;
import com.borland.jbuilder.java.SourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Renames identifiers: the source of an editor is attributed, each filter picks the identifier
 * nodes to change, and every picked name is replaced by the new name through the editor. A node
 * is changed once even when several filters pick it, and text that is not the expected name
 * (such as "super" standing for a constructor) is left alone.
 */
public class ModifyASTHelper {
  /** The ranges already changed, as {start, end} pairs. */
  private List ranges = new ArrayList();

  /**
   * Attributes the editor's own source and applies the filters to it.
   *
   * @return true if at least one change was added to the editor
   */
  public boolean attribute(AstFilter[] filters, SourceEditor editor, String newName) {
    return attribute(filters, editor, newName, null);
  }

  /**
   * Like attribute(filters, editor, newName), but the nodes are looked for in the given source
   * info when there is one. It must hold the same text as the editor's source; the symbols of
   * local variables belong to the attribution that made them.
   */
  public boolean attribute(AstFilter[] filters, SourceEditor editor, String newName, SourceInfo sourceInfo) {
    // A given source info takes the place of the editor's; with neither, nothing changes.
    SourceInfo info = sourceInfo != null ? sourceInfo : editor.getSourceInfo();
    if (info == null)
      return false;
    // Filters must run on attributed trees, since identifiers carry their symbols only after
    // attribution.
    info.attribute();
    boolean changed = false;
    for (int f = 0; f < filters.length; f++) {
      if (filters[f] == null)
        continue;
      AST[] asts = info.applyFilter(filters[f]);
      if (asts == null)
        continue;
      // A subclass sees all of one filter's nodes before any of them is changed.
      prepare(asts, info);
      for (int i = 0; i < asts.length; i++) {
        // Every node is tried even after a change, so all picked names get renamed.
        if (processAst(asts[i], info, editor, newName))
          changed = true;
      }
    }
    return changed;
  }

  /**
   * Called with all the nodes one filter picked, before they are processed.
   */
  protected void prepare(AST[] asts, SourceInfo info) {
  }

  /**
   * Replaces the name of an identifier node. Declarations are skipped: their names are separate
   * identifier nodes.
   */
  protected boolean processAst(AST ast, SourceInfo info, SourceEditor editor, String newName) {
    // Declarations are skipped; their names come as separate identifier nodes.
    if (!(ast instanceof IdRef) || ast instanceof Def)
      return false;
    IdRef idRef = (IdRef)ast;
    int[] range = findName(info.getBuffer(), idRef.pos, idRef.endpos, expectedName(idRef));
    if (range == null)
      return false;
    return modify(editor, range[0], range[1], newName);
  }

  /**
   * The text an identifier node stands on: a constructor's name is its class's simple name; "this"
   * and "super" calls are no names to change.
   */
  protected static String expectedName(IdRef idRef) {
    if (idRef.name == null)
      return null;
    // Compared by reference with the shared name symbols.
    if (idRef.name == Basic.thisS || idRef.name == Basic.superS)
      return null;
    if (idRef.name == Basic.initS) {
      if (idRef.obj == null || idRef.obj.owner == null || idRef.obj.owner.name == null)
        return null;
      String owner = idRef.obj.owner.name.toString();
      // Text after the last '$' is the simple name, e.g. "Outer$Inner" gives "Inner"; with no '$'
      // the index is -1 and the whole name is kept.
      return owner.substring(owner.lastIndexOf('$') + 1);
    }
    return idRef.name.toString();
  }

  /**
   * Finds the name in the buffer: at the node's start, else its last occurrence as a whole word
   * within the node.
   *
   * @return {start, end} or null
   */
  protected static int[] findName(char[] buffer, int pos, int endpos, String name) {
    if (name == null || buffer == null || pos < 0 || pos >= buffer.length)
      return null;
    if (isWordAt(buffer, pos, name))
      return new int[] {pos, pos + name.length()};
    // The search runs backward from the last start where the name still fits before endpos, and
    // pos itself was tried above. E.g. pos 10, endpos 30, a name of length 5: starts 25 down to
    // 11.
    int last = Math.min(endpos, buffer.length) - name.length();
    for (int i = last; i > pos; i--) {
      if (isWordAt(buffer, i, name))
        return new int[] {i, i + name.length()};
    }
    return null;
  }

  private static boolean isWordAt(char[] buffer, int start, String name) {
    int end = start + name.length();
    if (start < 0 || end > buffer.length)
      return false;
    for (int i = 0; i < name.length(); i++) {
      if (buffer[start + i] != name.charAt(i))
        return false;
    }
    // A match inside a longer identifier, like "count" in "counter", does not count.
    if (start > 0 && Character.isJavaIdentifierPart(buffer[start - 1]))
      return false;
    if (end < buffer.length && Character.isJavaIdentifierPart(buffer[end]))
      return false;
    return true;
  }

  /**
   * Adds the change unless it overlaps one made before.
   */
  protected boolean modify(SourceEditor editor, int start, int end, String text) {
    if (!claim(start, end))
      return false;
    editor.addModifyInfo(start, end, text);
    return true;
  }

  /**
   * Reserves a range; false when it overlaps a range reserved before.
   */
  protected boolean claim(int start, int end) {
    for (int i = 0; i < ranges.size(); i++) {
      int[] range = (int[])ranges.get(i);
      // Ranges are half-open. The equality test also refuses an identical empty range, which the
      // overlap test alone would let through.
      if (start < range[1] && range[0] < end || start == range[0] && end == range[1])
        return false;
    }
    ranges.add(new int[] {start, end});
    return true;
  }
}
