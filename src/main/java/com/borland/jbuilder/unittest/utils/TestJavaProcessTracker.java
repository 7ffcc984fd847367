/*
 * Tracks a running test Java process and shows its results in three tabs: a test hierarchy tree
 * with a detail tree, a failures list with a stack-trace tree, and a list of raw output lines.
 * Output text reaches javaProcessSent, is cut into complete lines, and each line is offered to a
 * JBReader, which builds the hierarchy under testRoot and fills failuresModel. Lines the reader
 * does not take go to the output list. javaProcessStarted resets the reader and all models for a
 * new run, and javaProcessStopped posts the final status. createTrackerComponent must run before
 * any process events, since those handlers use the lists and trees it creates.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.runtime.JavaProcess;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.primetime.util.Icons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TestJavaProcessTracker extends RunJavaProcessTracker implements ChangeListener
{
  /**
   * Created in createOutputPanel, so these stay null until createTrackerComponent has run.
   */
  JList outputList = null;
  DefaultListModel outputModel = null;
  /**
   * Shared with the reader through setFailuresList. The failure list click handler casts its
   * elements to DefaultMutableTreeNode.
   */
  DefaultListModel failuresModel = new DefaultListModel();
  JList failureList = null;

  /**
   * Set when a run starts and read by statusSummary to compute the elapsed time.
   */
  private long startTime;
  String lastPath = null;


  private JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
  /**
   * Root of the hierarchy the reader fills. It is kept across runs and only its children are
   * cleared on start.
   */
  private DefaultMutableTreeNode testRoot = null;
  private DefaultMutableTreeNode currentNode = null;
  private DefaultTreeModel treeModel = null;
  private JTree testTree = null;
  private boolean hasLastFailure = false;
  private JTree failureTree = null;
  /**
   * Root of the stack-trace tree shown beside the failures list. It is rebuilt by populateNode
   * whenever a failure is clicked.
   */
  private DefaultMutableTreeNode failureRoot = null;

  private JTree outputTree = null;
  /**
   * Root of the detail tree beside the test tree. Its user object is either a TestTreeNode or a
   * heading string, depending on the last update.
   */
  private DefaultMutableTreeNode summaryNode = null;

  /**
   * Replaced with a fresh instance on every javaProcessStarted, so counts and tree state restart
   * with each run.
   */
  JBReader reader;

  /**
   * Holds text after the last newline of a chunk until a later chunk completes the line.
   */
  StringBuffer pendingLine = new StringBuffer();
  /**
   * Whether the test tree has already been expanded and shown
   */
  boolean treeShown = false;


  /**
   * The reader is also built here so that it exists and points at testRoot before any run starts.
   * populateNode gives both detail roots their label and clears their children.
   */
  public TestJavaProcessTracker()
  {
    testRoot = new DefaultMutableTreeNode("");
    testRoot.setUserObject(new TestTreeNode());

    reader = new JBReader();
    reader.setHierarchyRoot(testRoot);
    reader.setFailuresList(failuresModel);

    failureRoot = new DefaultMutableTreeNode("");
    populateNode(failureRoot, new TestTreeNode(), "");

    summaryNode = new DefaultMutableTreeNode(ResourceStrings.getString(22));
    populateNode(summaryNode, new TestTreeNode(), "");
  }


  /**
   * Class used as the owner for icon lookup. classForName loads it the first time and it is cached
   * afterwards.
   */
  private static Class iconOwnerClass;

  /**
   * Adds a left-side tabbed pane to the superclass component. Each tab has an empty title, an icon
   * and a tooltip taken from ResourceStrings.
   */
  public JComponent createTrackerComponent()
  {
    JComponent comp = super.createTrackerComponent();

    JPanel testPanel = createTestPanel();
    tabs.addTab("",
                Icons.getIcon(iconOwnerClass == null ? iconOwnerClass = classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker") : iconOwnerClass,
                              "images/test_tree_16.gif"),
                testPanel, ResourceStrings.getString(10));


    JPanel failurePanel = createFailurePanel();
    tabs.addTab("",
                Icons.getIcon(iconOwnerClass == null ? iconOwnerClass = classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker") : iconOwnerClass,
                              "images/test_failure_16.gif"),
                failurePanel, ResourceStrings.getString(9));

    JPanel outputPanel = createOutputPanel();
    // An empty text area in a scroll pane is added to the output panel after the list.
    outputPanel.add(new JScrollPane(new JTextArea()));

    tabs.addTab("",
                Icons.getIcon(iconOwnerClass == null ? iconOwnerClass = classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker") : iconOwnerClass,
                              "images/test_output_16.gif"),
                new JScrollPane(outputPanel), ResourceStrings.getString(11));

    comp.add(tabs);

    return comp;
  }

  /**
   * Builds a horizontal split with the test hierarchy on the left and the detail tree for the
   * selection on the right.
   */
  private JPanel createTestPanel()
  {
    JPanel panel = new JPanel();

    treeModel = new DefaultTreeModel(testRoot);
    testTree = new JTree(treeModel);

    TestTreeCellRenderer rend = new TestTreeCellRenderer();
    testTree.setCellRenderer(rend);
    testTree.getSelectionModel().
	setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // The root carries no useful label, so only its children are shown.
    testTree.setRootVisible(false);

    testTree.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
        }
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
        }
      }
    });


    // For a leaf, rebuilds summaryNode with the test's trace frames and an outcome heading. For an
    // inner node, clears the detail tree and labels it with the class or class.method and the
    // outcome.
    testTree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)(testTree.getLastSelectedPathComponent());

        if (node == null)
          return;

        Object nodeInfo = node.getUserObject();

        if (node.isLeaf())
        {
          TestTreeNode li = (TestTreeNode)(node.getUserObject());
          if (li != null)
          {
            if (li.succeeded())
              populateNode(summaryNode, li, ResourceStrings.getString(25));
            else if (li.error())
              populateNode(summaryNode, li, ResourceStrings.getString(33) + li.packageName + "\"");
            else if (li.failed())
              populateNode(summaryNode, li, ResourceStrings.getString(0) + li.packageName + "\"");
            else
              populateNode(summaryNode, li, ResourceStrings.getString(16));

            // populateNode has just stored the method's line from UnitTestUtil in li.line, so the
            // editor jumps only when that lookup gave a non-negative line.
            if (li.line >= 0)
              goToFile(li.className, li.methodName, li.message, li.line);

            outputTree.updateUI();
          }
          else
            System.err.println(">>li is null?");
        }
        else
        {
          summaryNode.removeAllChildren();
          TestTreeNode li = (TestTreeNode) node.getUserObject();

          goToFile(li.className, li.methodName, li.message, 1);
          String nm = li.className;

          // Appends the method when there is one, e.g. class "a.B" and method "testX" give
          // "a.B.testX".
          if (li.methodName.length() > 0)
          {
            nm = li.className + '.' + li.methodName;
          }

          if (li.succeeded())
            summaryNode.setUserObject(nm + ResourceStrings.getString(35));
          else if (li.failed())
            summaryNode.setUserObject(nm + ResourceStrings.getString(32));
          else
            summaryNode.setUserObject(nm + ResourceStrings.getString(20));

          outputTree.updateUI();
        }
      }
    });

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;

    gbc.gridx = 0;
    gbc.gridy = 0;

    // Placeholder until the first selection or output chunk replaces the root's user object.
    summaryNode.setUserObject(new TestTreeNode());

    DefaultTreeModel model = new DefaultTreeModel(summaryNode);
    outputTree = new JTree(model);
    outputTree.getSelectionModel().
	setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // The root stays visible because it carries the heading text for the selection.
    outputTree.setRootVisible(true);

    outputTree.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
        }

        Point p = e.getPoint();
        // getClosestPathForLocation returns the nearest row even for clicks below the last row, so
        // such a click still acts on that row.
        TreePath pth = outputTree.getClosestPathForLocation(p.x, p.y);

        if (pth != null)
        {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)pth.getLastPathComponent();
          // Only leaves holding a TestTreeNode are trace frames. The string-labelled root is
          // ignored.
          if (node.isLeaf() && (node.getUserObject() instanceof TestTreeNode))
          {
            TestTreeNode li = (TestTreeNode)(node.getUserObject());
            if (li != null)
              goToFile(li.className, li.methodName, li.message, li.line);
          }
        }
      }
    });


    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          new JScrollPane(testTree),
                                          new JScrollPane(outputTree));

    gbl.setConstraints(splitPane, gbc);
    panel.add(splitPane);

    panel.setLayout(gbl);

    // The divider starts 300 pixels from the left.
    splitPane.setDividerLocation(300);

    return panel;
  }

  /**
   * Builds a split with the failures list on the left and the selected failure's stack trace on
   * the right.
   */
  private JPanel createFailurePanel()
  {
    JPanel panel = new JPanel();

    failureList = new JList(failuresModel);
    failureList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    failureList.setSelectedIndex(0);

    TestListCellRenderer rend = new TestListCellRenderer();
    failureList.setCellRenderer(rend);
    failureList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // locationToIndex gives -1 for an empty list, and otherwise the nearest cell even when the
        // click is below the last one.
        int index = failureList.locationToIndex(e.getPoint());

        if (index >= 0)
        {
          DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) failuresModel.get(index);

          TestTreeNode li = (TestTreeNode)(mtn.getUserObject());
          if (li != null)
          {
            // The label for the trace tree is the failure's packageName text.
            populateNode(failureRoot, li, li.packageName);

            if (li.line >= 0)
              goToFile(li.className, li.methodName, li.message, li.line);
          }

          failureTree.updateUI();
        }
      }
    });


    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;

    failureRoot.setUserObject(new TestTreeNode());

    treeModel = new DefaultTreeModel(failureRoot);
    failureTree = new JTree(treeModel);
    failureTree.getSelectionModel().
	setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    failureTree.setRootVisible(true);

    failureTree.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
        }

        Point p = e.getPoint();
        TreePath pth = failureTree.getClosestPathForLocation(p.x, p.y);

        if (pth != null)
        {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)pth.getLastPathComponent();
          if (node.isLeaf() && (node.getUserObject() instanceof TestTreeNode))
          {
            TestTreeNode li = (TestTreeNode)(node.getUserObject());
            if (li != null)
              goToFile(li.className, li.methodName, li.message, li.line);
          }
        }
      }
    });

    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;

    gbc.gridx = 0;
    gbc.gridy = 0;

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                          new JScrollPane(failureList),
                                          new JScrollPane(failureTree));

    gbl.setConstraints(splitPane, gbc);
    panel.add(splitPane);

    panel.setLayout(gbl);

    splitPane.setDividerLocation(300);

    return panel;
  }

  /**
   * Sets rootNode's label, clears its children, and for a failed test with a trace adds one child
   * per stack-frame line. It then stores the method's line number in li.
   */
  private void populateNode(DefaultMutableTreeNode rootNode,
                            TestTreeNode li, String packageName)
  {
    rootNode.setUserObject(packageName);
    rootNode.removeAllChildren();

    String tr = li.trace;

    if (li.failed() && (tr != null))
    {
      int tokStart;
      int tokEnd;

      tokStart = 0;
      tokEnd = 0;

      // Scans newline-separated segments of the trace. Only text followed by a newline becomes a
      // segment, so anything after the final '\n' is never turned into a node.
      while (tokEnd != -1)
      {
        // After the first pass tokStart sits just past the previous '\n', because tokEnd was
        // incremented at the end of the loop.
        tokStart = tokEnd;
        if (tokStart + 1 < tr.length())
          tokEnd = tr.indexOf('\n', tokStart + 1);
        else
          tokEnd = -1;

        if (tokEnd != -1)
        {
          // Example: trace "Err\n\tat a.B.testX(B.java:12)\n" gives the segment "Err", which is
          // skipped, and then "\tat a.B.testX(B.java:12)", which becomes a node.
          String traceLine = tr.substring(tokStart, tokEnd);

          //Only keeps the trace lines containing 'at ' and '('
          if (traceLine.indexOf("at ") >= 0 && traceLine.indexOf('(') >= 0)
          {
            DefaultMutableTreeNode tmp = new DefaultMutableTreeNode();
            TestTreeNode traceNode = stacktraceToLocInfo(traceLine);

            // A leading carriage return is dropped from the text shown for the frame.
            if (traceLine.startsWith("\r"))
              traceNode.displayName = traceLine.substring(1);
            else
              traceNode.displayName = traceLine;
            tmp.setUserObject(traceNode);
            rootNode.add(tmp);
          }

          tokEnd++;
        }
      }
    }

    // Records the method's line so the click handlers can navigate after this call.
    if (li != null)
      li.line = UnitTestUtil.getMethodLineNumber(li.className, li.methodName);
  }

  public static TestTreeNode stacktraceToLocInfo(String stacktraceLine)
  {
    int start = stacktraceLine.indexOf('(');
    int end = stacktraceLine.indexOf(':');
    int endbrace = stacktraceLine.indexOf(')');

    String pkgdotmeth = stacktraceLine.substring(3, start).trim();
    int lastDot = pkgdotmeth.lastIndexOf('.');
    String meth = pkgdotmeth.substring(lastDot + 1);
    String clsname = pkgdotmeth.substring(0, lastDot);

    String message = "";

    int line = 1;

    if ((end >= 0) && (start >= 0))
    {
      message = stacktraceLine.substring(start + 1, end);
      line = Integer.parseInt(stacktraceLine.substring(end + 1, endbrace));
    }

    TestTreeNode lin = new TestTreeNode();
    lin.className = clsname;
    lin.message = message;
    lin.methodName = meth;
    lin.line = line;

    return lin;
  }

  public static TestTreeNode testcaseToLocInfo(String testcase)
  {
    if (testcase == null)
      return null;

    TestTreeNode lin = new TestTreeNode();

    int start = testcase.indexOf('(');
    int endbrace = testcase.lastIndexOf(')');

    if ((start < 0) || (endbrace < 0))
    {
      //Not a test case expression: keep the whole text as the class name
      lin.className = testcase;
      return lin;
    }
    else
    {
      lin.className = testcase.substring(start + 1, endbrace);
      lin.methodName = testcase.substring(0, start);
      lin.displayName = "";

      lin.line = 1;
      lin.message = javaFileName(lin.className);

      return lin;
    }
  }

  /**
   * Builds the panel holding the list of output lines that the reader did not consume.
   */
  private JPanel createOutputPanel()
  {
    JPanel panel = new JPanel();

    outputModel = new DefaultListModel();
    outputList = new JList(outputModel);
    outputList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    outputList.setSelectedIndex(0);

    outputList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
      }
    });

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;

    gbl.setConstraints(outputList, gbc);
    panel.add(outputList);

    panel.setLayout(gbl);
    return panel;
  }

  /**
   * Reassembles lines split across chunks. A pending fragment is put in front of the new text
   * unless it is just a lone '\r', which is dropped. Example: text "a\nb" leaves "\nb" pending and
   * processes "a". A following chunk "c\n" becomes "\nbc\n" and "bc" is processed.
   */
  public void javaProcessSent(JavaProcess process, String text, boolean isStdErrOutput)
  {
    if ((pendingLine.length() > 1)
        || ((pendingLine.length() == 1) && pendingLine.charAt(0) != '\r'))
    {
      pendingLine.append(text);
      text = pendingLine.toString();

    }
    pendingLine.setLength(0);

    int last = text.lastIndexOf('\n');
    // With no newline in the chunk, the whole text waits for the next chunk.
    if (last == -1)
    {
      pendingLine.append(text);
      return;
    }
    else if (last < (text.length() - 1))
    {
      // The pending part starts at the last '\n' itself, which the tokenizer later discards.
      pendingLine.append(text.substring(last));
      text = text.substring(0, last);
    }

    // Empty tokens are skipped, so blank lines reach neither the reader nor the output list.
    StringTokenizer tok = new StringTokenizer(text, "\n", false);
    String line;
    while (tok.hasMoreTokens())
    {
      line = tok.nextToken();
      //BTW, '\n' wont be at the end of this token
      if (!reader.processLine(line))
      {
        if (line != null)
          outputModel.addElement(line.replace('\r', ' ').replace('\n', ' '));
        outputList.updateUI();
      }
    }
    //If we got the full test tree
    // but wasn't yet prepared to display it
    // then display now
    if (!treeShown && reader.gotTree())
    {
      //Expand the first level of the test case hierarchy
      expandRoot();
      // The refresh is queued onto the Swing event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          getTestTree(TestJavaProcessTracker.this).updateUI();
        }
      });
      treeShown = true;
    }
    //If we already got the tree and only a part of it changed
    // then handle (to display that part only)
    else if (reader.gotTree() && reader.treeChanged())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          getTestTree(TestJavaProcessTracker.this).updateUI();
        }
      });
      failureList.updateUI();
      outputList.updateUI();
      setStatus(statusSummary());
    }

    //Set the summary text from the reader's counts
    if (reader.status() == 0)
    {
      if (reader.getErrorCount() != 0)
      {
        summaryNode.setUserObject(ResourceStrings.getString(28));
      }
      else
      if (reader.getFailureCount() != 0)
      {
        summaryNode.setUserObject(ResourceStrings.getString(29));
      }
      else
      if (reader.getProblemCount() != 0)
      {
        summaryNode.setUserObject(ResourceStrings.getString(30));
      }
      else
      {
        summaryNode.setUserObject(ResourceStrings.getString(31));
      }
    }

    // The detail children are cleared after every chunk, so a new chunk drops any trace shown for
    // a selection.
    summaryNode.removeAllChildren();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        getOutputTree(TestJavaProcessTracker.this).updateUI();
      }
    });
  }

  /**
   * Builds a status line message from the reader's counts and the elapsed time
   */
  private String statusSummary()
  {
    // Example: diff 125340 ms gives 2 minutes, 125 - 120 = 5 seconds and 340 millis. Zero parts
    // are left out, so 60000 ms shows only minutes.
    long diff = System.currentTimeMillis() -  startTime;
    
    long minutes = (diff / 1000) / 60;
    long seconds = (diff) / 1000 - minutes * 60;
    long millis = (diff) % 1000;

    String finishingTime = "";
    // Any reader problem replaces the whole summary with one fixed message and no counts.
    if (reader.getProblemCount() != 0)
    {
      return ResourceStrings.getString(36);
    }
    
    if (minutes == 0 && seconds == 0 && millis == 0)//unlikely
    {
      finishingTime += ResourceStrings.getString(19);
    }
    else
    {
      //Minutes
      if (minutes > 0)
      {
        finishingTime += Long.toString(minutes) + ResourceStrings.getString(17);
      }
      //Seconds
      if (seconds > 0)
      {
        finishingTime += Long.toString(seconds) + ResourceStrings.getString(24);
      }
      //Milliseconds
      if (millis > 0)
      {
        finishingTime += Long.toString(millis) + ResourceStrings.getString(18);
      }
    }
    // Joins the counts with singular or plural wording chosen for a count of exactly 1, then the
    // elapsed time.
    return reader.getTestCount()
        + "/" + reader.getAllTests()
        + (reader.getTestCount() == 1 ? ResourceStrings.getString(21) : ResourceStrings.getString(23))
        + reader.getSuccessCount()
        + (reader.getSuccessCount() == 1 ? ResourceStrings.getString(26) : ResourceStrings.getString(27))
        + reader.getFailureCount()
        + (reader.getFailureCount() == 1 ? ResourceStrings.getString(14) : ResourceStrings.getString(15))
        + reader.getErrorCount()
        + (reader.getErrorCount() == 1 ? ResourceStrings.getString(12) : ResourceStrings.getString(13))
        + ResourceStrings.getString(37)
        + finishingTime
        ;
  }

  /**
   * Expands the first child of the root if one exists, and otherwise the root itself. Since the
   * root is hidden, this opens the first visible level.
   */
  void expandRoot()
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)testTree.getModel().getRoot();
    Object[] pathObjs;
    TreePath path;
    if (root.getChildCount() > 0)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(0);
      pathObjs = new Object[]{root, child};
      path = new TreePath(pathObjs);
      testTree.expandPath(path);
    }
    else
    {
      pathObjs = new Object[]{root};
      path = new TreePath(pathObjs);
      testTree.expandPath(path);
    }
  }

  /**
   * Keeps the text after the last dot, e.g. "a.b.C" gives "C.java". A dot only at index 0 is kept,
   * so ".C" gives ".C.java".
   */
  private static String javaFileName(String clsname)
  {
    int start = clsname.lastIndexOf('.');
    if (start > 0)
      clsname = clsname.substring(start + 1);
    return clsname + ".java";
  }

  /**
   * Posts the final count and elapsed-time summary once the process ends.
   */
  public void javaProcessStopped(JavaProcess process, int exitValue)
  {
    super.javaProcessStopped(process, exitValue);
    setStatus(statusSummary());
  }

  /**
   * Resets per-run state in order: a fresh reader pointed at the shared roots, then cleared trees
   * and lists, then a queued refresh. The timer starts last.
   */
  public void javaProcessStarted(JavaProcess process)
  {
    super.javaProcessStarted(process);
    treeShown = false;

    reader = new JBReader();
    reader.setHierarchyRoot(testRoot);
    reader.setFailuresList(failuresModel);

    testRoot.removeAllChildren();
    currentNode = testRoot;
    hasLastFailure = false;

    outputModel.removeAllElements();
    failuresModel.removeAllElements();
    failureRoot.removeAllChildren();

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        getTestTree(TestJavaProcessTracker.this).updateUI();
        outputList.updateUI();
        failureList.updateUI();
        getFailureTree(TestJavaProcessTracker.this).updateUI();
      }
    });
    startTime = System.currentTimeMillis();
    setStatus(ResourceStrings.getString(34));
  }

  /**
   * Static wrappers like this one let the anonymous handlers and other classes in the package
   * reach the tracker's private members and methods.
   */
  static void showLocation(TestJavaProcessTracker tracker, String javaPath, String methodName, String msg,
                           int line)
  {
    tracker.goToFile(javaPath, methodName, msg, line);
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can be
   * used inside an expression.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  static JTree getTestTree(TestJavaProcessTracker tracker)
  {
    return tracker.testTree;
  }

  static DefaultMutableTreeNode getFailureRoot(TestJavaProcessTracker tracker)
  {
    return tracker.failureRoot;
  }

  static JTree getFailureTree(TestJavaProcessTracker tracker)
  {
    return tracker.failureTree;
  }

  static DefaultMutableTreeNode getSummaryNode(TestJavaProcessTracker tracker)
  {
    return tracker.summaryNode;
  }

  static JTree getOutputTree(TestJavaProcessTracker tracker)
  {
    return tracker.outputTree;
  }

  /**
   * Delegates to the private instance populateNode so that code outside the instance can rebuild a
   * detail tree.
   */
  static void populateNode(TestJavaProcessTracker tracker, DefaultMutableTreeNode rootNode,
                           TestTreeNode li, String packageName)
  {
    tracker.populateNode(rootNode, li, packageName);
  }

}
