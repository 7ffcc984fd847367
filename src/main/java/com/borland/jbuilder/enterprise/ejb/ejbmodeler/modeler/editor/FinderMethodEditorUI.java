/*
 * Base editor for a bean's finder method: its name, return type, parameters, the home interfaces
 * that declare it, and its EJB QL query. updateEmtPeer fills the widgets from an EmtFinderMethod,
 * choosing the home choices from the interfaces the owning bean has. commit writes the widgets
 * back and reverts the name or parameters when the model rejects them. Both hold holdCommits while
 * they run, so widget events they cause do not commit partial values. enableDisableEditors locks
 * everything for immutable methods and, inside the deployment descriptor editor, leaves only the
 * query editable.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;
import com.borland.jbuilder.ui.ValidIdentifierTextField;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public abstract class FinderMethodEditorUI extends EjbModelerEditorUI {
    protected JScrollPane queryScrollPane;
    protected JTextArea queryTextArea;
    protected JLabel queryLabel;
    JComboBox homeSelectionComboBox;
    JLabel homeSelectionLabel;
    JTextField parametersTextField;
    JLabel parametersLabel;
    JComboBox returnTypeComboBox;
    JLabel returnTypeLabel;
    ValidIdentifierTextField methodNameTextField;
    JLabel methodNameLabel;

    /**
     * Re-entry guard for commit, raised by commit and updateEmtPeer while they write to the
     * widgets.
     */
    protected boolean holdCommits = false;

    protected EmtFinderMethod emtFinderMethod = null;

    protected void commit() {
        super.commit();

        if (!holdCommits && emtFinderMethod != null) {

            holdCommits = true;

            // Validates the name text against its label before the model tries to accept it.
            methodNameTextField.validateText(ejbModelerRootPane.getBrowser(),
                                             methodNameLabel.getText());
            try {
                emtFinderMethod.setMethodName(this.methodNameTextField.getText());
            }
            catch (InvalidNameException ex) {
                // A rejected name shows the exception message in an error dialog, and the text
                // field goes back to the name the model still holds; other exceptions are only
                // printed.
                JOptionPane.showMessageDialog(browser,
                      ex.getMessage(), MessageCatalog.getMessage(45), JOptionPane.ERROR_MESSAGE);

                //
                // Restore the last accepted method name.
                //
                this.methodNameTextField.setText(emtFinderMethod.getMethodName());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            // The bean-instance choice is stored as a return type derived from the owning bean's
            // name, and updateEmtPeer rebuilds the same string to select that choice again; any
            // other choice is stored as its text.
            if (((String) returnTypeComboBox.getSelectedItem()).equals(
                EjbModelerEditorUI.BEAN_INSTANCE_SELECTION)) {
                emtFinderMethod.setReturnType(
                    emtFinderMethod.getParent().getName() +
                    4);
            }
            else {
                emtFinderMethod.setReturnType( (String) returnTypeComboBox.
                                              getSelectedItem());
            }

            // Rejected parameters are handled like a rejected name: an error dialog, then the
            // field shows the parameters the model still holds.
            try {
                emtFinderMethod.setParameters(parametersTextField.getText());
            }
            catch (InvalidNameException ine) {
                JOptionPane.showMessageDialog(browser,
                                              ine.getMessage(),
                                          MessageCatalog.getMessage(46),
                                              JOptionPane.ERROR_MESSAGE);

                //
                // Restore the last accepted parameters.
                //
                parametersTextField.setText(emtFinderMethod.getParameters());
            }

            emtFinderMethod.setEjbQl(queryTextArea.getText());
            // HOME means the remote home only and LOCAL_HOME means the local home only; every
            // other selection, including HOME_LOCAL_HOME, puts the method in both.
            String selection = (String) homeSelectionComboBox.getSelectedItem();
            if (selection.equals(EjbModelerEditorUI.HOME_SELECTION)) {
                emtFinderMethod.inHome(true);
                emtFinderMethod.inLocalHome(false);
            }
            else if (selection.equals(EjbModelerEditorUI.LOCAL_HOME_SELECTION)) {
                emtFinderMethod.inHome(false);
                emtFinderMethod.inLocalHome(true);
            }
            else {
                emtFinderMethod.inHome(true);
                emtFinderMethod.inLocalHome(true);
            }

            holdCommits = false;
        }
    }

    public void selectDefaultEditorField() {
        // Focus and select-all happen only when the name field is enabled, so a locked field does
        // not take focus.
        if (this.methodNameTextField.isEnabled()) {
            this.methodNameTextField.requestFocus();
            this.methodNameTextField.selectAll();
        }
    }

    public void enableDisableEditors() {
        // An immutable method gets every editor disabled and returns; otherwise all editors are
        // enabled first, so a previous method's locked state does not carry over.
        if (emtFinderMethod.isImmutable()) {
            methodNameLabel.disable();
            methodNameTextField.disable();
            returnTypeLabel.disable();
            returnTypeComboBox.disable();
            parametersLabel.disable();
            parametersTextField.disable();
            homeSelectionLabel.disable();
            homeSelectionComboBox.disable();
            queryLabel.disable();
            queryTextArea.disable();
            return;
        }
        else { // not immutable
            methodNameLabel.enable();
            methodNameTextField.enable();
            returnTypeLabel.enable();
            returnTypeComboBox.enable();
            parametersLabel.enable();
            parametersTextField.enable();
            homeSelectionLabel.enable();
            homeSelectionComboBox.enable();
            queryLabel.enable();
            queryTextArea.enable();
        }

        // In the deployment descriptor editor everything except the query label and area is locked
        // again, leaving only the EJB QL editable.
        if (EbuUtil.runningInDdEditor()) {
            methodNameLabel.disable();
            methodNameTextField.disable();
            returnTypeLabel.disable();
            returnTypeComboBox.disable();
            parametersLabel.disable();
            parametersTextField.disable();
            homeSelectionLabel.disable();
            homeSelectionComboBox.disable();
        }
    }

    /**
     * Unlike commit, this does not call the superclass; the flag is raised before any widget is
     * touched.
     */
    public void updateEmtPeer(EmtFinderMethod emtFinderMethod) {

        holdCommits = true;
        this.emtFinderMethod = emtFinderMethod;

        EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean) emtFinderMethod.
            getParent();
        // A bean with only a local interface gets the local choices and one with only a remote
        // interface gets the remote choices; one with both or neither gets the full list. The
        // model is set before the selection below so that the selection picks from the right list.
        if (bean.hasLocalInterface() && !bean.hasRemoteInterface()) {
            homeSelectionComboBox.setModel(new
                                           DefaultComboBoxModel<String>(EjbModelerEditorUI.
                localFinderMethodStrings));
        }
        else if (!bean.hasLocalInterface() && bean.hasRemoteInterface()) {
            homeSelectionComboBox.setModel(new
                                           DefaultComboBoxModel<String>(EjbModelerEditorUI.
                remoteFinderMethodStrings));
        }
        else {
            homeSelectionComboBox.setModel(new
                                           DefaultComboBoxModel<String>(EjbModelerEditorUI.
                finderMethodStrings));
        }

        this.methodNameTextField.setInitialText(emtFinderMethod.getMethodName());
        // Matches the derived string commit writes for the bean-instance choice; the combo is not
        // editable, so a return type missing from its list leaves the current selection unchanged.
        if ((emtFinderMethod.getParent().getName() + 4).equals(
            emtFinderMethod.getReturnType())) {
            this.returnTypeComboBox.setSelectedItem(
                EjbModelerEditorUI.BEAN_INSTANCE_SELECTION);
        }
        else {
            this.returnTypeComboBox.setSelectedItem(emtFinderMethod.getReturnType());
        }
        this.parametersTextField.setText(emtFinderMethod.getParameters());

        // Reverses commit's mapping: both flags give HOME_LOCAL_HOME and home only gives HOME; any
        // method not in the home, even one in neither, shows LOCAL_HOME.
        if (emtFinderMethod.inHome()) {
            if (emtFinderMethod.inLocalHome()) {
                homeSelectionComboBox.setSelectedItem(EjbModelerEditorUI.
                    HOME_LOCAL_HOME_SELECTION);
            }
            else {
                homeSelectionComboBox.setSelectedItem(EjbModelerEditorUI.
                    HOME_SELECTION);
            }
        }
        else {
            homeSelectionComboBox.setSelectedItem(EjbModelerEditorUI.
                                                  LOCAL_HOME_SELECTION);
        }
        this.queryTextArea.setText(emtFinderMethod.getEjbQl());
        // Locks editors for immutable methods or the deployment descriptor editor while the guard
        // is still raised.
        enableDisableEditors();
        requestFocus();
        holdCommits = false;
    }

    public FinderMethodEditorUI(EjbModelerRootPane editor) {

        super(editor);
        methodNameLabel = new JLabel();
        methodNameTextField = new ValidIdentifierTextField();

        returnTypeLabel = new JLabel();
        // Return type choices start from finderCollectionStrings, and the combo is not editable.
        returnTypeComboBox = new JComboBox<String>(EjbModelerEditorUI.
                                                   finderCollectionStrings);

        parametersLabel = new JLabel();
        parametersTextField = new JTextField();

        homeSelectionLabel = new JLabel();
        homeSelectionComboBox = new JComboBox<String>(EjbModelerEditorUI.
            finderMethodStrings);

        queryLabel = new JLabel();
        queryTextArea = new JTextArea();

        methodNameLabel.setText(MessageCatalog.getMessage(31));
        applyPreferences(methodNameLabel);
        applyPreferences(methodNameTextField);
        addEditorPair(methodNameLabel, methodNameTextField);

        returnTypeLabel.setText(MessageCatalog.getMessage(85));
        applyPreferences(returnTypeLabel);
        applyPreferences(returnTypeComboBox);
        addEditorPair(returnTypeLabel, returnTypeComboBox);

        parametersLabel.setText(MessageCatalog.getMessage(43));
        applyPreferences(parametersLabel);
        applyPreferences(parametersTextField);
        addEditorPair(parametersLabel, parametersTextField);

        homeSelectionLabel.setText(MessageCatalog.getMessage(38));
        applyPreferences(homeSelectionLabel);
        applyPreferences(homeSelectionComboBox);
        addEditorPair(homeSelectionLabel, homeSelectionComboBox);

        queryLabel.setText(MessageCatalog.getMessage(76));
        applyPreferences(queryLabel);
        // Four rows set the area's height; the scroll pane shows both scroll bars at all times,
        // and its preferred size is pinned to the value computed now so that later text does not
        // change it.
        queryTextArea.setRows(4);
        applyPreferences(queryTextArea);
        queryScrollPane = new JScrollPane(queryTextArea);
        queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.
                                                   VERTICAL_SCROLLBAR_ALWAYS);
        queryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.
            HORIZONTAL_SCROLLBAR_ALWAYS);
        queryScrollPane.setPreferredSize(
                                  new Dimension(queryScrollPane.
                                                getPreferredSize().width,
                                                queryScrollPane.
                                                getPreferredSize().height));

        // Text fields get action, focus and key listeners and combos get action and key listeners;
        // the query area, which fires no action events, gets focus and key listeners.
        this.methodNameTextField.addActionListener(this);
        this.methodNameTextField.addFocusListener(this);
        this.methodNameTextField.addKeyListener(this);
        this.returnTypeComboBox.addActionListener(this);
        this.returnTypeComboBox.addKeyListener(this);
        this.parametersTextField.addActionListener(this);
        this.parametersTextField.addFocusListener(this);
        this.parametersTextField.addKeyListener(this);
        this.homeSelectionComboBox.addActionListener(this);
        this.homeSelectionComboBox.addKeyListener(this);
        this.queryTextArea.addFocusListener(this);
        this.queryTextArea.addKeyListener(this);

    }

}
