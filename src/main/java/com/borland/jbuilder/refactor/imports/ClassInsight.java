/*
 * Defines a shared editor action that takes the identifier at the caret, selects it and opens a
 * ClassInsightDialog so the user can pick a class. If the user accepts in a Java file, a
 * SourceEditor adds the import the dialog computes and replaces the selected span with the chosen
 * name. In a JSP file with the enterprise edition, the document text is swapped directly. All of
 * these edits run inside one undo group. actionPerformed sends the call either to this flow or to
 * a PackageBrowser, depending on a system property and the edition checks.
 */
package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.insight.java.PackageBrowser;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.primetime.editor.EditorAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.event.ActionEvent;

import javax.swing.text.Document;

public class ClassInsight
{
  public static EditorAction ACTION_ClassInsight;
  /**
   * Set once by the static block; while true, actionPerformed always falls back to PackageBrowser.
   */
  private static boolean deprecatedEnabled = false;
  
  static 
  {
    // Only the property's presence is checked; any value turns the deprecated path on.
    if (System.getProperty("com.borland.useDeprecatedClassInsight") != null)
    {
      deprecatedEnabled = true;
    }
      
    ACTION_ClassInsight = new EditorAction(ResourceStrings.getString(11))
    {
      public void invoke(EditorPane pane)
      {
        // Records whether startUndoGroup ran, so the finally block ends a group only when one was
        // opened.
        boolean undoOpened = false;
        String toImport = "";
        
        try
        {
          if (!pane.isPopupEnabled()) return;
          if (!pane.isEditable())
          {
            pane.getToolkit().beep();
            return;
          }
          Node node = NodeViewMap.getNode(pane);
          if (node instanceof JspFileNode || node instanceof JavaFileNode)
          {
            JBProject project = (JBProject)node.getProject();
            int pos = pane.getCaretPosition();
            int line = pane.getLineNumber(pos);
            char[] textLine = pane.getTextLine(line).toCharArray();
            int lineStart = pane.calcCaretPosition(line, 1);
            // Caret offset within the current line, measured from the document offset of the
            // line's first column.
            int charPos = pos - lineStart;
            int start = charPos;
            int end = charPos;
            //look backwards
            while (start > 0 && (Character.isJavaIdentifierPart(textLine[start-1]) || textLine[start-1] == '.'))
            {
              start--;
            }
            //look forwards
            while (end < textLine.length && Character.isJavaIdentifierPart(textLine[end]))
            {
              end++;
            }
            int absStart = lineStart + start;
            int absEnd = lineStart + end;
            String identifier = new String(textLine, start, end-start);
            pane.setSelectionStart(absStart);
            pane.setSelectionEnd(absEnd);
            // The JSP-mode flag is true for any node that is not a JavaFileNode, which here means
            // a JSP file.
            ClassInsightDialog dialog = new ClassInsightDialog(pane, project, identifier,
              !(node instanceof JavaFileNode) , absStart, absEnd);
            dialog.show();
            if (dialog.isOkSelected())
            {
              pane.startUndoGroup();
              undoOpened = true;
              if (node instanceof JavaFileNode)
              {
                Url fileUrl = ((JavaFileNode)node).getBuffer().getUrl();
                SourceEditor editor = new SourceEditor(project, project.getRepository().getSourceEntry(fileUrl), false);
                // An empty result means no import is needed, so addImport is skipped.
                toImport = dialog.getImportStatement(editor.getSourceInfo().getImports());
                if (!toImport.equals("")) editor.addImport(toImport, "");
                String longClassName = dialog.getClassNameToInsert();
                int column = pane.getColumnNumber(absStart);
                // The pane's column is reduced by one for getBufferPos, and the replaced span
                // keeps the selected identifier's length (end - start).
                int bufferPos = editor.getSourceInfo().getBufferPos(line, column - 1);
                editor.addModifyInfo(bufferPos, bufferPos + (end-start), longClassName);
                editor.editSource();
              } 
              else if (node instanceof JspFileNode && JBuilderInfo.isEnterpriseEnabled())
              {
                String longClassName = dialog.getClassNameToInsert();
                Document doc = pane.getDocument();
                doc.remove(absStart, absEnd - absStart);
                doc.insertString(absStart, longClassName, null);
              }
            }
          }
          else
          {
            pane.getToolkit().beep();
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        finally
        {
          if (undoOpened) pane.endUndoGroup();
        }
      }
      
      public void actionPerformed(ActionEvent actionEvent)
      {
        EditorPane pane = getEditorTarget(actionEvent);
        // The dialog is used only when the deprecated property is unset and the pro or enterprise
        // edition is enabled.
        if (!isDeprecatedClassInsight() && (JBuilderInfo.isProEnabled() || JBuilderInfo.isEnterpriseEnabled()))
        {
          invoke(pane);
        }
        else
        {        
          Node node = NodeViewMap.getNode(pane);
          JBProject project = (JBProject)node.getProject();
          new PackageBrowser(project).invoke(pane);
        }  
      } //actionPerformed()
    };
  }
  
  static boolean isDeprecatedClassInsight()
  {
    return deprecatedEnabled;
  }
}
