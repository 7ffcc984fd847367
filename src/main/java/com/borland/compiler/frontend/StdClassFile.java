package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;

import java.io.IOException;

/**
 * Normal implementation of ClassFile.  Reports classes that
 * cannot be read as compiler errors.
 */
public class StdClassFile extends ClassFile {

    /**
     * An unreadable class file is reported as an error at pos instead of propagating the
     * IOException.
     */
    public void completeClass(ClassObj cl, int pos) {
        try {
            openClass(cl);
        } catch (IOException e) {
            Report.error(pos, CompilerErrors.cannotAccessGivenClass, cl, e.getMessage());
        }
    }
}
