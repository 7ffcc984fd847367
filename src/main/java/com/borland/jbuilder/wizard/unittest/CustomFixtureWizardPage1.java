/*
 * The only page of the custom fixture wizard. It hosts a customizable ClassPanel pre-filled with a
 * default package, a generated class name and java.lang.Object as the superclass. The wizard's
 * finish step reads the entered values through getPanel. checkPage and deactivated are empty, so
 * the page never vetoes, and activating it enables Finish at once. The document listener methods
 * all lead to an empty handler.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CustomFixtureWizardPage1 extends BasicWizardPage implements DocumentListener {
    static Class class$com$borland$jbuilder$wizard$unittest$CustomFixtureWizardPage1;
    private boolean ready = true;
    /**
     * Created at field initialization, before the constructor body runs, so the constructor can
     * fill it in.
     */
    public ClassPanel customPanel = new ClassPanel();

    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public ClassPanel getPanel() {
        return this.customPanel;
    }

    private void onDocumentChanged() {
    }

    public void changedUpdate(DocumentEvent event) {
        this.onDocumentChanged();
    }

    public void removeUpdate(DocumentEvent event) {
        this.onDocumentChanged();
    }

    public void insertUpdate(DocumentEvent event) {
        this.onDocumentChanged();
    }

    public void deactivated() {
    }

    public void checkPage() throws VetoException {
    }

    /**
     * Finish is enabled as soon as the page is shown, since there is nothing else to check.
     */
    public void activated(WizardHost host) {
        super.activated(host);
        host.setFinishEnabled(true);
    }

    public CustomFixtureWizardPage1() {
        final Class cls;
        if (class$com$borland$jbuilder$wizard$unittest$CustomFixtureWizardPage1 != null) {
            cls = class$com$borland$jbuilder$wizard$unittest$CustomFixtureWizardPage1;
        } else {
            // The Class is looked up by name once and cached, then used to load the large icon
            // relative to this class.
            cls = (class$com$borland$jbuilder$wizard$unittest$CustomFixtureWizardPage1 = class$("com.borland.jbuilder.wizard.unittest.CustomFixtureWizardPage1"));
        }
        this.setPageTitle(ResourceStrings.getString(87));
        this.setInstructions("");
        this.setLargeIcon(Icons.getIcon(cls, "images/FixtureLarge.gif"));
        GridBagLayout page1Layout = new GridBagLayout();
        this.setLayout(page1Layout);
        GridBagConstraints page1LayoutConstraints = new GridBagConstraints();
        page1LayoutConstraints.fill = 1;
        // GridBagLayout copies the constraints it is given, so reusing the same object for
        // bottomPanel later does not change the panel's settings.
        page1Layout.setConstraints(this.customPanel, page1LayoutConstraints);
        String pkg = ResourceStrings.getString(23);
        String rootname = ResourceStrings.getString(20);
        this.customPanel.setPackage(pkg);
        // The class name is derived from both the default package and the root name taken from the
        // resources.
        this.customPanel.setClassname(UnitTestUtil.genClassName(pkg, rootname));
        // ClassPanel already lists java.lang.Object, so this call only reselects it and adds no
        // duplicate.
        this.customPanel.setSuperName("java.lang.Object");
        this.add(this.customPanel);
        JPanel bottomPanel = new JPanel();
        // bottomPanel takes both weights of 1.0, so it absorbs the spare space on the page.
        page1LayoutConstraints.gridx = 0;
        page1LayoutConstraints.gridy = 0;
        page1LayoutConstraints.weightx = 1.0;
        page1LayoutConstraints.weighty = 1.0;
        page1LayoutConstraints.anchor = 11;
        page1LayoutConstraints.fill = 1;
        page1Layout.setConstraints(bottomPanel, page1LayoutConstraints);
        this.add(bottomPanel);
    }
}
