/*
 * Shows a modal refactoring dialog around a pluggable CallBackPanel that supplies the editing
 * fields, the target, the project and the Refactoring, and adds a preview check box and OK, Cancel
 * and Help buttons. The panel's document edits call update(), which turns OK on or off through
 * setOkEnabled. OK calls refactor(), then accept() on the panel, which hands a RefactoringWorker
 * the panel's Refactoring. The worker may first run an incremental build when class files are
 * older than sources. It then runs the preview or the full refactoring on a low-priority thread
 * behind a progress dialog. The constructor must set the panel's owner after the layout is built,
 * so panels check for a null owner in update().
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.ErrorRefactoring;
import com.borland.jbuilder.refactor.Refactoring;
import com.borland.jbuilder.refactor.RefactoringPropertyGroup;
import com.borland.jbuilder.refactor.RefactoringViewer;
import com.borland.jbuilder.refactor.Util;
import com.borland.jbuilder.repository.Repository;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is the (swing component) dialog that is displayed when the user
 * invokes calls up a UI for refactoring.  See derived classes for examples
 * of usage.
 */
public class RefactorDialog extends DefaultDialog
{
   /**
    * Buttons come from this strip; the constructors create them before buildLayout wires their
    * listeners.
    */
   private ButtonStrip  buttonStrip;
   private JButton      helpButton;
   private JButton      cancelButton;
   private JButton      okButton;
   private JCheckBox    previewCheckBox;
   private JPanel       buttonPanel = new JPanel();
   private CallBackPanel callBackPanel;

   /**
    * Hides first, then removes the panel's document listeners through shutDown so later edits no
    * longer reach update(), then releases the window.
    */
   private void hideAndDispose() {
      setVisible(false);
      callBackPanel.shutDown();
      dispose();
   }
   
   /**
    * Keeps the dialog at least 360 pixels wide: a packed width of 300 becomes 360, while 420 is
    * kept.
    */
   public Dimension getPreferredSize() {
      Dimension pSize = super.getPreferredSize();
      pSize.width = (pSize.width < 360) ? 360 : pSize.width;
      return pSize;
   }
   
   /**
    * Requires callBackPanel, the buttons and previewCheckBox to be set already; both constructors
    * assign them before calling this.
    */
   private void buildLayout() throws Exception {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      JPanel editPanel = new JPanel(new BorderLayout());
      editPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      editPanel.add(callBackPanel, BorderLayout.NORTH);
      getContentPane().add(editPanel, BorderLayout.CENTER);

      // The mnemonic is the first character of the looked-up resource string, so that string must
      // not be empty.
      previewCheckBox.setMnemonic(ResourceStrings.lookup(7).charAt(0));
      // The check box starts from the shared preview preference, and its listener below writes
      // every toggle back, so the choice carries over to the next dialog.
      previewCheckBox.setSelected(RefactoringPropertyGroup.getDoRefactoringPreview());
      buttonPanel.setLayout(new GridBagLayout());
      buttonPanel.add(previewCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 0, 0));
      buttonPanel.add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      //listen for changes.

      previewCheckBox.addActionListener(new ActionListener() {
         private final RefactorDialog dialog = RefactorDialog.this;

         public void actionPerformed(ActionEvent e) {
            RefactoringPropertyGroup.setDoRefactoringPreview(dialog.previewCheckBox.isSelected());
         }
      });
      // OK runs the refactoring before the dialog is disposed, so the panel is still intact when
      // accept() reads its fields.
      okButton.addActionListener(new ActionListener() {
         private final RefactorDialog dialog = RefactorDialog.this;

         public void actionPerformed(ActionEvent e) {
            dialog.refactor();
            dialog.hideAndDispose();
         }
      });
      // Cancel lets the panel react through cancel(), which does nothing by default, before the
      // dialog is torn down.
      cancelButton.addActionListener(new ActionListener() {
         private final RefactorDialog dialog = RefactorDialog.this;

         public void actionPerformed(ActionEvent e) {
            dialog.callBackPanel.cancel();
            dialog.hideAndDispose();
         }
      });
      helpButton.addActionListener(new ActionListener() {
         private final RefactorDialog dialog = RefactorDialog.this;

         public void actionPerformed(ActionEvent e) {
            dialog.callBackPanel.getHelpTopic().show(dialog);
         }
      });
      setDefaultButton(okButton);
      setCancelButton(cancelButton);
      setHelpButton(helpButton);

      // Listeners are added last, after the panel sits in the layout; shutDown() removes them
      // again when the dialog closes.
      callBackPanel.addDocumentListeners();
   }

   /**
    * A checked preview box means applyChanges is false, so the worker calls doPreview instead of
    * doRefactor.
    */
   protected void refactor() {
      callBackPanel.accept(!previewCheckBox.isSelected());
   }

   void setOkEnabled(boolean enabled) {
      okButton.setEnabled(enabled);
   }

   /**
    * Carries one refactoring request from the panel to completion. doRefactoring decides whether a
    * build must come first. The build listener callbacks and startThread then run run() off the
    * event thread.
    */
   private static class RefactoringWorker implements Runnable, BuildListener {
      private RefactoringViewer viewer;
      private Refactoring refactoring;
      private boolean applyChanges;
      private String targetName;
      private JBProject project;
      private CallBackPanel panel;

      /**
       * Runs on the worker thread. The modal progress dialog is shown through invokeLater, because
       * show() blocks until the dialog is disposed. This thread then does the work and disposes
       * the dialog when the viewer returns.
       */
      public void run() {
         String message = null;
         // true selects the "apply" message and doRefactor; false selects the preview message and
         // doPreview.
         boolean doChanges = applyChanges;
         if (doChanges) {
            message = ResourceStrings.lookup(11);
         } else {
            message = ResourceStrings.lookup(12);
         }
         final RefactorProgressDialog dialog = new RefactorProgressDialog(Browser.getActiveBrowser(), ResourceStrings.lookup(13), message);
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               dialog.show();
            }
         });
         viewer.setRefactoring(refactoring);
         if (doChanges) {
            viewer.doRefactor();
         } else {
            viewer.doPreview();
         }
         dialog.dispose();
      }

      /**
       * A fatal problem detaches this worker from the build. A non-fatal one leaves it attached,
       * so buildFinish can still start the refactoring thread.
       */
      public void buildProblem(BuildProcess buildProcess, Project project, Url url, boolean fatal, String messsage, int line, int column, String reference) {
         if (fatal) {
            buildProcess.removeBuildListener(this);
         }
      }

      /**
       * Reached only when doRefactoring started a build and registered this worker as its
       * listener.
       */
      public void buildFinish(BuildProcess buildProcess) {
         startThread();
      }

      public void buildStatus(BuildProcess buildProcess, String status, boolean highPriority) {
         // ignore
      }

      public void buildMessage(BuildProcess buildProcess, String message, String text) {
         // ignore
      }

      public void buildStart(BuildProcess buildProcess) {
         // ignore
      }

      /**
       * Priority is one below normal, so the refactoring runs behind the event dispatch thread.
       */
      private void startThread() {
         Thread thread = new Thread(this);
         thread.setPriority(Thread.NORM_PRIORITY - 1);
         thread.start();
      }

      /**
       * Asks the panel for its Refactoring; an ErrorRefactoring only shows an error, and nothing
       * runs.
       */
      public void doRefactoring() {
         refactoring = panel.getRefactoring();
         if (refactoring instanceof ErrorRefactoring) {
            Util.showError(panel, ResourceStrings.lookup(17), Util.CLASS_DOESNT_EXIST_COMPILE_MSG);
         } else {
            // Only refactorings that reach beyond local scope, with the build option on, check the
            // repository. If the newest class file is older than the newest source, a non-rebuild
            // build runs first and buildFinish starts the thread; otherwise the thread starts at
            // once.
            if (!refactoring.isLocalScopeOnly() && RefactoringPropertyGroup.useBuildOption()) {
               Repository repository = project.getRepository();
               long lastModifiedClass = repository.getLastModifiedClass();
               long lastModifiedSource = repository.getLastModifiedSource();
               if (lastModifiedClass < lastModifiedSource) {
                  BuildProcess buildProcess = new BuildProcess(project);
                  buildProcess.setRebuild(false);
                  buildProcess.addBuildListener(new BrowserBuildListener(Browser.getActiveBrowser()));
                  buildProcess.addBuildListener(this);
                  buildProcess.build(true);
               } else {
                  startThread();
               }
            } else {
               startThread();
            }
         }
      }

      private RefactoringWorker(CallBackPanel panel, JBProject project, String targetName, boolean applyChanges) {
         this.panel = panel;
         this.project = project;
         this.targetName = targetName;
         this.applyChanges = applyChanges;
         viewer = new RefactoringViewer(project, targetName);
      }
   }

   /**
    * Base for the editing panels hosted by RefactorDialog. Every DocumentListener event goes to
    * update(), which subclasses use to enable or disable OK through the owner. accept() starts the
    * refactoring with the panel's own getRefactoring, getProject and getTargetName.
    */
   public static abstract class CallBackPanel extends JPanel implements DocumentListener {
      /**
       * Rejects null, the empty string and any text containing a double quote or a backslash; for
       * example a"b and a\b both fail.
       */
      protected boolean isLegal(String string) {
         return ((string != null) && !string.equals("") && (string.indexOf('\"') == -1) && (string.indexOf('\\') == -1));
      }

      /**
       * x is passed to the worker as applyChanges, so false means preview only; the panel hides
       * itself first.
       */
      public void accept(boolean x) {
         setVisible(false);
         new RefactoringWorker(this, getProject(), getTargetName(), x).doRefactoring();
      }

      public void shutDown() {
         removeDocumentListeners();
      }

      public void changedUpdate(DocumentEvent documentEvent) {
         update();
      }

      public void removeUpdate(DocumentEvent documentEvent) {
         update();
      }

      public void insertUpdate(DocumentEvent documentEvent) {
         update();
      }

      /**
       * Stays null until the dialog constructor calls setOwner after building its layout; update()
       * implementations must check for null.
       */
      private RefactorDialog owner;

      protected RefactorDialog getOwner() {
         return owner;
      }

      protected void setOwner(RefactorDialog owner) {
         this.owner = owner;
      }

      protected abstract Refactoring getRefactoring();

      protected abstract void update();

      protected abstract void removeDocumentListeners();

      protected abstract void addDocumentListeners();

      protected abstract ZipHelpTopic getHelpTopic();

      protected abstract String getTargetName();

      protected abstract JBProject getProject();

      protected void cancel() {
      }

      protected CallBackPanel() {
      }
   }


   /**
    * Constructor.
    *
    * @param frame         the dialog's parent window
    * @param caption       the dialog's title
    * @param callBackPanel an instance of callback interface
    */
   public RefactorDialog(Frame frame, String caption, CallBackPanel callBackPanel) {
      // Unlike the Browser constructor, this one does not call update() after setting the owner.
      super(frame, caption, true);
      buttonStrip = new ButtonStrip();
      okButton = buttonStrip.createOkButton(true);
      cancelButton = buttonStrip.createCancelButton(true);
      helpButton = buttonStrip.createHelpButton(true);
      previewCheckBox = new JCheckBox(ResourceStrings.lookup(10));
      this.callBackPanel = callBackPanel;
      try {
         buildLayout();
         callBackPanel.setOwner(this);
      } catch (Exception e) {
         e.printStackTrace();
      }
      pack();
   }

   /**
    * Calls update() once after setOwner, so OK starts in the state that matches the panel's
    * initial text.
    */
   public RefactorDialog(Browser browser, String caption, CallBackPanel callBackPanel) {
      super(browser, caption, true);
      buttonStrip = new ButtonStrip();
      okButton = buttonStrip.createOkButton(true);
      cancelButton = buttonStrip.createCancelButton(true);
      helpButton = buttonStrip.createHelpButton(true);
      previewCheckBox = new JCheckBox(ResourceStrings.lookup(10));
      this.callBackPanel = callBackPanel;
      try {
         buildLayout();
         callBackPanel.setOwner(this);
         callBackPanel.update();
      } catch (Exception e) {
         e.printStackTrace();
      }
      pack();
   }
}
