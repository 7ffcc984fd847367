/*
 * Drives a modal, one-hit-at-a-time confirmation of a search-and-replace in an editor pane.
 * showConfirmReplaceDialog builds the dialog, places it at its saved bounds or beside the editor,
 * selects the first match and shows it. Yes and No call replaceAndFindNext, which may replace the
 * selected match and then searches the unchanging char array for the next hit; when no hit is
 * left, finishReplacing saves the bounds, disposes the dialog and reports the count. All replaces
 * every remaining hit in a local buffer and writes it back with a single replaceSelection. Matches
 * are located in the array, but edits go to the editor, so offsetDelta converts between the two
 * coordinate systems.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.RegularExpression.MatchResult;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class ConfirmReplaceDialog extends DefaultDialog {
	private int replaceCount;
	/**
	 * Dialog position at the last updateVisibleLines call; the line range is recomputed only when
	 * this position changes.
	 */
	private int savedY;
	private int savedX;
	/**
	 * Editor rows covered by the dialog, widened by one row on each side and passed to every
	 * gotoOffset call.
	 */
	private int lastVisibleLine;
	private int firstVisibleLine;
	private MatchResult currentMatch;
	/**
	 * Running sum of (replacement length minus match length) over Yes replacements. In a forward
	 * search, adding it to an offset in text gives the editor offset; for example, replacing two
	 * 5-char hits with "ab" gives -6.
	 */
	private int offsetDelta;
	/**
	 * Window of text still to be searched: a forward search raises searchStart past each hit, and
	 * a backward search lowers searchEnd to each hit's start.
	 */
	private int searchEnd;
	private int searchStart;
	/**
	 * Searched by SearchManager but never updated after editor edits, so all match offsets refer
	 * to the text as it was before replacing.
	 */
	private char[] text;
	private SearchOptions searchOptions;
	/**
	 * When false, the dialog closes after the first Yes or No and has no All or Done buttons.
	 */
	private boolean multipleMatches;
	private Action doneAction;
	private Action allAction;
	private Action noAction;
	private Action yesAction;
	private EditorPane editorPane;
	private BorderLayout layout;
	private JButton doneButton;
	private JButton allButton;
	private JButton noButton;
	private JButton yesButton;
	private ButtonStrip buttonStrip;
	private JLabel messageLabel;
	private JLabel iconLabel = new JLabel();
	private String replaceText;
	private String searchText;

	// Last bounds of the dialog, stored as text
	private static final GlobalProperty confirmPositionProperty =
		new GlobalProperty("editor.search", "confirm_position", "-1,-1,0,0");

	/**
	  * Finds the next occurrence of the search string, optionally replacing
	  * the text at the current match
	  * @return true if another match was found and selected
	  */
	private boolean replaceAndFindNext(boolean isReplace) {
		invalidate();
		updateVisibleLines();
		// Narrows the window before the edit, so the next search cannot return the same hit again.
		if (searchOptions.isForwardSearch()) {
			searchStart = currentMatch.getStartIndex() + currentMatch.getLength();
		} else {
			searchEnd = currentMatch.getStartIndex();
		}

		// If we replace this hit ...
		if (isReplace) {
			// Replaces the current selection, which the previous gotoOffset/moveCaretPosition pair
			// set to exactly the current match.
			editorPane.replaceSelection(replaceText);
			replaceCount++;
			offsetDelta += (-currentMatch.getLength()) + replaceText.length();
			// Forward: searchStart + offsetDelta is the editor offset just after the inserted text
			// (old match end plus all growth). Backward: hits before the edit point are not
			// shifted, so searchEnd is already an editor offset.
			int caret =
				searchOptions.isForwardSearch() ? (searchStart + offsetDelta) : searchEnd;

			editorPane.gotoOffset(caret, false, 11, firstVisibleLine, lastVisibleLine);
		}

		// Single-match mode ends after one decision; returning false makes the calling action
		// dismiss the dialog.
		if (!multipleMatches)
			return false;

		currentMatch = SearchManager.search(text, searchOptions, searchStart, searchEnd);

		if (currentMatch != RegularExpression.NO_MATCH) {
			// Backward hits lie before every earlier edit and need no delta.
			int caret =
				currentMatch.getStartIndex()
					+ ((searchOptions.isForwardSearch()) ? offsetDelta : 0);

			editorPane.gotoOffset(caret, false, 11, firstVisibleLine, lastVisibleLine);
			// Extends the selection over the hit, so the next Yes replaces exactly this text.
			editorPane.moveCaretPosition(caret + currentMatch.getLength());
			return true;
		}

		return false;
	}

	private void updateVisibleLines() {
		if (savedX == getX()
			&& savedY == getY())
		{
			return;
		}
		savedX = getX();
		savedY = getY();
		Rectangle visibleRect = editorPane.getVisibleRect();
		int screenY =
			(int) editorPane.getLocationOnScreen().getY() + visibleRect.y;
		// Converts pixel distance from the top of the editor's visible area into rows. For
		// example, with 16 px rows, a dialog top 80 px down gives 80/16-1 = 4, and a bottom 200 px
		// down gives 200/16+1 = 13.
		firstVisibleLine = (getY() - screenY) / editorPane.getFontHeight() - 1;
		lastVisibleLine =
			(getY() + getHeight() - screenY) / editorPane.getFontHeight() + 1;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		// Only the width is floored at 360 pixels; the packed height is kept.
		if (d.width < 360) {
			d.width = 360;
		}

		return d;
	}

	/**
	  * Finish the replace operation
	  */
	private void finishReplacing() {
		// Make the hit visible and caret go to right place.
		editorPane.setCaretPosition(editorPane.getCaretPosition());

		// Save the dialog bounds
		Rectangle r = getBounds();
		// Read back by showConfirmReplaceDialog, so the next confirmation opens where the user
		// left this one.
		confirmPositionProperty.setValue(BrowserPropertyGroup.textFromRect(r));

		setVisible(false);
		text = null;
		dispose();
		// Reports how many replacements were made, counting both Yes and All.
		EditorManager.showStatusMessage(
			editorPane,
			EditorStrings.getString(214) +
			replaceCount +
			EditorStrings.getString(281),
			false,
			false);
	}

	private void initComponents() throws Exception {
		// All and Done are added to the strip, and wired up below, only in multiple-match mode.
		if (multipleMatches) {
			buttonStrip.add(allButton);
			buttonStrip.add(doneButton);
		}
		iconLabel.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
		messageLabel.setText(
			Strings.format(
				EditorStrings.getString(65),
				searchText));

		// Grid: the icon in cell (0,0), the message filling (1,0), and the button strip spanning
		// both columns of row 1.
		getContentPane().setLayout(new GridBagLayout());

		getContentPane().add(
			iconLabel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0f,
				0f,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(8, 8, 4, 4),
				0,
				0));
		getContentPane().add(
			messageLabel,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1f,
				1f,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(8, 4, 4, 8),
				0,
				0));

		getContentPane().add(
			buttonStrip,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				1f,
				0f,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(4, 8, 8, 8),
				0,
				0));

		setDefaultButton(yesButton);
		if (multipleMatches) {
			// Escape == "Done" if we've got multiple matches to replace
			setCancelButton(doneButton);
		} else {
			// Escape == No if there is just one possible replacement
			setCancelButton(noButton);
		}
		JComponent contentPane = (JComponent) getContentPane();

		// Plain Y and N, with no modifiers, work while any component in the dialog has focus.
		contentPane.registerKeyboardAction(
			yesAction,
			KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		contentPane.registerKeyboardAction(
			noAction,
			KeyStroke.getKeyStroke(KeyEvent.VK_N, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		yesButton.addActionListener(yesAction);
		noButton.addActionListener(noAction);

		if (multipleMatches) {
			// All and Done are bound to the typed character of their button mnemonics.
			contentPane.registerKeyboardAction(
				allAction,
				KeyStroke.getKeyStroke((char) allButton.getMnemonic()),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			contentPane.registerKeyboardAction(
				doneAction,
				KeyStroke.getKeyStroke((char) doneButton.getMnemonic()),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			allButton.addActionListener(allAction);
			doneButton.addActionListener(doneAction);
		}

	}

	private ConfirmReplaceDialog(
		EditorPane editorPane,
		boolean multipleMatches,
		MatchResult currentMatch,
		char[] text,
		SearchOptions searchOptions,
		int searchStart,
		int searchEnd) {
		super(editorPane, EditorStrings.getString(76), true);

		messageLabel = new JLabel();
		buttonStrip = new ButtonStrip(false);
		yesButton = buttonStrip.createYesButton(true);
		noButton = buttonStrip.createNoButton(true);
		allButton = buttonStrip.createButton(EditorStrings.getString(3), EditorStrings.getString(4).charAt(0), false);
		doneButton = buttonStrip.createButton(EditorStrings.getString(99), EditorStrings.getString(100).charAt(0), false);
		layout = new BorderLayout();
		yesAction = new YesAction();
		noAction = new NoAction();
		allAction = new AllAction();
		doneAction = new DoneAction();

		this.searchText = searchOptions.getSearchText();
		replaceText = searchOptions.getReplaceText();

		this.multipleMatches = multipleMatches;
		this.currentMatch = currentMatch;
		this.text = text;
		this.searchOptions = searchOptions;
		this.searchStart = searchStart;
		this.searchEnd = searchEnd;
		this.offsetDelta = 0;
		this.replaceCount = 0;

		// Automatic centering is turned off because showConfirmReplaceDialog sets the location
		// itself.
		setAutoCenter(false);
		this.editorPane = editorPane;
		// A failure while building the components is only printed, so the dialog is still
		// returned, possibly incomplete.
		try {
			initComponents();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * These static accessors let the inner action classes read and update the dialog's private
	 * search state.
	 */
	static String getReplaceText(ConfirmReplaceDialog o) {
		return o.replaceText;
	}

	static EditorPane getEditorPane(ConfirmReplaceDialog o) {
		return o.editorPane;
	}

	static SearchOptions getSearchOptions(ConfirmReplaceDialog o) {
		return o.searchOptions;
	}

	static MatchResult getCurrentMatch(ConfirmReplaceDialog o) {
		return o.currentMatch;
	}

	static char[] getText(ConfirmReplaceDialog o) {
		return o.text;
	}

	static int getOffsetDelta(ConfirmReplaceDialog o) {
		return o.offsetDelta;
	}

	static int getSearchStart(ConfirmReplaceDialog o) {
		return o.searchStart;
	}

	static int getSearchEnd(ConfirmReplaceDialog o) {
		return o.searchEnd;
	}

	static MatchResult setCurrentMatch(ConfirmReplaceDialog o, MatchResult value) {
		o.currentMatch = value;
		return value;
	}

	static int setSearchStart(ConfirmReplaceDialog o, int value) {
		o.searchStart = value;
		return value;
	}

	static int setSearchEnd(ConfirmReplaceDialog o, int value) {
		o.searchEnd = value;
		return value;
	}

	static int incrementReplaceCount(ConfirmReplaceDialog o) {
		return ++o.replaceCount;
	}

	static void dismissDialog(ConfirmReplaceDialog o) {
		o.finishReplacing();
	}

	static boolean replaceAndFindNext(ConfirmReplaceDialog o, boolean isReplace) {
		return o.replaceAndFindNext(isReplace);
	}

	class YesAction extends AbstractAction {
		private final ConfirmReplaceDialog dialog;

		public void actionPerformed(ActionEvent e) {
			// Replaces the hit and moves to the next one; closes when nothing is left or in
			// single-match mode.
			if (false == replaceAndFindNext(true)) {
				dismissDialog(dialog);
			}
		}

		YesAction() {
			this.dialog = ConfirmReplaceDialog.this;
		}
	}

	class NoAction extends AbstractAction {
		private final ConfirmReplaceDialog dialog;

		public void actionPerformed(ActionEvent e) {
			// Skips the hit without changing the editor.
			if (false == replaceAndFindNext(false)) {
				dismissDialog(dialog);
			}
		}

		NoAction() {
			this.dialog = ConfirmReplaceDialog.this;
		}
	}

	class AllAction extends AbstractAction {
		private final ConfirmReplaceDialog dialog;

		public void actionPerformed(ActionEvent e) {
			dialog.setVisible(false);
			int caretPosition;
			// Forward: the editor offset of the current hit's start. Backward: the end of the
			// current hit, which is not shifted by earlier edits that lie after it.
			if (getSearchOptions(dialog).isForwardSearch()) {
				caretPosition =
					getCurrentMatch(dialog).getStartIndex()
						+ getOffsetDelta(dialog);
			} else {
				caretPosition =
					getCurrentMatch(dialog).getStartIndex()
						+ getCurrentMatch(dialog).getLength();
			}

			// First, copy text that we are playing with into a local buffer
			StringBuffer sb = new StringBuffer();
			int searchPos = 0;
			int searchLength = 0;
			int delta = 0;
			// Forward copies text from the current hit to the end, a region the editor has shifted
			// only by offsetDelta. Backward copies text from 0 through the end of the current hit,
			// which the editor still holds unchanged.
			if (getSearchOptions(dialog).isForwardSearch()) {
				searchPos = getCurrentMatch(dialog).getStartIndex();
				searchLength = getText(dialog).length - searchPos;
			} else {
				searchLength =
					getCurrentMatch(dialog).getStartIndex()
						+ getCurrentMatch(dialog).getLength();
			}
			sb.append(getText(dialog), searchPos, searchLength);

			// Marker for where we start looking for the text to replace
			int startReplaceMarker = 0;
			int startReplacePos = 0;
			if (getSearchOptions(dialog).isForwardSearch()) {
				startReplaceMarker = 0;
			} else {
				startReplaceMarker = caretPosition;
			}

			while (getCurrentMatch(dialog) != RegularExpression.NO_MATCH) {
				if (getSearchOptions(dialog).isForwardSearch()) {
					// A buffer index: the hit's offset in text, minus where the buffer starts,
					// plus growth from replacements already made in this loop.
					startReplacePos =
						delta
							+ getCurrentMatch(dialog).getStartIndex()
							- searchPos;
				} else {
					startReplacePos = getCurrentMatch(dialog).getStartIndex();
				}
				sb.replace(
					startReplacePos,
					startReplacePos + getCurrentMatch(dialog).getLength(),
					getReplaceText(dialog));
				incrementReplaceCount(dialog);

				if (getSearchOptions(dialog).isForwardSearch()) {
					// Marker ends after the last replacement when searching forward, or starts at
					// it when searching backward; the editor is edited only up to or from that
					// point.
					startReplaceMarker = startReplacePos + getReplaceText(dialog).length();
					setSearchStart(dialog, getCurrentMatch(dialog).getStartIndex()
																	+ getCurrentMatch(dialog).getLength()
					);
				} else {
					startReplaceMarker = startReplacePos;
					setSearchEnd(dialog, getCurrentMatch(dialog).getStartIndex());
				}

				delta += (-getCurrentMatch(dialog).getLength()) + getReplaceText(dialog).length();

				setCurrentMatch(dialog,
					SearchManager.search(
						getText(dialog),
						getSearchOptions(dialog),
						getSearchStart(dialog),
						getSearchEnd(dialog)));
			}
			if (getSearchOptions(dialog).isForwardSearch()) {
				getEditorPane(dialog).setCaretPosition(caretPosition);
				// startReplaceMarker - delta is the original length from the first hit to the end
				// of the last. For example, "a foo b foo c" with "foo"→"x" gives buffer "x b x c",
				// marker 5, delta -4, so editor 2..11 ("foo b foo") becomes "x b x".
				getEditorPane(dialog).moveCaretPosition(
					caretPosition
						+ startReplaceMarker
						- delta);
				getEditorPane(dialog).replaceSelection(
					sb.substring(0, startReplaceMarker));

			} else {
				// Selects from the lowest hit's start to the first hit's end, replaces it with the
				// rewritten buffer tail, then shifts the caret by the net size change.
				getEditorPane(dialog).setCaretPosition(startReplaceMarker);
				getEditorPane(dialog).moveCaretPosition(caretPosition);
				getEditorPane(dialog).replaceSelection(sb.substring(startReplaceMarker, sb.length()));
				caretPosition += delta;
			}
			sb = null;

			// Make the hit visible and caret go to right place.
			getEditorPane(dialog).gotoOffset(caretPosition);
			getEditorPane(dialog).setCaretPosition(caretPosition);
			// Closes and reports the count built up by incrementReplaceCount.
			dismissDialog(dialog);
		}

		AllAction() {
			this.dialog = ConfirmReplaceDialog.this;
		}
	}

	class DoneAction extends AbstractAction {
		private final ConfirmReplaceDialog dialog;

		public void actionPerformed(ActionEvent e) {
			// Stops immediately, keeping every replacement already made.
			dismissDialog(dialog);
		}

		DoneAction() {
			this.dialog = ConfirmReplaceDialog.this;
		}
	}

	public static void showConfirmReplaceDialog(
		EditorPane document,
		boolean multipleMatches,
		MatchResult currentMatch,
		char[] text,
		SearchOptions searchOptions,
		int searchStart,
		int searchEnd) {

		ConfirmReplaceDialog dialog =
			new ConfirmReplaceDialog(
				document,
				multipleMatches,
				currentMatch,
				text,
				searchOptions,
				searchStart,
				searchEnd);
		// getLocationOnScreen throws if the editor is not showing; any failure here falls back to
		// centering the dialog on the screen.
		try {
			Point screenLocation = document.getLocationOnScreen();
			Dimension size = dialog.getSize();
			Rectangle bounds =
				BrowserPropertyGroup.rectFromText(confirmPositionProperty.getValue());
			Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();

			// The saved position is used only if the dialog, at its packed size, fits fully on the
			// screen there.
			if (bounds.x < 0
				|| (bounds.x + size.getWidth() > screenSize.getWidth())
				|| bounds.y < 0
				|| (bounds.y + size.getHeight() > screenSize.getHeight())) {
				Rectangle r = document.getVisibleRect();
				document.getBounds();
				// Otherwise the dialog's right edge is aligned with the editor's visible width,
				// and its top is placed a third of the way down the visible area.
				dialog.setLocation(
					(int) screenLocation.getX() + r.width - size.width,
					(int) (screenLocation.getY() + r.y + r.height / 3));
			} else {
				dialog.setLocation(bounds.x, bounds.y);
			}
			// Runs after the location is final so that gotoOffset receives the rows the dialog
			// actually covers.
			dialog.updateVisibleLines();
			document.gotoOffset(
				currentMatch.getStartIndex(),
				false,
				11,
				dialog.firstVisibleLine,
				dialog.lastVisibleLine);
			// Selects the first hit so that the first Yes replaces it.
			document.moveCaretPosition(
				currentMatch.getStartIndex() + currentMatch.getLength());
		} catch (Exception ex) {
			dialog.centerOnScreen();
		}

		dialog.setVisible(true);
	}
}
