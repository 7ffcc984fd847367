/*
 * Builds a test window of three nested Splitters holding four buttons. Each button toggles another
 * pane's visibility or the centre divider size, which exercises the splitters' relayout. The
 * constructor creates the inner splitters and the buttons before buildLayout, which wires the
 * splitter tree and registers the listeners. main tries the Windows look and feel, ignores any
 * failure, and shows the window at (100,100) with size 500 by 500.
 */
package com.borland.primetime.ide.test;

import com.borland.primetime.ui.Splitter;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class SplitterTestFrame extends JFrame {
  static Class windowsLookAndFeelClass;
  JButton messageViewButton;
  JButton contentViewButton;
  JButton structureViewButton;
  JButton projectViewButton;
  Splitter leftSplitter;
  Splitter centerSplitter;
  /**
   * Created at field initialisation, before the constructor body builds the centre and left
   * splitters.
   */
  Splitter rootSplitter = new Splitter(true, 3, 0.8f);

  static Class classForName(String class_name) {
    try {
      return Class.forName(class_name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private void buildLayout() throws Exception {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(rootSplitter, BorderLayout.CENTER);
    // The finished tree is root(centre(left(ProjectView, StructureView), ContentView),
    // MessageView).
    rootSplitter.setFirstComponent(centerSplitter);
    rootSplitter.setSecondComponent(messageViewButton);
    rootSplitter.setProportion(0.8f);
    // Each button acts on a different target: ProjectView toggles MessageView, ContentView toggles
    // ProjectView, MessageView toggles StructureView, and StructureView switches the centre
    // divider size.
    projectViewButton.addActionListener(new ActionListener() {
      private final SplitterTestFrame frame;

      {
        this.frame = SplitterTestFrame.this;
      }

      public void actionPerformed(ActionEvent e) {
        this.frame.messageViewButton.setVisible(!this.frame.messageViewButton.isVisible());
        // Validating the splitter that holds the toggled button makes it lay out again without the
        // hidden pane.
        this.frame.rootSplitter.validate();
      }

    });
    structureViewButton.addActionListener(new ActionListener() {
      private final SplitterTestFrame frame;

      {
        this.frame = SplitterTestFrame.this;
      }

      public void actionPerformed(ActionEvent e) {
        // Any divider size above 4 becomes 4, and anything else becomes 10, so repeated clicks
        // alternate between 4 and 10.
        frame.centerSplitter.setDividerSize( (frame.centerSplitter.getDividerSize() > 4) ? 4 : 10);
      }

    });
    contentViewButton.addActionListener(new ActionListener() {
      private final SplitterTestFrame frame;

      {
        this.frame = SplitterTestFrame.this;
      }

      public void actionPerformed(ActionEvent e) {
        this.frame.projectViewButton.setVisible(!this.frame.projectViewButton.isVisible());
        this.frame.centerSplitter.validate();
      }

    });
    messageViewButton.addActionListener(new ActionListener() {
      private final SplitterTestFrame frame;

      {
        this.frame = SplitterTestFrame.this;
      }

      public void actionPerformed(ActionEvent e) {
        this.frame.structureViewButton.setVisible(!this.frame.structureViewButton.isVisible());
        this.frame.centerSplitter.validate();
      }

    });
    // These splitters can be filled after the listeners are added, because the listeners read the
    // fields only when clicked.
    centerSplitter.setFirstComponent(leftSplitter);
    centerSplitter.setSecondComponent(contentViewButton);
    centerSplitter.setProportion(0.2f);
    leftSplitter.setFirstComponent(projectViewButton);
    leftSplitter.setSecondComponent(structureViewButton);
    leftSplitter.setProportion(0.5f);
  }

  public static void main(String[] args) {
    try {
      // Uses the same cached look-and-feel lookup as the field comment above describes; any
      // failure is ignored.
      ResourceStrings.setLookAndFeel(((windowsLookAndFeelClass == null) ? (windowsLookAndFeelClass = classForName("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) : windowsLookAndFeelClass).getName());
    }
    catch(Exception e) {
    }
    SplitterTestFrame test = new SplitterTestFrame();
    test.setBounds(100, 100, 500, 500);
    test.show();
  }

  public SplitterTestFrame() {
    this.centerSplitter = new Splitter(false, 3, 0.2f);

    this.leftSplitter = new Splitter(true, 3, 0.5f);

    this.projectViewButton = new JButton("ProjectView");

    this.structureViewButton = new JButton("StructureView");

    this.contentViewButton = new JButton("ContentView");

    this.messageViewButton = new JButton("MessageView");

    try {
      buildLayout();
    }
    catch(Exception e) {
      // A layout failure is printed and the constructor returns normally.
      e.printStackTrace();
    }
  }

}
