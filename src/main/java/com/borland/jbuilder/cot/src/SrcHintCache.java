package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;

import java.util.List;

/**
 * The hints of a source file by the element they apply to, read from the file's pragmas (its
 * SrcDirectiveIndex). A rename of an element is bracketed by invalidate(), while the pragmas still
 * name the element as they are written, and update(), which writes the new name into them.
 */
final class SrcHintCache {
  /**
   * Set by the constructor. This class keeps no hints of its own; every call below goes to this
   * index.
   */
  SrcDirectiveIndex directives;

  /**
   * The index is stored as given, so a null index fails only when first used.
   */
  SrcHintCache(SrcDirectiveIndex directives) {
    this.directives = directives;
  }

  CotHint getHint(CotHintContainer hc, String name) {
    return directives.getHint(hc, name);
  }

  List getHints(CotHintContainer hc) {
    return directives.getHints(hc);
  }

  /**
   * Ties every pragma to the element it names now, before that element changes its name.
   */
  void invalidate() {
    directives.index();
  }

  /**
   * Writes the present name of hc into the pragmas tied to it.
   */
  void update(CotHintContainer hc) {
    directives.renameHints(hc);
  }
}
