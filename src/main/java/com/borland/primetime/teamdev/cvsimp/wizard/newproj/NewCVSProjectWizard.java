/*
 * Runs a three-page wizard that gathers CVS checkout settings into one shared CVSProjectState and,
 * on finish, checks the project out while a progress dialog reports the result. invokeWizard
 * builds the pages around that state object and registers them in display order. finish queues the
 * wizard window's disposal and the dialog's display on the Swing event queue, then runs
 * checkoutProject on the calling thread. The checkout's outcome reaches the dialog through
 * processFinished, and CVS error output passes through a listener that rewrites "cannot find
 * module" lines into a wizard message.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSProjectException;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class NewCVSProjectWizard
    extends BasicWizard
{

    /**
     * Loaded once and shared by the pages as their large wizard icon.
     */
    protected static Icon largeIcon =
        new ImageIcon(com.fourthpass.runtimejb.ResourceLoader.getResource(VCSIcons.class,
                "image/vcswizard.png"));

    /**
     * The single state object handed to every page, so what each page stores is what
     * checkoutProject later reads.
     */
    CVSProjectState projectState = new CVSProjectState();
    NewCVSProjectWizardPage3 page3;
    NewCVSProjectWizardPage2 page2;   
    NewCVSProjectWizardPage1 page1;

    
    public void checkoutProject(final RunnerListenerDialog dialog)
    {
        CVSOperation checkoutProcess = 
            new CVSOperation(Browser.getActiveBrowser(), this.projectState);
        FilteredSimpleRunnerListener l = 
            new FilteredSimpleRunnerListener(dialog);       
        
        try
        {
            checkoutProcess.checkoutProject(l, this.projectState.getBranch(), dialog);
        }
        catch (VCSProjectException ex)
        {
            // The message is lowercased before the search, so any capitalization of the CVS error
            // maps to the same wizard message; other failures show the raw exception text.
            if (ex.getMessage().toLowerCase().indexOf("cannot find module") != -1)
                dialog.processFinished(false, CvsWizardStrings.getMessage(14));
            else
                dialog.processFinished(false, ex.getMessage());
            
            // Returning here skips the success report, so the dialog gets exactly one
            // processFinished call per checkout.
            return;
        }

        dialog.processFinished(true, CvsWizardStrings.getMessage(10));
    }

    public void wizardCompleted() {
        super.wizardCompleted();
    }

    public WizardPage invokeWizard(WizardHost wizardHost) {


        setWizardTitle(CvsWizardStrings.getMessage(30));

        page1 = new NewCVSProjectWizardPage1(projectState);
        page2 = new NewCVSProjectWizardPage2(projectState);
        page3 = new NewCVSProjectWizardPage3(this.projectState, true);

        addWizardPage(this.page1);
        addWizardPage(this.page2);
        addWizardPage(this.page3);

        return super.invokeWizard(wizardHost);
    }

    static WizardHost hostOf(NewCVSProjectWizard a)
    {
        return a.wizardHost;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error carrying the same message,
     * so callers need no try block.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    protected void finish() throws VetoException
    {
        final RunnerListenerDialog dialog = new RunnerListenerDialog(Browser.findBrowser(wizardHost.getDialogParent()), CvsWizardStrings.getMessage(13), CvsWizardStrings.getMessage(7));
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Runs on the event thread; the inner invokeLater queues show behind this
                // disposal, so the progress dialog appears only once the wizard window is gone.
                NewCVSProjectWizard.hostOf(NewCVSProjectWizard.this).getDialogParent().dispose();
                SwingUtilities.invokeLater(new Runnable()
                {
    
                    public void run()
                    {
                        dialog.show();
                    }
                });
            }
        });
        
        // Runs on the thread that called finish, not on the event queue; super.finish is reached
        // whether the checkout succeeded or failed, because checkoutProject catches
        // VCSProjectException itself.
        checkoutProject(dialog);
        super.finish();
    }

    class FilteredSimpleRunnerListener
        extends SimpleRunnerListener
    {

        /**
         * Unlike the check in checkoutProject, this match is case-sensitive; with no output
         * listener set, the text is dropped.
         */
        public void stderrText(String s)
        {
            if(outputListener != null)
                if(s.indexOf("cannot find module") != -1){
                	outputListener.stderrText(CvsWizardStrings.getMessage(12));
                
                }else
                    outputListener.stderrText(s);
        }

        public FilteredSimpleRunnerListener(OutputRunnerListener listener)
        {
            outputListener = listener;
        }
    }
}
