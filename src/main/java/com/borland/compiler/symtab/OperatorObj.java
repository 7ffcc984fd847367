package com.borland.compiler.symtab;

/** Instances represent operators (methods)
 */

public class OperatorObj extends FunObj {
    
    /** The operation code of this operator.
     */
    public int opcode;
    
    public OperatorObj(Name name, Typ typ, int opcode) {
        // Owned by the current project's root class, so Proj.cur must be set.
        super(9, name, typ, Proj.cur.rootClass);
        this.opcode = opcode;
    }

}
