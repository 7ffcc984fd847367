/*
 * Shows the revision history of a file node in a panel whose card layout switches between a wait
 * label and a tab pane holding revision viewer, listing and difference tabs. checkUpdate starts a
 * background loader that gathers VCS revisions plus local revisions. The loader then posts a
 * GuiLoader to the Swing event thread, which creates any missing panels, feeds them the revision
 * list and restores the shared current revision selection. The listing tab is live only when team
 * features are enabled, and the difference tab only for text files with pro features. A small
 * cache of revision contents, locked on the shared waitText string, serves the panels and is
 * trimmed on deactivation.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HistoryViewerComponent extends JPanel {

	/**
	 * Background thread for a full load: it asks the active VCS and the local revision store for
	 * revisions, keeps a VCS-only copy for later local reloads, and hands the combined list to the
	 * event thread.
	 */
	class RevisionLoader extends Thread {

		public void run () {

			Vector allRevisions = new Vector();
			Vector localResults = null;		
		
			localResults = VCSUtils.getLocalRevisions(fileNode);
		
			VCS vcs = VCSUtils.getActiveVCS();
			// Nodes that are not UrlNodes return here, so no GuiLoader is posted for them.
			if ((fileNode instanceof UrlNode) == false) {
				return;
			}
			Url fileUrl = fileNode.getUrl();
			if (fileUrl != null) {
				if (vcs != null && vcs.isUnderVCS(fileUrl)) {
					allRevisions = vcs.getRevisions(fileUrl);
					// A clone is kept because local revisions are appended to allRevisions next;
					// vcsRevisions must hold the VCS entries only, for LocalRevisionLoader to
					// reuse.
					vcsRevisions = (Vector)allRevisions.clone();					
				}
				// make sure we have a listing for local revisions
				if (localResults == null) {
					// With no local listing, toolbar operations are disabled and the wait label
					// shows a message instead of the panels being loaded.
					toolbar.setOperationsEnabled(false);
					waitLabel.setText(ResTableStrings.lookup(85));
					waitLabel.setIcon(BrowserIcons.ICON_UNKNOWN);
					return;
				}
				// add local revisions to the list
				allRevisions.addAll(localResults);		
			}
				
			// GuiLoader touches Swing components, so it runs later on the event dispatch thread;
			// guiLoading holds the most recent one.
			guiLoading = new GuiLoader(allRevisions);
			SwingUtilities.invokeLater(guiLoading);
		}		
	}

	// Load cached revisions 
	class LocalRevisionLoader extends Thread {
		public void run () {	
			// Reuses the VCS revisions from the last full load rather than querying the VCS again,
			// and refetches only local revisions; the clone keeps vcsRevisions unchanged.
			Vector allRevisions = (Vector)vcsRevisions.clone();		

			Vector localResults = VCSUtils.getLocalRevisions(fileNode);
			if (localResults != null) {
				allRevisions.addAll(localResults);		
			}

			guiLoading = new GuiLoader(allRevisions);
			SwingUtilities.invokeLater(guiLoading);
		}
	}

	class GuiLoader implements Runnable {

		Vector revisions;	
		
		public void run() {
						
			// Panels are null after deactivate(), so they are created again here before use.
			if (JBuilderInfo.isTeamEnabled() && revisionListingPanel == null) {			
				revisionListingPanel = new RevListingPanel(HistoryViewerComponent.this);					
			}
			if (revisionViewerPanel == null) {								
				revisionViewerPanel = new RevViewerPanel(HistoryViewerComponent.this);				
			}
			if (JBuilderInfo.isProEnabled() && diffPanel == null && isTextFile) {
				diffPanel = new DiffPanel (HistoryViewerComponent.this);					
			}

			
			if (JBuilderInfo.isTeamEnabled()) {	
				revisionListingPanel.update(revisions);
				revisionListingPanel.loadRevisionListings();
			}
			
			revisionViewerPanel.update(revisions);
			if (JBuilderInfo.isProEnabled() && isTextFile) {
				diffPanel.update(revisions);
				diffPanel.updateCurrentSelection(currentRevision);
			}	

			revisionViewerPanel.loadRevisionTable();
									
			// Only the first completed load switches from the wait card to the tabs and resets the
			// toolbar; later loads just refresh the panel contents.
			if (initialLoad) {						
				initialLoad = false;				
				cardLayout.show(cardPanel, "tabbedPane");
				refreshOperations();
			}

			// Each panel gets currentRevision again, so the selected revision survives reloads;
			// until a row is picked it holds the default string from lookup(45).
			if (JBuilderInfo.isTeamEnabled()) {			
				revisionListingPanel.updateCurrentSelection(currentRevision);
			}
			
			revisionViewerPanel.updateCurrentSelection(currentRevision);

			// apply the synch scroll setting to the panels if necessary
			if (isTextFile && toolbar != null) {
				revisionViewerPanel.setSynchScroll(toolbar.isSynchScrollingEnabled(), synchScrollState);										
				revisionViewerPanel.setSynchScroll(toolbar.isSynchScrollingEnabled(), synchScrollState);										
				if (JBuilderInfo.isProEnabled()) { 					
					diffPanel.setSynchScroll(toolbar.isSynchScrollingEnabled(), synchScrollState);
				} 
			}
			
		}
		
		public GuiLoader (Vector nodeRevisions) {							
			revisions = nodeRevisions;						
		}
	}
	
	public FileNode getNode () {
		return fileNode;		
	}

	/**
	 * Switches between the "tabbedPane" and "waitPanel" cards of cardPanel.
	 */
	private CardLayout cardLayout = new CardLayout();
	private TabsChangedListener tabsChangedListener; // @jve:decl-index=0:
	private JPanel cardPanel = new JPanel();
	private JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
	/**
	 * VCS-only revisions from the last full load, reused by LocalRevisionLoader.
	 */
	Vector vcsRevisions = new Vector();
	private boolean isTextFile = true;
	private SynchScrollState synchScrollState;
	private String currentRevision = ResTableStrings.lookup(45);
	/**
	 * Stays true until the first GuiLoader has run.
	 */
	private boolean initialLoad = true;
	private FileNode fileNode;
	private JPanel waitLabelPanel;
	private Toolbar toolbar;
	private GridBagLayout gridLayoutO = new GridBagLayout();
	private GridBagLayout gridLayoutP = new GridBagLayout();
	private GridBagLayout gridLayout = new GridBagLayout();
	public DiffPanel diffPanel;
	private RevViewerPanel revisionViewerPanel;
	private RevListingPanel revisionListingPanel;

	/**
	 * Besides being the wait message, this string is the lock for the
	 * revisionNames/revisionContents cache.
	 */
	private static final String waitText =
		ResTableStrings.lookup(97);
	/**
	 * Static, so one label and icon are shared by every instance of this class.
	 */
	public static final JLabel waitLabel;
	public static final Icon waitIcon;


	public static final Icon DIFF_ICON_DISABLED, DIFF_ICON;
	private static final Image diffImage;
	private static final Icon infoIconDisabled, infoIcon;
	private static final Image infoImage;
	public static final Icon CONTENT_ICON =
		Icons.getIcon(
				HistoryViewerComponent.class,
			"image/content116.gif");

	static {
		infoImage = Images.getImage(HistoryViewerComponent.class, "image/info116.gif");
		infoIcon = Icons.getIcon(infoImage);
		infoIconDisabled = Icons.getIcon(Images.getDisabledImage(infoImage));
		diffImage = Images.getImage(HistoryViewerComponent.class, "image/diff116.gif");		
		DIFF_ICON = Icons.getIcon(diffImage);
		DIFF_ICON_DISABLED = Icons.getIcon(Images.getDisabledImage(diffImage));
		
		waitIcon = Icons.getIcon(Images.getImage(HistoryViewerComponent.class, "image/waitwl132.gif"));
		waitLabel = new JLabel(waitText, waitIcon, SwingConstants.CENTER);
	}
	
	/**
	 * Parallel vectors: index i in each belongs to the same revision.
	 */
	Vector revisionNames = new Vector();
	Vector revisionContents = new Vector();
	public GuiLoader guiLoading = null;

	class TabsChangedListener implements ChangeListener {
		// event for when the user changes viewer tabs
		public void stateChanged(ChangeEvent e) {
			// Tab index maps to toolbar mode: 0 viewer, 1 listings, 2 differences, matching the
			// tab order built in buildLayout.
			switch (tabbedPane.getSelectedIndex()) {

				// revision viewer tab	
				case 0 :
					showRevisionViewer();
					toolbar.setCurrentMode(0);
					
				break;
				
				// listings tab
				case 1 :
					showRevisionListings();					
					toolbar.setCurrentMode(1);
				break;
				
				// differences tab
				case 2 :
					showDifferences();
					toolbar.setCurrentMode(2);
				break;
				
				default:
					break;
			}
		}
	}
	
	/**
	 * Resets the toolbar to viewer mode and enables operations only when the browser's active node
	 * exists as a file.
	 */
	private void refreshOperations () {
		toolbar.setCurrentMode(0);
		FileNode node = VCSUtils.getBrowserActiveNode ();
		if (node == null) {
			toolbar.setOperationsEnabled(false);
			return;
		}
		if (node.getUrl().getFileObject().exists()) {
			toolbar.setOperationsEnabled(true);
		} else {
			toolbar.setOperationsEnabled(false);
		}
	}
	
	/**
	 * Takes the selection from the panel of the current mode; in differences mode (2) revision
	 * stays null and no wizard opens.
	 */
	public void revertCurrentSelection () {
		RevisionInfo revision = null;
		
		if (JBuilderInfo.isTeamEnabled() && toolbar.getCurrentMode() == 1)
			revision = revisionListingPanel.getSelectedRevision();
			
		if (toolbar.getCurrentMode() == 0)
			revision = revisionViewerPanel.getSelectedRevision();
		if (revision != null) {
			RevertProgressWizard wizard = new RevertProgressWizard (HistoryViewerComponent.this, revision);
			wizard.show();			
		} 	
	}

	/**
	 * Turns a table row into a revision string; for example, row 3 stores the revision string of
	 * getRevisionAt(3). A negative row, a missing panel or model, or an empty row leaves
	 * currentRevision unchanged.
	 */
	public void updateTableSelections (int selectedRevisionNumber) {
		// remember the revision at the selected row
		if (revisionViewerPanel != null && revisionViewerPanel.getTableModel() != null && selectedRevisionNumber >= 0) {
			RevisionInfo selectedRevision =
				revisionViewerPanel.getTableModel().getRevisionAt(selectedRevisionNumber);
			if (selectedRevision != null)
				currentRevision = selectedRevision.getRevisionNumber().getRevisionString();
		}
	}

	// load differences panel and table
	public void loadDifferences () {
		if (JBuilderInfo.isProEnabled()) {
			diffPanel.loadDiffTables();
		}
	}

	// load the table info for revisions
	public void loadRevisionListings () {
		if (JBuilderInfo.isTeamEnabled()) {
			revisionListingPanel.loadRevisionListings();
		}
	}

	public void showRevisionListings () {
		if (JBuilderInfo.isTeamEnabled()) {
			revisionListingPanel.updateCurrentSelection(currentRevision);
		}
	}

	public void showDifferences () {
		if (JBuilderInfo.isProEnabled()) {
			diffPanel.updateCurrentSelection(currentRevision);
		}
	}

	public void showRevisionViewer () {		
		revisionViewerPanel.updateCurrentSelection(currentRevision);
	}

	public void viewerDeactivated () {		
		int selectedIndex = tabbedPane.getSelectedIndex();

		// scroll the editor to the line matching the shown revision
		if (toolbar.isSynchScrollingEnabled() && isTextFile && (selectedIndex == 0 || selectedIndex == 2)) {
			TextFileNode textNode = (TextFileNode)getNode();				
			final AbstractTextNodeViewer textViewer =
				(AbstractTextNodeViewer)Browser
				.getActiveBrowser()
				.getViewerOfType(
					textNode,
					AbstractTextNodeViewer.class);

			// get the right synch scroll state
			final SynchScrollState synchScrollState;
			
			if (selectedIndex == 0) {
				synchScrollState = revisionViewerPanel.getSynchScrollState();
			} else {
				synchScrollState = diffPanel.getSynchScrollState();
			}
			
			// The scroll happens later on the event thread, using the state captured here.
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run () {					
						//get matching line
						int line = synchScrollState.getMatchingLine(textViewer.getEditor());
						textViewer.getEditor().setTopLine(line);		
					}
				}
			);
		}
	
		// flush the revision cache
		synchronized (waitText) {
			// Keeps only the newest entry: with 4 cached revisions the loop removes element 0
			// three times. The count is read once, before the loop.
			int revisionCount = revisionContents.size();
			if (revisionCount > 1) {
				for (int i = 0; i < revisionCount - 1 ; i++) {
					revisionContents.removeElementAt(0);
					revisionNames.removeElementAt(0);
				}
			}
		}
	}
	
	// Called when the iteraction with VCS is over.
	// Now you can refresh the display.
	public void refresh () {
		// Full reload from the VCS; the cache is emptied by replacing both vectors.
		new RevisionLoader ().start();
		revisionContents = new Vector();
		revisionNames = new Vector();
	}

	/**
	 * Skips the two special labels from lookup(8) and lookup(45) and any revision already cached;
	 * the nested isRevisionInCache call can take the same lock again because Java monitors are
	 * reentrant.
	 */
	public void addRevisionToCache (byte[] data, String revision){
		synchronized (waitText){
			if (revision.equals(ResTableStrings.lookup(8)) 
				|| revision.equals(ResTableStrings.lookup(45)))
				return;
			if (isRevisionInCache(revision) == false){
				revisionNames.addElement(revision);
				revisionContents.addElement(data);
			}
		}
	}

	/**
	 * Linear search by revision string; returns null when the revision is not cached.
	 */
	public byte[] getRevisionFromCache (String revision){
		byte[] data = null;
		synchronized (waitText) {
			for (int i = 0; i < revisionNames.size(); i++){
				if (((String)revisionNames.elementAt(i)).equals(revision)){
					data = ((byte[])revisionContents.elementAt(i));
					break;
				}
			}			
		}
		return data;
	}
	
	public boolean isRevisionInCache (String revision){
		synchronized (waitText) {
			for (int i = 0; i < revisionNames.size(); i++){
				if (((String)revisionNames.elementAt(i)).equals(revision)){
					return true;
				}
			} 
		}
		return false;
	}

	/**
	 * False before the toolbar exists or after release().
	 */
	public boolean isSynchScrollingEnabled () {
		if (toolbar != null)
			return toolbar.isSynchScrollingEnabled ();
		return false;
	}
		
	// called every time viewer loads
	public void checkUpdate() {		
		// Text files get a fresh SynchScrollState from the active browser's text viewer each time
		// the viewer loads.
		if (isTextFile) {		
			TextFileNode textNode = (TextFileNode)getNode();				
			final AbstractTextNodeViewer textViewer =
				(AbstractTextNodeViewer)Browser
				.getActiveBrowser()
				.getViewerOfType(
					textNode,
					AbstractTextNodeViewer.class);		
			synchScrollState = new SynchScrollState (textViewer.getEditor());
		}		

		// The icon is reset because RevisionLoader may have replaced it with the unknown icon.
		waitLabel.setIcon(
			new ImageIcon(
				ResourceStrings.loadImage(
					HistoryViewerComponent.class, "image/waitwl132.gif")));
		
		// The first load shows the wait card and does a full VCS load; later loads only refresh
		// local revisions.
		if (initialLoad) {
			waitLabel.setText(waitText);		
			cardLayout.show(cardPanel, "waitPanel");
			new RevisionLoader().start();
		} else {
			new LocalRevisionLoader ().start();
		}
	}
	
	/**
	 * Detaches the tab listener and all child components; the toolbar and diff panel references
	 * are cleared.
	 */
	public void release() {
		tabbedPane.removeChangeListener(tabsChangedListener);
		tabbedPane.removeAll();
		guiLoading = null;
		removeAll();
		toolbar = null;
		diffPanel = null;
	}
	
	/**
	 * Drops the panels; the next GuiLoader creates them again.
	 */
	public void deactivate () {
		if (JBuilderInfo.isTeamEnabled())
			revisionListingPanel = null;
		
		revisionViewerPanel.cancelScheduledRevision ();
		revisionViewerPanel = null;
		
		// the difference panel only exists for text files
		if (JBuilderInfo.isProEnabled() && diffPanel != null) {
			diffPanel.releaseResources ();
			diffPanel = null;
		}
	}
	
	/**
	 * Tab order must match the indices used by TabsChangedListener and setEnabledAt; disabled
	 * placeholder tabs keep listings at 1 and differences at 2.
	 */
	private void buildLayout() throws Exception {
		cardPanel.setLayout(cardLayout);
		

		if (JBuilderInfo.isTeamEnabled()) {
			revisionListingPanel = new RevListingPanel(HistoryViewerComponent.this);
		} 
		
		revisionViewerPanel = new RevViewerPanel(HistoryViewerComponent.this);		
		
		// create the wait panel
		waitLabelPanel = new JPanel();
		
		
		if (isTextFile && JBuilderInfo.isProEnabled()) {
			diffPanel = new DiffPanel(HistoryViewerComponent.this);
		}
		toolbar = new Toolbar(HistoryViewerComponent.this);
		setLayout(new BorderLayout());

		add(cardPanel, BorderLayout.CENTER);		
		// add the panels
		tabbedPane.addTab(ResTableStrings.lookup(30), CONTENT_ICON,
			revisionViewerPanel, ResTableStrings.lookup(31));
	
		if (JBuilderInfo.isTeamEnabled()) {
			tabbedPane.addTab(ResTableStrings.lookup(66), infoIcon,
				revisionListingPanel, ResTableStrings.lookup(67));
		} else {
			tabbedPane.addTab(ResTableStrings.lookup(66), infoIconDisabled,
				new JPanel(), ResTableStrings.lookup(43));
			tabbedPane.setEnabledAt(1, false);
		}
		
		if (isTextFile) {
			if (JBuilderInfo.isProEnabled()) {
				tabbedPane.addTab(ResTableStrings.lookup(37), DIFF_ICON,
					diffPanel, ResTableStrings.lookup(38));
			} else {
				tabbedPane.addTab(ResTableStrings.lookup(37),
					DIFF_ICON_DISABLED, new JPanel(), ResTableStrings.lookup(107));
				tabbedPane.setEnabledAt(2, false);
			}		
		}
		
		cardPanel.add(tabbedPane, "tabbedPane");
		cardPanel.add(waitLabelPanel, "waitPanel");

		waitLabelPanel.setLayout(new BorderLayout());
		// add the wait label to the top/wait panel
		waitLabelPanel.add(waitLabel, BorderLayout.CENTER);
		this.add(toolbar, BorderLayout.NORTH);
		// Starts on the wait card; the listener is added last, so adding the tabs fires no
		// stateChanged to it.
		cardLayout.show(cardPanel, "waitPanel");		
		tabbedPane.addChangeListener(tabsChangedListener);
	}

	/**
	 * contextNode must be a FileNode or the cast fails; whether it is a TextFileNode decides the
	 * differences tab and scroll sync. Exceptions from buildLayout are printed and swallowed.
	 */
	public HistoryViewerComponent(Node contextNode) {
		super();
		fileNode = (FileNode)contextNode;
		tabsChangedListener = new TabsChangedListener();
		isTextFile = contextNode instanceof TextFileNode;
		try {
			buildLayout();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
