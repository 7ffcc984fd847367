package com.borland.jbuilder.refactor.imports;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.java.filter.ObjKindFilter;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.PackageEntry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helpers for the import refactorings; the private constructor keeps it from being
 * instantiated.
 */
public class ImportUtil {
  // Helpful Name constants
  static Name starName = Name.fromString("*");
  /**
   * These names are compared with == in getClassObjs, so a literal is skipped only when its parsed
   * Name is this same instance from Name.fromString.
   */
  private static Name nullName;
  private static Name falseName;
  private static Name trueName;
  static Name arrayName = Name.fromString("Array");
  // no public ctor
  private ImportUtil() {}
  static {
    trueName = Name.fromString("true");
    falseName = Name.fromString("false");
    nullName = Name.fromString("null");
  }

  // checks to see if a given pkg contains a class
  public static boolean doesPackageContainClass(PackageEntry pkg,
                                                 String className) {
    // The match is exact and case-sensitive on the short name and returns at the first hit. pkg
    // must not be null because it is dereferenced at once.
    Iterator it = pkg.getClassEntries().iterator();
    while (it.hasNext()) {
      ClassEntry entry = (ClassEntry) it.next();
      if (entry.getShortName().equals(className))
        return true;
    }
    return false;
  }

  //
  // Run through the rest of my packages/imports and see if anyone
  // else is importing this name
  //
  public static boolean isNameAlreadyImported(JBProject project,
                                               String[] explicitImports,
                                               String curPackage,
                                               String curClassName) {
    if (explicitImports == null || explicitImports.length == 0)
      return false;

    // Only single-class imports from other packages count. For example, "java.util.List" matches
    // curClassName "List" unless curPackage is "java.util".
    for (int i = 0; i < explicitImports.length; i++) {
      String importName = explicitImports[i];
      if (JavaNames.getPackage(importName).equals(curPackage)) // skip same package imports
        continue;
      if (importName.indexOf('*') != -1) // skip star imports
        continue;
      if (JavaNames.getShortClassName(importName).equals(curClassName))
        return true;
    }
    return false;
  }


  //
  // Run through the packages that were found via star imports and
  // see if they contain the current name
  //
  public static boolean doPackagesContainClassName(JBProject project,
                                                    String[] explicitImports,
                                                    String curPackage,
                                                    String curClassName) {
    if (explicitImports == null || explicitImports.length == 0)
      return false;

    // Only star imports from other packages are searched. Each one names a whole package whose
    // class entries are scanned for curClassName.
    for (int i = 0; i < explicitImports.length; i++) {
      String importName = explicitImports[i];
      String importPkg = JavaNames.getPackage(importName);
      if (importPkg.equals(curPackage)) // skip same package imports
        continue;
      if (importName.indexOf('*') == -1) // skip explicit imports
        continue;
      PackageEntry classPackage = project.getRepository().getPackageEntry(importPkg);
      if (doesPackageContainClass(classPackage, curClassName))
        return true;
    }

    return false;
  }

  /**
   * Gets the AST ClassObjs which are referenced in the source
   * at or after the given offset
   *
   * @return The set of AST ClassObjs
   */
  public static Set getClassObjs(SourceInfo info, int startOffset) {
    // look at all the names we can find in the file
    AST[] asts = info.applyFilter(new ObjKindFilter(2));
    Set classes = new HashSet();
    for (int i = 0; i < asts.length; i++) {
      IdRef id = (IdRef) asts[i];
      // Names before startOffset are ignored, so a caller can limit the scan to the part after the
      // imports.
      if (id.pos < startOffset) // skip names before the start offset
        continue;
      // The literals true, false and null reach this filter as identifiers but never name a class.
      if (id.name == trueName || id.name == falseName || id.name == nullName)
        continue;
      Obj classObj = null;
      // Only bare identifiers are counted; qualified Select references are left out. A constructor
      // reference (initS) counts as its owning class.
      if (id.obj.kind == 2 && !(id instanceof Select)) {
        classObj = id.obj;
      } else {
        if (id.obj.name == Basic.initS && id.obj.owner.kind == 2 && !(id instanceof Select)) {
          classObj = id.obj.owner;
        }
      }
      if (classObj != null && !Typ.isError(classObj.typ) && classObj.typ.tag == 11) {
        // Array is excluded by name. The set collapses repeated references to the same class into
        // one entry.
        if (classObj.name != arrayName) {
          classes.add(classObj.typ.baseTyp().obj);
        }
      }
    }
    return classes;
  }

  public static Set getClassEntrys(JBProject project, SourceInfo info,
                                   int startOffset) {
    // Each class object is mapped to its repository entry. Objects with no flat name, or with no
    // entry in the repository, are dropped.
    Set classObjs = getClassObjs(info, startOffset);
    Set classEntries = new HashSet(classObjs.size());
    Iterator it = classObjs.iterator();
    while (it.hasNext()) {
      ClassObj classObj = (ClassObj) it.next();
      if (classObj == null)
        continue;
      if (classObj.flatname == null)
        continue;

      String classPath = classObj.flatName().toString();
      ClassEntry entry = null;
      if (classPath != null)
        entry = project.getRepository().getClassEntry(classPath);
      if (entry == null)
        continue;
      classEntries.add(entry);
    }
    return classEntries;
  }


  /**
   * Returns "" rather than null, so callers can compare the result without a null check.
   */
  public static String getLongName(Obj obj) {
    if (obj == null || obj.flatName() == null)
      return "";
    else
      return obj.flatName().toString();
  }

  public static String getShortName(Obj obj) {
    if (obj == null || obj.name == null)
      return "";
    else
      return obj.name.toString();
  }

  /**
   * Follows the qualifier chain to its leftmost part. For a.b.c this returns the position of a.
   */
  public static int findStrucPosition(Select select) {
    if (select.struc instanceof Select) {
      return findStrucPosition((Select) select.struc);
    } else {
      return select.struc.pos;
    }
  }

  /**
   * Gets the end position of the last import or package statement in the file
   *
   * @return The end position
   */
  public static int getImportEndPos(SourceInfo info) {
    // Uses the end of the last match. If there is none, it falls back to the first match of the
    // other kind. It returns 0 when neither exists.
    AST[] imports = info.findAll(26);
    int end = 0;
    if (imports.length > 0) {
      end = imports[imports.length - 1].endpos;
    } else {
      AST[] pkgAsts = info.findAll(25);
      if (pkgAsts.length > 0) {
        end = pkgAsts[0].endpos;
      }
    }
    return end;
  }

  /**
   * Find the import ast for a given offset
   */
  public static AST findImportAST(SourceInfo info, int importPos) {
    AST[] imports = info.findAll(26);
    for (int i = 0; i < imports.length; i++) {
      // Both ends are inclusive, so an offset equal to endpos still finds the import.
      if (importPos >= imports[i].pos && importPos <= imports[i].endpos) {
        return imports[i];
      }
    }
    return null;
  }

  public static boolean hasStarImport(SourceInfo info, String ipkg) {
    // The comparison is by identity, so this works only if Name.fromString gives the same instance
    // the parser stored. For example, "java.util" is looked up as "java.util.*".
    Name name = Name.fromString(ipkg + ".*");
    AST[] imports = info.findAll(26);
    for (int i = 0; i < imports.length; i++) {
      Import astImport = (Import)imports[i];
      if (astImport.pid.fullName() == name)
        return true;
    }
    return false;
  }
}
