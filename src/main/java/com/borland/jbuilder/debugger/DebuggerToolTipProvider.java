/*
 * Builds debugger hover tips for editor text while a debugged process is running. getToolTipText
 * takes an expression from the selection under the mouse, or from the text around the hovered
 * position. It skips comments, literals and most reserved words, then asks the process's evaluator
 * for the value. The class, method and signature come from Java insight and are cached with the
 * method's line range and file, so later hovers inside that range reuse them. With the platform's
 * special key held and a variable returned, the value is shown in an expression popup instead,
 * tracked by popupLine.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.debugger.evaluator.JavaEvaluator;
import com.borland.jbuilder.debugger.evaluator.VariableHolder;
import com.borland.jbuilder.insight.java.JavaInsight;
import com.borland.jbuilder.insight.java.SymbolContext;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextUtilities;
import com.borland.primetime.editor.ToolTipProvider;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.Platform;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

public class DebuggerToolTipProvider implements ToolTipProvider {
  /**
   * Cached evaluation context from the last successful insight call. It is reused while the hover
   * stays in the same file and either on lastLine or inside methodStartLine..methodEndLine.
   */
  private String lastFile;
  private String className;
  private String methodName;
  private String methodSignature;
  private int methodStartLine = -1; // Start line of current method
  private int methodEndLine = -1; // End line of current method
  private int lastLine = -1;
  private int popupLine = -1; // line of expression popup
  /**
   * Set only by the constructor; when false every tooltip request returns null.
   */
  private boolean enabled;

  /**
   * Opens an expression popup unless one is already showing for the same expression on the same
   * line, so repeated hover events over one spot keep the existing popup.
   */
  private void showVariablePopup(String expression, Variable variable, int lineNumber,
                                 EditorPane activeEditor, Point point, SymbolContext symbolContext) {
    boolean haveToDraw = false;

    ExpressionPopup popup = DebugJavaProcessTracker.getCurrent().getExpressionPopup();
    // close popup when the expression or line number has changed
    if (popup != null) {
      if (!expression.equals(popup.getExpression()) || lineNumber != popupLine) {
        popup.closePopup();
        popupLine = -1;
        haveToDraw = true;
      }
    }
    if (popup == null || haveToDraw) {
      popupLine = lineNumber;
      DebugJavaProcessTracker.getCurrent().showExpressionPopup(activeEditor, expression, point,
          symbolContext, variable, true);
    }
  }

  /**
   * Returns "expression = value", or null when tips are disabled, no process is being debugged, no
   * text or context is found, the token is rejected, evaluation fails or gives empty text, or a
   * popup is shown instead.
   */
  public String getToolTipText(MouseEvent e) {

    String ret = null;

    if (e != null) {

      if (!enabled) {
        return null;
      }

      Object source = e.getSource();

      if (source instanceof EditorPane) {
        EditorPane editor = (EditorPane) source;
        DebugJavaProcessTracker debugJavaProcessTracker = DebugJavaProcessTracker.getCurrent();

        if (debugJavaProcessTracker != null
          && debugJavaProcessTracker.getDebugJavaProcess() != null) {
          String text = "";
          boolean textIsIdentifier = true;
          int selStart = editor.getSelectionStart();
          int selEnd = editor.getSelectionEnd();
          int pos = -1;

          // A selection is used only when the mouse lies within it; pos then moves to the
          // selection start, and textIsIdentifier stays true, so the token-type check below is
          // skipped.
          if (selStart < selEnd) {
            pos = editor.getUI().viewToModel(editor, e.getPoint());

            if ((pos >= selStart) && (pos <= selEnd)) {
              try {
                text = editor.getDocument().getText(selStart, selEnd - selStart);
                pos = selStart;
              } catch (BadLocationException ex) {
              }
            }
          }
          // Without a usable selection, text is cut from the hovered position, reusing pos if it
          // was already computed. The two delimiter sets differ only in the period.
          if (text == null || text.equals("")) {
            if (pos == -1) {
              pos = editor.getUI().viewToModel(editor, e.getPoint());
            }
            // Have either a text range or a single character cursor / mouse click.
            if (pos >= 0) {
              // Parse out identifier including dots at current caret position
              text = TextUtilities.ripTextAt(editor, pos, " ,;:?+-/*(){}[]<>=%&|!^@#\n\t~",
                  " ,;:?+-/*(){}[]<>=%&|.!^@#\n\t~");

              textIsIdentifier = false;
            }
          }
          if (text != null && !text.equals("")) {
            boolean okayToEvaluate = true;

            if (!textIsIdentifier) {
              Element root = editor.getDocument().getDefaultRootElement();
              EditorDocument.StyledLeafElement element = (EditorDocument.StyledLeafElement)root.getElement(root.getElementIndex(pos));

              String tokenType = element.getStyle(pos).getName();

              // && binds tighter than ||, so a reserved word is rejected unless it is this or ends
              // in .this, while comments, numbers and strings are rejected outright; hovering
              // super, for example, gives no tip.
              if (tokenType.equals("comment")
                  || tokenType.equals("reserved_word")
                  && (!text.equals("this") && !text.endsWith(".this")) // "this" expressions may be evaluated
                  || tokenType.equals("number") || tokenType.equals("string")) {
                okayToEvaluate = false;
              }
            }
            if (okayToEvaluate) {

              boolean canEvaluate = false;
              FileNode fileNode = NodeViewMap.getNode(editor);
              if (fileNode == null) {
                return null;
              }

              int row = editor.getLineNumber(pos);

              String currentFile = fileNode.getUrl().getFile();

              // Stays null when the cached context is reused, so a popup opened then gets no
              // symbol context. Insight is asked again only when the file changed, or the row is
              // new and outside the cached range; with range 10..40, row 25 reuses the cache.
              SymbolContext symbolContext = null;

              // If mouse hovering outside known current method then ask the Java insight.

              if ((row != lastLine
                  && (row < methodStartLine || row > methodEndLine))
                  || !currentFile.equals(lastFile)) {
                Insight ins = NodeViewMap.getNodeViewer(editor).getInsight(fileNode);
                if (ins instanceof JavaInsight) {
                  // call symbolinsight to get class method info
                  symbolContext = ((JavaInsight)ins).invokeSymbolInsight(editor, row, editor.getColumnNumber(pos), 1, null);
                  if (symbolContext != null && symbolContext.envClass != null) {
                    className = symbolContext.envClass;
                    methodName = symbolContext.envMethod;
                    methodSignature = symbolContext.envSignature;
                    // The start and end values are shifted right by ten bits before being stored
                    // as the cached line range.
                    methodStartLine = ((symbolContext.envMethodStart) >> 10);
                    methodEndLine = ((symbolContext.envMethodEnd) >> 10);
                    lastLine = row;
                    lastFile = currentFile;
                    canEvaluate = true;
                  }
                }
              } else
                canEvaluate = true;
              DebugJavaProcess debugJavaProcess = null;

              if (canEvaluate) {

                debugJavaProcess = debugJavaProcessTracker.getDebugJavaProcess();

                boolean isJspEval = fileNode instanceof JspFileNode;

                String tipText = "";
                VariableHolder varHolder = new VariableHolder();

                // Any evaluation exception is ignored, leaving tipText empty so that no tip is
                // produced.
                try {
                  tipText = debugJavaProcess.getJavaEvaluator().
                      evalTooltip(text, className, methodName, methodSignature,
                          debugJavaProcess.getSuspendedThread(), isJspEval, varHolder);
                } catch (Exception e1) {
                }

                if (!tipText.equals("")) {
                  Variable variable = varHolder.getVariable();

                  // ret stays null in this branch, so only the popup appears.
                  if (Platform.isSpecialDown(e) && variable != null) {
                    showVariablePopup(text, variable, row, editor, e.getPoint(), symbolContext);
                  } else {
                    // Resetting popupLine makes the next popup request open a fresh popup, even
                    // for the same expression and line.
                    popupLine = -1;
                    StringBuffer sb = new StringBuffer("");
                    if (text.indexOf("\\u") != -1) {
                      // Make sure expression is escaped!
                      String unicode = JavaEvaluator.escapeToUnicodeString(text);
                      text = unicode;
                    }
                    sb.append(text).append(" = ").append(tipText);

                    ret = sb.toString();
                  }
                }
              }
            }
          }
        }
      }
    }
    return ret;
  }

  public DebuggerToolTipProvider(boolean enabled) {
    super();
    this.enabled = enabled;
  }
}
