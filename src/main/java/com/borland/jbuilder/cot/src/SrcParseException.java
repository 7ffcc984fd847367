/*
 * Carries a parse error message, with its SrcFile, parse position and line, up to
 * CotParseException.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotParseException;

class SrcParseException extends CotParseException {
    SrcParseException(String msg, SrcFile file, int parsePos, int line) {
        super(msg, file, parsePos, line);
    }
}
