/*
 * Gathers, for one package entry, the class entries met and those to be written fully qualified,
 * each in its own HashSet so repeats are kept once, along with a set of existing import info that
 * the caller supplies.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.repository.PackageEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImportPackageManager  
{
    private Set classEntries = new HashSet();    
    private PackageEntry packageEntry;
    private Set fullyQualified;
    private Set existingImportInfo;
    
    
    public void writeImports()
    {
    }
    
    public List getImports()
    {
        return null;
    }
    
    public void addExistingImportInfo(Set existingImports)
    {
        // Keeps the caller's set itself, so later changes to it show here.
        this.existingImportInfo = existingImports;
    }
    
    public void addFullyQualified(ClassEntry classEntry)
    {
        fullyQualified.add(classEntry);
    }
    
    public void addClassEntry(ClassEntry classEntry)
    {
        classEntries.add(classEntry);
    }
    
    public ImportPackageManager(PackageEntry packageEntry)
    {
        fullyQualified = new HashSet();
        this.packageEntry = packageEntry;
    }
    
    /**
     * Bundles an import statement with its syntax tree node, class name and attached comment
     * texts.
     */
    private class ImportStatementInfo
    {       
        public String getImportStatement()
        {
            return importStatement;
        }
        
        public String[] getComments()
        {
            // Copies the comment list into a new array on each call.
            return (String[])comments.toArray(new String[0]);
        }
        
        ImportStatementInfo(AST ast, String importStatement, String className, List comments)
        {
            this.ast = ast;
            this.className = className;
            this.comments  = comments;
            this.importStatement = importStatement;
        }
        AST ast;
        String className;
        List comments;
        String importStatement;
    }
    
    
    
}
