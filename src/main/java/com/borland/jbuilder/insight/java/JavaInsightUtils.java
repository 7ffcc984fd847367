/*
 * Turns compiler front-end syntax trees and symbol table types into display strings. getName
 * builds labels for packages, imports, array and named types, initializer blocks and declarations,
 * recursing through array element types and method parameter types. The package-private helpers
 * name resolved types and symbol kinds, and build placeholder parameter lists.
 */
package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Array;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.Def;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.IdRef;
import com.borland.compiler.frontend.Ident;
import com.borland.compiler.frontend.Import;
import com.borland.compiler.frontend.Select;
import com.borland.compiler.frontend.VarDef;
import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;

public class JavaInsightUtils implements Constants {
    /**
     * A null tree gives "void". The checks run in order and the first match wins. A method
     * declaration becomes its name plus each parameter's type and name: a method run with one
     * parameter s whose type is an Ident named String gives "run(String s)", and with no
     * parameters it gives "run()". Other declarations give just their name. Any unmatched node
     * gives "<unknown: ", then its Class toString such as "class ...", then ">".
     */
    public static String getName(AST tree) {
        if(tree == null) {
            return "void";
        }

        if(tree instanceof com.borland.compiler.frontend.Package) {
            return ((com.borland.compiler.frontend.Package)tree).pid.fullName().toString();
        }
        else if(tree instanceof Import) {
            return ((Import)tree).pid.fullName().toString();
        }
        else if(tree instanceof Array) {
            // Recurses on the element type, so nested arrays add one "[]" per level. An element
            // Ident named String gives "String[]".
            return getName(((Array)tree).elemtyp) + "[]";
        }
        else if(tree instanceof Ident || tree instanceof Select) {
            // Both node kinds are read through IdRef's name field.
            return ((IdRef)tree).name.toString();
        }
        else if(tree instanceof Block) {
            return "<initializer>";
        }
        else if(tree instanceof Def) {
            Def def = (Def)tree;
            StringBuffer buffer = new StringBuffer();
            if(def instanceof FunDef) {
                FunDef funDef = (FunDef)def;
                AST returnType = funDef.dcltyp;
                buffer.append(funDef.name);
                buffer.append('(');
                VarDef[] params = funDef.params;
                for(int i = 0; i < params.length; ++i) {
                    if(i != 0) {
                        buffer.append(", ");
                    }

                    VarDef param = params[i];
                    buffer.append(JavaInsightUtils.getName(param.dcltyp));
                    buffer.append(' ');
                    buffer.append(param.name);
                }

                buffer.append(')');
            }
            else if(def instanceof VarDef) {
                buffer.append(((VarDef)def).name);
            }
            else {
                buffer.append(def.name);
            }

            return buffer.toString();
        }

        return "<unknown: " + tree.getClass() + ">";
    }

    /**
     * Returns two parallel rows: row 0 holds type names from getTypeName, and row 1 holds
     * placeholder names. Three types give row 1 {"p0", "p1", "p2"}. Past the ten-entry table the
     * name is built, so index 12 gives "p12". A null array gives two empty rows.
     */
    static String[][] describeParams(Typ[] types) {
        String[][] names;
        if(types == null) {
            names = new String[2][0];
        }
        else {
            names = new String[2][types.length];
            for(int i = 0; i < types.length; ++i) {
                names[0][i] = JavaInsightUtils.getTypeName(types[i]);
                names[1][i] = i < JavaInsightUtils.paramNames.length ? JavaInsightUtils.paramNames[i] : "p" + i;
            }
        }

        return names;
    }

    /**
     * null gives "<null>". Arrays use the base type's flat name plus one "[]" per dimension, so a
     * two-dimensional array gives the base name followed by "[][]". Other types use the full name
     * of their obj.
     */
    static String getTypeName(Typ type) {
        String name;
        if(type == null) {
            name = "<null>";
        }
        else if(type instanceof ArrayTyp) {
            ArrayTyp arrayType = (ArrayTyp)type;
            Typ baseType = arrayType.baseTyp();
            StringBuffer buffer = new StringBuffer(baseType.obj.flatName().toString());
            int i = 0;
            while(i < arrayType.dimension()) {
                buffer.append("[]");
                ++i;
            }

            name = buffer.toString();
        }
        else {
            name = type.obj.fullname.toString();
        }

        return name;
    }

    /**
     * Class symbols map by kind: 1 gives "package", 2 gives "interface" or "class" from the
     * modifier bit, and any other kind gives "class". Any other symbol is described by its type's
     * name, as from getTypeName.
     */
    static String getKindName(Obj obj) {
        String name;
        if(obj instanceof ClassObj) {
            switch(obj.kind) {
                case 1: {
                    name = "package";
                    break;
                }
                case 2: {
                    // 0x200 is the interface modifier bit
                    name = ((obj.modifiers & 0x200) != 0 ? "interface" : "class");
                    break;
                }
                default: {
                    name = "class";
                    break;
                }
            }
        }
        else {
            name = JavaInsightUtils.getTypeName(obj.typ);
        }

        return name;
    }

    static String getAstTypeName(AST tree) {
        // tree must be non-null. A tree whose typ is null gives "<null>".
        return JavaInsightUtils.getTypeName(tree.typ);
    }

    /**
     * Names for the first ten parameters; describeParams builds the same pattern beyond them.
     */
    private static String[] paramNames = {"p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9"};
}
