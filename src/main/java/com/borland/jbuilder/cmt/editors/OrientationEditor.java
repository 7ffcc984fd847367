/*
 * Integer tag editor offering the Swing horizontal and vertical constants, each paired with a
 * localized label and the source text written into generated code.
 */
package com.borland.jbuilder.cmt.editors;

/**
 * Editor for the javax.swing.SwingConstants.HORIZONTAL and VERTICAL
 * @See com.borland.jbuilder.cmt.editors.IntegerTagEditor for complete doc
 *
 */
public class OrientationEditor extends IntegerTagEditor
{
  public OrientationEditor()
  {
    super(  new int[] {   javax.swing.SwingConstants.HORIZONTAL,
                          javax.swing.SwingConstants.VERTICAL },
            new String[] {  EditorMessages.getString(183),
                            EditorMessages.getString(184) },
            new String[] {  "SwingConstants.HORIZONTAL",
                            "SwingConstants.VERTICAL"
                          }
    );
  }
}
