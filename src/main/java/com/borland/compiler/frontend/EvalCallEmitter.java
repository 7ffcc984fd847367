/*
 * Emits bytecode that routes expression evaluation through members of the current project's
 * evaluator context class (Proj.cur.ievaluatorContextClass). Each member is resolved by name in
 * that class's own scope, and a failed lookup raises CompilerError instead of returning null. The
 * emit helpers select a context method on a receiver item, push string constants taken from the
 * constant pool, then invoke. The typed getter, setter and box lookups choose a member from the
 * type tag.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.ScopeEntry;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;

class EvalCallEmitter
    implements Constants
{

    /**
     * Picks the setter from typ.tag: tag 6 gives setIntValue and tag 10 gives setBooleanValue.
     * Tags 0, 1, 3 and any tag not listed fall through to setObjectValue, so the tag itself never
     * causes a failure; only findEvalField can throw.
     */
    static Obj valueSetter(Typ typ)
    {
        String setterName;
        switch(typ.tag)
        {
        case 10:
            setterName = "setBooleanValue";
            break;

        case 4:
            setterName = "setCharValue";
            break;

        case 9:
            setterName = "setDoubleValue";
            break;

        case 8:
            setterName = "setFloatValue";
            break;

        case 6:
            setterName = "setIntValue";
            break;

        case 7:
            setterName = "setLongValue";
            break;

        case 2:
            setterName = "setByteValue";
            break;

        case 5:
            setterName = "setShortValue";
            break;

        case 0:
        case 1:
        case 3:
        default:
            setterName = "setObjectValue";
            break;
        }
        return findEvalField(Name.fromString(setterName));
    }

    /**
     * Uses the same tag-to-name mapping as valueSetter but has no object fallback. Any tag other
     * than 2 or 4 to 10 throws CompilerError, so callers should first check isPrimitive, which
     * accepts exactly these eight tags.
     */
    static Obj valueGetter(Typ typ)
    {
        String getterName;
        switch(typ.tag)
        {
        case 10:
            getterName = "getBooleanValue";
            break;

        case 4:
            getterName = "getCharValue";
            break;

        case 9:
            getterName = "getDoubleValue";
            break;

        case 8:
            getterName = "getFloatValue";
            break;

        case 6:
            getterName = "getIntValue";
            break;

        case 7:
            getterName = "getLongValue";
            break;

        case 2:
            getterName = "getByteValue";
            break;

        case 5:
            getterName = "getShortValue";
            break;

        case 0:
        case 1:
        case 3:
        default:
            throw new CompilerError("cannot get object value");
        }
        return findEvalField(Name.fromString(getterName));
    }

    /**
     * True for the eight tags that valueGetter and valueSetter map to typed accessors; tags 0, 1,
     * 3 and any other value give false.
     */
    static boolean isPrimitive(Typ typ)
    {
        int tag = typ.tag;
        return tag == 2 || tag == 5 || tag == 4 || tag == 6 || tag == 7 || tag == 8 || tag == 9 || tag == 10;
    }

    // Finds the "box" overload of the eval context class taking the given type (reference types map to Object).
    static Obj findEvalMethod(Typ typ, int i)
    {
        // The first entry must already lie in the context class's own scope; an entry from an
        // enclosing scope means that class has no box member at all.
        ScopeEntry entry = Proj.cur.ievaluatorContextClass.locals.lookup(BOX);
        if(entry.scope != Proj.cur.ievaluatorContextClass.locals)
        {
            throw new CompilerError((new StringBuffer("non-existing eval context field: ")).append(BOX).toString());
        }
        // Tags 11, 12, 13 and 15 are all matched against the box(Object) overload, and the error
        // message below shows this widened type.
        if(typ.tag == 11 || typ.tag == 13 || typ.tag == 15 || typ.tag == 12)
        {
            typ = Proj.cur.objectTyp;
        }
        Typ argTypes[] = {
            typ
        };
        // Walks the overload chain with entry.next(i) until it finds a kind-8 entry in the context
        // class's scope whose single argument type matches exactly; a null scope ends the chain
        // without a match.
        do
        {
            if(entry.scope == null)
            {
                break;
            }
            if(entry.obj.kind == 8 && entry.scope == Proj.cur.ievaluatorContextClass.locals && Typ.sametypes(argTypes, ((FunTyp)entry.obj.typ).argtyps))
            {
                break;
            }
            entry = entry.next(i);
        } while(true);
        if(entry.scope != Proj.cur.ievaluatorContextClass.locals)
        {
            throw new CompilerError((new StringBuffer(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(BOX))).append("(").append(typ).append(") does not exist"))))).toString());
        } else
        {
            return entry.obj;
        }
    }

    /**
     * False exactly for the tags 11, 12, 13 and 15 that findEvalMethod widens to objectTyp; every
     * other tag, primitive ones included, gives true.
     */
    static boolean isObjectType(Typ typ)
    {
        return typ.tag != 11 && typ.tag != 15 && typ.tag != 13 && typ.tag != 12;
    }

    /**
     * Every emit helper keeps the same order: select the context method on item, push its string
     * arguments, then invoke, so the strings are on the operand stack when the call is emitted.
     */
    static void emitInstanceOf(int i, Item item, Name name)
    {
        Item call = item.select(i, findEvalField(INSTANCE_OF));
        pushName(name);
        call.invoke();
    }

    static void emitCastTo(int i, Item item, Name name)
    {
        Item call = item.select(i, findEvalField(CAST_TO));
        pushName(name);
        call.invoke();
    }

    static void emitGetEnclosingThis(int i, Item item, Name name)
    {
        Item call = item.select(i, findEvalField(GET_ENCLOSING_THIS));
        pushName(name);
        call.invoke();
    }

    static void emitGetArrayLength(int i, Item item)
    {
        item.select(i, findEvalField(GET_ARRAY_LENGTH)).invoke();
    }

    static void emitGetIndexed(int i, Item item)
    {
        item.select(i, findEvalField(GET_INDEXED)).invoke();
    }

    /**
     * Pushes the owner name before the field name, and the call receives them in that order.
     */
    static void emitGetStatic(int i, Item item, Name ownerName, Name fieldName)
    {
        Item call = item.select(i, findEvalField(GET_STATIC));
        pushName(ownerName);
        pushName(fieldName);
        call.invoke();
    }

    static void emitGetLocal(int i, Item item, Name name)
    {
        Item call = item.select(i, findEvalField(GET_LOCAL));
        pushName(name);
        call.invoke();
    }

    /**
     * Takes both strings from obj: first the owner's flat name, then the member's own name.
     */
    static void emitGetField(int i, Item item, Obj obj)
    {
        Item call = item.select(i, findEvalField(GET_FIELD));
        pushName(obj.owner.flatName());
        pushName(obj.name);
        call.invoke();
    }

    /**
     * Returns the first entry found for name, so for an overloaded name it does not choose among
     * overloads the way findEvalMethod does. An entry visible only from an outer scope is
     * rejected.
     */
    static Obj findEvalField(Name name)
    {
        ScopeEntry entry = Proj.cur.ievaluatorContextClass.locals.lookup(name);
        if(entry.scope != Proj.cur.ievaluatorContextClass.locals)
        {
            throw new CompilerError((new StringBuffer("non-existing eval context field: ")).append(name).toString());
        } else
        {
            return entry.obj;
        }
    }

    /**
     * Interns the name's text as a tag-11 string constant through putHashed and emits an ldc of
     * the resulting pool entry.
     */
    static void pushName(Name name)
    {
        ConstItem.emitLdc(TypeCodes.constPool.putHashed(StringConst.make(11, name.toString())));
    }

    /**
     * Member names looked up in the evaluator context class; the static block builds them once,
     * when the class is initialized.
     */
    static final Name BOX = Name.fromString("box");
    static final Name GET_FIELD;
    static final Name GET_LOCAL;
    static final Name GET_STATIC;
    static final Name GET_INDEXED;
    static final Name GET_ARRAY_LENGTH;
    static final Name GET_ENCLOSING_THIS;
    static final Name CAST_TO;
    static final Name INSTANCE_OF;
    static final Name NEW_INSTANCE;
    static final Name NEW_AGGREGATE;
    static final Name NEW_ARRAY;
    static final Name EQUAL_TO;
    static final Name INVOKE_STATIC;
    static final Name INVOKE_NON_VIRTUAL;
    static final Name INVOKE;
    static final Name THROW_EXCEPTION;

    static 
    {
        GET_FIELD = Name.fromString("getField");
        GET_LOCAL = Name.fromString("getLocal");
        GET_STATIC = Name.fromString("getStatic");
        GET_INDEXED = Name.fromString("getIndexed");
        GET_ARRAY_LENGTH = Name.fromString("getArrayLength");
        GET_ENCLOSING_THIS = Name.fromString("getEnclosingThis");
        CAST_TO = Name.fromString("castTo");
        INSTANCE_OF = Name.fromString("instanceOf");
        NEW_INSTANCE = Name.fromString("newInstance");
        NEW_AGGREGATE = Name.fromString("newAggregate");
        NEW_ARRAY = Name.fromString("newArray");
        EQUAL_TO = Name.fromString("equalTo");
        INVOKE_STATIC = Name.fromString("invokeStatic");
        INVOKE_NON_VIRTUAL = Name.fromString("invokeNonVirtual");
        INVOKE = Name.fromString("invoke");
        THROW_EXCEPTION = Name.fromString("throwException");
    }
}
