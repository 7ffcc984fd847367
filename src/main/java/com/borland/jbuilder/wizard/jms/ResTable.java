/*
 * Resource bundle whose messages form a single positional string array, fetched by index through
 * ResourceText.getMessage. Most display texts are followed by an entry holding their mnemonic; for
 * example, "Transacted" at 68 is followed by "s" at 69.
 */
package com.borland.jbuilder.wizard.jms;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    /**
     * Order is the contract: callers use fixed indices such as 27 for the wizard title and 41 to
     * 44 for the missing-name errors, so inserting or removing an entry shifts every later
     * message. Some texts appear twice, such as "Factory name:" at 57 and 64, so queue and topic
     * wording keep separate positions.
     */
    private static final String[] messageTable = {
            "Acknowledgement Mode", "Alert", "Auto", "A", "Superclass type cannot be resolved", "Class name:", "C",
            "Client ID:", "i", "Client", "L", "Domain",
            "Specify the JMS class, as well as whether to generate point-to-point (PTP) or publish-and-subscribe style of messaging.",
            "Specify the JMS class", "Duplicates OK", "D", "Durable", "u", "Durable name:", "r",
            "You must specify a class name.", "Enterprise", "Generate header comments", "G", "Invalid base class name",
            "Invalid class name", "Invalid package name", "JMS Wizard",
            "Use this class to send and receive point-to-point messages.\n",
            "Use this class to publish and subscribe to messages.\n", "To send a text message:\n", "Hello world",
            "Release resources", "Specify options",
            "Specify the queue connection factory JNDI name, the queue name, the acknowledgement mode and whether to create a transacted session",
            "Specify the topic connection factory JNDI name, the topic, the acknowledgement mode and whether to create a transacted session.  You can also specify whether to create a durable subscriber, and if so, you must specify the durable name and the client ID.",
            "JMS", "Create Java Message Service producers and consumers", "J",
            "If durable is selected, you must specify a client ID",
            "If durable is selected, you must specify a durable name", "You must specify a queue connection factory JNDI name.",
            "You must specify a queue name.", "You must specify a topic connection factory JNDI name.",
            "You must specify a topic name.", "Package name:", "P", "Point to point", "o",
            "Process bytesMessage here", "Process mapMessage here", "Process objectMessage here",
            "Process streamMessage here", "Process textMessage here", "Publish and subscribe", "U", "y",
            "Factory name:", "Queue name:", "U", "//Specify any vendor-specific JNDI settings here\n",
            "Super class:", "S", "Superclass is final and cannot be extended", "Factory name:", "y", "Topic name:",
            "t", "Transacted", "s"
    };

    /**
     * Installs the table as the inherited strings field.
     */
    public ResTable() {
        strings = messageTable;
    }
}
