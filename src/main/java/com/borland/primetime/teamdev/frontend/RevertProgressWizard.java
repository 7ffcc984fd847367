package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Wizard that replaces the active node's buffer content with a chosen revision; the file on disk
 * is not written here.
 */
public class RevertProgressWizard extends AbstractProgressWizard {
  private RevisionInfo revisionInfo;
  private HistoryViewerComponent historyViewer;

    /** The text which will be shown when the task goes wrong. */
      String doneErrorText = ResTableStrings.lookup(154);

    /**
     * The help topic of this wizard.
     */
    protected HelpTopic getHelpTopic() {
      return PrimetimeHelp.TOPIC_DRevert;
    }

    /**
     * Reverts the buffer of the active node to the selected revision.
     */

    protected boolean performTask() {
      FileNode an = VCSUtils.getBrowserActiveNode();
      Url afs = an.getUrl();
      // Refuses to revert a read-only file and reports its own message instead of the generic
      // error.
      if(!afs.getFileObject().canWrite()){
        doneErrorText = ResTableStrings.lookup(46);
        return false;
      }

      if (!revisionInfo.isUnderVCS()){
        File ourRevisionFile = null;

        Url ourUrl = null;

        if(revisionInfo.getRevisionNumber().getRevisionString().equals(RevisionInfo.FILE_REVISION)) {
          ourUrl = afs;
        }
        else{
          ourUrl = VCSUtils.getBackupUrl(afs);
          String absolutePath = ourUrl.getFileObject().getAbsolutePath()+(revisionInfo.getRevisionNumber().getRevisionString());
          ourRevisionFile = new File(absolutePath);

          ourUrl = new Url(ourRevisionFile);
        }

          // If the local revision file is missing, nothing changes and the task still reports
          // success.
          if(ourUrl.getFileObject().exists()) {
              Buffer b;
              try {
                b = VFS.getBuffer(ourUrl);

                an.getBuffer().setContent(b.getContent());

              }
              catch(Exception ex) {
                ex.printStackTrace();
                // Adds the exception message to the generic error text shown on failure.
                doneErrorText = doneErrorText + "\n"+ ex.getMessage();
                return false;
              }
          }

      } else {
        try {
          byte[] content = VCSUtils.getActiveVCS().getSource(an.getUrl(), revisionInfo);


          an.getBuffer().setContent(content);
        }
        catch(IOException ex) {
          ex.printStackTrace();
          doneErrorText = doneErrorText + "\n"+ ex.getMessage();
          return false;
        }
      }

      return true;
    }

    /**
     * Describes, what will be done, what to do
     * and which revision this is.
     */

    protected String getIntroText() {
      String introText =   ResTableStrings.lookup(122) +ResTableStrings.lookup(123)+
                          ResTableStrings.lookup(124)+ResTableStrings.lookup(125)+ResTableStrings.lookup(126);

      // The pieces joined above are one format pattern; the revision string fills its placeholder.
      introText = Strings.format(introText,revisionInfo.getRevisionNumber().getRevisionString());
        return introText;

    }

    /**
     * Indicates what task this wizard is waiting for.
     */
    protected String getWaitText() {
      return ResTableStrings.lookup(100);
    }

    /**
     * A text indicating, that the revert task is succesfully finished.
     */
    protected String getDoneSuccessText() {
      return ResTableStrings.lookup(120);
    }

    /**
     * A text indicating, that the revert task has returned an error.
     */
    protected String getDoneErrorText() {
      return doneErrorText;
    }

    /**
     * No custom panels will be included.
     */
    protected JPanel getCustomPanel() {
      return null;
    }
    public RevertProgressWizard(HistoryViewerComponent hvn,RevisionInfo revisionInfo) {
        super(ResTableStrings.lookup(121));
        historyViewer = hvn;
        this.revisionInfo = revisionInfo;
  }
}
