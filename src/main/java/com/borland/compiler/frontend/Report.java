/*
 * Routes compiler diagnostics through one static Log. The info, warning and error overloads first
 * fill the numbered %1..%5 placeholders of an ErrorInfo message with each argument's toString via
 * subst, then hand the result to the two-argument form of the same method, which applies the
 * suppression rules and prints against the current source. init must run before any report because
 * it sets the log and resets source and silent. useSource swaps the source that later reports are
 * tied to and returns the previous one, so callers can restore it.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.Proj;

/**
 * rep: utility methods used to report errors/warnings/infos.
 *
 */
public class Report implements Constants {

    /**
     * initialize this part of the compiler.
     */
    public static void init(Log _log) {
        // Resets all shared state, so calling init again drops any source installed by useSource
        // and switches silent off.
        log = _log;
        source = null;
        silent = false;
    }

    /**
     * Set source
     */
    public static Storage useSource(Storage source) {
        // Returning the old value lets callers nest: save = useSource(s); report; useSource(save).
        Storage src = Report.source;
        Report.source = source;
        return src;
    }

    /**
     * Report a non-fatal info.
     */
    public static void info(int pos, ErrorInfo errorinfo, Object a0, Object a1, Object a2) {
        // Arguments fill %1, %2 and %3 in order; a null argument throws NullPointerException from
        // toString before anything is printed.
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        errorinfo = subst(errorinfo, a2.toString(),3);
        info(pos, errorinfo);
    }

    /**
     * Report a non-fatal info.
     */
    public static void info(int pos, ErrorInfo errorinfo, Object a0, Object a1) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        info(pos, errorinfo);
    }

    /**
     * Report a non-fatal info.
     */
    public static void info(int pos, ErrorInfo errorinfo, Object a0) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        info(pos, errorinfo);
    }

    /**
     * Report a non-fatal info.
     */
    public static void info(int pos, ErrorInfo errorinfo) {
        // Infos are dropped while silent is set or the current project's nowarn switch is on;
        // Proj.cur is dereferenced, so a project must be current.
        if (!silent && !Proj.cur.switches.nowarn) log.printInfo(source, pos, errorinfo);
    }

    /**
     * Report a non-fatal warning.
     */
    public static void warning(int pos, ErrorInfo errorinfo, Object a0, Object a1, Object a2) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        errorinfo = subst(errorinfo, a2.toString(),3);
        warning(pos, errorinfo);
    }

    /**
     * Report a non-fatal warning.
     */
    public static void warning(int pos, ErrorInfo errorinfo, Object a0, Object a1) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        warning(pos, errorinfo);
    }

    /**
     * Report a non-fatal warning.
     */
    public static void warning(int pos, ErrorInfo errorinfo, Object a0) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        warning(pos, errorinfo);
    }

    /**
     * Report a non-fatal warning.
     */
    public static void warning(int pos, ErrorInfo errorinfo) {
        // Warnings follow the same switches as infos and are also capped: once the log reports 100
        // warnings, later ones are discarded.
        if (!silent && !Proj.cur.switches.nowarn && log.nwarnings() < 100) log.printWarning(source, pos, errorinfo);
    }

    /**
     * Generates an error message with 5 arg's.
     */
    public static void error(int pos, ErrorInfo errorinfo, Object a0, Object a1, Object a2, Object a3, Object a4) {
        // Each subst call builds a fresh ErrorInfo, so the caller's ErrorInfo keeps its unfilled
        // message and can be reused.
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        errorinfo = subst(errorinfo, a2.toString(),3);
        errorinfo = subst(errorinfo, a3.toString(),4);
        errorinfo = subst(errorinfo, a4.toString(),5);
        error(pos, errorinfo);
    }

    /**
     * Generates an error message with 4 arg's.
     */
    public static void error(int pos, ErrorInfo errorinfo, Object a0, Object a1, Object a2, Object a3) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        errorinfo = subst(errorinfo, a2.toString(),3);
        errorinfo = subst(errorinfo, a3.toString(),4);
        error(pos, errorinfo);
    }

    /**
     * Generates an error message with 3 arg's.
     */
    public static void error(int pos, ErrorInfo errorinfo, Object a0, Object a1, Object a2) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        errorinfo = subst(errorinfo, a2.toString(),3);
        error(pos, errorinfo);
    }

    /**
     * Generates an error message with 2 arg's.
     */
    public static void error(int pos, ErrorInfo errorinfo, Object a0, Object a1) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        errorinfo = subst(errorinfo, a1.toString(),2);
        error(pos, errorinfo);
    }

    /**
     * Generates an error message with 1 arg's.
     */
    public static void error(int pos, ErrorInfo errorinfo, Object a0) {
        errorinfo = subst(errorinfo, a0.toString(),1);
        error(pos, errorinfo);
    }

    /**
     * Reports an error.
     */
    public static void error(int pos, ErrorInfo errorinfo) {
        // Unlike infos and warnings, errors ignore nowarn; only silent or a count of 100 logged
        // errors suppresses them.
        if (!silent) {
            if (log.nerrors() < 100) {
                log.printError(source, pos, errorinfo);
            }
        }
    }

    /**
     * Keeps the number and help context, swaps in the substituted message, and always passes false
     * as the fourth constructor argument.
     */
    public static ErrorInfo subst(ErrorInfo errorinfo, String a0, int index0) {
        return new ErrorInfo(errorinfo.getNumber(), subst(errorinfo.getMessage(), a0, index0), errorinfo.getHelpContext(), false);
    }

    public static String subst(String message, String a0, int index0) {
        // Only the first occurrence is replaced, and the marker is taken to be exactly two
        // characters, % plus one digit: "bad %1 here" with "x" finds i=4 and yields "bad " + "x" +
        // " here"; if the marker is absent the message is returned unchanged.
        int i = message.indexOf("%"+index0);
        if (i != -1) return message.substring(0, i) + a0 + message.substring(i+2);
        else return message;
    }

    /**
     * Print a string and a newline on the log.
     */
    static void printLine(String text) {
        log.println(text);
    }

    /**
     * Print a string on the log.
     */
    static void printText(String text) {
        log.print(text);
    }

    /**
     * Shared sink for every report and for printLine and printText; it stays null until init runs.
     */
    static Log log;

    /**
     * Keep silent?
     */
    public static boolean silent = false;

    /**
     * The source currently being reported on.
     */
    public static Storage source = null;
}
