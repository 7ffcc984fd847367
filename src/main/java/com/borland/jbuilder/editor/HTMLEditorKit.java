/*
 * Defines the HTML editor kit: content type "text/html", an HTMLScanner built with false, and an
 * HTMLStyleMap for token colours. JSPEditorKit subclasses it.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.TextEditorKit;

/**
 * Represents the bean for the HTML Editor plug-in module.
 */

public class HTMLEditorKit extends TextEditorKit {

  public Object clone() {
    return new HTMLEditorKit();
  }

  public String getContentType() {
    return "text/html";
  }

  public Scanner createScanner() {
    // JSPEditorKit overrides this to pass true, which is the only scanner difference between the
    // two kits.
    return new HTMLScanner(false);
  }

  /**
   * The style map set here is inherited by subclasses that call this constructor.
   */
  public HTMLEditorKit() {
    styleMap = new HTMLStyleMap();
  }

  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    EditorManager.registerEditorKit(new HTMLEditorKit());
  }
}
