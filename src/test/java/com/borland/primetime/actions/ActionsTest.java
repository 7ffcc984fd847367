package com.borland.primetime.actions;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserStateAction;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import junit.framework.TestCase;

/**
 * The main window's menus and tool bars, built from the action groups the IDE registers, and
 * palettes and popup menus built from groups.
 */
public class ActionsTest extends TestCase
{
  private Browser browser;
  private ArrayList performed = new ArrayList();
  private boolean state;

  public ActionsTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
  }

  private UpdateAction action(final String text, final boolean on)
  {
    return new BrowserAction(text, text.charAt(0), "Does " + text) {
      public void actionPerformed(Browser b) {
        performed.add(text + (b == browser ? "" : " elsewhere"));
      }

      public void update(Browser b) {
        setEnabled(on);
      }
    };
  }

  private ActionGroup sampleGroup()
  {
    ActionGroup group = new ActionGroup("Sample", 'S', true);
    group.add(action("One", true));
    group.add(new ActionGroup("Empty"));
    ActionGroup inline = new ActionGroup("Inline");
    inline.add(action("Two", false));
    inline.add(new BrowserStateAction("Flag", 'F', "Flag") {
      public boolean getState(Browser b) {
        return state;
      }

      public void setState(Browser b, boolean s) {
        state = s;
      }
    });
    group.add(inline);
    ActionGroup popup = new ActionGroup("More", 'M', true);
    popup.add(action("Three", true));
    group.add(popup);
    return group;
  }

  private static JMenu menu(JMenuBar bar, String text)
  {
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (text.equals(bar.getMenu(i).getText()))
        return bar.getMenu(i);
    return null;
  }

  private static JMenuItem item(JMenu menu, String text)
  {
    for (int i = 0; i < menu.getMenuComponentCount(); i++)
      if (menu.getMenuComponent(i) instanceof JMenuItem
          && text.equals(((JMenuItem)menu.getMenuComponent(i)).getText()))
        return (JMenuItem)menu.getMenuComponent(i);
    return null;
  }

  /** Items of an opened menu, with "-" for separators. */
  private static String items(Component[] items)
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < items.length; i++) {
      text.append(i == 0 ? "" : " ");
      text.append(items[i] instanceof JSeparator ? "-" : ((JMenuItem)items[i]).getText());
      if (items[i] instanceof JMenuItem && !items[i].isEnabled())
        text.append("(off)");
    }
    return text.toString();
  }

  public void testMenusOfTheMainWindowComeFromItsGroups() throws Exception
  {
    final ActionGroup sample = sampleGroup();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JMenuBar bar = browser.getJMenuBar();
        JMenu tools = menu(bar, "Tools");
        tools.setSelected(true);
        JMenuItem options = item(tools, "IDE Options...");
        assertTrue(options.isEnabled());
        tools.setSelected(false);

        // Each opened menu has items, and no separator at an end or next to another.
        for (int i = 0; i < bar.getMenuCount(); i++) {
          JMenu m = bar.getMenu(i);
          m.setSelected(true);
          String text = items(m.getMenuComponents());
          assertTrue(m.getText(), text.length() > 0);
          assertTrue(m.getText() + ": " + text, !text.startsWith("-") && !text.endsWith("-") && text.indexOf("- -") < 0);
          m.setSelected(false);
        }

        ((ActionMenuBar)bar).addGroup(sample);
        JMenu menu = menu(bar, "Sample");
        menu.setSelected(true);
        assertEquals("One - Two(off) Flag - More", items(menu.getMenuComponents()));
        JCheckBoxMenuItem flag = (JCheckBoxMenuItem)item(menu, "Flag");
        assertTrue(!flag.isSelected());
        flag.doClick();
        item(menu, "One").doClick();
        ((JMenu)item(menu, "More")).setSelected(true);
        item((JMenu)item(menu, "More"), "Three").doClick();
        menu.setSelected(false);
        ((ActionMenuBar)bar).removeGroup(sample);
        assertNull(menu(bar, "Sample"));
      }
    });
    assertTrue(state);
    assertEquals("[One, Three]", performed.toString());
  }

  public void testToolBarGroupsShowAsButtonsInTheMainWindow() throws Exception
  {
    final ActionGroup sample = sampleGroup();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        Browser.addToolBarGroup(sample);
        try {
          ActionToolBar bar = null;
          Component[] bars = browser.getToolBarPane().getComponents();
          for (int i = 0; i < bars.length; i++)
            if (((ActionToolBar)bars[i]).getGroup() == sample)
              bar = (ActionToolBar)bars[i];
          assertTrue(browser.getToolBarPane().isGroupShown(sample));
          ArrayList buttons = buttons(bar);
          assertEquals("One Two Flag More", texts(buttons));
          ActionButton one = (ActionButton)buttons.get(0);
          ActionButton flag = (ActionButton)buttons.get(2);
          assertTrue(one.isEnabled() && !((ActionButton)buttons.get(1)).isEnabled());
          one.doClick();
          flag.doClick();
          assertTrue(flag.isSelected());
          flag.doClick();
          assertTrue(!flag.isSelected());

          // A change of the group's list rebuilds its tool bar.
          sample.remove(sample.getAction(0));
          assertEquals("Two Flag More", texts(buttons(bar)));

          browser.getToolBarPane().setGroupShown(sample, false);
          assertTrue(!browser.getToolBarPane().isGroupShown(sample));
          assertTrue(bar.getParent() == null);
        }
        finally {
          Browser.removeToolBarGroup(sample);
        }
      }
    });
    assertEquals("[One]", performed.toString());
    assertTrue(!state);
  }

  /** The buttons shown in the container. */
  private static ArrayList buttons(Container c)
  {
    ArrayList list = new ArrayList();
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof ActionButton && children[i].isVisible())
        list.add(children[i]);
      else if (children[i] instanceof Container)
        list.addAll(buttons((Container)children[i]));
    }
    return list;
  }

  private static String texts(ArrayList buttons)
  {
    String text = "";
    for (int i = 0; i < buttons.size(); i++)
      text += (i == 0 ? "" : " ") + ((UpdateAction)((ActionButton)buttons.get(i)).getAction()).getShortText();
    return text;
  }

  public void testPalettePagesAndPopupMenusComeFromGroups() throws Exception
  {
    final ActionGroup sample = sampleGroup();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ActionPalette palette = new ActionPalette(browser);
        palette.addPage(sample);
        palette.addPage((ActionGroup)sample.getAction(3));
        assertEquals(2, palette.getTabCount());
        assertEquals("More", palette.getTitleAt(1));
        ActionPalettePage page = (ActionPalettePage)((JScrollPane)palette.getComponentAt(0)).getViewport().getView();
        assertEquals("One Two Flag More", texts(buttons(page)));
        ((ActionButton)buttons(page).get(0)).doClick();
        sample.add(action("Four", true));
        assertEquals("One Two Flag More Four", texts(buttons(page)));

        ActionPopupMenu popup = new ActionPopupMenu(browser, sample);
        popup.show(browser.getContentPane(), 0, 0);
        assertEquals("One - Two(off) Flag - More Four", items(popup.getComponents()));
        ((JMenuItem)popup.getComponent(6)).doClick();
        popup.setVisible(false);
      }
    });
    assertEquals("[One, Four]", performed.toString());
  }

  public void testShownPaletteLaidOutAgainWhenItsGroupEmpties() throws Exception
  {
    final ActionGroup sample = sampleGroup();
    final JFrame frame = new JFrame();
    final JScrollPane[] scroller = new JScrollPane[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ActionPalette palette = new ActionPalette(browser);
        palette.addPage(sample);
        scroller[0] = (JScrollPane)palette.getComponentAt(0);
        frame.getContentPane().add(palette);
        frame.setSize(80, 120);
        frame.setVisible(true);
      }
    });
    try {
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          // the buttons are wider than the page, so it scrolls until they are gone
          assertTrue(scroller[0].getHorizontalScrollBar().isVisible());
          sample.removeAll();
        }
      });
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          assertTrue(!scroller[0].getHorizontalScrollBar().isVisible());
        }
      });
    }
    finally {
      frame.dispose();
    }
  }
}
