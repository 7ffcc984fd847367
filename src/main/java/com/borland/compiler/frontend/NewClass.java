/*
 * AST node for an instance creation expression, optionally qualified by an enclosing instance
 * (encl) and optionally carrying an anonymous class body (def). attribute resolves the class; when
 * there is a body it builds and attributes the anonymous class with a generated constructor. It
 * also finds or synthesizes the enclosing instance and stores the chosen constructor in the
 * constructor field. generate relies on that field and, outside evalExpr mode, requires encl and
 * def to be null by then. In evalExpr mode generate passes the class name, the constructor
 * signature and the arguments to an evaluator call instead of calling the constructor directly.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;

public class NewClass extends AST {
    /**
     * encl is the qualifying outer instance or null; resolveEnclosing may fill it with a
     * synthesized self reference.
     */
    public AST encl, clazz;
    public AST[] args;
    /**
     * Anonymous class body as a ClassDef, or null.
     */
    public AST def;
    /**
     * Set by attribute; while it is null or an Obj of kind 8, resolveConstructor looks the
     * constructor up.
     */
    public Obj constructor;
    
    void print(int indent) {
        IndentPrinter.openParen(indent, 10);
        if (encl != null) {
            encl.print(11);
            System.out.print(".");
        }
        System.out.print("new ");
        clazz.show();
        System.out.print("(");
        AST.printList(args);
        System.out.print(")");
        if (def != null) ((ClassDef)def).body.show();
        IndentPrinter.closeParen(indent, 10);
    }
    
    public void visit(Visitor v) { v._case(this); }
    
    Item generate() {
        // In evalExpr mode, anonymous classes and qualified creation of classes that are not
        // package-level are reported; opcode 1 is emitted in their place, and stackItem is
        // returned so the caller still gets a result item.
        if ( Proj.cur.switches.evalExpr ) {
            if ( null != def ) {
                Report.error( pos, CompilerErrors.illegalAnonymousClass );
                TypeCodes.emitOpAuto( 1 );
                return Item.stackItem;
            } else if ( null != encl && !isPackageLevel( constructor.owner ) ) {
                Report.error( pos, CompilerErrors.cannotInstantiateInnerClass );
                TypeCodes.emitOpAuto( 1 );
                return Item.stackItem;
            }
        } else Basic.ensure( null == encl && null == def, "xpr848" );
        
        FunTyp funtyp = (FunTyp) constructor.typ;
        
        if ( Proj.cur.switches.evalExpr ) {
            AST[] args1 = args;
            // The enclosing instance becomes the first argument, and the enclosing class's type is
            // prepended to the parameter types to match.
            if ( encl != null ) {
                args1 = new AST[args.length + 1];
                System.arraycopy(args, 0, args1, 1, args.length);
                args1[0] = encl;
                funtyp = FunTyp.make(Desugar.prependType(typ.obj.owner.typ,funtyp.argtyps),
                                     funtyp.restyp, funtyp.thrown);
            }
            // The evaluator call receives local 1 loaded as Object, then the class's flat name,
            // the constructor signature and the arguments, and the NEW_INSTANCE evaluator field is
            // invoked.
            LocalItem.create( pos, 1 ).load( Proj.cur.objectTyp );
            EvalCallEmitter.pushName( typ.obj.flatName() );
            EvalCallEmitter.pushName( ClassFile.typeSig( funtyp, false ) );
            Apply.genArgs( funtyp, args1 );
            Item.stackItem.select( pos, EvalCallEmitter.findEvalField( EvalCallEmitter.NEW_INSTANCE ) ).invoke();
        } else {
            // Emits opcode 187 with the class and then opcode 89, and selects the constructor now;
            // it is invoked after the arguments have been pushed.
            TypeCodes.emitOpShort( 187, TypeCodes.putType( typ ) );
            TypeCodes.emitOpAuto( 89 );
            Item ctorItem = Item.stackItem.select( pos, constructor );
            
            // When the constructor takes an outer instance that is not this, C.this or an
            // outer-this field, getClass() is called on that argument before the other arguments
            // are pushed, and the call's result is discarded. getClass must be declared in
            // Object's own scope.
            if ( Desugar.needsOuterInstance( (ClassObj)constructor.owner )
                && !isEnclosingRef( args[0] )
                    ) {
                // call getClass() on a copy of the enclosing instance, then discard the result
                AST[] args2 = new AST[args.length-1];
                System.arraycopy(args, 1, args2, 0, args2.length);
                ScopeEntry getClassEntry = Proj.cur.objectClass.locals.lookup(getClassName);
                if (getClassEntry.scope != Proj.cur.objectClass.locals)
                    throw new CompilerError("non-existing getClass method");
                // The outer argument is coerced to the first parameter type and loaded; the copy
                // from dup2 is the receiver of getClass and the result is popped, which leaves the
                // original as the first constructor argument.
                Item enclosingTarget = args[0].generate().coerce( args[0].typ, funtyp.argtyps[0] );
                enclosingTarget.load( funtyp.argtyps[0] );
                Item.stackItem.dup2(funtyp.argtyps[0]);
                Item.stackItem.select(pos, getClassEntry.obj).invoke();
                Item.stackItem.pop(funtyp.argtyps[0]);
                
                // The remaining arguments are generated against the parameter types without the
                // first one.
                Typ[] argtyps2 = new Typ[funtyp.argtyps.length - 1];
                System.arraycopy(funtyp.argtyps,1,argtyps2,0,argtyps2.length);
                
                Apply.genArgs( FunTyp.make( argtyps2, funtyp.restyp, funtyp.thrown ), args2);
            } else {
                Apply.genArgs( funtyp, args );
            }
            ctorItem.invoke();
        }

        return Item.stackItem;
    }
    
    /**
     * If the AST is the same as the enclosing reference, then return true.
     *    this
     *    <classname>.this
     *    <outerthis>
     */
    private static final boolean isEnclosingRef( AST ast ) {
        // An identifier counts only when its name starts with outerThisPrefix and its object has
        // all the bits of 0x40012 set.
        return (ast.tag == 80)
                || (ast.tag == 81)
                || (ast.tag == 1 && ((Ident)ast).name.startsWith( AstFactory.outerThisPrefix )
                     && (((Ident)ast).obj.modifiers & 0x40012) == 0x40012
                    )
                ;
    }
    
    /**
     * Follows owners while the kind is 2 and reports whether the first other owner has kind 1.
     */
    boolean isPackageLevel( Obj obj ) {
        while ( 2 == obj.kind ) obj = obj.owner;
        return 1 == obj.kind;
    }
    
    static final Name getClassName = Name.fromString( "getClass" );
    
    /**
     * Inside a lambda the expression gets errTyp with no checks. A qualified form resolves the
     * class name as a member of encl's type and writes the result back into the clazz Ident.
     * Without a body, modifier bits 0x600 report abstractInstantiation and the constructor is
     * resolved directly against the enclosing type. Types other than class types (tag 11) are
     * reported unless their tag is 0, which passes through unchanged.
     */
    Typ attribute(Env env, int req, Typ recType) {
        if ( env.inLambda )
            typ = Predef.errTyp;
        else if ( Attr.requireKindSubset( pos, 20, req ) ) {
            Typ encltyp = encl == null ? null : encl.attribute(env, 20, Predef.anyTyp);
            Typ clazztyp;
            if (encltyp != null && encltyp.tag != 0) {
                clazztyp = typ = resolveMember( env, encltyp,((Ident)clazz).name);
                clazz.typ = typ; ((Ident)clazz).obj = typ.obj;
            } else clazztyp = typ = clazz.attribute(env, 2, Predef.anyTyp);
            Typ[] argtyps = new Typ[args.length];
            for (int i = 0; i < args.length; i++)
                argtyps[i] = args[i].attribute(env, 20, Predef.anyTyp);
            typ = clazztyp;
            if (typ.tag == 11) {
                ClassObj clazzObj = typ.obj;
                if (def != null) {
                    constructor = null;
                    ClassDef cd = (ClassDef) def;
                    // The anonymous class is built only once, while cd.obj is still null. An
                    // interface becomes the implemented type and must take no arguments; otherwise
                    // the type is extended and encl moves to the front of args.
                    if (cd.obj == null) {
                        AST clazzTree = clazz;
                        // A qualified class name is replaced by a type tree built from the
                        // resolved clazz.typ.
                        if (encltyp != null && encltyp.tag != 0) {
                            AstFactory m = new AstFactory(pos);
                            m.topLevel = env.toplevel;
                            clazzTree = m.typeTree(clazz.typ);
                        }
                        encltyp = resolveEnclosing(env, clazzObj, encltyp);
                        if ((clazzObj.modifiers & 0x200) != 0) {
                            cd.implementing = new AST[] { clazzTree };
                            if (argtyps.length != 0) {
                                Report.error(pos, CompilerErrors.interfaceWithArguments);
                                argtyps = new Typ[0];
                            }
                        } else {
                            cd.extending = clazzTree;
                            if ( null != encl ) {
                                args = AstFactory.prepend( encl, args );
                                encl = null;
                            }
                        }
                        AstFactory m = new AstFactory(pos);
                        m.topLevel = env.toplevel;
                        cd.name = env.enclClass.obj.formAnonName();
                        // With an enclosing type, bit 0x4000000 decides whether encltyp is
                        // prepended before the constructor search or afterwards. Example: for a
                        // superclass needing an Outer instance, with args (int), a set bit
                        // searches (Outer, int), while a clear bit searches (int) and then builds
                        // (Outer, int). A constructor is prepended to the body only when the found
                        // one has kind 8, using its parameter types.
                        if ( null != encltyp ) {
                            if ( (clazzObj.modifiers & 0x4000000) != 0 ) {
                                argtyps = Desugar.prependType(encltyp, argtyps);
                                constructor = findAnonConstructor(clazzObj, env, argtyps);
                                if (constructor.kind == 8)
                                    argtyps = constructor.typ.argTyps();
                            } else {
                                constructor = findAnonConstructor(clazzObj, env, argtyps);
                                argtyps = Desugar.prependType(encltyp, (constructor.kind == 8)
                                                      ? constructor.typ.argTyps() : argtyps);
                            }
                            if (constructor.kind == 8)
                                cd.body.prepend(m.constructorDef(0, true, argtyps));
                        } else if ((clazzObj.modifiers & 0x200) == 0) {
                            constructor = findAnonConstructor(clazzObj, env, argtyps);
                            argtyps = (constructor.kind == 8)
                                           ? constructor.typ.argTyps()
                                           : argtyps;
                            if (constructor != Predef.errObj)
                                cd.body.prepend(m.constructorDef(0, false, argtyps));
                            else ErrorObj.VALUE_KIND.reportError(pos, clazzObj, clazzObj.name, argtyps);
                        } else cd.body.prepend(m.constructorDef(0, false, argtyps));
                        // Attributing the class definition sets cd.obj. The constructor is then
                        // resolved on the anonymous class itself with no site, and that class's
                        // type becomes the expression's type.
                        cd.attribute(env, 20, Predef.anyTyp);
                        resolveConstructor(env, null, (ClassObj)cd.obj, argtyps);
                        typ = ((ClassObj)cd.obj).typ;
                    }
                } else {
                    if ((clazzObj.modifiers & 0x600) != 0)
                        Report.error(pos, CompilerErrors.abstractInstantiation,clazzObj);
                    encltyp = resolveEnclosing(env, clazzObj, encltyp);
                    resolveConstructor(env, encltyp, clazzObj, argtyps);
                }
                // An enclosing instance or an anonymous body sets needsFlow on the compilation
                // unit.
                if ( null != encltyp || null != def ) {
                    env.toplevel.needsFlow = true;
                }
            } else if (typ.tag != 0) {
                Report.error(pos, CompilerErrors.differentKindRequired,
                            CompilerErrors.classString.getMessage(), typ);
                typ = Predef.errTyp;
            }
        } else typ = Predef.errTyp;
        typ = Attr.checkAssignable(pos, typ, recType);
        return typ;
    }

    /**
     * Looks up a superclass constructor as seen from a provisional anonymous subclass. A temporary
     * ClassObj whose superclass is clazz sits in cd.obj while findMethod runs with inCtor set, and
     * cd.obj is cleared afterwards so attribute can build the real class. Results of kind 256 or
     * higher become Predef.errObj.
     */
    Obj findAnonConstructor( ClassObj clazz, Env env, Typ[] argtyps ) {
        Env cEnv = new Env(env, def);
        cEnv.enclClass = (ClassDef)def;
        ClassObj newClazz = ClassObj.newClass(0, cEnv.enclClass.name, cEnv.scope.owner);
        cEnv.enclClass.obj = newClazz;
        newClazz.superclass = clazz;
        newClazz.sourceName = Name.fromString(cEnv.toplevel.source.getName());
        newClazz.sourcePath = Name.fromString( cEnv.toplevel.source.getPath() );
        cEnv.scope = newClazz.locals;
        cEnv.inCtor = true;
        Obj obj = Attr.findMethod(cEnv, clazz, Basic.initS, argtyps, pos);
        cEnv.enclClass.obj = null;
        return obj.kind >= 256 ? Predef.errObj : obj;
    }

    /**
     * Resolves the member class 'name' of the qualifying type 'typ'
     * in a qualified "new" expression.
     */
    Typ resolveMember( Env env, Typ typ, Name name ) {
        ClassObj clazz = typ.obj;
        Obj obj;
        // For a class type the class is completed and checked not to be abstract. When its kind is
        // 2, inCtor is set for the lookup and the static-reference checks below, then cleared
        // again.
        if (typ.tag == 11) {
            clazz.complete(pos);
            Attr.checkNotAbstract(pos, clazz);
            if (typ.obj.kind == 2)
                env.inCtor = true;
            obj = Attr.resolveMember(pos, clazz, name, env, 2, Predef.anyTyp.argTyps());
            // A failed member lookup retries the name as a type in a package named by the
            // qualifier's flat name; the result, retried or not, then goes through
            // reportResolveError.
            if ( obj.kind >= 256 ) {
                
                //  Check to see if this class is actually a nested class of a package
                Name pkgName = clazz.flatName();
                if ( null != pkgName ) {
                    Obj pkg = Attr.loadPackage( pos, env, pkgName );
                    if ( pkg.kind < 256 ) {
                        Obj o = Attr.resolveType( pos, (ClassObj)pkg, name, env, 2 );
                        if ( o.kind < 256 ) obj = o;
                    }
                }
                
                obj = Attr.reportResolveError(obj, pos, clazz, name, Predef.anyTyp.argTyps());
            }
            if ( env.inCtor ) {
                // A member without modifier bit 8 is checked as a static reference; for kind 4 in
                // a non-static environment, staticRef is reported directly.
                if ( (obj.modifiers & 8) == 0 ) {
                    if ( obj.kind == 4 ) {
                        if ( env.isStatic )
                            Attr.checkStaticRef( pos, obj );
                        else Report.error( pos, CompilerErrors.staticRef, obj );
                    } else Attr.checkStaticRef( pos, obj );
                }
                env.inCtor = false;
            }
        } else {
            Report.error(pos, CompilerErrors.differentKindRequired,
                            CompilerErrors.classString.getMessage(), typ);
            obj = Predef.errObj;
        }
        // A member with bit 0x10000 set gets a deprecation warning.
        if ( (obj.modifiers & 0x10000) != 0 )
            Attr.warnDeprecated( pos, obj, CompilerErrors.isDeprecatedWarning );
        return Attr.checkAssignable(pos, obj.typ, Predef.anyTyp);
    }
    
    /**
     * Resolves the constructor unless attribute already chose one (non-null and of a kind other
     * than 8); for classes with bit 0x4000000 the site type is prepended to the argument types
     * first. A constructor with modifier bit 4 whose outermost class lies in another package is
     * reported as protectedConstr. The constructor's thrown types are collected as uncaught.
     */
    private void resolveConstructor(Env env, Typ site, ClassObj clazz, Typ[] argtyps) {
        if (constructor == null || constructor.kind == 8) {
            if ((clazz.modifiers & 0x4000000) != 0)
                argtyps = Desugar.prependType(site, argtyps);
            constructor = Attr.resolveConstructor(this.clazz.pos, clazz, env, argtyps);
        }
        if ( constructor.kind != 256
            && (constructor.modifiers & 4) != 0
                && constructor.owner.outermostClass().owner != env.toplevel.packge)
            Report.error(pos, CompilerErrors.protectedConstr, constructor);
        Attr.collectUncaught(constructor.typ, env.typeSets);
    }

    /**
     * Returns the enclosing-instance type the class needs, or null when it needs none. When the
     * enclosing class's kind is not 1 and neither of bits 0x208 is set, an explicit type must be a
     * subclass of that outer class. Without one, the search climbs outward from the current class
     * to the first class that is such a subclass. It then synthesizes a self reference into encl,
     * qualified by that class unless it is the current one, and attributes it with inInit off.
     * Failures are reported and return errTyp; a qualifier on a class that needs none is reported.
     */
    private Typ resolveEnclosing(Env env, ClassObj clazz, Typ typ) {
        Obj outer = clazz.owner.enclClass();
        if (outer.kind != 1 && (clazz.modifiers & 0x208) == 0) {
            if (typ != null) {
                if (!typ.obj.subclass(outer)) {
                    Report.error(pos, CompilerErrors.incompatibleTypes,typ.obj,outer);
                    return Predef.errTyp;
                }
                return typ;
            }
            Obj c = env.enclClass.obj;
            while (c.kind == 2 && !c.subclass(outer))
                c = c.owner.enclClass();
            if (c.kind == 2) {
                AstFactory m = new AstFactory(pos);
                encl = m.newSelf(80,(c == env.enclClass.obj) ? null : m.classRef((ClassObj)c));
                boolean v = env.inInit;
                env.inInit = false;
                Typ encltyp = encl.attribute(env, 20, Predef.anyTyp);
                env.inInit = v;
                return encltyp;
            }
            Report.error(pos, CompilerErrors.enclosingNotInScope,outer,clazz);
            return Predef.errTyp;
        }
        if (typ != null)
            Report.error(pos, CompilerErrors.illegalQualNotInner,clazz);
        return null;
    }
    
    NewClass(int pos, AST encl, AST clazz, ASTS args, AST def) {
        super(pos, 7);
        this.encl = encl; this.clazz = clazz;
        this.args = args.shrink(); this.def = def;
    }
    
}
