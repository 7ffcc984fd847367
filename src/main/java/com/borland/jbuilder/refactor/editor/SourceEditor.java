/*
 * Collects pending edits for one Java source and writes them out, either to the file or to its
 * editor buffer. Callers add insert, modify, delete and warning records while the source info is
 * loaded. The first call to getChangeInfoList, canMakeChanges or editSource finalizes them: it
 * sorts the records by start offset and computes each record's after-edit positions from running
 * totals held in the outer fields. editSource then streams the original text with each range
 * replaced and keeps the replaced text. undo streams in either direction using the two position
 * sets.
 */
package com.borland.jbuilder.refactor.editor;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.storage.Position;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.ChangeInfo;
import com.borland.jbuilder.refactor.RefactorInfo;
import com.borland.jbuilder.refactor.RefactoringConstant;
import com.borland.jbuilder.refactor.RefactoringException;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.util.CharsetName;
import com.borland.primetime.util.Text;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.TextNodeViewer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SourceEditor implements RefactorInfo {
    /**
     * True writes through a VFS output stream on the file; false writes into the file's editor
     * buffer.
     */
    private boolean writeToFile;
    private SourceInfo sourceInfo;
    private SourceEntry sourceEntry;
    /**
     * File timestamp taken at construction and after each write. A newer timestamp on disk means
     * the file changed outside this editor, which blocks both canMakeChanges and canUndo.
     */
    private long lastModified;

    private List changes;
    private List warnings;

    /**
     * Set once any warning record is created; getWarnings builds its list only when this is true.
     */
    private boolean warningsReady;
    /**
     * Whether the file now holds the edited text (true) or the original text (false); undo sets it
     * to the requested state.
     */
    private boolean applied;
    /**
     * Set by the first successful editSource; afterwards canMakeChanges returns false and canUndo
     * can return true.
     */
    private boolean edited;
    /**
     * Once true, addChange drops new records and finalizeChanges no longer recomputes positions.
     */
    private boolean finalized;

    private JBProject project;

    /**
     * Running totals used while finalizeChanges walks the sorted records: offsetDelta is the sum
     * of length changes so far, lineDelta the newlines inserted so far, and lineShift the length
     * change so far on the current line.
     */
    private int offsetDelta;
    private int lineDelta;
    private int lineShift;

    /**
     * Line of the previous record processed, after earlier line shifts; a record on a different
     * line resets lineShift to 0.
     */
    private int lastLine;

    private abstract class ChangeInfoBase implements ChangeInfo {
        private int startPosition;
        private int endPosition;
        protected int line;
        private int column;

        private int startPositionAfter;
        private int endPositionAfter;
        private int lineAfter;
        private int columnAfter;

        private String insertedText;
        private String originalText;
        protected String displayLineBeforeChange;
        protected String displayLineAfterChange;

        protected int extraLines = 0;

        static void setOriginalText(ChangeInfoBase cib, String text) {
            cib.setOriginalText(text);
        }

        static void updatePositions(ChangeInfoBase cib) {
            cib.updatePositions();
        }

        static String getInsertedText(ChangeInfoBase cib) {
            return cib.getInsertedText();
        }

        private void updatePositions() {
            int deltaLength = insertedText.length() - (endPosition - startPosition);

            // Compares against the previous record's adjusted line, so a column shift only carries
            // between records that land on the same line.
            if (lastLine != line + getLineDelta(SourceEditor.this)) {
                setLineShift(SourceEditor.this, 0);
            }

            startPositionAfter = startPosition + getOffsetDelta(SourceEditor.this);
            endPositionAfter = startPositionAfter + insertedText.length();
            lineAfter = line + getLineDelta(SourceEditor.this);
            columnAfter = column + getLineShift(SourceEditor.this);

            // The totals advance only after this record's own after-positions are set, so a record
            // is shifted by earlier records and never by itself.
            addLineShift(SourceEditor.this, deltaLength);
            addOffsetDelta(SourceEditor.this, deltaLength);
            addLineDelta(SourceEditor.this, extraLines);

            lastLine = line + getLineDelta(SourceEditor.this);
        }

        private String getInsertedText() {
            return insertedText;
        }

        /**
         * Resolves start through the source info into a line and column; the stored column is one
         * more than Position.column gives.
         */
        public ChangeInfoBase(int start, int end, String text) {
            startPosition = start;
            endPosition = end;
            insertedText = text;

            int pos = getSourceInfo().getPosition(start);
            line = Position.line(pos);
            column = Position.column(pos) + 1;
        }

        public String toString() {
            return ( "pos:" + startPosition + " endpos:" + endPosition ) + insertedText;
        }

        /**
         * Orders records by original start offset, which finalizeChanges and both writers rely on;
         * records with equal starts keep their insertion order, because Collections.sort is
         * stable.
         */
        public int compareTo(Object o) {
            ChangeInfoBase info = (ChangeInfoBase)o;

            return startPosition - info.startPosition;
        }

        public boolean isWarningMessage() {
            return false;
        }

        /**
         * The original text stays null until editSource has captured it.
         */
        public String getText(boolean beforeChanges) {
            return beforeChanges ? originalText : insertedText;
        }

        public int getColumn(boolean beforeChanges) {
            return beforeChanges ? column : columnAfter;
        }

        public int getLine(boolean beforeChanges) {
            return beforeChanges ? line : lineAfter;
        }

        public int getEndPosition(boolean beforeChanges) {
            return beforeChanges ? endPosition : endPositionAfter;
        }

        public int getStartPosition(boolean beforeChanges) {
            return beforeChanges ? startPosition : startPositionAfter;
        }

        public String getDisplayLine(boolean beforeChanges) {
            return beforeChanges ? displayLineBeforeChange : displayLineAfterChange;
        }

        /**
         * Before the change this is the length of the replaced range; after it, the length of the
         * inserted text.
         */
        public int getLength(boolean beforeChanges) {
            return beforeChanges ? endPosition - startPosition : insertedText.length();
        }

        private void setOriginalText(String text) {
            originalText = text;
        }

    }

    private class InsertInfo extends ChangeInfoBase {
        public InsertInfo(int position, String text, String displayLineContent) {
            super(position, position, text);
            // Each newline in the inserted text adds one to extraLines, which pushes later records
            // down that many lines in updatePositions; for example, "\nimport a.B;" counts 1.
            for(int i = 0 ; i < text.length() ; i++) {
                if(text.charAt(i) == '\n') extraLines++;
            }
            displayLineBeforeChange = displayLineContent.trim();
        }
    }

    private class ModifyInfo extends ChangeInfoBase {
        public ModifyInfo(int start, int end, String text) {
           super(start, end, text);
           // Shows the changed line with tabs expanded to eight columns, then trimmed.
           displayLineBeforeChange = Text.replaceTabs(sourceInfoOf(SourceEditor.this).getLineContent(line), 8).trim() ;
        }
    }

    private class DeleteInfo extends ChangeInfoBase {
        public DeleteInfo(int start, int end) {
            super(start, end, "");
            // Shows a fixed localized message in place of the line content.
            displayLineBeforeChange = EditorMessages.getMessage(EditorMessages.DELETE_LINE_MESSAGE);
        }
    }

    /**
     * Zero-width record at start that changes no text: both writers skip it, and its reported
     * length is end minus start.
     */
    private class WarningInfo extends ChangeInfoBase {
        private int warningLength;

        public boolean isWarningMessage() {
            return true;
        }

        public int getLength(boolean beforeChanges) {
            return warningLength;
        }

        public WarningInfo(int start, int end, String displayLineContent) {
            super(start, start, "");
            warningLength = end - start;
            displayLineBeforeChange = displayLineContent;

            // Flags the editor so that hasWarnings and getWarnings report warnings.
            markWarningsReady(SourceEditor.this);
        }
    }

    /**
     * These static accessors let the inner records read and update the editor's cached source
     * info, running totals and warning flag.
     */
    static SourceInfo sourceInfoOf(SourceEditor se) {
        return se.sourceInfo;
    }

    static int setLastLine(SourceEditor se, int line) {
        return (se.lastLine = line);
    }

    static int getLastLine(SourceEditor se) {
        return se.lastLine;
    }

    static int setLineShift(SourceEditor se, int lineShift) {
        return se. lineShift = lineShift;
    }

    static int addLineShift(SourceEditor se, int lineShift) {
        return (se.lineShift += lineShift);
    }

    static int getLineShift(SourceEditor se) {
        return se.lineShift;
    }

    static int addLineDelta(SourceEditor se, int lineDelta) {
        return (se.lineDelta += lineDelta);
    }

    static int getLineDelta(SourceEditor se) {
        return se.lineDelta;
    }

    static int addOffsetDelta(SourceEditor se, int offsetDelta) {
        return (se.offsetDelta += offsetDelta);
    }

    static int getOffsetDelta(SourceEditor se) {
        return se.offsetDelta;
    }

    static void markWarningsReady(SourceEditor se) {
        se.markWarningsReady();
    }

    /**
     * An import counts as the source's own package when its package part equals that package. For
     * a wildcard such as "java.util.*", the last two characters are dropped, which leaves
     * "java.util".
     */
    protected boolean isTargetsImport(String importName) {
        SourceInfo targetSourceInfo = getSourceInfo();

        if( importName.indexOf("*") != -1 ) {
            return importName.substring(0, importName.length() - 2).equals(targetSourceInfo.getPackage());
        }
        else {
            return JavaNames.getPackage(importName).equals(targetSourceInfo.getPackage());
        }
    }

    private void addChange(ChangeInfo ci) {
        if( !finalized )
            changes.add(ci);
    }

    /**
     * Returns without adding a record if the import is in this package or is already listed
     * exactly. Otherwise the import goes after the end of the last node from findAll(26); if there
     * is none, it goes after the first node from findAll(25), or at offset 0.
     */
    public void addImport(String importName, String displayLineContent) {
        if( isTargetsImport(importName) ) return;

        String extra = "";
        AST[] importNodes = sourceInfo.findAll(26);
        int position = 0;

        if( importNodes.length > 0 ) {
            String[] imports = getSourceInfo().getImports();

            for(int i = 0 ; i < imports.length ; i++) {
                if(importName.equals(imports[i])) return;
            }

            position = importNodes[importNodes.length - 1].endpos;
        }
        else {
            AST[] packages =  sourceInfo.findAll(25);
            if( packages.length > 0 ) {
                position = packages[ 0 ].endpos;
            }
            // Without existing imports the inserted text starts with two newlines, so this insert
            // counts two extra lines.
            extra = "\n";
        }

        addInsertInfo(position, extra+"\nimport " + importName + ";", displayLineContent);
    }

    public void addWarningInfo(int start, int end, String displayLineContent) {
        addChange(new WarningInfo(start, end, displayLineContent));
    }

    public void addDeleteInfo(int start, int end) {
        addChange(new DeleteInfo(start, end));
    }

    public void addModifyInfo(int start, int end, String text) {
        addChange(new ModifyInfo(start, end, text));

    }

    public void addInsertInfo(int start, String text, String displayLineContent) {
        addChange(new InsertInfo(start, text, displayLineContent));
    }

    private void markWarningsReady() {
        warningsReady = true;
    }

    public String toString() {
        return sourceEntry.toString();
    }

    /**
     * Sorts and positions the records once, then drops the cached source info so that the next
     * getSourceInfo call reloads it.
     */
    private void finalizeChanges() {
        if( !finalized ) {
            Collections.sort(changes);
            for(Iterator iterator = changes.iterator() ; iterator.hasNext() ; ) {
                ChangeInfoBase.updatePositions((ChangeInfoBase) iterator.next());
            }

            sourceInfo = null;
        }

        finalized = true;
    }

    public boolean canMakeChanges() {
        finalizeChanges();

        // Refuses after an edit, or when the file on disk is newer than the recorded timestamp.
        if( edited || lastModified < VFS.getLastModified(sourceEntry.getFile()) ) {
            return false;
        }
        else {
            Url sourceUrl = getSourceEntry().getFile();
            return VFS.exists(sourceUrl) && !VFS.isReadOnly(sourceUrl);
        }

    }

    /**
     * True only after editSource, when the file is not already in newState and has not changed on
     * disk since the last write.
     */
    public boolean canUndo(boolean newState) {
        return edited && this.applied != newState && lastModified >= VFS.getLastModified(sourceEntry.getFile());
    }

    /**
     * applied false restores the original text; applied true reapplies the edits.
     */
    public void undo(boolean applied) throws RefactoringException {

        if( !canUndo(applied) ) return;

        OutputStream os = null;
        OutputStreamWriter writer = null;

        // The content is the current text, so the positions used must match it: after-edit
        // positions when undoing, original positions when reapplying.
        String content = new String(sourceEntry.getSourceInfo().getBuffer());
        try {
            int position = 0;

            if(writeToFile) {
                os = VFS.getOutputStream(sourceEntry.getFile());
            }
            else {
                os = VFS.getBuffer(sourceEntry.getFile()).getOutputStream();
            }

            writer = new OutputStreamWriter(os, CharsetName.getCanonicalEncoding(project.getEncoding()));

            for(Iterator iterator = changes.iterator() ; iterator.hasNext() ;) {
                ChangeInfoBase changeInfoBase = (ChangeInfoBase) iterator.next();

                if(changeInfoBase.isWarningMessage()) continue;

                // Undoing writes the captured original text over the after-edit range; reapplying
                // writes the inserted text over the original range.
                String text = changeInfoBase.getText( !applied );

                int from = changeInfoBase.getStartPosition( applied );
                int to = changeInfoBase.getEndPosition( applied );

                // Copies the unchanged span before this record, then the replacement; this relies
                // on the records being sorted and not overlapping.
                writer.write(content, position, from - position);
                writer.write(text);

                position = to;
            }


            // Copies the rest of the text after the last record.
            writer.write(content, position , content.length() - position);

        }
        catch(IOException e) {
            throw new RefactoringException(RefactoringConstant.IO_ERROR_DURING_WRITE);
        }
        finally {
            if ( writer != null ) {
                try {
                    TextNodeViewer.disableSaveOptions();
                    writer.close();
                    TextNodeViewer.enableSaveOptions();

                    // Records the new timestamp so that this write is not later taken for an
                    // outside change.
                    lastModified = VFS.getLastModified(getUrl());
                }
                catch(IOException e) {
                    e.printStackTrace();
                    throw new RefactoringException(RefactoringConstant.IO_ERROR_DURING_WRITE);
                }

            }
        }

        this.applied = applied;
    }

    public void editSource() throws RefactoringException {
        OutputStream os = null;
        OutputStreamWriter writer = null;
        // Finalizing first clears the cached source info; the getSourceInfo call below reloads it
        // into the field that the next line reads.
        finalizeChanges();

        SourceInfo docSourceInfo = getSourceInfo();
        String content = new String(sourceInfo.getBuffer());
        try {
            int position = 0;

            if(writeToFile) {
                // When writing to the file, any modified open buffer for it is saved before the
                // file is overwritten.
                Buffer buffer = VFS.findBuffer(sourceEntry.getFile());

                if ( buffer != null && buffer.isModified() ) {
                    TextNodeViewer.disableSaveOptions();
                    buffer.save(true);
                    TextNodeViewer.enableSaveOptions();
                }

                os = VFS.getOutputStream(sourceEntry.getFile());
            }
            else {
                os = VFS.getBuffer(sourceEntry.getFile()).getOutputStream();
            }

            writer = new OutputStreamWriter(os, CharsetName.getCanonicalEncoding(project.getEncoding()));

            for(Iterator iterator = changes.iterator() ; iterator.hasNext() ;) {
                ChangeInfoBase changeInfoBase = (ChangeInfoBase) iterator.next();

                if(changeInfoBase.isWarningMessage()) continue;

                String text = changeInfoBase.getInsertedText();

                int from = changeInfoBase.getStartPosition( true );
                int to = changeInfoBase.getEndPosition( true );

                // Captures the text being replaced so that undo can restore it.
                ChangeInfoBase.setOriginalText(changeInfoBase, content.substring(from, to));

                writer.write(content, position, from - position);
                writer.write(text);

                position = to;
            }


            writer.write(content, position , content.length() - position);

            // Reached only when every write has succeeded.
            applied = true;
            edited = true;
        }
        catch(IOException e) {
            throw new RefactoringException(RefactoringConstant.IO_ERROR_DURING_WRITE);
        }
        finally {
            if ( writer != null ) {
                try {
                    TextNodeViewer.disableSaveOptions();
                    writer.close();
                    TextNodeViewer.enableSaveOptions();

                    lastModified = VFS.getLastModified(getUrl());
                }
                catch(IOException e) {
                    e.printStackTrace();
                    throw new RefactoringException(RefactoringConstant.IO_ERROR_DURING_WRITE);
                }

            }
        }

    }

    /**
     * Reloads from the source entry after finalizeChanges has cleared the cache.
     */
    public SourceInfo getSourceInfo() {
        if (sourceInfo == null) {
            sourceInfo = sourceEntry.getSourceInfo();
        }

        return sourceInfo;
    }


    /**
     * Also resets the timestamp, so later change checks compare against the new entry's file.
     */
    public void updateSourceEntry(SourceEntry sourceEntry) {
        this.sourceEntry = sourceEntry;
        lastModified = VFS.getLastModified(getUrl());
    }

    public SourceEntry getSourceEntry() {
        return sourceEntry;
    }

    /**
     * Builds the list once, from the warning records in finalized order; returns null if no
     * warning record was ever added.
     */
    public List getWarnings() {
        if (warningsReady && warnings == null) {
            warnings = new ArrayList();
            if( warningsReady ) {
                List changes = getChangeInfoList();

                for(Iterator iterator = changes.iterator() ; iterator.hasNext() ;) {
                    ChangeInfo cLangeInfoBase = (ChangeInfo) iterator.next();
                    if(cLangeInfoBase.isWarningMessage()) warnings.add(cLangeInfoBase);
                }
            }
        }

        return warnings;
    }

    public boolean hasWarnings() {
        return warningsReady;
    }

    public boolean hasChanges() {
        return changes.size() > 0;
    }

    public List getChangeInfoList() {
        finalizeChanges();
        return changes;
    }

    public Url getUrl() {
        return sourceEntry.getFile();
    }

    /**
     * Two editors are equal when they edit equal source entries, which matches hashCode.
     */
    public boolean equals(Object obj) {
        if( obj == this) return true;

        if( !(obj instanceof SourceEditor) ) return false;

        return ((SourceEditor)obj).sourceEntry.equals(sourceEntry);
    }

    public int hashCode() {
        return sourceEntry.hashCode();
    }

    /**
     * directWrite chooses writing to the file over writing to the editor buffer.
     */
    public SourceEditor(JBProject prj, SourceEntry source, boolean directWrite) {
        super();

        changes = new ArrayList();

        warningsReady = false;
        finalized = false;
        edited = false;
        applied = false;

        sourceEntry = source;
        project = prj;
        lastModified = VFS.getLastModified(getUrl());
        writeToFile = directWrite;
    }

    /**
     * Defaults to writing the file directly.
     */
    public SourceEditor(JBProject prj, SourceEntry source) {
        this(prj, source, true);

        sourceEntry = source;
        project = prj;
        lastModified = VFS.getLastModified(getUrl());
    }
}
