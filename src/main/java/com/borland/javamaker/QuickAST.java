/*
 * Serves as a tree factory for the parser that records only what dependency tracking needs: the
 * package clause, imports resolved to package or class entries of the owning project, and each
 * class definition as a class entry carrying its access flags and body. Once a class definition at
 * a nonzero position has been seen, newSelect returns null, and newClassDef always returns null,
 * so no class trees are built. Callers read the public lists after parsing.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.frontend.TreeFactory;
import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.Name;

import java.util.ArrayList;
import java.util.List;

public class QuickAST extends TreeFactory implements Constants {
	
    private static final Name WILDCARD_NAME = Name.fromString("*");
    private ProjectEntry project;
    /**
     * Zero until the first class definition at a nonzero position, whose position it then keeps.
     */
    private int topLevelKind;
    public List classDefs;
    public List importedClasses;
    public List importedPackages;
    public IdRef packageEntry;
    
    public Select newSelect(final int pos, final AST left, final Name right) {
        super.newSelect(pos, left, right);
        // The superclass call still runs; a Select is only returned before any class definition.
        return (this.topLevelKind == 0) ? new Select(pos, left, right) : null;
    }
    
    public com.borland.compiler.frontend.Package newPackage(final int pos, final IdRef spec) {
        this.packageEntry = spec;
        return super.newPackage(pos, spec);
    }
    
    public Import newImport(final int pos, final IdRef spec) {
        final String name = spec.fullName().toString();
        // A wildcard import has tag 2 and "*" as its last name. For example, "java.util.*" loses
        // its final ".*" and becomes package "java.util", while "java.util.List" becomes a class
        // entry.
        if (spec.tag == 2 && spec.name == QuickAST.WILDCARD_NAME) {
            final Name pkgName = Name.fromString(name.substring(0, name.length() - 2));
            final PackageEntry pkgEntry = this.project.packageOfName(pkgName);
            this.importedPackages.add(pkgEntry);
        }
        else {
            final Name className = Name.fromString(name);
            final ClassEntry classEntry = this.project.getClassEntry(className);
            this.importedClasses.add(classEntry);
        }
        return super.newImport(pos, spec);
    }
    
    public Ident newIdent(final int pos, final Name name) {
        super.newIdent(pos, name);
        return new Ident(pos, name);
    }
    
    public ClassDef newClassDef(final int pos, final Ident name, final int accessflags, final AST extending, final ASTS implementing, final Block body) {
        super.newClassDef(pos, name, accessflags, extending, implementing, body);
        // Classes named with the parser's error name are not recorded. The entry name comes from
        // encl.flatname(encl.numEncl()), and the access flags are stored through setSourceHash.
        if (name == null || name.name != Basic.errorS) {
            final Name qname = this.encl.flatname(this.encl.numEncl());
            final ClassEntry classEntry = this.project.getClassEntry(qname);
            classEntry.setSourceHash(accessflags);
            classEntry.setBlock(body);
            this.classDefs.add(classEntry);
        }
        if (this.topLevelKind == 0) {
            this.topLevelKind = pos;
        }
        return null;
    }
    
    public QuickAST(final ProjectEntry pe) {
        this.project = pe;
        this.packageEntry = null;
        this.importedPackages = new ArrayList();
        this.importedClasses = new ArrayList();
        this.classDefs = new ArrayList();
        this.topLevelKind = 0;
    }
}
