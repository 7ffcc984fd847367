package com.borland.jbuilder.editor;

/**
 * Syntax colouring of XML documents: tags, attribute names and values, comments, processing
 * instructions, CDATA sections, declarations and entity references, as HTMLScanner scans them
 * without JSP.
 */
public class XMLScanner extends HTMLScanner {
  public XMLScanner() {
    // All scanning is inherited from HTMLScanner; this constructor only passes false.
    super(false);
  }
}
