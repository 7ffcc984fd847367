/*
 * Edits one path set, either a library or a JDK, inside a panel. readPathSet copies the set's
 * class, source and doc paths and its required libraries into lists. getCurrentPathSet writes the
 * edited lists, name, home and debug flag back into that same object. The tabs share a single list
 * panel: synchronizeList moves it onto the selected tab and points it at the matching entry of
 * pathLists, whose order (class, source, doc, required) follows the tab order. For a JDK set, a
 * property page from the JDK's type may fill an extra tab, and renames, home changes, checkbox
 * toggles and list edits are reported to the registered change listeners.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.ui.IgnorableTextField;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Serves as the dialog validator through validateDialog, so a JDK set cannot be accepted without a
 * home directory.
 */
public class LibPathSetPanel extends JPanel implements DialogValidator {
	private JDKPathSet jdkPathSet;
    private Url homeUrl;
    /**
     * Holds the edited lists by tab index: 0 class paths, 1 source paths, 2 doc paths, 3 required
     * libraries. synchronizeList picks the list shown for a tab by this position.
     */
    private ArrayList[] pathLists;

    // lists maintained for all paths
    private ArrayList requiredLibraries, docPaths, classPaths, sourcePaths;
    /**
     * Holds the page on the JDK property tab. It is null for a library set, or when the JDK type
     * offers no JDKPropertyPage.
     */
    private JDKPropertyPage jdkPropertyPage;

    /**
     * Its page name is the title of the property tab, which is how synchronizeList recognises that
     * tab. readPathSet clears it and addJdkPropertyPage sets it.
     */
    private PropertyPageFactory propertyPageFactory;

    /**
     * Only the constructor sets this to false. After readPathSet has shown one JDK set, later
     * library sets leave the home row and checkbox visible but disabled.
     */
    private boolean jdkLoaded;
    //true iff JDK had previously been set
    private PathSet pathSet;

    /**
     * Supplies the collections used to resolve required library names and to fill the library
     * picker tree.
     */
    PathSetCollectionProvider collectionProvider;
    /**
     * Notified of every edit. CustomListPanel fires to this same vector but uses itself as the
     * event source.
     */
    private Vector changeListeners;
    JTabbedPane tabbedPane;
    private JCheckBox debugWithClassicVMBox;
    JButton jdkHomeButton;
    NarrowTextField jdkHomeField;
    JLabel jdkHomeLabel;
    JButton renameButton;
    NarrowTextField nameField;
    JLabel nameLabel;
    ListPanel pathListPanel;
    GridBagLayout layout = new GridBagLayout();

    /**
     * Fails only for a JDK set while the JDK home row is visible and no home URL has been chosen
     * or read.
     */
    public boolean validateDialog() {
        if (jdkHomeField.isVisible() && pathSet instanceof JDKPathSet && homeUrl == null) {
            JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(60),
                ResourceMessages.getMessage(61),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }


	/**
	 * Labels the controls, wires their listeners and lays out a three-column grid. Row 0 holds the
	 * name, row 1 the JDK home, row 2 the checkbox across all columns, and row 3 the tab pane,
	 * which alone takes extra vertical space.
	 */
	private void initComponents() throws Exception{
		nameField.setEditable(false);
		nameField.setOpaque(true);
		// The read-only field is opaque with the label background so it blends in with the labels
		// around it.
		nameField.setBackground(UIManager.getColor("Label.background"));

		// name
		jdkHomeLabel.setText(ResourceMessages.getMessage(66));
		jdkHomeField.setOpaque(true);
		jdkHomeField.setBackground(UIManager.getColor("Label.background"));
		jdkHomeField.setEditable(false);

		// homepath
		jdkHomeButton.setText(ResourceMessages.getMessage(10));
		jdkHomeButton.setMnemonic(ResourceMessages.getMessage(11).charAt(0));
		// Listeners are notified after every press, including when the chooser is cancelled or the
		// JDK fails to load, because setJDKHome reports nothing back.
		jdkHomeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setJDKHome();
                notifyChangeListeners();
            }
        });

		debugWithClassicVMBox.setText(ResourceMessages.getMessage(62));
		debugWithClassicVMBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				notifyChangeListeners();
			}
		});

		nameField.setEditable(false);
		nameLabel.setText(ResourceMessages.getMessage(73));

		renameButton.setText(ResourceMessages.getMessage(117));
		renameButton.setMnemonic(
		 	ResourceMessages.getMessage(119).charAt(0));
		renameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				renamePathSet();
			}
		});

		setLayout(layout);
		add(nameLabel,
			 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
											GridBagConstraints.WEST, GridBagConstraints.NONE,
											new Insets(8, 8, 0, 8), 0, 0));
		add(nameField,
			 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
											GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
											new Insets(8, 0, 0, 8), 0, 0));
		add(renameButton,
			 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
											GridBagConstraints.CENTER, GridBagConstraints.NONE,
											new Insets(8, 0, 0, 8), 0, 0));
		add(jdkHomeLabel,
			 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
											GridBagConstraints.WEST, GridBagConstraints.NONE,
											new Insets(8, 8, 0, 8), 0, 0));
		add(jdkHomeField,
			 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
										GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
										new Insets(8, 0, 0, 8), 0, 0));

		add(jdkHomeButton,
			 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
										new Insets(8, 0, 0, 8), 0, 0));
		add(debugWithClassicVMBox,
			 new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
											GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
											new Insets(8, 8, 0, 8), 0, 0));
		add(tabbedPane,
			 new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
										GridBagConstraints.CENTER, GridBagConstraints.BOTH,
										new Insets(8, 8, 8, 8), 0, 0));

		// The four lists are still null here, so synchronizeList passes no list to the panel until
		// readPathSet rebuilds this array.
		pathLists = new ArrayList[] { classPaths, sourcePaths, docPaths, requiredLibraries
		 };

		// Each tab starts with a placeholder label, because the single list panel can sit in only
		// one tab at a time.
		tabbedPane.addTab(ResourceMessages.getMessage(12), new JLabel());
		tabbedPane.addTab(ResourceMessages.getMessage(129), new JLabel());
		tabbedPane.addTab(ResourceMessages.getMessage(39), new JLabel());
		tabbedPane.addTab(ResourceMessages.getMessage(74), new JLabel());
		// The first added tab is the selected one, so the list panel starts under tab 0.
		tabbedPane.setComponentAt(0, pathListPanel);

		// Any tab switch moves the shared list panel or the property page into the newly selected
		// tab.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				synchronizeList();
			}
		 });
	 }

	/**
	 * Builds a JDK set from the chosen home and makes it the edited set. The class, doc and source
	 * lists are refilled while the required libraries are kept. It returns false after an error
	 * dialog if the URL is invalid. pathSet must already be set, because its URL and collection
	 * are copied.
	 */
	private boolean loadJdk(Url url){
		try{
			JDKPathSet pathSet = new JDKPathSet(url);
			// It takes the edited JDK's place: its file, and its collection, which lists that JDK already.
			pathSet.setUrl(this.pathSet.getUrl());
			pathSet.collection = this.pathSet.getCollection();
			// Clearing and refilling the existing lists, rather than creating new ones, keeps
			// pathLists and the list panel pointing at the same objects.
			classPaths.clear();
			classPaths.addAll(Arrays.asList(pathSet.getClassPath()));
			docPaths.clear();
			docPaths.addAll(Arrays.asList(pathSet.getDocPath()));
			sourcePaths.clear();
			sourcePaths.addAll(Arrays.asList(pathSet.getSourcePath()));

			// The property tab is rebuilt for the new JDK's type before synchronizeList decides
			// what the selected tab shows.
			addJdkPropertyPage(pathSet);
			synchronizeList();
			nameField.setText(pathSet.getName());
			jdkHomeLabel.setEnabled(true);
			jdkHomeField.setEnabled(true);
			jdkHomeButton.setEnabled(true);

			debugWithClassicVMBox.setEnabled(true);
			debugWithClassicVMBox.setSelected(pathSet.getDebugWithClassicVM());

			// The swap happens only after the old set's URL and collection have been copied onto
			// the new one.
			this.pathSet = pathSet;
			notifyChangeListeners();
			return true;
		}
		catch(InvalidUrlException ex){
			JOptionPane.showMessageDialog(this,
													ResourceMessages.getMessage(55),
													ResourceMessages.getMessage(56),
													JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Each listener gets a new event whose source is this panel.
	 */
	private void notifyChangeListeners(){
		for(int i = 0; i < changeListeners.size(); i++){
			((ChangeListener)changeListeners.elementAt(i)).stateChanged(new ChangeEvent(this));
		}
	}

	public void addChangeListener(ChangeListener l){
		changeListeners.addElement(l);
	}

	private void renamePathSet(){
		JPanel panel = new JPanel();
		JLabel prompt = new JLabel(ResourceMessages.getMessage(45));
		// The field starts empty and is filled with the current name below.
		JTextComponent text = new IgnorableTextField("", "*\\/$:;%!");

		panel.setLayout(new GridBagLayout());
		panel.add(prompt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
														GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 0, 5), 0, 0));
		panel.add(text, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
														GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
														new Insets(0, 5, 5, 5), 0, 0));
		text.setText(nameField.getText());
		if(DefaultDialog.showModalDialog(this,
					 ResourceMessages.getMessage(118),
						panel, null)){
			// On OK the name reaches pathSet even if it is blank; only the name field and the
			// listeners depend on the check below.
			pathSet.setName(text.getText());
			Url url = pathSet.getUrl();
			// The file name is the name field's text plus ".library", placed in the same directory
			// as the current URL.
			url = url.getParent().getRelativeUrl(nameField.getText() + ".library");
			pathSet.setUrl(url);
			// A non-blank name updates the field and notifies listeners; a blank one only shows a
			// warning.
			if(!(text.getText().trim().length() == 0)){
				nameField.setText(text.getText());
				notifyChangeListeners();
			}
			else{
				JOptionPane.showMessageDialog(this,
														ResourceMessages.getMessage(120),
														ResourceMessages.getMessage(58),
														JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * A null URL, as from a cancelled chooser, is ignored. homeUrl and the field change only when
	 * loadJdk succeeds, so a bad directory keeps the previous home.
	 */
	public void setJDKHome(Url url){
		if(url != null){
			if(!loadJdk(url)){
				return;
			}
			homeUrl = url;
			jdkHomeField.setText(homeUrl.getFile());
		}
	}

	public void setJDKHome(){
		// The directory chooser opens at the current home.
		setJDKHome(UrlChooser.promptForDir(this, homeUrl));
	}

	/**
	 * Returns the list panel from whichever tab holds it to a placeholder first. It then gives the
	 * selected tab either the property page, when the tab title matches the factory's page name,
	 * or the list panel loaded with pathLists at that index. For example, selecting tab 2 shows
	 * docPaths.
	 */
	public void synchronizeList(){
		int curTab = tabbedPane.getSelectedIndex();
		// The selected index is -1 when the pane has no tabs.
		if(curTab < 0){
			return;
		}
		int panelTab = tabbedPane.indexOfComponent(pathListPanel);
		if(panelTab >= 0){
			tabbedPane.setComponentAt(panelTab, new JLabel());
		}
		if(propertyPageFactory != null &&
			 tabbedPane.indexOfTab(propertyPageFactory.getPageName()) == curTab){
			tabbedPane.setComponentAt(curTab, jdkPropertyPage);
		}
		else{
			tabbedPane.setComponentAt(curTab, pathListPanel);
			// Guards against the lists being null before readPathSet, and against a tab index
			// beyond the four lists.
			if(pathLists != null &&
				 pathLists.length > curTab &&
				 pathLists[curTab] != null){
				pathListPanel.setList(pathLists[curTab]);
			}
		}
	}

	/**
	 * Enables or disables each child control in one step.
	 */
	public void setEnabled(boolean b){
		nameField.setEnabled(b);
		renameButton.setEnabled(b);
		nameLabel.setEnabled(b);
		jdkHomeField.setEnabled(b);
		jdkHomeButton.setEnabled(b);
		debugWithClassicVMBox.setEnabled(b);
		tabbedPane.setEnabled(b);
		pathListPanel.setEnabled(b);
	}

	/**
	 * Writes the edited state into the object loaded by readPathSet and returns that same object.
	 * Required libraries are stored by name only. The URL is rebuilt as the current URL's
	 * directory plus the name and ".library": the name "util" with ".../lib/old.library" gives
	 * ".../lib/util.library".
	 */
	public PathSet getCurrentPathSet(){
		PathSet set = pathSet;
		set.setSourcePath((Url[])sourcePaths.toArray(new Url[sourcePaths.size()]));
		set.setClassPath((Url[])classPaths.toArray(new Url[classPaths.size()]));
		set.setDocPath((Url[])docPaths.toArray(new Url[docPaths.size()]));

		String[] array = new String[requiredLibraries.size()];
		for(int i = 0; i < array.length; i++){
			array[i] = ((PathSet)requiredLibraries.get(i)).getName();
		}

		set.setRequired(array);
		set.setName(nameField.getText());
		// With an empty name a fixed file URL is set first, so the parent lookup below has a URL
		// to work from.
		if(set.getName().equals("")){
			set.setUrl(new Url(new File("c:\\temp")));
		}
		Url url = set.getUrl();
		if(url != null){
			url = url.getParent().getRelativeUrl(nameField.getText() + ".library");
			set.setUrl(url);
		}
		else{
			// A null URL is only logged and stays null.
			System.out.println(set.getName() + " == null");
		}
		// For a JDK set, the home, the checkbox state and the property page's own settings are
		// saved as well.
		if(set instanceof JDKPathSet){
			((JDKPathSet)set).setHomePath(homeUrl);
			((JDKPathSet)set).setDebugWithClassicVM(debugWithClassicVMBox.isSelected());
			if(jdkPropertyPage != null){
				jdkPropertyPage.writeProperties();
			}
		}
		return set;
	}

	/**
	 * Loads a set for editing. It drops any old property page state and copies the three path
	 * arrays into new lists. Each required name is resolved through getLibrary, and pathLists is
	 * rebuilt in tab order. Because the lists are new objects, synchronizeList must run to hand
	 * the list panel the new list for the current tab.
	 */
	public void readPathSet(PathSet newSet){
		propertyPageFactory = null;
		jdkPropertyPage = null;
		pathSet = newSet;

		sourcePaths = new ArrayList(Arrays.asList(newSet.getSourcePath()));
		classPaths = new ArrayList(Arrays.asList(newSet.getClassPath()));
		docPaths = new ArrayList(Arrays.asList(newSet.getDocPath()));

		String[] newVec = newSet.getRequiredNames();
		requiredLibraries = new ArrayList();
		for(int i = 0; i < newVec.length; i++){
			PathSet set = getLibrary(newVec[i]);
			requiredLibraries.add(set);
		}

		pathLists = new ArrayList[] { classPaths, sourcePaths, docPaths, requiredLibraries
		 };
		nameField.setText(newSet.getName());
		synchronizeList();

		// A JDK set shows and enables the home row and checkbox, and gets a property tab from
		// addJdkPropertyPage.
		if(newSet instanceof JDKPathSet){
			jdkHomeLabel.setText(ResourceMessages.getMessage(65));
			homeUrl = ((JDKPathSet)newSet).getHomePath();
			if(homeUrl != null){
				jdkHomeField.setText(homeUrl.getFile());
			}
			jdkLoaded = true;

			jdkHomeLabel.setEnabled(true);
			jdkHomeField.setEnabled(true);
			jdkHomeButton.setEnabled(true);

			jdkHomeLabel.setVisible(true);
			jdkHomeField.setVisible(true);
			jdkHomeButton.setVisible(true);

			debugWithClassicVMBox.setEnabled(true);
			debugWithClassicVMBox.setVisible(true);
			debugWithClassicVMBox.setSelected(((JDKPathSet)newSet).getDebugWithClassicVM());

			addJdkPropertyPage((JDKPathSet)newSet);
		}
		else{
			// A previous JDK set removed this tab in addJdkPropertyPage, so any property page tab
			// is removed and this tab is added back at index 3 for a library set.
			if(tabbedPane.indexOfTab(ResourceMessages.getMessage(74)) != 3){
				while(tabbedPane.getTabCount() > 3){
					tabbedPane.remove(3);
				}
				tabbedPane.addTab(ResourceMessages.getMessage(74), new JLabel());
			}
			// A library set always disables the home row and clears the field. The row is hidden
			// only if no JDK set has been shown before.
			jdkHomeLabel.setEnabled(false);
			jdkHomeField.setEnabled(false);
			jdkHomeButton.setEnabled(false);
			jdkHomeField.setText("");

			debugWithClassicVMBox.setEnabled(false);

			if(!jdkLoaded){
				jdkHomeLabel.setVisible(false);
				jdkHomeField.setVisible(false);
				jdkHomeButton.setVisible(false);

				debugWithClassicVMBox.setVisible(false);
			}
		}
	}

	/**
	 * Drops every tab after the first three, which for a library set includes the required
	 * libraries tab. It then asks the JDK's type for a page factory. Only a JDKPropertyPage result
	 * gets a tab, appended at index 3, and that page's edits are forwarded to this panel's
	 * listeners.
	 */
	private void addJdkPropertyPage(JDKPathSet pathSet){
		int count = tabbedPane.getTabCount();
		// Removing at fixed index 3 works because the later tabs shift down after each removal.
		for(int i = 3; i < count; i++){
			tabbedPane.remove(3);
		}
		JDKType jdkType = JDKTypeManager.getJDKType(pathSet);
		if(jdkType != null){
			propertyPageFactory = jdkType.getPageFactory(pathSet);
			if(propertyPageFactory != null){
				PropertyPage propertyPage = propertyPageFactory.createPropertyPage();
				if(propertyPage instanceof JDKPropertyPage){
					tabbedPane.addTab(propertyPageFactory.getPageName(), new JLabel());
					jdkPropertyPage = (JDKPropertyPage)propertyPage;
					jdkPropertyPage.readProperties();
					jdkPropertyPage.addChangeListener(new ChangeListener() {

						public void stateChanged(ChangeEvent e) {
							notifyChangeListeners();
						}
					 });
				}
				else{
					// Any other page type is discarded, and the factory is cleared so
					// synchronizeList never matches its title.
					propertyPageFactory = null;
				}
			}
		}
	}

	public PathSet getLibrary(String name){
		// A new resolver is built on each call from the provider's current collections.
		PathSetCollection[] collections = collectionProvider.getPathSetCollections();
		PathSetResolver resolver = new PathSetResolver(collections);
		return resolver.getLibrary(name);
	}

	public LibPathSetPanel(PathSetCollectionProvider provider){
		// The components must exist before initComponents, which configures them. An exception
		// there is only printed, leaving the panel partly set up.
		pathListPanel = new CustomListPanel();
		nameLabel = new JLabel();
		nameField = new NarrowTextField();
		renameButton = new JButton();
		jdkHomeLabel = new JLabel();
		jdkHomeField = new NarrowTextField();
		jdkHomeButton = new JButton();
		debugWithClassicVMBox = new JCheckBox();
		tabbedPane = new JTabbedPane();
		changeListeners = new Vector();
		jdkLoaded = false;
		propertyPageFactory = null;
		jdkPropertyPage = null;
		collectionProvider = provider;

		try{
			initComponents();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Edits the list for the selected tab. Every add, remove or edit also notifies the owning
	 * panel's change listeners.
	 */
	class CustomListPanel extends AbstractPathSetListPanel{
		private final LibPathSetPanel owner;

		CustomListPanel(){
			owner = LibPathSetPanel.this;
		}

		protected void doubleClickElement(Object element){
			editSelectedListElement();
		}

		/**
		 * A PathSet element is replaced by the first library picked, or by null if the pick is
		 * empty. If the picker is cancelled, promptForElement returns null and the element comes
		 * back unchanged. A Url element is replaced by the chooser's result, and any other element
		 * is returned as is.
		 */
		protected Object editElement(Object element){
			if(element instanceof PathSet){
				Object result = promptForElement();
				if(result instanceof Object[]){
					Object[] chosen = (Object[])result;
					if(chosen != null && chosen.length > 0){
						return(PathSet)chosen[0];
					}
					else{
						return null;
					}
				}
			}
			if(element instanceof Url){
				Url dirUrl = UrlChooser.promptForDir(this, (Url)element);
				return dirUrl;
			}
			return element;
		}

		protected void fireChangeEvent(){
			for(int i = 0; i < owner.changeListeners.size(); i++){
				((ChangeListener)owner.changeListeners.elementAt(i)).stateChanged(new ChangeEvent(this));
			}
		}

		protected Object promptForElement(){
			// Compares by identity with the owner's list, so the library tree appears only while
			// the required libraries list is loaded.
			if(getList() == owner.requiredLibraries){
				PathSetCollection[] collections = owner.collectionProvider.getPathSetCollections();
				LibraryTree tree = new LibraryTree(collections, 2, true);
				JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
				panel.add(new JScrollPane(tree));
				boolean rtn = DefaultDialog.showModalDialog(this,
														  ResourceMessages.getMessage(125),
																panel, null);
				// Returns null when the dialog is cancelled or nothing is selected; otherwise it
				// returns the selected libraries as an array.
				if(rtn){
					if(tree.getSelectedLibraries() == null){
						return null;
					}
					else{
						return tree.getSelectedLibraries().toArray();
					}
				}
				else{
					return null;
				}
			}
			else{
				// All other lists get a chooser for several directories, with no starting
				// directory.
				return UrlChooser.promptForDirs(this, null);
			}
		}

		protected boolean canEdit(int index){
			int tab = owner.tabbedPane.getSelectedIndex();
			// The check uses the tab index, so nothing is editable while tab 3 is selected.
			if(tab == 3){
				return false;
			} // nothing editable in ref libs
			return super.canEdit(index);
		}

		public void removeSelectedListElements(){
			super.removeSelectedListElements();
			fireChangeEvent();
		}

		protected void addListElement(Object element){
			super.addListElement(element);
			fireChangeEvent();
		}

		public void addListElement(){
			super.addListElement();
			fireChangeEvent();
		}

		public void editSelectedListElement(){
			super.editSelectedListElement();
			fireChangeEvent();
		}

		protected String getElementName(Object element){
			// URLs are listed by their file path.
			if(element instanceof Url){
				return((Url)element).getFile();
			}
			return super.getElementName(element);
		}

	}

}
