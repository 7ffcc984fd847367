/*
 * Chooses among four access-error reports for the stored target symbol, based on its name, its
 * owner and its modifier bits.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.Basic;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Typ;

//
// Class AccessErrorReporter is an error Obj which reports the
// access error for its target symbol, choosing the message
// from the target's modifiers.
//
class AccessErrorReporter extends ErrorObj {
  /**
   * The symbol whose access is being reported, set once by the constructor.
   */
  Obj target;

  void reportError(int code,
                   ClassObj useSite, Name name, Typ[] argtyps) {

    // A constructor target whose owner differs from the use site goes to the shared VALUE_KIND
    // reporter rather than an access message.
    if (target.name == Basic.initS &&
        target.owner != useSite) {
      ErrorObj.VALUE_KIND.reportError(code, useSite, name, argtyps);
    } else if ((target.modifiers & 1) != 0) {
      Report.error(code, CompilerErrors.accessErrorContaining,
                   target.owner, target);
    } else if ((target.modifiers & 6) != 0 ) {
      // Only the bits in mask 6 are named in the message, along with the target's location.
      Report.error(code, CompilerErrors.accessError,
                   target,
                   Obj.modNames(target.modifiers & 6),
                   target.location());
    } else
      Report.error(code, CompilerErrors.notPublic, target,
                   target.location());
  }

  AccessErrorReporter(Obj e) {
    super(258);
    target = e;
  }
}
