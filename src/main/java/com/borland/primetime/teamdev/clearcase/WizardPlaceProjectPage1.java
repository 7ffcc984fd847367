/*
 * Collects what is needed to place the active project in a new VOB: a parent directory for the VOB
 * tag, a storage directory, an existing view, a password and a comment. The constructor builds the
 * components, then initialize fills the combo boxes from the VOB and view lists of
 * CCaseOperations, lays them out and attaches listeners that keep the wizard's Next button and the
 * page's enabled state in step with the input. When the wizard moves on, checkPage vetoes empty or
 * already existing paths with an error dialog. Only when both paths pass does it hand all five
 * values to the shared WizardPlaceProject through setValues.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class WizardPlaceProjectPage1 extends BasicWizardPage {

	/**
	 * Wizard that owns this page; checkPage stores the accepted values in it.
	 */
	private WizardPlaceProject project;

	JPanel panel;
	JScrollPane scrollPane;
	JTextArea commentArea;
	JLabel commentLabel;
	JPasswordField passwordField;
	JLabel passwordLabel;
	JComboBox viewBox;
	JLabel viewLabel;
	JComboBox vobPathBox;
	JLabel vobPathLabel;
	JComboBox pathBox;
	JLabel pathLabel;
	/**
	 * Placeholder comment text, read once from the messages. Both the caret listeners and
	 * activated treat the page as unfinished while the comment area holds exactly this text.
	 */
	private static final String DEFAULT_TEXT;
	
	/**
	 * Static accessors that let the anonymous listeners below reach the private members.
	 */
	static String getDefaultText() {
		return DEFAULT_TEXT;
	}

	static boolean isPageComplete(WizardPlaceProjectPage1 page) {
		return page.isInputValid();
	}

	static void setPageComplete(WizardPlaceProjectPage1 page, boolean complete) {
		page.updateNextButton(complete);
	}

	static {
		DEFAULT_TEXT = ClearCaseMessages.getMessage(102);
	}

	/**
	 * All components are created before initialize runs, because initialize configures and lays
	 * out every one of them. An exception from initialize is only printed, so the page can come up
	 * partly set up.
	 */
	public WizardPlaceProjectPage1(WizardPlaceProject project) {
		pathLabel = new JLabel();
		pathBox = new JComboBox();
		vobPathLabel = new JLabel();
		vobPathBox = new JComboBox();
		viewLabel = new JLabel();
		viewBox = new JComboBox();
		passwordLabel = new JLabel();
		passwordField = new JPasswordField();
		commentLabel = new JLabel();
		commentArea = new JTextArea();
		scrollPane = new JScrollPane();
		panel = new JPanel();
		this.project = project;
		try {
			initialize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Linear scan comparing each item's toString with the new text, so each distinct string
	 * appears once: two VOB tags under the same parent directory add that parent once.
	 */
	private void addItemIfAbsent(JComboBox box, String item) {
		int count = box.getItemCount();
		for (int i = 0; i < count; i++) {
			if (box.getItemAt(i).toString().equals(item))
				return;
		}

		box.addItem(item);
	}

	private void updateNextButton(boolean enabled) {
		wizardHost.setNextEnabled(enabled);
	}

	/**
	 * Both editable boxes must hold text naming paths that do not yet exist, and the comment must
	 * differ from the placeholder. An empty path returns false before any File is built. The
	 * password is not looked at here.
	 */
	private boolean isInputValid() {
		String pathText = getComboText(pathBox);
		if (pathText.equals(""))
			return false;
		File pathFile = new File(pathText);
		String vobPathText = getComboText(vobPathBox);
		if (vobPathText.equals(""))
			return false;
		File vobPathFile = new File(vobPathText);
		boolean validComment = !commentArea.getText().equals(DEFAULT_TEXT);
		return !pathFile.exists() && !vobPathFile.exists() && validComment;
	}

	private void initialize() throws Exception {
		setLargeIcon(WizardPlaceProject.largeIcon);
		setPageTitle(ClearCaseMessages.getMessage(52));
		setInstructions((new StringBuffer(String.valueOf(String.valueOf(ClearCaseMessages.getMessage(85))))).append(String.valueOf(String.valueOf(ClearCaseMessages.getMessage(86)))).toString());
		pathLabel.setText(ClearCaseMessages.getMessage(136));
		pathBox.setEditable(true);
		vobPathLabel.setText(ClearCaseMessages.getMessage(124));
		viewLabel.setText(ClearCaseMessages.getMessage(144));
		vobPathBox.setEditable(true);
		// The view box is not editable, so getComboText reads its selected item rather than typed
		// text.
		viewBox.setEditable(false);
		com.borland.primetime.teamdev.clearcase.CCaseOperations.CCStorageElement vobs[] = CCaseOperations.getVobList();
		com.borland.primetime.teamdev.clearcase.CCaseOperations.CCStorageElement views[] = CCaseOperations.getViewList();
		int nvobs = vobs.length;
		for (int i = 0; i < nvobs; i++) {
			// Offers the parent of each VOB tag and of each storage location; a tag /vobs/a puts
			// /vobs in the path box.
			addItemIfAbsent(pathBox, (new File(vobs[i].name)).getParent());
			addItemIfAbsent(vobPathBox, (new File(vobs[i].location)).getParent());
		}

		int nviews = views.length;
		for (int i = 0; i < nviews; i++)
			addItemIfAbsent(viewBox, views[i].name);

		passwordLabel.setText(ClearCaseMessages.getMessage(60));
		commentLabel.setText(ClearCaseMessages.getMessage(99));
		// Selecting the placeholder lets the first keystroke replace it.
		commentArea.setText(DEFAULT_TEXT);
		commentArea.selectAll();
		scrollPane.getViewport().add(commentArea);
		// Labels sit in rows 0, 2 and 4 with their fields one row below, each field three columns
		// wide with a left pair at column 0 and a right pair at column 4. All are anchored WEST;
		// fields fill horizontally, and the comment area spans eight columns and fills both ways.
		Insets allIns = new Insets(2, 2, 2, 2);
		panel.setLayout(new GridBagLayout());
		panel.add(pathLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, allIns, 0, 0));
		panel.add(pathBox, new GridBagConstraints(0, 1, 3, 1, 1.0D, 0.0D, 17, 2, allIns, 0, 0));
		panel.add(vobPathLabel, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, 17, 0, allIns, 0, 0));
		panel.add(vobPathBox, new GridBagConstraints(4, 1, 3, 1, 1.0D, 0.0D, 17, 2, allIns, 0, 0));
		panel.add(viewLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, allIns, 0, 0));
		panel.add(viewBox, new GridBagConstraints(0, 3, 3, 1, 1.0D, 0.0D, 17, 2, allIns, 0, 0));
		panel.add(passwordLabel, new GridBagConstraints(4, 2, 1, 1, 0.0D, 0.0D, 17, 0, allIns, 0, 0));
		panel.add(passwordField, new GridBagConstraints(4, 3, 3, 1, 1.0D, 0.0D, 17, 2, allIns, 0, 0));
		panel.add(commentLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, allIns, 0, 0));
		panel.add(scrollPane, new GridBagConstraints(0, 5, 8, 3, 1.0D, 1.0D, 17, 1, allIns, 0, 0));
		setLayout(new BorderLayout());
		add(panel, "Center");
		// A click on the untouched placeholder selects it all again. The text is trimmed before it
		// is compared.
		commentArea.addMouseListener(new MouseAdapter() {

			final WizardPlaceProjectPage1 page;

			{
				page = WizardPlaceProjectPage1.this;
			}

			public void mouseClicked(MouseEvent e) {
				if (page.commentArea.getText().trim().equals(getDefaultText()))
					page.commentArea.selectAll();
			}
		});
		// The comment and password listeners apply the same test: Next is enabled only when the
		// password is non-empty and the comment is not the placeholder. The path boxes do not take
		// part.
		commentArea.addCaretListener(new CaretListener() {

			final WizardPlaceProjectPage1 page;

			{
				page = WizardPlaceProjectPage1.this;
			}

			public void caretUpdate(CaretEvent e) {
				setPageComplete(page, !(new String(page.passwordField.getPassword())).equals("") && !page.commentArea.getText().equals(getDefaultText()));
			}
		});
		passwordField.addCaretListener(new CaretListener() {

			final WizardPlaceProjectPage1 page;

			{
				page = WizardPlaceProjectPage1.this;
			}

			public void caretUpdate(CaretEvent e) {
				setPageComplete(page, !(new String(page.passwordField.getPassword())).equals("") && !page.commentArea.getText().equals(getDefaultText()));
			}
		});
		// Enables or disables the page component itself from isInputValid whenever a path box
		// fires an action.
		pathBox.addActionListener(new ActionListener() {

			final WizardPlaceProjectPage1 page;

			{
				page = WizardPlaceProjectPage1.this;
			}

			public void actionPerformed(ActionEvent e) {
				page.setEnabled(isPageComplete(page));
			}
		});
		vobPathBox.addActionListener(new ActionListener() {

			final WizardPlaceProjectPage1 page;

			{
				page = WizardPlaceProjectPage1.this;
			}

			public void actionPerformed(ActionEvent e) {
				page.setEnabled(isPageComplete(page));
			}
		});
	}

	/**
	 * Checks run in a fixed order: path empty, path exists, storage path empty, storage path
	 * exists. The first failure shows its message and throws VetoException, so nothing is stored.
	 * The comment is not checked against the placeholder here.
	 */
	public void checkPage() throws VetoException {
		String pathText = getComboText(pathBox);
		if (pathText.equals("")) {
			JOptionPane.showMessageDialog(this, ClearCaseMessages.getMessage(145), ClearCaseMessages.getMessage(106), JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}
		File pathFile = new File(pathText);
		if (pathFile.exists()) {
			JOptionPane.showMessageDialog(this, ClearCaseMessages.getMessage(146), ClearCaseMessages.getMessage(106), JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}
		String vobPathText = getComboText(vobPathBox);
		if (vobPathText.equals("")) {
			JOptionPane.showMessageDialog(this, ClearCaseMessages.getMessage(133), ClearCaseMessages.getMessage(106), JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}
		File vobPathFile = new File(vobPathText);
		if (vobPathFile.exists()) {
			JOptionPane.showMessageDialog(this, ClearCaseMessages.getMessage(134), ClearCaseMessages.getMessage(106), JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		} else {
			project.setValues(getComboText(pathBox), getComboText(vobPathBox), new String(passwordField.getPassword()), commentArea.getText(), getComboText(viewBox));
			return;
		}
	}

	/**
	 * For an editable box this reads the editor's item, so typed text counts even before it is
	 * committed. For the view box it reads the selection, which is null when no view is selected.
	 */
	private String getComboText(JComboBox box) {
		if (box.isEditable())
			return (String)box.getEditor().getItem();
		else
			return (String)box.getSelectedItem();
	}

	/**
	 * On entry, Next depends on the comment alone; the password is only looked at once a caret
	 * moves.
	 */
	public void activated(WizardHost host) {
		super.activated(host);
		updateNextButton(!commentArea.getText().equals(DEFAULT_TEXT));
	}

	public void deactivated() {
		super.deactivated();
	}
}
