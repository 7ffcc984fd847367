package com.borland.jbuilder.refactor.editor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.symtab.Obj;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.PositionFilter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.refactor.Util;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextView;

import java.awt.event.ActionEvent;

/**
 * The symbol under the caret of an editor, as the compiler resolves it. The editor's context menu
 * moves the caret to the clicked point first, so the shared POPUP_EditorPosition describes the
 * symbol the menu was opened on. actionPerformed records the editor of an action event; the
 * accessors then describe that editor.
 */
public class EditorPosition {
  /**
   * Shared by every menu action. The methods that touch the cache are synchronized for that
   * reason.
   */
  public static final EditorPosition POPUP_EditorPosition = new EditorPosition();

  private EditorPane editor;
  private Obj obj;
  private boolean requiresCompiling;
  private boolean errors;

  // The last text attributed, with its source info, and the last caret looked up in it.
  private EditorPane cachedEditor;
  private String cachedText;
  private SourceInfo cachedInfo;
  private int cachedCaret = -1;
  private Obj cachedObj;

  /**
   * The editor an action event is meant for: the editor of a text view whose context menu fired
   * it, the editor itself for a key binding, else the focused editor.
   */
  public EditorPane getEditorPane(ActionEvent e) {
    Object source = e != null ? e.getSource() : null;
    // TextView is checked first, because a context-menu event comes from the view, not the editor.
    if (source instanceof TextView)
      return ((TextView)source).getEditor();
    if (source instanceof EditorPane)
      return (EditorPane)source;
    return EditorAction.getFocusedEditor();
  }

  /**
   * Records the editor of the event and resolves the symbol under its caret.
   */
  public synchronized void actionPerformed(ActionEvent e) {
    editor = getEditorPane(e);
    // The action works on a fresh attribution, made with the compiler set up as it is now.
    cachedText = null;
    obj = findSelectedObj(editor);
    FileNode node = editor != null ? NodeViewMap.getNode(editor) : null;
    requiresCompiling = !isCompiled(node);
    // This is read after findSelectedObj, which sets the cache that getSourceInfo depends on.
    // Having no source info, as with a non-Java file, counts as errors.
    errors = getSourceInfo() == null || getSourceInfo().hasErrors();
  }

  public boolean requiresCompiling() {
    return requiresCompiling;
  }

  public boolean hasErrors() {
    return errors;
  }

  public Obj getObj() {
    return obj;
  }

  public EditorPane getEditorPane() {
    return editor;
  }

  /**
   * The attributed source info of the editor's text; the symbols of local variables belong to it.
   */
  public SourceInfo getSourceInfo() {
    // findSelectedObj can return before caching, which leaves the cache on another editor whose
    // info doesn't describe this one.
    return cachedEditor == editor ? cachedInfo : null;
  }

  /**
   * Every class of the node's source must have its class file, so the repository knows them.
   */
  private static boolean isCompiled(FileNode node) {
    if (!(node instanceof JavaFileNode) || !(node.getProject() instanceof JBProject))
      return false;
    Repository repository = ((JBProject)node.getProject()).getRepository();
    // A source the repository doesn't know counts as not compiled.
    if (repository == null || repository.getSourceEntry(node.getUrl()) == null)
      return false;
    return Util.doesClassFileExist(node, repository);
  }

  /**
   * The symbol of the innermost identifier under the caret, or null when there is none. The source is
   * parsed and attributed again only when the editor's text changed since the last call.
   */
  public synchronized Obj findSelectedObj(EditorPane editor) {
    if (editor == null)
      return null;
    FileNode node = NodeViewMap.getNode(editor);
    if (!(node instanceof JavaFileNode) || !(node.getProject() instanceof JBProject))
      return null;
    String text = editor.getText();
    int caret = editor.getCaretPosition();
    if (editor != cachedEditor || cachedText == null || !cachedText.equals(text)) {
      JBProject project = (JBProject)node.getProject();
      Util.setupCompilerManager(project);
      SourceInfo info = null;
      try {
        // The source is read through the file's buffer, which holds the editor's text, and keeps
        // the file's name for the compiler's checks.
        SourceEntry entry = project.getRepository().getSourceEntry(node.getUrl());
        info = entry != null ? entry.getSourceInfo() : new SourceInfo(node.getUrl());
        if (info != null)
          info.attribute();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // Nothing is cached when no info could be made, so the next call tries again.
      if (info == null)
        return null;
      cachedEditor = editor;
      cachedText = text;
      cachedInfo = info;
      // The old caret offset belongs to the old info, so it must be looked up again.
      cachedCaret = -1;
    }
    // The same text with the same caret reuses the last symbol without a lookup.
    if (caret != cachedCaret) {
      cachedCaret = caret;
      // Line and column carry the caret over, as the buffer may end its lines differently.
      int line = editor.getLineNumber(caret);
      int column = editor.getColumnNumber(caret);
      cachedObj = lookupObj(cachedInfo, bufferOffset(cachedInfo.getBuffer(), line, column));
    }
    return cachedObj;
  }

  /**
   * The offset in the buffer of a line and column, both counted from 1.
   */
  private static int bufferOffset(char[] buffer, int line, int column) {
    int offset = 0;
    for (int l = 1; l < line && offset < buffer.length; offset++) {
      if (buffer[offset] == '\n' || buffer[offset] == '\r' && (offset + 1 >= buffer.length || buffer[offset + 1] != '\n'))
        l++;
    }
    // A column past the end is clamped to the buffer's length.
    return Math.min(offset + column - 1, buffer.length);
  }

  private static Obj lookupObj(SourceInfo info, int caret) {
    AST[] asts = info.applyFilter(new PositionFilter(caret));
    if (asts == null)
      return null;
    IdRef best = null;
    for (int i = 0; i < asts.length; i++) {
      // Declarations span their whole body; their names are separate identifiers.
      if (!(asts[i] instanceof IdRef) || asts[i] instanceof Def)
        continue;
      IdRef idRef = (IdRef)asts[i];
      if (idRef.obj == null)
        continue;
      // The narrowest identifier wins. On a tie, the one listed first stays.
      if (best == null || idRef.endpos - idRef.pos < best.endpos - best.pos)
        best = idRef;
    }
    return best != null ? best.obj : null;
  }
}
