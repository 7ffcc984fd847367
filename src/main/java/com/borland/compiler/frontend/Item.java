package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

/**
 * Base code-generation item; kind selects behaviour in load, store, pop and dup, and subclasses
 * override those for constants, conditions and evaluator access.
 */
class Item implements Constants {
   /** The kind of this item.
    */
   int kind;

   /** An empty item, indicating that all code is already generated
    *  as a side effect.
    */
   static final Item voidItem = new Item(0);

   /** An item whose value is on top of the stack.
    */
   static final Item stackItem = new Item(1);

   /** An item standing for a class whose static members are selected.
    */
   static final Item staticItem = new StaticItem();

   /** The item for "this".
    */   
   private static final Item thisItem = new Item(4);

   /** The item for "super".
    */
   private static final Item superItem = new Item(3);
   
   /** An indexed array item.
    */
   protected static final Item indexeditem = new Item(2);

   // public methods.......................................................................

    /** Convert this item into an indexed item.  */
   Item toIndexed() {
      return indexeditem;
   }
   /** Ad hoc overloading for path traversal: treat the item as an object
    *  and select an appropriate member.
    */
   Item select(int pos, Obj s) {
      // Modifier bit 8 is the JVM static flag: an instance member needs the receiver loaded, a
      // static one needs any receiver value discarded.
      if (((s.modifiers) & (8)) == (0))
         this.load(s.owner.typ);
      else
         this.pop(s.owner.typ);
      int flags = 0;
      // Kind 4 is the "this" item and kind 3 the "super" item; the flag records which receiver
      // form selected the member.
      if (this.kind == 4)
         flags |= 1;
      else if (this.kind == 3)
         flags |= 4;
      // When evaluating an expression outside the evaluator context class, members are reached
      // through emitted reflective calls instead of direct field or method instructions.
      if (Proj.cur.switches.evalExpr 
            && s.owner != Proj.cur.ievaluatorContextClass) {
         if (s.kind == 8) {
            if (((s.modifiers) & (8)) != (0)) {
               // A static target pushes an immediate 1 as a placeholder receiver, then the owner
               // name, so the call has the same stack shape as an instance one.
               LocalItem.create(pos,1).load(Proj.cur.objectTyp);
               EvalCallEmitter.pushName(s.owner.flatName());
            }
            EvalCallEmitter.pushName(s.name);
            EvalCallEmitter.pushName(ClassFile.typeSig(s.typ,false));
            return MethodItem.create(pos,s,flags);
         }
         if (((s.modifiers) & (8)) != (0)) {
            LocalItem.create(pos,1).load(Proj.cur.objectTyp);
            EvalCallEmitter.emitGetStatic(pos,stackItem,s.owner.flatName(),s.name);
         } else 
            EvalCallEmitter.emitGetField(pos,stackItem,s);
         // The field reference is already on the stack, so the result is a MethodItem with no
         // target that later loads or stores through getter and setter calls.
         return MethodItem.create(pos,null,0);
      }
      return MemberItem.withFlags(pos, s, flags);
   }

   /** Invoke the referenced object; not supported by this item.
    */
   void invoke() {
      throw new CompilerError("invoke");
   }

   /** Coerce an item from source type to target type.
    */
   Item coerce(Typ src, Typ target) {
      int srcCode = TypeCodes.longTypecode(src);
      int targetCode = TypeCodes.longTypecode(target);
      // Typecode 4 is a reference; a reference-to-reference coercion needs only a checkcast, and
      // none when src is already a subtype.
      if ((srcCode == 4) && (targetCode == 4)) {
         if (src.subtype(target)) return this;
         this.load(src);
         TypeCodes.emitOpShort(192,TypeCodes.putType(target));
         return stackItem;
      } else {
         // Mixing a reference and a primitive typecode is an internal error here.
         Basic.ensure((((srcCode) != (4)) && ((targetCode) != (4))),"itm185");
         return coercePrimitive(src, srcCode, targetCode);
      }
   }

   /** Coerce an item from source typecode to target typecode.
    */
   Item coercePrimitive(Typ src, int srcCode, int targetCode) {
      if (srcCode == targetCode) return this;

      this.load(src);

      // Sub-int types collapse to int first, so one conversion opcode covers each normalized pair;
      // the target-1 skips the identity slot in the table from opcode 133.
      int stype = TypeCodes.normalizeTypecode(srcCode);
      int ttype = TypeCodes.normalizeTypecode(targetCode);
      if (stype != ttype) 
         TypeCodes.emitOpAuto(133 + stype * 3 + 
               (ttype > stype ? ttype - 1 : ttype));
      // A narrow target such as byte, char or short gets an extra truncation opcode after
      // converting to int.
      if (targetCode != ttype)
         TypeCodes.emitOpAuto(145 + targetCode - 5);
      return stackItem;
   }

    /** Convert this item (directly or indirectly) to a
     *  condition.
     */
   CondItem toCondition() {
      this.load(Proj.cur.booleanTyp);
      // Loads the boolean and yields a condition on opcode 154, which jumps when the value is
      // nonzero.
      return CondItem.ofOpcode(154);
   }

   /** Duplicate the item below the given stack offset.
     */
   void dup(Typ t, int upoff) {
      switch (kind) {
         case 1:
            Basic.ensure(t.tag != 12,"itm128");
            // Kind 1 values pick the dup form by slot width (two-slot long/double vs one slot);
            // each step of upoff moves to the next _x1/_x2 variant, three opcodes apart.
            TypeCodes.emitOpAuto((TypeCodes.typeSlotWidth(t) == 2 ? 91 : 90) + 3 * (upoff - 1));
            break;
         case 2:
            // An indexed item occupies two slots (array and index), so it always uses the two-slot
            // forms.
            TypeCodes.emitOpAuto(91 + 3 * (upoff - 1));
            break;
         default:
            TypeCodes.emitOpAuto(89 + 3 * (upoff - 1));
            break;
      }
   }

   /** Pop the item off the stack.
     */
   void pop(Typ t) {
      switch (kind) {
         case 1:
            Basic.ensure(t.tag != 12,"itm111");
            TypeCodes.emitOpAuto(TypeCodes.typeSlotWidth(t) == 2 ? 88 : 87);
            break;
         case 2:
            TypeCodes.emitOpAuto(88);
            break;
         default:
            break;
      }
   }

   /** Duplicate the item on the stack.
    */
   void dup2(Typ t) {
      switch (kind) {
         case 1:
            Basic.ensure(t.tag != 12,"itm94");
            TypeCodes.emitOpAuto(TypeCodes.typeSlotWidth(t) == 2 ? 92 : 89);
            break;
         case 2:
            TypeCodes.emitOpAuto(92);
            break;
         default:
            break;
      }
   }

   /** Assign top of stack to this item.
     */
   void store(Typ t) {
      switch (kind) {
      case 2:
         TypeCodes.emitOpAuto(79 + TypeCodes.longTypecode(t));
         break;
      default:
         throw new CompilerError("store " + kind);
      }
   }
   
   /** Load item onto the stack.
     */
   void load(Typ t) {
      switch (kind) {
      case 0:
      case 1:
         break;
      case 2:
         // Array load opcodes are laid out by typecode from 46, so the element typecode selects
         // the right xaload.
         TypeCodes.emitOpAuto(46 + TypeCodes.longTypecode(t));
         break;
      case 3:
      case 4:
         // Both this and super load local 0.
         TypeCodes.emitOpAuto(42);
         break;
      default:
         throw new CompilerError("load " + kind);
      }
   }

   static void noop() {}

   // static methods.......................................................................

    /** Return the item for "this".
     */
   static Item getThis() {
       // In evaluation mode, this and super both resolve through a named "this" lookup rather than
       // local 0.
       if (Proj.cur.switches.evalExpr) {
           return ThisItem.create(0,Basic.thisS);
       }
        return Item.thisItem;
    }

   static Item getSuper() {
       if (Proj.cur.switches.evalExpr) {
           return ThisItem.create(0,Basic.thisS);
       }
      return superItem;
   }

   Item(int none) {
        this.kind = none;
    }

}
