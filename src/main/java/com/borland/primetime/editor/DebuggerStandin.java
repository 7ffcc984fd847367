package com.borland.primetime.editor;

import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.util.Platform;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Gutter listener that stands in for a debugger, placing breakpoint and
 * execution point marks when gutter lines are clicked.
 */
public class DebuggerStandin implements GutterListener {
	//  Background color for the execution point style
	static public Color DARK_BLUE = new Color(0,0,128);

	//  Background color for the invalid breakpoint style
	static public Color DARK_GREEN = new Color(0,128,0);
	boolean lightMarksShown;
	int lastMarkedLine;
	ExecLineMark execLineMark;
	ExecPointMark execPointMark = new ExecPointMark();

	/**
	 * The lines changed event indicates to the marks listener that the lines
	 * with marks have changed location, typically due to lines being added or
	 * removed in the user interface.
	 */
	public void linesChanged(Gutter gutter) {
	}

	/**
	 * The line clicked event allows the marks listener to process the mouse
	 * click. If the developer wants to add or remove marks, this is the place to
	 * do it.
	 */
	public void lineClicked(
		Gutter gutter,
		int line,
		MouseEvent mouseEvent,
		LineMark[] gutterMarks) {
		// Shift puts the execution point on the next line in sequence. Special-modifier-click puts
		// it on the clicked line and remembers that line for later Shift-clicks.
		if (mouseEvent.isShiftDown()) {
			gutter.removeMark(execPointMark);
			gutter.addMark(lastMarkedLine++, execPointMark);
		} else if (Platform.isSpecialDown(mouseEvent)) {
			gutter.removeMark(execPointMark);
			gutter.addMark(line, execPointMark);
			lastMarkedLine = line++;
		} else if (mouseEvent.isAltDown()) {
			if (lightMarksShown == false) {
				EditorDocument doc =
					(EditorDocument) gutter.getEditor().getDocument();
				// Marks every even line (0, 2, 4 and so on) over half the element count. Alt-click
				// toggles these lightweight marks.
				int[] lightLines = new int[doc.getDefaultRootElement().getElementCount()/2];
				for (int i=0; i<lightLines.length; ++i)
					lightLines[i] = 2*i;
				doc.setLightweightLineMarks(lightLines, execLineMark);
				lightMarksShown = true;
			} else {			
				((EditorDocument) gutter.getEditor().getDocument()).removeLightweightLineMarks(execLineMark);
				lightMarksShown = false;
			}
		} else {
			// A plain click removes the first breakpoint on the line if there is one. Otherwise it
			// adds a verified mark on a non-blank line or an invalid mark on a blank one.
			for (int i = 0; i < gutterMarks.length; i++) {
				if (gutterMarks[i] instanceof BreakPointMark) {
					gutter.removeMark(gutterMarks[i]);
					return;
				}
			}
			if (gutter.getEditor().getTextLine(line).trim().length() > 0)
				gutter.addMark(line, new VerifiedBreakPointMark());
			else
				gutter.addMark(line, new InvalidBreakPointMark());
		}
	}

	/**
	 * OpenTool entry point: registers a DebuggerStandin as a listener
	 * on all gutters.
	 */
	public static void initOpenTool(byte major, byte minor) {
		// Instantiating each mark class initializes its style
		new VerifiedBreakPointMark();
		new DisabledBreakPointMark();
		new InvalidBreakPointMark();
		new ExecPointMark();

		Gutter.addStaticGutterListener(new DebuggerStandin());
	}

	public DebuggerStandin() {
		execLineMark = new ExecLineMark();
		lastMarkedLine = 1;
		lightMarksShown = false;
	}

	public static class ExecPointMark extends GutterMark {
		/**
		 * Each mark style registers a named style in the shared editor style context once, when
		 * its class loads.
		 */
		static Style executionPointStyle =
			EditorManager.getStyleContext().addStyle("execution_point", null);

		static {
			executionPointStyle.addAttribute(
				"DisplayName",
				EditorStrings.getString(118));
			StyleConstants.setForeground(executionPointStyle, Color.white);
			StyleConstants.setBackground(executionPointStyle, DebuggerStandin.DARK_BLUE);
		}

		public int getDisplayPriority() {
			return 800;
		}

		public ExecPointMark() {
			super(GutterIcons.ICON_EXECPOINT, executionPointStyle);
		}
	}

	public static class InvalidBreakPointMark extends BreakPointMark {
		static Style invalidBreakpointStyle =
			EditorManager.getStyleContext().addStyle("invalid_breakpoint", null);

		static {
			invalidBreakpointStyle.addAttribute(
				"DisplayName",
				EditorStrings.getString(153));
			StyleConstants.setForeground(invalidBreakpointStyle, Color.white);
			StyleConstants.setBackground(invalidBreakpointStyle, DebuggerStandin.DARK_GREEN);
		}

		public int getDisplayPriority() {
			return 650;
		}

		public InvalidBreakPointMark() {
			super(GutterIcons.ICON_BREAKPOINTX, invalidBreakpointStyle);
		}
	}

	public static class DisabledBreakPointMark extends BreakPointMark {
		static Style disabledBreakpointStyle =
			EditorManager.getStyleContext().addStyle("disabled_breakpoint", null);

		static {
			disabledBreakpointStyle.addAttribute(
				"DisplayName",
				EditorStrings.getString(95));
			StyleConstants.setForeground(disabledBreakpointStyle, Color.red);
			StyleConstants.setBackground(disabledBreakpointStyle, Color.green);
		}

		public int getDisplayPriority() {
			return 400;
		}

		public DisabledBreakPointMark() {
			super(GutterIcons.ICON_BREAKPOINT, disabledBreakpointStyle);
		}
	}

	public static class VerifiedBreakPointMark extends BreakPointMark {
		static Style verifiedBreakpointStyle =
			EditorManager.getStyleContext().addStyle("verified_breakpoint", null);

		static {
			verifiedBreakpointStyle.addAttribute(
				"DisplayName",
				EditorStrings.getString(316));
			StyleConstants.setForeground(verifiedBreakpointStyle, Color.white);
			StyleConstants.setBackground(verifiedBreakpointStyle, Color.red);
		}

		public int getDisplayPriority() {
			return 800;
		}

		public VerifiedBreakPointMark() {
			super(GutterIcons.ICON_BREAKPOINT, verifiedBreakpointStyle);
		}
	}

	public static class BreakPointMark extends GutterMark {
		public BreakPointMark(Icon iconProvider, Style style) {
			super(iconProvider, style);
		}
	}

	public static class ExecLineMark extends GutterMark {
		public int getDisplayPriority() {
			return 100;
		}

		public ExecLineMark() {
			super(true, GutterIcons.ICON_EXECLINE);
		}
	}
}
