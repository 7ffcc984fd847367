/*
 * Provides extra editor actions: selecting the nearest bracket pair around the selection, moving
 * the caret or selection to a neighbouring line's end or start, and scrolling by one block. The
 * bracket action calls the shared scanner once forward for each bracket type to find the nearest
 * closer, then once backward to find that closer's opener. The action objects are built as static
 * fields in declaration order. They are then gathered into an array, which getActions merges with
 * the base editor actions.
 */
package com.borland.primetime.editor;

import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.SwingConstants;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.TextAction;

public class AppleActions extends EditorActions implements AppleActionNames {

	static int findMatchingBracket2(int offset, boolean isForward,
			Document doc, char startChar, char endChar) {
		return scanForMatchingBracket2(offset, isForward, doc, startChar, endChar);
	}

	/**
	 * Walks line by line from offset and returns the document offset of the first closeBrace that
	 * no openBrace balances, skipping text inside quotes and comments. It returns -1 when no such
	 * brace is found, when offset sits after a "//" on its line, or when reading the text fails.
	 * The backward caller passes the brackets swapped, so the same counting works in reverse.
	 */
	private static int scanForMatchingBracket2(int offset, boolean isForward,
			Document doc, char openBrace, char closeBrace) {
		int bracketCount = 0;
		Element root = doc.getDefaultRootElement();
		int count = root.getElementCount();
		int line = root.getElementIndex(offset);

		boolean insideComment = false;
		Segment s = new Segment();
		try {
			if (isForward) {
				// scan forwards
				for (int lineCount = line; lineCount < count; lineCount++) {
					Element lineElement = root.getElement(lineCount);
					int start = lineElement.getStartOffset();
					int end = lineElement.getEndOffset();
					char prevChar = 0;

					doc.getText(start, end - start, s);
					// On the first line the scan starts one character after offset: offset 4 on a
					// line starting at 0 gives index 5. An offset of 0 is left as it is, so
					// scanning then starts at the line start.
					if (offset != 0)
						offset = offset - start + 1;

					// Stop if the offset lies inside a line comment.
					for (int lineOffset = s.offset; lineOffset < s.offset
							+ offset; lineOffset++) {
						if (prevChar == '/' && s.array[lineOffset] == '/')
							return -1;
						else
							prevChar = s.array[lineOffset];
					}
					prevChar = 0;

					boolean inString = false;
					boolean inDBString = false;
					boolean isQuoted = false;

					// A backslash sets isQuoted, and a quote right after it is treated as escaped,
					// so it does not toggle the string state.
					for (int lineOffset = s.offset + offset; lineOffset < s.offset
							+ s.count; lineOffset++) {
						char currChar = s.array[lineOffset];

						if (isQuoted && (currChar == '\'' || currChar == '"')) {
							isQuoted = false;
						} else if (currChar == '\\') {
							isQuoted = !isQuoted;
						} else {
							isQuoted = false;

							if (currChar == '*' && prevChar == '/') {
								insideComment = true;
							} else if (currChar == '/' && prevChar == '*') {
								insideComment = false;
							} else {
								if (!insideComment) {
									if (currChar == '/' && prevChar == '/') {
										// rest of the line is a comment
										break;
									} else if (currChar == '\''
											&& !inDBString)
										inString = !inString;
									else if (!inString) {
										if (currChar == '"')
											inDBString = !inDBString;
										else if (!inDBString) {
											if (currChar == openBrace)
												bracketCount++;
											else if (currChar == closeBrace) {
												// A closer met with no unmatched openers is the
												// answer; its segment index is converted back to a
												// document offset.
												if (bracketCount == 0)
													return start + lineOffset
															- s.offset;
												bracketCount--;
											}
										}
									}
								}
							}
						}
						prevChar = s.array[lineOffset];
					}
					// Every line after the first is scanned from its first character.
					offset = 0;
				}

			} else {
				// scanBackwards
				boolean firstLine = true;
				for (int lineCount = line; lineCount >= 0; lineCount--) {
					Element lineElement = root.getElement(lineCount);
					int start = lineElement.getStartOffset();
					int end = lineElement.getEndOffset();
					char prevChar, currChar;
					prevChar = currChar = 0;
					doc.getText(start, end - start, s);

					// The first line is scanned only to the left of offset, while earlier lines
					// are scanned whole.
					if (firstLine == true)
						offset = offset - start;
					else
						offset = s.count;

					// Look for a line comment before the offset: on the first
					// line the offset lies inside it, on earlier lines only
					// the text before it is scanned.
					prevChar = 0;
					for (int lineOffset = s.offset; lineOffset < s.offset
							+ offset; lineOffset++) {
						if (prevChar == '/' && s.array[lineOffset] == '/') {
							if (firstLine == true)
								return -1;
							// On an earlier line a "//" cuts the scan to the text before it:
							// offset becomes the index of the first slash, and the loop below
							// starts one character to its left.
							offset = lineOffset - 1 - s.offset;
							break;
						} else
							prevChar = s.array[lineOffset];
					}
					boolean inString = false;
					boolean inDBString = false;

					for (int lineOffset = s.offset + offset - 1; lineOffset >= s.offset; lineOffset--) {
						char ch = s.array[lineOffset];

						// currChar holds the character to the right. A backslash before a quote
						// toggles the string flag a second time, which undoes the toggle made when
						// the quote was read; a doubled backslash is skipped.
						if ((ch == '\\' && (currChar == '\\' || (lineOffset > s.offset && s.array[lineOffset - 1] == '\\')))) {
							// do nothing
						} else if (ch == '\\' && currChar == '\'')
							inString = !inString;
						else if (ch == '\\' && currChar == '"')
							inDBString = !inDBString;
						else if (ch == '*' && currChar == '/') {
							insideComment = true;
						} else if (ch == '/' && currChar == '*') {
							insideComment = false;
						} else {
							if (!insideComment) {
								if (ch == '\'' && !inDBString)
									inString = !inString;
								else if (!inString) {
									if (ch == '"')
										inDBString = !inDBString;
									else if (!inDBString) {
										if (ch == openBrace)
											bracketCount++;
										else if (ch == closeBrace) {
											if (bracketCount == 0)
												return start + lineOffset
														- s.offset;
											bracketCount--;
										}
									}
								}
							}
						}
						currChar = s.array[lineOffset];
					}
					firstLine = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static EditorAction ACTION_AppleNextEndLine = new AppleLineAction(
			appleNextEndLineAction, false, true);
	public static EditorAction ACTION_ApplePreviousBeginLine = new AppleLineAction(
			applePreviousBeginLineAction, false, false);
	public static EditorAction ACTION_AppleSelectionNextEndLine = new AppleLineAction(
			appleSelectionNextEndLineAction, true, true);
	public static EditorAction ACTION_AppleSelectionPreviousBeginLine = new AppleLineAction(
			appleSelectionPreviousBeginLineAction, true, false);
	public static EditorAction ACTION_AppleScrollPageUp = new AppleScrollPageAction(
			appleScrollPageUpAction, false);
	public static EditorAction ACTION_AppleScrollPageDown = new AppleScrollPageAction(
			appleScrollPageDownAction, true);
	public static EditorAction ACTION_AppleExpandBlock = new AppleExpandBlockAction(
			appleExpandBlockAction);

	/**
	 * This array must follow the action fields, because static initializers run in textual order
	 * and an earlier use would store nulls.
	 */
	static public final Action[] customActions = { ACTION_AppleNextEndLine,
			ACTION_ApplePreviousBeginLine, ACTION_AppleSelectionNextEndLine,
			ACTION_AppleSelectionPreviousBeginLine, ACTION_AppleScrollPageUp,
			ACTION_AppleScrollPageDown, ACTION_AppleExpandBlock };

	public static Action[] getActions() {
		// augmentList lets an entry in customActions replace a base action that has the same name.
		return (TextAction.augmentList(EditorActions.getActions(),
				customActions));
	}

	public static class AppleExpandBlockAction extends EditorAction {

		public AppleExpandBlockAction(String name) {
			super(name);
			putValue(EditorAction.LONG_DESCRIPTION, EditorStrings.getString(5));
			putValue("ActionGroup", EditorStrings.getString(12));
		}

		/**
		 * Selects the smallest bracket pair that encloses the selection. Example: for the text
		 * "f(a[b])" with "b" selected (4..5), scanning from index 5 finds ']' at 5 and ')' at 6,
		 * and finds no '}'. Since ']' is nearest, the backward scan from 4 finds '[' at 3, and the
		 * selection becomes 3..6, which is "[b]".
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			EditorPane c = getEditorTarget(e);
			if (c == null)
				return;
			try {
				int position = c.getSelectionStart();
				int positionEnd = c.getSelectionEnd();

				int matchPosEnd = positionEnd - 1;
				Document document = c.getDocument();
				
				int aMatchEnd = findMatchingBracket2(matchPosEnd, true, document, '[', ']');
				int cMatchEnd = findMatchingBracket2(matchPosEnd, true, document, '{', '}');
				int bMatchEnd = findMatchingBracket2(matchPosEnd, true, document, '(', ')');

				int matchPos = -1;
				int matchPosEnd2 = -1;

				// Only the closer with the smallest offset is used, and a result of -1 counts as
				// not found.
				if (aMatchEnd != -1 && (aMatchEnd < cMatchEnd || cMatchEnd == -1)
						&& (aMatchEnd < bMatchEnd || bMatchEnd == -1)) {
					matchPosEnd2 = aMatchEnd + 1;
					matchPos = findMatchingBracket2(position, false, document, ']', '[');
				}
				if (cMatchEnd != -1 && (cMatchEnd < aMatchEnd || aMatchEnd == -1)
						&& (cMatchEnd < bMatchEnd || bMatchEnd == -1)) {
					matchPosEnd2 = cMatchEnd + 1;
					matchPos = findMatchingBracket2(position, false, document, '}', '{');
				}
				if (bMatchEnd != -1 && (bMatchEnd < cMatchEnd || cMatchEnd == -1)
						&& (bMatchEnd < aMatchEnd || aMatchEnd == -1)) {
					matchPosEnd2 = bMatchEnd + 1;
					matchPos = findMatchingBracket2(position, false, document, ')', '(');
				}

				// Nothing changes unless both ends were found; the undo group makes the two
				// selection updates a single undo step.
				if (matchPos != -1 && matchPosEnd2 != -1) {
					c.startUndoGroup();
					c.setSelectionStart(matchPos);
					c.setSelectionEnd(matchPosEnd2);
					c.endUndoGroup();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static class AppleLineAction extends EditorAction {
		private boolean selection;
		private boolean forward;

		public AppleLineAction(String name, boolean selection, boolean forward) {
			super(name);
			this.selection = selection;
			this.forward = forward;
			String shortDesc;
			if (selection) {
				if (forward)
					shortDesc = EditorStrings.getString(10);
				else
					shortDesc = EditorStrings.getString(11);
			} else {
				if (forward)
					shortDesc = EditorStrings.getString(6);
				else
					shortDesc = EditorStrings.getString(7);
			}
			putValue(EditorAction.LONG_DESCRIPTION, shortDesc);
			putValue("ActionGroup", EditorStrings.getString(12));
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			EditorPane c = getEditorTarget(e);
			if (c != null) {
				c.startUndoGroup();
				// Moving one character first means that at a line's end the caret goes on to the
				// next line's end, and at a line's start it goes back to the previous line's
				// start. The undo group joins the two moves.
				if (selection) {
					if (forward) {
						ACTION_SelectionForward.actionPerformed(e);
						ACTION_SelectionEndLine.actionPerformed(e);
					} else {
						ACTION_SelectionBackward.actionPerformed(e);
						ACTION_SelectionBeginLine.actionPerformed(e);
					}
				} else {
					if (forward) {
						ACTION_Forward.actionPerformed(e);
						ACTION_EndLine.actionPerformed(e);
					} else {
						ACTION_Backward.actionPerformed(e);
						ACTION_BeginLine.actionPerformed(e);
					}
				}
				c.endUndoGroup();
			}
		}
	}

	public static class AppleScrollPageAction extends EditorAction {
		private boolean forward;

		public AppleScrollPageAction(String name, boolean forward) {
			super(name);
			this.forward = forward;
			putValue(EditorAction.LONG_DESCRIPTION,
					(forward) ? (EditorStrings.getString(8))
							: (EditorStrings.getString(9)));
			putValue("ActionGroup", EditorStrings.getString(12));
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			EditorPane c = getEditorTarget(e);
			if (c != null) {
				Rectangle rect = new Rectangle();
				c.computeVisibleRect(rect);

				// The block increment for the visible rectangle, requested with direction 1 for
				// both directions, shifts the rectangle up or down before it is scrolled into
				// view.
				int increment = c.getScrollableBlockIncrement(rect, SwingConstants.VERTICAL, 1);
				if (forward)
					rect.y += increment;
				else
					rect.y -= increment;
				c.scrollRectToVisible(rect);
			}
		}
	}
}
