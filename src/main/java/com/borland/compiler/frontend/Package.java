package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Typ;

/** A package clause.
 */
public class Package extends AST {
    public IdRef pid;
    
    /** A package clause generates no code.
     */
    Item generate() {
        return Item.voidItem;
    }
    
    void print(int indent) {
        System.out.print("package ");
        pid.show();
    }
    
    public void visit(Visitor v) { v._case(this); }
    
    /** Takes the expected type as its type and returns immediately
     */
    Typ attribute(Env env, int req, Typ recType) {
        // The clause has no value, so the expected type is returned without any check.
        return typ = recType;
    }
    
    /** Construct package clause pid
     */
    Package(int pos, IdRef pid) {
        super(pos, 25);
        this.pid = pid;
    }
}
