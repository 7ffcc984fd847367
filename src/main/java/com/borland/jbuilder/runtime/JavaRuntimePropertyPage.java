package com.borland.jbuilder.runtime;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.ui.TextFieldLabel;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Base of the runner property pages of a run configuration: it holds the project and the
 * configuration's property map, and makes the components shared by the pages, the main class
 * (shown in a label, chosen with a class browser) and the VM parameters. Each page lays them out
 * in its own grid and reads and writes its own properties.
 */
public abstract class JavaRuntimePropertyPage extends PropertyPage
{
    protected JBProject project;
    /**
     * The configuration's property map, kept by reference; every page reads and writes its own
     * properties in it.
     */
    protected Map propertyMap;

    protected JLabel classPrompt = new JLabel(Messages.lookup(63));
    protected TextFieldLabel classLabel = new TextFieldLabel();
    protected JButton classButton = new JButton();

    protected JLabel vmPrompt = new JLabel(Messages.lookup(127));
    protected NarrowTextField vmField = new NarrowTextField();

    /**
     * Lets the user pick a class of the project; a cancelled browse keeps the current name.
     */
    protected void browseClass()
    {
        // The current name seeds the browser; an empty result is handled like a cancel and keeps
        // the current name.
        String className = PackageBrowserTree.browseClass(project, this, Messages.lookup(106), classLabel.getText());
        if (className != null && className.length() > 0) {
            classLabel.setText(className);
        }
    }

    public JavaRuntimePropertyPage(JBProject project, Map propertyMap)
    {
        // Subclasses place the shared components in this grid themselves.
        super(new GridBagLayout());
        this.project = project;
        this.propertyMap = propertyMap;

        // Only the first character of the message is the mnemonic, so the message must not be
        // empty.
        classPrompt.setDisplayedMnemonic(Messages.lookup(64).charAt(0));
        // The mnemonic moves focus to the browse button, the part of the class row that takes
        // input.
        classPrompt.setLabelFor(classButton);
        classButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        classButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                browseClass();
            }
        });

        // As above, the message must not be empty.
        vmPrompt.setDisplayedMnemonic(Messages.lookup(128).charAt(0));
        vmPrompt.setLabelFor(vmField);
    }
}
