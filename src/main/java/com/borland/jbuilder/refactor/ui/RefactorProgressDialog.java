/*
 * Shows a modal progress dialog with an animated icon and a message while a refactoring runs.
 * show() starts a 200 ms Swing timer that repaints the icon label while the dialog is visible.
 * Once the dialog has been shown and is no longer visible, the timer stops and unhooks itself. The
 * close control does nothing, so only the caller's dispose() ends the dialog.
 */
package com.borland.jbuilder.refactor.ui;

import com.borland.jbuilder.refactor.RefactoringIcons;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * This is the dialog that displays an animation and a message as a refactoring
 * is performed.
 */
public class RefactorProgressDialog extends DefaultDialog {
   /**
    * Set in show() before the timer starts; the timer stops itself only after this is true and the
    * dialog is hidden.
    */
   private boolean shown;

   /**
    * Paints the icon right away and starts the timer before super.show(), which blocks here
    * because the dialog is modal.
    */
   public void show() {
      iconLabel.paintImmediately(0, 0, iconLabel.getWidth(), iconLabel.getHeight());
      shown = true;
      animationTimer.start();
      super.show();
   }

   Timer animationTimer;
   private static final Icon animatedIcon = RefactoringIcons.ICON_ANIMATED_REFACTORING;

   private MessageLabel messageLabel;
   private JPanel contentPanel;
   private JLabel iconLabel = new JLabel();

   private void buildLayout() throws Exception {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
      iconLabel.setVerticalAlignment(SwingConstants.CENTER);
      iconLabel.setIcon(RefactoringIcons.ICON_ANIMATED_REFACTORING);
      contentPanel.setLayout(new GridBagLayout());
      contentPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      contentPanel.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 11), 7, 3));
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      // Overrides the DISPOSE_ON_CLOSE set at the start of this method, so the window close
      // control is ignored while work runs.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
   }

   /**
    * Constructor.
    *
    * @param parent  the component that will become the
    *                    dialog's parent
    * @param caption the dialog's title
    * @param message dialog's message
    */
   public RefactorProgressDialog(Component parent, String caption, String message) {
      super(parent, caption, true, true);
      contentPanel = new JPanel();
      messageLabel = new MessageLabel(false);
      // Fires every 200 ms; each repaint lets the animated icon advance a frame.
      animationTimer = new Timer(200, new ActionListener() {
         private final RefactorProgressDialog dialog = RefactorProgressDialog.this;

         public void actionPerformed(ActionEvent evt) {
            if (dialog.isVisible()) {
               dialog.iconLabel.repaint();
            } else if (dialog.shown) {
               dialog.animationTimer.stop();
               dialog.animationTimer.removeActionListener(this);
            }
         }
      });
      messageLabel.setText(message);
      try {
         buildLayout();
      } catch (Exception e) {
         e.printStackTrace();
      }
      pack();
   }
}
