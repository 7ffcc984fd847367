/*
 * Builds and shows the structure tree for HTML and JSP files. updateStructure decodes the file
 * buffer and passes it to the HTML parser with an HTMLCallBack, which turns tag, attribute and
 * text events into HTMLStructureNode children while keeping a stack of open tags and recording at
 * most one error. If the parser produced a compiled JSP page, that page's Java structure nodes are
 * merged into the same root. The new root is then swapped into the shared tree model on the Swing
 * event thread. nodeActivated and nodeSelected move the caret to a node's line, or, for JSP
 * directives and Java nodes, try to open the named class or included file.
 */
package com.borland.jbuilder.node.html;

import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.insight.java.JavaInsightActions;
import com.borland.jbuilder.node.HTMLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.jbuilder.node.java.JavaStructureConstants;
import com.borland.jbuilder.node.java.JavaStructureElement;
import com.borland.jbuilder.node.java.JavaStructureNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.ui.MergeTreeNode;
import com.borland.primetime.vfs.Url;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HTMLStructure
    extends TextStructure
    implements JavaStructureConstants {
  /**
   * Receives parser events and builds the HTML part of the tree under the root it is given. Start
   * tags push the current node and descend into the new one; a matching end tag pops back to the
   * parent.
   */
  class HTMLCallBack
      implements HTMLParserCallBack {
    private HTMLStructureNode rootNode;
    /**
     * Node that new children are added to; it starts at rootNode and moves down or up as tags open
     * and close.
     */
    private HTMLStructureNode currentNode;
    /**
     * Stack of parent nodes, pushed by startHTMLTag and popped by endHTMLTag, so that a closing
     * tag can restore the enclosing element.
     */
    private ArrayList openTags;
    /**
     * Error folder node; it stays null until the first error, and once it is set, later tag errors
     * are ignored.
     */
    private HTMLStructureNode errorNode;

    /**
     * Trims the text, then replaces each run of spaces, tabs, CR or LF with one space. For
     * example, "a \n\t b" becomes "a b". The inner loop stops one character before the end so the
     * character it lands on is still appended.
     */
    private String collapseWhitespace(String text)
    {
	StringBuffer ret = new StringBuffer();

	text = text.trim();

	for (int ii = 0; ii < text.length(); ii++) {
	    char c = text.charAt(ii);
	    if (isWhitespace(c)) {
		ret.append(' ');
		while((ii < (text.length() - 1)) &&
		      isWhitespace(c)) {
		    ii++;
		    c = text.charAt(ii);
		}
	    }
	    if (ii<text.length()) {
		ret.append(c);
	    }
	}
	return ret.toString();
    }

    /**
     * An empty string counts as blank, so empty text events add no node.
     */
    private boolean isBlank(String text)
    {
	for (int ii = 0; ii != text.length(); ii++) {
	    if (!isWhitespace(text.charAt(ii))) {
		return false;
	    }
	}
	return true;
    }

    private boolean isWhitespace(char c)
    {
	return (c == ' ' ||
		c == '\r' ||
		c == '\n' ||
		c == '\t');
    }

    /**
     * Formats a mismatched-tag message from the offending tag and the expected closing tag, which
     * is "/" plus the open tag name. It does nothing if an error was already recorded.
     */
    private void reportTagError(String tag,
				String startTag,
				int start,
				int end)
    {
	// already an error on this page
	if (errorNode != null) return;

	String errorString = MessageFormat.format(ResourceStrings.getString(13),
						  new String[] {tag,
								"/" + startTag});
	reportError(errorString,
		    start,
		    end);
    }

    /**
     * Only the first error is kept: the folder is created with one ERROR child holding that
     * error's line and column, and later calls leave it unchanged.
     */
    public void reportError(String err, int line, int col) {
      if (errorNode == null) {
	  errorNode = new HTMLStructureNode
	      (new HTMLStructureNodeUserObject
	       (0,
		0,
		ResourceStrings.getString(3)));
	  
	  errorNode.setType(HTMLStructureNode.ERRORFLDR);
	  
	  HTMLStructureNodeUserObject errorDetails = new
	      HTMLStructureNodeUserObject
	      (line,
	       col,
	       err);
	  HTMLStructureNode noerr = new HTMLStructureNode(errorDetails);
	  noerr.setType(HTMLStructureNode.ERROR);
	  
	  errorNode.add(noerr);
      }
    }

    public void endText(String text) {
    }

    /**
     * Non-blank text becomes a quoted TEXT leaf under the current element; it does not change the
     * open-tag stack.
     */
    public void startText(String text, int line, int col) {
      if (!isBlank(text)) {
	  HTMLStructureNodeUserObject ton = new
	      HTMLStructureNodeUserObject
	      (line,
	       col,
	       "\"" + collapseWhitespace(text) + "\"");
	  HTMLStructureNode ntxt = new
	      HTMLStructureNode(ton);
	  ntxt.setType(HTMLStructureNode.TEXT);
	  currentNode.add(ntxt);
      }
    }

    /**
     * Called after parsing. Any tag still open produces an error with "EOF" as the tag, naming the
     * innermost open element, which is currentNode.
     */
    public void checkStackIsEmpty(int lineNo, int colNo)
    {
      if (openTags.size() > 0) {
	reportTagError("EOF",
		       currentNode.toString().toUpperCase(),
		       lineNo,
		       colNo);
      }
    }

    /**
     * A tag equal, ignoring case, to "/" plus the current node's text closes that element and pops
     * its parent. Any other end tag is added as a plain ELEMENT leaf under the current node, and
     * it is reported as an error only when the parser flags it.
     */
    public void endHTMLTag(String tag, boolean err, int line, int col) {
      if (tag.equalsIgnoreCase("/" + currentNode.toString())) {
	currentNode = (HTMLStructureNode) openTags.remove(openTags.size() - 1);
      } else {
	if (err) {
	  reportTagError(tag,
			 currentNode.toString().toUpperCase(),
			 line,
			 col);
	}
	HTMLStructureNodeUserObject no = new HTMLStructureNodeUserObject(line,
	    col, tag);
	HTMLStructureNode n = new HTMLStructureNode(no);
	n.setType(HTMLStructureNode.ELEMENT);
	currentNode.add(n);
      }
    }

    /**
     * A null tag is replaced by "" so that tag.length() below cannot fail.
     */
    public void startHTMLTag(String tag, ArrayList attrs, int line, int col) {
      if (tag == null) {
	  tag = "";
      }

      HTMLStructureNodeUserObject no = new HTMLStructureNodeUserObject(line,
	  col, tag);
      HTMLStructureNode n = new HTMLStructureNode(no);
      n.setType(HTMLStructureNode.ELEMENT);
      currentNode.add(n);
      // The parent is pushed before descending, so the matching end tag can return to it.
      openTags.add(currentNode);
      currentNode = n;
      // Attribute columns start after the tag name. Once an attribute is on a later line than the
      // tag, this offset drops to 0 for that attribute and all later ones.
      int colOffset = tag.length();
      for (int aIdx = 0, aSize = attrs.size(); aIdx != aSize; aIdx += 3) {
        String attrName = (String) attrs.get(aIdx);
        String attrValue = (String) attrs.get(aIdx + 1);
        Dimension pos = (Dimension) attrs.get(aIdx + 2);
        if (pos.height > 0) {
          colOffset = 0;
        }
        // Valueless attributes show only the name; others show as name=value.
        if (attrValue != null) {
          attrName = attrName + "=" + attrValue;

        }

	HTMLStructureNodeUserObject nao =new HTMLStructureNodeUserObject(
	    line + pos.height, col + pos.width + colOffset, attrName);
	HTMLStructureNode na = new HTMLStructureNode(nao);
        na.setType(HTMLStructureNode.ATTRIBUTE);
        n.add(na);

      }
    }

    public HTMLStructureNode getHtmlErrors() {
      return errorNode;
    }

    /**
     * The tree is built under rootNode; errorNode is normally passed as null, so the first error
     * creates the folder.
     */
    public HTMLCallBack(HTMLStructureNode rootNode,
			 HTMLStructureNode errorNode) {
      this.rootNode = rootNode;
      currentNode = this.rootNode;
      openTags = new ArrayList();
      this.errorNode = errorNode;
    }
  }

  /**
   * Static accessors that reach the tree model, the tree and expandNode of the given instance, for
   * use from the Runnable in updateStructure.
   */
  static DefaultTreeModel getTreeModel(HTMLStructure _this)
  {
      return _this.treeModel;
  }

  static JTree getTree2(HTMLStructure _this)
  {
      return _this.tree;
  }

  static void expandChild(HTMLStructure _this, TreeNode child, TreeNode parent)
  {
      _this.expandNode(child, parent);
  }

  /**
   * A fresh root is built on the calling thread and installed in the model only inside the
   * Runnable at the end, so the visible tree is replaced in one step.
   */
  public void updateStructure(final Document document) {
    final HTMLStructureNode root = new HTMLStructureNode(new
	HTMLStructureNodeUserObject( 0, 0,
        ResourceStrings.getString(15)));
    HTMLParser myParser = HTMLParser.getParser();
    HTMLStructureNode errorNode = null;

    try {
        new HTMLStructureNode
	    (new HTMLStructureNodeUserObject
	     (0,
	      0,
	      "HTML"));
        // The parser is given this callback for one parse only, and the callback is detached again
        // after the parse.
        HTMLCallBack callback = new HTMLCallBack(root, errorNode);
        myParser.setCallBack(callback);
        myParser.setCurrentUrl(fileNode.getUrl());
	String encoding = ((HTMLFileNode)fileNode).getEncoding();
	byte [] content = fileNode.getBuffer().getContent();
	String text = null;
	// Decodes with the file node's encoding, or with the platform default if that encoding is not
	// supported.
	try {
	  text = new String(content, encoding);
	} catch (UnsupportedEncodingException e) {
	  text = new String(content);  // use platform encoding
	}
        myParser.parse(text.toCharArray(),
	               (fileNode instanceof JspFileNode));
        int endLineNo = myParser.getCurrentLine();
        // The end check uses the parser's last line, column 1, as the position of any unclosed-tag
        // error.
        callback.checkStackIsEmpty(endLineNo, 1);
        // Read after checkStackIsEmpty, so an EOF error is included in the folder.
        errorNode = callback.getHtmlErrors();
        myParser.setCallBack(null);
    } catch (Exception e) {
        e.printStackTrace();
    }

    HTMLFileNode hfn = (HTMLFileNode)fileNode;
    // When the parser produced a compiled JSP page, the file node keeps it, so nodeSelected can
    // later map Java lines back to page lines.
    if (myParser.hasJspCompiledPage()) {
      final JspCompiledPage cp = myParser.getJspCompiledPage();
      hfn.setJspCompiledPage(cp);
      JavaStructureNode checkRoot = cp.checkCompiledPage(fileNode.getProject());
      
      // pull the scriptlet node out of the compiled page tree
      Enumeration ecr = checkRoot.children();
      DefaultMutableTreeNode jspNode = null;
      while (ecr.hasMoreElements()) {
	JavaStructureNode fn = (JavaStructureNode)ecr.nextElement();
	JavaStructureElement element = (JavaStructureElement)fn.getUserObject();
	if (element.name.compareTo(ResourceStrings.getString(2)) == 0) {
	  element.name = ResourceStrings.getString(4);
	  jspNode = fn;
	  checkRoot.remove(fn);
	  break;
	}
      }
      
      checkRoot.sortDescendants();

      Enumeration element =  checkRoot.children();
      int rootCount = checkRoot.getChildCount();
      // Walking from the last child and inserting each at index 0 moves the sorted Java nodes to
      // the root in their sorted order.
      for (int ii = rootCount-1; ii>=0; ii--) {
	JavaStructureNode cn = (JavaStructureNode)checkRoot.getChildAt(ii);
	checkRoot.remove(cn);
	root.insert(cn,0);
      }
      // Insertion order decides the final layout: the JSP node, if any, comes first, then the
      // error folder, then the Java nodes, then the HTML elements.
      if (errorNode != null) root.insert(errorNode,0);
      if (jspNode != null) {
	root.insert(jspNode,0);
	
	Enumeration rootEnum = jspNode.children();
	while (rootEnum.hasMoreElements()) {
	  JavaStructureNode node = (JavaStructureNode)rootEnum.nextElement();
	  JavaStructureElement name = (JavaStructureElement)node.getUserObject();
	  String nodeTxt = name.name;
	  // Scans back over trailing digits so the number can be replaced by the page line. For
	  // example, "name 12" with an original line of 40 becomes "name 40", and a non-positive
	  // original line gives "name ?".
	  int index = nodeTxt.length()-1;
	  while (index>=0) {
	    if (!Character.isDigit(nodeTxt.charAt(index))) break;
	    index--;
	  }
	  // look up JavaStructureElement node 
	  int origLine = cp.getOriginalLine(name);
	  if (origLine <= 0) {
	    name.name = nodeTxt.substring(0, index) + " ?";
	  } else {
	    name.name = nodeTxt.substring(0, index) + " " + origLine;
	  }
	}
      }
    } else {
      // Clears any compiled page left on the node from an earlier parse, so nodeSelected does not
      // map lines through stale data.
      hfn.setJspCompiledPage(null);
      if (errorNode != null) root.insert(errorNode,0);
      
    }

    Runnable newThread = new Runnable() {
      public void run() {
        // oldRoot is always an HTMLStructureNode, because the constructor and every update install
        // one.
        DefaultMutableTreeNode oldRoot = (HTMLStructureNode) getTreeModel(HTMLStructure.this).getRoot();
        List expandPaths = getExpandState();
        // HTMLStructureNode overrides sortDescendants with an empty body, so the root keeps the
        // insertion order built above.
        root.sortDescendants();
        getTreeModel(HTMLStructure.this).setRoot(root);
        setExpandState(expandPaths);

        if (tree != null) {
          int countNewTree = root.getChildCount();
          int countOldTree = oldRoot.getChildCount();
          // Only top-level entries whose text matches no old top-level entry are expanded, so the
          // user's existing expansion state is kept while new sections open.
          for (int scanNewHeads = 0; scanNewHeads < countNewTree; scanNewHeads++) {
            TreeNode newHead = root.getChildAt(scanNewHeads);
            boolean foundHead = false;
            for (int scanOldHeads = 0; scanOldHeads < countOldTree; scanOldHeads++) {
              if (oldRoot.getChildAt(scanOldHeads).toString().compareTo(newHead.toString()) == 0) {
                foundHead = true;
                break;
              }
            }
            if (!foundHead) {
              expandChild(HTMLStructure.this,newHead, root);
            }
          }
        }
        getTreeModel(HTMLStructure.this).nodeStructureChanged(root);
      }
    };

    // Tree model changes must happen on the Swing event thread: the update runs at once if already
    // on it, and is queued otherwise.
    if (SwingUtilities.isEventDispatchThread()) {
      newThread.run();
    } else {
      SwingUtilities.invokeLater(newThread);
    }
  }

  public Icon getStructureIcon(Object pathComponent) {
    if (pathComponent instanceof HTMLStructureNode) {
      HTMLStructureNode node = (HTMLStructureNode) pathComponent;
      // TEXT nodes, and types with no case here, fall through to null, so they show no icon.
      switch (node.getType()) {
        case HTMLStructureNode.ELEMENT:
          return HTMLStructureIcon.elementIcon;
        case HTMLStructureNode.ATTRIBUTE:
          return HTMLStructureIcon.attributeIcon;
        case HTMLStructureNode.TEXT:
          break;
        case HTMLStructureNode.ERROR:
          return HTMLStructureIcon.errorIcon;
        case HTMLStructureNode.ERRORFLDR:
          return HTMLStructureIcon.errorFolderIcon;
      }
    } else if (pathComponent instanceof JavaStructureNode) {
        JavaStructureNode node = (JavaStructureNode) pathComponent;
        return node.getIcon();
    }
    return null;
  }

  public void nodeActivated(DefaultMutableTreeNode element) {
    if (element instanceof HTMLStructureNode) {
      HTMLStructureNode structNode = ((HTMLStructureNode) element);
      HTMLStructureNodeUserObject userObject = (HTMLStructureNodeUserObject) structNode.
          getUserObject();
      // check if we're a JSP...
      if (fileNode.getProject() instanceof JBProject) {
          String text = userObject.name;
          // For a JSP directive, an "include" after index 0 is tried as a file include; only when
          // there is none is "page" tried as an import. If the chosen attempt fails, the code
          // falls back to moving the caret.
          if (text.startsWith("<%@")) {
              // may be a jsp import or include.  Try it.
              int potentialInclude = text.indexOf("include");
              int potentialImport;
              if (potentialInclude > 0) {
                  potentialInclude+="include".length();
                  if (tryBrowseInclude(text, potentialInclude)) return;
              } else {
                  potentialImport = text.indexOf("page");
                  if (potentialImport > 0) {
                      potentialImport+="page".length();
                      if (tryBrowseImport(text, potentialImport)) return;
                  }
              }
          }
      }
      // HTML nodes move the caret to column 1 of the node's line, passing true here, while
      // nodeSelected passes false.
      if (userObject.lineNo >= 0) {
	  setCaretPosition(userObject.lineNo, 1, true);
      }
    } else if (element instanceof JavaStructureNode) {
        JavaStructureElement javaElement = (JavaStructureElement) element
            .getUserObject();
        // Only Java elements that have a position are acted on.
        if (javaElement.offset != -1 || javaElement.line > 0) {
            if (fileNode != null) {
                // For element types 4 and 5, the code tries to open a class in the browser. A type
                // 5 name ending in ".*" is looked up by its package part, and any other type 5
                // name is used as the class directly.
                if ((javaElement.type == 4 || javaElement.type == 5)
                        && fileNode.getProject() instanceof JBProject) {
                    JBProject project =(JBProject)fileNode.getProject();

                    // Try to find the class in question
                    String bestMatchClass = null;
                    Browser browser = Browser.findBrowser(this);
                    if (browser == null) return;
                    if (javaElement.type == 4) {
                        bestMatchClass = PackageBrowserTree.browseClass(project,
                                browser, ResourceStrings.getString(1),
                                javaElement.name);
                    } else {
                        // it's on import...
                        if (javaElement.name.endsWith(".*")) {
                            bestMatchClass = PackageBrowserTree.browseClass(project,
                                    browser, ResourceStrings.getString(0),
                                    javaElement.name.substring(0, javaElement.name.length() - 2));
                        } else bestMatchClass = javaElement.name;
                    }
                    if (bestMatchClass != null) {
                        JBuilderActions.browseClass(browser, project, bestMatchClass, true);
                        return;
                    }
                } else if (javaElement.type == 5) {
                    // can't do anything here...yet.
                }

                // Types 11 and 12 fire the insight symbol action on the editor pane; all other
                // Java nodes fall back to nodeSelected.
                if (javaElement.type == 11 || javaElement.type == 12) {
                    JavaInsightActions.ACTION_InsightInvokeSymbol.actionPerformed(new ActionEvent(getEditorPane(), ActionEvent.ACTION_PERFORMED, null));
                } else {
                    nodeSelected(element);
                }
            }
        }
    }
  }

    /**
     * Parses import="value" after "page", allowing spaces around "=". For example, <%@ page
     * import="java.util.*" %> gives the token "java.util.*" up to the space. The substring drops
     * its last character, the leading quote is then stripped, leaving java.util.*, and the class
     * is looked up under java.util. It returns false if the syntax does not match, no browser is
     * found, or no class matches.
     */
    private boolean tryBrowseImport(String text, int potentialImport) {
        // we need to eat any spaces before the potentialImport
        while (potentialImport < text.length()) {
            if (text.charAt(potentialImport) != ' ') break;
            potentialImport++;
        }
        if (!text.substring(potentialImport).startsWith("import")) return false;
        potentialImport+="import".length();
        // after the import we need all spaces consumed until we get to an '='
        while (potentialImport < text.length()) {
            if (text.charAt(potentialImport) != ' ') break;
            potentialImport++;
        }
        if (text.charAt(potentialImport) != '=') return false;
        potentialImport++;
        // after the '=', we need all spaces consumed until we get to a value
        while (potentialImport < text.length()) {
            if (text.charAt(potentialImport) != ' ') break;
            potentialImport++;
        }
        int potentialMark = potentialImport;
        while (potentialImport < text.length()) {
            if (text.charAt(potentialImport) == ' ') break;
            potentialImport++;
        }
        String trim = text.substring(potentialMark, potentialImport-1);
        // if it started with a quote and ends with a quote, then strip it off
        if (trim.endsWith("\"")) trim = trim.substring(0, trim.length()-1);
        if (trim.startsWith("\"")) trim = trim.substring(1);

        String bestMatchClass = null;
        JBProject project =(JBProject)fileNode.getProject();

        // Try to find the class in question
        Browser browser = Browser.findBrowser(this);
        if (browser == null) return false;

        if (!trim.endsWith(".*")) {
            bestMatchClass = PackageBrowserTree.browseClass(project,
                    browser, ResourceStrings.getString(0),
                    trim);
        } else {
            bestMatchClass = PackageBrowserTree.browseClass(project,
                    browser, ResourceStrings.getString(0),
                    trim.substring(0, trim.length() - 2));
        }
        if (bestMatchClass != null) {
            JBuilderActions.browseClass(browser, project, bestMatchClass, true);
            return true;
        }
        return false;
    }

    /**
     * Parses file="value" after "include" the same way as tryBrowseImport. For example, <%@
     * include file="header.jsp" %> yields header.jsp. A relative path is resolved against the
     * directory of this file. If the file exists, its project node is opened in the active
     * browser.
     */
    private boolean tryBrowseInclude(String text, int potentialInclude) {
        // we need to eat any spaces before the potentialInclude
        while (potentialInclude < text.length()) {
            if (text.charAt(potentialInclude) != ' ') break;
            potentialInclude++;
        }
        if (!text.substring(potentialInclude).startsWith("file")) return false;
        potentialInclude+="file".length();
        // after the include we need all spaces consumed until we get to an '='
        while (potentialInclude < text.length()) {
            if (text.charAt(potentialInclude) != ' ') break;
            potentialInclude++;
        }
        if (text.charAt(potentialInclude) != '=') return false;
        potentialInclude++;
        // after the '=', we need all spaces consumed until we get to a value
        while (potentialInclude < text.length()) {
            if (text.charAt(potentialInclude) != ' ') break;
            potentialInclude++;
        }
        int potentialMark = potentialInclude;
        while (potentialInclude < text.length()) {
            if (text.charAt(potentialInclude) == ' ') break;
            potentialInclude++;
        }
        String trim = text.substring(potentialMark, potentialInclude-1);
        // if it started with a quote and ends with a quote, then strip it off
        if (trim.endsWith("\"")) trim = trim.substring(0, trim.length()-1);
        if (trim.startsWith("\"")) trim = trim.substring(1);

        // ok, absolute paths are taken as is.  relative paths are relatived
        // to the current filenode.
        File where = new File(trim);
        if (!where.isAbsolute()) {
            Url nodeUrl = fileNode.getUrl();
            where = new File(nodeUrl.getFileObject().getParent(), trim);
        }
        if (where.exists()) {
            // yeah, well try and find a node to satisfy it
            try {
                FileNode look = ((JBProject)fileNode.getProject()).getNode(new Url(where));
                Browser.getActiveBrowser().setActiveNode(look, true);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Java nodes move the caret only when a compiled JSP page is attached and maps the element to
     * a positive page line; otherwise selection does nothing.
     */
    public void nodeSelected(DefaultMutableTreeNode element) {
    if (element instanceof HTMLStructureNode) {
      HTMLStructureNodeUserObject userObject = (HTMLStructureNodeUserObject) ( (HTMLStructureNode) element).
          getUserObject();
      if (userObject.lineNo >= 0) {
	  setCaretPosition(userObject.lineNo, 1, false);
      }
    } else if (element instanceof JavaStructureNode) {
        JavaStructureElement userObject = (JavaStructureElement) ((JavaStructureNode)element).getUserObject();
        // Need to get a bit of logic in here to switch to the original line source
        // if we have an attached compiled page.
        JspCompiledPage cp = ((HTMLFileNode)fileNode).getJspCompiledPage();
        if (cp != null) {
            int origLine = cp.getOriginalLine(userObject);
            if (origLine > 0) {
                setCaretPosition(origLine, 1, false);
            }
        }
    }
  }

  /**
   * After the tree is attached, each top-level entry of the current root is expanded one level.
   */
  public void setTree(JTree val) {

    super.setTree(val);

    TreeNode node = (TreeNode) treeModel.getRoot();

    int childCount = node.getChildCount();
    for (int ii = 0; ii < childCount; ++ii) {
        TreeNode child = node.getChildAt(ii);
        expandNode(child,node);
    }

  }

  /**
   * Expands the two-step path parent to child, so node must be the root. Java nodes expand only
   * for element types 6 and 7 and only at that one level; all other nodes always expand.
   */
  private void expandNode(TreeNode newNode, TreeNode node)
  {
      if (newNode instanceof JavaStructureNode) {
          JavaStructureElement element = (JavaStructureElement)((JavaStructureNode)newNode).getUserObject();
          if (element != null) {
              int elType = element.type;
              if (elType == 6 ||
                  elType == 7) {
                  // expand the class but not its subchildren
                  tree.expandPath(new TreePath(new Object[] {node, newNode}));
              }
          }
      } else {
          tree.expandPath(new TreePath(new Object[] {node, newNode}));
      }
  }

  public JPopupMenu getPopup() {
    return null;
  }

  /**
   * Tree node tagged with one of the kinds below, which getStructureIcon uses to choose an icon.
   * The empty sort overrides keep children in the order the parser reported them.
   */
  protected class HTMLStructureNode extends MergeTreeNode {
    static public final int ELEMENT = 0;
    static public final int ATTRIBUTE = 1;
    static public final int TEXT = 2;
    static public final int COMMENT = 3;
      static public final int ERROR = 4;
      static public final int ERRORFLDR = 5;
      static public final int OTHER = 6;

      private int type;

    public void sortDescendants() {}

    public void sortChildren() {}

    public HTMLStructureNode(Object userObject, int type) {
      super(userObject);
      this.type = type;
    }

    /**
     * Nodes default to ELEMENT; callers set other kinds with setType after construction.
     */
    public HTMLStructureNode(Object userObject) {
      this(userObject, ELEMENT);
    }

    public int getType() {
      return type;
    }

      public void setType(int type) {
          this.type = type;
      }
  }

  /**
   * Holds a node's display text and its source position. toString returns name, which is the text
   * endHTMLTag compares against, and lineNo is where the caret moves.
   */
  protected class HTMLStructureNodeUserObject {
    public String name;
    public int column;
    public int lineNo;

    public String toString() {
      return name;
    }

    public HTMLStructureNodeUserObject(int lineNo, int column, String name) {
      this.column = column;
      this.lineNo = lineNo;
      this.name = name;
    }
  }

  public HTMLStructure() {
    super();
    HTMLStructureNodeUserObject rootNodeUserObject = new
        HTMLStructureNodeUserObject( 0, 0, "");
    // Installs an empty placeholder root so that updateStructure and setTree always find a root
    // node.
    treeModel.setRoot(new HTMLStructureNode(rootNodeUserObject));
  }
}
