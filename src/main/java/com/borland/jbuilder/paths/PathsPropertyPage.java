/*
 * Property page that wraps a ProjectPathSetPanel for one project. readProperties loads the
 * project's paths into the panel, and writeProperties stores them back and then calls
 * project.check(). Outside a wizard, validation refuses an output path equal to any web context's
 * WEB-INF/classes folder under its document root. It then defers to the panel's own check.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.webapp.WebContextNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class PathsPropertyPage extends WizardPropertyPage {
    private JBProject lastProject;
    private ProjectPathSetPanel pathSetPanel = null; //UI
    private JBProject project = null;

    public PathsPropertyPage(JBProject project) {
        this.project = project;
        setLayout(new BorderLayout());
        pathSetPanel = new ProjectPathSetPanel(project);
        add(pathSetPanel);
    }

    /**
     * Passes a null project, which readProperties, writeProperties and out-of-wizard validation
     * all dereference.
     */
    public PathsPropertyPage() {
        this(null);
    }

    public String getTitle() {
        return ResourceMessages.getMessage(110);
    }

	/**
	 * Joins two resource messages into one instruction text.
	 */
	public String getInstructions() {
    String text = ResourceMessages.getMessage(108);
    return String.valueOf(text) + ResourceMessages.getMessage(109);
  }

    public javax.swing.Icon getLargeIcon() {
        return com.borland.jbuilder.wizard.newproject.ProjectWizard.ICON_JBPROJECTWIZARD_LARGE;
    }

    public Icon getSmallIcon() {
        return com.borland.jbuilder.wizard.newproject.ProjectWizard.ICON_JBPROJECTWIZARD_SMALL;
    }

    public int getPageStyle() {
        return 1;
    }

    /**
     * isPageValid may already have shown an error dialog before the veto is raised.
     */
    public void checkPage() throws VetoException {
        if(!isPageValid()){
            throw new VetoException();
        }
    }

    public void readProperties() {
        pathSetPanel.readPathSet(project.getPaths());
    }

    /**
     * The panel writes into the project's path object before the project is checked.
     */
    public void writeProperties() {
        pathSetPanel.writePathSet(project.getPaths());
        project.check();
    }

    public boolean isPageValid() {
        if (!isWizardPage()) {
            Url out = pathSetPanel.getOutPath();
            WebContextNode[] wcnodes = WebContextNode.getNodes(project);
            for (int i = 0; i < wcnodes.length; i++) {
                // For example, a document root of /app/web gives /app/web/WEB-INF/classes as the
                // folder the output path must not equal.
                Url doc = wcnodes[i].getDocRootNode().getDirectory();
                Url compiler = doc.getRelativeUrl("WEB-INF/classes");
                if (out.equals(compiler)) {
                    // JOptionPane shows each element of a message array on its own line.
                    String[] msg = new String[] {
                            ResourceMessages.getMessage(9),
                            Strings.format(ResourceMessages.getMessage(104),
                                           wcnodes[i].getDisplayName()),
                            "\n",
                            new StringBuffer(String.valueOf(String.valueOf(ResourceMessages.getMessage(13))))
                            .append(ResourceMessages.getMessage(14)).append(ResourceMessages.getMessage(15)).toString()
                    };

                    JOptionPane.showMessageDialog(this,
                                                  msg,
                                                  ResourceMessages.getMessage(59),
                                                  JOptionPane.ERROR_MESSAGE);
                    // Stops at the first conflicting web context, so only one dialog is shown.
                    return false;
                }
            }
        }
        return pathSetPanel.isPageValid();
    }

    public HelpTopic getHelpTopic() {
        return JBuilderHelp.TOPIC_DPropsPaths;
    }
}
