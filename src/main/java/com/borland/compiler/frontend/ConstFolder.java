/*
 * Folds constant operands at compile time: given a JVM opcode token, it returns either a new
 * constant under the destination type's tag or the destination type itself when the token is not
 * handled or the arithmetic throws. convertConst narrows or widens a constant across primitive
 * tags. foldUnary handles negation, complement, zero tests and the logical-not token 257.
 * foldBinary handles arithmetic, shifts, bit operations, comparisons and string concatenation. For
 * a combined token, foldBinary folds the high part into an int and passes that to foldUnary,
 * checking isConstant to tell whether the first stage succeeded.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.DoubleConst;
import com.borland.compiler.symtab.FloatConst;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.LongConst;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.StringConst;
import com.borland.compiler.symtab.Typ;

//
// strictfp class ConstFolder
//
// A strict floating point const folder - floating point const folding
// must be bit-exact.
// Tokens are JVM opcodes; tokens above 255 are compiler specific
// (256 is string concatenation). A token of 512 or more holds two
// codes: the one above the low 9 bits is folded first, then the low
// 9 bits are applied to the result.
//
strictfp class ConstFolder implements Constants {
  //
  // Method Contract: Convert a constant to the target type.
  //
  static Typ convertConst(Typ c1, Typ type) {
    // The same tag means no conversion is needed, so the original constant object is returned.
    if (c1.tag == type.tag) return c1;

    // Every other case assumes c1 holds a constant; a non-constant Typ would throw
    // ClassCastException here.
    ConstTyp cv = (ConstTyp)c1;

    switch (type.tag) {
      // Narrowing goes through a Java cast, so the value wraps: an int 200 becomes byte -56 under
      // tag 2.
      case 2: return IntConst.make(type.tag, (byte) cv.intValue());
      case 4: return IntConst.make(type.tag, (char) cv.intValue());
      case 5: return IntConst.make(type.tag, (short) cv.intValue());
      case 6: return IntConst.make(type.tag, cv.intValue());
      case 7: return LongConst.make(type.tag, cv.longValue());
      case 8: return FloatConst.make (type.tag, cv.floatValue());
      case 9: return DoubleConst.make (type.tag, cv.doubleValue());
      // Tags not listed are not converted, and the target type is returned instead of a constant.
      default: return type;
    }
  }

  //
  // Method Contract: Fold prefix expression now. Return the folded value.
  //   Type sets the destination type for the conversion.
  //
  static Typ foldUnary(int pos, ConstTyp v,
                              int token,
                              Typ type) {
    try {
      switch (token) {
        case 0:
          // For tags up to 6 the value is rebuilt through intValue under the new tag; wider values
          // are returned as they are.
          if (type.tag <= 6) {
            return IntConst.make(type.tag, v.intValue());
          }
          return v;
        case 116:
          return IntConst.make(type.tag, -v.intValue());
        case 117:
          return LongConst.make(type.tag, -v.longValue());
        case 118:
          return FloatConst.make (type.tag, -v.floatValue());
        case 119:
          return DoubleConst.make (type.tag, -v.doubleValue());
        case 130:
          return IntConst.make(type.tag, ~v.intValue());
        case 131:
          // XOR with -1 flips every bit, the long form of the complement in case 130.
          return LongConst.make(type.tag, v.longValue() ^ -1L);
        case 153:
          return IntConst.make(type.tag,
                               boolToInt(v.intValue() == 0));
        case 154:
          return IntConst.make(type.tag,
                               boolToInt (v.intValue() != 0));
        case 155:
          return IntConst.make(type.tag,
                               boolToInt(v.intValue() < 0));
        case 156:
          return IntConst.make(type.tag,
                               boolToInt(v.intValue() >= 0));
        case 157:
          return IntConst.make(type.tag,
                               boolToInt(v.intValue() > 0));
        case 158:
          return IntConst.make(type.tag,
                               boolToInt(v.intValue() <= 0));
        case 257:
          // Logical not on a 0 or 1 value: v=1 gives ~1 = -2, and -2 & 1 = 0; v=0 gives 1.
          return IntConst.make(type.tag, ~v.intValue() & 1);
        default: return type;
      }
    } catch (ArithmeticException ex) {
      // The expression stays unfolded, signalled by returning the type rather than a constant.
      return type;
    }
  }

  //
  // Method Contract: Fold infix expression now. Return the folded value.
  //   Type sets the destination type for the conversion.
  //
  static Typ foldBinary(int pos,
                               ConstTyp x,
                               ConstTyp y,
                               int token,
                               Typ type) {
    try {
      // Combined token example: (148 << 9) | 153 = 75929. It first folds lcmp of 5L and 5L to an
      // int 0, then applies 153, the zero test, giving 1.
      if (token >= 512) {
        // The first stage always targets the project's int type, whatever the final destination
        // type is.
        Typ cv = foldBinary(pos, x, y, token >> 9,
                            Proj.cur.intTyp);
        if (cv.isConstant()) {
          return foldUnary(pos, (ConstTyp) cv, token & 0x1ff, type);
        } else {
          // If the first stage did not fold, its non-constant result is passed back unchanged.
          return cv;
        }
      } else {
        switch (token) {
          case 96:
            return IntConst.make(type.tag, x.intValue() + y.intValue());
          case 97:
            return LongConst.make(type.tag, x.longValue() + y.longValue());
          case 98:
            return FloatConst.make (type.tag, x.floatValue() +
                         y.floatValue());
          case 99:
            return DoubleConst.make (type.tag, x.doubleValue() +
                          y.doubleValue());
          case 100:
            return IntConst.make(type.tag, x.intValue() - y.intValue());
          case 101:
            return LongConst.make(type.tag, x.longValue() - y.longValue());
          case 102:
            return FloatConst.make (type.tag, x.floatValue() -
                         y.floatValue());
          case 103:
            return DoubleConst.make (type.tag, x.doubleValue() -
                          y.doubleValue());
          case 104:
            return IntConst.make(type.tag, x.intValue() * y.intValue());
          case 105:
            return LongConst.make(type.tag, x.longValue() * y.longValue());
          case 106:
            return FloatConst.make (type.tag, x.floatValue() *
                         y.floatValue());
          case 107:
            return DoubleConst.make (type.tag, x.doubleValue() *
                          y.doubleValue());
          case 108:
          case 112: {
            int ic1 = x.intValue();
            int ic2 = y.intValue();
            // Integer MIN_VALUE / -1 is special-cased to MIN_VALUE and its remainder to 0, the
            // results Java itself gives; a zero divisor still throws and is caught below, leaving
            // the expression unfolded.
            int iic = ic1 == Integer.MIN_VALUE && ic2 == -1
                    ? (token == 108 ? ic1 : 0)
                    : (token == 108 ? ic1 / ic2 : ic1 % ic2);
            return IntConst.make(type.tag, iic);
          }
          case 109:
            // A zero long divisor throws ArithmeticException and leaves the expression unfolded;
            // case 113 behaves the same way.
            return LongConst.make(type.tag, x.longValue() / y.longValue());
          case 110:
            return FloatConst.make (type.tag, x.floatValue() /
                         y.floatValue());
          case 111:
            return DoubleConst.make (type.tag, x.doubleValue() /
                          y.doubleValue());
          case 113:
            return LongConst.make(type.tag,  x.longValue() % y.longValue());
          case 120:
            // Java masks shift counts to 5 bits for int and 6 bits for long, so 1 << 33 folds to
            // 2.
            return IntConst.make(type.tag, x.intValue() << y.intValue());
          case 121:
            return LongConst.make(type.tag, x.longValue() << y.intValue());
          case 122:
            return IntConst.make(type.tag, x.intValue() >> y.intValue());
          case 123:
            return LongConst.make(type.tag, x.longValue() >> y.intValue());
          case 124:
            return IntConst.make(type.tag, x.intValue() >>> y.intValue());
          case 125:
            return LongConst.make(type.tag, x.longValue() >>> y.intValue());
          case 126:
          case 258:
            return IntConst.make(type.tag, x.intValue() & y.intValue());
          case 127:
            return LongConst.make(type.tag, x.longValue() & y.longValue());
          case 128:
          case 259:
            return IntConst.make(type.tag, x.intValue() | y.intValue());
          case 129:
            return LongConst.make(type.tag, x.longValue() | y.longValue());
          case 130:
            return IntConst.make(type.tag, x.intValue() ^ y.intValue());
          case 131:
            return LongConst.make(type.tag, x.longValue() ^ y.longValue());
          case 148: {
            long lx = x.longValue();
            long ly = y.longValue();

            // The long comparison yields -1, 1 or 0 as an int constant under the destination tag.
            if (lx < ly) return IntConst.make(type.tag, -1);
            if (lx > ly) return IntConst.make(type.tag, 1);
            return IntConst.make(type.tag, 0);
          }
          // Tokens 149 and 150 differ only when a NaN makes every comparison false: 149 then
          // yields -1 and 150 yields 1; 151 and 152 do the same for doubles.
          case 149:
          case 150:
            if (x.floatValue() < y.floatValue())
              return IntConst.make(type.tag, -1);
            if (x.floatValue() > y.floatValue())
              return IntConst.make(type.tag, 1);
            if (x.floatValue() == y.floatValue())
              return IntConst.make(type.tag, 0);
            if (token == 150)
              return IntConst.make(type.tag, 1);
            return IntConst.make(type.tag, -1);
          case 151:
          case 152:
            if (x.doubleValue() < y.doubleValue())
              return IntConst.make(type.tag, -1);
            if (x.doubleValue() > y.doubleValue())
              return IntConst.make(type.tag, 1);
            if (x.doubleValue() == y.doubleValue())
              return IntConst.make(type.tag, 0);
            if (token == 152)
              return IntConst.make(type.tag, 1);
            return IntConst.make(type.tag, -1);
          case 159:
            return IntConst.make(type.tag, boolToInt(x.intValue() == y.intValue()));
          case 160:
            return IntConst.make(type.tag, boolToInt(x.intValue() != y.intValue()));
          case 161:
            return IntConst.make(type.tag, boolToInt(x.intValue() < y.intValue()));
          case 162:
            return IntConst.make(type.tag, boolToInt(x.intValue() >= y.intValue()));
          case 163:
            return IntConst.make(type.tag, boolToInt(x.intValue() > y.intValue()));
          case 164:
            return IntConst.make(type.tag, boolToInt(x.intValue() <= y.intValue()));
          case 165:
            // Equality goes through constValue().equals rather than intValue, unlike cases 159 and
            // 160.
            return IntConst.make(type.tag, boolToInt(x.constValue().equals(y.constValue())));
          case 166:
            return IntConst.make(type.tag, boolToInt(!x.constValue().equals(y.constValue())));
          case 256:
            // Concatenates the stringRepr of both operands into a constant with tag 11, ignoring
            // the destination type.
            return StringConst.make (11,
                          x.stringRepr() + y.stringRepr());
          default: return type;
        }
      }
    } catch (ArithmeticException ex) {
      //
      // Inhibits compiler exception due to integer operation
      //
      return type;
    }
  }

  /**
   * Maps true to 1 and false to 0, the int form that each comparison case stores.
   */
  static int boolToInt(boolean i) {
    return i ? 1 : 0;
  }
}
