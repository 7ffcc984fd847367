/*
 * Declares the user's guide help targets as static constants, each built once when the class is
 * first initialized. A single book constant is created from an archive name. Each topic pairs that
 * book with a page path, sometimes followed by a # anchor that picks a section of the page. Static
 * fields initialize in textual order, so the book must stay above every topic that uses it.
 */
package com.borland.primetime.help;

/*
 *  Help book and context-sensitive help topics for the Primetime user's guide.
 */

public class PrimetimeHelp {

	/**
	 * Every topic below refers to this one instance, so changing the archive name here retargets
	 * all of them.
	 */
	public static final ZipHelpBook BOOK_UserGuide = createBook("jb_ui.jar");
	/**
	 * The constant prefixes D and O do not decide the target; only the path string does, and both
	 * prefixes here point into ui/dialogs.
	 */
	public static final ZipHelpTopic TOPIC_DSelectFile = createTopic(BOOK_UserGuide, "ui/dialogs/dlgopen.html");
	public static final ZipHelpTopic TOPIC_DUrlChooser = createTopic(BOOK_UserGuide, "ui/dialogs/dlgurlchooser.html");
	public static final ZipHelpTopic TOPIC_DPrint = createTopic(BOOK_UserGuide, "ui/dialogs/dlgprint.html");
	public static final ZipHelpTopic TOPIC_DPageLayout = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpageLayout.html");
	/**
	 * Uses the same page as TOPIC_DPageLayout and differs only by the #advanced anchor.
	 */
	public static final ZipHelpTopic TOPIC_DPageLayoutAdvanced = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpageLayout.html#advanced");
	public static final ZipHelpTopic TOPIC_DFindText = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfindtext.html");
	public static final ZipHelpTopic TOPIC_DReplaceText = createTopic(BOOK_UserGuide, "ui/dialogs/dlgreplacetext.html");
	public static final ZipHelpTopic TOPIC_DSrchPath = createTopic(BOOK_UserGuide, "ui/dialogs/dlgsearchsourcepath.html");
	/**
	 * TOPIC_DSelectNode opens dlgaddfiletoproject.html, so search by path rather than by constant
	 * name when pages move.
	 */
	public static final ZipHelpTopic TOPIC_DSelectNode = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddfiletoproject.html");
	public static final ZipHelpTopic TOPIC_DSelectDir = createTopic(BOOK_UserGuide, "ui/dialogs/dlgselectpath.html");
	public static final ZipHelpTopic TOPIC_DVersionControl = createTopic(BOOK_UserGuide, "ui/dialogs/dlgversioncontrolpage.html");
	public static final ZipHelpTopic TOPIC_OBrowser = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbrowserops.html");
	public static final ZipHelpTopic TOPIC_OFileType = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfiletypeops.html");
	public static final ZipHelpTopic TOPIC_OAudioFeedback = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaudioops.html");

	public static final ZipHelpTopic TOPIC_OUml = createTopic(BOOK_UserGuide, "ui/dialogs/dlgumlops.html");
	public static final ZipHelpTopic TOPIC_OEjbModeler = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbmodelerops.html");
	public static final ZipHelpTopic TOPIC_OEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditorops.html");
	public static final ZipHelpTopic TOPIC_ODisplay = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdisplayops.html");
	public static final ZipHelpTopic TOPIC_OColor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcolorsops.html");
	public static final ZipHelpTopic TOPIC_OCodeTemplate = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodetemplate.html");
	/**
	 * The add and edit template dialogs each have a page of their own instead of an anchor into
	 * dlgcodetemplate.html.
	 */
	public static final ZipHelpTopic TOPIC_OCodeTemplateAdd = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddcodetemplate.html");
	public static final ZipHelpTopic TOPIC_OCodeTemplateEdit = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditcodetemplate.html");
	public static final ZipHelpTopic TOPIC_OProjectEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditorpage.html");
	/**
	 * Despite its D prefix, this topic points into pg/, the only pg/ path in the class.
	 */
	public static final ZipHelpTopic TOPIC_DCVS_InstallInstructions = createTopic(BOOK_UserGuide, "pg/installingcvs.html");

	// Version control help topics
	public static final ZipHelpTopic TOPIC_DCVSPlaceProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_placeproject.html#cvs");
	/**
	 * Step topics reuse their group's wizard page and pick a section by anchor; steps 1 to 3 of
	 * placing a project use #mod, #comment and #incl on wtd_placeproject.html.
	 */
	public static final ZipHelpTopic TOPIC_DCVSPlaceProjectStep1 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_placeproject.html#mod");
	public static final ZipHelpTopic TOPIC_DCVSPlaceProjectStep2 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_placeproject.html#comment");
	public static final ZipHelpTopic TOPIC_DCVSPlaceProjectStep3 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_placeproject.html#incl");
	/**
	 * The #vss and #cc variants open the same page as the #cvs topic above.
	 */
	public static final ZipHelpTopic TOPIC_DVSSPlaceProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_placeproject.html#vss");
	public static final ZipHelpTopic TOPIC_DCCPlaceProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_placeproject.html#cc");
	/**
	 * Pulling uses its own anchors (#dir, #mod, #repos), so an anchor names a section of one page
	 * only and cannot be reused on another.
	 */
	public static final ZipHelpTopic TOPIC_DCVSPullProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#cvs");
	public static final ZipHelpTopic TOPIC_DCVSPullProjectStep1 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#dir");
	public static final ZipHelpTopic TOPIC_DCVSPullProjectStep2 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#mod");
	public static final ZipHelpTopic TOPIC_DCVSPullProjectStep3 = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#repos");
	public static final ZipHelpTopic TOPIC_DVSSPullProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#vss");
	public static final ZipHelpTopic TOPIC_DCCPullProject = createTopic(BOOK_UserGuide, "ui/wizards/wtd_pullproject.html#cc");
	/**
	 * The per-file tasks from here follow one pattern, a dlg_td_ page with a #cvs, #vss or #cc
	 * anchor, but not every task has all three; add and remove have no #cc topic.
	 */
	public static final ZipHelpTopic TOPIC_DCVS_AddFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_addfiles.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSS_AddFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_addfiles.html#vss");
	public static final ZipHelpTopic TOPIC_DCVS_RemoveFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_removefiles.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSS_RemoveFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_removefiles.html#vss");
	public static final ZipHelpTopic TOPIC_DCVS_CheckoutFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkoutfiles.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSS_CheckoutFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkoutfiles.html#vss");
	public static final ZipHelpTopic TOPIC_DCC_CheckoutFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkoutfiles.html#cc");
	public static final ZipHelpTopic TOPIC_DCVS_CheckinFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkinfiles.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSS_CheckinFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkinfiles.html#vss");
	public static final ZipHelpTopic TOPIC_DCC_CheckinFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_checkinfiles.html#cc");
	/**
	 * Merge has #cvs and #cc topics but no #vss topic.
	 */
	public static final ZipHelpTopic TOPIC_DCVS_MergeFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_mergefiles.html#cvs");
	public static final ZipHelpTopic TOPIC_DCC_MergeFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_mergefiles.html#cc");
	public static final ZipHelpTopic TOPIC_DCVS_ApplyVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_applyversionlabel.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSS_ApplyVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_applyversionlabel.html#vss");
	public static final ZipHelpTopic TOPIC_DCC_ApplyVersionLabel = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_applyversionlabel.html#cc");
	public static final ZipHelpTopic TOPIC_DBrowseProjectChanges = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_browsechanges.html");
	public static final ZipHelpTopic TOPIC_DCommitProject = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_commitproject.html");
	public static final ZipHelpTopic TOPIC_DCVSConfigure = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_configure.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSSConfigure = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_configure.html#vss");
	public static final ZipHelpTopic TOPIC_DCCConfigure = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_configure.html#cc");
	/**
	 * This menu topic uses mteam.html, while the three anchored menu topics below use a different
	 * page, mtd_team.html.
	 */
	public static final ZipHelpTopic TOPIC_DTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mteam.html");
	public static final ZipHelpTopic TOPIC_DCVSTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mtd_team.html#cvs");
	public static final ZipHelpTopic TOPIC_DVSSTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mtd_team.html#vss");
	public static final ZipHelpTopic TOPIC_DCCTeamMenu = createTopic(BOOK_UserGuide, "ui/menus/mtd_team.html#cc");
	public static final ZipHelpTopic TOPIC_DVSSUndoCheckout = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_undocheckout.html");

	/**
	 * The next four pages carry the system in the file name (dlg_td_vss_, dlg_td_cc_, dlg_td_cvs_)
	 * instead of an anchor. Compare, revert and select have one page each, with no anchor.
	 */
	public static final ZipHelpTopic TOPIC_DVSSPullPostJPX = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_vss_pullpostjpx.html");
	public static final ZipHelpTopic TOPIC_DCCAddEditViews = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cc_addeditviews.html");
	public static final ZipHelpTopic TOPIC_DCVSCreateRepos = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_createrepos.html");
	public static final ZipHelpTopic TOPIC_DCVSFileStatus = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_cvs_filestatus.html");
	public static final ZipHelpTopic TOPIC_DCompareFiles = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_comparefiles.html");
	public static final ZipHelpTopic TOPIC_DRevert = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_revert.html");
	public static final ZipHelpTopic TOPIC_DSelectProjectVCS = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_td_selectvcs.html");
	/**
	 * The last topic points into ui/panes, the only pane page in the class.
	 */
	public static final ZipHelpTopic TOPIC_HistoryPane = createTopic(BOOK_UserGuide, "ui/panes/phistory.html");

  /**
   * Each topic initializer above calls this while the class initializes. An exception from the
   * ZipHelpTopic constructor would therefore fail class initialization and leave every constant
   * unusable.
   */
  public static ZipHelpTopic createTopic(ZipHelpBook base, String fileName) {
    return new ZipHelpTopic(base, fileName);
  }

  /**
   * Called once, for BOOK_UserGuide. The archive name goes straight to the ZipHelpBook
   * constructor.
   */
  public static ZipHelpBook createBook(String _bookName) {
    return new ZipHelpBook(_bookName);
  }
}
