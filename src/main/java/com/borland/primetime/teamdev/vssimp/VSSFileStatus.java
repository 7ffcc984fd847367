/*
 * Describes a file's Visual SourceSafe state as one of eight status codes and turns it into the
 * text, icon and follow-up actions a team UI can show. The status code indexes a static table of
 * description and icon pairs. It also picks, through a switch, the actions offered for that
 * status. Each action is given as three parallel arrays: labels, action codes and tooltips. The
 * label and tooltip strings are loaded once from VSSMessages when the class initialises. The
 * boolean queries group statuses into new, changed in the repository, changed locally, and needing
 * a check-in comment.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import javax.swing.Icon;

public class VSSFileStatus extends VCSFileStatus
{
  /**
   * One row of statusDescs, pairing a status code with its message text and icon; the status field
   * repeats the row's index.
   */
  static class StatusDesc
  {
    public int status;
    public String desc;
    public Icon icon;

    public StatusDesc(int aStatus, String aDesc, Icon anIcon)
    {
      status = aStatus;
      desc = aDesc;
      icon = anIcon;
    }
  }

  /**
   * Builds the action set on the first call and caches it, so later calls return the same object
   * without checking status again. STATUS_UNKNOWN and STATUS_UNMODIFIED have no case, so for them
   * this returns null and is rebuilt on every call. Within each set, the label, code and tooltip
   * arrays must keep the same order.
   */
  public VCSFileActions getVCSFileActions()
  {
    if (fileActions != null)
    {
      return fileActions;
    }
    switch (status)
    {
      case STATUS_CHANGED_IN_REPOSITORY:
      {
        fileActions = new VCSFileActions(new String[]
        {
          ACTION_DESC_UPDATE_WSPACE
        }, new int[]
        {
          ACTION_UPDATE_WSPACE
        }, new String[]
        {
          ACTION_TIP_UPDATE_WSPACE
        });
        break;
      }
      case STATUS_NEW_IN_WSPACE:
      {
        fileActions = new VCSFileActions(new String[]
        {
          ACTION_DESC_ADD_TO_REPO,
          ACTION_DESC_REMOVE_FROM_WSPACE
        }, new int[]
        {
          ACTION_ADD_TO_REPO,
          ACTION_REMOVE_FROM_WSPACE
        }, new String[]
        {
          ACTION_TIP_ADD_TO_REPO,
          ACTION_TIP_REMOVE_FROM_WSPACE
        });
        break;
      }
      case STATUS_NOT_IN_WORKSPACE:
      {
        // Both branches offer the same two actions and differ only in order:
        // remove-from-repository comes first when the remote copy is known, add-to-workspace
        // otherwise.
        if (remoteKnown)
        {
          fileActions = new VCSFileActions(new String[]
          {
            ACTION_DESC_REMOVE_FROM_REPO,
            ACTION_DESC_ADD_TO_WSPACE
          }, new int[]
          {
            ACTION_REMOVE_FROM_REPO,
            ACTION_ADD_TO_WSPACE
          }, new String[]
          {
            ACTION_TIP_REMOVE_FROM_REPO,
            ACTION_TIP_ADD_TO_WSPACE
          });
        }
        else
        {
          fileActions = new VCSFileActions(new String[]
          {
            ACTION_DESC_ADD_TO_WSPACE,
            ACTION_DESC_REMOVE_FROM_REPO
          }, new int[]
          {
            ACTION_ADD_TO_WSPACE,
            ACTION_REMOVE_FROM_REPO
          }, new String[]
          {
            ACTION_TIP_ADD_TO_WSPACE,
            ACTION_TIP_REMOVE_FROM_REPO
          });
        }
        break;
      }
      case STATUS_CHECKED_OUT_MODIFIED:
      {
        fileActions = new VCSFileActions(new String[]
        {
          ACTION_DESC_COMMIT_CHANGES,
          ACTION_DESC_UNDO_CHECKOUT
        }, new int[]
        {
          ACTION_COMMIT_CHANGES,
          ACTION_UNDO_CHECKOUT
        }, new String[]
        {
          ACTION_TIP_COMMIT_CHANGES,
          ACTION_TIP_UNDO_CHECKOUT
        });
        break;
      }
      case STATUS_CHECKED_OUT_UNMODIFIED:
      {
        fileActions = new VCSFileActions(new String[]
        {
          ACTION_DESC_UNDO_CHECKOUT
        }, new int[]
        {
          ACTION_UNDO_CHECKOUT
        }, new String[]
        {
          ACTION_TIP_UNDO_CHECKOUT
        });
        break;
      }
      case STATUS_CHANGED_IN_WSPACE_AND_REPO:
      {
        fileActions = new VCSFileActions(new String[]
        {
          ACTION_DESC_MERGE_CHANGES,
          ACTION_DESC_UNDO_CHECKOUT
        }, new int[]
        {
          ACTION_MERGE_CHANGES,
          ACTION_UNDO_CHECKOUT
        }, new String[]
        {
          ACTION_TIP_MERGE_CHANGES,
          ACTION_TIP_UNDO_CHECKOUT
        });
        break;
      }
    }
    return fileActions;
  }

  public boolean isNew()
  {
    return status == STATUS_NEW_IN_WSPACE;
  }

  /**
   * True for the two statuses where the repository copy has moved ahead: changed only there (6),
   * or changed on both sides (7).
   */
  public boolean isModifiedInVCS()
  {
    return status == STATUS_CHANGED_IN_REPOSITORY || status == STATUS_CHANGED_IN_WSPACE_AND_REPO;
  }

  /**
   * True for a modified checkout (2) and for changes on both sides (7); an unmodified checkout (3)
   * does not count.
   */
  public boolean isModifiedLocally()
  {
    return status == STATUS_CHECKED_OUT_MODIFIED || status == STATUS_CHANGED_IN_WSPACE_AND_REPO;
  }

  /**
   * Only an update from the repository and an unmodified checkout need no comment; every other
   * status, including unknown and unmodified, returns true.
   */
  public boolean isCommentRequired()
  {
    return status != STATUS_CHANGED_IN_REPOSITORY && status != STATUS_CHECKED_OUT_UNMODIFIED;
  }

  /**
   * Reads the table by the raw status code, so a code outside 0 to 7 throws
   * ArrayIndexOutOfBoundsException.
   */
  public String getDescription()
  {
    return statusDescs[status].desc;
  }

  public Icon getStatusIcon()
  {
    return statusDescs[status].icon;
  }

  /**
   * The remote flag only changes the action order for STATUS_NOT_IN_WORKSPACE.
   */
  public VSSFileStatus(int aStatus, boolean isRemote)
  {
    remoteKnown = false;
    status = aStatus;
    remoteKnown = isRemote;
  }

  /**
   * Leaves remoteKnown false, so a file missing from the workspace offers add-to-workspace first.
   */
  public VSSFileStatus(int aStatus)
  {
    remoteKnown = false;
    status = aStatus;
  }

  public static final String ACTION_DESC_COMMIT_CHANGES = VSSMessages.getMessage(28);
  public static final String ACTION_DESC_ADD_TO_REPO;
  public static final String ACTION_DESC_REMOVE_FROM_REPO;
  public static final String ACTION_DESC_MERGE_CHANGES;
  public static final String ACTION_DESC_REMOVE_FROM_WSPACE;
  public static final String ACTION_DESC_UNDO_CHECKOUT;
  public static final String ACTION_DESC_UPDATE_WSPACE;
  public static final String ACTION_DESC_ADD_TO_WSPACE;
  public static final String ACTION_TIP_COMMIT_CHANGES;
  public static final String ACTION_TIP_ADD_TO_REPO;
  public static final String ACTION_TIP_REMOVE_FROM_REPO;
  public static final String ACTION_TIP_MERGE_CHANGES;
  public static final String ACTION_TIP_REMOVE_FROM_WSPACE;
  public static final String ACTION_TIP_UNDO_CHECKOUT;
  public static final String ACTION_TIP_UPDATE_WSPACE;
  public static final String ACTION_TIP_ADD_TO_WSPACE;
  /**
   * Action codes form their own numbering, separate from the status codes, even though both run
   * from 0 to 7.
   */
  public static final int ACTION_COMMIT_CHANGES = 0;
  public static final int ACTION_ADD_TO_REPO = 1;
  public static final int ACTION_REMOVE_FROM_REPO = 2;
  public static final int ACTION_MERGE_CHANGES = 3;
  public static final int ACTION_REMOVE_FROM_WSPACE = 4;
  public static final int ACTION_UNDO_CHECKOUT = 5;
  public static final int ACTION_UPDATE_WSPACE = 6;
  public static final int ACTION_ADD_TO_WSPACE = 7;
  /**
   * Status codes run from 0 to 7 with no gaps, because getDescription and getStatusIcon use them
   * directly as indexes into statusDescs.
   */
  public static final int STATUS_CHANGED_IN_WSPACE_AND_REPO = 7;
  public static final int STATUS_CHANGED_IN_REPOSITORY = 6;
  public static final int STATUS_NOT_IN_WORKSPACE = 5;
  public static final int STATUS_NEW_IN_WSPACE = 4;
  public static final int STATUS_CHECKED_OUT_UNMODIFIED = 3;
  public static final int STATUS_CHECKED_OUT_MODIFIED = 2;
  public static final int STATUS_UNMODIFIED = 1;
  public static final int STATUS_UNKNOWN = 0;
  /**
   * Rows must stay in status-code order; for example, index 5 must hold the
   * STATUS_NOT_IN_WORKSPACE entry, since lookups skip the stored status field.
   */
  private static final StatusDesc statusDescs[] =
  {
    new StatusDesc(STATUS_UNKNOWN, VSSMessages.getMessage(80), VCSIcons.FILE_UNCHANGED),
    new StatusDesc(STATUS_UNMODIFIED, VSSMessages.getMessage(102), VCSIcons.FILE_UNCHANGED),
    new StatusDesc(STATUS_CHECKED_OUT_MODIFIED, VSSMessages.getMessage(20), VCSIcons.FILE_HAS_CONFLICTS),
    new StatusDesc(STATUS_CHECKED_OUT_UNMODIFIED, VSSMessages.getMessage(21), VCSIcons.FILE_NEEDS_MERGE),
    new StatusDesc(STATUS_NEW_IN_WSPACE, VSSMessages.getMessage(61), VCSIcons.FILE_NEW),
    new StatusDesc(STATUS_NOT_IN_WORKSPACE, VSSMessages.getMessage(58), VCSIcons.REPOSITORY_CHANGE),
    new StatusDesc(STATUS_CHANGED_IN_REPOSITORY, VSSMessages.getMessage(75), VCSIcons.REPOSITORY_CHANGE),
    new StatusDesc(STATUS_CHANGED_IN_WSPACE_AND_REPO, VSSMessages.getMessage(59), VCSIcons.VCS_MERGE_CONFLICT)
  };
  private boolean remoteKnown;
  /**
   * Starts null and is filled lazily by getVCSFileActions.
   */
  private VCSFileActions fileActions = null;

  /**
   * Fills the remaining final strings during class initialisation; until this block runs, none of
   * these fields has a value.
   */
  static
  {
    ACTION_DESC_ADD_TO_REPO = VSSMessages.getMessage(3);
    ACTION_DESC_REMOVE_FROM_REPO = VSSMessages.getMessage(72);
    ACTION_DESC_MERGE_CHANGES = VSSMessages.getMessage(48);
    ACTION_DESC_REMOVE_FROM_WSPACE = VSSMessages.getMessage(73);
    ACTION_DESC_UNDO_CHECKOUT = VSSMessages.getMessage(96);
    ACTION_DESC_UPDATE_WSPACE = VSSMessages.getMessage(103);
    ACTION_DESC_ADD_TO_WSPACE = VSSMessages.getMessage(7);
    ACTION_TIP_COMMIT_CHANGES = VSSMessages.getMessage(86);
    ACTION_TIP_ADD_TO_REPO = VSSMessages.getMessage(85);
    ACTION_TIP_REMOVE_FROM_REPO = VSSMessages.getMessage(88);
    ACTION_TIP_MERGE_CHANGES = VSSMessages.getMessage(87);
    ACTION_TIP_REMOVE_FROM_WSPACE = VSSMessages.getMessage(89);
    ACTION_TIP_UNDO_CHECKOUT = VSSMessages.getMessage(90);
    ACTION_TIP_UPDATE_WSPACE = VSSMessages.getMessage(91);
    ACTION_TIP_ADD_TO_WSPACE = VSSMessages.getMessage(6);
  }
}
