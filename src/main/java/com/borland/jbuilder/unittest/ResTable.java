/*
 * Supplies the unittest package's user-facing strings as one array that Res looks up by position,
 * so Res.getString(4) returns the entry in slot 4.
 */
package com.borland.jbuilder.unittest;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    /**
     * Entries are found only by position: inserting or removing one shifts every later index used
     * by callers such as JdbcFixture and JBTestRunner.
     */
    private static final String[] messages = {
		// 0
		"Check to be sure the JDBC driver is on the class path.",
		"JBTestRunner:  test class not found.  Rebuild the project?",
		"No suite() method()",
		"Usage:  JBTestRunner testcase1, testcase2, ...",
		"Can't find file:  \"",
		// 5
		"runSqlFile() failed.  Did you run JdbcFixture.setup() first?",
		"  character ",
		"  (at line ",
		// Comparison fixture...
		"Comparison Fixture found a mismatch:    ",
		"<No more data>",
		// 10
		"Recorder file \"",
		"\" does not exist.\n  Run the TestRecorder in UPDATE or RECORD mode to create it.",
			/* The first part of the above continues the preceding message. */

		"Error",
		"  Actual:  \"",
		"\"  Actual:    \"",
		// 15
		"  Actual:    ",
		"TestRecorder:  Call to getExpectedObject() while in RECORD mode; returning null.",
		"  Expected:  \"",
		"  Expected:  \"",
		"  Expected:  ",
		// 20
		"Comparison Fixture Mismatch",

    };

    /**
     * ResourceBundle.getBundle creates this class by name, so it needs this public no-argument
     * constructor.
     */
    public ResTable() {
		strings = messages;
	}
}
