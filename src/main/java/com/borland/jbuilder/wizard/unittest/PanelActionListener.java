/*
 * Forwards every action event it receives to the onAction method of the TestSuitePanel given at
 * construction.
 */
package com.borland.jbuilder.wizard.unittest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener
    implements ActionListener
{
    TestSuitePanel panel;

    public void actionPerformed( ActionEvent ev )
    {
        panel.onAction( ev );
    }
    
    PanelActionListener( TestSuitePanel panel )
    {
        this.panel = panel;
    }

}
