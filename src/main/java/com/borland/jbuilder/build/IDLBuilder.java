package com.borland.jbuilder.build;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Code generator for IDL file nodes. One instance serves every node: it picks the property page to
 * show and the IDL build task to queue, based on the project's compiler settings.
 */
public class IDLBuilder implements CodeGenerator {

    /**
     * The current code generator. Use this key to retrieve the current code generator property value.
     */
    public static final NodeProperty PROPKEY_COMPILER = new NodeProperty(IDLBuilder.CATEGORY, "Compiler", "None");

    /**
     * Process IDL. Set the TRUE/FALSE to indicate
     * whether or not to process a .idl file.
     */
    public static final NodeProperty PROPKEY_PROCESS_IDL = new NodeProperty(IDLBuilder.CATEGORY, "ProcessIDL", String.valueOf(
            true));

    /**
     * Use VisiBroker for IDL even when it is not the selected compiler.
     * Set to TRUE/FALSE.
     */
    public static final NodeProperty PROPKEY_USE_VISIBROKER = new NodeProperty(IDLBuilder.CATEGORY, "UseVisiBroker", "");

    /**
     * OrbixWeb. Setup the path to the Orbix bin directory.
     */
    public static final NodeProperty PROPKEY_ORBIX_PATH = new NodeProperty(IDLBuilder.CATEGORY, "OrbixPath", "");

    /**
     * OrbixWeb. Generate client only. Set to true or false (default = false).
     */
    public static final NodeProperty PROPKEY_ORBIX_CLIENT_ONLY = new NodeProperty(IDLBuilder.CATEGORY, "OrbixClientOnly", String.valueOf(
            false));

    /**
     * OrbixWeb. No comment filtering. Set to true or false (default = false).
     */
    public static final NodeProperty PROPKEY_ORBIX_NO_COMMENT_FILTERING = new NodeProperty(IDLBuilder.CATEGORY, "OrbixNoCommentFiltering", String.valueOf(
            false));

    /**
     * OrbixWeb. OMG only. Set to true or false (default = false).
     */
    public static final NodeProperty PROPKEY_ORBIX_OMG_ONLY = new NodeProperty(IDLBuilder.CATEGORY, "OrbixOMGOnly", String.valueOf(
            false));

    /**
     * OrbixWeb. Per object filtering. Set to true or false (default = false).
     */
    public static final NodeProperty PROPKEY_ORBIX_PER_OBJECT_FILTERING = new NodeProperty(IDLBuilder.CATEGORY, "OrbixPerObjectFiltering", String.valueOf(
            false));

    /**
     * OrbixWeb. Preprocess only. Set to true or false (default = false).
     */
    public static final NodeProperty PROPKEY_ORBIX_PREPROCESS_ONLY = new NodeProperty(IDLBuilder.CATEGORY, "OrbixPreProcessOnly", String.valueOf(
            false));

    /**
     * OrbixWeb. Set the protocol to iiop or interOp. Default is interOp.
     */
    public static final NodeProperty PROPKEY_ORBIX_PROTOCOL = new NodeProperty(IDLBuilder.CATEGORY, "OrbixProtocol", IDLBuilder.ORBIX_PROTOCOL_INTEROP);

    /**
     * OrbixWeb. Support Java Equals. Set to true or false (default = false).
     */
    public static final NodeProperty PROPKEY_ORBIX_SUPPORT_EQUALS = new NodeProperty(IDLBuilder.CATEGORY, "OrbixSupportEquals", String.valueOf(
            false));

    /**
     * OrbixWeb. Other arguments for its compiler.
     */
    public static final NodeProperty PROPKEY_ORBIX_OTHER = new NodeProperty(IDLBuilder.CATEGORY, "OrbixOther", "");

    /**
     * VisiBroker. Setup the package for the generated stubs
     */
    public static final NodeProperty PROPKEY_PACKAGE = new NodeProperty(IDLBuilder.CATEGORY, "Package", "");

    /**
     * VisiBroker. Set to TRUE/FALSE. Determines if we should use strict IDL when processing. (default false)
     */
    public static final NodeProperty PROPKEY_STRICT_IDL = new NodeProperty(IDLBuilder.CATEGORY, "StrictIDL", String.valueOf(
            false));

    /**
     * VisiBroker. Set to TRUE/FALSE. Determines if we should generate example stubs/skeletons when processing. (default false)
     */
    public static final NodeProperty PROPKEY_GENERATE_EXAMPLE = new NodeProperty(IDLBuilder.CATEGORY, "GenerateExample", String.valueOf(
            false));

    /**
     * VisiBroker. Set to TRUE/FALSE. Determines if we should generate TIE delegation classes when processing. (default true)
     */
    public static final NodeProperty PROPKEY_GENERATE_TIE = new NodeProperty(IDLBuilder.CATEGORY, "GenerateTie", String.valueOf(
            true));

    /**
     * VisiBroker. Set to TRUE/FALSE. Allows comments to be propagated to Java doc comments. (default true)
     */
    public static final NodeProperty PROPKEY_GENERATE_COMMENT = new NodeProperty(IDLBuilder.CATEGORY, "GenerateComment", String.valueOf(
            true));

    /**
     * VisiBroker. Set to TRUE/FALSE. Determines if we should generate smart stubs when the IDL is processed. (default false)
     */
    public static final NodeProperty PROPKEY_SMART_STUBS = new NodeProperty(IDLBuilder.CATEGORY, "SmartStubs", String.valueOf(
            false));

    /**
     * VisiBroker. Set to TRUE/FALSE. Determines if we should generate deprecated skeleton classes when the IDL is processed. (default false)
     */
    public static final NodeProperty PROPKEY_DEPRECATED_SKELETON = new NodeProperty(IDLBuilder.CATEGORY, "DeprecatedSkeleton", String.valueOf(
            false));

    /**
     * VisiBroker. Setup the include dir.
     */
    public static final NodeProperty PROPKEY_INCLUDE_DIR = new NodeProperty(IDLBuilder.CATEGORY, "IncludeDir", "");

    /**
     * Other IDL options.
     */
    public static final NodeProperty PROPKEY_ADDITIONAL = new NodeProperty(IDLBuilder.CATEGORY, "OtherIDLOptions", "");

    /**
     * IDL2Package node properties.
     */
    public static final NodeProperty PROPKEY_IDL2PACKAGE_IDL = new NodeProperty(IDLBuilder.CATEGORY, "IDL2PackageIDL", "");

    /**
     * IDL2Package node properties.
     */
    public static final NodeProperty PROPKEY_IDL2PACKAGE_PACKAGE = new NodeProperty(IDLBuilder.CATEGORY, "IDL2PackagePackage", "");

    /**
     * IDL2Package node properties.
     */
    public static final NodeProperty PROPKEY_SYMBOLS = new NodeProperty(IDLBuilder.CATEGORY, "Symbols", "");

    /**
     * IDL2Package node properties.
     */
    public static final NodeProperty PROPKEY_PACKAGE_MAPPINGS = new NodeProperty(IDLBuilder.CATEGORY, "Idl2PackageMapping", "");

    /**
     * OrbixWeb protocol value: IIOP only.
     */
    public static final String ORBIX_PROTOCOL_IIOP_ONLY = "IIOPOnly";

    /**
     * OrbixWeb protocol value: interOp.
     */
    public static final String ORBIX_PROTOCOL_INTEROP = "interOp";

    /** Orbix IDL compiler constant - "Orbix.IDL" */
    public static final String ORBIX_IDL = "Orbix.IDL";

    /** VisiBroker IDL compiler constant - "VisiBroker.IDL2Java" */
    public static final String VISIBROKER_IDL2JAVA = "VisiBroker.IDL2Java";

    /** Category for persistent properties */
    public static final String CATEGORY = "idl";

    /**
     * Test to see if the IDL file node is set to be processed.
     */
    public static boolean isIDLBuildable(IDLFileNode node) {
        // Only the exact lowercase string "true" makes the node buildable. "TRUE" or any other
        // value leaves it unbuildable.
        boolean buildable = false;
        if ("true".equals(PROPKEY_PROCESS_IDL.getValue(node))) {
            buildable = true;
        }
        return buildable;
    }

    /**
     * Test to see if the project node is using the VisiBroker compiler.
     */
    public static boolean isVisiBrokerCompiler(Project project) {
        // A null project counts as not using VisiBroker. The UseVisiBroker flag also selects
        // VisiBroker when the compiler property names something else.
        boolean result = false;
        if (project != null &&
            (CORBAPropertyGroup.isVisiBroker(IDLBuilder.PROPKEY_COMPILER.getValue(project)) ||
            "true".equals(IDLBuilder.PROPKEY_USE_VISIBROKER.getValue(project)))) {
            result = true;
        }
        return result;
    }

    public static boolean isIDLCompilerAvailable(Project project) {
        boolean result = false;
        // The project must be non-null. Any compiler value other than the exact "None" counts as
        // available, including names no branch below recognises.
        if (!IDLBuilder.PROPKEY_COMPILER.getValue(project).equals("None")) {
            result = true;
        }
        return result;
    }

    ////////////////// CodeGenerator Implementation ////////////////////

    /**
     * Called to see if this builder wants to insert a property page in the
     * node's Properties dialog box.
     *
     */
    public PropertyPageFactory getPageFactory(final Object node) {
        // The branch order is a precedence rule: VisiBroker wins over Orbix, and Orbix wins over a
        // generic compiler. Orbix is chosen by name or by a non-empty Orbix path, even when
        // another compiler is selected. updateBuildProcess uses the same order, so the page shown
        // matches the task queued.
        if (node instanceof IDLFileNode) {
            Project project = ((Node) node).getProject();
            // A null result means no IDL page is added for this node.
            if (project == null || !isIDLCompilerAvailable(project)) {
                return null;
            }
            String compiler = IDLBuilder.PROPKEY_COMPILER.getValue(project);
            if (CORBAPropertyGroup.isVisiBroker(compiler) ||
                    "true".equals(IDLBuilder.PROPKEY_USE_VISIBROKER.getValue(project))) {
                // The node is captured from the final parameter, so the page is built for this
                // node only when the dialog asks for it.
                return new PropertyPageFactory(IDLPropertyPage.PAGE_NAME) {
                    public PropertyPage createPropertyPage() {
                        return new VisiBrokerIDLPropertyPage(node);
                    }
                };
            } else if (compiler.equals("OrbixWeb") || !"".equals(IDLBuilder.PROPKEY_ORBIX_PATH.getValue(project))) {
                return new PropertyPageFactory(OrbixIDLPropertyPage.PAGE_NAME) {
                    public PropertyPage createPropertyPage() {
                        return new OrbixIDLPropertyPage(node);
                    }
                };
            } else if (!compiler.equals("None")) {
                return new PropertyPageFactory(IDLPropertyPage.PAGE_NAME) {
                    public PropertyPage createPropertyPage() {
                        return new IDLPropertyPage(node);
                    }
                };
            }
        } else if (node instanceof Project)  {
            // The project-level IDL build page exists only when enterprise features are enabled.
            // Other node types never get a page.
            if (JBuilderInfo.isEnterpriseEnabled())  {
                return new PropertyPageFactory(IDLBuildPropertyPage.PAGE_NAME) {
                    public PropertyPage createPropertyPage() {
                        return new IDLBuildPropertyPage(node);
                    }
                };
            }
        }

        return null;
    }

    /**
     * Updates the BuildProcess according to the given Node.
     *
     */
    public void updateBuildProcess(BuildProcess bp, Node node) {
        // Only IDL file nodes are handled, and only with enterprise features enabled. Any other
        // node leaves the build process untouched.
        if (!(node instanceof IDLFileNode))  {
            return;
        }
        if (!JBuilderInfo.isEnterpriseEnabled())  {
            return;
        }

        // This uses the same exact-"true" test as isIDLBuildable.
        if ("true".equals(PROPKEY_PROCESS_IDL.getValue(node))) {
            Project project = node.getProject();
            IDLFileNode filenode = (IDLFileNode) node;
            // A parent carrying this "generated" property marks IDL produced by Java2IDL. Such
            // files are not passed to an IDL compiler.
            String GEN = "VisiBroker.Java2IDL.0";
            Node parent = node.getParent();
            if (parent != null && parent.getProperty("generated", GEN, null) != null) {
                // The parent is marked as generated by Java2IDL; skip it
                return;
            }

            // Without a project there are no compiler settings, so no task is queued.
            if (project != null) {
                String compiler = PROPKEY_COMPILER.getValue(project);
                if (CORBAPropertyGroup.isVisiBroker(compiler) ||
                        "true".equals(PROPKEY_USE_VISIBROKER.getValue(project))) {
                    ExternalBuildTask eb = new VisiBrokerIDLBuildTask();
                    bp.putTask(VisiBrokerIDLBuildTask.BUILD_TASK_KEY, eb);
                    // Index 0 puts the task at the head of the list, ahead of tasks already added.
                    bp.getBuildTaskList().add(0, eb);
                    // The task is given this file's URL as its only source.
                    eb.addBuildSource(filenode.getUrl());
                } else if (compiler.equals("OrbixWeb") || !"".equals(PROPKEY_ORBIX_PATH.getValue(project))) {
                    ExternalBuildTask eb = new OrbixIDLBuildTask();
                    bp.putTask(OrbixIDLBuildTask.BUILD_TASK_KEY, eb);
                    bp.getBuildTaskList().add(0, eb);
                    eb.addBuildSource(filenode.getUrl());
                } else if (!compiler.equals("None")) {
                    // The generic task is told which compiler name to run.
                    ExternalBuildTask eb = new IDLBuildTask(compiler);
                    bp.putTask(IDLBuildTask.BUILD_TASK_KEY, eb);
                    bp.getBuildTaskList().add(0, eb);
                    eb.addBuildSource(filenode.getUrl());
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /**
     * OpenTool entry point.
     * Register this builder with the BuilderManager.
     */
    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        // One builder is registered for the whole session. The version arguments are not
        // consulted.
        BuilderManager.registerBuilder(new IDLBuilder());
    }
}
