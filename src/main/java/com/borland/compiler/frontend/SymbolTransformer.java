/*
 * Converts the attributed program's classes, methods and variables into SymbolWriter symbols, and
 * its types into SymbolWriter types, caching each result in the object's forward field so it is
 * emitted once. transformSymbol dispatches by kind to transformClass, transformVar and
 * transformMethod. transformType creates class and array types on first use and then transforms
 * the class behind them through addTypeSymbol. Because these calls recurse into each other, each
 * transform checks forward before and after transforming its owner or type. initBasicTypes must
 * run first, since transformType forwards primitive tags to the type ids it stores in the static
 * fields.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.LinkedList;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;
import com.borland.compiler.util.Hashtable;

/*
 * Transforms the classes, methods, variables and types of the attributed
 * program into symbols and types of the SymbolWriter.
 */
class SymbolTransformer implements CodeEmitter, Constants
{
    /**
     * Used only for their names by fillClass, as the owners of the second and third fields it lays
     * out for array types (tag 13).
     */
    static VarObj   elemTypeVar = new VarObj(0,Name.fromString("elemType"),null,null);
    static VarObj   elementsVar = new VarObj(0,Name.fromString("elements"),null,null);
    /**
     * Upper bound that fillClass passes to genArrayType for the elements field of every array
     * type.
     */
    static int      limit = Integer.MAX_VALUE - 12;

    /**
     * addSymbol writes any object named Basic.initS under this name instead.
     */
    static Name	initName = Name.fromString("_init_");
    static Name emptyName = Name.fromString("");

    /**
     * Filled by initBasicTypes in this order: int, long, float, double, null, byte, char, short.
     */
    static int[] basicTypes = new int[8];
    /**
     * Set to intMaxType, whose range is 0..Integer.MAX_VALUE; fillClass uses it as the index type
     * of an array's elements field.
     */
    static int indexType;
    static int longMaxType;
    static int doubleType;
    static int booleanArrayType;

    static int intType;
    static int charType;
    static int byteType;
    static int shortType;
    static int longType;
    static int floatType;
    static int voidType;
    static int nullType;
    static int booleanType;

    static int rootSymbol;
    static int intMaxType;

    /**
     * Classes that transformClass has imported, newest first; initBasicTypes resets it to null.
     */
    static LinkedList pendingImports;

    /**
     * Allocates a new unit, emits a tag-20 symbol under the class's link name, stores it in
     * cls.syunit and binds it to the unit; transformType passes the returned unit to
     * genObjectType.
     */
    static int createClassSymbol (Typ clsTyp)
    {
        ClassObj cls = clsTyp.obj;
        int clsUnit = SymbolWriter.genUnit();
        cls.syunit = addNamedSymbol(20,0,0,0,0,clsUnit,cls,cls.linkName(true));
        SymbolWriter.setUnitSymbol (clsUnit,cls.syunit);
        return clsUnit;
    }

    /**
     * Recurses on the sibling before handling this entry, so the last entry in the sibling chain
     * is transformed first; each object is completed before it is transformed.
     */
    static void transformScope (ScopeEntry e,AttrContext ctx)
    {
        if (e != null) {
            transformScope(e.sibling,ctx);
            transformSymbol(e.obj.complete(),ctx);
        }
    }

    /**
     * Null yields 0; only kinds 2 (class), 4 (variable) and 8 (method) are accepted, and any other
     * kind throws CompilerError.
     */
    static int transformSymbol (Obj s,AttrContext ctx)
    {
        if (s == null)
            return 0;

        if (Proj.cur.switches.verbose) // debug
            System.out.println("transforming " + s);

        switch (s.kind)
        {
            case 2:
                return transformClass((ClassObj) s,ctx);

            case 4:
                return transformVar((VarObj) s,ctx);

            case 8:
                return transformMethod((FunObj) s,ctx);

            default:
                throw new CompilerError("bad transform kind: " + s);
        }
    }

    static int transformClass (ClassObj cls,AttrContext ctx)
    {
        int fwd;

        // A nonzero forward means the symbol was already emitted; return it unchanged.
        if (cls.forward != 0)
            return cls.forward;

        // transformType can reach addTypeSymbol, which transforms this same class, so cls.forward
        // may already be set when the call returns.
        int clsType = transformType(cls.typ,ctx);

        if (cls.forward != 0) // reentrant call prevention
            return cls.forward;

        Attr.completeSupertypes(0, cls);

        // classes other than the enclosing one are imported from their unit
        boolean cantImport = cls == ctx.enclClass || cls.typ.tag != 11;

        // Only a class type (tag 11) other than enclClass is imported; symMod 8 and unitRef -1
        // mark its symbol as belonging to another unit.
        int symMod = 0, unitRef = 0;
        if (! cantImport)
        {
            symMod = 8;
            unitRef = -1;
        }

        fwd = addNamedSymbol(18,symMod,unitRef,0,
            clsType,0,cls,cls.linkName(true));

        // The class is forwarded and filled only for the self class, an importable class or an
        // array type; otherwise fwd is returned but cls.forward stays 0, so a later call emits a
        // new symbol.
        if (cls == ctx.selfClass ||	! cantImport || cls.typ.tag == 13)
        {
            // Forwarding before fillClass lets members that transform their owner get this symbol
            // back instead of recursing.
            cls.forwardTo(fwd);

            // set the type's symbol only if it has none yet
            if (SymbolWriter.requireNonZeroType(cls.typ.forward) == 0)
                SymbolWriter.setSymbol(cls.typ.forward,cls.forward);

            fillClass (cls,ctx);

            // Runs after fillClass has added the class's fields to its type.
            SymbolWriter.addVmt(cls.typ.forward);

            if (! cantImport)
            {
                if (Proj.cur.switches.verbose)  // debug
                {
                    System.out.println("importing " + cls);
                    if (Proj.cur.switches.printTree)
                        SymbolWriter.traceStream.println("importing "+cls);
                }

                // Records the import against the class's unit, remembers the class in
                // pendingImports and marks the unit as used in ctx.mode.
                SymbolWriter.addImportedSymbol(cls.syunit,cls.forward);
                pendingImports = new LinkedList(cls,pendingImports);
                SymbolWriter.addUsedUnit(ctx.mode, cls.syunit);
            }
        }
        return fwd;
    }

    static int transformMethod (FunObj fun,AttrContext ctx)
    {
        int fwd;

        // Already emitted; return the cached symbol.
        if (fun.forward != 0)
            return fun.forward;

        // Transforming the owner fills its members, which can forward this method, hence the
        // second check below.
        transformSymbol(fun.owner,ctx);  // owner transformed?

        if (fun.forward != 0)  // reentrant call prevention
            return fun.forward;

        int typ;
        // Modifier bit 1 adds 2 and bit 4 adds 4 to the base 64; for example, modifiers 5 give 70.
        int mod = 64;

        if ((fun.modifiers & 1) != 0)
            mod |= 2;
        if ((fun.modifiers & 4) != 0)
            mod |= 4;

        fwd = writeMethodSymbol(fun,ctx,mod);
        // An instance method (modifier bit 8 clear) gets a second, tag-14 symbol that points at
        // the procedure symbol and carries its slot node.
        if ((fun.modifiers & 8) == 0) {
            int hash;
            int node;
            // When an overridden method exists and neither owner has modifier 0x200, the method
            // reuses the overridden method's slot through linkedNode; otherwise it takes a new
            // slot in its owner's type.
            if (fun.declareVirtual()) {
                hash = 64;
                FunObj   overrides = fun.overridden();
                if (
                    overrides != null
                    && (fun.owner.modifiers & 0x200) == 0
                    && (overrides.owner.modifiers & 0x200) == 0
                ) {
                    transformSymbol(overrides,ctx);
                    node = SymbolWriter.linkedNode(overrides.forward);
                    if (Proj.cur.switches.verbose)
                        System.out.println("override: " + fun + " at " + node);
                } else {
                    node = SymbolWriter.newSlot(transformType(fun.owner.typ,ctx));
                }
            }
            else {
                // A non-virtual instance method has no slot: hash 0 and node -8.
                hash = 0;
                node = -8;
            }
            // An owner with modifier 0x200 adds 0x80; a virtual method there gets 64 | 0x80 = 192,
            // the same hash addInterfaceEntry uses.
            if (
                (fun.owner.modifiers & 0x200) != 0
            )
                hash |= 0x80;

            typ = SymbolWriter.requireSymbol(fwd);
            fun.forwardTo(addSymbol(14,hash,0,node,typ,fwd,fun));
            if (Proj.cur.switches.verbose) //debug
                System.out.println(
                    "genSym(" + fun + "::" + fun.owner + ", "+node + ", "
                    + Integer.toHexString(fwd) + ", " + Basic.ADDR(fun)
                );
        } else if (fun.owner != ctx.enclClass) {
            // A static method of another class is forwarded to its procedure symbol and imported
            // from the owner's unit.
            fun.forwardTo(fwd);
            if (Proj.cur.switches.verbose) // debug
                System.out.println(
                    "importing " + fun.name + " from " + fun.owner.name
                );
            SymbolWriter.addImportedSymbol(((ClassObj) fun.owner).syunit, fwd);
        } else if (fun.owner == ctx.selfClass) {
            // A static method of the self class is forwarded directly; a static method of an
            // enclosing class that is not the self class is left unforwarded here.
            fun.forwardTo(fwd);
            // Only a method named main that takes one declared argument is marked as the entry
            // point.
            if (
                fun.name == Basic.mainS
                && fun.typ.argTyps().length == 1
            )
                SymbolWriter.makeMain(fwd);
        }
        return fun.forward;
    }

    static int writeMethodSymbol (FunObj fun,AttrContext ctx,int mod)
    {
        // The return type, parameters, unit and symbol modifier are derived from the method's type
        // and modifiers.
        boolean       imported = fun.owner != ctx.enclClass;
        FunTyp    funTyp = (FunTyp) fun.typ;
        int       symTyp = 0;

        // if has a return type?
        if (funTyp.restyp.tag != 12)
            symTyp |= 2;
        // if it has no args?
        if (funTyp.argtyps.length == 0)
            symTyp |= 8;
        // interface owner or modifier 0x400
        if ((fun.owner.modifiers & 0x200) != 0
            || (fun.modifiers & 0x400) != 0)
            symTyp |= 0x40;
        // is it an instance method?
        if ((fun.modifiers & 8) == 0)
            symTyp |= 4;

        int rettyp;
        // A constructor's procedure type returns the owner's type instead of its declared result
        // type.
        if (fun.isConstructor())
            rettyp = transformType(fun.owner.typ,ctx);
        else
            rettyp = transformType(funTyp.restyp,ctx);

        int typ = SymbolWriter.genProcedureType(rettyp,0,symTyp);
        writeParams(fun,typ,ctx);

        // Methods of any class other than the self class are written with unitRef -1.
        int unitRef = 0;      // default local unit
        if (fun.owner != ctx.selfClass)
            unitRef = -1;

        // A method with modifier 0x100 gets symbol kind 11 instead of 9, unless the jni switch is
        // set.
        int symMod = 9;
        if ((fun.modifiers & 0x100) != 0 && !Proj.cur.switches.jni)
            symMod = 11;

        return addSymbol(symMod,mod,unitRef,0,typ,0,fun);
    }

    /**
     * Adds the parameters from last to first, named p<i>, and then the implicit this for instance
     * methods; two arguments give p1, p0, this.
     */
    static void writeParams (FunObj fun,int typ,AttrContext ctx)
    {
        FunTyp  funTyp = (FunTyp) fun.typ;

        for (int i = funTyp.argtyps.length - 1;i >= 0;i--) {
            SymbolWriter.addField(
                typ,
                createVarSymbol(
                    funTyp.argtyps[i],
                    Name.fromString("p"+i),
                    ctx
                )
            );
        }
        if ((fun.modifiers & 8) == 0) {
            SymbolWriter.addField(typ,createVarSymbol(fun.owner.typ,Basic.thisS,ctx));
        }
    }

    /**
     * Emits an unnamed-owner tag-1 symbol with modifier 2 and unit 1 for the given type and name.
     */
    static int createVarSymbol (Typ type,Name name,AttrContext ctx)
    {
        return addNamedSymbol(1,2,1,0,
            transformType(type,ctx),0,null,name);
    }

    static int transformVar (VarObj var,AttrContext ctx)
    {
        int fwd = 0;
        int typ, kind;

        // Already emitted; return the cached symbol.
        if (var.forward != 0)
            return var.forward;

        // Transforming the owning class fills its members, which can forward this variable, hence
        // the recheck after it.
        if (var.owner.kind == 2)
        {
            // members
            transformSymbol(var.owner, ctx);
        }

        if (var.forward != 0)   // reentrant call prevention
            return var.forward;

        // The initializer is evaluated before the type is checked for being a constant below.
        Attr.evalInitializer(var);

        boolean imported = var.owner != ctx.enclClass;
        typ = transformType(var.typ,ctx);

        // A constant whose type is not a class type becomes a tag-6 symbol carrying the value from
        // constantValue; a self-class field also gets reflection data with address 0.
        if (var.typ.isConstant() && var.typ.tag != 11) {
            fwd = addSymbol(6,4,0,0,
                typ,constantValue((ConstTyp)var.typ),var);
            var.forwardTo(fwd);

            if (var.owner == ctx.selfClass)
                writeFieldSignature(var,0,fwd);
        }
        else if (var.typ.tag == 15)
        {
            // A tag-15 typed variable also becomes a tag-6 symbol, with value 0.
            fwd = addSymbol(6,4,0,0,
                typ,0,var);

            var.forwardTo(fwd);
        }
        else if (var.owner.kind == 2)
        {
            // An instance field gets an offset in its owner's type, sized by typeMask, and a
            // tag-13 symbol holding that offset.
            if ((var.modifiers & 8) == 0)
            {
                int adr = SymbolWriter.newAddress(
                    transformType(var.owner.typ,ctx),
                    typeMask(var.typ)
                );

                fwd = addSymbol(
                    13,2,0,0,typ,adr,var);

                var.forwardTo(fwd);

                if (var.owner == ctx.selfClass)
                    writeFieldSignature(var,adr,0);
            }
            else if (imported)
            {
                // A static field of another class gets a tag-0 symbol with unit -1 and is imported
                // from the owner's unit.
                fwd = addSymbol(0,2,-1,0,typ,0,var);
                var.forwardTo(fwd);

                // static field of another class: import it from that class's unit
                SymbolWriter.addImportedSymbol(((ClassObj)var.owner).syunit,fwd);
            } else if (var.owner == ctx.selfClass) {
                // A static field of the self class gets modifiers 66 and reflection data with
                // address -8.
                fwd = addSymbol(
                    0,66,0,0,typ,0,var);
                var.forwardTo(fwd);

                writeFieldSignature(var,-8,fwd);
            } else
                fwd = 0;
        } else if (var.owner.kind == 8) {
            // A method's local variable gets kind 1 when modifier 0x200000 is set, otherwise 0.
            kind = (var.modifiers & 0x200000) != 0 ? 1 : 0;
            fwd = addSymbol(
                kind,2,1,0,typ,0,var);
            var.forwardTo(fwd);
        } else {
            // Any other owner kind is rejected.
            throw new CompilerError();
        }
        return fwd;
    }

    static void writeFieldSignature (VarObj var,int adr,int vmtIndex)
    {
        // Passes the UTF-8 bytes and lengths of the field's name and type signature, its typecode
        // and modifiers, and the caller's address and symbol: constants pass 0 and their symbol,
        // instance fields pass their offset and 0, static self-class fields pass -8 and their
        // symbol.
        byte[] strName = var.name.toUTF();
        byte[] strSignature = var.typ.signature().toUTF();
        SymbolWriter.reflectField(
            strSignature,strSignature.length,
            strName,strName.length,var.typ.typecode(),var.modifiers,adr,vmtIndex
        );
    }

    static int addSymbol(int tag,int modifiers,int unit,int node,int typ,int address,Obj s)
    {
        Name name;

        // A null object is written under the empty name.
        if (s == null)
            name = emptyName;
        else
            name = s.name;
        if (name == Basic.initS)
            name = initName;

        return addNamedSymbol(tag,modifiers,unit,node,typ,address,s,name);
    }

    static int addNamedSymbol(int tag,int modifiers,int unit,int node,int typ,int address,Obj s,Name name)
    {
        // The name is passed as UTF-8 bytes together with name.len.
        return SymbolWriter.genSym(
            tag,modifiers,unit,
            node,typ,address,s,
            name.toUTF(),name.len
        );
    }

    static int constantValue (ConstTyp type)
    {
        // Typecode 0 values are stored directly; long, float and double values are stored through
        // genLong or genDouble, whose returned id becomes the symbol's address.
        switch (TypeCodes.typecode(type))
        {
            case 0:
                return type.intValue();

            case 1:
                return SymbolWriter.genLong(type.longValue());

            case 2:
            case 3:
                return SymbolWriter.genDouble(type.doubleValue());

            case 4:
                // Typecode 4 is only accepted for a tag-15 type, which yields 0; any other such
                // type throws InternalError.
                if (type.tag == 15)
                    return 0;
                throw new InternalError();

            default:
                throw new CompilerError("bad code " + TypeCodes.typecode(type));
        }
    }

    static void addSuperInterfaces (ClassObj cls,ClassObj superCls,Hashtable visitedClasses)
    {
        // Walks the superclass chain first, so the root class's interfaces are added before those
        // of its subclasses.
        if (superCls.superclass != null)
            addSuperInterfaces(cls, superCls.superclass, visitedClasses);
        for	(int i = 0;i < superCls.interfaces.length;i++)
            addInheritedMembers(cls,superCls.interfaces[i],visitedClasses);
    }

    static void addInheritedMembers (ClassObj cls,ClassObj spr,Hashtable visitedClasses)
    {
        // visitedClasses stops any interface from being processed twice.
        if (visitedClasses.get(spr) != null)
            return;
        // Super-interfaces are handled before the interface's own methods.
        for (int i = 0; i < spr.interfaces.length; i++)
            addInheritedMembers(cls,spr.interfaces[i],visitedClasses);
        // An interface with members is marked only by addInterfaceEntry, when an implementing
        // method is found; one with no members is marked here with index 0.
        if (spr.locals.elems != null)
            addMethodsFrom(cls,spr.locals.elems,visitedClasses);
        else {
            Basic.ensure(visitedClasses.get(spr) == null);
            visitedClasses.put(spr, new Integer(0));
        }
    }

    static void addMethodsFrom (ClassObj cls,ScopeEntry e,Hashtable visitedClasses)
    {
        // Recurses on the sibling first and handles only non-static methods, completing each
        // before matching it.
        if (e != null) {
            addMethodsFrom(cls,e.sibling,visitedClasses);
            if (e.obj.kind == 8
                && (e.obj.modifiers & 8)==0)	{
                e.obj.complete();
                addInterfaceEntry(cls,e.obj,visitedClasses);
            }
        }
    }

    static void addInnerClasses (ClassObj cls,ScopeEntry e,Hashtable visitedClasses)
    {
        if (e != null) {
            addInnerClasses(cls,e.sibling,visitedClasses);
            // Only member classes with modifier 0x200 contribute their inherited interface
            // methods.
            if (e.obj.kind == 2 &&
                (e.obj.modifiers & 0x200) != 0) {
                if (Proj.cur.switches.verbose) // debug
                    System.out.println("addding inner " + e.obj);
                e.obj.complete();
                addSuperInterfaces(cls,(ClassObj)e.obj,visitedClasses);
            }
        }
    }

    static void addInterfaceEntry (ClassObj cls,Obj method,Hashtable visitedClasses)
    {
        // Searches entries named like the method for a method of cls that overrides it; when there
        // is none, nothing is added.
        ScopeEntry e = cls.locals.lookup(method.name);
        // look for a method of cls that overrides the given one
        while (e != null &&
            !(e.obj.kind == 8 && ((FunObj) e.obj).overrides(method)))
            e = e.next();
        if (e != null) {
            // The implementation gets a new slot in cls's type, and the first slot used for each
            // interface owner is stored in visitedClasses.
            int index = SymbolWriter.newSlot(cls.typ.forward);
            if (Proj.cur.switches.verbose) // debug
            {
                System.out.println("adding interface " + method + " at "
                    + index + " to " + cls);
                if (Proj.cur.switches.printTree) // debug
                    SymbolWriter.traceStream.println(
                        "adding interface " + method + " at "
                        + index + " to " + cls
                    );
            }

            if (visitedClasses.get(method.owner) == null)
                visitedClasses.put(method.owner, new Integer(index));

            int fwd;
            // A missing forward is only reported on standard output; the entry is still written.
            if (e.obj.forward == 0) {
                System.out.println("OOPS:" + e.obj + "::" + e.obj.owner);
            }
            // fwd comes from SymbolWriter.symbolFlags of the implementing method's symbol; an
            // implementation inherited from another class is imported from that class's unit.
            fwd = SymbolWriter.symbolFlags(e.obj.forward);
            if (e.obj.owner != cls) {
                if (Proj.cur.switches.verbose) // debug
                    System.out.println("-->importing " + e.obj.name + " from "
                        + e.obj.owner.name);
                SymbolWriter.addImportedSymbol(((ClassObj)e.obj.owner).syunit,fwd);
            }
            int typ = SymbolWriter.requireSymbol(fwd);
            // 192 is 64 | 0x80, the hash transformMethod gives a virtual method whose owner has
            // modifier 0x200; the tag-14 entry points at the implementation and is added as a
            // field of cls's type.
            int hash = 192;
            fwd = addSymbol(14,hash,0,index,typ,fwd,method);
            SymbolWriter.addField(cls.typ.forward,fwd);
        }
    }

    static void fillClass (ClassObj cls,AttrContext ctx)
    {
        if (Proj.cur.switches.verbose) // debug
        {
            System.out.println("filling in: " + cls);
            if (Proj.cur.switches.printTree)
                SymbolWriter.traceStream.println("filling in: " + cls);
        }

        // Only a class without modifier 0x200 gets an ancestor, which is its superclass's type.
        if (cls.superclass != null && (cls.modifiers&0x200) == 0)
        {
            transformSymbol((Obj)cls.superclass,ctx);
            SymbolWriter.setAncestor (cls.typ.forward,transformType(cls.superclass.typ,ctx));
        }

        for (int i = 0;i < cls.interfaces.length;i++)
        {
            transformSymbol((Obj)cls.interfaces[i],ctx);
        }

        // With enclClass set to cls, the members below count as local and are not imported.
        AttrContext inner = new AttrContext(ctx);
        inner.enclClass = cls;

        if (cls.typ.tag == 11) // class type
        {
            // Every member is transformed before the loop, so each obj.forward is set by the time
            // addField reads it.
            transformScope(cls.locals.elems,inner);   // transform all members first

            for (ScopeEntry etrance = cls.locals.elems;
                 etrance != null;etrance = etrance.sibling)
            {
                etrance.obj.complete();

                if (etrance.obj.kind == 4)
                    Attr.evalInitializer((VarObj)etrance.obj);

                // if not static members and is (var or method);
                if ((etrance.obj.modifiers & 8) == 0
                    && (etrance.obj.kind == 4 || etrance.obj.kind == 8)
                )
                {
                    // Constant non-class fields and tag-15 fields are left out of the instance
                    // layout, matching transformVar, which gave them no address.
                    if (
                        etrance.obj.kind != 4
                        || !(etrance.obj.typ.isConstant() && etrance.obj.typ.tag != 11)
                           && etrance.obj.typ.tag != 15
                    )
                    {
                        // Methods and laid-out fields are added to the class type in sibling
                        // order; with checkVMT set, fields also get a VMT line.
                        SymbolWriter.addField(cls.typ.forward,etrance.obj.forward);

                        if (
                            etrance.obj.kind == 4
                            && Proj.cur.switches.checkVMT
                        )
                            SymbolWriter.writeVmtLine(cls.typ.forward,etrance.obj.forward);
                    }
                }
            }
        } else if (cls.typ.tag == 13) {
            // An array type is laid out as three 4-byte fields in order: length (int), elemType
            // (the class type) and elements, an array with bound limit indexed by indexType.
            int elemTyp = transformType(cls.typ.elemTyp(),ctx);
            SymbolWriter.addField(
                cls.typ.forward,
                addSymbol(
                    13,2,0,0,
                    intType,
                    SymbolWriter.newAddress(cls.typ.forward,4),
                    Proj.cur.lengthVar
                )
            );
            SymbolWriter.addField(
                cls.typ.forward,
                addSymbol(
                    13,2,0,0,
                    transformType(Proj.cur.classTyp,ctx),
                    SymbolWriter.newAddress(cls.typ.forward,4),
                    elemTypeVar
                )
            );
            SymbolWriter.addField(
                cls.typ.forward,
                addSymbol(
                    13,2,0,0,
                    SymbolWriter.genArrayType(limit,indexType,elemTyp),
                    SymbolWriter.newAddress(cls.typ.forward,4),
                    elementsVar
                )
            );
        }
    }

    // transforms the class behind a class or array type
    static void addTypeSymbol (Typ type,AttrContext ctx)
    {
        // Transforms the class object behind a class or array type and links it to the type.
        ClassObj subject = type.obj;

        if (Proj.cur.switches.verbose) // debug
            System.out.println("add sym: " + subject);

        // With enclClass set to the subject, transformClass treats it as not importable, so its
        // symbol keeps symMod and unitRef 0.
        ctx = new AttrContext(ctx);
        ctx.enclClass = subject;

        int forward = transformSymbol((Obj) type.obj, ctx);
        // The type's symbol is set only when it has none yet.
        if (SymbolWriter.requireNonZeroType(type.forward) == 0)
            SymbolWriter.setSymbol(type.forward, forward);
    }

    // maps a type to its SymbolWriter type, creating it on first use
    static int transformType (Typ type,AttrContext ctx)
    {
        // Null maps to 0; primitive tags map to the ids stored by initBasicTypes, which are 0
        // until it has run.
        if (type == null)
            return 0;
        // forwardTo runs before addTypeSymbol, so a recursive transformType on the same type
        // returns the cached id without looping.
        if (type.forward == 0) {
            switch (type.tag) {
                case 2:
                    type.forwardTo(byteType);
                    break;
                case 4:
                    type.forwardTo(charType);
                    break;
                case 5:
                    type.forwardTo(shortType);
                    break;
                case 6:
                    type.forwardTo(intType);
                    break;
                case 7:
                    type.forwardTo(longType);
                    break;
                case 8:
                    type.forwardTo(floatType);
                    break;
                case 9:
                    type.forwardTo(doubleType);
                    break;
                case 10:
                    type.forwardTo(booleanType);
                    break;
                case 12:
                    type.forwardTo(voidType);
                    break;
                case 13:
                    type.forwardTo(
                        SymbolWriter.genObjectType(ctx.mode,0)
                    );
                    addTypeSymbol(type,ctx);
                    break;
                case 11:
                    type.forwardTo(
                        SymbolWriter.genObjectType(createClassSymbol(type),symbolFlags(type.obj))
                    );
                    addTypeSymbol(type,ctx);
                    break;

                case 18:
                    type.forwardTo(booleanArrayType);
                    break;

                case 15:
                case 19:
                    type.forwardTo(nullType);
                    break;

                default:
                    throw new CompilerError("bad transform type: " + type);
            }
        }
        return type.forward;
    }

    static int symbolFlags (Obj s)
    {
        // Modifier 0x400 sets 4 and 0x200 sets 0x10; a type with both gets 0x14.
        int flags = 0;
        if ((s.modifiers & 0x400) != 0)
            flags |= 4;
        if ((s.modifiers & 0x200) != 0)
            flags |= 0x10;
        return flags;
    }

    static void initBasicTypes()
    {
        // The order matters: intType comes first because intMax, byte and short are built on it,
        // longType precedes longMaxType, and voidType precedes nullType, a pointer to void.
        intType =	reserveSlot(
            Proj.cur.intTyp,
            SymbolWriter.genOrdType(5,4,0,Integer.MIN_VALUE,Integer.MAX_VALUE,16)
        );

        intMaxType =	reserveSlot(
            Proj.cur.intTyp,
            SymbolWriter.genOrdType(5,4,intType,0,Integer.MAX_VALUE,16)
        );

        longType =	reserveSlot(
            Proj.cur.longTyp,
            SymbolWriter.genOrdType(10,8,0,-1,1,0)
        );

        longMaxType =	reserveSlot(
            Proj.cur.longTyp,
            SymbolWriter.genOrdType(10,8,longType,0,1,0)
        );

        floatType =	reserveSlot(Proj.cur.floatTyp,SymbolWriter.genRealType(4,1));

        doubleType =reserveSlot(Proj.cur.doubleTyp,SymbolWriter.genRealType(8,2));

        byteType =	reserveSlot(
            Proj.cur.byteTyp,
            SymbolWriter.genOrdType(5,1,intType,Byte.MIN_VALUE,Byte.MAX_VALUE,21)
        );

        charType =	reserveSlot(
            Proj.cur.charTyp,
            SymbolWriter.genOrdType(3,2,0,Character.MIN_VALUE,Character.MAX_VALUE,56)
        );

        shortType =	reserveSlot(
            Proj.cur.shortTyp,
            SymbolWriter.genOrdType(5,2,intType,Short.MIN_VALUE,Short.MAX_VALUE,20)
        );

        voidType =	reserveSlot(Proj.cur.voidTyp,SymbolWriter.genVoidType());

        nullType =	reserveSlot(Proj.cur.nullTyp,SymbolWriter.genPointerType(voidType));

        booleanType =reserveSlot(
            Proj.cur.booleanTyp,
            SymbolWriter.genOrdType(1,4,0,0,1,16)
        );

        booleanArrayType =	reserveSlot(
            Proj.cur.arrayBooleanTyp,
            SymbolWriter.genOrdType(1,1,0,0,1,62)
        );

        rootSymbol	=	SymbolWriter.genLStringType();

        // Kept in this fixed order for lookups by index.
        basicTypes[0] = intType;
        basicTypes[1] = longType;
        basicTypes[2] = floatType;
        basicTypes[3] = doubleType;
        basicTypes[4] = nullType;
        basicTypes[5] = byteType;
        basicTypes[6] = charType;
        basicTypes[7] = shortType;

        indexType = intMaxType;

        // Clears imports left from any earlier run.
        pendingImports = null;
    }

    /**
     * Marks the type's object with forward -2 and returns the given type id unchanged; the type's
     * own forward is not set, so transformType still maps it by tag.
     */
    static int reserveSlot (Typ typ,int ref)
    {
        typ.obj.forwardTo(-2);
        return ref;
    }


    /**
     * For example, tag 7 has kind 3, so its bit is 8.
     */
    static int typeBit (Typ t)
    {
        return 1 << typeKind(t);
    }

    /**
     * Tags 2 and 10 give 0, tags 4 and 5 give 1, tags 7 and 9 give 3, and every other tag gives 2.
     */
    static int typeKind (Typ t)
    {
        switch (t.tag)
        {
            case 2:
            case 10:
                return 0;
            case 4:
            case 5:
                return 1;
            case 7:
            case 9:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Passed to newAddress for instance fields; for example, tag 2 gives 1, tags 4 and 5 give 2,
     * tags 7 and 9 give 8 and an int gives 4.
     */
    static int typeMask (Typ t)
    {
        return 1 << typeSizeClass(t);
    }

    /**
     * Differs from typeKind only for tag 10, which falls to the default class 2 here, so a boolean
     * field gets a 4-byte slot.
     */
    static int typeSizeClass (Typ t)
    {
        switch (t.tag) {
            case 2:
                return 0;
            case 4:
            case 5:
                return 1;
            case 7:
            case 9:
                return 3;
            default:
                return 2;
        }
    }
}
