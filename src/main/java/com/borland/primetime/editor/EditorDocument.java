package com.borland.primetime.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.text.Style;

/*
 * This is a wrapper for all the information associated with an open file in the editor.
 * It is derived from the PlainDocument implementation and holds the line marks,
 * the undo manager, the scanner and the style map of the document.
 */
public class EditorDocument extends PlainDocument {


    public static final String NOMARK = "NoMark";
    public static final LineMark[] EMPTY_MARKLIST = new LineMark[0];

    /**
     * Undo manager, registered as this document's UndoableEditListener.
     */
    protected JBUndoManager undoManager;

    /**
     * Line marks of each line of the document.
     */
    protected MarkList markList;

    /**
     * Currently used scanner. The scanner does the syntax parsing work.
     */
    protected Scanner scanner = DEFAULT_SCANNER;

    /**
     * Style map used to look up the styles of the style ids.
     */
    protected BasicStyleMap styleMap;

    // Property constants
    public static final String I18NProperty = "i18n";

    protected WeakReference docRef;

    /**
     * Leaf element that carries the style runs of its text.
     */
    public class StyledLeafElement extends PlainDocument.LeafElement {

        /**
         * Document that created this element.
         */
        private final EditorDocument owner;
        /**
         *  Style runs of this element, as last set through setRunInfo.
         */
        RunInfo runInfo;

        /**
         * State flags of this leaf element.
         */
        int stateFlags = 0;

        public String toString() {

            StringBuffer buf = new StringBuffer("StyledLeafElement(");

            buf.append(this.getName());
            buf.append(") ");
            buf.append(this.getStartOffset());
            buf.append(",");
            buf.append(this.getEndOffset());
            buf.append("\n");

            return buf.toString();
        }

        /**
         * Style id 3 is used when no run info was set, style id 4 marks whitespace; dot is a
         * document offset turned into an offset within this element.
         */
        public boolean isWhitespace(int dot){
            // 3 is the style used without run info, 4 the whitespace style.
            int i = (runInfo == null ?
                     3 : runInfo.styleAt(dot-getStartOffset()));
            return (i == 4);
        }

        public Style getStyle(int dot){
            int i = (runInfo == null ?
                     3 : runInfo.styleAt(dot-getStartOffset()));
            return owner.styleMap.getStyle(i);
        }

        /**
         * Returns the document offset where the run holding dot ends, or -1 when no run info was
         * set or dot lies past the last run.
         */
        public int getEndOfRun(int dot){
            int dot1 = (runInfo == null ?
                        -1 : runInfo.runEnd(dot-getStartOffset()));
            return (dot1 != -1 ?
                    getStartOffset() + dot1 : -1);
        }

        /**
         *  Convenience method for an update of the old instance of
         *  RunInfo vs the potentially new instance of runInfo.
         *  Returns true if a copy of the new run info was stored.
         */
        public boolean setRunInfo(RunInfo info){

            // info must not be null: it is dereferenced here, or copied by the RunInfo copy
            // constructor when runInfo is still null. A copy is stored so that later changes to
            // info do not reach this element.
            if (runInfo != null && info.equals(runInfo) == true) {
                return false;
            }
            else {
                runInfo = new RunInfo(info);
            }

            return true;
        }

        public boolean isFlagSet(int mask) {
            return (stateFlags & mask) != 0;
        }

        public void setStateFlags(int flags) {
            stateFlags = flags;
        }

        public int getStateFlags() {
            return stateFlags;
        }

        /**
         * On a bad location the segment is left as it was.
         */
        public void getText(Segment segment) {
            try {
                getDocument().getText(this.getStartOffset(),this.getEndOffset()-this.getStartOffset(),segment);
            }
            catch (BadLocationException ble) {
                // do nothing
            }
        }

        public String getText() {
            try {
                return getDocument().getText(this.getStartOffset(),this.getEndOffset()-this.getStartOffset());
            }
            catch (BadLocationException ble) {
                return null;
            }
        }

        public StyledLeafElement(Element parent, AttributeSet a, int p0, int p1) {
            super(parent, a, p0, p1);

            owner = EditorDocument.this;
            stateFlags = 0;
        }

    };

    protected class MarkChain {
        /**
         * The LineMarks of one logical line, in the order they were added.
         */
        private LineMark[] marks;

        public boolean contains(LineMark mark) {
            return (indexOf(mark) != -1);
        }

        /**
         * Compares with equals, so the first equal mark wins when the same mark was added more
         * than once.
         */
        public int indexOf(LineMark mark) {
            for (int i = 0; i < marks.length; i++) {
                if (marks[i].equals(mark)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Removes only the first occurrence; callers loop while contains is true to drop
         * duplicates.
         */
        public void removeMark(LineMark mark) {
            int index = indexOf(mark);
            if (index != -1) {
                LineMark[] temp = new LineMark[marks.length -1];
                if (index > 0) {
                    // There are marks before the removed one, copy these first.
                    System.arraycopy(marks,0,temp,0,index);
                }
                if (index < marks.length - 1) {
                    // There are marks after the removed one, copy these to the
                    // end of the new array.
                    System.arraycopy(marks,index+1,temp, index, marks.length - index - 1);
                }
                marks = temp;
            }
        }

        /**
         * The array grows by one on each add, so a chain is copied in full every time.
         */
        public void addMark(LineMark mark) {
            LineMark[] temp = new LineMark[marks.length + 1];

            System.arraycopy(marks,0,temp,0,marks.length);
            temp[marks.length] = mark;

            marks = temp;
        }

        public LineMark[] getMarks() {
            return marks;
        }

        public int size() {
            return marks.length;
        }

        public MarkChain(LineMark a, LineMark b) {
            marks = new LineMark[] {a,b};
        }
    }

    protected class MarkList {

        private final EditorDocument owner;

        /**
         * One entry per line of the document: NOMARK, a single LineMark
         * or a MarkChain. Kept in step with the lines of the document by
         * fireInsertUpdate and fireRemoveUpdate.
         */
        ArrayList lines;
                
         /**
          * Searches every line, so it costs the whole document per call.
          */
         public boolean contains(LineMark mark) {
            return (indexOf(mark) != -1);
         }
         
          /**
           * Returns the line holding the mark, or -1.
           */
         public int indexOf(LineMark lankmark) {
             for (int i = 0; i < lines.size(); i++) {
                 Object linemark = lines.get(i);
                 if (linemark.equals(lankmark)) {
                     return i;
                 }
                 else if (linemark instanceof MarkChain
                          && ((MarkChain)linemark).contains(lankmark)) {
                   return i;
                 }
             }
             return -1;
         }

         /**
          * Removes the mark from every line.
          */
         public void removeLightweightMark(LineMark mark) {
             
             for (int i = 0; i < lines.size(); i++) {
                 Object lines_object = lines.get(i);
                 
                 if (lines_object.equals(mark)) {
                     // The line holds only this mark.
                     lines.set(i,NOMARK);
                 }
                 else if (lines_object instanceof MarkChain) {
                     MarkChain linkmark = (MarkChain) lines_object;
                     // A chain can hold the same mark more than once, so this loops until none is
                     // left. A chain built with two marks that are both this mark shrinks to one
                     // and then becomes NOMARK.
                     while (linkmark.contains(mark)) {
                         if (linkmark.size() > 1) {
                             linkmark.removeMark(mark);
                         }
                         else {
                             lines.set(i, NOMARK);
                             break;
                         }
                     }
                 }
             }
         }
         
         /**
          * Turns off a LineMark on a logical line and returns that line, or -1.
          */
         public int removeMark(LineMark mark) {
             // Only the first line holding the mark is changed, and within a chain only its first
             // occurrence.
             int index = indexOf(mark);
             
             if (index != -1) {
                 Object lines_object = lines.get(index);
                 
                 if (lines_object.equals(mark)) {
                     // The line holds only this mark.
                     lines.set(index,NOMARK);
                 }
                 else if (lines_object instanceof MarkChain) {
                     MarkChain linkmark = (MarkChain) lines_object;
                     if (linkmark.size() > 1) {
                         linkmark.removeMark(mark);
                     }
                     else {
                         lines.set(index, NOMARK);
                     }
                 }
             }
             return index;
         }
         
         /**
          * Adds a LineMark on a logical line and returns that line.
          */

        public int addMark(int line, LineMark mark) {
            Object lines_object = lines.get(line);

            if (lines_object.equals(NOMARK)) {
                lines.set(line,mark);
            }
            else if (lines_object instanceof MarkChain) {
                MarkChain temp = (MarkChain)lines_object;
                temp.addMark(mark);
            }
            else {
                // The chain starts with the mark already there, followed by the new one.
                MarkChain temp = owner.new MarkChain((LineMark)lines_object,mark);
                lines.set(line, temp);
            }
            return line;
        }
         
         public void insertLine(int line) {
             lines.add(line,NOMARK);
         }
         
         public void removeLine(int line) {
             lines.remove(line);
         }
         
         /**
          * Returns an array of the LineMarks on this logical line.
          */
         public LineMark[] getMarks(int line) {
             if (line >= lines.size()) {
                 return EMPTY_MARKLIST;
             }
             else {
                 Object lines_object = lines.get(line);
                 if (lines_object.equals(NOMARK)) {
                     return EMPTY_MARKLIST;
                 }
                 else if (lines_object instanceof MarkChain) {
                     return ((MarkChain)lines_object).getMarks();
                 }
                 else {
                     LineMark[] temp = new LineMark[1];
                     temp[0] = (LineMark) lines_object;
                     return temp;
                 }
             }
         }
         
         public int size() {
             return lines.size();
         }

         protected MarkList() {
             super();

             owner = EditorDocument.this;


             lines = new ArrayList();
         }
    };

    /**
     * Style runs of a piece of text: parallel arrays of run lengths
     * and style ids, filled by addRun.
     */

    public static class RunInfo{

        /**
         * Data arrays to store parse information.
         */
        public short[] styleData;
        public short[] lengthData;

        /**
         * Run count total so far.
         */
        int runCount;
        int totalLength = 0;

        int initialCapacity = 1024;
        void dump(boolean log){
            System.err.println("");
            System.err.println("numElements: " + runCount);
            System.err.println("blockLength: " + totalLength);
            System.err.println("");
        }

        /**
         * Walks the runs until their summed lengths pass offset. For lengths {5, 3}, offset 6
         * gives the style of run 1, because 5 <= 6 < 8. An offset past the last run runs off the
         * array and returns style 0.
         */
        int styleAt(int offset){
            int i = 0;
            try {
                int tot = lengthData[i++];
                while (tot <= offset){
                    tot += lengthData[i++];
                }
                int j = i-1;
                return styleData[j];
            }
            catch (Exception e) {
                return 0;
            }
        }

        /**
         * Returns the offset just past the run holding offset, relative to the start of the text.
         * For lengths {5, 3}, offset 2 gives 5; past the end it returns -1.
         */
        int runEnd(int offset){
            try {
                int i = 0;

                int tot = lengthData[i++];
                while (tot <= offset){
                    tot += lengthData[i++];
                }
                return tot;
            }
            catch (Exception e) {
                return -1;
            }
        }

        public void addRun(int len, int style){

            lengthData[runCount] = (short) len;
            styleData[runCount] = (short) style;
            runCount++;
            totalLength += len;
        }

        /**
         * This overloads equals rather than overriding Object.equals, so it is chosen only when
         * the argument is typed as RunInfo. Only the first runCount entries are compared.
         */
        public boolean equals(RunInfo run2){

            if (totalLength != run2.totalLength
                || runCount != run2.runCount) {
                return false;
            }

            for (int i = 0; i < runCount; i++) {
                if (lengthData[i] != run2.lengthData[i]
                    || styleData[i] != run2.styleData[i]) {
                    return false;
                }
            }

            return true;
        }

        /**
         * The copy is sized to runCount exactly, so no further addRun calls fit into it.
         */
        RunInfo(RunInfo other){
            this.runCount = other.runCount;
            this.totalLength = other.totalLength;

            lengthData = new short[runCount];
            styleData = new short[runCount];

            System.arraycopy(other.lengthData,0,
                             lengthData,0,
                             runCount);

            System.arraycopy(other.styleData,0,
                             styleData,0,
                             runCount);
        }
        public RunInfo(){

            lengthData = new short[initialCapacity];
            styleData = new short[initialCapacity];
        }
    };

    protected Element createLeafElement(Element parent, AttributeSet a, int p0, int p1){
        return new StyledLeafElement(parent, a, p0, p1);
    }

    public int getMarkIndex(LineMark mark) {
        return markList.indexOf(mark);
    }

    /**
     * Returns only the marks that report displayInEditor for the pane, in a new array.
     */
    public LineMark[] getLineMarks(int line, EditorPane pane) {
        LineMark[] marks = markList.getMarks(line);
        ArrayList temp = new ArrayList();

        for (int i = 0; i < marks.length; i++) {
            if (marks[i].displayInEditor(pane))
                temp.add(marks[i]);
        }

        LineMark[] outmarks = (LineMark[])temp.toArray(new LineMark[temp.size()]);
        return outmarks;
    }

    public LineMark[] getLineMarks(int line) {
        return markList.getMarks(line);
    }

    /**
     * The document reference of the mark is cleared before the search, even when the mark is on no
     * line.
     */
    public int removeLineMark(LineMark mark) {
        mark.setDocument(null);
        int index = markList.removeMark(mark);
        if (index != -1) {
            fireRowsChanged(index,index);
        }
        return index;
    }

    /**
     * line must be an existing line index; the row is repainted after the mark is added.
     */
    public int setLineMark(int line, LineMark mark, EditorPane pane) {
        if (pane != null) {
            mark.addEditor(pane);
        }
        mark.setDocument(this);
        int index = markList.addMark(line,mark);
        if (index != -1) {
            fireRowsChanged(index,index);
        }
        return index;
    }

    public int setLineMark(int line, LineMark mark) {
        return setLineMark(line,mark,null);
    }

    /**
     * Removes light-weight LineMarks
     */
    public void removeLightweightLineMarks(LineMark mark) {
        // Rows are repainted across the whole document, since the mark may have been on any line.
        mark.removeEditor(this);
        markList.removeLightweightMark(mark);
        fireRowsChanged(0,getDefaultRootElement().getElementCount()-1);
    }

    /**
     * Adds light-weight LineMarks
     */
    public void setLightweightLineMarks(int[] lines, LineMark mark, EditorPane pane) {
        if (lines.length == 0) {
            return;
        }
        if (pane != null) {
            mark.addEditor(pane);
        }
        // min starts at the last line and max at 0 so that the loop narrows them to the span of
        // the marked lines; only that span is repainted.
        int min = getDefaultRootElement().getElementCount()-1;
        int max = 0;
        for (int i = 0; i < lines.length; i++) {
            int line = markList.addMark(lines[i],mark);
            if (line < min)
                min = line;
            if (line > max)
                max = line;
        }
        fireRowsChanged(min,max);
    }

    public void setLightweightLineMarks(int[] lines, LineMark mark) {
        setLightweightLineMarks(lines,mark,null);
    }

    /**
     * Use this method to set the tabsize of the EditorDocument.
     * @param size The Integer value of the tabsize.
     */
    public void changeTabSize(Object size) {
        this.putProperty(PlainDocument.tabSizeAttribute,size);
        int tokLength = this.getLength();
        DefaultDocumentEvent evt = new DefaultDocumentEvent(0, tokLength, DocumentEvent.EventType.CHANGE);
        // Necessary to cause repaints
        fireChangedUpdate(evt);
    }

    /**
     * Reparses, then notifies the listeners of the change.
     * @todo Currently calls the Scanner even if scanner does not need reparsing. Re-work reparse to handle this.
     */
    protected void fireChangedUpdate(DocumentEvent evt) {
        // The scanner reparses before listeners are told, so views repaint with current styles.
        reparse(evt);
        super.fireChangedUpdate(evt);
    }

    /**
     * Drops the markList entries of removed lines, then reparses
     * and notifies the listeners.
     */
    protected void fireRemoveUpdate(DocumentEvent evt) {
        Element root = getDefaultRootElement();
        int markLen = markList.size();
        int modLen = root.getElementCount();
        // Removing text can join lines; delta is the number of lines lost, and their entries are
        // dropped at the line after the removal point so the marks stay on the surviving line.
        int delta = markLen - modLen;
        if (delta > 0) {
            // When the removal point is past the start of its line, that line survives and the
            // lost entries are the ones after it.
            int line = root.getElementIndex(evt.getOffset());
            if (evt.getOffset() > root.getElement(line).getStartOffset()) {
                line = line + 1;
            }
            for (int i = 0; i < delta; i++) {
                markList.removeLine(line);
            }
        }
        reparse(evt);
        super.fireRemoveUpdate(evt);
    }

    /**
     * Adds markList entries for inserted lines, then reparses
     * and notifies the listeners.
     */
    protected void fireInsertUpdate(DocumentEvent evt) {
        Element root = getDefaultRootElement();
        int markLen = markList.size();
        int modLen = root.getElementCount();
        // One NOMARK entry is added per new line. When the insert point is past the start of its
        // line, the new lines come after that line, so its marks stay with it.
        int delta = modLen - markLen;
        if (delta > 0) {
            int line = root.getElementIndex(evt.getOffset());
            Element curLine = root.getElement(line);
            int pos = evt.getOffset();
            if (pos > curLine.getStartOffset()) {
                line = line + 1;
            }
            for (int i = 0; i < delta; i++) {
                markList.insertLine(line);
            }
        }
        reparse(evt);
        super.fireInsertUpdate(evt);
    }

    /**
     * This routine handles the incremental scan.  It uses the current
     * scanner to deal with the update.
     */

    public void reparse(DocumentEvent evt) {
        try {
            // A failing scanner must not stop the event from reaching the listeners, so its
            // exception is only printed.
            scanner.parse(evt);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * returns the current style map, or null if none was set.
     */
    public BasicStyleMap getStyleMap() {
        return styleMap;
    }

    /**
     * Sets the style map used to look up the styles of the style ids.
     */
    public void setStyleMap(BasicStyleMap styleMap) {
        this.styleMap = styleMap;
    }

    /**
     * Returns the undo / redo controller for this document.
     */
    public JBUndoManager getUndoManager() {
        return undoManager;
    }

    static public final Scanner DEFAULT_SCANNER = new NullScanner();

    /**
     * The whole document is reparsed at once so that style runs match the new scanner.
     */
    public void setScanner(Scanner scanner) {
        this.scanner = scanner;
        // parse the whole document with the new scanner
        try {
            scanner.parse(new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Scanner getScanner() {
        return scanner;
    }

    public WeakReference getReference() {
        return docRef;
    }

    /**
     * this routine is used as an interface to fire off the more generic class of update
     * messages to the views which are displaying this file.
     *
     * This updater only refreshes the screen; it does not reparse.
     */
    public void fireRowsChanged(int sRow, int eRow) {

        Element root = getDefaultRootElement();
        Element sElem = root.getElement(sRow);
        Element eElem = root.getElement(eRow);

        // fire the proper message.
        super.fireChangedUpdate(new DefaultDocumentEvent(sElem.getStartOffset(),
            eElem.getEndOffset() - sElem.getStartOffset(),
            DocumentEvent.EventType.CHANGE));
    }

    public EditorDocument() {
        super(new GapContent());

        /**
         * Add the UndoManager and register it as an UndoableEditListener.
         */
        undoManager = new JBUndoManager();
        // markList must exist before any insert fires fireInsertUpdate.
        markList = new MarkList();
        addUndoableEditListener(undoManager);

        // Setup default property values.
        this.putProperty(I18NProperty, Boolean.FALSE);
        this.putProperty(PlainDocument.tabSizeAttribute, new Integer(2));

        docRef = new WeakReference(this);

        /**
         * insert the entry for the first line into the MarkList
         */
        markList.insertLine(0);
    }

}
