/*
 * Registers an editor kit whose documents are tokenized by CPPScanner. Its reported content type,
 * "text/java", is the same string JavaEditorKit reports.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

public class CPPEditorKit extends TextEditorKit {

  /**
   * Returns a fresh kit instead of copying this one, so no per-instance state carries over.
   */
  public Object clone() {
        return new CPPEditorKit();
}

  public String getContentType() {
    return "text/java";
  }

  public Scanner createScanner() {
    return new CPPScanner();
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    EditorManager.registerEditorKit(new CPPEditorKit());
  }
}
