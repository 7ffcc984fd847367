package com.borland.jbuilder.debugger.evaluator;

import com.borland.compiler.interfaces.ClassGraph;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.IdeEnv;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.build.JavaBuildTask;
import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.JspRunner;
import com.borland.jbuilder.runtime.jsp.JspDebugJavaProcessTracker;
import com.sun.jdi.VirtualMachine;

import java.io.File;

/**
 *  Log and IDE environment callbacks used by the compiler when compiling
 *  expressions for the debugger evaluator.
 */
public class EvaluatorHelper implements Log, IdeEnv {

    //--- Our private variables

    private boolean                         jspMode = false;

    /**
     *  Cached source path
     */
    private Storage[]  sourcePathCache;

    /**
     *  Cached key for source path
     */
    private String     sourcePathKey;

    /**
     *  Cached class path
     */
    private Storage[]  classPathCache;

    /**
     *  Cached key for class path
     */
    private String     classPathKey;

    /**
     *  Class graph
     */
    private ClassGraph classGraph;

    /**
     *  Controls initialization
     */
    private boolean                         initialized;

    //--- com.borland.compiler.interfaces.Log implementation

    /**
     *  Callback from com.borland.compiler.interfaces.Log to print an info item.
     *  Ignored.
     *
     *@param  s          The location of the info
     *@param  i          The line number for the info
     *@param  errorinfo  The object containing the info
     */
    public void printInfo(Storage s, int i, ErrorInfo errorinfo) {
    }


    /**
     *  Callback from com.borland.compiler.interfaces.Log to print a warning item.
     *  Ignored.
     *
     *@param  s          The location of the warning
     *@param  i          The line number for the warning
     *@param  errorinfo  The object containing the warning
     */
    public void printWarning(Storage s, int i, ErrorInfo errorinfo) {
    }


    /**
     *  Callback from com.borland.compiler.interfaces.Log to print an error item.
     *  Ignored.
     *
     *@param  s          The location of the error
     *@param  i          The line number for the error
     *@param  errorinfo  The object containing the error
     */
    public void printError(Storage s, int i, ErrorInfo errorinfo) {
    }


    /**
     *  Callback from com.borland.compiler.interfaces.Log to print a message.
     *  Ignored.
     *
     *@param  s      The message
     */
    public void println(String s) {
    }


    /**
     *  Callback from com.borland.compiler.interfaces.Log to print a message.
     *  Ignored.
     *
     *@param  s      The message
     */
    public void print(String s) {
    }


    /**
     *  Returns the number of errors
     *
     *@return    Always 0
     */
    public int nerrors() {
        return 0;
    }


    /**
     *  Returns the number of warnings
     *
     *@return    Always 0
     */
    public int nwarnings() {
        return 0;
    }

    //--- com.borland.compiler.interfaces.IdeEnv implementation
    /**
     *  Called before an implicit compile is done.
     *
     *@param  isourcegraph  The class graph
     *@param  s             Location of the compile
     *@param  sproposal     Proposed name
     *@return               Always 0
     */
    public int authorizeCompile(ClassGraph isourcegraph, Storage s, String sproposal) {
        return 0;
    }


    /**
     *  Asks whether the parser should attempt to parse the file.
     *
     *@param  isourcegraph  The class graph
     *@param  s             The location of the class
     *@return               Always true
     */
    public boolean authorizeParsing(ClassGraph isourcegraph, Storage s) {
        return true;
    }


    /**
     *  Callback about an up-to-date class. Ignored.
     *
     *@param  isourcegraph  The class graph
     *@param  s             The class name
     */
    public void notifyClassUpToDate(ClassGraph isourcegraph, String s) {
    }


    /**
     *  Notification of a class's creation. Ignored.
     *
     *@param  isourcegraph  The class graph
     *@param  s             The storage source
     *@param  s1            The storage target
     */
    public void outClassNotify(ClassGraph isourcegraph, Storage s, Storage s1) {
    }


    /**
     *  Authorize loading of an imported package.
     *
     *@param  isourcegraph  The class graph
     *@param  s             The package being loaded
     *@return               Always true
     */
    public boolean authorizePackageLoading(ClassGraph isourcegraph, String s) {
        return true;
    }


    /**
     *  Builds the class path from the project, the servlet engine (in JSP mode)
     *  and java.class.path; the result is cached.
     *
     *@return    The resolved class path
     */
    private Storage[] resolveClassPath(JBProject node) {
        String fullProjectClasspath = JavaBuildTask.pathFromUrls(node.getPaths().getFullClassPath());

        if (this.jspMode) {
            String jspClassPath = JspRunner.getServletEngineJspClassPath(node);
            // An empty servlet engine path is skipped so no stray separator is added.
            if (!jspClassPath.equals("")) {
                fullProjectClasspath += File.pathSeparatorChar + jspClassPath;
            }
        }

        // The JVM's own class path is always appended last, so project and servlet engine entries
        // are searched first.
        fullProjectClasspath += File.pathSeparatorChar + System.getProperty("java.class.path");
        // The key is the whole joined path string, so the path is rebuilt only when project,
        // servlet engine or JVM class path text changes; an equal string reuses the cached array.
        if (( classPathCache == null ) || !( fullProjectClasspath.equals(classPathKey) )) {
            classPathKey = fullProjectClasspath;
            classPathCache = JavaBuildTask.makePath(classPathKey);
        }
        return classPathCache;
    }


    /**
     *  Builds the source path from the project and the servlet engine (in JSP mode);
     *  the result is cached.
     *
     *@return    The resolved source path
     */
    private Storage[] resolveSourcePath(JBProject node) {
        String fullProjectClasspath = JavaBuildTask.pathFromUrls(node.getPaths().getFullSourcePath());
        if (this.jspMode) {
            String jspSourcePath = JspRunner.getServletEngineSourcePath(node);

            if (!jspSourcePath.equals("")) {
                fullProjectClasspath = fullProjectClasspath + File.pathSeparatorChar + jspSourcePath;
            }
        }

        // Same caching rule as the class path: a new array is built only when the joined string
        // differs from the last key.
        if (( sourcePathCache == null ) || !( fullProjectClasspath.equals(sourcePathKey) )) {
            sourcePathKey = fullProjectClasspath;
            sourcePathCache = JavaBuildTask.makePath(sourcePathKey);
        }

        return sourcePathCache;
    }

    /**
     *  Release class graph associated with helper
     */
    private void releaseGraph() {
        if (classGraph != null) {
            // Closing the graph before dropping the reference frees its resources; the null guard
            // makes repeated release calls harmless.
            classGraph.closeGraph(null, null);
            classGraph = null;
        }
        initialized = false;
    }

    /**
     *  Compile the passed expression with the class graph, then release the graph.
     *@param  expr  Expression to compile
     *@param  bigclassName   Class name
     *@param  smallClassName Class name
     *@param  startUrl Where to start looking for variables
     *@param  flags  Expression flags
     *@param  parserStorage  Parser storage
     *@return     Result of the compile
     */
    public String compileExpression(
            String expr,
            String bigclassName,
            String smallClassName,
            Storage startUrl,
            int flags,
            Storage parserStorage) {

        // Callers must call init first; classGraph is null until then and again after each
        // compile.
        String compilerErrors = classGraph.compileExpression(expr, bigclassName, smallClassName, startUrl, flags, parserStorage);

        // The graph is closed after every compile, so each expression needs a fresh init;
        // initialized() reports false afterwards.
        releaseGraph();
        
        return ( compilerErrors );
    }

    /**
     *  Associates Java compiler facilities with this helper
     * @param icg  Our class graph for compile
     * @param jbp The project
     */
    public void init(ClassGraph icg, JBProject jbp) {
        classGraph = icg;

        // Assume the compiler encoding from the project
        classGraph.getProject().encoding = CompilerEncodings.propertyToCompilerEncoding(jbp.getEncoding());

        // Registering this object as the log means compiler messages go to the empty callbacks
        // above and are dropped.
        classGraph.setCurLog(this);

        // Paths are set after the log so any messages from path setup also reach this helper.
        classGraph.setSourcePath(resolveSourcePath(jbp));
        classGraph.setClassPath(resolveClassPath(jbp));
        
        // Set initialization flag
        initialized = true;
    }

    /**
     * @return Returns the initialized.
     */
    public boolean initialized() {
        return initialized;
    }

    /**
     * Constructor for EvaluatorHelper
     * @param vm
     */
    public EvaluatorHelper(VirtualMachine vm) {
        classPathCache = null;
        // Empty keys together with null caches force the first resolve call to build both paths.
        classPathKey = "";
        sourcePathKey = "";
        sourcePathCache = null;
        initialized = false;

        // JSP mode is fixed here from the tracker of the debugged VM and adds servlet engine paths
        // on every later resolve.
        this.jspMode = DebugJavaProcessTracker.findTracker(vm) instanceof JspDebugJavaProcessTracker;
    }
}
