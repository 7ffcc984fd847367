/*
 * Selects members through a class reference. Non-static members are sent to the `this` item.
 * Static members become a MemberItem with flag 4, or, in evalExpr mode, emit EvalCallEmitter calls
 * and yield a MethodItem.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;

class StaticItem extends Item {

   /** Ad hoc overloading for path traversal: treat the item as an object
    *  and select an appropriate member.
    */
   @Override
   Item select(int pos, Obj s) {
      ClassObj owner = (ClassObj)s.owner;
      // When modifier bit 8 is clear the member is not static, so selection is redone on
      // `getThis()`.
      if (((s.modifiers) & (8)) == (0))
         return getThis().select(pos, s);
      
      if (Proj.cur.switches.evalExpr) {
         // Slot 1 is loaded before the names are pushed or the static get is emitted.
         LocalItem.create(pos,1).load(Proj.cur.objectTyp);
         if (s.kind == 8) {
            EvalCallEmitter.pushName(s.owner.flatName());
            EvalCallEmitter.pushName(s.name);
            EvalCallEmitter.pushName(ClassFile.typeSig(s.typ,false));
            // Because s has modifier bit 8, a later `invoke` on this MethodItem takes its static
            // branch.
            return MethodItem.create(pos,s,4);
         }
         // Fields are fetched right away, so the returned item has a null target.
         EvalCallEmitter.emitGetStatic(pos,stackItem,owner.flatname,s.name);
         return MethodItem.create(pos,null,0);
      }
      return MemberItem.withFlags(pos, s, 4);

   }

   // static methods.......................................................................

   static StaticItem create() {
      return new StaticItem();
   }

   // constructors.........................................................................

   StaticItem() {
      super(6);
   }

}
