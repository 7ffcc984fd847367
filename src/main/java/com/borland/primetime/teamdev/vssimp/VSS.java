/*
 * Visual SourceSafe provider for the team-development framework, registered with VCSFactory by
 * initOpenTool only on Win32. It supplies menu action groups, an icon, localized name and
 * description, a project property page and a wizard action for creating a project from the
 * repository. Repository queries for status, revisions, source, binary type and membership go
 * through a new VSSOperation bound to the active browser. Several of these calls first check the
 * login settings and return an empty or negative result when that check fails. getProjectStatus
 * groups the per-file results by their parent directory.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vssimp.wizard.newproj.NewVSSProjectWizard;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class VSS extends VCS {

	static Class cvsClass;
	static Class vssClass;

	/**
	 * Global boolean setting in the "vcs" category, defaulting to false.
	 */
	public static GlobalBooleanProperty showVSSConsole = new GlobalBooleanProperty(
			"vcs", "showVSSConsole", false);

	static class VSSProjectGroup extends ActionGroup {
		public VSSProjectGroup() {
			this.add(VSSActions.ACTION_ProjectAddLabel);
			this.add(VSSActions.ACTION_PullProjectFile);
			this.add(VSSActions.ACTION_PostProjectFile);
			this.add(VSSActions.ACTION_ProjectBrowseChanges);
			this.add(VSSActions.ACTION_ProjectCheckin);
			this.add(VSSActions.ACTION_PlaceProjectInVSS);
			this.setHelpTopic(PrimetimeHelp.TOPIC_DVSSTeamMenu);
		}
	}

	/**
	 * A single shared instance is created once and returned by every getVCSProjectMenuGroup call,
	 * whereas the other menu groups are rebuilt on each call.
	 */
	private static VSSProjectGroup projectGroup = new VSSProjectGroup();


	/**
	 * vssClass is resolved on first use and cached for the later icon lookups in this class.
	 */
	public static final Icon vssIcon = new ImageIcon(com.fourthpass.runtimejb.a.c((vssClass == null ? (vssClass = classForName("com.borland.primetime.teamdev.vssimp.VSS")) : vssClass), "ssafe.gif"));

	public static GlobalProperty visualSourceSafeDirectory;

	static {
		// The default SourceSafe directory comes from the VSSLocation system property when it is
		// set, and otherwise from localized message 101.
		visualSourceSafeDirectory = new GlobalProperty("vcs",
				"visualSourceSafeDir", System.getProperty("VSSLocation") == null ?
				VSSMessages.getMessage(101) :
					System.getProperty("VSSLocation"));
	}

	public static final WizardAction WIZARD_NewSourceSafeProjectFromRepository =
			new WizardAction(VSSMessages.getMessage(140), VSSMessages.getMessage(139).charAt(0),
					VSSMessages.getMessage(138), VCSIcons.VCS_PULL_PRJ,
					Icons.getIcon((vssClass == null ? (vssClass = classForName("com.borland.primetime.teamdev.vssimp.VSS")) : vssClass), "VSSProjectWizard.gif"), true,
					VSSMessages.getMessage(67)) {
		public void update(Object source) {
			super.update(source);
		}

		public int getVersion() {
			return 2;
		}

		// A new wizard is created each time the action runs.
		protected Wizard createWizard() {
			return new NewVSSProjectWizard();
		}
	};

	public VSS() {
	}

	public ActionGroup getVCSGlobalMenuGroup() {
		// The label, mnemonic (the first character of message 15), tooltip and icon are shared
		// with the context and file menu groups, but this group holds only the explorer action.
		ActionGroup completeActionGroup = new ActionGroup(
				VSSMessages.getMessage(10),
				VSSMessages.getMessage(15).charAt(0),
				VSSMessages.getMessage(64), vssIcon, true);
		UpdateAction[] vca = {VSSActions.ACTION_VSSExplorer};
		for (int j = 0; j < vca.length; j++) {
			completeActionGroup.add(vca[j]);
		}
		completeActionGroup.setHelpTopic(PrimetimeHelp.TOPIC_DVSSTeamMenu);
		return completeActionGroup;
	}

	public WizardAction getNewProjectFromVCSWizardAction() {
		return WIZARD_NewSourceSafeProjectFromRepository;
	}

	public boolean isConfigureVCSMenuEnabled() {
		return VSSUtils.isCurrentProjectUnderVSS();
	}

	public Map getProjectStatus(Project project) {

		// The progress window stays visible for the whole status query and is hidden just before
		// the map is returned.
		ProgressWindow pw = new ProgressWindow();
		String mesg = Strings.format(
				VSSMessages.getMessage(77),
				project.getUrl().getFileObject().getParent());

		// The progress icon is loaded relative to the CVS class, which is cached in cvsClass on
		// first use.
		pw.setIcon(new ImageIcon(com.fourthpass.runtimejb.a.c((cvsClass == null ? (cvsClass = classForName("com.borland.primetime.teamdev.cvsimp.CVS")) : cvsClass), "image/jbuilder.gif")));
		pw.setOperationText(mesg);
		pw.setText(VSSMessages.getMessage(163));
		pw.setVisible(true);
		Vector dirs = new Vector();

		Map result = new HashMap();
		VSSOperation op = new VSSOperation(Browser.getActiveBrowser());
		VCSFileInfo[] vssFileStatuses = op.getProjectStatus();
		boolean isUnique;
		// collect the distinct parent directories of all reported files
		for (int k = 0; k < vssFileStatuses.length; k++) {
			// A linear search of dirs keeps each parent path only once. For example, files a/x,
			// a/y and b/z give dirs [a, b].
			isUnique = true;
			for(int kk = 0; kk < dirs.size(); kk++) {
				if(((String) dirs.elementAt(kk)).equals(vssFileStatuses[k].getFile().getParentFile().getAbsolutePath())) {
					isUnique = false;
					break;
				}
			}
			if(isUnique) {
				dirs.add(vssFileStatuses[k].getFile().getParentFile().getAbsolutePath());
			}
		}
		File dirFile;
		VCSFileInfo vcfi;
		// Each distinct directory becomes a VCSFileInfo key with a VSSFileStatus built from 1, and
		// its value lists the file infos whose parent path equals that directory. Continuing the
		// example above, the result is a -> [x, y] and b -> [z].
		for(int tt=0; tt<dirs.size(); tt++) {
			dirFile = new File((String) dirs.elementAt(tt));
			vcfi = new VCSFileInfo(new Url(dirFile), new VSSFileStatus(1));
			ArrayList dirStatuses = new ArrayList();
			for (int i = 0; i < vssFileStatuses.length; i++) {
				if(dirFile.getAbsolutePath().equals(vssFileStatuses[i].getFile().getParentFile().getAbsolutePath())) {
					dirStatuses.add(vssFileStatuses[i]);
				}
			}
			result.put(vcfi, dirStatuses);
		}
		pw.setVisible(false);
		return result;

	}

	public PropertyPage getProjectConfigPage(JBProject project) {
		return new VSSPropertyPage(project);
	}

	public boolean isBinary(Url url) {
		VSSOperation op = new VSSOperation(Browser.getActiveBrowser());
		return op.isBinary(url);
	}

	public byte[] getSource(Url url, RevisionInfo version){
		// Unlike the other guarded calls, this one passes the browser to the login check. If the
		// check fails, the method returns null rather than file bytes.
		if(new VSSOperation(Browser.getActiveBrowser()).isLoginSettingsCorrect(Browser.getActiveBrowser())) {
			return new VSSOperation(Browser.getActiveBrowser()).getSource(url, version);
		}
		else
			return null;
	}

	public DeleteDialogInterface getDeleteDialog() {
		// No delete dialog is supplied, so callers receive null.
		return null;
	}

	public ActionGroup getVCSContextMenuGroup() {
		// Holds the five checkout, checkin, add, remove and undo-checkout actions. Unlike the file
		// menu group, it sets no help topic.
		ActionGroup completeActionGroup = new ActionGroup(
				VSSMessages.getMessage(10),
				VSSMessages.getMessage(15).charAt(0),
				VSSMessages.getMessage(64), vssIcon, true);
		UpdateAction[] vca = {VSSActions.ACTION_VSSCheckout,
				VSSActions.ACTION_VSSCheckin, VSSActions.ACTION_VSSAdd,
				VSSActions.ACTION_VSSRemove, VSSActions.ACTION_VSSUndoCheckout};
		for (int j = 0; j < vca.length; j++) {
			completeActionGroup.add(vca[j]);
		}
		return completeActionGroup;
	}

	public ActionGroup getVCSFileMenuGroup() {
		ActionGroup completeActionGroup = new ActionGroup(
				VSSMessages.getMessage(10),
				VSSMessages.getMessage(15).charAt(0),
				VSSMessages.getMessage(64), vssIcon, true);
		UpdateAction[] vca = {VSSActions.ACTION_VSSFileCheckout,
				VSSActions.ACTION_VSSFileCheckin,
				VSSActions.ACTION_VSSFileAdd, VSSActions.ACTION_VSSFileRemove,
				VSSActions.ACTION_VSSFileUndoCheckout};
		for (int j = 0; j < vca.length; j++) {
			completeActionGroup.add(vca[j]);
		}
		completeActionGroup.setHelpTopic(PrimetimeHelp.TOPIC_DVSSTeamMenu);
		return completeActionGroup;
	}

	public ActionGroup getVCSProjectMenuGroup() {
		return projectGroup;
	}

	public Icon getVCSIcon() {
		return vssIcon;
	}

	public String getDescription() {
		return VSSMessages.getMessage(51);
	}

	public String getName() {
		return VSSMessages.getMessage(161);
	}

	public Vector getRevisions(Url url) {
		// If the login settings fail the check, an empty Vector is returned instead of the
		// revision list.
		if(new VSSOperation(Browser.getActiveBrowser()).isLoginSettingsCorrect())
			return new VSSOperation(Browser.getActiveBrowser()).getRevisions(url);
		else return new Vector();
	}

	public boolean isUnderVCS(Url url) {
		// A failed login check reports the URL as not under version control.
		if(new VSSOperation(Browser.getActiveBrowser()).isLoginSettingsCorrect())
			return new VSSOperation(Browser.getActiveBrowser()).isUnderVCS(url);
		else return false;
	}

	/**
	 * 
	 * @param majorVersion
	 *            byte
	 * @param minorVersion
	 *            byte
	 */
	public static void initOpenTool(byte majorVersion, byte minorVersion) {
		// On any other platform the provider is never added to VCSFactory.
		if(Platform.WIN32){
			VCSFactory.addVCS(new VSS());

		}

	}

	/**
	 * Same lookup helper as in ConflictMessage: a ClassNotFoundException becomes a
	 * NoClassDefFoundError.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
