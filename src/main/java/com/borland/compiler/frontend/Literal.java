/*
 * Represents a literal constant. Attribution picks its type from the value according to the tag,
 * then checks it against the expected type, and code generation wraps the value as a constant
 * item.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.DoubleConst;
import com.borland.compiler.symtab.FloatConst;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.LongConst;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Typ;

public class Literal extends AST {
  ConstTyp value;

  void print(int indent) {
    System.out.print(value.stringRepr());
  }

  public void visit(Visitor s) {
    s._case(this);
  }

  Item generate() {
    return ConstItem.of(value);
  }

  Typ attribute(Env env, int mode, Typ pt) {
    // When the kind check with 20 fails, the literal gets the error type and the tag is never
    // examined.
    if (Attr.requireKindSubset(pos, 20, mode)) {
      // Create a literal typ depending on the tag
      switch (tag) {
        // Tags 90 and 94 both expect an IntConst. Each case casts the value to its expected class,
        // so a mismatched value raises ClassCastException, and an unknown tag raises
        // CompilerError.
        case 90:
        case 94:
          typ = (IntConst) value;
          break;
        case 91:
          typ = (LongConst) value;
          break;
        case 92:
          typ = (FloatConst) value;
          break;
        case 93:
          typ = (DoubleConst) value;
          break;
        case 95:
          typ = value;
          break;
        default:
          throw new CompilerError();
      }
      // The constant type is then checked for assignability against pt, and the checked type
      // becomes the node's type.
      typ = Attr.checkAssignable(pos, typ, pt);
    } else typ = Predef.errTyp;
    return typ;
  }

  Literal(int pos, int tag, ConstTyp value) {
    super(pos, tag);
    this.value = value;
  }
}
