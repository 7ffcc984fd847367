/*
 * Extends the debugger's process tracker and holds a tab pane with its tabs on the left edge,
 * while passing process events and component creation unchanged to the base class.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.debugger.DebugJavaProcessTracker;
import com.borland.jbuilder.debugger.ExpressionPopupHost;
import com.borland.jbuilder.runtime.JavaProcess;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentListener;

/**
 * Monitors process output.
 */

public class TestDebugJavaProcessTracker extends DebugJavaProcessTracker implements ExpressionPopupHost, DocumentListener
{
    private JTabbedPane tabPane=new JTabbedPane(JTabbedPane.LEFT);

	/**
	 * Delegates directly to the base implementation with the same arguments.
	 */
	public void javaProcessSent(JavaProcess process, String name, boolean yes)
	{
	    super.javaProcessSent(process,name,yes);
	}

    /**
     * The map is handed unchanged to the base constructor.
     */
    public TestDebugJavaProcessTracker(Map injection)
	{
		super(injection);
	}

	public JComponent createTrackerComponent()
	{
    	return super.createTrackerComponent();
	}
}
