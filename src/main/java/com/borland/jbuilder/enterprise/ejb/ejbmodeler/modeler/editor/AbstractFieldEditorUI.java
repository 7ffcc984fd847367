/*
 * Editor panel for one entity field: its name, its type and, optionally, which interfaces get its
 * getter and setter. updateEmtPeer binds a field and fills the widgets, and it must run before
 * enableDisableEditors or the browse button, both of which dereference emtEntityField. commit
 * writes the widgets back to the bound field, guarded by holdCommits so that loading and
 * committing never overlap. The getter and setter combos are built in the constructor but only
 * shown, listened to, read and written after addGetterSetterSelectors sets selectorsShown.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.ui.ValidClassNameTextField;
import com.borland.jbuilder.ui.ValidIdentifierTextField;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public abstract class AbstractFieldEditorUI extends EjbModelerEditorUI {
    JComboBox setterCombo;
    JLabel setterLabel;
    JComboBox getterCombo;
    JLabel getterLabel;
    /**
     * False until addGetterSetterSelectors runs; commit and updateEmtPeer ignore the combos while
     * it is false.
     */
    boolean selectorsShown;
    JButton browseButton;
    ValidClassNameTextField typeField;
    JLabel typeLabel;
    ValidIdentifierTextField nameField;
    JLabel nameLabel;

    /**
     * True while widgets are being filled or values are being written back, so a nested commit
     * call does nothing.
     */
    protected boolean holdCommits = false;
    /**
     * Null until updateEmtPeer is called; commit does nothing while it is null.
     */
    protected EmtEntityField emtEntityField = null;

    protected void commit() {
        super.commit();

        if (!holdCommits && emtEntityField != null) {
            // Raised before the text fields are changed below, so any commit reached through their
            // listeners returns at once.
            holdCommits = true;
            nameField.setText(EmtUtil.lowerCaseFirstChar(nameField.getText()));
            nameField.validateText(ejbModelerRootPane.getBrowser(), nameLabel.getText());
            typeField.validateText(ejbModelerRootPane.getBrowser(), typeLabel.getText());
            // A failing rename is printed and swallowed, so the type and accessor flags are still
            // written with the old name.
            try { // in case we get an exception
                emtEntityField.setName(nameField.getText());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            emtEntityField.setType(typeField.getText());
            if (selectorsShown) {
                // Each combo sets two flags: LOCAL_REMOTE_SELECTION sets both to true,
                // LOCAL_SELECTION only local, REMOTE_SELECTION only remote, and any other entry
                // clears both. For example, a getter combo on REMOTE_SELECTION gives
                // getterInLocal(false) and getterInRemote(true).
                emtEntityField.getterInLocal(getterCombo.getSelectedItem().equals(LOCAL_SELECTION) || getterCombo.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));
                emtEntityField.getterInRemote(getterCombo.getSelectedItem().equals(REMOTE_SELECTION) || getterCombo.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));
                emtEntityField.setterInLocal(setterCombo.getSelectedItem().equals(LOCAL_SELECTION) || setterCombo.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));
                emtEntityField.setterInRemote(setterCombo.getSelectedItem().equals(REMOTE_SELECTION) || setterCombo.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));
            }
            holdCommits = false;
        }
    }

    public void selectDefaultEditorField() {
        if (nameField.isEnabled()) {
            nameField.requestFocus();
            nameField.selectAll();
        }
    }

    /**
     * An immutable field disables every widget. Otherwise all widgets are enabled, and the browse
     * button only when the project is a JBProject.
     */
    public void enableDisableEditors() {
        if (emtEntityField.isImmutable()) {
            nameLabel.disable();
            nameField.disable();
            typeLabel.disable();
            typeField.disable();
            browseButton.setEnabled(false);
            getterLabel.disable();
            getterCombo.disable();
            setterLabel.disable();
            setterCombo.disable();
        } else {
            nameLabel.enable();
            nameField.enable();
            typeLabel.enable();
            typeField.enable();
            browseButton.setEnabled((project instanceof JBProject));
            getterLabel.enable();
            getterCombo.enable();
            setterLabel.enable();
            setterCombo.enable();
        }
        // In the deployment descriptor editor, name, type and browse are disabled on top of the
        // branch above. The getter and setter rows keep the state set there.
        if (EbuUtil.runningInDdEditor()) {
            nameLabel.disable();
            nameField.disable();
            typeLabel.disable();
            typeField.disable();
            browseButton.setEnabled(false);

        }

    }

    /**
     * Binds the panel to a field and loads its values, with holdCommits raised throughout so the
     * combo model changes and selections made here cannot write back into the field.
     */
    public void updateEmtPeer(EmtEntityField emtNode) {
        holdCommits = true;
        emtEntityField = emtNode;

        EmtEnterpriseJavaBean myParent = (EmtEnterpriseJavaBean) emtNode.getParent();
        // Only local gives the local list, and only remote gives the remote list. Both or neither
        // gives the full list. The model is replaced before selecting, so the selection is looked
        // up in the new list.
        if ((myParent.hasLocalInterface()) && (!myParent.hasRemoteInterface())) {
            getterCombo.setModel(new DefaultComboBoxModel(localEntityFieldStrings));
            setterCombo.setModel(new DefaultComboBoxModel(localEntityFieldStrings));
        } else if ((!myParent.hasLocalInterface()) && (myParent.hasRemoteInterface())) {
            getterCombo.setModel(new DefaultComboBoxModel(remoteEntityFieldStrings));
            setterCombo.setModel(new DefaultComboBoxModel(remoteEntityFieldStrings));
        } else {
            getterCombo.setModel(new DefaultComboBoxModel(entityFieldStrings));
            setterCombo.setModel(new DefaultComboBoxModel(entityFieldStrings));
        }

        nameField.setInitialText(emtNode.getName());
        typeField.setInitialText(emtNode.getType());
        // When neither flag is set, no selection is made and the combo keeps its new model's
        // default, which for a DefaultComboBoxModel built from an array is the first entry.
        if (selectorsShown) {
            if (emtNode.getterInLocal()) {
                if (emtNode.getterInRemote()) {
                    getterCombo.setSelectedItem(LOCAL_REMOTE_SELECTION);
                } else {
                    getterCombo.setSelectedItem(LOCAL_SELECTION);
                }
            } else if (emtNode.getterInRemote()) {
                getterCombo.setSelectedItem(REMOTE_SELECTION);
            }
            if (emtNode.setterInLocal()) {
                if (emtNode.setterInRemote()) {
                    setterCombo.setSelectedItem(LOCAL_REMOTE_SELECTION);
                } else {
                    setterCombo.setSelectedItem(LOCAL_SELECTION);
                }
            } else if (emtNode.setterInRemote()) {
                setterCombo.setSelectedItem(REMOTE_SELECTION);
            }
        }
        // Runs after the fields are loaded because the enable rules depend on the newly bound
        // field's immutability.
        enableDisableEditors();
        requestFocus();
        holdCommits = false;

    }

    /**
     * Adds the getter and setter rows below the rows built by the constructor, then wires the
     * combos to the panel's listeners.
     */
    public void addGetterSetterSelectors() {
        getterLabel.setText(MessageCatalog.getMessage(32));
        applyPreferences(getterLabel);
        applyPreferences(getterCombo);
        addEditorPair(getterLabel, getterCombo);

        setterLabel.setText(MessageCatalog.getMessage(89));
        applyPreferences(setterLabel);
        applyPreferences(setterCombo);
        addEditorPair(setterLabel, setterCombo);

        getterCombo.addActionListener(this);
        getterCombo.addKeyListener(this);
        setterCombo.addActionListener(this);
        setterCombo.addKeyListener(this);

        // Set last, so commit and updateEmtPeer only start using the combos once they are on
        // screen.
        selectorsShown = true;
    }

    /**
     * Builds the name row, then the type row with a browse button. The combos are created with the
     * full string list but left off the panel.
     */
    public AbstractFieldEditorUI(EjbModelerRootPane ejbModelerRootPane) {
        super(ejbModelerRootPane);

        // variable initializations
        selectorsShown = false;

        nameLabel = new JLabel();
        nameField = new ValidIdentifierTextField();
        typeLabel = new JLabel();
        typeField = new ValidClassNameTextField(true, true, false);
        browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
        getterLabel = new JLabel();
        getterCombo = new JComboBox(entityFieldStrings);
        setterLabel = new JLabel();
        setterCombo = new JComboBox(entityFieldStrings);

        // UI definition
        nameLabel.setText(MessageCatalog.getMessage(29));
        applyPreferences(nameLabel);
        applyPreferences(nameField);
        addEditorPair(nameLabel, nameField);

        typeLabel.setText(MessageCatalog.getMessage(30));
        applyPreferences(typeLabel);
        applyPreferences(typeField);

        browseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
        // Beeps when the field is immutable or the project is not a JBProject. Otherwise it opens
        // a class browser seeded with the field's current type. A non-null choice replaces the
        // type text and is committed at once; a null result changes nothing.
        browseButton.addActionListener(new ActionListener() {
            private final AbstractFieldEditorUI owner = AbstractFieldEditorUI.this;

            public void actionPerformed(ActionEvent e) {
                if (!owner.emtEntityField.isImmutable() && owner.project instanceof JBProject) {
                    JBProject jbProject = (JBProject) owner.project;
                    String className = PackageBrowserTree.browseClass(jbProject,
                            owner.browser, MessageCatalog.getMessage(9),
                            owner.emtEntityField.getType());
                    if (className != null) {
                        owner.typeField.setText(className);
                        owner.commit();
                    }
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        addEditorPairPlusButton(typeLabel, typeField, browseButton);


        // Both text fields report action, focus and key events to the panel itself.
        nameField.addActionListener(this);
        nameField.addFocusListener(this);
        nameField.addKeyListener(this);
        typeField.addActionListener(this);
        typeField.addFocusListener(this);
        typeField.addKeyListener(this);

    }

}
