/*
 * Defines an editor kit that tokenizes with DTDScanner and colours tokens through an HTMLStyleMap
 * under the content type "text/plain". initOpenTool registers one instance with the EditorManager.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

/**
 * Represents the bean for the generic DTDEditor plug-in module.
 */

public class DTDEditorKit extends TextEditorKit {


  public Object clone() {
    return new DTDEditorKit();
  }

  public String getContentType() {
    return "text/plain";
  }

  public Scanner createScanner() {
    return new DTDScanner();
  }

  /**
   * The private constructor means new kits come only from initOpenTool and clone. Each kit gets
   * its own HTMLStyleMap.
   */
  private DTDEditorKit() {
    styleMap = new HTMLStyleMap();
  }

  /**
   * The version bytes are not used; registration happens unconditionally.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    EditorManager.registerEditorKit(new DTDEditorKit());
  }
}
