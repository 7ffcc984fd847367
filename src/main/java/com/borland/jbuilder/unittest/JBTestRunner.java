package com.borland.jbuilder.unittest;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.runner.BaseTestRunner;
import junit.runner.StandardTestSuiteLoader;
import junit.runner.TestSuiteLoader;

/**
 A command line based tool to run automated tests.
 <pre>
 Usage:   
 JBTestRunner testcase1, testcase2, ...
 </pre>
 
 You can supply as testcase one or more fully qualified
 java class name of type <code>junit.framework.TestCase</code>.
 
 <p>This class uses JUnit to actually run your tests.  Rather than 
 showing the output in a UI, this class just dumps results out as 
 XML text to standard output.
 */
public class JBTestRunner extends BaseTestRunner {
	private boolean briefFailures = false;
	private PrintStream writer = System.out;
	private final String STARTING_INDENT = "  ";
	
	/**
	 * Constructs a TestRunner.
	 */
	public JBTestRunner() {
	}

	/**
	 * Constructs a TestRunner; the given PrintStream is not used.
	 */
	public JBTestRunner(PrintStream writer) {
		this();
	}

	/**
	 * Writes a <testhierarchy> element listing the tests of the first usable class argument;
	 * arguments starting with "-" are skipped.
	 */
	public void writeHierarchy(String[] args) {
		try {
			writer.println("<testhierarchy>");
			for (int i=0; i<args.length; i++) {
				if (args[i].startsWith("-")) continue;
				Class testClass = null;
				Constructor ct = null;
				Object arglist[] = null;
				try {
					testClass = Class.forName(args[i]);
				} catch (Exception e) {
					System.err.println(Res.getString(1));
					// An unloadable class ends the listing here, but the closing tag below is
					// still written.
					return;
				}
				// First, try to find a string constructor
				try {
					Class partypes[] = new Class[1];
					partypes[0] = String.class;
					ct = testClass.getConstructor(partypes);
					arglist = new Object[1];
					arglist[0] = args[i];
				} catch (Exception e) {
					// Okay, perhaps it's a class with a no-arg constructor.
					Class partypes[] = new Class[0];
					// If neither constructor exists, this throws and the outer catch reports a
					// problem.
					ct = testClass.getConstructor(partypes);
					arglist = new Object[0];
				}
				Object retObj = ct.newInstance(arglist);
				if (retObj instanceof Test) {
					recurseTestCases(STARTING_INDENT, (Test)retObj, args[i]);
					// Each branch below breaks, so only the first class argument that loads is
					// ever listed.
					break;
				}
				// else try to find a suite() method()
				Class[] noArg = new Class[] {};
				Method suiteMeth = null;
				try {
					suiteMeth = retObj.getClass().getMethod("suite", noArg);
					if (suiteMeth == null) {
						writer.println("<problem>" + Res.getString(2) + "</problem>");
						break;
					}
					Object[] noParams = new Object[] {};
					Object t = suiteMeth.invoke(retObj, noParams);
					if (t != null) {
						if (t instanceof Test) {
							recurseTestCases(STARTING_INDENT, (Test)t, args[i]);
						}
					}
					break; // Only interested in the first thing suite() returns.
				} catch (Exception e) {
					writer.println("<problem>" + e.toString() + "</problem>");
					break;
				}
			}
		} catch (Exception e) {
			writer.println("<problem>" + e.toString() + "</problem>");
		}
		writer.println("</testhierarchy>");
		writer.flush();
	}
	
	/**
	 * Just make some <testcase> elements for each of the test methods.
	 */
	private void listMethods(String indent, Test su) {
		// Any public method whose name starts with "test" is listed, inherited ones included.
		Method[] allMethods = su.getClass().getMethods();
		String className = su.getClass().getName();
		for (int i=0; i<allMethods.length; i++) {
			String methName = allMethods[i].getName();
			if (methName.startsWith("test")) {
				writer.println(indent + "  <testcase name=\"" + methName + 
				"(" + className +")\"" + "/>");
			}
		}
	}
	
	/**
	 * Handles a test "suite" (either a junit.* object or a plain class with a
	 * defined suite() method.  Complicating things is the fact that
	 * generally there's one subclass of a TestCase with lots of test* methods...
	 */
	private void recurseTestCases(String indent, Test su, String name) {
		// An empty TestSuite is treated like a leaf so its own suite() method can be tried.
		boolean doSuite = false;
		if (su instanceof TestSuite) {
			if (((TestSuite)su).testCount() == 0) {
				doSuite = true; // fall out to handle the arbitrary Object.
			}
			else {
				writer.print(indent + "<testsuite name=\"");
				if (name != null) {
					writer.print(name);
				}
				else {
					writer.print(((TestSuite)su).toString());
				}
				writer.println("\">");
				for (Enumeration e= ((TestSuite)su).tests(); e.hasMoreElements(); ) {
					// Children get no name, so nested suites fall back to their toString().
					recurseTestCases(indent+"  ", (Test)e.nextElement(), null);
				}
				writer.println(indent + "</testsuite>");
			}
		}
		if (doSuite || (su instanceof TestCase)) {
			// A leaf...
			try {
				// If there's a suite() method, do it, and recurse with the result...
				Class[] noArg = new Class[] {};
				Method suiteMeth = null;
				try {
					suiteMeth = su.getClass().getMethod("suite", noArg);
				} catch (Exception e2) {
					suiteMeth = null;
				}
				if (suiteMeth != null) {
					Object[] noParams = new Object[] {};
					Test t = (Test)(suiteMeth.invoke(su, noParams));
					if (t != null) {
						// Two cases, really; either t is itself a TestSuite, or not...
						if (t instanceof TestSuite) {
							// See if it's one of ours; i.e. the first element is the same class
							Enumeration e = ((TestSuite)t).tests();
							if (!e.hasMoreElements()) {
								return;
							}
							Test t2 = (Test)(e.nextElement());
							// When the suite's first test is of this same class, the methods are
							// listed directly instead of recursing, which would otherwise call
							// suite() again on each element without end.
							if (t2.getClass().equals(su.getClass())) {
								// It looks like a regular test suite, so bring out all the
								// method names...
								writer.println(indent+"<testsuite name=\"" + su.toString() + 
								"\">");
								listMethods(indent, su);
								writer.println(indent + "</testsuite>");
								// carefully return, not just fall through here...
								return;
							}
						}
						recurseTestCases(indent + "  ", t, name);
					}
					// Returns whether or not suite() gave a result, so the manual listing below
					// never runs for classes with suite().
					return;
				}
				// else recurse manually...
				if (indent.equals(STARTING_INDENT)) {
					writer.println(indent + "<testsuite name=\"" + su.toString() + 
					"\">");
					listMethods(indent, su);
					writer.println(indent + "</testsuite>");
				}
				else {
					// Skip the "warning(junit.framework.." entries...
					String entry = su.toString();
					// Entries whose text contains "warning(junit.framework" are dropped from the
					// listing.
					int ix = entry.indexOf("warning(junit.framework");
					if (ix == -1) {
						writer.println(indent + "<testcase name=\"" + entry +
						"\"" + "/>");
					}
				}
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		else {
			// What do I do?!  Just dump it all out?
			writer.println("***");
		}
	}
	private void throwableToXml(Throwable t) {
		writer.println("<stacktrace><![CDATA[");
		// The stack trace goes inside CDATA, so markup characters in it do not break the XML.
		t.printStackTrace(writer);
		writer.println("]]></stacktrace>");
		writer.println("<message><![CDATA[");
		writer.println(t.getMessage());
		writer.println("]]></message>");
	}
	public synchronized void addError(Test test, Throwable t) {
		// Flushing before and after keeps this output in order with the test's own printing.
		writer.flush();
		if (this.briefFailures) {
			writer.println("<error/>"); // maybe for IDE purposes give a little more context?
		}
		else {
			writer.println("<error>"); // maybe for IDE purposes give a little more context?
			throwableToXml(t);
			writer.println("</error>");
		}
		writer.flush();
	}
	public synchronized void addFailure(Test test, AssertionFailedError t) {
		writer.flush();
		if (this.briefFailures) {
			writer.println("<failure/>"); // maybe for IDE purposes give a little more context?
		}
		else {
			writer.println("<failure>"); // maybe for IDE purposes give a little more context?
			throwableToXml(t);
			writer.println("</failure>"); // maybe for IDE purposes give a little more context?
		}
		writer.flush();
	}
	/**
	 * No reloading.
	 */
	public TestSuiteLoader getLoader() {
		return new StandardTestSuiteLoader();
	}
	
	/**
	 * Creates the TestResult to be used for the test run. Allows for subclasses to change the TestResult used.
	 */
	protected TestResult createTestResult() {
		return new TestResult();
	}
	
	/**
	 * Runs a single test, and returns the result.
	 *
	 * @return the TestResult
	 */
	public TestResult doRun(Test suite, boolean wait) {
		TestResult result= createTestResult();
		result.addListener(this);
		long startTime= System.currentTimeMillis();
		writer.flush();
		suite.run(result);
		long endTime= System.currentTimeMillis();
		long runTime= endTime-startTime;
		return result;
	}
	
	/**
	 * Opens a <testcase> element that endTest closes, so both must be called in pairs.
	 */
	public synchronized void startTest(Test test) {
		// A TestCase gives its own name; anything else gives its class name...
		if (test instanceof TestCase) {
			writer.println("<testcase name=\"" + ((TestCase)test).toString() + 
				"\">");
		}
		else {
			writer.println("<testcase type=\"other\" name=\"" + test.getClass().getName() + 
				"\">");
		}
		writer.flush();
	} 
	
	public void endTest(Test test) {
		// The test's own output streams are flushed first, so it lands before the closing tag.
		System.err.flush();
		System.out.flush();
		writer.println("</testcase>");
		writer.flush();
	} 
	
	/** 
	 * Launching using a main on JBTestRunner
	 */
	public static void main(String[] args) {
		JBTestRunner runner= new JBTestRunner();
		// With no arguments, only a problem element is written, not a <testrun> document.
		if (args.length < 1) {
			runner.writer.println("<problem>" + Res.getString(3) + "</problem>");
			return;
		}
		try {
			runner.writer.println("<?xml version=\"1.0\"?>");
			runner.writer.println("<testrun>");
			runner.writeHierarchy(args);
			runner.writer.flush();
			runner.start(args);
			runner.writer.flush();
			runner.writer.println("</testrun>");
			// Exits right after the closing tag; on an exception, </testrun> is never written.
			System.exit(0);
		}
		catch(Exception ex) {
			runner.writer.println("<problem>" + ex.getMessage() + "</problem>");
		}
	} 
	// static yes, but should I be doing this?!
	public static void run(Test suite) {
		JBTestRunner runner= new JBTestRunner();
		runner.doRun(suite, false);
	} 

	/**
	 * Starts a test run. Analyzes the command line arguments and runs the given test suite.
	 */
	protected TestResult start(String[] args) throws Exception {
		try {
			writer.println("<testresults date=\"" + new Date() + "\">");
			// Only the first argument is run, even though the hierarchy may name more.
			writer.println("<testsuite name=\"" + args[0] + "\">");
			TestResult ret = doRun(getTest(args[0]), false);
			writer.println("</testsuite>");
			writer.println("</testresults>");
			return ret;
		} catch (Exception e) {
			writer.println("<problem>" + e + "</problem>");
		}
		return null;
	} 

	protected void runFailed(String message) {
		System.err.println("<problem>" + message + "</problem>");
		// A failed run exits with status -1, after reporting on standard error.
		System.exit(-1);
	} 
	
}
