/*
 * Wizard page that collects a name, a web context, a jar, a main class and a homepage flag for a
 * shared WebStartState. The two browse buttons write their choice (a jar from a chooser rooted at
 * the selected context, or a class from the jar's project) straight into the state, then
 * loadFromState shows it again and refreshes the Next and Finish buttons. While the page is
 * active, a document listener on the name field keeps those buttons in step with typing. On
 * leaving, checkPage requires a complete page and passes overwrite checks for the generated .jnlp
 * and .html files before committing the fields to the state, and otherwise vetoes.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.jbuilder.wizard.webapp.WebAppComboBox;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WebStartWizardPage1 extends BasicWizardPage
implements DocumentListener{
	/**
	 * Caches the Class object the static initializer uses to locate the large icon; it is filled
	 * lazily through classForName.
	 */
	static Class pageClass;
	/**
	 * Large wizard icon, loaded once by the static block at the end of the class and set on the
	 * page in initialize.
	 */
	public static final Icon ICON_WEBSTARTWIZARD; 
	
	GridBagLayout gridBagLayout = new GridBagLayout();
	JLabel nameLabel = new JLabel();
	NarrowTextField nameField = new NarrowTextField();
	JLabel contextLabel = new JLabel();
	JCheckBox homepageCheckBox = new JCheckBox();
	JPanel fillerPanel = new JPanel();
	WebAppComboBox contextComboBox = new WebAppComboBox();
	ButtonGroup buttonGroup = new ButtonGroup();
	JButton mainClassButton = new JButton();
	JButton jarButton = new JButton();
	JLabel mainClassLabel = new JLabel();
	JLabel jarLabel = new JLabel();
	NarrowTextField jarNameField = new NarrowTextField();
	NarrowTextField mainClassField = new NarrowTextField();
	
	/**
	 * Shared wizard state. The browse actions write the jar and main class into it at once, while
	 * saveToState commits the name, context, main class and homepage flag only when the page is
	 * left.
	 */
	private WebStartState state;
	
	/**
	 * The page is still built if initialize throws, because the exception is only printed;
	 * contexts are loaded into the combo box after the controls are laid out.
	 */
	public WebStartWizardPage1(WebStartState state) {
		this.state = state;
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		contextComboBox.loadContexts(state.getProject());
	}
	
	//Loads a class by name, failing with NoClassDefFoundError
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// Converting the checked ClassNotFoundException into an Error lets the static
			// initializer call this without a try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	//Displays a UrlChooser for jar files and returns the chosen Url
	private Url chooseJarUrl() {
		// The cast assumes the combo box holds ContextDescriptor items and has one selected; the
		// chooser opens in that context's root directory.
		ContextDescriptor contextDescriptor = (ContextDescriptor)contextComboBox.getSelectedItem();
		UrlChooser urlChooser = new UrlChooser(this, contextDescriptor.getRootDir());
		urlChooser.setMultiSelectionEnabled(false);
		urlChooser.addUrlFilter(new UrlFilter() {
			public String getDescription() {
				return WebStartStrings.getString(24);
			}
			public boolean accept(Url url) {
				// The extension is matched case-insensitively, so both app.jar and APP.JAR are
				// offered.
				return url.getFileExtension().equalsIgnoreCase("jar");
			}
		});
		urlChooser.setTitle(WebStartStrings.getString(8));
		urlChooser.setVisible(true);
		urlChooser.dispose();
		// The Url is read after the modal dialog has closed and been disposed; browseJar treats
		// null as no choice.
		return urlChooser.getUrl();
	}
	
	/**
	 * Stores a chosen jar in the state at once and refreshes the display fields; a null result
	 * leaves the state and fields untouched.
	 */
	void browseJar(ActionEvent e) {
		Url jarUrl = chooseJarUrl();
		if(jarUrl != null) {
			state.setJarUrl(jarUrl);
			loadFromState();
		}
	}
	
	/**
	 * Picks the main class from the classes of the state's jar project. A jar must be chosen
	 * first; otherwise an information message is shown and nothing changes.
	 */
	void browseMainClass(ActionEvent e){
		if(state.getJarUrl()==null) {
		JOptionPane.showMessageDialog(this, WebStartStrings.getString(7), WebStartStrings.getString(6), JOptionPane.INFORMATION_MESSAGE);
		return;
		}
	
		PackageBrowserTree classTree = new PackageBrowserTree(state.getJarProject());
		String mainClass=PackageBrowserDialog.showClassBrowserDialog(getWizardHost().getDialogParent(), WebStartStrings.getString(39), classTree);
			
		// A null or empty result from the class browser leaves the current main class in place.
		if (mainClass != null && mainClass.length() > 0) {
			state.setMainClass(mainClass);
			loadFromState();
		}
	}
	
	/**
	 * Sets the title, instructions and icon, wires the two browse buttons, and lays the controls
	 * out in a grid: column 0 holds the labels, column 1 the fields and the combo box, and column
	 * 2 the browse buttons.
	 */
	private void initialize() throws Exception{
		setPageTitle(WebStartStrings.getString(18));
		//Sets the instruction text shown for this page
		setInstructions(WebStartStrings.getString(36) + WebStartStrings.getString(37) + WebStartStrings.getString(38));
		
		setLargeIcon(ICON_WEBSTARTWIZARD);
		(nameLabel).setDisplayedMnemonic((WebStartStrings.getString(5)).charAt(0));
		nameLabel.setLabelFor(nameField);
		nameLabel.setText(WebStartStrings.getString(30));
		setLayout(gridBagLayout);
		contextLabel.setDisplayedMnemonic(WebStartStrings.getString(48).charAt(0));
		contextLabel.setText(WebStartStrings.getString(47));
		homepageCheckBox.setMnemonic(WebStartStrings.getString(23).charAt(0));
		homepageCheckBox.setText(WebStartStrings.getString(22));
		nameField.setToolTipText(WebStartStrings.getString(32));
		mainClassButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
		mainClassButton.addActionListener(new ActionListener() {
		// The instance initializer below sets this reference to the enclosing page, and clicks are
		// forwarded to browseMainClass.
		private final WebStartWizardPage1 page;
		public void actionPerformed(ActionEvent e) {
		page.browseMainClass(e);
		}
		{
		page = WebStartWizardPage1.this;
		}
		});
		jarButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
		jarButton.addActionListener(new ActionListener() {
		// Same pattern as the main class button, forwarding clicks to browseJar.
		private final WebStartWizardPage1 page;
		public void actionPerformed(ActionEvent e) {
		page.browseJar(e);
		}
		{
		page = WebStartWizardPage1.this;
		}
		});
		mainClassLabel.setDisplayedMnemonic((WebStartStrings.getString(29)).charAt(0));
		// The label's mnemonic moves focus to the browse button, because the read-only field
		// beside it cannot be typed into.
		mainClassLabel.setLabelFor(mainClassButton);
		mainClassLabel.setText(WebStartStrings.getString(28));
		// The main class and jar fields are read-only, so only the browse buttons, through
		// loadFromState, change them.
		mainClassField.setEditable(false);
		jarLabel.setDisplayedMnemonic((WebStartStrings.getString(26)).charAt(0));
		jarLabel.setLabelFor(jarButton);
		jarLabel.setText(WebStartStrings.getString(25));
		jarNameField.setEditable(false);
	
		// Anchor 17 is WEST and 10 is CENTER; fill 2 is HORIZONTAL and 1 is BOTH. Only the text
		// fields and the filler take extra width.
		add(nameLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 4, 4), 0, 0));
		add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 4, 4, 4), 0, 0));
		add(contextLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
		add(contextComboBox, new GridBagConstraints(1, 1, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
		add(jarLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
		add(jarNameField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
		add(jarButton, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(4, 4, 4, 4), 0, 0));
		add(mainClassLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 4, 4), 0, 0));
		add(mainClassField, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
		add(mainClassButton, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(4, 4, 4, 4), 0, 0));
		// Row 4 holds nothing; the check box spans four columns across the full width.
		add(homepageCheckBox, new GridBagConstraints(0, 5, 4, 1, 1.0D, 0.0D, 17, 2, new Insets(4, 0, 4, 4), 0, 0));
		// The filler is the only component with vertical weight, so it takes all spare height and
		// keeps the controls at the top.
		add(fillerPanel, new GridBagConstraints(0, 6, 4, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Returns true without prompting when the trimmed name equals the committed name and the
	 * selected context is the same object as the committed one, compared by reference. Otherwise
	 * it asks OverWriteCheck about the .jnlp file and, if a homepage is wanted, the .html file,
	 * and returns false as soon as one check refuses.
	 */
	private boolean checkOverwrite() {
		if(!nameField.getText().trim().equals(state.getName()) || contextComboBox.getSelectedItem() != state.getContext())		{
		//got here if haven't committed the name and/or context yet so check for overwrite of jnlp
		Url urlJNLP = state.toUrl((ContextDescriptor)contextComboBox.getSelectedItem(), nameField.getText().trim(), ".jnlp");
		if(!OverWriteCheck.check(getWizardHost(), urlJNLP))
		return false;
		//if there is a html page,check that too
		if(homepageCheckBox.isSelected()) {
		Url urlHTML = state.toUrl((ContextDescriptor)contextComboBox.getSelectedItem(), nameField.getText().trim(), ".html");
		if(!OverWriteCheck.check(getWizardHost(), urlHTML))
		return false;
		}
		}
		return true;
	}
	
	/**
	 * Example: "  demo " trims to "demo" and passes, "my app" fails on the space, and an all-blank
	 * field fails on length. Only the space character is rejected, not other whitespace.
	 */
	private boolean isNameValid() {
		//can not contain spaces
		String name = nameField.getText().trim();
		return name.length() > 0 && name.indexOf(' ') == -1;
	}

	/**
	 * Besides a valid name, the jar and main class fields must be non-empty, and they are filled
	 * only from the state.
	 */
	private boolean isPageComplete() {
		return isNameValid() && jarNameField.getText().length() > 0 && mainClassField.getText().length() > 0;
	}

	/**
	 * The jar Url is not written here because browseJar already stored it; the name is saved
	 * trimmed, matching the comparison in checkOverwrite.
	 */
	private void saveToState() {
		state.setName(nameField.getText().trim());
		state.setContext((ContextDescriptor)contextComboBox.getSelectedItem());
		state.setMainClass(mainClassField.getText());
		state.setGenerateHomepage(homepageCheckBox.isSelected());
	}

	/**
	 * Copies the jar name, main class and homepage flag from the state into the controls, then
	 * sets the host's step count to 3 for an applet and 2 otherwise before refreshing the buttons.
	 */
	private void loadFromState() {
		jarNameField.setText(state.getJarName());
		mainClassField.setText(state.getMainClass());
	    homepageCheckBox.setSelected(state.isGenerateHomepage());
		getWizardHost().setTotalSteps(state.isApplet() ? 3 : 2);
		updateButtons();
	}

	/**
	 * Next depends only on page completeness; Finish also needs the whole state to report valid.
	 */
	private void updateButtons() {
		getWizardHost().setNextEnabled(isPageComplete());
		getWizardHost().setFinishEnabled(isPageComplete() && state.isValid());
	}
	//Fired when attributes of the document change.
	public void changedUpdate(DocumentEvent e) {
		// Only the name field's document is listened to, and every kind of change reruns the same
		// button check.
		updateButtons();
	}
	//Fired when a portion of the document is removed
	public void removeUpdate(DocumentEvent e) {
		updateButtons();	
	}
	//Fired when content is added to the document
	public void insertUpdate(DocumentEvent e) {
		updateButtons();
	}
	//When page is exited
	public void checkPage() throws VetoException {
		// Leaving is refused with a VetoException when the page is incomplete or an overwrite
		// check returns false; only otherwise are the fields committed to the state.
		if(isPageComplete() && checkOverwrite())
			saveToState();
		else
			throw new VetoException();
	}
	//When page is deactivated
	public void deactivated() {
		// Removing the listener stops edits to the name from updating the host's buttons while
		// another page is shown; activated adds it back on each visit.
		nameField.getDocument().removeDocumentListener(this);
	}
	
	public void activated(WizardHost host) {	
		// super.activated runs first because loadFromState and updateButtons then go through
		// getWizardHost.
		super.activated(host);
		nameField.getDocument().addDocumentListener(this);
		loadFromState();
		updateButtons();
	}
	
	//Loads the large wizard icon relative to this class
	static {
		// Uses the cached Class if it is set, otherwise loads and caches it through classForName,
		// and loads WebStartWizardLarge.gif relative to that class.
		ICON_WEBSTARTWIZARD = Icons.getIcon(WebStartWizardPage1.pageClass != null ? WebStartWizardPage1.pageClass : (WebStartWizardPage1.pageClass = classForName("com.borland.jbuilder.wizard.webstart.WebStartWizardPage1")), "WebStartWizardLarge.gif");
	}
}
