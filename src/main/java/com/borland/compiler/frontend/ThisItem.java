package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/**
 * Accesses this or super through named evaluator lookups, never local 0.
 */
class ThisItem extends LocalItem {

    Name thisName;

   // public methods.......................................................................

    /** Convert this item into an indexed item.  */
    @Override
   Item toIndexed() {
      EvalCallEmitter.emitGetIndexed(pc, stackItem);
      return MethodItem.create(pc,null,0);
   }

   /** Ad hoc overloading for path traversal: treat the item as an object
    *  and select an appropriate member.
    */
   @Override
   Item select(int pos, Obj s) {
      prepare();
      if (s.kind==8) {
          if ((s.modifiers&8)!=0) 
              EvalCallEmitter.pushName(s.owner.flatName());
          EvalCallEmitter.pushName(s.name);
          EvalCallEmitter.pushName(ClassFile.typeSig(s.typ, false));
      } else {
          EvalCallEmitter.emitGetField(pos,stackItem,s);
      }
      return MethodItem.create(pos,s,(thisName==Basic.superS)?1:0);
   }

    /** Add value to an integer item on stack.  */
    @Override
    void increment(int vl) {
        load(Proj.cur.intTyp);
        // The full value of vl is added.
        ConstItem.pushInt(vl);
        TypeCodes.emitOpAuto(96);
        store(Proj.cur.intTyp);
    }

    /** Assign top of stack to this item.
     */
    @Override
   void store(Typ t) {
      prepare();
      // The value sits above the lookup reference, so it is swapped; a two-slot value uses DUP_X2
      // and POP to move the one-slot reference above it.
      if (TypeCodes.typeSlotWidth(t) == 1) {
          TypeCodes.emitOpAuto(95);
//   SWAP
      } else {
          TypeCodes.emitOpAuto(91);
          TypeCodes.emitOpAuto(87);
//   DUP_X2, POP
      }
      stackItem.select(pc, EvalCallEmitter.valueSetter(t)).invoke();
   }

    /** Generate code to load this item on the stack
     */
    @Override
   void load(Typ t) {
      prepare();
      if (EvalCallEmitter.isPrimitive(t)) {
          Obj m = EvalCallEmitter.valueGetter(t);
          stackItem.select(pc, m).invoke();
          stackItem.coerce(((FunTyp)m.typ).restyp,t);
      }
   }
   
   private void prepare() {
      // Each access repeats the lookup, so every load or store pushes a fresh reference.
      EvalCallEmitter.emitGetLocal(pc, LocalItem.create(pc,1), thisName);
   }
   
   // Static Methods.......................................................................

   static ThisItem create(int pos, Name thisName) {
      return new ThisItem(pos,thisName);
   }
    
   // Constructors.........................................................................

   ThisItem(int pos, Name thisName) {
      this.pc = pos;
      // Value 0 here, unlike the placeholder 1 used in lookups.
      this.slot=0;
      this.thisName=thisName;
   }

}
