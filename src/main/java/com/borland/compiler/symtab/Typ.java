/*
 * Represents a compiler type as an integer tag plus the ClassObj that defines it, and exposes it
 * through the JavaTyp interface. createBasicWithNames registers basic types in the current
 * Predef's tag-indexed tables: typOfTag, boxedName and jniName. baseName and cParamDecl later read
 * jniName from those tables. At this level the array, method and constant accessors return null or
 * zero, or throw, while isError reads ArrayTyp and FunTyp fields for tags 13 and 14. subtype
 * encodes the conversion and inheritance rules, and TypSet and the array helpers build on it.
 */
package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.JavaName;
import com.borland.compiler.interfaces.JavaSym;
import com.borland.compiler.interfaces.JavaTyp;

import java.util.Enumeration;

/** Types.
 */
public
class Typ
    extends Forwardable
    implements
                    SymConstants,
                    JavaTyp
{
    public static int count = 0;

    /**
     * Kind code of the type; it selects the branch in every switch below and indexes the Predef
     * per-tag tables.
     */
    public int tag;

    /** The defining class of the type
     */
    public ClassObj obj;

/* JavaTyp interface implementation
 **/

    public Enumeration arguments()
    {
        throw new InternalError("not yet implemented");
    }
    public Enumeration argumentTypes()
    {
        return new InterfaceEnumeration(argTyps());
    }
    public Enumeration thrownExceptions()
    {
        // TypSetEnumeration treats a null set as empty, so the null from thrownExcs at this level
        // enumerates nothing.
        return new TypSetEnumeration(thrownExcs());
    }

    public JavaTyp resultType()
    {
        return (JavaTyp)resTyp();
    }

    public JavaTyp elementType()
    {
        return (JavaTyp)elemTyp();
    }

    public JavaSym    defining()
    {
        return obj;
    }

    /** Returns the type signature.
     */
    public JavaName signature()
    {
        return ClassFile.typeSig(this, false);
    }

    public int tag()
    {
        return tag;
    }

/* Static Creation methods
 */
/** Default creation
 */
static Typ createBasic(int tag, String name)
    {
        return createBasicWithNames(tag, name, null, null);
    }

static Typ createBasicWithNames(int tag, String canonical, String jdk11WrapperName,
                                String JNISig)
    {
        Name name = Name.fromString(canonical);
        // The constructor creates a fresh ClassObj for this name under the current root package.
        Typ theOne = new Typ(tag, name);

        Predef pclass = Proj.cur;

        // The new class shares the root class's member table instead of getting its own.
        theOne.obj.locals = pclass.rootClass.locals;
        // Registering a second type with the same tag overwrites the first.
        pclass.typOfTag[tag] = theOne;

        // For example, a wrapper name "Integer" stores "java.lang.Integer"; a null wrapper name
        // clears the slot.
        if (jdk11WrapperName != null)
            pclass.boxedName[tag] = Name.fromString("java.lang." + jdk11WrapperName);
        else
            pclass.boxedName[tag] = null;
        // May store null, in which case cParamDecl throws for this tag.
        pclass.jniName[tag] = JNISig;

        return theOne;
    }

/** Queries
 */
public static boolean isError(Typ [] types)
        {
            // An empty array gives false.
            for (int i = 0; i < types.length; i++)
                if (Typ.isError(types[i]))
                    return true;
            
            return false;
        }
public static boolean isError(Typ t)
    {
        // A missing type does not count as an error.
        if (t == null)
            return false;

        // Tag 0 is reported directly; tags 13 and 14 recurse, so an array of tag-0 elements, or a
        // function with one in its arguments or result, is also an error.
        switch(t.tag)
        {
           case 0:          return true;
           case 13:         return isError(((ArrayTyp)t).elemtyp);
           case 14:         return
                                    isError(((FunTyp)t).argtyps) ||
                                    isError(((FunTyp)t).restyp );
           default:         return false;
        }
    }

/* A collection of read-only accessors, some of which are JNI
 * specific.
 */
public int dimension()
    {
        return 0;
    }

public Typ elemTyp()
    {
        return null;
    }

    /** This is the core type name used to construct
     *  JNI Array type decls and various JNI method decls
     */
public String baseName()
    {
        // Tag 11 maps the three predefined classes to JNI handle names and any other class to its
        // link name; tags below 11 read jniName; every other tag throws.
        if (tag == 11)
        {
            //  Special case predefined class names
            if (this == Proj.cur.objectTyp)
                return "jobject";
            else if (this == Proj.cur.classTyp)
                    return "jclass";
                else if (this == Proj.cur.stringTyp)
                        return "jstring";
                    else
                        return obj.linkName(true).toString();
        }
        else
            if (tag < 11)
                return Proj.cur.jniName[tag];
            else
                throw new CompilerError("baseName" + this);
    }

public Typ baseTyp()
    {
        return this;
    }

public String cParamDecl()
    {
        // Same as baseName except that ordinary classes become a pointer; tag 13 joins baseName,
        // dimension and "Array*", e.g. "jint", 1 gives "jint1Array*".
        switch( tag )
        {
           case 11:
                if ( this == Proj.cur.objectTyp )
                    return "jobject";
                else if ( this == Proj.cur.classTyp )
                    return "jclass";
                else if ( this == Proj.cur.stringTyp )
                    return "jstring";
                else
                    return obj.linkName(true).toString() + "*";
           case 13:
                return baseName() + dimension() + "Array*";
           default:
            // Tags registered without a JNI signature end up here and throw.
            if ( Proj.cur.jniName[tag] == null )
                      throw new CompilerError("cParamDecl");
            else
                return Proj.cur.jniName[tag];
        }
    }

public String cTypDecl()
    {
        switch(tag)
        {
           case 13:
                return "struct " + baseName() + dimension() + "Array";
           case 11:
               // predefined classes have no struct declaration of their own
               if ( this == Proj.cur.objectTyp ||
                    this == Proj.cur.classTyp ||
                    this == Proj.cur.stringTyp )
                    throw new CompilerError("cTypDecl");

                return "struct " + obj.linkName(true).toString();
           // Only tags 11 and 13 have a struct form.
           default: throw new CompilerError("cTypDecl");
        }
    }

/** Maps the type tag to its type code.
 */
public int typecode()
    {
        // Fixed table, e.g. tag 11 gives 2 and tag 13 gives 1; tags 0, 1, 3 and anything above 13
        // throw.
        switch(tag)
        {
           case 2:    return 8;
           case 4:    return 5;
           case 5:    return 9;
           case 6:    return 10;
           case 7:    return 11;
           case 8:    return 6;
           case 9:    return 7;
           case 10:   return 4;
           case 11:   return 2;
           case 12:   return 3;
           case 13:   return 1;
           default:       throw new InternalError("typeCode " + tag);
        }
    }

/* method oriented type data accessors
 */
public TypSet thrownExcs()
    {
        return null;
    }

public Typ resTyp()
    {
        return null;
    }

public Typ[] argTyps()
    {
        return null;
    }

/* Comparing types */
public static boolean sametypes(Typ [] ts1, Typ [] ts2)
        {
            // Tag 15, and tags up to 12 except 11, match on equal tags alone; every other tag
            // needs the identical Typ object. So two distinct tag-5 objects match, but two
            // distinct tag-11 objects do not.
            if(ts1.length!=ts2.length)
                return false;
            else
                for (int i=0;i<ts1.length;i++)
                    if (ts1[i].tag<=12 && ts1[i].tag!=11 ||
                        ts1[i].tag==15)
                        {
                            if (ts1[i].tag!=ts2[i].tag)
                                return false;
                        }
                    else
                        if (ts1[i]!=ts2[i])
                            return false;
            return true;
        }

public static boolean subtypes(Typ [] ts1, Typ [] ts2)
        {
            // Pairwise subtype check over arrays of equal length; two empty arrays match.
            if(ts1.length!=ts2.length)
                return false;
            else
                for (int i=0;i<ts1.length;i++)
                    if (!ts1[i].subtype(ts2[i]))
                        return false;
            return true;
        }
public boolean assignable(Typ that)
        {
            return subtype(that);
        }

public boolean subtype( Typ that )
    {
        // Identity, and any target tagged 0 or 19, succeed before the per-tag rules.
        if (this == that               ||
            that.tag == 0              ||
            that.tag == 19)
            return true;

        Typ thisTyp = this;
        ClassObj thisCls;

        switch (tag)
        {
           case 0:
                return true;
            // Tag 2 accepts itself and 5..9, tag 4 accepts itself and 6..9, and tags 5..9 accept
            // only tags at or above their own, up to 9; e.g. 6 accepts 6..9 but not 5.
            case 2:
                return
                    that.tag == 2 || (5<=that.tag && that.tag<= 9);
            case 4:
                return
                     that.tag == 4 ||
                     (6<=that.tag && that.tag<= 9);
            case 5: case 6: case 7: case 8: case 9:
                return tag <= that.tag && that.tag <= 9;
            case 10:
                return that.tag==10;
            case 11:
                // A class is a subtype when subclass reports true for its superclass or for any of
                // its interfaces against the target's class.
                thisCls = thisTyp.obj;

                if (thisCls.superclass != null)
                    if (thisCls.superclass.subclass(that.obj))
                        return true;

                for(int i = 0; i < thisCls.interfaces.length; i++)
                    if (thisCls.interfaces[i].subclass(that.obj))
                        return true;
                return false;
            case 12:
                    return    that.tag == 12;
            case 15:
                // Tag 15 converts to tags 11, 13, 14 and 15.
                return that.tag == 11 || that.tag == 13 || that.tag == 15 || that.tag == 14;
            case 19:
                return false;
            default:
                // Any tag without a case here, such as 13 or 14, throws unless a subclass
                // overrides subtype.
                throw new CompilerError("subtype " + this.obj.name + tag );
        }
    }

public boolean isFalse()
    {
        // isConstant is false at this level, so the && stops before constValue, which throws here.
        return
            isConstant() && this.constValue().intValue() == 0;
    }

public boolean isTrue()
    {
        return
            isConstant() && this.constValue().intValue() != 0;
    }

public ConstTyp constValue()
    {
       return constValue(tag);
    }

public ConstTyp constValue(int kind)
    {
        // Only subclasses that override this supply a constant.
        throw new CompilerError();
    }

public boolean isConstant()
    {
       return false;
    }


public void complete(int stop)
    {
        // Requires a defining class; completion is delegated to it.
        obj.complete(stop);
    }

/* --------------------------- Class methods ------------------------------ */

    public String toString()
    {
        // A type with no defining class prints as "?".
        if (obj == null)
            return "?";
        return obj.fullName().toString();
    }

    static Typ ofClass(int tag, ClassObj obj)
    {
        // The class object's hashCode becomes the stored hash.
        return new Typ(tag, obj, obj.hashCode() );
    }

    public Typ (int tag, Name name)
    {
        this.tag = tag;
        // Requires Proj.cur to be set; the new ClassObj refers back to this type.
        obj = new ClassObj(1, 2, name, this, Proj.cur.rootPackage);
        this.hash = name.index;
    }

    public Typ (int tag, ClassObj obj, int hash)
       {
           this.tag = tag ;
           this.obj = obj;
           this.hash = hash;
       }
    /**
     * Set by both constructors, from either the name index or the class's hashCode.
     */
    int hash;
}
