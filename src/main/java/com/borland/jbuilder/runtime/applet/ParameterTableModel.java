package com.borland.jbuilder.runtime.applet;

import javax.swing.table.AbstractTableModel;

/**
 *
 * A 3 colums table model used to display applet parameter information in a JTable.
 * The model is constructed by providing the content strings in the constructor
 *
 * @see                      javax.swing.JTable#setModel
 *
 */
class ParameterTableModel extends AbstractTableModel {

    /**
     *
     * The table content, the indices referer to getValueAt(row, column)
     * The model needs all the applet author provides, which are Strings in 3 columns (name, type, description).
     * This structure fits best into a String[][].
     *
     */
    private final String[][] rows;


    /**
     *
     * Gets the value at a particular cell in the table.
     *
     * @param rowIndex the row whose value is to be looked up
     * @param columnIndex the column whose value is to be looked up
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

	// check whether displayable
	if((rowIndex < rows.length) && (columnIndex < rows[rowIndex].length)) {
	    // This is reached only when the applet's row has this column; a row with fewer than three
	    // entries gets the placeholder for the missing cells.
	    return rows[rowIndex][columnIndex];
	}
	else {

	    // cell not provided by the applet: show placeholder text
	    return ResourceStrings.getResourceString(8);
	}
    }


    /**
     *
     * Returns the number of columns in the model. A JTable uses this method to determine how many
     * columns it should create and display by default.
     *
     * In this simple model number of columns is constant
     *
     * @return the number of columns in the model
     * @see #getRowCount
     *
     */
    public int getColumnCount() {
	// The count is fixed at name, type and description whatever the row lengths, so entries past
	// the third in a row are never shown.
	return 3;
    }


    /**
     *
     * Returns the number of rows in the model. A JTable uses this method to determine how many rows it
     * should display.  This method should be quick, as it is called frequently during rendering.
     *
     * In this simple model number of rows is simply the number of rows of the applet info array
     * The getRowCount method must be implemented by each TableModel.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount() {
	// The array is not copied, so later changes to the applet's array show through; a zero-length
	// array gives an empty table.
	return rows.length;
    }


    /**
     *
     * Returns the name of the column at columnIndex.  This is used to intitialize the table's
     * column header name.  Note: this name does not need to be unique; two columns in a table
     * can have the same name.
     *
     * The getColumnName method can be optionally implemented
     *
     * @param columnIndex the index of the column
     * @return the name of the column
     */
    public String getColumnName(int columnIndex) {

	// select name of column
	switch(columnIndex) {
	case 0:
	    return ResourceStrings.getResourceString(18);
	case 1:
	    return ResourceStrings.getResourceString(30);
	case 2:
	    return ResourceStrings.getResourceString(7);
	default:
	    // Only columns 0 to 2 exist, so any other index has no name.
	    return null;
	}
    }


    /**
     *
     * constructor for the model over the given applet parameter info.
     *
     */
    ParameterTableModel(String[][] parameterText) {

	// only store reference to applet info array
	rows = parameterText;
    }
}
