/*
 * Panel that splits a revision table from a viewer showing the content of one revision of the
 * history viewer's file node. Selecting a row starts a one-shot one-second Swing timer, while a
 * double click or the space key shows the row at once. Showing a revision records its string in
 * currentRevisionString and starts a RevisionLoader thread. The loader, serialized on loaderLock,
 * takes the bytes from the history viewer's cache or else from version control or a local backup
 * file, caches them, and passes them to the viewer only if its revision is still current. Table
 * row indices go through the sorter to reach model rows.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.node.SoundFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.ImageFileNode;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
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
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RevViewerPanel  extends JPanel{
     private FileNode fileNode;
     private VCS vcs;
    /**
     * Single-selection model set on the table in initialize; its listener calls
     * handleSelectionChanged.
     */
    private DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();

	/**
	 * The loader used to load the revisions in
	 * background.
	 */
	class RevisionLoader extends Thread{

    /** the revisionInfo */
    RevisionInfo revisionInfo;

    RevisionLoader(RevisionInfo revisionInfo){
        this.revisionInfo = revisionInfo;
    }

    /**
     * Runs off the Swing thread. For a version-controlled revision that is not yet cached, a
     * non-modal dialog is shown during the fetch and disposed afterwards. On a cache hit,
     * setCurrentRevisionInfo is called directly, because getRevisionSource, which sets name, path
     * and date on a miss, is skipped.
     */
    public void run(){
        // One loader at a time sets and reads the panel's file name, path and date.
        synchronized(loaderLock){
        WaitCursor waitCursor = new WaitCursor(historyViewer);
        waitCursor.set();

        try{
            DefaultDialog dd =null;
            String revisionString = revisionInfo.getRevisionNumber().getRevisionString();
            if(revisionInfo.isUnderVCS()&&!historyViewer.isRevisionInCache(revisionString)) {
                dd = new DefaultDialog(Browser.getActiveBrowser(),ResTableStrings.lookup(99),false);
                dd.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
                dd.getContentPane().add(new JLabel(ResTableStrings.lookup(118)));
                dd.pack();
                dd.show();
            }
            byte[] source;
            if(historyViewer.isRevisionInCache(revisionString)){
                source = historyViewer.getRevisionFromCache(revisionString);
                setCurrentRevisionInfo(revisionInfo);
            }
            else{
                source =  getRevisionSource(revisionInfo);
                // Caches the fetched bytes under the revision string, so selecting the same
                // revision again skips the fetch.
                historyViewer.addRevisionToCache(source, revisionString);
            }

            if (dd != null)dd.dispose();
            // A loader overtaken by a later selection leaves the viewer to that one.
            if (!revisionString.equals(currentRevisionString)) return;
            // Name, path and date come from the fields set earlier in this same locked run.
            revisionViewer.setFileInfo(getFileName(),getFilePath(),getRevisionDate());
            revisionViewer.display(source);

            historyViewer.setCursor(Cursor.getDefaultCursor());
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Runs in finally, so the wait cursor is undone even when the fetch throws or the
            // loader returns early.
            waitCursor.restore();
        }
        }

    }
	}
    /**
     * True only when the node is a TextFileNode; set in initialize and checked before file info
     * for a local revision is recorded.
     */
    private boolean textFile =true;

    private SynchScrollState synchScrollState;

     /**
      * Initialization failures are printed and swallowed, so construction does not fail even if
      * the panel is only partly built.
      */
     public RevViewerPanel(HistoryViewerComponent _hvn){
          historyViewer = _hvn;
          try {
            initialize();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
     }

     public void setSynchScroll(boolean synchScrollEnabled, SynchScrollState synchScrollState){
        revisionViewer.setSynchScroll(synchScrollEnabled, synchScrollState);
     }

     public SynchScrollState getSynchScrollState(){
        return revisionViewer.getSynchScrollState();

     }

     /**
      * Finds the model row whose revision string matches, converts it to the sorter's display
      * index, selects it and scrolls to it, then shows that revision at once. Selecting the row
      * also notifies the selection listener. A scrolling failure is printed and does not stop the
      * revision from being shown.
      */
     public void updateCurrentSelection(String revisionNumber){
        for(int i=0;i<revTable.getRowCount();i++){

            RevisionInfo  actualRevision = revTable.getTableModel().getRevisionAt(i);


            if(actualRevision.getRevisionNumber().getRevisionString().equals(revisionNumber)){
                int index = revTable.getTableSorter().getSortedRowIndex(i);
                revTable.setRowSelectionInterval(index,index);

                try{
                    revTable.scrollRectToVisible(revTable.getCellRect(index,1,true));
                }catch(Exception e){
                    e.printStackTrace();
                }
                showRevision(actualRevision);
                return;
           }
        }
    // When nothing matches, retries with a fixed revision string, unless that string was the one
    // just tried.
    if (!ResTableStrings.lookup(45).equals(revisionNumber))
      updateCurrentSelection(ResTableStrings.lookup(45));
     }

     /**
      * Replaces all rows with the given revisions; the sort is not reapplied here.
      */
     public void update(Vector changedRevisions){
        revTable.getTableModel().clear();
        revTable.getTableModel().add(changedRevisions);

     }

    private BorderLayout borderLayout1 = new BorderLayout();
     private HistoryViewerComponent historyViewer;

     /**
     * Returns a new component which is responsible for displaying the revision.
     * Different node types require different components
      */

     RevisionViewer createRevisionViewer(){

        // Picks the viewer by node type, tested in this order; any node that is not text, image or
        // sound gets the unsupported-type viewer.
        if(fileNode instanceof TextFileNode)
            return new RevEditorView((TextFileNode)fileNode);
        else if(fileNode instanceof ImageFileNode)
            return new ImageRevisionViewer(fileNode);
        else if(fileNode instanceof SoundFileNode)
            return new SoundRevisionViewer(fileNode);
        else
            return new UnsupportedTypeRevisionViewer(fileNode);


     }


     private RevisionViewer revisionViewer;

     private Splitter splitter = new Splitter(true);

     private JPanel tablePanel = new JPanel();

     private GridBagLayout gridBagLayout = new GridBagLayout();

     private JScrollPane tableScrollPane = new JScrollPane();
     private RevTable revTable = new RevTable(1);

     private JPanel viewerPanel = new JPanel();
    /**
     * One-shot delay timer from scheduleRevisionShow; it is replaced on each new selection and
     * stopped by cancelScheduledRevision.
     */
    private Timer revisionTimer;

    /**
     * Records the wanted revision before the thread starts, so a loader still running for an older
     * revision sees the mismatch and skips display. Each call starts a new thread, even for the
     * same revision.
     */
    public void showRevision(RevisionInfo revisionInfo){
        currentRevisionString = revisionInfo.getRevisionNumber().getRevisionString();
        RevisionLoader revisionLoader = new RevisionLoader(revisionInfo);
        revisionLoader.start();

    }

    /**
     * With two or more rows, sorts on column 3 and refreshes the data and header. With no rows,
     * the viewer shows fixed text and file info instead.
     */
    public void loadRevisionTable(){
        if(revTable.getTableModel().getRowCount()>1){
            revTable.getTableSorter().sortByColumn(3,false);
            revTable.getTableSorter().fireTableDataChanged();
            revTable.getTableHeader().repaint();
        }

        if(revTable.getTableModel().getRowCount()<1){
            revisionViewer.setFileInfo(ResTableStrings.lookup(83),ResTableStrings.lookup(84));
            revisionViewer.display(ResTableStrings.lookup(48).getBytes());
        }
    }
    private Date revisionDate = new Date(0);

    private String fileName="";
    private String filePath="";

    /**
     * Volatile because showRevision writes it on the Swing thread while loader threads read it.
     */
    private volatile String currentRevisionString="not set";

    /**
     * Serializes loaders, so one run's file name, path and date are not overwritten by another run
     * before they are displayed.
     */
    private Object loaderLock = new Object();

     /**
      * Records name, path and date through setCurrentRevisionInfo before fetching.
      * Version-controlled revisions come from the active VCS, and FILE_REVISION reads the working
      * file. Any other local revision reads the backup path with the revision string appended, so
      * backup path P and revision string R give the file PR. A missing file yields null, and a
      * failure while building the backup URL yields an empty array.
      */
     protected byte[] getRevisionSource(RevisionInfo revision){
        setCurrentRevisionInfo(revision);

         byte[] source = null;
         if (revision.isUnderVCS()){
            source = vcs.getSource(fileNode.getUrl(), revision);
        } else {
			/** there are local revisions */
            Url revUrl = null;
            
            
            if (revision.getRevisionNumber().getRevisionString().equals(RevisionInfo.FILE_REVISION))
                	revUrl = fileNode.getUrl();
            else
                try {    
					Url ourUrl1 = VCSUtils.getBackupUrl(fileNode.getUrl());
                    File ourRevisionFile1 = ourUrl1.getFileObject();
    

					String absolutePath = ourRevisionFile1.getAbsolutePath()+revision.getRevisionNumber().getRevisionString();
                    revUrl = new Url(new File(absolutePath));
                } catch (Exception e) {
					e.printStackTrace();
                    return new byte[0];
                }
                
			if(revUrl.getFileObject().exists()){
                Buffer b = new Buffer(revUrl);
                source = b.getContent();
            }

        }
        return source;

     }

    /**
     * Follows the same path choice as getRevisionSource. For a version-controlled revision, name
     * and path are the file's name and absolute path, each formatted with the revision string. For
     * a local revision they are set only when the file exists and the node is text; otherwise the
     * previous values remain.
     */
    protected void setCurrentRevisionInfo(RevisionInfo revision){

                if (revision.isUnderVCS()){
                setFileName(Strings.format(ResTableStrings.lookup(129),
                                        fileNode.getUrl().getFileObject().getName(),
                                        revision.getRevisionNumber().getRevisionString()));

                setFilePath(Strings.format(ResTableStrings.lookup(129),
                                        fileNode.getUrl().getFileObject().getAbsolutePath(),
                                        revision.getRevisionNumber().getRevisionString()));

            setRevisionDate(revision.getDate());
        } else {
			/** there are local revisions */
            Url revUrl = null;
            if (revision.getRevisionNumber().getRevisionString().equals(RevisionInfo.FILE_REVISION))
                	revUrl = fileNode.getUrl();
            else
                try {    
					Url backupUrl = VCSUtils.getBackupUrl(fileNode.getUrl());
                    File backupFile = backupUrl.getFileObject();
    

					String absolutePath = backupFile.getAbsolutePath()+revision.getRevisionNumber().getRevisionString();
                    revUrl = new Url(new File(absolutePath));
                } catch (Exception e) {
					e.printStackTrace();
                }
                
			if(revUrl.getFileObject().exists()&&textFile){

                setFileName(revUrl.getName());
                setFilePath(revUrl.getFileObject().getAbsolutePath());
                setRevisionDate(revision.getDate());
            }

        }


    }


    private void setRevisionDate(long revisionDate){
        this.revisionDate = new Date (revisionDate);
    }

    private Date getRevisionDate(){
        return revisionDate;
    }

    private void setFileName(String fileName){
        this.fileName = fileName;
    }

    private String getFileName() {
        return fileName;
    }


    public RevTableModel getTableModel(){
        return revTable.getTableModel();
    }

    private void setFilePath(String filePath){
        this.filePath = filePath;
    }

    private String getFilePath() {
        return filePath;
    }

    /**
     * A cleared selection (-1) is ignored; otherwise the display row is converted to a model row
     * before scheduling. Synchronized scrolling is reapplied from the history viewer on every
     * change, and the history viewer is passed the model index.
     */
    void handleSelectionChanged(ListSelectionEvent e) {
        int index = revTable.getSelectedRow();
        if(index<0) return;

        index = revTable.getTableSorter().getUnsortedRowIndex(index);




            setSynchScroll(historyViewer.isSynchScrollingEnabled(),getSynchScrollState());
            scheduleRevisionShow(index);
            if(index>=0)historyViewer.updateTableSelections(index);


    }

/**
 * Debounces selection. Any pending timer is stopped first, an index with no revision cancels the
 * schedule, and reselecting the revision already current does nothing. Otherwise the revision is
 * shown once after 1000 ms, so moving quickly through rows loads only the row where the selection
 * stops.
 */
void scheduleRevisionShow(final int selectedIndex){

    if(revisionTimer!=null)revisionTimer.stop();

    //the revision at the selected index
    final RevisionInfo revision = revTable.getTableModel().getRevisionAt(selectedIndex);

    if(revision == null){
        cancelScheduledRevision();
        return;
    }

    //the visible revision stays the same
    if(revision.getRevisionNumber().getRevisionString().equals(currentRevisionString)) return;

    //every other case will get here
    revisionTimer = new Timer(1000, new ActionListener(){
        public void actionPerformed(ActionEvent e){
            showRevision(revision);
            }
        });
        revisionTimer.setRepeats(false);
        revisionTimer.start();
    }

    /**
     * Stops any pending timer and drops the reference, so a later stop call has nothing to act on.
     */
    void cancelScheduledRevision(){
        if(revisionTimer!=null) revisionTimer.stop();
        revisionTimer=null;
    }

    /**
     * The space key shows the selected row at once, skipping the timer; the row is mapped through
     * the sorter, and a negative model index is ignored.
     */
    void handleKeyRelease(KeyEvent e) {
        int rowIndex = revTable.getSelectedRow();
        int pos = revTable.getTableSorter().getUnsortedRowIndex(rowIndex);

        if(e.getKeyCode()==KeyEvent.VK_SPACE){
            if (pos>=0) showRevision(revTable.getTableModel().getRevisionAt(pos));
        }
    }

    /**
     * Returns the revision of the selected model row, or null when nothing is selected.
     */
    public RevisionInfo getSelectedRevision(){
        RevisionInfo revisionInfo = null;

        if(revTable.getSelectedRow()>=0){
            int pos = revTable.getTableSorter().getUnsortedRowIndex(revTable.getSelectedRow());
            revisionInfo = revTable.getTableModel().getRevisionAt(pos);
        }

        return revisionInfo;
    }
     /**
      * The node must be read first, because createRevisionViewer and the textFile flag both depend
      * on it. The GridBagLayout set later replaces borderLayout1 as this panel's layout.
      */
     void initialize() throws Exception {

    fileNode = historyViewer.getNode();
    revisionViewer = createRevisionViewer();

    textFile = fileNode instanceof TextFileNode;


          vcs = VCSUtils.getActiveVCS();

          this.setLayout(borderLayout1);
         tablePanel.setLayout(gridBagLayout);

    revTable.addKeyListener (new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                handleKeyRelease(e);
            }
        });

        revTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                handleMouseClick(e);
            }
        });

         tablePanel.setBorder(BorderFactory.createTitledBorder(ResTableStrings.lookup(128)));
         setLayout(new GridBagLayout());

         add(splitter,         new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (5, 5, 5, 5), 0, 0));

         tablePanel.add(tableScrollPane,         new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));

          tableScrollPane.getViewport().add(revTable,null);
        tableScrollPane.getViewport().setBackground(java.awt.Color.white);



         splitter.setFirstComponent(tablePanel);

         GridBagLayout gbl = new GridBagLayout();
        viewerPanel.setLayout(gbl);

        viewerPanel.add(revisionViewer,         new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));


         splitter.setSecondComponent(viewerPanel);
         splitter.setProportion((float)0.3);

         // Single selection keeps getSelectedRow the only selected row for the handlers that read
         // it.
         selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         revTable.setSelectionModel(selectionModel);
        selectionModel.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e){
                handleSelectionChanged(e);
            }

        });
        }

        /**
     * handle a mouse click. Shows the clicked revision if the click was a
     * double click
     */
    void handleMouseClick(MouseEvent e) {




        // Shows the clicked revision only on a double click, and only when the sorter maps the
        // clicked row to a non-negative model index.
        int index = revTable.rowAtPoint(e.getPoint());
        int pos = revTable.getTableSorter().getUnsortedRowIndex(index);

        if(e.getClickCount()>1){
            if(pos>=0) showRevision(revTable.getTableModel().getRevisionAt(pos));
        }
    }



}
