package com.borland.primetime.teamdev.vcs;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardAction;

import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Abstracts the use of a version control system (VCS). All interactions with a VCS must be done through the
 * methods
 * of this class.
 */
public abstract class VCS {

	public static final String PROP_IGNORE = "ignorePath";
	public static final String PROP_DELETE_FROM_REPO = "deleteFromRepo";

	public static final String CATEGORY = "team";

	/**
	 * Gets the group representing the context menu for the VCS. An ActionGroup with one or more
	 * ActionGroups under it representing
	 * the context sensitive menu for the vcs extension which will be posted as part of a context menu.
	 */
	public abstract ActionGroup getVCSContextMenuGroup();

	/**
	 * Gets the group representing the file menu for an vcs extension which will be posted as part of the
	 * vcs menu or in the context menu.
	 */
	public abstract ActionGroup getVCSFileMenuGroup();

	/**
	 * Gets the group representing the project menu for an vcs extension which will be posted as part of the
	 * vcs menu or in the context menu.
	 */
	public abstract ActionGroup getVCSProjectMenuGroup();

	/**
	 * Gets the group representing the global menu for an vcs extension, for global actions that do not
	 * work on single files. Returns null by default.
	 * 
	 */
	public ActionGroup getVCSGlobalMenuGroup() {
		// Null means the VCS has no global group, so menu-building code must allow for null rather
		// than expect an empty group.
		return null;
	}

	/**
	 * Returns true if the configure menu item for this vcs needs to be displayed. Returns true by default.
	 * 
	 */
	public boolean isConfigureVCSMenuEnabled() {
		// A subclass returns false to hide its configure item.
		return true;
	}

	/**
	 * Gets the wizard action that creates a new project from the vcs. Returns null by default.
	 * 
	 * @see WizardAction
	 */
	public WizardAction getNewProjectFromVCSWizardAction() {
		// Null means there is no new-project wizard for this VCS, and callers must skip it.
		return null;
	}

	/**
	 * By overriding this, vcs will add the given urls to the list of those ignored
	 * in the VCS. Does nothing by default.
	 * 
	 */
	public void addToIgnoreList(Url[] urls) {
	}

	/**
	 * By overriding this, <code>VCS</code> will remove the given urls from the list of
	 * those ignored in the VCS. Does nothing by default.
	 * 
	 */
	public void removeFromIgnoreList(Url[] urls) {
	}

	/**
	 * Returns the Project Properties UI for this vcs.
	 */
	public abstract PropertyPage getProjectConfigPage(JBProject project);

	/**
	 * Returns the icon to be displayed next to the name of the vcs provider in dialogs like the menu names.
	 * 
	 * @return the icon to be displayed in the vcs chooser.
	 */
	public abstract Icon getVCSIcon();

	/**
	 * Returns a description of the vcs.
	 * 
	 * @return the description of the vcs vendor.
	 */
	public abstract String getDescription();

	/**
	 * Returns the name of the vcs.
	 * 
	 * @return the vcs's name.
	 */
	public abstract String getName();

	/**
	 * Returns true if the file referenced by the url is under version control, false otherwise.
	 * 
	 */
	public abstract boolean isUnderVCS(Url url);

	/**
	 * Returns whether or not the file referenced by Url url is binary. Returns true by default.
	 * 
	 * @param url
	 *            Url of the file in question.
	 */
	public boolean isBinary(Url url) {
		// Unless overridden, every file counts as binary, whatever its content.
		return true;
	}

	/**
	 * Returns the status of this project in a map. Each file is represented by a Url with the value belonging
	 * to it representing the status. Returns null by default.
	 * 
	 * @param p
	 *            The project whose status is to be checked.
	 */
	public Map getProjectStatus(Project p) {
		// Null, not an empty map, is returned when no status is offered, so callers must test for
		// null before reading entries.
		return null;
	}

	/**
	 * Gets the contents of the file at the given revision.
	 */
	public abstract byte[] getSource(Url url, RevisionInfo parameter);

	/**
	 * Returns a vector of RevisionInfo representing the revisions the file at Url url.
	 * Returns an empty vector by default.
	 * 
	 * @return A vector containing RevisionInfo objects.
	 */
	public Vector getRevisions(Url url) {
		// A new Vector on each call, so a caller that changes it affects no other caller. Entries
		// are expected to be RevisionInfo objects.
		return new Vector();
	}



}
