/*
 * Collects a new JDK definition in a wizard page. The user picks a home directory, a background
 * thread builds a JDKPathSet from it, and the event thread copies its home path and name into the
 * fields, while a combo lists the names of the given path set collections. initialize runs on
 * every activation, and the initialized flag limits the listener registration, the disabled Next
 * button and the preselection to the first one. checkPage vetoes a blank name or one already used
 * by a JDK in the selected collection, and getJdkPathSet hands back the loaded set with the edited
 * name applied.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.IgnorableTextField;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NewJdkWizardPage extends BasicWizardPage {
    private Icon icon;
    private JDKPathSet jdkPathSet;
    private BorderLayout borderLayout;
    private boolean initialized;
    private JLabel nameLabel;
    private IgnorableTextField nameField;
    private JLabel homeLabel;
    private JTextField homeField;
    private JButton browseButton;
    private JPanel spacerPanel;
    private JLabel locationLabel;
    private JComboBox locationCombo;
    /**
     * Holds PathSetCollection objects, read both to fill the location combo and to check that a
     * JDK name is unique.
     */
    private ArrayList pathSetCollections;
    private String initialName;
    private GridBagLayout bagLayout = new GridBagLayout();
    private JPanel rootPanel = new JPanel();
    private JPanel contentPanel2 = new JPanel();
    private GridBagLayout contentLayout = new GridBagLayout();

    public NewJdkWizardPage(ArrayList pathSetCollections, String initialName) {
        this.nameLabel = new JLabel();
        this.nameField = new IgnorableTextField("", "\\*/$:;%!");
        this.homeLabel = new JLabel();
        this.homeField = new JTextField();
        this.browseButton = new JButton();
        this.spacerPanel = new JPanel();
        this.borderLayout = new BorderLayout();
        this.initialized = false;
        this.locationLabel = new JLabel();
        this.locationCombo = new JComboBox();
        // The Class object for the resource lookup is resolved once through classForName and
        // cached in the static pageClass for later instances.
        this.icon = new ImageIcon(ResourceLoader.getResource(pageClass == null ? (pageClass = classForName("com.borland.jbuilder.paths.NewJdkWizardPage")) : pageClass, "wz_creatjdk.gif"));
        this.pathSetCollections = pathSetCollections;
        this.initialName = initialName;
        this.setLargeIcon(this.icon);
        // A null name falls back to a resource message; the value is only used on the first
        // activation to preselect a combo entry.
        if (initialName == null)
            this.initialName = ResourceMessages.getMessage(136);

    }

    /**
     * Returns null after showing an error dialog when the directory is not a usable JDK home; the
     * path getters are called here so the failure surfaces now rather than later.
     */
    private JDKPathSet loadJdkPath(Url homePath) {
        JDKPathSet pathSet;
        try {
            pathSet = new JDKPathSet(homePath);
            pathSet.getClassPath();
            pathSet.getDocPath();
            pathSet.getSourcePath();
        } catch (InvalidUrlException e) {
            JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(55), ResourceMessages.getMessage(56), JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return pathSet;
    }

    /**
     * Returns null until a chosen home has loaded; otherwise the current name field text is
     * written into the set on every call, so edits made after loading are kept.
     */
    public JDKPathSet getJdkPathSet() {
        if (this.jdkPathSet != null) {
            this.jdkPathSet.setName(this.nameField.getText());
        }

        return this.jdkPathSet;
    }

    private void chooseHome(ActionEvent evt) {
      final NewJdkWizardPage page = this;
        // The chooser starts from the last loaded home, or from its own default when none is
        // loaded; a cancelled chooser returns null and leaves the page and cursor unchanged.
        final Url url = UrlChooser.promptForDir(this, this.jdkPathSet == null ? null : this.jdkPathSet.getHomePath());
        if (url == null) {
            return;
        }

        // Load the JDK paths off the event thread; the page is then updated on the event thread,
        // where getJdkPathSet and checkPage read it, and the wait cursor is reset when done.
        Thread runPathLoad = new Thread() {
            public void run() {
                final JDKPathSet pathSet = page.loadJdkPath(url);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // On failure the fields and jdkPathSet keep their previous values.
                        if (pathSet != null) {
                            page.jdkPathSet = pathSet;
                            page.homeField.setText(page.jdkPathSet.getHomePath().getFile());
                            page.nameField.setText(page.jdkPathSet.getName());
                        }

                        // The default cursor is restored on both success and failure.
                        page.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }

        };
        runPathLoad.start();
        // The wait cursor is set after start; the load resets it on the event thread, so only
        // after this.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public String getJdkLocationName() {
        return (String)this.locationCombo.getSelectedItem();
    }

    /**
     * Scans the JDKs of every collection; a clash needs a case-insensitive name match inside the
     * collection whose name equals collectionName exactly. For example an existing JDK named jdk1
     * in collection A rejects JDK1 for A but accepts it for B, and a null collectionName never
     * clashes.
     */
    private boolean isUniqueJdkName(String name, String collectionName) {
        for(int a = 0; a < this.pathSetCollections.size(); ++a) {
            PathSetCollection psc = (PathSetCollection)this.pathSetCollections.get(a);
            ArrayList jdks = psc.getJDKs();

            for(int b = 0; b < jdks.size(); ++b) {
                PathSet ps = (PathSet)jdks.get(b);
                if (ps.getName().equalsIgnoreCase(name) && psc.getName().equals(collectionName)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The blank test trims the text, but the uniqueness test uses the text as typed, and only the
     * duplicate case shows a dialog before the veto.
     */
    public void checkPage() throws VetoException {
        if (this.nameField.getText().trim().length() == 0) {
            throw new VetoException("JDK name cannot be blank");
        } else if (!this.isUniqueJdkName(this.nameField.getText(), (String)this.locationCombo.getSelectedItem())) {
            JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(130));
            throw new VetoException("Please specify a unique name.");
        }
    }

    /**
     * Any exception from building the layout is printed and the activation still goes on to the
     * base class.
     */
    public void activated(WizardHost host) {
        try {
            this.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.activated(host);
    }

    /**
     * Texts, layout and combo items are applied on every activation, so each step here runs again
     * whenever the page is shown, except the two blocks guarded by initialized.
     */
    private void initialize() throws Exception {
        this.setLayout(this.borderLayout);
        this.contentPanel2.setLayout(this.contentLayout);
        this.nameLabel.setText(ResourceMessages.getMessage(68));
        this.nameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(69).charAt(0));
        this.nameLabel.setLabelFor(this.nameField);
        this.homeLabel.setText(ResourceMessages.getMessage(63));
        this.homeLabel.setDisplayedMnemonic(ResourceMessages.getMessage(64).charAt(0));
        this.homeLabel.setLabelFor(this.browseButton);
        this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        // Listened to once, so one click opens one chooser however often the page is activated.
        if (!this.initialized) {
            this.browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    NewJdkWizardPage.this.chooseHome(evt);
                }
            });
        }
        this.homeField.setEditable(false);
        this.locationLabel.setText(ResourceMessages.getMessage(81));
        this.locationLabel.setDisplayedMnemonic(ResourceMessages.getMessage(82).charAt(0));
        this.locationLabel.setLabelFor(this.locationCombo);
        this.add(this.contentPanel2, "Center");
        // The home label spans two columns above a row holding the stretching read-only home field
        // and the browse button; the name and location rows below follow the same pattern.
        this.contentPanel2.add(this.homeLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));
        this.contentPanel2.add(this.homeField, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        this.contentPanel2.add(this.browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 5), 0, 0));
        this.contentPanel2.add(this.nameLabel, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 5), 0, 0));
        this.contentPanel2.add(this.nameField, new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        this.contentPanel2.add(this.locationLabel, new GridBagConstraints(0, 4, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 0, 5), 0, 0));
        this.contentPanel2.add(this.locationCombo, new GridBagConstraints(0, 5, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 5, 5), 0, 0));
        // The spacer in the last row takes all extra height with weighty 1.0, which keeps the
        // controls at the top of the page.
        this.contentPanel2.add(this.spacerPanel, new GridBagConstraints(0, 6, 3, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        this.setPageTitle(ResourceMessages.getMessage(94));
        this.setInstructions(ResourceMessages.getMessage(93));

        // One combo entry per collection, in list order, using the collection names that
        // getJdkLocationName later returns.
        for(int a = 0; a < this.pathSetCollections.size(); ++a) {
            PathSetCollection psc = (PathSetCollection)this.pathSetCollections.get(a);
            this.locationCombo.addItem(psc.getName());
        }

        if (!this.initialized) {
            // Next starts disabled, and only on the first activation.
            this.getWizardHost().setNextEnabled(false);
            if (this.locationCombo.getModel().getSize() > 0) {
                // Selecting a value that is not among the entries leaves a non-editable combo's
                // selection unchanged, so the first collection added stays selected.
                this.locationCombo.setSelectedItem(this.initialName);
            }

            this.initialized = true;
        }

    }

    /**
     * Lazily filled cache of this class, shared by every instance for the icon lookup.
     */
    static Class pageClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can be used
     * inside an expression.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
