/*
 * Holds the data modeler's user-interface text as one fixed array of strings and serves it as a
 * resource bundle. Entries are looked up by position, not by key. That is why each line carries
 * its index in a trailing comment, and why the order of the lines matters.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Every string lives in the static array. The constructor only points the inherited strings field
 * at it.
 */
public class ResTable extends StringArrayResourceBundle
{

	/**
	 * Position is the only identity an entry has. Inserting, deleting or reordering a line shifts
	 * the index of every entry after it and changes the text shown for any number used to look it
	 * up. New text should therefore go at the end. Duplicated texts such as "Help" (55 and 76),
	 * "Queries" (86 and 126) and "Save" (92 and 134) are separate entries and must each stay in
	 * place. Most one-letter entries follow a label that contains that letter, such as "x" after
	 * "Execute Query". They still take up an index each, so removing one shifts the rest. Entries
	 * 40, 41, 50 and 58 contain a {0} slot, and callers must supply the value that goes into it.
	 * Entry 103, "<new query>", and the titles at 29 and 142 are numbers that other classes pass
	 * to Messages.getString.
	 */
	static private final String[] stringTable = {
		"Add Aggregate", // 0
		"Copy all columns for the selected table to the selected list.", // 1
		"Add to current query", // 2
		"Add to new query", // 3
		"Copy selected columns (or columns for the selected table) to the selected list.", // 4
		"Add a new URL now", // 5
		"Aggregate functions:", // 6
		"Aggregate... >", // 7
		"g", // 8
		"Alert", // 9
		"Apply", // 10
		"A", // 11
		"Update this query's SQL statement to contain the contents of the where clause.", // 12
		"Ascending", // 13
		"A", // 14
		"Available columns:", // 15
		"c", // 16
		"Unable to determine type of parameter(s) in the Where clause.  Cannot execute query.", // 17
		"Close", // 18
		"Columns", // 19
		"Copy All >>", // 20
		"a", // 21
		"Copy >", // 22
		"C", // 23
		"Current query", // 24
		"Data Modeler", // 25
		"M", // 26
		"Creata a Java DataModule.", // 27
		"Java Data Module (*.java)", // 28
		"Databases", // 29
		"Descending", // 30
		"e", // 31
		"Link not allowed: detail already has a master.", // 32
		"Distinct", // 33
		"s", // 34
		"Do not add a new URL", // 35
		"Error Applying Where Clause to SQL Statement", // 36
		"Unable to generate new IDL file", // 37
		"Error:", // 38
		"Error opening database", // 39
		"Error parsing SQL: {0}.  You must enter valid SQL in order to proceed.", // 40
		"Error parsing SQL: {0}", // 41
		"Error setting up relationships", // 42
		"Error setting up transactions", // 43
		"Execute Query", // 44
		"x", // 45
		"You must specify an existing file.", // 46
		"Functions", // 47
		"Generate entities", // 48
		"G", // 49
		"Error generating Data Module: {0}", // 50
		"Generated code options", // 51
		"Generated IDL options", // 52
		"Group by:", // 53
		"Group By", // 54
		"Help", // 55
		"Helper dialogs", // 56
		"You have selected a database set up to use Transaction Services but \"Automatically use Transaction Services\" is off.  Would you like to automatically use Transaction Services?", // 57
		"Invalid IDL file\n{0}", // 58
		"You have selected fields from a new table to add to the current query.\nIf you wish to select data from more than one table, you may want to have one query per table.\nIf you choose to have more than one table per query, you will probably want to subsequently do a Join of the tables,\n by specifying a condition in the SQL statement's WHERE clause.", // 59
		"Add", // 60
		"A", // 61
		"Add connection URL...", // 62
		"A", // 63
		"Close connection URL", // 64
		"C", // 65
		"Contents", // 66
		"C", // 67
		"Database", // 68
		"D", // 69
		"Edit...", // 70
		"E", // 71
		"Exit", // 72
		"x", // 73
		"File", // 74
		"F", // 75
		"Help", // 76
		"H", // 77
		"Link...", // 78
		"L", // 79
		"New", // 80
		"N", // 81
		"Open connection URL...", // 82
		"O", // 83
		"Options...", // 84
		"O", // 85
		"Queries", // 86
		"Q", // 87
		"Remove link", // 88
		"e", // 89
		"Remove", // 90
		"R", // 91
		"Save", // 92
		"Save As...", // 93
		"A", // 94
		"S", // 95
		"Transactions", // 96
		"T", // 97
		"Automatically use Transaction Services", // 98
		"A", // 99
		"View", // 100
		"V", // 101
		"You must specify a .java extension.", // 102
		"<new query>", // 103
		"To run the Data Modeler you must be able to connect to defined Database Connection URLs.  You either have no URLs defined, or you only have the sample ODBC Dataset Tutorial URL defined without having set up the corresponding ODBC datasource.  To set up the ODBC datasource invoke the ODBC Administrator.  You can add more URLs via the Database Pilot, or via the Data Modeler by selecting the menu choice \"Add Database Connection URL\".  You can also add a URL immediately.", // 104
		"Unable to design with Data Modeler.", // 105
		"The Data Modeler can only open Java DataModule files.", // 106
		"Open JBuilder Data Module", // 107
		"Open this URL", // 108
		"Operators", // 109
		"Options", // 110
		"Order by:", // 111
		"o", // 112
		"Order By", // 113
		"Paste Column", // 114
		"C", // 115
		"Paste the selected column to the where clause.", // 116
		"Paste", // 117
		"s", // 118
		"Paste the selected function to the where clause.", // 119
		"Paste", // 120
		"P", // 121
		"Paste selected operator to the where clause.", // 122
		"Paste a parameter to the where clause.", // 123
		"Paste Parameter", // 124
		"m", // 125
		"Queries", // 126
		"Link not allowed: query has no columns.", // 127
		"<< Remove All", // 128
		"l", // 129
		"Clear all items from the selected list.", // 130
		"< Remove", // 131
		"R", // 132
		"Clear selected items from the selected list.", // 133
		"Save", // 134
		"Save changes?", // 135
		"Save JBuilder Data Module File", // 136
		"Select ITS version of URL", // 137
		"Selected columns:", // 138
		"Selected column sort direction", // 139
		"Specify Parameter Values", // 140
		"SQL", // 141
		"SQL Builder", // 142
		"SQL:", // 143
		"SQL Statement:", // 144
		"string", // 145
		"Data Modeler", // 146
		"Test", // 147
		"<untitled>", // 148
		"\"Automatically use transaction services\" is selected, but you are attempting to open a database URL not set up for using the Integrated Transaction Server (ITS).  If you wish, a version of the URL for using ITS can be set up and selected.  Or, you can open this URL and not use ITS.  To control the automatic usage of transaction services, go to the Transactions menu and toggle \"Automatically use Transaction Services\".", // 149
		"Username and password", // 150
		"Warn about cross joins", // 151
		"W", // 152
		"Warn about automatic transaction services usage", // 153
		"Warning", // 154
		"Where", // 155
		"Where clause", // 156
		"wstring", // 157
	};
	/**
	 * Each ResTable instance shares the same static array rather than a copy of it.
	 */
	public ResTable() {
		strings = stringTable;
	}
}
