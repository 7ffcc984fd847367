/*
 * Swing frame that runs a Java command line as a child process on each click of Run: the click
 * passes the field's text to a new tracker, which starts a RunJavaProcess from this JVM's
 * java.home, shows the process's output in a new tab and forwards typed characters to its input.
 * The tracker is both the process listener and the tab's icon, and uses that icon to find its own
 * tab again and retitle it when the process exits. Closing the window exits the JVM.
 */
package com.borland.jbuilder.runtime;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class UnitTest extends JFrame {
  /**
   * The zero-sized icon draws nothing; it exists so that indexOfTab(this) can find this tracker's
   * tab.
   */
  class JavaProcessTracker implements JavaProcessListener, Icon {
    private JavaProcess process;
    private JTabbedPane tabs;
    private JTextArea output = new JTextArea();

    public int getIconHeight() {
      return 0;
    }

    public int getIconWidth() {
      return 0;
    }

    public void paintIcon(Component c, Graphics g, int i, int i1) {
    }

    public JavaProcessTracker(String args, JTabbedPane tabs) {
      this.tabs = tabs;
      output.addMouseListener(new MouseAdapter() {

        public void mouseReleased(MouseEvent event)
        {
          test(event);
        }

        public void mousePressed(MouseEvent event)
        {
          test(event);
        }

        public void mouseClicked(MouseEvent event)
        {
          test(event);
        }

        public void test(MouseEvent event)
        {
          // Checked on press, release and click because platforms differ in which of these events
          // carries the popup trigger; the trigger stops the process.
          if(event.isPopupTrigger()) //stop program
            process.stop();
        }
      });
      output.addKeyListener(new KeyAdapter() {

        public void keyPressed(KeyEvent event)
        {
          if(event.getKeyChar() != '\uFFFF')
          {
            try
            {
              process.sendInput(String.valueOf(event.getKeyChar()));
            }
            catch(IOException ex) { }
            output.setCaretPosition(output.getDocument().getLength());
          }
        }
      });
      process = new RunJavaProcess();
      process.addJavaProcessListener(this);
      process.start(new File(System.getProperties().getProperty("java.home")), args, null, null, null, null, null);
      // The text area exists before the process starts, so output that arrives before the tab is
      // added is still kept.
      tabs.addTab("Running...", this, output);
      tabs.setSelectedIndex(tabs.indexOfTab(this));
      tabs.repaint(100L);
    }

    public void javaProcessResumed(JavaProcess process)
    {
    }

    public void javaProcessSent(JavaProcess process, String text, boolean isError)
    {
      output.append(text);
    }

    public void javaProcessStopped(JavaProcess process, int exitCode)
    {
      // Exit code 0 titles the tab "Stopped"; exit code 3 titles it "Stopped.  Error #3".
      tabs.setTitleAt(tabs.indexOfTab(this), exitCode != 0 ? "Stopped.  Error #" + exitCode : "Stopped");
      output.setEditable(false);
      tabs.repaint(100L);
    }

    public void javaProcessPaused(JavaProcess process)
    {
    }

    public void javaProcessStarted(JavaProcess process)
    {
    }

    static JavaProcess getProcess(JavaProcessTracker tracker)
    {
      return tracker.process;
    }

    static JTextArea getOutput(JavaProcessTracker tracker)
    {
      return tracker.output;
    }

  }


  JTabbedPane tabbedPane;
  JButton runButton;
  GridBagLayout layout;
  JTextField commandField;
  JLabel label;

	public UnitTest() {
    label = new JLabel();
    commandField = new JTextField();
    layout = new GridBagLayout();
    runButton = new JButton();
    tabbedPane = new JTabbedPane();
    try {
      initLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initLayout() throws Exception {
		label.setText("Class:");
    runButton.setText("Run");
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onRun(e);
      }
    });
    addWindowListener(new UnitTestCloseListener());

    getContentPane().setLayout(layout);
    setSize(new Dimension(400, 300));
    setTitle("Frame Title");
    // Row 0 holds the label, field and button, and only the field stretches (fill 2 is HORIZONTAL,
    // ipadx 330); row 1 spans three columns and gives the tabbed pane the remaining space (fill 1
    // is BOTH).
    getContentPane().add(label, 		new GridBagConstraints(0, 0, 	1, 1, 	0.0, 0.0, 	GridBagConstraints.CENTER, 0, 		new Insets(8,8,0,0), 		0, 0));
    getContentPane().add(commandField, new GridBagConstraints(1, 0, 	1, 1, 	1.0, 0.0, 	GridBagConstraints.CENTER, 2, 		new Insets(8,8,0,8), 		330, 0));
    getContentPane().add(runButton, 	new GridBagConstraints(2, 0, 	1, 1, 	0.0, 0.0, 	GridBagConstraints.CENTER, 0, 		new Insets(8,0,0,8), 		0, 0));
    getContentPane().add(tabbedPane, 	new GridBagConstraints(0, 1, 	3, 1, 	1.0, 1.0, 	GridBagConstraints.CENTER, 1, 		new Insets(8,8,8,8), 		0, 0));
	}

  void onRun(ActionEvent e)
  {
    new JavaProcessTracker(commandField.getText(), tabbedPane);
  }

  public static void main(String[] args) {
    UnitTest frame = new UnitTest();
    // pack() replaces the 400x300 size set in initLayout with the layout's preferred size.
    frame.pack();
    frame.setVisible(true);
  }
}
