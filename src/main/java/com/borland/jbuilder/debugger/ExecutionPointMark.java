package com.borland.jbuilder.debugger;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.GutterIcons;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Picks which of four gutter markers shows the current execution point, depending on breakpoints
 * on that line and on whether the point came from the call stack.
 */
public class ExecutionPointMark
{
	// this gutter mark is the main "execution point" mark.
	// It is the default, and is returned if no breakpoints are on the line
	private ExecutionPointMarker executionPointMarker;


	// this gutter mark is used if the current execution point is
	// on an enabled breakpoint
	private ExecutionPointMarker enabledBreakpointMarker;

	// this gutter mark is used if the current execution point is
	// on a disabled breakpoint
	private ExecutionPointMarker disabledBreakpointMarker;

	// this gutter mark is used if we change the execution
	// point from the call stack; it shows no icon
	private ExecutionPointMarker backtraceMarker;

	// this style is used by the execution point markers
	private static Style executionPointStyle;

	// this style is used by the backtrace marker
	private static Style backtraceStyle;

	/**
	 * Never null; it starts as executionPointMarker and holds the last marker set, even after a
	 * clear.
	 */
	private ExecutionPointMarker currentMarker;

	/**
	 * Registers the two styles once in the shared editor style context, so every instance uses the
	 * same ones.
	 */
	static
	{
		StyleContext sc = EditorManager.getStyleContext();
		executionPointStyle = sc.addStyle("execution_point", null);
		executionPointStyle.addAttribute("DisplayName", DebugResources.getResourceString(204));
		StyleConstants.setForeground(executionPointStyle, Color.white);
		StyleConstants.setBackground(executionPointStyle, new Color(0, 0, 128));

		backtraceStyle = sc.addStyle("execution_backtrace", null);
		backtraceStyle.addAttribute("DisplayName", DebugResources.getResourceString(203));
		StyleConstants.setForeground(backtraceStyle, Color.darkGray);
		StyleConstants.setBackground(backtraceStyle, new Color(255, 255, 0));
	}

	public ExecutionPointMark()
	{
		backtraceMarker = new ExecutionPointMarker(null, backtraceStyle);
		executionPointMarker = new ExecutionPointMarker(GutterIcons.ICON_EXECPOINT, executionPointStyle);
		enabledBreakpointMarker = new ExecutionPointMarker(GutterIcons.ICON_EXECBPCHECK, executionPointStyle);
		disabledBreakpointMarker = new ExecutionPointMarker(GutterIcons.ICON_EXECDBPDISABLED, executionPointStyle);
		currentMarker = executionPointMarker;
	}

	public ExecutionPointMarker getCurrentMarker()
	{
		return currentMarker;
	}

	/**
	 * Redraws the execution point when it sits on the given line of this gutter's document, so the
	 * icon follows a breakpoint being added, removed or toggled there.
	 */
	public void checkUpdateExecutionPoint( Gutter gutter, int lineNumber )
	{
		if (currentMarker.getMarkLine() == lineNumber &&
												currentMarker.getMarkedDocument() == gutter.getEditor().getDocument() )
			{
				// A backtrace point stays a backtrace point; every other kind rechecks for
				// breakpoints.
				boolean showBreakpointMark = ( currentMarker != backtraceMarker );

				clearExecutionPoint();
				setExecutionPoint( gutter.getEditor(), lineNumber, showBreakpointMark );
			}
	}

	/**
	 * lineNumber is 1-based; out-of-range values leave the current mark untouched.
	 */
	public void setExecutionPoint( EditorPane editor, int lineNumber, boolean showBreakpointIfExists )
	{
		EditorDocument doc = (EditorDocument) editor.getDocument();

		// line number is 1 based when the call is made
		if( lineNumber > 0 && lineNumber <= doc.getDefaultRootElement().getElementCount())
		{
			// Only one marker is shown at a time, so the old one is cleared before switching.
			clearExecutionPoint();
			if (showBreakpointIfExists)
			{
				LineMark[]markList;
				int innerloop;
				boolean isBPEnabled, isBPDisabled;

				// walk the list of all line marks on a line and test for the kind
				markList = doc.getLineMarks(lineNumber-1); // line marks use 0 based line numbers
				isBPEnabled = isBPDisabled = false;
				if( markList != null )
				{
					// Stops at the first enabled breakpoint, since an enabled one outranks a
					// disabled one.
					for (innerloop = 0; innerloop < markList.length && isBPEnabled == false; innerloop++)
					{
						if (markList[innerloop] instanceof BreakpointMark)
						{
							BreakpointMark bp = (BreakpointMark) markList[innerloop];
							if (bp.isEnabled())
								isBPEnabled = true;
							else if (isBPDisabled == false)
								isBPDisabled = true;
						}
					}
				}
				if( isBPEnabled == true )
				{
					currentMarker = enabledBreakpointMarker;
				}
				else if( isBPDisabled == true )
				{
					currentMarker = disabledBreakpointMarker;
				}
				else
				{
					currentMarker = executionPointMarker;
				}
			}
			else
			{
				// Call-stack navigation shows no icon, only the highlight style.
				currentMarker = backtraceMarker;
			}
			currentMarker.setExecPoint( editor, lineNumber );
		}
	}

	public void clearExecutionPoint()
	{
		currentMarker.clearExecPoint();

	}

}
