/*
 * Maps a source offset to the symbol at that point by walking a syntax tree recursively. The
 * single-node version switches on the tag, casts to the matching node class and searches the
 * children, mostly from the last in source order back to the first, stopping at the first non-null
 * Obj. Only tags 1 and 2 yield an Obj directly from their own name span. Many cases give up early
 * when the offset lies before the node's pos. The array version filters a child list by start
 * positions, so that mostly only the element whose span can hold the offset is searched.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Obj;

/**
 * Finds the symbol referred to at a given offset in a syntax tree.
 */
class SymbolFinder implements Constants {
    final static boolean debug = false;

    /**
     * Return the Obj refered to if present in the tree at offset pos else null
     */
    static Obj findSymbolAt(AST tree, int pos) {
        // A null child, such as an absent initializer or else part, simply yields null, so cases
        // can pass optional fields without checking them.
        if (tree == null) return null;
        Obj result = null;
        switch (tree.tag) {

        case 1:
            // The name span is inclusive at both ends: with tree.pos 10 and a name of length 3,
            // offsets 10 through 13 match, so an offset just after the last character still finds
            // the symbol.
            if (tree.pos <= pos &&
                pos <= tree.pos + ((IdRef) tree).name.len)
                result = ((IdRef) tree).obj;
            break;
        case 2:
            if (tree.pos <= pos &&
                pos <= tree.pos + ((IdRef) tree).name.len)
                result = ((IdRef) tree).obj;
            // A selection reports its own selected name first and only then searches the qualifier
            // expression in struc.
            if (result == null)
                result = findSymbolAt(((Select) tree).struc, pos);
            break;
        case 3:
            result = findSymbolAt(((VarDef) tree).init, pos);
            if (result == null)
                result = findSymbolAt(((VarDef) tree).dcltyp, pos);
            break;

        case 9:
            if (pos < tree.pos) break;
            // Body before condition: since the first non-null result wins, the later child in the
            // source is tried first.
            result = findSymbolAt(((DoLoop) tree).body, pos);
            if (result == null)
                result = findSymbolAt(((DoLoop) tree).cond, pos);
            break;
        case 11:
            if (pos < tree.pos) break;
            result = findSymbolAt(((WhileLoop) tree).body, pos);
            if (result == null)
                result = findSymbolAt(((WhileLoop) tree).cond, pos);
            break;
        case 12:
            if (pos < tree.pos) break;
            result = findSymbolAt(((ForLoop) tree).body, pos);
            if (result == null)
                result = findSymbolAt(((ForLoop) tree).e3, pos);
            if (result == null)
                result = findSymbolAt(((ForLoop) tree).e2, pos);
            if (result == null)
                result = findSymbolAt(((ForLoop) tree).e1, pos);
            break;

            // assignment operators
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
        case 58:
        case 59:
        case 60:
            // The right operand is searched only from the node's pos onward, but the left operand
            // always is, because the left side can begin before the node's recorded pos.
            if (tree.pos <= pos)
                result = findSymbolAt(((Assignop) tree).right, pos);
            if (result == null)
                result = findSymbolAt(((Assignop) tree).left, pos);
            break;

            // binary
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
            // Same scheme as the assignment operators: right operand only from pos onward, left
            // operand unconditionally.
            if (tree.pos <= pos)
                result = findSymbolAt(((Binop) tree).right, pos);
            if (result == null)
                result = findSymbolAt(((Binop) tree).left, pos);
            break;

            // unary operators
        case 71:
        case 72:
        case 73:
        case 74:
        case 75:
        case 76:
        case 77:
        case 78:
            result = findSymbolAt(((Unop) tree).operand, pos);
            break;

        case 19:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Case) tree).stats, pos);
            if (result == null)
                result = findSymbolAt(((Case) tree).pat, pos);
            break;

        case 17:
            // A block is bounded on both sides by pos and endpos, so an offset past its end skips
            // the whole statement list.
            if (pos < tree.pos || ((Block) tree).endpos < pos) break;
            result = findSymbolAt(((Block) tree).stats, pos);
            break;

        case 15:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Labelled) tree).stat, pos);
            break;

        case 13:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Return) tree).expr, pos);
            break;

        case 27:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Exec) tree).expr, pos);
            break;

        case 16:
            if (pos < tree.pos) break;
            result = findSymbolAt(((ClassDef) tree).body, pos);
            if (result == null)
                result = findSymbolAt(((ClassDef) tree).implementing, pos);
            if (result == null)
                result = findSymbolAt(((ClassDef) tree).extending, pos);
            break;

        case 4:
        case 28:
            // Then and else parts are searched only from pos onward, while the condition is
            // searched for any offset.
            if (tree.pos <= pos) {
                result = findSymbolAt(((Conditional) tree).elsepart, pos);
                if (result == null)
                    result = findSymbolAt(((Conditional) tree).thenpart, pos);
            }
            if (result == null)
                result = findSymbolAt(((Conditional) tree).cond, pos);
            break;

        case 7:
            if (pos < tree.pos) break;
            if (tree.pos <= pos)
                result = findSymbolAt(((NewClass) tree).args, pos);
            if (result == null)
                result = findSymbolAt(((NewClass) tree).clazz, pos);
            break;

        case 8:
            if (pos < tree.pos) break;
            if (tree.pos <= pos)
                result = findSymbolAt(((NewArray) tree).dims, pos);
            if (result == null)
                result = findSymbolAt(((NewArray) tree).elemtyp, pos);
            break;

        case 10:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Aggregate) tree).elems, pos);
            break;

        case 5:
            // Arguments are searched only from the call's pos onward; the function expression is
            // tried for any offset.
            if (tree.pos <= pos)
                result = findSymbolAt(((Apply) tree).args, pos);
            if (result == null)
                result = findSymbolAt(((Apply) tree).fn, pos);
            break;

        case 22:
            result = findSymbolAt(((Array) tree).elemtyp, pos);
            break;

        case 6:
            if (tree.pos <= pos)
                result = findSymbolAt(((Subscript) tree).index, pos);
            if (result == null)
                result = findSymbolAt(((Subscript) tree).struc, pos);
            break;

        case 65:
        case 66:
            if (pos < tree.pos) break;
            result = findSymbolAt(((FunDef) tree).body, pos);
            if (result == null)
                result = findSymbolAt(((FunDef) tree).thrownlist, pos);
            if (result == null)
                result = findSymbolAt(((FunDef) tree).params, pos);
            if (result == null)
                result = findSymbolAt(((FunDef) tree).dcltyp, pos);
            break;

        case 61:
        case 62:
            result = findSymbolAt(((Typeop) tree).dcltyp, pos);
            if (result == null)
                result = findSymbolAt(((Typeop) tree).expr, pos);
            break;

        case 20:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Synchronized) tree).body, pos);
            if (result == null)
                result = findSymbolAt(((Synchronized) tree).lock, pos);
            break;

        case 21:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Switch) tree).cases, pos);
            if (result == null)
                result = findSymbolAt(((Switch) tree).sel, pos);
            break;

        case 14:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Throw) tree).expr, pos);
            break;

        case 29:
            // The top level has no position check, and its definitions are narrowed down by the
            // array version.
            result = findSymbolAt(((TopLevel) tree).defs, pos);
            break;

        case 18:
            if (pos < tree.pos) break;
            result = findSymbolAt(((Try) tree).finalizer, pos);
            if (result == null)
                result = findSymbolAt(((Try) tree).catchers, pos);
            if (result == null)
                result = findSymbolAt(((Try) tree).body, pos);
            break;

        // Tags not listed here return null, and their children are never searched.
        default:
            break;
        }

        return result;
    }

    /**
     * Return the Obj refered to if present in the tree ts at offset pos
     * else null
     */
    static Obj findSymbolAt(AST[] ts, int pos) {
        Obj result = null;
        // The loop ends as soon as one element yields a result, and a null array gives null.
        for (int i = 0; result == null && ts != null && i < ts.length; i++)
            if ((ts[i].pos <= pos &&
                 (i + 1 >= ts.length ||
                  ts[i + 1].pos > pos ||
                  ts[i].pos >= ts[i + 1].pos))
                ||
                (ts[i].pos > pos &&
                 (i - 1 < 0 ||
                  ts[i - 1].pos < pos ||
                  ts[i].pos <= ts[i - 1].pos)))
                result = findSymbolAt(ts[i], pos);
        return result;
    }

}
