package com.borland.jbuilder.wizard.jms;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * First page of the JMS wizard: package, class name and superclass of the generated class, and
 * whether it uses point-to-point or publish-and-subscribe messaging. It also hands the active
 * project and the dialog parent to the shared state.
 */
public class DomainPage extends BasicWizardPage {
    /**
     * This must be set through setWizardState before the page is shown, because activated and
     * checkPage read it unchecked.
     */
    private JmsWizardState wizardState;
    private JComboBox packageCombo = new JComboBox();
    private JTextField classNameField = new JTextField();
    private JTextField superClassField = new JTextField();
    private JButton browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    private JRadioButton p2pRadio = new JRadioButton(ResourceText.getMessage(47));
    private JRadioButton pubSubRadio = new JRadioButton(ResourceText.getMessage(54));

    /**
     * Exactly one radio ends up selected, matching the state's domain.
     */
    void setWizardState(JmsWizardState state) {
        wizardState = state;
        p2pRadio.setSelected(state.isP2p());
        pubSubRadio.setSelected(!state.isP2p());
    }

    private void addRow(int row, String label, String mnemonic, JComponent field) {
        JLabel l = new JLabel(label);
        // The mnemonic text must be non-empty; only its first character is used.
        l.setDisplayedMnemonic(mnemonic.charAt(0));
        l.setLabelFor(field);
        add(l, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 0, 0));
        add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    }

    public DomainPage() {
        setPageTitle(ResourceText.getMessage(13));
        setInstructions(ResourceText.getMessage(12));
        setSmallIcon(Icons.getIcon(Images.getImage(getClass(), "Jms.gif")));
        setPageStyle(1);
        setLayout(new GridBagLayout());
        // The combo is editable so a package not in the list can be typed in.
        packageCombo.setEditable(true);
        addRow(0, ResourceText.getMessage(45), ResourceText.getMessage(46), packageCombo);
        addRow(1, ResourceText.getMessage(5), ResourceText.getMessage(6), classNameField);
        addRow(2, ResourceText.getMessage(61), ResourceText.getMessage(62), superClassField);
        add(browseButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The browser starts from the current superclass text; a null result means nothing
                // was chosen and the field is left as is.
                String name = PackageBrowserTree.browseClass(wizardState.getProject(), DomainPage.this,
                        ResourceText.getMessage(61), superClassField.getText().trim());
                if (name != null) {
                    superClassField.setText(name);
                }
            }
        });

        JPanel domainPanel = new JPanel(new GridBagLayout());
        domainPanel.setBorder(BorderFactory.createTitledBorder(ResourceText.getMessage(11)));
        p2pRadio.setMnemonic(ResourceText.getMessage(48).charAt(0));
        pubSubRadio.setMnemonic(ResourceText.getMessage(55).charAt(0));
        ButtonGroup group = new ButtonGroup();
        group.add(p2pRadio);
        group.add(pubSubRadio);
        domainPanel.add(p2pRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
        domainPanel.add(pubSubRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
        add(domainPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
        // This empty filler takes all spare height, which keeps the rows above it at the top.
        add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * On first showing, the state gets the active project and the fields their defaults: the
     * likely package, class "JMS1" and superclass java.lang.Object.
     */
    public void activated(WizardHost host) {
        super.activated(host);
        // The project is null only on the first showing, so coming back to the page keeps what the
        // user typed.
        if (wizardState.getProject() == null) {
            wizardState.setProject((JBProject) host.getBrowser().getProjectView().getActiveUserProject());
            wizardState.setComponent(host.getDialogParent());
            packageCombo.setModel(ProjectUtil.getLikelyPackageNames(host.getBrowser()));
            packageCombo.setEditable(true);
            classNameField.setText(wizardState.getClassName() != null ? wizardState.getClassName()
                                   : ResourceText.getMessage(36) + "1");
            superClassField.setText(wizardState.getSuperClass() != null ? wizardState.getSuperClass()
                                    : "java.lang.Object");
        }
    }

    /**
     * This always throws, so each check in checkPage stops at the first failure and the later
     * checks need no guards.
     */
    private void showError(String message, JComponent field) throws VetoException {
        JOptionPane.showMessageDialog(this, message, ResourceText.getMessage(1), JOptionPane.ERROR_MESSAGE);
        field.requestFocus();
        throw new VetoException();
    }

    /**
     * Checks the fields in screen order; the state is changed only when all pass.
     */
    public void checkPage() throws VetoException {
        // The text is read from the editor rather than the selected item, so a name typed but not
        // yet committed still counts.
        Object item = packageCombo.getEditor().getItem();
        String packageName = item == null ? "" : item.toString().trim();
        String className = classNameField.getText().trim();
        String superClass = superClassField.getText().trim();
        // An empty package name is allowed and skips the check.
        if (packageName.length() > 0 && !ClassNameUtil.validClass(packageName)) {
            showError(ResourceText.getMessage(26), packageCombo);
        }
        if (className.length() == 0) {
            showError(ResourceText.getMessage(20), classNameField);
        }
        // The class name must be simple; a name with a package part is rejected here.
        if (ClassNameUtil.hasPackage(className) || !ClassNameUtil.validClass(className)) {
            showError(ResourceText.getMessage(25), classNameField);
        }
        if (superClass.length() == 0 || !ClassNameUtil.validClass(superClass)) {
            showError(ResourceText.getMessage(24), superClassField);
        }
        // The superclass must exist among the project's classes.
        JotClass jotClass = wizardState.getProject().getJotPackages().getClass(superClass, JotPackages.NEED_ANY);
        if (jotClass == null) {
            showError(ResourceText.getMessage(4), superClassField);
        }
        // This is reached only with a non-null jotClass, because showError has already thrown
        // otherwise.
        if (Modifier.isFinal(jotClass.getModifiers())) {
            showError(ResourceText.getMessage(63), superClassField);
        }
        ProjectUtil.addClassPathText(packageName);
        wizardState.setPackageName(packageName);
        wizardState.setClassName(className);
        wizardState.setSuperClass(superClass);
        wizardState.setP2p(p2pRadio.isSelected());
    }
}
