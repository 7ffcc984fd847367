package com.borland.compiler.loader;

/**
 * Package-private, so only code in the loader package can implement or call it.
 */
interface ExpressionCompiler {


    /** Compile java expression and return class file
    */
    byte[]  compile(IEvaluatorContext context, String className, String pack, int protect);
}
