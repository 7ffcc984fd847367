/*
 * Shows code templates in an undecorated window placed just below an anchor rectangle, flipped
 * above it or shifted sideways to stay on the screen. The constructor stores the controller and
 * template set, then jbInit builds the list inside a scroll pane and a bordered panel and hooks
 * the controller to the list's key and mouse events. Key events from the editor reach the list
 * through captureKeyEvent. setSelectedIndex can park a position without showing a selection, which
 * the next navigation key restores. The static focusable flag decides whether the window and list
 * take keyboard focus.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ui.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Special-purpose popup to house the template list.
 */
public class TemplatePopup extends JWindow {

	/**
	 * With 8 visible rows, this divisor keeps 2 rows above and 5 rows below a target row in view.
	 */
	private static final int scrollDivisor = 3;
	private static final int focusTimerDelay = 1;
	private TemplateRenderer renderer;
	/**
	 * Static, so the value set by the most recent construction applies to every popup and every
	 * TemplateList.
	 */
	private static boolean focusable;
	private int leftInset;
	private JList list;
	private TemplateSet templates;
	private PopupController controller;
	private Rectangle anchorBounds;

	//*******************************************************************getList

	static JList getList(TemplatePopup v) {
		return v.list;
	}

	//*********************************************************isFocusableEnabled

	static boolean isFocusableEnabled() {
		return focusable;
	}

	//******************************************************************show

	public void show(Rectangle anchorBounds) {
		setLocation(computePosition(anchorBounds));
		this.anchorBounds = anchorBounds;
		setVisible(true);

		// Focus requests are spread over three ticks of a repeating 1 ms timer: the window asks
		// for focus first, then the list, and the third tick stops the timer.
		if (focusable) {
			Timer timer = new Timer(focusTimerDelay, new ActionListener() {
				private final TemplatePopup popup;
				private int actionCount;

				{
					popup = TemplatePopup.this;
					actionCount = 0;
				}

				public void actionPerformed(ActionEvent e) {
					actionCount++;

					switch (actionCount) {
					case 1:
						popup.requestFocus();
						break;

					case 2:
						getList(popup).requestFocus();
						break;

					case 3:
						((Timer) e.getSource()).stop();
						break;
					}
				}
			});

			timer.setRepeats(true);
			timer.start();
		}
	}

	//***********************************************************getModel
	public ListModel getModel() {
		return list.getModel();
	}

	//******************************************************************getElementAt

	public CodeTemplate getElementAt(int index) {
		return (CodeTemplate) list.getModel().getElementAt(index);
	}

	//******************************************************************getSelectedItem

	public CodeTemplate getSelectedItem() {
		return (CodeTemplate) list.getSelectedValue();
	}

	//***************************************************************getSelectedIndex

	/**
	 * Return the selected index
	 */
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	//**********************************************************ensureRowVisible

	// scrolls so that some rows above and below the row are visible too
	private static void ensureRowVisible(JList list, int row) {
		// Example with 8 visible rows, row 10 and 12 items: lower = 10 - 8/3 = 8 and upper =
		// min(10 + 16/3, 11) = 11, so rows 8 to 11 are brought into view. Row 10 is ensured last,
		// so it stays visible even when lower and upper cannot both fit.
		int lower = Math.max(row - list.getVisibleRowCount() / scrollDivisor, 0);
		int upper = Math.min(row + ((scrollDivisor - 1) * list.getVisibleRowCount()) / scrollDivisor, list.getModel().getSize() - 1);

		list.ensureIndexIsVisible(lower);
		list.ensureIndexIsVisible(upper);
		list.ensureIndexIsVisible(row);
	}

	//***********************************************************setSelectedIndex

	public void setSelectedIndex(int index) {
		// A negative index is read in binary search's form, -(insertion point) - 1, so -4 means
		// row 3; a position past the end is clamped to the last row.
		if (index < 0) {
			index = -index - 1;

			if (index < 0) {
				index = 0;
			} else if (index >= list.getModel().getSize()) {
				index = list.getModel().getSize() - 1;
			}

			ensureRowVisible(list, index);

			// set the selection to the row and then clear it
			list.setSelectedIndex(index);
			list.getSelectionModel().clearSelection();

			if (list instanceof TemplateList) {
				((TemplateList) list).setCurrentIndex(index);
			}      // but save the intended position
		} else {
			ensureRowVisible(list, index);
			list.setSelectedIndex(index);

			if (list instanceof TemplateList) {
				((TemplateList) list).setCurrentIndex(index);
			}
		}
	}

	//***********************************************************setListModel

	public void setListModel(ListModel modelListModel) {
		list.setModel(modelListModel);
	}

	//******************************************************************setHostFont

	protected Font hostFont = new Font("Dialog", Font.PLAIN, 12);

	public void setHostFont(Font f) {
		// The font is only stored here; refreshAppearance is what applies hostFont to the
		// renderer.
		if (!f.equals(hostFont)) {
			hostFont = f;
		}
	}

	//******************************************************************dismiss

	void dismiss() {
		// Removing the controller's listeners before dispose stops the list from forwarding events
		// to it after the popup is gone.
		list.removeKeyListener(controller);
		list.removeMouseListener(controller);
		dispose();
	}

	//******************************************************************computePosition

	protected Point computePosition(Rectangle rect) {
		// The popup starts at the anchor's bottom-left and shows at most 8 rows. pack runs first
		// so getSize reports the real size before the screen checks.
		Point position = new Point(rect.x, rect.y + rect.height);
		list.setVisibleRowCount(Math.min(8, list.getModel().getSize()));
		this.pack();  // Figure out the size

		Dimension d = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Re-position, if necessary
		if (position.y + d.height > screenSize.getHeight()) {
			position.y = rect.y - d.height;
		}

		// The position shifts left by the border's left inset, then x is clamped between 0 and the
		// point where the popup's right edge meets the screen edge.
		position.x -= leftInset;

		if (position.x < 0) {
			position.x = 0;
		} else if (position.x + d.width > screenSize.getWidth()) {
			position.x = (int) (screenSize.getWidth() - d.width);
		}

		return position;
	}

	//******************************************************************captureKeyEvent

	public boolean captureKeyEvent(KeyEvent e) {
		// Only keys bound to a list action are consumed; any other key returns false and stays
		// with the caller.
		KeyStroke stroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
		ActionListener action = list.getActionForKeyStroke(stroke);

		if (action != null) {
			e.consume();

			// After a negative setSelectedIndex has cleared the selection, the first such key only
			// restores the selection at the saved current index and does not run its action.
			if ((list.getSelectedIndex() == -1) && (list instanceof TemplateList) && (action != null)) {
				list.setSelectedIndex(((TemplateList) list).getCurrentIndex());
			} else {
				action.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, ""));
			}

			return true;
		}

		return false;
	}

	//******************************************************************refreshAppearance

	private void refreshAppearance() {
		renderer.setFont(hostFont);
		// Tooltip colours are used, with foreground and background swapped for the selected row.
		list.setForeground(UIManager.getColor("ToolTip.foreground"));
		list.setBackground(UIManager.getColor("ToolTip.background"));
		list.setSelectionForeground(UIManager.getColor("ToolTip.background"));
		list.setSelectionBackground(UIManager.getColor("ToolTip.foreground"));
		// The popup is repositioned only while visible, since anchorBounds is set by show.
		if (isVisible()) {
			setLocation(computePosition(anchorBounds));
		}
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	//**************************************************************jbInit

	protected void jbInit() throws Exception {
		JPanel outer;
		Border outerBorder;
		// The scroll pane and the outer panel refuse focus, so inside the window focus can only go
		// to the list.
		JScrollPane scrollPane = new JScrollPane() {
			public boolean isFocusable() {
				return false;
			}

			public boolean isFocusTraversable() {
				return false;
			}

		};

		// Create the list
		list = new TemplateList();
		list.setFixedCellWidth(400);
		renderer = new TemplateRenderer(list, templates);
		renderer.setFont(hostFont);
		list.setCellRenderer(renderer);

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		outerBorder = UIManager.getBorder("ToolTip.border");
		outer = new JPanel() {
			public boolean isFocusable() {
				return false;
			}

			public boolean isFocusTraversable() {
				return false;
			}

		};

		BorderLayout borderLayout = new BorderLayout();
		outer.setBorder(outerBorder);
		outer.setLayout(borderLayout);
		outer.add(scrollPane, BorderLayout.CENTER);

		outer.setBorder(outerBorder);

		BorderLayout borderLayoutOuter = new BorderLayout();
		this.getContentPane().setLayout(borderLayoutOuter);
		this.getContentPane().add(outer, BorderLayout.CENTER);

		// Stored for the left shift in computePosition.
		leftInset = outerBorder.getBorderInsets(list).left;
		scrollPane.getViewport().add(list, null);

		// The constructor sets controller and templates before calling jbInit, because both are
		// used here.
		list.addKeyListener(controller);
		list.addMouseListener(controller);

		refreshAppearance();

		this.pack();
	}

	//**********************************************************isFocusable

	public boolean isFocusable() {
		return focusable;
	}

	//**********************************************************constructor

	public TemplatePopup(EditorPane editorPane, PopupController controller, TemplateSet templates) {
		super(JOptionPane.getFrameForComponent(editorPane));

		Util.setFocusableWindowState(this, false);

		try {
			this.controller = controller;
			this.templates = templates;

			// The editor's font replaces the default before jbInit, so the renderer starts with
			// it.
			hostFont = editorPane.getFont();
			jbInit();

			String osName = System.getProperty("os.name");
			// Focus is enabled only when the os.name property contains "Linux"; a missing property
			// or any other system leaves it off.
			if ((osName != null) && (osName.indexOf("Linux") != -1)) {
				focusable = true;
			}  // enable focus only if running on Linux
            else {
				focusable = false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	//******************************************************************EMBEDDED CLASSES
	public static class TemplateList extends JList {
		/**
		 * Holds the intended row while the visible selection is cleared; it stays -1 until
		 * setCurrentIndex is called.
		 */
		private int currentIndex = -1;

		public boolean isFocusable() {
			return isFocusableEnabled();
		}

		public boolean isFocusTraversable() {
			return isFocusableEnabled();
		}

		/**
		 * Gets the current index.
		 */
		public int getCurrentIndex() {
			return currentIndex;
		}

		/**
		 * Sets the current index.
		 */
		public void setCurrentIndex(int i) {
			currentIndex = i;
		}

		//************************************************************getScrollableTracksViewportWidth
		public boolean getScrollableTracksViewportWidth() {
			// Returning true makes the list as wide as the viewport, so no horizontal scrolling
			// appears.
			return true;
		}

		protected void fixSolarisKeyboardActions() {
			// Binds the keypad up and down keys to the list's up and down actions.
			registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0)), KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), JComponent.WHEN_FOCUSED);
			registerKeyboardAction(getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)), KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), JComponent.WHEN_FOCUSED);
		}

		public TemplateList() {
			super();
			fixSolarisKeyboardActions();
		}
	}

}
