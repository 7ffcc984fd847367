/*
 * Builds a test window whose menu bar and toolbar are generated from nested action groups that all
 * reuse the same three actions. Below them sits a desktop pane, and action A adds numbered
 * internal frames to it. The constructor creates the actions, desktop and content panel before
 * calling buildLayout, because buildLayout places those fields into groups and panels. After that
 * it installs the filled menu bar. main tries to set the Windows look and feel, ignores any
 * failure, and shows the window.
 */
package com.borland.primetime.ide.test;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionMenu;
import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.UpdateAction;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class MenuTestFrame extends JFrame {
  /**
   * Caches the look-and-feel class after the first lookup in main; classForName runs only while
   * this is still null.
   */
  static Class windowsLookAndFeelClass;
  JPanel contentPanel;
  UpdateAction actionC;
  UpdateAction actionB;
  UpdateAction actionA;
  /**
   * Number used in the next internal frame's title; it starts at 1 and is post-incremented, so
   * titles run Frame1, Frame2 and so on.
   */
  int frameCount;
  JDesktopPane desktop;
  JMenuBar menuBar = new JMenuBar();

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
   * same message, so callers need no throws clause.
   */
  static Class classForName(String class_name) {
    try {
      return Class.forName(class_name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private void buildLayout() throws Exception {
    // The same three action instances go into several groups, so running or enabling one affects
    // every menu and toolbar item that shows it.
    ActionGroup floatingGroup = new ActionGroup("Group1", '1', true);
    floatingGroup.add(actionA);
    floatingGroup.add(actionB);
    floatingGroup.add(actionC);

    ActionGroup nestedGroup0 = new ActionGroup("Group4", '4', true);
    nestedGroup0.add(actionA);
    nestedGroup0.add(actionB);
    nestedGroup0.add(actionC);

    ActionGroup nestedGroup1 = new ActionGroup("Group5", '5', true);
    nestedGroup1.add(actionA);
    nestedGroup1.add(actionB);
    // Group1 is nested in Group5, which is nested in Group3, so the menu and toolbar built from
    // Group3 go three levels deep.
    nestedGroup1.add(floatingGroup);
    nestedGroup1.add(actionC);

    ActionGroup fileGroup = new ActionGroup("Group2", '2', true);
    fileGroup.add(actionA);
    fileGroup.add(actionB);
    fileGroup.add(nestedGroup0);
    fileGroup.add(actionC);

    ActionGroup editGroup = new ActionGroup("Group3", '3', true);
    editGroup.add(actionA);
    editGroup.add(actionB);
    editGroup.add(nestedGroup1);
    editGroup.add(actionC);

    // The menu bar shows Group1, then Group2 with Group4 nested inside, then Group3.
    ActionMenu menuA = new ActionMenu(null, floatingGroup);
    ActionMenu menuB = new ActionMenu(null, fileGroup);
    ActionMenu menuC = new ActionMenu(null, editGroup);

    menuBar.add(menuA);
    menuBar.add(menuB);
    menuBar.add(menuC);

    // The toolbar for Group3 sits at the top, and the desktop that receives action A's frames
    // fills the centre.
    contentPanel.add(new ActionToolBar(null, editGroup), BorderLayout.NORTH);
    contentPanel.add(desktop, BorderLayout.CENTER);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contentPanel, BorderLayout.CENTER);
  }

  public static void main(String[] args) {
    try {
      // Any failure here is swallowed, so the window still opens in the default look and feel.
      ResourceStrings.setLookAndFeel(((windowsLookAndFeelClass == null) ? (windowsLookAndFeelClass = classForName("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) : windowsLookAndFeelClass).getName());
    }
    catch(Exception e) {
    }
    MenuTestFrame test = new MenuTestFrame();
    test.show();
  }

  public MenuTestFrame() {
    this.desktop = new JDesktopPane();
    this.frameCount = 1;

    this.actionA = new UpdateAction("Action A", 'A') {
      private final MenuTestFrame frame;

      {
        this.frame = MenuTestFrame.this;
      }

      public void actionPerformed(ActionEvent e) {
        System.out.println("action: A");
        //create a new frame
        JInternalFrame newFrame = new JInternalFrame("Frame".concat(String.valueOf(String.valueOf(this.frame.frameCount++))), true, true, true, true);
        // Each new frame gets its own logger, so its lifecycle events print with its own title.
        newFrame.addInternalFrameListener(new FrameEventLogger(newFrame));
        this.frame.desktop.add(newFrame);
        // Every new frame is placed at the same spot at 100 by 100, so successive frames stack on
        // top of one another.
        newFrame.setBounds(10, 10, 100, 100);
        this.frame.desktop.validate();
      }

    };

    this.actionB = new UpdateAction("Action B", 'B') {
      public void actionPerformed(ActionEvent e) {
        System.out.println("action: B");
      }

    };

    this.actionC = new UpdateAction("Action C", 'C') {
      public void actionPerformed(ActionEvent e) {
        System.out.println("action: C");
      }

    };

    this.contentPanel = new JPanel(new BorderLayout());
    try {
      buildLayout();
    }
    catch(Exception e) {
      // A failure in buildLayout is printed and construction continues, so the window can open
      // with a partial layout.
      e.printStackTrace();
    }

    // The menu bar is installed only after buildLayout has added the three menus.
    setJMenuBar(menuBar);
  }

}
