/*
 * Shows a running process's output lines as they arrive in a modal dialog, then shows the
 * process's final result. stdoutText and stderrText add each line to two list models and to a text
 * buffer. The recent model is capped at 100 lines and is the one the list shows while the process
 * runs; the all-lines model keeps every line. processFinished adds the result lines, switches the
 * list to the full model and enables Close. Until then Close is disabled and closing the window
 * does nothing.
 */
package com.borland.primetime.util.runner;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class RunnerListenerDialog extends DefaultDialog implements OutputRunnerListener {

    /**
     * Queued on the Swing event thread so it runs after the line just added is in the model; it
     * scrolls to the index size - 1 of the recent model.
     */
    private void scrollToLatest() {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getOutputList(RunnerListenerDialog.this).ensureIndexIsVisible(getRecentLinesModel(RunnerListenerDialog.this).getSize() - 1);
            }
        });
    }

    /**
     * Pairs one output line with a STATUS_* code, which the renderer uses to pick the line's
     * colour and weight.
     */
    class StatusLine {
        public int statusType;
        public String text;
        public StatusLine(String text, int statusType) {
            this.statusType = statusType;
            this.text = text;
        }
    }

    /**
     * Passes the line's text, not the StatusLine itself, to the superclass so the cell shows the
     * text. Stderr lines are dark red, success lines are bold green and failure lines are bold
     * dark red; stdout lines keep the default look.
     */
    class StatusListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            StatusLine line = (StatusLine) value;
            Component comp = super.getListCellRendererComponent(list, line.text, index, isSelected, cellHasFocus);
            if (line.statusType == RunnerListenerDialog.STATUS_STDERR) {
                comp.setForeground(new Color(0xc6,0x0,0x0));
            }
            if (line.statusType == RunnerListenerDialog.STATUS_SUCCESS) {
                comp.setForeground(new Color(0x0,0x80,0x0));
                setFont( comp.getFont().deriveFont(Font.BOLD));
            }
            if (line.statusType == RunnerListenerDialog.STATUS_FAILURE) {
                setFont( comp.getFont().deriveFont(Font.BOLD));
                comp.setForeground(new Color(0xc6,0x0,0x0));
            }
            return comp;
        }
    }

    /**
     * Receives the stderr lines pushed out of the recent model once it passes 100 entries.
     */
    private Vector overflowLines;
    private StringBuffer stderrBuffer;
    private StringBuffer stdoutBuffer;

    /**
     * Static accessors that let the anonymous Runnables reach the dialog's list and models.
     */
    static JList getOutputList(RunnerListenerDialog dialog) {
        return dialog.outputList;
    }

    static DefaultListModel getRecentLinesModel(RunnerListenerDialog dialog) {
        return dialog.recentLinesModel;
    }

    /**
     * Status codes 0 to 3, which the renderer compares against StatusLine.statusType.
     */
    private static final int STATUS_FAILURE = 3;

    private static final int STATUS_SUCCESS = 2;

    private static final int STATUS_STDOUT = 1;
    /**
     * Marks every line of outputText as success when status is true and as failure otherwise.
     * Splitting on "\n" skips empty lines. Switching to allLinesModel brings back lines that were
     * dropped from the recent view.
     */
    public void processFinished(boolean status, String outputText) {

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // From here on, the window's close control disposes the dialog.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        if (status) {
            StringTokenizer tokenizer = new StringTokenizer(outputText, "\n");
            while (tokenizer.hasMoreTokens()) {
                allLinesModel.addElement(new StatusLine(tokenizer.nextToken(), STATUS_SUCCESS));
            }
        } else {
            StringTokenizer tokenizer = new StringTokenizer(outputText, "\n");
            while (tokenizer.hasMoreTokens()) {
                allLinesModel.addElement(new StatusLine(tokenizer.nextToken(), STATUS_FAILURE));
            }
        }

        // The model swap and the scroll to the last index are queued together, so the scroll uses
        // the new model.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                getOutputList(RunnerListenerDialog.this).setModel(getAllLinesModel(RunnerListenerDialog.this));
                getOutputList(RunnerListenerDialog.this).ensureIndexIsVisible(getAllLinesModel(RunnerListenerDialog.this).getSize() - 1);
            }
        });

        closeButton.setEnabled(true);
    }

    static DefaultListModel getAllLinesModel(RunnerListenerDialog dialog) {
        return dialog.allLinesModel;
    }
    /**
     * Gives up this dialog's focus-cycle-root role and returns it to the active Browser before
     * releasing its components.
     */
    public void dispose() {
        Util.setFocusCycleRoot(this, false);
        Util.setFocusCycleRoot(Browser.getActiveBrowser(), true);
        removeAll();
        super.dispose();
    }
    private static final int STATUS_STDERR = 0;

    private String commandText;
    private JButton closeButton;
    private JScrollPane outputScrollPane;
    private DefaultListModel allLinesModel;
    private DefaultListModel recentLinesModel;
    private JList outputList;
    private JLabel statusLabel = new JLabel();
    private String labelText;

    public StringBuffer getStdoutText() {
        return stdoutBuffer;
    }

    public StringBuffer getStderrText() {
        return stderrBuffer;
    }

    public void stderrText(String text) {
        // Repaints when the first line arrives.
        if (recentLinesModel.size() == 0)
            this.repaint();
        recentLinesModel.addElement(new StatusLine(text, STATUS_STDERR));
        allLinesModel.addElement(new StatusLine(text, STATUS_STDERR));
        if (recentLinesModel.size() > 100 ) {
            overflowLines.addElement(recentLinesModel.elementAt(0));
            recentLinesModel.removeElementAt(0);
        }
        // Each line is buffered with a trailing newline, so getStderrText returns the whole stream
        // as text.
        stderrBuffer.append(text).append('\n');
        scrollToLatest();
    }

    public void stdoutText(String text) {
        if (recentLinesModel.size() == 0)
            this.repaint();
        recentLinesModel.addElement(new StatusLine(text, STATUS_STDOUT));
        allLinesModel.addElement(new StatusLine(text, STATUS_STDOUT));
        // Same 100-line cap as stderr, but the evicted line is simply removed from the recent
        // view.
        if (recentLinesModel.size() > 100 ) {
            recentLinesModel.removeElementAt(0);
        }
        stdoutBuffer.append(text).append('\n');
        scrollToLatest();
    }

    /**
     * Expects the constructor to have created the list, the models, the scroll pane and the button
     * first.
     */
    private void initLayout() throws Exception {
        closeButton.setEnabled(false);
        statusLabel.setText(labelText);
        outputList.setModel(recentLinesModel);
        outputList.setCellRenderer(new StatusListCellRenderer());
        // The throwaway label takes on the list's font only so that its preferred height gives the
        // fixed row height.
        JLabel l = new JLabel("blah");
        l.setFont(outputList.getFont());
        // The fixed width of 1600 lets long lines run past the viewport, which works with the
        // always-visible horizontal scroll bar.
        outputList.setFixedCellWidth(1600);
        outputList.setFixedCellHeight((int) l.getPreferredSize().getHeight());
        outputScrollPane.getViewport().add(outputList);
        outputScrollPane.getViewport().setBackground(Color.white);
        outputScrollPane.setMinimumSize(new Dimension(100, 100));
        outputScrollPane.setPreferredSize(new Dimension(400, 250));

        this.getContentPane().setLayout(new GridBagLayout());
        // Three grid rows: the status label, the scroll pane (weight 1.0, so it takes all extra
        // space) and the Close button at the bottom right.
        this.getContentPane().add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 1, 5), 0, 0));
        this.getContentPane().add(outputScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        this.getContentPane().add(closeButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        setDefaultButton(closeButton);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dispose();
            }});
        // The wait cursor stays until processFinished resets it.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        outputScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        outputScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        this.pack();
    }

    /**
     * Any exception from initLayout is printed, and the dialog is still built.
     */
    public RunnerListenerDialog(Component owner, String title, String labelText) {
        super(owner, title, true, true);
        outputList = new JList();
        recentLinesModel = new DefaultListModel();
        allLinesModel = new DefaultListModel();
        outputScrollPane = new JScrollPane();
        // The button's caption is entry 0 of the runner string table.
        closeButton = new JButton(RunnerStrings.getString(0));
        stdoutBuffer = new StringBuffer();
        stderrBuffer = new StringBuffer();
        overflowLines = new Vector();
        this.labelText = labelText;
        commandText = commandText;
        try {
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
