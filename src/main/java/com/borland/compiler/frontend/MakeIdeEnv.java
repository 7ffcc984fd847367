/*
 * Answers the compiler's IdeEnv callbacks for a command-line build, based on the current project's
 * switches. Parsing and package loading are always allowed and are logged only in verbose mode.
 * Compilation is reported, and refused under noCompile. The two class notifications do nothing.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.ClassGraph;
import com.borland.compiler.interfaces.IdeEnv;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.util.Strings;

class MakeIdeEnv
        implements IdeEnv
   {

    public void outClassNotify(ClassGraph cg, Storage st, Storage st2)
    {
    }

    public void notifyClassUpToDate(ClassGraph cg, String classname)
    {
    }

    /**
     * Returns 1 under noCompile and 0 otherwise. Message 56 is printed in either verbose or
     * noCompile mode, so a no-compile run still prints one line for each file it is asked about.
     */
    public int authorizeCompile(ClassGraph cg, Storage st, String name)
    {
        if(Proj.cur.switches.verbose || Proj.cur.switches.noCompile)
        {
            System.out.println(Strings.format(Messages.getMessage(56), st, name));
        }
        if(Proj.cur.switches.noCompile)
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    public boolean authorizeParsing(ClassGraph cg, Storage st)
    {
        if(Proj.cur.switches.verbose)
        {
            System.out.println(Strings.format(Messages.getMessage(4), st));
        }
        return true;
    }

    public boolean authorizePackageLoading(ClassGraph cg, String packageName)
    {
        if(Proj.cur.switches.verbose)
        {
            System.out.println(Strings.format(Messages.getMessage(2), packageName));
        }
        return true;
    }
}
