/*
 * Shows a modal dialog for a SqlParsingException: the failing SQL statement with the text from the
 * reported column onward selected, the parser message beneath it, and a button that disposes the
 * dialog. The constructor stores the exception before buildLayout reads it. The component fields,
 * though declared last, are created by their initializers before the constructor body runs.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jdbcx.common.SqlParsingException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SqlErrorDialog extends JDialog {
    JPanel panel = new JPanel();
    /**
     * Source of the statement, message and error position shown; must be set before buildLayout.
     */
    SqlParsingException exception;

    /**
     * Disposes the window so its native resources are released.
     */
    void onClose(ActionEvent e) {
        this.dispose();
    }

    void buildLayout() throws Exception{

        panel.setLayout(layout);
        panel.setPreferredSize(new Dimension(400, 300));
        panel.setMinimumSize(new Dimension(200, 300));

        closeButton.setText(Messages.getString(18));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose( e );
            }
        });

        messageLabel.setText(Messages.getString(144));
        detailLabel.setText(Messages.getString(38));

        errorScrollPane.setPreferredSize(new Dimension(27, 30));
        errorScrollPane.setMinimumSize(new Dimension(27, 30));

        // Disabled text areas are read-only; the system control colors keep their text readable
        // instead of greyed.
        errorTextArea.setEnabled(false);
        errorTextArea.setText(exception.getMessage());

        errorTextArea.setBackground(SystemColor.control);
        errorTextArea.setDisabledTextColor(SystemColor.controlText);

        sqlTextArea.setBackground(SystemColor.control);
        sqlTextArea.setDisabledTextColor(SystemColor.controlText);
        sqlTextArea.setEnabled(false);

        String sql = exception.getSqlStatement();
        sqlTextArea.setText(sql);
        int line = exception.getLine();
        int col = exception.getCol();

        // Highlight the statement from the error column to the end
        if(line != -1 && col != -1) {
            // The column is used as a character offset into the whole statement, ignoring line;
            // with col 9 in "SELECT * FRM t" the selection covers "FRM t".
            sqlTextArea.setSelectionStart(col);
            sqlTextArea.setSelectionEnd(sql.length());
        }

        getContentPane().add(panel);
        // Grid rows: message label 0, SQL pane 1 to 3, detail label 4, error pane 5, Close button
        // in column 1 of row 6; the two panes take weight 1.0 so they absorb extra space.
        panel.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(sqlScrollPane, new GridBagConstraints(0, 1, 2, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(detailLabel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(errorScrollPane, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(closeButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        // Text areas go into the scroll panes' viewports so long text scrolls.
        errorScrollPane.getViewport().add(errorTextArea, null);
        sqlScrollPane.getViewport().add(sqlTextArea, null);

    }

    public SqlErrorDialog(Frame parent, SqlParsingException e) {
        super(parent, Messages.getString(36), true);
        this.exception = e;
        // A failure while building is printed and the dialog is still returned, possibly
        // incomplete.
        try {
            buildLayout();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    JButton closeButton = new JButton();
    GridBagLayout layout = new GridBagLayout();

    JLabel messageLabel = new JLabel();

    JLabel detailLabel = new JLabel();

    JScrollPane errorScrollPane = new JScrollPane();

    JScrollPane sqlScrollPane = new JScrollPane();

    JTextArea errorTextArea = new JTextArea();

    JTextArea sqlTextArea = new JTextArea();
}
