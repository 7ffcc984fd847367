package com.borland.sanctuary.lm.util;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Limits a text field to maxLength characters and can optionally remove spaces, beeping whenever
 * it removes anything.
 */
public class FieldMask implements Runnable, DocumentListener {

	private static final int STATE_MODIFIED = 2;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_IDLE = 0;
	private int state = STATE_IDLE;

	private JTextField field;
	private boolean allowSpaces;
	private int maxLength;

	// Working copy of the field text, valid only while the mask is applied
	private String text;

	// Selection bounds, valid only while the mask is applied
	private int selEnd;
	private int selStart;

	/**
	 * <code>run</code> will first get the text out of the
	 * field and save it for subsequent processing.  It will then
	 * call <code>applyMask</code>.  Finally, if the text changed, it will
	 * set the new text back to the field.
	 */
	public void run() {
		text = field.getText();
		selStart = field.getSelectionStart();
		selEnd = field.getSelectionEnd();

		// Running, not idle, so setText's own events do not reschedule; it becomes modified only
		// if a helper changes the text.
		state = STATE_RUNNING;

		applyMask();
		// Writing back only on change avoids resetting the caret on every keystroke.
		if (state == STATE_MODIFIED) {
			field.setText(text);
			field.select(selStart, selEnd);
		}

		state = STATE_IDLE;
		text = null;
	}

	/**
	 * <code>changedUpdate</code> refreshes the field
	 */
	public void changedUpdate(DocumentEvent e) {
		scheduleRefresh();
	}

	/**
	 * <code>removeUpdate</code> refreshes the field
	 */
	public void removeUpdate(DocumentEvent e) {
		scheduleRefresh();
	}

	/**
	 * <code>insertUpdate</code> refreshes the field
	 */
	public void insertUpdate(DocumentEvent e) {
		scheduleRefresh();
	}

	/**
	 * <code>scheduleRefresh</code> calls <code>invokeLater</code> to schedule
	 * the text update
	 */
	private void scheduleRefresh() {
		if (state == STATE_IDLE) {
			SwingUtilities.invokeLater(this);
		}
	}

	/**
	 * <code>applyMask</code> will go through the Text in the field and ensure
	 * that the mask gets applied.  Invalid characters will be removed.
	 */
	private void applyMask() {
		boolean beep = false;

		int i = 0;
		while (i < text.length()) {
			// if we run off the end of the allowed text, remove any remaining chars.
			if (i >= maxLength) {
				beep = true;
				removeChars(i, 1);
			} else if (!allowSpaces && text.charAt(i) == ' ') {
				// The index is not advanced, because removal shifts the next character into
				// position i.
				removeChars(i, 1);
				beep = true;
			} else {
				i++;
			}
		}
		if (beep) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * A selection end beyond the removed range shifts left by nbr; one inside the range collapses
	 * to start.
	 */
	private void removeChars(int start, int nbr) {
		state = STATE_MODIFIED;
		text = text.substring(0, start) + text.substring(start + nbr);
		if (selStart > start) {
			if (selStart > start + nbr) {
				selStart -= nbr;
			} else {
				selStart = start;
			}
		}
		if (selEnd > start) {
			if (selEnd > start + nbr) {
				selEnd -= nbr;
			} else {
				selEnd = start;
			}
		}
	}

	/**
	 * Only positions after start move, so a caret at the insertion point stays in front of the new
	 * character.
	 */
	private void insertChar(int start, char c) {
		state = STATE_MODIFIED;
		text = text.substring(0, start) + c + text.substring(start);
		if (selStart > start) {
			selStart++;
		}
		if (selEnd > start) {
			selEnd++;
		}
	}

	private void insertString(int start, String str) {
		state = STATE_MODIFIED;
		text = text.substring(0, start) + str + text.substring(start);
		if (selStart > start) {
			selStart += str.length();
		}
		if (selEnd > start) {
			selEnd += str.length();
		}
	}

	/**
	 * Creates an instance to manage the contents of a field by setting an upper bound
	 * on the length of its contents and optionally disallowing spaces.
	 *
	 * @param field {@link JTextField} the field to which the mask will be applied
	 * @param maxLength the maximum number of characters allowed in this field
	 * @param allowSpaces flag denoting whether we allow spaces or remove them with a beep.
	 */
	public FieldMask(JTextField field, int maxLength, boolean allowSpaces) {
		// The listener is registered right away; each later document change triggers a deferred
		// pass on the event thread.
		this.field = field;
		this.maxLength = maxLength;
		this.allowSpaces = allowSpaces;

		field.getDocument().addDocumentListener(this);
	}

	/**
	 * Creates an instance to manage the contents of a field by setting an upper bound
	 * on the length of its contents.  Spaces are allowed.
	 *
	 * @param field {@link JTextField} the field to which the mask will be applied
	 * @param maxLength the maximum number of characters allowed in this field
	 */
	public FieldMask(JTextField field, int maxLength) {
		this(field, maxLength, true);
	}
}
