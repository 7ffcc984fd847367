/*
 * Builds the wizard page that collects the inputs for generating an EJB test client. It takes the
 * bean to test, from the project's group files or from descriptors found under a chosen directory,
 * and also the package, simple class name, optional base class and four generation options. Edits
 * to the package and class fields, bean selection changes and radio changes lead to
 * updateWizardButtons, which reruns validateAndStore silently, so the shared EjbTestClientState is
 * rewritten whenever the inputs are valid and Next/Finish follow the result. Directory scanning
 * runs scanDescriptors on a worker thread while a modal MonitorSearchDialog blocks the caller; the
 * two share the findDescriptorsFinished flag and the descriptorGroups list. activated fills the
 * fields before attaching document listeners, deactivated detaches them, and checkPage does the
 * final validation with an error dialog and an overwrite prompt.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Wizard page for choosing the names and base class for the new class.
 *
 */
public class EjbTestClientWizardPage1
		extends BasicWizardPage
		implements ActionListener, ItemListener, DocumentListener {

	/**
	 * Shared wizard state, read at construction and activation and written by validateAndStore;
	 * shutDown sets it to null, after which the guard there makes later shutdown calls do nothing.
	 */
	private EjbTestClientState state;

	private JPanel contentPanel3 = new JPanel();
	private JCheckBox defaultArgsCheck;
	private JCheckBox headerCheck;
	private JCheckBox mainCheck;
	private JCheckBox loggingCheck;
	private JButton browseBaseButton;
	private JTextField baseClassField;
	private JLabel baseClassLabel;
	private JTextField classNameField;
	private JLabel classLabel;
	private JComboBox packageCombo;
	private JLabel packageLabel;
	private JButton browseDirectoryButton;
	private JRadioButton directoryRadio;
	private JRadioButton groupRadio;
	private ButtonGroup radioGroup;
	private JComboBox beanCombo;
	private JTextField directoryField;
	private JLabel beanLabel;

	// contains bean names found in group files in current project.
	private ArrayList groupBeanNames;

	// contains bean names found in jar files
	private ArrayList jarBeanNames;

	// Directory chosen as the bean source, if any
	private Url jarFile;
	/**
	 * Maps each EJB name found by the last directory scan to its bean object. Only names accepted
	 * by addBeanName go in, and validateAndStore looks them up to build the descriptor in
	 * directory mode.
	 */
	private HashMap jarBeans;

	// Last JAR file or directory selected with "Browse"
	private Url lastDirectory;

	// cache the group nodes disovered.
	private HashMap beanGroupNodes;

	/**
	 * Set around programmatic setText calls so the document events they raise skip validation; the
	 * caller then validates once itself.
	 */
	private boolean suppressUpdates = false;

	/**
	 * Written by the worker thread when the scan ends and by forceFindDescriptorsFinished on
	 * cancel. scanDescriptors reads it at each call, so a cancel stops the recursion at the next
	 * step.
	 */
	private boolean findDescriptorsFinished;
	/**
	 * Holds Url arrays of one or two descriptors built by addToDescriptorGroup; cleared at the
	 * start of each scan and read by scanJarDirectory after the modal dialog closes.
	 */
	private ArrayList descriptorGroups;

	public EjbTestClientWizardPage1(EjbTestClientState state) {
		beanLabel = new JLabel(ResourceStrings.getMessage(26));
		directoryField = new JTextField();
		beanCombo = new JComboBox();
		radioGroup = new ButtonGroup();
		groupRadio = new JRadioButton(ResourceStrings.getMessage(29));
		directoryRadio = new JRadioButton(ResourceStrings.getMessage(24));
		browseDirectoryButton = new JButton();
		packageLabel = new JLabel(ResourceStrings.getMessage(28));
		// keeps the package combo from growing wider than 360 pixels
		packageCombo = new JComboBox() {
			public Dimension getPreferredSize() {
				Dimension preferredSize = super.getPreferredSize();
				if (preferredSize.width > 360) {
					preferredSize.width = 360;
				}
				return preferredSize;
			}
		};
		classLabel = new JLabel(ResourceStrings.getMessage(18));
		classNameField = new JTextField();
		baseClassLabel = new JLabel(ResourceStrings.getMessage(17));
		baseClassField = new JTextField();
		browseBaseButton = new JButton();
		loggingCheck = new JCheckBox(ResourceStrings.getMessage(22));
		mainCheck = new JCheckBox(ResourceStrings.getMessage(23));
		headerCheck = new JCheckBox(ResourceStrings.getMessage(21));
		defaultArgsCheck = new JCheckBox(ResourceStrings.getMessage(20));
		// The collections and state are set before initialize runs, because createSourcePanel
		// calls updateBeanSource, which reads groupBeanNames, and initialize reads the state's
		// option flags.
		this.beanGroupNodes = new HashMap();
		this.jarBeans = new HashMap();
		this.jarBeanNames = new ArrayList();
		this.groupBeanNames = new ArrayList();
		this.descriptorGroups = new ArrayList();
		this.state = state;
		// Seeds the directory chooser so Browse starts where the previous wizard run left off.
		lastDirectory = state.getLastSelectedEjbJarOrDir();
		// If building the layout throws, the stack trace is printed and the page is still created,
		// possibly with components missing.
		try {
			initialize();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Modal progress dialog shown while the descriptor search runs; its only control is a cancel
	 * button that raises the shared finished flag and closes the dialog.
	 */
	class MonitorSearchDialog extends DefaultDialog {

		private final EjbTestClientWizardPage1 wizardPage;



		private JLabel messageLabel = new JLabel();
		private JButton cancelButton = new JButton(ResourceStrings.getMessage(1));

		/*
		 * Notify the monitoring thread the user wants to stop it.
		 */
		private void finishSearch() {
			// Only raises the flag; the worker sees it at its next scanDescriptors call, so a VFS
			// listing already under way completes first.
			wizardPage.forceFindDescriptorsFinished();
			dispose();
		}


		public MonitorSearchDialog(Component parent, String monitoredString) {
			// The true argument makes the dialog modal, so show in monitorFindDescriptors blocks
			// until the worker or the cancel button calls dispose.
			super(parent, ResourceStrings.getMessage(76), true);
			wizardPage = EjbTestClientWizardPage1.this;

			getContentPane().setLayout(new GridBagLayout());
			messageLabel.setText(Strings.format(ResourceStrings.getMessage(102), monitoredString));
			getContentPane().add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			                                                          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
			                                                          ,new Insets(4, 4, 4, 4), 0, 0));

			getContentPane().add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			                                                          , GridBagConstraints.CENTER
			                                                          , GridBagConstraints.NONE
			                                                          , new Insets(4, 4, 4, 4), 0, 0));

			cancelButton.addActionListener(
				new ActionListener() {
				private final MonitorSearchDialog dialog;

				{
					dialog = MonitorSearchDialog.this;
				}

				public void actionPerformed(ActionEvent e) {
					dialog.finishSearch();
				}
			});
		}
	}

	/*
	 * Searches the directory for descriptors on a background thread while a
	 * modal dialog lets the user cancel the search.
	 */
	public void monitorFindDescriptors(Url directory) {
		final Url dir = directory;
		// The dialog is created here but shown only after the thread starts, because show blocks
		// the calling thread.
		final MonitorSearchDialog monSearchDlg = new MonitorSearchDialog(wizardHost.getDialogParent(), dir.getFile());
		final Thread t = new Thread("monitor find descriptors") {
			private final EjbTestClientWizardPage1 wizardPage;
			private final Url dir;
			private final MonitorSearchDialog dialog;

			private Url currentDir;

			{
				wizardPage = EjbTestClientWizardPage1.this;
				dir = directory;
				dialog = monSearchDlg;
				currentDir = dir;
			}


			public void run() {
				// Clearing first discards groups from any earlier scan before new ones are added.
				wizardPage.descriptorGroups.clear();
				// The chosen directory is looked up again when the descending pass finds nothing,
				// as scanDescriptors does for a child without subdirectories.
				if (wizardPage.scanDescriptors(dir, true, wizardPage.descriptorGroups) == null)
					wizardPage.scanDescriptors(dir, false, wizardPage.descriptorGroups);
				// Set after both passes, so the flag also reports a finished scan and not only a
				// cancelled one.
				wizardPage.findDescriptorsFinished = true;
				// Closing the dialog releases the blocked show call in monitorFindDescriptors,
				// which lets scanJarDirectory go on to read descriptorGroups.
				dialog.dispose();
			}

		};


		// Reset before starting so that a cancel or completion left over from an earlier scan does
		// not stop this one at its first check.
		this.findDescriptorsFinished = false;
		t.start();
		// Blocks until the worker or the cancel button disposes the dialog. When it returns,
		// descriptorGroups holds everything found so far, which after a cancel may be only part of
		// the tree.
		monSearchDlg.show();
	}

	/**
  * Helper that sets our initial state.
  */
 public void activated(WizardHost wizardHost) {
		super.activated(wizardHost);
		// Setup runs only the first time, while the class name field is still empty. Later
		// activations only attach again the listeners that deactivated removed and re-check the
		// buttons, so user edits are kept.
		if (classNameField.getText().equals("")) {
			try {
				// The state's class name is split: one part fills the class field, and the package
				// part is added to the project's class path history before that history becomes
				// the package combo's model.
				String className = getState().getClassName();
				classNameField.setText(ClassNameUtil.getClassName(className));
				ProjectUtil.addClassPathText(ClassNameUtil.getPackageName(className));
				packageCombo.setModel(ProjectUtil.getClassPathHistory());
				packageCombo.setEditable(true);
				// Selects the first history entry; the combo is editable, so the user can still
				// type any package.
				packageCombo.setSelectedIndex(0);
				// Every group file in the project is scanned, and each bean that passes
				// collectGroupBeans is listed. A name present in two groups is listed twice, while
				// beanGroupNodes keeps the last group seen for it.
				Node groups[] =
				  EjbGrpUtils.findGroupFiles(getState().getProject());
				groupBeanNames.clear();
				for (int i = 0; i < groups.length; i++) {
					EjbReference[] refs =
					  EjbGrpUtils.findEnterpriseBeans((EJBGRPFileNode) groups[i]);
					collectGroupBeans(refs, (EJBGRPFileNode) groups[i], groupBeanNames);
				}
				beanCombo.setModel(new DefaultComboBoxModel(groupBeanNames.toArray()));
				// A bean name already in the state takes precedence; otherwise the first bean, if
				// any, is selected so that updateClassName has a name to derive from.
				String beanName = getState().getBeanName();
				if ((beanName != null) && (beanName.length() > 0)) {
					beanCombo.setSelectedItem(beanName);
				}
				else if (beanCombo.getModel().getSize() > 0) {
					beanCombo.setSelectedIndex(0);
				}
				updateClassName();
				// Listeners are attached only after the fields are filled, so the setText calls
				// above raise no validation events of their own.
				addListeners();
				updateWizardButtons();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			addListeners();
			updateWizardButtons();
		}
  }

	/**
	 * Add the name of any group containers to the list of group bean names.
	 * Also must register the group container in a hashmap so that the group
	 * can be passed around the wizard.
	 */
	private void collectGroupBeans(EjbReference[] refs, EJBGRPFileNode groupFileNode, ArrayList groupBeanNames) {

		// A null reference array from a group contributes nothing.
		if (refs == null) {
			return;
		}

		boolean included = true;
		for (int i = 0; i < refs.length; i++) {
			IEnterpriseBean bean = refs[i].getBean();
			included = true;
			// A bean is left out only when it has neither remote nor home but does have a local or
			// local home interface. Example: remote null, home null, local set gives excluded; all
			// four null keeps the bean.
			if (bean instanceof IAccessibleBean) {
				IAccessibleBean accBean = (IAccessibleBean)bean;
				if ((accBean.getRemote() == null) && (accBean.getHome() == null)) {
					if ((accBean.getLocal() != null) || (accBean.getLocalHome() != null)) {
						included = false;
					}
				}
			}
			if (included) {
				addBeanName(groupBeanNames, bean);
				// The group node is stored even when addBeanName refused the name as
				// message-driven, and a later group with the same EJB name replaces the earlier
				// entry.
				beanGroupNodes.put(bean.getEjbName(), groupFileNode);
			}
		}
	}

	public void shutDown() {
		if (this.state != null) {
			this.state.shutDown();
			this.state = null;
			// Components are removed before the listeners are detached; removeListeners still
			// reaches the documents through the fields.
			removeAll();
			removeListeners();
		}
	}

	boolean confirmOverwrite(Url url) {
		// Returns true only for a Yes answer; No or closing the dialog counts as declining the
		// overwrite.
		return JOptionPane.showConfirmDialog(wizardHost.getDialogParent(),
		                                     Strings.format(ResourceStrings.getMessage(100), url.getFileObject().getAbsolutePath()),
		                                     ResourceStrings.getMessage(99), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                                     null) == JOptionPane.YES_OPTION;
	}

	/**
	 * Change the selected bean source. If the directory source is selected,
	 * set the bean combo to contain the beans found in the chosen directory.
	 * Else set the bean combo to contain the beans found in the group files
	 * of the current project.
	 */
	private void updateBeanSource(boolean chooseClassName) {
		// Directory mode follows the directory radio; the directory field and browse button are
		// enabled only in that mode.
		boolean isJar = directoryRadio.isSelected();
		directoryField.setEnabled(isJar);
		browseDirectoryButton.setEnabled(isJar);
		// A new model is built from an array copy of the chosen list each time, so switching
		// sources back and forth restores the last group or directory results without rescanning.
		beanCombo.setModel(new DefaultComboBoxModel(isJar ? jarBeanNames.toArray() : groupBeanNames.toArray()));
		// Passed false during construction, when the combo is still empty and there is no bean to
		// derive a name from.
		if (chooseClassName) {
			updateClassName();
		}
		updateWizardButtons();
	}

	/**
	 * Prompt the user for a directory.
	 *
	 * @return the directory URL, or null if the choose dialog is cancelled.
	 */
	private Url chooseDirectory() {
		Url url = UrlChooser.promptForDir(wizardHost.getDialogParent(),
		                                  lastDirectory, ResourceStrings.getMessage(104));
		// A cancelled chooser leaves both the remembered start directory and the bean source
		// unchanged.
		if (url != null) {
			this.lastDirectory = url;
			this.jarFile = url;
		}
		return url;
	}

	private void addUrls(ArrayList searchResults, Url[] results) {
		// Appends each Url in order; a null array adds nothing.
		if (results != null) {
			for (int i = 0; i < results.length; i++) {
				searchResults.add(results[i]);
			}
		}
	}

	/**
	 * Pairs a descriptor with a lone descriptor from the same directory,
	 * ejb-jar.xml first; otherwise the descriptor starts a group of its own.
	 */
	private void addToDescriptorGroup(Url url, ArrayList descriptorGroups, boolean isJarDescriptor) {

		// Grouping is by parent directory, so an ejb-jar.xml and an ejb-inprise.xml pair up only
		// when they sit in the same directory.
		Url groupDir = url.getParent();
		boolean groupFound = false;

		if (descriptorGroups == null) {
			return;
		}

		// Only single-entry groups can take a partner, so a further descriptor from the same
		// directory starts a new group. Example: /d/ejb-inprise.xml found first makes [inprise];
		// /d/ejb-jar.xml then turns it into [ejb-jar.xml, ejb-inprise.xml], with the jar
		// descriptor always first.
		for (int i = 0; (i < descriptorGroups.size()) && (groupFound == false); i++) {
			Url group[] = (Url[]) descriptorGroups.get(i);
			Url gUrl = group[0];
			if ((group.length == 1) && (gUrl.getParent().equals(groupDir))) {
				descriptorGroups.set(i, (isJarDescriptor ? new Url []{url, gUrl} : new Url[]{gUrl, url}));
				groupFound = true;
			}
		}
		if (groupFound == false) {
			Url [] newGroup = new Url[1];
		  newGroup[0] = url;
			descriptorGroups.add(newGroup);
		}
	}

	/**
	 * Set up a traversal for all descriptors under the scanDir.
	 *
	 * The method takes an Url argument and scans to find all of the
	 * descriptors, ejb-jar.xml or ejb-inprise.xml, if descending is true
	 * or just the descriptors under that Url node if descending is false.
	 */
	private Url[] scanDescriptors(Url scanDir, boolean descending, ArrayList searchResults) {

		// Only names matching *.xml are listed; the exact name checks below narrow them to the two
		// descriptor names.
		RegularExpression re = new RegularExpression("*.xml");
		Url[] results = null;

		// stop once the search has been finished or cancelled.
		if (!isFindDescriptorsFinished()) {
			// The descending branch recurses into each listed child. A child whose descending call
			// returns null is listed again in non-descending mode, and only that mode adds groups
			// to searchResults.
			if (descending) {
				Url [] children = VFS.getChildren(scanDir, re, 1);
				boolean hasChildren = (children != null) && (children.length > 0);
				if (hasChildren) {
					for (int i = 0; i < children.length; i++) {
						// results keeps only the last child's value, so the return reports whether
						// the final child produced anything, not the whole subtree.
						results = scanDescriptors(children[i], true, searchResults);
						if (results == null) {
							results = scanDescriptors(children[i], false, searchResults);
						}
					}
				}
			}
			else {
				results = VFS.getChildren(scanDir, re, 2);
			}

			// Groups are added only in the non-descending mode; a descending call only forwards to
			// the recursion.
			if (!descending && results != null) {
				for (int i = 0; i < results.length; i++) {
					Url fileUrl = results[i];
					// The name matches are exact and case-sensitive; any other XML file listed is
					// ignored.
					if (fileUrl.getName().equals("ejb-jar.xml")) {
						addToDescriptorGroup(fileUrl, searchResults, true);
					}
					else if (fileUrl.getName().equals("ejb-inprise.xml")) {
						addToDescriptorGroup(fileUrl, searchResults, false);
					}
				}
			}
		}	// end if find descriptors not finished.

		// return the results of the search
		return results;
	}

	/*
	 * This method is called when the user cancels the "monitor" search dialog.
	 */
	public void forceFindDescriptorsFinished() {
		// Called from the cancel button through MonitorSearchDialog.finishSearch on the event
		// thread, while the worker may still be scanning.
		this.findDescriptorsFinished = true;
	}

	public boolean isFindDescriptorsFinished() {
		return this.findDescriptorsFinished;
	}


	/**
	 * Set the list of beans from the selected directory in the bean combo box.
	 */
	private void scanJarDirectory() {
		// When the chooser is cancelled nothing changes: the combo and the previous scan results
		// stay as they were.
		Url url = chooseDirectory();

		if (url != null) {
			try {
				String dirName = url.getFile();
				directoryField.setText(dirName);

				// Blocks until the search finishes or is cancelled, because the monitor dialog is
				// modal.
				monitorFindDescriptors(url);

				// The previous directory results are dropped only after the new search returns.
				jarBeanNames.clear();
				jarBeans.clear();
				for (Iterator descItens = this.descriptorGroups.iterator(); descItens.hasNext(); ) {
					Url[] groupFiles = (Url[])descItens.next();
					Url jarFile = groupFiles[0];

					// A group led by a lone ejb-inprise.xml is skipped, since addToDescriptorGroup
					// puts ejb-jar.xml first whenever both are present.
					if (jarFile.getName().equals("ejb-jar.xml")) {
						DeploymentDescriptor[] descriptors =
							new DeploymentDescriptor[groupFiles.length];
						for (int inx = 0; inx < groupFiles.length; inx++) {
							// Each descriptor file of the group is parsed, and the set is merged
							// into one ejb-jar descriptor whose bean list is read.
							descriptors[inx] =
								EjbGrpUtils.createDescriptor(
								groupFiles[inx]);
						}
						Collection beans = EjbGrpUtils.ddsToEjbJarDescriptor(
						  descriptors).getEjbList();
						if (beans != null) {
							for (Iterator it = beans.iterator(); it.hasNext(); ) {
								IEnterpriseBean bean = (IEnterpriseBean) it.next();
								// Only names that addBeanName accepts enter jarBeans, which keeps
								// the name list and the map in step.
								if (addBeanName(jarBeanNames, bean)) {
									jarBeans.put(bean.getEjbName(), bean);
								}
							}

						}
					}
				}


			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even if reading the descriptors failed, so the combo lists only the beans read
			// and the class name follows whatever bean is now selected.
			beanCombo.setModel(new DefaultComboBoxModel(jarBeanNames.toArray()));
			updateClassName();
		}
	}

	/**
	 * Message-driven beans are never listed. With a null list nothing is added and false is
	 * returned, so callers skip their map update.
	 */
	private boolean addBeanName(ArrayList beanNames, IEnterpriseBean bean) {
		boolean isAdded = false;
		if (!(bean instanceof IMessageDrivenBean)) {
			if (beanNames != null) {
				beanNames.add(bean.getEjbName());
				isAdded = true;
			}
		}
		return isAdded;
	}

	private void browseBaseClass() {
		String baseClassName = getBaseClassName();
		// The current base class text seeds the class browser.
		String beanClass = PackageBrowserTree.browseClass(getState().getProject(),
			Browser.getActiveBrowser(),
			ResourceStrings.getMessage(65),
		  baseClassName);

		// A cancelled or empty choice leaves the field unchanged.
		if ((beanClass != null) && (!beanClass.equals(""))) {
			// The flag makes any validation triggered by the setText call return early;
			// updateWizardButtons then validates once with the new value.
			suppressUpdates = true;
			baseClassField.setText(beanClass);
			suppressUpdates = false;
			updateWizardButtons();
		}
	}

	private void updateClassName() {
			String beanName = getSelectedBeanName();
			String packageName = getPackageName();
			String className = state.makeClassName(beanName, packageName);
			// Passed through ClassNameUtil.getClassName before filling the field, because
			// validateSimpleClassName rejects any class field text that has a package. An empty
			// bean name is still handed to makeClassName.
			className = ClassNameUtil.getClassName(className);
			// setText fires a remove event and an insert event; suppressing them avoids validating
			// the empty in-between text, and the call below validates the final text.
			suppressUpdates = true;
			classNameField.setText(className);
			suppressUpdates = false;
			updateWizardButtons();
	}

	/**
	 * Regenerate the class name when the bean selection changes.
	 */
	public void itemStateChanged(ItemEvent e) {
		// Swing reports a deselect and a select for each change, so the name may be regenerated
		// twice with the same result. A hand-edited class name is overwritten whenever the bean
		// changes.
		updateClassName();
	}

  /**
	 * Accessor to extract the internal page state.
	 *
	 * @return The internal page state.
	 */
	private EjbTestClientState getState() {
		return state;
	}

	/**
	 * Loaded once for the class and set as the page's large icon in initialize.
	 */
	public static final Icon ICON_EJB_TEST_CLIENT_WIZARD = Icons.getIcon(EjbTestClientWizardPage1.class, "image/EjbTestClientWizardLarge.gif");

	/**
	 * Builds the panel for choosing where the beans come from.
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel createSourcePanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getMessage(31)));

		// Mnemonics take the first character of their resource strings, so each of these strings
		// must be non-empty.
		groupRadio.setMnemonic(ResourceStrings.getMessage(30).charAt(0));
		directoryRadio.setMnemonic(ResourceStrings.getMessage(25).charAt(0));
		beanLabel.setDisplayedMnemonic(ResourceStrings.getMessage(27).charAt(0));
		beanLabel.setLabelFor(beanCombo);
		directoryField.setEditable(false);

		// Registered once here, unlike the document listeners, which are attached and detached
		// with activation.
		beanCombo.addItemListener(this);

		radioGroup.add(groupRadio);
		radioGroup.add(directoryRadio);
		groupRadio.addActionListener(this);
		directoryRadio.addActionListener(this);
		// Group files are the default source. updateBeanSource then disables the directory
		// controls and fills the combo from groupBeanNames, which is still empty at construction.
		groupRadio.setSelected(true);
		browseDirectoryButton.addActionListener(this);
		browseDirectoryButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
		updateBeanSource(false);

		// Row 0 holds the bean label and the combo, which spans three columns. Rows 1 and 2 hold
		// the radios, with the read-only directory field and its browse button beside the
		// directory radio.
		panel.add(beanLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST
																								,GridBagConstraints.NONE
                                                ,new Insets(0, 4, 4, 4)
                                                , 0, 0));
		panel.add(beanCombo, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
                                                ,GridBagConstraints.CENTER
                                                ,GridBagConstraints.HORIZONTAL
                                                ,new Insets(0, 4, 4, 4)
                                                , 0, 0));
		panel.add(groupRadio, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
		                                             GridBagConstraints.WEST, GridBagConstraints.NONE,
		                                             new Insets(0, 4, 0, 4), 0, 0));
		panel.add(directoryRadio, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST
                                                 ,GridBagConstraints.NONE
                                                 ,new Insets(0, 4, 4, 2)
                                                 , 0, 0));
		panel.add(directoryField, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.CENTER
                                                 ,GridBagConstraints.HORIZONTAL
                                                 ,new Insets(0, 0, 4, 4)
                                                 , 0, 0));
		panel.add(browseDirectoryButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.EAST
																										 ,GridBagConstraints.BOTH
                                                     ,new Insets(0, 0, 4, 4)
                                                     , 0, 0));
		return panel;
	}

	private void initialize() throws Exception {
		setPageTitle(ResourceStrings.getMessage(41));
		setInstructions(ResourceStrings.getMessage(50));
		setLargeIcon(ICON_EJB_TEST_CLIENT_WIZARD);
		setLayout(new GridBagLayout());

		packageLabel.setDisplayedMnemonic(ResourceStrings.getMessage(62).charAt(0));
		packageLabel.setLabelFor(packageCombo);
		classLabel.setDisplayedMnemonic(ResourceStrings.getMessage(39).charAt(0));
		classLabel.setLabelFor(classNameField);
		baseClassLabel.setDisplayedMnemonic(ResourceStrings.getMessage(36).charAt(0));
		baseClassLabel.setLabelFor(baseClassField);
		defaultArgsCheck.setMnemonic(ResourceStrings.getMessage(14).charAt(0));
		loggingCheck.setMnemonic(ResourceStrings.getMessage(89).charAt(0));
		mainCheck.setMnemonic(ResourceStrings.getMessage(91).charAt(0));
		headerCheck.setMnemonic(ResourceStrings.getMessage(78).charAt(0));

		browseBaseButton.addActionListener(this);
		browseBaseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);


		// The option boxes start from the state's saved values, while the text fields are filled
		// later in activated.
		defaultArgsCheck.setSelected(state.getGenerateDefaultArgsTestMethod());

		loggingCheck.setSelected(state.getHasLogging());
		mainCheck.setSelected(state.getHasMain());
		headerCheck.setSelected(state.getHasHeader());
		contentPanel3.setLayout(new GridBagLayout());

		// Source panel on top, then the package, class and base class rows, then the four option
		// boxes, each on its own row.
		contentPanel3.add(createSourcePanel()
                  , new GridBagConstraints(0, 0, 3, 1, 3.0, 0.0
                                           , GridBagConstraints.NORTHWEST
																					 , GridBagConstraints.HORIZONTAL
                                           , new Insets(0, 0, 4, 0), 0, 0));

		contentPanel3.add(packageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST
																									,GridBagConstraints.NONE
                                                  ,new Insets(0, 2, 4, 4)
                                                  , 0, 0));
		contentPanel3.add(packageCombo, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                                                   ,GridBagConstraints.CENTER
                                                   ,GridBagConstraints.HORIZONTAL
                                                   ,new Insets(0, 0, 4, 2)
                                                   , 0, 0));

		contentPanel3.add(classLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST
																								 ,GridBagConstraints.NONE
                                                 ,new Insets(0, 2, 4, 4), 0, 0));
		contentPanel3.add(classNameField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                                                     ,GridBagConstraints.CENTER
                                                     ,GridBagConstraints.HORIZONTAL
                                                     ,new Insets(0, 0, 4, 2)
                                                     , 0, 0));
		contentPanel3.add(baseClassLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                     ,GridBagConstraints.WEST
																									,GridBagConstraints.NONE
                                                     ,new Insets(0, 2, 8, 4)
                                                     , 0, 0));
		contentPanel3.add(baseClassField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.CENTER
                                                     ,GridBagConstraints.HORIZONTAL
                                                     ,new Insets(0, 0, 8, 4)
                                                     , 0, 0));
		contentPanel3.add(browseBaseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.CENTER
																											 ,GridBagConstraints.BOTH
                                                       ,new Insets(0, 0, 8, 2)
                                                       , 0, 0));

			contentPanel3.add(defaultArgsCheck, new GridBagConstraints(0, 4, 2, 1, 2.0, 0.0
                                                     ,GridBagConstraints.WEST
																										 ,GridBagConstraints.HORIZONTAL
                                                     ,new Insets(4, 2, 0, 2)
                                                     , 0, 0));
			contentPanel3.add(loggingCheck, new GridBagConstraints(0, 5, 2, 1, 2.0, 0.0
                                                   ,GridBagConstraints.WEST
                                                   ,GridBagConstraints.HORIZONTAL
                                                   ,new Insets(0, 2, 0, 2)
                                                   , 0, 0));
			contentPanel3.add(mainCheck, new GridBagConstraints(0, 6, 2, 1, 2.0, 0.0
                                                     ,GridBagConstraints.WEST
																										 ,GridBagConstraints.HORIZONTAL
                                                     ,new Insets(0, 2, 0, 2)
                                                     , 0, 0));
			contentPanel3.add(headerCheck, new GridBagConstraints(0, 7, 2, 1, 2.0, 0.0
                                                     ,GridBagConstraints.NORTH
																										 ,GridBagConstraints.HORIZONTAL
                                                     ,new Insets(0, 2, 8, 2)
                                                     , 0, 0));
		add(contentPanel3, new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
                                        ,GridBagConstraints.NORTH
                                        ,GridBagConstraints.HORIZONTAL
                                        ,new Insets(4, 0, 0, 0),0, 0));

	}

	/**
	 * Validate fields to make sure they're okay before switching pages.
	 * To disabled switching forward, throw an exception.
	 */
	public void checkPage() throws VetoException {
		// Runs the same checks as the silent validation but with an error dialog naming the first
		// failure; on success the state is already updated when the overwrite check reads it.
		if (!validateAndStore(true)) {
			throw new VetoException();
		}

		// The target comes from the state just written, so it reflects the current package and
		// class fields.
		Url newClassUrl = state.getAssembledFileNameUrl();
		if (newClassUrl.getFileObject().exists()) {
			if (!confirmOverwrite(newClassUrl)) {
				throw new VetoException();
			}
		}
	}


	/// Helpers


	private String validateBaseClass(String baseClass) {
		// A base class of "" is okay, everything else must be valid.
		if (baseClass.equals("") || ClassNameUtil.validClass(baseClass)) {
			// Returns the input unchanged so that callers can use null alone as the failure
			// signal.
			return baseClass;
		}
		return null;
	}

	private String validatePackageName(String packageName) {
		// An empty package is accepted; any other text must pass the same validClass check used
		// for class names, applied to the whole dotted name.
		if (packageName.length() == 0 || ClassNameUtil.validClass(packageName)) {
			return packageName;
		}
		return null;
	}

	/**
	 * @return null if 'name' has a package or is an invalid class name.
	 */
	private String validateSimpleClassName(String name) {
		// Example: "a.Foo" fails here at the package check, while "Foo" passes on to validClass.
		if (ClassNameUtil.hasPackage(name)) {
			return null;
		}
		if (!ClassNameUtil.validClass(name)) {
			return null;
		}
		return name;
	}

	/**
	 * @return null if 'string' is null or 0-length.
	 */
	private String nullIfEmpty(String string) {
		// Example: null and "" both give null, while " " is returned as is.
		return (string == null || "".equals(string)) ? null : string;
	}

	/**
	 * These fields are what are shown to the user for editing.
	 *
	 * @param sayWhy If true, then a modal dialog is shown if there was a
	 * problem that prevented state from being updated.
	 *
	 * @return True if everything is okay and state updated, false otherwise.
	 */
	private boolean validateAndStore(boolean sayWhy) {
		// The checks run in a fixed order, bean, package, class, then base class, and each runs
		// only if the earlier ones passed, so problemYo names only the earliest problem.
		boolean success = true;
		String problemYo = null;
		String beanName = nullIfEmpty(getSelectedBeanName());
		if (beanName == null) {
			problemYo = ResourceStrings.getMessage(86);
			success = false;
		}

		String packageName = null;
		if (success) {
			packageName = validatePackageName(getPackageName());
			if (packageName == null) {
				problemYo = ResourceStrings.getMessage(88);
				success = false;
			}
		}

		String className = null;
		if (success) {
			className = validateSimpleClassName(getClassName());
			if (className == null) {
				problemYo = ResourceStrings.getMessage(87);
				success = false;
			}
		}

		String baseClass = null;
		if (success) {
			baseClass = validateBaseClass(getBaseClassName());
			if (baseClass == null) {
				problemYo = ResourceStrings.getMessage(85);
				success = false;
			}
		}

		if (success) {
			state.setBeanName(beanName);
			state.setPackageName(packageName);
			// The stored class name is rebuilt from the package and the simple name, so a package
			// typed only in the combo editor is still included.
			state.setClassName(ClassNameUtil.buildName(packageName, className));
			// Stored as trimmed text; an empty value has already passed validation.
			state.setBaseClassName(getBaseClassName());

			state.setHasLogging(loggingCheck.isSelected());
			state.setHasMain(mainCheck.isSelected());
			state.setHasHeader(headerCheck.isSelected());
			state.setGenerateDefaultArgsTestMethod(defaultArgsCheck.isSelected());

			// Group mode looks up the group node registered for the name; if none is found,
			// neither the group node nor the descriptor is updated.
			if (groupRadio.isSelected()) {
				EJBGRPFileNode rootNode = (EJBGRPFileNode) beanGroupNodes.get(beanName);
				if (rootNode != null) {
					state.setGroupFileNode(rootNode);
					state.setDescriptor(EjbGrpUtils.getEjbDescriptor(rootNode,
						                                            beanName));
				}
			}
			else {
				// Directory mode also stores the directory as the next run's starting point and
				// creates a library for it, which happens on every successful silent validation as
				// well.
				state.setJarFile(jarFile);
				state.setLastSelectedEjbJarOrDir(jarFile);
				// The cast requires the bean stored under this name in jarBeans to be an
				// IAccessibleBean.
				EjbReference descriptor = EjbGrpUtils.getEjbDescriptor((IAccessibleBean)jarBeans.get(beanName));
				state.setDescriptor(descriptor);
				state.createLibraryForJarFile();
			}
		}
		else if (sayWhy) {
			if (problemYo != null) {
				JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
				problemYo,
				ResourceStrings.getMessage(42),
				JOptionPane.ERROR_MESSAGE,
				null);
			}
		}

		return success;
	}

	/**
	 * The data we get out of our basic widgets.
	 */
	private String getBaseClassName() {
		// Every text getter trims, so leading and trailing spaces never reach validation or the
		// state.
		return baseClassField.getText().trim();
	}

	private String getClassName() {
		return classNameField.getText().trim();
	}

	private JTextComponent getBeanEditorComponent() {
		// The cast assumes the package combo's editor is a text component; its document is the one
		// addListeners and removeListeners use.
		return (JTextComponent)packageCombo.getEditor().getEditorComponent();
	}

	private String getPackageName() {
		// Reads the editor rather than the selection, so text typed but not yet committed counts
		// as the package.
		return packageCombo.getEditor().getItem().toString().trim();
	}

	/**
	 * An empty string will be returned if nothing is selected.
	 *
	 * @return The current selection.
	 */
	private String getSelectedBeanName() {
		// Returns "" rather than null so updateClassName can pass it along; validateAndStore turns
		// it into null with nullIfEmpty.
		String beanName = "";
		Object selectedBean = beanCombo.getSelectedItem();
		if (selectedBean != null) {
			beanName = selectedBean.toString();
		}
		return beanName;
	}

	// implements ActionListener

	public void actionPerformed(ActionEvent event) {
		// Dispatches by source: the browse buttons open choosers, and either radio switches the
		// bean source and regenerates the class name.
		Object source = event.getSource();
		if (source == browseBaseButton) {
			browseBaseClass();
		}
		else if (source == browseDirectoryButton) {
			scanJarDirectory();
		}
		else if (source == groupRadio || source == directoryRadio) {
			updateBeanSource(true);
		}
	}

	/**
	 * Helper that keeps the Next and Finish button states updated.
	 */
	private void updateWizardButtons() {
		if (!suppressUpdates) {
			// Each call that gets past the flag reruns validateAndStore(false), which on success
			// also writes the state.
			boolean enable = validateAndStore(false);
			// wizardHost is null before the first activation, as during construction, so only the
			// validation runs then.
			if (wizardHost != null) {
				wizardHost.setNextEnabled(enable);
				wizardHost.setFinishEnabled(enable);
			}
		}
	}

	private void removeListeners() {
		// Mirrors addListeners on the same two documents, so that reattaching on the next
		// activation does not register this page twice.
		getBeanEditorComponent().getDocument().removeDocumentListener(this);
		classNameField.getDocument().removeDocumentListener(this);
	}

	private void addListeners() {
		getBeanEditorComponent().getDocument().addDocumentListener(this);
		classNameField.getDocument().addDocumentListener(this);
	}

	// implements DocumentListener

	public void changedUpdate(DocumentEvent e) {
		// Every change in the package editor or class field document revalidates and refreshes the
		// buttons.
		updateWizardButtons();
	}

	public void removeUpdate(DocumentEvent e) {
		updateWizardButtons();
	}

	public void insertUpdate(DocumentEvent e) {
		updateWizardButtons();
	}

	public void deactivated() {
		// Detached so edits made while the page is hidden trigger nothing; activated attaches them
		// again.
		removeListeners();
		// The inputs are stored once more on leaving the page, and only the Finish button is set
		// from the result.
		boolean enable = validateAndStore(false);
		wizardHost.setFinishEnabled(enable);
	}
}
