/*
 * Adds "implement interface" support to the IDE: a registered action, enabled only for a Java file
 * in a JBuilder project, launches a one-page wizard. invokeWizard records the active project in a
 * static field used by the interface tree, checks that the active file parses, and adds the
 * selection page. finish finds the chosen class in the active file and calls implementClass for
 * each selected interface, then commits the file only if none failed. implementClass walks the
 * interface and its super-interfaces breadth first, importing the types their methods use, adding
 * a stub for each method the class does not already have, and finally adding the interface to the
 * class's implements list.
 */
package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Wizard that implements selected interfaces in a class of the active Java file.
 */
public class InterfaceWizard extends BasicWizard {
    /**
     * Filled lazily by initOpenTool and used as the key for the wizard page's help context.
     */
    static Class page1Class;
    static Class fallbackClass;
    WizardHost host;
    /**
     * Static so that InterfaceBrowserTree nodes can reach the project's JotPackages; it is
     * overwritten on each invokeWizard.
     */
    static JBProject project;
    JotPackages packages;
    InterfaceWizardPage1 page;
    public static final WizardAction WIZARD_ImplementInterface = new JBuilderWizardAction(1,
        ResourceStrings.lookup(3),
        ResourceStrings.lookup(4).charAt(0),
        ResourceStrings.lookup(12),
        BrowserIcons.ICON_INTERFACE_WIZARD,
        null, false) {
        protected Wizard createWizard() {
            return new InterfaceWizard();
        }

        public void update(Object object) {
            // The action stays disabled whenever the base update disables it; otherwise it is
            // enabled only when the active node is a Java file belonging to a JBProject.
            super.update(object);
            if (isEnabled()) {
                Browser browser = Browser.findBrowser(object);
                Node active = browser.getActiveNode();
                boolean enabled = (active instanceof JavaFileNode && active.getProject() instanceof JBProject);
                setEnabled(enabled);
            }
        }
    };
    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so a bad class name fails
     * at load time rather than being silently ignored.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A null or empty list never contains a match; otherwise a method matches when an existing one
     * has the same name, the same return type and the same parameter count and types.
     */
    static boolean containsMethod(JotMethod newMthd, ArrayList mthds) {
        if (mthds == null || mthds.size() == 0) {
            return false;
        }
        String newNm = newMthd.getName();
        for (int x = 0; x < mthds.size(); x++) {
            JotMethod old = (JotMethod) mthds.get(x);
            String oldNm = old.getName();
            if (newNm.equals(oldNm)) {
                String oRet = old.getReturnType().getName();
                String nRet = newMthd.getReturnType().getName();
                // Only the new method's type is shortened, so a new "java.util.List" matches an
                // existing "List", but a new "List" does not match an existing "java.util.List".
                if (!nRet.equals(oRet) && !nRet.substring(nRet.lastIndexOf('.') + 1).equals(oRet)) {
                    continue;
                }
                JotParameter[] oParms = old.getParameters();
                JotParameter[] nParms = newMthd.getParameters();
                if (nParms.length != oParms.length) {
                    continue;
                }
                boolean foundMatch = true;
                for (int z = 0, zlen = nParms.length; z < zlen; z++) {
                    String nType = nParms[z].getType().getName();
                    String oType = oParms[z].getType().getName();
                    if (nType.equals(oType) ||
                        nType.substring(nType.lastIndexOf('.') + 1).equals(oType)) {
                        continue;
                    } else {
                        foundMatch = false;
                        break;
                    }
                }
                if (foundMatch) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Adds a method stub for each method of the named type and of its super-interfaces
     * that the class does not have yet, then adds the type to the class's interfaces.
     */
    public static void implementClass(JotClassSource classFile, String currentName,
                                      JotPackages jotManager, boolean addComments) {
        try {

            String sTypeName = null;
            String lTypeName = null;
            JotClass classObj = null;
            JotClass superClass = null;
            JotMethod[] newMethods = classFile.getMethods();
            String itemName;
            // Seeded with the class's own methods so that no stub is added for a method already
            // present, and grown with every stub so that a method declared in two super-interfaces
            // gets only one.
            ArrayList newMthds = new ArrayList();
            for (int x = 0; x < newMethods.length; x++) {
                newMthds.add(newMethods[x]);
            }

            itemName = currentName;
            int ix = 0;
            // Works as a queue read by ix: the requested type first, then each interface it
            // extends is appended and processed in turn until ix reaches the end.
            Vector typeVector = new Vector();
            typeVector.addElement(itemName);
            JotType[] interfaces = null;

            JotSourceFile file = classFile.getDeclaringFile();
            while (true) {
                itemName = (String) typeVector.elementAt(ix);
                superClass = jotManager.getClass(itemName, 1);
                // Stops the walk at an empty name or at java.lang.Object; superClass is looked up
                // before this check and is used only for imports.
                if (itemName == null || itemName.length() <= 0 || itemName.equals("java.lang.Object")) {
                    break;
                }
                classObj = jotManager.getClass(itemName, 2);
                // If neither lookup finds the type, the walk ends; if that happens for the first
                // type, ix stays 0 and nothing is added to the implements list.
                if (classObj == null) { // fall back to the other lookup
                    classObj = superClass;
                    if (classObj == null) { // if here no classes found.
                        break;
                    }
                }
                // The first type's names are kept for the end of the method, for example
                // "java.util.List" gives lTypeName "java.util.List" and sTypeName "List".
                if (ix == 0) {
                    // remember the full and short name of the requested type
                    lTypeName = classObj.getName();
                    sTypeName = lTypeName.substring(lTypeName.lastIndexOf('.') + 1);
                }
                if (superClass != null) {
                    // import the types used by the declared methods
                    JotMethod[] superMthds = superClass.getDeclaredMethods();
                    for (int xx = 0; xx < superMthds.length; xx++) {
                        String jClass = superMthds[xx].getReturnType().getName();
                        int ldx = jClass.lastIndexOf('.');
                        // Types without a package, such as primitives, and java.lang types are not
                        // imported; one trailing "[]" is cut, so "java.io.File[]" imports
                        // "java.io.File".
                        if (ldx > 0 && !jClass.substring(0,ldx).equals("java.lang")) {
                            if (jClass.endsWith("[]")) {
                                jClass = jClass.substring(0,jClass.length()-2);
                            }
                            file.addImport(jClass);
                        }
                        JotParameter[] parms = superMthds[xx].getParameters();
                        if (parms != null) {
                            for (int xz = 0; xz < parms.length; xz++) {
                                String pClass = parms[xz].getType().getName();
                                if (pClass == null) {
                                } else {
                                    ldx = pClass.lastIndexOf('.');
                                    if (ldx > 0 && !pClass.substring(0,ldx).equals("java.lang")) {
                                        if (pClass.endsWith("[]")) {
                                            pClass = pClass.substring(0,pClass.length()-2);
                                        }
                                        file.addImport(pClass);
                                    }
                                }
                            }
                        }
                    }
                }
                ix++;
                JotMethod[] methods = classObj.getDeclaredMethods();
                for (int x = 0; x < methods.length; x++) {
                    if (containsMethod(methods[x], newMthds)) continue;
                    newMthds.add(methods[x]);
                    itemName = methods[x].getName();
                    // A stub is declared with the simple return type name; if the class refuses
                    // the method, the whole call returns at once without touching the implements
                    // list.
                    JotMethodSource newMethod = classFile.addMethod(null, false, getSimpleTypeName(methods[x].getReturnType()), methods[x].getName());
                    if (newMethod == null) {
                        return;
                    }

                    // The class's public bit is added to the method's modifiers, then the mask 9
                    // (public and static in java.lang.reflect.Modifier) drops everything else, so
                    // an abstract interface method (1025) becomes a plain public stub (1).
                    int newModifiers = (methods[x].getModifiers() | (classObj.getModifiers() & 1));
                    int mask = 9;
                    newMethod.setModifiers((newModifiers & mask));
                    String parmstring = "";
                    boolean expectsParm = true;
                    String pre = "parm";
                    String type;
                    String name;
                    int defaultCount = 1;
                    JotParameter[] parms = methods[x].getParameters();
                    if (parms != null) {
                        for (int xz = 0; xz < parms.length; xz++) {
                            type = getSimpleTypeName(parms[xz].getType());
                            name = parms[xz].getName();
                            // Unnamed parameters are numbered in order, so (String, int) without
                            // names becomes "String parm1, int parm2"; a parameter without a type
                            // contributes " " and an empty name.
                            if (type == null) {
                                type = " ";
                                name = "";
                            } else if (name == null) {
                                name = pre + defaultCount;
                                defaultCount++;
                            }
                            if (expectsParm) {
                                parmstring = type + " " + name;
                                expectsParm = false;
                            } else {
                                parmstring += ", " + type + " " + name;
                            }
                        }
                    }
                    // loading parameters
                    newMethod.setParameterText(parmstring);
                    // making list of throw parms.
                    JotType[] throwSpecifiers = methods[x].getThrowSpecifiers();
                    for (int y = 0; y < throwSpecifiers.length; y++) {
                        // Each throws clause is copied by its type name.
                        newMethod.addThrowSpecifier(null, false, throwSpecifiers[y].getName());
                    }
                    // writing comments and UnsupportedOperationException line
                    if (addComments) {
                        String dFlag = "@todo: ";
                        String msg = Strings.format(ResourceStrings.lookup(2), new String[] {classObj.getName()} );
                        JotCodeBlock block = newMethod.getCodeBlock();
                        block.addComment(null, false, 2, dFlag+msg);
                        // itemName holds the current method's name here, set above for each stub,
                        // so the thrown message names the method while the comment names the
                        // interface.
                        msg = Strings.format(ResourceStrings.lookup(9), new String[] {itemName} );
                        block.addStatement(null, false,"throw new java.lang.UnsupportedOperationException(\""+msg+"\");");
                    }
                }
                // queue the interfaces this type extends.
                interfaces = classObj.getInterfaces();
                if (interfaces != null) {
                    for (int x=0; x < interfaces.length; x++) {
                        itemName = interfaces[x].getName();
                        // Only types parsed from source resolve their interface names through the
                        // declaring file, giving full names; on failure, or for other types, the
                        // name is queued as written.
                        if (classObj instanceof JotClassSource) {
                            //this may be the name of an import and we should resolve to lname
                            JotClass inter = jotManager.getClass(((JotClassSource)classObj).getDeclaringFile(),itemName,0);
                            if (inter != null) {
                                itemName = inter.getName();
                            } else {
                                System.err.println("could not find class"+itemName);
                            }
                        }
                        typeVector.addElement(itemName);
                    }
                }
                if (ix == typeVector.size()) {
                    // every queued type has been processed
                    break;
                }
            }
            // ix is still 0 only when the first type could not be found, so no interface is added.
            if (ix == 0) {
                // nothing was found for the requested type
                return;
            }
            // skip if the class already implements it
            boolean good = true;
            interfaces = classFile.getInterfaces();
            for (int x = 0; x < interfaces.length; x++) {
                String nInter = interfaces[x].getName();
                // The class counts as already implementing the type if it lists either the full or
                // the short name.
                if (nInter.equals(lTypeName) || nInter.equals(sTypeName)) {
                    good = false;
                    break;
                }
            }
            // loading orginal implemented interface
            if (good) {
                classFile.addInterface(null, false, sTypeName);
                file.addImport(lTypeName);
            }
        } catch (Exception e) {
            // Every failure, including lookup and parse errors, is rethrown as a RuntimeException
            // carrying the original's text, which finish shows in a dialog.
            throw new RuntimeException(e.toString());
        }
    }
    protected void finish() throws VetoException {
        Browser browser;
        // Nothing happens unless the page reports at least one interface selected.
        if (page.isInterfaceSelected()) {
            browser = Browser.findBrowser(this);
            Node activeNode = browser.getActiveNode();
            if(activeNode instanceof JavaFileNode) {
                JavaFileNode fileNode = (JavaFileNode)activeNode;
                JotSourceFile jotFile = packages.getSourceFile(fileNode.getUrl());
                if (jotFile != null) {
                    JotClassSource inner = null;
                    JotClass[] allObjects = jotFile.getClasses();
                    for (int y = 0; y < allObjects.length; y++) { // getting only class selected.
                        if (allObjects[y] instanceof JotClassSource) {
                            String aClassName = allObjects[y].getName();
                            String.valueOf(jotFile.getPackage()+"."+JotNames.getFileBase(JotNames.getFileNameFromPath(jotFile.getName())));
                            // Classes are matched by short name against the page's class combo
                            // box; if several match, the last one in the file is used.
                            if (JotNames.getShortClassName(aClassName).equals((String) page.classComboBox.getSelectedItem())) {
                                inner = (JotClassSource)allObjects[y];
                            }
                        }
                    }
                    ArrayList selectedTypes = page.getSelectedInterfaces();
                    JotClass jot;
                    try {
                        for (int x=0; x < selectedTypes.size(); x++) { // implement all interfaces
                            jot = (JotClass)selectedTypes.get(x);
                            implementClass(inner,jot.getName(),packages, true);
                        }
                    } catch (RuntimeException e) {
                        JOptionPane.showMessageDialog(browser, String.valueOf(e.getMessage()), ResourceStrings.lookup(13), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    packages.commit(jotFile);
                }
            }
        }
    }
    private static String getSimpleTypeName(JotType type) {
        // Reduces a type name to its class name and then rewrites inner-class notation with
        // JotNames, and is used for stub return and parameter types.
        return JotNames.innerClassToType(JotNames.getClassName(type.getName()));
    }
    public JotClass[] getImplementClasses() {
        // Stays null when the active node is not a Java file or the project has no source file for
        // it.
        JotClass[] allObjects = null;
        Browser browser = Browser.findBrowser(this);
        Node activeNode = browser.getActiveNode();
        if (activeNode instanceof JavaFileNode) {
            JavaFileNode fileNode = (JavaFileNode)activeNode;
            JotSourceFile jotFile = packages.getSourceFile(fileNode.getUrl());
            if (jotFile != null) {
                // When checkReread reports a change, the file is fetched again so the classes come
                // from the current text.
                if (packages.checkReread(jotFile)) {
                    jotFile = (JotSourceFile)packages.getFile(fileNode.getUrl());
                }
                allObjects = jotFile.getClasses();
            }
        }
        return allObjects;
    }
    public static void initOpenTool(byte MAJOR_REV, byte MINOR_REV) {
        WizardManager.registerWizardAction(WIZARD_ImplementInterface);
        // Registers the action, then ties the help topic to the page class, loading that class the
        // first time.
        HelpManager.registerHelpContext((page1Class==null?
                                        (page1Class=loadClass("com.borland.jbuilder.wizard.iface.InterfaceWizardPage1")):
                                         page1Class),
                                        JBuilderHelp.TOPIC_WImpInterf);
    }
    public WizardPage invokeWizard(WizardHost host) {
        setWizardTitle(ResourceStrings.lookup(14));
        // Must run before any InterfaceBrowserTree is expanded, since its nodes read this static
        // project.
        project = (JBProject) host.getBrowser().getProjectView().getActiveUserProject();
        this.host = host;
        packages = project.getJotPackages();
        try {
            // Parsing the active file now lets a parse error be shown before any page is built; in
            // that case the wizard returns null and does not open.
            getImplementClasses(); // get classes to see if file parses correctly.
        } catch (JotParseException e) {
            String msg = Strings.format(ResourceStrings.lookup(11),
                                        host.getBrowser().getActiveNode().getDisplayName());
            JOptionPane.showMessageDialog(host.getBrowser(),msg,ResourceStrings.lookup(13),JOptionPane.ERROR_MESSAGE);
            return null; // wizard failed on initial load.
        }
        page = new InterfaceWizardPage1(project,host, this);
        addWizardPage(page);
        return super.invokeWizard(host);
    }
}
