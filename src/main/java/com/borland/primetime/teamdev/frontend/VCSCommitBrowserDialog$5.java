package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Opens the commit help topic, with the Help button as the anchor component.
 */
class VCSCommitBrowserDialog$5 implements ActionListener {

            private final HelpTopic topic;
            private final JButton button;

            public void actionPerformed(ActionEvent ev) {
                HelpManager.showHelp(topic, button);
            }

            VCSCommitBrowserDialog$5(HelpTopic pTopic, JButton pButton) {
                topic = pTopic;
                button = pButton;
            }
        }
