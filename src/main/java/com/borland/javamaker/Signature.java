/*
 * Computes int signatures for change detection by folding values together: each step multiplies
 * the running value by MULTIPLIER and adds the next value, with int overflow wrapping around. A
 * member's signature mixes its name, its type signature, and the masked modifiers of both the
 * member and its owner, then adds a constant value or the thrown exceptions. Member sets combine
 * by XOR, and storage combines its modification date with its path hash. Equal inputs give equal
 * ints, but distinct inputs can collide.
 */
package com.borland.javamaker;

import com.borland.compiler.frontend.Constants;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.FunObj;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;
import com.borland.compiler.symtab.VarObj;

import java.util.Enumeration;

public class Signature implements Constants {

    public static final int MOD_MASK = 1055;

    private static final int MULTIPLIER = 1664525;

    public static int get(ClassInfo.Member member) {
        return member.signature();
    }

    /**
     * XOR makes the result independent of enumeration order. As a consequence, two members with
     * identical signatures cancel each other out, and an empty enumeration gives 0. Members with
     * any bit of 0x40002 set are left out.
     */
    public static int get(Enumeration members) {
        int retval = 0;
        while (members.hasMoreElements()) {
            Obj obj = (Obj)members.nextElement();
            if ((obj.modifiers & 0x40002) == 0)
                retval ^= get(obj);
        }
        return retval;
    }

    public static int get(Obj obj) {
        // Only modifier bits inside MOD_MASK count, so changing any other modifier bit leaves the
        // signature unchanged.
        int retval =
                ((obj.name.fingerprint() * MULTIPLIER
                  + obj.typ.signature().fingerprint()) * MULTIPLIER
                 + (obj.modifiers & MOD_MASK)) * MULTIPLIER
                 + (obj.owner.modifiers & MOD_MASK);
        switch (obj.kind) {
        case 4:
            retval = mixVariable(retval, (VarObj)obj);
            break;

        case 8:
            retval = mixFunction(retval, (FunObj)obj);
            break;

        // Any kind other than 4 or 8 yields 0, discarding the value computed above.
        default:
            retval = 0;
            break;
        }
        return retval;
    }

    private static int mixVariable(int value, VarObj obj) {
        long valueHash = 0;
        Typ typ = obj.typ;
        // Only variables with a constant type mix in their value; all other variables keep the
        // base signature.
        if (typ.isConstant()) {
            switch (typ.tag) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 10:
                valueHash = ((ConstTyp)typ).intValue();
                break;
            case 7:
                valueHash = ((ConstTyp)typ).longValue();
                break;
            case 8:
                valueHash = Float.floatToIntBits(((ConstTyp)typ).floatValue());
                break;
            case 9:
                valueHash = Double.doubleToLongBits(((ConstTyp)typ).doubleValue());
                break;
            case 11:
                // A tag-11 constant that is not a StringConst falls through to default and hashes
                // as 0.
                if (typ instanceof StringConst) {
                    valueHash = get(((StringConst)typ).value);
                    break;
                }
            default:
                valueHash = 0;
            }
            // The low and high halves of the 64-bit value are mixed separately. Example: valueHash
            // 1 adds 1 and then 0, while an int value of -1 sign-extends, so both halves add -1.
            value = value * MULTIPLIER + (int)valueHash;
            value = value * MULTIPLIER + (int)(valueHash >> 32);
        }
        return value;
    }

    private static int mixFunction(int value, FunObj obj) {
        int thrownExceptions = 0;
        Enumeration exceptions = obj.typ.thrownExceptions();
        while (exceptions.hasMoreElements()) {
            Typ typ = (Typ)exceptions.nextElement();
            // XOR makes the order of the throws clause irrelevant.
            thrownExceptions ^= ((ClassObj)typ.defining()).flatName().fingerprint();
        }
        return value * MULTIPLIER + thrownExceptions;
    }

    public static int get(Storage store) {
        if (store == null)
            return 0;
        // Mixes both halves of the modification date and then the String hash of the canonical
        // path, so touching or moving the file changes the result.
        long modFingerprint = store.modDate();
        return ((int)modFingerprint * MULTIPLIER
                  + (int)(modFingerprint >> 32)) * MULTIPLIER
                   + get(store.getCanonicalPath());
    }

    public static int get(Name dfnName) {
        return (dfnName != null) ? dfnName.fingerprint() : 0;
    }

    private static int hashChars(char[] value, int start, int count) {
        int retval = 0;
        for (int i = 0; i < count; i++)
            retval = retval * MULTIPLIER + value[start + i];
        return retval;
    }

    public static int get(String str) {
        return (str != null) ? str.hashCode() : 0;
    }

    /**
     * Java bytes are signed, so bytes above 127 are added as negative numbers.
     */
    public static int get(byte[] bytes, int start, int count) {
        int retval = 0;
        for (int i = 0; i < count; i++)
            retval = retval * MULTIPLIER + bytes[start + i];
        return retval;
    }

    public static int get(int value1, int value2, int value3, int value4) {
        int retval = value1 * MULTIPLIER + value2;
        retval = retval * MULTIPLIER + value3;
        retval = retval * MULTIPLIER + value4;
        return retval;
    }

    public static int get(int value1, int value2, int value3) {
        int retval = value1 * MULTIPLIER + value2;
        retval = retval * MULTIPLIER + value3;
        return retval;
    }

    /**
     * Example: get(1, 2) is 1 * 1664525 + 2 = 1664527. The three- and four-argument forms repeat
     * the same step once per extra value.
     */
    public static int get(int value1, int value2) {
        int retval = value1 * MULTIPLIER + value2;
        return retval;
    }
}
