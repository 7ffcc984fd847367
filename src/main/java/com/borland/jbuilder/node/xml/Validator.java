package com.borland.jbuilder.node.xml;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.DTDFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.XMLFileNode;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.net.URL;

import javax.swing.Action;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validates XML documents against the DTD or XML Schema they name, and DTD files for their
 * syntax, with the Xerces parser. The problems and the verdict go to the "XML Validation Trace"
 * tab of the message view; a problem message shows its place in the editor. Registered in the Pro
 * edition, with Validate (and, for XML documents, Generate DTD) on the context menu of the
 * project pane.
 */
public class Validator {

  public static MessageCategory CATEGORY_VALIDATION = new MessageCategory(ResourceStrings.getResource(37));

  private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * Validates the node's current buffer content and reports in the message view.
   */
  public void validate(Browser browser, FileNode node) {
    MessageView view = browser.getMessageView();
    try {
      // Clears the previous run's output, so each run starts with an empty tab.
      view.removeTab(CATEGORY_VALIDATION);
    }
    catch (Exception ex) {
      // the tab may not exist yet
    }
    // Made before the parser, so the general catch below can still count an error in it.
    Handler handler = new Handler(browser, node);
    try {
      org.apache.xerces.parsers.SAXParser parser = new org.apache.xerces.parsers.SAXParser();
      InputSource source;
      if (node instanceof DTDFileNode) {
        // a DTD is read as the external subset of a document that holds nothing else
        final String dtd = node.getUrl().getFileObject().toURI().toString();
        final byte[] content = node.getBuffer().getContent();
        // The wrapper names the DTD by its URI, so the resolver below can match that system id.
        source = new InputSource(new StringReader("<!DOCTYPE dtd SYSTEM \"" + dtd + "\"><dtd/>"));
        // the DTD is read from its buffer, so unsaved edits count
        parser.setEntityResolver(new org.xml.sax.EntityResolver() {
          public InputSource resolveEntity(String publicId, String systemId) {
            // Any other entity, such as one the DTD refers to, is resolved the default way.
            if (!dtd.equals(systemId))
              return null;
            InputSource dtdSource = new InputSource(new ByteArrayInputStream(content));
            // The system id lets relative references inside the DTD resolve against its location.
            dtdSource.setSystemId(dtd);
            return dtdSource;
          }
        });
        // A DTD is its own grammar, so the no-grammar warning never applies; validation stays off
        // here, so only the DTD's syntax is checked.
        handler.hasGrammar = true;
      }
      else {
        parser.setFeature("http://xml.org/sax/features/validation", true);
        parser.setFeature("http://xml.org/sax/features/namespaces", true);
        parser.setFeature("http://apache.org/xml/features/validation/schema", true);
        // Dynamic validation validates only when the document names a grammar, so a document
        // without one is not flooded with errors; hasGrammar then decides the warning.
        parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
        // The lexical handler receives startDTD, which is how a DOCTYPE sets hasGrammar.
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
        // Read from the buffer, so unsaved edits are validated; the system id lets a relative DTD
        // or schema location resolve next to the file.
        source = new InputSource(new ByteArrayInputStream(node.getBuffer().getContent()));
        source.setSystemId(node.getUrl().getFileObject().toURI().toString());
      }
      parser.setContentHandler(handler);
      parser.setErrorHandler(handler);
      parser.parse(source);
    }
    catch (SAXParseException ex) {
      // already reported as a fatal error
    }
    catch (Exception ex) {
      // Any other failure, such as an I/O problem, is shown without a place and counted, so the
      // verdict takes the error branch.
      handler.report(ResourceStrings.getResource(5), ex.toString(), null, 0, 0);
      handler.errors++;
    }

    String name = node.getDisplayName();
    Message verdict;
    // The verdict order is errors, then a missing grammar, then warnings; a document without a
    // grammar gets the no-grammar message even when it has warnings.
    if (handler.errors > 0) {
      verdict = new Message(name + ResourceStrings.getResource(16), BrowserIcons.ICON_ERROR);
      view.addMessage(CATEGORY_VALIDATION, verdict);
      // The extra note follows only when the document named a schema.
      if (handler.hasSchema) {
        view.addMessage(CATEGORY_VALIDATION, ResourceStrings.getResource(27) + ResourceStrings.getResource(28));
      }
    }
    else if (!handler.hasGrammar) {
      view.addMessage(CATEGORY_VALIDATION, new Message(ResourceStrings.getResource(26), BrowserIcons.ICON_WARNING));
    }
    else if (handler.warnings > 0) {
      view.addMessage(CATEGORY_VALIDATION, new Message(name + ResourceStrings.getResource(17), BrowserIcons.ICON_WARNING));
    }
    else {
      view.addMessage(CATEGORY_VALIDATION, new Message(name + ResourceStrings.getResource(43), BrowserIcons.ICON_XML_VALIDATION));
    }
    view.showTab(CATEGORY_VALIDATION);
  }

  /**
   * Collects the parse problems and notes whether the document names a DTD or a schema.
   */
  class Handler extends DefaultHandler implements LexicalHandler {
    private Browser browser;
    private FileNode node;
    /**
     * Counts error and fatal callbacks, plus the failure counted in validate.
     */
    int errors;
    int warnings;
    boolean hasGrammar;
    boolean hasSchema;
    /**
     * Only the root element is checked for the xsi schema attributes.
     */
    private boolean rootSeen;

    Handler(Browser browser, FileNode node) {
      this.browser = browser;
      this.node = node;
    }

    public void warning(SAXParseException ex) {
      warnings++;
      report(ResourceStrings.getResource(36), ex);
    }

    public void error(SAXParseException ex) {
      errors++;
      report(ResourceStrings.getResource(3), ex);
    }

    public void fatalError(SAXParseException ex) throws SAXException {
      errors++;
      report(ResourceStrings.getResource(5), ex);
      // Rethrown so the parse stops; validate catches it without reporting it a second time.
      throw ex;
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) {
      if (!rootSeen) {
        rootSeen = true;
        // Either xsi attribute on the root counts as naming a schema; the lookup by namespace URI
        // relies on the namespaces feature being on.
        if (atts.getValue(XSI_NAMESPACE, "schemaLocation") != null
            || atts.getValue(XSI_NAMESPACE, "noNamespaceSchemaLocation") != null) {
          hasGrammar = true;
          hasSchema = true;
        }
      }
    }

    public void startDTD(String name, String publicId, String systemId) {
      hasGrammar = true;
    }

    /**
     * The remaining LexicalHandler callbacks have nothing to record.
     */
    public void endDTD() {
    }

    public void startEntity(String name) {
    }

    public void endEntity(String name) {
    }

    public void startCDATA() {
    }

    public void endCDATA() {
    }

    public void comment(char[] ch, int start, int length) {
    }

    private void report(String kind, SAXParseException ex) {
      report(kind, ex.getMessage(), ex.getSystemId(), ex.getLineNumber(), ex.getColumnNumber());
    }

    void report(String kind, String text, String systemId, int line, int column) {
      FileNode target = node;
      if (systemId != null) {
        // a problem in another file (an external DTD or entity) shows that file
        try {
          File file = new File(new URL(systemId).getFile());
          // Only an existing file other than this one changes the target; a system id that is not
          // a URL throws and is ignored, leaving this node.
          if (!file.equals(node.getUrl().getFileObject()) && file.exists())
            target = node.getProject().getNode(new Url(file));
        }
        catch (Exception ex) {
        }
      }
      String place = line > 0 ? " (" + target.getDisplayName() + ", " + line + ", " + column + ")" : "";
      Message message = new ValidationMessage(kind + ": " + text + place, target, line, column);
      browser.getMessageView().addMessage(CATEGORY_VALIDATION, message);
    }
  }

  /**
   * A problem; activating it shows its place in the editor.
   */
  static class ValidationMessage extends Message {
    private FileNode node;
    private int line;
    private int column;

    ValidationMessage(String text, FileNode node, int line, int column) {
      super(text, BrowserIcons.ICON_XML_VALIDATION_TRACE);
      this.node = node;
      this.line = line;
      this.column = column;
    }

    /**
     * messageAction moves focus to the editor; selectAction shows the place but leaves focus where
     * it is.
     */
    public void messageAction(Browser browser) {
      showInEditor(browser, true);
    }

    public void selectAction(Browser browser) {
      showInEditor(browser, false);
    }

    private void showInEditor(Browser browser, boolean focus) {
      // A problem with no line, such as one from validate's catch, does not move the editor.
      if (line <= 0)
        return;
      try {
        browser.setActiveNode(node, focus);
        TextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(node, TextNodeViewer.class);
        browser.setActiveViewer(node, viewer, focus);
        EditorPane editor = viewer.getEditor();
        // A column of 0 or less goes to the first column.
        editor.gotoPosition(line, column > 0 ? column : 1, false, 2);
        if (focus)
          editor.requestFocus();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  // Offers Validate for XML documents and DTD files, and Generate DTD for XML documents
  private static ContextActionProvider contextActionProvider = new ContextActionProvider() {
    public Action getContextAction(Browser browser, Node[] nodes) {
      // Offered only for a single XML or DTD node in a JBProject; any other selection gets no
      // action.
      if (nodes == null || nodes.length != 1 || !(nodes[0].getProject() instanceof JBProject)
          || !(nodes[0] instanceof XMLFileNode) && !(nodes[0] instanceof DTDFileNode))
        return null;
      FileNode node = (FileNode)nodes[0];
      ActionGroup group = new ActionGroup();
      // Each mnemonic is the first character of its resource string.
      group.add(new ValidateFileAction(node, ResourceStrings.getResource(34),
                                       ResourceStrings.getResource(35).charAt(0),
                                       ResourceStrings.getResource(33),
                                       BrowserIcons.ICON_XML_VALIDATION));
      if (node instanceof XMLFileNode)
        group.add(new DtdGenerationAction(ResourceStrings.getResource(7),
                                          ResourceStrings.getResource(8).charAt(0),
                                          ResourceStrings.getResource(6),
                                          BrowserIcons.ICON_DTD_GENERATE));
      return group;
    }
  };

  /**
   * Registers the validator and its context actions; like the transformer, only when the Pro
   * features are enabled.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (!JBuilderInfo.isProEnabled())
      return;
    XmlUtilsManager.registerValidator(new Validator());
    ProjectView.registerContextActionProvider(contextActionProvider);
  }
}
