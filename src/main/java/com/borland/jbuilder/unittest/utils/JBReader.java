package com.borland.jbuilder.unittest.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An object to process test harness output.<p>
 * This class can be instantiated and given lines of output from the harness to parse.
 * Current state regarding test results, failures, errors, problems, and test hierarchy
 * are managed.
 */

public class JBReader
{
// Data

    /**
     * Input:  Is a requested list to aggregate failed test nodes into and return
     * to the caller.
     */
    DefaultListModel failuresList=null;

    JTree tree;

    /**
     * The root node for the test hierarchy.  The UserObject of the root node is
     * the string "root".  All other nodes in the hierarchy contain TestTreeNode
     * objects as their UserObjects.
     */
    DefaultMutableTreeNode hierarchyRoot=null;

    /**
     * The name of the JUnit test suite being processed (if present).
     */
    /*package*/ String suiteName = "";

    /**
     * True if the next stack trace line may carry the description of the reported exception.
     */
    private boolean awaitingException;

    /**
     * Flag indicating that the current testsuite was already present under the hierarchy cursor,
     * in which case its contents are not added again while processing the hierarchy.
     */
    boolean suiteMatched=false;

    /**
     * True if we are still waiting to receive the test hierarchy.
     */
    /*package*/ boolean gettingTree=true;

    /**
     * Flag that indicates if the tree has changed (has node changes) since it was last queried.
     */
    /*package*/ boolean treeDirty=false;

    /**
     * Flag used to indicate if we are in an Exception which is being reported to us.
     */
    boolean inFailure = false;

    /**
     * <code>true</code> if the entire result set has been received.
     */
    /*package*/ boolean finished=false;

    /**
     * The cursor used to track our position when processing the test hierarchy.
     */
    /*package*/ DefaultMutableTreeNode hierarchyCursor=null;

    /**
     * Used to signal current position when parsing stack traces to determine if we are still reading the stack trace.
     */
    private boolean inStackTrace = false;

    /**
     * Used to signal current position durin parsing of stack traces to indicate that we are reading the Exception message.
     */
    private boolean inMessage = false;

    /**
     * As we parse a stack trace, we aggregate the lines here.  Used for filtering in the failure handler in filterStackTrace().
     */
    private ArrayList stackLines = new ArrayList();

    /**
     * The value of the current description message in a stack trace.
     */
    private String failureMessage = "";

    /**
     * Set to the hierarchy root when a result set begins.
     */
    DefaultMutableTreeNode resultsRoot=hierarchyRoot;

    /**
     * Indicates that we're processing a specific test node.  Used to determine pass / fail status
     * during parsing.
     */
    DefaultMutableTreeNode testNode=null;

    /**
     * Flag that indicates whether we have recieved a failure or error for the current test being processed.
     */
    /*package*/ boolean failed = false;

    /**
     * The TestTreeNode representing the currently running test.  This information is used to
     * update the tree node in the test hierarchy that matches the current test.
     */
    TestTreeNode current;

    /**
     * The number of test cases added to the hierarchy while reading it.
     */
    /*package*/ int allTests=0;

    /**
     * All tests that have been processed regardless of outcome.
     */
    /*package*/ int testCount=0;

    /**
     * The number of problem records reported by the harness.
     */
    /*package*/ int problems=0;

    /**
     * The number of failure records received.
     */
    /*package*/ int failureCount=0;

    /**
     * The number of error records received.
     */
    /*package*/ int errorCount=0;

    /**
     * The number of tests that completed with no reported errors.
     */
    /*package*/ int successCount=0;

    /**
     * <code>status</code> indicating we're examining tests run with respect to their location
     * in the hierarchy tree.
     */
    public static final int GETTING_RESULTS=2;

    /**
     * <code>status</code> indicating we're still reading in the test hierarchy.
     */
    public static final int GETTING_TREE=1;

    /**
     * <code>status</code> indicating that we have completed receiving tests.
     */
    public static final int DONE=0;


// Methods

    /**
     * Reads raw TestRunner output from a fixed file, processes it and prints the resulting
     * hierarchy to standard error.
     * @param args Not used.
     */
    public static void main(String[] args)
    {
        // Drives the reader the same way a live harness would, one line at a time, so the
        // hierarchy dump below shows the state processLine leaves behind.
        JBReader retriever = new JBReader();

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader("c:/temp/results.data"));
            String line;

            while ( (line = reader.readLine()) != null)
            {
                retriever.processLine(line);
            }
        }
        catch (Exception ignored) // IO exceptions
        {
            System.err.println(ignored);
        }

        // Depth-first enumeration visits children before their parent, so test cases print before
        // the suite that holds them and the root prints last.
        Enumeration nodes = retriever.getHierarchyRoot().depthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node == null)
            {
                System.err.println("<null node>");
                continue;
            }

            // The root's user object is the string "root", not a TestTreeNode, so this cast throws
            // when the enumeration reaches it.
            System.err.println((node+" "+((TestTreeNode) node.getUserObject()).status));
            System.err.println("   reason:  "+((TestTreeNode) node.getUserObject()).packageName);
            System.err.println("   stack:  "+"\n"+
                "----------------------------------"+
                ((TestTreeNode) node.getUserObject()).trace+
                "\n----------------------------------");
        }
    }

    /**
     * When performing a test hierarchy query against a test suite that has test results, the test paths
     * found to have at least one failure are added to this list.
     * @param list The {@link javax.swing.DefaultListModel} containing the list of failed test tree nodes.
     */
    public void setFailuresList(DefaultListModel list)
    {
        failuresList = list;
    }

    /**
     * Returns the list (if one has been set) of failed tests.
     * @return The {@link javax.swing.DefaultListModel} containing the list of failed test tree nodes.
     */
    public DefaultListModel getFailuresList()
    {
        return failuresList;
    }

    /**
     * sets the test hierarchy to be queried.
     */
    public void setHierarchyRoot(DefaultMutableTreeNode root)
    {
        hierarchyRoot = root;
    }

    /**
     * gets the test hierarchy currently under query.  If getting the hierarchy was still in
     * process when the last line sent to {@link #processLine} was complete, the hierarchy
     * returned may not be complete.
     */
    public DefaultMutableTreeNode getHierarchyRoot()
    {
        return hierarchyRoot;
    }

    /**
     * determines if a given tag is part of the test pass stage.
     * This method processes a given line of text as part of the overall test results, updating
     * the counters and the status of the matching node in the test hierarchy.
     * @return <code>true</code> if the line was recognized.
     */
    private boolean processResultLine(String raw)
    {
        if (raw == null)
        {
            return false;
        }

        String line = raw.trim();

        if (line.startsWith("<testresults"))
        {
            // A new result set always starts matching from the hierarchy root, and every counter
            // is reset so totals cover only this set.
            resultsRoot = hierarchyRoot;

            testCount = 0;
            errorCount = 0;
            failureCount = 0;
            successCount = 0;
            problems=0;

            suiteName="";

            return true;
        }

        if (line.startsWith("</testresults"))
        {
            finished = true;
            return true;
        }

        if (line.startsWith("<testsuite"))
        {
            suiteName = extractQuoted(line);
            return true;
        }

        if (line.startsWith("</testsuite"))
        {
            return true;
        }

        if (line.startsWith("<testcase"))
        {
            TestTreeNode info = testcaseToLocInfo(line);

            // An exact class and method match is tried first; a match on the suite alone is only
            // the fallback.
            testNode = findTestNode(hierarchyRoot, info.className, info.methodName);

            // no exact match: look for the enclosing suite and add the test under it

            if (testNode == null && suiteName != null)
            {
                // An empty method name matches suite nodes, because processHierarchyLine stores ""
                // as the method name of every suite it adds.
                testNode = findTestNode(hierarchyRoot, suiteName, "");

                if (testNode != null)   // missing test method under a found test suite
                {
                    // A test reported under a known suite but missing from the hierarchy gets a
                    // new child marked with status 3, so it still shows up in the tree.
                    DefaultMutableTreeNode temp = new DefaultMutableTreeNode();
                    testNode.add(temp);
                    testNode = temp;
                    info.className = ResourceStrings.getString(3);
                    info.status = 3;

                    testNode.setUserObject(info);
                    current = info;
                }
            }

            // Cleared for every new test, whether or not a real node matched.
            failed = false;

            if (testNode == null)
            {
                // current may be stale for this instantiation.  set it and get out.
                System.err.println("JBReader:  No match for:  "+info.className+" "+info.methodName);

                // With no matching node, results still go to a detached TestTreeNode, so the error
                // and fail handlers below always have a non-null current to update.
                current = info;
            }
            else
            {
                current = (TestTreeNode) testNode.getUserObject();
            }

            return true;
        }

        if (line.startsWith("<error"))
        {
            errorCount++;

            inFailure = true;

            awaitingException = true;
            failureMessage = "";
            failed = true;

            // update status of current tree node
            current.status = 3;

            return true;
        }

        if (line.startsWith("</error"))
        {
            inFailure = false;

            return true;
        }

        if (line.startsWith("<fail"))
        {
            failureCount++;
            inFailure = true;

            failureMessage = "";
            awaitingException = true;
            failed = true;

            // update status of current tree node
            current.status = 2;

            return true;
        }

        if (line.startsWith("</fail"))
        {
            inFailure = false;

            return true;
        }

        if (line.startsWith("</testcase"))
        {
            // Setting treeDirty lets treeChanged report the update once to a polling display.
            treeDirty = true;

            testCount++;

            if (!failed)
            {
                // A passing test clears any message and trace left from an earlier run of the same
                // node.
                successCount++;
                current.packageName = "";
                current.trace = "";
                current.status = 1;
                current.line = -1;

                // update the status of all parents

                if (testNode != null)
                {
                    DefaultMutableTreeNode u = (DefaultMutableTreeNode) testNode.getParent();

                    while (u != null)
                    {
                        // A parent is marked passed only when it is still unassigned and every
                        // child has passed; see updatePassStatus.
                        updatePassStatus(u);
                        u = (DefaultMutableTreeNode) u.getParent();
                    }
                }
            }
            else
            {
                current.packageName = failureMessage;
                current.trace = filterStackTrace(stackLines);
                current.line = -1;

                // add to list of failed tests
                if (failuresList != null)
                {
                    // testNode can be null here when no hierarchy node matched, and that null is
                    // added to the list as it is.
                    failuresList.addElement(testNode);
                }

                // update the status of the parents only (current node has been marked by this point)

                if (testNode != null)
                {
                    DefaultMutableTreeNode u = (DefaultMutableTreeNode) testNode.getParent();

                    while (u != null)
                    {
                        TestTreeNode t = u.getUserObject() instanceof TestTreeNode ? (TestTreeNode) u.getUserObject() : null;

                        if (t != null)
                        {
                            // Any failure below marks every ancestor with status 2, overwriting a
                            // pass they may already hold.
                            t.status = 2;
                        }

                        u = (DefaultMutableTreeNode) u.getParent();
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Cuts the name at the last '$', so "a.B$C" becomes "a.B".
     */
    private String stripInnerClass(String className)
    {
        if (className != null)
        {
            int dolloc = className.lastIndexOf('$');

            if (dolloc >= 0)
            {
                return className.substring(0, dolloc);
            }
        }

        return className;
    }

    /**
     * Searches depth-first and returns the first node whose class and method both match. A null
     * methodName matches only nodes that also have a null method name.
     */
    private DefaultMutableTreeNode findTestNode(DefaultMutableTreeNode current, String className, String methodName)
    {
        if (current == null)
        {
            return null;
        }

        TestTreeNode info;

        if (current.getUserObject() instanceof TestTreeNode)
        {
            info = (TestTreeNode) current.getUserObject();
        }
        else
        {
            info = null;
        }

        if (info != null)
        {
            // match class name, then method name
            if (className.equals(info.className))
            {
                if (methodName == null && info.methodName == null)
                {
                    return current;
                }
                else if (methodName != null)
                {
                    if (methodName.equals(info.methodName))
                    {
                        return current;
                    }
                }
            }
        }

        Enumeration e = current.children();

        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode retval;

            if ((retval = findTestNode((DefaultMutableTreeNode) e.nextElement(), className, methodName)) != null)
            {
                return retval;
            }
        }

        return null;  // none found
    }

    private void updatePassStatus(DefaultMutableTreeNode node)
    {
        // Nodes whose user object is not a TestTreeNode, such as the root, are skipped.
        TestTreeNode t = node.getUserObject() instanceof TestTreeNode ? (TestTreeNode) node.getUserObject() : null;

        if (t != null)
        {
            // if unassigned, check children, otherwise get out quick if we don't need to assign

            if (t.status == 0)
            {
                // check em for unassigned or non-pass

                int childCount = node.getChildCount();

                for (int i=0; i < childCount; i++)
                {
                    TestTreeNode t2 = (TestTreeNode) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();

                    if (t2 == null ||
                        t2.status != 1)
                    {
                        return;
                    }
                }

                t.status = 1;
            }
        }
    }

    /**
     * builds a TestTreeNode and populate it based on evaluation of a classname.
     * The quoted name in the line is split into class and method name when it has the form
     * <code>method(class)</code>; otherwise the whole name is taken as the class name.
     *
     * @return The {@link com.borland.jbuilder.unittest.utils.TestTreeNode}, built from the data in line, which is used to update a corresponding node in the test hierarchy.
     */
    public static TestTreeNode testcaseToLocInfo(String line)
    {
        if (line == null)
        {
            return null;
        }

        // pull the quoted name out of the record

        String content = extractQuoted(line); // find the test package and method name

        TestTreeNode retval=new TestTreeNode();

        // For "testFoo(pkg.MyTest)" this gives class "pkg.MyTest" and method "testFoo". A name
        // without parentheses is taken whole as the class name.
        int si=content.indexOf('(');
        int ei=content.lastIndexOf(')');

        if (si < 0 ||
            ei < 0)
        {
            retval.className = content;
            retval.methodName = null;
        }
        else
        {
            retval.className = content.substring(si+1,ei);
            retval.methodName = content.substring(0,si);
        }

        retval.displayName = "";

        retval.line = 1;
        // The message is the bare source file name, for example "pkg.MyTest" becomes
        // "MyTest.java".
        retval.message = toJavaFileName(retval.className);

        return retval;
    }

    /**
     * Processes a line inside an error or failure record.
     * @return <code>false</code> when the record ends.
     */
    private boolean processErrorLine(String raw)
    {
        if (raw == null)
        {
            return false;
        }

        // Tabs become spaces so that trimmed stack frames compare and print the same way.
        String datum = raw.trim().replace('\t',' ');

        if (inStackTrace)
        {
            // The end tag may follow a CDATA close on the same line, so both forms end the trace.
            if (datum.startsWith("</stacktrace") ||
                datum.startsWith("]]></stacktrace"))    // TODO:  gross, fix this....
            {
                inStackTrace = false;

                return true;
            }

            // Only the first line of the trace is checked for a description, since
            // awaitingException is cleared after any line.
            if (awaitingException)
            {
                // the first stack trace line naming an exception describes the failure

                if (datum.indexOf("Exception") != -1 ||
                    datum.indexOf("AssertionFailedError") != -1)
                {
                    failureMessage = datum;
                }
            }

            awaitingException = false;

            stackLines.add(datum);

            return true;
        }

        if (inMessage)
        {
            if (datum.startsWith("</message") ||
                datum.startsWith("]]></message"))    // TODO:  gross, fix this....
            {
                inMessage = false;
            }
            else
            {
                // Keeps the first non-empty message line, unless a description is already set.
                if (datum.length() > 0 &&
                    failureMessage.length() == 0)
                {
                    failureMessage = datum;
                }
            }

            return true;
        }

        if (datum.startsWith("<stacktrace"))
        {
            inStackTrace = true;

            stackLines.clear();

            return true;
        }

        if (datum.startsWith("<message"))
        {
            inMessage = true;

            return true;
        }

        if (datum.startsWith("</error") ||
            datum.startsWith("</fail"))
        {
            // Returning false clears inFailure in processLine; the close tag itself is not passed
            // to processResultLine.
            return false;
        }

        return true; // get another
    }

    /**
     * evaluates a line in the test hierarchy and adds it to the hierarchy.
     * This method parses a line of text from the test suite and uses it to build a portion
     * of the hierarchy of tests.
     *
     * @param raw The line of text returned by the test harness.
     * @return <code>false</code> when the end of the hierarchy has been reached.
     */
    private boolean processHierarchyLine(String raw)
    {
        if (raw != null)
        {
            String current = raw.trim();

            if (current.startsWith("<testhierarchy"))
            {
                // Suites and cases are attached under the cursor, starting at the root for each
                // hierarchy block.
                hierarchyCursor = hierarchyRoot;
            }
            else if (current.startsWith("</testhierarchy"))
            {
                return false;
            }
            else if (current.startsWith("<testsuite"))
            {
                TestTreeNode info = testcaseToLocInfo(current);

                // A suite whose class already sits under the cursor is not added again, and while
                // suiteMatched is set its test cases are skipped too.
                if (!containsTest(hierarchyCursor, info))
                {
                    DefaultMutableTreeNode tempNode = new DefaultMutableTreeNode();
                    info.methodName = "";
                    info.status = 0;

                    tempNode.setUserObject(info);
                    hierarchyCursor.add(tempNode);
                    hierarchyCursor = tempNode;

                    suiteMatched = false;
                }
                else
                    suiteMatched = true;
            }
            else if (current.startsWith("</testsuite"))
            {
                // The cursor moves up only when the suite was pushed, which keeps the open and
                // close tags balanced.
                if (!suiteMatched &&
                    hierarchyCursor != null)
                {
                    hierarchyCursor = (DefaultMutableTreeNode) hierarchyCursor.getParent();
                }
            }
            else if (current.startsWith("<testcase"))
            {
                if (!suiteMatched)
                {
                    testNode = new DefaultMutableTreeNode();
                    TestTreeNode info = testcaseToLocInfo(current);

                    testNode.setUserObject(info);
                    hierarchyCursor.add(testNode);

                    allTests++;
                }
            }
            else if (current.startsWith("</testcase"))
            {
                // dont do anything
            }
        }

        return true;
    }

    private boolean containsTest(DefaultMutableTreeNode current, TestTreeNode searchTest)
    {
        // A null search test counts as already present, so nothing is added for it.
        if (searchTest == null)
        {
            return true;
        }

        int childCount = current.getChildCount();

        for (int i=0; i < childCount; i++)
        {
            TestTreeNode curTest =
                (TestTreeNode) ((DefaultMutableTreeNode) current.getChildAt(i)).getUserObject();

            // Matching uses only the class name; method names are ignored.
            if (searchTest.className.equals(curTest.className))
            {
                return true;
            }
        }

        return false;
    }

    // ---------------  PUBLIC FUNCTIONS  ---------------

    /**
     * returns the number of problem records reported by the harness.
     */
    public int getProblemCount()
    {
        return problems;
    }

    /**
     * Gets the number of times an error event has occurred.
     * @return number of errors the analyzed test suite has caused.
     */
    public int getErrorCount()
    {
        return errorCount;
    }

    /**
     * Gets the number of times a failure event has occurred.
     * @return number of failures the analyzed test suite has caused.
     */
    public int getFailureCount()
    {
        return failureCount;
    }

    /**
     * Gets the number of times the test pipeline has encountered a succesful unit test.
     * @return The count of successful tests.
     */
    public int getSuccessCount()
    {
        return successCount;
    }

    /**
     * Gets the number of tests that have completed, regardless of outcome.
     * @return The count of completed tests.
     */
    public int getTestCount()
    {
        return testCount;
    }

    /**
     * @return The number of unique tests (probably) in the test suite being audited.
     */
    public int getAllTests()
    {
        return allTests;
    }

    // display state

    /**
     * Determines if the current tree has any changed information.
     */
    public boolean treeChanged()
    {
        // Reports a change once and then resets the flag, so each change is seen by only one
        // caller.
        boolean retval = treeDirty;

        if (treeDirty)
        {
            treeDirty = false; // recognize and reset
        }

        return retval;
    }

    /**
     * Checks if the current tree has reached the state where tests are being accumulated.  Here, the
     * hierarchy is complete.
     */
    public boolean gotTree()
    {
        return !gettingTree;
    }

    /**
     * Gets the state of the reader based on expected records.
     * This method queries the status of the reader in terms of
     * non-processed tests, processed tests, and a completed run.
     * @return One of the state field values reflecting the progress of test processing.
     */
    public int status()
    {
        if (finished)
        {
            return DONE;
        }

        if (gettingTree)
        {
            return GETTING_TREE;
        }

        return GETTING_RESULTS;
    }

    /**
     * reads the next record of test output and processes it.
     *
     * @param raw A single line of output from the test harness.
     * @return <code>true</code> iff reading succeeded so far.
     */
    public boolean processLine(String raw)
    {
        String line = raw.trim();

        // A problem record ends the whole run at once: the record goes under the root with status
        // 3, the reader is marked finished, and false is returned.
        if (line.startsWith("<problem>"))
        {
            DefaultMutableTreeNode curNode = new DefaultMutableTreeNode();
            TestTreeNode info = new TestTreeNode();
            info.className = ResourceStrings.getString(2);
            info.status = 3;
            // Drops the 9-character "<problem>" prefix and 9 characters from the end, the length
            // of a "</problem" close; a line shorter than 18 characters throws.
            info.packageName = line.substring(9,line.length()-9);

            curNode.setUserObject(info);
            hierarchyRoot.add(curNode);
            problems++;
            gettingTree = false;
            treeDirty = true;
            inFailure = false;

            finished = true;

            return false;
        }

        // The order matters. Hierarchy lines come first, then lines inside an error or failure
        // record, then result lines.
        if (gettingTree)
        {
            gettingTree = processHierarchyLine(line);
            return true;
        }

        if (inFailure)
        {
            inFailure = processErrorLine(line);
            return true;
        }

        return processResultLine(line);
    }

    private static String extractQuoted(String line)
    {
        if (line == null)
        {
            return null;
        }

        // Takes the text between the first two double quotes, or null if there are fewer than two.
        final int m=line.indexOf('\"');
        final int n=line.indexOf('\"',m+1);

        String content=null;

        if (m != -1 && n != -1)
        {
            content = line.substring(m+1,n);
        }

        return content;
    }

    /**
     * Examines an array list of stack trace elements, and returns a filtered set
     * removing framework-related stack traces.
     */
    private String filterStackTrace(ArrayList fromStrace)
    {
        StringBuffer retval = new StringBuffer();
        int lineCount = fromStrace.size();

        for (int i=0; i < lineCount; i++)
        {
            String line = ((String) fromStrace.get(i)).trim();

            // Keeps only "at" frames that come from user code, dropping frames from the JUnit
            // framework, reflection and the runner.
            if (line.startsWith("at") &&
                line.indexOf("junit.framework.") == -1 &&
                line.indexOf("java.lang.reflect.") == -1 &&
                line.indexOf("com.borland.jbuilder.unittest.JBTestRunner") == -1)
            {
                retval.append(line);
                retval.append("\n");
            }
        }

        return retval.toString();
    }

    private static String toJavaFileName(String className)
    {
    	int lastDot = className.lastIndexOf('.');

        // A dot at index 0 is left in place, because only lastDot > 0 strips the package.
        if (lastDot > 0)
        {
	    	className = className.substring(lastDot+1);
        }

        return className+".java";
    }

    public JBReader()
    {
        // The root holds the string "root" instead of a TestTreeNode; the lookups here skip it
        // because of their instanceof and null checks.
        hierarchyRoot = new DefaultMutableTreeNode("root");
        allTests = 0;
    }
}
