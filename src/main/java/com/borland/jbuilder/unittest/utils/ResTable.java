/*
 * Supplies the fixed set of user-facing runner messages as a StringArrayResourceBundle, where each
 * message is identified by its position in one static array.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
    /**
     * Position is the lookup key, so entries can't be reordered, inserted or removed without
     * shifting every later index; the index comments mark each slot, and indexes 2 and 3 hold the
     * same text.
     */
    private static final String [] messages=
    {
    	/* 0*/"Test failed:  \"",
        /* 1*/"AvailableFixture",
        /* 2*/"Problem",
        /* 3*/"Problem",
        /* 4*/"JUnit SwingUI Test Runner",
        /* 5*/"This is the JUnit SwingUI Test Runner.",
        /* 6*/"JUnit TextUI Test Runner",
        /* 7*/"This is the JUnit TextUI Test Runner.",
        /* 8*/"Fixture",
        /* 9*/"Test Failures",
        /*10*/"Test Hierarchy",
        /*11*/"Test Output",
        /*12*/" Error.  ",
        /*13*/" Errors.  ",
        /*14*/" Failure;  ",
        /*15*/"  Failures;  ",
        /*16*/"Test has not run to completion.",
        /*17*/" min ",
        /*18*/" ms ",
        /*19*/"0 sec",
        /*20*/" has not run to completion.",
        /*21*/" Test  ",
        /*22*/"Tests running...",
        /*23*/" Tests  ", // plural
        /*24*/" sec ",
	 	/*25*/"Test succeeded.",
	 	/*26*/" Success;  ",
	 	/*27*/" Successes;  ",
	 	/*28*/"Tests complete.  There were errors.",
	 	/*29*/"Tests complete.  There were failures.",
	 	/*30*/"There was a problem running the test.",
	 	/*31*/"Tests complete.  Success!",
	 	/*32*/" failed.",
	 	/*33*/"Error:  \"",
        /*34*/"Tests running",
	 	/*35*/" succeeded.",
	 	/*36*/"There was a problem running the test",
	 	/*37*/"      Time:  "
	};

	public ResTable()
	{
		// Points the inherited strings field at the shared static array itself rather than a copy,
		// so every instance exposes the same messages.
		strings=messages;
	}
}
