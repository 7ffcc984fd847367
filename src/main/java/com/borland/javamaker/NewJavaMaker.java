/*
 * Adapts the project build machinery inherited from ProjectEntry to the ClassGraph interface. The
 * make and compile entry points all forward to makeThem, each filling a different argument slot.
 * makeThem drops the previous request's targets and buffer entries, registers the new ones, then
 * runs either rebuild() or make(). compileExpression temporarily swaps the classfile held in the
 * shared Proj.cur and points its paths at this project's settings, putting the previous classfile
 * back before it returns.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.FrontEnd;
import com.borland.compiler.frontend.JavaCompiler;
import com.borland.compiler.frontend.StdClassFile;
import com.borland.compiler.interfaces.ClassGraph;
import com.borland.compiler.interfaces.IdeEnv;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;

public class NewJavaMaker extends ProjectEntry implements ClassGraph {
    private JavaCompiler javaCompiler;

    public NewJavaMaker(IdeEnv env, FrontEnd end) {
        // The front end must be a JavaCompiler; any other FrontEnd fails here with a
        // ClassCastException before the field below is set.
        super("NewJavaMaker", env, (JavaCompiler) end);
        this.javaCompiler = (JavaCompiler) end;
    }

    public static ClassGraph newGraph(IdeEnv env, FrontEnd end) {
        return new NewJavaMaker(env, end);
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public Log getCurLog() {
        return getLog();
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void setCurLog(Log log) {
        setLog(log);
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void closeGraph(Storage[] storages, String[] classpath) {
        // Delegates to clearAll; both arguments are ignored.
        clearAll();
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void markDirty(Storage[] storages, String[] classpath) {
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void compileSources(Storage[] classpath, Storage[] sourcepath, String[] options) {
        // The classpath argument fills the dirtys slot and sourcepath fills the classpath slot, so
        // the source path storages are only buffered when they match a registered target.
        makeThem(null, null, null, classpath, sourcepath, options, false);
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void makeSources(Storage[] sources, Storage[] classpath, String[] options, boolean rebuild) {
        makeThem(sources, null, null, null, classpath, options, rebuild);
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void makeClasses(String[] classes, Storage[] classpath, String[] options, boolean rebuild) {
        makeThem(null, classes, null, null, classpath, options, rebuild);
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void makePackages(String[] packages, Storage[] classpath, String[] options, boolean rebuild) {
        makeThem(null, null, packages, null, classpath, options, rebuild);
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public void makeThem(Storage[] sources, String[] classes, String[] packages, Storage[] dirtys, Storage[] classpath, String[] options, boolean rebuild) {
        // Starting from empty target and buffer sets means each request covers only its own
        // arguments, not files left over from an earlier call.
        resetTargets();
        clearBufferEntries();
        if (sources != null) {
            for (int i = 0; i < sources.length; i++) {
                addTargetSource(sources[i]);
                // The buffer entry is looked up by canonical path, the same key isTargetSource is
                // given further down.
                addBufferEntry(project.getSourceEntry(sources[i].getCanonicalPath()));
            }
        }
        if (dirtys != null) {
            for (int i = 0; i < dirtys.length; i++) {
                addTargetSource(dirtys[i]);
                addBufferEntry(project.getSourceEntry(dirtys[i].getCanonicalPath()));
            }
        }
        if (classes != null) {
            for (int i = 0; i < classes.length; i++) {
                addTargetClass(classes[i]);
            }
        }
        if (packages != null) {
            for (int i = 0; i < packages.length; i++) {
                addTargetPackage(packages[i]);
            }
        }
        // This pass must follow the source and dirty loops, because isTargetSource only recognises
        // storages already added there. For example, with sources [A] and classpath [A, B], A is a
        // target, so its entry is rebound to the classpath storage and buffered; B is skipped.
        if (classpath != null) {
            for (int i = 0; i < classpath.length; i++) {
                if (isTargetSource(classpath[i].getCanonicalPath())) {
                    SourceEntry se = project.getSourceEntry(classpath[i]);
                    se.setSourceFile(classpath[i]);
                    addBufferEntry(se);
                }
            }
        }
        // Chooses between a full rebuild and an incremental make over the targets gathered above.
        if (rebuild) {
            rebuild();
        } else {
            make();
        }
    }

    @Override // com.borland.compiler.interfaces.ClassGraph
    public String compileExpression(String filepath, String classname, String imports, Storage classpath, int srcline, Storage byteCode) {
        // Proj.cur is shared state, so the current classfile is saved here and put back after the
        // compile.
        ClassFile old = Proj.cur.classfile;
        Proj.cur.classfile = new StdClassFile();
        // The expression compiles against this project's class path, source path and encoding
        // rather than whatever Proj.cur held before.
        Proj.cur.classPath = getClassPath();
        Proj.cur.sourcePath = getSourcePath();
        Proj.cur.encoding = getEncoding();
        String compileExpression = this.javaCompiler.compileExpression(filepath, classname, imports, classpath, srcline, byteCode);
        Name.fromString(new StringBuffer().append(filepath).append(".").append(classname).toString());
        Proj.cur.classfile = old;
        return compileExpression;
    }
}
