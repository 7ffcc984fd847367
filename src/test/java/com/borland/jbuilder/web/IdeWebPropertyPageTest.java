package com.borland.jbuilder.web;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.runtime.servlet.ServerDescriptor;

import junit.framework.TestCase;

/**
 * The Web options page (IdeWebPropertyGroup's, registered in the Pro edition): its choices are
 * what the web runs read.
 */
public class IdeWebPropertyPageTest extends TestCase
{
  public IdeWebPropertyPageTest(String name)
  {
    super(name);
  }

  public void testChoicesReachTheWebRuns() throws Exception
  {
    IdeTestSupport.start();
    // The descriptor is made before the options change, yet it reports the new clipboard choice,
    // so it reads the property when asked.
    ServerDescriptor run = new ServerDescriptor(WebServerRunTest.webProject("options"), true);
    final IdeWebPropertyPage page = new IdeWebPropertyPage();
    try {
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          // Loads the stored values into the buttons before the default is checked.
          page.readProperties();
          // by default a run is shown in the Web View, attached to a running server
          assertTrue(IdeTestSupport.findButton(page, ResourceStrings.getString(13)).isSelected());
          IdeTestSupport.findButton(page, ResourceStrings.getString(2)).doClick();
          IdeTestSupport.findButton(page, ResourceStrings.getString(4)).doClick();
          // The clicks reach the global properties only through writeProperties.
          page.writeProperties();
        }
      });
      assertTrue(run.isClipboardUri());
      assertTrue(IdeWebPropertyGroup.USE_IDEBROWSER.getBoolean());
      assertTrue(!IdeWebPropertyGroup.ATTACH_TO_RUNNING.getBoolean());
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          IdeTestSupport.findButton(page, ResourceStrings.getString(6)).doClick();
          page.writeProperties();
        }
      });
      assertTrue(!IdeWebPropertyGroup.USE_IDEBROWSER.getBoolean());
    }
    finally {
      // Puts back the values the test starts from, so later tests see the defaults.
      IdeWebPropertyGroup.CLIPBOARD_URI.setBoolean(false);
      IdeWebPropertyGroup.USE_IDEBROWSER.setBoolean(true);
      IdeWebPropertyGroup.ATTACH_TO_RUNNING.setBoolean(true);
    }
  }
}
