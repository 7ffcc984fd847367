package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.FunTyp;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/**
 * Stands for a value or pending call on the stack that is reached through emitted evaluator calls.
 */
class MethodItem extends Item {

   /** Flags of the method reference.
    */
   int flags;
   
   Obj target;
   int pc;
   
   // public methods.......................................................................

    /** Convert this item into an indexed item.  */
    @Override
   Item toIndexed() {
      EvalCallEmitter.emitGetIndexed(pc, stackItem);
      return this;
   }

 /** Ad hoc overloading for path traversal: treat the item as an object
    *  and select an appropriate member.
    */
   @Override
   Item select(int pos, Obj s) {
       if (s.kind==8) {
           if ((s.modifiers&8)!=0) 
               EvalCallEmitter.pushName(s.owner.flatName());
           EvalCallEmitter.pushName(s.name);
           EvalCallEmitter.pushName(ClassFile.typeSig(s.typ, false));
           return create(pos, s, 0);
       } else if ((s.modifiers&8)==0) {
           EvalCallEmitter.emitGetField(pos,stackItem,s);
           return create(pos,s,4);
       } else {
           // A static member drops the instance reference first, then resolves as if named through
           // the class.
           pop(s.owner.typ);
           return staticItem.select(pos, s);
       }
   }
   
    @Override
   void invoke() {
       // The static bit picks static invocation; otherwise flag 1 chooses a non-virtual call.
       if (((target.modifiers)&(8))!=0) {
           stackItem.select(pc, EvalCallEmitter.findEvalField(EvalCallEmitter.INVOKE_STATIC)).invoke();
       } else if ((flags & 1) == 0) {
           stackItem.select(pc, EvalCallEmitter.findEvalField(EvalCallEmitter.INVOKE)).invoke();
       } else {
           stackItem.select(pc, EvalCallEmitter.findEvalField(EvalCallEmitter.INVOKE_NON_VIRTUAL)).invoke();
       }
       // Primitive results arrive boxed, so the matching getter unwraps them and the value is
       // coerced to the declared result type.
       if (EvalCallEmitter.isPrimitive(((FunTyp)target.typ).restyp)) {
           Obj m = EvalCallEmitter.valueGetter(((FunTyp)target.typ).restyp);
           stackItem.select(pc, m).invoke();
           stackItem.coerce(((FunTyp)m.typ).restyp,((FunTyp)target.typ).restyp);
       }
   }

   /** Pop the item off the stack.
     */
    @Override
   void pop(Typ t) {
      // The reference on the stack always takes one slot, whatever t is.
      TypeCodes.emitOpAuto(87);
   }

    /** Duplicate the item on the stack.
     */
    @Override
   void dup2(Typ t) {
      TypeCodes.emitOpAuto(89);
   }

    /** Assign top of stack to this item.
     */
    @Override
   void store(Typ t) {
      stackItem.select(pc, EvalCallEmitter.valueSetter(t)).invoke();
   }

    /** Generate code to load this item on the stack
     */
    @Override
   void load(Typ t) {
      // Reference values are already on the stack; only primitives need unwrapping.
      if (EvalCallEmitter.isPrimitive(t)) {
          Obj m = EvalCallEmitter.valueGetter(t);
          stackItem.select(pc, m).invoke();
          stackItem.coerce(((FunTyp)m.typ).restyp,t);
      }
   }
    /** Duplicate item on top of the stack.
     */
    @Override
   void dup(Typ t, int upoff) {
      // Duplicated as a one-slot value, because the stack holds a reference.
      stackItem.dup(Proj.cur.intTyp, upoff);
   }

   
   // Static Methods.......................................................................

   static MethodItem create(int pc, Obj m, int flags) {
      return new MethodItem(pc, m, flags);
   }

   // Constructors.........................................................................

   MethodItem(int pc, Obj m, int flags) {
      super(1);
      this.pc = pc;
      this.target = m;
      this.flags=flags;
   }
   
}
