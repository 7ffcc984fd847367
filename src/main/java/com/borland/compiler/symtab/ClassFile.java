package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.NullStore;
import com.borland.compiler.storage.PathFactory;
import com.borland.compiler.util.Convert;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public abstract class ClassFile implements SymConstants
    {
    private Hashtable usedTypes;
        /* Used to cache the list of types used by a class for
        ** the JNI/BNI include files */

    /**
     * Generates a C header file appropriate for use with the
     * JNI support.
     */
    public void genJNIInclude(ClassObj c, Storage storage) throws IOException
        {
        outBuf = bodyBuf;
        outPos = 0;
        usedTypes = new Hashtable();

        writeAscii("/* This File was generated");
        if (c.sourcePath != null)
            writeAscii(" from "+c.sourcePath);
        writeAscii(".\n");
        writeAscii( " * Do not edit!\n");
        writeAscii( " */\n");

        writeAscii( "#include <stdlib.h>\n");
        writeAscii( "#include \"jni.h\"\n");
        writeAscii( "#ifdef __cplusplus\n");
        writeAscii( "extern \"C\" {\n");
        writeAscii( "#endif\n");

        writeMemberDecls(c.locals.elements(), true);

        writeAscii( "#ifdef __cplusplus\n");
        writeAscii( "}\n");
        writeAscii( "#endif\n");

        storage.write(outBuf, 0, outPos);

        if (Proj.cur.switches.verbose)
            System.out.println(Strings.format(MessageTable.message(240), storage));
        }

    /**
     * Generates a C header file appropriate for use with the
     * BNI support.
     */
    public void genBNIInclude(ClassObj c, Storage storage) throws IOException
        {
        outBuf = bodyBuf;
        outPos = 0;
        usedTypes = new Hashtable();

        String sym = nativeName(c).toUpperCase() + "_H";
        if (c.superclass != null) {
            writeAscii("#include "+ includePath(c.superclass, ".h")
                + "\n");
            writeAscii("struct "+ nativeName(c) + ":"
                + nativeName(c.superclass)
                + " {\n");
            }
        else
            {
            writeAscii("struct "+ nativeName(c) + " {\n");
                /*
                ** If the super class is missing (java.lang.Object),
                ** we put in a hidden header field. */
            writeAscii( "    unsigned int header;\n");
            }

        for (int i = 0; i < c.interfaces.length; ++i)
            usedTypes.put(c.interfaces[i].typ, Boolean.TRUE);

        writeAscii( "    static jclass _ClassObject;\n");
        writeFieldDecls(c.locals.elements());

            /*
            ** Put in necessary padding between fields and methods */


        writeAscii("\n");

            /* Include the method declarations */

        writeMemberDecls(c.locals.elements(), false);

        writeAscii( "};\n\n");

            /* At this point we can put out or header file */
        bodyBuf = outBuf;
        int bodyLen = outPos;

        outBuf = headerBuf;
        outPos = 0;
        writeAscii("/* This File was generated");
        if (c.sourcePath != null)
            writeAscii(" from "+c.sourcePath);
        writeAscii(".\n");
        writeAscii( " * Do not edit!\n");
        writeAscii( " */\n");

        writeAscii( "#ifndef "+ sym + "\n");
        writeAscii( "#define "+ sym + "\n");
        writeAscii( "#include \"bni.h\"\n");



        Enumeration e = usedTypes.keys();
        while (e.hasMoreElements())
            writeAscii(((Typ)e.nextElement()).cTypDecl() + ";\n");

        writeBytes(bodyBuf, 0, bodyLen);
        writeAscii( "#pragma link "+ includePath(c, ".obj")
                    + "\n");
        writeAscii( "#endif /* "+ sym + " */\n");

        headerBuf = outBuf;
        storage.write(outBuf, 0, outPos);

        if (Proj.cur.switches.verbose)
            System.out.println(Strings.format(MessageTable.message(240), storage));
        }

    private String nativeName(Obj o)
        {
        return o.linkName(true).toString();
        }

    private String includePath(ClassObj c, String suffix)
        {
        String name = c.linkName(true).toString();
        return '\"' + name + suffix + '\"';
        }

    private void writeMemberDecls(ScopeEntry se, boolean genJNI)
        {
        if (se != null)
            {
            writeMemberDecls(se.sibling, genJNI);
            if (genJNI)
                writeNativeDecl(se);
            else
                writeMethodProto(se);
            }
        }

    private void writeMethodProto(ScopeEntry se)
        {
        if (se.obj instanceof FunObj && se.obj.name != Basic.clinitS)
            {
            FunObj f = (FunObj)se.obj;
            writeAscii( "    ");
            writeAscii(methodProto(f));
            }
        }

    private void writeNativeDecl(ScopeEntry se)
        {
        if (se.obj instanceof FunObj && se.obj.name != Basic.clinitS)
            {
            FunObj f = (FunObj)se.obj;
            if ((f.modifiers & 0x100) != 0          // native
                && !f.isConstructor())
                {
                writeAscii( "    ");
                writeAscii(jniProto(f));
                }
            }
        }

    /**
     * Generates a BNI function declaration from a FunObj
     */
    private String methodProto(FunObj fun)
        {
        Typ restyp = fun.typ.resTyp();
        Typ[] argtyps = fun.typ.argTyps();
        StringBuffer buf = new StringBuffer(128);

        if ((fun.modifiers & 0x400) != 0)       // abstract
            buf.append("/*abstract*/ ");

        if ((fun.modifiers & 8) != 0) // static method
            buf.append("static ");
        else if (fun.declareVirtual())
             // virtual method
            buf.append("virtual ");

        if ((fun.modifiers & 0x100) != 0)       // native
            buf.append("/*native*/ ");

        if ((fun.modifiers & 0x20) != 0)        // synchronized
            buf.append("/*synchronized*/ ");

        buf.append(cParamType(restyp));     // return type
        buf.append(" BNICALL ");        // calling convention
        if (fun.isConstructor()) {          // function name
            buf.append("_init_");
            }
        else
            buf.append(fun.linkName(false).toString());
        buf.append('(');    // params...
        int i;
        if (argtyps.length > 0) {
            buf.append(cParamType(argtyps[0]));
            for (i = 1; i < argtyps.length; i++) {
                buf.append(", ");
                buf.append(cParamType(argtyps[i]));
                }
            }
        else
            buf.append("void");
        if ((fun.modifiers & 0x400) != 0)
            buf.append(") = 0;\n");
        else
            buf.append(");\n");
        return buf.toString();
        }

    /**
     * Generates a JNI function declaration from a FunObj
     */
    private String jniProto(FunObj fun)
        {
        Typ restyp = fun.typ.resTyp();
        Typ[] argtyps = fun.typ.argTyps();
        StringBuffer buf = new StringBuffer(128);

        buf.append("JNIEXPORT ");
        buf.append(cTypeName(restyp));     // return type
        buf.append(" JNICALL ");        // calling convention
        buf.append("Java_"+nativeName(fun));
        buf.append("(JNIEnv *, ");
        if ((fun.modifiers & 8) != 0) // classcall
            buf.append("jclass");
        else
            buf.append("jobject");
        int i;
        for (i = 0; i < argtyps.length; i++) {
            buf.append(", ");
            buf.append(cTypeName(argtyps[i]));
            }
        buf.append(");\n");
        return buf.toString();
        }

    private void writeFieldDecls(ScopeEntry se)
        {
        if (se != null)
            {
            writeFieldDecls(se.sibling);
            writeFieldDecl(se);
            }
        }

    private void writeFieldDecl(ScopeEntry se)
        {
        if (se.obj instanceof VarObj)
            {
            VarObj var = (VarObj)se.obj;
            if (var.typ.isConstant() && var.typ.tag != 11)
                {
                    /*
                    ** Taken care of via pound define */
                writeAscii("#define ");
                writeAscii(var.linkName(true).toString());
                writeAscii(" ((");
                writeAscii(cParamType(var.typ));
                writeAscii(")");
                writeAscii(((ConstTyp)var.typ).stringRepr());
                writeAscii(")\n");
                }
            else
                {
                writeAscii( "    ");
                if((var.modifiers & 8) != 0)
                    writeAscii("static ");
                writeAscii(cParamType(var.typ));
                writeAscii(" "+var.name.toString() + ";\n");
                }
            }
        }

    private boolean isPrimitive(Typ t)
        {
        if (t.tag == 12 || t.tag < 11)
            return true;

        if (t.tag == 11 && t == Proj.cur.objectTyp
            && t == Proj.cur.classTyp && t== Proj.cur.stringTyp)
            return true;

        if (t.tag == 13 && t.elementType().tag() < 11)
            return true;

        return false;
        }

    private String cTypeName(Typ t)
        {
        if (isPrimitive(t))
            return cParamType(t);

        if (t.tag == 13)
            return "jarray";

        return "jobject";
        }

    private String cParamType(Typ t)
        {
        if ((t.tag == 11 || t.tag == 13)
            && t != Proj.cur.objectTyp
            && t != Proj.cur.classTyp
            && t != Proj.cur.stringTyp)
            usedTypes.put(t, Boolean.TRUE);
        return t.cParamDecl();
        }

    /**
     * Allows the class file an opportunity to react to the creation of
     * a class definition.
     */
    public void cloneClassNotify(ClassObj cl, ClassObj dup)
        {
        }

    /** Allows the class file an opportunity to react to the outputting of
     * a class definition.
     */
    public void outClassNotify(com.borland.compiler.interfaces.Storage javaDotSrc, ClassObj cl, com.borland.compiler.interfaces.Storage classDotObj)
        {
        }

    /**
     * Write the class
     */
    public void writeClass(ClassObj c, int pkgModifiers, Storage output) throws IOException
        {
        writtenInnerClasses = new Hashtable();
        innerClassQueue = new Queue();
        innerClassesNameIdx = 0;
        outBuf = bodyBuf;
        outPos = 0;

        //  put in the ACC_SUPER flag to use the new invokespecial semantics
        if((pkgModifiers & 0x200) == 0)
            pkgModifiers |= 0x20;

        writeShort(pkgModifiers & 0x1fff);         // access flags
        writeShort(c.pool.put(c));                 // this class
        if (c.superclass != null)
            writeShort(c.pool.put(c.superclass));  // superclass
        else
            writeShort(0);
        writeShort(c.interfaces.length);           // interfaces
        int i;
        for (i = 0; i < c.interfaces.length; i++)
            writeShort(c.pool.put(c.interfaces[i]));

            /*
            ** Write out field/method information */

        int fields = 0;
        int methods = 0;
        ScopeEntry se = c.locals.elements();
        for (ScopeEntry e = se; e != null; e = e.sibling)
            {
            switch (e.obj.kind)
                {
                case 4:
                    fields++;
                    break;
                case 8:
                    methods++;
                    break;
                case 2:
                    addInnerClass(c.pool, (ClassObj)e.obj);
                    break;
                default:
                    throw new CompilerError("unexpected kind");
                }
            }

        writeShort(fields);                    // fields
        writeFields(c.pool, se);
        writeShort(methods);                   // methods
        writeMethods(c.pool, se);

            /*
            ** Figure out the class attributes.
            ** These will be written as a chunk of
            ** bytes after we have written out our
            ** constant pool in a moment. */

            // offset of the class attribute count, patched later
            // when an InnerClasses attribute is appended
        int afterMethods = outPos;

        int attributes = 0;
        if (Proj.cur.switches.sourceFileInfo && c.sourceName != null) attributes++;
        if ((c.modifiers & 0x30000) != 0) attributes++;
        writeShort(attributes);                  // attributes
        if (Proj.cur.switches.sourceFileInfo && c.sourceName != null)
            {
            writeAttrHeader(c.pool, sourceFileName, 2);
            writeShort(c.pool.put(c.sourceName));// sourceName
            }

        if ((c.modifiers & 0x30000) != 0)
            writeAttrHeader(c.pool, deprecatedName, 0);

            /*
            ** Write out the magic, versions and constant pool
            ** into the header buffer; the body follows them. */

        bodyBuf = outBuf;
        int afterMethodsLn = outPos;

        if (c.pool.pp > 0xffff)
            exceeded("constant pool size");
        outBuf = headerBuf;
        outPos = 0;
        writeInt(0xcafebabe);                   // magic
        if ("1.2".equals(Proj.cur.target))
            {
            writeShort(ZERO_MINOR);             // minor version
            writeShort(MAJOR_1_2);              // major version = 46
            }
        else if ("1.3".equals(Proj.cur.target))
            {
            writeShort(ZERO_MINOR);             // minor version
            writeShort(MAJOR_1_3);              // major version = 47
            }
        else
            {
            writeShort(MINOR_DEFAULT);          // minor version
            writeShort(MAJOR_DEFAULT);          // major version = 45
            }

        writePool(c.pool);                      // constant pool
        int afterPool = outPos;
            /*
            ** Write out the class attributes now that
            ** the constant pool is of known length.
            ** The attributes have already been formed. */

        writeBytes(bodyBuf, 0, afterMethodsLn);
        writeInnerClasses(afterPool+afterMethods, c.pool);

        headerBuf = outBuf;
        output.write(outBuf, 0, outPos);            // write file

        if (Proj.cur.switches.verbose)
            System.out.println(Strings.format(MessageTable.message(240), output));

        writtenInnerClasses = null;
        innerClassQueue = null;
        }

    private void writeMethods(Pool pool, ScopeEntry se)
        {
        if (se != null)
            {
            writeMethods(pool, se.sibling);
            if (se.obj instanceof FunObj)
                writeMethod(pool, (FunObj)se.obj);
            }
        }

    private void writeFields(Pool pool, ScopeEntry se)
        {
        if (se != null)
            {
            writeFields(pool, se.sibling);
            if (se.obj instanceof VarObj)
                writeField(pool, (VarObj) se.obj);
            }
        }

    private void writeMethod(Pool pool, FunObj fun)
        {
        writeShort(fun.modifiers);          // access flags
        writeShort(pool.put(memberName(fun)));           // methodName
        writeShort(pool.put(typeSig(fun.typ, false)));      // type
        TypSet methodExceptions = ((FunTyp)fun.typ).thrown;
        int attributes = 0;
        if (fun.code != null) attributes++;
        if (methodExceptions != null) attributes++;
        if ((fun.modifiers & 0x40000) != 0) attributes++;
        if ((fun.modifiers & 0x30000) != 0) attributes++;
        writeShort(attributes);             // attributes
        if (fun.code != null)
            {
            writeCode(pool, fun.code);
            fun.code = null;
            }
        if (methodExceptions != null)
            {
            int exCount = TypSet.size(methodExceptions);
            writeAttrHeader(pool, exceptionsName, 2 + (2 * exCount));
            writeShort(exCount);
            for (int i = 0; i < exCount; i++)
                {
                writeShort(pool.put(methodExceptions.typ.obj));
                methodExceptions = methodExceptions.next;
                }
            }

        if ((fun.modifiers & 0x40000) != 0)
            writeAttrHeader(pool, syntheticName, 0);

        if ((fun.modifiers & 0x30000) != 0)
            writeAttrHeader(pool, deprecatedName, 0);

        }

    private void writeField(Pool pool, VarObj var)
        {
        writeShort(var.modifiers);          // access flags
        writeShort(pool.put(memberName(var)));           // varName
        writeShort(pool.put(typeSig(var.typ, false)));      // type

        int attrCnt = 0;
        if (var.typ.isConstant()) attrCnt++;
        if ((var.modifiers & 0x40000) != 0) attrCnt++;
        if ((var.modifiers & 0x30000) != 0) attrCnt++;
        writeShort(attrCnt);             // attributes
        if (var.typ.isConstant())
            {
            writeAttrHeader(pool, constantValueName, 2);
            writeShort(pool.putHashed(var.typ.constValue()));
            }
        if ((var.modifiers & 0x40000) != 0)
            writeAttrHeader(pool, syntheticName, 0);
        if ((var.modifiers & 0x30000) != 0)
            writeAttrHeader(pool, deprecatedName, 0);
        }

    private NamePair nameAndType(Obj obj)
        {
        return new NamePair(memberName(obj), typeSig(obj.typ, false));
        }

    private Name memberName(Obj memberObj)
        {
        // Compress the name of private fields & methods if requested.
        if ((memberObj.modifiers & 2) != 0
             && Proj.cur.switches.obfuscate
             && memberObj.name != Basic.initS
             && memberObj.name != Basic.readObjectS
             && memberObj.name != Basic.writeObjectS)
            {
            return Name.fromString("_$"+memberObj.name.index);
            }
        else
            {
            return memberObj.name;
            }
        }

    private void writeCode(Pool pool, Code code)
        {
        int codeLn = 8 + 1 * code.cp +      // max_stack, max_locals, code
            2 + 8 * code.ncatches   +       // mcatches, catches
            2;                              // attributes

        // if line information needed
        int lines = 0;
        if (Proj.cur.switches.lineInfo && code.nlines > 0)
            {
            codeLn += 8 + 4 * code.nlines;  // line attribute: name & length & lines
            lines++;                        // one more attribute
            }

        // if debugging local info asked for
        int lvars = 0;
        if (Proj.cur.switches.debugInfo && code.nvars > 0)
            {
            codeLn += 8 + 10 * code.nvars;  // localVar attribute: name & length & localVars
            lvars++;                        // one more attribute
            }

        writeAttrHeader(pool, codeName, codeLn);
        writeShort(code.max_stack);
        writeShort(code.max_locals);
        writeInt(code.cp);
        writeBytes(code.code, 0, code.cp);

        writeShort(code.ncatches);
        for (int i = 0; i < code.ncatches; i++)
            {
            writeShort(code.exc_start_pc[i]);
            writeShort(code.exc_end_pc[i]);
            writeShort(code.exc_handler_pc[i]);
            writeShort(code.exc_catch_type[i]);
            }

        // write line number info if specified
        writeShort(lines+lvars);                 // attributes of method
        if (Proj.cur.switches.lineInfo && code.nlines > 0)
            {
            writeAttrHeader(pool, lineNumberTableName, 2 + 4 * code.nlines);
            writeShort(code.nlines);
            for (int i = 0; i < code.nlines; ++i)
                {
                writeShort(code.line_start_pc[i]);
                writeShort(code.line_number[i]);
                }
            }

        if (Proj.cur.switches.debugInfo && code.nvars > 0)
            {
                // arrange local variables into ascending start-pc order by prx
            int[] prx = Basic.sort(code.lvar_start_pc, code.nvars);
            writeAttrHeader(pool, localVarTableName, 2 + 10 * code.nvars);
            writeShort(code.nvars);

            for (int i = 0; i < code.nvars; ++i)
                {
                int j = prx[i];
                writeShort(code.lvar_start_pc[i]);                 //start PC
                writeShort(code.lvar_end_pc[j] - code.lvar_start_pc[i]);           //length
                writeShort(pool.put(code.lvar[j].name));
                writeShort(pool.put(typeSig(code.lvar[j].typ, false)));           // descriptor
                writeShort(code.lvar_reg[j]);
                }
            }
        }

    private void writeAttrHeader(Pool pool, Name attrName, int length)
        {
        writeShort(pool.put(attrName));
        writeInt(length);
        }

    // Long and double constants take two slots in the pool
    private strictfp void writePool(Pool pool)
        {
        int poolStart = outPos;
        writeShort(0);                 // length will be written later
        for (int i = 1; i < pool.pp; i++)
            {
            Forwardable o = pool.pool[i];
            Basic.ensure(o != null, "cfl1175");
            if (o instanceof Name)
                {
                writeByte(1);                   // CONSTANT_Utf8
                Name str = (Name)o;
                writeShort(str.len);
                writeBytes(str.bytes, 0, str.len);
                }
            else if (o instanceof ClassObj)
                {
                ClassObj c = (ClassObj)o;
                writeByte(7);                   // CONSTANT_Class
                Name fName = c.flatname;
                int flatName = pool.put(Name.fromUTF(dotsToSlashes(fName.bytes, 0, fName.len), 0, fName.len));
                writeShort(flatName);
                addInnerClass(pool, c);
                }
            else if (o instanceof FunObj)
                {
                FunObj fun = (FunObj)o;
                if ((fun.owner.modifiers & 0x200) != 0)
                    writeByte(11);              // CONSTANT_InterfaceMethodref
                else
                    writeByte(10);              // CONSTANT_Methodref
                writeShort(pool.put(fun.owner));
                writeShort(pool.putHashed(nameAndType(fun)));
                }
            else if (o instanceof VarObj)
                {
                VarObj var = (VarObj)o;
                writeByte(9);                   // CONSTANT_Fieldref
                writeShort(pool.put(var.owner));
                writeShort(pool.putHashed(nameAndType(var)));
                }
            else if (o instanceof NamePair)
                {
                NamePair nameAndTyp = (NamePair)o;
                writeByte(12);                  // CONSTANT_NameAndType
                writeShort(pool.put(nameAndTyp.ownerName));
                writeShort(pool.put(nameAndTyp.name));
                }
            else if (o instanceof IntConst)
                {
                writeByte(3);                   // CONSTANT_Integer
                writeInt(((IntConst)o).intValue());
                }
            else if (o instanceof LongConst)
                {
                writeByte(5);                   // CONSTANT_Long
                writeLong(((LongConst)o).longValue());
                i++;                    // takes 2 places in the pool
                }
            else if (o instanceof FloatConst)
                {
                writeByte(4);                   // CONSTANT_Float
                writeFloat(((FloatConst)o).floatValue());
                }
            else if (o instanceof DoubleConst)
                {
                writeByte(6);                   // CONSTANT_Double
                writeDouble(((DoubleConst)o).doubleValue());
                i++;                    // takes 2 places in the pool
                }
            else if (o instanceof StringConst)
                {
                writeByte(8);                   // CONSTANT_String
                writeShort(pool.put(Name.fromString(((StringConst)o).value)));
                }
            else if (o instanceof Typ)
                {
                Typ t = (Typ)o;
                writeByte(7);                   // CONSTANT_Class
                Name name = xClassName((Typ)o);
                writeShort(pool.put(Name.fromUTF(dotsToSlashes(name.bytes, 0, name.len), 0, name.len)));
                }
            else
                throw new CompilerError("writePool " + o);
            }
        putShortAt(poolStart, pool.pp);
        }

    private void writeInnerClasses(int innerClassAttrIdx, Pool pool)
        {
        if (innerClassesNameIdx != 0)
            {
            // patch up the attribute count
            putShortInto(outBuf, innerClassAttrIdx, (readCharAt(outBuf, innerClassAttrIdx) + 1));
            int n = innerClassQueue.length();
            writeAttrHeader(pool, innerClassesName, 2 + 8*n);
            writeShort(n);
            while (!innerClassQueue.isEmpty())
                {
                int[] entry = (int[])innerClassQueue.next();
                writeShort(entry[0]);
                writeShort(entry[1]);
                writeShort(entry[2]);
                writeShort(entry[3]);
                }
            }
        }

    private void addInnerClass(Pool pool, ClassObj c)
        {
        // verify not already written and that it is owned by a class
        if (c.owner.kind == 2 && writtenInnerClasses.get(c.flatname) == null)
            {
            // only initialize this once when we detect we need to
            if (innerClassesNameIdx == 0)
                innerClassesNameIdx = pool.put(innerClassesName);

            // outer classes get their entries too, recursively
            addInnerClass(pool, (ClassObj)c.owner);

            // add index to writtenInnerClasses so that it won't be added twice
            writtenInnerClasses.put(c.flatname, c);
            // generate the entry
            ClassObj inner = c;
            int modifiers = c.modifiers & 0x1fff & ~0x800;
            // a protected inner class is not written as public
            if ((c.modifiers & 4) != 0)
                modifiers &= ~1;
                
            // anonymous (implied but not exposed in Modifiers)
            boolean anonymous = (c.name.bytes[0] >= '0' && c.name.bytes[0] <= '9');
            
            int[] entry = new int[4];
            entry[0] = pool.put(inner);
            // no outer class index for a local class
            entry[1] = ((inner.isLocal()) ? 0 : pool.put(c.owner));  
            // no inner name index for an anonymous class
            entry[2] = (anonymous ? 0 : pool.put(inner.name));
            entry[3] = modifiers;
            innerClassQueue.append(entry);
            }
        }
        
    public static Name xClassName(Typ t)
        {
        switch(t.tag)
            {
            case 11:
                return t.obj.flatName();
            case 14:
                throw new CompilerError("xClassName");
            default:
                return typeSig(t, false);
            }
        }

    public static Name exnSig(Typ t)
        {
        if (t.tag == 14)
            {
            FunTyp ft = (FunTyp)t;
            if (ft.thrown == null)
                return emptyName;

            Name[] names = new Name[TypSet
                .size(ft.thrown)];
            int i = 0;
            for (TypSet tl = ft.thrown;
                 tl != null; tl = tl.next)
                names[i++] = typeSig(tl.typ, false);
            return Name.concat(names);
            }
        else
            {
            throw new CompilerError("exnSig");
            }
        }

    public static Name typeSig(Typ t, boolean incThrown)
        {
        switch (t.tag)
            {
            case 2:
                return byteSig;
            case 5:
                return shortSig;
            case 4:
                return charSig;
            case 6:
                return intSig;
            case 7:
                return longSig;
            case 8:
                return floatSig;
            case 9:
                return doubleSig;
            case 10:
                return booleanSig;
            case 12:
                return voidSig;
            case 11:
                {
                Name fName = t.obj.flatName();
                byte[] buf = new byte[fName.len + 2];
                buf[0] = 'L';
                copyDotsToSlashes(fName.bytes, 0, fName.len, buf, 1);
                buf[buf.length - 1] = ';';
                return Name.fromUTF(buf);
                }
            case 13:
                return arrayMarkName.append(typeSig(((ArrayTyp)t).elemtyp, incThrown));
            case 14:
                FunTyp ft = (FunTyp)t;
                int len = ft.argtyps.length + 3;
                if (incThrown && ft.thrown != null)
                    len += TypSet.size(ft.thrown) + 2;
                Name[] names = new Name[len];
                int i = 0;
                names[i++] = openParenName;
                for (int j = 0; j < ft.argtyps.length; j++)
                    names[i++] = typeSig(ft.argtyps[j], incThrown);
                names[i++] = closeParenName;
                names[i++] = typeSig(ft.restyp, incThrown);
                if (incThrown && ft.thrown != null)
                    {
                    names[i++] = openAngleName;
                    for (TypSet tl = ft.thrown;
                         tl != null; tl = tl.next)
                        names[i++] =
                            typeSig(tl.typ, incThrown);
                    names[i++] = closeAngleName;
                    }
                return Name.concat(names);
            }
        throw new CompilerError("typeSig");
        }

    private void putShortInto(byte[] buf, int pos, int n)
        {
        buf[pos] = (byte)(n >> 8 & 0xff);
        buf[pos + 1] = (byte)(n & 0xff);
        }

    private void putShortAt(int at, int n)
        {
        outBuf[at] = (byte)(n >> 8 & 0xff);
        outBuf[at + 1] = (byte)(n & 0xff);
        }

    private strictfp void writeDouble(double v)
        {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
        DataOutputStream out = new DataOutputStream(bout);
        try
            {
            out.writeDouble(v);
            writeBytes(bout.toByteArray(), 0, 8);
            }
        catch (IOException e)
            {
            throw new CompilerError("write");
            }
        }

    private strictfp void writeFloat(float v)
        {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(4);
        DataOutputStream out = new DataOutputStream(bout);
        try
            {
            out.writeFloat(v);
            writeBytes(bout.toByteArray(), 0, 4);
            }
        catch (IOException e)
            {
            throw new CompilerError("write");
            }
        }

    private void writeLong(long v)
        {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(8);
        DataOutputStream out = new DataOutputStream(bout);
        try
            {
            out.writeLong(v);
            writeBytes(bout.toByteArray(), 0, 8);
            }
        catch (IOException e)
            {
            throw new CompilerError("write");
            }
        }

    private void writeInt(int v)
        {
        if (outPos + 4 > outBuf.length)
            growBuffer();
        outBuf[outPos++] = (byte)(v >> 24 & 0xff);
        outBuf[outPos++] = (byte)(v >> 16 & 0xff);
        outBuf[outPos++] = (byte)(v >> 8 & 0xff);
        outBuf[outPos++] = (byte)(v & 0xff);
        }

    private void writeShort(int v)
        {
        if (outPos + 2 > outBuf.length)
            growBuffer();
        outBuf[outPos++] = (byte)(v >> 8 & 0xff);
        outBuf[outPos++] = (byte)(v & 0xff);
        }

    private void writeAscii(String name)
        {
        byte[] b = Convert.string2ascii(name);
        for (int i = 0; i < b.length; i++)
            {
                /* map newlines */
            if (outPos + 2 > outBuf.length)
                growBuffer();
            if (b[i] == '\n')
                {
                outBuf[outPos++] = '\r';
                outBuf[outPos++] = '\n';
                }
            else
                outBuf[outPos++] = b[i];
            }
        }

    private void writeBytes(byte[] buf, int off, int len)
        {
        while (outPos + len > outBuf.length)
            growBuffer();
        System.arraycopy(buf, off, outBuf, outPos, len);
        outPos += len;
        }

    private void writeByte(int b)
        {
        if (outPos == outBuf.length)
            growBuffer();
        outBuf[outPos++] = (byte)b;
        }

    private void growBuffer()
        {
        byte[] newBuf = new byte[2 * outBuf.length];
        System.arraycopy(outBuf, 0, newBuf, 0, outBuf.length);
        outBuf = newBuf;
        }

    private int outPos;
    private byte[] outBuf;
    private byte[] headerBuf;
    private byte[] bodyBuf;

    private static final int BODY_BUF_SIZE = 64 * 1024;
    private static final int HEADER_BUF_SIZE = 64 * 1024;
    private int innerClassesNameIdx;
    private Queue innerClassQueue;
    private Hashtable writtenInnerClasses;


    /*
    * Reading class files.
    */
    /** The indices into the constant pool. */
    protected int[] poolIdx;
    /** Which of the above areas have been loaded. */
    Bits poolLoaded;
    /** Pieces of the constant pool objects. */
    protected Forwardable[] poolObj;
    /** Position of next byte to read from buf. */
    protected int bp;
    /** Buffer that the entire class file is read into. */
    protected byte[] buf = new byte[DEFAULT_BUF_SIZE];
    private static final int DEFAULT_BUF_SIZE = 32 * 1024;

    static byte[] nameBuf;
    static final int NAME_BUF_LIMIT = 256;

    private static Name closeAngleName;
    private static Name openAngleName;
    private static Name closeParenName;
    private static Name openParenName;
    private static Name arrayMarkName;
    private static Name voidSig;
    private static Name booleanSig;
    private static Name doubleSig;
    private static Name floatSig;
    private static Name longSig;
    private static Name intSig;
    private static Name charSig;
    private static Name shortSig;
    private static Name byteSig;
    private static Name syntheticName;
    private static Name innerClassesName;
    private static Name deprecatedName;
    private static Name emptyName;
    private static Name dotName;
    private static Name sourceFileName;
    private static Name exceptionsName;
    private static Name codeName;
    private static Name localVarTableName;
    private static Name lineNumberTableName;
    private static Name constantValueName;
    private static final int ZERO_MINOR = 0;
    private static final int DIGIT_ZERO = 0x30;
    private static final int MAJOR_ZERO = 0;
    private static final int MAJOR_1_3 = 47;        // 2F <== 0x2F   b00101111
    private static final int MINOR_ZERO = 0;
    private static final int MAJOR_1_2 = 46 ;       // 2E <== 0x2E   b00101110
    private static final int MINOR_DEFAULT =3;      // 3  <== 0x3    b00000011
    private static final int MAJOR_DEFAULT = 45 ;   // 2D <== 0x2D   b00101101
    private static final int CLASS_MAGIC = 0xcafebabe;
    public static String extDirs;
    public static String bootClassPath;
    public static String sysClassPath;
    public static String pathSep;

    public static PathFactory pathFactory = new PathFactory();

    static
        {
        pathSep = pathFactory.pathSep;

        sysClassPath = System.getProperty("java.class.path");
        if (sysClassPath != null && !sysClassPath.endsWith(pathSep))
            sysClassPath += pathSep;

        bootClassPath = System.getProperty("sun.boot.class.path");
        if (bootClassPath == null)
            bootClassPath = defaultBootClassPath();
        if (bootClassPath != null && !bootClassPath.endsWith(pathSep))
            bootClassPath += pathSep;

        extDirs = System.getProperty("java.ext.dirs");
        if (extDirs != null && !extDirs.endsWith(pathSep))
            extDirs += pathSep;

        constantValueName = Name.fromString("ConstantValue");
        lineNumberTableName = Name.fromString("LineNumberTable");
        localVarTableName = Name.fromString("LocalVariableTable");
        codeName = Name.fromString("Code");
        exceptionsName = Name.fromString("Exceptions");
        sourceFileName = Name.fromString("SourceFile");
        dotName = Name.fromString(".");
        emptyName = Name.fromString("");
        deprecatedName = Name.fromString("Deprecated");
        innerClassesName = Name.fromString("InnerClasses");
        syntheticName = Name.fromString("Synthetic");
        byteSig = Name.fromString("B");
        shortSig = Name.fromString("S");
        charSig = Name.fromString("C");
        intSig = Name.fromString("I");
        longSig = Name.fromString("J");
        floatSig = Name.fromString("F");
        doubleSig = Name.fromString("D");
        booleanSig = Name.fromString("Z");
        voidSig = Name.fromString("V");
        arrayMarkName = Name.fromString("[");
        openParenName = Name.fromString("(");
        closeParenName = Name.fromString(")");
        openAngleName = Name.fromString("<");
        closeAngleName = Name.fromString(">");
        nameBuf = new byte[NAME_BUF_LIMIT];
        }

    /**
    * Java 9 and later keep their class library in no class files this reader takes, and set no
    * sun.boot.class.path. The build then provides the Java 8 API classes in the directory
    * boot-classes beside the directory or jar the compiler is loaded from (target/boot-classes
    * beside target/classes); that directory is the default boot class path.
    */
    private static String defaultBootClassPath()
        {
        try
            {
            File code = new File(ClassFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File boot = new File(code.getParentFile(), "boot-classes");
            if (boot.isDirectory())
                return boot.getPath();
            }
        catch (Exception e)
            {
            }
        return null;
        }

    /**
    * Enter the classes of a package, as found in the package
    * directories on the class path and among the classes already known.
    *
    * @param pkg     package to load
    *
    * @return        true if a directory of the given name was listed
    */

    public boolean loadDirectory(ClassObj pkg) throws IOException
        {
        if (pkg.locals != null)
            return true;
        boolean found = false;
        pkg.locals = new Scope(null, pkg);
        String dirName = externalizeFileName(pkg.fullname);
        for (int i = 0; i < Proj.cur.classPath.length; i++)
            {
            Storage d = Proj.cur.classPath[
                i].openDir(dirName);
            if (d != null)
                {
        /*
                ** Firstly, builds the symbol table entries out of
                ** the package contents. */

                String[] list = d.list();
                if (list != null)
                    {
                    found = true;
                    for (int j = 0; j < list.length;
                         j++)
                        {
                        if (list[j].endsWith(
                            ".class"))
                            {
                            Name name =
                                Name.fromString(
                                    list[j].substring(0,
                                        list[j].length() - 6));
                            if (pkg.locals
                                .lookup(name).scope != pkg.locals)
                                pkg.locals
                                    .enter(
                                        ClassObj
                                            .newImport(name,
                                                pkg));
                            }
                        }
                    }
                }
            }
            // consider recently seen classes as well
        Enumeration e = Proj.cur.classes.elements();
        while (e.hasMoreElements())
            {
            ClassObj c = (ClassObj)e.nextElement();
            if (c.kind == 2 && pkg == c.owner
                && pkg.locals.lookup(c.name).scope != pkg.locals)
                pkg.locals.enter(ClassObj.newImport(c.name, pkg));
            }
        return found;
        }

    /**
    * Look up a package, creating it and its enclosing
    * packages if they are not known yet.
    *
    * @param name    flatname of package to load
    *
    * @return        ClassObj for the loaded package
    */

    public ClassObj loadPackage(Name name) throws LoadError
        {
        if (name == null)
            return Proj.cur.rootPackage;

        ClassObj cl = (ClassObj)Proj.cur.packages.get(name);
        if (cl == null)
            {
            cl = ClassObj.newPackage(Basic.shortName(name), loadPackage(Basic.packagePart(name)));
            Proj.cur.packages.put(name, cl);
            }
        return cl;
        }

    /**
    * Load a class.
    *
    * @param name    flatname of class to load
    *
    */

    public ClassObj load(Name name) throws LoadError
        {
        return load(name, false);
        }

    /**
    * Load a class.
    *
    * @param name     flatname of class to load
    * @param readCode not used
    *
    * @return        ClassObj for the loaded class
    */

    public ClassObj load(Name name, boolean readCode) throws LoadError
        {
        try
            {
            ClassObj c = enterClass(name);
            openClass(c);
            return c;
            }
        catch (LoadError e)
            {
            throw e;
            }
        catch (IOException e)
            {
            throw new LoadError(e.toString());
            }
        }

    public abstract void completeClass(ClassObj f, int attrOff);
    
    public void openClass(ClassObj f) throws IOException
        {
            // Ensure that enclosing class is loaded as it's needed to
            // resolve inner class names such as InnerClass$InnerClass2
        if (f.owner != null && f.owner.kind != 1)
            openClass(f.owner.enclClass());

        if ((f.modifiers & 0x800000) == 0)
            return;
        f.modifiers &= ~0x800000;

        f.locals = new Scope(null, f);
        
        long tm1 = System.currentTimeMillis();
        
        String baseName = externalizeFileName(f.flatname);
        String fileName = baseName + ".class";
        Storage file = null;
        if (f.flatname.pos((byte)'.') == f.flatname.len)
            file = Proj.cur.dir.open(fileName);
        if (file == null)
            {
            file = find(Proj.cur.classPath, fileName);
            if (file == null)
                {
                file = find(Proj.cur.sourcePath, baseName + ".java");
                if (file instanceof NullStore && Proj.cur.compiled.get(f.flatname) != null)
                    return;
                Proj.cur.classes.remove(f.flatname);
                loadError(Strings.format(MessageTable.message(80), fileName));
                }
            }

        if (Proj.cur.switches.verbose)
            {
            System.out.print(Strings.format(MessageTable.message(131), file.getPath()));
            System.out.flush();
            }

        int len = file.read(buf);
        if (len > buf.length)
            buf = file.read();
        bp = 0;
        readClass(f);

        if (Proj.cur.switches.verbose)
            System.out.println(Strings.format(MessageTable.message(155),
                String.valueOf(System.currentTimeMillis()-tm1)));
        
        if (f.superclass != null)
            f.superclass.complete();
        for (int i = 0; i < f.interfaces.length; ++i)
            f.interfaces[i].complete();
        }

    public ClassObj enterClass(Name name) throws LoadError
        {
        if (name == null)
            return null;

        ClassObj f = refClass(name);
        if (f == null)
            {
            ClassObj pkg = loadPackage(Basic.packagePart(name));
            f = ClassObj.newClass(0x800000,
                Basic.shortName(name),
                pkg);
            Hashtable classes = Proj.cur.classes;
            f.flatname = name;
            classes.put(name, f);
            }
        return f;
        }

    protected ClassObj refClass(Name name)
        {
        return (ClassObj)Proj.cur.classes.get(name);
        }


    /**
    * Look for a file in a path
    */

    public Storage find(Storage[] path, String name)
        {
        if (Proj.cur.switches.printSearch)
            System.out.println(MessageTable.message(134)+name);
        int i = 0;
        Storage file = null;
        while (i < path.length && file == null)
            {
            if (Proj.cur.switches.printSearch)
                System.out.println(MessageTable.message(103)+path[i]);
            file = path[i].open(name);
            i++;
            }
        return file;
        }

    void readInnerClasses(ClassObj c) throws LoadError
        {
        char n = readShort();
        ClassObj firstInnerClassOnList = null;
        Name oldFullName = null;
        for (int i = 0; i < n; i++)
            {
            ClassObj inner = (ClassObj)readPoolEntry((int)readShort());
            ClassObj outer = (ClassObj)readPoolEntry((int)readShort());
            Name name = (Name)readPoolEntry((int)readShort());
            char access = readShort();
            if (outer != null && name != null)
                {
                int newModifiers = inner.modifiers & ~0x1fff;
                newModifiers |= access;
                inner.modifiers = newModifiers;

                    // a non-static class whose outer is a class and that
                    // was not yet placed in a class gets flag 0x4000000
                if (outer.kind == 2 && (inner.owner == null || inner.owner.kind == 1)
                    && (inner.modifiers & 8) == 0)
                    inner.modifiers |= 0x4000000;

                inner.owner = outer;
                inner.name = name;
                inner.fullname = Obj.formFullName(name, outer);
                outer.locals.enterIfAbsent(inner);
                }
            }
        }

    protected void readClass(ClassObj f) throws LoadError
        {
        try
            {
                /*
                ** Check Signature */
            if (readInt() != CLASS_MAGIC)
                loadError(MessageTable.message(20));

                // version
            char minor = readShort();
            char major = readShort();
            f.version = major <<16 | minor;

                /*
                ** Read Pool Indexes */

            readPoolIndexes();

                // keep flag 0x4000000 of the old modifiers
            f.modifiers = readShort() | (f.modifiers & 0x4000000);
            Name name = readClassName();
            if (f.flatname != name)
                {
                Proj.cur.classes.remove(f.flatname);
                loadError(Strings.format(
                    MessageTable.message(45),
                    f.flatname, name));
                }
            f.superclass = enterClass(readClassName());

            f.interfaces = new ClassObj[readShort()];
            for (int i = 0; i < f.interfaces.length; i++)
                f.interfaces[i] = enterClass(readClassName());

                /*
                ** Read Fields */

            char fields = readShort();
            for (int i = 0; i < fields; i++)
                f.locals.enter(readField(f));

                /*
                ** Read Methods */

            char methods = readShort();
            for (int i = 0; i < methods; i++)
                f.locals.enter(readMethod(f));


                /*
                ** Read class attributes now. */

            char attributes = readShort(); // # attributes
            for (int i = 0; i < attributes; i++)
                {
                Name attrName = (Name)readPoolEntry((int)readShort());
                int attrLen = readInt();
                if (attrName == sourceFileName)
                    f.sourceName = (Name)readPoolEntry((int)readShort());
                else if (attrName == deprecatedName)
                    f.modifiers |= 0x10000;
                else if (attrName == innerClassesName)
                    {
                    readInnerClasses(f);
                    }
                else
                    {
                        /* Unrecognized class
                        ** attribute */
                    unrecogized(attrName);
                        /*
                        ** Seek ahead the length of the attribute. */
                    bp += attrLen;
                    }
                }

            if (Proj.cur.switches.loadXref)
                {
                int n = 1;
                while (n < poolObj.length)
                    readPoolEntry(n++);
                f.pool = new Pool(poolObj, new IntBlock[
                    poolObj.length]);
                f.pool.pp = poolObj.length;
                }

            }
        catch (LoadError e)
            {
            throw e;
            }
        catch (Exception e)
            {
            loadError(MessageTable.message(20));
            }
        }

    private boolean isSupportedVersion(int major, int minor)
        {
        return (major == 0x030 && minor == 0) ||            //1.4
               (major == 0x02F && minor == 0) ||            //1.3
               (major == 0x02E && minor == 0) ||            //1.2
               (major == 0x02D && minor >= 3);              //1.1
        }

    private FunObj readMethod(ClassObj f) throws LoadError
        {
        int modifiers = readShort() | 0x800000;
        // Newer class files mark synthetic members (bridge methods) by the access flag 0x1000
        // instead of the Synthetic attribute; they are hidden the same way.
        if ((modifiers & 0x1000) != 0)
            modifiers |= 0x40000;
        Name fName = (Name)readPoolEntry((int)readShort());
        FunTyp typ = (FunTyp)readType(readShort());
        FunObj fun = new FunObj(modifiers, fName, typ, f);
        char attributes = readShort();
        for (int i = 0; i < attributes; i++)
            {
            Name attrName = (Name)readPoolEntry((int)readShort());
            int attrLen = readInt();
            if (attrName == codeName)
                {
                if (f.readCode)
                    fun.code = readCode(fun);
                else
                    bp += attrLen;
                }
            else if (attrName == exceptionsName)
                {
                char n = readShort();
                TypSet methodExceptions = null;
                for (int j = 0; j < n; j++)
                    {
                    methodExceptions = new TypSet(enterClass(readClassName()).typ,
                        methodExceptions);
                    }
                fun.typ = FunTyp.make(typ.argtyps, typ.restyp, methodExceptions);
                }
            else if (attrName == syntheticName)
                fun.modifiers |= 0x40000;
            else if (attrName == deprecatedName)
                fun.modifiers |= 0x10000;
            else
                {
                    /* Unrecognized method
                    ** attribute */
                unrecogized(attrName);
                    /*
                    ** Seek ahead the length of the attribute. */
                bp += attrLen;
                }
            }
        return fun;
        }

    private VarObj readField(ClassObj f) throws LoadError
        {
        int modifiers = readShort() | 0x800000;
        Name fName = (Name)readPoolEntry((int)readShort());
        Typ typ = readType(readShort());
        VarObj var = new VarObj(modifiers, fName, typ, f);
        char attributes = readShort();
        for (int j = 0; j < attributes; j++)
            {
            Name attrName = (Name)readPoolEntry((int)readShort());
            int attrLen = readInt();
            if (attrName == constantValueName)
                var.typ = ((ConstTyp)readPoolEntry((int)readShort()))
                    .constValue(var.typ.tag);
            else if (attrName == syntheticName)
                var.modifiers |= 0x40000;
            else if (attrName == deprecatedName)
                var.modifiers |= 0x10000;
            else
                {
                    /* Unrecognized field
                    ** attribute */
                unrecogized(attrName);
                    /*
                    ** Seek ahead the length of the attribute. */
                bp += attrLen;
                }
            }
        return var;
        }

    private Name readClassName() throws LoadError
        {
        char i = readShort();
        if (i == 0)
            return null;
        else
            return ((ClassObj)readPoolEntry((int)i)).flatname;
        }

    private Code readCode(Obj where) throws LoadError
        {
        Code c = new Code(where, where.name.equals(Basic.clinitS), false);
        c.max_stack = readShort();
        c.max_locals = readShort();
        c.cp = readInt();
        c.code = new byte[c.cp];
        System.arraycopy(buf, bp, c.code, 0, c.cp);
        bp += c.cp;
        c.ncatches = readShort();
        c.exc_start_pc = new char[c.ncatches];
        c.exc_end_pc = new char[c.ncatches];
        c.exc_handler_pc = new char[c.ncatches];
        c.exc_catch_type = new char[c.ncatches];
        for (int j = 0; j < c.ncatches; j++)
            {
            c.exc_start_pc[j] = readShort();
            c.exc_end_pc[j] = readShort();
            c.exc_handler_pc[j] = readShort();
            c.exc_catch_type[j] = readShort();
            }
        char attributes = readShort();
        for (int j = 0; j < attributes; j++)
            {
            Name attrName = (Name)readPoolEntry((int)readShort());
            int attrLen = readInt();
            if (attrName == lineNumberTableName)
                {
                c.nlines = readShort();
                c.line_start_pc = new char[c.nlines];
                c.line_number = new char[c.nlines];
                for (int k = 0; k < c.nlines; k++)
                    {
                    c.line_start_pc[k] = readShort();
                    c.line_number[k] = readShort();
                    }
                }
            else if (attrName == localVarTableName)
                {
                c.nvars = readShort();
                c.lvar_start_pc = new char[c.nvars];
                c.lvar_end_pc = new char[c.nvars];
                c.lvar_reg = new char[c.nvars];
                c.lvar = new VarObj[c.nvars];
                for (int k = 0; k < c.nvars; k++)
                    {
                    c.lvar_start_pc[k] = readShort();
                    c.lvar_end_pc[k] = (char)(
                        (int)c.lvar_start_pc[k]
                            + (int)readShort());
                    c.lvar[k] = new VarObj(
                        0x800000,
                        (Name)readPoolEntry(
                            readShort()),
                        readType(readShort()),
                        where);
                    c.lvar_reg[k] = readShort();
                    c.lvar[k].adr = c.lvar_reg[k];
                    }
                }
            else
                {
                    /* Unrecognized code
                    ** attribute */
                unrecogized(attrName);
                    /*
                    ** Seek ahead the length of the attribute. */
                bp += attrLen;
                }
            }
        return c;
        }

    private Typ readType(int n) throws LoadError
        {
        return parseType(readUtf8(n).bytes, 0);
        }

    private Typ parseType(byte[] a, int i) throws LoadError
        {
        switch (a[i])
            {
            case '(':               // ()->>
                i++;
                int n = 0;
                Typ[] aTyps = new Typ[20];
                while (a[i] != ')')
                    {
                    if (n == aTyps.length)
                        {
                            // reallocate
                        Typ[] tmp = new Typ[2*aTyps.length];
                        System.arraycopy(aTyps, 0, tmp, 0, aTyps.length);
                        aTyps = tmp;
                        }
                    aTyps[n++] = parseType(a, i);
                    i = i + descriptorSize(a, i);
                    }
                i++;
                    // reallocate one last time
                Typ[] tmp = new Typ[n];
                System.arraycopy(aTyps, 0, tmp, 0, n);
                aTyps = tmp;
                Typ rTyp = parseType(a, i);
                i = i + descriptorSize(a, i);
                    /*
                    ** The exception arguments of the function
                    ** don't matter here.  We set them in
                    ** the attributes section.
                    */
                return FunTyp.make(aTyps, rTyp, null);
            case 'B':               // byte
                return Proj.cur.byteTyp;
            case 'C':               // char
                return Proj.cur.charTyp;
            case 'D':               // double
                return Proj.cur.doubleTyp;
            case 'F':               // float
                return Proj.cur.floatTyp;
            case 'I':               // int
                return Proj.cur.intTyp;
            case 'J':               // long
                return Proj.cur.longTyp;
            case 'L':               // class/interface type
                return enterClass(
                    Name.fromUTF(a, i + 1,
                        descriptorSize(a, i) - 2)).typ;
            case 'S':               // short
                return Proj.cur.shortTyp;
            case 'V':               // void
                return Proj.cur.voidTyp;
            case 'Z':               // boolean
                return Proj.cur.booleanTyp;
            case '[':               // Array type
                i++;
                while ('0' <= a[i] && a[i] <= '9')
                    i++;
                return ArrayTyp
                    .make(parseType(a, i));
            default:
                loadError(Strings.format(
                    MessageTable.message(23),
                    Convert.ascii2string(a, i,
                        descriptorSize(a, i))));
                return null;
            }
        }

    private int descriptorSize(byte[] a, int i)
        {
        switch (a[i])
            {
            case 'B':               // byte
            case 'C':               // char
            case 'D':               // double
            case 'F':               // float
            case 'I':               // int
            case 'J':               // long
            case 'V':               // void
            case 'Z':               // boolean
            case 'S':               // short
                return 1;
            case 'L':               // class/interface type
                int n = 1;
                while (a[i + n] != ';')
                    n++;
                return n + 1;
            case '(':               // ()->>
                int k = 1;
                while (a[i + k] != ')')
                    k++;
                return k + 1 + descriptorSize(a, i + k + 1);
            case '[':               // Array type
                k = 1;
                while ('0' <= a[i + k]
                    && a[i + k] <= '9')
                    k++;
                return k + descriptorSize(a, i + k);
            default:
                return 10;
            }
        }

    private Name readUtf8(int i)
        {
        if (poolObj[i] == null || !poolLoaded.member(i))
            {
            int pos = poolIdx[i];
            if (buf[pos] == 1)      // CONSTANT_Utf8
                {
                char ln = readShortAt(pos + 1);
                byte[] a = slashesToDots(buf, pos + 3, ln);
                poolObj[i] = Name.fromUTF(a, 0, ln);
                poolLoaded.incl(i);
                }
            }
        return (Name)poolObj[i];
        }

    private strictfp Forwardable readPoolEntry(int i) throws LoadError
        {
        if (poolObj[i] != null)
            return poolObj[i];

        int pos = poolIdx[i];
        if (pos == 0)
            return null;
        int tag = buf[pos];
        switch (tag)
            {
            case 1:                 // UTF-8 string
                poolObj[i] = Name.fromUTF(buf,
                            pos + 3, readShortAt(pos + 1));
                break;
            case 2:                 // Unicode string
                throw new CompilerError("can't read unicode strings in class files");
            case 3:                 // Integer
                poolObj[i] = IntConst.make(6, readIntAt(pos + 1));
                break;
            case 4:                 // Float
                poolObj[i] = FloatConst.make(8, readFloatAt(pos + 1));
                break;
            case 5:                 // Long
                poolObj[i] = LongConst.make(7, readLongAt(pos + 1));
                break;
            case 6:                 // Double
                poolObj[i] = DoubleConst.make(9, readDoubleAt(pos + 1));
                break;
            case 7:                 // class/interface type
                poolObj[i] = resolveEntry(
                    readUtf8(readShortAt(pos + 1)), false);
                break;
            case 8:                 // normal string
                poolObj[i] = StringConst
                    .make(11, ((Name)readPoolEntry(readShortAt(pos + 1))).toString());
                break;
            case 9:                 // field
                Obj owner = (Obj)readPoolEntry(readShortAt(pos + 1));
                NamePair nameAndTyp = (NamePair)readPoolEntry(readShortAt(pos + 3));
                poolObj[i] = new VarObj(0x800000, nameAndTyp.ownerName,
                    parseType(nameAndTyp.name.bytes, 0), owner);
                break;
            case 11:                // interface method
                owner = (Obj)readPoolEntry(readShortAt(pos + 1));
                nameAndTyp = (NamePair)readPoolEntry(readShortAt(pos + 3));
                poolObj[i] = new FunObj(0x800000, nameAndTyp.ownerName,
                    parseType(nameAndTyp.name.bytes, 0), owner);
                break;
            case 10:                // method
                owner =
                    (Obj)readPoolEntry(
                        (int)readShortAt(pos + 1));
                nameAndTyp = (NamePair)readPoolEntry(readShortAt(pos + 3));
                poolObj[i] = new FunObj(0x800000, nameAndTyp.ownerName,
                    parseType(nameAndTyp.name.bytes, 0), owner);
                break;
            case 12:                // name and type
                poolObj[i] = new NamePair(
                    (Name)readPoolEntry(
                        (int)readShortAt(pos + 1)),
                    readUtf8(readShortAt(pos + 3)));
                break;
            default:
                throw new CompilerError(
                    "bad constant pool tag: " + tag);
            }
        return poolObj[i];
        }


    private Forwardable resolveEntry(Name n, boolean arg) throws LoadError
        {
        if (n.sub(0) == '[')
            {
            int i = 1;
            while ('0' <= n.sub(i) && n.sub(i) <= '9')
                i++;
            return ArrayTyp
                .make((Typ)resolveEntry(n.subName(i, n.len), true));
            }
        else if (n.sub(n.len - 1) == ';')
            return ((ClassObj)resolveEntry(n.subName(1, n.len - 1), false)).typ;
        else if (arg)
            return parseType(n.bytes, 0);
        else
            return enterClass(n);
        }

    //
    // Records the offset of each constant pool entry.
    // Long and double entries take two slots in the pool.
    private void readPoolIndexes() throws LoadError
        {
        poolIdx = new int[readShort()];

        poolObj = new Forwardable[poolIdx.length];
        poolLoaded = new Bits();
        int i = 1;
        while (i < poolIdx.length)
            {
            poolIdx[i++] = bp;
            int tag = buf[bp++];
            switch (tag)
                {
                case 1:                 // UTF-8 string

                case 2:                 // Unicode string
                    char length = readShort();
                    bp += length;
                    break;
                case 3:                 // Integer

                case 4:                 // Float

                case 12:                // name and type
                case 11:                // interface method
                case 10:                // method
                case 9:                 // field
                case 17:                // dynamic constant
                case 18:                // invokedynamic
                    bp += 4;
                    break;
                case 15:                // method handle
                    bp += 3;
                    break;


                case 5:                 // Long

                case 6:                 // Double
                    bp += 8;
                    i++;
                    break;

                case 7:                 // class/interface
                case 8:                 // normal string
                case 16:                // method type
                case 19:                // module
                case 20:                // package
                    bp += 2;
                    break;
                default:
                    throw new LoadError(Strings.format(
                        MessageTable.message(21), String.valueOf(tag),
                        String.valueOf(bp - 1)));
                }
            }
        }

    private strictfp double readDoubleAt(int i)
        {
        DataInputStream in = new DataInputStream(
            new ByteArrayInputStream(buf, i, 8));
        try
            {
            return in.readDouble();
            }
        catch (IOException e)
            {
            throw new CompilerError("get");
            }
        }

    private strictfp float readFloatAt(int i)
        {
        DataInputStream in = new DataInputStream(
            new ByteArrayInputStream(buf, i, 4));
        try
            {
            return in.readFloat();
            }
        catch (IOException e)
            {
            throw new CompilerError("get");
            }
        }

    private long readLongAt(int i)
        {
        DataInputStream in = new DataInputStream(
            new ByteArrayInputStream(buf, i, 8));
        try
            {
            return in.readLong();
            }
        catch (IOException e)
            {
            throw new CompilerError("get");
            }
        }

    private int readIntAt(int i)
        {
        return (buf[i] & 0xff) << 24
            | (buf[i + 1] & 0xff) << 16
            | (buf[i + 2] & 0xff) << 8
            | buf[i + 3] & 0xff;
        }

    private static char readCharAt(byte[] buf, int i)
        {
        return (char)(((buf[i] & 0xff) << 8) + (buf[i + 1] & 0xff));
        }

    private char readShortAt(int i)
        {
        return (char)(((buf[i] & 0xff) << 8) + (buf[i + 1] & 0xff));
        }

    private int readInt()
        {
        int i = (buf[bp] & 0xff) << 24
            | (buf[bp + 1] & 0xff) << 16
            | (buf[bp + 2] & 0xff) << 8
            | buf[bp + 3] & 0xff;
        bp += 4;
        return i;
        }

    private char readShort()
        {
        char i = (char)(((buf[bp] & 0xff) << 8)
            + (buf[bp + 1] & 0xff));
        bp += 2;
        return i;
        }

    /**
    * Externalize a class file name.
    * Names are composed of dots ('.') by default,
    * which is mapped to an external file representation.
    * The external representation is the native representation
    * of path names, using path separater '/' for Unix,
    * and '\' for windows.
    *
    * @param name    class file name to externalize
    */
    public static String externalizeFileName(Name name)
        {
        byte[] buf;
        if (name == null || name.len == 0)
            return ".";
        else if (name.len <= NAME_BUF_LIMIT)
            buf = nameBuf;
        else
            buf = new byte[name.len];
        name.copyUTF(buf, 0);
        return Convert.ascii2string(buf, 0, name.len).replace('.',
            File.separatorChar);
        }

    /**
    * Internalize a class file name.
    * Names are composed of dots ('.') by default,
    * which is mapped to an external file representation.
    * The external representation is the native representation
    * of path names, using path separater '/' for Unix,
    * and '\' for windows.
    *
    * @param name    path name to internalize
    */
    public static Name internalizeFileName(String name)
        {
        byte[] bytes = Convert.string2ascii(name
            .replace(File.separatorChar, '.'));
        return Name.fromUTF(bytes, 0, bytes.length);
        }

    private static void copyDotsToSlashes(byte[] a, int i, int n, byte[] a1, int j)
        {
        for (int k = 0; k < n; k++)
            {
            byte b = a[i + k];
            if (b == '.')
                a1[j + k] = '/';
            else
                a1[j + k] = b;
            }

        }

    private static byte[] dotsToSlashes(byte[] a, int i, int n)
        {
        byte[] a1 = new byte[n];
        copyDotsToSlashes(a, i, n, a1, 0);
        return a1;
        }

    private static byte[] slashesToDots(byte[] buf, int i, int n)
        {
        byte[] a = new byte[n];
        for (int k = 0; k < n; k++)
            {
            byte b = buf[i + k];
            if (b == '/')
                a[k] = '.';
            else
                a[k] = b;
            }
        return a;
        }

        /*
        ** Unrecognized item */

    protected void unrecogized(Name s)
        {
        }

    protected void exceeded(String message) throws LoadError
        {
        throw new LoadError(Strings.format(" {0} exceeded", message));
        }

    protected void loadError(String message) throws LoadError
        {
        throw new LoadError(message);
        }

    public static Storage[] makePath(String path)
        {
        return pathFactory.makePath(path);
        }

    /** for a directory, find all .jar names that are in that directory
    *
    * @param dirName name of the directory
    * @param arrayBuff the string buffer that the jar names should be added to
    */
    private static void appendJarNames(String dirName, StringBuffer arrayBuff)
        {
        if (dirName == null || dirName.length() == 0)
            return;
        String[] arr;
        File file = new File(dirName);
        arr = file.list();
        if (arr == null)
            return;
        if (!dirName.endsWith(File.separator))
            dirName += File.separator;

        for (int i = 0; i < arr.length; i++)
            if (arr[i].endsWith(".jar"))
                {
                arrayBuff.append(dirName);
                arrayBuff.append(arr[i]);
                arrayBuff.append(pathSep);
                }
        }

    public static Storage[] makeClassPath(String path)
        {
        StringBuffer arrayBuff = new StringBuffer();

            // add the boot class files
        if (Proj.cur.bootClassPath != null)
            arrayBuff.append(Proj.cur.bootClassPath);
        else if (bootClassPath != null)
            arrayBuff.append(bootClassPath);
        else if (sysClassPath != null)
            arrayBuff.append(sysClassPath);

            // add the jars of the extension directories
        if (Proj.cur.extDirs != null)
            {
            int saveIndex = 0;
            String extPath = Proj.cur.extDirs;
            if (!extPath.endsWith(pathSep))
                extPath += pathSep;
            int endIndex = extPath.length();
            while (saveIndex < endIndex)
                {
                int indexOf = extPath.indexOf(pathSep, saveIndex);
                appendJarNames(extPath.substring(saveIndex, indexOf), arrayBuff);
                saveIndex = indexOf + 1;
                }
            }

            // add local files
        if (path != null)
            {
            arrayBuff.append(path);
            if (!path.endsWith(pathSep))
                arrayBuff.append(pathSep);
            }

        return pathFactory.makePath(arrayBuff.toString());
        }

    public ClassFile()
        {
        bodyBuf = new byte[BODY_BUF_SIZE];
        headerBuf = new byte[HEADER_BUF_SIZE];
        }
    }
