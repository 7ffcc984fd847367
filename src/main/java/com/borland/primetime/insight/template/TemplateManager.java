/*
 * Static helpers around the shared code template set. They reformat template text for the current
 * editor and project, filter stock templates against the list of deleted stock names, validate
 * names and open the template popup for an editor pane. formatTemplateString makes two passes over
 * one buffer: first it rewrites leading indentation, then it moves opening braces to the project's
 * brace style.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.util.ArrayList;

public class TemplateManager {

	//*************************************************************formatTemplateString

	public static String formatTemplateString(String template) {
		StringBuffer buffer = new StringBuffer(template);
		boolean atLineStart = true;
		int spaceCount = 0;
		int blockIndent = EditorManager.getBlockIndent();
		String spaces = new String("        ");

		// Convert leading spaces (two per level) to the editor's block indent
		for (int pos = 0; pos < buffer.length(); pos++) {
			if (atLineStart) {
				if (buffer.charAt(pos) == ' ') {
					spaceCount++;
				} else {
					// Each pair of leading spaces is one level, and an odd leftover space is
					// dropped. Example: 5 spaces with a block indent of 3 give 5/2*3 = 6 spaces. A
					// single space gives 0, so that line is left untouched.
					int indent = spaceCount / 2 * blockIndent;
					if (indent > 0) {
						// The padding string doubles from 8 to 16, 32 and so on until the indent
						// can be cut from it.
						while (spaces.length() < indent) {
							spaces = spaces + spaces;
						}
						buffer.delete(pos - spaceCount, pos);
						buffer.insert(pos - spaceCount, spaces.substring(0, indent));
						// pos moves to the line's first non-space character in the rewritten
						// buffer; a newline there marks a blank line, so the next line starts
						// counting afresh.
						pos = pos - spaceCount + indent;
					}
					atLineStart = buffer.charAt(pos) == '\n';
					spaceCount = 0;
				}
			} else if (buffer.charAt(pos) == '\n') {
				atLineStart = true;
			}
		}

		Node project = Browser.getActiveBrowser().getActiveProject();
		boolean braceOnNewLine = false;
		if (project != null) {
			String braceStyle = project.getProperty("BraceStyle");
			// The project property value "1" selects braces on their own line; a missing project
			// or any other value keeps them on the same line.
			if (braceStyle != null && braceStyle.equals("1")) {
				braceOnNewLine = true;
			}
		}

		// Move opening braces to match the project's brace style
		boolean inCode = false;
		for (int pos = 0; pos < buffer.length() - 1; pos++) {
			if (inCode) {
				// Same-line style: when code is followed by a line holding only spaces or tabs
				// before '{', the newline and that whitespace become one space, so "foo()\n  {"
				// turns into "foo() {".
				if (!braceOnNewLine && buffer.charAt(pos) == '\n') {
					int next = pos + 1;
					while (next < buffer.length() - 1) {
						char c = buffer.charAt(next);
						if (c == ' ' || c == '\t') {
							next++;
							continue;
						}
						if (c == '{') {
							buffer.delete(pos, next);
							buffer.insert(pos, ' ');
						}
						break;
					}
					inCode = false;
					continue;
				}
				// New-line style: a '{' that ends a line after other text moves to a new line
				// indented like the current one, so "  if (x) {\n" becomes "  if (x) \n  {\n";
				// each tab in the indent counts as one space.
				if (braceOnNewLine && buffer.charAt(pos) == '{' && buffer.charAt(pos + 1) == '\n' && pos > 0
						&& buffer.charAt(pos - 1) != '\n') {
					int lineStart;
					for (lineStart = pos - 1; lineStart >= 0 && buffer.charAt(lineStart) != '\n'; lineStart--) {
					}
					lineStart++;
					int indent = 0;
					for (int k = lineStart; k <= pos; k++) {
						char c = buffer.charAt(k);
						if (c != ' ' && c != '\t') {
							break;
						}
						indent++;
					}
					for (int k = 0; k < indent; k++) {
						buffer.insert(pos, ' ');
					}
					buffer.insert(pos, '\n');
					// pos skips the inserted newline and spaces to land on the '{' again, and
					// inCode is reset so that brace is not moved a second time.
					pos += indent + 1;
					inCode = false;
				}
			} else {
				char c = buffer.charAt(pos);
				if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
					inCode = true;
				}
			}
		}

		return buffer.toString();
	}

	//*************************************************************isDeletedStockTemplate

	public static boolean isDeletedStockTemplate(String name) {
		return TemplatePropertyGroup.isDeletedStockTemplate(name);
	}

	//*************************************************************isStockTemplate

	public static boolean isStockTemplate(String name) {
		return TemplateSet.isStockTemplate(name) && !isDeletedStockTemplate(name);
	}

	//*************************************************************getStockTemplates

	public static CodeTemplate[] getStockTemplates() {
		CodeTemplate[] stock = TemplateSet.getStockTemplates(false);
		ArrayList list = new ArrayList();

		for (int i = 0; i < stock.length; i++) {
			if (!TemplatePropertyGroup.isDeletedStockTemplate(stock[i].getTemplateName())) {
				list.add(stock[i]);
			}
		}

		return (CodeTemplate[]) list.toArray(new CodeTemplate[list.size()]);
	}

	//*************************************************************setTemplates

	public static void setTemplates(CodeTemplate[] templates) {
		TemplateSet.setTemplates(templates);
	}

	//**********************************************************getTemplates

	public static CodeTemplate[] getTemplates() {
		return TemplateSet.getTemplates();
	}

	//***************************************************************isValidTemplateName

	public static boolean isValidTemplateName(String name) {
		// An empty name holds no delimiter and so passes this check.
		for (char c : name.toCharArray()) {
			if (TEMPLATE_DELIMITERS.indexOf(c) >= 0) {
				return false;
			}
		}

		return true;
	}

	//******************************************************************invoke

	static public void invoke(EditorPane pane) {
		// A non-null controller means a popup is already being handled, so a call made in the
		// meantime returns at once.
		if (!pane.isEditable() || !pane.isEnabled() || popupController != null) {
			return;
		}

		TemplateSet templates = templateSet;

		popupController = new PopupController(templates);
		popupController.expandOrShowPopup(pane);
		// Clearing the field once expandOrShowPopup returns lets the next invocation go ahead.
		popupController = null;
	}

	//******************************************************************VARIABLES

	private static PopupController popupController;
	protected static TemplateSet templateSet = new TemplateSet();
	public static String TEMPLATE_DELIMITERS = " ,;:?+-/*(){}[]<>=%&|.!^#\"'\n\t~";

	private TemplateManager() {
	}

}
