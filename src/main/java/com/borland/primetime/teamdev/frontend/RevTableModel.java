/*
 * Swing table model that lists RevisionInfo rows held in a Vector, with a column layout fixed in
 * the constructor by a view mode. Mode 2 gives six columns, mode 1 gives five (no comment column),
 * and any other value gives three (type, number, date). getValueAt, getColumnClass and the
 * constructor's columnNames must agree on that layout, so a new column has to be added to all
 * three together. Rows arrive through add or addCurrentRevision and are dropped by clear, each
 * firing a whole-table change event. The per-row text getters all read a revision by index through
 * getRevisionAt.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.RevisionInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class RevTableModel extends AbstractTableModel {

	/** One example value for each column. */
    public Object[] longValues;

    /**
     * Column classes are resolved lazily by classForName and cached in these static fields on
     * first use in getColumnClass, so every instance shares them.
     */
    static Class stringClass;
    static Class revisionNumberClass;
    static Class integerClass;
    static Class dateClass;

    /**
     * Codes returned by getRevisionType as the value of column 0; codes 4 and 5 mark revisions
     * under version control, with 5 for the working revision.
     */
    public final static int TYPE_WORKING_REVISION_UNDER_VCS = 5;
	public final static int TYPE_UNDER_VCS = 4;
	public final static int TYPE_LOCAL_BUFFER = 2;
	public final static int TYPE_LOCAL_FILE = 1;
	public final static int TYPE_LOCAL_BACKUP = 0;


    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * getColumnClass can resolve classes without a throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Returns the full comment only in view mode 2, the one mode that has a comment column; every
     * other mode gets an empty string.
     */
    public String getLongCommentText(int row){
        if(viewMode!=2) return "";
        RevisionInfo rev = getRevisionAt(row);
        String comment = String.valueOf(rev.getComment());
        if(comment==null) return "";
        return comment;
    }

    /**
     * Bounds-checked lookup: a row outside 0 to size-1 yields null instead of an exception, so a
     * stale or negative index from the sorter gives null.
     */
    public RevisionInfo getRevisionAt(int row){
        if(row<revisions.size()&&row>=0) return ((RevisionInfo)revisions.elementAt(row));
        else return null;
    }

    /**
     * Appends the given revisions after the existing rows, keeping duplicates, then signals a full
     * table refresh.
     */
    public void add(Vector few){
        revisions.addAll(few);
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Swaps in a new empty Vector rather than emptying the old one, then signals a full refresh.
     */
    public void clear(){
        revisions = new Vector();
        fireTableChanged(new TableModelEvent(this));
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Reports zero rows when the vector is null.
     */
    public int getRowCount() {
        return revisions!=null?revisions.size():0;
    }
    /**
     * Joins the row's labels with newlines; labels {A, B} give "A\nB", and no labels give an empty
     * string.
     */
    public String getLongLabelText(int row){
    RevisionInfo rev = getRevisionAt(row);
    String[] labels = rev.getLabels();
    if(labels.length==0) return "";
    StringBuffer buf = new StringBuffer(labels[0]);
    for(int i=1;i<labels.length;i++){
        buf.append("\n" +labels[i]);
    }
    return buf.toString();
    }

    /**
     * Same join as getLongLabelText but with commas, for a single-line cell: labels {A, B} give
     * "A,B".
     */
    public String getShortLabelText(int row){
    RevisionInfo rev = getRevisionAt(row);
    String[] labels = rev.getLabels();
    if(labels.length==0) return "";
    StringBuffer buf = new StringBuffer(labels[0]);
    for(int i=1;i<labels.length;i++){
        buf.append("," +labels[i]);
    }
    return buf.toString();
    }

    /**
     * Builds the one-line comment cell. The trimmed comment is cut at its first carriage return
     * and then at its first line feed, and "..." is appended after each cut. Example:
     * "fix\r\nmore" is cut at \r to "fix...", which has no \n left, so the result is "fix...".
     */
    public String getShortCommentText(int row){
        if(viewMode!=2) return "";
        RevisionInfo rev = getRevisionAt(row);
        if(rev.getComment()==null) return "";
        String comment = String.valueOf(rev.getComment().trim());
        if(comment.indexOf("\r")>=0) comment = comment.substring(0,comment.indexOf("\r"))+"...";
        if(comment.indexOf("\n")>=0) comment = comment.substring(0,comment.indexOf("\n"))+"...";
        return comment;
    }

   /**
    * Appends a row for the current editor buffer, stamped with BUFFER_REVISION, the current time
    * and the user.name system property. It is flagged as not under version control, so
    * getRevisionType reports TYPE_LOCAL_BUFFER for it.
    */
   public void addCurrentRevision(){

        RevisionInfo rev = new RevisionInfo(
           RevisionInfo.BUFFER_REVISION,
           (new Date()).getTime(),
           System.getProperty("user.name"),
           ResTableStrings.lookup(32),
           (ResTableStrings.lookup(41)));


            rev.setVCSFlag(false);
            revisions.add(rev);

        fireTableChanged(new TableModelEvent(this));
    }



    /**
     * Maps a column to a value in the same order as the constructor's columnNames. The date column
     * (3 in modes 1 and 2, 2 in mode 0) wraps the revision's millisecond timestamp in a new Date.
     * Any column or mode not listed falls through to an empty string.
     */
    public Object getValueAt(int row, int column) {
        RevisionInfo rev = getRevisionAt(row);


        switch(viewMode){
            case 2:
            switch(column){
                case 0: return getRevisionType(rev);
                case 1: return rev.getRevisionNumber();
                case 2: return getShortLabelText(row);
                case 3: return new Date(rev.getDate());
                case 4: return rev.getAuthor();
                case 5: return getShortCommentText(row);

            } break;

            case 1:
            switch(column){
                case 0: return getRevisionType(rev);
                case 1: return rev.getRevisionNumber();
                case 2: return getShortLabelText(row);
                case 3: return new Date(rev.getDate());
                case 4: return rev.getAuthor();
                } break;

            case 0:
            switch(column){
                case 0: return getRevisionType(rev);
                case 1: return rev.getRevisionNumber();
                case 2: return new Date(rev.getDate());
                } break;
        }
    return "";
    }

    /**
     * returns the revision type as a number
     * @param rev revisionInfo
     */
     private Integer getRevisionType(RevisionInfo rev){
        // Checked first, so a version-controlled revision gets 5 or 4 whatever its revision string
        // is.
        if(rev.isUnderVCS()){
            if(rev.isWorkingRevision())return new Integer(TYPE_WORKING_REVISION_UNDER_VCS);
            else return new Integer(TYPE_UNDER_VCS);

        }
        // Local revisions are told apart only by their revision string: the buffer and file
        // markers match the constants, and any other string counts as a backup.
        if(rev.getRevisionNumber().getRevisionString().equals(RevisionInfo.BUFFER_REVISION))
                return new Integer(TYPE_LOCAL_BUFFER);
        if(rev.getRevisionNumber().getRevisionString().equals(RevisionInfo.FILE_REVISION))
                return new Integer(TYPE_LOCAL_FILE);

            return new Integer(TYPE_LOCAL_BACKUP);
    }

    /** @return the column class. */
    public Class getColumnClass(int column) {
        // String is the fallback, so any column not listed below also reports String. Modes 1 and
        // 2 share one layout here; column 5 exists only in mode 2.
        Class c = String.class;
        switch (viewMode) {
            case 1:
            case 2:

                switch (column) {
                    case 0:
                        if (integerClass == null) {
                            integerClass = classForName("java.lang.Integer");
                        }
                        c = integerClass;
                        break;
                    case 1:
                        if (revisionNumberClass == null) {
                            revisionNumberClass = classForName("com.borland.primetime.teamdev.vcs.AbstractRevisionNumber");
                        }
                        c = revisionNumberClass;
                        break;
                    case 2:
                    case 5:
                        if (stringClass == null) {
                            stringClass = classForName("java.lang.String");
                        }
                        c = stringClass;
                        break;
                    case 3:
                        if (dateClass == null) {
                            dateClass = classForName("java.util.Date");
                        }
                        c = dateClass;
                        break;
                    case 4:
                        if (stringClass == null) {
                            stringClass = classForName("java.lang.String");
                        }
                        c = stringClass;
                        break;

                }
                break;
            case 0:
                switch (column) {
                    case 0:
                        if (integerClass == null) {
                            integerClass = classForName("java.lang.Integer");
                        }
                        c = integerClass;
                        break;
                    case 1:
                        if (revisionNumberClass == null) {
                            revisionNumberClass = classForName("com.borland.primetime.teamdev.vcs.AbstractRevisionNumber");
                        }
                        c = revisionNumberClass;
                        break;
                    case 2:
                        if (dateClass == null) {
                            dateClass = classForName("java.util.Date");
                        }
                        c = dateClass;
                        break;

                }

                break;

            default:
                if (stringClass == null) {
                    stringClass = classForName("java.lang.String");
                }
                c = stringClass;

        }
        return c;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Sets columnNames and longValues once; no method in this class changes viewMode afterwards,
     * so the column count stays fixed. The first header is a single blank, and longValues holds
     * one sample per column in the same order.
     */
    public RevTableModel(int viewMode){
        this.viewMode = viewMode;
        switch(viewMode){

            case 2:
                columnNames = new String[]{" ",ResTableStrings.lookup(127),ResTableStrings.lookup(68),ResTableStrings.lookup(33),ResTableStrings.lookup(3),ResTableStrings.lookup(16)};
                longValues = new Object[]{new Integer(0),"1.1.1.1",ResTableStrings.lookup(56),new Date(),ResTableStrings.lookup(54), ResTableStrings.lookup(55)};
            break;

            case 1:
                columnNames = new String[]{" ",ResTableStrings.lookup(127),ResTableStrings.lookup(68),ResTableStrings.lookup(33),ResTableStrings.lookup(3)};
                longValues = new Object[]{new Integer(0),"1.1.1.1",ResTableStrings.lookup(56),new Date(),ResTableStrings.lookup(54)};
            break;

            // View mode 0, and any value other than 1 or 2, gets the three-column layout.
            default:
                columnNames = new String[]{" ",ResTableStrings.lookup(127),ResTableStrings.lookup(33)};
                longValues = new Object[]{new Integer(0),"1.1.1.1",new Date()};
        }
    }
    /** Holds the currently valid revisions. */

    private Vector revisions = new Vector();

    /** Holds the currently valid column names.  */
    private String[] columnNames;

    /** Holds the current viewMode */
    private int viewMode = 2;

    /**
     * Defaults to view mode 2, the six-column layout that includes comments.
     */
    public RevTableModel(){

    this(2);

}

}
