/*
 * Modal dialog that shows a StorageDataSet in an editable table so the user can fill in values,
 * then reports through isOK whether it was closed with OK. The constructor stores the data set and
 * calls buildUi. buildUi wires the three buttons, registers the dialog as a column change listener
 * on every column and binds the table to the data set. Each column change then posts the row at
 * once, and detachListeners removes those registrations again.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dbswing.JdbTable;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GetParametersDialog extends DefaultDialog
    implements ColumnChangeListener
{
    void onHelp(ActionEvent e)
    {
        JBuilderHelp.TOPIC_DDataModelerSpecifyParams.show(this);
    }

    void onCancel(ActionEvent e)
    {
        confirmed = false;
        dispose();
    }

    /**
     * If a cell is still open in its editor, stopping the editor first commits the typed value to
     * the data set, so the last edit is not lost when the dialog closes.
     */
    void onOk(ActionEvent e)
    {
        if(table.isEditing())
            table.getCellEditor().stopCellEditing();
        confirmed = true;
        dispose();
    }

    void buildUi()
        throws Exception
    {
        // Keeps the scroll pane's preferred width but fixes its preferred height at 100 pixels,
        // which keeps the dialog short when pack() sizes it.
        java.awt.Dimension dimension = scrollPane.getPreferredSize();
        scrollPane.setPreferredSize(new Dimension((int)dimension.getWidth(), 100));
        panel.setLayout(borderLayout);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                dialog.onOk(e);
            }

            private final GetParametersDialog dialog;

            
            {
                dialog = GetParametersDialog.this;
                
            }
        }
);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                dialog.onCancel(e);
            }

            private final GetParametersDialog dialog;

            
            {
                dialog = GetParametersDialog.this;
                
            }
        }
);
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                dialog.onHelp(e);
            }

            private final GetParametersDialog dialog;

            
            {
                dialog = GetParametersDialog.this;
                
            }
        }
);
        // getColumns() is read on each pass; after this loop, changed() runs for any edited column
        // value.
        for(int i = 0; i < dataSet.getColumns().length; i++)
            dataSet.getColumns()[i].addColumnChangeListener(this);

        table.setDataSet(dataSet);
        getContentPane().add(panel);
        panel.add(buttonStrip, "South");
        panel.add(scrollPane, "Center");
        scrollPane.getViewport().add(table);
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setHelpButton(helpButton);
    }

    void detachListeners()
    {
        // dataSet is null only when null was passed to the constructor; buildUi then throws at its
        // column loop before registering anything, so there is nothing to remove.
        if(dataSet != null)
        {
            for(int i = 0; i < dataSet.getColumns().length; i++)
                dataSet.getColumns()[i].removeColumnChangeListener(this);

        }
    }

    // Post each edited value right away
    public void changed(DataSet dataset, Column column, Variant variant)
        throws DataSetException
    {
        dataset.post();
    }

    /**
     * Throws nothing, so no column edit is rejected at validation time.
     */
    public void validate(DataSet dataset, Column column, Variant variant)
        throws Exception, DataSetException
    {
    }

    /**
     * True only after onOk ran; confirmed starts false and only onOk sets it true, so any other
     * way of closing yields false.
     */
    public boolean isOK()
    {
        return confirmed;
    }

    public GetParametersDialog(Frame frame, StorageDataSet storagedataset)
    {
        super(frame, Messages.getString(140), true);
        panel = new JPanel();
        confirmed = false;
        buttonStrip = new ButtonStrip();
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);
        scrollPane = new JScrollPane();
        table = new JdbTable();
        borderLayout = new BorderLayout();
        // If buildUi fails, the stack trace is printed, pack() is skipped and the dialog may be
        // only partly built.
        try
        {
            dataSet = storagedataset;
            buildUi();
            pack();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    BorderLayout borderLayout;
    JdbTable table;
    JScrollPane scrollPane;
    JButton helpButton;
    JButton cancelButton;
    JButton okButton;
    ButtonStrip buttonStrip;
    boolean confirmed;
    JPanel panel;
    StorageDataSet dataSet;
}
