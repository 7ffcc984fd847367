/*
 * Edits an entity bean's abstract schema name and datastore table name, and adds a button for CMP
 * properties when any are defined. updateEmtPeer loads a bean into the widgets and commit writes
 * the widgets back. Both raise holdCommits while they work, so commit ignores the events fired by
 * their own widget changes. commit reads the bean name before the superclass commit, so a rename
 * can carry an unchanged abstract schema name along with it. The properties button opens a modal
 * EntityIPropertiesEditorPanel bound to the same IEntityBean that supplies the table name.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.properties.CmpProperties;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.ui.ValidClassNameTextField;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class EntityBeanEditorUI extends EnterpriseJavaBeanEditorUI {

    /**
     * CMP entity property definitions read in the constructor; an empty map means no properties
     * button is built.
     */
    protected HashMap propertyHashMap;
    protected JButton propertiesButton;
    protected JLabel propertiesLabel;
    protected JComboBox tableNameComboBox;
    protected JLabel tableNameLabel;
    protected ValidClassNameTextField abstractSchemaNameTextBox;
    protected JLabel abstractSchemaNameLabel;
    /**
     * Descriptor-side view of the bean that holds the table name; while it is null, table edits
     * are not stored.
     */
    protected IEntityBean iEntityBean = null;

    protected EmtEntityBean emtEntityBean = null;

    protected void commit() {
        if (!holdCommits && emtEntityBean != null) {
            // Captured before super.commit(), which can apply a new bean name; the comparison
            // below needs the old one.
            String formerName = emtEntityBean.getName();
            super.commit();

            // Raised only after the superclass commit, so it guards the updates below against
            // re-entering commit through the widgets' listeners.
            holdCommits = true;

            // A schema name that matched the old bean name follows a rename. For example, with
            // bean and schema both "Order", renaming the bean to "Invoice" sets the schema box to
            // "Invoice"; a schema name that differed is left alone.
            if (!formerName.equals(emtEntityBean.getName())
                && formerName.equals(emtEntityBean.getAbstractSchemaName())) {
                abstractSchemaNameTextBox.setText(emtEntityBean.getName());
            }
            abstractSchemaNameTextBox.validateText(ejbModelerRootPane.getBrowser(),
                                                   abstractSchemaNameLabel.getText());

            // An empty text box is stored as null rather than as an empty name.
            emtEntityBean.setAbstractSchemaName(emptyStringToNull(
                abstractSchemaNameTextBox.getText()));

            // Uses the combo editor's text, so a typed table name that is not in the list is still
            // stored; the bean is written only when its table name is null or differs from that
            // text.
            if ((iEntityBean != null)
                && ((iEntityBean.getTableName() == null)
                    || !((String) tableNameComboBox.getEditor().getItem()).equals(iEntityBean.getTableName()))) {
                iEntityBean.setTableName((String) tableNameComboBox.getEditor().getItem());
            }
            holdCommits = false;
        }
    }

    /**
     *
     * @param emtEntityBean EmtEntityBean
     */
    public void updateEmtPeer(EmtEntityBean emtEntityBean) {
        // The superclass loads the shared fields first; holdCommits is raised after it so that
        // nothing fired below writes half-loaded values back.
        super.updateEmtPeer(emtEntityBean);
        holdCommits = true;

        this.emtEntityBean = emtEntityBean;

        abstractSchemaNameTextBox.setInitialText(nullToEmptyString(
            emtEntityBean.getAbstractSchemaName()));

        iEntityBean = (IEntityBean) emtEntityBean.getIEnterpriseBean();
        // The table list is fetched from the modeler manager on every load; because the combo is
        // editable, a stored table name missing from that list still shows.
        String[] tables = ejbModelerRootPane.getEjbModelerManager().getTableNames();
        tableNameComboBox.setModel(new DefaultComboBoxModel<String>(tables));
        // With no IEntityBean the combo keeps the model's first table selected.
        if (iEntityBean != null) {
            tableNameComboBox.setSelectedItem(iEntityBean.getTableName());
        }

        requestFocus();
        holdCommits = false;
    }

    /**
     * Builds a fresh panel for the current iEntityBean each time; properties are saved only when
     * the modal dialog call returns true, otherwise edits made in the panel are dropped.
     */
    protected void popPropertiesDialog() {
        EntityIPropertiesEditorPanel iPropertiesPanel =
            new EntityIPropertiesEditorPanel(browser, iEntityBean);

        if (DefaultDialog.showModalDialog(browser, MessageCatalog.getMessage(26),
                                          iPropertiesPanel, JBuilderHelp.TOPIC_D_EjbModeler_EntityCmpProperties)) {
            iPropertiesPanel.saveProperties();
        }
    }

    /**
     * Called from the constructor only when property definitions exist; the label is blank, so the
     * button sits alone in its label/editor row.
     */
    protected void addPropertiesButton() {
        propertiesLabel.setText("");
        applyPreferences(propertiesLabel);
        applyPreferences(propertiesButton);
        addEditorPair(propertiesLabel, propertiesButton);
        propertiesButton.addActionListener(new ActionListener() {
            // Holds the enclosing editor so the listener opens the dialog for the editor that owns
            // the button.
            final private EntityBeanEditorUI editorUI = EntityBeanEditorUI.this;

            public void actionPerformed(ActionEvent event) {
                editorUI.popPropertiesDialog();
            }
        });
    }

    /**
     *
     *
     * @param editor EjbModelerRootPane
     */
    public EntityBeanEditorUI(EjbModelerRootPane editor) {
        // Rows appear in call order: schema name, interface selector, package and inheritance
        // editors, then the datastore separator and table name.
        super(editor);
        abstractSchemaNameLabel = new JLabel();
        abstractSchemaNameTextBox = new ValidClassNameTextField(false, false, true);
        tableNameLabel = new JLabel();
        tableNameComboBox = new JComboBox<String>();
        propertiesLabel = new JLabel();
        propertiesButton = new JButton(MessageCatalog.getMessage(75));

        //
        //                                          Abstract-Schema-Name
        //
        abstractSchemaNameLabel.setText(MessageCatalog.getMessage(0));
        applyPreferences(abstractSchemaNameLabel);
        applyPreferences(abstractSchemaNameTextBox);
        addEditorPair(abstractSchemaNameLabel, abstractSchemaNameTextBox);
        addInterfaceSelector();
        addPackageInheritanceEditors();

        //
        //                        Datastore section
        //
        addTitledSeparator(MessageCatalog.getMessage(15));
        tableNameLabel.setText(MessageCatalog.getMessage(91));
        applyPreferences(tableNameLabel);
        applyPreferences(tableNameComboBox);
        // Editable so that a table name can be typed when it is not among the manager's table
        // names.
        tableNameComboBox.setEditable(true);
        addEditorPair(tableNameLabel, tableNameComboBox);

        //
        //                        Listen up...
        //
        this.abstractSchemaNameTextBox.addActionListener(this);
        this.abstractSchemaNameTextBox.addFocusListener(this);
        this.abstractSchemaNameTextBox.addKeyListener(this);
        this.tableNameComboBox.addActionListener(this);
        this.tableNameComboBox.addKeyListener(this);
        //
        //                        CMP properties stash.
        //
        propertyHashMap = CmpProperties.getEntityProperties();
        if (propertyHashMap.size() > 0) {
            addPropertiesButton();
        }
    }
}
