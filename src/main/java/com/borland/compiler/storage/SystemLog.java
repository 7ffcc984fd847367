package com.borland.compiler.storage;

import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.util.LocalConvert;

import java.io.IOException;

/**
 * Log for compiler. Writes to console (standard output).
 * Prints source line and caret as well (if the log is given a position
 * with a non-null file).
 * Warnings and errors are counted.
 */

public class SystemLog implements Log
{

    int warningCount;
    int errorCount;
    private String encoding;
    private byte[] source;

    // start, end and number of the last line found; used to continue
    // the search when a later line of the same source is printed.
    private int lineEnd;
    private int lineStart;
    private int lineNumber;
    private Storage lastStorage;

    // if that field is set to true, the programm will wait for
    // user input on each error or warning
    public static boolean promptOnError = false;

    final byte newline = (byte)'\n';
    final byte formFeed = (byte)'\f';
    final byte carriageReturn = (byte)'\r';

    public int nwarnings() {
        return warningCount;
    }

    public int nerrors() {
        return errorCount;
    }

    /**
     * The flag is static, so it applies to every log at once. End of input resumes, so a closed
     * stdin cannot loop forever. Any other key, newline included, is read past. Abort throws an
     * Error, which ordinary exception handlers do not catch.
     */
    private static void promptResume() {
	if (promptOnError) {
            System.out.println("R)esume, A)bort>");
            while (true)
                try {
                    switch (System.in.read()) {
                    case 'a':
                    case 'A':
                        throw new Error("user abort");
                    case -1:
                    case 'r':
                    case 'R':
                        return;
                    }
                } catch (IOException e) {
                    throw new Error("input read error");
                }
	}
    }

    /** prints the source line and a caret (^) at the given column below it.
     *
     * @param row row to be printed.
     *  @param col column to print caret at.
     */
    private void printSourceLine(Storage file, int row, int col)
    {
        try {

            int p = 0;
            int currentLine = 0;

            // check if we had loaded the source already.
            // this cache is only used to print a lot of source lines.

            if (lastStorage != file) {

                // The file is re-read only when a different Storage object is passed. Repeated
                // lines from the same file reuse the source and the line cache.
                source = file.read();

                // convert the source from local encoding to the encoding the final
                // string must have.
                source = LocalConvert.local2source(source, encoding);

                lastStorage = file;

            } else if (lineNumber > 0 && lineNumber < row) {
		// Resumes from the start of the last line found when the wanted row is at or after it.
		// That line is scanned again, so its end is recomputed.
		p = lineStart;
		currentLine = lineNumber;
	    }

	    // search the line. Row gives the line to search.
	    while (p < source.length && currentLine < row) {

		// keep linestart in case it is needed later...
		lineStart = p;

		// keep the current row for the next time we need to find a line.
		lineNumber = currentLine;

		// Rows are 1-based: the outer loop stops after passing row lines, leaving lineStart and
		// lineEnd on line row. Newline, form feed and carriage return each end a line.
		while (p < source.length && !(source[p] == newline || source[p] == formFeed || source[p] == carriageReturn)) {
		    p++;
		}

		lineEnd = p;

		if (p < source.length) {
		    p++;
		}

		// check if a dos newline was in the source.
		if (p < source.length && source[p-1] == carriageReturn && source[p] == newline) {
		    // Example: the bytes a, carriage return, newline, b give lines "a" and "b", with no
		    // empty line between them.
		    p++;
		}

		currentLine++;

	    }

            // print the interesting line.
            println(new String(source, 0, lineStart, lineEnd - lineStart));

            // so with the line start, find the column.
            byte[] caretMark = new byte[col];
            // col is 1-based and must be at least 1. Tabs are copied from the source so the caret
            // sits under the same tab stops. For example, col 3 on a tab followed by x gives tab,
            // space, caret.
            for (int i = 0; i < col-1; i++) {
                caretMark[i] = (byte)(source[lineStart+i] == '\t' ? '\t' : ' ');
            }
            caretMark[col-1] = '^';

            println(new String(caretMark, 0));


        } catch (IOException e) {
            // do nothing, if the source can not be read.
        }

    }


    public void printInfo(Storage file, int pos, ErrorInfo error) {

    }

    public void printWarning(Storage file, int pos, ErrorInfo error) {

        println(composeWarning(file,pos,error));

        // A position of 0 means there is no position. The source line is then skipped, and
        // composeErrMsg drops the file prefix too.
        if (file != null && pos != 0) {
            printSourceLine(file, Position.line(pos), Position.column(pos));
        }

        warningCount++;
	promptResume();
    }

    public void printError(Storage file, int pos, ErrorInfo error) {

        println(composeError(file, pos, error));

        if (file != null && pos != 0) {
            printSourceLine(file, Position.line(pos), Position.column(pos));
        }

        errorCount++;
	promptResume();
    }

    public static String composeInfo(Storage file, int pos, ErrorInfo error) {
        return composeErrMsg(file,pos,StorageMessages.getMessage(17)+error.getNumber()+": "+error.getMessage());
    }

    public static String composeWarning(Storage file, int pos, ErrorInfo error) {
        return composeErrMsg(file,pos,StorageMessages.getMessage(18)+error.getNumber()+": "+error.getMessage());
    }

    public static String composeError(Storage file, int pos, ErrorInfo error) {
        return composeErrMsg(file,pos,StorageMessages.getMessage(16)+error.getNumber()+": "+error.getMessage());
    }

    /**
     * Example: a Position.line(pos) of 12 gives the file's toString, then ":12: error #", the
     * error number, ": " and the message.
     */
    public static String composeErrMsg(Storage file, int pos, String how) {
        if (file != null && pos != 0) {
            return file+":"+Position.line(pos)+": "+how;
        }
        return how;
    }

    public void println(String str) {
        System.out.println(str);
    }

    public void print(String str) {
        System.out.print(str);

        // make it visible immediately, next output may halt following
        System.out.flush();
    }

    /**
     * Constructs a SystemLog. The parameter encoding defines the file encoding of
     * the source.
     *
     * @param encoding encoding of the source.
     */
    public SystemLog(String encoding) {
        this.errorCount = 0;
        this.warningCount = 0;
        // A null lastStorage makes the first printSourceLine call read its file.
        this.lastStorage = null;
        this.encoding = encoding;

    }

}
