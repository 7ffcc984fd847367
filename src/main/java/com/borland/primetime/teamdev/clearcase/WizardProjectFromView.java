/*
 * Wizard with one page that opens a JBuilder project from an existing ClearCase view. finish
 * mounts the VOB and starts the view chosen on WizardProjectFromViewPage1, then adds the view name
 * to the global ClearCaseView list. It then looks in the view's VOB directory for the first .jpx
 * file, opens it or creates a new project named after the directory, and records the VOB and view
 * names as project properties.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;
import com.fourthpass.runtimejb.ResourceStrings;

import java.io.File;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class WizardProjectFromView extends BasicWizard {

	/**
	 * Class used as the anchor for loading the wizard icon, resolved lazily in the static
	 * initializer.
	 */
	static Class vcsIconsClass;
	protected static Icon largeIcon;
	private WizardProjectFromViewPage1 firstPage;

	public WizardProjectFromView() {
		firstPage = new WizardProjectFromViewPage1();
	}

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing class fails class
	 * initialization.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public void help(WizardPage page, WizardHost host) {
		PrimetimeHelp.TOPIC_DCCPullProject.show(page.getPageComponent(host));
	}

	/**
	 * Does nothing when ClearCase is disabled. The exit codes of mount and startview are not read
	 * before the view path is used.
	 */
	protected void finish() throws VetoException {
		if (!ClearCase.isEnabled())
			return;
		String vobName = firstPage.getVob();
		String viewName = firstPage.getView();
		CCRunner.runAndWait("mount", vobName, wizardHost.getDialogParent());
		CCRunner.runAndWait("startview", viewName, wizardHost.getDialogParent());
		// Rebuilds the stored view list with the new name appended, so each finish adds one entry.
		GlobalArrayProperty p = new GlobalArrayProperty("team", "ClearCaseView");
		ArrayList list = new ArrayList();
		String values[] = p.getValues();
		String viewNames[] = values;
		int i = 0;
		for (int count = viewNames.length; i < count; i++)
			list.add(viewNames[i]);

		list.add(viewName);
		p.setValues((String[])list.toArray(new String[0]));
		File viewPath = ClearCase.makeViewPath(vobName, viewName);
		// On Windows a view whose drive is not found is looked for on the drive the page shows.
		if (Platform.WIN32 && CCaseOperations.getWindowsViewDrive(viewName) == null)
			viewPath = new File(new File(firstPage.getDrive(), viewName), vobName);
		File f = null;
		boolean found = false;
		// Takes the first entry ending in .jpx in listFiles order. A path that is not a directory
		// leaves found false.
		if (viewPath.isDirectory()) {
			File ls[] = viewPath.listFiles();
			int j = 0;
			for (int fileCount = ls.length; j < fileCount; j++)
				if (ls[j].getName().endsWith(".jpx")) {
					found = true;
					f = ls[j];
					break;
				}

		}
		Url url;
		if (found) {
			url = new Url(f);
			CCaseOperations.makeProject(url, null, true, firstPage.isAutoSaveEnabled());
		} else {
			// A view path ending in "myvob" gives a new project myvob.jpx. makeProject gets false
			// as its third flag here, and the user is told the file name.
			String fileName = (new StringBuffer(String.valueOf(String.valueOf(viewPath.getName())))).append(".jpx").toString();
			url = new Url(new File(viewPath, fileName));
			CCaseOperations.makeProject(url, null, false, firstPage.isAutoSaveEnabled());
			String msg = Strings.format(ClearCaseMessages.getMessage(129), fileName);
			JOptionPane.showMessageDialog(wizardHost.getDialogParent(), msg, ClearCaseMessages.getMessage(122), JOptionPane.INFORMATION_MESSAGE);
		}
		JBProject project = null;
		try {
			// Properties are set only when the project can be looked up; any failure is printed
			// and finish still completes.
			project = (JBProject)Project.getProject(url);
			if (project != null) {
				project.setAutoProperty("team", "ClearCaseVob", vobName);
				project.setAutoProperty("team", "ClearCaseView", viewName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		largeIcon = new ImageIcon(ResourceStrings.getResource(vcsIconsClass != null ? vcsIconsClass : (vcsIconsClass = loadClass("com.borland.primetime.teamdev.frontend.VCSIcons")), "image/vcswizard.png"));
	}

	/**
	 * Sets the title and adds the single page created once in the constructor, then lets the base
	 * class run the wizard.
	 */
	public WizardPage invokeWizard(WizardHost host) {
		setWizardTitle(ClearCaseMessages.getMessage(121));
		addWizardPage(firstPage);
		return super.invokeWizard(host);
	}
}
