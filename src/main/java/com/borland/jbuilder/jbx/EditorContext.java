/*
 * Shows the BeanInfoModel's events in two side-by-side lists that share one ListModel, each drawn
 * by an EventListRenderer told which side it is on. A ListEditor on each list flips that side's
 * flag on an EventInfo. It does so on a click that starts and ends on one row, or on the space
 * key, and reports the change to the model with the matching EventInfo code. The two buttons open
 * the new-event and import-listener dialogs on the same model. initialize must be called first,
 * because beanInfoModel starts null.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

class EditorContext extends JPanel implements ActionListener {
	int selectedRow;
	private BeanInfoModel beanInfoModel;
	private JButton newEventButton = new JButton();
	private JButton importButton;
	private JList leftList;
	private JList rightList;
	private JLabel messageLabel;

	/**
	 * Both dialogs receive this panel and the shared model.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == newEventButton) {
			NewEventDialog ned = new NewEventDialog(this, beanInfoModel);
			ned.show();
		} else if (e.getSource() == importButton) {
			ImportListenerDialog ild =
				new ImportListenerDialog(this, beanInfoModel);
			ild.show();
		}
	}

	public void initialize(BeanInfoModel bim) {
		beanInfoModel = bim;
		ListModel lm = bim.getEventsModel();
		// Both lists show the same ListModel, so the same EventInfo objects appear on both sides;
		// only the renderer's flag and the ListEditor tell the sides apart.
		leftList.setModel(lm);
		rightList.setModel(lm);
	}

	public String getPageName() {
		return StringTable.getString(74);
	}

	private JComponent createListsPanel() {
		JPanel listsPanel = new JPanel(new GridLayout(1, 2));
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(leftList);
		leftList.setCellRenderer(new EventListRenderer(this, true));
		JPanel allListPanel = new JPanel();
		allListPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(174)));
		allListPanel.setLayout(new BorderLayout());
		allListPanel.add(scrollPane, BorderLayout.CENTER);

		scrollPane = new JScrollPane();
		scrollPane.getViewport().add(rightList);
		rightList.setCellRenderer(new EventListRenderer(this, false));
		JPanel activeListPanel = new JPanel();
		activeListPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(109)));
		activeListPanel.setLayout(new BorderLayout());
		activeListPanel.add(scrollPane, BorderLayout.CENTER);

		listsPanel.add(allListPanel);
		listsPanel.add(activeListPanel);

		// The editors attach their listeners in their constructors. Without pro support the
		// listeners are removed again, so clicks and the space key toggle nothing.
		ListEditor ale = new ListEditor(leftList);
		ListEditor rle = new ListEditor(rightList);

		if (!JBuilderInfo.isProEnabled()) {
			ale.setEnabled(false);
			rle.setEnabled(false);
		}

		return listsPanel;
	}

	private void buildLayout() throws Exception{
		ButtonStrip buttonStrip = new ButtonStrip(true, false);
		newEventButton.setText(StringTable.getString(40));
		importButton.setText(StringTable.getString(95));
		buttonStrip.add(newEventButton);
		buttonStrip.add(importButton);

		newEventButton.setEnabled(JBuilderInfo.isProEnabled());
		newEventButton.addActionListener(this);
		newEventButton.setDefaultCapable(false);

		importButton.setEnabled(JBuilderInfo.isProEnabled());
		importButton.addActionListener(this);
		importButton.setDefaultCapable(false);

		JComponent listsPanel = createListsPanel();

		setLayout(new GridBagLayout());
		add(buttonStrip, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(8, 8, 4, 8), 0, 0));
		add(listsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(4, 8, 4, 8), 0, 0));
		add(messageLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 8, 8, 8), 0, 0));
	}

	/**
	 * Components are created before buildLayout uses them; newEventButton is already built by its
	 * field initializer.
	 */
	public EditorContext() {
		importButton = new JButton();
		leftList = new JList();
		rightList = new JList();
		messageLabel = new JLabel();
		this.selectedRow = -1;
		try {
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns mouse presses and the space key into flag toggles on the EventInfo under the pointer
	 * or in the selection.
	 */
	public class ListEditor  implements MouseListener, KeyListener {

	    /**
	     * The list we're editing
	     */
	    JList list;

	    /**
	     * Row under the last press, or -1 after a toggle, so a later release alone cannot toggle
	     * anything.
	     */
	    int lastPressedIndex = -1;

	    public void mouseExited(MouseEvent evt) {
	    }

	    public void mouseEntered(MouseEvent evt) {
	    }

	    public void mouseClicked(MouseEvent evt) {
	    }

	    public void mouseReleased(MouseEvent evt) {
	        int index = list.locationToIndex(evt.getPoint());
	        // Toggles only if the release lands on the same row as the press: pressing and
	        // releasing on row 2 toggles, while releasing on row 3 does nothing. locationToIndex
	        // gives -1 only when the list has no rows.
	        if (index != -1 && index == lastPressedIndex) {
	            Object item = list.getModel().getElementAt(index);
	            if (item instanceof EventInfo) {
	                toggle((EventInfo) item);
	            }
	            lastPressedIndex = -1;
    	        list.repaint();
	        }
	    }

	    public void mousePressed(MouseEvent evt) {
	        lastPressedIndex = list.locationToIndex(evt.getPoint());
	    }

	    public void keyReleased(KeyEvent e) {}
	    public void keyPressed(KeyEvent e) {}

	    public void keyTyped(KeyEvent e) {
	        // Space acts on the selected row rather than the pointer; with nothing selected it
	        // returns without repainting.
	        if (e.getKeyChar() == ' ') {
	            int index = list.getSelectedIndex();
	            if (index == -1) {
    	            return;
	            }
	            Object item = list.getModel().getElementAt(index);
	            if (item instanceof EventInfo) {
    	            toggle((EventInfo) item);
	            }
	            lastPressedIndex = -1;
	            list.repaint();
	        }
	    }

	    private void toggle(EventInfo info) {
    	    // The list's identity picks the flag: leftList drives inFirst and rightList drives
    	    // inSecond. The flag is flipped first, so the ON or OFF code sent to eventChange
    	    // matches its new value.
    	    if (list == leftList) {
        	    info.inFirst = !info.inFirst;
        	    beanInfoModel.eventChange(info, (info.inFirst
            	    ? EventInfo.CHANGE_FIRST_ON
            	    : EventInfo.CHANGE_FIRST_OFF));
            } else if (list == rightList) {
        	    info.inSecond = !info.inSecond;
        	    beanInfoModel.eventChange(info, (info.inSecond
            	    ? EventInfo.CHANGE_SECOND_ON
            	    : EventInfo.CHANGE_SECOND_OFF));
            }
	    }

	    ListEditor(JList list) {
	        this.list = list;
	        list.addKeyListener(this);
	        list.addMouseListener(this);
	    }

	    /**
	     * Only disabling has an effect, detaching both listeners; passing true does not reattach
	     * them.
	     */
	    public void setEnabled(boolean enabled) {
	        if (!enabled) {
	            list.removeKeyListener(this);
	            list.removeMouseListener(this);
            }
	    }

	}

}
