/*
 * Declares the compiler front end: compiling one or several source storages into JavaSym results,
 * parsing a file into AST nodes through a TreeFactory, loading a class by qualified name and
 * compiling a single expression, plus paired getters and setters for the class path, current
 * directory and log.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.JavaSym;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;

import java.io.IOException;

public interface FrontEnd {
    public JavaSym compile( Storage in, Storage workingDirectory, Log userLog);
    
    public JavaSym[] compile( Storage[] in, Storage workingDirectory, Log userLog);

    public void classPath( Storage[] classPath);
        
    public Storage[] classPath( );

    public JavaSym symbol( Storage jf, int form);
    
    public AST[] parse( Storage javaFile, TreeFactory factory, Log userLog);

    public void currentDir( Storage directory );
    
    public Storage currentDir();
    
    public void currentLog( Log log);
    
    public Log currentLog();
    
    public JavaSym loadClass( String qualifiedName) throws IOException;
    
    public String compileExpression( String javaExpression, String postfix, String extension, Storage debugDirectory, int mode, Storage workingDirectory) throws Exception; 

}
