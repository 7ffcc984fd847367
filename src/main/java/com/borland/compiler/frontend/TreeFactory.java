/*
 * Gives each class declaration a unique full name, built from the nesting of the classes around
 * it. It also records, for every tree-building call, the source position, a numeric tag and
 * whether the construct can be an expression or a type. The new* methods in this class return
 * null; they only update lastPos, lastTag, isExpr and isType, and a subclass can override them to
 * build real nodes. beginClassDef pushes an entry onto the shared Encl and newClassDef pops it, so
 * the two must bracket each class body. newPackage must run before them, or names get no package
 * prefix.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.DoubleConst;
import com.borland.compiler.symtab.FloatConst;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.LongConst;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.util.Hashtable;

public abstract class TreeFactory extends java.lang.Object  implements Constants {
    
    /** Full names of the classes defined so far.
     */
    protected Hashtable classpool = new Hashtable();

    /** Next number to be used for anonymous local class.
     */
    protected int nextanonnum;

    /**
     * Source position passed to the latest factory call; newTopLevel takes no position and leaves
     * it unchanged.
     */
    public int lastPos;
    /**
     * Numeric tag of the latest construct. Operator, literal, Self and conditional builders copy
     * the caller's tag; the rest use a fixed value, such as 18 for try, which Try's constructor
     * also passes.
     */
    public int lastTag;
    /**
     * True when the latest construct can stand for a type; identifiers, type identifiers and array
     * types set it.
     */
    public boolean isType;
    /**
     * True when the latest construct can stand for an expression.
     */
    public boolean isExpr;
    
        /**
         * Stack of enclosing classes plus the current package. A caller that passes its own Encl
         * to the constructor shares it. beginClassDef pushes onto it, newClassDef pops and
         * newPackage sets the package.
         */
        protected Encl encl;

        /** Set up class given lexical context.
         */
            public void beginClassDef(int pos, Name n, boolean inInterface){
                // Depth counts the classes already open around this one. Zero means a top-level
                // class, which restarts anonymous numbering at 1.
                int depth = encl.numEncl();
                if (depth == 0) nextanonnum = 1;
                Name fullname;
                if (n == null){ // anonymous class, create fake name
                        // Anonymous classes are numbered in order under the outermost class at any
                        // depth, e.g. in package p with outermost class A the first two become
                        // p.A$1 and p.A$2.
                        fullname =
                                Name.fromString(outermostClassname()+
                                                          "$"+nextanonnum++);
                } else {
                        String nstr = n.toString();
                        // find number of first enclosing non-local class
                        if (!inInterface)
                                while (depth > 0){
                                        // Walks outward from the innermost enclosing class,
                                        // prefixing each simple name and a $. It stops at an
                                        // enclosing class whose name is null (anonymous classes
                                        // are pushed that way) or right after prefixing a local
                                        // class. For interface members the loop is skipped and
                                        // depth keeps its starting value.
                                        String cnamej = encl.enclClasses(depth - 1);
                                        if (cnamej == null) break;
                                        nstr = cnamej + "$" + nstr;
                                        if (encl.localClass(--depth)) break; // don't go beyond local class
                                }
                        // Depth zero means the chain reached the top level through member classes
                        // only, so the name is the package plus that chain, e.g. p.A$B for member
                        // B of A.
                        if (depth == 0){
                                String pkgname = encl.enclPackage();
                                if (pkgname != null) nstr = pkgname + "." + nstr;
                                fullname = Name.fromString(nstr);
                        } else {// find unique name of form [pkgname.]outer$<number>$name
                                // Otherwise a number goes between the outermost class and the
                                // prefixed chain. With prefix p.A$ and suffix $L the first try is
                                // p.A$1$L; if the pool already holds it, p.A$2$L is tried next,
                                // and so on.
                                String suffix = "$" + nstr;
                                String prefix = outermostClassname() + "$";
                                int i = 1;
                                do {
                                                fullname =
                                                        Name.fromString(prefix+i+++suffix);
                                } while (classpool.get(fullname) != null);
                        }
                }
                // Pushed before the class body is parsed so nested classes see this class as their
                // innermost enclosing one; newClassDef pops it.
                encl.pushEncl(n == null ? null : n.toString(), fullname, inInterface);
                // Registering the chosen name is what makes the numbered search above skip it for
                // later classes.
                classpool.put(fullname, fullname);
            }

                /** Return the name of the outermost class enclosing the current
                 *  class, prefixed by its package if there is one.
                 */
                protected String outermostClassname(){
                        // Index 0 of the enclosing classes is the outermost one; with no package
                        // the result is just that class's name.
                        String pkgname = encl.enclPackage();
                        return (pkgname == null ? "" : pkgname + ".") + encl.enclClasses(0);
                }

    /**
     * Constant, list and element helpers return null and record nothing, unlike the node builders
     * below.
     */
    public DoubleConst newDoubleConst(int pos, double value) {return null;}
    public FloatConst newFloatConst(int pos, float value) {return null;}
    public LongConst newLongConst(int pos, long value) {return null;}
    public IntConst newIntConst(int pos, int value) {return null;}
    public StringConst newStringConst(int pos, String value) {return null;}
    public AST onlyElement(ASTS l) {return null;}
    public void append(ASTS l, AST x) {}
    public ASTS newASTS() {return null;}
    /**
     * Statement builders like this one clear both flags, since the construct is neither an
     * expression nor a type.
     */
    public WhileLoop newWhileLoop(int pos, AST cond, AST body) {
        lastPos = pos;
        lastTag = 11;
        isExpr = isType = false;
        return null;
    }
    /**
     * A variable declaration clears both flags even when an initializer is given.
     */
    public VarDef newVarDef(int pos, Ident ident, int modifiers, AST dcltyp, AST init) {
        lastPos = pos;
        lastTag = 3;
        isExpr = isType = false;
        return null;
    }
    /**
     * An array type counts only as a type, so isExpr is cleared.
     */
    public Array newArray(int pos, AST elemtyp) {
        lastPos = pos;
        lastTag = 22;
        isExpr = false;
        isType = true;
        return null;
    }
    /**
     * The caller's tag is recorded as given, so one method serves every unary operator.
     */
    public Unop newUnop(int pos, int tag, AST arg) {
        lastPos = pos;
        lastTag = tag;
        isExpr = true;
        isType = false;
        return null;
    }
    public Typeop newTypeop(int pos, int tag, AST expr, AST dcltyp) {
        lastPos = pos;
        lastTag = tag;
        isExpr = true;
        isType = false;
        return null;
    }
    /**
     * Records the same tag as newIdent, but only isType is set, so the flags alone tell a name in
     * type position from a plain identifier.
     */
    public IdentNode newTypeIdent(int pos, Name clazz) {
        lastPos = pos;
        lastTag = 1;
        isExpr = false;
        isType = true;
        return null;
    }
    public Try newTry(int pos, AST body, ASTS catchers, AST finalizer) {
        lastPos = pos;
        lastTag = 18;
        isExpr = isType = false;
        return null;
    }
    /**
     * Has no position parameter, so lastPos keeps the value from the node built before it.
     */
    public TopLevel newTopLevel(ASTS defs, Storage toplevelEnv) {
        lastTag = 29;
        isExpr = isType = false;
        return null;
    }
    public Assert newAssert(int pos, AST cond, AST detail) {
        lastPos = pos;
        lastTag = 85;
        isExpr = isType = false;
        return null;
    }
    public Throw newThrow(int pos, AST expr) {
        lastPos = pos;
        lastTag = 14;
        isExpr = isType = false;
        return null;
    }
    public Synchronized newSynchronized(int pos, AST lock, AST body) {
        lastPos = pos;
        lastTag = 20;
        isExpr = isType = false;
        return null;
    }
    public Switch newSwitch(int pos, AST selector, ASTS cases) {
        lastPos = pos;
        lastTag = 21;
        isExpr = isType = false;
        return null;
    }
    /**
     * Only isType is cleared; isExpr keeps whatever the previous factory call left.
     */
    public Subscript newSubscript(int pos, AST indexed, AST index) {
        lastPos = pos;
        lastTag = 6;
        isType = false;
        return null;
    }
    public Self newSelf(int pos, int tag, AST clazz) {
        lastPos = pos;
        lastTag = tag;
        isExpr = true;
        isType = false;
        return null;
    }
    /**
     * Neither flag is touched, so both keep the values the previous factory call left.
     */
    public Select newSelect(int pos, AST selected, Name selector) {
        lastPos = pos;
        lastTag = 2;
        return null;
    }
    public Return newReturn(int pos, AST result) {
        lastPos = pos;
        lastTag = 13;
        isExpr = isType = false;
        return null;
    }
    /**
     * Stores the package in encl so later beginClassDef and outermostClassname calls prefix names
     * with it; a null pid throws NullPointerException here.
     */
    public Package newPackage(int pos, IdRef pid) {
        encl.enclPackage(pid.fullName().toString());
        lastPos = pos;
        lastTag = 25;
        isExpr = isType = false;
        return null;
    }
    public NewArray newNewArray(int pos, AST elemtyp, ASTS dims) {
        lastPos = pos;
        lastTag = 8;
        isExpr = true;
        isType = false;
        return null;
    }
    public NewClass newNewClass(int pos, AST encl, AST clazz, ASTS args, AST body) {
        lastPos = pos;
        lastTag = 7;
        isExpr = true;
        isType = false;
        return null;
    }
    public Literal newLiteral(int pos, int tag, ConstTyp value) {
        lastPos = pos;
        lastTag = tag;
        isExpr = true;
        isType = false;
        return null;
    }
    public Labelled newLabelled(int pos, Name name, AST stat) {
        lastPos = pos;
        lastTag = 15;
        isExpr = isType = false;
        return null;
    }
    public Import newImport(int pos, IdRef imported) {
        lastPos = pos;
        lastTag = 26;
        isExpr = isType = false;
        return null;
    }
    /**
     * Both flags are set because a bare name may stand for either a value or a type.
     */
    public Ident newIdent(int pos, Name value) {
        lastPos = pos;
        lastTag = 1;
        isExpr = isType = true;
        return null;
    }
    public FunDef newFunDef(int pos, int modifiers, Ident ident, int dim, AST dcltyp, ASTS params, ASTS thrownlist, AST body) {
        lastPos = pos;
        lastTag = 65;
        isExpr = isType = false;
        return null;
    }
    public ForLoop newForLoop(int pos, ASTS init_stats, AST cond, ASTS step_stats, AST body) {
        lastPos = pos;
        lastTag = 12;
        isExpr = isType = false;
        return null;
    }
    public Exec newExec(int pos, AST expr) {
        lastPos = pos;
        lastTag = 27;
        isExpr = isType = false;
        return null;
    }
    public DoLoop newDoLoop(int pos, AST body, AST cond) {
        lastPos = pos;
        lastTag = 9;
        isExpr = isType = false;
        return null;
    }
    public Continue newContinue(int pos, Name label) {
        lastPos = pos;
        lastTag = 24;
        isExpr = isType = false;
        return null;
    }
    public Conditional newConditional(int pos, int tag, AST cond, AST thenpart, AST elsepart) {
        lastPos = pos;
        lastTag = tag;
        isExpr = tag == 4; // conditional expression rather than if statement
        isType = false;
        return null;
    }
    /**
     * Pops the entry pushed by the matching beginClassDef, so each begin must be paired with
     * exactly one newClassDef, innermost class first.
     */
    public ClassDef newClassDef(int pos, Ident ident, int modifiers, AST extending, ASTS implementing, Block body) {
        encl.popEncl();
        lastPos = pos;
        lastTag = 16;
        isExpr = isType = false;
        return null;
    }
    public Case newCase(int pos, AST pat, ASTS stats) {
        lastPos = pos;
        lastTag = 19;
        isExpr = isType = false;
        return null;
    }
    public Break newBreak(int pos, Name label) {
        lastPos = pos;
        lastTag = 23;
        isExpr = isType = false;
        return null;
    }
    /**
     * Both newBlock overloads record the same tag and position; the extra flags and end position
     * are not kept.
     */
    public Block newBlock(int pos, int flags, int sourceEndPos, ASTS stats) {
        lastPos = pos;
        lastTag = 17;
        isExpr = isType = false;
        return null;
    }
    public Block newBlock(int pos, ASTS stats) {
        lastPos = pos;
        lastTag = 17;
        isExpr = isType = false;
        return null;
    }
    public Binop newBinop(int pos, int tag, AST left, AST right) {
        lastPos = pos;
        lastTag = tag;
        isExpr = true;
        isType = false;
        return null;
    }
    public Assignop newAssignop(int pos, int tag, AST left, AST right) {
        lastPos = pos;
        lastTag = tag;
        isExpr = true;
        isType = false;
        return null;
    }
    public Apply newApply(int pos, AST fn, ASTS args) {
        lastPos = pos;
        lastTag = 5;
        isExpr = true;
        isType = false;
        return null;
    }
    public Aggregate newAggregate(int pos, ASTS elems, AST dcltyp) {
        lastPos = pos;
        lastTag = 10;
        isExpr = true;
        isType = false;
        return null;
    }
    /**
     * Shares the given Encl, so class nesting and package state carry across every factory that
     * uses it.
     */
    public TreeFactory(Encl encl) {
        this.encl = encl;
    }
    /**
     * Starts with an Encl of its own, not shared with any other factory.
     */
    public TreeFactory() {
        this.encl = new Encl();
    }
}
