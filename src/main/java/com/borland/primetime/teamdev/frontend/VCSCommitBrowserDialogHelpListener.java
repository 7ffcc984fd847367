package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Opens the given help topic (commit or browse changes), with the Help button as the anchor.
 */
class VCSCommitBrowserDialogHelpListener implements ActionListener {

            /**
             * The topic shown and the button it is anchored to; both are fixed at construction.
             */
            private final HelpTopic topic;
            private final JButton button;

            public void actionPerformed(ActionEvent ev) {
                HelpManager.showHelp(topic, button);
            }

            /**
             * The caller picks the topic, so the same class serves both the commit and browse
             * dialogs.
             */
            VCSCommitBrowserDialogHelpListener(HelpTopic pTopic, JButton pButton) {
                topic = pTopic;
                button = pButton;
            }
        }
