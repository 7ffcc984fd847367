/*
 * A tree factory that gathers facts about a source file as it is parsed, rather than building a
 * full tree. It records the declared package name, each distinct package prefix named by an
 * import, and the flat name of each class definition. Once the first class definition is seen,
 * selections stop producing nodes, and class definitions themselves always return null.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.util.Vector;

public class JavaMakerAST extends TreeFactory implements Constants {

  /**
   * Zero until the first class definition, then that definition's kind; no later definition
   * changes it.
   */
  private int firstClassKind;
  public Vector classDefs;
  public Vector packageRefs;
  public Name packageName = JavaMaker.UnnamedPackage;

  public Select newSelect(int pos, AST s, Name name) {
    super.newSelect(pos, s, name);
    // After the first class definition, selections still reach the base factory but return null.
    if (firstClassKind == 0) return new Select(pos, s, name);
    return null;
  }

  public Package newPackage(int pos, IdRef id) {
    packageName = id.fullName();
    return super.newPackage(pos, id);
  }

  public Import newImport(int pos, IdRef pid) {
    String tmp = pid.fullName().toString();
    // Everything before the last dot is kept as the prefix, so a.b.C gives a.b. A name with no dot
    // adds nothing.
    int i = tmp.lastIndexOf(".");

    if(i != -1) {
      Name packageRef = Name.fromString(tmp.substring(0, i));
      // A linear scan with equals keeps each prefix once.
      for(int j=packageRefs.size(); --j>=0;) {
        if (packageRefs.elementAt(j).equals(packageRef)) {
          packageRef = null;
          break;
        }
      }

      if(packageRef != null) packageRefs.addElement(packageRef);
    }

    return super.newImport(pos, pid);
  }

  public Ident newIdent(int pos, Name c) {
    super.newIdent(pos, c);
    return new Ident(pos, c);
  }

  public ClassDef newClassDef(int kind, Ident name,
                              int mods, AST extending,
                              ASTS implementing, Block members) {
    super.newClassDef(kind, name, mods, extending, implementing, members);
    // An error-named class is skipped, while a null name is still recorded; the flat name comes
    // from encl.
    if (name == null || name.name != Basic.errorS) classDefs.addElement(encl.flatname(encl.numEncl()));
    if (firstClassKind == 0) firstClassKind = kind;
    return null;
  }

  public JavaMakerAST() {
    super();
    packageRefs = new Vector(32);
    classDefs = new Vector(16);

    firstClassKind = 0;
  }
}
