package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Select the interfaces to implement (displays an InterfaceBrowserTree).
 */
public class InterfaceWizardPage1 extends BasicWizardPage implements TreeSelectionListener {

    /**
     * Instance members
     */

    GridBagLayout layout = new GridBagLayout();
    JLabel interfaceLabel = new JLabel();
    JComboBox classComboBox;
    JLabel classLabel = new JLabel();
    JScrollPane treeScrollPane;
    InterfaceBrowserTree interfaceTree;

    InterfaceWizard wizard;
    ArrayList selectedNodes;
    WizardHost host;
    JBProject project;

    /**
     * Static members
     */
	static Class wizardPageClass;
	/**
	 * Resolves the icon relative to this class. The Class object is cached in wizardPageClass, and
	 * a missing class surfaces as NoClassDefFoundError while this class is being initialized.
	 */
	public static final Icon ICON_INTERFACEWIZARD = Icons.getIcon(InterfaceWizardPage1.wizardPageClass == null ? (InterfaceWizardPage1.wizardPageClass = loadClass("com.borland.jbuilder.wizard.iface.InterfaceWizardPage1")) : InterfaceWizardPage1.wizardPageClass, "InterfaceWizardLarge.gif");

    /**
     * Constructor
     *
     * @param project  the current project
     * @param host     this wizard's host
     * @param wizard   implement interface wizard
     */
    public InterfaceWizardPage1(Project project, WizardHost host, InterfaceWizard wizard) {
        // The cast means only a JBProject is accepted; any other Project type throws
        // ClassCastException before the page is built.
        this.project = (JBProject)project;
        this.host = host;
        this.wizard = wizard;

        // Any failure while building the components is printed and swallowed, so the constructor
        // still returns a page.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the wizard page's instance members
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        interfaceTree = new InterfaceBrowserTree(project);
        interfaceTree.addTreeSelectionListener(this);

        // create a scrolling pane for the tree
        treeScrollPane = new JScrollPane(interfaceTree);
        // A zero preferred size stops the tree from dictating the page size; the 1.0 weights given
        // below let it take whatever space remains.
        treeScrollPane.setPreferredSize(new Dimension(0, 0));

        // create the combo box
        classComboBox = new JComboBox();

        // set the page title, instructions, and large icon
        setPageTitle(ResourceStrings.lookup(10));
        // String 6 ends with a space, so the two lookups read as consecutive sentences.
        setInstructions( ResourceStrings.lookup(6)+ ResourceStrings.lookup(5));
        setLargeIcon(InterfaceWizardPage1.ICON_INTERFACEWIZARD);

        // set the components' labels, mnemonics, and identifiers,
        classLabel.setText(ResourceStrings.lookup(7));
        // charAt(0) needs a non-empty resource; entries 8 and 0 are single-letter mnemonic
        // strings.
        classLabel.setDisplayedMnemonic((ResourceStrings.lookup(8)).charAt(0));
        classLabel.setLabelFor(classComboBox);

        interfaceLabel.setText(ResourceStrings.lookup(1));
        interfaceLabel.setDisplayedMnemonic((ResourceStrings.lookup(0)).charAt(0));
        interfaceLabel.setLabelFor(interfaceTree);

        // toggle the page style when the user
        // double-clicks on the class combo box's label
        classLabel.addMouseListener(new MouseAdapter() {
            private final InterfaceWizardPage1 wizardPage = InterfaceWizardPage1.this;

            public void mousePressed(MouseEvent e) {
                // Only a double click toggles the style. Style 0 becomes 1, and any other style
                // becomes 0.
                if ( e.getClickCount() == 2)
                    wizardPage.setPageStyle( wizardPage.getPageStyle() == 0 ? 1 : 0);
            }
        });

        // set the layout manager
        this.setLayout(layout );

        // add the components (using constraints)
        this.add(interfaceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
        // Row 0 holds interfaceLabel in column 0 and the combo box spanning columns 1 and 2. Row 1
        // holds classLabel, and row 2 holds the tree spanning all three columns.
        this.add(classComboBox, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 4), 0, 0));
        this.add(classLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 0), 0, 0));
        // This is the only component with nonzero weights, so it absorbs all extra width and
        // height.
        this.add(treeScrollPane, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /****************************************************************************
     * Methods defined by BasicWizardPage abstract class                         *
     ***************************************************************************/

    /**
     * Called when the user selects this page by clicking on the Back or Next
     * buttons in the wizard host dialog
     *
     * @param host the host of this wizard page
     */
    public void activated(WizardHost host) {
        // activated runs on every Back/Next visit. Clearing first keeps the class names from being
        // added again on each visit.
        classComboBox.removeAllItems();

        // On a JotParseException the combo keeps only the names added before the failure, which
        // may be none.
        try {
            // add the short names of the wizard's implement classes
            JotClass[] implementClasses = wizard.getImplementClasses();

            for (int i = 0; i < implementClasses.length; i++) {
                // Only short names are shown, so classes with the same simple name in different
                // packages look identical.
                classComboBox.addItem(JotNames.getShortClassName(implementClasses[i].getName()));
            }
        }
        catch (JotParseException e) { }

        // if not at least one interface is selected
        // then disable the wizard's Finish button.
        host.setFinishEnabled(isInterfaceSelected());

        // The Finish state is set before delegating to the base class.
        super.activated(host);
    }

    /**
     * Event handler. Occurs when the user selects one or more interfaces
     * in the tree.
     *
     * @param e the event containing the selected nodes
     */
    public void valueChanged(TreeSelectionEvent e) {
        // The cached list must be refreshed before isInterfaceSelected reads it.
        updateSelectedNodes();
        host.setFinishEnabled(isInterfaceSelected());
    }

    /****************************************************************************
     * Private methods                                                           *
     ***************************************************************************/

    /**
     * Updates ArrayList of selected tree nodes.
     */
    private void updateSelectedNodes() {
	    // Stays null until the first tree selection event arrives.
	    selectedNodes = interfaceTree.getSelectedNodes();
    }

    /****************************************************************************
     * Public methods                                                            *
     ***************************************************************************/

    /**
     * Acessor which returns the selected interface nodes in an ArrayList.
     *
     * @return an ArrayList containing the selected interfaces
     */
    public ArrayList getSelectedInterfaces() {
        // Returns the field itself; null if the user has not yet selected anything in the tree.
        return selectedNodes;
    }

    /**
     * Loads a class by its fully qualified name.
     *
     * @param  className A fully qualified class name
     * @return A java.lang.Class or NoClassDefFoundError is thrown
     */
    static Class loadClass(String className) {
      // Converts the checked ClassNotFoundException into an unchecked error, so it can be called
      // from a static field initializer.
      try {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * Returns true if one or more interfaces have been selected by the user.
     *
     * @return true if one or more interfaces have been selected.
     */
    public boolean isInterfaceSelected() {
        // Both null (no selection event yet) and an empty list count as nothing selected.
        return selectedNodes != null && selectedNodes.size() > 0;
    }
}
