/*
 * Wizard that retrieves a project from a VSS database into a local directory. invokeWizard builds
 * the pages around one shared VSSProjectState. The runtime-location page is added only when ss.exe
 * is missing from the stored runtime directory; the database, username/password, page2 and page3
 * pages always follow. finish creates the target directory, closes the wizard, shows a progress
 * dialog and starts the retrieval through VSSOperation. VSSProjRetrievalListener turns the
 * command's stdout into per-file progress lines in that dialog.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.teamdev.vssimp.VSSUtils;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectDatabaseWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectVSSLocationWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.UsernamePasswordWizardPage;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class NewVSSProjectWizard extends BasicWizard {

  /**
   * One state object is handed to every page, so choices made on one page are visible to later
   * pages and to finish.
   */
  VSSProjectState projectState = new VSSProjectState();

  // the new project wizard pages
  NewVSSProjectWizardPage3 page3;
  NewVSSProjectWizardPage2 page2;

  UsernamePasswordWizardPage usernamePasswordPage;
  SelectDatabaseWizardPage databasePage;
  SelectVSSLocationWizardPage vssLocationPage;

  public void wizardCompleted() {
    super.wizardCompleted();
  }

  protected void finish() throws VetoException {

    // create the dir if it doesn't exist
    File targetDir = new File(projectState.getVSSTargetDir());
    // If mkdirs fails, the failure is only printed, and retrieval still goes ahead with the same
    // target.
    if (!targetDir.exists()) {
      if (!targetDir.mkdirs()) {
        System.out.println("Unable to create the directory " +
            targetDir.getAbsolutePath());
      }
    }

    final RunnerListenerDialog dialog = new RunnerListenerDialog(Browser.
        findBrowser(wizardHost.getDialogParent()),
                                                                 NewProjectStrings.
                                                                 getMessage(0),
                                                                 NewProjectStrings.
                                                                 getMessage(14));
    // The outer invokeLater disposes the wizard dialog; the inner one queues the progress dialog
    // behind that, so it appears only after the wizard is gone.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Ensure that this wizard dialog is closed before we show the gettingfiles dialog
        getHost(NewVSSProjectWizard.this).getDialogParent().dispose();
        // show the progress dialog on the Swing thread after the wizard is disposed
        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
             dialog.show();
           }
        });
      }
    });
    VSSOperation exporter = new VSSOperation(Browser.findBrowser(this),
                                             projectState);
    // The listener writes its output into the same dialog that was queued for display above.
    exporter.retrieveVSSProject(new VSSProjRetrievalListener(dialog),
                                projectState,
                                new Url(targetDir),
                                projectState.getJpxProjectFilename(),
                                true);
    super.finish();
  }

  /**
   * Adapts runner callbacks to the progress dialog: stdout lines become formatted progress
   * messages, stderr is ignored, and the end of the process marks the dialog finished.
   */
  class VSSProjRetrievalListener implements RunnerListener {

    private OutputRunnerListener outputListener;
    /**
     * Holds the VSS folder from the latest folder header line; it is prefixed to each reported
     * file name.
     */
    private String currentFolder = "";

    // owning wizard
    private final NewVSSProjectWizard wizard = NewVSSProjectWizard.this;

    public VSSProjRetrievalListener(OutputRunnerListener listener) {
      outputListener = listener;
    }

    public void processEnded() {
      outputListener.processFinished(true, NewProjectStrings.getMessage(7));
    }

    public void stderrData(byte[] data, int length) {
    }

    /**
     * A line starting with $ and ending with : sets the folder, so "$/proj:" becomes "$/proj/". A
     * line containing the localized marker word is split on whitespace, and the token at position
     * location (1-based) is the file name: with location 2, "W Foo.java" reports
     * "$/proj/Foo.java".
     */
    public void stdoutData(byte[] data, int length) {
      String getFilenameWord = VSSUtils.getLocalizedString(Browser.findBrowser(
          wizard), "GettingFilename");

      // reformat the results
      String results = "", str = "";
      // Read from the localized resources as a 1-based token position; a non-numeric value throws
      // NumberFormatException out of this callback.
      int location = Integer.parseInt(VSSUtils.getLocalizedString(Browser.
          findBrowser(wizard), "GettingFilenameWordLocation"));
      // decode the output with the console code page of the default locale
      String language = Locale.getDefault().getLanguage();
      try {
        // SJIS for ja and Cp850 for fr, it, es and de when Platform.WIN32 holds; in every other
        // case the platform default charset is used.
        if (language.equals("ja") && Platform.WIN32) {
          str = new String(data, 0, length, "SJIS");
        }
        else {
          if ((language.equals("fr") || language.equals("it") ||
               language.equals("es") || language.equals("de")) &&
              Platform.WIN32) {
            str = new String(data, 0, length, "Cp850");
          }
          else {
            str = new String(data, 0, length);
          }
        }
      }
      catch (UnsupportedEncodingException e) {
        //OK shouldnt get here
        str = new String(data, 0, length);
      }

      // Only the first length bytes were decoded above, so the text needs no further cutting.
      str = str.replace('\r', ' ');
      str = str.trim();
      // Carriage returns were turned into spaces and each token is trimmed, so CRLF output splits
      // cleanly on \n.
      java.util.StringTokenizer st = new java.util.StringTokenizer(str, "\n");
      while (st.hasMoreTokens()) {
        String temp = st.nextToken();
        temp = temp.trim();
        if (temp.startsWith("$") && temp.endsWith(":")) {
          currentFolder = temp.replace(':', '/');
        }
        else if (temp.indexOf(getFilenameWord) != -1) {
          ArrayList list = new ArrayList();
          java.util.StringTokenizer st2 = new java.util.StringTokenizer(temp);
          while (st2.hasMoreTokens()) {
            list.add(st2.nextToken());
          }
          // A line with fewer tokens than location is only printed to standard output and never
          // reaches the dialog.
          if (list.size() >= location) {
            String fileName = (String) (list.get(location - 1));
            results = Strings.format(NewProjectStrings.getMessage(5),
                                     currentFolder + fileName);
            outputListener.stdoutText(results);
          }
          else {
            System.out.println(
                "VSS Error: Invalid value for International resource named GettingFilenameWordLocation");
          }
        }
      }
    }
  }

  /**
   * Static accessor that lets the anonymous Runnable in finish reach the inherited wizardHost
   * field.
   */
  static WizardHost getHost(NewVSSProjectWizard wizard) {
    return wizard.wizardHost;
  }

  public WizardPage invokeWizard(WizardHost host) {

    this.setWizardTitle(NewProjectStrings.getMessage(8));

    // Find out if the ss.exe exists in the customer-supplied location
    boolean runtimeLocationOK = true;
    // Only a missing ss.exe adds the runtime page, so a stored runtime directory that already
    // holds it goes straight to the database page.
    File vssRuntimeDir = new File(projectState.getVSSRuntimeDir());
    File configFile = new File(vssRuntimeDir, "ss.exe");
    runtimeLocationOK = configFile.exists();

    if (!runtimeLocationOK) {
      vssLocationPage = new SelectVSSLocationWizardPage(projectState);
      this.addWizardPage(vssLocationPage);
    }

    databasePage = new SelectDatabaseWizardPage(projectState);
    this.addWizardPage(databasePage);

    usernamePasswordPage = new UsernamePasswordWizardPage(projectState);
    this.addWizardPage(usernamePasswordPage);

    page2 = new NewVSSProjectWizardPage2(projectState);
    this.addWizardPage(page2);

    page3 = new NewVSSProjectWizardPage3(projectState);
    this.addWizardPage(page3);

    return super.invokeWizard(host);

  }

  public void help(WizardPage page, WizardHost host) {
    PrimetimeHelp.TOPIC_DVSSPullProject.show(page.getPageComponent(host));
  }

}
