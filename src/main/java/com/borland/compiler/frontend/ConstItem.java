/*
 * Wraps one constant value as a code-generation item. `load` picks the shortest instruction form
 * that fits the value and its type tag, and uses a constant-pool entry only when no shorter form
 * fits. `coercePrimitive` converts the value itself and returns a new constant item, so no
 * conversion opcode is emitted. `toCondition` looks only at whether the value is zero.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.DoubleConst;
import com.borland.compiler.symtab.FloatConst;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.LongConst;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

strictfp class ConstItem extends Item {


   ConstTyp constant;

    // Public Methods........................................................

  /** Load integer on to the operand stack.
      * @param n   The integer to be loaded.
     */
    static void pushInt(int n) {
        // The new item goes through `load` as an int, so small values get the compact encodings
        // chosen there.
        of(IntConst.make(6, n)).load(Proj.cur.intTyp);
    }


    /** Convert this item (directly or indirectly) to a
     *  condition.
     */
    @Override
    CondItem toCondition() {
        // No code is emitted here: the condition's opcode is chosen only by whether the value is
        // nonzero.
        return CondItem.ofOpcode((constant.intValue() != 0) ? 167 : 168);
    }

    /** Coerce item to target typecode and return the coerced item.
     */
    @Override
   Item coercePrimitive(Typ type, int srcCode, int targetCode) {
      if (srcCode == targetCode)
         return this;
      // The value is read from the `type` argument, not from `constant`, so callers must pass the
      // constant's own type.
      ConstTyp a1 = (ConstTyp)type;
      switch (targetCode) {
          case 5:
              // The Java cast wraps, so 300 becomes (byte)300 = 44.
              return of(IntConst.make(6, (byte) a1.intValue()));
          case 7:
              return of(IntConst.make(6, (short) a1.intValue()));
          case 0:
              // Constants with tag 6 or less are kept as they are; higher tags are rebuilt as an
              // int from `intValue`.
              if (a1.tag <= 6) {
                  return this;
              } else {
                  return of(IntConst.make(6, a1.intValue()));
              }
          case 6:
              // The char cast is widened back to int, so -1 becomes 65535.
              return of(IntConst.make(6, (char) a1.intValue()));
          case 2:
              return of(FloatConst.make(8, a1.floatValue()));
          case 1:
              return of(LongConst.make(7, a1.longValue()));
          case 3:
              return of(DoubleConst.make(9, a1.doubleValue()));
      }
      // Other target codes use the generic path, which loads the value and emits conversion
      // opcodes.
      return super.coercePrimitive(type, srcCode, targetCode);
    }

    /** Load constant value on to the operand stack.
     */
   @Override
   void load(Typ t) {
      switch (t.tag) {
         case 2: case 4:
         case 5: case 6: case 10:
            {int k = constant.intValue();
            // For k=3 the single opcode is 3+3=6. For k=100 a byte operand is used, for k=1000 a
            // short one, and k=100000 goes to the pool. Masking keeps the operand bits: -2 & 0xff
            // is 254.
            if (-1 <= k && k <= 5)
               TypeCodes.emitOpAuto(3 + k);
            else if (-128 <= k && k <= 127)
               TypeCodes.emitOpByte(16,k & 0xff);
            else if (-32768 <= k && k <= 32767)
               TypeCodes.emitOpShort(17,k & 0xffff);
            else
                emitLdc(TypeCodes.constPool.put(constant));
                break;}
         case 7:
            {long k = constant.longValue();
            // Only 0 and 1 get an operand-free opcode (9 or 10); every other long goes through the
            // pool with a short index.
            if (k == 0 || k == 1)
               TypeCodes.emitOpAuto(9 + (int)k);
            else
               TypeCodes.emitOpShort(20,TypeCodes.constPool.put(constant));
            break;}
         case 8:
            {float k = constant.floatValue();
            // Comparing bits keeps -0.0f out of the first branch, because its bits differ from
            // 0.0f. The values 0, 1 and 2 map to opcodes 11 to 13.
            if (Float.floatToIntBits(k) == Float.floatToIntBits(0.0f) || k == 1 || k == 2)
               TypeCodes.emitOpAuto(11 + (int)k);
            else
                emitLdc(TypeCodes.constPool.put(constant));
            break;}
         case 9:
            {double k = constant.doubleValue();
            // As with floats, but only 0.0 and 1 are special; -0.0 goes through the pool.
            if (Double.doubleToLongBits(k) == Double.doubleToLongBits(0.0) || k == 1)
               TypeCodes.emitOpAuto(14 + (int)k);
            else
               TypeCodes.emitOpShort(20,TypeCodes.constPool.put(constant));
            break;}
         case 11:
            {
            // In evalExpr mode, local slot 1 and the pooled constant are passed to the eval method
            // found for `t`.
            if (Proj.cur.switches.evalExpr) {
                LocalItem.create(0,1).load(Proj.cur.objectTyp);
                emitLdc(TypeCodes.constPool.putHashed(constant));
                stackItem.select(0,EvalCallEmitter.findEvalMethod(t,0)).invoke();
                break;
            } 
                 emitLdc(TypeCodes.constPool.putHashed(constant));
                 break;
            }
         default:
            throw new CompilerError("load");
      }
   }

   /**
    * Pool indices up to 255 fit a byte operand; larger ones need the short-operand form.
    */
   static void emitLdc(int idx) {
      if (idx <= 255)
         TypeCodes.emitOpByte(18,idx);
      else
         TypeCodes.emitOpShort(19,idx);
   }

   
    static void noop() {}

    // Static Methods........................................................

   static ConstItem of(ConstTyp c) {
      ConstItem item = new ConstItem();
      item.constant = c;
      return item;
   }

    // Constructors..........................................................

    ConstItem() {
        super(9);
    }
}
