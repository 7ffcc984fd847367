package com.borland.primetime.help.viewer;

import ice.storm.StormBase;

import java.awt.Container;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The HTML view of the help viewer and of the IDE's HTML and XML viewers, on the HTML renderer.
 * It keeps the history of the documents shown (back, forward, reload), shows HTML given as text or
 * as a stream (an XML stream is first transformed by its xml-stylesheet, or shown as text), finds
 * text in the page, and reports problems as a page of its own.
 */
public class HtmlBrowser extends StormBase {
  /**
   * The documents shown, oldest first. historyIndex is the entry now shown, and -1 only while the
   * history is empty.
   */
  private ArrayList history = new ArrayList();
  private int historyIndex = -1;
  /**
   * Set while back, forward or reload replays an entry, so that showDocument neither cuts the
   * history nor adds the URL again.
   */
  private boolean navigating;
  private String documentBase;
  private String lastParsedSource;
  private boolean saveLastParsedSource;
  private boolean defaultStyleEnabled = true;
  private boolean needTransform = true;
  private ClassLoader classLoader;
  private StringBuffer appended;

  /**
   * Whether the event comes from an HtmlBrowser view (and not from elsewhere).
   */
  public static boolean isMyView(PropertyChangeEvent event) {
    return event != null && event.getSource() instanceof HtmlBrowser;
  }

  public void initBrowser(Container container, boolean defaultStyleEnabled) {
    this.defaultStyleEnabled = defaultStyleEnabled;
    renderInto(container);
  }

  /**
   * The controller decides what a click on a link does; with none, links are followed in this
   * view.
   */
  public void initBrowserController(Object controller) {}

  public void setClassLoader(ClassLoader loader) {
    classLoader = loader;
  }

  public void setDefaultStyleEnabled(boolean enabled) {
    defaultStyleEnabled = enabled;
  }

  public void setNeedTransform(boolean needTransform) {
    this.needTransform = needTransform;
  }

  public void saveLastParsedSource(boolean save) {
    saveLastParsedSource = save;
  }

  /**
   * The HTML last shown from a stream, when saveLastParsedSource is on.
   */
  public String getLastParsedSource() {
    return lastParsedSource != null ? lastParsedSource : "";
  }

  public void setDocumentBaseString(String base) {
    documentBase = base;
  }

  public String getCurrentLocation() {
    URL location = getLocation();
    return location != null ? location.toExternalForm() : (documentBase != null ? documentBase : "");
  }

  /**
   * Shows the document of the URL (relative to the document base) and adds it to the history.
   */
  public void setCurrentLocation(String location) {
    showDocument(location);
  }

  public void showDocument(String location) {
    try {
      // A relative location is resolved against documentBase when it is set. Without a base the
      // location must be absolute, or a problem page is shown instead.
      URL base = documentBase != null ? new URL(documentBase) : null;
      showDocument(base != null ? new URL(base, location) : new URL(location));
    }
    catch (MalformedURLException ex) {
      reportProblem(ex.getMessage(), location, null);
    }
  }

  public void showDocument(URL url) {
    if (!navigating) {
      // A new document drops the entries after the current one. With 5 entries and index 2,
      // entries 3 and 4 go, the URL becomes entry 3 and the index becomes 3.
      while (history.size() > historyIndex + 1) {
        history.remove(history.size() - 1);
      }
      history.add(url);
      historyIndex = history.size() - 1;
    }
    // Text appended to the previous document must not be carried into the next htmlAppend.
    appended = null;
    super.showDocument(url);
  }

  protected void linkActivated(URL url) {
    showDocument(url);
  }

  private void showHistory(int index) {
    historyIndex = index;
    navigating = true;
    try {
      showDocument((URL)history.get(index));
    }
    finally {
      navigating = false;
    }
  }

  public boolean canGoBack() {
    return historyIndex > 0;
  }

  public boolean canGoForward() {
    return historyIndex < history.size() - 1;
  }

  public void goBack() {
    if (canGoBack()) {
      showHistory(historyIndex - 1);
    }
  }

  public void goForward() {
    if (canGoForward()) {
      showHistory(historyIndex + 1);
    }
  }

  public void reload() {
    if (historyIndex >= 0) {
      showHistory(historyIndex);
    }
  }

  public void stopLoading() {
    stop();
  }

  /**
   * Stops a load under way, keeping what is shown.
   */
  public void htmlInterrupt() {
    stop();
  }

  /**
   * Forgets the documents kept for reloading (the renderer keeps none besides the history).
   */
  public void clearCache() {
    appended = null;
  }

  /**
   * Adds the HTML text to what the view shows (text added since the last document replaces
   * nothing of it).
   */
  public void htmlAppend(String html) {
    // The first append after a new document starts from the HTML now shown, cut before its closing
    // body tag, so the added text lands inside the body. A non-HTML pane, or a failed write,
    // starts from an empty buffer.
    if (appended == null) {
      appended = new StringBuffer();
      Document doc = pane.getDocument();
      try {
        if ("text/html".equals(pane.getContentType())) {
          StringWriter writer = new StringWriter();
          pane.getEditorKit().write(writer, doc, 0, doc.getLength());
          String text = writer.toString();
          int end = text.toLowerCase().lastIndexOf("</body>");
          appended.append(end >= 0 ? text.substring(0, end) : text);
        }
      }
      catch (IOException ex) {
      }
      catch (BadLocationException ex) {
      }
    }
    appended.append(html);
    // The whole buffer is rendered again on each append, so the cost grows with all the text
    // appended so far.
    render(appended.toString(), baseUrl());
  }

  private URL baseUrl() {
    try {
      // A malformed documentBase falls back to the location shown, which may be null.
      return documentBase != null ? new URL(documentBase) : getLocation();
    }
    catch (MalformedURLException ex) {
      return getLocation();
    }
  }

  /**
   * Shows the stream as a document of the content type. An XML stream is transformed by the
   * stylesheet its xml-stylesheet instruction names (when a transform is wanted); without one, it
   * is shown as text when the default style is on.
   */
  public void htmlAppend(InputStream in, String contentType, String uri, boolean xml) {
    appended = null;
    try {
      byte[] content = readAll(in);
      String type = contentType;
      if (xml) {
        // Null when the transform is off, when no stylesheet is named, or when the transform
        // failed.
        String html = transform(content, uri);
        if (html != null) {
          content = html.getBytes("UTF-8");
          type = "text/html; charset=UTF-8";
        }
        else if (!defaultStyleEnabled) {
          type = "text/plain";
        }
        else {
          // The source is decoded with the charset of the given type, ISO-8859-1 when none is
          // given. It is then escaped and encoded again as UTF-8 to match the type set below.
          content = ("<html><body><pre>" + escape(new String(content, charsetOf(contentType))) + "</pre></body></html>")
              .getBytes("UTF-8");
          type = "text/html; charset=UTF-8";
        }
      }
      if (saveLastParsedSource) {
        // Decoded with the charset of the final type, so transformed or wrapped text is read back
        // as UTF-8.
        lastParsedSource = new String(content, charsetOf(type));
      }
      render(new ByteArrayInputStream(content), type, baseUrl());
    }
    catch (Exception ex) {
      // This also catches read failures and a null content type.
      reportProblem(ex.toString(), ex.getMessage(), null);
    }
  }

  /**
   * Takes everything after "charset=" to the end: "text/html; charset=UTF-8" gives "UTF-8".
   * contentType must not be null.
   */
  private static String charsetOf(String contentType) {
    int at = contentType.toLowerCase().indexOf("charset=");
    return at >= 0 ? contentType.substring(at + 8).trim() : "ISO-8859-1";
  }

  private String transform(byte[] content, String uri) {
    if (!needTransform) {
      return null;
    }
    try {
      TransformerFactory factory = TransformerFactory.newInstance();
      // The uri is the system id, so a relative stylesheet href resolves against it. A fresh
      // stream is built each time because parsing consumes it.
      Source stylesheet = factory.getAssociatedStylesheet(new StreamSource(new ByteArrayInputStream(content), uri),
                                                          null, null, null);
      if (stylesheet == null) {
        return null;
      }
      Transformer transformer = factory.newTransformer(stylesheet);
      StringWriter out = new StringWriter();
      transformer.transform(new StreamSource(new ByteArrayInputStream(content), uri), new StreamResult(out));
      return out.toString();
    }
    catch (Exception ex) {
      return null;
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    try {
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
    }
    finally {
      // The stream is closed even when a read fails.
      in.close();
    }
    return out.toByteArray();
  }

  /**
   * Only <, > and & are escaped, so the result is fit for element text but not for attribute
   * values.
   */
  static String escape(String text) {
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '<') out.append("&lt;");
      else if (c == '>') out.append("&gt;");
      else if (c == '&') out.append("&amp;");
      else out.append(c);
    }
    return out.toString();
  }

  /**
   * Shows a page telling of a problem: the title, and the details below it when given.
   */
  public void reportProblem(String title, String message, String details) {
    appended = null;
    StringBuffer html = new StringBuffer("<html><body>");
    if (title != null) {
      html.append("<h3>").append(escape(title)).append("</h3>");
    }
    if (message != null) {
      html.append("<p>").append(escape(message)).append("</p>");
    }
    if (details != null) {
      html.append("<p>").append(escape(details)).append("</p>");
    }
    html.append("</body></html>");
    render(html.toString(), null);
  }

  public void reportProblem(String message) {
    reportProblem(message, null, null);
  }

  public Throwable getException(PropertyChangeEvent event) {
    // Null unless the event comes from a renderer.
    return event.getSource() instanceof StormBase ? ((StormBase)event.getSource()).getLastException() : null;
  }

  public String getExceptionMessage(PropertyChangeEvent event) {
    Throwable t = getException(event);
    return t == null ? "" : (t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
  }

  public String getSelectedText() {
    return pane.getSelectedText();
  }

  /**
   * Finds the text after the given offset (-1 for the start) and selects it; returns its offset,
   * or -1 when it is not found.
   */
  public int search(int start, String text, boolean caseSensitive) {
    try {
      Document doc = pane.getDocument();
      String content = doc.getText(0, doc.getLength());
      if (!caseSensitive) {
        content = content.toLowerCase();
        text = text.toLowerCase();
      }
      // The search starts at start + 1, so passing the offset of the last match skips that match,
      // and -1 starts at offset 0.
      int index = content.indexOf(text, start + 1);
      if (index >= 0) {
        pane.requestFocus();
        pane.select(index, index + text.length());
        // modelToView may give null before the pane is laid out, and then nothing is scrolled.
        java.awt.Rectangle shown = pane.modelToView(index);
        if (shown != null) {
          pane.scrollRectToVisible(shown);
        }
      }
      return index;
    }
    catch (BadLocationException ex) {
      return -1;
    }
  }

  /**
   * Finds the next occurrence after the last one found, wrapping to the start once.
   */
  public int searchAgain(int last, String text, boolean caseSensitive) {
    int index = search(last, text, caseSensitive);
    // It wraps only once. When last is negative the first search already began at the start, so a
    // miss is final.
    return index >= 0 || last < 0 ? index : search(-1, text, caseSensitive);
  }

  public void printDoc() {
    try {
      print();
    }
    catch (PrinterException ex) {
      reportProblem(ex.toString(), ex.getMessage(), null);
    }
  }

  public HtmlBrowser(Container container) {
    renderInto(container);
  }

  public HtmlBrowser() {
  }
}
