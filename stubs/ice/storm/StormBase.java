/*
 * Stand-in for StormBase of the outside HTML renderer ice.storm, which can't be had: a plain HTML
 * view on Swing's JEditorPane. It loads and shows documents (HTML 3.2 as Swing renders it, no
 * scripts or applets), reports "contentLoading" (begin, end, error), "contentRendering" (begin,
 * end), "location", "title" and "statusLine" as property changes, and follows links.
 */
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class StormBase {
  protected JEditorPane pane;
  protected JScrollPane scroller;
  private PropertyChangeSupport support = new PropertyChangeSupport(this);
  private URL projectURL;
  private URL location;
  private Throwable lastException;
  private volatile int loadCount;

  public void setProjectURL(URL url) {
    projectURL = url;
  }

  public URL getProjectURL() {
    return projectURL;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  protected void firePropertyChange(String name, Object oldValue, Object newValue) {
    support.firePropertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
  }

  /**
   * The exception of the last "contentLoading" "error" event.
   */
  public Throwable getLastException() {
    return lastException;
  }

  public JEditorPane getPane() {
    return pane;
  }

  /**
   * Puts the view into the container (which gets a BorderLayout).
   */
  public void renderInto(Container container) {
    container.setLayout(new BorderLayout());
    container.add(scroller, BorderLayout.CENTER);
    container.validate();
  }

  public URL getLocation() {
    return location;
  }

  /**
   * Loads and shows the document of the URL, in the background.
   */
  public void showDocument(final URL url) {
    final int load = ++loadCount;
    final URL previous = location;
    location = url;
    firePropertyChange("contentLoading", null, "begin");
    firePropertyChange("location", previous != null ? previous.toExternalForm() : null, url.toExternalForm());
    Thread loader = new Thread("StormBase loader") {
      public void run() {
        try {
          URLConnection connection = url.openConnection();
          final String type = contentType(connection);
          final InputStream in = connection.getInputStream();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (load != loadCount) {
                closeQuietly(in);
                return;
              }
              render(in, type, url);
            }
          });
        }
        catch (final IOException ex) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (load == loadCount) {
                lastException = ex;
                firePropertyChange("contentLoading", null, "error");
              }
            }
          });
        }
      }
    };
    loader.setDaemon(true);
    loader.start();
  }

  private static String contentType(URLConnection connection) {
    String type = connection.getContentType();
    if (type == null || type.startsWith("content/unknown")) {
      String name = connection.getURL().getPath().toLowerCase();
      type = name.endsWith(".txt") || name.endsWith(".java") ? "text/plain" : "text/html";
    }
    return type;
  }

  private static void closeQuietly(InputStream in) {
    try {
      in.close();
    }
    catch (IOException ex) {
    }
  }

  /**
   * Shows the content of the stream as a document of the content type (the charset of a
   * "text/html; charset=..." type is honoured); relative links resolve against the base.
   */
  public void render(InputStream in, String contentType, URL base) {
    firePropertyChange("contentRendering", null, "begin");
    try {
      String charset = null;
      int at = contentType.toLowerCase().indexOf("charset=");
      if (at >= 0) {
        charset = contentType.substring(at + 8).trim();
        contentType = contentType.substring(0, contentType.indexOf(';') > 0 ? contentType.indexOf(';') : at).trim();
      }
      pane.setContentType(contentType.startsWith("text/plain") ? "text/plain" : "text/html");
      Document doc = pane.getEditorKit().createDefaultDocument();
      if (doc instanceof HTMLDocument) {
        ((HTMLDocument)doc).setBase(base);
        // Swing would otherwise stop at a <meta> charset it does not expect.
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
      }
      Reader reader = charset != null ? new InputStreamReader(in, charset) : new InputStreamReader(in, "ISO-8859-1");
      pane.getEditorKit().read(reader, doc, 0);
      pane.setDocument(doc);
      pane.setCaretPosition(0);
      if (base != null) {
        String ref = base.getRef();
        if (ref != null) {
          pane.scrollToReference(ref);
        }
      }
      Object title = doc.getProperty(Document.TitleProperty);
      firePropertyChange("title", null, title != null ? title.toString() : "");
      firePropertyChange("contentLoading", null, "end");
    }
    catch (Exception ex) {
      lastException = ex;
      firePropertyChange("contentLoading", null, "error");
    }
    finally {
      closeQuietly(in);
      firePropertyChange("contentRendering", null, "end");
    }
  }

  /**
   * Shows the HTML text.
   */
  public void render(String html, URL base) {
    ++loadCount;
    firePropertyChange("contentRendering", null, "begin");
    pane.setContentType("text/html");
    if (pane.getDocument() instanceof HTMLDocument) {
      ((HTMLDocument)pane.getDocument()).setBase(base);
    }
    pane.setText(html);
    pane.setCaretPosition(0);
    firePropertyChange("contentRendering", null, "end");
  }

  /**
   * Stops a load under way: its document is not shown.
   */
  public void stop() {
    ++loadCount;
    firePropertyChange("contentLoading", null, "end");
  }

  public void print() throws PrinterException {
    pane.print();
  }

  public void dispose() {
    ++loadCount;
    Container parent = scroller.getParent();
    if (parent != null) {
      parent.remove(scroller);
    }
  }

  /**
   * Called when a link is clicked: shows its document.
   */
  protected void linkActivated(URL url) {
    showDocument(url);
  }

  public StormBase() {
    pane = new JEditorPane();
    pane.setEditable(false);
    pane.setEditorKit(new HTMLEditorKit());
    scroller = new JScrollPane(pane);
    pane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
          linkActivated(e.getURL());
        }
        else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
          firePropertyChange("statusLine", null, e.getURL() != null ? e.getURL().toExternalForm() : e.getDescription());
        }
        else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
          firePropertyChange("statusLine", null, "");
        }
      }
    });
  }
}
