/*
 * Test window for trying the member, parameter and package popups by hand against sample data.
 * Each button toggles one popup, which is created on its first click and reused afterwards. Clear
 * All hides whichever popups have been created. The serif text pane supplies the host font for the
 * member popup, and closing the window ends the process.
 */
package com.borland.jbuilder.insight.java;

import com.fourthpass.runtimejb.a;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class PopupTestFrame extends JFrame {
    BorderLayout frameLayout = new BorderLayout();
    JPanel buttonPanel;
    JPanel centerPanel;
    JButton memberButton;
    JTextPane sampleText;
    BorderLayout contentLayout;
    JButton packageButton;
    JButton parameterButton;
    JButton clearAllButton;
    MemberListModel spareListModel;
    MemberListModel emptyListModel;
    MemberPopup memberPopup;
    ParameterPopup parameterPopup;
    PackagePopup packagePopup;
    /**
     * The fields are created here before initComponents wires them into the layout. The window
     * event mask is enabled so that processWindowEvent receives the closing event. A failure
     * during layout is printed, and the frame is still constructed.
     */
    public PopupTestFrame() {
    buttonPanel = new JPanel();
    centerPanel = new JPanel();
    memberButton = new JButton();
    sampleText = new JTextPane();
    contentLayout = new BorderLayout();
    packageButton = new JButton();
    parameterButton = new JButton();
    clearAllButton = new JButton();
    spareListModel = new MemberListModel();
    emptyListModel = new MemberListModel();
    memberPopup = null;
    parameterPopup = null;
    packagePopup = null;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try  {
            initComponents();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    public static final String TRACE = "PopupTestFrame";

    public static class UnitTest {
        static public void main(String[] argv) {
            try {
                // Passes the system look-and-feel class name to a.c before any component is built.
                // Any exception is ignored, so the frame is still shown.
                a.c(UIManager.getSystemLookAndFeelClassName());
            }
            catch(Exception e) {
            }

            PopupTestFrame frame = new PopupTestFrame();
      // validate lays out the components before the frame becomes visible.
      frame.validate();
      frame.setVisible(true);
        }

    }

    public static void main(String[] argv ) {
        UnitTest.main(argv);
    }

    /**
     * The popup is created on first use; after that, each click flips its visibility.
     */
    void togglePackagePopup(ActionEvent e) {
        if(packagePopup == null)
            packagePopup = new PackagePopup();

        packagePopup.setVisible(!packagePopup.isVisible());
    }

    /**
     * Only hides the popups and does not discard them, so the next toggle shows the same instance
     * again.
     */
    void clearAll(ActionEvent e) {
        if(memberPopup != null)
            memberPopup.setVisible(false);

        if(parameterPopup != null)
            parameterPopup.setVisible(false);

        if(packagePopup != null)
            packagePopup.setVisible(false);
    }

    void toggleParameterPopup(ActionEvent e) {
        if(parameterPopup == null) {
            // The popup receives this frame and null, then the shared parameter samples. The model
            // is set only when the popup is first created.
            parameterPopup = new ParameterPopup(this, null);
            parameterPopup.setListModel(SampleData.getParameterSamples());
        }

        parameterPopup.setVisible(!parameterPopup.isVisible());
    }

    void toggleMemberPopup(ActionEvent e) {
        if(memberPopup == null) {
            memberPopup = new MemberPopup(this, null);
            // The host font comes from sampleText, which initComponents has already set to Serif
            // 16 before any button can be clicked.
            memberPopup.setHostFont(sampleText.getFont());
            memberPopup.setListModel(SampleData.getMemberSamples());
        }

        memberPopup.setVisible(!memberPopup.isVisible());
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Closing the frame calls System.exit, which ends every window of the process.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }
    private void initComponents() throws Exception {
        // Buttons go in the north panel, left to right in the order they are added, and the text
        // pane fills the centre panel.
        getContentPane().setLayout(frameLayout);
        setSize(new Dimension(774, 311));
        memberButton.setText("MemberPopup");
        memberButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            PopupTestFrame.this.toggleMemberPopup(e);
        }
        });
        centerPanel.setLayout(contentLayout);
        sampleText.setText("I am Sam.  Sam I am.  That Sam-I-Am.  That Sam-I-Am.  I do not like that Sam-I-Am.  Would you like green eggs and ham?  No I do not like them Sam-I-Am.  I do not like green eggs and ham.  Would you eat in a box?  Would you eat it with a fox?  Not in a box not with a fox.  I would not eat green eggs and ham.  I do not like them Sam-I-Am. Would you eat it in a house?  Would you eat it with a mouse? I would not eat it in a house.  I would not eat it with a mouse.  Not in a box, not in a fox.  I do not eat green eggs and ham.  I do not like them Sam-I-Am.  Would you eat it here or there?  I would not eat it here or there. I will not eat it anywhere.  Not in a box not with a fox.  Not in a house.  Not with a mouse.");
        parameterButton.setText("ParameterPopup");
        clearAllButton.setText("Clear All");
        clearAllButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            PopupTestFrame.this.clearAll(e);
        }
        });
        parameterButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            PopupTestFrame.this.toggleParameterPopup(e);
        }
        });
        sampleText.setFont(new Font("Serif", 0, 16));
        this.setTitle("Frame Title");
        packageButton.setText("PackagePopup");
        packageButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            PopupTestFrame.this.togglePackagePopup(e);
        }
        });
        getContentPane().add(buttonPanel, BorderLayout.NORTH);

        buttonPanel.add(memberButton, null);

        buttonPanel.add(parameterButton, null);
        buttonPanel.add(packageButton, null);

        buttonPanel.add(clearAllButton, null);
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        centerPanel.add(sampleText, BorderLayout.CENTER);

    }
}
