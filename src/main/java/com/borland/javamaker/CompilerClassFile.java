package com.borland.javamaker;

import com.borland.compiler.frontend.Report;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;

import java.io.IOException;
import java.util.Iterator;

/**
 * The class file reader of a project build. A package lists, besides its class files, the classes
 * that the project's sources define; a class with a source in the project is brought up to date
 * before it is read, which compiles a changed source along with the current compile; every class
 * file written is recorded with the project. Classes that cannot be read are reported as errors.
 */
class CompilerClassFile extends ClassFile {
    private ProjectEntry project;

    CompilerClassFile(ProjectEntry project) {
        this.project = project;
    }

    public boolean loadDirectory(ClassObj pkg) throws IOException {
        // A package whose scope is already filled is reported found without being listed again.
        if (pkg.locals != null)
            return true;
        boolean found = super.loadDirectory(pkg);
        Name name = pkg.fullname;
        // A null or empty full name stands for the unnamed package.
        PackageEntry entry = project.packageEntryFor(name == null || name.len == 0 ? null : name.toString());
        for (Iterator i = entry.getMemberNames().iterator(); i.hasNext(); ) {
            Name member = (Name)i.next();
            // Names already declared in the package scope, such as those read from class files,
            // are not entered twice.
            if (pkg.locals.lookup(member).scope != pkg.locals)
                pkg.locals.enter(ClassObj.newImport(member, pkg));
            // Any project member makes the package count as found, even without class files.
            found = true;
        }
        return found;
    }

    public void openClass(ClassObj clazz) throws IOException {
        // 0x800000 marks a class not read yet; member classes come with their outermost class.
        if ((clazz.modifiers & 0x800000) != 0 && clazz.owner != null && clazz.owner.kind == 1) {
            ClassEntry entry = project.getClassEntry(clazz);
            // getSource brings the entry to LIST; making it COMPLETE may compile its source before
            // the class file is read.
            if (entry.getSource() != null)
                entry.make(Stateful.COMPLETE);
        }
        super.openClass(clazz);
    }

    public void completeClass(ClassObj clazz, int pos) {
        try {
            openClass(clazz);
        } catch (IOException e) {
            Report.error(pos, CompilerErrors.cannotAccessGivenClass, clazz, e.getMessage());
        }
    }

    public void outClassNotify(Storage classFile, ClassObj clazz, Storage sourceFile) {
        project.recordClassOutput(classFile, clazz, sourceFile);
    }
}
