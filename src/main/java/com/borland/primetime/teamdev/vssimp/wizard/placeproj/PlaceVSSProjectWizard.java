/*
 * Wizard that places the active JBuilder project into Visual SourceSafe. invokeWizard builds the
 * page sequence and hands every page the same VSSProjectState and VSSPlaceProjectState, which the
 * pages fill in as the user moves through them. finish closes the wizard window and shows a
 * progress dialog. It runs the VSS place operation with those two state objects and reports
 * success or failure in the dialog.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSPlaceProjectState;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectDatabaseWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectVSSLocationWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.UsernamePasswordWizardPage;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.SwingUtilities;

public class PlaceVSSProjectWizard extends BasicWizard {
  VSSPlaceProjectState placeState;
  VSSProjectState projectState = new VSSProjectState();

  PlaceVSSProjectWizardPage1 page1;
  PlaceVSSProjectWizardPage2 page2;
  PlaceVSSProjectWizardPage3 page3;

  SelectVSSLocationWizardPage locationPage;
  SelectDatabaseWizardPage databasePage;
  UsernamePasswordWizardPage credentialsPage;

  public void wizardCompleted() {
    super.wizardCompleted();
  }

  /**
   * The two nested invokeLater calls queue the wizard's disposal, and then, one step later on the
   * event queue, the dialog's display, so the dialog appears only after the wizard window is gone.
   * Neither runs inside this call. placeVSSProject itself runs here and feeds progress to the
   * dialog through the listener; its boolean result picks the final message passed to
   * processFinished.
   */
  protected void finish() throws VetoException {
    final PlaceVSSProjectWizard wizard = this;

    final RunnerListenerDialog dlg = new RunnerListenerDialog(
        Browser.findBrowser(this.wizardHost.getDialogParent()),
        PlaceProjectStrings.getMessage(2),
        PlaceProjectStrings.getMessage(12));

    // close the wizard, then show the progress dialog
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        wizard.hostOf(wizard).getDialogParent().dispose();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dlg.show();
          }
        });
      }
    });

    SimpleRunnerListener listener = new SimpleRunnerListener(dlg);
    VSSOperation vssOp = new VSSOperation(Browser.findBrowser(this), projectState);
    boolean placed = vssOp.placeVSSProject(listener, projectState, placeState);

    if (placed) {
      dlg.processFinished(true, PlaceProjectStrings.getMessage(4));
    } else {
      dlg.processFinished(false, PlaceProjectStrings.getMessage(5));
    }

    super.finish();
  }

  /**
   * Pages appear in the order they are added. The VSS location page is included only when ss.exe
   * is missing from the runtime directory held by projectState; the database, login and three
   * place-project pages are always added.
   */
  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(PlaceProjectStrings.getMessage(1));

    File vssTargetDir = new File(projectState.getVSSRuntimeDir());
    File vssExe = new File(vssTargetDir, "ss.exe");

    if (!vssExe.exists()) {
      locationPage = new SelectVSSLocationWizardPage(projectState);
      addWizardPage(locationPage);
    }

    databasePage = new SelectDatabaseWizardPage(projectState);
    addWizardPage(databasePage);

    credentialsPage = new UsernamePasswordWizardPage(projectState);
    addWizardPage(credentialsPage);

    page1 = new PlaceVSSProjectWizardPage1(projectState, placeState);
    addWizardPage(page1);

    page2 = new PlaceVSSProjectWizardPage2(projectState, placeState);
    addWizardPage(page2);

    page3 = new PlaceVSSProjectWizardPage3(projectState, placeState);
    addWizardPage(page3);

    return super.invokeWizard(host);
  }

  public void help(WizardPage wizardPage, WizardHost host) {
    PrimetimeHelp.TOPIC_DVSSPlaceProject.show(wizardPage.getPageComponent(host));
  }

  public PlaceVSSProjectWizard() {
    placeState = new VSSPlaceProjectState();
  }

  /**
   * Static accessor for the inherited wizardHost field, used by the anonymous Runnable in finish
   * through the captured wizard reference.
   */
  static WizardHost hostOf(PlaceVSSProjectWizard w) {
    return w.wizardHost;
  }
}
