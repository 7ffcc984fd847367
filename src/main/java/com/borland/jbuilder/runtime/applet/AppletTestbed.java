/*
 * Standalone frame that hosts one applet and serves as both its AppletStub and its AppletContext.
 * main reads width, height, class name, optional name/value pairs and an optional look-and-feel,
 * stores the parameters, then calls startApplet. startApplet loads the class, attaches this frame
 * as stub, runs init, sizes and centres the window and starts the applet. The Start and Stop
 * buttons go through setRunning, which tracks the active flag. Exit and window close go through
 * shutdown, which ends the VM.
 */
package com.borland.jbuilder.runtime.applet;

import com.borland.primetime.util.Strings;
import com.fourthpass.runtimejb.Utils;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class AppletTestbed extends JFrame implements AppletContext, AppletStub
{
  /**
   * Assigned in startApplet; null before then, so getCodeBase, getApplets, setRunning and shutdown
   * depend on startApplet having run.
   */
  private Applet applet;

  private int appletWidth;
  private int appletHeight;
  /**
   * True between a start call and the next stop call made through setRunning.
   */
  private boolean active;
  private JLabel statusLabel = new JLabel(" ");

  private JButton infoButton = new JButton(ResourceStrings.getResourceString(15));
  private JButton startButton = new JButton(ResourceStrings.getResourceString(27));
  private JButton stopButton = new JButton(ResourceStrings.getResourceString(28));
  private JButton exitButton = new JButton(ResourceStrings.getResourceString(9));
  private JPanel appletPanel = new JPanel(new BorderLayout());
  private ScrollPane scrollPane = new ScrollPane();

  /**
   * Parallel vectors: a parameter's name and value share the same index.
   */
  private Vector names = new Vector();
  private Vector values = new Vector();
  /**
   * Backs the AppletContext stream methods, keyed by whatever strings the applet chooses.
   */
  private HashMap streams = new HashMap();


  public void showStatus(String message)
  {
    // The trailing space keeps the label's text non-empty, so an empty message does not collapse
    // the label's height.
    statusLabel.setText(message + " ");
  }


  public AudioClip getAudioClip(URL url)
  {
    return Applet.newAudioClip(url);
  }


  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }


  /**
   * No lookup by name is done; every name yields null.
   */
  public Applet getApplet(String name)
  {
    return null;
  }


  /**
   * The enumeration holds only this frame's single applet.
   */
  public Enumeration getApplets()
  {
    Vector ret = new Vector();
    ret.add(this.applet);
    return ret.elements();
  }


  /**
   * Document requests are ignored in both overloads.
   */
  public void showDocument(URL url)
  {
  }


  public void showDocument(URL url, String target)
  {
  }


  public Iterator getStreamKeys()
  {
    return streams.keySet().iterator();
  }


  public InputStream getStream(String key)
  {
    return (InputStream) streams.get(key);
  }


  public void setStream(String key, InputStream stream)
  {
    streams.put(key, stream);
  }


  /**
   * Exact, case-sensitive match on the first occurrence; unknown names give null.
   */
  public synchronized String getParameter(String name)
  {
    int i = names.indexOf(name);
    return i == -1 ? null : (String)values.elementAt(i);
  }


  /**
   * Name and value are first passed through Strings.decode. A new name is appended, and an
   * existing name gets its value replaced in place. A null value for an existing name removes the
   * pair and appends it again with null, moving it to the end. Example: names [a,b] with
   * setParameter("a", null) become [b,a].
   */
  public synchronized void setParameter(String name, String value)
  {
    name = Strings.decode(name);
    value = Strings.decode(value);

    int i = names.indexOf(name);

    // A null value removes an existing parameter and adds it again with a null value
    if (value == null && i >= 0)
    {
      int index = names.indexOf(name);
      names.removeElementAt(index);
      values.removeElementAt(index);
      i = -1;
    }

    if (i == -1)
    {
      names.addElement(name);
      values.addElement(value);
    }
    else
    {
      values.setElementAt(value, i);
    }
  }


  /**
   * Looks up "/." relative to the applet class and drops the trailing dot so the URL names a
   * folder. Example: a file part "/classes/." becomes "/classes/". If rebuilding the URL throws,
   * the unmodified URL is returned.
   */
  public URL getCodeBase()
  {
    URL u = Utils.getResource(this.applet.getClass(), "/.");
    String file = u.getFile();
    if (file.endsWith("/."))
    {
      try
      {
        return new URL(u.getProtocol(), u.getHost(), u.getPort(),
          file.substring(0, file.length() - 1));
      }
      catch (Exception ex)
      {
        return u;
      }
    }
    else
    {
      return u;
    }
  }


  /**
   * The document base is the same as the code base.
   */
  public URL getDocumentBase()
  {
    return getCodeBase();
  }


  public AppletContext getAppletContext()
  {
    return this;
  }


  public boolean isActive()
  {
    return this.active;
  }


  /**
   * start or stop runs only when the state actually changes, so repeated clicks do not call them
   * twice; the buttons are updated every time.
   */
  private void setRunning(boolean run)
  {
    if (run != this.active)
    {
      this.active = run;
      if (run) applet.start();
      else applet.stop();
    }
    startButton.setEnabled(!run);
    stopButton.setEnabled(run);
  }


  public void appletResize(int width, int height)
  {
    this.appletWidth = width;
    this.appletHeight = height;
    // The panel's border takes its insets, so the applet itself gets the size asked for.
    Insets insets = appletPanel.getInsets();
    // A one-pixel line border gives insets of 1 on each side, so a 200x100 request becomes a
    // 202x102 panel.
    appletPanel.setPreferredSize(new Dimension(this.appletWidth + insets.left + insets.right, this.appletHeight + insets.top + insets.bottom));
    // Minimum equals preferred so the layout never squeezes the applet below the requested size.
    appletPanel.setMinimumSize(appletPanel.getPreferredSize());
    appletPanel.revalidate();
  }


  /**
   * Returns a new instance of the named class, or null after printing a message with the class
   * name to stderr. ClassCastException means the class is not an Applet, and any other failure
   * while loading or creating it falls into the last branch.
   */
  private Applet loadApplet(String name)
  {
    try
    {
      Class cl = Utils.loadClass(name);
      return (Applet)cl.newInstance();
    }
    catch (ClassCastException cce)
    {
      System.err.println(
        MessageFormat.format(ResourceStrings.getResourceString(21), new String[] { name }));
      return null;
    }
    catch (ClassNotFoundException cnfe)
    {
      System.err.println(
        MessageFormat.format(ResourceStrings.getResourceString(6), new String[] { name }));
      return null;
    }
    catch (Exception e)
    {
      System.err.println(
        MessageFormat.format(ResourceStrings.getResourceString(19), new String[] { name }));
      return null;
    }
  }


  /**
   * Stop, then destroy, then dispose the frame, then exit the VM with status 0.
   */
  private void shutdown()
  {
    setRunning(false);
    this.applet.destroy();
    dispose();
    System.exit(0);
  }


  public AppletTestbed()
  {
    appletPanel.setBorder(BorderFactory.createLineBorder(Color.black));
    JPanel topPanel = new JPanel(new GridBagLayout());
    topPanel.add(appletPanel);
    // appletWidth and appletHeight are still 0 at this point, so this minimum is 0x0.
    topPanel.setMinimumSize(new Dimension(appletWidth, appletHeight));
    scrollPane.add(topPanel);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(infoButton);
    buttonPanel.add(startButton);
    buttonPanel.add(stopButton);
    buttonPanel.add(exitButton);
    getContentPane().add(buttonPanel, BorderLayout.NORTH);

    getContentPane().add(scrollPane, BorderLayout.CENTER);
    getContentPane().add(statusLabel, BorderLayout.SOUTH);

    addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          shutdown();
        }
      });
    infoButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          AppletInfoDialog dlg = new AppletInfoDialog(applet);
          dlg.show();
          dlg.dispose();
        }
      });
    startButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setRunning(true);
        }
      });
    stopButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setRunning(false);
        }
      });
    exitButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          shutdown();
        }
      });
  }


  public void startApplet(String classname, int width, int height)
  {
    this.applet = loadApplet(classname);
    if (this.applet == null)
      System.exit( -1);

    // The stub is set before init so that init can already call getParameter, getCodeBase and the
    // other stub methods.
    this.applet.setStub(this);
    this.applet.init();
    appletResize(width, height);
    appletPanel.add(this.applet);
    pack();

    // Some heuristics to make the real applet area match the requested sizes
    int w = getSize().width;
    int h = getSize().height;
    int sw = scrollPane.getSize().width;
    int sh = scrollPane.getSize().height;
    // Grows the packed frame by the gap between the requested size and the scroll pane's size,
    // plus 20 pixels. Example: width 300, packed frame 320, scroll pane 290 gives 320 + (300 - 290
    // + 20) = 350.
    w += (width - sw + 20);
    h += (height - sh + 20);
    setSize(w, h);

    // And put it all in the middle of the screen
    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the window using the screen size; a window larger than the screen gets negative
    // coordinates.
    int x = (size.width - w) / 2;
    int y = (size.height - h) / 2;
    setLocation(x, y);
    show();
    setRunning(true);
  }


  private static final String usage = ResourceStrings.getResourceString(29);


  public static void fail()
  {
    System.err.println(usage);
    System.exit( -1);
  }


  public static void main(String[] args)
  {
    // At least width, height and class name are needed.
    if (args.length < 3)
      fail();

    // If the argument count is even, the last argument
    // is a look and feel name
    try
    {
      // With an even count the last argument is the look-and-feel. Example: [w,h,cls,laf] has
      // length 4, and the pair loop below then stops at once because 4 < 4 is false. Failures to
      // set the look-and-feel are ignored.
      if (args.length % 2 == 0)
        Utils.setLookAndFeel(args[args.length - 1]);
      else
        Utils.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {}

    String name = "";
    int width = 0;
    int height = 0;
    AppletTestbed testbed = null;

    try
    {
      testbed = new AppletTestbed();
      width = Integer.parseInt(args[0]);
      height = Integer.parseInt(args[1]);
      name = args[2];

      // Reads name/value pairs from index 3, and stops before any unpaired last argument such as
      // the look-and-feel.
      for (int i = 3; i + 1 < args.length; i += 2)
        testbed.setParameter(args[i], args[i + 1]);
    }
    catch (Exception e)
    {
      // Any parse error exits here, before testbed is used below.
      fail();
    }
    testbed.setTitle(name);
    testbed.startApplet(name, width, height);
  }
}
