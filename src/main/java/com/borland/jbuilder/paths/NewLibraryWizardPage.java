/*
 * Builds a new library path set in a wizard page: a name field prefilled with an unused default
 * name, a combo of collection names and a list showing the set's class, source and doc paths. The
 * add and remove buttons change the PathSet held by the page, and every change rebuilds the list
 * from it, so the list is only a view of that set. List entries are strings whose first character
 * marks the path type; PathCellRenderer strips it to choose an icon, and removeSelectedPaths
 * relies on the class, source, doc order to map list positions back to the three arrays. checkPage
 * vetoes a blank or duplicate name.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ui.IgnorableTextField;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewLibraryWizardPage extends BasicWizardPage {
    private Icon icon;
    private ArrayList pathSetCollections;
    /**
     * Accumulates the paths as they are added; it starts with an empty name and gets the typed one
     * only in getPathSet.
     */
    private PathSet pathSet = new PathSet("");
    private JList pathList = new JList();
    private IgnorableTextField nameField;
    private JButton addButton;
    private JButton removeButton;
    private JComboBox collectionCombo;

    /**
     * Shows a list entry without its first character and picks the icon from it: c for class, s
     * for source and d for doc paths, with no icon for any other character.
     */
    private static class PathCellRenderer extends DefaultListCellRenderer {
        private PathCellRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean iss, boolean chf) {
            Icon icon = null;
            // charAt(0) needs a non-empty string, which holds for every entry because
            // addPathsToModel always writes the prefix.
            char theChar = ((String)value).charAt(0);
            if (theChar == 'c') {
                icon = ClassFileNode.ICON;
            } else if (theChar == 's') {
                icon = JavaFileNode.ICON;
            } else if (theChar == 'd') {
                icon = HTMLFileNode.ICON;
            }

            // The base renderer sets colours and text from the stripped value, then the icon is
            // set on the same reused component.
            super.getListCellRendererComponent(list, ((String)value).substring(1), index, iss, chf);
            this.setIcon(icon);
            return this;
        }
    }

    public NewLibraryWizardPage(ArrayList pathSetCollections, String initialName) {
        this.nameField = new IgnorableTextField(ResourceMessages.getMessage(28), "\\*/$:;%!");
        this.addButton = new JButton(ResourceMessages.getMessage(1));
        this.removeButton = new JButton(ResourceMessages.getMessage(115));
        this.collectionCombo = new JComboBox();
        this.icon = new ImageIcon(ResourceLoader.getResource(pageClass == null ? (pageClass = classForName("com.borland.jbuilder.paths.NewLibraryWizardPage")) : pageClass, "wz_creatlib.gif"));
        this.pathSetCollections = pathSetCollections;
        JLabel collectionLabel = new JLabel(ResourceMessages.getMessage(79));
        JLabel newPathLabel = new JLabel(ResourceMessages.getMessage(76));
        JLabel nameLabel = new JLabel(ResourceMessages.getMessage(87));
        collectionLabel.setLabelFor(this.collectionCombo);
        collectionLabel.setDisplayedMnemonic(ResourceMessages.getMessage(80).charAt(0));
        newPathLabel.setDisplayedMnemonic(ResourceMessages.getMessage(77).charAt(0));
        newPathLabel.setLabelFor(this.pathList);
        nameLabel.setLabelFor(this.nameField);
        // The default name is computed once, from the libraries present when the page is built.
        this.nameField.setText(this.uniqueLibraryName(pathSetCollections));
        nameLabel.setDisplayedMnemonic(ResourceMessages.getMessage(88).charAt(0));
        this.addButton.setMnemonic(ResourceMessages.getMessage(2).charAt(0));
        this.removeButton.setMnemonic(ResourceMessages.getMessage(116).charAt(0));
        this.setLargeIcon(this.icon);
        this.setPageTitle(ResourceMessages.getMessage(96));
        this.setInstructions(ResourceMessages.getMessage(95));
        this.setLayout(new GridBagLayout());
        this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 8, 8), 0, 0));
        this.add(this.nameField, new GridBagConstraints(1, 0, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 8, 0), 0, 0));
        this.add(collectionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 8, 8), 0, 0));
        this.add(this.collectionCombo, new GridBagConstraints(1, 1, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 8, 0), 0, 0));
        this.add(newPathLabel, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 1, 0), 0, 0));
        // The path list spans rows 3 and 4 and takes the spare space; the add and remove buttons
        // sit beside it, and remove's weighty of 1.0 with a north anchor keeps it just under add.
        this.add(new JScrollPane(this.pathList), new GridBagConstraints(0, 3, 2, 2, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 8), 0, 0));
        this.add(this.addButton, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 8, 0), 0, 0));
        this.add(this.removeButton, new GridBagConstraints(2, 4, 1, 1, 0.0D, 1.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));

        for(int a = 0; a < pathSetCollections.size(); ++a) {
            PathSetCollection psc = (PathSetCollection)pathSetCollections.get(a);
            this.collectionCombo.addItem(psc.getName());
        }

        // The combo selects its first entry as items are added, and setSelectedItem only moves the
        // selection when initialName is one of the entries.
        if (this.collectionCombo.getModel().getSize() > 0) {
            this.collectionCombo.setSelectedItem(initialName);
        }

        this.addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               NewLibraryWizardPage.this.addPaths();
            }
        });
        this.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              NewLibraryWizardPage.this.removeSelectedPaths();
            }
        });
        this.pathList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                NewLibraryWizardPage.this.updateRemoveButton();
            }
        });
        this.pathList.setCellRenderer(new PathCellRenderer());
        // The first refresh fills the empty list and disables the remove button.
        this.refreshPathList();
    }

    private void updateRemoveButton() {
        this.removeButton.setEnabled(this.pathList.getSelectedIndex() != -1);
    }

    /**
     * A case-insensitive name match counts only inside the collection whose name equals
     * collectionName, and a null collectionName never clashes.
     */
    private boolean isUniqueLibraryName(String name, String collectionName) {
        for(int a = 0; a < this.pathSetCollections.size(); ++a) {
            PathSetCollection psc = (PathSetCollection)this.pathSetCollections.get(a);
            ArrayList libs = psc.getLibraries();

            for(int b = 0; b < libs.size(); ++b) {
                PathSet ps = (PathSet)libs.get(b);
                if (ps.getName().equalsIgnoreCase(name) && psc.getName().equals(collectionName)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Blankness is judged on the trimmed text while uniqueness uses the text as typed; each
     * failure shows a message before vetoing.
     */
    public void checkPage() throws VetoException {
        if (this.nameField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(75));
            throw new VetoException("Library name cannot be blank");
        } else if (!this.isUniqueLibraryName(this.nameField.getText(), (String)this.collectionCombo.getSelectedItem())) {
            JOptionPane.showMessageDialog(this, ResourceMessages.getMessage(130));
            throw new VetoException("Please specify a unique name.");
        }
    }

    /**
     * A new model is built each time in class, source, doc order; setting it drops the selection,
     * which is why the remove button state is refreshed afterwards.
     */
    private void refreshPathList() {
        DefaultListModel model = new DefaultListModel();
        this.addPathsToModel(model, 'c', this.pathSet.getClassPath());
        this.addPathsToModel(model, 's', this.pathSet.getSourcePath());
        this.addPathsToModel(model, 'd', this.pathSet.getDocPath());
        this.pathList.setModel(model);
        this.updateRemoveButton();
    }

    // Each entry is prefixed with a character marking its path type for the cell renderer.
    private void addPathsToModel(DefaultListModel model, char prefix, Url[] paths) {
        for(int a = 0; a < paths.length; ++a) {
            model.addElement(String.valueOf(prefix) + String.valueOf(paths[a].getFile()));
        }

    }

    /**
     * List positions are mapped back through the running totals of the three arrays. For example
     * with 2 class, 1 source and 3 doc paths, classCount is 2 and sourceCount 3, so index 4
     * removes doc path 1, index 2 source path 0 and index 1 class path 1.
     */
    private void removeSelectedPaths() {
        int[] removeIndexes = this.pathList.getSelectedIndices();
        ArrayList classPaths = new ArrayList(Arrays.asList(this.pathSet.getClassPath()));
        ArrayList sourcePaths = new ArrayList(Arrays.asList(this.pathSet.getSourcePath()));
        ArrayList docPaths = new ArrayList(Arrays.asList(this.pathSet.getDocPath()));
        int classCount = classPaths.size();
        int sourceCount = classCount + sourcePaths.size();

        // The selected indexes come back ascending, so walking from the end removes higher
        // positions first and keeps the lower ones valid within the same list.
        for(int a = removeIndexes.length - 1; a >= 0; --a) {
            int index = removeIndexes[a];
            if (index >= sourceCount) {
                docPaths.remove(index - sourceCount);
            } else if (index >= classCount) {
                sourcePaths.remove(index - classCount);
            } else {
                classPaths.remove(index);
            }
        }

        this.pathSet.setClassPath((Url[])classPaths.toArray(new Url[classPaths.size()]));
        this.pathSet.setSourcePath((Url[])sourcePaths.toArray(new Url[sourcePaths.size()]));
        this.pathSet.setDocPath((Url[])docPaths.toArray(new Url[docPaths.size()]));
        this.refreshPathList();
    }

    private void addPaths() {
        // The count before adding is the baseline for telling whether addEntries picked up
        // anything from the chosen directories.
        int oldCount = this.countPaths();
        Url[] urls = UrlChooser.promptForDirs(this, null);
        if (urls == null) {
            return;
        }
        for(int a = 0; a < urls.length; ++a) {
            this.pathSet.addEntries(urls[a]);
        }
        // Nothing was detected automatically; ask whether to add the directories as class paths.
        if (oldCount == this.countPaths()) {
            String useDefString = ResourceMessages.getMessage(0);
            String useSpecifString = ResourceMessages.getMessage(7);
            // Only the first option, at index 0, continues; the second option or closing the
            // dialog returns with the set unchanged.
            if (JOptionPane.showOptionDialog(this, ResourceMessages.getMessage(100), ResourceMessages.getMessage(101), 0, 3, null, new Object[]{useDefString, useSpecifString}, null) != 0) {
                return;
            }
            Url[] classPaths = this.pathSet.getClassPath();
            for(int a = 0; a < urls.length; ++a) {
                // Each call returns the array fed into the next one, and the final array replaces
                // the class paths.
                classPaths = this.pathSet.addUniquePath(classPaths, urls[a]);
            }
            this.pathSet.setClassPath(classPaths);
        }

        this.refreshPathList();
    }

    /**
     * Starts from a base name taken from the resources and makes one pass over every library of
     * every collection; on each case-insensitive match it replaces the name with the base plus the
     * next counter. For example, with libraries named base and base1 met in that order, the first
     * match yields base1 and the second base2, which is returned.
     */
    private String uniqueLibraryName(ArrayList pathSetCollections) {
        String libName = ResourceMessages.getMessage(135);
        int libIndex = 1;
        for(int a = 0; a < pathSetCollections.size(); ++a) {
            PathSetCollection psc = (PathSetCollection)pathSetCollections.get(a);
            ArrayList libs = psc.getLibraries();
            for(int b = 0; b < libs.size(); ++b) {
                PathSet ps = (PathSet)libs.get(b);
                if (ps.getName().equalsIgnoreCase(libName)) {
                    libName = String.valueOf(String.valueOf(ResourceMessages.getMessage(135))).concat(String.valueOf(String.valueOf(Integer.toString(libIndex))));
                    libIndex++;
                }
            }
        }
        return libName;
    }

    /**
     * Total over the three path arrays, compared before and after adding to see whether anything
     * was picked up.
     */
    private int countPaths() {
      return this.pathSet.getClassPath().length + this.pathSet.getSourcePath().length + this.pathSet.getDocPath().length;
    }

    /**
     * Writes the current name field text into the set on each call and returns the same instance
     * the page keeps editing.
     */
    public PathSet getPathSet() {
        this.pathSet.setName(this.nameField.getText());
        return this.pathSet;
    }

    /**
     * Selected collection name, or null when the combo is empty.
     */
    public String getLocationName() {
        return (String)this.collectionCombo.getSelectedItem();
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
