package com.borland.jbuilder.editor;

import java.util.HashSet;

/**
 * Syntax colouring of CORBA IDL: C-like comments, preprocessor lines, strings and numbers, with
 * the IDL keywords.
 */
public class IDLCorbaScanner extends CPPScanner {

  private static final String[] idlKeywords = {
    "abstract", "any", "attribute", "boolean", "case", "char", "const", "context", "custom",
    "default", "double", "enum", "exception", "factory", "FALSE", "fixed", "float", "in",
    "inout", "interface", "local", "long", "module", "native", "Object", "octet", "oneway",
    "out", "private", "public", "raises", "readonly", "sequence", "short", "string", "struct",
    "supports", "switch", "TRUE", "truncatable", "typedef", "union", "unsigned", "ValueBase",
    "valuetype", "void", "wchar", "wstring"
  };

  private static final HashSet idlKeywordSet = JavaScanner.toSet(idlKeywords);

  public IDLCorbaScanner() {
    // Scanning is that of CPPScanner, with only the keywords changed. Matching is case-sensitive,
    // so "TRUE" is a keyword and "true" an identifier.
    super(idlKeywordSet);
  }
}
