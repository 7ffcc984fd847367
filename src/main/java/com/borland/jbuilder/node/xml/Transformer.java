/*
 * Runs an XSLT transform on an XML file open in the IDE and writes the result to a sibling file
 * whose name has "_transform" inserted before the extension. Stylesheet problems and optional
 * trace events are reported in the browser's message view. The static entry points reach an
 * instance through XmlUtilsManager. initOpenTool registers a new instance there only when
 * JBuilderInfo.isProEnabled() is true. A call flows transformNode, then prepareAndRun,
 * createOutputTarget and runTransform, which resolves the stylesheet, attaches the problem and
 * trace listeners, compiles it and processes the input. The instance fields hold the current run's
 * browser, nodes and processor, and each call overwrites them.
 */
package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.jbuilder.wizard.xml.common.Utils;
import com.borland.jbuilder.xml.XmlPropertyGroup;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xalan.xpath.xml.ProblemListener;
import org.apache.xalan.xslt.ElemTemplate;
import org.apache.xalan.xslt.ElemTemplateElement;
import org.apache.xalan.xslt.ElemTextLiteral;
import org.apache.xalan.xslt.StylesheetRoot;
import org.apache.xalan.xslt.StylesheetSpec;
import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.apache.xalan.xslt.trace.GenerateEvent;
import org.apache.xalan.xslt.trace.SelectionEvent;
import org.apache.xalan.xslt.trace.TraceListener;
import org.apache.xalan.xslt.trace.TracerEvent;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Transformer {
  /**
   * Cached Class object for TextNodeViewer, filled on first use by showInEditor through
   * classForName and reused afterwards.
   */
  static Class textNodeViewerClass;
  private Browser browser;
  /**
   * Set by runTransform before the trace listener is created, so trace messages can open this
   * stylesheet in the editor via getStylesheetNode.
   */
  private FileNode stylesheetNode;
  private FileNode inputNode;
  /**
   * Set by createOutputTarget and saved by runTransform once the transform has written into its
   * buffer.
   */
  private FileNode outputNode;
  /**
   * A fresh processor is obtained in prepareAndRun for each transform, so listeners from an
   * earlier run are not carried over.
   */
  private XSLTProcessor processor;
  /**
   * True when the stylesheet itself declared output method "xml", recorded before runTransform
   * forces that method on every stylesheet.
   */
  private boolean defaultTransform;
  /**
   * CATEGORY_TRANSFORM holds the trace tree and output-file errors; CATEGORY_TRANSFORM_ERROR holds
   * the problem listener's reports. Both titles come from resource strings.
   */
  public static MessageCategory CATEGORY_TRANSFORM = new MessageCategory(ResourceStrings.getResource(32));
  public static MessageCategory CATEGORY_TRANSFORM_ERROR = new MessageCategory(ResourceStrings.getResource(31));
  
  /**
   * Static accessor used by the nested trace message class to reach the outer instance's
   * stylesheet node.
   */
  static FileNode getStylesheetNode(Transformer transformer) {
    return transformer.stylesheetNode;
  }
  
  static Browser getBrowser(Transformer transformer) {
    return transformer.browser;
  }
  
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
   * block for a class they expect to be present.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  public boolean isDefaultTransform() {
    return this.defaultTransform;
  }
  
  /**
   * Lists the stylesheets associated with an XML document, using a separate processor with
   * validation off. It reads the editor buffer in the node's encoding, so unsaved edits are seen.
   * The system id is the file's URI, so relative stylesheet references resolve against the
   * document's location. Both string filter arguments are passed as null.
   */
  public Vector getInternalStylesheetVector(XMLFileNode node) throws Exception {
    XSLTProcessor xslProcessor = XSLTProcessorFactory.getProcessor();
    xslProcessor.getXMLProcessorLiaison().setUseValidation(false);
    XSLTInputSource source = new XSLTInputSource(new InputStreamReader(node.getBuffer().getInputStream(), node.getEncoding()));
    source.setSystemId(Utils.getURIRepresentation(node.getUrl().getFileObject().getAbsolutePath()));
    // Parse problems go to a SaxErrorHandler whose fallback location is a resource string, used
    // when the exception carries no id.
    xslProcessor.getXMLProcessorLiaison().setErrorHandler(new Transformer.SaxErrorHandler(ResourceStrings.getResource(29)));
    return xslProcessor.getAssociatedStylesheets(source, (String)null, (String)null);
  }
  
  public static Vector getInternalStylesheetList(XMLFileNode node) throws Exception {
    return XmlUtilsManager.getTransformer().getInternalStylesheetVector(node);
  }
  
  /**
   * Builds a display label from the system id, adding the media when one is present. For example,
   * "file:/p/a.xsl" with media screen gives "file:/p/a.xsl [media = screen]". The argument must be
   * a StylesheetSpec, such as an entry from getInternalStylesheetList, or the casts throw
   * ClassCastException.
   */
  public static String getStylesheetDesc(Object stylesheet) {
    StylesheetSpec spec = (StylesheetSpec)stylesheet;
    InputSource source = (InputSource)spec;
    String desc = source.getSystemId();
    if(spec.getMedia() != null) {
      desc = String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf((desc))))).append(" [media = ").append(spec.getMedia()).append("]")));
    }
    return desc;
  }
  
  /**
   * Static entry that delegates to the registered instance, which keeps its own state for the run.
   */
  public static FileNode transform(Browser browser, XMLFileNode node, Object stylesheet) throws Exception {
    return XmlUtilsManager.getTransformer().transformNode(browser, node, stylesheet);
  }
  
  /**
   * OpenTools entry point; the version bytes are not used, and registration happens only in the
   * Pro edition.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if(!JBuilderInfo.isProEnabled())
      return;
    XmlUtilsManager.registerTransformer(new Transformer());
  }
  
  /**
   * Must run after prepareAndRun has created the processor and after inputNode is set, because the
   * trace listener is built for that node. Creating the problem listener also clears the error
   * tab.
   */
  private void configureProcessor() {
    this.processor.setQuietConflictWarnings(true);
    this.processor.setDiagnosticsOutput((PrintWriter)null);
    this.processor.setProblemListener(new Transformer.TransformProblemListener());
    Transformer.StylesheetTraceListener traceListener = new Transformer.StylesheetTraceListener(this.inputNode);
    // A failure to attach the trace listener is only printed, so the transform still runs without
    // tracing.
    try {
      this.processor.addTraceListener(traceListener);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Accepts either a StylesheetSpec, as found in the document, or a String file path. The spec's
   * href is resolved against the input file's URL, so for an input at /p/doc.xml an href of
   * style.xsl names /p/style.xsl. The spec's system id is then replaced by that absolute form, so
   * runTransform later compiles from the same URL.
   */
  private FileNode resolveStylesheet(Object stylesheet) throws Exception {
    FileNode node = null;
    File file;
    if(stylesheet instanceof StylesheetSpec) {
      StylesheetSpec spec = (StylesheetSpec)stylesheet;
      URL baseUrl = this.processor.getXMLProcessorLiaison().getURLFromString(this.inputNode.getUrl().getFile(), (String)null);
      URL stylesheetUrl = this.processor.getXMLProcessorLiaison().getURLFromString(spec.getSystemId(), baseUrl.toExternalForm());
      spec.setSystemId(stylesheetUrl.toExternalForm());
      file = new File(stylesheetUrl.getFile());
    } else {
      file = new File((String)stylesheet);
    }
    // A stylesheet file that does not exist stops the run with NoStyleSheetException, whose
    // message is the absolute path followed by a resource string.
    if(!file.exists()) {
      throw new Transformer.NoStyleSheetException(String.valueOf(String.valueOf(file.getAbsolutePath())) + String.valueOf(String.valueOf(ResourceStrings.getResource(44))));
    }
    else {
      // Without an active user project the default project is used; the stylesheet node is
      // attached to whichever project is chosen.
      Project project = this.browser.getActiveUserProject();
      if(project == null) {
        project = Browser.getDefaultProject();
      }
      node = project.getNode(new Url(file));
      node.setParent(project);
      return node;
    }
  }
  
  /**
   * The node must be an XMLFileNode. Reading from its buffer means unsaved editor content of the
   * stylesheet is what gets compiled.
   */
  private XSLTInputSource createSource(Node node) throws Exception {
    XSLTInputSource source = new XSLTInputSource(new InputStreamReader(((XMLFileNode)node).getBuffer().getInputStream(), ((XMLFileNode)node).getEncoding()));
    source.setSystemId(Utils.getURIRepresentation(((XMLFileNode)node).getUrl().getFileObject().getAbsolutePath()));
    return source;
  }
  
  /**
   * Compiles the stylesheet, transforms the input source into the target, then closes the writer
   * and saves the output node. The result is the output node, or null when no stylesheet node was
   * resolved.
   */
  private FileNode runTransform(XSLTInputSource source, Object stylesheet, XSLTResultTarget target) throws Exception {
    FileNode node = this.resolveStylesheet(stylesheet);
    if(node == null) {
      return null;
    } else {
      // Stored before configureProcessor so trace messages created during this run open this
      // stylesheet.
      this.stylesheetNode = node;
      StylesheetRoot root = null;
      this.configureProcessor();
      // A spec is compiled from its resolved URL, which reads the file on disk. A path is compiled
      // from the node's editor buffer.
      if(stylesheet instanceof StylesheetSpec) {
        StylesheetSpec spec = (StylesheetSpec)stylesheet;
        root = this.processor.processStylesheet(spec.getSystemId());
      } else {
        root = this.processor.processStylesheet(this.createSource(node));
      }
      // Records whether the stylesheet asked for XML output, then forces XML so the result is
      // always serialized as XML.
      if("xml".equals(root.getOutputMethod())) {
        this.defaultTransform = true;
      } else {
        this.defaultTransform = false;
      }
      root.setOutputMethod("xml");
      root.process(source, target);
      // The writer must be flushed and closed before save, so the output buffer holds the complete
      // result when it is written to disk.
      target.getCharacterStream().flush();
      target.getCharacterStream().close();
      this.outputNode.getBuffer().save();
      return this.outputNode;
    }
  }
  
  /**
   * Derives the output path by splitting the input path at its last dot, so the input path must
   * contain one. For example, /p/doc.xml becomes /p/doc_transform.xml. Any file already at that
   * path is deleted and an empty one is created, then wrapped as a node under the input node. On
   * any exception the message goes to CATEGORY_TRANSFORM and null is returned.
   */
  private XSLTResultTarget createOutputTarget() {
    XSLTResultTarget target = null;
    String inputFile = this.inputNode.getUrl().getFile();
    int dotIndex = inputFile.lastIndexOf(".");
    String outputPath = String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf((inputFile.substring(0, dotIndex)))))).append("_transform").append(inputFile.substring(dotIndex, inputFile.length()))));
    File oldOutput = new File(outputPath);
    if(oldOutput.exists()) {
      oldOutput.delete();
    }
    try {
      Project project = this.browser.getActiveUserProject();
      if(project == null) {
        project = Browser.getDefaultProject();
      }
      File outputFile = new File(outputPath);
      outputFile.createNewFile();
      this.outputNode = project.getNode(new Url(outputFile));
      this.outputNode.setParent(this.inputNode);
      // Reloads the buffer from the newly created empty file, so the output stream starts from
      // empty content rather than stale buffer text.
      this.outputNode.getBuffer().updateContent();
      // Writer encoding and declared target encoding are both UTF-8, so the XML declaration
      // matches the bytes written.
      OutputStreamWriter writer = new OutputStreamWriter(this.outputNode.getBuffer().getOutputStream(), "UTF8");
      target = new XSLTResultTarget(writer);
      target.setEncoding("UTF-8");
    } catch(Exception ex) {
      this.browser.getMessageView().addMessage(CATEGORY_TRANSFORM, ex.getMessage());
    }
    return target;
  }
  
  /**
   * Reads the input from its editor buffer in the node's encoding, with validation off. The system
   * id lets relative references in the document resolve. The output target is created after the
   * processor and before the stylesheet is resolved.
   */
  private FileNode prepareAndRun(Object stylesheet) throws Exception {
    InputStreamReader reader = new InputStreamReader(this.inputNode.getBuffer().getInputStream(), ((XMLFileNode)this.inputNode).getEncoding());
    this.processor = XSLTProcessorFactory.getProcessor();
    this.processor.getXMLProcessorLiaison().setUseValidation(false);
    XSLTInputSource source;
    source = new XSLTInputSource(reader);
    source.setSystemId(Utils.getURIRepresentation(this.inputNode.getUrl().getFileObject().getAbsolutePath()));
    XSLTResultTarget target = this.createOutputTarget();
    return this.runTransform(source, stylesheet, target);
  }
  
  /**
   * Entry for one transform. It records the browser, clears both message tabs and saves the input
   * buffer, so the file on disk matches the editor. It then runs the transform, marks the node's
   * transformed view as available and refreshes its viewers. Exceptions from the run propagate,
   * and the transformed-view flag is then left unchanged.
   */
  public FileNode transformNode(Browser browser, XMLFileNode node, Object stylesheet) throws Exception {
    this.browser = browser;
    // Errors while clearing tabs or navigating are ignored, so a missing tab does not stop the
    // transform.
    try {
      browser.getMessageView().removeTab(CATEGORY_TRANSFORM);
      browser.navigateTo(node);
      browser.getMessageView().removeTab(CATEGORY_TRANSFORM_ERROR);
    } catch(Exception ex) {
      ;
    }
    this.inputNode = node;
    browser.navigateTo(node);
    node.getBuffer().save();
    FileNode result = this.prepareAndRun(stylesheet);
    node.setTransformedViewAvailable(true);
    browser.updateViewers(node);
    return result;
  }
  
  /**
   * Private, so instances come only from initOpenTool.
   */
  private Transformer() {}
  
  /**
   * Thrown by resolveStylesheet when the stylesheet file is missing; the no-argument form uses a
   * fixed resource message.
   */
  public class NoStyleSheetException extends Exception {
    public NoStyleSheetException(String message) {
      super(message);
    }
    
    public NoStyleSheetException() {
      super(ResourceStrings.getResource(18));
    }
  }
  
  /**
   * Warnings and recoverable errors are printed to standard output and parsing continues. Fatal
   * errors print a location line and are rethrown, which aborts the parse.
   */
  class SaxErrorHandler implements ErrorHandler {
    String fallbackSystemId = null;
    
    public void warning(SAXParseException ex) throws SAXException {
      System.out.println("Parser warning: " + ex.getMessage());
    }
    
    public void fatalError(SAXParseException ex) throws SAXException {
      String location;
      if(ex.getPublicId() != null) {
        location = ex.getPublicId();
      } else if(ex.getSystemId() != null) {
        location = ex.getSystemId();
      } else {
        location = this.fallbackSystemId;
      }
      System.out.println(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf((location))))).append("; Line ").append(ex.getLineNumber()).append("; Column ").append(ex.getColumnNumber()))));
      throw ex;
    }
    
    public void error(SAXParseException ex) throws SAXException {
      System.out.println("Parser error: " + ex.getMessage());
    }

    public SaxErrorHandler(String fallbackSystemId)
    {
      this.fallbackSystemId = fallbackSystemId;
    }
  }
  
  /**
   * Sends every processor message and problem to CATEGORY_TRANSFORM_ERROR in the active browser's
   * message view.
   */
  class TransformProblemListener implements ProblemListener {
    private static final String PATTERN_PREFIX = "PATTERN ";
    private static final String XML_PREFIX = "XML ";
    private static final String XSL_PREFIX = "XSL ";
    private static final String EMPTY_PREFIX = "";
    private static final String WARNING_PREFIX = "Warning: ";
    private static final String ERROR_PREFIX = "Error: ";
    private PrintWriter writer = null;
    
    /**
     * Returning false lets processing continue after a plain message.
     */
    public boolean message(String msg) {
      this.report(msg);
      return false;
    }
    
    public boolean problem(short where, short classification, Object styleNode, org.w3c.dom.Node sourceNode, String msg, String location, int line, int offset) {
      String origin = 1 == where?"XML ":3 == where?"PATTERN ":"XSL ";
      String severity = 2 == classification?"Error: ":1 == classification?"Warning: ":"";
      String styleText = styleNode == null?"":(", style tree node: " + String.valueOf(String.valueOf(styleNode.toString())));
      String sourceText = sourceNode == null?"":(", source tree node: " + String.valueOf(String.valueOf(sourceNode.getNodeName())));
      String locationText = location == null?"":(", Location " + String.valueOf(String.valueOf(location)));
      String lineText = line == 0?"":(", line " + String.valueOf(String.valueOf(line)));
      String offsetText = offset == 0?"":(", offset " + String.valueOf(String.valueOf(offset)));
      this.report(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf((origin))))).append(severity).append(msg).append(styleText).append(sourceText).append(locationText).append(lineText).append(offsetText))));
      // only errors stop the transformation
      return classification == 2;
    }
    
    /**
     * Uses the active browser rather than the transformer's stored browser.
     */
    private void report(String msg) {
      MessageView view = Browser.getActiveBrowser().getMessageView();
      view.addMessage(Transformer.CATEGORY_TRANSFORM_ERROR, msg);
    }
    
    /**
     * Built anew for each run in configureProcessor, so each transform starts with an empty error
     * tab; failures while removing it are ignored.
     */
    public TransformProblemListener() {
      try {
        Transformer.getBrowser(Transformer.this).getMessageView().removeTab(Transformer.CATEGORY_TRANSFORM_ERROR);
      } catch(Exception ex) {
        ;
      }
    }
  }
  
  /**
   * Records trace events in four kinds: templates, elements, generation and selection. A kind is
   * recorded only when its flag is enabled. Events are shown as a tree: one root message for the
   * input file, one category message per kind added on its first event, and leaf messages held in
   * childLists until the category is expanded.
   */
  class StylesheetTraceListener implements TraceListener {
    private final Transformer owner;
    public boolean m_traceSelection;
    public boolean m_traceGeneration;
    public boolean m_traceElements;
    public boolean m_traceTemplates;
    private StringBuffer buffer;
    private FileNode sourceNode;
    private MessageView messageView;
    /**
     * Indexed by trace kind, parallel to rootMessages; addTraceMessage creates each list together
     * with its category message.
     */
    private ArrayList[] childLists;
    
    /**
     * Static accessors that let TransformMessage reach the listener's private arrays and owner.
     */
    static StylesheetTraceListener.TransformMessage[] getRootMessages(Transformer.StylesheetTraceListener listener) {
      return listener.rootMessages;
    }
    
    static ArrayList[] getChildLists(Transformer.StylesheetTraceListener listener) {
      return listener.childLists;
    }
    
    static Transformer getOwner(Transformer.StylesheetTraceListener listener) {
      return listener.owner;
    }
    
    /**
     * These indexes match the positions in titles, names, rootMessages and childLists, and the
     * literal kind arguments 0 to 3 used below.
     */
    private final int TEMPLATES_INDEX = 0;
    private final int ELEMENTS_INDEX = 1;
    private final int GENERATION_INDEX = 2;
    private final int SELECTION_INDEX = 3;
    private Message rootMessage;
    /**
     * titles supply each category message's text; names supply the style name given to every
     * message of that kind.
     */
    private String[] titles = new String[]{"templates", "elements", "generation", "selection"};
    private String[] names = new String[]{"templates", "elements", "generation", "selection"};
    private StylesheetTraceListener.TransformMessage[] rootMessages = new StylesheetTraceListener.TransformMessage[4];
    
    public void generated(GenerateEvent event) {
      this.buffer.delete(0, this.buffer.length());
      if(this.m_traceGeneration) {
        switch(event.m_eventtype) {
        case 1:
          this.buffer.append("STARTDOCUMENT");
          break;
        case 2:
          this.buffer.append("ENDDOCUMENT");
          break;
        case 3:
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("STARTELEMENT: ")).append(event.m_name))));
          break;
        case 4:
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("ENDELEMENT: ")).append(event.m_name))));
          break;
        case 5:
          String characters = new String(event.m_characters, event.m_start, event.m_length);
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("CHARACTERS: ")).append(characters))));
          break;
        case 6:
          this.buffer.append("IGNORABLEWHITESPACE");
          break;
        case 7:
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("PI: ")).append(event.m_name).append(", ").append(event.m_data))));
          break;
        case 8:
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("COMMENT: ")).append(event.m_data))));
          break;
        case 9:
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("ENTITYREF: ")).append(event.m_name))));
          break;
        case 10:
          String cdata = new String(event.m_characters, event.m_start, event.m_length);
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("CDATA: ")).append(cdata))));
        }
        
        this.addTraceMessage(2, 1, 1, this.buffer.toString());
      }
    }
    
    /**
     * Adds one message for the selecting instruction and, beneath it, one child per selected node
     * name. A non-node-set result gets its string value, and an empty node set gets "[empty node
     * list]".
     */
    public void selected(SelectionEvent event) throws SAXException {
      int line = 1;
      int column = 1;
      this.buffer.delete(0, this.buffer.length());
      if(this.m_traceSelection) {
        ElemTemplateElement styleNode = event.m_styleNode;
        StylesheetTraceListener.TransformMessage parentMessage;
        if(event.m_styleNode.m_lineNumber == 0) {
          ElemTemplateElement parentNode = styleNode.getParentNode();
          StylesheetRoot root = styleNode.m_stylesheet.m_stylesheetRoot;
          if(parentNode == root.m_defaultRootRule) {
            this.buffer.append("(default root rule) ");
          } else if(parentNode == root.m_defaultTextRule) {
            this.buffer.append("(default text rule) ");
          } else if(parentNode == root.m_defaultRule) {
            this.buffer.append("(default rule) ");
          }
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf((styleNode.m_elemName))))).append(", ").append(event.m_attributeName).append("='").append(event.m_xpath.getPatternString()).append("': "))));
          parentMessage = this.addTraceMessage(3, line, column, this.buffer.toString());
        } else {
          line = event.m_styleNode.m_lineNumber;
          column = event.m_styleNode.m_columnNumber;
          parentMessage = this.addTraceMessage(3, line, column, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf((styleNode.m_elemName))))).append(", ").append(event.m_attributeName).append("='").append(event.m_xpath.getPatternString()).append("': "))));
        }
        this.buffer.delete(0, this.buffer.length());
        // type 4 is a node set: list each selected node
        if(event.m_selection.getType() == 4) {
          NodeList nodes = event.m_selection.nodeset();
          int count = nodes.getLength();
          if(count == 0) {
            this.addGrandChildMessage(3, line, column, "[empty node list]", parentMessage);
          } else {
            for(int index = 0; index < count; ++index) {
              org.w3c.dom.Node selectedNode = nodes.item(index);
              this.addGrandChildMessage(3, line, column, selectedNode.getNodeName(), parentMessage);
            }
          }
        } else {
          this.addGrandChildMessage(3, line, column, event.m_selection.str(), parentMessage);
        }
      }
    }
    
    /**
     * Token 19 is handled as a template and recorded under kind 0 when either templates or
     * elements tracing is on, with non-positive line and column clamped to 1. Token 78 is a text
     * literal, recorded under elements with its trimmed text. Any other instruction records just
     * its element name under elements.
     */
    public void trace(TracerEvent event) {
      switch(event.m_styleNode.getXSLToken()) {
      case 19:
        if(this.m_traceTemplates || this.m_traceElements) {
          ElemTemplate template = (ElemTemplate)event.m_styleNode;
          this.buffer.delete(0, this.buffer.length());
          this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("Element name: ")).append(event.m_styleNode.m_elemName).append(" "))));
          if(null != template.m_matchPattern) {
            this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("match='")).append(template.m_matchPattern.getPatternString()).append("' "))));
          }
          if(null != template.m_name) {
            this.buffer.append(String.valueOf(String.valueOf((new StringBuffer("name='")).append(template.m_name).append("' "))));
          }
          this.addTraceMessage(0, ((ElemTemplateElement)template).m_lineNumber > 0?((ElemTemplateElement)template).m_lineNumber:1, ((ElemTemplateElement)template).m_columnNumber > 0?((ElemTemplateElement)template).m_columnNumber:1, this.buffer.toString());
        }
        break;
      case 78:
        if(this.m_traceElements) {
          ElemTextLiteral literal = (ElemTextLiteral)event.m_styleNode;
          String text = new String(literal.m_ch, 0, literal.m_ch.length);
          String description = String.valueOf(String.valueOf((new StringBuffer("Element name: ")).append(event.m_styleNode.m_elemName).append(" ").append(text.trim())));
          this.addTraceMessage(1, event.m_styleNode.m_lineNumber, event.m_styleNode.m_columnNumber, description);
        }
        break;
      default:
        if(this.m_traceElements) {
          this.addTraceMessage(1, event.m_styleNode.m_lineNumber, event.m_styleNode.m_columnNumber, event.m_styleNode.m_elemName);
        }
      }
    }

    /**
     * Grandchildren are attached to their parent message only, not to childLists; they reach the
     * view when fetchChildren expands the category.
     */
    private void addGrandChildMessage(int kind, int line, int column, String text, StylesheetTraceListener.TransformMessage parent) {
      StylesheetTraceListener.TransformMessage grandChild = 
        new StylesheetTraceListener.TransformMessage(this.sourceNode, text, this.names[kind], line, column);
      parent.addGrandChild(grandChild);
    }
    
    /**
     * On the first event of a kind, creates its category message under rootMessage and its child
     * list. Later messages are only stored, not added to the view. rootMessage exists whenever
     * this runs, because the constructor creates it when any flag is set, and events are recorded
     * only under a set flag. The returned message lets selected attach grandchildren.
     */
    private StylesheetTraceListener.TransformMessage addTraceMessage(int kind, int line, int column, String text) {
      if(this.rootMessages[kind] == null) {
        this.rootMessages[kind] = (StylesheetTraceListener.TransformMessage)this.messageView.addMessage(Transformer.CATEGORY_TRANSFORM, this.rootMessage, new StylesheetTraceListener.TransformMessage(this.sourceNode, this.titles[kind], this.names[kind], 1, 1, kind));
        this.childLists[kind] = new ArrayList();
      }
      StylesheetTraceListener.TransformMessage message = new StylesheetTraceListener.TransformMessage(this.sourceNode, text, this.names[kind], line, column);
      this.childLists[kind].add(message);
      return message;
    }
    
    /**
     * A flag is enabled only when its IDE property equals the string "true"; flags are never
     * cleared, but each run builds a new listener.
     */
    private void readTraceFlags() {
      if(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_SELECTION.getValue())) {
        this.m_traceSelection = true;
      }
      if(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_TEMPLATE.getValue())) {
        this.m_traceTemplates = true;
      }
      if(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_GENERATION.getValue())) {
        this.m_traceGeneration = true;
      }
      if(String.valueOf(true).equals(XmlPropertyGroup.CONTEXT_TRACE_ELEMENT.getValue())) {
        this.m_traceElements = true;
      }
    }
    
    public StylesheetTraceListener(FileNode node) {
      this.owner = Transformer.this;
      this.childLists = new ArrayList[4];
      this.buffer = new StringBuffer();
      this.sourceNode = node;
      this.messageView = Browser.getActiveBrowser().getMessageView();
      this.readTraceFlags();
      if(this.m_traceTemplates | this.m_traceElements | this.m_traceGeneration | this.m_traceSelection) {
        // The root message exists only when at least one kind is traced; an input named doc.xml
        // gives the title "DOC.XML trace".
        this.rootMessage = this.messageView.addMessage(Transformer.CATEGORY_TRANSFORM, new Message(String.valueOf(String.valueOf(node.getDisplayName().toUpperCase())).concat(" trace"), BrowserIcons.ICON_XSL_TRACE, "trace messages"));
      }
    }
    
    /**
     * Serves both as a category message, built with the six-argument constructor, which fetches
     * its children lazily, and as a leaf or grandchild message.
     */
    class TransformMessage extends Message {
      private final StylesheetTraceListener listener;
      final LineMark highlightMark;
      private ArrayList grandChildren;
      private int traceKind;
      private int column;
      private int line;
      private String styleName;
      private String text;
      private FileNode node;
      private MessageView messageView;
      
      /**
       * Called when a category message is expanded. Every leaf recorded for this category's kind
       * is added under it, then each leaf's grandchildren are added beneath that leaf. The lists
       * are read at expansion time, so they include all events recorded so far.
       */
      public void fetchChildren(Browser browser) {
        ArrayList children = StylesheetTraceListener.getChildLists(listener)[this.traceKind];
        Iterator iter = children.iterator();
        
        while(iter.hasNext()) {
          StylesheetTraceListener.TransformMessage child = 
            (StylesheetTraceListener.TransformMessage)iter.next();
          this.messageView.addMessage(Transformer.CATEGORY_TRANSFORM, StylesheetTraceListener.getRootMessages(listener)[this.traceKind], child);
          
          if(child.grandChildren != null) {
            for(Iterator gcIter = child.grandChildren.iterator(); gcIter.hasNext();) {
              this.messageView.addMessage(Transformer.CATEGORY_TRANSFORM, child, (Message)gcIter.next());
            }
          }
        }
      }
      
      /**
       * Opens the transformer's stylesheet, not this message's node, in a text viewer and moves
       * the caret to the message's position. Non-positive line and column become 1. With focus the
       * editor takes keyboard focus; otherwise the line only gets a temporary highlight. The
       * stylesheet node must be a TextFileNode, and any failure is printed.
       */
      private void showInEditor(Browser browser, boolean focus) {
        TextFileNode xslNode = (TextFileNode)Transformer.getStylesheetNode(StylesheetTraceListener.getOwner(this.listener));
        try {
          browser.setActiveNode(xslNode, focus);
          Class textNodeViewerClass;
          if(Transformer.textNodeViewerClass == 
             null) {
            textNodeViewerClass = 
              Transformer.textNodeViewerClass = 
                Transformer.classForName("com.borland.primetime.viewer.TextNodeViewer");
          } else {
            textNodeViewerClass = 
              Transformer.textNodeViewerClass;
          }
          TextNodeViewer viewer = 
            (TextNodeViewer)browser.getViewerOfType(xslNode, 
                                                    textNodeViewerClass);
          browser.setActiveViewer(xslNode, viewer, focus);
          EditorPane editor = viewer.getEditor();
          if(this.line <= 0)
            this.line = 1;
          if(this.column <= 0)
            this.column = 1;
          editor.gotoPosition(this.line, this.column, false, 2);
          if(focus) {
            editor.requestFocus();
          } else {
            editor.setTemporaryMark(this.line, this.highlightMark);
          }
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
      
      /**
       * Activating a message moves focus to the editor, while selecting it only highlights the
       * line.
       */
      public void messageAction(Browser browser) {
        this.showInEditor(browser, true);
      }
      
      public void selectAction(Browser browser) {
        this.showInEditor(browser, false);
      }
      
      /**
       * Category constructor: stores the kind that fetchChildren uses to find its child list, and
       * turns on lazy child fetching.
       */
      public TransformMessage(FileNode node, String text, String styleName, int line, int column, int traceKind) {
        this(node, text, styleName, line, column);
        this.traceKind = traceKind;
        this.setIcon(BrowserIcons.ICON_XSL_TRACE);
        this.setLazyFetchChildren(true);
      }
      
      /**
       * The list is created on the first grandchild, so leaves without one keep it null, and
       * fetchChildren checks for that.
       */
      public void addGrandChild(Transformer.StylesheetTraceListener.TransformMessage message) {
        if(this.grandChildren == null) {
          this.grandChildren = new ArrayList();
        }
        this.grandChildren.add(message);
      }
      
      /**
       * Captures the active browser's message view and gives every message a context menu with a
       * remove action.
       */
      public TransformMessage(FileNode node, String text, String styleName, int line, int column) {
        super(text, GutterIcons.ICON_EXECLINE, styleName);
        this.listener = StylesheetTraceListener.this;
        this.highlightMark = new HighlightMark(this);
        this.messageView = Browser.getActiveBrowser().getMessageView();
        this.node = node;
        this.text = text;
        this.styleName = styleName;
        this.line = line;
        this.column = column;
        this.traceKind = this.traceKind;
        ActionGroup group = new ActionGroup();
        group.add(new RemoveMessageAction(this, this.messageView, this));
        this.setContextAction(group);
      }
    }
  }
  
}
