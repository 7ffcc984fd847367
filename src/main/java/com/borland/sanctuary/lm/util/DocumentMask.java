package com.borland.sanctuary.lm.util;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps a text field in a fixed pattern, upper-casing input, dropping characters outside
 * ALPHABET32 at 'x' positions and filling in literal mask characters elsewhere.
 */
public class DocumentMask implements Runnable, DocumentListener {

	private static final int STATE_MODIFIED = 2;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_IDLE = 0;
	private int state = STATE_IDLE;

	private JTextField field;
	private String mask;

	// Working copy of the field text, valid only while the mask is applied
	private String text;

	// Selection bounds, valid only while the mask is applied
	private int selEnd;
	private int selStart;

	/**
	 * <code>run</code> will first get the text out of the
	 * field and save it for subsequent processing.  It will then
	 * call <code>applyMask</code>.  Finally, it will set the
	 * new text back to the field.
	 */
	public void run() {
		// Upper-casing first lets lower-case input match the upper-case alphabet.
		text = field.getText().toUpperCase();
		selStart = field.getSelectionStart();
		selEnd = field.getSelectionEnd();

		// A non-idle state stops the document events raised by setText below from scheduling
		// another pass.
		state = STATE_MODIFIED;

		applyMask();

		// This writes back unconditionally, even when nothing changed, because the state is
		// already set to modified.
		field.setText(text);
		field.select(selStart, selEnd);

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
		// Edits made by the mask itself arrive while the state is not idle and are ignored, which
		// avoids an endless refresh loop.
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
			if (i >= mask.length()) {
				beep = true;
				removeChars(i, 1);
				continue;
			}
			char next = text.charAt(i);
			char mchar = mask.charAt(i);
			if (mchar == 'x') {
				if ("ABC2DE34FGHJKM5NPQRST6U7VWX8YZ?9".indexOf(next) == -1) {
					// A typed '-' is dropped quietly, because the mask supplies separators itself.
					beep |= (next != '-');
					removeChars(i, 1);
				} else {
					i++;
				}
				continue;
			}
			// A literal position that does not match gets the mask character inserted; the current
			// character then moves to the next position and is checked there. For example, with
			// mask "xx-xx", "ABCD" becomes "AB-CD".
			if (next != mchar) {
				insertChar(i, mchar);
			}
			i++;
		}

		if (beep) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	private void removeChars(int start, int nbr) {
		state = STATE_MODIFIED;
		// The selection is moved back by the removed count, or clamped to start if it fell inside
		// the removed range.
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
	 * Creates an instance that will apply the mask specified to the
	 * field passed in.
	 *
	 * @param field the field to which the mask will be applied
	 * @param mask the mask to apply to the field. Each 'x' position accepts a character of
	 * ALPHABET32 (other characters are removed), and every other position is filled with
	 * the mask character itself.
	 */
	public DocumentMask(JTextField field, String mask) {
		this.field = field;
		this.mask = mask;

		field.getDocument().addDocumentListener(this);

	}
}
