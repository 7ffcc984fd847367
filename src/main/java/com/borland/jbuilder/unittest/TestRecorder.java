package com.borland.jbuilder.unittest;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;

import javax.swing.JOptionPane;

import junit.framework.Assert;

/**
 * <p>Provides a mechanism for comparing program output against a previously recorded "gold standard"
 * </p>
 */

public class TestRecorder extends Writer {

    /**
     * Holds an object read ahead by getExpectedObject; the next compare by print or recordObject
     * uses it instead of reading the stream, then clears it.
     */
    private transient Object expectedObject;
    private transient ObjectInputStream inputStream;
    /**
     * The gold file under inputStream, whose own available() counts only block data and so can't
     * tell whether recorded items are left.
     */
    private transient FileInputStream goldStream;
    private transient ObjectOutputStream outputStream;
    /**
     * While set, openStreams returns at once, so a mode change after opening does not reopen or
     * switch streams.
     */
    private transient boolean opened;
    private transient File currentFile;
    /**
     * Blocks openStreams; print and recordObject clear it first, but getExpectedObject does not.
     */
    private transient boolean stopped;

    private String outputFile;
    private boolean verbose, echo;

    /**
     * UPDATE is resolved once by openStreams to COMPARE or RECORD, and the resolved value is
     * stored back here.
     */
    private int mode = UPDATE;

    /* Possible values of mode field */
    public static final int UPDATE = 3;
    public static final int COMPARE = 2;
    public static final int RECORD = 1;
    public static final int OFF = 0;

    /**
     * Constructs a filename for storing/retrieving "gold standard" info for the specified class
     */
    public static String constructFilename(String outputDirectory, Object classObject) {
        String classname = classObject.getClass().getName();
        String packageName = getPackageName(classname);

        // Strip a trailing slash from outputDirectory
        if (outputDirectory.lastIndexOf("/") == outputDirectory.length() - 1) {
            outputDirectory = outputDirectory.substring(0, outputDirectory.length() - 1);
        }

        // Create directory for package name
        String packageDirectory = outputDirectory + '/' + packageName.replace('.', '/');
        // Creates the package directory as a side effect so a later RECORD can create the file
        // there; the result of mkdirs is ignored.
        new File(packageDirectory).mkdirs();

        // File:  <output dir> / <package name with dots replaced by slashes> / <class name> 
        return packageDirectory + '/' + getClassName(classname);
    }

    /**
     * Return the class name component of a dot-separated full name
     */
    public static String getClassName(String fullName) {
        // "a.b.Foo" gives "Foo"; a name with no dot is returned whole.
        int lastPeriod = fullName.lastIndexOf('.');
        if (lastPeriod == -1) return fullName;
        return fullName.substring(lastPeriod + 1);
    }

    /**
     * Return the package name component of a dot-separated full name
     */
    public static String getPackageName(String fullName) {
        // "a.b.Foo" gives "a.b"; a name with no dot gives the empty default package.
        int lastPeriod = fullName.lastIndexOf('.');
        if (lastPeriod == -1) return "";
        return fullName.substring(0, lastPeriod);
    }

    /**
     * Writes a portion of a character array.
     */
    public void write(char[] c, int offset, int count) throws IOException {
        // Each write call becomes one recorded or compared string, so callers must split their
        // output into the same write calls when recording and when comparing.
        char[] justWhatIWanted = new char[count];
        System.arraycopy(c, offset, justWhatIWanted, 0, count);
        print(String.valueOf(justWhatIWanted));
    }

    /**
     * Flush the Writer
     */
    public void flush() throws IOException {
    }

    /**
     * Close the Writer.
     */
    public void close() throws IOException {
        // The input stream is closed and cleared first, so the following stop() skips its check
        // for unread gold data.
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        stop();
    }

    /**
     * Stop the recorder. In compare mode, the comparison fails if the gold file still
     * holds unread data.
     */
    public void stop() {
        // Assertion failures are Errors, not Exceptions, so they pass through this catch; only I/O
        // and class errors are printed.
        try {
            if (inputStream != null) {
                // Leftover data means fewer items were produced than were recorded; the next
                // stored string is reported as the expected value.
                if (goldStream.available() != 0) {
                    failStringMismatch((String) inputStream.readObject(), ResourceMessages.lookup(9));
                }
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            opened = false;
            stopped = true;
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Start the recorder; recorder's print and println methods automatically start the recorder.
     */
    public void start() {
        // Only clears the flag; streams are opened lazily by the next print or recordObject.
        stopped = false;
    }

    /**
     * Returns the name of the file containing the "gold standard" information
     */
    public String getOutputFile() {
        return outputFile;
    }

    /**
     * Sets the name of the file containing the "gold standard" information
     */
    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Returns true if the recorder is verbose
     */
    public boolean getVerbose() {
        return verbose;
    }

    /**
     * Sets whether the recorder is verbose. If so, failure messages contain detailed
     * information about mismatches found during comparison.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Returns true if the recorder is in echo mode
     */
    public boolean getEcho() {
        return echo;
    }

    /**
     * Sets whether the recorder is in echo mode. If true, recorder prints its messages in
     * STDOUT
     */
    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    /** Returns current update mode (UPDATE, RECORD, COMPARE or OFF) */
    public int getMode() {
        return mode;
    }

    /** Sets update mode to <code>RECORD</code> (write messages to specified file),
     * <code>COMPARE</code> (compare messages to those in specified file), <code>UPDATE</code>
     * (compare if the file exists, else record), or <code>OFF</code> (do nothing) */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Performs the operation specified by mode field and last argument
     *
     * @return true if file-related operations succeeded while printing.
     * NB Comparing an object that does not match what is recorded in the gold file
     * will result in an Assertion failure, not in a false return value.
     */
    public boolean recordObject(Object theObject) {
        // A stopped recorder restarts itself; if no stream can be opened, nothing is recorded and
        // false is returned.
        if (stopped) start();
        if (!openStreams()) return false;
        // Read errors are printed and the method still returns true; a mismatch, or the end of
        // the gold file, escapes as an assertion failure.
        try {
            switch (mode) {
                case RECORD:
                    outputStream.writeObject(theObject);
                    break;
                case COMPARE:
                    // Streams opened for recording hold no gold data to compare with.
                    if (inputStream == null) return false;
                    Object expectObject;
                    // A value already read ahead by getExpectedObject must be consumed first or it
                    // would be skipped.
                    if (expectedObject != null) {
                        expectObject = expectedObject;
                        expectedObject = null;
                    } else {
                        expectObject = inputStream.readObject();
                    }
                    // A recorded null matches only a null actual value.
                    if (expectObject == null) {
                        if (theObject != null)
                            failStringMismatch("null", theObject.toString());
                    } else if (!expectObject.equals(theObject)) {
                        failObjectMismatch(expectObject, theObject);
                    }
                    break;
                default:
                    if (verbose) System.err.println("Can't happen!");
            }
        } catch (EOFException e) {
            failStringMismatch(null, String.valueOf(theObject));
        } catch (Exception e) {
            System.err.println(e);
        }
        // True means the streams were open, not that the item matched.
        return true;
    }

    /**
     * Compares the argument to the corresponding object stored in the "gold standard" file; throws
     * an assertion that results in a test case failure if the object does not match the object in the
     * file.
     *
     * @return true if file-related operations succeeded
     */
    public boolean compareObject(Object theObject) {
        int currentMode = getMode();
        // Forces COMPARE for this one call and restores the previous mode afterwards; if the
        // streams are not open yet, they are opened for comparing.
        setMode(COMPARE);
        boolean result = recordObject(theObject);
        setMode(currentMode);
        return result;
    }

    /**
     * Writes the String to the stream and then the newline character.
     *
     * @return true if file-related operations succeeded while printing.
     */
    public boolean println(String toPrint) {
        // The newline is a separate item, so println("abc") stores two strings, "abc" and "\n".
        if (!print(toPrint)) return false;
        return print("\n");
    }

    /**
     * Performs the operation specified by mode field and last argument
     *
     * @return true if file-related operations succeeded while printing.
     * NB Comparing a string that does not match what is recorded in
     * the gold file will result in an Assertion failure, not in a false return value.
     */
    public boolean print(String theString) {
        // Echo happens before the stopped and open checks, so text is printed even when nothing is
        // recorded.
        if (echo) {
            System.out.println(theString);
        }
        if (stopped) start();
        if (!openStreams()) return false;
        try {
            switch (mode) {
                case RECORD:
                    outputStream.writeObject(theString);
                    break;
                case COMPARE:
                    if (inputStream == null) return false;
                    String expectString;
                    if (expectedObject != null) {
                        // A pre-read object that is not a String raises ClassCastException, which
                        // is caught below and printed.
                        expectString = (String) expectedObject;
                        expectedObject = null;
                    } else {
                        expectString = (String) inputStream.readObject();
                    }
                    if (!expectString.equals(theString)) {
                        failStringMismatch(expectString, theString);
                    }
                    break;
                default:
                    if (verbose) System.err.println("Can't happen!");
            }
        } catch (EOFException e) {
            failStringMismatch(null, theString);
        } catch (Exception e) {
            System.err.println(e);
        }
        return true;
    }

    /** Returns the String representation of the next expected object */
    public String getExpectedString() {
        // Throws NullPointerException when getExpectedObject returns null.
        return getExpectedObject().toString();
    }

    /** Returns the next expected object */
    public Object getExpectedObject() {
        // Does not restart a stopped recorder, and in RECORD mode there is no input stream, so
        // both cases return null.
        if (!openStreams()) return null;
        if (inputStream == null) {
            System.err.println(ResourceMessages.lookup(16));
            return null;
        }
        try {
            // Reads ahead only once; repeated calls return the same object until a compare
            // consumes it.
            if (expectedObject == null)
                expectedObject = inputStream.readObject();
        } catch (Exception e) {
            return null;
        }
        return expectedObject;
    }

    /**
     * Assert.fail throws, so this method never returns normally.
     */
    private void failStringMismatch(String expected, String actual) {
        String errorMessage = ResourceMessages.lookup(8);
        if (verbose) {
            errorMessage += describeDifference(expected, actual);
        }
        Assert.fail(errorMessage);
    }

    private String describeDifference(String expected, String actual) {
        // With a null side, the message just quotes both values.
        if (expected == null || actual == null) {
            return ResourceMessages.lookup(18)
                    + expected
                    + ResourceMessages.lookup(14)
                    + actual + "\"";
        }
        StringBuffer description = new StringBuffer();
        int i;
        int lineStart = 0, lineCount = 0;
        // Walks the common prefix, counting newlines so the first difference is given as a 1-based
        // line and 0-based column, e.g. "ab\ncd" against "ab\ncx" stops at i=4 with lineStart=3,
        // reporting line 2, column 1.
        for (i = 0; i < expected.length() && i < actual.length() && expected.charAt(i) == actual.charAt(i); i++) {
            if (expected.charAt(i) == '\n') {
                lineStart = i + 1;
                lineCount++;
            }
        }
        description.append(ResourceMessages.lookup(7)
                + (lineCount + 1)
                + ","
                + ResourceMessages.lookup(6)
                + (i - lineStart)
                + ")");
        // lineStart lies inside the common prefix, so this substring is in range for both strings.
        String expectedLine = expected.substring(lineStart);
        int expectedEndLoc = expectedLine.indexOf("\n");
        if (expectedEndLoc != -1) {
            expectedLine = expectedLine.substring(0, expectedEndLoc);
        }
        description.append(ResourceMessages.lookup(19) + expectedLine);
        String actualLine = actual.substring(lineStart);
        int actualEndLoc = actualLine.indexOf("\n");
        if (actualEndLoc != -1) {
            actualLine = actualLine.substring(0, actualEndLoc);
        }
        description.append(ResourceMessages.lookup(15) + actualLine);
        return description.toString();
    }

    private void failObjectMismatch(Object expected, Object actual) {
        String errorMessage = ResourceMessages.lookup(20);
        // Verbose mode puts the expected value in the failure message, but the actual value goes
        // only to standard error.
        if (verbose) {
            errorMessage = errorMessage +
                    ResourceMessages.lookup(17) + expected.toString() + "\"";
            System.err.println(
                    ResourceMessages.lookup(13) + actual.toString() + "\"");
        }
        Assert.fail(errorMessage);
    }


    /* Opens streams on current output file. */
    private boolean openStreams() {
        // Checked before opened, so a stopped recorder never reports open streams.
        if (stopped) return false;
        if (opened) return true;
        try {
            currentFile = new File(outputFile);
            // UPDATE is replaced permanently; after stop and restart this instance stays in the
            // chosen mode.
            if (mode == UPDATE) {
                mode = currentFile.exists() ? COMPARE : RECORD;
            }
            switch (mode) {
                case RECORD:
                    outputStream = new ObjectOutputStream(new FileOutputStream(currentFile));
                    opened = true;
                    break;
                case COMPARE:
                    // A missing gold file shows a modal error dialog, which needs a display, and
                    // returns false.
                    if (!currentFile.exists()) {
                        JOptionPane.showMessageDialog(null,
                                ResourceMessages.lookup(10) +
                                        outputFile +
                                        ResourceMessages.lookup(11),
                                ResourceMessages.lookup(12),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    inputStream = new ObjectInputStream(goldStream = new FileInputStream(currentFile));
                    opened = true;
                    break;
                // OFF opens nothing, so opened stays false and print and recordObject return
                // false.
                default:
                    break;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        // Any failure while opening leaves opened false, so callers get false.
        return opened;
    }

    /** Default constructor; acts like it's stopped. */
    public TestRecorder() {
        super();
        echo = false;
        // Defaults: verbose on, echo off, a placeholder file name, and a stopped recorder.
        verbose = true;
        outputFile = "<undefined>";
        opened = false;
        stopped = true;
        outputStream = null;
        inputStream = null;
        currentFile = null;
        expectedObject = null;
    }

    /** Empty test case method */
    public void tearDown() {
    }

    /** Empty test case method */
    public void setUp() {
    }

}
