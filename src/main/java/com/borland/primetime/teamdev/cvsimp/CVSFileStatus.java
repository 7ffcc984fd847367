/*
 * Maps a CVS status code to its description, its icon and the follow-up actions a user may take on
 * the file. The code given to a constructor indexes the statusDescs table and is also copied into
 * the inherited status field. getVCSFileActions chooses three parallel arrays of labels, ids and
 * tooltips from the status, builds one VCSFileActions from them and keeps it for later calls. The
 * boolean queries group the same codes into new-file, local-change and repository-change cases.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import javax.swing.Icon;

public class CVSFileStatus extends VCSFileStatus {

  /**
   * One row of the status table; its status field repeats the code whose position the row holds.
   */
  static class StatusDesc {
    public int status;
    public String desc;
    public Icon icon;
    public StatusDesc(int status, String desc, Icon icon) {
      this.status=status;
      this.desc=desc;
      this.icon=icon;
    }
  }

  /**
   * getDescription and getStatusIcon index this array directly by statusIndex, so the row order
   * must follow the STATUS_ values 0 to 10; for example, STATUS_HAS_CONFLICTS is 3 and reads the
   * fourth row. A code outside that range throws ArrayIndexOutOfBoundsException there.
   */
  private static final StatusDesc[] statusDescs=new StatusDesc[] {
		new StatusDesc(CVSFileStatus.STATUS_CHANGED_IN_WSPACE, ResourceStrings.getMessage(80), VCSIcons.WORKSPACE_CHANGE),
		new StatusDesc(CVSFileStatus.STATUS_NEW_IN_WSPACE, ResourceStrings.getMessage(199), VCSIcons.FILE_NEW),
		new StatusDesc(CVSFileStatus.STATUS_ADDED_TO_REPO_NOT_COMMITTED, ResourceStrings.getMessage(7), VCSIcons.FILE_NEW),
		new StatusDesc(CVSFileStatus.STATUS_HAS_CONFLICTS, ResourceStrings.getMessage(173), VCSIcons.FILE_HAS_CONFLICTS),
		new StatusDesc(CVSFileStatus.STATUS_CHANGED_IN_WSPACE_AND_REPO, ResourceStrings.getMessage(196), VCSIcons.FILE_NEEDS_MERGE),
		new StatusDesc(CVSFileStatus.STATUS_NEW_IN_REPOSITORY, ResourceStrings.getMessage(195), VCSIcons.FILE_NEEDS_CHECKOUT),
		new StatusDesc(CVSFileStatus.STATUS_CHANGED_IN_REPOSITORY, ResourceStrings.getMessage(231), VCSIcons.REPOSITORY_CHANGE),
		new StatusDesc(CVSFileStatus.STATUS_REMOVED_IN_REPOSITORY, ResourceStrings.getMessage(197), VCSIcons.FILE_REMOVED),
		new StatusDesc(CVSFileStatus.STATUS_UNKNOWN, ResourceStrings.getMessage(249), VCSIcons.FILE_UNCHANGED),
		new StatusDesc(CVSFileStatus.STATUS_UNMODIFIED, ResourceStrings.getMessage(264), VCSIcons.FILE_UNCHANGED),
		new StatusDesc(CVSFileStatus.STATUS_NEW_DIR_IN_REPOSITORY, ResourceStrings.getMessage(195), VCSIcons.FILE_NEEDS_CHECKOUT)
	};


	/**
	 * Built once and cached, so later calls return the same object even if statusIndex has changed
	 * since. STATUS_ADDED_TO_REPO_NOT_COMMITTED, STATUS_UNKNOWN and STATUS_UNMODIFIED have no
	 * case, so for them cachedActions stays null and every call returns null.
	 */
	public VCSFileActions getVCSFileActions() {
		if (cachedActions!=null) return cachedActions;

		switch (statusIndex) {
			case STATUS_CHANGED_IN_WSPACE: {
				// The description, id and tip arrays are parallel: entry i in each describes the
				// same action, so all three must keep the same length and order.
				String descs[]=new String[] { ACTION_DESC_COMMIT_CHANGES, ACTION_DESC_UNDO_LOCAL_CHANGES };
				int ids[]=new int[] { ACTION_COMMIT_CHANGES, ACTION_UNDO_LOCAL_CHANGES };
				String tips[]=new String[] { ACTION_TIP_COMMIT_CHANGES, ACTION_TIP_UNDO_LOCAL_CHANGES };
				cachedActions=new VCSFileActions(descs, ids, tips);
			}
			break;

			case STATUS_NEW_IN_WSPACE:	{
				String descs[]=new String[] { ACTION_DESC_ADD_TO_REPO, ACTION_DESC_REMOVE_FROM_WSPACE };
				int ids[]=new int[] { ACTION_ADD_TO_REPO, ACTION_REMOVE_FROM_WSPACE };
				String tips[]=new String[] { ACTION_TIP_ADD_TO_REPO, ACTION_TIP_REMOVE_FROM_WSPACE };
				cachedActions=new VCSFileActions(descs, ids, tips);
			}
			break;

			case STATUS_NEW_IN_REPOSITORY: {
				String descs[], tips[];
				int ids[];
				// Both branches offer the same two actions; removeFirst only decides which of them
				// comes first.
				if (removeFirst) {
					descs=new String[] { ACTION_DESC_REMOVE_FROM_REPO, ACTION_DESC_ADD_TO_WSPACE };
					ids=new int[] { ACTION_REMOVE_FROM_REPO, ACTION_ADD_TO_WSPACE };
					tips=new String[] { ACTION_TIP_REMOVE_FROM_REPO, ACTION_TIP_ADD_TO_WSPACE	};
					cachedActions=new VCSFileActions(descs, ids, tips);
				}
				else {
					descs=new String[] { ACTION_DESC_ADD_TO_WSPACE, ACTION_DESC_REMOVE_FROM_REPO };
					ids=new int[] { ACTION_ADD_TO_WSPACE, ACTION_REMOVE_FROM_REPO	};
					tips=new String[] { ACTION_TIP_ADD_TO_WSPACE, ACTION_TIP_REMOVE_FROM_REPO };
					cachedActions=new VCSFileActions(descs, ids, tips);
				}
			}
			break;

			// Conflicts and changes on both sides get the same two choices: update the workspace
			// or drop the local edits.
			case STATUS_CHANGED_IN_WSPACE_AND_REPO: case STATUS_HAS_CONFLICTS: {
				String descs[]=new String[] { ACTION_DESC_UPDATE_WSPACE, ACTION_DESC_UNDO_LOCAL_CHANGES };
				int ids[]=new int[] { ACTION_UPDATE_WSPACE, ACTION_UNDO_LOCAL_CHANGES };
				String tips[]=new String[] { ACTION_TIP_UPDATE_WSPACE, ACTION_TIP_UNDO_LOCAL_CHANGES };
				cachedActions=new VCSFileActions(descs, ids, tips);
			}
			break;

			case STATUS_CHANGED_IN_REPOSITORY: {
				String descs[]=new String[] { ACTION_DESC_UPDATE_WSPACE };
				int ids[]=new int[] { ACTION_UPDATE_WSPACE };
				String tips[]=new String[] { ACTION_TIP_UPDATE_WSPACE };
				cachedActions=new VCSFileActions(descs, ids, tips);
			}
			break;

			case STATUS_REMOVED_IN_REPOSITORY: {
				String descs[]=new String[] { ACTION_DESC_REMOVE_FROM_WSPACE };
				int ids[]=new int[] { ACTION_REMOVE_FROM_WSPACE };
				String tips[]=new String[] { ACTION_TIP_REMOVE_FROM_WSPACE };
				cachedActions=new VCSFileActions(descs, ids, tips);
			}
			break;

			case STATUS_NEW_DIR_IN_REPOSITORY: {
				String descs[]=new String[] { ACTION_DESC_ADD_DIR_TO_WSPACE };
				int ids[]=new int[] { ACTION_ADD_DIR_TO_WSPACE };
				String tips[]=new String[] { ACTION_TIP_ADD_DIR_TO_WSPACE };
				cachedActions=new VCSFileActions(descs, ids, tips);
			}
		}
		return cachedActions;
   }

	 /**
	  * Returns false only for the two statuses whose sole action brings repository content into
	  * the workspace; every other status, including those with no actions, reports true.
	  */
	 public boolean isCommentRequired() {
     return statusIndex!=STATUS_CHANGED_IN_REPOSITORY && statusIndex!=STATUS_NEW_DIR_IN_REPOSITORY;
   }

   public boolean isNew() { return statusIndex==STATUS_NEW_IN_WSPACE; }

   /**
    * STATUS_CHANGED_IN_WSPACE_AND_REPO and STATUS_HAS_CONFLICTS count as modified both here and in
    * isModifiedLocally.
    */
   public boolean isModifiedInVCS() {
     return statusIndex==STATUS_CHANGED_IN_WSPACE_AND_REPO ||
         statusIndex==STATUS_HAS_CONFLICTS || statusIndex==STATUS_CHANGED_IN_REPOSITORY;
   }

   public boolean isModifiedLocally() {
     return statusIndex==STATUS_CHANGED_IN_WSPACE || statusIndex==STATUS_CHANGED_IN_WSPACE_AND_REPO ||
         statusIndex==STATUS_HAS_CONFLICTS;
   }

   public String getDescription() { return statusDescs[statusIndex].desc; }

   public Icon getStatusIcon() { return statusDescs[statusIndex].icon; }

	 /**
	  * Set by the first getVCSFileActions call that matches a case; it stays null for statuses
	  * without actions.
	  */
	 private VCSFileActions cachedActions=null;
	 /**
	  * Public and writable, and read by getDescription, getStatusIcon and the action switch; the
	  * inherited status field is set from it only in the constructors.
	  */
	 public int statusIndex;
	 // Offers the remove-from-repository action before add-to-workspace
	 private boolean removeFirst=false;

	 /**
	  * Same as the two-argument form with removeFirst false.
	  */
	 public CVSFileStatus(int statusIndex) {
     this.statusIndex=statusIndex;
     this.status=statusIndex;
   }

	 public CVSFileStatus(int statusIndex, boolean removeFirst) {
     this.removeFirst=removeFirst;
     this.statusIndex=statusIndex;
     this.status=statusIndex;
   }

	 private static VCSFileInfo[] cachedInfos=null;
	 /**
	  * Labels and tooltips are loaded from resources when the class initializes.
	  */
	 public static final String ACTION_DESC_COMMIT_CHANGES=ResourceStrings.getMessage(89);
	 public static final String ACTION_DESC_ADD_DIR_TO_WSPACE=ResourceStrings.getMessage(266);
	 public static final String ACTION_DESC_ADD_TO_WSPACE=ResourceStrings.getMessage(23);
	 public static final String ACTION_DESC_UPDATE_WSPACE=ResourceStrings.getMessage(272);
	 public static final String ACTION_DESC_FORCE_CHECKIN=ResourceStrings.getMessage(172);
	 public static final String ACTION_DESC_REMOVE_FROM_WSPACE=ResourceStrings.getMessage(226);
	 public static final String ACTION_DESC_MERGE_CHANGES=ResourceStrings.getMessage(186);
	 public static final String ACTION_DESC_REMOVE_FROM_REPO=ResourceStrings.getMessage(225);
	 public static final String ACTION_DESC_ADD_TO_REPO=ResourceStrings.getMessage(5);
	 public static final String ACTION_DESC_UNDO_LOCAL_CHANGES=ResourceStrings.getMessage(239);
	 public static final String ACTION_TIP_COMMIT_CHANGES=ResourceStrings.getMessage(254);
	 public static final String ACTION_TIP_ADD_DIR_TO_WSPACE=ResourceStrings.getMessage(18);
	 public static final String ACTION_TIP_ADD_TO_WSPACE=ResourceStrings.getMessage(17);
	 public static final String ACTION_TIP_UPDATE_WSPACE=ResourceStrings.getMessage(260);
	 public static final String ACTION_TIP_FORCE_CHECKIN=ResourceStrings.getMessage(255);
	 public static final String ACTION_TIP_REMOVE_FROM_WSPACE=ResourceStrings.getMessage(258);
	 public static final String ACTION_TIP_MERGE_CHANGES=ResourceStrings.getMessage(256);
	 public static final String ACTION_TIP_REMOVE_FROM_REPO=ResourceStrings.getMessage(257);
	 public static final String ACTION_TIP_ADD_TO_REPO=ResourceStrings.getMessage(253);
	 public static final String ACTION_TIP_UNDO_LOCAL_CHANGES=ResourceStrings.getMessage(259);
	 /**
	  * Action ids placed in the ids array of VCSFileActions, one id for each label and tip.
	  */
	 public static final int ACTION_COMMIT_CHANGES=0;
	 public static final int ACTION_UNDO_LOCAL_CHANGES=1;
	 public static final int ACTION_ADD_TO_REPO=2;
	 public static final int ACTION_REMOVE_FROM_REPO=3;
	 public static final int ACTION_MERGE_CHANGES=4;
	 public static final int ACTION_REMOVE_FROM_WSPACE=5;
	 public static final int ACTION_FORCE_CHECKIN=6;
	 public static final int ACTION_UPDATE_WSPACE=7;
	 public static final int ACTION_ADD_TO_WSPACE=8;
	 public static final int ACTION_ADD_DIR_TO_WSPACE=9;
	 /**
	  * Status codes 0 to 10; each one is also its row index in statusDescs, so adding a code means
	  * adding a row at that position.
	  */
	 public static final int STATUS_NEW_DIR_IN_REPOSITORY=10;
	 public static final int STATUS_UNMODIFIED=9;
	 public static final int STATUS_UNKNOWN=8;
	 public static final int STATUS_REMOVED_IN_REPOSITORY=7;
	 public static final int STATUS_CHANGED_IN_REPOSITORY=6;
	 public static final int STATUS_NEW_IN_REPOSITORY=5;
	 public static final int STATUS_CHANGED_IN_WSPACE_AND_REPO=4;
	 public static final int STATUS_HAS_CONFLICTS=3;
	 public static final int STATUS_ADDED_TO_REPO_NOT_COMMITTED=2;
	 public static final int STATUS_NEW_IN_WSPACE=1;
	 public static final int STATUS_CHANGED_IN_WSPACE=0;

}
