/*
 * Moves a top-level class into another package by building a source editor for each affected file
 * and recording edits in it. The class's own file is edited toward a new file URL in the target
 * package. In that file the package statement is rewritten or inserted, imports of the target
 * package are dropped, and the old package is imported when the class still uses its classes. In
 * every file, qualified references to the class are rewritten to the target package, references in
 * the import section are modified or deleted, and a wildcard import is added when needed. Files
 * left unchanged get no editor, and changed files in the original package get warnings where the
 * visibility filter flags accesses.
 */
package com.borland.jbuilder.refactor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.AstFilter;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Obj;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.ClassFilter;
import com.borland.jbuilder.java.filter.FilterHelper;
import com.borland.jbuilder.java.filter.PackageVisibilityFilter;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor;
import com.borland.jbuilder.refactor.imports.ImportUtil;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.PackageEntry;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MoveClass extends ClassTargetRefactoringWorker {
  /**
   * Captured in the constructor, so later checks compare against the package the class had before
   * the move.
   */
  private PackageEntry sourcePackage;
  /**
   * Shared by the target-access and other-access passes, and emptied on each fetch so one pass's
   * results never leak into the next.
   */
  private PackageVisibilityFilter visibilityFilter;
  /**
   * This field and the two after it are lazy caches: each is computed once per worker and then
   * reused for every file.
   */
  private Set targetObjs;
  private ClassObj targetClassObj;
  private AstFilter classFilter;

  /**
   * Typesafe choice passed to updateClassReferences. The two instances are compared by identity,
   * and the label only feeds toString.
   */
  private static class ChangeInstruction {
    private final String label;
    public static final ChangeInstruction MODIFY = new ChangeInstruction("Modify");
    public static final ChangeInstruction DELETE = new ChangeInstruction("Delete");

    public String toString() {
      return label;
    }

    private ChangeInstruction(String text) {
      label = text;
    }
  }

  public MoveClass(JBProject project, String targetPackageName, String className) throws RefactoringException {
    super(project, targetPackageName, className.trim());
    sourcePackage = getClassEntry().getPackage();
  }

  private Url getTargetFileUrl(SourceEntry targetSource) {
    // The new file keeps the class's short name, e.g. class Foo gives Foo.java, placed by the
    // wizard helper under the target package name.
    return BasicClassWizard.makeFileUrl(getProject(), getTargetName(), getClassEntry().getShortName() + ".java");
  }

  private void removeImportsOfPackage(SourceEditor targetEditor, String packageName) {
    AST[] importAst = targetEditor.getSourceInfo().findAll(26);
    if (importAst.length > 0) {
      SourceInfo targetSourceInfo = targetEditor.getSourceInfo();
      String[] imports = targetSourceInfo.getImports();
      // The z-th import string is paired with the z-th node from findAll(26). With packageName
      // a.b, 'a.b.Foo' has package a.b and is deleted, while 'a.b.c.Foo' has package a.b.c and is
      // kept.
      for (int z = 0; z < imports.length; z++) {
        String importText = imports[z];
        int lastIndex = importText.lastIndexOf('.');
        // An import with no dot, or one at index 0, has no package part and is skipped.
        if (lastIndex > 0) {
          String importPackage = importText.substring(0, lastIndex);
          if (packageName.equals(importPackage)) {
            // check if it's one of ours
            targetEditor.addDeleteInfo(importAst[z].pos, importAst[z].endpos);
          }
        }
      }
    }
  }

  private void addPackageStatement(SourceEditor editor) {
    SourceInfo info = editor.getSourceInfo();
    AST[] packageAst = info.findAll(25);
    // With no package node, a new statement is inserted at offset 0; otherwise the existing
    // statement's span is replaced, e.g. 'package old.p;' becomes 'package a.b;'.
    if ((packageAst == null) || (packageAst[0] == null)) {
      editor.addInsertInfo(0, ("package " + getTargetName() + ";"),
                           info.getLineContent(0));
    } else {
      editor.addModifyInfo(packageAst[0].pos, packageAst[0].endpos, ("package " + getTargetName() + ";"));
    }
  }

  /**
   * Rewrites the qualified references to the moved class; references
   * inside the import section are modified or deleted according to the
   * instruction, and true is returned when that happened
   */
  private boolean updateClassReferences(SourceEditor editor, int insertionPos, ChangeInstruction instruction) {
    SourceInfo newSource = editor.getSourceInfo();
    AstFilter af = getClassFilter();
    AST[] refs = newSource.applyFilter(af);
    boolean needToAddImport = false;
    for (int z = 0; z < refs.length; z++) {
      AST ref = refs[z];
      if(ref instanceof Select){
        final Select select = (Select)ref;
        final int fronttPosition = ImportUtil.findStrucPosition((Select)ref);
        // The qualifier span, from findStrucPosition to struc.endpos, is replaced by the target
        // package. With insertionPos 120, a reference at 300 is always rewritten, while one at 40
        // follows the instruction.
        if(fronttPosition >= insertionPos) {
            editor.addModifyInfo(fronttPosition, select.struc.endpos, getTargetName());
        } else if(instruction==ChangeInstruction.MODIFY){
            editor.addModifyInfo(fronttPosition, select.struc.endpos, getTargetName());
            needToAddImport = true;
        } else if(instruction==ChangeInstruction.DELETE){
            // DELETE removes the node findImportAST returns for the reference position, and falls
            // back to a rewrite when there is none.
            final AST importAST = ImportUtil.findImportAST(editor.getSourceInfo(), fronttPosition);
            if(importAST!=null){
                editor.addDeleteInfo((importAST.pos), importAST.endpos);
            } else {
                editor.addModifyInfo(fronttPosition, select.struc.endpos, getTargetName());
            }
            needToAddImport = true;
        }
      }
    }
    return needToAddImport;
  }

  /**
   * Checks imports to see if we need to add our new package
   */
  private void fixImports(SourceEditor editor) {
    PackageEntry originalPackage = editor.getSourceEntry().getPackage();
    PackageEntry thisPackage = getRepository().getPackageEntry(getTargetName());

    SourceInfo newSource = editor.getSourceInfo();
    newSource.attribute();
    AST[] importAsts = newSource.findAll(26);
    // insertionPos is the end of the last node from findAll(26). With no such node it stays 0, so
    // every reference counts as lying after it and is rewritten.
    int insertionPos = 0;
    if (importAsts.length > 0) {
      int importEndPos = importAsts[importAsts.length - 1].endpos;
      insertionPos =  importEndPos;
    }

    // Package entries are compared by identity. A file already in the target package needs no
    // import of a same-package class, so import-section references are deleted rather than
    // rewritten.
    if (originalPackage == thisPackage) {
      updateClassReferences(editor, insertionPos, ChangeInstruction.DELETE);
    } else {
      final boolean modified = updateClassReferences(editor, insertionPos, ChangeInstruction.MODIFY);
      // The wildcard import of the target package is added only when no import-section reference
      // was rewritten and the file is not the moved class's own file.
      if ( (!modified) && (editor.getSourceEntry() != getClassEntry().getSource())) {
        editor.addImport(getTargetName() + ".*", ResourceStrings.getMessage(0));
      }
    }
  }

  private void addSourcePackageImport(SourceEditor editor) {
    SourceEntry targetSource = editor.getSourceEntry();
    SourceInfo targetSourceInfo = editor.getSourceInfo();
    targetSourceInfo.attribute();
    int importEndPos = ImportUtil.getImportEndPos(targetSourceInfo);

    // get all the class objects imported and used in the target
    Set classEntrys = ImportUtil.getClassEntrys(getProject(), targetSourceInfo, importEndPos);
    Set targetDeclaredClasses = targetSource.getDeclaredClasses();
    Set classEntries = sourcePackage.getClassEntries();
    // What remains is the old package's classes that the moved file uses but does not declare.
    // E.g. old package p holds A, B and the moved Foo, and Foo's file uses B: the set is {B}, so
    // 'import p.*;' is added.
    classEntries.removeAll(targetDeclaredClasses);
    // take what's in both sets...
    classEntries.retainAll(classEntrys);
    if (!classEntries.isEmpty()) {
      // Add a *.import of the source class
      editor.addImport(getClassEntry().getPackage().getName() + ".*",
                       ResourceStrings.getMessage(1));
    }
  }

  boolean isPrivate() {
    return false;
  }

  private ClassEntry getClassEntry() {
    return getTargetClass();
  }

  /** The name of the package the class moves to. */
  private String getTargetName() {
    return getName2();
  }

  boolean attributeEditor(SourceEditor editor) {
    // Package edits apply only to the moved class's own file. fixImports runs for every file so
    // that references elsewhere follow the class.
    if (editor.getSourceEntry() == getClassEntry().getSource()) {
      addPackageStatement(editor);
      // The class now lives in the target package, so importing from that package is no longer
      // needed.
      removeImportsOfPackage(editor, getTargetName());
      addSourcePackageImport(editor);
    }
    fixImports(editor);
    if (editor.hasChanges()) {
      return true;
    } else {
      return false;
    }
  }

  private void addWarnings(SourceEditor editor, SourceInfo newSource, Set accesses) {
    Iterator i = accesses.iterator();
    while (i.hasNext()) {
      IdRef ref = (IdRef) i.next();
      // Adds one warning per flagged identifier, covering its source span.
      editor.addWarningInfo(ref.pos, ref.endpos, ResourceStrings.getMessage(37));
    }

  }

  private void addTargetAccessWarnings(SourceEditor editor) {
    SourceInfo newSource = editor.getSourceInfo();
    PackageVisibilityFilter af = getVisibilityFilter();
    newSource.applyFilter(af);
    Set accesses = af.getTargetAccess();
    addWarnings(editor, newSource, accesses);
  }

  private PackageVisibilityFilter getVisibilityFilter() {
    if (visibilityFilter == null) {
      visibilityFilter = new PackageVisibilityFilter(getTargetObjs());
    }
    // Clearing on every fetch resets the access sets left by the previous file or pass.
    visibilityFilter.clearAccess();
    return visibilityFilter;
  }

  private void addOtherAccessWarnings(SourceEditor editor) {
    SourceInfo newSource = editor.getSourceInfo();
    PackageVisibilityFilter af = getVisibilityFilter();
    newSource.applyFilter(af);
    Set accesses = af.getOtherAccess();
    addWarnings(editor, newSource, accesses);
  }

  private void checkVisibility(SourceEditor editor) {
    SourceEntry source = editor.getSourceEntry();
    // Only files in the original package are checked, since package-private access works only
    // within one package.
    if (source.getPackage() == sourcePackage) {
      if (source.getDeclaredClasses().contains(getClassEntry())) {
        // the class we are moving may use package visible members
        // of its original package
        addOtherAccessWarnings(editor);
      } else {
        // classes left in the original package may use package visible
        // members of the class we are moving
        addTargetAccessWarnings(editor);
      }
    }
  }

  SourceEditor createEditor(SourceEntry source) {
    SourceEditor editor;
    if (source == getClassEntry().getSource()) {
      editor = new UrlChangeSourceEditor(getProject(), source, getTargetFileUrl(source));
    } else {
      editor = new SourceEditor(getProject(), source);
    }
    boolean addChanges = attributeEditor(editor);
    // An editor with no recorded changes is dropped and null is returned. Visibility warnings are
    // added only to editors that are kept.
    if (addChanges) {
      checkVisibility(editor);
      return editor;
    }
    return null;
  }

  private Set getTargetObjs() {
    if (targetObjs == null) {
      targetObjs = Util.getObjTargetSet(getClassEntry().getSource().getDeclaredClasses());
    }
    return targetObjs;
  }

  private Obj getClassObj() {
    if (targetClassObj == null) {
      targetClassObj = FilterHelper.lookupClass(getClassEntry().getName());
    }
    return targetClassObj;
  }

  private AstFilter getClassFilter() {
    if (classFilter == null) {
      classFilter = new ClassFilter(getClassObj());
    }
    return classFilter;
  }

  public RefactoringType getType() {
    return RefactoringType.MOVE_CLASS;
  }

  private String joinPackageAndName(String packageName, String shortName) {
    String name;
    // An empty package gives the bare name, e.g. ('', 'Foo') is 'Foo' and ('a.b', 'Foo') is
    // 'a.b.Foo'.
    if (packageName.equals("")) {
      name = shortName;
    } else {
      name = packageName + "." + shortName;
    }
    return name;
  }

  private boolean isMainClassFile() {
    boolean mainTopLevel = false;
    Url sourceFile = getClassEntry().getSource().getFile();
    // True only when the file is named after the class, e.g. Foo in Foo.java, but not a class Bar
    // declared in Foo.java.
    if ((getClassEntry().getShortName() + ".java").equals(sourceFile.getName())) {
      mainTopLevel = true;
    }
    return mainTopLevel;
  }

  /**
   * Checks run cheapest first; the editors are prepared only when every check passes, and their
   * warnings are returned.
   */
  public List validateRefactoring() throws RefactoringException {
    List list = new ArrayList();
    // Each check throws at once, so only the first failing condition is reported.
    if (getClassEntry().getPackage() == getRepository().unnamedPackage) {
      throw new RefactoringException(RefactoringConstant.UNNAMED_PACKAGE_NOT_SUPPORTED);
    }
    if (getTargetName().equals("")) {
      // default package not supported
      throw new RefactoringException(RefactoringConstant.UNNAMED_PACKAGE_NOT_SUPPORTED);
    }
    String newClass = joinPackageAndName(getTargetName(), getClassEntry().getShortName());
    if (!JotNames.isValidClassName(newClass)) {
      throw new RefactoringException(RefactoringConstant.INVALID_PACKAGE_NAME);
    }
    ClassEntry classEntry = getRepository().getClassEntry(newClass);
    // A class that already exists under the composed name in the target package blocks the move.
    if ((classEntry != null) && classEntry.exists()) {
      throw new RefactoringException(RefactoringConstant.SELECTED_SAME_PACKAGE);
    }
    if (!isMainClassFile()) {
      throw new RefactoringException(RefactoringConstant.MUST_BE_MAIN_TOP_LEVEL_CLASS);
    }
    // Runs only after every check has passed, and the warnings recorded while preparing the
    // editors are collected.
    getEditors();
    list.addAll(getWarningMessages());
    return list;
  }

  protected String getRefactoringName() {
    return Strings.format(ResourceStrings.getMessage(32), getClassEntry().getName(), getTargetName());
  }
}
