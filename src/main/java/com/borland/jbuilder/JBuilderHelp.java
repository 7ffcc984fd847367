/*
 * Holds the IDE's help catalogue as static constants: each ZipHelpBook is built from an archive
 * file name, and each ZipHelpTopic pairs one of those books with a path inside it, sometimes
 * ending in a '#' anchor. Every book and topic is built through the two small factory methods at
 * the bottom while the class initializes, so the first use of any non-constant member constructs
 * all of them in declaration order. initOpenTool then registers a default topic with HelpManager
 * and maps four IDE view classes to topics. It resolves each view class by name on first use and
 * caches it in a static field. Books are declared above the topics that name them because static
 * initializers run top to bottom.
 */
package com.borland.jbuilder;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.ZipHelpBook;
import com.borland.primetime.help.ZipHelpTopic;

/**
 * Carries no instance state: every useful member is static, and callers read the public fields
 * directly. Renaming, retyping or removing a field therefore breaks every class that refers to it.
 * Any exception thrown by a ZipHelpBook or ZipHelpTopic constructor during static initialization
 * surfaces as an ExceptionInInitializerError on first use. After that, later attempts to use the
 * class fail with NoClassDefFoundError, so one failing constructor makes every constant here
 * unreachable.
 */
public class JBuilderHelp
{
  // JBuilder help files.
  public static final ZipHelpBook BOOK_QuickStart = createBook("jb_quickstart.jar");
  /**
   * Each book field holds its own ZipHelpBook built from a bare archive name with no directory
   * part. createBook hands the string to the constructor unchanged, so how the name is resolved to
   * a file is decided entirely inside ZipHelpBook. A topic initializer may name only books
   * declared above it. A simple-name forward reference is rejected by the compiler, and a
   * qualified one such as JBuilderHelp.BOOK_X would still read null at that point.
   */
  public static final ZipHelpBook BOOK_UserGuide = createBook("jb_ui.jar");
  public static final ZipHelpBook BOOK_ProgrammersGuide = createBook("jb_pg.jar");
  public static final ZipHelpBook BOOK_DatabaseAppDevGuide = createBook("jb_dadg.jar");
  public static final ZipHelpBook BOOK_DistributedAppGuide = createBook("jb_dag.jar");
  public static final ZipHelpBook BOOK_CWGuide = createBook("jb_cwg.jar");
  /**
   * Only TOPIC_JavaReference and TOPIC_SwingReference point into this archive; both use paths
   * under java/api/.
   */
  public static final ZipHelpBook BOOK_JavaRef = createBook("jdk13_docs.jar");
  /**
   * TOPIC_DataExpressReference and TOPIC_dbSwingReference point into this archive; both use paths
   * under ref/.
   */
  public static final ZipHelpBook BOOK_DataRef = createBook("jb_reference.jar");
  public static final ZipHelpBook BOOK_JBCLRef = createBook("jb_jbclref.jar");
  public static final ZipHelpBook BOOK_SitrakaRef = createBook("sitraka.jar");
  /**
   * This is a compile-time constant String, so its value is copied into the class files of classes
   * that use it. Changing it here has no effect on those classes until they are recompiled. The
   * trailing slash lets a caller append a file name directly: DIR_PropEditors + "a.html" gives
   * "ui/propeditors/a.html", which has the same form as the topic paths below.
   */
  public static final String DIR_PropEditors = "ui/propeditors/";
  /**
   * Built with the same book and path as TOPIC_WDeploymentMissing and TOPIC_WDeploymentWarning.
   * Each of the three comes from its own createTopic call, though, so they are distinct objects
   * and == between them is false. initOpenTool does not install this field as the HelpManager
   * default; it passes TOPIC_DefautltHelpTopics.
   */
  public static final ZipHelpTopic TOPIC_DEFAULT = createTopic(BOOK_UserGuide, "ui/defaultf1topic.html");

  // JBuilder Topics
  public static final ZipHelpTopic TOPIC_HelpTopics = createTopic(BOOK_QuickStart, "qs/shortcuts.html");
  /**
   * This is the topic initOpenTool passes to HelpManager.setDefaultHelpTopic. Changing its book or
   * path changes the default that the IDE registers.
   */
  public static final ZipHelpTopic TOPIC_DefautltHelpTopics = createTopic(BOOK_UserGuide, "ui/tips/quicktips.html");
  /**
   * Together with TOPIC_BeansExpress, this topic points into the programmer's guide archive; the
   * topics around them draw on the quick-start or user-guide books instead.
   */
  public static final ZipHelpTopic TOPIC_JBuilderEnvironment = createTopic(BOOK_ProgrammersGuide, "pg/envintro.html");
  public static final ZipHelpTopic TOPIC_JBuilderKeyboardMappings = createTopic(BOOK_QuickStart, "pg/keymap.html");
  public static final ZipHelpTopic TOPIC_JBuilderQuickTips = createTopic(BOOK_UserGuide, "ui/tips/tips.html");
  public static final ZipHelpTopic TOPIC_JBuilderTutorials = createTopic(BOOK_UserGuide, "tutorials/tutorials.html");
  /**
   * The path is the overview page of the API documentation tree inside BOOK_JavaRef. The next
   * field reaches the javax.swing package summary in the same tree.
   */
  public static final ZipHelpTopic TOPIC_JavaReference = createTopic(BOOK_JavaRef, "java/api/overview-summary.html");
  public static final ZipHelpTopic TOPIC_SwingReference = createTopic(BOOK_JavaRef, "java/api/javax/swing/package-summary.html");
  /**
   * The path embeds a package name in the file name, such as Package-com.borland.dx.dataset.html.
   * It is passed through as ordinary text and is not resolved as a Java name.
   */
  public static final ZipHelpTopic TOPIC_DataExpressReference = createTopic(BOOK_DataRef, "ref/dx/Package-com.borland.dx.dataset.html");
  public static final ZipHelpTopic TOPIC_dbSwingReference = createTopic(BOOK_DataRef, "ref/dbswing/Package-com.borland.dbswing.html");
  public static final ZipHelpTopic TOPIC_BeansExpress = createTopic(BOOK_ProgrammersGuide, "pg/jbx.html");
  /**
   * initOpenTool registers this one object for three views: structure, message and content.
   * Changing its path therefore changes the help shown for all three at once.
   */
  public static final ZipHelpTopic TOPIC_NoContext = createTopic(BOOK_UserGuide, "ui/nocontext.html");
  /**
   * In initOpenTool, the project view is the only view class that is given a topic of its own
   * rather than TOPIC_NoContext.
   */
  public static final ZipHelpTopic TOPIC_ProjectView = createTopic(BOOK_UserGuide, "ui/panes/pproject.html");
  public static final ZipHelpTopic TOPIC_StructureView = createTopic(BOOK_UserGuide, "ui/panes/pstructure.html");
  public static final ZipHelpTopic TOPIC_MessageView = createTopic(BOOK_UserGuide, "ui/panes/pmessage.html");
  public static final ZipHelpTopic TOPIC_ContentView = createTopic(BOOK_UserGuide, "ui/panes/pcontent.html");
  /**
   * createTopic does no checking of its own, so a misspelled path here is not reported when the
   * class initializes. Any problem could show only later, when ZipHelpTopic or the help system
   * uses the path.
   */
  public static final ZipHelpTopic TOPIC_DLicenseInfo = createTopic(BOOK_UserGuide, "ui/dialogs/dlglicenseinfo.html");
  public static final ZipHelpTopic TOPIC_DFileSaveAs = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfilesaveas.html");
  public static final ZipHelpTopic TOPIC_DBreakpoints = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbreakpoint.html");
  public static final ZipHelpTopic TOPIC_DBreakpointOps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbreakpointops.html");
  public static final ZipHelpTopic TOPIC_DSelectMethod = createTopic(BOOK_UserGuide, "ui/dialogs/dlgselectmethod.html");
  public static final ZipHelpTopic TOPIC_DTracingDisabled = createTopic(BOOK_UserGuide, "ui/dialogs/dlgtracingdisabled.html");
  public static final ZipHelpTopic TOPIC_DTracingDisableAdd = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddtracingdisabled.html");
  public static final ZipHelpTopic TOPIC_DPackageBrowser = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpackagebrowser.html");
  public static final ZipHelpTopic TOPIC_DPropsPaths = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpathspage.html");
  public static final ZipHelpTopic TOPIC_DPropsGeneral = createTopic(BOOK_UserGuide, "ui/dialogs/dlggeneralpage.html");
  /**
   * TOPIC_DPropsRun and the four fields after it share the file dlgrunparam.html. The text after
   * '#' stays part of the single path string. For example, "ui/dialogs/dlgrunparam.html#applet"
   * reaches the ZipHelpTopic constructor whole, because createTopic never splits it.
   */
  public static final ZipHelpTopic TOPIC_DPropsRun = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrunparam.html");
  public static final ZipHelpTopic TOPIC_DPropsRunApplication = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrunparam.html#application");
  public static final ZipHelpTopic TOPIC_DPropsRunApplet = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrunparam.html#applet");
  public static final ZipHelpTopic TOPIC_DPropsRunJSP = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrunparam.html#jsp");
  public static final ZipHelpTopic TOPIC_DPropsRunEJB = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrunparam.html#ejb");
  public static final ZipHelpTopic TOPIC_DPropsDebug = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdebugpage.html");
  /**
   * The same anchor pattern is used here: remote_launch and remote_attach pick sections within
   * dlgdebugpage.html, which TOPIC_DPropsDebug opens without an anchor.
   */
  public static final ZipHelpTopic TOPIC_DPropsDebugRemoteLaunch = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdebugpage.html#remote_launch");
  public static final ZipHelpTopic TOPIC_DPropsDebugRemoteAttach = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdebugpage.html#remote_attach");
  public static final ZipHelpTopic TOPIC_DPropsUml = createTopic(BOOK_UserGuide, "ui/dialogs/dlgumlpage.html");
  public static final ZipHelpTopic TOPIC_DPropsCodeStyle = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodestylepage.html");
  public static final ZipHelpTopic TOPIC_DPropsBuild = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildpage.html");
  /**
   * The five anchored build topics (#java, #idl, #jsp, #resource, #micro) all share the file of
   * TOPIC_DPropsBuild. Adding a section means adding one more anchored topic with that same file.
   */
  public static final ZipHelpTopic TOPIC_DPropsBuildJava = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildpage.html#java");
  public static final ZipHelpTopic TOPIC_DPropsBuildIdl = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildpage.html#idl");
  public static final ZipHelpTopic TOPIC_DPropsBuildJsp = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildpage.html#jsp");
  public static final ZipHelpTopic TOPIC_DPropsBuildResource = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildpage.html#resource");
  public static final ZipHelpTopic TOPIC_DPropsBuildMicro = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildpage.html#micro");
  public static final ZipHelpTopic TOPIC_DPropsEnt = createTopic(BOOK_UserGuide, "ui/dialogs/dlgentpage.html");
  public static final ZipHelpTopic TOPIC_DAvailableJDK = createTopic(BOOK_UserGuide, "ui/dialogs/dlgavailablejdk.html");
  public static final ZipHelpTopic TOPIC_DAvailableLibs = createTopic(BOOK_UserGuide, "ui/dialogs/dlgavailablelibs.html");
  public static final ZipHelpTopic TOPIC_DLaunchURI = createTopic(BOOK_UserGuide, "ui/dialogs/dlglaunchuri.html");
  public static final ZipHelpTopic TOPIC_DSetupTomcat31 = createTopic(BOOK_UserGuide, "ui/dialogs/dlgsetuptomcat3.1.html");
  /**
   * The file name itself contains dots ("dlgsetuptomcat3.1.html"). Only the '#' marks the start of
   * the anchor, so #paths_page and #logging_page here choose sections of that single file.
   */
  public static final ZipHelpTopic TOPIC_DSetupTomcat31Paths = createTopic(BOOK_UserGuide, "ui/dialogs/dlgsetuptomcat3.1.html#paths_page");
  public static final ZipHelpTopic TOPIC_DSetupTomcat31Logging = createTopic(BOOK_UserGuide, "ui/dialogs/dlgsetuptomcat3.1.html#logging_page");
  public static final ZipHelpTopic TOPIC_DPropsIDL = createTopic(BOOK_UserGuide, "ui/dialogs/dlgidlprops.html");
  public static final ZipHelpTopic TOPIC_DSelectPath = createTopic(BOOK_UserGuide, "ui/dialogs/dlgselectpath.html");
  public static final ZipHelpTopic TOPIC_DEditJDK = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditjdk.html");
  public static final ZipHelpTopic TOPIC_DEditLibrary = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeditlibrary.html");
  public static final ZipHelpTopic TOPIC_DRuntimeConfigs = createTopic(BOOK_UserGuide, "ui/dialogs/dlgruntimeconfigs.html");
  public static final ZipHelpTopic TOPIC_DParameters = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcmdlineparameters.html");
  public static final ZipHelpTopic TOPIC_DAddWatchXprn = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddwatchexpression.html");
  public static final ZipHelpTopic TOPIC_DChangeWatchXprn = createTopic(BOOK_UserGuide, "ui/dialogs/dlgchangewatchexpression.html");
  public static final ZipHelpTopic TOPIC_DEvalModify = createTopic(BOOK_UserGuide, "ui/dialogs/dlgevaluatemodify.html");
  public static final ZipHelpTopic TOPIC_DBreakInDisabled = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbreakindisabled.html");
  public static final ZipHelpTopic TOPIC_DFilesModified = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfilesmodified.html");
  public static final ZipHelpTopic TOPIC_DClassFilter = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfilter.html");
  public static final ZipHelpTopic TOPIC_WImpInterf = createTopic(BOOK_UserGuide, "ui/wizards/wimplementinterface.html");
  public static final ZipHelpTopic TOPIC_WOverMeth = createTopic(BOOK_UserGuide, "ui/wizards/woverridemethods.html");
  /**
   * Unlike the anchor-based groups, the deployment wizard pages use separate numbered files,
   * wdeployment1.html through wdeployment6.html. Each page's topic therefore names a different
   * file rather than a section.
   */
  public static final ZipHelpTopic TOPIC_WDeployment = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment1.html");
  public static final ZipHelpTopic TOPIC_WDeploymentPage2 = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment2.html");
  public static final ZipHelpTopic TOPIC_WDeploymentPage3 = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment3.html");
  public static final ZipHelpTopic TOPIC_WDeploymentPage4 = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment4.html");
  public static final ZipHelpTopic TOPIC_WDeploymentPage5 = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment5.html");
  public static final ZipHelpTopic TOPIC_WDeploymentPage6 = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment6.html");
  /**
   * This topic and the next reuse the path of TOPIC_DEFAULT rather than having pages of their own.
   * Each is still a separate ZipHelpTopic object.
   */
  public static final ZipHelpTopic TOPIC_WDeploymentMissing = createTopic(BOOK_UserGuide, "ui/defaultf1topic.html");
  public static final ZipHelpTopic TOPIC_WDeploymentWarning = createTopic(BOOK_UserGuide, "ui/defaultf1topic.html");
  public static final ZipHelpTopic TOPIC_WArchiveAppClient = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment3_acjar.html");
  public static final ZipHelpTopic TOPIC_WArchiveRar = createTopic(BOOK_UserGuide, "ui/wizards/wdeployment3_rar.html");
  public static final ZipHelpTopic TOPIC_WEJBInterfaces = createTopic(BOOK_UserGuide, "ui/wizards/wejbinterfaces.html");
  public static final ZipHelpTopic TOPIC_WEJBBeanGenerator = createTopic(BOOK_UserGuide, "ui/wizards/wejbbeangenerator.html");
  public static final ZipHelpTopic TOPIC_WJavadocPage1 = createTopic(BOOK_UserGuide, "ui/wizards/wjavadoc1.html");
  public static final ZipHelpTopic TOPIC_WJavadocPage2 = createTopic(BOOK_UserGuide, "ui/wizards/wjavadoc2.html");
  public static final ZipHelpTopic TOPIC_WJavadocPage3 = createTopic(BOOK_UserGuide, "ui/wizards/wjavadoc3.html");
  public static final ZipHelpTopic TOPIC_WJavadocPage4 = createTopic(BOOK_UserGuide, "ui/wizards/wjavadoc4.html");
  /**
   * Page1 has no anchor and opens the top of wuseejbtestclient.html; pages 2, 2A and 3 pick
   * sections of the same file. The anchors are kept exactly as written, including their case, as
   * in "#step2A".
   */
  public static final ZipHelpTopic TOPIC_WUseEjbTestClientPage1 = createTopic(BOOK_UserGuide, "ui/wizards/wuseejbtestclient.html");
  public static final ZipHelpTopic TOPIC_WUseEjbTestClientPage2 = createTopic(BOOK_UserGuide, "ui/wizards/wuseejbtestclient.html#step2");
  public static final ZipHelpTopic TOPIC_WUseEjbTestClientPage2A = createTopic(BOOK_UserGuide, "ui/wizards/wuseejbtestclient.html#step2A");
  public static final ZipHelpTopic TOPIC_WUseEjbTestClientPage3 = createTopic(BOOK_UserGuide, "ui/wizards/wuseejbtestclient.html#step3");
  public static final ZipHelpTopic TOPIC_WUseDataModuleWizard = createTopic(BOOK_UserGuide, "ui/wizards/wusedatamodule.html");
  /**
   * Step1 names the file without an anchor, and steps 2 to 4 add anchors. This follows the same
   * first-page-at-top pattern as the EJB test client topics above.
   */
  public static final ZipHelpTopic TOPIC_WUseCorbaClientBeanStep1 = createTopic(BOOK_UserGuide, "ui/wizards/wusecorbaclientbean.html");
  public static final ZipHelpTopic TOPIC_WUseCorbaClientBeanStep2 = createTopic(BOOK_UserGuide, "ui/wizards/wusecorbaclientbean.html#enter_object_details");
  public static final ZipHelpTopic TOPIC_WUseCorbaClientBeanStep3 = createTopic(BOOK_UserGuide, "ui/wizards/wusecorbaclientbean.html#enter_field_name");
  public static final ZipHelpTopic TOPIC_WUseCorbaClientBeanStep4 = createTopic(BOOK_UserGuide, "ui/wizards/wusecorbaclientbean.html#enter_class_field_names");
  /**
   * Step 1 of the resource strings wizard is the bare file, and steps 2 and 3 are "#step_2" and
   * "#step_3". Note the underscore, unlike "#step2" used by other wizards in this list.
   */
  public static final ZipHelpTopic TOPIC_WResStrings = createTopic(BOOK_UserGuide, "ui/wizards/wresource.html");
  public static final ZipHelpTopic TOPIC_WResStrings2 = createTopic(BOOK_UserGuide, "ui/wizards/wresource.html#step_2");
  public static final ZipHelpTopic TOPIC_WResStrings3 = createTopic(BOOK_UserGuide, "ui/wizards/wresource.html#step_3");
  public static final ZipHelpTopic TOPIC_DWebConfig = createTopic(BOOK_UserGuide, "ui/dialogs/dlgwebops.html");
  public static final ZipHelpTopic TOPIC_DXmlConfig = createTopic(BOOK_UserGuide, "ui/dialogs/dlgxmlconfig.html");
  public static final ZipHelpTopic TOPIC_ORunDebug = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrundebugops.html");
  public static final ZipHelpTopic TOPIC_NewLibrary = createTopic(BOOK_UserGuide, "ui/wizards/wnewlibrary.html");
  public static final ZipHelpTopic TOPIC_NewJDK = createTopic(BOOK_UserGuide, "ui/wizards/wnewjdk.html");
  public static final ZipHelpTopic TOPIC_OCodeInsight = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodeinsight.html");
  public static final ZipHelpTopic TOPIC_OCodeInsightDisplay = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodeinsightdisplay.html");
  public static final ZipHelpTopic TOPIC_OCodeInsightKeys = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodeinsightkeys.html");
  /**
   * This topic points into the same file as TOPIC_OCodeInsightKeys, narrowed by the
   * #selectkeystroke anchor.
   */
  public static final ZipHelpTopic TOPIC_OCodeInsightKeysSelectKeystroke = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcodeinsightkeys.html#selectkeystroke");
  public static final ZipHelpTopic TOPIC_DConfigureLibraries = createTopic(BOOK_UserGuide, "ui/dialogs/dlgconfigurelibraries.html");
  public static final ZipHelpTopic TOPIC_DConfigureJDKs = createTopic(BOOK_UserGuide, "ui/dialogs/dlgconfigurejdks.html");
  public static final ZipHelpTopic TOPIC_ToolOptions = createTopic(BOOK_UserGuide, "ui/dialogs/dlgtooloptions.html");
  public static final ZipHelpTopic TOPIC_ToolProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgtoolproperties.html");
  /**
   * The two palette topics point into dlgpaletteops.html, and both carry an anchor. No topic in
   * this list opens that file without one.
   */
  public static final ZipHelpTopic TOPIC_DPalettePages = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpaletteops.html#pages_page");
  public static final ZipHelpTopic TOPIC_DPaletteAddPackage = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpaletteops.html#add_components_page");
  public static final ZipHelpTopic TOPIC_DPalettePageProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddpage.html");
  public static final ZipHelpTopic TOPIC_DPaletteItemProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpaletteitemprops.html");
  public static final ZipHelpTopic TOPIC_WBeanInsight = createTopic(BOOK_UserGuide, "ui/wizards/wbeaninsight.html");
  public static final ZipHelpTopic TOPIC_WBeanInsightDetails = createTopic(BOOK_UserGuide, "ui/wizards/wbeaninsightdetails.html");
  public static final ZipHelpTopic TOPIC_DCorbaSetup = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_corbasetup.html");
  public static final ZipHelpTopic TOPIC_DCorbaEditNewConfig = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_corba_editnew_config.html");
  public static final ZipHelpTopic TOPIC_DDatabaseDriversSetup = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_databasedrivers_setup.html");
  public static final ZipHelpTopic TOPIC_DAppServerSetup = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_applicationserver_setup.html");
  public static final ZipHelpTopic TOPIC_DWeblogicJarSelection = createTopic(BOOK_UserGuide, "ui/dialogs/dlgweblogicjar.html");
  public static final ZipHelpTopic TOPIC_DWeblogicDeploySettings = createTopic(BOOK_UserGuide, "ui/dialogs/dlgweblogicdeploysettings.html");
  public static final ZipHelpTopic TOPIC_DWebsphereDeploySettings35 = createTopic(BOOK_UserGuide, "ui/dialogs/dlgwebspheredeploysettings.html");
  public static final ZipHelpTopic TOPIC_DWebsphereDeploySettings40_AES = createTopic(BOOK_UserGuide, "ui/dialogs/dlgwebsphere4deploysettings.html");
  public static final ZipHelpTopic TOPIC_DWebsphereDeploySettings40_AE = createTopic(BOOK_UserGuide, "ui/dialogs/dlgwebsphere_4ae_deploysettings.html");
  public static final ZipHelpTopic TOPIC_DIASDeploySettings = createTopic(BOOK_UserGuide, "ui/dialogs/dlgiasdeploysettings.html");
  public static final ZipHelpTopic TOPIC_WPackageMigrationMain = createTopic(BOOK_UserGuide, "ui/wizards/wpackagemigration.html");
  /**
   * Despite the W prefix, this field and the next point into ui/dialogs/. The path, not the field
   * name, decides which page is used.
   */
  public static final ZipHelpTopic TOPIC_WPackageMigrationCreate = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcreatenewsettings.html");
  public static final ZipHelpTopic TOPIC_WPackageMigrationProcessing = createTopic(BOOK_UserGuide, "ui/dialogs/dlgprocessingpackagemigration.html");
  /**
   * Points into ui/panes/ rather than ui/dialogs/. The source dialog on the next line is under
   * ui/dialogs/.
   */
  public static final ZipHelpTopic TOPIC_DJDBCMonitor = createTopic(BOOK_UserGuide, "ui/panes/pjdbcmonitor.html");
  public static final ZipHelpTopic TOPIC_DJDBCMonitorSource = createTopic(BOOK_UserGuide, "ui/dialogs/dlgjdbcsource.html");
  public static final ZipHelpTopic TOPIC_DJavaSourceProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildprops.html");
  /**
   * Three anchored topics share dlgbuildprops.html with TOPIC_DJavaSourceProps, each naming a page
   * section such as #rmi_jni_page.
   */
  public static final ZipHelpTopic TOPIC_DJavaSourcePropsRmiJni = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildprops.html#rmi_jni_page");
  public static final ZipHelpTopic TOPIC_DJavaSourcePropsVisiBroker = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildprops.html#vb_page");
  public static final ZipHelpTopic TOPIC_DJavaSourcePropsResource = createTopic(BOOK_UserGuide, "ui/dialogs/dlgbuildprops.html#resource_page");
  public static final ZipHelpTopic TOPIC_DVisibrokerIDLProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgvisibrokeridlprops.html");
  public static final ZipHelpTopic TOPIC_DOrbixIDLProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgorbixidlprops.html");
  public static final ZipHelpTopic TOPIC_DGenericIDLProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlggenericidlprops.html");
  public static final ZipHelpTopic TOPIC_DEjbGroupProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html");
  /**
   * The seven anchored EJB group topics all share dlgejbgroupprops.html with the unanchored
   * TOPIC_DEjbGroupProps above.
   */
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsBes = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#bes");
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsBas45 = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#bas45");
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsWebsphere = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#websphere");
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsWebLogic = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#weblogic");
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsContent = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#content");
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsDependencies = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#dependencies");
  public static final ZipHelpTopic TOPIC_DEjbGroupPropsDeploy = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbgroupprops.html#deployment");
  public static final ZipHelpTopic TOPIC_DServletRunProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgservletrunprops.html");
  public static final ZipHelpTopic TOPIC_DDataModelerDesignProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdmrunprops.html");
  public static final ZipHelpTopic TOPIC_DXmlNodeProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgxmlnodeprops.html");
  public static final ZipHelpTopic TOPIC_DWebAppNodeProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgwebappprops.html");
  public static final ZipHelpTopic TOPIC_DWebAppDirProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdirectories.html");
  public static final ZipHelpTopic TOPIC_DEarGroupProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html");
  /**
   * These anchors (#ejb, #rar, #acjar, #war, #other, #resource) index sections of
   * dlgeargroupprops.html. The EAR wizard topics further down use a similar set on wear.html.
   */
  public static final ZipHelpTopic TOPIC_DEarGroupEjb = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html#ejb");
  public static final ZipHelpTopic TOPIC_DEarGroupRar = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html#rar");
  public static final ZipHelpTopic TOPIC_DEarGroupAcjar = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html#acjar");
  public static final ZipHelpTopic TOPIC_DEarGroupWar = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html#war");
  public static final ZipHelpTopic TOPIC_DEarGroupOther = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html#other");
  public static final ZipHelpTopic TOPIC_DEarGroupResource = createTopic(BOOK_UserGuide, "ui/dialogs/dlgeargroupprops.html#resource");
  public static final ZipHelpTopic TOPIC_DJavaStructureProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgjavastructurepage.html");
  public static final ZipHelpTopic TOPIC_DIDLStructureProps = createTopic(BOOK_UserGuide, "ui/dialogs/dlgidlstructurepage.html");
  public static final ZipHelpTopic TOPIC_DSrchBranchThrd = createTopic(BOOK_UserGuide, "ui/dialogs/dlgsearchbranchthread.html");
  public static final ZipHelpTopic TOPIC_DAdjRangeAry = createTopic(BOOK_UserGuide, "ui/dialogs/dlgadjustrangearray.html");
  public static final ZipHelpTopic TOPIC_DChgDataVal = createTopic(BOOK_UserGuide, "ui/dialogs/dlgchangedatavalue.html");
  public static final ZipHelpTopic TOPIC_DExpressionAssistant = createTopic(BOOK_UserGuide, "ui/dialogs/dlgexpressionassistant.html");
  public static final ZipHelpTopic TOPIC_DExpressionPreview = createTopic(BOOK_UserGuide, "ui/dialogs/dlgexpressionpreview.html");
  public static final ZipHelpTopic TOPIC_GObjectGallery = createTopic(BOOK_UserGuide, "ui/dialogs/dlgobjectgallery.html");
  public static final ZipHelpTopic TOPIC_WProject = createTopic(BOOK_UserGuide, "ui/wizards/wproject.html");
  public static final ZipHelpTopic TOPIC_WImportProject = createTopic(BOOK_UserGuide, "ui/wizards/wimportproject.html");
  public static final ZipHelpTopic TOPIC_WApplication = createTopic(BOOK_UserGuide, "ui/wizards/wapplication.html");
  public static final ZipHelpTopic TOPIC_WApplicationPage2 = createTopic(BOOK_UserGuide, "ui/wizards/wapplication.html#step2");
  /**
   * These D-prefixed fields point into ui/wizards/, not ui/dialogs/. The prefix does not decide
   * the directory; only the path string does.
   */
  public static final ZipHelpTopic TOPIC_DNewFrame = createTopic(BOOK_UserGuide, "ui/wizards/wframe.html");
  public static final ZipHelpTopic TOPIC_DNewPanel = createTopic(BOOK_UserGuide, "ui/wizards/wpanel.html");
  public static final ZipHelpTopic TOPIC_DNewDialog = createTopic(BOOK_UserGuide, "ui/wizards/wdialog.html");
  public static final ZipHelpTopic TOPIC_DNewJavaFile = createTopic(BOOK_UserGuide, "ui/wizards/wclass.html");
  public static final ZipHelpTopic TOPIC_DNewJavaBean = createTopic(BOOK_UserGuide, "ui/wizards/wjavabean.html");
  public static final ZipHelpTopic TOPIC_DNewInterface = createTopic(BOOK_UserGuide, "ui/wizards/winterface.html");
  public static final ZipHelpTopic TOPIC_DNewDataModule = createTopic(BOOK_UserGuide, "ui/wizards/wdatamodule.html");
  public static final ZipHelpTopic TOPIC_WApplet = createTopic(BOOK_UserGuide, "ui/wizards/wapplet.html");
  /**
   * The applet wizard has a bare-file topic on the line above plus #step1 to #step3. Step 1 is
   * therefore reachable both with and without an anchor, through two different objects.
   */
  public static final ZipHelpTopic TOPIC_WAppletPage1 = createTopic(BOOK_UserGuide, "ui/wizards/wapplet.html#step1");
  public static final ZipHelpTopic TOPIC_WAppletPage2 = createTopic(BOOK_UserGuide, "ui/wizards/wapplet.html#step2");
  public static final ZipHelpTopic TOPIC_WAppletPage3 = createTopic(BOOK_UserGuide, "ui/wizards/wapplet.html#step3");
  public static final ZipHelpTopic TOPIC_WWebApp = createTopic(BOOK_UserGuide, "ui/wizards/wwebapplication.html");
  /**
   * The anchor here is "#_top", while the test case, test suite and fixture topics below use
   * "#_top_". They are different strings, and each is passed on exactly as written.
   */
  public static final ZipHelpTopic TOPIC_WServletMain = createTopic(BOOK_UserGuide, "ui/wizards/wservlet.html#_top");
  public static final ZipHelpTopic TOPIC_WServletStandard = createTopic(BOOK_UserGuide, "ui/wizards/wservlet.html#standard_details_page");

  public static final ZipHelpTopic TOPIC_WServletWebApp = createTopic(BOOK_UserGuide, "ui/wizards/wservlet.html#webapp_details_page");
  public static final ZipHelpTopic TOPIC_WServletParams = createTopic(BOOK_UserGuide, "ui/wizards/wservlet.html#parameters_page");
  public static final ZipHelpTopic TOPIC_WServletListener = createTopic(BOOK_UserGuide, "ui/wizards/wservlet.html#listener_details_page");
  public static final ZipHelpTopic TOPIC_WJspMain = createTopic(BOOK_UserGuide, "ui/wizards/wjsp.html");
  public static final ZipHelpTopic TOPIC_WJspError = createTopic(BOOK_UserGuide, "ui/wizards/wjsp.html#step2");
  public static final ZipHelpTopic TOPIC_WJspSampleBean = createTopic(BOOK_UserGuide, "ui/wizards/wjsp.html#step3");
  public static final ZipHelpTopic TOPIC_WJspAddBean = createTopic(BOOK_UserGuide, "ui/wizards/wjsp.html#step4");
  public static final ZipHelpTopic TOPIC_WWebStartLauncher = createTopic(BOOK_UserGuide, "ui/wizards/wwebstartlaunch.html");
  public static final ZipHelpTopic TOPIC_WWebStartLauncherApplet = createTopic(BOOK_UserGuide, "ui/wizards/wwebstartlaunch.html#step_2");
  public static final ZipHelpTopic TOPIC_WWebStartLauncherInfo = createTopic(BOOK_UserGuide, "ui/wizards/wwebstartlaunch.html#step_3");
  /**
   * Some XML wizard paths keep mixed case, such as wmapGeneration.html and wdtdToSchema.html.
   * createTopic preserves the case exactly, so changing it changes the path handed to
   * ZipHelpTopic.
   */
  public static final ZipHelpTopic TOPIC_WCocoonWizard = createTopic(BOOK_UserGuide, "ui/wizards/wcocoon.html");
  public static final ZipHelpTopic TOPIC_WDataBindingWizard = createTopic(BOOK_UserGuide, "ui/wizards/wdatabinding.html");
  /**
   * The Castor and Borland XML pages are sections of wdatabinding.html, chosen by "#castor" and
   * "#borlandXml".
   */
  public static final ZipHelpTopic TOPIC_WCastorDatabindingWizardPage = createTopic(BOOK_UserGuide, "ui/wizards/wdatabinding.html#castor");
  public static final ZipHelpTopic TOPIC_WBorlandXMLDatabindingWizardPage = createTopic(BOOK_UserGuide, "ui/wizards/wdatabinding.html#borlandXml");
  public static final ZipHelpTopic TOPIC_WMapGenerationWizard = createTopic(BOOK_UserGuide, "ui/wizards/wmapGeneration.html");
  public static final ZipHelpTopic TOPIC_WDataTransferWizard = createTopic(BOOK_UserGuide, "ui/wizards/wdataTransfer.html");
  public static final ZipHelpTopic TOPIC_WSqlGenerationWizard = createTopic(BOOK_UserGuide, "ui/wizards/wsqlGeneration.html");
  public static final ZipHelpTopic TOPIC_WXmlGenerationWizard = createTopic(BOOK_UserGuide, "ui/wizards/wxmlGeneration.html");
  public static final ZipHelpTopic TOPIC_WDtdGenerationWizard = createTopic(BOOK_UserGuide, "ui/wizards/wdtdGeneration.html");
  public static final ZipHelpTopic TOPIC_WDtdToSchemaWizard = createTopic(BOOK_UserGuide, "ui/wizards/wdtdToSchema.html");
  public static final ZipHelpTopic TOPIC_WSaxParserWizard = createTopic(BOOK_UserGuide, "ui/wizards/wsaxparser.html");
  public static final ZipHelpTopic TOPIC_WSampleIdl = createTopic(BOOK_UserGuide, "ui/wizards/wsampleidl.html");
  public static final ZipHelpTopic TOPIC_WHtmlCorbaClient = createTopic(BOOK_UserGuide, "ui/wizards/whtmlcorbaclient.html");
  public static final ZipHelpTopic TOPIC_WGenCorbaClientBean = createTopic(BOOK_UserGuide, "ui/wizards/wgencorbaclientbean.html");
  public static final ZipHelpTopic TOPIC_WImplCorbaServerInterf = createTopic(BOOK_UserGuide, "ui/wizards/wimplcorbaserverinterface.html");
  public static final ZipHelpTopic TOPIC_WCorbaServer = createTopic(BOOK_UserGuide, "ui/wizards/wcorbaserver.html");
  public static final ZipHelpTopic TOPIC_WCorbaClientApp = createTopic(BOOK_UserGuide, "ui/wizards/wcorbaclientapp.html");
  public static final ZipHelpTopic TOPIC_W2TierDMApp = createTopic(BOOK_UserGuide, "ui/wizards/w2tierdmappidl.html");
  public static final ZipHelpTopic TOPIC_DNewEJB = createTopic(BOOK_UserGuide, "ui/wizards/wenterprisejavabean.html");
  public static final ZipHelpTopic TOPIC_WNewEmptyEjbGroup = createTopic(BOOK_UserGuide, "ui/wizards/wejbemptygroup.html");
  /**
   * The new EJB group wizard has only anchored topics, #step1 and #step2, on wejbgroup.html. The
   * empty-group wizard above uses a different file.
   */
  public static final ZipHelpTopic TOPIC_WNewEjbGroupPage1 = createTopic(BOOK_UserGuide, "ui/wizards/wejbgroup.html#step1");
  public static final ZipHelpTopic TOPIC_WNewEjbGroupPage2 = createTopic(BOOK_UserGuide, "ui/wizards/wejbgroup.html#step2");
  public static final ZipHelpTopic TOPIC_WEjbEntityModeler = createTopic(BOOK_UserGuide, "ui/wizards/wejbentitybeanmodeler.html");
  public static final ZipHelpTopic TOPIC_DChangeFieldType = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_changefieldtype.html");
  public static final ZipHelpTopic TOPIC_DLinkEntities = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_linktables.html");
  public static final ZipHelpTopic TOPIC_WEjbTestClient = createTopic(BOOK_UserGuide, "ui/wizards/wejbtestclient.html");
  public static final ZipHelpTopic TOPIC_WEarWizard = createTopic(BOOK_UserGuide, "ui/wizards/wear.html");
  /**
   * These anchored topics share wear.html with TOPIC_WEarWizard. Their anchor names match those of
   * the EAR group property topics, but they point into a different file.
   */
  public static final ZipHelpTopic TOPIC_WEarWizardEjb = createTopic(BOOK_UserGuide, "ui/wizards/wear.html#ejb");
  public static final ZipHelpTopic TOPIC_WEarWizardRar = createTopic(BOOK_UserGuide, "ui/wizards/wear.html#rar");
  public static final ZipHelpTopic TOPIC_WEarWizardAcjar = createTopic(BOOK_UserGuide, "ui/wizards/wear.html#acjar");
  public static final ZipHelpTopic TOPIC_WEarWizardWar = createTopic(BOOK_UserGuide, "ui/wizards/wear.html#war");
  public static final ZipHelpTopic TOPIC_WEarWizardOther = createTopic(BOOK_UserGuide, "ui/wizards/wear.html#other");
  public static final ZipHelpTopic TOPIC_WJmsWizard = createTopic(BOOK_UserGuide, "ui/wizards/wjms.html");
  /**
   * Each test wizard splits one HTML file into anchored steps. The first step of each uses
   * "#_top_" instead of the bare file name.
   */
  public static final ZipHelpTopic TOPIC_WTestCase1 = createTopic(BOOK_UserGuide, "ui/wizards/wtestcase.html#_top_");
  public static final ZipHelpTopic TOPIC_WTestCase2 = createTopic(BOOK_UserGuide, "ui/wizards/wtestcase.html#set_options");
  public static final ZipHelpTopic TOPIC_WTestCase3 = createTopic(BOOK_UserGuide, "ui/wizards/wtestcase.html#select_fixtures");
  public static final ZipHelpTopic TOPIC_WTestCase4 = createTopic(BOOK_UserGuide, "ui/wizards/wtestcase.html#test_config");
  public static final ZipHelpTopic TOPIC_WTestSuite1 = createTopic(BOOK_UserGuide, "ui/wizards/wtestsuite.html#_top_");
  public static final ZipHelpTopic TOPIC_WTestSuite2 = createTopic(BOOK_UserGuide, "ui/wizards/wtestsuite.html#specify_class");
  public static final ZipHelpTopic TOPIC_WTestSuite3 = createTopic(BOOK_UserGuide, "ui/wizards/wtestsuite.html#set_options");
  public static final ZipHelpTopic TOPIC_WTestSuite4 = createTopic(BOOK_UserGuide, "ui/wizards/wtestsuite.html#define_config");
  public static final ZipHelpTopic TOPIC_WJdbcFixture1 = createTopic(BOOK_UserGuide, "ui/wizards/wjdbcfixture.html#_top_");
  public static final ZipHelpTopic TOPIC_WJdbcFixture2 = createTopic(BOOK_UserGuide, "ui/wizards/wjdbcfixture.html#setparameters");
  public static final ZipHelpTopic TOPIC_WJndiFixture1 = createTopic(BOOK_UserGuide, "ui/wizards/wjndifixture.html#_top_");
  public static final ZipHelpTopic TOPIC_WJndiFixture2 = createTopic(BOOK_UserGuide, "ui/wizards/wjndifixture.html#predefined");
  /**
   * This topic points into wtestrecorder.html, a file whose name differs from the field's. The
   * path string alone decides which page is used.
   */
  public static final ZipHelpTopic TOPIC_WComparisonFixture = createTopic(BOOK_UserGuide, "ui/wizards/wtestrecorder.html");
  public static final ZipHelpTopic TOPIC_WCustomFixture = createTopic(BOOK_UserGuide, "ui/wizards/wcustomfixture.html");
  public static final ZipHelpTopic TOPIC_DNewProperty = createTopic(BOOK_UserGuide, "ui/dialogs/dlgnewproperty.html");
  public static final ZipHelpTopic TOPIC_DNewBeanInfo = createTopic(BOOK_UserGuide, "ui/dialogs/dlgnewbeaninfo.html");
  public static final ZipHelpTopic TOPIC_DNewEvent = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcreatecustomevent.html");
  public static final ZipHelpTopic TOPIC_DNewPropertyEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgnewpropertyeditor.html");
  public static final ZipHelpTopic TOPIC_WJavadocWizard = createTopic(BOOK_UserGuide, "ui/wizards/wjdoc.html");
  public static final ZipHelpTopic TOPIC_DEjbInterfaces = createTopic(BOOK_UserGuide, "ui/dialogs/dlgejbinterfaces.html");
  public static final ZipHelpTopic TOPIC_DImportEventSet = createTopic(BOOK_UserGuide, "ui/dialogs/dlgimporteventset.html");
  public static final ZipHelpTopic TOPIC_DImportPropertyEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgimportpropertyeditor.html");
  /**
   * The path keeps the upper-case "URL" inside dlgexistingURL.html, since createTopic passes the
   * string on unchanged.
   */
  public static final ZipHelpTopic TOPIC_ChooseExistingUrl = createTopic(BOOK_UserGuide, "ui/dialogs/dlgexistingURL.html");
  public static final ZipHelpTopic TOPIC_DRowIterator = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrowiterator.html");
  public static final ZipHelpTopic TOPIC_DLocalizableProp = createTopic(BOOK_UserGuide, "ui/dialogs/dlglocalizableproperty.html");
  public static final ZipHelpTopic TOPIC_DNewResBundle = createTopic(BOOK_UserGuide, "ui/dialogs/dlgresourcebundle.html");
  public static final ZipHelpTopic TOPIC_DStringArrayEditorDialog = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_keys_editor.html");

  /**
   * This topic and the next are built from the same path, dlgdefineclasses.html. They are still
   * two separate ZipHelpTopic objects.
   */
  public static final ZipHelpTopic TOPIC_D_EjbModeler_DefineClasses = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdefineclasses.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_DefineInheritance = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdefineclasses.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_DataSourceProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgdatasourceproperties.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_ColumnProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcolumnproperties.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_CmpTableProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcmptableproperties.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_CmpColumnProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgcmpcolumnproperties.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_EntityCmpProperties = createTopic(BOOK_UserGuide, "ui/dialogs/dlgentitybeancmpproperties.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_FieldGroupEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgfieldgroupeditor.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_WlRdbmsRelationEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgwlrdbmsrelationeditor.html");
  public static final ZipHelpTopic TOPIC_D_EjbModeler_TableReferenceEditor = createTopic(BOOK_UserGuide, "ui/dialogs/dlgtablereferenceeditor.html");
  /**
   * Of the EJB modeler topics, only this one and the next point into ui/wizards/; the ones above
   * point into ui/dialogs/.
   */
  public static final ZipHelpTopic TOPIC_W_EjbModeler_JdbcSchemaProvider = createTopic(BOOK_UserGuide, "ui/wizards/wjdbcschemaprovider.html");
  public static final ZipHelpTopic TOPIC_W_EjbModeler = createTopic(BOOK_UserGuide, "ui/wizards/wejb2designer.html");
  /**
   * The ORB explorer menu topics point into ui/menus/, one file per menu, and carry no anchors.
   */
  public static final ZipHelpTopic TOPIC_OrbExMenuFile = createTopic(BOOK_UserGuide, "ui/menus/morbfile.html");
  public static final ZipHelpTopic TOPIC_OrbExMenuEdit = createTopic(BOOK_UserGuide, "ui/menus/morbedit.html");
  public static final ZipHelpTopic TOPIC_OrbExMenuView = createTopic(BOOK_UserGuide, "ui/menus/morbview.html");
  public static final ZipHelpTopic TOPIC_OrbExMenuTools = createTopic(BOOK_UserGuide, "ui/menus/morbtools.html");
  public static final ZipHelpTopic TOPIC_OrbExDImportIDL = createTopic(BOOK_UserGuide, "ui/dialogs/dlgimportidl.html");
  public static final ZipHelpTopic TOPIC_OrbExDConnect = createTopic(BOOK_UserGuide, "ui/dialogs/dlgorbconnectionprops.html");
  public static final ZipHelpTopic TOPIC_OrbExDInstance = createTopic(BOOK_UserGuide, "ui/dialogs/dlginstancebrowser.html");
  public static final ZipHelpTopic TOPIC_OrbExDNewName = createTopic(BOOK_UserGuide, "ui/dialogs/dlgaddnewnamecontext.html");
  public static final ZipHelpTopic TOPIC_OrbExDModuleChooser = createTopic(BOOK_UserGuide, "ui/dialogs/dlgidlfromrepository.html");
  /**
   * The path sits directly under ui/ rather than in one of its subdirectories.
   */
  public static final ZipHelpTopic TOPIC_OrbExCM = createTopic(BOOK_UserGuide, "ui/cmorbexplorer.html");
  /**
   * This topic and the next pass null as the book. createTopic forwards that null to the
   * ZipHelpTopic constructor unchanged. What a topic with no book does is decided inside
   * ZipHelpTopic, not here.
   */
  public static final ZipHelpTopic TOPIC_OrbExContents = createTopic(null, "distributed/orbexplorer.html");
  public static final ZipHelpTopic TOPIC_AppGeneratorContents = createTopic(null, "distributed/appgenerator.html");
  public static final ZipHelpTopic TOPIC_AppGeneratorDialogGenerate = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_ag_generate.html");
  public static final ZipHelpTopic TOPIC_AppGeneratorMenuFile = createTopic(BOOK_UserGuide, "ui/menus/m_ag_file.html#appgenerator_filemenu");
  public static final ZipHelpTopic TOPIC_AppGeneratorMenuHelp = createTopic(BOOK_UserGuide, "ui/menus/m_ag_help.html#appgenerator_helpmenu");
  /**
   * This topic and the next share the path dlgpublishapplication.html as two distinct objects. The
   * status topic after them points to a different file, dlgpublish.html.
   */
  public static final ZipHelpTopic TOPIC_PublishDialogLogin = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpublishapplication.html");
  public static final ZipHelpTopic TOPIC_PublishDialogPublishApplication = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpublishapplication.html");
  public static final ZipHelpTopic TOPIC_PublishDialogStatus = createTopic(BOOK_UserGuide, "ui/dialogs/dlgpublish.html");
  /**
   * This is the data modeler topic that points into the database application guide; the other data
   * modeler dialog and menu topics below use BOOK_UserGuide.
   */
  public static final ZipHelpTopic TOPIC_DDataModeler = createTopic(BOOK_DatabaseAppDevGuide, "database/dm_datamodeler.html");
  public static final ZipHelpTopic TOPIC_DDataModelerLinkQueries = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_dm_linkqueries.html");
  public static final ZipHelpTopic TOPIC_DDataModelerEditSql = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_dm_editsql.html");
  public static final ZipHelpTopic TOPIC_DDataModelerAgFuncs = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_dm_aggregatefunctions.html");
  public static final ZipHelpTopic TOPIC_DDataModelerOptions = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_dm_options.html");
  public static final ZipHelpTopic TOPIC_DDataModelerTransactions = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_dm_transactionalobjects.html");
  public static final ZipHelpTopic TOPIC_DDataModelerSpecifyParams = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_specify_parameters.html");
  public static final ZipHelpTopic TOPIC_DSqlBuilder = createTopic(BOOK_UserGuide, "ui/dialogs/dlg_sqlbuilder.html");
  /**
   * Each data modeler menu topic pairs a file per menu with an anchor per item. For example, the
   * File menu's Save item is "ui/menus/m_dm_file.html#datamodeler_filesave".
   */
  public static final ZipHelpTopic TOPIC_DataModelerMenuFile = createTopic(BOOK_UserGuide, "ui/menus/m_dm_file.html#datamodeler_filemenu");
  public static final ZipHelpTopic TOPIC_DataModelerMenuFileNew = createTopic(BOOK_UserGuide, "ui/menus/m_dm_file.html#datamodeler_filenew");
  public static final ZipHelpTopic TOPIC_DataModelerMenuFileOpen = createTopic(BOOK_UserGuide, "ui/menus/m_dm_file.html#datamodeler_fileopen");
  public static final ZipHelpTopic TOPIC_DataModelerMenuFileSave = createTopic(BOOK_UserGuide, "ui/menus/m_dm_file.html#datamodeler_filesave");
  public static final ZipHelpTopic TOPIC_DataModelerMenuFileSaveAs = createTopic(BOOK_UserGuide, "ui/menus/m_dm_file.html#datamodeler_filesaveas");
  public static final ZipHelpTopic TOPIC_DataModelerMenuFileExit = createTopic(BOOK_UserGuide, "ui/menus/m_dm_file.html#datamodeler_fileexit");
  public static final ZipHelpTopic TOPIC_DataModelerMenuView = createTopic(BOOK_UserGuide, "ui/menus/m_dm_view.html#datamodeler_viewmenu");
  public static final ZipHelpTopic TOPIC_DataModelerMenuViewOptions = createTopic(BOOK_UserGuide, "ui/menus/m_dm_view.html#datamodeler_viewoptions");
  public static final ZipHelpTopic TOPIC_DataModelerMenuQueries = createTopic(BOOK_UserGuide, "ui/menus/m_dm_queries.html#datamodeler_queriesmenu");
  public static final ZipHelpTopic TOPIC_DataModelerMenuQueriesAdd = createTopic(BOOK_UserGuide, "ui/menus/m_dm_queries.html#datamodeler_queriesadd");
  public static final ZipHelpTopic TOPIC_DataModelerMenuQueriesRemove = createTopic(BOOK_UserGuide, "ui/menus/m_dm_queries.html#datamodeler_queriesremove");
  public static final ZipHelpTopic TOPIC_DataModelerMenuQueriesLink = createTopic(BOOK_UserGuide, "ui/menus/m_dm_queries.html#datamodeler_querieslink");
  public static final ZipHelpTopic TOPIC_DataModelerMenuQueriesRemoveLink = createTopic(BOOK_UserGuide, "ui/menus/m_dm_queries.html#datamodeler_queriesremovelink");
  public static final ZipHelpTopic TOPIC_DataModelerMenuTransactions = createTopic(BOOK_UserGuide, "ui/menus/m_dm_transactions.html#datamodeler_transactionsmenu");
  public static final ZipHelpTopic TOPIC_DataModelerMenuTransactionsEdit = createTopic(BOOK_UserGuide, "ui/menus/m_dm_transactions.html#datamodeler_transactionsedit");
  public static final ZipHelpTopic TOPIC_DataModelerMenuTransactionsAutoUse = createTopic(BOOK_UserGuide, "ui/menus/m_dm_transactions.html#datamodeler_transactionsautomatically");
  public static final ZipHelpTopic TOPIC_DataModelerMenuDatabase = createTopic(BOOK_UserGuide, "ui/menus/m_dm_database.html#datamodeler_databasemenu");
  public static final ZipHelpTopic TOPIC_DataModelerMenuDatabaseAdd = createTopic(BOOK_UserGuide, "ui/menus/m_dm_database.html#datamodeler_adddatabaseconnection");
  public static final ZipHelpTopic TOPIC_DataModelerMenuHelp = createTopic(BOOK_UserGuide, "ui/menus/m_dm_help.html#datamodeler_helpmenu");
  public static final ZipHelpTopic TOPIC_DataModelerMenuHelpContents = createTopic(BOOK_UserGuide, "ui/menus/m_dm_help.html#datamodeler_helpcontents");
  public static final ZipHelpTopic TOPIC_KeymapEditorMain = createTopic(BOOK_UserGuide, "ui/dialogs/dlgkeymaps.html");
  /**
   * The keystroke dialog is a section of the keymap editor's file, selected by
   * "#keystroke_dialog".
   */
  public static final ZipHelpTopic TOPIC_KeymapEditorKeyStroke = createTopic(BOOK_UserGuide, "ui/dialogs/dlgkeymaps.html#keystroke_dialog");
  public static final ZipHelpTopic TOPIC_ImportStyle = createTopic(BOOK_UserGuide, "ui/dialogs/dlgimportspage.html");
  public static final ZipHelpTopic TOPIC_ClassInsight = createTopic(BOOK_UserGuide, "ui/dialogs/dlgclassinsight.html");
  /**
   * Each refactoring dialog topic has its own file, and none uses an anchor.
   */
  public static final ZipHelpTopic TOPIC_RenameMethod = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrenamerefactormethod.html");
  public static final ZipHelpTopic TOPIC_RenamePackage = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrenamerefactorpackage.html");
  public static final ZipHelpTopic TOPIC_RenameLocalVariable = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrenamerefactorlocalvar.html");
  public static final ZipHelpTopic TOPIC_RenameField = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrenamerefactorfield.html");
  public static final ZipHelpTopic TOPIC_RenameClass = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrenamerefactorclass.html");
  public static final ZipHelpTopic TOPIC_RenameProperty = createTopic(BOOK_UserGuide, "ui/dialogs/dlgrenamerefactorproperty.html");
  public static final ZipHelpTopic TOPIC_MoveClass = createTopic(BOOK_UserGuide, "ui/dialogs/dlgmoverefactorclass.html");


  // Lazy class loading classes.
  static Class messageViewClass;
  /**
   * Each of these four fields stays null until initOpenTool first needs the class. initOpenTool
   * then stores the result of classForName so that later calls reuse it. They are package-private
   * and not volatile, and nothing here synchronizes the check-then-assign.
   */
  static Class projectViewClass;
  static Class structureViewClass;
  static Class contentViewClass;

  /**
   * Looks up a class by its fully qualified name through Class.forName, which also initializes the
   * class. A missing class is turned into NoClassDefFoundError, an unchecked Error. This lets
   * callers use the method inside an expression without a try block. The new error receives only
   * the original exception's message, so the ClassNotFoundException is not attached as its cause.
   */
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // NoClassDefFoundError is an Error, so it propagates past catch blocks that handle only
      // Exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Creating an instance gives access to nothing beyond the static members; the constructor has an
   * empty body.
   */
  public JBuilderHelp() {}

  /**
   * Registers a default topic and then four class-to-topic mappings with HelpManager, always in
   * that order. If a class lookup fails, the NoClassDefFoundError escapes, and the mappings after
   * it are not registered. The default topic set before it stays in place. On a second call each
   * view class is taken from its cached field, so no lookup is repeated, and the same five
   * HelpManager calls are made again.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    // The default topic is registered before any of the class lookups below. A failing lookup
    // therefore never prevents the default from being set.
    HelpManager.setDefaultHelpTopic(TOPIC_DefautltHelpTopics);
    // The conditional expression reads the cache field, and if it is null, it assigns and returns
    // the result of classForName in one step. On the first call this loads
    // com.borland.primetime.ide.ProjectView. On later calls the stored Class is passed straight
    // through.
    HelpManager.registerHelpContext( (projectViewClass != null) ? projectViewClass :
      (projectViewClass=classForName("com.borland.primetime.ide.ProjectView")), TOPIC_ProjectView);
    // The structure view is mapped to TOPIC_NoContext, the same object used for the message and
    // content views below.
    HelpManager.registerHelpContext( (structureViewClass != null) ? structureViewClass :
      (structureViewClass=classForName("com.borland.primetime.ide.StructureView")), TOPIC_NoContext);
    // The message view gets the same lazy lookup and the shared TOPIC_NoContext as the structure
    // view above.
    HelpManager.registerHelpContext( (messageViewClass != null) ? messageViewClass :
      (messageViewClass=classForName("com.borland.primetime.ide.MessageView")), TOPIC_NoContext);
    // The content view is the last of the four registrations. If any earlier lookup threw an
    // error, this line is never reached.
    HelpManager.registerHelpContext( (contentViewClass != null) ? contentViewClass :
      (contentViewClass=classForName("com.borland.primetime.ide.ContentView")), TOPIC_NoContext);
  }

  /**
   * This is the only place in this class where a topic is built. It accepts a null book, as
   * TOPIC_OrbExContents shows, and passes both arguments to ZipHelpTopic without checking them.
   */
  public static ZipHelpTopic createTopic(ZipHelpBook zipHelpBook, String path)
  {
    // Returns a new object on every call, so two topics with equal arguments are never the same
    // reference.
    return new ZipHelpTopic(zipHelpBook, path);
  }

  /**
   * This is the only place in this class where a book is built. The file name is passed to
   * ZipHelpBook exactly as given, without joining a directory or checking that the file exists.
   */
  public static ZipHelpBook createBook(String filename)
  {
    // Each call constructs a fresh ZipHelpBook, so each BOOK_ field holds its own instance even if
    // two were ever given the same file name.
    return new ZipHelpBook(filename);
  }
}
