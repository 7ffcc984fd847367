/*
 * Edits one entity bean field: whether it is persisted, part of the primary key and included in
 * ejbCreate, and which table column backs it, next to getter/setter selectors from the superclass.
 * updateEmtPeer loads a field into the combos; commit writes them back and then calls
 * enableDisableEditors, which decides what may be edited from the field and its bean. Boolean
 * choices travel as the strings produced by String.valueOf and parsed by Boolean.valueOf.
 * holdCommits is raised during both load and commit, so the combo events they trigger do not start
 * another commit. When EbuUtil.runningInDdEditor() is true, a primary key change clears the key on
 * the other fields instead of committing the bean, and most editors stay disabled.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtPrimaryKey;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class EntityFieldEditorUI extends AbstractFieldEditorUI {

    //
    //                        Field Editors.
    //
    JComboBox persistedComboBox;
    JLabel persistedLabel = new JLabel();

    JComboBox primaryKeyComboBox;
    JLabel primaryKeyLabel;

    JComboBox ejbCreateComboBox;
    JLabel ejbCreateLabel;

    JComboBox columnNameComboBox;
    JLabel columnNameLabel;

    /**
     * Single entry shown in the ejbCreate combo when the bean does not manage ejbCreate;
     * Boolean.valueOf reads it as false unless its text is "true" in any case.
     */
    public static String[] userManagedEjbCreateStrings = {
        MessageCatalog.getMessage(94)};

    protected void commit() {
        // The superclass commit runs even while holdCommits is set; only the entity-specific part
        // below is guarded.
        super.commit();

        if (!holdCommits && emtEntityField != null) {

            holdCommits = true;

            // Boolean.valueOf gives true only for "true" ignoring case, so any other selected item
            // reads as false.
            emtEntityField.isPersisted(Boolean.valueOf((String) persistedComboBox.
                                                       getSelectedItem())
                                       .booleanValue());
            emtEntityField.isInEjbCreate(Boolean.valueOf((String) ejbCreateComboBox.
                getSelectedItem())
                                         .booleanValue());

            // A persisted field takes the column combo's editor text, which is stored only when
            // the field has no column or a different one.
            if (emtEntityField.isPersisted()) {
                if ((emtEntityField.getColumnName() == null)
                    || !
                    ((String) columnNameComboBox.getEditor()
                     .getItem())
                    .equals(emtEntityField.getColumnName())) {
                    emtEntityField.setColumnName((String) columnNameComboBox.
                        getEditor().
                        getItem());
                }
            }
            else {
                // Unpersisting clears the getters in bean, local and remote, resets the
                // getter/setter combos, drops the primary key and column name, and mirrors each
                // change in its combo.
                emtEntityField.getterInBean(false);
                emtEntityField.getterInLocal(false);
                emtEntityField.getterInRemote(false);

                getterCombo.setSelectedItem(EjbModelerEditorUI.NONE_SELECTION);
                setterCombo.setSelectedItem(EjbModelerEditorUI.NONE_SELECTION);
                // The key is cleared and its combo updated before the key is read below, so
                // primaryKeyValue is false here and an unpersisted field cannot become a key in
                // the same commit.
                emtEntityField.isPrimaryKey(false);
                primaryKeyComboBox.setSelectedItem(String.valueOf(
                    emtEntityField.isPrimaryKey()));
                ejbCreateComboBox.setSelectedItem(String.valueOf(
                    emtEntityField.isInEjbCreate()));
                emtEntityField.setColumnName("");
                columnNameComboBox.getEditor().setItem("");
            }

            boolean primaryKeyValue =
                Boolean.valueOf((String) primaryKeyComboBox.getSelectedItem());

            // Nothing below runs unless the combo value differs from the stored flag.
            if (primaryKeyValue != emtEntityField.isPrimaryKey()) {
                emtEntityField.isPrimaryKey(primaryKeyValue);
                if (EbuUtil.runningInDdEditor()) {
                    // In the deployment descriptor editor, turning the key on here clears it on
                    // every other field in getEntityFields(), so only this field keeps it.
                    if (primaryKeyValue) {
                        ArrayList fields = ( (EmtEntityBean) emtEntityField.
                                            getParent()).getEntityFields();
                        EmtEntityField emtField;
                        for (Iterator it = fields.iterator(); it.hasNext(); ) {
                            emtField = (EmtEntityField) it.next();
                            if (emtField != emtEntityField) {
                                emtField.isPrimaryKey(false);
                            }
                        }
                    }
                }
                else {
                    // In the modeler a key field must be persisted, so persisted is forced on and
                    // its combo updated; the bean is then committed at once through the modeler
                    // manager.
                    if (primaryKeyValue) {
                        emtEntityField.isPersisted(true);
                        persistedComboBox.setSelectedItem(String.valueOf(
                            emtEntityField.isPersisted()));
                    }

                    ejbModelerRootPane.getEjbModelerManager().
                        immediatelyCommitBean((EmtEnterpriseJavaBean)
                                              emtEntityField.getParent(),
                                              false);
                }
            }
            // Refreshes the enabled states, since the persisted and key changes above alter which
            // editors apply.
            enableDisableEditors();
            holdCommits = false;
        }
    }

    /**
     *
     * @return String[]
     */
    protected String[] getColumnList() {
        // Columns come from the table named on the owning bean's IEntityBean; the cast assumes the
        // field's parent is an EmtEntityBean.
        IEntityBean bean = (IEntityBean)
            ((EmtEntityBean) emtEntityField.getParent()).getIEnterpriseBean();
        String tableName = bean.getTableName();

        return ejbModelerRootPane.getEjbModelerManager().getColumnNames(tableName);
    }

    /*
     * Enable disable fields based upon persisted & primary key states.
     */
    public void enableDisableEditors() {
        // Later steps override earlier ones; for example, ejbCreate enabled here for a managing
        // bean is disabled again for an unpersisted field or in the deployment descriptor editor.
        super.enableDisableEditors();

        // When the bean manages ejbCreate, the combo offers true/false and shows the field's flag;
        // otherwise it holds only the user-managed entry, which DefaultComboBoxModel selects, and
        // is disabled.
        if (((EmtEnterpriseJavaBean) emtEntityField.getParent()).
            manageEjbCreate()) {
            ejbCreateComboBox.setModel(new
                                       DefaultComboBoxModel<String>(EjbModelerEditorUI.
                trueFalseStrings));
            ejbCreateComboBox.setSelectedItem(String.valueOf(emtEntityField.
                isInEjbCreate()));
            ejbCreateLabel.enable();
            ejbCreateLabel.repaint();
            ejbCreateComboBox.enable();
        }
        else {
            ejbCreateComboBox.setModel(new DefaultComboBoxModel<String>(
                userManagedEjbCreateStrings));
            ejbCreateLabel.disable();
            ejbCreateLabel.repaint();
            ejbCreateComboBox.disable();
        }

        // An immutable field gets every entity editor disabled and returns before the persisted
        // and key rules can re-enable any of them.
        if (emtEntityField.isImmutable()) {
            persistedLabel.disable();
            persistedLabel.repaint();
            persistedComboBox.disable();
            primaryKeyLabel.disable();
            primaryKeyLabel.repaint();
            primaryKeyComboBox.disable();
            ejbCreateLabel.disable();
            ejbCreateLabel.repaint();
            ejbCreateComboBox.disable();
            columnNameLabel.disable();
            columnNameLabel.repaint();
            columnNameComboBox.disable();
            return;
        }

        // A key field cannot be unpersisted, so the persisted combo is locked while the field is a
        // key.
        if (emtEntityField.isPrimaryKey()) {
            persistedLabel.disable();
            persistedLabel.repaint();
            persistedComboBox.disable();
        }
        else {
            persistedLabel.enable();
            persistedLabel.repaint();
            persistedComboBox.enable();
        }

        // Getter, setter, key and column editors apply only to persisted fields; an unpersisted
        // field also loses ejbCreate, and its column combo is made non-editable.
        if (emtEntityField.isPersisted()) {
            getterLabel.enable();
            getterLabel.repaint();
            getterCombo.enable();
            setterLabel.enable();
            setterLabel.repaint();
            setterCombo.enable();
            primaryKeyLabel.enable();
            primaryKeyLabel.repaint();
            primaryKeyComboBox.enable();
            columnNameComboBox.setEditable(true);
            columnNameLabel.enable();
            columnNameLabel.repaint();
            columnNameComboBox.enable();
        }
        else {
            getterLabel.disable();
            getterLabel.repaint();
            getterCombo.disable();
            setterLabel.disable();
            setterLabel.repaint();
            setterCombo.disable();
            primaryKeyLabel.disable();
            primaryKeyLabel.repaint();
            primaryKeyComboBox.disable();
            ejbCreateLabel.disable();
            ejbCreateLabel.repaint();
            ejbCreateComboBox.disable();
            columnNameLabel.disable();
            columnNameLabel.repaint();
            columnNameComboBox.disable();
            columnNameComboBox.setEditable(false);
        }

        // Applied last so it overrides the rules above: the key combo is usable only when the
        // bean's primary key has no keys or isField() is true, and persisted, getter, setter and
        // ejbCreate are disabled.
        if (EbuUtil.runningInDdEditor()) {
            EmtPrimaryKey emtPrimaryKey = ( (EmtEntityBean) emtEntityField.
                                           getParent())
                .getPrimaryKey();

            if (emtPrimaryKey.getKeys() == null || emtPrimaryKey.isField()) {
                primaryKeyLabel.enable();
                primaryKeyComboBox.enable();
            }
            else {
                primaryKeyLabel.disable();
                primaryKeyComboBox.disable();
            }
            persistedLabel.disable();
            persistedComboBox.disable();

            getterLabel.disable();
            getterCombo.disable();
            setterLabel.disable();
            setterCombo.disable();

            ejbCreateLabel.disable();
            ejbCreateComboBox.disable();
        }
    }

    /**
     *
     * @param emtEntityField EmtEntityField
     */
    public void updateEmtPeer(EmtEntityField emtEntityField) {
        super.updateEmtPeer(emtEntityField);
        holdCommits = true;
        // Selects "true" or "false" from the field's flags, matching the strings commit parses.
        persistedComboBox.setSelectedItem(String.valueOf(emtEntityField.
            isPersisted()));
        primaryKeyComboBox.setSelectedItem(String.valueOf(emtEntityField.
            isPrimaryKey()));
        ejbCreateComboBox.setSelectedItem(String.valueOf(emtEntityField.
            isInEjbCreate()));

        // Made editable before the selection so that a stored column name absent from the table's
        // column list still appears; enableDisableEditors below turns editing off again for
        // unpersisted fields.
        columnNameComboBox.setEditable(true);
        columnNameComboBox.setModel(new DefaultComboBoxModel<String>(
            getColumnList()));

        columnNameComboBox.setSelectedItem(emtEntityField.getColumnName());
        enableDisableEditors();

        requestFocus();
        holdCommits = false;
    }

    /**
     *
     * @param editor EjbModelerRootPane
     */
    public EntityFieldEditorUI(EjbModelerRootPane editor) {
        super(editor);
        persistedComboBox = new JComboBox<String>(EjbModelerEditorUI.trueFalseStrings);
        primaryKeyLabel = new JLabel();
        primaryKeyComboBox = new JComboBox<String>(EjbModelerEditorUI.trueFalseStrings);

        ejbCreateLabel = new JLabel();
        ejbCreateComboBox = new JComboBox<String>(EjbModelerEditorUI.trueFalseStrings);

        columnNameLabel = new JLabel();
        columnNameComboBox = new JComboBox<String>();
        // Rows appear in order: persisted, primary key, ejbCreate, getter/setter, column name.
        persistedLabel.setText(MessageCatalog.getMessage(47));
        applyPreferences(persistedLabel);
        applyPreferences(persistedComboBox);
        addEditorPair(persistedLabel, persistedComboBox);
        primaryKeyLabel.setText(MessageCatalog.getMessage(48));
        applyPreferences(primaryKeyLabel);
        applyPreferences(primaryKeyComboBox);
        addEditorPair(primaryKeyLabel, primaryKeyComboBox);

        ejbCreateLabel.setText(MessageCatalog.getMessage(40));
        applyPreferences(ejbCreateLabel);
        applyPreferences(ejbCreateComboBox);
        addEditorPair(ejbCreateLabel, ejbCreateComboBox);

        addGetterSetterSelectors();
        columnNameLabel.setText(MessageCatalog.getMessage(17));
        applyPreferences(columnNameLabel);
        applyPreferences(columnNameComboBox);
        addEditorPair(columnNameLabel, columnNameComboBox);

        // The editor listens for actions and keys on all four combos; none of them gets a focus
        // listener.
        this.persistedComboBox.addActionListener(this);
        this.persistedComboBox.addKeyListener(this);
        this.primaryKeyComboBox.addActionListener(this);
        this.primaryKeyComboBox.addKeyListener(this);
        this.ejbCreateComboBox.addActionListener(this);
        this.ejbCreateComboBox.addKeyListener(this);
        this.columnNameComboBox.addActionListener(this);
        this.columnNameComboBox.addKeyListener(this);
    }

}
