package com.borland.jbuilder.refactor.imports;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.symtab.ClassObj;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.refactor.Util;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.repository.PackageEntry;
import com.borland.jbuilder.repository.Repository;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;

/**
 * Optimize Imports: rewrites the import section of the Java file in the editor so that it imports
 * exactly the classes its code names, grouped and ordered by the project's package prefixes. A
 * package is imported as a whole once as many of its classes are used as the project's threshold
 * says, unless the project always imports classes. The file must compile apart from its imports.
 * Comments inside the import section are lost.
 */
public class OptimizeImportsEditorAction extends EditorAction {
  public static final OptimizeImportsEditorAction EDITOR_ACTION_optimizeImports = new OptimizeImportsEditorAction();

  public void actionPerformed(ActionEvent e) {
    EditorPane pane = getEditorTarget(e);
    if (pane == null)
      return;
    Node node = NodeViewMap.getNode(pane);
    // Only an editable Java file can be changed; anything else just beeps.
    if (!(node instanceof JavaFileNode) || !pane.isEditable()) {
      pane.getToolkit().beep();
      return;
    }
    JBProject project = (JBProject)node.getProject();
    SourceEntry entry = project.getRepository().getSourceEntry(((JavaFileNode)node).getUrl());
    // Without a repository entry the file cannot be attributed, which is reported like a compile
    // error.
    if (entry == null) {
      showCompileError(pane);
      return;
    }
    boolean undoOpened = false;
    try {
      Util.setupCompilerManager(project);
      SourceEditor editor = new SourceEditor(project, entry, false);
      SourceInfo info = editor.getSourceInfo();
      AST[] imports = info != null ? info.findAll(26) : null;
      // A parse error stops here, before anything is changed.
      if (imports == null || info.hasErrors()) {
        showCompileError(pane);
        return;
      }
      int importEnd = ImportUtil.getImportEndPos(info);
      // Errors in the import section itself do not count: those imports are being replaced.
      info.setLog(new ImportLog(importEnd));
      // Attribution runs again with the new log, so that only errors after the import section
      // count.
      info.attribute();
      if (info.hasErrors()) {
        showCompileError(pane);
        return;
      }
      String text = buildImportSection(project, info, importEnd);
      // Existing imports are replaced as one span from the first import's start to the last one's
      // end, including any text between them.
      if (imports.length > 0) {
        int start = imports[0].pos;
        int end = imports[imports.length - 1].endpos;
        // Unchanged imports make no edit and open no undo group.
        if (text.equals(new String(info.getBuffer(), start, end - start)))
          return;
        if (text.length() == 0)
          editor.addDeleteInfo(start, end);
        else
          editor.addModifyInfo(start, end, text);
      }
      else {
        if (text.length() == 0)
          return;
        AST[] packages = info.findAll(25);
        // With no imports, the new section goes after the package clause with a blank line
        // between, else at the top of the file.
        if (packages.length > 0)
          editor.addInsertInfo(packages[0].endpos, "\n\n" + text, "");
        else
          editor.addInsertInfo(0, text + "\n\n", "");
      }
      // The undo group opens just before editing, and finally closes it only when it was opened,
      // so an early return leaves none open.
      pane.startUndoGroup();
      undoOpened = true;
      editor.editSource();
    }
    catch (Exception ex) {
      // Errors are only printed; if editSource was not reached, the buffer is unchanged.
      ex.printStackTrace();
    }
    finally {
      if (undoOpened)
        pane.endUndoGroup();
    }
  }

  private static void showCompileError(EditorPane pane) {
    Util.showError(pane, ResourceStrings.getString(37), ResourceStrings.getString(36));
  }

  /**
   * The new import statements, one a line, without a newline after the last.
   */
  static String buildImportSection(JBProject project, SourceInfo info, int importEnd) throws IOException {
    // The unnamed package is held as "", which no package name of a used class equals.
    String filePackage = info.getPackage() != null ? info.getPackage() : "";
    List oldImports = Arrays.asList(info.getImports());
    // A TreeMap keeps the packages sorted by name.
    Map managers = new TreeMap();
    // Every class named in the code, as {package, name relative to the package}.
    List used = new ArrayList();
    for (Iterator i = ImportUtil.getClassObjs(info, importEnd).iterator(); i.hasNext();) {
      ClassObj obj = (ClassObj)i.next();
      if (obj == null || obj.flatname == null)
        continue;
      // E.g. "java.util.Map$Entry" gives package "java.util" and class "Map$Entry", written as
      // "Map.Entry".
      String flat = obj.flatName().toString();
      int dot = flat.lastIndexOf('.');
      // Classes of the unnamed package cannot be imported.
      if (dot < 0)
        continue;
      String packageName = flat.substring(0, dot);
      String className = flat.substring(dot + 1);
      if (className.indexOf('$') >= 0) {
        // A nested class named alone is reached through its outer or a super class, unless the
        // file imported it by name.
        className = className.replace('$', '.');
        if (!oldImports.contains(packageName + "." + className))
          continue;
      }
      used.add(new String[] {packageName, className});
      // Classes of java.lang and of the file's own package need no import, but stay in used for
      // the clash check below.
      if (packageName.equals("java.lang") || packageName.equals(filePackage))
        continue;
      getManager(managers, packageName).addClassName(className);
    }

    int threshold = ImportPropertyGroup.getPackageThreshold(project);
    boolean onlyClasses = ImportPropertyGroup.onlyImportClasses(project);
    List packageImports = new ArrayList();
    for (Iterator i = managers.values().iterator(); i.hasNext();) {
      PackageManager manager = (PackageManager)i.next();
      // A threshold of 0 or less turns package imports off. With threshold 3, a package with 3
      // classes used is imported as "package.*".
      if (!onlyClasses && threshold > 0 && manager.getClassCount() >= threshold) {
        manager.setPackageImport(true);
        packageImports.add(manager);
      }
    }

    // A class named alike in a package imported as a whole and in java.lang or another package
    // imported as a whole would be ambiguous, so the class used is imported by name.
    Repository repository = project.getRepository();
    for (Iterator p = packageImports.iterator(); p.hasNext();) {
      PackageManager manager = (PackageManager)p.next();
      PackageEntry packageEntry = repository.getPackageEntry(manager.getPackageName());
      if (packageEntry == null)
        continue;
      for (Iterator u = used.iterator(); u.hasNext();) {
        String[] use = (String[])u.next();
        if (use[0].equals(manager.getPackageName()) || use[0].equals(filePackage))
          continue;
        // For a nested name like "Map.Entry", the outer "Map" is the name the package import could
        // make ambiguous.
        String shortName = use[1].indexOf('.') >= 0 ? use[1].substring(0, use[1].indexOf('.')) : use[1];
        if (!ImportUtil.doesPackageContainClass(packageEntry, shortName))
          continue;
        PackageManager owner = (PackageManager)managers.get(use[0]);
        // java.lang got no manager above, so one is made here so that a clashing java.lang class
        // can be imported by name.
        if (owner == null && use[0].equals("java.lang"))
          owner = getManager(managers, use[0]);
        // A class imported singly already takes precedence over package imports, so only classes
        // of packages imported whole, or of java.lang, get an explicit import.
        if (owner != null && (owner.isPackageImport() || use[0].equals("java.lang")))
          owner.addExplicitClassName(use[1]);
      }
    }

    List groups = PrefixGroup.createAllGroups(managers.values(), ImportPropertyGroup.getPrefixes(project));
    StringWriter writer = new StringWriter();
    int blankLines = 0;
    for (Iterator i = groups.iterator(); i.hasNext();) {
      blankLines = ((PrefixGroup)i.next()).write(writer, blankLines);
    }
    String text = writer.toString();
    // Trailing newlines are cut so the text replaces exactly the span between the first and last
    // import.
    while (text.endsWith("\n"))
      text = text.substring(0, text.length() - 1);
    return text;
  }

  private static PackageManager getManager(Map managers, String packageName) {
    PackageManager manager = (PackageManager)managers.get(packageName);
    if (manager == null) {
      manager = new PackageManager(packageName);
      managers.put(packageName, manager);
    }
    return manager;
  }

  public OptimizeImportsEditorAction() {
    super("optimize-imports");
    putValue(Action.SHORT_DESCRIPTION, ResourceStrings.getString(15));
  }
}
