/*
 * Editor panel for one business method: its name, return type, parameter list and the interface it
 * belongs to. updateEmtPeer binds a method, picks the interface choices from the parent bean's
 * interfaces and fills the widgets. commit validates and writes them back, reverting a rejected
 * name or parameter list with an error dialog. holdCommits stops commit from acting during loading
 * and from running inside itself. For message-driven beans, the interface row is disabled and
 * never written.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtBusinessMethod;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtMessageDrivenBean;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.ui.ValidIdentifierTextField;
import com.borland.jbuilder.ui.ValidReturnTypeTextField;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class BusinessMethodEditorUI extends EjbModelerEditorUI {
    JComboBox interfaceCombo;
    JLabel interfaceLabel;
    JTextField parametersField;
    JLabel parametersLabel;
    JButton browseButton;
    ValidReturnTypeTextField returnTypeField;
    JLabel returnTypeLabel;
    ValidIdentifierTextField methodNameField;
    JLabel methodNameLabel;

    /**
     * Null until updateEmtPeer is called; commit does nothing while it is null, but
     * enableDisableEditors and the browse button need it set.
     */
    protected EmtBusinessMethod emtBusinessMethod = null;

    protected void commit() {
        super.commit();
        if (!holdCommits && emtBusinessMethod != null) {
            holdCommits = true;
            // Validation results are not checked here; the texts are passed to the model next
            // regardless.
            methodNameField.validateText(ejbModelerRootPane.getBrowser(), methodNameLabel.getText());
            returnTypeField.validateText(ejbModelerRootPane.getBrowser(), returnTypeLabel.getText());
            // A rejected name shows its message in a dialog and restores the text from the
            // method's current name. Other exceptions are only printed, and the return type and
            // parameters are still written.
            try {
                emtBusinessMethod.setMethodName(methodNameField.getText());
            } catch (InvalidNameException ex) {
                JOptionPane.showMessageDialog(browser, ex.getMessage(),
                        MessageCatalog.getMessage(45),
                        JOptionPane.ERROR_MESSAGE);
                methodNameField.setText(emtBusinessMethod.getName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            emtBusinessMethod.setReturnType(returnTypeField.getText());
            // A rejected parameter list shows a dialog and restores the text from the method's
            // stored parameters.
            try {
                emtBusinessMethod.setParameters(parametersField.getText());
            } catch (InvalidNameException ex1) {
                JOptionPane.showMessageDialog(browser, ex1.getMessage(),
                        MessageCatalog.getMessage(46),
                        JOptionPane.ERROR_MESSAGE);
                parametersField.setText(emtBusinessMethod.getParameters());
            }
            // Message-driven bean methods keep their interface flags untouched, which matches the
            // interface row being disabled for them.
            if (!(emtBusinessMethod.getParent() instanceof EmtMessageDrivenBean)) {
                // Each choice sets all four flags together. For example, HOME_LOCAL_HOME_SELECTION
                // gives local false, remote false, home true and local home true. Any unmatched
                // entry, such as NONE_SELECTION, clears all four.
                String myString = (String) interfaceCombo.getSelectedItem();
                if (myString.equals(LOCAL_SELECTION)) {
                    emtBusinessMethod.inLocal(true);
                    emtBusinessMethod.inRemote(false);
                    emtBusinessMethod.inHome(false);
                    emtBusinessMethod.inLocalHome(false);
                } else if (myString.equals(REMOTE_SELECTION)) {
                    emtBusinessMethod.inLocal(false);
                    emtBusinessMethod.inRemote(true);
                    emtBusinessMethod.inHome(false);
                    emtBusinessMethod.inLocalHome(false);
                } else if (myString.equals(LOCAL_REMOTE_SELECTION)) {
                    emtBusinessMethod.inLocal(true);
                    emtBusinessMethod.inRemote(true);
                    emtBusinessMethod.inHome(false);
                    emtBusinessMethod.inLocalHome(false);
                } else if (myString.equals(HOME_SELECTION)) {
                    emtBusinessMethod.inLocal(false);
                    emtBusinessMethod.inRemote(false);
                    emtBusinessMethod.inHome(true);
                    emtBusinessMethod.inLocalHome(false);
                } else if (myString.equals(LOCAL_HOME_SELECTION)) {
                    emtBusinessMethod.inLocal(false);
                    emtBusinessMethod.inRemote(false);
                    emtBusinessMethod.inHome(false);
                    emtBusinessMethod.inLocalHome(true);
                } else if (myString.equals(HOME_LOCAL_HOME_SELECTION)) {
                    emtBusinessMethod.inLocal(false);
                    emtBusinessMethod.inRemote(false);
                    emtBusinessMethod.inHome(true);
                    emtBusinessMethod.inLocalHome(true);
                } else {
                    emtBusinessMethod.inLocal(false);
                    emtBusinessMethod.inRemote(false);
                    emtBusinessMethod.inHome(false);
                    emtBusinessMethod.inLocalHome(false);
                }
            }
            // Lowered only after every write is done, so listener-driven commits during the writes
            // above return early.
            holdCommits = false;

        }
    }

    public void selectDefaultEditorField() {
        if (methodNameField.isEnabled()) {
            methodNameField.requestFocus();
            methodNameField.selectAll();
        }
    }

    /**
     * Widgets are editable only when the method is mutable and the deployment descriptor editor is
     * not running. Within that, the browse button also needs a JBProject.
     */
    public void enableDisableEditors() {
        if (!(emtBusinessMethod.isImmutable()) && !EbuUtil.runningInDdEditor()) {
            methodNameLabel.enable();
            methodNameField.enable();
            returnTypeLabel.enable();
            returnTypeField.enable();
            browseButton.setEnabled((project instanceof JBProject));
            parametersLabel.enable();
            parametersField.enable();
            interfaceLabel.enable();
            interfaceCombo.enable();
        } else {
            methodNameLabel.disable();
            methodNameField.disable();
            returnTypeLabel.disable();
            returnTypeField.disable();
            browseButton.setEnabled(false);
            parametersLabel.disable();
            parametersField.disable();
            interfaceLabel.disable();
            interfaceCombo.disable();
        }
        // Applied after the branch above so that a message-driven bean's interface row is disabled
        // even when the rest is editable.
        if (emtBusinessMethod.getParent() instanceof EmtMessageDrivenBean) {
            interfaceLabel.disable();
            interfaceCombo.disable();
        }

    }

    /**
     * Binds the panel to a method and loads its values with holdCommits raised, so the model
     * replacement and selections here do not write back.
     */
    public void updateEmtPeer(EmtBusinessMethod emtNode) {
        holdCommits = true;
        emtBusinessMethod = emtNode;
        EmtEnterpriseJavaBean myParent = (EmtEnterpriseJavaBean) emtNode.getParent();
        // Only local gives the local list, and only remote gives the remote list. Both or neither
        // gives the full list.
        if ((myParent.hasLocalInterface()) && (!myParent.hasRemoteInterface())) {
            interfaceCombo.setModel(new DefaultComboBoxModel(localBusinessMethodStrings));
        } else if ((!myParent.hasLocalInterface()) && (myParent.hasRemoteInterface())) {
            interfaceCombo.setModel(new DefaultComboBoxModel(remoteBusinessMethodStrings));
        } else {
            interfaceCombo.setModel(new DefaultComboBoxModel(businessMethodStrings));
        }

        methodNameField.setInitialText(emtNode.getMethodName());
        returnTypeField.setInitialText(emtNode.getReturnType());
        parametersField.setText(emtNode.getParameters());
        // Local and remote flags take precedence over the home flags. A method with inLocal and
        // inHome both true shows LOCAL_SELECTION, and a later commit with that selection writes
        // inHome(false). All flags false selects NONE_SELECTION.
        if (emtNode.inLocal()) {
            if (emtNode.inRemote()) {
                interfaceCombo.setSelectedItem(LOCAL_REMOTE_SELECTION);
            } else {
                interfaceCombo.setSelectedItem(LOCAL_SELECTION);
            }
        } else if (emtNode.inRemote()) {
            interfaceCombo.setSelectedItem(REMOTE_SELECTION);
        } else if (emtNode.inHome()) {
            if (emtNode.inLocalHome()) {
                interfaceCombo.setSelectedItem(HOME_LOCAL_HOME_SELECTION);
            } else {
                interfaceCombo.setSelectedItem(HOME_SELECTION);
            }
        } else if (emtNode.inLocalHome()) {
            interfaceCombo.setSelectedItem(LOCAL_HOME_SELECTION);
        } else {
            interfaceCombo.setSelectedItem(NONE_SELECTION);
        }

        // Called after binding because the enable rules read the newly bound method's immutability
        // and parent.
        enableDisableEditors();
        requestFocus();
        holdCommits = false;

    }

    /**
     * Builds four rows in order: method name, return type with a browse button, parameters, and
     * interface.
     */
    public BusinessMethodEditorUI(EjbModelerRootPane ejbModelerRootPane) {
        super(ejbModelerRootPane);

        // Variable initialization
        methodNameLabel = new JLabel();
        methodNameField = new ValidIdentifierTextField();
        returnTypeLabel = new JLabel();
        returnTypeField = new ValidReturnTypeTextField();
        browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

        parametersLabel = new JLabel();
        parametersField = new JTextField();
        interfaceLabel = new JLabel();
        interfaceCombo = new JComboBox(businessMethodStrings);

        // UI definition
        methodNameLabel.setText(MessageCatalog.getMessage(65));
        applyPreferences(methodNameLabel);
        applyPreferences(methodNameField);
        addEditorPair(methodNameLabel, methodNameField);

        returnTypeLabel.setText(MessageCatalog.getMessage(85));
        applyPreferences(returnTypeLabel);
        applyPreferences(returnTypeField);

        browseButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
        // Beeps when the method is immutable or the project is not a JBProject. Otherwise it
        // browses for a class seeded with the current return type, and a non-null choice is
        // written to the field and committed immediately.
        browseButton.addActionListener(new ActionListener() {
            private final BusinessMethodEditorUI owner = BusinessMethodEditorUI.this;

            public void actionPerformed(ActionEvent e) {
                if (!owner.emtBusinessMethod.isImmutable() && owner.project instanceof JBProject) {
                    JBProject jbProject = (JBProject) owner.project;
                    String className = PackageBrowserTree.browseClass(jbProject,
                            owner.browser, MessageCatalog.getMessage(9),
                            owner.emtBusinessMethod.getReturnType());
                    if (className != null) {
                        owner.returnTypeField.setText(className);
                        owner.commit();
                    }
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        addEditorPairPlusButton(returnTypeLabel, returnTypeField, browseButton);

        parametersLabel.setText(MessageCatalog.getMessage(43));
        applyPreferences(parametersLabel);
        applyPreferences(parametersField);
        addEditorPair(parametersLabel, parametersField);

        interfaceLabel.setText(MessageCatalog.getMessage(44));
        applyPreferences(interfaceLabel);
        applyPreferences(interfaceCombo);
        addEditorPair(interfaceLabel, interfaceCombo);

        // The three text fields report action, focus and key events to the panel itself, and the
        // combo reports action and key events.
        methodNameField.addActionListener(this);
        methodNameField.addFocusListener(this);
        methodNameField.addKeyListener(this);
        returnTypeField.addActionListener(this);
        returnTypeField.addFocusListener(this);
        returnTypeField.addKeyListener(this);
        parametersField.addActionListener(this);
        parametersField.addFocusListener(this);
        parametersField.addKeyListener(this);
        interfaceCombo.addActionListener(this);
        interfaceCombo.addKeyListener(this);

    }

}
