/*
 * Identifier tree node; `visit` dispatches to the visitor's `_case` for IdentNode.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Name;

public class IdentNode extends Ident {

    public void visit(Visitor v) {
        v._case(this);
    }

    IdentNode(int pos, Name nm) {
        super(pos, nm);
    }

}
