package com.borland.compiler.symtab;

import com.borland.compiler.interfaces.SymTags;

/**
 * This interface aggregates all constant interfaces used by
 * the compiler.
 */
public interface SymConstants
    extends CPTags, CodeConstants, ByteCodeTags, SymTags, NumericConstants {
}
