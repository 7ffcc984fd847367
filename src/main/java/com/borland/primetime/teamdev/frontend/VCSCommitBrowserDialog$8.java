package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Opens the browse-changes help topic, with the Help button as the anchor component.
 */
class VCSCommitBrowserDialog$8 implements ActionListener {

            private final HelpTopic topic;
            private final JButton button;

            public void actionPerformed(ActionEvent ev) {
                HelpManager.showHelp(topic, button);
            }

            VCSCommitBrowserDialog$8(HelpTopic pTopic, JButton pButton) {
                topic = pTopic;
                button = pButton;
            }
        }
