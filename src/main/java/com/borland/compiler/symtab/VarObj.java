package com.borland.compiler.symtab;

import com.borland.compiler.util.Hashtable;

/** Variables.
 */
public
class VarObj
    extends Obj
{
        /**
         * Every variable starts as UNSEEN. SEEN and UNSEEN are negative markers.
         */
        public int        adr = UNSEEN;  // address of the variable
        public Object initializer;      // variable initializer

        public static final int
            SEEN = -1,
            UNSEEN = -2;

        /**
         * Returns an alias of this variable for the given class.
         * Each such alias is stored in the duplicate set of the importing
         * object.
         */
  public Obj dup(ClassObj importer)
        {
                // The owning class gets the variable itself. Any other importer gets one alias per
                // variable, cached in its duplicates table, so repeated calls return the same
                // alias. adr and initializer are copied when the alias is created, and later
                // changes to them are not seen.
                if (importer == owner)
                        return this;
                else {
                        if (importer.duplicates == null)
                                importer.duplicates = new Hashtable(31);
                        VarObj result = (VarObj)importer.duplicates.get(this);
                        if (result == null) {
                                result = new VarAlias(modifiers, name, typ, importer, realOwner());
                                result.adr = adr;
                                result.initializer = initializer;
                                importer.duplicates.put(this, result);
                        } 
                        return result;
                }
        }

        public String toString() {
                return "variable " + name;
        }

/* ------------------------ class method --------------------------- */

    public VarObj(int access, Name name, Typ typ, Obj owner) {
        super(access, 4, name, typ, owner);
    }
}
